/*
 * Shrinks a view from double size to normal while it fades in. Scale reaches 1.5 at the
 * animation's midpoint, and alpha runs for 1.5 times the duration.
 */
package co.belvodex.common.animation;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public class ZoomInAnimation extends BaseAnimation {
  @Override protected void animateView(View target) {
    AnimatorSet set = getAnimatorSet();
    set.playTogether(
        ObjectAnimator.ofFloat(target, "scaleX", 2.0f, 1.5f, 1.0f).setDuration(duration),
        ObjectAnimator.ofFloat(target, "scaleY", 2.0f, 1.5f, 1.0f).setDuration(duration),
        ObjectAnimator.ofFloat(target, "alpha", 0.0f, 1.0f).setDuration(duration * 3/2)
    );

  }
}
