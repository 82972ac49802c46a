/*
 * Runs single sign-on login and account-linking requests on the io scheduler and delivers their
 * results on the Android main thread through caller-supplied callbacks. Both signOn and link store
 * their subscription in one shared field, so each call replaces the reference held from the
 * previous one. Failures become an optional numeric code plus a message. For sign-on, the code,
 * message and a partly filled BTSingleSignOnUser come from JSON attached to the exception. For
 * linking, the code is parsed from the exception's message as JSON. When those values cannot be
 * read, the exception's own message or a default text is used instead.
 */
package com.zenretix.zenretix.lib.singlesignon

import android.content.Context

import com.zenretix.sdk.api.users.BTUser
import com.zenretix.sdk.api.users.BTUserData
import com.zenretix.sdk.lib.BTException

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.observers.DisposableSingleObserver
import io.reactivex.rxjava3.schedulers.Schedulers

import org.json.JSONException
import org.json.JSONObject

/**
 * Fallback text used whenever an error has no usable message of its own.
 */
private const val DEFAULT_ERROR_MESSAGE = "We're having trouble processing your request. Please contact support@app.example if you continue to have this issue."

class BTSingleSignOnRequest {

    /**
     * Null until signOn or link is first called; after that it always refers to the latest
     * request.
     */
    private var singleSignOnDisposable: Disposable? = null

    /**
     * On error, ssoUser is non-null only when the exception carried structured data that parsed;
     * its fields may all be empty strings.
     */
    interface SingleSignOnCallback {
        fun onSuccess(userData: BTUserData)
        fun onError(errorCode: Int?, errorMessage: String, ssoUser: BTSingleSignOnUser?)
    }

    /**
     * errorCode is null whenever it could not be parsed from the error message.
     */
    interface LinkCallback {
        fun onSuccess(userData: BTUserData)
        fun onError(errorCode: Int?, errorMessage: String)
    }

    /**
     * params go unchanged to loginUserSSO with null as its third argument; the work is subscribed
     * on io and both callbacks run on the main thread.
     */
    fun signOn(context: Context, params: JSONObject, callBack: SingleSignOnCallback) {
        singleSignOnDisposable = BTUser()
                .loginUserSSO(context, params, null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(object : DisposableSingleObserver<BTUserData>() {
                    override fun onSuccess(userData: BTUserData) {
                        callBack.onSuccess(userData)
                    }

                    override fun onError(e: Throwable) {
                        // A non-BTException error gets only the default message; its own message
                        // is ignored.
                        if (e is BTException) {
                            try {
                                val data = e.data
                                val resultData = e.resultData
                                if (data != null) {
                                    // getInt and getString throw JSONException if either key is
                                    // missing, which jumps to the catch below and passes no
                                    // ssoUser.
                                    val errorCode = data.getInt("error_code")
                                    val errorMessage = data.getString("friendly_message")
                                    val ssoUser = BTSingleSignOnUser()
                                    // Each level is checked before it is read, so a missing
                                    // single_sign_on or data object leaves every ssoUser field as
                                    // an empty string.
                                    if (resultData != null && resultData.has("single_sign_on") && resultData.getJSONObject("single_sign_on").has("data")) {
                                        val ssoData = resultData.getJSONObject("single_sign_on").getJSONObject("data");
                                        // A missing key or a JSON null gives "", so
                                        // {"service_type": null} yields "" rather than the text
                                        // "null".
                                        ssoUser.service_type = if (ssoData.has("service_type") && !ssoData.isNull("service_type")) ssoData.getString("service_type") else "";
                                        ssoUser.full_name = if (ssoData.has("full_name") && !ssoData.isNull("full_name")) ssoData.getString("full_name") else "";
                                        ssoUser.first_name = if (ssoData.has("first_name") && !ssoData.isNull("first_name")) ssoData.getString("first_name") else "";
                                        ssoUser.last_name = if (ssoData.has("last_name") && !ssoData.isNull("last_name")) ssoData.getString("last_name") else "";
                                        ssoUser.nickname = if (ssoData.has("nickname") && !ssoData.isNull("nickname")) ssoData.getString("nickname") else "";
                                        ssoUser.profile_url = if (ssoData.has("profile_url") && !ssoData.isNull("profile_url")) ssoData.getString("profile_url") else "";
                                    }
                                    callBack.onError(errorCode, errorMessage, ssoUser)
                                } else {
                                    // No structured data: the exception message is used, or the
                                    // default if that is null or empty.
                                    callBack.onError(null, if (!e.localizedMessage.isNullOrEmpty()) e.localizedMessage!! else DEFAULT_ERROR_MESSAGE, null)
                                }
                            } catch (jsonException: JSONException) {
                                callBack.onError(null, if (!e.localizedMessage.isNullOrEmpty()) e.localizedMessage!! else DEFAULT_ERROR_MESSAGE, null)
                            }
                        } else {
                            callBack.onError(null, DEFAULT_ERROR_MESSAGE, null)
                        }
                    }
                })
    }

    fun link(context: Context, params: JSONObject, userId: String, authToken: String, callBack: LinkCallback) {
        singleSignOnDisposable = BTUser()
                .addSingleSignOnAccount(context, params, userId, authToken)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(object : DisposableSingleObserver<BTUserData>() {
                    override fun onSuccess(userData: BTUserData) {
                        callBack.onSuccess(userData)
                    }

                    override fun onError(e: Throwable) {
                        if (e is BTException) {
                            try {
                                // The error message is expected to be a JSON body holding the error code
                                val errorCode = JSONObject(e.localizedMessage.orEmpty()).getInt("error_code")
                                callBack.onError(errorCode, e.localizedMessage!!)
                            } catch (e1: JSONException) {
                                e1.printStackTrace()
                                callBack.onError(null, if(!e.localizedMessage.isNullOrEmpty()) e.localizedMessage!! else DEFAULT_ERROR_MESSAGE)
                            }
                        } else {
                            // Unlike the BTException branch, an empty but non-null message is
                            // passed through unchanged here.
                            callBack.onError(null, e.localizedMessage ?: DEFAULT_ERROR_MESSAGE)
                        }
                    }
                })
    }

    /**
     * Returns null before any request; callers can dispose the result so that no callback fires
     * for the pending request.
     */
    fun getSingleSignOnDisposable(): Disposable? {
        return singleSignOnDisposable
    }
}
