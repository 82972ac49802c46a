/*
 * Runs the signup step where the user enters a five-character verification code sent to a phone
 * number. The code is checked by validate2FaTokenForPhone, either when typing brings the field to
 * exactly five characters or when a token arrives through onNewIntent. The request runs on an io
 * thread and reports back on the main thread. Success waits for the spinner to finish, then opens
 * the SSO name and email screen or the phone and zip screen, depending on fromSSO; failure shows
 * the error on the entry control. The companion handler lets other code finish this screen by
 * sending message 0, and the signUp2faActive preference stays true from onStart until onDestroy.
 */
package com.zenretix.zenretix.authentication.signup

import android.content.Intent
import android.os.Bundle
import android.os.Handler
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
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.zenretix.zenretix.BTAppGlobals
import com.zenretix.zenretix.BTBaseActivity
import com.zenretix.zenretix.R
import com.zenretix.zenretix.btcomponents.BTUnderlinedTextEntryControl
import com.zenretix.zenretix.lib.BTActivityIndicator
import com.zenretix.zenretix.lib.BTColor
import com.zenretix.zenretix.main.userprofile.embeddedweb.BTEmbeddedWebViewActivity
import com.zenretix.sdk.api.users.BTShellUser
import com.zenretix.sdk.api.users.BTUser
import com.zenretix.sdk.lib.BTException
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.observers.DisposableSingleObserver
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import org.json.JSONException
import org.json.JSONObject

class BTSignUp2FAActivity : BTBaseActivity(), View.OnClickListener {

    private var backButton: ImageView? = null
    private var twoFactorTextEntry: BTUnderlinedTextEntryControl? = null
    private var phoneNumber = ""
    private var requestData: JSONObject? = null
    private var fromSSO: Boolean = false
    private var isSSOFacebook: Boolean = false
    private var shellUser: BTShellUser? = null

