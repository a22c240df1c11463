/*
 * Base for one-shot view animations: a subclass adds its animators to the shared AnimatorSet in
 * animateView, and play centers the pivot, fills and starts that set, then attaches the completion
 * callback. Set the duration before play, because subclasses read it while building their
 * animators.
 */
package co.belvodex.common.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.View;

import co.belvodex.common.callback.Callback;
import co.belvodex.common.animation.helper.ViewHelper;

/**
 * Animation for views.
 */
public abstract class BaseAnimation {

  private static final int DEFAULT_DURATION = 700;

  /**
   * Milliseconds per animator; subclasses usually give alpha duration*3/2, e.g. 1050 ms for the
   * default 700.
   */
  protected long duration = DEFAULT_DURATION;
  private AnimatorSet animatorSet = new AnimatorSet();

  /**
   * The callback may be null. onComplete fires when the whole set ends, which is when its longest
   * child, often the alpha track, finishes.
   */
  public void play(final View target, final Callback callback) {
    centerPivot(target);
    animateView(target);
    animatorSet.start();
    // The set is reused, so the last play's callback goes before this one's is added.
    animatorSet.removeAllListeners();
    animatorSet.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {

      }

      @Override
      public void onAnimationEnd(Animator animation) {
        if (callback != null) {
          callback.onComplete();
        }
      }

      @Override
      public void onAnimationCancel(Animator animation) {

      }

      @Override
      public void onAnimationRepeat(Animator animation) {

      }
    });
  }

  protected abstract void animateView(View target);

  /**
   * Uses the measured size, so an unmeasured view pivots at (0,0); a 200x100 view pivots at
   * (100,50).
   */
  public void centerPivot(View target) {
    ViewHelper.setPivotX(target, target.getMeasuredWidth() / 2.0f);
    ViewHelper.setPivotY(target, target.getMeasuredHeight() / 2.0f);
  }

  public AnimatorSet getAnimatorSet() {
    return animatorSet;
  }

  public void setDuration(long duration) {
    this.duration = duration;
  }

}
