/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves with these APIs: no ad
 * loads and no callback fires, so the screens work without ads.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void onAdClosed() {
    }
}
