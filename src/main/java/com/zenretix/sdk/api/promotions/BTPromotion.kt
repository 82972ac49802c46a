/*
 * Validates and redeems promotion codes for a user, wrapping each API call as an RxJava Single
 * that emits a BTValidatePromoData or an error. Both methods build a JSON body holding the code
 * and, when both coordinates are given, a location. They pass it to BTApiRequest.sendRequest and
 * map its callback onto the Single's emitter. Many server rejections arrive as a successful
 * emission with errorCode, errorMessage and errors filled in, so callers must inspect errorCode
 * and not rely on the error path alone. No state is shared between calls or instances.
 */
package com.zenretix.sdk.api.promotions

import android.content.Context
import com.zenretix.sdk.api.BTApiRequest
import com.zenretix.sdk.api.orders.BTValidatePromoData
import com.zenretix.sdk.lib.BTException
import com.zenretix.sdk.lib.BTLog
import io.reactivex.rxjava3.core.Single
import org.json.JSONException
import org.json.JSONObject

/**
 * Holds no fields, so one instance can serve any number of concurrent calls.
 */
class BTPromotion {
    fun validate(
        context: Context,
        user_id: String,
        promoCode: String,
        latitude: Double?,
        longitude: Double?,
        auth_token: String
    ): Single<BTValidatePromoData> {
        // Single.create runs this block on each subscription, so nothing is sent until subscribed,
        // and subscribing twice sends the request twice.
        return Single.create { emitter ->

            try {
                var parameters = JSONObject()

                try {
                    parameters.put("code", promoCode)

                    // Location is sent only as a pair; for example, latitude 12.5 with a null
                    // longitude sends neither key.
                    if (latitude != null && longitude != null) {
                        parameters.put("location_latitude", latitude)
                        parameters.put("location_longitude", longitude)
                    }

                } catch (e: JSONException) {
                    // JSONObject.put throws for a NaN or infinite coordinate; that failure is only
                    // printed, and the request still goes out with the keys put before it.
                    e.printStackTrace()
                }

                BTApiRequest.sendRequest(
                    context,
                    1,
                    parameters,
                    "/users/$user_id/promotion-codes/validate",
                    auth_token,
                    object : BTApiRequest.ApiRequestCallback {
                        override fun onSuccess(data: JSONObject) {
                            // The response data is not read, so a result whose errorCode is null
                            // and whose errorMessage is unset marks an accepted code.
                            var result = BTValidatePromoData()
                            result.errorCode = null
                            emitter.onSuccess(result)
                        }

                        override fun onError(
                            friendly_message: String,
                            detailed_message: String,
                            status: JSONObject?,
                            result: JSONObject?
                        ) {
                            // When a status object is present, the rejection is emitted as a
                            // success. A missing or JSON-null error_code yields errorCode null,
                            // but errorMessage is still set to the friendly message.
                            if (status != null) {
                                val promoData = BTValidatePromoData()

                                try {
                                    promoData.errorCode =
                                        if (status.has("error_code") && !status.isNull("error_code")) status.getInt(
                                            "error_code"
                                        ) else null
                                    promoData.errorMessage = friendly_message
                                    // Here errors is the whole result object; in redeem it is the
                                    // status's own "errors" object.
                                    promoData.errors = result
                                    emitter.onSuccess(promoData)
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                    emitter.tryOnError(e)
                                }

                            } else {
                                // Without a status, the Single fails with a BTException carrying
                                // only the friendly message.
                                emitter.tryOnError(
                                    BTException(friendly_message)
                                )
                            }
                        }
                    })
            } catch (e: Exception) {
                // Catches anything thrown synchronously while sending. tryOnError does not raise
                // if the subscriber has already disposed.
                emitter.tryOnError(e)
            }
        }
    }

    fun redeem(
        context: Context,
        user_id: String,
        promoCode: String,
        latitude: Double?,
        longitude: Double?,
        captchaToken: String,
        auth_token: String
    ): Single<BTValidatePromoData> {
        return Single.create { emitter ->
            try {
                var parameters = JSONObject()

                try {
                    parameters.put("code", promoCode)
                    if (latitude != null && longitude != null) {
                        parameters.put("location_latitude", latitude)
                        parameters.put("location_longitude", longitude)
                    }
                    BTLog.printDebug(captchaToken)

                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                BTApiRequest.sendRequest(
                    context,
                    1,
                    parameters,
                    "/users/$user_id/promotion-codes",
                    auth_token,
                    object : BTApiRequest.ApiRequestCallback {
                        override fun onSuccess(data: JSONObject) {
                            try {
                                // If the response lacks result.message, the JSONException below
                                // fails the Single instead of emitting an empty result.
                                val message = data.getJSONObject("result").getString("message")
                                val promoData = BTValidatePromoData()
                                promoData.successMessage = message
                                emitter.onSuccess(promoData)
                            } catch (e: JSONException) {
                                emitter.tryOnError(e)
                            }
                        }

                        override fun onError(
                            friendly_message: String,
                            detailed_message: String,
                            status: JSONObject?,
                            result: JSONObject?
                        ) {
                            if (status != null) {

                                try {
                                    // Unlike validate, a status without a usable error_code fails
                                    // the Single rather than emitting a result.
                                    if (status.has("error_code") && !status.isNull("error_code")) {
                                        val code = status.getInt("error_code")

                                        when (code) {
                                            // Code 8030 takes the error path with the friendly
                                            // message instead of being emitted as errorCode 8030.
                                            8030 -> {
                                                emitter.tryOnError(
                                                    BTException(friendly_message)
                                                )
                                            }
                                            else -> {
                                                val promoData = BTValidatePromoData()
                                                promoData.errorCode = code
                                                promoData.errorMessage = friendly_message
                                                // If the status has no "errors" object,
                                                // getJSONObject throws and the catch below fails the
                                                // Single, so no partial result is emitted.
                                                promoData.errors = status.getJSONObject("errors")
                                                emitter.onSuccess(promoData)
                                            }
                                        }

                                    } else {
                                        emitter.tryOnError(
                                            BTException(friendly_message)
                                        )
                                    }
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                    // Routes the parse failure to subscribers as the JSONException
                                    // itself, not a BTException.
                                    emitter.tryOnError(e)
                                }

                            } else {
                                emitter.tryOnError(
                                    BTException(friendly_message)
                                )
                            }
                        }
                    })
            } catch (e: Exception) {
                // Same guard as in validate: any synchronous failure while building or sending the
                // request becomes the Single's error.
                emitter.tryOnError(e)
            }
        }
    }
}
