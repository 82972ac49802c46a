/*
 * Fans one app analytics event out to Mixpanel, Google Analytics, AppsFlyer, Facebook, Firebase
 * and Branch, and keeps user identity and campaign data in step across those services. Each
 * trackEvent call sends the raw name to Mixpanel, Google Analytics and AppsFlyer first. It then
 * passes the name and optional meta to three private mappers, which turn known BTEventType names
 * into each service's standard events. The tracker handles are created once in init and shared by
 * every later call. registerAuthedUserWithTrackers and storeCampaignDetails push identity and utm
 * data, and getFirebaseID spreads the push token to Intercom, the SDK and EventBus subscribers.
 */
package com.zenretix.zenretix.lib.eventtracker

import android.app.Application
import android.os.Bundle

import com.appsflyer.AppsFlyerLib
import com.appsflyer.attribution.AppsFlyerRequestListener
import com.zenretix.zenretix.BTApp
import com.zenretix.zenretix.R
import com.zenretix.zenretix.events.BTEventAction
import com.zenretix.zenretix.events.BTMainEvent
import com.zenretix.zenretix.lib.BTFirebaseIDService
import com.zenretix.sdk.ZenretixSDK
import com.zenretix.sdk.datastore.BTUserDataStore
import com.zenretix.sdk.lib.BTLog
import com.facebook.appevents.AppEventsConstants
import com.facebook.appevents.AppEventsLogger
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.analytics.Tracker
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import com.mixpanel.android.mpmetrics.MixpanelAPI

import io.branch.referral.util.BRANCH_STANDARD_EVENT
import io.branch.referral.util.BranchEvent
import io.intercom.android.sdk.Intercom
import io.intercom.android.sdk.identity.Registration

import java.math.BigDecimal
import java.util.Currency
import java.util.HashMap

import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject

/**
 * Every service handle is assigned in init and reused for the life of the instance. The three utm
 * fields are read only by storeCampaignDetails, so they must be set before it is called.
 */
class BTEventTracker(application: BTApp) {
    private val mixPanelTracker: MixpanelAPI
    /**
     * Built from the R.xml.global_tracker configuration; it receives event hits, exception hits
     * and the user id.
     */
    private val googleAnalyticsTracker: Tracker
    /**
     * Receives only the mapped commerce, rating, registration and payment events, never raw event
     * names. The user id is set through AppEventsLogger's static methods rather than through this
     * instance.
     */
    private val facebookAppEventsLogger: AppEventsLogger
    /**
     * Receives both mapped standard events and, on every call, a generic event under the raw name.
     */
    private val firebaseAnalytics: FirebaseAnalytics

    /**
     * May stay null; storeCampaignDetails passes whatever value is present at the time it runs.
     */
    var utmCampaign: String? = null
    var utmMedium: String? = null
    var utmSource: String? = null
    /**
     * Context source for AppsFlyer, Facebook and Firebase, and handed to BTFirebaseIDService when
     * a token arrives.
     */
    private var zenretixApplication: BTApp

    /**
     * The order here matters: zenretixApplication must be assigned before Intercom.initialize uses
     * it, and Intercom must be initialized before Intercom.client() is called.
     */
    init {

        // Uses BTApp.getAppContext() rather than the application argument, so that context must
        // already be available when the tracker is built.
        mixPanelTracker = MixpanelAPI.getInstance(
            BTApp.getAppContext(),
            "YOUR_MIXPANEL_TOKEN"
        )

        zenretixApplication = application

        // The !! throws if BTApp.getAppContext() returns null, which aborts construction before
        // any other tracker is created.
        googleAnalyticsTracker = GoogleAnalytics.getInstance(BTApp.getAppContext()!!)
            .newTracker(R.xml.global_tracker)

        Intercom.initialize(
            zenretixApplication as Application,
            "YOUR_INTERCOM_API_KEY",
            "YOUR_INTERCOM_APP_ID"
        )

        // Gives Intercom an anonymous user right away; registerAuthedUserWithTrackers later
        // replaces it with an identified one.
        Intercom.client().registerUnidentifiedUser()

        facebookAppEventsLogger = AppEventsLogger.newLogger(zenretixApplication.applicationContext)

        firebaseAnalytics = FirebaseAnalytics.getInstance(zenretixApplication.applicationContext)
    }

