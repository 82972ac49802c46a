/*
 * Drives the app's sign-up, log-in, password reset, single sign-on, gift referral and admin flows
 * under Robolectric, against a stub backend started for each test and stopped after it. Tests tap
 * and type on real activities, and follow waits for the next activity the app starts. Each test
 * then checks the stored session, the texts on screen and the stub server's log. A lifecycle
 * callback records created activities, so a test can reach the tab screen that lies beneath the
 * authentication screen. Google and Facebook sign-in are replaced by handing the screen the result
 * their activities would return.
 */
package com.zenretix.zenretix.authentication

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.os.Parcelable
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.RadioButton
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry
import com.facebook.AccessToken
import com.facebook.AccessTokenSource
import com.facebook.FacebookSdk
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.Scope
import com.google.android.gms.common.api.Status
import com.zenretix.TestBackend
import com.zenretix.sdk.api.users.BTUser
import com.zenretix.sdk.datastore.BTUserDataStore
import com.zenretix.stubserver.StubServer
import com.zenretix.zenretix.AppDriver
import com.zenretix.zenretix.AppDriver.app
import com.zenretix.zenretix.AppDriver.tap
import com.zenretix.zenretix.AppDriver.texts
import com.zenretix.zenretix.AppDriver.type
import com.zenretix.zenretix.R
import com.zenretix.zenretix.authentication.login.BTLoginActivity
import com.zenretix.zenretix.authentication.login.BTLoginForgotPasswordActivity
import com.zenretix.zenretix.authentication.login.BTLoginNewPasswordActivity
import com.zenretix.zenretix.authentication.login.BTLoginResetPassword2FAActivity
import com.zenretix.zenretix.authentication.signup.BTSignUp2FAActivity
import com.zenretix.zenretix.authentication.signup.BTSignUpBirthdayActivity
import com.zenretix.zenretix.authentication.signup.BTSignUpCreatePasswordActivity
import com.zenretix.zenretix.authentication.signup.BTSignUpCreateUsernameActivity
import com.zenretix.zenretix.authentication.signup.BTSignUpPhoneNumberActivity
import com.zenretix.zenretix.authentication.signup.BTSignUpReferralActivity
import com.zenretix.zenretix.authentication.signup.BTSignUpSSONameAndEmailActivity
import com.zenretix.zenretix.authentication.signup.BTSignupPhoneNumberZipActivity
import com.zenretix.zenretix.btcomponents.BTButton
import com.zenretix.zenretix.btcomponents.BTSingleDigitTextEntryControl
import com.zenretix.zenretix.btcomponents.BTUnderlinedTextEntryControl
import com.zenretix.zenretix.main.BTMainViewActivity
import com.zenretix.zenretix.main.userprofile.BTUserProfileView
import com.zenretix.zenretix.main.userprofile.bitmoperks.BTZenretixPerksActivity
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URI
import java.net.URL
import java.net.URLConnection
import java.net.URLStreamHandler
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.time.Duration
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class AuthenticationTest {
    private lateinit var server: StubServer
    /**
     * Activities created since setUp, in creation order. main() searches this list for the tab
     * screen, because authScreen hands back only the last screen shown.
     */
    private val created = mutableListOf<Activity>()
    /**
     * Only the creation callback records anything. The interface requires the others, and they are
     * left empty.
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
        // Registered before any screen is launched, so the tab screen created on the way to the
        // authentication screen is captured.
        app.registerActivityLifecycleCallbacks(tracker)
    }

    @After
    fun tearDown() {
        server.stop()
    }


    // ------------------------------------------------------------------ helpers

    /** Lets time pass on the main looper (spinner animations, posted delays) while the server answers. */
    private fun settle(millis: Long = 2000) {
        // Real time bounds the loop. Each pass moves the main looper's clock 100 ms and sleeps 10
        // ms, so the default 2000 ms gives at most about 200 passes and moves the looper clock up
        // to about 20 seconds. Meanwhile the server's threads get real time to answer.
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
    }

    /** Waits, letting animations run, for the activity the app starts next, and opens it. */
    private inline fun <reified T : Activity> follow(): T {
        // Gives up after 20 seconds of real time. The type check below then reports whatever was
        // started, or null.
        val end = System.currentTimeMillis() + 20_000
        while (shadowOf(app).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
        val next = AppDriver.next(0)
        // T is reified, so a caller can leave it out where the return type fixes it, as
        // signUpPhone does.
        assertTrue("expected ${T::class.java.simpleName}, got ${next?.javaClass?.simpleName}", next is T)
        return next as T
    }

    /**
     * Gathers every text under the window's root view. Tests use its toString as the failure
     * message.
     */
    private fun shown(activity: Activity) = texts(activity.window.decorView)

    private fun authScreen(): BTAuthenticationActivity =
        AppDriver.launchUntil(BTAuthenticationActivity::class.java).last() as BTAuthenticationActivity

    /**
     * Throws NoSuchElementException if no tab screen has been created in this test.
     */
    private fun main() = created.first { it is BTMainViewActivity } as BTMainViewActivity

    private fun tapDialogButton(id: Int) {
        // Acts on the most recently shown dialog, so call it only after that dialog is up.
        AppDriver.press(ShadowDialog.getLatestDialog().findViewById<Button>(id))
    }

    // ------------------------------------------------------------------ sign up

    /** Sign-up screens up to the 2FA code (the code the server "sent"). */
    private fun signUpPhone(phone: BTSignUpPhoneNumberActivity, digits: String): BTSignUp2FAActivity {
        type(phone.findViewById(R.id.phoneNumberTextEntry), digits)
        tap(phone.findViewById(R.id.nextBTButton))
        // follow gets BTSignUp2FAActivity from this method's return type.
        return follow()
    }

    /** Sign-up from the authentication screen up to the names: the number and its code, the zip, the e-mail and password. */
    private fun signUpToNames(auth: Activity, digits: String, email: String, password: String): BTSignUpCreateUsernameActivity {
        tap(auth.findViewById(R.id.signUpButton))
        // The sign-up button leads to the phone screen, whose type follow takes from signUpPhone's
        // parameter.
        return codeToNames(signUpPhone(follow(), digits), digits, email, password)
    }

    /** Sign-up from the code sent to the number up to the names: the code, the zip, the e-mail and password. */
    private fun codeToNames(twoFa: BTSignUp2FAActivity, digits: String, email: String, password: String): BTSignUpCreateUsernameActivity {
        // The server keys codes by the number with +1 in front. No button is tapped after the
        // code: the zip screen is awaited as soon as the code is typed.
        type(twoFa.findViewById(R.id.twoFactorTextEntry), TestBackend.lastCode(server, "+1$digits"))
        val zip = follow<BTSignupPhoneNumberZipActivity>()
        type(zip.findViewById(R.id.zipTextEntry), "10001")
        tap(zip.findViewById(R.id.nextButton))
        val passwordScreen = follow<BTSignUpCreatePasswordActivity>()
        type(passwordScreen.findViewById(R.id.emailTextEntry), email)
        type(passwordScreen.findViewById(R.id.passwordTextEntry), password)
        tap(passwordScreen.findViewById(R.id.nextBTButton))
        // The return type makes follow wait for the names screen.
        return follow()
    }

    @Test
    fun signUpByPhoneLogsTheNewMemberIn() {
        val auth = authScreen()
        val names = signUpToNames(auth, "5550100777", "ada@mail.example", "strong-pass-1")
        type(names.findViewById(R.id.firstNameTextEntry), "Ada")
        type(names.findViewById(R.id.lastNameTextEntry), "Lovelace")
        tap(names.findViewById(R.id.doneBTButton))

        val birthday = follow<BTSignUpBirthdayActivity>()
        // setText puts the eight digits straight into the field. Month 07, day 04 and year 1990
        // are stored as 1990-7-4: year first, without leading zeros.
        birthday.findViewById<EditText>(R.id.birthdayTextEntry).setText("07041990")
        tap(birthday.findViewById(R.id.nextButton))

        follow<BTZenretixPerksActivity>()
        settle()
        assertTrue(BTUserDataStore(app).isAuthUser())
        // Completing sign-up must finish the authentication screen, which uncovers the tabs that
        // greet the new first name.
        assertTrue(auth.isFinishing)
        assertTrue(shown(main()).toString(), shown(main()).contains("Hi Ada"))
        assertEquals("1990-7-4", BTUserDataStore(app).birthday)
        // The server log names the account adalovelace, the typed first and last names in lower
        // case run together.
        assertTrue(server.log().any { it.contains("(adalovelace) registered with +15550100777") })
        // A fresh SDK login with the new number and password is awaited, which shows the account
        // exists on the server with that password.
        TestBackend.await(BTUser().loginUser(app, "5550100777", "strong-pass-1", null))
    }

    @Test
    fun signUpStopsOnAWrongCodeAWeakPasswordAndATakenEmail() {
        tap(authScreen().findViewById(R.id.signUpButton))
        val twoFa = signUpPhone(follow(), "5550100778")
        val code = TestBackend.lastCode(server, "+15550100778")

        // Typing 22222 when the real code is 11111, and 11111 otherwise, makes the typed code
        // differ from the sent one in every case.
        type(twoFa.findViewById(R.id.twoFactorTextEntry), if (code == "11111") "22222" else "11111")
        settle()
        assertTrue(shown(twoFa).toString(), shown(twoFa).contains("That code is incorrect or has expired. Please try again."))
        // No screen may start after a wrong code. The same screen then takes the right code.
        assertNull(shadowOf(app).peekNextStartedActivity())

        type(twoFa.findViewById(R.id.twoFactorTextEntry), code)
        val zip = follow<BTSignupPhoneNumberZipActivity>()
        type(zip.findViewById(R.id.zipTextEntry), "10001")
        tap(zip.findViewById(R.id.nextButton))

        val password = follow<BTSignUpCreatePasswordActivity>()
        val next = password.findViewById<BTButton>(R.id.nextBTButton)
        // This e-mail belongs to the demo member, so the server refuses it once the password is
        // long enough.
        type(password.findViewById(R.id.emailTextEntry), "riley@demo.example")
        type(password.findViewById(R.id.passwordTextEntry), "abc12")
        // Five characters leave the next button disabled. Six, as typed below, let it be tapped.
        assertFalse(next.button.isEnabled)

        type(password.findViewById(R.id.passwordTextEntry), "abc123")
        tap(next)
        settle()
        assertTrue(shown(password).toString(), shown(password).contains("That email address is already used by another account."))
        assertNull(shadowOf(app).peekNextStartedActivity())
    }

    // ------------------------------------------------------------------ log in / log out

    private fun logInOn(login: BTLoginActivity, password: String) {
        // Always the demo member's number; only the password changes between attempts.
        type(login.findViewById(R.id.phoneNumberTextEntry), "5550100001")
        type(login.findViewById(R.id.passwordTextEntry), password)
        tap(login.findViewById(R.id.loginBTButton))
        settle()
    }

    @Test
    fun logInWithPhoneAndPasswordThenLogOutFromTheProfileTab() {
        val auth = authScreen()
        AppDriver.press(auth.findViewById<View>(R.id.loginButton))
        val login = follow<BTLoginActivity>()

        logInOn(login, "wrong-pass-1")
        assertTrue(shown(login).toString(), shown(login).contains("The phone number or password you entered is incorrect."))
        assertFalse(BTUserDataStore(app).isAuthUser())

        logInOn(login, "demo-pass-1")
        // The right password finishes both the login screen and the authentication screen,
        // uncovering the tabs, which greet the demo member.
        assertTrue(login.isFinishing)
        assertTrue(auth.isFinishing)
        assertTrue(BTUserDataStore(app).isAuthUser())
        val main = main()
        assertTrue(shown(main).toString(), shown(main).contains("Hi Riley"))

        AppDriver.press(main.findViewById<View>(R.id.navAccountButton))
        settle(500)
        val profile = main.supportFragmentManager.fragments.first { it is BTUserProfileView }
        val list = profile.requireView().findViewById<ListView>(R.id.listView)
        // Each row's view is built through the adapter, and its texts are checked for the logout
        // title. This gives the position of the logout row.
        val logout = (0 until list.adapter.count).first { texts(list.adapter.getView(it, null, list)).contains(main.getString(R.string.title_logout)) }
        // Runs the list's item click handler for that position, with a null view and id 0, as a
        // tap on the row would.
        list.performItemClick(null, logout, 0)
        // Logging out asks for confirmation in a dialog first.
        tapDialogButton(R.id.okButton)

        follow<BTAuthenticationActivity>()
        settle(1000)
        assertFalse(BTUserDataStore(app).isAuthUser())
        // The demo member's id on the stub server is 1001. The session delete must have answered
        // 200.
        assertTrue(server.log().any { it.contains("DELETE /users/1001/session -> 200") })
    }

    // ------------------------------------------------------------------ forgot password

    private fun typeCode(entry: BTSingleDigitTextEntryControl, code: String) {
        // Each of the five boxes gets one character of the code. A code shorter than five
        // characters throws StringIndexOutOfBoundsException.
        listOf(entry.digitEditText1, entry.digitEditText2, entry.digitEditText3, entry.digitEditText4, entry.digitEditText5)
            .forEachIndexed { i, field -> field!!.text.append(code[i]) } // keys go into the box's own text, as a keyboard types
        TestBackend.pumpUntil { true }
    }

    @Test
    fun forgotPasswordSetsANewPasswordAndLogsIn() {
        val auth = authScreen()
        AppDriver.press(auth.findViewById<View>(R.id.loginButton))
        val login = follow<BTLoginActivity>()
        type(login.findViewById(R.id.phoneNumberTextEntry), "5550100001")
        AppDriver.press(login.findViewById<View>(R.id.forgotPasswordButton))

        val forgot = follow<BTLoginForgotPasswordActivity>()
        // No number is typed on this screen, so the one typed on the login screen must reach it.
        tap(forgot.findViewById(R.id.nextBTButton))

        val reset2fa = follow<BTLoginResetPassword2FAActivity>()
        // The reset screen takes the code in five single-digit boxes, so it goes in through
        // typeCode rather than type.
        typeCode(reset2fa.findViewById(R.id.twoFactorSingleDigitTextEntry), TestBackend.lastCode(server, "+15550100001"))

        val newPassword = follow<BTLoginNewPasswordActivity>()
        type(newPassword.findViewById(R.id.passwordTextEntry), "brand-new-pass")
        tap(newPassword.findViewById(R.id.loginBTButton))
        settle()

        assertTrue(BTUserDataStore(app).isAuthUser())
        // Once the new password logs in, every screen of the reset flow finishes, the
        // authentication screen included.
        assertTrue(listOf(auth, login, forgot, reset2fa, newPassword).all { it.isFinishing })
        // The old password must now fail to log in.
        TestBackend.awaitError(BTUser().loginUser(app, "5550100001", "demo-pass-1", null))
    }

    @Test
    fun aWrongResetCodeShowsTheVerificationError() {
        // Opened directly, with no login screen before it, so the number is typed here.
        val forgot = AppDriver.open(BTLoginForgotPasswordActivity::class.java)
        type(forgot.findViewById(R.id.phoneNumberTextEntry), "5550100001")
        tap(forgot.findViewById(R.id.nextBTButton))
        val reset2fa = follow<BTLoginResetPassword2FAActivity>()
        val code = TestBackend.lastCode(server, "+15550100001")

        // Same choice as in sign-up: the typed code never matches the one sent.
        typeCode(reset2fa.findViewById(R.id.twoFactorSingleDigitTextEntry), if (code == "11111") "22222" else "11111")
        settle()

        assertTrue(shown(reset2fa).toString(), shown(reset2fa).contains(reset2fa.getString(R.string.verification_code_error)))
        assertNull(shadowOf(app).peekNextStartedActivity())
    }

    // ------------------------------------------------------------------ single sign-on

    /** What Google's sign-in activity hands back for a signed-in account. */
    private fun googleResult(userId: String, email: String, given: String, family: String): Intent {
        val account = GoogleSignInAccount.zaa(userId, "google-id-token-$userId", email, "$given $family", given, family,
            null, Long.MAX_VALUE / 2000, "obf-$userId", emptySet<Scope>())
        return Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS)
    }

    /** Taps the Google button and returns to the screen what the sign-in activity would. */
    private fun signInWithGoogle(screen: Activity, result: Intent) {
        tap(screen.findViewById(R.id.googleButton))
        // The screen must have started Google's sign-in for a result, with request code 1.
        val request = shadowOf(screen).nextStartedActivityForResult
        assertEquals(1, request.requestCode)
        // The same start is also queued on the application. Dropping it keeps follow from taking
        // the sign-in activity for the app's next screen.
        while (shadowOf(app).peekNextStartedActivity()?.component == request.intent.component) shadowOf(app).nextStartedActivity
        // Delivers RESULT_OK and the prepared intent to the screen, as the sign-in activity's
        // answer.
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, result)
    }

    @Test
    fun googleSignOnForANewPersonSignsUpWithoutAPassword() {
        val auth = authScreen()
        signInWithGoogle(auth, googleResult("g-100", "grace@mail.example", "Grace", "Hopper"))

        val phone = follow<BTSignUpPhoneNumberActivity>()
        // The phone screen greets the person by the Google given name.
        assertTrue(shown(phone).toString(), shown(phone).any { it.startsWith("Hi Grace") })
        val twoFa = signUpPhone(phone, "5550100779")
        type(twoFa.findViewById(R.id.twoFactorTextEntry), TestBackend.lastCode(server, "+15550100779"))

        // The order differs from phone sign-up. After the code come the name and e-mail, prefilled
        // from Google. The birthday follows and is skipped, and only then the zip.
        val nameAndEmail = follow<BTSignUpSSONameAndEmailActivity>()
        assertEquals("grace@mail.example", nameAndEmail.findViewById<BTUnderlinedTextEntryControl>(R.id.emailTextEntry).textString)
        tap(nameAndEmail.findViewById(R.id.nextBTButton))

        AppDriver.press(follow<BTSignUpBirthdayActivity>().findViewById<View>(R.id.skipButton))
        val zip = follow<BTSignupPhoneNumberZipActivity>()
        type(zip.findViewById(R.id.zipTextEntry), "10001")
        tap(zip.findViewById(R.id.nextButton))

        follow<BTZenretixPerksActivity>()
        settle()
        assertTrue(BTUserDataStore(app).isAuthUser())
        assertTrue(server.log().any { it.contains("(gracehopper) registered with +15550100779") })
    }

    @Test
    fun googleSignOnWithAMembersEmailVerifiesThePasswordAndLinksTheAccount() {
        val auth = authScreen()
        val result = googleResult("g-200", "riley@demo.example", "Riley", "Demo")
        signInWithGoogle(auth, result)

        // The Google e-mail is the demo member's, so instead of signing up, the app asks for that
        // member's password.
        val verify = follow<BTSingleSignOnVerifyAccountActivity>()
        assertTrue(shown(verify).toString(), shown(verify).any { it.startsWith("You already have an account with riley@demo.example") })
        type(verify.findViewById(R.id.passwordTextEntry), "demo-pass-1")
        tap(verify.findViewById(R.id.loginBTButton))
        settle()

        assertTrue(BTUserDataStore(app).isAuthUser())
        assertTrue(verify.isFinishing && auth.isFinishing)
        BTUserDataStore(app).removeAllData()
        // With local data cleared, the same Google result on a fresh authentication screen logs in
        // without a password. This shows the Google account is now linked.
        signInWithGoogle(AppDriver.open(BTAuthenticationActivity::class.java), result)
        settle()
        assertTrue(BTUserDataStore(app).isAuthUser())
    }

    @Test
    fun facebookSignOnWithAPhoneInUseLinksTheAccountAfterLogIn() {
        val auth = authScreen()
        // A token for Facebook user fb-300, valid for one hour (3,600,000 ms) from now.
        val token = AccessToken("fb-token-300", "YOUR_FACEBOOK_APP_ID", "fb-300", listOf("public_profile", "email"), null, null,
            AccessTokenSource.FACEBOOK_APPLICATION_WEB, Date(System.currentTimeMillis() + 3_600_000), null, null)
        signInWithFacebook(auth, token)

        val phone = follow<BTSignUpPhoneNumberActivity>()
        // The first name Facebook's look-up gave is the one the server greets with.
        assertEquals("Hi Ada\n\nLet's verify your phone number.", phone.findViewById<TextView>(R.id.messageTextView).text.toString())
        // The demo member's number is already in use, so the app turns to the login screen with
        // this number formatted and filled in.
        type(phone.findViewById(R.id.phoneNumberTextEntry), "5550100001")
        tap(phone.findViewById(R.id.nextBTButton))

        val login = follow<BTLoginActivity>()
        assertEquals("+1 (555) 010-0001", login.findViewById<BTUnderlinedTextEntryControl>(R.id.phoneNumberTextEntry).textString)
        type(login.findViewById(R.id.passwordTextEntry), "demo-pass-1")
        tap(login.findViewById(R.id.loginBTButton))
        settle()

        assertTrue(BTUserDataStore(app).isAuthUser())
        // Logging in after the Facebook sign-on links it to member 1001 on the server.
        assertTrue(server.log().any { it.contains("POST /users/1001/single-sign-on -> 200") })
        // The Facebook token alone now logs in through the SDK's single sign-on call.
        TestBackend.await(BTUser().loginUserSSO(app, JSONObject().put("single_sign_on_service_type", "facebook")
            .put("single_sign_on_token", "fb-token-300").put("single_sign_on_extra_data", JSONObject().put("userId", "fb-300")), null))
    }

    /**
     * Taps the Facebook button and returns to the screen what Facebook's login activity would: the signed-in token.
     * Facebook's Graph API can't be reached here: its "me" look-up answers with the first name Ada, and its other calls fail.
     */
    private fun signInWithFacebook(screen: Activity, token: AccessToken) {
        // Made before the factory below is installed, so this URL keeps the JDK's own https
        // handler. The factory is installed once per JVM and closes over the URL from that first
        // call. URLs for other hosts are resolved against it and so get that default handler.
        val https = URL("https://graph.facebook.com/")
        try {
            // Only https gets the custom handler; returning null leaves other protocols to the
            // JDK.
            URL.setURLStreamHandlerFactory { protocol -> if (protocol != "https") null else object : URLStreamHandler() {
                override fun getDefaultPort() = 443
                override fun openConnection(u: URL): URLConnection = when {
                    !u.host.endsWith("facebook.com") -> URL(https, u.toExternalForm()).openConnection()
                    // The Graph "me" look-up is answered in memory with id fb-300 and first name
                    // Ada, which the phone screen then greets with.
                    u.path.endsWith("/me") -> object : HttpURLConnection(u) {
                        override fun connect() {}
                        override fun disconnect() {}
                        override fun usingProxy() = false
                        override fun getResponseCode() = 200
                        override fun getInputStream() = JSONObject().put("id", "fb-300").put("first_name", "Ada").toString().byteInputStream()
                    }
                    else -> throw IOException("Facebook can't be reached here")
                }
            } }
        } catch (alreadySet: Error) { } // once for the JVM
        val executor = FacebookSdk.getExecutor()
        // The SDK's background tasks run on the calling thread, so the look-up finishes while the
        // button and the result are handled. The saved executor is put back at the end.
        FacebookSdk.setExecutor { it.run() }
        tap(screen.findViewById(R.id.facebookButton))
        val started = shadowOf(screen).nextStartedActivityForResult
        // The SDK's login activity must be the one started for a result.
        assertEquals("com.facebook.FacebookActivity", started.intent.component!!.className)
        // Drops the application's queued copy of that start, for the same reason as with Google.
        while (shadowOf(app).peekNextStartedActivity()?.component == started.intent.component) shadowOf(app).nextStartedActivity
        // The login request the SDK put into the intent is read back, so the token result can be
        // built for that exact request.
        val request = started.intent.getBundleExtra("com.facebook.LoginFragment:Request")!!.getParcelable<Parcelable>("request")
        // The SDK's non-public Result.createTokenResult, reached by reflection, turns the request
        // and token into the result its login activity would return.
        val result = Class.forName("com.facebook.login.LoginClient\$Result")
            .getDeclaredMethod("createTokenResult", request!!.javaClass, AccessToken::class.java).apply { isAccessible = true }
            .invoke(null, request, token) as Parcelable
        // Handed back under the key from which the SDK's login fragment reads its result.
        shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, Intent().putExtra("com.facebook.LoginFragment:Result", result))
        TestBackend.pumpUntil { true }
        FacebookSdk.setExecutor(executor)
    }

    // ------------------------------------------------------------------ referral / shell user

    /** The demo member sends a gift to someone not yet a member; returns the shell user's id. */
    private fun sendGift(to: String, toName: String): String {
        val client = HttpClient.newHttpClient()
        // Posts JSON to the stub server on the loopback address and returns the response's result
        // object. The session header is added only when a token is given, and a body without a
        // result object throws.
        fun post(path: String, body: JSONObject, token: String?): JSONObject {
            val request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:${server.port()}$path"))
                .header("Content-Type", "application/json").apply { if (token != null) header("X-Zenretix-User-Auth-Token", token) }
                .POST(HttpRequest.BodyPublishers.ofString(body.toString())).build()
            return JSONObject(client.send(request, HttpResponse.BodyHandlers.ofString()).body()).getJSONObject("result")
        }
        // Logs the demo member in directly, for a session token to place the order with.
        val token = post("/users/login", JSONObject().put("username", "5550100001").put("password", "demo-pass-1"), null).getString("session_auth_token")
        // An order to a number that has no account. The response's to.id is the id of the shell
        // user made for that number.
        val order = post("/orders", JSONObject().put("brand_id", "1").put("amount", 10).put("to", to).put("to_name", toName)
            .put("payment_method_id", "google_pay").put("payment_data_base64", "b2s="), token)
        return order.getJSONObject("to").getString("id")
    }

    @Test
    fun aPendingGiftLeadsTheShellUserThroughSignUp() {
        val shellId = sendGift("(555) 010-0555", "Grace Hopper")
        val auth = authScreen()
        // Hands the tab screen a new intent carrying the shell user's id in the branch extras, as
        // if the app had been opened from a referral.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main(), Intent(app, BTMainViewActivity::class.java)
            .putExtra("branchUserId", shellId).putExtra("branchReferringParams", JSONObject().put("user_id", shellId).toString()))
        // the tabs show the logged-out authentication screen and the received gift, in either order
        val gift = generateSequence { AppDriver.next() }.first { it is BTSignUpReferralActivity } as BTSignUpReferralActivity
        assertTrue(shown(gift).toString(), shown(gift).containsAll(listOf("Riley Demo sent you a gift!", "Bean Street Coffee")))
        tap(gift.findViewById(R.id.signUpButton))

        val phone = follow<BTSignUpPhoneNumberActivity>()
        // The phone number is prefilled, formatted, from the gift's recipient.
        assertEquals("+1 (555) 010-0555", phone.findViewById<BTUnderlinedTextEntryControl>(R.id.phoneNumberTextEntry).textString)
        // the tabs put the authentication screen over themselves once more, beneath the sign-up screens
        while (shadowOf(app).peekNextStartedActivity()?.component?.className == BTAuthenticationActivity::class.java.name) shadowOf(app).nextStartedActivity
        tap(phone.findViewById(R.id.nextBTButton))
        // The code is looked up by the recipient's number without formatting.
        val names = codeToNames(follow(), "5550100555", "grace@mail.example", "strong-pass-2")
        // The first name is prefilled from the name the gift was sent to.
        assertEquals("Grace", names.findViewById<BTUnderlinedTextEntryControl>(R.id.firstNameTextEntry).textString)
        tap(names.findViewById(R.id.doneBTButton))
        AppDriver.press(follow<BTSignUpBirthdayActivity>().findViewById<View>(R.id.skipButton))

        follow<BTZenretixPerksActivity>()
        settle()
        assertTrue(auth.isFinishing)
        // The sign-up keeps the shell user's id instead of creating a new account.
        assertTrue(server.log().any { it.contains("User $shellId (gracehopper) registered with +15550100555") })
    }

    // ------------------------------------------------------------------ admin mode

    @Test
    fun fiveTapsOnTheLogoAndTheAdminPasswordOpenTheAdminDialog() {
        val auth = authScreen()
        val logo = auth.findViewById<View>(R.id.zenretixLogoLayout)
        // Five ACTION_DOWN touches at the logo's corner, with zero event times, open the password
        // dialog.
        repeat(5) { logo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0)) }
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.alertEditText).setText(auth.getString(R.string.admin_password))
        tapDialogButton(R.id.okButton)

        val admin = ShadowDialog.getLatestDialog()
        // The admin dialog opens with QA selected.
        assertTrue(admin.isShowing && admin.findViewById<RadioButton>(R.id.qaRadioButton).isChecked)
        val endpoint = admin.findViewById<TextView>(R.id.endpointTextView)
        // While the zenretix.api.url property is set, the dialog shows its value as the endpoint.
        assertEquals(System.getProperty("zenretix.api.url"), endpoint.text.toString())
        // The property is cleared so the stage choice shows its own address. It is put back in
        // finally, even if the assertion fails.
        val local = System.clearProperty("zenretix.api.url")
        try {
            AppDriver.press(admin.findViewById<View>(R.id.stageRadioButton))
            assertEquals("https://stage-api.rewards.example", endpoint.text.toString())
        } finally {
            System.setProperty("zenretix.api.url", local)
        }
        AppDriver.press(admin.findViewById<View>(R.id.testUsersToggleButton))
        AppDriver.press(admin.findViewById<View>(R.id.logEnabledToggleButton))
        AppDriver.press(admin.findViewById<BTButton>(R.id.closeButton).button)
        settle(500)

        // Closing the dialog keeps the choices: the authentication screen marks test users, and
        // the stage is stored.
        assertEquals(View.VISIBLE, auth.findViewById<View>(R.id.testUsersTextView).visibility)
        assertEquals("stage", BTUserDataStore(app).getAppCurrentStage())
        // a test user's sign-up: "!test" goes with the number and the e-mail, and both pass
        signUpToNames(auth, "5550100780", "lin@mail.example", "strong-pass-3")
        // With test users on, the server log marks both the number and the e-mail as a test
        // user's.
        assertTrue(server.log().any { it.endsWith("started for +15550100780 (test user)") })
        assertTrue(server.log().any { it.endsWith(": e-mail lin@mail.example (test user)") })
        AppDriver.logIn()
        // Robolectric's captured log must hold the token-saved message after logging in.
        assertTrue(ShadowLog.getLogs().any { it.msg == "Auth Token Saved..." })
    }
}
