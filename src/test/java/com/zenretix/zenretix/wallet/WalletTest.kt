/*
 * Drives the wallet tab of the main screen under Robolectric against a stub server started fresh
 * for each test, then checks a few page and sorting rules on their own. Each job test first builds
 * server state through the SDK, such as buying cards, turning them into store cards or changing
 * balances. It then opens the tabs with openWallet, acts through the UI with select, tap and the
 * dialog helpers, and waits with waitFor or TestBackend.pumpUntil for the looper to deliver the
 * result. setUp must run before any helper that reads user, and tearDown destroys every opened tab
 * controller and stops the server. The rule tests at the end fill cards in locally instead of
 * buying them.
 */
package com.zenretix.zenretix.wallet

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.zenretix.TestBackend
import com.zenretix.sdk.api.cards.BTCards
import com.zenretix.sdk.api.cards.BTCardsData
import com.zenretix.sdk.api.orders.BTOrder
import com.zenretix.sdk.datastore.BTUserDataStore
import com.zenretix.stubserver.StubServer
import com.zenretix.zenretix.AppDriver
import com.zenretix.zenretix.AppDriver.app
import com.zenretix.zenretix.R
import com.zenretix.zenretix.btcomponents.BTButton
import com.zenretix.zenretix.btcomponents.BTSearchTextEntryControl
import com.zenretix.zenretix.contacts.BTContactsActivity
import com.zenretix.zenretix.giftbuilder.BTGiftBuilderPickAmountActivity
import com.zenretix.zenretix.main.BTMainViewActivity
import com.zenretix.zenretix.main.userprofile.archivedgifts.BTArchivedCardsByBrandActivity
import com.zenretix.zenretix.main.userprofile.archivedgifts.BTArchivedGiftsActivity
import com.zenretix.zenretix.main.userprofile.bitmoperks.BTZenretixPerksActivity
import com.zenretix.zenretix.main.wallet.BTHardCardActivity
import com.zenretix.zenretix.main.wallet.BTHardCardBalanceHistoryActivity
import com.zenretix.zenretix.main.wallet.BTHardCardUpdateBalanceActivity
import com.zenretix.zenretix.main.wallet.BTWalletCardNameComparator
import com.zenretix.zenretix.main.wallet.BTWalletCardPageRecyclerViewHolder
import com.zenretix.zenretix.main.wallet.BTWalletExchangeActivity
import com.zenretix.zenretix.main.wallet.BTWalletRedeemPointsActivity
import com.zenretix.zenretix.main.wallet.BTWalletUpdateBalanceCardId
import com.zenretix.zenretix.main.wallet.BTWalletView
import io.realm.Realm
import org.joda.time.LocalDate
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
import java.time.Duration

/**
 * Work posted to the main looper does not run unless a helper idles it, which is why every UI step
 * below is followed by a pump or a wait.
 */
@RunWith(RobolectricTestRunner::class)
class WalletTest {
    /**
     * Replaced in setUp for each test, so the server log and cards never carry over; only the
     * local store of updated-balance ids does, which setUp clears.
     */
    private lateinit var server: StubServer
    /**
     * A getter, not a stored value: each read builds a new data store over app, so id, authToken
     * and perksAccount reflect the latest login or saved reply, for example the second member
     * after the login in the perks test.
     */
    private val user get() = BTUserDataStore(app)
    /**
     * Every controller openWallet builds is recorded here so tearDown can end it.
     */
    private val opened = mutableListOf<ActivityController<BTMainViewActivity>>()

    @Before
    fun setUp() {
        // Started before logging in, since the login goes to this server.
        server = TestBackend.start()
        // The default member; the perks test logs in again as another member, replacing this
        // session.
        AppDriver.logIn()
        // The ids of updated balances outlive a test (one store per JVM), and every test's server numbers its cards alike.
        Realm.getDefaultInstance().use { realm -> realm.executeTransaction { it.delete(BTWalletUpdateBalanceCardId::class.java) } }
    }

    /** Destroys the tabs so their wallet leaves the event bus (it registers only when no wallet is registered). */
    @After
    fun tearDown() {
        // Each controller goes through pause, stop and destroy in lifecycle order; the activities
        // distroPage builds are not recorded here and are left alone.
        opened.forEach { it.pause().stop().destroy() }
        server.stop()
    }

