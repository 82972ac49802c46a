/*
 * Turns a user object from a JSON payload into a BTOrderUser with text fields and one flag.
 * getUserData can be called on any instance, but it builds and returns a new one and leaves the
 * receiver's own fields unchanged. Each text field falls back to an empty string when its key is
 * absent or holds JSON null, so callers never get null strings.
 */
package com.zenretix.sdk.api.orders

import org.json.JSONException
import org.json.JSONObject

class BTOrderUser {
    var id: String = ""
    var first_name: String = ""
    var last_name: String = ""
    var profile_image_url: String = ""
    var username: String = ""
    var initials: String = ""
    var user_number: String = ""
    var account_status: String = ""
    var organization: String = ""
    var perks_member: Boolean = false

    @Throws(JSONException::class)
    fun getUserData(data: JSONObject): BTOrderUser {
        val user = BTOrderUser()

        // The has and isNull checks together send both a missing key and an explicit null to the
        // empty string. The same pattern repeats for every string field below.
        user.id = if (data.has("id") && !data.isNull("id")) {
            data.getString("id")
        } else {
            ""
        }

        user.first_name = if (data.has("first_name") && !data.isNull("first_name")) {
            data.getString("first_name")
        } else {
            ""
        }

        user.last_name = if (data.has("last_name") && !data.isNull("last_name")) {
            data.getString("last_name")
        } else {
            ""
        }

        user.profile_image_url = if (data.has("profile_image_url") && !data.isNull("profile_image_url")) {
            data.getString("profile_image_url")
        } else {
            ""
        }

        user.username = if (data.has("username") && !data.isNull("username")) {
            data.getString("username")
        } else {
            ""
        }

        user.initials = if (data.has("initials") && !data.isNull("initials")) {
            data.getString("initials")
        } else {
            ""
        }

        user.user_number = if (data.has("user_number") && !data.isNull("user_number")) {
            data.getString("user_number")
        } else {
            ""
        }

        // A missing key short-circuits to false before getBoolean is reached. When the key exists,
        // its value is read with getBoolean.
        user.perks_member = data.has("perks_member") && data.getBoolean("perks_member")
        user.account_status = if (data.has("account_status") && !data.isNull("account_status")) {
            data.getString("account_status")
        } else {
            ""
        }

        user.organization = if (data.has("organization") && !data.isNull("organization")) {
            data.getString("organization")
        } else {
            ""
        }

        return user
    }
}
