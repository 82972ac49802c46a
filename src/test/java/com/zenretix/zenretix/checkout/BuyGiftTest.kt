/*
 * Runs gift purchases end to end under Robolectric against a local test server. A purchase goes
 * from brand details, through the amount picker (and, for a friend, the contact and design
 * screens), to checkout, and then on to the wallet and order history. Screens that other screens
 * return to are built with nextController, so tests hold an ActivityController and can pause and
 * resume checkout around the alternatives or web screen, as the system would. Steps are gated by
 * waiting on server log lines, dialogs or view state rather than fixed sleeps, with
 * awaitDailyLimits and enterPromo as the shared waits. The "jobs" tests cover whole purchases; the
 * "rules" tests cover wrong and expired codes and the daily order limit.
 */
package com.zenretix.zenretix.checkout

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.ListView
import androidx.recyclerview.widget.RecyclerView
import com.zenretix.TestBackend
import com.zenretix.sdk.ZenretixSDK
import com.zenretix.sdk.api.catalog.brands.BTBrand
import com.zenretix.sdk.api.orders.BTOrder
import com.zenretix.sdk.datastore.BTUserDataStore
import com.zenretix.sdk.lib.BTException
import com.zenretix.stubserver.StubServer
import com.zenretix.zenretix.AppDriver
import com.zenretix.zenretix.AppDriver.pump
import com.zenretix.zenretix.AppDriver.app
import com.zenretix.zenretix.R
import com.zenretix.zenretix.btcomponents.BTButton
import com.zenretix.zenretix.btcomponents.BTNavigationHeader
import com.zenretix.zenretix.btcomponents.BTSearchTextEntryControl
import com.zenretix.zenretix.btcomponents.BTUnderlinedTextEntryControl
import com.zenretix.zenretix.giftbuilder.BTGiftBuilderPickAmountActivity
import com.zenretix.zenretix.lib.menu.BTMenuButton
import com.zenretix.zenretix.main.BTMainViewActivity
import com.zenretix.zenretix.main.catalog.BTCatalogBrandDetailsActivity
import com.zenretix.zenretix.main.userprofile.embeddedweb.BTEmbeddedWebViewActivity
import com.zenretix.zenretix.main.userprofile.orderhistory.BTOrderHistoryActivity
import com.zenretix.zenretix.main.userprofile.promocodes.BTPromoCodesActivity
import com.zenretix.zenretix.main.wallet.BTWalletView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.net.URL
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class BuyGiftTest {
    /**
     * A fresh server per test; logged() reads its request log.
     */
    private lateinit var server: StubServer
    private val user get() = BTUserDataStore(app)

    @Before
    fun setUp() {
        // The SDK cart is shared by the whole process and is reset before each purchase begins.
        com.zenretix.sdk.ZenretixSDK.instance.purchaseCartObject.reset()
        com.zenretix.sdk.ZenretixSDK.instance.sharedTheme = null
        server = TestBackend.start()
        AppDriver.logIn()
    }


    /** The next screen the app starts, once the main looper (with its clock) has run up to it. */
    private fun next(): Activity {
        // Waits for an activity start on the shadow application, then takes it through
        // AppDriver.next.
        pump { shadowOf(app).peekNextStartedActivity() != null }
        return AppDriver.next()!!
    }

    @After
    fun tearDown() = server.stop()

    // ------------------------------------------------------------ helpers


    private fun logged(line: String) = server.log().any { it.contains(line) }

    private fun screen(activity: Activity) = AppDriver.texts(activity.window.decorView)

    /**
     * For a BTButton the press goes to its inner button view; any other view is pressed directly.
     */
    private fun tap(activity: Activity, id: Int) {
        val v = activity.findViewById<View>(id)
        AppDriver.press(if (v is BTButton) v.button else v)
    }

    /** The next activity the app starts, with its controller (to pause and resume it). */
    private fun nextController(): ActivityController<out Activity> {
        // Takes the started intent off the queue, then builds the activity from its component
        // class name and runs setup (create, start, resume). This gives the test the controller
        // that AppDriver.next does not.
        pump { shadowOf(app).peekNextStartedActivity() != null }
        val intent = shadowOf(app).nextStartedActivity!!
        return Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup()
    }

    private fun row(list: RecyclerView, index: Int): View {
        list.scrollToPosition(index)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        pump { list.findViewHolderForAdapterPosition(index) != null }
        return list.findViewHolderForAdapterPosition(index)!!.itemView
    }

    /** Waits, as a person waits for the amount screen to load, for the day's limits it asks the server for. */
    private fun awaitDailyLimits() {
        // First waits for the limits request to show in the log, then pumps 500 ms more of
        // wall-clock time so the response can reach the screen. For example, if the request is
        // logged at t, the pump runs until after t+500.
        pump { logged("GET /users/${user.id}/daily-order-limits") }
        val loaded = System.currentTimeMillis() + 500
        pump { System.currentTimeMillis() > loaded }
    }

    private fun tapDialogOk() {
        // Presses OK on the dialog shown last; with no dialog shown this throws.
        AppDriver.press(ShadowDialog.getLatestDialog().findViewById<View>(R.id.okButton))
    }

    /** The rows of the payment menu the checkout shows, and a tap on the one with the label. */
    private fun paymentMenu(): List<String> {
        // BTMenuButton.menuButton is a static reference to the payment menu shown at the moment.
        val list = BTMenuButton.menuButton.findViewById<ListView>(R.id.list)!!
        // Each row is rendered through the adapter and its texts are joined with spaces, so a
        // label and any extra text on the row form one string.
        return (0 until list.adapter.count).map { AppDriver.texts(list.adapter.getView(it, null, list)).joinToString(" ") }
    }

    private fun pickPayment(label: String) {
        val list = BTMenuButton.menuButton.findViewById<ListView>(R.id.list)!!
        // indexOfFirst gives -1 when no row has the label, and the getView call below then fails
        // the test.
        val index = paymentMenu().indexOfFirst { it.contains(label) }
        // performItemClick calls the list's item-click listener just as a tap on that row would.
        list.performItemClick(list.adapter.getView(index, null, list), index, index.toLong())
        pump { true }
    }

    private fun brandDetails(brandId: String): BTCatalogBrandDetailsActivity {
        // The brand is fetched through the SDK and passed whole as the "brand" extra, as the
        // catalog would pass it.
        val brand = TestBackend.await(BTBrand().getBrand(app, brandId, user.authToken))
        return AppDriver.open(BTCatalogBrandDetailsActivity::class.java, Intent(app, BTCatalogBrandDetailsActivity::class.java).putExtra("brand", brand))
    }

    /** Brand details → "for me" → the amount at the index → checkout. */
    private fun checkoutForMe(brandId: String, amountIndex: Int): BTCheckoutActivity = checkoutControllerForMe(brandId, amountIndex).get() as BTCheckoutActivity

    private fun checkoutControllerForMe(brandId: String, amountIndex: Int): ActivityController<out Activity> {
        // The amount screen must start with Next disabled; an amount can be pressed only after the
        // daily limits have loaded.
        tap(brandDetails(brandId), R.id.sendToSelfButton)
        val amounts = next() as BTGiftBuilderPickAmountActivity
        assertFalse("Next before an amount is picked", amounts.findViewById<BTButton>(R.id.nextButton).button.isEnabled)
        awaitDailyLimits()
        AppDriver.press(row(amounts.findViewById(R.id.amountPickerRecyclerView), amountIndex).findViewById<View>(R.id.amountButton))
        tap(amounts, R.id.nextButton)
        return nextController()
    }

    private fun enterPromo(checkout: BTCheckoutActivity, code: String) {
        // After the code is set and applied, the test waits until the spinner hides, then pumps
        // once more so the result can post to the screen.
        checkout.findViewById<EditText>(R.id.promoCodeEditText).setText(code)
        tap(checkout, R.id.promoCodeButton)
        pump { checkout.findViewById<View>(R.id.promoSpinnerView).visibility != View.VISIBLE }
        pump { true }
    }

    /** An order paid with card data, straight through the SDK (to fill the day). */
    private fun order(brandId: String, amount: Float) =
        BTOrder().createGift(app, user.id, "+15550100001", "Me", brandId, "", null, null, "private",
            amount, null, null, false, false, "", true, "b2s=", "", null, user.authToken)

    // ------------------------------------------------------------ jobs

    @Test
    fun buyingForOneselfWithACouponAndCreditPutsTheCardInTheWalletAndTheHistory() {
        // Brand 1 at the second amount; the SAVE5 coupon and the credit together bring the total
        // to $0.00.
        val checkout = checkoutForMe("1", 1)

        enterPromo(checkout, "SAVE5")
        assertTrue(screen(checkout).toString(), screen(checkout).contains("Coupon applied: $5 off and double points!"))
        tap(checkout, R.id.applyCreditButton)
        assertEquals("$0.00", checkout.findViewById<android.widget.TextView>(R.id.totalLabel).text.toString())
        tap(checkout, R.id.sendButton)
        // Waits until a dialog with an OK button is up, then expects it to read "Success!".
        pump { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.okButton) != null }
        assertTrue(AppDriver.texts(ShadowDialog.getLatestDialog().window!!.decorView).contains("Success!"))
        tapDialogOk()

        // After OK, checkout starts the main view; the test checks that start by class name and
        // then opens the main view itself.
        assertEquals(BTMainViewActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        val main = AppDriver.open(BTMainViewActivity::class.java, Intent(app, BTMainViewActivity::class.java).putExtra("sessionValid", true))
        AppDriver.press(main.findViewById<View>(R.id.navWalletButton))
        val wallet = main.supportFragmentManager.fragments.filterIsInstance<BTWalletView>().single()
        // The bought card shows up in the wallet with a balance of 10.
        pump { wallet.cards.any { it.display_name == "Bean Street Coffee" } }
        assertTrue(wallet.cards.any { it.display_name == "Bean Street Coffee" && it.balance.toFloat() == 10f })
        val history = AppDriver.open(BTOrderHistoryActivity::class.java)
        pump { screen(history).contains("Bean Street Coffee") }
        assertTrue(screen(history).toString(), screen(history).contains("Bean Street Coffee"))
    }

    @Test
    fun buyingForAFriendDesignsTheGiftAndPaysThroughTheServedPayPalForm() {
        tap(brandDetails("3"), R.id.sendToFriendButton)
        val contacts = next()
        // Typing the number into the contact search and pressing the custom-number button picks a
        // recipient outside the contacts.
        contacts.findViewById<BTSearchTextEntryControl>(R.id.searchTextEntry).getEditText()!!.setText("5550100042")
        tap(contacts, R.id.customPhoneNumberButton)
        val amounts = next() as BTGiftBuilderPickAmountActivity
        awaitDailyLimits()
        AppDriver.type(amounts.findViewById<BTUnderlinedTextEntryControl>(R.id.nameTextEntry), "Riley")
        AppDriver.press(row(amounts.findViewById(R.id.amountPickerRecyclerView), 1).findViewById<View>(R.id.amountButton))
        pump { true }
        tap(amounts, R.id.nextButton)

        val designer = next()
        // Waits for more than one figure and at least one background, since figure row 1 and
        // background row 0 are pressed next.
        pump { (designer.findViewById<RecyclerView>(R.id.figuresRecyclerView).adapter?.itemCount ?: 0) > 1 && (designer.findViewById<RecyclerView>(R.id.backgroundsRecyclerView).adapter?.itemCount ?: 0) > 0 }
        // The background button brings up the backgrounds list before a background is picked.
        tap(designer, R.id.backgroundButton)
        AppDriver.press(row(designer.findViewById(R.id.backgroundsRecyclerView), 0))
        AppDriver.press(row(designer.findViewById(R.id.figuresRecyclerView), 1))
        designer.findViewById<EditText>(R.id.messageEditText).setText("Happy reading!")
        pump { true }
        tap(designer, R.id.nextButton)

        // Checkout is held by controller so it can be paused while the web screen is on top.
        val checkoutController = nextController()
        val checkout = checkoutController.get() as BTCheckoutActivity
        assertTrue(screen(checkout).toString(), screen(checkout).containsAll(listOf("Page Turner Books", "Riley")))
        tap(checkout, R.id.sendButton)
        // The payment menu must offer no Google Pay row.
        assertFalse(paymentMenu().toString(), paymentMenu().any { it.contains("Google Pay") })
        pickPayment("PayPal")
        tapDialogOk() // the PayPal fee notice

        val webController = nextController()
        // Checkout is paused while the web screen is on top and resumed after it closes, so it
        // sees the payment result as it would on a device.
        checkoutController.pause()
        val web = webController.get() as BTEmbeddedWebViewActivity
        // The form's URL comes from the intent; the test fetches it, follows its first href
        // (resolved against the form URL) and expects a receipt page.
        val form = web.intent.getStringExtra("url")!!
        val page = URL(form).readText()
        val done = URL(URL(form), Regex("href=\"([^\"]+)\"").find(page)!!.groupValues[1])
        assertTrue(done.readText().contains("Receipt number"))
        val webView = web.findViewById<WebView>(R.id.webview)
        // The receipt URL is passed to the web view client as a finished page, which is how the
        // screen learns the payment is done.
        shadowOf(webView).webViewClient.onPageFinished(webView, done.toString())
        // The header's right button closes the web screen.
        AppDriver.press(web.findViewById<BTNavigationHeader>(R.id.headerView).rightTextButton!!)
        Thread.sleep(2100) // the buyer's approval time of the simulated PayPal
        checkoutController.resume()

        pump { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.okButton) != null && AppDriver.texts(ShadowDialog.getLatestDialog().window!!.decorView).contains("Success!") }
        tapDialogOk()
        // The server must log an SMS to the recipient's number naming the sender.
        assertTrue(server.log().toString(), logged("SMS to +15550100042: Riley Demo sent you a gift"))
        val history = AppDriver.open(BTOrderHistoryActivity::class.java)
        // The history row for this order reads "Page Turner Books to Riley" followed by more text.
        pump { screen(history).any { it.startsWith("Page Turner Books to Riley") } }
        assertTrue(screen(history).toString(), screen(history).any { it.startsWith("Page Turner Books to Riley") })
    }

    @Test
    fun aCouponForAnotherBrandOffersItsBrandAndAppliesToIt() {
        TestBackend.await(BTBrand().getAllBrands(app, user.authToken))
        // Brand 2 at the first amount; SAVE5 belongs to another brand, so applying it opens the
        // alternatives screen.
        val controller = checkoutControllerForMe("2", 0)
        val checkout = controller.get() as BTCheckoutActivity

        enterPromo(checkout, "SAVE5")
        val alternatives = next() as BTCheckoutPromoCodeAlternativesActivity
        // Checkout is paused while the alternatives screen is on top.
        controller.pause()
        val list = alternatives.findViewById<RecyclerView>(R.id.catalogRecyclerView)
        // Exactly one alternative brand is offered, and pressing it finishes the screen.
        assertEquals(1, list.adapter!!.itemCount)
        AppDriver.press(row(list, 0))
        assertTrue(alternatives.isFinishing)
        controller.resume()
        pump { screen(checkout).contains("Coupon applied: $5 off and double points!") }

        // Back in checkout, the cart has switched to the coupon's brand and the coupon message is
        // shown.
        assertEquals("Bean Street Coffee", checkout.cart.brandDisplayName)
        assertTrue(screen(checkout).toString(), screen(checkout).contains("Coupon applied: $5 off and double points!"))
    }

    // ------------------------------------------------------------ rules

    @Test
    fun theCheckoutShowsTheServersMessageForAWrongCode() {
        val checkout = checkoutForMe("1", 0)

        enterPromo(checkout, "NOPE1")
        assertTrue(screen(checkout).toString(), screen(checkout).contains("That coupon code isn't valid."))
        // A rejected code leaves the cart's coupon code empty.
        assertEquals("", checkout.cart.couponCode)
    }

    @Test
    fun anExpiredCodeOnThePromoScreenShowsTheSupportMessageAndIsNotRedeemed() {
        // SPRING20 is passed as the "promoCode" extra, so Apply is pressed with nothing typed.
        val screen = AppDriver.open(BTPromoCodesActivity::class.java, Intent(app, BTPromoCodesActivity::class.java).putExtra("promoCode", "SPRING20"))

        tap(screen, R.id.applyButton)
        pump { screen(screen).any { it.startsWith("We're having trouble") } }

        // The validation call is logged with status 400 and error code 8035, and no redemption
        // follows.
        assertTrue(logged("POST /users/${user.id}/promotion-codes/validate -> 400 8035"))
        assertFalse(logged("Promo code SPRING20 redeemed"))
        assertTrue(screen(screen).toString(), screen(screen).any { it.startsWith("We're having trouble") })
    }

    @Test
    fun afterTheDaysOrderLimitTheAmountScreenBlocksNextAndTheServerRefusesTheOrder() {
        // Ten $5 orders for brand 1, sent straight through the SDK and each awaited, fill the day
        // before the app flow starts; the cart is reset afterwards.
        repeat(10) { TestBackend.await(order("1", 5f)) }
        ZenretixSDK.instance.purchaseCartObject.reset()

        tap(brandDetails("1"), R.id.sendToSelfButton)
        val amounts = next() as BTGiftBuilderPickAmountActivity
        awaitDailyLimits()
        AppDriver.press(row(amounts.findViewById(R.id.amountPickerRecyclerView), 0).findViewById<View>(R.id.amountButton))
        pump { true }

        // With the limit reached, picking an amount leaves Next disabled and shows a "maximum
        // number of orders" message.
        assertFalse(amounts.findViewById<BTButton>(R.id.nextButton).button.isEnabled)
        assertTrue(screen(amounts).toString(), screen(amounts).any { it.contains("maximum number of orders") })
        // An eleventh order sent through the SDK fails with a BTException whose error code is
        // 8020.
        assertEquals(8020, (TestBackend.awaitError(order("1", 5f)) as BTException).errorCode)
    }
}
