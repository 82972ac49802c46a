/*
 * Hosts the app's main screen: a BTViewPager with five pages (catalog, refer, activity feed,
 * wallet, account) that the user moves between with a custom bottom tab row, because swiping is
 * turned off. Tab clicks, EventBus BTMainEvent posts, deep-link intent extras and messages sent to
 * the static handler all end in one of the select* methods, which move the pager, restyle the tab
 * and record the tab name in BTAppGlobals. The activity also keeps session state in step with
 * login, sign-up and logout events: it refreshes the user, badges, push tokens and contacts,
 * replays a deep link saved while signed out, and queues gift and loyalty-card dialogs. Network
 * calls are subscribed on the io scheduler and observed on the main thread, and most are added to
 * mainViewDisposable so onDestroy can dispose them. initViews must run before any deep link is
 * handled, because the deep-link code dereferences the nav buttons and the pager adapter that
 * initViews creates.
 */
package com.zenretix.zenretix.main

import android.Manifest
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.afollestad.materialdialogs.MaterialDialog
import com.zenretix.zenretix.BTAppGlobals
import com.zenretix.zenretix.BTBaseActivity
import com.zenretix.zenretix.R
import com.zenretix.zenretix.authentication.BTAuthenticationActivity
import com.zenretix.zenretix.btcomponents.BTBadge
import com.zenretix.zenretix.btcomponents.BTButton
import com.zenretix.zenretix.events.BTActivityFeedEvent
import com.zenretix.zenretix.events.BTAuthenticationEvent
import com.zenretix.zenretix.events.BTCatalogEvent
import com.zenretix.zenretix.events.BTEventAction
import com.zenretix.zenretix.events.BTMainEvent
import com.zenretix.zenretix.events.BTReferEvent
import com.zenretix.zenretix.events.BTSignUpPhoneNumberEvent
import com.zenretix.zenretix.events.BTUserProfileEvent
import com.zenretix.zenretix.events.BTWalletEvent
import com.zenretix.zenretix.lib.BTAlert
import com.zenretix.zenretix.lib.BTColor
import com.zenretix.zenretix.lib.BTConfetti
import com.zenretix.zenretix.lib.BTTaskRemovedService
import com.zenretix.zenretix.lib.BTUtils
import com.zenretix.zenretix.lib.BTViewPager
import com.zenretix.zenretix.lib.deeplink.BTAppDeepLinkHandler
import com.zenretix.zenretix.lib.friends.BTFriendsManager
import com.zenretix.zenretix.lib.nps.BTNPSPrompt
import com.zenretix.zenretix.lib.singlesignon.BTSingleSignOnRequest
import com.zenretix.zenretix.main.activity.BTActivityFeedPagerAdapter
import com.zenretix.zenretix.main.activity.BTActivityFeedView
import com.zenretix.zenretix.main.catalog.BTCatalogView
import com.zenretix.zenretix.main.refer.BTReferView
import com.zenretix.zenretix.main.userprofile.BTUserProfileView
import com.zenretix.zenretix.main.userprofile.archivedgifts.BTArchivedGiftsActivity
import com.zenretix.zenretix.main.userprofile.bitmoperks.BTZenretixPerksActivity
import com.zenretix.zenretix.main.userprofile.invitefriends.BTInviteFriendsActivity
import com.zenretix.zenretix.main.userprofile.myinformation.BTAddContactMethodActivity
import com.zenretix.zenretix.main.userprofile.myinformation.BTContactMethodsActivity
import com.zenretix.zenretix.main.userprofile.myinformation.BTEditBirthdayActivity
import com.zenretix.zenretix.main.userprofile.myinformation.BTEditProfilePictureActivity
import com.zenretix.zenretix.main.userprofile.myinformation.BTUpdatePasswordActivity
import com.zenretix.zenretix.main.userprofile.myinformation.BTUserInformationActivity
import com.zenretix.zenretix.main.userprofile.myinformation.BTVerifyContactMethodActivity
import com.zenretix.zenretix.main.userprofile.orderhistory.BTOrderHistoryActivity
import com.zenretix.zenretix.main.userprofile.organizations.BTOrganizationsActivity
import com.zenretix.zenretix.main.userprofile.paymentmethods.BTAddPaymentMethodActivity
import com.zenretix.zenretix.main.userprofile.paymentmethods.BTPaymentMethodsActivity
import com.zenretix.zenretix.main.userprofile.promocodes.BTPromoCodesActivity
import com.zenretix.zenretix.main.userprofile.referrals.BTReferralsActivity
import com.zenretix.zenretix.main.userprofile.socialaccounts.BTSocialAccountsActivity
import com.zenretix.zenretix.main.wallet.BTWalletView
import com.zenretix.sdk.ZenretixSDK
import com.zenretix.sdk.api.cards.BTCardsData
import com.zenretix.sdk.api.orders.BTOrder
import com.zenretix.sdk.api.orders.BTOrderData
import com.zenretix.sdk.api.users.BTContactMethodType
import com.zenretix.sdk.api.users.BTPushNotification
import com.zenretix.sdk.api.users.BTUser
import com.zenretix.sdk.api.users.BTUserData
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.onesignal.OSSubscriptionObserver
import com.onesignal.OSSubscriptionStateChanges
import com.onesignal.OneSignal

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.CompletableOnSubscribe
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.observers.DisposableCompletableObserver
import io.reactivex.rxjava3.observers.DisposableSingleObserver
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.ArrayList
import java.util.Locale

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject

class BTMainViewActivity : BTBaseActivity(), View.OnClickListener, OSSubscriptionObserver {

    /**
     * Shared by every instance of the activity. The *_INDEX values are page positions in
     * MainPagerAdapter and also indexes into navButtons, navImageViews, navLabels, navImages and
     * navImagesSelected, so changing one order means changing all of them together.
     */
    companion object {
        var CATALOG_INDEX = 0
        var REFER_INDEX = 1
        var ACTIVITY_INDEX = 2
        var WALLET_INDEX = 3
        var ACCOUNT_INDEX = 4
        var PAGE_COUNT = 5

        /**
         * Static so other components can post navigation messages to this screen (see setHandler
         * for the message codes). It is set in onCreate and cleared in onDestroy only when the
         * pager still belongs to the instance being destroyed.
         */
        var handler: Handler? = null
        /**
         * Static and reassigned by setViewPager on each create. onDestroy compares it with this
         * instance's own view before clearing it, so a newer instance's pager is not wiped.
         */
        private var viewPager: BTViewPager? = null

        /**
         * Finds the launcher activity of this package for setAppBadge. It returns null when no
         * launcher activity of this package is found, and setAppBadge then sends nothing.
         */
        private fun getLauncherClassName(context: Context): String? {
            val pm = context.packageManager

            //create the intent with default start activity for your application
            val intent = Intent(Intent.ACTION_MAIN)
            intent.addCategory(Intent.CATEGORY_LAUNCHER)

            // Lists every activity that answers MAIN/LAUNCHER on the device, including other apps'
            // activities. That is why the loop below filters by package name, comparing
            // case-insensitively and returning the first match.
            val resolveInfoList = pm.queryIntentActivities(intent, 0)
            for (resolveInfo in resolveInfoList) {
                if (resolveInfo.activityInfo.applicationInfo.packageName.equals(context.packageName, ignoreCase = true)) {
                    return resolveInfo.activityInfo.name
                }
            }
            return null
        }
    }

    /**
     * Root ConstraintLayout. updatePageViewConstraints clones and re-applies its constraint set to
     * change where the pager's bottom edge sits.
     */
    private var parentView: ConstraintLayout? = null

    private var tabLayout: LinearLayout? = null

    /**
     * Stage banner and its version text. Both open the admin dialog when tapped, and the banner is
     * visible only while admin mode is on (see setMainStageViews).
     */
    private var stageLayoutMain: RelativeLayout? = null
    private var stageTextViewMain: TextView? = null
    private var versionTextViewMain: TextView? = null
    private var nameTextView: TextView? = null
    private var pointsTextView: TextView? = null
    /**
     * The three arrays hold the five tab icons, labels and buttons, in the same order as the
     * *_INDEX constants.
     */
    private var navImageViews: Array<ImageView>? = null
    private var navLabels: Array<TextView>? = null
    private var navButtons: Array<LinearLayout>? = null

    private var activityBadge: BTBadge? = null
    private var walletBadge: BTBadge? = null
    private var accountBadge: BTBadge? = null

    /**
     * Unselected and selected icon resources, indexed in parallel with navImageViews.
     * highlightMainNavButton swaps between the two arrays at the same index.
     */
    private val navImages = arrayOf(R.drawable.icon_earn, R.drawable.icon_referral, R.drawable.icon_activity, R.drawable.icon_wallet, R.drawable.icon_hamburger_menu)
    private val navImagesSelected = arrayOf(R.drawable.icon_earn_selected, R.drawable.icon_referral_selected, R.drawable.icon_activity_selected, R.drawable.icon_wallet_selected, R.drawable.icon_hamburger_menu_selected)

    /**
     * One-shot flag set by MAIN_SHOW_PERKS_CARD_RECEIVED_VIEW and cleared by the first
     * triggerJoinedPerksInAppMessage call that reads it.
     */
    private var triggerOneSignalJoinedPerksInAppMessage = false

    private var npsPrompt: BTNPSPrompt? = null

    /**
     * One-shot flag set by MAIN_SHOW_PERKS_CARD_RECEIVED_VIEW. It is consumed by
     * checkAndPresentPendingDialogs on the next onResume of a signed-in user, so the loyalty card
     * dialog waits until the activity is in the foreground.
     */
    private var presentLoyaltyCardDialog = false

    private var firebaseAnalytics: FirebaseAnalytics? = null

    /**
     * The tab currently styled as selected. It starts at 0, so the catalog tab is treated as
     * already highlighted, and selecting index 0 first restyles nothing.
     */
    private var lastSelectedTabIndex = 0

