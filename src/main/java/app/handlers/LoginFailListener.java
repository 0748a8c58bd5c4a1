/*
 * Follows the same steps as LoginErrorListener but with a login-failed alert: it dismisses the
 * dialog, alerts through LoginActivity's alertHelper and prints the stack trace. Volley sends HTTP
 * error statuses, as well as network failures, to onErrorResponse.
 */
package app.handlers;

import android.app.ProgressDialog;

import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;

import com.gallefen.parentsportal.activities.LoginActivity;

public class LoginFailListener implements ErrorListener {

    public final LoginActivity activity;
    public final ProgressDialog dialog;

    public LoginFailListener(LoginActivity activity, ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        dialog.dismiss();
        activity.alertHelper.showAlert(activity,
                "Login failed..?",
                "Unable to log you in....",
                false);
        error.printStackTrace();
    }

}
