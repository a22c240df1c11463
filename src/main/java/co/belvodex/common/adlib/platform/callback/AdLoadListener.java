package co.belvodex.common.adlib.platform.callback;

/**
 * Events of a custom app-push ad, from loading its app list to the ad screen.
 */
public interface AdLoadListener {
    void onAdLoaded();

    void onAdClicked();

    void onAdDismissed();

    void onAdFailed(int code);

    void onAdDisplayed();
}
