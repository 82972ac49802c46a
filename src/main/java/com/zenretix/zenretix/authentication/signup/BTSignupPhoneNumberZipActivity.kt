/*
 * Collects a five-digit postal code during sign-up, checks it against the registration service,
 * then either opens password creation or, for SSO sign-ups, finishes registration directly. The
 * Next button is enabled only while the entry holds exactly five characters. Tapping it starts
 * verification on the io scheduler and handles the result on the main thread. An approved code
 * goes to goToNextScreen, while a rejected one goes to handleZipCodeError, which offers retries
 * before letting the user continue or leave. Both subscriptions are kept in fields so onDestroy
 * can dispose them.
 */
package com.zenretix.zenretix.authentication.signup

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView

import com.afollestad.materialdialogs.MaterialDialog
import com.zenretix.zenretix.BTAppGlobals
import com.zenretix.zenretix.BTBaseActivity
import com.zenretix.zenretix.R
import com.zenretix.zenretix.btcomponents.BTButton
import com.zenretix.zenretix.btcomponents.BTUnderlinedTextEntryControl
import com.zenretix.zenretix.events.BTEventAction
import com.zenretix.zenretix.events.BTMainEvent
import com.zenretix.zenretix.lib.BTActivityIndicator
import com.zenretix.zenretix.lib.BTAlert
import com.zenretix.zenretix.lib.BTUtils
import com.zenretix.zenretix.lib.eventtracker.BTEventCategory
import com.zenretix.zenretix.lib.eventtracker.BTEventType
import com.zenretix.zenretix.main.userprofile.bitmoperks.BTZenretixPerksActivity
import com.zenretix.sdk.api.users.BTUserData
import com.zenretix.sdk.api.users.BTUserRegistration
import com.zenretix.sdk.lib.BTException

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.observers.DisposableSingleObserver
import io.reactivex.rxjava3.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject

class BTSignupPhoneNumberZipActivity: BTBaseActivity(), View.OnClickListener {

    private var nextButton: BTButton? = null
    private var zipTextEntry: BTUnderlinedTextEntryControl? = null
    private var backButton : ImageView? = null
    /**
     * Counts rejections answered with the retry prompt, and is incremented only in the first
     * branch of handleZipCodeError. Values 0 and 1 give a retry; once it reaches 2, every later
     * rejection shows the continue-or-leave prompt. It lives only as long as this activity
     * instance.
     */
    private var fraudCount : Int = 0
    /**
     * Set from the "fromSSO" extra and false when absent. goToNextScreen uses it to choose between
     * the password screen and direct registration.
     */
    private var fromSSO: Boolean = false
    /**
     * Chooses which SSO success event is tracked and the Registration_Method value sent; false is
     * reported as Google.
     */
    var isSSOFacebook:Boolean = false
    private var validateFieldsDisposable: DisposableSingleObserver<JSONObject>? = null
    private var createNewUserDisposable: DisposableSingleObserver<BTUserData>? = null
    /**
     * The formatted birthday is written back into the same shared registration field. This flag
     * stops a repeated completeSsoUserRegistration call, such as after a failed request and
     * another Next tap, from formatting the value a second time.
     */
    private var birthdayConverted: Boolean = false

