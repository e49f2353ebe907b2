/*
 * Shows the result of one bus arrival query and lets the user refresh it or mark it as a
 * favourite. City, line, street, intersection and the first result text come from the launching
 * Intent, and StringUtil.formatResultHtml turns the text into the main content plus optional SUBE
 * text. Refresh runs GetDataTask, whose completion listener replaces the text and resets mDate on
 * success. While the activity is resumed, a Handler reposts mRunnable every 25 s to rewrite the
 * "time ago" label from mDate, and onStop cancels it.
 */
package lm.apps.cuandollegabus.activities;

import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.text.Spanned;
import android.util.Pair;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Date;
import java.util.List;

import lm.apps.cuandollegabus.R;
import lm.apps.cuandollegabus.base.BaseActivity;
import lm.apps.cuandollegabus.database.repositories.FavouriteRepository;
import lm.apps.cuandollegabus.database.tables.Favourite;
import lm.apps.cuandollegabus.taks.GetDataTask;
import lm.apps.cuandollegabus.utils.StringUtil;

public class ResultActivity extends BaseActivity {
    @Override
    protected int getLayoutResoureID() {
        return R.layout.activity_result;
    }
    public static final String RESULT_ARG = "result";
    public static final String CITY_ARG = "city";
    public static final String LINE_ARG = "line";
    public static final String STREET_ARG = "street";
    public static final String INTERSECTION_ARG = "intersection";

    /**
     * Delay in milliseconds as given to postDelayed: 25000 ms means the time label is rewritten
     * every 25 s.
     */
    private static int TIMEDELAYED = 25000;
    private FloatingActionButton mFab;
    private FloatingActionButton mFabFav;
    private FloatingActionButton mFabSube;
    private TextView textView;
    private TextView txtCity;
    private TextView txtLine;
    private TextView txtStreet;
    private TextView txtIntersection;
    private TextView txtTime;
    private ProgressBar mProgressBarFab;
    private CoordinatorLayout mRootCoordinator;

    private String mCity;
    private String mLine;
    private String mStreet;
    private String mIntersection;
    /**
     * Time of the data on screen. It is set at construction, so the Intent's result counts as
     * fetched when the activity was created, and it is reset only after a successful refresh.
     */
    private Date mDate;
    /**
     * Non-null exactly when a stored row matching the four query strings was found or saved here;
     * setFavourite uses it both to choose delete or save and as the row to delete.
     */
    private Favourite mFavourite;
    public ResultActivity() {
        mDate = new Date();
    }


