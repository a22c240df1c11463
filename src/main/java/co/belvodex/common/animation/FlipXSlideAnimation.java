/*
 * Flips a view in about its horizontal axis from 90 degrees while it rises 300 pixels into place;
 * the fade-in runs 1.5 times as long.
 */
package co.belvodex.common.animation;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public class FlipXSlideAnimation extends BaseAnimation {
  @Override protected void animateView(View target) {
    AnimatorSet set = getAnimatorSet();
    set.playTogether(
        ObjectAnimator.ofFloat(target, "rotationX", 90, 0).setDuration(duration),
        ObjectAnimator.ofFloat(target, "translationY", 300, 0).setDuration(duration),
        ObjectAnimator.ofFloat(target, "alpha", 0.0f, 1.0f).setDuration(duration*3/2)
    );
  }
}
