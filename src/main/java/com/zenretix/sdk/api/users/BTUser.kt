/*
 * Parses a user JSON payload into a BTUserData record and exposes the user account operations as
 * RxJava Single and Completable sources. Each public operation ends in Single.create or
 * Completable.create around a subscriber object built from its arguments, so nothing runs until
 * something subscribes. Each later subscription calls that same subscriber object again. The
 * companion parser gives most scalar fields an empty, zero or false default when their key is
 * absent. List fields are set only when their key exists, and catalog, perks and referral banners
 * are padded to minimum sizes. The instance helpers reuse that parser: getAndRefreshUserData
 * parses and then refreshes the user data store, and getReferralsStatusArray turns a referral
 * array into records.
 */
package com.zenretix.sdk.api.users

import android.content.Context

import com.zenretix.sdk.api.catalog.brands.BTBrandBanner
import com.zenretix.sdk.api.users.banner.BTCatalogBanner
import com.zenretix.sdk.api.users.banner.BTPerksBanner
import com.zenretix.sdk.api.users.banner.BTReferralBanner
import com.zenretix.sdk.datastore.BTUserDataStore

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

import java.math.BigDecimal
import java.util.ArrayList
import java.util.HashMap

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Holds no state of its own; an instance is needed to reach the account operations and the two
 * internal helpers, and several operations pass this instance into their subscriber.
 */
class BTUser {

