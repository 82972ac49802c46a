/*
 * Shows one feed as a vertical list with pull-to-refresh and an empty-state view that swaps places
 * with the list. onCreateView builds the views and the adapter. Feed data arrives from outside
 * through setAdapter, which must come after onCreateView because the adapter it fills is created
 * there. setAdapter also stores the BTActivityFeedView that later swipe refreshes are sent back
 * to. onDestroy disposes of the adapter's subscriptions.
 */
package com.zenretix.zenretix.main.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenretix.zenretix.BTBaseFragment
import com.zenretix.zenretix.R
import com.zenretix.zenretix.btcomponents.BTButton
import com.zenretix.zenretix.lib.BTSwipeToRefreshLayout
import com.zenretix.zenretix.lib.BTUtils
import com.zenretix.zenretix.main.userprofile.invitefriends.BTInviteFriendsActivity
import com.zenretix.sdk.api.feeds.BTFeedsData

class BTActivityFeedPage : BTBaseFragment() {

  private var activityFeedAdapter: BTActivityFeedAdapter? = null
  private var mainFeedActivityView: BTActivityFeedView? = null
  private var activityFeedRecyclerView: RecyclerView? = null
  private var emptyFeedView: View? = null
  private var activitySwipeRefreshLayout: BTSwipeToRefreshLayout? = null
  private var fragmentView: View? = null
  private var mLinearLayoutManager: LinearLayoutManager? = null

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    val mActivity = requireActivity()
    // Keeps the soft keyboard hidden whenever this window gets focus.
    mActivity.window.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
    fragmentView = inflater.inflate(R.layout.bt_main_activity_feed_page, container, false)
    initView()
    return fragmentView
  }

  private fun initView() {
    activitySwipeRefreshLayout = fragmentView!!.findViewById(R.id.swipeRefreshLayout)
    initRecyclerView()
    initRefreshGestures()
  }

  private fun initRecyclerView() {
    emptyFeedView = fragmentView!!.findViewById(R.id.emptyView)
    activityFeedRecyclerView = fragmentView!!.findViewById(R.id.activity_feed_recycler_view)
    mLinearLayoutManager = LinearLayoutManager(activity as Context?, LinearLayoutManager.VERTICAL, false)
    activityFeedRecyclerView!!.layoutManager = mLinearLayoutManager
    // This tells the RecyclerView that item changes never alter its own size, so it can skip a
    // full relayout on updates.
    activityFeedRecyclerView!!.setHasFixedSize(true)
    activityFeedAdapter = BTActivityFeedAdapter(requireActivity())
    activityFeedRecyclerView!!.adapter = activityFeedAdapter
    fragmentView!!.findViewById<BTButton>(R.id.catalogButton).setOnClickEventListener(object : BTButton.OnClickEventListener {
      override fun onClick(v: View) {
        val inviteIntent = Intent(activity as Context?, BTInviteFriendsActivity::class.java)
        // activity is null once the fragment is detached, and then no screen is started.
        activity?.startActivity(inviteIntent)
      }
    })
  }

  private fun initRefreshGestures() {
    // A pull gesture only forwards the request; see swipeRefreshItems.
    activitySwipeRefreshLayout!!.setOnRefreshListener {
      swipeRefreshItems()
    }
    activitySwipeRefreshLayout!!.setColorSchemeResources(R.color.blue)
  }

  private fun swipeRefreshItems() {
    // Does nothing until setAdapter has stored the feed view. The layout is passed along so the
    // callee can end the spinner, because this class clears it only in onPause.
    mainFeedActivityView?.refreshFeedFromFragment(activitySwipeRefreshLayout)
  }

  /**
   * Needs onCreateView to have run first, or the adapter is still null and this throws. The empty
   * check reads the adapter's count after setItems, not the size of response. For example, an
   * empty list shows emptyFeedView and hides the list, and any other list is shown from position
   * 0.
   */
  internal fun setAdapter(response: ArrayList<BTFeedsData>, mainViewActivity: BTActivityFeedView, feedIndex: Int) {
    activityFeedAdapter!!.setItems(response, feedIndex)
    mainFeedActivityView = mainViewActivity
    if (activityFeedAdapter!!.itemCount == 0) {
      showEmptyFeedView()
    } else {
      hideEmptyFeedView()
      BTUtils.scrollToPosition(activityFeedRecyclerView, 0)
    }
  }

  private fun showEmptyFeedView() {
    emptyFeedView!!.visibility = View.VISIBLE
    activityFeedRecyclerView!!.visibility = View.GONE
  }

  private fun hideEmptyFeedView() {
    emptyFeedView!!.visibility = View.GONE
    activityFeedRecyclerView!!.visibility = View.VISIBLE
  }

  internal fun scrollToTop() {
    BTUtils.scrollToPosition(activityFeedRecyclerView, 0)
  }

  override fun onPause() {
    super.onPause()
    // This can run before onCreateView, so the layout may still be null.
    if (activitySwipeRefreshLayout != null) {
      if (activitySwipeRefreshLayout!!.isRefreshing) {
        activitySwipeRefreshLayout!!.isRefreshing = false
      }
    }
  }

  override fun onDestroy() {
    super.onDestroy()
    // Safe-calls here because the adapter is null if the view was never created.
    disposeCompositeObserver(activityFeedAdapter?.compositeDisposable)
  }
}
