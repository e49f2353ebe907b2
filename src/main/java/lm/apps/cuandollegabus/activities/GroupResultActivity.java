/*
 * Shows bus arrival results for each favourite in a saved group, one pager tab per favourite.
 * initViews loads the group rows for the intent's group id, pairs each with its favourite and
 * builds one ResultFragment per pair, keeping mGroups and mGroupFragments in step so one index
 * gives both a tab title and a fragment. The refresh button asks only the visible fragment to
 * reload. Fragments report the start and end of loading through onResultRefreshed, which drives
 * the spinner and button icon through setLoading and shows a snackbar on error. initViews uses
 * views that only findViews assigns, so findViews must run first.
 */
package lm.apps.cuandollegabus.activities;

import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;
import java.util.List;

import lm.apps.cuandollegabus.App;
import lm.apps.cuandollegabus.R;
import lm.apps.cuandollegabus.base.BaseActivity;
import lm.apps.cuandollegabus.database.repositories.FavouriteRepository;
import lm.apps.cuandollegabus.database.repositories.GroupRepository;
import lm.apps.cuandollegabus.database.tables.Favourite;
import lm.apps.cuandollegabus.database.tables.Group;
import lm.apps.cuandollegabus.fragments.ResultFragment;

public class GroupResultActivity extends BaseActivity implements ResultFragment.RefreshResultListener{

    /**
     * Intent extra key for the Parcelable Group; only its groupid, description and color are read
     * here.
     */
    public final static String GROUP_ARG = "group";
    /**
     * Same length and order as mGroupFragments: entry i supplies the title of tab i, and fragment
     * i shows that tab.
     */
    private List<GroupFavourite> mGroups;
    private Group mGroup;
    private List<ResultFragment> mGroupFragments;

    /**
     * Pairs one group row with its favourite and is handed whole to ResultFragment.newInstance.
     */
    public class GroupFavourite{
        public Group group;
        public Favourite favourite;

        public GroupFavourite(Group g, Favourite f){
            group = g;
            favourite = f;
        }
    }


    private TextView txtTitleGroup;
    private CoordinatorLayout mCoordinator;
    private CollapsingToolbarLayout mCollapsingToolbarLayout;
    private FloatingActionButton mFabAll;
    private FloatingActionButton mFabOne;
    private TabLayout mTabLayout;
    private ViewPager mPager;
    private ProgressBar mProgressBarOne;
    private ProgressBar mProgressBarAll;

    private PagerAdapter mAdapter;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mGroups = new ArrayList<>();

        mGroup = getIntent().getParcelableExtra(GROUP_ARG);

        mGroupFragments = new ArrayList<>();
        // Each returned row links the group to one favourite through favouriteid.
        List<Group> groups = GroupRepository.sInstance.getGroup(mGroup.groupid);

        for(Group g : groups){
            Favourite f = FavouriteRepository.sInstance.getFavourite(g.favouriteid);
            // Rows whose favourite no longer exists are skipped in both lists at once, so indexes
            // stay aligned; three rows with the second favourite missing give two tabs.
            if(f != null) {
                GroupFavourite groupFavourite = new GroupFavourite(g, f);
                mGroups.add(groupFavourite);
                mGroupFragments.add(ResultFragment.newInstance(groupFavourite));
            }
        }


        txtTitleGroup.setText(mGroup.description);
        txtTitleGroup.setTextColor(mGroup.color);

        mAdapter = new PagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(mAdapter);
        // The page listener moves the tab indicator when the user swipes, and the tab listener
        // moves the pager when a tab is tapped.
        mPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Builds the tabs from the adapter, taking their labels from getPageTitle.
        mTabLayout.setupWithViewPager(mPager);

        mFabAll.setColorFilter(getResources().getColor(R.color.colorPrimary));
        mFabAll.setBackgroundResource(R.color.colorPrimary);
        mFabAll.setImageResource(R.drawable.ic_group);

        mFabOne.setOnClickListener(v -> refreshGroupFavourite());
        // The all-favourites button is styled above but hidden, so only the single-page button is
        // reachable.
        mFabAll.setVisibility(View.GONE);