    /**
     * Holds the parser so it can be called without a BTUser instance; the instance helper
     * getAndRefreshUserData calls it through the companion.
     */
    companion object {
        /**
         * Builds a new BTUserData from one user object, taking the two token values from the
         * arguments instead of the JSON. Scalar fields fall back to "", 0, 0.0f or false when
         * their key is absent, and also when the value is JSON null for keys checked with isNull.
         * A present key with a wrongly typed value is not caught: getBoolean, getInt, getJSONArray
         * and getJSONObject throw JSONException and the whole parse fails.
         */
        @Throws(JSONException::class)
        internal fun getBTUserData(user: JSONObject, auth_token: String?, auth_token_expiration: String?): BTUserData {
            val userData = BTUserData()

            // id, resource_path and the other keys guarded only by has() have no isNull check, so
            // an explicit JSON null is handed to getString instead of being replaced by the empty
            // default.
            userData.id = if (user.has("id")) user.getString("id") else ""
            userData.resourcePath = if (user.has("resource_path")) user.getString("resource_path") else ""
            userData.firstName = if (user.has("first_name") && !user.isNull("first_name")) user.getString("first_name") else ""
            userData.lastName = if (user.has("last_name") && !user.isNull("last_name")) user.getString("last_name") else ""
            userData.username = if (user.has("username") && !user.isNull("username")) user.getString("username") else ""
            // The amount is read as a string and converted with toFloat, so "12.50" becomes 12.5f;
            // text that is not a number throws NumberFormatException, which is not a
            // JSONException.
            userData.creditAmount = if (user.has("credit_amount")) user.getString("credit_amount").toFloat() else 0.0f
            userData.max_credit_amount_per_gift = if (user.has("max_credit_amount_per_gift")) user.getString("max_credit_amount_per_gift").toFloat() else 0.0f
            userData.gender = if (user.has("gender")) user.getString("gender") else ""
            userData.profileImageURL = if (user.has("profile_image_url") && !user.isNull("profile_image_url")) user.getString("profile_image_url") else ""
            // Joins year, month and day with dashes, substituting "0000" or "00" for each missing
            // or null part and doing no zero padding: year "1990", no month and day "7" give
            // "1990-00-7".
            userData.birthday = (if (user.has("birth_year") && !user.isNull("birth_year")) user.getString("birth_year") else "0000") + "-" + (if (user.has("birth_month") && !user.isNull("birth_month")) user.getString("birth_month") else "00") + "-" + (if (user.has("birth_day") && !user.isNull("birth_day")) user.getString("birth_day") else "00")
            userData.addressLine1 = if (user.has("address_line_1")) user.getString("address_line_1") else ""
            userData.addressLine2 = if (user.has("address_line_2")) user.getString("address_line_2") else ""
            userData.addressCity = if (user.has("address_city")) user.getString("address_city") else ""
            userData.addressStateCode = if (user.has("address_state_code")) user.getString("address_state_code") else ""
            userData.registeredZipCode = if (user.has("registered_zip_code") && !user.isNull("registered_zip_code")) user.getString("registered_zip_code") else ""
            userData.addressCountryCode = if (user.has("address_country_code")) user.getString("address_country_code") else ""
            // An absent key gives false without calling getBoolean; a present value that is
            // neither a boolean nor the text true or false makes getBoolean throw and ends the
            // parse.
            userData.emailVerified = user.has("email_verified") && user.getBoolean("email_verified")
            userData.phoneVerified = user.has("phone_verified") && user.getBoolean("phone_verified")
            // The three transaction limits stay strings, unlike creditAmount, so no numeric
            // conversion can fail here and an absent key gives "".
            userData.maxTransactionAmount = if (user.has("max_transaction_amount")) user.getString("max_transaction_amount") else ""
            userData.maxDailyTransactionsAmount = if (user.has("max_daily_transactions_amount")) user.getString("max_daily_transactions_amount") else ""
            userData.maxMonthlyTransactionsAmount = if (user.has("max_monthly_transactions_amount")) user.getString("max_monthly_transactions_amount") else ""
            userData.defaultVisibilityCode = if (user.has("default_visibiility_code")) user.getString("default_visibiility_code") else ""
            userData.forcePasswordChange = user.has("force_password_change") && user.getBoolean("force_password_change")
            // new_gift_count has no isNull guard, unlike the badge counts below, so only an absent
            // key yields 0.
            userData.new_gift_count = if (user.has("new_gift_count")) user.getInt("new_gift_count") else 0
            userData.status = if (user.has("status")) user.getString("status") else ""
            userData.createdAt = if (user.has("created_at")) user.getString("created_at") else ""
            userData.default_payment_method_id = if (user.has("default_payment_method_id") && !user.isNull("default_payment_method_id")) user.getString("default_payment_method_id") else ""
            userData.zenretix_perks_bank_account_id = if (user.has("zenretix_perks_bank_account_id") && !user.isNull("zenretix_perks_bank_account_id")) user.getString("zenretix_perks_bank_account_id") else ""
            // The token fields come from the arguments, not the payload; a null argument is stored
            // as "", which is what happens for every getAndRefreshUserData call since it passes
            // null for both.
            userData.authToken = auth_token ?: ""
            userData.authTokenExpiration = auth_token_expiration ?: ""
            // The four badge counts are guarded by isNull, so a JSON null gives 0 just as an
            // absent key does.
            userData.friendFeedBadgeCount = if (user.has("friend_feed_badge_count") && !user.isNull("friend_feed_badge_count")) user.getInt("friend_feed_badge_count") else 0
            userData.privateFeedBadgeCount = if (user.has("private_feed_badge_count") && !user.isNull("private_feed_badge_count")) user.getInt("private_feed_badge_count") else 0
            userData.walletBadgeCount = if (user.has("wallet_badge_count") && !user.isNull("wallet_badge_count")) user.getInt("wallet_badge_count") else 0
            userData.appBadgeCount = if (user.has("app_badge_count") && !user.isNull("app_badge_count")) user.getInt("app_badge_count") else 0
            userData.canSendGifts = user.has("can_send_gifts") && user.getBoolean("can_send_gifts")
            userData.canReceiveGifts = user.has("can_receive_gifts") && user.getBoolean("can_receive_gifts")
            userData.canChangeName = user.has("can_change_name") && user.getBoolean("can_change_name")
            userData.canChangeAddressPostalCode = user.has("can_change_address_postal_code") && user.getBoolean("can_change_address_postal_code")
            userData.referralJobRewardPointValue = if (user.has("referral_job_reward_point_value") && !user.isNull("referral_job_reward_point_value")) user.getInt("referral_job_reward_point_value") else 0
            // User privileges
            if (user.has("privileges")) {
                // getJSONArray sits outside the per-element try, so a privileges value that is not
                // an array still aborts the whole parse.
                val privileges = user.getJSONArray("privileges")
                val privilegeArrayList = ArrayList<BTPrivilege>()
                for (index in 0 until privileges.length()) {
                    // Each element gets its own try, so one malformed privilege is logged and
                    // dropped while the rest are kept.
                    try {
                        // Elements that are not objects are skipped without a log, so the
                        // resulting list can be shorter than the array.
                        if (privileges.get(index) is JSONObject) {
                            val privilege = privileges.get(index) as JSONObject
                            val userPrivilege = BTPrivilege()
                            userPrivilege.code = if (privilege.has("code") && !privilege.isNull("code")) privilege.getString("code") else ""
                            userPrivilege.display_name = if (privilege.has("display_name") && !privilege.isNull("display_name")) privilege.getString("display_name") else ""
                            // Without a permission key the field keeps whatever value a new
                            // BTPrivilege starts with.
                            if (privilege.has("permission")) {
                                val permission = privilege.getString("permission")
                                // Only "allowed" and "read_only" map to Allowed and ReadOnly; any
                                // other text, such as "write" or "", becomes Denied.
                                userPrivilege.permission = when (permission) {
                                    "allowed" -> BTPrivilege.BTPermission.Allowed
                                    "read_only" -> BTPrivilege.BTPermission.ReadOnly
                                    else -> {
                                        BTPrivilege.BTPermission.Denied
                                    }
                                }
                            }
                            userPrivilege.amount = if (privilege.has("amount") && !privilege.isNull("amount")) privilege.getString("amount") else ""
                            privilegeArrayList.add(userPrivilege)
                        }
                    } catch (ex: JSONException) {
                        ex.printStackTrace()
                    }
                }
                // Assigned only when the key exists, as are favorite_brands, contact_methods,
                // notificationSettings and the banner lists; without the key BTUserData keeps its
                // own default for the field.
                userData.privileges = privilegeArrayList
            }
            // Once nps is present, both should_prompt_for_score and status must be in it; a
            // missing one throws JSONException and fails the parse. Without nps, both fields keep
            // their defaults.
            if (user.has("nps")) {
                userData.isShould_prompt_for_score = user.getJSONObject("nps").getBoolean("should_prompt_for_score")
                userData.nps_status = user.getJSONObject("nps").getString("status")
            }
            if (user.has("favorite_brands")) {
                val list = user.getJSONArray("favorite_brands")
                val favoriteBrandsArrayList = ArrayList<String>()
                // The length check only guards the loop; an empty array still assigns an empty
                // list.
                if (list.length() > 0) {
                    for (item in 0 until list.length()) {
                        favoriteBrandsArrayList.add(list.getString(item))
                    }
                }
                userData.favorite_brands = favoriteBrandsArrayList
            }
            userData.primary_email_address = if (user.has("primary_email_address") && !user.isNull("primary_email_address")) user.getString("primary_email_address") else ""
            userData.primary_phone_number = if (user.has("primary_phone_number") && !user.isNull("primary_phone_number")) user.getString("primary_phone_number") else ""
            userData.primary_phone_number_formatted = if (user.has("primary_phone_number_formatted") && !user.isNull("primary_phone_number_formatted")) user.getString("primary_phone_number_formatted") else ""
            userData.has_password = user.has("has_password") && user.getBoolean("has_password")
            userData.referral_brand_id = if (user.has("referral_brand_id") && !user.isNull("referral_brand_id")) user.getString("referral_brand_id") else ""
            userData.referral_brand_name = if (user.has("referral_brand_name") && !user.isNull("referral_brand_name")) user.getString("referral_brand_name") else ""
            userData.referral_image_url = if (user.has("referral_image_url") && !user.isNull("referral_image_url")) user.getString("referral_image_url") else ""
            userData.referral_brand_type = if (user.has("referral_brand_type") && !user.isNull("referral_brand_type")) user.getString("referral_brand_type") else ""
            userData.referral_user_message = if (user.has("referral_user_message") && !user.isNull("referral_user_message")) user.getString("referral_user_message") else ""
            userData.referral_brand_message = if (user.has("referral_brand_message") && !user.isNull("referral_brand_message")) user.getString("referral_brand_message") else ""
            // Without a value the amount defaults to 5.00f rather than zero. A present value goes
            // through getDouble and BigDecimal.valueOf before toFloat, so 10 becomes 10.0f and
            // "7.5" becomes 7.5f.
            userData.referral_amount = if (user.has("referral_amount") && !user.isNull("referral_amount")) BigDecimal.valueOf(user.getDouble("referral_amount")).toFloat() else 5.00f
            userData.referral_distro_pool = if (user.has("referral_distro_pool") && !user.isNull("referral_distro_pool")) user.getInt("referral_distro_pool") else 0
            // The payload key referral_bonus_amount is stored in referral_point_bonus; the names
            // differ, so search for both when tracing this value.
            userData.referral_point_bonus = if (user.has("referral_bonus_amount") && !user.isNull("referral_bonus_amount")) user.getInt("referral_bonus_amount") else 0
            userData.referral_distro_code = if (user.has("referral_distro_code") && !user.isNull("referral_distro_code")) user.getString("referral_distro_code") else ""
            userData.can_change_referral_brand = user.has("can_change_referral_brand") && user.getBoolean("can_change_referral_brand")
            userData.enable_identity_check = user.has("enable_identity_check") && user.getBoolean("enable_identity_check")
            userData.referralSocialSharingMessage = if (user.has("referral_social_sharing_message") && !user.isNull("referral_social_sharing_message")) user.getString("referral_social_sharing_message") else ""
            // Get referral link info
            if (user.has("user_referral")) {
                val referralLink = user.getJSONObject("user_referral")
                userData.referralLinkText = if (referralLink.has("link_text") && !referralLink.isNull("link_text")) referralLink.getString("link_text") else ""
                userData.referralCode = if (referralLink.has("code") && !referralLink.isNull("code")) referralLink.getString("code") else ""
            }
            // User contact methods
            if (user.has("contact_methods")) {
                val contackMethods = user.getJSONArray("contact_methods")
                val contackMethodsArrayList = ArrayList<BTUserContactMethodsData>()
                if (contackMethods.length() > 0) {
                    for (index in 0 until contackMethods.length()) {
                        // Every element is cast straight to JSONObject with no per-element try, so
                        // unlike the privileges loop a non-object element throws
                        // ClassCastException and ends the parse.
                        val item = contackMethods.get(index) as JSONObject
                        val contackMethodObject = BTUserContactMethodsData()
                        // type, value and formatted_value have no isNull guard; the three flags
                        // below default to false when absent.
                        contackMethodObject.type = if (item.has("type")) item.getString("type") else ""
                        contackMethodObject.value = if (item.has("value")) item.getString("value") else ""
                        contackMethodObject.formatted_value = if (item.has("formatted_value")) item.getString("formatted_value") else ""
                        contackMethodObject.is_primary = item.has("is_primary") && item.getBoolean("is_primary")
                        contackMethodObject.is_verified = item.has("is_verified") && item.getBoolean("is_verified")
                        contackMethodObject.is_deleted = item.has("is_deleted") && item.getBoolean("is_deleted")
                        contackMethodsArrayList.add(contackMethodObject)
                    }
                }
                userData.contact_methods = contackMethodsArrayList
            }
            // User account single sign on methods
            if (user.has("single_sign_on_accounts")) {
                // The sign-on accounts are stored as the raw JSONArray without conversion, so
                // readers of single_signon_accounts must parse its elements themselves.
                userData.single_signon_accounts = user.getJSONArray("single_sign_on_accounts")
            }
            // getDouble with no isNull guard; an absent key gives 0.0.
            userData.payPalFeePercentage = if (user.has("paypal_fee_percentage")) user.getDouble("paypal_fee_percentage") else 0.0
            // Notification settings
            if (user.has("notification_settings") && !user.isNull("notification_settings")) {
                val notificationSettings = user.getJSONObject("notification_settings")
                val settings = ArrayList<BTNotificationSettings>()
                // Each setting is added only if its key exists, in the fixed order gift,
                // transactions, marketing; a payload with only allow_push_notification_marketing
                // yields a one-item list named "Special Offers", and an object with none of the
                // keys yields an empty list.
                if (notificationSettings.has("allow_push_notification_gift_received")) {
                    val gift = BTNotificationSettings()
                    gift.key = "allow_push_notification_gift_received"
                    gift.name = "Gift received"
                    // The key set just above is reused for the lookup, so the stored key and the
                    // value read cannot drift apart.
                    gift.value = notificationSettings.getBoolean(gift.key)
                    settings.add(gift)
                }
                if (notificationSettings.has("allow_push_notification_transactions")) {
                    val transactions = BTNotificationSettings()
                    transactions.key = "allow_push_notification_transactions"
                    transactions.name = "Transactions"
                    transactions.value = notificationSettings.getBoolean(transactions.key)
                    settings.add(transactions)
                }
                if (notificationSettings.has("allow_push_notification_marketing")) {
                    val offers = BTNotificationSettings()
                    offers.key = "allow_push_notification_marketing"
                    offers.name = "Special Offers"
                    offers.value = notificationSettings.getBoolean(offers.key)
                    settings.add(offers)
                }
                userData.notificationSettings = settings
            }
            // Catalog banners
            if (user.has("catalog_banners")) {
                val arrayReferralBanners = user.getJSONArray("catalog_banners")
                val catalogBannerArrayList = ArrayList<BTCatalogBanner>()
                if (arrayReferralBanners.length() > 0) {
                    for (index in 0 until arrayReferralBanners.length()) {
                        val currentBanner = arrayReferralBanners.get(index)
                        // Non-object elements become empty BTCatalogBanner placeholders rather
                        // than being dropped, so each list position matches its array position;
                        // three elements of any kind give three banners.
                        if (currentBanner is JSONObject) {
                            catalogBannerArrayList.add(BTCatalogBanner().load(currentBanner))
                        } else {
                            catalogBannerArrayList.add(BTCatalogBanner())
                        }
                    }
                    // If we have just one banner for some reason, add an empty banner
                    if (catalogBannerArrayList.size == 1) {
                        catalogBannerArrayList.add(BTCatalogBanner())
                    }
                } else {
                    // We need to add two empty banners if we don't get any
                    catalogBannerArrayList.add(BTCatalogBanner())
                    catalogBannerArrayList.add(BTCatalogBanner())
                }
                // If catalog_banners is absent nothing is padded and the field keeps its default;
                // the minimum of two applies only when the key exists.
                userData.catalogBanners = catalogBannerArrayList
            }
            // Perks banners
            if (user.has("perks_banners")) {
                val arrayPerksBanners = user.getJSONArray("perks_banners")
                val perksBannerArrayList = ArrayList<BTPerksBanner>()
                if (arrayPerksBanners.length() > 0) {
                    for (index in 0 until arrayPerksBanners.length()) {
                        val currentBanner = arrayPerksBanners.get(index)
                        // Same placeholder rule as the catalog banners: a non-object entry becomes
                        // an empty BTPerksBanner in its place.
                        if (currentBanner is JSONObject) {
                            perksBannerArrayList.add(BTPerksBanner().load(currentBanner))
                        } else {
                            perksBannerArrayList.add(BTPerksBanner())
                        }
                    }
                    // If we have just one banner for some reason, add an empty banner
                    if (perksBannerArrayList.size == 1) {
                        perksBannerArrayList.add(BTPerksBanner())
                    }
                } else {
                    // We need to add two empty banners if we don't get any
                    perksBannerArrayList.add(BTPerksBanner())
                    perksBannerArrayList.add(BTPerksBanner())
                }
                // An absent perks_banners key leaves perksBanners at its default, with no padding.
                userData.perksBanners = perksBannerArrayList
            }
            // Referral banner
            if (user.has("referral_banner")) {
                val arrayReferralBanners = user.getJSONArray("referral_banner")
                val referralBannerArrayList = ArrayList<BTReferralBanner>()
                // Only an empty array is padded, to a single empty banner; one loaded banner stays
                // one, unlike the catalog and perks lists.
                if (arrayReferralBanners.length() > 0) {
                    for (index in 0 until arrayReferralBanners.length()) {
                        val currentBanner = arrayReferralBanners.get(index)
                        if (currentBanner is JSONObject) {
                            referralBannerArrayList.add(BTReferralBanner().load(currentBanner))
                        } else {
                            referralBannerArrayList.add(BTReferralBanner())
                        }
                    }
                } else {
                    // We need to add an empty banner if we don't get any
                    referralBannerArrayList.add(BTReferralBanner())
                }
                userData.referralBanner = referralBannerArrayList
            }
            // Earn screen brand slider banners
            if (user.has("earn_screen_banners")) {
                val arrayEarnScreenBanners = user.getJSONArray("earn_screen_banners")
                val banners = ArrayList<BTBrandBanner>()
                if (arrayEarnScreenBanners.length() > 0) {
                    for (index in 0 until arrayEarnScreenBanners.length()) {
                        // No placeholders or padding here: an empty array gives an empty list, and
                        // each element is cast straight to JSONObject, so a non-object element
                        // throws ClassCastException.
                        banners.add(BTBrandBanner().load(arrayEarnScreenBanners.get(index) as JSONObject))
                    }
                }
                userData.earnScreenBanners = banners
            }
            // organization and user_perks_account are kept as JSON text from toString, not as
            // objects; a present value that is not an object makes getJSONObject throw.
            userData.organization = if (user.has("organization") && !user.isNull("organization")) user.getJSONObject("organization").toString() else ""
            userData.perksAccount = if (user.has("user_perks_account") && !user.isNull("user_perks_account")) user.getJSONObject("user_perks_account").toString() else ""
            userData.plaid_webhook = if (user.has("plaid_webhook") && !user.isNull("plaid_webhook")) user.getString("plaid_webhook") else ""
            // True unless the value's string form is "0": "1" or true give true, "0" gives false,
            // and a missing or null key gives false without calling getString.
            userData.plaidRelinkRequired = user.has("plaid_relink_required") && !user.isNull("plaid_relink_required") && user.getString("plaid_relink_required") != "0"

            return userData
        }
    }


