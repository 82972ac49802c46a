/*
 * Screen for editing the user's first and last name and saving them to the server. onCreate fills
 * both fields from btUser and attaches text watchers that revalidate, update the save button and
 * clear any failure message. Tapping save runs updateUser, which sends a JSON body off the main
 * thread. On success it posts refresh events and closes; on error it shows a message once the
 * spinner hides. When btUser.canChangeName is false, both fields are locked and a contact support
 * link replaces the save button. The companion handler lets other code close the screen, and both
 * back paths go through confirmExit.
 */
package com.zenretix.zenretix.main.userprofile.myinformation

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.provider.Browser
import android.text.Editable
import android.text.InputType
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.View
import android.widget.TextView

import com.afollestad.materialdialogs.MaterialDialog
import com.zenretix.zenretix.BTAppGlobals
import com.zenretix.zenretix.BTBaseActivity
import com.zenretix.zenretix.R
import com.zenretix.zenretix.btcomponents.BTButton
import com.zenretix.zenretix.btcomponents.BTNavigationHeader
import com.zenretix.zenretix.btcomponents.BTUnderlinedTextEntryControl
import com.zenretix.zenretix.lib.BTAlert
import com.zenretix.zenretix.lib.BTColor
import com.zenretix.zenretix.lib.BTUtils
import com.zenretix.zenretix.lib.BTValidation
import com.zenretix.sdk.api.users.BTUser
import com.zenretix.sdk.api.users.BTUserData
import com.zenretix.sdk.lib.BTException
import com.zenretix.zenretix.lib.BTActivityIndicator
import com.zenretix.zenretix.events.BTEventAction
import com.zenretix.zenretix.events.BTUserInformationEvent
import com.zenretix.zenretix.events.BTUserProfileEvent

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.observers.DisposableSingleObserver
import io.reactivex.rxjava3.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject

class BTEditNameActivity: BTBaseActivity() {
    private var headerView: BTNavigationHeader? = null
    private var contactSupportTextView: TextView? = null
    private var firstNameTextEntry: BTUnderlinedTextEntryControl? = null
    private var lastNameTextEntry: BTUnderlinedTextEntryControl? = null
    private var saveButton: BTButton? = null

    /**
     * Holds the in-flight update subscription so onDestroy can release it; each save tap
     * overwrites it.
     */
    private var updateDisposable: Disposable? = null

    /**
     * Remembers which handler this instance put in the shared companion slot, so onDestroy clears
     * the slot only if a newer instance has not replaced it.
     */
    private var ownHandler: Handler? = null

    companion object {
        /**
         * Shared across all instances: setHandler fills it in onCreate and onDestroy resets it to
         * null, so it is null when no instance owns it.
         */
        var handler: Handler? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bt_account_edit_name_activity)

        headerView = findViewById(R.id.headerView)

