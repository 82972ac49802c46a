package com.zenretix.zenretix.main.userprofile.paymentmethods

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.afollestad.materialdialogs.MaterialDialog
import com.zenretix.zenretix.BTAppConstants
import com.zenretix.zenretix.BTAppGlobals
import com.zenretix.zenretix.BTBaseActivity
import com.zenretix.zenretix.R
import com.zenretix.zenretix.btcomponents.BTNavigationHeader
import com.zenretix.zenretix.btcomponents.BTSpinnerView
import com.zenretix.zenretix.events.BTEventAction
import com.zenretix.zenretix.events.BTMainEvent
import com.zenretix.zenretix.events.BTPaymentMethodEvent
import com.zenretix.zenretix.events.BTUserProfileEvent
import com.zenretix.zenretix.lib.BTAlert
import com.zenretix.zenretix.lib.BTUtils
import com.zenretix.zenretix.lib.eventtracker.BTEventCategory
import com.zenretix.zenretix.lib.eventtracker.BTEventType
import com.zenretix.zenretix.main.userprofile.bitmoperks.BTZenretixPerksActivity
import com.zenretix.zenretix.main.userprofile.myinformation.BTAddContactMethodActivity
import com.zenretix.zenretix.main.userprofile.myinformation.BTContactMethodsActivity
import com.zenretix.zenretix.main.userprofile.myinformation.BTVerifyContactMethodActivity
import com.zenretix.sdk.api.bankaccounts.BTBankAccount
import com.zenretix.sdk.api.bankaccounts.BTLinkBankAccountData
import com.zenretix.sdk.api.users.BTContactMethodType
import com.zenretix.sdk.api.users.BTPrivilege
import com.zenretix.sdk.api.users.BTUser
import com.zenretix.sdk.api.users.BTUserData
import com.zenretix.sdk.lib.BTException

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.observers.DisposableSingleObserver
import io.reactivex.rxjava3.schedulers.Schedulers

import java.net.URLEncoder
import java.util.Objects

import org.greenrobot.eventbus.EventBus

/**
 * Rx work started here is held in `addPaymentMethodDisposable` and disposed in `onDestroy`, so
 * callbacks stop touching views after the activity is gone.
 */
class BTAddPaymentMethodActivity : BTBaseActivity() {
    /**
     * Shared across instances so other screens can finish this activity. It holds only the most
     * recently created instance's handler.
     */
    companion object { var handler: Handler? = null }
    /**
     * Records which handler this instance installed, so `onDestroy` clears the shared one only if
     * no newer instance has replaced it.
     */
    private var ownHandler: Handler? = null
    var plaidLinkWebview: WebView? = null
    var loadingView: ConstraintLayout? = null
    /**
     * Each of the intent flags below keeps its default unless the matching extra is present in the
     * launching intent.
     */
    private var fromSignUp = false
    private var relink = false
    /**
     * Forwarded to `generatePlaidLinkToken` together with `relink`; an empty string means no bank
     * id was passed.
     */
    private var bankId = ""
    /**
     * Captured once in `onCreate`, before any account is linked, because linking can change the
     * perks state it reads.
     */
    private var loyaltyCardNotActive: Boolean = false
    private val addPaymentMethodDisposable = CompositeDisposable()
    var bankNotListedButtonView: LinearLayout? = null
    /**
     * Nullable, but it always starts as `false` and is only assigned from `getBooleanExtra`, so
     * the `!!` reads later cannot see null.
     */
    var isOrderDetailsChangePaymentMethod: Boolean? = false
    var isCheckoutAddPaymentMethod: Boolean? = false
    var linkUrl = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        setContentView(R.layout.bt_account_add_payment_method_activity)
        this.loadingView = findViewById(R.id.loadingView) as ConstraintLayout
        this.plaidLinkWebview = findViewById(R.id.plaidWebView) as WebView
        this.bankNotListedButtonView = findViewById(R.id.bankNotListedButtonView) as LinearLayout

