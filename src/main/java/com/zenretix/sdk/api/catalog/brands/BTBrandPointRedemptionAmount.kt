/*
 * Pairs a points count with its converted amount; all fields nullable.
 */
package com.zenretix.sdk.api.catalog.brands

import java.io.Serializable

class BTBrandPointRedemptionAmount : Serializable {
    var points: Int? = 0
    var convertsToAmount: Float? = 0f
    var additionalAmount: Float? = convertsToAmount
}
