// Stand-in for the Google Mobile Ads SDK's InterstitialAd (not served here): loads when online, shows nothing.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.Loads;

public final class InterstitialAd {
    private InterstitialAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest request,
            InterstitialAdLoadCallback callback) {
        // Unlike the SDK, success depends only on connectivity; offline always gives the
        // no-connection error.
        Loads.deliver(context,
                () -> callback.onAdLoaded(new InterstitialAd()),
                () -> callback.onAdFailedToLoad(Loads.noConnection()));
    }

    public void show(Activity activity) {
        // A plain stand-in: there is no ad to show.
    }
}
