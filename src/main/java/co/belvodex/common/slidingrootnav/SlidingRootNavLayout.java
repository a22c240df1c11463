package co.belvodex.common.slidingrootnav;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import co.belvodex.common.slidingrootnav.callback.DragListener;
import co.belvodex.common.slidingrootnav.callback.DragStateListener;
import co.belvodex.common.slidingrootnav.transform.Transformation;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the menu, the click consumer and the root view. The menu's opening progress (0 hidden,
 * 1 open) shifts the root view sideways by up to the max drag distance and applies the root
 * transformation to it; while the menu is open, a tap on the shifted root view closes it.
 */
public class SlidingRootNavLayout extends FrameLayout implements SlidingRootNav {
    private static final long ANIMATION_DURATION = 300;

    private final List<DragListener> dragListeners = new ArrayList<>();
    private final List<DragStateListener> dragStateListeners = new ArrayList<>();
    private final Rect rootHitRect = new Rect();
    private Transformation rootTransformation;
    private View rootView;
    private SlideGravity gravity = SlideGravity.LEFT;
    private int maxDragDistance;
    private float dragProgress;
    private boolean isMenuLocked;
    private ValueAnimator animator;

    public SlidingRootNavLayout(Context context) {
        super(context);
    }

    @Override
    public void openMenu(boolean animated) {
        // A locked menu never opens.
        if (!isMenuLocked) {
            changeMenuVisibility(1f, animated);
        }
    }

    @Override
    public void closeMenu(boolean animated) {
        changeMenuVisibility(0f, animated);
    }

    @Override
    public void openMenu() {
        openMenu(true);
    }

    @Override
    public void closeMenu() {
        closeMenu(true);
    }

    @Override
    public boolean isMenuHidden() {
        return dragProgress == 0f;
    }

    @Override
    public boolean isMenuLocked() {
        return isMenuLocked;
    }

    @Override
    public SlidingRootNavLayout getLayout() {
        return this;
    }

    @Override
    public void setMenuLocked(boolean menuLocked) {
        isMenuLocked = menuLocked;
    }

    public void setRootTransformation(Transformation transformation) {
        rootTransformation = transformation;
    }

    public void setMaxDragDistance(int maxDragDistance) {
        this.maxDragDistance = maxDragDistance;
    }

    public void setGravity(SlideGravity gravity) {
        this.gravity = gravity;
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    public void addDragListener(DragListener listener) {
        dragListeners.add(listener);
    }

    public void addDragStateListener(DragStateListener listener) {
        dragStateListeners.add(listener);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While the menu is open the shifted root view takes no touches itself.
        return isRootViewHit(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isRootViewHit(ev)) {
            return super.onTouchEvent(ev);
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            closeMenu();
        }
        return true;
    }

    private boolean isRootViewHit(MotionEvent ev) {
        if (isMenuHidden() || rootView == null) {
            return false;
        }
        // The hit rect follows the root view's translation and scale.
        rootView.getHitRect(rootHitRect);
        return rootHitRect.contains((int) ev.getX(), (int) ev.getY());
    }

    private void changeMenuVisibility(float targetProgress, boolean animated) {
        if (animator != null) {
            // A cancelled run reports no end of its own; the new run reports one.
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
        if (!animated) {
            setDragProgress(targetProgress);
            notifyDragEnd();
            return;
        }
        animator = ValueAnimator.ofFloat(dragProgress, targetProgress);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setDragProgress((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animator = null;
                notifyDragEnd();
            }
        });
        animator.start();
    }

    private void setDragProgress(float progress) {
        dragProgress = progress;
        if (rootView != null) {
            rootView.setTranslationX(gravity.direction * maxDragDistance * progress);
            if (rootTransformation != null) {
                rootTransformation.transform(progress, rootView);
            }
        }
        for (DragListener listener : dragListeners) {
            listener.onDrag(progress);
        }
    }

    private void notifyDragEnd() {
        for (DragStateListener listener : dragStateListeners) {
            listener.onDragEnd(!isMenuHidden());
        }
    }
}
