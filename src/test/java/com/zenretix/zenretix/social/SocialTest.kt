/*
 * Exercises the app's social screens under Robolectric against a stub backend: the received-gift
 * dialog and activity feeds, the refer tab and referrals screens, invite friends from device
 * contacts, and people search from a feed item. Each test first builds server state through SDK
 * calls it waits on. It then opens an activity, drives views by taps and item clicks, and waits
 * for asynchronous work by pumping the main looper until a condition holds. Finally it checks both
 * the views and the server as read back through the SDK. setUp must run first, and the helpers
 * rely on the session it stores through the user property.
 */
package com.zenretix.zenretix.social

import android.Manifest
import android.app.Dialog
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.provider.ContactsContract.CommonDataKinds.StructuredName
import android.provider.ContactsContract.Data
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.zenretix.TestBackend
import com.zenretix.TestBackend.await
import com.zenretix.TestBackend.pumpUntil
import com.zenretix.sdk.api.feeds.BTFeeds
import com.zenretix.sdk.api.friends.BTFriend
import com.zenretix.sdk.api.orders.BTOrder
import com.zenretix.sdk.api.users.BTUser
import com.zenretix.sdk.api.users.BTUserData
import com.zenretix.sdk.datastore.BTUserDataStore
import com.zenretix.stubserver.StubServer
import com.zenretix.zenretix.AppDriver
import com.zenretix.zenretix.AppDriver.app
import com.zenretix.zenretix.AppDriver.texts
import com.zenretix.zenretix.R
import com.zenretix.zenretix.btcomponents.BTButton
import com.zenretix.zenretix.btcomponents.BTSearchTextEntryControl
import com.zenretix.zenretix.contacts.BTContactsActivity
import com.zenretix.zenretix.lib.catalog.BTCatalogManager
import com.zenretix.zenretix.lib.friends.BTFriendsManager
import com.zenretix.zenretix.main.BTMainViewActivity
import com.zenretix.zenretix.main.activity.BTActivityFeedPage
import com.zenretix.zenretix.main.activity.BTActivityFeedView
import com.zenretix.zenretix.main.refer.BTReferView
import com.zenretix.zenretix.main.userprofile.BTUserProfileView
import com.zenretix.zenretix.main.userprofile.invitefriends.BTInviteFriendsActivity
import com.zenretix.zenretix.main.userprofile.referrals.BTReferralsActivity
import com.zenretix.zenretix.main.userprofile.referrals.BTReferralsStatusActivity
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Robolectric runs the activities, views and main looper on the JVM; each test gets its own
 * StubServer from setUp, stopped in tearDown.
 */
@RunWith(RobolectricTestRunner::class)
class SocialTest {
    /**
     * Assigned in setUp before any test body runs; tests also read its log to see the SMS it
     * records.
     */
    private lateinit var server: StubServer
    /**
     * A getter, so each read builds a new BTUserDataStore and sees the session stored at that
     * moment, including after member() has swapped it and logged back in.
     */
    private val user get() = BTUserDataStore(app)

    @Before
    fun setUp() {
        server = TestBackend.start()
        BTFriendsManager().clearAllSavedFriends()
        // Logging in last leaves the demo member's session stored, which user and the helpers
        // read.
        AppDriver.logIn()
    }

    @After
    fun tearDown() = server.stop()

    // ------------------------------------------------------------------ helpers

    /** Registers another member through the SDK (its session replaces the stored one), then logs the demo member back in. */
    private fun member(first: String, phone: String): BTUserData {
        val m = await(BTUser().createNewUser(app, "${first.lowercase()}@demo.example", phone, "97477", "pass-$first-1", first, "Member", null, ""))
        AppDriver.logIn()
        return m
    }

    /** A $10 gift of brand 1 paid by card, sent by the member to a phone number. */
    private fun gift(from: BTUserData, to: String, visibility: String) {
        // Uses the sender's own id and authToken rather than the stored session, so it works after
        // member() has restored the demo login; the visibility string is passed through as given.
        await(BTOrder().createGift(app, from.id, to, "", "1", "Enjoy!", null, null, visibility, 10f, null, null,
            false, false, "", true, "b2s=", "", null, from.authToken))
    }

    private fun openMain(): BTMainViewActivity =
        AppDriver.open(BTMainViewActivity::class.java, Intent(app, BTMainViewActivity::class.java).putExtra("sessionValid", true))