    /**
     * UserSubscriber is built once per getUser call and receives this BTUser with the ids; every
     * subscription to the returned Single calls that same object again.
     */
    fun getUser(context: Context, user_id: String, auth_token: String): Single<BTUserData> {
        return Single.create(UserSubscriber(this, context, user_id, auth_token))
    }

    /**
     * Completes without a value; unlike getUser, no BTUser instance is handed to the subscriber.
     */
    fun reauthorize(context: Context, user_id: String, auth_token: String): Completable {
        return Completable.create(ReauthorizeCompletable(context, user_id, auth_token))
    }

    /**
     * Emits the updated user but, unlike getUser, gives its subscriber only the context and
     * credentials, not this instance.
     */
    fun resetFriendsFeedBadgeCount(context: Context, user_id: String, auth_token: String): Single<BTUserData> {
        return Single.create(ResetFriendsFeedBadgeCountSubscribe(context, user_id, auth_token))
    }

    fun resetActivityBadgeCount(context: Context, user_id: String, auth_token: String): Completable {
        return Completable.create(ResetActivityBadgeCountCompletable(context, user_id, auth_token))
    }

    /**
     * Passed to Completable.create, so callers observe only completion or error, never user data.
     */
    fun resetWalletBadgeCount(context: Context, user_id: String, auth_token: String): Completable {
        return Completable.create(ResetWalletBadgeCountSubscribe(context, user_id, auth_token))
    }

