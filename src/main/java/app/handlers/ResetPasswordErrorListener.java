/*
 * Handles a failed reset request for ResetPwdActivity. It closes the progress dialog, shows a
 * fixed alert through the activity's alertHelper and context, and logs the Volley error. The alert
 * carries no detail taken from the error itself.
 */
package app.handlers;

import android.app.ProgressDialog;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gallefen.parentsportal.activities.ResetPwdActivity;

public class ResetPasswordErrorListener implements Response.ErrorListener
{
    public final ResetPwdActivity activity;
    public final ProgressDialog dialog;

    public ResetPasswordErrorListener(ResetPwdActivity activity, ProgressDialog dialog)
    {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onErrorResponse(VolleyError error)
    {
        this.dialog.dismiss();
        this.activity.alertHelper.showAlert(this.activity.context, "Reset E-mail/Password", "Unable to reset Email/password...", false);
        error.printStackTrace();
    }
}
