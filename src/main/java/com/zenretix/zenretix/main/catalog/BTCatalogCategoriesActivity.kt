/*
 * Shows one catalog category's brands in a searchable, swipe-to-refresh list under a collapsing
 * banner, with a bottom tab bar that closes this screen to go back to the main view. onCreate
 * takes the category list from the SDK's shared categories (all of them, or only the non-featured
 * ones) and the starting index from the intent. configure then wires up the views and listeners.
 * onResume calls hydrate, which reloads the banner and asks the catalog manager for the brief
 * brand list; that callback selects the current category again. selectCategory is the hub: it sets
 * favoritesSelected, updates the texts, and routes to loadFavorites, loadAllBrands or
 * loadBrandsByCategoryId, each ending in restoreSearch. Rx subscriptions share one
 * CompositeDisposable, which is cleared in onDestroy.
 */
package com.zenretix.zenretix.main.catalog

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.transition.TransitionManager
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.zenretix.zenretix.BTAppGlobals
import com.zenretix.zenretix.BTBaseActivity
import com.zenretix.zenretix.R
import com.zenretix.zenretix.btcomponents.BTBadge
import com.zenretix.zenretix.databinding.BtMainCatalogCategoriesActivityBinding
import com.zenretix.zenretix.lib.BTAppBarLayoutStateListener
import com.zenretix.zenretix.lib.BTColor
import com.zenretix.zenretix.lib.BTCoordinatorLayoutManager
import com.zenretix.zenretix.lib.BTFixAppBarLayoutBehavior
import com.zenretix.zenretix.lib.BTUtils
import com.zenretix.zenretix.lib.catalog.BTCatalogManager
import com.zenretix.zenretix.lib.eventtracker.BTEventCategory
import com.zenretix.zenretix.lib.eventtracker.BTEventType
import com.zenretix.zenretix.main.BTMainViewActivity
import com.zenretix.sdk.ZenretixSDK
import com.zenretix.sdk.api.catalog.brands.BTBrand
import com.zenretix.sdk.api.catalog.brands.BTBrandData
import com.zenretix.sdk.api.catalog.categories.BTCategoryData
import com.zenretix.sdk.api.themes.BTTheme
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.appbar.AppBarLayout

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.observers.DisposableCompletableObserver
import io.reactivex.rxjava3.observers.DisposableObserver
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.Locale
import java.util.Objects

import kotlin.math.abs

import org.json.JSONException
import org.json.JSONObject

class BTCatalogCategoriesActivity: BTBaseActivity(), View.OnClickListener {

    // region Properties

    private var categoriesArrayList = ArrayList<BTCategoryData>()
    /**
     * Index into categoriesArrayList of the category on screen; selectCategory treats index 0 as
     * the favorites category.
     */
    private var selectedCategoryIndex = 0
    /**
     * True while the favorites category at index 0 is shown. It is set only in selectCategory and
     * is read by isAllBrandsSelected and searchBrands to choose which list to reload.
     */
    private var favoritesSelected = false
    /**
     * Tab whose icon and label are currently drawn as selected; highlightMainNavButton resets this
     * tab before highlighting a new one. It starts at 0, the catalog tab.
     */
    private var lastSelectedTabIndex = 0
    /**
     * Created in configure with an empty list. Every loader replaces its items through setItems,
     * and searchBrands filters those items.
     */
    private var catalogAdapter: BTCatalogAdapter? = null
    /**
     * Holds the favorites and theme subscriptions; clearing it in onDestroy stops their callbacks
     * from touching views after the screen is gone.
     */
    private val catalogDisposable = CompositeDisposable()
    /**
     * The handler this instance created, kept so onDestroy can drop its pending messages and clear
     * the shared companion handler only if no newer instance replaced it.
     */
    private var ownHandler: Handler? = null
    private lateinit var binding: BtMainCatalogCategoriesActivityBinding
    /**
     * These three arrays each hold five views in the order catalog, refer, activity, wallet,
     * account, the same order as navImages and navImagesSelected, so one tab index picks the same
     * tab in each. They are filled in configure, and the !! uses in onClick and
     * highlightMainNavButton depend on that.
     */
    private var navImageViews: Array<ImageView>? = null
    private var navButtons: Array<LinearLayout>? = null
    private var navLabels: Array<TextView>? = null

