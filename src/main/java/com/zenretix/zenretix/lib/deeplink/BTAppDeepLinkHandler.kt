/*
 * Routes an incoming link to the matching screen. onStart picks the link source in a fixed order:
 * notification extras, then a user id hand-off, then a universal-link hand-off, and otherwise a
 * Branch session whose callbacks feed the same routines. A link path goes through
 * processUniversalLink. Token links go to whichever single verification flow the preferences mark
 * active. Other paths are mapped by generateLinkAction to an action key for BTMainViewActivity. A
 * preference flag decides whether that activity is reused or started in a fresh task, and
 * unmatched paths and caught failures end at BTSplashView in a new task.
 */
package com.zenretix.zenretix.lib.deeplink

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import androidx.core.app.ActivityCompat
import com.zenretix.zenretix.BTAppGlobals
import com.zenretix.zenretix.BTBaseActivity
import com.zenretix.zenretix.BTSplashView
import com.zenretix.zenretix.authentication.login.BTLoginResetPassword2FAActivity
import com.zenretix.zenretix.authentication.signup.BTSignUp2FAActivity
import com.zenretix.zenretix.main.BTMainViewActivity
import com.zenretix.zenretix.main.userprofile.myinformation.BTVerifyContactMethodActivity
import com.zenretix.sdk.lib.BTLog