    fun newNpsRequest(context: Context, user_id: String, auth_token: String): Single<String> {
        return Single.create(NewNpsRequestSubscribe(context, user_id, auth_token))
    }

    /**
     * Marks an NPS request that has been cancelled.
     */
    fun markNpsRequestCancelled(context: Context, userNpsRequestId: String, user_id: String, auth_token: String): Single<String> {
        // The subscriber takes user_id before userNpsRequestId, the reverse of this method's
        // parameter order; keep both in step when editing either signature.
        return Single.create(MarkNpsRequestCancelledSubscribe(context, user_id, userNpsRequestId, auth_token))
    }

    /**
     * Saves the NPS score given for a request.
     */
    fun saveNpsScore(context: Context, score: Int?, userNpsRequestId: String, user_id: String, auth_token: String): Single<String> {
        // score is nullable and passed through as is, first in the constructor; the two ids again
        // go in user_id, then request id order.
        return Single.create(SaveNpsScoreSubscribe(score, context, user_id, userNpsRequestId, auth_token))
    }

    /**
     * Saves the NPS feedback given for a request.
     */
    fun saveNpsFeedback(context: Context, feedback: String, userNpsRequestId: String, user_id: String, auth_token: String): Single<String> {
        return Single.create(SaveNpsFeedbackSubscribe(feedback, context, user_id, userNpsRequestId, auth_token))
    }

