// Stand-in for the Google Mobile Ads SDK's RewardedAd (not served here): loads when online, rewards at once on show.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.Loads;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public final class RewardedAd {
    private RewardedAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest request,
            RewardedAdLoadCallback callback) {
        Loads.deliver(context,
                () -> callback.onAdLoaded(new RewardedAd()),
                () -> callback.onAdFailedToLoad(Loads.noConnection()));
    }

    /**
     * Unlike the SDK, no ad plays, and the listener runs synchronously on the caller's thread
     * before show returns.
     */
    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        // The user is taken to have watched to the end.
        listener.onUserEarnedReward(new RewardItem() {
        });
    }
}
