/*
 * Shows one catalog brand passed in the launching intent and lets the user open its online store,
 * buy a gift card for themselves or a friend, toggle it as a favorite, page through its promotion
 * banners and see their bank accounts. onCreate reads the brand and wires the views once, and
 * every onResume runs hydrate, which paints the current brand and then replaces it and the bank
 * list with fresh server data. Each network call runs on the io scheduler, delivers on the main
 * thread and is held in one CompositeDisposable that onDestroy disposes. A banner tap goes through
 * handleBannerDestination, which leads to a deep link into the main screen, promo code generation,
 * validation or redemption, a catalog search, a category or brand screen, or an external browser.
 */
package com.zenretix.zenretix.main.catalog

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.provider.Browser
import android.view.KeyEvent
import android.view.View

import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.zenretix.zenretix.BTAppGlobals
import com.zenretix.zenretix.BTBaseActivity
import com.zenretix.zenretix.BTSplashView
import com.zenretix.zenretix.R
import com.zenretix.zenretix.contacts.BTContactsActivity
import com.zenretix.zenretix.databinding.BtMainCatalogBrandDetailsActivityBinding
import com.zenretix.zenretix.events.BTCatalogEvent
import com.zenretix.zenretix.events.BTEventAction
import com.zenretix.zenretix.giftbuilder.BTGiftBuilderPickAmountActivity
import com.zenretix.zenretix.lib.BTAnimations
import com.zenretix.zenretix.lib.BTColor
import com.zenretix.zenretix.lib.BTUtils
import com.zenretix.zenretix.lib.catalog.BTCatalogManager
import com.zenretix.zenretix.lib.eventtracker.BTEventCategory
import com.zenretix.zenretix.lib.eventtracker.BTEventType
import com.zenretix.zenretix.main.BTMainViewActivity
import com.zenretix.zenretix.main.userprofile.promocodes.BTPromoCodesActivity
import com.zenretix.zenretix.main.userprofile.promocodes.BTPromoSelectBrandActivity
import com.zenretix.zenretix.main.userprofile.promocodes.BTPromoSingleBrandActivity
import com.zenretix.sdk.ZenretixSDK
import com.zenretix.sdk.api.bankaccounts.BTBankAccount
import com.zenretix.sdk.api.bankaccounts.BTBankAccountData
import com.zenretix.sdk.api.catalog.brands.BTBrand
import com.zenretix.sdk.api.catalog.brands.BTBrandBanner
import com.zenretix.sdk.api.catalog.brands.BTBrandData
import com.zenretix.sdk.api.promotions.BTPromotion
import com.zenretix.sdk.api.themes.BTTheme
import com.zenretix.sdk.api.users.BTUser
import com.zenretix.sdk.api.users.banner.BTCatalogBanner
import com.zenretix.sdk.lib.BTException
import com.zenretix.sdk.lib.BTLog
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.bumptech.glide.request.transition.Transition

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.observers.DisposableSingleObserver
import io.reactivex.rxjava3.schedulers.Schedulers

import java.io.Serializable
import java.util.Locale
import java.util.Objects

import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject

/**
 * btUser, pref, showActivityIndicator, hideActivityIndicator and setFailedState are used
 * throughout but are not declared in this class.
 */
class BTCatalogBrandDetailsActivity : BTBaseActivity() {

    /**
     * Set in onCreate before configure runs, so every listener and refresh below can assume it
     * exists.
     */
    private lateinit var binding: BtMainCatalogBrandDetailsActivityBinding

    /**
     * Starts as the intent extra and is replaced by the server copy in hydrate, so listeners read
     * whichever copy is current at tap time.
     */
    internal lateinit var brand: BTBrandData
    /**
     * Kept so refreshView can call notifyDataSetChanged after the brand, and with it the banner
     * list, is replaced; null until configure runs.
     */
    private var promotionsBannerRecyclerViewAdapter: RecyclerView.Adapter<*>? = null

    private var banksRecyclerViewAdapter: RecyclerView.Adapter<*>? = null
    /**
     * Replaced as a whole by removeDuplicateBanks and by the bank fetch rather than edited in
     * place, so code reading it should read the field each time instead of holding on to one list.
     */
    internal var bankAccounts = ArrayList<BTBankAccountData>()
    /**
     * Sentinel entry with display name Add that is always appended last, so the list shows an add
     * tile even when the user has no accounts.
     */
    private lateinit var bankAddButton: BTBankAccountData

