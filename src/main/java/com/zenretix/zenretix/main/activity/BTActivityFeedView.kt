/*
 * Shows a three-tab activity feed (public, friends, private) in a pager and loads the list for the
 * selected tab through the SDK, handing the result to whichever page is current. It also turns
 * banner taps, received on the EventBus, into screen launches, a catalog search or promo-code
 * flows. Tab taps, onResume and some banner or redeem outcomes all go through refreshView, which
 * picks the tab index, and then refreshFeeds, which cancels the SDK's queued requests, may show a
 * spinner and subscribes on the io scheduler with results observed on the main thread. The promo
 * chain runs generateUniquePromoCode, then validatePromoCode, then either redeemPromoCode or
 * handleError8046 followed by fetchCurrentTheme. Every subscription goes into one
 * CompositeDisposable that onDestroy disposes.
 */
package com.zenretix.zenretix.main.activity

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.provider.Browser
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.FragmentStatePagerAdapter

import com.android.volley.RequestQueue
import com.zenretix.zenretix.BTAppGlobals
import com.zenretix.zenretix.BTBaseFragment
import com.zenretix.zenretix.R
import com.zenretix.zenretix.events.BTActivityFeedEvent
import com.zenretix.zenretix.events.BTCatalogEvent
import com.zenretix.zenretix.events.BTEventAction
import com.zenretix.zenretix.events.BTMainEvent
import com.zenretix.zenretix.events.BTWalletEvent
import com.zenretix.zenretix.lib.BTActivityIndicator
import com.zenretix.zenretix.lib.BTSwipeToRefreshLayout
import com.zenretix.zenretix.lib.BTViewPager
import com.zenretix.zenretix.lib.catalog.BTCatalogManager
import com.zenretix.zenretix.lib.eventtracker.BTEventCategory
import com.zenretix.zenretix.lib.eventtracker.BTEventType
import com.zenretix.zenretix.main.BTMainViewActivity
import com.zenretix.zenretix.main.catalog.BTCatalogBrandDetailsActivity
import com.zenretix.zenretix.main.catalog.BTCatalogCategoriesActivity
import com.zenretix.zenretix.main.userprofile.bitmoperks.BTZenretixPerksActivity
import com.zenretix.zenretix.main.userprofile.invitefriends.BTInviteFriendsActivity
import com.zenretix.zenretix.main.userprofile.myinformation.BTAddContactMethodActivity
import com.zenretix.zenretix.main.userprofile.myinformation.BTContactMethodsActivity
import com.zenretix.zenretix.main.userprofile.myinformation.BTEditBirthdayActivity
import com.zenretix.zenretix.main.userprofile.myinformation.BTUserInformationActivity
import com.zenretix.zenretix.main.userprofile.myinformation.BTVerifyContactMethodActivity
import com.zenretix.zenretix.main.userprofile.organizations.BTOrganizationsActivity
import com.zenretix.zenretix.main.userprofile.paymentmethods.BTPaymentMethodsActivity
import com.zenretix.zenretix.main.userprofile.promocodes.BTPromoCodesActivity
import com.zenretix.zenretix.main.userprofile.promocodes.BTPromoSelectBrandActivity
import com.zenretix.zenretix.main.userprofile.promocodes.BTPromoSingleBrandActivity
import com.zenretix.zenretix.main.userprofile.referrals.BTReferralsActivity
import com.zenretix.sdk.ZenretixSDK
import com.zenretix.sdk.api.catalog.brands.BTBrand
import com.zenretix.sdk.api.catalog.brands.BTBrandData
import com.zenretix.sdk.api.feeds.BTFeeds
import com.zenretix.sdk.api.feeds.BTFeedsData
import com.zenretix.sdk.api.orders.BTValidatePromoData
import com.zenretix.sdk.api.promotions.BTPromotion
import com.zenretix.sdk.api.themes.BTTheme
import com.zenretix.sdk.api.users.BTContactMethodType
import com.zenretix.sdk.api.users.BTUser
import com.zenretix.sdk.api.users.banner.BTCatalogBanner
import com.zenretix.sdk.lib.BTException
import com.google.android.material.tabs.TabLayout

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.observers.DisposableCompletableObserver
import io.reactivex.rxjava3.observers.DisposableSingleObserver
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.Locale

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject

/**
 * Acts as the main activity's back-key communicator; onAttach registers it there, so the host
 * activity calls onBackKeyPressed on it.
 */
