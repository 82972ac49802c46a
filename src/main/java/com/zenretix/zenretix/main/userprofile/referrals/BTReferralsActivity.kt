/*
 * Shows the signed-in user's referral screen: an optional banner, the referral link and code, a
 * two-row list, and a copy-link button. The first row opens the system share sheet and the second
 * opens the referral status screen. Each resume reloads referral statuses into a global list. A
 * banner tap routes by the banner's destination, either validating and redeeming a promo code on
 * this screen or passing a deep-link action string to the main view. Requests are RxJava singles
 * or completables run on the io scheduler, observed on the main thread and collected in one
 * CompositeDisposable released in onDestroy. A static handler lets other code close the screen by
 * sending a message whose what is 0.
 */
package com.zenretix.zenretix.main.userprofile.referrals

import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.provider.Browser
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.afollestad.materialdialogs.MaterialDialog
import com.zenretix.zenretix.BTAppGlobals
import com.zenretix.zenretix.BTBaseActivity
import com.zenretix.zenretix.BTSplashView
import com.zenretix.zenretix.R
import com.zenretix.zenretix.btcomponents.BTButton
import com.zenretix.zenretix.databinding.BtAccountReferralsActivityBinding
import com.zenretix.zenretix.lib.BTAlert
import com.zenretix.zenretix.lib.BTColor
import com.zenretix.zenretix.lib.BTUtils
import com.zenretix.zenretix.lib.BTActivityIndicator
import com.zenretix.zenretix.lib.catalog.BTCatalogManager
import com.zenretix.zenretix.lib.eventtracker.BTEventCategory
import com.zenretix.zenretix.lib.eventtracker.BTEventType
import com.zenretix.zenretix.events.BTEventAction
import com.zenretix.zenretix.events.BTMainEvent
import com.zenretix.zenretix.main.BTMainViewActivity
import com.zenretix.zenretix.main.catalog.BTCatalogBrandDetailsActivity
import com.zenretix.zenretix.main.catalog.BTCatalogCategoriesActivity
import com.zenretix.zenretix.main.userprofile.bitmoperks.BTZenretixPerksActivity
import com.zenretix.zenretix.main.userprofile.promocodes.BTPromoSelectBrandActivity
import com.zenretix.zenretix.main.userprofile.promocodes.BTPromoSingleBrandActivity
import com.zenretix.sdk.ZenretixSDK
import com.zenretix.sdk.api.catalog.brands.BTBrand
import com.zenretix.sdk.api.catalog.brands.BTBrandData
import com.zenretix.sdk.api.orders.BTValidatePromoData
import com.zenretix.sdk.api.promotions.BTPromotion
import com.zenretix.sdk.api.themes.BTTheme
import com.zenretix.sdk.api.users.BTReferralsStatus
import com.zenretix.sdk.api.users.BTUser
import com.zenretix.sdk.api.users.banner.BTCatalogBanner
import com.zenretix.sdk.api.users.banner.BTReferralBanner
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
import io.reactivex.rxjava3.observers.DisposableCompletableObserver
import io.reactivex.rxjava3.observers.DisposableSingleObserver
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.ArrayList
import java.util.Locale

import org.greenrobot.eventbus.EventBus
import org.json.JSONException

class BTReferralsActivity : BTBaseActivity() {
    companion object {
        /**
         * Shared by all instances so other code can post a close message to the newest referrals
         * screen; setHandler sets it and onDestroy clears it only while it still points at this
         * instance's handler.
         */
        var handler: Handler? = null
    }

