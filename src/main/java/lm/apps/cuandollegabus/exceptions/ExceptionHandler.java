/*
 * Handles uncaught exceptions and shows error dialogs. When a thread dies, the handler writes the
 * stack trace to standard error, starts ExceptionActivity in a new task with the trace as its
 * "STACKTRACE" extra, finishes the stored activity when it is one, and then ends the process. The
 * static showException overloads cast the given context to Activity and post a MaterialDialog onto
 * its UI thread. Only the overload that takes an Exception also prints that exception's trace.
 */
package lm.apps.cuandollegabus.exceptions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Context used to start the report screen; it is finished only when it is an Activity.
     */
    private Context mContext;

    public ExceptionHandler(Context ctx) {
        mContext = ctx;
    }

    /**
     * ctx must be an Activity, or the cast throws ClassCastException before any dialog is posted.
     */
    public static void showException(Context ctx, final Throwable throwable)
    {
        ((Activity)ctx).runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                new MaterialDialog.Builder(ctx)
                        .title("Error")
                        .content(throwable.getMessage())
                        .positiveText("Ok")
                        .show();
            }
        });
    }

    public static void showException(Context ctx, final String message)
    {
        ((Activity)ctx).runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                new MaterialDialog.Builder(ctx)
                        .title("Error")
                        .content(message)
                        .positiveText("Ok")
                        .show();
            }
        });
    }

    public static void showException(Context ctx, Exception exception, final String message)
    {
        ((Activity)ctx).runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                new MaterialDialog.Builder(ctx)
                        .title("Error")
                        .content(message)
                        .positiveText("Ok")
                        .show();
            }
        });

        // print stack trace to system error
        try{
            StringWriter stringWriter = new StringWriter();
            exception.printStackTrace(new PrintWriter(stringWriter));
            // Printing happens right away on the calling thread, while the dialog waits for the UI
            // thread. Any failure here is ignored.
            System.err.println(stringWriter);
        }
        catch (Exception e1)
        {

        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable exception) {
        try
        {
            // print stack trace to system error
            StringWriter stringWriter = new StringWriter();

            exception.printStackTrace(new PrintWriter(stringWriter));

            System.err.println(stringWriter);

            Intent intent = new Intent(mContext, ExceptionActivity.class);
            // NEW_TASK lets the start succeed even when mContext is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("STACKTRACE", stringWriter.toString());
            mContext.startActivity(intent);

            if (mContext instanceof Activity) {

                try
                {
                    ((Activity) mContext).finishAffinity();
                }
                catch (Exception afe)
                {
                    ((Activity) mContext).finish();
                }
            }
        }catch (Exception x)
        {

        }

        // This runs even when the block above failed, so the crashed process never keeps running.
        // System.exit follows as a second way out.
        android.os.Process.killProcess(android.os.Process.myPid());

        System.exit(1);
    }
}
