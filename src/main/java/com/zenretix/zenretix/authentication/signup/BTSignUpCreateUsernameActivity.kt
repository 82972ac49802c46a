/*
 * Collects a first name, a last name and an optional referral code during sign-up, stores the
 * names in the shared BTUserRegistration and opens the birthday screen with the password it was
 * started with. onCreate reads the password extra and wires the views through initViews. It then
 * prefills the names for a shell user and the referral code from app globals. Each field's text
 * watcher recomputes that field's validity, re-evaluates the Done button and clears any shown
 * error. Done goes straight on when the referral code is blank, and otherwise waits for an
 * asynchronous code check. A static handler lets other screens finish this one.
 */
package com.zenretix.zenretix.authentication.signup

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.TypedValue.COMPLEX_UNIT_SP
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

import java.util.Locale

import org.json.JSONException
import org.json.JSONObject

class BTSignUpCreateUsernameActivity : BTBaseActivity(), View.OnClickListener {

    /**
     * The view fields stay null until initViews runs, and later code force-unwraps them, so every
     * method that touches them must run after onCreate.
     */
    private var firstNameTextEntry : BTUnderlinedTextEntryControl? = null
    private var lastNameTextEntry : BTUnderlinedTextEntryControl? = null
    private var referralTextEntry : BTUnderlinedTextEntryControl? = null
    private var doneButton : BTButton? = null
    private var backButton : ImageView? = null
    /**
     * Taken from the "password" intent extra and forwarded unchanged to the birthday screen; it is
     * null when the extra is missing.
     */
    private var password : String? = null
    /**
     * Kept so that onDestroy can dispose a pending referral check; each Done press that validates
     * a code replaces it.
     */
    private var validateReferralDisposable : DisposableSingleObserver<JSONObject>? = null

