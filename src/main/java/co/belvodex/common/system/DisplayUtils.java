package co.belvodex.common.system;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.TouchDelegate;
import android.view.View;
import android.view.WindowManager;

/**
 * DisplayUtils
 */
public class DisplayUtils {
    /**
     * Holds only static helpers and cannot be instantiated.
     */
    private DisplayUtils() {

    }

    /**
     * 得到设备屏幕的宽度
     */
    public static int getScreenWidth(Context context) {
        // Width in px of the default display, read the same way as getScreenSize.
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        return point.x;
    }

    /**
     * 得到设备屏幕的宽度和高度
     */
    public static int[] getScreenSize(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        // Index 0 holds the width and index 1 the height, both in px.
        int[] arrSize = new int[2];
        arrSize[0] = point.x;
        arrSize[1] = point.y;
        return arrSize;
    }

    /**
     * 根据手机的分辨率从 dp(像素) 的单位转成为 px
     */
    public static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5f rounds positive results to the nearest integer. For example, 10 dp at
        // density 2.625 gives 26.25 + 0.5, which becomes 26. Negative values truncate toward zero.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位转成为 dp
     */
    public static int pxToDp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // For example, 100 px at density 3 gives 33.33 + 0.5, which becomes 33.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位转成为 sp
     */
    public static int pxToSp(Context context, float pxValue) {
        // Uses scaledDensity, so the user's font scale is included.
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 sp(像素) 的单位转成为 px
     */
    public static int spToPx(Context context, float spValue) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * scale + 0.5f);
    }


    /**
     * True hides the view as GONE and false shows it. setVisibility is skipped when the state
     * already matches. Returns the view, null included, for chaining.
     */
    public static <V extends View> V setGoneOrVisible(V view, boolean flag) {
        if (view != null) {
            if (flag) {
                if (View.GONE != view.getVisibility()) {
                    view.setVisibility(View.GONE);
                }
            } else {
                if (view.getVisibility() != View.VISIBLE) {
                    view.setVisibility(View.VISIBLE);
                }
            }
        }
        return view;
    }

    /**
     * Like setGoneOrVisible, but hides as INVISIBLE, so the view keeps its layout space.
     */
    public static <V extends View> V setInvisibleOrVisible(V view, boolean flag) {
        if (view != null) {
            if (flag) {
                if (View.INVISIBLE != view.getVisibility()) {
                    view.setVisibility(View.INVISIBLE);
                }
            } else {
                if (view.getVisibility() != View.VISIBLE) {
                    view.setVisibility(View.VISIBLE);
                }
            }
        }
        return view;
    }

    /**
     * 扩大touch event的范围(适用于控件是leaf的情况)
     *
     * @param touchAreaInDp how much touch area you want to add on each side of the view
     * @param view                the view which you wanna expand its touch area
     */
    public static void expandTouchArea(final int touchAreaInDp, final View view) {
        // Adds the same amount to all four sides.
        expandTouchAreaBy(touchAreaInDp, touchAreaInDp, touchAreaInDp, touchAreaInDp, view);
    }

    /**
     * 扩大touch event的范围(适用于控件是leaf的情况)
     *
     * @param dtop how much touch area you want to add on the view's top
     * @param dleft how much touch area you want to add on the view's left
     * @param dbottom how much touch area you want to add on the view's bottom
     * @param dright how much touch area you want to add on the view's right
     * @param view the view which you wanna expand its touch area
     */
    public static void expandTouchAreaBy(
            final int dtop,
            final int dleft,
            final int dbottom,
            final int dright,
            final View view) {
        // The view must already be attached to a parent, otherwise nothing happens. The parent
        // must be a View for the cast to succeed.
        final View parent = (View) view.getParent();
        if (parent != null && view.getContext() != null) {
            // Posted so the hit rect is read after the parent has laid out the view. A parent
            // holds only one TouchDelegate, so a later call for another child of the same parent
            // replaces this one.
            parent.post(new Runnable() {
                @Override
                public void run() {
                    Resources res = view.getContext().getResources();
                    float density = res.getDisplayMetrics().density;
                    Rect rect = new Rect();
                    view.getHitRect(rect);

                    rect.top -= scale(dtop, density);    // increase top hit area
                    rect.left -= scale(dleft, density);    // increase left hit area
                    rect.bottom += scale(dbottom, density); // increase bottom hit area
                    rect.right += scale(dright, density);  // increase right hit area

                    parent.setTouchDelegate(new TouchDelegate(rect, view));
                }
            });
        }
    }

    /**
     * dp 2 px by screen metrics, 为保证精确计算
     *
     * @param dp      in dp
     * @param metrics 通过 metrics = getResources().getDisplayMetrics() 获取
     * @return px in pixel
     */
    public static int dpToPxByMetrics(int dp, DisplayMetrics metrics) {
        return scale(dp, metrics.density);
    }

    /**
     * dp 2 px, 为保证精确计算
     *
     * @param dp      in dp
     * @param density 平板映射dpi
     * @return px in pixel
     */
    public static int scale(int dp, float density) {
        // Multiplies and truncates toward zero with no rounding. For example, 3 × 2.5 = 7.5
        // becomes 7.
        return (int) (dp * density);
    }

    /**
     * 数值映射
     */
    public static double mapRange(double value, double inMin, double inMax, double outMin, double outMax) {
        // Linear mapping. For example, 5 in [0, 10] mapped to [100, 200] gives 150. Values outside
        // the input range extrapolate, and inMin == inMax divides by zero, giving NaN or infinity.
        return (value - inMin) / (inMax - inMin) * (outMax - outMin) + outMin;
    }

    /**
     * 数值范围控制
     */
    public static double clamp(double val, double min, double max) {
        // When min > max the result is always max. For example, clamp(5, 10, 0) gives 0.
        return Math.min(Math.max(val, min), max);
    }

}