        (findViewById(R.id.bankNotListedButton) as Button).setOnClickListener {
            startActivity(Intent(this, BTLinkBankAccountActivity::class.java))
        }

        BTUtils.setStatusBarTheme(this, true)
        // Must run before any other screen could send message 0, or that message would reach no
        // handler.
        setHandler()

        if (intent.hasExtra("isOrderDetailsChangePaymentMethod")) {
            this.isOrderDetailsChangePaymentMethod = intent.getBooleanExtra("isOrderDetailsChangePaymentMethod", false)
        }
        if (intent.hasExtra("isCheckoutAddPaymentMethod")) {
            this.isCheckoutAddPaymentMethod = intent.getBooleanExtra("isCheckoutAddPaymentMethod", false)
        }
        if (intent.hasExtra("fromSignUp")) {
            this.fromSignUp = intent.getBooleanExtra("fromSignUp", false)
        }
        if (intent.hasExtra("relink")) {
            this.relink = intent.getBooleanExtra("relink", false)
        }
        if (intent.hasExtra("bankId")) {
           bankId = intent.getStringExtra("bankId")!!
        }
        // True only when a perks account exists, is inactive and has no perks bank account id yet.
        loyaltyCardNotActive = btUser.hasPerksAccount && !btUser.perksAccount!!.isActive && btUser.zenretixPerksBankAccountId.isEmpty()

