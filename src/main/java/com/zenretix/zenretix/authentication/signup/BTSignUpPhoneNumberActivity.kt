/*
 * Collects and checks the phone number for sign-up, either as a plain sign-up or as a continuation
 * of a single sign-on hand-off carried in the launching intent's extras. Tapping next starts a
 * registration request that runs on an IO thread. On success the flow either moves on at once or
 * first runs a device check through AssureSDK, whose raw response is sent back to the server for
 * verification. It then requests a 2FA code or opens the next sign-up screen. Failures end in the
 * inherited failed state, a retry-limited dialog, or a redirect to login. Every request
 * subscription lives in one CompositeDisposable that onDestroy disposes.
 */
package com.zenretix.zenretix.authentication.signup

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.zenretix.zenretix.BTAppGlobals
import com.zenretix.zenretix.BTBaseActivity
import com.zenretix.zenretix.R
import com.zenretix.zenretix.authentication.login.BTLoginActivity
import com.zenretix.zenretix.btcomponents.BTButton
import com.zenretix.zenretix.btcomponents.BTUnderlinedTextEntryControl
import com.zenretix.zenretix.events.BTEventAction
import com.zenretix.zenretix.events.BTSignUpPhoneNumberEvent
import com.zenretix.zenretix.lib.BTActivityIndicator.SpinnerAnimationCallback
import com.zenretix.zenretix.lib.BTAlert
import com.zenretix.zenretix.lib.BTColor
import com.zenretix.zenretix.lib.BTUtils
import com.zenretix.zenretix.lib.BTValidation
import com.zenretix.zenretix.lib.ConnectivityReceiver
import com.zenretix.zenretix.lib.WifiHelper
import com.zenretix.zenretix.lib.eventtracker.BTEventType
import com.zenretix.zenretix.main.userprofile.embeddedweb.BTEmbeddedWebViewActivity
import com.zenretix.sdk.api.users.BTShellUser
import com.zenretix.sdk.api.users.BTUser
import com.zenretix.sdk.api.users.BTUserRegistration
import com.zenretix.sdk.lib.BTException
import com.zenretix.sdk.lib.BTNetworkUtil
import com.afollestad.materialdialogs.MaterialDialog
import com.melrirel.assuresdk.AssureSDK
import com.melrirel.assuresdk.ICompletionHandler

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.observers.DisposableCompletableObserver
import io.reactivex.rxjava3.observers.DisposableSingleObserver
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.Hashtable

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject

