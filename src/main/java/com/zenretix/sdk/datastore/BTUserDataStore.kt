/*
 * Stores the signed-in user's profile, settings and flags in the default shared preferences of an
 * Android context, and reads them back. saveData copies a BTUserData result into preference keys
 * through BTPreferences. It also pushes list data such as privileges, banners and sign-on accounts
 * into the shared ZenretixSDK instance. removeAllData deletes the user keys and empties several of
 * those shared lists. Each getter reads its key again on every call and falls back to an empty
 * string, false, zero or an empty list when the key is absent, so nothing is cached. Privilege
 * checks and the default payment method read in-memory SDK state, so their results depend on what
 * has been loaded in the current process.
 */
package com.zenretix.sdk.datastore

import android.app.Activity
import android.content.Context

import androidx.preference.PreferenceManager

import com.zenretix.sdk.ZenretixSDK
import com.zenretix.sdk.api.bankaccounts.BTBankAccountData
import com.zenretix.sdk.api.catalog.organization.BTOrganization
import com.zenretix.sdk.api.catalog.organization.BTOrganizationData
import com.zenretix.sdk.api.users.BTNotificationSettings
import com.zenretix.sdk.api.users.BTPerksAccount
import com.zenretix.sdk.api.users.BTPrivilege
import com.zenretix.sdk.api.users.BTUserContactMethodsData
import com.zenretix.sdk.api.users.BTUserData
import com.zenretix.sdk.lib.BTLog
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.text.NumberFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Currency
import java.util.Locale

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The only state is the Context held below. Every getter, saveData and removeAllData go through
 * it, so a new store can be built wherever a Context is at hand, and all instances see the same
 * stored values.
 */
class BTUserDataStore {

    private var context: Context

    /**
     * An Activity is a Context, so it is stored as one; this store keeps a reference to that
     * Activity for as long as the store itself is alive.
     */
    constructor(act: Activity) {
        this.context = act
    }

    constructor(context: Context) {
        this.context = context
    }

    // User - Defaults

    // callers read these both as functions and as properties
    val isAuthUser: Boolean @JvmName("isAuthUserValue") get() = isAuthUser()
    val isAdminEnabled: Boolean @JvmName("isAdminEnabledValue") get() = isAdminEnabled()
    val isAdminTestUsersEnabled: Boolean @JvmName("isAdminTestUsersEnabledValue") get() = isAdminTestUsersEnabled()
    val isAdminLogEnabled: Boolean @JvmName("isAdminLogEnabledValue") get() = isAdminLogEnabled()
    val hasPerksAccount: Boolean @JvmName("hasPerksAccountValue") get() = getHasPerksAccount()
    /**
     * The id property's JVM getter is getId(), which would clash with this function; renaming the
     * function to idValue on the JVM lets both exist. The same holds for getAuthToken and
     * authToken below.
     */
    @JvmName("idValue") fun getId() = id
    @JvmName("authTokenValue") fun getAuthToken() = authToken

    /**
     * Both keys must be non-empty. After refreshData the token from an earlier saveData(..., true)
     * is still present. After removeAllData both keys are gone, so this returns false until the
     * next full save.
     */
    fun isAuthUser(): Boolean {
        return id.isNotEmpty() && authToken.isNotEmpty()
    }

    val id: String
        get() {
            // The non-null default of "" is what the !! relies on; a key that was never saved or
            // was removed reads as an empty string, and the same pattern repeats in every string
            // getter below.
            val prefs = PreferenceManager.getDefaultSharedPreferences(context!!)
            return prefs.getString("usr_user_id", "")!!
        }

    val primaryEmailAddress: String
        get() {
            val prefs = PreferenceManager.getDefaultSharedPreferences(context!!)
            return prefs.getString("usr_primary_email_address", "")!!
        }

    val primaryPhoneNumber: String
        get() {
            val prefs = PreferenceManager.getDefaultSharedPreferences(context!!)
            return prefs.getString("usr_primary_phone_number", "")!!
        }

    val primaryPhoneNumberFormatted: String
        get() {
            val prefs = PreferenceManager.getDefaultSharedPreferences(context!!)
            return prefs.getString("usr_primary_phone_number_formatted", "")!!
        }

    /**
     * Parses the stored contact list on each call and returns the first entry, in stored order,
     * whose type is email_address and which is primary and not deleted. If no entry matches, it
     * returns null, which needToAddOrVerifyEmail treats as unverified.
     */
    val contactMethodPrimaryEmailAddress: BTUserContactMethodsData?
        get() {
            val allData = contactMethods
            for (data in allData) {
                if (data.type == "email_address") {
                    if (data.is_primary && !data.is_deleted) {
                        return data
                    }
                }
            }
            return null
        }

