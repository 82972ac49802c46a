/*
 * Holds the results of validating a promo code. Nullable fields stay null until set, and the rest
 * start at zero or an empty string.
 */
package com.zenretix.sdk.api.orders

import org.json.JSONObject

class BTValidatePromoData {
    var couponName  :   String? = null
    var errorCode   :   Int? = null
    var promotionalMultiplier: Int = 0
    var discountAmount: Float = 0f
    var successMessage : String = ""
    var errors : JSONObject? = null
    var errorMessage : String = ""
    var codeAcceptedMessage : String = ""
}