class BTActivityFeedView : BTBaseFragment(), BTMainViewActivity.BTBackKeyCommunicator {
    private lateinit var fragmentView : View
    /**
     * Assigned only in initViewPager; the many !! uses below require onCreateView to have run
     * before any refresh, event or resume.
     */
    var viewPager : BTViewPager? = null
    private var tabLayout : TabLayout? = null
    /**
     * Mirrors the pager position; refreshFeedFromFragment reloads this tab and refreshFragment
     * passes it to the page's setAdapter.
     */
    private var currentTabIndex = 0
    private var viewPagerAdapter : BTActivityFeedPagerAdapter? = null
    /**
     * Holds every feed, promo and theme subscription so onDestroy can drop them all in one call.
     */
    private val activityFeedDisposable = CompositeDisposable()

    override fun onCreate(savedInstanceState : Bundle?) {
        super.onCreate(savedInstanceState)

        // The guard checks for any subscriber to BTActivityFeedEvent, not for this instance, so
        // while another registered object exists this fragment is not registered and receives no
        // feed events.
        if (!EventBus.getDefault().hasSubscriberForEvent(BTActivityFeedEvent::class.java)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        (context as BTMainViewActivity).feedBackKeyCommunicator = this
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBTActivityFeedPage(activityFeedEvent: BTActivityFeedEvent) {
        // Scroll-to-top casts the adapter's current fragment to BTActivityFeedPage, so it needs
        // the adapter built in initViewPager and a page currently shown.
        if (activityFeedEvent.eventAction == BTEventAction.ACTIVITY_FEED_PAGE_SCROLL_TO_TOP) {
            (viewPagerAdapter!!.currentFragment as BTActivityFeedPage).scrollToTop()
        } else if (activityFeedEvent.eventAction == BTEventAction.ACTIVITY_FEED_BANNER_TAP) {
            performBannerAction(activityFeedEvent)
        }
    }

    override fun onCreateView(inflater : LayoutInflater, container: ViewGroup?, savedInstanceState : Bundle?) : View? {
        // Keeps the soft keyboard hidden whenever this feed's view is created.
        requireActivity().window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        fragmentView = inflater.inflate(R.layout.bt_main_activity_feed_view, container, false)
        // initView reads fragmentView, so the inflate must come first.
        initView()
        return fragmentView
    }

    override fun onResume() {
        super.onResume()
        // refreshView() without fromTab resets the tab on every resume: private for signed-in
        // users, public for guests, then tracks a display event for whichever tab ends up
        // selected.
        refreshView()
        when (tabLayout!!.selectedTabPosition) {
            BTActivityFeedPagerAdapter.GLOBAL_FEED_INDEX -> {
                try {
                    // Only the public-feed event carries a property, Is_Logged_In; a JSONException
                    // from building it is printed and the event is skipped.
                    BTAppGlobals.getInstance().trackEvent("Feed", "Screen_Feed_PublicFeed_Displayed", JSONObject().put("Is_Logged_In", btUser.isAuthUser))
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            BTActivityFeedPagerAdapter.FRIENDS_FEED_INDEX -> {
                BTAppGlobals.getInstance().trackEvent("Feed", "Screen_Feed_MyFriendsFeed_Displayed")
            }
            BTActivityFeedPagerAdapter.PRIVATE_FEED_INDEX -> {
                BTAppGlobals.getInstance().trackEvent("Feed", "Screen_Feed_MyFeed_Displayed")
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Mirrors the guarded registration in onCreate.
        if (EventBus.getDefault().hasSubscriberForEvent(BTActivityFeedEvent::class.java)) {
            EventBus.getDefault().unregister(this)
        }

        // Disposing here stops pending feed and promo callbacks from touching views or starting
        // activities after destruction.
        disposeCompositeObserver(activityFeedDisposable)
    }

    /**
     * If the main activity's handler is null the safe call sends nothing; only an exception from
     * sending falls through to moving the task to the back.
     */
    override fun onBackKeyPressed() {
        try {
            // Let the main activity handle the back key
            BTMainViewActivity.handler?.sendEmptyMessage(1)
        } catch (exception: Exception) {
            exception.printStackTrace()
            requireActivity().moveTaskToBack(false)
        }
    }

    /**
     * Order matters: initViewPager reads tabLayout's tab count and hooks the pager to it, so the
     * tabs must be built first.
     */
    internal fun initView() {
        setBannerView(fragmentView)
        initTabLayout()
        initViewPager()
        hideSpinnerView()
    }

    /**
     * With fromTab true the index chosen by the tab listener is kept; otherwise signed-in users
     * jump to the private tab. Guests always land on the public tab with the tab strip hidden.
     */
    fun refreshView(fromTab : Boolean = false) {
        if (btUser.isAuthUser) {
            // Tab-driven refresh: currentTabIndex was already set in onTabSelected, so only the
            // feed reload and strip visibility are needed.
            if (fromTab) {
                refreshFeeds(currentTabIndex, null, true)
                tabLayout!!.visibility = View.VISIBLE
            } else {
                currentTabIndex = BTActivityFeedPagerAdapter.PRIVATE_FEED_INDEX
                viewPager!!.currentItem = currentTabIndex
                refreshFeeds(currentTabIndex, null, true)
                tabLayout!!.visibility = View.VISIBLE
            }

        } else {
            currentTabIndex = BTActivityFeedPagerAdapter.GLOBAL_FEED_INDEX
            viewPager!!.currentItem = currentTabIndex
            refreshFeeds(currentTabIndex, null, true)
            tabLayout!!.visibility = View.GONE
        }
    }

    private fun initViewPager() {
        viewPager = fragmentView.findViewById(R.id.viewPager)
        // With the three tabs added in initTabLayout the limit is 3, so every page stays alive
        // from any position.
        viewPager!!.offscreenPageLimit = tabLayout!!.tabCount
        // Only the visible page is resumed. The page count comes from the tab count, so tabs and
        // pages stay in step.
        viewPagerAdapter = BTActivityFeedPagerAdapter(childFragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, tabLayout!!.tabCount)
        viewPager!!.adapter = viewPagerAdapter
        // Pager swipes update the selected tab; together with the tab listener the two stay in
        // sync both ways.
        viewPager!!.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabLayout))
    }

    private fun initTabLayout() {
        tabLayout = fragmentView.findViewById(R.id.tabs)
        // Tab order (public, friends, private) must match the adapter's index constants, since tab
        // positions are used directly as feed indices.
        tabLayout!!.addTab(tabLayout!!.newTab().setText(getString(R.string.public_title)))
        tabLayout!!.addTab(tabLayout!!.newTab().setText(getString(R.string.friends)))
        tabLayout!!.addTab(tabLayout!!.newTab().setText(getString(R.string.private_title)))
        tabLayout!!.tabGravity = TabLayout.GRAVITY_FILL
        // Selecting a tab moves the pager and reloads that tab's feed. Reselecting the current tab
        // does nothing, so it gives no refresh.
        tabLayout!!.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                currentTabIndex = tab.position
                viewPager!!.currentItem = currentTabIndex
                // Passing true keeps the newly selected currentTabIndex instead of resetting it to
                // a default tab.
                refreshView(true)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })
        // Runs after the tabs exist, because it walks the tab views already created.
        changeTabsFont()
    }

    private fun changeTabsFont() {
        // Walks TabLayout's view tree: child 0 holds one view per tab, and every TextView inside a
        // tab view gets the custom font.
        val vg = tabLayout!!.getChildAt(0) as ViewGroup
        val tabsCount = vg.childCount
        for (j in 0 until tabsCount) {
            val vgTab = vg.getChildAt(j) as ViewGroup
            val tabChildsCount = vgTab.childCount
            for (i in 0 until tabChildsCount) {
                val tabViewChild = vgTab.getChildAt(i)
                if (tabViewChild is TextView) {
                    // The typeface is loaded from assets again for each TextView found, with one
                    // load per tab label.
                    val btCustomFont = Typeface.createFromAsset(requireActivity().assets, "fonts/SF-Pro-Text-Medium.otf")
                    tabViewChild.typeface = btCustomFont
                }
            }
        }
    }

    /**
     * Swipe is disabled while the blocking spinner is up so the user cannot change page mid-load.
     */
    private fun showSpinnerView() {
        val rootView = fragmentView.findViewById<View>(R.id.rootLayout) as ViewGroup
        showNonBlockingActivityIndicator(rootView)
        viewPager!!.disableSwipe(true)
    }

    private fun hideSpinnerView() {
        hideNonBlockingActivityIndicator()
        viewPager!!.disableSwipe(false)
    }

    private fun hideAnyLoadingView(swipeToRefreshLayout : BTSwipeToRefreshLayout?) {
        swipeToRefreshLayout?.isRefreshing = false
        hideSpinnerView()
        // Hiding the spinner re-enabled swipe, so a guest on the public tab has it disabled again.
        if (viewPager!!.currentItem == BTActivityFeedPagerAdapter.GLOBAL_FEED_INDEX && !btUser.isAuthUser) {
            viewPager!!.disableSwipe(true)
        }
    }

    /**
     * The list goes to whatever page is current when the response arrives, with currentTabIndex as
     * its tab.
     */
    private fun refreshFragment(feeds : ArrayList<BTFeedsData>) {
        (viewPagerAdapter!!.currentFragment as BTActivityFeedPage).setAdapter(feeds, this, currentTabIndex)
    }

    /**
     * Pull-to-refresh path used by a page: no spinner, and the given layout's refreshing state is
     * cleared when the request ends.
     */
    internal fun refreshFeedFromFragment(swipeToRefreshLayout : BTSwipeToRefreshLayout?) {
        refreshFeeds(currentTabIndex, swipeToRefreshLayout, false)
    }

    private fun refreshFeeds(position : Int, swipeToRefreshLayout : BTSwipeToRefreshLayout?, withSpinnerView : Boolean) {
        // The filter accepts every request, so all pending requests in the SDK's shared Volley
        // queue are cancelled, not just earlier feed loads; a null queue cancels nothing.
        ZenretixSDK.getInstance().requestQueue?.cancelAll(RequestQueue.RequestFilter { true})
        // A swipe layout already shows its own indicator, so the spinner appears only for a
        // requested refresh with no swipe layout.
        if (withSpinnerView && swipeToRefreshLayout == null) {
            showSpinnerView()
        }

        // The public feed needs only the auth token; the friends and private feeds also send the
        // user id.
        if (position == BTActivityFeedPagerAdapter.GLOBAL_FEED_INDEX) {
            activityFeedDisposable.add(BTFeeds().getPublicActivity(requireActivity(), btUser.authToken)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribeWith(object : DisposableSingleObserver<ArrayList<BTFeedsData>>() {
                        override fun onSuccess(response: ArrayList<BTFeedsData>) {
                            hideAnyLoadingView(swipeToRefreshLayout)
                            refreshFragment(response)
                        }

                        // Loading views are cleared before the failure is shown; a BTException
                        // supplies its own localized message, and any other error gets the fixed
                        // text.
                        override fun onError(e: Throwable) {
                            hideAnyLoadingView(swipeToRefreshLayout)
                            setFailedState((if (e is BTException) e.localizedMessage else "We're having trouble processing your request. Please contact support@help.example if you continue to have this issue."))
                        }
                    }))
        } else if (position == BTActivityFeedPagerAdapter.FRIENDS_FEED_INDEX) {
            activityFeedDisposable.add(BTFeeds().getFriendActivity(requireActivity(), btUser.id, btUser.authToken)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribeWith(object : DisposableSingleObserver<ArrayList<BTFeedsData>>() {
                        override fun onSuccess(response: ArrayList<BTFeedsData>) {
                            hideAnyLoadingView(swipeToRefreshLayout)
                            refreshFragment(response)
                        }

                        override fun onError(e: Throwable) {
                            hideAnyLoadingView(swipeToRefreshLayout)
                            setFailedState((if (e is BTException) e.localizedMessage else "We're having trouble processing your request. Please contact support@help.example if you continue to have this issue."))
                        }
                    }))
        } else if (position == BTActivityFeedPagerAdapter.PRIVATE_FEED_INDEX) {
            activityFeedDisposable.add(BTFeeds().getPrivateActivity(requireActivity(), btUser.id, btUser.authToken)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribeWith(object : DisposableSingleObserver<ArrayList<BTFeedsData>>() {
                        override fun onSuccess(response: ArrayList<BTFeedsData>) {
                            hideAnyLoadingView(swipeToRefreshLayout)
                            refreshFragment(response)
                        }

                        override fun onError(e: Throwable) {
                            hideAnyLoadingView(swipeToRefreshLayout)
                            setFailedState((if (e is BTException) e.localizedMessage else "We're having trouble processing your request. Please contact support@help.example if you continue to have this issue."))
                        }
                    }))
        }
    }

    /**
     * The destination string is compared with each Destination's toString in turn, and the first
     * match wins. An unrecognised destination does nothing.
     */
    private fun performBannerAction(activityFeedEvent: BTActivityFeedEvent) {
        if (activityFeedEvent.destination == BTCatalogBanner.Destination.Organizations.toString()) {
            val intent = Intent(activity, BTOrganizationsActivity::class.java)
            requireActivity().startActivity(intent)
        } else if (activityFeedEvent.destination == BTCatalogBanner.Destination.ZenretixPerks.toString()) {
            val intent = Intent(activity, BTZenretixPerksActivity::class.java)
            requireActivity().startActivity(intent)
        } else if (activityFeedEvent.destination == BTCatalogBanner.Destination.Referrals.toString()) {
            val intent = Intent(activity, BTReferralsActivity::class.java)
            requireActivity().startActivity(intent)
        } else if (activityFeedEvent.destination == BTCatalogBanner.Destination.Profile.toString()) {
            val intent = Intent(activity, BTUserInformationActivity::class.java)
            requireActivity().startActivity(intent)
        } else if (activityFeedEvent.destination == BTCatalogBanner.Destination.Birthday.toString()) {
            val intent = Intent(activity, BTEditBirthdayActivity::class.java)
            requireActivity().startActivity(intent)
        } else if (activityFeedEvent.destination == BTCatalogBanner.Destination.Wallet.toString()) {
            selectWalletTab()
        } else if (activityFeedEvent.destination == BTCatalogBanner.Destination.PromoCode.toString()) {
            // generateUniqueCode == 1 takes priority over backgroundPromotionRedemption == 1; with
            // neither, the promo codes screen opens with the token filled in.
            if (activityFeedEvent.generateUniqueCode == 1) {
                generateUniquePromoCode(activityFeedEvent)
            } else if (activityFeedEvent.backgroundPromotionRedemption == 1) {
                validatePromoCode(activityFeedEvent.destinationToken)
            } else {
                val intent = Intent(activity, BTPromoCodesActivity::class.java)
                intent.putExtra("promoCode", activityFeedEvent.destinationToken)
                requireActivity().startActivity(intent)
            }
        } else if (activityFeedEvent.destination == BTCatalogBanner.Destination.Catalog.toString()) {
            // In catalog mode the unique code is generated with no UI, and the catalog search
            // below is posted at once without waiting for it.
            if (activityFeedEvent.generateUniqueCode == 1) {
                generateUniquePromoCode(activityFeedEvent, true)
            }

            if (BTMainViewActivity.handler != null) {
                BTMainViewActivity.handler?.sendEmptyMessage(1)
            }

            // The banner's destinationToken becomes the search keyword for the catalog.
            val eventCatalog = BTCatalogEvent(BTEventAction.CATALOG_SEARCH_WITH_KEYWORD)
            eventCatalog.keyword = activityFeedEvent.destinationToken
            EventBus.getDefault().post(eventCatalog)
        } else if (activityFeedEvent.destination == BTCatalogBanner.Destination.AccountInviteFriends.toString()) {
            val intent = Intent(activity, BTInviteFriendsActivity::class.java)
            requireActivity().startActivity(intent)
        } else if (activityFeedEvent.destination == BTCatalogBanner.Destination.AccountPaymentMethods.toString()) {
            // Message 4 goes to the main activity's handler before the payment methods screen
            // starts.
            BTMainViewActivity.handler?.sendEmptyMessage(4)
            val intent = Intent(activity, BTPaymentMethodsActivity::class.java)
            requireActivity().startActivity(intent)
        } else if (activityFeedEvent.destination == BTCatalogBanner.Destination.ExternalLink.toString()) {
            try {
                // Tries Chrome first by pinning the package; EXTRA_APPLICATION_ID tags the view
                // request with this app's package name.
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(activityFeedEvent.destinationToken))
                intent.putExtra(Browser.EXTRA_APPLICATION_ID, requireActivity().packageName)
                intent.setPackage("com.android.chrome")
                requireActivity().startActivity(intent)
            } catch (ex: ActivityNotFoundException) {
                // Chrome browser presumably not installed, so allow user to choose instead
                try {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(activityFeedEvent.destinationToken))
                    intent.putExtra(Browser.EXTRA_APPLICATION_ID, requireActivity().packageName)
                    requireActivity().startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    // If no app at all can open the URI, the failure is only printed.
                    e.printStackTrace()
                }
            }
        } else if (activityFeedEvent.destination == BTCatalogBanner.Destination.AccountProfilePhoneNumbers.toString()) {
            // Opens user information, then stacks a second screen: add a phone number when there
            // is none, verify when there is exactly one unverified, otherwise the contact methods
            // list.
            BTMainViewActivity.handler?.sendEmptyMessage(4)
            val intent = Intent(activity, BTUserInformationActivity::class.java)
            requireActivity().startActivity(intent)

            if (btUser.contactMethodPhoneNumbers.size == 0) {
                val contactMethodIntent = Intent(activity, BTAddContactMethodActivity::class.java)
                contactMethodIntent.putExtra("contactMethodType", BTContactMethodType.PhoneNumber)
                requireActivity().startActivity(contactMethodIntent)
            } else if (btUser.contactMethodPhoneNumbers.size == 1 && btUser.contactMethodPhoneNumbers[0].is_verified == false) {
                val contactMethodIntent = Intent(activity, BTVerifyContactMethodActivity::class.java)
                contactMethodIntent.putExtra("contactMethodType", BTContactMethodType.PhoneNumber)
                contactMethodIntent.putExtra("contactMethodValue", btUser.contactMethodPhoneNumbers[0].value)
                requireActivity().startActivity(contactMethodIntent)
            } else {
                val contactMethodIntent = Intent(activity, BTContactMethodsActivity::class.java)
                contactMethodIntent.putExtra("contactMethodType", BTContactMethodType.PhoneNumber)
                requireActivity().startActivity(contactMethodIntent)
            }
        } else if (activityFeedEvent.destination == BTCatalogBanner.Destination.PrivateActivityFeed.toString()) {
            // refreshView() without fromTab switches signed-in users to the private tab and
            // reloads it; guests stay on the public tab.
            refreshView()
        } else if (activityFeedEvent.destination == BTCatalogBanner.Destination.LinkedAccounts.toString()) {
            val intent = Intent(activity, BTPaymentMethodsActivity::class.java)
            requireActivity().startActivity(intent)
        } else if (activityFeedEvent.destination == BTCatalogBanner.Destination.Brand.toString()) {
            // Looks up the brand by the token; if none is found, the tap does nothing.
            val brand = BTBrand.getBrandById(activityFeedEvent.destinationToken)
            if (brand != null) {
                val intent = Intent(activity, BTCatalogBrandDetailsActivity::class.java)
                intent.putExtra("brand", brand)
                requireActivity().startActivity(intent)
            }
        } else if (activityFeedEvent.destination == BTCatalogBanner.Destination.Category.toString()) {
            // selectedIndex is the position in sharedCategories and counts every category,
            // matching or not. Only the first category whose lower-cased id contains the
            // lower-cased token starts its activity.
            var selectedIndex = 0
            for (category in ZenretixSDK.getInstance().sharedCategories) {
                // Example: with ids Food and Travel and token TRAV, index 0 fails and index 1
                // matches, so selectedIndex 1 is sent; if nothing matches, no activity starts.
                if (category.id.toLowerCase(Locale.getDefault()).contains(activityFeedEvent.destinationToken.toLowerCase(Locale.getDefault()))) {
                    val intent = Intent(activity, BTCatalogCategoriesActivity::class.java)
                    intent.putExtra("selectedIndex", selectedIndex)
                    intent.putExtra("allCategories", true)
                    requireActivity().startActivity(intent)
                    break
                }
                selectedIndex += 1
            }
        }
    }

