/*
 * Lets the user edit their birthday as an "MM / dd / yyyy" string and save it to the server.
 * onCreate fills the entry from btUser and attaches a text watcher. On each edit the watcher
 * checks the entry again and sets the save button state. Saving sends updateUser on a background
 * thread. On success it posts two refresh events through EventBus and finishes; on failure it
 * shows the error on the entry. Back presses and the header button both go through confirmExit,
 * which asks before dropping edits. A static handler lets other code close this screen by sending
 * message 0.
 */
package com.zenretix.zenretix.main.userprofile.myinformation

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.InputType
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

class BTEditBirthdayActivity : BTBaseActivity() {
    /**
     * Kept so onDestroy can dispose a pending update, which stops its callbacks from running on a
     * finished activity.
     */
    private var updateDisposable: Disposable? = null
    private lateinit var saveButton: BTButton
    /**
     * The value shown when the screen opened. confirmExit compares the current text with it to
     * detect unsaved edits.
     */
    private var birthday = ""
    private lateinit var birthdayTextEntry: BTUnderlinedTextEntryControl

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bt_account_edit_birthday_activity)

        val headerView: BTNavigationHeader = findViewById(R.id.headerView)
        headerView.leftImageButton!!.setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View?) {
                confirmExit()
            }
        })

        BTUtils.setStatusBarTheme(this, true)

        setHandler()

        birthdayTextEntry = findViewById(R.id.birthdayTextEntry)
        birthdayTextEntry.forceHasTitle()
        birthdayTextEntry.editText!!.requestFocus()
        // Stays empty unless the raw birthday is set, is not "0000-00-00", and has a formatted
        // form. This keeps a placeholder date out of the field.
        birthday = if (btUser.birthday != "0000-00-00" && btUser.birthday.isNotEmpty() && btUser.birthdayFormatted.isNotEmpty()) btUser.birthdayFormatted else ""
        birthdayTextEntry.setText(birthday)
        birthdayTextEntry.editText!!.setSelection(birthdayTextEntry.text.length)
        // A complete entry is 14 characters, 2+3+2+3+4 for "MM / dd / yyyy". This first check
        // looks at length only; the watcher below also parses the date.
        birthdayTextEntry.isFieldValid = birthdayTextEntry.textString.isNotEmpty() && birthdayTextEntry.textString.length == 14
        // Asks for a number keyboard through the raw input type.
        birthdayTextEntry.editText!!.setRawInputType(InputType.TYPE_CLASS_NUMBER)
        birthdayTextEntry.editText!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}

            // A value is valid only when it has 14 characters and also passes
            // BTValidation.isDateValid with the same pattern. The button state is then recomputed
            // and any earlier error is cleared.
            override fun afterTextChanged(editable: Editable) {
                val birthdateValid = birthdayTextEntry.textString.isNotEmpty()
                        && birthdayTextEntry.textString.length == 14
                        && BTValidation.isDateValid(birthdayTextEntry.textString, "MM / dd / yyyy")

                birthdayTextEntry.isFieldValid = birthdateValid

                setButtonState()
                removeFailedState()
            }
        })

        saveButton = findViewById(R.id.saveBTButton)
        saveButton.setOnClickEventListener(object : BTButton.OnClickEventListener {
            override fun onClick(v: View) {
                updateUser()
            }
        })
    }

    private fun setHandler() {
        // The handler lives in the companion, so code outside this instance can post what 0 to
        // close the screen. Every other message is consumed and ignored.
        handler = Handler(object : Handler.Callback {
            override fun handleMessage(msg: Message): Boolean {
                if (msg.what == 0) {
                    finish()
                }
                return true
            }
        })
    }

    override fun onResume() {
        super.onResume()
        BTAppGlobals.getInstance().trackEvent("Account_Information", "Screen_Account_Information_Edit_Birthday_Displayed")
    }

    override fun onDestroy() {
        super.onDestroy()

        disposeObserver(updateDisposable)
        // Drops queued messages and the static reference so the handler, whose callback refers to
        // this activity, does not outlive it.
        handler?.removeCallbacksAndMessages(null)
        handler = null
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit()
            return true
        }

        return super.onKeyDown(keyCode, event)
    }

    /**
     * Save stays disabled while the text equals the stored formatted birthday, so an unchanged
     * value is not sent again. Otherwise the button follows field validity.
     */
    private fun setButtonState() {
        if (birthdayTextEntry.textString == btUser.birthdayFormatted) {
            saveButton.setButtonDisabled()
        } else {
            if (birthdayTextEntry.isFieldValid) {
                saveButton.setButtonEnabled()
            } else {
                saveButton.setButtonDisabled()
            }
        }
    }

    private fun updateUser() {
        // Clears an error left by a previous attempt before the spinner appears.
        removeFailedState()
        showActivityIndicator(false, true)

        val data = JSONObject()
        try {
            // BTUtils converts the displayed pattern into the request format.
            data.put("birthday", BTUtils.formatBirthdayRequest(birthdayTextEntry.textString, "MM / dd / yyyy"))
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // The request runs on the io scheduler and results are delivered on the main thread, so
        // the callbacks can touch views.
        updateDisposable = BTUser().updateUser(this, btUser.id, null, data, btUser.authToken)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribeWith(object : DisposableSingleObserver<BTUserData>() {
            override fun onSuccess(userData: BTUserData) {
                BTAppGlobals.getInstance().trackEvent("Account_Information", "Account_Information_Edited_Birthday")

                // The refresh events and finish wait for the spinner animation to end. Both the
                // profile and the information screens are told to refresh.
                hideActivityIndicator(true, object : BTActivityIndicator.SpinnerAnimationCallback {
                    override fun onAnimationComplete() {
                        EventBus.getDefault().post(BTUserProfileEvent(BTEventAction.ACCOUNT_REFRESH_USER_VIEWS))
                        EventBus.getDefault().post(BTUserInformationEvent(BTEventAction.ACCOUNT_REFRESH_USER_VIEWS))
                        finish()
                    }
                })
            }

            override fun onError(e: Throwable) {
                // A BTException message is shown as it is; any other error gets a generic support
                // message.
                val errorMessage = if (e is BTException) e.localizedMessage else "We're having trouble processing your request. Please contact support@app.example if you continue to have this issue."

                hideActivityIndicator(false, object : BTActivityIndicator.SpinnerAnimationCallback {
                    override fun onAnimationComplete() {
                        setFailedState(errorMessage)
                    }
                })
            }
        })
    }

    private fun confirmExit() {
        // Asks only when the text differs from the opening value. For example, the screen opened
        // empty and something was typed, or it opened with "01 /02 / 1990" and that was changed.
        // Otherwise the screen closes at once.
        if (birthday.isEmpty() && birthdayTextEntry.textString.isNotEmpty()
                || birthday.isNotEmpty() && birthdayTextEntry.textString != birthday) {
            BTAlert.showAlertOkCancel(this, getString(R.string.confirm_exit), "", getString(R.string.leave), getString(R.string.stay), object : BTAlert.AlertOkCancelCallback {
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

    companion object {

        /**
         * Shared by all instances. setHandler assigns it and onDestroy resets it to null.
         */
        var handler: Handler? = null
    }
}