    /**
     * Keeps every non-deleted email entry, primary or not, in stored order; an empty list comes
     * back when none exist or nothing was ever saved.
     */
    val contactMethodEmailAddresses: ArrayList<BTUserContactMethodsData>
        get() {
            val allData = contactMethods
            val list = ArrayList<BTUserContactMethodsData>()
            for (data in allData) {
                if (data.type == "email_address") {
                    if (!data.is_deleted) {
                        list.add(data)
                    }
                }
            }
            return list
        }

    /**
     * Same rule as the email lookup but for phone_number entries: the first primary, non-deleted
     * match wins and null means none, which needToAddOrVerifyPhone reads as unverified.
     */
    val contactMethodPrimaryPhoneNumber: BTUserContactMethodsData?
        get() {
            val allData = contactMethods
            for (data in allData) {
                if (data.type == "phone_number") {
                    if (data.is_primary && !data.is_deleted) {
                        return data
                    }
                }
            }
            return null
        }

    /**
     * Keeps every non-deleted phone_number entry in stored order; deleted entries are skipped even
     * if they are primary.
     */
    val contactMethodPhoneNumbers: ArrayList<BTUserContactMethodsData>
        get() {
            val allData = contactMethods
            val list = ArrayList<BTUserContactMethodsData>()
            for (data in allData) {
                if (data.type == "phone_number") {
                    if (!data.is_deleted) {
                        list.add(data)
                    }
                }
            }
            return list
        }

    /**
     * Reads the JSON array that saveData wrote with Gson.toJson; a missing key falls back to "[]",
     * so an empty list comes back rather than null.
     */
    private val contactMethods: ArrayList<BTUserContactMethodsData>
        get() {
            val prefs = PreferenceManager.getDefaultSharedPreferences(context!!)
            val data = prefs.getString("usr_contact_methods", "[]")
            val type = object : TypeToken<ArrayList<BTUserContactMethodsData>>() {
            }.type
            // Gson throws on text that is not valid JSON for this list type, and nothing here
            // catches it, so the exception reaches whichever contact getter called this one.
            return Gson().fromJson(data, type)
        }

    val firstName: String
        get() {
            val prefs = PreferenceManager.getDefaultSharedPreferences(context!!)
            return prefs.getString("usr_fname", "")!!
        }

    /**
     * Always joins the two names with a single space, even when one is empty; for example
     * firstName "Ann" with no stored last name gives "Ann ".
     */
    val fullName: String
        get() {
            return "${firstName} ${lastName}"
        }

    val lastName: String
        get() {
            val prefs = PreferenceManager.getDefaultSharedPreferences(context!!)
            return prefs.getString("usr_lname", "")!!
        }

    val userName: String
        get() {
            val prefs = PreferenceManager.getDefaultSharedPreferences(context!!)
            return prefs.getString("usr_username", "")!!
        }

    /**
     * hasCredit and formattedCreditAmount both read this value; it is 0.0 when the key is missing,
     * which both treat as no credit.
     */
    val creditAmount: Float
        get() {
            val prefs = PreferenceManager.getDefaultSharedPreferences(context!!)
            return prefs.getFloat("usr_credit_amount", 0.0F)
        }

    /**
     * Reads with a 0.0 default; formattedMaxCreditAmountPerGift turns that into "$0" when the key
     * is absent.
     */
    val maxCreditAmountPerGift: Float
        get() {
            val prefs = PreferenceManager.getDefaultSharedPreferences(context!!)
            var max = prefs.getFloat("usr_max_credit_amount_per_gift", 0.0F)
            return max
        }

    val gender: String
        get() {
            val prefs = PreferenceManager.getDefaultSharedPreferences(context!!)
            return prefs.getString("usr_gender", "")!!
        }

    val profileImageURL: String
        get() {
            val prefs = PreferenceManager.getDefaultSharedPreferences(context!!)
            return prefs.getString("usr_profile_image_url", "")!!
        }

    val birthday: String
        get() {
            val prefs = PreferenceManager.getDefaultSharedPreferences(context!!)
            return prefs.getString("usr_bday", "")!!
        }

    /**
     * Converts the stored yyyy-MM-dd text to month / day / year, for example "1990-04-07" becomes
     * "04 / 07 / 1990". An empty or unreadable birthday makes parse throw, so the result stays "".
     */
    val birthdayFormatted: String
        get() {
            var bday = ""
            val formatIn = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            val formatOut = SimpleDateFormat("MM / dd / yyyy", Locale.getDefault())
            try {
                // SimpleDateFormat is lenient by default, so an out-of-range date such as
                // "1990-13-01" does not throw but rolls over and formats as "01 / 01 / 1991".
                val date = formatIn.parse(birthday)
                val formattedDate = formatOut.format(date!!)
                bday = formattedDate
            } catch (e: ParseException) {
                // an unparseable birthday yields an empty string
            }
            return bday
        }

    val addressLine1: String
        get() {
            val prefs = PreferenceManager.getDefaultSharedPreferences(context!!)
            return prefs.getString("usr_address_line1", "")!!
        }

