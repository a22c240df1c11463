/*
 * Flips a view in about its vertical axis while it grows from zero scale. The keyframes linger
 * near 88 degrees and 0.9 scale before settling, and alpha lasts 1.5 times the duration.
 */
package co.belvodex.common.animation;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public class FlipYBounceAnimation extends BaseAnimation {
  @Override protected void animateView(View target) {
    AnimatorSet set = getAnimatorSet();
    set.playTogether(
      ObjectAnimator.ofFloat(target, "rotationY", 90, 88, 88, 45, 0).setDuration(duration),
      ObjectAnimator.ofFloat(target, "alpha", 0.0f, 0.4f, 0.8f, 1.0f).setDuration(duration*3/2),
      ObjectAnimator.ofFloat(target, "scaleX", 0.0f, 0.5f, 0.9f, 0.9f, 1.0f).setDuration(duration),
      ObjectAnimator.ofFloat(target, "scaleY", 0.0f, 0.5f, 0.9f, 0.9f, 1.0f).setDuration(duration)
    );
  }
}
