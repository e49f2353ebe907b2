/*
 * Runs the app's main screen: a two-page pager of recent and favourite lists kept in step with a
 * tab bar, plus a form fragment in its own container that the floating button reveals and any tab
 * tap hides again. On every resume it logs a screen view, runs a consent-then-rating prompt chain
 * whose state sits in one preferences file, and starts a ping task tied to the coordinator layout.
 * Picks returned from ListActivity are passed into the form. The options menu opens the about or
 * news screens, the rating prompt or a share chooser. initViews relies on the view fields that
 * findViews assigns.
 */
package lm.apps.cuandollegabus.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.analytics.HitBuilders;

import java.util.Date;

import lm.apps.cuandollegabus.App;
import lm.apps.cuandollegabus.R;
import lm.apps.cuandollegabus.base.BaseActivity;
import lm.apps.cuandollegabus.fragments.FavouriteListFragment;
import lm.apps.cuandollegabus.fragments.FormFragment;
import lm.apps.cuandollegabus.fragments.RecentListFragment;
import lm.apps.cuandollegabus.taks.DoPingTask;

public class MainActivity extends BaseActivity {

    /**
     * Given to DoPingTask on each resume.
     */
    private CoordinatorLayout mCoordinator;
    private CollapsingToolbarLayout mCollapsingToolbarLayout;
    private FloatingActionButton mFab;
    private TabLayout mTabLayout;
    private ViewPager mPager;
    private PagerAdapter mAdapter;
    /**
     * All show/hide and setData calls go through these three fields. The two list fields may be
     * swapped for the pager's restored instances in instantiateItem.
     */
    private FavouriteListFragment mFavouriteListFragment;
    private RecentListFragment mRecentListFragment;
    private FormFragment mFormFragment;

