/*
 * Displays the native ad cached by ConfigAdChain inside a caller's ViewGroup. show checks whether
 * a native ad is ready and, if so, takes the NativeAdBean and picks the content or app-install
 * layout by the wrapped ad's runtime type. It then binds the ad's assets, replaces the group's
 * children and slides the group in with a rebound spring. If no ad is ready, a chain listener
 * calls show again once a cache update finds one. notifyLoaded does the same lookup but passes the
 * raw ad to caller-supplied loaded listeners instead of building views.
 */
package co.belvodex.common.adlib.ads.nativead;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import co.belvodex.common.R;
import co.belvodex.common.adlib.bean.NativeAdBean;
import co.belvodex.common.adlib.chain.AdChainBase;
import co.belvodex.common.adlib.chain.ConfigAdChain;
import co.belvodex.common.adlib.config.AdConfig;
import co.belvodex.common.system.AppConfig;
import co.belvodex.common.system.DisplayUtils;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.util.List;

public class NativeAdHelper {
    public static void show(final ViewGroup group) {
        if (ConfigAdChain.getInstance().isAdReadyForType(AdConfig.NATIVE_PLATFORM_TYPE)) {
            // The result is cast to NativeAdBean without a check, so the chain must store
            // NativeAdBean objects for NATIVE_PLATFORM_TYPE.
            final Object nativeObj = ConfigAdChain.getInstance().getLoadedAdAt(AdConfig.NATIVE_PLATFORM_TYPE);

            if (nativeObj != null) {
                final Object nativeAd = ((NativeAdBean) nativeObj).getNativeAd();
                if (nativeAd != null) {
                    if (nativeAd instanceof NativeContentAd) {
                        showContentAd((NativeAdBean) nativeObj, group);
                    } else if (nativeAd instanceof NativeAppInstallAd) {
                        showInstallAd((NativeAdBean) nativeObj, group);
                    }
                    // Runs for every non-null ad. This includes an ad the show method skipped for
                    // having no images and an ad of neither type, in which case the group's
                    // existing children slide in.
                    animateIn(group);
                }
            }
        } else {
            showWhenReady(group);
        }
    }

    private static void showWhenReady(final ViewGroup group) {
        // Every call made while no ad is ready registers another listener, and each stays until a
        // cache update finds a native ad ready.
        ConfigAdChain.getInstance().addListener(new AdChainBase.Callback() {
            @Override
            public void onCacheUpdated() {
                if (ConfigAdChain.getInstance().isAdReadyForType(AdConfig.NATIVE_PLATFORM_TYPE)) {
                    // Removed before show, so this listener fires no more once the ad has been
                    // handed over.
                    ConfigAdChain.getInstance().removeListener(this);
                    show(group);
                }
            }

            // Single-item updates are ignored; only onCacheUpdated re-checks readiness.
            @Override
            public void onCacheItemUpdated(int index) {

            }
        });
    }

    private static void showInstallAd(NativeAdBean bean, ViewGroup group) {
        NativeAppInstallAd nativeAppInstallAd = (NativeAppInstallAd) bean.getNativeAd();

        // An ad with a null or empty image list is skipped, and the group keeps its current
        // children.
        if (nativeAppInstallAd.getImages() == null || nativeAppInstallAd.getImages().size() == 0) {
            return;
        }

        // Inflated without a parent, so the root's layout attributes are not applied and addView
        // gives it the group's default layout params.
        NativeAppInstallAdView adView = (NativeAppInstallAdView) LayoutInflater.from(group.getContext())
                .inflate(R.layout.admob_native_install, null);

        // A binding exception is only printed; the partly filled view is still added to the group.
        try {
            // Populate the App Install Ad view with the App Install Ad assets.
            bindInstallAd(nativeAppInstallAd, adView);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Replace the group's content with the ad view.
        group.removeAllViews();
        group.addView(adView);
    }

    /**
     * Requires a layout holding every appinstall_* id used here. A missing view, a view of another
     * class or a null icon throws, and the exception goes to the caller.
     */
    public static void bindInstallAd(NativeAppInstallAd nativeAppInstallAd,
                               NativeAppInstallAdView adView) throws Exception {

        //Get the video controller for the ad.
        VideoController vc = nativeAppInstallAd.getVideoController();

        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        // Register the asset views.
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setPriceView(adView.findViewById(R.id.appinstall_price));
        adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));
        adView.setStoreView(adView.findViewById(R.id.appinstall_store));

        // Populate the assets that are always shown.
        ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
        ((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());

        // Both views are looked up before the branch because it hides whichever one is not
        // registered. The images.size check matters only for direct callers, since showInstallAd
        // already rejects ads without images.
        MediaView mediaView = (MediaView) adView.findViewById(R.id.appinstall_media);
        ImageView mainImageView = (ImageView) adView.findViewById(R.id.appinstall_image);

        // Use the media view if the ad has video content, else the first image.
        if (vc.hasVideoContent()) {
            adView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
        } else {
            adView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);

            List<NativeAd.Image> images = nativeAppInstallAd.getImages();
            if (images.size() > 0) {
                mainImageView.setImageDrawable(images.get(0).getDrawable());
            }
        }