        // setLoading only shows or hides the single-page spinner, so this one stays hidden.
        mProgressBarAll.setVisibility(View.GONE);

        setAds();
    }

    private void refreshGroupFavouriteAll(){
        setLoading(true, true, false);

        for(ResultFragment fragment : mGroupFragments){
            fragment.showResult();
        }
    }

    /**
     * Pager position equals list index, so on the third tab getCurrentItem is 2 and
     * mGroupFragments.get(2) is refreshed. The spinner is turned on before the fragment starts,
     * and onResultRefreshed turns it off.
     */
    private void refreshGroupFavourite(){

        setLoading(true, false, true);

        int currentItem = mPager.getCurrentItem();
        ResultFragment fragment = mGroupFragments.get(currentItem);
        if(fragment != null){
            fragment.showResult();
        }
    }

    /**
     * Serves fragments from mGroupFragments rather than creating them, so getCount and titles
     * follow that list.
     */
    class PagerAdapter extends FragmentStatePagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mGroupFragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After a configuration change the pager hands back its restored fragment; it takes
            // the place of the new one, so the refresh reaches the page that is shown.
            ResultFragment fragment = (ResultFragment) super.instantiateItem(container, position);
            mGroupFragments.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return mGroupFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Tab label is the bus line of the favourite at the same index.
            return mGroups.get(position).favourite.line;
        }
    }

    /**
     * Loads the banner ad, with the emulator registered as a test device.
     */
    private void setAds(){
        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build();
        adView.loadAd(adRequest);
    }

    @Override
    protected boolean getKeepAwake() {
        // Returns true for BaseActivity's keep-awake setting on this screen.
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The screen name is set on the shared tracker before the hit is sent, so the screen view
        // is recorded under this name.
        App.sApplication.getDefaultTracker().setScreenName("CuandoLlegaBus-GroupResultActivity");
        App.sApplication.getDefaultTracker().send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    protected void findViews() {
        txtTitleGroup = findViewById(R.id.txtTitleGroup);
        mCoordinator = findViewById(R.id.root_coordinator);
        mCollapsingToolbarLayout = findViewById(R.id.collapsing_toolbar_layout);
        mFabAll = findViewById(R.id.fabAll);
        mFabOne = findViewById(R.id.fabOne);
        mTabLayout = findViewById(R.id.tab_layout);
        mPager = findViewById(R.id.view_pager);
        mProgressBarAll = findViewById(R.id.progressBarAll);
        mProgressBarOne = findViewById(R.id.progressBarOne);
    }

    @Override
    protected int getLayoutResoureID() {
        return R.layout.activity_group_result;
    }

    @Override
    public void onResultRefreshed(boolean show, boolean error) {
        // Runs when a fragment starts loading and when it finishes, which clears the loading
        // state whether or not it failed.
        setLoading(show, true, true);

        if(error){
            // The snackbar stays until the user taps Dismiss, and each error adds a new one.
            Snackbar snackbar = Snackbar.make(mPager, null, Snackbar.LENGTH_INDEFINITE);
            snackbar.setText(R.string.we_cant_get_the_data);
            snackbar.setAction(getString(R.string.dismiss), v -> snackbar.dismiss());
            snackbar.show();
        }
    }

    /**
     * When to is true, shows the spinner and a tinted refresh icon. When false, hides the spinner
     * as INVISIBLE, which keeps its layout space, and clears the tint.
     */
    private void setLoading(boolean to, boolean all, boolean one){

        mProgressBarOne.setVisibility(to ? View.VISIBLE : View.INVISIBLE);
        if(to){
            mFabOne.setColorFilter(getResources().getColor(R.color.colorPrimary));
            mFabOne.setBackgroundResource(R.color.colorPrimary);
            mFabOne.setImageResource(R.drawable.ic_refresh);
        }else{
            mFabOne.clearColorFilter();
            mFabOne.setBackgroundResource(R.color.colorPrimary);
            mFabOne.setImageResource(R.drawable.ic_icon);
        }
    }
}
