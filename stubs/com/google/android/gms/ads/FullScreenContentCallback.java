// Stand-in for the Google Mobile Ads SDK (not served by any registry; an ad service): every load
// completes at once on the main looper with a plain ad, and a shown interstitial reports shown, then
// dismissed.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdShowedFullScreenContent() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError error) {
    }
}
