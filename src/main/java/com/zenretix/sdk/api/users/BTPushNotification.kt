/*
 * Registers a device for push notifications by POSTing its identifiers to /push-notifications. The
 * result is exposed as an RxJava Completable. Nothing is sent until the Completable is subscribed,
 * and each subscription sends its own request. The request callback then completes the emitter or
 * signals an error.
 */
package com.zenretix.sdk.api.users

import android.content.Context
import com.android.volley.Request
import com.zenretix.sdk.api.BTApiRequest
import com.zenretix.sdk.lib.BTException
import io.reactivex.rxjava3.core.Completable
import org.json.JSONException
import org.json.JSONObject

class BTPushNotification {

    /**
     * oneSignalPlayerId is optional and is left out of the body when null; auth_token is passed
     * through to sendRequest.
     */
    fun register(context: Context, deviceID: String, firebaseRegistrationToken: String, oneSignalPlayerId: String?, auth_token: String): Completable {

        return Completable.create { emitter ->
            try {

                val requestParams = JSONObject()
                try {
                    requestParams.put("device_type", BTApiRequest.deviceType)
                    requestParams.put("device_id", deviceID)
                    requestParams.put("firebase_device_token", firebaseRegistrationToken)
                    if (oneSignalPlayerId != null){
                        requestParams.put("one_signal_player_id", oneSignalPlayerId)
                    }
                    requestParams.put("platform", "android")
                    requestParams.put("app_version", BTApiRequest.getAppVersionWithBuild(context))

                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                BTApiRequest.sendRequest(context, Request.Method.POST, requestParams, "/push-notifications", auth_token, object: BTApiRequest.ApiRequestCallback {
                    override fun onSuccess(data: JSONObject) {
                        // Success completes the stream whatever the response body contains.
                        emitter.onComplete()
                    }

                    override fun onError(friendly_message: String, detailed_message: String, status: JSONObject?, result: JSONObject?) {
                        // Only the friendly message reaches the subscriber; the detailed message,
                        // status and result are dropped. tryOnError does nothing harmful if the
                        // subscriber has already disposed.
                        emitter.tryOnError(BTException(friendly_message))
                    }
                })
            } catch (e: Exception) {
                // Routes anything thrown synchronously while preparing or sending the request to
                // the subscriber.
                emitter.tryOnError(e)
            }
        }

    }
}
