/*
 * Handles a reply to a reset of either the e-mail or the password, depending on which radio button
 * is checked. An "ERROR" element is shown as a toast. A "qryResult" of "Success" saves the new
 * value to the app's private preferences, refreshes the activity's user details, locks the form,
 * clears the logged-in flag and shows an alert. Three seconds later, ResetPwdFinishTask logs the
 * user out. Any other result gives a short "Unable to Reset" toast.
 */
package app.handlers;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.widget.Toast;

import com.android.volley.Response;
import com.gallefen.parentsportal.activities.ResetPwdActivity;

import org.json.JSONException;
import org.json.JSONObject;

import app.utils.SessionManager;

public class ResetPwdResponseHandler implements Response.Listener {

    public final ResetPwdActivity activity;
    public final ProgressDialog progressDialog;


    public ResetPwdResponseHandler(ResetPwdActivity activity, ProgressDialog progressDialog) {
        this.activity = activity;
        this.progressDialog = progressDialog;
    }


    @Override
    public void onResponse(Object response) {

        JSONObject json = (JSONObject) response;
        // Dismissed before parsing so it closes on every path, including parse failures.
        progressDialog.dismiss();

        try {
            // A missing "result" array throws to the outer catch and is only logged.
            activity.records = json.getJSONArray("result");

            // On an empty array, getJSONObject(0) throws into the outer catch, so the user sees
            // nothing.
            if (activity.records.getJSONObject(0).has("ERROR")) {

                shared.ui.ToastUtil.show(activity, activity.records.getJSONObject(0).getString("ERROR"));
            }
            else {

                try {

                    // Throws if "qryResult" is missing, which the inner catch logs. Any value
                    // other than exactly "Success", compared case-sensitively, goes to the failure
                    // toast.
                    if (activity.records.getJSONObject(0).getString("qryResult").equals("Success")) {

                        SharedPreferences sharedPreferences = activity.context.getSharedPreferences("KCSMobiParents", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();

                        // Only the value chosen by the radio button is saved; the other stored
                        // value is left as it was.
                        if (activity.rdoEmail.isChecked()) {
                            editor.putString("email", activity.etNewEmail.getText().toString());

                        } else {
                            editor.putString("password", activity.etNewPassword.getText().toString());
                        }

                        // commit writes synchronously and returns only after the file is updated.
                        editor.commit();

                        // Re-read after saving so the activity's user field reflects the session's
                        // current details.
                        activity.user = activity.session.getUserDetails();

                        // Fields and button are disabled so the form cannot be sent again during
                        // the delay before logout.
                        activity.etNewEmail.setEnabled(false);
                        activity.etNewPassword.setEnabled(false);
                        activity.etConfirmPassword.setEnabled(false);
                        activity.btnUpdatePassword.setEnabled(false);

                        // A static flag, so it is cleared for the whole app, not just for this
                        // screen.
                        SessionManager.loggedIn = false;

                        if (activity.rdoEmail.isChecked()) {
                            activity.alertHelper.showAlert(activity.context, "Reset E-mail", "E-mail has bee updated Successfully.\nNow you must have to re-login with new E-mail.", false);
                        } else {
                            activity.alertHelper.showAlert(activity.context, "Reset Password", "Password has bee updated Successfully.\nNow you must have to re-login with new password.", false);
                        }

                        // A no-argument Handler binds to the current thread's looper, the main one
                        // under Volley's default delivery.
                        Handler handler = new Handler();
                        // After 3000 ms, or 3 seconds, the task logs the user out, giving the
                        // alert time to be read.
                        handler.postDelayed(new ResetPwdFinishTask(this), 3000);
                    } else {

                        if (activity.rdoEmail.isChecked()) {
                            // The text says which of the two resets failed, chosen by the same
                            // radio button.
                            Toast.makeText(activity.context, "Unable to Reset E-mail", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(activity.context, "Unable to Reset Password", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
