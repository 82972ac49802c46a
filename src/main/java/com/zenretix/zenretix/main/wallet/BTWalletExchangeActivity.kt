/*
 * Lets the user exchange a wallet card's balance into a gift card of another brand. The card
 * arrives as the "cardsData" intent extra, and initViews builds the header, the search field, the
 * brand list adapter and, for splittable cards, an amount picker. Choosing an amount reorders the
 * brand list so brands that accept that amount come first. A chosen brand arrives as a message on
 * the shared selected_brand_handler, which calls exchangeCard; on success it posts a wallet event
 * and finishes. The two companion Handler fields are shared state: this activity installs them and
 * clears them on destroy only while they still hold its own instances.
 */
package com.zenretix.zenretix.main.wallet

import android.os.Bundle
import android.os.Handler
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
import com.zenretix.zenretix.BTAppGlobals
import com.zenretix.zenretix.BTBaseActivity
import com.zenretix.zenretix.R
import com.zenretix.zenretix.btcomponents.BTAmountPicker
import com.zenretix.zenretix.btcomponents.BTNavigationHeader
import com.zenretix.zenretix.btcomponents.BTSearchTextEntryControl
import com.zenretix.zenretix.events.BTEventAction
import com.zenretix.zenretix.events.BTWalletEvent
import com.zenretix.zenretix.lib.BTActivityIndicator
import com.zenretix.zenretix.lib.BTUtils
import com.zenretix.zenretix.lib.catalog.BTCatalogManager
import com.zenretix.sdk.api.cards.BTCards
import com.zenretix.sdk.api.cards.BTCardsData
import com.zenretix.sdk.api.catalog.brands.BTBrand
import com.zenretix.sdk.api.catalog.brands.BTBrandData
import com.zenretix.sdk.lib.BTException
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.observers.DisposableCompletableObserver
import io.reactivex.rxjava3.observers.DisposableSingleObserver
import io.reactivex.rxjava3.schedulers.Schedulers
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale
import java.util.Objects
import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject

class BTWalletExchangeActivity : BTBaseActivity() {

