/*
 * Runs the login screen: it checks the phone number and password as they are typed, enables the
 * login button only when both pass, and sends them through BTUser.loginUser on an IO thread, with
 * results handled on the main thread. A successful login posts a MAIN_LOGIN event on the default
 * EventBus and closes the screen. A failed login shows the error through the inherited failed
 * state and turns the phone underline red until the next edit clears it. A start intent carrying
 * "phoneNumberInUse" fills in the number, and leaving the screen then also clears
 * pendingSSORequestData. A static Handler in the companion lets other code close this screen by
 * sending message 0.
 */
package com.zenretix.zenretix.authentication.login

import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView

import com.zenretix.zenretix.BTAppGlobals
import com.zenretix.zenretix.BTBaseActivity
import com.zenretix.zenretix.R
import com.zenretix.zenretix.btcomponents.BTButton
import com.zenretix.zenretix.btcomponents.BTUnderlinedTextEntryControl
import com.zenretix.zenretix.events.BTEventAction
import com.zenretix.zenretix.events.BTMainEvent
import com.zenretix.zenretix.lib.BTActivityIndicator
import com.zenretix.zenretix.lib.BTColor
import com.zenretix.zenretix.lib.BTUtils
import com.zenretix.zenretix.lib.BTValidation
import com.zenretix.sdk.api.users.BTUser
import com.zenretix.sdk.api.users.BTUserData
import com.zenretix.sdk.lib.BTException

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.observers.DisposableSingleObserver
import io.reactivex.rxjava3.schedulers.Schedulers

import android.content.Intent

import org.greenrobot.eventbus.EventBus

