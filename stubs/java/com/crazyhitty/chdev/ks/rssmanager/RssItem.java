// Stand-in for the RSS manager library's RssItem, which no registry serves: the app's own feed item.
package com.crazyhitty.chdev.ks.rssmanager;

public class RssItem extends lm.apps.cuandollegabus.rss.RssItem {

    public RssItem(String title, String link, String description, String pubDate) {
        super(title, link, description, pubDate);
    }
}
