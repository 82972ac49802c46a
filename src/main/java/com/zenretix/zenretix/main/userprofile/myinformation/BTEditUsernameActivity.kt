/*
 * Lets the signed-in user change their username. The field is prefilled with "@" plus the current
 * name and is revalidated on every edit, and save is enabled only for a valid, changed value.
 * Saving sends the name without its '@' through BTUser.updateUser off the main thread. On success
 * it posts two refresh events to EventBus and closes; on failure it shows the error on the field.
 * Leaving with unsaved edits asks for confirmation, and a shared static handler lets other code
 * close the screen by sending message 0.
 */
package com.zenretix.zenretix.main.userprofile.myinformation

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View

import com.afollestad.materialdialogs.MaterialDialog
import com.zenretix.zenretix.BTAppGlobals
import com.zenretix.zenretix.BTBaseActivity
import com.zenretix.zenretix.R
import com.zenretix.zenretix.btcomponents.BTButton
import com.zenretix.zenretix.btcomponents.BTNavigationHeader
import com.zenretix.zenretix.btcomponents.BTUnderlinedTextEntryControl
import com.zenretix.zenretix.events.BTEventAction
import com.zenretix.zenretix.events.BTUserInformationEvent
import com.zenretix.zenretix.events.BTUserProfileEvent
import com.zenretix.zenretix.lib.BTActivityIndicator
import com.zenretix.zenretix.lib.BTAlert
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

import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject

class BTEditUsernameActivity : BTBaseActivity() {

    private lateinit var userNameTextEntry: BTUnderlinedTextEntryControl
    private lateinit var saveButton: BTButton

    /**
     * Holds the in-flight update request so onDestroy can pass it to disposeObserver.
     */
    private var updateDisposable: Disposable? = null
    /**
     * This instance's own handler, kept apart from the shared companion one so onDestroy can tell
     * whether the shared slot still points at it.
     */
    private var ownHandler: Handler? = null

    /**
     * The shared handler is reachable without a reference to the activity; a message with what ==
     * 0 makes the current screen call finish().
     */
    companion object {
		var handler: Handler? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bt_account_edit_username_activity)

        // The header's back button goes through the same unsaved-changes check as the hardware
        // back key.
        findViewById<BTNavigationHeader>(R.id.headerView).leftImageButton!!.setOnClickListener {
            confirmExit()
        }
        BTUtils.setStatusBarTheme(this, true)

        setHandler()

        userNameTextEntry = findViewById(R.id.userNameTextEntry)
        userNameTextEntry.forceHasTitle()