    /**
     * catalog true runs silently: no indicator, and the code is stored rather than shown, with
     * errors ignored.
     */
    private fun generateUniquePromoCode(activityFeedEvent: BTActivityFeedEvent, catalog : Boolean = false) {
        if (!catalog) {
            showActivityIndicator(false, true)
        }
        activityFeedDisposable.add(BTUser().generateUniquePromoCode(requireActivity(), activityFeedEvent.promotionId, btUser.id, btUser.authToken)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(object : DisposableSingleObserver<String>() {
                    // Outside catalog mode the generated code is either validated and redeemed at
                    // once or opened on the promo codes screen.
                    override fun onSuccess(promoCode: String) {
                        if (!catalog) {
                            hideActivityIndicator()
                            if (activityFeedEvent.backgroundPromotionRedemption == 1) {
                                validatePromoCode(promoCode)
                            } else {
                                val intent = Intent(activity, BTPromoCodesActivity::class.java)
                                intent.putExtra("promoCode", promoCode)
                                requireActivity().startActivity(intent)
                            }
                        } else {
                            // Catalog mode only stores the code in app globals for later use; no
                            // screen is opened.
                            BTAppGlobals.getInstance().setBannerUniquePromoCode(promoCode)
                        }
                    }

                    override fun onError(e: Throwable) {
                        // Catalog-mode failures are dropped with no message.
                        if (!catalog) {
                            hideActivityIndicator()
                            setFailedState((if (e is BTException) e.localizedMessage else "We're having trouble processing your request. Please contact support@help.example if you continue to have this issue."))
                        }
                    }
                }))
    }

