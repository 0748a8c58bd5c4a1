/*
 * Completes a password reset after the server answers. An ERROR entry at index 0 is toasted. A
 * SUCCESS entry stores the new password from the activity's field in the "KCSMobiParents"
 * preferences, shows a confirmation alert, and schedules RedirectToLoginRunnable to send the user
 * to login three seconds later. Any other first entry shows a short "Unable to Reset Password"
 * toast.
 */
package app.handlers;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.widget.Toast;

import shared.ui.ToastUtil;

import com.android.volley.Response;
import com.gallefen.parentsportal.activities.OtpResetPwdActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class OtpResetResponseListener implements Response.Listener<JSONObject> {

    public final OtpResetPwdActivity activity;
    public final ProgressDialog dialog;

    public OtpResetResponseListener(OtpResetPwdActivity activity, ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onResponse(JSONObject response) {
        dialog.dismiss();
        try {
            activity.records = response.getJSONArray("result");
            // An empty result array throws from getJSONObject(0), which the outer catch prints;
            // nothing is shown to the user.
            if (activity.records.getJSONObject(0).has("ERROR")) {
                ToastUtil.show(activity, activity.records.getJSONObject(0).getString("ERROR") );
                return;
            }
            try {
                activity.records.getJSONObject(0);
                // The password is written only on SUCCESS, so a failed reset leaves the stored
                // password as it was.
                if ( activity.records.getJSONObject(0).has("SUCCESS")) {
                    SharedPreferences sharedPreferences = activity.context.getSharedPreferences("KCSMobiParents", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("password", activity.etNewPassword.getText().toString());
                    // commit writes synchronously, so the new password is on disk before the
                    // redirect is scheduled.
                    editor.commit();
                    activity.alertHelper.showAlert(activity.context, "Reset Password"
                            , "Password has been updated Successfully.\nNow you must have to re-login with new password.", false);
                    // Handler() binds to the current thread's looper, which is the main thread
                    // because Volley delivers responses there. The 3000 ms delay gives the user
                    // time to read the alert before the login redirect.
                    new Handler().postDelayed(new RedirectToLoginRunnable(this), 3000);
                }
                else
                    Toast.makeText(activity.context, "Unable to Reset Password", Toast.LENGTH_SHORT).show();
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
