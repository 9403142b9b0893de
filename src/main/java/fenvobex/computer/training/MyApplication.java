/*
 * Turns on multidex before the base context is attached. It then starts the Mobile Ads SDK and
 * creates an AdInitializer, which is held in a static field for the life of the process.
 */
package fenvobex.computer.training;

import android.content.Context;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import common.AdInitializer;

public class MyApplication extends MultiDexApplication {

    private static AdInitializer adInitializer;

    @Override
    protected void attachBaseContext(Context context) {
        // Multidex has to be installed this early so that classes in secondary dex files can be
        // loaded before any other code needs them.
        MultiDex.install(this);
        super.attachBaseContext(context);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The completion listener is empty, so nothing waits for the SDK to finish initialising.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        adInitializer = new AdInitializer(this);
    }
}
