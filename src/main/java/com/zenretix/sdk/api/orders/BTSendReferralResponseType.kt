/*
 * Holds a user and an order together; both stay null until assigned.
 */
package com.zenretix.sdk.api.orders

class BTSendReferralResponseType {
    var user: BTOrderUser? = null
    var order: BTOrderData? = null
}
