/*
 * Only LEFT exists, with direction 1, so opening the menu gives the root view a positive
 * translationX, moving it right.
 */
package co.belvodex.common.slidingrootnav;

/**
 * The side the menu lies on; the root view slides away from it.
 */
public enum SlideGravity {
    LEFT(1);

    /**
     * Sign of the root view's horizontal shift while the menu opens.
     */
    final int direction;

    SlideGravity(int direction) {
        this.direction = direction;
    }
}
