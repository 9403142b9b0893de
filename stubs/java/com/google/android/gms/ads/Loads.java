// Stand-in helper for the Google Mobile Ads SDK (not served here): the one connection check shared by every load.
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public final class Loads {
    private Loads() {
    }

    /** Posts {@code online} or {@code offline} (either may be null) to the main thread, after this call returns. */
    public static void deliver(Context context, Runnable online, Runnable offline) {
        Runnable result = isConnected(context) ? online : offline;
        if (result != null) {
            new Handler(Looper.getMainLooper()).post(result);
        }
    }

    public static LoadAdError noConnection() {
        return new LoadAdError("No network connection");
    }

    private static boolean isConnected(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
