/*
 * Keeps one float, dragProgress, as the whole state. openMenu, closeMenu, the animator and finger
 * drags all end in setDragProgress, which places the root view and tells the DragListeners.
 * DragStateListeners hear only when a change settles, at an animation's end or after an unanimated
 * jump. Touches take two stages: onInterceptTouchEvent takes the gesture from children once
 * startsDrag accepts a drag or the touch is on the shifted root view, and onTouchEvent then moves
 * progress with the finger or closes on a tap. Only one animator runs at a time; a new change or
 * drag cancels it first.
 */
package co.belvodex.common.slidingrootnav;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import co.belvodex.common.slidingrootnav.callback.DragListener;
import co.belvodex.common.slidingrootnav.callback.DragStateListener;
import co.belvodex.common.slidingrootnav.transform.Transformation;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the menu, the click consumer and the root view. The menu's opening progress (0 hidden,
 * 1 open) shifts the root view sideways by up to the max drag distance and applies the root
 * transformation to it; while the menu is open, a tap on the shifted root view closes it. A
 * horizontal drag past the touch slop moves the root view with the finger and settles open or
 * closed on release.
 */
public class SlidingRootNavLayout extends FrameLayout implements SlidingRootNav {
    private static final long ANIMATION_DURATION = 300;

    private final List<DragListener> dragListeners = new ArrayList<>();
    private final List<DragStateListener> dragStateListeners = new ArrayList<>();
    /**
     * Reused on every hit test, so no Rect is allocated per touch event.
     */
    private final Rect rootHitRect = new Rect();
    private Transformation rootTransformation;
    private View rootView;
    private SlideGravity gravity = SlideGravity.LEFT;
    /**
     * Pixels of shift at progress 1, and also the finger distance that makes a full 0-to-1 change
     * during a drag.
     */
    private int maxDragDistance;
    /**
     * Stays in 0..1. Only exactly 0 counts as hidden, so a partial value, even mid-animation,
     * counts as visible.
     */
    private float dragProgress;
    private boolean isMenuLocked;
    private ValueAnimator animator;
    private final int touchSlop;
    private float downX;
    private float downY;
    /**
     * Progress when the current drag began; the finger's offset is added to it.
     */
    private float dragStartProgress;
    private boolean isDragging;

    public SlidingRootNavLayout(Context context) {
        super(context);
        // Distance in pixels a finger may move before the gesture counts as a drag, scaled for
        // screen density.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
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
        // Closing ignores the lock, so an open menu that is locked can still be closed.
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
        // A drag clamps to exactly 0f and a closing animation ends on its 0f target, so a closed
        // menu reads as hidden.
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
        // Locking does not close an open menu. It only blocks openMenu and opening drags from the
        // hidden state.
        isMenuLocked = menuLocked;
    }

    public void setRootTransformation(Transformation transformation) {
        rootTransformation = transformation;
    }

    /**
     * Takes effect at the next progress change; the root view's current position is not
     * recomputed.
     */
    public void setMaxDragDistance(int maxDragDistance) {
        this.maxDragDistance = maxDragDistance;
    }

    public void setGravity(SlideGravity gravity) {
        this.gravity = gravity;
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    /**
     * Duplicates are not filtered, so a listener added twice hears each change twice.
     */
    public void addDragListener(DragListener listener) {
        dragListeners.add(listener);
    }

    public void addDragStateListener(DragStateListener listener) {
        dragStateListeners.add(listener);
    }

    /**
     * startsDrag runs first on every event so it records the down position even when a child takes
     * the gesture. Because of the short circuit, isRootViewHit is checked only when no drag
     * begins.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While the menu is open the shifted root view takes no touches itself.
        return startsDrag(ev) || isRootViewHit(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The layout handles an event only while a drag is running, when one starts now, or when
        // the touch is on the open menu's root view. Anything else, touches on the menu included,
        // goes to FrameLayout's default handling.
        if (!startsDrag(ev) && !isDragging && !isRootViewHit(ev)) {
            return super.onTouchEvent(ev);
        }
        int action = ev.getActionMasked();
        if (isDragging && action == MotionEvent.ACTION_MOVE) {
            // Example: maxDragDistance 600, drag begun at 0.5, finger 150 px left with LEFT
            // gravity gives distance -150 and progress 0.5 - 0.25 = 0.25. The result is clamped
            // into 0..1.
            float distance = gravity.direction * (ev.getX() - downX);
            setDragProgress(Math.max(0f, Math.min(1f, dragStartProgress + distance / maxDragDistance)));
        } else if (isDragging && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            isDragging = false;
            // Release settles on the nearer end: 0.6 animates open, and exactly 0.5 animates
            // closed.
            changeMenuVisibility(dragProgress > 0.5f ? 1f : 0f, true);
        } else if (action == MotionEvent.ACTION_UP) {
            // A tap on the open root view, an up with no drag, closes the menu. The down of that
            // tap lands here too and only returns true, so the up follows.
            closeMenu();
        }
        return true;
    }

    /**
     * Tracks a gesture from its down event and tells whether it turns into a drag here: horizontal,
     * past the touch slop, and towards a side the menu can still move to (a locked menu opens by
     * no drag). The drag starts from the current progress, wherever an animation left it.
     */
    private boolean startsDrag(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            // Each down starts fresh, whatever state the last gesture left.
            isDragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !isDragging) {
            float dx = ev.getX() - downX;
            // Opening means the finger moves away from the menu's side, which is rightward for
            // LEFT.
            boolean opening = gravity.direction * dx > 0;
            // With touchSlop 16, a move of dx 20, dy 5 qualifies, while dx 20, dy 25 counts as
            // vertical and is left to the children. A closing drag needs a menu that is not
            // hidden.
            if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)
                    && (opening ? dragProgress < 1f && !(isMenuLocked && isMenuHidden()) : !isMenuHidden())) {
                cancelAnimation();
                isDragging = true;
                // Reset to where the drag was recognised, so the slop distance is not added to
                // progress and the root view does not jump.
                downX = ev.getX();
                dragStartProgress = dragProgress;
                return true;
            }
        }
        return false;
    }

    private boolean isRootViewHit(MotionEvent ev) {
        // A hidden menu leaves the root view in place, so touches on it pass to its children as
        // usual.
        if (isMenuHidden() || rootView == null) {
            return false;
        }
        // The hit rect follows the root view's translation and scale.
        rootView.getHitRect(rootHitRect);
        return rootHitRect.contains((int) ev.getX(), (int) ev.getY());
    }

    private void cancelAnimation() {
        if (animator != null) {
            // A cancelled run reports no end of its own; the new run or the drag reports one.
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
    }

    /**
     * Every programmatic change comes through here. The running animation is cancelled first so
     * two animators never write progress at once. An animated run starts from the current progress
     * and always takes the full duration, even over a short distance. A call at the current value
     * still reports an end.
     */
    private void changeMenuVisibility(float targetProgress, boolean animated) {
        cancelAnimation();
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
                // Cleared before the listeners run, so a listener that changes the menu again does
                // not touch this finished animator.
                animator = null;
                notifyDragEnd();
            }
        });
        animator.start();
    }

    /**
     * Example: LEFT, maxDragDistance 600, progress 0.5 gives translationX 300. The transformation
     * runs after that, so one that also set translationX would override it. DragListeners are told
     * even when no root view is set.
     */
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
            // Whether the menu is open is read at notification time.
            listener.onDragEnd(!isMenuHidden());
        }
    }
}
