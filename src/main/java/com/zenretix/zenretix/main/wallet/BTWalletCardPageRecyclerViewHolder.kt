/*
 * Binds one wallet card to a page of a RecyclerView. After a caller sets card, initView reads it
 * together with the user data store and a locally stored update-balance record, then sets the
 * labels, images, buttons, countdown and layout sizes for that card. initView calls one
 * type-specific initializer chosen by card flags, and only then the promotional, timer,
 * online-store and layout steps, because the layout step reads the visibility those steps leave
 * behind. Taps on the pay and shop-online buttons open the barcode screen or the brand's store
 * URL. The holder is reused for other cards, so the type initializers set the shared buttons and
 * loyalty views on every path, and any running countdown is cancelled before a new one starts.
 */
package com.zenretix.zenretix.main.wallet

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.CountDownTimer
import android.os.Handler
import android.provider.Browser
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView

import com.zenretix.zenretix.BTAppGlobals
import com.zenretix.zenretix.R
import com.zenretix.zenretix.btcomponents.BTButton
import com.zenretix.zenretix.events.BTEventAction
import com.zenretix.zenretix.events.BTHardCardEvent
import com.zenretix.zenretix.lib.BTColor
import com.zenretix.zenretix.lib.BTUtils
import com.zenretix.zenretix.lib.eventtracker.BTEventCategory
import com.zenretix.zenretix.lib.eventtracker.BTEventType
import com.zenretix.zenretix.main.userprofile.embeddedweb.BTEmbeddedWebViewActivity
import com.zenretix.sdk.api.cards.BTCardsData
import com.zenretix.sdk.datastore.BTUserDataStore
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

import io.realm.Realm

import java.io.Serializable
import java.util.Date
import java.util.Locale

import kotlin.io.use

import org.greenrobot.eventbus.EventBus
import org.joda.time.Days
import org.joda.time.LocalDate
import org.joda.time.Months
import org.joda.time.ReadablePartial
import org.joda.time.Weeks
import org.joda.time.Years
import org.json.JSONException
import org.json.JSONObject

/**
 * Takes the host activity, which starts the other screens and supplies strings, and the user data
 * store, which supplies the perks account. Both are kept for the life of the holder.
 */
