/*
 * Opens a WebView on the address passed in the launching intent under KEY_URL, keeps navigation
 * inside it, and destroys the WebView when the screen is destroyed.
 */
package co.belvodex.webview;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import co.belvodex.activity.BaseActivity;
import co.vpnmelon.free.unblock.unlimited.turbo.proxy.R;

/**
 * Shows the web page whose address arrives under {@link #KEY_URL} in the extras, below a toolbar
 * whose back arrow closes the screen.
 */
public class WebViewActivity extends BaseActivity {
    public static final String KEY_URL = "key_url_bundle";

    private WebView webView = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_activity);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The title is always the privacy policy string, whatever address is shown.
        setTitle(R.string.more_privacy_policy_str);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitleTextColor(Color.WHITE);
        // The toolbar's own navigation listener handles the arrow, so a tap finishes this activity
        // directly.
        toolbar.setNavigationIcon(R.mipmap.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        webView = (WebView) findViewById(R.id.web_view);
        // Links keep loading in this screen instead of leaving for a browser.
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra(KEY_URL);
        // Without the extra the page stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        // destroy releases the WebView's internal resources; it must not be used afterwards.
        webView.destroy();
        super.onDestroy();
    }
}
