package com.zenretix.zenretix.checkout

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Base64
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo

import com.afollestad.materialdialogs.MaterialDialog
import com.zenretix.zenretix.BTAppConstants
import com.zenretix.zenretix.BTAppGlobals
import com.zenretix.zenretix.BTBaseActivity
import com.zenretix.zenretix.R
import com.zenretix.zenretix.btcomponents.BTButton
import com.zenretix.zenretix.contacts.BTContactsActivity
import com.zenretix.zenretix.databinding.BtCheckoutActivityBinding
import com.zenretix.zenretix.events.BTEventAction
import com.zenretix.zenretix.events.BTMainEvent
import com.zenretix.zenretix.giftbuilder.BTGiftBuilderDesignerActivity
import com.zenretix.zenretix.giftbuilder.BTGiftBuilderPickAmountActivity
import com.zenretix.zenretix.lib.BTActivityIndicator
import com.zenretix.zenretix.lib.BTAlert
import com.zenretix.zenretix.lib.BTColor
import com.zenretix.zenretix.lib.BTSlideToConfirm
import com.zenretix.zenretix.lib.BTUtils
import com.zenretix.zenretix.lib.catalog.BTCatalogManager
import com.zenretix.zenretix.lib.eventtracker.BTEventCategory
import com.zenretix.zenretix.lib.eventtracker.BTEventType
import com.zenretix.zenretix.lib.googlepay.BTGooglePay
import com.zenretix.zenretix.lib.menu.BTMenuButton
import com.zenretix.zenretix.main.BTMainViewActivity
import com.zenretix.zenretix.main.userprofile.embeddedweb.BTEmbeddedWebViewActivity
import com.zenretix.zenretix.main.userprofile.paymentmethods.BTAddPaymentMethodActivity
import com.zenretix.zenretix.main.userprofile.paymentmethods.BTPaymentMethodsActivity
import com.zenretix.sdk.ZenretixSDK
import com.zenretix.sdk.api.bankaccounts.BTBankAccountData
import com.zenretix.sdk.api.cart.BTCartObject
import com.zenretix.sdk.api.catalog.brands.BTBrandData
import com.zenretix.sdk.api.orders.BTOrder
import com.zenretix.sdk.api.orders.BTOrderData
import com.zenretix.sdk.api.orders.BTValidatePromoData
import com.zenretix.sdk.lib.BTException
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.wallet.PaymentData
import com.google.gson.Gson

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.observers.DisposableSingleObserver
import io.reactivex.rxjava3.schedulers.Schedulers

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject

/**
 * The cart: shows the gift built in the gift builder (brand, amount, recipient, visibility), takes
 * a promo code and the user's credit, lets the user pick how to pay and places the order. The
 * state lives in the SDK's cart objects, so the screen is started with no extras.
 *
 * After a successful order the app returns to the main tabs: a gift to oneself opens the wallet,
 * a gift to a friend opens the activity feed.
 */
class BTCheckoutActivity : BTBaseActivity() {

    companion object {
        /**
         * Order statuses that mean the order did not go through, with the text shown for each.
         * They are part of orderMessages too.
         */
        val failedOrderMessages: Map<String, String> = mapOf(
            "payment_failed" to "Your payment didn't go through. You can retry it from your order history.",
            "failed" to "We couldn't complete your order. Please contact support@company.example if you continue to have this issue.",
            "cancelled" to "Your order has been cancelled."
        )

        /**
         * The text shown for an order status. Card statuses ("active", "pending_payment") are
         * here as well, because a regifted card reports its status the same way. Callers fall
         * back to their own text for a status that is not listed.
         */
        val orderMessages: Map<String, String> = mapOf(
            "delivered" to "Your gift has been delivered.",
            "active" to "Your gift has been delivered.",
            "scheduled" to "Your gift has been scheduled and will be delivered at the time you picked.",
            "pending" to "Your gift is being processed.",
            "waiting_for_payment" to "Your gift will be delivered as soon as your payment is complete.",
            "pending_payment" to "Your gift will be delivered as soon as your payment is complete.",
            "waiting_for_recipient_signup" to "Your gift will be delivered as soon as your friend signs up."
        ) + failedOrderMessages

        /**
         * Set by the embedded web view when the PayPal flow reaches its done page, and read when
         * this screen comes back from it.
         */
        var payPalFlowComplete = false

        /**
         * How many more times a PayPal order still waiting for payment is looked up, 1.3 s apart.
         */
        private const val PAYPAL_RETRIES = 3

        private const val GENERIC_ERROR_MESSAGE = "We're having trouble processing your request. " +
                "Please contact support@company.example if you continue to have this issue."
    }

    private lateinit var binding: BtCheckoutActivityBinding

    lateinit var cart: BTCartObject

    var payWithPaypal = false
    var payPalRetriesLeft = PAYPAL_RETRIES

    private var payWithGooglePay = false
    private var googlePayPaymentData = ""
    private var canPayWithGooglePay = false