    /**
     * Creates a new user
     */
    fun createNewUser(context: Context, email: String, phone_number: String, address_postal_code: String,
                      password: String, first_name: String, last_name: String, params: JSONObject?, auth_token: String): Single<BTUserData> {
        // The subscriber receives params first and context near the end, so its argument order
        // does not follow this method's; params may be null.
        return Single.create(CreateNewUser(params, email, phone_number, address_postal_code, password, first_name, last_name, context, auth_token))
    }

    fun validateNewUserFields(context: Context, email: String, phone_number: String,
                              address_postal_code: String, first_name: String, last_name: String, birthday: String, username: String, auth_token: String): Single<JSONObject> {
        // birthday goes first to the subscriber though it is seventh here; every field passes
        // through as a plain string with no checks at this layer.
        return Single.create(ValidateNewUserFieldsSubscribe(birthday, email, first_name, last_name, phone_number, address_postal_code, username, context, auth_token))
    }

    fun send2FaTokenToPhone(context: Context, phone_number: String, auth_token: String?): Single<JSONObject> {
        return send2FaToken(context, "phone_number", phone_number, auth_token)
    }

    fun send2FaTokenToEmail(context: Context, email: String, auth_token: String?): Single<JSONObject> {
        return send2FaToken(context, "email", email, auth_token)
    }