    val addressLine2: String
        get() {
            val prefs = PreferenceManager.getDefaultSharedPreferences(context!!)
            return prefs.getString("usr_address_line2", "")!!
        }

    val addressCity: String
        get() {
            val prefs = PreferenceManager.getDefaultSharedPreferences(context!!)
            return prefs.getString("usr_address_city", "")!!
        }

    val addressStateCode: String
        get() {
            val prefs = PreferenceManager.getDefaultSharedPreferences(context!!)
            return prefs.getString("usr_address_state_code", "")!!
        }

    val registeredZipCode: String
        get() {
            val prefs = PreferenceManager.getDefaultSharedPreferences(context!!)
            return prefs.getString("usr_registered_zip_code", "")!!
        }

    val addressCountryCode: String
        get() {
            val prefs = PreferenceManager.getDefaultSharedPreferences(context!!)
            return prefs.getString("usr_address_country_code", "")!!
        }

    val emailVerified: Boolean
        get() {
            val prefs = PreferenceManager.getDefaultSharedPreferences(context!!)
            return prefs.getBoolean("usr_email_verified", false)
        }

    val phoneVerified: Boolean
        get() {
            val prefs = PreferenceManager.getDefaultSharedPreferences(context!!)
            return prefs.getBoolean("usr_phone_verified", false)
        }

    val defaultVisibilityCode: String
        get() {
            val prefs = PreferenceManager.getDefaultSharedPreferences(context!!)
            return prefs.getString("usr_default_visibility_code", "")!!
        }

    val forcePasswordChange: Boolean
        get() {
            val prefs = PreferenceManager.getDefaultSharedPreferences(context!!)
            return prefs.getBoolean("usr_force_password_change", false)
        }

    val status: String
        get() {
            val prefs = PreferenceManager.getDefaultSharedPreferences(context!!)
            return prefs.getString("usr_status", "")!!
        }

    /**
     * This key is written only by saveData when saveAuthToken is true; refreshData never replaces
     * it, and removeAllData deletes it.
     */
    val authToken: String
        get() {
            val prefs = PreferenceManager.getDefaultSharedPreferences(context!!)
            return prefs.getString("usr_session_auth_token", "")!!
        }

    val defaultPaymentMethodId: String
        get() {
            val prefs = PreferenceManager.getDefaultSharedPreferences(context!!)
            return prefs.getString("usr_default_payment_method_id", "")!!
        }

    val zenretixPerksBankAccountId: String
        get() {
            val prefs = PreferenceManager.getDefaultSharedPreferences(context!!)
            return prefs.getString("usr_zenretix_perks_bank_account_id", "")!!
        }

    val canSendGifts: Boolean
        get() {
            val prefs = PreferenceManager.getDefaultSharedPreferences(context!!)
            return prefs.getBoolean("usr_can_send_gifts", false)
        }

    val canReceiveGifts: Boolean?
        get() {
            val prefs = PreferenceManager.getDefaultSharedPreferences(context!!)
            return prefs.getBoolean("usr_can_receive_gifts", false)
        }

