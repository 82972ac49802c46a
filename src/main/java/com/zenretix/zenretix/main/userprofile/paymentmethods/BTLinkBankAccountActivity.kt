/*
 * Collects a bank routing number and account number, then links them as a bank account for the
 * signed-in user. Text watchers recompute each field's validity flag and enable Done only when
 * both are valid, while focus listeners swap the cheque illustration to highlight the field being
 * edited. Tapping Done may first require accepting an agreement alert, then linkBankAccount sends
 * the request off the main thread. On success it broadcasts refresh events, asks the
 * add-payment-method screen to close and opens the confirmation screen. The companion handler lets
 * other screens finish this one by sending message 0.
 */
package com.zenretix.zenretix.main.userprofile.paymentmethods

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.afollestad.materialdialogs.MaterialDialog
import com.zenretix.zenretix.BTAppGlobals
import com.zenretix.zenretix.BTBaseActivity
import com.zenretix.zenretix.R
import com.zenretix.zenretix.btcomponents.BTButton
import com.zenretix.zenretix.btcomponents.BTNavigationHeader
import com.zenretix.zenretix.btcomponents.BTUnderlinedTextEntryControl
import com.zenretix.zenretix.events.BTEventAction
import com.zenretix.zenretix.events.BTMainEvent
import com.zenretix.zenretix.events.BTPaymentMethodEvent
import com.zenretix.zenretix.lib.BTAlert
import com.zenretix.zenretix.lib.BTUtils
import com.zenretix.zenretix.lib.BTValidation
import com.zenretix.zenretix.lib.eventtracker.BTEventCategory
import com.zenretix.zenretix.lib.eventtracker.BTEventType
import com.zenretix.sdk.api.bankaccounts.BTBankAccount
import com.zenretix.sdk.api.users.BTPrivilege
import com.zenretix.sdk.lib.BTException
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.observers.DisposableCompletableObserver
import io.reactivex.rxjava3.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import android.text.Editable
import android.text.TextWatcher

class BTLinkBankAccountActivity : BTBaseActivity() {

    private lateinit var doneBTButton: BTButton
    private lateinit var routingNoTextEntry: BTUnderlinedTextEntryControl
    private lateinit var accountNoTextEntry: BTUnderlinedTextEntryControl

    private lateinit var checkImageView: ImageView

    /**
     * Holds the in-flight link request so onDestroy can dispose it; each Done submission
     * overwrites it with the new request.
     */
    private var linkBankAccountDisposable: Disposable? = null

    /**
     * Remembers which handler this instance placed in the companion, so onDestroy can tell whether
     * a newer instance has since replaced it.
     */
    private var ownHandler: Handler? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        this.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        setContentView(R.layout.bt_account_link_bank_account_activity)

