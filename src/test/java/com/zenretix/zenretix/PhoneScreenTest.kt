/*
 * Robolectric tests on a 360dp by 740dp xhdpi phone with native graphics check that screens lay
 * out so their parts can be seen and reached. Each test starts the stub backend, logs in, and
 * opens screens through show, which records their controllers for tearDown. The helper pump
 * advances the main looper's clock until a layout condition holds. drawn renders one frame for
 * checks where scrolling only settles while drawing. Positions are compared in window coordinates
 * through top and seen.
 */
package com.zenretix.zenretix

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.zenretix.TestBackend
import com.zenretix.sdk.api.catalog.brands.BTBrand
import com.zenretix.sdk.datastore.BTUserDataStore
import com.zenretix.stubserver.StubServer
import com.zenretix.zenretix.AppDriver.app
import com.zenretix.zenretix.AppDriver.pump
import com.zenretix.zenretix.main.BTMainViewActivity
import com.zenretix.zenretix.main.catalog.BTCatalogBrandDetailsActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The screens drawn on a phone: what the code shows can be seen and reached. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
class PhoneScreenTest {
    /**
     * Started for each test by TestBackend.start, which also points the SDK at its port.
     */
    private lateinit var server: StubServer
    /**
     * Every screen opened through show, kept so tearDown can close each one.
     */
    private val opened = mutableListOf<ActivityController<out Activity>>()

    @Before
    fun setUp() {
        server = TestBackend.start()
    }

    /** Destroys the screens, so the next test's wallet takes the event bus. */
    @After
    fun tearDown() {
        // Each controller goes down the lifecycle in order, as a real screen closes.
        opened.forEach { it.pause().stop().destroy() }
        server.stop()
    }

    /**
     * setup takes the activity through create, start, resume and visible.
     */
    private fun <T : Activity> show(cls: Class<T>, intent: Intent): T = Robolectric.buildActivity(cls, intent).setup().also { opened += it }.get()

    /**
     * Opened with the sessionValid extra set to true, after logIn has stored a session.
     */
    private fun tabs() = show(BTMainViewActivity::class.java, Intent(app, BTMainViewActivity::class.java).putExtra("sessionValid", true))

    /** The part of the view that shows in the window. */
    private fun seen(view: View) = Rect().also { assertTrue("not on screen: $view", view.getGlobalVisibleRect(it)) }

    /** Draws the screen once, as a frame does; the tab pager and a scroll view move to where they are sent while it is drawn. */
    private fun drawn(activity: Activity) = activity.window.decorView.let { it.draw(Canvas(Bitmap.createBitmap(it.width, it.height, Bitmap.Config.ARGB_8888))) }

    /**
     * The y of the view's top edge in the window, so views under different parents compare
     * directly.
     */
    private fun top(view: View) = IntArray(2).also { view.getLocationInWindow(it) }[1]

    @Test
    fun theTabLabelsFitAndTheAccountMenuScrollsClearOfTheBar() {
        AppDriver.logIn()
        val main = tabs()
        val bar = main.findViewById<View>(R.id.tabLayout)
        // Each tab is pressed before its label is measured; a lineCount of 1 means the label did
        // not wrap.
        for ((button, label) in listOf(R.id.navShopButton to R.id.navShopLabel, R.id.navReferButton to R.id.navReferLabel,
                R.id.navActivityButton to R.id.navActivityLabel, R.id.navWalletButton to R.id.navWalletLabel, R.id.navAccountButton to R.id.navAccountLabel)) {
            AppDriver.press(main.findViewById(button))
            assertEquals(1, main.findViewById<TextView>(label).lineCount)
        }
        val menu = main.findViewById<ListView>(R.id.listView)
        // Selecting the last index scrolls the list to its end; last is a lambda because the final
        // child changes as the list relays out.
        menu.setSelection(menu.adapter.count - 1)
        val last = { menu.getChildAt(menu.childCount - 1) }
        // Waits until layout is done and the row's bottom clears the bar, e.g. a row top of 1300
        // and height of 100 pass against a bar at 1400.
        pump { !menu.isLayoutRequested && top(last()) + last().height <= top(bar) }
        assertEquals("Log out", AppDriver.texts(last()).single())
        assertTrue("last row ends at " + (top(last()) + last().height) + ", bar at " + top(bar), top(last()) + last().height <= top(bar))
    }

