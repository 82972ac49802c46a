/*
 * Shows a web page in a WebView under a navigation header and, when opened from checkout, watches
 * the page to find out when payment has finished. onCreate reads the intent extras and sets up the
 * header, then initWebView configures the WebView, a progress bar and a WebViewClient that reacts
 * to each finished URL. On checkout review or guest pages, a 200 ms poll reads the page's
 * "loading" body class to hide or show the close button and block the back key. Once a done URL or
 * "Receipt number" text appears, showDone sets flowDone, which freezes those controls into a
 * "Done" state and raises BTCheckoutActivity.payPalFlowComplete.
 */
package com.zenretix.zenretix.main.userprofile.embeddedweb

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

import com.zenretix.zenretix.BTAppGlobals
import com.zenretix.zenretix.BTBaseActivity
import com.zenretix.zenretix.R
import com.zenretix.zenretix.btcomponents.BTConstraintLayout
import com.zenretix.zenretix.btcomponents.BTNavigationHeader
import com.zenretix.zenretix.checkout.BTCheckoutActivity
import com.zenretix.zenretix.lib.BTColor
import com.zenretix.zenretix.lib.BTUtils

class BTEmbeddedWebViewActivity : BTBaseActivity() {

    private var myWebView: WebView? = null
    private lateinit var headerView: BTNavigationHeader
    /**
     * Set only by showDone and never cleared; once true, allowClose and preventClose no longer
     * change the header or allowBack.
     */
    private var flowDone = false
    /**
     * Only when true does onPageFinished start the poll for the receipt text.
     */
    private var fromCheckout = false
    private var progressBar: ProgressBar? = null
    private var parentLayout: BTConstraintLayout? = null
    /**
     * True when the url exactly equals termsUrl or a javascriptVars extra is given; such pages
     * show the logo instead of the title and a spinner during each load.
     */
    private var isZenretixPages: Boolean = false
    private var javascriptVars: String? = null

    companion object {
        var faqsUrl: String = "https://support.shop.example"
        var supportUrl: String = "https://support.shop.example/hc/en-us"
        var termsUrl: String = "https://shop.example/terms-conditions-and-privacy-policy/?source=app"
        /**
         * Built once from termsUrl's starting value, so assigning termsUrl later does not change
         * this URL.
         */
        var termsUrlPromotions: String = termsUrl + "#promotions"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.bt_account_embedded_web_view_activity)

        // Get intent extras
        val headerTitle = if (intent.hasExtra("headerTitle")) intent.getStringExtra("headerTitle") else ""
        // A missing url extra leaves an empty string, which is still passed to loadUrl.
        val url = if (intent.hasExtra("url")) intent.getStringExtra("url")!! else ""
        // The extra must be present and true; presence alone does not switch to modal mode.
        val presentModally = intent.hasExtra("closeButton") && intent.getBooleanExtra("closeButton", false)
        fromCheckout = (intent.hasExtra("fromCheckout") && intent.getBooleanExtra("fromCheckout", false))
        
        // Exact string match, so a variant such as termsUrlPromotions with its fragment does not
        // count as the terms page here.
        isZenretixPages = (url == termsUrl)

        if (intent.hasExtra("javascriptVars")) {
            javascriptVars = intent.getStringExtra("javascriptVars")
            isZenretixPages = true
        }

        parentLayout = findViewById(R.id.rootLayout)

        headerView = findViewById(R.id.headerView)
        // Back arrow, text button and close icon all just finish the activity.
        headerView.leftImageButton!!.setOnClickListener { finish() }
        headerView.rightTextButton!!.setOnClickListener { finish() }
        headerView.titleTextView!!.text = headerTitle
        headerView.rightImageButton!!.setOnClickListener { finish() }

        // Modal mode swaps the back arrow for the close icon on the right.
        if (presentModally) {
            headerView.leftImageButton!!.visibility = View.INVISIBLE
            headerView.rightImageButton!!.visibility = View.VISIBLE
        }

        progressBar = findViewById(R.id.progressBar)

        if (isZenretixPages) {
            headerView.logoView!!.visibility = View.VISIBLE
            headerView.titleTextView!!.visibility = View.INVISIBLE
        }

        BTUtils.setStatusBarTheme(this, true)

