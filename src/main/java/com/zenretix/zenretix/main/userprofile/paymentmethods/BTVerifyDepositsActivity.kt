/*
 * Lets the user enter the two micro-deposit amounts for a bank account and submits them to the
 * server to verify that account. The account arrives as an intent extra. The verify button
 * collects both entries into a JSON array, and an RxJava Completable sends the request off the
 * main thread. Success posts a payment-method refresh event on EventBus and closes the screen,
 * while failure shows an error state. A handler stored in the companion object finishes the
 * activity when it receives a message whose what is 0.
 */
package com.zenretix.zenretix.main.userprofile.paymentmethods

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager

import com.zenretix.zenretix.BTAppGlobals
import com.zenretix.zenretix.BTBaseActivity
import com.zenretix.zenretix.R
import com.zenretix.zenretix.btcomponents.BTButton
import com.zenretix.zenretix.btcomponents.BTNavigationHeader
import com.zenretix.zenretix.btcomponents.BTUnderlinedTextEntryControl
import com.zenretix.zenretix.lib.BTActivityIndicator
import com.zenretix.zenretix.lib.BTUtils
import com.zenretix.zenretix.events.BTEventAction
import com.zenretix.zenretix.events.BTPaymentMethodEvent
import com.zenretix.sdk.api.bankaccounts.BTBankAccount
import com.zenretix.sdk.api.bankaccounts.BTBankAccountData
import com.zenretix.sdk.lib.BTException

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.observers.DisposableCompletableObserver
import io.reactivex.rxjava3.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus
import org.json.JSONArray

class BTVerifyDepositsActivity : BTBaseActivity() {

    private var firstDepositTextEntry: BTUnderlinedTextEntryControl? = null
    private var secondDepositTextEntry: BTUnderlinedTextEntryControl? = null
    private var bankAccount: BTBankAccountData? = null
    private var verifyBTButton: BTButton? = null

    /**
     * Kept so that a pending verification request can be disposed of in onDestroy.
     */
    private var verifyDisposable: Disposable? = null

    /**
     * Remembers which handler this instance put into the shared companion field, so onDestroy can
     * tell whether that field was replaced later.
     */
    private var ownHandler: Handler? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)

        setContentView(R.layout.bt_account_verify_deposits_activity)

        // Fetch data
        bankAccount = intent.getSerializableExtra("bankAccount") as BTBankAccountData

        val header = findViewById<BTNavigationHeader>(R.id.headerView)

        // Set up header text and close X button
        val titleTextView = header.titleTextView!!
        titleTextView.text = getString(R.string.verify_bank_account)

        val rightImageButton = header.rightImageButton!!
        rightImageButton.setOnClickListener {
            exitActivity()
        }

        // Set proper status bar theme
        BTUtils.setStatusBarTheme(this, true)

        verifyBTButton = findViewById(R.id.verifyBTButton)
        firstDepositTextEntry = findViewById(R.id.firstDepositTextEntry)
        secondDepositTextEntry = findViewById(R.id.secondDepositTextEntry)
        verifyBTButton!!.setOnClickEventListener(object : BTButton.OnClickEventListener {
            override fun onClick(v: View) {
                verifyDeposits()
            }
        })

        setHandler()
        ownHandler = handler

        setKeyboardVisibilityEventListener(object : BTBaseActivity.KeyboardVisibilityEventCallback {
            override fun onKeyBoardEvent(isOpen: Boolean) {
                verifyBTButton!!.button!!.visibility =
                    if (isOpen) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }
            }
        })
    }

    private fun setHandler() {
        handler = Handler(object : Handler.Callback {
            override fun handleMessage(msg: Message): Boolean {
                // Only a what of 0 closes the screen, but every message is reported as handled.
                if (msg.what == 0) {
                    finish()
                }
                return true
            }
        })
    }

    override fun onResume() {
        super.onResume()

        BTAppGlobals.getInstance().trackEvent("Account_Payment", "Screen_Account_Payment_Micro_Deposits_Displayed")
    }

    override fun onDestroy() {
        super.onDestroy()

        disposeObserver(verifyDisposable)
        // This is a reference comparison. If a newer instance has already replaced the shared
        // handler, that handler is left in place. Otherwise clearing the field drops the handler,
        // whose callback refers back to this finished activity.
        if (handler === ownHandler) {
            handler = null
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back button pressed
            exitActivity()
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    /**
     * Verifies microdeposits with server
     */
    private fun verifyDeposits() {
        // Show loading
        showActivityIndicator(false, true)

        // Get user and bank account ids
        val btUserLegalEntityId = this.btUser.id
        val bankAccountId = bankAccount!!.id

        // Perform amounts check and collection
        var deposit1Amount: Float? = 0.0f
        // An empty field is sent as 0.0; otherwise the value from amountTextEntryValue is sent.
        // For example, if the first entry yields 0.32 and the second is blank, the array becomes
        // [0.32, 0.0].
        if (firstDepositTextEntry!!.textString.isNotEmpty()) {
            deposit1Amount = firstDepositTextEntry!!.amountTextEntryValue
        }

        var deposit2Amount: Float? = 0.0f
        if (secondDepositTextEntry!!.textString.isNotEmpty()) {
            deposit2Amount = secondDepositTextEntry!!.amountTextEntryValue
        }

        // Amounts go into the array in field order, first deposit then second.
        val amountsArray = JSONArray().apply {
            put(deposit1Amount)
            put(deposit2Amount)
        }

        // Verify deposits
        val authToken = this.btUser.authToken
        val bankAccountApi = BTBankAccount()
        // subscribeOn runs the request on the IO scheduler, while observeOn delivers onComplete
        // and onError on the main thread, where the UI calls below must run.
        verifyDisposable = bankAccountApi.verifyMicroDeposit(this, btUserLegalEntityId, bankAccountId, amountsArray, authToken)
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .subscribeWith(object : DisposableCompletableObserver() {

                override fun onComplete() {
                    BTAppGlobals.getInstance().trackEvent("Account_Payment", "Account_Payment_Verified_Micro_Deposits")
                    // The refresh event and the exit wait until the success spinner animation
                    // finishes, so the screen closes only after that animation.
                    hideActivityIndicator(true, object : BTActivityIndicator.SpinnerAnimationCallback{
                        override fun onAnimationComplete() {
                            EventBus.getDefault().post(BTPaymentMethodEvent(BTEventAction.PAYMENT_METHOD_REFRESH))
                            exitActivity()
                        }
                    })
                }

                override fun onError(e: Throwable) {
                    // Only a BTException has its own message shown; any other throwable gets the
                    // fixed generic text.
                    val errorMessage = if (e is BTException) e.localizedMessage else "We're having trouble processing your request. Please contact support@payments.example if you continue to have this issue."
                    hideActivityIndicator(false, object : BTActivityIndicator.SpinnerAnimationCallback{
                        override fun onAnimationComplete() {
                            // The qualified this refers to the activity, because a plain this here
                            // would be the animation callback.
                            this@BTVerifyDepositsActivity.setFailedState(errorMessage)
                        }
                    })
                }
            })
    }

    // region Actions

    // Exits activity
    fun exitActivity() {
        finish()
        // This gives no enter animation and slides the closing screen down. It is called right
        // after finish so that the transition applies to this exit.
        overridePendingTransition(0, R.anim.slide_down)
    }

    // endregion

    companion object {
        /**
         * Shared by all instances. It is set by the latest onCreate and cleared in onDestroy only
         * while it still holds that instance's handler.
         */
        var handler: Handler? = null
    }

}
