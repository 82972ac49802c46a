/*
 * Holds one bank's fields as strings defaulting to empty; BTBank's parsers never fill the two
 * provider fields.
 */
package com.zenretix.sdk.api.banks

@Suppress("MemberVisibilityCanBePrivate", "PropertyName", "EXTENSION_SHADOWED_BY_MEMBER")
class BTBankData
{
    var id: String = ""
    var banking_provider_code: String = ""
    var banking_provider_id: String = ""
    var display_name: String = ""
    var image_url: String = ""
    var forgot_password_url: String = ""
    var created_at: String = ""
}
