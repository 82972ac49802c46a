/*
 * Collects an optional birthday during sign-up, checking the masked entry as it is typed and
 * enabling the next button only when it parses as a date. The next and skip actions branch on the
 * fromSSO extra. SSO users have the birthday (or an empty string) stored on the shared
 * registration singleton and move on to the phone and zip screen. Other users trigger the
 * registration request, using the password passed in through the intent. A successful registration
 * closes the earlier sign-up screens by sending message 0 to their static handlers, posts a
 * sign-up event and opens the perks screen.
 */
package com.zenretix.zenretix.authentication.signup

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
import com.zenretix.zenretix.lib.BTActivityIndicator
import com.zenretix.zenretix.lib.BTColor
import com.zenretix.zenretix.lib.BTUtils
import com.zenretix.zenretix.lib.BTValidation
import com.zenretix.zenretix.lib.textUnderline
import com.zenretix.zenretix.events.BTEventAction
import com.zenretix.zenretix.events.BTMainEvent
import com.zenretix.zenretix.main.userprofile.bitmoperks.BTZenretixPerksActivity
import com.zenretix.zenretix.main.userprofile.embeddedweb.BTEmbeddedWebViewActivity
import com.zenretix.sdk.api.users.BTUserData
import com.zenretix.sdk.api.users.BTUserRegistration
import com.zenretix.sdk.lib.BTException
import com.santalu.maskedittext.MaskEditText

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.observers.DisposableSingleObserver
import io.reactivex.rxjava3.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject

class BTSignUpBirthdayActivity : BTBaseActivity(), View.OnClickListener {

    private var skipButton: TextView? = null
    private var backButton: ImageView? = null
    private var nextButton: BTButton? = null

    private var birthdayTextEntry: MaskEditText? = null

    /**
     * Only completeUserRegistration reads this, and it asserts non-null, so the non-SSO path
     * expects the previous screen to pass the "password" extra.
     */
    private var password: String? = null

    /**
     * Recomputed after every edit of the birthday field and read by setNextButtonState to enable
     * or disable the next button.
     */
    private var isFieldValid: Boolean = false
    private var fromSSO: Boolean = false
    private var isSSOFacebook: Boolean = false

