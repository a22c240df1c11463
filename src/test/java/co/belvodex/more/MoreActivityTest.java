/*
 * Checks the More screen. It must show the release version and fall back to a warning dialog when
 * no app can take the feedback mail. It must also hand the privacy policy link to the web page
 * screen, which then loads it.
 */
package co.belvodex.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import co.belvodex.webview.WebViewActivity;
import co.vpnmelon.free.unblock.unlimited.turbo.proxy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {

    @Test
    public void showsVersionAndWarnsWhenNoMailAppTakesFeedback() {
        MoreActivity activity = Robolectric.buildActivity(MoreActivity.class).setup().get();
        assertEquals("RELEASE 1.4.723", ((TextView) activity.findViewById(R.id.version)).getText().toString());

        // No mail app is registered with the package manager here, so the feedback click has
        // nothing to start.
        activity.findViewById(R.id.feedback).performClick();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.no_email_app_tips), shadowOf(dialog).getMessage().toString());
        // Null shows that the dialog was shown instead of launching any activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void privacyPolicyOpensTheWebPageScreenWithItsUrl() {
        MoreActivity activity = Robolectric.buildActivity(MoreActivity.class).setup().get();
        activity.findViewById(R.id.privacy_policy).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        // The URL travels as the "key_url_bundle" extra; only its https prefix is checked, not the
        // exact address.
        String url = intent.getStringExtra("key_url_bundle");
        assertTrue(url.startsWith("https://"));

        // Built from the same intent, so the page screen reads the extra exactly as it was sent.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