    /**
     * Holds both the catalog fetch and the exchange request, so onDestroy can dispose of them
     * together.
     */
    private val exchangeDisposable = CompositeDisposable()
    /**
     * Brands in display order, with those whose allowed amounts include the current amount first
     * and the rest after them. It is rebuilt each time the amount changes.
     */
    private var brandsArraylist: java.util.ArrayList<BTBrandData>? = null
    private var catalogAdapter: BTWalletExchangeAdapter? = null
    private var catalogRecyclerView: RecyclerView? = null
    private var searchTextEntry: BTSearchTextEntryControl? = null
    private var amountPicker: BTAmountPicker? = null
    /**
     * Display strings for the picker. When the picker is shown, the fixed split amounts come first
     * and the formatted full balance is the last entry; the click listener and selectCurrentAmount
     * both rely on that position.
     */
    private var amounts: ArrayList<String> = ArrayList()
    private var amountsView: ConstraintLayout? = null
    internal var selectedBrand: BTBrandData? = null
    /**
     * Null until an amount is picked or set by selectCurrentAmount. The brand handler falls back
     * to the full balance while it is still null.
     */
    internal var selectedAmount: Float? = null
    /**
     * Required: later steps dereference it with !!, so launching without the "cardsData" extra
     * fails inside initViews.
     */
    internal var card: BTCardsData? = null
    /**
     * Keeps the instances this activity created, so onDestroy can tell whether another instance
     * has since replaced the companion handlers.
     */
    private var ownHandler: Handler? = null
    private var ownSelectedBrandHandler: Handler? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.bt_main_wallet_exchange_activity)

        // Initialize for passed in params
        if (this.intent.hasExtra("cardsData")) {

            // The extra must be a serialized BTCardsData, because the cast below throws for any
            // other type.
            val cardData = this.intent.getSerializableExtra("cardsData")
            card = (cardData as BTCardsData)
        }
        
        // Initialize views
        this.initViews()
    }

    /**
     * Installs the shared handler. A message whose what is 0 finishes this activity, and every
     * message, whatever its code, is reported as handled.
     */
    private fun setHandler() {
        handler = Handler(Handler.Callback { msg ->
            if (msg.what == 0) {
                this@BTWalletExchangeActivity.finish()
            }
            true
        })
        ownHandler = handler
    }

    private fun initViews() {

        val headerView = findViewById<BTNavigationHeader>(R.id.headerView)
        headerView.leftImageButton!!.setOnClickListener {
            this@BTWalletExchangeActivity.finish()
        }
        
        BTUtils.setStatusBarTheme(this, true)

        catalogRecyclerView = findViewById(R.id.catalogRecyclerView)

        searchTextEntry = findViewById(R.id.searchTextEntry)
        // Built before setCatalogViews, which hands this list to the adapter. It is first ordered
        // for the full balance.
        brandsArraylist = getSortedBrandsList(card!!.balanceFloat)

        // Search field
        searchTextEntry!!.getEditText()!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(arg0: CharSequence, arg1: Int, arg2: Int, arg3: Int) {}
            override fun onTextChanged(arg0: CharSequence, arg1: Int, arg2: Int, arg3: Int) {}

            override fun afterTextChanged(arg0: Editable) {
                // The query is lowercased with the default locale before it reaches the adapter's
                // filter.
                val text = searchTextEntry!!.getText().toString().lowercase(Locale.getDefault())
                searchBrands(text)
            }
        })


        val messageTextView = findViewById<TextView>(R.id.messageTextView)
        messageTextView.text = "Your ${card!!.display_name} balance is ${formattedCardBalance()}"

        // Must run before refreshAvailableGiftAmounts, because selectCurrentAmount writes to
        // catalogAdapter through !!.
        setCatalogViews()

        // Amount picker

        amountsView = findViewById(R.id.amountsView)
        amountPicker = findViewById(R.id.amountPicker)
        refreshAvailableGiftAmounts()
        amountPicker!!.setOnItemClickEventListener(object : BTAmountPicker.OnItemClickEventListener {
            override fun onItemClick(position: Int?) {
                // Drops the first character, the currency sign, and grouping separators before
                // parsing: "$25" gives 25.0. The last entry, the balance, is taken from the card.
                selectedAmount = if (position!! == amounts.size - 1) card!!.balanceFloat
                    else amounts[position].substring(1).replace(",", "").toFloat()

                // User selects another amount, update brands list
                brandsArraylist = getSortedBrandsList(selectedAmount)
                // The adapter gets the new amount before the reordered list, so the items it
                // rebinds already see the new amount.
                catalogAdapter!!.exchangeAmount = selectedAmount
                catalogAdapter!!.setItems(brandsArraylist!!)

                try {
                    BTAppGlobals.getInstance().trackEvent(
                        "Wallet_Exchange",
                        "Wallet_Exchange_Amount_Tapped",
                        JSONObject().put("Brand", card!!.brand_display_name)
                    )
                }
                catch (ex: JSONException) {
                    ex.printStackTrace()
                }
            }
        })

        setHandler()

        setSelectedBrandHandler()

        // An empty list means the in-memory catalog had no displayable brands, so the full catalog
        // is fetched from the server and the list is rebuilt when it arrives.
        if (brandsArraylist!!.isEmpty()) {
            getAllBrands()
        }
    }

    private fun formattedCardBalance() : String {
        val usdCostFormat: NumberFormat = NumberFormat.getCurrencyInstance(Locale.US)
        usdCostFormat.currency = Currency.getInstance("USD")
        // Whole dollars only. A balance of 25.4 shows as "$25". The same string is matched in
        // selectCurrentAmount(), so both sides must use this format.
        usdCostFormat.maximumFractionDigits = 0
        // The US locale and USD currency are fixed, so the text does not follow the device locale.
        return usdCostFormat.format(card!!.balanceFloat)
    }

    private fun refreshAvailableGiftAmounts() {

        amounts = ArrayList()

        // The picker is hidden for cards that are not splittable or have no fixed amounts. amounts
        // then stays empty, selectCurrentAmount does nothing, and selectedAmount stays null.
        if (!card!!.isSplittable || card!!.splittable_fixed_amounts.size <= 0) {
            amountsView!!.visibility = View.GONE
        } else  {
            // Card is splittable and have fixed amounts
            // Formatted card balance as the last choice
            for (amount in card!!.splittable_fixed_amounts) {
                amounts.add(
                    BTUtils.formatAmount(amount)
                )
            }

            amounts.add(formattedCardBalance())
            amountsView!!.visibility = View.VISIBLE
        }

        // The adapter is set even when the picker is hidden, so it never keeps entries from an
        // earlier list.
        amountPicker!!.setAdapter(amounts)
        selectCurrentAmount()
    }

    /**
     * Highlights the first entry whose text equals the formatted balance. If a fixed amount
     * formats to the same text as the balance, that earlier index wins. For example, entries
     * "$10", "$25", "$25" with a balance of 25.0 select index 1. A match leaves selectedAmount
     * unchanged.
     */
    private fun selectCurrentAmount() {
        if (amounts.size > 0) {
            // Check to see if card balance exists in the amount options. If not, the last option is selected
            var hasMatchingAmounts = false
            var selectedAmountIndex = 0
            val count = amounts.size
            for (i in 0 until count) {
                if (amounts[i] == formattedCardBalance()) {
                    hasMatchingAmounts = true
                    selectedAmountIndex = i
                    break
                }
            }
            // Fallback: select the last entry, take the exact balance as the amount, and reorder
            // the brands for it.
            if (!hasMatchingAmounts) {
                selectedAmountIndex = amounts.size - 1 // the last item
                selectedAmount = card!!.balanceFloat

                // Update brands list for the selected amount
                brandsArraylist = getSortedBrandsList(selectedAmount)
                this.catalogAdapter!!.exchangeAmount = selectedAmount
                this.catalogAdapter!!.setItems(brandsArraylist!!)
            }

            // The selection is set on the adapter, redrawn, and then scrolled into view.
            amountPicker!!.amountPickerAdapter!!.setSelectedPosition(selectedAmountIndex)
            amountPicker!!.amountPickerAdapter!!.notifyDataSetChanged()
            amountPicker!!.amountPicker!!.smoothScrollToPosition(selectedAmountIndex)
        }
    }

    private fun setCatalogViews() {

        val layoutManager = LinearLayoutManager(this)
        catalogRecyclerView!!.layoutManager = layoutManager

        val mDividerItemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        // requireNonNull adds nothing after !!; a missing drawable throws at the !! itself.
        mDividerItemDecoration.setDrawable( Objects.requireNonNull(ContextCompat.getDrawable(this, R.drawable.catalog_divider)!!) )
        catalogRecyclerView!!.addItemDecoration(mDividerItemDecoration)

        // Optimization for Recycler View
        catalogRecyclerView!!.setHasFixedSize(true)

        // The adapter starts with the full balance as its exchange amount, which matches the order
        // brandsArraylist was built in.
        catalogAdapter = BTWalletExchangeAdapter(this, brandsArraylist, card!!.balanceFloat, card!!)
        catalogAdapter!!.notifyDataSetChanged()

        // Optimization
        catalogAdapter!!.setHasStableIds(true)

        catalogRecyclerView!!.adapter = catalogAdapter
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Intercept the back key and finish.
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
            true
        }
        else
            super.onKeyDown(keyCode, event)
    }

    /**
     * Filters through the adapter and then reads its item count. The no-result hint appears only
     * for a non-empty query with zero matches.
     */
    private fun searchBrands(textToSearch: String) {
        catalogAdapter!!.filter(textToSearch)

        if (textToSearch.isEmpty()) {
            searchTextEntry!!.hideNoResult()
        }
        else if (catalogAdapter!!.itemCount == 0) {
            searchTextEntry!!.showNoResult()
        } else {
            searchTextEntry!!.hideNoResult()
        }
    }

    private fun getAllBrands() {

        showActivityIndicator(true)

        // The request runs on the io scheduler and its callbacks run on the main thread, so they
        // can touch views.
        exchangeDisposable.add(BTBrand().getAllBrands(this, btUser.authToken)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(object : DisposableCompletableObserver() {
                override fun onComplete() {
                    hideActivityIndicator()
                    // The list is rebuilt for the full balance, not for selectedAmount, and the
                    // adapter's exchangeAmount is left as it was.
                    brandsArraylist = getSortedBrandsList(card!!.balanceFloat)
                    catalogAdapter!!.setItems(brandsArraylist!!)
                }

                override fun onError(e: Throwable) {
                    hideActivityIndicator()
                    var errorMessage = "We're having trouble processing your request. Please contact support@company.example if you continue to have this issue."
                    // A BTException's own message is shown; every other error gets the generic
                    // text.
                    if (e is BTException) {
                        errorMessage = e.getLocalizedMessage()
                    }
                    setFailedState(errorMessage)
                }
            }))
    }

    override fun onResume() {
        super.onResume()

        try {
            // Runs on every resume, so returning to this screen logs the event again.
            BTAppGlobals.getInstance().trackEvent("Wallet_Exchange", "Screen_Wallet_Exchange_Displayed", JSONObject().put(
                "Brand", card!!.brand_display_name))
        }
        catch (ex: JSONException) {
            ex.printStackTrace()
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        disposeCompositeObserver(exchangeDisposable)
        // Clears a shared handler only if it is still this instance's, so a newer instance that
        // installed its own handler is not detached.
        if (handler === ownHandler) handler = null
        if (selected_brand_handler === ownSelectedBrandHandler) selected_brand_handler = null
    }

    /**
     * Clears any earlier failure, shows the indicator, and sends the exchange. It needs a non-null
     * brandId, because of the !! below, and a loaded card.
     */
    private fun exchangeCard(brandId: String?, amountToSend: Float?) {

        removeFailedState()
        showActivityIndicator(false, true)

        exchangeDisposable.add(BTCards().exchangeCard(this, btUser.id, card!!.id, brandId!!, amountToSend, btUser.authToken)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(object : DisposableSingleObserver<BTCardsData>() {
                override fun onSuccess(newCard: BTCardsData) {

                    // The event and finish wait for the indicator's completion animation, while
                    // the tracking call below runs right away.
                    hideActivityIndicator(true, object: BTActivityIndicator.SpinnerAnimationCallback {
                        override fun onAnimationComplete() {
                            val event = BTWalletEvent(BTEventAction.WALLET_SUCCESSFUL_EXCHANGE)
                            event.cardsData = newCard
                            event.brandData = selectedBrand
                            EventBus.getDefault().post(event)

                            this@BTWalletExchangeActivity.finish()
                        }
                    })

                    try {
                        if (selectedAmount != null) {

                            // Counted as full only when the amount equals the balance float
                            // exactly. With a balance of 25.0, picking "$25" parses to 25.0 and
                            // counts as full; picking "$10" counts as partial.
                            val action = if (selectedAmount == card!!.balanceFloat)
                                "Wallet_Full_Exchange_Completed" else "Wallet_Partial_Exchange_Completed"

                            BTAppGlobals.getInstance().trackEvent(
                                "Wallet_Exchange",
                                action,
                                JSONObject()
                                    .put("From_Brand", card!!.brand_display_name)
                                    .put("To_Brand", newCard.brand_display_name)
                                    .put("Amount", selectedAmount)
                            )
                        }
                    } catch (ex: JSONException) {
                        ex.printStackTrace()
                    }
                }

                override fun onError(e: Throwable) {
                    var errorMessage = "We're having trouble processing your request. Please contact support@company.example if you continue to have this issue."
                    if (e is BTException) {
                        errorMessage = e.getLocalizedMessage()
                    }

                    val finalErrorMessage = errorMessage

                    // The failure state appears only after the indicator's animation ends, so the
                    // two do not overlap on screen.
                    this@BTWalletExchangeActivity.hideActivityIndicator(false, object: BTActivityIndicator.SpinnerAnimationCallback {
                        override fun onAnimationComplete() {
                    setFailedState(finalErrorMessage)
                }
            })

            }
        }))
    }

    /**
     * Each message must carry a BTBrandData in obj, or the cast throws. Every message starts an
     * exchange at once, with the picked amount or the full balance.
     */
    private fun setSelectedBrandHandler() {
        selected_brand_handler = Handler(Handler.Callback { msg ->

            selectedBrand = (msg.obj as BTBrandData)

            // Any exchange that happens without selecting amount will be exchanging the card balance in full
            if (selectedAmount == null) {
                selectedAmount = card!!.balanceFloat
            }

            // Start exchanging with selected brand and amount chosen by user from picker
            this@BTWalletExchangeActivity.exchangeCard(
                selectedBrand!!.id,
                selectedAmount
            )

            true
        })
        ownSelectedBrandHandler = selected_brand_handler
    }

    /**
     * Reads brands from the in-memory catalog and keeps those with displayPurchaseOptions. It puts
     * brands whose allowedAmounts contains the amount first and keeps catalog order within each
     * group. For example, with amount 25.0, brand A allowing [10, 25] and brand B allowing [50],
     * the result is A then B. An empty catalog gives an empty list.
     */
    private fun getSortedBrandsList(amount: Float?) : java.util.ArrayList<BTBrandData> {

        // Use all brands from catalog memory
        val allBrands = BTCatalogManager.getInstance().getAllBrands()
            .filter { brand -> brand.displayPurchaseOptions }
            .toMutableList()

        val toDisplayBrands = java.util.ArrayList<BTBrandData>()
        val applicableBrands = java.util.ArrayList<BTBrandData>()
        val notApplicableBrands = java.util.ArrayList<BTBrandData>()

        if (allBrands.isNotEmpty()) {
            // Move brands that have allowed amounts to the top

            for (brand in allBrands) {
                // Matches by Float equality, so an amount such as 25.4 lines up only with an
                // allowed value of exactly 25.4.
                if (brand.allowedAmounts.contains(amount)) {
                    applicableBrands.add(brand)
                }
                else {
                    notApplicableBrands.add(brand)
                }
            }
            toDisplayBrands.addAll(applicableBrands)
            toDisplayBrands.addAll(notApplicableBrands)
        }

        return toDisplayBrands
    }

    companion object {

        /**
         * Shared by every instance and reachable from other classes without a reference to the
         * activity. setHandler and setSelectedBrandHandler assign them.
         */
        var handler: Handler? = null
        var selected_brand_handler: Handler? = null
    }
}
