/*
 * Shows the user's wallet as two linked horizontal lists: a strip of card thumbnails and a
 * snapping list of full card pages. Both lists are driven by the shared `cards` list and
 * `selectedCardIndex`. Cards are fetched through BTCards on an IO thread and handled on the main
 * thread, where loyalty cards are put first, the rest are sorted by name, and the selection is
 * restored. BTWalletEvent messages from the EventBus can replace an exchanged card, jump to a card
 * by id or brand, reload the cards or clear them. A jump that cannot be resolved yet is stored and
 * replayed after the next successful load. Rx subscriptions are collected in walletDisposable and
 * released, together with the EventBus registration, in onDestroy.
 */
package com.zenretix.zenretix.main.wallet

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.zenretix.zenretix.BTAppGlobals
import com.zenretix.zenretix.BTBaseFragment
import com.zenretix.zenretix.R
import com.zenretix.zenretix.btcomponents.BTButton
import com.zenretix.zenretix.btcomponents.BTFragmentConstraintLayout
import com.zenretix.zenretix.events.BTEventAction
import com.zenretix.zenretix.events.BTWalletEvent
import com.zenretix.zenretix.lib.BTCenterLayoutManager
import com.zenretix.zenretix.lib.eventtracker.BTEventCategory
import com.zenretix.zenretix.lib.eventtracker.BTEventType
import com.zenretix.zenretix.main.BTMainViewActivity
import com.zenretix.zenretix.main.userprofile.embeddedweb.BTEmbeddedWebViewActivity
import com.zenretix.sdk.api.cards.BTCards
import com.zenretix.sdk.api.cards.BTCardsData
import com.zenretix.sdk.api.themes.BTTheme
import com.zenretix.sdk.lib.BTException
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.observers.DisposableSingleObserver
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.Locale
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject

/**
 * Acts as the hosting BTMainViewActivity's back-key handler and as an EventBus subscriber for
 * wallet events.
 */
class BTWalletView : BTBaseFragment(), BTMainViewActivity.BTBackKeyCommunicator {

    private var parentLayout: BTFragmentConstraintLayout? = null
    private var separator: View? = null
    private var emptyWalletView: View? = null

    private var cardThumbnailsRecyclerView: RecyclerView? = null
    /**
     * Created in initCardThumbnailsRecyclerView with a reference to this fragment, and notified
     * here whenever cards or the selection change.
     */
    var cardThumbnailsRecyclerViewAdapter: RecyclerView.Adapter<*>? = null
    private var cardThumbnailsRecyclerViewLayoutManager: LinearLayoutManager? = null

    private var cardPagesRecyclerView: RecyclerView? = null
    var cardPagesRecyclerViewAdapter: RecyclerView.Adapter<*>? = null
    private var cardPagesRecyclerViewLayoutManager: LinearLayoutManager? = null

    private var fragmentView: View? = null

    /**
     * Index into cards of the card shown in both lists. The type is nullable, but every read uses
     * !!, so it must hold a value whenever cards are shown or tracked.
     */
    var selectedCardIndex: Int? = 0
    var redeemingIndex: Int? = -1
    /**
     * Replaced with a new list, rather than cleared in place, on every successful load and on
     * WALLET_CLEAR_CARDS.
     */
    var cards = arrayListOf<BTCardsData>()

    val walletDisposable = CompositeDisposable()

    /**
     * Brand id from the last successful exchange. The next successful load selects the first card
     * of that brand and then resets this to "".
     */
    private var selectedExchangeBrandId = ""
    /**
     * Jump targets that wait for the next successful load; an empty string means nothing is
     * pending.
     */
    private var pendingGoToCardBrand = ""
    private var pendingGoToCardId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration is skipped when the default bus already has any subscriber for
        // BTWalletEvent.
        if (!EventBus.getDefault().hasSubscriberForEvent(BTWalletEvent::class.java)){
            EventBus.getDefault().register(this)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        (context as BTMainViewActivity).walletBackKeyCommunicator = this
    }

