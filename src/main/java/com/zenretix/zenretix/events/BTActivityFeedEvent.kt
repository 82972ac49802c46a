/*
 * Carries a BTEventAction with destination, promotion and code-generation values, all empty or
 * zero by default.
 */
package com.zenretix.zenretix.events

class BTActivityFeedEvent(val eventAction: BTEventAction)
{
    var destination              = ""
    var destinationToken         = ""

    var promotionId              = ""
    var backgroundPromotionRedemption = 0
    var generateUniqueCode       = 0
}
