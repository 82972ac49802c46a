/*
 * Adapts an API callback to an RxJava Single. On success it emits the response's "result" object,
 * and on failure it signals a BTException carrying only the friendly message.
 */
package com.zenretix.sdk.api.users

import com.zenretix.sdk.api.BTApiRequest
import com.zenretix.sdk.lib.BTException

import io.reactivex.rxjava3.core.SingleEmitter

import org.json.JSONException
import org.json.JSONObject

internal class ValidateNewUserFieldsCallback internal constructor(private val emitter: SingleEmitter<JSONObject>) : BTApiRequest.ApiRequestCallback {

    override fun onSuccess(data: JSONObject) {
        try {
            val jsonObject: JSONObject = data.getJSONObject("result")

            emitter.onSuccess(jsonObject)
        } catch (e: JSONException) {
            // A missing or non-object "result" key ends up here as an error.
            emitter.tryOnError(e)
        }
    }

    override fun onError(friendly_message: String, detailed_message: String, status: JSONObject?, result: JSONObject?) {
        emitter.tryOnError(BTException(friendly_message))
    }
}
