/*
 * Shows a received-gift screen for a user arriving through a referral, filled from a BTShellUser
 * passed in the launching intent, and offers three ways on: phone sign-up, Facebook login and
 * Google login. Both social paths end in signOn with request data taken from their SSO helper. The
 * Facebook result arrives as a BTSignUpReferralEvent on the EventBus, and the Google result
 * arrives in onActivityResult under request code 1. signOn sends the data through
 * BTSingleSignOnRequest and then either logs in and closes, or hands off to a verification screen
 * with the serialized request and the isSSOFacebook flag. That flag is set by whichever social
 * button was tapped, before its login starts, and it picks the analytics label and the forwarded
 * extra.
 */
package com.zenretix.zenretix.authentication.signup

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import com.zenretix.zenretix.BTAppGlobals
import com.zenretix.zenretix.BTBaseActivity
import com.zenretix.zenretix.R
import com.zenretix.zenretix.btcomponents.BTButton
import com.zenretix.zenretix.events.BTEventAction
import com.zenretix.zenretix.events.BTMainEvent
import com.zenretix.zenretix.events.BTSignUpReferralEvent
import com.zenretix.zenretix.lib.BTActivityIndicator
import com.zenretix.zenretix.lib.BTConfetti
import com.zenretix.zenretix.lib.BTUtils
import com.zenretix.zenretix.lib.singlesignon.BTFacebookSingleSignOn
import com.zenretix.zenretix.lib.singlesignon.BTGoogleSingleSignOn
import com.zenretix.zenretix.lib.singlesignon.BTSingleSignOnRequest
import com.zenretix.zenretix.lib.singlesignon.BTSingleSignOnUser
import com.zenretix.zenretix.authentication.BTSingleSignOnVerifyAccountActivity
import com.zenretix.sdk.api.cards.BTCardsData
import com.zenretix.sdk.api.users.BTShellUser
import com.zenretix.sdk.api.users.BTUserData
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.gms.auth.api.signin.GoogleSignIn
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import java.io.Serializable

class BTSignUpReferralActivity : BTBaseActivity(), View.OnClickListener {
    /**
     * Holds the gift details from the "shellUser" extra and is also forwarded to the phone-number
     * screen, so the gift goes along with that handoff.
     */
    var shellUser : BTShellUser?= null
    private var signUpButton : BTButton? = null
    private var googleButton: BTButton? = null
    private var facebookButton: BTButton? = null

    private var cardsData: BTCardsData? = null

    companion object {
        var handler: Handler? = null
    }

