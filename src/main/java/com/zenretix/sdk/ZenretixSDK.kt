/*
 * Keeps the SDK's process-wide state in one eagerly created object: client credentials, device id,
 * deployment stage, the Volley request queue, two carts, and lists of catalog, banner,
 * bank-account and organization data. The stage feeds both isStageProduction and endpointURL.
 * endpointURL rebuilds the base URL on every call, so a later setStage takes effect at once.
 * requestQueue stays null until setVolleyRequestQueue receives a non-null context, so that call
 * must come before any code that reads the queue.
 */
package com.zenretix.sdk

import android.content.Context

import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley
import com.zenretix.sdk.api.bankaccounts.BTBankAccountData
import com.zenretix.sdk.api.cart.BTCartObject
import com.zenretix.sdk.api.catalog.brands.BTBrandBanner
import com.zenretix.sdk.api.catalog.brands.BTBrandData
import com.zenretix.sdk.api.catalog.categories.BTCategoryData
import com.zenretix.sdk.api.catalog.organization.BTOrganizationData
import com.zenretix.sdk.api.themes.BTThemeData
import com.zenretix.sdk.api.users.BTPrivilege
import com.zenretix.sdk.api.users.banner.BTCatalogBanner
import com.zenretix.sdk.api.users.banner.BTPerksBanner
import com.zenretix.sdk.api.users.banner.BTReferralBanner
import com.zenretix.sdk.datastore.BTUserDataStore

import java.util.ArrayList
import java.util.Locale

import org.json.JSONArray

/**
 * The private constructor leaves the companion's instance as the only object, so every caller
 * shares the fields below.
 */
class ZenretixSDK private constructor() {

    companion object {
        val instance = ZenretixSDK()
        // callers reach it both as instance and as getInstance()
        @JvmName("sharedInstance") fun getInstance() = instance
    }

    /**
     * Public to read but assigned only by setVolleyRequestQueue.
     */
    var requestQueue: RequestQueue? = null
        get
        private set

    /**
     * Both matches are exact and case-sensitive: "stage" and "live" return true, while "dev", "qa"
     * or any other value returns false.
     */
    fun isStageProduction() : Boolean {
        return appStage.contentEquals(ZenretixSDKConstants.APP_STAGE_STAGE) || appStage.contentEquals(ZenretixSDKConstants.APP_STAGE_LIVE)
    }

    /**
     * Has no initial value; reading it before something assigns it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var btUser: BTUserDataStore

    var payPalFeePercentage = 0.0

    var sharedTheme: BTThemeData? = null

    var clientApiToken: String = "YOUR_CLIENT_API_TOKEN"


    var clientId: String = "YOUR_CLIENT_ID"

    /**
     * setClientDeviceID stores this with an "android:" prefix, so "abc" becomes "android:abc";
     * assigning the property directly skips the prefix.
     */
    var clientDeviceId: String = ""

    var appStage: String = ZenretixSDKConstants.APP_STAGE_LIVE

    var firebaseNotificationToken: String = ""

    /**
     * The purchase and transfer carts are separate objects, and because both are vals each
     * reference stays fixed for the life of the singleton.
     */
    val purchaseCartObject: BTCartObject = BTCartObject()
    val transferCartObject: BTCartObject = BTCartObject()
    var currentTransactionType: BTCartObject.TransactionType = BTCartObject.TransactionType.PURCHASE

    var sharedAllBrands: ArrayList<BTBrandData> = ArrayList<BTBrandData>()
    var sharedAllBrandsBrief: ArrayList<BTBrandData> = ArrayList<BTBrandData>()
    var sharedCategories: ArrayList<BTCategoryData> = ArrayList<BTCategoryData>()
    var sharedCatalogBanners: ArrayList<BTCatalogBanner> = ArrayList<BTCatalogBanner>()
    var sharedPerksBanners: ArrayList<BTPerksBanner> = ArrayList<BTPerksBanner>()
    var sharedReferralBanner: ArrayList<BTReferralBanner> = ArrayList<BTReferralBanner>()
    var sharedEarnScreenBanner: ArrayList<BTBrandBanner> = ArrayList<BTBrandBanner>()
    var sharedFavorites: ArrayList<String> = ArrayList<String>()
    var singleSignOnAccounts: JSONArray = JSONArray()
    var privileges: ArrayList<BTPrivilege> = ArrayList<BTPrivilege>()
    var sharedBankAccounts: ArrayList<BTBankAccountData> = ArrayList<BTBankAccountData>()
    var sharedOrganizations: ArrayList<BTOrganizationData> = ArrayList<BTOrganizationData>()

    var pendingAvatarImageToUpload: String = ""

    var advertisementSource: String = ""


    fun setClient(newClientId: String, newClientApiToken: String) {
        clientId = newClientId
        clientApiToken = newClientApiToken
    }

    fun endpointURL(): String {
        // a local backend (see README) is named by the system property zenretix.api.url
        System.getProperty("zenretix.api.url")?.let { return it }
        // every stage except live gets its lowercased name as a host prefix
        var protocol = if (this.appStage.contentEquals(ZenretixSDKConstants.APP_STAGE_DEV)) "http://" else "https://"
        var stage = if (this.appStage.contentEquals(ZenretixSDKConstants.APP_STAGE_LIVE)) "" else this.appStage.lowercase(Locale.getDefault()) + "-"

        return protocol + stage + "api.rewards.example"
    }

    /**
     * Any string is accepted; an unknown value is handled like every other non-live stage and
     * becomes an HTTPS host prefix.
     */
    fun setStage(newStage: String) {
        appStage = newStage
    }


    fun setClientDeviceID(deviceID: String) {
        clientDeviceId = "android:" + deviceID
    }

    /**
     * A null context leaves the current queue untouched; otherwise the old queue is stopped before
     * it is replaced, so its dispatchers do not keep running alongside the new one.
     */
    fun setVolleyRequestQueue(appContext: Context?){
        if (appContext != null) {
            requestQueue?.stop()
            requestQueue = Volley.newRequestQueue(appContext)
        }
    }
}
