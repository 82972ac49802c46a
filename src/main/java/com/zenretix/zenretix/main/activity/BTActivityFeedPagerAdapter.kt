/*
 * Pages a fixed number of feed tabs, with numOfTabs set by the caller, and creates a fresh
 * BTActivityFeedPage for each one. It remembers the page currently on screen in currentFragment.
 * It also reports every page as changed, so notifyDataSetChanged rebuilds them all. The companion
 * holds the tab indices.
 */
package com.zenretix.zenretix.main.activity

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter

class BTActivityFeedPagerAdapter(fragmentManager: FragmentManager, behavior: Int, private val numOfTabs: Int) : FragmentStatePagerAdapter(fragmentManager, behavior) {
  internal var currentFragment: Fragment? = null

  override fun getItem(position: Int): Fragment {
    // Every position gets an identical page, and which feed it shows depends only on the data
    // given to it later.
    return BTActivityFeedPage()
  }

  override fun getCount(): Int {
    return numOfTabs
  }

  override fun setPrimaryItem(container: ViewGroup, position: Int, anyObject: Any) {
    // Compares by identity, so the field changes only when a different fragment instance becomes
    // primary.
    if (currentFragment !== anyObject) {
      currentFragment = anyObject as Fragment
    }
    super.setPrimaryItem(container, position, anyObject)
  }

  override fun getItemPosition(`object`: Any): Int {
    // POSITION_NONE makes the pager destroy and recreate each page on notifyDataSetChanged.
    return PagerAdapter.POSITION_NONE
  }

  companion object {
    /**
     * These are mutable vars, so any code can reassign these indices.
     */
    var GLOBAL_FEED_INDEX = 0
    var FRIENDS_FEED_INDEX = 1
    var PRIVATE_FEED_INDEX = 2
  }
}
