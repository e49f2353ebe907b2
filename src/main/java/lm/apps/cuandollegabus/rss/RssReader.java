package lm.apps.cuandollegabus.rss;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads the items of an RSS 2.0 feed. getItems blocks on the network, so it must run off the main
 * thread, and it throws on any failure, an error status included.
 */
public class RssReader {

    private final String mUrl;

    public RssReader(String url) {
        mUrl = url;
    }

    public List<RssItem> getItems() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(mUrl).openConnection();
        try (InputStream in = connection.getInputStream()) {
            NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
                    .getElementsByTagName("item");
            List<RssItem> items = new ArrayList<>();
            for (int i = 0; i < nodes.getLength(); i++) {
                Element item = (Element) nodes.item(i);
                items.add(new RssItem(getText(item, "title"), getText(item, "link"),
                        getText(item, "description"), getText(item, "pubDate")));
            }
            return items;
        }
    }

    private static String getText(Element item, String tag) {
        NodeList nodes = item.getElementsByTagName(tag);
        return nodes.getLength() > 0 ? nodes.item(0).getTextContent() : null;
    }
}
