package lm.apps.cuandollegabus.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base for the app's fragments. The arguments are read before the view is built; the view is
 * inflated from getLayoutResourceId, then findViews, then initViews.
 */
public abstract class BaseFragment extends Fragment {

    public static final String TAG = "BaseFragment";

    /**
     * Starts with an empty arguments bundle, so newInstance methods can put into getArguments().
     */
    public BaseFragment() {
        setArguments(new Bundle());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restoreArguments(getArguments());
        if (savedInstanceState != null) {
            onRestoreState(savedInstanceState);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutResourceId(), container, false);
        findViews(view);
        initViews(view);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        onSaveState(outState);
    }

    protected void onSaveState(Bundle outState) {
    }

    protected void onRestoreState(Bundle savedInstanceState) {
    }

    protected abstract int getLayoutResourceId();

    protected abstract void findViews(View view);

    protected abstract void initViews(View view);

    protected abstract void restoreArguments(Bundle arguments);
}