    /**
     * Shared by the phone and email variants, which differ only in the toType literal,
     * "phone_number" or "email"; auth_token may be null.
     */
    private fun send2FaToken(context: Context, toType: String, value: String, auth_token: String?): Single<JSONObject> {
        return Single.create(Send2FaTokenSubscribe(toType, value, context, auth_token))
    }

    fun validate2FaTokenForPhone(context: Context, phone_number: String, token: String, auth_token: String?): Single<JSONObject> {
        return validate2FaToken(context, "phone_number", phone_number, token, auth_token)
    }

    fun validate2FaTokenForEmail(context: Context, email: String, token: String, auth_token: String?): Single<JSONObject> {
        return validate2FaToken(context, "email", email, token, auth_token)
    }

    /**
     * forType, value and token are nullable here even though the public wrappers pass non-null
     * strings.
     */
    private fun validate2FaToken(context: Context, forType: String?, value: String?, token: String?, auth_token: String?): Single<JSONObject> {
        return Single.create(Validate2FaTokenSubscribe(forType, value, token, context, auth_token))
    }

    fun updateUser(context: Context, user_id: String, password: String?, params: JSONObject, auth_token: String): Single<BTUserData> {
        // password is optional and travels alongside params; this instance is handed to the
        // subscriber as well.
        return Single.create(UpdateUserSubscribe(this, password, params, context, user_id, auth_token))
    }

    fun updateZipCode(context: Context, user_id: String, postal_code: String, auth_token: String): Single<BTUserData> {
        return Single.create(UpdateZipCodeSubscribe(this, postal_code, context, user_id, auth_token))
    }

    fun updateProfilePicture(context: Context, user_id: String, profile_image_base64: String,
                             auth_token: String): Single<BTUserData> {
        // The image arrives as a base64 string from the caller; no encoding or size check happens
        // here.
        return Single.create(UpdateProfilePictureSubscribe(this, profile_image_base64, context, user_id, auth_token))
    }

    fun deleteProfilePicture(context: Context, user_id: String, auth_token: String): Single<BTUserData> {
        return Single.create(DeleteProfilePicture(this, context, user_id, auth_token))
    }

    /**
     * Accepts a null auth_token; validatePasswordResetToken below is the one reset call whose
     * token parameter is non-null.
     */
    fun sendPasswordResetToken(context: Context, username: String, auth_token: String?): Completable {
        return Completable.create(SendPasswordResetTokenSubscribe(username, context, auth_token))
    }

    fun validateForgotPasswordToken(context: Context, username: String, refreshToken: String, auth_token: String?): Single<JSONObject> {
        return Single.create(ValidateForgotPasswordTokenSubscribe(username, refreshToken, context, auth_token))
    }

    /**
     * Validates a password reset token.
     */
    fun validatePasswordResetToken(context: Context, username: String, refreshToken: String, auth_token: String): Single<JSONObject> {
        return Single.create(ValidatePasswordResetTokenSubscribe(username, refreshToken, context, auth_token))
    }

