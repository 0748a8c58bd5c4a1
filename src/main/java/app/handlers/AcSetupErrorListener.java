/*
 * Handles a failed setup request by closing the progress dialog the caller showed, reporting a
 * connection failure through the activity's alertHelper, and printing the error's stack trace.
 */
package app.handlers;

import android.app.ProgressDialog;

import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;

import com.gallefen.parentsportal.activities.AcSetupActivity;

public class AcSetupErrorListener implements ErrorListener {

    public final AcSetupActivity activity;
    public final ProgressDialog dialog;

    public AcSetupErrorListener(AcSetupActivity activity, ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    /**
     * By default Volley calls this on the main thread, so the dialog and alert can be used
     * directly.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        dialog.dismiss();
        activity.alertHelper.showAlert(activity,
                "Sever Connection Faild",
                "Unable to connect with Acme's Server..",
                false);
        error.printStackTrace();
    }

}