    private var pendingPaypalOrderId = ""
    private var waitingForPaypalForm = false

    private var resumeFromAddPaymentMethod = false
    private var resumeFromPromoCodeAlternatives = false

    private val checkoutDisposable = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = BtCheckoutActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        cart = if (ZenretixSDK.instance.currentTransactionType === BTCartObject.TransactionType.TRANSFER) {
            ZenretixSDK.instance.transferCartObject
        } else {
            ZenretixSDK.instance.purchaseCartObject
        }

        BTUtils.setStatusBarTheme(this, true)

        initViews()
        refreshViews()

        checkGooglePay()

        // The payment menu offers the default bank account, so the shared list is brought up to
        // date in the background.
        refreshSharedBankAccounts(false, null)

        checkBannerPromoCode()

        trackCartEvent(BTEventType.Checkout_Added_To_Cart.name)
    }

    override fun onResume() {
        super.onResume()

        // The recipient or the brand may have been changed by the screens this one opened.
        refreshViews()

        trackCartEvent(BTEventType.Screen_Checkout_Cart_Displayed.name)

        if (resumeFromPromoCodeAlternatives) {
            resumeFromPromoCodeAlternatives = false

            // A brand may have been picked for the coupon, so the code is checked again.
            val promoCode = binding.promoCodeEditText.text.toString().trim()
            if (promoCode.isNotEmpty()) {
                validatePromoCode(promoCode)
            }
        }

        if (resumeFromAddPaymentMethod) {
            resumeFromAddPaymentMethod = false

            showActivityIndicator(false, true)

            refreshSharedBankAccounts(true, object : BTBaseActivity.RefreshSharedBankAccountsCallback {
                override fun onSuccess() {
                    hideActivityIndicator()

                    // Set by the add payment method screen when a bank was linked from here: the
                    // new default method is offered for this order right away.
                    if (BTAppGlobals.instance.checkoutAddPaymentMethod) {
                        BTAppGlobals.instance.checkoutAddPaymentMethod = false

                        val bankAccount = btUser.defaultPaymentMethod()
                        if (bankAccount != null) {
                            payWithBankAccount(bankAccount)
                        }
                    }
                }

                override fun onError() {
                    hideActivityIndicator()
                }
            })
        }

        if (waitingForPaypalForm) {
            waitingForPaypalForm = false

            if (payPalFlowComplete) {
                payPalFlowComplete = false

                trackCartEvent(BTEventType.Checkout_Paypal_Successful.name)

                // The order is looked up until it has moved on from waiting for payment.
                showActivityIndicator(false, true)
                payPalRetriesLeft = PAYPAL_RETRIES
                checkForPendingPaypalOrder()
            } else {
                resetPaymentMethod()
                setFailedState("Your PayPal payment was not completed.")
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        disposeCompositeObserver(checkoutDisposable)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancelCheckout()
            return true
        }

        return super.onKeyDown(keyCode, event)
    }

    /**
     * The Google Pay sheet answers here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode != BTGooglePay.LOAD_PAYMENT_DATA_REQUEST_CODE) {
            return
        }

        when (resultCode) {
            RESULT_OK -> {
                val paymentData = if (data != null) PaymentData.getFromIntent(data) else null
                val paymentToken = if (paymentData != null) getGooglePayPaymentToken(paymentData) else null

                if (paymentToken != null) {
                    googlePayPaymentData = paymentToken
                    sendGift()
                } else {
                    resetPaymentMethod()
                    setFailedState(BTGooglePay.getErrorMessage())
                }
            }
            RESULT_CANCELED -> resetPaymentMethod()
            else -> {
                resetPaymentMethod()
                setFailedState(BTGooglePay.getErrorMessage())
            }
        }
    }

    private fun initViews() {
        val headerView = binding.headerView
        headerView.leftImageButton!!.setOnClickListener { cancelCheckout() }
        headerView.rightImageButton!!.setOnClickListener { cancelCheckout() }

        binding.recipientView.setOnClickListener { editRecipient() }

        binding.giftVisibilityButton.setOnClickEventListener(GiftVisibilityClickListener(this))
        showVisibility(cart.giftVisibility.value)

        // Promo code: the entry is checked with its button or the keyboard's action. A code
        // already in the cart is shown again.
        binding.promoCodeAcceptedMessageView.visibility = View.GONE
        binding.promoSpinnerView.visibility = View.GONE
        binding.promoCodeEditText.setText(cart.couponCode)

        binding.promoCodeQuestionLabel.setOnClickListener { BTUtils.showSoftKeyboard(this, binding.promoCodeEditText) }
        binding.promoCodeButton.setOnClickListener { applyPromoCode() }
        binding.promoCodeEditText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO) {
                applyPromoCode()
                true
            } else {
                false
            }
        }
        binding.promoCodeEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(editable: Editable) {
                // An accepted code stops applying as soon as the entry no longer shows it.
                if (cart.couponCode.isNotEmpty() && editable.toString().trim() != cart.couponCode) {
                    clearPromoCode()
                }
            }
        })

        binding.applyCreditButton.setOnClickEventListener(object : BTButton.OnClickEventListener {
            override fun onClick(clickedView: View) {
                toggleCredit()
            }
        })

        binding.sendButton.setOnClickEventListener(object : BTButton.OnClickEventListener {
            override fun onClick(clickedView: View) {
                placeOrder()
            }
        })

        setDragToDismiss()
    }

    /**
     * Dragging the handle down moves the sheet with the finger. Let go past a third of its height
     * and checkout is cancelled; otherwise it springs back.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun setDragToDismiss() {
        var startY = 0f

        binding.dragHandle.setOnTouchListener { _, event ->
            val draggableView = binding.draggableView

            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> startY = event.rawY
                MotionEvent.ACTION_MOVE -> draggableView.translationY = maxOf(0f, event.rawY - startY)
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    if (draggableView.translationY > draggableView.height / 3f) {
                        cancelCheckout()
                    } else {
                        draggableView.animate().translationY(0f).start()
                    }
                }
            }
            true
        }
    }

    private fun refreshViews() {
        binding.brandNameLabel.text = cart.brandDisplayName
        binding.giftAmountLabel.text = BTUtils.formatAmountWithDecimal(cart.amount)

        // The designed gift is shown when there is one, otherwise the brand's card.
        val giftDesignerImage = cart.giftDesignerImage
        if (giftDesignerImage != null) {
            binding.giftImage.setImageBitmap(giftDesignerImage)
        } else {
            val requestOptions = RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .skipMemoryCache(true)
                .priority(Priority.IMMEDIATE)

            Glide.with(this)
                .load(cart.brandImageUrl)
                .apply(requestOptions)
                .into(binding.giftImage)
        }

        refreshRecipientView()
        refreshCreditView()
        refreshPerksPointsView()
        refreshTotals()
    }

    private fun refreshRecipientView() {
        val recipient = cart.recipient
        val recipientAvatar = binding.recipientAvatar

        if (cart.recipientIsMyself) {
            recipientAvatar.visibility = View.VISIBLE
            if (btUser.profileImageURL != "") {
                recipientAvatar.setImageUrl(btUser.profileImageURL, R.drawable.icon_avatar_dude_lg_white)
                recipientAvatar.avatarImageView!!.setBackgroundColor(BTColor.defaultProfileAvatarColor())
            } else {
                BTUtils.setAvatarInitials(btUser.firstName, btUser.lastName, recipientAvatar)
            }

            binding.recipientZenretixNameTextView.text = cart.recipientDisplayName
            binding.recipientZenretixUsernameTextView.text = ""
            binding.recipientZenretixUsernameTextView.visibility = View.GONE
            binding.recipientPhoneNumberLabel.text = ""

        } else if (recipient != null && recipient.isZenretixUser) {
            recipientAvatar.visibility = View.VISIBLE
            // An empty image URL falls back to drawing initials.
            if (recipient.profile_image_url != "") {
                recipientAvatar.setImageUrl(recipient.profile_image_url, R.drawable.icon_avatar_dude_lg_white)
                recipientAvatar.avatarImageView!!.setBackgroundColor(BTColor.defaultProfileAvatarColor())
            } else {
                BTUtils.setAvatarInitials(recipient, recipientAvatar)
            }

            binding.recipientZenretixNameTextView.text = recipient.full_name
            binding.recipientZenretixUsernameTextView.text = "@" + recipient.username
            binding.recipientZenretixUsernameTextView.visibility = View.VISIBLE
            binding.recipientPhoneNumberLabel.text = ""

        } else {
            // Other recipients have no avatar; their phone number is shown instead.
            recipientAvatar.visibility = View.GONE
            binding.recipientZenretixNameTextView.text = cart.recipientDisplayName
            binding.recipientZenretixUsernameTextView.text = ""
            binding.recipientZenretixUsernameTextView.visibility = View.GONE
            binding.recipientPhoneNumberLabel.text = cart.recipientContactMethodValue
        }
    }

    /**
     * The credit row shows only to a user with credit. The button applies as much of it as this
     * gift allows, or takes it off again.
     */
    private fun refreshCreditView() {
        val showCredit = btUser.hasCredit() == true &&
                ZenretixSDK.instance.currentTransactionType === BTCartObject.TransactionType.PURCHASE

        binding.creditView.visibility = if (showCredit) View.VISIBLE else View.GONE
        binding.separatorCredit.root.visibility = if (showCredit) View.VISIBLE else View.GONE

        if (!showCredit) {
            if (cart.creditAmount > 0f) {
                cart.creditAmount = 0f
            }
            return
        }

        binding.creditQuestionLabel.text = "You have ${btUser.formattedCreditAmount()} in credit"

        if (cart.creditAmount > 0f) {
            binding.applicableCreditLabel.text = "-" + BTUtils.formatAmountWithDecimal(cart.creditAmount)
            binding.applyCreditButton.setButtonText("Remove")
        } else {
            binding.applicableCreditLabel.text = if (btUser.maxCreditAmountPerGift > 0f)
                "Use up to ${btUser.formattedMaxCreditAmountPerGift()} on this gift" else ""
            binding.applyCreditButton.setButtonText("Apply")
        }
    }

    private fun toggleCredit() {
        cart.creditAmount = if (cart.creditAmount > 0f) 0f else applicableCredit()

        refreshCreditView()
        refreshTotals()
    }

    /**
     * The credit this gift can take: what is left after the discount, no more than the user has
     * and no more than the per-gift maximum.
     */
    private fun applicableCredit(): Float {
        var credit = minOf(btUser.creditAmount, cart.amount - cart.discountAmount)

        if (btUser.maxCreditAmountPerGift > 0f) {
            credit = minOf(credit, btUser.maxCreditAmountPerGift)
        }

        return maxOf(credit, 0f)
    }

    /**
     * Perks account holders see the points this purchase earns. A coupon's multiplier takes
     * precedence over the brand's.
     */
    private fun refreshPerksPointsView() {
        var perksPointString = ""
        var multiplier = ""

        val brand = cart.brandForPurchase
        if (btUser.hasPerksAccount && brand != null) {
            multiplier = if (cart.promotionalMultiplier != 0) cart.promotionalMultiplier.toString() + "x points"
                         else brand.perksPointsMultiplier.toString() + "x points"
            val isPerksMember = btUser.perksAccount?.isActive == true
            perksPointString = (if (!isPerksMember) "Perks members will earn " else "You will earn ") + multiplier + " with this purchase"
        }

        val showPerksPoints = perksPointString.isNotEmpty()
        binding.perksPointsView.visibility = if (showPerksPoints) View.VISIBLE else View.GONE
        binding.perksPointsSeparatorView.root.visibility = if (showPerksPoints) View.VISIBLE else View.GONE
        binding.perksPointsTextView.text = if (showPerksPoints) BTUtils.highlightPartOfString(this, perksPointString, multiplier) else ""
    }

    private fun refreshTotals() {
        binding.promoDiscountLabel.text = if (cart.discountAmount > 0f) "-" + BTUtils.formatAmountWithDecimal(cart.discountAmount) else ""
        binding.totalLabel1.text = BTUtils.formatAmountWithDecimal(cart.total)
    }

    /**
     * Shows the visibility for the given menu index on the button and keeps it in the cart. An
     * index that matches none of the three choices changes nothing and returns false.
     */
    private fun showVisibility(index: Int?): Boolean {
        val giftVisibility = when (index) {
            BTOrder.GiftVisibility.PUBLIC.value -> BTOrder.GiftVisibility.PUBLIC
            BTOrder.GiftVisibility.PROTECTED.value -> BTOrder.GiftVisibility.PROTECTED
            BTOrder.GiftVisibility.PRIVATE.value -> BTOrder.GiftVisibility.PRIVATE
            else -> return false
        }

        val icon = when (giftVisibility) {
            BTOrder.GiftVisibility.PUBLIC -> R.drawable.icon_public_light_gray
            BTOrder.GiftVisibility.PROTECTED -> R.drawable.icon_friends_light_gray
            else -> R.drawable.icon_private_light_gray
        }

        binding.giftVisibilityButton.setButtonText(giftVisibility.displayName)
        binding.giftVisibilityButton.setDrawableLeft(icon)
        cart.giftVisibility = giftVisibility

        return true
    }

    /**
     * Called with the index picked in the visibility menu (0 public, 1 friends, 2 private).
     */
    fun updateVisibility(index: Int?) {
        if (showVisibility(index)) {
            trackCartEvent(BTEventType.Checkout_Gift_Visibility_Changed.name)
        }
    }

    /**
     * A gift to oneself gets its recipient from the contacts screen, which returns here. A gift
     * to a friend goes back through the contacts screen that started it: the builder screens
     * close and the next pick opens checkout again.
     */
    private fun editRecipient() {
        val contactsHandler = BTContactsActivity.handler

        if (cart.recipientIsMyself || contactsHandler == null) {
            val intent = Intent(this, BTContactsActivity::class.java)
            intent.putExtra("pickingContactFromCheckout", true)
            startActivity(intent)
        } else {
            BTGiftBuilderPickAmountActivity.handler?.sendEmptyMessage(0)
            BTGiftBuilderDesignerActivity.handler?.sendEmptyMessage(0)
            contactsHandler.sendEmptyMessage(2)
            finish()
        }
    }

    private fun cancelCheckout() {
        trackCartEvent(BTEventType.Checkout_Cancel_Tapped.name)
        finish()
    }

    /**
     * Leaves the purchase: the cart is emptied and the app goes back to the main tabs, closing
     * every screen of the gift builder.
     */
    fun dismissCheckout() {
        cart.reset()
        BTAppGlobals.instance.bannerUniquePromoCode = ""

        val mainActivityIntent = Intent(this, BTMainViewActivity::class.java)
        mainActivityIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        startActivity(mainActivityIntent)
        finish()
    }

    // Promo codes

    /**
     * A promo code made for a banner the user followed is filled in and checked at once.
     */
    private fun checkBannerPromoCode() {
        val bannerPromoCode = BTAppGlobals.instance.bannerUniquePromoCode

        if (cart.couponCode.isEmpty() && bannerPromoCode.isNotEmpty()) {
            binding.promoCodeEditText.setText(bannerPromoCode)
            validatePromoCode(bannerPromoCode)
        }
    }

    private fun applyPromoCode() {
        val promoCode = binding.promoCodeEditText.text.toString().trim()
        if (promoCode.isEmpty()) {
            return
        }

        BTUtils.hideSoftKeyboard(this, binding.promoCodeEditText)
        validatePromoCode(promoCode)
    }

    /**
     * Checks the code as a coupon for this brand, amount and recipient. A null error code means
     * it applies. 8046 means it is a coupon for other brands, which the user may switch to; 8027
     * (not usable for this gift), 8030 (not valid or already used), 8035 (expired) and any other
     * code show the server's message.
     */
    private fun validatePromoCode(promoCode: String) {
        removeFailedState()

        binding.promoSpinnerView.visibility = View.VISIBLE
        binding.promoCodeButton.visibility = View.INVISIBLE

        checkoutDisposable.add(BTOrder().validateCoupon(this,
                btUser.id,
                cart.brandForPurchase?.id ?: "",
                cart.amount,
                promoCode,
                cart.recipientContactMethodValue,
                "",
                btUser.authToken)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(object : DisposableSingleObserver<BTValidatePromoData>() {
                override fun onSuccess(promoData: BTValidatePromoData) {
                    hidePromoSpinner()

                    when (promoData.errorCode) {
                        null -> promoCodeAccepted(promoCode, promoData)
                        8046 -> showPromoCodeAlternatives(promoData)
                        else -> promoCodeFailed(promoData.errorMessage)
                    }
                }

                override fun onError(e: Throwable) {
                    hidePromoSpinner()

                    promoCodeFailed(if (e is BTException) e.localizedMessage ?: "" else GENERIC_ERROR_MESSAGE)
                }
            }))
    }

    private fun hidePromoSpinner() {
        binding.promoSpinnerView.visibility = View.GONE
        binding.promoCodeButton.visibility = View.VISIBLE
    }

    private fun promoCodeAccepted(promoCode: String, promoData: BTValidatePromoData) {
        cart.couponCode = promoCode
        cart.discountAmount = promoData.discountAmount
        cart.promotionalMultiplier = promoData.promotionalMultiplier

        // Applied credit never covers more than what the discount leaves.
        if (cart.creditAmount > 0f) {
            cart.creditAmount = applicableCredit()
        }

        binding.promoCodeAcceptedMessageTextView.text =
            if (promoData.codeAcceptedMessage.isNotEmpty()) promoData.codeAcceptedMessage else promoData.couponName ?: ""
        binding.promoCodeAcceptedMessageView.visibility = View.VISIBLE

        refreshCreditView()
        refreshPerksPointsView()
        refreshTotals()

        trackCartEvent(BTEventType.Checkout_Cart_Promo_Code_Validated.name)
    }

    private fun promoCodeFailed(errorMessage: String) {
        clearPromoCode()

        setFailedState(if (errorMessage.isNotEmpty()) errorMessage else GENERIC_ERROR_MESSAGE)

        trackCartEvent(BTEventType.Checkout_Cart_Promo_Code_Failed.name)
    }

    /**
     * Takes an accepted code off the order. The entry keeps its text.
     */
    private fun clearPromoCode() {
        cart.couponCode = ""
        cart.discountAmount = 0f
        cart.promotionalMultiplier = 0

        if (cart.creditAmount > 0f) {
            cart.creditAmount = applicableCredit()
        }

        binding.promoCodeAcceptedMessageTextView.text = ""
        binding.promoCodeAcceptedMessageView.visibility = View.GONE

        refreshCreditView()
        refreshPerksPointsView()
        refreshTotals()
    }

    /**
     * The code is a coupon for other brands (applies_to_brands in the answer). The rules are kept
     * in the cart like everywhere else, and the brands are offered on the alternatives screen,
     * which puts the one picked into the purchase cart.
     */
    private fun showPromoCodeAlternatives(promoData: BTValidatePromoData) {
        clearPromoCode()
        cart.promoCodeRules = promoData

        // The brands must be loaded before the coupon's brand ids can be matched.
        if (BTCatalogManager.instance.getAllBrands().size > 0) {
            startPromoCodeAlternatives(promoData)
        } else {
            showActivityIndicator(false, true)
            BTCatalogManager.instance.getAllBrands(this, object : BTCatalogManager.CatalogManagerCallback {
                override fun onBrandsComplete() {
                    hideActivityIndicator()
                    startPromoCodeAlternatives(promoData)
                }

                override fun onError(errorMessage: String) {
                    hideActivityIndicator()
                    setFailedState(errorMessage)
                }
            })
        }
    }

    private fun startPromoCodeAlternatives(promoData: BTValidatePromoData) {
        val brandIds = promoData.errors?.optJSONArray("applies_to_brands")
        val alternativeBrands = ArrayList<BTBrandData>()

        if (brandIds != null) {
            for (i in 0 until brandIds.length()) {
                val brandId = brandIds.optString(i)
                val brand = BTCatalogManager.instance.getAllBrands().firstOrNull { it.id == brandId }
                if (brand != null && brand.id != cart.brandForPurchase?.id) {
                    alternativeBrands.add(brand)
                }
            }
        }

        if (alternativeBrands.isEmpty()) {
            promoCodeFailed(promoData.errorMessage)
            return
        }

        resumeFromPromoCodeAlternatives = true

        val intent = Intent(this, BTCheckoutPromoCodeAlternativesActivity::class.java)
        intent.putExtra("alternativeBrands", Gson().toJson(alternativeBrands))
        startActivity(intent)
    }

    // Payment

    /**
     * A total covered by credit and discount is sent as it is. Otherwise the user picks how to
     * pay.
     */
    private fun placeOrder() {
        removeFailedState()
        resetPaymentMethod()

        if ((cart.total ?: 0f) <= 0f) {
            sendGift()
        } else {
            showPaymentMethodMenu()
        }
    }

    /**
     * Offers the default bank account, PayPal and Google Pay where the user may use them, and
     * adding a bank account. Google Pay is offered only when the device reports it ready to pay.
     */
    private fun showPaymentMethodMenu() {
        // Rows: [left image, text, right text, right drawable name, left image source]
        val menuItems = ArrayList<Array<String>>()
        val menuActions = ArrayList<() -> Unit>()

        val bankAccount = btUser.defaultPaymentMethod()
        if (BTAppConstants.enableBankPaymentMethod && bankAccount != null) {
            if (bankAccount.assetBase64.isNotEmpty()) {
                menuItems.add(arrayOf(bankAccount.assetBase64, bankAccount.display_name, "", "", "base64"))
            } else {
                menuItems.add(arrayOf("icon_bank", bankAccount.display_name, "", "", "resource"))
            }
            menuActions.add { payWithBankAccount(bankAccount) }
        }

        if (btUser.getCanPayWithPayPal()) {
            menuItems.add(arrayOf("", "PayPal", "", "", ""))
            menuActions.add { payWithPayPal() }
        }

        if (canPayWithGooglePay) {
            menuItems.add(arrayOf("", "Google Pay", "", "", ""))
            menuActions.add { payWithGooglePay() }
        }

        if (BTAppConstants.enableBankPaymentMethod) {
            menuItems.add(arrayOf("ic_solid_gray_add", getString(R.string.add_payment_method_label), "", "", "resource"))
            menuActions.add { gotoAddPaymentMethod() }
        }

        if (menuItems.isEmpty()) {
            setFailedState("Please add a payment method to send this gift.")
            return
        }

        BTMenuButton.setMenuButtonExtended(this, menuItems, object : BTMenuButton.BTMenuButtonCallback {
            override fun onItemSelected(index: Int?) {
                if (index != null && index < menuActions.size) {
                    menuActions[index]()
                }
            }
        })
        BTMenuButton.menuButton.show()

        trackCartEvent(BTEventType.Checkout_Payment_Method_Menu_Displayed.name)
    }

    /**
     * A bank account that still needs its deposits verified or its billing address is sent to
     * the payment methods first. Otherwise the user authorizes the transfer by sliding.
     */
    private fun payWithBankAccount(bankAccount: BTBankAccountData) {
        if (bankAccount.needsBillingInformation() || bankAccount.isPendingDepositVerification()) {
            promptToGotoVerifyPaymentMethods()
            return
        }

        val currentDate = Calendar.getInstance()
        val df = SimpleDateFormat("MM/dd/yyyy", Locale.US)
        val todaysDate = df.format(currentDate.time)

        val message = "I authorize an electronic funds transfer of ${BTUtils.formatAmountWithDecimal(cart.total)} from my bank account on $todaysDate in accordance with Acme's terms of service. I understand this transaction is final and funds may be withdrawn immediately."

        BTSlideToConfirm.show(this, getString(R.string.complete_payment), message, getString(R.string.swipe_to_pay), cart.brandImageUrl,
            object : BTSlideToConfirm.SlideToConfirmAlertCallback {
                override fun onSwipe(dialog: MaterialDialog) {
                    sendGift()
                }
            })
    }

    /**
     * The order is created first; SendGiftObserver then opens the PayPal form for it. A PayPal
     * fee, when the user has one, is shown before anything is sent.
     */
    private fun payWithPayPal() {
        payWithPaypal = true

        if (btUser.getHasPayPalFee()) {
            val fee = (cart.total ?: 0f) * ZenretixSDK.instance.payPalFeePercentage.toFloat() / 100f

            BTAlert.showAlertOkCancel(this,
                "A PayPal fee of ${BTUtils.formatAmountWithDecimal(fee)} will be added to this order.",
                "",
                getString(R.string.alert_continue),
                getString(R.string.cancel),
                object : BTAlert.AlertOkCancelCallback {
                    override fun onOkButtonClick(dialog: MaterialDialog) {
                        dialog.dismiss()
                        sendGift()
                    }

                    override fun onCancelButtonClick(dialog: MaterialDialog) {
                        dialog.dismiss()
                        resetPaymentMethod()
                    }
                })
        } else {
            sendGift()
        }
    }

    /**
     * The Google Pay sheet answers in onActivityResult, which sends the order with its token.
     */
    private fun payWithGooglePay() {
        payWithGooglePay = true

        BTGooglePay.requestPayment(this, String.format(Locale.US, "%.2f", cart.total ?: 0f))
    }

    /**
     * Google Pay is offered only to users allowed mobile payments, on a device ready to pay.
     */
    private fun checkGooglePay() {
        if (!btUser.getEnableMobilePayment()) {
            return
        }

        BTGooglePay.paymentsClient = BTGooglePay.createPaymentsClient(this)

        checkoutDisposable.add(BTGooglePay.canMakePayments(this)
            .subscribeWith(object : DisposableSingleObserver<Boolean>() {
                override fun onSuccess(isReadyToPay: Boolean) {
                    canPayWithGooglePay = isReadyToPay
                }

                override fun onError(e: Throwable) {
                    canPayWithGooglePay = false
                }
            }))
    }

    /**
     * The gateway token of the Google Pay answer, base64 encoded for the order. Null when the
     * answer has none.
     */
    private fun getGooglePayPaymentToken(paymentData: PaymentData): String? {
        return try {
            val token = JSONObject(paymentData.toJson())
                .getJSONObject("paymentMethodData")
                .getJSONObject("tokenizationData")
                .getString("token")

            Base64.encodeToString(token.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
        } catch (e: JSONException) {
            e.printStackTrace()
            null
        }
    }

    private fun gotoAddPaymentMethod() {
        // The accounts are fetched again on return, and a bank linked from here is offered for
        // this order.
        resumeFromAddPaymentMethod = true

        val intent = Intent(this, BTAddPaymentMethodActivity::class.java)
        intent.putExtra("isCheckoutAddPaymentMethod", true)
        startActivity(intent)
        overridePendingTransition(R.anim.slide_up, R.anim.hold)
    }

    /**
     * The server refused the payment method (8042), or the bank account still needs verifying.
     */
    fun promptToGotoVerifyPaymentMethods() {
        BTAlert.showAlertOkCancel(this,
            "Looks like we need to verify your bank account information before sending this gift.",
            "",
            getString(R.string.verify),
            getString(R.string.cancel),
            object : BTAlert.AlertOkCancelCallback {
                override fun onOkButtonClick(dialog: MaterialDialog) {
                    dialog.dismiss()

                    resumeFromAddPaymentMethod = true
                    startActivity(Intent(this@BTCheckoutActivity, BTPaymentMethodsActivity::class.java))
                }

                override fun onCancelButtonClick(dialog: MaterialDialog) {
                    dialog.dismiss()
                }
            })
    }

    /**
     * Forgets the payment method picked for the last attempt.
     */
    fun resetPaymentMethod() {
        payWithPaypal = false
        payWithGooglePay = false
        googlePayPaymentData = ""
        pendingPaypalOrderId = ""
    }

    // Order

    /**
     * Creates the order from the cart. The bank account is named only for a bank payment; PayPal
     * and Google Pay say so instead, and a zero total needs no payment at all.
     */
    private fun sendGift() {
        removeFailedState()
        showActivityIndicator(false, true)

        trackCartEvent(BTEventType.Checkout_Initiated.name)

        val giftDesignerImage = cart.giftDesignerImage
        val encodedImageString = if (giftDesignerImage != null) BTUtils.getEncoded64ImageStringFromBitmap(giftDesignerImage) else null

        val payWithBankAccountId = if (!payWithPaypal && !payWithGooglePay && (cart.total ?: 0f) > 0f)
            btUser.defaultPaymentMethod()?.id else null

        checkoutDisposable.add(BTOrder().createGift(this,
                btUser.id,
                cart.recipientContactMethodValue,
                cart.recipientDisplayName,
                cart.brandForPurchase?.id ?: "",
                cart.giftDesignerNote,
                encodedImageString,
                null,
                cart.giftVisibility.displayName.lowercase(Locale.US),
                cart.amount,
                if (cart.creditAmount > 0f) cart.creditAmount else null,
                payWithBankAccountId,
                payWithPaypal,
                payWithGooglePay,
                googlePayPaymentData,
                false,
                "",
                cart.couponCode,
                cart.deliveryDate,
                btUser.authToken)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(SendGiftObserver(this)))
    }

    /**
     * Opens the PayPal form for an order just created. onResume picks up from there when the web
     * view closes.
     */
    fun invokePaypalForm(orderId: String) {
        pendingPaypalOrderId = orderId
        waitingForPaypalForm = true
        payPalFlowComplete = false

        trackCartEvent(BTEventType.Checkout_Paypal_Initiated.name)

        val intent = Intent(this, BTEmbeddedWebViewActivity::class.java)
        intent.putExtra("headerTitle", "PayPal")
        intent.putExtra("url", ZenretixSDK.instance.endpointURL() + "/orders/$orderId/paypal")
        intent.putExtra("fromCheckout", true)
        intent.putExtra("closeButton", true)
        startActivity(intent)
    }

    /**
     * Looks up the PayPal order; PendingPaypalOrderObserver decides whether to look again.
     */
    fun checkForPendingPaypalOrder() {
        checkoutDisposable.add(BTOrder().find(this, pendingPaypalOrderId, btUser.authToken)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(PendingPaypalOrderObserver(this)))
    }

    /**
     * The order was created. One that did not go through can have its payment retried from the
     * order history; either way the purchase ends and the app returns to the main tabs.
     */
    fun orderCompletion(order: BTOrderData) {
        val message = orderMessages[order.status] ?: "Your gift is being processed."

        if (failedOrderMessages.contains(order.status)) {
            BTAlert.showAlert(this, message, order.error, getString(R.string.ok), object : BTAlert.AlertCallback {
                override fun onButtonClick(dialog: MaterialDialog) {
                    dialog.dismiss()
                    dismissCheckout()
                }
            })
            return
        }

        // A PayPal order is tracked as successful when its payment is seen.
        if (!payWithPaypal) {
            trackCartEvent(BTEventType.Checkout_Successful.name)
        }

        val recipientIsMyself = cart.recipientIsMyself

        BTAlert.showAlert(this, "Success!", message, getString(R.string.ok), object : BTAlert.AlertCallback {
            override fun onButtonClick(dialog: MaterialDialog) {
                dialog.dismiss()

                // A gift to oneself lands in the wallet; a gift to a friend shows in the feed.
                if (recipientIsMyself) {
                    refreshWalletCardsEventPost(true)
                    selectWalletTab()
                } else {
                    EventBus.getDefault().post(BTMainEvent(BTEventAction.MAIN_SHOW_ACTIVITY_FEED))
                }

                // Credit, points and badges have changed.
                EventBus.getDefault().post(BTMainEvent(BTEventAction.MAIN_REFRESH_USER))
                EventBus.getDefault().post(BTMainEvent(BTEventAction.MAIN_CHECK_FOR_NPS_PROMPT))

                dismissCheckout()
            }
        })
    }

    /**
     * The helper observers name the callback "callback"; this passes it to the base indicator.
     */
    fun hideActivityIndicator(isSuccess: Boolean, callback: BTActivityIndicator.SpinnerAnimationCallback) {
        super.hideActivityIndicator(isSuccess, callback)
    }

    // Tracking

    private fun trackCartEvent(eventName: String) {
        trackEvent(eventName, cart.giftVisibility.name, cart.discountAmount, cart.creditAmount, cart.amount,
            payWithPaypal, payWithGooglePay, false)
    }

    /**
     * Tracks a checkout event with the cart's figures and the payment method in use.
     */
    fun trackEvent(eventName: String,
                   giftVisibility: String,
                   discountAmount: Float,
                   creditAmount: Float,
                   amount: Float,
                   payWithPayPal: Boolean,
                   payWithGooglePay: Boolean,
                   payWithCreditCard: Boolean) {
        try {
            val properties = JSONObject()

            if (ZenretixSDK.instance.currentTransactionType === BTCartObject.TransactionType.TRANSFER) {
                properties.put("Type", "Transfer_Card")
            } else if (cart.recipientIsMyself) {
                properties.put("Type", "Gift_To_Self")
            } else {
                properties.put("Type", "Gift_To_Friend")
            }

            properties.put("Brand", cart.brandDisplayName)
            properties.put("Amount", amount)
            properties.put("Sender_Amount", maxOf(amount - discountAmount - creditAmount, 0f))
            properties.put("Discount_Amount", discountAmount)
            properties.put("Credit_Amount", creditAmount)
            properties.put("Gift_Visibility", giftVisibility)
            properties.put("Has_Active_Payment_Method", btUser.defaultPaymentMethod() != null)

            when {
                payWithPayPal -> properties.put("Payment_Method", "PayPal")
                payWithGooglePay -> properties.put("Payment_Method", "Google_Pay")
                payWithCreditCard -> properties.put("Payment_Method", "Credit_Card")
            }

            BTAppGlobals.instance.trackEvent(BTEventCategory.Checkout.name, eventName, properties)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}
