/*
 * Shows one stored card that arrives in the launching intent: its balance, barcode image, number,
 * PIN, secret code, instructions, terms and use-by countdown, each gated by per-brand display
 * flags on the card data. onCreate reads the card and then calls initView, which fills every view
 * and wires all click handlers. Archiving is reached from the slide-to-confirm prompt or when the
 * use-by countdown ends. It deletes the card through the SDK, posts a wallet refresh on the
 * EventBus and closes the screen. A hard-card EventBus event and the shop button share the
 * onlineStoreAlreadyOpened flag, and onDestroy cancels the timer and disposes the pending request.
 */
package com.zenretix.zenretix.main.wallet

import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.provider.Browser
import android.text.TextUtils
import android.util.Base64
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.afollestad.materialdialogs.MaterialDialog
import com.zenretix.zenretix.BTAppGlobals
import com.zenretix.zenretix.BTBaseActivity
import com.zenretix.zenretix.R
import com.zenretix.zenretix.btcomponents.BTButton
import com.zenretix.zenretix.btcomponents.BTNavigationHeader
import com.zenretix.zenretix.events.BTEventAction
import com.zenretix.zenretix.events.BTHardCardEvent
import com.zenretix.zenretix.events.BTWalletEvent
import com.zenretix.zenretix.lib.BTActivityIndicator
import com.zenretix.zenretix.lib.BTColor
import com.zenretix.zenretix.lib.BTSlideToConfirm
import com.zenretix.zenretix.lib.BTUtils
import com.zenretix.zenretix.lib.eventtracker.BTEventCategory
import com.zenretix.zenretix.lib.eventtracker.BTEventType
import com.zenretix.zenretix.main.userprofile.embeddedweb.BTEmbeddedWebViewActivity
import com.zenretix.sdk.api.cards.BTCards
import com.zenretix.sdk.api.cards.BTCardsData
import com.zenretix.sdk.lib.BTException
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.observers.DisposableSingleObserver
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject

