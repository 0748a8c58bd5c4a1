/*
 * The menu screen. onCreate installs the crash handler, registers the screen for logout, checks
 * the stored login, restores the server address, asks for storage permission and creates the
 * interstitial ad. A button click stores its tag as the target and runs AdLoadRunnable.
 * openTargetActivity then starts the target screen by its class name.
 */
package com.gallefen.parentsportal;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.ui.AdLoadRunnable;
import app.ui.CrashHandler;
import app.ui.PermissionClickListener;
import app.utils.ActivityRegistry;
import app.utils.AppHelper;
import app.utils.SessionManager;

import com.google.android.gms.ads.InterstitialAd;

/**
 * The main menu. Each button names its screen in android:tag; the interstitial ad is tried first
 * (AdLoadRunnable), and when none is loaded the screen opens at once.
 */
public class MainActivity extends AppCompatActivity {

    public InterstitialAd interstitialAd;
    /** Simple name of an activity in com.gallefen.parentsportal.activities; empty for none. */
    public String targetActivityName = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler is process-wide, so the screen that sets it last decides which activity
        // starts ErrorActivity on a crash.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        setContentView(R.layout.activity_main);
        ActivityRegistry.activities.add(this);
        if (new SessionManager(this).isLoggedOut()) {
            finish();
        }
        // Fills SessionManager.baseUrl and schoolCode from the stored login when either static
        // field is null.
        new AppHelper(getApplicationContext());

        // Storage permission, asked as WebHomeActivity asks it.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // A user who declined before first sees an explanation, whose button is handled by
            // PermissionClickListener. Otherwise the system prompt appears at once with request
            // code 1.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                new AlertDialog.Builder(this)
                        .setTitle("Permission necessary")
                        .setMessage("WRITE_EXTERNAL_STORAGE permission is necessary to Load and save Allottee Data!!!")
                        .setPositiveButton(android.R.string.yes, new PermissionClickListener(this))
                        .show();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        }

        interstitialAd = new InterstitialAd(this);
    }

    /** The onClick of every menu button. */
    public void menu_click(View view) {
        // The tag is a simple class name in the activities package. For example,
        // "DailyDiaryActivity" becomes com.gallefen.parentsportal.activities.DailyDiaryActivity.
        targetActivityName = (String) view.getTag();
        new AdLoadRunnable(this).run();
    }

    public void openTargetActivity() {
        // An empty name means no target has been chosen, so nothing opens.
        if (targetActivityName.isEmpty()) {
            return;
        }
        try {
            // A name that matches no class is printed and ignored, and the menu stays on screen.
            startActivity(new Intent(this, Class.forName("com.gallefen.parentsportal.activities." + targetActivityName)));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
}