class BTSignUpPhoneNumberActivity : BTBaseActivity(), View.OnClickListener {
    private var backButton: ImageView? = null
    private var nextButton: BTButton? = null
    private var phoneNumberTextEntry: BTUnderlinedTextEntryControl? = null
    private var wifi: WifiManager? = null
    private var testUsersTextView: TextView? = null
    /**
     * Retry counter shared by handleGenericError, handleCellularData and handleMissmatch. It is
     * set to 0 at the end of onCreate and never reset afterwards, so it counts failed checks for
     * the whole life of this activity instance.
     */
    private var fraudCount: Int? = null
    private var connectivityReceiver: ConnectivityReceiver? = null
    /**
     * Holds every registration, verification, 2FA and settings subscription so onDestroy can
     * dispose them together and no result callback runs against a finished activity.
     */
    private val registrationDisposable = CompositeDisposable()
    /**
     * Parsed from the "requestData" extra and null when that extra is absent or not valid JSON.
     * Its token and extra data go into the registration call; it is stored globally when the
     * number is taken and forwarded to the 2FA screen.
     */
    private var ssoRequestData: JSONObject? = null
    /**
     * Chooses the provider string "facebook" when true and "google" otherwise;
     * initializeRegistration sends one of the two even when the screen was not opened from single
     * sign-on.
     */
    private var isSSOFacebook: Boolean = false
    /**
     * True only when both the "message" and "requestData" extras are present. It selects the
     * screen that follows a successful check and decides whether SSO data is saved when the number
     * is already in use.
     */
    private var fromSSO: Boolean = false
    private var messageTextView: TextView? = null
    private var subMessageTextView: TextView? = null
    private var zenretixLogoView: View? = null
    /**
     * Set from the "shellUser" extra; it pre-fills the number, is passed into registration and is
     * forwarded to the 2FA screen.
     */
    private var shellUser: BTShellUser? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bt_authentication_signup_phone_number_activity)

        // Registers only when the default bus has no subscriber for this event type yet. While
        // another subscriber is registered, this instance receives no BTSignUpPhoneNumberEvent.
        if (!EventBus.getDefault().hasSubscriberForEvent(BTSignUpPhoneNumberEvent::class.java)) {
            EventBus.getDefault().register(this)
        }

        // Must run before the shell-user pre-fill below, because it is what assigns
        // phoneNumberTextEntry.
        initViews()
        zenretixLogoView = findViewById(R.id.zenretixLogoView)
        messageTextView = findViewById(R.id.messageTextView)
        subMessageTextView = findViewById(R.id.subMessageTextView)

        // Both extras are needed to enter SSO mode; an intent carrying only one of them gets the
        // plain layout with the logo.
        if (intent.hasExtra("message") && intent.hasExtra("requestData")) {
            fromSSO = true
            isSSOFacebook = intent.getBooleanExtra("isSSOFacebook", false)
            try {
                // Malformed JSON is only logged, leaving ssoRequestData null while fromSSO stays
                // true. Registration then goes ahead with an empty token and no extra data.
                ssoRequestData = JSONObject(intent.getStringExtra("requestData")!!)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            zenretixLogoView!!.visibility = View.GONE
            messageTextView!!.visibility = View.VISIBLE
            messageTextView!!.text =intent.getStringExtra("message")
            // Shows the top and bottom SSO strings joined, with the top part highlighted.
            subMessageTextView!!.text =BTUtils.highlightPartOfString(this,getString(R.string.sso_message_top)+getString(R.string.sso_message_bottom),getString(R.string.sso_message_top))
        } else {
            messageTextView!!.visibility = View.GONE
            // INVISIBLE keeps the sub-message's space in the layout, so the form does not shift
            // between the SSO and plain modes.
            subMessageTextView!!.visibility=View.INVISIBLE
            zenretixLogoView!!.visibility = View.VISIBLE
        }

        //Auto Populate phone number from shell user
        if (intent.hasExtra("shellUser")) {
            // The cast is non-null, so a missing or wrong-typed value throws here rather than
            // reaching the null check below.
            shellUser = intent.getSerializableExtra("shellUser") as BTShellUser
            if (shellUser != null) {
                val phoneText = shellUser!!.phoneNumber
                val editText = phoneNumberTextEntry
                editText!!.setText(phoneText)
                // Moves the caret to the end of the pre-filled text; a 10-character number puts
                // the cursor at index 10. Setting the text also fires the watcher, so the field is
                // validated and the next button updated.
                editText!!.editText!!.setSelection(phoneNumberTextEntry!!.text.length)
            }
        }

        listenToWifiChanges()
        fraudCount = 0
    }

    //EventBus Handler
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBTSignUpPhoneNumberEvent(event: BTSignUpPhoneNumberEvent) {
        // Re-evaluates the test-users label with the same rule as initViews: it is visible only
        // while both admin flags on the current user are on.
        if (event.eventAction === BTEventAction.ADMIN_HIDE_SHOW_OPTION_TEXT_VIEWS) {
            testUsersTextView!!.visibility = if (btUser.isAdminEnabled && btUser.isAdminTestUsersEnabled) View.VISIBLE else View.INVISIBLE
        }
    }

    private fun listenToWifiChanges() {
        // Kept so verifyDevicePhoneNumber can later read the Wi-Fi radio state; this runs from
        // onCreate and again on every onResume.
        wifi = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        registerConnectivityReceiver()
        WifiHelper.destroyListener()
    }

    private fun registerConnectivityReceiver() {
        // Unregisters any receiver registered earlier before creating a new one, so repeated
        // onResume calls leave this activity with a single registered receiver.
        if (connectivityReceiver != null) {
            unregisterConnectivityReceiver()
        }
        connectivityReceiver = ConnectivityReceiver()
        // Registered on the application context, so it is also unregistered there; that happens
        // only in registerConnectivityReceiver and onDestroy.
        applicationContext.registerReceiver(connectivityReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    private fun unregisterConnectivityReceiver() {
        // unregisterReceiver throws when the receiver is not currently registered; catching and
        // logging here keeps onDestroy and re-registration from failing.
        try {
            applicationContext.unregisterReceiver(connectivityReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun initViews() {
        phoneNumberTextEntry = findViewById(R.id.phoneNumberTextEntry)
        backButton = findViewById(R.id.backButton)
        nextButton = findViewById(R.id.nextBTButton)

        val zenretixLogo = findViewById<TextView>(R.id.zenretixLogoView)
        // Sets the logo text size in scaled pixels, so it follows the user's font-size setting.
        zenretixLogo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 50f)

        nextButton!!.setButtonTextSize(18)
        backButton!!.setOnClickListener(this)
        phoneNumberTextEntry!!.editText!!.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
                // Every edit re-runs validation. The next button is enabled only while the number
                // is valid, and any red failed state is cleared as soon as the user types.
                phoneNumberTextEntry!!.isFieldValid = BTValidation.isValidPhoneNumber(phoneNumberTextEntry!!.text.toString())
                setNextButtonState()
                removeFailedState()
            }

            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }
        })

        phoneNumberTextEntry!!.setFocusEventListener(object : BTUnderlinedTextEntryControl.OnFocusEventListener {
            override fun onFocusChange(v: View, hasFocus: Boolean) {
                // Re-applies the red underline on focus changes while the screen is in its failed
                // state.
                if (failedState) {
                    phoneNumberTextEntry!!.lineView!!.setBackgroundColor(BTColor.redColor())
                }
            }
        })

        nextButton!!.setOnClickEventListener(object : BTButton.OnClickEventListener {
            override fun onClick(v: View) {
                // Clears the previous error and hides the keyboard before checking connectivity.
                // With no connection, the request is never sent and the failed state shows the
                // message instead.
                removeFailedState()
                phoneNumberTextEntry!!.editText?.let { BTUtils.hideSoftKeyboard(this@BTSignUpPhoneNumberActivity, it) }
                val connected = BTNetworkUtil.isConnected(this@BTSignUpPhoneNumberActivity)
                if (connected!!) {
                    initializeRegistration()
                } else {
                    setFailedState("No internet connection")
                }
            }
        })

        // Focuses the number field on open, so typing can start at once.
        phoneNumberTextEntry!!.editText!!.requestFocus()

        testUsersTextView = findViewById(R.id.testUsersTextView)

        // The test-users label appears only when admin mode and admin test users are both enabled;
        // otherwise it stays INVISIBLE and keeps its space.
        testUsersTextView!!.visibility = if (btUser.isAdminEnabled && btUser.isAdminTestUsersEnabled) View.VISIBLE else View.INVISIBLE
        setTermsText()
        // Builds a fresh handler that replaces the shared companion handler, so the most recently
        // created instance is the one it finishes.
        setHandler()
    }

    private fun setTermsText() {
        val textView = findViewById<TextView>(R.id.termsLabel)
        val text = getString(R.string.terms_melrirel)
        val ss = SpannableString(text)

        val clickableSpan = object : ClickableSpan() {

            override fun onClick(textView: View) {

                // Opens the terms page in the in-app web view, passing a header title and the
                // terms URL as extras.
                val browserIntent = Intent(this@BTSignUpPhoneNumberActivity, BTEmbeddedWebViewActivity::class.java)
                browserIntent.putExtra("headerTitle", getString(R.string.title_terms))
                browserIntent.putExtra("url", BTEmbeddedWebViewActivity.termsUrl)
                startActivity(browserIntent)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // Draws the link in white with no underline, so it matches the surrounding label
                // instead of the default link style.
                ds.color = BTColor.whiteColor()
                ds.isUnderlineText = false
            }
        }
        // The span covers exactly the phrase "Terms and Privacy Policy" where it first occurs in
        // the string resource, so that resource has to contain the phrase verbatim.
        ss.setSpan(clickableSpan, text.indexOf("Terms and Privacy Policy"), text.indexOf("Terms and Privacy Policy") + "Terms and Privacy Policy".length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        textView.text = ss
        textView.isClickable = true
        // Without LinkMovementMethod, taps on the ClickableSpan would not reach its onClick.
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun setNextButtonState() {
        // Driven by the isFieldValid flag that the text watcher sets on each edit.
        if (phoneNumberTextEntry!!.isFieldValid) {
            nextButton!!.setButtonEnabled()
        } else {
            nextButton!!.setButtonDisabled()
        }
    }

    private fun initializeRegistration() {
        // With both admin test flags on, the literal suffix "!test" is appended, so an entered
        // "5551234567" is sent as "5551234567!test". Otherwise the number is sent as typed.
        val phoneNumber = if (btUser.isAdminEnabled && btUser.isAdminTestUsersEnabled) phoneNumberTextEntry!!.text.toString() + "!test" else phoneNumberTextEntry!!.text.toString()
        showActivityIndicator(true, false)

        // The token defaults to an empty string and the extra data to null, and both keep those
        // values when there is no SSO data. A missing "single_sign_on_extra_data" key leaves the
        // token already read in place, while a missing token key skips the extra data as well.
        var singleSignOnToken: String? = ""
        var singleSignOnExtraData: JSONObject? = null;

        if (ssoRequestData != null) {
            try {
                singleSignOnToken = ssoRequestData!!.getString("single_sign_on_token")

                try {
                    singleSignOnExtraData = ssoRequestData!!.getJSONObject("single_sign_on_extra_data");

                } catch (e: JSONException) {
                    e.printStackTrace();
                }

            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        // Work is subscribed on the IO scheduler and observed on the main thread, so both
        // callbacks can update views directly.
        registrationDisposable.add(BTUserRegistration.initRegistration(this, phoneNumber, shellUser, if (isSSOFacebook) "facebook" else "google", singleSignOnToken!!, singleSignOnExtraData, null)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribeWith(object : DisposableSingleObserver<JSONObject>() {
                    override fun onSuccess(result: JSONObject) {
                        // When the shared registration's check flag is on, its stored session id
                        // is verified through AssureSDK before going further; otherwise the flow
                        // goes straight to goToNextScreen.
                        if (BTUserRegistration.sharedUserRegistration.enableMelrirelCheck) {
                            confirmCellularSession(BTUserRegistration.sharedUserRegistration.mobileDeviceVerificationSessionId!!)
                        } else {
                            goToNextScreen()
                        }
                    }

                    override fun onError(e: Throwable) {
                        val isBTException = e is BTException
                        if (isBTException) {
                            val btException = e as BTException
                            // Only a BTException with error code 8043 takes the login redirect.
                            // Any other code, a null code or any other throwable falls through to
                            // the generic error handling below.
                            if (btException.errorCode != null) {
                                // Well Known error id was returned...
                                if (btException.errorCode == 8043) {
                                    // The phone number is already being used for an existing acount...
                                    //check if from sso, if yes then save sso data for later use
                                    if (fromSSO) {
                                        // Keeps the SSO request data globally, so the login flow
                                        // can pick it up after the user signs in with the existing
                                        // account.
                                        BTAppGlobals.getInstance().setPendingSSORequestData(ssoRequestData)
                                    }
                                    hideActivityIndicator()
                                    val goToLogin = Intent(this@BTSignUpPhoneNumberActivity, BTLoginActivity::class.java)
                                    // Hands the typed number (without any "!test" suffix) to the
                                    // login screen, then finishes this screen so back does not
                                    // return here.
                                    goToLogin.putExtra("phoneNumberInUse", phoneNumberTextEntry!!.text.toString())
                                    startActivity(goToLogin)
                                    this@BTSignUpPhoneNumberActivity.finish()
                                    return
                                }
                            }
                        }
                        // Fallback text for throwables that are not BTException; a BTException
                        // shows its own localized message instead.
                        var message = "We're having trouble processing your request. Please contact support@app.example if you continue to have this issue."
                        if (isBTException) {
                            message = e.getLocalizedMessage()
                        }
                        // Show the localized error message...
                        hideActivityIndicator(false, object : SpinnerAnimationCallback {
                            override fun onAnimationComplete() {
                                setFailedState(message!!)
                            }
                        })
                    }
                })
        )
    }

    override fun setFailedState(errorMessage: String) {
        super.setFailedState(errorMessage)
        // Adds the red underline to the base failed state; the focus listener in initViews
        // re-applies it.
        phoneNumberTextEntry!!.lineView!!.setBackgroundColor(BTColor.redColor())
    }

    override fun removeFailedState() {
        // failedState is read before super runs, so the control's colors are refreshed only when a
        // failed state was actually showing.
        if (failedState) {
            phoneNumberTextEntry!!.refreshColors()
        }
        super.removeFailedState()
    }

    private fun setHandler() {
        // A message whose what is 0 finishes this activity; any other message is consumed without
        // action. Returning true marks each message as handled.
        handler = Handler(Handler.Callback { message ->
            if (message.what === 0) {
                this@BTSignUpPhoneNumberActivity.finish()
            }
            true
        })
    }

    override fun onClick(view: View) {
        if (view === backButton) {
            // The back arrow just closes this screen; no other view is routed to this listener.
            this.finish()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The hardware back key also finishes immediately and returns true, so the default back
        // handling never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    internal fun confirmCellularSession(sessionId: String) {
        // The session id from registration is appended as a query parameter to the check URL.
        val identifySessionUrl = "https://apiext.melrirel.com/zumigows/identifyMdn?sessionId=$sessionId"
        identifySessionMelrirel(identifySessionUrl)
    }

    private fun identifySessionMelrirel(identifySessionUrl: String) {
        // Issues a GET with no headers and an empty body. Whatever response string comes back is
        // passed unchanged to verifyDevicePhoneNumber.
        AssureSDK.invokeUrl(identifySessionUrl, true, "GET", Hashtable<String, String>(), "", object : ICompletionHandler {
            override fun onCompletion(response: String) {
                verifyDevicePhoneNumber(response)
            }
        }, this)
    }

    internal fun handleGenericError() {
        // Records the generic-error prompt before the spinner is hidden and the dialog shown.
        BTAppGlobals.getInstance().trackEvent("Register", BTEventType.Screen_Register_Phone_Error_Prompt_Please_Try_Again.name)
        hideActivityIndicator(false, object : SpinnerAnimationCallback {
            override fun onAnimationComplete() {

                // The first two failures show a retry dialog and raise fraudCount from 0 to 1 and
                // then to 2. From the third failure on, the denied dialog appears instead, and
                // dismissing it closes the screen.
                if (fraudCount!! < 2) {
                    BTAlert.showAlert(this@BTSignUpPhoneNumberActivity, getString(R.string.confirm_cellular_generic_error_title), getString(R.string.confirm_cellular_generic_error_message), getString(R.string.ok), object : BTAlert.AlertCallback {
                        override fun onButtonClick(dialog: MaterialDialog) {
                            dialog.dismiss()
                            // After the retry dialog closes, focus and the keyboard go back to the
                            // number field so it can be corrected.
                            phoneNumberTextEntry!!.editText!!.requestFocus()
                            phoneNumberTextEntry!!.forceToShowKeyboard()
                        }
                    })
                    fraudCount = fraudCount!! + 1
                } else if (fraudCount!! >= 2) {
                    BTAlert.showAlert(this@BTSignUpPhoneNumberActivity, getString(R.string.confirm_cellular_generic_error_denied_title), getString(R.string.confirm_cellular_generic_error_denied_message), getString(R.string.ok), object : BTAlert.AlertCallback {
                        override fun onButtonClick(dialog: MaterialDialog) {
                            dialog.dismiss()
                            this@BTSignUpPhoneNumberActivity.finish()
                        }
                    })
                }
            }
        })

    }

    internal fun handleCellularData() {
        // Records the no-cellular-data prompt; this handler runs when the device check status is
        // "UNABLE_TO_CONNECT".
        BTAppGlobals.getInstance().trackEvent("Register", BTEventType.Screen_Register_Phone_Error_Prompt_No_Cell_Data.name)
        hideActivityIndicator(false, object : SpinnerAnimationCallback {
            override fun onAnimationComplete() {
                // Follows the same two-retry rule as handleGenericError and uses the same
                // fraudCount. Here the retry dialog also offers cancel, which closes the screen.
                if (fraudCount!! < 2) {
                    BTAlert.showAlertOkCancel(this@BTSignUpPhoneNumberActivity, getString(R.string.confirm_cellular_data_title), getString(R.string.confirm_cellular_data_message), getString(R.string.ok), getString(R.string.cancel), object : BTAlert.AlertOkCancelCallback {
                        override fun onOkButtonClick(dialog: MaterialDialog) {
                            dialog.dismiss()
                            phoneNumberTextEntry!!.editText!!.requestFocus()
                            phoneNumberTextEntry!!.forceToShowKeyboard()
                        }

                        override fun onCancelButtonClick(dialog: MaterialDialog) {
                            dialog.dismiss()
                            this@BTSignUpPhoneNumberActivity.finish()
                        }
                    })
                    fraudCount = fraudCount!! + 1
                } else if (fraudCount!! >= 2) {
                    // The denied dialog reuses the mismatch-denied message under the cellular-data
                    // title.
                    BTAlert.showAlert(this@BTSignUpPhoneNumberActivity, getString(R.string.confirm_cellular_data_denied_title), getString(R.string.confirm_mismatch_cellular_denied), getString(R.string.ok), object : BTAlert.AlertCallback {
                        override fun onButtonClick(dialog: MaterialDialog) {
                            dialog.dismiss()
                            this@BTSignUpPhoneNumberActivity.finish()
                        }
                    })
                }
            }
        })


    }

    internal fun handleMissmatch() {
        // Records the mismatch prompt; this handler runs when a verification was retrieved but
        // does not match this device.
        BTAppGlobals.getInstance().trackEvent("Register", BTEventType.Screen_Register_Phone_Error_Prompt_Phone_Mismatch.name)
        hideActivityIndicator(false, object : SpinnerAnimationCallback {
            override fun onAnimationComplete() {
                // Shares fraudCount with the other two handlers. For example, one generic error
                // and one mismatch together leave the count at 2, so the next failure of any kind
                // shows a denied dialog.
                if (fraudCount!! < 2) {
                    BTAlert.showAlertOkCancel(this@BTSignUpPhoneNumberActivity, getString(R.string.confirm_mismatch_cellular_title), getString(R.string.confirm_mismatch_cellular), getString(R.string.ok), getString(R.string.cancel), object : BTAlert.AlertOkCancelCallback {
                        override fun onOkButtonClick(dialog: MaterialDialog) {
                            dialog.dismiss()
                            phoneNumberTextEntry!!.editText!!.requestFocus()
                            phoneNumberTextEntry!!.forceToShowKeyboard()
                        }

                        override fun onCancelButtonClick(dialog: MaterialDialog) {
                            dialog.dismiss()
                            this@BTSignUpPhoneNumberActivity.finish()
                        }
                    })
                    fraudCount = fraudCount!! + 1
                } else if (fraudCount!! >= 2) {
                    BTAlert.showAlert(this@BTSignUpPhoneNumberActivity, getString(R.string.confirm_mismatch_cellular_title), getString(R.string.confirm_mismatch_cellular_denied), getString(R.string.ok), object : BTAlert.AlertCallback {
                        override fun onButtonClick(dialog: MaterialDialog) {
                            dialog.dismiss()
                            this@BTSignUpPhoneNumberActivity.finish()
                        }
                    })
                }
            }
        })

    }

    private fun verifyDevicePhoneNumber(response: String) {
        // Counts the radio as in use when Wi-Fi is enabled or enabling, whether or not it is
        // connected to a network. The result is sent to the server together with the raw device
        // check response.
        val isUsingWifi = wifi!!.wifiState == WifiManager.WIFI_STATE_ENABLED || wifi!!.wifiState == WifiManager.WIFI_STATE_ENABLING

        registrationDisposable.add(BTUserRegistration.sharedUserRegistration.verifyDevicePhoneNumber(this, isUsingWifi, response, null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(object : DisposableSingleObserver<JSONObject>() {
                    override fun onSuccess(serverResult: JSONObject) {
                        try {
                            // The check response is parsed again here only to read its "status"; a
                            // missing key leaves it empty, and a body that is not JSON ends in
                            // handleGenericError through the catch below.
                            val jsonReponse = JSONObject(response)
                            var errorCode: String? = ""
                            if (jsonReponse.has("status")) {
                                errorCode = jsonReponse.getString("status")
                            }

                            val errorData = JSONObject()
                            errorData.put("Error_Code", errorCode)

                            // These three flags are read from the shared registration after the
                            // server call; the code treats them as filled in by that call.
                            val matchesMobileDevice = BTUserRegistration.sharedUserRegistration.mobileDeviceVerificationMatches
                            val melrirelVerificationRetrieved = BTUserRegistration.sharedUserRegistration.mobileDeviceVerificationWasRetrieved
                            val phoneNumberApproved = BTUserRegistration.sharedUserRegistration.phoneNumberApproved

                            // Tracking only: a client "SUCCESS" is logged as a server success or
                            // server error depending on approval, and any other status is logged
                            // as a client error with the code attached.
                            if (errorCode == "SUCCESS") {
                                BTAppGlobals.getInstance().trackEvent("Register", BTEventType.Screen_Register_Phone_Lookup_Client_Success.name)

                                if (phoneNumberApproved!!) {
                                    BTAppGlobals.getInstance().trackEvent("Register", BTEventType.Screen_Register_Phone_Lookup_Server_Success.name, serverResult)
                                } else {
                                    BTAppGlobals.getInstance().trackEvent("Register", BTEventType.Screen_Register_Phone_Lookup_Server_Error.name, serverResult)
                                }
                            } else {
                                BTAppGlobals.getInstance().trackEvent("Register", BTEventType.Screen_Register_Phone_Lookup_Client_Error.name, errorData)
                            }

                            //Check with the Authentication Status
                            if (phoneNumberApproved!!) {
                                goToNextScreen()
                            } else {
                                if (errorCode == "UNABLE_TO_CONNECT") {
                                    handleCellularData()
                                } else if (!melrirelVerificationRetrieved!!) {
                                    handleGenericError()
                                } else {
                                    if (!matchesMobileDevice!!) {
                                        handleMissmatch()
                                    } else {
                                        handleGenericError()
                                    }
                                }
                            }


                        } catch (e: JSONException) {
                            e.printStackTrace()
                            handleGenericError()
                        }

                    }

                    override fun onError(e: Throwable) {
                        // Transport or server failures of the verification call go to the inline
                        // failed state and do not raise fraudCount.
                        var message = "We're having trouble processing your request. Please contact support@app.example if you continue to have this issue."
                        if (e is BTException) {
                            message = e.getLocalizedMessage()
                        }
                        // Show the localized error message...
                        hideActivityIndicator(false, object : SpinnerAnimationCallback {
                            override fun onAnimationComplete() {
                                setFailedState(message!!)
                            }
                        })
                    }
                })
        )
    }

    internal fun goToNextScreen() {
        // With 2FA enabled, the spinner stays up while a code is sent, and send2FaToken chooses
        // the next screen.
        if (BTUserRegistration.sharedUserRegistration.enable2fa) {
            send2FaToken()
        } else {
            hideActivityIndicator(true, object : SpinnerAnimationCallback {
                override fun onAnimationComplete() {
                    // SSO sign-ups go on to the name and email screen and plain sign-ups to the
                    // zip screen; either way this screen finishes so back skips it.
                    if (fromSSO) {
                        val nextScreen = Intent(this@BTSignUpPhoneNumberActivity, BTSignUpSSONameAndEmailActivity::class.java)
                        nextScreen.putExtra("fromSSO", fromSSO)
                        nextScreen.putExtra("isSSOFacebook", isSSOFacebook)
                        startActivity(nextScreen)
                        this@BTSignUpPhoneNumberActivity.finish()
                    } else {
                        val nextScreen = Intent(this@BTSignUpPhoneNumberActivity, BTSignupPhoneNumberZipActivity::class.java)
                        nextScreen.putExtra("fromSSO", fromSSO)
                        nextScreen.putExtra("isSSOFacebook", isSSOFacebook)
                        startActivity(nextScreen)
                        this@BTSignUpPhoneNumberActivity.finish()
                    }
                }
            })
        }
    }

    private fun send2FaToken() {
        // Sends the code to the number as typed in the field, without the "!test" suffix added for
        // registration.
        registrationDisposable.add(BTUser().send2FaTokenToPhone(this, phoneNumberTextEntry!!.textString, null)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribeWith(object : DisposableSingleObserver<JSONObject>() {
                    override fun onSuccess(result: JSONObject) {
                        hideActivityIndicator(true, object : SpinnerAnimationCallback {
                            override fun onAnimationComplete() {
                                val nextScreen = Intent(this@BTSignUpPhoneNumberActivity, BTSignUp2FAActivity::class.java)
                                nextScreen.putExtra("phoneNumber", phoneNumberTextEntry!!.textString)
                                nextScreen.putExtra("fromSSO", fromSSO)
                                nextScreen.putExtra("isSSOFacebook", isSSOFacebook)
                                // Forwards the SSO request data and shell user only when present,
                                // so the 2FA screen receives the same context this screen was
                                // given.
                                if (ssoRequestData != null) {
                                    nextScreen.putExtra("requestData", ssoRequestData!!.toString())
                                }
                                if (shellUser != null) {
                                    val bundle = Bundle()
                                    bundle.putSerializable("shellUser", shellUser)
                                    nextScreen.putExtras(bundle)
                                }
                                startActivity(nextScreen)
                                this@BTSignUpPhoneNumberActivity.finish()
                            }
                        })
                    }

                    override fun onError(e: Throwable) {
                        var message = "We're having trouble processing your request. Please contact support@app.example if you continue to have this issue."
                        if (e is BTException) {
                            message = e.getLocalizedMessage()
                        }
                        // Show the localized error message...
                        hideActivityIndicator(false, object : SpinnerAnimationCallback {
                            override fun onAnimationComplete() {
                                setFailedState(message!!)
                            }
                        })
                    }
                })
        )
    }

    private fun getRegistrationSettings() {
        // Requests registration settings on each resume; both callbacks are empty, so neither
        // success nor failure changes this screen.
        registrationDisposable.add(BTUserRegistration.sharedUserRegistration.getSettings(this)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribeWith(object : DisposableCompletableObserver() {
                    override fun onComplete() {
                    }

                    override fun onError(e: Throwable) {
                    }
                })
        )
    }


    override fun onDestroy() {
        super.onDestroy()
        // Unregisters whenever any subscriber for this event type exists, whether or not it is
        // this instance.
        if (EventBus.getDefault().hasSubscriberForEvent(BTSignUpPhoneNumberEvent::class.java)) {
            EventBus.getDefault().unregister(this)
        }
        // Disposing the composite stops pending requests from calling back into a destroyed
        // activity.
        disposeCompositeObserver(registrationDisposable)
        unregisterConnectivityReceiver()
        // Clears the shared companion handler on every destroy.
        handler = null
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Settings are refetched and Wi-Fi listening restarts on every resume.
        getRegistrationSettings()
        BTAppGlobals.getInstance().trackEvent("Register", BTEventType.Screen_Register_Displayed.name)
        listenToWifiChanges()
        // Hides any spinner left from before the pause.
        hideActivityIndicator()
    }

    companion object {
        /**
         * Lives in the companion object, so one handler is shared by every instance; setHandler
         * points it at the latest instance and onDestroy sets it back to null.
         */
        var handler: Handler? = null
    }

}
