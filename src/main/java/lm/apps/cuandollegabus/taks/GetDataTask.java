/*
 * Fetches one level of a city, line, street, intersection lookup through HTMLHelper. Which level
 * is fetched depends on which constructor fields are non-null. Lists come from parsing the
 * response, while the final level returns one cleaned result string and also records a Recent
 * entry for non-favourites. A loading dialog is shown in onPreExecute and dismissed in
 * onPostExecute. A failure returns null, leaves the exception message in the error dialog and,
 * when dialogs are on, shows it. Chained setters must run before execute, since onPreExecute
 * already reads mShowDialog.
 */
package lm.apps.cuandollegabus.taks;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lm.apps.cuandollegabus.App;
import lm.apps.cuandollegabus.HTMLHelper;
import lm.apps.cuandollegabus.R;
import lm.apps.cuandollegabus.database.repositories.FavouriteRepository;
import lm.apps.cuandollegabus.database.repositories.RecentRepository;
import lm.apps.cuandollegabus.database.tables.Favourite;
import lm.apps.cuandollegabus.database.tables.Recent;
import lm.apps.cuandollegabus.exceptions.CuandoExceptions;

public class GetDataTask extends AsyncTask<Void, Integer, List<String>> {

    private final MaterialDialog mLoadingDialog;
    private final MaterialDialog mErrorDialog;
    private ListenerOnCompleted listenerOnCompleted;
    private String mIntersection;
    private String mStreet;
    private String mLine;
    private String mCity;
    /**
     * Defaults to showing dialogs; ResultFragment turns this off.
     */
    private boolean mShowDialog = true;

    public GetDataTask(Context ctx) {

        mLoadingDialog = new MaterialDialog.Builder(ctx)
                .title(R.string.loading)
                .content(R.string.getting_data)
                .cancelable(false)
                .progress(true, 0)
                .build();

        mErrorDialog = new MaterialDialog.Builder(ctx)
                .title("Oops.")
                .positiveText(R.string.OK)
                .positiveColorRes(R.color.colorPrimary)
                .build();
    }

    public GetDataTask setListenerOnCompleted(ListenerOnCompleted listenerOnCompleted) {
        this.listenerOnCompleted = listenerOnCompleted;
        return this;
    }

    /**
     * Each shorter constructor sets the deeper fields to null explicitly, because the null pattern
     * alone decides the branch in doInBackground.
     */
    public GetDataTask(Context ctx, String city) {
        this(ctx);
        mCity = city;
        mLine = null;
        mStreet = null;
        mIntersection = null;
    }

    public GetDataTask(Context ctx, String city, String line) {
        this(ctx);
        mCity = city;
        mLine = line;
        mStreet = null;
        mIntersection = null;
    }

    public GetDataTask(Context ctx, String city, String line, String street) {
        this(ctx);
        mCity = city;
        mLine = line;
        mStreet = street;
        mIntersection = null;
    }

    public GetDataTask(Context ctx, String city, String line, String street, String intersection) {
        this(ctx);
        mCity = city;
        mLine = line;
        mStreet = street;
        mIntersection = intersection;
    }

    @Override
    protected List<String> doInBackground(Void... params) {

        // Branches test a prefix of non-null fields: for example city and line set with street and
        // intersection null selects getStreets.
        if (mCity != null && mLine != null && mStreet != null && mIntersection != null) {//Get Final Result

            return getResult();
        } else if (mCity != null && mLine != null && mStreet != null && mIntersection == null) {//Get Intersections

            return getIntersection();
        } else if (mCity != null && mLine != null && mStreet == null && mIntersection == null) {//Get Street

            return getStreets();
        } else if (mCity != null && mLine == null && mStreet == null && mIntersection == null) {//Get Line

            return getLines();
        }

        // Any other pattern, such as a null city, returns null, which onPostExecute treats as a
        // failure.
        return null;
    }

    private List<String> getLines() {
        List<String> result;
        try {
            // Each query level sends one analytics event before the network call.
            App.sApplication.getDefaultTracker().setScreenName("CuandoLlegaBus-MainActivity");
            App.sApplication.getDefaultTracker().send(new HitBuilders.EventBuilder()
                    .setCategory("Consult")
                    .setAction("GetLines")
                    .setValue(1)
                    .build());

            String response = HTMLHelper.getLines(mCity);

            result = HTMLHelper.getListStringFromResponse(response);

        } catch (CuandoExceptions cuandoExceptions) {
            cuandoExceptions.printStackTrace();
            result = null;
            // The message is stored in the dialog so onPostExecute can show it on the UI thread.
            mErrorDialog.setContent(cuandoExceptions.getCuandoMessage());
        }

        return result;
    }

