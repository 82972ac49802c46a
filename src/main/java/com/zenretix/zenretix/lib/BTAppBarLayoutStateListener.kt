package com.zenretix.zenretix.lib

import com.google.android.material.appbar.AppBarLayout

import kotlin.math.abs

/**
 * Turns the bar's offset changes into state changes: onStateChanged is called only when the bar
 * becomes fully expanded, fully collapsed, or leaves either end (IDLE).
 */
abstract class BTAppBarLayoutStateListener : AppBarLayout.OnOffsetChangedListener {

    enum class State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    private var currentState = State.IDLE

    /**
     * The offset runs from 0 (expanded) down to -totalScrollRange (collapsed).
     */
    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        val newState = when {
            verticalOffset == 0 -> State.EXPANDED
            abs(verticalOffset) >= appBarLayout.totalScrollRange -> State.COLLAPSED
            else -> State.IDLE
        }
        if (newState != currentState) {
            currentState = newState
            onStateChanged(appBarLayout, newState)
        }
    }

    abstract fun onStateChanged(appBarLayout: AppBarLayout, state: State)
}
