/*
 * Adapts a CustomAppBean, which picks one promoted app and launches an activity for it, to the
 * AdBean contract. Readiness means a selected app with a non-empty name exists. Showing installs a
 * forwarding listener on the CustomAppBean, launches it and reports opened at once.
 */
package co.belvodex.common.adlib.bean;

import android.text.TextUtils;

import co.belvodex.common.adlib.platform.callback.AdLoadListener;

public class CustomAdBean extends AdBean<CustomAppBean> {
    public CustomAdBean() {
    }

    @Override
    public void show(AdBean.AdEventListener listener) {
        this.showCustomAd(listener);
    }

    @Override
    public void load(CustomAppBean ad, String sourceId, String placementId, int priority) {
        this.ad = ad;
        this.sourceId = sourceId;
        this.placementId = placementId;
        this.priority = priority;
        this.loadTime = System.currentTimeMillis();
    }

    @Override
    public boolean isAvailable() {
        // There is no age check here: loadTime is recorded but not consulted, so the ad stays
        // available while a named app is selected.
        return this.ad == null?false:(this.ad.getSelectedApp() == null?false:!TextUtils.isEmpty(this.ad.getSelectedApp().getAppName()));
    }

    private void showCustomAd(final AdBean.AdEventListener listener) {
        if(this.ad != null) {
            // setListener must come before launch, because launch hands this listener on for the
            // activity to use; load, no-app and dismissed events are ignored here.
            this.ad.setListener(new AdLoadListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onNoAppToOffer() {
                }

                @Override
                public void onAdDismissed() {
                }

                @Override
                public void onAdClicked(int code) {
                    if(listener != null) {
                        listener.onAdClicked(CustomAdBean.this.placementId, CustomAdBean.this.sourceId, code);
                    }

                }

                @Override
                public void onAdClosed() {
                    if(listener != null) {
                        listener.onAdClosed(CustomAdBean.this.placementId);
                    }

                }
            });
            this.ad.launch();
            // Opened is reported right after the activity is requested, not from an activity
            // callback.
            if(listener != null) {
                listener.onAdOpened(this.placementId, this.sourceId);
            }
        }

    }
}
