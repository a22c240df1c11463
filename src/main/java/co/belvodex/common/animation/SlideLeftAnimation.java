/*
 * Moves a view into place from 300 pixels to its left while it fades in; the fade lasts 1.5 times
 * the duration and ends last.
 */
package co.belvodex.common.animation;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public class SlideLeftAnimation extends BaseAnimation {
  @Override protected void animateView(View target) {
    AnimatorSet set = getAnimatorSet();
    set.playTogether(
        ObjectAnimator.ofFloat(target, "translationX", -300, 0).setDuration(duration),
        ObjectAnimator.ofFloat(target, "alpha", 0.0f, 1.0f).setDuration(duration*3/2)
    );
  }
}
