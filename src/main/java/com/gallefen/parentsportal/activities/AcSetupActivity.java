/*
 * Collects a school code, family ID and mobile number and contacts the server in two POST steps
 * through the shared Volley queue. The button handler checks the network, drops presses that come
 * within a second of the last one and validates the fields. It then sends only the school code to
 * SessionManager.lookupUrl and hands the activity and a progress dialog to the AcSetup listeners.
 * A static method, RequestOTP, rereads the same fields from a given activity and stores the school
 * code in SessionManager.schoolCode. It then posts the code, mobile number and family ID to
 * otp.php under SessionManager.baseUrl, with its own listeners. A second button switches to the
 * login screen.
 */
package com.gallefen.parentsportal.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.handlers.AcSetupErrorListener;
import app.handlers.OtpErrorListener;
import app.handlers.AcSetupRequest;
import app.handlers.OtpRequest;
import app.handlers.AcSetupResponseListener;
import app.handlers.OtpResponseListener;
import app.utils.AlertHelper;
import app.utils.AppHelper;
import app.utils.NetworkUtil;
import app.utils.SessionManager;
import app.utils.VolleyQueues;

import com.android.volley.Request;
import com.gallefen.parentsportal.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AcSetupActivity extends AppCompatActivity {

    public TextView versionView;
    public EditText mobileNoEdit,schoolCodeEdit,familyIdEdit ;
    public AlertHelper alertHelper;
    public JSONArray clientsArray;
    public Context context;
    public JSONArray schoolsArray;

    /**
     * Holds the elapsed-realtime time of the last accepted OTP button press and drives the
     * one-second debounce.
     */
    public long lastClickTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ac_setup);
        setTitle("OTP Request");

        context=this;
        alertHelper = new AlertHelper();
        // Both objects are built only for what their constructors do; neither instance is kept.
        new SessionManager(context);
        new AppHelper(context);

        // Clears the static linked flag, which SessionManager shares, each time this screen is
        // created.
        SessionManager.linked = false;
        schoolCodeEdit= findViewById(R.id.etSchoolCode);
        mobileNoEdit= findViewById(R.id.etMobileNo);
        familyIdEdit=findViewById(R.id.etFamilyID);
        Button registeredUserButton = findViewById(R.id.btnRegisteredUser);
        Button requestOTPButton= findViewById(R.id.btnRequestOTP);
        // version name
        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String versionName = pInfo.versionName;
        versionView = findViewById(R.id.tvVersionName);
        versionView.setText("Version " + versionName);

    }

    public void btnRegisteredUser_click(View view){
        Intent i = new Intent(AcSetupActivity.this, LoginActivity.class);
        // CLEAR_TOP removes any activities above an existing LoginActivity in the task. finish()
        // then removes this screen, so pressing back does not return here.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        finish();
    }


    public void btnRequestOTP_click(View view) {
        // For example, a press at 10,800 ms after one accepted at 10,000 ms is 800 ms apart and is
        // ignored, and the stored time stays at 10,000.
        if ((SystemClock.elapsedRealtime() - lastClickTime) < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            String schoolCode = schoolCodeEdit.getText().toString();
            String familyID = familyIdEdit.getText().toString();
            String mobileNo = mobileNoEdit.getText().toString();
            boolean isValidated = validateInput(schoolCode, familyID, mobileNo);

            if (!isValidated) {
                alertHelper.showAlert(AcSetupActivity.this, "AUTH ERROR", "Invalid Authentication!", false);
            } else {
                // looks up the server for the entered school code
                final ProgressDialog progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("Linking with Server ...");
                progressDialog.show();

                Map<String, String> params = new HashMap<String, String>();
                // Only the school code goes into the lookup; the family ID and mobile number are
                // checked here but sent later by RequestOTP.
                params.put("clientLoginCode", schoolCode);

                JSONObject jsonRequest = new JSONObject(params);
                // The same progress dialog goes to both the response listener and the error
                // listener, so both outcomes have access to it.
                AcSetupRequest serverRequest = new AcSetupRequest(this, Request.Method.POST, SessionManager.lookupUrl, jsonRequest,
                        new AcSetupResponseListener(this, progressDialog), new AcSetupErrorListener(this, progressDialog));
                VolleyQueues.getInstance(getApplicationContext()).add(serverRequest);
            }
        } else {
            shared.ui.ToastUtil.show(context, "Network Issue. Try again later!!!");
        }

    }

    /**
     * Reads the fields from the views at call time and validates them again, so the values sent
     * are what the fields hold when this runs, not when the lookup was posted.
     */
    public static void RequestOTP(AcSetupActivity activity) {
        String schoolCode = activity.schoolCodeEdit.getText().toString();
        String familyID = activity.familyIdEdit.getText().toString();
        String mobileNo = activity.mobileNoEdit.getText().toString();

        if (!activity.validateInput(schoolCode, familyID, mobileNo)) {
            activity.alertHelper.showAlert(activity, "AUTH ERROR", "Invalid Authentication!", false);
        } else {
            final String schoolCode2 = activity.schoolCodeEdit.getText().toString();
            // SessionManager.schoolCode is static, so this code stays visible to other classes
            // after the method returns. It is also the value put into the params below.
            SessionManager.schoolCode=schoolCode2;
            final ProgressDialog progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("Requesting OTP...");
            progressDialog.show();
            // The OTP endpoint is built by appending a fixed path to the shared base URL.
            String url = SessionManager.baseUrl+"parents/otp.php";


            Map<String, String> params = new HashMap<String, String>();
            params.put("schoolCode", SessionManager.schoolCode);
            params.put("mobileNo", mobileNo);
            params.put("familyID", familyID);

            JSONObject jsonRequest = new JSONObject(params);
            OtpRequest otpRequest = new OtpRequest(activity, Request.Method.POST, url, jsonRequest, new OtpResponseListener(activity, progressDialog),
                    new OtpErrorListener(activity, progressDialog));
            VolleyQueues.getInstance(activity.getApplicationContext()).add(otpRequest);
        }
    }

    /**
     * Returns false when any field is empty or when the mobile number fails Patterns.PHONE. All
     * checks run, with no early exit. For example, code A1, family 12 and mobile "abc" pass the
     * first two checks and fail the phone pattern, giving false.
     */
    public final boolean validateInput(String schoolCode, String familyID, String mobileNo) {
        boolean isValidated = true;

        if (TextUtils.isEmpty(schoolCode)) {
            isValidated = false;
        }
        if (TextUtils.isEmpty(familyID)) {
            isValidated = false;
        }
        if (TextUtils.isEmpty(mobileNo)) {
            isValidated = false;
        } else {
            if (mobileNo == null) {
                isValidated = false;
            } else {
                if (!Patterns.PHONE.matcher(mobileNo).matches()) {
                    isValidated = false;
                }
            }
        }

        return isValidated;
    }
}
