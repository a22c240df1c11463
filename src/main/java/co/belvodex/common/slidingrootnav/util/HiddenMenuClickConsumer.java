/*
 * Sits in the layout between the menu and the root view and has no state beyond the host whose
 * progress it checks.
 */
package co.belvodex.common.slidingrootnav.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import co.belvodex.common.slidingrootnav.SlidingRootNavLayout;

/**
 * Lies between the menu and the root view: while the menu is hidden it takes the touches that
 * pass through the root view, so the menu beneath cannot be clicked.
 */
public class HiddenMenuClickConsumer extends View {
    private SlidingRootNavLayout menuHost;

    public HiddenMenuClickConsumer(Context context) {
        super(context);
    }

    public void setMenuHost(SlidingRootNavLayout menuHost) {
        this.menuHost = menuHost;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // True on a down keeps the whole gesture here. While the menu shows, false lets the event
        // fall through to the menu beneath. With no host set it never consumes.
        return menuHost != null && menuHost.isMenuHidden();
    }
}
