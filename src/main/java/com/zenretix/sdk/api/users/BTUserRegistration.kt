/*
 * Drives a multi-step user sign-up against the `/users/registration` endpoints and keeps the
 * server's answers in one shared `BTUserRegistration` object. `initRegistration` must succeed
 * first, because it stores the registration id that every later request path is built from. After
 * that, the verify methods each post one field and copy the server's approval flags back onto
 * `sharedUserRegistration`. Next the caller fills in the names and birthday, and
 * `completeRegistration` turns the registration into a saved `BTUserData` session. Every call
 * returns a cold RxJava `Single` or `Completable` that sends its request on subscribe and maps
 * failures to `JSONException` or `BTException`.
 */
package com.zenretix.sdk.api.users

import android.content.Context

import com.android.volley.Request
import com.zenretix.sdk.ZenretixSDK
import com.zenretix.sdk.api.BTApiRequest
import com.zenretix.sdk.datastore.BTUserDataStore
import com.zenretix.sdk.lib.BTException

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

import java.io.Serializable

import org.json.JSONException
import org.json.JSONObject

/**
 * Holds the state of one registration in progress. The companion's `sharedUserRegistration` is the
 * instance all callbacks write to, so the instance methods are meant to be called on that object.
 */
@Suppress("unused")
class BTUserRegistration : Serializable {
    /**
     * Server-issued registration id, written only by `initRegistration`. Each instance method
     * builds its URL from this, so before that call succeeds the path contains the text "null".
     */
    private var id: String? = null

    /**
     * Nullable Booleans start as false and are overwritten with the server's values by
     * `initRegistration`.
     */
    var isFromSingleSignOn: Boolean? = false

    var isFromShellUser: Boolean? = false

    /**
     * Holds the server's formatted form of the number, not the raw input passed to
     * `initRegistration`.
     */
    var phoneNumber: String? = null
        private set

    /**
     * Taken from the `mobile_device_verification` block of the init response; no method here sends
     * it back.
     */
    var mobileDeviceVerificationSessionId: String? = null
        private set

    var emailAddress: String? = null
        private set

    var postalCode: String? = null
        private set

    /**
     * Starts as an empty string, unlike the other nullable strings, which start as null.
     */
    var referralCode: String? = ""
        private set

    /**
     * Set by `verifyDevicePhoneNumber`, along with the match flag below; both stay false until
     * that call succeeds.
     */
    var mobileDeviceVerificationWasRetrieved: Boolean? = false
        private set

    var mobileDeviceVerificationMatches: Boolean? = false
        private set

    /**
     * The four approval flags mirror the `approved` field of the matching server object. They are
     * refreshed by `initRegistration` and by the verify call for that field.
     */
    var phoneNumberApproved: Boolean? = false
        private set

    var emailAddressApproved: Boolean? = false
        private set

    var referralCodeApproved: Boolean? = false
        private set

    var postalCodeApproved: Boolean? = false
        private set

    /**
     * Defaults to true until `getSettings` succeeds; after that, a key missing from the response
     * turns it false.
     */
    var enableMelrirelCheck = true
        private set

    var enable2fa = true
        private set

    /**
     * Publicly writable. The caller sets these before `completeRegistration`, which reads them
     * from `sharedUserRegistration`.
     */
    var firstName: String

    var lastName: String

    /**
     * An empty birthday means `completeRegistration` leaves the key out of its request.
     */
    var birthday: String

    /**
     * Gives the non-null name and birthday fields their empty starting values.
     */
    init {
        firstName = ""
        lastName = ""
        birthday = ""
    }

