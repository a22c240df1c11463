/*
 * Static helpers that each build one view Animation, set its duration, repeat, fill, interpolator
 * and listener, and start it on the given view at once. Because View.startAnimation installs the
 * new animation, each call replaces whatever animation that view was running. Pivots are given as
 * fractions of the view's own size.
 */
package co.belvodex.common.animation2;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class AnimationHelper {

	/**
	 * Loops forever, and REVERSE plays
	 * from→to→from. There is no listener and no fill, so it only ends when the view's animation is
	 * cleared or replaced.
	 */
	public static void translateLoop(View targetView, float fromX, float toX,
			float fromY, float toY, int duration) {
		TranslateAnimation translateAnimation = new TranslateAnimation(fromX,
				toX, fromY, toY);
		translateAnimation.setDuration(duration);
		translateAnimation.setRepeatCount(Animation.INFINITE);
		translateAnimation.setRepeatMode(Animation.REVERSE);
		targetView.startAnimation(translateAnimation);
	}

	/**
	 * Eases in and out over the move. With keepAfterFillAnimation false, the view draws back at
	 * its start position when the animation ends.
	 */
	public static void translateWithListener(View targetView, float fromX,
			float toX, float fromY, float toY, int duration,
			Animation.AnimationListener listener, boolean keepAfterFillAnimation) {
		TranslateAnimation translateAnimation = new TranslateAnimation(fromX,
				toX, fromY, toY);
		translateAnimation.setDuration(duration);
		translateAnimation.setAnimationListener(listener);
		translateAnimation.setFillAfter(keepAfterFillAnimation);
		translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		targetView.startAnimation(translateAnimation);
	}
	
	/**
	 * The alphas are ints, so only whole values reach AlphaAnimation: 0 to 1 fades fully in, and 1
	 * to 0 fades fully out.
	 */
	public static void fadeWithListener(View targetView, int fromAlpha,
			int toAlpha, int duration,
			Animation.AnimationListener listener, boolean keepAfterFillAnimation) {
		AlphaAnimation alphaAnimation = new AlphaAnimation(fromAlpha,
				toAlpha);
		alphaAnimation.setDuration(duration);
		alphaAnimation.setAnimationListener(listener);
		alphaAnimation.setFillAfter(keepAfterFillAnimation);
		alphaAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		targetView.startAnimation(alphaAnimation);
	}

	/**
	 * Scales only vertically, about the horizontal center and the top edge, so the view stretches
	 * downward from its top. With repeat true it loops and reverses each cycle; with false it runs
	 * once and, having no fill, snaps back to its normal size.
	 */
	public static void scaleYPulse(View targetView, float fromY, float toY,
			int duration, boolean repeat) {
		ScaleAnimation scalePulseY = new ScaleAnimation(1f, 1f, fromY, toY,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0f);
		scalePulseY.setDuration(duration);
		if (repeat) {
			scalePulseY.setRepeatCount(Animation.INFINITE);
			scalePulseY.setRepeatMode(Animation.REVERSE);
		}
		targetView.startAnimation(scalePulseY);
	}

	/**
	 * Scales only horizontally, about the view's center line; the top-edge Y pivot has no effect
	 * because Y stays at 1. Repeat works the same way as in scaleYPulse.
	 */
	public static void scaleXPulse(View targetView, float fromX, float toX,
			int duration, boolean repeat) {
		ScaleAnimation scalePulseX = new ScaleAnimation(fromX, toX, 1f, 1f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0f);
		scalePulseX.setDuration(duration);
		if (repeat) {
			scalePulseX.setRepeatCount(Animation.INFINITE);
			scalePulseX.setRepeatMode(Animation.REVERSE);
		}
		targetView.startAnimation(scalePulseX);
	}

	/**
	 * Unlike the pulse helpers, this scales about the exact center, so going from 1 to 0.5 shrinks
	 * the view toward its middle on both axes.
	 */
	public static void scaleWithListener(View targetView, float fromX,
			float toX, float fromY, float toY, int duration, boolean fillAfter,
			Animation.AnimationListener listener) {
		ScaleAnimation scalePulseX = new ScaleAnimation(fromX, toX, fromY, toY,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		scalePulseX.setDuration(duration);
		scalePulseX.setFillAfter(fillAfter);
		scalePulseX.setAnimationListener(listener);
		targetView.startAnimation(scalePulseX);
	}

	/**
	 * Turns about the view's top-right corner at constant speed. The 600 ms start offset delays
	 * the turn after the call, and fill-after keeps the view at newRotation once it ends.
	 */
	public static void rotateWithListener(View targetView, float oldRotation,
			float newRotation, int duration, Animation.AnimationListener listener) {
		RotateAnimation rotateAnimation = new RotateAnimation(oldRotation,
				newRotation, Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		rotateAnimation.setDuration(duration);
		rotateAnimation.setFillAfter(true);
		rotateAnimation.setStartOffset(600);
		rotateAnimation.setAnimationListener(listener);
		targetView.startAnimation(rotateAnimation);
	}
}
