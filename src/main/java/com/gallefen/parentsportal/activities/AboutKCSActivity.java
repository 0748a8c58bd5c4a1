/*
 * Shows an information screen with a banner ad and three buttons that the layout wires to methods
 * by name. The ad is loaded in onCreate and is then paused, resumed and destroyed as the
 * activity's lifecycle moves. All three buttons share one lastClickTime, so a press on any of them
 * within a second of the last accepted press is ignored. Only the brochure button opens another
 * screen; the other two show a toast.
 */
package com.gallefen.parentsportal.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.handlers.AdEventListener;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.gallefen.parentsportal.R;

public class AboutKCSActivity extends AppCompatActivity {

    public AdView adView;
    public Context context;
    /**
     * Holds the elapsed-realtime time of the last accepted press. Starting at 0 lets the first
     * press through, because that clock counts from device boot.
     */
    public long lastClickTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_kcs);
        context=this;
        adView = findViewById(R.id.adView);
        adView.setAdListener(new AdEventListener(this));
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

    }

    /**
     * Pauses the ad before the superclass call so it stops while the screen is hidden. onResume
     * uses the reverse order and resumes the ad after super.
     */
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

    public void btn_kcs_brochure_click(View view) {

        // For example, a press at 5,400 ms after a press accepted at 5,000 ms gives 400, which is
        // under 1000, so it is dropped. lastClickTime is not updated in that case, so the
        // one-second window always counts from the last accepted press.
        if ((SystemClock.elapsedRealtime() - lastClickTime) < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        Intent i =new Intent(AboutKCSActivity.this ,BrochureActivity.class);
        startActivity(i);
    }

    public void btn_kcs_products_click(View view) {
        if ((SystemClock.elapsedRealtime() - lastClickTime) < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        shared.ui.ToastUtil.show(context, "Be Patient! \n Activity Under Development...");
    }

    public void kcs_contact_click(View view) {
        if ((SystemClock.elapsedRealtime() - lastClickTime) < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        shared.ui.ToastUtil.show(context, "Be Patient! \n Activity Under Development...");
    }
}