    // region Overrides
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.bt_authentication_signup_create_username_activity)

        this.password = intent.getStringExtra("password")
        this.initViews()

        //Prefill name fields for a shell user
        val fromShellUser = BTUserRegistration.sharedUserRegistration.isFromShellUser!!
        if(fromShellUser)
        {
            // Resolves to the stored first name, or to an empty string when none is stored.
            val containingFirstName =
                if(BTUserRegistration.sharedUserRegistration.firstName.length > 0) BTUserRegistration.sharedUserRegistration.firstName
                else ""

            val containingLastName =
                if(BTUserRegistration.sharedUserRegistration.lastName.length > 0) BTUserRegistration.sharedUserRegistration.lastName
                else ""

            this.firstNameTextEntry!!.setText(containingFirstName)
            this.lastNameTextEntry!!.setText(containingLastName)

            // When a first name was prefilled, focus moves to the last name with the cursor at its
            // end, overriding the first-name focus set in initViews.
            if (containingFirstName.isNotEmpty()) {
                this.lastNameTextEntry!!.editText!!.requestFocus()
                this.lastNameTextEntry!!.editText!!.setSelection(this.lastNameTextEntry!!.text.length)
            }
        }

        //Populate referral code (if applicable)
        val referralCode = BTAppGlobals.getInstance().signUpReferralCode
        // A blank code leaves the field empty, which counts as valid. Any other code is shown
        // upper-cased with the default locale.
        if(referralCode.isNotEmpty()) this.referralTextEntry!!.setText(referralCode.uppercase(Locale.getDefault()))

    }
    // endregion

    // region Private methods
    private fun initViews()
    {
        // These lookups depend on the layout set just before in onCreate.
        this.firstNameTextEntry = findViewById(R.id.firstNameTextEntry)
        this.lastNameTextEntry = findViewById(R.id.lastNameTextEntry)
        this.referralTextEntry = findViewById(R.id.referralTextEntry)
        this.backButton = findViewById(R.id.backButton)
        this.doneButton = findViewById(R.id.doneBTButton)

        //Focus first name
        this.firstNameTextEntry!!.editText!!.requestFocus()

        //Screen specific text sizing
        val zenretixLogo = findViewById<TextView>(R.id.zenretixLogoView)

        zenretixLogo.setTextSize(COMPLEX_UNIT_SP, 50f)
        this.doneButton!!.setButtonTextSize(18)

        //Back button
        this.backButton!!.setOnClickListener(this)

        //First name text entry
        this.firstNameTextEntry!!.editText!!.addTextChangedListener(object : TextWatcher {

            // Each watcher keeps its own end offset of the latest change, start + count. For
            // example, typing one character at position 3 gives 4. The auto-capitalize helper
            // receives this offset.
            var mStart = 0
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                this.mStart = start + count
            }

            override fun afterTextChanged(editable: Editable) {

                // Validate
                firstNameTextEntry!!.isFieldValid = firstNameTextEntry!!.text.toString().isNotEmpty() && BTValidation.isValidMinValue(firstNameTextEntry!!.text.toString(), 2)

                // Update button state
                setDoneButtonState()
                // Editing any field clears a previously shown error, including the red referral
                // underline.
                removeFailedState()

                // Auto capitalize listener
                try {
                    val EditText = firstNameTextEntry!!.editText
                    if (EditText != null) {
                        BTUtils.setAutoCapitalizeListener(mStart, editable, EditText)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })

        //Last name text entry
        this.lastNameTextEntry!!.editText!!.addTextChangedListener(object : TextWatcher {

            var mStart = 0

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                this.mStart = start + count
            }

            override fun afterTextChanged(editable: Editable) {

                //Validate
                lastNameTextEntry!!.isFieldValid = lastNameTextEntry!!.text.toString().isNotEmpty() && BTValidation.isValidMinValue(lastNameTextEntry!!.text.toString(), 2)

                //Update button state
                setDoneButtonState()
                removeFailedState()

                // Auto capitalize listener
                try {
                    val EditText = lastNameTextEntry!!.editText
                    if (EditText != null) {
                        BTUtils.setAutoCapitalizeListener(mStart, editable, EditText)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })

        //Referral code text entry
        this.referralTextEntry!!.isFieldValid = true
        this.referralTextEntry!!.editText!!.addTextChangedListener(object : TextWatcher {

            var mStart = 0

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                this.mStart = start + count
            }

            override fun afterTextChanged(editable: Editable) {

                //Validate. Can be blank as well
                referralTextEntry!!.isFieldValid = referralTextEntry!!.text.toString().isEmpty() || BTValidation.isValidMinValue(referralTextEntry!!.text.toString(), 3)

                //Update button state
                setDoneButtonState()
                removeFailedState()
            }
        })

        //Set input types
        this.firstNameTextEntry!!.editText!!.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
        this.lastNameTextEntry!!.editText!!.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
        this.referralTextEntry!!.editText!!.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS

        //Done button
        this.doneButton!!.setOnClickEventListener(object : BTButton.OnClickEventListener {

            override fun onClick(v: View) {

                removeFailedState()
                BTUtils.hideSoftKeyboard(this@BTSignUpCreateUsernameActivity)
                // A blank referral code skips the network check and moves on at once.
                if(referralTextEntry!!.textString.isEmpty()) {
                    goToNextScreen()
                }
                else {
                    validateReferralCode()
                }
            }
        })

        //Go back to previous activity
        this.setHandler()
    }

    /**
     * Done is enabled only while all three validity flags are true. Each watcher calls this, so
     * any edit re-evaluates the button.
     */
    private fun setDoneButtonState()
    {
        if(this.firstNameTextEntry!!.isFieldValid && this.lastNameTextEntry!!.isFieldValid && this.referralTextEntry!!.isFieldValid) this.doneButton!!.setButtonEnabled()
        else this.doneButton!!.setButtonDisabled()
    }

    private fun setHandler()
    {
        // The handler is stored in the companion object, so it is shared by every instance. A
        // message with what 0 finishes the activity. Any other message is ignored but still
        // reported as handled.
        handler = Handler(object : Handler.Callback {
            override fun handleMessage(msg: Message): Boolean {

                //Finish activity
                if(msg.what == 0) finish()
                return true
            }
        })
    }

    /**
     * Only the back button is registered with this listener, so other views never reach here.
     */
    override fun onClick(view: View) {
        if(view == this.backButton) finish()
    }

    /**
     * The back key finishes the screen and consumes the event. All other keys get the default
     * handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {

        if(keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Adds a red referral underline on top of the base failure display. Every failure path in
     * validateReferralCode ends here.
     */
    override fun setFailedState(errorMessage : String)
    {
        super.setFailedState(errorMessage)
        this.referralTextEntry!!.lineView!!.setBackgroundColor(BTColor.redColor())
    }

    private fun validateReferralCode()
    {
        showActivityIndicator(true, false)
        // The check runs with the current referral text, subscribed on the io scheduler. Results
        // are delivered on the main thread, so the UI calls in the callbacks run there.
        this.validateReferralDisposable = BTUserRegistration.sharedUserRegistration.verifyReferralCode(this, this.referralTextEntry!!.textString, null)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(object : DisposableSingleObserver<JSONObject>() {
                override fun onSuccess(json: JSONObject) {

                    //Check for errors, validation, etc.
                    try
                    {
                        // Approval is read from the shared registration's flag rather than from
                        // the response JSON, so verifyReferralCode must set it before success is
                        // delivered.
                        val validCode = BTUserRegistration.sharedUserRegistration.referralCodeApproved!!
                        if(validCode) {
                            // goToNextScreen runs only after the spinner's hide animation
                            // completes.
                            hideActivityIndicator(true, object : BTActivityIndicator.SpinnerAnimationCallback {
                                override fun onAnimationComplete() {
                                    goToNextScreen()
                                }
                            })
                        }
                        else {
                            hideActivityIndicator(false
                                , object : BTActivityIndicator.SpinnerAnimationCallback {
                                    override fun onAnimationComplete() {
                                        // The message comes from referral_code.error when that key
                                        // is present and not null. For example,
                                        // {"referral_code":{"error":"expired"}} shows "expired". A
                                        // null or missing error, or an empty string, falls back to
                                        // the default text.
                                        val codeJson = json.optJSONObject("referral_code")
                                        var errorMessage = ""
                                        if(codeJson != null && codeJson.has("error") && !codeJson.isNull("error")) errorMessage = codeJson.optString("error")
                                        if(errorMessage.isEmpty()) errorMessage = "invalid referral code."
                                        setFailedState(errorMessage)
                                    }
                                })
                        }
                    }
                    catch (e: JSONException)
                    {
                        // A JSON problem while handling the response shows the generic support
                        // message instead of a field error.
                        hideActivityIndicator(false
                            , object : BTActivityIndicator.SpinnerAnimationCallback {
                                override fun onAnimationComplete() {
                                    setFailedState("We're having trouble processing your request. Please contact support@company.example if you continue to have this issue.")
                                }
                            })
                    }
                }

                override fun onError(e: Throwable) {
                    // A BTException shows its own localized message. Any other throwable shows the
                    // generic support message.
                    val formattedErrorMessage = if (e is BTException) e.localizedMessage else "We're having trouble processing your request. Please contact support@company.example if you continue to have this issue."
                    hideActivityIndicator(false
                        , object : BTActivityIndicator.SpinnerAnimationCallback {
                            override fun onAnimationComplete() {
                                setFailedState(formattedErrorMessage)
                            }
                        })
                }
            })
    }

    override fun onDestroy() {
        // Disposing the pending check keeps its callbacks from touching a destroyed activity.
        // Clearing the shared handler stops other screens from finishing it.
        super.onDestroy()
        disposeObserver(this.validateReferralDisposable)
        handler = null
    }

    override fun onResume() {
        super.onResume()
        // Logged on every resume, including a return from the birthday screen.
        BTAppGlobals.getInstance().trackEvent("Register", "Screen_Register_Name_Displayed")
    }
    // endregion

    // region Public methods
    fun goToNextScreen()
    {
        //Store info within our model
        BTUserRegistration.sharedUserRegistration.firstName = this.firstNameTextEntry!!.textString
        // These writes overwrite any prefilled shell-user names in the shared registration with
        // the current field text.
        BTUserRegistration.sharedUserRegistration.lastName = this.lastNameTextEntry!!.textString

        //Next screen
        val nextIntent = Intent(this, BTSignUpBirthdayActivity::class.java)
        // This activity is not finished here, so pressing back on the birthday screen returns to
        // this one.
        nextIntent.putExtra("password", this.password)
        startActivity(nextIntent)
    }
    // endregion

    // region Static Properties
    companion object
    {
        // A single static handler set by setHandler; the latest instance to run initViews owns it
        // until onDestroy clears it.
        var handler: Handler? = null
    }
    // endregion
}
