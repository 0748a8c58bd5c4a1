/*
 * Handles a failed daily-diary Volley request by closing the caller's progress dialog, showing a
 * "Daily Diary" alert through the activity's alert helper, and printing the error's stack trace.
 */
package app.handlers;

import android.app.ProgressDialog;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gallefen.parentsportal.activities.DailyDiaryActivity;

public class DailyDiaryErrorListener implements Response.ErrorListener {

    public final DailyDiaryActivity activity;
    public final ProgressDialog dialog;

    public DailyDiaryErrorListener(DailyDiaryActivity activity, ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The dialog is dismissed first so the loading indicator does not stay on screen behind
        // the alert.
        dialog.dismiss();
        activity.alertHelper.showAlert(activity.context, "Daily Diary", "Unable to load Daily Diary...", false);
        error.printStackTrace();
    }
}
