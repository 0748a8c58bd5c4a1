/*
 * Shows the family ID, father name and email passed in through the launching intent, then lets the
 * user choose a new password and posts it to the resetOtpPwd endpoint. The click listener
 * validates the two password fields. Only when all checks pass does it build a request carrying
 * the school code, the email, the one-time password from the intent and the new password, and put
 * it on the shared Volley queue. The reply is handled asynchronously by the response and error
 * handlers, which both receive the progress dialog. A banner ad is loaded at the end of onCreate
 * and is paused, resumed and destroyed along with the activity.
 */
package com.gallefen.parentsportal.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;

import app.ui.CrashHandler;
import app.handlers.AdEventListener;
import app.handlers.OtpResetErrorHandler;
import app.handlers.OtpResetRequest;
import app.handlers.OtpResetResponseListener;
import app.utils.ActivityRegistry;
import app.utils.AlertHelper;
import app.utils.SessionManager;
import app.utils.VolleyQueues;
import shared.util.ViewUtils;

import com.google.android.gms.ads.AdView;
import com.gallefen.parentsportal.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class OtpResetPwdActivity extends AppCompatActivity {
    public Context context;
    public TextView tvFamilyID,tvFather,tvFatherEmail;
    public Button btnUpdatePassword;
    public EditText etNewPassword,etConfirmPassword;
    //variables received through the intent
    public String fatherName,fatherEmail,otpPassword;
    public int familyID;
    public JSONArray records;
    public String schoolCode;
    public AdView mAdView;
    public AlertHelper alertHelper = new AlertHelper();
    public long lastClickTime = 0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any other setup so that an uncaught exception later on goes to CrashHandler
        // instead of the default handler.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        setContentView(R.layout.activity_otp_reset_pwd);
        // Adds this screen to the shared ActivityRegistry list, the same registry whose logout
        // method the logout button calls.
        ActivityRegistry.activities.add(this);
        context = this;
        SessionManager session = new SessionManager(context);
        /**declaration of controls*/
        tvFamilyID = (TextView) findViewById(R.id.tvFamilyID);
        tvFather = (TextView) findViewById(R.id.tvFather);
        tvFatherEmail = (TextView) findViewById(R.id.tvFatherEmail);
        Intent i = getIntent();
        Bundle extras = i.getExtras();
        // getExtras() is null when the launching intent carries no extras, so this screen must be
        // started with familyID, schoolCode, fatherName, fatherEmail and otpPwd set; a missing
        // familyID reads as 0.
        familyID = extras.getInt("familyID");
        schoolCode = extras.getString("schoolCode");
        fatherName = extras.getString("fatherName");
        fatherEmail = extras.getString("fatherEmail");
        otpPassword = extras.getString("otpPwd");

        ViewUtils.setIntText(ViewUtils.newLabel("Family ID: "), familyID, tvFamilyID);
        ViewUtils.setStringText(ViewUtils.newLabel("Father: "), fatherName, tvFather);
        tvFatherEmail.setText(ViewUtils.newLabel("Email: ").append(fatherEmail).toString());

        etNewPassword = (EditText) findViewById(R.id.etNewPassword);
        etConfirmPassword = (EditText) findViewById(R.id.etConfirmPassword);
        btnUpdatePassword = (Button) findViewById(R.id.btnUpdatePassword);
        btnUpdatePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mis-clicking prevention, using threshold of 1000 ms
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
                    return;
                }
                // The time is stored before validation, so even a tap that only raises an error
                // alert blocks another tap for the next second.
                lastClickTime = SystemClock.elapsedRealtime();
                // Checks run in order and stop at the first failure; an empty field has length 0,
                // so it fails here with the length message.
                if(etNewPassword.getText().toString().length()<8){
                    alertHelper.showAlert(context,"Error","New password must be 8 characters long!",false);
                }
                else if(etNewPassword.getText().toString().matches("")){
                    alertHelper.showAlert(context,"Error","Provide New Password!",false);
                }
                else if(etConfirmPassword.getText().toString().matches("")){
                    alertHelper.showAlert(context, "Error", "Re-enter your new Password!", false);
                }
                else if (!etConfirmPassword.getText().toString().equals(etNewPassword.getText().toString())) {
                    alertHelper.showAlert(context, "Error", "Password does not match the confirm password!", false);
                }
                else {
                    final ProgressDialog pdia = new ProgressDialog(OtpResetPwdActivity.this);
                    pdia.setMessage("Resetting New Password...");
                    pdia.show();

                    // The one-time password from the intent is sent as the "pwd" credential. Every
                    // value is a string because the map becomes the JSON body, so familyID 42 is
                    // sent as "42".
                    HashMap<String, String> params = new HashMap<>();
                    params.put("schoolCode",schoolCode);
                    params.put("email", fatherEmail);
                    params.put("pwd", otpPassword);
                    params.put("familyID", Integer.toString(familyID));
                    params.put("newPassword", etNewPassword.getText().toString());

                    OtpResetRequest request = new OtpResetRequest(
                            OtpResetPwdActivity.this,
                            com.android.volley.Request.Method.POST,
                            ViewUtils.buildUrl(new StringBuilder(), SessionManager.baseUrl, "parents/resetOtpPwd.php"),
                            new JSONObject(params),
                            new OtpResetResponseListener(OtpResetPwdActivity.this,pdia),
                            new OtpResetErrorHandler(OtpResetPwdActivity.this,pdia)
                    );
                    // Adding to the queue returns at once; the result arrives later through the
                    // response listener or the error handler.
                    VolleyQueues.getInstance(context).add(request);
                }
            }
        });
        //---------------------------------Implementaion of Admob Ad Requests---------------------------------------------
        mAdView = (AdView) findViewById(R.id.adView);
        mAdView.setAdListener(new AdEventListener(OtpResetPwdActivity.this));
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }//onCreate

    //method to logout
    public void btnLogout_click(View view) {
        // Logging out is left entirely to ActivityRegistry.logout, called with this activity.
        ActivityRegistry.logout(OtpResetPwdActivity.this);
    }//btnLogout on click

    @Override
    public void onBackPressed() {
        // The ad view is destroyed before back navigation finishes. onDestroy also checks for null
        // and calls destroy when the activity is torn down.
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onBackPressed();
    }
    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }
    @Override
    public void onPause() {
        // Pause runs before super.onPause while resume runs after super.onResume, so the ad is
        // active only while the activity is fully in the foreground.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }
    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }
}
