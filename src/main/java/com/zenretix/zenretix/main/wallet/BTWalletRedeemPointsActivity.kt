/*
 * Lets the user exchange perks-card points for a brand card. onCreate reads the card from the
 * "cardsData" extra and builds the views. onResume fetches the brand catalog while the local list
 * is empty, and a completed fetch calls refresh. refresh loads the card's fixed split amounts into
 * the picker, and picking an amount re-sorts the brands into the adapter. A Message carrying a
 * BTBrandData posted to selected_brand_handler starts exchangeCard, whose success refreshes the
 * user, posts a wallet refresh event and finishes. Both companion handlers are cleared in
 * onDestroy.
 */
package com.zenretix.zenretix.main.wallet

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenretix.zenretix.BTBaseActivity
import com.zenretix.zenretix.R
import com.zenretix.zenretix.btcomponents.BTNavigationHeader
import com.zenretix.zenretix.btcomponents.BTSearchTextEntryControl
import com.zenretix.zenretix.btcomponents.BTTab
import com.zenretix.zenretix.lib.BTActivityIndicator
import com.zenretix.zenretix.lib.BTUtils
import com.zenretix.zenretix.lib.catalog.BTCatalogManager
import com.zenretix.sdk.api.cards.BTCards
import com.zenretix.sdk.api.cards.BTCardsData
import com.zenretix.sdk.api.catalog.brands.BTBrand
import com.zenretix.sdk.api.catalog.brands.BTBrandData
import com.zenretix.sdk.api.users.BTPerksAccount
import com.zenretix.sdk.api.users.BTUserData
import com.zenretix.sdk.lib.BTException
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.observers.DisposableCompletableObserver
import io.reactivex.rxjava3.observers.DisposableSingleObserver
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.Locale
import java.util.Objects

class BTWalletRedeemPointsActivity : BTBaseActivity() {

    /**
     * Later code dereferences this with !!, so the activity must be started with the cardsData
     * extra.
     */
    private var card: BTCardsData? = null

    private lateinit var searchTextEntry: BTSearchTextEntryControl
    private var catalogRecyclerView: RecyclerView? = null
    private var catalogAdapter: BTWalletRedeemPointsAdapter? = null
    private var amountsView: ConstraintLayout? = null
    private var amountPicker: BTTab? = null

