/*
 * Forwards click listeners to the first child view, so a listener set on the wrapper fires for the
 * child.
 */
package co.belvodex.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A FrameLayout around one child view. A click listener set on it is set on the child, so the
 * listener receives the child (and the tag it holds).
 */
public class MaterialRippleLayout extends FrameLayout {

    public MaterialRippleLayout(Context context) {
        super(context);
    }

    public MaterialRippleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View getChildView() {
        // Null when the layout has no children, since getChildAt returns null out of range.
        return getChildAt(0);
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        View child = getChildView();
        // Only a child present at call time gets the listener; set before any child exists, it
        // stays on this layout.
        if (child != null) {
            child.setOnClickListener(listener);
        } else {
            super.setOnClickListener(listener);
        }
    }
}
