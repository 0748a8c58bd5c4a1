/*
 * Used as the default uncaught-exception handler. It writes the throwable's stack trace into a
 * string, passes it in the "error" extra to ErrorActivity, and then kills its own process.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;

import java.io.PrintWriter;
import java.io.StringWriter;

/** Shows an uncaught exception's stack trace on ErrorActivity, then ends the process. */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    public final Activity activity;

    public CrashHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable exception) {
        StringWriter trace = new StringWriter();
        exception.printStackTrace(new PrintWriter(trace));
        Intent intent = new Intent(activity, ErrorActivity.class);
        intent.putExtra("error", trace.toString());
        activity.startActivity(intent);
        // The process ends right after the start request, so no code of the crashed state runs
        // further.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