    public override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.bt_authentication_signup_phone_number_zip_code_activity)
        backButton = findViewById(R.id.backButton)
        if (intent.hasExtra("fromSSO")) {
            fromSSO = intent.getBooleanExtra("fromSSO", false)
        }
        if (intent.hasExtra("isSSOFacebook")) {
            isSSOFacebook = intent.getBooleanExtra("isSSOFacebook", false)
        }
        // Must run after setContentView, because initViews looks up views in this layout.
        initViews()
    }

    internal fun initViews(){

        nextButton = findViewById(R.id.nextButton)
        zipTextEntry = findViewById(R.id.zipTextEntry)

        // The keyboard is hidden only when the entry has an edit text, and validation starts
        // either way.
        nextButton!!.setOnClickEventListener(object: BTButton.OnClickEventListener {
            override fun onClick(view: View) {
                val editText = zipTextEntry!!.editText
                if (editText != null) {
                    BTUtils.hideSoftKeyboard(this@BTSignupPhoneNumberZipActivity, editText)
                }
                validatePostalCode()
            }
        })
        zipTextEntry!!.editText!!.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s:CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s:CharSequence, start: Int, before:Int, count:Int) {

            }

            // Re-evaluated after every edit, for example "1234" disables the button and "12345"
            // enables it. Any other length, longer or shorter, disables it.
            override fun afterTextChanged(s:Editable) {
                if (zipTextEntry!!.textString.length == 5) {
                    nextButton!!.setButtonEnabled()
                } else {
                    nextButton!!.setButtonDisabled()
                }
            }
        })

        // Focuses the entry so the user can type immediately.
        zipTextEntry!!.editText!!.requestFocus()

        backButton!!.setOnClickListener(this)
    }

    @SuppressLint("CheckResult")
    private fun goToNextScreen() {
        // Without SSO, the password screen starts only after the spinner finishes hiding, and this
        // screen is finished so it leaves the back stack. With SSO, the spinner stays up until
        // completeSsoUserRegistration's callbacks hide it.
        if (!fromSSO) {
            hideActivityIndicator(true, object: BTActivityIndicator.SpinnerAnimationCallback {
                override fun onAnimationComplete() {
                    val signUpPassword = Intent(this@BTSignupPhoneNumberZipActivity, BTSignUpCreatePasswordActivity::class.java)
                    startActivity(signUpPassword)
                    finish()
                }
            })
        } else {
            completeSsoUserRegistration()
        }
    }

    @SuppressLint("CheckResult")
    private fun handleZipCodeError() {
        // Tracks the invalid-zip prompt and hides the spinner shown by validatePostalCode before
        // any dialog appears.
        BTAppGlobals.getInstance().trackEvent(BTEventCategory.Register.name, BTEventType.Screen_Register_Phone_Error_Prompt_Invalid_Zip.name)
        hideActivityIndicator()
        // The first two rejections let the user retry; afterwards they may continue anyway or leave
        if (fraudCount < 2) {
            // Both buttons of this retry prompt do the same thing: close it, refocus the entry and
            // show the keyboard. The counter increases after the dialog is requested.
            BTAlert.showAlertOkCancel(this@BTSignupPhoneNumberZipActivity,
                    getString(R.string.confirm_cellular_zip_retry_message),
                    "",
                    getString(R.string.ok),
                    getString(R.string.cancel),
                    object: BTAlert.AlertOkCancelCallback {
                        override fun onOkButtonClick(dialog: MaterialDialog) {
                            dialog.dismiss()
                            zipTextEntry!!.requestFocus()
                            zipTextEntry!!.forceToShowKeyboard()
                        }

                        override fun onCancelButtonClick(dialog: MaterialDialog) {
                            dialog.dismiss()
                            zipTextEntry!!.requestFocus()
                            zipTextEntry!!.forceToShowKeyboard()
                        }
                    });
            fraudCount++
        } else {
            // From the third rejection on, OK proceeds with the rejected code through
            // goToNextScreen, and Cancel closes this screen.
            BTAlert.showAlertOkCancel(this@BTSignupPhoneNumberZipActivity,
                    getString(R.string.confirm_cellular_zip_error_title),
                    getString(R.string.confirm_cellular_zip_error_message),
                    getString(R.string.ok),
                    getString(R.string.cancel),
                    object: BTAlert.AlertOkCancelCallback {
                        override fun onOkButtonClick(dialog: MaterialDialog) {
                            dialog.dismiss()
                            goToNextScreen()
                        }

                        override fun onCancelButtonClick(dialog: MaterialDialog)  {
                            dialog.dismiss()
                            finish()
                        }
                    });
        }
    }

    @SuppressLint("CheckResult")
    private fun validatePostalCode() {
        // Shown before the request; the success, rejection and error paths each hide it.
        showActivityIndicator(true, false)
        // The decision comes from the postalCodeApproved flag on the shared registration object,
        // not from the returned JSON. The !! on that flag throws if it is null.
        validateFieldsDisposable = BTUserRegistration.sharedUserRegistration
                .verifyPostalCode(this, zipTextEntry!!.textString, null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(object: DisposableSingleObserver<JSONObject>() {
                    override fun onSuccess(jsonObject: JSONObject) {
                        if (BTUserRegistration.sharedUserRegistration.postalCodeApproved!!) {
                            goToNextScreen()
                        } else {
                            handleZipCodeError()
                        }
                    }

                    // A BTException supplies its localized message; any other throwable keeps the
                    // fixed text. The spinner is hidden before the failed state is shown.
                    override fun onError(throwable: Throwable) {
                        var s = "We're having trouble processing your request. Please contact help@support.example if you continue to have this issue."
                        if (throwable is BTException) {
                            s = throwable.localizedMessage
                        }
                        hideActivityIndicator()
                        setFailedState(s)
                    }
                })
    }

    private fun completeSsoUserRegistration() {
        // Converts only once and only when a birthday is present, using
        // BTSignUpBirthdayActivity.dateInputFormat as the input format.
        if (!birthdayConverted && BTUserRegistration.sharedUserRegistration.birthday.isNotEmpty()) {
            BTUserRegistration.sharedUserRegistration.birthday = BTUtils.formatBirthdayRequest(BTUserRegistration.sharedUserRegistration.birthday, BTSignUpBirthdayActivity.dateInputFormat)
            birthdayConverted = true
        }
        // Runs on the io scheduler and delivers on the main thread. The spinner from
        // validatePostalCode is still showing at this point.
        createNewUserDisposable = BTUserRegistration.sharedUserRegistration.completeRegistration(this)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(object: DisposableSingleObserver<BTUserData>() {
                    override fun onError(throwable: Throwable) {
                        var errorMessage = "We're having trouble processing your request. Please contact help@support.example if you continue to have this issue."
                        if (throwable is BTException) {
                            errorMessage = throwable.localizedMessage
                        }
                        // The failure message appears only after the spinner's hide animation
                        // completes.
                        hideActivityIndicator(false, object: BTActivityIndicator.SpinnerAnimationCallback {
                            override fun onAnimationComplete() {
                                setFailedState(errorMessage)
                            }
                        })
                    }
                    override fun onSuccess(userData: BTUserData) {
                        if (isSSOFacebook) {
                            BTAppGlobals.getInstance().trackEvent("Home", "Home_Facebook_SSO_Successful")
                        } else {
                            BTAppGlobals.getInstance().trackEvent("Home", "Home_Google_SSO_Successful")
                        }

                        // If put throws JSONException, it is caught and printed, and the
                        // Register_Successful event in the same try block is skipped. The tracker
                        // registration above it runs first.
                        val params = JSONObject()

                        try {
                            if (btUser.isAuthUser) {
                                val tracker = BTAppGlobals.getInstance().getAppEventTracker()
                                tracker?.registerAuthedUserWithTrackers(btUser)
                            }
                            params.put("Registration_Method", if (isSSOFacebook) "Facebook" else "Google")
                            BTAppGlobals.getInstance().trackEvent("Register", "Register_Successful", params)

                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                        // After the spinner animation, posts MAIN_SIGN_UP and selects the wallet
                        // tab for shell users; the !! throws if that flag is null. It then sends
                        // message 0 to each earlier sign-up screen's handler that is set, clears
                        // the referral code and opens perks with fromSignUp true.
                        hideActivityIndicator(true, object: BTActivityIndicator.SpinnerAnimationCallback{
                            override fun onAnimationComplete() {
                                EventBus.getDefault().post(BTMainEvent(BTEventAction.MAIN_SIGN_UP))
                                val fromShellUser = BTUserRegistration.sharedUserRegistration.isFromShellUser
                                if (fromShellUser!!) {
                                    selectWalletTab()
                                }
                                if (BTSignUpSSONameAndEmailActivity.handler != null) {
                                    BTSignUpSSONameAndEmailActivity.handler?.sendEmptyMessage(0)
                                }
                                if (BTSignUpBirthdayActivity.handler != null) {
                                    BTSignUpBirthdayActivity.handler?.sendEmptyMessage(0)
                                }
                                BTAppGlobals.getInstance().signUpReferralCode = ""
                                val perks = Intent(this@BTSignupPhoneNumberZipActivity, BTZenretixPerksActivity::class.java)
                                perks.putExtra("fromSignUp", true)
                                startActivity(perks)
                                finish()

                                // Applied after finish, giving a slide-down exit with no enter
                                // animation.
                                overridePendingTransition(0, R.anim.slide_down)
                            }
                        })
                    }
                })
    }

    /**
     * Only the back button is handled; clicks from any other view do nothing.
     */
    override fun onClick(v:View) {
        when (v) {
            backButton -> {
                finish()
            }
        }
    }

    /**
     * Hardware back closes this screen and consumes the event; other keys go to the default
     * handling.
     */
    public override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                finish()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    public override fun onResume() {
        super.onResume()
        // Tracked on every resume, so returning to this screen records the event again.
        BTAppGlobals.getInstance().trackEvent(BTEventCategory.Register.name, BTEventType.Screen_Register_Zip_Displayed.name)

    }

    public override fun onDestroy() {
        super.onDestroy()
        // Disposing both subscriptions stops their callbacks from running against the destroyed
        // activity.
        disposeObserver(validateFieldsDisposable)
        disposeObserver(createNewUserDisposable)
    }
}
