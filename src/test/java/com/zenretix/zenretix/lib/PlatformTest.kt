/*
 * Calls the app's entry points the way the platform and push services call them, then checks what
 * each one starts, shows, stores or sends to the local test server. Those entry points are the
 * Firebase messaging service, the OneSignal handlers, the deep-link activities, the task-removed
 * service, the connectivity broadcast, the screenshot observer, event tracking and the components
 * screen. Started activities are read with startedActivities, which drains the shadow
 * application's queue. setUp drains it once, and route drains it before opening the handler, so
 * each assertion sees only the starts it caused. Main views opened with openMainView are kept in
 * opened and torn down before the server stops. settle waits until the server has been quiet.
 */
package com.zenretix.zenretix.lib

import android.app.Activity
import android.app.NotificationManager
import android.app.Service
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.provider.MediaStore
import com.google.firebase.messaging.RemoteMessage
import com.onesignal.OSInAppMessageAction
import com.onesignal.OSNotification
import com.onesignal.OSNotificationOpenResult
import com.onesignal.OSNotificationPayload
import com.onesignal.OneSignal
import com.zenretix.TestBackend
import com.zenretix.sdk.datastore.BTPreferences
import com.zenretix.stubserver.StubServer
import com.zenretix.zenretix.AppDriver
import com.zenretix.zenretix.AppDriver.app
import com.zenretix.zenretix.BTAppGlobals
import com.zenretix.zenretix.BTSplashView
import com.zenretix.zenretix.authentication.login.BTLoginResetPassword2FAActivity
import com.zenretix.zenretix.authentication.signup.BTSignUp2FAActivity
import com.zenretix.zenretix.authentication.signup.BTSignUpPhoneNumberActivity
import com.zenretix.zenretix.btcomponents.BTButton
import com.zenretix.zenretix.btcomponents.BTComponentsTestActivity
import com.zenretix.zenretix.lib.deeplink.BTAppDeepLinkActivity
import com.zenretix.zenretix.lib.deeplink.BTAppDeepLinkHandler
import com.zenretix.zenretix.main.BTMainViewActivity
import com.zenretix.zenretix.main.userprofile.myinformation.BTVerifyContactMethodActivity
import com.zenretix.zenretix.R
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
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
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowNetworkInfo
import java.io.ByteArrayOutputStream
import java.io.PrintStream

/** The push, deep-link, service, event-tracking and component-test-screen jobs, started as the platform starts them. */
@RunWith(RobolectricTestRunner::class)
class PlatformTest {
    /**
     * Fresh per test, stopped after the opened activities are taken down.
     */
    private lateinit var server: StubServer
    /**
     * Controllers from openMainView; tearDown takes each through pause, stop and destroy.
     */
    private val opened = mutableListOf<ActivityController<*>>()

    @Before
    fun setUp() {
        server = TestBackend.start()
        // Drains the started-activity queue so starts from earlier setup are not counted by this
        // test.
        startedActivities()
    }

    @After
    fun tearDown() {
        opened.forEach { it.pause().stop().destroy() }
        server.stop()
    }

    // ---- Firebase messaging (BTFirebaseMessagingService, the manifest's MESSAGING_EVENT service)

    @Test
    fun aDataMessageBecomesANotificationWhoseTapOpensTheDeepLinkHandler() {
        // A data-only message: its "message" text becomes the notification, and its "launchUrl" is
        // carried into the tap intent.
        messaging().onMessageReceived(RemoteMessage.Builder("sender@fcm.googleapis.com")
            .addData("message", "Your gift has arrived").addData("launchUrl", "https://zenretix.example/?to=wallet").build())

        // single() fails unless exactly one notification was posted.
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("Your gift has arrived", shadowOf(notification).contentText)
        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals(BTAppDeepLinkHandler::class.java.name, tap.component!!.className)
        assertEquals("https://zenretix.example/?to=wallet", tap.getStringExtra("deep_link_uri"))
        // The notification's PendingIntent must be immutable.
        assertTrue(shadowOf(notification.contentIntent).isImmutable)
    }