    /** Buys a card of the brand for the logged-in member (paid by card); the server puts it in the wallet. */
    private fun buy(brandId: String, amount: Float): String {
        // Awaited, so the order has finished before the wallet list is fetched.
        TestBackend.await(BTOrder().createGift(app, user.id, "+15550100001", "Riley", brandId, "", null, null, "private",
            amount, null, null, false, false, "", true, "b2s=", "", null, user.authToken))
        // Takes the first non-archived soft card of the brand; first throws if there is none, and
        // with two soft cards of one brand the first listed wins, which need not be the new one.
        return cardsOnServer(false).first { it.brand_id == brandId && it.isSoftCard }.id
    }

    /** Buys a card and turns it into the brand's store (hard) card through the SDK. */
    private fun buyHardCard(brandId: String, amount: Float): BTCardsData =
        TestBackend.await(BTCards().purchaseHardCard(app, user.id, buy(brandId, amount), user.authToken))

    /**
     * archived true fetches the archived list, false the wallet list; the call is awaited, so
     * callers get the list itself.
     */
    private fun cardsOnServer(archived: Boolean) = TestBackend.await(BTCards().getCards(app, archived, user.id, user.authToken))

    /** Runs the main looper, letting time pass (spinner animations, delayed posts), until the condition holds. */
    private fun waitFor(shown: () -> Any? = { null }, condition: () -> Boolean) {
        // The deadline is 20 s of real time, not looper time; each pass moves the looper clock 200
        // ms and sleeps 5 ms so replies from other threads can arrive.
        val deadline = System.currentTimeMillis() + 20_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            Thread.sleep(5)
        }
        // Checks the condition once more so a timeout fails with a message; shown() runs on every
        // call, pass or fail, because the message is built before assertTrue, and the default
        // gives null.
        assertTrue("condition not reached; shown: " + shown(), condition())
    }

    /** Opens the tabs with the stored session, selects the wallet tab and waits for its cards. */
    private fun openWallet(): BTWalletView {
        // The intent carries sessionValid true; setup() takes the activity through create, start
        // and resume and makes it visible.
        val controller = Robolectric.buildActivity(BTMainViewActivity::class.java, Intent(app, BTMainViewActivity::class.java).putExtra("sessionValid", true)).setup()
        opened += controller
        val main = controller.get()
        // single() fails if the tab press leaves no wallet fragment, or more than one.
        AppDriver.press(main.findViewById<View>(R.id.navWalletButton))
        val wallet = main.supportFragmentManager.fragments.filterIsInstance<BTWalletView>().single()
        // Waits until the wallet holds more than one card, that is, at least one card besides the
        // one at index 0, the loyalty card in the tests below.
        TestBackend.pumpUntil { wallet.cards.size > 1 }
        return wallet
    }

    /** The bound row of a list at the index, scrolled to and laid out. */
    private fun row(list: RecyclerView, index: Int): RecyclerView.ViewHolder {
        var holder: RecyclerView.ViewHolder? = null
        // Each pass scrolls, then measures and lays out the list at a fixed 1080 x 1920 px, so the
        // wanted position gets bound; findViewHolderForAdapterPosition returns null until it is.
        TestBackend.pumpUntil {
            list.scrollToPosition(index)
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1920)
            holder = list.findViewHolderForAdapterPosition(index)
            holder != null
        }
        return holder!!
    }

    /**
     * Binds each position in turn, for example three rows for the loyalty card plus two bought
     * cards; a list without an adapter gives an empty list.
     */
    private fun rows(list: RecyclerView): List<RecyclerView.ViewHolder> =
        (0 until (list.adapter?.itemCount ?: 0)).map { row(list, it) }

    /**
     * The cast fails if the pages list holds another holder type at that index.
     */
    private fun page(wallet: BTWalletView, index: Int) =
        row(wallet.requireView().findViewById(R.id.card_pages_recycler_view), index) as BTWalletCardPageRecyclerViewHolder

    /** Selects a card as a person does: taps its thumbnail; returns its page. */
    private fun select(wallet: BTWalletView, index: Int): BTWalletCardPageRecyclerViewHolder {
        // Presses the thumbnail's cardImage child rather than the row itself.
        AppDriver.press(row(wallet.requireView().findViewById(R.id.card_thumbnails_recycler_view), index).itemView.findViewById<View>(R.id.cardImage))
        return page(wallet, index)
    }

    private fun tap(view: View, id: Int) {
        val v = view.findViewById<View>(id)
        // A BTButton is pressed through its inner button view; any other view is pressed directly.
        AppDriver.press(if (v is BTButton) v.button else v)
    }

    /** The latest dialog, or the latest shown one saying the text (the tabs may put a new-gift alert over it). */
    private fun dialog(text: String? = null): Dialog? =
        if (text == null) ShadowDialog.getLatestDialog()
        else ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && text in AppDriver.texts(it.window!!.decorView) }

    /**
     * Fails with a null error if no dialog has been shown yet.
     */
    private fun dialogTexts() = AppDriver.texts(dialog()!!.window!!.decorView)

    /**
     * With text given, taps inside the latest showing dialog that contains it, so an alert placed
     * on top does not take the tap.
     */
    private fun tapInDialog(id: Int, text: String? = null) = tap(dialog(text)!!.window!!.decorView, id)

    private fun shown(a: Activity) = AppDriver.texts(a.window.decorView)

    /**
     * Peeks rather than consumes, so repeated calls see the same activity; null means nothing has
     * been started.
     */
    private fun startedClass(): String? = shadowOf(app).peekNextStartedActivity()?.component?.className

    /**
     * Gives -1 when no card has that name, and a lookup of row -1 never binds.
     */
    private fun index(wallet: BTWalletView, name: String) = wallet.cards.indexOfFirst { it.display_name == name }

    // ---------------------------------------------------------------- jobs

    @Test
    fun theWalletTabShowsTheLoyaltyCardThenTheBoughtCardsByNameAsThumbnailsAndPages() {
        // Brand 2 is bought first, yet the wallet lists brand 1, Bean Street Coffee, before Harbor
        // Grill, so the order comes from names, not from buying.
        buy("2", 25f)
        buy("1", 10f)

        val wallet = openWallet()

        // The loyalty card's name is blanked so only its place counts: loyalty first, then the
        // bought cards by name.
        assertEquals(listOf("", "Bean Street Coffee", "Harbor Grill"), wallet.cards.map { if (it.isLoyaltyCard) "" else it.display_name })
        assertEquals(3, rows(wallet.requireView().findViewById(R.id.card_thumbnails_recycler_view)).size)
        // Page 1 is the $10 card of brand 1, with its name, balance and three actions.
        assertTrue(AppDriver.texts(page(wallet, 1).itemView).containsAll(listOf("Bean Street Coffee", "$10.00", "Use Card", "Exchange", "Regift")))
    }

    @Test
    fun redeemingACardBySlideToConfirmOpensItsStoreCardWithTheCardNumber() {
        buy("1", 25f)
        val wallet = openWallet()
        val page = select(wallet, 1)

        tap(page.itemView, R.id.redeemButton)
        tapInDialog(R.id.confirmButton)
        waitFor { wallet.cards[1].isHardCard }
        // Fetching the page again scrolls, measures and lays out the pages list after the card
        // changed.
        page(wallet, 1)
        TestBackend.pumpUntil { startedClass() != null }

        // The store card screen must show the card number the wallet received with the hard card.
        val hardCard = AppDriver.next() as BTHardCardActivity
        assertTrue(shown(hardCard).toString(), shown(hardCard).containsAll(listOf("Bean Street Coffee", "$25.00", wallet.cards[1].hard_card_formatted_card_number)))
    }

    @Test
    fun aRegiftSendsTheCardToTheFriendPickedInTheContacts() {
        buy("1", 25f)
        val wallet = openWallet()
        val card = wallet.cards[1]

        tap(select(wallet, 1).itemView, R.id.regiftButton)
        val contacts = AppDriver.next() as BTContactsActivity
        contacts.findViewById<BTSearchTextEntryControl>(R.id.searchTextEntry).getEditText()!!.setText("5550100042")
        TestBackend.pumpUntil { true }
        tap(contacts.window.decorView, R.id.customPhoneNumberButton)
        val name = AppDriver.next() as BTGiftBuilderPickAmountActivity
        AppDriver.type(name.findViewById(R.id.nameTextEntry), "Riley")
        tap(name.window.decorView, R.id.nextButton)
        val designer = AppDriver.next()!!
        designer.findViewById<EditText>(R.id.messageEditText).setText("Enjoy!")
        tap(designer.window.decorView, R.id.nextButton)
        waitFor { dialog("Success!") != null }

        // The server log goes into the failure message; the SMS line shows the gift went to the
        // number typed in the search.
        assertTrue(server.log().toString(), server.log().any { it.startsWith("SMS to +15550100042: Riley Demo sent you a gift") })
        // The regifted card is no longer in the sender's wallet list on the server.
        assertTrue(cardsOnServer(false).none { it.id == card.id })
    }

    @Test
    fun anArchivedStoreCardIsRestoredFromTheArchivedGifts() {
        val hard = buyHardCard("2", 25f)
        val wallet = openWallet()

        // Looked up by name because the card's place depends on the name sorting, not on when it
        // was bought.
        tap(select(wallet, index(wallet, "Harbor Grill")).itemView, R.id.archiveCardButton)
        tapInDialog(R.id.okButton)
        // Waits on the wallet's own list, not on the server.
        waitFor { wallet.cards.none { it.id == hard.id } }

        val gifts = AppDriver.open(BTArchivedGiftsActivity::class.java)
        val brands = gifts.findViewById<RecyclerView>(R.id.archiveBrandsRecyclerView)
        TestBackend.pumpUntil { (brands.adapter?.itemCount ?: 0) > 0 }
        AppDriver.press(row(brands, 0).itemView)
        val byBrand = AppDriver.next() as BTArchivedCardsByBrandActivity
        val cards = byBrand.findViewById<RecyclerView>(R.id.archiveBrandsRecyclerView)
        TestBackend.pumpUntil { (cards.adapter?.itemCount ?: 0) > 0 }
        // Picks the row by its $25 original value rather than its position; the by-brand screen
        // reuses the archiveBrandsRecyclerView id.
        AppDriver.press(rows(cards).first { "$25 Original value" in AppDriver.texts(it.itemView) }.itemView)
        tapInDialog(R.id.okButton)

        // The restore is checked on the server: the card is back in the non-archived list.
        waitFor { cardsOnServer(false).any { it.id == hard.id } }
    }

    @Test
    fun exchangingACardPutsTheOtherBrandsCardInItsPlace() {
        buy("1", 25f)
        val wallet = openWallet()

        tap(select(wallet, 1).itemView, R.id.exchangeButton)
        val exchange = AppDriver.next() as BTWalletExchangeActivity
        val brands = exchange.findViewById<RecyclerView>(R.id.catalogRecyclerView)
        TestBackend.pumpUntil { (brands.adapter?.itemCount ?: 0) > 0 }
        exchange.findViewById<BTSearchTextEntryControl>(R.id.searchTextEntry).getEditText()!!.setText("Harbor")
        // Filtering down to one row makes row 0 the Harbor Grill brand.
        TestBackend.pumpUntil { brands.adapter!!.itemCount == 1 }
        AppDriver.press(row(brands, 0).itemView)
        // The row is pressed first, then the exchangeButton found in that row after the press.
        tap(row(brands, 0).itemView, R.id.exchangeButton)
        waitFor { exchange.isFinishing }

        // The new brand's card takes index 1, the old card's place, with the same 25 balance.
        assertEquals("Harbor Grill", wallet.cards[1].display_name)
        assertEquals(25f, wallet.cards[1].balanceFloat)
    }

    @Test
    fun checkingTheBalanceOfAStoreCardAsksTheProvider() {
        val hard = buyHardCard("1", 25f)
        val wallet = openWallet()
        // A lambda, so each call binds the page again and reads its current text.
        val shown = { AppDriver.texts(page(wallet, index(wallet, "Bean Street Coffee")).itemView) }
        assertTrue(shown().toString(), shown().contains("$25.00"))
        // spent in the store: the provider now holds less than the wallet shows
        TestBackend.await(BTCards().updateHardCardBalance(app, user.id, hard.id, 18.5f, user.authToken))

        tap(select(wallet, index(wallet, "Bean Street Coffee")).itemView, R.id.refreshBalanceButton)

        // The first wait proves the server was asked and answered 18.5; the second that the page
        // shows it with two decimals, 18.5 becoming $18.50.
        waitFor { server.log().any { it.contains("balance of card " + hard.id + " is $18.5") } }
        waitFor { "$18.50" in shown() }
        assertTrue(shown().toString(), "$18.50" in shown() && "$25.00" !in shown())
    }

    @Test
    fun updatingTheBalanceOfAStoreCardKeepsItsIdAndShowsTheHistory() {
        val hard = buyHardCard("2", 25f)
        val wallet = openWallet()
        val page = select(wallet, index(wallet, "Harbor Grill"))
        // For this brand's store card, the page does not show the $25.00 bought value.
        assertFalse(AppDriver.texts(page.itemView).contains("$25.00"))

        tap(page.itemView, R.id.updateCardBalanceButton)
        val update = AppDriver.next() as BTHardCardUpdateBalanceActivity
        AppDriver.type(update.balanceTextEntry!!, "12.50")
        tap(update.window.decorView, R.id.updateBalanceButton)
        // Success is judged by the local store gaining the card's id, which setUp cleared; the
        // failure message adds the screen text and the last three log lines.
        waitFor({ shown(update) + " " + server.log().takeLast(3) }) { Realm.getDefaultInstance().use { r -> r.where(BTWalletUpdateBalanceCardId::class.java).findAll().any { it.value == hard.id } } }

        tap(update.window.decorView, R.id.balanceHistoryButton)
        val history = AppDriver.next() as BTHardCardBalanceHistoryActivity
        // The texts of every history row, flattened; at least one must mention 12.50.
        val entries = rows(history.findViewById(R.id.balanceHistoryRecyclerView)).flatMap { AppDriver.texts(it.itemView) }
        assertTrue(entries.toString(), entries.any { it.contains("12.50") })
    }

    @Test
    fun perksPointsAreRedeemedForACardOfABrandThatTakesThem() {
        // A second member, whose redeem screen, asserted below, states 12,000 points.
        AppDriver.logIn("(555) 010-0009", "demo-pass-2")
        val wallet = openWallet()
        tap(select(wallet, 0).itemView, R.id.loyaltyCardRedeemButton)
        val redeem = AppDriver.next() as BTWalletRedeemPointsActivity
        assertTrue(shown(redeem).toString(), shown(redeem).contains("Your balance is 12,000 points"))

        AppDriver.press(row(redeem.findViewById(R.id.catalogRecyclerView), 0).itemView)
        tapInDialog(R.id.confirmButton)

        // user reads the data store anew, so the lower balance must have been saved locally, not
        // only on the server.
        waitFor { user.perksAccount!!.availablePoints == 12000 - 5000 }
        assertEquals(12000 - 5000, user.perksAccount!!.availablePoints)
    }

    @Test
    fun donatingPointsShowsHowManyPointsAreMissing() {
        buy("1", 25f)
        val wallet = openWallet()

        // The wallet holds only the loyalty card and the card bought here; the dialog states how
        // many points are missing.
        tap(select(wallet, 0).itemView, R.id.loyaltyCardDonateButton)

        assertTrue(dialogTexts().toString(), dialogTexts().contains("You're 4,950 points away"))
    }

    @Test
    fun howToEarnOpensThePerksScreen() {
        val wallet = openWallet()

        tap(select(wallet, 0).itemView, R.id.loyaltyCardHowToEarnButton)

        // Checks only the class of the started activity.
        assertEquals(BTZenretixPerksActivity::class.java.name, startedClass())
    }

    @Test
    fun aRedeemTheServerRefusesShowsItsMessageOnTheWallet() {
        val card = buy("1", 25f)
        val wallet = openWallet()
        val page = select(wallet, 1)
        // The card becomes a hard card on the server after its page was bound, so the wallet still
        // offers the soft card's redeem.
        TestBackend.await(BTCards().purchaseHardCard(app, user.id, card, user.authToken)) // spent meanwhile on another device

        tap(page.itemView, R.id.redeemButton)
        tapInDialog(R.id.confirmButton)

        waitFor({ AppDriver.texts(wallet.requireView()) }) { "This card can't be used for that." in AppDriver.texts(wallet.requireView()) }
        // Nothing is started: the refusal stays on the wallet.
        assertEquals(null, startedClass())
    }

    @Test
    fun aBalanceCheckThatFindsNothingLeftOffersToArchiveTheCard() {
        val hard = buyHardCard("1", 25f)
        // The balance is set to 0 before the wallet opens, so the refresh finds nothing left.
        TestBackend.await(BTCards().updateHardCardBalance(app, user.id, hard.id, 0f, user.authToken)) // spent at the store
        val wallet = openWallet()

        tap(select(wallet, index(wallet, "Bean Street Coffee")).itemView, R.id.refreshBalanceButton)
        val zero = app.getString(R.string.balance_update_zero)
        waitFor { dialog(zero) != null }
        // Tapped in the dialog that carries the zero text, since another dialog may sit above it.
        tapInDialog(R.id.okButton, zero)

        // The archive is checked in the server's archived list.
        waitFor { cardsOnServer(true).any { it.id == hard.id } }
    }

    @Test
    fun aManuallyUpdatedBalanceShowsOnThePageUntilTheCardIsOpened() {
        val hard = buyHardCard("2", 25f)
        TestBackend.await(BTCards().updateHardCardBalance(app, user.id, hard.id, 12.5f, user.authToken))
        // Marks the card as manually updated, as the update screen does in the earlier test.
        Realm.getDefaultInstance().use { r -> r.executeTransaction { it.createObject(BTWalletUpdateBalanceCardId::class.java).value = hard.id } }
        val wallet = openWallet()
        val page = select(wallet, index(wallet, "Harbor Grill"))
        assertTrue(AppDriver.texts(page.itemView).contains("$12.50"))

        tap(page.itemView, R.id.payButton)

        // Pay opens the store card screen; the page then loses the $12.50 and the id leaves the
        // local store.
        assertEquals(BTHardCardActivity::class.java.name, startedClass())
        assertFalse(AppDriver.texts(page.itemView).contains("$12.50"))
        assertTrue(Realm.getDefaultInstance().use { r -> r.where(BTWalletUpdateBalanceCardId::class.java).findAll().none { it.value == hard.id } })
    }

    // ---------------------------------------------------------------- rules

    @Test
    fun cardNamesSortIgnoringCase() {
        // Bare cards with only a display name set.
        val cards = listOf("banana", "Apple", "cherry").map { BTCardsData().apply { display_name = it } }

        assertEquals(listOf("Apple", "banana", "cherry"), cards.sortedWith(BTWalletCardNameComparator).map { it.display_name })
    }

    private fun distroPage(expiresOn: LocalDate): List<String> {
        // A plain activity hosts the inflated page, so the holder is tested without the wallet.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val view = LayoutInflater.from(activity).inflate(R.layout.bt_main_wallet_card_page_view_holder, null)
        val holder = BTWalletCardPageRecyclerViewHolder(view, activity, user)
        // Only the fields the page reads for a distributed card are set; expires_on takes the
        // LocalDate's ISO text.
        holder.card = BTCardsData().apply { id = "9"; card_type = "distributed_card"; status = "active"; balance = "10"; display_name = "Pixel Arcade"; expires_on = expiresOn.toString() }
        holder.initView()
        // Returns only the expiry line, wrapped in a list.
        return listOf(view.findViewById<TextView>(R.id.cardExpiryTextView).text.toString())
    }

    @Test
    fun anUnviewedDistributedCardShowsWhenItExpires() {
        // Worked cases: today reads Expires today, 10 days ahead Expires in 1 week, 45 days ahead
        // Expires in 1 month, and yesterday the expired-promo string.
        assertEquals(listOf("Expires today"), distroPage(LocalDate.now()))
        assertEquals(listOf("Expires in 1 week"), distroPage(LocalDate.now().plusDays(10)))
        assertEquals(listOf("Expires in 1 month"), distroPage(LocalDate.now().plusDays(45)))
        assertEquals(listOf(app.getString(R.string.promo_has_expired)), distroPage(LocalDate.now().minusDays(1)))
    }
}
