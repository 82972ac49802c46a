/*
 * Describes one privilege held by a user: its code, display name, permission level and amount. The
 * enums define the permission levels and the known privilege codes.
 */
package com.zenretix.sdk.api.users

class BTPrivilege {

    enum class BTPermission{
        Allowed,
        ReadOnly,
        Denied
    }

    /**
     * Each constant's toString returns its wire string, which differs from its name. Compare
     * against code with toString(), not name.
     */
    enum class BTPrivilegeCode {
        LinkSynapsePayBankAccount {
            override fun toString(): String {
                return "link_synapsepay_bank_account"
            }
        },
        LinkPlaidBankAccount {
            override fun toString(): String {
                return "link_plaid_bank_account"
            }
        },
        UseAmazonPay {
            override fun toString(): String {
                return "use_amazon_pay"
            }
        },
        LinkBankWithMicroDeposits {
            override fun toString(): String {
                return "link_bank_account_with_microdeposits"
            }
        },
        UseDwolla {
            override fun toString(): String {
                return "use_dwolla_as_payment_provider"
            }
        },
        PayWithPayPal {
            override fun toString(): String {
                return "pay_with_paypal"
            }
        },
        EnableMobilePayment {
            override fun toString(): String {
                return "pay_with_google_pay"
            }
        },
        PayWithCreditCard{
            override fun toString(): String {
                return "pay_with_credit_card"
            }
        }
    }

    var code = ""
    var display_name = ""
    /**
     * Starts at Denied, the most restrictive level, until assigned.
     */
    var permission = BTPermission.Denied
    /**
     * Amount is kept as a string, defaulting to "0".
     */
    var amount = "0"
}