    @Test
    fun aNotificationMessageWithALinkIsShownAndOpensTheDeepLinkHandlerAtOnce() {
        // The gcm.n.* keys make this a notification message with a body and a link.
        messaging().onMessageReceived(RemoteMessage.Builder("sender@fcm.googleapis.com")
            .addData("gcm.n.e", "1").addData("gcm.n.body", "Sale today").addData("gcm.n.link", "https://zenretix.example/?to=catalog").build())

        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        // Here the notification itself opens the splash screen, while the deep-link handler is
        // started at once with the link.
        assertEquals(BTSplashView::class.java.name, shadowOf(notification.contentIntent).savedIntent.component!!.className)
        val handler = startedActivities().single()
        assertEquals(BTAppDeepLinkHandler::class.java.name, handler.component!!.className)
        assertEquals("https://zenretix.example/?to=catalog", handler.getStringExtra("deep_link_uri"))
    }

    @Test
    fun aDataMessageWithOnlyACardIdShowsNothingButMakesTheMainViewLookForNewGifts() {
        AppDriver.logIn()
        openMainView()
        settle()
        // Counts the /new-cards requests made so far, after settle has let the main view finish
        // its own start-up calls.
        val asked = server.log().count { it.contains("/new-cards") }

        messaging().onMessageReceived(RemoteMessage.Builder("sender@fcm.googleapis.com").addData("cardId", "c9").build())
        settle()

        // A message with only a cardId posts no notification but causes exactly one more
        // /new-cards request.
        assertEquals(asked + 1, server.log().count { it.contains("/new-cards") })
        assertTrue(shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.isEmpty())
    }

    @Test
    fun aNewTokenIsRegisteredWithTheServer() {
        AppDriver.logIn()
        openMainView()

        messaging().onNewToken("fcm-token-2")

        // Pumps until the new token reaches the server, then checks it was sent as a push
        // registration line.
        TestBackend.pumpUntil { server.log().any { it.contains("firebase fcm-token-2") } }
        assertTrue(server.log().any { it.startsWith("Push registration") && it.contains("firebase fcm-token-2") })
    }

    @Test
    fun anIntercomPushIsHandedOnToIntercom() {
        // The "receiver" value of intercom_sdk marks this message as Intercom's, so the app hands
        // it on instead of showing it.
        messaging().onMessageReceived(RemoteMessage.Builder("sender@fcm.googleapis.com")
            .addData("receiver", "intercom_sdk").addData("intercom_push_type", "notification")
            .addData("conversation_id", "c1").addData("author_name", "Support").addData("message", "Hello there")
            .addData("uri", "https://zenretix.example/?to=account").build())
        // Runs the queued work once so any start the push would cause has been made.
        TestBackend.pumpUntil { true }

        // Nothing opens before the person taps Intercom's notification.
        assertTrue(startedActivities().none { it.component?.className == BTAppDeepLinkHandler::class.java.name })
        // Intercom took it as its push; with the placeholder keys it is not initialised, so it shows nothing.
        assertTrue(ShadowLog.getLogsForTag("Intercom").any { it.msg.startsWith("Push not handled because Intercom is not initialised") })
        assertTrue(shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.isEmpty())
    }

    // ---- OneSignal: the handlers BTApp registers hand launch URLs to the main view

    @Test
    fun theOneSignalHandlersOpenTheLaunchUrlThroughTheDeepLinkHandler() {
        openMainView()
        startedActivities()
        // OneSignal keeps the registered handlers in private fields of its init builder; handler
        // reads one by name through reflection, and its cast to T is unchecked.
        val builder = OneSignal.getCurrentOrNewInitBuilder()
        fun <T> handler(name: String): T = builder.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(builder) as T
        val payload = OSNotificationPayload().apply { launchURL = "https://zenretix.example/?to=wallet" }
        val notification = OSNotification().apply { this.payload = payload }
        // The action's JSONObject constructor is not public, so it is opened through reflection to
        // build an in-app click with a URL.
        val click = OSInAppMessageAction::class.java.getDeclaredConstructor(JSONObject::class.java).apply { isAccessible = true }
            .newInstance(JSONObject().put("id", "m1").put("url", "https://zenretix.example/?to=catalog"))

        // All three handlers are called in turn: opened, received and in-app click.
        handler<OneSignal.NotificationOpenedHandler>("mNotificationOpenedHandler").notificationOpened(OSNotificationOpenResult().apply { this.notification = notification })
        handler<OneSignal.NotificationReceivedHandler>("mNotificationReceivedHandler").notificationReceived(notification)
        handler<OneSignal.InAppMessageClickHandler>("mInAppMessageClickHandler").inAppMessageClicked(click)
        TestBackend.pumpUntil { true }

        // The received notification opens nothing until it is opened.
        assertEquals(listOf("https://zenretix.example/?to=catalog", "https://zenretix.example/?to=wallet"),
            startedActivities().filter { it.component?.className == BTAppDeepLinkHandler::class.java.name }.map { it.getStringExtra("deep_link_uri") }.sorted())
    }

