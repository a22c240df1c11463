/*
 * The pick is stored in PrefsStore as a uuid and code pair, defaulting to smart. It is resolved
 * against the server groups of the response cached by ServerManager. getServers collects the
 * servers of the group whose id equals the saved uuid, or of every group in smart mode. saveRegion
 * makes SelectorInfoRepository refresh so that observers see the new pick.
 */
package co.belvodex.common.core;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import co.belvodex.common.core.bean.CountryServers;
import co.belvodex.common.core.bean.VPNServer;
import co.belvodex.common.core.manager.ServerManager;
import co.belvodex.common.core.manager.response.ServerResponse;
import co.belvodex.common.mvvm.SelectorInfoRepository;
import co.belvodex.common.prefs.PrefsStore;

import java.util.ArrayList;
import java.util.List;

/**
 * The region the user picked (a server group of the cached server data, or smart: all groups)
 * and the servers it stands for.
 */
public class ServerSelector {

    private static final String KEY_REGION_UUID = "key_selected_region_uuid";
    private static final String KEY_REGION_CODE = "key_selected_region_code";

    /**
     * Also the default read back when nothing was saved, so a fresh install starts in smart mode.
     */
    private static final String SMART_UUID = "smart";
    private static final String SMART_CODE = "SMART";

    /**
     * The cached server groups as a new mutable list, or null when there are none.
     */
    @Nullable
    public static List<CountryServers> getServerGroups(Context context) {
        ServerManager manager = ServerManager.getInstance(context);
        ServerResponse response = manager != null ? manager.loadCachedResponse() : null;
        if (response == null || response.getCountries() == null) {
            return null;
        }
        // The list is new, so callers can reorder it without touching the cached response, but the
        // group objects are shared with it.
        return new ArrayList<>(response.getCountries());
    }

    /**
     * Saves the picked group and refreshes the selector info the home screen observes. Main
     * thread only.
     */
    public static void saveRegion(Context context, String uuid, String code) {
        PrefsStore store = PrefsStore.getInstance(context);
        store.putString(KEY_REGION_UUID, uuid);
        store.putString(KEY_REGION_CODE, code);
        // Runs after both keys are written, so anything the refresh reads from PrefsStore already
        // has the new uuid and code.
        SelectorInfoRepository.getInstance(context).refreshSelectorInfo();
    }

    public static String getRegionUuid(Context context) {
        return PrefsStore.getInstance(context).getString(KEY_REGION_UUID, SMART_UUID);
    }

    public static String getRegionCode(Context context) {
        return PrefsStore.getInstance(context).getString(KEY_REGION_CODE, SMART_CODE);
    }

    /**
     * The saved group's servers; for smart, the servers of every group. Empty when the saved
     * group is no longer in the server data.
     */
    public static List<VPNServer> getServers(Context context) {
        List<VPNServer> servers = new ArrayList<>();
        List<CountryServers> groups = getServerGroups(context);
        if (groups == null) {
            return servers;
        }
        String uuid = getRegionUuid(context);
        // Example: in smart mode, groups with 2 and 3 servers give 5 servers; with a saved uuid
        // equal to the second group's id, they give 3.
        boolean smart = TextUtils.equals(uuid, SMART_UUID);
        for (CountryServers group : groups) {
            // Every group with a matching id adds its servers, and a group with a null server list
            // is skipped.
            if ((smart || TextUtils.equals(uuid, group.getId())) && group.getServers() != null) {
                servers.addAll(group.getServers());
            }
        }
        return servers;
    }
}