    /**
     * Holds the validation request in flight, so a new attempt or onDestroy can dispose of it
     * first.
     */
    private var validate2FaDisposable: Disposable? = null
    /**
     * Kept apart from the shared companion handler so that onDestroy can tell whether the
     * companion still points at this instance.
     */
    private var ownHandler: Handler? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bt_authentication_signup_2fa_activity)
        // Each extra keeps its default (empty string or false) when absent.
        if (intent.hasExtra("phoneNumber")) {
            phoneNumber = intent.getStringExtra("phoneNumber")!!
        }
        if (intent.hasExtra("fromSSO")) {
            fromSSO = intent.getBooleanExtra("fromSSO", false)
        }
        if (intent.hasExtra("isSSOFacebook")) {
            isSSOFacebook = intent.getBooleanExtra("isSSOFacebook", false)
        }
        // Must come after phoneNumber is read, because initViews shows the number in the message
        // label.
        initViews()
        if (intent.hasExtra("requestData")) {
            // A malformed requestData string is only logged and leaves requestData null; a parsed
            // object gets phone_number added from the intent extra.
            try {
                requestData = JSONObject(intent.getStringExtra("requestData")!!)
                requestData!!.put("phone_number", phoneNumber)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }

        if (intent.hasExtra("shellUser")) {
            shellUser = intent.getSerializableExtra("shellUser") as BTShellUser
        }
    }

    private fun initViews() {
        backButton = findViewById<View>(R.id.backButton) as ImageView
        twoFactorTextEntry = findViewById(R.id.twoFactorTextEntry)
        val phoneNumberLabel = findViewById<View>(R.id.messageTextView) as TextView
        phoneNumberLabel.text = getString(R.string.enter_verification) + "\n" + phoneNumber
        twoFactorTextEntry?.requestFocus()

        twoFactorTextEntry?.editText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                //NOTHING
            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                //NOTHING
            }

            // Validation fires only when the text is exactly five characters long. Typing the
            // fifth character triggers it, while four or six characters do nothing, so a longer
            // paste is never sent.
            override fun afterTextChanged(editable: Editable) {
                if (twoFactorTextEntry != null) {
                    val code = twoFactorTextEntry!!.textString
                    if (code != null && code.isNotEmpty()) {
                        if (twoFactorTextEntry != null) {
                            if (twoFactorTextEntry!!.textString != null && twoFactorTextEntry!!.textString!!.length == 5) {
                                removeFailedState()
                                validate2FA()
                            }
                        }
                    }
                }
            }
        })

        val zenretixLogoView = findViewById<TextView>(R.id.zenretixLogoView)
        zenretixLogoView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 50f)

        backButton!!.setOnClickListener(this)
        setTermsText()
        setHandler()
    }

    private fun setTermsText() {
        val termsLabel = findViewById<TextView>(R.id.termsLabel)
        val text = getString(R.string.terms_melrirel)
        val mSpannableString = SpannableString(text)

        val termsClickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val termsIntent = Intent(this@BTSignUp2FAActivity, BTEmbeddedWebViewActivity::class.java)
                termsIntent.putExtra("headerTitle", getString(R.string.title_terms))
                termsIntent.putExtra("url", BTEmbeddedWebViewActivity.termsUrl)
                startActivity(termsIntent)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = BTColor.whiteColor()
                ds.isUnderlineText = false
            }
        }

        mSpannableString.setSpan(termsClickableSpan,
                text.indexOf("Terms and Privacy Policy"),
                text.indexOf("Terms and Privacy Policy") + "Terms and Privacy Policy".length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        termsLabel.text = mSpannableString
        termsLabel.isClickable = true
        // Without LinkMovementMethod, the ClickableSpan would be drawn but would not receive taps.
        termsLabel.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun setHandler() {
        // Built without an explicit Looper, so the handler runs on the thread that calls
        // setHandler, which is the main thread here. Message 0 closes the screen; every other
        // message is ignored but still reported as handled.
        ownHandler = Handler(Handler.Callback { msg ->
            if (msg.what == 0) {
                finish()
            }
            true
        })
        // Publishes this instance's handler through the companion, replacing whatever an earlier
        // instance set.
        handler = ownHandler
    }

    override fun onClick(v: View) {
        if (v === backButton) {
            finish()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {

        // Back closes the screen directly, the same as the on-screen back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun validate2FA() {
        // Disposing of the earlier request first means only one validation result can reach the
        // callbacks.
        disposeObserver(validate2FaDisposable)
        showActivityIndicator(true, false)
        val code = twoFactorTextEntry!!.textString
        // subscribeOn moves the network call to the io pool, and observeOn brings onSuccess and
        // onError back to the main thread so they can touch views.
        validate2FaDisposable = BTUser().validate2FaTokenForPhone(this, phoneNumber, code, null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(object : DisposableSingleObserver<JSONObject>() {
                    override fun onSuccess(result: JSONObject) {
                        // The next screen opens only after the spinner's completion animation
                        // ends.
                        hideActivityIndicator(true, object : BTActivityIndicator.SpinnerAnimationCallback {
                            override fun onAnimationComplete() {
                                goToNextScreen()
                            }
                        })
                    }

                    override fun onError(e: Throwable) {
                        // Used for any error that is not a BTException; a BTException replaces it
                        // with its own localized message.
                        var errorMessage = "We're having trouble processing your request. Please contact support@company.example if you continue to have this issue."

                        if (e is BTException) {
                            errorMessage = e.localizedMessage
                        }

                        val newMessage = errorMessage
                        hideActivityIndicator(false, object : BTActivityIndicator.SpinnerAnimationCallback {
                            override fun onAnimationComplete() {
                                setFailedState(newMessage)
                            }
                        })
                    }
                })
    }

    /**
     * Both branches pass fromSSO and isSSOFacebook forward, and both finish this activity so back
     * does not return to the code entry.
     */
    internal fun goToNextScreen() {
        if (fromSSO) {
            val nextIntent = Intent(this@BTSignUp2FAActivity, BTSignUpSSONameAndEmailActivity::class.java)
            nextIntent.putExtra("fromSSO", fromSSO)
            nextIntent.putExtra("isSSOFacebook", isSSOFacebook)
            startActivity(nextIntent)
            finish()
        } else {
            val nextIntent = Intent(this@BTSignUp2FAActivity, BTSignupPhoneNumberZipActivity::class.java)
            nextIntent.putExtra("fromSSO", fromSSO)
            nextIntent.putExtra("isSSOFacebook", isSSOFacebook)
            startActivity(nextIntent)
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing here stops a late result from calling goToNextScreen or setFailedState on a
        // destroyed activity.
        disposeObserver(validate2FaDisposable)
        ownHandler?.removeCallbacksAndMessages(null)
        // A newer instance may already have replaced the companion handler, so it is cleared only
        // when it is still this one's.
        if (handler === ownHandler) {
            handler = null
        }
        // The flag is reset here rather than in onStop, so it stays true while the screen is
        // merely in the background.
        pref.savePreferencesBool("signUp2faActive", false)
    }

    override fun onStart() {
        super.onStart()
        pref.savePreferencesBool("signUp2faActive", true)
    }

     public override fun onResume() {
        super.onResume()
        // Fires on every resume, including a return from the terms page.
        BTAppGlobals.instance.trackEvent("Register", "Screen_Register_Verify_Phone_Number_Displayed")
    }

    /**
     * Receives a code delivered to the running activity as the token extra and submits it without
     * the keyboard.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null && intent.hasExtra("token")) {
            try {
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
                val code = intent.getStringExtra("token")
                    ?: throw NullPointerException("null cannot be cast to non-null type kotlin.String")
                twoFactorTextEntry!!.setText(code)
                twoFactorTextEntry!!.requestFocus()
                // Moves the caret to the end of the inserted code.
                twoFactorTextEntry!!.editText!!.setSelection(twoFactorTextEntry!!.editText!!.length())

                // setText above already runs the text watcher, which starts validation for a
                // five-character token. This call then disposes of that request through
                // disposeObserver and starts a single new one, even when the token is not five
                // characters.
                removeFailedState()
                validate2FA()

            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    companion object {

        /**
         * Shared by all instances and set in setHandler; other code can post message 0 here to
         * close the active 2FA screen.
         */
        var handler: Handler? = null
    }
}
