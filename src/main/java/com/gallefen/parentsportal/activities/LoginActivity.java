/*
 * Logs a parent in with two chained POST requests. btnLogin_click checks the three fields and the
 * network, then sends only the school code to SessionManager.lookupUrl with this activity and its
 * dialog. continueLogin then reads the same fields again and posts the email and password to
 * login.php. The reset-password and OTP choices travel as static SessionManager flags set by the
 * checkbox.
 */
package com.gallefen.parentsportal.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import app.handlers.LoginErrorListener;
import app.handlers.LoginFailListener;
import app.handlers.LoginRequest;
import app.handlers.LoginCredentialsRequest;
import app.handlers.LoginResponseListener;
import app.handlers.ServerLookupListener;
import app.utils.AlertHelper;
import app.utils.AppHelper;
import app.utils.NetworkUtil;
import app.utils.SessionManager;
import app.utils.VolleyQueues;
import shared.ui.ToastUtil;

import com.android.volley.Request;
import com.gallefen.parentsportal.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The launcher. Login takes two requests: the school code is looked up at SessionManager.lookupUrl
 * (ServerLookupListener stores the school's base URL), then continueLogin posts login.php there.
 */
public class LoginActivity extends AppCompatActivity {

    public JSONArray resultArray;
    public Context context;
    public AlertHelper alertHelper;
    public SessionManager dbHelper;
    public EditText schoolCodeEdit, emailEdit, passwordEdit;
    public CheckBox resetPasswordBox;
    /**
     * Time of the last accepted click from SystemClock.elapsedRealtime, which counts from boot and
     * ignores wall-clock changes; 0 means no click yet.
     */
    public long lastClickTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTitle("Login");

        context = this;
        alertHelper = new AlertHelper();
        dbHelper = new SessionManager(this);
        new AppHelper(this);

        schoolCodeEdit = findViewById(R.id.etSchoolCode);
        emailEdit = findViewById(R.id.etEmail);
        passwordEdit = findViewById(R.id.etPassword);
        resetPasswordBox = findViewById(R.id.chkResetPassword);
        // The box starts unchecked, so the flags it sets start cleared.
        SessionManager.resetPassword = false;
        SessionManager.otpMode = false;
    }

    /** "Reset password": the login then opens ResetPwdActivity with the typed password as the OTP. */
    public void chkResetPassword_click(View view) {
        // Both flags copy the box on every click, so unchecking it returns both to false.
        SessionManager.resetPassword = resetPasswordBox.isChecked();
        SessionManager.otpMode = resetPasswordBox.isChecked();
    }

    public void btnOtpRequest_click(View view) {
        // Opens the OTP request screen and finishes this one; the tests show AcSetupActivity
        // starting LoginActivity again once the OTP alert is confirmed.
        startActivity(new Intent(this, AcSetupActivity.class));
        finish();
    }

    public void btnLogin_click(View view) {
        // Any click within 1000 ms of the last accepted one is dropped.
        if ((SystemClock.elapsedRealtime() - lastClickTime) < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        // Checks run in the order school code, e-mail, password, network, so only the first
        // failure is reported. The text is not trimmed, so a field holding only spaces passes.
        if (TextUtils.isEmpty(schoolCodeEdit.getText().toString())) {
            alertHelper.showAlert(context, "Login Error", "Provide School Code!", false);
        } else if (TextUtils.isEmpty(emailEdit.getText().toString())) {
            alertHelper.showAlert(context, "Login Error", "Provide E-mail!", false);
        } else if (TextUtils.isEmpty(passwordEdit.getText().toString())) {
            alertHelper.showAlert(context, "Login Error", "Provide Password!", false);
        } else if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            ToastUtil.show(context, "Network Issue. Try again later!!!");
        } else {
            final ProgressDialog dialog = new ProgressDialog(this);
            dialog.setMessage("Linking with Server ...");
            dialog.show();

            HashMap<String, String> params = new HashMap<>();
            // The first request carries the school code alone; the credentials go out in
            // continueLogin once the lookup replies.
            params.put("clientLoginCode", schoolCodeEdit.getText().toString());

            LoginRequest request = new LoginRequest(this, Request.Method.POST, SessionManager.lookupUrl,
                    new JSONObject(params), new ServerLookupListener(this, dialog),
                    new LoginErrorListener(this, dialog));
            VolleyQueues.getInstance(getApplicationContext()).add(request);
        }
    }

    /** Posts the typed credentials to login.php under the base URL the lookup stored. */
    public static void continueLogin(LoginActivity activity) {
        // Stored statically so later screens can put it in their requests.
        SessionManager.schoolCode = activity.schoolCodeEdit.getText().toString();
        String password = activity.passwordEdit.getText().toString();

        // A new dialog: the lookup's own dialog was handed to ServerLookupListener.
        final ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage("Logging in...");
        dialog.show();

        HashMap<String, String> params = new HashMap<>();
        params.put("schoolCode", SessionManager.schoolCode);
        params.put("email", activity.emailEdit.getText().toString());
        params.put("pwd", password);

        // The URL is plain concatenation, so baseUrl must end in "/". The typed password is also
        // passed separately to LoginResponseListener.
        LoginCredentialsRequest request = new LoginCredentialsRequest(activity, Request.Method.POST,
                SessionManager.baseUrl + "parents/login.php", new JSONObject(params),
                new LoginResponseListener(activity, dialog, password), new LoginFailListener(activity, dialog));
        VolleyQueues.getInstance(activity.getApplicationContext()).add(request);
    }
}
