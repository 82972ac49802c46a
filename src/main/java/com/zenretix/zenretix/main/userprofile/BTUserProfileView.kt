/*
 * Drives the account tab of the main screen: signed-in users get a header, a scrollable menu of
 * account screens and perks/organization panels, and guests get sign-up, login and Facebook/Google
 * single sign-on buttons. onCreateView builds the views, configure wires them, and
 * populateUserViews switches between the signed-in and guest layouts by checking
 * btUser.isAuthUser. From then on, EventBus BTUserProfileEvent messages decide what to redraw. SSO
 * results come back through onActivityResult or Facebook events and then pass through signOn.
 * signOn posts the main-screen events on success or opens a follow-up activity on error. Logout
 * confirms with a dialog, fires a server call and clears shared banner data.
 */
package com.zenretix.zenretix.main.userprofile

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat

import com.afollestad.materialdialogs.MaterialDialog
import com.zenretix.zenretix.BTAppGlobals
import com.zenretix.zenretix.BTBaseFragment
import com.zenretix.zenretix.R
import com.zenretix.zenretix.authentication.BTSingleSignOnVerifyAccountActivity
import com.zenretix.zenretix.authentication.login.BTLoginActivity
import com.zenretix.zenretix.authentication.signup.BTSignUpPhoneNumberActivity
import com.zenretix.zenretix.btcomponents.BTButton
import com.zenretix.zenretix.btcomponents.BTUserAvatar
import com.zenretix.zenretix.events.BTCatalogEvent
import com.zenretix.zenretix.events.BTEventAction
import com.zenretix.zenretix.events.BTMainEvent
import com.zenretix.zenretix.events.BTReferEvent
import com.zenretix.zenretix.events.BTUserProfileEvent
import com.zenretix.zenretix.events.BTWalletEvent
import com.zenretix.zenretix.lib.BTActivityIndicator
import com.zenretix.zenretix.lib.BTAlert
import com.zenretix.zenretix.lib.BTTypefaceSpan
import com.zenretix.zenretix.lib.BTUtils
import com.zenretix.zenretix.lib.eventtracker.BTEventCategory
import com.zenretix.zenretix.lib.eventtracker.BTEventType
import com.zenretix.zenretix.lib.singlesignon.BTFacebookSingleSignOn
import com.zenretix.zenretix.lib.singlesignon.BTGoogleSingleSignOn
import com.zenretix.zenretix.lib.singlesignon.BTSingleSignOnRequest
import com.zenretix.zenretix.lib.singlesignon.BTSingleSignOnUser
import com.zenretix.zenretix.main.BTMainViewActivity
import com.zenretix.zenretix.main.userprofile.archivedgifts.BTArchivedGiftsActivity
import com.zenretix.zenretix.main.userprofile.bitmoperks.BTZenretixPerksActivity
import com.zenretix.zenretix.main.userprofile.embeddedweb.BTEmbeddedWebViewActivity
import com.zenretix.zenretix.main.userprofile.invitefriends.BTInviteFriendsActivity
import com.zenretix.zenretix.main.userprofile.myinformation.BTUserInformationActivity
import com.zenretix.zenretix.main.userprofile.notifications.BTPushNotificationsActivity
import com.zenretix.zenretix.main.userprofile.orderhistory.BTOrderHistoryActivity
import com.zenretix.zenretix.main.userprofile.organizations.BTOrganizationsActivity
import com.zenretix.zenretix.main.userprofile.paymentmethods.BTPaymentMethodsActivity
import com.zenretix.zenretix.main.userprofile.promocodes.BTPromoCodesActivity
import com.zenretix.zenretix.main.userprofile.referrals.BTReferralsActivity
import com.zenretix.zenretix.main.userprofile.socialaccounts.BTSocialAccountsActivity
import com.zenretix.sdk.ZenretixSDK
import com.zenretix.sdk.api.users.BTUser
import com.zenretix.sdk.api.users.BTUserData
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.material.appbar.AppBarLayout

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.observers.DisposableSingleObserver
import io.reactivex.rxjava3.schedulers.Schedulers

import java.io.Serializable
import java.util.Objects

import kotlin.math.abs

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject

/**
 * Also acts as the back-key receiver for BTMainViewActivity; onAttach registers it there.
 */
class BTUserProfileView : BTBaseFragment(), BTMainViewActivity.BTBackKeyCommunicator {

    private lateinit var accountMenuView: ConstraintLayout
    private lateinit var guestView: ConstraintLayout
    private lateinit var nameView: LinearLayout
    private lateinit var nameTextView: TextView
    private lateinit var usernameTextView: TextView
    private lateinit var accountAvatar: BTUserAvatar
    private lateinit var profileView: LinearLayout

    /**
     * Nullable rather than lateinit, so event handlers can check for it. configure and scrollToTop
     * still use !! and so rely on onCreateView having run.
     */
    private var listView: ListView? = null

    private lateinit var organizationButton: RelativeLayout
    private lateinit var zenretixPerksButton: RelativeLayout

    private lateinit var zenretixPerksMemberView: ConstraintLayout
    private lateinit var zenretixPerksJoinView: LinearLayout

    private lateinit var organizationImageView: ImageView
    private lateinit var organizationNameTextView: TextView
    private lateinit var zenretixPerksMemberTextView: TextView
    private lateinit var zenretixPerksJoinTextView: TextView

    private lateinit var organizationSelectedView: LinearLayout
    private lateinit var organizationSelectView: LinearLayout

