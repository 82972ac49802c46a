/*
 * Plain holder for sign-on profile fields, each defaulting to empty.
 */
package com.zenretix.zenretix.lib.singlesignon

class BTSingleSignOnUser {
    var service_type = "";
    var full_name = "";
    var first_name = "";
    var last_name = "";
    var nickname = "";
    var profile_url = "";
}
