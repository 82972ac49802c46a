/*
 * Runs a screen where the user confirms a phone number or email address with a five-digit code, or
 * deletes that contact method. onCreate reads the type and value from the launching intent's
 * extras and asks the server for a code straight away, with no spinner. A code is checked when the
 * fifth digit field is edited, or when a new intent arrives with a "token" extra. The send, verify
 * and delete calls all go into one CompositeDisposable, run on the io scheduler and report back on
 * the main thread. A successful verify or delete posts a refresh event and closes the screen, and
 * the companion handler lets other code close it too.
 */
package com.zenretix.zenretix.main.userprofile.myinformation

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import com.zenretix.zenretix.BTAppGlobals
import com.zenretix.zenretix.BTBaseActivity
import com.zenretix.zenretix.R
import com.zenretix.zenretix.btcomponents.BTButton
import com.zenretix.zenretix.btcomponents.BTNavigationHeader
import com.zenretix.zenretix.btcomponents.BTSingleDigitTextEntryControl
import com.zenretix.zenretix.events.BTEventAction
import com.zenretix.zenretix.events.BTUserInformationEvent
import com.zenretix.zenretix.lib.BTActivityIndicator
import com.zenretix.zenretix.lib.BTColor
import com.zenretix.zenretix.lib.BTUtils
import com.zenretix.sdk.api.users.BTContactMethodType
import com.zenretix.sdk.api.users.BTUser
import com.zenretix.sdk.api.users.BTUserData
import com.zenretix.sdk.lib.BTException
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.observers.DisposableCompletableObserver
import io.reactivex.rxjava3.observers.DisposableSingleObserver
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import android.widget.TextView

