/*
 * Runs the welcome screen that starts Zenretix login, phone-number sign-up, and Facebook or Google
 * single sign-on, and reacts to authentication events posted on the default EventBus. Button
 * handlers in configure open the next activity or start a provider login. Google results return
 * through onActivityResult with request code 1, Facebook results through its callback manager and
 * an AUTHENTICATION_FACEBOOK_SUCCESS event, and both paths end in signOn. signOn sends the
 * provider's request data to BTSingleSignOnRequest and, depending on the error code, opens account
 * verification or phone-number sign-up, or shows a failed state. A hidden five-tap gesture on the
 * logo opens a password dialog that turns on admin mode.
 */
package com.zenretix.zenretix.authentication

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.afollestad.materialdialogs.MaterialDialog
import com.zenretix.zenretix.BTAppGlobals
import com.zenretix.zenretix.BTBaseActivity
import com.zenretix.zenretix.R
import com.zenretix.zenretix.authentication.login.BTLoginActivity
import com.zenretix.zenretix.authentication.signup.BTSignUpPhoneNumberActivity
import com.zenretix.zenretix.authentication.signup.BTSignUpReferralActivity
import com.zenretix.zenretix.btcomponents.BTButton
import com.zenretix.zenretix.databinding.BtAuthenticationActivityBinding
import com.zenretix.zenretix.events.BTAuthenticationEvent
import com.zenretix.zenretix.events.BTCatalogEvent
import com.zenretix.zenretix.events.BTEventAction
import com.zenretix.zenretix.events.BTMainEvent
import com.zenretix.zenretix.events.BTSignUpPhoneNumberEvent
import com.zenretix.zenretix.lib.BTActivityIndicator
import com.zenretix.zenretix.lib.BTAlert
import com.zenretix.zenretix.lib.BTConfetti
import com.zenretix.zenretix.lib.BTUtils
import com.zenretix.zenretix.lib.singlesignon.BTFacebookSingleSignOn
import com.zenretix.zenretix.lib.singlesignon.BTGoogleSingleSignOn
import com.zenretix.zenretix.lib.singlesignon.BTSingleSignOnRequest
import com.zenretix.zenretix.lib.singlesignon.BTSingleSignOnUser
import com.zenretix.zenretix.main.BTMainViewActivity
import com.zenretix.sdk.api.users.BTShellUser
import com.zenretix.sdk.api.users.BTUserData
import com.google.android.gms.auth.api.signin.GoogleSignIn

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * Welcome screen. Presents Sign Up, Login, Facebook and Google options.
 */

class BTAuthenticationActivity : BTBaseActivity(), View.OnTouchListener {

    companion object {
        /**
         * Held in the companion object, so a single value is shared by every instance of this
         * activity.
         */
        var handler: Handler? = null
    }

    /**
     * Assigned in onCreate; every later access uses !!, so views must not be touched before
     * onCreate runs.
     */
    private var binding: BtAuthenticationActivityBinding? = null

    /**
     * Counts ACTION_DOWN presses on the logo layout; on the fifth press it goes back to 0 and the
     * admin dialog opens.
     */
    private var logoTouchCount = 0

    /**
     * Set from an AUTHENTICATION_SHELL_USER_SIGNUP event; when non-null, a successful sign-on also
     * calls selectWalletTab after the login event is posted.
     */
    var shellUser: BTShellUser? = null

    /**
     * The provider helpers live as long as the activity because their results arrive later,
     * through the EventBus and onActivityResult.
     */
    private val facebookSingleSignOn = BTFacebookSingleSignOn()
    private val googleSingleSignOn = BTGoogleSingleSignOn()
    /**
     * Runs the server sign-on call in signOn; its disposable is handed to disposeObserver in
     * onDestroy.
     */
    private val singleSignOnRequest =
        BTSingleSignOnRequest()
    /**
     * Records which provider button was tapped last. signOn's callbacks use it to pick the
     * analytics event name and pass it as an extra to the follow-up activities.
     */
    private var isSSOFacebook = true


    /**
     * On create method.
     */

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding is inflated before configure, which reads every button from it.
        binding = BtAuthenticationActivityBinding.inflate(layoutInflater)
        setContentView(binding!!.root)

        // Registers only when no subscriber for BTAuthenticationEvent exists yet; if one is
        // already registered, this instance receives none of these events.
        if (!EventBus.getDefault().hasSubscriberForEvent(BTAuthenticationEvent::class.java)) {
            EventBus.getDefault().register(this)
        }

        // Sign in with Facebook

        facebookSingleSignOn.setCallbackManager()

        // Sign in with Google

        googleSingleSignOn.setGoogleSignInOptions(this)

