/*
 * Runs the sign-up step where the user enters an email and a password, then checks the email with
 * the server before moving on. Each field's text watcher recomputes that field's validity flag,
 * and Next is enabled only when both flags are true. Pressing Next sends the email through
 * BTUserRegistration.verifyEmailAddress on an IO thread and handles the result on the main thread.
 * An approved email opens the username screen with the password as an extra; anything else shows
 * the failed state with a red email underline. A shared companion Handler lets other screens close
 * this one, and it is cleared on destroy only while it still belongs to this instance.
 */
package com.zenretix.zenretix.authentication.signup

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.zenretix.zenretix.BTAppGlobals
import com.zenretix.zenretix.BTBaseActivity
import com.zenretix.zenretix.R
import com.zenretix.zenretix.btcomponents.BTButton
import com.zenretix.zenretix.btcomponents.BTUnderlinedTextEntryControl
import com.zenretix.zenretix.lib.BTActivityIndicator
import com.zenretix.zenretix.lib.BTColor
import com.zenretix.zenretix.lib.BTUtils
import com.zenretix.zenretix.lib.BTValidation
import com.zenretix.sdk.api.users.BTUserRegistration
import com.zenretix.sdk.lib.BTException
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.observers.DisposableSingleObserver
import io.reactivex.rxjava3.schedulers.Schedulers
import org.json.JSONException
import org.json.JSONObject

/**
 * This class displays the "Create Password" screen in the sign up flow of the app.
 * It:
 *      - allows the user to enter and verify their email address.
 *      - allows the user to create a valid password
 *
 */
class BTSignUpCreatePasswordActivity: BTBaseActivity(), View.OnClickListener {