        // Initialize the WebView
        initWebView(url)
    }

    override fun onResume() {
        super.onResume()

        // Only the extra's presence is checked, not its value, and brightness is set again on
        // every resume.
        val adjustBrightness = intent.hasExtra("adjustBrightness")
        if (adjustBrightness) {
            BTUtils.setScreenBrightness(this, 100f)
        }
    }

    // MARK: Destructor

    override fun onDestroy() {
        // Relies on initWebView having assigned the view during onCreate.
        myWebView!!.destroy()
        myWebView = null
        super.onDestroy()
    }

    /**
     * Cleared by preventClose while the page reports itself as loading, so the back key is ignored
     * during that time.
     */
    private var allowBack = true
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (allowBack) {
                    finish()
                }
                // The back key is consumed even when blocked, so the default handling never runs
                // and cannot close the screen.
                return true;
            }

            return super.onKeyDown(keyCode, event);
    }

    // MARK: Helpers

    internal fun initWebView(withUrl: String) {

        myWebView = findViewById(R.id.webview) as WebView

        val webSettings = myWebView!!.settings
        // Enable Javascript
        webSettings.javaScriptEnabled = true
        webSettings.domStorageEnabled = true
        webSettings.loadWithOverviewMode = true
        webSettings.useWideViewPort = true
        webSettings.allowFileAccess = true

        webSettings.builtInZoomControls = true

        // Set the default text encoding to UTF-8
        webSettings.defaultTextEncodingName = "utf-8"

        // Every load goes to the network and ignores cached copies.
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE

        // Force hardware acceleration for the WebView
        myWebView!!.setLayerType(View.LAYER_TYPE_HARDWARE, null)

        myWebView!!.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, progress: Int) {

                // A new load reporting below 100 makes the bar reappear after an earlier load hid
                // it.
                if (progress < 100 && progressBar!!.visibility == ProgressBar.GONE) {
                    progressBar!!.visibility = ProgressBar.VISIBLE
                }

                progressBar!!.progress = progress
                if (progress == 100) {
                    progressBar!!.visibility = ProgressBar.GONE
                }
            }
        }

        // Set up the WebViewClient
        myWebView!!.webViewClient = object : WebViewClient() {

            var handler = Handler()
            // Reposts itself every 200 ms until stopJavascriptTimer removes it; the null check
            // ends the loop after onDestroy clears myWebView.
            var runnable: Runnable = object : Runnable {
                override fun run() {
                    if (myWebView == null) return
                    evaluateJavascriptBool()
                    handler.postDelayed(this, 200)
                }
            }

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)

                if (isZenretixPages) {
                    showWebSpinnerView()
                }
            }

            // onPageFinished fires for every page, so this flag keeps the receipt poll from being
            // posted more than once.
            var payPalPaymentCompleteRunnableHasStarted = false
            var payPalPaymentCompleteHandler = Handler()
            // Reposts every 200 ms; it is removed only when the receipt text is found.
            var payPalPaymentCompleteRunnable: Runnable = object : Runnable {
                override fun run() {
                    evaluateJavascriptPayPalPaymentComplete()
                    payPalPaymentCompleteHandler.postDelayed(this, 200)
                }
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)

                startPayPalPaymentCompleteJavascriptTimer()

                if (isZenretixPages) {
                    hideWebSpinnerView()
                }

                // For example ".../checkout/guest" starts the loading poll, while a guest URL
                // containing "guestUpgradeInterstitial" skips it and is treated as complete below.
                if (url.contains("/checkout/review") || (url.contains("checkout/guest") && !url.contains("guestUpgradeInterstitial"))) {
                    // If we're on the review screen, allow the user to hit done
                    allowClose()

                    // And begin checking whether the page is still loading
                    startJavascriptTimer()

                }
                if (url.contains("/checkout/done") || url.contains("guestUpgradeInterstitial")) {
                    paymentDidComplete()
                }
            }

            private fun startJavascriptTimer() {
                handler.post(runnable)
            }

            private fun stopJavascriptTimer() {
                handler.removeCallbacks(runnable)
            }

            private fun startPayPalPaymentCompleteJavascriptTimer() {
                if (!payPalPaymentCompleteRunnableHasStarted && fromCheckout) {
                    payPalPaymentCompleteRunnableHasStarted = true
                    payPalPaymentCompleteHandler.post(payPalPaymentCompleteRunnable)
                }
            }

            private fun stopPayPalPaymentCompleteJavascriptTimer() {
                payPalPaymentCompleteHandler.removeCallbacks(payPalPaymentCompleteRunnable)
            }

            private fun evaluateJavascriptPayPalPaymentComplete() {
                // search returns the text's index or -1, and evaluateJavascript hands it back as a
                // string such as "-1" or "523"; a failed script yields "null".
                val script = "document.body.innerHTML.search(\"Receipt number\")"
                if (myWebView != null) {
                    myWebView!!.evaluateJavascript(script, ValueCallback<String> { s ->
                        if (s != null && s != "null") {
                            // Any index of 0 or more means the receipt text is on the page.
                            if (Integer.parseInt(s) > -1) {
                                paymentDidComplete()
                                stopPayPalPaymentCompleteJavascriptTimer()
                            }
                        }
                    })
                }
            }

            // Stops the loading poll first so it cannot keep changing the header, then switches
            // the header to Done.
            private fun paymentDidComplete() {
                stopJavascriptTimer()
                showDone()
            }

            // Without this the spinner shown in onPageStarted would stay up after a failed load.
            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                super.onReceivedError(view, errorCode, description, failingUrl)

                if (isZenretixPages) {
                    hideWebSpinnerView()
                }
            }

            // Hand mailto links to an email app; everything else loads in the WebView
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return handleWebViewUrl(url)
            }

            // Both overloads go through the same check, so behaviour does not depend on which one
            // the system calls.
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                val url = request.url.toString()
                return handleWebViewUrl(url)
            }

            private fun handleWebViewUrl(url: String): Boolean {
                // The mailto navigation is always consumed; if no app can handle it, the exception
                // is swallowed and the WebView still does not load it.
                if (url.startsWith("mailto")) {
                    val intent = Intent(Intent.ACTION_SENDTO, Uri.parse(url))
                    try {
                        startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                    }
                    return true
                }

                // False lets the WebView load the URL itself.
                return false
            }
        }

        // Now load the requested URL
        myWebView!!.loadUrl(withUrl)

        // Analytics fire only on an exact match with termsUrl or faqsUrl; supportUrl and other
        // pages send no event.
        if (withUrl == termsUrl) {
            BTAppGlobals.getInstance().trackEvent("Account", "Screen_Account_Terms_Displayed")
        } else if (withUrl == faqsUrl) {
            BTAppGlobals.getInstance().trackEvent("Account", "Screen_Account_FAQs_Displayed")
        }
    }

    private fun evaluateJavascriptBool() {
        val script = "document.body.classList.contains(\"loading\")"

        if (myWebView != null)
        myWebView!!.evaluateJavascript(script, ValueCallback<String> { s ->
            if (s != null && s != "null") {
                // parseBoolean treats only "true" (any case) as true, so "false" or other values
                // allow closing.
                val loading = java.lang.Boolean.parseBoolean(s)
                if (loading) {
                    preventClose()
                } else {
                    allowClose()
                }
            }

        })
    }

    /**
     * Needs parentLayout, found in onCreate, as the container for the indicator.
     */
    private fun showWebSpinnerView() {
        showNonBlockingActivityIndicator(parentLayout!!, getString(R.string.loading), BTColor.grayDarkColor(), false)
    }

    private fun hideWebSpinnerView() {
        hideNonBlockingActivityIndicator()
    }

    /**
     * Shows the close icon and re-enables the back key unless the flow is already done.
     */
    private fun allowClose() {
        if (!flowDone) {
            headerView.rightImageButton!!.visibility = View.VISIBLE
            allowBack = true
        }
    }

    /**
     * Hides the close icon and makes the back key do nothing, unless the flow is already done.
     */
    private fun preventClose() {
        if (!flowDone) {
            headerView.rightImageButton!!.visibility = View.INVISIBLE
            allowBack = false
        }
    }

    /**
     * The Done text button already finishes the activity through the listener set in onCreate, so
     * showing it gives the user a way out once payment completes.
     */
    private fun showDone() {
        flowDone = true
        headerView.rightImageButton!!.visibility = View.INVISIBLE
        headerView.rightTextButton!!.visibility = View.VISIBLE
        headerView.rightTextButton!!.text = "Done"

        // Static flag left on BTCheckoutActivity for that screen to read after this one closes.
        BTCheckoutActivity.payPalFlowComplete = true
    }
}
