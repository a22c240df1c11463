package co.belvodex.common.slidingrootnav;

/**
 * Built by SlidingRootNavBuilder.build(), which returns a SlidingRootNavLayout as this type.
 */
public interface SlidingRootNav {

    /**
     * Opens menu with or without animation (depending on passing parameter)
     *
     * @param animated determines whether to play the animation or not
     */
    void openMenu(boolean animated);

    /**
     * Closes menu with or without animation (depending on passing parameter)
     *
     * @param animated determines whether to play the animation or not
     */
    void closeMenu(boolean animated);

    /**
     * Opens menu with animation
     */
    void openMenu();

    /**
     * Closes menu with animation
     */
    void closeMenu();

    /**
     * @return <code>true</code> only if menu is currently hidden
     */
    boolean isMenuHidden();

    /**
     * @return <code>true</code> if opening the menu is forbidden
     */
    boolean isMenuLocked();

    /**
     * Returns the layout view that holds the menu, the click consumer and the content.
     */
    SlidingRootNavLayout getLayout();

    /**
     * Sets whether it should be forbidden to open menu
     */
    void setMenuLocked(boolean menuLocked);
}
