/*
 * Collects a first name, last name, email and optional referral code during sign-up, prefilled
 * from the shared BTUserRegistration and from BTAppGlobals. Text watchers on the fields set each
 * field's isFieldValid flag and then call setNextButtonState, so Next is enabled only while all
 * four flags are true. Pressing Next runs validateEmail, which may chain into
 * validateReferralCode. Both end either in goToNextScreen, which writes the names back and opens
 * BTSignUpBirthdayActivity, or in setFailedState with a server or fallback message. The companion
 * handler lets other code close this screen by sending a message whose what is 0.
 */
package com.zenretix.zenretix.authentication.signup

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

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

import java.util.Locale

import org.json.JSONException
import org.json.JSONObject

class BTSignUpSSONameAndEmailActivity : BTBaseActivity(), View.OnClickListener {

    private lateinit var firstNameTextEntry: BTUnderlinedTextEntryControl
    private lateinit var lastNameTextEntry: BTUnderlinedTextEntryControl
    private lateinit var emailTextEntry: BTUnderlinedTextEntryControl
    lateinit var referralTextEntry: BTUnderlinedTextEntryControl
    private lateinit var backButton: ImageView
    private lateinit var nextButton: BTButton
    private var password: String? = null
    /**
     * Read from the launching intent in onCreate and passed on unchanged to the birthday screen in
     * goToNextScreen, together with isSSOFacebook.
     */
    private var fromSSO: Boolean = false
    private var isSSOFacebook: Boolean = false

    /**
     * Keeps the pending email check so onDestroy can dispose it; validateReferralDisposable does
     * the same for the referral check.
     */
    private var validateEmailDisposable: DisposableSingleObserver<JSONObject>? = null
    private var validateReferralDisposable: DisposableSingleObserver<JSONObject>? = null
    private var ownHandler: Handler? = null

    companion object {
        /**
         * Shared across instances. setHandler points it at the newest screen, and onDestroy clears
         * it only if it still belongs to that instance.
         */
        var handler: Handler? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bt_authentication_signup_sso_name_and_email_activity)

        // When an extra is missing, the flag stays false.
        fromSSO = if (intent.hasExtra("fromSSO"))
            intent.getBooleanExtra("fromSSO", false)
        else
            false
        isSSOFacebook = if (intent.hasExtra("isSSOFacebook"))
            intent.getBooleanExtra("isSSOFacebook", false)
        else
            false

        // Must run before the prefill below, because it assigns the lateinit views; touching them
        // earlier throws UninitializedPropertyAccessException.
        initViews()

        // Prefills from the shared registration; a blank name stays "".
        val firstName: String = if (BTUserRegistration.sharedUserRegistration.firstName.isNotEmpty())
            BTUserRegistration.sharedUserRegistration.firstName
        else
            ""
        val lastName: String = if (BTUserRegistration.sharedUserRegistration.lastName.isNotEmpty())
            BTUserRegistration.sharedUserRegistration.lastName
        else
            ""
        // emailAddress is nullable on the registration, so both null and empty leave this as "".
        var emailAddress: String = ""
        if (BTUserRegistration.sharedUserRegistration.emailAddress != null)
            if (BTUserRegistration.sharedUserRegistration.emailAddress!!.isNotEmpty()) {
                emailAddress = BTUserRegistration.sharedUserRegistration.emailAddress!!
            }

        firstNameTextEntry.setText(firstName)
        lastNameTextEntry.setText(lastName)
        // Only when both names are already known does focus jump to email, with the cursor after
        // the prefilled text; otherwise the focus set in initViews on first name is kept.
        if (firstName.isNotEmpty() && lastName.isNotEmpty()) {
            emailTextEntry.editText!!.requestFocus()
            emailTextEntry.setText(emailAddress)
            emailTextEntry.editText!!.setSelection(emailTextEntry.text.length)
        }