        // Optional assets are hidden when missing.
        if (nativeAppInstallAd.getPrice() == null) {
            // Price, store and rating use INVISIBLE, so they keep their space in the layout,
            // unlike the content ad's logo, which uses GONE.
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAppInstallAd.getPrice());
        }

        if (nativeAppInstallAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAppInstallAd.getStore());
        }

        if (nativeAppInstallAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAppInstallAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        // Attaches the ad only after every asset view is registered and filled.
        adView.setNativeAd(nativeAppInstallAd);
    }

    private static void showContentAd(NativeAdBean bean, ViewGroup group) {
        NativeContentAd nativeContentAd = (NativeContentAd) bean.getNativeAd();

        if (nativeContentAd.getImages() == null || nativeContentAd.getImages().size() == 0) {
            return;
        }

        NativeContentAdView adView = (NativeContentAdView) LayoutInflater.from(group.getContext())
                .inflate(R.layout.admob_native_content, null);

        try {
            // Populate the Content Ad view with the Content Ad assets.
            bindContentAd(nativeContentAd, adView);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Replace the group's content with the ad view.
        group.removeAllViews();
        group.addView(adView);
    }

    /**
     * Requires a layout holding every contentad_* id used here. Unlike the install ad there is no
     * video branch, so the image view is always the one registered.
     */
    public static void bindContentAd(NativeContentAd nativeContentAd, NativeContentAdView adView) throws Exception {
        // Register the asset views.
        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setImageView(adView.findViewById(R.id.contentad_image));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        adView.setLogoView(adView.findViewById(R.id.contentad_logo));
        adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));

        // Populate the text assets.
        ((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
        ((TextView) adView.getAdvertiserView()).setText(nativeContentAd.getAdvertiser());

        // Only the first image is used, and an empty list leaves the image view unchanged. A null
        // list would throw at size(), which showContentAd rules out first.
        List<NativeAd.Image> images = nativeContentAd.getImages();

        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        // The logo is hidden when missing.
        NativeAd.Image logoImage = nativeContentAd.getLogo();

        if (logoImage == null) {
            adView.getLogoView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeContentAd);
    }

    private static void animateIn(final ViewGroup group) {
        // startX is a spring value: twice the screen width, with its sign set by alignment. The
        // mapping in onSpringUpdate halves and negates it.
        float defaultDistance = DisplayUtils.getScreenWidth(group.getContext()) * 2;
        double defaultX = 0.0F - defaultDistance;
        double startX = AppConfig.isRightAligned() ? defaultDistance : defaultX;

        Spring spring = SpringSystem.create()
                .createSpring();

        spring.setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(20d, 5d));

        spring.addListener(new SimpleSpringListener() {

            @Override
            public void onSpringUpdate(Spring spring) {
                float value = (float) spring.getCurrentValue();
                // Spring values map to translation as 1 - 0.5 * value. On a 1080-pixel-wide screen
                // the spring runs from 2160 (right-aligned) or -2160 to 0. The group therefore
                // starts at -1079 (off to the left) or 1081 (off to the right) and comes to rest
                // at 1.
                value = 1f - value * 0.5f;

                group.setTranslationX(value);
            }
        });

        // Setting the current value first places the spring at startX; the end value of 0 then
        // drives the updates toward rest.
        spring.setCurrentValue(startX).setEndValue(0d);
    }

    /**
     * When a native ad is ready, at most one loaded listener is called synchronously with the raw
     * ad, chosen by its type, so the listener for the other type may be null. Otherwise callback
     * is added to the chain and is never removed here, so it must remove itself.
     */
    public static void notifyLoaded(NativeAppInstallAd.OnAppInstallAdLoadedListener appCallback,
                              NativeContentAd.OnContentAdLoadedListener contentCallback, final AdChainBase.Callback callback) {
        if (ConfigAdChain.getInstance().isAdReadyForType(AdConfig.NATIVE_PLATFORM_TYPE)) {
            final Object nativeObj = ConfigAdChain.getInstance().getLoadedAdAt(AdConfig.NATIVE_PLATFORM_TYPE);

            if (nativeObj != null) {
                final Object nativeAd = ((NativeAdBean) nativeObj).getNativeAd();
                if (nativeAd != null) {
                    if (nativeAd instanceof NativeContentAd) {
                        contentCallback.onContentAdLoaded((NativeContentAd) nativeAd);
                    } else if (nativeAd instanceof NativeAppInstallAd) {
                        appCallback.onAppInstallAdLoaded((NativeAppInstallAd) nativeAd);
                    }
                }
            }
        } else {
            ConfigAdChain.getInstance().addListener(callback);
        }
    }

}