class BTLoginActivity : BTBaseActivity(), View.OnClickListener {
    /**
     * Set only in onStart when the intent carries "phoneNumberInUse". It decides whether leaving
     * through back also clears the pending SSO request data.
     */
    private var phoneNumberInUse = false
    private lateinit var phoneNumberTextEntry: BTUnderlinedTextEntryControl
    private lateinit var passwordTextEntry: BTUnderlinedTextEntryControl
    private lateinit var backButton: ImageView
    private lateinit var loginButton: BTButton
    private lateinit var forgotPasswordButton: TextView
    /**
     * Holds the running login subscription so that onDestroy can pass it to disposeObserver.
     */
    private var loginDisposable: Disposable? = null
    /**
     * Holds the Handler this instance put into the shared companion handler. onDestroy compares
     * against it so it clears the shared reference only when no other instance has replaced it.
     */
    private var ownHandler: Handler? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bt_authentication_login_activity)
        initViews()
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so coming back to the screen fills in the number and shows the
        // banner again.
        if (intent.hasExtra("phoneNumberInUse")) {
            phoneNumberInUse = true
            val phoneNumber = intent.getStringExtra("phoneNumberInUse")
            phoneNumberTextEntry.setText(phoneNumber!!)
            // Marks the field valid directly, without running the phone validator, and focus then
            // goes straight to the password.
            phoneNumberTextEntry.isFieldValid = true
            passwordTextEntry.editText!!.requestFocus()
            banner!!.show(
                getString(R.string.existing_user_error),
                BTColor.tealDarkColor(),
                6000
            )
        }
    }

    override fun onResume() {
        super.onResume()
        BTAppGlobals.getInstance().trackEvent("Login", "Screen_Login_Displayed")
    }

    override fun onDestroy() {
        super.onDestroy()
        disposeObserver(loginDisposable)
        // The reference comparison leaves alone a handler installed by a newer login screen.
        if (handler === ownHandler) {
            handler = null
        }
        ownHandler = null
    }

    private fun initViews() {
        phoneNumberTextEntry = findViewById(R.id.phoneNumberTextEntry)
        passwordTextEntry = findViewById(R.id.passwordTextEntry)
        backButton = findViewById(R.id.backButton)
        loginButton = findViewById(R.id.loginBTButton)
        forgotPasswordButton = findViewById(R.id.forgotPasswordButton)
        val zenretixLogo = findViewById<TextView>(R.id.zenretixLogoView)
        zenretixLogo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 50f)
        loginButton.setButtonTextSize(18)
        backButton.setOnClickListener(this)
        forgotPasswordButton.setOnClickListener(this)
        // Every edit to the phone number checks it again, updates the login button and clears any
        // failed state.
        phoneNumberTextEntry.editText!!.addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                if (BTValidation.isValidPhoneNumber(phoneNumberTextEntry.text.toString())) {
                    phoneNumberTextEntry.isFieldValid = true
                    // A fully formatted number moves focus on to the password
                    if (phoneNumberTextEntry.editText!!.selectionEnd == 17) {
                        passwordTextEntry.editText!!.requestFocus()
                    }
                } else {
                    phoneNumberTextEntry.isFieldValid = false
                }
                setLoginButtonState()
                removeFailedState()
            }
        })
        passwordTextEntry.editText!!.addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                // A password counts as valid when it is not empty and passes
                // BTValidation.isValidMinValue with 6.
                val isValid = passwordTextEntry.text.toString().length != 0 &&
                        BTValidation.isValidMinValue(passwordTextEntry.text.toString(), 6)
                passwordTextEntry.isFieldValid = isValid
                setLoginButtonState()
                removeFailedState()
            }
        })
        passwordTextEntry.editText!!.setOnEditorActionListener(
            object : TextView.OnEditorActionListener {
                override fun onEditorAction(
                    v: TextView,
                    actionId: Int,
                    event: KeyEvent?
                ): Boolean {
                    // The keyboard's Done key logs in only when both fields are valid, the same
                    // condition that enables the login button. Returning false leaves the key's
                    // default handling in place.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        v.clearFocus()
                        if (phoneNumberTextEntry.isFieldValid && passwordTextEntry.isFieldValid) {
                            removeFailedState()
                            loginUser()
                        }
                    }
                    return false
                }
            })
        // While a failure is showing, any change of focus on the phone field sets its underline
        // back to red.
        phoneNumberTextEntry.setFocusEventListener(object : BTUnderlinedTextEntryControl.OnFocusEventListener {
            override fun onFocusChange(view: View, focus: Boolean) {
                if (failedState) {
                    phoneNumberTextEntry.lineView!!.setBackgroundColor(BTColor.redColor())
                }
            }
        })
        // The click handler does not check the fields itself; it clears any failure, hides the
        // soft keyboard and starts loginUser.
        loginButton.setOnClickEventListener(object : BTButton.OnClickEventListener {
            override fun onClick(view: View) {
                removeFailedState()
                BTUtils.hideSoftKeyboard(this@BTLoginActivity)
                loginUser()
            }
        })
        phoneNumberTextEntry.editText!!.requestFocus()
        // The shared handler is installed after all views and listeners are set up.
        setHandler()
    }

    /**
     * Called after every edit of either field, so the button always matches the two isFieldValid
     * flags.
     */
    private fun setLoginButtonState() {
        if (phoneNumberTextEntry.isFieldValid && passwordTextEntry.isFieldValid) {
            loginButton.setButtonEnabled()
        } else {
            loginButton.setButtonDisabled()
        }
    }

    /**
     * Adds a red phone underline on top of the failure display from the base class.
     */
    override fun setFailedState(errorMessage: String) {
        super.setFailedState(errorMessage)
        phoneNumberTextEntry.lineView!!.setBackgroundColor(BTColor.redColor())
    }

    override fun removeFailedState() {
        // failedState is read before super.removeFailedState runs, so the underline colours are
        // refreshed only when a failure was actually showing.
        if (failedState) {
            phoneNumberTextEntry.refreshColors()
        }
        super.removeFailedState()
    }

    /**
     * Views are matched by reference, so only the back button and the forgot password link react
     * here.
     */
    override fun onClick(view: View) {
        if (view === backButton) {
            if (phoneNumberInUse) {
                BTAppGlobals.getInstance().pendingSSORequestData = null
            }
            finish()
        }
        if (view === forgotPasswordButton) {
            val intent = Intent(this, BTLoginForgotPasswordActivity::class.java)
            // The current number is passed as the "phoneNumber" extra only when it is not empty.
            // This screen stays open underneath the forgot password screen.
            if (phoneNumberTextEntry.text.toString().isNotEmpty()) {
                intent.putExtra("phoneNumber", phoneNumberTextEntry.text.toString())
            }
            startActivity(intent)
        }
    }

    /**
     * The hardware back key behaves like backButton. It clears the pending SSO data when the
     * screen was opened for a number already in use, finishes, and reports the key as handled.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (phoneNumberInUse) {
                BTAppGlobals.getInstance().pendingSSORequestData = null
            }
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Shows the activity indicator, then reads the current text of both fields at call time.
     */
    private fun loginUser() {
        showActivityIndicator(true, false)
        val phoneNumber = phoneNumberTextEntry.text.toString()
        val password = passwordTextEntry.text.toString()
        // Each call stores its new subscription here, replacing the reference to any earlier one.
        loginDisposable = BTUser().loginUser(this@BTLoginActivity, phoneNumber, password, null)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(object : DisposableSingleObserver<BTUserData>() {
                // The event is posted and the screen closed only after the indicator's hide
                // animation completes. The exit uses slide_down and no enter animation.
                override fun onSuccess(userData: BTUserData) {
                    BTAppGlobals.getInstance().trackEvent("Login", "Login_Successful")
                    hideActivityIndicator(true, object : BTActivityIndicator.SpinnerAnimationCallback {
                        override fun onAnimationComplete() {
                            EventBus.getDefault().post(BTMainEvent(BTEventAction.MAIN_LOGIN))
                            finish()
                            overridePendingTransition(
                                0,
                                R.anim.slide_down
                            )
                        }
                    })
                }

                override fun onError(e: Throwable) {
                    // A BTException shows its own localized message; any other error shows a fixed
                    // support message.
                    val errorMessage = if (e is BTException) {
                        e.localizedMessage
                    } else {
                        "We're having trouble processing your request. Please contact support@helpdesk.example if you continue to have this issue."
                    }
                    // The failed state is applied only after the indicator finishes hiding, so the
                    // red underline and the error appear together.
                    hideActivityIndicator(false, object : BTActivityIndicator.SpinnerAnimationCallback {
                        override fun onAnimationComplete() {
                            setFailedState(errorMessage!!)
                        }
                    })
                }
            })
    }

    /**
     * A message with what 0 finishes this activity. Every message is reported as handled, whatever
     * its what value.
     */
    private fun setHandler() {
        handler = Handler { msg ->
            if (msg.what == 0) {
                finish()
            }
            true
        }.also { ownHandler = it }
    }

    /**
     * The handler is held statically, so it outlives any single instance until onDestroy clears
     * it.
     */
    companion object {
        var handler: Handler? = null
    }
}