    private fun tap(view: View) {
        // A BTButton is pressed on its inner button view; any other view is pressed itself.
        AppDriver.press(if (view is BTButton) view.button else view)
    }

    /**
     * single() throws if the fragment manager holds none or more than one fragment of type T, so a
     * test fails at once when a tap did not leave exactly that fragment.
     */
    private inline fun <reified T : Fragment> fragment(main: BTMainViewActivity): T =
        main.supportFragmentManager.fragments.filterIsInstance<T>().single()

    /** Lays a list out on a phone-sized screen so its rows are bound. */
    private fun layOut(list: View) {
        // Exact 1080 by 1920 specs give a full measure and layout without an attached window, so
        // the list binds the rows that fit in that area.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
    }

    /** The bound rows of a recycler list, once it has at least one. */
    private fun rows(list: RecyclerView): List<RecyclerView.ViewHolder> {
        // Waits for the adapter to report items first, since laying out an empty list binds
        // nothing.
        pumpUntil { (list.adapter?.itemCount ?: 0) > 0 }
        layOut(list)
        // Positions with no bound holder, such as rows below the 1920-pixel height, are dropped by
        // mapNotNull, so the result can be shorter than itemCount.
        return (0 until list.adapter!!.itemCount).mapNotNull { list.findViewHolderForAdapterPosition(it) }
    }

    /** The list of the feed page now shown (the only one resumed). */
    private fun feedList(feed: BTActivityFeedView): RecyclerView {
        // A lambda, so the resumed pages are looked up afresh on each poll rather than once.
        val pages = { feed.childFragmentManager.fragments.filterIsInstance<BTActivityFeedPage>().filter { it.isResumed } }
        pumpUntil { pages().isNotEmpty() }
        // single() fails the test if more than one page is resumed at once.
        return pages().single().requireView().findViewById(R.id.activity_feed_recycler_view)
    }

    private fun feedTexts(feed: BTActivityFeedView): List<String> =
        rows(feedList(feed)).map { it.itemView.findViewById<TextView>(R.id.giftTextView).text.toString() }

    private fun selectFeedTab(feed: BTActivityFeedView, index: Int) {
        // getTabAt gives null for an index past the last tab, which !! turns into a failure.
        feed.requireView().findViewById<TabLayout>(R.id.tabs).getTabAt(index)!!.select()
        // An always-true condition, used only to let the looper run the work the tab change queued
        // before rows are read.
        pumpUntil { true }
    }

    /** Like pumpUntil, also moving the looper's clock on, for what the app does after a delay or an animation. */
    private fun pumpWithClockUntil(condition: () -> Boolean) = pumpUntil {
        // Each poll moves the main looper's clock 250 ms before checking, so delayed posts come
        // due; e.g. a one-second delay is reached on the fourth poll.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
        condition()
    }