    /**
     * Shows the indicator and validates the code. A null errorCode means valid and leads to
     * redemption; each listed code and the fallback hide the indicator and then act in the
     * animation callback.
     */
    private fun validatePromoCode(promoCode : String) {
        showActivityIndicator(false, true)

        activityFeedDisposable.add(BTPromotion().validate(requireActivity(), btUser.id, promoCode, null, null, btUser.authToken)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(object : DisposableSingleObserver<BTValidatePromoData>() {
                    override fun onSuccess(btValidatePromoData: BTValidatePromoData) {
                        val errorMessage = btValidatePromoData.errorMessage
                        val errorCode : Int? = btValidatePromoData.errorCode

                        if (errorCode == null) {
                            // The indicator stays up here because redeemPromoCode hides it in both
                            // outcomes. The valid event is tracked before redemption finishes.
                            redeemPromoCode(promoCode)
                            BTAppGlobals.getInstance().trackEvent(BTEventCategory.Account_Promo.name, BTEventType.Account_Promo_Code_Valid.name)
                        } else if (errorCode == 8030) {
                            // The failure message waits for the hide animation's completion
                            // callback instead of showing over the spinner.
                            hideActivityIndicator(false, object : BTActivityIndicator.SpinnerAnimationCallback {
                                override fun onAnimationComplete() {
                                    setFailedState(errorMessage)
                                }
                            })
                            BTAppGlobals.getInstance().trackEvent(BTEventCategory.Account_Promo.name, BTEventType.Account_Promo_Code_Invalid.name)
                        } else if (errorCode == 8035) {
                            hideActivityIndicator(false, object : BTActivityIndicator.SpinnerAnimationCallback {
                                override fun onAnimationComplete() {
                                    // For this code and 8027 the fixed text is shown instead of
                                    // the server's errorMessage, and no invalid event is tracked.
                                    setFailedState("We're having trouble processing your request. Please contact support@help.example if you continue to have this issue.")
                                }
                            })
                        } else if (errorCode == 8027) {
                            hideActivityIndicator(false, object : BTActivityIndicator.SpinnerAnimationCallback {
                                override fun onAnimationComplete() {
                                    setFailedState("We're having trouble processing your request. Please contact support@help.example if you continue to have this issue.")
                                }
                            })
                        } else if (errorCode == 8046) {
                            hideActivityIndicator(true, object : BTActivityIndicator.SpinnerAnimationCallback {
                                override fun onAnimationComplete() {
                                    // The validation data is stored on the shared purchase cart
                                    // first because handleError8046 reads promoCodeRules back from
                                    // there.
                                    ZenretixSDK.getInstance().purchaseCartObject.promoCodeRules = btValidatePromoData
                                    handleError8046(promoCode)
                                }
                            })
                        } else {
                            // Any other error code shows the server's message and tracks the code
                            // as invalid.
                            hideActivityIndicator(false, object : BTActivityIndicator.SpinnerAnimationCallback {
                                override fun onAnimationComplete() {
                                    setFailedState(errorMessage)
                                }
                            })
                            BTAppGlobals.getInstance().trackEvent(BTEventCategory.Account_Promo.name, BTEventType.Account_Promo_Code_Invalid.name)
                        }
                    }

                    override fun onError(e: Throwable) {
                        // Transport or parsing failures use the same message rule as the feed
                        // errors.
                        val errorMessage = (if (e is BTException) e.localizedMessage else "We're having trouble processing your request. Please contact support@help.example if you continue to have this issue.")
                        hideActivityIndicator(false, object : BTActivityIndicator.SpinnerAnimationCallback {
                            override fun onAnimationComplete() {
                                setFailedState(errorMessage)
                            }
                        })
                    }
                }))
    }