    val facebookSingleSignOn = BTFacebookSingleSignOn()
    val googleSingleSignOn = BTGoogleSingleSignOn()
    /**
     * onDestroy passes this request's disposable to disposeObserver.
     */
    private val singleSignOnRequest = BTSingleSignOnRequest()
    /**
     * Read with !! in signOn and forwarded as an extra, so it must stay non-null; each social
     * button overwrites it before calling login.
     */
    var isSSOFacebook: Boolean? = true // default is facebook

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bt_mrsa_received_gift_view)

        // The extra is optional here, but initViews dereferences shellUser unconditionally, so
        // this screen expects a launch that carries "shellUser".
        if (intent.hasExtra("shellUser")) {
            shellUser = intent.getSerializableExtra("shellUser") as BTShellUser
        }
        if (intent.hasExtra("cardsData")) {
            cardsData = intent.getSerializableExtra("cardsData") as BTCardsData
        }

        // Registers only when nothing is subscribed yet for BTSignUpReferralEvent; onDestroy makes
        // the same check before unregistering.
        if (!EventBus.getDefault().hasSubscriberForEvent(BTSignUpReferralEvent::class.java))
            EventBus.getDefault().register(this)

        // Both SSO helpers are prepared before initViews wires the buttons that call their login
        // methods.
        facebookSingleSignOn.setCallbackManager()
        googleSingleSignOn.setGoogleSignInOptions(this)
        initViews()
    }

    // region Initialization
    private fun initViews(){
        val giftImage = findViewById<ImageView>(R.id.giftImage)
        val closeButton = findViewById<ImageButton>(R.id.closeButton)
        val brandNameLabel = findViewById<TextView>(R.id.brandNameLabel)
        val cardBalanceLabel = findViewById<TextView>(R.id.cardBalanceLabel)
        val messageTextView = findViewById<TextView>(R.id.messageTextView)

        // An empty sender name falls back to "someone", so "" gives "someone sent you a gift!".
        messageTextView.text = "${if (shellUser!!.pendingGiftFromName.isNotEmpty()) shellUser!!.pendingGiftFromName else "someone"} sent you a gift!"

        signUpButton = findViewById(R.id.signUpButton)
        googleButton = findViewById(R.id.googleButton)
        facebookButton = findViewById(R.id.facebookButton)

        // btUser comes from the base activity; an authenticated user only sees a different label,
        // and the button still opens the phone-number screen.
        if (btUser.isAuthUser){
            signUpButton!!.setButtonText(getString(R.string.log_in))
        } else {
            signUpButton!!.setButtonText(getString(R.string.sign_up))
        }

        closeButton.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                finish()
            }
        })

        // Phone path: clears any failed state, opens BTSignUpPhoneNumberActivity with the shell
        // user when present, and finishes, so back does not return here.
        signUpButton!!.setOnClickEventListener(object : BTButton.OnClickEventListener{
            override fun onClick(view: View) {
                removeFailedState()
                val intent = Intent(this@BTSignUpReferralActivity, BTSignUpPhoneNumberActivity::class.java)
                if (shellUser != null){
                    val bundle = Bundle()
                    bundle.putSerializable("shellUser", shellUser)
                    intent.putExtras(bundle)
                }
                startActivity(intent)
                finish()
            }
        })

        facebookButton!!.setOnClickEventListener(object : BTButton.OnClickEventListener{
            override fun onClick(view: View) {
                isSSOFacebook = true
                BTAppGlobals.getInstance().trackEvent("Home", "Home_Facebook_Tapped")
                BTAppGlobals.getInstance().setSingleSignOnFrom(BTEventAction.SSO_FROM_REFERRAL)
                removeFailedState()
                showActivityIndicator(true, false)
                // This onSuccess only hides the spinner; the actual Facebook outcome comes later
                // as a REFERRAL_FACEBOOK_* event handled in onBTSignUpReferralEvent.
                facebookSingleSignOn.login(this@BTSignUpReferralActivity, object : BTFacebookSingleSignOn.FacebookLoginCallBack{
                    override fun onSuccess() {
                        hideActivityIndicator()
                    }
                })
            }
        })

        googleButton!!.setOnClickEventListener(object : BTButton.OnClickEventListener{
            override fun onClick(view: View) {
                isSSOFacebook = false
                // track google button tapped
                BTAppGlobals.getInstance().trackEvent("Home", "Home_Google_Tapped")
                BTAppGlobals.getInstance().setSingleSignOnFrom(BTEventAction.SSO_FROM_REFERRAL)
                removeFailedState()
                showActivityIndicator(true, false)
                // Request code 1 here must match the check in onActivityResult, which is where the
                // Google result is turned into a sign-on.
                googleSingleSignOn.login(this@BTSignUpReferralActivity,1, object : BTGoogleSingleSignOn.GoogleLoginCallBack{
                    override fun onSuccess() {
                        hideActivityIndicator()
                    }
                })
            }
        })

        if (shellUser != null){
            // Caches source data on disk while skipping the memory cache, and rounds corners by 6
            // dp converted to pixels for this device.
            val options = RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .skipMemoryCache(true)
                .priority(Priority.IMMEDIATE)
                .placeholder(R.drawable.card_placeholder_shape_2)
                .transform(RoundedCorners(BTUtils.dpToPx(this, 6)))

            val logoUrl: String = shellUser!!.pendingGiftImageUrl

            Glide.with(this)
                .asBitmap()
                .load(logoUrl)
                .apply(options)
                .into(object : BitmapImageViewTarget(giftImage){
                    // Overrides the default so BTUtils can fit the view to the bitmap's aspect
                    // ratio instead of a plain set.
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        BTUtils.adjustImageAspectAndSetImage(giftImage, resource)
                    }
                })

            brandNameLabel.text = shellUser!!.pendingGiftBrandName
            // A non-empty alternative amount string is shown verbatim in place of the formatted
            // numeric amount.
            if (shellUser!!.pendingGiftAlternativeAmount != ""){
                cardBalanceLabel.text = shellUser!!.pendingGiftAlternativeAmount
            } else {
                cardBalanceLabel.text = BTUtils.formatAmount(shellUser!!.pendingGiftAmount)
            }
        }

        BTConfetti.showConfettiOnConstraintLayout(this, findViewById(R.id.rootLayout))
    }
    // endregion

    // region Event Subscribers

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBTSignUpReferralEvent(event: BTSignUpReferralEvent) {
        // Only Facebook outcomes are handled; a cancel or any other action is ignored, so the
        // screen simply stays as it is.
        when(event.eventAction) {
            BTEventAction.REFERRAL_FACEBOOK_SUCCESS -> signOn(facebookSingleSignOn.getSingleSingOnRequestData())
            BTEventAction.REFERRAL_FACEBOOK_CANCEL -> {}
            BTEventAction.REFERRAL_FACEBOOK_EXCEPTION -> {
                setFailedState("We're having trouble processing your request. Please contact support@mail.example if you continue to have this issue.")
            }
            else -> {}
        }
    }
    // endregion

    // region Lifecycle
    override fun onDestroy() {
        super.onDestroy()
        // Mirrors the registration check in onCreate before unregistering.
        if (EventBus.getDefault().hasSubscriberForEvent(BTSignUpReferralEvent::class.java)) {
            EventBus.getDefault().unregister(this)
        }
        disposeObserver(singleSignOnRequest.getSingleSignOnDisposable())
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onResume() {
        super.onResume()
    }
    // endregion

    // region Single sign on
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only Google results are matched by code; every result, Google or not, is then also
        // passed to the Facebook callback manager.
        if (requestCode == 1){
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            googleSingleSignOn.handleGoogleSignInResult(task, object : BTGoogleSingleSignOn.GoogleSignInResultCallback{
                override fun onSuccess() {
                    signOn(googleSingleSignOn.getSingleSingOnRequestData())
                }

                override fun onError(cancelled: Boolean?, errorMessage: String) {
                    // A cancelled Google sign-in shows no error; cancelled is read with !!, so the
                    // helper must always pass a value.
                    if (!cancelled!!)
                        setFailedState(errorMessage)
                }
            })
        }
        facebookSingleSignOn.callbackManager.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Shared by both SSO paths; requestData is sent as is and, on the handoff branches, forwarded
     * as its JSON string.
     */
    private fun signOn(requestData: JSONObject){
        removeFailedState()
        showActivityIndicator(false, true)
        singleSignOnRequest.signOn(this, requestData, object : BTSingleSignOnRequest.SingleSignOnCallback{
            override fun onSuccess(userData: BTUserData) {
                if (isSSOFacebook!!)
                    BTAppGlobals.getInstance().trackEvent("Home", "Home_Facebook_SSO_Successful")
                else
                    BTAppGlobals.getInstance().trackEvent("Home", "Home_Google_SSO_Successful")

                // Navigation waits for the spinner's completion animation: MAIN_LOGIN is posted,
                // the wallet tab is selected when a shell user is present, and then the screen
                // closes.
                hideActivityIndicator(true, object : BTActivityIndicator.SpinnerAnimationCallback{
                    override fun onAnimationComplete() {
                        EventBus.getDefault().post(BTMainEvent(BTEventAction.MAIN_LOGIN))
                        if (shellUser != null){
                            selectWalletTab()
                        }
                        finish()
                    }
                })
            }

            override fun onError(errorCode: Int?, errorMessage: String, ssoUser: BTSingleSignOnUser?) {
                // Both handoff branches hide the spinner at once and finish, passing message, the
                // requestData string and isSSOFacebook so the next screen gets the same sign-on
                // data.
                if (errorCode != null && errorCode == 8045){ // account has to be verified first
                    hideActivityIndicator()
                    val intent = Intent(this@BTSignUpReferralActivity, BTSingleSignOnVerifyAccountActivity::class.java)
                    intent.putExtra("message", errorMessage)
                    intent.putExtra("requestData", requestData.toString())
                    intent.putExtra("isSSOFacebook", isSSOFacebook as Serializable?)
                    startActivity(intent)
                    finish()
                } else if (errorCode != null && errorCode == 8047){ // phone number still has to be verified
                    hideActivityIndicator()
                    // A null ssoUser gives an empty first name, so the message reads "Hi "
                    // followed by the verification prompt.
                    val uFirstName = if (ssoUser != null) ssoUser.first_name else ""
                    val intent = Intent(this@BTSignUpReferralActivity, BTSignUpPhoneNumberActivity::class.java)
                    intent.putExtra("message", "Hi ${uFirstName}\n\nLet's verify your phone number.")
                    intent.putExtra("requestData", requestData.toString())
                    intent.putExtra("isSSOFacebook", isSSOFacebook as Serializable?)
                    // The shell user is forwarded here as well, the same way the plain phone
                    // sign-up path does.
                    if (shellUser != null){
                        val bundle = Bundle()
                        bundle.putSerializable("shellUser", shellUser)
                        intent.putExtras(bundle)
                    }
                    startActivity(intent)
                    finish()
                } else { // error case
                    // Any other error waits for the spinner's failure animation before the message
                    // is shown.
                    hideActivityIndicator(false, object : BTActivityIndicator.SpinnerAnimationCallback{
                        override fun onAnimationComplete() {
                            setFailedState(errorMessage)
                        }
                    })
                }
            }
        })
    }
    // endregion

    override fun onClick(view: View) {

    }
}
