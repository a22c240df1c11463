/*
 * Draws a loading spinner of eight dots on a circle, with dot sizes pulsing in a travelling wave.
 * A ValueAnimator sweeps from 0 to waveRange over one second and is restarted every second by a
 * self-posting Runnable. onDraw reads the animator's current value and calls invalidate while it
 * runs, which keeps frames coming. Each dot's radius is a triangle wave of that value plus a
 * per-dot offset of 2, so neighbouring dots sit at different phases.
 */
package co.belvodex.faq;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import co.vpnmelon.free.unblock.unlimited.turbo.proxy.R;

/**
 * 圆周排列的八个圆点组成的加载动画
 */
public class CircleLoadingView extends View {
    private Paint paint;
    private ValueAnimator animator;
    // 圆心坐标
    private int centerX, centerY;
    // 圆周角度
    private float fullAngle;
    // 半径
    private float radius;
    // 摆动范围
    private int waveRange = 22;

    /**
     * Set on the first draw, so setup and the animation start happen once, after the view has a
     * size.
     */
    private boolean started = false;
    // 动画起始值
    private float animatedValue = 10f;

    public CircleLoadingView(Context context) {
        super(context);
        initPaint(context);
    }

    public CircleLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    private void initPaint(Context context) {
        paint = new Paint();
        paint.setColor(context.getResources().getColor(R.color.green));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!started) {
            started = true;
            startAnimation();
            // Geometry is taken once, from the size at first draw. The ring radius is half the
            // width minus waveRange, which leaves a margin for the dots, whose radius peaks at 11.
            centerX = getWidth() / 2;
            centerY = getHeight() / 2;
            fullAngle = (float) Math.PI * 2;
            radius = centerX - waveRange;// 减去摆动范围留好空间
        }

        float time = animatedValue;
        // Dot k sits at angle k·π/4 measured from straight below the centre, since x uses sin and
        // y uses cos. That places dots 0, 2, 4 and 6 at the bottom, right, top and left.
        canvas.drawCircle((float) (centerX + radius * Math.sin(0)), (float) (centerY + radius * Math.cos(0)), triangleWave(time), paint);

        time = animatedValue + 2;
        canvas.drawCircle((float) (centerX + radius * Math.sin(fullAngle / 8 * 1)), (float) (centerY + radius * Math.cos(fullAngle / 8 * 1)), triangleWave(time), paint);

        time = animatedValue + 4;
        canvas.drawCircle((float) (centerX + radius * Math.sin(fullAngle / 8 * 2)), (float) (centerY + radius * Math.cos(fullAngle / 8 * 2)), triangleWave(time), paint);

        time = animatedValue + 6;
        canvas.drawCircle((float) (centerX + radius * Math.sin(fullAngle / 8 * 3)), (float) (centerY + radius * Math.cos(fullAngle / 8 * 3)), triangleWave(time), paint);

        time = animatedValue + 8;
        canvas.drawCircle((float) (centerX + radius * Math.sin(fullAngle / 8 * 4)), (float) (centerY + radius * Math.cos(fullAngle / 8 * 4)), triangleWave(time), paint);

        time = animatedValue + 10;
        canvas.drawCircle((float) (centerX + radius * Math.sin(fullAngle / 8 * 5)), (float) (centerY + radius * Math.cos(fullAngle / 8 * 5)), triangleWave(time), paint);

        time = animatedValue + 12;
        canvas.drawCircle((float) (centerX + radius * Math.sin(fullAngle / 8 * 6)), (float) (centerY + radius * Math.cos(fullAngle / 8 * 6)), triangleWave(time), paint);

        time = animatedValue + 14;
        canvas.drawCircle((float) (centerX + radius * Math.sin(fullAngle / 8 * 7)), (float) (centerY + radius * Math.cos(fullAngle / 8 * 7)), triangleWave(time), paint);

        // Copying the animator's value and invalidating only while it runs drives the per-frame
        // redraw. Once it ends, the delayed restart in startAnimation starts the next cycle.
        if (animator.isRunning()) {
            animatedValue = (Float) animator.getAnimatedValue();
            invalidate();
        }
    }

    private void startAnimation() {
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0, waveRange);
            animator.setInterpolator(new LinearInterpolator());
            animator.setDuration(1000);
            animator.start();
        } else {
            animator.start();
        }
        // Rescheduling itself every duration keeps the one-second animation looping, and start on
        // a finished animator replays it from 0.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                startAnimation();
                invalidate();
            }
        }, animator.getDuration());
        invalidate();
    }

    /**
     * Maps x onto a dot radius: it rises to 11 at x = 11, falls to 0 at 22, rises again to 11 at
     * 33, then falls. For example, 10 gives 10, 24 gives 2 and 36 gives 8. The input is at most 22
     * + 14 = 36.
     */
    private float triangleWave(float x) {
        if (x <= waveRange / 2) {
            return x;
        } else if (x < waveRange) {
            return (waveRange - x);
        } else if (x < waveRange * 3 / 2) {
            return (x - waveRange);
        } else {
            return (waveRange * 2 - x);
        }
    }
}
