// Plain stand-in for the Audience Network SDK (not served; ads are a service not rebuilt here).
package com.facebook.ads;

/**
 * Receives the events of an {@link InterstitialAd}.
 */
public interface InterstitialAdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);

    void onError(Ad ad, AdError error);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
