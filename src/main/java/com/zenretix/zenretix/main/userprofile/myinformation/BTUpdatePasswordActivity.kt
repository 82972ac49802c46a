/*
 * Lets the signed-in user change an existing password or set one when the account has none,
 * branching on btUser.userHasPassword for both the layout and the request. onCreate wires the
 * fields so that each edit revalidates that field, recomputes the save button state and clears any
 * failure display. The save button calls setPassword, which sends the request through BTUser and
 * stores the subscription so onDestroy can dispose it. On success a refresh event is posted and
 * the screen closes; on failure the message is shown once the spinner finishes. A static handler
 * lets other code close this screen.
 */
package com.zenretix.zenretix.main.userprofile.myinformation

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.TextView

import com.zenretix.zenretix.BTAppGlobals
import com.zenretix.zenretix.BTBaseActivity
import com.zenretix.zenretix.R
import com.zenretix.zenretix.authentication.login.BTLoginForgotPasswordActivity
import com.zenretix.zenretix.btcomponents.BTButton
import com.zenretix.zenretix.btcomponents.BTNavigationHeader
import com.zenretix.zenretix.btcomponents.BTUnderlinedTextEntryControl
import com.zenretix.zenretix.events.BTEventAction
import com.zenretix.zenretix.events.BTUserInformationEvent
import com.zenretix.zenretix.lib.BTActivityIndicator
import com.zenretix.zenretix.lib.BTUtils
import com.zenretix.zenretix.lib.BTValidation
import com.zenretix.sdk.api.users.BTUser
import com.zenretix.sdk.api.users.BTUserData
import com.zenretix.sdk.lib.BTException

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.observers.DisposableSingleObserver
import io.reactivex.rxjava3.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus

class BTUpdatePasswordActivity : BTBaseActivity() {
    private var saveButton: BTButton? = null
    /**
     * Holds the in-flight password request so onDestroy can dispose it and no callback runs
     * against a destroyed activity.
     */
    private var changePasswordDisposable: Disposable? = null
    private var currentPasswordTextEntry: BTUnderlinedTextEntryControl? = null
    private var newPasswordTextEntry: BTUnderlinedTextEntryControl? = null
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bt_account_update_password_activity)
        val headerView = findViewById<BTNavigationHeader>(R.id.headerView)
        headerView.leftImageButton!!.setOnClickListener { v: View? -> exitActivity() }
        BTUtils.setStatusBarTheme(this, true)

        // Initialize views
        currentPasswordTextEntry = findViewById<BTUnderlinedTextEntryControl>(R.id.currentPasswordTextEntry)
        newPasswordTextEntry = findViewById<BTUnderlinedTextEntryControl>(R.id.newPasswordTextEntry)

        // Default text has title
        val currentPasswordFocusedTextEntryView: BTUnderlinedTextEntryControl? = currentPasswordTextEntry
        // forceHasTitle is called on both fields before either one is shown or hidden, so both
        // keep their title display whichever branch below runs.
        currentPasswordFocusedTextEntryView!!.forceHasTitle()
        val newPasswordFocusedTextEntryView: BTUnderlinedTextEntryControl? = newPasswordTextEntry
        newPasswordFocusedTextEntryView!!.forceHasTitle()
        val textViewForgotPassword = findViewById<TextView>(R.id.forgotPasswordButton)
        val invisibleTextEntry = findViewById<BTUnderlinedTextEntryControl>(R.id.hiddenTextEntry)
        // Accounts with a password show both fields and the forgot-password link. Accounts without
        // one hide the current-password field and show only the new one. The hidden entry is made
        // INVISIBLE rather than GONE in that case, so it still takes up layout space.
        if (btUser.userHasPassword) {
            // User has password
            headerView.titleTextView!!.text = getString(R.string.title_change_password)
            currentPasswordTextEntry!!.visibility = View.VISIBLE
            newPasswordTextEntry!!.visibility = View.VISIBLE
            currentPasswordTextEntry!!.editText!!.requestFocus()
            textViewForgotPassword.visibility = View.VISIBLE
            invisibleTextEntry.visibility = View.GONE
        } else {
            // User does not have password
            headerView.titleTextView!!.text = getString(R.string.password)
            currentPasswordTextEntry!!.visibility = View.GONE
            newPasswordTextEntry!!.visibility = View.VISIBLE
            newPasswordTextEntry!!.editText!!.requestFocus()
            textViewForgotPassword.visibility = View.GONE
            invisibleTextEntry.visibility = View.INVISIBLE
        }
        currentPasswordTextEntry!!.editText!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun afterTextChanged(editable: Editable) {
                // A field counts as valid only if it is non-empty and passes
                // BTValidation.isValidMinValue with 6. setContinueButtonState reads this flag
                // instead of the raw text.
                currentPasswordTextEntry!!.isFieldValid = (currentPasswordTextEntry!!.textString.length > 0
                        && BTValidation.isValidMinValue(currentPasswordTextEntry!!.textString, 6))
                setContinueButtonState()
                // Any edit clears an earlier failure message, so a stale error never stays visible
                // next to new input.
                removeFailedState()
            }
        })
        newPasswordTextEntry!!.editText!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun afterTextChanged(editable: Editable) {
                newPasswordTextEntry!!.isFieldValid = (newPasswordTextEntry!!.textString.length > 0
                        && BTValidation.isValidMinValue(newPasswordTextEntry!!.textString, 6))
                setContinueButtonState()
                removeFailedState()
            }
        })
        saveButton = findViewById<BTButton>(R.id.saveBTButton)
        saveButton!!.setOnClickEventListener(object : BTButton.OnClickEventListener {
            override fun onClick(v: View) {
                setPassword()
            }
        })
        textViewForgotPassword.setOnClickListener({ v: View? ->
            val intent: Intent = Intent(this@BTUpdatePasswordActivity, BTLoginForgotPasswordActivity::class.java)
            // The forgot-password screen gets the user's primary phone number and a flag marking
            // this screen as its origin.
            intent.putExtra("phoneNumber", btUser.primaryPhoneNumber)
            intent.putExtra("fromUpdatePassword", true)
            startActivity(intent)
        })
        // Must run after the views are set up, so that a message sent to the shared handler can
        // finish this activity.
        setHandler()
    }

    private fun setHandler() {
        // Message code 0 finishes the activity. Every message, including other codes, is reported
        // as handled by returning true.
        handler = Handler(Handler.Callback { msg: Message ->
            if (msg.what == 0) {
                finish()
            }
            true
        })
    }

    protected override fun onResume() {
        super.onResume()
        BTAppGlobals.getInstance().trackEvent("Account_Information", "Screen_Account_Information_Change_Password_Displayed")
    }

    protected override fun onDestroy() {
        super.onDestroy()
        disposeObserver(changePasswordDisposable)
        // Clears the static handler so the companion object stops referring to this destroyed
        // activity's callback.
        handler = null
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back goes through exitActivity, the same path as the header's left button, and the key
        // is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back key pressed
            exitActivity()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * With a password, both flags must be true; for example, a valid current password with an
     * invalid new one disables the button. Without a password, the button is enabled if either
     * flag is true. The current field is GONE in that layout, so in practice the new-password flag
     * decides.
     */
    private fun setContinueButtonState() {
        if (btUser.userHasPassword) {
            if (currentPasswordTextEntry!!.isFieldValid && newPasswordTextEntry!!.isFieldValid) {
                saveButton!!.setButtonEnabled()
            } else {
                saveButton!!.setButtonDisabled()
            }
        } else {
            if (!currentPasswordTextEntry!!.isFieldValid && !newPasswordTextEntry!!.isFieldValid) {
                saveButton!!.setButtonDisabled()
            } else {
                saveButton!!.setButtonEnabled()
            }
        }
    }

    private fun setPassword() {
        removeFailedState()
        showActivityIndicator(false, true)
        // Stays null for accounts without a password, so only the new password and the auth token
        // are sent.
        var currentPassword: String? = null
        if (btUser.userHasPassword) {
            currentPassword = currentPasswordTextEntry!!.textString
        }
        // The request is subscribed on the io scheduler, and its result is delivered on the
        // Android main thread so the views can be updated from the callbacks.
        changePasswordDisposable = BTUser().setPassword(this, btUser.id, currentPassword, newPasswordTextEntry!!.textString, btUser.authToken)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(object : DisposableSingleObserver<BTUserData>() {
                    public override fun onSuccess(userData: BTUserData) {
                        BTAppGlobals.getInstance().trackEvent("Account_Information", "Account_Information_Changed_Password")
                        // finish and the refresh event wait until the spinner's hide animation
                        // completes. The event tells other screens listening on the default
                        // EventBus to refresh their user views.
                        hideActivityIndicator(true, object : BTActivityIndicator.SpinnerAnimationCallback {
                            public override fun onAnimationComplete() {
                                EventBus.getDefault().post(BTUserInformationEvent(BTEventAction.ACCOUNT_REFRESH_USER_VIEWS))
                                finish()
                            }
                        })
                    }

                    public override fun onError(e: Throwable) {
                        val errorMessage: String?
                        errorMessage = if (e is BTException) {
                            e.localizedMessage
                        } else {
                            "We're having trouble processing your request. Please contact support@app.example if you continue to have this issue."
                        }
                        // The failed state is set only after the spinner animation completes, so
                        // the error appears once the indicator is gone.
                        hideActivityIndicator(false, object : BTActivityIndicator.SpinnerAnimationCallback {
                            public override fun onAnimationComplete() {
                                setFailedState(errorMessage!!)
                            }
                        })
                    }
                })
    }

    private fun exitActivity() {
        finish()
    }

    companion object {
        /**
         * Shared static slot, assigned in setHandler and cleared to null in onDestroy. Callers
         * must null-check it before sending a message.
         */
        var handler: Handler? = null
    }
}
