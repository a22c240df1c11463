/*
 * Exercises ConfigAdChain under Robolectric: each test builds a fresh chain singleton, preloads
 * through the main looper, and checks loader contents or the activities started when an ad is
 * shown. Events records every callback as a short word, so one list comparison asserts the whole
 * callback order. Some tests replace the shared static AdSettings.AD_GROUPS; the field captured
 * per test instance and the @After method put it back.
 */
package co.belvodex.common.adlib.chain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import co.belvodex.common.adlib.activity.CustomAdActivity;
import co.belvodex.common.adlib.activity.NativeAdActivity;
import co.belvodex.common.adlib.bean.AdBean;
import co.belvodex.common.adlib.bean.AdmobInterstitialBean;
import co.belvodex.common.adlib.bean.CustomAppPushBean;
import co.belvodex.common.adlib.bean.FacebookInterstitialBean;
import co.belvodex.common.adlib.bean.NativeAdBean;
import co.belvodex.common.adlib.config.AdConfig;
import co.belvodex.common.adlib.config.AdSettings;
import co.belvodex.common.adlib.config.model.AdMediationGroup;
import co.belvodex.common.adlib.config.model.AdUnitConfig;
import co.belvodex.common.adlib.loader.AdLoader;
import co.belvodex.common.adlib.platform.custom.CustomAppPushConfig;
import co.belvodex.common.prefs.PrefsStore;
import co.belvodex.vpn.VpnConnectionReportActivity;
import co.vpnmelon.free.unblock.unlimited.turbo.proxy.R;

