/*
 * Sends JSON requests to the SDK's configured endpoint through Volley and reports each outcome to
 * an ApiRequestCallback, either as a success with the whole response object or as an error with
 * friendly and detailed messages. sendRequest builds the URL from the SDK's base endpoint, the
 * given path and, for GET and DELETE, a query string. It then queues a StringRequest whose headers
 * carry Basic credentials, an optional user token, and device and app version details. Responses
 * whose status.successful is true go to onSuccess. Other outcomes go through returnAPIError when a
 * JSON body is available, or through returnRequestError by Volley error type.
 */
package com.zenretix.sdk.api

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.util.Base64
import com.android.volley.AuthFailureError
import com.android.volley.DefaultRetryPolicy
import com.android.volley.NetworkError
import com.android.volley.NoConnectionError
import com.android.volley.ParseError
import com.android.volley.Request
import com.android.volley.ServerError
import com.android.volley.TimeoutError
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.zenretix.sdk.ZenretixSDK
import com.zenretix.sdk.BuildConfig
import com.zenretix.sdk.datastore.BTUserDataStore
import com.zenretix.sdk.lib.BTLog
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import org.json.JSONException
import org.json.JSONObject

/**
 * Holds no state beyond constants, and every request reads the credentials, device id, stage and
 * queue from the SDK singleton.
 */
object BTApiRequest {
    /**
     * Fallback texts for when the server gives no message or no usable response arrives;
     * TEMP_ERROR and CONTACT_SUPPORT are always joined with one space.
     */
    private const val TEMP_ERROR = "We're having trouble processing your request."
    private const val CONTACT_SUPPORT = "Please contact support@vendor.example if you continue to have this issue."
    private const val NETWORK_DOWN = "No internet connection"

    /**
     * onError gets non-null status only from returnAPIError, which passes result only when the
     * body has a non-null result object; for transport failures and unparsable success bodies both
     * are null and the two messages are the same text.
     */
    interface ApiRequestCallback {
        fun onSuccess(data: JSONObject)
        fun onError(
                friendly_message: String,
                detailed_message: String,
                status: JSONObject?,
                result: JSONObject?
        )
    }

    /**
     * Manufacturer and model joined by one space, read on each access; it is sent as a header and
     * repeated in the request log.
     */
    val deviceType: String
        get() = Build.MANUFACTURER + " " + Build.MODEL

