/*
 * Runs the code-entry step of password recovery. The user types five digits, or a deep link
 * delivers them, and the code is checked against the phone number from the starting intent. Both
 * input paths end in performVerifyCode, whose isNextScreenStarted flag stops a second trigger from
 * sending a second request. That flag is reset on error or on the resume that follows a deep link.
 * A successful check opens BTLoginNewPasswordActivity with the phone number and code, while a
 * shared static handler lets other screens close this one.
 */
package com.zenretix.zenretix.authentication.login

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import com.zenretix.zenretix.BTAppGlobals
import com.zenretix.zenretix.BTBaseActivity
import com.zenretix.zenretix.R
import com.zenretix.zenretix.btcomponents.BTNavigationHeader
import com.zenretix.zenretix.btcomponents.BTSingleDigitTextEntryControl
import com.zenretix.zenretix.lib.BTActivityIndicator
import com.zenretix.zenretix.lib.BTColor
import com.zenretix.zenretix.lib.BTUtils
import com.zenretix.sdk.api.users.BTUser

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.observers.DisposableSingleObserver
import io.reactivex.rxjava3.schedulers.Schedulers

import org.json.JSONObject

class BTLoginResetPassword2FAActivity : BTBaseActivity(), View.OnClickListener {

    private lateinit var backButton: ImageView
    /**
     * Set by onNewIntent and cleared by the next onResume, so that resume knows not to wipe digits
     * a deep link just filled.
     */
    private var deepLinkIntent: Intent? = null
    /**
     * The handler this instance placed in the shared companion slot, kept to tell whether that
     * slot still belongs to it.
     */
    private var ownHandler: Handler? = null

    internal lateinit var twoFactorSingleDigitTextEntry: BTSingleDigitTextEntryControl

    private var verifyCodeDisposable: Disposable? = null
    internal var phoneNumber = ""
    /**
     * Guard for performVerifyCode: true from the moment a request is sent until an error, a
     * post-deep-link resume or the next trigger resets it.
     */
    internal var isNextScreenStarted = false
    internal var fromUpdatePassword = false

