/*
 * Rotates a view about its horizontal axis from -90 degrees, edge-on, to flat over the base
 * duration.
 */
package co.belvodex.common.animation;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public class FlipInXAnimation extends BaseAnimation {
  @Override protected void animateView(View target) {
    AnimatorSet set = getAnimatorSet();
    set.playTogether(ObjectAnimator.ofFloat(target, "rotationX", -90.0f, 0.0f).setDuration(duration));
  }
}
