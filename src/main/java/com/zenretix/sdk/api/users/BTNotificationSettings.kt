/*
 * A single notification toggle, identified by key and display name, enabled by default.
 */
package com.zenretix.sdk.api.users

class BTNotificationSettings {
    var name = ""
    var key = ""
    var value = true
}
