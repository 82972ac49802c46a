/*
 * Shows the perks screen in one of two states, chosen on every resume from whether the user has a
 * perks bank account id. Without one, it shows a two-page join carousel that leads to adding a
 * payment method. With one, it shows a member view with up to two banner images. Banner taps go
 * through handleBannerDestination, which deep-links into the main activity, opens catalog, brand
 * or browser screens, or runs an in-place promo flow. That flow chains validatePromoCode, then
 * redeemPromoCode or handleError8046 and fetchCurrentTheme, and all of them keep their
 * subscriptions in one CompositeDisposable released in onDestroy. A Handler stored in the
 * companion object lets other code close whichever instance installed it last.
 */
package com.zenretix.zenretix.main.userprofile.bitmoperks

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.Browser
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.DisplayMetrics
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.zenretix.zenretix.BTAppGlobals
import com.zenretix.zenretix.BTBaseActivity
import com.zenretix.zenretix.BTSplashView
import com.zenretix.zenretix.R
import com.zenretix.zenretix.databinding.BtAccountZenretixPerksActivityBinding
import com.zenretix.zenretix.btcomponents.BTButton
import com.zenretix.zenretix.lib.BTColor
import com.zenretix.zenretix.lib.BTTypefaceSpan
import com.zenretix.zenretix.lib.BTUtils
import com.zenretix.zenretix.lib.BTActivityIndicator
import com.zenretix.zenretix.lib.textUnderline
import com.zenretix.zenretix.lib.catalog.BTCatalogManager
import com.zenretix.zenretix.lib.eventtracker.BTEventCategory
import com.zenretix.zenretix.lib.eventtracker.BTEventType
import com.zenretix.zenretix.main.BTMainViewActivity
import com.zenretix.zenretix.main.catalog.BTCatalogBrandDetailsActivity
import com.zenretix.zenretix.main.catalog.BTCatalogCategoriesActivity
import com.zenretix.zenretix.main.userprofile.embeddedweb.BTEmbeddedWebViewActivity
import com.zenretix.zenretix.main.userprofile.paymentmethods.BTAddPaymentMethodActivity
import com.zenretix.zenretix.main.userprofile.promocodes.BTPromoSelectBrandActivity
import com.zenretix.zenretix.main.userprofile.promocodes.BTPromoSingleBrandActivity
import com.zenretix.zenretix.events.BTEventAction
import com.zenretix.zenretix.events.BTMainEvent
import com.zenretix.sdk.ZenretixSDK
import com.zenretix.sdk.api.catalog.brands.BTBrand
import com.zenretix.sdk.api.catalog.brands.BTBrandData
import com.zenretix.sdk.api.orders.BTValidatePromoData
import com.zenretix.sdk.api.promotions.BTPromotion
import com.zenretix.sdk.api.themes.BTTheme
import com.zenretix.sdk.api.users.banner.BTCatalogBanner
import com.zenretix.sdk.api.users.banner.BTPerksBanner
import com.zenretix.sdk.lib.BTException
import com.zenretix.sdk.lib.BTLog
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.request.RequestOptions

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.observers.DisposableCompletableObserver
import io.reactivex.rxjava3.observers.DisposableSingleObserver
import io.reactivex.rxjava3.schedulers.Schedulers

import java.io.Serializable
import java.util.Locale

import org.greenrobot.eventbus.EventBus
import org.json.JSONException

class BTZenretixPerksActivity : BTBaseActivity() {

    private lateinit var binding: BtAccountZenretixPerksActivityBinding
    /**
     * Stays false unless the launching intent carries fromSignUp; its only use is being forwarded
     * to the add-payment-method screen.
     */
    private var fromSignUp: Boolean = false

