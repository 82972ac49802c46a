/*
 * Drives the catalog tab and the promo-code screens under Robolectric against a local test server,
 * and checks both what the screens show and what the server logged. Each test starts from setUp,
 * which clears the shared SDK cart and theme, starts a fresh server and logs in. Tests then open a
 * screen and pump the main looper until a condition holds. They bind list rows by laying each
 * RecyclerView out at a fixed size, then assert on row texts or on request log lines such as "POST
 * ... -> 200", which give both the call and its status.
 */
package com.zenretix.zenretix.catalog

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zenretix.TestBackend
import com.zenretix.sdk.api.catalog.brands.BTBrand
import com.zenretix.sdk.datastore.BTUserDataStore
import com.zenretix.stubserver.StubServer
import com.zenretix.zenretix.AppDriver
import com.zenretix.zenretix.AppDriver.pump
import com.zenretix.zenretix.AppDriver.app
import com.zenretix.zenretix.R
import com.zenretix.zenretix.btcomponents.BTSearchTextEntryControl
import com.zenretix.zenretix.btcomponents.BTUnderlinedTextEntryControl
import com.zenretix.zenretix.btcomponents.BTButton
import com.zenretix.zenretix.main.BTMainViewActivity
import com.zenretix.zenretix.main.catalog.BTCatalogBrandDetailsActivity
import com.zenretix.zenretix.main.catalog.BTCatalogCategoriesActivity
import com.zenretix.zenretix.main.catalog.BTCatalogView
import com.zenretix.zenretix.main.userprofile.promocodes.BTPromoCodesActivity
import com.zenretix.zenretix.main.userprofile.promocodes.BTPromoSelectBrandActivity
import com.zenretix.zenretix.main.userprofile.promocodes.BTPromoSingleBrandActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CatalogTest {
    /**
     * Created in each setUp and stopped in tearDown; logged() searches its request log.
     */
    private lateinit var server: StubServer
    /**
     * A getter, so every use builds a new BTUserDataStore and reads the id and token stored at
     * that moment, which is after AppDriver.logIn.
     */
    private val user get() = BTUserDataStore(app)

    @Before
    fun setUp() {
        // The SDK instance outlives a single test in the same process, so its cart and theme are
        // reset here to keep one test's purchase state out of the next.
        com.zenretix.sdk.ZenretixSDK.instance.purchaseCartObject.reset()
        com.zenretix.sdk.ZenretixSDK.instance.sharedTheme = null
        server = TestBackend.start()
        AppDriver.logIn()
    }


    /** The next screen the app starts, once the main looper (with its clock) has run up to it. */
    private fun next(): Activity {
        // Waits until the shadow application has recorded an activity start; AppDriver.next then
        // hands it over, and the !! fails the test if there was none.
        pump { shadowOf(app).peekNextStartedActivity() != null }
        return AppDriver.next()!!
    }

    @After
    fun tearDown() = server.stop()


    /**
     * Matches by substring, so a line can be found without its status suffix; true if any log line
     * contains it.
     */
    private fun logged(line: String) = server.log().any { it.contains(line) }

    /**
     * Every text under the activity's decor view, as AppDriver.texts collects them.
     */
    private fun screen(activity: android.app.Activity) = AppDriver.texts(activity.window.decorView)

    /** The bound row of a list at the index (laid out on a phone-sized screen). */
    private fun row(list: RecyclerView, index: Int): View {
        // Scrolling alone binds no holder; the measure and layout at 1080x1920 make the list
        // create rows, and the pump covers a holder that appears only after queued work. An index
        // past the list's end leaves the holder null and the !! throws.
        list.scrollToPosition(index)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        pump { list.findViewHolderForAdapterPosition(index) != null }
        return list.findViewHolderForAdapterPosition(index)!!.itemView
    }

    private fun openCatalog(): BTCatalogView {
        val main = AppDriver.open(BTMainViewActivity::class.java, Intent(app, BTMainViewActivity::class.java).putExtra("sessionValid", true))
        // single() fails the test unless the main view hosts exactly one catalog fragment.
        val catalog = main.supportFragmentManager.fragments.filterIsInstance<BTCatalogView>().single()
        val brands = catalog.requireView().findViewById<RecyclerView>(R.id.featuredCategoriesRecyclerView)
        // Waits for both lists the tests touch: exactly three banners and at least one
        // featured-brand row.
        pump { catalog.bannerArrayList.size == 3 && (brands.adapter?.itemCount ?: 0) > 0 }
        return catalog
    }

    /**
     * With a null code the screen opens without a "promoCode" extra, so the user must type one.
     */
    private fun promoScreen(code: String?): BTPromoCodesActivity =
        AppDriver.open(BTPromoCodesActivity::class.java, Intent(app, BTPromoCodesActivity::class.java).apply { if (code != null) putExtra("promoCode", code) })

    /**
     * A null code presses Apply without typing, which relies on the code given to promoScreen.
     */
    private fun applyCode(screen: BTPromoCodesActivity, code: String?) {
        if (code != null) AppDriver.type(screen.findViewById<BTUnderlinedTextEntryControl>(R.id.promoCodeTextEntry), code)
        AppDriver.press(screen.findViewById<BTButton>(R.id.applyButton).button!!)
    }

    @Test
    fun theCatalogTabShowsBannersAndFeaturedBrandsAndSearchesAndFavouritesABrand() {
        val catalog = openCatalog()
        val view = catalog.requireView()

        // The banner order matters: later tests press banners 0 and 2 by index.
        assertEquals(listOf("Free pastry code", "Summer reading", "Welcome credit"), catalog.bannerArrayList.map { it.name })
        val featured = row(view.findViewById(R.id.featuredCategoriesRecyclerView), 0)
        // The row can be bound before its nested brand texts are, so the test waits for the name
        // itself.
        pump { AppDriver.texts(featured).contains("Bean Street Coffee") }
        assertTrue(AppDriver.texts(featured).toString(), AppDriver.texts(featured).containsAll(listOf("Coffee & Treats", "Bean Street Coffee")))

        // Typing "harb" filters the search results; the pump waits for exactly one row.
        view.findViewById<BTSearchTextEntryControl>(R.id.searchTextEntry).getEditText()!!.setText("harb")
        val results = view.findViewById<RecyclerView>(R.id.catalogRecyclerView)
        pump { results.adapter!!.itemCount == 1 }
        val harbor = row(results, 0)
        assertTrue(AppDriver.texts(harbor).toString(), AppDriver.texts(harbor).contains("Harbor Grill"))

        // The favourite button toggles: the first press must log a POST for brand 2 and the second
        // a DELETE, each answered 200.
        AppDriver.press(harbor.findViewById<View>(R.id.favoriteButton))
        pump { logged("POST /users/${user.id}/favorite-brands/2 -> 200") }
        assertTrue(logged("POST /users/${user.id}/favorite-brands/2 -> 200"))
        AppDriver.press(harbor.findViewById<View>(R.id.favoriteButton))
        pump { logged("DELETE /users/${user.id}/favorite-brands/2 -> 200") }
        assertTrue(logged("DELETE /users/${user.id}/favorite-brands/2 -> 200"))
    }

    @Test
    fun aPromoCodeBannerOnTheCatalogTabValidatesAndRedeemsTheCode() {
        val catalog = openCatalog()

        // The third banner carries a promo code; pressing it opens no screen, so the test waits on
        // the redemption log line and then checks that validation came first.
        AppDriver.press(row(catalog.requireView().findViewById(R.id.bannerRecyclerView), 2))
        pump { logged("Promo code WELCOME5 redeemed by user " + user.id) }

        assertTrue(logged("POST /users/${user.id}/promotion-codes/validate -> 200"))
        assertTrue(logged("Promo code WELCOME5 redeemed by user " + user.id))
    }

    @Test
    fun aCategoryTabOpensTheCategoryScreenWithItsBrands() {
        val catalog = openCatalog()
        val tabs = catalog.requireView().findViewById<View>(R.id.categoriesTab).findViewById<RecyclerView>(R.id.tabRecyclerView)

        // Row 1 is the second category tab, which must open a screen titled "Dining".
        AppDriver.press(row(tabs, 1))
        val screen = next() as BTCatalogCategoriesActivity
        val list = screen.findViewById<RecyclerView>(R.id.catalogRecyclerView)
        pump { (list.adapter?.itemCount ?: 0) > 0 }

        assertEquals("Dining", screen.findViewById<android.widget.TextView>(R.id.titleTextView).text.toString())
        assertTrue(AppDriver.texts(row(list, 0)).toString(), AppDriver.texts(row(list, 0)).contains("Harbor Grill"))
    }

    @Test
    fun aBrandBannerOpensTheBrandDetailsWithItsPromotionsAndBanks() {
        val catalog = openCatalog()

        AppDriver.press(row(catalog.requireView().findViewById(R.id.bannerRecyclerView), 0))
        val details = next() as BTCatalogBrandDetailsActivity
        val promotions = details.findViewById<RecyclerView>(R.id.promotionsBannerRecyclerView)
        val banks = details.findViewById<RecyclerView>(R.id.bankAccountsRecyclerView)
        // Waits for both the promotions list and the bank-accounts request before counting rows.
        pump { (promotions.adapter?.itemCount ?: 0) > 0 && logged("GET /users/${user.id}/bank-accounts") }

        assertTrue(screen(details).toString(), screen(details).contains("Bean Street Coffee"))
        assertEquals(1, promotions.adapter!!.itemCount)
        assertEquals(1, banks.adapter!!.itemCount)
        // The bank list's only entry is the one named "Add".
        assertEquals(listOf("Add"), details.bankAccounts.map { it.display_name })
    }

    @Test
    fun thePromoCodesScreenRedeemsATypedCodeAndShowsTheServersMessageForAWrongOne() {
        val screen = promoScreen(null)

        // A wrong code leaves the screen open with the server's message; the same screen then
        // accepts WELCOME5 and finishes, which is the sign of success.
        applyCode(screen, "NOPE1")
        pump { screen(screen).contains("That promo code isn't valid.") }
        assertTrue(screen(screen).toString(), screen(screen).contains("That promo code isn't valid."))

        applyCode(screen, "WELCOME5")
        pump { screen.isFinishing }
        assertTrue(logged("Promo code WELCOME5 redeemed by user " + user.id))
    }

    @Test
    fun aCouponCodeGivenToThePromoScreenLeadsToItsSingleBrandAndOnToTheAmounts() {
        // The full brand list is fetched through the SDK and awaited before the promo screen
        // opens.
        TestBackend.await(BTBrand().getAllBrands(app, user.authToken))
        val screen = promoScreen("SAVE5")

        applyCode(screen, null)
        // SAVE5 leads to the single-brand screen, whose send-to-self button opens the amount
        // picker.
        val single = next() as BTPromoSingleBrandActivity

        assertTrue(screen(single).toString(), screen(single).contains("Bean Street Coffee"))
        AppDriver.press(single.findViewById<BTButton>(R.id.sendToSelfButton).button!!)
        // The amount picker is checked by simple class name because that class is not imported
        // here.
        assertEquals("BTGiftBuilderPickAmountActivity", next().javaClass.simpleName)
    }

    @Test
    fun aCouponForAllBrandsGivenToThePromoScreenListsEveryBrandToChooseFrom() {
        val screen = promoScreen("ANYGIFT")

        applyCode(screen, null)
        val select = next() as BTPromoSelectBrandActivity
        val list = select.findViewById<RecyclerView>(R.id.catalogRecyclerView)
        // Waits until all four brands are listed; row 0 then opens its brand details.
        pump { (list.adapter?.itemCount ?: 0) == 4 }

        assertEquals(4, list.adapter!!.itemCount)
        AppDriver.press(row(list, 0))
        assertEquals("BTCatalogBrandDetailsActivity", next().javaClass.simpleName)
    }
}
