/*
 * Holds a saved friend as a Realm object, storing contact details as plain strings.
 */
package com.zenretix.zenretix.lib.friends

import io.realm.RealmObject

open class BTSavedFriends : RealmObject() {
	var id:String;
	var first_name:String
	var last_name:String
	var username:String
	var phone_numbers:String
	var email_addresses:String
	var matching_user_id:String
	var contact_source_id:String
	var profile_image_url:String
	var sortLetters:String? = null
	var invitation_sent:Boolean?

	init {
		// These properties lack initializers, so Kotlin needs this block to assign them. Strings
		// start empty, and invitation_sent starts false.
		id = ""
		contact_source_id = ""
		first_name = ""
		last_name = ""
		username = ""
		phone_numbers = ""
		email_addresses = ""
		matching_user_id = ""
		profile_image_url = ""
		invitation_sent = false
	}
}
