/*
 * Drives the profile tab and the screens it leads to under Robolectric, against a stub backend
 * started fresh for each test. setUp logs no member in, so each test that needs a member calls
 * AppDriver.logIn itself, and the guest test simply skips it. Screens are reached by tapping the
 * real rows and buttons and then following the started intent with follow, or they are opened
 * directly through AppDriver.open. Data is seeded through SDK calls, and every change is checked
 * both against the server, through me() or its log, and on the screens, with waitFor advancing the
 * main looper's clock until each step lands. A Gallery content provider and the file-level
 * picture() supply a 600x400 image for the gallery upload test.
 */
package com.zenretix.zenretix.profile

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.ListView
import com.zenretix.TestBackend
import com.zenretix.sdk.api.users.BTUser
import com.zenretix.sdk.api.users.BTUserData
import com.zenretix.sdk.datastore.BTUserDataStore
import com.zenretix.stubserver.StubServer
import com.zenretix.zenretix.AppDriver
import com.zenretix.zenretix.AppDriver.app
import com.zenretix.zenretix.AppDriver.tap
import com.zenretix.zenretix.AppDriver.texts
import com.zenretix.zenretix.AppDriver.type
import com.zenretix.zenretix.R
import com.zenretix.zenretix.authentication.signup.BTSignUpPhoneNumberActivity
import com.zenretix.zenretix.btcomponents.BTButton
import com.zenretix.zenretix.btcomponents.BTSingleDigitTextEntryControl
import com.zenretix.zenretix.main.BTMainViewActivity
import com.zenretix.zenretix.main.userprofile.BTUserProfileView
import com.zenretix.zenretix.main.userprofile.bitmoperks.BTZenretixPerksActivity
import com.zenretix.zenretix.main.userprofile.embeddedweb.BTEmbeddedWebViewActivity
import com.zenretix.zenretix.main.userprofile.myinformation.BTAddContactMethodActivity
import com.zenretix.zenretix.main.userprofile.myinformation.BTContactMethodsActivity
import com.zenretix.zenretix.main.userprofile.myinformation.BTEditBirthdayActivity
import com.zenretix.zenretix.main.userprofile.myinformation.BTEditNameActivity
import com.zenretix.zenretix.main.userprofile.myinformation.BTEditUsernameActivity
import com.zenretix.zenretix.main.userprofile.myinformation.BTEditZipCodeActivity
import com.zenretix.zenretix.main.userprofile.myinformation.BTUpdatePasswordActivity
import com.zenretix.zenretix.main.userprofile.myinformation.BTUserInformationActivity
import com.zenretix.zenretix.main.userprofile.myinformation.BTVerifyContactMethodActivity
import com.zenretix.zenretix.main.userprofile.notifications.BTPushNotificationsActivity
import com.zenretix.zenretix.main.userprofile.orderhistory.BTOrderHistoryActivity
import com.zenretix.zenretix.main.userprofile.organizations.BTOrganizationsActivity
import com.zenretix.zenretix.main.userprofile.socialaccounts.BTSocialAccountsActivity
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
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    /**
     * Replaced in each setUp and stopped in tearDown.
     */
    private lateinit var server: StubServer
    /**
     * A getter, so it reads the id and token of the latest login, including a second login with a
     * new password.
     */
    private val user get() = BTUserDataStore(app)
    private val created = mutableListOf<Activity>()
    /**
     * Only onActivityCreated does anything: it appends each activity created while the listener is
     * registered to created.
     */
    private val tracker = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(a: Activity, b: Bundle?) { created += a }
        override fun onActivityStarted(a: Activity) {}
        override fun onActivityResumed(a: Activity) {}
        override fun onActivityPaused(a: Activity) {}
        override fun onActivityStopped(a: Activity) {}
        override fun onActivitySaveInstanceState(a: Activity, b: Bundle) {}
        override fun onActivityDestroyed(a: Activity) {}
    }

    @Before
    fun setUp() {
        server = TestBackend.start()
        // Registered before any activity opens, so every activity the test creates is recorded.
        app.registerActivityLifecycleCallbacks(tracker)
    }

    @After
    fun tearDown() {
        // Removes the listener added in setUp before the server stops.
        app.unregisterActivityLifecycleCallbacks(tracker)
        server.stop()
    }

    // ------------------------------------------------------------------ helpers

    /** Runs the main looper with its clock moving (server answers, spinner animations) until the condition holds. */
    private fun waitFor(condition: () -> Boolean) {
        // A 20 000 ms wall-clock limit; each turn moves the looper clock 100 ms and sleeps 5 ms,
        // so work on other threads can post its results.
        val end = System.currentTimeMillis() + 20_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(5)
        }
        // Checked once more, so reaching the limit fails here with this message rather than later
        // on a null.
        assertTrue("condition not reached", condition())
    }

    /** Waits, letting animations run, for the activity the app starts next, and opens it. */
    private inline fun <reified T : Activity> follow(): T {
        // Waits with the clock running until some activity has been started, then takes it from
        // AppDriver.next(0).
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        val next = AppDriver.next(0)
        // The failure message names both the expected class and the class that actually opened, or
        // null.
        assertTrue("expected ${T::class.java.simpleName}, got ${next?.javaClass?.simpleName}", next is T)
        return next as T
    }

    /**
     * Consumes the next started intent and returns its class name after the last dot, so
     * …orderhistory.BTOrderHistoryActivity gives BTOrderHistoryActivity; null when nothing was
     * started.
     */
    private fun startedClass(): String? = shadowOf(app).nextStartedActivity?.component?.className?.substringAfterLast('.')

    /**
     * Refetched from the server on each call, so it shows saved changes rather than the app's
     * copy.
     */
    private fun me(): BTUserData = TestBackend.await(BTUser().getUser(app, user.id, user.authToken))

    private fun shown(a: Activity) = texts(a.window.decorView)

    private fun tapInDialog(id: Int) {
        AppDriver.press(ShadowDialog.getLatestDialog().findViewById<View>(id))
    }

    /** The tabs with the stored session, on the profile tab. */
    private fun profileTab(): BTUserProfileView {
        // Opens the tabs with sessionValid set; with no login, the profile tab is expected to show
        // its guest view instead.
        val main = AppDriver.open(BTMainViewActivity::class.java, Intent(app, BTMainViewActivity::class.java).putExtra("sessionValid", true))
        AppDriver.press(main.findViewById<View>(R.id.navAccountButton))
        // Waits until the profile fragment exists and has a view, because requireView throws
        // before then.
        waitFor { main.supportFragmentManager.fragments.any { it is BTUserProfileView && it.view != null } }
        // Clears activities started while the tabs opened, so startedClass and follow see only
        // what a later tap starts.
        shadowOf(app).clearNextStartedActivities()
        return main.supportFragmentManager.fragments.first { it is BTUserProfileView } as BTUserProfileView
    }

    private fun tapRow(list: ListView, title: String) {
        // Builds each row fresh with a null convert view and picks the first whose texts contain
        // the title; first throws if no row does.
        val row = (0 until list.adapter.count).first { texts(list.adapter.getView(it, null, list)).contains(title) }
        // Goes through the list's item-click path, with no view and an id of 0.
        list.performItemClick(null, row, 0)
        TestBackend.pumpUntil { true }
    }

    /** My information, opened from the profile tab's first row. */
    private fun myInformation(): BTUserInformationActivity {
        val profile = profileTab()
        tapRow(profile.requireView().findViewById(R.id.listView), app.getString(R.string.title_profile))
        val info = follow<BTUserInformationActivity>()
        // Waits for the user fetch to show in the server log before returning, so later row taps
        // happen after it.
        waitFor { server.log().any { it.startsWith("GET /users/" + user.id + " ->") } }
        return info
    }

    private fun infoRow(info: BTUserInformationActivity, title: String) {
        TestBackend.pumpUntil { true }
        tapRow(info.findViewById(R.id.listView), title)
    }

    private fun <T : Activity> saved(screen: T, save: Int) {
        // Taps save, then waits until the screen finishes or shows a text containing "Please" or
        // "incorrect", so either success or refusal ends the wait; callers then assert which one
        // happened.
        tap(screen.findViewById<BTButton>(save))
        waitFor { screen.isFinishing || shown(screen).any { it.contains("Please") || it.contains("incorrect") } }
    }

    // ------------------------------------------------------------------ profile tab

    @Test
    fun theProfileTabShowsTheMemberAndItsMenuOpensTheScreens() {
        AppDriver.logIn()
        val profile = profileTab()
        val view = profile.requireView()
        // The texts are used as the failure message, so a failure shows what the tab did display.
        assertTrue(texts(view).toString(), texts(view).containsAll(listOf("Riley Demo", "@rileydemo")))
        assertEquals(View.GONE, view.findViewById<View>(R.id.guestView).visibility)

        val list = view.findViewById<ListView>(R.id.listView)
        // linkedMapOf keeps insertion order, so rows are tapped top to bottom; FAQs and terms both
        // open the embedded web screen.
        val expected = linkedMapOf(
            R.string.title_profile to "BTUserInformationActivity",
            R.string.title_social_accounts to "BTSocialAccountsActivity",
            R.string.title_order_history to "BTOrderHistoryActivity",
            R.string.title_push_notifications to "BTPushNotificationsActivity",
            R.string.title_faqs to "BTEmbeddedWebViewActivity",
            R.string.title_terms to "BTEmbeddedWebViewActivity")
        // startedClass consumes each tap's intent, so the next tap's result is read on its own.
        val opened = expected.keys.associateWith { title ->
            tapRow(list, app.getString(title))
            startedClass()
        }
        assertEquals(expected, opened)
        // Organization and perks are reached through buttons, not list rows.
        AppDriver.press(view.findViewById<View>(R.id.organizationButton))
        assertEquals("BTOrganizationsActivity", startedClass())
        AppDriver.press(view.findViewById<View>(R.id.zenretixPerksButton))
        assertEquals("BTZenretixPerksActivity", startedClass())
    }

    @Test
    fun aPersonWithoutASessionSeesTheGuestViewAndCanSignUpFromIt() {
        // No logIn here, so there is no session.
        val profile = profileTab()
        val view = profile.requireView()

        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.guestView).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.accountMenuView).visibility)
        tap(view.findViewById(R.id.signUpButton))
        assertEquals("BTSignUpPhoneNumberActivity", startedClass())
    }

    // ------------------------------------------------------------------ my information

    @Test
    fun editingTheNameSavesItAndMyInformationShowsIt() {
        AppDriver.logIn()
        val info = myInformation()
        infoRow(info, "Name")
        val edit = follow<BTEditNameActivity>()
        type(edit.findViewById(R.id.firstNameTextEntry), "Rowan")

        saved(edit, R.id.saveBTButton)

        assertTrue(edit.isFinishing)
        assertEquals("Rowan", me().firstName)
        // My information is still open underneath and is expected to show the new first name
        // together with the last name.
        waitFor { shown(info).contains("Rowan Demo") }
    }

    @Test
    fun anEmptyFirstNameCannotBeSaved() {
        AppDriver.logIn()
        val edit = AppDriver.open(BTEditNameActivity::class.java)
        // Typing an empty string clears the field, and save stays disabled.
        type(edit.findViewById(R.id.firstNameTextEntry), "")

        assertFalse(edit.findViewById<BTButton>(R.id.saveBTButton).button.isEnabled)
    }

    @Test
    fun editingTheUsernameSavesItWithoutTheAt() {
        AppDriver.logIn()
        val info = myInformation()
        infoRow(info, "Username")
        val edit = follow<BTEditUsernameActivity>()
        // Typed with a leading @ and expected to be stored without it.
        type(edit.findViewById(R.id.userNameTextEntry), "@riley_d")

        saved(edit, R.id.saveBTButton)

        assertEquals("riley_d", me().username)
    }

    @Test
    fun aBirthdayIsSetOnceFromMyInformation() {
        AppDriver.logIn()
        val info = myInformation()
        infoRow(info, "Birthday")
        val edit = follow<BTEditBirthdayActivity>()
        // Typed as month / day / year with zero padding; the server is expected to store
        // year-month-day without padding, so 04 / 09 / 1990 gives 1990-4-9.
        type(edit.findViewById(R.id.birthdayTextEntry), "04 / 09 / 1990")

        saved(edit, R.id.saveBTButton)

        assertEquals("1990-4-9", me().birthday)
        // My information is expected to show the date back in the padded typed form.
        waitFor { shown(info).contains("04 / 09 / 1990") }
    }

    @Test
    fun editingTheZipCodeSavesIt() {
        AppDriver.logIn()
        val info = myInformation()
        infoRow(info, "Zip Code")
        val edit = follow<BTEditZipCodeActivity>()
        type(edit.findViewById(R.id.zipCodeTextEntry), "10001")

        saved(edit, R.id.saveButton)

        assertEquals("10001", me().registeredZipCode)
    }

    @Test
    fun changingThePasswordNeedsTheCurrentOne() {
        AppDriver.logIn()
        val info = myInformation()
        infoRow(info, "Password")
        val edit = follow<BTUpdatePasswordActivity>()
        type(edit.findViewById(R.id.newPasswordTextEntry), "new-pass-22")
        // Save stays disabled while the current password is empty.
        assertFalse(edit.findViewById<BTButton>(R.id.saveBTButton).button.isEnabled)
        type(edit.findViewById(R.id.currentPasswordTextEntry), "wrong-pass-1")

        saved(edit, R.id.saveBTButton)
        // A wrong current password keeps the screen open and shows the error text.
        assertFalse(edit.isFinishing)
        assertTrue(shown(edit).toString(), shown(edit).contains("Your current password is incorrect."))

        type(edit.findViewById(R.id.currentPasswordTextEntry), "demo-pass-1")
        saved(edit, R.id.saveBTButton)
        assertTrue(edit.isFinishing)
        // Logging in with the new password shows that the server changed it.
        AppDriver.logIn(password = "new-pass-22")
    }

    // ------------------------------------------------------------------ contact methods

    private fun enterCode(screen: BTVerifyContactMethodActivity, code: String) {
        val entry = screen.findViewById<BTSingleDigitTextEntryControl>(R.id.twoFactorSingleDigitTextEntry)
        // Appends one character to each of the five digit boxes in order, so the code needs at
        // least five characters or code[i] throws.
        listOf(entry.digitEditText1, entry.digitEditText2, entry.digitEditText3, entry.digitEditText4, entry.digitEditText5)
            .forEachIndexed { i, d -> d!!.text.append(code[i].toString()) }
        TestBackend.pumpUntil { true }
    }

    @Test
    fun anAddedEmailIsVerifiedWithTheCodeThenMadePrimary() {
        AppDriver.logIn()
        val info = myInformation()
        infoRow(info, "Email")
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        // Built through Robolectric directly rather than through follow, so the controller is kept
        // for the pause and resume below.
        val listScreen = Robolectric.buildActivity(BTContactMethodsActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        val list = listScreen.get()
        AppDriver.press(list.findViewById<View>(R.id.addButton))
        val add = follow<BTAddContactMethodActivity>()
        type(add.findViewById(R.id.emailTextEntry), "riley@work.example")
        tap(add.findViewById(R.id.nextBTButton))
        val verify = follow<BTVerifyContactMethodActivity>()
        // Waits for at least two code lines for the address in the server log before the latest
        // code is read.
        waitFor { server.log().count { it.contains("riley@work.example: code") } >= 2 }

        enterCode(verify, TestBackend.lastCode(server, "riley@work.example"))
        waitFor { verify.isFinishing }

        assertTrue(me().contact_methods.single { it.value == "riley@work.example" }.is_verified)
        // Pausing and resuming runs the list's resume again after the verify screen finishes.
        listScreen.pause().resume()
        // back on the list, a tap on the verified address makes it primary
        val rows = list.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.contactMethodsRecyclerView)
        waitFor {
            // Measured and laid out at a fixed size on each pass, so the list binds its rows.
            rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            rows.layout(0, 0, 1080, 1920)
            rows.adapter!!.itemCount == 2 && rows.findViewHolderForAdapterPosition(1) != null
        }
        // The new address may be at either position, so its row is found by its text.
        val row = (0 until 2).map { rows.findViewHolderForAdapterPosition(it)!!.itemView }.first { texts(it).contains("riley@work.example") }
        AppDriver.press(row)
        // Waits for a successful PATCH of the contact methods.
        waitFor { server.log().any { it.startsWith("PATCH /users/" + user.id + "/contact-methods -> 200") } }
        // Exactly one primary email is left, and it is the new address.
        assertEquals("riley@work.example", me().contact_methods.single { it.type == "email_address" && it.is_primary }.value)
    }

    @Test
    fun aWrongCodeLeavesTheNumberUnverified() {
        AppDriver.logIn()
        // Opened directly for a phone number through the contactMethodType extra.
        val add = AppDriver.open(BTAddContactMethodActivity::class.java,
            Intent(app, BTAddContactMethodActivity::class.java).putExtra("contactMethodType", com.zenretix.sdk.api.users.BTContactMethodType.PhoneNumber))
        // Ten digits are typed; the log lines and the lookups below refer to the number as
        // +15550100099.
        type(add.findViewById(R.id.phoneNumberTextEntry), "5550100099")
        tap(add.findViewById(R.id.nextBTButton))
        val verify = follow<BTVerifyContactMethodActivity>()
        waitFor { server.log().count { it.contains("+15550100099: code") } >= 2 }
        // Adds one to each digit modulo 10, so every digit changes: 12349 becomes 23450.
        val wrong = TestBackend.lastCode(server, "+15550100099").map { ((it - '0' + 1) % 10).toString() }.joinToString("")

        enterCode(verify, wrong)
        waitFor { shown(verify).contains("That code is incorrect or has expired. Please try again.") }

        assertFalse(verify.isFinishing)
        assertFalse(me().contact_methods.single { it.value == "+15550100099" }.is_verified)
    }

    // ------------------------------------------------------------------ notifications

    @Test
    fun aNotificationToggleIsSavedOnTheServer() {
        AppDriver.logIn()
        // The server's settings before the toggle, keyed by setting; associate keeps the server's
        // order.
        val before = me().notificationSettings.associate { it.key to it.value }
        val screen = AppDriver.open(BTPushNotificationsActivity::class.java)
        val rows = screen.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView)
        waitFor {
            rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            rows.layout(0, 0, 1080, 1920)
            rows.findViewHolderForAdapterPosition(0) != null
        }
        val first = rows.findViewHolderForAdapterPosition(0) as com.zenretix.zenretix.main.userprofile.notifications.BTPushNotificationsViewHolder

        AppDriver.press(first.toggleButton)
        waitFor { server.log().any { it.startsWith("PATCH /users/" + user.id + "/notification-settings") } }

        // Takes the server's first setting to be the one that row 0 toggles.
        val key = before.keys.first()
        // That setting is expected to be flipped on the server.
        assertEquals(!before[key]!!, me().notificationSettings.single { it.key == key }.value)
    }

    // ------------------------------------------------------------------ organizations, web pages

    @Test
    fun choosingAnOrganizationShowsItOnTheProfileTab() {
        AppDriver.logIn()
        val profile = profileTab()
        AppDriver.press(profile.requireView().findViewById<View>(R.id.organizationButton))
        val orgs = follow<BTOrganizationsActivity>()
        val rows = orgs.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.organizationRecyclerView)
        waitFor {
            rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            rows.layout(0, 0, 1080, 1920)
            // Three organizations; position 1 is chosen, then the test presses continue and the
            // dialog's OK.
            rows.adapter!!.itemCount == 3 && rows.findViewHolderForAdapterPosition(1) != null
        }
        AppDriver.press(rows.findViewHolderForAdapterPosition(1)!!.itemView)
        tap(orgs.findViewById(R.id.continueButton))
        tapInDialog(R.id.okButton)
        waitFor { orgs.isFinishing }

        // Fetches the user again before the data store's selected organization is read.
        me()
        assertEquals("Green Parks Alliance", user.selectedOrganization?.organizationName)
        // The profile tab, still held from before, is expected to name the chosen organization.
        waitFor { texts(profile.requireView()).contains("You are supporting Green Parks Alliance") }
    }

    @Test
    fun theFaqsAndTermsPagesLoadTheirAddresses() {
        AppDriver.logIn()
        val profile = profileTab()
        val list = profile.requireView().findViewById<ListView>(R.id.listView)
        // Each page is followed before the next row is tapped, so each intent goes to its own
        // screen.
        tapRow(list, app.getString(R.string.title_faqs))
        val faqs = follow<BTEmbeddedWebViewActivity>()
        tapRow(list, app.getString(R.string.title_terms))
        val terms = follow<BTEmbeddedWebViewActivity>()

        // lastLoadedUrl is the shadow web view's record of the last URL loaded.
        assertEquals(BTEmbeddedWebViewActivity.faqsUrl, shadowOf(faqs.findViewById<android.webkit.WebView>(R.id.webview)).lastLoadedUrl)
        assertEquals(BTEmbeddedWebViewActivity.termsUrl, shadowOf(terms.findViewById<android.webkit.WebView>(R.id.webview)).lastLoadedUrl)
    }

    // ------------------------------------------------------------------ social accounts

    @Test
    fun aLinkedGoogleAccountIsListedAndCanBeRemoved() {
        AppDriver.logIn()
        // Seeds a Google sign-on link through the SDK before the profile opens.
        TestBackend.await(BTUser().addSingleSignOnAccount(app, org.json.JSONObject()
            .put("single_sign_on_service_type", "google").put("single_sign_on_token", "google-token-1")
            .put("single_sign_on_extra_data", org.json.JSONObject().put("userId", "g-1").put("email", "riley@demo.example")), user.id, user.authToken))
        val profile = profileTab()
        tapRow(profile.requireView().findViewById(R.id.listView), app.getString(R.string.title_social_accounts))
        val social = follow<BTSocialAccountsActivity>()
        val google = social.findViewById<View>(R.id.googleViewItem)
        // The linked Google account offers Unlink, while the unlinked Facebook row offers Link.
        assertTrue(texts(google).toString(), texts(google).containsAll(listOf("Google", "Unlink")))
        assertTrue(texts(social.findViewById(R.id.facebookViewItem)).contains("Link"))

        // Pressing the linked row asks to unlink, and OK confirms.
        AppDriver.press(google)
        tapInDialog(R.id.okButton)
        // The row is expected to go back to Link once the unlink is answered.
        waitFor { texts(google).contains("Link") }

        // Looks for a successful DELETE of a single-sign-on entry in the server log.
        assertTrue(me().let { server.log().any { l -> l.startsWith("DELETE /users/" + user.id + "/single-sign-on/") && l.endsWith("-> 200") } })
    }

    // ------------------------------------------------------------------ profile picture

    @Test
    fun aCameraPictureIsUploadedThenRemovedByALongPress() {
        AppDriver.logIn()
        // Camera permission is granted before the picture screen opens.
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA)
        val info = myInformation()
        AppDriver.press(info.findViewById<View>(R.id.editPhotoButton))
        val edit = follow<com.zenretix.zenretix.main.userprofile.myinformation.BTEditProfilePictureActivity>()
        AppDriver.press(edit.findViewById<View>(R.id.cameraButton))
        AppDriver.press(edit.findViewById<View>(R.id.btnCameraCapture))
        // Waits for the capture to make the save button visible.
        waitFor { edit.findViewById<View>(R.id.saveButton).visibility == View.VISIBLE }

        AppDriver.press(edit.findViewById<View>(R.id.saveButton))
        waitFor { edit.isFinishing }
        // After saving, the member has a picture URL.
        assertTrue(me().profileImageURL.isNotEmpty())

        // A long press on the edit button asks whether to remove the picture.
        info.findViewById<View>(R.id.editPhotoButton).performLongClick()
        assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView).contains("Remove your profile picture?"))
        tapInDialog(R.id.okButton)
        waitFor { server.log().any { it.startsWith("DELETE /users/" + user.id + "/profile-picture -> 200") } }
        // After removal, the URL is empty.
        assertEquals("", me().profileImageURL)
    }

    // ------------------------------------------------------------------ delete a contact method by swipe

    private fun touch(a: Activity, action: Int, x: Float, y: Float, down: Long, at: Long) {
        // An event at x, y in window coordinates with meta state 0, sent through the decor view as
        // a touch would be, then recycled.
        val e = android.view.MotionEvent.obtain(down, at, action, x, y, 0)
        a.window.decorView.dispatchTouchEvent(e)
        e.recycle()
    }

    /**
     * Draws the view into a bitmap of its own size, so any work done while drawing runs; a width
     * or height of 0 would make createBitmap throw.
     */
    private fun draw(v: View) = v.draw(android.graphics.Canvas(android.graphics.Bitmap.createBitmap(v.width, v.height, android.graphics.Bitmap.Config.ARGB_8888)))

    /** Swipes the row to the left as a finger would, then taps the uncovered button at the row's right end. */
    private fun swipeAndTapButton(a: Activity, rows: androidx.recyclerview.widget.RecyclerView, position: Int) {
        val row = rows.findViewHolderForAdapterPosition(position)!!.itemView
        // The list's position in the window, added to the row's bounds to give window coordinates.
        val at = IntArray(2).also { rows.getLocationInWindow(it) }
        val y = at[1] + row.top + row.height / 2f
        // 5 px in from the row's right edge, which is also where the final tap lands.
        val x0 = at[0] + row.right - 5f
        var t = android.os.SystemClock.uptimeMillis()
        val down = t
        touch(a, android.view.MotionEvent.ACTION_DOWN, x0, y, down, t)
        // 20 moves 16 ms apart, each one a twentieth of the row width further left; a 1080 px row
        // moves 54 px per step and 1080 px in all.
        for (i in 1..20) {
            t += 16
            touch(a, android.view.MotionEvent.ACTION_MOVE, x0 - i * row.width / 20f, y, down, t)
            draw(rows)
        }
        // Lifted a full row width left of the start, 16 ms after the last move.
        touch(a, android.view.MotionEvent.ACTION_UP, x0 - row.width, y, down, t + 16)
        // 20 turns of 50 ms, one second in all, drawing each time so the swiped row can settle.
        repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); draw(rows) }
        val tap = android.os.SystemClock.uptimeMillis()
        // A fresh down and up 50 ms apart at the starting point form a tap on whatever the swipe
        // left at the row's right end.
        touch(a, android.view.MotionEvent.ACTION_DOWN, x0, y, tap, tap)
        touch(a, android.view.MotionEvent.ACTION_UP, x0, y, tap, tap + 50)
        // Another half second for the tap's effects.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
    }

    @Test
    fun aSecondaryNumberIsDeletedBySwipingItsRow() {
        AppDriver.logIn()
        // Adds a second phone number through the SDK before the list opens.
        TestBackend.await(BTUser().addContactMethod(app, user.id, hashMapOf("contact_method_type" to "phone_number", "contact_method_value" to "5550100077"), user.authToken))
        val list = AppDriver.open(BTContactMethodsActivity::class.java,
            Intent(app, BTContactMethodsActivity::class.java).putExtra("contactMethodType", com.zenretix.sdk.api.users.BTContactMethodType.PhoneNumber))
        val rows = list.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.contactMethodsRecyclerView)
        waitFor { rows.adapter!!.itemCount == 2 && rows.findViewHolderForAdapterPosition(1) != null }
        // Row 1 shows the number formatted as (555) 010-0077.
        assertTrue(texts(rows.findViewHolderForAdapterPosition(1)!!.itemView).contains("(555) 010-0077"))

        swipeAndTapButton(list, rows, 1)

        waitFor { server.log().any { it.startsWith("DELETE /users/" + user.id + "/contact-methods -> 200") } }
        // The server keeps the number, marked is_deleted.
        assertTrue(me().contact_methods.single { it.value == "+15550100077" }.is_deleted)
        waitFor { rows.adapter!!.itemCount == 1 }
    }

    @Test
    fun aNumberMadePrimaryElsewhereKeepsItsRowWhenTheServerRefusesItsDelete() {
        AppDriver.logIn()
        val number = hashMapOf("contact_method_type" to "phone_number", "contact_method_value" to "5550100077")
        TestBackend.await(BTUser().addContactMethod(app, user.id, number, user.authToken))
        // Verified with the code the server sent, so that it can be made primary below.
        TestBackend.await(BTUser().verifyTokenContactMethod(app, user.id, HashMap(number + ("token" to TestBackend.lastCode(server, "+15550100077"))), user.authToken))
        val list = AppDriver.open(BTContactMethodsActivity::class.java,
            Intent(app, BTContactMethodsActivity::class.java).putExtra("contactMethodType", com.zenretix.sdk.api.users.BTContactMethodType.PhoneNumber))
        val rows = list.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.contactMethodsRecyclerView)
        waitFor { rows.adapter!!.itemCount == 2 && rows.findViewHolderForAdapterPosition(1) != null }
        TestBackend.await(BTUser().makePrimaryContactMethod(app, user.id, number, user.authToken)) // on another device, the list still open

        swipeAndTapButton(list, rows, 1)

        // The server answers the delete with 400, and the list is expected to keep both rows.
        waitFor { server.log().any { it.startsWith("DELETE /users/" + user.id + "/contact-methods -> 400") } && rows.adapter!!.itemCount == 2 }
    }

    // ------------------------------------------------------------------ orders

    private fun plaidAccount(mask: String): com.zenretix.sdk.api.bankaccounts.BTBankAccountData {
        // Links a Plaid account and takes the last account the server lists as the new one.
        val bank = com.zenretix.sdk.api.bankaccounts.BTBankAccount()
        TestBackend.await(bank.plaidLogin(app, user.id, user.authToken,
            hashMapOf("public_token" to "public-sandbox-$mask", "account_id" to "acc-$mask", "account_mask" to mask, "institution_name" to "First Example Bank")))
        val account = TestBackend.await(bank.getBankAccounts(app, user.id, null, user.authToken)).last()
        // Saves the billing address; the account returned is the copy fetched before this save.
        TestBackend.await(bank.saveBillingAddress(app, user.id, account.id, user.authToken,
            mapOf("first_name" to "Riley", "last_name" to "Demo", "address_line_1" to "1 Main St", "address_postal_code" to "97477")))
        return account
    }

    @Test
    fun aFailedBankPaymentIsRetriedWithAnotherAccountFromTheOrderDetails() {
        AppDriver.logIn()
        // A gift paid with this account, which is then unlinked and followed by a second account,
        // so the order's payment is retried with the second one.
        val poor = plaidAccount("0000")
        TestBackend.await(com.zenretix.sdk.api.orders.BTOrder().createGift(app, user.id, "+15550100001", "Riley", "1", "", null, null, "private",
            10f, null, poor.id, false, false, "", false, "", "", null, user.authToken))
        TestBackend.await(com.zenretix.sdk.api.bankaccounts.BTBankAccount().unlinkBankAccount(app, user.id, poor.id, user.authToken))
        plaidAccount("1111")
        // Fetches the member again before the profile opens.
        me()

        val profile = profileTab()
        tapRow(profile.requireView().findViewById(R.id.listView), app.getString(R.string.title_order_history))
        val history = follow<BTOrderHistoryActivity>()
        val rows = history.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.orderHistoryRecyclerView)
        // The history shows exactly one order.
        waitFor { rows.adapter!!.itemCount == 1 && rows.findViewHolderForAdapterPosition(0) != null }
        AppDriver.press(rows.findViewHolderForAdapterPosition(0)!!.itemView)
        val details = follow<com.zenretix.zenretix.main.userprofile.orderhistory.BTOrderDetailsActivity>()
        // The order's details offer a retry.
        assertEquals(View.VISIBLE, details.findViewById<View>(R.id.retryPaymentView).visibility)
        // The PayPal fee and the changed-cards headings show only with what they head.
        assertTrue(shown(details).none { it in listOf("Processing fee", "Current amount", "Current brand") })

        // Retry, then OK on the prompt, then confirm in the next dialog.
        tap(details.findViewById(R.id.retryPaymentButton))
        tapInDialog(R.id.okButton)
        AppDriver.tap(ShadowDialog.getLatestDialog().findViewById<BTButton>(R.id.confirmButton))
        // Waits for the retry request to be answered, whatever its status, then for the success
        // dialog.
        waitFor { server.log().any { it.contains("/retry-payment -> ") } }
        waitFor { texts(ShadowDialog.getLatestDialog().window!!.decorView).contains("Success!") }

        // The order is delivered after the retry.
        val order = TestBackend.await(com.zenretix.sdk.api.orders.BTHistoricalOrder().getOrdersFor(app, user.id, user.authToken)).single()
        assertEquals("delivered", order.status)
    }

    // ------------------------------------------------------------------ perks

    @Test
    fun joiningPerksGoesToAddAPaymentMethodAndALinkedAccountMakesAMember() {
        AppDriver.logIn()
        val profile = profileTab()
        AppDriver.press(profile.requireView().findViewById<View>(R.id.zenretixPerksButton))
        val perks = follow<BTZenretixPerksActivity>()
        // Not a member yet, so the join view shows.
        assertEquals(View.VISIBLE, perks.findViewById<View>(R.id.joinView).visibility)
        val pages = perks.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.joinPagesRecyclerView)
        waitFor { pages.findViewHolderForAdapterPosition(0) != null }
        // Continue on the first join page leads to adding a payment method.
        tap((pages.findViewHolderForAdapterPosition(0) as com.zenretix.zenretix.main.userprofile.bitmoperks.BTZenretixPerksJoinRecyclerViewHolder).continueButton)
        val add = follow<com.zenretix.zenretix.main.userprofile.paymentmethods.BTAddPaymentMethodActivity>()
        // Waits for the link token to reach the web view's URL before the handoff is sent.
        waitFor { add.plaidLinkWebview!!.url.orEmpty().contains("token=link-sandbox-") }
        // What the Plaid page sends when the member has logged in to the bank and picked an account
        add.plaidLinkWebview!!.webViewClient.shouldOverrideUrlLoading(add.plaidLinkWebview!!,
            "plaidlink://connected?public_token=public-sandbox-22&account_id=acc-22&account_name=Checking&account_mask=2222&institution_name=First%20Example%20Bank&event_name=HANDOFF")

        waitFor { add.isFinishing }
        // The profile tab, still held from before, is expected to show the member view once the
        // account is linked.
        val memberView = profile.requireView().findViewById<View>(R.id.zenretixPerksMemberView)
        waitFor { memberView.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, memberView.visibility)
        // A newly opened perks screen shows the member view.
        val member = AppDriver.open(BTZenretixPerksActivity::class.java)
        assertEquals(View.VISIBLE, member.findViewById<View>(R.id.memberView).visibility)
    }

    @Test
    fun pointsEarnedByAGiftShowOnTheTabs() {
        AppDriver.logIn()
        TestBackend.await(com.zenretix.sdk.api.orders.BTOrder().createGift(app, user.id, "+15550100001", "Riley", "1", "", null, null, "private",
            10f, null, null, false, false, "", true, "b2s=", "", null, user.authToken))
        me()
        val main = AppDriver.open(BTMainViewActivity::class.java, Intent(app, BTMainViewActivity::class.java).putExtra("sessionValid", true))
        // The tabs' points text is expected to read 20 pts after the gift.
        waitFor { main.findViewById<android.widget.TextView>(R.id.pointsTextView).text.toString() == "20 pts" }
    }

    // ------------------------------------------------------------------ NPS

    private fun npsPrompt(): BTMainViewActivity {
        // The deepLinkAction extra makes the tabs show the NPS prompt.
        val main = AppDriver.open(BTMainViewActivity::class.java, Intent(app, BTMainViewActivity::class.java)
            .putExtra("sessionValid", true).putExtra("deepLinkAction", "goToNPSPrompt"))
        // Ready once the latest dialog holds the rating button; the ?. allows for no dialog yet.
        waitFor { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.btnRating3) != null }
        return main
    }

    @Test
    fun aLowNpsScoreAndItsFeedbackAreSavedOnTheServer() {
        AppDriver.logIn()
        npsPrompt()
        // A rating of 3, then OK, which leads to a feedback dialog.
        AppDriver.press(ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnRating3))
        tapInDialog(R.id.okButton)
        waitFor { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.txtFeedback) != null }
        ShadowDialog.getLatestDialog().findViewById<android.widget.EditText>(R.id.txtFeedback).setText("More brands, please")
        tapInDialog(R.id.okButton)

        // Expects two successful NPS request lines, one after each OK.
        waitFor { server.log().count { it.contains("/user-nps-request/") && it.endsWith("-> 200") } == 2 }
        assertEquals("scored", me().nps_status)
    }

    @Test
    fun aCancelledNpsPromptIsMarkedOnTheServer() {
        AppDriver.logIn()
        npsPrompt()
        // Cancel alone leads to one successful NPS request.
        tapInDialog(R.id.cancelButton)

        waitFor { server.log().any { it.contains("/user-nps-request/") && it.endsWith("-> 200") } }
        assertEquals("cancelled", me().nps_status)
    }

    // ------------------------------------------------------------------ profile picture from the gallery

    /** The device's picture library: one picture (a 600x400 image) under MediaStore's images. */
    class Gallery : android.content.ContentProvider() {
        override fun onCreate() = true
        /**
         * A null projection falls back to _id alone.
         */
        override fun query(uri: android.net.Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): android.database.Cursor {
            val columns = projection ?: arrayOf("_id")
            val cursor = android.database.MatrixCursor(columns)
            // Returns one row unless _data is requested, in which case it returns none; _id is 1
            // and every other column holds the same fixed value.
            if ("_data" !in columns) cursor.addRow(columns.map { if (it == "_id") "1" else "1700000000" }.toTypedArray())
            return cursor
        }
        /**
         * Each open writes a new picture file and opens it read-only.
         */
        override fun openFile(uri: android.net.Uri, mode: String): android.os.ParcelFileDescriptor =
            android.os.ParcelFileDescriptor.open(picture(), android.os.ParcelFileDescriptor.MODE_READ_ONLY)
        override fun getType(uri: android.net.Uri) = "image/png"
        /**
         * Writes change nothing: insert returns null, and delete and update report 0 rows.
         */
        override fun insert(uri: android.net.Uri, values: android.content.ContentValues?) = null
        override fun delete(uri: android.net.Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: android.net.Uri, values: android.content.ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    @Test
    fun aGalleryPictureIsCroppedToASquareAndUploaded() {
        AppDriver.logIn()
        Robolectric.setupContentProvider(Gallery::class.java, "media")
        // The stream for the one image URI is also a new picture file.
        shadowOf(app.contentResolver).registerInputStreamSupplier(android.net.Uri.parse("content://media/external/images/media/1")) { picture().inputStream() }
        // Storage permissions are granted before the picture screen opens.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val edit = AppDriver.open(com.zenretix.zenretix.main.userprofile.myinformation.BTEditProfilePictureActivity::class.java)
        val crop = edit.findViewById<android.widget.ImageView>(R.id.cropView)
        // Save is visible from the start, even before the crop view has its image.
        assertEquals(View.VISIBLE, edit.findViewById<View>(R.id.saveButton).visibility)
        waitFor { crop.drawable != null }

        AppDriver.press(edit.findViewById<View>(R.id.saveButton))
        waitFor { edit.isFinishing }

        val url = me().profileImageURL
        // Downloads the uploaded picture from its URL and decodes it.
        val png = java.net.URL(url).openStream().use { android.graphics.BitmapFactory.decodeStream(it) }
        // The 600x400 source comes back as a 500x500 square.
        assertEquals(listOf(500, 500), listOf(png.width, png.height))
    }
}

/** A 600x400 picture as the device's gallery holds it. */
private fun picture(): java.io.File {
    // Each call creates a new temporary file.
    val file = java.io.File.createTempFile("picture", ".png")
    // A 600x400 ARGB_8888 bitmap filled with a single color.
    val bitmap = android.graphics.Bitmap.createBitmap(600, 400, android.graphics.Bitmap.Config.ARGB_8888)
    bitmap.eraseColor(android.graphics.Color.rgb(11, 128, 135))
    // Written as PNG and closed by use before the file is returned.
    file.outputStream().use { bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
    return file
}