    private Handler mHandler = new Handler();
    // Periodically refreshes the "last updated" label
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            setHumanizeDateTime();
            // Reposting itself keeps the chain running until onStop removes it.
            mHandler.postDelayed(this,TIMEDELAYED);
        }
    };

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The view fields written below are assigned in findViews, so they must already be set
        // when this runs.
        String result = getIntent().getStringExtra(RESULT_ARG);
        mCity = getIntent().getStringExtra(CITY_ARG);
        mLine = getIntent().getStringExtra(LINE_ARG);
        mStreet = getIntent().getStringExtra(STREET_ARG);
        mIntersection = getIntent().getStringExtra(INTERSECTION_ARG);
        setResult(result);
        txtCity.setText(mCity);
        txtLine.setText(mLine);
        txtStreet.setText(mStreet);
        txtIntersection.setText(mIntersection);
        mFab.setOnClickListener(view -> getResult());

        // Looks the favourite up by all four strings, so a different intersection on the same line
        // is a separate favourite.
        mFavourite = FavouriteRepository.sInstance.getFavourite(mCity,mLine,mStreet,mIntersection);
        if(mFavourite!=null)
            mFabFav.setImageResource(R.drawable.ic_favorite_fill);
        else
            mFabFav.setImageResource(R.drawable.ic_favorite_clean);

        mFabFav.setOnClickListener(v -> setFavourite());
        // Starts in the idle state with no error snackbar.
        setLoading(false,false);
        setHumanizeDateTime();
        setAds();
    }

    private  void setLoading(boolean isLoading,boolean showError){
        // INVISIBLE rather than GONE keeps the progress bar's layout space, so the button does not
        // shift.
        mProgressBarFab.setVisibility(isLoading ? View.VISIBLE : View.INVISIBLE);
        if(isLoading){
            mFab.setColorFilter(getResources().getColor(R.color.colorPrimary));
            mFab.setBackgroundResource(R.color.colorPrimary);
            mFab.setImageResource(R.drawable.ic_refresh);
        }else {
            mFab.clearColorFilter();
            mFab.setBackgroundResource(R.color.colorPrimary);
            mFab.setImageResource(R.drawable.ic_icon);
        }

        if(showError){
            // The snackbar is indefinite, so it stays until its Dismiss action is pressed; each
            // failed refresh creates a new one.
            Snackbar snackbar = Snackbar.make(mRootCoordinator, null, Snackbar.LENGTH_INDEFINITE);
            snackbar.setText(R.string.we_cant_get_the_data);
            snackbar.setAction(getString(R.string.dismiss), view -> snackbar.dismiss());
            snackbar.show();
        }
    }

    private void  getResult(){
        // Both branches of the completion listener call setLoading(false, ...), so the button
        // always returns to idle.
        setLoading(true,false);
        new GetDataTask(this,mCity,mLine,mStreet,mIntersection)
                .showDialog(false)
                .setListenerOnCompleted(result -> {
                    // A null or empty list counts as a failure. The old text and timestamp stay,
                    // and an error snackbar is shown. Only the first element is used.
                    if(result != null && result.size() > 0){
                        String resultText = result.get(0);
                        setResult(resultText);
                        setLoading(false,false);
                        mDate = new Date();
                        setHumanizeDateTime();
                    }else{
                        setLoading(false,true);
                    }
                })
                .execute();
    }
    private void setHumanizeDateTime(){
        // The null check lets the timer tick run without error if txtTime was not found in the
        // layout.
        String text = StringUtil.humanizeDateTime(this,mDate);
        if(txtTime!=null)
         txtTime.setText(text);
    }
    private void setResult(String result){
        // A null pair leaves the previous text and SUBE button as they were.
        Pair<Spanned,Spanned> pair = StringUtil.formatResultHtml(result);
        if(pair!=null){
            textView.setText(pair.first);
            setSubeButton(pair.second);
        }
    }
    private void setSubeButton(Spanned subeText){
        try {
            // The button is shown only for non-empty SUBE text; each call sets a new listener, so
            // the dialog always shows the latest text.
            if(subeText!=null && !subeText.toString().isEmpty()){
                mFabSube.setVisibility(View.VISIBLE);
                mFabSube.setOnClickListener(v -> showSube(subeText));
            }else
                mFabSube.setVisibility(View.INVISIBLE);

        }catch (Exception err){
            // Any failure while updating the button hides it, never leaving a button with stale
            // text.
            mFabSube.setVisibility(View.INVISIBLE);
        }
    }

    private void showSube(Spanned subeText){
        new MaterialDialog.Builder(this)
                .cancelable(true)
                .title(R.string.puntos_recarga_sube)
                .titleColorRes(R.color.colorSube)
                .content(subeText)
                .positiveText(R.string.accept)
                .positiveColorRes(R.color.colorPrimary)
                .onPositive((dialog, which) -> dialog.dismiss())
                .build()
                .show();
    }
    @Override
    protected boolean getKeepAwake(){
        return true;
    }

    private void setAds(){
        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build();
        adView.loadAd(adRequest);
    }

    private void setFavourite(){
        // Toggles the favourite: deletes the stored row and clears the reference, or builds a new
        // row from the current four fields and saves it; the icon follows each case.
        if(mFavourite!=null){
            mFavourite.delete();
            mFavourite = null;
            mFabFav.setImageResource(R.drawable.ic_favorite_clean);
        }else{
            Favourite fav = Favourite.newInstance();
            fav.city = mCity;
            fav.line = mLine;
            fav.street = mStreet;
            fav.intersection = mIntersection;
            fav.save();
            mFavourite = fav;
            mFabFav.setImageResource(R.drawable.ic_favorite_fill);
        }
    }

    @Override
    protected void findViews() {
        mFab = findViewById(R.id.fab);
        mFabFav = findViewById(R.id.fabFav);
        mFabSube = findViewById(R.id.fabSube);
        textView = findViewById(R.id.textView);
        txtCity = findViewById(R.id.txtCity);
        txtLine = findViewById(R.id.txtLine);
        txtStreet = findViewById(R.id.txtStreet);
        txtIntersection = findViewById(R.id.txtIntersection);
        mProgressBarFab = findViewById(R.id.progressBarFab);
        txtTime = findViewById(R.id.txtTime);
        mRootCoordinator = findViewById(R.id.root_coordinator);
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Updates the label at once, since time may have passed while stopped, then schedules the
        // next tick 25 s later.
        setHumanizeDateTime();
        mHandler.postDelayed(mRunnable,TIMEDELAYED);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the periodic label updates while the activity is not visible.
        mHandler.removeCallbacks(mRunnable);
    }
}
