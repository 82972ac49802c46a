/*
 * Plain mutable holder for one user contact method, with empty defaults.
 */
package com.zenretix.sdk.api.users

class BTUserContactMethodsData {
    var type = ""
    var value = ""
    var formatted_value = ""
    var is_primary = false
    var is_verified = false
    var is_deleted = false
}
