/*
 * Carries a BTEventAction with catalog inputs: keyword, category, integer action, brand and
 * favorite brand id. Strings default to empty, except the category, which defaults to null.
 */
package com.zenretix.zenretix.events

import com.zenretix.sdk.api.catalog.brands.BTBrandData

class BTCatalogEvent(val eventAction: BTEventAction)
{
    var keyword                  = ""
    var categoryId               : String? = null
    var action                   = 0
    var brand                    : BTBrandData? = null
    var favoriteBrandId          = ""
}
