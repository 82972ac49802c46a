/*
 * One redemption option: a points cost and the amount it converts to.
 */
package com.zenretix.sdk.api.users

class BTPerksAccountPointsSelection {
    var convertsToAmount: Float = 0f
    var points: Float = 0f

}
