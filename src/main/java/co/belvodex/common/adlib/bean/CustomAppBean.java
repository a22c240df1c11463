/*
 * Chooses one promotable app from CustomAppPushConfig and launches CustomAdActivity to display it.
 * loadApps drops apps already installed, picks a random remaining entry, preloads its image and
 * reports through the AdLoadListener. launch passes that listener through a static field of
 * CustomAppPushConfig and the chosen bean through the intent extras. setListener must precede
 * loadApps for results to be reported, and launch indexes apps, so it needs a prior successful
 * load.
 */
package co.belvodex.common.adlib.bean;

import android.content.Intent;
import android.os.Bundle;

import co.belvodex.common.adlib.activity.CustomAdActivity;
import co.belvodex.common.adlib.platform.callback.AdLoadListener;
import co.belvodex.common.adlib.platform.custom.CustomAppPushConfig;
import co.belvodex.common.app.CommonApplication;
import co.belvodex.common.system.ImageLoader;
import co.belvodex.common.system.PackageUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class CustomAppBean {
    public List<CustomAppPushBean> apps;
    private int selectedIndex;
    private AdLoadListener listener;

    public CustomAppBean() {
    }

    public void setListener(AdLoadListener listener) {
        this.listener = listener;
    }

    public void loadApps() {
        // Once apps is filled, later calls keep the same selection and only report onAdLoaded
        // again.
        if(this.apps == null || this.apps.size() <= 0) {
            List<CustomAppPushBean> beans = CustomAppPushConfig.getPushBeans();
            if(beans != null && beans.size() != 0) {
                // Removing through the iterator lets the loop delete entries from the returned
                // list without a ConcurrentModificationException.
                Iterator<CustomAppPushBean> iterator = beans.iterator();

                // Skip apps that are already installed on the device
                while(iterator.hasNext()) {
                    CustomAppPushBean bean = iterator.next();
                    if(PackageUtils.isPackageInstalled(CommonApplication.getAppContext(), bean.getPackageName())) {
                        iterator.remove();
                    }
                }

                // With nothing left to offer, the result is reported through onNoAppToOffer.
                if(beans.size() == 0) {
                    if(this.listener != null) {
                        this.listener.onNoAppToOffer();
                    }

                } else {
                    // nextInt(n) gives 0 to n-1; with 3 remaining apps, selectedIndex is 0, 1 or
                    // 2.
                    this.selectedIndex = (new Random()).nextInt(beans.size());
                    // Only the selected app's image is preloaded.
                    ImageLoader.load(CommonApplication.getAppContext(), beans.get(this.selectedIndex).getAppImageUrl(), true);
                    // apps is assigned only when something remains, so an empty result leaves it
                    // unchanged and the next call tries the configuration again.
                    this.apps = beans;
                    if(this.listener != null) {
                        this.listener.onAdLoaded();
                    }

                }
            } else {
                if(this.listener != null) {
                    this.listener.onNoAppToOffer();
                }

            }
        } else {
            if(this.listener != null) {
                this.listener.onAdLoaded();
            }

        }
    }

    public void launch() {
        // The activity reads the listener from this static field, so a later launch replaces the
        // listener of an earlier one.
        CustomAppPushConfig.listener = this.listener;
        Intent intent = new Intent(CommonApplication.getAppContext(), CustomAdActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(CustomAppPushConfig.pushBeanKey, this.apps.get(this.selectedIndex));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        CommonApplication.getAppContext().startActivity(intent);
    }

    public CustomAppPushBean getSelectedApp() {
        return this.apps != null && this.apps.size() != 0?this.apps.get(this.selectedIndex):null;
    }
}