        // Runs last, after the Facebook callback manager and the Google sign-in options are set
        // up, because the button handlers use both helpers.
        configure()
    }


    /**
     * Activity on Authentication Event received
     */

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBTAuthenticationEvent(event: BTAuthenticationEvent) {
        when (event.eventAction) {
            BTEventAction.AUTHENTICATION_FACEBOOK_SUCCESS -> {
                // Reached once the Facebook helper has a result; the request data built from that
                // result is sent to the server.
                signOn(facebookSingleSignOn.getSingleSingOnRequestData())
            }
            BTEventAction.AUTHENTICATION_FACEBOOK_CANCEL -> {
                // nothing to do
            }
            BTEventAction.AUTHENTICATION_FACEBOOK_EXCEPTION -> {
                setFailedState("We're having trouble processing your request. Please contact support@helpdesk.example if you continue to have this issue.")
            }
            // A referral screen opens only when the shell user has a pending referral card;
            // otherwise the user is only stored for a later sign-on.
            BTEventAction.AUTHENTICATION_SHELL_USER_SIGNUP -> {
                shellUser = event.shellUser
                if (shellUser!!.hasPendingReferralCard) {
                    val intent = Intent(this, BTSignUpReferralActivity::class.java)
                    if (shellUser != null) {
                        val bundle = Bundle()
                        // The shell user travels to the referral screen as a serializable extra
                        // under the key "shellUser".
                        bundle.putSerializable("shellUser", shellUser)
                        intent.putExtras(bundle)
                    }

                    startActivity(intent)
                }
            }
            BTEventAction.ADMIN_HIDE_SHOW_OPTION_TEXT_VIEWS -> {
                // Posted by the admin dialog after a stage change, so the test-users label
                // reflects the new admin flags. INVISIBLE keeps the label's layout space.
                binding!!.testUsersTextView.visibility = if (
                    btUser.isAdminEnabled &&
                    btUser.isAdminTestUsersEnabled
                ) {
                    View.VISIBLE
                } else {
                    View.INVISIBLE
                }
            }
            BTEventAction.AUTHENTICATION_HIDE -> {
                // The transition override follows finish so it applies to this exit. With 0 as the
                // enter animation, only the slide-down plays, or nothing at all.
                finish()

                if (event.animateExit) {
                    overridePendingTransition(0, R.anim.slide_down)
                } else {
                    overridePendingTransition(0, 0)
                }
            }
            else -> {
            }
        }
    }


    /**
     * OnKey down method.
     */

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back sends message 0 to the main view's handler if one is set, moves the whole task to
        // the background and finishes this screen. Returning true keeps the default back handling
        // from running.
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            BTMainViewActivity.handler?.sendEmptyMessage(0)
            moveTaskToBack(true)
            finish()
            true
        } else super.onKeyDown(keyCode, event)
    }


    /**
     * Activity Resume
     */

    override fun onResume() {
        super.onResume()
    }


    /**
     * Activity Destroy
     */

    override fun onDestroy() {
        super.onDestroy()

        // Mirrors the conditional registration in onCreate.
        if (EventBus.getDefault().hasSubscriberForEvent(BTAuthenticationEvent::class.java)) {
            EventBus.getDefault().unregister(this)
        }

        // Passes the sign-on request's disposable to the base class when the activity is
        // destroyed.
        disposeObserver(singleSignOnRequest.getSingleSignOnDisposable())
    }


    /**
     * Configure views
     */

    private fun configure() {

        // Set fonts

        binding!!.signUpButton.setFontFaceMedium()
        binding!!.signUpButton.setButtonTextSize(18)

        binding!!.facebookButton.setFontFaceRegular()
        binding!!.facebookButton.setButtonTextSize(17)


        binding!!.googleButton.setFontFaceRegular()
        binding!!.googleButton.setButtonTextSize(17)

        // Only the "Log in" part of the sentence is highlighted; the whole text stays clickable.
        binding!!.loginButton.text = BTUtils.highlightPartOfString(
            this,
            "Already have an account? Log in",
            "Log in"
        )

        // Test labels

        binding!!.zenretixLogoLayout.setOnTouchListener(this)
        // The label shows only when admin mode and admin test users are both enabled; either flag
        // off hides it.
        binding!!.testUsersTextView.visibility = if (btUser.isAdminEnabled && btUser.isAdminTestUsersEnabled) View.VISIBLE else View.INVISIBLE

        // Zenretix sign in

        binding!!.loginButton.setOnClickListener(View.OnClickListener {
            // The failed state is cleared before leaving, so an old error is gone when the user
            // comes back.
            removeFailedState()
            val intent = Intent(this@BTAuthenticationActivity, BTLoginActivity::class.java)
            startActivity(intent)
        })

        // Sign up button

        binding!!.signUpButton.setOnClickEventListener(object : BTButton.OnClickEventListener {
            override fun onClick(v: View) {
                removeFailedState()
                val intent = Intent(this@BTAuthenticationActivity, BTSignUpPhoneNumberActivity::class.java)
                startActivity(intent)
            }
        })

        // Facebook sign in

        binding!!.facebookButton.setOnClickEventListener(object : BTButton.OnClickEventListener {
            override fun onClick(v: View) {
                // Set before the login starts, so signOn's asynchronous callbacks can tell which
                // provider is in use.
                isSSOFacebook = true
                BTAppGlobals.instance.trackEvent("Home", "Home_Facebook_Tapped")
                BTAppGlobals.instance.setSingleSignOnFrom(BTEventAction.SSO_FROM_AUTH)
                removeFailedState()
                // The spinner is hidden once the provider login reports success. The server
                // sign-on itself starts later, from the AUTHENTICATION_FACEBOOK_SUCCESS event.
                showActivityIndicator(true, false)

                facebookSingleSignOn.login(this@BTAuthenticationActivity, object : BTFacebookSingleSignOn.FacebookLoginCallBack {
                    override fun onSuccess() {
                        hideActivityIndicator()
                    }
                })
            }
        })

        // Google sign in (request code 1)

        binding!!.googleButton.setOnClickEventListener(object : BTButton.OnClickEventListener {
            override fun onClick(v: View) {
                isSSOFacebook = false
                BTAppGlobals.instance.trackEvent("Home", "Home_Google_Tapped")
                BTAppGlobals.instance.setSingleSignOnFrom(BTEventAction.SSO_FROM_AUTH)
                removeFailedState()
                showActivityIndicator(true, false)

                // Request code 1 must match the check in onActivityResult, or the Google result is
                // never handled.
                googleSingleSignOn.login(this@BTAuthenticationActivity, 1, object : BTGoogleSingleSignOn.GoogleLoginCallBack {
                    override fun onSuccess() {
                        hideActivityIndicator()
                    }
                })
            }
        })
    }


    /**
     * On Touch event listener
     *
     * @return  boolean
     */

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // Only ACTION_DOWN on the logo counts and returns true. Other actions on the logo, and
        // touches on any other view, return false. Example: the count goes 1, 2, 3, 4; the fifth
        // press resets it to 0 and opens the dialog.
        if (v == binding!!.zenretixLogoLayout) {
            if (event.action == MotionEvent.ACTION_DOWN) {
                logoTouchCount += 1

                if (logoTouchCount == 5) {
                    logoTouchCount = 0

                    // Not cancelable, so only the Cancel or OK button closes the dialog.
                    val dialog = MaterialDialog.Builder(this).customView(R.layout.bt_alert_with_edittext, false).cancelable(false).build()

                    val window = dialog.window

                    // A transparent window background lets the custom layout's own shape show.
                    window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

                    val customView = dialog.customView!!
                    val titleTextView = customView.findViewById<TextView>(R.id.titleTextView)
                    val messageTextView = customView.findViewById<TextView>(R.id.messageTextView)

                    val alertEditText = customView.findViewById<EditText>(R.id.alertEditText)
                    alertEditText.hint = "proceed with caution"

                    titleTextView.text = getString(R.string.warning)
                    messageTextView.text = "you are likely to be eaten by a grue.\n3.9.0 (build 141)"

                    val cancelButton = customView.findViewById<Button>(R.id.cancelButton)

                    cancelButton.text = getString(R.string.cancel)

                    cancelButton.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            dialog.dismiss()
                        }
                    })

                    val okButton = customView.findViewById<Button>(R.id.okButton)

                    okButton.text = getString(R.string.ok)

                    okButton.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            // The dialog closes before the check, so the failure alert or admin
                            // dialog replaces it.
                            dialog.dismiss()

                            // The entered text must match the admin_password string resource
                            // exactly.
                            if (alertEditText.text.toString() == getString(R.string.admin_password)) {
                                // Saves the admin flag first, then switches to the "qa" stage. On
                                // success, it posts four events so the main view, this screen's
                                // test label, the phone sign-up screen and the catalog refresh.
                                pref.savePreferencesBool("app_is_admin_enabled", true)

                                setStage("qa", object : BTBaseActivity.SetStageCallback {
                                    override fun onSuccess(toStage: String) {
                                        EventBus.getDefault().post(BTMainEvent(BTEventAction.MAIN_SET_STAGE_VIEWS))
                                        EventBus.getDefault().post(BTAuthenticationEvent(BTEventAction.ADMIN_HIDE_SHOW_OPTION_TEXT_VIEWS))
                                        EventBus.getDefault().post(BTSignUpPhoneNumberEvent(BTEventAction.ADMIN_HIDE_SHOW_OPTION_TEXT_VIEWS))
                                        EventBus.getDefault().post(BTCatalogEvent(BTEventAction.CATALOG_REFRESH))
                                    }
                                })

                                // Opened straight away, without waiting for setStage's callback.
                                showAdminDialog(null)
                            } else {
                                BTAlert.showAlert(this@BTAuthenticationActivity, "epic fail", "you were eaten by a grue.", getString(R.string.ok),
                                    object : BTAlert.AlertCallback {
                                        override fun onButtonClick(dialog: MaterialDialog) {
                                            dialog.dismiss()
                                        }
                                    })
                            }
                        }
                    })

                    dialog.show()

                    // A confetti failure only prints a stack trace and does not stop the dialog.
                    try {
                        BTConfetti.showConfettiOnLinearLayout(this, binding!!.zenretixLogoLayout)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // Consumes the press so later events in the same gesture keep coming to this
                // listener.
                return true
            }
        }

        return false
    }


    /**
     * On Activity Result.
     */

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Request code 1 is the Google login started from the Google button.
        if (requestCode == 1) {
            val googleSignInTask = GoogleSignIn.getSignedInAccountFromIntent(data)

            googleSingleSignOn.handleGoogleSignInResult(googleSignInTask, object : BTGoogleSingleSignOn.GoogleSignInResultCallback {
                override fun onSuccess() {
                    signOn(googleSingleSignOn.getSingleSingOnRequestData())
                }

                override fun onError(cancelled: Boolean?, errorMessage: String) {
                    // A cancelled sign-in is ignored silently; any other error shows a failed
                    // state with the helper's message.
                    if (!cancelled!!) {
                        setFailedState(errorMessage)
                    }
                }
            })
        }

        // Every result, including Google's, is forwarded to the Facebook callback manager, which
        // handles its own requests.
        facebookSingleSignOn.callbackManager.onActivityResult(requestCode, resultCode, data)
    }


    /**
     * Single sign on
     */

    private fun signOn(requestData: JSONObject) {
        // On error, if error code is 8045 or 8047 verify account or create account with returned user data
        removeFailedState()
        // The spinner stays up until a success, error-code or failure branch hides it.
        showActivityIndicator(true, false)

        singleSignOnRequest.signOn(this@BTAuthenticationActivity, requestData, object : BTSingleSignOnRequest.SingleSignOnCallback {
            override fun onSuccess(userData: BTUserData) {
                if (isSSOFacebook) {
                    BTAppGlobals.instance.trackEvent("Home", "Home_Facebook_SSO_Successful")
                } else {
                    BTAppGlobals.instance.trackEvent("Home", "Home_Google_SSO_Successful")
                }

                // The spinner is hidden with the success animation, and MAIN_LOGIN is posted only
                // after that animation finishes.
                hideActivityIndicator(true, object : BTActivityIndicator.SpinnerAnimationCallback {
                    override fun onAnimationComplete() {
                        EventBus.getDefault().post(BTMainEvent(BTEventAction.MAIN_LOGIN))
                        if (shellUser != null) {
                            selectWalletTab()
                        }
                    }
                })
            }

            override fun onError(errorCode: Int?, errorMessage: String, ssoUser: BTSingleSignOnUser?) {
                // Allowed Error Codes: 8045, 8047

                if (errorCode != null && errorCode == 8045) {
                    // Error code 8045 opens the account verification screen with the server
                    // message, the request data as a JSON string and the provider flag.
                    hideActivityIndicator()

                    val intent = Intent(this@BTAuthenticationActivity, BTSingleSignOnVerifyAccountActivity::class.java)
                    intent.putExtra("message", errorMessage)
                    intent.putExtra("requestData", requestData.toString())
                    intent.putExtra("isSSOFacebook", isSSOFacebook)
                    startActivity(intent)
                } else if (errorCode != null && errorCode == 8047) {
                    // Error code 8047 opens phone-number sign-up with a greeting. For example, a
                    // first name of "Ann" gives "Hi Ann"; a missing user or name leaves the
                    // greeting as "Hi " with no name.
                    hideActivityIndicator()

                    val firstName = ssoUser?.first_name ?: ""

                    val intent = Intent(this@BTAuthenticationActivity, BTSignUpPhoneNumberActivity::class.java)
                    intent.putExtra("message", "Hi $firstName\n\nLet's verify your phone number.")
                    intent.putExtra("requestData", requestData.toString())
                    intent.putExtra("isSSOFacebook", isSSOFacebook)

                    startActivity(intent)
                } else {
                    // Any other error, including a null code, plays the failure animation first
                    // and shows the message when it completes.
                    hideActivityIndicator(false, object : BTActivityIndicator.SpinnerAnimationCallback {
                        override fun onAnimationComplete() {
                            setFailedState(errorMessage)
                        }
                    })
                }
            }
        })
    }
}
