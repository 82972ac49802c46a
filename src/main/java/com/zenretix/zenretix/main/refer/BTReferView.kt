/*
 * Runs the referral screen inside the main activity: it shows the user's referral link and code, a
 * two-row list for sharing and for referral status, and a server-supplied banner whose tap is
 * routed to a screen or an action. onCreateView builds the views and wires listeners through
 * configure, and onResume fills in data through hydrate and refreshes the referral status list,
 * but only for authenticated users. A promo-code banner starts a chain of asynchronous calls:
 * validate, then either redeem or, for one error code, pick a brand and fetch a theme. All of
 * these calls share one CompositeDisposable that onDestroy disposes. EventBus brings in
 * scroll-to-top requests, and the fragment posts refresh events after a redemption succeeds.
 */
package com.zenretix.zenretix.main.refer

import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.provider.Browser
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.zenretix.zenretix.BTAppGlobals
import com.zenretix.zenretix.BTBaseFragment
import com.zenretix.zenretix.R
import com.zenretix.zenretix.btcomponents.BTButton
import com.zenretix.zenretix.databinding.BtMainReferViewBinding
import com.zenretix.zenretix.events.BTCatalogEvent
import com.zenretix.zenretix.events.BTEventAction
import com.zenretix.zenretix.events.BTMainEvent
import com.zenretix.zenretix.events.BTReferEvent
import com.zenretix.zenretix.events.BTWalletEvent
import com.zenretix.zenretix.lib.BTAlert
import com.zenretix.zenretix.lib.BTColor
import com.zenretix.zenretix.lib.BTUtils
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
import com.zenretix.zenretix.main.userprofile.referrals.BTReferralsActivityRecyclerViewHolder
import com.zenretix.zenretix.main.userprofile.referrals.BTReferralsStatusActivity
import com.zenretix.sdk.ZenretixSDK
import com.zenretix.sdk.api.catalog.brands.BTBrand
import com.zenretix.sdk.api.catalog.brands.BTBrandData
import com.zenretix.sdk.api.orders.BTValidatePromoData
import com.zenretix.sdk.api.promotions.BTPromotion
import com.zenretix.sdk.api.themes.BTTheme
import com.zenretix.sdk.api.users.BTContactMethodType
import com.zenretix.sdk.api.users.BTReferralsStatus
import com.zenretix.sdk.api.users.BTUser
import com.zenretix.sdk.api.users.banner.BTCatalogBanner.Destination
import com.zenretix.sdk.api.users.banner.BTReferralBanner
import com.zenretix.sdk.lib.BTException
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
import java.util.Locale
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException

/**
 * Acts as the host activity's back-key communicator, so the host calls onBackKeyPressed while this
 * fragment is attached.
 */
class BTReferView : BTBaseFragment(), BTMainViewActivity.BTBackKeyCommunicator {

    /**
     * Holds binding.root and is set in onCreateView before configure runs; onResume looks up the
     * empty view through it, so it relies on onCreateView having already run.
     */
    private lateinit var fragmentView: View
    private lateinit var binding: BtMainReferViewBinding

    /**
     * Typed with a star projection because the anonymous adapter built in configure has a holder
     * type that is not visible outside that expression.
     */
    private lateinit var referralsRecyclerViewAdapter: RecyclerView.Adapter<*>

    /**
     * Collects every subscription this fragment starts (status, validate, redeem and theme); all
     * of them are disposed together in onDestroy.
     */
    private val referralDisposable = CompositeDisposable()

