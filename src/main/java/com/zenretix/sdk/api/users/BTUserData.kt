/*
 * Holds a user's profile, address, limits, auth token, referral, banner and badge data as mutable
 * properties with non-null defaults, and has no methods, so code that fills or reads it sets
 * fields directly. Strings start empty, collections start as empty ArrayLists, and numbers and
 * flags start at zero or false, so a fresh instance can be read without null checks.
 */
package com.zenretix.sdk.api.users

import com.zenretix.sdk.api.catalog.brands.BTBrandBanner
import com.zenretix.sdk.api.users.banner.BTCatalogBanner
import com.zenretix.sdk.api.users.banner.BTPerksBanner
import com.zenretix.sdk.api.users.banner.BTReferralBanner

import java.util.ArrayList

import org.json.JSONArray

/**
 * Silences Kotlin's property-naming inspection so the snake_case names such as nps_status can stay
 * as written.
 */
@Suppress("PropertyName")
class BTUserData {
    var id = ""
    var resourcePath = ""
    var firstName = ""
    var lastName = ""
    var username = ""
    var gender = ""
    var profileImageURL = ""
    /**
     * Unlike the other strings, birthday starts as a zeroed year-month-day pattern rather than
     * empty, so a check for an unset birthday sees that pattern, not an empty string.
     */
    var birthday = "0000-00-00"
    var addressLine1 = ""
    var addressLine2 = ""
    var addressCity = ""
    var addressStateCode = ""
    var registeredZipCode = ""
    var addressCountryCode = ""
    /**
     * The transaction limits are strings, not numbers, so arithmetic on them needs parsing first.
     */
    var maxTransactionAmount = ""
    var maxDailyTransactionsAmount = ""
    var maxMonthlyTransactionsAmount = ""
    var defaultVisibilityCode = ""
    var status = ""
    var createdAt = ""
    var authToken = ""
    var authTokenExpiration = ""
    var privileges = ArrayList<BTPrivilege>()
    var nps_status = ""
    var emailVerified: Boolean = false
    var phoneVerified: Boolean = false
    var favorite_brands = ArrayList<String>()
    var primary_email_address = ""
    var primary_phone_number = ""
    var primary_phone_number_formatted = ""
    var contact_methods = ArrayList<BTUserContactMethodsData>()
    /**
     * Sign-on accounts stay a raw org.json JSONArray instead of a typed list, so readers index and
     * parse the entries themselves.
     */
    var single_signon_accounts: JSONArray = JSONArray()
    var default_payment_method_id = ""
    var zenretix_perks_bank_account_id = ""
    var notificationSettings = ArrayList<BTNotificationSettings>()
    var referral_brand_id = ""
    var referral_brand_name = ""
    var referral_image_url = ""
    var referral_brand_type = ""
    var referral_user_message = ""
    var referral_brand_message = ""
    /**
     * This is the only numeric field with a nonzero default.
     */
    var referral_amount: Float = 5.0f
    var referral_distro_code = ""
    var catalogBanners = ArrayList<BTCatalogBanner>()
    var perksBanners = ArrayList<BTPerksBanner>()
    var referralBanner = ArrayList<BTReferralBanner>()
    var earnScreenBanners = ArrayList<BTBrandBanner>()
    var organization = ""
    var perksAccount = ""
    var plaid_webhook = ""

    var creditAmount = 0.0F
    var referralLinkText = ""
    var referralCode = ""
    var referralSocialSharingMessage = ""
    var canReceiveGifts = false
    var canSendGifts = false
    var forcePasswordChange = false
    var canChangeName = false
    var plaidRelinkRequired = false
    var walletBadgeCount: Int = 0
    var friendFeedBadgeCount: Int = 0
    var privateFeedBadgeCount: Int = 0
    var appBadgeCount = 0
    /**
     * A Double, while the other fractional amounts, creditAmount and max_credit_amount_per_gift,
     * are Float.
     */
    var payPalFeePercentage = 0.0
    var enable_identity_check = false
    var canChangeAddressPostalCode = false
    var isShould_prompt_for_score = false
    var max_credit_amount_per_gift = 0.0f
    var can_change_referral_brand = false
    var referral_distro_pool = 0
    var has_password = false
    var new_gift_count = 0
    var referralJobRewardPointValue = 0
    var referral_point_bonus = 0
}
