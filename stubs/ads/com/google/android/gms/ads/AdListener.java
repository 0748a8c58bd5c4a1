package com.google.android.gms.ads;

/** Stand-in for the ad SDK's AdListener: the callbacks the app overrides. */
public class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
