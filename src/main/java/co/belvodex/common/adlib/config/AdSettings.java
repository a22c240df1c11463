/*
 * Static ad settings built when the class initializes. It holds a JSON array of app entries as one
 * string, a list of two mediation groups whose unit configs use the platform types and mode values
 * from AdConfig, and a list of package names. Static blocks and field initializers run in textual
 * order, so each list is created before its block fills it.
 */
package co.belvodex.common.adlib.config;

import co.belvodex.common.adlib.config.model.AdMediationGroup;
import co.belvodex.common.adlib.config.model.AdUnitConfig;

import java.util.ArrayList;
import java.util.List;

public class AdSettings {

    /**
     * A JSON array of two entries. Each entry carries the same six string fields: image, logo,
     * name, button text, landing link and package name.
     */
    public static final String APP_LIST_JSON = "[\n" +
            "    {\n" +
            "        \"appImageUrl\": \"http://storage.apphub.example/exchange/proxyimg.png\",\n" +
            "        \"appLogoUrl\": \"http://storage.apphub.example/exchange/proxylogo.png\",\n" +
            "        \"appName\": \"Swift Proxy - Free & Fast & Unlimited & Unblock\",\n" +
            "        \"btnDesc\": \"Install For Free\",\n" +
            "        \"landingUrl\": \"https://play.google.com/store/apps/details?id=com.example.swiftproxy&referrer=utm_source%3Dpartner\",\n" +
            "        \"packageName\": \"com.example.swiftproxy\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"appImageUrl\": \"http://storage.apphub.example/exchange/hushly-ad.png\",\n" +
            "        \"appLogoUrl\": \"http://storage.apphub.example/exchange/hushly-logo.png\",\n" +
            "        \"appName\": \"HUSHLY - White Noise, Relax, Stay Focused, Sleep\",\n" +
            "        \"btnDesc\": \"Install For Enjoy\",\n" +
            "        \"landingUrl\": \"https://play.google.com/store/apps/details?id=com.example.hushly&referrer=utm_source%3Dpartner\",\n" +
            "        \"packageName\": \"com.example.hushly\"\n" +
            "    }\n" +
            "]";

    /**
     * Assigned and filled only by the static block below. It is public and not final, so other
     * code can replace the list or change its contents.
     */
    public static ArrayList<AdMediationGroup> AD_GROUPS;

    static {
        AD_GROUPS = new ArrayList<>();

        // First group: one config each of the ADMOB, FB and NATIVE platform types, with third
        // arguments 1, 2 and 3.
        List<AdUnitConfig> ad_configs1 = new ArrayList<>();
        ad_configs1.add(new AdUnitConfig(
                AdConfig.CONNECT_PREFIX + "first_admob_i",
                AdConfig.ADMOB_PLATFORM_TYPE,
                1,
                "YOUR_ADMOB_FIRST_INTERSTITIAL_UNIT_ID"
        ));
        ad_configs1.add(new AdUnitConfig(
                AdConfig.CONNECT_PREFIX + "first_fb_i",
                AdConfig.FB_PLATFORM_TYPE,
                2,
                "YOUR_FB_FIRST_INTERSTITIAL_PLACEMENT_ID"
        ));

        ad_configs1.add(new AdUnitConfig(
                AdConfig.CONNECT_PREFIX + "first_ad_n",
                AdConfig.NATIVE_PLATFORM_TYPE,
                3,
                "YOUR_ADMOB_FIRST_NATIVE_UNIT_ID"
        ));


        // Added first, so this MODE_PARALLEL group sits at index 0 of AD_GROUPS.
        AD_GROUPS.add(new AdMediationGroup(ad_configs1, AdConfig.MODE_PARALLEL));


        // The third arguments continue at 4, 5 and 6, so no value repeats across the two groups.
        List<AdUnitConfig> ad_configs2 = new ArrayList<>();
        // This constructor form takes a fifth int. It is 5 here and 4 on the next entry, so each
        // of the two interstitials names the other's third argument.
        ad_configs2.add(new AdUnitConfig(
                AdConfig.CONNECT_PREFIX + "second_admob_i",
                AdConfig.ADMOB_PLATFORM_TYPE,
                4,
                "YOUR_ADMOB_SECOND_INTERSTITIAL_UNIT_ID",
                5
        ));
        ad_configs2.add(new AdUnitConfig(
                AdConfig.CONNECT_PREFIX + "second_fb_i",
                AdConfig.FB_PLATFORM_TYPE,
                5,
                "YOUR_FB_SECOND_INTERSTITIAL_PLACEMENT_ID",
                4
        ));

        // The native entry uses the four-argument form, like every entry in the first group.
        ad_configs2.add(new AdUnitConfig(
                AdConfig.CONNECT_PREFIX + "second_ad_n",
                AdConfig.NATIVE_PLATFORM_TYPE,
                6,
                "YOUR_ADMOB_SECOND_NATIVE_UNIT_ID"
        ));


        // The MODE_SEQUENTIAL group is added second, at index 1.
        AD_GROUPS.add(new AdMediationGroup(ad_configs2, AdConfig.MODE_SEQUENTIAL));

    }


    /**
     * Initialized at its declaration, which runs before the static block below, so the add calls
     * always find a non-null list. The reference is final, but the contents can still change.
     */
    public static final ArrayList<String> WHITELIST_PACKAGES = new ArrayList<String>();

    static {
        WHITELIST_PACKAGES.add("com.facebook.katan");
        WHITELIST_PACKAGES.add("com.android.vending");
        WHITELIST_PACKAGES.add("com.android.chrome");
        WHITELIST_PACKAGES.add("com.skype.android");
        WHITELIST_PACKAGES.add("com.whatsapp");

    }

}
