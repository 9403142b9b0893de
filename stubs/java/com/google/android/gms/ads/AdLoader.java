// Stand-in for the Google Mobile Ads SDK's AdLoader (not served here): loads a local native ad when online.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;

public final class AdLoader {
    private final Context context;
    private final NativeAd.OnNativeAdLoadedListener listener;
    private final AdListener adListener;

    private AdLoader(Context context, NativeAd.OnNativeAdLoadedListener listener, AdListener adListener) {
        this.context = context;
        this.listener = listener;
        this.adListener = adListener;
    }

    /**
     * The request is ignored here; the real AdLoader sends it to the ad server.
     */
    public void loadAd(AdRequest request) {
        Runnable loaded = listener == null ? null
                : () -> listener.onNativeAdLoaded(
                        new NativeAd("Stand-in native ad", "A placeholder ad shown without an ad server."));
        Runnable failed = adListener == null ? null
                : () -> adListener.onAdFailedToLoad(Loads.noConnection());
        Loads.deliver(context, loaded, failed);
    }

    public static class Builder {
        private final Context context;
        private NativeAd.OnNativeAdLoadedListener listener;
        private AdListener adListener;

        /**
         * The ad unit id is dropped here, whereas the real Builder uses it to choose which ads to
         * request.
         */
        public Builder(Context context, String adUnitId) {
            this.context = context;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withAdListener(AdListener adListener) {
            this.adListener = adListener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(context, listener, adListener);
        }
    }
}
