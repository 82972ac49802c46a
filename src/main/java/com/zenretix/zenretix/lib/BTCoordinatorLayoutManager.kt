package com.zenretix.zenretix.lib

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager

/**
 * The LinearLayoutManager of lists that scroll under a collapsing AppBarLayout in a
 * CoordinatorLayout. The list's screens read its first completely visible position to allow
 * pull-to-refresh only at the top.
 */
class BTCoordinatorLayoutManager(context: Context, orientation: Int, reverseLayout: Boolean) :
    LinearLayoutManager(context, orientation, reverseLayout)
