/*
 * Rotates a view about its vertical axis from -90 degrees, edge-on, to flat over the base
 * duration.
 */
package co.belvodex.common.animation;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public class FlipInYAnimation extends BaseAnimation {
  @Override protected void animateView(View target) {
    AnimatorSet set = getAnimatorSet();
    set.playTogether(ObjectAnimator.ofFloat(target, "rotationY", -90, 0).setDuration(duration));
  }
}
