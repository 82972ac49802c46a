/*
 * Holds one bank account and a list of accounts, both null until assigned.
 */
package com.zenretix.sdk.api.bankaccounts

import java.util.ArrayList

@Suppress("MemberVisibilityCanBePrivate")
class BTLinkBankAccountData
{
    var bankAccountData: BTBankAccountData? = null
    var bankAccountArray: ArrayList<BTBankAccountData>? = null
}
