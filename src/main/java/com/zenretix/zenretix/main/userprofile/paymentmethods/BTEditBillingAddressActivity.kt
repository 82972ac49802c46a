package com.zenretix.zenretix.main.userprofile.paymentmethods

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager

import com.zenretix.zenretix.BTAppGlobals
import com.zenretix.zenretix.BTBaseActivity
import com.zenretix.zenretix.R
import com.zenretix.zenretix.btcomponents.BTButton
import com.zenretix.zenretix.btcomponents.BTNavigationHeader
import com.zenretix.zenretix.btcomponents.BTUnderlinedTextEntryControl
import com.zenretix.zenretix.events.BTEventAction
import com.zenretix.zenretix.events.BTMainEvent
import com.zenretix.zenretix.events.BTPaymentMethodEvent
import com.zenretix.zenretix.lib.BTActivityIndicator
import com.zenretix.zenretix.lib.BTUtils
import com.zenretix.sdk.api.bankaccounts.BTBankAccount
import com.zenretix.sdk.api.bankaccounts.BTBankAccountData
import com.zenretix.sdk.lib.BTException

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.observers.DisposableSingleObserver
import io.reactivex.rxjava3.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus

import java.util.HashMap

class BTEditBillingAddressActivity : BTBaseActivity() {
    private lateinit var firstNameTextEntry: BTUnderlinedTextEntryControl 
    private lateinit var lastNameTextEntry: BTUnderlinedTextEntryControl 
    private lateinit var addressTextEntry: BTUnderlinedTextEntryControl 
    private lateinit var zipTextEntry: BTUnderlinedTextEntryControl 
    /**
     * Holds the in-flight save subscription so onDestroy can dispose it if the screen closes
     * before the request finishes.
     */
    private var updateDisposable: Disposable? = null
    /**
     * Remembers the handler this instance put into the shared companion field, so onDestroy can
     * tell whether a newer instance has replaced it.
     */
    private var ownHandler: Handler? = null
    private lateinit var bankAccount: BTBankAccountData 