    private val compositeDisposable = CompositeDisposable()

    /**
     * Remembers the Handler this instance put into the shared companion field, so onDestroy can
     * tell whether a later instance has replaced it.
     */
    private var ownHandler: Handler? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = BtMainCatalogBrandDetailsActivityBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)

        // The cast throws if the extra is missing or of another type; configure must come after
        // this because its listeners and banner setup read brand.
        brand = intent.getSerializableExtra("brand") as BTBrandData

        configure()
    }

    private fun configure() {
        // Installs the shared handler first, so messages posted to this screen reach this instance
        // from the start.
        setHandler()
        BTUtils.setStatusBarTheme(this, true)

        binding.shopOnlineButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The button is also hidden by refreshView when there is no store, so this check
                // only guards taps.
                if (brand.hasOnlineStore()) {
                    // Prefer Chrome, fall back to any browser
                    try {
                        // Pinning the package makes startActivity throw ActivityNotFoundException
                        // when that browser is absent; the catch retries the same URL without a
                        // package so any browser can take it, and a second failure is only logged.
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(brand.getOnlineStoreUrl()))
                        // This extra tells the browser which app sent the intent, so repeat taps
                        // can reuse the same browser window.
                        intent.putExtra(Browser.EXTRA_APPLICATION_ID, packageName)
                        intent.setPackage("com.android.chrome")
                        startActivity(intent)
                    } catch (ex: ActivityNotFoundException) {
                        try {
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(brand.getOnlineStoreUrl()))
                            intent.putExtra(Browser.EXTRA_APPLICATION_ID, packageName)
                            startActivity(intent)
                        } catch (e: ActivityNotFoundException) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        })

        binding.sendToSelfButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // Only signed-in users enter the purchase flow; others get message 4 sent to the
                // main screen's handler and this screen closes.
                if (btUser.isAuthUser()) {

                    // The flag is true here and false in the friend button, the only difference in
                    // how the two buttons seed the shared purchase cart.
                    ZenretixSDK.getInstance().purchaseCartObject.setPurchase(brand, true, null)

                    val intent = Intent(this@BTCatalogBrandDetailsActivity, BTGiftBuilderPickAmountActivity::class.java)
                    startActivity(intent)
                } else {
                    BTMainViewActivity.handler?.sendEmptyMessage(4)
                    finish()
                }

                // Tracking runs in both branches, even after finish(), because finish does not
                // stop the current method; Is_Logged_In records which branch was taken.
                try {
                    BTAppGlobals.getInstance().trackEvent(BTEventCategory.Catalog.name, BTEventType.Catalog_Brand_Gift_For_Me_Tapped.name, JSONObject()
                            .put("Is_Logged_In", btUser.isAuthUser())
                            .put("Brand", brand.displayName))
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        })

        binding.sendToFriendButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                if (btUser.isAuthUser()) {

                    // Same cart setup as the self button but with the flag false, followed by
                    // contact selection instead of amount picking.
                    ZenretixSDK.getInstance().purchaseCartObject.setPurchase(brand, false, null)

                    val intent = Intent(this@BTCatalogBrandDetailsActivity, BTContactsActivity::class.java)
                    startActivity(intent)
                } else {
                    BTMainViewActivity.handler?.sendEmptyMessage(4)
                    finish()
                }

                try {
                    BTAppGlobals.getInstance().trackEvent(BTEventCategory.Catalog.name, BTEventType.Catalog_Brand_Gift_Not_For_Me_Tapped.name, JSONObject()
                            .put("Is_Logged_In", btUser.isAuthUser())
                            .put("Brand", brand.displayName))
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        })

        binding.closeButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        binding.favoriteImageView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The icon, the SDK's shared favorites set and the local flag all change at once,
                // before the event is posted, so the screen does not wait on anyone; action 1
                // means removed and 0 means added.
                if (brand.isSelectedFavorite) {
                    binding.favoriteImageView.setImageResource(R.drawable.ic_brand_favorite)
                    ZenretixSDK.getInstance().sharedFavorites.remove(brand.id)
                    brand.isSelectedFavorite = false

                    favoriteAction(1, brand.id)
                } else {
                    binding.favoriteImageView.setImageResource(R.drawable.ic_brand_favorite_selected)
                    ZenretixSDK.getInstance().sharedFavorites.add(brand.id)
                    brand.isSelectedFavorite = true

                    favoriteAction(0, brand.id)
                }
                // Runs after either branch, so every tap bounces the star.
                BTAnimations.scaleViewWithBounce(v, 1.2f, 100, 100)
            }
        })

        configurePromotionsBanner()
        configureBanksAccounts()
    }

    private fun configurePromotionsBanner() {
        // Horizontal list; with the PagerSnapHelper below, each fling settles on exactly one
        // banner.
        val linearLayoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        val snapHelper = PagerSnapHelper()
        snapHelper.attachToRecyclerView(binding.promotionsBannerRecyclerView)

        binding.promotionsBannerRecyclerView.layoutManager = linearLayoutManager
        binding.promotionsBannerRecyclerView.setHasFixedSize(true)
        // The 8 dp spacing is converted to pixels for the current screen density before the
        // decoration gets it.
        binding.promotionsBannerRecyclerView.addItemDecoration(BTCatalogBannerItemDecoration(BTUtils.dpToPx(this, 8)))
        promotionsBannerRecyclerViewAdapter = PromotionsBannerAdapter(this)
        binding.promotionsBannerRecyclerView.adapter = promotionsBannerRecyclerViewAdapter
        binding.promotionsBannerRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                // Report a view for the banner the pager settled on
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // With one banner per page, the first visible position at rest is the settled
                    // banner; for example, swiping once from the first banner leaves position 1
                    // and reports a view for banners[1].
                    val position = (Objects.requireNonNull(recyclerView.layoutManager) as LinearLayoutManager).findFirstVisibleItemPosition()
                    trackBannerEvent(brand.banners[position].id, "view")
                }
            }
        })

        // No scroll event fires when the list first appears, so the first banner's view is
        // reported here; this runs only from onCreate, not on every resume.
        if (brand.banners.size > 0) trackBannerEvent(brand.banners[0].id, "view")
    }

    private fun configureBanksAccounts() {
        val linearLayoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)

        binding.bankAccountsRecyclerView.layoutManager = linearLayoutManager
        binding.bankAccountsRecyclerView.setHasFixedSize(true)
        // The adapter is given the activity, not the list, which lets it see the field after
        // removeDuplicateBanks or the fetch replaces it.
        banksRecyclerViewAdapter = BanksAdapter(this)

        bankAddButton = BTBankAccountData()
        bankAddButton.display_name = "Add"

        // Fills the list from the SDK's cached accounts so something shows before hydrate's fetch
        // returns.
        val sharedBankAccounts = ZenretixSDK.getInstance().sharedBankAccounts

        // Both branches end with the Add entry last; with no cached accounts it is the only entry.
        if (sharedBankAccounts.size > 0) {
            bankAccounts.addAll(sharedBankAccounts)
            bankAccounts.add(bankAddButton)
        } else {
            bankAccounts.add(bankAddButton)
        }

        // Runs before the adapter is attached, so the first layout already uses the de-duplicated
        // list.
        removeDuplicateBanks()

        binding.bankAccountsRecyclerView.adapter = banksRecyclerViewAdapter
    }

    private fun hydrate() {
        // Paints with the data already held first, so the screen is filled before the brand
        // request returns.
        refreshView()

        // On success the server brand replaces the field and the screen is repainted; errors are
        // ignored and the current data stays on screen.
        BTCatalogManager.getInstance().getBrand(this, brand.id, object : BTCatalogManager.CatalogManagerCallback {
            override fun onBrandSuccess(brand: BTBrandData) {
                this@BTCatalogBrandDetailsActivity.brand = brand
                refreshView()
            }

            override fun onError(errorMessage: String) {
            }
        })

        // Fetches the user's accounts with their id and token; the result replaces, rather than
        // merges with, the cached list used in configureBanksAccounts.
        compositeDisposable.add(BTBankAccount().getBankAccounts(this, btUser.id, null, btUser.authToken)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(object : DisposableSingleObserver<ArrayList<BTBankAccountData>>() {
                    override fun onSuccess(bankAccountData: ArrayList<BTBankAccountData>) {
                        // Rebuilds from the server data alone, keeps Add last, de-duplicates, then
                        // tells the adapter; on error the current list stays as it is.
                        bankAccounts = ArrayList<BTBankAccountData>()
                        bankAccounts.addAll(bankAccountData)
                        bankAccounts.add(bankAddButton)
                        removeDuplicateBanks()
                        banksRecyclerViewAdapter?.notifyDataSetChanged()
                    }

                    override fun onError(e: Throwable) {
                    }
                }))
    }

    @SuppressLint("CheckResult")
    private fun refreshView() {
        // DiskCacheStrategy.DATA caches the downloaded source and Priority.IMMEDIATE puts this
        // load ahead of others; overriding onResourceReady lets BTUtils set the bitmap with its
        // aspect adjustment instead of the target's default handling.
        Glide.with(this).asBitmap().load(brand.headerImageUrl)
                .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA).priority(Priority.IMMEDIATE))
                .into(object : BitmapImageViewTarget(binding.brandHeaderImageView) {
                    override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
                        BTUtils.adjustImageAspectAndSetImage(binding.brandHeaderImageView, bitmap)
                    }
                })

        // Falls back to the general image URL when the brand has no icon URL, with a placeholder
        // shown until the image loads.
        binding.brandIconImageView.setImageUrl(if (brand.iconImageUrl.isNotEmpty()) brand.iconImageUrl else brand.imageUrl, R.drawable.brand_icon_placeholder)

        binding.brandNameTextView.text = brand.displayName
        binding.brandTagLineTextView.text = brand.tagLine
        // For a multiplier of 3 this gives "3x pts", shown under both purchase buttons.
        val pointsBonusText = brand.perksPointsMultiplier.toString() + "x pts"

        // Both online-store reward views follow the same flag.
        binding.shopOnlinePointsTextView.visibility = if (brand.enablePerksPointsReward) View.VISIBLE else View.GONE
        binding.earnShopOnlineView.visibility = if (brand.enablePerksPointsReward) View.VISIBLE else View.GONE

        binding.sendToSelfPointsTextView.text = pointsBonusText
        binding.sendToFriendPointsTextView.text = pointsBonusText

        binding.favoriteImageView.setImageResource(if (brand.isSelectedFavorite) R.drawable.ic_brand_favorite_selected else R.drawable.ic_brand_favorite)

        binding.descriptionTextView.text = brand.catalogDescription

        // "%,d" groups digits by the default locale, so 1500 becomes "1,500" under a locale that
        // groups with commas; the self and friend lines use the same multiplier.
        val formattedSelfPurchasePoints = String.format("%,d", brand.perksPointsMultiplier)
        val formattedSelfPurchasePointsText =
                "$formattedSelfPurchasePoints perks points per \$1 spent on gift cards to yourself"

        val formattedFriendPurchasePoints = String.format("%,d", brand.perksPointsMultiplier)
        val formattedFriendPurchasePointsText =
                "$formattedFriendPurchasePoints perks points per \$1 spent on gift cards to a friend"

        // The referral line comes from the user, not the brand, so it is the same on every brand
        // screen.
        val formattedPerkPoints = String.format("%,d", btUser.referralJobRewardPointValue)
        val formattedPerksPointsText = "$formattedPerkPoints perks points per qualified referral "

        binding.earnSendToSelfTextView.text = formattedSelfPurchasePointsText
        binding.earnSendToFriendTextView.text = formattedFriendPurchasePointsText
        binding.earnPerksTextView.text = formattedPerksPointsText

        // Hides the whole description block rather than showing an empty text view.
        binding.descriptionContentLinearLayout.visibility = if (brand.catalogDescription.isNotEmpty()) View.VISIBLE else View.GONE

        binding.shopOnlineButton.visibility = if (brand.hasOnlineStore()) View.VISIBLE else View.GONE

        // Disabled buttons ignore taps, so the click listeners for gifting do not need to check
        // this flag themselves.
        if (brand.displayPurchaseOptions) {

            binding.sendToSelfImageView.setImageResource(R.drawable.ic_brand_buy_gift_card)
            binding.sendToFriendImageView.setImageResource(R.drawable.ic_brand_gift_a_friend)

            binding.sendToSelfImageView.setAlpha(1f)
            binding.sendToFriendImageView.setAlpha(1f)

            binding.sendToSelfButton.setEnabled(true)
            binding.sendToFriendButton.setEnabled(true)

            binding.sendToSelfTextView.setTextColor(BTColor.purpleColor())
            binding.sendToFriendTextView.setTextColor(BTColor.purpleColor())
            binding.sendToSelfPointsTextView.setTextColor(BTColor.blackColor())
            binding.sendToFriendPointsTextView.setTextColor(BTColor.blackColor())

            binding.sendToSelfPointsTextView.visibility = View.VISIBLE
            binding.sendToFriendPointsTextView.visibility = View.VISIBLE

            binding.earnSendToSelfView.visibility = View.VISIBLE
            binding.earnSendToFriendView.visibility = View.VISIBLE

        } else {

            binding.sendToSelfImageView.setImageResource(R.drawable.ic_brand_buy_gift_card_inactive)
            binding.sendToFriendImageView.setImageResource(R.drawable.ic_brand_gift_a_friend_inactive)

            binding.sendToSelfImageView.setAlpha(.25f)
            binding.sendToFriendImageView.setAlpha(.25f)

            binding.sendToSelfButton.setEnabled(false)
            binding.sendToFriendButton.setEnabled(false)

            binding.sendToSelfTextView.setTextColor(BTColor.grayLightestColor())
            binding.sendToFriendTextView.setTextColor(BTColor.grayLightestColor())
            binding.sendToSelfPointsTextView.setTextColor(BTColor.grayLightestColor())
            binding.sendToFriendPointsTextView.setTextColor(BTColor.grayLightestColor())

            // INVISIBLE keeps the points labels' space so the button layout does not shift, while
            // the earn rows below use GONE and collapse.
            binding.sendToSelfPointsTextView.visibility = View.INVISIBLE
            binding.sendToFriendPointsTextView.visibility = View.INVISIBLE

            binding.earnSendToSelfView.visibility = View.GONE
            binding.earnSendToFriendView.visibility = View.GONE
        }

        // The title and the list hide together when the brand has no banners; the notify rebinds
        // the adapter to the possibly replaced brand.
        binding.promotionsTitleTextView.visibility = if (brand.banners.size > 0) View.VISIBLE else View.GONE
        binding.promotionsBannerRecyclerView.visibility = if (brand.banners.size > 0) View.VISIBLE else View.GONE
        promotionsBannerRecyclerViewAdapter?.notifyDataSetChanged()
    }

    private fun setHandler() {
        // A Handler made without an explicit Looper uses the calling thread's Looper, the main
        // thread here; what 0 closes this screen and any other value is consumed with no action.
        handler = Handler(object : Handler.Callback {
            override fun handleMessage(msg: Message): Boolean {
                if (msg.what == 0) {
                    this@BTCatalogBrandDetailsActivity.finish()
                }

                return true
            }
        })
        // Recorded so onDestroy can compare against the shared field later.
        ownHandler = handler
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {

        // Returning true stops the default back handling from also running after finish().
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
            return true
        }

        return super.onKeyDown(keyCode, event)
    }

    public override fun onDestroy() {
        // Disposing cancels pending requests so their callbacks do not touch a destroyed screen;
        // RxJava also disposes anything added to the container after this.
        compositeDisposable.dispose()
        // A newer instance of this screen, started for example by the Brand banner destination,
        // may replace the shared handler before this one is destroyed; it is cleared only if it
        // still belongs to this instance.
        if (handler === ownHandler) handler = null
        super.onDestroy()
    }

    public override fun onResume() {
        super.onResume()
        // Re-fetches on every resume, so returning from the gift, contact or promo screens shows
        // current brand and bank data.
        hydrate()
    }

    /**
     * Posts the change on the default EventBus so subscribers elsewhere can update their own
     * favorites, then tracks Unfavorited for action 1 and Favorited for any other value.
     */
    private fun favoriteAction(action: Int, brandId: String) {

        val btCatalogEvent = BTCatalogEvent(BTEventAction.CATALOG_ADD_DELETE_FAVORITE)
        btCatalogEvent.action = action
        btCatalogEvent.favoriteBrandId = brandId

        EventBus.getDefault().post(btCatalogEvent)

        try {
            BTAppGlobals.getInstance().trackEvent(BTEventCategory.Catalog.name, if (action == 1) BTEventType.Catalog_Brand_Unfavorited.name else BTEventType.Catalog_Brand_Favorited.name, JSONObject()
                    .put("Brand", brand.displayName))
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    // Keeps one entry per bank display name, the last one seen, in first-seen order
    private fun removeDuplicateBanks() {
        // For entries A and C both named X and B named Y, in the order A, B, C, the map ends X to
        // C, Y to B, giving [C, B].
        val map = LinkedHashMap<String, BTBankAccountData>()

        for (bank in bankAccounts) {
            map[bank.bank_display_name] = bank
        }

        // A new list object, which is why the field is reassigned instead of edited in place.
        bankAccounts = ArrayList(map.values)
    }

    internal fun handleBannerDestination(action: BTBrandBanner) {

        // The click is reported before any navigation, so it is recorded even if the screen then
        // closes.
        trackBannerEvent(action.id, "click")
        val destination = action.destination
        val destinationToken = action.destinationToken

        // Each destination is compared as text against a Destination value's toString in a run of
        // separate if checks.
        if (destination == BTCatalogBanner.Destination.PromoCode.toString()) {
            // Three promo paths: make a unique code first, validate the token quietly in the
            // background, or open the promo code screen through the main screen.
            if (action.generateUniqueCode == 1) {
                generateUniquePromoCode(action.backgroundPromotionRedemption, action.promotionId)
            } else {
                if (action.backgroundPromotionRedemption == 1) {
                    validatePromoCode(destinationToken)
                } else {
                    try {
                        // A blank token opens the promo code screen without a code; a token ABC
                        // would send the link goToPromoCodeWithCode;ABC.
                        if (destinationToken.isBlank()) {
                            handleMainActivityUniversalLink("goToPromoCode")
                        } else {
                            handleMainActivityUniversalLink("goToPromoCodeWithCode;$destinationToken")
                        }
                    } catch (e: Exception) {
                        handleDefaultAction()
                    }
                }
            }
        }

        if (destination == BTCatalogBanner.Destination.Catalog.toString()) {
            // In catalog mode the generated code is only stored in the app globals, with no
            // indicator and no navigation, while the search below goes ahead at once.
            if (action.generateUniqueCode == 1) {
                generateUniquePromoCode(action.backgroundPromotionRedemption, action.promotionId, true)
            }

            // Main screen handler message 1 and category screen handler message 0 are sent only if
            // those screens have set their handlers; the keyword search then goes out on the
            // EventBus and this screen closes.
            BTMainViewActivity.handler?.sendEmptyMessage(1)
            BTCatalogCategoriesActivity.handler?.sendEmptyMessage(0)

            val btCatalogEvent = BTCatalogEvent(BTEventAction.CATALOG_SEARCH_WITH_KEYWORD)
            btCatalogEvent.keyword = destinationToken

            EventBus.getDefault().post(btCatalogEvent)
            finish()
        }

        if (destination == BTCatalogBanner.Destination.AccountInviteFriends.toString()) {
            try {
                handleMainActivityUniversalLink("goToInviteFriends")
            } catch (e: Exception) {
                handleDefaultAction()
            }
        }

        if (destination == BTCatalogBanner.Destination.Organizations.toString()) {
            try {
                handleMainActivityUniversalLink("goToOrganizations")
            } catch (e: Exception) {
                handleDefaultAction()
            }
        }

        if (destination == BTCatalogBanner.Destination.Referrals.toString()) {
            try {
                handleMainActivityUniversalLink("goToReferrals")
            } catch (e: Exception) {
                handleDefaultAction()
            }
        }

        if (destination == BTCatalogBanner.Destination.Profile.toString()) {
            try {
                handleMainActivityUniversalLink("gotoAccountProfile")
            } catch (e: Exception) {
                handleDefaultAction()
            }
        }

        if (destination == BTCatalogBanner.Destination.Birthday.toString()) {
            try {
                handleMainActivityUniversalLink("gotoAccountProfileBirthday")
            } catch (e: Exception) {
                handleDefaultAction()
            }
        }

        if (destination == BTCatalogBanner.Destination.Wallet.toString()) {
            try {
                handleMainActivityUniversalLink("goToWallet")
            } catch (e: Exception) {
                handleDefaultAction()
            }
        }

        if (destination == BTCatalogBanner.Destination.ExternalLink.toString()) {
            try {
                // Same browser fallback as the Shop Online button: the pinned package first, then
                // any browser, and only a log line if neither exists.
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(destinationToken))
                intent.putExtra(Browser.EXTRA_APPLICATION_ID, packageName)
                intent.setPackage("com.android.chrome")
                startActivity(intent)
            } catch (ex: ActivityNotFoundException) {
                try {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(destinationToken))
                    intent.putExtra(Browser.EXTRA_APPLICATION_ID, packageName)
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    e.printStackTrace()
                }
            }
        }

        if (destination == BTCatalogBanner.Destination.ZenretixPerks.toString()) {
            try {
                handleMainActivityUniversalLink("goToAccountZenretixPerks")
            } catch (e: Exception) {
                handleDefaultAction()
            }
        }

        if (destination == BTCatalogBanner.Destination.PrivateActivityFeed.toString()) {
            try {
                handleMainActivityUniversalLink("goToPrivateFeed")
            } catch (e: Exception) {
                handleDefaultAction()
            }
        }

        if (destination == BTCatalogBanner.Destination.LinkedAccounts.toString()) {
            try {
                handleMainActivityUniversalLink("goToAccountPaymentMethods")
            } catch (e: Exception) {
                handleDefaultAction()
            }
        }

        if (destination == BTCatalogBanner.Destination.Brand.toString()) {
            // An unknown brand id returns null and the tap does nothing beyond the tracked click.
            val brand = BTBrand.getBrandById(destinationToken)

            if (brand != null) {
                // Opens another instance of this screen for the new brand and closes this one; see
                // onDestroy for how the shared handler survives that swap.
                val intent = Intent(this@BTCatalogBrandDetailsActivity, BTCatalogBrandDetailsActivity::class.java).apply {
                    putExtra("brand", brand as Serializable)
                }

                startActivity(intent)
                finish()
            }
        }

        if (destination == BTCatalogBanner.Destination.Category.toString()) {

            // For token Food and category ids electronics then Seafood, the match is at index 1,
            // since food is contained in seafood; the first containing id wins, and with no match
            // nothing happens.
            var selectedIndex = 0
            for (category in ZenretixSDK.getInstance().sharedCategories) {
                // The category id and the token are both lowercased. selectedIndex is the position
                // in sharedCategories.
                if (category.id.toLowerCase(Locale.getDefault()).contains(destinationToken.toLowerCase(Locale.getDefault()))) {

                    val intent = Intent(this@BTCatalogBrandDetailsActivity, BTCatalogCategoriesActivity::class.java)
                    intent.putExtra("selectedIndex", selectedIndex)
                    intent.putExtra("allCategories", true)
                    startActivity(intent)

                    finish()
                    break
                }
                selectedIndex++
            }
        }
    }

    /**
     * Clears the task, starts the splash screen with no transition animation and finishes every
     * activity in this task's affinity, giving a full restart.
     */
    private fun handleDefaultAction() {
        val intent = Intent(this, BTSplashView::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        overridePendingTransition(0, 0)
        ActivityCompat.finishAffinity(this)
    }

    private fun handleMainActivityUniversalLink(link: String) {
        // The flag is read from shared preferences; when set, CLEAR_TOP with SINGLE_TOP brings the
        // existing main activity forward, closing activities above it in its task, and passes the
        // link as the deepLinkAction extra.
        if (pref.getPreferencesBool("mainActivityActive", false)) {
            BTLog.printDebug("ZenretixDeepLink", "BTMainActivity running")
            val intent = Intent(this, BTMainViewActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            intent.putExtra("deepLinkAction", link)
            startActivity(intent)
            overridePendingTransition(0, 0)
        } else {
            BTLog.printDebug("ZenretixDeepLink", "BTMainActivity not running")
            // When the flag is not set, the main activity starts in a new, cleared task with the
            // link, and this task is closed.
            val intent = Intent(this, BTMainViewActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("deepLinkAction", link)
            startActivity(intent)
            overridePendingTransition(0, 0)
            ActivityCompat.finishAffinity(this)
        }
    }

    /**
     * catalog defaults to false; only the non-catalog path shows an indicator, handles the result
     * on screen and reports errors.
     */
    private fun generateUniquePromoCode(backgroundPromotionRedemption: Int, promotionId: String, catalog: Boolean = false) {
        if (!catalog) showActivityIndicator(false, true)

        compositeDisposable.add(BTUser().generateUniquePromoCode(this, promotionId, btUser.id, btUser.authToken)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(object : DisposableSingleObserver<String>() {
                    override fun onSuccess(promoCode: String) {
                        if (!catalog) {
                            hideActivityIndicator()
                            // With background redemption set to 1 the new code goes straight to
                            // validation; otherwise it opens the promo codes screen with the code
                            // filled in.
                            if (backgroundPromotionRedemption == 1) {
                                validatePromoCode(promoCode)
                            } else {
                                val intent = Intent(this@BTCatalogBrandDetailsActivity, BTPromoCodesActivity::class.java)
                                intent.putExtra("promoCode", promoCode)
                                startActivity(intent)
                            }
                        } else {
                            // Catalog mode only stores the code; the caller has already moved on
                            // to the catalog search.
                            BTAppGlobals.getInstance().setBannerUniquePromoCode(promoCode)
                        }
                    }

                    override fun onError(e: Throwable) {
                        if (!catalog) {
                            hideActivityIndicator()
                            // A BTException shows its own message; any other error shows a general
                            // support message, and catalog mode shows nothing.
                            val errorState = if (e is BTException)
                                e.localizedMessage
                            else
                                "We're having trouble processing your request. " +
                                        "Please contact support@company.example if you continue to have this issue."

                            setFailedState(errorState)
                        }
                    }
                }))

    }

    private fun validatePromoCode(promoCode: String) {
        // The indicator is shown here, and ValidatePromoObserver receives this activity and the
        // code to handle the outcome.
        showActivityIndicator(false, true)

        compositeDisposable.add(BTPromotion().validate(this, btUser.id, promoCode, null, null, btUser.authToken)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(ValidatePromoObserver(this@BTCatalogBrandDetailsActivity, promoCode)))
    }

    internal fun redeemPromoCode(promoCode: String) {
        // The two nulls and the empty string are passed as given; RedeemPromoObserver receives
        // this activity to handle the result.
        compositeDisposable.add(BTPromotion().redeem(this, btUser.id, promoCode, null, null, "", btUser.authToken)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(RedeemPromoObserver(this@BTCatalogBrandDetailsActivity)))
    }

    internal fun handleError8046(promoCode: String) {
        try {
            val purchaseCartObject = ZenretixSDK.getInstance().purchaseCartObject
            val promoCodesRules = purchaseCartObject.promoCodeRules
            val errors: JSONObject? = promoCodesRules?.errors
            // Two levels are read: promotion comes from the nested errors object, while the brand
            // flags below come from the outer errors object.
            val errorsJSON = errors!!.getJSONObject("errors")

            val errorsData = promoCodesRules.errors

            // Only PROMO_CODE_IS_A_COUPON is acted on; any other value leaves the screen
            // unchanged.
            if (errorsJSON.getString("promotion") == "PROMO_CODE_IS_A_COUPON") {

                if (!errorsData!!.getBoolean("applies_to_all_brands")) {
                    val brandsArray = errorsData.getJSONArray("applies_to_brands")
                    var brandMatch: BTBrandData? = null
                    val singleBrandActivity = Intent(this, BTPromoSingleBrandActivity::class.java)

                    // Only the first id in applies_to_brands is matched against every catalog
                    // brand; with no match, brandMatch stays null, is stored in the cart as null,
                    // and the theme is fetched with no brand id.
                    for (brand in BTCatalogManager.getInstance().getAllBrands()) {
                        if (brandsArray.get(0) == brand.id) {
                            brandMatch = brand
                            break
                        }
                    }

                    purchaseCartObject.brandForPurchase = brandMatch
                    fetchCurrentTheme(promoCode, brandMatch?.id)
                    startActivity(singleBrandActivity)
                } else {
                    // A coupon for all brands fetches the theme with no brand and lets the user
                    // pick one.
                    fetchCurrentTheme(promoCode, null)
                    startActivity(Intent(this, BTPromoSelectBrandActivity::class.java))
                }

                // Tracked only in the coupon branch, after the next screen has been started.
                BTAppGlobals.getInstance().trackEvent(BTEventCategory.Account_Promo.name, BTEventType.Account_Promo_Code_Valid.name)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    private fun fetchCurrentTheme(promoCode: String, brandId: String?) {
        // Fetched in parallel with the screen just started; CurrentThemeObserver handles the
        // result.
        compositeDisposable.add(BTTheme().getThemeFor(this, promoCode, brandId, null, btUser.authToken)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(CurrentThemeObserver()))
    }

    private fun trackBannerEvent(id: String, type: String) {
        // Reads the user from the SDK singleton rather than btUser; callers pass view or click as
        // type, and BannerEventObserver receives the outcome.
        compositeDisposable.add(BTUser().trackBannerEvent(this, ZenretixSDK.getInstance().btUser.id, id, type, ZenretixSDK.getInstance().btUser.authToken)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(BannerEventObserver()))
    }

    companion object {
        /**
         * Shared by every instance, so it points at the most recently created one; other screens
         * post what 0 to it to close this screen.
         */
        var handler: Handler? = null
    }

}
