/*
 * Checks the invite screen. It lists the fixed share targets, with every installed app that
 * accepts shared plain text placed among them. Tapping the first target copies the invite text,
 * ending in the app's store link, to the clipboard.
 */
package co.belvodex.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListAdapter;

import co.vpnmelon.free.unblock.unlimited.turbo.proxy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    @Test
    public void listsTheTargetsAndCopyFillsTheClipboard() throws Exception {
        // One installed app that takes shared text.
        ResolveInfo chat = new ResolveInfo();
        // nonLocalizedLabel supplies "Chat" as the label without needing a resource from the fake
        // package.
        chat.nonLocalizedLabel = "Chat";
        chat.activityInfo = new ActivityInfo();
        chat.activityInfo.packageName = "com.example.chat";
        chat.activityInfo.name = "com.example.chat.Share";
        chat.activityInfo.applicationInfo = new ApplicationInfo();
        chat.activityInfo.applicationInfo.packageName = "com.example.chat";
        Context app = RuntimeEnvironment.getApplication();
        // Only intents matching ACTION_SEND with type text/plain resolve to this entry.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain"), chat);

        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.invite_app_grid_view);
        ListAdapter adapter = grid.getAdapter();
        // The grid fills after setup, so this polls up to 500 times at 10 ms, about 5 seconds,
        // idling the main looper on each pass. If the grid stays empty, the label assertion below
        // fails.
        for (int i = 0; i < 500 && adapter.getCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            labels.add(((ShareItem) adapter.getItem(i)).getLabel());
        }
        // The installed app sits after the fixed Copy and SMS entries and before More.
        assertEquals(Arrays.asList("Copy", "SMS", "Chat", "More"), labels);

        // Position 0 is Copy; no row view is passed since only the position and id are used.
        grid.performItemClick(null, 0, 0);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        String text = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // The copied text is the failure message, so a mismatch shows what was actually copied.
        assertTrue(text, text.endsWith("https://play.google.com/store/apps/details?id=" + activity.getPackageName()));
    }
}
