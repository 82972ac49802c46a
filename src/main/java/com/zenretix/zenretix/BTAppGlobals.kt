package com.zenretix.zenretix

import android.graphics.Bitmap

import com.zenretix.zenretix.events.BTEventAction
import com.zenretix.zenretix.lib.BTUtils
import com.zenretix.zenretix.lib.eventtracker.BTEventTracker
import com.zenretix.sdk.api.catalog.brands.BTBrandData
import com.zenretix.sdk.api.orders.BTHistoricalOrderData
import com.zenretix.sdk.api.users.BTReferralsStatus

import org.json.JSONObject

import java.util.ArrayList

/**
 * App-wide state shared between screens for the life of the process (nothing is persisted), and
 * the entry point for analytics events. One instance per process, created when the companion is
 * first loaded.
 */
class BTAppGlobals private constructor() {

    companion object {
        val instance = BTAppGlobals()
        // callers reach it both as instance and as getInstance()
        @JvmName("sharedInstance") fun getInstance() = instance

        /* Longest side of the profile picture copy shown in the avatars */
        private const val RESIZED_PROFILE_IMAGE_SIZE = 200
    }

    /**
     * Set by BTApp once the trackers are initialised. While it is null, events are dropped.
     */
    var appEventTracker: BTEventTracker? = null

    /* Name of the main tab on screen, e.g. "Wallet"; screenshot reports name it */
    var selectedTabName: String = ""

    /* Which screen started the current single sign-on, one of the SSO_FROM_* actions */
    var singleSignOnFrom: BTEventAction? = null

    /* Referral code of the link the user came in with; sent with the sign-up */
    var signUpReferralCode: String = ""

    /* Deep link action kept until the main view can handle it */
    var pendingDeepLinkAction: String = ""

    /* Single sign-on request data of a social account to link once the user has logged in */
    var pendingSSORequestData: JSONObject? = null

    /**
     * The profile picture picked this session, kept until the upload has replaced the profile
     * image URL. Setting it also makes the smaller copy the avatars show.
     */
    var newProfileImage: Bitmap? = null
        set(value) {
            field = value
            resizedNewProfileImage = value?.let { resizeProfileImage(it) }
        }

    var resizedNewProfileImage: Bitmap? = null
        private set

    /* Brand offered as the invite gift, kept until the user logs out */
    var referralBrand: BTBrandData? = null

    var referralsStatusArray: ArrayList<BTReferralsStatus> = ArrayList()

    /* The order opened from the order history, read by the order details screen */
    var selectedHistoricalOrderData: BTHistoricalOrderData? = null

    /* Set when a payment method was added to retry an order's payment */
    var orderRetryPaymentChangePaymentMethod: Boolean = false

    /* Set when a payment method was added from the checkout */
    var checkoutAddPaymentMethod: Boolean = false

    /* Unique promo code of the banner that was tapped, used at checkout */
    var bannerUniquePromoCode: String = ""

    // Callers use both the property and the accessor forms of these members.
    @JvmName("readAppEventTracker") fun getAppEventTracker(): BTEventTracker? = appEventTracker

    @JvmName("readSelectedTabName") fun getSelectedTabName(): String = selectedTabName

    @JvmName("writeSingleSignOnFrom") fun setSingleSignOnFrom(singleSignOnFrom: BTEventAction?) {
        this.singleSignOnFrom = singleSignOnFrom
    }

    @JvmName("readSignUpReferralCode") fun getSignUpReferralCode(): String = signUpReferralCode

    @JvmName("writeSignUpReferralCode") fun setSignUpReferralCode(signUpReferralCode: String) {
        this.signUpReferralCode = signUpReferralCode
    }

    @JvmName("readPendingSSORequestData") fun getPendingSSORequestData(): JSONObject? = pendingSSORequestData

    @JvmName("writePendingSSORequestData") fun setPendingSSORequestData(pendingSSORequestData: JSONObject?) {
        this.pendingSSORequestData = pendingSSORequestData
    }

    @JvmName("readNewProfileImage") fun getNewProfileImage(): Bitmap? = newProfileImage

    @JvmName("writeNewProfileImage") fun setNewProfileImage(newProfileImage: Bitmap?) {
        this.newProfileImage = newProfileImage
    }

    @JvmName("writeSelectedHistoricalOrderData") fun setSelectedHistoricalOrderData(selectedHistoricalOrderData: BTHistoricalOrderData?) {
        this.selectedHistoricalOrderData = selectedHistoricalOrderData
    }

    @JvmName("writeOrderRetryPaymentChangePaymentMethod") fun setOrderRetryPaymentChangePaymentMethod(orderRetryPaymentChangePaymentMethod: Boolean) {
        this.orderRetryPaymentChangePaymentMethod = orderRetryPaymentChangePaymentMethod
    }

    @JvmName("writeCheckoutAddPaymentMethod") fun setCheckoutAddPaymentMethod(checkoutAddPaymentMethod: Boolean) {
        this.checkoutAddPaymentMethod = checkoutAddPaymentMethod
    }

    @JvmName("writeBannerUniquePromoCode") fun setBannerUniquePromoCode(bannerUniquePromoCode: String) {
        this.bannerUniquePromoCode = bannerUniquePromoCode
    }

    fun trackEvent(category: String, eventName: String) {
        appEventTracker?.trackEvent(category, eventName)
    }

    fun trackEvent(category: String, eventName: String, meta: JSONObject) {
        appEventTracker?.trackEvent(category, eventName, meta)
    }

    /**
     * Keeps the aspect ratio: 500x375 becomes 200x150.
     */
    private fun resizeProfileImage(image: Bitmap): Bitmap {
        val aspectRatio = image.width.toFloat() / image.height
        return if (aspectRatio > 1) {
            BTUtils.getResizedBitmap(image, RESIZED_PROFILE_IMAGE_SIZE, (RESIZED_PROFILE_IMAGE_SIZE / aspectRatio).toInt())
        } else {
            BTUtils.getResizedBitmap(image, (RESIZED_PROFILE_IMAGE_SIZE * aspectRatio).toInt(), RESIZED_PROFILE_IMAGE_SIZE)
        }
    }
}
