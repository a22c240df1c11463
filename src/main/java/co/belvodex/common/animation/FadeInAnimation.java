/*
 * Fades a view from fully transparent to opaque over the base duration, 700 ms unless changed.
 */
package co.belvodex.common.animation;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public class FadeInAnimation extends BaseAnimation {
  @Override protected void animateView(View target) {
    AnimatorSet set = getAnimatorSet();
    set.playTogether(
        ObjectAnimator.ofFloat(target, "alpha", 0.0f, 1.0f).setDuration(duration)
    );
  }
}