    /**
     * Per-page back handlers. onBackPressed calls the one for the current page with !!, so each
     * must be assigned before Back is pressed while its page is showing, or the call throws.
     */
    var catalogBackKeyCommunicator: BTBackKeyCommunicator? = null
    var referBackKeyCommunicator: BTBackKeyCommunicator? = null
    var feedBackKeyCommunicator: BTBackKeyCommunicator? = null
    var walletBackKeyCommunicator: BTBackKeyCommunicator? = null
    var accountBackKeyCommunicator: BTBackKeyCommunicator? = null

    /**
     * Created in setViewPager. Its currentFragment is read by the deep-link feed actions, the
     * wallet tab click, onPageSelected and onActivityResult.
     */
    private var pagerAdapter: MainPagerAdapter? = null

    /**
     * Filled asynchronously by checkIfHasPendingAvatarImageToUpload and read by
     * getAvatarImageData. It is null until a pending avatar image has finished loading.
     */
    internal var avatarBitmap: Bitmap? = null

    /**
     * Holds most subscriptions started here, so onDestroy can dispose them in one call. It is also
     * handed to BTNPSPrompt.
     */
    internal val mainViewDisposable = CompositeDisposable()
    /**
     * The push registration subscription is kept apart from the composite and disposed on its own
     * in onDestroy. Each refreshPushNotificationTokens call replaces it.
     */
    private var registerDeviceToken: Disposable? = null

    /**
     * Queue of gifts waiting for the received-gift dialog. newGiftIndex points at the next one to
     * show, and 0 means no sequence is running (see checkForNewGifts and alertNewGift).
     */
    internal var newGifts = ArrayList<BTOrderData>()
    internal var newGiftIndex = 0

    /**
     * Card id taken from the MAIN_CHECK_FOR_NEW_GIFTS event. After the last queued gift is viewed
     * it is attached to that gift, the wallet is opened on the card, and the field is reset to an
     * empty string.
     */
    internal var newGiftCardId: String? = ""
    /**
     * Set by the catalog deep links that also post a catalog event. It makes the next catalog-tab
     * click that finds the catalog already showing skip its scroll-to-top (see onClick).
     */
    private var isDeepLinkGoToCatalogBrand = false

    private var friendsManager: BTFriendsManager? = null

    /**
     * Used only to link a pending single sign-on account after login. Its disposable is released
     * in onDestroy.
     */
    private val singleSignOnRequest = BTSingleSignOnRequest()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The zero transition is applied only on a fresh start. When the activity is recreated
        // with saved state, the default transition is left alone.
        if (savedInstanceState == null) {
            overridePendingTransition(0, 0)
        }

