/*
 * Handles a failed student-listing Volley request by dismissing the caller's progress dialog,
 * showing a "Student's Listing" alert through the activity's alert helper, and printing the
 * error's stack trace.
 */
package app.handlers;

import android.app.ProgressDialog;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gallefen.parentsportal.activities.FamilyAttendanceActivity;

public class FamilyAttendanceErrorListener implements Response.ErrorListener {

    public final FamilyAttendanceActivity activity;
    public final ProgressDialog dialog;

    public FamilyAttendanceErrorListener(FamilyAttendanceActivity activity, ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Closing the dialog first keeps the loading indicator from staying visible behind the
        // alert.
        dialog.dismiss();
        activity.alertHelper.showAlert(activity.context, "Student's Listing", "Unable to load listing for student...", false);
        error.printStackTrace();
    }
}
