package com.zenretix.sdk.api.cards

import java.io.Serializable

/**
 * Both fields default to empty strings rather than null, so callers never get null.
 */
class BTAffiliateProgramDetails : Serializable {
    /**
     * The online store url
     */
    var online_store_url: String = ""

    /**
     * The token of the affiliate program
     */
    var affiliate_program_token: String = ""
}
