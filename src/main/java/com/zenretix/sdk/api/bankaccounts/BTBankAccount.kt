/*
 * Wraps the bank-account endpoints of the REST API in RxJava sources. Each public method builds a
 * path under /users/{id}/ and, for POST and PATCH, a JSON body, then hands both to
 * BTApiRequest.sendRequest with the caller's auth token and turns its callback into a Single or
 * Completable. A successful response carries its payload under "result", read either as one object
 * or as an array and mapped into BTBankAccountData by getBankAccountData or
 * getBankAccountDataArray. An API error reaches the subscriber as a BTException holding only the
 * friendly message, while a JSON parsing failure is emitted as the exception itself. Nothing is
 * sent until a source is subscribed, and of all the methods only getBankAccounts writes the shared
 * account list on the ZenretixSDK singleton.
 */
package com.zenretix.sdk.api.bankaccounts

import android.content.Context
import com.android.volley.Request
import com.zenretix.sdk.ZenretixSDK
import com.zenretix.sdk.api.BTApiRequest
import com.zenretix.sdk.lib.BTException
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import java.util.ArrayList
import java.util.HashMap
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Holds no state of its own, so one instance can serve any number of calls; the account list kept
 * between calls lives on the ZenretixSDK singleton, not here.
 */
class BTBankAccount {

    /**
     * Fetches the user's ACH-capable accounts by adding a fixed search filter to the query string;
     * unlike getBankAccounts, this call leaves ZenretixSDK.sharedBankAccounts untouched, so the
     * shared list is not refreshed by it.
     */
    fun refreshBankAccounts(context: Context, user_id: String, auth_token: String): Single<ArrayList<BTBankAccountData>> {
        // Single.create runs this block once per subscriber, so subscribing twice to the same
        // returned Single sends the request twice.
        return Single.create { emitter ->
            try {
                //send request and handle response
                BTApiRequest.sendRequest(context, Request.Method.GET, null, "/users/$user_id/bank-accounts?search-is_ach_capable=equals(1)", auth_token, object : BTApiRequest.ApiRequestCallback {
                    // The list endpoint returns its accounts as an array under "result"; a missing
                    // key or an object in that place makes getJSONArray throw, and the Single
                    // fails with that JSONException.
                    override fun onSuccess(response:JSONObject){
                        try{
                            //init result object
                            val result = response.getJSONArray("result")

                            //fill bank accounts array
                            emitter.onSuccess(getBankAccountDataArray(result))
                        }catch (e:JSONException){
                            // tryOnError, unlike onError, does not pass the error to the global
                            // RxJava error handler when the subscriber has already disposed.
                            emitter.tryOnError(e)
                        }
                    }

                    // Only the friendly message reaches the subscriber; the detailed message,
                    // status and result objects are dropped here, as in every other error callback
                    // in this class.
                    override fun onError(friendly_message:String, detailed_message:String, status:JSONObject?, result:JSONObject?){
                        emitter.tryOnError(BTException(friendly_message))
                    }
                })
            } catch (e: Exception) {
                //emit exception
                emitter.tryOnError(e)
            }
        }
    }

    /**
     * request_modifiers is appended verbatim after "?" with no encoding, so it must already be a
     * formed query string; for example "search-is_ach_capable=equals(1)" yields the same URL
     * refreshBankAccounts uses, while null leaves the path without a query.
     */
    fun getBankAccounts(context: Context, user_id: String, request_modifiers: String?, auth_token: String): Single<ArrayList<BTBankAccountData>> {
        return Single.create { emitter ->
            try {
                //create URL
                var url = "/users/$user_id/bank-accounts"
                // An empty string is not null, so it still adds the "?" and the path then ends in
                // it.
                if(request_modifiers != null) url = "/users/$user_id/bank-accounts?$request_modifiers"

                //send request and handle response
                BTApiRequest.sendRequest(context, Request.Method.GET, null, url, auth_token, object : BTApiRequest.ApiRequestCallback {
                    // The parsed list replaces the shared list before the subscriber is told, so
                    // code reacting to the emission already sees the new value in ZenretixSDK; if
                    // parsing throws, the shared list keeps its previous value.
                    override fun onSuccess(response:JSONObject){
                        try{
                            //init result object
                            val result = response.getJSONArray("result")

                            //fill bank accounts array
                            val accounts = getBankAccountDataArray(result)

                            //update ZenretixSDK instance shared bank accounts variable
                            ZenretixSDK.getInstance().sharedBankAccounts = accounts

                            //return accounts
                            emitter.onSuccess(accounts)
                        }catch (e:JSONException){
                            emitter.tryOnError(e)
                        }
                    }

                    override fun onError(friendly_message:String, detailed_message:String, status:JSONObject?, result:JSONObject?){
                        emitter.tryOnError(BTException(friendly_message))
                    }
                })
            } catch (e: Exception) {
                //emit exception
                emitter.tryOnError(e)
            }
        }
    }

