/*
 * Checks that GetRssTask reads the feed served by ArrivalsServer and hands its RssItem list to the
 * callback. The helper read records every callback value after draining tasks. One test checks the
 * parsed fields of the items; the other checks that, with connections refused, the callback fires
 * exactly once with null.
 */
package lm.apps.cuandollegabus.taks;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import lm.apps.cuandollegabus.AppRun;
import lm.apps.cuandollegabus.rss.RssItem;
import stubserver.ArrivalsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class GetRssTaskTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ArrivalsServer.start();
    }

    @Test
    public void readsTheFeedItems() throws Exception {
        List<RssItem> items = read().get(0);
        assertEquals(5, items.size());
        assertEquals("Service update for the K line", items.get(2).getTitle());
        assertEquals("http://www.arrivals.example/noticias/3", items.get(2).getLink());
        assertEquals("Wed, 05 Mar 2025 08:15:00 -0300", items.get(2).getPubDate());
        assertEquals("Abren tres kioscos de recarga en Santa Fe y Parana.", items.get(3).getDescription());
    }

    @Test
    public void unreachableFeedCallsBackWithNull() throws Exception {
        // The security manager is JVM-wide, so the one replaced here is restored in finally and
        // later tests can connect again.
        SecurityManager previous = AppRun.refuseConnections();
        try {
            List<List<RssItem>> calls = read();
            // Exactly one call means a failure is reported once, as null, and never as a success
            // as well.
            assertEquals(1, calls.size());
            assertNull(calls.get(0));
        } finally {
            System.setSecurityManager(previous);
        }
    }

    private static List<List<RssItem>> read() throws Exception {
        List<List<RssItem>> calls = new ArrayList<>();
        new GetRssTask().setCallback(calls::add).execute();
        AppRun.finishTasks();
        return calls;
    }
}
