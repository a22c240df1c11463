package co.belvodex.common.slidingrootnav.callback;

/**
 * Hears every change of the menu's opening progress.
 */
public interface DragListener {

    /**
     * @param progress 0 for a hidden menu, 1 for a fully opened one
     */
    void onDrag(float progress);
}
