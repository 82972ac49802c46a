package com.zenretix.sdk.api.cart

import android.graphics.Bitmap

import com.zenretix.sdk.ZenretixSDK
import com.zenretix.sdk.api.cards.BTCardsData
import com.zenretix.sdk.api.catalog.brands.BTBrandData
import com.zenretix.sdk.api.friends.BTFriendData
import com.zenretix.sdk.api.orders.BTOrder
import com.zenretix.sdk.api.orders.BTValidatePromoData

class BTCartObject {

    // Promo code used
    var couponCode = ""

    // The promo code's discount amount
    var discountAmount: Float = 0.0f
        set(value) {
            field = value
            // Total is derived, so every change to amount, credit or discount recomputes it right
            // away.
            recalculateTotal()
        }


    // Store the promotional multiplier for purchases
    var promotionalMultiplier: Int = 0

    // The usable balance to apply to the total
    var creditAmount: Float = 0.0f
        set(value) {
            field = value
            recalculateTotal()
        }

    // The brand display name
    var brandDisplayName = ""

    // The brand image
    var brandImageUrl = ""

    // The total amount of the order minus promo or credit
    var total: Float? = 0.0f

    // The amount of the order
    var amount: Float = 0.0f
        set(value) {
            field = value
            recalculateTotal()
        }


    // The display name of the recipient
    var recipientDisplayName = ""

    // Who is the recipient of the order
    var recipient: BTFriendData? = null
        set(value) {
            field = value
            if ( value == null ) {
                this.recipientDisplayName = ""
            } else {
                // Only Zenretix users update the contact value. Other recipients keep whatever
                // contact value was set before.
                if (value.isZenretixUser) {
                    this.recipientContactMethodValue = value.matching_user_id
                    this.recipientDisplayName = value!!.full_name
                } else {
                    this.recipientDisplayName = value.full_name
                }
            }
            // Assigning any recipient, null included, clears recipientIsMyself. Set the recipient
            // first, then recipientIsMyself.
            this.recipientIsMyself = false
        }

    // Whether the order is for the current user
    var recipientIsMyself = false
        set( value ) {
            field = value
            // Setting false leaves the contact value and display name as they were.
            if (value == true) {
                this.recipientContactMethodValue = ZenretixSDK.instance.btUser.id
                if (ZenretixSDK.instance.btUser.userName != "") {
                    this.recipientDisplayName = ZenretixSDK.instance.btUser.userName
                } else {
                    // Used when the current user has no user name.
                    this.recipientDisplayName =  "Myself"
                }
            }
        }

    // The recipient's contact value (the user id for Zenretix users)
    var recipientContactMethodValue = ""

    // The note the user is sending
    var giftDesignerNote = ""

    // Gift visibility
    var giftVisibility = BTOrder.GiftVisibility.PUBLIC

    // Balance transfer order details
    var cardForTransfer: BTCardsData? = null
        set(value) {
            field = value
            if (value != null) {
                this.brandDisplayName = value.display_name
                this.brandImageUrl = value.image_url
            }
        }

    // Gift brand details
    var brandForPurchase: BTBrandData? = null
        set(value) {
            field = value
            if (value != null) {
                this.brandDisplayName = value.displayName
                this.brandImageUrl = field!!.imageUrl
            }
        }

    // Coupon rules if a promo code was used
    var promoCodeRules: BTValidatePromoData? = null

    // Custom Gift Card image
    var giftDesignerImage: Bitmap? = null

    // Gift image stuff
    var selectedGiftFigureIndex: Int? = null
    var selectedGiftBackgroundColors: IntArray? = null
    var selectedGiftBackgroundImageUrl: String? = null

    // Scheduled delivery date
    var deliveryDate: String? = null
    var deliveryDateDisplayFormatted: String? = null

    /**
     * Reset the whole class to defaults
     */
    fun reset() {
        this.brandDisplayName = ""
        this.brandImageUrl = ""
        this.amount = 0.0f
        this.discountAmount = 0.0f
        this.promotionalMultiplier = 0
        this.creditAmount = 0.0f
        this.total = 0.0f
        this.couponCode = ""
        // Clearing the recipient also empties the display name and sets recipientIsMyself to
        // false. Neither step touches the contact value, so it is cleared below.
        this.recipient = null
        this.recipientIsMyself = false
        this.recipientDisplayName = ""
        this.recipientContactMethodValue = ""
        this.giftDesignerImage = null
        this.giftVisibility = BTOrder.GiftVisibility.PUBLIC
        this.cardForTransfer = null
        this.brandForPurchase = null
        this.promoCodeRules = null
        this.selectedGiftBackgroundColors = null
        this.selectedGiftBackgroundImageUrl = null
        this.selectedGiftFigureIndex = null
        this.giftDesignerNote = ""
        this.deliveryDate = null
        this.deliveryDateDisplayFormatted = null
    }


    enum class TransactionType {
        PURCHASE,
        TRANSFER
    }

    /**
     * Set up the cart for a purchase
     */
    fun setPurchase(brand: BTBrandData, recipientIsMyself: Boolean?, withPromoCodeRules: BTValidatePromoData?) {
        this.brandForPurchase = brand
        // A null recipientIsMyself throws here.
        this.recipientIsMyself = recipientIsMyself!!
        // A null argument keeps any rules set earlier instead of clearing them.
        if (withPromoCodeRules != null) {
            this.promoCodeRules = withPromoCodeRules
        }

            ZenretixSDK.instance.currentTransactionType = TransactionType.PURCHASE

    }

    /**
     * Set up the cart for a balance transfer
     */
    fun setTransfer(card: BTCardsData) {
        // Sets the total from the balance, less any credit or discount already in the cart.
        this.amount = card.balance.toFloat()
        // The setter copies display_name and image_url. The next lines then replace the image with
        // brand_image_url.
        this.cardForTransfer = card
        this.brandDisplayName = card.display_name
        this.brandImageUrl = card.brand_image_url

        ZenretixSDK.instance.currentTransactionType = TransactionType.TRANSFER

    }

    /**
     * Recalculate the total of the order after discounts, credits etc
     */
    private fun recalculateTotal() {
        // Credit and discount come off the amount, clamped at zero. For example, amount 25, credit
        // 10 and discount 20 give -5, stored as 0.
        this.total = this.amount - this.creditAmount - this.discountAmount
        // Never go less than 0 with the total
        if (this.total!! < 0) {
            this.total = 0.0f
        }
    }
}
