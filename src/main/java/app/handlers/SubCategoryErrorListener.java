/*
 * Handles a failed video subcategory Volley request by dismissing the caller's progress dialog,
 * showing a subcategory alert through the activity's alert helper, and printing the stack trace.
 */
package app.handlers;

import android.app.ProgressDialog;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gallefen.parentsportal.activities.VideoChanelActivity;

public class SubCategoryErrorListener implements Response.ErrorListener {

    public final VideoChanelActivity activity;
    public final ProgressDialog dialog;

    public SubCategoryErrorListener(VideoChanelActivity activity, ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The dialog is dismissed before the alert so the spinner does not remain visible behind
        // it.
        dialog.dismiss();
        activity.alertHelper.showAlert(activity.context, "SubCategor's Listing", "Unable to load subcategories for selected Category...", false);
        error.printStackTrace();
    }
}