    /**
     * Meta-less variant. Mixpanel gets only the Category property, and AppsFlyer gets a null value
     * map. Because the mappers receive null meta, only the meta-free mappings fire: login, the two
     * payment-account names, every Branch mapping and the generic Firebase event. An exception
     * from any service skips all services after it for this event; it is printed and not rethrown.
     */
    fun trackEvent(category: String, eventName: String) {
        try {
            val eventProperties = JSONObject()

            try {
                eventProperties.put("Category", category)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            mixPanelTracker.track(eventName, eventProperties)

            googleAnalyticsTracker.send(HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(eventName)
                .build()
            )

            // The listener only writes a debug line for success or failure; nothing retries a
            // failed send.
            AppsFlyerLib.getInstance().logEvent(
                zenretixApplication.applicationContext,
                eventName,
                null,
                object : AppsFlyerRequestListener {
                    override fun onSuccess() {
                        BTLog.printDebug("Event sent successfully. Event Name: $eventName")
                    }

                    override fun onError(errorCode: Int, errorDesc: String) {
                        BTLog.printDebug("Event failed to be sent:\nError code: $errorCode\nError description: $errorDesc\nEvent Name: $eventName")
                    }
                }
            )

            // These run after the three direct sends, so a failure in Mixpanel, Google Analytics
            // or AppsFlyer means no mapped events are sent.
            transformEventToFacebook(eventName, null)
            transformEventToFirebase(eventName, null)
            transformEventToBranch(eventName)
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    /**
     * Same fan-out as the meta-less variant, but meta is merged into the Mixpanel properties and
     * the AppsFlyer values, and is passed on to the Facebook and Firebase mappers. Example:
     * category "Checkout" with meta {"Brand":"X","Amount":25.0} gives Mixpanel
     * {Category:"Checkout", Brand:"X", Amount:25.0} and AppsFlyer {Brand:"X", Amount:25.0}. A meta
     * key named "Category" overwrites the category argument in Mixpanel, because it is put second.
     */
    fun trackEvent(category: String, eventName: String, meta: JSONObject) {

        try {
            val eventProperties = JSONObject()
            val eventPropertiesTags = HashMap<String, Any>()

            try {
                eventProperties.put("Category", category)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            // A key whose read or put throws is skipped on its own; the remaining keys are still
            // copied.
            for (metaKey in meta.keys()) {
                try {
                    val metaValue = meta.get(metaKey)
                    eventProperties.put(metaKey, metaValue)
                    // AppsFlyer's map holds only meta entries, never the Category property.
                    eventPropertiesTags[metaKey] = metaValue
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }

            mixPanelTracker.track(eventName, eventProperties)

            googleAnalyticsTracker.send(HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(eventName)
                .build()
            )

            AppsFlyerLib.getInstance().logEvent(
                zenretixApplication.applicationContext,
                eventName,
                eventPropertiesTags,
                object : AppsFlyerRequestListener {
                    override fun onSuccess() {
                        BTLog.printDebug("Event sent successfully. Event Name: $eventName")
                    }

                    override fun onError(errorCode: Int, errorDesc: String) {
                        BTLog.printDebug("Event failed to be sent:\nError code: $errorCode\nError description: $errorDesc\nEvent Name: $eventName")
                    }
                }
            )

            // The full meta is passed so the mappers can read keys such as Brand, Amount, Score
            // and Search_Text.
            transformEventToFacebook(eventName, meta)
            transformEventToFirebase(eventName, meta)
            transformEventToBranch(eventName)

        } catch (exception: Exception) {
            exception.printStackTrace()
        }

    }

    /**
     * Each if tests the event name independently, and all of them fill one shared Bundle. Every
     * branch except the payment-account one requires non-null meta. A missing or unconvertible
     * meta key throws JSONException from getString/getInt/getDouble/getBoolean, which skips only
     * that branch's log call. Any other exception propagates up to trackEvent's catch.
     */
    private fun transformEventToFacebook(eventName: String, meta: JSONObject?) {

        val parameters = Bundle()

        // Transform search events
        if (eventName == BTEventType.Catalog_Searched.name && meta != null) {

            try {

                parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "product")
                parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT, "")
                parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, "")
                // Search_Text must be present, and Search_Successful must convert to an int, or
                // nothing is logged.
                parameters.putString(AppEventsConstants.EVENT_PARAM_SEARCH_STRING, meta.getString("Search_Text"))
                parameters.putInt(AppEventsConstants.EVENT_PARAM_SUCCESS, meta.getInt("Search_Successful"))

                // Logged only for search text longer than two characters: "ab" is dropped and
                // "abc" is sent.
                if (meta.getString("Search_Text").count() > 2) {
                    facebookAppEventsLogger.logEvent(AppEventsConstants.EVENT_NAME_SEARCHED, parameters)
                }

            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        // Transform brand favorites
        if (eventName == BTEventType.Catalog_Brand_Favorited.name && meta != null) {

            try {

                // The whole meta JSON becomes the content string. The wishlist add is logged with
                // a value of 0.0, so only Brand is required from meta.
                parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT, meta.toString())
                parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, meta.getString("Brand"))
                parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "product")
                parameters.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, "USD")

                facebookAppEventsLogger.logEvent(AppEventsConstants.EVENT_NAME_ADDED_TO_WISHLIST, 0.0, parameters)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }

        // Transform registrations
        if (eventName == BTEventType.Register_Successful.name && meta != null) {

            try {

                parameters.putString(AppEventsConstants.EVENT_PARAM_REGISTRATION_METHOD, meta.getString("Registration_Method"))

                facebookAppEventsLogger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION, parameters)

            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }

        // Transform NPS ratings
        if (eventName == BTEventType.Rated_NPS.name && meta != null) {

            try {

                parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "product")
                parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT, meta.toString())
                parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, "NPS_Android_App")
                // Ratings are on a 0–10 scale; the Score becomes the event value, so Score 9 is
                // logged as 9.0.
                parameters.putInt(AppEventsConstants.EVENT_PARAM_MAX_RATING_VALUE, 10)

                facebookAppEventsLogger.logEvent(AppEventsConstants.EVENT_NAME_RATED, meta.getInt("Score").toDouble(), parameters)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }

