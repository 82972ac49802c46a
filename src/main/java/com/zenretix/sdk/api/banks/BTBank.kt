/*
 * Fetches either the whole bank list or one bank from the API and turns the JSON into BTBankData
 * objects, each delivered through an RxJava Single. Each public method builds a Single whose body
 * calls BTApiRequest.sendRequest with a /banks resource path and the auth token. The callback then
 * parses the response's "result" field through the internal parsers and emits the outcome.
 * Failures reach the subscriber as errors: JSON errors as themselves, API errors as a BTException
 * with the friendly message, and any exception thrown while issuing the request. Nothing is sent
 * until the Single is subscribed, and each subscription sends its own request.
 */
package com.zenretix.sdk.api.banks

import android.content.Context
import com.zenretix.sdk.api.BTApiRequest
import com.zenretix.sdk.lib.BTException
import io.reactivex.rxjava3.core.Single
import java.util.ArrayList
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

@Suppress("MemberVisibilityCanBePrivate", "UNUSED_VARIABLE", "unused")
class BTBank
{
    /**
     * Gets the list of banks.
     * @param context       Instance of Activity where the function is called.
     * @param auth_token    Authentication token of the user.
     *
     * @return Returns an array of bank objects if successful.
     */
    fun getBanks(context: Context, auth_token: String): Single<ArrayList<BTBankData>>
    {
        // tryOnError is used throughout so an error arriving after the Single has already finished
        // is dropped rather than passed to RxJava's global error handler.
        val single = Single.create<ArrayList<BTBankData>> { emitter ->

            try
            {
                val resource_path = "/banks"

                BTApiRequest.sendRequest(
                    context,
                    0,
                    null,
                    resource_path,
                    auth_token,
                    object: BTApiRequest.ApiRequestCallback
                    {
                        override fun onSuccess(data: JSONObject)
                        {
                            try
                            {
                                // Throws JSONException if "result" is missing or is not an array;
                                // the catch below turns that into an error on the Single.
                                val result = data.getJSONArray("result")

                                emitter.onSuccess(getBankDataArray(result))
                            }
                            catch (e: JSONException)
                            {
                                emitter.tryOnError(e)
                            }
                        } // onSuccess

                        override fun onError(friendly_message: String, detailed_message: String, status: JSONObject?, result: JSONObject?)
                        {
                            // Only the friendly message is forwarded; the detailed message, status
                            // and result objects are discarded.
                            emitter.tryOnError(BTException(friendly_message))
                        } // onError
                    } // object: BTApiRequest.ApiRequestCallback
                )
            }
            catch (e: Exception)
            {
                // Catches exceptions thrown while the request is being issued; parse failures
                // inside the callbacks are handled there.
                emitter.tryOnError(e)
            } // try-catch
        } // Single.create

        return single
    }

    /**
     * Gets the details of the specified bank.
     * @param context       Instance of Activity where the function is called.
     * @param bank_id       Identifier of the bank.
     * @param auth_token    Authentication token of the user.
     *
     * @return Returns the bank object if successful.
     */
    fun getBank(context: Context, bank_id: String, auth_token: String): Single<BTBankData>
    {
        val single = Single.create<BTBankData> { emitter ->

            try
            {
                // bank_id is inserted as given, so "42" yields "/banks/42".
                val resource_path = "/banks/$bank_id"

                BTApiRequest.sendRequest(
                    context,
                    0,
                    null,
                    resource_path,
                    auth_token,
                    object: BTApiRequest.ApiRequestCallback
                    {
                        override fun onSuccess(data: JSONObject)
                        {
                            try
                            {
                                // Unlike the list call, "result" must be a single JSON object
                                // here; an array or missing key throws JSONException.
                                val result = data.getJSONObject("result")

                                emitter.onSuccess(getBankData(result))
                            }
                            catch (e: JSONException)
                            {
                                emitter.tryOnError(e)
                            }
                        } // onSuccess

                        override fun onError(friendly_message: String, detailed_message: String, status: JSONObject?, result: JSONObject?)
                        {
                            emitter.tryOnError(BTException(friendly_message))
                        } // onError
                    }
                )
            }
            catch (e: Exception)
            {
                emitter.tryOnError(e)
            } // try-catch
        } // Single.create

        return single
    }

    // region Internal

    @Throws(JSONException::class)
    internal fun getBankDataArray(result: JSONArray): ArrayList<BTBankData>
    {
        val bankDataArray = ArrayList<BTBankData>()

        // An empty array yields an empty list. Elements are parsed in index order, so the list
        // keeps the server's order, and each element must be a JSON object or the cast throws.
        val resultCount = result.length()

        (0 until resultCount).forEach { i ->

            val bankObject = result.get(i) as JSONObject
            val bankData = BTBankData()
            // A missing key becomes "", so a caller cannot tell an absent field from an empty one.
            bankData.id = if (bankObject.has("id")) bankObject.getString("id") else ""
            bankData.display_name = if (bankObject.has("display_name")) bankObject.getString("display_name") else ""
            bankData.image_url = if (bankObject.has("image_url")) bankObject.getString("image_url") else ""
            bankData.forgot_password_url = if (bankObject.has("forgot_password_url")) bankObject.getString("forgot_password_url") else ""
            bankData.created_at = if (bankObject.has("created_at")) bankObject.getString("created_at") else ""

            bankDataArray.add(bankData)
        }

        return bankDataArray
    }

    // Used by getBank; parses the same five fields as getBankDataArray.
    @Throws(JSONException::class)
    internal fun getBankData(result: JSONObject): BTBankData
    {
        // Keep this mapping in step with getBankDataArray, which repeats it per element. If a
        // field is added to one and not the other, the list and single-bank results will differ.
        val bankData = BTBankData()
        bankData.id = if (result.has("id")) result.getString("id") else ""
        bankData.display_name = if (result.has("display_name")) result.getString("display_name") else ""
        bankData.image_url = if (result.has("image_url")) result.getString("image_url") else ""
        bankData.forgot_password_url = if (result.has("forgot_password_url")) result.getString("forgot_password_url") else ""
        bankData.created_at = if (result.has("created_at")) result.getString("created_at") else ""

        return bankData
    }

    // endregion Internal
}