        // A stored referral code is shown upper-cased in the default locale. Pressing back clears
        // it again.
        val signUpReferralCode = BTAppGlobals.instance.getSignUpReferralCode()
        if (signUpReferralCode.isNotEmpty()) {
            referralTextEntry.setText(signUpReferralCode.toUpperCase(Locale.getDefault()))
        }
    }

    /**
     * Binds the views, sets up focus and styling, attaches one watcher per field and the Next and
     * back handlers, and registers the shared handler last.
     */
    private fun initViews() {
        firstNameTextEntry = findViewById(R.id.firstNameTextEntry) as BTUnderlinedTextEntryControl
        lastNameTextEntry = findViewById(R.id.lastNameTextEntry) as BTUnderlinedTextEntryControl
        emailTextEntry = findViewById(R.id.emailTextEntry) as BTUnderlinedTextEntryControl
        referralTextEntry = findViewById(R.id.referralTextEntry) as BTUnderlinedTextEntryControl
        backButton = findViewById(R.id.backButton) as ImageView
        nextButton = findViewById(R.id.nextBTButton) as BTButton

        firstNameTextEntry.editText!!.requestFocus()

        findViewById<TextView>(R.id.zenretixLogoView).setTextSize(TypedValue.COMPLEX_UNIT_SP, 50.0f)

        nextButton.buttonTextSize = 18

        backButton.setOnClickListener(this)

        // The name watchers record where the edit ended and pass that to
        // BTUtils.setAutoCapitalizeListener after each change.
        firstNameTextEntry.editText!!.addTextChangedListener(
            object : TextWatcher {
                var mStart: Int = 0

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    // Offset just past the inserted text. For example, typing one character at
                    // index 3 gives start 3 and count 1, so mStart becomes 4.
                    mStart = start + count
                }

                override fun afterTextChanged(editable: Editable) {
                    // A name counts as valid only when it is non-empty and passes
                    // BTValidation.isValidMinValue with 2.
                    firstNameTextEntry.isFieldValid =
                        firstNameTextEntry.text.toString().isNotEmpty() && BTValidation.isValidMinValue(firstNameTextEntry.text.toString(), 2)

                    setNextButtonState()
                    // Any edit clears a shown error, so the red underline goes away once the user
                    // starts correcting.
                    removeFailedState()

                    // An exception from auto-capitalizing is only printed, so a failure there
                    // never stops typing.
                    try {
                        val et = firstNameTextEntry.editText
                        if (et != null) {
                            BTUtils.setAutoCapitalizeListener(mStart, editable, et)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        )

        lastNameTextEntry.editText!!.addTextChangedListener(
            object : TextWatcher {
                var mStart: Int = 0

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    mStart = start + count
                }

                override fun afterTextChanged(editable: Editable) {
                    lastNameTextEntry.isFieldValid =
                        lastNameTextEntry.text.toString().isNotEmpty() && BTValidation.isValidMinValue(lastNameTextEntry.text.toString(), 2)
    
                    setNextButtonState()
                    removeFailedState()
    
                    try {
                        val et = lastNameTextEntry.editText
                        if (et != null) {
                            BTUtils.setAutoCapitalizeListener(mStart, editable, et)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        )

        // The referral code is optional. It starts valid because an empty field is accepted and
        // the watcher has not yet fired.
        referralTextEntry.isFieldValid = true
        referralTextEntry.editText!!.addTextChangedListener(
            object : TextWatcher {
                var mStart: Int = 0

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    mStart = start + count
                }

                override fun afterTextChanged(editable: Editable) {
                    // An empty code is valid; a non-empty one must pass isValidMinValue with 3.
                    referralTextEntry.isFieldValid =
                        referralTextEntry.text.toString().isEmpty() || BTValidation.isValidMinValue(referralTextEntry.text.toString(), 3)

                    setNextButtonState()
                    removeFailedState()
                }
            }
        )

        emailTextEntry.editText!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun afterTextChanged(editable: Editable) {
                // Email validity depends only on BTValidation.isValidEmail of the current text.
                emailTextEntry.isFieldValid = BTValidation.isValidEmail(emailTextEntry.text.toString())

                setNextButtonState()
                removeFailedState()
            }
        })

        // Re-applies the red underline whenever email focus changes during a failed state, so the
        // error stays visible.
        emailTextEntry.setFocusEventListener(object : BTUnderlinedTextEntryControl.OnFocusEventListener {
            override fun onFocusChange(view: View, hasFocus: Boolean) {
                if (failedState)
                    emailTextEntry.lineView!!.setBackgroundColor(BTColor.redColor())
            }
        })

        // Both name fields and the referral field capitalize each word and turn off suggestions.
        firstNameTextEntry.editText!!.inputType =
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
        lastNameTextEntry.editText!!.inputType =
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
        referralTextEntry.editText!!.inputType =
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS

        // Clears any previous error and hides the keyboard before starting the server check.
        nextButton.setOnClickEventListener(object : BTButton.OnClickEventListener {
            override fun onClick(view: View) {
                removeFailedState()
                BTUtils.hideSoftKeyboard(this@BTSignUpSSONameAndEmailActivity as AppCompatActivity)
                validateEmail()
            }
        })

        setHandler()
    }

    /**
     * Next is enabled only while all four fields are valid; any single invalid field disables it.
     */
    private fun setNextButtonState() {
        if (firstNameTextEntry.isFieldValid &&
            lastNameTextEntry.isFieldValid &&
            emailTextEntry.isFieldValid &&
            referralTextEntry.isFieldValid)
            nextButton.setButtonEnabled()
        else
            nextButton.setButtonDisabled()
    }

    private fun setHandler() {
        // Message what 0 finishes this activity; every message is reported as handled by returning
        // true.
        handler = Handler(Handler.Callback { message ->
            if (message.what == 0) {
                this@BTSignUpSSONameAndEmailActivity.finish()
            }
            true
        })
        // Remembered so that onDestroy can tell whether the shared handler still points at this
        // instance.
        ownHandler = handler
    }

    /**
     * Only the back button is registered with this listener, so other views are ignored.
     */
    override fun onClick(view: View) {
        if (view === backButton) {
            // Clears the stored referral code so onCreate does not prefill it the next time this
            // screen opens.
            BTAppGlobals.instance.setSignUpReferralCode("")
            finish()
        }
    }

    /**
     * The hardware back key behaves like the on-screen back button and is consumed by returning
     * true; other keys go to the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            BTAppGlobals.instance.setSignUpReferralCode("")
            finish()
            return true
        }

        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes any in-flight verification so its callbacks do not run against a destroyed
        // screen.
        disposeObserver(validateEmailDisposable)
        disposeObserver(validateReferralDisposable)
        // A newer instance may already have replaced the shared handler; clearing it only when it
        // is still ours avoids breaking that instance.
        if (handler === ownHandler) {
            handler = null
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun setFailedState(errorMessage: String) {
        super.setFailedState(errorMessage)

        // If the email was approved, the failure can only come from the referral check, so that
        // underline turns red; otherwise the email underline does. A null emailAddressApproved
        // throws here.
        if (BTUserRegistration.sharedUserRegistration.emailAddressApproved!!) {
            referralTextEntry.lineView!!.setBackgroundColor(BTColor.redColor())
        } else {
            emailTextEntry.lineView!!.setBackgroundColor(BTColor.redColor())
        }
    }

    override fun removeFailedState() {
        // The failedState check runs before super.removeFailedState, so colors are refreshed only
        // while an error is showing.
        if (failedState) {
            emailTextEntry.refreshColors()
            referralTextEntry.refreshColors()
        }

        super.removeFailedState()
    }

    private fun validateEmail() {
        // The indicator stays up across the email check and a possible referral check, and each
        // outcome hides it.
        showActivityIndicator(true, false)

        // Admin accounts with test users enabled mark the address as a test signup
        var validationEmailAddress: String?
        if (btUser.isAdminEnabled && btUser.isAdminTestUsersEnabled) {
            validationEmailAddress = emailTextEntry.textString + "!test"
        } else {
            validationEmailAddress = emailTextEntry.textString
        }

        // Sends the address to BTUserRegistration.verifyEmailAddress and handles the JSON reply on
        // the main thread.
        validateEmailDisposable = BTUserRegistration.sharedUserRegistration.verifyEmailAddress(this@BTSignUpSSONameAndEmailActivity, validationEmailAddress, null)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith( object : DisposableSingleObserver<JSONObject>() {
                override fun onSuccess(t: JSONObject) {
                    try {
                        // An approved email with an empty referral field goes straight on; with a
                        // code entered, the referral check runs next and keeps the indicator
                        // showing.
                        if (BTUserRegistration.sharedUserRegistration.emailAddressApproved!! && referralTextEntry.textString == "") {
                            goToNextScreen()
                        } else if (BTUserRegistration.sharedUserRegistration.emailAddressApproved!!) {
                            validateReferralCode()
                        } else {
                            hideActivityIndicator(false, object : BTActivityIndicator.SpinnerAnimationCallback {
                                override fun onAnimationComplete() {
                                    // The rejection reason is read from email_address.error in the
                                    // reply; if it is missing, null or empty, a generic
                                    // invalid-email message is shown.
                                    val emailObject = t.getJSONObject("email_address")
                                    val error: String = if (emailObject.has("error") && !emailObject.isNull("error"))
                                        emailObject.getString("error")
                                    else
                                        ""
                                    setFailedState(if (error.isNotEmpty()) error else "invalid email address.")
                                }
                            })
                        }
                    } catch (e: JSONException) {
                        hideActivityIndicator(false, object : BTActivityIndicator.SpinnerAnimationCallback {
                            override fun onAnimationComplete() {
                                setFailedState("We're having trouble processing your request. Please contact support@app.example if you continue to have this issue.")
                            }
                        })
                    }
                }

                override fun onError(e: Throwable) {
                    // BTException messages are shown as they are; any other error gets the generic
                    // support message.
                    val message = if (e is BTException) e.localizedMessage
                        else "We're having trouble processing your request. Please contact support@app.example if you continue to have this issue."
                    
                    hideActivityIndicator(false, object : BTActivityIndicator.SpinnerAnimationCallback {
                        override fun onAnimationComplete() {
                            setFailedState(message)
                        }
                    })
                }

            }
        )
    }

    internal fun validateReferralCode() {
        // Called only after the email was approved and only when the referral field is not empty.
        val referralCode = referralTextEntry.textString
        
        validateReferralDisposable = BTUserRegistration.sharedUserRegistration.verifyReferralCode(this@BTSignUpSSONameAndEmailActivity, referralCode, null)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith( object : DisposableSingleObserver<JSONObject>() {

                override fun onSuccess(t: JSONObject){

                    try {
                        // Approval is read from the shared registration rather than from the reply
                        // object.
                        if (BTUserRegistration.sharedUserRegistration.referralCodeApproved!!) {
                            goToNextScreen()
                        } else {
                            hideActivityIndicator(false, object : BTActivityIndicator.SpinnerAnimationCallback {
                                override fun onAnimationComplete() {
                                    // The reason is taken from referral_code.error, with a generic
                                    // invalid-code message as the fallback.
                                    val referralCodeObject = t.getJSONObject("referral_code")
                                    val errorMessage = if (referralCodeObject.has("error") && !referralCodeObject.isNull("error"))
                                        referralCodeObject.getString("error")
                                    else
                                        ""
                                    setFailedState(if (errorMessage.isNotEmpty()) errorMessage else "invalid referral code.")
                                }
                            })
                        }
                    } catch (e: JSONException) {
                        hideActivityIndicator(false, object : BTActivityIndicator.SpinnerAnimationCallback {
                            override fun onAnimationComplete() {
                                setFailedState("We're having trouble processing your request. Please contact support@app.example if you continue to have this issue.")
                            }
                        })
                    }
                }

                override fun onError(e: Throwable) {
                    val message = if (e is BTException) e.localizedMessage
                    else "We're having trouble processing your request. Please contact support@app.example if you continue to have this issue."
                    
                    hideActivityIndicator(false, object : BTActivityIndicator.SpinnerAnimationCallback {
                        override fun onAnimationComplete() {
                            setFailedState(message)
                        }
                    })
                }

            }
        )
    }

    internal fun goToNextScreen() {
        // Only the names are written back here.
        BTUserRegistration.sharedUserRegistration.firstName = firstNameTextEntry.textString
        BTUserRegistration.sharedUserRegistration.lastName = lastNameTextEntry.textString

        // The birthday screen opens once the indicator animation completes. This activity stays in
        // the stack until it is finished through the handler or by back.
        hideActivityIndicator(true, object : BTActivityIndicator.SpinnerAnimationCallback {
            override fun onAnimationComplete() {
                val i = Intent(this@BTSignUpSSONameAndEmailActivity, BTSignUpBirthdayActivity::class.java)
                // Passes on the SSO flags received in onCreate so the next screen gets the same
                // values.
                i.putExtra("fromSSO", fromSSO)
                i.putExtra("isSSOFacebook", isSSOFacebook)
                startActivity(i)
            }
        })
    }
}
