/*
 * Shows the signed-in user's archived gift cards as a vertical list grouped by brand, with an
 * empty-state label and a failed state. onCreate sets up the header and calls initView, which
 * builds the RecyclerView and its adapter once. Each onResume logs an analytics event and calls
 * refreshCards. That method fetches cards on an IO thread and handles the result on the main
 * thread, sorting by display name and grouping by brand_id before handing the map to the adapter.
 * Every fetch subscription goes into one CompositeDisposable, which onDestroy disposes.
 */
package com.zenretix.zenretix.main.userprofile.archivedgifts

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zenretix.zenretix.BTAppGlobals
import com.zenretix.zenretix.BTBaseActivity
import com.zenretix.zenretix.R
import com.zenretix.zenretix.btcomponents.BTNavigationHeader
import com.zenretix.zenretix.lib.BTUtils
import com.zenretix.sdk.api.cards.BTCards
import com.zenretix.sdk.api.cards.BTCardsData
import com.zenretix.sdk.lib.BTException

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.observers.DisposableSingleObserver
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.Objects

class BTArchivedGiftsActivity : BTBaseActivity() {
    /**
     * Latest fetch result, emptied and refilled on each successful refresh and sorted before
     * grouping.
     */
    private val cards = ArrayList<BTCardsData>()
    /**
     * Holds every refreshCards subscription so they can be released together in onDestroy.
     */
    private val archivedCardsDisposable: CompositeDisposable = CompositeDisposable()
    private lateinit var archivedCardsRecyclerViewAdapter: BTArchivedBrandAdapter
    private lateinit var emptyListLabel: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bt_account_archived_brands_activity)
        val header: BTNavigationHeader = findViewById(R.id.headerView)
        header.titleTextView!!.text = getString(R.string.title_archived_gifts)
        header.leftImageButton!!.setOnClickListener { finish() }
        BTUtils.setStatusBarTheme(this, true)
        initView()
    }

    private fun initView() {
        val archivedCardsRecyclerView: RecyclerView = findViewById(R.id.archiveBrandsRecyclerView)
        emptyListLabel = findViewById(R.id.emptyListLabel)
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        archivedCardsRecyclerView.layoutManager = layoutManager
        val mDividerItemDecoration = DividerItemDecoration(this, layoutManager.orientation)
        mDividerItemDecoration.setDrawable(Objects.requireNonNull(ContextCompat.getDrawable(this, R.drawable.catalog_divider)!!))
        archivedCardsRecyclerView.addItemDecoration(mDividerItemDecoration)
        archivedCardsRecyclerView.setHasFixedSize(true)
        archivedCardsRecyclerViewAdapter = BTArchivedBrandAdapter(this)
        // Stable ids let RecyclerView match existing rows to items across the notifyDataSetChanged
        // calls in refreshCards.
        archivedCardsRecyclerViewAdapter.setHasStableIds(true)
        archivedCardsRecyclerView.adapter = archivedCardsRecyclerViewAdapter
    }

    override fun onResume() {
        super.onResume()
        BTAppGlobals.getInstance().trackEvent(
                "Account_Archive",
                "Screen_Account_Archived_Cards_Displayed")
        // Refreshing here rather than in onCreate reloads the cards each time the screen returns
        // to the foreground.
        refreshCards()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing here stops a request still in flight from calling back into views of a
        // destroyed activity.
        disposeCompositeObserver(archivedCardsDisposable)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The back key finishes the activity, just as the header's left button does.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun refreshCards() {
        // Clears any earlier error view and shows the loading indicator before the request starts.
        removeFailedState()
        showActivityIndicator(false, true)
        archivedCardsDisposable.add(
                BTCards().getCards(
                        this,
                        true,
                        btUser.id,
                        btUser.authToken
                )
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribeWith(object : DisposableSingleObserver<ArrayList<BTCardsData>>() {
                            // Each refresh creates a new observer, so this map starts empty and
                            // groups from an earlier refresh never carry over.
                            var mergedCardsByBrand: HashMap<String, MutableList<BTCardsData>> = HashMap()
                            override fun onSuccess(result: ArrayList<BTCardsData>) {
                                hideActivityIndicator()
                                if (cards.size > 0) {
                                    cards.clear()
                                }
                                if (result.size > 0) {
                                    toggleEmptyList(false)
                                    cards.addAll(result)
                                    if (cards.size > 0) {
                                        // The comparison ignores case, so "apple", "Banana" and
                                        // "cherry" sort in that order, not with "Banana" first.
                                        cards.sortWith { data: BTCardsData, other: BTCardsData -> data.display_name.compareTo(other.display_name, ignoreCase = true) }
                                    } else {
                                        toggleEmptyList(true)
                                    }
                                    // Grouping happens after sorting, so each brand's list keeps
                                    // display_name order, although the HashMap keys themselves
                                    // have no order.
                                    cards.forEach { card ->
                                        // Group cards by brand
                                        if (mergedCardsByBrand[card.brand_id] == null) {
                                            mergedCardsByBrand[card.brand_id] = ArrayList()
                                        }
                                        // For cards c1 (brand A), c2 (brand B) and c3 (brand A),
                                        // the map ends as A to [c1, c3] and B to [c2].
                                        Objects.requireNonNull(mergedCardsByBrand[card.brand_id])!!.add(card)
                                    }

                                    // Update recyclerview
                                    archivedCardsRecyclerViewAdapter.setItems(mergedCardsByBrand)
                                } else {
                                    // On an empty result the map stays empty, so the adapter
                                    // receives no groups while the label is shown.
                                    toggleEmptyList(true)
                                }
                                archivedCardsRecyclerViewAdapter.setItems(mergedCardsByBrand)
                                // A full redraw is used because the whole grouping is rebuilt on
                                // every refresh.
                                archivedCardsRecyclerViewAdapter.notifyDataSetChanged()
                            }

                            override fun onError(e: Throwable) {
                                hideActivityIndicator()
                                // A BTException's own message is shown to the user, while any
                                // other throwable gets the fixed support message.
                                val errorMessage = if (e is BTException) e.localizedMessage else "We're having trouble processing your request. Please contact support@helpdesk.example if you continue to have this issue."
                                setFailedState(errorMessage)
                            }
                        }))
    }

    private fun toggleEmptyList(empty: Boolean) {
        // GONE also removes the label from layout, so it takes up no space while the list has
        // items.
        emptyListLabel.visibility = if (empty) View.VISIBLE else View.GONE
    }
}
