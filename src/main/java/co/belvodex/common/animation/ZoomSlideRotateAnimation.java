/*
 * Brings a view in from double size, tilted 25 degrees and shifted 80 pixels right, and settles
 * each to normal over the base duration. The fade-in runs 1.5 times as long, 1050 ms at the
 * default.
 */
package co.belvodex.common.animation;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public class ZoomSlideRotateAnimation extends BaseAnimation {
  @Override protected void animateView(View target) {
    AnimatorSet set = getAnimatorSet();
    set.playTogether(
        ObjectAnimator.ofFloat(target, "scaleX", 2.0f, 1.5f, 1.0f).setDuration(duration),
        ObjectAnimator.ofFloat(target, "scaleY", 2.0f, 1.5f, 1.0f).setDuration(duration),
        ObjectAnimator.ofFloat(target, "rotation", 25.0f, 0.0f).setDuration(duration),
        ObjectAnimator.ofFloat(target, "translationX", 80.0f, 0.0f).setDuration(duration),
        ObjectAnimator.ofFloat(target, "alpha", 0.0f, 1.0f).setDuration(duration * 3/2)
    );
  }
}