    /**
     * Logs only when PRINT_API_LOG is on; PRINT_API_LARGE_LOG picks the large-message logger, and
     * any exception is swallowed so logging cannot break a request.
     */
    private fun printLog(message: String) {
        try {
            if (BuildConfig.PRINT_API_LOG) {
                if (BuildConfig.INCLUDE_API_LOG_RESPONSE) {
                    if (BuildConfig.PRINT_API_LARGE_LOG) {
                        BTLog.printLargeDebug(message)
                    } else {
                        BTLog.printDebug(message)
                    }
                } else {
                    // Only the response dumps in sendRequest carry this prefix, so turning off
                    // INCLUDE_API_LOG_RESPONSE drops response bodies but keeps the request
                    // details.
                    if (!message.contains("Response Data:")) {
                        if (BuildConfig.PRINT_API_LARGE_LOG) {
                            BTLog.printLargeDebug(message)
                        } else {
                            BTLog.printDebug(message)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Gives the version name, with the build number when one is found, e.g. "2.3.1 (build 57)", or
     * just "2.3.1" without it.
     */
    fun getAppVersionWithBuild(context: Context): String {
        try {
            val pm = context.packageManager
            try {
                val pi: PackageInfo = pm.getPackageInfo(context.packageName, 0)
                // The reflected value is cast to String?, so a null from getBuildNumber leaves
                // only the version name.
                val buildNumber = getBuildNumber(context) as String?
                if (buildNumber != null) {
                    return pi.versionName + " (build " + buildNumber + ")"
                } else {
                    return pi.versionName
                }
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Reached only when something above threw, so callers get an empty header value rather
        // than an exception.
        return ""
    }

    /**
     * Reads the static BUILD_NUMBER field through reflection. The package com.mobilepop.zenretix
     * keeps its BuildConfig under com.zenretix.zenretix. Returns null when the class or field is
     * missing.
     */
    private fun getBuildNumber(context: Context): Any? {
        val version: Any?
        try {
            val clazz: Class<*>
            if (context.packageName == "com.mobilepop.zenretix") {
                clazz = Class.forName("com.zenretix.zenretix.BuildConfig")
            } else {
                clazz = Class.forName(context.packageName + ".BuildConfig")
            }
            val field = clazz.getField("BUILD_NUMBER")
            // Passing null to get works because BUILD_NUMBER is read as a static field, so no
            // instance is needed.
            version = field.get(null)
            return version
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Returns as soon as the request is queued, and the listener is called later from the response
     * or error handler. method is a Request.Method constant, and a null auth_token leaves the user
     * token header out.
     */
    fun sendRequest(
            context: Context,
            method: Int,
            jsonParameters: JSONObject?,
            forEndpoint: String,
            auth_token: String?,
            listener: ApiRequestCallback
    ) {
        // Captured by the handlers and getHeaders below, where its admin log switch gates every
        // request and response dump.
        val user = BTUserDataStore(context)
        var mEndpointURL = ZenretixSDK.instance.endpointURL()

        var qs = ""
        // GET and DELETE send their parameters in the query string
        if (jsonParameters != null && method == Request.Method.DELETE) {
            qs = jsonParameters.getQueryString()
        } else if (jsonParameters != null && method == Request.Method.GET) {
            qs = jsonParameters.getQueryString()
        }
        // forEndpoint is appended as given. For example, a GET with {"id":5} on "items" gives the
        // base URL followed by "items?id=5".
        mEndpointURL += forEndpoint + qs

        // If this is a QA environment add ?exceptions=1
        mEndpointURL = appendExceptionsQueryVar(mEndpointURL)

        val requestQueue = ZenretixSDK.instance.requestQueue
        // A response delivered here still counts as an error unless its status.successful flag is
        // true.
        val stringRequest = object : StringRequest(
                method, mEndpointURL,
                {
                    try {
                        val result = JSONObject(it)
                        if (user.isAdminLogEnabled) {
                            val jsonPretty = result.toString(2)
                            printLog("Response Data:\n$jsonPretty")
                        }
                        // A non-JSON body, or one missing the status object or its successful
                        // flag, throws JSONException and lands in the catch below.
                        val status = result.getJSONObject("status")
                        val isSuccessful = status.getBoolean("successful")

                        if (isSuccessful) {
                            listener.onSuccess(result)
                        } else {
                            // returnAPIError can throw JSONException too, for example on a
                            // non-object result, and that also ends in the catch below.
                            returnAPIError(result, listener)
                        }
                    } catch (je: JSONException) {
                        je.printStackTrace()
                        // Both messages are the parser's own text, since no server message could
                        // be read.
                        val errorMessage = je.localizedMessage!!
                        listener.onError(errorMessage, errorMessage, null, null)
                    }

                },
                { error ->
                    error.printStackTrace()
                    // A JSON error body, such as an error reply that carries status messages,
                    // becomes an API error so the server's wording reaches the caller. Otherwise
                    // the Volley error type picks a fixed message.
                    if (error.networkResponse != null) {
                        if (error.networkResponse.data != null) {
                            val body = String(
                                    error.networkResponse.data,
                                    StandardCharsets.UTF_8
                            )
                            try {
                                val result = JSONObject(body)
                                if (user.isAdminLogEnabled) {
                                    val jsonPretty = result.toString(2)
                                    printLog("Response Data:\n$jsonPretty")
                                }
                                returnAPIError(result, listener)
                            } catch (e: JSONException) {
                                e.printStackTrace()
                                // Covers a non-JSON error body and one without a status object,
                                // because both throw JSONException before the listener is called.
                                returnRequestError(error, listener)
                            }

                        } else {
                            returnRequestError(error, listener)
                        }
                    } else {
                        returnRequestError(error, listener)
                    }
                }) {
            // Volley reads headers when it performs the request, so the SDK values are read and
            // the request details are logged at that point, not when sendRequest runs.
            override fun getHeaders(): Map<String, String> {
                val headers = HashMap<String, String>()

                val credentials = String.format(
                        "%s:%s", ZenretixSDK.instance.clientApiToken,
                        ZenretixSDK.instance.clientId
                )
                // The credentials are token then id, separated by a colon. NO_WRAP keeps the
                // encoded value on one line, because a line break inside a header value would
                // break the request.
                val auth = "Basic " + Base64.encodeToString(
                        credentials.toByteArray(), Base64.NO_WRAP
                )

                headers["Accept"] = "application/json"
                headers["Content-Type"] = "application/json"

                headers["Authorization"] = auth

                // With no user token, the header is left out entirely rather than sent empty.
                if (auth_token != null) {
                    headers["X-Zenretix-User-Auth-Token"] = auth_token
                }


                val clientDetails = ZenretixSDK.instance.clientDeviceId
                headers["X-Zenretix-Client-Details"] = clientDetails

                headers["X-Zenretix-Mobile-Device-Type"] = deviceType
                headers["X-Zenretix-Mobile-App-Version"] = getAppVersionWithBuild(context)

                if (user.isAdminLogEnabled) {
                    printRequestDetails(
                            context, mEndpointURL, method, jsonParameters, auth,
                            credentials, auth_token, clientDetails
                    )
                }
                return headers
            }

            // Returns the parameters as indented UTF-8 JSON whatever the method is, so GET and
            // DELETE parameters appear both in the query string and here; null parameters give no
            // body.
            override fun getBody(): ByteArray? {
                if (jsonParameters != null) {
                    try {
                        return jsonParameters.toString(2).toByteArray(StandardCharsets.UTF_8)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                }
                return null
            }
        }


        // With max retries set to -1 the policy allows no retry, so each request, including a
        // POST, is attempted once. A request with no response within 15000 ms ends in a
        // TimeoutError.
        stringRequest.retryPolicy = DefaultRetryPolicy(15000, -1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)

        // The !! makes a missing queue throw here, so the SDK must have created its queue before
        // any request is sent.
        requestQueue!!.add(stringRequest)
    }

    /**
     * Throws JSONException when status is missing or result is present but not an object; both
     * callers catch it. Either message that is absent falls back to the temporary-error text plus
     * the support line.
     */
    @Throws(JSONException::class)
    private fun returnAPIError(`object`: JSONObject, callback: ApiRequestCallback) {
        val status = `object`.getJSONObject("status")

        var friendlyMessage = TEMP_ERROR.toString() + " " + CONTACT_SUPPORT
        if (status.has("friendly_message")) {
            friendlyMessage = status.getString("friendly_message")
        }

        var detailedMessage = TEMP_ERROR.toString() + " " + CONTACT_SUPPORT
        if (status.has("detailed_message")) {
            detailedMessage = status.getString("detailed_message")
        }

        // A JSON null result is passed on as null, the same as when the key is absent.
        if (`object`.has("result") && !`object`.isNull("result")) {
            val result = `object`.getJSONObject("result")
            callback.onError(
                    friendlyMessage,
                    detailedMessage,
                    status,
                    result
            )
        } else {
            callback.onError(
                    friendlyMessage,
                    detailedMessage,
                    status,
                    null
            )
        }
    }

    /**
     * Maps each Volley failure type to a fixed text and calls onError once, with the same text as
     * both messages and no status or result.
     */
    private fun returnRequestError(error: VolleyError, callback: ApiRequestCallback) {
        val text: String
        if (error is TimeoutError) {
            text = TEMP_ERROR.toString() + " " + CONTACT_SUPPORT
            callback.onError(
                    text,
                    text,
                    null,
                    null
            )
        } else if (error is NoConnectionError) {
            text = NETWORK_DOWN
            callback.onError(
                    text,
                    text,
                    null,
                    null
            )
        } else if (error is AuthFailureError) {
            text = TEMP_ERROR.toString() + " " + CONTACT_SUPPORT
            callback.onError(
                    text,
                    text,
                    null,
                    null
            )
        } else if (error is ServerError) {
            text = TEMP_ERROR.toString() + " " + CONTACT_SUPPORT
            callback.onError(
                    text,
                    text,
                    null,
                    null
            )
        } else if (error is NetworkError) {
            text = "Network error! " + "Either the server is unavailable or you have no internet connection. " + CONTACT_SUPPORT
            callback.onError(
                    text,
                    text,
                    null,
                    null
            )
        } else if (error is ParseError) {
            text = TEMP_ERROR.toString() + " " + CONTACT_SUPPORT
            callback.onError(
                    text,
                    text,
                    null,
                    null
            )
        } else {
            text = TEMP_ERROR.toString() + " " + CONTACT_SUPPORT
            callback.onError(
                    text,
                    text,
                    null,
                    null
            )
        }
    }

    /**
     * Each line goes through printLog, so the BuildConfig flags still apply, and the outer try
     * keeps any failure from escaping getHeaders.
     */
    private fun printRequestDetails(
            context: Context,
            endpointURL: String,
            method: Int,
            jsonParameters: JSONObject?,
            base64Authorization: String,
            credentials: String,
            auth_token: String?,
            clientDetails: String
    ) {
        try {
            printLog("For URL Endpoint: $endpointURL")
            printLog("Request Method: " + getRequestMethodStringValue(method))
            if (jsonParameters != null) {
                try {
                    printLog("Request Data:\n" + jsonParameters.toString(2))
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }
            // The Basic header, the raw credentials and the user token are masked, while an empty
            // value prints as empty so a missing credential still shows up.
            printLog("Authorization: " + redact(base64Authorization))
            printLog("Authorization Credentials: " + redact(credentials))
            if (auth_token != null) {
                printLog("X-Zenretix-User-Auth-Token: " + redact(auth_token))
            }
            printLog("X-Zenretix-Client-Details: $clientDetails")
            printLog("X-Zenretix-Mobile-Device-Type: " + deviceType)
            printLog("X-Zenretix-Mobile-App-Version: " + getAppVersionWithBuild(context))
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    // Keeps secret header values out of the log
    private fun redact(value: String): String = if (value.isEmpty()) value else "****"

    /**
     * A method outside this list is logged as its number, for example Volley's deprecated
     * GET-or-POST constant shows as "-1".
     */
    private fun getRequestMethodStringValue(method: Int): String {
        val stringValue: String
        stringValue = when (method) {
            Request.Method.GET -> "GET"
            Request.Method.POST -> "POST"
            Request.Method.PUT -> "PUT"
            Request.Method.DELETE -> "DELETE"
            Request.Method.HEAD -> "HEAD"
            Request.Method.OPTIONS -> "OPTIONS"
            Request.Method.TRACE -> "TRACE"
            Request.Method.PATCH -> "PATCH"
            else -> method.toString()
        }
        return stringValue
    }

    /**
     * Only a QA stage (any case) changes the URL. For example, "…/items?a=1" becomes
     * "…/items?a=1&exceptions=1" and "…/items" becomes "…/items?exceptions=1".
     */
    private fun appendExceptionsQueryVar(url: String): String {
        val stage = ZenretixSDK.instance.appStage
        if (stage.equals("QA", ignoreCase = true)) {
            var url = url
            url += if (url.contains("?")) "&" else "?"
            url += "exceptions=1"
            return url
        }

        return url
    }

    /**
     * Keys are joined as they stand and values are URL-encoded as UTF-8, in the object's
     * iteration order. For example,
     * {"a":1,"b":"x"} gives "?a=1&b=x". An empty object gives just "?".
     */
    private fun JSONObject.getQueryString(): String {
        val returnString = StringBuilder()
        val iterator = keys()

        returnString.append("?")

        while (iterator.hasNext()) {
            val key = iterator.next()
            returnString.append("$key=")
            try {
                // Values go through toString first, so a nested object or array is encoded as its
                // JSON text.
                returnString.append(URLEncoder.encode(this.get(key).toString(), "UTF-8"))
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            returnString.append("&")
        }

        var returning = returnString.toString()

        // Every pair ends with "&", so the last one is cut; for an empty object the last character
        // is the "?" and nothing is removed.
        if (returning.substring(returning.length - 1) == "&") {
            returning = returning.substring(0, returning.length - 1)
        }

        return returning
    }
}
