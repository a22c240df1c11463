/*
 * Lets SlidingRootNavLayout take several transformations through its single Transformation slot.
 */
package co.belvodex.common.slidingrootnav.transform;

import android.view.View;

import java.util.List;

/**
 * Applies several transformations in their list order.
 */
public class CompositeTransformation implements Transformation {
    private final List<Transformation> transformations;

    public CompositeTransformation(List<Transformation> transformations) {
        // The list is kept as passed, not copied, so later changes to it change what is applied.
        this.transformations = transformations;
    }

    @Override
    public void transform(float dragProgress, View rootView) {
        // When two entries set the same property, the later one wins.
        for (Transformation transformation : transformations) {
            transformation.transform(dragProgress, rootView);
        }
    }
}
