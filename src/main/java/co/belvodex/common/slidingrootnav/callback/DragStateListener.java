package co.belvodex.common.slidingrootnav.callback;

/**
 * Hears the end of each opening or closing of the menu.
 */
public interface DragStateListener {

    /**
     * @param isMenuOpened whether the menu ended open
     */
    void onDragEnd(boolean isMenuOpened);
}
