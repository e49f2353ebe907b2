/*
 * Checks that GetDataTask fetches the level that follows from its non-null fields. A city alone
 * gives lines, a city and a line give streets, adding a street gives intersections, and all four
 * give a single result text. The helper run attaches a listener that collects the callback value,
 * executes the task, drains tasks and returns the first value delivered. A missing city, a gap
 * such as a null line before a street, or a failed fetch yields null. The second test checks that
 * the error dialog appears unless showDialog(false) is set.
 */
package lm.apps.cuandollegabus.taks;

import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lm.apps.cuandollegabus.AppRun;
import lm.apps.cuandollegabus.R;
import lm.apps.cuandollegabus.activities.MainActivity;
import stubserver.ArrivalsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GetDataTaskTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ArrivalsServer.start();
    }

    @Test
    public void theNullFieldsPickTheLevelFetched() throws Exception {
        MainActivity ctx = AppRun.startMain();
        assertEquals(Arrays.asList("5", "20"), run(new GetDataTask(ctx, "Parana")));
        assertEquals(Arrays.asList("Calle Rio Ficticio", "Bv. Costero Inventado"), run(new GetDataTask(ctx, "Parana", "20")));
        assertEquals(Arrays.asList("Calle Baja Ficticia", "Pasaje del Mirador"), run(new GetDataTask(ctx, "Parana", "20", "Calle Rio Ficticio")));
        List<String> result = run(new GetDataTask(ctx, "Parana", "20", "Calle Rio Ficticio", "Pasaje del Mirador"));
        assertEquals(1, result.size());
        assertTrue(result.get(0).contains("Parada Calle Rio Ficticio y Pasaje del Mirador"));

        // A null city, or a null line with a street after it, gives null and leaves a dialog
        // showing.
        assertNull(run(new GetDataTask(ctx, null)));
        assertNull(run(new GetDataTask(ctx, null, "20", "Calle Rio Ficticio", "Pasaje del Mirador")));
        assertNull(run(new GetDataTask(ctx, "Parana", null, "Calle Rio Ficticio")));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aFailedFetchGivesNullAndTheErrorDialogUnlessSilenced() throws Exception {
        MainActivity ctx = AppRun.startMain();
        AppRun.offline();

        // Counting the dialogs first lets the test prove that the silenced run adds none.
        int shown = ShadowDialog.getShownDialogs().size();
        assertNull(run(new GetDataTask(ctx, "Parana", "20", "Calle Rio Ficticio", "Pasaje del Mirador").showDialog(false)));
        assertEquals(shown, ShadowDialog.getShownDialogs().size());

        assertNull(run(new GetDataTask(ctx, "Parana", "20", "Calle Rio Ficticio", "Pasaje del Mirador")));
        MaterialDialog error = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        assertEquals(ctx.getString(R.string.we_cant_access_to_internet), error.getContentView().getText().toString());
        // The loud run shows more than one dialog. The first it showed, at index shown, is closed
        // by the end, and the latest is the error.
        assertFalse(ShadowDialog.getShownDialogs().get(shown).isShowing());
    }

    private static List<String> run(GetDataTask task) throws Exception {
        List<List<String>> results = new ArrayList<>();
        task.setListenerOnCompleted(results::add).execute();
        AppRun.finishTasks();
        // get(0) throws if the listener was never called, so a silent task fails the test.
        return results.get(0);
    }
}
