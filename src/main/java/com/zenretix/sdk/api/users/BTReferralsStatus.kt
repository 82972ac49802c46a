/*
 * A referred user's profile and signup stage, derived from accountStatus and perksMember.
 */
package com.zenretix.sdk.api.users

class BTReferralsStatus {

    var perksMember = false

    var id = ""

    var username = ""

    var firstName = ""

    var lastName = ""

    var userNumber = ""

    var profileImageUrl = ""

    var initials = ""

    var accountStatus = ""

    var organization = ""

    val statusPending: Boolean
        get() {
            // An account whose status is "shell" counts as pending.
            return accountStatus == "shell"
    }

    val statusSignedUp: Boolean
        get() {
            return accountStatus == "active" && !perksMember
    }

    val statusPerksMember: Boolean
        get() {
            // Active accounts split on perksMember, so signed-up and perks-member never hold
            // together. Any status other than "shell" or "active" makes all three flags false.
            return accountStatus == "active" && perksMember
        }

}
