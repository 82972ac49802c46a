// Stand-in for IndefinitePagerIndicator (not served by Maven Central): only the members this app calls.
package com.rbrooks.indefinitepagerindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** A page-indicator view; the app only inflates it from a layout, so it is a plain View here. */
public class IndefinitePagerIndicator extends View {
    public IndefinitePagerIndicator(Context context) {
        super(context);
    }

    public IndefinitePagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndefinitePagerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
