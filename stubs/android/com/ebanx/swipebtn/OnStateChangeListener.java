// Stand-in for ebanx swipe-button (not served by Maven Central): only the members this app calls.
package com.ebanx.swipebtn;

/** Told when the swipe button becomes active (swiped to the end) or inactive. */
public interface OnStateChangeListener {
    void onStateChange(boolean active);
}
