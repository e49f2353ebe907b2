/*
 * Exercises MainActivity under Robolectric: the two tabs and the pager, the form fragment that tab
 * selection hides and the fab shows, the disclaimer dialog and its stored answer, fragment restore
 * after recreation, the timed review prompt, and the offline snackbar. Tests that must not meet
 * the disclaimer call AppRun.agree() before the activity starts. DAY turns the day-based review
 * rule into milliseconds for the review test.
 */
package lm.apps.cuandollegabus.activities;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import lm.apps.cuandollegabus.AppRun;
import lm.apps.cuandollegabus.R;
import lm.apps.cuandollegabus.fragments.FormFragment;
import stubserver.ArrivalsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms. The long type matters below, where 26 * DAY is
     * 2,246,400,000 and would overflow an int.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    @BeforeClass
    public static void startServer() throws Exception {
        ArrivalsServer.start();
    }

    @Test
    public void startShowsTabsFormAndDisclaimerUntilAccepted() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        AppRun.finishTasks();

        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        assertEquals("Recents", tabs.getTabAt(0).getText().toString());
        assertEquals("Favourites", tabs.getTabAt(1).getText().toString());
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.view_pager)).getAdapter().getCount());
        // The form is found by its tag and must live in form_container, outside the pager.
        Fragment form = activity.getSupportFragmentManager().findFragmentByTag(FormFragment.TAG);
        assertEquals(R.id.form_container, form.getId());

        // Selecting a tab hides the form and the fab shows it again. Selecting the tab that is
        // already current hides it once more, so a reselection must hide it too.
        tabs.getTabAt(1).select();
        AppRun.finishTasks();
        assertTrue(form.isHidden());
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.view_pager)).getCurrentItem());
        activity.findViewById(R.id.fab).performClick();
        AppRun.finishTasks();
        assertFalse(form.isHidden());
        tabs.getTabAt(1).select();
        AppRun.finishTasks();
        assertTrue(form.isHidden());

        // No agree() ran in this test, so the latest dialog is the disclaimer. It must not be
        // cancelable, so the user has to answer it, and the positive button stores agree = true.
        MaterialDialog disclaimer = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.disclaimer), disclaimer.getTitleView().getText().toString());
        assertFalse(shadowOf(disclaimer).isCancelable());
        disclaimer.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(AppRun.prefs().getBoolean("agree", false));
    }

    @Test
    public void afterRotationTheButtonsActOnTheRestoredFragments() throws Exception {
        AppRun.agree();
        // setup() followed by recreate() rebuilds the activity from saved state, so the three
        // fragments listed are the restored ones.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
        AppRun.finishTasks();
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        assertEquals(3, fragments.size());
        activity.findViewById(R.id.fab).performClick();
        AppRun.finishTasks();
        for (Fragment fragment : fragments) {
            // After the fab click only the FormFragment may be visible, and every other restored
            // fragment must be hidden.
            assertEquals(!(fragment instanceof FormFragment), fragment.isHidden());
        }
    }

    @Test
    public void cancellingTheDisclaimerClosesTheApp() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        AppRun.finishTasks();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        // getBoolean is read with a default of true, so the check passes only if the negative
        // button actually wrote agree = false, not if the key is simply missing.
        assertTrue(activity.isFinishing());
        assertFalse(AppRun.prefs().getBoolean("agree", true));
    }

    @Test
    public void reviewPromptComesAfterMoreThan25Days() throws Exception {
        AppRun.agree();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        AppRun.finishTasks();
        // The first launch must record a showReview time and, with the disclaimer already
        // accepted, show no dialog at all.
        long firstVisit = AppRun.prefs().getLong("showReview", 0);
        assertTrue(firstVisit > 0);
        assertNull(ShadowDialog.getLatestDialog());

        // Set to one minute less than 26 days ago, the resume must not prompt. At exactly 26 days
        // below it must, so the cut-off falls inside that last minute.
        AppRun.prefs().edit().putLong("showReview", System.currentTimeMillis() - 26 * DAY + 60000).commit();
        // pause().resume() makes the activity run its resume-time check again without being
        // recreated.
        controller.pause().resume();
        AppRun.finishTasks();
        assertNull(ShadowDialog.getLatestDialog());

        AppRun.prefs().edit().putLong("showReview", System.currentTimeMillis() - 26 * DAY).commit();
        controller.pause().resume();
        AppRun.finishTasks();
        MaterialDialog review = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(controller.get().getString(R.string.thanks_for_using_this_app), review.getTitleView().getText().toString());
        // Showing the prompt must move showReview to a recent time, less than a day old.
        assertTrue(System.currentTimeMillis() - AppRun.prefs().getLong("showReview", 0) < DAY);
    }

    @Test
    public void failedPingShowsTheOfflineMessage() throws Exception {
        AppRun.agree();
        // The network is turned off before the activity starts, so its first connection attempt is
        // expected to fail with the we_cant_access_to_internet snackbar.
        AppRun.offline();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        AppRun.finishTasks();
        TextView snackbar = activity.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals(activity.getString(R.string.we_cant_access_to_internet), snackbar.getText().toString());
    }
}