    fun resetPassword(context: Context, username: String, refreshToken: String, newPassword: String, auth_token: String?): Completable {
        return Completable.create(ResetPasswordCompletable(username, refreshToken, newPassword, context, auth_token))
    }

    fun setPassword(context: Context, user_id: String, from: String?, to: String, auth_token: String): Single<BTUserData> {
        // to is passed before from, and from may be null; this method does not hand this instance
        // to its subscriber.
        return Single.create(SetPasswordSubscribe(to, from, context, user_id, auth_token))
    }

    fun loginUser(context: Context, username: String, password: String, auth_token: String?): Single<BTUserData> {
        // auth_token may be null, as for loginUserSSO, so these two calls can be made without a
        // token.
        return Single.create(LoginUserSubscriber(username, password, context, auth_token))
    }

    fun loginUserSSO(context: Context, params: JSONObject, auth_token: String?): Single<BTUserData> {
        return Single.create(LoginUserSsoSubscriber(context, params, auth_token))
    }

    fun addSingleSignOnAccount(context: Context, params: JSONObject, userId: String, auth_token: String): Single<BTUserData> {
        // Adding an account emits the refreshed user and passes this instance, while deleting
        // below only completes.
        return Single.create(AddSingleSignOnAccount(this, userId, context, params, auth_token))
    }

    fun deleteSingleSignOnAccount(context: Context, accountId: String, userId: String, auth_token: String): Completable {
        return Completable.create(DeleteSingleSignOnAccount(userId, accountId, context, auth_token))
    }

    fun logoutUser(context: Context, user_id: String, auth_token: String): Single<String> {
        return Single.create(LogoutUserSubscribe(context, user_id, auth_token))
    }

    fun addDeleteBrandToFavorites(context: Context, brandId: String, userId: String, auth_token: String, add: Boolean?): Completable {
        // add is a nullable Boolean passed first to the subscriber; this method itself does not
        // branch on it.
        return Completable.create(AddDeleteBrandToFavorites(add, userId, brandId, context, auth_token))
    }

    fun addContactMethod(context: Context, user_id: String, requestData: HashMap<String, String>, auth_token: String): Single<BTUserData> {
        // requestData is handed over as is; of the six contact-method calls, five emit the updated
        // user and pass this instance, while sendVerificationTokenContactMethod only completes.
        return Single.create(AddContactMethod(this, requestData, context, user_id, auth_token))
    }

    fun makePrimaryContactMethod(context: Context, user_id: String, requestData: HashMap<String, String>, auth_token: String): Single<BTUserData> {
        return Single.create(MakePrimaryContactMethodSubscribe(this, requestData, context, user_id, auth_token))
    }

    fun sendVerificationTokenContactMethod(context: Context, user_id: String, requestData: HashMap<String, String>, auth_token: String): Completable {
        return Completable.create(SendVerificationTokenContactMethodSubscribe(requestData, context, user_id, auth_token))
    }

    fun verifyTokenContactMethod(context: Context, user_id: String, requestData: HashMap<String, String>, auth_token: String): Single<BTUserData> {
        return Single.create(VerifyTokenContactMethodSubscribe(this, requestData, context, user_id, auth_token))
    }

    fun deleteContactMethod(context: Context, user_id: String, requestData: HashMap<String, String>, auth_token: String): Single<BTUserData> {
        return Single.create(DeleteContactMethod(this, requestData, context, user_id, auth_token))
    }

    fun restoreContactMethod(context: Context, user_id: String, requestData: HashMap<String, String>, auth_token: String): Single<BTUserData> {
        return Single.create(RestoreContactMethodSubscribe(this, requestData, context, user_id, auth_token))
    }

    fun postFirstLaunch(context: Context, data: JSONObject, auth_token: String): Single<Boolean> {
        // Emits a Boolean and takes no user id, only the data object and token.
        return Single.create(PostFirstLaunchSubscribe(data, context, auth_token))
    }

    fun getShellUser(context: Context, user_id: String): Single<BTShellUser> {
        // The only operation here that takes no auth token; it emits a BTShellUser rather than a
        // full BTUserData.
        return Single.create(ShellUserSubscriber(context, user_id))
    }

    fun updateNotificationSettings(context: Context, user_id: String, key: String, value: Boolean?, auth_token: String): Single<BTUserData> {
        // value is a nullable Boolean, and key is passed as given without being checked against
        // the three notification keys the parser recognises.
        return Single.create(UpdateNotificationSettingsSubscribe(this, key, value, context, user_id, auth_token))
    }

    fun saveScreenShotTaken(context: Context, user_id: String, screenshotOf: String, auth_token: String): Completable {
        return Completable.create(SaveScreenShotTakenSubscribe(screenshotOf, context, user_id, auth_token))
    }

    fun generatePlaidLinkToken(context: Context, user_id: String, auth_token: String, relink: Boolean, bankId: String): Single<String> {
        // relink and bankId go to the subscriber in the same order as here; the emitted String
        // comes from the subscriber.
        return Single.create(GeneratePlaidLinkToken(relink, bankId, context, user_id, auth_token))
    }

