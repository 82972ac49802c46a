/*
 * Wraps friend-related REST calls and device contact reading as RxJava Singles that each emit a
 * list of BTFriendData. The four user endpoints and the people search build a request, pass it to
 * BTApiRequest.sendRequest with a callback, and on success parse the response's "result" array
 * through getFriendsDataArray or getPeopleDataArray. On failure, the callback's friendly message
 * becomes a BTException. syncDeviceContacts makes no network call and builds the same record type
 * from the phone's address book, adding a sort letter. The class keeps no fields, so its methods
 * can be called in any order.
 */
package com.zenretix.sdk.api.friends

import android.content.Context

import com.android.volley.Request
import com.zenretix.sdk.api.BTApiRequest
import com.zenretix.sdk.lib.BTException
import com.quadevan.androidcontacts.contactgetter.main.contactsGetter.ContactsGetterBuilder

import io.reactivex.rxjava3.core.Single

import java.net.URLEncoder
import java.util.Locale

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class BTFriend {

    /**
     * Posts the given contacts under the key "friends" to the import endpoint and emits the parsed
     * friend records. Single.create defers the lambda, so no request is sent until something
     * subscribes.
     */
    fun importFriends(context: Context, user_id: String, deviceContacts: JSONArray, auth_token: String): Single<ArrayList<BTFriendData>> {
        return Single.create { emitter ->
            try {
                var post_data = JSONObject()
                try {
                    // A JSONException here is only printed, not emitted, so the request is still
                    // sent with whatever post_data holds at that point.
                    post_data.put("friends", deviceContacts)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                // After sendRequest returns, the callback is the only path to the emitter; the
                // outer catch covers only exceptions thrown synchronously while the request is
                // being sent.
                BTApiRequest.sendRequest(context, Request.Method.POST, post_data, "/users/$user_id/friends/import", auth_token, object : BTApiRequest.ApiRequestCallback {
                    override fun onSuccess(data: JSONObject) {
                        try {
                            // getJSONArray throws if "result" is missing or is not an array, and
                            // getFriendsDataArray can throw JSONException too; both are turned
                            // into an error on the Single instead of escaping the callback.
                            var result: JSONArray = data.getJSONArray("result")
                            emitter.onSuccess(getFriendsDataArray(result))
                        } catch (e: JSONException) {
                            emitter.tryOnError(e)
                        }
                    }

                    override fun onError(friendly_message: String, detailed_message: String, status: JSONObject?, result: JSONObject?) {
                        // tryOnError is used so that an error arriving after the subscriber has
                        // disposed is dropped instead of going to the global RxJava error handler.
                        // Only friendly_message is kept; the detailed message, status and result
                        // are discarded.
                        emitter.tryOnError(BTException(friendly_message))
                    }
                })
            } catch (ex: Exception) {
                emitter.tryOnError(ex)
            }
        }
    }

    /**
     * Sends a GET with no body to the related-users endpoint; the response is parsed exactly like
     * getFriends.
     */
    fun getRelatedFriends(context: Context, user_id: String, auth_token: String): Single<ArrayList<BTFriendData>> {
        return Single.create { emitter ->
            try {
                BTApiRequest.sendRequest(context, Request.Method.GET, null, "/users/$user_id/friends/related-users", auth_token, object : BTApiRequest.ApiRequestCallback {
                    override fun onSuccess(data: JSONObject) {
                        try {
                            var result: JSONArray = data.getJSONArray("result")
                            emitter.onSuccess(getFriendsDataArray(result))
                        } catch (e: JSONException) {
                            emitter.tryOnError(e)
                        }
                    }

                    override fun onError(friendly_message: String, detailed_message: String, status: JSONObject?, result: JSONObject?) {
                        emitter.tryOnError(BTException(friendly_message))
                    }
                })
            } catch (ex: Exception) {
                emitter.tryOnError(ex)
            }
        }
    }

    /**
     * Sends a GET with no body for the user's friend list and emits the records parsed by
     * getFriendsDataArray.
     */
    fun getFriends(context: Context, user_id: String, auth_token: String): Single<ArrayList<BTFriendData>> {
        return Single.create { emitter ->
            try {
                BTApiRequest.sendRequest(context, Request.Method.GET, null, "/users/$user_id/friends", auth_token, object : BTApiRequest.ApiRequestCallback {
                    override fun onSuccess(data: JSONObject) {
                        try {
                            var result: JSONArray = data.getJSONArray("result")
                            emitter.onSuccess(getFriendsDataArray(result))
                        } catch (e: JSONException) {
                            emitter.tryOnError(e)
                        }
                    }

                    override fun onError(friendly_message: String, detailed_message: String, status: JSONObject?, result: JSONObject?) {
                        emitter.tryOnError(BTException(friendly_message))
                    }
                })
            } catch (ex: Exception) {
                emitter.tryOnError(ex)
            }
        }
    }

    /**
     * Works like importFriends, but the contacts go under the key "invitees" and the request is
     * sent to the invite endpoint; the response is still parsed as friend records.
     */
    fun inviteFriends(context: Context, user_id: String, deviceContacts: JSONArray, auth_token: String): Single<ArrayList<BTFriendData>> {
        return Single.create { emitter ->
            try {
                var post_data = JSONObject()
                try {
                    post_data.put("invitees", deviceContacts)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                BTApiRequest.sendRequest(context, Request.Method.POST, post_data, "/users/$user_id/friends/invite", auth_token, object : BTApiRequest.ApiRequestCallback {
                    override fun onSuccess(data: JSONObject) {
                        try {
                            var result: JSONArray = data.getJSONArray("result")
                            emitter.onSuccess(getFriendsDataArray(result))
                        } catch (e: JSONException) {
                            emitter.tryOnError(e)
                        }
                    }

                    override fun onError(friendly_message: String, detailed_message: String, status: JSONObject?, result: JSONObject?) {
                        emitter.tryOnError(BTException(friendly_message))
                    }
                })
            } catch (ex: Exception) {
                emitter.tryOnError(ex)
            }
        }
    }

    fun searchPeople(context: Context, searchText: String, auth_token: String): Single<ArrayList<BTFriendData>> {
        return Single.create { emitter ->
            try {
                // URLEncoder uses form encoding, so a space becomes "+": "ann lee" is sent as
                // "ann+lee". Page and page size are fixed in the query, so only the first page of
                // 10 is requested.
                val encodedText = URLEncoder.encode(searchText, "UTF-8")
                BTApiRequest.sendRequest(context, Request.Method.GET, null, "/people?search-general_filter=$encodedText&page=1&records_per_page=10", auth_token, object : BTApiRequest.ApiRequestCallback {
                    override fun onSuccess(data: JSONObject) {
                        try {
                            var result: JSONArray = data.getJSONArray("result")
                            // Uses the people parser, which does not read source_id or
                            // contact_methods and derives those values from id instead.
                            emitter.onSuccess(getPeopleDataArray(result))
                        } catch (e: JSONException) {
                            emitter.tryOnError(e)
                        }
                    }

                    override fun onError(friendly_message: String, detailed_message: String, status: JSONObject?, result: JSONObject?) {
                        emitter.tryOnError(BTException(friendly_message))
                    }
                })
            } catch (ex: Exception) {
                emitter.tryOnError(ex)
            }
        }
    }

    @Throws(JSONException::class)
    internal fun getFriendsDataArray(result: JSONArray): ArrayList<BTFriendData> {
        var array = ArrayList<BTFriendData>()
        for (i in 0 until result.length()) {
            var jsonObject = result.get(i) as JSONObject
            var data = BTFriendData()
            data.id = if (jsonObject.has("id") && !jsonObject.isNull("id")) jsonObject.getString("id") else ""
            data.contact_source_id = if (jsonObject.has("source_id") && !jsonObject.isNull("source_id")) jsonObject.getString("source_id") else ""
            data.first_name = if (jsonObject.has("first_name") && !jsonObject.isNull("first_name")) jsonObject.getString("first_name") else ""
            data.last_name = if (jsonObject.has("last_name") && !jsonObject.isNull("last_name")) jsonObject.getString("last_name") else ""
            data.username = if (jsonObject.has("username") && !jsonObject.isNull("username")) jsonObject.getString("username") else ""
            // When contact_methods is present, both lists are replaced, even if they end up empty;
            // when it is absent, the lists keep BTFriendData's defaults.
            if (jsonObject.has("contact_methods")) {
                var jPhones = jsonObject.getJSONArray("contact_methods")
                var email_addresses = ArrayList<String>()
                var phone_numbers = ArrayList<String>()
                for (p in 0 until jPhones.length()) {
                    var jPhone = jPhones.get(p) as JSONObject
                    // Entries whose type is neither value are skipped. A missing "type" or "value"
                    // makes getString throw, and that fails the whole parse rather than just the
                    // one entry.
                    if (jPhone.getString("type") == "email_address") email_addresses.add(jPhone.getString("value")) else if (jPhone.getString("type") == "phone_number") phone_numbers.add(jPhone.getString("value"))
                }
                data.phone_numbers = phone_numbers
                data.email_addresses = email_addresses
            }
            data.matching_user_id = if (jsonObject.has("matching_user_id") && !jsonObject.isNull("matching_user_id")) jsonObject.getString("matching_user_id") else ""
            data.profile_image_url = if (jsonObject.has("profile_image_url") && !jsonObject.isNull("profile_image_url")) jsonObject.getString("profile_image_url") else ""
            // An absent key yields false; when the key is present, its value is read with
            // getBoolean.
            data.invitation_sent = jsonObject.has("invitation_sent") && jsonObject.getBoolean("invitation_sent")
            array.add(data)
        }
        return array
    }

    @Throws(JSONException::class)
    internal fun getPeopleDataArray(result: JSONArray): ArrayList<BTFriendData> {
        var array = ArrayList<BTFriendData>()
        for (i in 0 until result.length()) {
            var jsonObject = result.get(i) as JSONObject
            var data = BTFriendData()
            data.id = if (jsonObject.has("id") && !jsonObject.isNull("id")) jsonObject.getString("id") else ""
            data.contact_source_id = data.id
            data.first_name = if (jsonObject.has("first_name") && !jsonObject.isNull("first_name")) jsonObject.getString("first_name") else ""
            data.last_name = if (jsonObject.has("last_name") && !jsonObject.isNull("last_name")) jsonObject.getString("last_name") else ""
            data.username = if (jsonObject.has("username") && !jsonObject.isNull("username")) jsonObject.getString("username") else ""
            data.matching_user_id = data.id
            data.profile_image_url = if (jsonObject.has("profile_image_url") && !jsonObject.isNull("profile_image_url")) jsonObject.getString("profile_image_url") else ""
            data.initials = if (jsonObject.has("initials") && !jsonObject.isNull("initials")) jsonObject.getString("initials") else ""
            // Without a name, build first and last name from the initials
            if (data.first_name.isEmpty() && data.last_name.isEmpty() && data.initials.isNotEmpty()) {
                // Initials "AB" give first_name "A" and last_name "B", and characters after the
                // second are ignored. A single initial "A" gives first_name "A" and leaves
                // last_name "".
                if (data.initials.length > 1) {
                    data.first_name = data.initials[0].toString()
                    data.last_name = data.initials[1].toString()
                } else data.first_name = data.initials
            }
            // Every search result gets the sort letter "!", distinct from the "A"–"Z" or "#"
            // values that syncDeviceContacts assigns.
            data.sortLetters = "!"
            array.add(data)
        }
        return array
    }

    /**
     * Reads every device contact with all fields on the subscribing thread. Reading contacts
     * requires the app to hold Android's contacts read permission, and any exception, including
     * one for a missing permission, is emitted through tryOnError.
     */
    fun syncDeviceContacts(context: Context): Single<ArrayList<BTFriendData>> {
        return Single.create { emitter ->
            try {
                var array = ArrayList<BTFriendData>()
                var contacts = ContactsGetterBuilder(context).allFields().buildList()
                for (contact in contacts) {
                    val contact_source_id = contact.contactId.toString()
                    val firstName = contact.nameData.firstName
                    val lastName = contact.nameData.surname
                    val phone_numbers = ArrayList<String>()
                    val email_addresses = ArrayList<String>()
                    var sortLetters: String
                    if (contact.phoneList.size > 0) for (phone in contact.phoneList) {
                        // Each phone's mainData and each email's mainData are stored as the
                        // library returns them, with no normalizing or de-duplicating.
                        phone_numbers.add(phone.mainData)
                    }
                    if (contact.emailList.size > 0) for (email in contact.emailList) {
                        email_addresses.add(email.mainData)
                    }
                    // Sort key is the upper-cased first letter of the name, "#" if it is not A-Z
                    if (firstName.isEmpty()) {
                        // The first name takes precedence, and the last name is used only when the
                        // first name is empty. With both empty, the sort letter is "#".
                        if (lastName.isEmpty()) {
                            sortLetters = "#"
                        } else {
                            sortLetters = lastName.substring(0, 1).toUpperCase(Locale.getDefault())
                            // Regex.matches needs the whole string to match, so only a single
                            // uppercase ASCII letter passes. "émile" becomes "É" and falls back to
                            // "#".
                            if (!Regex("[A-Z]").matches(sortLetters)) {
                                sortLetters = "#"
                            }
                        }
                    } else {
                        // Uppercasing uses the default locale; under a Turkish locale, "ilker"
                        // becomes "İ", which fails the check and gets "#".
                        sortLetters = firstName.substring(0, 1).toUpperCase(Locale.getDefault())
                        if (!Regex("[A-Z]").matches(sortLetters)) {
                            sortLetters = "#"
                        }
                    }
                    var data = BTFriendData()
                    // The device contact id serves as both id and contact_source_id. Server-only
                    // fields such as username, matching_user_id and profile_image_url are set to
                    // "".
                    data.id = contact_source_id
                    data.contact_source_id = contact_source_id
                    data.first_name = firstName
                    data.last_name = lastName
                    data.username = ""
                    data.phone_numbers = phone_numbers
                    data.email_addresses = email_addresses
                    data.sortLetters = sortLetters
                    data.matching_user_id = ""
                    data.profile_image_url = ""
                    array.add(data)
                }
                // The list is emitted once, after every contact is processed, so an exception on
                // any one contact discards the whole list.
                emitter.onSuccess(array)
            } catch (ex: Exception) {
                emitter.tryOnError(ex)
            }
        }
    }

}