    // ---- Deep links: the manifest's VIEW filter on BTAppDeepLinkActivity

    @Test
    fun aWebLinkIsDispatchedToTheDeepLinkHandler() {
        // Resolving through the package manager checks that the manifest's VIEW filter sends this
        // link to BTAppDeepLinkActivity.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://zenretix.example/?to=account/profile"))
        val target = app.packageManager.resolveActivity(link, 0)!!.activityInfo.name
        assertEquals(BTAppDeepLinkActivity::class.java.name, target)

        AppDriver.open(BTAppDeepLinkActivity::class.java, link.setClassName(app, target))

        val handler = startedActivities().single()
        assertEquals(BTAppDeepLinkHandler::class.java.name, handler.component!!.className)
        // The handler gets the deep-link flag, and the "to" query value is passed on as the "to"
        // extra.
        assertTrue(handler.getBooleanExtra("is_deep_link_flag", false))
        assertEquals("account/profile", handler.getStringExtra("to"))
    }

    @Test
    fun aTokenLinkGoesToTheOne2FAScreenWaiting() {
        val link = "https://zenretix.example/?to=token/abc123"
        // With each 2FA flag set on its own, a token link opens that flag's screen with the part
        // after "token/" as the "token" extra.
        for ((flag, screen) in listOf(
            BTAppDeepLinkHandler.SIGN_UP_2FA_ACTIVE_KEY to BTSignUp2FAActivity::class.java,
            BTAppDeepLinkHandler.FORGOT_PASSWORD_2FA_ACTIVE_KEY to BTLoginResetPassword2FAActivity::class.java,
            BTAppDeepLinkHandler.CONTACT_METHODS_VERIFY_ACTIVE_KEY to BTVerifyContactMethodActivity::class.java)) {
            val started = route(link, flag)
            assertEquals(screen.name, started.component!!.className)
            assertEquals("abc123", started.getStringExtra("token"))
        }
        // With two flags set, or none, the token link goes to the splash screen instead.
        assertEquals(BTSplashView::class.java.name, route(link, BTAppDeepLinkHandler.SIGN_UP_2FA_ACTIVE_KEY, BTAppDeepLinkHandler.FORGOT_PASSWORD_2FA_ACTIVE_KEY).component!!.className)
        assertEquals(BTSplashView::class.java.name, route(link).component!!.className)
    }

