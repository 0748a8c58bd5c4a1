/*
 * Lets a logged-in parent change either the family email or the account password. onCreate reads
 * the family and login details from the session, shows the family header, and wires a radio group
 * that swaps between the email field and the three password fields and renames the button. When
 * SessionManager.otpMode is set, the old-password field is filled from the intent's otp extra, and
 * that field and both radio buttons are disabled. A click validates whichever mode is selected. If
 * all checks pass, it posts the session credentials plus the chosen change to
 * reset_family_email_pwd_url.php through the shared Volley queue, and replies go to the response
 * and error handlers. A banner ad follows the activity's lifecycle.
 */
package com.gallefen.parentsportal.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;

import app.ui.CrashHandler;
import app.handlers.ResetPasswordErrorListener;
import app.handlers.AdEventListener;
import app.handlers.ResetPwdResponseHandler;
import app.handlers.SettingsRequest;
import app.utils.ActivityRegistry;
import app.utils.AlertHelper;
import app.utils.AppHelper;
import app.utils.SessionManager;
import app.utils.VolleyQueues;
import shared.util.ViewUtils;

import com.google.android.gms.ads.AdView;
import com.gallefen.parentsportal.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResetPwdActivity extends AppCompatActivity {
    public Context context;
    public TextView tvFamilyID,tvFather,tvFatherEmail,
            lblOldPassword,lblNewPassword,lblConfirmPassword,lblEmail;
    public Button btnUpdatePassword;
    public EditText etOldPassword,etNewPassword,etConfirmPassword,etNewEmail;
    public RadioGroup radioGroup;
    public RadioButton rdoEmail,rdoPassword;
    public HashMap<String, String> user;
    public SessionManager session;
    public String fatherName,email,password;
    public int familyID,campusID;
    public JSONArray records;
    public AdView mAdView;
    public long lastClickTime = 0;//mis-clicking prevention
    public AlertHelper alertHelper = new AlertHelper();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        setContentView(R.layout.activity_reset_pwd);
        ActivityRegistry.activities.add(this);
        context = this;
        session = new SessionManager(this);
        // With a logged-out session the activity finishes, and the return skips all further setup,
        // so no session values are parsed and no listeners or ad are set up.
        if(session.isLoggedOut()){
            finish();
            return;
        }
        user = session.getUserDetails();
        // Integer.parseInt throws NumberFormatException when a stored ID is missing or not
        // numeric, for example "" or "3x".
        familyID = Integer.parseInt(user.get("familyID"));
        fatherName = user.get("fatherName");
        campusID = Integer.parseInt(user.get("campusID"));
        Integer.parseInt(user.get("sesID"));
        email = user.get("email");
        password = user.get("password");
        String schoolName = user.get("schoolName");
        String schoolAddress = user.get("schoolAddress");
        String schoolContact = user.get("schoolContact");

        new AppHelper(getApplicationContext());
        new AppHelper(context);

        //------------------------ Header showing infos of Family,school etc. -------------------------------------------------------
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("schoolCode",SessionManager.schoolCode);
        params.put("email", email);
        params.put("pwd", password);
        /**declaration of controls*/
        tvFamilyID = (TextView) findViewById(R.id.tvFamilyID);
        tvFather = (TextView) findViewById(R.id.tvFather);
        tvFatherEmail = (TextView) findViewById(R.id.tvFatherEmail);
        // The header shows the session values, so the email line shows the address currently on
        // record, not one typed below.
        ViewUtils.setIntText(ViewUtils.newLabel("Family ID: "), familyID, tvFamilyID);
        ViewUtils.setStringText(ViewUtils.newLabel("Father: "), fatherName, tvFather);
        tvFatherEmail.setText(ViewUtils.newLabel("Email: ").append(email).toString());

        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        rdoEmail = (RadioButton) findViewById(R.id.rdoEmail);
        rdoPassword = (RadioButton) findViewById(R.id.rdoPassword);

        //otp mode for setting otp in password field
        etOldPassword = (EditText) findViewById(R.id.etOldPassword);
        // otpMode is a static flag read only here, during creation. The otp extra must then be
        // present, since getExtras() is null for an intent without extras. Disabling both radio
        // buttons locks in whichever choice the layout starts with.
        if(SessionManager.otpMode){
            Intent i = getIntent();
            Bundle extras = i.getExtras();
            String oldPassword = extras.getString("otp");
            etOldPassword.setText(oldPassword);
            rdoPassword.setEnabled(false);
            rdoEmail.setEnabled(false);
            etOldPassword.setEnabled(false);
        }

        lblOldPassword = (TextView) findViewById(R.id.lblOldPassword);
        lblNewPassword = (TextView) findViewById(R.id.lblNewPassword);
        lblConfirmPassword = (TextView) findViewById(R.id.lblConfirmPassword);
        etNewPassword = (EditText) findViewById(R.id.etNewPassword);
        etConfirmPassword = (EditText) findViewById(R.id.etConfirmPassword);
        lblEmail = (TextView) findViewById(R.id.lblEmail);
        etNewEmail = (EditText) findViewById(R.id.etNewEmail);

        // Hidden at first so the screen opens in the password layout, with only the password views
        // visible.
        lblEmail.setVisibility(View.GONE);
        etNewEmail.setVisibility(View.GONE);

        // Switches on the checked button's id. The listener reads btnUpdatePassword, which is
        // assigned later in onCreate, so it depends on check changes coming only after onCreate
        // finishes, as user taps do.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                switch (checkedId) {
                    // Email mode hides all six password views and shows only the new-email label
                    // and field.
                    case R.id.rdoEmail:
                        lblOldPassword.setVisibility(View.GONE);
                        lblNewPassword.setVisibility(View.GONE);
                        lblConfirmPassword.setVisibility(View.GONE);
                        etOldPassword.setVisibility(View.GONE);
                        etNewPassword.setVisibility(View.GONE);
                        etConfirmPassword.setVisibility(View.GONE);
                        lblEmail.setVisibility(View.VISIBLE);
                        etNewEmail.setVisibility(View.VISIBLE);
                        btnUpdatePassword.setText("Update E-mail");
                        break;
                    // Password mode is the reverse of email mode: the email views hide and the
                    // three password label and field pairs come back.
                    case R.id.rdoPassword:
                        lblEmail.setVisibility(View.GONE);
                        etNewEmail.setVisibility(View.GONE);
                        lblOldPassword.setVisibility(View.VISIBLE);
                        lblNewPassword.setVisibility(View.VISIBLE);
                        lblConfirmPassword.setVisibility(View.VISIBLE);
                        etOldPassword.setVisibility(View.VISIBLE);
                        etNewPassword.setVisibility(View.VISIBLE);
                        etConfirmPassword.setVisibility(View.VISIBLE);
                        btnUpdatePassword.setText("Update Password");
                        break;
                }
            }//checked change
        });

        btnUpdatePassword = (Button) findViewById(R.id.btnUpdatePassword);
        btnUpdatePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //mis-clicking prevention
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                //condtions to check before sending request to server
                if(rdoEmail.isChecked()){
                    if(etNewEmail.getText().toString().matches("")){
                        alertHelper.showAlert(context, "Error", "E-mail can't be blank!", false);
                        return;
                    }
                    else {
                        String email = etNewEmail.getText().toString();
                        if (email == null ? true : !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                            alertHelper.showAlert(context, "Error", "Provice Valid E-mail Address!", false);
                            return;
                        }
                    }
                }
                else if(!rdoEmail.isChecked()){
                    if(etOldPassword.getText().toString().matches("")){
                        alertHelper.showAlert(context,"Error","Provide Current Password!",false);
                        return;
                    }
                    if(etNewPassword.getText().toString().length()<8){
                        alertHelper.showAlert(context,"Error","New password must be 8 characters long!",false);
                        return;
                    }
                    else if(etNewPassword.getText().toString().matches("")){
                        alertHelper.showAlert(context,"Error","Provide New Password!",false);
                        return;
                    }
                    else if(etConfirmPassword.getText().toString().matches("")){
                        alertHelper.showAlert(context, "Error", "Re-enter your new Password!", false);
                        return;
                    }
                    else if (!etConfirmPassword.getText().toString().equals(etNewPassword.getText().toString())) {
                        alertHelper.showAlert(context, "Error", "Password does not match the confirm password!", false);
                        return;
                    }
                }

                //sending request to server
                final ProgressDialog pdia = new ProgressDialog(ResetPwdActivity.this);
                pdia.setMessage("Updating Android Settings...");
                pdia.show();

                HashMap<String, String> params = new HashMap<String, String>();
                params.put("schoolCode", SessionManager.schoolCode);
                // The session email and password authenticate the call, and the same session email
                // also goes out as fatherEmail.
                params.put("email", email);
                params.put("pwd", password);
                params.put("campusID", Integer.toString(campusID));
                params.put("familyID", Integer.toString(familyID));
                params.put("fatherEmail", email);
                // selectionCriteria names the chosen mode and decides which extra fields are
                // added: newFatherEmail for "Email", oldPassword and newPassword for "Password".
                if(rdoEmail.isChecked()){
                    params.put("selectionCriteria", "Email");
                    params.put("newFatherEmail",etNewEmail.getText().toString());
                }else if(rdoPassword.isChecked()){
                    params.put("selectionCriteria", "Password");
                    // In otp mode, oldPassword carries the one-time code placed in the disabled
                    // field during onCreate.
                    params.put("oldPassword", etOldPassword.getText().toString());
                    params.put("newPassword", etNewPassword.getText().toString());
                }

                // SettingsRequest takes the map as its JSON body, and both handlers get the same
                // activity and dialog.
                SettingsRequest request = new SettingsRequest(
                    ResetPwdActivity.this,
                    com.android.volley.Request.Method.POST,
                    ViewUtils.buildUrl(new StringBuilder(), SessionManager.baseUrl,"parents/reset_family_email_pwd_url.php"),
                    new JSONObject(params),
                    new ResetPwdResponseHandler(ResetPwdActivity.this,pdia),
                    new ResetPasswordErrorListener(ResetPwdActivity.this,pdia)
                );
                // Queuing returns at once; the outcome reaches the response handler or the error
                // listener later.
                VolleyQueues.getInstance(context).add(request);
            }
        });
        //---------------------------------Implementaion of Admob Ad Requests---------------------------------------------
        mAdView = (AdView) findViewById(R.id.adView);
        // The listener gets this activity; the ad loads separately from any settings request.
        mAdView.setAdListener(new AdEventListener(ResetPwdActivity.this));
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }//onCreate

    //method to logout
    public void btnLogout_click(View view) {
        // Takes a View so it can serve as a click handler; logging out is left entirely to
        // ActivityRegistry.logout.
        ActivityRegistry.logout(ResetPwdActivity.this);
    }//btnLogout on click


    @Override
    public void onBackPressed() {
        // The ad view is destroyed before back navigation, and onDestroy repeats the null check
        // and destroy as the activity ends.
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
        // The ad is paused before super.onPause and resumed after super.onResume, so it runs only
        // while the screen is in the foreground.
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
