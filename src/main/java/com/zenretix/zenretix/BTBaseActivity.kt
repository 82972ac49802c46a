/*
 * Gathers behaviour shared by activities built on it: startup wiring, loading indicators, an admin
 * switch for the backend stage, network refreshes, and tracking of links and screenshots. onCreate
 * prepares preferences, the user data store, the SDK's request queue, device ID and user, then
 * opens an install-referrer connection. onStart and onResume attach the stage, version and banner
 * views and start the screenshot listener, which onStop stops again. Each network call subscribes
 * on the io scheduler, delivers on the main thread and adds its subscription to one
 * CompositeDisposable that onDestroy disposes. The admin dialog changes stage by calling
 * adminChangeStage, setStage and adminFinishAllActivity in that order.
 */
package com.zenretix.zenretix

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.Window
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.ToggleButton

import androidx.appcompat.app.AppCompatActivity

import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.android.installreferrer.api.ReferrerDetails
import com.zenretix.zenretix.authentication.BTAuthenticationActivity
import com.zenretix.zenretix.btcomponents.BTBanner
import com.zenretix.zenretix.btcomponents.BTButton
import com.zenretix.zenretix.events.BTAuthenticationEvent
import com.zenretix.zenretix.events.BTEventAction
import com.zenretix.zenretix.events.BTMainEvent
import com.zenretix.zenretix.events.BTSignUpPhoneNumberEvent
import com.zenretix.zenretix.events.BTUserProfileEvent
import com.zenretix.zenretix.events.BTWalletEvent
import com.zenretix.zenretix.lib.BTActivityIndicator
import com.zenretix.zenretix.lib.BTColor
import com.zenretix.zenretix.lib.BTScreenshotListener
import com.zenretix.zenretix.lib.BTUtils
import com.zenretix.zenretix.lib.deeplink.BTAppDeepLinkHandler
import com.zenretix.zenretix.lib.eventtracker.BTEventCategory
import com.zenretix.zenretix.lib.eventtracker.BTEventType
import com.zenretix.zenretix.lib.friends.BTFriendsManager
import com.zenretix.zenretix.main.BTMainViewActivity
import com.zenretix.sdk.ZenretixSDK
import com.zenretix.sdk.api.bankaccounts.BTBankAccount
import com.zenretix.sdk.api.bankaccounts.BTBankAccountData
import com.zenretix.sdk.api.catalog.organization.BTOrganization
import com.zenretix.sdk.api.catalog.organization.BTOrganizationData
import com.zenretix.sdk.api.users.BTUser
import com.zenretix.sdk.api.users.BTUserData
import com.zenretix.sdk.datastore.BTPreferences
import com.zenretix.sdk.datastore.BTUserDataStore
import com.zenretix.sdk.lib.BTLog

import io.branch.referral.Branch
import io.branch.referral.BranchError
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.observers.DisposableCompletableObserver
import io.reactivex.rxjava3.observers.DisposableSingleObserver
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.ArrayList
import java.util.Locale
import java.util.UUID

import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject

/**
 * Open base activity that also receives screenshot callbacks; BTMainViewActivity,
 * BTAppDeepLinkHandler and BTAuthenticationActivity get special handling through runtime type
 * checks on this.
 */
open class BTBaseActivity : AppCompatActivity(), BTScreenshotListener.ScreenshotListenerCallback {

    /**
     * Set by adminChangeStage only when the current activity is neither the main view nor
     * authentication, and read and cleared by adminFinishAllActivity, so one stage change triggers
     * at most one return to the main view.
     */
    private var adminShouldFinishAllActivity = false
    private lateinit var activityIndicator: BTActivityIndicator
    protected lateinit var pref: BTPreferences
    /**
     * Public for reading, but only this class and subclasses may replace it; onCreate also hands
     * the same store to the SDK singleton.
     */
    lateinit var btUser: BTUserDataStore
        protected set
    /**
     * True between setFailedState and removeFailedState; subclasses can read it to tell whether
     * the error banner is currently meant to be up.
     */
    protected var failedState = false
    private lateinit var screenshotListener: BTScreenshotListener
    /**
     * Looked up again in every onStart; stays null when the layout has no banner view, and every
     * banner call uses a safe call, so it then does nothing.
     */
    var banner: BTBanner? = null
        protected set
    private var stageLayout: RelativeLayout? = null
    private var stageTextView: TextView? = null
    private var versionTextView: TextView? = null
    /**
     * Holds every request subscription this class starts, so onDestroy can cancel pending work and
     * no callback runs against a destroyed activity.
     */
    private val baseActivityDisposable = CompositeDisposable()

