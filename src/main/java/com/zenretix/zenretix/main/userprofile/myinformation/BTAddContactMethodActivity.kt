/*
 * Shows a screen where the user adds either a phone number or an email address, chosen by the
 * "contactMethodType" extra, and submits it to the backend. onCreate reads the extras and calls
 * initViews, which shows one entry field, wires text, focus and editor-action listeners and
 * installs a shared Handler. Typing updates each field's validity and the Next button, and Done or
 * Next calls sendToken. sendToken runs the request off the main thread, then opens the
 * verification screen on success or shows a failed state on error. The companion handler lets
 * other code close this screen by sending message 0.
 */
package com.zenretix.zenretix.main.userprofile.myinformation

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import com.zenretix.zenretix.BTAppGlobals
import com.zenretix.zenretix.BTBaseActivity
import com.zenretix.zenretix.R
import com.zenretix.zenretix.btcomponents.BTButton
import com.zenretix.zenretix.btcomponents.BTNavigationHeader
import com.zenretix.zenretix.btcomponents.BTUnderlinedTextEntryControl
import com.zenretix.zenretix.events.BTEventAction
import com.zenretix.zenretix.events.BTUserInformationEvent
import com.zenretix.zenretix.lib.BTActivityIndicator
import com.zenretix.zenretix.lib.BTColor
import com.zenretix.zenretix.lib.BTUtils
import com.zenretix.zenretix.lib.BTValidation
import com.zenretix.zenretix.main.userprofile.embeddedweb.BTEmbeddedWebViewActivity
import com.zenretix.sdk.api.users.BTContactMethodType
import com.zenretix.sdk.api.users.BTUser
import com.zenretix.sdk.api.users.BTUserData
import com.zenretix.sdk.lib.BTException

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.observers.DisposableSingleObserver
import io.reactivex.rxjava3.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus

class BTAddContactMethodActivity : BTBaseActivity() {

    /**
     * Both entry controls always exist in the layout; only the one matching contactMethodType is
     * shown and focusable.
     */
    internal lateinit var phoneNumberTextEntry: BTUnderlinedTextEntryControl
    internal lateinit var emailTextEntry: BTUnderlinedTextEntryControl
    private lateinit var nextButton: BTButton

    /**
     * Read from the launching Intent in onCreate; it decides which field is shown, what is sent
     * and which analytics event is tracked.
     */
    internal var contactMethodType = BTContactMethodType.PhoneNumber

    private var fromAddPaymentMethod = false
    /**
     * Kept so onDestroy can dispose of a request that is still running after the screen closes.
     */
    private var addContactMethodDisposable: Disposable? = null
    /**
     * Remembers the Handler this instance installed, so onDestroy clears the shared one only if no
     * newer instance has replaced it.
     */
    private var ownHandler: Handler? = null

    companion object {
        /**
         * Shared across instances; a message with what == 0 sent here finishes the screen that
         * most recently called setHandler.
         */
        var handler: Handler? = null
    }

