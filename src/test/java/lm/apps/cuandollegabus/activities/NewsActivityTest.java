/*
 * Tests NewsActivity under Robolectric. It covers opening the screen from the main menu, listing
 * feed items from the stub server, opening an item's link on tap, the filter that drops items
 * whose description holds English words, and the error path when connections are refused. item()
 * builds feed entries whose link is derived from the title. titles() lays out the RecyclerView and
 * reads each row's title, so list contents are compared as plain string lists.
 */
package lm.apps.cuandollegabus.activities;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.crazyhitty.chdev.ks.rssmanager.RssItem;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lm.apps.cuandollegabus.AppRun;
import lm.apps.cuandollegabus.R;
import lm.apps.cuandollegabus.fragments.NewsListFragment;
import stubserver.ArrivalsServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ArrivalsServer.start();
    }

    @Test
    public void menuOpensTheFeedWithoutEnglishItemsAndATapOpensTheLink() throws Exception {
        MainActivity main = AppRun.startMain();
        shadowOf(main).clickMenuItem(R.id.menu_item_news);
        Intent started = shadowOf(main).getNextStartedActivity();
        // The menu only queues an intent, so the test builds NewsActivity from that same intent to
        // run it as the app would.
        assertEquals(NewsActivity.class.getName(), started.getComponent().getClassName());

        NewsActivity news = Robolectric.buildActivity(NewsActivity.class, started).setup().get();
        AppRun.finishTasks();
        RecyclerView list = news.findViewById(R.id.list);
        // Both order and count are checked, so the list must hold exactly these three feed items.
        assertEquals(Arrays.asList("Nuevo recorrido de prueba para la linea 101", "Boleto sin cambios este mes",
                "Puntos de recarga nuevos"), titles(list));

        // Clicking the card view of row 1 must start an ACTION_VIEW intent for that item's link.
        list.getLayoutManager().findViewByPosition(1).findViewById(R.id.cv).performClick();
        Intent view = shadowOf(news).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://www.arrivals.example/noticias/2", view.getDataString());
    }

    @Test
    public void englishFilterDropsOnlyWholeEnglishWords() throws Exception {
        NewsActivity news = Robolectric.setupActivity(NewsActivity.class);
        AppRun.finishTasks();
        NewsListFragment fragment = (NewsListFragment) news.getSupportFragmentManager().findFragmentById(R.id.form_container);
        // Calls onSuccess directly so the filter sees known input. Item a is kept because
        // "theatre" only contains "the" inside a word, and c and the null-description d are kept
        // as well. Item b is dropped by "The" and e by "WHEN", which shows the match ignores case.
        fragment.onSuccess(Arrays.asList(item("a", "Obra de theatre en la terminal"), item("b", "The bus llega tarde"),
                item("c", "Nueva band de musica"), item("d", null), item("e", "Paro: WHEN vuelve")));
        assertEquals(Arrays.asList("a", "c", "d"), titles(news.findViewById(R.id.list)));
    }

    @Test
    public void unreachableFeedStopsTheProgressAndSaysSo() throws Exception {
        // refuseConnections returns the previous security manager, which the finally block puts
        // back so the refusal cannot reach later tests.
        SecurityManager previous = AppRun.refuseConnections();
        try {
            NewsActivity news = Robolectric.setupActivity(NewsActivity.class);
            AppRun.finishTasks();
            // On failure the spinner must be GONE, not merely invisible, and a toast must report
            // we_cant_get_the_data.
            assertEquals(View.GONE, news.findViewById(R.id.progressBar).getVisibility());
            assertEquals(news.getString(R.string.we_cant_get_the_data), ShadowToast.getTextOfLatestToast());
        } finally {
            System.setSecurityManager(previous);
        }
    }

    private static RssItem item(String title, String description) {
        return new RssItem(title, "http://www.arrivals.example/" + title, description, "");
    }

    private static List<String> titles(RecyclerView list) {
        // Lays out the list first so the rows exist when AppRun.row reads them.
        AppRun.laidOut(list);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            titles.add(((TextView) AppRun.row(list, i).findViewById(R.id.txtTitle)).getText().toString());
        }
        return titles;
    }
}
