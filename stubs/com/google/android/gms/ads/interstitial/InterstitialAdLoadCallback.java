// Stand-in for the Google Mobile Ads SDK (not served by any registry; an ad service): every load
// completes at once on the main looper with a plain ad, and a shown interstitial reports shown, then
// dismissed.
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAdLoadCallback {

    public void onAdLoaded(InterstitialAd ad) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
