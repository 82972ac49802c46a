/*
 * Holds only a BTEventAction, set through the constructor and read-only afterward.
 */
package com.zenretix.zenretix.events

class BTSocialAccountAuthenticationEvent(val eventAction: BTEventAction)
