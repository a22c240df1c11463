package co.belvodex.common.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseAnimationTest {

    @Test
    public void playPivotsAboutTheCentreAndCallsBackAtTheEnd() {
        View view = new View(RuntimeEnvironment.getApplication());
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        AtomicBoolean done = new AtomicBoolean();

        new ZoomInAnimation().play(view, () -> done.set(true));
        assertEquals(100f, view.getPivotX(), 0f);
        assertEquals(50f, view.getPivotY(), 0f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(done.get());
        assertEquals(1f, view.getScaleX(), 0f);
    }
}