    /**
     * Delivered on the main thread because every branch touches adapters or scroll positions.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBTWalletEvent(event: BTWalletEvent){
        if (event.eventAction == BTEventAction.WALLET_SUCCESSFUL_EXCHANGE){
            // Overwrites the currently selected card with the data returned by the exchange. It
            // also records the brand id, so a later reload can reselect that brand even if the
            // sort order moves it.
            cards[selectedCardIndex!!] = event.cardsData!!
            cardPagesRecyclerViewAdapter!!.notifyItemChanged(selectedCardIndex!!)
            cardThumbnailsRecyclerViewAdapter!!.notifyItemChanged(selectedCardIndex!!)
            selectedExchangeBrandId = event.brandData!!.id
            setSelectedCard()
        } else if (event.eventAction == BTEventAction.WALLET_GO_TO_CARD) {
            val giftData = event.giftData!!
            // A gift that carries a card id is matched exactly by id; otherwise it is matched by
            // brand name. The target is kept as pending, so if the cards are not loaded yet,
            // handlePendingGoToCard retries it after the load.
            if (giftData.cardId.isNotEmpty()) {
                pendingGoToCardId = giftData.cardId
                goToCardIndex(findWalletIndexForCardId(pendingGoToCardId))
            } else {
                pendingGoToCardBrand = giftData.brand_display_name
                goToCardIndex(findWalletIndexForBrand(pendingGoToCardBrand))
            }
        } else if (event.eventAction == BTEventAction.WALLET_GO_TO_BRAND){
            pendingGoToCardBrand = event.keyword!!
            goToCardIndex(findWalletIndexForBrand(pendingGoToCardBrand))
        } else if(event.eventAction == BTEventAction.WALLET_REFRESH_CARDS){
            try {
                // The spinner is shown when the wallet is still empty or when the event asks for
                // it. Any failure, including a null flag, is only printed.
                refreshCards(cards.size == 0 || event.refreshCardsWithActivityIndicator!!)
            } catch (e: Exception){
                e.printStackTrace()
            }
        } else if(event.eventAction == BTEventAction.WALLET_CLEAR_CARDS){
            try {
                selectedCardIndex = 0
                // Swapping in an empty list and reassigning the same adapters makes both
                // RecyclerViews rebind from scratch against the new list.
                cards = arrayListOf()
                cardThumbnailsRecyclerView!!.adapter = cardThumbnailsRecyclerViewAdapter
                cardPagesRecyclerView!!.adapter = cardPagesRecyclerViewAdapter
            } catch (e: Exception){
                e.printStackTrace()
            }
        }
    }

    private fun goToCardIndex(foundAtIndex: Int?) {
        // A result of -1 (not found) leaves the selection and both scroll positions untouched. Any
        // other index becomes the selection, and both lists jump there without animation, with the
        // item at the leading edge (offset 0).
        if (foundAtIndex == null || foundAtIndex != -1) {
            selectedCardIndex = foundAtIndex
            cardThumbnailsRecyclerViewAdapter?.notifyDataSetChanged()
            cardThumbnailsRecyclerViewLayoutManager?.scrollToPositionWithOffset(selectedCardIndex!!, 0)
            cardPagesRecyclerViewLayoutManager?.scrollToPositionWithOffset(selectedCardIndex!!, 0)
        }
    }

    private fun handlePendingGoToCard() {
        // Called at the end of every successful load. Each pending target is tried once and then
        // cleared, whether or not it was found. If both targets are set, the brand jump runs last
        // and decides the final selection.
        if (pendingGoToCardId.isNotEmpty()) {
            goToCardIndex(findWalletIndexForCardId(pendingGoToCardId))
            pendingGoToCardId = ""
        }
        if (pendingGoToCardBrand.isNotEmpty()) {
            goToCardIndex(findWalletIndexForBrand(pendingGoToCardBrand))
            pendingGoToCardBrand = ""
        }
    }

    // Matches on lowercased names with punctuation and spaces stripped
    private fun findWalletIndexForBrand(keyword: String): Int? {
        // Example: "Joe's Café" becomes "joe's café", then "joes caf" after the character filter,
        // then "joescaf". A card named "Joe's Cafe & Bar" cleans to "joescafebar", which contains
        // it, so its index is returned. The first match wins. A keyword that cleans to "" matches
        // index 0 whenever any cards exist.
        var cleanedPublicGiftKeyword =
            keyword.lowercase(Locale.getDefault())
        cleanedPublicGiftKeyword = cleanedPublicGiftKeyword.replace("[^a-zA-Z0-9 ]".toRegex(), "")
        cleanedPublicGiftKeyword = cleanedPublicGiftKeyword.replace(" ", "")
        cards.forEachIndexed { index, data ->
            val cleanedBrandDisplayName =
                data.display_name.lowercase(Locale.getDefault())
            val brandDisplayName =
                cleanedBrandDisplayName.replace("[^a-zA-Z0-9 ]".toRegex(), "")
            val cleanedBrandName = brandDisplayName.replace(" ", "")
            if (cleanedBrandName.contains(cleanedPublicGiftKeyword)) {
                return index
            }
        }
        return -1
    }

    private fun findWalletIndexForCardId(cardId: String?): Int? {
        // Exact id comparison; the first match is returned, and -1 when there is no match or the
        // list is empty.
        cards.forEachIndexed { index, data ->
            if (data.id == cardId) {
                return index
            }
        }
        return -1
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters only when some BTWalletEvent subscriber exists. walletDisposable is then
        // passed to disposeCompositeObserver so that outstanding card, theme and archive requests
        // stop.
        if (EventBus.getDefault().hasSubscriberForEvent(BTWalletEvent::class.java)) {
            EventBus.getDefault().unregister(this)
        }
        disposeCompositeObserver(walletDisposable)
    }

    override fun onResume() {
        super.onResume()
        refreshView()
    }

    /**
     * Runs on every resume. Signed-in users get a reload, with a spinner only when no cards are
     * held yet. Guests see the empty wallet and no request is made.
     */
    fun refreshView() {
        hideNonBlockingActivityIndicator()
        if (btUser.isAuthUser){
            refreshCards(cards.size == 0)
        } else {
            showEmptyWallet()
        }

        try {
            BTAppGlobals.getInstance().trackEvent(
                BTEventCategory.Wallet.name,
                BTEventType.Screen_Wallet_Displayed.name,
                JSONObject().put("Is_Logged_In", btUser.isAuthUser)
            )
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // The bounds check keeps the card-displayed event from indexing past a list that has
        // shrunk.
        if (cards.size > 0 && selectedCardIndex!! < cards.size){
            trackScreenWalletCardDisplayed()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        requireActivity().window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        fragmentView = inflater.inflate(R.layout.bt_main_wallet_view, container, false)
        // initViews reads fragmentView, so it has to run after the inflate above.
        initViews()
        return fragmentView
    }

    private fun initViews(){
        fragmentView!!.run {
            parentLayout = findViewById(R.id.rootLayout)
            separator = findViewById(R.id.bt_separator)
            emptyWalletView = findViewById(R.id.emtpyWalletView)
            setBannerView(this)
            initCardThumbnailsRecyclerView()
            initCardPageRecyclerView()
            val catalogButton: BTButton = findViewById(R.id.catalogButton)
            catalogButton.setOnClickEventListener(BTWalletInitViewsClickListener())
        }
    }

    private fun showEmptyWallet(){
        emptyWalletView!!.visibility = View.VISIBLE
        separator!!.visibility = View.GONE
        cardThumbnailsRecyclerView!!.visibility = View.GONE
        cardPagesRecyclerView!!.visibility = View.GONE
    }

    private fun hideEmptyWallet(){
        emptyWalletView!!.visibility = View.GONE
        separator!!.visibility = View.VISIBLE
        cardThumbnailsRecyclerView!!.visibility = View.VISIBLE
        cardPagesRecyclerView!!.visibility = View.VISIBLE
    }

    private fun initCardThumbnailsRecyclerView() {
        // Thumbnail strip: horizontal and not reversed.
        cardThumbnailsRecyclerViewLayoutManager = BTCenterLayoutManager(
            requireActivity(),
            LinearLayoutManager.HORIZONTAL,
            false
        )
        fragmentView!!.run {
            cardThumbnailsRecyclerView = findViewById(R.id.card_thumbnails_recycler_view)
            cardThumbnailsRecyclerView!!.run {
                layoutManager = cardThumbnailsRecyclerViewLayoutManager
                // The RecyclerView's own size does not depend on its items, so item changes do not
                // re-measure it.
                setHasFixedSize(true)
                cardThumbnailsRecyclerViewAdapter = BTWalletCardThumbnailAdapter(this@BTWalletView)
                adapter = cardThumbnailsRecyclerViewAdapter
            }
        }
    }

    private fun initCardPageRecyclerView() {
        cardPagesRecyclerViewLayoutManager = BTWalletCardPageLayoutManager(
            requireActivity(),
            LinearLayoutManager.HORIZONTAL,
            false
        )
        fragmentView!!.run {
            cardPagesRecyclerView = findViewById(R.id.card_pages_recycler_view)
            cardPagesRecyclerView!!.run {
                layoutManager = cardPagesRecyclerViewLayoutManager
                // The snap helper settles the page list on a single card. When scrolling stops,
                // the first visible position is therefore the card the user landed on.
                PagerSnapHelper().attachToRecyclerView(cardPagesRecyclerView)
                setHasFixedSize(true)
                cardPagesRecyclerViewAdapter = BTWalletCardPageAdapter(this@BTWalletView)
                adapter = cardPagesRecyclerViewAdapter
                addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(
                        recyclerView: RecyclerView,
                        newState: Int
                    ) {
                        super.onScrollStateChanged(recyclerView, newState)
                        // When the page list comes to rest, that card becomes the selection, the
                        // thumbnail strip follows it, and a card-displayed event is sent.
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            val visibleItemId =
                                (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                            setSelectedCardThumbnailScrollIndex(visibleItemId)
                            trackScreenWalletCardDisplayed()
                        }
                    }
                })
            }
        }
    }

