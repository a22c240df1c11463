package co.belvodex.common.adlib.util;

import static org.junit.Assert.assertEquals;

import co.belvodex.common.adlib.bean.CustomAppPushBean;
import co.belvodex.common.adlib.config.AdConfig;
import co.belvodex.common.adlib.config.model.AdMediationGroup;
import co.belvodex.common.adlib.platform.custom.CustomAppPushConfig;
import co.belvodex.common.prefs.PrefsStore;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Where the ad groups and app-push entries come from: the fetched config (as ConfigManager caches
 * it), else AdSettings.
 */
@RunWith(RobolectricTestRunner.class)
public class AdUtilsTest {
    private static final String CONFIG_KEY = "key_adlib_cfg_decoded_str";

    @After
    public void clearConfig() {
        PrefsStore.getInstance(RuntimeEnvironment.getApplication()).putString(CONFIG_KEY, null);
    }

    @Test
    public void fetchedConfigWinsOverSettings() {
        PrefsStore.getInstance(RuntimeEnvironment.getApplication()).putString(CONFIG_KEY, "{\"code\":0,"
                + "\"ad_connect\":[{\"loadtype\":1,\"admediationtype\":100002,\"list\":["
                + "{\"name\":\"connect_x\",\"id\":100005},{\"name\":\"home_y\",\"id\":100001}]}],"
                + "\"app_push_config\":[{\"appName\":\"App\",\"packageName\":\"com.example.app\"}]}");

        List<AdMediationGroup> groups = AdUtils.getAdList("connect_");
        assertEquals(1, groups.size());
        assertEquals(100002, groups.get(0).getAdMediationType());
        assertEquals(1, groups.get(0).getAdList().size());
        assertEquals("connect_x", groups.get(0).getAdList().get(0).getUnitName());

        List<CustomAppPushBean> apps = CustomAppPushConfig.getPushBeans();
        assertEquals(1, apps.size());
        assertEquals("App", apps.get(0).getAppName());
    }
}
