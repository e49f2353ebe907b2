package lm.apps.cuandollegabus.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import lm.apps.cuandollegabus.database.repositories.DatabaseRepository;
import lm.apps.cuandollegabus.exceptions.ExceptionHandler;

/**
 * Base for the app's activities: the layout comes from getLayoutResoureID, then findViews, then
 * initViews.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An uncaught exception opens the crash report from this activity.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        // The repositories show their dialogs on this activity.
        DatabaseRepository.init(this);
        setContentView(getLayoutResoureID());
        if (getKeepAwake()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        findViews();
        initViews(savedInstanceState);
    }

    /**
     * True keeps the screen on while the activity is shown.
     */
    protected boolean getKeepAwake() {
        return false;
    }

    protected abstract int getLayoutResoureID();

    protected abstract void findViews();

    protected abstract void initViews(Bundle savedInstanceState);
}