    private fun redeemPromoCode(promoCode : String) {
        // Redeems with null for the two optional arguments and an empty string for the fifth,
        // mirroring validatePromoCode's call.
        activityFeedDisposable.add(BTPromotion().redeem(requireActivity(), btUser.id, promoCode, null, null, "", btUser.authToken)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(object : DisposableSingleObserver<BTValidatePromoData>() {
                    override fun onSuccess(btValidatePromoData: BTValidatePromoData) {
                        // After the success animation ends, the user and wallet are refreshed
                        // through the EventBus and the feed reloads on its default tab.
                        hideActivityIndicator(true, object : BTActivityIndicator.SpinnerAnimationCallback {
                            override fun onAnimationComplete() {
                                EventBus.getDefault().post(BTMainEvent(BTEventAction.MAIN_REFRESH_USER))
                                val eventWallet = BTWalletEvent(BTEventAction.WALLET_REFRESH_CARDS)
                                // Set before posting so the wallet reloads its cards without its
                                // own indicator.
                                eventWallet.refreshCardsWithActivityIndicator = false
                                EventBus.getDefault().post(eventWallet)
                                refreshView()
                            }
                        })
                    }

                    override fun onError(e: Throwable) {
                        val errorMessage = (if (e is BTException) e.localizedMessage else "We're having trouble processing your request. Please contact support@help.example if you continue to have this issue.")
                        hideActivityIndicator(false, object : BTActivityIndicator.SpinnerAnimationCallback {
                            override fun onAnimationComplete() {
                                setFailedState(errorMessage)
                            }
                        })
                    }
                }))
    }

