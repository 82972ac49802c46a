/*
 * Shows the cards of one brand taken from the user's card list and lets the user restore a card to
 * the active wallet. Callers pass in the brand's cards and the brand's index through the companion
 * setters before they start the activity, and onCreate finishes at once if either is missing. The
 * header image and brand name come from the first card passed in. The list is refilled on every
 * onResume: the activity fetches the cards, groups them by brand_id and shows the group at
 * currentBrandPosition. Restoring asks for confirmation, calls the restore API and then either
 * fetches again or, when the group's last card has gone, empties the list and closes. Both network
 * calls sit in one CompositeDisposable that onDestroy disposes.
 */
package com.zenretix.zenretix.main.userprofile.archivedgifts

import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.afollestad.materialdialogs.MaterialDialog
import com.zenretix.zenretix.BTBaseActivity
import com.zenretix.zenretix.R
import com.zenretix.zenretix.BTAppGlobals
import com.zenretix.zenretix.btcomponents.BTNavigationHeader
import com.zenretix.zenretix.lib.BTActivityIndicator
import com.zenretix.zenretix.lib.BTAlert
import com.zenretix.zenretix.lib.BTColor
import com.zenretix.zenretix.lib.BTUtils
import com.zenretix.zenretix.lib.eventtracker.BTEventCategory
import com.zenretix.zenretix.lib.eventtracker.BTEventType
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

import java.util.ArrayList
import java.util.Comparator
import java.util.Objects

import org.json.JSONException
import org.json.JSONObject

class BTArchivedCardsByBrandActivity: BTBaseActivity() {
    private var emptyListLabel: TextView? = null
    /**
     * Holds the brand groups in the order the map hands out its values. currentBrandPosition
     * indexes into this list, and restoreCard reads a group's size here to tell whether one card
     * was left.
     */
    private var mergedCardsByBrandDisplayArray = arrayListOf<MutableList<BTCardsData>>()
    /**
     * Holds the fetch and restore subscriptions so that onDestroy can cancel any that are still
     * running and keep their callbacks away from a finished activity.
     */
    private val archivedCardsDisposable = CompositeDisposable()
    /**
     * Sorted copy of the last server response. This same list instance is given to the adapter.
     */
    private val cards = arrayListOf<BTCardsData>()
    /**
     * Keyed by brand_id. Each value holds the cards sharing that brand, in the name order of
     * cards.
     */
    private val mergedCardsByBrand = hashMapOf<String, MutableList<BTCardsData>>()
    private var archivedCardsByBrandRecyclerViewAdapter: BTArchivedCardAdapter? = null

