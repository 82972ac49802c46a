/*
 * Carries a BTEventAction with optional wallet payloads: cards data, brand, keyword and order
 * data, all null by default. A nullable refresh flag starts as false rather than null.
 */
package com.zenretix.zenretix.events

import com.zenretix.sdk.api.cards.BTCardsData
import com.zenretix.sdk.api.catalog.brands.BTBrandData
import com.zenretix.sdk.api.orders.BTOrderData

class BTWalletEvent(val eventAction: BTEventAction)
{
    var cardsData               : BTCardsData? = null

    var refreshCardsWithActivityIndicator : Boolean? = false

    var brandData                : BTBrandData? = null

    var keyword                  : String? = null

    var giftData                 : BTOrderData? = null
}
