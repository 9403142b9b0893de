// Stand-in for the Google Mobile Ads SDK's AdView (not served here): a banner slot that takes its height when online.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        // No ad server: the unit is not used.
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    /**
     * Unlike the SDK, no ad is fetched or shown; when online, it only sets the slot's minimum
     * height.
     */
    public void loadAd(AdRequest request) {
        Loads.deliver(getContext(), () -> {
            if (adSize != null) {
                setMinimumHeight(adSize.getHeightInPixels(getContext()));
            }
        }, null);
    }
}
