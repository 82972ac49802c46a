/*
 * Shows a screen where the user enters a new password for a phone number that is already fixed,
 * then resets it with the token passed in the intent. The reset runs through BTUser.resetPassword
 * on an IO thread, and its result is observed on the main thread. After a successful reset, the
 * code does one of three things: it finishes a pending single sign-on request carried in the
 * intent, it closes the update-password flow, or it logs in with the new password. Other screens
 * in the flow are closed by sending message 0 to their static handlers. This activity also
 * publishes its own handler so that other screens can close it.
 */
package com.zenretix.zenretix.authentication.login

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.zenretix.zenretix.BTAppGlobals
import com.zenretix.zenretix.BTBaseActivity
import com.zenretix.zenretix.R
import com.zenretix.zenretix.authentication.BTSingleSignOnVerifyAccountActivity
import com.zenretix.zenretix.btcomponents.BTButton
import com.zenretix.zenretix.btcomponents.BTNavigationHeader
import com.zenretix.zenretix.btcomponents.BTUnderlinedTextEntryControl
import com.zenretix.zenretix.events.BTEventAction
import com.zenretix.zenretix.events.BTMainEvent
import com.zenretix.zenretix.lib.BTActivityIndicator
import com.zenretix.zenretix.lib.BTColor
import com.zenretix.zenretix.lib.BTUtils
import com.zenretix.zenretix.lib.BTValidation
import com.zenretix.zenretix.lib.singlesignon.BTSingleSignOnRequest
import com.zenretix.zenretix.lib.singlesignon.BTSingleSignOnUser
import com.zenretix.zenretix.main.userprofile.myinformation.BTUpdatePasswordActivity
import com.zenretix.sdk.api.users.BTUser
import com.zenretix.sdk.api.users.BTUserData
import com.zenretix.sdk.lib.BTException

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.observers.DisposableCompletableObserver
import io.reactivex.rxjava3.observers.DisposableSingleObserver
import io.reactivex.rxjava3.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject

/**
 * Handles clicks itself through View.OnClickListener, but onClick only acts on the back button.
 */
class BTLoginNewPasswordActivity : BTBaseActivity(), View.OnClickListener {
    private lateinit var phoneNumberTextEntry: BTUnderlinedTextEntryControl
    private lateinit var passwordTextEntry: BTUnderlinedTextEntryControl
    private lateinit var backButton: ImageView
    private lateinit var loginButton: BTButton
    /**
     * This button is visible only in update-password mode. Its click is forwarded to loginButton,
     * so both modes submit through the same handler.
     */
    private lateinit var fromUpdatePasswordSaveButton: BTButton
    /**
     * Read from the "phoneNumber" extra and force-unwrapped in initViews, resetPassword and
     * performLogin, so the extra must be present.
     */
    private var phoneNumber: String? = null
    /**
     * Read from the "token" extra and force-unwrapped in resetPassword.
     */
    private var passwordResetToken: String? = null
    /**
     * Collects the reset and login subscriptions so onDestroy can dispose them together.
     */
    private val compositeDisposable = CompositeDisposable()
    /**
     * Kept as a field so its sign-on subscription can be disposed in onDestroy.
     */
    private val singleSignOnRequest = BTSingleSignOnRequest()

    /**
     * Set from the "fromUpdatePassword" extra. It switches the layout, the spinner flags and what
     * happens after a successful reset.
     */
    var fromUpdatePassword: Boolean = false

    /**
     * Remembers which handler this instance installed, so onDestroy clears the shared static
     * handler only if no newer instance has replaced it.
     */
    private var ownHandler: Handler? = null

    companion object {
        /**
         * Shared static handler. Other screens send message 0 here to close this activity, and it
         * is null when no instance has registered.
         */
        var handler: Handler? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bt_authentication_login_new_password_activity)

        phoneNumber = intent.getStringExtra("phoneNumber")
        passwordResetToken = intent.getStringExtra("token")

        // When the extra is absent, the default false is kept.
        if (intent.hasExtra("fromUpdatePassword")) {
            fromUpdatePassword = intent.getBooleanExtra("fromUpdatePassword", false)
        }

