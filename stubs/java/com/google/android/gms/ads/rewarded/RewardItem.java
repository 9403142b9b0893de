// Stand-in for the Google Mobile Ads SDK's RewardItem (not served here): carries nothing.
package com.google.android.gms.ads.rewarded;

/**
 * Unlike the SDK, there is no amount or type.
 */
public interface RewardItem {
}
