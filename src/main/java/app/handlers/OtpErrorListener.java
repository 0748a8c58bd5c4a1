/*
 * Volley error handler for the OTP request on AcSetupActivity: it closes the progress dialog,
 * shows a fixed "OTP Request Failed" alert through the activity's AlertHelper, and prints the
 * error's stack trace.
 */
package app.handlers;

import android.app.ProgressDialog;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gallefen.parentsportal.activities.AcSetupActivity;

public class OtpErrorListener implements Response.ErrorListener {

    public final AcSetupActivity activity;
    public final ProgressDialog dialog;

    public OtpErrorListener(AcSetupActivity activity, ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        dialog.dismiss();
        activity.alertHelper.showAlert(activity, "OTP Request Failed", "Unable to get otp...", false);
        error.printStackTrace();
    }
}