    fun goToUpdateBalance(adapterPosition: Int) {
        val updateBalanceIntent = Intent(activity, BTHardCardUpdateBalanceActivity::class.java)
        // Sends the card at the tapped adapter position as the "cardsData" extra.
        updateBalanceIntent.putExtra("cardsData", cards[adapterPosition])
        requireActivity().startActivity(updateBalanceIntent)
    }

    override fun onBackKeyPressed() {
        try {
            // Forwards the back key to the main activity's static handler as message 1. If the
            // handler is null nothing happens. If sending throws, the app is moved to the
            // background instead.
            BTMainViewActivity.handler?.sendEmptyMessage(1)
        } catch (e: Exception) {
            e.printStackTrace()
            requireActivity().moveTaskToBack(false)
        }
    }

    fun refreshCards(withActivityIndicator: Boolean?) {
        removeFailedState()
        if (emptyWalletView!!.visibility == View.VISIBLE) {
            hideEmptyWallet()
        }
        // withActivityIndicator must be non-null here; the !! throws otherwise.
        if (withActivityIndicator!!) {
            showNonBlockingActivityIndicator(parentLayout!!, false)
        }
        // The request runs on the IO scheduler, and both callbacks run on the main thread, where
        // views can be changed.
        walletDisposable.add(
            BTCards().getCards(requireActivity(), false, btUser.id, btUser.authToken)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(object : DisposableSingleObserver<java.util.ArrayList<BTCardsData>>() {
                    override fun onSuccess(cardsArray: java.util.ArrayList<BTCardsData>) {
                        if (withActivityIndicator) {
                            hideNonBlockingActivityIndicator()
                        }
                        // A new list is built on every success, so a card removed on the server
                        // also disappears here.
                        cards = arrayListOf()
                        val loyaltyCards = arrayListOf<BTCardsData>()
                        val notLoyaltyCards = arrayListOf<BTCardsData>()
                        if (cardsArray.size > 0) {
                            for (data in cardsArray) {
                                if (data.isLoyaltyCard){
                                    loyaltyCards.add(data)
                                } else {
                                    notLoyaltyCards.add(data)
                                }
                            }
                            // Loyalty cards go first, but only when the user has a perks account;
                            // otherwise they are left out of the wallet entirely. Non-loyalty
                            // cards follow, ordered by BTWalletCardNameComparator.
                            if (loyaltyCards.size > 0 && btUser.hasPerksAccount) {
                                cards.addAll(loyaltyCards)
                            }
                            if (notLoyaltyCards.size > 0) {
                                notLoyaltyCards.sortWith(
                                    BTWalletCardNameComparator
                                )
                                cards.addAll(notLoyaltyCards)
                            }
                            if (cards.size > 0) {
                                hideEmptyWallet()
                                cardPagesRecyclerViewAdapter!!.notifyDataSetChanged()
                                cardThumbnailsRecyclerViewAdapter!!.notifyDataSetChanged()
                                // Example: after an exchange for brand id "b1", if the reload puts
                                // the first "b1" card at index 3, the selection becomes 3. The id
                                // is cleared whether or not a match was found.
                                if (selectedExchangeBrandId.isNotEmpty()) {
                                    for (i in 0 until cards.size) {
                                        if (cards[i].brand_id == selectedExchangeBrandId) {
                                            selectedCardIndex = i
                                            break
                                        }
                                    }
                                    selectedExchangeBrandId = ""
                                }
                                // Re-applies the selection, whether it is the index kept from
                                // before the load or the brand match just found, to both lists.
                                setSelectedCard()
                            } else {
                                showEmptyWallet()
                            }
                        } else {
                            showEmptyWallet()
                        }
                        // Notifies again on every path, including the empty ones, so both lists
                        // always reflect the new cards list.
                        cardThumbnailsRecyclerViewAdapter!!.notifyDataSetChanged()
                        cardPagesRecyclerViewAdapter!!.notifyDataSetChanged()
                        // Runs last, so pending jumps search the freshly loaded and sorted list.
                        handlePendingGoToCard()
                    }

                    override fun onError(e: Throwable) {
                        if (withActivityIndicator) {
                            hideNonBlockingActivityIndicator()
                        }
                        var errorMessage: String =
                            "We're having trouble processing your request. Please contact support@wallet.example if you continue to have this issue."
                        // A BTException carries a message meant for the user; any other error
                        // shows the fixed text above.
                        if (e is BTException) {
                            errorMessage = e.getLocalizedMessage()
                        }
                        setFailedState(errorMessage)
                    }
                })
        )
    }