    /**
     * Formatted point strings, one per fixed split amount, in the card's order; positions match
     * the picker's tabs.
     */
    private var amounts: ArrayList<String> = ArrayList()
    /**
     * Numeric value of the chosen amount; it is sent with the redemption and stays 0 until an
     * amount is selected.
     */
    private var selectedAmount = 0f
    private var selectedBrand: BTBrandData? = null
    /**
     * Emptiness here decides whether onResume fetches brands; only selectCurrentAmount fills it.
     */
    private var brandsArraylist: ArrayList<BTBrandData> = ArrayList()
    /**
     * Holds both the brand fetch and the redemption subscriptions so onDestroy can dispose them
     * together.
     */
    private val exchangeDisposable = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.bt_main_wallet_redeem_points_activity)
        if (intent.hasExtra("cardsData")) {
            this.card = intent.getSerializableExtra("cardsData") as BTCardsData
        }
        initViews()
    }

    override fun onResume() {
        super.onResume()

        // After an amount has been selected the list is non-empty, so later resumes skip the
        // network fetch.
        if (brandsArraylist.size == 0) {
            getAllBrands()
        }
    }

    private fun setHandler() {
        // A message with what 0 finishes the activity; any other code is ignored but still
        // reported as handled by returning true.
        handler = Handler { msg_in: Message ->
            when (msg_in.what) {
                0 -> finish()
            }
            true
        }
    }

    private fun initViews() {
        val headerView = findViewById<BTNavigationHeader>(R.id.headerView)
        val closeButton = headerView.leftImageButton!!
        closeButton.setOnClickListener { finish() }

        BTUtils.setStatusBarTheme(this, true)

        searchTextEntry = findViewById(R.id.searchTextEntry)
        searchTextEntry.getEditText()!!.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(arg0: Editable) {
                // Runs after every edit, lowercasing with the default locale before the adapter
                // filters.
                searchBrands(searchTextEntry.getText().toString().lowercase(Locale.getDefault()))
            }

            override fun beforeTextChanged(arg0: CharSequence, arg1: Int, arg2: Int, arg3: Int) {
            }

            override fun onTextChanged(arg0: CharSequence, arg1: Int, arg2: Int, arg3: Int) {
            }
        })

        val messageTextView = findViewById<TextView>(R.id.messageTextView)
        // The balance is shown as HTML so the formatted points figure can carry its own font
        // colour.
        messageTextView.text = BTUtils.stringWithHtml("Your balance is <font color='#770078'>" + BTUtils.formatPoints(card!!.balance.toFloat()) + " points</font>")

        amountsView = findViewById(R.id.amountsView)
        amountPicker = findViewById(R.id.amountPicker)
        amountPicker!!.setOnItemClickEventListener(object : BTTab.OnItemClickEventListener {
            override fun onItemClick(position: Int?) {
                // Clears the search text before the brands for the new amount are loaded.
                searchTextEntry.setText("")
                selectCurrentAmount(position!!)
            }
        })

        // Both handlers are installed before refresh so a brand message can be handled once the
        // list is shown.
        setHandler()
        setSelectedBrandHandler()

        setCatalogViews()

        // At creation the catalog may still be empty; refresh runs again when getAllBrands
        // completes.
        refresh()
    }

    private fun setCatalogViews() {
        catalogRecyclerView = findViewById(R.id.catalogRecyclerView)
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        catalogRecyclerView!!.layoutManager = layoutManager
        val dividerItemDecoration = DividerItemDecoration(
            this,
            layoutManager.orientation
        )
        dividerItemDecoration.setDrawable(Objects.requireNonNull(ContextCompat.getDrawable(this, R.drawable.catalog_divider)!!))
        catalogRecyclerView!!.addItemDecoration(dividerItemDecoration)
        catalogRecyclerView!!.setHasFixedSize(true)

        // specify an adapter
        catalogAdapter =
            BTWalletRedeemPointsAdapter(this)

        // Stable ids let the RecyclerView keep item identity across setItems and filter updates.
        catalogAdapter!!.setHasStableIds(true)
        catalogRecyclerView!!.adapter = catalogAdapter

    }

    /**
     * Rebuilds the amount list from scratch. The picker row is visible only for a splittable card
     * with fixed amounts; for example, amounts 500 and 1000 become two tabs with the first
     * selected. Otherwise the picker receives an empty list and no amount is selected.
     */
    private fun refresh() {
        amounts = ArrayList()
        if (card!!.isSplittable) {
            if (card!!.splittable_fixed_amounts.size > 0) {
                for (amount in card!!.splittable_fixed_amounts) {
                    amounts.add(BTUtils.formatPoints(amount.toFloat()))
                }
                amountsView!!.visibility = View.VISIBLE
            } else {
                amountsView!!.visibility = View.GONE
            }
        } else {
            amountsView!!.visibility = View.GONE
        }
        amountPicker!!.setAdapter(amounts)
        if (amounts.isNotEmpty()) {
            selectCurrentAmount(0)
            // Highlights the first tab to match the amount just selected in code.
            amountPicker!!.tabAdapter!!.setSelectedPosition(0)
            amountPicker!!.tabAdapter!!.notifyDataSetChanged()
        }
    }

    private fun selectCurrentAmount(index: Int) {
        // Strips grouping commas before parsing; for example, "1,000" becomes "1000" and then
        // 1000f.
        selectedAmount = amounts[index].replace(",".toRegex(), "").toFloat()
        // toInt drops any fraction before the brand support check.
        brandsArraylist = getSortedBrandsList(selectedAmount.toInt())
        catalogAdapter!!.cardAmount = selectedAmount
        // The conversion value is read from BTPerksAccount.getPointsSelection() at the same index
        // as the chosen tab.
        catalogAdapter!!.convertToAmount = BTPerksAccount.getPointsSelection()[index].convertsToAmount
        catalogAdapter!!.setItems(brandsArraylist)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back finishes the activity directly instead of running the default handling.
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    /**
     * Filters first, then reads the filtered item count. An empty keyword always hides the
     * no-result notice; otherwise the notice shows only when nothing matches.
     */
    private fun searchBrands(keyword: String) {
        catalogAdapter!!.filter(keyword)
        if (keyword.isEmpty()) {
            searchTextEntry.hideNoResult()
        } else {
            if (catalogAdapter!!.itemCount == 0) {
                searchTextEntry.showNoResult()
            } else {
                searchTextEntry.hideNoResult()
            }
        }
    }

    private fun getAllBrands() {
        // The spinner stays up until the Completable finishes; work runs on the io scheduler and
        // results arrive on the main thread.
        showActivityIndicator(true)
        exchangeDisposable.add(
            BTBrand()
                .getAllBrands(this, btUser.authToken)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(object : DisposableCompletableObserver() {
                    override fun onComplete() {
                        hideActivityIndicator()
                        // Repopulates the amounts and brand list now that the brand fetch has
                        // completed.
                        refresh()
                    }

                    override fun onError(e: Throwable) {
                        hideActivityIndicator()
                        var errorMessage: String = "We're having trouble processing your request. Please contact help@service.example if you continue to have this issue."
                        if (e is BTException) {
                            // A BTException's own message replaces the generic text; other errors
                            // keep the default.
                            errorMessage = e.localizedMessage
                        }
                        setFailedState(errorMessage)
                    }
                })
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing stops pending callbacks from touching this destroyed activity. Nulling the
        // static handlers stops later posts from reaching it.
        disposeCompositeObserver(exchangeDisposable)
        handler = null
        selected_brand_handler = null
    }

    private fun setSelectedBrandHandler() {
        // The message obj must be a BTBrandData, or the cast throws. The redemption uses whichever
        // amount is selected when the message arrives.
        selected_brand_handler = Handler { msg_in: Message ->
            selectedBrand = msg_in.obj as BTBrandData
            exchangeCard(selectedBrand!!.id, selectedAmount)
            true
        }
    }

    /**
     * Keeps only brands with allowRewardRedemption set. With an amount, brands supporting that
     * many points come first and the rest follow, each group in catalog order. A null amount
     * returns the filtered catalog unchanged, and an empty catalog gives an empty list.
     */
    private fun getSortedBrandsList(amount: Int? = null): ArrayList<BTBrandData> {
        val brandsList = BTCatalogManager.getInstance().getAllBrands()
            .filter { brand -> brand.allowRewardRedemption }
        val tempList = ArrayList<BTBrandData>()
        if (brandsList.isNotEmpty()) {
            if (amount != null) {
                val conditionEnabledBrands = ArrayList<BTBrandData>()
                val conditionDisabledBrands = ArrayList<BTBrandData>()
                for (brand in brandsList) {
                    if (BTBrand.supportsNumberOfPoints(amount, brand)) {
                        conditionEnabledBrands.add(brand)
                    } else {
                        conditionDisabledBrands.add(brand)
                    }
                }
                tempList.addAll(conditionEnabledBrands)
                tempList.addAll(conditionDisabledBrands)
            } else {
                tempList.addAll(brandsList)
            }
        }
        return tempList
    }

    private fun exchangeCard(brandId: String, amount: Float?) {
        // Clears any earlier error before showing the spinner for the new attempt.
        removeFailedState()
        showActivityIndicator(false, true)
        exchangeDisposable.add(BTCards()
            .redeemPerksPoints(this, btUser.id, brandId, amount, btUser.authToken)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(object : DisposableSingleObserver<BTCardsData>() {
                override fun onSuccess(newCard: BTCardsData) {
                    // Both outcomes of the user refresh lead to the same completion, so a failed
                    // refresh still finishes the flow.
                    refreshUser(object : BTBaseActivity.RefreshUserCallback {
                        override fun onSuccess(userData: BTUserData) {
                            redeemPerksPointsCompletion()
                        }

                        override fun onError(e: Throwable) {
                            redeemPerksPointsCompletion()
                        }
                    })
                }

                override fun onError(e: Throwable) {
                    var errorMessage: String = "We're having trouble processing your request. Please contact help@service.example if you continue to have this issue."
                    if (e is BTException) {
                        errorMessage = e.localizedMessage
                    }
                    // The error state is set only after the spinner's hide animation completes, so
                    // the two do not overlap on screen.
                    hideActivityIndicator(false, object : BTActivityIndicator.SpinnerAnimationCallback {
                        override fun onAnimationComplete() {
                            setFailedState(errorMessage)
                        }
                    })
                }
            })
        )
    }

    /**
     * After the hide animation completes, posts the wallet refresh event and then closes the
     * screen.
     */
    internal fun redeemPerksPointsCompletion() {
        hideActivityIndicator(true, object : BTActivityIndicator.SpinnerAnimationCallback {
            override fun onAnimationComplete() {
                refreshWalletCardsEventPost(false)
                finish()
            }
        })
    }

    companion object {
        /**
         * Static so other code can post to this activity; each is set in initViews and nulled in
         * onDestroy.
         */
        var handler: Handler? = null
        var selected_brand_handler: Handler? = null
    }
}
