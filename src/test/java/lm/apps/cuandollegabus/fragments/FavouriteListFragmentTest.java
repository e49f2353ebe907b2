/*
 * Tests the favourites tab of MainActivity: a group of favourites shown as one row, tapping a
 * single favourite or a group, deleting a selection, and the dialog that builds a group from a
 * selection. saveFavourites stores three stops A, B and C and returns their ids in save order.
 * selectAndAct selects the first and last rows through the action mode, then clicks the menu item
 * whose label matches the given string. In the first test those rows are the group and B, and in
 * the second they are A and C.
 */
package lm.apps.cuandollegabus.fragments;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import lm.apps.cuandollegabus.AppRun;
import lm.apps.cuandollegabus.R;
import lm.apps.cuandollegabus.activities.GroupResultActivity;
import lm.apps.cuandollegabus.activities.MainActivity;
import lm.apps.cuandollegabus.database.repositories.FavouriteRepository;
import lm.apps.cuandollegabus.database.repositories.GroupRepository;
import lm.apps.cuandollegabus.database.tables.Favourite;
import lm.apps.cuandollegabus.database.tables.Group;
import stubserver.ArrivalsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FavouriteListFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ArrivalsServer.start();
    }

    // A (101), B (102) and C (K), saved in that order.
    private static List<String> saveFavourites() {
        String[][] stops = {{"101", "Av. Imaginaria", "Calle Uno Ficticia"}, {"102", "Bv. de Prueba", "Av. Imaginaria"},
                {"K", "Av. del Rio Inventado", "Calle Seis Ficticia"}};
        List<String> ids = new ArrayList<>();
        for (String[] stop : stops) {
            // ids keep save order, so ids.get(0) is A, ids.get(1) is B and ids.get(2) is C.
            ids.add(AppRun.saveFavourite("Rosario", stop).id);
        }
        return ids;
    }

    // Long presses the first row, taps the last and picks the action mode's item.
    private static void selectAndAct(MainActivity activity, RecyclerView list, int title) throws Exception {
        // The long press starts selection with row 0. The tap that follows adds the last row to
        // the selection instead of opening it, which the group test's result of A plus C depends
        // on.
        AppRun.row(list, 0).performLongClick();
        AppRun.row(list, list.getAdapter().getItemCount() - 1).performClick();
        AppRun.finishTasks();
        ArrayList<View> found = new ArrayList<>();
        // Looks the action up by its visible label anywhere in the window and clicks the first
        // match.
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(title), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        AppRun.finishTasks();
    }

    @Test
    public void listsAGroupAsOneRowRerunsAndDeletesTheSelection() throws Exception {
        AppRun.agree();
        List<String> ids = saveFavourites();
        // i takes 0 and 2, so A and C join group g1 and B stays single.
        for (int i = 0; i < 3; i += 2) {
            Group group = Group.newInstance();
            group.groupid = "g1";
            group.favouriteid = ids.get(i);
            group.description = "Casa";
            group.color = 0xFF1E88E5;
            group.save();
        }
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        RecyclerView list = AppRun.openList(activity, 1);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Casa", ((TextView) AppRun.row(list, 0).findViewById(R.id.txtTitleGroup)).getText().toString());
        assertEquals("102", ((TextView) AppRun.row(list, 1).findViewById(R.id.txtLine)).getText().toString());

        // Tapping B must fetch its page and start a screen carrying it as the result extra.
        // Tapping the group must start GroupResultActivity with the Group as a parcelable extra.
        AppRun.row(list, 1).performClick();
        AppRun.finishTasks();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertTrue(started.getStringExtra("result").contains("Parada Bv. de Prueba"));
        AppRun.row(list, 0).performClick();
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(GroupResultActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("g1", ((Group) started.getParcelableExtra("group")).groupid);

        // Selects the group row and B, then deletes. B and the group rows go, but A and C survive
        // as favourites; the concatenated ids check both survivors and their stored order. The
        // list then shows A and C as 2 single rows.
        selectAndAct(activity, list, R.string.delete);
        List<Favourite> left = FavouriteRepository.sInstance.getAll();
        assertEquals(ids.get(0) + ids.get(2), left.get(0).id + left.get(1).id);
        assertTrue(GroupRepository.sInstance.getAll().isEmpty());
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void groupDialogNeedsAShortNameAndStoresOneRowPerFavourite() throws Exception {
        AppRun.agree();
        List<String> ids = saveFavourites();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        RecyclerView list = AppRun.openList(activity, 1);
        selectAndAct(activity, list, R.string.group);

        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        TextView name = dialog.getCustomView().findViewById(R.id.txtTitleGroup);
        // Empty, whitespace-only and a 25-character name must each leave the dialog open and store
        // nothing. The 24-character name below is accepted, so the limit falls between 24 and 25
        // characters.
        for (String wrong : new String[]{"", "   ", "Trabajo y casa de abuelas"}) {
            name.setText(wrong);
            dialog.getActionButton(DialogAction.POSITIVE).performClick();
            assertTrue(wrong, dialog.isShowing());
        }
        assertTrue(GroupRepository.sInstance.getAll().isEmpty());

        // Clicks the second swatch in the palette's first row, which must store group_red as the
        // colour.
        ViewGroup palette = dialog.getCustomView().findViewById(R.id.paletteGroup);
        ((ViewGroup) palette.getChildAt(0)).getChildAt(1).performClick();
        name.setText("Trabajo y casa de abuela");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        List<Group> groups = GroupRepository.sInstance.getAll();
        // One Group row per selected favourite, A and C, sharing one groupid. The list still has 2
        // rows: the new group and B.
        assertEquals(2, groups.size());
        String members = groups.get(0).favouriteid + groups.get(1).favouriteid;
        assertTrue(members.contains(ids.get(0)) && members.contains(ids.get(2)));
        assertEquals(groups.get(0).groupid, groups.get(1).groupid);
        assertEquals("Trabajo y casa de abuela", groups.get(1).description);
        assertEquals(activity.getResources().getColor(R.color.group_red), groups.get(1).color);
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
