/*
 * Turns a login reply into stored data and navigation. The JSON "result" array is kept on
 * LoginActivity.resultArray. An ERROR key in the first row shows the server's message; otherwise
 * rows are tried in order until one parses. A row with isOtpLogin 1 sends its school, family and
 * father details plus the OTP password to OtpResetPwdActivity. Any other row is saved through
 * dbHelper.saveLoginData and then opens MainActivity or ResetPwdActivity, according to
 * SessionManager.resetPassword. Either path starts the next screen and finishes LoginActivity.
 */
package app.handlers;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import com.android.volley.Response.Listener;

import com.gallefen.parentsportal.MainActivity;
import com.gallefen.parentsportal.activities.LoginActivity;
import com.gallefen.parentsportal.activities.OtpResetPwdActivity;
import com.gallefen.parentsportal.activities.ResetPwdActivity;
import app.utils.SessionManager;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResponseListener implements Listener {

    public final LoginActivity activity;
    public final ProgressDialog dialog;
    /**
     * Password given at construction; it is forwarded as the otpPwd or otp extra and also passed
     * to saveLoginData.
     */
    public final String otpPassword;

    public LoginResponseListener(LoginActivity activity, ProgressDialog dialog, String otpPassword) {
        this.activity = activity;
        this.dialog = dialog;
        this.otpPassword = otpPassword;
    }

    @Override
    public void onResponse(Object response) {
        JSONObject d = (JSONObject) response;
        // Dismissed before parsing, so the dialog closes even when the reply cannot be read.
        dialog.dismiss();
        try {
            activity.resultArray = d.getJSONArray("result");
            // For an empty array, this getJSONObject(0) throws JSONException, which the outer
            // catch logs; nothing else happens.
            if (activity.resultArray.getJSONObject(0).has("ERROR")) {
                shared.ui.ToastUtil.show(activity.context , activity.resultArray.getJSONObject(0).getString("ERROR"));
            } else {
                for (int i = 0; i < activity.resultArray.length(); i++) {
                    try {
                        JSONObject json = activity.resultArray.getJSONObject(i);
                        // getInt also accepts a numeric string such as "1"; a missing key or a
                        // non-number throws JSONException, the row is skipped and the next one is
                        // tried.
                        int isOtpLogin = json.getInt("isOtpLogin");
                        String sCode = json.getString("schoolCode");
                        int fID = json.getInt("familyID");
                        String fatherNm = json.getString("fatherName");
                        String fEmail = json.getString("fatherEmail");
                        Intent intent;
                        // For example, a row with isOtpLogin 1 leaves after starting
                        // OtpResetPwdActivity, before sesID or any later field is read, so such a
                        // row needs only the five fields read above.
                        if (isOtpLogin == 1) {
                            Bundle extras = new Bundle();
                            extras.putString("schoolCode", sCode);
                            extras.putInt("familyID", fID);
                            extras.putString("fatherName", fatherNm);
                            extras.putString("fatherEmail", fEmail);
                            extras.putString("otpPwd", otpPassword);
                            intent = new Intent(activity, OtpResetPwdActivity.class);
                            intent.putExtras(extras);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(intent);
                            activity.finish();
                            return;
                        }
                        // All remaining fields are read before saveLoginData, so a row missing any
                        // of them throws before anything is stored.
                        int sesID = json.getInt("sesID");
                        String sIDs = json.getString("studentIDs");
                        String rIDs = json.getString("registrationIDs");
                        String sNames = json.getString("studentNames");
                        String guard = json.getString("guardian");
                        String classes = json.getString("classes");
                        String fCNIC = json.getString("fatherCNIC");
                        String fAddress = json.getString("fatherAddress");
                        String fPhone = json.getString("fatherPhone");
                        String fFax = json.getString("fatherFax");
                        String fMob1 = json.getString("fatherMobile1");
                        String fMob2 = json.getString("fatherMobile2");
                        String fOffAddr = json.getString("fatherOfficeAddress");
                        String fOffPh = json.getString("fatherOfficePhone");
                        String fOffMob1 = json.getString("fatherOfficeMobile1");
                        String fOffMob2 = json.getString("fatherOfficeMobile2");
                        String motherNm = json.getString("motherName");
                        String motherCNIC = json.getString("motherCNIC");
                        String mPhone = json.getString("motherPhone");
                        String motherEmail = json.getString("motherEmail");
                        String motherMob1 = json.getString("motherMobile1");
                        String motherMob2 = json.getString("motherMobile2");
                        String motherOffAddr = json.getString("motherOfficeAddress");
                        String motherOffPhone = json.getString("motherOfficePhone");
                        String motherOffMob1 = json.getString("motherOfficeMobile1");
                        String motherOffMob2 = json.getString("motherOfficeMobile2");
                        String sName = json.getString("schoolName");
                        String sAddress = json.getString("schoolAddress");
                        String sPhone = json.getString("schoolContact");
                        // The constant 1 goes in the sixth position, between familyID and sesID;
                        // otpPassword is stored in the eighth.
                        activity.dbHelper.saveLoginData(sCode, sName, sAddress, sPhone, fID, 1,
                                sesID, otpPassword, sIDs, rIDs, sNames, fatherNm,
                                guard, classes, fCNIC, fAddress, fPhone, fFax,
                                fEmail, fMob1, fMob2, fOffAddr, fOffPh, fOffMob1,
                                fOffMob2, motherNm, motherCNIC, mPhone, motherEmail,
                                motherMob1, motherMob2, motherOffAddr, motherOffPhone,
                                motherOffMob1, motherOffMob2);
                        // resetPassword is static state on SessionManager, read when the response
                        // arrives rather than when the request was made.
                        if (!SessionManager.resetPassword) {
                            intent = new Intent(activity, MainActivity.class);
                        } else {
                            Bundle extras = new Bundle();
                            extras.putString("otp", otpPassword);
                            intent = new Intent(activity, ResetPwdActivity.class);
                            intent.putExtras(extras);
                        }
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                        // Finishing removes LoginActivity from the back stack, so Back from the
                        // next screen does not return to it.
                        activity.finish();
                        // Returning here means only the first row that parses completely is used;
                        // later rows are not read.
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
