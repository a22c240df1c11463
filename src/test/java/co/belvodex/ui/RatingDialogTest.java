/*
 * Checks the rating dialog opened from the More screen. Three stars lead to a feedback mail, and
 * five stars lead to the store page with a toast asking for five stars. The automatic prompt must
 * show on only the third and seventh eligible calls. Each rating test first registers a fake app
 * that accepts the expected intent, so the started intent resolves and can be read back.
 */
package co.belvodex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import co.belvodex.common.prefs.PrefsStore;
import co.belvodex.more.MoreActivity;
import co.vpnmelon.free.unblock.unlimited.turbo.proxy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RatingDialogTest {

    /** Opens the dialog from the More screen's rate row, taps a star and lets the springs settle. */
    private Activity rate(int stars, String action, String scheme) {
        Activity activity = Robolectric.buildActivity(MoreActivity.class).setup().get();
        // An installed app that takes the intent this rating leads to.
        ComponentName app = new ComponentName("com.example.other", "com.example.other.Main");
        // CATEGORY_DEFAULT is needed to match an implicit activity intent, and the scheme limits
        // the filter to mailto or https links.
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        // The activity has to exist in the package manager before a filter can be attached to it.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(app, filter);

        activity.findViewById(R.id.rate).performClick();
        // Taken right after the click and before idling, so the reference is the dialog this click
        // opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Two seconds of idling lets the dialog's opening animation finish before a star is
        // tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Star views are tagged with their number as a string, so 3 finds the third star.
        dialog.findViewById(R.id.layout_rating_stars).findViewWithTag(String.valueOf(stars)).performClick();
        // Five seconds covers settling and dismissal; the assert below fails if the dialog is
        // still up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(dialog.isShowing());
        return activity;
    }

    @Test
    public void threeStarsOpenTheFeedbackMail() {
        Activity activity = rate(3, Intent.ACTION_SENDTO, "mailto");
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sent.getAction());
        assertEquals("mailto", sent.getData().getScheme());
    }

    @Test
    public void fiveStarsOpenTheStorePageAndAskForFiveStars() {
        Activity activity = rate(5, Intent.ACTION_VIEW, "https");
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sent.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + activity.getPackageName(),
                sent.getDataString());
        assertEquals("Please rate us 5 stars", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void showIfEligibleShowsOnTheThirdAndSeventhCallOnly() {
        Activity activity = Robolectric.buildActivity(MoreActivity.class).setup().get();
        // Starts the value stored under this key at 0, so the sequence below does not depend on
        // earlier tests.
        PrefsStore.getInstance(activity).putInt("key_vpn_connect_success_time", 0);
        List<Integer> shownOn = new ArrayList<>();
        for (int call = 1; call <= 9; call++) {
            // A new dialog object is the only sign that the dialog was shown, so each call is
            // judged by comparing identity with the latest dialog before the call.
            Dialog before = ShadowDialog.getLatestDialog();
            RatingDialog.showIfEligible(activity);
            if (ShadowDialog.getLatestDialog() != before) {
                shownOn.add(call);
            }
        }
        // Calls 1, 2, 4, 5, 6, 8 and 9 must show nothing.
        assertEquals(Arrays.asList(3, 7), shownOn);
    }
}
