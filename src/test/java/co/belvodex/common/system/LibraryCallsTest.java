/*
 * Exercises ProcessUtils, DisplayUtils and SpringUtils under Robolectric, each with the platform
 * state it reads. The process checks switch when the ActivityManager's process list is replaced.
 * The display test runs at xxhdpi, density 3. The spring test idles the main looper long enough
 * for the motion to settle.
 */
package co.belvodex.common.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The library calls that have no caller yet, where they rest on the app's own classes.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryCallsTest {

    @Test
    public void processUtilsTellsTheMainProcessFromTheServiceProcess() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(ProcessUtils.isMainProcess(app));
        assertFalse(ProcessUtils.isServiceProcess(app));

        // An entry with this process's pid but the package name plus :service makes the current
        // process read as the service process, flipping both checks.
        ActivityManager.RunningAppProcessInfo service = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName() + ":service", android.os.Process.myPid(), null);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(service));
        assertFalse(ProcessUtils.isMainProcess(app));
        assertTrue(ProcessUtils.isServiceProcess(app));
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void touchAreaAndMetricsConversionScaleByDensity() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // At xxhdpi the density is 3, so 10 dp is 30 px.
        assertEquals(30, DisplayUtils.dpToPxByMetrics(10, activity.getResources().getDisplayMetrics()));

        FrameLayout parent = new FrameLayout(activity);
        View view = new View(activity);
        parent.addView(view, new FrameLayout.LayoutParams(50, 50));
        activity.setContentView(parent);
        DisplayUtils.expandTouchArea(10, view);
        shadowOf(Looper.getMainLooper()).idle();

        // The 50 px view at (0, 0) grows by 10 dp, 30 px, on every side: 0 - 30 = -30 and 50 + 30
        // = 80, and the bounds are not clipped to the parent.
        assertEquals(new Rect(-30, -30, 80, 80),
                parent.getTouchDelegate().getTouchDelegateInfo().getRegionAt(0).getBounds());
    }

    @Test
    public void springUtilsSlidesEveryChildInToItsPlace() {
        FrameLayout container = new FrameLayout(RuntimeEnvironment.getApplication());
        View first = new View(container.getContext());
        View second = new View(container.getContext());
        // The second child starts invisible; animateChildrenIn must make it visible, and the 1 px
        // tolerance lets the spring end near zero translation.
        second.setVisibility(View.INVISIBLE);
        container.addView(first);
        container.addView(second);

        SpringUtils.animateChildrenIn(container);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        assertEquals(View.VISIBLE, second.getVisibility());
        assertEquals(0f, first.getTranslationX(), 1f);
        assertEquals(0f, second.getTranslationX(), 1f);
    }
}
