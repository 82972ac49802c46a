/*
 * Collects a phone number, asks the backend to send a password reset code to it, and on success
 * opens BTLoginResetPassword2FAActivity. Each edit revalidates the number and enables or disables
 * both next buttons together. The second button only forwards its click to the first, so both use
 * one request path. The request runs on an io thread and its result arrives on the main thread,
 * where success moves on and failure shows the error with a red underline. A static handler lets
 * other code finish this screen with message code 0, and onDestroy clears it only if this instance
 * still owns it.
 */
package com.zenretix.zenretix.authentication.login

import android.content.Intent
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
import com.zenretix.zenretix.btcomponents.BTButton
import com.zenretix.zenretix.btcomponents.BTNavigationHeader
import com.zenretix.zenretix.btcomponents.BTUnderlinedTextEntryControl
import com.zenretix.zenretix.lib.BTColor
import com.zenretix.zenretix.lib.BTUtils
import com.zenretix.zenretix.lib.BTValidation
import com.zenretix.sdk.api.users.BTUser
import com.zenretix.sdk.lib.BTException

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.observers.DisposableCompletableObserver
import io.reactivex.rxjava3.schedulers.Schedulers

class BTLoginForgotPasswordActivity : BTBaseActivity(), View.OnClickListener {

    private var backButton: ImageView? = null
    private var nextButton: BTButton? = null
    private var fromUpdatePasswordNextButton: BTButton? = null
    private var phoneNumberTextEntry: BTUnderlinedTextEntryControl? = null
    private var sendPasswordResetCodeDisposable: Disposable? = null
    private var ownHandler: Handler? = null
    /**
     * Nullable but starts as false and is set only when the "fromUpdatePassword" extra exists, so
     * the later !! reads do not fail on the default path.
     */
    private var fromUpdatePassword: Boolean? = false

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.bt_authentication_login_forgot_password_activity)

        this.initViews()

        // Validity and button state are set explicitly so the buttons match a prefilled number
        // before the user types anything.
        if (this.intent.hasExtra("phoneNumber")) {

            this.phoneNumberTextEntry!!.setText(this.intent!!.getStringExtra("phoneNumber")!!)
            this.phoneNumberTextEntry!!.isFieldValid = BTValidation.isValidPhoneNumber(this.phoneNumberTextEntry!!.getText().toString())
            this.setNextButtonState()
        }
    }

    /**
     * Initialize the views.
     */
    private fun initViews() {

        val messageTextView = findViewById<TextView>(R.id.messageTextView)
        this.phoneNumberTextEntry = findViewById<BTUnderlinedTextEntryControl>(R.id.phoneNumberTextEntry)
        this.backButton = findViewById<ImageView>(R.id.backButton)
        this.nextButton = findViewById<BTButton>(R.id.nextBTButton)
        this.fromUpdatePasswordNextButton = findViewById<BTButton>(R.id.fromUpdatePasswordNextBTButton)

        // Set the text.
        messageTextView!!.setText(resources.getString(R.string.enter_password_code))
        this.nextButton!!.setButtonTextSize(18)
        this.fromUpdatePasswordNextButton!!.setButtonTextSize(18)

        // Set the back clickListener and the phone number text watcher.
        this.backButton!!.setOnClickListener(this)
        // Each edit recomputes validity, updates both buttons and clears any failed state, so the
        // red underline goes away as soon as the user changes the number.
        this.phoneNumberTextEntry!!.getEditText()!!.addTextChangedListener(object : TextWatcher {

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun afterTextChanged(s: Editable) {

                phoneNumberTextEntry!!.isFieldValid = BTValidation.isValidPhoneNumber(phoneNumberTextEntry!!.getText().toString())
                setNextButtonState()
                removeFailedState()
            }
        })
        // While failedState is set, a focus change paints the line red again, so the error colour
        // stays across focus changes.
        this.phoneNumberTextEntry!!.setFocusEventListener(object : BTUnderlinedTextEntryControl.OnFocusEventListener {

            override fun onFocusChange(v: View, hasFocus: Boolean) {

                if (failedState) {

                    phoneNumberTextEntry!!.lineView!!.setBackgroundColor(BTColor.redColor())
                }
            }
        })
        this.nextButton!!.setOnClickEventListener(object : BTButton.OnClickEventListener {

            override fun onClick(v: View) {

                removeFailedState()
                BTUtils.hideSoftKeyboard(this@BTLoginForgotPasswordActivity)
                sendPasswordResetCode()
            }
        })
        // Clicks the inner button of nextButton so this path relies on that button passing clicks
        // to the listener above. performClick still fires when nextButton is INVISIBLE in
        // update-password mode.
        this.fromUpdatePasswordNextButton!!.setOnClickEventListener(object : BTButton.OnClickEventListener {

            override fun onClick(v: View) {

                nextButton!!.button!!.performClick()
            }
        })

        // Request focus to the phoneNumberTextEntry.
        this.phoneNumberTextEntry!!.getEditText()!!.requestFocus()

        // Set the handler for the activity.
        setHandler()
        // Runs last because it changes backButton, phoneNumberTextEntry and both next buttons,
        // which are found above.
        updateLayoutIfFromUpdatePassword()
    }

    private fun updateLayoutIfFromUpdatePassword() {

        // Find the header views.
        val headerView = findViewById<BTNavigationHeader>(R.id.headerView)
        val titleTextView = findViewById<TextView>(R.id.titleTextView)
        val messageTextView = findViewById<TextView>(R.id.messageTextView)

        // A missing extra or a false value keeps the default layout. Only true switches to the
        // themed window, shows the header, and swaps which next button is visible.
        if (this.intent.hasExtra("fromUpdatePassword")) {

            fromUpdatePassword = this.intent.getBooleanExtra("fromUpdatePassword", false)
            if (fromUpdatePassword!!) {

                this.getWindow().setBackgroundDrawableResource(R.color.app_theme_color)
                BTUtils.setStatusBarTheme(this, true)

                headerView.setVisibility(View.VISIBLE)
                headerView.leftImageButton!!.setOnClickListener(object : View.OnClickListener {

                    override fun onClick(view: View) {

                        finish()
                    }
                })
                titleTextView.setVisibility(View.GONE)
                this.backButton!!.setVisibility(View.GONE)

                messageTextView.setTextColor(BTColor.grayDarkColor())

                this.phoneNumberTextEntry!!.setInverted(false)
                this.phoneNumberTextEntry!!.refreshColors()

                this.fromUpdatePasswordNextButton!!.setVisibility(View.VISIBLE)
                // INVISIBLE rather than GONE keeps this button's space in the layout, and it can
                // still be clicked in code by the visible button.
                this.nextButton!!.setVisibility(View.INVISIBLE)
            }
        }
    }

    /**
     * Sets the correct visual state for the nextButton based on whether the
     * phoneNumberTextEntry contains a valid phone number.
     */
    private fun setNextButtonState() {

        // Both buttons always change together, so whichever one the layout shows has the correct
        // state.
        if (this.phoneNumberTextEntry!!.isFieldValid) {

            this.nextButton!!.setButtonEnabled()
            this.fromUpdatePasswordNextButton!!.setButtonEnabled()
        }
        else {

            this.nextButton!!.setButtonDisabled()
            this.fromUpdatePasswordNextButton!!.setButtonDisabled()

        }
    }

    /**
     * Set the failed state of the activity with the error message. In this case,
     * we will set the phoneNumberTextEntry's line color to red.
     * @param errorMessage The failed message that will be displayed.
     */
    override fun setFailedState(errorMessage: String) {

        super.setFailedState(errorMessage)
        this.phoneNumberTextEntry!!.lineView!!.setBackgroundColor(BTColor.redColor())
    }

    /**
     * Remove failed state from the UI.
     */
    override fun removeFailedState() {

        // Colours are refreshed before super clears the flag, because failedState is only read
        // while it is still set.
        if (failedState) {

            this.phoneNumberTextEntry!!.refreshColors()
        }
        super.removeFailedState()
    }

    private fun setHandler() {

        // Every new instance replaces the shared handler. A message with what == 0 finishes this
        // activity, and any other message is consumed without effect because true is returned.
        BTLoginForgotPasswordActivity.handler = Handler(object : Handler.Callback {

            override fun handleMessage(msg: Message): Boolean {

                if (msg.what == 0) {

                    finish()
                }
                return true
            }
        })
        this.ownHandler = BTLoginForgotPasswordActivity.handler
    }

    /**
     * onClick will be used to implement onClick for backButton.
     * @param view the current view that called the onClick action.
     */
    public override fun onClick(view: View) {

        // Only the back button is registered with this listener, so other views reach it only if
        // code elsewhere attaches it.
        if (view === this.backButton) {

            finish()
        }
    }

    /**
     * onKeyDown will be used to override the BACK key action.
     * @param keyCode the key value of the button that was pressed.
     * @param event the key event.
     * @return a boolean value if the onKeyDown was handled inside
     * or outside the function.
     */
    public override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {

        // BACK finishes directly and returns true, so super.onKeyDown never sees that key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Sends an API request to send the password reset code to the user.
     */
    private fun sendPasswordResetCode() {

        // The two layouts call showActivityIndicator with the two flags swapped.
        if (this.fromUpdatePassword!!) {

            this.showActivityIndicator(false, true)
        }
        else {

            this.showActivityIndicator(true, false)
        }
        // subscribeOn sends the network call to the io scheduler, and observeOn delivers
        // onComplete and onError on the main thread, where views may be changed. The disposable is
        // kept so onDestroy can cancel a request that is still running.
        this.sendPasswordResetCodeDisposable = BTUser().sendPasswordResetToken(this, this.phoneNumberTextEntry!!.getText().toString(), null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(object : DisposableCompletableObserver() {

                    override fun onComplete() {

                        hideActivityIndicator()
                        // The number is read from the field again at this point rather than
                        // captured when the request started, so edits made while it ran are what
                        // gets forwarded.
                        val nextIntent = Intent(this@BTLoginForgotPasswordActivity, BTLoginResetPassword2FAActivity::class.java)
                        nextIntent.putExtra("phoneNumber", phoneNumberTextEntry!!.getText().toString())

                        // requestData is passed on only when this activity received it.
                        // fromUpdatePassword passes on the value parsed earlier, not the raw
                        // extra.
                        if (intent.hasExtra("requestData")) {

                            nextIntent.putExtra("requestData", intent.getStringExtra("requestData"))
                        }

                        if (intent.hasExtra("fromUpdatePassword")) {

                            nextIntent.putExtra("fromUpdatePassword", fromUpdatePassword!!)
                        }
                        startActivity(nextIntent)
                    }

                    override fun onError(e: Throwable) {

                        var errorMessage = "We're having trouble processing your request. Please contact support@helpdesk.example if you continue to have this issue."
                        // Only BTException supplies the shown text. Any other error, such as a
                        // network failure, keeps the generic message.
                        if (e is BTException) {

                            errorMessage = e.getLocalizedMessage()
                        }
                        hideActivityIndicator()
                        setFailedState(errorMessage)
                    }
                })
    }

    override fun onDestroy() {

        super.onDestroy()
        // Disposing stops completion callbacks from starting activities or touching views after
        // destroy.
        disposeObserver(this.sendPasswordResetCodeDisposable)
        this.ownHandler?.removeCallbacksAndMessages(null)
        // The identity check keeps a newer instance's handler, set in its own setHandler, from
        // being cleared by an older instance that is destroyed later.
        if (BTLoginForgotPasswordActivity.handler === this.ownHandler) {

            BTLoginForgotPasswordActivity.handler = null
        }
        this.ownHandler = null
    }

    companion object {

        /**
         * Static and shared by all instances, so it holds only the handler of the instance that
         * most recently ran setHandler.
         */
        var handler: Handler? = null
    }

    override fun onResume() {

        super.onResume()

        // Track the screen view event.
        BTAppGlobals.getInstance().trackEvent("Login", "Screen_Forgot_Password_Displayed")
    }
}
