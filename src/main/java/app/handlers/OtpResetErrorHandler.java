/*
 * Handles a failed OTP password-reset request. It closes the progress dialog, shows a "Reset
 * Password" alert through the activity's alert helper, and prints the error's stack trace.
 */
package app.handlers;

import android.app.ProgressDialog;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gallefen.parentsportal.activities.OtpResetPwdActivity;

public class OtpResetErrorHandler implements Response.ErrorListener {

    public final OtpResetPwdActivity activity;
    public final ProgressDialog progressDialog;


    public OtpResetErrorHandler(OtpResetPwdActivity activity, ProgressDialog progressDialog) {
        this.activity = activity;
        this.progressDialog = progressDialog;
    }


    @Override
    public void onErrorResponse(VolleyError error) {

        // Dismiss first so the dialog does not stay open behind the alert.
        progressDialog.dismiss();
        activity.alertHelper.showAlert(activity.context,"Reset Password", "Unable to reset password...", Boolean.FALSE);
        error.printStackTrace();
    }
}
