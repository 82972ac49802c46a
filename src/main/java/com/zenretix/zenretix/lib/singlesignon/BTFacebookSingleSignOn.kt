/*
 * Runs Facebook login and turns its result into sign-on request JSON. setCallbackManager registers
 * loginCallback. On success, loginCallback stores the LoginResult, fetches the first name with a
 * Graph request, then posts a success event chosen by BTAppGlobals.instance.singleSignOnFrom;
 * cancel and error post the matching events. After a success event, getSingleSingOnRequestData
 * reads the stored result and name into JSON. login revokes an existing session's permissions
 * before starting a fresh login.
 */
package com.zenretix.zenretix.lib.singlesignon

import androidx.appcompat.app.AppCompatActivity
import com.zenretix.zenretix.BTAppGlobals
import com.zenretix.zenretix.events.BTAuthenticationEvent
import com.zenretix.zenretix.events.BTEventAction
import com.zenretix.zenretix.events.BTSignUpReferralEvent
import com.zenretix.zenretix.events.BTSocialAccountAuthenticationEvent
import com.zenretix.zenretix.events.BTUserProfileEvent
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.facebook.HttpMethod
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import android.os.Bundle
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class BTFacebookSingleSignOn {
    /**
     * Set only by loginCallback.onSuccess; getSingleSingOnRequestData dereferences it with !!, so
     * calling that before a successful login throws NullPointerException, which its JSONException
     * catch does not handle.
     */
    private var loginResult: LoginResult? = null
    /**
     * First name from the latest Graph response, or "" if it had none; it keeps its earlier value
     * if parsing throws.
     */
    private var firstName = ""
    /**
     * Assigned by setCallbackManager; reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var callbackManager: CallbackManager
    private val requestPermissions = listOf("public_profile", "email")
    private val loginCallback = object : FacebookCallback<LoginResult> {
        override fun onSuccess(loginResult: LoginResult) {
            this@BTFacebookSingleSignOn.loginResult = loginResult

            // The name request runs in the background; the success event is posted once it has
            // answered, so the request data carries this login's first name ("" if none came).
            val request = GraphRequest.newMeRequest(
                loginResult.accessToken
            ) { jsonObject: JSONObject?, response: GraphResponse? ->
                try {
                    firstName = if (jsonObject != null && jsonObject.has("first_name") && !jsonObject.isNull("first_name")) {
                        jsonObject.getString("first_name")
                    } // Getting first name from the JSONObject
                    else {
                        ""
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                // The outcome is routed by where sign-on started: auth, referral and
                // social-account flows each get their own event type, and any other value falls to
                // the user-profile event; onCancel and onError use the same four-way routing.
                if (BTAppGlobals.instance.singleSignOnFrom == BTEventAction.SSO_FROM_AUTH) {
                    EventBus.getDefault().post(BTAuthenticationEvent(BTEventAction.AUTHENTICATION_FACEBOOK_SUCCESS))
                } else if (BTAppGlobals.instance.singleSignOnFrom == BTEventAction.SSO_FROM_REFERRAL) {
                    EventBus.getDefault().post(BTSignUpReferralEvent(BTEventAction.REFERRAL_FACEBOOK_SUCCESS))
                } else if (BTAppGlobals.instance.singleSignOnFrom == BTEventAction.SSO_FROM_SOCIAL_ACCOUNTS) {
                    EventBus.getDefault().post(BTSocialAccountAuthenticationEvent(BTEventAction.LINK_FACEBOOK_SUCCESS))
                } else {
                    EventBus.getDefault().post(BTUserProfileEvent(BTEventAction.ACCOUNT_FACEBOOK_SUCCESS))
                }
            }
            val parameters = Bundle()
            // Asks for id, both names and email, though only first_name is read above.
            parameters.putString("fields", "id,first_name,last_name,email")
            request.parameters = parameters
            request.executeAsync()
        }

        override fun onCancel() {

            if (BTAppGlobals.instance.singleSignOnFrom == BTEventAction.SSO_FROM_AUTH) {
                EventBus.getDefault().post(BTAuthenticationEvent(BTEventAction.AUTHENTICATION_FACEBOOK_CANCEL))
            } else if (BTAppGlobals.instance.singleSignOnFrom == BTEventAction.SSO_FROM_REFERRAL) {
                EventBus.getDefault().post(BTSignUpReferralEvent(BTEventAction.REFERRAL_FACEBOOK_CANCEL))
            } else if (BTAppGlobals.instance.singleSignOnFrom == BTEventAction.SSO_FROM_SOCIAL_ACCOUNTS) {
                EventBus.getDefault().post(BTSocialAccountAuthenticationEvent(BTEventAction.LINK_FACEBOOK_CANCEL))
            } else {
                EventBus.getDefault().post(BTUserProfileEvent(BTEventAction.ACCOUNT_FACEBOOK_CANCEL))
            }
        }

        override fun onError(exception: FacebookException) {

            if (BTAppGlobals.instance.singleSignOnFrom == BTEventAction.SSO_FROM_AUTH) {
                EventBus.getDefault().post(BTAuthenticationEvent(BTEventAction.AUTHENTICATION_FACEBOOK_EXCEPTION))
            } else if (BTAppGlobals.instance.singleSignOnFrom == BTEventAction.SSO_FROM_REFERRAL) {
                EventBus.getDefault().post(BTSignUpReferralEvent(BTEventAction.REFERRAL_FACEBOOK_EXCEPTION))
            } else if (BTAppGlobals.instance.singleSignOnFrom == BTEventAction.SSO_FROM_SOCIAL_ACCOUNTS) {
                EventBus.getDefault().post(BTSocialAccountAuthenticationEvent(BTEventAction.LINK_FACEBOOK_EXCEPTION))
            } else {
                EventBus.getDefault().post(BTUserProfileEvent(BTEventAction.ACCOUNT_FACEBOOK_EXCEPTION))
            }
        }

    }

    fun getSingleSingOnRequestData(): JSONObject {
        val json = JSONObject()

        try {
            val jsonData = JSONObject()
            // The token comes from the SDK's current access token rather than from loginResult,
            // falling back to "" when none is current.
            val singleSignOnTokenString: String = AccessToken.getCurrentAccessToken()?.token ?: ""
            val appId = loginResult!!.accessToken.applicationId
            val facebookId = loginResult!!.accessToken.userId
            val expires = loginResult!!.accessToken.expires
            // Expiry as epoch milliseconds in decimal text, e.g. a Date at 1700000000000 ms
            // becomes "1700000000000".
            val expirationDate = expires.time.toString()
            // Only the permissions granted or denied in this login, not every permission the token
            // holds.
            val grantedPermissions = createJSONArrayFromSet(loginResult!!.recentlyGrantedPermissions)
            val declinedPermissions = createJSONArrayFromSet(loginResult!!.recentlyDeniedPermissions)

            jsonData.put("appId", appId)
            jsonData.put("declinedPermissions", declinedPermissions)
            jsonData.put("expirationDate", expirationDate)
            jsonData.put("grantedPermissions", grantedPermissions)
            jsonData.put("token", singleSignOnTokenString)
            jsonData.put("userId", facebookId)
            jsonData.put("givenName", firstName)

            json.put("single_sign_on_extra_data", jsonData)
            // The token appears both inside the extra data and at the top level.
            json.put("single_sign_on_token", singleSignOnTokenString)
            json.put("single_sign_on_service_type", "facebook")
        } catch (e: JSONException) {
            e.printStackTrace()
        }


        return json
    }

    /**
     * Must run before login, because without registering loginCallback on this manager the login
     * results never reach it.
     */
    fun setCallbackManager() {
        callbackManager = CallbackManager.Factory.create()

        // Callback registration
        LoginManager.getInstance().registerCallback(callbackManager, loginCallback)
    }

    /**
     * callBack.onSuccess fires as login starts, not when it succeeds; the real outcome arrives
     * later through loginCallback's events.
     */
    fun login(activity: AppCompatActivity, callBack: FacebookLoginCallBack) {
        if (AccessToken.getCurrentAccessToken() != null) {
            // With a session present, revokes the app's permissions with DELETE /me/permissions;
            // whatever that request returns, it then logs out locally and asks for permissions
            // again.
            val request = GraphRequest(AccessToken.getCurrentAccessToken(), "/me/permissions/", null, HttpMethod.DELETE) {
                callBack.onSuccess()
                logout()
                LoginManager.getInstance().logInWithReadPermissions(activity, requestPermissions)
            }
            request.executeAsync()
        } else {
            //         Proceed to login user
            callBack.onSuccess()
            LoginManager.getInstance().logInWithReadPermissions(activity, requestPermissions)
        }
    }

    private fun logout() {
        LoginManager.getInstance().logOut()
    }

    /**
     * Copies each string into a new array, e.g. two permissions give a two-element array, and an
     * empty set gives [].
     */
    private fun createJSONArrayFromSet(set: Set<String>): JSONArray {
        val array = JSONArray()
        for (s in set) {
            array.put(s)
        }

        return array
    }

    interface FacebookLoginCallBack { fun onSuccess() }
}
