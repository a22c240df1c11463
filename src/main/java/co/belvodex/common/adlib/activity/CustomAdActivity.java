/*
 * Shows a full-screen promotion for one CustomAppPushBean read from the launching intent, and
 * closes at once when the bean or its image URL is missing. onCreate sets the layout, then
 * loadIntentData fills appPushBean, then setupViews reads it, so that order must hold. Taps on the
 * image or the button report to the static CustomAppPushConfig.listener and open the bean's
 * landing URL. onDestroy reports the close and clears that static listener.
 */
package co.belvodex.common.adlib.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import co.belvodex.common.R;
import co.belvodex.common.adlib.bean.CustomAppPushBean;
import co.belvodex.common.adlib.platform.custom.CustomAppPushConfig;
import co.belvodex.common.system.AppConfig;
import co.belvodex.common.system.ImageLoader;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Full-screen custom app-push ad built from a CustomAppPushBean passed in the intent. Click and
 * lifecycle events go to the static CustomAppPushConfig.listener.
 */
public class CustomAdActivity extends Activity implements View.OnClickListener {
    /**
     * Null when the intent carried no bean under the push key; setupViews then finishes before any
     * click listener is set, so onClick never runs with it null.
     */
    private CustomAppPushBean appPushBean;
    private ImageView defaultImageView;
    private ImageView pushImageView;
    private TextView pushButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_ad_activity);
        loadIntentData();
        setupViews();
    }

    /**
     * Reads the bean stored under CustomAppPushConfig.pushBeanKey.
     */
    private void loadIntentData() {
        if (getIntent() != null) {
            appPushBean = (CustomAppPushBean) getIntent().getSerializableExtra(CustomAppPushConfig.pushBeanKey);
        }
    }

    private void setupViews() {
        defaultImageView = (ImageView) findViewById(R.id.img_app_default);
        pushImageView = (ImageView) findViewById(R.id.img_app_push);
        pushButton = (TextView) findViewById(R.id.tv_app_push);

        // Finishing here still runs onDestroy, so the listener gets onAdClosed even when nothing
        // was shown.
        if (appPushBean == null) {
            finish();
        } else if (TextUtils.isEmpty(appPushBean.getAppImageUrl())) {
            finish();
        } else {
            ImageLoader.load(this, pushImageView, appPushBean.getAppImageUrl(), R.mipmap.app_push_default, new RequestListener() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object o, Target target, boolean b) {
                    // Returning false leaves failure handling to Glide, and the default image view
                    // stays visible because nothing hides it.
                    return false;
                }

                @Override
                public boolean onResourceReady(Object resource, Object o, Target target, DataSource dataSource, boolean b) {
                    // Only a successful load swaps the default image for the pushed one; returning
                    // false lets Glide still set the resource on the target.
                    defaultImageView.setVisibility(View.GONE);
                    pushImageView.setVisibility(View.VISIBLE);
                    return false;
                }
            });
            pushButton.setText(appPushBean.getBtnDesc());
            pushImageView.setOnClickListener(this);
            pushButton.setOnClickListener(this);
            findViewById(R.id.img_app_push_close).setOnClickListener(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After the callback the static listener is cleared, so a later destroy reports nothing
        // until a new listener is assigned, and this class no longer keeps the listener reachable.
        if (CustomAppPushConfig.listener != null) {
            CustomAppPushConfig.listener.onAdClosed();
            CustomAppPushConfig.listener = null;
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The image reports 1 and appends the literal suffix "img" to the landing URL, while the
        // button reports 2 and appends "btn"; for example, a landing URL "u" opens as "uimg" or
        // "ubtn".
        if (viewId == R.id.img_app_push) {
            if (CustomAppPushConfig.listener != null) {
                CustomAppPushConfig.listener.onAdClicked(1);
            }
            AppConfig.openUrl(this, appPushBean.getLandingUrl() + "img");
        } else if (viewId == R.id.tv_app_push) {
            if (CustomAppPushConfig.listener != null) {
                CustomAppPushConfig.listener.onAdClicked(2);
            }
            AppConfig.openUrl(this, appPushBean.getLandingUrl() + "btn");
        } else if (viewId == R.id.img_app_push_close) {
            finish();
        }
    }
}
