/*
 * Follows a crash from start to finish. Starting MainActivity must install ExceptionHandler as the
 * default handler. On an uncaught exception the handler starts ExceptionActivity with the stack
 * trace and calls exit with status 1. The test turns that exit into a SecurityException, then
 * opens the report screen from the queued intent and checks its show, send and cancel buttons.
 */
package lm.apps.cuandollegabus.exceptions;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.security.Permission;

import lm.apps.cuandollegabus.AppRun;
import lm.apps.cuandollegabus.R;
import lm.apps.cuandollegabus.activities.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExceptionHandlerTest {

    @Test
    public void uncaughtExceptionOpensTheReportThatCanBeSeenSentAndCancelled() throws Exception {
        AppRun.agree();
        // Clearing the default handler first means the instanceof check below proves that
        // MainActivity setup installed it.
        Thread.setDefaultUncaughtExceptionHandler(null);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(handler instanceof ExceptionHandler);
        SecurityManager previous = System.getSecurityManager();
        // checkExit throws, so System.exit(1) returns control to the test as an exception carrying
        // the status. checkPermission is left empty so every other permission check passes,
        // including putting the previous manager back in finally.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            handler.uncaughtException(Thread.currentThread(), new IllegalStateException("broken stop"));
            // Reached only if the handler returns without calling exit.
            fail("no exit");
        } catch (SecurityException expected) {
            assertEquals("exit 1", expected.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
        Intent report = shadowOf(main).getNextStartedActivity();
        assertEquals(ExceptionActivity.class.getName(), report.getComponent().getClassName());
        String trace = report.getStringExtra("STACKTRACE");
        // The STACKTRACE extra must begin with the exception's toString form, the class name
        // followed by the message.
        assertTrue(trace.startsWith("java.lang.IllegalStateException: broken stop"));

        ExceptionActivity crash = Robolectric.buildActivity(ExceptionActivity.class, report).setup().get();
        TextView text = crash.findViewById(R.id.reportTextView);
        assertEquals(View.VISIBLE, crash.findViewById(R.id.see_error).getVisibility());
        crash.findViewById(R.id.see_error).performClick();
        assertEquals(View.VISIBLE, text.getVisibility());
        assertTrue(text.getText().toString().contains(trace));
        // The report text must put a header line before the trace.
        assertTrue(text.getText().toString().startsWith("Cuando llega Bus 1.0 (1) has been crached."));

        // Send must open a chooser that wraps an ACTION_SEND whose text is exactly the report
        // shown.
        crash.findViewById(R.id.send_report).performClick();
        Intent chooser = shadowOf(crash).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(text.getText().toString(), mail.getStringExtra(Intent.EXTRA_TEXT));

        // Cancel, pressed on a freshly built report screen, must finish that activity.
        crash = Robolectric.buildActivity(ExceptionActivity.class, report).setup().get();
        crash.findViewById(R.id.cancel_report).performClick();
        assertTrue(crash.isFinishing());
    }
}
