package lm.apps.cuandollegabus;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.security.Permission;
import java.util.concurrent.ThreadPoolExecutor;

import lm.apps.cuandollegabus.activities.MainActivity;
import lm.apps.cuandollegabus.database.tables.Favourite;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests and the start share: the app's preferences, and a main looper let run until the
 * background work on AsyncTask's pool is done and its results have reached the main thread.
 */
public final class AppRun {

    public static SharedPreferences prefs() {
        Context context = RuntimeEnvironment.getApplication();
        return context.getSharedPreferences(context.getPackageName(), 0);
    }

    /**
     * The disclaimer accepted, as after the first start.
     */
    public static void agree() {
        prefs().edit().putBoolean("agree", true).commit();
    }

    /**
     * MainActivity set up with the disclaimer accepted, once its resume work is done.
     */
    public static MainActivity startMain() throws InterruptedException {
        agree();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        finishTasks();
        return activity;
    }

    /**
     * Neither wifi nor mobile data connected, so the app's network checks fail.
     */
    public static void offline() {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
    }

    /**
     * Refuses every connection, as when the server cannot be reached, until the returned manager
     * is set back with System.setSecurityManager.
     */
    public static SecurityManager refuseConnections() {
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkConnect(String host, int port) {
                throw new SecurityException(host);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        return previous;
    }

    /**
     * Saves the stop {line, street, intersection} of the city as a favourite.
     */
    public static Favourite saveFavourite(String city, String[] stop) {
        Favourite favourite = Favourite.newInstance();
        favourite.city = city;
        favourite.line = stop[0];
        favourite.street = stop[1];
        favourite.intersection = stop[2];
        favourite.save();
        return favourite;
    }

    /**
     * A task handed to a new worker shows neither as queued nor as active until the worker starts,
     * so the pool has to look idle on several checks in a row.
     */
    public static void finishTasks() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + 20000;
        int idleChecks = 0;
        while (idleChecks < 5 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            idleChecks = pool.getActiveCount() > 0 || !pool.getQueue().isEmpty() ? 0 : idleChecks + 1;
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Selects MainActivity's tab (0 recents, 1 favourites) and lays out that tab's list.
     */
    public static RecyclerView openList(MainActivity activity, int tab) throws InterruptedException {
        finishTasks();
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(tab).select();
        finishTasks();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        return laidOut(((FragmentStatePagerAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.list));
    }

    /**
     * Measures and lays out the list, so that each of its rows has a holder.
     */
    public static RecyclerView laidOut(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 360, 2000);
        return list;
    }

    public static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
