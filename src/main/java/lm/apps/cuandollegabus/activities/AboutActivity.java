/*
 * Shows an about screen whose floating buttons close the screen, open a feedback email and
 * re-check that the remote service is reachable. findViews fills the view fields that initViews
 * then wires up, so findViews must run first. The status button starts in its OK look and is
 * switched by OnPingCompleted whenever a DoPingTask reports back; a task starts on each resume and
 * on each tap of the status button.
 */
package lm.apps.cuandollegabus.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;

import lm.apps.cuandollegabus.App;
import lm.apps.cuandollegabus.R;
import lm.apps.cuandollegabus.base.BaseActivity;
import lm.apps.cuandollegabus.taks.DoPingTask;

public class AboutActivity extends BaseActivity implements DoPingTask.IOnPingCompletedListener {

    private CoordinatorLayout mCoordinator;

    private CollapsingToolbarLayout mCollapsingToolbarLayout;

    private FloatingActionButton mFab;
    private FloatingActionButton mFabSend;
    private FloatingActionButton mFabStatus;

    private TextView textView;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        mFab.setOnClickListener(view -> finish());

        mFabSend.setOnClickListener(v -> sendEmail());

        mFabStatus.setOnClickListener(v -> checkStatus());

        // Starts in the OK look so the button does not appear failed before the first ping
        // reports.
        setStatus(true);
    }

    /**
     * true gives the dark primary color with the OK icon, and false gives red with the warning
     * icon. Both the color filter and the background are set to the same color.
     */
    private void setStatus(boolean status) {
        if (status) {
            mFabStatus.setColorFilter(getResources().getColor(R.color.colorPrimaryDark));
            mFabStatus.setBackgroundResource(R.color.colorPrimaryDark);
            mFabStatus.setImageResource(R.drawable.ic_ok);
        } else {
            mFabStatus.setColorFilter(getResources().getColor(R.color.md_red_400));
            mFabStatus.setBackgroundResource(R.color.md_red_400);
            mFabStatus.setImageResource(R.drawable.ic_warning);
        }
    }

    /**
     * Builds a fresh task on every call, with this activity as the callback, so each result
     * reaches OnPingCompleted.
     */
    private void checkStatus() {
        new DoPingTask(this, mCoordinator).showSuccess(true).setCallback(this).execute();
    }

    private void sendEmail() {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setData(Uri.parse("mailto:feedback@mail.example"));
        // setType clears the mailto data set on the line above, so the recipient reaches the mail
        // app only through EXTRA_EMAIL.
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "[Feedback]Cuando llega Bus");
        emailIntent.putExtra(Intent.EXTRA_TEXT, "");
        // If no app can handle the chooser, the exception is dropped and the tap does nothing.
        try {
            startActivity(Intent.createChooser(emailIntent, getString(R.string.send_email)));
        } catch (ActivityNotFoundException ignored) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Obtain the shared Tracker instance.
        App.sApplication.getDefaultTracker().setScreenName("CuandoLlegaBus-AboutActivity");
        App.sApplication.getDefaultTracker().send(new HitBuilders.ScreenViewBuilder().build());

        // Pings again on every return to the screen, not only when the screen is first created.
        checkStatus();
    }

    @Override
    protected void findViews() {
        mCoordinator = findViewById(R.id.root_coordinator);

        mCollapsingToolbarLayout = findViewById(R.id.collapsing_toolbar_layout);

        mFab = findViewById(R.id.fab);
        mFabSend = findViewById(R.id.fabSend);
        mFabStatus = findViewById(R.id.fabStatus);

        textView = findViewById(R.id.textView);
    }

    @Override
    protected int getLayoutResoureID() {
        return R.layout.activity_about;
    }

    @Override
    public void OnPingCompleted(boolean ok, String message) {
        setStatus(ok);
    }
}
