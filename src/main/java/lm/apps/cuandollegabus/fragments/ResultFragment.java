/*
 * Shows the arrival result for the stop held in the Favourite argument, plus a label saying how
 * long ago that result was fetched. newInstance stores a Group and a Favourite in the arguments,
 * and restoreArguments reads them back. onResume either starts a GetDataTask for the favourite's
 * city, line, street and intersection, or redisplays the cached text; it also starts a timer that
 * refreshes the "time ago" label. onStop cancels that timer. A host implementing
 * RefreshResultListener is told when a fetch starts, ends or fails. mResultText and mDate survive
 * recreation through onSaveState and onRestoreState.
 */
package lm.apps.cuandollegabus.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spanned;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import java.util.Date;
import java.util.List;

import lm.apps.cuandollegabus.R;
import lm.apps.cuandollegabus.activities.GroupResultActivity;
import lm.apps.cuandollegabus.base.EditFragment;
import lm.apps.cuandollegabus.database.tables.Favourite;
import lm.apps.cuandollegabus.database.tables.Group;
import lm.apps.cuandollegabus.taks.GetDataTask;
import lm.apps.cuandollegabus.utils.StringUtil;

public class ResultFragment extends EditFragment implements View.OnClickListener {

    public static final String GROUP_ARG = "group";
    public static final String FAVOURITE_ARG = "favourite";
    /**
     * Delay in milliseconds between label refreshes, so 25000 means every 25 seconds.
     */
    private static int TIMEDELAYED = 25000;
    private Handler mHandler = new Handler();
    /**
     * Reposts itself after each run, so the label keeps updating until onStop removes it from
     * mHandler.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            setHumanizeDateTime();
            mHandler.postDelayed(this, TIMEDELAYED);
        }
    };
    /**
     * Time the shown result was fetched; set at construction, replaced on each successful fetch,
     * and restored from saved state.
     */
    private Date mDate = new Date();
    private TextView textView, txtCity, txtLine, txtStreet, txtIntersection, txtTime;
    /**
     * Raw result text. Null means nothing has been fetched yet, which makes onResume start a fetch
     * instead of redisplaying.
     */
    private String mResultText;
    private Group mGroup;
    private Favourite mFavourite;
    private RefreshResultListener mRefreshResultListener;

    public void setRefreshResultListener(RefreshResultListener refreshResultListener) {
        mRefreshResultListener = refreshResultListener;
    }

    /**
     * Both guards matter because the timer can fire after the fragment is detached or before its
     * views are bound; in either case the call does nothing.
     */
    private void setHumanizeDateTime() {

        if (getActivity() != null) {
            String text = StringUtil.humanizeDateTime(getActivity(), mDate);
            if (txtTime != null) {
                txtTime.setText(text);
            }
        }
    }

    public static ResultFragment newInstance(GroupResultActivity.GroupFavourite gf) {

        ResultFragment f = new ResultFragment();
        // getArguments() must already return a bundle on a freshly built fragment, or these puts
        // throw.
        f.getArguments().putParcelable(GROUP_ARG, gf.group);
        f.getArguments().putParcelable(FAVOURITE_ARG, gf.favourite);
        return f;
    }

    @Override
    protected void initViews(View view) {
        if (mFavourite != null) {
            txtCity.setText(mFavourite.city);
            txtLine.setText(mFavourite.line);
            txtStreet.setText(mFavourite.street);
            txtIntersection.setText(mFavourite.intersection);
        }
        // Placeholder until setResult replaces it.
        textView.setText("...");
    }

    @Override
    protected void findViews(View view) {
        textView = view.findViewById(R.id.textView);
        txtCity = view.findViewById(R.id.txtCity);
        txtLine = view.findViewById(R.id.txtLine);
        txtStreet = view.findViewById(R.id.txtStreet);
        txtIntersection = view.findViewById(R.id.txtIntersection);
        txtTime = view.findViewById(R.id.txtTime);

        // initialize with false to not show progress dialog
        setGettingData(false, false);
    }

    /**
     * Forwards progress and error state to the host, if one is registered; with no listener, state
     * changes are silent.
     */
    private void setGettingData(boolean gettingData, boolean error) {
        if (mRefreshResultListener != null) {
            mRefreshResultListener.onResultRefreshed(gettingData, error);
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_result;
    }

    @Override
    protected void restoreArguments(Bundle args) {
        mGroup = args.getParcelable(GROUP_ARG);
        mFavourite = args.getParcelable(FAVOURITE_ARG);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Fetches only on first display; after a restore or a return to this screen, the saved
        // text is reformatted without a network call.
        if (mResultText == null) {
            showResult();
        } else {
            setResult(mResultText);
        }

        // initializing with a delay to update again
        setHumanizeDateTime();
        // This chain is paired with removeCallbacks in onStop; without that removal the runnable
        // would keep reposting while the fragment is stopped.
        mHandler.postDelayed(mRunnable, TIMEDELAYED);
    }

    @Override
    protected void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        outState.putString("mResultText", mResultText);
        // The key is written only when a date exists, and onRestoreState checks containsKey, so a
        // missing date keeps the constructor's value.
        if (mDate != null) {
            outState.putLong("mDate", mDate.getTime());
        }
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        mResultText = savedInstanceState.getString("mResultText");
        if (savedInstanceState.containsKey("mDate")) {
            mDate = new Date(savedInstanceState.getLong("mDate"));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        mHandler.removeCallbacks(mRunnable);
    }

    @Override
    public void onClick(View v) {
    }

    public void showResult() {

        try {
            if (mFavourite != null) {
                setGettingData(true, false);
                // All four values are passed, so GetDataTask takes its final-result branch. Its
                // dialogs are turned off so the host's progress indicator is used instead.
                new GetDataTask(getActivity(), mFavourite.city, mFavourite.line, mFavourite.street, mFavourite.intersection)
                        .setListenerOnCompleted(new GetDataTask.ListenerOnCompleted() {
                            @Override
                            public void onComplete(List<String> items) {
                                // The final-result branch returns a one-element list, so only the
                                // first item is shown. A null or empty list is reported as an
                                // error.
                                if (items != null && items.size() > 0) {
                                    String result = items.get(0);
                                    setResult(result);
                                    setGettingData(false, false);

                                    // Resets the timestamp to now, so the label restarts from the
                                    // newest fetch.
                                    mDate = new Date();
                                    setHumanizeDateTime();

                                } else {
                                    setGettingData(false, true);
                                }
                            }
                        })
                        .showDialog(false)
                        .execute();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Stores and shows the text only when views are bound; otherwise the result is dropped and
     * mResultText stays as it was.
     */
    private void setResult(String result) {
        if (textView != null) {
            mResultText = result;

            Pair<Spanned, Spanned> pair = StringUtil.formatResultHtml(mResultText);
            if (pair != null) {
                // Only the first half of the formatted pair is displayed.
                textView.setText(pair.first);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Registers the host automatically when it implements the interface, so activities need
        // not call setRefreshResultListener themselves.
        if (context instanceof RefreshResultListener) {
            setRefreshResultListener((RefreshResultListener) context);
        }
    }

    public interface RefreshResultListener {
        void onResultRefreshed(boolean gettingData, boolean error);
    }
}