    private fun awaitDialogWith(id: Int): Dialog {
        // Only the newest dialog is checked for the view id; an older dialog holding it does not
        // count.
        pumpWithClockUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(id) != null }
        return ShadowDialog.getLatestDialog()
    }

    /** Puts contacts on the device: a contacts provider that keeps the inserted data rows, then one name and one phone row each. */
    private fun addDeviceContacts(vararg contacts: Triple<Long, String, String>) {
        // Registers DeviceContacts under the contacts authority, so the app's resolver queries
        // reach it; called with no contacts it still installs an empty provider and grants the
        // permission.
        Robolectric.setupContentProvider(DeviceContacts::class.java, ContactsContract.AUTHORITY)
        for ((id, name, phone) in contacts) {
            // Destructuring needs at least two parts: "Casey Lee" gives Casey and Lee, a name with
            // no space throws, and parts past the second are dropped.
            val (first, last) = name.split(" ")
            // The name row carries the StructuredName MIME type, which is what DeviceContacts
            // filters queries on.
            app.contentResolver.insert(Data.CONTENT_URI, ContentValues().apply {
                put(Data.CONTACT_ID, id); put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE); put(Data.DISPLAY_NAME, name)
                put(StructuredName.DISPLAY_NAME, name); put(StructuredName.GIVEN_NAME, first); put(StructuredName.FAMILY_NAME, last)
            })
            // The phone row shares the contact id and is typed as mobile; the number is stored
            // exactly as given, formatting included.
            app.contentResolver.insert(Data.CONTENT_URI, ContentValues().apply {
                put(Data.CONTACT_ID, id); put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE); put(Data.DISPLAY_NAME, name)
                put(Phone.NUMBER, phone); put(Phone.TYPE, Phone.TYPE_MOBILE)
            })
        }
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS)
    }

    /** Opens the tabs, waits for the catalogue, and follows an account-menu row to its screen. */
    private fun openFromAccountMenu(title: Int): android.app.Activity {
        val main = openMain()
        pumpUntil { BTCatalogManager.getInstance().getAllBrands().isNotEmpty() }
        tap(main.findViewById(R.id.navAccountButton))
        val menu = fragment<BTUserProfileView>(main).requireView().findViewById<ListView>(R.id.listView)
        // Picks the first row whose texts include the title string; first() throws if no row
        // matches.
        val position = (0 until menu.adapter.count).first { texts(menu.adapter.getView(it, null, menu)).contains(app.getString(title)) }
        // performItemClick runs the list's item-click listener as a tap would, with row id 0.
        menu.performItemClick(menu.adapter.getView(position, null, menu), position, 0)
        // !! fails the test if the click started no activity.
        return AppDriver.next()!!
    }

    /** Name and second line of each row of a contacts list. */
    private fun contactRows(list: ListView): List<List<String>> = (0 until list.adapter.count).map { i ->
        val row = list.adapter.getView(i, null, list)
        // getView is called with no recycled view, so each row is built fresh from the adapter's
        // current data.
        listOf(R.id.itemTextView, R.id.item2TextView).map { row.findViewById<TextView>(it).text.toString() }
    }

    private fun friendRows(invite: BTInviteFriendsActivity) = contactRows(invite.findViewById(R.id.listFriends))

    // ------------------------------------------------------------------ jobs

    @Test
    fun aReceivedGiftIsOpenedThenShowsInThePrivatePublicAndFriendsFeedsWhereItIsLikedAndTheBadgeClears() {
        val sam = member("Sam", "(555) 010-0002")
        // The gift goes to +15550100001 with public visibility; the test then finds it in the
        // logged-in member's dialog and in both feed tabs.
        gift(sam, "+15550100001", "public")
        val main = openMain()

        // The dialog comes up on its own after the main screen opens, so the wait moves the clock
        // on.
        val received = awaitDialogWith(R.id.viewGiftButton)
        assertTrue(texts(received.window!!.decorView).contains("Bean Street Coffee"))
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.activityBadge).visibility)
        tap(received.findViewById<BTButton>(R.id.viewGiftButton))
        assertTrue(!received.isShowing)

        // Opening the activity tab is followed by checks that the badge is gone on screen and that
        // privateFeedBadgeCount is 0 on the server.
        tap(main.findViewById(R.id.navActivityButton))
        val feed = fragment<BTActivityFeedView>(main)
        assertEquals(listOf("Sam Member sent Riley Demo Bean Street Coffee"), feedTexts(feed))
        assertEquals(View.GONE, main.findViewById<View>(R.id.activityBadge).visibility)
        assertEquals(0, await(BTUser().getUser(app, user.id, user.authToken)).privateFeedBadgeCount)

        selectFeedTab(feed, 1)
        assertEquals(listOf("Sam Member sent Riley Demo Bean Street Coffee"), feedTexts(feed))
        selectFeedTab(feed, 0)
        val row = rows(feedList(feed)).single()
        tap(row.itemView.findViewById(R.id.reactionButton))
        // The like reaches the server asynchronously, so the public feed is polled through the SDK
        // until the flag flips.
        pumpUntil { await(BTFeeds().getPublicActivity(app, user.authToken)).single().isAuthUserReacted() }
        assertTrue(await(BTFeeds().getPublicActivity(app, user.authToken)).single().isAuthUserReacted())
        // a second tap on the heart takes the like back
        tap(rows(feedList(feed)).single().itemView.findViewById(R.id.reactionButton))
        pumpUntil { !await(BTFeeds().getPublicActivity(app, user.authToken)).single().isAuthUserReacted() }
        // Taking the like back leaves the item with no community reactions at all, not just the
        // flag cleared.
        assertEquals(0, await(BTFeeds().getPublicActivity(app, user.authToken)).single().communityReactions.size)
    }

    @Test
    fun theReferTabShowsTheCodeAndLinkAndItsStatusRowListsThePersonReferred() {
        // A referral made through the SDK before the screen opens gives the status list exactly
        // one person.
        await(BTOrder().sendReferral(app, user.id, "(555) 010-0003", "Casey", "Lee", user.referralBrandId, user.authToken, 0, "", 5f))
        val main = openMain()
        tap(main.findViewById(R.id.navReferButton))
        val refer = fragment<BTReferView>(main).requireView()

        val shown = texts(refer)
        // The failure message lists every text shown; the link must end with "/r/" and the code,
        // e.g. code X needs ".../r/X".
        assertTrue(shown.toString(), shown.contains(user.referralCode) && shown.any { it.endsWith("/r/" + user.referralCode) })
        // Row 1 of the refer list opens the status screen.
        tap(rows(refer.findViewById(R.id.referralsRecyclerView))[1].itemView)
        val status = AppDriver.next() as BTReferralsStatusActivity
        val people = rows(status.findViewById(R.id.referralsRecyclerView))
        assertEquals(listOf("Casey Lee"), people.map { it.itemView.findViewById<TextView>(R.id.line1TextView).text.toString() })
    }

    @Test
    fun theReferralsScreenFromTheAccountMenuSharesTheLinkAndOpensTheStatusOfReferrals() {
        // No referral is made in this test, so the status screen later shows its empty view.
        val referrals = openFromAccountMenu(R.string.title_referrals) as BTReferralsActivity
        assertTrue(texts(referrals.window.decorView).contains(user.referralCode))
        val list = referrals.findViewById<RecyclerView>(R.id.referralsRecyclerView)

        tap(rows(list)[0].itemView)
        // The share row starts a chooser, and the intent it wraps sits in EXTRA_INTENT.
        val share = shadowOf(app).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The expected text is the sharing message with the link text appended, with no separator
        // added.
        assertEquals(user.referralSocialSharingMessage + user.referralLinkText, share.getStringExtra(Intent.EXTRA_TEXT))
        tap(rows(list)[1].itemView)
        val status = AppDriver.next() as BTReferralsStatusActivity
        pumpUntil { status.findViewById<View>(R.id.emptyView).visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, status.findViewById<View>(R.id.emptyView).visibility)
    }

    @Test
    fun inviteFriendsImportsTheDeviceContactsShowsTheMemberAmongThemAndSendsAReferralGiftToAnother() {
        // The member's phone matches one device contact, so that contact should show with the
        // member label.
        member("Sam", "(555) 010-0002")
        addDeviceContacts(Triple(1L, "Sam Member", "(555) 010-0002"), Triple(2L, "Casey Lee", "(555) 010-0003"))
        val invite = openFromAccountMenu(R.string.title_invite_friends) as BTInviteFriendsActivity

        pumpUntil { friendRows(invite).any { it.contains(app.getString(R.string.contacts_zenretix_user)) } }
        // The non-member comes first with their number; the member follows with the member label
        // in place of a number.
        assertEquals(listOf(listOf("Casey Lee", "(555) 010-0003"), listOf("Sam Member", app.getString(R.string.contacts_zenretix_user))), friendRows(invite))
        assertEquals(listOf("Sam"), await(BTFriend().getFriends(app, user.id, user.authToken)).map { it.first_name })
        assertTrue(texts(invite.window.decorView).contains("You're gifting Page Turner Books"))

        val list = invite.findViewById<ListView>(R.id.listFriends)
        // Row 0 is the non-member, who is the one invited.
        list.performItemClick(list.adapter.getView(0, null, list), 0, 0)
        // The row changes to the invited label only after the clock moves on, hence the
        // clock-advancing wait.
        pumpWithClockUntil { friendRows(invite)[0].contains(app.getString(R.string.contacts_invited)) }
        assertEquals(listOf("Casey Lee", app.getString(R.string.contacts_invited)), friendRows(invite)[0])
        // The SMS number is in +1 form although the contact was stored as "(555) 010-0003".
        assertTrue(server.log().any { it.startsWith("SMS to +15550100003: Riley Demo sent you a gift") })
        assertEquals(listOf("Casey" to "shell"), await(BTUser().getReferralsStatus(app, user.id, user.authToken)).map { it.firstName to it.accountStatus })
        assertEquals(true, await(BTFriend().getRelatedFriends(app, user.id, user.authToken)).single { it.first_name == "Casey" }.invitation_sent)
    }

    @Test
    fun peopleSearchFromAFeedItemsSendToAFriendFindsAMemberByName() {
        val sam = member("Sam", "(555) 010-0002")
        gift(sam, "+15550100001", "public")
        // Neither device contact has the member's number; both share the last name searched for
        // later.
        addDeviceContacts(Triple(1L, "Casey Member", "(555) 010-0003"), Triple(2L, "Pat Member", "(555) 010-0004"))
        val main = openMain()
        pumpUntil { BTCatalogManager.getInstance().getAllBrands().isNotEmpty() }
        tap(main.findViewById(R.id.navActivityButton))
        val row = rows(feedList(fragment(main))).single()

        tap(row.itemView.findViewById<BTButton>(R.id.sendToFriendButton))
        val contacts = AppDriver.next() as BTContactsActivity
        pumpUntil { BTFriendsManager().getSavedFriendsCount() == 2 }
        val search = contacts.findViewById<BTSearchTextEntryControl>(R.id.searchTextEntry).getEditText()!!
        search.setText("sam")
        // The search runs on the editor's search action, not as the text changes.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val list = contacts.findViewById<ListView>(R.id.listFriends)
        pumpUntil { list.adapter.count > 0 }
        // The first-name search finds the member though no device contact holds the member's
        // number.
        assertEquals(listOf("Sam Member"), contactRows(list).map { it[0] })

        // the contacts that are no members stay beside the member found
        search.setText("member")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        pumpUntil { contactRows(list).any { it[0] == "Sam Member" } }
        // Sorted before comparing, so the order of rows is not checked.
        assertEquals(listOf("Casey Member", "Pat Member", "Sam Member"), contactRows(list).map { it[0] }.sorted())
    }

    // ------------------------------------------------------------------ rules and branches

    @Test
    fun aTypedNumberAlreadyInvitedIsRefusedWithTheServersMessage() {
        // Referring this number first through the SDK makes the typed number a repeat.
        await(BTOrder().sendReferral(app, user.id, "(555) 010-0003", "Casey", "Lee", user.referralBrandId, user.authToken, 0, "", 5f))
        addDeviceContacts()
        val invite = openFromAccountMenu(R.string.title_invite_friends) as BTInviteFriendsActivity

        // Digits only, while the earlier referral used "(555) 010-0003", yet the server still
        // refuses it.
        invite.findViewById<BTSearchTextEntryControl>(R.id.searchTextEntry).getEditText()!!.setText("5550100003")
        tap(invite.findViewById(R.id.customPhoneNumberButton))
        pumpWithClockUntil { texts(invite.window.decorView).contains("You've already invited this person.") }
        assertTrue(texts(invite.window.decorView).contains("You've already invited this person."))
        // Still exactly one referral, so the refused attempt added none.
        assertEquals(1, await(BTUser().getReferralsStatus(app, user.id, user.authToken)).size)
    }
}