    //region Activity Lifecycle
    // ================================================================================
    // Activity Lifecycle
    // ================================================================================

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bt_account_add_contact_method_activity)

        // The extra is required: a missing extras bundle or key makes the !! or the cast throw and
        // crashes the screen.
        contactMethodType = intent.extras!!.getSerializable("contactMethodType") as BTContactMethodType
        // Optional flag; without it fromAddPaymentMethod keeps its default of false.
        if (intent.hasExtra("fromAddPaymentMethod")) {
            fromAddPaymentMethod = intent.extras!!.getBoolean("fromAddPaymentMethod")
        }

        initViews()
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so the banner reappears each time the screen comes back to the
        // foreground.
        if (fromAddPaymentMethod) {
            banner!!.show(getString(R.string.verify_phone_message), BTColor.tealDarkColor(), null)
        }
    }

    public override fun onDestroy() {
        super.onDestroy()
        disposeObserver(addContactMethodDisposable)
        // Identity check, so a newer instance's handler is not removed when an older instance is
        // destroyed.
        if (handler === ownHandler) {
            handler = null
        }
    }
    //endregion

    //region Initialization
    // ================================================================================
    // Initialization
    // ================================================================================

    private fun initViews() {
        BTUtils.setStatusBarTheme(this, true)

        val headerView = findViewById<BTNavigationHeader>(R.id.headerView)
        val leftButton = headerView.leftImageButton!!

        leftButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })

        phoneNumberTextEntry = findViewById<BTUnderlinedTextEntryControl>(R.id.phoneNumberTextEntry)
        phoneNumberTextEntry.forceHasTitle()

        emailTextEntry = findViewById<BTUnderlinedTextEntryControl>(R.id.emailTextEntry)
        emailTextEntry.forceHasTitle()

        nextButton = findViewById<BTButton>(R.id.nextBTButton)
        nextButton.setButtonTextSize(18)
        // Sets the initial enabled state before any text has been typed.
        setNextButtonState()

        if (contactMethodType == BTContactMethodType.PhoneNumber) {
            headerView.titleTextView!!.text = "Add Phone Number"

            phoneNumberTextEntry.visibility = View.VISIBLE
            phoneNumberTextEntry.editText!!.requestFocus()

            // INVISIBLE rather than GONE keeps the hidden field's space in the layout, and making
            // it unfocusable keeps keyboard focus off it.
            emailTextEntry.visibility = View.INVISIBLE
            emailTextEntry.editText!!.isFocusable = false
        } else {
            headerView.titleTextView!!.text = "Add Email Address"

            emailTextEntry.visibility = View.VISIBLE
            emailTextEntry.editText!!.requestFocus()

            phoneNumberTextEntry.visibility = View.INVISIBLE
            phoneNumberTextEntry.editText!!.isFocusable = false
        }

        phoneNumberTextEntry.editText!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {}

            // The failed state is cleared as soon as the phone text changes, and again in
            // afterTextChanged.
            override fun onTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {
                removeFailedState()
            }

            override fun afterTextChanged(editable: Editable) {
                // Validity is recomputed from the full text after every edit, and the Next button
                // is updated from it.
                phoneNumberTextEntry.isFieldValid = BTValidation.isValidPhoneNumber(phoneNumberTextEntry.text.toString())
                setNextButtonState()
                removeFailedState()
            }
        })

        emailTextEntry.editText!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {}

            override fun onTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {}

            override fun afterTextChanged(editable: Editable) {
                emailTextEntry.isFieldValid = BTValidation.isValidEmail(emailTextEntry.text.toString())
                setNextButtonState()
                removeFailedState()
            }
        })

        phoneNumberTextEntry.setFocusEventListener(object : BTUnderlinedTextEntryControl.OnFocusEventListener {
            override fun onFocusChange(v: View, hasFocus: Boolean) {
                // While failedState is set, any focus change repaints this field's line red, so
                // the error colour remains after focus moves.
                if (failedState) {
                    phoneNumberTextEntry.lineView!!.setBackgroundColor(BTColor.redColor())
                }
            }
        })

        emailTextEntry.setFocusEventListener(object : BTUnderlinedTextEntryControl.OnFocusEventListener {
            override fun onFocusChange(v: View, hasFocus: Boolean) {
                if (failedState) {
                    emailTextEntry.lineView!!.setBackgroundColor(BTColor.redColor())
                }
            }
        })

        // The phone field submits on Done only when its number is valid; returning false leaves
        // the action unconsumed, so the keyboard's default handling still runs.
        phoneNumberTextEntry.editText!!.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE && phoneNumberTextEntry.isFieldValid) {
                v.clearFocus()
                removeFailedState()
                sendToken()
            }

            false
        }

        // Unlike the phone field, the email field submits on Done without checking isFieldValid.
        emailTextEntry.editText!!.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                v.clearFocus()
                removeFailedState()
                sendToken()
            }

            false
        }

        nextButton.setOnClickEventListener(object : BTButton.OnClickEventListener {
            override fun onClick(v: View) {
                removeFailedState()
                sendToken()
            }
        })

        setHandler()
        setTermsText()
    }
    //endregion

    //region Overrides
    // ================================================================================
    // Overrides
    // ================================================================================

    override fun setFailedState(errorMessage: String) {
        super.setFailedState(errorMessage)

        // Both lines turn red whichever field is in use, and focus is then moved to the phone
        // field.
        phoneNumberTextEntry.lineView!!.setBackgroundColor(BTColor.redColor())
        emailTextEntry.lineView!!.setBackgroundColor(BTColor.redColor())

        phoneNumberTextEntry.editText!!.requestFocus()
    }

    override fun removeFailedState() {
        // Colours are refreshed only while failedState is set, and the check runs before the base
        // call that works with the same flag.
        if (failedState) {
            phoneNumberTextEntry.refreshColors()
            emailTextEntry.refreshColors()
        }

        super.removeFailedState()

        phoneNumberTextEntry.showKeyboard()
    }
    //endregion

    //region Event Handling
    // ================================================================================
    // Event Handling
    // ================================================================================

    private fun setHandler() {
        // A new Handler replaces any earlier one in the companion; returning true marks every
        // message as handled, even when what is not 0.
        handler = Handler(object : Handler.Callback {
            override fun handleMessage(msg: Message): Boolean {
                if (msg.what == 0) {
                    finish()
                }

                return true
            }
        })
        ownHandler = handler
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back closes the screen at once and consumes the key; other keys go to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun sendToken() {
        // The value sent is taken from whichever field matches contactMethodType, so the hidden
        // field's text is never used.
        showActivityIndicator(false, true)
        val payload = HashMap<String, String>()
        payload["contact_method_type"] = contactMethodType.toString()
        payload["contact_method_value"] = if (contactMethodType == BTContactMethodType.PhoneNumber) phoneNumberTextEntry.textString else emailTextEntry.textString

        // subscribeOn(io) runs the request on a background thread, and observeOn(mainThread)
        // delivers onSuccess and onError on the UI thread, where the views are changed.
        addContactMethodDisposable = BTUser().addContactMethod(this, btUser.id, payload, btUser.authToken)
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .subscribeWith(object : DisposableSingleObserver<BTUserData>() {
                override fun onSuccess(userData: BTUserData) {
                    if (contactMethodType == BTContactMethodType.PhoneNumber) {
                        // Only the two known types are tracked; any other contactMethodType skips
                        // analytics but still continues to verification.
                        BTAppGlobals.getInstance().trackEvent("Account_Information", "Account_Information_Added_Phone_Number")
                    } else if (contactMethodType == BTContactMethodType.EmailAddress) {
                        BTAppGlobals.getInstance().trackEvent("Account_Information", "Account_Information_Added_Email_Address")
                    }

                    hideActivityIndicator(true, object : BTActivityIndicator.SpinnerAnimationCallback {
                        override fun onAnimationComplete() {
                            // Navigation waits until the spinner animation finishes; the refresh
                            // event is posted first so other listening screens can reload user
                            // data.
                            EventBus.getDefault().post(BTUserInformationEvent(BTEventAction.ACCOUNT_REFRESH_USER_VIEWS))

                            val intent = Intent(this@BTAddContactMethodActivity, BTVerifyContactMethodActivity::class.java)
                            intent.putExtra("contactMethodType", contactMethodType)
                            // The value is read from the field again here rather than taken from
                            // payload, so it reflects the field's text when the animation ends.
                            intent.putExtra("contactMethodValue", if (contactMethodType == BTContactMethodType.PhoneNumber) phoneNumberTextEntry.textString else emailTextEntry.textString)
                            intent.putExtra("fromAdd", true)

                            startActivity(intent)
                            // Finishing removes this screen from the back stack, so Back from
                            // verification does not return here.
                            finish()
                        }
                    })
                }

                override fun onError(e: Throwable) {
                    // Server-side BTException errors show their own message; any other failure,
                    // such as a network error, shows the fixed fallback text.
                    val errorMessage =
                        if(e is BTException) e.localizedMessage
                        else "We're having trouble processing your request. Please contact support@company.example if you continue to have this issue."

                    hideActivityIndicator(false, object : BTActivityIndicator.SpinnerAnimationCallback {
                        override fun onAnimationComplete() {
                            // The error is shown only after the spinner has finished hiding, so
                            // the red lines and message appear once the indicator is gone.
                            setFailedState(errorMessage)
                        }
                    })
                }
            })
    }
    //endregion

    //region Miscellaneous
    // ================================================================================
    // Miscellaneous
    // ================================================================================

    private fun setNextButtonState() {
        // Disabled only when both fields are invalid; a valid value in either field enables it.
        // The hidden field normally stays invalid because it cannot be edited.
        if (!phoneNumberTextEntry.isFieldValid && !emailTextEntry.isFieldValid) {
            nextButton.setButtonDisabled()
        } else {
            nextButton.setButtonEnabled()
        }
    }

    private fun setTermsText() {
        val termsTextView = findViewById<TextView>(R.id.termsLabel)
        // The span covers the phrase "Terms and Privacy Policy" inside this string resource, so
        // the resource must contain that exact phrase.
        val termsText = getString(R.string.terms_melrirel)
        val termsSpannableString = SpannableString(termsText)
        val clickableTermsSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent = Intent(this@BTAddContactMethodActivity, BTEmbeddedWebViewActivity::class.java)
                intent.putExtra("headerTitle", getString(R.string.title_terms))
                intent.putExtra("url", BTEmbeddedWebViewActivity.termsUrl)
                startActivity(intent)
            }

            // Keeps the link grey and without the default underline, so it looks like the
            // surrounding text.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = BTColor.grayDarkColor()
                ds.isUnderlineText = false
            }
        }
        // The end index is the start plus 24, the length of "Terms and Privacy Policy", so exactly
        // that phrase is tappable.
        termsSpannableString.setSpan(clickableTermsSpan, termsText.indexOf("Terms and Privacy Policy"),
            termsText.indexOf("Terms and Privacy Policy") + 24, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        termsTextView.text = termsSpannableString
        termsTextView.isClickable = true
        // LinkMovementMethod is what sends taps on the TextView to the ClickableSpan's onClick.
        termsTextView.movementMethod = LinkMovementMethod.getInstance()

        // The terms text appears only when adding a phone number; GONE removes its space from the
        // layout in email mode.
        termsTextView.visibility = if (contactMethodType == BTContactMethodType.PhoneNumber) View.VISIBLE else View.GONE
    }
    //endregion

}