    @Test
    fun theCatalogOpensWithTheSearchBannerCategoriesAndFeaturedBrandsInView() {
        AppDriver.logIn()
        val main = tabs()
        val featured = main.findViewById<View>(R.id.featuredCategoriesRecyclerView)
        // Waits until the catalog has loaded and these names show.
        pump { AppDriver.texts(featured).containsAll(listOf("Coffee & Treats", "Bean Street Coffee", "Page Turner Books")) }
        val barTop = top(main.findViewById(R.id.tabLayout))
        // The search field, banner and categories tab must each end at or above the featured
        // list's top.
        for (id in listOf(R.id.searchTextEntry, R.id.bannerParentView, R.id.categoriesTab)) assertTrue(seen(main.findViewById(id)).bottom <= top(featured))
        assertTrue(seen(featured).height() > 0 && seen(featured).top < barTop)
    }

    @Test
    fun brandDetailsShowTheSendButtonsWholeAndScrollToTheRest() {
        AppDriver.logIn()
        val brand = TestBackend.await(BTBrand().getBrand(app, "1", BTUserDataStore(app).authToken))
        val details = show(BTCatalogBrandDetailsActivity::class.java, Intent(app, BTCatalogBrandDetailsActivity::class.java).putExtra("brand", brand))
        val header = details.findViewById<View>(R.id.brandHeaderImageView)
        // The header keeps a 3:1 ratio, e.g. a width of 720 needs a height of 240, with the
        // integer division rounding down.
        pump { header.height == header.width / 3 }
        assertEquals("the server's header is wide", header.width / 3, header.height)
        for (id in listOf(R.id.sendToFriendButton, R.id.sendToSelfButton)) {
            val button = details.findViewById<View>(id)
            // A visible height equal to the full height means the button is not clipped.
            assertEquals(button.height, seen(button).height())
            // The bank accounts title must start below each button.
            assertTrue(top(details.findViewById(R.id.bankAccountsTitleTextView)) >= top(button) + button.height)
        }
        // The scroll view is the promotions title's grandparent.
        val scroll = details.findViewById<View>(R.id.promotionsTitleTextView).parent.parent as NestedScrollView
        scroll.fullScroll(View.FOCUS_DOWN)
        val banks = details.findViewById<View>(R.id.bankAccountsTitleTextView)
        // fullScroll only takes effect as frames are drawn, so each pass draws before checking
        // that the bank title shows.
        pump { drawn(details); banks.getGlobalVisibleRect(Rect()) }
        seen(banks)
    }

    @Test
    fun thePerksMeterFillsAcrossThePageByPoints() {
        // A second demo user, whose points give the meter its values.
        AppDriver.logIn("(555) 010-0009", "demo-pass-2")
        val main = tabs()
        AppDriver.press(main.findViewById(R.id.navWalletButton))
        pump { drawn(main); main.findViewById<View>(R.id.pointsMeterProgressBar)?.getGlobalVisibleRect(Rect()) == true }
        val meter = main.findViewById<ProgressBar>(R.id.pointsMeterProgressBar)
        assertFalse(meter.isIndeterminate)
        // 12000 points filled out of a 25000 maximum.
        assertEquals(12000, meter.progress)
        assertEquals(25000, meter.max)
        val amounts = listOf(R.id.pointsMeterAmount1TextVew, R.id.pointsMeterAmount5TextVew).map { seen(main.findViewById(it)) }
        // The first and fifth amount labels sit on the same row, the first to the left.
        assertTrue(amounts[0].top == amounts[1].top && amounts[0].right <= amounts[1].left)
        // The meter must span at least from the first label's left edge to the fifth label's right
        // edge.
        assertTrue(seen(meter).width() >= amounts[1].right - amounts[0].left)
    }
}
