/*
 * Carries a BTEventAction and an optional message that stays null unless assigned.
 */
package com.zenretix.zenretix.events

class BTPaymentMethodEvent(val eventAction: BTEventAction)
{
    var eventMessage             : String? = null
}
