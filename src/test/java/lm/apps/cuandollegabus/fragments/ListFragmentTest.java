/*
 * Builds ListActivity straight from an intent carrying list_arg items and a type_arg level, with
 * no form in front of it. The tests cover the fabSearch toggle of the search view, prefix
 * filtering in the adapter, a tapped row returned as the activity's result, pinning a city by long
 * press, and a single list after recreation. The helpers intent and start build the activity. The
 * helper shown applies a filter and reads the row texts back after layout.
 */
package lm.apps.cuandollegabus.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lm.apps.cuandollegabus.AppRun;
import lm.apps.cuandollegabus.R;
import lm.apps.cuandollegabus.activities.ListActivity;
import lm.apps.cuandollegabus.activities.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ListFragmentTest {

    @Test
    public void searchFiltersTheListAndATapReturnsThePick() throws Exception {
        // Type 1 makes the title the line string.
        ListActivity activity = start(1, "101", "102", "K");
        ListFragment fragment = (ListFragment) activity.getSupportFragmentManager().findFragmentByTag(ListFragment.TAG);
        assertEquals(activity.getString(R.string.line), ((TextView) activity.findViewById(R.id.txtTitle)).getText().toString());
        MenuItem search = ((Toolbar) activity.findViewById(android.support.v7.appcompat.R.id.action_bar)).getMenu().findItem(R.id.search);

        // The floating button toggles search: the first click expands the search item, and the
        // second click below collapses it.
        activity.findViewById(R.id.fabSearch).performClick();
        assertTrue(search.isActionViewExpanded());
        // The query "10" keeps 101 and 102 and drops K, which leaves two rows with 102 second.
        fragment.mSearchView.setQuery("10", false);
        RecyclerView rows = AppRun.laidOut(activity.findViewById(R.id.list));
        assertEquals(2, rows.getAdapter().getItemCount());
        View row = AppRun.row(rows, 1);
        assertEquals("102", ((TextView) row.findViewById(R.id.txt)).getText().toString());
        activity.findViewById(R.id.fabSearch).performClick();
        assertFalse(search.isActionViewExpanded());

        // A long press on a type 1 (line) list pins nothing, so no pinned_city preference appears.
        row.performLongClick();
        assertFalse(AppRun.prefs().contains("pinned_city"));
        // A tap finishes the activity with RESULT_OK, returning the item in selecteditem_arg and
        // the same type_arg it was given.
        row.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("102", shadowOf(activity).getResultIntent().getStringExtra("selecteditem_arg"));
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("type_arg", -1));
    }

    @Test
    public void longPressPinsHighlightsAndPicksTheCity() throws Exception {
        AppRun.agree();
        ListActivity activity = start(0, "Rosario", "Santa Fe", "Parana");
        // On a type 0 (city) list, a long press on row 2 stores "Parana" as pinned_city and also
        // returns it as the pick.
        AppRun.row(AppRun.laidOut(activity.findViewById(R.id.list)), 2).performLongClick();

        assertEquals("Parana", AppRun.prefs().getString("pinned_city", null));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Parana", shadowOf(activity).getResultIntent().getStringExtra("selecteditem_arg"));
        // After pinning, the rows are laid out again. The pinned row's background is colorAccent
        // and the other two are colorPrimaryDark_light.
        RecyclerView rows = AppRun.laidOut(activity.findViewById(R.id.list));
        int[] colours = new int[3];
        for (int i = 0; i < 3; i++) {
            colours[i] = ((ColorDrawable) AppRun.row(rows, i).getBackground()).getColor();
        }
        int other = activity.getResources().getColor(R.color.colorPrimaryDark_light);
        assertEquals(Arrays.asList(other, other, activity.getResources().getColor(R.color.colorAccent)),
                Arrays.asList(colours[0], colours[1], colours[2]));

        // A fresh MainActivity reads the pinned city from preferences into its city button.
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        assertEquals("Parana", ((Button) main.findViewById(R.id.btnCity)).getText().toString());
    }

    @Test
    public void afterRotationOneListStaysAndTheSearchButtonOpensItsSearch() {
        // recreate() rebuilds the activity as a configuration change does. form_container must
        // still hold exactly one child, not a second list added on restore.
        ListActivity activity = Robolectric.buildActivity(ListActivity.class, intent(1, "101")).setup().recreate().get();
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.form_container)).getChildCount());
        activity.findViewById(R.id.fabSearch).performClick();
        assertTrue(((Toolbar) activity.findViewById(android.support.v7.appcompat.R.id.action_bar)).getMenu().findItem(R.id.search).isActionViewExpanded());
    }

    @Test
    public void filterKeepsItemsStartingWithTheTextIgnoringCase() {
        // Filtering matches only at the start of an item and ignores case. "AV." keeps "Av.
        // Imaginaria" and "av. del Rio". "Inventada" sits inside "Calle Inventada" and so matches
        // nothing. An empty filter brings back all three.
        ListActivity activity = start(2, "Av. Imaginaria", "Calle Inventada", "av. del Rio");
        ListFragment.Adapter adapter = (ListFragment.Adapter) AppRun.laidOut(activity.findViewById(R.id.list)).getAdapter();
        assertEquals(Arrays.asList("Av. Imaginaria", "av. del Rio"), shown(activity, adapter, "AV."));
        assertEquals(Arrays.asList("Calle Inventada"), shown(activity, adapter, "calle"));
        assertEquals(new ArrayList<String>(), shown(activity, adapter, "Inventada"));
        assertEquals(3, shown(activity, adapter, "").size());
    }

    private static Intent intent(int type, String... items) {
        // putStringArrayListExtra takes an ArrayList, so the varargs are copied into one.
        return new Intent().putStringArrayListExtra("list_arg", new ArrayList<>(Arrays.asList(items)))
                .putExtra("type_arg", type);
    }

    private static ListActivity start(int type, String... items) {
        return Robolectric.buildActivity(ListActivity.class, intent(type, items)).setup().get();
    }

    private static List<String> shown(ListActivity activity, ListFragment.Adapter adapter, String filter) {
        adapter.filterData(filter);
        // The list is laid out again after filterData so the rows read below show the filtered
        // items.
        RecyclerView rows = AppRun.laidOut(activity.findViewById(R.id.list));
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            texts.add(((TextView) AppRun.row(rows, i).findViewById(R.id.txt)).getText().toString());
        }
        return texts;
    }
}
