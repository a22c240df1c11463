/*
 * Turns a view three full turns, from 1080 to 0 degrees, while it grows from a tenth of its size.
 * At the default 700 ms each turn takes about 233 ms, and the fade-in ends last at 1050 ms.
 */
package co.belvodex.common.animation;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Definition of a view's spinning animation.
 */
public class SpinInAnimation extends BaseAnimation {
  @Override protected void animateView(View target) {
    AnimatorSet set = getAnimatorSet();
    set.playTogether(
        ObjectAnimator.ofFloat(target, "rotation", 1080f, 720f, 360f, 0f).setDuration(duration),
        ObjectAnimator.ofFloat(target, "alpha", 0.0f, 1.0f).setDuration(duration * 3/2),
        ObjectAnimator.ofFloat(target, "scaleX", 0.1f, 0.5f, 1.0f).setDuration(duration),
        ObjectAnimator.ofFloat(target, "scaleY", 0.1f, 0.5f, 1.0f).setDuration(duration)
    );
  }
}
