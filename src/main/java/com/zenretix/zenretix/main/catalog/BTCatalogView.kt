package com.zenretix.zenretix.main.catalog

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Browser
import android.text.Editable
import android.text.TextWatcher
import android.transition.TransitionManager
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.zenretix.zenretix.BTAppGlobals
import com.zenretix.zenretix.BTBaseFragment
import com.zenretix.zenretix.R
import com.zenretix.zenretix.btcomponents.BTCategoriesTab
import com.zenretix.zenretix.contacts.BTContactsActivity
import com.zenretix.zenretix.databinding.BtMainCatalogViewBinding
import com.zenretix.zenretix.events.BTCatalogEvent
import com.zenretix.zenretix.events.BTEventAction
import com.zenretix.zenretix.giftbuilder.BTGiftBuilderPickAmountActivity
import com.zenretix.zenretix.lib.BTCoordinatorLayoutManager
import com.zenretix.zenretix.lib.BTFixAppBarLayoutBehavior
import com.zenretix.zenretix.lib.BTUtils
import com.zenretix.zenretix.lib.catalog.BTCatalogManager
import com.zenretix.zenretix.lib.eventtracker.BTEventCategory
import com.zenretix.zenretix.lib.eventtracker.BTEventType
import com.zenretix.zenretix.main.BTMainViewActivity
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
import com.zenretix.sdk.api.catalog.brands.BTBrandBanner
import com.zenretix.sdk.api.catalog.brands.BTBrandData
import com.zenretix.sdk.api.catalog.categories.BTCategoryData
import com.zenretix.sdk.api.promotions.BTPromotion
import com.zenretix.sdk.api.themes.BTTheme
import com.zenretix.sdk.api.users.BTContactMethodType
import com.zenretix.sdk.api.users.BTUser
import com.zenretix.sdk.api.users.banner.BTCatalogBanner.Destination
import com.zenretix.sdk.lib.BTException
import com.google.android.material.appbar.AppBarLayout

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.observers.DisposableSingleObserver
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.Locale
import java.util.Objects

import kotlin.math.abs

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject

/**
 * Catalog ("earn") tab of BTMainViewActivity. It shows the earn-screen brand banners, the category
 * tabs, the featured categories and, while the search field holds text, the matching brands. It is
 * also the receiver of every BTCatalogEvent, including the favorite changes made on other screens.
 */
class BTCatalogView : BTBaseFragment(), BTMainViewActivity.BTBackKeyCommunicator {

    // region Properties

    private lateinit var fragmentView: View
    private lateinit var binding: BtMainCatalogViewBinding

    /**
     * Read by BTCatalogViewBannerAdapter on every bind, so it is replaced only together with a
     * notifyDataSetChanged.
     */
    internal var bannerArrayList = ArrayList<BTBrandBanner>()
    private var bannerAdapter: BTCatalogViewBannerAdapter? = null

    /**
     * Categories not marked featured, in sharedCategories order. The tab position is passed to
     * BTCatalogCategoriesActivity, which builds the same filtered list.
     */
    private var categoriesArrayList = ArrayList<BTCategoryData>()
    private var featuredCategoriesArrayList = ArrayList<BTCategoryData>()
    private var featuredCategoriesAdapter: RecyclerView.Adapter<BTCatalogFeaturedCategoriesRecyclerViewHolder>? = null

    private var catalogAdapter: BTCatalogAdapter? = null

    private val catalogDisposable = CompositeDisposable()

    private val isSearchingBrand: Boolean
        get() = binding.searchTextEntry.getTextString().isNotEmpty()

    // endregion


    // region Lifecycle & Configuration

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The main activity posts catalog events before switching to this tab, so the fragment
        // registers as soon as it exists. onDestroy applies the same check before unregistering.
        if (!EventBus.getDefault().hasSubscriberForEvent(BTCatalogEvent::class.java)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The host must be BTMainViewActivity; any other activity makes this cast throw.
        val activity: BTMainViewActivity = context as BTMainViewActivity
        activity.catalogBackKeyCommunicator = this
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        requireActivity().window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)

        binding = BtMainCatalogViewBinding.inflate(inflater, container, false)
        fragmentView = binding.root

        configure()
        hydrate()