@BTWebDeepLink("")
class BTAppDeepLinkHandler : BTBaseActivity() {
    /*
     * Life Cycle Methods
     */

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setSavedStage()
    }

    /** Deep Link Process */
    override fun onStart() {
        super.onStart()

        // The notification path needs both extras. When the flag is false, the splash is shown.
        if (this.intent.hasExtra("is_deep_link_flag") && this.intent.hasExtra(FROM_NOTIFICATIONS_KEY)) {
            if (this.intent.getBooleanExtra("is_deep_link_flag", false)) {
                // Once the flag is true, deep_link_uri must be present: both !! calls throw a
                // NullPointerException if the extras bundle or the string is null.
                val linkUri = this.intent.extras!!.getString("deep_link_uri")!!
                val linkActionUri = Uri.parse(linkUri)
                // The path comes from the decoded to query parameter, e.g. a URI ending in
                // ?to=account%2Fprofile yields account/profile; without that parameter the splash
                // is shown.
                val linkAction = linkActionUri.getQueryParameter("to")
                if (linkAction != null) {
                    this.processUniversalLink(linkAction)
                } else {
                    this.handleDefaultAction()
                }
            } else {
                this.handleDefaultAction()
            }
        } else if (this.intent.hasExtra(BRANCH_HANDLE_USER_ID_KEY)) {
            // Only the presence of BRANCH_HANDLE_USER_ID_KEY is checked; the values come from the
            // referringParams and userId extras, and the !! calls require both.
            val incomingBranchReferringParams = this.intent.getStringExtra("referringParams")!!
            val incomingBranchUserId = this.intent.getStringExtra("userId")!!
            this.handleShellUserSignUp(incomingBranchReferringParams, incomingBranchUserId)

        } else if (this.intent.hasExtra(BRANCH_HANDLE_UNIVERSAL_LINK_KEY)) {
            // The key only selects this branch, while the path itself is read from the linkAction
            // extra.
            val incomingLinkAction = this.intent.getStringExtra("linkAction")!!
            this.processUniversalLink(incomingLinkAction)

        } else {
            // No hand-off extras were found, so a Branch session is started; each callback reuses
            // the routing methods of the branches above.
            this.initBranchSession(object : BTBaseActivity.BranchSessionCallback {

                override fun handleReferralCode(referralCode: String) {
                    // Rewrites the code into a path generateLinkAction recognizes, e.g. ABC
                    // becomes sign-up-referral-code/ABC and then ReferredSignUp;ABC.
                    val linkAction = "sign-up-referral-code/$referralCode"
                    this@BTAppDeepLinkHandler.processUniversalLink(linkAction)
                }

                override fun handleUserId(referringParams: String, userId: String) {
                    this@BTAppDeepLinkHandler.handleShellUserSignUp(referringParams, userId)
                }

                override fun handleUniversalLink(linkAction: String) {
                    this@BTAppDeepLinkHandler.processUniversalLink(linkAction)
                }

                override fun handleDefault() {
                    this@BTAppDeepLinkHandler.handleDefaultAction()
                }
            })
        }
    }

    /**
     * Sends a link path to a verification screen when it contains token/, and otherwise through
     * generateLinkAction to BTMainViewActivity.
     */
    private fun processUniversalLink(linkAction: String) {
        BTLog.printDebug(TAG, "action = $linkAction")
        if (linkAction.contains("token/")) {
            // The token is the second slash-separated segment, so token/abc123 gives abc123; this
            // assumes the path begins with token/, since a/token/x would give token.
            val token = TextUtils.split(linkAction, "/")[1]
            BTLog.printDebug(TAG, "token = $token")
            try {
                val signUp2FAActive = this.pref.getPreferencesBool(SIGN_UP_2FA_ACTIVE_KEY, false)
                val forgotPass2FAActive = this.pref.getPreferencesBool(FORGOT_PASSWORD_2FA_ACTIVE_KEY, false)
                val contactMethodsVerify2FAActive = this.pref.getPreferencesBool(CONTACT_METHODS_VERIFY_ACTIVE_KEY, false)
                // Exactly one of the three preference flags must be true to pick a target; none
                // set, or two or more set, falls through to the splash screen.
                if (signUp2FAActive && !forgotPass2FAActive && !contactMethodsVerify2FAActive) {
                    val signUp2FAIntent = Intent(this, BTSignUp2FAActivity::class.java)
                    // REORDER_TO_FRONT brings an existing instance of the target forward instead
                    // of stacking a new one, and the token travels as the token extra.
                    signUp2FAIntent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                    signUp2FAIntent.putExtra("token", token)
                    this.startActivity(signUp2FAIntent)
                    // Zero transition resources suppress the animation, so the hop through this
                    // handler does not show.
                    this.overridePendingTransition(0, 0)
                    this.finish()
                } else if (!signUp2FAActive && forgotPass2FAActive && !contactMethodsVerify2FAActive) {
                    val forgotPass2FAIntent = Intent(this, BTLoginResetPassword2FAActivity::class.java)
                    forgotPass2FAIntent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                    forgotPass2FAIntent.putExtra("token", token)
                    this.startActivity(forgotPass2FAIntent)
                    this.overridePendingTransition(0, 0)
                    this.finish()
                } else if (!signUp2FAActive && !forgotPass2FAActive && contactMethodsVerify2FAActive) {
                    val verifyContactMethodsIntent = Intent(this, BTVerifyContactMethodActivity::class.java)
                    verifyContactMethodsIntent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                    verifyContactMethodsIntent.putExtra("token", token)
                    this.startActivity(verifyContactMethodsIntent)
                    this.overridePendingTransition(0, 0)
                    this.finish()
                } else {
                    this.handleDefaultAction()
                }
            } catch (e: Exception) {
                this.handleDefaultAction()
            }
        } else {
            // An empty result means no known path matched.
            val action1 = generateLinkAction(linkAction)
            if (action1.isNotEmpty()) {
                try {
                    this.handleMainActivityUniversalLink(action1)
                } catch (e: Exception) {
                    this.handleDefaultAction()
                }
            } else {
                this.handleDefaultAction()
            }
        }
    }

    private fun handleMainActivityUniversalLink(action: String) {
        // The flag is read from preferences with false as the default, so an unset flag counts as
        // not running.
        val isMainActive = this.pref.getPreferencesBool(MAIN_ACTIVITY_ACTIVE_KEY, false)
        if (isMainActive) {
            BTLog.printDebug(TAG, "BTMainActivity running")
            val mainBackIntent = Intent(this, BTMainViewActivity::class.java)
            // CLEAR_TOP with SINGLE_TOP removes activities above an existing BTMainViewActivity in
            // its task and delivers this intent to it through onNewIntent instead of creating
            // another instance.
            mainBackIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            mainBackIntent.putExtra(DEEP_LINK_ACTION_KEY, action)
            this.startActivity(mainBackIntent)
            this.overridePendingTransition(0, 0)

        } else {
            BTLog.printDebug(TAG, "BTMainActivity not running")
            val mainIntent = Intent(this, BTMainViewActivity::class.java)
            // NEW_TASK with CLEAR_TASK makes BTMainViewActivity the root of a fresh task;
            // finishAffinity then closes this handler and the activities beneath it that share its
            // affinity.
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            mainIntent.putExtra(DEEP_LINK_ACTION_KEY, action)
            this.startActivity(mainIntent)
            this.overridePendingTransition(0, 0)
            ActivityCompat.finishAffinity(this)
        }

    }

    /**
     * Fallback for unmatched paths and caught failures: restarts at BTSplashView in a cleared task
     * and closes the activities of this task.
     */
    private fun handleDefaultAction() {
        val intent = Intent(this@BTAppDeepLinkHandler, BTSplashView::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        this@BTAppDeepLinkHandler.startActivity(intent)
        this.overridePendingTransition(0, 0)
        ActivityCompat.finishAffinity(this@BTAppDeepLinkHandler)
    }

    /**
     * Uses the same running check and flags as handleMainActivityUniversalLink, but passes the
     * Branch user id and referring params instead of an action key.
     */
    private fun handleShellUserSignUp(referringParams: String, userId: String) {
        val isMainActive = this.pref.getPreferencesBool(MAIN_ACTIVITY_ACTIVE_KEY, false)
        if (isMainActive) {
            BTLog.printDebug(TAG, "BTMainActivity running")
            val mainBackIntent = Intent(this, BTMainViewActivity::class.java)
            mainBackIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            mainBackIntent.putExtra(BRANCH_USER_ID_KEY, userId)
            mainBackIntent.putExtra(BRANCH_REFERRING_PARAMS_KEY, referringParams)
            this.startActivity(mainBackIntent)
            this.overridePendingTransition(0, 0)
        } else {
            BTLog.printDebug(TAG, "BTMainActivity not running")
            val mainIntent = Intent(this, BTMainViewActivity::class.java)
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            mainIntent.putExtra(BRANCH_USER_ID_KEY, userId)
            mainIntent.putExtra(BRANCH_REFERRING_PARAMS_KEY, referringParams)
            this.startActivity(mainIntent)
            this.overridePendingTransition(0, 0)
            ActivityCompat.finishAffinity(this)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back presses are consumed, so the user cannot leave this screen while routing is under
        // way.
        if (keyCode == KeyEvent.KEYCODE_BACK) return true
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    companion object {

        const val TAG = "ZenretixDeepLink"

        //** Intent Keys
        const val MAIN_ACTIVITY_ACTIVE_KEY = "mainActivityActive"
        /**
         * Prefix of the action key that generateLinkAction builds for referral paths, joined to
         * the code by a semicolon.
         */
        const val REFERRED_SIGN_UP = "ReferredSignUp"
        /**
         * These three, like MAIN_ACTIVITY_ACTIVE_KEY, are preference keys read through pref, not
         * intent extras.
         */
        const val SIGN_UP_2FA_ACTIVE_KEY = "signUp2faActive"
        const val FORGOT_PASSWORD_2FA_ACTIVE_KEY = "forgotPassword2faActive"
        const val CONTACT_METHODS_VERIFY_ACTIVE_KEY = "contactMethodsVerifyActive"

        /**
         * onStart only checks these for presence on the incoming intent; the data itself comes
         * from other extras.
         */
        const val BRANCH_HANDLE_USER_ID_KEY = "branchHandleUserId"
        const val BRANCH_HANDLE_UNIVERSAL_LINK_KEY = "branchHandleUniversalLink"

        /**
         * Extras set on the BTMainViewActivity intent to carry either the action key or the Branch
         * user data.
         */
        const val DEEP_LINK_ACTION_KEY = "deepLinkAction"
        const val BRANCH_USER_ID_KEY = "branchUserId"
        const val BRANCH_REFERRING_PARAMS_KEY = "branchReferringParams"
        /**
         * Must appear together with is_deep_link_flag for onStart to take the notification branch.
         */
        const val FROM_NOTIFICATIONS_KEY = "fromNotifications"

        /**
         * Action keys returned by generateLinkAction; those with a parameter are built as
         * KEY;value, e.g. goToCatalogBrand;acme.
         */
        const val GO_TO_START_BRAND_GIFT_FOR_ME = "gotoStartGiftForMe"
        const val GO_TO_START_BRAND_GIFT_FOR_FRIEND = "gotoStartGiftForFriend"
        const val GO_TO_MAIN_WITH_GIFT_ID = "goToMainWithGiftId"
        const val GO_TO_CATALOG = "goToCatalog"
        const val GO_TO_CATALOG_CATEGORY = "goToCatalogCategory"
        const val GO_TO_CATALOG_BRAND = "goToCatalogBrand"
        const val GO_TO_CATALOG_SEARCH_WITH_KEYWORD = "goToCatalogSearchWithKeyword"
        const val GO_TO_PRIVATE_FEED = "goToPrivateFeed"
        const val GO_TO_PUBLIC_FEED = "goToPublicFeed"
        const val GO_TO_FRIENDS_FEED = "goToFriendsFeed"
        const val GO_TO_ACCOUNT_ARCHIVED_GIFTS = "goToAccountArchivedGifts"
        const val GO_TO_WALLET = "goToWallet"
        const val GO_TO_WALLET_WITH_CARD_ID = "goToWalletWithCardId"
        const val GO_TO_WALLET_WITH_BRAND_NAME = "goToWalletWithBrandName"
        const val GO_TO_ACCOUNT = "gotoAccount"
        const val GO_TO_ACCOUNT_PROFILE = "gotoAccountProfile"
        const val GO_TO_ACCOUNT_ORDER_HISTORY = "goToAccountOrderHistory"
        const val GO_TO_ACCOUNT_SOCIAL_ACCOUNTS = "goToAccountSocialAccounts"
        const val GO_TO_ACCOUNT_PROFILE_AVATAR = "gotoAccountProfileAvatar"
        const val GO_TO_ACCOUNT_PROFILE_EMAIL_ADDRESSES = "gotoAccountProfileEmails"
        const val GO_TO_ACCOUNT_PROFILE_PHONE_NUMBERS = "gotoAccountProfilePhoneNumbers"
        const val GO_TO_ACCOUNT_PROFILE_PASSWORD = "gotoAccountProfilePassword"
        const val GO_TO_ACCOUNT_PROFILE_BIRTHDAY = "gotoAccountProfileBirthday"
        const val GO_TO_ACCOUNT_PAYMENT_METHODS = "goToAccountPaymentMethods"
        const val GO_TO_REFERRALS = "goToReferrals"
        const val GO_TO_ACCOUNT_INVITE_FRIENDS = "goToInviteFriends"
        const val GO_TO_ORGANIZATIONS = "goToOrganizations"
        const val GO_TO_ACCOUNT_ZENRETIX_PERKS = "goToAccountZenretixPerks"
        const val GO_TO_NPS_REQUEST = "goToNPSRequest"
        const val GO_TO_NPS_PROMPT = "goToNPSPrompt"
        const val GO_TO_ACCOUNT_PROMO_CODE = "goToPromoCode"
        const val GO_TO_ACCOUNT_PROMO_CODE_WITH_CODE = "goToPromoCodeWithCode"

        /**
         * Maps a link path to an action key, returning "" when nothing matches. Branches are tried
         * in order, and the contains checks match anywhere in the string, so a new path starting
         * with "r/" that is placed after the referral branch would be taken as a referral.
         */
        fun generateLinkAction(linkAction: String): String {
            // Exact matches are tested before the looser contains checks, so plain paths such as
            // promo-code or catalog are settled before any split.
            return if (linkAction == "account") {
                GO_TO_ACCOUNT
            } else if (linkAction == "account/profile") {
                GO_TO_ACCOUNT_PROFILE
            } else if (linkAction == "account/profile/avatar") {
                GO_TO_ACCOUNT_PROFILE_AVATAR
            } else if (linkAction == "account/profile/birthday") {
                GO_TO_ACCOUNT_PROFILE_BIRTHDAY
            } else if (linkAction == "account/profile/phone-numbers") {
                GO_TO_ACCOUNT_PROFILE_PHONE_NUMBERS
            } else if (linkAction == "account/profile/email-addresses") {
                GO_TO_ACCOUNT_PROFILE_EMAIL_ADDRESSES
            } else if (linkAction == "account/profile/changepassword") {
                GO_TO_ACCOUNT_PROFILE_PASSWORD
            } else if (linkAction == "account/zenretix-perks") {
                GO_TO_ACCOUNT_ZENRETIX_PERKS
            } else if (linkAction == "account/referrals") {
                GO_TO_REFERRALS
            } else if (linkAction == "account/social-accounts") {
                GO_TO_ACCOUNT_SOCIAL_ACCOUNTS
            } else if (linkAction == "account/order-history") {
                GO_TO_ACCOUNT_ORDER_HISTORY
            } else if (linkAction == "account/payment-methods") {
                GO_TO_ACCOUNT_PAYMENT_METHODS
            } else if (linkAction == "invite") {
                GO_TO_ACCOUNT_INVITE_FRIENDS
            } else if (linkAction == "promo-code") {
                GO_TO_ACCOUNT_PROMO_CODE
            } else if (linkAction.contains("promo-code/")) {
                // promo-code/SAVE10 splits into promo-code and SAVE10, giving
                // goToPromoCodeWithCode;SAVE10.
                val promoCodeKey = TextUtils.split(linkAction, "/")[1]
                "$GO_TO_ACCOUNT_PROMO_CODE_WITH_CODE;$promoCodeKey"
            } else if (linkAction == "archived-gifts") {
                GO_TO_ACCOUNT_ARCHIVED_GIFTS
            } else if (linkAction == "organizations") {
                GO_TO_ORGANIZATIONS
            }  else if (linkAction.startsWith("r/") || linkAction.contains("sign-up-referral-code/")) {
                // Besides returning the key, this branch stores the code in the BTAppGlobals
                // singleton, so calling generateLinkAction has a side effect; r/ABC yields ABC.
                val signUpRefCode = TextUtils.split(linkAction, "/")[1]
                val appDelegate = BTAppGlobals.getInstance()
                appDelegate.signUpReferralCode = signUpRefCode
                "$REFERRED_SIGN_UP;$signUpRefCode"
            } else if (linkAction == "nps/request") {
                GO_TO_NPS_REQUEST
            } else if (linkAction == "nps/prompt") {
                GO_TO_NPS_PROMPT
            } else if (linkAction == "feed" || linkAction == "feed/public") {
                GO_TO_PUBLIC_FEED
            } else if (linkAction == "feed/friends") {
                GO_TO_FRIENDS_FEED
            } else if (linkAction == "feed/private") {
                GO_TO_PRIVATE_FEED
            } else if (linkAction == "catalog") {
                GO_TO_CATALOG
            } else if (linkAction.contains("catalog/search/")) {
                // The keyword is the third segment: catalog/search/shoes gives
                // goToCatalogSearchWithKeyword;shoes.
                val searchKey = TextUtils.split(linkAction, "/")[2]
                "$GO_TO_CATALOG_SEARCH_WITH_KEYWORD;$searchKey"
            } else if (linkAction.contains("catalog/category/")) {
                val categoryKey = TextUtils.split(linkAction, "/")[2]
                "$GO_TO_CATALOG_CATEGORY;$categoryKey"
            } else if (linkAction.contains("catalog/brand/")) {
                // The for-me check runs first and matches anywhere in the path;
                // catalog/brand/acme/for-me yields gotoStartGiftForMe;acme, with the brand taken
                // from the third segment in all three cases.
                if (linkAction.contains("for-me")) {
                    val productKey = TextUtils.split(linkAction, "/")[2]
                    "$GO_TO_START_BRAND_GIFT_FOR_ME;$productKey"
                } else if (linkAction.contains("for-a-friend")) {
                    val productKey = TextUtils.split(linkAction, "/")[2]
                    "$GO_TO_START_BRAND_GIFT_FOR_FRIEND;$productKey"
                } else {
                    val brandKey = TextUtils.split(linkAction, "/")[2]
                    "$GO_TO_CATALOG_BRAND;$brandKey"
                }
            } else if (linkAction == "wallet") {
                GO_TO_WALLET
            } else if (linkAction.contains("wallet/brand")) {
                val cardKey = TextUtils.split(linkAction, "/")[2]
                "$GO_TO_WALLET_WITH_BRAND_NAME;$cardKey"
            } else {
                ""
            }
        }

    }
}
