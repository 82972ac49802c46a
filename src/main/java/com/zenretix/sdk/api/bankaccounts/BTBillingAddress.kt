/*
 * Holds a billing address as serializable mutable strings, each starting empty.
 */
package com.zenretix.sdk.api.bankaccounts

import java.io.Serializable

class BTBillingAddress : Serializable
{
    var firstName: String = ""
    var lastName: String = ""
    var addressLine1: String = ""
    var addressLine2: String = ""
    var city: String = ""
    var stateCode: String = ""
    var postalCode: String = ""
}