        val headerView = this.findViewById<BTNavigationHeader>(R.id.headerView)
        headerView.titleTextView!!.text = getString(R.string.add_bank_account)
        headerView.leftImageButton!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })

        // The close button also sends message 0 to the add-payment-method screen's static handler,
        // so both screens leave together; the handler is null when that screen has not set one.
        headerView.rightImageButton!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                try {
                    BTAddPaymentMethodActivity.handler?.sendEmptyMessage(0)
                }
                catch (e: Exception) {
                    e.printStackTrace()
                }

                finish()
                overridePendingTransition(0, R.anim.slide_down)
            }
        })

        BTUtils.setStatusBarTheme(this as AppCompatActivity, true)

        // Validation

        doneBTButton = this.findViewById<View>(R.id.doneBTButton) as BTButton
        routingNoTextEntry = this.findViewById<View>(R.id.routingNoTextEntry) as BTUnderlinedTextEntryControl
        accountNoTextEntry = this.findViewById<View>(R.id.accountNoTextEntry) as BTUnderlinedTextEntryControl
        checkImageView = this.findViewById<View>(R.id.checkImageView) as ImageView

        routingNoTextEntry.editText!!.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // A field counts as valid only when non-empty and passing
                // BTValidation.isValidMinValue with 9. setButtonState then combines both flags,
                // and removeFailedState runs on every edit, pairing with setFailedState in
                // onError.
                routingNoTextEntry.isFieldValid = routingNoTextEntry.text.toString().length != 0 && BTValidation.isValidMinValue(routingNoTextEntry.text.toString(), 9)
                setButtonState()
                removeFailedState()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
        })

        accountNoTextEntry.editText!!.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Same rule as the routing field, but isValidMinValue is given 6. For example,
                // with a valid routing number and an empty account field, Done stays disabled.
                accountNoTextEntry.isFieldValid = accountNoTextEntry.text.toString().length != 0 && BTValidation.isValidMinValue(accountNoTextEntry.text.toString(), 6)
                setButtonState()
                removeFailedState()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
        })

        // Gaining focus shows the routing-highlighted illustration, and losing focus resets it to
        // the normal one.
        routingNoTextEntry.setFocusEventListener(object : BTUnderlinedTextEntryControl.OnFocusEventListener {
            override fun onFocusChange(v: View, hasFocus: Boolean) {
                if (hasFocus) {
                    // Highlight icon
                    checkImageView.setImageResource(R.drawable.icon_check_routing_highlighted)
                }
                else {
                    // Use normal icon
                    checkImageView.setImageResource(R.drawable.icon_check_normal)
                }
            }
        })

        // The account field uses the same scheme with the account-highlighted illustration.
        accountNoTextEntry.setFocusEventListener(object : BTUnderlinedTextEntryControl.OnFocusEventListener {
            override fun onFocusChange(v: View, hasFocus: Boolean) {
                if (hasFocus) {
                    // Highlight icon
                    checkImageView.setImageResource(R.drawable.icon_check_account_highlighted)
                }
                else {
                    // Use normal icon
                    checkImageView.setImageResource(R.drawable.icon_check_normal)
                }
            }
        })

        doneBTButton.setOnClickEventListener(object : BTButton.OnClickEventListener {
            override fun onClick(v: View) {
                // Check contract agreement

                if (btUser.can(BTPrivilege.BTPrivilegeCode.UseDwolla)) {
                    BTAlert.showDwollaAgreementAlert(this@BTLinkBankAccountActivity, object : BTAlert.DwollaAlertCallback {
                        override fun onButtonClick(dialog: MaterialDialog) {
                            dialog.dismiss()
                            linkBankAccount()
                        }

                        override fun onCloseButtonClick(dialog: MaterialDialog) {
                            dialog.dismiss()
                        }
                    })
                } else {
                    linkBankAccount()
                }
            }
        })

        // Runs after the views are bound, so any message 0 that arrives finishes an activity whose
        // layout is already set up.
        setHandler()

        setKeyboardVisibilityEventListener(object : BTBaseActivity.KeyboardVisibilityEventCallback {
            override fun onKeyBoardEvent(isOpen: Boolean) {
                // Hides Done while the soft keyboard is open and shows it again when the keyboard
                // closes.
                doneBTButton.button!!.setVisibility(if (isOpen) View.GONE else View.VISIBLE)
            }
        })
    }

    /**
     * Replaces whatever handler another instance left in the companion. Message 0 finishes this
     * activity; any other value is consumed and ignored, because the callback always returns true.
     */
    private fun setHandler() {
        handler = Handler(object : Handler.Callback {
            override fun handleMessage(msg: Message): Boolean {
                if (msg.what == 0) {
                    finish()
                }
                return true
            }
        })
        ownHandler = handler
    }

    override fun onResume() {
        super.onResume()

        BTAppGlobals.instance.trackEvent(BTEventCategory.Account_Payment.name, BTEventType.Screen_Account_Payment_Account_Routing_Displayed.name)
    }

    override fun onDestroy() {
        super.onDestroy()

        // Disposing stops the request's callbacks from touching this destroyed activity, which
        // would otherwise happen if the request finishes after the screen closes.
        disposeObserver(linkBankAccountDisposable)

        // The handler is cleared only if it is still this instance's, so destroying an older
        // instance does not wipe a newer instance's handler.
        if (handler === ownHandler) {
            handler = null
        }
    }

    /**
     * Back finishes without the slide-down transition that the header's close button applies.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
            return true
        }

        return super.onKeyDown(keyCode, event)
    }

    /**
     * Called after every edit to either field; both validity flags must be true for the button to
     * be enabled.
     */
    private fun setButtonState() {
        if (routingNoTextEntry.isFieldValid && accountNoTextEntry.isFieldValid) {
            doneBTButton.setButtonEnabled()
        }
        else {
            doneBTButton.setButtonDisabled()
        }
    }

    /**
     * Reads both fields at call time and builds the account name from the user's first and last
     * names joined by one space; for example, first name "Ana" and last name "Ruiz" give "Ana
     * Ruiz". The activity indicator stays up until onComplete or onError hides it.
     */
    private fun linkBankAccount() {
        showActivityIndicator(false, true)

        val userId = btUser.id
        val accountNo = accountNoTextEntry.text.toString()
        val routingNo = routingNoTextEntry.text.toString()
        val accountName = btUser.firstName + " " + btUser.lastName

        val bankAccount = BTBankAccount()

        // Link account
        linkBankAccountDisposable = bankAccount.linkBankAccount(this, userId, accountName, accountNo, routingNo, false, true, false, btUser.authToken)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(object : DisposableCompletableObserver() {
                    // On success the order is: track the event, hide the indicator, post the
                    // refresh events, close the add-payment-method screen, open the confirmation
                    // screen, then finish this one.
                    override fun onComplete() {
                        BTAppGlobals.instance.trackEvent(BTEventCategory.Account_Payment.name, BTEventType.Account_Payment_Linked_Account_Routing.name)

                        hideActivityIndicator()

                        // Event broadcasts
                        EventBus.getDefault().post(BTMainEvent(BTEventAction.MAIN_REFRESH_USER))
                        EventBus.getDefault().post(BTPaymentMethodEvent(BTEventAction.PAYMENT_METHOD_REFRESH))

                        try {
                            BTAddPaymentMethodActivity.handler?.sendEmptyMessage(0)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        // Confirmation
                        val intent = Intent(this@BTLinkBankAccountActivity, BTLinkBankAccountConfirmationActivity::class.java)
                        startActivity(intent)

                        finish()
                    }

                    // A BTException shows its own localized message, and any other error gets a
                    // fixed generic message. The screen stays open with the failed state shown, so
                    // the user can edit the fields and try again.
                    override fun onError(e: Throwable) {
                        val errorMessage: String

                        if (e is BTException) {
                            errorMessage = e.localizedMessage
                        }
                        else {
                            errorMessage = "We're having trouble processing your request. Please contact support@payments.example if you continue to have this issue."
                        }

                        hideActivityIndicator()
                        setFailedState(errorMessage)
                    }
                })
    }

    companion object {
        /**
         * Static hook that other screens use to finish the current instance. It is null until
         * onCreate runs and is reset when its owner is destroyed.
         */
        var handler: Handler? = null
    }
}
