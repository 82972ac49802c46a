/*
 * Carries a BTEventAction with an optional shell user and an exit-animation flag that is off by
 * default.
 */
package com.zenretix.zenretix.events

import com.zenretix.sdk.api.users.BTShellUser

class BTAuthenticationEvent(val eventAction: BTEventAction)
{
    var shellUser: BTShellUser? = null
    var animateExit              = false
}