class BTWalletCardPageRecyclerViewHolder(itemView: View, activity: AppCompatActivity, btUser: BTUserDataStore) :
    RecyclerView.ViewHolder(itemView) {

    private val activity: AppCompatActivity
    private val btUser: BTUserDataStore

    private val brandNameLabel: TextView
    private val cardBalanceLabel: TextView
    private val pendingLabel: TextView
    private val promoDisclaimerTextView: TextView
    /**
     * Left public and mutable, unlike most view fields here. initHardCard shows it and every other
     * type initializer hides it.
     */
    var refreshBalanceButton: ImageView
    private val cardImageView: ImageView
    private val promoImageView: ImageView
    var updateCardBalanceButton: BTButton
    var exchangeButton: BTButton
    var regiftButton: BTButton
    var learnMoreButton: Button
    var redeemButton: BTButton
    private val payButton: BTButton
    var archiveCardButton: BTButton
    private val shopOnlineButton: BTButton

    /**
     * Countdown block shown only for cards with a future use-by time. The hour and minute digits
     * are public vals, and resetTimer writes 00 into both.
     */
    private val timerView: LinearLayout
    val timerHoursTextView: TextView
    val timerMinutesTextView: TextView
    /**
     * The countdown for the card currently bound. It is kept so that the next bind can cancel it
     * before a new one writes to the same digit views.
     */
    private var timerViewCountDownTimer: CountDownTimer? = null

    /**
     * Card details panel, root constraint layout and expiry row. initLayoutViews resizes the panel
     * and initView re-constrains the card image inside the root.
     */
    private val cardDetailsView: ConstraintLayout
    private val parentView: ConstraintLayout
    private val cardExpiryView: LinearLayout
    private val cardExpiryTextView: TextView
    private val promoDisclaimerExpiryTextView: TextView
    private val loyaltyCardPointsTitleTextView: TextView
    private val loyaltyCardPointsTextView: TextView
    /**
     * Wrappers around the loyalty redeem, donate and how-to-earn buttons. The wrappers, not the
     * buttons, are shown or hidden, so each button keeps its own state.
     */
    private val loyaltyCardRedeemButtonView: RelativeLayout
    private val loyaltyCardDonateButtonView: RelativeLayout
    private val loyaltyCardHowToEarnButtonView: RelativeLayout

    /**
     * Five-tier points meter. Each tier has a points text, an amount text and a line view, and
     * configurePointsMeter colours and weights all three.
     */
    private val pointsMeterView: RelativeLayout
    private val pointsMeterProgressBar: ProgressBar
    private val pointsMeterPoints1TextVew: TextView
    private val pointsMeterPoints2TextVew: TextView
    private val pointsMeterPoints3TextVew: TextView
    private val pointsMeterPoints4TextVew: TextView
    private val pointsMeterPoints5TextVew: TextView
    private val pointsMeterAmount1TextVew: TextView
    private val pointsMeterAmount2TextVew: TextView
    private val pointsMeterAmount3TextVew: TextView
    private val pointsMeterAmount4TextVew: TextView
    private val pointsMeterAmount5TextVew: TextView
    private val pointsMeterLine1View: View
    private val pointsMeterLine2View: View
    private val pointsMeterLine3View: View
    private val pointsMeterLine4View: View
    private val pointsMeterLine5View: View

    val loyaltyCardJoinButton: BTButton
    val loyaltyCardRedeemButton: BTButton
    val loyaltyCardDonateButton: BTButton
    val loyaltyCardHowToEarnButton: BTButton

    /**
     * Card id copied from a stored update-balance record that matches the bound card, or empty
     * when none matches. fetchUpdateBalanceCardIds refills it at the start of every initView and
     * deleteUpdateBalanceCardId clears it.
     */
    private var updateBalanceCardId: String = ""

    /**
     * True while a stored record marks the bound card's balance as updated. For hard cards without
     * a balance check, this keeps the balance label visible until hideHardCardBalance consumes the
     * record.
     */
    private val cardDidUpdateBalance: Boolean
        get() = updateBalanceCardId.isNotEmpty()

    /**
     * Must be set before initView or any tap handler runs. Every method reads it with !!, so each
     * of them throws NullPointerException while it is null.
     */
    var card: BTCardsData? = null

    /**
     * Looks up each child view once per holder, so binding a reused holder to another card uses
     * these references instead of searching the view tree again.
     */
    init {
        this.activity = activity
        this.btUser = btUser

        brandNameLabel = itemView.findViewById(R.id.brandDisplayNameLabel)
        cardBalanceLabel = itemView.findViewById(R.id.cardBalanceLabel)
        pendingLabel = itemView.findViewById(R.id.pendingLabel)
        promoDisclaimerTextView = itemView.findViewById(R.id.promoDisclaimerTextView)
        refreshBalanceButton = itemView.findViewById(R.id.refreshBalanceButton)
        cardImageView = itemView.findViewById(R.id.cardImage)
        promoImageView = itemView.findViewById(R.id.promoImageView)
        learnMoreButton = itemView.findViewById(R.id.learnMoreButton)
        redeemButton = itemView.findViewById(R.id.redeemButton)
        payButton = itemView.findViewById(R.id.payButton)
        archiveCardButton = itemView.findViewById(R.id.archiveCardButton)
        updateCardBalanceButton = itemView.findViewById(R.id.updateCardBalanceButton)
        exchangeButton = itemView.findViewById(R.id.exchangeButton)
        regiftButton = itemView.findViewById(R.id.regiftButton)
        shopOnlineButton = itemView.findViewById(R.id.shopOnlineButton)
        timerView = itemView.findViewById(R.id.timerView)
        timerHoursTextView = itemView.findViewById(R.id.timerHoursTextView)
        timerMinutesTextView = itemView.findViewById(R.id.timerMinutesTextView)
        cardDetailsView = itemView.findViewById(R.id.cardDetailsView)
        parentView = itemView.findViewById(R.id.parentView)
        cardExpiryView = itemView.findViewById(R.id.cardExpiryView)
        cardExpiryTextView = itemView.findViewById(R.id.cardExpiryTextView)
        promoDisclaimerExpiryTextView = itemView.findViewById(R.id.promoDisclaimerExpiryTextView)
        loyaltyCardPointsTitleTextView = itemView.findViewById(R.id.loyaltyCardPointsTitleTextView)
        loyaltyCardPointsTextView = itemView.findViewById(R.id.loyaltyCardPointsTextView)
        loyaltyCardRedeemButtonView = itemView.findViewById(R.id.loyaltyCardRedeemButtonView)
        loyaltyCardDonateButtonView = itemView.findViewById(R.id.loyaltyCardDonateButtonView)
        loyaltyCardHowToEarnButtonView = itemView.findViewById(R.id.loyaltyCardHowToEarnButtonView)

        // Meter views are looked up in tier order 1 to 5; configurePointsMeter depends on that
        // numbering matching the visual order.
        pointsMeterView = itemView.findViewById(R.id.pointsMeterView)
        pointsMeterProgressBar = itemView.findViewById(R.id.pointsMeterProgressBar)
        pointsMeterPoints1TextVew = itemView.findViewById(R.id.pointsMeterPoints1TextVew)
        pointsMeterPoints2TextVew = itemView.findViewById(R.id.pointsMeterPoints2TextVew)
        pointsMeterPoints3TextVew = itemView.findViewById(R.id.pointsMeterPoints3TextVew)
        pointsMeterPoints4TextVew = itemView.findViewById(R.id.pointsMeterPoints4TextVew)
        pointsMeterPoints5TextVew = itemView.findViewById(R.id.pointsMeterPoints5TextVew)
        pointsMeterAmount1TextVew = itemView.findViewById(R.id.pointsMeterAmount1TextVew)
        pointsMeterAmount2TextVew = itemView.findViewById(R.id.pointsMeterAmount2TextVew)
        pointsMeterAmount3TextVew = itemView.findViewById(R.id.pointsMeterAmount3TextVew)
        pointsMeterAmount4TextVew = itemView.findViewById(R.id.pointsMeterAmount4TextVew)
        pointsMeterAmount5TextVew = itemView.findViewById(R.id.pointsMeterAmount5TextVew)
        pointsMeterLine1View = itemView.findViewById(R.id.pointsMeterLine1View)
        pointsMeterLine2View = itemView.findViewById(R.id.pointsMeterLine2View)
        pointsMeterLine3View = itemView.findViewById(R.id.pointsMeterLine3View)
        pointsMeterLine4View = itemView.findViewById(R.id.pointsMeterLine4View)
        pointsMeterLine5View = itemView.findViewById(R.id.pointsMeterLine5View)

        loyaltyCardJoinButton = itemView.findViewById(R.id.loyaltyCardJoinButton)
        loyaltyCardRedeemButton = itemView.findViewById(R.id.loyaltyCardRedeemButton)
        loyaltyCardDonateButton = itemView.findViewById(R.id.loyaltyCardDonateButton)
        loyaltyCardHowToEarnButton = itemView.findViewById(R.id.loyaltyCardHowToEarnButton)
    }

    /**
     * Binds card to the views. The update-balance record is loaded first because initHardCard
     * reads cardDidUpdateBalance. initLayoutViews runs after the promotion, timer and online-store
     * steps because its size choice reads the visibility they set.
     */
    fun initView() {
        fetchUpdateBalanceCardIds()

        brandNameLabel.text = card!!.display_name

        // toFloat throws NumberFormatException when balance is not numeric, which happens after
        // the brand label is written but before the balance label.
        val cardBalance = card!!.balance.toFloat()

        // A distributed card with a non-empty alternative_amount shows that text as it is, instead
        // of a formatted number.
        if (card!!.isDistroCard && card!!.distributedCard.alternative_amount != "") {
            cardBalanceLabel.text = card!!.distributedCard.alternative_amount
        } else {
            // A decimal point in the raw balance chooses the formatter. "12.50" goes to
            // formatAmountWithDecimal and "25" goes to formatAmount; both receive the parsed
            // float, not the string.
            cardBalanceLabel.text = if (card!!.balance.contains("."))
                BTUtils.formatAmountWithDecimal(cardBalance) else
                BTUtils.formatAmount(cardBalance)
        }

        // The !! throws if hasSmallScreen returns null. The same call decides the small-screen
        // branch in initLayoutViews.
        val hasSmallScreen = BTUtils.hasSmallScreen(activity)!!

        if (!hasSmallScreen) {
            // On screens that are not small, the card image's top is pinned to the parent's top
            // with a margin of 32. ConstraintSet margins are in pixels, not dp. Cloning the
            // current constraints first keeps all the others, and applyTo writes the set back to
            // parentView.
            val constraintSet = ConstraintSet()
            constraintSet.clone(parentView)
            constraintSet.connect(
                R.id.cardImage,
                ConstraintSet.TOP,
                R.id.parentView,
                ConstraintSet.TOP,
                32
            )
            constraintSet.applyTo(parentView)
        }

        // Loyalty cards take their image from the user's perks account if there is one, and
        // otherwise fall back to a bundled placeholder drawable. All other card types load
        // brand_image_url.
        if (card!!.isLoyaltyCard) {
            if (btUser.hasPerksAccount) {
                // DATA caches the downloaded source bytes on disk, HIGH asks Glide to start this
                // load ahead of lower-priority ones, and the placeholder shape shows until the
                // image arrives.
                val options = RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .priority(Priority.HIGH)
                    .placeholder(R.drawable.card_placeholder_shape)
                // Glide's into replaces any earlier request aimed at cardImageView, so a reused
                // holder does not receive the image still loading for its previous card.
                Glide.with(itemView.context)
                    .load(btUser.perksAccount!!.imageUrl)
                    .apply(options)
                    .into(cardImageView)
            } else {
                // Also loaded through Glide so that it likewise replaces any pending remote load
                // into the same view.
                Glide.with(itemView.context)
                    .load(R.drawable.image_perks_loyalty_card_placeholder)
                    .into(cardImageView)
            }
        } else {
            val options = RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .priority(Priority.HIGH)
                .placeholder(R.drawable.card_placeholder_shape)
            Glide.with(itemView.context)
                .load(card!!.brand_image_url)
                .apply(options)
                .into(cardImageView)
        }

        when {
            // The first matching flag wins, so a card that is both pending and hard is set up as
            // pending. Soft card setup is used when none of the four flags is set.
            card!!.isPendingCard -> initPendingCard()
            card!!.isHardCard -> initHardCard()
            card!!.isDistroCard -> initDistroCard()
            card!!.isLoyaltyCard -> initLoyaltyCard()
            else -> initSoftCard()
        }

        initPromotionalCardViews()
        initTimerView()
        // Decides whether shop online shows, which both sets the button margins and feeds the
        // viewHas getters read by initLayoutViews on the next line.
        initOnlineStoreViews()
        initLayoutViews()

        // Initialise text
        val redeemText = if (card!!.isPendingCard) activity.getString(R.string.pending) else
            card!!.brand_primary_button_label
        // Pending cards label the redeem button with the pending string; all other types use the
        // brand's primary label, which the pay button also uses.
        redeemButton.setButtonText(redeemText)
        payButton.setButtonText(card!!.brand_primary_button_label)
        shopOnlineButton.setButtonText(card!!.brand_secondary_button_label)
        // An empty hardCardVoidNowButtonText falls back to the fixed label "Archive card".
        val archiveCardButtonLabel = if (card!!.hardCardVoidNowButtonText.isEmpty())
            "Archive card" else card!!.hardCardVoidNowButtonText
        archiveCardButton.setButtonText(archiveCardButtonLabel)

        // Listeners are set again on each bind and replace those of the previously bound card.
        // They read card only when tapped, so they act on whatever card is bound at that moment.
        payButton.setOnClickEventListener(object : BTButton.OnClickEventListener {
            override fun onClick(view: View) {
                goToHardCard()
            }
        })

        shopOnlineButton.setOnClickEventListener(object : BTButton.OnClickEventListener {
            override fun onClick(view: View) {
                goToOnlineStore()
            }
        })
    }

    /**
     * Pending card: the image is dimmed to 0.3 alpha, redeem is shown but disabled, the pending
     * message appears, and every other action, the expiry row and the loyalty views are hidden.
     */
    private fun initPendingCard() {
        redeemButton.setButtonDisabled()
        payButton.visibility = View.GONE
        exchangeButton.visibility = View.GONE
        regiftButton.visibility = View.GONE
        archiveCardButton.visibility = View.GONE
        updateCardBalanceButton.visibility = View.GONE
        cardImageView.alpha = 0.3f
        refreshBalanceButton.visibility = View.GONE
        brandNameLabel.visibility = View.VISIBLE
        cardBalanceLabel.visibility = View.VISIBLE
        payButton.visibility = View.GONE
        redeemButton.visibility = View.VISIBLE
        pendingLabel.visibility = View.VISIBLE
        pendingLabel.text = itemView.context.getString(R.string.pending_message)
        learnMoreButton.visibility = View.GONE
        cardExpiryView.visibility = View.GONE
        cardExpiryTextView.text = ""
        loyaltyCardJoinButton.visibility = View.GONE
        loyaltyCardPointsTitleTextView.visibility = View.GONE
        loyaltyCardPointsTextView.visibility = View.GONE
        loyaltyCardRedeemButtonView.visibility = View.GONE
        loyaltyCardDonateButtonView.visibility = View.GONE
        loyaltyCardHowToEarnButtonView.visibility = View.GONE
        // The meter is reset to zero even though it is hidden, so no tier stays purple or bold
        // from a loyalty card shown earlier in this holder.
        loyaltyCardPointsTextView.text = "0"
        pointsMeterView.visibility = View.GONE
        pointsMeterProgressBar.progress = 0
        configurePointsMeter(0)
    }

    /**
     * Soft card: redeem is shown, and the hard-card and loyalty controls are hidden. The image
     * alpha, redeem state, exchange, regift and the expiry row are all set in the branch below.
     */
    private fun initSoftCard() {
        redeemButton.visibility = View.VISIBLE
        pendingLabel.visibility = View.GONE
        payButton.visibility = View.GONE
        archiveCardButton.visibility = View.GONE
        updateCardBalanceButton.visibility = View.GONE
        refreshBalanceButton.visibility = View.GONE
        learnMoreButton.visibility = View.GONE
        brandNameLabel.visibility = View.VISIBLE
        cardBalanceLabel.visibility = View.VISIBLE

        loyaltyCardJoinButton.visibility = View.GONE
        loyaltyCardPointsTitleTextView.visibility = View.GONE
        loyaltyCardPointsTextView.visibility = View.GONE
        loyaltyCardRedeemButtonView.visibility = View.GONE
        loyaltyCardDonateButtonView.visibility = View.GONE
        loyaltyCardHowToEarnButtonView.visibility = View.GONE
        loyaltyCardPointsTextView.text = "0 points"
        pointsMeterView.visibility = View.GONE
        pointsMeterProgressBar.progress = 0
        configurePointsMeter(0)

        // The expired state needs all three conditions: promotional, expiring and already expired.
        // It then dims the image, disables redeem, hides exchange and regift, and shows the
        // expired message.
        if (card!!.isPromotional && card!!.doesExpire() && card!!.didExpire()) {
            cardImageView.alpha = 0.3f
            redeemButton.setButtonDisabled()
            exchangeButton.visibility = View.GONE
            regiftButton.visibility = View.GONE
            cardExpiryView.visibility = View.VISIBLE
            cardExpiryTextView.text = itemView.context.getString(R.string.promo_has_expired)
        } else {
            // Otherwise full opacity and an enabled redeem undo any expired state left by a
            // previous card. Exchange and regift follow allow_exchange and allow_transfer one to
            // one.
            cardImageView.alpha = 1f
            redeemButton.setButtonEnabled()
            exchangeButton.visibility = if (card!!.allow_exchange) View.VISIBLE else View.GONE
            regiftButton.visibility = if (card!!.allow_transfer) View.VISIBLE else View.GONE
            cardExpiryView.visibility = View.GONE
            cardExpiryTextView.text = ""
        }
    }

    /**
     * Hard card: redeem is INVISIBLE rather than GONE, so it keeps its space, while pay, archive
     * and refresh are shown. The image alpha is restored to 1, since pending or expired cards may
     * have dimmed it.
     */
    private fun initHardCard() {
        redeemButton.visibility = View.INVISIBLE
        pendingLabel.visibility = View.GONE
        payButton.visibility = View.VISIBLE
        exchangeButton.visibility = View.GONE
        regiftButton.visibility = View.GONE
        archiveCardButton.visibility = View.VISIBLE
        // The update-balance button appears only when the balance check is disabled, which is the
        // case where the balance label depends on a stored record.
        updateCardBalanceButton.visibility = if (card!!.isBalanceCheckEnabled) View.GONE else View.VISIBLE
        cardImageView.alpha = 1f
        refreshBalanceButton.visibility = View.VISIBLE
        learnMoreButton.visibility = View.GONE
        brandNameLabel.visibility = View.VISIBLE
        // The label shows if the balance check is enabled or a record exists. For example, with
        // the check off and no record, the label is hidden and the update button is visible. Once
        // a record is stored and the page is bound again, the label stays visible until
        // hideHardCardBalance removes the record.
        cardBalanceLabel.visibility = if (cardDidUpdateBalance || card!!.isBalanceCheckEnabled) View.VISIBLE else View.GONE
        cardExpiryView.visibility = View.GONE
        cardExpiryTextView.text = ""

        loyaltyCardJoinButton.visibility = View.GONE
        loyaltyCardPointsTitleTextView.visibility = View.GONE
        loyaltyCardPointsTextView.visibility = View.GONE
        loyaltyCardRedeemButtonView.visibility = View.GONE
        loyaltyCardDonateButtonView.visibility = View.GONE
        loyaltyCardHowToEarnButtonView.visibility = View.GONE
        loyaltyCardPointsTextView.text = "0"
        pointsMeterView.visibility = View.GONE
        pointsMeterProgressBar.progress = 0
        configurePointsMeter(0)
    }

    /**
     * Loyalty card: all gift-card controls, the brand label and the balance label are hidden. The
     * loyalty block and meter are shown only when the user has a perks account.
     */
    private fun initLoyaltyCard() {
        redeemButton.visibility = View.GONE
        pendingLabel.visibility = View.GONE
        payButton.visibility = View.GONE
        exchangeButton.visibility = View.GONE
        regiftButton.visibility = View.GONE
        archiveCardButton.visibility = View.GONE
        updateCardBalanceButton.visibility = View.GONE
        refreshBalanceButton.visibility = View.GONE
        learnMoreButton.visibility = View.GONE
        brandNameLabel.visibility = View.GONE
        cardBalanceLabel.visibility = View.GONE
        cardExpiryView.visibility = View.GONE
        cardExpiryTextView.text = ""

        // perksAccount is read with !! right after hasPerksAccount, so both must agree for the
        // dereference to succeed.
        if (btUser.hasPerksAccount) {
            cardImageView.alpha = 1f
            val perksAccount = btUser.perksAccount!!
            // The join button stays visible unless the perks account is active and a perks bank
            // account id is stored. Missing either condition shows it.
            loyaltyCardJoinButton.visibility =
                if (perksAccount.isActive && btUser.zenretixPerksBankAccountId.isNotEmpty()) View.GONE else View.VISIBLE
            loyaltyCardPointsTitleTextView.visibility = View.VISIBLE
            loyaltyCardPointsTextView.visibility = View.VISIBLE
            loyaltyCardRedeemButtonView.visibility = View.VISIBLE
            loyaltyCardDonateButtonView.visibility = View.VISIBLE
            loyaltyCardHowToEarnButtonView.visibility = View.VISIBLE
            // The %,d pattern groups digits by the default locale, so 12345 points reads "12,345"
            // in an English locale.
            loyaltyCardPointsTextView.text =
                String.format("%,d", perksAccount.availablePoints)
            pointsMeterView.visibility = View.VISIBLE
            // The bar takes the raw point count. How full it looks is progress divided by the
            // bar's max.
            pointsMeterProgressBar.progress = perksAccount.availablePoints
            configurePointsMeter(perksAccount.availablePoints)
        } else {
            // Without a perks account the placeholder image loaded in initView is dimmed, and the
            // whole loyalty block and meter are hidden and zeroed.
            cardImageView.alpha = 0.3f
            loyaltyCardJoinButton.visibility = View.GONE
            loyaltyCardPointsTitleTextView.visibility = View.GONE
            loyaltyCardPointsTextView.visibility = View.GONE
            loyaltyCardRedeemButtonView.visibility = View.GONE
            loyaltyCardDonateButtonView.visibility = View.GONE
            loyaltyCardHowToEarnButtonView.visibility = View.GONE
            loyaltyCardPointsTextView.text = "0"
            pointsMeterView.visibility = View.GONE
            pointsMeterProgressBar.progress = 0
            configurePointsMeter(0)
        }
    }

    /**
     * Distributed card: redeem is enabled and archive is shown, and the other gift-card and
     * loyalty controls are hidden. The expiry row appears only while the card expires and has not
     * been viewed; once viewed, the row is hidden and redeem is enabled even if the date has
     * passed.
     */
    private fun initDistroCard() {
        redeemButton.setButtonEnabled()
        redeemButton.visibility = View.VISIBLE
        pendingLabel.visibility = View.GONE
        payButton.visibility = View.GONE
        exchangeButton.visibility = View.GONE
        regiftButton.visibility = View.GONE
        archiveCardButton.visibility = View.VISIBLE
        updateCardBalanceButton.visibility = View.GONE
        refreshBalanceButton.visibility = View.GONE
        learnMoreButton.visibility = View.GONE
        brandNameLabel.visibility = View.VISIBLE
        cardBalanceLabel.visibility = View.VISIBLE

        loyaltyCardJoinButton.visibility = View.GONE
        loyaltyCardPointsTitleTextView.visibility = View.GONE
        loyaltyCardPointsTextView.visibility = View.GONE
        loyaltyCardRedeemButtonView.visibility = View.GONE
        loyaltyCardDonateButtonView.visibility = View.GONE
        loyaltyCardHowToEarnButtonView.visibility = View.GONE
        loyaltyCardPointsTextView.text = "0"
        pointsMeterView.visibility = View.GONE
        pointsMeterProgressBar.progress = 0
        configurePointsMeter(0)

        // Set card expiry state
        if (card!!.doesExpire() && !card!!.distributedCardWasViewed()) {
            cardExpiryView.visibility = View.VISIBLE
            // An expired card shows the expired string, dims the image and disables redeem.
            // Otherwise an expiry phrase is built below and redeem is enabled again.
            if (card!!.didExpire()) {
                cardExpiryTextView.text = itemView.context.getString(R.string.promo_has_expired)
                cardImageView.alpha = 0.3f
                redeemButton.setButtonDisabled()
            } else {
                // Stays empty, so the row shows blank text, when expiresOnInDays is empty.
                // expires_on is parsed only when that field has content.
                var expiryText = ""
                if (card!!.expiresOnInDays.isNotEmpty()) {
                    // Setup date objects
                    val currentDate: ReadablePartial = LocalDate.now()
                    // LocalDate.parse expects ISO yyyy-MM-dd text and throws
                    // IllegalArgumentException for anything else. Both dates are dates without a
                    // time, so the counts below are whole calendar units.
                    val expiryDate: ReadablePartial = LocalDate.parse(card!!.expires_on)

                    // Get expiry total years
                    val years = Years.yearsBetween(currentDate, expiryDate).years

                    // Get expiry total months
                    val months = Months.monthsBetween(currentDate, expiryDate).months

                    // Get expiry total weeks
                    val weeks = Weeks.weeksBetween(currentDate, expiryDate).weeks

                    // Get expiry total days
                    val days = Days.daysBetween(currentDate, expiryDate).days

                    // Create expiry message using total days
                    expiryText = when {
                        // The day message is the base case: 0 days reads "Expires today", 1 reads
                        // "Expires tomorrow", and any other count reads "Expires in N days".
                        days == 0 -> "Expires today"
                        days == 1 -> "Expires tomorrow"
                        else -> {
                            "Expires in $days days"
                        }
                    }

                    // The largest whole unit replaces the day message: years first, then months,
                    // then weeks. 45 days ahead gives years 0 and months 1, so it reads "Expires
                    // in 1 month". 10 days gives months 0 and weeks 1, so it reads "Expires in 1
                    // week". 5 days keeps "Expires in 5 days".
                    if (years >= 1) {
                        // Create expiry message using total years
                        expiryText = if (years > 1) {
                            "Expires in $years years"
                        } else {
                            "Expires in 1 year"
                        }
                    } else if (years == 0 && months >= 1) {
                        // Create expiry message using total months
                        expiryText = if (months > 1) {
                            "Expires in $months months"
                        } else {
                            "Expires in 1 month"
                        }
                    } else if (years == 0 && months == 0 && weeks >= 1) {
                        // Create expiry message using total weeks
                        expiryText = if (weeks > 1) {
                            "Expires in $weeks weeks"
                        } else {
                            "Expires in 1 week"
                        }
                    }
                }
                // This branch is reached only when the card has not expired, so the image returns
                // to full opacity and redeem is enabled, undoing a dimmed state left by a previous
                // card.
                cardExpiryTextView.text = expiryText
                cardImageView.alpha = 1f
                redeemButton.setButtonEnabled()
            }
        } else {
            // A card that never expires, or one already viewed, hides the row and is shown fully
            // enabled.
            cardExpiryView.visibility = View.GONE
            cardExpiryTextView.text = ""
            cardImageView.alpha = 1f
            redeemButton.setButtonEnabled()
        }
    }

    /**
     * Called from the pay button. It first consumes any update-balance record, then opens
     * BTHardCardActivity only for active hard or distributed cards. Inactive cards still lose the
     * record but open nothing.
     */
    fun goToHardCard() {
        hideHardCardBalance()
        if ((card!!.isActive && card!!.isHardCard) || (card!!.isActive && card!!.isDistroCard)) {
            val hardCardActivity = Intent(activity, BTHardCardActivity::class.java)
            // The whole card is passed as a Serializable extra named "card". The cast throws
            // ClassCastException if BTCardsData is not Serializable.
            hardCardActivity.putExtra("card", card as Serializable?)
            activity.startActivity(hardCardActivity)
            // overridePendingTransition must follow startActivity to apply slide_up to the
            // incoming screen while the current one holds still.
            activity.overridePendingTransition(R.anim.slide_up, R.anim.hold)

            // Track event for viewing hard card
            try {
                // The analytics payload records the brand display name and balanceFloat. A
                // JSONException while building it is only printed, after the screen has already
                // started.
                BTAppGlobals.getInstance().trackEvent(
                    BTEventCategory.Wallet.name,
                    BTEventType.Wallet_View_Barcode_Tapped.name,
                    JSONObject()
                        .put("Brand", card!!.brand_display_name)
                        .put("Balance", card!!.balanceFloat)
                )
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    private fun hideHardCardBalance() {
        // Acts only on hard cards without a balance check that carry a record. It hides the label
        // and deletes the record, so an updated balance shows until the card is first opened and
        // stays hidden on later binds.
        if (cardDidUpdateBalance && card!!.isHardCard && !card!!.isBalanceCheckEnabled) {
            cardBalanceLabel.visibility = View.GONE
            deleteUpdateBalanceCardId()
        }
    }

    private fun initPromotionalCardViews() {
        // The promo badge is INVISIBLE rather than GONE for cards that are not promotional, so it
        // keeps its space. The disclaimer shows for promotional or loyalty cards.
        promoImageView.visibility = if (card!!.isPromotional) View.VISIBLE else View.INVISIBLE
        promoDisclaimerTextView.visibility = if (card!!.isPromotional || card!!.isLoyaltyCard) View.VISIBLE else View.GONE
        // The expiry line under the disclaimer needs a promotional, expiring card: distributed
        // cards must also not have been viewed, soft cards need nothing more, and cards matching
        // neither flag never show it.
        val showPromoExpiry = when {
            card!!.isDistroCard -> card!!.isPromotional && card!!.doesExpire() && !card!!.distributedCardWasViewed()
            card!!.isSoftCard -> card!!.isPromotional && card!!.doesExpire()
            else -> false
        }
        if (showPromoExpiry) {
            promoDisclaimerExpiryTextView.visibility = View.VISIBLE
            // Both texts use expiresOnFormatted, prefixed with "Expired " or "Expires " depending
            // on didExpire.
            promoDisclaimerExpiryTextView.text = if (card!!.didExpire()) "Expired ${card!!.expiresOnFormatted}" else
                "Expires ${card!!.expiresOnFormatted}"
        } else {
            promoDisclaimerExpiryTextView.visibility = View.GONE
            promoDisclaimerExpiryTextView.text = ""
        }

        // Set disclaimer text
        val promoDisclaimerSpannable = SpannableString(activity.getString(R.string.wallet_soft_card_disclaimer))
        // Tapping the phrase opens the promotions terms URL in BTEmbeddedWebViewActivity, with the
        // terms title as the header.
        val clickablePart = object : ClickableSpan() {
            override fun onClick(view: View) {
                val termsIntent = Intent(activity, BTEmbeddedWebViewActivity::class.java)
                termsIntent.putExtra("headerTitle", activity.getString(R.string.title_terms_and_conditions))
                termsIntent.putExtra("url", BTEmbeddedWebViewActivity.termsUrlPromotions)
                activity.startActivity(termsIntent)
            }

            // super applies the default link style first; then the colour is replaced with teal
            // and the underline is removed.
            override fun updateDrawState(textPaint: TextPaint) {
                super.updateDrawState(textPaint)
                textPaint.color = BTColor.tealColor()
                textPaint.isUnderlineText = false
            }
        }
        // The span covers the first occurrence of "Terms and Conditions" in the disclaimer string,
        // ending at that index plus the phrase length. SPAN_EXCLUSIVE_EXCLUSIVE keeps text
        // inserted at either edge out of the span.
        promoDisclaimerSpannable.setSpan(
            clickablePart,
            promoDisclaimerSpannable.indexOf("Terms and Conditions"),
            promoDisclaimerSpannable.indexOf("Terms and Conditions") + "Terms and Conditions".length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        promoDisclaimerTextView.text = promoDisclaimerSpannable
        promoDisclaimerTextView.isClickable = true
        // LinkMovementMethod routes taps on the text to the span's onClick; without it the phrase
        // would look styled but ignore taps.
        promoDisclaimerTextView.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Does nothing when the card has no online store. Soft cards open the store URL directly.
     * Other types first open the hard card screen and then, after a delay, open the store.
     */
    private fun goToOnlineStore() {
        if (card!!.hasOnlineStore()) {
            if (card!!.isSoftCard) {
                // First tries the one browser package named in setPackage.
                // ActivityNotFoundException means that package is not installed, so the intent is
                // rebuilt without a package and any app that handles the URL may take it.
                try {
                    val i = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(card!!.onlineStoreUrl)
                    )
                    // Browser.EXTRA_APPLICATION_ID tells the browser which app sent the URL, so
                    // repeated launches from this app can reuse the same tab.
                    i.putExtra(Browser.EXTRA_APPLICATION_ID, activity.packageName)
                    i.setPackage("com.android.chrome")
                    activity.startActivity(i)
                } catch (e1: ActivityNotFoundException) {
                    try {
                        val i = Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(card!!.onlineStoreUrl)
                        )
                        i.putExtra(Browser.EXTRA_APPLICATION_ID, activity.packageName)
                        activity.startActivity(i)
                    } catch (e2: ActivityNotFoundException) {
                        // If no app can open the URL at all, the error is only printed and the
                        // user stays on the wallet.
                        e2.printStackTrace()
                    }
                }
            } else {
                // Consumes the update-balance record the same way goToHardCard does, but opens the
                // hard card screen without checking isActive.
                hideHardCardBalance()
                val hardCardActivity = Intent(activity, BTHardCardActivity::class.java)
                hardCardActivity.putExtra("card", card as Serializable?)
                activity.startActivity(hardCardActivity)
                activity.overridePendingTransition(R.anim.slide_up, R.anim.hold)

                // The 300 ms delay lets the hard card screen start before the store is opened on
                // top of it. Handler() posts to the looper of the calling thread, which for a
                // click is the main thread.
                Handler().postDelayed({
                    try {
                        val i = Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(card!!.onlineStoreUrl)
                        )
                        i.putExtra(Browser.EXTRA_APPLICATION_ID, activity.packageName)
                        i.setPackage("com.android.chrome")
                        activity.startActivity(i)
                        // The opened event goes to the default EventBus only when the preferred
                        // browser starts; the fallback path below posts nothing.
                        EventBus.getDefault().post(
                            BTHardCardEvent(
                                BTEventAction.WALLET_HARD_CARD_ONLINE_STORE_OPENED
                            )
                        )
                    } catch (e1: ActivityNotFoundException) {
                        try {
                            val i = Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse(card!!.onlineStoreUrl)
                            )
                            i.putExtra(Browser.EXTRA_APPLICATION_ID, activity.packageName)
                            activity.startActivity(i)
                        } catch (e2: ActivityNotFoundException) {
                            e2.printStackTrace()
                        }
                    }
                }, 300)
            }
        }
    }

    private fun initOnlineStoreViews() {
        // Shop online shows only for soft, hard or distributed cards that have an online store;
        // pending, loyalty and any other card get GONE.
        shopOnlineButton.visibility = when {
            card!!.isSoftCard -> if (card!!.hasOnlineStore()) View.VISIBLE else View.GONE
            card!!.isHardCard -> if (card!!.hasOnlineStore()) View.VISIBLE else View.GONE
            card!!.isDistroCard -> if (card!!.hasOnlineStore()) View.VISIBLE else View.GONE
            else -> View.GONE
        }
        // Both casts need parents whose layout params carry margins. If one fails it throws
        // ClassCastException, and initView stops before setting the button labels and listeners.
        val payButtonParams = payButton.layoutParams as ViewGroup.MarginLayoutParams
        val redeemButtonParams = redeemButton.layoutParams as ViewGroup.MarginLayoutParams
        // The pay and redeem buttons get a top margin of 8 dp when shop online shows and 13 dp
        // when it does not, converted to pixels by dpToPx.
        if (shopOnlineButton.visibility == View.VISIBLE) {
            payButtonParams.setMargins(0, BTUtils.dpToPx(itemView.context, 8), 0, 0)
            redeemButtonParams.setMargins(0, BTUtils.dpToPx(itemView.context, 8), 0, 0)
        } else {
            payButtonParams.setMargins(0, BTUtils.dpToPx(itemView.context, 13), 0, 0)
            redeemButtonParams.setMargins(0, BTUtils.dpToPx(itemView.context, 13), 0, 0)
        }
    }

    /**
     * Sizes the card image, promo badge and details panel by screen class and by which extras are
     * visible. The smallest-screen check runs before the small-screen check, so a device matching
     * both gets the smallest layout. Any exception is printed, and the sizes already set stay in
     * place.
     */
    private fun initLayoutViews() {
        try {
            // Margins are set through this cast reference, while widths and heights go through
            // layoutParams directly.
            val promoImageViewParams = promoImageView.layoutParams as ViewGroup.MarginLayoutParams
            // Resize card image view
            when {
                // Check if running smallest screen size supported
                BTUtils.hasSmallestScreenSupported(activity) -> {
                    // The first matching case wins. A soft card with both online store and expiry
                    // line, or a hard card with a visible timer, gets the most compact image at
                    // 162 by 92 dp. A soft card with only one of the two gets 187 by 117 dp.
                    // Anything else gets this screen class's default.
                    when {
                        // Check if soft card with online store and expiry date visible
                        viewHasOnlineStoreAndExpiryDate && card!!.isSoftCard -> {
                            cardImageView.layoutParams.width = BTUtils.dpToPx(itemView.context, 162)
                            cardImageView.layoutParams.height = BTUtils.dpToPx(itemView.context, 92)
                            promoImageView.layoutParams.height = BTUtils.dpToPx(itemView.context, 22)
                            cardDetailsView.layoutParams.width = BTUtils.dpToPx(itemView.context, 282)
                            promoImageViewParams.marginStart = BTUtils.dpToPx(itemView.context, 13)
                            promoImageViewParams.topMargin = BTUtils.dpToPx(itemView.context, 4)
                        }
                        // Check if hard card with timer visible
                        viewHasTimer && card!!.isHardCard -> {
                            cardImageView.layoutParams.width = BTUtils.dpToPx(itemView.context, 162)
                            cardImageView.layoutParams.height = BTUtils.dpToPx(itemView.context, 92)
                            promoImageView.layoutParams.height = BTUtils.dpToPx(itemView.context, 22)
                            cardDetailsView.layoutParams.width = BTUtils.dpToPx(itemView.context, 282)
                            promoImageViewParams.marginStart = BTUtils.dpToPx(itemView.context, 13)
                            promoImageViewParams.topMargin = BTUtils.dpToPx(itemView.context, 4)
                        }
                        // Check if soft card with online store visible
                        viewHasOnlineStoreOnly && card!!.isSoftCard -> {
                            cardImageView.layoutParams.width = BTUtils.dpToPx(itemView.context, 187)
                            cardImageView.layoutParams.height = BTUtils.dpToPx(itemView.context, 117)
                            promoImageView.layoutParams.height = BTUtils.dpToPx(itemView.context, 26)
                            cardDetailsView.layoutParams.width = BTUtils.dpToPx(itemView.context, 282)
                            promoImageViewParams.marginStart = BTUtils.dpToPx(itemView.context, 5)
                            promoImageViewParams.topMargin = BTUtils.dpToPx(itemView.context, 5)
                        }
                        // Check if soft card with expiry date visible
                        viewHasExpiryDateOnly && card!!.isSoftCard -> {
                            cardImageView.layoutParams.width = BTUtils.dpToPx(itemView.context, 187)
                            cardImageView.layoutParams.height = BTUtils.dpToPx(itemView.context, 117)
                            promoImageView.layoutParams.height = BTUtils.dpToPx(itemView.context, 26)
                            cardDetailsView.layoutParams.width = BTUtils.dpToPx(itemView.context, 282)
                            promoImageViewParams.marginStart = BTUtils.dpToPx(itemView.context, 5)
                            promoImageViewParams.topMargin = BTUtils.dpToPx(itemView.context, 5)
                        }
                        else -> {
                            // The default for the smallest screens is a 196 by 122 dp image with a
                            // 24 dp badge. The details panel is 282 dp wide in every case of this
                            // class.
                            cardImageView.layoutParams.width = BTUtils.dpToPx(itemView.context, 196)
                            cardImageView.layoutParams.height = BTUtils.dpToPx(itemView.context, 122)
                            promoImageView.layoutParams.height = BTUtils.dpToPx(itemView.context, 24)
                            cardDetailsView.layoutParams.width = BTUtils.dpToPx(itemView.context, 282)
                            promoImageViewParams.marginStart = BTUtils.dpToPx(itemView.context, 5)
                            promoImageViewParams.topMargin = BTUtils.dpToPx(itemView.context, 5)
                        }
                    }
                    // Text sizes are in sp, so they follow the user's font scale. This class uses
                    // 12 sp for the disclaimer and 14 sp for the labels.
                    promoDisclaimerTextView.setTextSize(
                        TypedValue.COMPLEX_UNIT_SP,
                        12f
                    )
                    brandNameLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                    cardBalanceLabel.setTextSize(
                        TypedValue.COMPLEX_UNIT_SP,
                        14f
                    )
                }
                // Check if running small screen size
                BTUtils.hasSmallScreen(activity)!! -> {
                    // Same case table as the smallest class. Only the default differs, at 207 by
                    // 137 dp with a 26 dp badge and a 9 dp badge top margin, and the labels are 15
                    // sp.
                    when {
                        // Check if soft card with online store and expiry date visible
                        viewHasOnlineStoreAndExpiryDate && card!!.isSoftCard -> {
                            cardImageView.layoutParams.width = BTUtils.dpToPx(itemView.context, 162)
                            cardImageView.layoutParams.height = BTUtils.dpToPx(itemView.context, 92)
                            promoImageView.layoutParams.height = BTUtils.dpToPx(itemView.context, 22)
                            cardDetailsView.layoutParams.width = BTUtils.dpToPx(itemView.context, 282)
                            promoImageViewParams.marginStart = BTUtils.dpToPx(itemView.context, 13)
                            promoImageViewParams.topMargin = BTUtils.dpToPx(itemView.context, 4)
                        }
                        // Check if hard card with timer visible
                        viewHasTimer && card!!.isHardCard -> {
                            cardImageView.layoutParams.width = BTUtils.dpToPx(itemView.context, 162)
                            cardImageView.layoutParams.height = BTUtils.dpToPx(itemView.context, 92)
                            promoImageView.layoutParams.height = BTUtils.dpToPx(itemView.context, 22)
                            cardDetailsView.layoutParams.width = BTUtils.dpToPx(itemView.context, 282)
                            promoImageViewParams.marginStart = BTUtils.dpToPx(itemView.context, 13)
                            promoImageViewParams.topMargin = BTUtils.dpToPx(itemView.context, 4)
                        }
                        // Check if soft card with online store visible
                        viewHasOnlineStoreOnly && card!!.isSoftCard -> {
                            cardImageView.layoutParams.width = BTUtils.dpToPx(itemView.context, 187)
                            cardImageView.layoutParams.height = BTUtils.dpToPx(itemView.context, 117)
                            promoImageView.layoutParams.height = BTUtils.dpToPx(itemView.context, 26)
                            cardDetailsView.layoutParams.width = BTUtils.dpToPx(itemView.context, 282)
                            promoImageViewParams.marginStart = BTUtils.dpToPx(itemView.context, 5)
                            promoImageViewParams.topMargin = BTUtils.dpToPx(itemView.context, 5)
                        }
                        // Check if soft card with expiry date visible
                        viewHasExpiryDateOnly && card!!.isSoftCard -> {
                            cardImageView.layoutParams.width = BTUtils.dpToPx(itemView.context, 187)
                            cardImageView.layoutParams.height = BTUtils.dpToPx(itemView.context, 117)
                            promoImageView.layoutParams.height = BTUtils.dpToPx(itemView.context, 26)
                            cardDetailsView.layoutParams.width = BTUtils.dpToPx(itemView.context, 282)
                            promoImageViewParams.marginStart = BTUtils.dpToPx(itemView.context, 5)
                            promoImageViewParams.topMargin = BTUtils.dpToPx(itemView.context, 5)
                        }
                        else -> {
                            cardImageView.layoutParams.width = BTUtils.dpToPx(itemView.context, 207)
                            cardImageView.layoutParams.height = BTUtils.dpToPx(itemView.context, 137)
                            promoImageView.layoutParams.height = BTUtils.dpToPx(itemView.context, 26)
                            cardDetailsView.layoutParams.width = BTUtils.dpToPx(itemView.context, 282)
                            promoImageViewParams.marginStart = BTUtils.dpToPx(itemView.context, 5)
                            promoImageViewParams.topMargin = BTUtils.dpToPx(itemView.context, 9)
                        }
                    }
                    promoDisclaimerTextView.setTextSize(
                        TypedValue.COMPLEX_UNIT_SP,
                        12f
                    )
                    brandNameLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                    cardBalanceLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                }
                else -> {
                    // Larger screens ignore the visible extras and always use a 302 by 200 dp
                    // image, a details panel of the same width, a 32 dp badge, and 13 and 16 sp
                    // text.
                    cardImageView.layoutParams.width = BTUtils.dpToPx(itemView.context, 302)
                    cardImageView.layoutParams.height = BTUtils.dpToPx(itemView.context, 200)
                    promoImageView.layoutParams.height = BTUtils.dpToPx(itemView.context, 32)
                    cardDetailsView.layoutParams.width = BTUtils.dpToPx(itemView.context, 302)
                    promoDisclaimerTextView.setTextSize(
                        TypedValue.COMPLEX_UNIT_SP,
                        13f
                    )
                    brandNameLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                    cardBalanceLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                    promoImageViewParams.marginStart = BTUtils.dpToPx(itemView.context, 5)
                    promoImageViewParams.topMargin = BTUtils.dpToPx(itemView.context, 9)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows an hours-and-minutes countdown to hardCardUseBy when the card has a use-by timer, a
     * positive hour count and a non-empty timestamp. Otherwise, or when that time has already
     * passed, the digits are set to 00 and the view is hidden.
     */
    private fun initTimerView() {
        // Cancelling first stops a countdown left over from the card previously bound here, which
        // would otherwise keep writing into these shared digit views.
        timerViewCountDownTimer?.cancel()
        if (card!!.hardCardHasUseByTimer && card!!.hardCardUseByTimerHours > 0 && card!!.hardCardUseBy.isNotEmpty()) {
            timerView.visibility = View.VISIBLE
            val currentDate = Date()
            // hardCardUseBy must be a numeric string, because toLong throws NumberFormatException
            // otherwise. BTUtils.timestampToDate turns the number into the use-by Date.
            val timerDate = BTUtils.timestampToDate(
                card!!.hardCardUseBy.toLong()
            )
            if (timerDate.after(currentDate)) {
                // diffMil is positive here because timerDate is after now. Ticks arrive every 1000
                // ms, though only whole minutes are shown.
                val diffMil = timerDate.time - currentDate.time
                timerViewCountDownTimer?.cancel()
                timerViewCountDownTimer = object : CountDownTimer(diffMil, 1000) {
                    // Show the remaining hours and minutes until the use-by time
                    override fun onTick(millisUntilFinished: Long) {
                        // Hours are not wrapped at 24, but minutes are wrapped at 60. With
                        // 5,430,000 ms left, hours is 1 and minutes is 90 % 60 = 30, shown as "01"
                        // and "30". With 26 hours left the hours read "26".
                        val hours = millisUntilFinished / 3600000
                        val minutes = millisUntilFinished / 60000 % 60
                        timerHoursTextView.text = String.format(Locale.getDefault(), "%02d", hours)
                        timerMinutesTextView.text = String.format(Locale.getDefault(), "%02d", minutes)
                    }

                    // At zero the digits read 00, but the view stays visible until the next bind
                    // checks the card again.
                    override fun onFinish() {
                        resetTimer()
                    }
                }.start()
            } else {
                resetTimer()
                timerView.visibility = View.GONE
            }
        } else {
            resetTimer()
            timerView.visibility = View.GONE
        }
    }

    /**
     * Shared by onFinish and the paths with no active timer. It neither cancels the countdown nor
     * changes visibility.
     */
    fun resetTimer() {
        timerHoursTextView.text = String.format(Locale.getDefault(), "%02d", 0)
        timerMinutesTextView.text = String.format(Locale.getDefault(), "%02d", 0)
    }

    /**
     * These four getters read visibility left by initPromotionalCardViews, initOnlineStoreViews
     * and initTimerView, so they mean something only after those have run in the current bind.
     */
    private val viewHasOnlineStoreAndExpiryDate: Boolean
        get() = promoDisclaimerExpiryTextView.visibility == View.VISIBLE && shopOnlineButton.visibility == View.VISIBLE

    private val viewHasExpiryDateOnly: Boolean
        get() = promoDisclaimerExpiryTextView.visibility == View.VISIBLE && shopOnlineButton.visibility == View.GONE

    private val viewHasOnlineStoreOnly: Boolean
        get() = promoDisclaimerExpiryTextView.visibility == View.GONE && shopOnlineButton.visibility == View.VISIBLE

    /**
     * True only while initTimerView found a future use-by time, or had no timer but left the view
     * visible; the no-timer and past-time paths set it GONE.
     */
    private val viewHasTimer: Boolean
        get() = timerView.visibility == View.VISIBLE

    /**
     * Fetch update balance card IDs
     */
    private fun fetchUpdateBalanceCardIds() {
        // Cleared first so a reused holder does not keep the previous card's record. The loop
        // scans every stored BTWalletUpdateBalanceCardId and keeps the first whose value equals
        // card id, and use closes the Realm instance afterwards.
        updateBalanceCardId = ""
        Realm.getDefaultInstance().use { realm ->
            for (item in realm.where(BTWalletUpdateBalanceCardId::class.java).findAll()) {
                if (item.value == card!!.id) {
                    // The break stops at the first match, so a duplicate record for the same card
                    // is neither read nor deleted here.
                    updateBalanceCardId = item.value!!
                    break
                }
            }
        }
    }

    /**
     * Deletes the first stored record whose value equals updateBalanceCardId inside a synchronous
     * write transaction, then clears the field. With no matching record only the field is cleared.
     */
    private fun deleteUpdateBalanceCardId() {
        Realm.getDefaultInstance().use { realm ->
            realm.executeTransaction {
                // The query matches on the field's current value, so the record must be looked up
                // before the field is reset to empty a few lines below.
                val item = it.where(BTWalletUpdateBalanceCardId::class.java)
                    .equalTo("value", updateBalanceCardId)
                    .findFirst()
                if (item != null) {
                    item.deleteFromRealm()
                }
                updateBalanceCardId = ""
            }
        }
    }

    /**
     * Highlights the meter by tier. Every tier up to and including the one reached is purple and
     * the rest are medium gray. Only the reached tier's points and amount text switch to the bold
     * font, except tier 1, which stays in the book font.
     */
    private fun configurePointsMeter(points: Int) {
        when {
            // Bands are 1–4999 for tier 1, 5000–9999 for tier 2, 10000–14999 for tier 3,
            // 15000–19999 for tier 4, and 20000 and up for tier 5. For example, 7,500 points
            // colours tiers 1 and 2 purple and bolds tier 2. Zero or a negative count falls
            // through to the final branch: all gray, no bold.
            1 <= points && 4999 >= points -> {
                // Every branch sets the colour of all fifteen meter views and the font of all ten
                // texts, so binding after a higher tier leaves no stale purple or bold behind.
                pointsMeterPoints1TextVew.setTextColor(BTColor.purpleColor())
                pointsMeterAmount1TextVew.setTextColor(BTColor.purpleColor())
                pointsMeterLine1View.setBackgroundColor(BTColor.purpleColor())
                pointsMeterPoints2TextVew.setTextColor(BTColor.grayMediumColor())
                pointsMeterAmount2TextVew.setTextColor(BTColor.grayMediumColor())
                pointsMeterLine2View.setBackgroundColor(BTColor.grayMediumColor())
                pointsMeterPoints3TextVew.setTextColor(BTColor.grayMediumColor())
                pointsMeterAmount3TextVew.setTextColor(BTColor.grayMediumColor())
                pointsMeterLine3View.setBackgroundColor(BTColor.grayMediumColor())
                pointsMeterPoints4TextVew.setTextColor(BTColor.grayMediumColor())
                pointsMeterAmount4TextVew.setTextColor(BTColor.grayMediumColor())
                pointsMeterLine4View.setBackgroundColor(BTColor.grayMediumColor())
                pointsMeterPoints5TextVew.setTextColor(BTColor.grayMediumColor())
                pointsMeterAmount5TextVew.setTextColor(BTColor.grayMediumColor())
                pointsMeterLine5View.setBackgroundColor(BTColor.grayMediumColor())
                pointsMeterPoints1TextVew.typeface = BTUtils.fontRoundBook(itemView.context)
                pointsMeterAmount1TextVew.typeface = BTUtils.fontRoundBook(itemView.context)
                pointsMeterPoints2TextVew.typeface = BTUtils.fontRoundBook(itemView.context)
                pointsMeterAmount2TextVew.typeface = BTUtils.fontRoundBook(itemView.context)
                pointsMeterPoints3TextVew.typeface = BTUtils.fontRoundBook(itemView.context)
                pointsMeterAmount3TextVew.typeface = BTUtils.fontRoundBook(itemView.context)
                pointsMeterPoints4TextVew.typeface = BTUtils.fontRoundBook(itemView.context)
                pointsMeterAmount4TextVew.typeface = BTUtils.fontRoundBook(itemView.context)
                pointsMeterPoints5TextVew.typeface = BTUtils.fontRoundBook(itemView.context)
                pointsMeterAmount5TextVew.typeface = BTUtils.fontRoundBook(itemView.context)
            }
            5000 <= points && 9999 >= points -> {
                pointsMeterPoints1TextVew.setTextColor(BTColor.purpleColor())
                pointsMeterAmount1TextVew.setTextColor(BTColor.purpleColor())
                pointsMeterLine1View.setBackgroundColor(BTColor.purpleColor())
                pointsMeterPoints2TextVew.setTextColor(BTColor.purpleColor())
                pointsMeterAmount2TextVew.setTextColor(BTColor.purpleColor())
                pointsMeterLine2View.setBackgroundColor(BTColor.purpleColor())
                pointsMeterPoints3TextVew.setTextColor(BTColor.grayMediumColor())
                pointsMeterAmount3TextVew.setTextColor(BTColor.grayMediumColor())
                pointsMeterLine3View.setBackgroundColor(BTColor.grayMediumColor())
                pointsMeterPoints4TextVew.setTextColor(BTColor.grayMediumColor())
                pointsMeterAmount4TextVew.setTextColor(BTColor.grayMediumColor())
                pointsMeterLine4View.setBackgroundColor(BTColor.grayMediumColor())
                pointsMeterPoints5TextVew.setTextColor(BTColor.grayMediumColor())
                pointsMeterAmount5TextVew.setTextColor(BTColor.grayMediumColor())
                pointsMeterLine5View.setBackgroundColor(BTColor.grayMediumColor())
                pointsMeterPoints1TextVew.typeface = BTUtils.fontRoundBook(itemView.context)
                pointsMeterAmount1TextVew.typeface = BTUtils.fontRoundBook(itemView.context)
                pointsMeterPoints2TextVew.typeface = BTUtils.fontRoundBold(itemView.context)
                pointsMeterAmount2TextVew.typeface = BTUtils.fontRoundBold(itemView.context)
                pointsMeterPoints3TextVew.typeface = BTUtils.fontRoundBook(itemView.context)
                pointsMeterAmount3TextVew.typeface = BTUtils.fontRoundBook(itemView.context)
                pointsMeterPoints4TextVew.typeface = BTUtils.fontRoundBook(itemView.context)
                pointsMeterAmount4TextVew.typeface = BTUtils.fontRoundBook(itemView.context)
                pointsMeterPoints5TextVew.typeface = BTUtils.fontRoundBook(itemView.context)
                pointsMeterAmount5TextVew.typeface = BTUtils.fontRoundBook(itemView.context)
            }
            10000 <= points && 14999 >= points -> {
                pointsMeterPoints1TextVew.setTextColor(BTColor.purpleColor())
                pointsMeterAmount1TextVew.setTextColor(BTColor.purpleColor())
                pointsMeterLine1View.setBackgroundColor(BTColor.purpleColor())
                pointsMeterPoints2TextVew.setTextColor(BTColor.purpleColor())
                pointsMeterAmount2TextVew.setTextColor(BTColor.purpleColor())
                pointsMeterLine2View.setBackgroundColor(BTColor.purpleColor())
                pointsMeterPoints3TextVew.setTextColor(BTColor.purpleColor())
                pointsMeterAmount3TextVew.setTextColor(BTColor.purpleColor())
                pointsMeterLine3View.setBackgroundColor(BTColor.purpleColor())
                pointsMeterPoints4TextVew.setTextColor(BTColor.grayMediumColor())
                pointsMeterAmount4TextVew.setTextColor(BTColor.grayMediumColor())
                pointsMeterLine4View.setBackgroundColor(BTColor.grayMediumColor())
                pointsMeterPoints5TextVew.setTextColor(BTColor.grayMediumColor())
                pointsMeterAmount5TextVew.setTextColor(BTColor.grayMediumColor())
                pointsMeterLine5View.setBackgroundColor(BTColor.grayMediumColor())
                pointsMeterPoints1TextVew.typeface = BTUtils.fontRoundBook(itemView.context)
                pointsMeterAmount1TextVew.typeface = BTUtils.fontRoundBook(itemView.context)
                pointsMeterPoints2TextVew.typeface = BTUtils.fontRoundBook(itemView.context)
                pointsMeterAmount2TextVew.typeface = BTUtils.fontRoundBook(itemView.context)
                pointsMeterPoints3TextVew.typeface = BTUtils.fontRoundBold(itemView.context)
                pointsMeterAmount3TextVew.typeface = BTUtils.fontRoundBold(itemView.context)
                pointsMeterPoints4TextVew.typeface = BTUtils.fontRoundBook(itemView.context)
                pointsMeterAmount4TextVew.typeface = BTUtils.fontRoundBook(itemView.context)
                pointsMeterPoints5TextVew.typeface = BTUtils.fontRoundBook(itemView.context)
                pointsMeterAmount5TextVew.typeface = BTUtils.fontRoundBook(itemView.context)
            }
            15000 <= points && 19999 >= points -> {
                pointsMeterPoints1TextVew.setTextColor(BTColor.purpleColor())
                pointsMeterAmount1TextVew.setTextColor(BTColor.purpleColor())
                pointsMeterLine1View.setBackgroundColor(BTColor.purpleColor())
                pointsMeterPoints2TextVew.setTextColor(BTColor.purpleColor())
                pointsMeterAmount2TextVew.setTextColor(BTColor.purpleColor())
                pointsMeterLine2View.setBackgroundColor(BTColor.purpleColor())
                pointsMeterPoints3TextVew.setTextColor(BTColor.purpleColor())
                pointsMeterAmount3TextVew.setTextColor(BTColor.purpleColor())
                pointsMeterLine3View.setBackgroundColor(BTColor.purpleColor())
                pointsMeterPoints4TextVew.setTextColor(BTColor.purpleColor())
                pointsMeterAmount4TextVew.setTextColor(BTColor.purpleColor())
                pointsMeterLine4View.setBackgroundColor(BTColor.purpleColor())
                pointsMeterPoints5TextVew.setTextColor(BTColor.grayMediumColor())
                pointsMeterAmount5TextVew.setTextColor(BTColor.grayMediumColor())
                pointsMeterLine5View.setBackgroundColor(BTColor.grayMediumColor())
                pointsMeterPoints1TextVew.typeface = BTUtils.fontRoundBook(itemView.context)
                pointsMeterAmount1TextVew.typeface = BTUtils.fontRoundBook(itemView.context)
                pointsMeterPoints2TextVew.typeface = BTUtils.fontRoundBook(itemView.context)
                pointsMeterAmount2TextVew.typeface = BTUtils.fontRoundBook(itemView.context)
                pointsMeterPoints3TextVew.typeface = BTUtils.fontRoundBook(itemView.context)
                pointsMeterAmount3TextVew.typeface = BTUtils.fontRoundBook(itemView.context)
                pointsMeterPoints4TextVew.typeface = BTUtils.fontRoundBold(itemView.context)
                pointsMeterAmount4TextVew.typeface = BTUtils.fontRoundBold(itemView.context)
                pointsMeterPoints5TextVew.typeface = BTUtils.fontRoundBook(itemView.context)
                pointsMeterAmount5TextVew.typeface = BTUtils.fontRoundBook(itemView.context)
            }
            // There is no upper bound, so any count of 20000 or more fills all five tiers and
            // bolds tier 5.
            points >= 20000 -> {
                pointsMeterPoints1TextVew.setTextColor(BTColor.purpleColor())
                pointsMeterAmount1TextVew.setTextColor(BTColor.purpleColor())
                pointsMeterLine1View.setBackgroundColor(BTColor.purpleColor())
                pointsMeterPoints2TextVew.setTextColor(BTColor.purpleColor())
                pointsMeterAmount2TextVew.setTextColor(BTColor.purpleColor())
                pointsMeterLine2View.setBackgroundColor(BTColor.purpleColor())
                pointsMeterPoints3TextVew.setTextColor(BTColor.purpleColor())
                pointsMeterAmount3TextVew.setTextColor(BTColor.purpleColor())
                pointsMeterLine3View.setBackgroundColor(BTColor.purpleColor())
                pointsMeterPoints4TextVew.setTextColor(BTColor.purpleColor())
                pointsMeterAmount4TextVew.setTextColor(BTColor.purpleColor())
                pointsMeterLine4View.setBackgroundColor(BTColor.purpleColor())
                pointsMeterPoints5TextVew.setTextColor(BTColor.purpleColor())
                pointsMeterAmount5TextVew.setTextColor(BTColor.purpleColor())
                pointsMeterLine5View.setBackgroundColor(BTColor.purpleColor())
                pointsMeterPoints1TextVew.typeface = BTUtils.fontRoundBook(itemView.context)
                pointsMeterAmount1TextVew.typeface = BTUtils.fontRoundBook(itemView.context)
                pointsMeterPoints2TextVew.typeface = BTUtils.fontRoundBook(itemView.context)
                pointsMeterAmount2TextVew.typeface = BTUtils.fontRoundBook(itemView.context)
                pointsMeterPoints3TextVew.typeface = BTUtils.fontRoundBook(itemView.context)
                pointsMeterAmount3TextVew.typeface = BTUtils.fontRoundBook(itemView.context)
                pointsMeterPoints4TextVew.typeface = BTUtils.fontRoundBook(itemView.context)
                pointsMeterAmount4TextVew.typeface = BTUtils.fontRoundBook(itemView.context)
                pointsMeterPoints5TextVew.typeface = BTUtils.fontRoundBold(itemView.context)
                pointsMeterAmount5TextVew.typeface = BTUtils.fontRoundBold(itemView.context)
            }
            else -> {
                // This all-gray state is what the other initializers request with
                // configurePointsMeter(0) to clear the meter.
                pointsMeterPoints1TextVew.setTextColor(BTColor.grayMediumColor())
                pointsMeterAmount1TextVew.setTextColor(BTColor.grayMediumColor())
                pointsMeterLine1View.setBackgroundColor(BTColor.grayMediumColor())
                pointsMeterPoints2TextVew.setTextColor(BTColor.grayMediumColor())
                pointsMeterAmount2TextVew.setTextColor(BTColor.grayMediumColor())
                pointsMeterLine2View.setBackgroundColor(BTColor.grayMediumColor())
                pointsMeterPoints3TextVew.setTextColor(BTColor.grayMediumColor())
                pointsMeterAmount3TextVew.setTextColor(BTColor.grayMediumColor())
                pointsMeterLine3View.setBackgroundColor(BTColor.grayMediumColor())
                pointsMeterPoints4TextVew.setTextColor(BTColor.grayMediumColor())
                pointsMeterAmount4TextVew.setTextColor(BTColor.grayMediumColor())
                pointsMeterLine4View.setBackgroundColor(BTColor.grayMediumColor())
                pointsMeterPoints5TextVew.setTextColor(BTColor.grayMediumColor())
                pointsMeterAmount5TextVew.setTextColor(BTColor.grayMediumColor())
                pointsMeterLine5View.setBackgroundColor(BTColor.grayMediumColor())
                pointsMeterPoints1TextVew.typeface = BTUtils.fontRoundBook(itemView.context)
                pointsMeterAmount1TextVew.typeface = BTUtils.fontRoundBook(itemView.context)
                pointsMeterPoints2TextVew.typeface = BTUtils.fontRoundBook(itemView.context)
                pointsMeterAmount2TextVew.typeface = BTUtils.fontRoundBook(itemView.context)
                pointsMeterPoints3TextVew.typeface = BTUtils.fontRoundBook(itemView.context)
                pointsMeterAmount3TextVew.typeface = BTUtils.fontRoundBook(itemView.context)
                pointsMeterPoints4TextVew.typeface = BTUtils.fontRoundBook(itemView.context)
                pointsMeterAmount4TextVew.typeface = BTUtils.fontRoundBook(itemView.context)
                pointsMeterPoints5TextVew.typeface = BTUtils.fontRoundBook(itemView.context)
                pointsMeterAmount5TextVew.typeface = BTUtils.fontRoundBook(itemView.context)
            }
        }
    }
}
