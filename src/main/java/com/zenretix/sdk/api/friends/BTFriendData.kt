/*
 * Holds one serializable contact or friend entry with names, phone numbers and emails, and derives
 * a display name, a section letter and a match against a user store.
 */
package com.zenretix.sdk.api.friends

import com.zenretix.sdk.datastore.BTUserDataStore
import java.io.Serializable

class BTFriendData : Serializable {
    var selected: Boolean = false

    var id: String = ""
    var contact_source_id: String = ""

    var first_name: String = ""
    var last_name: String = ""
    var username: String = ""

    var phone_numbers: ArrayList<String> = ArrayList()
    var email_addresses: ArrayList<String> = ArrayList()

    var matching_user_id: String = ""
    var profile_image_url: String = ""

    var invitation_sent: Boolean? = false

    /**
     * True only when both matching_user_id and username are non-empty.
     */
    val isZenretixUser: Boolean
        get() = (this.matching_user_id.length > 0 && this.username.length > 0)

    var sortLetters = "#"
    var selectedContactMethod = ""
    var initials = ""

    val full_name: String
        get() {
            // First "Ann" with empty last gives "Ann"; both empty gives an empty string.
            if (this.last_name.length == 0) {
                return this.first_name
            } else if (this.first_name.length == 0) {
                return this.last_name
            } else {
                return "${this.first_name} ${this.last_name}"
            }
        }

    fun isCurrentUser(btUser: BTUserDataStore): Boolean {
        // Either a matching id or a matching username suffices; empty values never match.
        return (this.matching_user_id.length > 0 && this.matching_user_id == btUser.id) || (this.username.length > 0 && this.username == btUser.userName)
    }

    /**
     * Entries counted by isZenretixUser get "B", all others "F".
     */
    val section: String
        get() = if (this.isZenretixUser) {
            "B"
        } else {
            "F"
        }
}