class BTHardCardActivity : BTBaseActivity() {
    /**
     * Assigned from the "card" intent extra in onCreate before initView runs; every view setup and
     * click handler reads it, so initView must not run before that assignment.
     */
    lateinit var card : BTCardsData

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the soft keyboard hidden whenever this window gains focus.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)

        setContentView(R.layout.bt_main_wallet_hard_card_activity)

        // Registers only when this instance is not registered yet.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        val navigationHeader = findViewById<BTNavigationHeader>(R.id.headerView)
        val headerRightImageView = navigationHeader.rightImageButton
        // The `!!` throws if the header layout provides no right image button.
        headerRightImageView!!.setOnClickListener { exitActivity() }

        BTUtils.setStatusBarTheme(this, true)

        // The cast throws if the extra is missing or of another type, so launching code must put a
        // BTCardsData under the "card" key.
        card = intent.getSerializableExtra("card") as BTCardsData

        this.initView()

        try {
            // The analytics event type depends on whether the card is distributed; JSONObject.put
            // may throw JSONException, which is only printed, so tracking never stops the screen
            // from opening.
            if (card.isDistroCard) {
                BTAppGlobals.instance.trackEvent(BTEventCategory.Wallet.name, BTEventType.Wallet_DistributedCard_CodeViewed.name, JSONObject().put("Brand", card.brand_display_name).put("Balance", card.balanceFloat))
            } else {
                BTAppGlobals.instance.trackEvent(BTEventCategory.Wallet.name, BTEventType.Wallet_Barcode_Displayed.name, JSONObject().put("Brand", card.brand_display_name).put("Balance", card.balanceFloat))
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Delivered on the main thread, so this write and the shop button's read of the flag happen on
     * the same thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBTHardCardEvent(event: BTHardCardEvent) {
        if (event.eventAction == BTEventAction.WALLET_HARD_CARD_ONLINE_STORE_OPENED) {
            this.onlineStoreAlreadyOpened = true
        }
    }

    /**
     * Starts false for each instance; it is set by the hard-card event or after the first
     * successful browser launch, and once true the shop button relaunches the browser instead of
     * reopening the store URL.
     */
    private var onlineStoreAlreadyOpened = false

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so brightness is raised again after returning from the web view or
        // the browser.
        BTUtils.setScreenBrightness(this, 100f)
    }

    override fun onDestroy() {
        super.onDestroy()

        // Resets the flag so a destroyed instance never reports the store as opened.
        this.onlineStoreAlreadyOpened = false

        // Checks whether any subscriber exists for the BTHardCardEvent type, then removes this
        // instance from the bus.
        if (EventBus.getDefault().hasSubscriberForEvent(BTHardCardEvent::class.java)) {
            EventBus.getDefault().unregister(this)
        }

        // Cancelling stops onTick from touching views and onFinish from archiving the card after
        // the screen is gone.
        useByTimer?.cancel()
        useByTimer = null

        // Disposes any in-flight archive request so its callbacks do not run against a destroyed
        // activity.
        this.disposeCompositeObserver(payScreenDisposable)
    }

    private lateinit var termsTextView : TextView
    private lateinit var termsShowMoreTextView : TextView

    private lateinit var tapToCopySecretButton : TextView
    /**
     * Switches the tap-to-copy button from copying to opening the redemption page; it is never
     * reset, so after the first copy every tap opens the web view.
     */
    var secretCopied = false

    lateinit var timerHoursTextView : TextView
    lateinit var timerMinutesTextView : TextView

    /**
     * Holds the archive request subscription; cleared in onDestroy.
     */
    private val payScreenDisposable = CompositeDisposable()

    /**
     * Non-null only after a countdown has been started in initView; onDestroy cancels and clears
     * it.
     */
    private var useByTimer: CountDownTimer? = null

    /**
     * Each section is shown only when its should_display flag is set and its value is non-empty;
     * numbers and PINs are written to both the distributed-card and regular views, and
     * isDistroCard picks which one becomes visible.
     */
    internal fun initView() {
        val termsTitleTextView = findViewById<TextView>(R.id.termsTitleTextView)
        termsTextView = findViewById(R.id.termsTextView)
        termsShowMoreTextView = findViewById(R.id.termsShowMoreTextView)

        tapToCopySecretButton = findViewById(R.id.tapCopySecretButton)
        val secretCode = findViewById<TextView>(R.id.secretCode)

        val instructions = findViewById<TextView>(R.id.instructions)
        val instructionsTitleLabel = findViewById<TextView>(R.id.instructionsTitleLabel)
        val brandDisplayNameLabel = findViewById<TextView>(R.id.brandDisplayNameLabel)
        val cardImage = findViewById<ImageView>(R.id.cardImage)
        val cardBalanceLabel = findViewById<TextView>(R.id.cardBalanceLabel)

        val distroCardNumberView = findViewById<LinearLayout>(R.id.distroCardNumberView)
        val distroCardPinView = findViewById<LinearLayout>(R.id.distroCardPinView)
        val distroCardNumberLabel = findViewById<TextView>(R.id.distroCardNumberLabel)
        val distroCardPinLabel = findViewById<TextView>(R.id.distroCardPinLabel)
        val distroCardNumber = findViewById<TextView>(R.id.distroCardNumber)
        val distroCardNumberCopyButton = findViewById<ImageView>(R.id.distroCardNumberCopyButton)
        val distroCardPin = findViewById<TextView>(R.id.distroCardPin)

        val cardNumberView = findViewById<LinearLayout>(R.id.cardNumberView)
        val cardPinView = findViewById<LinearLayout>(R.id.cardPinView)
        val cardNumberLabel = findViewById<TextView>(R.id.cardNumberLabel)
        val cardPinLabel = findViewById<TextView>(R.id.cardPinLabel)
        val cardNumber = findViewById<TextView>(R.id.cardNumber)
        val cardNumberCopyButton = findViewById<ImageView>(R.id.cardNumberCopyButton)
        val cardPin = findViewById<TextView>(R.id.cardPin)

        val barCode = findViewById<ImageView>(R.id.barCode)
        val webRedemptionUrlButton = findViewById<TextView>(R.id.webRedemptionUrlButton)

        val promoImageView = findViewById<ImageView>(R.id.promoImageView)

        val timerView = findViewById<LinearLayout>(R.id.timerView)
        timerHoursTextView = findViewById(R.id.timerHoursTextView)
        timerMinutesTextView = findViewById(R.id.timerMinutesTextView)

        val markAsUsedButton = findViewById<TextView>(R.id.markAsUsedButton)

        val shopOnlineButton = findViewById<BTButton>(R.id.shopOnlineButton)


        // Timer and mark-as-used button start hidden and are shown later only when the card's
        // flags ask for them.
        timerView.visibility = View.GONE
        markAsUsedButton.visibility = View.GONE

        promoImageView.visibility = if (card.isPromotional) View.VISIBLE else View.INVISIBLE

        brandDisplayNameLabel.text = card.display_name

        // parseFloat throws NumberFormatException for a non-numeric balance such as an empty
        // string, which aborts initView and onCreate.
        val balanceFloat = java.lang.Float.parseFloat(card.balance)
        // A non-empty alternative_amount replaces the numeric balance for distributed cards;
        // otherwise "25.50" is formatted with formatAmountWithDecimal and "25" with formatAmount,
        // based on whether the string contains a dot.
        if (card.isDistroCard && card.distributedCard.alternative_amount != "") {
            cardBalanceLabel.text = card.distributedCard.alternative_amount
        } else {
            cardBalanceLabel.text = if (card.balance.contains(".")) BTUtils.formatAmountWithDecimal(balanceFloat) else BTUtils.formatAmount(balanceFloat)
            // Clears the secret code text here; it is set again further down when the brand shows
            // a secret code.
            secretCode.text = ""
        }

        // Glide stores the original downloaded data on disk and loads the brand image at high
        // priority.
        val options = RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA).priority(Priority.HIGH)
        Glide.with(applicationContext).load(card.brand_image_url).apply(options).into(cardImage)

        // The "none" type hides the barcode; any other type decodes the Base64 image in
        // hard_card_barcode, where Base64.decode throws IllegalArgumentException on malformed
        // input.
        if (card.brand_hard_card_barcode_display_type == "none") {
            barCode.visibility = View.GONE
        } else {
            val encodeByte = Base64.decode(card.hard_card_barcode, Base64.DEFAULT)
            // decodeByteArray returns null when the bytes are not a decodable image, which leaves
            // the view empty so hasImage hides it below.
            val bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.size)
            barCode.setImageBitmap(bitmap)

            // Only code128, compared case-insensitively, gets a fixed strip size of 280dp wide on
            // small screens or 302dp otherwise, 72dp tall, stretched with FIT_XY; other types keep
            // the layout's size.
            if (card.brand_hard_card_barcode_display_type.equals("code128", true)) {
                val viewLayoutParams = barCode.layoutParams
                viewLayoutParams.width = BTUtils.dpToPx(this, if (BTUtils.hasSmallestScreenSupported(this)) 280 else 302)
                viewLayoutParams.height = BTUtils.dpToPx(this, 72)
                barCode.scaleType = ImageView.ScaleType.FIT_XY
            }

            barCode.visibility = if (hasImage(barCode)) View.VISIBLE else View.GONE
        }

        if (card.brand_hard_card_instructions_should_display && card.brand_hard_card_instructions.isNotEmpty()) {
            instructionsTitleLabel.visibility = View.VISIBLE
            instructions.visibility = View.VISIBLE
            instructionsTitleLabel.text = card.brand_hard_card_instructions_label
            instructions.text = card.brand_hard_card_instructions
        } else {
            instructionsTitleLabel.visibility = View.GONE
            instructions.visibility = View.GONE
        }

        if (card.brand_hard_card_number_should_display && card.hard_card_formatted_card_number.isNotEmpty()) {
            // The trailing space separates the label from the number when both appear on one line.
            val label = card.brand_hard_card_number_label + " "
            distroCardNumberLabel.text = label
            distroCardNumber.text = card.hard_card_formatted_card_number

            cardNumberLabel.text = label
            cardNumber.text = card.hard_card_formatted_card_number

            if (card.isDistroCard) {
                distroCardNumberView.visibility = View.VISIBLE
                cardNumberView.visibility = View.GONE
            } else {
                distroCardNumberView.visibility = View.GONE
                cardNumberView.visibility = View.VISIBLE
            }

            // The copy strips spaces from the formatted number, so "1234 5678" lands on the
            // clipboard as "12345678" and is also used as the clip label; banner!! throws if no
            // banner exists.
            distroCardNumberCopyButton.setOnClickListener {
                val cardNumber = distroCardNumber.text.toString().replace(" ", "")

                val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText(cardNumber, cardNumber)
                clipboard.setPrimaryClip(clip)
                banner!!.show("'" + cardNumber + "' copied to clipboard.", BTColor.tealDarkColor(), 3000)
            }

            cardNumberCopyButton.setOnClickListener {
                val cardNumber = cardNumber.text.toString().replace(" ", "")

                val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText(cardNumber, cardNumber)
                clipboard.setPrimaryClip(clip)
                banner!!.show("'" + cardNumber + "' copied to clipboard.", BTColor.tealDarkColor(), 3000)
            }
        } else {
            distroCardNumberView.visibility = View.GONE
            cardNumberView.visibility = View.GONE

            // Listeners are removed while the number views are hidden, so no copy can run for a
            // number that is not shown.
            distroCardNumberCopyButton.setOnClickListener(null)
            cardNumberCopyButton.setOnClickListener(null)
        }

        // Same rule as the number: the flag must be set and the PIN non-empty, and isDistroCard
        // picks the visible view.
        if (card.brand_hard_card_pin_should_display && card.hard_card_pin_number.isNotEmpty()) {
            val label = card.brand_hard_card_pin_label + " "
            distroCardPinLabel.text = label
            distroCardPin.text = card.hard_card_pin_number

            cardPinLabel.text = label
            cardPin.text = card.hard_card_pin_number

            if (card.isDistroCard) {
                distroCardPinView.visibility = View.VISIBLE
                cardPinView.visibility = View.GONE
            } else {
                distroCardPinView.visibility = View.GONE
                cardPinView.visibility = View.VISIBLE

            }
        } else {
            distroCardPinView.visibility = View.GONE
            cardPinView.visibility = View.GONE
        }

        if (card.brand_hard_card_secret_code_should_display) {
            secretCode.visibility = View.VISIBLE
            tapToCopySecretButton.visibility = View.VISIBLE

            val code = card.hard_card_secret_code
            // Joins the label and the code with a space and passes the code as the part of that
            // string to highlight.
            val s = "${card.brand_hard_card_secret_code_label} $code"

            secretCode.text = BTUtils.highlightPartOfString(this, s, code)
        } else {
            secretCode.visibility = View.GONE
            tapToCopySecretButton.visibility = View.GONE
        }

        // First tap copies the secret code, the next one opens the redemption page
        tapToCopySecretButton.setOnClickListener {
            // The first tap copies the raw secret code with the code as the clip label, then
            // renames the button to "Continue to <display name>", falling back to "Web View" when
            // the name is empty.
            if (!secretCopied) {
                val cardNumber = card.hard_card_secret_code

                val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText(cardNumber, cardNumber)
                clipboard.setPrimaryClip(clip)

                secretCopied = true

                banner!!.show(getString(R.string.tap_to_copy_secret_success), BTColor.tealDarkColor(), 3000)

                val name = if (card.display_name.isNotEmpty()) card.display_name else "Web View"
                val buttonText = "Continue to $name"
                tapToCopySecretButton.text = buttonText
            } else {
                // Opens the redemption page without clearing the stack, so Back returns to this
                // card.
                goToHardCardRedemptionUrlWebView(false)
            }
        }

        // Custom button text is applied only when the brand supplies some; otherwise the layout's
        // text stays.
        if (card.brand_hard_card_view_redemption_url_text.isNotEmpty()) {
            webRedemptionUrlButton.text = card.brand_hard_card_view_redemption_url_text
        }

        // The button shows only when the brand enables redemption and a URL exists.
        webRedemptionUrlButton.visibility = if (card.brand_hard_card_should_open_redemption_url && card.hard_card_redemption_url.isNotEmpty()) View.VISIBLE else View.GONE
        webRedemptionUrlButton.setOnClickListener {
            goToHardCardRedemptionUrlWebView(false)
        }
        // Auto-load calls with skipStack true, which finishes this activity and opens the web
        // view; initView still runs to its end because finish takes effect later.
        if (card.hard_card_redemption_url.isNotEmpty() && card.brandhard_card_should_auto_load_redemption_url) {
            goToHardCardRedemptionUrlWebView(true)
        }

        val hasTerms = card.brand_terms.isNotEmpty()
        termsTitleTextView.visibility = if (hasTerms) View.VISIBLE else View.GONE
        termsTextView.visibility = if (hasTerms) View.VISIBLE else View.GONE
        termsTextView.text = card.brand_terms

        if (hasTerms && card.brand_terms.isNotEmpty()) {
            // post defers the check until after layout, since lineCount is not meaningful before
            // the text has been laid out.
            termsTextView.post {
                // Terms longer than two lines are cut to two with an ellipsis and get a show-more
                // toggle; shorter terms keep the toggle hidden.
                if (termsTextView.lineCount > 2) {
                    termsTextView.ellipsize = TextUtils.TruncateAt.END
                    termsTextView.maxLines = 2
                    termsShowMoreTextView.visibility = View.VISIBLE
                } else {
                    termsShowMoreTextView.visibility = View.GONE
                }
            }
        }

        termsShowMoreTextView.setOnClickListener {
            // The toggle state is read from the button's own text: if it equals the show-more
            // string the terms expand to unlimited lines, and any other text collapses them back
            // to two.
            if (termsShowMoreTextView.text.toString() == getString(R.string.wallet_terms_show_more)) {
                termsTextView.ellipsize = null
                termsTextView.maxLines = Integer.MAX_VALUE
                termsShowMoreTextView.text = getString(R.string.wallet_terms_show_less)
            } else {
                termsTextView.ellipsize = TextUtils.TruncateAt.END
                termsTextView.maxLines = 2
                termsShowMoreTextView.text = getString(R.string.wallet_terms_show_more)
            }
        }

        // Count down to the card's use-by time; the card is archived once it has expired
        if (card.hardCardHasUseByTimer && card.hardCardUseByTimerHours > 0) {
            // Needs a non-empty use-by value as well; toLong throws NumberFormatException if that
            // value is not numeric.
            if (card.hardCardUseBy.isNotEmpty()) {
                timerView.visibility = View.VISIBLE

                val currentDate = Date()
                val useByDate = BTUtils.timestampToDate(card.hardCardUseBy.toLong())

                // A use-by time already in the past skips the countdown and calls resetTimer right
                // away, which zeroes the display and archives the card.
                if (useByDate.after(currentDate)) {
                    val diff = useByDate.time - currentDate.time

                    // Counts down the remaining milliseconds and ticks once a second.
                    useByTimer = object : CountDownTimer(diff, 1000) {
                        override fun onTick(millisUntilFinished: Long) {
                            // Example: 5,025,000 ms left gives 1 hour, leaving 1,425,000 ms, which
                            // gives 23 minutes, leaving 45,000 ms, so 45 seconds; the labels show
                            // "01" and "23".
                            val hours = TimeUnit.MILLISECONDS.toHours(millisUntilFinished)
                            val millisAfterHours = millisUntilFinished - TimeUnit.HOURS.toMillis(hours)
                            val minuteDigit = TimeUnit.MILLISECONDS.toMinutes(millisAfterHours)
                            val millisAfterMinutes = millisAfterHours - TimeUnit.MINUTES.toMillis(minuteDigit)
                            val second = TimeUnit.MILLISECONDS.toSeconds(millisAfterMinutes)

                            // %02d pads single digits, so 5 shows as "05"; 100 or more hours show
                            // all digits.
                            val minutesString = String.format(Locale.getDefault(), "%02d", minuteDigit)
                            val hoursString = String.format(Locale.getDefault(), "%02d", hours)

                            timerHoursTextView.text = hoursString
                            // At the start of each minute, when the second count is zero, the
                            // minutes label slides up by its own height over one second before the
                            // new value shows.
                            if (second == 0L) {
                                val animation = TranslateAnimation(0f, 0f, 0f, -timerMinutesTextView.height.toFloat())
                                animation.duration = 1000
                                timerMinutesTextView.startAnimation(animation)
                            }

                            timerMinutesTextView.text = minutesString
                        }

                        override fun onFinish() {
                            // The countdown reaching zero archives the card through resetTimer.
                            resetTimer()
                        }
                    }.start()
                } else {
                    resetTimer()
                }
            }
        }

        if (card.hardCardHasVoidNowButton) {
            markAsUsedButton.visibility = View.VISIBLE
            // An empty custom label falls back to "Archive card"; the tap goes through the
            // confirmation prompt rather than archiving at once.
            markAsUsedButton.text = if (card.hardCardVoidNowButtonText.isEmpty()) "Archive card" else card.hardCardVoidNowButtonText
            markAsUsedButton.setOnClickListener {
                promptToArchiveCard()
            }
        }

        if (card.isHardCard || card.isDistroCard) {
            // The shop button is offered only for hard or distributed cards that have an online
            // store, and it uses the brand's secondary button label.
            shopOnlineButton.visibility = if (card.hasOnlineStore()) View.VISIBLE else View.GONE
            shopOnlineButton.setButtonText(card.brand_secondary_button_label)
        } else {
            shopOnlineButton.visibility = View.GONE
        }

        shopOnlineButton.setOnClickEventListener(object : BTButton.OnClickEventListener {
            override fun onClick(v: View) {
                // The store check is repeated at tap time; without a store the tap does nothing.
                if (card.hasOnlineStore()) {
                    try {
                        // Once the store has been opened in Chrome, just bring Chrome back
                        if (onlineStoreAlreadyOpened) {
                            val launchIntent = packageManager.getLaunchIntentForPackage("com.android.chrome")
                            startActivity(launchIntent)
                        } else {
                            val uri = Uri.parse(card.onlineStoreUrl)
                            val intent = Intent(Intent.ACTION_VIEW, uri)
                            // EXTRA_APPLICATION_ID with this app's package asks the browser to
                            // reuse one window for links from this app.
                            intent.putExtra(Browser.EXTRA_APPLICATION_ID, packageName)
                            // Pinning the fixed browser package makes startActivity throw
                            // ActivityNotFoundException if that browser is missing, which sends
                            // control to the fallback without a package.
                            intent.setPackage("com.android.chrome")

                            startActivity(intent)

                            // Set only after the pinned browser launched; the fallback path leaves
                            // it false, so the next tap opens the URL again.
                            onlineStoreAlreadyOpened = true
                        }
                    } catch (e: ActivityNotFoundException) {
                        try {
                            val uri = Uri.parse(card.onlineStoreUrl)
                            // The fallback drops the package so any app that handles the URL can
                            // open it; if none can, the error is only printed.
                            val intent = Intent(Intent.ACTION_VIEW, uri)
                            intent.putExtra(Browser.EXTRA_APPLICATION_ID, packageName)

                            startActivity(intent)
                        } catch (e: ActivityNotFoundException) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        })
    }

    /**
     * Zeroes both labels to "00" and then archives; called from the countdown's onFinish and when
     * the use-by time has already passed.
     */
    fun resetTimer() {
        val minutesString = String.format(Locale.getDefault(), "%02d", 0)
        val hoursString = String.format(Locale.getDefault(), "%02d", 0)

        timerHoursTextView.text = hoursString
        timerMinutesTextView.text = minutesString
        archiveCard()
    }

    /**
     * With skipStack true the intent gets CLEAR_TOP and SINGLE_TOP and this screen finishes, so
     * Back from the web view does not return here; the web view gets the brand title, the
     * redemption URL and a brightness flag.
     */
    private fun goToHardCardRedemptionUrlWebView(skipStack: Boolean) {
        val intent = Intent(this@BTHardCardActivity, BTEmbeddedWebViewActivity::class.java)
        if (skipStack) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            finish()
        }
        intent.putExtra("headerTitle", card.brand_display_name)
        intent.putExtra("url", card.hard_card_redemption_url)
        intent.putExtra("adjustBrightness", true)
        startActivity(intent)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back is routed through exitActivity so it plays the same slide-down exit as the header
        // button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitActivity()

            return true
        }

        return super.onKeyDown(keyCode, event)
    }

    fun exitActivity() {
        this.finish()
        // Called after finish so the next screen uses no enter animation and this one leaves with
        // slide_down.
        overridePendingTransition(0, R.anim.slide_down)
    }

    /**
     * Returns false for no drawable or a BitmapDrawable without a bitmap; any other drawable type
     * counts as an image.
     */
    private fun hasImage(view: ImageView): Boolean {
        val drawable = view.drawable
        var hasImage = drawable != null

        if (hasImage && drawable is BitmapDrawable) {
            hasImage = drawable.bitmap != null
        }

        return hasImage
    }

    private fun promptToArchiveCard() {
        // The card is archived only after the user swipes to confirm in the dialog.
        BTSlideToConfirm.show(this,
            getString(R.string.wallet_archive_card_prompt_title),
            getString(R.string.wallet_archive_card_prompt_message),
            getString(R.string.wallet_archive_card_prompt_button),
            "",
            object : BTSlideToConfirm.SlideToConfirmAlertCallback {
                override fun onSwipe(dialog: MaterialDialog) {
                    archiveCard()
                }
            })
    }

    /**
     * Clears any earlier failure state and shows the spinner before the delete request starts,
     * using the signed-in user's id and token with the card id.
     */
    private fun archiveCard() {
        this.removeFailedState()
        this.showActivityIndicator(false, true)

        val api = BTCards()
        // Adding the request to the composite lets onDestroy dispose it; the work runs on the io
        // scheduler and results arrive on the main thread.
        payScreenDisposable.add(api.deleteHardCard(this, btUser.id, card.id, btUser.authToken)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(object : DisposableSingleObserver<BTCardsData>() {
                override fun onSuccess(newCard: BTCardsData) {
                    val self = this@BTHardCardActivity

                    // All follow-up work waits for the spinner's hide animation to complete.
                    self.hideActivityIndicator(true, object : BTActivityIndicator.SpinnerAnimationCallback {
                        override fun onAnimationComplete() {
                            try {
                                BTAppGlobals.instance.trackEvent(BTEventCategory.Wallet.name, BTEventType.Wallet_Card_Voided.name, JSONObject().put("Balance", card.balanceFloat))
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                            // Posts a wallet refresh that asks for a loading spinner, so the
                            // wallet list reloads without the archived card before this screen
                            // exits.
                            val event = BTWalletEvent(BTEventAction.WALLET_REFRESH_CARDS)
                            event.refreshCardsWithActivityIndicator = true
                            EventBus.getDefault().post(event)

                            self.exitActivity()
                        }
                    })
                }

                override fun onError(e: Throwable) {
                    val self = this@BTHardCardActivity
                    // A BTException's own message is shown to the user; any other error gets fixed
                    // generic text.
                    val errorMessage = if (e is BTException) e.localizedMessage else "We're having trouble processing your request. Please contact support@app.example if you continue to have this issue."

                    self.hideActivityIndicator(false, object : BTActivityIndicator.SpinnerAnimationCallback {
                        override fun onAnimationComplete() {
                            // The failure state appears after the spinner hides, and the screen
                            // stays open so the user can try again.
                            self.setFailedState(errorMessage)
                        }
                    })
                }
            }))
    }
}