    @Test
    fun aLinkActionGoesToTheMainViewOrElseToTheSplash() {
        // Each "to" path maps to an action string in the main view's intent; any value the path
        // carries follows a semicolon.
        for ((to, action) in listOf(
            "account/profile" to "gotoAccountProfile",
            "promo-code/SAVE10" to "goToPromoCodeWithCode;SAVE10",
            "r/ABC" to "ReferredSignUp;ABC",
            "catalog/search/shoes" to "goToCatalogSearchWithKeyword;shoes",
            "catalog/brand/2/for-a-friend" to "gotoStartGiftForFriend;2",
            "wallet/brand/xyz" to "goToWalletWithBrandName;xyz")) {
            val started = route("https://zenretix.example/?to=$to")
            assertEquals(BTMainViewActivity::class.java.name, started.component!!.className)
            assertEquals(action, started.getStringExtra(BTAppDeepLinkHandler.DEEP_LINK_ACTION_KEY))
        }
        // The "r/ABC" link also stores ABC as the sign-up referral code.
        assertEquals("ABC", BTAppGlobals.instance.signUpReferralCode)
        // When the main view is marked active, the intent carries exactly CLEAR_TOP and
        // SINGLE_TOP.
        val toRunningMain = route("https://zenretix.example/?to=wallet", BTAppDeepLinkHandler.MAIN_ACTIVITY_ACTIVE_KEY)
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP, toRunningMain.flags)
        // An unknown path and a link with no "to" both fall back to the splash screen.
        assertEquals(BTSplashView::class.java.name, route("https://zenretix.example/?to=nowhere").component!!.className)
        assertEquals(BTSplashView::class.java.name, route("https://zenretix.example/").component!!.className)
    }

    @Test
    fun aBranchUserLinkHandsTheUserAndParamsToTheMainView() {
        // With the Branch user-id flag set, the handler passes the user id and referring params to
        // the main view unchanged.
        AppDriver.open(BTAppDeepLinkHandler::class.java, Intent(app, BTAppDeepLinkHandler::class.java)
            .putExtra(BTAppDeepLinkHandler.BRANCH_HANDLE_USER_ID_KEY, true).putExtra("referringParams", "{\"u\":\"u7\"}").putExtra("userId", "u7"))

        val started = startedActivities().single()
        assertEquals(BTMainViewActivity::class.java.name, started.component!!.className)
        assertEquals("u7", started.getStringExtra(BTAppDeepLinkHandler.BRANCH_USER_ID_KEY))
        assertEquals("{\"u\":\"u7\"}", started.getStringExtra(BTAppDeepLinkHandler.BRANCH_REFERRING_PARAMS_KEY))
    }

    // ---- Services and receivers

    @Test
    fun theTaskRemovedServiceStartedByTheMainViewClearsTheActiveFlags() {
        AppDriver.logIn()
        openMainView()
        // Drains the started services until the task-removed service started by the main view;
        // first() throws if none was started.
        val intent = generateSequence { shadowOf(app).nextStartedService }.first { it.component!!.className.endsWith(".lib.BTTaskRemovedService") }
        val controller = Robolectric.buildService(Class.forName(intent.component!!.className).asSubclass(Service::class.java), intent).create()
        val prefs = BTPreferences(app)
        // Both active flags are set true so that onTaskRemoved has something to clear.
        listOf("mainActivityActive", "signUp2faActive").forEach { prefs.savePreferencesBool(it, true) }

        // onStartCommand must answer START_REDELIVER_INTENT.
        assertEquals(Service.START_REDELIVER_INTENT, controller.get().onStartCommand(intent, 0, 1))
        controller.get().onTaskRemoved(intent)

        assertFalse(prefs.getPreferencesBool("mainActivityActive", false) || prefs.getPreferencesBool("signUp2faActive", false))
    }

    @Test
    fun theConnectivityReceiverTellsWifiHelperTheWifiState() {
        AppDriver.open(BTSignUpPhoneNumberActivity::class.java)
        val states = mutableListOf<Boolean>()
        // The listener records each state WifiHelper reports; the active network is set to a
        // connected wifi network before the broadcast.
        WifiHelper.setWifiListener(object : WifiHelper.WifiConnectionChange { override fun wifiConnected(connected: Boolean) { states += connected } })
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))

        @Suppress("DEPRECATION") app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        TestBackend.pumpUntil { states.isNotEmpty() }

        // One broadcast must give exactly one report, and that report is true.
        assertEquals(listOf(true), states)
    }

    @Test
    fun aNewScreenshotIsReportedToTheServer() {
        AppDriver.logIn()
        // The images permission is granted and Images is registered under the media authority, so
        // the app's image query reads its one row.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES)
        Robolectric.setupContentProvider(Images::class.java, MediaStore.AUTHORITY)
        AppDriver.open(BTComponentsTestActivity::class.java)

        // A change notice on external images makes the app look up the newest image and report it.
        app.contentResolver.notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null)
        TestBackend.pumpUntil { server.log().any { it.startsWith("Screenshot by") } }

        // The report names BTComponentsTestActivity, the screen open when the change was noticed.
        assertTrue(server.log().any { it.startsWith("Screenshot by") && it.endsWith("of BTComponentsTestActivity") })
        // The several change notifications of one image report it once.
        app.contentResolver.notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null)
        // A second notice for the same image is let run to quiet, and still only one report may be
        // logged.
        settle()
        assertEquals(1, server.log().count { it.startsWith("Screenshot by") })
    }

    // ---- Event tracking

    @Test
    fun aTrackedEventReachesEveryTracker() {
        // Stderr is captured while the two events are tracked and restored in finally, so a
        // failure cannot leave it redirected.
        val errors = ByteArrayOutputStream()
        val stderr = System.err
        System.setErr(PrintStream(errors, true))
        try {
            BTAppGlobals.instance.trackEvent("Home", "Login_Successful")
            BTAppGlobals.instance.trackEvent("Checkout", "Checkout_Successful", JSONObject().put("Amount", 25.5).put("Brand", "2"))
        } finally {
            System.setErr(stderr)
        }

        // No tracker may print to stderr, and both events must reach the GoogleAnalytics log tag.
        assertEquals("", errors.toString())
        val hits = ShadowLog.getLogsForTag("GoogleAnalytics").map { it.msg }
        assertTrue(hits.any { it.contains("Login_Successful") } && hits.any { it.contains("Checkout_Successful") })
    }

    // ---- BTComponentsTestActivity (declared in the manifest, started by nothing in the app)

    @Test
    fun theComponentsTestScreenShowsItsComponents() {
        val screen = AppDriver.open(BTComponentsTestActivity::class.java)

        // Tapping the first button must leave a text starting with "SUCCESS." along with the
        // screen's fixed texts.
        AppDriver.tap(screen.findViewById<BTButton>(R.id.btbutton1))

        val shown = AppDriver.texts(screen.window.decorView)
        assertTrue(shown.toString(), shown.containsAll(listOf("tab button 1", "1234")))
        assertTrue(shown.toString(), shown.any { it.startsWith("SUCCESS.") })
    }

    // ---- helpers

    private fun messaging(): BTFirebaseMessagingService =
        Robolectric.buildService(BTFirebaseMessagingService::class.java, Intent("com.google.firebase.MESSAGING_EVENT")).create().get()

    private fun openMainView(): Activity {
        // Built and set up by hand so the controller can be kept in opened and torn down after the
        // test.
        val controller = Robolectric.buildActivity(BTMainViewActivity::class.java).setup()
        opened += controller
        TestBackend.pumpUntil { true }
        return controller.get()
    }

    /** Runs the main looper until the server has had no request for a moment. */
    private fun settle() {
        // Repeats 300 ms windows of pumping until one window adds no log lines. For example, if
        // the log holds 5 lines and then 7 after a window, another window runs, and the loop stops
        // once it stays at 7.
        do {
            val size = server.log().size
            val until = System.currentTimeMillis() + 300
            TestBackend.pumpUntil { System.currentTimeMillis() > until }
        } while (server.log().size != size)
    }

    /** Opens the deep-link handler as a notification tap does, with the given flow flags set, and returns where it went. */
    private fun route(link: String, vararg flags: String): Intent {
        val prefs = BTPreferences(app)
        // The flags are set in preferences before the handler opens and removed afterwards, so one
        // route call's flags do not carry into the next.
        flags.forEach { prefs.savePreferencesBool(it, true) }
        // Drains earlier starts so that single() below sees only the handler's own start.
        startedActivities()
        // The extras are those a notification tap carries: the link, the deep-link flag and the
        // from-notifications flag.
        AppDriver.open(BTAppDeepLinkHandler::class.java, Intent(app, BTAppDeepLinkHandler::class.java)
            .putExtra("deep_link_uri", link).putExtra("is_deep_link_flag", true).putExtra(BTAppDeepLinkHandler.FROM_NOTIFICATIONS_KEY, true))
        flags.forEach { prefs.removePreferences(it) }
        return startedActivities().single()
    }

    /** The activities started since the last call. */
    private fun startedActivities(): List<Intent> = generateSequence { shadowOf(app).nextStartedActivity }.toList()


    /** The device's image store holding one screenshot taken just now. */
    class Images : ContentProvider() {
        override fun onCreate() = true
        // Returns the same single row for any query: a screenshot's path, its name and a
        // DATE_ADDED of now in seconds.
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?) =
            MatrixCursor(arrayOf(MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED))
                .apply { addRow(arrayOf<Any>("/sdcard/Pictures/Screenshots/Screenshot_1.png", "Screenshot_1.png", System.currentTimeMillis() / 1000)) }
        // Type, insert, delete and update do nothing; the app only queries this provider.
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }
}
