package app.handlers;

import android.app.Activity;
import android.view.View;

import com.gallefen.parentsportal.R;
import com.google.android.gms.ads.AdListener;

/** The screens' banner listener: the banner shows only when an ad has loaded. */
public class AdEventListener extends AdListener {

    public final Activity activity;

    public AdEventListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded() {
        activity.findViewById(R.id.adView).setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        activity.findViewById(R.id.adView).setVisibility(View.GONE);
    }
}
