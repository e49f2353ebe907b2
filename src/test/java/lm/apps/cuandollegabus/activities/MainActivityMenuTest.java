/*
 * Checks the main activity's menu entries under Robolectric. The rate entry opens a thank-you
 * dialog whose buttons either launch a store link or reset the review timer, and the share entry
 * starts a chooser. review() clicks a menu item, asserts the dialog title and returns the dialog.
 * Results are read from the shadow's queue of started activities and from the app preferences,
 * each test starting from AppRun.startMain().
 */
package lm.apps.cuandollegabus.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import lm.apps.cuandollegabus.AppRun;
import lm.apps.cuandollegabus.R;
import stubserver.ArrivalsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityMenuTest {

    /**
     * Web form of the app's store page: the address the activity falls back to when nothing
     * handles the market link, and the text it shares.
     */
    private static final String STORE = "http://play.google.com/store/apps/details?id=lm.apps.cuandollegabus";

    @BeforeClass
    public static void startServer() throws Exception {
        ArrivalsServer.start();
    }

    @Test
    public void rateYesOpensTheStoreAndNotNowRestartsTheWait() throws Exception {
        MainActivity activity = AppRun.startMain();
        // The positive button must start a market-scheme intent for the app's package and store
        // reviewed = true.
        review(activity, R.id.menu_item_rate).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("market://details?id=lm.apps.cuandollegabus", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(AppRun.prefs().getBoolean("reviewed", false));

        // showReview is first forced to 1, so the check below can only pass if the negative button
        // wrote the current time. The 60000 ms allows one minute between the click and the check.
        AppRun.prefs().edit().putLong("showReview", 1).commit();
        review(activity, R.id.menu_item_rate).getActionButton(DialogAction.NEGATIVE).performClick();
        assertTrue(System.currentTimeMillis() - AppRun.prefs().getLong("showReview", 0) < 60000);
    }

    @Test
    public void rateOpensTheWebPageWhenNoAppTakesTheMarketLink() throws Exception {
        MainActivity activity = AppRun.startMain();
        // With checkActivities on, Robolectric only starts intents that some registered activity
        // resolves. Only the web address gets a fake browser entry, so the market intent cannot
        // start and the activity must fall back to the web address.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser.example";
        browser.activityInfo.name = "browser.example.Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE)), browser);
        review(activity, R.id.menu_item_rate).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(STORE, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void shareOpensAChooserWithTheStoreLink() throws Exception {
        MainActivity activity = AppRun.startMain();
        shadowOf(activity).clickMenuItem(R.id.menu_item_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals(STORE, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * The title is asserted here, so every menu item passed in must open the thank-you review
     * dialog.
     */
    private static MaterialDialog review(MainActivity activity, int item) {
        shadowOf(activity).clickMenuItem(item);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.thanks_for_using_this_app), dialog.getTitleView().getText().toString());
        return dialog;
    }
}
