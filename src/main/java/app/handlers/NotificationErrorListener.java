/*
 * Handles a failed notification-list Volley request by dismissing the caller's progress dialog,
 * showing an alert through the activity's alert helper, and printing the error's stack trace.
 */
package app.handlers;

import android.app.ProgressDialog;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gallefen.parentsportal.activities.NotificationParentsActivity;

public class NotificationErrorListener implements Response.ErrorListener {

    public final NotificationParentsActivity activity;
    public final ProgressDialog dialog;

    public NotificationErrorListener(NotificationParentsActivity activity, ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The dialog is closed before the alert so the two are never shown together.
        dialog.dismiss();
        activity.alertHelper.showAlert(activity.context, "Balance Listing", "Unable to load notification listing ...", false);
        error.printStackTrace();
    }
}
