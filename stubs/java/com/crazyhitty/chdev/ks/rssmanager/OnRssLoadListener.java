// Stand-in for the RSS manager library's OnRssLoadListener, which no registry serves.
package com.crazyhitty.chdev.ks.rssmanager;

import java.util.List;

public interface OnRssLoadListener {
    void onSuccess(List<RssItem> rssItems);

    void onFailure(String message);
}
