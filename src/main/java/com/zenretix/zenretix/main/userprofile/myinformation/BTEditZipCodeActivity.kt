/*
 * Lets the user edit their registered zip code. The current code is loaded into the entry field,
 * and every edit rechecks that it has exactly five characters. The save button is enabled only for
 * a valid, changed value. Saving runs the update on an IO thread and delivers the result on the
 * main thread. On success two refresh events are posted and the screen closes; on error the field
 * shows a failed state. A shared static handler lets other code close the screen, and users who
 * may not change their postal code get a read-only field and a support link instead.
 */
package com.zenretix.zenretix.main.userprofile.myinformation

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.provider.Browser
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.View

import com.afollestad.materialdialogs.MaterialDialog
import com.zenretix.zenretix.BTAppGlobals
import com.zenretix.zenretix.BTBaseActivity
import com.zenretix.zenretix.R
import com.zenretix.zenretix.btcomponents.BTButton
import com.zenretix.zenretix.databinding.BtAccountEditZipCodeActivityBinding
import com.zenretix.zenretix.lib.BTAlert
import com.zenretix.zenretix.lib.BTColor
import com.zenretix.zenretix.lib.BTUtils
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

class BTEditZipCodeActivity : BTBaseActivity() {
    companion object {
        /**
         * Shared across all instances; setHandler points it at the newest instance, so outside
         * code can send a message with what == 0 to close that screen.
         */
        var handler: Handler? = null
    }

    private lateinit var binding: BtAccountEditZipCodeActivityBinding

    /**
     * Kept so onDestroy can dispose an in-flight update and stop its callbacks from touching views
     * after the screen is gone.
     */
    private var updateDisposable: Disposable? = null

    /**
     * Remembers this instance's own handler so onDestroy can tell whether a newer instance has
     * since replaced the static one.
     */
    private var ownHandler: Handler? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = BtAccountEditZipCodeActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The header button and the hardware back key both go through confirmExit, so unsaved
        // edits are never dropped silently.
        binding.headerView.leftImageButton!!.setOnClickListener { confirmExit() }
        BTUtils.setStatusBarTheme(this, true)
        setHandler()

        // The field is prefilled with the registered code and the cursor is placed at its end;
        // validity is exactly five characters, so "1234" is invalid and "12345" is valid.
        binding.zipCodeTextEntry.forceHasTitle()
        binding.zipCodeTextEntry.editText!!.requestFocus()
        binding.zipCodeTextEntry.setText(btUser.registeredZipCode)
        binding.zipCodeTextEntry.editText!!.setSelection(binding.zipCodeTextEntry.text.length)
        binding.zipCodeTextEntry.isFieldValid = binding.zipCodeTextEntry.textString.length == 5

