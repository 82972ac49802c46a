/*
 * Serializable holder grouping a bank's name, image, relink flag and list of accounts.
 */
package com.zenretix.zenretix.main.userprofile.paymentmethods

import com.zenretix.sdk.api.bankaccounts.BTBankAccountData

import java.io.Serializable

class BTBankItem: Serializable {
    var name: String = ""
    var image: String = ""
    var relinkRequired = false
    var accounts: ArrayList<BTBankAccountData> = arrayListOf()
}