    /**
     * Built in onCreate and ended both after the referrer details are read and in onDestroy.
     */
    private lateinit var referrerClient: InstallReferrerClient

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These three must be created before getSavedDeviceId runs, because it reads btUser and
        // writes through pref; touching a lateinit field earlier would throw.
        activityIndicator = BTActivityIndicator(this)
        pref = BTPreferences(this)
        btUser = BTUserDataStore(this)
        screenshotListener = BTScreenshotListener(this, this)

        // The request queue lives on the SDK singleton, so it is created once with the application
        // context and reused by every later activity.
        if (ZenretixSDK.instance.requestQueue == null) {
            ZenretixSDK.instance.setVolleyRequestQueue(BTApp.getAppContext())
        }

        val deviceId = getSavedDeviceId()
        ZenretixSDK.instance.setClientDeviceID(deviceId)
        ZenretixSDK.instance.btUser = btUser


        referrerClient = InstallReferrerClient.newBuilder(this).build()

        // The connection is asynchronous; referrer details are read only when setup reports OK,
        // and every other response code and a disconnect are ignored.
        referrerClient.startConnection(
            object : InstallReferrerStateListener {
                override fun onInstallReferrerSetupFinished(responseCode: Int) {
                    when (responseCode) {
                        InstallReferrerClient.InstallReferrerResponse.OK -> {
                            obtainReferrerDetails()
                        }
                    }
                }
                override fun onInstallReferrerServiceDisconnected() {
                }
            })
    }

    override fun onStart() {
        super.onStart()
        // The main view and the deep link handler never get the stage overlay; every other
        // activity looks up the stage views here.
        if (this !is BTMainViewActivity && this !is BTAppDeepLinkHandler) {
            // The force unwraps throw when a layout lacks these views, and the catch then prints
            // the exception, so such layouts simply run without the overlay.
            try {
                stageLayout = findViewById(R.id.btConstraintLayoutStage)
                stageTextView = findViewById(R.id.btConstraintLayoutStageTextView)
                versionTextView = findViewById(R.id.btConstraintLayoutVersionTextView)
                // Bringing the overlay to the front keeps it drawn above sibling views that were
                // added after it.
                stageLayout!!.bringToFront()
                // Tapping either the stage label or the version label opens the admin dialog with
                // no callback.
                stageTextView!!.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        showAdminDialog(null)
                    }

                })
                versionTextView!!.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        showAdminDialog(null)
                    }

                })
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        banner = findViewById(R.id.btConstraintLayoutBanner)
        banner?.bringToFront()

        // Paired with stopListening in onStop, so screenshots are reported only while the activity
        // is visible.
        screenshotListener.startListening()
    }

    override fun onResume() {
        super.onResume()
        // The stage views are refreshed on every resume, so a change made in another activity's
        // admin dialog shows here when the user returns.
        if (this !is BTMainViewActivity && this !is BTAppDeepLinkHandler) {
            try {
                setStageViews()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onStop() {
        super.onStop()
        screenshotListener.stopListening()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends the referrer connection even when obtainReferrerDetails has already ended it.
        referrerClient.endConnection()
        try {
            // Cancels any request still running; a composite with no members is left alone by
            // disposeCompositeObserver.
            disposeCompositeObserver(baseActivityDisposable)
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
    }

    override fun attachBaseContext(newBase: Context) {
        // Wrapping the base context makes views inflated by this activity go through ViewPump's
        // inflation interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }

    /**
     * lightStatusBar is nullable in the signature but is force unwrapped, so passing null throws;
     * no darken value is passed on.
     */
    protected fun showActivityIndicator(lightStatusBar: Boolean?) {
        activityIndicator.startActivityIndicator(null, lightStatusBar!!)
    }

    fun showActivityIndicator(darkenBackground: Boolean?, lightStatusBar: Boolean?) {
        activityIndicator.startActivityIndicator(darkenBackground, lightStatusBar!!)
    }

    /**
     * Same as the other overloads but shows a message in the given colour; only lightStatusBar
     * must be non-null.
     */
    protected fun showActivityIndicator(message: String, messageColor: Int?, darkenBackground: Boolean?, lightStatusBar: Boolean?) {
        activityIndicator.startActivityIndicator(message, messageColor, darkenBackground, lightStatusBar!!)
    }

    fun hideActivityIndicator() {
        activityIndicator.stopActivityIndicator()
    }

    /**
     * isSuccess and the callback go to the indicator's stop call, which decides how the spinner
     * ends before the callback runs.
     */
    fun hideActivityIndicator(isSuccess: Boolean?, callBack: BTActivityIndicator.SpinnerAnimationCallback) {
        activityIndicator.stopActivityIndicator(isSuccess, callBack)
    }

    /**
     * The non-blocking variants attach the indicator inside parentView instead of covering the
     * whole screen, so the rest of the screen remains usable.
     */
    protected fun showNonBlockingActivityIndicator(parentView: ViewGroup) {
        activityIndicator.startNonBlockingActivityIndicator(this, parentView, null)
    }

    protected fun showNonBlockingActivityIndicator(parentView: ViewGroup, darkenBackground: Boolean?) {
        activityIndicator.startNonBlockingActivityIndicator(this, parentView, darkenBackground)
    }

    protected fun showNonBlockingActivityIndicator(parentView: ViewGroup,  message: String, messageColor: Int?, darkenBackground: Boolean?) {
        activityIndicator.startNonBlockingActivityIndicator(this, parentView, message, messageColor, darkenBackground)
    }

    protected fun hideNonBlockingActivityIndicator() {
        activityIndicator.stopNonBlockingActivityIndicator()
    }

    /**
     * Restores the stage saved under app_current_stage; when nothing is saved the value comes back
     * empty and "live" is used instead.
     */
    protected fun setSavedStage() {
        try {
            var stage = pref.getPreferences("app_current_stage", "")
            if (stage == "") {
                stage = "live"
            }
            setStage(stage, null)
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }

    }

    /**
     * Only live, stage, qa and dev are accepted; any other value, such as "prod", becomes live.
     * The SDK is switched first, then the result is saved and the callback runs at once on the
     * same thread with the stage actually applied.
     */
    protected fun setStage(newStage: String, callBack: SetStageCallback?) {
        var stage = newStage
        when (stage) {
            "live", "stage", "qa", "dev" -> {
            }
            else -> {
                stage = "live"
            }
        }
        ZenretixSDK.instance.setStage(stage)
        pref.savePreferences("app_current_stage", stage)
        callBack?.onSuccess(stage)
    }

    /**
     * Safe to call with null or with a subscription that is already disposed; both cases are
     * skipped.
     */
    protected fun disposeObserver(disposable: Disposable?) {
        if (disposable != null && !disposable.isDisposed) {
            disposable.dispose()
        }
    }

    /**
     * Disposes only when the composite holds at least one subscription.
     */
    protected fun disposeCompositeObserver(compositeDisposable: CompositeDisposable?) {
        if (compositeDisposable != null && compositeDisposable.size() > 0) {
            compositeDisposable.dispose()
        }
    }

    /**
     * Marks the screen as failed and shows the message on a red banner; without a banner view only
     * the flag changes.
     */
    open fun setFailedState(errorMessage: String) {
        failedState = true
        banner?.show(errorMessage, BTColor.redColor(), null)
    }

    /**
     * Both branches remove the banner at once; the flag is cleared only when it was set.
     */
    open fun removeFailedState() {
        if (failedState) {
            failedState = false
            banner?.removeBanner(0)
        } else {
            banner?.removeBanner(0)
        }
    }

    /**
     * Fetches the current user by stored ID and auth token. The result is only forwarded to the
     * optional callback; with a null callback the request still runs and its outcome is dropped.
     */
    fun refreshUser(callBack: RefreshUserCallback?) {
        val btUser = BTUser()
        val userId = this.btUser.getId()
        baseActivityDisposable.add(btUser.getUser(this, userId, this.btUser.getAuthToken())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(object : DisposableSingleObserver<BTUserData>() {
                override fun onSuccess(bTUser: BTUserData) {
                    if (callBack != null) {
                        callBack.onSuccess(bTUser)
                    }
                }

                override fun onError(e: Throwable) {
                    if (callBack != null) {
                        callBack.onError(e)
                    }
                }
            }))
    }

    /**
     * The work is posted to a handler on the calling thread's looper, so it runs after the current
     * layout or click handling finishes. Views that were not found stay null and are skipped.
     */
    protected fun setStageViews() {
        val handler = Handler()
        handler.post(object : Runnable {
            override fun run() {
                // The overlay shows only while admin mode is on; turning admin off and calling
                // this again hides it.
                stageLayout?.visibility = if (btUser.isAdminEnabled()) View.VISIBLE else View.GONE
                stageTextView?.text = btUser.getAppCurrentStage().uppercase(Locale.getDefault())
                versionTextView?.text = "3.9.0-141"
                // Authentication and sign-up screens listen for these events to show or hide their
                // own admin labels.
                EventBus.getDefault().post(BTAuthenticationEvent(BTEventAction.ADMIN_HIDE_SHOW_OPTION_TEXT_VIEWS))
                EventBus.getDefault().post(BTSignUpPhoneNumberEvent(BTEventAction.ADMIN_HIDE_SHOW_OPTION_TEXT_VIEWS))
            }
        })
    }

    /**
     * Builds a full-screen, non-cancelable admin dialog from bt_admin_dialog. Every stage button
     * logs out and resets state before switching stage, and the toggles save at once. The optional
     * callback hears when the dialog is shown and when either button closes it.
     */
    protected fun showAdminDialog(callBack: AdminDialogCallback?) {
        val dialog = Dialog(this)
        // A window feature must be requested before setContentView adds content, so this order is
        // required.
        dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        dialog.setContentView(R.layout.bt_admin_dialog)
        // Back presses and outside taps do not close the dialog; only the close and admin-off
        // buttons dismiss it.
        dialog.setCancelable(false)
        val adminVersionTextView = dialog.findViewById<TextView>(R.id.adminVersionTextView)
        val endpointTextView = dialog.findViewById<TextView>(R.id.endpointTextView)
        val adminOffButton = dialog.findViewById<Button>(R.id.adminOffButton)
        val closeButton = dialog.findViewById<BTButton>(R.id.closeButton)
        val devRadioButton = dialog.findViewById<RadioButton>(R.id.devRadioButton)
        val qaRadioButton = dialog.findViewById<RadioButton>(R.id.qaRadioButton)
        val stageRadioButton = dialog.findViewById<RadioButton>(R.id.stageRadioButton)
        val liveRadioButton = dialog.findViewById<RadioButton>(R.id.liveRadioButton)
        val testUsersToggleButton = dialog.findViewById<ToggleButton>(R.id.testUsersToggleButton)
        val logEnabledToggleButton = dialog.findViewById<ToggleButton>(R.id.logEnabledToggleButton)
        // At most one radio button starts checked, matching the stored stage; an unknown stored
        // stage leaves all four unchecked.
        devRadioButton.isChecked = btUser.getAppCurrentStage() == "dev"
        qaRadioButton.isChecked = btUser.getAppCurrentStage() == "qa"
        stageRadioButton.isChecked = btUser.getAppCurrentStage() == "stage"
        liveRadioButton.isChecked = btUser.getAppCurrentStage() == "live"
        testUsersToggleButton.isChecked = btUser.isAdminTestUsersEnabled()
        logEnabledToggleButton.isChecked = btUser.isAdminLogEnabled()
        adminVersionTextView.text = "3.9.0 (build 141)"
        endpointTextView.text = ZenretixSDK.instance.endpointURL()
        // Turning admin off saves the flag before switching to live, so the setStageViews call in
        // the stage callback hides the overlay.
        adminOffButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                dialog.dismiss()
                pref.savePreferencesBool("app_is_admin_enabled", false)
                adminChangeStage()
                setStage("live", object : SetStageCallback {
                    override fun onSuccess(toStage: String) {
                        endpointTextView.text = ZenretixSDK.instance.endpointURL()
                        setStageViews()
                    }
                })
                // Runs after the stage switch so the main view is reopened only once the new stage
                // is active; the caller's callback comes last.
                adminFinishAllActivity()
                if (callBack != null) {
                    callBack.onClickAdminOffButton()
                }
            }

        })
        // Closing only dismisses and refreshes the overlay, which is needed because showing the
        // dialog hid it.
        closeButton.setOnClickEventListener(object : BTButton.OnClickEventListener {
            override fun onClick(v: View) {
                dialog.dismiss()
                setStageViews()
                if (callBack != null) {
                    callBack.onClickCloseButton()
                }
            }

        })
        // Each stage button runs adminChangeStage before setStage so the logout request and
        // cleared friends belong to the old stage; the endpoint label is then refreshed from the
        // SDK.
        devRadioButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                adminChangeStage()
                setStage("dev", object : SetStageCallback {
                    override fun onSuccess(toStage: String) {
                        endpointTextView.text = (ZenretixSDK.instance.endpointURL())
                    }
                })
                adminFinishAllActivity()
            }
        })
        qaRadioButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                adminChangeStage()
                setStage("qa", object : SetStageCallback {
                    override fun onSuccess(toStage: String) {
                        endpointTextView.text = (ZenretixSDK.instance.endpointURL())
                    }
                })
                adminFinishAllActivity()
            }
        })
        stageRadioButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                adminChangeStage()
                setStage("stage", object : SetStageCallback {
                    override fun onSuccess(toStage: String) {
                        endpointTextView.text = (ZenretixSDK.instance.endpointURL())
                    }
                })
                // Switching to stage or live also turns off the phone validation bypass
                // preference; dev and qa leave it unchanged.
                pref.savePreferencesBool("app_is_admin_bypass_phone_validation", false)
                adminFinishAllActivity()
            }

        })
        liveRadioButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                adminChangeStage()
                setStage("live", object : SetStageCallback {
                    override fun onSuccess(toStage: String) {
                        endpointTextView.text = (ZenretixSDK.instance.endpointURL())
                    }
                })
                pref.savePreferencesBool("app_is_admin_bypass_phone_validation", false)
                adminFinishAllActivity()
            }
        })
        // The toggle has already flipped when the click arrives, so its new checked state is what
        // gets saved.
        testUsersToggleButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                pref.savePreferencesBool("app_is_admin_test_users_enabled", (view as ToggleButton).isChecked)
            }

        })
        logEnabledToggleButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                pref.savePreferencesBool("app_is_admin_log_enabled", (view as ToggleButton).isChecked)
            }
        })
        dialog.show()
        val window = dialog.window
        // The layout is set after show because the window's size is applied once the dialog is
        // displayed; earlier values would not fill the screen.
        window!!.setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT)
        // Hidden while the dialog is up; the close button and admin off restore or hide it through
        // setStageViews.
        stageLayout?.visibility = View.GONE
        // onDialogShown fires only when show actually displayed the dialog.
        if (dialog.isShowing) {
            if (callBack != null) {
                callBack.onDialogShown()
            }
        }
    }

    /**
     * Logs out an authenticated user and clears saved friends. The main view and authentication
     * screens are told through events to react themselves; any other activity only sets the flag
     * that adminFinishAllActivity later uses.
     */
    internal fun adminChangeStage() {
        if (btUser.isAuthUser()) {
            forceLogout()
        }
        BTFriendsManager().clearAllSavedFriends()
        if (this@BTBaseActivity is BTMainViewActivity) {
            EventBus.getDefault().post(BTMainEvent(BTEventAction.MAIN_LOGOUT))
            EventBus.getDefault().post(BTMainEvent(BTEventAction.MAIN_SHOW_AUTHENTICATION_VIEW))
        } else if (this@BTBaseActivity is BTAuthenticationActivity) {
            EventBus.getDefault().post(BTMainEvent(BTEventAction.MAIN_LOGOUT))
        } else {
            adminShouldFinishAllActivity = true
        }
    }

    /**
     * When the flag is set, brings the main view back. CLEAR_TOP removes activities above an
     * existing main view and SINGLE_TOP reuses it instead of creating a new one; the events then
     * log out and show authentication.
     */
    internal fun adminFinishAllActivity() {
        if (adminShouldFinishAllActivity) {
            adminShouldFinishAllActivity = false
            val intent = Intent(this, BTMainViewActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            startActivity(intent)
            EventBus.getDefault().post(BTMainEvent(BTEventAction.MAIN_LOGOUT))
            EventBus.getDefault().post(BTMainEvent(BTEventAction.MAIN_SHOW_AUTHENTICATION_VIEW))
        }
    }

    /**
     * Sends a logout request for the stored user; on success the user is unregistered from the
     * app's event trackers, and errors are ignored.
     */
    protected fun forceLogout() {
        val btUser = BTUser()
        val userId = this.btUser.getId()
        baseActivityDisposable.add(btUser.logoutUser(this, userId, this.btUser.getAuthToken())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(object : DisposableSingleObserver<String>() {
                override fun onSuccess(string: String) {
                    val appEventTracker = BTAppGlobals.instance.getAppEventTracker()
                    appEventTracker?.unregisterUserWithTrackers()
                }

                override fun onError(e: Throwable) {}
            }))
    }

    /**
     * Sends message 3 to the main view's shared handler; nothing happens while that handler is
     * null.
     */
    fun selectWalletTab() {
        val handler = BTMainViewActivity.handler
        if (handler != null) {
            handler.sendEmptyMessage(3)
        }

    }

    /**
     * Posts a wallet refresh event; the flag tells listeners whether to show an indicator and may
     * be null.
     */
    fun refreshWalletCardsEventPost(withActivityIndicator: Boolean?) {
        try {
            val event = BTWalletEvent(BTEventAction.WALLET_REFRESH_CARDS)
            event.refreshCardsWithActivityIndicator = withActivityIndicator
            EventBus.getDefault().post(event)
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    protected fun scrollAccountListViewToTop() {
        EventBus.getDefault().post(BTUserProfileEvent(BTEventAction.ACCOUNT_SCROLL_TO_TOP))
    }

    /**
     * When asked to refresh the user first, bank accounts are fetched after that request ends
     * whether it succeeded or failed.
     */
    protected fun refreshSharedBankAccounts(refreshUserData: Boolean, callBack: RefreshSharedBankAccountsCallback?) {
        if (refreshUserData == true) {
            refreshUser(object : RefreshUserCallback {
                override fun onError(e: Throwable) {
                    getBankAccounts(callBack)
                }

                override fun onSuccess(bTUser: BTUserData) {
                    getBankAccounts(callBack)
                }
            })
        } else {
            getBankAccounts(callBack)
        }
    }

    /**
     * The account list returned is not handed to the callback, which only learns success or
     * failure.
     */
    private fun getBankAccounts(callBack: RefreshSharedBankAccountsCallback?) {
        val btAccount = BTBankAccount()
        val userId = this.btUser.getId()
        baseActivityDisposable.add(btAccount.getBankAccounts(this, userId, null, this.btUser.getAuthToken())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(object : DisposableSingleObserver<ArrayList<BTBankAccountData>>() {
                override fun onSuccess(bankAccounts: ArrayList<BTBankAccountData>) {
                    if (callBack != null) {
                        callBack.onSuccess()
                    }
                }

                override fun onError(e: Throwable) {
                    if (callBack != null) {
                        callBack.onError()
                    }
                }
            }))
    }

    /**
     * Fetches organizations with the stored auth token only and hands the list to the callback.
     */
    protected fun refreshOrganizations(callBack: RefreshOrganizationsCallback?) {
        val organization = BTOrganization()
        baseActivityDisposable.add(organization.getOrganizations(this, this.btUser.getAuthToken())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(object : DisposableSingleObserver<ArrayList<BTOrganizationData>>() {
                override fun onSuccess(arrayList: ArrayList<BTOrganizationData>) {
                    if (callBack != null) {
                        callBack.onSuccess(arrayList)
                    }
                }

                override fun onError(e: Throwable) {
                    if (callBack != null) {
                        callBack.onError(e)
                    }
                }
            }))
    }

    /**
     * Is the keyboard shown
     */
    protected fun setKeyboardVisibilityEventListener(callBack: KeyboardVisibilityEventCallback) {
        // Registers a listener only below Android 12 (API 31); on newer versions nothing is
        // attached and the callback never fires.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            try {
                val contentView: View = window.decorView.findViewById(android.R.id.content)
                contentView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    // Runs on every layout pass, so the callback may report the same state many
                    // times in a row.
                    override fun onGlobalLayout() {
                        val navigationHeightID = resources.getIdentifier("navigation_bar_height", "dimen", "android")
                        val navigationBarHeight = if (navigationHeightID > 0) resources.getDimensionPixelSize(navigationHeightID) else 0

                        val statusBarHeightID = resources.getIdentifier("status_bar_height", "dimen", "android")
                        val statusBarHeight = if (statusBarHeightID > 0) resources.getDimensionPixelSize(
                            statusBarHeightID
                        ) else 0

                        val notchHeight: Int = BTUtils.getCutoutHeight(this@BTBaseActivity)!!

                        val rectangle = Rect()

                        window.decorView.getWindowVisibleDisplayFrame(rectangle)

                        val rootView = ((findViewById<View>(android.R.id.content) as ViewGroup)
                            .getChildAt(0) as ViewGroup)
                            .rootView

                        // Height not accounted for by bars, cutout and visible frame is treated as
                        // keyboard. Example: root 2400, status 80, navigation 130, cutout 0,
                        // visible 2190 gives 0, so closed; a visible height of 1290 gives 900, so
                        // open.
                        val keypadHeight = rootView.height - (statusBarHeight + navigationBarHeight + notchHeight + rectangle.height())
                        if (keypadHeight <= 0) {
                            callBack.onKeyBoardEvent(false)
                        } else {
                            callBack.onKeyBoardEvent(true)
                        }
                    }
                })
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Both the normal path and the denied-permission path report the screenshot the same way.
     */
    override fun onScreenCaptured(path: String) {
        screenshotTaken()
    }

    override fun onScreenCapturedWithDeniedPermission() {
        screenshotTaken()
    }

    /**
     * Called synchronously by setStage with the stage that was actually applied after normalizing.
     */
    interface SetStageCallback {
        fun onSuccess(toStage: String)
    }

    /* Interface to carry information from the refresh user response back to the activity that performed the refresh */
    interface RefreshUserCallback {
        fun onSuccess(bTUser: BTUserData)
        fun onError(e: Throwable)
    }

    /* Interface to carry information from the show admin dialog back to the activity that showed the dialog */
    interface AdminDialogCallback {
        fun onDialogShown()
        fun onClickCloseButton()
        fun onClickAdminOffButton()
    }

    /* Interface to carry information from the get bank accounts response back to the activity that requested the accounts */
    interface RefreshSharedBankAccountsCallback {
        fun onSuccess()
        fun onError()
    }

    /* Interface to carry information from the get organizations call back to the activity that requested it */
    interface RefreshOrganizationsCallback {
        fun onSuccess(arrayList: ArrayList<BTOrganizationData>)
        fun onError(e: Throwable)
    }

    // Callback for handling keyboard events
    interface KeyboardVisibilityEventCallback{
        fun onKeyBoardEvent(isOpen: Boolean)
    }

    /* Interface to carry information from the branch session back to the activity that requested the session */
    interface BranchSessionCallback {
        /**
         * Receives the value of the link's code key; takes priority over every other branch.
         */
        fun handleReferralCode(referralCode: String)
        /**
         * Receives the whole link data as a JSON string together with the value of its u key.
         */
        fun handleUserId(referringParams: String, userId: String)
        /**
         * Receives the value of the link's to key, only when it is not empty.
         */
        fun handleUniversalLink(linkAction: String)
        fun handleDefault()
    }

    /**
     * Records which screen was captured: the activity's simple class name, or for the main view
     * the selected tab name plus "Tab". The tracking event is always sent, but the server record
     * is made only for an authenticated user.
     */
    private fun screenshotTaken() {
        var activityName = this.javaClass.simpleName
        BTLog.printDebug("screenshot taken - activity name: " + activityName)
        if (this@BTBaseActivity is BTMainViewActivity) {
            activityName = BTAppGlobals.instance.getSelectedTabName() + "Tab"
        }
        try {
            val properties = JSONObject()
            properties.put("Screenshot_Of", activityName)
            BTAppGlobals.instance.trackEvent(BTEventCategory.Home.name, BTEventType.User_Took_Screenshot.name, properties)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        if (!btUser.isAuthUser()) {
            return
        }

        val btUser = BTUser()
        val userId = this.btUser.getId()

        // The result is ignored on both paths; the subscription is kept only so onDestroy can
        // cancel it.
        baseActivityDisposable.add(btUser.saveScreenShotTaken(this, userId, activityName, this.btUser.getAuthToken())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(object : DisposableCompletableObserver() {
                override fun onComplete() {
                }

                override fun onError(e: Throwable) {
                }
            }))
    }

    /**
     * Starts a Branch session for the intent's data. Link keys pick exactly one callback in
     * priority order code, u, to, otherwise default; e.g. data holding both code and u only calls
     * handleReferralCode. Errors, missing data and JSON failures also go to the default handler.
     */
    protected fun initBranchSession(callBack: BranchSessionCallback?) {
        val builder = Branch.sessionBuilder(this)
            .withCallback(object : Branch.BranchReferralInitListener {
                override fun onInitFinished(linkProperties: JSONObject?, error: BranchError?) {
                    if (error == null && linkProperties != null) {
                        try {
                            // A key counts as present only when it exists and is not JSON null.
                            val referralCodeFound = linkProperties.has("code") && !linkProperties.isNull("code")
                            val userIdFound = linkProperties.has("u") && !linkProperties.isNull("u")

                            // Extract deep link data from Branch
                            if (referralCodeFound) {
                                // Handle referral code
                                if (callBack != null) callBack.handleReferralCode(linkProperties.getString("code"))
                            } else if (userIdFound) {
                                // Handle user open
                                if (callBack != null) callBack.handleUserId(linkProperties.toString(), linkProperties.getString("u"))
                            } else {
                                var universalLinkAction = ""
                                if (linkProperties.has("to") && !linkProperties.isNull("to")) {
                                    universalLinkAction = linkProperties.getString("to")
                                }
                                if (!universalLinkAction.isEmpty()) {
                                    // Handle universal link
                                    if (callBack != null) callBack.handleUniversalLink(universalLinkAction)
                                } else {
                                    if (callBack != null) callBack.handleDefault()
                                }
                            }

                            // Get and store UTM campaign details
                            if (linkProperties.has("utm_campaign") && !linkProperties.isNull("utm_campaign")) {
                                // Each UTM value is copied only when present, while
                                // storeCampaignDetails runs on every successful parse, so values
                                // set by earlier links are stored again.
                                BTAppGlobals.instance
                                    .getAppEventTracker()?.utmCampaign = linkProperties.getString("utm_campaign")
                            }
                            if (linkProperties.has("utm_medium") && !linkProperties.isNull("utm_medium")) {
                                BTAppGlobals.instance
                                    .getAppEventTracker()?.utmMedium = linkProperties.getString("utm_medium")
                            }
                            if (linkProperties.has("utm_source") && !linkProperties.isNull("utm_source")) {
                                BTAppGlobals.instance
                                    .getAppEventTracker()?.utmSource = linkProperties.getString("utm_source")
                            }
                            BTAppGlobals.instance
                                .getAppEventTracker()?.storeCampaignDetails()

                            // Pull out ad_source if present
                            if (linkProperties.has("ad_source") && !linkProperties.isNull("ad_source")) {
                                // The ad source is kept on the SDK singleton, so later SDK
                                // requests can read it.
                                ZenretixSDK.instance
                                    .advertisementSource = linkProperties.getString("ad_source")
                            }
                        } catch (e: JSONException) {
                            if (callBack != null) callBack.handleDefault()
                        }
                    } else {
                        if (callBack != null) callBack.handleDefault()
                    }
                }
            })
        // The intent's data URI is passed to the session so the opening link is handled; null data
        // still starts a session.
        builder.withData(if (this.intent != null) this.intent.data else null).init()
    }

    //InstallReferrer method
    private fun obtainReferrerDetails()
    {
        // Called only after the connection reported OK; the connection is ended once the details
        // have been read.
        val response: ReferrerDetails = referrerClient.installReferrer
        val referrerUrl: String = response.installReferrer
        val referrerClickTime: Long = response.referrerClickTimestampSeconds
        val appInstallTime: Long = response.installBeginTimestampSeconds
        val instantExperienceLaunched: Boolean = response.googlePlayInstantParam

        referrerClient.endConnection()
    }

    /**
     * Retrieves the deviceId from the BTPreferences if one exists, otherwise, grab the android_id from the users device. If that's still null, create a new UUID.
     * Save the result to the BTPreferences for retrieval next time
     * @return a String representing the deviceId
     */
    private fun getSavedDeviceId(): String {
        // Reads the stored ID first, so an ID saved on an earlier launch is reused.
        val preferencesDeviceId = this.btUser.getDeviceId()
        if (preferencesDeviceId.isEmpty()) {
                val newSavedDeviceId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
                if (newSavedDeviceId != null) {
                    // Both branches save the chosen ID under usr_device_id before returning it.
                    pref.savePreferences("usr_device_id", newSavedDeviceId)
                    return newSavedDeviceId
                } else { //fail safe should save uuid, if the secure setting android_id somehow comes back as null
                    val fallbackUUIDDeviceId = UUID.randomUUID().toString()
                    pref.savePreferences("usr_device_id", fallbackUUIDDeviceId!!)
                    return fallbackUUIDDeviceId
                }
        } else return preferencesDeviceId
    }
}