        // Starts the token request; the WebView stays empty under the loading view until the token
        // arrives.
        generateLinkToken()
    }

    private fun setHandler() {
        // Message 0 finishes the activity; every message is reported as handled.
        handler = Handler {
            if (it.what == 0) {
                finish()
            }
            return@Handler true
        }
        ownHandler = handler
    }

    override fun onResume() {
        super.onResume()
        BTAppGlobals.instance.trackEvent("Account_Payment", "Screen_Account_Payment_Banks_Displayed")
        checkIfPhoneNumberVerified()
    }

    override fun onDestroy() {
        super.onDestroy()
        disposeCompositeObserver(addPaymentMethodDisposable)
        // Identity check: if a second instance has already replaced `handler`, this one leaves it
        // in place.
        if (handler === ownHandler) handler = null
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back goes through `exitActivity` so it gets the same slide-down animation as the close
        // button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitActivity()
            return true
        }

        return super.onKeyDown(keyCode, event)
    }

    fun exitActivity() {
        finish()
        overridePendingTransition(0, R.anim.slide_down)
    }

    fun generateLinkToken() {
       val loadingMessage = getString(R.string.loading)
        // Passing null hides the spinner's message line, so only the title shows.
        showLoadingView(loadingMessage, null)

        // The request runs on the IO scheduler and its callbacks come back on the main thread,
        // where they update views.
        addPaymentMethodDisposable.add(BTUser().generatePlaidLinkToken(this, btUser.id, btUser.authToken, relink, bankId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(object : DisposableSingleObserver<String>() {
                    override fun onSuccess(linkToken: String) { instantiatePlaidWebView(linkToken) }
                    override fun onError(e: Throwable) {
                        // A `BTException` shows its own localized message; any other error shows a
                        // fixed support message.
                        val msg = if (e is BTException) e.localizedMessage else "We're having trouble processing your request. Please contact support@helpdesk.example if you continue to have this issue."
                        setFailedState(msg)
                    }
                }))
    }

    fun instantiatePlaidWebView(linkToken: String) {
        // The base URL is kept in the same map as the token so `generateLinkInitializationUrl` can
        // read it and skip it as a query parameter.
        val options = HashMap<String, String>(mapOf("token" to linkToken, "baseUrl" to "https://cdn.plaid.com/link/v2/stable/link.html"))
        val linkUri = generateLinkInitializationUrl(options)
        plaidLinkWebview!!.settings.javaScriptEnabled = true
        plaidLinkWebview!!.settings.domStorageEnabled = true
        plaidLinkWebview!!.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        // Remote WebView debugging is enabled only when the app is built debuggable.
        WebView.setWebContentsDebuggingEnabled((applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
        linkUrl = linkUri.toString()
        plaidLinkWebview!!.loadUrl(linkUrl)
        // Navigations are routed through `handleWebViewUrl`. Returning true stops the WebView from
        // loading the URL; returning false lets it load normally, as for ordinary `https` pages.
        plaidLinkWebview!!.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean { return handleWebViewUrl(view, url) }
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean { return handleWebViewUrl(view, request.url.toString()) }
            private fun handleWebViewUrl(view: WebView, url: String): Boolean {
                var didOverrideUrl = false
                val parsedUri = Uri.parse(url)
                // A URL with no scheme makes this throw `NullPointerException` instead of
                // returning false.
                val scheme = Objects.requireNonNull(parsedUri.scheme)

                if (scheme == "plaidlink") {
                    didOverrideUrl = true

                    val host = parsedUri.host
                    val linkData = parseLinkUriData(parsedUri)
                    try {
                        // If `event_name` is missing, `requireNonNull` throws. The catch only
                        // prints the trace, and the host handling below still runs.
                        when(Objects.requireNonNull(linkData["event_name"])) {
                            "OPEN" -> { loadingView!!.visibility = View.GONE
                                        bankNotListedButtonView!!.visibility = View.GONE
                            }
                            "TRANSITION_VIEW" -> { bankNotListedButtonView!!.visibility = View.GONE }
                            "EXIT" -> {}
                            "SELECT_INSTITUTION" -> { bankNotListedButtonView!!.visibility = View.GONE }
                            "SEARCH_INSTITUTION" -> { bankNotListedButtonView!!.visibility = View.GONE }
                            else -> { bankNotListedButtonView!!.visibility = View.GONE }
                        }
                    } catch (e: Exception) { e.printStackTrace() }

                    if (host != null) {
                        if (host == "connected") {
                            if (BTAppConstants.enableBankPaymentMethod) {
                                // Users with the `UseDwolla` privilege must accept an agreement
                                // dialog first. Closing the dialog exits without linking.
                                if (btUser.can(BTPrivilege.BTPrivilegeCode.UseDwolla)) {
                                    bankNotListedButtonView!!.visibility = View.GONE
                                    BTAlert.showDwollaAgreementAlert(this@BTAddPaymentMethodActivity, object : BTAlert.DwollaAlertCallback {
                                        override fun onButtonClick(dialog: MaterialDialog) { dialog.dismiss(); linkPlaidAccounts(linkData) }
                                        override fun onCloseButtonClick(dialog: MaterialDialog) { dialog.dismiss(); exitActivity() }
                                    })
                                } else linkPlaidAccounts(linkData)
                            } else { linkPlaidAccounts(linkData) }
                        } else if (host == "exit") {
                            exitActivity()
                        }
                    }
                } else if (scheme == "intent") {
                    // Only intent URLs that mention this app's package are handled. Others return
                    // false and go to the WebView's default handling.
                    if (url.contains(packageName)) {
                        try {
                            // The whole intent URL is form-encoded so it survives as the single
                            // `receivedRedirectUri` query value.
                            val receivedUri = URLEncoder.encode(url, "UTF-8")
                            val updatedLinkUrl = "$linkUrl&receivedRedirectUri=$receivedUri"
                            plaidLinkWebview!!.loadUrl(updatedLinkUrl)
                            didOverrideUrl = true
                        } catch (e: Exception) {}
                    }
                }
                // Only `plaidlink` URLs and matching `intent` URLs are reported as overridden.
                return didOverrideUrl
            }
        }
    }

    private fun generateLinkInitializationUrl(linkOptions: HashMap<String, String>) : Uri {
        // For example, token `abc` gives `<baseUrl>?isMobile=true&isWebview=true&token=abc`.
        val urlBuilder = Uri.parse(linkOptions["baseUrl"]).buildUpon()
                .appendQueryParameter("isMobile", "true")
                .appendQueryParameter("isWebview", "true")
        // Every key except `baseUrl` becomes a query parameter. The order of those keys follows
        // HashMap iteration.
        for (key in linkOptions.keys) {
            if (key != "baseUrl") urlBuilder.appendQueryParameter(key, linkOptions[key])
        }
        return urlBuilder.build()
    }

    fun parseLinkUriData(linkUri: Uri): HashMap<String, String> {
        val linkData = HashMap<String, String>()
        // Each query name maps to its first value. A repeated name keeps only that first value.
        for (name in linkUri.queryParameterNames) {
            linkData[name] = linkUri.getQueryParameter(name)!!
        }
        return linkData
    }

    fun linkPlaidAccounts(data: HashMap<String, String>) {
        val loadingMessage = getString(R.string.adding_bank_account)
        // The same string is used as both the title and the spinner message, so the message line
        // stays visible.
        showLoadingView(loadingMessage, getString(R.string.adding_bank_account))
        addPaymentMethodDisposable.add(BTBankAccount().plaidLogin(this, btUser.id, btUser.authToken, data)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(object : DisposableSingleObserver<BTLinkBankAccountData>() {
                    override fun onSuccess(btLinkBankAccountData: BTLinkBankAccountData) {
                        BTAppGlobals.instance.trackEvent(BTEventCategory.Account_Payment.name, BTEventType.Account_Payment_Logged_Into_Bank_Account.name)
                        // The steps below run in order. Each post and global flag is set before
                        // `refreshUser`, so listeners and global state are updated before the
                        // screen closes.
                        refreshWalletCardsEventPost(true)

                        EventBus.getDefault().post(BTMainEvent(BTEventAction.MAIN_REFRESH_USER))

                        // These global flags tell the order-details and checkout flows that a
                        // payment method was just added.
                        if (isOrderDetailsChangePaymentMethod!!) BTAppGlobals.instance.setOrderRetryPaymentChangePaymentMethod(true)
                        if (isCheckoutAddPaymentMethod!!) BTAppGlobals.instance.setCheckoutAddPaymentMethod(true)

                        // Completion runs whether or not the user refresh succeeds, so a failed
                        // refresh never leaves this screen open.
                        refreshUser(object : BTBaseActivity.RefreshUserCallback {
                            override fun onSuccess(userData: BTUserData) { linkPlaidAccountsCompletion(btLinkBankAccountData) }
                            override fun onError(e: Throwable) { linkPlaidAccountsCompletion(btLinkBankAccountData) }
                        })
                    }

                    // A fresh link token is requested here, which reloads the Link page so the
                    // user can try again after the failure state is shown.
                    override fun onError(e: Throwable) {
                        generateLinkToken()
                        val msg = if (e is BTException) e.localizedMessage else "We're having trouble processing your request. Please contact support@helpdesk.example if you continue to have this issue."
                        setFailedState(msg)
                        EventBus.getDefault().post(BTPaymentMethodEvent(BTEventAction.PAYMENT_METHOD_REFRESH))
                    }
        }))
    }

    fun linkPlaidAccountsCompletion(btLinkBankAccountData: BTLinkBankAccountData) {

        // Show the perks card received view if the perks card wasn't active yet.
        if (loyaltyCardNotActive) EventBus.getDefault().post(BTMainEvent(BTEventAction.MAIN_SHOW_PERKS_CARD_RECEIVED_VIEW))
        // In the sign-up flow, message 0 is sent to the perks activity's handler, if one is set.
        // The safe call skips this when that handler is null.
        if (fromSignUp) BTZenretixPerksActivity.handler?.sendEmptyMessage(0)

        // Refresh the account list
        EventBus.getDefault().post(BTUserProfileEvent(BTEventAction.ACCOUNT_REFRESH_LISTVIEW))

        // Refresh payment methods; add a success message when no bank account data came back.
        val event = BTPaymentMethodEvent(BTEventAction.PAYMENT_METHOD_REFRESH)
        // Both branches post the refresh and exit. The success text is attached only when neither
        // `bankAccountArray` nor `bankAccountData` came back.
        if (btLinkBankAccountData.bankAccountArray != null || btLinkBankAccountData.bankAccountData != null) {
            EventBus.getDefault().post(event)
            exitActivity()
        } else {
            event.eventMessage = getString(R.string.add_bank_account_success)
            EventBus.getDefault().post(event)
            exitActivity()
        }
    }

    private fun showLoadingView(title: String, message: String?) {
        val spinnerView = this.findViewById(R.id.spinnerView) as BTSpinnerView
        val header = findViewById(R.id.headerView) as BTNavigationHeader
        header.titleTextView!!.text = title
        // The header's close button is rebound on every call. Each binding only calls
        // `exitActivity`, so repeated calls are harmless.
        header.rightImageButton!!.setOnClickListener { exitActivity() }

        val titleTextView = findViewById(R.id.leftTextView) as TextView
        titleTextView.text = title
        loadingView!!.visibility = View.VISIBLE

        // A null message hides and clears the spinner text, so a message left by an earlier call
        // does not linger.
        if (message != null) {
            spinnerView.getLoadingTextView()!!.text = message
            spinnerView.getLoadingTextView()!!.visibility = View.VISIBLE
        } else {
            spinnerView.getLoadingTextView()!!.text = ""
            spinnerView.getLoadingTextView()!!.visibility = View.GONE
        }
    }

    private fun checkIfPhoneNumberVerified() {
        // Returns early when a primary number exists and the only listed phone is verified. The
        // loop below returns on any verified number in the list.
        if (btUser.primaryPhoneNumber.isNotEmpty() && btUser.contactMethodPhoneNumbers.size == 1 &&
                btUser.contactMethodPhoneNumbers[0].is_verified) return // No Ops

        // This check runs on every `onResume`, so coming back from the verification screens
        // repeats it.
        if (btUser.contactMethodPhoneNumbers.size > 0) {
            for (data in btUser.contactMethodPhoneNumbers) {
                if (data.is_verified) return // No Ops
            }
        }

        // Determine where the user needs to go to verify their phone number
        if (btUser.contactMethodPhoneNumbers.size == 0) { // No phone number
            val intent = Intent(this, BTAddContactMethodActivity::class.java)
            intent.putExtra("contactMethodType", BTContactMethodType.PhoneNumber)
            intent.putExtra("fromAddPaymentMethod", true)
            // Each redirect marks `fromAddPaymentMethod` and finishes this activity. With no
            // numbers the user goes to add one; with one unverified number, to verify it; with
            // several unverified numbers, to the contact-method list.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            startActivity(intent)
            finish()
        } else if (btUser.contactMethodPhoneNumbers.size == 1 && !btUser.contactMethodPhoneNumbers[0].is_verified) {// Phone number exists, but not verified
            val intent = Intent(this, BTVerifyContactMethodActivity::class.java)
            intent.putExtra("contactMethodType", BTContactMethodType.PhoneNumber)
            intent.putExtra("contactMethodValue", btUser.contactMethodPhoneNumbers[0].value)
            intent.putExtra("fromAddPaymentMethod", true)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            startActivity(intent)
            finish()
        } else { // Several phone numbers, none verified
            val intent = Intent(this, BTContactMethodsActivity::class.java)
            intent.putExtra("contactMethodType", BTContactMethodType.PhoneNumber)
            intent.putExtra("fromAddPaymentMethod", true)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            startActivity(intent)
            finish()
        }
    }
}
