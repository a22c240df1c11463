/*
 * Checks the gradient animation on text views under Robolectric. Starting it must put a shader on
 * the text paint, and stopping it must end the scheduler thread that ran its frames. A second test
 * runs one frame of the updater directly and checks that a restored progress value survives the
 * first frame after a start.
 */
package co.belvodex.home.extendedtextview;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.widget.TextView;

import co.belvodex.vpn.VPNServerSelectorActivityTest;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class GradientTextAnimatorTest {

    /**
     * Gives the view a 200 by 50 size before any frame runs, since a view that was never laid out
     * has zero width.
     */
    private static TextView laidOutText() {
        TextView text = new TextView(RuntimeEnvironment.getApplication());
        text.layout(0, 0, 200, 50);
        return text;
    }

    /**
     * Matches on stack trace text because thread names are not fixed; any thread currently running
     * inside a ScheduledThreadPoolExecutor counts.
     */
    private static Set<Thread> schedulerThreads() {
        Set<Thread> threads = new HashSet<>();
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (Arrays.toString(thread.getValue()).contains("ScheduledThreadPoolExecutor")) threads.add(thread.getKey());
        }
        return threads;
    }

    @Test
    public void gradientWithTwoColoursIsDrawnAndStopEndsItsFrameThread() throws Exception {
        TextView text = laidOutText();
        // Taken before start so scheduler threads left by other code are not blamed on this
        // animator.
        Set<Thread> before = schedulerThreads();
        GradientTextAnimator animator = new GradientTextAnimator(text);
        animator.start();
        try {
            VPNServerSelectorActivityTest.idleUntil(() -> text.getPaint().getShader() != null);
        } finally {
            // Stopping in finally ends the frame thread even when the shader wait times out.
            animator.stop();
        }
        // Passes once every scheduler thread still alive was already alive before start.
        VPNServerSelectorActivityTest.idleUntil(() -> before.containsAll(schedulerThreads()));
    }

    @Test
    public void firstFrameAfterAStartKeepsTheSavedProgress() {
        // a device that has been up longer than a step
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        GradientUpdater updater = new GradientUpdater(laidOutText(), new int[] {Color.BLUE, Color.RED, Color.GREEN}, 2, 45, 2000);
        // 500 stands for saved progress, and the frame below must not reset it even though the
        // clock is 10 seconds past boot.
        updater.setElapsed(500);
        updater.run();
        assertEquals(500, updater.getElapsed());
    }
}