        return fragmentView
    }

    override fun onResume() {
        super.onResume()

        // Favorites may have changed on the brand screens, so the flags of the listed brands are
        // set again each time the tab comes to the front.
        loadAllBrands()

        // Idle scroll states only come after the user swipes, so the banner on screen is reported
        // here as well.
        trackCurrentBannerDisplayed()

        try {
            BTAppGlobals.getInstance().trackEvent(BTEventCategory.Catalog.name, BTEventType.Screen_Catalog_Displayed.name,
                    JSONObject().put("Is_Logged_In", btUser.isAuthUser))
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        if (EventBus.getDefault().hasSubscriberForEvent(BTCatalogEvent::class.java)) {
            EventBus.getDefault().unregister(this)
        }

        // Pending catalog, promo and favorite callbacks are dropped with the fragment.
        disposeCompositeObserver(catalogDisposable)
    }

    override fun onBackKeyPressed() {
        try {
            // Message 5 sends the task to the back. Without a handler the !! throws and the task
            // is moved from here instead.
            BTMainViewActivity.handler?.sendEmptyMessage(5)
        } catch (e: Exception) {
            e.printStackTrace()
            requireActivity().moveTaskToBack(false)
        }
    }

    private fun configure() {
        setBannerView(fragmentView)

        (binding.appBarLayout.layoutParams as CoordinatorLayout.LayoutParams).behavior = BTFixAppBarLayoutBehavior()

        // Posts CATALOG_HIDE_KEYBOARD whenever the bar is fully expanded again.
        binding.appBarLayout.addOnOffsetChangedListener(BTCatalogViewAppBarStateListener())

        // The banners fade out as the bar collapses: an offset of -150 in a range of 300 gives an
        // alpha of 0.5.
        binding.appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { layout, i ->
            binding.bannerParentView.alpha = 1 - abs(i.toFloat() / layout.totalScrollRange)
        })

        // The bottom tabs are hidden while the keyboard is open.
        setKeyboardVisibilityEventListener(BTCatalogViewKeyboardVisibilityCallback())

        configureBanners()
        configureCategoriesTab()
        configureFeaturedCategories()
        configureSearch()
    }

    private fun configureBanners() {
        val linearLayoutManager = LinearLayoutManager(requireActivity(), RecyclerView.HORIZONTAL, false)
        val snapHelper = PagerSnapHelper()
        snapHelper.attachToRecyclerView(binding.bannerRecyclerView)

        binding.bannerRecyclerView.layoutManager = linearLayoutManager
        binding.bannerRecyclerView.addItemDecoration(BTCatalogBannerItemDecoration(BTUtils.dpToPx(requireActivity(), 8)))
        bannerAdapter = BTCatalogViewBannerAdapter(this)
        binding.bannerRecyclerView.adapter = bannerAdapter
        binding.pageIndicator.attachToRecyclerView(binding.bannerRecyclerView)

        binding.bannerRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    trackCurrentBannerDisplayed()
                }
            }
        })

        refreshBannerView()
    }

    private fun configureCategoriesTab() {
        // On the earn screen no tab stays highlighted; every tap opens the category screen.
        binding.categoriesTab.isEarnScreen = true
        binding.categoriesTab.setAdapter(categoriesArrayList)
        binding.categoriesTab.setOnItemClickEventListener(object : BTCategoriesTab.OnItemClickEventListener {
            override fun onItemClick(position: Int?) {
                if (position == null || position < 0) {
                    return
                }

                BTUtils.hideSoftKeyboard(requireActivity() as AppCompatActivity)

                // No "allCategories" extra: the category screen drops the featured categories, so
                // the position indexes the same list as these tabs.
                val intent = Intent(requireActivity(), BTCatalogCategoriesActivity::class.java)
                intent.putExtra("selectedIndex", position)
                requireActivity().startActivity(intent)
            }
        })
    }

    private fun configureFeaturedCategories() {
        binding.featuredCategoriesRecyclerView.layoutManager = LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false)
        // The list scrolls with the surrounding NestedScrollView, not on its own.
        binding.featuredCategoriesRecyclerView.isNestedScrollingEnabled = false

        featuredCategoriesAdapter = object : RecyclerView.Adapter<BTCatalogFeaturedCategoriesRecyclerViewHolder>() {
            override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): BTCatalogFeaturedCategoriesRecyclerViewHolder {
                val holderView = LayoutInflater.from(viewGroup.context).inflate(R.layout.bt_main_catalog_featured_categories_view_holder, viewGroup, false)
                return BTCatalogFeaturedCategoriesRecyclerViewHolder(holderView)
            }

            override fun onBindViewHolder(viewHolder: BTCatalogFeaturedCategoriesRecyclerViewHolder, position: Int) {
                viewHolder.category = featuredCategoriesArrayList[viewHolder.adapterPosition]
                viewHolder.initView(btUser)
            }

            override fun getItemCount(): Int {
                return featuredCategoriesArrayList.size
            }
        }

        binding.featuredCategoriesRecyclerView.adapter = featuredCategoriesAdapter
    }

    private fun configureSearch() {
        val linearLayoutManager = BTCoordinatorLayoutManager(requireActivity(), RecyclerView.VERTICAL, false)
        binding.catalogRecyclerView.layoutManager = linearLayoutManager
        binding.catalogRecyclerView.isNestedScrollingEnabled = false

        val itemDecor = DividerItemDecoration(requireActivity(), DividerItemDecoration.VERTICAL)
        itemDecor.setDrawable(Objects.requireNonNull(ContextCompat.getDrawable(requireActivity(), R.drawable.catalog_divider))!!)
        binding.catalogRecyclerView.addItemDecoration(itemDecor)

        // Search results come from the brief brand list, filtered in the adapter. Favorites are
        // enabled, so signed-in users can add or remove a brand from the results.
        catalogAdapter = BTCatalogAdapter(requireActivity(), ArrayList(), true)
        catalogAdapter!!.setUser(btUser)
        // setHasStableIds must come before setAdapter.
        catalogAdapter!!.setHasStableIds(true)
        binding.catalogRecyclerView.adapter = catalogAdapter

        binding.searchTextEntry.setHint("Search Brands")
        binding.noSearchResultTextView.text = getString(R.string.search_text_entry_no_search_results)

        binding.searchTextEntry.getEditText()?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(arg0: CharSequence, arg1: Int, arg2: Int, arg3: Int) {
                // NOP.
            }

            override fun onTextChanged(arg0: CharSequence, arg1: Int, arg2: Int, arg3: Int) {
                // NOP.
            }

            override fun afterTextChanged(arg0: Editable) {
                // Every edit searches again, so clearing the field brings back the featured list.
                searchBrands(binding.searchTextEntry.getTextString().lowercase(Locale.getDefault()))
            }
        })

        binding.searchTextEntry.getEditText()?.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View, event: MotionEvent): Boolean {
                // false lets the touch still reach the EditText; the bar only collapses so the
                // results have room above the keyboard.
                binding.appBarLayout.setExpanded(false, true)
                return false
            }
        })

        showSearchViews(false)
    }

    /**
     * Loads categories, brands and, for signed-in users, the banners. Shared lists that are
     * already filled are shown at once and replaced when the requests finish.
     */
    private fun hydrate() {
        refreshCategories()
        loadAllBrands()

        if (ZenretixSDK.getInstance().sharedCategories.size == 0) {
            showCatalogSpinnerView()
        }

        getCategories()
        getAllBrandsBrief()
        getAllBrands()
        getBanners()
    }

    // endregion


    // region Event Bus handlers

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBTCatalogEvent(event: BTCatalogEvent) {
        when (event.eventAction) {
            BTEventAction.CATALOG_ADD_DELETE_FAVORITE -> addDeleteFavorite(event.favoriteBrandId, event.action == 0)
            BTEventAction.CATALOG_REFRESH -> {
                binding.searchTextEntry.setText("")
                hydrate()
            }
            BTEventAction.CATALOG_REFRESH_BANNER -> refreshBannerView()
            BTEventAction.CATALOG_SELECT_FIRST_BANNER -> binding.bannerRecyclerView.scrollToPosition(0)
            BTEventAction.CATALOG_CLEAR_SEARCH_TEXT_ENTRY -> binding.searchTextEntry.setText("")
            BTEventAction.CATALOG_SEARCH_WITH_KEYWORD -> {
                // Setting the text runs the search through the text watcher.
                binding.searchTextEntry.setText(event.keyword)
                binding.appBarLayout.setExpanded(false, true)
            }
            BTEventAction.CATALOG_SELECT_CATEGORY -> selectCategory(event.keyword)
            BTEventAction.CATALOG_SELECT_BRAND_FROM_CATEGORY -> getBrand(event.keyword, object : BrandCallback {
                override fun onBrand(brand: BTBrandData) {
                    val intent = Intent(requireActivity(), BTCatalogBrandDetailsActivity::class.java)
                    intent.putExtra("brand", brand)
                    requireActivity().startActivity(intent)
                }
            })
            BTEventAction.CATALOG_START_PURCHASE_FOR_ME -> getBrand(event.keyword, object : BrandCallback {
                override fun onBrand(brand: BTBrandData) {
                    // Same cart set-up as the brand screen's send-to-self button.
                    ZenretixSDK.getInstance().purchaseCartObject.setPurchase(brand, true, null)
                    requireActivity().startActivity(Intent(requireActivity(), BTGiftBuilderPickAmountActivity::class.java))
                }
            })
            BTEventAction.CATALOG_START_PURCHASE_FOR_A_FRIEND -> getBrand(event.keyword, object : BrandCallback {
                override fun onBrand(brand: BTBrandData) {
                    ZenretixSDK.getInstance().purchaseCartObject.setPurchase(brand, false, null)
                    requireActivity().startActivity(Intent(requireActivity(), BTContactsActivity::class.java))
                }
            })
            BTEventAction.CATALOG_HIDE_KEYBOARD -> BTUtils.hideSoftKeyboard(requireActivity() as AppCompatActivity)
            // A brand was tapped in a list; its theme is fetched for the purchase that may follow.
            BTEventAction.CATALOG_SELECT_BRAND -> fetchCurrentTheme(null, event.brand?.id, event.categoryId)
            BTEventAction.CATALOG_SCROLL_TO_TOP -> {
                binding.contentLayout.smoothScrollTo(0, 0)
                binding.appBarLayout.setExpanded(true, true)
            }
            else -> {
            }
        }
    }

    // endregion


    // region Catalog data

    private fun getCategories() {
        BTCatalogManager.getInstance().getCategoriesBrief(requireActivity(), object : BTCatalogManager.CatalogManagerCallback {
            // getCategoriesBrief stores the list in sharedCategories before this runs.
            override fun onCategoriesSuccess(data: ArrayList<BTCategoryData>) {
                hideCatalogSpinnerView()
                refreshCategories()
            }

            override fun onError(errorMessage: String) {
                hideCatalogSpinnerView()
                setFailedState(errorMessage)
            }
        })
    }

    private fun getAllBrandsBrief() {
        // Both outcomes rebuild the result list from whatever the SDK holds.
        BTCatalogManager.getInstance().getAllBrandsBrief(requireActivity(), object : BTCatalogManager.CatalogManagerCallback {
            override fun onBrandsComplete() {
                loadAllBrands()
            }

            override fun onError(errorMessage: String) {
                loadAllBrands()
            }
        })
    }

    /**
     * The full list backs the brand lookups of the banners and of the coupon promo codes.
     */
    private fun getAllBrands() {
        BTCatalogManager.getInstance().getAllBrands(requireActivity(), null)
    }

    private fun getBanners() {
        // The banners are requested per user, so guests keep the (empty) shared list.
        if (!btUser.isAuthUser) {
            refreshBannerView()
            return
        }

        BTCatalogManager.getInstance().getBanners(requireActivity(), object : BTCatalogManager.CatalogManagerCallback {
            override fun onBannersSuccess(banners: ArrayList<BTBrandBanner>) {
                ZenretixSDK.getInstance().sharedEarnScreenBanner = banners
                refreshBannerView()
            }

            override fun onError(errorMessage: String) {
                refreshBannerView()
            }
        })
    }

    /**
     * Splits sharedCategories into the tab list (not featured) and the featured list.
     */
    private fun refreshCategories() {
        val sharedCategories = ZenretixSDK.getInstance().sharedCategories

        categoriesArrayList = ArrayList(sharedCategories.filter { !it.featured })
        featuredCategoriesArrayList = ArrayList(sharedCategories.filter { it.featured })

        binding.categoriesTab.tabAdapter?.updateTabData(categoriesArrayList)
        featuredCategoriesAdapter?.notifyDataSetChanged()
    }

    /**
     * Sets each brief brand's favorite flag in place before handing the list to the adapter, then
     * re-applies the current search.
     */
    private fun loadAllBrands() {
        val brandsArrayList = ZenretixSDK.getInstance().sharedAllBrandsBrief

        for (brand in brandsArrayList) {
            brand.isSelectedFavorite = BTCatalogManager.getInstance().isBrandInFavorites(brand.id)
        }

        catalogAdapter?.setItems(brandsArrayList)
        restoreSearch()
    }

    /**
     * The shared favorites list is already changed by the screen that posted the event; this only
     * stores the change on the server. add = true for action 0, false for action 1.
     */
    private fun addDeleteFavorite(brandId: String, add: Boolean) {
        catalogDisposable.add(BTUser().addDeleteBrandToFavorites(requireActivity(), brandId, btUser.id, btUser.authToken, add)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(BTCatalogViewAddDeleteToFavoritesObserver()))
    }

    private interface BrandCallback {
        fun onBrand(brand: BTBrandData)
    }

    /**
     * Fetches the full brand for a deep-link key (a brand id). An unknown id does nothing.
     */
    private fun getBrand(brandId: String, callBack: BrandCallback) {
        BTCatalogManager.getInstance().getBrand(requireActivity(), brandId, object : BTCatalogManager.CatalogManagerCallback {
            override fun onBrandSuccess(brand: BTBrandData) {
                callBack.onBrand(brand)
            }

            override fun onError(errorMessage: String) {
                setFailedState(errorMessage)
            }
        })
    }

    /**
     * Opens the first category whose lowercased id contains the key, with selectedIndex counted
     * over the full sharedCategories list.
     */
    private fun selectCategory(categoryKey: String) {
        var selectedIndex = 0
        for (category in ZenretixSDK.getInstance().sharedCategories) {
            if (category.id.lowercase(Locale.getDefault()).contains(categoryKey)) {
                val intent = Intent(requireActivity(), BTCatalogCategoriesActivity::class.java)
                intent.putExtra("selectedIndex", selectedIndex)
                intent.putExtra("allCategories", true)
                requireActivity().startActivity(intent)
                break
            }
            selectedIndex++
        }
    }

    // endregion


    // region Search

    /**
     * An empty keyword shows the featured categories again. A non-empty keyword filters the brief
     * brands held by the adapter and shows the no-result text when nothing matches.
     */
    private fun searchBrands(keyword: String) {
        catalogAdapter?.filter(keyword)

        if (keyword.isEmpty()) {
            showSearchViews(false)
        } else {
            showSearchViews(true)

            TransitionManager.beginDelayedTransition(binding.noSearchResultContainer)

            if (catalogAdapter?.itemCount == 0) {
                binding.noSearchResultTextView.visibility = View.VISIBLE
            } else {
                binding.noSearchResultTextView.visibility = View.GONE
            }

            // Sent on every text change, so each keystroke produces one event.
            try {
                val data = JSONObject()
                data.put("Is_Logged_In", btUser.isAuthUser)
                data.put("Search_Text", keyword)
                data.put("Search_Successful", if (catalogAdapter!!.itemCount > 0) 1 else 0)
                BTAppGlobals.getInstance().trackEvent(BTEventCategory.Catalog.name, BTEventType.Catalog_Searched.name, data)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Re-applies the current search text after the adapter's items are replaced.
     */
    private fun restoreSearch() {
        if (isSearchingBrand) {
            searchBrands(binding.searchTextEntry.getTextString().lowercase(Locale.getDefault()))
        }
    }

    private fun showSearchViews(searching: Boolean) {
        binding.featuredCategoriesRecyclerView.visibility = if (searching) View.GONE else View.VISIBLE
        binding.catalogRecyclerView.visibility = if (searching) View.VISIBLE else View.GONE
        if (!searching) {
            binding.noSearchResultTextView.visibility = View.GONE
        }
    }

    private fun showCatalogSpinnerView() {
        binding.spinnerViewContainer.visibility = View.VISIBLE
        showNonBlockingActivityIndicator(binding.spinnerViewContainer)
    }

    private fun hideCatalogSpinnerView() {
        binding.spinnerViewContainer.visibility = View.GONE
        hideNonBlockingActivityIndicator()
    }

    // endregion


    // region Banners

    /**
     * Reads the earn-screen banners from the SDK, which the user refresh fills and the logout
     * empties before posting CATALOG_REFRESH_BANNER. The banner area is hidden when there are none.
     */
    private fun refreshBannerView() {
        bannerArrayList = ArrayList(ZenretixSDK.getInstance().sharedEarnScreenBanner)
        bannerAdapter?.notifyDataSetChanged()

        binding.bannerParentView.visibility = if (bannerArrayList.size > 0) View.VISIBLE else View.GONE
    }

    /**
     * destination is compared to each Destination's toString(). An unmatched value does nothing.
     */
    internal fun performBannerAction(banner: BTBrandBanner) {
        trackBannerEvent(banner.id, "click")
        try {
            BTAppGlobals.getInstance().trackEvent(BTEventCategory.Catalog.name, BTEventType.Catalog_Banner_CTA_Tapped.name,
                    JSONObject().put("Is_Logged_In", btUser.isAuthUser).put("Banner", banner.name))
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        if (banner.destination == Destination.Organizations.toString()) {
            val intent = Intent(activity, BTOrganizationsActivity::class.java)
            requireActivity().startActivity(intent)
        } else if (banner.destination == Destination.ZenretixPerks.toString()) {
            val intent = Intent(activity, BTZenretixPerksActivity::class.java)
            requireActivity().startActivity(intent)
        } else if (banner.destination == Destination.Referrals.toString()) {
            val intent = Intent(activity, BTReferralsActivity::class.java)
            requireActivity().startActivity(intent)
        } else if (banner.destination == Destination.Profile.toString()) {
            val intent = Intent(activity, BTUserInformationActivity::class.java)
            requireActivity().startActivity(intent)
        } else if (banner.destination == Destination.Birthday.toString()) {
            val intent = Intent(activity, BTEditBirthdayActivity::class.java)
            requireActivity().startActivity(intent)
        } else if (banner.destination == Destination.Wallet.toString()) {
            selectWalletTab()
        } else if (banner.destination == Destination.PromoCode.toString()) {
            // generateUniqueCode takes precedence, and the generated code may itself go on to
            // validation. Otherwise destinationToken is the promo code.
            if (banner.generateUniqueCode == 1) {
                generateUniquePromoCode(banner)
            } else if (banner.backgroundPromotionRedemption == 1) {
                validatePromoCode(banner.destinationToken)
            } else {
                val intent = Intent(activity, BTPromoCodesActivity::class.java)
                intent.putExtra("promoCode", banner.destinationToken)
                requireActivity().startActivity(intent)
            }
        } else if (banner.destination == Destination.Catalog.toString()) {
            // The code is generated silently and only stored; the search below does not wait for
            // it. This tab is already showing, so the keyword goes straight into the search field.
            if (banner.generateUniqueCode == 1) {
                generateUniquePromoCode(banner, true)
            }

            binding.searchTextEntry.setText(banner.destinationToken)
            binding.appBarLayout.setExpanded(false, true)
        } else if (banner.destination == Destination.AccountInviteFriends.toString()) {
            val intent = Intent(activity, BTInviteFriendsActivity::class.java)
            requireActivity().startActivity(intent)
        } else if (banner.destination == Destination.AccountPaymentMethods.toString()) {
            BTMainViewActivity.handler?.sendEmptyMessage(4)
            val intent = Intent(activity, BTPaymentMethodsActivity::class.java)
            requireActivity().startActivity(intent)
        } else if (banner.destination == Destination.ExternalLink.toString()) {
            try {
                // Chrome first, with this app's package as the application id so repeated links
                // reuse the same tab; then any browser; with none the tap only logs.
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(banner.destinationToken))
                intent.putExtra(Browser.EXTRA_APPLICATION_ID, requireActivity().packageName)
                intent.setPackage("com.android.chrome")
                requireActivity().startActivity(intent)
            } catch (ex: ActivityNotFoundException) {
                try {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(banner.destinationToken))
                    intent.putExtra(Browser.EXTRA_APPLICATION_ID, requireActivity().packageName)
                    requireActivity().startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    e.printStackTrace()
                }
            }
        } else if (banner.destination == Destination.AccountProfilePhoneNumbers.toString()) {
            // The user information screen opens first and a contact screen is stacked on it. No
            // numbers: add screen. Exactly one unverified number: verify screen. Otherwise: list.
            BTMainViewActivity.handler?.sendEmptyMessage(4)
            val intent = Intent(activity, BTUserInformationActivity::class.java)
            requireActivity().startActivity(intent)

            if (btUser.contactMethodPhoneNumbers.size == 0) {
                val contactMethodIntent = Intent(activity, BTAddContactMethodActivity::class.java)
                contactMethodIntent.putExtra("contactMethodType", BTContactMethodType.PhoneNumber)
                requireActivity().startActivity(contactMethodIntent)
            } else if (btUser.contactMethodPhoneNumbers.size == 1 && !btUser.contactMethodPhoneNumbers[0].is_verified) {
                val contactMethodIntent = Intent(activity, BTVerifyContactMethodActivity::class.java)
                contactMethodIntent.putExtra("contactMethodType", BTContactMethodType.PhoneNumber)
                contactMethodIntent.putExtra("contactMethodValue", btUser.contactMethodPhoneNumbers[0].value)
                requireActivity().startActivity(contactMethodIntent)
            } else {
                val contactMethodIntent = Intent(activity, BTContactMethodsActivity::class.java)
                contactMethodIntent.putExtra("contactMethodType", BTContactMethodType.PhoneNumber)
                requireActivity().startActivity(contactMethodIntent)
            }
        } else if (banner.destination == Destination.PrivateActivityFeed.toString()) {
            BTMainViewActivity.handler?.sendEmptyMessage(2)
        } else if (banner.destination == Destination.LinkedAccounts.toString()) {
            val intent = Intent(activity, BTPaymentMethodsActivity::class.java)
            requireActivity().startActivity(intent)
        } else if (banner.destination == Destination.Brand.toString()) {
            // A brand id not found in the full brand list leaves the screen unchanged.
            val brand = BTBrand.getBrandById(banner.destinationToken)
            if (brand != null) {
                val intent = Intent(activity, BTCatalogBrandDetailsActivity::class.java)
                intent.putExtra("brand", brand)
                requireActivity().startActivity(intent)
            }
        } else if (banner.destination == Destination.Category.toString()) {
            // selectedIndex is the position in sharedCategories; the first category whose lowercased
            // id contains the lowercased token opens its screen.
            var selectedIndex = 0
            for (category in ZenretixSDK.getInstance().sharedCategories) {
                if (category.id.lowercase(Locale.getDefault()).contains(banner.destinationToken.lowercase(Locale.getDefault()))) {
                    val intent = Intent(activity, BTCatalogCategoriesActivity::class.java)
                    intent.putExtra("selectedIndex", selectedIndex)
                    intent.putExtra("allCategories", true)
                    requireActivity().startActivity(intent)
                    break
                }
                selectedIndex++
            }
        }
    }

    /**
     * With the snap helper attached, the first visible item is the banner the pager settled on.
     * Nothing is reported while the list is empty (position -1).
     */
    private fun trackCurrentBannerDisplayed() {
        val position = (Objects.requireNonNull(binding.bannerRecyclerView.layoutManager) as LinearLayoutManager).findFirstVisibleItemPosition()
        if (position < 0 || position >= bannerArrayList.size) {
            return
        }

        val banner = bannerArrayList[position]
        trackBannerEvent(banner.id, "view")
        try {
            BTAppGlobals.getInstance().trackEvent(BTEventCategory.Catalog.name, BTEventType.Catalog_Banner_CTA_Displayed.name,
                    JSONObject().put("Is_Logged_In", btUser.isAuthUser).put("Banner", banner.name))
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Fire-and-forget: the result goes only to BannerEventObserver and never affects this screen.
     */
    private fun trackBannerEvent(id: String, type: String) {
        catalogDisposable.add(BTUser().trackBannerEvent(requireActivity(), btUser.id, id, type, btUser.authToken)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(BannerEventObserver()))
    }

    // endregion


    // region Promo codes

    /**
     * catalog = true runs silently: no indicator, no error message, and the code is only stored.
     */
    private fun generateUniquePromoCode(banner: BTBrandBanner, catalog: Boolean = false) {
        if (!catalog) {
            showActivityIndicator(false, true)
        }

        catalogDisposable.add(BTUser().generateUniquePromoCode(requireActivity(), banner.promotionId, btUser.id, btUser.authToken)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(object : DisposableSingleObserver<String>() {
                    override fun onSuccess(promoCode: String) {
                        if (!catalog) {
                            hideActivityIndicator()
                            // With background redemption the new code is validated and redeemed
                            // here. Otherwise the user applies it on the promo screen.
                            if (banner.backgroundPromotionRedemption == 1) {
                                validatePromoCode(promoCode)
                            } else {
                                val intent = Intent(activity, BTPromoCodesActivity::class.java)
                                intent.putExtra("promoCode", promoCode)
                                requireActivity().startActivity(intent)
                            }
                        } else {
                            BTAppGlobals.getInstance().setBannerUniquePromoCode(promoCode)
                        }
                    }

                    override fun onError(e: Throwable) {
                        if (!catalog) {
                            hideActivityIndicator()
                            setFailedState(if (e is BTException) e.localizedMessage else "We're having trouble processing your request. Please contact support@vendor.example if you continue to have this issue.")
                        }
                    }
                }))
    }

    /**
     * The indicator shown here is hidden by the validate observer, or by the redeem observer when
     * the code is valid.
     */
    private fun validatePromoCode(promoCode: String) {
        showActivityIndicator(false, true)

        catalogDisposable.add(BTPromotion().validate(requireActivity(), btUser.id, promoCode, null, null, btUser.authToken)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(BTCatalogViewValidatePromoCodeObserver(this, promoCode)))
    }

    internal fun redeemPromoCode(promoCode: String) {
        catalogDisposable.add(BTPromotion().redeem(requireActivity(), btUser.id, promoCode, null, null, "", btUser.authToken)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(BTCatalogViewRedeemPromoCodeObserver(this)))
    }

    /**
     * Reached from the 8046 branch of the validate observer, which stores the validation data on
     * the purchase cart first. Acts only when errors.promotion is PROMO_CODE_IS_A_COUPON; JSON
     * failures are logged and leave the screen unchanged.
     */
    internal fun handleError8046(promoCode: String) {
        try {
            val purchaseCartObject = ZenretixSDK.getInstance().purchaseCartObject
            val promoCodeRules = purchaseCartObject.promoCodeRules
            val errorObject = promoCodeRules?.errors!!.getJSONObject("errors")
            val couponErrorObject = promoCodeRules.errors

            if (errorObject.getString("promotion") == "PROMO_CODE_IS_A_COUPON") {
                // Only the first entry of applies_to_brands is matched. A brand missing from the
                // catalog leaves selectedBrand null, and the theme is then fetched without a brand.
                if (!couponErrorObject!!.getBoolean("applies_to_all_brands")) {
                    val appliesToBrands = couponErrorObject.getJSONArray("applies_to_brands")
                    val intent = Intent(requireActivity(), BTPromoSingleBrandActivity::class.java)

                    var selectedBrand: BTBrandData? = null
                    for (brand in BTCatalogManager.getInstance().getAllBrands()) {
                        if (appliesToBrands.get(0) == brand.id) {
                            selectedBrand = brand
                            break
                        }
                    }

                    purchaseCartObject.brandForPurchase = selectedBrand
                    // The theme request is not awaited.
                    fetchCurrentTheme(promoCode, selectedBrand?.id, null)
                    startActivity(intent)
                } else {
                    fetchCurrentTheme(promoCode, null, null)
                    startActivity(Intent(requireActivity(), BTPromoSelectBrandActivity::class.java))
                }

                BTAppGlobals.getInstance().trackEvent(BTEventCategory.Account_Promo.name, BTEventType.Account_Promo_Code_Valid.name)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * A failure clears the shared theme; completion needs no handling here.
     */
    private fun fetchCurrentTheme(promoCode: String?, brandId: String?, categoryId: String?) {
        catalogDisposable.add(BTTheme().getThemeFor(requireActivity(), promoCode, brandId, categoryId, btUser.authToken)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(BTCatalogViewFetchCurrentThemeObserver()))
    }

    // endregion
}