        // The header's left button goes through confirmExit, like the back key, so unsaved edits
        // trigger the leave prompt.
        headerView!!.leftImageButton!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                confirmExit()
            }
        })

        BTUtils.setStatusBarTheme(this, true)

        setHandler()

        firstNameTextEntry = findViewById<BTUnderlinedTextEntryControl>(R.id.firstNameTextEntry)
        lastNameTextEntry = findViewById<BTUnderlinedTextEntryControl>(R.id.lastNameTextEntry)
        firstNameTextEntry!!.forceHasTitle()
        lastNameTextEntry!!.forceHasTitle()

        // Focuses the first name and puts the cursor after the prefilled text; for "Ann" the
        // selection is set to 3.
        firstNameTextEntry!!.getEditText()!!.requestFocus()
        firstNameTextEntry!!.setText(btUser.firstName)
        firstNameTextEntry!!.getEditText()!!.setSelection(this@BTEditNameActivity.firstNameTextEntry!!.getText().length)

        lastNameTextEntry!!.setText(btUser.lastName)

        // Validity is computed here directly because the watchers are attached below, so the
        // setText calls above do not reach them.
        firstNameTextEntry!!.isFieldValid = firstNameIsValid()
        lastNameTextEntry!!.isFieldValid = lastNameIsValid()

        firstNameTextEntry!!.getEditText()!!.addTextChangedListener(object: TextWatcher {
            // The watcher records start + count, the index just past the newly inserted text, for
            // the auto-capitalize helper. Typing one character at index 3 gives 4.
            var mStart = 0
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) { mStart = start + count }

            override fun afterTextChanged(s: Editable) {
                firstNameTextEntry!!.isFieldValid = firstNameIsValid()
                setButtonState()
                removeFailedState()

                // A failure in auto-capitalizing is only printed. Validity and button state were
                // already updated above, so editing keeps working.
                try {
                    firstNameTextEntry!!.getEditText()?.let {
                        BTUtils.setAutoCapitalizeListener(mStart, s, it)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })

        // Same watcher logic as the first name, applied to the last-name field and its own
        // validity.
        lastNameTextEntry!!.getEditText()!!.addTextChangedListener(object: TextWatcher {
            var mStart = 0
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) { mStart = start + count }

            override fun afterTextChanged(s: Editable) {
                lastNameTextEntry!!.isFieldValid = lastNameIsValid()
                setButtonState()
                removeFailedState()

                try {
                    lastNameTextEntry!!.getEditText()?.let {
                        BTUtils.setAutoCapitalizeListener(mStart, s, it)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })

        // CAP_WORDS asks the keyboard to capitalize each word, and NO_SUGGESTIONS turns off word
        // suggestions for both name fields.
        firstNameTextEntry!!.getEditText()!!.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS)
        lastNameTextEntry!!.getEditText()!!.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS)

        saveButton = findViewById<BTButton>(R.id.saveBTButton)
        // Save always calls updateUser; whether the button can be pressed is governed by
        // setButtonState.
        saveButton!!.setOnClickEventListener(object: BTButton.OnClickEventListener {
            override fun onClick(v: View) {
                updateUser()
            }
        })

        contactSupportTextView = findViewById<TextView>(R.id.contactSupportTextView)

        // The text is wrapped in a SpannableString so that one phrase inside it can be made
        // tappable.
        val contactSupportSpan = SpannableString( getString(R.string.edit_name_contact_support) as CharSequence)

        // The span runs from where "contact support." is found to that index plus the phrase
        // length of 16. If the phrase starts at 40, the span covers 40 to 56.
        contactSupportSpan.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                // Prefer Chrome, fall back to any browser
                try {
                    // The first try pins the intent to one browser package; if that app is
                    // missing, the catch retries with an unpinned intent any browser can take. If
                    // none exists, the error is only printed. EXTRA_APPLICATION_ID passes this
                    // package name to the browser.
                    var intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://support.example-app.example/hc/en-us/requests/new"))
                    intent.putExtra(Browser.EXTRA_APPLICATION_ID, getPackageName())
                    intent.setPackage("com.android.chrome")
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    try {
                        var intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://support.example-app.example/hc/en-us/requests/new"))
                        intent.putExtra(Browser.EXTRA_APPLICATION_ID, getPackageName())
                        startActivity(intent)
                    } catch(e:ActivityNotFoundException) {
                        e.printStackTrace()
                    }
                }
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)

                // Overrides the default link look with a fixed blue and forces an underline.
                ds.color = BTColor.getColor("#007AFF")
                ds.isUnderlineText = true
            }
        }, getString(R.string.edit_name_contact_support).indexOf("contact support."), getString(R.string.edit_name_contact_support).indexOf("contact support.") + "contact support.".length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)


        contactSupportTextView!!.setText(contactSupportSpan)
        contactSupportTextView!!.setClickable(true)
        // LinkMovementMethod is what delivers taps to the ClickableSpan; without it the link would
        // not respond.
        contactSupportTextView!!.setMovementMethod(LinkMovementMethod.getInstance())
        // Hidden by default and shown only in the locked branch below.
        contactSupportTextView!!.setVisibility(View.GONE)

        // Locked mode hides save, shows the support link, and makes both fields non-editable,
        // non-focusable and grayed, so the name cannot change here.
        if (!btUser.canChangeName) {
            saveButton?.setVisibility(View.GONE)
            contactSupportTextView?.setVisibility(View.VISIBLE)
            firstNameTextEntry?.getEditText()?.isClickable = false
            firstNameTextEntry?.getEditText()?.isEnabled = false
            firstNameTextEntry?.getEditText()?.isCursorVisible = false
            firstNameTextEntry?.getEditText()?.isFocusable = false
            firstNameTextEntry?.getEditText()?.isFocusableInTouchMode = false
            firstNameTextEntry?.getEditText()?.setTextColor(BTColor.grayLightColor())
            firstNameTextEntry?.lineView?.setBackgroundColor(BTColor.grayLightColor())

            lastNameTextEntry?.getEditText()?.isClickable = false
            lastNameTextEntry?.getEditText()?.isEnabled = false
            lastNameTextEntry?.getEditText()?.isCursorVisible = false
            lastNameTextEntry?.getEditText()?.isFocusable = false
            lastNameTextEntry?.getEditText()?.isFocusableInTouchMode = false
            lastNameTextEntry?.getEditText()?.setTextColor(BTColor.grayLightColor())
            lastNameTextEntry?.lineView?.setBackgroundColor(BTColor.grayLightColor())
        }
    }

    // Message 0 sent to this handler closes the screen
    private fun setHandler() {
        // Built with no explicit Looper, so it uses the looper of the thread running onCreate.
        // Returning true marks every message handled, though only what == 0 has an effect.
        handler = Handler(object : Handler.Callback {
            override fun handleMessage(msg: Message): Boolean {
                if (msg.what == 0) finish()
                return true
            }
        })
        ownHandler = handler
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so coming back from the browser logs the event again.
        BTAppGlobals.getInstance().trackEvent("Account_Information", "Screen_Account_Information_Edit_Name_Displayed")
    }

    override fun onDestroy() {
        super.onDestroy()
        disposeObserver(updateDisposable)
        // An identity check ensures a newer instance's handler is never cleared or nulled by an
        // older instance being destroyed.
        if (handler === ownHandler) {
            handler?.removeCallbacksAndMessages(null)
            handler = null
        }
        ownHandler = null
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The back key is consumed and confirmExit decides whether to leave.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Save is disabled when both fields still match the saved names, even if they are valid.
     * Otherwise it is enabled only when both fields pass validation; for example, an edited name
     * that fails the check keeps it disabled.
     */
    private fun setButtonState() {
        if (firstNameTextEntry!!.getTextString() == btUser.firstName && lastNameTextEntry!!.getTextString() == btUser.lastName) saveButton!!.setButtonDisabled()
        else if (firstNameTextEntry!!.isFieldValid && lastNameTextEntry!!.isFieldValid) saveButton!!.setButtonEnabled()
        else saveButton!!.setButtonDisabled()
    }

    private fun updateUser() {
        // Clears the previous failure message before a new attempt.
        removeFailedState()
        showActivityIndicator(false, true)

        // A JSONException is only printed, and the request still goes out with whatever keys were
        // added.
        val json = JSONObject()

        try {
            json.put("first_name", firstNameTextEntry!!.getTextString())
            json.put("last_name", lastNameTextEntry!!.getTextString())
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // The request runs on the io scheduler while the callbacks arrive on the main thread,
        // where they can touch views.
        updateDisposable = BTUser().updateUser(this, btUser.getId(), null, json, btUser.getAuthToken())
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .subscribeWith(object : DisposableSingleObserver<BTUserData>() {
            // The refresh events for the profile and information screens are posted only after the
            // success animation ends, just before finishing.
            override fun onSuccess(t: BTUserData) {
                BTAppGlobals.getInstance().trackEvent("Account_Information", "Account_Information_Edited_Name")

                hideActivityIndicator(true, (object : BTActivityIndicator.SpinnerAnimationCallback {
                    override fun onAnimationComplete() {
                        EventBus.getDefault().post(BTUserProfileEvent(BTEventAction.ACCOUNT_REFRESH_USER_VIEWS))
                        EventBus.getDefault().post(BTUserInformationEvent(BTEventAction.ACCOUNT_REFRESH_USER_VIEWS))
                        finish()
                    }
                }))
            }

            override fun onError(e: Throwable) {
                // A BTException supplies its own localized message; any other error falls back to
                // the fixed text.
                val msg = if (e is BTException) e.getLocalizedMessage()
                else "We're having trouble processing your request. Please contact support@example-app.example if you continue to have this issue."

                // The failure message appears only after the spinner's hide animation finishes.
                hideActivityIndicator(false, object : BTActivityIndicator.SpinnerAnimationCallback {
                    override fun onAnimationComplete() {
                        setFailedState(msg!!)
                    }
                })
            }
        })
    }

    /**
     * A name is valid only if it is non-empty and also passes BTValidation.isValidMinValue with 2;
     * the same rule applies to the last name below.
     */
    private fun firstNameIsValid(): Boolean = firstNameTextEntry!!.getTextString().isNotEmpty() && BTValidation.isValidMinValue(firstNameTextEntry!!.getTextString(), 2)

    private fun lastNameIsValid(): Boolean = lastNameTextEntry!!.getTextString().isNotEmpty() && BTValidation.isValidMinValue(lastNameTextEntry!!.getTextString(), 2)

    /**
     * Any difference from the saved names opens a Leave/Stay dialog: Leave dismisses and finishes,
     * Stay only dismisses. If nothing changed, as always in locked mode, the screen closes at
     * once.
     */
    private fun confirmExit() {
        if (firstNameTextEntry!!.getTextString() != btUser.firstName || lastNameTextEntry!!.getTextString() != btUser.lastName) {
            BTAlert.showAlertOkCancel(this, getString(R.string.confirm_exit), "", getString(R.string.leave), getString(R.string.stay), (object : BTAlert.AlertOkCancelCallback {
                override fun onOkButtonClick(dialog: MaterialDialog) {
                    dialog.dismiss()
                    finish()
                }

                override fun onCancelButtonClick(dialog: MaterialDialog) {
                    dialog.dismiss()
                }
            }))
        } else finish()
    }
}
