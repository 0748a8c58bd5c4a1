/*
 * On a failed exam request, closes the caller's progress dialog, shows an alert through
 * ExamActivity's alertHelper using activity.context, and prints the stack trace.
 */
package app.handlers;

import android.app.ProgressDialog;

import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;

import com.gallefen.parentsportal.activities.ExamActivity;

public class ExamErrorListener implements ErrorListener {

    public final ExamActivity activity;
    public final ProgressDialog dialog;

    public ExamErrorListener(ExamActivity activity, ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Volley delivers errors on the main thread by default, so the dialog can be dismissed
        // here without switching threads.
        dialog.dismiss();
        activity.alertHelper.showAlert(activity.context,
                "Kids Listing",
                "Unable to load listing for Kids...",
                false);
        error.printStackTrace();
    }

}
