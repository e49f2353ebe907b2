// Stand-in for the RSS manager library's RssItem, which no registry serves.
package com.crazyhitty.chdev.ks.rssmanager;

public class RssItem {

    private final String mTitle;
    private final String mLink;
    private final String mDescription;
    private final String mPubDate;

    public RssItem(String title, String link, String description, String pubDate) {
        mTitle = title;
        mLink = link;
        mDescription = description;
        mPubDate = pubDate;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getLink() {
        return mLink;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getPubDate() {
        return mPubDate;
    }
}