    /**
     * Unselected tab icons, indexed by tab position like navImageViews.
     */
    private var navImages = arrayOf(R.drawable.icon_earn,
            R.drawable.icon_referral,
            R.drawable.icon_activity,
            R.drawable.icon_wallet,
            R.drawable.icon_hamburger_menu)

    /**
     * Selected tab icons, at the same positions as navImages.
     */
    private var navImagesSelected = arrayOf(R.drawable.icon_earn_selected,
            R.drawable.icon_referral_selected,
            R.drawable.icon_activity_selected,
            R.drawable.icon_wallet_selected,
            R.drawable.icon_hamburger_menu_selected)

    /**
     * True whenever the search field holds any text; restoreSearch uses this to decide whether to
     * filter freshly loaded items again.
     */
    private val isSearchingBrand: Boolean
        get() = binding.searchTextEntry.getText().isNotEmpty()

    /**
     * True when the current category's display name contains "all" in any letter case and
     * favorites is not showing. For example, "All Brands" at index 3 gives true, while index 0
     * gives false because favoritesSelected is true there. With no categories it returns false
     * without indexing the list.
     */
    private val isAllBrandsSelected: Boolean
        get() {
            if (categoriesArrayList.size > 0) {
                val displayName = categoriesArrayList[selectedCategoryIndex].displayName
                return displayName.lowercase(Locale.getDefault())
                    .contains("all") && !favoritesSelected
            }
            return false
        }

    // endregion


    // region Constants

    companion object {

        /**
         * Shared by all instances; setHandler replaces it in every configure, so the most recently
         * configured screen receives the messages.
         */
        var handler: Handler? = null

        /**
         * Tab positions used by highlightMainNavButton, while onClick looks up its buttons with
         * BTMainViewActivity's constants of the same names.
         */
        var CATALOG_INDEX = 0
        var REFER_INDEX = 1
        var ACTIVITY_INDEX = 2
        var WALLET_INDEX = 3
        var ACCOUNT_INDEX = 4
    }

    // endregion


    // region Initialize

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = BtMainCatalogCategoriesActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // When the intent's "allCategories" flag is true, the SDK's shared list is used as it is.
        // Otherwise a new list without featured categories is built, so "selectedIndex" counts
        // positions in that filtered list.
        categoriesArrayList = if (intent.hasExtra("allCategories") && intent.getBooleanExtra("allCategories", false)) {
            ZenretixSDK.getInstance().sharedCategories
        } else {
            ArrayList(ZenretixSDK.getInstance().sharedCategories.filter { !it.featured })
        }

        // Defaults to 0, the favorites category, when the extra is absent.
        selectedCategoryIndex = intent.getIntExtra("selectedIndex", 0)

