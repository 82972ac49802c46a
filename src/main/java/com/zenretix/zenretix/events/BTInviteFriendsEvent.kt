/*
 * Carries a BTEventAction and an optional selected brand that stays null until assigned.
 */
package com.zenretix.zenretix.events

import com.zenretix.sdk.api.catalog.brands.BTBrandData

class BTInviteFriendsEvent(val eventAction: BTEventAction)
{
    var selectedBrand            : BTBrandData? = null
}
