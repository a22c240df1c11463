/*
 * Elevation grows linearly with progress: an end elevation of 8 gives 2 at progress 0.25.
 */
package co.belvodex.common.slidingrootnav.transform;

import android.support.v4.view.ViewCompat;
import android.view.View;

/**
 * Raises the root view up to the end elevation (px) as the menu opens (API 21 and later).
 */
public class ElevationTransformation implements Transformation {
    private final float endElevation;

    public ElevationTransformation(float endElevation) {
        this.endElevation = endElevation;
    }

    @Override
    public void transform(float dragProgress, View rootView) {
        // ViewCompat.setElevation does nothing below API 21, so older devices show no change.
        ViewCompat.setElevation(rootView, endElevation * dragProgress);
    }
}
