/*
 * Fetches the organization catalog with an authenticated GET and turns the JSON reply into
 * BTOrganizationData objects. getOrganizations wraps the callback-based BTApiRequest.sendRequest
 * in an RxJava Single. On success it reads the "result" array and passes it to
 * getOrganizationsArray, which maps each element through getOrganizationData. The list is then
 * stored on the shared ZenretixSDK instance and emitted. Parse failures, the request's error
 * callback and exceptions thrown by the send call all end the Single with an error.
 */
package com.zenretix.sdk.api.catalog.organization

import android.content.Context
import com.android.volley.Request
import com.zenretix.sdk.ZenretixSDK
import com.zenretix.sdk.api.BTApiRequest
import com.zenretix.sdk.lib.BTException
import io.reactivex.rxjava3.core.Single
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.ArrayList

class BTOrganization {

    /**
     * The Single is cold: nothing is sent until it is subscribed, and each subscription sends a
     * new request.
     */
    fun getOrganizations(context: Context, auth_token: String): Single<ArrayList<BTOrganizationData>> {
        return Single.create { emitter ->
            try {
                BTApiRequest.sendRequest(context, Request.Method.GET, null, "/catalog/organizations", auth_token, object: BTApiRequest.ApiRequestCallback {
                    override fun onSuccess(data: JSONObject) {
                        try {
                            val result: JSONArray = data.getJSONArray("result")
                            val organizations: ArrayList<BTOrganizationData> = getOrganizationsArray(result)
                            // The list is stored on the singleton before it is emitted, so code
                            // that reads sharedOrganizations from a subscriber's success handler
                            // already sees this list.
                            ZenretixSDK.getInstance().sharedOrganizations = organizations
                            emitter.onSuccess(organizations)
                        } catch (e: JSONException) {
                            // tryOnError drops the error instead of routing it to RxJava's global
                            // error handler when the Single is already disposed.
                            emitter.tryOnError(e)
                        }
                    }
                    override fun onError(friendly_message: String, detailed_message: String, status: JSONObject?, result: JSONObject?) {
                        // Only the friendly message reaches subscribers; detailed_message, status
                        // and result are not carried into the exception.
                        emitter.tryOnError(BTException(friendly_message))
                    }
                })
            } catch (e: Exception) {
                // Catches exceptions thrown synchronously by sendRequest itself, before any
                // callback runs.
                emitter.tryOnError(e)
            }
        }
    }

    companion object {
        /**
         * Each field falls back to "" when its key is absent or JSON null, so {"city": null} gives
         * city "". getString turns non-string values into text, so {"sort_order": 3} gives
         * sortOrder "3".
         */
        fun getOrganizationData(data: JSONObject): BTOrganizationData {
            val organization = BTOrganizationData()
            organization.id = if (data.has("id") && !data.isNull("id")) data.getString("id") else ""
            organization.apiResourceUrl = if (data.has("api_resource_url") && !data.isNull("api_resource_url")) data.getString("api_resource_url") else ""
            organization.organizationName = if (data.has("organization_name") && !data.isNull("organization_name")) data.getString("organization_name") else ""
            organization.organizationBio = if (data.has("organization_bio") && !data.isNull("organization_bio")) data.getString("organization_bio") else ""
            organization.organizationUrl = if (data.has("organization_url") && !data.isNull("organization_url")) data.getString("organization_url") else ""
            organization.organizationImageUrl = if (data.has("organization_image_url") && !data.isNull("organization_image_url")) data.getString("organization_image_url") else ""
            organization.imageUrl = if (data.has("image_url") && !data.isNull("image_url")) data.getString("image_url") else ""
            organization.city = if (data.has("city") && !data.isNull("city")) data.getString("city") else ""
            organization.state = if (data.has("state") && !data.isNull("state")) data.getString("state") else ""
            organization.zip = if (data.has("zip") && !data.isNull("zip")) data.getString("zip") else ""
            organization.sortOrder = if (data.has("sort_order") && !data.isNull("sort_order")) data.getString("sort_order") else ""
            organization.status = if (data.has("status") && !data.isNull("status")) data.getString("status") else ""
            organization.createdAt = if (data.has("created_at") && !data.isNull("created_at")) data.getString("created_at") else ""
            return organization
        }
    }

    /**
     * An empty array gives an empty list, because the range 0..-1 has no elements.
     */
    @Throws(JSONException::class)
    internal fun getOrganizationsArray(result: JSONArray): ArrayList<BTOrganizationData> {
        val organizations: ArrayList<BTOrganizationData> = ArrayList<BTOrganizationData>()
        for (i in 0..result.length() - 1) {
            // Each element is cast to JSONObject, so every entry of "result" must be a JSON
            // object.
            val organizationObject: JSONObject = result.get(i) as JSONObject
            val organization: BTOrganizationData = getOrganizationData(organizationObject)
            organizations.add(organization)
        }
        return organizations
    }

}