    /**
     * Reads one account by id; here "result" must be a single object, and any other shape fails
     * the Single with a JSONException.
     */
    fun getBankAccount(context: Context, user_id: String, bank_account_id: String, auth_token: String): Single<BTBankAccountData> {
        return Single.create { emitter ->
            try {
                //create URL
                val url = "/users/$user_id/bank-accounts/$bank_account_id"

                //send request and handle response
                BTApiRequest.sendRequest(context, Request.Method.GET, null, url, auth_token, object : BTApiRequest.ApiRequestCallback {
                    // The same single-object shape is expected by createNewVirtualBankAccount,
                    // unlinkBankAccount and saveBillingAddress.
                    override fun onSuccess(response:JSONObject){
                        try{
                            //init result object
                            val result = response.getJSONObject("result")

                            //fill bank accounts data
                            emitter.onSuccess(getBankAccountData(result))
                        }catch (e:JSONException){
                            emitter.tryOnError(e)
                        }
                    }

                    override fun onError(friendly_message:String, detailed_message:String, status:JSONObject?, result:JSONObject?){
                        emitter.tryOnError(BTException(friendly_message))
                    }
                })
            } catch (e: Exception) {
                //emit exception
                emitter.tryOnError(e)
            }
        }
    }

    /**
     * Sends the bank credentials in the POST body and resolves to a BTLinkBankAccountData whose
     * filled field depends on the response shape: bankAccountData for a single object,
     * bankAccountArray for an array, with the other field left as BTLinkBankAccountData sets it.
     */
    fun bankLogin(context: Context, user_id: String, bank_id: String, bank_username: String, bank_password: String, auth_token: String): Single<BTLinkBankAccountData> {
        return Single.create { emitter ->
            try {
                //create payload object
                val body = JSONObject()
                // A failure while filling the body is only printed; the request still goes out
                // with whatever fields were added before the failure.
                try {
                    body.put("bank_id", bank_id)
                    body.put("bank_username", bank_username)
                    body.put("bank_password", bank_password)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                //create URL
                val url = "/users/$user_id/bank-accounts/login"

                //send request and handle response
                BTApiRequest.sendRequest(context, Request.Method.POST, body, url, auth_token, object : BTApiRequest.ApiRequestCallback {
                    // optJSONObject gives null both for a missing key and for a non-object value,
                    // so the else branch takes arrays and every other shape too; for anything but
                    // an array getJSONArray then throws and the error path is taken.
                    override fun onSuccess(response:JSONObject){
                        try{
                            //check result object - if not JSON Object, its JSON Array (multiple accounts)
                            if (response.optJSONObject("result") != null) {
                                //init result object
                                val result = response.getJSONObject("result")

                                //fill bank accounts data
                                val response_object = BTLinkBankAccountData()
                                response_object.bankAccountData = getBankAccountData(result)
                                emitter.onSuccess(response_object)
                            }else{
                                //init result array
                                val result = response.getJSONArray("result")

                                //fill bank accounts array
                                val response_object = BTLinkBankAccountData()
                                response_object.bankAccountArray = getBankAccountDataArray(result)
                                emitter.onSuccess(response_object)
                            }
                        }catch (e:JSONException){
                            emitter.tryOnError(e)
                        }
                    }

                    override fun onError(friendly_message:String, detailed_message:String, status:JSONObject?, result:JSONObject?){
                        emitter.tryOnError(BTException(friendly_message))
                    }
                })
            } catch (e: Exception) {
                //emit exception
                emitter.tryOnError(e)
            }
        }
    }

    /**
     * Completes without reading the response body, so the caller gets no account data back and has
     * to fetch it separately, for example with getBankAccounts, to see the new account.
     */
    fun linkBankAccount(context: Context, user_id: String, display_name: String, bank_account_number: String, bank_account_routing_number: String, is_business_account: Boolean?, is_checking_account: Boolean?, is_savings_account: Boolean?, auth_token: String): Completable {
        return Completable.create { emitter ->
            try {
                //create payload object
                val body = JSONObject()
                try {
                    body.put("display_name", display_name)
                    body.put("bank_account_number", bank_account_number)
                    body.put("bank_account_routing_number", bank_account_routing_number)
                    // Passing a null value to JSONObject.put removes the key instead of storing
                    // JSON null, so each of the three flags left null is simply absent from the
                    // body.
                    body.put("is_business_account", is_business_account)
                    body.put("is_checking_account", is_checking_account)
                    body.put("is_savings_account", is_savings_account)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                //create URL
                val url = "/users/$user_id/bank-accounts/link"

                //send request and handle response
                BTApiRequest.sendRequest(context, Request.Method.POST, body, url, auth_token, object : BTApiRequest.ApiRequestCallback {
                    override fun onSuccess(response:JSONObject){
                        // Any successful response completes the source, whatever its "result"
                        // holds.
                        emitter.onComplete()
                    }

                    override fun onError(friendly_message:String, detailed_message:String, status:JSONObject?, result:JSONObject?){
                        emitter.tryOnError(BTException(friendly_message))
                    }
                })
            } catch (e: Exception) {
                //emit exception
                emitter.tryOnError(e)
            }
        }
    }

    /**
     * Posts only a display name to the collection path, with no account or routing number, and
     * maps the single created account found in "result".
     */
    fun createNewVirtualBankAccount(context: Context, user_id: String, display_name: String, auth_token: String): Single<BTBankAccountData> {
        return Single.create{ emitter ->
            try {
                //create payload object
                val body = JSONObject()
                try {
                    body.put("display_name", display_name)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                //create URL
                val url = "/users/$user_id/bank-accounts"

                //send request and handle response
                BTApiRequest.sendRequest(context, Request.Method.POST, body, url, auth_token, object : BTApiRequest.ApiRequestCallback {
                    override fun onSuccess(response:JSONObject){
                        try{
                            //init result object
                            val result = response.getJSONObject("result")

                            //fill bank accounts data
                            emitter.onSuccess(getBankAccountData(result))
                        }catch (e:JSONException){
                            emitter.tryOnError(e)
                        }
                    }

                    override fun onError(friendly_message:String, detailed_message:String, status:JSONObject?, result:JSONObject?){
                        emitter.tryOnError(BTException(friendly_message))
                    }
                })
            } catch (e: Exception) {
                //emit exception
                emitter.tryOnError(e)
            }
        }
    }

    /**
     * PATCHes the same account path that getBankAccount reads and verifyMicroDeposit also PATCHes,
     * the two writes differing only in the body key; the reply is read as an array, so a single
     * object under "result" fails with a JSONException.
     */
    fun answerMFA(context: Context, user_id: String, bank_account_id: String, mfa_response: String, auth_token: String): Single<ArrayList<BTBankAccountData>> {
        return Single.create { emitter ->
            try {
                //create payload object
                val body = JSONObject()
                try {
                    body.put("mfa_response", mfa_response)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                //create URL
                val url = "/users/$user_id/bank-accounts/$bank_account_id"

                //send request and handle response
                BTApiRequest.sendRequest(context, Request.Method.PATCH, body, url, auth_token, object : BTApiRequest.ApiRequestCallback {
                    override fun onSuccess(response:JSONObject){
                        try{
                            //init result object
                            val result = response.getJSONArray("result")

                            //fill bank accounts array
                            emitter.onSuccess(getBankAccountDataArray(result))
                        }catch (e:JSONException){
                            emitter.tryOnError(e)
                        }
                    }

                    override fun onError(friendly_message:String, detailed_message:String, status:JSONObject?, result:JSONObject?){
                        emitter.tryOnError(BTException(friendly_message))
                    }
                })
            } catch (e: Exception) {
                //emit exception
                emitter.tryOnError(e)
            }
        }
    }

    /**
     * Sends the amounts array as given, without checking its length or contents, and completes on
     * any success response without reading it.
     */
    fun verifyMicroDeposit(context: Context, user_id: String, bank_account_id: String, micro_deposit_amounts: JSONArray, auth_token: String): Completable {
        return Completable.create { emitter ->
            //create payload object
            val body = JSONObject()
            try {
                body.put("micro_deposit_amounts", micro_deposit_amounts)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            //create URL
            val url = "/users/$user_id/bank-accounts/$bank_account_id"

            //send request and handle response
            BTApiRequest.sendRequest(context, Request.Method.PATCH, body, url, auth_token, object : BTApiRequest.ApiRequestCallback {
                override fun onSuccess(response:JSONObject){
                    emitter.onComplete()
                }

                override fun onError(friendly_message:String, detailed_message:String, status:JSONObject?, result:JSONObject?){
                    emitter.tryOnError(BTException(friendly_message))
                }
            })
        }
    }

    /**
     * Uses DELETE on the account path; the response is still expected to carry the removed account
     * as an object under "result", which is mapped and emitted.
     */
    fun unlinkBankAccount(context: Context, user_id: String, bank_account_id: String, auth_token: String): Single<BTBankAccountData> {
        return Single.create{ emitter ->
            try {
                //create URL
                val url = "/users/$user_id/bank-accounts/$bank_account_id"

                //send request and handle response
                BTApiRequest.sendRequest(context, Request.Method.DELETE, null, url, auth_token, object : BTApiRequest.ApiRequestCallback {
                    override fun onSuccess(response:JSONObject){
                        try{
                            //init result object
                            val result = response.getJSONObject("result")

                            //fill bank account data
                            emitter.onSuccess(getBankAccountData(result))
                        }catch (e:JSONException){
                            emitter.tryOnError(e)
                        }
                    }

                    override fun onError(friendly_message:String, detailed_message:String, status:JSONObject?, result:JSONObject?){
                        emitter.tryOnError(BTException(friendly_message))
                    }
                })
            } catch (e: Exception) {
                //emit exception
                emitter.tryOnError(e)
            }
        }
    }

    /**
     * Posts to the payment-methods path rather than bank-accounts; the reply is handled exactly as
     * in bankLogin, as either a single object or an array.
     */
    fun plaidLogin(context: Context, userId:String, authToken:String, data: HashMap<String, String>): Single<BTLinkBankAccountData>{
        return Single.create{ emitter ->
            try {
                //create body object
                val body = JSONObject()
                try {
                    // The whole map is embedded as a nested object and two of its entries are also
                    // copied to top-level keys; status is always sent as the literal "success".
                    body.put("object", JSONObject(data as Map<*, *>))
                    body.put("status", "success")
                    // If the map has no "public_token" or "account_id" entry the lookup gives null
                    // and put drops that key, so the body then lacks public_token or
                    // selected_account_id.
                    body.put("public_token", data["public_token"])
                    body.put("selected_account_id", data["account_id"])
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                //create URL
                val url = "/users/$userId/payment-methods/plaid-login"

                //send request and handle response
                BTApiRequest.sendRequest(context, Request.Method.POST, body, url, authToken, object : BTApiRequest.ApiRequestCallback {
                    override fun onSuccess(response:JSONObject){
                        try{
                            //check result object - if not JSON Object, its JSON Array (multiple accounts)
                            if (response.optJSONObject("result") != null) {
                                //init result object
                                val result = response.getJSONObject("result")

                                //fill bank accounts data
                                val response_object = BTLinkBankAccountData()
                                response_object.bankAccountData = getBankAccountData(result)
                                emitter.onSuccess(response_object)
                            }else{
                                //init result array
                                val result = response.getJSONArray("result")

                                //fill bank accounts array
                                val response_object = BTLinkBankAccountData()
                                response_object.bankAccountArray = getBankAccountDataArray(result)
                                emitter.onSuccess(response_object)
                            }
                        }catch (e:JSONException){
                            emitter.tryOnError(e)
                        }
                    }

                    override fun onError(friendly_message:String, detailed_message:String, status:JSONObject?, result:JSONObject?){
                        emitter.tryOnError(BTException(friendly_message))
                    }
                })
            } catch (e: Exception) {
                //emit exception
                emitter.tryOnError(e)
            }
        }
    }

    /**
     * Each of the seven address fields is taken from the map under the same key it has in the
     * body; a missing or null entry makes put drop that key, so only the supplied fields are sent.
     * The updated account comes back under "result" as one object.
     */
    fun saveBillingAddress(context: Context, userId:String, bank_account_id:String, authToken:String, data: Map<String, String?>): Single<BTBankAccountData>{
        return Single.create { emitter ->
            try {
                //create payload object
                val body = JSONObject()
                try {
                    body.put("first_name", data["first_name"])
                    body.put("last_name", data["last_name"])
                    body.put("address_line_1", data["address_line_1"])
                    body.put("address_line_2", data["address_line_2"])
                    body.put("address_city", data["address_city"])
                    body.put("address_state_code", data["address_state_code"])
                    body.put("address_postal_code", data["address_postal_code"])
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                //create URL
                val url = "/users/$userId/bank-accounts/$bank_account_id/billing-address"

                //send request and handle response
                BTApiRequest.sendRequest(context, Request.Method.PATCH, body, url, authToken, object : BTApiRequest.ApiRequestCallback {
                    override fun onSuccess(response:JSONObject){
                        try{
                            //init result object
                            val result = response.getJSONObject("result")

                            //fill bank account data
                            emitter.onSuccess(getBankAccountData(result))
                        }catch (e:JSONException){
                            emitter.tryOnError(e)
                        }
                    }

                    override fun onError(friendly_message:String, detailed_message:String, status:JSONObject?, result:JSONObject?){
                        emitter.tryOnError(BTException(friendly_message))
                    }
                })
            } catch (e: Exception) {
                //emit exception
                emitter.tryOnError(e)
            }
        }
    }

    /**
     * Maps every element in order into a new list, and an empty array gives an empty list. Each
     * element has to be a JSON object, since the cast fails on any other kind of element.
     */
    @Throws(JSONException::class)
    internal fun getBankAccountDataArray(result: JSONArray) : ArrayList<BTBankAccountData> {
        val dataArray = ArrayList<BTBankAccountData>()
        for (i in 0 until result.length()) {
            val item = result[i] as JSONObject
            dataArray.add(getBankAccountData(item))
        }
        return dataArray
    }

    /**
     * Builds an account from one JSON object: an absent string key gives "" and an absent boolean
     * key gives false. Some string fields also test isNull so that an explicit JSON null falls
     * back to "", while the rest check presence only and go straight to getString. A boolean key
     * that is present but holds a value getBoolean cannot read throws JSONException, which every
     * caller above turns into an error emission.
     */
    @Throws(JSONException::class)
    fun getBankAccountData(data: JSONObject) : BTBankAccountData {
        val account = BTBankAccountData()

        account.id = if(data.has("id")) data.getString("id") else ""
        account.api_resource_url = if(data.has("api_resource_url")) data.getString("api_resource_url") else ""
        account.user_id = if(data.has("user_id")) data.getString("user_id") else ""
        account.banking_provider_code = if(data.has("banking_provider_code")) data.getString("banking_provider_code") else ""
        account.provider_account_id = if(data.has("provider_account_id")) data.getString("provider_account_id") else ""

        // optJSONObject is null for an absent key, a JSON null or a non-object value, and in each
        // of those cases all four bank fields are set to "".
        if(data.optJSONObject("bank") != null){
            val bank = data.getJSONObject("bank")
            account.bank_id = if(bank.has("id")) bank.getString("id") else ""
            account.bank_display_name = if(bank.has("display_name")) bank.getString("display_name") else ""
            // Only image_url inside bank is guarded against JSON null; the other three bank fields
            // check presence only.
            account.bank_image_url = if(bank.has("image_url") && !bank.isNull("image_url")) bank.getString("image_url") else ""
            account.bank_forgot_password_url = if(bank.has("forgot_password_url")) bank.getString("forgot_password_url") else ""
        }else{
            account.bank_id = ""
            account.bank_display_name = ""
            account.bank_image_url = ""
            account.bank_forgot_password_url = ""
        }

        // These four account fields test isNull as well, so an explicit null in the response maps
        // to "" just like a missing key.
        account.display_name = if(data.has("display_name") && !data.isNull("display_name")) data.getString("display_name") else ""
        account.name_on_account = if(data.has("name_on_account") && !data.isNull("name_on_account")) data.getString("name_on_account") else ""
        account.account_number = if(data.has("account_number") && !data.isNull("account_number")) data.getString("account_number") else ""
        account.routing_number = if(data.has("routing_number") && !data.isNull("routing_number")) data.getString("routing_number") else ""
        account.balance = if(data.has("balance")) data.getString("balance") else ""
        account.currency_code = if(data.has("currency_code")) data.getString("currency_code") else ""

        // Short-circuit && means getBoolean is reached only when the key exists; for example
        // {"can_send_funds": true} with no can_receive_funds key gives can_receive_funds false and
        // can_send_funds true.
        account.can_receive_funds = data.has("can_receive_funds") && data.getBoolean("can_receive_funds")
        account.can_send_funds = data.has("can_send_funds") && data.getBoolean("can_send_funds")
        account.needs_billing_information = data.has("needs_billing_information") && data.getBoolean("needs_billing_information")

        account.pending_mfa_message = if(data.has("pending_mfa_message")) data.getString("pending_mfa_message") else ""

        account.is_business_account = data.has("is_business_account") && data.getBoolean("is_business_account")
        account.is_checking_account = data.has("is_checking_account") && data.getBoolean("is_checking_account")
        account.is_savings_account = data.has("is_savings_account") && data.getBoolean("is_savings_account")

        account.is_ach_capable = data.has("is_ach_capable") && data.getBoolean("is_ach_capable")
        account.is_wallet = data.has("is_wallet") && data.getBoolean("is_wallet")

        account.balance_updated_at = if(data.has("balance_updated_at")) data.getString("balance_updated_at") else ""
        account.status = if(data.has("status")) data.getString("status") else ""
        account.created_at = if(data.has("created_at")) data.getString("created_at") else ""
        // The asset value is copied as the raw string into assetBase64, with no decoding done
        // here.
        account.assetBase64 = if(data.has("asset") && !data.isNull("asset")) data.getString("asset") else ""
        account.payment_method_id = if(data.has("payment_method_id") && !data.isNull("payment_method_id")) data.getString("payment_method_id") else ""

        // The flag is read from the snake_case key relink_required into the camelCase property.
        account.relinkRequired = data.has("relink_required") && data.getBoolean("relink_required")

        //load billing address if present
        if(data.has("billing_address")){
            // A billing_address that is present but null or not an object ends the mapping here;
            // since this block comes last, only the billing fields are skipped, and they keep
            // whatever BTBankAccountData gives them by default.
            if(data.optJSONObject("billing_address") == null) return account

            val billingAddress = data.getJSONObject("billing_address")

            // Each billing field falls back to "" when missing or JSON null; the keys match the
            // ones saveBillingAddress sends, so a saved address reads back into the same
            // properties.
            account.billingAddress.firstName = if(billingAddress.has("first_name") && !billingAddress.isNull("first_name")) billingAddress.getString("first_name") else ""
            account.billingAddress.lastName = if(billingAddress.has("last_name") && !billingAddress.isNull("last_name")) billingAddress.getString("last_name") else ""
            account.billingAddress.addressLine1 = if(billingAddress.has("address_line_1") && !billingAddress.isNull("address_line_1")) billingAddress.getString("address_line_1") else ""
            account.billingAddress.addressLine2 = if(billingAddress.has("address_line_2") && !billingAddress.isNull("address_line_2")) billingAddress.getString("address_line_2") else ""
            account.billingAddress.city = if(billingAddress.has("address_city") && !billingAddress.isNull("address_city")) billingAddress.getString("address_city") else ""
            account.billingAddress.stateCode = if(billingAddress.has("address_state_code") && !billingAddress.isNull("address_state_code")) billingAddress.getString("address_state_code") else ""
            account.billingAddress.postalCode = if(billingAddress.has("address_postal_code") && !billingAddress.isNull("address_postal_code")) billingAddress.getString("address_postal_code") else ""
        }

        // An account with no billing_address key also reaches this line with its billing fields
        // untouched.
        return account
    }
}
