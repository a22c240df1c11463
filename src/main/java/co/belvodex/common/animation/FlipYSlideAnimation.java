/*
 * Flips a view in about its vertical axis from 90 degrees while it slides 300 pixels in from the
 * left; the fade-in lasts 1.5 times as long.
 */
package co.belvodex.common.animation;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public class FlipYSlideAnimation extends BaseAnimation {
  @Override protected void animateView(View target) {
    AnimatorSet set = getAnimatorSet();
    set.playTogether(
        ObjectAnimator.ofFloat(target, "rotationY", 90, 0).setDuration(duration),
        ObjectAnimator.ofFloat(target, "translationX", -300, 0).setDuration(duration),
        ObjectAnimator.ofFloat(target, "alpha", 0.0f, 1.0f).setDuration(duration*3/2)
    );
  }
}
