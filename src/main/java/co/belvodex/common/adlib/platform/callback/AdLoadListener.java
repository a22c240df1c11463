/*
 * Callbacks of a custom app-push ad. CustomAdUnit acts on onAdLoaded only; the rest matter while
 * the ad is shown.
 */
package co.belvodex.common.adlib.platform.callback;

/**
 * Events of a custom app-push ad, from loading its app list to the ad screen.
 */
public interface AdLoadListener {
    void onAdLoaded();

    /** CustomAppBean: the push config has no app left that is not installed. */
    void onNoAppToOffer();

    void onAdDismissed();

    /** CustomAdActivity: the image (1) or the button (2) was clicked. */
    void onAdClicked(int code);

    /** CustomAdActivity: the ad screen is gone. */
    void onAdClosed();
}
