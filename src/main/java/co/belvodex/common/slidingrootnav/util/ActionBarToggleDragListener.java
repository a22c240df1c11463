/*
 * Registered as both listener kinds on the layout, it turns progress changes and settle events
 * into the drawer callbacks the toggle expects, with menu passed as the drawer view.
 */
package co.belvodex.common.slidingrootnav.util;

import android.support.v7.app.ActionBarDrawerToggle;
import android.view.View;

import co.belvodex.common.slidingrootnav.callback.DragListener;
import co.belvodex.common.slidingrootnav.callback.DragStateListener;

/**
 * Makes the toggle's hamburger/arrow icon follow the menu's progress and end state.
 */
public class ActionBarToggleDragListener implements DragListener, DragStateListener {
    private final ActionBarDrawerToggle toggle;
    private final View menu;

    public ActionBarToggleDragListener(ActionBarDrawerToggle toggle, View menu) {
        this.toggle = toggle;
        this.menu = menu;
    }

    @Override
    public void onDrag(float progress) {
        // Progress goes through unchanged as the slide offset, 0 for a hamburger and 1 for an
        // arrow.
        toggle.onDrawerSlide(menu, progress);
    }

    @Override
    public void onDragEnd(boolean isMenuOpened) {
        // Each settle reports open or closed, so the toggle fixes its final icon even if the last
        // slide value was partial.
        if (isMenuOpened) {
            toggle.onDrawerOpened(menu);
        } else {
            toggle.onDrawerClosed(menu);
        }
    }
}
