/*
 * Handles a transport failure for a login request by dismissing the caller's progress dialog,
 * showing a server-connection alert through LoginActivity's alertHelper, and printing the stack
 * trace.
 */
package app.handlers;

import android.app.ProgressDialog;

import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;

import com.gallefen.parentsportal.activities.LoginActivity;

public class LoginErrorListener implements ErrorListener {

    public final LoginActivity activity;
    public final ProgressDialog dialog;

    public LoginErrorListener(LoginActivity activity, ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        dialog.dismiss();
        // The activity itself is passed as the alert's context, whereas ExamErrorListener passes
        // activity.context.
        activity.alertHelper.showAlert(activity,
                "Sever Connection Faild",
                "Unable to connect with XYZ' Server..",
                false);
        error.printStackTrace();
    }

}
