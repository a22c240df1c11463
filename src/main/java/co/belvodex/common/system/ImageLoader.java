/*
 * Two thin wrappers over one Glide chain: one only warms the caches, the other also shows the
 * result in a view. Glide.with(context) ties each request to that context's lifecycle.
 */
package co.belvodex.common.system;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

/**
 * Image loading through Glide.
 */
public class ImageLoader {

    /**
     * Fetches the image ahead of time. With toDisk the fetched data is kept in the disk cache, so
     * a later load of the same url needs no network; else it is kept in memory only.
     */
    public static void load(Context context, String url, boolean toDisk) {
        // preload fetches into Glide's caches without any target view.
        Glide.with(context)
                .load(url)
                .apply(new RequestOptions().diskCacheStrategy(toDisk ? DiskCacheStrategy.DATA : DiskCacheStrategy.NONE))
                .preload();
    }

    /**
     * Shows the placeholder in the view until the image is loaded, and tells the listener.
     */
    public static void load(Context context, ImageView view, String url, int placeholder,
                            RequestListener<Drawable> listener) {
        Glide.with(context)
                .load(url)
                .apply(new RequestOptions().placeholder(placeholder))
                .listener(listener)
                .into(view);
    }
}
