/*
 * Lists referral brands from BTBrand.getReferralBrands and lets the user filter them through a
 * search field. onCreateView loads the list, builds the adapter and wires the search field, whose
 * every text change lowercases the text and runs searchBrands, which filters the adapter and
 * toggles the no-result view. Brand taps and touches on the search field are posted as
 * BTInviteFriendsEvent, while BTInviteBrandsEvent, handled on the main thread, either reloads the
 * list or clears the search.
 */
package com.zenretix.zenretix.main.userprofile.invitefriends

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zenretix.zenretix.BTBaseFragment
import com.zenretix.zenretix.R
import com.zenretix.zenretix.btcomponents.BTSearchTextEntryControl
import com.zenretix.zenretix.events.BTEventAction
import com.zenretix.zenretix.events.BTInviteBrandsEvent
import com.zenretix.zenretix.events.BTInviteFriendsEvent
import com.zenretix.sdk.api.catalog.brands.BTBrand
import com.zenretix.sdk.api.catalog.brands.BTBrandData

import java.util.Locale
import java.util.Objects

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BTInviteBrandsView : BTBaseFragment() {
    private var catalogRecyclerView: RecyclerView? = null
    private var catalogAdapter: BTInviteBrandsAdapter? = null
    private var searchTextEntry: BTSearchTextEntryControl? = null
    /**
     * Brand list handed to the adapter; replaced whenever the list is reloaded.
     */
    private var brandsArraylist = ArrayList<BTBrandData>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Register for event bus
        if (!EventBus.getDefault().hasSubscriberForEvent(BTInviteBrandsEvent::class.java)) {
            EventBus.getDefault().register(this)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBTInviteBrandsEvent(event: BTInviteBrandsEvent) {
        if (event.eventAction === BTEventAction.INVITE_FRIENDS_REFRESH_BRANDS_LIST) {
            brandsArraylist = BTBrand.getReferralBrands()
            // Registration happens in onCreate, so this requires onCreateView to have created the
            // adapter. The current search text is reapplied to the new list.
            catalogAdapter!!.setItems(brandsArraylist)
            searchBrands(searchTextEntry!!.getText().toString().lowercase(Locale.getDefault()))
        } else if (event.eventAction === BTEventAction.INVITE_FRIENDS_BRANDS_CLEAR_SEARCH) {
            // Clearing the text fires the TextWatcher, so searchBrands("") restores the full list
            // and hides the no-result view.
            searchTextEntry!!.setText("")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.bt_account_invite_brands_view, container, false)
        catalogRecyclerView = root.findViewById(R.id.catalogRecyclerView)
        searchTextEntry = root.findViewById(R.id.searchTextEntry)
        // Runs on every edit, including programmatic ones such as the clear-search event.
        searchTextEntry!!.getEditText()!!.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(arg0: Editable) {
                val changedText = searchTextEntry!!.getText().toString()
                    .lowercase(Locale.getDefault())
                searchBrands(changedText)
            }

            override fun beforeTextChanged(arg0: CharSequence, arg1: Int, arg2: Int, arg3: Int) {}

            override fun onTextChanged(arg0: CharSequence, arg1: Int, arg2: Int, arg3: Int) {}
        })
        // Loaded before setCatalogViews because the adapter copies this list in its constructor.
        brandsArraylist = BTBrand.getReferralBrands()
        setCatalogViews()
        searchTextEntry!!.getEditText()!!.setOnTouchListener { _, _ ->
            // Collapse the top view when the search field is touched
            EventBus.getDefault()
                .post(BTInviteFriendsEvent(BTEventAction.INVITE_FRIENDS_COLLAPSE_TOP_VIEW))
            // Returning false leaves the touch unconsumed, so the field still handles it as usual
            // after the collapse event is posted.
            false
        }
        return root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregister from event bus
        if (EventBus.getDefault().hasSubscriberForEvent(BTInviteBrandsEvent::class.java)) {
            EventBus.getDefault().unregister(this)
        }
    }

    private fun setCatalogViews() {
        val catalogLayoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        catalogLayoutManager.isItemPrefetchEnabled = false
        catalogRecyclerView!!.layoutManager = catalogLayoutManager
        val itemDecorator = DividerItemDecoration(
            requireActivity(),
            DividerItemDecoration.VERTICAL
        )
        itemDecorator.setDrawable(
            Objects.requireNonNull(
                ContextCompat.getDrawable(
                    requireActivity(), R.drawable.catalog_divider
                )
            )!!
        )
        catalogRecyclerView!!.addItemDecoration(itemDecorator)
        // Tells RecyclerView that adapter changes do not alter the size of the list view itself,
        // so it can skip relayout of that view.
        catalogRecyclerView!!.setHasFixedSize(true)

        // Set adapter
        catalogAdapter = BTInviteBrandsAdapter(activity as AppCompatActivity,
            brandsArraylist,
            object : BTInviteBrandsAdapter.OnItemClickListener {
                override fun onItemClick(brand: BTBrandData) {
                    val communicateEvent =
                        BTInviteFriendsEvent(BTEventAction.INVITE_FRIENDS_REFRESH_BRAND)
                    // The tapped brand travels on the event as selectedBrand to subscribers of
                    // BTInviteFriendsEvent.
                    communicateEvent.selectedBrand = brand
                    EventBus.getDefault().post(communicateEvent)
                }
            })
        // Has to come before setting the adapter: RecyclerView.Adapter refuses to change stable
        // ids once an observer is registered, which happens on attach.
        catalogAdapter!!.setHasStableIds(true)
        catalogRecyclerView!!.adapter = catalogAdapter
    }

    // Search brands
    private fun searchBrands(newText: String) {
        // filter runs first so itemCount below reflects the filtered list; for a search such as
        // "zz" with no matches it is 0 and the no-result view shows, while empty text always hides
        // it.
        catalogAdapter!!.filter(newText)
        if (newText.isEmpty()) {
            searchTextEntry!!.hideNoResult()
        } else {
            if (catalogAdapter!!.itemCount == 0) {
                // Show no result view
                searchTextEntry!!.showNoResult()
            } else {
                searchTextEntry!!.hideNoResult()
            }
        }
    }
}
