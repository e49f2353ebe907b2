// Stand-in for the RSS manager library's RssReader, which no registry serves: reads each RSS 2.0
// feed over HTTP on AsyncTask's pool and calls back on the main thread. It shows no dialog.
package com.crazyhitty.chdev.ks.rssmanager;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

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
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
                    .getElementsByTagName("item");
            List<RssItem> items = new ArrayList<>();
            for (int i = 0; i < nodes.getLength(); i++) {
                Element item = (Element) nodes.item(i);
                items.add(new RssItem(text(item, "title"), text(item, "link"), text(item, "description"),
                        text(item, "pubDate")));
            }
            return items;
        }
    }

    private static String text(Element item, String tag) {
        NodeList nodes = item.getElementsByTagName(tag);
        return nodes.getLength() > 0 ? nodes.item(0).getTextContent() : null;
    }
}