import com.google.android.gms.ads.formats.NativeAppInstallAdView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The ad chain as the app uses it: built from AdSettings (no config is fetched here), preloaded,
 * and shown through showAdWhenReady.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigAdChainTest {
    /**
     * JUnit makes a new instance for each test, so this holds AD_GROUPS as it was before the test
     * changed it.
     */
    private final ArrayList<AdMediationGroup> settings = AdSettings.AD_GROUPS;
    private final Events events = new Events();

    @Before
    public void forgetFetchedConfig() {
        // Keeps a config saved earlier under this key from carrying into the test.
        PrefsStore.getInstance(RuntimeEnvironment.getApplication()).putString("key_adlib_cfg_decoded_str", null);
    }

    @After
    public void restoreSettings() {
        AdSettings.AD_GROUPS = settings;
    }

    @Test
    public void preloadsParallelAndSequentialGroupsFromSettings() throws Exception {
        ConfigAdChain chain = preloadedChain();

        // With the default AdSettings the chain holds two loaders, one per group, and each must
        // have loaded an ad.
        assertEquals(2, chain.chains.size());
        for (Object loader : chain.chains) {
            assertTrue(((AdLoader) loader).hasAnyAd());
        }
        // Each platform type must return an ad of its own bean class.
        assertTrue(chain.getLoadedAdAt(AdConfig.ADMOB_PLATFORM_TYPE) instanceof AdmobInterstitialBean);
        assertTrue(chain.getLoadedAdAt(AdConfig.FB_PLATFORM_TYPE) instanceof FacebookInterstitialBean);
        assertTrue(chain.getLoadedAdAt(AdConfig.NATIVE_PLATFORM_TYPE) instanceof NativeAdBean);
    }

    @Test
    public void reportScreenShowsTheNativeAd() throws Exception {
        preloadedChain();
        // The report screen is started with a region code, and its native container's first child
        // must be the ad view.
        VpnConnectionReportActivity report = Robolectric.buildActivity(VpnConnectionReportActivity.class,
                new Intent().putExtra("param_region_code", "US")).setup().get();

        ViewGroup container = report.findViewById(R.id.ll_ad_native_view);
        assertTrue(container.getChildAt(0) instanceof NativeAppInstallAdView);
    }

    @Test
    public void interstitialAskedForBeforeItLoadsIsShownOnceWhenReady() throws Exception {
        ConfigAdChain chain = freshChain();
        // The listener is registered while nothing is loaded; the preload and idle come after, so
        // showing has to wait.
        chain.showAdWhenReady(events);
        chain.preloadAds();
        idle();

        // The timer's next tick finds the ad; once shown, no later tick or finish shows another.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        // Exactly one opened and one closed: a second show would add another pair.
        assertEquals(List.of("opened", "closed"), events.list);
    }

    @Test
    public void customAppPushAdOpensLandingUrlOnButtonAndReportsClickAndClose() throws Exception {
        // A single custom unit, so the only ad shown is the app-push one.
        ConfigAdChain chain = preloadedChain(new AdUnitConfig("connect_custom_i", AdConfig.CUSTOM_PLATFORM_TYPE, 1, "custom"));
        chain.showAdWhenReady(events);
        // The intent that showAdWhenReady started is taken from the application's record; it
        // builds CustomAdActivity, and the bean it carries gives the expected content.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        CustomAppPushBean app = (CustomAppPushBean) intent.getSerializableExtra(CustomAppPushConfig.pushBeanKey);

        ActivityController<CustomAdActivity> controller = Robolectric.buildActivity(CustomAdActivity.class, intent).setup();
        CustomAdActivity activity = controller.get();
        TextView button = activity.findViewById(R.id.tv_app_push);
        assertEquals(app.getBtnDesc(), button.getText().toString());

        button.performClick();
        Intent landing = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, landing.getAction());
        // The landing address must be the bean's URL followed by "btn".
        assertEquals(app.getLandingUrl() + "btn", landing.getDataString());

        activity.findViewById(R.id.img_app_push_close).performClick();
        assertTrue(activity.isFinishing());
        // The controller is taken through pause, stop and destroy before the events are compared,
        // so callbacks sent at any of those steps are counted.
        controller.pause().stop().destroy();
        assertEquals(List.of("opened", "clicked 2", "closed"), events.list);
    }

    @Test
    public void pendingNativeAdOpensNativeAdActivityAndBackClearsIt() throws Exception {
        ConfigAdChain chain = preloadedChain(new AdUnitConfig("connect_first_ad_n", AdConfig.NATIVE_PLATFORM_TYPE, 3, "native-unit"));
        chain.showAdWhenReady(events);
        // The headline is read before the activity starts, because pendingAd is static and back
        // clears it.
        CharSequence headline = NativeAdBean.pendingAd.getHeadline();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();

        NativeAdActivity activity = Robolectric.buildActivity(NativeAdActivity.class, intent).setup().get();
        assertEquals(headline, ((TextView) activity.findViewById(R.id.appinstall_headline)).getText().toString());

        // Back must finish the screen, clear pendingAd and report the close.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertNull(NativeAdBean.pendingAd);
        assertEquals(List.of("opened", "closed"), events.list);
    }

    /** A chain built anew from AdSettings, or from one parallel group of the given units. */
    private static ConfigAdChain freshChain(AdUnitConfig... units) throws Exception {
        // With no units the chain uses AD_GROUPS as it stands; with units a new single-group list
        // replaces it until @After restores it.
        if (units.length > 0) {
            AdSettings.AD_GROUPS = new ArrayList<>(Collections.singletonList(
                    new AdMediationGroup(List.of(units), AdConfig.MODE_PARALLEL)));
        }
        // The private static singleton field is cleared by reflection so getInstance cannot return
        // a chain left by an earlier test.
        Field instance = ConfigAdChain.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        return ConfigAdChain.getInstance();
    }

    private static ConfigAdChain preloadedChain(AdUnitConfig... units) throws Exception {
        ConfigAdChain chain = freshChain(units);
        // idle runs what the preload has posted to the main looper so far.
        chain.preloadAds();
        idle();
        return chain;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static class Events implements AdBean.AdEventListener {
        final List<String> list = new ArrayList<>();

        @Override
        public void onAdClosed(String placementId) {
            list.add("closed");
        }

        @Override
        public void onAdOpened(String placementId, String sourceId) {
            list.add("opened");
        }

        @Override
        public void onAdClicked(String placementId, String sourceId, int code) {
            list.add("clicked " + code);
        }
    }
}
