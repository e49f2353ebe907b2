package lm.apps.cuandollegabus;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ThreadPoolExecutor;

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
}
