/*
 * Holds a card's number, PIN, redemption and viewing details as strings that default to empty, and
 * can be serialized through java.io.
 */
package com.zenretix.sdk.api.cards

import java.io.Serializable

class BTDistributedCard : Serializable {
    // Card details
    var card_number = ""
    var pin_number = ""
    var redemption_url = ""
    var redemption_instructions = ""
    var viewed_at = ""
    var last_viewed_at = ""
    var alternative_amount  = ""
}
