/*
 * Switches to the UI thread and either shows MainActivity's loaded interstitial ad or, when no ad
 * is loaded, shows a short toast and calls openTargetActivity.
 */
package app.ui;

import android.widget.Toast;

import com.gallefen.parentsportal.MainActivity;

public class AdLoadRunnable implements Runnable {

    public final MainActivity activity;

    public AdLoadRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.interstitialAd != null && activity.interstitialAd.isLoaded()) {
                    // targetActivityName is cleared before the ad shows, so any later read of it
                    // finds an empty string.
                    activity.targetActivityName = "";
                    activity.interstitialAd.show();
                    return;
                }
                if (activity.interstitialAd != null && activity.interstitialAd.isLoaded()) {
                    activity.interstitialAd.show();
                } else {
                    // Reached when the ad is null or not loaded; the target opens right away,
                    // without an ad.
                    Toast.makeText(activity, "Ad did not load", Toast.LENGTH_SHORT).show();
                    activity.openTargetActivity();
                }
            }
        });
    }

}
