/*
 * Sets translationY only, leaving the layout's horizontal shift alone. An end of 100 gives 50 at
 * progress 0.5, and a negative end moves the view up.
 */
package co.belvodex.common.slidingrootnav.transform;

import android.view.View;

/**
 * Moves the root view down by up to the end offset (px) as the menu opens.
 */
public class TranslationTransformation implements Transformation {
    private final float endTranslation;

    public TranslationTransformation(float endTranslation) {
        this.endTranslation = endTranslation;
    }

    @Override
    public void transform(float dragProgress, View rootView) {
        rootView.setTranslationY(endTranslation * dragProgress);
    }
}
