/*
 * Overrides only the four DrawerLayout calls that it forwards to the adaptee. Those calls never
 * reach DrawerLayout's own drawer handling.
 */
package co.belvodex.common.slidingrootnav.util;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;

import co.belvodex.common.slidingrootnav.SlidingRootNavLayout;

/**
 * Stands in for the DrawerLayout that ActionBarDrawerToggle drives, so its hamburger opens and
 * closes the sliding menu.
 */
public class ActionBarToggleAdapter extends DrawerLayout {
    private SlidingRootNavLayout adaptee;

    public ActionBarToggleAdapter(Context context) {
        super(context);
    }

    public void setAdaptee(SlidingRootNavLayout adaptee) {
        this.adaptee = adaptee;
    }

    @Override
    public void openDrawer(int gravity) {
        // The gravity argument is ignored because there is only one menu. setAdaptee must come
        // first, or these calls throw NullPointerException.
        adaptee.openMenu();
    }

    @Override
    public void closeDrawer(int gravity) {
        adaptee.closeMenu();
    }

    @Override
    public boolean isDrawerVisible(int drawerGravity) {
        // Visible and open are the same here: any progress above 0 counts as both, so a
        // half-dragged menu reads as open.
        return !adaptee.isMenuHidden();
    }

    @Override
    public boolean isDrawerOpen(int drawerGravity) {
        return !adaptee.isMenuHidden();
    }
}