    // UI Elements
    private lateinit var backButton: ImageView
    private lateinit var emailTextEntry: BTUnderlinedTextEntryControl
    private lateinit var passwordTextEntry: BTUnderlinedTextEntryControl
    private lateinit var nextButton: BTButton
    /**
     * Kept so onDestroy can dispose a pending verification, which stops its callbacks from
     * reaching a destroyed activity.
     */
    private var validateEmailDisposable: DisposableSingleObserver<JSONObject>? = null
    /**
     * This instance's own handler, kept so onDestroy can tell whether the shared companion handler
     * still points here.
     */
    private var ownHandler: Handler? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bt_authentication_signup_create_password_activity)

        // Must run before the prefill below, because it binds emailTextEntry.
        initViews()

        // Prefill the email address for users coming from a shell account
        if (BTUserRegistration.sharedUserRegistration.isFromShellUser!! && BTUserRegistration.sharedUserRegistration.emailAddress != null) {
            val emailAddress = BTUserRegistration.sharedUserRegistration.emailAddress!!
            if (emailAddress.isNotEmpty()) {
                emailTextEntry.setText(BTUserRegistration.sharedUserRegistration.emailAddress!!)
                // Places the cursor after the prefilled address so further typing appends to it.
                emailTextEntry.editText!!.setSelection(emailTextEntry.text.length)
            }
        }
    }

    private fun initViews() {
        emailTextEntry = findViewById(R.id.emailTextEntry)
        passwordTextEntry = findViewById(R.id.passwordTextEntry)
        backButton = findViewById(R.id.backButton)
        nextButton = findViewById(R.id.nextBTButton)

        emailTextEntry.editText!!.requestFocus()

        val logoTextView = findViewById<TextView>(R.id.zenretixLogoView)
        logoTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 50.0f)

        nextButton.setButtonTextSize(18)

        backButton.setOnClickListener(this)

        emailTextEntry.editText!!.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}

            override fun afterTextChanged(editable: Editable) {
                // Recomputed on every edit; setNextButtonState reads this flag together with the
                // password flag.
                emailTextEntry.isFieldValid = BTValidation.isValidEmail(emailTextEntry.text.toString())
                setNextButtonState()
                // Any edit clears an error left by an earlier failed verification.
                removeFailedState()
            }
        })

        passwordTextEntry.editText!!.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun afterTextChanged(editable: Editable) {
                // The password counts as valid only when it is non-empty and also passes
                // BTValidation.isValidMinValue with 6.
                passwordTextEntry.isFieldValid = passwordTextEntry.text.toString().isNotEmpty() && BTValidation.isValidMinValue(passwordTextEntry.text.toString(), 6)
                setNextButtonState()
                removeFailedState()
            }
        })

        emailTextEntry.setFocusEventListener(object: BTUnderlinedTextEntryControl.OnFocusEventListener {
            override fun onFocusChange(v: View, hasFocus: Boolean) {
                // While the failed state is active, the red underline is reapplied on each focus
                // change so it stays visible.
                if (failedState) {
                    emailTextEntry.lineView!!.setBackgroundColor(BTColor.redColor())
                }
            }
        })

        nextButton.setOnClickEventListener(object: BTButton.OnClickEventListener {
            override fun onClick(v: View) {
                // The old error is cleared and the keyboard hidden before the spinner and the
                // server call start.
                removeFailedState()
                BTUtils.hideSoftKeyboard(this@BTSignUpCreatePasswordActivity)
                validateEmail()
            }
        })
        // Publishes this instance's handler in the companion so other screens can finish it.
        setHandler()
    }

    private fun setNextButtonState() {
        // Both flags are required; if either field becomes invalid, Next is disabled again.
        if (emailTextEntry.isFieldValid && passwordTextEntry.isFieldValid) {
            nextButton.setButtonEnabled()
        } else {
            nextButton.setButtonDisabled()
        }
    }

    /**
     * Adds a red email underline on top of whatever the base failed state shows.
     */
    override fun setFailedState(errorMessage: String) {
        super.setFailedState(errorMessage)
        emailTextEntry.lineView!!.setBackgroundColor(BTColor.redColor())
    }

    /**
     * The flag is checked before calling super, so the email colors are restored only when a
     * failure was actually showing.
     */
    override fun removeFailedState() {
        if (failedState) {
            emailTextEntry.refreshColors()
        }
        super.removeFailedState()
    }

    private fun setHandler() {
        ownHandler = Handler(object : Handler.Callback {
            override fun handleMessage(msg: Message): Boolean {
                // Message 0 finishes the screen; other message codes are consumed with no effect.
                if (msg.what == 0) {
                    finish()
                }
                return true
            }
        })
        // Overwrites any earlier value, so the most recently created instance is the one that
        // other screens reach.
        handler = ownHandler
    }


    // region OnClickListener

    override fun onClick(view: View) {
        when (view) {
            backButton -> {
                // Leaving through the back button drops the stored referral code before closing
                // the screen.
                BTAppGlobals.instance.signUpReferralCode = ""
                finish()
            }
        }
    }

    // endregion

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The hardware back key gets the same treatment as the back button, and returning true
        // consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            BTAppGlobals.instance.signUpReferralCode = ""
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }


    // region Email Validation

    private fun validateEmail() {
        showActivityIndicator(true, false)

        val email: String
        if (btUser.isAdminEnabled && btUser.isAdminTestUsersEnabled) {
            email = emailTextEntry.text.toString() + "!test"
        } else {
            email = emailTextEntry.text.toString()
        }
        // The request runs on the IO scheduler and its callbacks arrive on the main thread, so
        // they can update views directly.
        this.validateEmailDisposable = BTUserRegistration.sharedUserRegistration.verifyEmailAddress(this, email, null)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(object : DisposableSingleObserver<JSONObject>() {
                override fun onSuccess(result: JSONObject) {
                    try {
                        // Approval comes from the shared registration's emailAddressApproved, not
                        // from the result object, and it is force-unwrapped, so the verification
                        // call must have set it.
                        if (BTUserRegistration.sharedUserRegistration.emailAddressApproved!!) {
                            goToNextScreen()
                        } else {
                            hideActivityIndicator(false, object: BTActivityIndicator.SpinnerAnimationCallback {
                                override fun onAnimationComplete() {
                                    var errorMessage = ""
                                    // The error text comes from result["email_address"]["error"];
                                    // when that entry is missing, null or empty, the fallback
                                    // "invalid email address." is shown.
                                    val emailAddressObj = result.getJSONObject("email_address")
                                    if (emailAddressObj.has("error") && !emailAddressObj.isNull("error")) {
                                        errorMessage = emailAddressObj.getString("error")
                                    }
                                    val processedError = if (errorMessage.isEmpty()) "invalid email address." else errorMessage
                                    setFailedState(processedError)
                                }
                            })
                        }
                    } catch (e: JSONException) {
                        // Covers JSON failures raised directly in onSuccess and shows a generic
                        // message once the spinner has finished.
                        hideActivityIndicator(false, object: BTActivityIndicator.SpinnerAnimationCallback {
                            override fun onAnimationComplete() {
                                setFailedState("We're having trouble processing your request. Please contact support@app.example if you continue to have this issue.")
                            }
                        })
                    }
                }

                override fun onError(e: Throwable) {
                    // Only a BTException replaces the generic text, using its localized message;
                    // any other throwable keeps the generic text.
                    var errorMessage: String? = "We're having trouble processing your request. Please contact support@app.example if you continue to have this issue."
                    if (e is BTException) {
                        errorMessage = e.localizedMessage
                    }
                    hideActivityIndicator(false, object: BTActivityIndicator.SpinnerAnimationCallback {
                        override fun onAnimationComplete() {
                            setFailedState(errorMessage!!)
                        }
                    })
                }
            })
    }

    // endregion


    // region Navigation Logic

    internal fun goToNextScreen() {
        // The spinner finishes its hide animation before the username screen opens, and this
        // activity stays on the stack.
        hideActivityIndicator(true, object: BTActivityIndicator.SpinnerAnimationCallback {
            override fun onAnimationComplete() {
                val intent = Intent(this@BTSignUpCreatePasswordActivity, BTSignUpCreateUsernameActivity::class.java)
                // The password travels to the next screen under the "password" extra.
                intent.putExtra("password", passwordTextEntry.textString)
                startActivity(intent)
            }
        })
    }

    // endregion

    override fun onDestroy() {
        super.onDestroy()
        // Stops a verification that is still running so its callbacks cannot reach this destroyed
        // screen.
        disposeObserver(this.validateEmailDisposable)
        // The shared handler is cleared only if it is still this instance's, so a newer instance
        // that replaced it keeps working.
        if (handler === ownHandler) {
            handler = null
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including a return from the username screen, so the event can be
        // recorded more than once.
        BTAppGlobals.instance.trackEvent("Register", "Screen_Register_Password_Displayed")
    }


    /**
     * Shared across instances: setHandler fills it and onDestroy clears it, and only message 0 has
     * an effect.
     */
    companion object {
        /**
         * Handler that lets other screens dismiss this one by sending message 0
         */
        var handler: Handler? = null
    }
}
