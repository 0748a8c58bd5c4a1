/*
 * Handles a failed extended daily-diary request on the extended daily-diary screen. It closes the
 * progress dialog, shows an alert through the activity's alert helper and prints the error's stack
 * trace.
 */
package app.handlers;

import android.app.ProgressDialog;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gallefen.parentsportal.activities.DailyDiaryExtendedActivity;

public class DailyDiaryExtendedErrorHandler implements Response.ErrorListener {

    public final DailyDiaryExtendedActivity activity;
    public final ProgressDialog progressDialog;


    public DailyDiaryExtendedErrorHandler(DailyDiaryExtendedActivity activity, ProgressDialog progressDialog) {
        this.activity = activity;
        this.progressDialog = progressDialog;
    }


    @Override
    public void onErrorResponse(VolleyError error) {

        // Dismiss before the alert so the spinner is not left on screen behind it.
        progressDialog.dismiss();
        activity.alertHelper.showAlert(activity.context,"Kids Listing", "Unable to load listing for Kids...", Boolean.FALSE);
        error.printStackTrace();
    }
}