        // Transform checkout amount selections
        if (eventName == BTEventType.Checkout_Select_Amount_Amount_Tapped.name && meta != null) {

            try {

                parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "product")
                parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT, meta.toString())
                parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, meta.getString("Brand"))
                parameters.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, "USD")

                // Amount becomes the event value, and Brand is required as the content id.
                facebookAppEventsLogger.logEvent(AppEventsConstants.EVENT_NAME_VIEWED_CONTENT, meta.getDouble("Amount"), parameters)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }

        // Transform cart adds
        if (eventName == BTEventType.Checkout_Added_To_Cart.name && meta != null) {

            try {

                parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT, meta.toString())
                parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, meta.getString("Brand"))
                parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "product")
                parameters.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, "USD")

                facebookAppEventsLogger.logEvent(AppEventsConstants.EVENT_NAME_ADDED_TO_CART, meta.getDouble("Amount"), parameters)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        // Transform checkout initiation
        if (eventName == BTEventType.Checkout_Initiated.name && meta != null) {

            try {

                parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT, meta.toString())
                parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, meta.getString("Brand"))
                parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "product")
                parameters.putInt(AppEventsConstants.EVENT_PARAM_NUM_ITEMS, 1)
                // Has_Active_Payment_Method must be a boolean in meta; true maps to 1 and false to
                // 0.
                parameters.putInt(AppEventsConstants.EVENT_PARAM_PAYMENT_INFO_AVAILABLE, if (meta.getBoolean("Has_Active_Payment_Method")) 1 else 0)
                parameters.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, "USD")

                facebookAppEventsLogger.logEvent(AppEventsConstants.EVENT_NAME_INITIATED_CHECKOUT, meta.getDouble("Amount"), parameters)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        // Transform checkout completion
        if (eventName == BTEventType.Checkout_Successful.name && meta != null) {

            try {

                parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT, meta.toString())
                parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, meta.getString("Brand"))
                parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "product")
                parameters.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, "USD")
                parameters.putInt(AppEventsConstants.EVENT_PARAM_NUM_ITEMS, 1)

                // Amount is converted with BigDecimal.valueOf, so 25.5 becomes 25.5 exactly as its
                // double string form, in USD.
                facebookAppEventsLogger.logPurchase(
                    BigDecimal.valueOf(meta.getDouble("Amount")),
                    Currency.getInstance("USD"),
                    parameters
                )

            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }

        // Transform added payment information
        if (eventName == BTEventType.Account_Payment_Logged_Into_Bank_Account.name ||
            eventName == BTEventType.Account_Payment_Linked_Account_Routing.name) {

            // No meta check applies here, so either payment-account name logs this event even from
            // the meta-less trackEvent.
            parameters.putInt(AppEventsConstants.EVENT_PARAM_SUCCESS, 1)

            facebookAppEventsLogger.logEvent(AppEventsConstants.EVENT_NAME_ADDED_PAYMENT_INFO, parameters)
        }
    }

    /**
     * Maps known names to Firebase standard events, then always logs a second event under the raw
     * name carrying the same Bundle. That Bundle holds whatever the matched branch put before
     * logging or throwing. Example: Checkout_Successful with {"Amount":25.0,"Brand":"X"} logs
     * PURCHASE {currency:"USD", value:25.0, transaction_id:"X"}, then "Checkout_Successful" with
     * those same three parameters. An unmatched name gets only the generic event with an empty
     * Bundle.
     */
    private fun transformEventToFirebase(eventName: String, meta: JSONObject?) {

        val parameters = Bundle()

        // Transform login events
        if (eventName == BTEventType.Login_Successful.name) {

            // Needs no meta, so it also fires from the meta-less trackEvent.
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, null)

        }

        // Transform search events
        if (eventName == BTEventType.Catalog_Searched.name && meta != null) {

            try {

                // Searches of two characters or fewer add no parameter, so the generic event that
                // follows goes out with an empty Bundle.
                if (meta.getString("Search_Text").count() > 2) {
                    parameters.putString(FirebaseAnalytics.Param.SEARCH_TERM, meta.getString("Search_Text"))

                    firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SEARCH, parameters)
                }

            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }

        // Transform brand favorites
        if (eventName == BTEventType.Catalog_Brand_Favorited.name && meta != null) {

            try {

                // An empty Brand string skips the wishlist event; a missing Brand throws and skips
                // it too.
                if (meta.getString("Brand").length > 0) {

                    parameters.putString(FirebaseAnalytics.Param.ITEM_ID, meta.getString("Brand"))
                    parameters.putString(FirebaseAnalytics.Param.ITEM_NAME, meta.getString("Brand"))
                    parameters.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Brand")
                    parameters.putLong(FirebaseAnalytics.Param.QUANTITY, 1)

                    firebaseAnalytics.logEvent(FirebaseAnalytics.Event.ADD_TO_WISHLIST, parameters)
                }

            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }

        // Transform registrations
        if (eventName == BTEventType.Register_Successful.name && meta != null) {

            try {

                if (meta.getString("Registration_Method").length > 0) {

                    parameters.putString(FirebaseAnalytics.Param.METHOD, meta.getString("Registration_Method"))

                    firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, parameters)
                }

            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }

        // Transform payment method events
        if (eventName == BTEventType.Account_Payment_Logged_Into_Bank_Account.name ||
            eventName == BTEventType.Account_Payment_Linked_Account_Routing.name
        ) {

            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.ADD_PAYMENT_INFO, null)

        }

        // Transform checkout amount selections
        if (eventName == BTEventType.Checkout_Select_Amount_Amount_Tapped.name && meta != null) {

            try {

                parameters.putString(FirebaseAnalytics.Param.ITEM_ID, meta.getString("Brand"))
                parameters.putString(FirebaseAnalytics.Param.ITEM_NAME, meta.getString("Brand"))
                parameters.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Brand")
                parameters.putString(FirebaseAnalytics.Param.PRICE, meta.getDouble("Amount").toString())
                parameters.putString(FirebaseAnalytics.Param.CURRENCY, "USD")
                // Price and quantity are stored here as strings, e.g. "25.0" and "1", unlike the
                // long quantity used for wishlist adds.
                parameters.putString(FirebaseAnalytics.Param.QUANTITY, 1.toString())

                firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, parameters)

            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        // Transform cart adds
        if (eventName == BTEventType.Checkout_Added_To_Cart.name && meta != null) {

            try {

                parameters.putString(FirebaseAnalytics.Param.ITEM_ID, meta.getString("Brand"))
                parameters.putString(FirebaseAnalytics.Param.ITEM_NAME, meta.getString("Brand"))
                parameters.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Brand")
                parameters.putString(FirebaseAnalytics.Param.QUANTITY, 1.toString())
                parameters.putString(FirebaseAnalytics.Param.PRICE, meta.getDouble("Amount").toString())
                parameters.putString(FirebaseAnalytics.Param.CURRENCY, "USD")

                firebaseAnalytics.logEvent(FirebaseAnalytics.Event.ADD_TO_CART, parameters)

            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        // Transform checkout initiation
        if (eventName == BTEventType.Checkout_Initiated.name && meta != null) {

            try {

                parameters.putString(FirebaseAnalytics.Param.TRANSACTION_ID, meta.getString("Brand"))
                // Reads Sender_Amount, not Amount. If that key is missing, the BEGIN_CHECKOUT
                // event is skipped, while Brand has already been put into the Bundle.
                parameters.putDouble(FirebaseAnalytics.Param.VALUE, meta.getDouble("Sender_Amount"))
                parameters.putString(FirebaseAnalytics.Param.CURRENCY, "USD")

                firebaseAnalytics.logEvent(FirebaseAnalytics.Event.BEGIN_CHECKOUT, parameters)

            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        // Transform checkout completion
        if (eventName == BTEventType.Checkout_Successful.name && meta != null) {

            try {

                parameters.putString(FirebaseAnalytics.Param.CURRENCY, "USD")
                parameters.putDouble(FirebaseAnalytics.Param.VALUE, meta.getDouble("Amount"))
                parameters.putString(FirebaseAnalytics.Param.TRANSACTION_ID, meta.getString("Brand"))

                firebaseAnalytics.logEvent(FirebaseAnalytics.Event.PURCHASE, parameters)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        // Runs for every call whatever the name, including names no branch matched.
        firebaseAnalytics.logEvent(eventName, parameters)
    }

    /**
     * Maps by name only: no meta and no parameters are attached. Login uses the plain string
     * "LOGIN", while every other mapping uses a BRANCH_STANDARD_EVENT constant. The context comes
     * from BTApp.getAppContext().
     */
    private fun transformEventToBranch(eventName: String){
        // Transform login events
        if (eventName == BTEventType.Login_Successful.name) {
            BranchEvent("LOGIN").logEvent(BTApp.getAppContext())
        }

        // Transform search events
        if (eventName == BTEventType.Catalog_Searched.name) {
            BranchEvent(BRANCH_STANDARD_EVENT.SEARCH).logEvent(BTApp.getAppContext())
        }

        // Transform brand favorites
        if (eventName == BTEventType.Catalog_Brand_Favorited.name) {
            BranchEvent(BRANCH_STANDARD_EVENT.ADD_TO_WISHLIST).logEvent(BTApp.getAppContext())
        }

        // Transform registrations
        if (eventName == BTEventType.Register_Successful.name) {
            BranchEvent(BRANCH_STANDARD_EVENT.COMPLETE_REGISTRATION).logEvent(BTApp.getAppContext())
        }

        // Transform NPS ratings
        if (eventName == BTEventType.Rated_NPS.name) {
            BranchEvent(BRANCH_STANDARD_EVENT.RATE).logEvent(BTApp.getAppContext())
        }

        // Transform checkout amount selections
        if (eventName == BTEventType.Checkout_Select_Amount_Amount_Tapped.name) {
            BranchEvent(BRANCH_STANDARD_EVENT.VIEW_CART).logEvent(BTApp.getAppContext())
        }

        // Transform cart adds
        if (eventName == BTEventType.Checkout_Added_To_Cart.name) {
            BranchEvent(BRANCH_STANDARD_EVENT.ADD_TO_CART).logEvent(BTApp.getAppContext())
        }

        // Transform added payment information
        if (eventName == BTEventType.Account_Payment_Logged_Into_Bank_Account.name ||
            eventName == BTEventType.Account_Payment_Linked_Account_Routing.name
        ) {
            BranchEvent(BRANCH_STANDARD_EVENT.ADD_PAYMENT_INFO).logEvent(BTApp.getAppContext())
        }

        // Transform checkout initiation
        if (eventName == BTEventType.Checkout_Initiated.name) {
            BranchEvent(BRANCH_STANDARD_EVENT.INITIATE_PURCHASE).logEvent(BTApp.getAppContext())
        }

        // Transform checkout completion
        if (eventName == BTEventType.Checkout_Successful.name) {
            BranchEvent(BRANCH_STANDARD_EVENT.PURCHASE).logEvent(BTApp.getAppContext())
        }
    }

    /**
     * Example: "Home" is sent as category "ScreenDisplayed" with event "Home_Displayed", through
     * the meta-less trackEvent.
     */
    fun trackViewDidAppear(screen: String) {
        trackEvent("ScreenDisplayed", screen + "_Displayed")
    }

    /**
     * Example: screen "Home" and click "Buy" give category "Home_Click" and event "Buy_Clicked".
     * The mappers act on it only if some BTEventType name equals that string.
     */
    fun trackClick(screen: String, clickName: String) {
        trackEvent(screen + "_Click", clickName + "_Clicked")
    }

    /**
     * Goes only to Google Analytics. Example: method "load" with description "timeout" is sent as
     * "load:timeout".
     */
    fun trackCaughtExceptions(method: String, description: String, isFatal: Boolean) {
        googleAnalyticsTracker.send(HitBuilders.ExceptionBuilder()
            .setDescription("$method:$description")
            .setFatal(isFatal)
            .build()
        )
    }

    /**
     * Applies the same user id to Mixpanel, Google Analytics, Firebase, Intercom and Facebook,
     * then starts the asynchronous push-token fetch. Mixpanel also receives the name fields and
     * whether a default payment method is active.
     */
    fun registerAuthedUserWithTrackers(btUser: BTUserDataStore) {

        // Register user details with mixpanel
        mixPanelTracker.identify(btUser.id)

        // The email is set only when non-empty, so an empty address never overwrites one already
        // stored.
        if (btUser.primaryEmailAddress.count() > 0) {
            // The backslash escapes Kotlin's string template, so the property sent is literally
            // $email.
            mixPanelTracker.people.set("\$email", btUser.primaryEmailAddress)
        }

        mixPanelTracker.people.set("\$first_name", btUser.firstName)
        mixPanelTracker.people.set("\$last_name", btUser.lastName)
        mixPanelTracker.people.set("payment_method_is_active", btUser.hasDefaultPaymentMethod())

        // Register user details with google analytics
        googleAnalyticsTracker.set("&uid", btUser.id)

        // Register user details with firebase analytics
        firebaseAnalytics.setUserId(btUser.id)

        // Register user details with Intercom
        val registration = Registration.create().withUserId(btUser.id)
        // Switches Intercom from the anonymous user registered in init to this identified one.
        Intercom.client().registerIdentifiedUser(registration)
        Intercom.client().handlePushMessage()

        // Register user details with facebook
        AppEventsLogger.setUserID(btUser.id)

        // Returns at once; the token is delivered later in the completion listener.
        getFirebaseID()
    }

    /**
     * Clears the user only in Intercom and Facebook; the ids set in Mixpanel, Google Analytics and
     * Firebase are not touched here.
     */
    fun unregisterUserWithTrackers() {
        Intercom.client().logout()
        AppEventsLogger.clearUserID()
    }

    /**
     * Pushes the current utm fields to three services. Mixpanel stores them as super properties,
     * which are attached to every later Mixpanel event. Firebase gets a one-off "campaign_details"
     * event, and Facebook gets user properties from the same Bundle. The two try blocks are
     * separate, so a Mixpanel failure does not stop the Firebase and Facebook updates.
     */
    fun storeCampaignDetails() {

        val mixpanelProperties = JSONObject()
        val firebaseProperties = Bundle()

        try {
            mixpanelProperties.put("utm_campaign", utmCampaign)
            mixpanelProperties.put("utm_medium", utmMedium)
            mixpanelProperties.put("utm_source", utmSource)
            mixPanelTracker.registerSuperProperties(mixpanelProperties)

        } catch (except: JSONException) {
            except.printStackTrace()
        }

        try {
            firebaseProperties.putString("source", utmSource)
            firebaseProperties.putString("medium", utmMedium)
            firebaseProperties.putString("campaign", utmCampaign)

            firebaseAnalytics.logEvent("campaign_details", firebaseProperties)
            AppEventsLogger.updateUserProperties(firebaseProperties, null)
        } catch (exception: Exception) {
            exception.printStackTrace()
        }

    }

    /**
     * Fetches the Firebase instance token asynchronously. The callback acts only when the task
     * succeeded and returned a result. A failure or null result does nothing and is not retried.
     */
    private fun getFirebaseID() {

        val instanceID = FirebaseInstanceId.getInstance()
        instanceID.instanceId.addOnCompleteListener(object : OnCompleteListener<InstanceIdResult> {
            override fun onComplete(task: Task<InstanceIdResult>) {

                if (task.isSuccessful) {

                    if (task.result != null) {

                        val instanceIdResult = task.result

                        // Pass token to Intercom
                        BTFirebaseIDService.refreshIntercomFirebaseToken(
                            zenretixApplication,
                            instanceIdResult!!.token
                        )

                        // Pass token to SDK
                        ZenretixSDK.getInstance().firebaseNotificationToken = instanceIdResult.token

                        // Posted after the SDK field is set, so a subscriber that reads
                        // firebaseNotificationToken on MAIN_UPDATE_FIREBASE_TOKEN sees the new
                        // value.
                        EventBus.getDefault().post(BTMainEvent(BTEventAction.MAIN_UPDATE_FIREBASE_TOKEN))
                    }
                }
            }
        })
    }
}
