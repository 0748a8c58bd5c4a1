/*
 * Handles the OTP request's JSON reply. It closes the progress dialog, stores the "result" array
 * on AcSetupActivity, and picks a dialog from the first element's key. ERROR gives an
 * invalid-authentication alert whose OK only closes it. SUCCESS gives an OTP notice whose OK moves
 * on to the login.
 */
package app.handlers;

import android.app.ProgressDialog;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.Response;
import com.gallefen.parentsportal.activities.AcSetupActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class OtpResponseListener implements Response.Listener<JSONObject> {

    public final AcSetupActivity activity;
    public final ProgressDialog dialog;

    public OtpResponseListener(AcSetupActivity activity, ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onResponse(JSONObject response) {
        dialog.dismiss();
            try {
                AlertDialog.Builder alert = new AlertDialog.Builder(activity.context);
                activity.clientsArray = response.getJSONArray("result");
                // Only element 0 is checked. An empty array throws JSONException here, which is
                // caught and printed, so no dialog appears.
                if (activity.clientsArray.getJSONObject(0).has("ERROR")) {
                    alert.setTitle("Invalid Authentication!").setMessage("Provided information is invalid as per our record...");
                    alert.setPositiveButton("OK", new InvalidAuthDialogListener(this));
                } else if (activity.clientsArray.getJSONObject(0).has("SUCCESS")) {
                    alert.setTitle("OTP REQUEST").setMessage("A One Time Password (OTP) will be sent to you soon, if provided Mobile No is registered in our database");
                    alert.setPositiveButton("OK", new OtpRequestDialogListener(this));
                } else {
                    // A first element with neither key ends here with no dialog; the progress
                    // dialog is already closed by then.
                    return;
                }
                alert.show();
            } catch (JSONException e) {
                e.printStackTrace();
            }
    }

}