    private lateinit var binding: BtAccountReferralsActivityBinding
    private lateinit var referralsRecyclerViewAdapter: RecyclerView.Adapter<*>
    /**
     * Collects every request started here (status fetch, promo validate and redeem, theme fetch)
     * so onDestroy can hand them all to disposeCompositeObserver at once.
     */
    private val referralDisposable = CompositeDisposable()
    /**
     * This instance's own handler, kept apart from the static field so onDestroy can tell whether
     * a newer instance has since replaced the shared reference.
     */
    private var ownHandler: Handler? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = BtAccountReferralsActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // configure reads every view through binding, so it must run after binding is inflated and
        // set as the content view.
        configure()
    }

    private fun configure() {
        // Installs the static close handler before any other setup.
        setHandler()
        binding.headerView.leftImageButton?.setOnClickListener {
            this@BTReferralsActivity.finish()
        }
        BTUtils.setStatusBarTheme(this, true)

        //set banner
        val bannerArray = ZenretixSDK.getInstance().sharedReferralBanner
        // Only the first banner in the shared list is loaded. With an empty list nothing is loaded
        // here and handleBannerAction also does nothing.
        if (bannerArray.size > 0) {
            Glide.with(this)
                .asBitmap()
                .load(bannerArray[0].foregroundImageUrl)
                .apply(
                    RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .skipMemoryCache(true)
                        .priority(Priority.IMMEDIATE)
                )
                .into(object : BitmapImageViewTarget(binding.bannerImageView) {
                    // Overrides the default target behaviour so the bitmap goes through
                    // adjustImageAspectAndSetImage instead of being set on the view directly.
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        BTUtils.adjustImageAspectAndSetImage(binding.bannerImageView, resource)
                    }
                })
        }


        // The link text shown here is also what the share row sends and what the copy button puts
        // on the clipboard.
        binding.referralLinkTextView.text = btUser.referralLinkText
        //set referral code
        binding.referralCodeTextView.text = btUser.referralCode

        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        binding.referralsRecyclerView.layoutManager = layoutManager
        val dividerItemDecoration = DividerItemDecoration(
            this,
            layoutManager.orientation
        )
        dividerItemDecoration.setDrawable(
            ContextCompat.getDrawable(
                this,
                R.drawable.referral_item_divider
            ) as Drawable
        )
        binding.referralsRecyclerView.addItemDecoration(dividerItemDecoration)
        // Tells RecyclerView that adapter changes never resize the list; the adapter always
        // reports two rows.
        binding.referralsRecyclerView.setHasFixedSize(true)

        // Inline adapter for exactly two rows. Each row's look comes from the view holder's
        // initView, which receives the row position.
        referralsRecyclerViewAdapter = object : RecyclerView.Adapter<BTReferralsActivityRecyclerViewHolder>() {
            override fun onCreateViewHolder(
                viewGroup: ViewGroup,
                i: Int
            ): BTReferralsActivityRecyclerViewHolder {
                val view = LayoutInflater.from(viewGroup.context)
                    .inflate(R.layout.bt_account_referrals_view_holder, viewGroup, false)
                return BTReferralsActivityRecyclerViewHolder(view)
            }

            override fun onBindViewHolder(
                viewHolder: BTReferralsActivityRecyclerViewHolder,
                i: Int
            ) {
                // Reads adapterPosition instead of the passed index. The click handler reads it
                // again at click time, so the action follows the row's current position.
                val index = viewHolder.adapterPosition
                viewHolder.initView(index)
                viewHolder.itemView.setOnClickListener {
                    // Row 0 shares the message plus link through the system chooser, which is
                    // given a null title. Row 1, or any other position, opens the referral status
                    // screen.
                    if (viewHolder.adapterPosition == 0) {
                        val rIntent = Intent()
                        rIntent.action = Intent.ACTION_SEND
                        rIntent.putExtra(
                            Intent.EXTRA_TEXT,
                            btUser.referralSocialSharingMessage + btUser.referralLinkText
                        )
                        rIntent.type = "text/plain"
                        val chooserIntent = Intent.createChooser(rIntent, null)
                        startActivity(chooserIntent)
                    } else {
                        val statusIntent = Intent(this@BTReferralsActivity, BTReferralsStatusActivity::class.java)
                        startActivity(statusIntent)
                    }
                }

            }

            override fun getItemCount(): Int {
                return 2
            }
        }
        binding.referralsRecyclerView.adapter = referralsRecyclerViewAdapter

        // Puts the link text on the clipboard, using it as both the clip label and the content. It
        // then shows a teal confirmation banner, passing 3000 as the last argument.
        binding.copyLinkButton.setOnClickEventListener(object :
            BTButton.OnClickEventListener {
            override fun onClick(v: View) {

                (getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(
                    ClipData.newPlainText(
                        btUser.referralLinkText,
                        btUser.referralLinkText
                    )
                )
                banner!!.show(
                    getString(R.string.referral_link_copied),
                    BTColor.tealDarkColor(),
                    3000
                )
            }
        })

        // Prompts only when the user has a perks account but an empty perks bank account id.
        // Confirming dismisses the dialog and opens the perks screen; cancelling only dismisses
        // it. The check runs in every onCreate, so a recreated screen asks again.
        if (btUser.hasPerksAccount && btUser.zenretixPerksBankAccountId.isEmpty()) {
            val title = getString(R.string.referral_page_perks_popup_message)
            val okButtonText = getString(R.string.referral_page_perks_popup_confirm)
            val cancelButtonText = getString(R.string.referral_page_perks_popup_cancel)
            //show alert dialog:
            BTAlert.showAlertOkCancel(
                this, title, "", okButtonText, cancelButtonText,
                object : BTAlert.AlertOkCancelCallback {
                    override fun onOkButtonClick(dialog: MaterialDialog) {
                        dialog.dismiss()
                        val intent =
                            Intent(this@BTReferralsActivity, BTZenretixPerksActivity::class.java)
                        this@BTReferralsActivity.startActivity(intent)
                    }

                    override fun onCancelButtonClick(dialog: MaterialDialog) {
                        dialog.dismiss()
                    }
                })
        }
    }


    /**
     * Each call replaces the static handler with a new one bound to this instance. A message with
     * what 0 finishes this activity, and every message is reported as handled by returning true.
     */
    private fun setHandler() {
        handler = Handler(object : Handler.Callback {
            override fun handleMessage(msg: Message): Boolean {
                if (msg.what == 0)
                    finish()
                return true
            }
        })
        ownHandler = handler
    }

    /**
     * Back is handled here by finishing directly and reporting the key as consumed, so the
     * superclass never receives it. Other keys fall through to the superclass.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        super.onDestroy()
        disposeCompositeObserver(referralDisposable)
        // Drops queued messages so a pending close request is not delivered after destruction.
        ownHandler?.removeCallbacksAndMessages(null)
        // Clears the static reference only if it is still this instance's handler; if a newer
        // referrals screen has replaced it, that screen's handler stays in place.
        if (handler === ownHandler) {
            handler = null
        }
        ownHandler = null
    }

    override fun onResume() {
        super.onResume()
        // Refreshes referral statuses every time the screen comes to the front, including the
        // first showing after onCreate.
        getReferralsStatus()
    }

    private fun getReferralsStatus() {
        // Replaces the global list with a new empty one before the request. On success the results
        // are appended; on error the list stays empty.
        BTAppGlobals.instance.referralsStatusArray = ArrayList()
        referralDisposable.add(BTUser().getReferralsStatus(
            this,
            btUser.id,
            btUser.authToken
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(object : DisposableSingleObserver<ArrayList<BTReferralsStatus>>() {
                override fun onSuccess(referralsStatusArrayList: ArrayList<BTReferralsStatus>) {
                    BTAppGlobals.instance.referralsStatusArray.addAll(referralsStatusArrayList)
                }

                // Failures are ignored, which leaves the global list empty.
                override fun onError(e: Throwable) {}
            }))
    }

    /**
     * Shows the spinner, asks the server to validate the code, and branches on the returned error
     * code. A null code means valid, and redeemPromoCode runs next with the spinner still up. Code
     * 8046 stores the response as the cart's promo rules and continues in handleError8046. Every
     * other code hides the spinner and shows a failure state.
     */
    private fun validatePromoCode(promoCode: String) {
        showActivityIndicator(false, true)

        referralDisposable.add(BTPromotion().validate(
            this, btUser.id, promoCode, null, null, btUser.authToken
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(object : DisposableSingleObserver<BTValidatePromoData>() {
                override fun onSuccess(btValidatePromoData: BTValidatePromoData) {
                    val errorMessage = btValidatePromoData.errorMessage
                    val errorCode = btValidatePromoData.errorCode

                    // For a null code the spinner stays visible; redeemPromoCode hides it when
                    // redemption succeeds or fails.
                    if (errorCode == null) {
                        redeemPromoCode(promoCode)

                        BTAppGlobals.instance.trackEvent(
                            BTEventCategory.Account_Promo.name,
                            BTEventType.Account_Promo_Code_Valid.name
                        )
                    } else if (errorCode == 8030) {
                        hideActivityIndicator(false, object : BTActivityIndicator.SpinnerAnimationCallback {
                            override fun onAnimationComplete() {
                                setFailedState(errorMessage)
                            }
                        })
                        BTAppGlobals.instance.trackEvent(
                            BTEventCategory.Account_Promo.name,
                            BTEventType.Account_Promo_Code_Invalid.name
                        )
                    } else if (errorCode == 8035) {
                        hideActivityIndicator(false, object : BTActivityIndicator.SpinnerAnimationCallback {
                            override fun onAnimationComplete() {
                                setFailedState("We're having trouble processing your request. Please contact support@rewards.example if you continue to have this issue.")
                            }
                        })

                    } else if (errorCode == 8027) {
                        hideActivityIndicator(false, object : BTActivityIndicator.SpinnerAnimationCallback {
                            override fun onAnimationComplete() {
                                setFailedState("We're having trouble processing your request. Please contact support@rewards.example if you continue to have this issue.")
                            }
                        })
                    } else if (errorCode == 8046) {
                        // Unlike the failure branches, this hides the spinner with true, the same
                        // flag used after a successful redemption. It writes the validation data
                        // into the cart's promoCodeRules, and handleError8046 then reads that data
                        // back.
                        hideActivityIndicator(true, object : BTActivityIndicator.SpinnerAnimationCallback {
                            override fun onAnimationComplete() {
                                ZenretixSDK.getInstance().purchaseCartObject.promoCodeRules = btValidatePromoData
                                handleError8046(promoCode)
                            }
                        })
                    } else {
                        hideActivityIndicator(false, object : BTActivityIndicator.SpinnerAnimationCallback {
                            override fun onAnimationComplete() {
                                setFailedState(errorMessage)
                            }
                        })
                        BTAppGlobals.instance.trackEvent(
                            BTEventCategory.Account_Promo.name,
                            BTEventType.Account_Promo_Code_Invalid.name
                        )
                    }
                }

                override fun onError(e: Throwable) {
                    // Only a BTException's message reaches the user; any other throwable is
                    // replaced by the fixed support text.
                    val errorMessage = if (e is BTException) e.localizedMessage else
                        "We're having trouble processing your request. Please contact support@rewards.example if you continue to have this issue."
                    hideActivityIndicator(false, object : BTActivityIndicator.SpinnerAnimationCallback {
                        override fun onAnimationComplete() {
                            setFailedState(errorMessage)
                        }
                    })
                }
            })
        )
    }

    /**
     * Called only after validation returns no error code, with the spinner still showing. On
     * success, once the spinner animation ends, it posts a user refresh event on the default
     * EventBus, asks for wallet cards to refresh and finishes this screen. On failure the screen
     * stays open and shows the failure state.
     */
    private fun redeemPromoCode(promoCode: String) {
        referralDisposable.add(BTPromotion().redeem(
            this, btUser.id, promoCode, null, null, "", btUser.authToken
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(object : DisposableSingleObserver<BTValidatePromoData>() {

                override fun onSuccess(btPromoRedeemData: BTValidatePromoData) {
                    hideActivityIndicator(true, object : BTActivityIndicator.SpinnerAnimationCallback {
                        override fun onAnimationComplete() {
                            EventBus.getDefault().post(BTMainEvent(BTEventAction.MAIN_REFRESH_USER))
                            refreshWalletCardsEventPost(false)
                            finish()
                        }
                    })
                }

                override fun onError(e: Throwable) {
                    val errorMessage = if (e is BTException) e.localizedMessage else
                        "We're having trouble processing your request. Please contact support@rewards.example if you continue to have this issue."
                    hideActivityIndicator(false, object : BTActivityIndicator.SpinnerAnimationCallback {
                        override fun onAnimationComplete() {
                            setFailedState(errorMessage)
                        }
                    })
                }
            }))
    }

    /**
     * Reads the rules stored by the 8046 branch. Only a "promotion" value of
     * PROMO_CODE_IS_A_COUPON is acted on; any other value does nothing. A coupon for all brands
     * fetches the theme with no brand and opens brand selection. Otherwise the first id in
     * applies_to_brands is looked up among the catalog brands, the match or null becomes the
     * cart's brand, and the single-brand screen opens. JSON errors are only printed.
     */
    internal fun handleError8046(promoCode: String) {
        try {
            val purchaseCartObject = ZenretixSDK.getInstance().purchaseCartObject
            val brandId: String?
            val errors = purchaseCartObject.promoCodeRules?.errors!!.getJSONObject("errors")
            val promoCodeRulesErrors = purchaseCartObject.promoCodeRules!!.errors

            if (errors.getString("promotion") == "PROMO_CODE_IS_A_COUPON") {
                if (promoCodeRulesErrors!!.getBoolean("applies_to_all_brands")) {
                    // The theme request runs asynchronously and is not awaited; the next screen
                    // starts right away.
                    fetchCurrentTheme(promoCode, null)

                    val intent =
                        Intent(this@BTReferralsActivity, BTPromoSelectBrandActivity::class.java)
                    this@BTReferralsActivity.startActivity(intent)
                } else {
                    val brandIdArray = promoCodeRulesErrors.getJSONArray("applies_to_brands")
                    var btBrand: BTBrandData? = null
                    val intent =
                        Intent(this@BTReferralsActivity, BTPromoSingleBrandActivity::class.java)
                    // Only the first id is compared. For applies_to_brands ["b1", "b2"], b2 is
                    // never checked, and if no catalog brand has id b1, both brandForPurchase and
                    // the brand id passed to fetchCurrentTheme are null.
                    for (brand in BTCatalogManager.instance.getAllBrands()) {
                        if (brandIdArray.get(0) == brand.id) {
                            btBrand = brand
                            break
                        }
                    }
                    purchaseCartObject.brandForPurchase = btBrand

                    brandId = if (null == btBrand) null else btBrand.id
                    fetchCurrentTheme(promoCode, brandId)

                    this@BTReferralsActivity.startActivity(intent)
                }

                BTAppGlobals.instance.trackEvent(
                    BTEventCategory.Account_Promo.name,
                    BTEventType.Account_Promo_Code_Valid.name
                )
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    /**
     * Requests the theme tied to the promo code and optional brand. The completable carries no
     * result here. On failure the SDK's shared theme is set to null, so no earlier theme remains
     * set.
     */
    private fun fetchCurrentTheme(promoCode: String, brandId: String?) {
        referralDisposable.add(BTTheme().getThemeFor(
            this, promoCode, brandId, null,
            btUser.authToken
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(object : DisposableCompletableObserver() {
                override fun onComplete() {}
                override fun onError(e: Throwable) {
                    ZenretixSDK.getInstance().sharedTheme = null
                }

            }))
    }

    /**
     * Has the signature an android:onClick attribute needs. It acts only for the banner image view
     * and only when at least one banner exists, and it uses the first banner, the same one
     * configure displays.
     */
    fun handleBannerAction(view: View) {
        val banners = ZenretixSDK.getInstance().sharedReferralBanner
        when {
            view.id == R.id.bannerImageView && banners.size > 0 -> handleBannerDestination(banners[0])
        }
    }

    /**
     * Compares the banner's destination string with each Destination value's toString in turn. The
     * checks are separate ifs, so every one is evaluated, and a destination that matches none does
     * nothing.
     */
    private fun handleBannerDestination(action: BTReferralBanner) {
        val destination = action.destination
        val destinationToken = action.destinationToken

        if (destination == BTCatalogBanner.Destination.PromoCode.toString()) {
            // A flag of 1 validates and redeems the code on this screen. Any other value sends the
            // user to the main view's promo code screen; a non-blank token is appended after a
            // semicolon, so token SAVE10 becomes "goToPromoCodeWithCode;SAVE10".
            if (action.backgroundPromotionRedemption == 1) {
                validatePromoCode(destinationToken)
            } else {
                try {
                    if (destinationToken.isBlank()) {
                        handleMainActivityUniversalLink("goToPromoCode")
                    } else {
                        handleMainActivityUniversalLink("goToPromoCodeWithCode;" + destinationToken)
                    }
                } catch (e: Exception) {
                    handleDefaultAction()
                }
            }
        }

        if (destination == BTCatalogBanner.Destination.Catalog.toString()) {
            try {
                if (destinationToken.isBlank()) {
                    handleMainActivityUniversalLink("goToCatalog")
                } else {
                    // For token "shoes" the action sent is "goToCatalogSearchWithKeyword;shoes"; a
                    // blank token just opens the catalog.
                    handleMainActivityUniversalLink("goToCatalogSearchWithKeyword;" + destinationToken)
                }
            } catch (e: Exception) {
                handleDefaultAction()
            }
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

        // Tries the browser package named on the intent first. If no activity handles it, the link
        // is retried without a package so any app can open it; if that also fails, the error is
        // only printed. The extra tells the browser which app sent the link.
        if (destination == BTCatalogBanner.Destination.ExternalLink.toString()) {
            try {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(destinationToken))
                intent.putExtra(Browser.EXTRA_APPLICATION_ID, this.packageName)
                intent.setPackage("com.android.chrome")
                startActivity(intent)
            } catch (ex: ActivityNotFoundException) {
                try {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(destinationToken))
                    intent.putExtra(Browser.EXTRA_APPLICATION_ID, this.packageName)
                    startActivity(intent)
                } catch (ex: ActivityNotFoundException) {
                    ex.printStackTrace()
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
            // Opens brand details and closes this screen only when the token names a known brand;
            // an unknown id does nothing.
            val brand = BTBrand.getBrandById(destinationToken)
            if (brand != null) {
                val intent = Intent(this, BTCatalogBrandDetailsActivity::class.java)
                intent.putExtra("brand", brand)
                startActivity(intent)
                finish()
            }
        }


        if (destination == BTCatalogBanner.Destination.Category.toString()) {

            // index counts the position in sharedCategories, so the categories screen opens on the
            // matched entry. For token "Food" and ids ["drinks", "fast-food"], index 1 is sent.
            // Only the first match opens; with no match nothing happens.
            var index = 0
            val sharedCategories = ZenretixSDK.getInstance().sharedCategories
            for (category in sharedCategories) {
                // The category id and the token are lowercased with the default locale. The match
                // is on a substring, not the whole id.
                if (category.id.toLowerCase(Locale.getDefault()).contains(destinationToken.toLowerCase(Locale.getDefault()))) {
                    val intent = Intent(this, BTCatalogCategoriesActivity::class.java)
                    intent.putExtra("selectedIndex", index)
                    intent.putExtra("allCategories", true)
                    this.startActivity(intent)
                    finish()
                    break
                }
                index += 1
            }
        }
    }


    /**
     * Fallback that restarts the app at the splash screen in a new, cleared task with no
     * transition animation, then finishes every activity in this task's affinity.
     */
    private fun handleDefaultAction() {
        val splashIntent = Intent(this, BTSplashView::class.java)
        splashIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(splashIntent)
        overridePendingTransition(0, 0)
        finishAffinity()
    }

    /**
     * Sends an action string to the main view in the deepLinkAction extra, and the
     * mainActivityActive preference decides how. When it is true, the existing main view is
     * brought forward with CLEAR_TOP and this screen is not finished explicitly. When it is false
     * or unset, the task is cleared, a new main view starts, and finishAffinity closes this
     * screen's activities.
     */
    private fun handleMainActivityUniversalLink(link: String) {
        val mainActivityStatus = pref.getPreferencesBool("mainActivityActive", false)

        if (mainActivityStatus) {
            BTLog.printDebug("ZenretixDeepLink", "BTMainActivity running")
            val openMainActivity = Intent(this, BTMainViewActivity::class.java)
            openMainActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
            openMainActivity.putExtra("deepLinkAction", link)
            this.startActivity(openMainActivity)
            overridePendingTransition(0, 0)
        } else {
            BTLog.printDebug("ZenretixDeepLink", "BTMainActivity not running")
            val openMainActivity = Intent(this, BTMainViewActivity::class.java)
            openMainActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            openMainActivity.putExtra("deepLinkAction", link)
            this.startActivity(openMainActivity)
            overridePendingTransition(0, 0)
            finishAffinity()
        }
    }
}