    private List<String> getStreets() {
        List<String> result;
        try {

            App.sApplication.getDefaultTracker().setScreenName("CuandoLlegaBus-MainActivity");
            App.sApplication.getDefaultTracker().send(new HitBuilders.EventBuilder()
                    .setCategory("Consult")
                    .setAction("GetStreet")
                    .setValue(1)
                    .build());

            String response = HTMLHelper.getStreets(mCity, mLine);

            result = HTMLHelper.getListStringFromResponse(response);

        } catch (CuandoExceptions cuandoExceptions) {
            cuandoExceptions.printStackTrace();
            result = null;
            mErrorDialog.setContent(cuandoExceptions.getCuandoMessage());
        }
        return result;
    }

    private List<String> getIntersection() {
        List<String> result;
        try {
            App.sApplication.getDefaultTracker().setScreenName("CuandoLlegaBus-MainActivity");
            App.sApplication.getDefaultTracker().send(new HitBuilders.EventBuilder()
                    .setCategory("Consult")
                    .setAction("GetIntersection")
                    .setValue(1)
                    .build());

            String response = HTMLHelper.getIntersection(mCity, mLine, mStreet);

            result = HTMLHelper.getListStringFromResponse(response);

        } catch (CuandoExceptions cuandoExceptions) {
            cuandoExceptions.printStackTrace();
            result = null;
            mErrorDialog.setContent(cuandoExceptions.getCuandoMessage());
        }
        return result;
    }

    @NonNull
    private List<String> getResult() {
        List<String> result;
        try {
            App.sApplication.getDefaultTracker().setScreenName("CuandoLlegaBus-ResultActivity");
            App.sApplication.getDefaultTracker().send(new HitBuilders.EventBuilder()
                    .setCategory("Consult")
                    .setAction("GetResult")
                    .setValue(1)
                    .build());

            // The list is built before the request, so a successful call always returns exactly
            // one element.
            result = new ArrayList<>();

            String response = HTMLHelper.getCalculo(mCity, mLine, mStreet, mIntersection);

            String cleanResult = HTMLHelper.cleanResult(response);

            result.add(cleanResult);

            // Both lookups match on all four values.
            Favourite fav = FavouriteRepository.sInstance.getFavourite(mCity, mLine, mStreet, mIntersection);
            Recent recent = RecentRepository.sInstance.getRecent(mCity, mLine, mStreet, mIntersection);

            // Favourites are never added to recents. An existing recent row only gets its date
            // refreshed and is saved again, so repeated searches reuse one row.
            if (fav == null) {//is not a favourite

                if (recent == null) { //if it has never been searched

                    recent = Recent.newInstance();
                    recent.city = mCity;
                    recent.line = mLine;
                    recent.street = mStreet;
                    recent.intersection = mIntersection;
                }

                recent.date = new Date().getTime();
                recent.save();
            }

        } catch (CuandoExceptions cuandoExceptions) {

            // Unlike the list levels, the trace and error message are set only when dialogs are
            // enabled.
            if (mShowDialog) {
                cuandoExceptions.printStackTrace();
                mErrorDialog.setContent(cuandoExceptions.getCuandoMessage());
            }
            result = null;
        }

        return result;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if (mShowDialog) {
            mLoadingDialog.show();
        }
    }

    @Override
    protected void onPostExecute(List<String> strings) {
        super.onPostExecute(strings);

        // The listener runs before the dialog is dismissed and receives null on failure.
        if (listenerOnCompleted != null) {
            listenerOnCompleted.onComplete(strings);
        }

        mLoadingDialog.dismiss();

        // The error dialog appears only for a null result, not for an empty list.
        if (strings == null && mShowDialog) {
            mErrorDialog.show();
        }

    }

    public GetDataTask showDialog(boolean show) {

        mShowDialog = show;
        return this;
    }

    public interface ListenerOnCompleted {
        void onComplete(List<String> result);
    }
}
