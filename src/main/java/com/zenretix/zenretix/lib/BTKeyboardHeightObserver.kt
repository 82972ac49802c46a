package com.zenretix.zenretix.lib

/**
 * Height and orientation are reported together so implementers can tell rotation changes from
 * keyboard changes.
 */
interface BTKeyboardHeightObserver {

    /**
     * Keyboard has moved to a new height.
     *
     * @param height The new height
     * @param orientation The current screen orientation
     */
    fun onKeyboardHeightChanged(height: Int, orientation: Int)
}