    private lateinit var appBarLayout: AppBarLayout

    /**
     * Holds every menu row. The adapter reads it for drawing and the click listener indexes it by
     * the same position, so both see the same order.
     */
    private val profileMenuItems = ArrayList<BTProfileItem>()
    private var profileMenuItemsAdapter: ProfileMenuAdapter? = null

    private lateinit var signUpButton: BTButton
    private lateinit var facebookButton: BTButton
    private lateinit var googleButton: BTButton
    private lateinit var loginButton: TextView

    //Facebook SSO
    val facebookSingleSignOn = BTFacebookSingleSignOn()

    //Google SSO
    val googleSingleSignOn = BTGoogleSingleSignOn()

    // BTSingleSignOnRequest
    private val singleSignOnRequest = BTSingleSignOnRequest()

    /**
     * Subscription of the pending logout request, kept so onDestroy can dispose it if the fragment
     * dies first.
     */
    private var performLogout: Disposable? = null

    /**
     * Records which provider started the current SSO attempt. signOn reads it with !! to pick the
     * tracking event, and it is passed on to the verify and sign-up screens.
     */
    var isSSOFacebook: Boolean? = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registers only while no subscriber for BTUserProfileEvent exists yet, so a second
        // instance created while one is registered will not receive profile events.
        if (!EventBus.getDefault().hasSubscriberForEvent(BTUserProfileEvent::class.java))
            EventBus.getDefault().register(this)

