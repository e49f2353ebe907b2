/*
 * Puts one NewsListFragment for the city key NEWS_CITY into the form_container of activity_news.
 * BaseActivity sets that layout before it calls initViews, so the container is present when the
 * transaction adds the fragment.
 */
package lm.apps.cuandollegabus.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import lm.apps.cuandollegabus.R;
import lm.apps.cuandollegabus.base.BaseActivity;
import lm.apps.cuandollegabus.fragments.NewsListFragment;

/**
 * Shows the news feed of the city that GetRssTask reads.
 */
public class NewsActivity extends BaseActivity {

    public final static String NEWS_CITY = "buenosaires";

    @Override
    protected void initViews(Bundle savedInstanceState) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.form_container, NewsListFragment.newInstance(NEWS_CITY), NewsListFragment.TAG);
        ft.commit();
    }

    /**
     * Nothing to look up here, because the activity keeps no references to its views.
     */
    @Override
    protected void findViews() {
    }

    @Override
    protected int getLayoutResoureID() {
        return R.layout.activity_news;
    }
}