class BTVerifyContactMethodActivity : BTBaseActivity() {
    /**
     * Set in initViews. validateToken and onNewIntent both read it, so neither may run before
     * onCreate has built the views.
     */
    private lateinit var twoFactorSingleDigitTextEntry: BTSingleDigitTextEntryControl
    /**
     * Holds the subscription of every server call this screen makes. onDestroy passes it to
     * disposeCompositeObserver.
     */
    private val verifyDisposable = CompositeDisposable()
    /**
     * The default is replaced in onCreate by the "contactMethodType" extra. This value picks the
     * titles and tracking event names, and its toString is sent as contact_method_type.
     */
    var contactMethodType: BTContactMethodType = BTContactMethodType.PhoneNumber
    /**
     * Can be null because Bundle.getString may return null. Every request reads it with !!, so a
     * missing "contactMethodValue" extra throws as soon as onCreate sends the first request.
     */
    private var contactMethodsValue: String? = ""
    /**
     * When true, onStart shows the verify-phone banner each time the screen starts.
     */
    private var fromAddPaymentMethod: Boolean = false
    /**
     * Kept so that onDestroy can tell whether the companion handler still belongs to this
     * instance.
     */
    private var ownHandler: Handler? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bt_account_verify_contact_method_activity)
        val intent = intent
        val bundle = intent.extras
        // bundle!! throws if the intent has no extras, and the cast throws if "contactMethodType"
        // is missing.
        contactMethodType = bundle!!.getSerializable("contactMethodType") as BTContactMethodType
        contactMethodsValue = bundle.getString("contactMethodValue")
        // When the extra is absent, the field keeps its default of false.
        if (intent.hasExtra("fromAddPaymentMethod")) {
            fromAddPaymentMethod = bundle.getBoolean("fromAddPaymentMethod")
        }

        initViews()
        // This first request passes false, so its failures are never shown to the user; a resend
        // does show them.
        sendVerificationToken(false)
    }

    private fun initViews() {
        BTUtils.setStatusBarTheme(this, true)

        val headerView = findViewById<BTNavigationHeader>(R.id.headerView)
        // Both header buttons close the screen. The "fromAdd" check below decides which one is
        // visible.
        headerView.leftImageButton!!.setOnClickListener  {
            finish()
        }
        headerView.rightImageButton!!.setOnClickListener  {
            finish()
        }

        val deleteBTButton = findViewById<BTButton>(R.id.deleteBTButton)
        val resendCodeButton: TextView = findViewById(R.id.resendCodeButton)
        val contactMethodValueTextView: TextView = findViewById(R.id.contactMethodValueTextView)
        twoFactorSingleDigitTextEntry  = findViewById(R.id.twoFactorSingleDigitTextEntry)
        contactMethodValueTextView.text  = contactMethodsValue
        val messageTextView: TextView = findViewById(R.id.messageTextView)
        messageTextView.text = getString(R.string.enter_verification)
        twoFactorSingleDigitTextEntry.digitEditText1!!.requestFocus()

        // Only the fifth digit field is watched, so filling the first four fields never starts
        // verification by itself.
        twoFactorSingleDigitTextEntry.digitEditText5!!.addTextChangedListener(object : TextWatcher {
            internal var charSeq: CharSequence? = null

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                charSeq = s
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Any edit of the last digit clears a shown error message.
                removeFailedState()
            }

            override fun afterTextChanged(s: Editable) {
                // The token is sent only when the text captured in beforeTextChanged has exactly
                // one character.
                if (charSeq.toString().length == 1) {
                    removeFailedState()
                    validateToken()
                }
            }
        })

        resendCodeButton.setOnClickListener {
            // Called with the default argument, so the resend shows a spinner and reports any
            // error.
            sendVerificationToken()
        }

        deleteBTButton.setOnClickEventListener( object: BTButton.OnClickEventListener {
            override fun onClick(v: View) {
                delete()
            }
        })

        // Any type other than PhoneNumber gets the email texts. Tracking events, by contrast, fire
        // only for the two named types.
        if (contactMethodType == BTContactMethodType.PhoneNumber) {
            headerView.titleTextView!!.text = "Verify Phone Number"
            deleteBTButton.button!!.text = "Delete Phone Number"
        } else {
            headerView.titleTextView!!.text = "Verify Email Address"
            deleteBTButton.button!!.text = "Delete Email Address"
        }

        // Reads the activity's intent. When it came from an add flow, only the right button shows;
        // otherwise only the left one does.
        if (intent.hasExtra("fromAdd")) {
            headerView.leftImageButton!!.visibility = View.INVISIBLE
            headerView.rightImageButton!!.visibility = View.VISIBLE
        } else {
            headerView.leftImageButton!!.visibility = View.VISIBLE
            headerView.rightImageButton!!.visibility = View.INVISIBLE
        }

        setHandler()
    }

    // A message with what == 0 closes this screen
    private fun setHandler() {
        // The callback returns true, so every message counts as handled, including ones whose what
        // is not 0.
        ownHandler =  Handler(Handler.Callback { message ->
            if (message.what == 0) { finish() }
            true
        })
        // Publishes the handler through the companion. The most recently created screen replaces
        // any earlier one.
        handler = ownHandler
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back closes the screen directly instead of going through the base class handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Sends the type, the value and the entered code to the server. On success it closes the
     * screen; on failure it keeps the screen open with an error.
     */
    private fun validateToken() {
        removeFailedState()

        showActivityIndicator(false, true)
        // The code string comes from the entry control and is sent as the token parameter.
        val token = this.twoFactorSingleDigitTextEntry.getStringValue()
        val params = HashMap<String, String>()
        params["contact_method_type"] = contactMethodType.toString()
        params["contact_method_value"] = contactMethodsValue!!
        params["token"] = token
        val verifyObservable = BTUser().verifyTokenContactMethod(this,
            btUser.id, params, btUser.authToken)

        // subscribeOn(io) runs the network request off the main thread. observeOn(mainThread) lets
        // the callbacks touch views and the spinner.
        verifyDisposable.add(verifyObservable.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribeWith(object: DisposableSingleObserver<BTUserData>() {
            override fun onSuccess(userData: BTUserData) {
                if (contactMethodType == BTContactMethodType.PhoneNumber) {
                    BTAppGlobals.getInstance().trackEvent("Account_Information", "Account_Information_Validated_Phone_Number")
                } else if (contactMethodType == BTContactMethodType.EmailAddress) {
                    BTAppGlobals.getInstance().trackEvent("Account_Information", "Account_Information_Validated_Email_Address")
                }

                // Closing waits for the spinner animation to end. The refresh event is posted
                // first, so other screens update their user views.
                hideActivityIndicator(true, object : BTActivityIndicator.SpinnerAnimationCallback {
                    override fun onAnimationComplete() {
                        EventBus.getDefault().post(BTUserInformationEvent (BTEventAction.ACCOUNT_REFRESH_USER_VIEWS))
                        finish()
                    }
                })
            }

            override fun onError(throwable: Throwable) {
                // A BTException's own message is shown to the user. Any other failure gets the
                // generic text.
                val message = if (throwable is BTException) {
                    throwable.localizedMessage
                } else {
                    "We're having trouble processing your request. Please contact support@app.example if you continue to have this issue."
                }

                // The error is shown only once the spinner has finished hiding.
                hideActivityIndicator(false, object : BTActivityIndicator.SpinnerAnimationCallback {
                    override fun onAnimationComplete() {
                        setFailedState(message)
                    }
                })
            }
        }))
    }

    /**
     * withActivityIndicator is false only for the automatic request from onCreate. It controls
     * both the spinner and whether errors are shown.
     */
    private fun sendVerificationToken(withActivityIndicator: Boolean = true) {
        removeFailedState()
        if (withActivityIndicator) {
            showActivityIndicator(false, true)
        }

        val params = HashMap<String, String>()
        params["contact_method_type"] = contactMethodType.toString()
        params["contact_method_value"] = contactMethodsValue!!
        val verifyObservable = BTUser().sendVerificationTokenContactMethod(this,
        btUser.id, params, btUser.authToken)

        // The call is a Completable, so success carries no data and only hides the spinner.
        verifyDisposable.add(verifyObservable.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribeWith(object: DisposableCompletableObserver() {
            override fun onComplete() {
                if (withActivityIndicator) {
                  hideActivityIndicator(true, object : BTActivityIndicator.SpinnerAnimationCallback {
                        override fun onAnimationComplete() { }
                    })
                }
            }

            override fun onError(throwable: Throwable) {
                // Without the spinner, a failed send ends here silently and leaves the screen as
                // it was.
                if (withActivityIndicator) {
                    val message = if (throwable is BTException) {
                        throwable.localizedMessage
                    } else {
                        "We're having trouble processing your request. Please contact support@app.example if you continue to have this issue."
                    }

                    hideActivityIndicator(false, object : BTActivityIndicator.SpinnerAnimationCallback {
                        override fun onAnimationComplete() {
                            setFailedState(message)
                        }
                    })
                }
            }
        }))
    }


    /**
     * Sends the same type and value as verification, without a token. On success it refreshes the
     * user views and closes the screen.
     */
    private fun delete() {
        removeFailedState()
        showActivityIndicator(false, true)
        val params = HashMap<String, String>()
        params["contact_method_type"] = contactMethodType.toString()
        params["contact_method_value"] = contactMethodsValue!!
        val verifyObservable = BTUser().deleteContactMethod(this,
            btUser.id, params, btUser.authToken)

        verifyDisposable.add(verifyObservable.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribeWith(object: DisposableSingleObserver<BTUserData>() {
            override fun onSuccess(userData: BTUserData) {
                if (contactMethodType == BTContactMethodType.PhoneNumber) {
                    BTAppGlobals.getInstance().trackEvent("Account_Information", "Account_Information_Deleted_Phone_Number")
                } else if (contactMethodType == BTContactMethodType.EmailAddress) {
                    BTAppGlobals.getInstance().trackEvent("Account_Information", "Account_Information_Deleted_Email_Address")
                }

                // The refresh event and closing both wait for the spinner animation, as in
                // validateToken.
                hideActivityIndicator(true, object : BTActivityIndicator.SpinnerAnimationCallback {
                    override fun onAnimationComplete() {
                        EventBus.getDefault().post(BTUserInformationEvent (BTEventAction.ACCOUNT_REFRESH_USER_VIEWS))
                        finish()
                    }
                })
            }

            override fun onError(throwable: Throwable) {
                val message = if (throwable is BTException) {
                    throwable.localizedMessage
                } else {
                    "We're having trouble processing your request. Please contact support@app.example if you continue to have this issue."
                }

                hideActivityIndicator(false, object : BTActivityIndicator.SpinnerAnimationCallback {
                    override fun onAnimationComplete() {
                        setFailedState(message)
                    }
                })
            }
        }))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing here stops pending requests from calling back into a destroyed activity.
        disposeCompositeObserver(verifyDisposable)
        // The handler is cleared only if it is still this instance's, so a newer screen's handler
        // survives an older screen being destroyed.
        if (handler === ownHandler) {
            handler?.removeCallbacksAndMessages(null)
            handler = null
        }
        // onStart sets this flag to true and only onDestroy sets it back to false, so it stays
        // true while the screen is merely stopped.
        pref.savePreferencesBool("contactMethodsVerifyActive", false)
    }

    override fun onStart() {
        super.onStart()
        pref.savePreferencesBool("contactMethodsVerifyActive", true)

        if (fromAddPaymentMethod) {
            banner!!.show(getString(R.string.verify_phone_message),
                BTColor.tealDarkColor(), null)
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        // A new intent without a "token" extra is ignored.
        if (intent != null && intent.hasExtra("token")) {
            try  {
                // The code arrives already filled in, so the soft keyboard is kept hidden.
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
                // A null token throws here, and that exception is caught below.
                val token = intent.getStringExtra("token")!!

                // Spread the received token over the five digit fields, then verify it
                twoFactorSingleDigitTextEntry.digitEditText1!!.setText(token.substring(0,1))
                // Each field takes one character; for example, "48213" fills the fields with 4, 8,
                // 2, 1 and 3. A token shorter than five characters throws in substring and
                // verification is skipped. Characters after the fifth are ignored.
                twoFactorSingleDigitTextEntry.digitEditText2!!.setText(token.substring(1,2))
                twoFactorSingleDigitTextEntry.digitEditText3!!.setText(token.substring(2,3))
                twoFactorSingleDigitTextEntry.digitEditText4!!.setText(token.substring(3,4))
                twoFactorSingleDigitTextEntry.digitEditText5!!.setText(token.substring(4,5))

                twoFactorSingleDigitTextEntry.digitEditText5!!.requestFocus()
                // Puts the cursor after the last digit, matching the state after manual entry.
                twoFactorSingleDigitTextEntry.digitEditText5!!.setSelection(twoFactorSingleDigitTextEntry.digitEditText5!!.length())
                removeFailedState()
                // Verification is started directly instead of relying on the watcher's length
                // check.
                validateToken()
            }
            catch (e: Exception) {
                // Any failure while filling the fields is only printed, and the screen stays as it
                // was.
                e.printStackTrace()
            }
        }
    }

    companion object {
        /**
         * Shared by every instance of this screen. setHandler overwrites it and onDestroy clears
         * it.
         */
        var handler: Handler? = null
    }
}
