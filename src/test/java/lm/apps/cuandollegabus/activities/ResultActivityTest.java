package lm.apps.cuandollegabus.activities;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import lm.apps.cuandollegabus.AppRun;
import lm.apps.cuandollegabus.HTMLHelper;
import lm.apps.cuandollegabus.R;
import lm.apps.cuandollegabus.database.repositories.FavouriteRepository;
import lm.apps.cuandollegabus.database.repositories.RecentRepository;
import stubserver.ArrivalsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ResultActivityTest {

    private static final String STREET = "Av. Imaginaria";

    @BeforeClass
    public static void startServer() throws Exception {
        ArrivalsServer.start();
    }

    // Rosario, line 101, with the extras that FormFragment puts on a fetched result.
    private static ResultActivity open(String intersection) throws Exception {
        // The fetched page goes through cleanResult before it is put in the intent, so the
        // assertions see the same cleaned text the activity displays.
        String result = HTMLHelper.cleanResult(HTMLHelper.getCalculo("Rosario", "101", STREET, intersection));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultActivity.class)
                .putExtra("result", result).putExtra("city", "Rosario").putExtra("line", "101")
                .putExtra("street", STREET).putExtra("intersection", intersection);
        return Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
    }

    private static String text(ResultActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int heart(ResultActivity activity) {
        // Compares the drawable's source resource id, so the filled and empty heart icons are told
        // apart without comparing pixels.
        return shadowOf(((ImageView) activity.findViewById(R.id.fabFav)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsThePageSubePointsAndRefreshes() throws Exception {
        ResultActivity activity = open("Calle Uno Ficticia");
        String page = text(activity, R.id.textView);
        // The cleaned page must keep the stop heading and the line label and lose the "::",
        // "Recalcular" and "Kiosco" parts.
        assertTrue(page, page.contains("Parada Av. Imaginaria y Calle Uno Ficticia") && page.contains("Linea 101 - "));
        assertFalse(page, page.contains("::") || page.contains("Recalcular") || page.contains("Kiosco"));
        // A freshly opened result labels its time as just_now.
        assertEquals(activity.getString(R.string.just_now), text(activity, R.id.txtTime));
        assertTrue(activity.findViewById(R.id.adView) instanceof AdView);

        // This intersection's stub page has recharge points, so the button is visible and its
        // dialog lists them by name.
        View sube = activity.findViewById(R.id.fabSube);
        assertEquals(View.VISIBLE, sube.getVisibility());
        sube.performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.puntos_recarga_sube), dialog.getTitleView().getText().toString());
        assertTrue(dialog.getContentView().getText().toString().contains("Drugstore La Prueba"));

        // The fab refreshes the page. After the tasks run, the query must be stored as a recent
        // and the page must still show the stop.
        activity.findViewById(R.id.fab).performClick();
        AppRun.finishTasks();
        assertNotNull(RecentRepository.sInstance.getRecent("Rosario", "101", STREET, "Calle Uno Ficticia"));
        assertTrue(text(activity, R.id.textView).contains("Parada Av. Imaginaria"));
    }

    @Test
    public void hidesSubeWithoutPointsAndKeepsTheTextWhenRefreshFails() throws Exception {
        ResultActivity activity = open("Calle Dos Ficticia");
        // A page without recharge points leaves the button INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.fabSube).getVisibility());
        String page = text(activity, R.id.textView);

        // An offline refresh must leave the earlier page text unchanged and report the failure in
        // a snackbar.
        AppRun.offline();
        activity.findViewById(R.id.fab).performClick();
        AppRun.finishTasks();
        assertEquals(page, text(activity, R.id.textView));
        assertEquals(activity.getString(R.string.we_cant_get_the_data), text(activity, android.support.design.R.id.snackbar_text));
    }

    @Test
    public void heartSavesAndDeletesTheFavourite() throws Exception {
        ResultActivity activity = open("Pasaje Sin Nombre");
        assertEquals(R.drawable.ic_favorite_clean, heart(activity));
        // The first tap stores the favourite and fills the heart. A second activity opened for the
        // same stop must also start filled, so the icon reflects the stored row.
        activity.findViewById(R.id.fabFav).performClick();
        assertNotNull(FavouriteRepository.sInstance.getFavourite("Rosario", "101", STREET, "Pasaje Sin Nombre"));
        assertEquals(R.drawable.ic_favorite_fill, heart(activity));
        assertEquals(R.drawable.ic_favorite_fill, heart(open("Pasaje Sin Nombre")));

        // Tapping the first activity again deletes the row and clears the heart.
        activity.findViewById(R.id.fabFav).performClick();
        assertNull(FavouriteRepository.sInstance.getFavourite("Rosario", "101", STREET, "Pasaje Sin Nombre"));
        assertEquals(R.drawable.ic_favorite_clean, heart(activity));
    }
}
