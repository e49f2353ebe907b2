/*
 * Walks to the About screen from MainActivity's menu under Robolectric, against the stub arrivals
 * server that is started once for the class. It checks the status button's icon and snackbar text
 * first offline and then online. It also checks the feedback mail sent through a chooser and that
 * the close button finishes the activity.
 */
package lm.apps.cuandollegabus.activities;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.FloatingActionButton;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import lm.apps.cuandollegabus.AppRun;
import lm.apps.cuandollegabus.R;
import stubserver.ArrivalsServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ArrivalsServer.start();
    }

    @Test
    public void menuOpensAboutWhoseFabsPingMailAndClose() throws Exception {
        MainActivity main = AppRun.startMain();
        shadowOf(main).clickMenuItem(R.id.menu_item_about);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), started.getComponent().getClassName());
        // The About activity is built from the intent that MainActivity fired, so it receives the
        // same extras.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, started).setup().get();
        AppRun.finishTasks();

        // The current wifi and mobile network infos are kept so they can be put back after going
        // offline; without them, the online check would fail too.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobile = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        AppRun.offline();
        assertStatus(about, R.drawable.ic_warning, R.string.we_cant_access_to_internet);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        assertStatus(about, R.drawable.ic_ok, R.string.reach_success);

        about.findViewById(R.id.fabSend).performClick();
        Intent chooser = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The chooser wraps the send intent as EXTRA_INTENT, and the feedback address must be its
        // only recipient.
        assertArrayEquals(new String[]{"feedback@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        about.findViewById(R.id.fab).performClick();
        assertTrue(about.isFinishing());
    }

    /**
     * Clicks the status button and waits for its check on AsyncTask's pool and for the posted
     * result. It then compares the resource id the icon was created from, and the snackbar text,
     * with the expected values. The snackbar text view is found among the activity's views by the
     * design library's id.
     */
    private static void assertStatus(AboutActivity about, int icon, int message) throws Exception {
        FloatingActionButton status = about.findViewById(R.id.fabStatus);
        status.performClick();
        AppRun.finishTasks();
        assertEquals(icon, shadowOf(status.getDrawable()).getCreatedFromResId());
        TextView snackbar = about.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals(about.getString(message), snackbar.getText().toString());
    }
}