    //region Lifecycle & Configuration
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // EventBus throws if the same object registers twice, so registration is skipped when this
        // object is already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The cast throws ClassCastException if the fragment is attached to any other activity, so
        // the host must be BTMainViewActivity.
        val activity: BTMainViewActivity = context as BTMainViewActivity
        activity.referBackKeyCommunicator = this
    }

    // region Event Bus handlers

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBTReferEvent(event: BTReferEvent) {
        when (event.eventAction) {
            // The try is needed because binding is lateinit and assigned only in onCreateView,
            // while registration happens earlier in onCreate; an event that arrives before the
            // view exists would otherwise throw UninitializedPropertyAccessException.
            BTEventAction.REFER_SCROLL_TO_TOP -> try {
                binding.nestedScrollView.smoothScrollTo(0, 0)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            else -> {
            }
        }
    }

    // endregion

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Keeps the soft keyboard hidden whenever this screen's view is created.
        requireActivity().window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)

        binding = BtMainReferViewBinding.inflate(layoutInflater)
        fragmentView = binding.root

        // Must come after binding and fragmentView are assigned, because configure reads both of
        // them.
        configure()

        return fragmentView
    }

    override fun onBackKeyPressed() {
        try {
            // Sends message 1 to the host's static handler; if that handler is null, the safe call
            // does nothing. Only a thrown exception falls through to moving the task to the back.
            BTMainViewActivity.handler?.sendEmptyMessage(1)
        } catch (e: Exception) {
            e.printStackTrace()
            requireActivity().moveTaskToBack(false)
        }
    }

    private fun configure() {
        // Passes the root view to the base class's banner setup before any listener that shows a
        // banner message is attached.
        setBannerView(fragmentView)

        val layoutManager = LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false)
        binding.referralsRecyclerView.layoutManager = layoutManager

        val dividerItemDecoration = DividerItemDecoration(requireActivity(), DividerItemDecoration.VERTICAL)
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(requireActivity(), R.drawable.referral_item_divider) as Drawable)
        binding.referralsRecyclerView.addItemDecoration(dividerItemDecoration)
        // Fixed size fits this list, because the adapter below always reports exactly two rows.
        binding.referralsRecyclerView.setHasFixedSize(true)

        // Builds a two-row adapter: position 0 shares the referral message and link, and any other
        // position opens the referral status screen.
        referralsRecyclerViewAdapter = object : RecyclerView.Adapter<BTReferralsActivityRecyclerViewHolder>() {
            override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): BTReferralsActivityRecyclerViewHolder {
                val layoutView = LayoutInflater.from(viewGroup.context).inflate(R.layout.bt_account_referrals_view_holder, viewGroup, false)
                return BTReferralsActivityRecyclerViewHolder(layoutView)
            }

            override fun onBindViewHolder(viewHolder: BTReferralsActivityRecyclerViewHolder, i: Int) {
                // Uses adapterPosition rather than the bound index i, so the holder draws the row
                // for its current position.
                viewHolder.initView(viewHolder.adapterPosition)

                viewHolder.itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // The position is read when the click happens, not when the row is bound,
                        // so the branch follows wherever the row is at that moment.
                        if (viewHolder.adapterPosition == 0) {
                            val shareIntent = Intent()
                            shareIntent.action = Intent.ACTION_SEND
                            // The sharing message and the link are joined with no separator, so
                            // any space or line break between them must already be part of the
                            // message string.
                            shareIntent.putExtra(Intent.EXTRA_TEXT, btUser.referralSocialSharingMessage + btUser.referralLinkText)
                            shareIntent.type = "text/plain"

                            // A null title gives the system chooser its default heading; the
                            // chooser lets the user pick any app that accepts text/plain.
                            val chooser = Intent.createChooser(shareIntent, null)
                            requireActivity().startActivity(chooser)
                        } else {
                            val intent = Intent(requireActivity(), BTReferralsStatusActivity::class.java)
                            requireActivity().startActivity(intent)
                        }
                    }
                })
            }

            override fun getItemCount(): Int {
                return 2
            }
        }

        binding.referralsRecyclerView.adapter = referralsRecyclerViewAdapter

        binding.copyLinkButton.setOnClickEventListener(object : BTButton.OnClickEventListener {
            override fun onClick(v: View) {
                val clipboard = requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // The link text is used as both the clip's label and its content.
                val clip = ClipData.newPlainText(btUser.referralLinkText, btUser.referralLinkText)
                clipboard.setPrimaryClip(clip)

                // Confirms the copy with a teal banner; the third argument, 3000, is passed
                // straight to the banner's show call.
                banner!!.show(getString(R.string.referral_link_copied), BTColor.tealDarkColor(), 3000)
            }
        })

        binding.bannerImageView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val zenretixSDK = ZenretixSDK.getInstance()
                val referralBannerList: List<BTReferralBanner> = zenretixSDK.sharedReferralBanner
                // Only the first referral banner is ever acted on; with an empty list the tap does
                // nothing.
                if (referralBannerList.size > 0) {
                    val referralBanner = referralBannerList[0]
                    performBannerAction(referralBanner)
                }
            }
        })

        binding.accountButton.setOnClickEventListener(object : BTButton.OnClickEventListener {
            override fun onClick(v: View) {
                // Sends message 4 to the host's static handler and does nothing if the handler is
                // null.
                BTMainViewActivity.handler?.sendEmptyMessage(4)
            }
        })
    }

    /**
     * Runs on every onResume for authenticated users, so the banner image is reloaded each time
     * and the perks prompt appears again on every resume while its condition still holds.
     */
    private fun hydrate() {
        val zenretixSDK = ZenretixSDK.getInstance()
        val referralBanners: List<BTReferralBanner> = zenretixSDK.sharedReferralBanner

        // Uses the first banner only, the same one the tap listener acts on; with no banners the
        // image view is left untouched.
        if (referralBanners.size > 0) {
            Glide
                    .with(this)
                    .asBitmap()
                    .load(referralBanners[0].foregroundImageUrl)
                    .apply(RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                            .skipMemoryCache(true)
                            .priority(Priority.IMMEDIATE)
                    )
                    .into(object : BitmapImageViewTarget(binding.bannerImageView) {
                        // Overriding onResourceReady replaces the target's default image setting;
                        // the helper sets the bitmap after adjusting it to the image's aspect
                        // ratio.
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            BTUtils.adjustImageAspectAndSetImage(binding.bannerImageView, resource)
                        }
                    })
        }

        binding.referralLinkTextView.text = btUser.referralLinkText
        binding.referralCodeTextView.text = btUser.referralCode

        // Perks account without a linked bank account: offer to finish the setup
        if (btUser.hasPerksAccount && btUser.zenretixPerksBankAccountId.isEmpty()) {
            BTAlert.showAlertOkCancel(requireActivity(),
                    getString(R.string.referral_page_perks_popup_message),
                    "",
                    getString(R.string.referral_page_perks_popup_confirm),
                    getString(R.string.referral_page_perks_popup_cancel),
                    object : BTAlert.AlertOkCancelCallback {
                        override fun onOkButtonClick(dialog: MaterialDialog) {
                            dialog.dismiss()

                            val intent = Intent(requireActivity(), BTZenretixPerksActivity::class.java)
                            startActivity(intent)
                        }

                        override fun onCancelButtonClick(dialog: MaterialDialog) {
                            dialog.dismiss()
                        }
                    }
            )
        }
    }

    override fun onResume() {
        super.onResume()

        // Looks up the empty-state layout by id instead of through the binding.
        val emptyView = fragmentView.findViewById<ConstraintLayout>(R.id.emptyView)
        // Users who are not authenticated see only the empty view, and no banner, text, prompt or
        // status request is loaded for them.
        if (btUser.isAuthUser) {
            emptyView.visibility = View.GONE

            hydrate()

            getReferralsStatus()
        } else {
            emptyView.visibility = View.VISIBLE
        }
    }

    /**
     * Unregisters from EventBus here to match the registration in onCreate, so events stop after
     * the fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }

        // Cancels any request still in flight from the status, promo or theme calls.
        disposeCompositeObserver(referralDisposable)
    }

    private fun getReferralsStatus() {
        // Replaces the shared global list with a new empty one before the request starts, so the
        // list stays empty until the request succeeds and remains empty if it fails.
        BTAppGlobals.getInstance().referralsStatusArray = ArrayList()

        val user = BTUser()
        referralDisposable.add(
                user.getReferralsStatus(requireActivity(), btUser.id, btUser.authToken)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribeWith(object : DisposableSingleObserver<ArrayList<BTReferralsStatus>>() {
                            override fun onSuccess(referralsStatusArray: ArrayList<BTReferralsStatus>) {
                                // Appends the server results to whichever list the global holds
                                // when the response arrives.
                                BTAppGlobals.getInstance().referralsStatusArray.addAll(referralsStatusArray)
                            }

                            override fun onError(e: Throwable) {
                            }
                        }))
    }

    /**
     * Compares the banner's destination string against each Destination's toString in turn; the
     * first match wins, and an unknown destination does nothing.
     */
    private fun performBannerAction(referralBanner: BTReferralBanner) {
        if (referralBanner.destination == Destination.Organizations.toString()) {
            val intent = Intent(activity, BTOrganizationsActivity::class.java)
            requireActivity().startActivity(intent)
        } else if (referralBanner.destination == Destination.ZenretixPerks.toString()) {
            val intent = Intent(activity, BTZenretixPerksActivity::class.java)
            requireActivity().startActivity(intent)
        } else if (referralBanner.destination == Destination.Profile.toString()) {
            val intent = Intent(activity, BTUserInformationActivity::class.java)
            requireActivity().startActivity(intent)
        } else if (referralBanner.destination == Destination.Birthday.toString()) {
            val intent = Intent(activity, BTEditBirthdayActivity::class.java)
            requireActivity().startActivity(intent)
        } else if (referralBanner.destination == Destination.Wallet.toString()) {
            selectWalletTab()
        } else if (referralBanner.destination == Destination.PromoCode.toString()) {
            // A value of 1 validates and then redeems the code without leaving this screen; any
            // other value opens the promo codes screen with the token passed under the extra
            // "promoCode".
            if (referralBanner.backgroundPromotionRedemption == 1) {
                validatePromoCode(referralBanner.destinationToken)
            } else {
                val intent = Intent(activity, BTPromoCodesActivity::class.java)
                intent.putExtra("promoCode", referralBanner.destinationToken)
                requireActivity().startActivity(intent)
            }
        } else if (referralBanner.destination == Destination.Catalog.toString()) {
            // Message 1 is sent to the host handler before the catalog search event is posted, and
            // the event carries the banner token as its keyword.
            BTMainViewActivity.handler?.sendEmptyMessage(1)

            val btCatalogEvent = BTCatalogEvent(BTEventAction.CATALOG_SEARCH_WITH_KEYWORD)
            btCatalogEvent.keyword = referralBanner.destinationToken
            EventBus.getDefault().post(btCatalogEvent)
        } else if (referralBanner.destination == Destination.AccountInviteFriends.toString()) {
            val intent = Intent(activity, BTInviteFriendsActivity::class.java)
            requireActivity().startActivity(intent)
        } else if (referralBanner.destination == Destination.AccountPaymentMethods.toString()) {
            // Message 4 is sent to the host handler before the payment methods activity is
            // started.
            BTMainViewActivity.handler?.sendEmptyMessage(4)

            val intent = Intent(activity, BTPaymentMethodsActivity::class.java)
            requireActivity().startActivity(intent)
        } else if (referralBanner.destination == Destination.ExternalLink.toString()) {
            // First tries the URL with an explicit browser package; if that package is not
            // installed, startActivity throws ActivityNotFoundException and the inner try repeats
            // without the package, so any app that can view the URI may open it. If none can, the
            // error is only printed.
            try {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(referralBanner.destinationToken))
                // Passing this app's package name as the browser application id lets a browser
                // group links opened from this app into one window.
                intent.putExtra(Browser.EXTRA_APPLICATION_ID, requireActivity().packageName)
                intent.setPackage("com.android.chrome")
                requireActivity().startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                try {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(referralBanner.destinationToken))
                    intent.putExtra(Browser.EXTRA_APPLICATION_ID, requireActivity().packageName)
                    requireActivity().startActivity(intent)
                } catch (ex: ActivityNotFoundException) {
                    ex.printStackTrace()
                }
            }
        } else if (referralBanner.destination == Destination.AccountProfilePhoneNumbers.toString()) {
            BTMainViewActivity.handler?.sendEmptyMessage(4)

            // The user information screen is started first and a contact screen is then stacked on
            // top of it, so going back from the contact screen lands on user information.
            val intentMyInformation = Intent(activity, BTUserInformationActivity::class.java)
            requireActivity().startActivity(intentMyInformation)

            // With 0 phone numbers the add screen opens; with exactly 1 unverified number the
            // verify screen opens for that number; in every other case (1 verified, or 2 or more)
            // the contact methods list opens.
            if (btUser.contactMethodPhoneNumbers.size == 0) {
                val intent = Intent(activity, BTAddContactMethodActivity::class.java)
                intent.putExtra("contactMethodType", BTContactMethodType.PhoneNumber)
                requireActivity().startActivity(intent)
            } else if (btUser.contactMethodPhoneNumbers.size == 1 && !btUser.contactMethodPhoneNumbers[0].is_verified) {
                val intent = Intent(activity, BTVerifyContactMethodActivity::class.java)
                intent.putExtra("contactMethodType", BTContactMethodType.PhoneNumber)
                intent.putExtra("contactMethodValue", btUser.contactMethodPhoneNumbers[0].value)
                requireActivity().startActivity(intent)
            } else {
                val intent = Intent(activity, BTContactMethodsActivity::class.java)
                intent.putExtra("contactMethodType", BTContactMethodType.PhoneNumber)
                requireActivity().startActivity(intent)
            }
        } else if (referralBanner.destination == Destination.PrivateActivityFeed.toString()) {
            BTMainViewActivity.handler?.sendEmptyMessage(2)
        } else if (referralBanner.destination == Destination.LinkedAccounts.toString()) {
            val intent = Intent(activity, BTPaymentMethodsActivity::class.java)
            requireActivity().startActivity(intent)
        } else if (referralBanner.destination == Destination.Brand.toString()) {
            // If no brand matches the token, the tap does nothing.
            val brand = BTBrand.getBrandById(referralBanner.destinationToken)
            if (brand != null) {
                val intent = Intent(activity, BTCatalogBrandDetailsActivity::class.java)
                intent.putExtra("brand", brand)
                startActivity(intent)
            }
        } else if (referralBanner.destination == Destination.Category.toString()) {
            // selectedIndex is the position in sharedCategories that the categories screen opens
            // at. For example, with ids "books", "fast-food" and token "Food", the loop checks
            // "books" (no match, index becomes 1) and then "fast-food" (contains "food"), so it
            // sends 1. A partial match is enough, so the first id that contains the token wins.
            var selectedIndex = 0
            for (category in ZenretixSDK.getInstance().sharedCategories) {
                // The category id and the token are lowercased with the default locale.
                // selectedIndex counts every category, matched or not, so it stays equal to the
                // position in sharedCategories.
                if (category.id.toLowerCase(Locale.getDefault()).contains(referralBanner.destinationToken.toLowerCase(Locale.getDefault()))) {
                    val intent = Intent(activity, BTCatalogCategoriesActivity::class.java)
                    intent.putExtra("selectedIndex", selectedIndex)
                    intent.putExtra("allCategories", true)
                    startActivity(intent)
                    break
                }
                selectedIndex++
            }
        }
    }

    /**
     * Shows the activity indicator and checks the code with the server; the result decides whether
     * to redeem it, route it as a coupon, or show a failure.
     */
    private fun validatePromoCode(promoCode: String) {
        showActivityIndicator(false, true)

        val promotion = BTPromotion()
        referralDisposable.add(promotion.validate(
                requireActivity(),
                btUser.id,
                promoCode,
                null,
                null,
                btUser.authToken)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(object : DisposableSingleObserver<BTValidatePromoData>() {
                    override fun onSuccess(btValidatePromoData: BTValidatePromoData) {
                        val errorMessage = btValidatePromoData.errorMessage
                        val errorCode = btValidatePromoData.errorCode
                        // null means the code is valid; 8030 and any unlisted code show the
                        // server's message and are tracked as invalid; 8035 and 8027 show a fixed
                        // support message and are not tracked; 8046 goes to coupon handling.
                        when (errorCode) {
                            null -> {
                                // The indicator stays up here because redeemPromoCode hides it in
                                // both its success and error callbacks.
                                redeemPromoCode(promoCode)

                                BTAppGlobals.getInstance().trackEvent(BTEventCategory.Account_Promo.name, BTEventType.Account_Promo_Code_Valid.name)
                            }
                            8030 -> {
                                hideActivityIndicator(false) {
                                    setFailedState(errorMessage)
                                }

                                BTAppGlobals.getInstance().trackEvent(BTEventCategory.Account_Promo.name, BTEventType.Account_Promo_Code_Invalid.name)
                            }
                            8046 -> {
                                hideActivityIndicator(true) {
                                    val purchaseCartObject = ZenretixSDK.getInstance().purchaseCartObject
                                    // The validation data must be stored in the cart object first,
                                    // because handleError8046 reads its rules back from there
                                    // rather than taking them as a parameter.
                                    purchaseCartObject.promoCodeRules = btValidatePromoData

                                    handleError8046(promoCode)
                                }
                            }
                            8035 -> {
                                hideActivityIndicator(false) {
                                    setFailedState("We're having trouble processing your request. Please contact support@helpdesk.example if you continue to have this issue.")
                                }
                            }
                            8027 -> {
                                hideActivityIndicator(false) {
                                    setFailedState("We're having trouble processing your request. Please contact support@helpdesk.example if you continue to have this issue.")
                                }
                            }
                            else -> {
                                hideActivityIndicator(false) {
                                    setFailedState(errorMessage)
                                }

                                BTAppGlobals.getInstance().trackEvent(BTEventCategory.Account_Promo.name, BTEventType.Account_Promo_Code_Invalid.name)
                            }
                        }
                    }

                    override fun onError(e: Throwable) {
                        // Uses a fixed fallback text unless the error is a BTException, in which
                        // case that exception's localized message is shown instead.
                        var message: String? = "We're having trouble processing your request. Please contact support@helpdesk.example if you continue to have this issue."
                        if (e is BTException) {
                            val btException: BTException = e
                            message = btException.localizedMessage
                        }
                        val finalMessage: String? = message

                        // The failure state is set inside the hide callback, so it runs only after
                        // the indicator has been dismissed.
                        hideActivityIndicator(false) {
                            setFailedState(finalMessage!!)
                        }
                    }
                }))
    }

    /**
     * Redeems a code that has already passed validation, passing an empty string as the sixth
     * argument; the result data itself is not read.
     */
    private fun redeemPromoCode(promoCode: String) {
        val promotion = BTPromotion()
        referralDisposable.add(promotion.redeem(
                requireActivity(),
                btUser.id,
                promoCode,
                null,
                null,
                "",
                btUser.authToken)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(object : DisposableSingleObserver<BTValidatePromoData>() {
                    override fun onSuccess(btValidatePromoData: BTValidatePromoData) {
                        // The refresh events are posted from the hide callback, so they go out
                        // only after the indicator closes.
                        hideActivityIndicator(true) {
                            EventBus.getDefault().post(BTMainEvent(BTEventAction.MAIN_REFRESH_USER))

                            val btWalletEvent = BTWalletEvent(BTEventAction.WALLET_REFRESH_CARDS)
                            // Asks the wallet to reload its cards without showing its own activity
                            // indicator, since this screen has just hidden its own.
                            btWalletEvent.refreshCardsWithActivityIndicator = false
                            EventBus.getDefault().post(btWalletEvent)
                        }
                    }

                    override fun onError(e: Throwable) {
                        var message: String? = "We're having trouble processing your request. Please contact support@helpdesk.example if you continue to have this issue."
                        if (e is BTException) {
                            val btException: BTException = e
                            message = btException.localizedMessage
                        }
                        val finalMessage: String? = message

                        hideActivityIndicator(false) {
                            setFailedState(finalMessage!!)
                        }
                    }
                }))
    }

    /**
     * Reads the coupon rules stored by validatePromoCode. It acts only when the nested "errors"
     * object's "promotion" value is "PROMO_CODE_IS_A_COUPON"; any other value opens no screen and
     * records no event. Missing JSON keys throw JSONException, which is caught and printed.
     */
    internal fun handleError8046(promoCode: String) {
        try {
            val purchaseCartObject = ZenretixSDK.getInstance().purchaseCartObject
            val promoCodeRules = purchaseCartObject.promoCodeRules

            val errors = promoCodeRules?.errors!!
            val jsonArrayErrorMessages = errors.getJSONObject("errors")

            val errorObj = promoCodeRules.errors
            if (jsonArrayErrorMessages.getString("promotion") == "PROMO_CODE_IS_A_COUPON") {
                // When the coupon is not valid for all brands, only the first id in
                // applies_to_brands is used to choose the single brand.
                if (!errorObj!!.getBoolean("applies_to_all_brands")) {
                    val brands = errorObj.getJSONArray("applies_to_brands")

                    var singleBrand: BTBrandData? = null
                    val intent = Intent(requireActivity(), BTPromoSingleBrandActivity::class.java)

                    val brandArrayList = BTCatalogManager.getInstance().getAllBrands()
                    for (i in brandArrayList.indices) {
                        // Walks the catalog's full brand list and stops at the first brand whose
                        // id equals that first entry.
                        if (brands.get(0) == brandArrayList[i].id) {
                            singleBrand = brandArrayList[i]
                            break
                        }
                    }

                    // If no catalog brand matches, the cart's brand is set to null and the theme
                    // is fetched with a null brand id, but the single-brand screen still opens.
                    purchaseCartObject.brandForPurchase = singleBrand
                    // The theme fetch is not awaited: the screen below starts at once, while the
                    // request completes in the background.
                    fetchCurrentThemePromoCode(promoCode, if (singleBrand != null) singleBrand.id else null)

                    startActivity(intent)
                } else {
                    fetchCurrentThemePromoCode(promoCode, null)

                    val intent = Intent(requireActivity(), BTPromoSelectBrandActivity::class.java)
                    startActivity(intent)
                }

                BTAppGlobals.getInstance().trackEvent(BTEventCategory.Account_Promo.name, BTEventType.Account_Promo_Code_Valid.name)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Asks the theme API for the theme that goes with the promo code and optional brand. Success
     * needs no handling here, while a failure clears the SDK's shared theme so a previously loaded
     * theme is not kept.
     */
    private fun fetchCurrentThemePromoCode(promoCode: String, brandId: String?) {
        val theme = BTTheme()

        referralDisposable.add(
                theme.getThemeFor(requireActivity(), promoCode, brandId, null,
                        btUser.authToken)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribeWith(object : DisposableCompletableObserver() {
                            override fun onComplete() {
                            }

                            override fun onError(e: Throwable) {
                                val zenretixSDK = ZenretixSDK.getInstance()
                                zenretixSDK.sharedTheme = null
                            }
                        }))
    }
    //endregion
}
