/*
 * Reads the setup lookup reply and stores its JSON "result" array on AcSetupActivity.schoolsArray.
 * An ERROR key in the first row leads to a fixed toast. Otherwise the first row that holds
 * kcsHostName sets SessionManager.baseUrl, and AcSetupActivity.RequestOTP is then started. The
 * progress dialog is dismissed after parsing, whichever JSON outcome occurs.
 */
package app.handlers;

import android.app.ProgressDialog;

import com.android.volley.Response.Listener;

import com.gallefen.parentsportal.activities.AcSetupActivity;
import app.utils.SessionManager;

import org.json.JSONException;
import org.json.JSONObject;

public class AcSetupResponseListener implements Listener {

    public final AcSetupActivity activity;
    public final ProgressDialog dialog;

    public AcSetupResponseListener(AcSetupActivity activity, ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onResponse(Object response) {
        JSONObject d = (JSONObject) response;
        try {
            activity.schoolsArray = d.getJSONArray("result");
            // For an empty array, getJSONObject(0) throws JSONException, which the outer catch
            // logs; no toast is shown and the dialog is still dismissed.
            if (activity.schoolsArray.getJSONObject(0).has("ERROR")) {
                shared.ui.ToastUtil.show(activity.context, "Unable to Conect with Acme's Server.....");
            } else {
                if (activity.schoolsArray.length() > 0) {
                    for (int i = 0; i < activity.schoolsArray.length(); i++) {
                        try {
                            // A row without kcsHostName throws before the break, and the loop
                            // moves to the next row; for example, rows [ {}, {kcsHostName: h} ]
                            // set baseUrl to h.
                            JSONObject json = activity.schoolsArray.getJSONObject(i);
                            // The first row's host takes the OTP request; later rows are not read.
                            SessionManager.baseUrl = json.getString("kcsHostName");
                            // baseUrl is assigned first, so anything RequestOTP reads from
                            // SessionManager.baseUrl already holds this row's host.
                            AcSetupActivity.RequestOTP(activity);
                            break;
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
        dialog.dismiss();
    }

}
