/*
 * Starts one native ad load when the device is online and stores the loaded ad in
 * AdManager.nativeAd, the field the exit dialog reads. Offline, it loads nothing and the field
 * keeps its old value until another instance is built.
 */
package common;

import android.content.Context;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;

import fenvobex.computer.training.R;

/**
 * Preloads the shared native ad at start, so the exit dialog can show one.
 */
public class AdInitializer {

    public AdInitializer(Context context) {
        if (AdManager.isNetworkAvailable(context)) {
            new AdLoader.Builder(context, context.getString(R.string.native_ad_unit_id))
                    .forNativeAd(ad -> AdManager.nativeAd = ad)
                    .build()
                    .loadAd(new AdRequest.Builder().build());
        }
    }
}
