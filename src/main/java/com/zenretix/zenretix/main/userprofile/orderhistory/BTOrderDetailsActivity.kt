/*
 * Shows one past order, read from the app-wide selected order, and lets the user retry a failed
 * payment. onCreate reads the order and binds the views. onResume always calls refreshView, which
 * fills every field from the order and calls checkToShowRetryPaymentView and setCardsView. The
 * retry button leads either to the payment-method screens or to a slide-to-confirm dialog. Leaving
 * for a payment-method screen sets resumeFromAddPaymentMethod so that onResume picks the flow up
 * again. Confirming calls orderDidConfirm, which posts retryFailedPayment on an IO thread, swaps
 * the order for the server's reply, refreshes, and shows a success alert that closes the screen.
 */
package com.zenretix.zenretix.main.userprofile.orderhistory

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.zenretix.zenretix.BTAppConstants
import com.zenretix.zenretix.BTAppGlobals
import com.zenretix.zenretix.BTBaseActivity
import com.zenretix.zenretix.R
import com.zenretix.zenretix.btcomponents.BTButton
import com.zenretix.zenretix.btcomponents.BTConstraintLayout
import com.zenretix.zenretix.btcomponents.BTNavigationHeader
import com.zenretix.zenretix.checkout.BTCheckoutActivity
import com.zenretix.zenretix.lib.BTActivityIndicator
import com.zenretix.zenretix.lib.BTAlert
import com.zenretix.zenretix.lib.BTColor
import com.zenretix.zenretix.lib.BTSlideToConfirm
import com.zenretix.zenretix.lib.BTUtils
import com.zenretix.zenretix.lib.eventtracker.BTEventCategory
import com.zenretix.zenretix.lib.eventtracker.BTEventType
import com.zenretix.zenretix.main.userprofile.embeddedweb.BTEmbeddedWebViewActivity
import com.zenretix.zenretix.main.userprofile.paymentmethods.BTAddPaymentMethodActivity
import com.zenretix.zenretix.main.userprofile.paymentmethods.BTEditBillingAddressActivity
import com.zenretix.zenretix.main.userprofile.paymentmethods.BTVerifyDepositsActivity
import com.zenretix.sdk.api.orders.BTHistoricalOrder
import com.zenretix.sdk.api.orders.BTHistoricalOrderData
import com.zenretix.sdk.api.orders.BTTransaction
import com.zenretix.sdk.lib.BTException
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.transitionseverywhere.ChangeBounds
import com.transitionseverywhere.ChangeImageTransform
import com.transitionseverywhere.Transition
import com.transitionseverywhere.TransitionManager
import com.transitionseverywhere.TransitionSet
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.observers.DisposableSingleObserver
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Every lateinit view below is bound in initViews, so no method that touches them may run before
 * onCreate has called it.
 */
class BTOrderDetailsActivity : BTBaseActivity() {

    internal lateinit var parentView: BTConstraintLayout
    private lateinit var recipientView: ConstraintLayout
    internal lateinit var recipientTitleTextView: TextView
    internal lateinit var recipientTextView: TextView
    internal lateinit var giftImageView: ImageView
    internal lateinit var giftImageViewCloseButton: ImageView
    internal lateinit var recipientViewSeparator: View
    private lateinit var giftTitleTextView: TextView
    private lateinit var brandTextView: TextView
    private lateinit var amountTitleTextView: TextView
    private lateinit var amountTextView: TextView
    private lateinit var cardsView: ConstraintLayout
    private lateinit var paymentStatusView: ConstraintLayout
    private lateinit var orderStatusView: ConstraintLayout
    private lateinit var orderDateView: ConstraintLayout
    private lateinit var promoView: ConstraintLayout
    private lateinit var creditView: ConstraintLayout
    private lateinit var paypalFeeView: ConstraintLayout
    private lateinit var feeTextView: TextView
    private lateinit var paymentMethodView: ConstraintLayout
    private lateinit var contactSupportView: ConstraintLayout
    private lateinit var retryPaymentView: ConstraintLayout
    private lateinit var orderDateTextView: TextView
    private lateinit var totalTextView: TextView
    private lateinit var orderScheduledTextView: TextView
    private lateinit var orderScheduledView: ConstraintLayout
    private lateinit var orderScheduledTitleTextView: TextView
    private lateinit var paymentStatusTextView: TextView
    private lateinit var giftStatusTextView: TextView
    private lateinit var orderNumberTextView: TextView
    private lateinit var promoCodeTextView: TextView
    private lateinit var paymentMethodTextView: TextView
    private lateinit var creditTextView: TextView
    private lateinit var regiftView: ConstraintLayout
    private lateinit var regiftAmountTextView: TextView
    private lateinit var contactSupportButton: BTButton
    private lateinit var contactSupportTextButton: TextView
    private lateinit var retryPaymentButton: BTButton
    private lateinit var refundView: ConstraintLayout
    private lateinit var refundSeparatorView: View
    private lateinit var refundTextView: TextView
    private lateinit var footerTextView: TextView
    private lateinit var retryPaymentFooterTextView: TextView

