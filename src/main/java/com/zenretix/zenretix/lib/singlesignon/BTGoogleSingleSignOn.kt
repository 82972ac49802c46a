/*
 * Runs Google Sign-In and packs the chosen account into sign-on request JSON.
 * setGoogleSignInOptions must run first to build the client. login then clears any remembered
 * account and starts the sign-in activity. The caller passes that activity's result to
 * handleGoogleSignInResult, which stores the account for getSingleSingOnRequestData to read later.
 */
package com.zenretix.zenretix.lib.singlesignon

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.zenretix.zenretix.R
import com.zenretix.sdk.lib.BTLog
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import org.json.JSONException
import org.json.JSONObject

class BTGoogleSingleSignOn {
    private var mGoogleSignInClient: GoogleSignInClient? = null
    private var account: GoogleSignInAccount? = null

    fun getSingleSingOnRequestData(): JSONObject {
        val json = JSONObject()

        try {
            val jsonData = JSONObject()
            // With no stored account the returned object stays empty, {}.
            if (account != null) {
                val hasImage: Boolean = (account!!.photoUrl != null)

                // org.json removes a key whose value is null, so a missing email or name leaves
                // that key out.
                jsonData.put("email", account!!.email)
                jsonData.put("familyName", account!!.familyName)
                jsonData.put("fullName", account!!.displayName)
                jsonData.put("givenName", account!!.givenName)
                jsonData.put("hasImage", hasImage)
                // e.g. an account with no photo gives hasImage false and no photoUrl key.
                if (hasImage) {
                    jsonData.put("photoUrl", account!!.photoUrl.toString())
                }
                jsonData.put("userId", account!!.id)

                json.put("single_sign_on_extra_data", jsonData)
                // The ID token is present only because setGoogleSignInOptions requested it.
                json.put("single_sign_on_token", account!!.idToken)
                json.put("single_sign_on_service_type", "google")
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return json
    }

    fun setGoogleSignInOptions(context: Context) {
        // The ID token is issued for the server client id held in resources, and email and profile
        // are requested so the request data can carry them.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(context.getString(R.string.google_server_client_id))
                .requestEmail()
                .requestProfile()
                .build()

        mGoogleSignInClient = GoogleSignIn.getClient(context, gso)
    }

    /**
     * requestCode must be non-null and mGoogleSignInClient already built, or the !! operators
     * throw NullPointerException.
     */
    fun login(activity: AppCompatActivity, requestCode: Int?, callBack: GoogleLoginCallBack) {

        val googleAccount: GoogleSignInAccount? = getLastSignedInAccount(activity)
        if (googleAccount != null) {
            // The sign-in intent starts only after sign-out completes, so sign-in begins with no
            // remembered account.
            mGoogleSignInClient!!.signOut().addOnCompleteListener(activity, OnCompleteListener {
                callBack.onSuccess()

                val signInIntent = mGoogleSignInClient!!.signInIntent
                activity.startActivityForResult(signInIntent, requestCode!!)
            })
        } else {
            callBack.onSuccess()

            val signInIntent = mGoogleSignInClient!!.signInIntent
            activity.startActivityForResult(signInIntent, requestCode!!)
        }
    }

    private fun getLastSignedInAccount(context: Context): GoogleSignInAccount? = GoogleSignIn.getLastSignedInAccount(context)

    private fun setAccount(acct: GoogleSignInAccount?) { account = acct }

    /**
     * getResult throws ApiException for a failed task, so an account is stored only on success; on
     * failure the earlier account is kept.
     */
    fun handleGoogleSignInResult(completedTask: Task<GoogleSignInAccount>, callBack: GoogleSignInResultCallback) {
        try {
            val acct = completedTask.getResult(ApiException::class.java)
            setAccount(acct)

            callBack.onSuccess()
        } catch (e: ApiException) {
            // Code 12501 is handled as a cancellation, so onError gets cancelled=true and an empty
            // message; every other code gets cancelled=false and a user-facing message.
            if (e.statusCode == 12501) {
                BTLog.printDebug("google single sign on cancelled...")

                callBack.onError(true, "")
            } else {
                BTLog.printDebug("handleGoogleSignInResult Status code: ${e.statusCode} : ${GoogleSignInStatusCodes.getStatusCodeString(e.statusCode)}")

                callBack.onError(false, "We're having trouble processing your request. Please contact help@mail.example if you continue to have this issue.")
            }
        }
    }

    interface GoogleLoginCallBack { fun onSuccess() }
    interface GoogleSignInResultCallback {
        fun onSuccess()
        fun onError(cancelled: Boolean?, errorMessage: String)
    }
}
