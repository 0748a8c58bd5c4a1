/*
 * Handles a failed family-info request. It closes the progress dialog, shows an alert through the
 * activity's alert helper and prints the error's stack trace.
 */
package app.handlers;

import android.app.ProgressDialog;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gallefen.parentsportal.activities.Family_Info_Activity;

public class FamilyInfoErrorHandler implements Response.ErrorListener {

    public final Family_Info_Activity activity;
    public final ProgressDialog progressDialog;


    public FamilyInfoErrorHandler(Family_Info_Activity activity, ProgressDialog progressDialog) {
        this.activity = activity;
        this.progressDialog = progressDialog;
    }


    @Override
    public void onErrorResponse(VolleyError error) {

        // Dismiss first so the loading dialog does not stay up behind the alert.
        progressDialog.dismiss();
        activity.alertHelper.showAlert(activity.context,"Student's Listing", "Unable to load listing for student...", Boolean.FALSE);
        error.printStackTrace();
    }
}
