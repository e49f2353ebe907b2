/*
 * Drives GroupResultActivity under Robolectric against the stub arrivals server, which is started
 * once for the class, and opens it with a Group extra that links two saved favourites. The page
 * helper finds each tab's ResultFragment text view. That lets the test check the tab contents,
 * blank the pages, and see which page a refresh fills again. The single test runs in order: first
 * load, refresh on the selected tab, refresh after the activity is recreated, and refresh while
 * offline.
 */
package lm.apps.cuandollegabus.activities;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import lm.apps.cuandollegabus.AppRun;
import lm.apps.cuandollegabus.R;
import lm.apps.cuandollegabus.database.tables.Favourite;
import lm.apps.cuandollegabus.database.tables.Group;
import lm.apps.cuandollegabus.fragments.ResultFragment;
import stubserver.ArrivalsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GroupResultActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ArrivalsServer.start();
    }

    /**
     * Counts only ResultFragment instances, in fragment-manager order, and compares before
     * incrementing. For tab 1, the first ResultFragment tests 0 == 1 and leaves i at 1, and the
     * second tests 1 == 1 and is returned. With fewer than tab + 1 ResultFragments it returns
     * null, and the callers' getText() then throws.
     */
    private static TextView page(GroupResultActivity activity, int tab) {
        int i = 0;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ResultFragment && i++ == tab) return fragment.getView().findViewById(R.id.textView);
        }
        return null;
    }

    @Test
    public void showsATabPerFavouriteAndRefreshesTheCurrentOne() throws Exception {
        String[][] stops = {{"8", "Av. de los Pinos Falsos", "Calle Norte Ficticia"}, {"14", "Bv. Ejemplar", "Pasaje Modelo"}};
        Group group = null;
        // Both rows share groupid g1. Only the last Group object is kept and put in the intent, so
        // the two-tab check below expects the activity to find the other member through that
        // shared id.
        for (String[] stop : stops) {
            Favourite favourite = AppRun.saveFavourite("Santa Fe", stop);
            group = Group.newInstance();
            group.groupid = "g1";
            group.favouriteid = favourite.id;
            group.save();
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupResultActivity.class).putExtra("group", group);
        ActivityController<GroupResultActivity> controller = Robolectric.buildActivity(GroupResultActivity.class, intent).setup();
        GroupResultActivity activity = controller.get();
        AppRun.finishTasks();

        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        assertEquals(2, tabs.getTabCount());
        // Tab order follows save order, and tabs are titled by line, so the second stop's line
        // "14" sits at index 1.
        assertEquals("14", tabs.getTabAt(1).getText().toString());
        for (int i = 0; i < 2; i++) {
            String text = page(activity, i).getText().toString();
            assertTrue(text, text.contains("Parada " + stops[i][1] + " y " + stops[i][2]));
        }

        // Both pages are blanked first, so whichever page gets text back shows which tab was
        // refreshed. The selected second tab must refill while the first stays empty.
        tabs.getTabAt(1).select();
        page(activity, 0).setText("");
        page(activity, 1).setText("");
        activity.findViewById(R.id.fabOne).performClick();
        AppRun.finishTasks();
        assertEquals("", page(activity, 0).getText().toString());
        assertTrue(page(activity, 1).getText().toString().contains("Parada Bv. Ejemplar"));

        // After recreation the refresh button must still reach the restored second page. The
        // progress bar must be VISIBLE between the click and finishTasks, and INVISIBLE once the
        // result is shown.
        activity = controller.recreate().get();
        AppRun.finishTasks();
        page(activity, 1).setText("");
        activity.findViewById(R.id.fabOne).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progressBarOne).getVisibility());
        AppRun.finishTasks();
        assertTrue(page(activity, 1).getText().toString().contains("Parada Bv. Ejemplar"));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.progressBarOne).getVisibility());

        // With the network off, a refresh is expected to end in the we_cant_get_the_data snackbar.
        AppRun.offline();
        activity.findViewById(R.id.fabOne).performClick();
        AppRun.finishTasks();
        TextView snackbar = activity.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals(activity.getString(R.string.we_cant_get_the_data), snackbar.getText().toString());
    }
}
