// Stand-in for the RSS manager library's RssReader, which no registry serves: reads each RSS 2.0
// feed with the app's own lm.apps.cuandollegabus.rss.RssReader on AsyncTask's pool and calls back
// on the main thread. It shows no dialog.
package com.crazyhitty.chdev.ks.rssmanager;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class RssReader {

    private String[] mUrls;

    public RssReader(Context context) {
    }

    public RssReader showDialog(boolean showDialog) {
        return this;
    }

    public RssReader urls(String[] urls) {
        mUrls = urls;
        return this;
    }

    public void parse(OnRssLoadListener listener) {
        Handler handler = new Handler(Looper.getMainLooper());
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            List<RssItem> items = new ArrayList<>();
            try {
                for (String url : mUrls) {
                    items.addAll(read(url));
                }
                handler.post(() -> listener.onSuccess(items));
            } catch (Exception e) {
                handler.post(() -> listener.onFailure(e.toString()));
            }
        });
    }

    private static List<RssItem> read(String url) throws Exception {
        List<RssItem> items = new ArrayList<>();
        for (lm.apps.cuandollegabus.rss.RssItem item : new lm.apps.cuandollegabus.rss.RssReader(url).getItems()) {
            items.add(new RssItem(item.getTitle(), item.getLink(), item.getDescription(), item.getPubDate()));
        }
        return items;
    }
}
