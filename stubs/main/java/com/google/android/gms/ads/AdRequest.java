// Plain stand-in for the AdMob SDK (not served; ads are a service not rebuilt here).
package com.google.android.gms.ads;

/**
 * One ad request. The stand-in's requests carry no targeting.
 */
public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
