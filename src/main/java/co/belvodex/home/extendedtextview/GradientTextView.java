/*
 * Connects CustomFontHelper and GradientTextAnimator to the view's lifecycle: the font is applied
 * once at construction, and the animator is started from layout and whenever the window becomes
 * visible, and stopped when the window is hidden or the view is detached.
 */
package co.belvodex.home.extendedtextview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView with the font named by its customFont attribute and a gradient that moves across its
 * text (colors, simultaneousColors, angle, speed, maxFPS attributes). The gradient starts once
 * the view is laid out and stops while its window is hidden and when the view leaves it.
 */
public class GradientTextView extends TextView {
	private final GradientTextAnimator animator;

	/**
	 * The only constructor takes attributes, so the view is made from a layout or with an explicit
	 * AttributeSet that both helpers read.
	 */
	public GradientTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		CustomFontHelper.applyCustomFont(this, attrs);
		animator = new GradientTextAnimator(this, attrs);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// start does nothing while running or before the view has a size.
		animator.start();
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		// The window turns GONE when the screen is left.
		if (visibility == VISIBLE) {
			animator.start();
		} else {
			animator.stop();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// The screen went away: the frame thread ends with it.
		animator.stop();
		super.onDetachedFromWindow();
	}
}
