/*
 * Screen that finishes a single sign-on by asking for the user's password and reusing JSON request
 * data passed in the launching intent. onCreate reads the intent extras, and initViews wires the
 * password watcher, the buttons and a shared handler. A valid password enables the login button,
 * which adds the password to requestData and calls signOn. On success it tracks a Facebook or
 * Google event, posts a MAIN_LOGIN event and finishes once the spinner animation ends; on error it
 * shows the message in the failed state. The companion handler lets other code close this screen,
 * and onDestroy clears it only if it still belongs to this instance.
 */
package com.zenretix.zenretix.authentication

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.zenretix.zenretix.BTAppGlobals
import com.zenretix.zenretix.BTBaseActivity
import com.zenretix.zenretix.R
import com.zenretix.zenretix.authentication.login.BTLoginForgotPasswordActivity
import com.zenretix.zenretix.btcomponents.BTButton
import com.zenretix.zenretix.btcomponents.BTUnderlinedTextEntryControl
import com.zenretix.zenretix.events.BTEventAction
import com.zenretix.zenretix.events.BTMainEvent
import com.zenretix.zenretix.lib.BTActivityIndicator
import com.zenretix.zenretix.lib.BTUtils
import com.zenretix.zenretix.lib.BTValidation
import com.zenretix.zenretix.lib.singlesignon.BTSingleSignOnRequest
import com.zenretix.zenretix.lib.singlesignon.BTSingleSignOnUser
import com.zenretix.sdk.api.users.BTUserData

import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject

class BTSingleSignOnVerifyAccountActivity : BTBaseActivity(), View.OnClickListener {

    private val singleSignOnRequest: BTSingleSignOnRequest = BTSingleSignOnRequest()

    private lateinit var messageTextView: TextView
    private lateinit var passwordTextEntry: BTUnderlinedTextEntryControl
    private lateinit var backButton: ImageView
    private lateinit var loginButton: BTButton
    private lateinit var forgotPasswordButton: TextView

    private lateinit var requestData: JSONObject
    /**
     * Chooses which analytics event is tracked on success; false, the default, tracks the Google
     * event.
     */
    internal var isSSOFacebook: Boolean = false
    /**
     * Remembers the handler this instance stored in the shared companion field, so onDestroy can
     * tell whether a later instance has replaced it.
     */
    private var ownHandler: Handler? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bt_authentication_single_sign_on_verify_account_activity)
        initViews()

        // requestData is assigned only when both extras are present and the string parses as JSON.
        if (intent.hasExtra("message") && intent.hasExtra("requestData")) {

            try {
                val str = intent.getStringExtra("requestData")
                requestData = JSONObject(str!!)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }

        if (intent.hasExtra("isSSOFacebook")) {
            isSSOFacebook = intent.getBooleanExtra("isSSOFacebook", false)
        }

        messageTextView.text = intent.getStringExtra("message")

    }

    private fun initViews() {
        messageTextView = findViewById(R.id.messageTextView) as TextView
        passwordTextEntry = findViewById(R.id.passwordTextEntry) as BTUnderlinedTextEntryControl
        backButton = findViewById(R.id.backButton) as ImageView
        loginButton = findViewById(R.id.loginBTButton) as BTButton
        forgotPasswordButton = findViewById(R.id.forgotPasswordButton) as TextView

        loginButton.setButtonTextSize(18)

        backButton.setOnClickListener(this)
        forgotPasswordButton.setOnClickListener(this)

        val editText = passwordTextEntry.editText
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun afterTextChanged(editable: Editable) {
                // Re-checked on every edit: the field is valid when it is non-empty and passes
                // isValidMinValue with 6. The button state is then refreshed and any earlier
                // failure message is cleared.
                passwordTextEntry.isFieldValid = passwordTextEntry.text.toString().isNotEmpty() && BTValidation.isValidMinValue(passwordTextEntry.text.toString(), 6)
                setLoginButtonState()
                removeFailedState()
            }
        })

        loginButton.setOnClickEventListener(object : BTButton.OnClickEventListener {
            override fun onClick(view: View) {
                // Clears the previous failure and hides the keyboard before the sign-on request
                // starts.
                removeFailedState()
                BTUtils.hideSoftKeyboard(this@BTSingleSignOnVerifyAccountActivity)
                loginUser()
            }
        })

        setHandler()
    }

    private fun setLoginButtonState() {
        if (passwordTextEntry.isFieldValid) {
            loginButton.setButtonEnabled()
        } else {
            loginButton.setButtonDisabled()
        }
    }

    // Lets other screens close this one by sending message 0
    private fun setHandler() {
        // Each new instance overwrites the shared handler. A message with what == 0 finishes this
        // activity, and every message is reported as handled.
        handler = Handler(Handler.Callback { msg ->

            if (msg.what == 0) {
                finish()
            }

            return@Callback true
        })
        ownHandler = handler
    }

    override fun onClick(view: View) {
        if (view === backButton) {
            finish()
        }

        if (view === forgotPasswordButton) {
            val intent = Intent(this, BTLoginForgotPasswordActivity::class.java)
            // Passes the same request data on, so the forgot-password screen works with the same
            // sign-on request.
            intent.putExtra("requestData", requestData!!.toString())
            startActivity(intent)
        }
    }


    /**
     * The back key finishes the screen directly and returns true, so the default handling does not
     * also run; other keys go to super.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                finish()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }


    private fun loginUser() {
        showActivityIndicator(true, false)
        val password = passwordTextEntry.text.toString()

        try {
            // put replaces an existing "password" key, so a retry sends only the latest password.
            requestData.put("password", password)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        singleSignOnRequest.signOn(this, requestData, object : BTSingleSignOnRequest.SingleSignOnCallback {
            override fun onSuccess(userData: BTUserData) {
                if (isSSOFacebook) {
                    BTAppGlobals.getInstance().trackEvent("Home", "Home_Facebook_SSO_Successful")
                } else {
                    BTAppGlobals.getInstance().trackEvent("Home", "Home_Google_SSO_Successful")
                }

                // finish runs only after the spinner's hide animation completes, so the screen
                // does not close mid-animation.
                hideActivityIndicator(true, object : BTActivityIndicator.SpinnerAnimationCallback {
                    override fun onAnimationComplete() {
                        // Posted on the default EventBus, so any subscriber listening for
                        // MAIN_LOGIN reacts to the completed login.
                        EventBus.getDefault().post(BTMainEvent(BTEventAction.MAIN_LOGIN))
                        finish()
                    }
                })
            }

            override fun onError(errorCode: Int?, errorMessage: String, ssoUser: BTSingleSignOnUser?) {
                // The failed state is shown only after the spinner is hidden with false.
                hideActivityIndicator(false, object : BTActivityIndicator.SpinnerAnimationCallback {
                    override fun onAnimationComplete() {
                        setFailedState(errorMessage)
                    }
                })
            }
        })
    }

    public override fun onDestroy() {
        super.onDestroy()
        // Hands the sign-on request's disposable to disposeObserver as the screen is destroyed.
        disposeObserver(singleSignOnRequest.getSingleSignOnDisposable())
        // This is an identity check. For example, if screen A opens and then screen B opens, B
        // replaces the handler. When A is destroyed, B's handler is left in place.
        if (handler === ownHandler) {
            handler = null
        }
        ownHandler = null
    }

    companion object {
        /**
         * Shared by all instances; it holds the handler of whichever instance last ran initViews.
         */
        var handler: Handler? = null
    }
}
