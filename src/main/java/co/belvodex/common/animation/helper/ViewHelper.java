/*
 * Static helpers for pivot changes. ViewTransformAnimation.isLegacySdk decides whether the view's
 * own setters or the proxy bound to the view are used.
 */
package co.belvodex.common.animation.helper;

import android.view.View;

import co.belvodex.common.animation2.ViewTransformAnimation;

/**
 * Sets view properties on every API level: from API 11 on the view's own setters, below it through
 * a {@link ViewTransformAnimation} bound to the view.
 */
public final class ViewHelper {

    private ViewHelper() {
    }

    public static void setPivotX(View view, float pivotX) {
        if (ViewTransformAnimation.isLegacySdk) {
            // View has no pivot setters below API 11, so the proxy for this view keeps the pivot
            // instead.
            ViewTransformAnimation.forView(view).setPivotX(pivotX);
        } else {
            view.setPivotX(pivotX);
        }
    }

    public static void setPivotY(View view, float pivotY) {
        if (ViewTransformAnimation.isLegacySdk) {
            ViewTransformAnimation.forView(view).setPivotY(pivotY);
        } else {
            view.setPivotY(pivotY);
        }
    }
}
