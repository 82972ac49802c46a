/*
 * Wraps one BTEventAction, fixed at construction, and carries no further data.
 */
package com.zenretix.zenretix.events

class BTSignUpReferralEvent(val eventAction: BTEventAction)