    private fun setSelectedCardThumbnailScrollIndex(newIndex: Int?) {
        // Sets the selection and redraws every thumbnail, then animates the strip to the new
        // index.
        selectedCardIndex = newIndex
        cardThumbnailsRecyclerViewAdapter!!.notifyDataSetChanged()
        cardThumbnailsRecyclerView!!.smoothScrollToPosition(newIndex!!)
    }

    private fun setSelectedCardPageScrollIndex(newIndex: Int?) {
        selectedCardIndex = newIndex
        try {
            // If the animated scroll throws, it falls back to an instant jump to the same index.
            cardPagesRecyclerView!!.smoothScrollToPosition(newIndex!!)
        } catch (e: Exception) {
            cardPagesRecyclerView!!.scrollToPosition(newIndex!!)
        }
    }

    fun setSelectedCard() {
        try {
            // Posting delays both scrolls until the current main-thread message finishes, which
            // lets the notify calls made just before take effect first. A Handler built on a
            // thread without a Looper throws, and that is caught below.
            Handler().post(object : Runnable {
                override fun run() {
                    setSelectedCardThumbnailScrollIndex(selectedCardIndex)
                    setSelectedCardPageScrollIndex(selectedCardIndex)
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun fetchCurrentTheme(brandId: String?) {
        // The theme for brandId is fetched on the IO scheduler and handed to
        // FetchCurrentThemeObserver on the main thread. It is disposed with the other wallet
        // requests.
        walletDisposable.add(
            BTTheme().getThemeFor(requireActivity(), null, brandId, null, btUser.authToken)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(FetchCurrentThemeObserver())
        )
    }

    private fun trackScreenWalletCardDisplayed(){
        try {
            // Any failure, including an index outside cards, is printed and the event is dropped.
            val cardData = cards[selectedCardIndex!!]
            val brand = cardData.brand_display_name
            val cardType = cardData.card_type
            val balance = cardData.balanceFloat
            val eventPropertiesJsonObject = JSONObject()
            eventPropertiesJsonObject.put("Brand", brand)
            eventPropertiesJsonObject.put("Card_Type", cardType)
            eventPropertiesJsonObject.put("Balance", balance)
            BTAppGlobals.getInstance().trackEvent(
                BTEventCategory.Wallet.name,
                BTEventType.Screen_Wallet_Card_Displayed.name,
                eventPropertiesJsonObject)
        } catch (e: Exception){ e.printStackTrace()}
    }

    private fun goToBrowser(url: String) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    fun goToWebView(title: String?, url: String?) {
        // Opens the in-app web view, passing the title and URL as the "headerTitle" and "url"
        // extras.
        val webIntent = Intent(activity, BTEmbeddedWebViewActivity::class.java)
        webIntent.putExtra("headerTitle", title)
        webIntent.putExtra("url", url)
        requireActivity().startActivity(webIntent)
    }

    fun archiveCard(card: BTCardsData) {
        // Clears any failed state and shows an indicator before the server delete.
        // ArchiveCardObserver receives this fragment and the card being removed.
        removeFailedState()
        showActivityIndicator(false, true)
        walletDisposable.add(
            BTCards().deleteHardCard(requireActivity(), btUser.id, card.id, btUser.authToken)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(ArchiveCardObserver(this, card))
        )
    }

}
