/*
 * Holds the app-wide native ad slot and the connectivity check that gates ad loads.
 * isNetworkAvailable is true only when there is an active network and it reports itself connected;
 * with no active network it returns false.
 */
package common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.ads.nativead.NativeAd;

public class AdManager {
    // The one cached native ad, shown by the exit dialog.
    public static NativeAd nativeAd;

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
