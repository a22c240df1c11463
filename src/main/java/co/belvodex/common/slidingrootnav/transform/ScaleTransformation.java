/*
 * Scale falls linearly from 1 at progress 0 to endScale at 1, about the view's pivot, which is its
 * centre by default.
 */
package co.belvodex.common.slidingrootnav.transform;

import android.view.View;

/**
 * Shrinks the root view from full size to the end scale as the menu opens.
 */
public class ScaleTransformation implements Transformation {
    private final float endScale;

    public ScaleTransformation(float endScale) {
        this.endScale = endScale;
    }

    @Override
    public void transform(float dragProgress, View rootView) {
        // With an end scale of 0.65, half way gives 0.825.
        float scale = 1f - (1f - endScale) * dragProgress;
        // Both axes get the same value, so the view keeps its aspect ratio.
        rootView.setScaleX(scale);
        rootView.setScaleY(scale);
    }
}