    /**
     * Falls back to "live" when the key is unset; this key is not among those removeAllData
     * deletes, so it survives a sign-out.
     */
    fun getAppCurrentStage(): String {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context!!)
        return prefs.getString("app_current_stage", "live")!!
    }

    /**
     * The app_ flags here are read but neither written by saveData nor removed by removeAllData,
     * so whatever set them persists across user changes. saveData uses the log flag to decide
     * whether to print debug lines.
     */
    fun isAdminEnabled(): Boolean {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context!!)
        return prefs.getBoolean("app_is_admin_enabled", false)
    }

    fun isAdminTestUsersEnabled(): Boolean {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context!!)
        return prefs.getBoolean("app_is_admin_test_users_enabled", false)
    }

    fun isAdminLogEnabled(): Boolean {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context!!)
        return prefs.getBoolean("app_is_admin_log_enabled", false)
    }

    fun isAdminByPassPhoneValidationEnabled(): Boolean {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context!!)
        return prefs.getBoolean("app_is_admin_bypass_phone_validation", false)
    }

    /**
     * Like the app_ flags, usr_device_id is absent from removeAllData's list and so stays after
     * the user data is cleared.
     */
    fun getDeviceId(): String {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context!!)
        return prefs.getString("usr_device_id", "")!!
    }

    val referralBrandId: String
        get() {
            val prefs = PreferenceManager.getDefaultSharedPreferences(context!!)
            return prefs.getString("usr_referral_brand_id", "")!!
        }

    val referralBrandName: String
        get() {
            val prefs = PreferenceManager.getDefaultSharedPreferences(context!!)
            return prefs.getString("usr_referral_brand_name", "")!!
        }

    /**
     * This getter reads the usr_referral_image_url key, the same key saveData writes from
     * referral_image_url, not a key named after the property.
     */
    val referralBrandURL: String
        get() {
            val prefs = PreferenceManager.getDefaultSharedPreferences(context!!)
            return prefs.getString("usr_referral_image_url", "")!!
        }

    val referralBrandType: String
        get() {
            val prefs = PreferenceManager.getDefaultSharedPreferences(context!!)
            return prefs.getString("usr_referral_brand_type", "")!!
        }

    val referralBrandMessage: String
        get() {
            val prefs = PreferenceManager.getDefaultSharedPreferences(context!!)
            return prefs.getString("usr_referral_brand_message", "")!!
        }

    val referralUserMessage: String
        get() {
            val prefs = PreferenceManager.getDefaultSharedPreferences(context!!)
            return prefs.getString("usr_referral_user_message", "")!!
        }

    /**
     * Returns 5.0 while the key has never been written or after removeAllData deletes it; once
     * saveData runs, the server value replaces that default.
     */
    val referralAmount: Float?
        get() {
            val prefs = PreferenceManager.getDefaultSharedPreferences(context!!)
            return prefs.getFloat("usr_referral_amount", 5.0F)
        }

    /**
     * This key uses the user_ prefix rather than usr_, matching saveData and removeAllData
     * exactly; changing the spelling in one place would make the getter fall back to 0.
     */
    val referralDistroPool: Int
        get() {
            val prefs = PreferenceManager.getDefaultSharedPreferences(context!!)
            return prefs.getInt("user_referral_distro_pool", 0)
        }

    val referralDistroCode: String
        get() {
            val prefs = PreferenceManager.getDefaultSharedPreferences(context!!)
            return prefs.getString("user_referral_distro_code", "")!!
        }

    val referralLinkText: String
        get() {
            val prefs = PreferenceManager.getDefaultSharedPreferences(context!!)
            return prefs.getString("usr_referral_link_text", "")!!
        }

    val referralCode: String
        get() {
            val prefs = PreferenceManager.getDefaultSharedPreferences(context!!)
            return prefs.getString("usr_referral_code", "")!!
        }

    val referralPointBonus: Int
        get() {
            val prefs = PreferenceManager.getDefaultSharedPreferences(context!!)
            return prefs.getInt("user_referral_point_bonus", 0)
        }

    val referralSocialSharingMessage: String
        get() {
            val prefs = PreferenceManager.getDefaultSharedPreferences(context!!)
            return prefs.getString("usr_referral_social_sharing_message", "")!!
        }

    val referralJobRewardPointValue: Int
        get() {
            val prefs = PreferenceManager.getDefaultSharedPreferences(context!!)
            return prefs.getInt("usr_referral_job_reward_point_value", 0)
        }

    val canChangeReferralBrand: Boolean
        get() {
            val prefs = PreferenceManager.getDefaultSharedPreferences(context!!)
            return prefs.getBoolean("usr_can_change_referral_brand", false)
        }

    val userHasPassword: Boolean
        get() {
            val prefs = PreferenceManager.getDefaultSharedPreferences(context!!)
            return prefs.getBoolean("usr_has_password", false)
        }

    /**
     * Parses the JSON array saveData stored with Gson; a missing key yields an empty list, and
     * invalid JSON throws from Gson uncaught.
     */
    val notificationSettings: ArrayList<BTNotificationSettings>
        get() {
            val prefs = PreferenceManager.getDefaultSharedPreferences(context!!)
            val data = prefs.getString("usr_notification_settings", "[]")
            val type = object : TypeToken<ArrayList<BTNotificationSettings>>() {
            }.type
            return Gson().fromJson(data, type)
        }

    /**
     * An empty or missing value returns null without parsing. Stored text that is not a JSON
     * object is caught and also gives null, so callers cannot tell a bad value from no
     * organization.
     */
    val selectedOrganization: BTOrganizationData?
        get() {
            val prefs = PreferenceManager.getDefaultSharedPreferences(context!!)
            val data = prefs.getString("usr_organization", "")
            if (data!!.isNotEmpty()) {
                try {
                    return BTOrganization.getOrganizationData(JSONObject(data))
                } catch (error: JSONException) {
                    // invalid stored JSON is treated as no organization
                }
            }
            return null
        }

    /**
     * Parses a fresh BTPerksAccount on every access; getHasPerksAccount and
     * getShowPerksCardConfetti each trigger this parse, so the object is not shared between calls.
     */
    val perksAccount: BTPerksAccount?
        get() {
            val prefs = PreferenceManager.getDefaultSharedPreferences(context!!)
            val data = prefs.getString("usr_perks_account", "")
            if (data!!.isNotEmpty()) {
                try {
                    val perksAccount = JSONObject(data)
                    return BTPerksAccount.load(perksAccount)
                } catch (error: JSONException) {
                    // invalid stored JSON is treated as no perks account
                }
            }
            return null
        }

    fun getEnableIdentityCheck(): Boolean {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context!!)
        return prefs.getBoolean("usr_enabled_identity_check", false)
    }

    val plaidWebhook: String
        get() {
            val prefs = PreferenceManager.getDefaultSharedPreferences(context!!)
            return prefs.getString("usr_plaid_webhook", "")!!
        }

    val plaidRelinkRequired: Boolean
        get() {
            val prefs = PreferenceManager.getDefaultSharedPreferences(context!!)
            return prefs.getBoolean("usr_plaid_relink_required", false)
        }

    /**
     * Badge counts read as 0 when unset; saveData overwrites all three on each save and
     * removeAllData deletes them.
     */
    val privateFeedBadgeCount: Int
        get() {
            val prefs = PreferenceManager.getDefaultSharedPreferences(context!!)
            return prefs.getInt("usr_private_feed_badge_count", 0)
        }

    val walletBadgeCount: Int
        get() {
            val prefs = PreferenceManager.getDefaultSharedPreferences(context!!)
            return prefs.getInt("usr_wallet_badge_count", 0)
        }

    val appBadgeCount: Int
        get() {
            val prefs = PreferenceManager.getDefaultSharedPreferences(context!!)
            return prefs.getInt("usr_app_badge_count", 0)
        }

    val canChangeName: Boolean
        get() {
            val prefs = PreferenceManager.getDefaultSharedPreferences(context!!)
            return prefs.getBoolean("usr_can_change_name", false)
        }

    val canChangeAddressPostalCode: Boolean
        get() {
            val prefs = PreferenceManager.getDefaultSharedPreferences(context!!)
            return prefs.getBoolean("usr_can_change_address_postal_code", false)
        }

    // Methods

    @Throws(JSONException::class)
    fun refreshData(result: BTUserData) {
        // Saves the whole user record except the session token, so a refreshed profile never
        // overwrites or clears the token stored at login.
        saveData(result, false)
    }

    /**
     * Writes each BTUserData field to the key its getter reads, then replaces the SDK's in-memory
     * lists. JSONException is declared because reading the sign-on accounts array with
     * JSONArray.get can throw it.
     */
    @Throws(JSONException::class)
    fun saveData(result: BTUserData, saveAuthToken: Boolean) {

        // All writes below go through this one BTPreferences object; the getters read the same key
        // names from the default preferences, so a key renamed here must be renamed in its getter
        // and in removeAllData.
        val pref = BTPreferences(context)

        pref.savePreferences("usr_user_id", result.id)
        pref.savePreferences("usr_fname", result.firstName)
        pref.savePreferences("usr_lname", result.lastName)
        pref.savePreferences("usr_username", result.username)
        pref.savePreferencesFloat("usr_credit_amount", result.creditAmount)
        pref.savePreferences("usr_gender", result.gender)

        // Profile Image
        if (result.profileImageURL.isEmpty()) {
            // When the server gives no profile image, the sign-on accounts are searched for a
            // usable avatar. If none is found, the usr_profile_image_url key is left as it was
            // before this save.
            val accounts = result.single_signon_accounts
            if (accounts.length() > 0) {
                // Entries that are not JSON objects are skipped, and so are objects whose
                // avatar_full_url is missing, JSON null or empty. For example, in [text,
                // {avatar_full_url: null}, {avatar_full_url: "x"}] only the third entry is used.
                for (a in 0 until accounts.length()) {
                    val ssoAccount = accounts.get(a)
                    if (ssoAccount is JSONObject) {
                        val account = ssoAccount
                        var avatarURL = ""
                        if (account.has("avatar_full_url") && !account.isNull("avatar_full_url")) {
                            avatarURL = account.getString("avatar_full_url")
                        }
                        if (avatarURL.isNotEmpty()) {
                            pref.savePreferences("usr_profile_image_url", avatarURL)
                            // a third party profile image is queued for upload
                            ZenretixSDK.getInstance().pendingAvatarImageToUpload = avatarURL
                            // Stops at the first usable avatar, so earlier accounts in the array
                            // take priority over later ones.
                            break
                        }
                    }
                }
            }
        } else {
            pref.savePreferences("usr_profile_image_url", result.profileImageURL)
            // A server image replaces any queued third-party avatar; setting the pending upload to
            // "" drops it.
            ZenretixSDK.getInstance().pendingAvatarImageToUpload = ""
        }

        pref.savePreferences("usr_bday", result.birthday)
        pref.savePreferences("usr_address_line1", result.addressLine1)
        pref.savePreferences("usr_address_line2", result.addressLine2)
        pref.savePreferences("usr_address_city", result.addressCity)
        pref.savePreferences("usr_address_state_code", result.addressStateCode)
        pref.savePreferences("usr_registered_zip_code", result.registeredZipCode)
        pref.savePreferences("usr_address_country_code", result.addressCountryCode)
        pref.savePreferencesBool("usr_email_verified", result.emailVerified)
        pref.savePreferencesBool("usr_phone_verified", result.phoneVerified)
        pref.savePreferences("usr_default_visibility_code", result.defaultVisibilityCode)
        pref.savePreferencesBool("usr_force_password_change", result.forcePasswordChange)
        pref.savePreferencesInt("usr_new_gift_count", result.new_gift_count)
        pref.savePreferences("usr_status", result.status)

        // am i saving the auth token data
        val isDebug = isAdminLogEnabled()
        // isDebug is read once before this branch from the app_is_admin_log_enabled key. When
        // saveAuthToken is false the token key is not touched at all, neither written nor removed.
        if (saveAuthToken) {
            pref.savePreferences("usr_session_auth_token", result.authToken)
            if (isDebug) {
                BTLog.printDebug("Auth Token Saved...")
            }
        } else {
            if (isDebug) {
                BTLog.printDebug("Auth Token Not Saved - from refresh user...")
            }
        }

        pref.savePreferencesBool("usr_can_send_gifts", result.canSendGifts)
        pref.savePreferencesBool("usr_can_receive_gifts", result.canReceiveGifts)
        pref.savePreferences("usr_primary_email_address", result.primary_email_address)
        pref.savePreferences("usr_primary_phone_number", result.primary_phone_number)
        pref.savePreferences("usr_primary_phone_number_formatted", result.primary_phone_number_formatted)
        pref.savePreferencesBool("usr_has_password", result.has_password)
        pref.savePreferences("usr_default_payment_method_id", result.default_payment_method_id)
        pref.savePreferences("usr_zenretix_perks_bank_account_id", result.zenretix_perks_bank_account_id)
        pref.savePreferences("usr_referral_brand_id", result.referral_brand_id)
        pref.savePreferences("usr_referral_brand_name", result.referral_brand_name)
        pref.savePreferences("usr_referral_image_url", result.referral_image_url)
        pref.savePreferences("usr_referral_brand_type", result.referral_brand_type)
        pref.savePreferences("usr_referral_brand_message", result.referral_brand_message)
        pref.savePreferences("usr_referral_user_message", result.referral_user_message)
        pref.savePreferencesFloat("usr_referral_amount", result.referral_amount)
        pref.savePreferencesInt("user_referral_distro_pool", result.referral_distro_pool)
        pref.savePreferencesInt("user_referral_point_bonus", result.referral_point_bonus)
        pref.savePreferences("user_referral_distro_code", result.referral_distro_code)
        pref.savePreferencesBool("usr_can_change_referral_brand", result.can_change_referral_brand)
        // Organization and perks account are stored as given here; selectedOrganization and
        // perksAccount parse them back as JSON objects and return null for empty or invalid text.
        pref.savePreferences("usr_organization", result.organization)
        pref.savePreferences("usr_perks_account", result.perksAccount)
        pref.savePreferencesBool("usr_enabled_identity_check", result.enable_identity_check)
        pref.savePreferences("usr_referral_link_text", result.referralLinkText)
        pref.savePreferences("usr_referral_code", result.referralCode)
        pref.savePreferences("usr_referral_social_sharing_message", result.referralSocialSharingMessage)
        pref.savePreferences("usr_plaid_webhook", result.plaid_webhook)
        pref.savePreferencesBool("usr_plaid_relink_required", result.plaidRelinkRequired)
        pref.savePreferencesInt("usr_private_feed_badge_count", result.privateFeedBadgeCount)
        pref.savePreferencesInt("usr_wallet_badge_count", result.walletBadgeCount)
        pref.savePreferencesInt("usr_app_badge_count", result.appBadgeCount)
        pref.savePreferencesBool("usr_can_change_name", result.canChangeName)
        pref.savePreferencesBool("usr_can_change_address_postal_code", result.canChangeAddressPostalCode)
        pref.savePreferencesInt("usr_referral_job_reward_point_value", result.referralJobRewardPointValue)

        val gson = Gson()

        // Serialized with Gson so the TypeToken-based getters can rebuild the same list type; a
        // list saved here round-trips through contactMethods and notificationSettings.
        val contactMethods = gson.toJson(result.contact_methods)
        pref.savePreferences("usr_contact_methods", contactMethods)

        val notificationSettings = gson.toJson(result.notificationSettings)
        pref.savePreferences("usr_notification_settings", notificationSettings)

        // These values live only in the shared ZenretixSDK instance and are not written to
        // preferences here. They must be set again after every process start.
        ZenretixSDK.getInstance().sharedFavorites = result.favorite_brands
        // The sign-on accounts set here are also the array the profile image search above read
        // from result, so after a save both agree.
        ZenretixSDK.getInstance().singleSignOnAccounts = result.single_signon_accounts
        ZenretixSDK.getInstance().privileges = result.privileges
        ZenretixSDK.getInstance().payPalFeePercentage = result.payPalFeePercentage
        ZenretixSDK.getInstance().sharedCatalogBanners = result.catalogBanners
        ZenretixSDK.getInstance().sharedPerksBanners = result.perksBanners
        ZenretixSDK.getInstance().sharedReferralBanner = result.referralBanner

        ZenretixSDK.getInstance().sharedEarnScreenBanner = result.earnScreenBanners

        // The privileges size is read back from the SDK instance just assigned, so it reflects
        // this save's list.
        if (isDebug) {
            BTLog.printDebug("Default Payment Method Id: " + result.default_payment_method_id)
            BTLog.printDebug("User Privileges Size: " + ZenretixSDK.getInstance().privileges.size)
            BTLog.printDebug("User Data Saved...")
        }
    }

    /**
     * Deletes every listed user key, then empties several SDK lists. Afterwards getters return
     * their defaults and isAuthUser is false. Keys not in this list, such as usr_device_id and the
     * app_ flags, are kept.
     */
    fun removeAllData() {

        val pref = BTPreferences(context)

        // Each key here must match the spelling used in saveData and the getters, including the
        // user_ prefixed referral keys; a mismatch would leave stale data behind after sign-out.
        pref.removePreferences("usr_user_id")
        pref.removePreferences("usr_fname")
        pref.removePreferences("usr_lname")
        pref.removePreferences("usr_username")
        pref.removePreferences("usr_credit_amount")
        pref.removePreferences("usr_gender")
        pref.removePreferences("usr_profile_image_url")
        pref.removePreferences("usr_bday")
        pref.removePreferences("usr_address_line1")
        pref.removePreferences("usr_address_line2")
        pref.removePreferences("usr_address_city")
        pref.removePreferences("usr_address_state_code")
        pref.removePreferences("usr_registered_zip_code")
        pref.removePreferences("usr_address_country_code")
        pref.removePreferences("usr_email_verified")
        pref.removePreferences("usr_phone_verified")
        pref.removePreferences("usr_default_visibility_code")
        pref.removePreferences("usr_force_password_change")
        pref.removePreferences("usr_new_gift_count")
        pref.removePreferences("usr_status")
        pref.removePreferences("usr_session_auth_token")
        pref.removePreferences("usr_can_send_gifts")
        pref.removePreferences("usr_can_receive_gifts")
        pref.removePreferences("usr_default_wallet_can_send_funds")
        pref.removePreferences("usr_default_wallet_can_receive_funds")
        pref.removePreferences("usr_default_payment_method_id")
        pref.removePreferences("usr_zenretix_perks_bank_account_id")
        pref.removePreferences("usr_primary_email_address")
        pref.removePreferences("usr_primary_phone_number")
        pref.removePreferences("usr_primary_phone_number_formatted")
        pref.removePreferences("usr_has_password")
        pref.removePreferences("usr_referral_brand_id")
        pref.removePreferences("usr_referral_brand_name")
        pref.removePreferences("usr_referral_image_url")
        pref.removePreferences("usr_referral_brand_type")
        pref.removePreferences("usr_referral_brand_message")
        pref.removePreferences("usr_referral_user_message")
        pref.removePreferences("user_referral_point_bonus")
        pref.removePreferences("usr_referral_amount")
        pref.removePreferences("user_referral_distro_pool")
        pref.removePreferences("user_referral_distro_code")
        pref.removePreferences("usr_can_change_referral_brand")
        pref.removePreferences("usr_contact_methods")
        pref.removePreferences("usr_notification_settings")
        pref.removePreferences("usr_organization")
        pref.removePreferences("usr_perks_account")
        pref.removePreferences("usr_enabled_identity_check")
        pref.removePreferences("usr_referral_link_text")
        pref.removePreferences("usr_referral_code")
        pref.removePreferences("usr_referral_social_sharing_message")
        pref.removePreferences("usr_plaid_webhook")
        pref.removePreferences("usr_plaid_relink_required")
        pref.removePreferences("usr_private_feed_badge_count")
        pref.removePreferences("usr_wallet_badge_count")
        pref.removePreferences("usr_app_badge_count")
        pref.removePreferences("usr_can_change_name")
        pref.removePreferences("usr_can_change_address_postal_code")
        pref.removePreferences("usr_referral_job_reward_point_value")

        // Each list is replaced with a new empty collection only when it currently has items; an
        // already empty list is left as is.
        if (ZenretixSDK.getInstance().sharedFavorites.size > 0) {
            ZenretixSDK.getInstance().sharedFavorites = ArrayList()
        }

        // sharedBankAccounts is cleared here although saveData does not fill it, so
        // defaultPaymentMethod returns null after sign-out until accounts are loaded again.
        if (ZenretixSDK.getInstance().sharedBankAccounts.size > 0) {
            ZenretixSDK.getInstance().sharedBankAccounts = ArrayList()
        }

        if (ZenretixSDK.getInstance().singleSignOnAccounts.length() > 0) {
            ZenretixSDK.getInstance().singleSignOnAccounts = JSONArray()
        }

        if (ZenretixSDK.getInstance().privileges.size > 0) {
            ZenretixSDK.getInstance().privileges = ArrayList()
        }

        if (ZenretixSDK.getInstance().sharedOrganizations.size > 0) {
            ZenretixSDK.getInstance().sharedOrganizations = ArrayList()
        }
    }

    // Formatters

    fun formattedMaxCreditAmountPerGift(): String {
        val maxCreditAmountPerGift = maxCreditAmountPerGift
        // US dollar format with no fraction digits, rounded by NumberFormat's default half-even
        // mode; for example 25.5 gives "$26", 24.5 gives "$24" and an unset value gives "$0".
        val formatter = NumberFormat.getCurrencyInstance(Locale.US)
        formatter.currency = Currency.getInstance("USD")
        formatter.maximumFractionDigits = 0
        return formatter.format(maxCreditAmountPerGift)
    }

    fun hasCredit(): Boolean? {
        // Only a strictly positive credit counts; zero and negative amounts both return false.
        return creditAmount > 0.0F
    }

    fun formattedCreditAmount(): String? {
        val amount = creditAmount
        var value: String? = null
        // Returns null instead of "$0" when there is no credit. Otherwise it formats like the
        // maximum amount, for example 12.75 gives "$13".
        if (hasCredit()!!) {
            val formatter = NumberFormat.getCurrencyInstance(Locale.US)
            formatter.currency = Currency.getInstance("USD")
            formatter.maximumFractionDigits = 0
            value = formatter.format(amount)
        }
        return value
    }

    // Methods - User Helpers

    fun needToAddOrVerifyPhone(): Boolean {
        // True when there is no primary non-deleted phone entry or that entry is unverified; only
        // a primary, verified, non-deleted phone makes this false.
        return !(contactMethodPrimaryPhoneNumber?.is_verified ?: false)
    }

    fun needToAddOrVerifyEmail(): Boolean {
        // Same rule for email: a missing primary email and an unverified one both return true.
        return !(contactMethodPrimaryEmailAddress?.is_verified ?: false)
    }

    fun needToAddZipCode(): Boolean {
        // Reads the usr_registered_zip_code key, so an empty or removed value means the zip code
        // still has to be added.
        return registeredZipCode.isEmpty()
    }

    fun needToSetPassword(): Boolean {
        // Follows the usr_has_password flag, which defaults to false, so before any save this
        // reports that a password is needed.
        return !userHasPassword
    }

    fun hasDefaultPaymentMethod(): Boolean {
        return defaultPaymentMethodId.isNotEmpty()
    }

    /**
     * Matches the stored default payment method id against payment_method_id in the bank accounts
     * held by ZenretixSDK. Returns null when no id is stored, when the accounts list is empty, or
     * when no account matches.
     */
    fun defaultPaymentMethod(): BTBankAccountData? {
        if (hasDefaultPaymentMethod() == true) {
            // Returns null when the shared bank account list is empty, even if a default payment
            // method id is stored.
            if (ZenretixSDK.getInstance().sharedBankAccounts.size > 0) {
                for (data in ZenretixSDK.getInstance().sharedBankAccounts) {
                    if (data.payment_method_id == this.defaultPaymentMethodId) {
                        return data
                    }
                }
            }
        }
        return null
    }

    // Methods - Privileges + Features

    fun can(privilegeCode: BTPrivilege.BTPrivilegeCode): Boolean {
        var canDo = false
        // Scans the privileges saveData placed in the SDK instance; before any save in this
        // process the list holds nothing from the server, so every check returns false.
        for (privilege in ZenretixSDK.getInstance().privileges) {
            if (privilege.code == privilegeCode.toString()) {
                // The first privilege whose code equals privilegeCode.toString() decides the
                // answer, and later duplicates are ignored. A matching entry whose permission is
                // anything other than Allowed gives false, the same result as no match.
                canDo = privilege.permission == BTPrivilege.BTPermission.Allowed
                break
            }
        }
        return canDo
    }

    fun getCanPayWithPayPal(): Boolean {
        return can(BTPrivilege.BTPrivilegeCode.PayWithPayPal)
    }

    fun getHasPayPalFee(): Boolean {
        // Depends only on the in-memory fee percentage from the last saveData. A zero or negative
        // value gives false, and removeAllData does not reset it.
        return ZenretixSDK.getInstance().payPalFeePercentage > 0
    }

    fun getEnableMobilePayment(): Boolean {
        return can(BTPrivilege.BTPrivilegeCode.EnableMobilePayment)
    }

    fun getCanPayWithCreditCard(): Boolean {
        return can(BTPrivilege.BTPrivilegeCode.PayWithCreditCard)
    }

    fun getHasPerksAccount(): Boolean {
        // Requires a signed-in user and a perks account that parses from storage. Empty or invalid
        // stored JSON gives false even when the user is signed in.
        return this.isAuthUser() && this.perksAccount != null
    }

    fun getShowPerksCardConfetti(): Boolean {
        if (this.getHasPerksAccount()) {
            // perksAccount is parsed again here after the check above; the !! relies on the stored
            // value not changing between the two reads.
            if (this.perksAccount!!.showConfetti) {
                return true
            }
        }
        return false
    }
}