        // Runs after the extras are read, because initViews uses phoneNumber and
        // fromUpdatePassword.
        initViews()
    }

    private fun initViews() {
        phoneNumberTextEntry = findViewById(R.id.phoneNumberTextEntry)
        passwordTextEntry = findViewById(R.id.passwordTextEntry)
        backButton = findViewById(R.id.backButton)
        loginButton = findViewById(R.id.loginBTButton)
        fromUpdatePasswordSaveButton = findViewById(R.id.fromUpdatePasswordSaveBTButton)
        loginButton.setButtonTextSize(18)
        fromUpdatePasswordSaveButton.setButtonTextSize(18)

        backButton.setOnClickListener(this)
        // The phone number is shown read-only: editing is disabled and the clear button is hidden.
        phoneNumberTextEntry.setText(phoneNumber!!)
        phoneNumberTextEntry.editText!!.isEnabled = false
        phoneNumberTextEntry.clearButton!!.visibility = View.GONE
        passwordTextEntry.requestFocus()

        passwordTextEntry.editText!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence,
                i: Int,
                i1: Int,
                i2: Int
            ) {
            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun afterTextChanged(editable: Editable) {
                // The field is valid when the text is non-empty and
                // BTValidation.isValidMinValue(text, 6) holds.
                passwordTextEntry.isFieldValid = (
                    passwordTextEntry.text.toString().isNotEmpty()
                            && BTValidation.isValidMinValue(passwordTextEntry.text.toString(), 6)
                )
                // Every edit updates the buttons' enabled state and clears any error that is
                // showing.
                setNextButtonState()
                removeFailedState()
            }
        })

        loginButton.setOnClickEventListener(object : BTButton.OnClickEventListener {
            override fun onClick(v: View) {
                // Clears the previous error before a new attempt starts.
                removeFailedState()
                BTUtils.hideSoftKeyboard(this@BTLoginNewPasswordActivity)
                resetPassword()
            }
        })

        fromUpdatePasswordSaveButton.setOnClickEventListener(object : BTButton.OnClickEventListener {
            override fun onClick(v: View) {
                // Delegating through performClick keeps a single submit path, so the save button
                // runs exactly what the login button runs.
                loginButton.button!!.performClick()
            }
        })

        setHandler()
        // Runs after all listeners are attached. It changes the appearance only when the flag is
        // true.
        updateLayoutIfFromUpdatePassword()
    }

    private fun updateLayoutIfFromUpdatePassword() {
        val header = findViewById<BTNavigationHeader>(R.id.headerView)
        val title = findViewById<TextView>(R.id.titleTextView)
        if (fromUpdatePassword) {
            // In update-password mode, the themed background and status bar apply, and a header
            // with its own back action replaces the title and the back button.
            window.setBackgroundDrawableResource(R.color.app_theme_color)
            BTUtils.setStatusBarTheme(this, true)

            header.visibility = View.VISIBLE
            header.leftImageButton!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    finish()
                }
            })
            title.visibility = View.GONE

            backButton.visibility = View.GONE
            // Each setInverted(false) needs the following refreshColors call before the new
            // colours show.
            phoneNumberTextEntry.setInverted(false)
            phoneNumberTextEntry.refreshColors()
            passwordTextEntry.setInverted(false)
            passwordTextEntry.refreshColors()
            passwordTextEntry.refreshPasswordTextEntryIcon()

            fromUpdatePasswordSaveButton.visibility = View.VISIBLE
            // INVISIBLE rather than GONE keeps the login button's space in the layout, and the
            // save button still reaches its handler through performClick.
            loginButton.visibility = View.INVISIBLE
        }
    }

    /**
     * Both buttons always share the same enabled state, driven only by password validity.
     */
    private fun setNextButtonState() {
        if (passwordTextEntry.isFieldValid) {
            loginButton.setButtonEnabled()
            fromUpdatePasswordSaveButton.setButtonEnabled()
        } else {
            loginButton.setButtonDisabled()
            fromUpdatePasswordSaveButton.setButtonDisabled()
        }
    }

    /**
     * Adds a red underline on the phone field on top of the base failed state.
     */
    override fun setFailedState(errorMessage: String) {
        super.setFailedState(errorMessage)
        phoneNumberTextEntry.lineView!!.setBackgroundColor(BTColor.redColor())
    }

    override fun removeFailedState() {
        // Colours are refreshed only when an error is showing, so calling this on every keystroke
        // does nothing extra otherwise.
        if (failedState) {
            phoneNumberTextEntry.refreshColors()
        }

        super.removeFailedState()
    }

    private fun setHandler() {
        // Message what 0 finishes this activity. Any other message is consumed (the callback
        // returns true) and ignored.
        handler = Handler(object : Handler.Callback {
            override fun handleMessage(msg: Message): Boolean {
                if (msg.what == 0) {
                    this@BTLoginNewPasswordActivity.finish()
                }
                return true
            }
        })
        ownHandler = handler
    }

    override fun onClick(view: View) {
        when (view) {
            backButton -> {
                finish()
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            // The back key always finishes this screen and consumes the event. Other keys fall
            // through to the base class.
            KeyEvent.KEYCODE_BACK -> {
                finish()
                return true
            }
        }

        return super.onKeyDown(keyCode, event)
    }

    private fun resetPassword() {
        if (fromUpdatePassword) {
            // The two boolean flags passed to the spinner are swapped between update-password mode
            // and the normal login flow.
            showActivityIndicator(false, true)
        } else {
            showActivityIndicator(true, false)
        }

        val user = BTUser()
        // Work is subscribed on the IO scheduler and observed on the main thread, so every
        // callback below can touch views.
        val disposable = user.resetPassword(
            this,
            phoneNumber!!,
            passwordResetToken!!,
            passwordTextEntry.text.toString(),
            null
        ).observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(object : DisposableCompletableObserver() {
                override fun onComplete() {
                    // A "requestData" extra means the reset belongs to a single sign-on flow. Its
                    // JSON is parsed and the sign-on is retried with the new password.
                    if (this@BTLoginNewPasswordActivity.intent.hasExtra("requestData")) {
                        try {
                            val requestData = JSONObject(intent.getStringExtra("requestData")!!)
                            singleSignOnUser(requestData)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                            hideActivityIndicator(false, object : BTActivityIndicator.SpinnerAnimationCallback {
                                override fun onAnimationComplete() {
                                    setFailedState("We're having trouble processing your request. Please contact support@app.example if you continue to have this issue.")
                                }
                            })
                        }
                    } else {
                        if (fromUpdatePassword) {
                            try {
                                // Closes the update-password, forgot-password and 2FA reset
                                // screens. The null-safe calls skip any screen that has no live
                                // handler.
                                BTUpdatePasswordActivity.handler?.sendEmptyMessage(0)
                                BTLoginForgotPasswordActivity.handler?.sendEmptyMessage(0)
                                BTLoginResetPassword2FAActivity.handler?.sendEmptyMessage(0)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                            // This screen finishes only after the spinner's hide animation
                            // completes.
                            hideActivityIndicator(true, object : BTActivityIndicator.SpinnerAnimationCallback {
                                override fun onAnimationComplete() {
                                    finish()
                                }
                            })
                        } else {
                            // In the normal flow, the user is logged in straight away with the new
                            // password. Passing false makes a successful login close
                            // BTLoginActivity.
                            performLogin(false)
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    // A BTException's message is shown as-is, while any other throwable gets the
                    // generic support message.
                    val errorMessage = if (e is BTException) {
                        e.localizedMessage
                    } else {
                        "We're having trouble processing your request. Please contact support@app.example if you continue to have this issue."
                    }

                    hideActivityIndicator(false, object : BTActivityIndicator.SpinnerAnimationCallback {
                        override fun onAnimationComplete() {
                            setFailedState(errorMessage)
                        }
                    })
                }
            })
        compositeDisposable.add(disposable)
    }

    /**
     * The flag picks which entry screen to close on success. Callers in this file pass false after
     * a plain reset and true after a failed sign-on.
     */
    fun performLogin(fromVerifySSO: Boolean?) {
        var user = BTUser()
        val disposable = user.loginUser(
            this@BTLoginNewPasswordActivity,
            phoneNumber!!,
            passwordTextEntry.text.toString(),
            null
        ).observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(object : DisposableSingleObserver<BTUserData>() {
                override fun onSuccess(userData: BTUserData) {
                    BTAppGlobals.getInstance().trackEvent("Login", "Login_Forgot_Password_Successful")
                    try {
                        // True closes the verify-account screen and false closes the login screen.
                        // The forgot-password and 2FA screens are closed in both cases.
                        if (fromVerifySSO!!) {
                            BTSingleSignOnVerifyAccountActivity.handler?.sendEmptyMessage(0)
                        } else {
                            BTLoginActivity.handler?.sendEmptyMessage(0)
                        }

                        BTLoginForgotPasswordActivity.handler?.sendEmptyMessage(0)
                        BTLoginResetPassword2FAActivity.handler?.sendEmptyMessage(0)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    // After the animation, MAIN_LOGIN is posted on the default EventBus, then this
                    // screen finishes with a slide-down exit.
                    hideActivityIndicator(true, object : BTActivityIndicator.SpinnerAnimationCallback {
                        override fun onAnimationComplete() {
                            EventBus.getDefault().post(BTMainEvent(BTEventAction.MAIN_LOGIN))
                            finish()
                            overridePendingTransition(0, R.anim.slide_down)
                        }
                    })
                }

                override fun onError(e: Throwable) {
                    val errorMessage = if (e is BTException) {
                        e.localizedMessage
                    } else {
                        "We're having trouble processing your request. Please contact support@app.example if you continue to have this issue."
                    }

                    hideActivityIndicator(false, object : BTActivityIndicator.SpinnerAnimationCallback {
                        override fun onAnimationComplete() {
                            setFailedState(errorMessage)
                        }
                    })
                }
            })

        compositeDisposable.add(disposable)
    }


    /**
     * Adds the new password to the caller's requestData object, which is changed in place, and
     * submits it through singleSignOnRequest.
     */
    fun singleSignOnUser(requestData: JSONObject) {
        val password = passwordTextEntry.text.toString()

        try {
            requestData.put("password", password)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        singleSignOnRequest.signOn(this, requestData, object : BTSingleSignOnRequest.SingleSignOnCallback {
            override fun onSuccess(userData: BTUserData) {
                BTAppGlobals.getInstance().trackEvent("Login", "Login_Forgot_Password_Successful")
                try {
                    BTSingleSignOnVerifyAccountActivity.handler?.sendEmptyMessage(0)
                    BTLoginForgotPasswordActivity.handler?.sendEmptyMessage(0)
                    BTLoginResetPassword2FAActivity.handler?.sendEmptyMessage(0)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                hideActivityIndicator(true, object : BTActivityIndicator.SpinnerAnimationCallback {
                    override fun onAnimationComplete() {
                        EventBus.getDefault().post(BTMainEvent(BTEventAction.MAIN_LOGIN))
                        finish()
                        overridePendingTransition(0, R.anim.slide_down)
                    }
                })
            }

            override fun onError(
                    errorCode: Int?,
                    errorMessage: String,
                    ssoUser: BTSingleSignOnUser?
            ) {
                // Any sign-on failure, whatever its code or message, falls back to a plain
                // phone-and-password login. That login then closes the verify-account screen on
                // success.
                performLogin(true)
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing the subscriptions stops callbacks from reaching views after the activity is
        // destroyed.
        disposeCompositeObserver(compositeDisposable)
        disposeObserver(singleSignOnRequest.getSingleSignOnDisposable())
        // The identity check stops a closing instance from clearing a handler that a newer
        // instance has already installed.
        if (handler === ownHandler) {
            handler = null
        }
    }

    override fun onResume() {
        super.onResume()
        // The screen-shown event is logged on every resume, including a return from the
        // background.
        BTAppGlobals.getInstance().trackEvent(
            "Login",
            "Screen_Forgot_Password_New_Password_Displayed"
        )
    }
}