    @Override
    protected void initViews(Bundle savedInstanceState) {

        // These are created before the adapter because getItem returns these same instances, and
        // showFormFragment and setData act on them until restored ones take their place.
        mFavouriteListFragment = FavouriteListFragment.newInstance();
        mRecentListFragment = RecentListFragment.newInstance();
        mFormFragment = FormFragment.newInstance();


        // Tab order must match the adapter: index 0 is recents and index 1 is favourites, as in
        // getItem and getPageTitle. Reordering one means reordering the others.
        mTabLayout.addTab(mTabLayout.newTab().setText(R.string.recents));
        mTabLayout.addTab(mTabLayout.newTab().setText(R.string.favourites));

        // Initializing the pager adapter
        mAdapter = new PagerAdapter(getSupportFragmentManager());

        // Binding the Adapter with the viewPager
        mPager.setAdapter(mAdapter);

        // Binding the ViewPager with the TabLayout.
        mPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));

        // The form fragment must be added before showFormFragment can show or hide it. After a
        // configuration change the restored one is used, and no second one is added.
        if (savedInstanceState == null) {
            setFormFragment();
        } else {
            mFormFragment = (FormFragment) getSupportFragmentManager().findFragmentByTag(FormFragment.TAG);
        }

        // Shows the form and hides both lists together.
        mFab.setOnClickListener(v -> showFormFragment(true));
        // Selecting a tab moves the pager, hides the form and refreshes both lists, not only the
        // selected one.
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mPager.setCurrentItem(tab.getPosition());
                showFormFragment(false);
                mFavouriteListFragment.setData();
                mRecentListFragment.setData();

            }

            // Nothing is needed here, because the newly selected tab's callback does all the work.
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            // Tapping the current tab also leaves the form and refreshes, but does not move the
            // pager.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                showFormFragment(false);
                mFavouriteListFragment.setData();
                mRecentListFragment.setData();
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code LISTACTIVITY that end in RESULT_OK reach the form; a
        // missing "type_arg" gives the city type.
        if (requestCode == ListActivity.LISTACTIVITY && resultCode == RESULT_OK) {
            int type = data.getIntExtra("type_arg", FormFragment.CITY);
            String value = data.getStringExtra("selecteditem_arg");

            // getStringExtra gives null when "selecteditem_arg" is absent, so setValue can receive
            // a null value.
            mFormFragment.setValue(type, value);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        App.sApplication.getDefaultTracker().setScreenName("CuandoLlegaBus-MainActivity");
        App.sApplication.getDefaultTracker().send(new HitBuilders.ScreenViewBuilder().build());
        // The agreement check runs before the ping and on every resume. Until "agree" is stored as
        // true, the disclaimer reappears each time the screen comes back.
        doAgreement();
        doPing();
    }

    private void doAgreement() {
        // The file is named after the package, so "agree", "reviewed" and
        // "showReview" share one store.
        final SharedPreferences prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        // The false default means a first launch always shows the disclaimer.
        boolean agree = prefs.getBoolean("agree", false);
        if (!agree) {
            showAgreement();
        } else {
            doReview();
        }
    }

    private void doReview() {
        final SharedPreferences prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        boolean reviewed = prefs.getBoolean("reviewed", false);
        if (!reviewed) {
            try {
                // A stored 0 means no timestamp yet. The first pass only records the current time
                // and shows nothing, so the earliest prompt comes at least 26 days later.
                long showReviewLongDate = prefs.getLong("showReview", 0);
                if (showReviewLongDate != 0) {
                    long diff = Math.abs(showReviewLongDate - new Date().getTime());
                    // Integer division truncates to whole days (86,400,000 ms per day). At 25.9
                    // days this gives 25, which does not pass the > 25 test. At 26.0 days it gives
                    // 26 and the prompt is shown. Math.abs counts a clock moved backwards as
                    // distance too.
                    long diffDays = diff / (24 * 60 * 60 * 1000);
                    if (diffDays > 25) {
                        showReview();
                        // The timestamp is reset as soon as the prompt appears, so dismissing it
                        // waits another 26 days. Choosing yes sets "reviewed", which ends these
                        // checks for good.
                        prefs.edit().putLong("showReview", new Date().getTime()).commit();
                    }
                } else {
                    prefs.edit().putLong("showReview", new Date().getTime()).commit();
                }

            } catch (Exception ignored) {

            }
        }
    }

    private void showReview() {
        // Cancelable, so back or an outside tap closes it without running either callback. When
        // opened from the menu, showing it does not touch the "showReview" timestamp.
        new MaterialDialog.Builder(this)
                .cancelable(true)
                .title(R.string.thanks_for_using_this_app)
                .content(R.string.would_like_rate)
                .positiveText(R.string.yes_lets_go)
                .positiveColorRes(R.color.colorPrimary)
                .negativeText(R.string.not_now)
                .negativeColorRes(R.color.colorPrimary)
                .onPositive((dialog, which) -> {
                    yesGoToReview();
                    dialog.dismiss();
                })
                .onNegative((dialog, which) -> noNotNow())
                .onNeutral((dialog, which) -> noNotNow())
                .build().show();
    }

    private void yesGoToReview() {
        try {
            // The market scheme is tried first. If no app handles it, ActivityNotFoundException
            // falls back to the web store page. If that also fails, the outer catch drops the
            // error.
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            // To count with Play market backstack, After pressing back button,
            // to taken back to our application, we need to add following flags to intent.
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

            try {
                startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
            }
        } catch (Exception ex) {

        }
        // Runs whether or not a store screen was opened, so "reviewed" is set even when neither
        // intent starts.
        App.sApplication.getDefaultTracker().send(new HitBuilders.EventBuilder("Review", "Go To Review").setValue(1).build());
        SharedPreferences prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        prefs.edit().putBoolean("reviewed", true).commit();
    }

    private void noNotNow() {
        SharedPreferences prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        // Declining pushes the next automatic prompt more than 25 days past now.
        prefs.edit().putLong("showReview", new Date().getTime()).commit();
        App.sApplication.getDefaultTracker().send(new HitBuilders.EventBuilder("Review", "Not now").setValue(1).build());
    }

    private void showAgreement() {
        // Not cancelable, so the dialog can only be left through one of its two buttons.
        new MaterialDialog.Builder(this)
                .cancelable(false)
                .title(R.string.disclaimer)
                .content(R.string.disclaimertext)
                .positiveText(R.string.gotit)
                .positiveColorRes(R.color.colorPrimary)
                .negativeText(R.string.cancel)
                .negativeColorRes(R.color.colorPrimary)
                .onPositive((dialog, which) -> {
                    yesAgree();
                    dialog.dismiss();
                })
                .onNegative((dialog, which) -> notAgree())
                .build().show();
    }

    /**
     * A refusal stores false and closes this screen, so the next launch shows the disclaimer
     * again.
     */
    private void notAgree() {
        App.sApplication.getDefaultTracker().setScreenName("CuandoLlegaBus-MainActivity");
        App.sApplication.getDefaultTracker().send(new HitBuilders.EventBuilder("Agreement", "No").setValue(0).build());
        SharedPreferences prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        prefs.edit().putBoolean("agree", false).commit();
        finish();
    }

    private void yesAgree() {
        App.sApplication.getDefaultTracker().setScreenName("CuandoLlegaBus-MainActivity");
        App.sApplication.getDefaultTracker().send(new HitBuilders.EventBuilder("Agreement", "Yes").setValue(1).build());
        SharedPreferences prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        // commit writes synchronously. The rating check is not started from here; it begins on the
        // next resume, when doAgreement sees "agree" as true.
        prefs.edit().putBoolean("agree", true).commit();
    }

    private void doPing() {
        // A fresh task is built each time, since an AsyncTask instance can execute only once.
        new DoPingTask(MainActivity.this, mCoordinator).execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();


        if (id == R.id.menu_item_about) {
            openAbout();
        } else if (id == R.id.menu_item_news) {
            openNews();
        } else if (id == R.id.menu_item_rate) {
            showReview();
        } else if (id == R.id.menu_item_share) {
            shareApp();
        }
        // About and news report the click as handled. Rate and share act first, then return
        // whatever the superclass returns.
        return id == R.id.menu_item_about || id == R.id.menu_item_news || super.onOptionsItemSelected(item);
    }

    private void shareApp() {
        App.sApplication.getDefaultTracker().send(new HitBuilders.EventBuilder("Share App", "Share App").setValue(1).build());
        String shareBody = "http://play.google.com/store/apps/details?id=" + getPackageName();
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_this_app));
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sharingIntent, getString(R.string.share_this_app)));

    }

    private void openAbout() {
        Intent result = new Intent(this, AboutActivity.class);
        ActivityCompat.startActivity(this, result, null);
    }

    private void openNews() {
        Intent result = new Intent(this, NewsActivity.class);
        ActivityCompat.startActivity(this, result, null);
    }

    @Override
    protected void findViews() {
        mCoordinator = findViewById(R.id.root_coordinator);
        mCollapsingToolbarLayout = findViewById(R.id.collapsing_toolbar_layout);
        mFab = findViewById(R.id.fab);
        mTabLayout = findViewById(R.id.tab_layout);
        mPager = findViewById(R.id.view_pager);
    }

    @Override
    protected int getLayoutResoureID() {
        return R.layout.activity_main;
    }

    private void setFormFragment() {
        android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        // The tag lets initViews find the restored form with findFragmentByTag after the activity
        // is recreated.
        ft.add(R.id.form_container, mFormFragment, FormFragment.TAG);

        ft.commit();
    }

    /**
     * Toggles both list fragments together whatever page is current. The form lives in a separate
     * container, so hiding the lists leaves it as the visible content.
     */
    private void showFormFragment(boolean isShow) {
        android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (isShow) {
            ft.show(mFormFragment);
            ft.hide(mRecentListFragment);
            ft.hide(mFavouriteListFragment);
        } else {
            ft.hide(mFormFragment);
            ft.show(mRecentListFragment);
            ft.show(mFavouriteListFragment);
        }

        ft.commit();
    }


    /**
     * An inner class, so it reads and replaces the activity's fragment fields directly.
     */
    class PagerAdapter extends FragmentStatePagerAdapter {

        public PagerAdapter(android.support.v4.app.FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instances made in initViews rather than new ones, so the activity's
            // fields match the pages the pager creates.
            return position == 0 ? mRecentListFragment : mFavouriteListFragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After a configuration change the pager hands back its restored fragments; they take
            // the place of the new instances, so showFormFragment and setData act on those shown.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (position == 0) {
                mRecentListFragment = (RecentListFragment) fragment;
            } else {
                mFavouriteListFragment = (FavouriteListFragment) fragment;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Fixed at two pages, one per tab added in initViews.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            // Uses the same strings as the tabs, keeping page titles and tab labels in step.
            return position == 0 ? getString(R.string.recents) : getString(R.string.favourites);
        }
    }
}