    /**
     * Static hand-off from the launching screen. The values outlive this activity and stay until
     * they are set again.
     */
    companion object {
        /**
         * Only index 0 is read, for the header image and brand name, so the list needs at least
         * one card.
         */
        private var cardsList: MutableList<BTCardsData>? = null
        /**
         * Indexes mergedCardsByBrandDisplayArray, not cardsList.
         */
        var currentBrandPosition: Int? = null

        internal fun setCardsByBrand(cards: MutableList<BTCardsData>) {
            cardsList = cards
        }

        internal fun setCurrentBrandPosition(position: Int?) {
            currentBrandPosition = position
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without both values there is nothing to show, and the later `!!` reads of them would
        // throw.
        if (cardsList == null || currentBrandPosition == null) {
            finish()
            return
        }
        setContentView(R.layout.bt_account_archived_cards_by_brand_activity)

        // Set nav bar header
        val header = findViewById<BTNavigationHeader>(R.id.headerView)
        val title = header.titleTextView!!
            title.text = getString(R.string.title_archived_gifts)
        val navCloseBtn = header.leftImageButton!!
        navCloseBtn.setOnClickListener { finish() }
        BTUtils.setStatusBarTheme(this, true)

        // Runs after setContentView because initView looks up its views by id in that layout.
        initView()
    }

    private fun initView() {
        val brandNameLabel = findViewById<TextView>(R.id.brandNameLabel)
        val brandImageView = findViewById<ImageView>(R.id.brandImageView)

        // Archived Brands Card List
        val archiveBrandsRecyclerView = findViewById<RecyclerView>(R.id.archiveBrandsRecyclerView)
        emptyListLabel = findViewById(R.id.emptyListLabel)

        archiveBrandsRecyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        val dividerItemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        dividerItemDecoration.setDrawable(Objects.requireNonNull(ContextCompat.getDrawable(this, R.drawable.catalog_divider)!!))
        archiveBrandsRecyclerView.addItemDecoration(dividerItemDecoration)
        archiveBrandsRecyclerView.setHasFixedSize(true)

        // Set brand adapter
        archivedCardsByBrandRecyclerViewAdapter = BTArchivedCardAdapter(this, this.cards)
        // Stable ids let the RecyclerView match items across setItems calls using the ids the
        // adapter reports.
        archivedCardsByBrandRecyclerViewAdapter!!.setHasStableIds(true)
        archiveBrandsRecyclerView.adapter = archivedCardsByBrandRecyclerViewAdapter

        // The brand image comes from Glide's disk cache of the source data and skips the memory
        // cache. It loads at the highest priority and shows the placeholder until it arrives.
        val requestOptions = RequestOptions()
            .placeholder(R.drawable.card_placeholder_shape_2)
            .diskCacheStrategy(DiskCacheStrategy.DATA)
            .skipMemoryCache(true)
            .priority(Priority.IMMEDIATE)

        Glide.with(this)
            .load(cardsList!![0].brand_image_url)
            .apply(requestOptions)
            .into(brandImageView)

        brandNameLabel.text = cardsList!![0].brand_display_name

    }

    /**
     * Fetching on every resume keeps the list current after returning from another screen. The
     * spinner shows each time.
     */
    override fun onResume() {
        super.onResume()
        refreshCards(true)
    }

    override fun onDestroy() {
        super.onDestroy()

        // Dispose pending requests
        disposeCompositeObserver(archivedCardsDisposable)
    }

    /**
     * Back finishes the activity directly and returns true to mark the event handled. Every other
     * key gets the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // This will check for the back key press, then finish this activity
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    fun promptToRestoreGift(card: BTCardsData) {
        var confirmationMessage = ""

        // A distributed card with a non-empty alternative_amount shows that text in the prompt.
        // Any other card shows its balance string parsed to a float and formatted by
        // formatAmountWithDecimal.
        confirmationMessage = if (card.isDistroCard &&
                card.distributedCard.alternative_amount != "") {
            getString(R.string.confirm_restore_card) + " " + card.distributedCard.alternative_amount + " " + card.brand_display_name + " card?"
        } else {
            getString(R.string.confirm_restore_card) + " " + BTUtils.formatAmountWithDecimal(card.balance.toFloat()) + " " + card.brand_display_name + " card?"
        }

        // Only the Yes button leads to restoreCard. Cancel just closes the dialog.
        BTAlert.showAlertOkCancel(this, confirmationMessage, "", getString(R.string.yes), getString(R.string.cancel), object : BTAlert.AlertOkCancelCallback {
            override fun onOkButtonClick(dialog: MaterialDialog) {
                dialog.dismiss()
                restoreCard(card)
            }

            override fun onCancelButtonClick(dialog: MaterialDialog) {
                // User canceled dialog, do nothing here
                dialog.dismiss()
            }
        })
    }

    // Call this method to update the cards list with our latest cards from the server
    fun refreshCards(withActivityIndicator: Boolean) {
        // Removes any earlier error view before the new attempt.
        removeFailedState()
        if(withActivityIndicator) showActivityIndicator(false, true)

        // The request runs on an io thread and its result arrives on the main thread, so both
        // callbacks can touch views.
        archivedCardsDisposable.add(BTCards().getCards(this, true, btUser.id, btUser.authToken)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(object : DisposableSingleObserver<ArrayList<BTCardsData>>() {
                override fun onSuccess(responseCards: ArrayList<BTCardsData>) {
                    if(withActivityIndicator) hideActivityIndicator()

                    // Clear out our array of previous cards
                    if (cards.size > 0) {
                        cards.clear()
                    }

                    // An empty response shows the empty label and clears the groups. The adapter
                    // then gets an empty list through getOrElse below.
                    if (responseCards.size > 0) {
                        toggleEmptyList(false)

                        // Store the cards from the server in local array
                        cards.addAll(responseCards)

                        // Sort cards by name
                        if (cards.size > 0) {
                            // Sorts case-insensitively by display_name, so "apple" comes before
                            // "Banana".
                            cards.sortWith(Comparator { card1, card2 -> card1.display_name.compareTo(card2.display_name, true) })
                        } else {
                            // Show our empty list label
                            toggleEmptyList(true)
                        }

                        // Merge cards that have the same brand
                        mergedCardsByBrand.clear()
                        mergedCardsByBrandDisplayArray.clear()
                        // Cards go into their groups in sorted order, so each group stays sorted
                        // by name. For example, A(brand 7), B(brand 3), C(brand 7) give 7:[A, C]
                        // and 3:[B].
                        for (card in cards) {
                            if (mergedCardsByBrand[card.brand_id] == null) {
                                mergedCardsByBrand[card.brand_id] = mutableListOf()
                            }

                            Objects.requireNonNull(mergedCardsByBrand[card.brand_id])!!.add(card)
                        }

                    } else {
                        // Show our empty list label
                        toggleEmptyList(true)
                        mergedCardsByBrand.clear()
                    }

                    // Add all values of one dimensional maps and update recycler view
                    val mergedCardsByBrandValues = mergedCardsByBrand.values
                    // Replaces the display list with a new ArrayList. Its order follows the
                    // HashMap's iteration over its values.
                    mergedCardsByBrandDisplayArray = ArrayList(mergedCardsByBrandValues)
                    // getOrElse gives an empty list instead of throwing when the index is past the
                    // last group. For example, index 2 with two groups shows nothing.
                    archivedCardsByBrandRecyclerViewAdapter!!.setItems(mergedCardsByBrandDisplayArray.getOrElse(currentBrandPosition!!) { mutableListOf() })
                }

                override fun onError(throwable: Throwable) {
                    if(withActivityIndicator) hideActivityIndicator()

                    var feedbackText = "We're having trouble processing your request. Please contact support@company.example if you continue to have this issue."
                    // A BTException's localized message is shown as it is. Any other error shows
                    // the fixed support text.
                    if (throwable is BTException) {
                        feedbackText = throwable.getLocalizedMessage()
                    }
                    setFailedState(feedbackText)
                }
            }))
    }

    private fun toggleEmptyList(showEmptyList: Boolean) {
        // GONE rather than INVISIBLE, so the hidden label takes up no space in the layout.
        emptyListLabel!!.visibility = if (showEmptyList) View.VISIBLE else View.GONE
    }

    /**
     * Calls API to restore card back to active wallet.
     */
    fun restoreCard(card: BTCardsData) {
        removeFailedState()
        showActivityIndicator(false, true)

        // Uses the same thread setup as refreshCards and registers in the same disposable.
        archivedCardsDisposable.add(BTCards().restoreHardCard(this, btUser.id, card.id, btUser.authToken)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(object : DisposableSingleObserver<BTCardsData>() {
                override fun onSuccess(newCard: BTCardsData) {
                    hideActivityIndicator(true, object : BTActivityIndicator.SpinnerAnimationCallback {
                        // Runs only once the spinner's closing animation ends, so the list update,
                        // banner and tracking all follow it.
                        override fun onAnimationComplete() {
                            // If there was only one card left then go back
                            if(mergedCardsByBrandDisplayArray[currentBrandPosition!!].size == 1) {
                                // Update recycler view
                                archivedCardsByBrandRecyclerViewAdapter!!.setItems(arrayListOf())
                                // Show success and end activity
                                Handler().postDelayed({
                                    // The 3000 ms delay equals the banner duration below, so the
                                    // banner stays up until the activity closes.
                                    finish()
                                }, 3000)
                            } else {
                                // Refresh view
                                refreshCards(true)
                            }

                            // Show restored banner
                            val balance = card.balanceFloat
                            // Uses the same choice between alternative_amount and formatted
                            // balance as the confirmation prompt.
                            if(card.isDistroCard &&
                                card.distributedCard.alternative_amount != "") {
                                banner!!.show("Your ${card.distributedCard.alternative_amount} ${card.brand_display_name} card has been added back to your wallet.",
                                    BTColor.tealDarkColor(), 3000);
                            } else {
                                banner!!.show("Your ${BTUtils.formatAmountWithDecimal(balance)} ${card.brand_display_name} card has been added back to your wallet.",
                                    BTColor.tealDarkColor(), 3000);
                            }
                            // Track restore event
                            try {
                                // JSONObject.put can throw JSONException, for example on a
                                // non-finite number. It is caught so that a tracking failure never
                                // stops the restore flow.
                                val eventObject = JSONObject()
                                eventObject.put("Balance", balance)
                                BTAppGlobals.getInstance().trackEvent(BTEventCategory.Account_Archive.name,
                                    BTEventType.Account_Card_Restored.name, eventObject)
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        }
                    } )
                }

                override fun onError(throwable: Throwable) {
                    val feedbackText: String
                    // Uses the same message rule as refreshCards: a BTException's localized
                    // message, otherwise the fixed text.
                    feedbackText = if (throwable is BTException) throwable.getLocalizedMessage() else "We're having trouble processing your request. Please contact support@company.example if you continue to have this issue."
                    // The error view waits until the spinner's animation has finished, so the two
                    // never overlap.
                    hideActivityIndicator(false, object : BTActivityIndicator.SpinnerAnimationCallback {
                        override fun onAnimationComplete() {
                            setFailedState(feedbackText)
                        }
                    })
                }
            }))
    }

}
