/*
 * Slides every child of a container in from off screen using a rebound SpringChain. Each child
 * gets a spring whose value drives its translationX. All springs start three screen widths away,
 * on the negative side under RTL. Setting the control spring's end value to 0 starts the chained
 * motion back to 0.
 */
package co.belvodex.common.system;

import android.view.View;
import android.view.ViewGroup;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringChain;

import java.util.List;

/**
 * rebound弹簧相关
 */
public class SpringUtils {

    public static void animateChildrenIn(final ViewGroup container) {
        SpringChain chain = SpringChain.create(40, 6, 50, 7);
        float slideRate = 3;
        final float offsetX = DisplayUtils.getScreenWidth(container.getContext()) * slideRate;

        for (int i = 0; i < container.getChildCount(); i++) {

            final View child = container.getChildAt(i);
            chain.addSpring(new SimpleSpringListener() {
                @Override
                public void onSpringActivate(Spring spring) {
                    super.onSpringActivate(spring);
                    // Children become visible only once their own spring starts moving.
                    child.setVisibility(View.VISIBLE);
                }

                @Override
                public void onSpringUpdate(Spring spring) {
                    float value = (float) spring.getCurrentValue();

                    child.setTranslationX(value);
                }
            });
        }
        List<Spring> list = chain.getAllSprings();
        for (int i = 0; i < list.size(); i++) {
            // For example, a 1080 px wide screen gives an offsetX of 3240, so children start at
            // 3240, or -3240 under RTL.
            double startValue = (AppConfig.isRtl() ? (0f - offsetX) : offsetX);
            list.get(i).setCurrentValue(startValue);
        }
        chain.setControlSpringIndex(0).getControlSpring().setEndValue(0);
    }

}