    /**
     * Kept so onDestroy can dispose the pending registration request before its callbacks run
     * against a destroyed activity.
     */
    private var createNewUserDisposable: DisposableSingleObserver<BTUserData>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bt_authentication_signup_birthday_activity)

        // Each extra is read only when present, so a missing key leaves the field's default in
        // place.
        if (intent.hasExtra("password")) {
            password = intent.getStringExtra("password")
        }

        if (intent.hasExtra("fromSSO")) {
            fromSSO = intent.getBooleanExtra("fromSSO", false)
        }

        if (intent.hasExtra("isSSOFacebook")) {
            isSSOFacebook = intent.getBooleanExtra("isSSOFacebook", false)
        }

        initViews()
    }

    private fun initViews() {
        birthdayTextEntry = findViewById(R.id.birthdayTextEntry)
        backButton = findViewById(R.id.backButton)
        nextButton = findViewById(R.id.nextButton)
        skipButton = findViewById(R.id.skipButton)

        val zenretixLogoTextView: TextView = findViewById(R.id.zenretixLogoView)
        zenretixLogoTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 50f)

        nextButton!!.setButtonTextSize(18)

        backButton!!.setOnClickListener(this)

        birthdayTextEntry?.requestFocus()
        birthdayTextEntry!!.addTextChangedListener(object : TextWatcher {
            var mStart = 0

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                mStart = start + count

            }

            override fun afterTextChanged(editable: Editable) {
                // For example, "12/31/1990" has length 10 and enables next if isDateValid accepts
                // it against dateInputFormat. A partial "12/31" fails the length check before
                // isDateValid runs.
                isFieldValid = birthdayTextEntry!!.text.toString().isNotEmpty() && birthdayTextEntry!!.text.toString().length == 10 && BTValidation.isDateValid(birthdayTextEntry!!.text.toString(), dateInputFormat)
                setNextButtonState()
                // Any edit clears an error shown by a failed registration.
                removeFailedState()
            }
        })

        nextButton!!.setOnClickEventListener(object: BTButton.OnClickEventListener {
            override fun onClick(view: View) {
                removeFailedState()

                BTUtils.hideSoftKeyboard(this@BTSignUpBirthdayActivity as AppCompatActivity)

                // SSO users are not registered here; the birthday is stored and the flow continues
                // on the next screen.
                if (fromSSO) {
                    goToNextScreen()
                } else {
                    completeUserRegistration()
                }
            }
        })

        skipButton!!.textUnderline()
        skipButton!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (fromSSO) {
                    // Skipping passes true, which stores an empty birthday and clears the field
                    // instead of reading the entry.
                    goToNextScreen(true)
                } else {
                    completeUserRegistration(true)
                }
            }
        })

        setHandler()
        setTermsText()
    }

    private fun setNextButtonState() {
        if (isFieldValid) {
            nextButton!!.setButtonEnabled()
        } else {
            nextButton!!.setButtonDisabled()
        }
    }

    private fun setHandler() {
        // Message 0 closes this screen. Other screens can send it through the static handler, just
        // as the success path below does for the earlier sign-up screens. Returning true marks
        // every message as handled.
        handler = Handler(object: Handler.Callback {
            override fun handleMessage(msg: Message): Boolean {
                // process incoming messages here
                when (msg.what) {
                    0 -> { finish() }
                }

                return true
            }
        })
    }

    override fun onClick(view: View) {
        when (view) {
            backButton -> finish()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            // The hardware back key closes only this screen, like the back button, and consumes
            // the event.
            KeyEvent.KEYCODE_BACK -> {
                finish()
                return true
            }
        }

        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        super.onDestroy()

        disposeObserver(createNewUserDisposable)

        // Pending messages are dropped and the static reference is cleared, so no later message
        // targets this finished activity.
        handler?.removeCallbacksAndMessages(null)
        handler = null
    }

    override fun onResume() {
        super.onResume()

        BTAppGlobals.getInstance().trackEvent("Register", "Screen_Register_Birthday_Displayed")
    }

    /**
     * Shows the spinner and sets the birthday on the shared registration. A skipped birthday is
     * stored as empty; otherwise the entry is converted from dateInputFormat by
     * formatBirthdayRequest. The registration request is then sent, and its result is handled on
     * the main thread.
     */
    private fun completeUserRegistration(skipForNow: Boolean = false) {
        showActivityIndicator(true, false)

        if (skipForNow) {
            BTUserRegistration.sharedUserRegistration.birthday  = ""
            birthdayTextEntry!!.setText("")
        } else {
            BTUserRegistration.sharedUserRegistration.birthday  = BTUtils.formatBirthdayRequest(birthdayTextEntry!!.text.toString(), BTSignUpBirthdayActivity.dateInputFormat)
        }

        // subscribeOn affects the source wherever it appears in the chain, so the request runs on
        // the IO scheduler while observeOn delivers the callbacks on the main thread.
        createNewUserDisposable = BTUserRegistration.sharedUserRegistration.completeRegistration(this, password!!)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(object : DisposableSingleObserver<BTUserData>() {

                override fun onSuccess(result: BTUserData) {
                    val jsonObject = JSONObject()

                    try {
                        // Trackers are told about the user only when isAuthUser is set. A
                        // JSONException from building the event is caught, so tracking problems do
                        // not stop navigation.
                        if (btUser.isAuthUser) {
                            BTAppGlobals.getInstance().appEventTracker?.registerAuthedUserWithTrackers(btUser)
                        }

                        jsonObject.put("Registration_Method", "Standard")
                        BTAppGlobals.getInstance().trackEvent("Register", "Register_Successful", jsonObject)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                    // Navigation waits until the spinner's hide animation completes.
                    hideActivityIndicator(true, object : BTActivityIndicator.SpinnerAnimationCallback {
                        override fun onAnimationComplete() {
                            try {
                                // Message 0 asks each earlier sign-up screen to finish, matching
                                // the convention in setHandler. The safe call skips any screen
                                // whose handler is null.
                                BTSignUpPhoneNumberActivity.handler?.sendEmptyMessage(0)
                                BTSignUpCreatePasswordActivity.handler?.sendEmptyMessage(0)
                                BTSignUpCreateUsernameActivity.handler?.sendEmptyMessage(0)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                            EventBus.getDefault().post(BTMainEvent(BTEventAction.MAIN_SIGN_UP))

                            val isFromShellUser = BTUserRegistration.sharedUserRegistration.isFromShellUser

                            // Shell users get the wallet tab selected before the perks screen
                            // opens.
                            if (isFromShellUser!!) {
                                selectWalletTab()
                            }

                            // The referral code is cleared once registration has used it.
                            BTAppGlobals.getInstance().signUpReferralCode = ""

                            val intent = Intent(this@BTSignUpBirthdayActivity, BTZenretixPerksActivity::class.java)
                            intent.putExtra("fromSignUp", true)
                            startActivity(intent)
                            finish()
                            // The slide-down exit animation is applied after finish so it plays as
                            // this screen leaves.
                            overridePendingTransition(0, R.anim.slide_down)
                        }
                    })
                }

                override fun onError(e: Throwable) {
                    // Only messages from BTException are shown as they are; any other error shows
                    // a fixed generic message.
                    val errorMessage: String = if (e is BTException) {
                        e.localizedMessage
                    } else {
                        "We're having trouble processing your request. Please contact help@service.example if you continue to have this issue."
                    }

                    // The error state is shown only after the spinner's failure animation ends.
                    hideActivityIndicator(false, object : BTActivityIndicator.SpinnerAnimationCallback {
                        override fun onAnimationComplete() {
                            setFailedState(errorMessage)
                        }
                    })
                }
            })
    }

    /**
     * Unlike completeUserRegistration, this stores the birthday in the raw input format, without
     * formatBirthdayRequest. This screen is not finished, so back returns to it.
     */
    private fun goToNextScreen(skipForNow: Boolean = false) {
        if (skipForNow) {
            BTUserRegistration.sharedUserRegistration.birthday = ""
            birthdayTextEntry!!.setText("")
        } else {
            BTUserRegistration.sharedUserRegistration.birthday  = birthdayTextEntry!!.text.toString()
        }

        val intent = Intent(this, BTSignupPhoneNumberZipActivity::class.java)
        intent.putExtra("fromSSO", fromSSO)
        intent.putExtra("isSSOFacebook", isSSOFacebook)
        startActivity(intent)
    }

    private fun setTermsText() {
        val textView = findViewById<TextView>(R.id.termsTextView)

        val str = getString(R.string.signup_birthday_terms_text)
        val ss = SpannableString(str)

        val termsClick = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent = Intent(this@BTSignUpBirthdayActivity, BTEmbeddedWebViewActivity::class.java)
                intent.putExtra("headerTitle", getString(R.string.title_terms))
                intent.putExtra("url", BTEmbeddedWebViewActivity.termsUrl)
                startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)

                ds.color = BTColor.getColor("#80FFFFFF")
                ds.isUnderlineText = true
            }
        }

        // The terms string resource must contain this exact phrase. The span covers its 24
        // characters; for example, if the phrase starts at index 20, it covers 20 to 44.
        val termsStr = "Terms and Privacy Policy"
        val startIndex = str.indexOf(termsStr)
        val endIndex = startIndex + termsStr.length

        ss.setSpan(termsClick, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        textView.text = ss
        textView.isClickable = true
        // Without LinkMovementMethod, taps would not reach the ClickableSpan.
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    companion object {
        /**
         * Shared across instances. setHandler assigns it and onDestroy sets it back to null.
         */
        var handler: Handler? = null
        /**
         * The same pattern drives both the validity check and the conversion in
         * formatBirthdayRequest, so the two stay consistent.
         */
        var dateInputFormat = "MM/dd/yyyy"
    }
}