    fun generateUniquePromoCode(context: Context, promotionId: String, user_id: String, auth_token: String): Single<String> {
        return Single.create(UniquePromoCodeSubscriber(promotionId, context, user_id, auth_token))
    }

    fun trackBannerEvent(context: Context, user_id: String, bannerId: String, eventType: String, auth_token: String): Completable {
        // bannerId and eventType pass through as free strings; nothing here checks them against
        // known event types.
        return Completable.create(TrackBannerEventSubscribe(bannerId, eventType, context, user_id, auth_token))
    }

    fun saveOrganization(context: Context, user_id: String, organization_id: String, auth_token: String): Single<BTUserData> {
        return Single.create(SaveOrganizationSubscribe(this, organization_id, context, user_id, auth_token))
    }

    fun getReferralsStatus(context: Context, user_id: String, auth_token: String): Single<ArrayList<BTReferralsStatus>> {
        // Emits the same list type that getReferralsStatusArray builds, and passes this instance
        // to its subscriber.
        return Single.create(ReferralsStatusSubscriber(this, context, user_id, auth_token))
    }

    fun getDailyOrderLimits(context: Context, user_id: String, auth_token: String): Single<JSONObject> {
        return Single.create(DailyOrderLimitsSubscriber(context, user_id, auth_token))
    }

    fun getBanners(context: Context, user_id: String, auth_token: String): Single<ArrayList<BTBrandBanner>> {
        // Emits BTBrandBanner items, the type the parser uses for earn_screen_banners; this call
        // does not pass this instance.
        return Single.create(BannersSubscriber(context, user_id, auth_token))
    }

    // Helpers
    @Throws(JSONException::class)
    internal fun getReferralsStatusArray(result: JSONArray): ArrayList<BTReferralsStatus> {
        // Converts each array element into a BTReferralsStatus in array order; an empty array
        // gives an empty list.
        val referralsStatusData = ArrayList<BTReferralsStatus>()
        for (i in 0 until result.length()) {
            // Every element is cast to JSONObject, so a non-object entry throws ClassCastException
            // rather than being skipped.
            val referralsStatusJson: JSONObject = result.get(i) as JSONObject
            val referralsStatusDataItem = BTReferralsStatus()
            referralsStatusDataItem.id = if (referralsStatusJson.has("id") && !referralsStatusJson.isNull("id")) referralsStatusJson.getString("id") else ""
            referralsStatusDataItem.username = if (referralsStatusJson.has("username") && !referralsStatusJson.isNull("username")) referralsStatusJson.getString("username") else ""
            referralsStatusDataItem.firstName = if (referralsStatusJson.has("first_name") && !referralsStatusJson.isNull("first_name")) referralsStatusJson.getString("first_name") else ""
            referralsStatusDataItem.lastName = if (referralsStatusJson.has("last_name") && !referralsStatusJson.isNull("last_name")) referralsStatusJson.getString("last_name") else ""
            referralsStatusDataItem.userNumber = if (referralsStatusJson.has("user_number") && !referralsStatusJson.isNull("user_number")) referralsStatusJson.getString("user_number") else ""
            referralsStatusDataItem.profileImageUrl = if (referralsStatusJson.has("profile_image_url") && !referralsStatusJson.isNull("profile_image_url")) referralsStatusJson.getString("profile_image_url") else ""
            referralsStatusDataItem.initials = if (referralsStatusJson.has("initials") && !referralsStatusJson.isNull("initials")) referralsStatusJson.getString("initials") else ""
            // perks_member has no isNull check: absence gives false, while a present non-boolean
            // value throws JSONException.
            referralsStatusDataItem.perksMember = referralsStatusJson.has("perks_member") && referralsStatusJson.getBoolean("perks_member")
            referralsStatusDataItem.accountStatus = if (referralsStatusJson.has("account_status") && !referralsStatusJson.isNull("account_status")) referralsStatusJson.getString("account_status") else ""
            // organization is read here with getString, whereas the user parser stores
            // organization as an object's JSON text.
            referralsStatusDataItem.organization = if (referralsStatusJson.has("organization") && !referralsStatusJson.isNull("organization")) referralsStatusJson.getString("organization") else ""
            referralsStatusData.add(referralsStatusDataItem)
        }
        return referralsStatusData
    }

    /**
     * Gets and stores the user data
     */
    @Throws(JSONException::class)
    internal fun getAndRefreshUserData(context: Context, user: JSONObject): BTUserData {
        // Passing null for both tokens stores empty strings in authToken and authTokenExpiration,
        // so the record handed to the store carries no token.
        val userData: BTUserData = getBTUserData(user, null, null)
        // The store is refreshed only after parsing succeeds, so a JSONException from the parser
        // leaves it untouched; a new BTUserDataStore is built on every call.
        BTUserDataStore(context).refreshData(userData)
        return userData
    }
}