    /**
     * Holds every network subscription started here (validate, redeem and theme) so onDestroy can
     * release them together; their callbacks touch the indicator, start activities and call
     * finish() on this activity.
     */
    private val promoCodeDisposable = CompositeDisposable()
    /**
     * Remembers the Handler this instance put into the shared companion field, so onDestroy can
     * tell whether that field still holds its own handler or a newer instance's.
     */
    private var ownHandler: Handler? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = BtAccountZenretixPerksActivityBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)

        // The hasExtra check keeps the field at false when the extra is absent; when present, its
        // boolean value is copied.
        if (intent.hasExtra("fromSignUp")) {
            fromSignUp = intent.getBooleanExtra("fromSignUp", false)
        }

        // Views are wired once here; which of them is visible is decided later, in onResume
        // through refreshView.
        configure()

    }

    /**
     * Runs once per creation, so the banner list is read from the SDK only at this point; a list
     * that changes later is not shown until the activity is created again.
     */
    private fun configure() {
        setHandler()
        configureJoinView()
        configureMemberView()
    }

    /**
     * Overwrites the companion handler on each creation, so the most recently created instance is
     * the one reachable through it.
     */
    private fun setHandler() {
        // Message 0 closes this screen
        handler = Handler(Handler.Callback { msg ->
            if (msg.what == 0) {
                finish()
            }
            // Returning true marks every message as handled, including values other than 0, which
            // do nothing.
            true
        })
        ownHandler = handler
    }

    /**
     * Back always finishes this screen directly; the superclass only sees other keys.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops pending validate, redeem and theme callbacks, which would otherwise hide the
        // indicator, start activities or call finish() on a destroyed screen.
        disposeCompositeObserver(promoCodeDisposable)
        // Identity check: if a newer instance has already installed its own handler, that one is
        // left intact; only this instance's handler has its pending messages removed and the field
        // cleared.
        if (handler === ownHandler) {
            handler?.removeCallbacksAndMessages(null)
            handler = null
        }
        ownHandler = null
    }

    override fun onResume() {
        super.onResume()
        // Re-evaluated on every resume, so coming back from the add-payment-method flow with a
        // linked account switches the screen from join to member.
        refreshView()
    }

    private fun refreshView() {
        // Exactly one view shows: an empty zenretixPerksBankAccountId shows join, and any
        // non-empty value shows member.
        binding.joinView.visibility = if (btUser.zenretixPerksBankAccountId.isEmpty()) View.VISIBLE
        else View.GONE

        binding.memberView.visibility = if (btUser.zenretixPerksBankAccountId.isNotEmpty()) View.VISIBLE
        else View.GONE
    }

    private fun goToTermsWebView() {
        // The web screen gets its header title and URL as extras; the URL is the constant held on
        // BTEmbeddedWebViewActivity.
        val intent = Intent(this, BTEmbeddedWebViewActivity::class.java)
        intent.putExtra("headerTitle", getString(R.string.title_terms))
        intent.putExtra("url", BTEmbeddedWebViewActivity.termsUrl)
        startActivity(intent)
    }

    private fun gotoAddPaymentMethod() {
        // This activity stays open under the payment screen, so its onResume re-checks membership
        // when the user returns.
        val intent = Intent(this, BTAddPaymentMethodActivity::class.java)
        intent.putExtra("fromSignUp", fromSignUp)
        startActivity(intent)
    }

    fun exitActivity(view: View) {
        // Only the two close buttons finish the screen; any other view passed in is ignored.
        if (view.id == R.id.memberCloseButton || view.id == R.id.joinCloseButton) {
            finish()
        }
    }

    fun handleBannerAction(view: View) {
        // The primary image maps to banner 0 and the secondary to banner 1, the same order
        // configureMemberView used to load the images into those views.
        val sharedBanners = ZenretixSDK.getInstance().sharedPerksBanners

        if (view.id == R.id.memberPrimaryImageView) {
            handleBannerDestination(sharedBanners!![0])
        } else if (view.id == R.id.memberSecondaryImageView) {
            handleBannerDestination(sharedBanners!![1])
        }
    }

    /**
     * Compares the banner destination with each Destination name in turn, using separate ifs
     * rather than else-ifs; a destination matching none of them does nothing. Most routes become
     * an action string for the main activity, with handleDefaultAction as the fallback when
     * launching throws.
     */
    private fun handleBannerDestination(action: BTPerksBanner) {

        val destination: String = action.destination
        val destinationToken: String = action.destinationToken

        if (destination == BTCatalogBanner.Destination.PromoCode.toString()) {
            // A flag of 1 validates and redeems the code on this screen; any other value hands the
            // code to the main activity's promo screen instead.
            if (action.backgroundPromotionRedemption == 1) {
                validatePromoCode(destinationToken)

            } else {
                try {
                    // A blank token opens the promo screen empty; otherwise the token follows a
                    // semicolon, e.g. token SAVE10 gives goToPromoCodeWithCode;SAVE10.
                    if (destinationToken.isBlank()) {
                        handleMainActivityUniversalLink("goToPromoCode")
                    } else {
                        handleMainActivityUniversalLink("goToPromoCodeWithCode;$destinationToken")
                    }
                } catch (e: Exception) {
                    handleDefaultAction()
                }
            }
        }

        if (destination == BTCatalogBanner.Destination.Catalog.toString()) {
            try {
                // Same pattern: a blank token opens the catalog, otherwise the token becomes a
                // search keyword, e.g. goToCatalogSearchWithKeyword;shoes.
                if (destinationToken.isBlank()) {
                    handleMainActivityUniversalLink("goToCatalog")
                } else {
                    handleMainActivityUniversalLink("goToCatalogSearchWithKeyword;$destinationToken")
                }
            } catch (e: Exception) {
                handleDefaultAction()
            }
        }

        // These single-action destinations each map to one fixed action string with no token; the
        // main activity's handling of deepLinkAction decides which screen it becomes.
        if (destination == BTCatalogBanner.Destination.AccountInviteFriends.toString()) {
            try {
                handleMainActivityUniversalLink("goToInviteFriends")
            } catch (e: Exception) {
                handleDefaultAction()
            }
        }

        if (destination == BTCatalogBanner.Destination.Organizations.toString()) {
            try {
                handleMainActivityUniversalLink("goToOrganizations")
            } catch (e: Exception) {
                handleDefaultAction()
            }
        }

        if (destination == BTCatalogBanner.Destination.Referrals.toString()) {
            try {
                handleMainActivityUniversalLink("goToReferrals")
            } catch (e: Exception) {
                handleDefaultAction()
            }
        }

        if (destination == BTCatalogBanner.Destination.Profile.toString()) {
            try {
                handleMainActivityUniversalLink("gotoAccountProfile")
            } catch (e: Exception) {
                handleDefaultAction()
            }
        }

        if (destination == BTCatalogBanner.Destination.Birthday.toString()) {
            try {
                handleMainActivityUniversalLink("gotoAccountProfileBirthday")
            } catch (e: Exception) {
                handleDefaultAction()
            }
        }

        if (destination == BTCatalogBanner.Destination.Wallet.toString()) {
            try {
                handleMainActivityUniversalLink("goToWallet")
            } catch (e: Exception) {
                handleDefaultAction()
            }
        }

        if (destination == BTCatalogBanner.Destination.ExternalLink.toString()) {

            try {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(destinationToken))
                intent.putExtra(Browser.EXTRA_APPLICATION_ID, packageName)
                // The first attempt is pinned to one browser package; if that package is missing,
                // the catch retries without setPackage so any app that handles the URL may open
                // it.
                intent.setPackage("com.android.chrome")

                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                try {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(destinationToken))
                    intent.putExtra(Browser.EXTRA_APPLICATION_ID, packageName)

                    startActivity(intent)
                } catch (ex: ActivityNotFoundException) {
                    // With no handler at all, the failure is only logged and the screen stays as
                    // it is.
                    ex.printStackTrace()
                }

            }

        }

        if (destination == BTCatalogBanner.Destination.PrivateActivityFeed.toString()) {

            try {
                handleMainActivityUniversalLink("goToPrivateFeed")
            } catch (e: Exception) {
                handleDefaultAction()
            }
        }

        if (destination == BTCatalogBanner.Destination.LinkedAccounts.toString()) {

            try {
                handleMainActivityUniversalLink("goToAccountPaymentMethods")
            } catch (e: Exception) {
                handleDefaultAction()
            }
        }

        if (destination == BTCatalogBanner.Destination.Brand.toString()) {
            // An unknown brand id yields null and the tap does nothing; on success this screen
            // closes, so Back from the brand page does not return here.
            val brand: BTBrandData? = BTBrand.getBrandById(destinationToken)
            if (brand != null) {
                val intent = Intent(this, BTCatalogBrandDetailsActivity::class.java)
                intent.putExtra("brand", brand as Serializable)

                startActivity(intent)
                finish()
            }
        }

        if (destination == BTCatalogBanner.Destination.Category.toString()) {
            val catagorys = ZenretixSDK.getInstance().sharedCategories
            // index counts positions in sharedCategories and is sent as selectedIndex, and only
            // the first match is used; e.g. categories [Food, Travel] with token trav open index
            // 1.
            var index = 0

            for (category in catagorys) {
                // The category id and the token are both lowercased. Example: id "Food" becomes
                // "food" and contains token "Foo".
                val categoryId: String = category.id.lowercase(Locale.getDefault())
                if (categoryId.contains(destinationToken.lowercase(Locale.getDefault()))) {
                    val intent = Intent(this, BTCatalogCategoriesActivity::class.java)
                    intent.putExtra("selectedIndex", index)
                    intent.putExtra("allCategories", true)

                    startActivity(intent)
                    finish()
                    break
                }
                index += 1
            }
        }
    }

    private fun handleDefaultAction() {
        // Restarts the app at the splash screen: NEW_TASK with CLEAR_TASK empties the task first,
        // the zero transition hides the switch, and finishAffinity closes this activity and those
        // below it with the same affinity.
        val intent = Intent(this, BTSplashView::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
        overridePendingTransition(0, 0)
        finishAffinity()
    }

    private fun handleMainActivityUniversalLink(link: String) {
        // The mainActivityActive preference is treated as a sign that the main activity exists.
        // Then CLEAR_TOP with SINGLE_TOP brings that instance forward and delivers the link
        // through onNewIntent rather than creating a second copy, and it closes activities above
        // it in the same task.
        if (pref.getPreferencesBool("mainActivityActive", false)) {
            BTLog.printDebug("PerklyDeepLink", "BTMainActivity running")
            val intent = Intent(this, BTMainViewActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            intent.putExtra("deepLinkAction", link)
            startActivity(intent)
            overridePendingTransition(0, 0)
        } else {
            BTLog.printDebug("PerklyDeepLink", "BTMainActivity not running")
            // Without a running main activity, the main activity starts in a fresh, cleared task
            // with the link, and finishAffinity closes this screen's task.
            val intent = Intent(this, BTMainViewActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            intent.putExtra("deepLinkAction", link)
            startActivity(intent)
            overridePendingTransition(0, 0)
            finishAffinity()
        }
    }

    private fun configureJoinView() {
        // Builds the two-page onboarding carousel: a horizontal list in which PagerSnapHelper
        // settles on one whole page after each swipe.
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.joinPagesRecyclerView.layoutManager = layoutManager
        val snapHelper = PagerSnapHelper()
        snapHelper.attachToRecyclerView(binding.joinPagesRecyclerView)
        // The list's own size does not depend on its items, which lets RecyclerView skip resizing
        // itself when they change.
        binding.joinPagesRecyclerView.setHasFixedSize(true)
        val recyclerViewAdapter = object : RecyclerView.Adapter<BTZenretixPerksJoinRecyclerViewHolder>() {
            override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): BTZenretixPerksJoinRecyclerViewHolder {
                val inflater = LayoutInflater.from(viewGroup.context)
                val view = inflater.inflate(R.layout.bt_account_zenretix_perks_join_view_holder, viewGroup, false)
                return BTZenretixPerksJoinRecyclerViewHolder(view)
            }

            // Both pages share one layout. The holder's adapterPosition, not the index argument,
            // decides which widgets show and which HTML is built, and both web views reload on
            // every bind.
            override fun onBindViewHolder(viewHolder: BTZenretixPerksJoinRecyclerViewHolder, index: Int) {

                val content: String
                // Stays empty for page 0, whose footer web view is hidden.
                var footer = ""

                if (viewHolder.adapterPosition == 0) {

                    viewHolder.imageView.visibility = View.VISIBLE
                    viewHolder.page1TitleTextView.visibility = View.VISIBLE
                    viewHolder.page2TitleTextView.visibility = View.GONE
                    viewHolder.subtitleTextView.visibility = View.VISIBLE
                    viewHolder.instructionTextWebView.visibility = View.GONE

                    content = "<div style=\"text-align: center;\">" +
                            "<span style=\"font-size: 1.3em; font-family: GothamRndBold;\">How it Works</span>" +
                            "</div>" +
                            "<br>" +
                            "<div>" +
                            "<ol style=\"padding-left: 1.2em; margin: 0;\">" +
                            "<li><span style=\"font-size: 1em; font-family: GothamRndBook;\">Link your credit or debit card by connecting your bank account</span></li>" +
                            "<br>" +
                            "<li><span style=\"font-size: 1em; font-family: GothamRndBook;\">Earn 1 point for every $1 you spend at <span style=\"font-size: 1em; font-family: GothamRndBold;\">thousands of retail locations,</span> including; gas, groceries, restaurants, clothing and more</span></li>" +
                            "<br>" +
                            "<li><span style=\"font-size: 1em; font-family: GothamRndBook;\">Earn <span style=\"font-size: 1em; font-family: GothamRndBold;\">bonus points</span> by referring friends & purchasing gift cards within the app</span></li>" +
                            "<br>" +
                            "<li><span style=\"font-size: 1em; font-family: GothamRndBook;\"><span style=\"font-size: 1em; font-family: GothamRndBold;\">Collect</span> your points, gifts, and your personal offers in your Activity Feed</span></li>" +
                            "<br>" +
                            "<li><span style=\"font-size: 1em; font-family: GothamRndBook;\"><span style=\"font-size: 1em; font-family: GothamRndBold;\">Redeem</span> your points for gift cards to any brands in the app</span></li>" +
                            "</ol>" +
                            "</div>"
                } else {

                    // Page 2 swaps the image, first title and subtitle for the second title and
                    // the footer web view.
                    viewHolder.imageView.visibility = View.GONE
                    viewHolder.page1TitleTextView.visibility = View.GONE
                    viewHolder.page2TitleTextView.visibility = View.VISIBLE
                    viewHolder.subtitleTextView.visibility = View.GONE
                    viewHolder.instructionTextWebView.visibility = View.VISIBLE

                    content = "<div style=\"text-align: center;\">" +
                            "<span style=\"font-size: 1.3em; font-family: GothamRndBold;\">It's Easy</span>" +
                            "</div>" +
                            "<br>" +
                            "<div style=\"text-align: center;\">" +
                            "<span style=\"font-size: 1em; font-family: GothamRndBook;\">Linking your card is how you earn points! <span style=\"font-size: 1em; font-family: GothamRndBold;\">No gimmicks</span> or restrictions on earning, you'll be <span style=\"font-size: 1em; font-family: GothamRndBold;\">earning points</span> every time you shop at your regular stores.</span>" +
                            "</div>" +
                            "<br>" +
                            "<div style=\"text-align: center;\">" +
                            "<span style=\"font-size: 1.3em; font-family: GothamRndBold;\">It's Secure</span>" +
                            "</div>" +
                            "<br>" +
                            "<div style=\"text-align: center;\">" +
                            "<span style=\"font-size: 1em; font-family: GothamRndBook;\">Perkly uses advanced encryption software to help keep sensitive data safe.</span>" +
                            "</div>" +
                            "<br>" +
                            "<div style=\"text-align: center;\">" +
                            "<span style=\"font-size: 1.3em; font-family: GothamRnd-BoldIta;\">It's Totally Free!</span>" +
                            "</div>" +
                            "<br>" +
                            "<div style=\"text-align: center;\">" +
                            "<span style=\"font-size: 1em; font-family: GothamRndBook;\">It's <span style=\"font-size: 1em; font-family: GothamRndBold;\">free for you</span> and we'll curate <span style=\"font-size: 1em; font-family: GothamRndBold;\">gifts</span> and <span style=\"font-size: 1em; font-family: GothamRndBold;\">rewards</span> just for you based on your purchases.</span>" +
                            "</div>"

                    footer = "<span style=\"font-size: 1em; font-family: GothamRndBold;\">Still Not Sure?</span>" +
                            "<br>" +
                            "<span style=\"font-size: 0.6em; font-family: GothamRnd-BookIta;\">You can unlink your card any time, so you have nothing to lose!</span>"
                }

                // Body page settings: overview mode with a wide viewport fits the page to the view
                // width, and zoom controls are off. File access is enabled alongside the file URLs
                // for the bundled fonts in the CSS below.
                val contentSettings = viewHolder.contentTextWebView.settings
                contentSettings.loadWithOverviewMode = true
                contentSettings.useWideViewPort = true
                contentSettings.allowFileAccess = true
                contentSettings.builtInZoomControls = false
                // Transparent, so the screen's own background shows behind the white text set in
                // the CSS.
                viewHolder.contentTextWebView.setBackgroundColor(Color.TRANSPARENT)

                // Body font size of each page, tuned per screen density
                val displayMetrics = resources.displayMetrics
                var fontSize = "100%"
                // Only exact density matches change the size, and every other density keeps 100%.
                // E.g. a 480 dpi (XXHIGH) screen gets 63% on page 0 and 69% on page 1, while a 560
                // dpi screen keeps 100% on both.
                if (viewHolder.adapterPosition == 0) {
                    when (displayMetrics.densityDpi) {
                        DisplayMetrics.DENSITY_HIGH -> fontSize = "54%"
                        DisplayMetrics.DENSITY_XHIGH -> fontSize = "64%"
                        DisplayMetrics.DENSITY_420 -> fontSize = "85%"
                        DisplayMetrics.DENSITY_440 -> fontSize = "96%"
                        DisplayMetrics.DENSITY_XXHIGH -> fontSize = "63%"
                        DisplayMetrics.DENSITY_XXXHIGH -> fontSize = "65%"
                    }
                } else if (viewHolder.adapterPosition == 1) {
                    when (displayMetrics.densityDpi) {
                        DisplayMetrics.DENSITY_HIGH -> fontSize = "61%"
                        DisplayMetrics.DENSITY_XHIGH -> fontSize = "70%"
                        DisplayMetrics.DENSITY_420 -> fontSize = "90%"
                        DisplayMetrics.DENSITY_440 -> fontSize = "98%"
                        DisplayMetrics.DENSITY_XXHIGH, DisplayMetrics.DENSITY_XXXHIGH -> fontSize = "69%"
                    }
                }

                // The chosen size is set on body, so every em size inside content scales from it:
                // a 1.3em heading at 63% renders at about 0.82 of the default size.
                var html = "<html lang='en'>" +
                        "<head>" +
                        "<style type=\"text/css\">" +
                        "@font-face {font-family: GothamRndBold;src: url(\"file:///android_asset/fonts/GothamRndBold.otf\")}" +
                        "@font-face {font-family: GothamRndBook;src: url(\"file:///android_asset/fonts/GothamRndBook.otf\")}" +
                        "@font-face {font-family: GothamRnd-BookIta;src: url(\"file:///android_asset/fonts/GothamRnd-BookIta.otf\")}" +
                        "@font-face {font-family: GothamRnd-BoldIta;src: url(\"file:///android_asset/fonts/GothamRnd-BoldIta.otf\")}" +
                        "body {font-family: GothamRndBook; font-size: " + fontSize + "; color: #FFFFFF;}" +
                        "ul {padding: 0; margin-left: 1em; margin-left: 1em; margin-top: 0em; margin-bottom: 0em;}" +
                        "</style>" +
                        "<meta name=\"viewport\" content=\"width=device-width, user-scalable=yes\" />" +
                        "</head>" +
                        "<body>" +
                        content +
                        "</body></html>"

                // Loaded from a string with a null base URL and null history URL, so each bind
                // replaces the page entirely.
                viewHolder.contentTextWebView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null)

                val footerSettings = viewHolder.instructionTextWebView.settings
                footerSettings.loadWithOverviewMode = true
                footerSettings.useWideViewPort = true
                footerSettings.allowFileAccess = true
                footerSettings.builtInZoomControls = false
                viewHolder.instructionTextWebView.setBackgroundColor(Color.TRANSPARENT)
                // The footer is static text, so its vertical scroll bar is turned off.
                viewHolder.instructionTextWebView.isVerticalScrollBarEnabled = false

                // Footer text size depends only on the BTUtils screen check: 60% when it reports
                // true, 90% otherwise.
                val sizeClass = if (BTUtils.hasSmallestScreenSupported(this@BTZenretixPerksActivity)) "60%" else "90%"

                html = "<html lang='en'>" +
                        "<head>" +
                        "<style type=\"text/css\">" +
                        "@font-face {font-family: GothamRndBold;src: url(\"file:///android_asset/fonts/GothamRndBold.otf\")}" +
                        "@font-face {font-family: GothamRndBook;src: url(\"file:///android_asset/fonts/GothamRndBook.otf\")}" +
                        "@font-face {font-family: GothamRnd-BookIta;src: url(\"file:///android_asset/fonts/GothamRnd-BookIta.otf\")}" +
                        "@font-face {font-family: GothamRnd-BoldIta;src: url(\"file:///android_asset/fonts/GothamRnd-BoldIta.otf\")}" +
                        "body {font-family: GothamRndBook; font-size: " + sizeClass + "; color: #FFFFFF; text-align: center;}" +
                        "ul {padding: 0; margin-left: 1em; margin-left: 1em; margin-top: 0em; margin-bottom: 0em;}" +
                        "</style>" +
                        "<meta name=\"viewport\" content=\"width=device-width, user-scalable=yes\" />" +
                        "</head>" +
                        "<body>" +
                        footer +
                        "</body></html>"

                // On page 0 the footer string is empty, so this loads a page with an empty body
                // into the hidden view.
                viewHolder.instructionTextWebView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null)

                // The continue button on both pages leads to the same add-payment-method screen.
                viewHolder.continueButton.setOnClickEventListener(object : BTButton.OnClickEventListener {
                    override fun onClick(v: View) {
                        gotoAddPaymentMethod()
                    }
                })

                // On the first page this button advances to page 2 with a smooth scroll, posted so
                // it runs after the current click; on the second page it closes the screen.
                viewHolder.joinLaterButton.setOnClickListener(View.OnClickListener {
                    if (viewHolder.adapterPosition == 0) {
                        binding.joinPagesRecyclerView.post(Runnable { binding.joinPagesRecyclerView.smoothScrollToPosition(1) })
                    } else {
                        finish()
                    }
                })
                viewHolder.joinLaterButton.textUnderline()

                val string = getString(R.string.perks_join_terms)
                val spannableString = SpannableString(string)
                val clickableSpan = object : ClickableSpan() {
                    override fun onClick(textView: View) {
                        goToTermsWebView()
                    }

                    // Replaces the default link look with a fixed color and no underline; super
                    // runs first, so these two values win.
                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.color = BTColor.getColor("#707cc5")
                        ds.isUnderlineText = false
                    }
                }

                // The font span and the click span share one range: from the first occurrence of
                // Terms & Conditions, for its 18 characters. E.g. in a string such as "By
                // continuing you agree to our Terms & Conditions", the range is 31 to 49.
                spannableString.setSpan(BTTypefaceSpan(BTUtils.fontRoundMedium(viewHolder.itemView.context)), string.indexOf("Terms & Conditions"), string.indexOf("Terms & Conditions") + 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                spannableString.setSpan(clickableSpan, string.indexOf("Terms & Conditions"), string.indexOf("Terms & Conditions") + 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                viewHolder.termsTextView.text = spannableString
                viewHolder.termsTextView.isClickable = true
                // LinkMovementMethod routes taps on the TextView to the ClickableSpan; without it,
                // the span receives no clicks.
                viewHolder.termsTextView.movementMethod = LinkMovementMethod.getInstance()
            }

            override fun getItemCount(): Int {
                // Fixed at two pages; bind logic treats position 0 as the first page and any other
                // position as the second.
                return 2
            }
        }
        binding.joinPagesRecyclerView.adapter = recyclerViewAdapter
    }

    private fun configureMemberView() {
        // Loads images only for lists of one or two banners. An empty list returns early, and a
        // longer list matches neither size check, so both image views keep what the layout gives
        // them.
        val sharedBanners = ZenretixSDK.getInstance().sharedPerksBanners

        if (sharedBanners.size == 0) {
            return
        }

        if (sharedBanners.size == 1) {
            // With one banner, only the primary view is filled and IMMEDIATE priority puts its
            // load ahead of others.
            Glide.with(this)
                    .load(sharedBanners[0].foregroundImageUrl)
                    .apply(RequestOptions().priority(Priority.IMMEDIATE))
                    .into(binding.memberPrimaryImageView)
        }

        if (sharedBanners.size == 2) {
            Glide.with(this)
                    .load(sharedBanners[0].foregroundImageUrl)
                    .apply(RequestOptions().priority(Priority.IMMEDIATE))
                    .into(binding.memberPrimaryImageView)
            Glide.with(this)
                    .load(sharedBanners[1].foregroundImageUrl)
                    .apply(RequestOptions().priority(Priority.IMMEDIATE))
                    .into(binding.memberSecondaryImageView)
        }
    }

    private fun validatePromoCode(promoCode: String) {
        // Starts the in-place promo flow. The spinner shown here stays up through a valid result
        // into redeemPromoCode and is hidden only in the callback of whichever branch ends the
        // flow.
        showActivityIndicator(false, true)
        // The request runs on the io scheduler and its results arrive on the main thread, where
        // the indicator, views and finish() are used.
        promoCodeDisposable.add(BTPromotion()
                .validate(this, btUser.id, promoCode, null, null, btUser.authToken)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(object : DisposableSingleObserver<BTValidatePromoData>() {
                    override fun onSuccess(validatePromoData: BTValidatePromoData) {
                        val errorMessage = validatePromoData.errorMessage
                        val errorCode: Int? = validatePromoData.errorCode
                        // A null error code means the promo is valid, so it is redeemed at once
                        // and tracked as valid; the indicator is not hidden in this branch.
                        if (errorCode == null) {
                            redeemPromoCode(promoCode)
                            BTAppGlobals.getInstance().trackEvent(BTEventCategory.Account_Promo.name, BTEventType.Account_Promo_Code_Valid.name)

                        } else if (errorCode == 8030) {
                            // Each known code has its own branch. 8030 and any unlisted code show
                            // the server's message and are tracked as invalid, while 8035 and 8027
                            // show a fixed support message and are not tracked.
                            hideActivityIndicator(false, object : BTActivityIndicator.SpinnerAnimationCallback {
                                override fun onAnimationComplete() {
                                    setFailedState(errorMessage)
                                }
                            })
                            BTAppGlobals.getInstance().trackEvent(BTEventCategory.Account_Promo.name, BTEventType.Account_Promo_Code_Invalid.name)

                        } else if (errorCode == 8035) {
                            hideActivityIndicator(false, object : BTActivityIndicator.SpinnerAnimationCallback {
                                override fun onAnimationComplete() {
                                    setFailedState("We're having trouble processing your request. Please contact support@perkly.example if you continue to have this issue.")
                                }
                            })

                        } else if (errorCode == 8027) {
                            hideActivityIndicator(false, object : BTActivityIndicator.SpinnerAnimationCallback {
                                override fun onAnimationComplete() {
                                    setFailedState("We're having trouble processing your request. Please contact support@perkly.example if you continue to have this issue.")
                                }
                            })

                        } else if (errorCode == 8046) {
                            // 8046 is the only error branch that hides the indicator with true.
                            // The validation result is stored on the shared purchase cart first,
                            // because handleError8046 reads it back from there.
                            hideActivityIndicator(true, object : BTActivityIndicator.SpinnerAnimationCallback {
                                override fun onAnimationComplete() {
                                    ZenretixSDK.getInstance().purchaseCartObject.promoCodeRules = validatePromoData
                                    handleError8046(promoCode)
                                }
                            })

                        } else {
                            hideActivityIndicator(false, object : BTActivityIndicator.SpinnerAnimationCallback {
                                override fun onAnimationComplete() {
                                    setFailedState(errorMessage)
                                }
                            })
                            BTAppGlobals.getInstance().trackEvent(BTEventCategory.Account_Promo.name, BTEventType.Account_Promo_Code_Invalid.name)
                        }
                    }

                    override fun onError(e: Throwable) {
                        var errorMessage = "We're having trouble processing your request. Please contact support@perkly.example if you continue to have this issue."
                        // Only a BTException's localized message reaches the user; any other
                        // failure shows the fixed support text.
                        if (e is BTException) {
                            errorMessage = e.getLocalizedMessage()
                        }

                        val finalErrorMessage: String = errorMessage
                        hideActivityIndicator(false, object : BTActivityIndicator.SpinnerAnimationCallback {
                            override fun onAnimationComplete() {
                                setFailedState(finalErrorMessage)
                            }
                        })
                    }
                }))
    }

    /**
     * Called only from the valid branch of validatePromoCode, while the spinner from that call is
     * still showing.
     */
    private fun redeemPromoCode(promoCode: String) {
        promoCodeDisposable.add(BTPromotion()
                .redeem(this, btUser.id, promoCode, null, null, "", btUser.authToken)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(object : DisposableSingleObserver<BTValidatePromoData>() {
                    override fun onSuccess(validatePromoData: BTValidatePromoData) {
                        // After the spinner animation ends, a user refresh is posted over EventBus
                        // and the wallet cards refresh is triggered; finish comes last, once both
                        // posts have been sent.
                        hideActivityIndicator(true, object : BTActivityIndicator.SpinnerAnimationCallback {
                            override fun onAnimationComplete() {
                                EventBus.getDefault().post(BTMainEvent(BTEventAction.MAIN_REFRESH_USER))
                                refreshWalletCardsEventPost(false)
                                finish()
                            }
                        })
                    }

                    override fun onError(e: Throwable) {
                        var errorMessage = "We're having trouble processing your request. Please contact support@perkly.example if you continue to have this issue."
                        if (e is BTException) {
                            errorMessage = e.getLocalizedMessage()
                        }
                        val finalErrorMessage: String = errorMessage
                        hideActivityIndicator(false, object : BTActivityIndicator.SpinnerAnimationCallback {
                            override fun onAnimationComplete() {
                                setFailedState(finalErrorMessage)
                            }
                        })
                    }
                }))
    }

    /**
     * Reads the stored validation result. Its errors JSON holds a nested errors object whose
     * promotion value picks the path, and the same top-level object carries the brand rules. Only
     * PROMO_CODE_IS_A_COUPON leads anywhere; a missing key throws JSONException, which is only
     * logged.
     */
    internal fun handleError8046(promoCode: String) {
        try {

            val purchaseCartObject = ZenretixSDK.getInstance().purchaseCartObject
            val promoCodeRules = purchaseCartObject.promoCodeRules
            val errorsJson = promoCodeRules?.errors!!.getJSONObject("errors")
            val rulesJson = promoCodeRules.errors

            if (errorsJson.getString("promotion") == "PROMO_CODE_IS_A_COUPON") {
                // A coupon limited to certain brands opens the single-brand screen for the first
                // id in applies_to_brands; e.g. ids [b7, b9] select the catalog brand whose id is
                // b7.
                if (!rulesJson!!.getBoolean("applies_to_all_brands")) {
                    val appliesToArray = rulesJson.getJSONArray("applies_to_brands")
                    var selectedBrand:BTBrandData? = null

                    val intent = Intent(this, BTPromoSingleBrandActivity::class.java)

                    for (brandData in BTCatalogManager.getInstance().getAllBrands()){
                        // Compares the first array element with each catalog brand id using
                        // equals, and stops at the first match; with no match, selectedBrand stays
                        // null.
                        if (appliesToArray.get(0) == brandData.id){
                            selectedBrand = brandData
                            break
                        }
                    }
                    purchaseCartObject.brandForPurchase = selectedBrand
                    // The theme request starts before the next screen opens; this activity is not
                    // finished here, so the subscription stays in promoCodeDisposable while that
                    // request runs.
                    fetchCurrentTheme(promoCode, selectedBrand?.id)
                    startActivity(intent)
                } else {
                    // A coupon for all brands fetches the theme without a brand id and opens the
                    // brand picker instead.
                    fetchCurrentTheme(promoCode, null)
                    val intent = Intent(this, BTPromoSelectBrandActivity::class.java)
                    startActivity(intent)
                }
                BTAppGlobals.getInstance().trackEvent(BTEventCategory.Account_Promo.name, BTEventType.Account_Promo_Code_Valid.name)
            }

        } catch (exception: JSONException) {
            exception.printStackTrace()
        }
    }

    /**
     * Completion needs no action in this activity; only an error has an effect here, and it clears
     * the SDK's shared theme.
     */
    private fun fetchCurrentTheme(promoCode: String, brandId: String?) {
        promoCodeDisposable.add(BTTheme().getThemeFor(this, promoCode, brandId, null, btUser.authToken)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(object : DisposableCompletableObserver() {
                    override fun onComplete() // Theme Found
                    {

                    }

                    override fun onError(e: Throwable) {
                        ZenretixSDK.getInstance().sharedTheme = null
                    }
                }))
    }

    companion object {

        /**
         * Shared by all instances and reachable without one: setHandler writes it, and onDestroy
         * clears it only while it still holds that instance's handler.
         */
        var handler: Handler? = null

    }
}