    /**
     * Expects promoCodeRules to be set on the purchase cart, as validatePromoCode does just before
     * calling; a null there throws from !!, outside the JSONException catch. Only the
     * PROMO_CODE_IS_A_COUPON case acts; any other value does nothing.
     */
    internal fun handleError8046(promoCode : String) {
        try {
            val purchaseCartObject = ZenretixSDK.getInstance().purchaseCartObject
            val promoCodeRules = purchaseCartObject.promoCodeRules
            // The rules' errors JSON carries a nested errors object with the promotion key, and
            // top-level applies_to_all_brands and applies_to_brands fields.
            val errorObject = promoCodeRules?.errors!!.getJSONObject("errors")
            val couponErrorObject = promoCodeRules!!.errors

            if (errorObject.getString("promotion") == "PROMO_CODE_IS_A_COUPON") {
                // For a coupon limited to some brands, only the first entry of applies_to_brands
                // is matched against catalog brand ids; an empty array makes get(0) throw a
                // JSONException that is only printed.
                if (!couponErrorObject!!.getBoolean("applies_to_all_brands")) {
                    val applies_to_brands = couponErrorObject.getJSONArray("applies_to_brands")
                    val intent = Intent(requireActivity(), BTPromoSingleBrandActivity::class.java)

                    var selectedBrand : BTBrandData? = null
                    for (brand in BTCatalogManager.getInstance().getAllBrands()) {
                        // Example: for applies_to_brands of b1 and b2, only b1 is looked up. The
                        // entry is compared as an Object, so it matches only an id that is equal
                        // to it.
                        if (applies_to_brands.get(0) == brand.id) {
                            selectedBrand = brand
                            break
                        }
                    }

                    // brandForPurchase is set even when no brand matched, and the single-brand
                    // screen opens either way.
                    purchaseCartObject.brandForPurchase = selectedBrand
                    fetchCurrentTheme(promoCode, if (selectedBrand != null) selectedBrand.id else null)
                    startActivity(intent)
                } else {
                    // A coupon valid for all brands fetches the theme without a brand and opens
                    // the brand picker.
                    fetchCurrentTheme(promoCode, null)
                    startActivity(Intent(requireActivity(), BTPromoSelectBrandActivity::class.java))
                }

                // Tracked as valid only on the coupon path.
                BTAppGlobals.getInstance().trackEvent(BTEventCategory.Account_Promo.name, BTEventType.Account_Promo_Code_Valid.name)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Runs alongside the screen just started. Success needs no action here, while a failure clears
     * the SDK's shared theme.
     */
    private fun fetchCurrentTheme(promoCode : String, brandId : String?) {
        activityFeedDisposable.add(BTTheme().getThemeFor(requireActivity(), promoCode, brandId, null, btUser.authToken)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(object : DisposableCompletableObserver() {
                    override fun onComplete() {

                    }

                    override fun onError(e: Throwable) {
                        ZenretixSDK.getInstance().sharedTheme = null
                    }
                }))
    }
}
