// Stand-in for Google Analytics (com.google.android.gms.analytics), whose implementation no
// registry here serves: it only logs each hit. Members are those the app calls.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics sInstance;

    public static GoogleAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleAnalytics();
        }
        return sInstance;
    }

    /**
     * The configuration resource id is only kept for the log.
     */
    public Tracker newTracker(int configResId) {
        return new Tracker(configResId);
    }
}
