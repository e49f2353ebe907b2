/*
 * Walks the main form through the ArrivalsServer's data. Each form button opens a ListActivity
 * picker listing what the server returned, and the pick is handed back to MainActivity by hand.
 * The last button starts ResultActivity with all four picks. The helpers share one order: perform
 * the click, then let AppRun.finishTasks run the queued work, and only then read started
 * activities or dialogs. Clicking a button before its earlier field is chosen starts nothing; this
 * is checked for the line, street and result buttons. A second test goes offline and expects the
 * error dialog instead of a picker.
 */
package lm.apps.cuandollegabus.fragments;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;

import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import lm.apps.cuandollegabus.AppRun;
import lm.apps.cuandollegabus.R;
import lm.apps.cuandollegabus.activities.ListActivity;
import lm.apps.cuandollegabus.activities.MainActivity;
import lm.apps.cuandollegabus.activities.ResultActivity;
import stubserver.ArrivalsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FormFragmentTest {

    /**
     * Runs once before any test in the class, so the server is up before the first fetch.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        ArrivalsServer.start();
    }

    @Test
    public void eachPickComesFromTheServerAndTheResultOpens() throws Exception {
        MainActivity main = AppRun.startMain();

        // No city has been picked yet, so the line button must not open a list.
        click(main, R.id.btnLine);
        assertNull(shadowOf(main).getNextStartedActivity());

        Intent cities = pick(main, R.id.btnCity, "Santa Fe");
        assertEquals(Arrays.asList("Rosario", "Santa Fe", "Parana"), cities.getStringArrayListExtra("list_arg"));
        // type_arg tells the picker which level it lists: 0 for cities here, 1 for lines below.
        assertEquals(0, cities.getIntExtra("type_arg", -1));
        click(main, R.id.btnStreet);
        assertNull(shadowOf(main).getNextStartedActivity());

        Intent lines = pick(main, R.id.btnLine, "14");
        assertEquals(Arrays.asList("8", "14"), lines.getStringArrayListExtra("list_arg"));
        assertEquals(1, lines.getIntExtra("type_arg", -1));
        Intent streets = pick(main, R.id.btnStreet, "Calle Laguna Ficticia");
        assertEquals(Arrays.asList("Bv. Ejemplar", "Calle Laguna Ficticia"), streets.getStringArrayListExtra("list_arg"));
        // A street alone is not enough: without an intersection the result button still starts
        // nothing.
        click(main, R.id.btnWhenArrive);
        assertNull(shadowOf(main).getNextStartedActivity());
        Intent crossings = pick(main, R.id.btnIntersection, "Pasaje Modelo");
        assertEquals(Arrays.asList("Calle Este Ficticia", "Pasaje Modelo", "Calle Oeste Ficticia"), crossings.getStringArrayListExtra("list_arg"));
        assertEquals("Pasaje Modelo", ((Button) main.findViewById(R.id.btnIntersection)).getText().toString());

        // With all four fields set, the click starts ResultActivity. Its extras echo each pick,
        // and its result text holds the stop heading but not "Recalcular".
        click(main, R.id.btnWhenArrive);
        Intent result = shadowOf(main).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(result.getStringExtra("result").contains("Parada Calle Laguna Ficticia y Pasaje Modelo"));
        assertFalse(result.getStringExtra("result").contains("Recalcular"));
        assertEquals("Santa Fe", result.getStringExtra("city"));
        assertEquals("14", result.getStringExtra("line"));
        assertEquals("Calle Laguna Ficticia", result.getStringExtra("street"));
        assertEquals("Pasaje Modelo", result.getStringExtra("intersection"));
    }

    @Test
    public void withoutNetworkTheErrorDialogSaysSo() throws Exception {
        AppRun.agree();
        AppRun.offline();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Lets the work queued by the activity's startup finish before the first pick, so the form
        // is settled.
        AppRun.finishTasks();
        // The city list still opens while offline; only the line fetch below needs the network and
        // fails.
        pick(main, R.id.btnCity, "Rosario");

        click(main, R.id.btnLine);
        assertNull(shadowOf(main).getNextStartedActivity());
        MaterialDialog error = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        // The dialog's body must be the no-internet string, not some other error.
        assertEquals(main.getString(R.string.we_cant_access_to_internet), error.getContentView().getText().toString());
    }

    /**
     * Draining tasks after the click means any list intent or dialog it causes is already in place
     * when the caller looks.
     */
    private static void click(MainActivity main, int button) throws Exception {
        main.findViewById(button).performClick();
        AppRun.finishTasks();
    }

    /**
     * Clicks the form's button, taps the item in the ListActivity it starts and hands the pick back.
     */
    private static Intent pick(MainActivity main, int button, String item) throws Exception {
        click(main, button);
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals(ListActivity.class.getName(), list.getComponent().getClassName());
        ListActivity picker = Robolectric.buildActivity(ListActivity.class, list).setup().get();
        RecyclerView rows = AppRun.laidOut(picker.findViewById(R.id.list));
        // The row is found by the item's position in the list_arg extras, which assumes the rows
        // keep that order. An item missing from the list gives -1.
        AppRun.row(rows, list.getStringArrayListExtra("list_arg").indexOf(item)).performClick();
        // The picker was built as its own activity, so its result intent is delivered to main with
        // receiveResult as RESULT_OK. The form button then shows the item.
        shadowOf(main).receiveResult(list, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals(item, ((Button) main.findViewById(button)).getText().toString());
        return list;
    }
}