        binding.zipCodeTextEntry.editText!!.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
                // Runs after every edit: recomputes validity, refreshes the save button and clears
                // any earlier server error. The underline turns red whenever the length is not 5.
                binding.zipCodeTextEntry.isFieldValid = binding.zipCodeTextEntry.textString.length == 5
                setButtonState()
                removeFailedState()
                if (!binding.zipCodeTextEntry.isFieldValid) {
                    binding.zipCodeTextEntry.lineView!!.setBackgroundColor(BTColor.redColor())
                } else {
                    binding.zipCodeTextEntry.refreshColors()
                }
            }

            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })

        binding.saveButton.setOnClickEventListener(object : BTButton.OnClickEventListener {
            override fun onClick(view: View) {
                updateUser()
            }
        })

        // The clickable range starts where "contact support." begins and ends 16 characters later,
        // which is the length of that phrase.
        val spannable = SpannableString(getString(R.string.edit_zip_code_contact_support))
        spannable.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                // try chrome first, then any web browser
                try {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://support.zipapp.example/hc/en-us/requests/new"))
                    intent.putExtra(Browser.EXTRA_APPLICATION_ID, packageName)
                    intent.setPackage("com.android.chrome")
                    startActivity(intent)
                } catch (e: android.content.ActivityNotFoundException) {
                    // This fallback drops the package restriction so any installed browser can
                    // open the page; if none exists, only a stack trace is printed.
                    try {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://support.zipapp.example/hc/en-us/requests/new"))
                        intent.putExtra(Browser.EXTRA_APPLICATION_ID, packageName)
                        startActivity(intent)
                    } catch (e2: android.content.ActivityNotFoundException) {
                        e2.printStackTrace()
                    }
                }
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = BTColor.getColor("#007AFF")
                ds.isUnderlineText = true
            }
        }, spannable.indexOf("contact support."), spannable.indexOf("contact support.") + 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        binding.contactSupportTextView.text = spannable
        binding.contactSupportTextView.isClickable = true
        // LinkMovementMethod is what routes taps to the ClickableSpan; without it the link would
        // not respond.
        binding.contactSupportTextView.movementMethod = LinkMovementMethod.getInstance()
        // The support text is hidden by default and shown only in the read-only case below.
        binding.contactSupportTextView.visibility = View.GONE

        // Read-only mode: saving is hidden, the support link is shown, and the field is disabled
        // and grayed so it cannot be focused or edited.
        if (!btUser.canChangeAddressPostalCode) {
            binding.saveButton.visibility = View.GONE
            binding.contactSupportTextView.visibility = View.VISIBLE
            binding.zipCodeTextEntry.editText?.isClickable = false
            binding.zipCodeTextEntry.editText?.isEnabled = false
            binding.zipCodeTextEntry.editText?.isCursorVisible = false
            binding.zipCodeTextEntry.editText?.isFocusable = false
            binding.zipCodeTextEntry.editText?.isFocusableInTouchMode = false
            binding.zipCodeTextEntry.editText?.setTextColor(BTColor.grayLightColor())
            binding.zipCodeTextEntry.lineView?.setBackgroundColor(BTColor.grayLightColor())
        }
    }

    // A message with what == 0 closes this screen
    private fun setHandler() {
        // Overwrites whatever handler an earlier instance registered.
        handler = Handler(object : Handler.Callback {
            override fun handleMessage(msg: Message): Boolean {
                if (msg.what == 0) {
                    finish()
                }

                // Returns true for every message, so none fall through to default handling.
                return true
            }
        })
        ownHandler = handler
    }

    override fun onResume() {
        super.onResume()
        BTAppGlobals.getInstance().trackEvent("Account_Information", "Screen_Account_Information_Edit_ZipCode_Displayed")
    }

    override fun onDestroy() {
        super.onDestroy()

        disposeObserver(updateDisposable)

        // Clears pending messages so a queued close cannot reach this destroyed activity.
        ownHandler?.removeCallbacksAndMessages(null)
        // Clears the static reference only if it still points to this instance's handler, so a
        // newer instance's handler is left in place.
        if (handler === ownHandler) {
            handler = null
        }
        ownHandler = null
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit()
            // Consumes the back key so the system does not finish the activity before confirmExit
            // decides.
            return true
        }

        return super.onKeyDown(keyCode, event)
    }

    private fun setButtonState() {
        // An unchanged value disables save even if it is valid. For example, with a registered
        // code of "12345", the entry "12345" is disabled, "12346" is enabled and "123" is
        // disabled.
        if (binding.zipCodeTextEntry.textString == btUser.registeredZipCode) {
            binding.saveButton.setButtonDisabled()
        } else if (binding.zipCodeTextEntry.isFieldValid) {
            binding.saveButton.setButtonEnabled()
        } else {
            binding.saveButton.setButtonDisabled()
        }
    }

    private fun updateUser() {
        removeFailedState()
        showActivityIndicator(false, true)

        // The request runs on the IO scheduler and the result is observed on the main thread,
        // because both callbacks update views.
        updateDisposable = BTUser().updateZipCode(this, btUser.id, binding.zipCodeTextEntry.textString, btUser.authToken)
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .subscribeWith(object : DisposableSingleObserver<BTUserData>() {
            override fun onSuccess(userData: BTUserData) {
                BTAppGlobals.getInstance().trackEvent("Account_Information", "Account_Information_Edited_ZipCode")
                // The refresh events and finish wait until the spinner animation completes, so
                // listening profile screens reload while this screen closes.
                hideActivityIndicator(true, object : BTActivityIndicator.SpinnerAnimationCallback {
                    override fun onAnimationComplete() {
                        EventBus.getDefault().post(BTUserProfileEvent(BTEventAction.ACCOUNT_REFRESH_USER_VIEWS))
                        EventBus.getDefault().post(BTUserInformationEvent(BTEventAction.ACCOUNT_REFRESH_USER_VIEWS))
                        finish()
                    }
                })

            }

            override fun onError(e: Throwable) {
                // A BTException's own message is shown as it is; any other throwable gets a fixed
                // generic message.
                val errorMessage = if (e is BTException) e.localizedMessage
                else "We're having trouble processing your request. Please contact support@zipapp.example if you continue to have this issue."
                // The failed state appears only after the spinner has finished hiding.
                hideActivityIndicator(false, object : BTActivityIndicator.SpinnerAnimationCallback {
                    override fun onAnimationComplete() {
                        setFailedState(errorMessage)
                    }
                })
            }

        })
    }

    private fun confirmExit() {
        // The check compares the text against the registered code. On a difference the Leave
        // button finishes the screen and Stay only dismisses the dialog.
        if (binding.zipCodeTextEntry.textString != btUser.registeredZipCode) {
            BTAlert.showAlertOkCancel(this, getString(R.string.confirm_exit), "", getString(R.string.leave), getString(R.string.stay), object : BTAlert.AlertOkCancelCallback {
                override fun onOkButtonClick(alert: MaterialDialog) {
                    alert.dismiss()
                    finish()
                }

                override fun onCancelButtonClick(alert: MaterialDialog) {
                    alert.dismiss()
                }
            })
        } else {
            finish()
        }
    }
}