    companion object {

        /**
         * Shared by all instances. Each onCreate overwrites it, so it points at the most recently
         * created screen.
         */
        var handler: Handler? = null

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        setContentView(R.layout.bt_account_edit_billing_address_activity)
        // The non-null cast throws if the extra is missing or has another type, so callers must
        // always supply it.
        bankAccount = intent.getSerializableExtra("bankAccount") as BTBankAccountData

        val headerView = findViewById<BTNavigationHeader>(R.id.headerView)
        headerView.titleTextView!!.text = "Billing Information"
        headerView.rightImageButton!!.setOnClickListener {
            finish()
            // No enter animation and a slide_down exit, the same as the back key and the success
            // path.
            overridePendingTransition(0, R.anim.slide_down)
        }

        BTUtils.setStatusBarTheme(this, true)

        // Must run before the next line so that ownHandler captures the handler this instance just
        // created.
        setHandler()
        ownHandler = handler

        firstNameTextEntry = findViewById(R.id.firstNameTextEntry)
        lastNameTextEntry = findViewById(R.id.lastNameTextEntry)
        addressTextEntry = findViewById(R.id.addressTextEntry)
        zipTextEntry = findViewById(R.id.zipTextEntry)
        firstNameTextEntry.setText(bankAccount.billingAddress.firstName)
        lastNameTextEntry.setText(bankAccount.billingAddress.lastName)
        addressTextEntry.setText(bankAccount.billingAddress.addressLine1)
        zipTextEntry.setText(bankAccount.billingAddress.postalCode)
        // Puts the cursor at the end of the prefilled first name.
        firstNameTextEntry.editText!!.setSelection(firstNameTextEntry.text.length)

        firstNameTextEntry.editText!!.addTextChangedListener(object : TextWatcher {
            // Records where the inserted text ends. For example, typing one character at index 4
            // gives 4 + 1 = 5, which afterTextChanged passes to the helper.
            var mStart: Int = 0
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                mStart = start + count
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun afterTextChanged(editable: Editable) {
                // This is the counterpart of the setFailedState call in onError, so an error shown
                // after a failed save is removed as soon as the user edits a field.
                removeFailedState()
                // Any exception from the capitalization helper is printed instead of thrown, so
                // typing cannot crash the screen.
                try {
                    val editText = firstNameTextEntry.editText
                    if (editText != null) {
                        BTUtils.setAutoCapitalizeListener(mStart, editable, editText)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        })

        lastNameTextEntry.editText!!.addTextChangedListener(object : TextWatcher {
            var mStart: Int = 0
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                mStart = start + count
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun afterTextChanged(editable: Editable) {
                removeFailedState()
                try {
                    val editText = lastNameTextEntry.editText
                    if (editText != null) {
                        BTUtils.setAutoCapitalizeListener(mStart, editable, editText)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        })


        // The zip field gets no watcher, so editing it neither clears the failed state nor
        // triggers capitalization.
        addressTextEntry.editText!!.addTextChangedListener(object : TextWatcher {
            var mStart: Int = 0
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                mStart = start + count
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun afterTextChanged(editable: Editable) {
                removeFailedState()
                try {
                    val editText = addressTextEntry.editText
                    if (editText != null) {
                        BTUtils.setAutoCapitalizeListener(mStart, editable, editText)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        })

        // These flags are separate bits, so adding them gives the same value as OR-ing them. This
        // overrides whatever input type the layout set.
        firstNameTextEntry.editText!!.inputType = InputType.TYPE_CLASS_TEXT +
                InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS +
                InputType.TYPE_TEXT_FLAG_CAP_WORDS
        lastNameTextEntry.editText!!.inputType = InputType.TYPE_CLASS_TEXT +
                InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS +
                InputType.TYPE_TEXT_FLAG_CAP_WORDS
        addressTextEntry.editText!!.inputType = InputType.TYPE_CLASS_TEXT +
                InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS +
                InputType.TYPE_TEXT_FLAG_CAP_WORDS

        val verifyButton = findViewById<BTButton>(R.id.verifyBTButton)
        verifyButton.setOnClickEventListener(object : BTButton.OnClickEventListener {
            override fun onClick(v: View) {
                saveBillingAddress()
            }
        })
    }

    private fun setHandler() {
        // Built during onCreate on the main thread, so it uses the main looper. Message 0 finishes
        // the activity; any other message is consumed with no action.
        handler = Handler(object : Handler.Callback {
            override fun handleMessage(msg: Message): Boolean {
                when (msg.what) {
                    0 -> {
                        finish()
                    }
                }
                return true
            }
        })
    }

    override fun onResume() {
        super.onResume()
        BTAppGlobals.getInstance().trackEvent("Account_Payment", "Screen_Account_Payment_Verify_Billing_Displayed")
    }

    override fun onDestroy() {
        super.onDestroy()
        disposeObserver(updateDisposable)
        // The shared field is cleared only when it still belongs to this instance. Otherwise a
        // newer screen's handler would be removed.
        if (handler === ownHandler) {
            // Drops any queued messages, so a pending 0 cannot call finish on an activity that is
            // already destroyed.
            handler?.removeCallbacksAndMessages(null)
            handler = null
        }
        ownHandler = null
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The back key closes the screen the same way as the header's close button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
            overridePendingTransition(0, R.anim.slide_down)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun saveBillingAddress() {
        // Clears any earlier error before a new attempt starts.
        removeFailedState()
        showActivityIndicator(false, true)
        val params = HashMap<String, String?>()
        params["first_name"] = firstNameTextEntry.textString
        params["last_name"] = lastNameTextEntry.textString
        params["address_line_1"] = addressTextEntry.textString
        params["address_line_2"] = bankAccount.billingAddress.addressLine2
        params["address_city"] = bankAccount.billingAddress.city 
        params["address_state_code"] = bankAccount.billingAddress.stateCode 
        params["address_postal_code"] = zipTextEntry.textString

        val bankAccountSDK = BTBankAccount()

        // subscribeOn runs the request on an IO thread, and observeOn delivers the result on the
        // main thread so the callbacks can touch views.
        updateDisposable = bankAccountSDK.saveBillingAddress(this, btUser.id, bankAccount.id, btUser.authToken, params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(object : DisposableSingleObserver<BTBankAccountData>() {
                    // This parameter shadows the bankAccount field. The steps below do not read
                    // it.
                    override fun onSuccess(bankAccount: BTBankAccountData) {
                        BTAppGlobals.getInstance().trackEvent("Account_Payment", "Account_Payment_Verified_Billing_Address")
                        hideActivityIndicator(true, object : BTActivityIndicator.SpinnerAnimationCallback {
                            // Runs only after the spinner animation ends. It posts the user
                            // refresh, then the payment-method refresh, then the wallet-cards
                            // refresh, and finally closes the screen.
                            override fun onAnimationComplete() {
                                EventBus.getDefault().post(BTMainEvent(BTEventAction.MAIN_REFRESH_USER))
                                EventBus.getDefault().post(BTPaymentMethodEvent(BTEventAction.PAYMENT_METHOD_REFRESH))
                                refreshWalletCardsEventPost(true)
                                finish()
                                overridePendingTransition(0, R.anim.slide_down)
                            }
                        })
                    }

                    override fun onError(e: Throwable) {
                        // A BTException's own localized message is shown as it is. Any other
                        // throwable falls back to the fixed support message.
                        var errorMessage =
                                if (e is BTException)
                                    e.localizedMessage
                                else
                                    "We're having trouble processing your request. Please contact support@app.example if you continue to have this issue."
                        hideActivityIndicator(false, object: BTActivityIndicator.SpinnerAnimationCallback{
                            override fun onAnimationComplete() {
                                // The error is shown only after the spinner has finished hiding,
                                // so the two animations do not overlap.
                                setFailedState(errorMessage)
                            }
                        })

                    }

                })
    }
}
