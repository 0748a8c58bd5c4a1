package app.handlers;

import android.app.ProgressDialog;

import c.a.b.p.b_2;

import com.gallefen.parentsportal.activities.AcSetupActivity;
import com.school.portal.util.SessionManager;

import org.json.JSONException;
import org.json.JSONObject;

public class AcSetupResponseListener implements b_2 {

    public final AcSetupActivity activity;
    public final ProgressDialog dialog;

    public AcSetupResponseListener(AcSetupActivity activity, ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void a(Object response) {
        JSONObject d = (JSONObject) response;
        try {
            activity.schoolsArray = d.getJSONArray("result");
            // The server's own error text is not shown; the user gets a fixed message.
            if (activity.schoolsArray.getJSONObject(0).has("ERROR")) {
                c.c.b.b.a_2.k(activity.context, "Unable to Conect with Acme's Server.....");
            } else {
                if (activity.schoolsArray.length() > 0) {
                    for (int i = 0; i < activity.schoolsArray.length(); i++) {
                        try {
                            JSONObject json = activity.schoolsArray.getJSONObject(i);
                            // Each row overwrites hostName and calls requestOtp again. With 3
                            // rows, requestOtp runs three times and the last host name stays.
                            SessionManager.hostName = json.getString("kcsHostName");
                            AcSetupActivity.requestOtp(activity);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Placed after the try, so the dialog also closes when parsing throws JSONException.
        dialog.dismiss();
    }

}
