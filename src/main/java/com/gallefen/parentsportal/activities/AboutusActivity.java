/*
 * Shows the app version and the logged-in school's name, address and contact, all read from the
 * stored session, with a banner ad and a logout button. onCreate installs a crash handler,
 * registers the activity with ActivityRegistry and returns early when the session reports no
 * login, so the views and the ad are set up only for a logged-in user. The ad is paused, resumed
 * and destroyed with the lifecycle, and it is also destroyed before logout hands control to
 * ActivityRegistry.
 */
package com.gallefen.parentsportal.activities;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.handlers.AdEventListener;
import app.utils.ActivityRegistry;
import app.utils.AppHelper;
import app.utils.SessionManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.gallefen.parentsportal.R;

import java.util.HashMap;

public class AboutusActivity extends AppCompatActivity {

    public SessionManager session;
    public HashMap<String, String> userDetails;
    public TextView versionView;
    public AdView adView;
    public TextView clientNameView,clientAddressView,clientPhoneView;
    public String schoolName = "",
            schoolAddress = "",
            schoolContact = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the default uncaught-exception handler for every thread in the process, not
        // only for this activity. This runs again each time the screen is created.
        Thread.setDefaultUncaughtExceptionHandler(new app.ui.CrashHandler(this));
        setContentView(R.layout.activity_aboutus);
        // Registration happens before the login check, so the registry holds this activity even
        // when it finishes at once.
        ActivityRegistry.activities.add(this);
        session = new SessionManager(this);

        // finish() only schedules the close, so onCreate stops here when no one is logged in.
        if (session.isLoggedOut()) {
            finish();
            return;
        }
        userDetails = session.getUserDetails();
        // Integer.parseInt throws NumberFormatException when the stored value is null or not
        // numeric. The same applies to campusID and sesID below.
        int familyID = Integer.parseInt(userDetails.get("familyID"));
        String fatherName = userDetails.get("fatherName");
        int campusID = Integer.parseInt(userDetails.get("campusID"));
        int sessionID = Integer.parseInt(userDetails.get("sesID"));
        String mailID = userDetails.get("email");
        String password = userDetails.get("password");
        schoolName = userDetails.get("schoolName");
        schoolAddress = userDetails.get("schoolAddress");
        schoolContact = userDetails.get("schoolContact");
        AppHelper appHelper = new AppHelper(getApplicationContext());

        // version name
        PackageInfo pInfo = null;
        try {
            // Looks up this app's own package with no flags, only to read its versionName.
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String versionName = pInfo.versionName;
        versionView = findViewById(R.id.tvVersionName);
        versionView.setText("Version " + versionName);

        ImageView logo = findViewById(R.id.logo);
        ProgressBar loading = findViewById(R.id.loading);

        clientNameView = findViewById(R.id.tvClientName);
        clientAddressView = findViewById(R.id.tvClientAddress);
        clientPhoneView = findViewById(R.id.tvClientPhone);
        // TextView shows a null string as empty text, so a session field that is missing leaves
        // its line blank.
        clientNameView.setText(schoolName);
        clientAddressView.setText(schoolAddress);
        clientPhoneView.setText(schoolContact);
        adView = findViewById(R.id.adView);
        adView.setAdListener(new AdEventListener(this));
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Destroys the ad first, then passes this activity to ActivityRegistry.logout.
     */
    public void btnLogout_click(View view) {
        if (adView != null)
            adView.destroy();
        ActivityRegistry.logout(AboutusActivity.this);
    }

    @Override
    public void onPause() {
        if (adView != null)
            adView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null)
            adView.resume();
    }

    @Override
    public void onDestroy() {
        if (adView != null)
            adView.destroy();
        super.onDestroy();

    }

    @Override
    public void onBackPressed() {
        if (adView != null)
            adView.destroy();
        super.onBackPressed();
    }
}
