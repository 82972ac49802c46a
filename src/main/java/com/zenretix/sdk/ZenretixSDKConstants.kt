/*
 * Collects string constants shared across the SDK: a fallback error message, admin setting keys,
 * the four deployment stage names that ZenretixSDK compares against, and a long list of keys for
 * per-user fields. Each is a const val, so its value is copied into callers at compile time.
 * Changing one therefore requires recompiling every module that uses it.
 */
package com.zenretix.sdk

/**
 * An object with only const members, so nothing here holds state or needs initializing.
 */
object ZenretixSDKConstants {
    // generic error message
    const val defaultErrorMessage = "We're having trouble processing your request. Please contact support@rewards.example if you continue to have this issue."
    // app settings
    const val APP_CURRENT_STAGE_KEY = "app_current_stage"
    /**
     * All four admin keys begin with "app_is_admin". Each value has to stay unique, because two
     * constants sharing a string would address the same entry wherever they serve as keys.
     */
    const val APP_ADMIN_ENABLED_KEY = "app_is_admin_enabled"
    const val APP_ADMIN_LOG_ENABLED_KEY = "app_is_admin_log_enabled"
    const val APP_ADMIN_TEST_USERS_ENABLED_KEY = "app_is_admin_test_users_enabled"
    const val APP_ADMIN_BYPASS_PHONE_VALIDATION_ENABLED_KEY = "app_is_admin_bypass_phone_validation"

    // stage
    const val APP_STAGE_DEV           = "dev"
    /**
     * ZenretixSDK matches stage values exactly and case-sensitively. Every stage but APP_STAGE_LIVE
     * becomes a host prefix, so "qa" yields "qa-api.rewards.example".
     */
    const val APP_STAGE_QA            = "qa"
    /**
     * Along with APP_STAGE_LIVE, this is the only value for which ZenretixSDK.isStageProduction
     * returns true.
     */
    const val APP_STAGE_STAGE         = "stage"
    /**
     * This is ZenretixSDK's default appStage. It is also the one stage that endpointURL turns into
     * an empty prefix, giving the bare host over HTTPS.
     */
    const val APP_STAGE_LIVE          = "live"

