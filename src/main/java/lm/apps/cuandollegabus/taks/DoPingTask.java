/*
 * Pings the service through HTMLHelper on a background thread. A thrown CuandoExceptions becomes
 * the task's result, so null means success. Back on the UI thread, an error shows an indefinite
 * Snackbar with the exception's message; success shows one only when showSuccess(true) was set.
 * The optional callback then gets the success flag. The chained setters must be called before
 * execute.
 */
package lm.apps.cuandollegabus.taks;

import android.content.Context;
import android.os.AsyncTask;
import android.support.design.widget.Snackbar;
import android.view.View;

import lm.apps.cuandollegabus.HTMLHelper;
import lm.apps.cuandollegabus.R;
import lm.apps.cuandollegabus.base.BaseActivity;
import lm.apps.cuandollegabus.exceptions.CuandoExceptions;

public class DoPingTask extends AsyncTask<Void, Integer, CuandoExceptions> {

    private final Context mContext;
    private final Snackbar mSnackbar;
    private IOnPingCompletedListener mCallback;
    private boolean mShowSuccess;

    public DoPingTask(Context ctx, View root) {
        mContext = ctx;
        // An indefinite Snackbar stays visible until its dismiss action is pressed.
        mSnackbar = Snackbar.make(root, null, Snackbar.LENGTH_INDEFINITE);
        mSnackbar.setAction(ctx.getString(R.string.dismiss), view -> mSnackbar.dismiss());
    }

    @Override
    protected CuandoExceptions doInBackground(Void... params) {
        try {
            //do ping
            HTMLHelper.ping();
            return null;
        } catch (CuandoExceptions cuandoExceptions) {
            return cuandoExceptions;
        }
    }

    @Override
    protected void onPostExecute(CuandoExceptions exceptions) {
        super.onPostExecute(exceptions);

        if (exceptions != null) {
            ((BaseActivity) mContext).runOnUiThread(() -> {
                mSnackbar.setText(exceptions.getCuandoMessage());
                mSnackbar.show();
            });

        } else if (mShowSuccess) {

            mSnackbar.setText(R.string.reach_success);
            mSnackbar.show();
        }

        if (mCallback != null) {

            // success is true only when no exception was returned; the message argument is always
            // null.
            mCallback.OnPingCompleted(exceptions == null, null);
        }
    }

    public DoPingTask setCallback(IOnPingCompletedListener callback) {
        mCallback = callback;
        return this;
    }

    public DoPingTask showSuccess(boolean success) {
        mShowSuccess = success;
        return this;
    }

    public interface IOnPingCompletedListener {
        void OnPingCompleted(boolean success, String message);
    }
}
