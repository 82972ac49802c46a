/*
 * Shows a searchable list of brands for picking a promo code brand. onCreate makes every header
 * button close the screen, then initView takes the brand list cached in the BTCatalogManager
 * singleton, hooks the search field up to the adapter's filter and builds the RecyclerView around
 * that list. Only when the cache is empty does getAllBrands call the API off the main thread, read
 * the cache back once the call completes, and hand the new list to the adapter. The subscription
 * lives in catalogDisposable, which is cleared when the activity is destroyed.
 */
package com.zenretix.zenretix.main.userprofile.promocodes

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zenretix.zenretix.BTBaseActivity
import com.zenretix.zenretix.R
import com.zenretix.zenretix.btcomponents.BTNavigationHeader
import com.zenretix.zenretix.btcomponents.BTSearchTextEntryControl
import com.zenretix.zenretix.lib.BTUtils
import com.zenretix.zenretix.lib.catalog.BTCatalogManager
import com.zenretix.zenretix.main.catalog.BTCatalogAdapter
import com.zenretix.sdk.api.catalog.brands.BTBrand
import com.zenretix.sdk.api.catalog.brands.BTBrandData
import com.zenretix.sdk.lib.BTException

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.observers.DisposableCompletableObserver
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.Locale
import java.util.Objects

class BTPromoSelectBrandActivity : BTBaseActivity() {
    private var catalogRecyclerView: RecyclerView? = null
    private var catalogAdapter: BTCatalogAdapter? = null
    /**
     * Null until initView fills it from the cache. getAllBrands replaces it after a successful
     * fetch.
     */
    private var brandsArraylist: ArrayList<BTBrandData>? = null

    // search
    private var searchTextEntry: BTSearchTextEntryControl? = null
    /**
     * Clearing this in onDestroy disposes a fetch still in flight, so its callbacks cannot run
     * against views that are gone.
     */
    private val catalogDisposable = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The keyboard stays hidden when the screen opens, even though it has a search field.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        setContentView(R.layout.bt_account_promo_select_brand_activity)
        BTUtils.setStatusBarTheme(this@BTPromoSelectBrandActivity, true)
        val headerView: BTNavigationHeader = findViewById(R.id.headerView)
        headerView.rightTextButton!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        headerView.leftImageButton!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        headerView.leftImageButton!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        headerView.rightImageButton!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        initView()
    }

    public override fun onDestroy() {
        catalogDisposable.clear()
        super.onDestroy()
    }

    public override fun onResume() {
        super.onResume()
    }

    internal fun initView() {
        val messageTextView: TextView = findViewById(R.id.messageTextView)
        messageTextView.setText(R.string.promo_code_select_brand_message)
        catalogRecyclerView = findViewById(R.id.catalogRecyclerView)

        // Search
        searchTextEntry = findViewById(R.id.searchTextEntry)
        // This must run before setCatalogViews, which passes the list to the adapter, and before
        // the size check below, which dereferences it with !!.
        brandsArraylist = BTCatalogManager.getInstance().getAllBrands()
        //Searching
        searchTextEntry!!.getEditText()!!.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(arg0: Editable) {
                // The query is lowercased with the default locale before filtering, so typing
                // "Shoe" filters with "shoe".
                val queryTxt = searchTextEntry!!.getText().toString().lowercase(Locale.getDefault())
                searchBrands(queryTxt)
            }

            override fun beforeTextChanged(
                arg0: CharSequence,
                arg1: Int,
                arg2: Int,
                arg3: Int
            ) {
            }

            override fun onTextChanged(arg0: CharSequence, arg1: Int, arg2: Int, arg3: Int) {
            }
        })

        // The adapter has to exist before getAllBrands starts, because onComplete calls setItems
        // on it with !!.
        setCatalogViews()

        // Only an empty cache triggers a network fetch. A non-empty cache is shown as it is, with
        // no refresh.
        if (brandsArraylist!!.size == 0) {
            getAllBrands()
        }
    }

    private fun setCatalogViews() {
        val mLayoutManager = LinearLayoutManager(this@BTPromoSelectBrandActivity, RecyclerView.VERTICAL, false)
        catalogRecyclerView!!.setLayoutManager(mLayoutManager)

        val dividerItemDecoration = DividerItemDecoration(this,
            DividerItemDecoration.VERTICAL)
        dividerItemDecoration.setDrawable(Objects.requireNonNull(ContextCompat.getDrawable(
            this,R.drawable.catalog_divider)!!))
        catalogRecyclerView!!.addItemDecoration(dividerItemDecoration)
        catalogRecyclerView!!.setHasFixedSize(true)
        catalogAdapter = BTCatalogAdapter(this,brandsArraylist,false)
        catalogAdapter!!.setUser(btUser)
        catalogAdapter!!.notifyDataSetChanged()
        // RecyclerView rejects setHasStableIds once an adapter has observers, so this call must
        // stay before setAdapter.
        catalogAdapter!!.setHasStableIds(true)
        catalogRecyclerView!!.setAdapter(catalogAdapter)
    }

    //search
    private fun searchBrands(filterKeyword: String) {

        // Filtering runs first, so getItemCount below counts the filtered rows. For a query that
        // matches nothing, the count is 0 and the no-result message shows. An empty query always
        // hides it.
        catalogAdapter!!.filter(filterKeyword)
        if (filterKeyword.isEmpty())
        {
            searchTextEntry!!.hideNoResult()
        }else{
            if (catalogAdapter!!.getItemCount() == 0) {
                searchTextEntry!!.showNoResult()
            } else {
                searchTextEntry!!.hideNoResult()
            }
        }
    }


    /**
     * Get ALL brands from the API and store them.
     */
    private fun getAllBrands() {
        // Both onComplete and onError hide this indicator, so it never stays up after the request
        // ends.
        showActivityIndicator(true)
        // The request runs on an io thread, and its result comes back on the main thread so the
        // callbacks can touch views.
        catalogDisposable.add(
            BTBrand().getAllBrands(this, btUser.getAuthToken())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(object : DisposableCompletableObserver() {
                    override fun onComplete() {
                        hideActivityIndicator()
                        // The list is read back from the catalog cache, not taken from the
                        // completion itself.
                        brandsArraylist = BTCatalogManager.getInstance().getAllBrands()
                        catalogAdapter!!.setItems(brandsArraylist!!)
                    }

                    override fun onError(e: Throwable) {
                        hideActivityIndicator()
                        // A BTException's localized message is shown to the user. Any other
                        // throwable gets the fixed generic text.
                        val errorMessage = if (e is BTException)
                            e.localizedMessage else "We're having trouble processing your request. Please contact support@helpdesk.example if you continue to have this issue."
                        setFailedState(errorMessage)
                    }
                }))
    }
}