    /**
     * Null until onCreate copies the selection. refreshView skips all filling while it is null,
     * but setCardsView, checkToShowRetryPaymentView, presentSlideToPayWithDefaultPaymentMethod and
     * orderDidConfirm assert it with !!. After a successful retry it is replaced with the data the
     * server returns.
     */
    internal var order: BTHistoricalOrderData? = null
    /**
     * Flipped by the gift image click handler. The transition end listener reads it to decide
     * whether the recipient rows should come back.
     */
    internal var giftImageExpanded = false
    /**
     * Set only when Glide delivers the image. While it is null, tapping the collapsed thumbnail
     * does nothing, and while it is set its size is used for the expanded layout.
     */
    internal var giftImageBitmap: Bitmap? = null

    /**
     * Holds the retry-payment subscription so onDestroy can dispose of it if the request is still
     * running when the activity goes away.
     */
    private val orderDetailsDisposable = CompositeDisposable()
    /**
     * Set just before leaving for the add or verify payment screens. onResume checks it and clears
     * it, so the bank account refresh and follow-up run once per return.
     */
    private var resumeFromAddPaymentMethod = false

    /**
     * Filling the views is left to onResume, which follows onCreate, so the same refresh also runs
     * each time the user comes back from another screen.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.bt_account_order_details_activity)

        // The selection is read once. If the global is later pointed at another order, this screen
        // keeps the one read here.
        order = BTAppGlobals.instance.selectedHistoricalOrderData

        val headerView = findViewById<BTNavigationHeader>(R.id.headerView)
        // The !! means the header layout must provide a title view and a left button, or onCreate
        // throws.
        val titleTextView = headerView.titleTextView!!
        titleTextView.text = getString(R.string.title_order_history_details)
        val backButton = headerView.leftImageButton!!
        backButton.setOnClickListener { finish() }

        BTUtils.setStatusBarTheme(this, true)

        initViews()
    }

    override fun onResume() {
        super.onResume()

        // Runs before the payment-method follow-up below, so the screen already shows the current
        // order when the indicator appears.
        refreshView()

        if (resumeFromAddPaymentMethod) {
            resumeFromAddPaymentMethod = false

            // The spinner covers the wait for the shared bank accounts. Both callbacks hide it
            // again.
            showActivityIndicator(false, true)

            refreshSharedBankAccounts(true, object : BTBaseActivity.RefreshSharedBankAccountsCallback {
                override fun onSuccess() {

                    hideActivityIndicator()

                    val orderRetryPaymentChangePaymentMethod = BTAppGlobals.instance.orderRetryPaymentChangePaymentMethod

                    // The global flag is nullable and !! requires it to be set. It is cleared
                    // after handling, so a later return does not prompt again.
                    if (orderRetryPaymentChangePaymentMethod!!) {

                        if (btUser.defaultPaymentMethod() != null) {

                            // The two negated checks are joined by OR. Slide-to-pay is therefore
                            // skipped only when the default method both needs billing information
                            // and is pending deposit verification.
                            if (!btUser.defaultPaymentMethod()!!.needsBillingInformation() ||
                                !btUser.defaultPaymentMethod()!!.isPendingDepositVerification()) {

                                presentSlideToPayWithDefaultPaymentMethod()
                            }
                        }

                        BTAppGlobals.instance.orderRetryPaymentChangePaymentMethod = false
                    }
                }

                override fun onError() {

                    // On failure the spinner is hidden, the change-payment flag is left untouched,
                    // and no prompt appears.
                    hideActivityIndicator()
                }
            })
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Disposing stops the retry callbacks from reaching views after the activity is destroyed.
        disposeCompositeObserver(orderDetailsDisposable)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {

        // Back finishes the activity at once and consumes the event. Every other key goes to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
            return true
        }

        return super.onKeyDown(keyCode, event)
    }

    /**
     * Binds every lateinit field, then attaches the handlers for the gift image toggle, contact
     * support and retry payment.
     */
    private fun initViews() {

        this.parentView = findViewById(R.id.rootLayout)
        this.recipientView = findViewById(R.id.recipientView)
        this.recipientTitleTextView = findViewById(R.id.recipientTitleTextView)
        this.recipientTextView = findViewById(R.id.recipientTextView)
        this.giftImageView = findViewById(R.id.giftImageView)
        this.giftImageViewCloseButton = findViewById(R.id.giftImageViewCloseButton)
        this.recipientViewSeparator = findViewById(R.id.recipientViewSeparator)
        this.giftTitleTextView = findViewById(R.id.giftTitleTextView)
        this.brandTextView = findViewById(R.id.brandTextView)
        this.amountTitleTextView = findViewById(R.id.amountTitleTextView)
        this.amountTextView = findViewById(R.id.amountTextView)
        this.cardsView = findViewById(R.id.cardsView)
        this.paymentStatusView = findViewById(R.id.paymentStatusView)
        this.orderStatusView = findViewById(R.id.orderStatusView)
        this.orderDateView = findViewById(R.id.orderDateView)
        this.promoView = findViewById(R.id.promoView)
        this.creditView = findViewById(R.id.creditView)
        this.paypalFeeView = findViewById(R.id.paypalFeeView)
        this.feeTextView = findViewById(R.id.feeTextView)
        this.paymentMethodView = findViewById(R.id.paymentMethodView)
        this.contactSupportView = findViewById(R.id.contactSupportView)
        this.retryPaymentView = findViewById(R.id.retryPaymentView)
        this.orderDateTextView = findViewById(R.id.orderDateTextView)
        this.totalTextView = findViewById(R.id.totalTextView)
        this.orderScheduledTextView = findViewById(R.id.orderScheduledTextView)
        this.orderScheduledView = findViewById(R.id.orderScheduledView)
        this.orderScheduledTitleTextView = findViewById(R.id.orderScheduledTitleTextView)
        this.paymentStatusTextView = findViewById(R.id.orderStatusTextView)
        this.giftStatusTextView = findViewById(R.id.giftStatusTextView)
        this.orderNumberTextView = findViewById(R.id.orderNumberTextView)
        this.promoCodeTextView = findViewById(R.id.promoCodeTextView)
        this.paymentMethodTextView = findViewById(R.id.paymentMethodTextView)
        this.creditTextView = findViewById(R.id.creditTextView)
        this.regiftView = findViewById(R.id.regiftView)
        this.regiftAmountTextView = findViewById(R.id.regiftAmountTextView)
        this.contactSupportButton = findViewById(R.id.contactSupportButton)
        this.contactSupportTextButton = findViewById(R.id.contactSupportTextButton)
        this.retryPaymentButton = findViewById(R.id.retryPaymentButton)
        this.refundView = findViewById(R.id.refundView)
        this.refundSeparatorView = findViewById(R.id.refundSeparatorView)
        this.refundTextView = findViewById(R.id.refundTextView)
        this.footerTextView = findViewById(R.id.footerTextView)
        this.retryPaymentFooterTextView = findViewById(R.id.retryPaymentFooterTextView)

        giftImageView.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View) {

                // ChangeBounds animates the size change, and ChangeImageTransform animates the
                // switch between FIT_CENTER and FIT_XY during the same transition.
                val transitionSet = TransitionSet()
                    .addTransition(ChangeBounds())
                    .addTransition(ChangeImageTransform())
                    .addListener(object : Transition.TransitionListener {
                        override fun onTransitionStart(transition: Transition) {

                        }

                        override fun onTransitionEnd(transition: Transition) {

                            // Expanding hides the recipient rows at once. On collapse they are
                            // faded back in by a second delayed transition, only after the image
                            // has finished shrinking.
                            if (!giftImageExpanded) {

                                TransitionManager.beginDelayedTransition(parentView)

                                recipientTitleTextView.visibility = View.VISIBLE
                                recipientTextView.visibility = View.VISIBLE
                                recipientViewSeparator.visibility = View.VISIBLE
                            }
                        }

                        override fun onTransitionCancel(transition: Transition) {

                        }

                        override fun onTransitionPause(transition: Transition) {

                        }

                        override fun onTransitionResume(transition: Transition) {

                        }
                    })

                // Must be called before the layout changes below. TransitionManager records the
                // current state now and animates to the state produced by the next layout pass.
                TransitionManager.beginDelayedTransition(parentView, transitionSet)

                // Collapsing hides the close button and restores the thumbnail to 101 by 64 dp,
                // converted to pixels for the layout params.
                if (giftImageExpanded) {

                    giftImageExpanded = false

                    giftImageViewCloseButton.visibility = View.GONE

                    giftImageView.scaleType = ImageView.ScaleType.FIT_CENTER

                    val layoutParams = giftImageView.layoutParams
                    layoutParams.width = BTUtils.dpToPx(this@BTOrderDetailsActivity, 101)
                    layoutParams.height = BTUtils.dpToPx(this@BTOrderDetailsActivity, 64)
                    giftImageView.layoutParams = layoutParams

                } else if (giftImageBitmap != null) {

                    // Expanding needs a loaded bitmap; before one arrives the tap is ignored. The
                    // recipient rows are hidden, the image stretches to the full width, and the
                    // close button appears.
                    giftImageExpanded = true

                    recipientTitleTextView.visibility = View.GONE
                    recipientTextView.visibility = View.GONE
                    recipientViewSeparator.visibility = View.GONE

                    giftImageView.scaleType = ImageView.ScaleType.FIT_XY

                    val layoutParams = giftImageView.layoutParams
                    layoutParams.width = ConstraintLayout.LayoutParams.MATCH_PARENT
                    layoutParams.height = (-1 * giftImageBitmap!!.height) / giftImageBitmap!!.width
                    giftImageView.layoutParams = layoutParams

                    giftImageViewCloseButton.visibility = View.VISIBLE
                }
            }
        })

        contactSupportButton.setOnClickEventListener(object : BTButton.OnClickEventListener {
            override fun onClick(v: View) {

                // Support opens the embedded web view at BTEmbeddedWebViewActivity.supportUrl
                // under the support title.
                goToWebView(getString(R.string.title_support), BTEmbeddedWebViewActivity.supportUrl)
            }
        })

        // The text-style link reuses the button's handler by clicking the BTButton's inner button.
        // The !! requires that inner button to exist.
        contactSupportTextButton.setOnClickListener { contactSupportButton.button!!.performClick() }

        retryPaymentButton.setOnClickEventListener(object : BTButton.OnClickEventListener {
            override fun onClick(v: View) {

                promptToRetryOrder()
            }
        })
    }

    /**
     * Runs on every resume and again after a successful retry. It first resets the conditional
     * sections and amounts so nothing from the previous call lingers. With a null order the
     * cleared views stay blank.
     */
    fun refreshView() {

        giftImageViewCloseButton.visibility = View.GONE
        contactSupportView.visibility = View.GONE
        retryPaymentView.visibility = View.GONE
        refundSeparatorView.visibility = View.GONE
        refundView.visibility = View.GONE

        refundTextView.text = ""
        amountTextView.text = ""
        totalTextView.text = ""
        creditTextView.text = ""
        promoCodeTextView.text = ""

        order?.let { order ->

            val options = RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .skipMemoryCache(true)
                .priority(Priority.IMMEDIATE)

            // submit() loads into no view target, so the listener does the display work. Returning
            // false from both callbacks leaves Glide's own handling in place.
            Glide.with(this)
                .asBitmap().apply(options)
                .load(order.image_url)
                .listener(object : RequestListener<Bitmap> {
                    // A failed load leaves the image view and giftImageBitmap as they were, so
                    // expanding stays disabled if no image ever loaded.
                    override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Bitmap>, isFirstResource: Boolean): Boolean {

                        return false
                    }

                    override fun onResourceReady(resource: Bitmap, model: Any, target: Target<Bitmap>, dataSource: DataSource, isFirstResource: Boolean): Boolean {

                        // Corners are rounded with a 16 radius. The same bitmap is kept for the
                        // expand toggle and shown in the thumbnail.
                        giftImageBitmap = BTUtils.getRoundedCornerBitmap(resource, 16.0f)
                        giftImageView.setImageBitmap(giftImageBitmap)

                        return false
                    }
                }).submit()

            brandTextView.text = order.brand.displayName

            // created_at holds an epoch number as a string. toLong throws NumberFormatException on
            // non-numeric text; an empty string gives a blank date.
            if (order.created_at.isNotEmpty()) {

                orderDateTextView.text = BTUtils.formatUserDateYear(order.created_at.toLong())
            }
            else {

                orderDateTextView.text = ""
            }

            // The scheduled rows are hidden when scheduled_at is empty. Nothing in this method
            // sets them visible again, so once hidden they stay hidden for the life of this
            // activity.
            if (order.scheduled_at.isNotEmpty()) {

                orderScheduledTextView.text = BTUtils.formatUserDateTime(order.scheduled_at.toLong())

            } else {

                orderScheduledView.visibility = View.GONE
                orderScheduledTitleTextView.visibility = View.GONE
                orderScheduledTextView.visibility = View.GONE
            }

            amountTextView.text = BTUtils.formatAmountWithDecimal(order.amount)

            val totalText: String

            // The total prefers the first transaction's amount, which is the charged sum, and
            // falls back to sender_total when the order has no transactions.
            if (order.transactions.isNotEmpty())
                totalText = BTUtils.formatAmountWithDecimal(order.transactions[0].amount)
            else
                totalText = BTUtils.formatAmountWithDecimal(order.sender_total)

            totalTextView.text = totalText

            if (order.payment_status.isNotEmpty()) {

                // Upper-cases only the first character, using the US locale, and turns underscores
                // into spaces. For example, "waiting_for_payment" becomes "Waiting for payment".
                val paymentStatus = StringBuilder()
                    .append(order.payment_status.substring(0, 1).uppercase(Locale.US))
                    .append(order.payment_status.substring(1))
                    .toString()
                    .replace("_", " ")

                paymentStatusTextView.text = paymentStatus

            } else {

                paymentStatusTextView.text = ""
            }

            giftStatusTextView.text = order.friendly_status
            // friendly_status is compared exactly and case-sensitively, so only "Cancelled" and
            // "Failed" turn red.
            if (order.friendly_status == "Cancelled" || order.friendly_status == "Failed") {
                giftStatusTextView.setTextColor(BTColor.redColor())
            } else {
                giftStatusTextView.setTextColor(BTColor.grayDarkColor())
            }

            // Support is offered for these two raw status values. checkToShowRetryPaymentView,
            // called after this, may hide it again when a retry applies.
            if (order.status == "waiting_for_recipient_signup" || order.status == "waiting_for_payment") {

                contactSupportView.visibility = View.VISIBLE
            }
            else {

                contactSupportView.visibility = View.GONE
            }

            // Lowercased first, so "FAILED" also turns red. These are the same three values that
            // open the retry section.
            val paymentStatus = order.payment_status.lowercase(Locale.getDefault())
            if (paymentStatus == "failed" || paymentStatus == "cancelled" || paymentStatus == "returned") {

                paymentStatusTextView.setTextColor(BTColor.redColor())
            }
            else {

                paymentStatusTextView.setTextColor(BTColor.grayDarkColor())
            }

            // Must come after the contact support visibility is set, because the retry check
            // overrides it.
            checkToShowRetryPaymentView()

            orderNumberTextView.text = order.friendlyId

            // For an order the sender sent to themselves, the recipient row is hidden and the
            // labels switch to describe the original brand and amount.
            if (order.senderIsRecipient()) {

                recipientView.visibility = View.GONE

                giftTitleTextView.text = "Original brand"
                amountTitleTextView.text = "Original Amount"

            } else {

                recipientView.visibility = View.VISIBLE

                giftTitleTextView.text = "Gift"
                amountTitleTextView.text = "Amount"

                var recipient = ""

                // Shows the full name when a first name exists and the initials otherwise. An
                // empty last name leaves a trailing space, as in "Ann ".
                if (order.to.first_name.isNotEmpty())
                    recipient = order.to.first_name + " " + order.to.last_name
                else
                    recipient = order.to.initials

                recipientTextView.text = recipient
            }

            if (order.promotion_code.isNotEmpty()) {

                promoView.visibility = View.VISIBLE

                // For example, code SAVE5 with a discount of 5 shows "(SAVE5) -" followed by
                // BTUtils's formatting of 5.
                val promoStatement = "(${order.promotion_code}) -${BTUtils.formatAmountWithDecimal(order.discount_amount)}"
                promoCodeTextView.text = promoStatement

            } else {

                promoView.visibility = View.GONE
                promoCodeTextView.text = ""
            }

            // Credit is shown only when it is strictly positive. Zero or a negative value hides
            // the row.
            if (order.credit_amount > 0.000) {

                creditView.visibility = View.VISIBLE

                val creditStatement = "-${BTUtils.formatAmountWithDecimal(order.credit_amount)}"
                creditTextView.text = creditStatement

            } else {

                creditView.visibility = View.GONE
                creditTextView.text = ""
            }

            // The provider code match is exact and case-sensitive. The fee is what the first
            // transaction charged beyond sender_total; for example, 52.10 charged against a 50.00
            // total shows 2.10.
            if (order.transactions.isNotEmpty() &&
                    order.transactions[0].paymentProviderCode.equals("paypal")) {

                paypalFeeView.visibility = View.VISIBLE

                val fee = order.transactions[0].amount - order.sender_total
                feeTextView.text = BTUtils.formatAmountWithDecimal(fee)

            } else {

                paypalFeeView.visibility = View.GONE
                feeTextView.text = ""
            }

            // For bank payments the name falls back in order: the transaction's bank name, then
            // the user's current default method, then "Unknown". The name stays "None" when the
            // order has no transactions.
            if (order.isPaymentMethodBankAccount) {

                var bankDisplayName = "None"

                if (order.transactions.isNotEmpty()) {

                    val transaction = order.transactions[0]

                    if (transaction.bankDisplayName.isNotEmpty()) {

                        bankDisplayName = transaction.bankDisplayName

                    } else if (btUser.defaultPaymentMethod() != null) {

                        bankDisplayName = btUser.defaultPaymentMethod()!!.display_name

                    } else {

                        bankDisplayName = "Unknown"
                    }
                }

                paymentMethodTextView.text = bankDisplayName

            } else {

                paymentMethodTextView.text = order.paymentMethodDisplayName
            }

            // Runs after the other fields. It relies on order being non-null, which the enclosing
            // let guarantees here.
            setCardsView()

            // Adds up credit transactions that are pending or completed. For example, credits of
            // 10 (pending) and 5 (completed) plus a failed credit of 3 give 15. With no
            // transactions, the refund views stay hidden from the reset above.
            if (order.transactions.isNotEmpty()) {

                var refundAmount = 0f

                for (transaction in order.transactions) {

                    // Identity comparison on enum constants gives the same result as equality,
                    // since each enum entry is a single instance.
                    if (transaction.type === BTTransaction.BTTransactionType.Credit &&
                        (transaction.status === BTTransaction.BTTransactionStatus.Pending ||
                                transaction.status === BTTransaction.BTTransactionStatus.Completed)) {

                        refundAmount += transaction.amount
                    }
                }

                if (refundAmount > 0) {

                    refundSeparatorView.visibility = View.VISIBLE
                    refundView.visibility = View.VISIBLE
                    refundTextView.text = BTUtils.formatAmountWithDecimal(refundAmount)

                } else {

                    refundSeparatorView.visibility = View.GONE
                    refundView.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Each call builds a new layout manager and adapter for the order's cards, then decides
     * whether the cards section and the regift row are shown.
     */
    private fun setCardsView() {

        val order = this.order!!

        // Reset first, so only the branches below can make these sections visible for the current
        // order.
        cardsView.visibility = View.GONE
        regiftView.visibility = View.GONE
        regiftAmountTextView.text = ""

        val recyclerView = findViewById<RecyclerView>(R.id.cardsRecyclerView)

        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        recyclerView.layoutManager = layoutManager
        recyclerView.setHasFixedSize(true)

        val adapter = BTOrderCardsAdapter(this, order.cards)
        // Stable ids must be enabled before the adapter is attached, because RecyclerView does not
        // allow changing them once observers are registered.
        adapter.setHasStableIds(true)

        recyclerView.adapter = adapter

        // A delivered order sent to oneself with no cards left is shown as fully regifted: the
        // whole amount appears in the regift row, inside a visible cards section.
        if (order.cards.isEmpty() &&
                order.senderIsRecipient() &&
                order.status == "delivered") {

            regiftView.visibility = View.VISIBLE
            regiftAmountTextView.text = BTUtils.formatAmountWithDecimal(order.amount)

            cardsView.visibility = View.VISIBLE

        } else if (order.cards.isNotEmpty()) {

            // Whatever the cards don't cover is shown as the regifted amount
            var regiftAmount = order.amount

            // When the first card's balance equals the amount, nothing counts as regifted.
            // Otherwise every card's balance is subtracted; for example, an amount of 50 with
            // balances of 20 and 10 shows 20, while balances of 30 and 25 give -5 and the row is
            // hidden.
            if (regiftAmount != order.cards[0].calculatedBalance) {

                for (card in order.cards) {

                    regiftAmount -= card.calculatedBalance
                }

                if (regiftAmount > 0.000) {

                    regiftView.visibility = View.VISIBLE
                    regiftAmountTextView.text = BTUtils.formatAmountWithDecimal(regiftAmount)

                } else {

                    regiftView.visibility = View.GONE
                    regiftAmountTextView.text = ""
                }
            }

            // A single card of the order's own brand repeats the top of the screen, so the cards
            // section is hidden. Any other mix of cards shows it.
            if (order.cards.size == 1 && order.cards[0].brand_id == order.brand.id) {

                cardsView.visibility = View.GONE

            } else {

                cardsView.visibility = View.VISIBLE
            }
        }
    }

    /**
     * The retry section appears only when the order itself is not cancelled and the payment
     * failed, was cancelled or was returned. In any other case the section stays hidden, as
     * refreshView's reset left it.
     */
    private fun checkToShowRetryPaymentView() {

        val order = this.order!!

        val paymentStatus = order.payment_status.lowercase(Locale.getDefault())
        val status = order.status.lowercase(Locale.getDefault())

        if (status != "cancelled" && (paymentStatus == "failed" || paymentStatus == "cancelled" || paymentStatus == "returned")) {

            // Replaces the contact support section that refreshView may have just shown.
            contactSupportView.visibility = View.GONE
            retryPaymentView.visibility = View.VISIBLE
            // The section is shown even when bank payments are disabled; only the retry button is
            // hidden then.
            retryPaymentButton.visibility = if (BTAppConstants.enableBankPaymentMethod) View.VISIBLE else View.GONE

            // For a cancellable order, the support link and the footer's own text are shown.
            if (order.is_cancellable) {

                contactSupportTextButton.visibility = View.VISIBLE
                retryPaymentFooterTextView.visibility = View.VISIBLE

            } else {

                if (paymentStatus == "failed" || paymentStatus == "not_required") {

                    val errorMessage = order.error

                    // A non-empty server error replaces the footer text in red. The early return
                    // keeps the hiding below from covering it.
                    if (errorMessage != null && errorMessage.isNotEmpty()) {

                        contactSupportTextButton.visibility = View.INVISIBLE
                        retryPaymentFooterTextView.text = order.error
                        retryPaymentFooterTextView.setTextColor(BTColor.redColor())
                        retryPaymentFooterTextView.visibility = View.VISIBLE

                        return
                    }
                }

                // INVISIBLE rather than GONE keeps the space these views take up, so the layout
                // does not shift.
                contactSupportTextButton.visibility = View.INVISIBLE
                retryPaymentFooterTextView.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Chooses among three paths. With no default method it offers to add one. A method that needs
     * billing details or deposit verification leads to the verify prompt. Otherwise an alert
     * offers Continue, which opens slide-to-pay, or Change, which opens the add-payment screen.
     */
    private fun promptToRetryOrder() {

        if (btUser.defaultPaymentMethod() != null) {

            if (btUser.defaultPaymentMethod()!!.needsBillingInformation() || btUser.defaultPaymentMethod()!!.isPendingDepositVerification()) {

                promptToGotoVerifyPaymentMethod()

            } else {

                BTAlert.showAlertOkCancel(this,
                    "Use default payment method?",
                    btUser.defaultPaymentMethod()!!.display_name,
                    "Continue",
                    "Change",
                    object : BTAlert.AlertOkCancelCallback {
                        override fun onOkButtonClick(dialog: MaterialDialog) {

                            dialog.dismiss()

                            presentSlideToPayWithDefaultPaymentMethod()
                        }

                        override fun onCancelButtonClick(dialog: MaterialDialog) {

                            dialog.dismiss()

                            gotoAddPaymentMethod()
                        }
                    })
            }

        } else {

            promptToAddPaymentMethod()
        }
    }

    /**
     * Verify opens the screen that matches the default method's pending step. Cancel only
     * dismisses the dialog.
     */
    private fun promptToGotoVerifyPaymentMethod() {

        BTAlert.showAlertOkCancel(this,
            "Looks like we need to verify your bank account information before retrying this payment.",
            "",
            "Verify",
            "Cancel",
            object : BTAlert.AlertOkCancelCallback {
                override fun onOkButtonClick(dialog: MaterialDialog) {

                    dialog.dismiss()

                    gotoVerifyDefaultPaymentMethod()
                }

                override fun onCancelButtonClick(dialog: MaterialDialog) {

                    dialog.dismiss()
                }
            })
    }

    /**
     * OK opens the add-payment screen, with the same resume flag as the Change button. Cancel only
     * dismisses the dialog.
     */
    private fun promptToAddPaymentMethod() {

        BTAlert.showAlertOkCancel(this,
            "Please add a payment method before retrying this payment.",
            "",
            "OK",
            "Cancel",
            object : BTAlert.AlertOkCancelCallback {
                override fun onOkButtonClick(dialog: MaterialDialog) {

                    dialog.dismiss()

                    gotoAddPaymentMethod()
                }

                override fun onCancelButtonClick(dialog: MaterialDialog) {

                    dialog.dismiss()
                }
            })
    }

    private fun goToWebView(title: String, url: String) {

        val intent = Intent(this, BTEmbeddedWebViewActivity::class.java)
        // Title and address travel as the "headerTitle" and "url" extras.
        intent.putExtra("headerTitle", title)
        intent.putExtra("url", url)
        startActivity(intent)
    }

    /**
     * Records the tap for tracking and sets the resume flag before starting the activity, so
     * onResume can continue the retry when the user returns.
     */
    private fun gotoAddPaymentMethod() {

        BTAppGlobals.instance.trackEvent(BTEventCategory.Account.name, BTEventType.Account_Order_Change_Payment_Method_Tapped.name)

        resumeFromAddPaymentMethod = true

        val intent = Intent(this@BTOrderDetailsActivity, BTAddPaymentMethodActivity::class.java)
        // This extra marks that the add-payment screen was opened from order details to change the
        // payment method.
        intent.putExtra("isOrderDetailsChangePaymentMethod", true)
        startActivity(intent)
    }

    /**
     * Deposit verification is checked first, so a method pending both steps goes to deposit
     * verification. The method travels as the serialized "bankAccount" extra.
     */
    private fun gotoVerifyDefaultPaymentMethod() {

        if (btUser.defaultPaymentMethod() != null) {

            resumeFromAddPaymentMethod = true

            if (btUser.defaultPaymentMethod()!!.isPendingDepositVerification()) {

                val intent = Intent(this, BTVerifyDepositsActivity::class.java)

                val bundle = Bundle()
                bundle.putSerializable("bankAccount", btUser.defaultPaymentMethod() as Serializable)
                intent.putExtras(bundle)

                startActivity(intent)

            } else if (btUser.defaultPaymentMethod()!!.needsBillingInformation()) {

                val intent = Intent(this, BTEditBillingAddressActivity::class.java)

                val bundle = Bundle()
                bundle.putSerializable("bankAccount", btUser.defaultPaymentMethod() as Serializable)
                intent.putExtras(bundle)

                startActivity(intent)
            }
        }
    }

    /**
     * removeFailedState is the counterpart of the setFailedState call in orderDidConfirm's error
     * path, and it runs before each new attempt is presented.
     */
    private fun presentSlideToPayWithDefaultPaymentMethod() {

        removeFailedState()

        val currentDate = Calendar.getInstance()
        // Today's date is written as month/day/four-digit year in the US locale, whatever the
        // device locale is.
        val df = SimpleDateFormat("MM/dd/yyyy", Locale.US)
        val todaysDate = df.format(currentDate.time)

        // The authorization text quotes order.amount, not the transaction total shown on screen.
        // The !! needs the order to be loaded.
        val message = "I authorize an electronic funds transfer of ${BTUtils.formatAmountWithDecimal(order!!.amount)} from my bank account on $todaysDate in accordance with Acme's terms of service. I understand this transaction is final and funds may be withdrawn immediately."

        // Swiping is the only confirmation path; it calls orderDidConfirm.
        BTSlideToConfirm.show(this, getString(R.string.complete_payment), message, getString(R.string.swipe_to_pay), "",
            object : BTSlideToConfirm.SlideToConfirmAlertCallback {
                override fun onSwipe(dialog: MaterialDialog) {

                    orderDidConfirm()
                }
            })
    }

    /**
     * The local BTHistoricalOrder is the request object, separate from the order field. The
     * request runs on an IO thread and reports on the main thread. Success tracks the event, then
     * after the spinner animation swaps in the returned order, refreshes and shows the success
     * alert. Failure shows the BTException message, or a generic text for any other error.
     */
    private fun orderDidConfirm() {

        showActivityIndicator(true)

        val paymentMethodId = btUser.defaultPaymentMethodId
        val order = BTHistoricalOrder()

        // Adding the subscription to the composite lets onDestroy cancel it.
        orderDetailsDisposable.add(order.retryFailedPayment(this, this.order!!.id, paymentMethodId, btUser.getAuthToken())
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .subscribeWith(object : DisposableSingleObserver<BTHistoricalOrderData>() {
                override fun onSuccess(data: BTHistoricalOrderData) {

                    BTAppGlobals.instance.trackEvent(BTEventCategory.Account.name,
                        BTEventType.Account_Order_Retried_Payment.name)

                    hideActivityIndicator(true, object : BTActivityIndicator.SpinnerAnimationCallback {
                        override fun onAnimationComplete() {

                            // The field is replaced only after the spinner finishes, so
                            // refreshView draws the updated order on a settled screen.
                            this@BTOrderDetailsActivity.order = data

                            refreshView()

                            orderSentCompletion(this@BTOrderDetailsActivity.order!!)
                        }
                    })
                }

                override fun onError(e: Throwable) {

                    val errorMessage: String?

                    if (e is BTException)
                        errorMessage = e.localizedMessage
                    else
                        errorMessage = "We're having trouble processing your request. Please contact support@acme.example if you continue to have this issue."

                    hideActivityIndicator(false, object : BTActivityIndicator.SpinnerAnimationCallback {
                        override fun onAnimationComplete() {

                            setFailedState(errorMessage!!)
                        }
                    })
                }
            }))
    }

    /**
     * The message is looked up by status in the checkout messages map, with a generic processing
     * text when the status has no entry. OK dismisses the alert and finishes this activity.
     */
    internal fun orderSentCompletion(data: BTHistoricalOrderData) {

        val message: String = BTCheckoutActivity.orderMessages[data.status] ?: "Your gift is being processed."

        BTAlert.showAlert(this,
            "Success!",
            message,
            getString(R.string.ok),
            object : BTAlert.AlertCallback {
                override fun onButtonClick(dialog: MaterialDialog) {

                    dialog.dismiss()
                    finish()
                }
            })
    }
}