/** The device's contacts provider for the tests: keeps the ContactsContract.Data rows inserted and answers queries by MIME type. */
class DeviceContacts : ContentProvider() {
    /**
     * Each insert stores a copy of the values, so later changes by the caller leave stored rows
     * alone.
     */
    private val rows = mutableListOf<ContentValues>()

    override fun onCreate() = true

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        rows += ContentValues(values)
        // The returned id is the 1-based insert count, e.g. the third insert gives .../3, not the
        // contact id.
        return ContentUris.withAppendedId(uri, rows.size.toLong())
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sortOrder: String?): Cursor {
        // With no projection, rows come back with only contact id and MIME type.
        val columns = projection ?: arrayOf(Data.CONTACT_ID, Data.MIMETYPE)
        val cursor = MatrixCursor(columns)
        // The selection text is ignored: args are taken as a set of MIME types, and null args
        // match every row. sortedBy is stable, so contact 1's name and phone rows come before
        // contact 2's, each in insert order.
        rows.filter { args == null || it.getAsString(Data.MIMETYPE) in args }.sortedBy { it.getAsLong(Data.CONTACT_ID) }
            .forEach { row -> cursor.addRow(columns.map { row.get(it) }) }
        return cursor
    }

    /**
     * Types, updates and deletes are not supported: getType gives null, and update and delete
     * change nothing and report 0 rows.
     */
    override fun getType(uri: Uri): String? = null
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
}
