// Plain stand-in for the AdMob SDK (not served; ads are a service not rebuilt here).
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.util.Collections;
import java.util.List;

/**
 * A blank native ad of one ad unit: texts named after the unit, one plain image and a plain icon.
 */
public abstract class NativeAd {
    private static final int IMAGE_COLOR = 0xFF90A4AE;
    private static final int ICON_COLOR = 0xFF455A64;

    protected final String adUnitId;
    /** The icon of the ad's app or advertiser. */
    protected final Image icon;
    private final List<Image> images;

    protected NativeAd(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
        images = Collections.singletonList(solidImage(context, 160, 90, IMAGE_COLOR));
        icon = solidImage(context, 48, 48, ICON_COLOR);
    }

    private static Image solidImage(final Context context, int width, int height, int color) {
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return new Image() {
            @Override
            public Drawable getDrawable() {
                // A new drawable each time, so two views never share one drawable's state.
                return new BitmapDrawable(context.getResources(), bitmap);
            }
        };
    }

    public CharSequence getHeadline() {
        return "Ad " + adUnitId;
    }

    public CharSequence getBody() {
        return "Blank ad of unit " + adUnitId;
    }

    public CharSequence getCallToAction() {
        return "Open";
    }

    public List<Image> getImages() {
        return images;
    }

    /**
     * An image asset of an ad.
     */
    public abstract static class Image {

        public abstract Drawable getDrawable();
    }
}
