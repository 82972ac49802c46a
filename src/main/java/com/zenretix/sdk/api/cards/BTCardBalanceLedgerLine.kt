/*
 * Holds one balance change: the resulting balance and its creation time.
 */
package com.zenretix.sdk.api.cards

import java.io.Serializable

class BTCardBalanceLedgerLine(balance: Double, var createdAt: Int) : Serializable {
    var newBalance = balance
}