        // Must run after the list and index are set, because configure calls
        // refreshSearchViewsText and selectCategory with this index.
        configure()
    }

    private fun configure() {
        setHandler()

        BTUtils.setStatusBarTheme(this, true)

        (binding.appBarLayout.layoutParams as CoordinatorLayout.LayoutParams).behavior = BTFixAppBarLayoutBehavior()

        // -- Navigation bar.
        binding.leftImageButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) { finish() }
        })

        // -- Swipe down to refresh.
        binding.swipeLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() { refreshBrands() }
        })
        binding.swipeLayout.setColorSchemeResources(R.color.blue)

        // -- Recyclerview.
        val linearLayoutManager = BTCoordinatorLayoutManager(this, RecyclerView.VERTICAL, false)
        binding.catalogRecyclerView.layoutManager = linearLayoutManager

        val itemDecor = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        // requireNonNull throws here if the divider drawable cannot be loaded, instead of handing
        // null to the decoration.
        itemDecor.setDrawable(Objects.requireNonNull<Drawable>(ContextCompat.getDrawable(this, R.drawable.catalog_divider)))

        binding.catalogRecyclerView.addItemDecoration(itemDecor)
        binding.catalogRecyclerView.setHasFixedSize(true)

        catalogAdapter = BTCatalogAdapter(this, ArrayList(), true)
        catalogAdapter!!.setUser(btUser)
        catalogAdapter!!.setHasStableIds(true)

        binding.catalogRecyclerView.adapter = catalogAdapter
        binding.catalogRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Pull-to-refresh is allowed only at the top of the list. The position is 0 when
                // the first item is fully visible, or -1 when no item is fully visible (as in an
                // empty list). A position of 5, say, disables it, so the swipe scrolls instead.
                val topPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition()
                binding.swipeLayout.isEnabled = (topPosition <= 0)
            }
        })

        // -- Search text entry view and no search result view.
        binding.noSearchResultTextView.visibility = View.GONE
        // With null, the hint is cleared and the generic no-results text is shown until configure
        // sets the category-specific text further down.
        refreshSearchViewsText(null)

        if (null != binding.searchTextEntry.getEditText()) {
            binding.searchTextEntry.getEditText()?.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(arg0: CharSequence, arg1: Int, arg2: Int, arg3: Int) {
                    // NOP.
                }

                override fun onTextChanged(arg0: CharSequence, arg1: Int, arg2: Int, arg3: Int) {
                    // NOP.
                }

                override fun afterTextChanged(arg0: Editable) {
                    // Every edit runs searchBrands again with the lowercased field text; emptying
                    // the field reloads the unfiltered list for the current category.
                    searchBrands(binding.searchTextEntry.getText().toString().lowercase(Locale.getDefault()))
                }
            })
        }

        binding.searchTextEntry.getEditText()?.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View, event: MotionEvent): Boolean {
                // Collapses the app bar on touch to give the list more room; returning false lets
                // the touch still reach the field so it gains focus.
                binding.appBarLayout.setExpanded(false, true)
                return false
            }
        })

        binding.appBarLayout.addOnOffsetChangedListener(object: BTAppBarLayoutStateListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout, state: BTAppBarLayoutStateListener.State) {
                // Hiding the keyboard is posted so it runs after the current offset callback, and
                // only the EXPANDED state triggers it.
                appBarLayout.post(object : Runnable {
                    override fun run() {
                        if (state == BTAppBarLayoutStateListener.State.EXPANDED) BTUtils.hideSoftKeyboard(this@BTCatalogCategoriesActivity)
                    }
                })
            }
        })

        // Fades the banner as the bar collapses. The offset i runs from 0 down to minus
        // totalScrollRange, so with a range of 300 and i = -150 the alpha is 1 - 0.5 = 0.5; fully
        // collapsed gives 0.
        binding.appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { layout, i -> binding.bannerParentView.alpha = 1 - abs(i.toFloat() / layout.totalScrollRange) })

        // -- Empty favorites.
        hideEmptyFavoritesView()

        // -- Call the helper methods to make a few category changes.
        binding.searchTextEntry.setText("")
        // Sets the hint and no-results text for the starting category before selectCategory loads
        // its brands.
        refreshSearchViewsText(selectedCategoryIndex)
        // Loads the starting category from whatever brand data the SDK already holds; hydrate in
        // onResume selects it again once the catalog manager answers.
        selectCategory(selectedCategoryIndex)

        // -- Navigation bars.
        val navCatalogButton = findViewById<LinearLayout>(R.id.navShopButton)
        val navReferButton = findViewById<LinearLayout>(R.id.navReferButton)
        val navActivityButton = findViewById<LinearLayout>(R.id.navActivityButton)
        val navWalletButton = findViewById<LinearLayout>(R.id.navWalletButton)
        val navAccountButton = findViewById<LinearLayout>(R.id.navAccountButton)

        navCatalogButton.setOnClickListener(this)
        navReferButton.setOnClickListener(this)
        navActivityButton.setOnClickListener(this)
        navWalletButton.setOnClickListener(this)
        navAccountButton.setOnClickListener(this)

        // -- Navigation bar image views.
        val navEarnImageView = findViewById<ImageView>(R.id.navEarnImageView)
        val navReferImageView = findViewById<ImageView>(R.id.navReferImageView)
        val navActivityImageView = findViewById<ImageView>(R.id.navActivityImageView)
        val navWalletImageView = findViewById<ImageView>(R.id.navWalletImageView)
        val navAccountImageView = findViewById<ImageView>(R.id.navAccountImageView)

        navImageViews = arrayOf(navEarnImageView,
                navReferImageView,
                navActivityImageView,
                navWalletImageView,
                navAccountImageView)

        // -- Navigation bar buttons.
        navButtons = arrayOf(navCatalogButton, navReferButton, navActivityButton, navWalletButton, navAccountButton)

        // -- Navigation bar labels.
        val navShopButtonLabel = findViewById<TextView>(R.id.navShopLabel)
        val navReferButtonLabel = findViewById<TextView>(R.id.navReferLabel)
        val navActivityButtonLabel = findViewById<TextView>(R.id.navActivityLabel)
        val navWalletButtonLabel = findViewById<TextView>(R.id.navWalletLabel)
        val navAccountButtonLabel = findViewById<TextView>(R.id.navAccountLabel)
        navLabels = arrayOf(navShopButtonLabel, navReferButtonLabel, navActivityButtonLabel, navWalletButtonLabel, navAccountButtonLabel)

        val activityBadge = findViewById<BTBadge>(R.id.activityBadge)
        val walletBadge = findViewById<BTBadge>(R.id.walletBadge)
        val accountBadge = findViewById<BTBadge>(R.id.accountBadge)
        // The activity, wallet and account badges are always hidden on this screen.
        activityBadge.visibility = View.GONE
        walletBadge.visibility = View.GONE
        accountBadge.visibility = View.GONE

        // -- Hide the tab bar while the keyboard is open.
        val tabLayout = findViewById<LinearLayout>(R.id.tabLayout)
        // The whole bottom tab bar is hidden while the soft keyboard is open and shown again when
        // it closes.
        setKeyboardVisibilityEventListener(object : BTBaseActivity.KeyboardVisibilityEventCallback {
            override fun onKeyBoardEvent(isOpen: Boolean) {
                if (isOpen) {
                    tabLayout.visibility = View.GONE
                } else {
                    tabLayout.visibility = View.VISIBLE
                }
            }
        })
    }

    /**
     * Runs from onResume, so the banner and brief brand list are refreshed each time the screen
     * comes back to the foreground, not only when it is created.
     */
    private fun hydrate() {
        refreshBannerImage()
        getAllBrandsBrief()
    }

    private fun setHandler() {
        // Message 0 finishes the screen and message 1 shows the empty-favorites view. Any other
        // value is ignored but still counted as handled, because the callback always returns true.
        handler = Handler(object : Handler.Callback {
            override fun handleMessage(msg: Message): Boolean {
                when (msg.what) {
                    0 -> { finish() }
                    1 -> { showEmptyFavoritesView() }
                }
                return true
            }
        })
        ownHandler = handler
    }

    // endregion


    // region Click Handlers

    override fun onClick(view: View) {

        // -- Main Tabs.
        // -- Go back to main catalog view.
        if (view === navButtons!![BTMainViewActivity.CATALOG_INDEX]) {
            // The catalog tab only finishes this screen, sending no message to BTMainViewActivity;
            // the other tabs send a message first. overridePendingTransition(0,0) removes the
            // closing animation.
            BTUtils.hideSoftKeyboard(this)
            highlightMainNavButton(CATALOG_INDEX)
            this.finish()
            this.overridePendingTransition(0,0)
        }

        // -- Go to main referral view page.
        if (view === navButtons!![BTMainViewActivity.REFER_INDEX]) {
            BTUtils.hideSoftKeyboard(this)
            highlightMainNavButton(REFER_INDEX)
            // Each tab sends its own message code to BTMainViewActivity's handler before
            // finishing; the send is skipped when that handler is null.
            BTMainViewActivity.handler?.sendEmptyMessage(7)
            this.finish()
            this.overridePendingTransition(0,0)
        }

        // -- Go to main activity view page.
        if (view === navButtons!![BTMainViewActivity.ACTIVITY_INDEX]) {
            BTUtils.hideSoftKeyboard(this)
            highlightMainNavButton(ACTIVITY_INDEX)
            BTMainViewActivity.handler?.sendEmptyMessage(2)
            this.finish()
            this.overridePendingTransition(0,0)
        }

        // -- Go to main wallet view page.
        if (view === navButtons!![BTMainViewActivity.WALLET_INDEX]) {
            BTUtils.hideSoftKeyboard(this)
            highlightMainNavButton(WALLET_INDEX)
            BTMainViewActivity.handler?.sendEmptyMessage(3)
            this.finish()
            this.overridePendingTransition(0,0)
        }

        // -- Go to main account view page.
        if (view === navButtons!![BTMainViewActivity.ACCOUNT_INDEX]) {
            BTUtils.hideSoftKeyboard(this)
            highlightMainNavButton(ACCOUNT_INDEX)
            BTMainViewActivity.handler?.sendEmptyMessage(4)
            this.finish()
            this.overridePendingTransition(0,0)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back finishes the screen, like the navigation bar's left button, and returns true so the
        // default key handling does not run.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            finish()
            return true
        }

        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        // Disposing the subscriptions first stops pending favorites and theme callbacks; then the
        // pending handler messages are dropped.
        catalogDisposable.clear()
        ownHandler?.removeCallbacksAndMessages(null)
        // Clears the shared handler only when it is still this instance's, so destroying an older
        // screen leaves a newer screen's handler in place.
        if (handler === ownHandler) handler = null
        ownHandler = null
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        hydrate()
    }

    // endregion


    // region Manage Brands

    private fun getAllBrandsBrief() {
        // Success and error take the same path: hide the spinner and select the current category
        // again, which rebuilds the list from whatever data the SDK now holds.
        BTCatalogManager.getInstance().getAllBrandsBrief(this, object : BTCatalogManager.CatalogManagerCallback {
            override fun onBrandsComplete() {
                hideCatalogSpinnerView()
                selectCategory(selectedCategoryIndex)
            }

            override fun onError(errorMessage: String) {
                hideCatalogSpinnerView()
                selectCategory(selectedCategoryIndex)
            }
        })
    }

    private fun refreshBrands() {
        // Same as getAllBrandsBrief, except it stops the pull-to-refresh indicator instead of the
        // catalog spinner.
        BTCatalogManager.getInstance().getAllBrandsBrief(this, object : BTCatalogManager.CatalogManagerCallback {
            override fun onBrandsComplete() {
                hideSwipeLayoutIndicator()
                selectCategory(selectedCategoryIndex)
            }

            override fun onError(errorMessage: String) {
                hideSwipeLayoutIndicator()
                selectCategory(selectedCategoryIndex)
            }
        })
    }

    private fun hideSwipeLayoutIndicator() {
        if (binding.swipeLayout.isRefreshing) {
            binding.swipeLayout.isRefreshing = false
        }
    }

    /**
     * An empty keyword restores the unfiltered list for the current mode. Any other keyword
     * filters the adapter's current items and logs a search event. Called from the text watcher
     * and from restoreSearch.
     */
    private fun searchBrands(keyword: String) {
        hideEmptyFavoritesView()

        if (keyword.isEmpty()) {
            // At most one branch runs: a plain category reloads its own brands, an all-brands
            // category reloads the shared brief list, and favorites goes through loadFavorites
            // again.
            if (!isAllBrandsSelected && (selectedCategoryIndex >= 0) && !favoritesSelected && (categoriesArrayList.size > 0)) {
                loadBrandsByCategoryId()
            } else if (isAllBrandsSelected) {
                loadAllBrands()
            } else if (favoritesSelected) {
                loadFavorites()
            }
            binding.noSearchResultTextView.visibility = View.GONE
        } else {
            // Filters only what the last loader handed the adapter, and the itemCount checks below
            // read the count after filtering.
            catalogAdapter?.filter(keyword)

            // Animates the no-results text appearing or disappearing.
            TransitionManager.beginDelayedTransition(binding.noSearchResultContainer)

            if (catalogAdapter?.itemCount == 0) {
                binding.noSearchResultTextView.visibility = View.VISIBLE
            } else {
                binding.noSearchResultTextView.visibility = View.GONE
            }

            // -- Track event.
            try {
                val data = JSONObject()
                data.put("Is_Logged_In", btUser.isAuthUser)
                data.put("Search_Text", keyword)
                // Logged on every non-empty text change, so typing "abc" sends three events;
                // Search_Successful is 1 when the filter left at least one item, otherwise 0.
                data.put("Search_Successful", if (catalogAdapter!!.itemCount > 0) 1 else 0)
                BTAppGlobals.getInstance().trackEvent(BTEventCategory.Catalog.name, BTEventType.Catalog_Searched.name, data)
            } catch (e: JSONException) { e.printStackTrace() }
        }
    }

    private fun selectCategory(position: Int) {

        // A negative position or an empty category list is ignored, leaving the screen as it was.
        if (position >= 0 && categoriesArrayList.size > 0) {
            selectedCategoryIndex = position

            refreshSearchViewsText(position)
            refreshBannerImage()

            binding.titleTextView.text = categoriesArrayList[position].displayName
            binding.noSearchResultTextView.visibility = View.GONE

            // -- The first category holds the favorites.
            favoritesSelected = (position == 0)

            // The adapter is told whether it holds favorites and which category id it shows before
            // any items are loaded.
            catalogAdapter?.isFavoritesList = position == 0
            catalogAdapter?.setCategoryId(categoriesArrayList[position].id)

            // Only non-favorites categories go on to fetch a theme.
            if (position == 0) {
                loadFavorites()
                trackFavoritesDisplayed()
            } else {
                hideEmptyFavoritesView()

                // isAllBrandsSelected reads selectedCategoryIndex and favoritesSelected, both
                // updated above, so it reflects the new position.
                if (isAllBrandsSelected) {
                    loadAllBrands()
                } else {
                    loadBrandsByCategoryId()
                }

                trackCategoryDisplayed()
                // Only the failure path changes state: it clears the SDK's shared theme.
                fetchCurrentTheme(categoriesArrayList[selectedCategoryIndex].id)
            }
        }
    }

    /**
     * Uses the brand list stored on the selected category. It sets each brand's isSelectedFavorite
     * from the catalog manager's favorites and then hands the list to the adapter.
     */
    private fun loadBrandsByCategoryId() {
        hideCatalogSpinnerView()

        val brandsArrayList = categoriesArrayList[selectedCategoryIndex].brands

        for (brand in brandsArrayList) {
            brand.isSelectedFavorite = BTCatalogManager.getInstance().isBrandInFavorites(brand.id)
        }

        catalogAdapter?.setItems(brandsArrayList)
        restoreSearch()
    }

    private fun loadAllBrands() {
        // An empty shared brief list in all-brands mode is treated as still loading: the list is
        // emptied and the spinner shown until getAllBrandsBrief's callback calls selectCategory
        // again.
        if ((ZenretixSDK.getInstance().sharedAllBrandsBrief.size == 0) && isAllBrandsSelected) {
            catalogAdapter?.setItems(ArrayList())
            restoreSearch()

            hideEmptyFavoritesView()
            showCatalogSpinnerView()
        } else {
            val brandsArrayList = ZenretixSDK.getInstance().sharedAllBrandsBrief

            for (brand in brandsArrayList) {
                brand.isSelectedFavorite = BTCatalogManager.getInstance().isBrandInFavorites(brand.id)
            }

            catalogAdapter?.setItems(brandsArrayList)
            restoreSearch()
        }
    }

    private fun loadFavorites() {
        // The same waiting case for favorites, but only when the user has favorite ids. With no
        // favorite ids, the request below runs even if the brief list is empty.
        if ((ZenretixSDK.getInstance().sharedAllBrandsBrief.size == 0) && (BTCatalogManager.getInstance().getFavoriteBrandIds().size > 0)) {
            catalogAdapter?.setItems(ArrayList())
            restoreSearch()

            hideEmptyFavoritesView()
            showCatalogSpinnerView()
        } else {

            val brandArrayList = ArrayList<BTBrandData>()

            // Brands are collected one at a time in onNext and given to the adapter together in
            // onComplete; observeOn(mainThread) keeps these callbacks on the UI thread.
            catalogDisposable.add(BTBrand().getFavoriteBrands(btUser)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(object : DisposableObserver<BTBrandData>() {
                    override fun onNext(brand: BTBrandData) {
                        brand.isSelectedFavorite = true
                        brandArrayList.add(brand)
                    }

                    // A failed request shows the same empty-favorites view as an empty result.
                    override fun onError(e: Throwable) {
                        catalogAdapter?.setItems(ArrayList())
                        restoreSearch()
                        showEmptyFavoritesView()
                    }

                    override fun onComplete() {
                        catalogAdapter?.setItems(brandArrayList)
                        restoreSearch()

                        if ((catalogAdapter?.itemCount == 0) || (brandArrayList.size == 0)) {
                            showEmptyFavoritesView()
                        } else {
                            hideEmptyFavoritesView()
                        }
                    }
                }))
        }
    }

    private fun restoreSearch () {
        // Applies the current search text again after new items are set. searchBrands only filters
        // for a non-empty keyword, so this does not call back into a loader in a loop.
        if (isSearchingBrand) { searchBrands(binding.searchTextEntry.getText().toString().lowercase(Locale.getDefault())) }
    }

    private fun showCatalogSpinnerView() {
        binding.spinnerViewContainer.visibility = View.VISIBLE

        showNonBlockingActivityIndicator(binding.spinnerViewContainer)
    }

    private fun hideCatalogSpinnerView() {
        binding.spinnerViewContainer.visibility = View.GONE

        hideNonBlockingActivityIndicator()
    }

    private fun showEmptyFavoritesView() {
        // Acts only for authenticated users and only when neither view is already visible, so
        // repeated calls (from loadFavorites or handler message 1) do not restart the animation.
        // The container becomes visible first, and the inner view is shown in a posted runnable so
        // the delayed transition can animate it.
        if (btUser.isAuthUser &&
            (binding.emptyFavoritesViewContainer.visibility != View.VISIBLE) &&
            (binding.emptyFavoritesView.visibility != View.VISIBLE)) {
            binding.emptyFavoritesViewContainer.visibility = View.VISIBLE
            binding.emptyFavoritesViewContainer.post(object : Runnable {
                override fun run() {
                    TransitionManager.beginDelayedTransition(binding.emptyFavoritesViewContainer)
                    binding.emptyFavoritesView.visibility = View.VISIBLE
                }
            })
        }
    }

    private fun hideEmptyFavoritesView() {
        // Hides both views at once, without a transition.
        binding.emptyFavoritesViewContainer.visibility = View.GONE
        binding.emptyFavoritesView.visibility = View.GONE
    }

    private fun fetchCurrentTheme(categoryId: String) {
        catalogDisposable.add(BTTheme().getThemeFor(this, null, null, categoryId, btUser.authToken)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(object : DisposableCompletableObserver() {
                override fun onError(e: Throwable) {
                    ZenretixSDK.getInstance().sharedTheme = null
                }

                override fun onComplete() {
                }
            }))
    }

    // endregion


    // region Helpers

    private fun refreshSearchViewsText(index: Int?) {
        // null is passed only once, early in configure, before a category is applied.
        if (index == null) {
            binding.searchTextEntry.setHint("")
            binding.noSearchResultTextView.text = getString(R.string.search_text_entry_no_search_results)
        } else {
            val categoryDisplayName = categoriesArrayList[index].displayName
            binding.searchTextEntry.setHint("Search Brands")
            // Builds the text from the category name; a category named "Shoes" gives "No search
            // results in Shoes".
            binding.noSearchResultTextView.text = "No search results in $categoryDisplayName"
        }
    }

    private fun refreshBannerImage() {
        val imageRequestOptions = RequestOptions()
            .priority(Priority.IMMEDIATE)
            .placeholder(R.drawable.card_placeholder_shape_2)

        // Loads the current category's banner with a placeholder until it arrives.
        // Priority.IMMEDIATE asks Glide to handle this request before lower-priority ones. Called
        // from hydrate and selectCategory.
        Glide.with(this)
            .load(categoriesArrayList[selectedCategoryIndex].imageUrl)
            .apply(imageRequestOptions)
            .into(binding.bannerImageView)
    }

    /**
     * The event carries the login state and the category's display name; a JSONException is
     * printed and the event dropped.
     */
    private fun trackCategoryDisplayed() {
        try {
            BTAppGlobals.getInstance()
            .trackEvent(BTEventCategory.Catalog.name,
                BTEventType.Screen_Catalog_Category_Displayed.name,
                JSONObject()
                    .put("Is_Logged_In", btUser.isAuthUser)
                    .put("Category", categoriesArrayList[selectedCategoryIndex].displayName))
        } catch (e: JSONException) { e.printStackTrace() }
    }

    /**
     * Carries only the login state, and is sent each time index 0 is selected.
     */
    private fun trackFavoritesDisplayed() {
        try {
            BTAppGlobals.getInstance()
                .trackEvent(BTEventCategory.Catalog.name,
                    BTEventType.Screen_Catalog_Favorites_Displayed.name,
                    JSONObject().put("Is_Logged_In", btUser.isAuthUser))
        } catch (e: JSONException) { e.printStackTrace() }
    }

    /**
     * With lastSelectedTabIndex 0 and index 3, tab 0 gets its plain icon, gray label and regular
     * font, while tab 3 gets its selected icon, purple label and bold font. Clicking the already
     * selected tab changes nothing visible, and the index is recorded either way.
     */
    private fun highlightMainNavButton(index: Int) {
        // -- Store the previous image views being clicked.
        val lastImageViewSelected = navImageViews!![lastSelectedTabIndex]
        val imageViewClicked = navImageViews!![index]
        val lastLabelClicked = navLabels!![lastSelectedTabIndex]
        val labelClicked = navLabels!![index]

        // -- Reset the last selected tab and highlight the clicked one.
        if (lastSelectedTabIndex != index) {
            lastImageViewSelected.setImageResource(navImages[lastSelectedTabIndex])
            imageViewClicked.setImageResource(navImagesSelected[index])

            lastLabelClicked.setTextColor(BTColor.grayDarkColor())
            labelClicked.setTextColor(BTColor.purpleColor())

            lastLabelClicked.setTypeface(BTUtils.fontSFProRegular(this))
            labelClicked.setTypeface(BTUtils.fontSFProBold(this))
        }

        lastSelectedTabIndex = index
    }

    // endregion
}