        userNameTextEntry.editText!!.requestFocus()
        // The field always shows the name with a leading '@'. Later checks compare against this
        // exact form and strip the first character before saving.
        userNameTextEntry.setText("@${btUser.userName}")
        // Puts the caret after the prefilled text so typing appends to the name.
        userNameTextEntry.editText!!.setSelection(userNameTextEntry.text.length)
        // The initial state checks only emptiness and length. The isNotEmpty test short-circuits,
        // so substring(1) never runs on an empty string.
        userNameTextEntry.isFieldValid = userNameTextEntry.textString.isNotEmpty() && BTValidation.isValidMinValue(userNameTextEntry.textString.substring(1), 4)
        userNameTextEntry.editText!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(editable: Editable) {
                // A valid name is non-empty, has at least 4 characters after the first one, starts
                // with '@' and otherwise uses only letters, digits or '_'.
                userNameTextEntry.isFieldValid = (userNameTextEntry.textString.isNotEmpty() && BTValidation.isValidMinValue(userNameTextEntry.textString.substring(1), 4) && BTValidation.isValidRegex(userNameTextEntry.textString, "^@[a-zA-Z0-9_]+$"))
                setButtonState()
                removeFailedState()
                // Put the leading '@' back when the field was cleared and a new character typed
                if (userNameTextEntry.textString.length == 1 && userNameTextEntry.textString != "@") {
                    userNameTextEntry.setText("@${userNameTextEntry.textString}")
                    userNameTextEntry.editText!!.setSelection(userNameTextEntry.text!!.length)
                }
                // An invalid value turns the underline red; a valid one restores the control's
                // normal colors.
                if (!userNameTextEntry.isFieldValid) {
                    userNameTextEntry.lineView!!.setBackgroundColor(BTColor.redColor())
                } else {
                    userNameTextEntry.refreshColors()
                }
            }
        })

        saveButton = findViewById(R.id.saveBTButton)
        saveButton.setOnClickEventListener(object : BTButton.OnClickEventListener {
            override fun onClick(v: View) {
                updateUser()
            }
        })

    }

    /**
     * Replaces the shared handler with this instance's one, so whichever screen was created last
     * is the one message 0 closes.
     */
    private fun setHandler() {
        ownHandler = Handler(Handler.Callback {
            when (it.what) {
                0 -> {
                    finish()
                }
            }
            true
        })
        handler = ownHandler
    }

    override fun onResume() {
        super.onResume()
        BTAppGlobals.getInstance().trackEvent("Account_Information", "Screen_Account_Information_Edit_Username_Displayed")
    }

    /**
     * Clears the shared handler only if it still points at this instance, so an instance created
     * later keeps its own. Pending messages are dropped first so none reach a finished activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        disposeObserver(updateDisposable)
        ownHandler?.removeCallbacksAndMessages(null)
        if (handler === ownHandler) {
            handler = null
        }
        ownHandler = null
    }

    /**
     * Consumes the back key by returning true, so the activity closes only through confirmExit.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun setButtonState() {
        if (userNameTextEntry.textString == "@${btUser.userName}") {
            saveButton.setButtonDisabled()
        } else if (userNameTextEntry.isFieldValid) {
            saveButton.setButtonEnabled()
        } else {
            saveButton.setButtonDisabled()
        }
    }

    private fun updateUser() {
        removeFailedState()
        showActivityIndicator(false, true)
        val userData = JSONObject()
        try {
            userData.put("username", userNameTextEntry.textString.substring(1))
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        updateDisposable = BTUser().updateUser(this, btUser.id, null, userData, btUser.authToken)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(object : DisposableSingleObserver<BTUserData>() {
                    // The refresh events and finish() wait for the spinner's exit animation, so
                    // other screens reload the user only after the update succeeded.
                    override fun onSuccess(userData: BTUserData) {
                        BTAppGlobals.getInstance().trackEvent("Account_Information", "Account_Information_Edited_Username")
                        hideActivityIndicator(true, object : BTActivityIndicator.SpinnerAnimationCallback {
                            override fun onAnimationComplete() {
                                EventBus.getDefault().post(BTUserProfileEvent(BTEventAction.ACCOUNT_REFRESH_USER_VIEWS))
                                EventBus.getDefault().post(BTUserInformationEvent(BTEventAction.ACCOUNT_REFRESH_USER_VIEWS))
                                finish()
                            }
                        })
                    }

                    // A BTException carries its own message to show. Any other error falls back to
                    // a fixed message, which appears on the field once the spinner has hidden.
                    override fun onError(e: Throwable) {
                        val errorMessage = if (e is BTException) e.localizedMessage
                        else "We're having trouble processing your request. Please contact support@app.example if you continue to have this issue."
                        hideActivityIndicator(false, object : BTActivityIndicator.SpinnerAnimationCallback {
                            override fun onAnimationComplete() {
                                setFailedState(errorMessage)
                            }
                        })
                    }
                })
    }

    /**
     * Uses the same comparison as setButtonState. Any difference from "@" plus the stored name,
     * even an invalid one, triggers the leave/stay dialog; otherwise the screen closes at once.
     */
    private fun confirmExit() {
        if (userNameTextEntry.textString != "@${btUser.userName}") {
            val message = getString(R.string.confirm_exit)
            val leaveButtonTitle = getString(R.string.leave)
            val stayButtonTitle = getString(R.string.stay)
            BTAlert.showAlertOkCancel(this, message, "", leaveButtonTitle, stayButtonTitle, object : BTAlert.AlertOkCancelCallback {
                override fun onOkButtonClick(dialog: MaterialDialog) {
                    dialog.dismiss()
                    finish()
                }

                override fun onCancelButtonClick(dialog: MaterialDialog) {
                    dialog.dismiss()
                }
            })
        } else {
            finish()
        }

    }

}
