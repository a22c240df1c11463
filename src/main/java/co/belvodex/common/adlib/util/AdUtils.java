/*
 * Builds the ad mediation groups for one slot. It filters each configured group's units by name
 * prefix and keeps each group's load type and mediation type.
 */
package co.belvodex.common.adlib.util;

import co.belvodex.common.adlib.config.AdSettings;
import co.belvodex.common.adlib.config.model.AdConfigResponse;
import co.belvodex.common.adlib.config.model.AdMediationGroup;
import co.belvodex.common.adlib.config.model.AdUnitConfig;
import co.belvodex.common.adlib.config2.ConfigManager;
import co.belvodex.common.app.CommonApplication;

import java.util.ArrayList;
import java.util.List;

public class AdUtils {

    /**
     * The mediation groups of the fetched config ("ad_connect"), or AdSettings.AD_GROUPS when no
     * config has them. Each group keeps only the units whose name starts with prefix; a group left
     * with no units stays in the list with an empty one.
     */
    public static List<AdMediationGroup> getAdList(String prefix) {
        ConfigManager manager = ConfigManager.getInstance(CommonApplication.getAppContext());
        AdConfigResponse config = manager != null ? manager.getConfig() : null;
        // Only a null ad_connect falls back; an empty list is used as it is and gives an empty
        // result.
        List<AdMediationGroup> groups = config != null && config.getAdConnect() != null
                ? config.getAdConnect() : AdSettings.AD_GROUPS;

        List<AdMediationGroup> result = new ArrayList<>();
        for (AdMediationGroup group : groups) {
            List<AdUnitConfig> units = new ArrayList<>();
            if (group.getAdList() != null) {
                for (AdUnitConfig unit : group.getAdList()) {
                    // The match is case-sensitive: prefix "main_" keeps "main_inter" but not
                    // "Main_inter". Units with no name are dropped.
                    if (unit.getUnitName() != null && unit.getUnitName().startsWith(prefix)) {
                        units.add(unit);
                    }
                }
            }
            // Each result is a new group with a new unit list, so the config's own groups are
            // never changed.
            result.add(new AdMediationGroup(units, group.getLoadType(), group.getAdMediationType()));
        }
        return result;
    }
}