    companion object {
        var handler: Handler? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bt_authentication_login_reset_password_2fa_activity)
        if (intent.hasExtra("phoneNumber")) {
            phoneNumber = intent.getStringExtra("phoneNumber")!!
        }
        initViews()
    }

    override fun onResume() {
        super.onResume()
        BTAppGlobals.getInstance().trackEvent("Login", "Screen_Forgot_Password_Verification_Displayed")
        // Android calls onNewIntent before onResume, so a non-null deepLinkIntent means the digits
        // were just filled from a token; clearing them here would erase that code.
        if (deepLinkIntent == null) {
            twoFactorSingleDigitTextEntry.digitEditText1!!.setText("")
            twoFactorSingleDigitTextEntry.digitEditText2!!.setText("")
            twoFactorSingleDigitTextEntry.digitEditText3!!.setText("")
            twoFactorSingleDigitTextEntry.digitEditText4!!.setText("")
            twoFactorSingleDigitTextEntry.digitEditText5!!.setText("")
            twoFactorSingleDigitTextEntry.digitEditText1!!.requestFocus()
        } else {
            isNextScreenStarted = false
            deepLinkIntent = null
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        disposeObserver(verifyCodeDisposable)
        // Only clear the shared handler if it is still ours; a newer instance may already have
        // replaced it, and nulling that one would stop other screens from closing it.
        if (handler === ownHandler) {
            handler = null
        }
        pref.savePreferencesBool("forgotPassword2faActive", false)
    }

    override fun onStart() {
        super.onStart()
        // Paired with the false written in onDestroy, so the preference reads true from start
        // until the activity is destroyed.
        pref.savePreferencesBool("forgotPassword2faActive", true)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        deepLinkIntent = intent

        // A deep link carries the verification code; fill the digits and verify right away
        intent?.let {
            if (it.hasExtra("token")) {
                try {
                    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
                    // The token needs at least five characters; with fewer, substring throws, the
                    // catch only logs it, digits already set stay filled and no verification
                    // starts. A missing token fails this cast and ends the same way.
                    val token = it.getStringExtra("token") as String
                    twoFactorSingleDigitTextEntry.digitEditText1!!.setText(token.substring(0, 1))
                    twoFactorSingleDigitTextEntry.digitEditText2!!.setText(token.substring(1, 2))
                    twoFactorSingleDigitTextEntry.digitEditText3!!.setText(token.substring(2, 3))
                    twoFactorSingleDigitTextEntry.digitEditText4!!.setText(token.substring(3, 4))
                    twoFactorSingleDigitTextEntry.digitEditText5!!.setText(token.substring(4, 5))
                    twoFactorSingleDigitTextEntry.digitEditText5!!.requestFocus()
                    twoFactorSingleDigitTextEntry.digitEditText5!!.setSelection(
                            twoFactorSingleDigitTextEntry.digitEditText5!!.length()
                    )
                    // Setting the fifth digit may already have triggered verification through its
                    // text watcher; if so, the flag is true and this call only resets it instead
                    // of sending a second request.
                    performVerifyCode()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    private fun initViews() {
        backButton = findViewById(R.id.backButton)
        twoFactorSingleDigitTextEntry = findViewById(R.id.twoFactorSingleDigitTextEntry)
        val messageTextView: TextView = findViewById(R.id.messageTextView)
        // Puts the phone number on its own line under the prompt; it stays empty when the starting
        // intent lacked the extra.
        messageTextView.text = "${getString(R.string.enter_verification)}\n$phoneNumber"
        twoFactorSingleDigitTextEntry.digitEditText1!!.requestFocus()

        twoFactorSingleDigitTextEntry.digitEditText5!!.addTextChangedListener(object :
                TextWatcher {
            // Holds the sequence handed to beforeTextChanged; afterTextChanged tests the length of
            // this reference, not the Editable it receives.
            internal var charSeq: CharSequence? = null

            override fun beforeTextChanged(s: CharSequence, start: Int,
                                           count: Int, after: Int) {
                charSeq = s
            }

            override fun onTextChanged(s: CharSequence, start: Int,
                                       before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                // Only the fifth box is watched, so verification is attempted only when the last
                // digit changes and this length is exactly 1.
                if (charSeq.toString().length == 1) {
                    performVerifyCode()
                }
            }
        })

        val logoTextView: TextView = findViewById(R.id.zenretixLogoView)
        logoTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 50f)

        backButton.setOnClickListener(this)
        setHandler()
        updateLayoutIfFromUpdatePassword()
    }

    private fun updateLayoutIfFromUpdatePassword() {
        val headerView: BTNavigationHeader = findViewById(R.id.headerView)
        val zenreTixLogoView: TextView = findViewById(R.id.zenretixLogoView)
        val messageTextView: TextView = findViewById(R.id.messageTextView)

        // Without the extra, or with it false, the default styling from the layout is kept.
        if (intent.hasExtra("fromUpdatePassword")) {
            fromUpdatePassword = intent.getBooleanExtra("fromUpdatePassword", false)
            if (fromUpdatePassword) {
                window.setBackgroundDrawableResource(R.color.app_theme_color)
                BTUtils.setStatusBarTheme(this, true)
                headerView.visibility = View.VISIBLE
                headerView.leftImageButton.setOnClickListener {
                    finish()
                }
                zenreTixLogoView.visibility = View.GONE
                backButton.visibility = View.GONE
                messageTextView.setTextColor(BTColor.grayDarkColor())

                twoFactorSingleDigitTextEntry.setInverted(false)
                twoFactorSingleDigitTextEntry.refreshViews()
            }
        }
    }

    // Other screens post message 0 to close this one
    private fun setHandler() {
        // Any message other than 0 is still reported as handled by returning true, but does
        // nothing.
        handler = Handler { msg ->
            if (msg.what == 0) {
                finish()
            }
            true
        }.also { ownHandler = it }
    }

    override fun onClick(view: View) {
        if (view == backButton) {
            finish()
        }
    }

    private fun verifyCode() {
        // The two boolean arguments are swapped between the update-password flow and the login
        // flow.
        if (fromUpdatePassword) {
            showActivityIndicator(false, true)
        } else {
            showActivityIndicator(true, false)
        }
        // The code is read as one string from all five boxes; the disposable is kept so onDestroy
        // can cancel a request still running.
        verifyCodeDisposable = BTUser().validateForgotPasswordToken(
                this, phoneNumber,
                twoFactorSingleDigitTextEntry.getStringValue(), null
        )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(object : DisposableSingleObserver<JSONObject>() {
                    override fun onSuccess(jsonObj: JSONObject) {
                        // isNextScreenStarted is left true on success, so the next trigger only
                        // resets the flag rather than verifying again; navigation waits for the
                        // spinner's completion callback.
                        hideActivityIndicator(true, object :
                                BTActivityIndicator.SpinnerAnimationCallback {
                            override fun onAnimationComplete() {
                                val intent = Intent(this@BTLoginResetPassword2FAActivity,
                                        BTLoginNewPasswordActivity::class.java)

                                intent.putExtra("phoneNumber", phoneNumber)
                                intent.putExtra("token", twoFactorSingleDigitTextEntry.getStringValue())

                                if (this@BTLoginResetPassword2FAActivity
                                                .intent.hasExtra("requestData")) {
                                    intent.putExtra("requestData",
                                            this@BTLoginResetPassword2FAActivity
                                                    .intent.getStringExtra("requestData")
                                    )
                                }

                                if (this@BTLoginResetPassword2FAActivity
                                                .intent.hasExtra("fromUpdatePassword")) {
                                    // Forwarded only when the starting intent had the extra, so
                                    // the next screen sees the same presence or absence of it.
                                    intent.putExtra("fromUpdatePassword", fromUpdatePassword)
                                }

                                startActivity(intent)
                            }
                        })
                    }

                    override fun onError(e: Throwable) {
                        // Reset first so the user's next complete entry sends a fresh request.
                        isNextScreenStarted = false
                        hideActivityIndicator(false, object :
                                BTActivityIndicator.SpinnerAnimationCallback {
                            override fun onAnimationComplete() {
                                setFailedState(getString(R.string.verification_code_error))
                            }
                        })
                    }
                })
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back closes the screen directly and reports the key as consumed, so the superclass
        // handling is skipped.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun performVerifyCode() {
        // Toggle: with the flag false, set it, clear any failure message and send the request.
        // With it true, for example a second trigger while a request is pending, only clear it and
        // send nothing, so the trigger after that verifies again.
        if (isNextScreenStarted) {
            isNextScreenStarted = false
        } else {
            isNextScreenStarted = true
            removeFailedState()
            verifyCode()
        }
    }
}
