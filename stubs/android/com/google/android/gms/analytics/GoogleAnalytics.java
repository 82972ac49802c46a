// Stand-in for Google Analytics v4 (play-services-analytics): the served 17.x artifacts are empty
// and 8.4.0 does not link against today's play-services-basement. An analytics service is not
// rebuilt: trackers log their hits. Only the members this app calls.
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics {
    private static GoogleAnalytics instance;

    private GoogleAnalytics() {}

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) instance = new GoogleAnalytics();
        return instance;
    }

    /** A tracker for the configuration in the given XML resource (its id stands for it here). */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
