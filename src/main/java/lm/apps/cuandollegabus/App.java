package lm.apps.cuandollegabus;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.raizlabs.android.dbflow.config.FlowManager;

/**
 * Application named in the manifest. It opens the database and readies HTMLHelper before any
 * activity starts.
 */
public class App extends Application {

    public static App sApplication;
    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        sApplication = this;
        FlowManager.init(this);
        HTMLHelper.init(this);
    }

    /**
     * The tracker is created on first use and shared afterwards.
     */
    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.global_tracker);
        }
        return mTracker;
    }
}
