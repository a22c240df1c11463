package co.belvodex.common.slidingrootnav.transform;

import android.view.View;

/**
 * Changes the root view for the menu's opening progress.
 */
public interface Transformation {

    /**
     * @param dragProgress 0 for a hidden menu, 1 for a fully opened one
     * @param rootView     the view that slides over the menu
     */
    void transform(float dragProgress, View rootView);
}
