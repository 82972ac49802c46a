/*
 * Shows the signed-in user's past orders, loading them from the server when the screen resumes and
 * when the user pulls down to refresh. getMyOrders is the single load path. It can show a
 * non-blocking indicator, fetches orders on an io thread, and then acts on the main thread. On
 * success it replaces the adapter's items and toggles the empty message; on failure it passes a
 * message to setFailedState. stopRefreshing runs on both outcomes to clear whichever progress
 * display was used. The latest request is kept in getMyOrdersDisposable and disposed in onDestroy.
 */
package com.zenretix.zenretix.main.userprofile.orderhistory

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenretix.zenretix.BTBaseActivity
import com.zenretix.zenretix.R
import com.zenretix.zenretix.btcomponents.BTNavigationHeader
import com.zenretix.zenretix.lib.BTSwipeToRefreshLayout
import com.zenretix.zenretix.lib.BTUtils
import com.zenretix.sdk.api.orders.BTHistoricalOrder
import com.zenretix.sdk.api.orders.BTHistoricalOrderData
import com.zenretix.sdk.lib.BTException
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.observers.DisposableSingleObserver
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.ArrayList
import java.util.Objects

class BTOrderHistoryActivity : BTBaseActivity() {
    private var noOrderMessageTextView: TextView? = null
    private var swipeLayout: BTSwipeToRefreshLayout? = null
    private var orderHistoryAdapter: BTOrderHistoryAdapter? = null

    /**
     * Starts empty; onResume uses its size to decide whether to show the indicator, and each
     * successful load replaces it with the server's list.
     */
    private var orderHistoryArray = ArrayList<BTHistoricalOrderData>()
    private var getMyOrdersDisposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bt_account_order_history_activity)
        val headerView = findViewById<BTNavigationHeader>(R.id.headerView)
        headerView.titleTextView!!.text = getString(R.string.title_order_history)
        headerView.leftImageButton!!.setOnClickListener { finish() }

        BTUtils.setStatusBarTheme(this, true)

        // initViews must run before any load, since getMyOrders' callbacks use the views and
        // adapter it assigns with !!.
        initViews()
    }

    override fun onResume() {
        super.onResume()

        // The indicator shows only while nothing has been loaded. For example, returning after
        // orders arrived reloads silently, but an empty result keeps size 0, so every later resume
        // shows the indicator again.
        getMyOrders(orderHistoryArray.size == 0)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes only the subscription currently held, which is the one started most recently.
        disposeObserver(getMyOrdersDisposable)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    private fun initViews() {
        noOrderMessageTextView = findViewById(R.id.noOrderMessageTextView)
        val recyclerView = findViewById<RecyclerView>(R.id.orderHistoryRecyclerView)
        val verticalLayoutmanager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recyclerView.layoutManager = verticalLayoutmanager
        val dividerItemDecoration =
            DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        dividerItemDecoration.setDrawable(
            Objects.requireNonNull(
                ContextCompat.getDrawable(this, R.drawable.default_recycler_view_divider)!!
            )
        )
        recyclerView.addItemDecoration(dividerItemDecoration)
        recyclerView.setHasFixedSize(true)

        orderHistoryAdapter =
            BTOrderHistoryAdapter(this, orderHistoryArray)
        // setUser and setHasStableIds are both called before the adapter is attached; RecyclerView
        // rejects a stable-ids change once the adapter has observers.
        orderHistoryAdapter!!.setUser(btUser)
        orderHistoryAdapter!!.setHasStableIds(true)
        recyclerView.adapter = orderHistoryAdapter

        swipeLayout = findViewById(R.id.swipeLayout)
        // A pull refresh loads without the overlay indicator, since the swipe layout shows its own
        // spinner.
        swipeLayout!!.setOnRefreshListener { getMyOrders(false) }
        swipeLayout!!.setColorSchemeResources(R.color.blue)

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // findFirstCompletelyVisibleItemPosition gives 0 at the top and -1 when no row is
                // fully visible, for example with an empty list. Refresh is allowed in both cases
                // and disabled once the first row is partly off screen. The check runs only when
                // the scroll state changes.
                val topRowVerticalPosition = verticalLayoutmanager
                    .findFirstCompletelyVisibleItemPosition()
                swipeLayout!!.isEnabled = topRowVerticalPosition <= 0
            }
        })
    }

    private fun getMyOrders(withActivityIndicator: Boolean) {
        if (withActivityIndicator) {
            showNonBlockingActivityIndicator(findViewById<View>(R.id.rootLayout) as ViewGroup)
        }

        getMyOrdersDisposable = BTHistoricalOrder()
            .getOrdersFor(this, btUser.id, btUser.authToken)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(object : DisposableSingleObserver<ArrayList<BTHistoricalOrderData>>() {
                override fun onSuccess(result: ArrayList<BTHistoricalOrderData>) {
                    stopRefreshing(withActivityIndicator)
                    // The empty message shows only for a zero-length result.
                    noOrderMessageTextView!!
                        .visibility = if (result.size > 0) View.GONE else View.VISIBLE
                    orderHistoryArray = ArrayList()
                    orderHistoryArray = result
                    orderHistoryAdapter!!.setItems(orderHistoryArray)
                }

                override fun onError(e: Throwable) {
                    stopRefreshing(withActivityIndicator)
                    var message =
                        "We're having trouble processing your request. Please contact support@app.example if you continue to have this issue."
                    // Only a BTException's localized message reaches the user; any other error
                    // gets the generic text.
                    if (e is BTException) {
                        message = e.getLocalizedMessage()
                    }
                    setFailedState(message)
                }
            })
    }

    /**
     * The overlay is hidden only when this load showed it, so a pull refresh does not hide an
     * indicator it never opened. The swipe spinner is cleared in either case.
     */
    private fun stopRefreshing(withActivityIndicator: Boolean) {
        if (withActivityIndicator) {
            hideNonBlockingActivityIndicator()
        }
        if (swipeLayout!!.isRefreshing) {
            swipeLayout!!.isRefreshing = false
        }
    }
}
