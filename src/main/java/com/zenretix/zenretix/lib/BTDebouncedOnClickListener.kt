package com.zenretix.zenretix.lib

import android.os.SystemClock
import android.view.View
import java.util.WeakHashMap

/**
 * Implementation of [View.OnClickListener] that protects against
 * rapid clicks.
 *
 * @property minimumInterval The minimum allowed time between clicks.
 * @constructor Creates a new debounced click listener.
 *
 */
abstract class BTDebouncedOnClickListener protected constructor(private val minimumInterval: Long) : View.OnClickListener {
    /**
     * Holds the last click time per view, so one listener can serve several views independently.
     */
    private val lastClickMap: MutableMap<View, Long>

    init {
        // Weak keys let views be collected without this map keeping them alive.
        lastClickMap = WeakHashMap()
    }

    override fun onClick(clickedView: View) {
        val previousClickTimestamp = lastClickMap[clickedView]
        // uptimeMillis is monotonic, so wall clock changes cannot cause or block a click.
        val currentTimestamp = SystemClock.uptimeMillis()

        // Updated even for ignored clicks, so steady tapping faster than the interval keeps being
        // suppressed.
        lastClickMap[clickedView] = currentTimestamp
        // A gap exactly equal to minimumInterval is still ignored.
        if (previousClickTimestamp == null ||
                currentTimestamp - previousClickTimestamp > minimumInterval) {
            onDebouncedClick(clickedView)
        }
    }

    abstract fun onDebouncedClick(v: View)
}
