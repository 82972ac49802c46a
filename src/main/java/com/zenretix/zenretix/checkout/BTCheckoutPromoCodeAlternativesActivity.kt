/*
 * Shows a searchable list of alternative brands passed in as JSON, so the user can pick one for
 * the purchase cart. onCreate decodes the brand list, then initViews wires the header back button,
 * the search field, the RecyclerView and a shared Handler, in that order. Each change in the
 * search text goes to searchBrands, which narrows the adapter's list and shows or hides the
 * no-result message based on the filtered count. Other code can close this screen through the
 * companion handler, which onDestroy clears only while it still belongs to this instance.
 */
package com.zenretix.zenretix.checkout

import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenretix.zenretix.BTBaseActivity
import com.zenretix.zenretix.R
import com.zenretix.zenretix.btcomponents.BTNavigationHeader
import com.zenretix.zenretix.btcomponents.BTSearchTextEntryControl
import com.zenretix.zenretix.lib.BTUtils
import com.zenretix.sdk.api.catalog.brands.BTBrandData
import com.google.common.reflect.TypeToken
import com.google.gson.Gson
import java.util.Locale
import java.util.Objects

class BTCheckoutPromoCodeAlternativesActivity : BTBaseActivity() {

    companion object {
        /**
         * Shared by all instances; it holds the handler of the most recently initialised screen,
         * or null once that screen has been destroyed.
         */
        var handler: Handler? = null
    }

    private var brandsArraylist = ArrayList<BTBrandData>()
    private var catalogRecyclerView: RecyclerView? = null
    private var catalogAdapter: BTCheckoutPromoCodeAlternativesAdapter? = null
    private var searchTextEntry: BTSearchTextEntryControl? = null
    /**
     * Remembers which handler this instance installed, so onDestroy can tell whether a newer
     * instance has since replaced the shared one.
     */
    private var ownHandler: Handler? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bt_checkout_promo_code_alternatives_activity)

        val extras = intent.extras
        if (extras != null) {
            val brands = extras.getString("alternativeBrands")
            // The extra is expected to be a JSON array of brand objects; when there are no extras,
            // the list stays empty and the adapter shows no rows.
            brandsArraylist = Gson().fromJson(brands, object : TypeToken<List<BTBrandData>>() {}.type)
        }

        initViews()
    }

    private fun setHandler() {
        // Built on the current thread's looper; every message is reported as handled, but only a
        // message with what equal to 0 closes the screen.
        handler = Handler(Handler.Callback { msg ->
            if (msg.what == 0) {
                finish()
            }
            true
        })
        ownHandler = handler
    }

    private fun initViews() {
        val headerView: BTNavigationHeader = findViewById(R.id.headerView)
        val backButton: ImageView = headerView.leftImageButton!!
        backButton.setOnClickListener { view -> finish() }
        BTUtils.setStatusBarTheme(this, true)
        catalogRecyclerView = findViewById(R.id.catalogRecyclerView)

        searchTextEntry = findViewById(R.id.searchTextEntry)
        val editText = searchTextEntry!!.getEditText()!!
        editText.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(arg0: Editable) {
                // The query is lowercased here and then normalised again inside the adapter's
                // filter.
                searchBrands(searchTextEntry!!.getText().toString().lowercase(Locale.getDefault()))
            }

            override fun beforeTextChanged(arg0: CharSequence, arg1: Int, arg2: Int, arg3: Int) {
            }

            override fun onTextChanged(arg0: CharSequence, arg1: Int, arg2: Int, arg3: Int) {
            }
        })

        setCatalogViews()
        setHandler()
    }

    private fun setCatalogViews() {
        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        catalogRecyclerView!!.layoutManager = layoutManager
        val itemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        val drawable =
            Objects.requireNonNull(ContextCompat.getDrawable(this, R.drawable.catalog_divider))
        itemDecoration.setDrawable(drawable!!)
        catalogRecyclerView!!.addItemDecoration(itemDecoration)

        catalogRecyclerView!!.setHasFixedSize(true)
        catalogAdapter = BTCheckoutPromoCodeAlternativesAdapter(this, brandsArraylist)
        catalogAdapter!!.notifyDataSetChanged()
        // Stable ids are switched on before the adapter is attached, because RecyclerView rejects
        // this change once the adapter has observers.
        catalogAdapter!!.setHasStableIds(true)
        catalogRecyclerView!!.adapter = catalogAdapter
    }

    override fun onDestroy() {
        // If another instance has since installed its own handler, the shared field is left alone
        // so that instance can still be reached.
        if (handler === ownHandler) {
            handler = null
        }
        ownHandler = null
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun searchBrands(keyword: String) {
        catalogAdapter!!.filter(keyword)
        if (keyword.isEmpty()) {
            searchTextEntry!!.hideNoResult()
        } else {
            // filter runs synchronously, so itemCount already reflects the narrowed list.
            if (catalogAdapter!!.itemCount == 0) {
                searchTextEntry!!.showNoResult()
            } else {
                searchTextEntry!!.hideNoResult()
            }
        }
    }
}
