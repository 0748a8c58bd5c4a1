/*
 * Handles a failed payment-history request. It closes the progress dialog, shows a "Balance
 * Listing" alert through the activity's alert helper and prints the error's stack trace.
 */
package app.handlers;

import android.app.ProgressDialog;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gallefen.parentsportal.activities.PaymentHistoryActivity;

public class PaymentHistoryErrorHandler implements Response.ErrorListener {

    public final PaymentHistoryActivity activity;
    public final ProgressDialog progressDialog;


    public PaymentHistoryErrorHandler(PaymentHistoryActivity activity, ProgressDialog progressDialog) {
        this.activity = activity;
        this.progressDialog = progressDialog;
    }


    @Override
    public void onErrorResponse(VolleyError error) {

        // Dismiss before alerting so the loading dialog does not remain behind the alert.
        progressDialog.dismiss();
        activity.alertHelper.showAlert(activity.c,"Balance Listing", "Unable to load balnce listing for student...", Boolean.FALSE);
        error.printStackTrace();
    }
}
