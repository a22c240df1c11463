/*
 * Names the native platform: getPlatformName returns the inherited unitId and getUnitId the
 * inherited platformName when non-empty, else a fixed default.
 */
package co.belvodex.common.adlib.ads.nativead;

import android.text.TextUtils;

public class AdmobNativeAd extends AbstractNativeAd {
    @Override
    public String getPlatformName() {
        return !TextUtils.isEmpty(unitId) ? unitId : "connect_admob_n";
    }

    @Override
    public String getUnitId() {
        return !TextUtils.isEmpty(platformName) ? platformName : "YOUR_NATIVE_AD_UNIT_ID";
    }
}
