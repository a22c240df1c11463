/*
 * Plays ZoomInAnimation on a measured 200 by 100 view and idles the main looper for two seconds to
 * reach the end. It checks that play pivots the view at its centre (100, 50) and leaves the scale
 * at 1 when done. It also checks that a second play of the same animation object calls only the
 * callback passed to that play.
 */
package co.belvodex.common.animation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseAnimationTest {

    @Test
    public void playPivotsAboutTheCentreAndCallsBackAtTheEnd() {
        View view = new View(RuntimeEnvironment.getApplication());
        // The view is measured but never laid out, so the expected pivot of (100, 50) can only
        // come from the measured size, half of 200 and half of 100.
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        AtomicInteger done = new AtomicInteger();
        ZoomInAnimation animation = new ZoomInAnimation();

        animation.play(view, done::incrementAndGet);
        assertEquals(100f, view.getPivotX(), 0f);
        assertEquals(50f, view.getPivotY(), 0f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, done.get());
        assertEquals(1f, view.getScaleX(), 0f);

        // played again, only the new play's callback hears the end
        AtomicInteger again = new AtomicInteger();
        animation.play(view, again::incrementAndGet);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, done.get());
        assertEquals(1, again.get());
    }
}
