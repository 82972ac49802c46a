package com.zenretix.sdk.api.bankaccounts

import java.io.Serializable

/**
 * Serializable, so every field type must be too; a non-serializable field makes Java serialization
 * throw NotSerializableException.
 */
class BTBankAccountData: Serializable
{
    var id: String = ""
    var api_resource_url: String = ""

    var user_id: String = ""
    var banking_provider_code: String = ""
    var provider_account_id: String = ""
    var bank_id: String = ""
    var bank_banking_provider_id: String = ""
    var bank_display_name: String = ""
    var bank_image_url: String = ""
    var bank_forgot_password_url: String = ""
    var display_name: String = ""
    var name_on_account: String = ""
    var is_business_account: Boolean = false
    var account_number: String = ""
    var routing_number: String = ""
    var balance: String = ""
    var currency_code: String = ""
    var is_checking_account: Boolean = false
    var is_savings_account: Boolean = false
    var is_wallet: Boolean = false
    var can_send_funds: Boolean = false
    var can_receive_funds: Boolean = false
    var is_ach_capable: Boolean = false
    var pending_mfa_message: String = ""
    var balance_updated_at: String = ""
    var needs_billing_information: Boolean = false
    var status: String = ""
    var relinkRequired: Boolean = false
    var created_at: String = ""
    // Declared val, so callers fill in this instance's fields rather than replacing it;
    // BTBillingAddress must stay Serializable.
    val billingAddress: BTBillingAddress = BTBillingAddress()
    var assetBase64: String = ""
    var payment_method_id: String = ""

    /**
     * Checks whether the bank account is pending multi-factor authentication.
     *
     * @return `true` if the bank account pending MFA; otherwise `false`.
     */
    fun isPendingMfa(): Boolean
    {
        // Exact, case-sensitive match; any other status, including the empty default, returns
        // false.
        return status == "pending_mfa_verification"
    }

    /**
     * Checks whether the bank account is pending deposit verification.
     *
     * @return `true` if the bank account is pending deposit verification; otherwise `false`.
     */
    fun isPendingDepositVerification(): Boolean
    {
        // The empty default status counts as not pending, the same as any other value.
        return status == "pending_deposit_verification"
    }

    /**
     * Checks whether the bank account needs additional billing information.
     *
     * @return `true` if the bank account needs additional billing information; otherwise `false`.
     */
    fun needsBillingInformation(): Boolean
    {
        return needs_billing_information
    }
}