    companion object {
        /**
         * Replacing this object drops every value earlier calls stored, including the registration
         * id.
         */
        var sharedUserRegistration = BTUserRegistration()

        /**
         * Starts a registration and, on success, fills `sharedUserRegistration` from the `result`
         * object before emitting the full response envelope. The single sign-on fields are sent
         * only when both the type and the token are non-empty.
         */
        fun initRegistration(
            context: Context,
            phone_number: String,
            shell_user: BTShellUser?,
            single_signon_service_type: String,
            single_signon_token: String,
            single_signon_extra_data: JSONObject?,
            auth_token: String?
        ): Single<JSONObject> {
            // `Single.create` defers the work, so each subscription sends a fresh POST and
            // overwrites the shared fields again.
            return Single.create { emitter ->
                try {
                    val params = JSONObject()
                    // A failure while building params is only logged, and the request still goes
                    // out with whatever keys were added.
                    try {
                        params.put("phone_number", phone_number)

                        if (shell_user != null) {
                            params.put("shell_user_id", shell_user.userId)
                        }

                        // For example, type "" with token "abc" sends no sign-on keys at all; both
                        // must have length above zero.
                        if (single_signon_service_type.length > 0 && single_signon_token.length > 0) {
                            params.put("single_sign_on_service_type", single_signon_service_type)
                            params.put("single_sign_on_token", single_signon_token)
                            // A null extra-data object is passed to org.json's put, which removes
                            // the key instead of storing a JSON null.
                            params.put("single_sign_on_extra_data", single_signon_extra_data)
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    // The callback methods below are the only places the Single completes;
                    // `tryOnError` is used so a result arriving after disposal is dropped.
                    BTApiRequest.sendRequest(context, Request.Method.POST, params, "/users/registration", auth_token, object :BTApiRequest.ApiRequestCallback{
                        override fun onSuccess(data: JSONObject) {
                            try {
                                val result = data.getJSONObject("result")

                                // Must be stored before anything else can throw, because every
                                // later endpoint path depends on it.
                                sharedUserRegistration.id = result.getString("id")

                                sharedUserRegistration.isFromSingleSignOn = result.getBoolean("is_from_single_sign_on")

                                sharedUserRegistration.isFromShellUser = result.getBoolean("is_from_shell_user")

                                // Fields are written one by one, so a missing key here throws a
                                // `JSONException` and leaves the earlier fields already updated.
                                sharedUserRegistration.phoneNumber = result.getJSONObject("phone_number").getString("formatted")
                                if (result.has("email_address")) {
                                    val jsonEmail = result.getJSONObject("email_address")
                                    sharedUserRegistration.emailAddress = if (!jsonEmail.isNull("value")) jsonEmail.getString("value") else ""
                                } else {
                                    sharedUserRegistration.emailAddress = ""
                                }

                                // The postal code and referral code objects are required; unlike
                                // `email_address`, a missing one fails the whole call.
                                sharedUserRegistration.postalCode =  result.getJSONObject("postal_code").getString("value")

                                sharedUserRegistration.referralCode =  result.getJSONObject("referral_code").getString("value")

                                // A name that is absent or JSON null becomes an empty string,
                                // which keeps the non-null field type intact.
                                sharedUserRegistration.firstName = if (result.has("first_name") && !result.isNull("first_name"))
                                                                        result.getString("first_name")
                                                                   else ""

                                sharedUserRegistration.lastName = if (result.has("last_name") && !result.isNull("last_name"))
                                                                        result.getString("last_name")
                                                                  else ""

                                sharedUserRegistration.phoneNumberApproved = result.getJSONObject("phone_number").getBoolean("approved")

                                // Like the guarded read above, this tolerates a missing
                                // email_address; the approval flag is then false.
                                sharedUserRegistration.emailAddressApproved =  result.optJSONObject("email_address")?.getBoolean("approved") ?: false

                                sharedUserRegistration.postalCodeApproved =  result.getJSONObject("postal_code").getBoolean("approved")

                                sharedUserRegistration.referralCodeApproved = result.getJSONObject("referral_code").getBoolean("approved")

                                // This is the last required read; the Single succeeds only if
                                // every lookup above found its key.
                                sharedUserRegistration.mobileDeviceVerificationSessionId = result.getJSONObject("mobile_device_verification").getString("session_id")

                                // Emits the whole response, not just `result`, so callers can read
                                // fields this class does not store.
                                emitter.onSuccess(data)
                            } catch (e: JSONException) {
                                e.printStackTrace()
                                // The `JSONException` reaches the subscriber as is, not wrapped in
                                // `BTException`.
                                emitter.tryOnError(e)
                            }
                        }

                        // Turns an API failure into `BTException`, adding the numeric code when
                        // the status object has one.
                        override fun onError(
                            friendly_message: String,
                            detailed_message: String,
                            status: JSONObject?,
                            result: JSONObject?
                        ) {
                            try {
                                if (status != null) {
                                    // For example, a status of {"error_code": 42} yields
                                    // `BTException(friendly_message, 42)`. `detailed_message` and
                                    // `result` are not used.
                                    val error_code = status.getInt("error_code")
                                    emitter.tryOnError(BTException(friendly_message, error_code))
                                } else {
                                    emitter.tryOnError(BTException(friendly_message))
                                }
                            } catch (e: JSONException) {
                                // A status that lacks an integer `error_code` throws here and
                                // falls back to the message-only exception.
                                e.printStackTrace()
                                emitter.tryOnError(BTException(friendly_message))
                            }
                        }
                    })
                } catch (e: Exception) {
                    // Catches anything thrown synchronously by `sendRequest`, so a setup failure
                    // still ends the Single.
                    emitter.tryOnError(e)
                }
            }
        }
    }

    /**
     * Verify the device phone number.
     */
    fun verifyDevicePhoneNumber(context: Context, is_wifi_enabled: Boolean?, responseAtDevice: String,
                                auth_token: String?): Single<JSONObject> {
        // Sends the device-side response for phone verification, then records whether a number was
        // retrieved, whether it matched, and the updated phone approval.
        return Single.create { emitter ->
            try {
                val params = JSONObject()
                try {
                    params.put("response_at_device", responseAtDevice)
                    // If `is_wifi_enabled` is null, org.json drops the key rather than sending a
                    // JSON null.
                    params.put("is_wifi_enabled", is_wifi_enabled)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                // The literal 1 is Volley's `Request.Method.POST`, the same constant
                // `initRegistration` passes by name.
                BTApiRequest.sendRequest(
                    context,
                    1,
                    params,
                    "/users/registration/" + id + "/verify-mobile-device-phone-number",
                    auth_token,
                        object : BTApiRequest.ApiRequestCallback {
                        override fun onSuccess(data: JSONObject) {
                            try {
                                val result = data.getJSONObject("result")
                                // Both verification flags come from the same nested object; if
                                // either key is missing, the callback fails and skips the phone
                                // approval update.
                                sharedUserRegistration.mobileDeviceVerificationWasRetrieved = result.getJSONObject("mobile_device_verification").getBoolean("phone_number_was_retrieved")

                                sharedUserRegistration.mobileDeviceVerificationMatches =
                                    result.getJSONObject("mobile_device_verification").getBoolean("retrieved_phone_number_matches")

                                // Phone approval can change after device verification, so it is
                                // read again here instead of relying on the init response.
                                sharedUserRegistration.phoneNumberApproved = result.getJSONObject("phone_number").getBoolean("approved")

                                // Like `initRegistration`, this emits the full envelope.
                                emitter.onSuccess(data)
                            } catch (e: JSONException) {
                                e.printStackTrace()
                                emitter.tryOnError(e)
                            }
                        }

                        override fun onError(
                            friendly_message: String,
                            detailed_message: String,
                            status: JSONObject?,
                            result: JSONObject?
                        ) {
                            // This mapping matches the one in `initRegistration`: an error code is
                            // added when present, and the message alone is used otherwise.
                            try {
                                if (status != null) {
                                    val error_code = status.getInt("error_code")
                                    emitter.tryOnError(BTException(friendly_message, error_code))
                                } else {
                                    emitter.tryOnError(BTException(friendly_message))
                                }
                            } catch (e: JSONException) {
                                e.printStackTrace()
                                emitter.tryOnError(BTException(friendly_message))
                            }
                        }
                    })
            } catch (e: Exception) {
                emitter.tryOnError(e)
            }
        }
    }

    /**
     * Verify the user email address.
     */
    fun verifyEmailAddress(context: Context, emailAddress: String, auth_token: String?): Single<JSONObject> {
        // Submits an email address and stores the server's approval for it. Unlike the device and
        // init calls, it emits only the inner `result` object.
        return Single.create { emitter ->
            try {
                val params = JSONObject()
                try {
                    params.put("email_address", emailAddress)
                    // The shared address is updated before the request is sent, so it holds the
                    // new value even if the server rejects it.
                    sharedUserRegistration.emailAddress = emailAddress
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                BTApiRequest.sendRequest(
                    context,
                    1,
                    params,
                    "/users/registration/" + id + "/verify-email-address",
                    auth_token,
                        object : BTApiRequest.ApiRequestCallback {
                        override fun onSuccess(data: JSONObject) {
                            try {
                                val result = data.getJSONObject("result")
                                // Writes the same value again once the response arrives, so the
                                // stored address matches what was verified.
                                sharedUserRegistration.emailAddress = emailAddress

                                sharedUserRegistration.emailAddressApproved = result.getJSONObject("email_address").getBoolean("approved")

                                // Subscribers get `result`, not the envelope, so they should not
                                // look for top-level keys here.
                                emitter.onSuccess(result)
                            } catch (e: JSONException) {
                                e.printStackTrace()
                                emitter.tryOnError(e)
                            }
                        }

                        override fun onError(
                            friendly_message: String,
                            detailed_message: String,
                            status: JSONObject?,
                            result: JSONObject?
                        ) {
                            try {
                                if (status != null) {
                                    val error_code = status.getInt("error_code")
                                    emitter.tryOnError(BTException(friendly_message, error_code))
                                } else {
                                    emitter.tryOnError(BTException(friendly_message))
                                }
                            } catch (e: JSONException) {
                                e.printStackTrace()
                                emitter.tryOnError(BTException(friendly_message))
                            }
                        }
                    })
            } catch (e: Exception) {
                emitter.tryOnError(e)
            }
        }
    }

    /**
     * Verify the user referral code.
     */
    fun verifyReferralCode(context: Context, referralCode: String, auth_token: String?): Single<JSONObject> {
        // Submits a referral code and records its approval. Like the email call, it writes the
        // code locally first and emits only `result`.
        return Single.create { emitter ->
            try {
                val params = JSONObject()
                try {
                    params.put("referral_code", referralCode)
                    // Overwrites the empty default before the server answers, so a failed request
                    // still leaves the new code in place.
                    sharedUserRegistration.referralCode = referralCode
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                BTApiRequest.sendRequest(
                    context,
                    1,
                    params,
                    "/users/registration/" + id + "/verify-referral-code",
                    auth_token,
                    object : BTApiRequest.ApiRequestCallback {
                        override fun onSuccess(data: JSONObject) {
                            try {
                                val result = data.getJSONObject("result")
                                sharedUserRegistration.referralCode = referralCode

                                // The approval flag is the only server value read here; any other
                                // field in `result` is passed through untouched.
                                sharedUserRegistration.referralCodeApproved = result.getJSONObject("referral_code").getBoolean("approved")

                                emitter.onSuccess(result)
                            } catch (e: JSONException) {
                                e.printStackTrace()
                                emitter.tryOnError(e)
                            }
                        }

                        override fun onError(
                            friendly_message: String,
                            detailed_message: String,
                            status: JSONObject?,
                            result: JSONObject?
                        ) {
                            try {
                                if (status != null) {
                                    val error_code = status.getInt("error_code")
                                    emitter.tryOnError(BTException(friendly_message, error_code))
                                } else {
                                    emitter.tryOnError(BTException(friendly_message))
                                }
                            } catch (e: JSONException) {
                                e.printStackTrace()
                                emitter.tryOnError(BTException(friendly_message))
                            }
                        }
                    })
            } catch (e: Exception) {
                emitter.tryOnError(e)
            }
        }
    }

    /**
     * Verify the user postal code.
     */
    fun verifyPostalCode(context: Context, postalCode: String, auth_token: String?): Single<JSONObject> {
        // Submits a postal code and records its approval, emitting `result`. Unlike the email and
        // referral calls, it stores the code only before the request, not again on success.
        return Single.create { emitter ->
            try {
                val params = JSONObject()
                try {
                    params.put("postal_code", postalCode)
                    sharedUserRegistration.postalCode = postalCode
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                // The path ends in `verify-mobile-device-postal-code`, which differs from the
                // short name pattern used by the email and referral endpoints.
                BTApiRequest.sendRequest(
                    context,
                    1,
                    params,
                    "/users/registration/" + id + "/verify-mobile-device-postal-code",
                    auth_token,
                    object : BTApiRequest.ApiRequestCallback {
                        override fun onSuccess(data: JSONObject) {
                            try {
                                val result = data.getJSONObject("result")

                                // A `result` without a `postal_code` object fails the Single even
                                // though the request itself succeeded.
                                sharedUserRegistration.postalCodeApproved = result.getJSONObject("postal_code").getBoolean("approved")

                                emitter.onSuccess(result)
                            } catch (e: JSONException) {
                                e.printStackTrace()
                                emitter.tryOnError(e)
                            }
                        }

                        override fun onError(
                            friendly_message: String,
                            detailed_message: String,
                            status: JSONObject?,
                            result: JSONObject?
                        ) {
                            try {
                                if (status != null) {
                                    val error_code = status.getInt("error_code")
                                    emitter.tryOnError(BTException(friendly_message, error_code))
                                } else {
                                    emitter.tryOnError(BTException(friendly_message))
                                }
                            } catch (e: JSONException) {
                                e.printStackTrace()
                                emitter.tryOnError(BTException(friendly_message))
                            }
                        }
                    })
            } catch (e: Exception) {
                emitter.tryOnError(e)
            }
        }
    }

    /**
     * Complete the user registration.
     */
    fun completeRegistration(context: Context, password: String? = null): Single<BTUserData> {
        // Finishes the registration from the shared names, birthday and advertisement source, then
        // builds and persists a user session before emitting it.
        return Single.create { emitter ->
            try {
                val params = JSONObject()
                try {
                    // A null password leaves the key out entirely, so registrations without a
                    // password send no password field.
                    if (password != null) {
                        params.put("password", password)
                    }

                    // Names are always sent, even as empty strings, unlike birthday and ad source.
                    params.put("first_name", sharedUserRegistration.firstName)
                    params.put("last_name", sharedUserRegistration.lastName)
                    val birthday = sharedUserRegistration.birthday
                    if (birthday.isNotEmpty()) {
                        params.put("birthday", birthday)
                    }
                    // The advertisement source is read from the SDK singleton and sent only when
                    // non-empty.
                    val advertisementSource = ZenretixSDK.instance.advertisementSource
                    if (advertisementSource.isNotEmpty()) {
                        params.put("ad_source", advertisementSource)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                // Unlike the other POST calls, no auth token is passed here.
                BTApiRequest.sendRequest(
                    context,
                    1,
                    params,
                    "/users/registration/" + id + "/complete",
                    null,
                        object : BTApiRequest.ApiRequestCallback {
                        override fun onSuccess(data: JSONObject) {
                            try {
                                // Clear the current advertisement source.
                                ZenretixSDK.instance.advertisementSource = ""

                                // By this point the ad source is already cleared, so a parse
                                // failure below still leaves it empty.
                                val result = data.getJSONObject("result")
                                val user = result.getJSONObject("user")
                                // The session token comes from `result`, not from the nested user
                                // object; the third argument is always null here.
                                val btUserData =
                                    BTUser.getBTUserData(user, result.getString("session_auth_token"), null)
                                // The session is saved before the Single succeeds, so subscribers
                                // see a user that is already persisted.
                                BTUserDataStore(context).saveData(btUserData, true)
                                emitter.onSuccess(btUserData)
                            } catch (e: JSONException) {
                                e.printStackTrace()
                                emitter.tryOnError(e)
                            }
                        }

                        override fun onError(
                            friendly_message: String,
                            detailed_message: String,
                            status: JSONObject?,
                            result: JSONObject?
                        ) {
                            try {
                                if (status != null) {
                                    val error_code = status.getInt("error_code")
                                    emitter.tryOnError(BTException(friendly_message, error_code))
                                } else {
                                    emitter.tryOnError(BTException(friendly_message))
                                }
                            } catch (e: JSONException) {
                                e.printStackTrace()
                                emitter.tryOnError(BTException(friendly_message))
                            }
                        }
                    })
            } catch (e: Exception) {
                emitter.tryOnError(e)
            }
        }
    }

    /**
     * Get the user registration settings.
     */
    fun getSettings(context: Context): Completable {
        // Fetches registration settings and stores the two feature switches; the call completes
        // without emitting a value.
        return Completable.create { emitter ->
            try {
                // The literal 0 is Volley's GET. It sends no body and no auth token, so it does
                // not depend on a registration id.
                BTApiRequest.sendRequest(
                    context,
                    0,
                    null,
                    "/users/registration/settings",
                    null,
                    object : BTApiRequest.ApiRequestCallback {
                        override fun onSuccess(data: JSONObject) {
                            try {
                                val result = data.getJSONObject("result")
                                // The `has` check makes a missing key read as false; a present key
                                // that is not a boolean still throws.
                                sharedUserRegistration.enableMelrirelCheck =
                                    result.has("enable_melrirel_check") && result.getBoolean("enable_melrirel_check")
                                sharedUserRegistration.enable2fa =
                                    result.has("enable_2fa") && result.getBoolean("enable_2fa")
                                emitter.onComplete()
                            } catch (e: JSONException) {
                                e.printStackTrace()
                                emitter.tryOnError(e)
                            }
                        }

                        override fun onError(
                            friendly_message: String,
                            detailed_message: String,
                            status: JSONObject?,
                            result: JSONObject?
                        ) {
                            // Unlike the other calls, this drops any error code and always creates
                            // a message-only `BTException`.
                            emitter.tryOnError(BTException(friendly_message))
                        }
                    })
            } catch (e: Exception) {
                // Catches anything `sendRequest` throws synchronously and ends the Completable
                // with it.
                emitter.tryOnError(e)
            }
        }
    }
}
