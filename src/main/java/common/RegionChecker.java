/*
 * Decides the region on every call by comparing the configured locale's country code with the
 * primary_region string, ignoring case. Nothing is cached, so a locale change shows at the next
 * call.
 */
package common;

import android.content.Context;

import fenvobex.computer.training.R;

public class RegionChecker {

    // Whether the device's country is the app's primary region (R.string.primary_region).
    public static boolean isPrimaryRegion(Context context) {
        String country = context.getResources().getConfiguration().locale.getCountry();
        return country.equalsIgnoreCase(context.getString(R.string.primary_region));
    }
}
