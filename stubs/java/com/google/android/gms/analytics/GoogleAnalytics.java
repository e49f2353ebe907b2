// Stand-in for Google Play services' GoogleAnalytics, which is not served here.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static final GoogleAnalytics sInstance = new GoogleAnalytics();

    public static GoogleAnalytics getInstance(Context context) {
        return sInstance;
    }

    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
