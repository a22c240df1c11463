/*
 * Shows the server picker and starts the VPN on the chosen server. onCreate builds the toolbar and
 * list, registers for events and clicks, then fills the list from ServerSelector with a "smart"
 * entry placed first. The same refresh runs again on each ActionHolder.Placeholder event. A
 * selection saves the region, binds the core service, and once a state is read, starts the VPN and
 * closes the screen. The refresh icon asks ServerManager to reload and shows a toast on success or
 * failure.
 */
package co.belvodex.vpn;

import android.os.Bundle;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;

import co.belvodex.activity.BaseActivity;
import co.belvodex.common.callback.LoadCallback;
import co.belvodex.common.constants.holder.ActionHolder;
import co.belvodex.common.core.ServerSelector;
import co.belvodex.common.core.bean.CountryServers;
import co.belvodex.common.core.manager.ServerManager;
import co.belvodex.common.country.CountryFlags;
import co.belvodex.core.AIDLCoreService;
import co.belvodex.core.CoreServiceManager;
import co.belvodex.core.bean.CoreServiceState;
import co.belvodex.core.control.VpnController;
import co.vpnmelon.free.unblock.unlimited.turbo.proxy.R;

import com.ccdmobile.ccdbase.util.ToastUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VPNServerSelectorActivity extends BaseActivity implements View.OnClickListener, ServerSelectListener {
    private Toolbar toolbar = null;

    private RecyclerView serverList = null;
    private ServerListAdapter adapter = null;

    private CountryFlags regionResolver = null;

    /**
     * Singleton used to bind the core service when a server is chosen.
     */
    private CoreServiceManager coreManager = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.vpn_server_selector_activity);

        regionResolver = CountryFlags.getInstance(this);
        coreManager = CoreServiceManager.getInstance(this);

        setupToolbar();

        // setupList must come before registerEvents, which sets this activity as the adapter's
        // listener; refreshServers in turn needs the adapter to exist.
        setupList();

        registerEvents();

        refreshServers();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so no event reaches a destroyed screen.
        unregisterEvents();

        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.refresh_iv) {
            fetchLatestServers();
        }
    }

    @Override
    public void onServerSelected(final CountryServers server) {
        if (server == null) {
            return;
        }
        String uuid = server.getId();
        String region = server.getCode();
        // Servers lacking an id or a code are ignored, and no region is saved for them.
        if (TextUtils.isEmpty(uuid) || TextUtils.isEmpty(region)) {
            return;
        }

        // The region is saved before connecting, so it stays stored even if the VPN is never
        // started.
        ServerSelector.saveRegion(this, uuid, region);

        coreManager.connect(new CoreServiceManager.ConnectListener() {
            @Override
            public void onConnected(AIDLCoreService service) {
                // The VPN starts and the screen closes only when the bound service returns a
                // non-null state; a RemoteException leaves the state null, so the screen stays
                // open.
                if (service != null) {
                    CoreServiceState connectionState = null;

                    try {
                        connectionState = service.getState();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }

                    if (connectionState != null) {
                        VpnController.startVpn(VPNServerSelectorActivity.this);
                        finish();
                    }
                }
            }
        });
    }

    /**
     * Delivered on the main thread, so the adapter can be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ActionHolder.Placeholder event) {
        refreshServers();
    }

    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(R.string.select_region_str);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitleTextColor(0xffffffff);

        toolbar.setNavigationIcon(R.mipmap.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setupList() {
        serverList = (RecyclerView) findViewById(R.id.vpn_server_selector_list_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        serverList.setLayoutManager(layoutManager);
        adapter = new ServerListAdapter(this);
        serverList.setAdapter(adapter);
    }

    private void registerEvents() {
        // The check avoids registering twice, which EventBus rejects by throwing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        adapter.setListener(this);
        findViewById(R.id.refresh_iv).setOnClickListener(this);
    }

    private void unregisterEvents() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void refreshServers() {
        List<CountryServers> smartServers = ServerSelector.getServerGroups(this);
        // The stub is inserted into the list returned by getServerGroups itself; its id "smart" is
        // the value ServerListAdapter treats specially. A null list is passed through, leaving
        // zero rows.
        if (smartServers != null && regionResolver != null) {
            CountryServers dummyStub = new CountryServers();
            String smartStubName = regionResolver.getCountryName("SMART");

            dummyStub.setName(smartStubName);
            dummyStub.setCode("SMART");
            dummyStub.setId("smart");

            smartServers.add(0, dummyStub);
        }
        adapter.setServers(smartServers);
    }

    private void fetchLatestServers() {
        // The loading indicator is cleared in both onSuccess and onFailure; onStart does nothing.
        showLoading("Fetching latest servers...", false);
        ServerManager.getInstance(this).refresh(new LoadCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess() {
                cancelLoading();
                ToastUtil.show(VPNServerSelectorActivity.this, "Done");
            }

            @Override
            public void onFailure() {
                cancelLoading();
                ToastUtil.show(VPNServerSelectorActivity.this, "Failed, please make sure Wi-Fi or data bundles has been enabled");
            }
        });
    }
}
