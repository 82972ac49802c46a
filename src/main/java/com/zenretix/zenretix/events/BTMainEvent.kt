/*
 * Carries a BTEventAction and a string value. The one-argument constructor leaves value empty, the
 * two-argument one sets it, and value can still be reassigned later.
 */
package com.zenretix.zenretix.events

class BTMainEvent
{
    var value                    = ""
    val eventAction              : BTEventAction

    constructor(event: BTEventAction)
    {
        eventAction              = event
    }

    constructor(event: BTEventAction, value: String)
    {
        eventAction              = event
        this.value               = value
    }
}
