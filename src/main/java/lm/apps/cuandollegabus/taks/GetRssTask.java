/*
 * Reads a fixed RSS feed with RssReader on a background thread and passes the items to the
 * optional callback on the UI thread.
 */
package lm.apps.cuandollegabus.taks;

import android.os.AsyncTask;

import java.util.List;

import lm.apps.cuandollegabus.rss.RssItem;
import lm.apps.cuandollegabus.rss.RssReader;

public class GetRssTask extends AsyncTask<String, Integer, List<RssItem>> {

    private IOnRssCompletedListener mCallback;

    @Override
    protected List<RssItem> doInBackground(String... url) {

        List<RssItem> items = null;
        try {
            String urlRss = "http://www.rosariobus.com.ar/buenosaires/feed/rss/";
            final RssReader reader = new RssReader(urlRss);
            items = reader.getItems();
        } catch (Exception e) {
            // ignore
        }

        // Null when reading the feed throws any exception, so the callback must handle a null
        // list.
        return items;
    }

    @Override
    protected void onPostExecute(List<RssItem> result) {
        super.onPostExecute(result);

        if (mCallback != null) {

            mCallback.OnRssCompleted(result);
        }
    }


    /**
     * Returns this so it can be chained before execute.
     */
    public GetRssTask setCallback(IOnRssCompletedListener callback) {
        mCallback = callback;
        return this;
    }

    public interface IOnRssCompletedListener {
        void OnRssCompleted(List<RssItem> items);
    }
}