        // The Facebook callback manager must exist before onActivityResult forwards results to it,
        // and the Google options must exist before the Google button calls login.
        facebookSingleSignOn.setCallbackManager()
        googleSingleSignOn.setGoogleSignInOptions(requireActivity())
    }

    /**
     * The cast makes attaching to any activity other than BTMainViewActivity throw
     * ClassCastException.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        (context as BTMainViewActivity).accountBackKeyCommunicator = this
    }

    /**
     * Delivered on the main thread, so the view updates below can touch widgets directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBTUserProfileEvent(event: BTUserProfileEvent) {

        // Every profile event first clears any shown failure message, whatever its action turns
        // out to be.
        removeFailedState()

        // Sign-in and guest changes both redraw the header and the menu, but only sign-in also
        // scrolls the list back to the top.
        if (event.eventAction == BTEventAction.ACCOUNT_AUTH_USER) {

            populateUserViews()
            refreshList()

            val lv = listView
            val lvAdapter = profileMenuItemsAdapter

            if (lv != null && lvAdapter != null)
                BTUtils.scrollListViewToTop(lv, lvAdapter)

        } else if (event.eventAction == BTEventAction.ACCOUNT_GUEST_USER) {

            populateUserViews()
            refreshList()

        } else if (event.eventAction == BTEventAction.ACCOUNT_REFRESH_PROFILE_PICTURE) {

            // A freshly picked photo is shown from its resized copy; if that copy is still null
            // nothing changes. With no new photo, the avatar reloads from the profile URL with the
            // default avatar as fallback.
            if (BTAppGlobals.instance.newProfileImage != null) {
                BTAppGlobals.instance.resizedNewProfileImage?.let {
                    accountAvatar.refreshProfileImageCache(it)
                }
            } else {
                accountAvatar.refreshProfileImageCache(btUser.profileImageURL, R.drawable.icon_avatar_dude_lg_white)
            }

        } else if (event.eventAction == BTEventAction.ACCOUNT_REFRESH_USER_VIEWS) {

            populateUserViews()
            refreshList()

        } else if (event.eventAction == BTEventAction.ACCOUNT_REFRESH_LISTVIEW) {

            refreshList()

        } else if (event.eventAction == BTEventAction.ACCOUNT_SCROLL_TO_TOP) {

            scrollToTop()
        }

        // Runs for every event after the branches above, so Facebook result actions are handled
        // here even though they match none of the branches.
        setGuestViewEvents(event)
    }

    /**
     * Redraws the visible rows from profileMenuItems. This is how red dots pick up new user flags
     * after a profile change.
     */
    private fun refreshList() {
        profileMenuItemsAdapter?.notifyDataSetChanged()
    }

    /**
     * Each widget is looked up before configure runs, because configure and populateUserViews use
     * these lateinit fields.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.bt_main_user_profile_view, container, false)
        accountMenuView = view.findViewById(R.id.accountMenuView)
        guestView = view.findViewById(R.id.guestView)
        nameView = view.findViewById(R.id.nameView)
        nameTextView = view.findViewById(R.id.nameTextView)
        usernameTextView = view.findViewById(R.id.usernameTextView)
        accountAvatar = view.findViewById(R.id.accountAvatar)
        // Default avatar, shown until populateUserViews loads the user's own image.
        accountAvatar.setImageResource(R.drawable.icon_avatar_dude_lg_white)
        profileView = view.findViewById(R.id.profileView)
        listView = view.findViewById(R.id.listView)
        organizationButton = view.findViewById(R.id.organizationButton)
        zenretixPerksButton = view.findViewById(R.id.zenretixPerksButton)
        organizationImageView = view.findViewById(R.id.organizationImageView)
        organizationNameTextView = view.findViewById(R.id.organizationNameTextView)
        zenretixPerksMemberTextView = view.findViewById(R.id.zenretixPerksMemberTextView)
        zenretixPerksJoinTextView = view.findViewById(R.id.zenretixPerksJoinTextView)
        organizationSelectedView = view.findViewById(R.id.organizationSelectedView)
        organizationSelectView = view.findViewById(R.id.organizationSelectView)
        zenretixPerksMemberView = view.findViewById(R.id.zenretixPerksMemberView)
        zenretixPerksJoinView = view.findViewById(R.id.zenretixPerksJoinView)
        configure(view)
        return view

    }

    /**
     * Order matters here. The menu items are built before the adapter is created, and
     * populateUserViews runs last because it needs the guest views from initGuestViews.
     */
    private fun configure(view: View) {

        setBannerView(view)

        // Nested scrolling lets the list's scrolling collapse the app bar above it.
        listView!!.let {
            ViewCompat.setNestedScrollingEnabled(it, true)
        }

        // Maximum upward shift in pixels of the profile header at full collapse: 35 on the
        // smallest supported screens, 55 on xhdpi, otherwise 70.
        val metrics = resources.displayMetrics
        val density = if (BTUtils.hasSmallestScreenSupported(requireActivity()))
            35f
        else if (metrics.densityDpi == DisplayMetrics.DENSITY_XHIGH)
            55f
        else
            70f

        appBarLayout = view.findViewById(R.id.appBarLayout)
        // Shrinks and lifts the profile header as the app bar collapses
        appBarLayout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {

            override fun onOffsetChanged(appBarLayout: AppBarLayout, i: Int) {
                // The offset i runs from 0 (expanded) to -totalScrollRange (collapsed), so
                // percentage goes from 0 to 1. Example: range 200, i = -100 gives 0.5.
                val percentage = abs(i / appBarLayout.totalScrollRange.toFloat())
                // With 0.5 the header scales to 0.85; at full collapse it reaches 0.7.
                profileView.scaleX = 1 - 0.3f * percentage
                profileView.scaleY = 1 - 0.3f * percentage
                // With density 70 and percentage 0.5 this gives 1 - 35 = -34 pixels, moving the
                // header up.
                profileView.translationY = 1 - density * percentage
            }

        })

        // Cleared first so a second onCreateView on the same fragment does not append a duplicate
        // set of 14 rows.
        profileMenuItems.clear()
        profileMenuItems.add(BTProfileItem(R.string.title_profile, false))
        profileMenuItems.add(BTProfileItem(R.string.title_social_accounts, false))
        profileMenuItems.add(BTProfileItem(R.string.title_payment_methods, false))
        profileMenuItems.add(BTProfileItem(R.string.title_order_history, false))
        profileMenuItems.add(BTProfileItem(R.string.title_invite_friends, false))
        profileMenuItems.add(BTProfileItem(R.string.title_referrals, false))
        profileMenuItems.add(BTProfileItem(R.string.title_promo_codes, false))
        profileMenuItems.add(BTProfileItem(R.string.title_archived_gifts, false))
        profileMenuItems.add(BTProfileItem(R.string.title_push_notifications, false))
        // An entry with a null title and true flag is a separator row: it draws only a gap and
        // ignores taps.
        profileMenuItems.add(BTProfileItem(null, true))
        profileMenuItems.add(BTProfileItem(R.string.title_faqs, false))
        profileMenuItems.add(BTProfileItem(R.string.title_terms, false))
        profileMenuItems.add(BTProfileItem(null, true))
        profileMenuItems.add(BTProfileItem(R.string.title_logout, false))

        // Tapping the avatar or the name opens the same user-information screen as the Profile
        // row.
        accountAvatar.setOnClickListener {
            goToUserInformationActivity()
        }

        nameView.setOnClickListener {
            goToUserInformationActivity()
        }

        organizationButton.setOnClickListener {
            val organizationsIntent = Intent(activity, BTOrganizationsActivity::class.java)
            activity?.startActivity(organizationsIntent)
        }

        zenretixPerksButton.setOnClickListener {
            val zenretixPerksIntent = Intent(activity, BTZenretixPerksActivity::class.java)
            activity?.startActivity(zenretixPerksIntent)
        }

        // The adapter reads profileMenuItems from the enclosing fragment, so it needs no list of
        // its own.
        profileMenuItemsAdapter = ProfileMenuAdapter(requireActivity() as AppCompatActivity)

        listView!!.let {
            it.adapter = profileMenuItemsAdapter

            // position indexes profileMenuItems directly, which holds because the adapter shows
            // that list in order with no headers.
            it.onItemClickListener = AdapterView.OnItemClickListener { _, v, position, _ ->

                val viewTag = profileMenuItems[position]

                // Separator rows ignore taps; isSeparator is never null for the items built above.
                if (!viewTag.isSeparator!!) {

                    // Dispatches on the string resource id rather than the position, so reordering
                    // rows does not change what each one opens.
                    when(viewTag.titleResource) {

                        R.string.title_profile -> {

                            goToUserInformationActivity()
                        }

                        R.string.title_social_accounts -> {

                            val socialAccountsIntent = Intent(activity, BTSocialAccountsActivity::class.java)
                            activity?.startActivity(socialAccountsIntent)
                        }

                        R.string.title_payment_methods -> {

                            val paymentMethodsIntent = Intent(activity, BTPaymentMethodsActivity::class.java)
                            activity?.startActivity(paymentMethodsIntent)
                        }

                        R.string.title_order_history -> {

                            BTAppGlobals.instance.trackEvent(BTEventCategory.Account.name, BTEventType.Account_Order_History_Tapped.name)

                            val orderHistoryIntent = Intent(activity, BTOrderHistoryActivity::class.java)
                            activity?.startActivity(orderHistoryIntent)
                        }

                        R.string.title_invite_friends -> {

                            val intent = Intent(activity, BTInviteFriendsActivity::class.java)
                            activity?.startActivity(intent)
                        }

                        R.string.title_referrals -> {

                            val intent = Intent(activity, BTReferralsActivity::class.java)
                            activity?.startActivity(intent)
                        }

                        R.string.title_promo_codes -> {

                            val promoCodesIntent = Intent(activity, BTPromoCodesActivity::class.java)
                            activity?.startActivity(promoCodesIntent)
                        }

                        R.string.title_archived_gifts -> {

                            val intent  = Intent(activity, BTArchivedGiftsActivity::class.java)
                            activity?.startActivity(intent)
                        }

                        R.string.title_push_notifications -> {

                            val intent  = Intent(activity, BTPushNotificationsActivity::class.java)
                            activity?.startActivity(intent)
                        }

                        R.string.title_faqs -> {

                            val webViewIntent = Intent(activity, BTEmbeddedWebViewActivity::class.java)
                            // Both web rows reuse one embedded web screen, passing a header title
                            // and a URL taken from its companion values.
                            webViewIntent.putExtra("headerTitle", getString(R.string.title_faqs))
                            webViewIntent.putExtra("url", BTEmbeddedWebViewActivity.faqsUrl)
                            activity?.startActivity(webViewIntent)
                        }

                        R.string.title_terms -> {

                            val webViewIntent = Intent(activity, BTEmbeddedWebViewActivity::class.java)
                            webViewIntent.putExtra("headerTitle", getString(R.string.title_terms))
                            webViewIntent.putExtra("url", BTEmbeddedWebViewActivity.termsUrl)
                            activity?.startActivity(webViewIntent)
                        }

                        // Logout does not sign out right away; it first asks for confirmation.
                        R.string.title_logout -> {

                            logoutUser()
                        }
                    }
                }
            }
        }

        val joinZenretixPerks = getString(R.string.profile_join_bitmoperks_and_earn_more)
        val sbJoin = SpannableStringBuilder(joinZenretixPerks)

        // Each span starts at indexOf of a marker word in the resource string and covers a fixed
        // length. The string must therefore contain every marker; a missing one gives -1 and
        // setSpan throws.
        sbJoin.setSpan(BTTypefaceSpan(BTUtils.fontSFProRegular(requireActivity())), joinZenretixPerks.indexOf("Join "), joinZenretixPerks.indexOf("Join ") + 5, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        sbJoin.setSpan(BTTypefaceSpan(BTUtils.fontRoundLight(requireActivity())), joinZenretixPerks.indexOf("zenretix"), joinZenretixPerks.indexOf("zenretix") + 5, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        sbJoin.setSpan(BTTypefaceSpan(BTUtils.fontRoundMediumItalic(requireActivity())), joinZenretixPerks.indexOf("perks"), joinZenretixPerks.indexOf("perks") + 5, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        sbJoin.setSpan(BTTypefaceSpan(BTUtils.fontSFProRegular(requireActivity())), joinZenretixPerks.indexOf(" and earn more"), joinZenretixPerks.indexOf(" and earn more") + 14, Spannable.SPAN_INCLUSIVE_INCLUSIVE)

        // The member text gets the same treatment with its own marker words.
        val memberZenretixPerks = getString(R.string.profile_bitmoperks_member)
        val sbMember = SpannableStringBuilder(memberZenretixPerks)

        // Same rule as above: the member string must contain "zenretix", "perks" and " Member", and
        // the lengths 5, 5 and 7 match them.
        sbMember.setSpan(BTTypefaceSpan(BTUtils.fontRoundLight(requireActivity())), memberZenretixPerks.indexOf("zenretix"), memberZenretixPerks.indexOf("zenretix") + 5, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        sbMember.setSpan(BTTypefaceSpan(BTUtils.fontRoundMediumItalic(requireActivity())), memberZenretixPerks.indexOf("perks"), memberZenretixPerks.indexOf("perks") + 5, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        sbMember.setSpan(BTTypefaceSpan(BTUtils.fontSFProRegular(requireActivity())), memberZenretixPerks.indexOf(" Member"), memberZenretixPerks.indexOf(" Member") + 7, Spannable.SPAN_INCLUSIVE_INCLUSIVE)

        // Both styled texts are set once here; populateUserViews only toggles which of the two
        // panels is visible.
        zenretixPerksJoinTextView.text = sbJoin
        zenretixPerksMemberTextView.text = sbMember

        // The guest buttons must be bound before populateUserViews, though that method itself only
        // toggles guestView as a whole.
        initGuestViews(view)
        populateUserViews()
    }

    private fun goToUserInformationActivity() {
        val userInfoIntent = Intent(activity, BTUserInformationActivity::class.java)
        activity?.startActivity(userInfoIntent)
    }

    /**
     * Shows either the signed-in layout or the guest layout. In the guest branch every
     * signed-in-only widget is reset, so a later guest view leaves no stale name, image or
     * organization.
     */
    private fun populateUserViews() {

        if (btUser.isAuthUser) {

            accountMenuView.visibility = View.VISIBLE
            guestView.visibility = View.GONE

            // Built from the current btUser fields each time, so a refresh event is enough to pick
            // up edits.
            nameTextView.text = "${btUser.firstName} ${btUser.lastName}"
            usernameTextView.text = "@${btUser.userName}"
            accountAvatar.setImageUrl(btUser.profileImageURL, R.drawable.icon_avatar_dude_lg_white)

            organizationButton.visibility = View.VISIBLE
            zenretixPerksButton.visibility = View.VISIBLE

            val selectedOrganization = btUser.selectedOrganization

            // With an organization selected, its image and name are shown and the "select" prompt
            // hidden. Otherwise the image and text are cleared and the prompt shown. INVISIBLE
            // keeps both panels' space reserved.
            selectedOrganization?.let {

                Glide.with(requireActivity())
                        .load(it.organizationImageUrl)
                        .apply(
                                RequestOptions()
                                        .priority(Priority.IMMEDIATE)
                                        .placeholder(R.drawable.card_placeholder_shape)
                        )
                        .into(organizationImageView)

                organizationNameTextView.text = "You are supporting ${it.organizationName}"

                organizationSelectedView.visibility = View.VISIBLE
                organizationSelectView.visibility = View.INVISIBLE

            } ?: run {

                // The old image is cleared so a previously selected organization does not stay
                // visible after it is removed.
                organizationImageView.setImageDrawable(null)

                organizationNameTextView.text = ""

                organizationSelectedView.visibility = View.INVISIBLE
                organizationSelectView.visibility = View.VISIBLE
            }

            // Perks membership is decided only by a non-empty zenretixPerksBankAccountId.
            if (btUser.zenretixPerksBankAccountId.isNotEmpty()) {

                zenretixPerksMemberView.visibility = View.VISIBLE
                zenretixPerksJoinView.visibility = View.INVISIBLE

            } else {

                zenretixPerksMemberView.visibility = View.INVISIBLE
                zenretixPerksJoinView.visibility = View.VISIBLE
            }

        } else {

            // Guest state: GONE removes the signed-in widgets from layout entirely, unlike the
            // INVISIBLE used between the two signed-in states.
            accountMenuView.visibility = View.GONE
            guestView.visibility = View.VISIBLE

            nameTextView.text = ""
            usernameTextView.text = ""
            accountAvatar.setImageResource(R.drawable.icon_avatar_dude_lg_white)

            organizationButton.visibility = View.GONE
            zenretixPerksButton.visibility = View.GONE

            organizationImageView.setImageDrawable(null)
            organizationNameTextView.text = ""

            organizationSelectedView.visibility = View.GONE
            organizationSelectView.visibility = View.GONE

            zenretixPerksMemberView.visibility = View.GONE
            zenretixPerksJoinView.visibility = View.GONE
        }
    }

    /**
     * Unregisters, then disposes the logout call and any pending SSO request so their callbacks do
     * not reach a destroyed fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().hasSubscriberForEvent(BTUserProfileEvent::class.java))
            EventBus.getDefault().unregister(this)

        // disposeObserver receives a possibly null Disposable here when no logout has been
        // started.
        disposeObserver(performLogout)
        disposeObserver(singleSignOnRequest.getSingleSignOnDisposable())
    }

    /**
     * Runs on each return to this tab: it clears any failure message and records a screen view
     * with the current login state.
     */
    override fun onResume() {
        super.onResume()

        removeFailedState()

        // JSONObject.put declares JSONException, so the tracking call sits in a try; a failure is
        // only printed.
        try {
            BTAppGlobals.instance.trackEvent(
                    "Account",
                    "Screen_Account_Displayed",
                    JSONObject().put("Is_Logged_In", btUser.isAuthUser)
            )

        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Back is delegated to the main activity through its static handler with message 1. If the
     * handler is null nothing happens. Only if sending throws is the app task moved to the
     * background.
     */
    override fun onBackKeyPressed() {
        try {
            BTMainViewActivity.handler?.sendEmptyMessage(1)

        } catch (exception: Exception) {
            exception.printStackTrace()
            requireActivity().moveTaskToBack(false)
        }
    }

    /**
     * Fetches the dialog strings first, then shows an OK/Cancel alert; all the logout work happens
     * in the OK callback.
     */
    private fun logoutUser() {

        val logout = getString(R.string.log_out_question)
        val ok = getString(R.string.ok)
        val cancel = getString(R.string.cancel)

        // The alert's message is an empty string, so only the question title is shown.
        BTAlert.showAlertOkCancel(requireActivity(), logout, "", ok, cancel, object : BTAlert.AlertOkCancelCallback {
            override fun onOkButtonClick(dialog: MaterialDialog) {

                dialog.dismiss()

                // The request runs on the io scheduler and reports on the main thread. Its result
                // only controls tracker unregistering; the local logout below does not wait for
                // it.
                performLogout = BTUser().logoutUser(activity!!, btUser.id, btUser.authToken)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribeWith(object : DisposableSingleObserver<String>() {
                            override fun onSuccess(s: String) {
                                BTAppGlobals.instance.appEventTracker?.unregisterUserWithTrackers()
                            }

                            // Errors are swallowed, so the local logout still goes ahead when the
                            // server call fails.
                            override fun onError(e: Throwable) {}
                        })

                // Notifies the other tabs right away: show authentication, empty the wallet, reset
                // the refer scroll and select the first catalog banner.
                EventBus.getDefault().post(BTMainEvent(BTEventAction.MAIN_SHOW_AUTHENTICATION_VIEW))
                EventBus.getDefault().post(BTWalletEvent(BTEventAction.WALLET_CLEAR_CARDS))
                EventBus.getDefault().post(BTReferEvent(BTEventAction.REFER_SCROLL_TO_TOP))
                EventBus.getDefault().post(BTCatalogEvent(BTEventAction.CATALOG_SELECT_FIRST_BANNER))

                // Replaces the SDK's shared banner lists with empty ones, so the following catalog
                // refresh has no banners left from the previous user.
                ZenretixSDK.getInstance().sharedCatalogBanners = ArrayList()
                ZenretixSDK.getInstance().sharedPerksBanners = ArrayList()
                ZenretixSDK.getInstance().sharedReferralBanner = ArrayList()
                ZenretixSDK.getInstance().sharedEarnScreenBanner = ArrayList()

                EventBus.getDefault().post(BTCatalogEvent(BTEventAction.CATALOG_REFRESH_BANNER))

                // MAIN_LOGOUT is posted 500 ms later, after the events above have been handled.
                // Handler() binds to the looper of the current thread, here the main thread.
                val handler = Handler()
                handler.postDelayed({ EventBus.getDefault().post(BTMainEvent(BTEventAction.MAIN_LOGOUT)) }, 500)

                // Tracked as soon as the user confirms, before the server reply arrives.
                BTAppGlobals.instance.trackEvent("Account", "Account_Logged_Out")
            }

            override fun onCancelButtonClick(dialog: MaterialDialog) {

                dialog.dismiss()
            }
        })
    }

    /**
     * Handles only the Facebook outcomes; every other action falls through with no effect.
     */
    private fun setGuestViewEvents(event: BTUserProfileEvent) {

        if (event.eventAction == BTEventAction.ACCOUNT_FACEBOOK_SUCCESS) {

            // On success the request data collected by the Facebook helper goes through the same
            // signOn path that Google uses.
            signOn(facebookSingleSignOn.getSingleSingOnRequestData())

        } else if (event.eventAction == BTEventAction.ACCOUNT_FACEBOOK_CANCEL) {


        } else if (event.eventAction == BTEventAction.ACCOUNT_FACEBOOK_EXCEPTION) {

            // A Facebook error shows a fixed support message through the base fragment's failed
            // state.
            setFailedState("We're having trouble processing your request. Please contact support@helpdesk.example if you continue to have this issue.")
        }
    }

    /**
     * Binds the guest widgets; called once from configure.
     */
    private fun initGuestViews(view: View) {

        signUpButton = view.findViewById(R.id.signUpButton)
        facebookButton = view.findViewById(R.id.facebookButton)
        googleButton = view.findViewById(R.id.googleButton)
        loginButton = view.findViewById(R.id.loginButton)

        // Sign up uses a larger medium font, while both SSO buttons use the regular face at 17.
        signUpButton.setFontFaceMedium()
        signUpButton.setButtonTextSize(18)
        facebookButton.setFontFaceRegular()
        facebookButton.setButtonTextSize(17)
        googleButton.setFontFaceRegular()
        googleButton.setButtonTextSize(17)

        // With no activity the login text is set to null and shows empty; otherwise only "Log in"
        // is highlighted within the sentence.
        val spannableString: Spannable?

        if (activity != null)
            spannableString = BTUtils.highlightPartOfString(activity!!, "Already have an account? Log in", "Log in")
        else
            spannableString = null

        loginButton.text = spannableString
        setGuestViewButtonClickListeners()
    }

    /**
     * Every guest button clears an old failure message before acting.
     */
    private fun setGuestViewButtonClickListeners() {

        // Opens phone-number sign-up with a slide-up animation, then sends message 6 to the main
        // handler one second later.
        signUpButton.setOnClickEventListener(object : BTButton.OnClickEventListener {
            override fun onClick(v: View) {

                removeFailedState()

                if (activity != null) {

                    val intent = Intent(activity, BTSignUpPhoneNumberActivity::class.java)
                    activity!!.startActivity(intent)
                    activity!!.overridePendingTransition(R.anim.slide_up, R.anim.hold)

                    // Handler() binds to the main looper here because click callbacks run on the
                    // main thread. A missing handler is skipped by ?. and exceptions are only
                    // printed.
                    Handler().postDelayed({

                        try {

                            BTMainViewActivity.handler?.sendEmptyMessage(6)

                        } catch (e: Exception) {

                            e.printStackTrace()
                        }

                    }, 1000)
                }
            }
        })

        // Marks the attempt as Facebook and records where SSO started, then shows the spinner
        // while the Facebook login runs.
        facebookButton.setOnClickEventListener(object : BTButton.OnClickEventListener {
            override fun onClick(v: View) {

                // Must be set before signOn runs, because the success tracking and the follow-up
                // screens read it.
                isSSOFacebook = true
                val lightStatusBar = true

                BTAppGlobals.instance.trackEvent("Home", "Home_Facebook_Tapped")
                BTAppGlobals.instance.setSingleSignOnFrom(BTEventAction.SSO_FROM_PROFILE)

                removeFailedState()
                // The Facebook callback's onSuccess only hides the spinner; the sign-on itself
                // continues when ACCOUNT_FACEBOOK_SUCCESS reaches setGuestViewEvents.
                showActivityIndicator(false, lightStatusBar)

                facebookSingleSignOn.login(activity as AppCompatActivity, object : BTFacebookSingleSignOn.FacebookLoginCallBack {
                    override fun onSuccess() {
                        hideActivityIndicator()
                    }
                })
            }
        })

        // Google follows the same pattern, but its result returns through onActivityResult.
        googleButton.setOnClickEventListener(object : BTButton.OnClickEventListener {
            override fun onClick(v: View) {

                isSSOFacebook = false
                val darkenBackground = false

                BTAppGlobals.instance.trackEvent("Home", "Home_Google_Tapped")
                BTAppGlobals.instance.setSingleSignOnFrom(BTEventAction.SSO_FROM_PROFILE)

                removeFailedState()
                showActivityIndicator(darkenBackground, true)

                // Request code 1 is the value that onActivityResult checks for the Google result.
                googleSingleSignOn.login(activity as AppCompatActivity, 1, object : BTGoogleSingleSignOn.GoogleLoginCallBack {
                    override fun onSuccess() {
                        hideActivityIndicator()
                    }
                })
            }
        })

        // Opens the login screen with the same animation and delayed main-handler message 6 as
        // sign up.
        loginButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {

                removeFailedState()

                if (activity != null) {

                    val intent = Intent(activity, BTLoginActivity::class.java)
                    requireActivity().startActivity(intent)
                    requireActivity().overridePendingTransition(R.anim.slide_up, R.anim.hold)

                    Handler().postDelayed({

                        try {

                            BTMainViewActivity.handler?.sendEmptyMessage(6)

                        } catch (e: Exception) {

                            e.printStackTrace()
                        }

                    }, 1000)

                }
            }
        })
    }

    /**
     * Routes the activity result to both SSO helpers, whichever started it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // Only request code 1, the one passed to googleSingleSignOn.login, is read as a Google
        // sign-in result.
        if (requestCode == 1) {

            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            googleSingleSignOn.handleGoogleSignInResult(task, object : BTGoogleSingleSignOn.GoogleSignInResultCallback {
                override fun onSuccess() {

                    signOn(googleSingleSignOn.getSingleSingOnRequestData())
                }

                override fun onError(cancelled: Boolean?, errorMessage: String) {

                    // A cancelled Google sign-in shows nothing; other errors show their message.
                    // cancelled is assumed non-null here.
                    if (!cancelled!!)
                        setFailedState(errorMessage)
                }
            })
        }

        // Every result, including Google's, is also passed to the Facebook callback manager, which
        // handles only its own request codes.
        facebookSingleSignOn.callbackManager.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Shared final step for both providers: it sends the provider's request data and either
     * completes login or routes the user by error code.
     */
    private fun signOn(requestData: JSONObject) {

        removeFailedState()

        // The spinner is shown again because the server request follows the provider's own login
        // step.
        showActivityIndicator(false, true)

        singleSignOnRequest.signOn(requireActivity(), requestData, object : BTSingleSignOnRequest.SingleSignOnCallback {

            // Tracks a provider-specific success, and waits for the spinner's success animation to
            // end before MAIN_LOGIN is posted.
            override fun onSuccess(btUserData: BTUserData) {

                if (isSSOFacebook!!)
                    BTAppGlobals.instance.trackEvent("Home", "Home_Facebook_SSO_Successful")
                else
                    BTAppGlobals.instance.trackEvent("Home", "Home_Google_SSO_Successful")

                hideActivityIndicator(true, object : BTActivityIndicator.SpinnerAnimationCallback {
                    override fun onAnimationComplete() {

                        EventBus.getDefault().post(BTMainEvent(BTEventAction.MAIN_LOGIN))
                    }
                })
            }

            // Error code 8045 opens the verify-account screen and 8047 opens phone sign-up. Both
            // get the message, the request JSON as a string and the provider flag. Any other code
            // shows the error after the spinner closes.
            override fun onError(errorCode: Int?, errorMessage: String, ssoUser: BTSingleSignOnUser?) {

                if (errorCode != null && errorCode == 8045) {

                            hideActivityIndicator()

                            val verifyAccountIntent = Intent(activity, BTSingleSignOnVerifyAccountActivity::class.java)
                            verifyAccountIntent.putExtra("message", errorMessage)
                            verifyAccountIntent.putExtra("requestData", requestData.toString())
                            // Cast to Serializable? so the nullable Boolean selects the
                            // Serializable overload of putExtra.
                            verifyAccountIntent.putExtra("isSSOFacebook", isSSOFacebook as Serializable?)
                            Objects.requireNonNull(activity)!!.startActivity(verifyAccountIntent)

                        } else if (errorCode != null && errorCode == 8047) {

                            hideActivityIndicator()

                            // With no SSO user the greeting reads "Hi " followed by an empty name.
                            val firstName = if (ssoUser != null) ssoUser.first_name else ""
                            val signUpIntent = Intent(activity, BTSignUpPhoneNumberActivity::class.java)
                            signUpIntent.putExtra("message", "Hi $firstName\n\nLet's verify your phone number.")
                            signUpIntent.putExtra("requestData", requestData.toString())
                            signUpIntent.putExtra("isSSOFacebook", isSSOFacebook as Serializable?)
                            Objects.requireNonNull(activity)!!.startActivity(signUpIntent)

                        } else {

                            // The failure message appears only after the spinner animation ends,
                            // so it is not covered by the spinner.
                            hideActivityIndicator(false, object : BTActivityIndicator.SpinnerAnimationCallback {
                                override fun onAnimationComplete() {

                                    setFailedState(errorMessage)
                                }
                            })
                        }
                    }
        })
    }

    /**
     * Expands the header and scrolls the list to the first row. If called before the views exist,
     * the lateinit or !! access throws and is caught and printed here.
     */
    private fun scrollToTop() {
        try {

            appBarLayout.setExpanded(true)
            listView!!.smoothScrollToPosition(0)

        } catch (e: Exception) {

            e.printStackTrace()
        }
    }

    /**
     * Inner class, so it reads the fragment's profileMenuItems and btUser; a notifyDataSetChanged
     * is enough to reflect changes to either.
     */
    inner class ProfileMenuAdapter(activity: AppCompatActivity) : BaseAdapter() {
        /**
         * The inflater comes from the activity passed in and is kept for every row.
         */
        private val inflater: LayoutInflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        override fun getCount(): Int {
            return profileMenuItems.size
        }

        override fun getItem(position: Int): Any {
            return profileMenuItems[position]
        }

        /**
         * Every row returns id 0; clicks are resolved by position, not by id.
         */
        override fun getItemId(position: Int): Long {
            return 0
        }

        /**
         * Reuses convertView and its ViewHolder when given one, so every widget state must be set
         * again on each call.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

            val view: View
            val holder: ViewHolder

            // A new row is inflated and its holder stored in the tag, which the else branch reads
            // back on reuse.
            if (convertView == null) {
                view = inflater.inflate(R.layout.bt_main_user_profile_list_item, parent, false)
                holder = ViewHolder()
                holder.itemRootLayout = view.findViewById(R.id.itemRootLayout)
                holder.viewSeparator = view.findViewById(R.id.viewSeparator)
                holder.dotRedView = view.findViewById(R.id.redDotView)
                holder.itemLayout = view.findViewById(R.id.itemLayout)
                holder.item = view.findViewById(R.id.item)
                holder.dividerTop = view.findViewById(R.id.dividerTop)
                holder.dividerBottom = view.findViewById(R.id.dividerBottom)
                view.tag = holder

            } else {

                view = convertView
                holder = view.tag as ViewHolder
            }

            val viewTag = profileMenuItems[position]

            // Separator rows hide all item widgets, including the red dot, and use a transparent
            // background, so only the gap shows.
            if (viewTag.isSeparator!!) {

                holder.apply {
                    itemRootLayout.setBackgroundResource(android.R.color.transparent)
                    viewSeparator.visibility = View.VISIBLE
                    itemLayout.visibility = View.GONE
                    item.visibility = View.GONE
                    dividerTop.visibility = View.GONE
                    dividerBottom.visibility = View.GONE
                    dotRedView.visibility = View.GONE
                }

            } else {

                holder.apply {
                    itemRootLayout.setBackgroundResource(R.drawable.default_list_view_selector)
                    viewSeparator.visibility = View.GONE
                    itemLayout.visibility = View.VISIBLE
                    item.visibility = View.VISIBLE

                    // FAQs and Logout each follow a separator, so they also get a top divider; all
                    // other rows show only the bottom divider.
                    when(viewTag.titleResource) {
                        R.string.title_faqs, R.string.title_logout -> {

                            dividerTop.visibility = View.VISIBLE
                            dividerBottom.visibility = View.VISIBLE
                        }

                        else -> {
                            dividerTop.visibility = View.GONE
                            dividerBottom.visibility = View.VISIBLE
                        }
                    }

                    // Matched against the resolved title strings. A row whose title equals neither
                    // string hides its dot.
                    when(viewTag.title) {

                        getString(R.string.title_profile) -> {

                            // The Profile dot appears while any of phone, email, password or zip
                            // code still needs attention.
                            if (btUser.needToAddOrVerifyPhone() || btUser.needToAddOrVerifyEmail() || btUser.needToSetPassword() || btUser.needToAddZipCode()) {
                                dotRedView.visibility = View.VISIBLE
                            } else {
                                dotRedView.visibility = View.INVISIBLE
                            }
                        }

                        getString(R.string.title_payment_methods) -> {

                            // The Payment Methods dot follows the user's plaidRelinkRequired flag.
                            if (btUser.plaidRelinkRequired) {
                                dotRedView.visibility = View.VISIBLE
                            } else {
                                dotRedView.visibility = View.INVISIBLE
                            }
                        }

                        else -> {

                            dotRedView.visibility = View.INVISIBLE
                        }
                    }
                }
            }

            // Set for separators too; their title is null, which shows as empty text.
            holder.item.text = viewTag.title

            return view
        }

        /**
         * Caches one row's views so recycled rows skip the findViewById lookups.
         */
        inner class ViewHolder {
            lateinit var itemRootLayout: LinearLayout
            lateinit var viewSeparator: View
            lateinit var dotRedView: View
            lateinit var itemLayout: LinearLayout
            lateinit var item: TextView
            lateinit var dividerTop: View
            lateinit var dividerBottom: View
        }
    }

    /**
     * Inner class so it can call the fragment's getString. The title is resolved once here, so
     * items must be created while the fragment is attached.
     */
    inner class BTProfileItem(menuTitle: Int?, separator: Boolean?) {

        var title: String? = null
        val titleResource = menuTitle
        val isSeparator: Boolean?

        init {
            if (menuTitle != null)
                // A null menuTitle leaves both title and titleResource null, as in separator rows.
                this.title = getString(menuTitle)
            isSeparator = separator
        }
    }
}
