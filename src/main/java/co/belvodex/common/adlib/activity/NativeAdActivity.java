/*
 * Displays an AdMob native ad that was left in the static NativeAdBean.pendingAd before start()
 * launched the activity, and reports open, click and close events to NativeAdBean.pendingListener.
 * bindAd picks a layout by ad type, inflating the content or app-install ViewStub and filling it
 * through populateContentAd or populateInstallAd. If the pending ad is neither type, the activity
 * closes at once. The close icon and Back both go through closeAd, which notifies the listener,
 * clears the pending state and finishes.
 */
package co.belvodex.common.adlib.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import co.belvodex.common.R;
import co.belvodex.common.adlib.bean.NativeAdBean;

import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.util.List;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class NativeAdActivity extends Activity implements View.OnClickListener {

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the caller pass a context that is not an Activity. Nothing
     * travels in the intent, so the ad and listener must already be set on NativeAdBean.
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, NativeAdActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.native_ad_full_screen_layout);
        bindAd();
    }

    private void bindAd() {
        // The branch depends only on the ad's type. inflate replaces the stub and returns the
        // inflated view, which is cast to the matching native ad view type.
        NativeAd nativeAd = NativeAdBean.pendingAd;
        if (nativeAd != null && (nativeAd instanceof NativeContentAd)) {
            final NativeContentAdView contentAdView = (NativeContentAdView) ((ViewStub) findViewById(R.id.view_admob_native_content)).inflate();
            populateContentAd(contentAdView, NativeAdBean.pendingAd);
        } else if (nativeAd != null && (nativeAd instanceof NativeAppInstallAd)) {
            final NativeAppInstallAdView appInstallAdView = (NativeAppInstallAdView) ((ViewStub) findViewById(R.id.view_admob_native_install)).inflate();
            populateInstallAd(appInstallAdView, NativeAdBean.pendingAd);
        } else {
            closeAd();
            return;
        }
        // onAdOpened is reported only after a view was filled, so an unusable ad produces a close
        // without an open.
        if (NativeAdBean.pendingListener != null) {
            NativeAdBean.pendingListener.onAdOpened("connect_admob_n", "");
        }
    }

    private void closeAd() {
        // This runs for Back, the close icon and an unusable ad, so each of these reports
        // onAdClosed with an empty string before the pending state is cleared and the activity
        // finishes.
        if (NativeAdBean.pendingListener != null) {
            NativeAdBean.pendingListener.onAdClosed("");
        }
        NativeAdBean.clearPending();
        finish();
    }


    @Override
    public void onBackPressed() {
        // Back is routed through closeAd instead of the default finish, so the listener still
        // learns of the close.
        closeAd();
    }

    public void populateContentAd(NativeContentAdView adView, NativeAd ad) {
        // Does nothing for a null view, a null ad or an ad of the wrong type, which leaves the
        // inflated layout unfilled.
        if (adView == null || ad == null || !(ad instanceof NativeContentAd)) {
            return;
        }
        NativeContentAd contentAd = (NativeContentAd) ad;

        // Set the ad asset views.
        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setImageView(adView.findViewById(R.id.contentad_image));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        adView.setLogoView(adView.findViewById(R.id.contentad_logo));
        adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(contentAd.getHeadline());

        // An empty body is hidden with GONE so the layout collapses. The headline, call to action
        // and advertiser are set without such a check.
        if (!TextUtils.isEmpty(contentAd.getBody())) {
            ((TextView) adView.getBodyView()).setText(contentAd.getBody());
        } else {
            adView.getBodyView().setVisibility(View.GONE);
        }

        ((TextView) adView.getCallToActionView()).setText(contentAd.getCallToAction());

        ((TextView) adView.getAdvertiserView()).setText(contentAd.getAdvertiser());
        List<NativeAd.Image> images = contentAd.getImages();
        // Only the first image is shown; an empty list leaves the image view as inflated.
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        NativeAd.Image logoImage = contentAd.getLogo();

        // A missing logo is hidden; otherwise visibility is explicitly set back to VISIBLE.
        if (logoImage == null) {
            adView.getLogoView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }

        // Only the close icon is wired to this activity's onClick. setNativeAd runs after every
        // asset view is registered and filled, so the SDK sees the finished view.
        adView.findViewById(R.id.iv_admob_native_close).setOnClickListener(this);

        // Assign native ad object to the native view.
        adView.setNativeAd(contentAd);
    }

    /**
     * Populates a {@link NativeAppInstallAdView} object with data from a given
     * {@link NativeAppInstallAd}.
     *
     * @param adView the view to be populated
     * @param ad     the app install ad object with ad's assets
     */
    public void populateInstallAd(NativeAppInstallAdView adView, NativeAd ad) {
        // This is the same guard as in populateContentAd: wrong input leaves the app-install
        // layout unfilled.
        if (adView == null || ad == null || !(ad instanceof NativeAppInstallAd)) {
            return;
        }
        NativeAppInstallAd installAd = (NativeAppInstallAd) ad;
        // The controller is fetched up front because its hasVideoContent result below decides
        // between the media view and the still image.
        VideoController vc = installAd.getVideoController();
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        // Set the ad asset views.
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setPriceView(adView.findViewById(R.id.appinstall_price));
        adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));
        adView.setStoreView(adView.findViewById(R.id.appinstall_store));

        ((TextView) adView.getHeadlineView()).setText(installAd.getHeadline());

        if (!TextUtils.isEmpty(installAd.getBody())) {
            ((TextView) adView.getBodyView()).setText(installAd.getBody());
        } else {
            adView.getBodyView().setVisibility(View.GONE);
        }
        ((Button) adView.getCallToActionView()).setText(installAd.getCallToAction());
        ((ImageView) adView.getIconView()).setImageDrawable(installAd.getIcon().getDrawable());

        // Both views are looked up, but only one is registered with the ad view depending on video
        // content, and the other is hidden with GONE.
        MediaView mediaView = (MediaView) adView.findViewById(R.id.appinstall_media);
        ImageView mainImageView = (ImageView) adView.findViewById(R.id.appinstall_image);

        // Apps can check the VideoController's hasVideoContent property to determine if the
        // NativeAppInstallAd has a video asset.
        if (vc.hasVideoContent()) {
            adView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
        } else {
            adView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);

            List<NativeAd.Image> images = installAd.getImages();
            if (images.size() > 0) {
                mainImageView.setImageDrawable(images.get(0).getDrawable());
            }
        }

        // Price and star rating use INVISIBLE rather than GONE, so they keep their space in the
        // layout when absent.
        if (TextUtils.isEmpty(installAd.getPrice())) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(installAd.getPrice());
        }

        // The SDK gives the rating as a Double, and floatValue converts it for MaterialRatingBar;
        // for example, 4.5 becomes 4.5f.
        if (installAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((MaterialRatingBar) adView.getStarRatingView()).setRating(
                    installAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        adView.findViewById(R.id.iv_admob_native_close).setOnClickListener(this);
        // Assign native ad object to the native view.
        adView.setNativeAd(installAd);
    }

    @Override
    public void onClick(View v) {
        // The close icon closes the ad. Any other view whose click is routed here reports a click
        // to the listener with index 0.
        if (v.getId() == R.id.iv_admob_native_close) {
            closeAd();
        } else {
            if (NativeAdBean.pendingListener != null) {
                NativeAdBean.pendingListener.onAdClicked("connect_admob_n", "", 0);
            }
        }
    }
}