    /**
     * From here on the values mostly share the "usr_" prefix, while callers refer to them by
     * constant name rather than by string.
     */
    const val USER_APP_BADGE_COUNT_KEY = "usr_app_badge_count"
    const val USER_BIRTHDAY_KEY = "usr_bday"
    const val USER_ZENRETIX_PERKS_BANK_ACCOUNT_ID_KEY = "usr_zenretix_perks_bank_account_id"
    /**
     * Unlike its neighbours, this constant's name has no _KEY suffix, though its value follows the
     * same "usr_" pattern.
     */
    const val USER_CAN_CHANGE_ADDRESS_POSTAL_CODE = "usr_can_change_address_postal_code"
    const val USER_CAN_CHANGE_NAME_KEY = "usr_can_change_name"
    const val USER_CAN_CHANGE_REFERRAL_BRAND_KEY = "usr_can_change_referral_brand"
    const val USER_CAN_SEND_GIFTS_KEY = "usr_can_send_gifts"
    const val USER_CAN_RECEIVE_GIFTS_KEY = "usr_can_receive_gifts"
    const val USER_CONTACT_METHODS_KEY = "usr_contact_methods"
    const val USER_CREDIT_AMOUNT_KEY = "usr_credit_amount"
    const val USER_DEVICE_ID_KEY = "usr_device_id"
    const val USER_DEFAULT_PAYMENT_METHOD_ID_KEY = "usr_default_payment_method_id"
    const val USER_DEFAULT_VISIBILITY_CODE_KEY = "usr_default_visibility_code"
    const val USER_DEFAULT_WALLET_CAN_RECEIVE_FUNDS_KEY = "usr_default_wallet_can_receive_funds"
    const val USER_DEFAULT_WALLET_CAN_SEND_FUNDS_KEY = "usr_default_wallet_can_send_funds"
    const val USER_EMAIL_VERIFIED_KEY = "usr_email_verified"
    const val USER_ENABLED_IDENTITY_CHECK_KEY = "usr_enabled_identity_check"
    const val USER_FNAME_KEY = "usr_fname"
    const val USER_FORCE_PASSWORD_CHANGE_KEY = "usr_force_password_change"
    const val USER_GENDER_KEY = "usr_gender"
    const val USER_HAS_PASSWORD_KEY = "usr_has_password"
    const val USER_LNAME_KEY = "usr_lname"
    const val USER_NEW_GIFT_COUNT_KEY = "usr_new_gift_count"
    const val USER_ORGANIZATION_KEY = "usr_organization"
    const val USER_PERKS_ACCOUNT_KEY = "usr_perks_account"
    const val USER_PHONE_VERIFIED_KEY = "usr_phone_verified"
    const val USER_PRIMARY_EMAIL_ADDRESS_KEY = "usr_primary_email_address"
    const val USER_PRIMARY_PHONE_NUMBER_KEY = "usr_primary_phone_number"
    const val USER_PRIMARY_PHONE_NUMBER_FORMATTED_KEY = "usr_primary_phone_number_formatted"
    const val USER_SESSION_AUTH_TOKEN_KEY = "usr_session_auth_token"
    const val USER_STATUS_KEY = "usr_status"
    const val USER_MAX_CREDIT_AMOUNT_PER_GIFT_KEY = "usr_max_credit_amount_per_gift"
    const val USER_USER_ID_KEY = "usr_user_id"
    const val USER_USERNAME_KEY = "usr_username"
    const val USER_WALLET_BADGE_COUNT_KEY = "usr_wallet_badge_count"
    const val USER_PRIVATE_FEED_BADGE_COUNT_KEY = "usr_private_feed_badge_count"
    const val USER_REFERRAL_JOB_REWARD_POINT_VALUE_KEY = "usr_referral_job_reward_point_value"
    const val USER_REFERRAL_AMOUNT_KEY = "usr_referral_amount"
    const val USER_PLAID_WEBHOOK_KEY = "usr_plaid_webhook"
    const val USER_PLAID_RELINK_REQUIRED_KEY = "usr_plaid_relink_required"
    /**
     * This value begins with "user_" rather than "usr_", as do USER_REFERRAL_DISTRO_CODE_KEY and
     * USER_REFERRAL_DISTRO_POOL_KEY, so matching keys by the "usr_" prefix would miss all three.
     */
    const val USER_REFERRAL_POINT_BONUS_KEY = "user_referral_point_bonus"
    const val USER_REFERRAL_CODE_KEY = "usr_referral_code"
    const val USER_REFERRAL_LINK_TEXT_KEY = "usr_referral_link_text"
    const val USER_REFERRAL_USER_MESSAGE_KEY = "usr_referral_user_message"
    const val USER_REFERRAL_BRAND_TYPE_KEY = "usr_referral_brand_type"
    const val USER_REFERRAL_BRAND_MESSAGE_KEY = "usr_referral_brand_message"
    const val USER_REFERRAL_BRAND_NAME_KEY = "usr_referral_brand_name"
    const val USER_REFERRAL_BRAND_ID_KEY = "usr_referral_brand_id"
    const val USER_REFERRAL_IMAGE_URL_KEY = "usr_referral_image_url"
    const val USER_REFERRAL_SOCIAL_SHARING_MESSAGE_KEY = "usr_referral_social_sharing_message"
    const val USER_REFERRAL_DISTRO_CODE_KEY = "user_referral_distro_code"
    const val USER_REFERRAL_DISTRO_POOL_KEY = "user_referral_distro_pool"
    const val USER_PROFILE_IMAGE_URL_KEY = "usr_profile_image_url"
    const val USER_NOTIFICATION_SETTINGS_KEY = "usr_notification_settings"
    /**
     * The constant names spell LINE_1 and LINE_2 with an underscore, but the strings are
     * "usr_address_line1" and "usr_address_line2".
     */
    const val USER_ADDRESS_LINE_1_KEY = "usr_address_line1"
    const val USER_ADDRESS_LINE_2_KEY = "usr_address_line2"
    const val USER_ADDRESS_CITY_KEY = "usr_address_city"
    const val USER_ADDRESS_STATE_CODE_KEY = "usr_address_state_code"
    const val USER_ADDRESS_COUNTRY_CODE_KEY = "usr_address_country_code"
    /**
     * This value says "zip_code" while USER_CAN_CHANGE_ADDRESS_POSTAL_CODE uses "postal_code";
     * they are separate strings and address separate entries.
     */
    const val USER_REGISTERED_ZIP_CODE_KEY = "usr_registered_zip_code"
}
