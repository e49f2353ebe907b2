/*
 * Checks the history of fetched stops kept in Recent rows and read through RecentRepository. A
 * complete fetch by GetDataTask records its stop, and the recent list on the main screen can rerun
 * or delete entries. The helper fetch runs a four-field GetDataTask and drains tasks. The helper
 * saveRecent writes a row directly with a chosen date. The helper recentLines renders the stored
 * lines in repository order. AppRun.openList(activity, 0) yields the RecyclerView of the recent
 * list.
 */
package lm.apps.cuandollegabus.fragments;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import lm.apps.cuandollegabus.AppRun;
import lm.apps.cuandollegabus.R;
import lm.apps.cuandollegabus.activities.MainActivity;
import lm.apps.cuandollegabus.activities.ResultActivity;
import lm.apps.cuandollegabus.database.repositories.RecentRepository;
import lm.apps.cuandollegabus.database.tables.Recent;
import lm.apps.cuandollegabus.taks.GetDataTask;
import stubserver.ArrivalsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecentListFragmentTest {

    /**
     * Each row gives a line, a street and an intersection for Rosario, in the order GetDataTask
     * takes them.
     */
    private static final String[][] STOPS = {{"101", "Av. Imaginaria", "Calle Uno Ficticia"},
            {"102", "Bv. de Prueba", "Av. Imaginaria"}, {"K", "Av. del Rio Inventado", "Calle Cinco Ficticia"}};

    @BeforeClass
    public static void startServer() throws Exception {
        ArrivalsServer.start();
    }

    private static void fetch(MainActivity activity, String[] stop) throws Exception {
        new GetDataTask(activity, "Rosario", stop[0], stop[1], stop[2]).execute();
        AppRun.finishTasks();
    }

    /**
     * The date is set by the caller so the test fixes the order; the repository lists higher dates
     * first.
     */
    private static void saveRecent(String[] stop, long date) {
        Recent recent = Recent.newInstance();
        recent.city = "Rosario";
        recent.line = stop[0];
        recent.street = stop[1];
        recent.intersection = stop[2];
        recent.date = date;
        recent.save();
    }

    /**
     * Renders as list text, for example "[102, 101]", so one assertion checks both the count and
     * the order.
     */
    private static String recentLines() {
        List<String> lines = new ArrayList<>();
        for (Recent recent : RecentRepository.sInstance.getRecents()) lines.add(recent.line);
        return lines.toString();
    }

    @Test
    public void fetchesAreRecordedOnceNewestFirstExceptFavourites() throws Exception {
        AppRun.agree();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        fetch(activity, STOPS[0]);
        // The first date is kept to show that a repeat fetch refreshes the existing entry instead
        // of adding a second one.
        long first = RecentRepository.sInstance.getRecents().get(0).date;
        fetch(activity, STOPS[1]);
        assertEquals("[102, 101]", recentLines());
        // Fetching 101 again moves it to the front, and the list still has two entries.
        fetch(activity, STOPS[0]);
        assertEquals("[101, 102]", recentLines());
        assertTrue(RecentRepository.sInstance.getRecents().get(0).date > first);

        // Once this stop is a favourite, fetching it records nothing.
        AppRun.saveFavourite("Rosario", STOPS[2]);
        fetch(activity, STOPS[2]);
        assertEquals("[101, 102]", recentLines());
    }

    @Test
    public void rowTapRerunsAndActionModeDeletesTheSelectedRows() throws Exception {
        AppRun.agree();
        // Dates 3, 2 and 1 list the stops as 101, 102, K, so row 1 is 102.
        for (int i = 0; i < 3; i++) saveRecent(STOPS[i], 3 - i);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        RecyclerView list = AppRun.openList(activity, 0);
        assertEquals(3, list.getAdapter().getItemCount());

        // Tapping a row reruns its fetch and opens ResultActivity for that stop.
        AppRun.row(list, 1).performClick();
        AppRun.finishTasks();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getStringExtra("result").contains("Parada Bv. de Prueba y Av. Imaginaria"));

        // The rerun made 102 the newest.
        list = AppRun.openList(activity, 0);
        // The long press starts selection mode. The tap on row 2 that follows then selects the row
        // instead of rerunning, so no activity starts.
        AppRun.row(list, 0).performLongClick();
        AppRun.row(list, 2).performClick();
        assertTrue(AppRun.row(list, 0).isActivated() && AppRun.row(list, 2).isActivated());
        assertNull(shadowOf(activity).getNextStartedActivity());
        AppRun.finishTasks();
        ArrayList<View> delete = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(delete, activity.getString(R.string.delete), View.FIND_VIEWS_WITH_TEXT);
        // The order is now 102, 101, K. Deleting the selected rows 0 and 2 removes 102 and K and
        // leaves only 101.
        delete.get(0).performClick();
        assertEquals("[101]", recentLines());
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void scrolledRowsShowOnlyTheirOwnSelection() throws Exception {
        AppRun.agree();
        // Thirty entries with dates 0 to 29. Only the first row is selected before scrolling 3000
        // pixels, so rows reused for later positions must not show the selection.
        for (int i = 0; i < 30; i++) saveRecent(STOPS[0], i);
        RecyclerView list = AppRun.openList(Robolectric.setupActivity(MainActivity.class), 0);
        AppRun.row(list, 0).performLongClick();
        for (int i = 0; i < 6; i++) list.scrollBy(0, 500);
        for (int i = 0; i < list.getChildCount(); i++) assertFalse(list.getChildAt(i).isActivated());
    }
}