        // Keep the soft keyboard hidden
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)

        this.setContentView(R.layout.bt_main_view_activity)

        // Registers only when no subscriber for BTMainEvent is known yet. onDestroy uses the same
        // check before unregistering.
        if (!EventBus.getDefault().hasSubscriberForEvent(BTMainEvent::class.java)) {
            EventBus.getDefault().register(this)
        }

        BTUtils.setStatusBarTheme(this as AppCompatActivity, true)

        firebaseAnalytics = Firebase.analytics

        // This activity is the OneSignal subscription observer, so onOSSubscriptionChanged can
        // re-register push tokens once the device becomes subscribed.
        OneSignal.addSubscriptionObserver(this)

        npsPrompt = BTNPSPrompt(this as Context, mainViewDisposable)
        friendsManager = BTFriendsManager(this as Context, btUser)

        // Starts BTTaskRemovedService together with the main screen.
        startService(Intent(this, BTTaskRemovedService::class.java))

        // The handler is set up first, and initViews must run before processDeepLinkAction,
        // because deep-link handling dereferences navButtons and pagerAdapter, which initViews
        // creates. The launch intent's deep link is processed last, once the tabs exist.
        setHandler()
        initViews()
        processDeepLinkAction(intent)
    }

    /**
     * Acts only on a change from unsubscribed to subscribed for a signed-in user. It passes the
     * new OneSignal user id as the player id, so refreshPushNotificationTokens does not read the
     * subscription state again.
     */
    override fun onOSSubscriptionChanged(stateChanges: OSSubscriptionStateChanges) {
        if (stateChanges.from.subscribed == false) {
            if (stateChanges.to.subscribed == true) {
                if (btUser.isAuthUser()) {
                    refreshPushNotificationTokens(stateChanges.to.userId)
                }
            }
        }
    }

    /**
     * An intent delivered to the running activity carries deep links the same way as the launch
     * intent.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // The new intent is processed from the parameter before setIntent runs. After setIntent,
        // getIntent() in onResume reads flags such as forceUpdate from this new intent.
        processDeepLinkAction(intent)
        setIntent(intent)
    }

    /**
     * Two kinds of extras are handled. A deepLinkAction string is passed to handleDeepLinkAction.
     * A branchUserId starts the shell-user sign-up flow and also posts the referring params. When
     * both are present, deepLinkAction wins.
     */
    private fun processDeepLinkAction(incomingIntent: Intent?) {
        if (incomingIntent != null) {
            if (incomingIntent.hasExtra("deepLinkAction")) {
                val extras = incomingIntent.extras
                handleDeepLinkAction(extras!!.getString("deepLinkAction"))
            } else if (incomingIntent.hasExtra("branchUserId")) {
                val extras = incomingIntent.extras
                handleShellUserSignUp(extras!!.getString("branchUserId"))
                // The referring params arrive as a JSON string. A JSONException is caught and
                // printed, in which case storeLaunchData is skipped.
                try {
                    val referringParamsStr = extras.getString("branchReferringParams")
                    val referringParams = JSONObject(referringParamsStr!!)
                    storeLaunchData(referringParams)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }
        }
    }

    /**
     * Runs one deep-link action. Plain actions are matched exactly in the when. Actions carrying a
     * value use the form "name;value" and are matched with contains in the else branch, so
     * "goToCatalogCategory;shoes" passes the exact "goToCatalog" case and is split into
     * ["goToCatalogCategory", "shoes"], with actions[1] = "shoes" used as the keyword.
     */
    private fun handleDeepLinkAction(deepLinkAction: String?) {
        // When signed out, the action is saved in BTAppGlobals and the authentication screen is
        // shown. handlePendingDeepLink replays it after MAIN_LOGIN or MAIN_SIGN_UP. A
        // ReferredSignUp action also stores its referral code now, for the sign-up flow.
        if (!btUser.isAuthUser()) {
            BTAppGlobals.getInstance().pendingDeepLinkAction = deepLinkAction!!
            presentAuthentication()
            if (deepLinkAction.contains("ReferredSignUp")) {
                val actions = TextUtils.split(deepLinkAction, ";")
                BTAppGlobals.getInstance().signUpReferralCode = actions[1]
            }
        } else {
            // When signed in, any authentication screen still open is hidden before navigating.
            dismissAuthentication()
            // Tab actions click the real nav button, so they go through onClick exactly like a
            // user tap, including keyboard hiding and the same-tab behaviour.
            when (deepLinkAction) {
                "goToCatalog" -> navButtons!![CATALOG_INDEX].performClick()
                "goToWallet" -> navButtons!![WALLET_INDEX].performClick()
                "gotoAccount" -> navButtons!![ACCOUNT_INDEX].performClick()

                "gotoAccountProfile" -> startActivity(Intent(this, BTUserInformationActivity::class.java))
                "gotoAccountProfilePhoneNumbers" -> if (btUser.contactMethodPhoneNumbers.size == 0) {
                    // Zero phone numbers opens the add screen. Exactly one unverified number opens
                    // the verify screen for that value. Anything else (one verified number, or
                    // several) opens the list screen. The email case below follows the same
                    // three-way rule.
                    val addInformationIntent = Intent(this, BTAddContactMethodActivity::class.java)
                    addInformationIntent.putExtra("contactMethodType", BTContactMethodType.PhoneNumber)
                    startActivity(addInformationIntent)
                } else if (btUser.contactMethodPhoneNumbers.size == 1 && !btUser.contactMethodPhoneNumbers.get(0).is_verified) {
                    val addInformationIntent = Intent(this, BTVerifyContactMethodActivity::class.java)
                    addInformationIntent.putExtra("contactMethodType", BTContactMethodType.PhoneNumber)
                    addInformationIntent.putExtra("contactMethodValue", btUser.contactMethodPhoneNumbers.get(0).value)
                    startActivity(addInformationIntent)
                } else {
                    val addInformationIntent = Intent(this, BTContactMethodsActivity::class.java)
                    addInformationIntent.putExtra("contactMethodType", BTContactMethodType.PhoneNumber)
                    startActivity(addInformationIntent)
                }
                "gotoAccountProfileEmails" -> if (btUser.contactMethodEmailAddresses.size == 0) {
                    val addInformationIntent = Intent(this, BTAddContactMethodActivity::class.java)
                    addInformationIntent.putExtra("contactMethodType", BTContactMethodType.EmailAddress)
                    startActivity(addInformationIntent)
                } else if (btUser.contactMethodEmailAddresses.size == 1 && !btUser.contactMethodEmailAddresses.get(0).is_verified) {
                    val addInformationIntent = Intent(this, BTVerifyContactMethodActivity::class.java)
                    addInformationIntent.putExtra("contactMethodType", BTContactMethodType.EmailAddress)
                    addInformationIntent.putExtra("contactMethodValue", btUser.contactMethodEmailAddresses.get(0).value)
                    startActivity(addInformationIntent)
                } else {
                    val addInformationIntent = Intent(this, BTContactMethodsActivity::class.java)
                    addInformationIntent.putExtra("contactMethodType", BTContactMethodType.EmailAddress)
                    startActivity(addInformationIntent)
                }
                "gotoAccountProfileAvatar" -> {
                    startActivity(Intent(this, BTEditProfilePictureActivity::class.java))
                }
                "gotoAccountProfileBirthday" -> {
                    startActivity(Intent(this, BTEditBirthdayActivity::class.java))
                }
                "gotoAccountProfilePassword" -> {
                    startActivity(Intent(this, BTUpdatePasswordActivity::class.java))
                    // Several account screens are followed by an immediate user refresh. It starts
                    // while the new screen opens and does not wait for that screen to finish.
                    mainRefreshUser()
                }
                "goToAccountSocialAccounts" -> {
                    startActivity(Intent(this, BTSocialAccountsActivity::class.java))
                    mainRefreshUser()
                }
                "goToAccountOrderHistory" -> {
                    startActivity(Intent(this, BTOrderHistoryActivity::class.java))
                    mainRefreshUser()
                }
                "goToAccountZenretixPerks" -> {
                    startActivity(Intent(this, BTZenretixPerksActivity::class.java))
                    mainRefreshUser()
                }
                "goToAccountPaymentMethods" -> {
                    startActivity(Intent(this, BTPaymentMethodsActivity::class.java))
                }
                "goToAccountArchivedGifts" -> {
                    startActivity(Intent(this, BTArchivedGiftsActivity::class.java))
                }
                "goToReferrals" -> {
                    startActivity(Intent(this, BTReferralsActivity::class.java))
                    mainRefreshUser()
                }
                "goToPromoCode" -> {
                    startActivity(Intent(this, BTPromoCodesActivity::class.java))
                }
                "goToOrganizations" -> {
                    startActivity(Intent(this, BTOrganizationsActivity::class.java))
                }
                "goToPublicFeed" -> {
                    // The 1000 ms delay gives the activity tab time to become the current
                    // fragment. The code then casts pagerAdapter.currentFragment to
                    // BTActivityFeedView and moves its inner pager to the global feed. The friends
                    // and private feed actions below do the same with other page indexes.
                    Handler().postDelayed({
                        navButtons!![ACTIVITY_INDEX].performClick()
                        val btActivityFeedView = pagerAdapter!!.currentFragment as BTActivityFeedView?
                        val pager = btActivityFeedView!!.viewPager
                        pager!!.currentItem = BTActivityFeedPagerAdapter.GLOBAL_FEED_INDEX
                    }, 1000)
                }
                "goToFriendsFeed" -> {
                    Handler().postDelayed({
                        navButtons!![ACTIVITY_INDEX].performClick()
                        val btActivityFeedView = pagerAdapter!!.currentFragment as BTActivityFeedView?
                        val pager = btActivityFeedView!!.viewPager
                        pager!!.currentItem = BTActivityFeedPagerAdapter.FRIENDS_FEED_INDEX
                    }, 1000)
                }
                "goToPrivateFeed" -> {
                    Handler().postDelayed({
                        navButtons!![ACTIVITY_INDEX].performClick()
                        val btActivityFeedView = pagerAdapter!!.currentFragment as BTActivityFeedView?
                        val pager = btActivityFeedView!!.viewPager
                        pager!!.currentItem = BTActivityFeedPagerAdapter.PRIVATE_FEED_INDEX
                    }, 1000)
                }
                "goToInviteFriends" -> {
                    startActivity(Intent(this, BTInviteFriendsActivity::class.java))
                }
                "goToNPSPrompt" -> {
                    // Shows the NPS prompt straight away. goToNPSRequest instead goes through
                    // checkForNPS, which asks BTNPSPrompt to check first.
                    npsPrompt!!.promptForNps()
                }
                "goToNPSRequest" -> {
                    checkForNPS(true)
                }
                else -> {
                    // Actions that carry a value after ';'
                    if (deepLinkAction!!.contains("goToPromoCodeWithCode")) {
                        // Opens the promo code screen with the code after ';' as its promoCode
                        // extra. Because the exact "goToPromoCode" case is matched earlier, only
                        // the longer name with a value reaches this branch.
                        val actions = TextUtils.split(deepLinkAction, ";")
                        val promoCodeIntent = Intent(this, BTPromoCodesActivity::class.java)
                        promoCodeIntent.putExtra("promoCode", actions[1])
                        startActivity(promoCodeIntent)
                        overridePendingTransition(0, 0)
                    } else if (deepLinkAction.contains("goToCatalogSearchWithKeyword")) {
                        // The catalog event is posted before the tab is clicked, so the catalog
                        // view gets the keyword whether or not it is already showing.
                        val actions = TextUtils.split(deepLinkAction, ";")
                        val catalogEvent = BTCatalogEvent(BTEventAction.CATALOG_SEARCH_WITH_KEYWORD)
                        catalogEvent.keyword = actions[1]
                        EventBus.getDefault().post(catalogEvent)
                        navButtons!![CATALOG_INDEX].performClick()
                    } else if (deepLinkAction.contains("goToCatalogCategory")) {
                        val actions = TextUtils.split(deepLinkAction, ";")
                        val catalogEvent = BTCatalogEvent(BTEventAction.CATALOG_SELECT_CATEGORY)
                        catalogEvent.keyword = actions[1]
                        EventBus.getDefault().post(catalogEvent)
                        navButtons!![CATALOG_INDEX].performClick()
                    } else if (deepLinkAction.contains("goToCatalogBrand")) {
                        val actions = TextUtils.split(deepLinkAction, ";")
                        val catalogEvent = BTCatalogEvent(BTEventAction.CATALOG_SELECT_BRAND_FROM_CATEGORY)
                        catalogEvent.keyword = actions[1]
                        EventBus.getDefault().post(catalogEvent)

                        // If the catalog is already the current page, this flag makes the
                        // following click skip CATALOG_SCROLL_TO_TOP. The flag is cleared only by
                        // a catalog click while the catalog is current.
                        isDeepLinkGoToCatalogBrand = true
                        navButtons!![CATALOG_INDEX].performClick()
                    } else if (deepLinkAction.contains("gotoStartGiftForMe")) {
                        val actions = TextUtils.split(deepLinkAction, ";")
                        val catalogEvent = BTCatalogEvent(BTEventAction.CATALOG_START_PURCHASE_FOR_ME)
                        catalogEvent.keyword = actions[1]
                        EventBus.getDefault().post(catalogEvent)

                        isDeepLinkGoToCatalogBrand = true
                        navButtons!![CATALOG_INDEX].performClick()
                        overridePendingTransition(0, 0)
                    }else if (deepLinkAction.contains("gotoStartGiftForFriend")) {
                        val actions = TextUtils.split(deepLinkAction, ";")
                        val catalogEvent = BTCatalogEvent(BTEventAction.CATALOG_START_PURCHASE_FOR_A_FRIEND)
                        catalogEvent.keyword = actions[1]
                        EventBus.getDefault().post(catalogEvent)

                        isDeepLinkGoToCatalogBrand = true
                        navButtons!![CATALOG_INDEX].performClick()
                        overridePendingTransition(0, 0)
                    } else if (deepLinkAction.contains("goToWalletWithBrandName")) {
                        // Delayed 500 ms. Unlike the catalog actions, both the wallet event and
                        // the tab click happen inside the delayed block, with the event posted
                        // before the click.
                        Handler().postDelayed({
                            val actions = TextUtils.split(deepLinkAction, ";")
                            val walletEvent = BTWalletEvent(BTEventAction.WALLET_GO_TO_BRAND)
                            walletEvent.keyword = actions[1]
                            EventBus.getDefault().post(walletEvent)
                            navButtons!![WALLET_INDEX].performClick()
                            this@BTMainViewActivity.overridePendingTransition(0, 0)
                        }, 500)
                    } else if (deepLinkAction.contains("ReferredSignUp")) {
                        val actions = TextUtils.split(deepLinkAction, ";")
                        BTAppGlobals.getInstance().signUpReferralCode = actions[1]
                    }
                }
            }
        }
    }

    /**
     * Replays a deep link saved by handleDeepLinkAction while the user was signed out, then clears
     * it, so each saved action runs at most once. An empty string means nothing is pending.
     */
    private fun handlePendingDeepLink() {
        if (BTAppGlobals.getInstance().pendingDeepLinkAction.length > 0) {
            handleDeepLinkAction(BTAppGlobals.getInstance().pendingDeepLinkAction)
            BTAppGlobals.getInstance().pendingDeepLinkAction = ""
        }
    }

    /**
     * Binds the views, wires the tab buttons to onClick, chooses between the main screen and the
     * authentication screen, builds the pager and sets up the badges. The order matters:
     * navButtons and pagerAdapter must exist before any deep link is handled.
     */
    private fun initViews() {
        parentView = findViewById(R.id.rootLayout)

        tabLayout = findViewById(R.id.tabLayout)

        stageLayoutMain = findViewById(R.id.btConstraintLayoutStage)
        stageTextViewMain = findViewById(R.id.btConstraintLayoutStageTextView)
        versionTextViewMain = findViewById(R.id.btConstraintLayoutVersionTextView)

        // Brings the stage banner above the other children of its parent so it is drawn on top.
        stageLayoutMain!!.bringToFront()

        stageTextViewMain!!.setOnClickListener { showAdmin() }
        versionTextViewMain!!.setOnClickListener { showAdmin() }

        setMainStageViews()

        nameTextView = findViewById(R.id.nameTextView)
        pointsTextView = findViewById(R.id.pointsTextView)

        val navShopButton = findViewById<LinearLayout>(R.id.navShopButton)
        val navReferButton = findViewById<LinearLayout>(R.id.navReferButton)
        val navActivityButton = findViewById<LinearLayout>(R.id.navActivityButton)
        val navWalletButton = findViewById<LinearLayout>(R.id.navWalletButton)
        val navAccountButton = findViewById<LinearLayout>(R.id.navAccountButton)
        navShopButton.setOnClickListener(this)
        navReferButton.setOnClickListener(this)
        navActivityButton.setOnClickListener(this)
        navWalletButton.setOnClickListener(this)
        navAccountButton.setOnClickListener(this)

        val navEarnImageView = findViewById<ImageView>(R.id.navEarnImageView)
        val navReferImageView = findViewById<ImageView>(R.id.navReferImageView)
        val navActivityImageView = findViewById<ImageView>(R.id.navActivityImageView)
        val navWalletImageView = findViewById<ImageView>(R.id.navWalletImageView)
        val navAccountImageView = findViewById<ImageView>(R.id.navAccountImageView)

        // Both arrays are built in *_INDEX order, so navButtons[WALLET_INDEX] is the wallet button
        // and navImageViews[WALLET_INDEX] is its icon.
        navImageViews = arrayOf(navEarnImageView, navReferImageView, navActivityImageView, navWalletImageView, navAccountImageView)
        navButtons = arrayOf(navShopButton, navReferButton, navActivityButton, navWalletButton, navAccountButton)

        val navShopLabel = findViewById<TextView>(R.id.navShopLabel)
        val navReferLabel = findViewById<TextView>(R.id.navReferLabel)
        val navActivityLabel = findViewById<TextView>(R.id.navActivityLabel)
        val navWalletLabel = findViewById<TextView>(R.id.navWalletLabel)
        val navAccountCenterLabel = findViewById<TextView>(R.id.navAccountLabel)

        navLabels = arrayOf(navShopLabel, navReferLabel, navActivityLabel, navWalletLabel, navAccountCenterLabel)

        // The main screen is shown only when the launch intent marks the session valid and the
        // user is signed in. Otherwise the authentication activity is opened on top. User prompts
        // are scheduled only on the signed-in path.
        if (intent.getBooleanExtra("sessionValid", false) && btUser.isAuthUser()) {
            dismissAuthentication()
            handleUserPrompts()
        } else {
            presentAuthentication()
        }

        // Runs before setViewPager. The profile event it posts is delivered on a later main-loop
        // pass, after the pager has been set up.
        populateUserViews()

        setViewPager()

        // The activity badge's text view is sized to 16 dp so it can hold a count. The wallet and
        // account badges below are 10 dp and are only shown or hidden. All three start hidden.
        activityBadge = findViewById(R.id.activityBadge)
        activityBadge!!.badgeTextView!!.layoutParams.width = BTUtils.dpToPx(this, 16)
        activityBadge!!.badgeTextView!!.layoutParams.height = BTUtils.dpToPx(this, 16)
        activityBadge!!.requestLayout()
        activityBadge!!.visibility = View.GONE

        walletBadge = findViewById(R.id.walletBadge)
        walletBadge!!.badgeTextView!!.layoutParams.width = BTUtils.dpToPx(this, 10)
        walletBadge!!.badgeTextView!!.layoutParams.height = BTUtils.dpToPx(this, 10)
        walletBadge!!.requestLayout()
        walletBadge!!.visibility = View.GONE

        // Clears the launcher badge and hides the tab badges until mainRefreshUser supplies real
        // counts.
        refreshCounterBadges(0, 0, 0)

        accountBadge = findViewById(R.id.accountBadge)
        accountBadge!!.badgeTextView!!.layoutParams.width = BTUtils.dpToPx(this, 10)
        accountBadge!!.badgeTextView!!.layoutParams.height = BTUtils.dpToPx(this, 10)
        accountBadge!!.requestLayout()
        accountBadge!!.visibility = View.GONE
        refreshAccountBadge()

        if (nameTextView != null) {
            nameTextView!!.setOnClickListener {
                val addInformationIntent = Intent(this@BTMainViewActivity, BTUserInformationActivity::class.java)
                startActivity(addInformationIntent)
            }
        }

        if (pointsTextView != null) {
            // Tapping the points opens the wallet, only for users with a perks account. The
            // MAIN_SHOW_WALLET event returns to onBTMainEvent, which calls selectWallet.
            pointsTextView!!.setOnClickListener(View.OnClickListener {
                if (btUser.getHasPerksAccount()) {
                    EventBus.getDefault().post(BTMainEvent(BTEventAction.MAIN_SHOW_WALLET))
                }
            })
        }
    }

    /**
     * Marks the main activity as active in preferences (cleared in onDestroy), registers a
     * signed-in user with the event trackers and starts the link session from BTBaseActivity.
     */
    override fun onStart() {
        super.onStart()
        setSavedStage()

        pref.savePreferencesBool("mainActivityActive", true)

        if (btUser.isAuthUser()) {
            if (BTAppGlobals.getInstance().appEventTracker != null) {
                BTAppGlobals.getInstance().appEventTracker!!.registerAuthedUserWithTrackers(btUser)
            }
        }

        // Each link result is passed on to BTAppDeepLinkHandler as a new activity rather than
        // handled here. That activity is expected to route the user back with deep-link extras.
        initBranchSession(object : BTBaseActivity.BranchSessionCallback {
            // A referral code is turned into the same "linkAction" form that universal links use,
            // e.g. code ABC becomes "sign-up-referral-code/ABC".
            override fun handleReferralCode(referralCode: String) {
                val incomingIntent = Intent(this@BTMainViewActivity, BTAppDeepLinkHandler::class.java)
                incomingIntent.putExtra("branchHandleUniversalLink", true)
                incomingIntent.putExtra("linkAction", "sign-up-referral-code/$referralCode")
                startActivity(incomingIntent)
            }

            override fun handleUserId(referringParams: String, userId: String) {
                val incomingIntent = Intent(this@BTMainViewActivity, BTAppDeepLinkHandler::class.java)
                incomingIntent.putExtra("branchHandleUserId", true)
                incomingIntent.putExtra("referringParams", referringParams)
                incomingIntent.putExtra("userId", userId)
                startActivity(incomingIntent)
            }

            override fun handleUniversalLink(linkAction: String) {
                val incomingIntent = Intent(this@BTMainViewActivity, BTAppDeepLinkHandler::class.java)
                incomingIntent.putExtra("branchHandleUniversalLink", true)
                incomingIntent.putExtra("linkAction", linkAction)
                startActivity(incomingIntent)
            }

            override fun handleDefault() {

            }
        })
    }

    /**
     * Posts the first launch referral data
     * @param referringParams
     */
    private fun storeLaunchData(referringParams: JSONObject) {
        // The subscription is added to mainViewDisposable so it is disposed in onDestroy if the
        // request is still running.
        mainViewDisposable.add(BTUser()
                .postFirstLaunch(this, referringParams, btUser.getAuthToken())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(object : DisposableSingleObserver<Any>() {
                    override fun onSuccess(result: Any) {

                    }

                    override fun onError(e: Throwable) {

                    }
                }))
    }

    /**
     * Refreshes the stage banner each time the screen returns. Signed-in users also get a fresh
     * user fetch, organizations refresh, pending avatar load and any pending loyalty card dialog.
     */
    override fun onResume() {
        super.onResume()

        setMainStageViews()

        if (btUser.isAuthUser()) {
            mainRefreshUser()
            refreshOrganizations(null)
            checkIfHasPendingAvatarImageToUpload()
            checkAndPresentPendingDialogs()
        }

        BTAppGlobals.getInstance().trackEvent("Home", "Screen_Home_Displayed")

        // When the intent asks for a forced update, an alert offers to open this package's store
        // page through the market: scheme. If no activity can handle that scheme, it falls back to
        // the web store page.
        if (getIntent().getBooleanExtra("forceUpdate", false)) {
            BTAlert.showAlert(this@BTMainViewActivity, "Update App", getString(R.string.force_update_message), getString(R.string.update_now), object : BTAlert.AlertCallback {
                override fun onButtonClick(dialog: MaterialDialog) {
                    val appPackageName = packageName
                    try {
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName")))
                    } catch (anfe: ActivityNotFoundException) {
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")))
                    }
                }
            })
        }

    }

    /**
     * Any signed-in account is logged out first. The MAIN_LOGOUT post clears user data through
     * onBTMainEvent. Then the authentication screen is shown, and the shell user for the given id
     * is fetched and handled by ShellUserSignUpObserver.
     */
    private fun handleShellUserSignUp(userId: String?) {
        if (btUser.isAuthUser()) {
            forceLogout()
            EventBus.getDefault().post(BTMainEvent(BTEventAction.MAIN_LOGOUT))
        }

        presentAuthentication()

        mainViewDisposable.add(BTUser()
                .getShellUser(this, userId!!)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(ShellUserSignUpObserver()))
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Releases everything this instance holds: the EventBus registration, the Rx subscriptions
     * (including the friends manager's and the single sign-on request's), and the
     * mainActivityActive preference.
     */
    override fun onDestroy() {
        super.onDestroy()

        if (EventBus.getDefault().hasSubscriberForEvent(BTMainEvent::class.java)) {
            EventBus.getDefault().unregister(this@BTMainViewActivity)
        }

        disposeCompositeObserver(mainViewDisposable)
        disposeObserver(registerDeviceToken)

        pref.savePreferencesBool("mainActivityActive", false)

        disposeCompositeObserver(friendsManager!!.contactsCompositeDisposable)
        disposeObserver(singleSignOnRequest.getSingleSignOnDisposable())

        // The shared pager and handler are released only when they still belong to this instance.
        if (viewPager != null && viewPager === findViewById<View>(R.id.viewPager)) {
            handler?.removeCallbacksAndMessages(null)
            handler = null
            viewPager = null
        }
    }

    /**
     * The top bar is refreshed at once. The guest-or-authenticated event for the profile page is
     * posted on a later main-loop pass.
     */
    private fun populateUserViews() {
        refreshTopBar()
        Handler().post {
            if (btUser.isAuthUser()) {
                EventBus.getDefault().post(BTUserProfileEvent(BTEventAction.ACCOUNT_AUTH_USER))
            } else {
                EventBus.getDefault().post(BTUserProfileEvent(BTEventAction.ACCOUNT_GUEST_USER))
            }
        }
    }

    /**
     * Authentication is a separate activity started on top of this one. The slide-up animation is
     * used only when requested, as MAIN_SHOW_AUTHENTICATION_VIEW does.
     */
    private fun presentAuthentication(animate: Boolean = false) {
        startActivity(Intent(this, BTAuthenticationActivity::class.java))
        if (animate) {
            overridePendingTransition(R.anim.slide_up, 0)
        } else {
            overridePendingTransition(0, 0)
        }
    }

    /**
     * Authentication is hidden by posting AUTHENTICATION_HIDE rather than by finishing an activity
     * from here. It is up to the subscriber of that event to close the screen.
     */
    private fun dismissAuthentication(animate: Boolean = false) {
        val authenticationEvent = BTAuthenticationEvent(BTEventAction.AUTHENTICATION_HIDE)
        authenticationEvent.animateExit = animate
        EventBus.getDefault().post(authenticationEvent)
    }

    /**
     * Jumps to the catalog without animation, and only when another page is showing, so staying on
     * the catalog does not re-run selectCatalog.
     */
    private fun forceSelectCatalog() {
        if (viewPager!!.currentItem != CATALOG_INDEX) {
            selectCatalog(false)
        }
    }

    /**
     * Central handler for BTMainEvent, delivered on the main thread. Each branch compares
     * eventAction by identity and runs the steps for one app-wide action.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBTMainEvent(event: BTMainEvent) {
        if (event.eventAction === BTEventAction.MAIN_SHOW_AUTHENTICATION_VIEW) {
            presentAuthentication(true)
        } else if (event.eventAction === BTEventAction.MAIN_SIGN_UP_LATER) {
            // Sign up later: any signed-in data is wiped and the views repopulated as a guest.
            // Badges are then reset and the catalog is selected and refreshed in every case.
            if (btUser.isAuthUser()) {
                btUser.removeAllData()
                populateUserViews()
            }
            refreshCounterBadges(0, 0, 0)
            refreshAccountBadge()
            forceSelectCatalog()
            EventBus.getDefault().post(BTCatalogEvent(BTEventAction.CATALOG_REFRESH))
            BTAppGlobals.getInstance().newProfileImage = null
            BTAppGlobals.getInstance().referralBrand = null
        } else if (event.eventAction === BTEventAction.MAIN_LOGIN) {
            // Login and sign-up run the same refresh steps. Login also schedules user prompts and
            // links a pending social account. The saved deep link is replayed only after the views
            // are populated and the catalog is selected.
            dismissAuthentication()
            populateUserViews()
            forceSelectCatalog()
            EventBus.getDefault().post(BTCatalogEvent(BTEventAction.CATALOG_REFRESH))
            BTAppGlobals.getInstance().newProfileImage = null
            BTAppGlobals.getInstance().referralBrand = null
            refreshContacts()
            refreshPushNotificationTokens()
            handlePendingDeepLink()
            handleUserPrompts()
            Handler().postDelayed({ }, 500)

            handlePendingSocialAccountToLink()
        } else if (event.eventAction === BTEventAction.MAIN_SIGN_UP) {
            dismissAuthentication()
            populateUserViews()
            forceSelectCatalog()
            EventBus.getDefault().post(BTCatalogEvent(BTEventAction.CATALOG_REFRESH))
            BTAppGlobals.getInstance().newProfileImage = null
            BTAppGlobals.getInstance().referralBrand = null
            refreshContacts()
            refreshPushNotificationTokens()
            handlePendingDeepLink()
        } else if (event.eventAction === BTEventAction.MAIN_LOGOUT) {
            // Logout clears the stored user data here. The authentication screen is not opened
            // from this branch.
            btUser.removeAllData()
            populateUserViews()
            BTAppGlobals.getInstance().newProfileImage = null
            BTAppGlobals.getInstance().referralBrand = null
            EventBus.getDefault().post(BTCatalogEvent(BTEventAction.CATALOG_CLEAR_SEARCH_TEXT_ENTRY))
        } else if (event.eventAction === BTEventAction.MAIN_SET_STAGE_VIEWS) {
            setMainStageViews()
        } else if (event.eventAction === BTEventAction.MAIN_SHOW_BOTTOM_TABS) {
            tabLayout!!.visibility = View.VISIBLE
        } else if (event.eventAction === BTEventAction.MAIN_HIDE_BOTTOM_TABS) {
            tabLayout!!.visibility = View.GONE
        } else if (event.eventAction === BTEventAction.MAIN_REFRESH_USER) {
            mainRefreshUser()
        } else if (event.eventAction === BTEventAction.MAIN_CHECK_FOR_NEW_GIFTS) {
            newGiftCardId = event.value
            checkForNewGifts()
        } else if (event.eventAction === BTEventAction.MAIN_SHOW_ACTIVITY_FEED) {
            selectFeeds(true)
        } else if (event.eventAction === BTEventAction.MAIN_SHOW_WALLET) {
            selectWallet(true)
        } else if (event.eventAction === BTEventAction.MAIN_CHECK_FOR_NPS_PROMPT) {
            checkForNPS(false)
        } else if (event.eventAction === BTEventAction.MAIN_REFRESH_ACCOUNT_BADGE) {
            if (accountBadge != null) {
                refreshAccountBadge()
            }
        } else if (event.eventAction === BTEventAction.MAIN_REFRESH_CONTACTS) {
            refreshContacts()
        } else if (event.eventAction === BTEventAction.MAIN_UPDATE_FIREBASE_TOKEN) {
            refreshPushNotificationTokens()
        } else if (event.eventAction === BTEventAction.MAIN_HANDLE_ONE_SIGNAL_LAUNCH_URL) {
            val incomingIntent = Intent(this@BTMainViewActivity, BTAppDeepLinkHandler::class.java)
            incomingIntent.putExtra("deep_link_uri", event.value)
            incomingIntent.putExtra("is_deep_link_flag", true)
            incomingIntent.putExtra("fromNotifications", true)
            startActivity(incomingIntent)
        } else if (event.eventAction === BTEventAction.MAIN_SHOW_PERKS_CARD_RECEIVED_VIEW) {
            // Both flags are only set here. The dialog appears on the next onResume for a
            // signed-in user, and the in-app message flag is consumed when that dialog is closed
            // or its view button is pressed.
            presentLoyaltyCardDialog = true
            triggerOneSignalJoinedPerksInAppMessage = true
        }
    }

    /**
     * Registers the device with the backend, but only once the SDK holds a Firebase token; if the
     * token is empty nothing is sent. When no player id is passed, the current OneSignal
     * subscription user id is used.
     */
    private fun refreshPushNotificationTokens(playerId: String? = null) {
        var playerId = playerId
        if (ZenretixSDK.getInstance().firebaseNotificationToken.length > 0) {
            if (playerId == null) {
                playerId = OneSignal.getPermissionSubscriptionState().subscriptionStatus.userId
            }
            // The backend receives the device id, Firebase token, OneSignal player id and auth
            // token together.
            registerDeviceToken = BTPushNotification()
                    .register(this@BTMainViewActivity,
                            btUser.getDeviceId(),
                            ZenretixSDK.getInstance().firebaseNotificationToken,
                            playerId,
                            btUser.getAuthToken())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribeWith(object : DisposableCompletableObserver() {
                        override fun onComplete() {

                        }

                        override fun onError(e: Throwable) {

                        }
                    })
        }
    }

    private fun setHandler() {
        // Message codes: 0 finishes the activity, 1, 2, 3, 4 and 7 select the catalog, feed,
        // wallet, account and refer tabs with animation, 5 moves the task to the back, and 6 opens
        // authentication. Any other code is ignored.
        handler = Handler { msg ->
            when (msg.what) {
                0 -> finish()
                1 -> selectCatalog(true)
                2 -> selectFeeds(true)
                3 -> selectWallet(true)
                4 -> selectAccount(true)
                5 -> moveTaskToBack(false)
                6 -> presentAuthentication()
                7 -> selectRefer(true)
                else -> {
                }
            }
            // Returning true marks every message as handled, including unknown codes.
            true
        }
    }

    /**
     * Back is passed to the back handler of the current page, so each page decides what Back does.
     * A current item outside the five indexes moves the task to the back instead.
     */
    override fun onBackPressed() {
        val currentIndex = viewPager!!.currentItem
        if (currentIndex == CATALOG_INDEX) {
            catalogBackKeyCommunicator!!.onBackKeyPressed()
        } else if (currentIndex == REFER_INDEX) {
            referBackKeyCommunicator!!.onBackKeyPressed()
        } else if (currentIndex == ACTIVITY_INDEX) {
            feedBackKeyCommunicator!!.onBackKeyPressed()
        } else if (currentIndex == WALLET_INDEX) {
            walletBackKeyCommunicator!!.onBackKeyPressed()
        } else if (currentIndex == ACCOUNT_INDEX) {
            accountBackKeyCommunicator!!.onBackKeyPressed()
        } else {
            moveTaskToBack(false)
        }
    }

    /**
     * A tap on the tab that is already showing scrolls that page to the top (catalog, refer,
     * feed), refreshes the wallet, or scrolls the account list. A tap on another tab selects it
     * with animation. The keyboard is hidden in every case.
     */
    override fun onClick(v: View) {
        if (v === navButtons!![CATALOG_INDEX]) {
            BTUtils.hideSoftKeyboard(this as AppCompatActivity)
            if (viewPager!!.currentItem == CATALOG_INDEX) {
                // Set by a catalog deep link. It swallows one scroll-to-top, so the event that
                // link just posted is not followed by a jump to the top.
                if (isDeepLinkGoToCatalogBrand) {
                    isDeepLinkGoToCatalogBrand = false
                } else {
                    EventBus.getDefault().post(BTCatalogEvent(BTEventAction.CATALOG_SCROLL_TO_TOP))
                }
            } else {
                selectCatalog(true)
            }
        }

        if (v === navButtons!![REFER_INDEX]) {
            BTUtils.hideSoftKeyboard(this as AppCompatActivity)
            if (viewPager!!.currentItem == REFER_INDEX) {
                EventBus.getDefault().post(BTReferEvent(BTEventAction.REFER_SCROLL_TO_TOP))
            } else {
                selectRefer(true)
            }
        }

        if (v === navButtons!![ACTIVITY_INDEX]) {
            BTUtils.hideSoftKeyboard(this as AppCompatActivity)
            if (viewPager!!.currentItem == ACTIVITY_INDEX) {
                EventBus.getDefault().post(BTActivityFeedEvent(BTEventAction.ACTIVITY_FEED_PAGE_SCROLL_TO_TOP))
            } else {
                selectFeeds(true)
            }
        }
        if (v === navButtons!![WALLET_INDEX]) {
            BTUtils.hideSoftKeyboard(this as AppCompatActivity)
            if (viewPager!!.currentItem == WALLET_INDEX) {
                // The wallet is refreshed only for signed-in users, and only if the current
                // fragment is a BTWalletView.
                if (btUser.isAuthUser()) {
                    val wallet = pagerAdapter?.currentFragment as BTWalletView?
                    if (wallet != null) {
                        wallet.refreshView()
                    }
                }
            } else {
                selectWallet(true)
            }
        }
        if (v === navButtons!![ACCOUNT_INDEX]) {
            BTUtils.hideSoftKeyboard(this as AppCompatActivity)
            if (viewPager!!.currentItem == ACCOUNT_INDEX) {
                if (btUser.isAuthUser()) {
                    scrollAccountListViewToTop()
                }
            } else {
                selectAccount(true)
            }
        }
    }

    /**
     * Every select* method follows the same steps: set the pager's bottom constraint, move to the
     * page, restyle the tab and store the tab's label in BTAppGlobals.selectedTabName.
     */
    private fun selectCatalog(animate: Boolean) {
        updatePageViewConstraints(false)
        viewPager!!.setCurrentItem(CATALOG_INDEX, animate)
        highlightMainNavButton(CATALOG_INDEX)
        BTAppGlobals.getInstance().selectedTabName = getString(R.string.main_shop)
    }

    private fun selectRefer(animate: Boolean) {
        updatePageViewConstraints(false)
        viewPager!!.setCurrentItem(REFER_INDEX, animate)
        highlightMainNavButton(REFER_INDEX)
        BTAppGlobals.getInstance().selectedTabName = getString(R.string.main_refer)
    }

    /**
     * Opening the feed also clears the activity badge, locally and on the server.
     */
    private fun selectFeeds(animate: Boolean) {
        updatePageViewConstraints(false)
        viewPager!!.setCurrentItem(ACTIVITY_INDEX, animate)
        highlightMainNavButton(ACTIVITY_INDEX)
        BTAppGlobals.getInstance().selectedTabName = getString(R.string.main_activity)

        resetActivityBadgeCount()
    }

    /**
     * The wallet is the only page whose bottom is pinned above the tab row. Opening it also clears
     * the wallet badge.
     */
    private fun selectWallet(animate: Boolean) {
        updatePageViewConstraints(true)
        viewPager!!.setCurrentItem(WALLET_INDEX, animate)
        highlightMainNavButton(WALLET_INDEX)
        BTAppGlobals.getInstance().selectedTabName = getString(R.string.main_wallet)

        resetWalletBadgeCount()
    }

    /**
     * The account list is scrolled to the top only for signed-in users. ACCOUNT_REFRESH_LISTVIEW
     * is posted in every case.
     */
    private fun selectAccount(animate: Boolean) {
        updatePageViewConstraints(false)
        viewPager!!.setCurrentItem(ACCOUNT_INDEX, animate)
        if (btUser.isAuthUser()) {
            scrollAccountListViewToTop()
        }
        highlightMainNavButton(ACCOUNT_INDEX)
        BTAppGlobals.getInstance().selectedTabName = getString(R.string.main_account)
        EventBus.getDefault().post(BTUserProfileEvent(BTEventAction.ACCOUNT_REFRESH_LISTVIEW))
    }

    /**
     * Restores the previous tab's plain icon, grey colour and regular font, then gives the new tab
     * its selected icon, purple colour and bold font. For example, moving from 0 to 3 resets
     * catalog styling and highlights the wallet.
     */
    private fun highlightMainNavButton(navItemIndex: Int) {
        val lastNavImage = navImageViews!![lastSelectedTabIndex]
        val currentNavImage = navImageViews!![navItemIndex]

        val lastNavLabel = navLabels!![lastSelectedTabIndex]
        val currentNavLabel = navLabels!![navItemIndex]

        // Selecting the tab that is already selected restyles nothing, so the same-tab case cannot
        // clear its own highlight.
        if (lastSelectedTabIndex != navItemIndex) {
            lastNavImage.setImageResource(navImages[lastSelectedTabIndex])
            currentNavImage.setImageResource(navImagesSelected[navItemIndex])
            lastNavLabel.setTextColor(BTColor.grayDarkColor())
            currentNavLabel.setTextColor(BTColor.purpleColor())
            lastNavLabel.typeface = BTUtils.fontSFProRegular(this@BTMainViewActivity)
            currentNavLabel.typeface = BTUtils.fontSFProBold(this@BTMainViewActivity)
        }
        // Updated even when nothing was restyled, so it always matches the pager's page.
        lastSelectedTabIndex = navItemIndex
    }

    /**
     * Changes only the pager's bottom constraint. For the wallet it is attached to the top of the
     * tab row, otherwise to the parent's bottom edge. All other constraints are cloned from the
     * current layout.
     */
    private fun updatePageViewConstraints(isWallet: Boolean) {
        val set = ConstraintSet()
        set.clone(this.parentView)

        if (isWallet) {
            set.connect(viewPager!!.id, ConstraintSet.BOTTOM, tabLayout!!.id, ConstraintSet.TOP, 0)
        } else {
            set.connect(viewPager!!.id, ConstraintSet.BOTTOM, parentView!!.id, ConstraintSet.BOTTOM, 0)
        }

        set.applyTo(parentView)
    }

    private fun setViewPager() {
        viewPager = findViewById(R.id.viewPager)
        // Swiping is turned off, so pages change only through setCurrentItem in the select*
        // methods.
        viewPager!!.disableSwipe(true)

        val fm = supportFragmentManager

        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page's fragment is resumed.
        // With the offscreen limit set to the page count (5), all five fragments stay created.
        pagerAdapter = MainPagerAdapter(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT)
        viewPager!!.offscreenPageLimit = pagerAdapter!!.count
        viewPager!!.adapter = pagerAdapter

        viewPager!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            // Keeps the tab styling in step with the page. Any position that is not one of the
            // first four indexes is styled as the account tab.
            override fun onPageSelected(position: Int) {

                if (position == CATALOG_INDEX) {
                    highlightMainNavButton(CATALOG_INDEX)
                } else if (position == REFER_INDEX) {
                    highlightMainNavButton(REFER_INDEX)
                } else if (position == ACTIVITY_INDEX) {
                    highlightMainNavButton(ACTIVITY_INDEX)
                    // When the feed page is selected by a signed-in user, the current fragment is
                    // cast to BTActivityFeedView and refreshed. Any exception, such as a failed
                    // cast, is caught and printed.
                    try {
                        if (btUser.isAuthUser()) {
                            (pagerAdapter!!.currentFragment as BTActivityFeedView?)!!.refreshView()
                        }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }

                } else if (position == WALLET_INDEX) {
                    highlightMainNavButton(WALLET_INDEX)
                } else {
                    highlightMainNavButton(ACCOUNT_INDEX)
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}

        })
    }

    /**
     * Activity results reach the current page's fragment only when BTAppGlobals says the single
     * sign-on flow was started from the profile. Other results are not forwarded.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val currentFragment = pagerAdapter!!.currentFragment
        var isSsoOn = false
        // The source is compared by identity with SSO_FROM_PROFILE.
        if (BTAppGlobals.getInstance().singleSignOnFrom === BTEventAction.SSO_FROM_PROFILE) {
            isSsoOn = true
        }
        if (currentFragment != null && isSsoOn) {
            currentFragment.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Asks the server for new gifts for the signed-in user. mainRefreshUser also calls this after
     * each successful refresh.
     */
    private fun checkForNewGifts() {
        mainViewDisposable.add(BTOrder()
                .getNewGifts(this@BTMainViewActivity, btUser.getId(), btUser.getAuthToken())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(object : DisposableSingleObserver<List<BTOrderData>>() {
                    override fun onSuccess(orders: List<BTOrderData>) {
                        // A new list is taken only when no gift sequence is running (newGiftIndex
                        // is 0). This keeps a refresh during the sequence from replacing the queue
                        // that is being shown.
                        if (orders.size > 0 && newGiftIndex == 0) {
                            newGifts = ArrayList(orders)
                            alertNewGift()
                        }
                    }

                    override fun onError(e: Throwable) {

                    }
                }))
    }

    /**
     * Advances the gift queue. If gifts remain, the next one is shown after one second and the
     * index is moved past it. Otherwise the queue and index are reset. With two gifts: index 0
     * shows gift 0, index 1 shows gift 1, index 2 resets.
     */
    internal fun alertNewGift() {
        try {
            if (newGiftIndex < newGifts.size) {
                val order = newGifts[newGiftIndex]
                newGiftIndex++
                Handler().postDelayed({ presentGiftReceivedView(order) }, 1000)
            } else {
                // After this reset newGifts is empty. The view button in presentGiftReceivedView
                // checks for that to tell when the last gift has been viewed.
                newGifts = ArrayList<BTOrderData>()
                newGiftIndex = 0
            }
        } catch (e: Exception) {
            e.printStackTrace()
            newGifts = ArrayList<BTOrderData>()
            newGiftIndex = 0
        }

    }

    /**
     * Shows a full-screen, non-cancellable dialog with confetti for one received gift or, when
     * perksCard is true, for the loyalty card. Its buttons carry the gift queue forward or go to
     * the card in the wallet.
     */
    private fun presentGiftReceivedView(order: BTOrderData, perksCard: Boolean = false) {
        val dialog = Dialog(this)
        // The no-title feature is requested before setContentView, as Android requires for window
        // features.
        dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(R.layout.bt_received_gift_view)
        // Not cancellable, so it can be closed only by its own close or view buttons, which keep
        // the gift sequence moving.
        dialog.setCancelable(false)

        val cardImageView = dialog.findViewById<ImageView>(R.id.giftImageView)
        val giftViewButton = dialog.findViewById<BTButton>(R.id.viewGiftButton)
        val closeBtn = dialog.findViewById<ImageButton>(R.id.closeButton)
        val brandLabel = dialog.findViewById<TextView>(R.id.brandNameLabel)
        val balanceLabel = dialog.findViewById<TextView>(R.id.cardBalanceLabel)
        val promoImageView = dialog.findViewById<ImageView>(R.id.promoImageView)

        promoImageView.visibility = View.INVISIBLE

        // The view button opens the wallet. For the loyalty card it goes straight to that card.
        // For gifts it first advances the queue, and only when that emptied the queue (the last
        // gift) does it go to the card with id newGiftCardId.
        giftViewButton.setOnClickEventListener(object : BTButton.OnClickEventListener {
            override fun onClick(v: View) {
                dialog.dismiss()
                selectWallet(true)
                if (perksCard) {
                    val walletEvent = BTWalletEvent(BTEventAction.WALLET_GO_TO_CARD)
                    walletEvent.giftData = order
                    EventBus.getDefault().post(walletEvent)

                    triggerJoinedPerksInAppMessage()
                } else {
                    alertNewGift()

                    // Size 0 here means alertNewGift just reset the queue, so this was the last
                    // gift. For earlier gifts the next dialog is already scheduled and no wallet
                    // event is posted.
                    if (newGifts.size == 0) {
                        val walletEvent = BTWalletEvent(BTEventAction.WALLET_GO_TO_CARD)
                        order.cardId = newGiftCardId!!
                        newGiftCardId = ""
                        walletEvent.giftData = order
                        EventBus.getDefault().post(walletEvent)
                    }
                }
            }
        })

        // Closing without viewing still moves the gift queue forward, or fires the perks in-app
        // message for the loyalty card.
        closeBtn.setOnClickListener {
            dialog.dismiss()

            if (perksCard) {
                triggerJoinedPerksInAppMessage()
            } else {
                alertNewGift()
            }
        }

        // Loads the gift's image_url, or brand_image_url when that is empty, with rounded 6 dp
        // corners. The memory cache is skipped and only source data is cached on disk.
        Glide.with(this)
                .asBitmap()
                .load(if (order.image_url.length > 0) order.image_url else order.brand_image_url)
                .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA).skipMemoryCache(true).priority(Priority.IMMEDIATE).placeholder(R.drawable.card_placeholder_shape_2).transform(RoundedCorners(BTUtils.dpToPx(this, 6))))
                .into(object : BitmapImageViewTarget(cardImageView) {
                    override fun setResource(resource: Bitmap?) {
                        cardImageView.setImageBitmap(resource)
                    }
                })

        brandLabel.text = order.brand_display_name

        // Set balance
        var balStr = ""
        // Chooses the balance text. Alternative text is used only when it exists and the amount is
        // exactly 0. A perks card shows points, e.g. 12500 becomes "12,500 points" with a
        // comma-grouping locale. Everything else is formatted with BTUtils.formatAmount.
        if (order.alternative_amount.length > 0 && order.amount == 0f) {
            balStr = order.alternative_amount
        } else {
            if (btUser.getHasPerksAccount() && perksCard) {
                balStr = String.format("%,d points", btUser.perksAccount!!.availablePoints)
            } else {
                balStr = BTUtils.formatAmount(order.amount)
            }
        }
        balanceLabel.text = balStr

        // The promo marker is shown for free promotional gifts and for distro cards.
        if (order.order_type_code == "free_promotional_gift" || order.isDistroCard) {
            promoImageView.visibility = View.VISIBLE
        } else {
            promoImageView.visibility = View.INVISIBLE
        }

        // The window size is set to full screen after show(), and confetti is added to the
        // dialog's root view.
        dialog.show()
        dialog.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        BTConfetti.showConfettiOnView(dialog.findViewById<View>(R.id.rootLayout) as ViewGroup, this@BTMainViewActivity)
    }

    /**
     * Updates the app icon badge and the wallet and activity tab badges.
     */
    private fun refreshCounterBadges(appBadgeCount: Int, walletBadgeCount: Int, activityBadgeCount: Int) {
        // Sends the launcher badge count, with any count of 0 or less sent as 0. Tab badges only
        // show or hide by count, and the activity badge also displays its number.
        if (appBadgeCount > 0) {
            setAppBadge(this, appBadgeCount)
        } else {
            setAppBadge(this, 0)
        }

        if (walletBadgeCount > 0) {
            walletBadge!!.visibility = View.VISIBLE
        } else {
            walletBadge!!.visibility = View.GONE
        }

        if (activityBadgeCount > 0) {
            activityBadge!!.visibility = View.VISIBLE
        } else {
            activityBadge!!.visibility = View.GONE
        }

        // Called with 0 too, so a hidden activity badge is left showing "0" for the next time it
        // becomes visible.
        activityBadge!!.setBadgeNumber(activityBadgeCount.toString())
    }

    /**
     * Sends a launcher badge broadcast carrying the count, package name and launcher class. It
     * sends nothing when no launcher class is found, and any exception while sending is caught and
     * printed.
     */
    private fun setAppBadge(context: Context, count: Int) {
        try {
            val className = getLauncherClassName(context) ?: return
            val intent = Intent("android.intent.action.BADGE_COUNT_UPDATE")
            intent.putExtra("badge_count", count)
            intent.putExtra("badge_count_package_name", context.packageName)
            intent.putExtra("badge_count_class_name", className)
            context.sendBroadcast(intent)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }


    /**
     * Removes the private feed count from the badges at once, e.g. app 7, feed 3, wallet 2 becomes
     * launcher 4, wallet shown, activity hidden. It then resets the count on the server and, on
     * success, refreshes the user to read real counts.
     */
    private fun resetActivityBadgeCount() {
        if (btUser.isAuthUser()) {
            refreshCounterBadges(btUser.appBadgeCount - btUser.privateFeedBadgeCount, btUser.walletBadgeCount, 0)

            mainViewDisposable.add(BTUser()
                    .resetActivityBadgeCount(this, btUser.getId(), btUser.getAuthToken())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribeWith(object : DisposableCompletableObserver() {
                        override fun onComplete() {
                            mainRefreshUser()
                        }

                        override fun onError(e: Throwable) {

                        }
                    }))
        }
    }

    /**
     * Same pattern for the wallet: the wallet count is subtracted from the app count and the
     * wallet badge is cleared locally. The activity badge keeps the private feed count.
     */
    private fun resetWalletBadgeCount() {
        if (btUser.isAuthUser()) {
            refreshCounterBadges(btUser.appBadgeCount - btUser.walletBadgeCount, 0, btUser.privateFeedBadgeCount)

            mainViewDisposable.add(BTUser()
                    .resetWalletBadgeCount(this, btUser.getId(), btUser.getAuthToken())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribeWith(object : DisposableCompletableObserver() {
                        override fun onComplete() {
                            mainRefreshUser()
                        }

                        override fun onError(e: Throwable) {

                        }
                    }))
        }
    }

    /**
     * Signed-in users see the account badge when any of four items need attention: a phone or
     * email to add or verify, a password to set, or plaidRelinkRequired. Guests never see it.
     */
    private fun refreshAccountBadge() {
        if (btUser.isAuthUser()) {
            if (btUser.needToAddOrVerifyPhone() || btUser.needToAddOrVerifyEmail() || btUser.needToSetPassword() || btUser.plaidRelinkRequired) {
                accountBadge!!.visibility = View.VISIBLE
            } else {
                accountBadge!!.visibility = View.GONE
            }
        } else {
            accountBadge!!.visibility = View.GONE
        }
    }

    /**
     * Fetches the user through BTBaseActivity.refreshUser. On success it updates the top bar, all
     * three badges and the shared bank accounts, checks for new gifts, and tells the catalog
     * banner and profile views to refresh. Errors change nothing.
     */
    private fun mainRefreshUser() {
        refreshUser(object : BTBaseActivity.RefreshUserCallback {
            override fun onSuccess(userData: BTUserData) {
                refreshTopBar()
                refreshCounterBadges(userData.appBadgeCount, userData.walletBadgeCount, userData.privateFeedBadgeCount)
                refreshAccountBadge()
                refreshSharedBankAccounts(false, null)
                checkForNewGifts()

                EventBus.getDefault().post(BTCatalogEvent(BTEventAction.CATALOG_REFRESH_BANNER))
                EventBus.getDefault().post(BTUserProfileEvent(BTEventAction.ACCOUNT_REFRESH_USER_VIEWS))
            }

            override fun onError(e: Throwable) {

            }
        })
    }

    /**
     * NPS checks run only for signed-in users. isDeepLink is passed through to BTNPSPrompt
     * unchanged.
     */
    private fun checkForNPS(isDeepLink: Boolean) {
        if (btUser.isAuthUser()) {
            npsPrompt!!.checkNps(isDeepLink)
        }
    }

    /**
     * Posted to run on a later main-loop pass. It shows the stage banner only while admin mode is
     * enabled, shows the current stage in upper case, and tells the authentication and phone
     * sign-up screens to show or hide their admin text views as well.
     */
    private fun setMainStageViews() {
        Handler().post {
            if (stageLayoutMain != null) {
                stageLayoutMain!!.visibility = if (btUser.isAdminEnabled()) View.VISIBLE else View.GONE
            }
            if (stageTextViewMain != null) {
                stageTextViewMain!!.text = btUser.getAppCurrentStage().toUpperCase(Locale.getDefault())
            }
            if (versionTextViewMain != null) {
                versionTextViewMain!!.text = "3.9.0-141"
            }
            EventBus.getDefault().post(BTAuthenticationEvent(BTEventAction.ADMIN_HIDE_SHOW_OPTION_TEXT_VIEWS))
            EventBus.getDefault().post(BTSignUpPhoneNumberEvent(BTEventAction.ADMIN_HIDE_SHOW_OPTION_TEXT_VIEWS))
        }
    }

    /**
     * The banner is hidden while the admin dialog is open. Turning admin off or closing the dialog
     * runs setMainStageViews to show the banner again according to the new admin state.
     */
    private fun showAdmin() {
        showAdminDialog(object : BTBaseActivity.AdminDialogCallback {
            override fun onClickAdminOffButton() {
                setMainStageViews()
            }

            override fun onClickCloseButton() {
                setMainStageViews()
            }

            override fun onDialogShown() {
                stageLayoutMain!!.visibility = View.GONE
            }

        })
    }

    /**
     * Contacts are synced only when allowed. On API 23 and later that needs READ_CONTACTS granted
     * at runtime, while older versions grant it at install, so syncing goes ahead directly.
     */
    private fun refreshContacts() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                friendsManager!!.syncContacts(this, null)
            }
        } else {
            friendsManager!!.syncContacts(this, null)
        }
    }

    /**
     * Implemented by each page so the activity can pass it the Back key.
     */
    interface BTBackKeyCommunicator {
        fun onBackKeyPressed()
    }

    /**
     * Builds the five pages by index and tracks the primary (visible) fragment.
     */
    inner class MainPagerAdapter(fm: FragmentManager, behavior: Int) : FragmentStatePagerAdapter(fm, behavior) {
        /**
         * Updated in setPrimaryItem to the fragment the pager currently treats as primary. It is
         * null until the first page is set.
         */
        var currentFragment: Fragment? = null

        override fun getItem(pos: Int): Fragment {
            return if (pos == CATALOG_INDEX) {
                BTCatalogView()
            } else if (pos == REFER_INDEX) {
                BTReferView()
            } else if (pos == ACTIVITY_INDEX) {
                BTActivityFeedView()
            } else if (pos == WALLET_INDEX) {
                BTWalletView()
            } else {
                // Any position that does not match the first four indexes gets the account page.
                BTUserProfileView()
            }
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            super.destroyItem(container, position, obj)
        }

        override fun getCount(): Int {
            return PAGE_COUNT
        }

        /**
         * The pager calls this as the primary page changes, so currentFragment always names the
         * fragment on screen.
         */
        override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
            if (currentFragment !== obj) {
                currentFragment = obj as Fragment
            }
            super.setPrimaryItem(container, position, obj)
        }

        /**
         * Returning POSITION_NONE makes the pager drop and rebuild every page whenever the adapter
         * reports a data change, instead of keeping the existing fragments.
         */
        override fun getItemPosition(`object`: Any): Int {
            return PagerAdapter.POSITION_NONE
        }
    }

    /**
     * A Completable that, on each subscription, converts avatarBitmap to a base64 string and
     * stores it in avatarImageData. If the bitmap is still null, the !! throws, the exception is
     * caught, and the error goes out through tryOnError.
     */
    internal val getAvatarImageData: Completable = Completable.create(object : CompletableOnSubscribe {
        override fun subscribe(subscriber: CompletableEmitter) {
            try {
                avatarImageData = BTUtils.getEncoded64ImageStringFromBitmap(avatarBitmap!!)!!
                subscriber.onComplete()
            } catch (t: Exception) {
                subscriber.tryOnError(t)
            }
        }
    })

    /**
     *
     * Present auto load of loyalty card
     */
    private fun presentLoyaltyCardView() {
        // Builds a gift record for the loyalty card from the perks account (id and image) and
        // BTCardsData.loyaltyCard (card id and name), and shows it in the gift dialog with
        // perksCard set. perksAccount must be non-null here.
        val data = BTOrderData()
        data.id = btUser.perksAccount!!.id
        data.image_url = btUser.perksAccount!!.imageUrl
        data.brand_image_url = data.image_url
        data.cardId = BTCardsData.loyaltyCard.id
        data.brand_display_name = BTCardsData.loyaltyCard.display_name

        presentGiftReceivedView(data, true)
    }

    /**
     * When the SDK holds a pending avatar image, it is loaded as a bitmap in the background into
     * avatarBitmap. getAvatarImageData needs that load to have finished.
     */
    private fun checkIfHasPendingAvatarImageToUpload() {
        if (ZenretixSDK.getInstance().pendingAvatarImageToUpload.length > 0) {
            Glide.with(this)
                    .asBitmap()
                    .load(ZenretixSDK.getInstance().pendingAvatarImageToUpload)
                    .apply(RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                            .skipMemoryCache(true)
                            .priority(Priority.IMMEDIATE))
                    .into(object : CustomTarget<Bitmap>() {
                        // The bitmap is only stored here. Nothing is uploaded from this callback.
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            avatarBitmap = resource
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {

                        }
                    })
        }
    }

    /**
     * Base64 avatar data written by getAvatarImageData. It stays an empty string until that
     * Completable succeeds.
     */
    internal var avatarImageData = ""

    /** User Prompts **/
    private fun handleUserPrompts() {
        // Three seconds after the main screen appears, this shows the perks card confetti dialog
        // when the user is flagged for it, and then the relink prompt when plaidRelinkRequired is
        // set.
        Handler().postDelayed({
            // Display perks card confetti
            if (btUser.getShowPerksCardConfetti()) {
                presentLoyaltyCardView()
            }

            // Present plaid relink required
            if (btUser.plaidRelinkRequired) {
                presentPlaidRelinkRequired()
            }
        }, 3000)
    }

    /**
     * Shows the loyalty card dialog once, if an event asked for it while the screen was not in
     * front. The flag is cleared before showing.
     */
    private fun checkAndPresentPendingDialogs() {
        if (presentLoyaltyCardDialog) {
            presentLoyaltyCardDialog = false

            presentLoyaltyCardView()
        }

    }

    /**
     * Triggers the joined perks in-app message after a delay
     */
    private fun triggerJoinedPerksInAppMessage() {
        // The flag is cleared on first use, so later closes of gift dialogs pass this check
        // without doing anything.
        if (triggerOneSignalJoinedPerksInAppMessage) {
            triggerOneSignalJoinedPerksInAppMessage = false
            Handler().postDelayed({ }, 3000)
        }
    }

    /**
     * If single sign-on data was saved before login, it is linked to the new account, and on
     * success the user is refreshed. The saved data is cleared as soon as the request starts, so
     * the link is tried once whether it succeeds or fails.
     */
    private fun handlePendingSocialAccountToLink() {
        if (BTAppGlobals.getInstance().getPendingSSORequestData() != null) {
            singleSignOnRequest.link(this@BTMainViewActivity,
                    BTAppGlobals.getInstance().getPendingSSORequestData()!!,
                    btUser.getId(),
                    btUser.getAuthToken(),
                    object : BTSingleSignOnRequest.LinkCallback {
                        override fun onSuccess(userData: BTUserData) {
                            this@BTMainViewActivity.refreshUser(object : BTBaseActivity.RefreshUserCallback {
                                override fun onSuccess(userData: BTUserData) {

                                }

                                override fun onError(e: Throwable) {

                                }
                            })
                        }

                        override fun onError(errorCode: Int?, errorMessage: String) {

                        }
                    })

            BTAppGlobals.getInstance().setPendingSSORequestData(null)
        }
    }

    /**
     * OK opens the add payment method screen with relink set to true. Cancel only closes the
     * alert.
     */
    private fun presentPlaidRelinkRequired() {
        BTAlert.showAlertOkCancel(this@BTMainViewActivity,
                getString(R.string.plaid_popup_relink_message),
                "",
                getString(R.string.plaid_popup_relink_confirm_button),
                getString(R.string.plaid_popup_relink_cancel_button),
                object : BTAlert.AlertOkCancelCallback {
                    override fun onOkButtonClick(dialog: MaterialDialog) {
                        dialog.dismiss()
                        val addPaymentMethodIntent = Intent(this@BTMainViewActivity, BTAddPaymentMethodActivity::class.java)
                        addPaymentMethodIntent.putExtra("relink", true)
                        startActivity(addPaymentMethodIntent)
                    }

                    override fun onCancelButtonClick(dialog: MaterialDialog) {
                        dialog.dismiss()
                    }
                })
    }

    /**
     * Greets the user by first name. Points appear only with a perks account, e.g. 1500 becomes
     * "1,500 pts" with a comma-grouping locale. Otherwise the points view becomes INVISIBLE, which
     * keeps its space in the layout.
     */
    private fun refreshTopBar() {
        val nameStr = "Hi " + btUser.firstName

        if (nameTextView != null) {
            nameTextView!!.text = nameStr
        }

        if (btUser.getHasPerksAccount()) {
            if (pointsTextView != null) {
                pointsTextView!!.visibility = View.VISIBLE
            }
            val pointsStr = String.format("%,d pts", btUser.perksAccount!!.availablePoints)
            if (pointsTextView != null) {
                pointsTextView!!.text = pointsStr
            }
        } else {
            if (pointsTextView != null) {
                pointsTextView!!.visibility = View.INVISIBLE
            }
            if (pointsTextView != null) {
                pointsTextView!!.text = ""
            }
        }
    }
}
