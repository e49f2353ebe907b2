/*
 * Tests DatabaseRepository.callDataBaseRequest, which runs an Observable on a worker thread and
 * hands the result or error back on the main looper. The overload that takes a message id shows a
 * progress dialog while it waits. The callbacks append to mCalls, so each test checks both what
 * was delivered and where the callback ran. A MainActivity started before each test gives the
 * dialogs an activity to appear on.
 */
package lm.apps.cuandollegabus.database.repositories;

import android.app.Dialog;
import android.os.Looper;

import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import lm.apps.cuandollegabus.AppRun;
import lm.apps.cuandollegabus.R;
import lm.apps.cuandollegabus.activities.MainActivity;
import rx.Observable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DatabaseRepositoryTest {

    private MainActivity mActivity;
    /**
     * Callback arguments in arrival order. JUnit creates a new test instance per method, so it
     * starts empty in each test.
     */
    private final List<Object> mCalls = new ArrayList<>();

    @Before
    public void startActivity() throws Exception {
        mActivity = AppRun.startMain();
    }

    @Test
    public void requestRunsOnThePoolAndCallsBackOnTheMainThreadUnderTheProgressDialog() throws Exception {
        // The callable returns the thread it ran on, and the callback records that thread along
        // with its own looper, separating where the work ran from where the result arrived.
        DatabaseRepository.callDataBaseRequest(R.string.loading, Observable.fromCallable(Thread::currentThread), new OnSuccesAction<Thread>() {
            @Override
            public void call(Thread worker) {
                mCalls.add(worker);
                mCalls.add(Looper.myLooper());
            }
        });
        // The please_wait progress dialog must be showing right after the call and closed once the
        // tasks finish.
        MaterialDialog progress = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(mActivity.getString(R.string.please_wait), progress.getTitleView().getText().toString());
        assertTrue(progress.isShowing());
        AppRun.finishTasks();
        assertFalse(progress.isShowing());
        assertEquals(2, mCalls.size());
        // The work must run off the main thread and the callback must run on the main looper.
        assertNotSame(Looper.getMainLooper().getThread(), mCalls.get(0));
        assertEquals(Looper.getMainLooper(), mCalls.get(1));

        // With no message id and an Observable that emits nothing, the latest dialog must still be
        // closed after the tasks run.
        DatabaseRepository.callDataBaseRequest(Observable.empty(), new OnSuccesAction<>());
        Dialog nothing = ShadowDialog.getLatestDialog();
        AppRun.finishTasks();
        assertFalse(nothing.isShowing());
    }

    @Test
    public void errorGoesToTheCallersActionOrElseToTheErrorDialog() throws Exception {
        // Raw Observable whose map throws on the worker, so the stream ends in onError carrying
        // the "disk full" message.
        Observable failing = Observable.just("x").map(s -> {
            throw new IllegalStateException("disk full");
        });
        // With an error action given, it receives the message on the main looper. The null latest
        // dialog shows this overload opened neither a progress dialog nor an error dialog.
        DatabaseRepository.callDataBaseRequest(failing, new OnSuccesAction<>(), new OnErrorAction() {
            @Override
            public void call(Throwable throwable) {
                mCalls.add(throwable.getMessage());
                mCalls.add(Looper.myLooper());
            }
        });
        AppRun.finishTasks();
        assertEquals("disk full", mCalls.get(0));
        assertEquals(Looper.getMainLooper(), mCalls.get(1));
        assertNull(ShadowDialog.getLatestDialog());

        // Without an error action, the progress dialog closes and an "Error" dialog shows the
        // exception message. mCalls staying at two entries shows no callback ran this time.
        DatabaseRepository.callDataBaseRequest(failing, new OnSuccesAction<>());
        Dialog progress = ShadowDialog.getLatestDialog();
        AppRun.finishTasks();
        assertFalse(progress.isShowing());
        MaterialDialog error = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Error", error.getTitleView().getText().toString());
        assertEquals("disk full", error.getContentView().getText().toString());
        assertEquals(2, mCalls.size());
    }
}
