/*
 * Names the interstitial platform: getPlatformName returns the inherited unitId and getUnitId the
 * inherited platformName when non-empty, else a fixed default.
 */
package co.belvodex.common.adlib.ads.interstitial;

import android.text.TextUtils;

public class AdmobInterstitialAd extends AbstractInterstitialAd {

    @Override
    public String getPlatformName() {
        return !TextUtils.isEmpty(unitId) ? unitId : "connect_admob_i";
    }

    @Override
    public String getUnitId() {
        return !TextUtils.isEmpty(platformName) ? platformName : "YOUR_INTERSTITIAL_AD_UNIT_ID";
    }
}
