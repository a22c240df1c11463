/*
 * Drives the home screen from three observed live-data sources: the core service state sets the
 * status text, the button label and connectState; the selected region sets the flag and name; the
 * current server sets the address line. Clicks on the button act on connectState, asking the
 * system for VPN permission first when idle or failed. A flag in HomeActivityViewModel ties a
 * button-started connection to the rating prompt shown once it connects. The side menu's entries
 * share this activity's click handler.
 */
package co.belvodex.home;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.net.VpnService;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import co.belvodex.activity.BaseActivity;
import co.belvodex.common.core.bean.VPNServer;
import co.belvodex.common.country.CountryFlags;
import co.belvodex.common.mvvm.viewmodel.SelectorInfoViewModel;
import co.belvodex.common.slidingrootnav.SlidingRootNav;
import co.belvodex.common.slidingrootnav.SlidingRootNavBuilder;
import co.belvodex.core.bean.CoreServiceState;
import co.belvodex.core.constants.ConnectionStates;
import co.belvodex.core.control.VpnController;
import co.belvodex.core.mvvm.CurrentServerHolder;
import co.belvodex.core.mvvm.viewmodel.CoreServiceStateInfoViewModel;
import co.belvodex.launch.VersionUpdateChecker;
import co.belvodex.launch.VpnGuard;
import co.belvodex.more.MoreActivity;
import co.belvodex.mvvm.viewmodel.HomeActivityViewModel;
import co.belvodex.support.SupportActions;
import co.belvodex.ui.RatingDialog;
import co.vpnmelon.free.unblock.unlimited.turbo.proxy.R;

import com.ccdmobile.ccdbase.util.ActivityUtils;

/**
 * Launcher screen: shows the connection state, connects or disconnects with one button, shows the
 * selected region and opens the selector, and holds the side menu.
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code matched in onActivityResult to the answer from the VPN permission screen.
     */
    private static final int REQUEST_VPN_PERMISSION = 1;

    private TextView stateText = null;
    private Button connectButton = null;
    private ImageView regionFlag = null;
    private TextView regionName = null;
    private TextView serverAddress = null;

    private SlidingRootNav slidingRootNav = null;

    /**
     * Holds the flag that marks a connection as started from the button; as a ViewModel it keeps
     * the flag across configuration changes.
     */
    private HomeActivityViewModel homeViewModel = null;
    // The last state shown; the button acts on it.
    private int connectState = ConnectionStates.stateIdle;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity);

        stateText = (TextView) findViewById(R.id.tv_connection_state);
        connectButton = (Button) findViewById(R.id.btn_connect);
        regionFlag = (ImageView) findViewById(R.id.iv_home_region_flag);
        regionName = (TextView) findViewById(R.id.tv_home_region_name);
        serverAddress = (TextView) findViewById(R.id.tv_home_server_address);
        connectButton.setOnClickListener(this);
        // The whole region row is clickable, not only the flag or the name.
        findViewById(R.id.layout_home_region).setOnClickListener(this);

        setupMenu(savedInstanceState);
        observeModels();

        VersionUpdateChecker.checkForUpdate(this);
    }

    /**
     * The sliding menu is built after setContentView: it moves the content into its own layout.
     */
    private void setupMenu(Bundle savedInstanceState) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The gradient title below the toolbar carries the app's name.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        slidingRootNav = new SlidingRootNavBuilder(this)
                .setToolbar(toolbar)
                .setSavedState(savedInstanceState)
                .setMenuLayout(R.layout.home_menu)
                .build();

        // These ids are looked up after build(); each is handled in the menu branch of onClick,
        // which closes the menu first.
        int[] entries = {R.id.menu_more, R.id.menu_share, R.id.menu_faq, R.id.menu_rate, R.id.menu_privacy_policy};
        for (int entry : entries) {
            findViewById(entry).setOnClickListener(this);
        }
    }

    private void observeModels() {
        homeViewModel = ViewModelProviders.of(this).get(HomeActivityViewModel.class);

        ViewModelProviders.of(this).get(CoreServiceStateInfoViewModel.class).getState()
                .observe(this, new Observer<CoreServiceState>() {
                    @Override
                    public void onChanged(@Nullable CoreServiceState state) {
                        // A null state is skipped, so the screen keeps the last state it showed.
                        if (state != null) {
                            showState(state);
                        }
                    }
                });

        ViewModelProviders.of(this).get(SelectorInfoViewModel.class).getSelectorInfo()
                .observe(this, new Observer<String>() {
                    @Override
                    public void onChanged(@Nullable String regionCode) {
                        // The region code goes to CountryFlags as received, null included; the
                        // flag and the name come from the same lookup instance.
                        CountryFlags countryFlags = CountryFlags.getInstance(HomeActivity.this);
                        regionFlag.setImageBitmap(countryFlags.getFlag(regionCode));
                        regionName.setText(countryFlags.getCountryName(regionCode));
                    }
                });

        CurrentServerHolder.getInstance(this).getServerLiveData()
                .observe(this, new Observer<VPNServer>() {
                    @Override
                    public void onChanged(@Nullable VPNServer server) {
                        // A null server clears the address line.
                        serverAddress.setText(server == null ? null : server.getHost());
                    }
                });
    }

    /**
     * The text comes from the first test that matches, so a state passing several tests shows the
     * earliest; a failed state is one that isIdleOrFailed accepts and isIdle rejects.
     */
    private void showState(CoreServiceState state) {
        connectState = state.getState();
        if (ConnectionStates.isConnecting(connectState)) {
            // Testing the servers, with the percent done.
            stateText.setText(getString(R.string.core_service_state_testing) + " " + state.getProgress() + "%");
        } else if (ConnectionStates.isAuthenticating(connectState)) {
            stateText.setText(R.string.core_service_state_connecting);
        } else if (ConnectionStates.isConnected(connectState)) {
            stateText.setText(R.string.core_service_state_connected);
        } else if (ConnectionStates.isDisconnecting(connectState)) {
            stateText.setText(R.string.core_service_state_disconnecting);
        } else if (ConnectionStates.isIdleOrFailed(connectState) && !ConnectionStates.isIdle(connectState)) {
            stateText.setText(R.string.core_service_state_failed);
        } else {
            stateText.setText(R.string.core_service_state_disconnected);
        }

        // Three labels match the three branches of onConnectClicked: connect when idle or failed,
        // disconnect when connected, and wait in every state in between.
        if (ConnectionStates.isIdleOrFailed(connectState)) {
            connectButton.setText(R.string.home_connect);
        } else if (ConnectionStates.isConnected(connectState)) {
            connectButton.setText(R.string.home_disconnect);
        } else {
            connectButton.setText(R.string.home_please_wait);
        }

        // A connection started from the button asks for a rating once it is connected; a failed
        // one asks for none.
        if (ConnectionStates.isConnected(connectState) && Boolean.TRUE.equals(homeViewModel.getFlag().getValue())) {
            // Trace: startVpn sets the flag true, the service reports connected, this branch runs
            // once and drops the flag, so later connected updates, or a launch while already
            // connected, never prompt.
            homeViewModel.setFlag(false);
            RatingDialog.showIfEligible(this);
        } else if (ConnectionStates.isIdleOrFailed(connectState) && !ConnectionStates.isIdle(connectState)) {
            // Clearing on failure means the next connected state prompts only if the button
            // started a new attempt.
            homeViewModel.setFlag(false);
        }
    }

    @Override
    public void onClick(View v) {
        // The button and the region row are matched first; any other id comes from the side menu.
        int viewId = v.getId();
        if (viewId == R.id.btn_connect) {
            onConnectClicked();
        } else if (viewId == R.id.layout_home_region) {
            VpnGuard.checkVpnConnection(this);
        } else {
            // Every menu click closes the menu before its action, even for an id that matches no
            // branch.
            slidingRootNav.closeMenu();
            if (viewId == R.id.menu_more) {
                ActivityUtils.startActivity(this, new Intent(this, MoreActivity.class));
            } else if (viewId == R.id.menu_share) {
                SupportActions.openShare(this);
            } else if (viewId == R.id.menu_faq) {
                SupportActions.openFaq(this);
            } else if (viewId == R.id.menu_rate) {
                SupportActions.showDialog(this);
            } else if (viewId == R.id.menu_privacy_policy) {
                SupportActions.openWebPage(this);
            }
        }
    }

    private void onConnectClicked() {
        // connectState is the last state shown, so a tap acts on what the user sees.
        if (ConnectionStates.isIdleOrFailed(connectState)) {
            // The system asks the user once before the app may set up a VPN.
            Intent permissionIntent = VpnService.prepare(this);
            // prepare returns null once the user has granted this app VPN use, so the permission
            // screen appears only until it is granted.
            if (permissionIntent != null) {
                startActivityForResult(permissionIntent, REQUEST_VPN_PERMISSION);
            } else {
                startVpn();
            }
        } else if (ConnectionStates.isConnected(connectState)) {
            VpnController.stopVpn(this);
        } else {
            // Still connecting or disconnecting: only the tip is shown.
            ConnectionStates.isChangingState(this, connectState, true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as the user refusing, starts nothing and leaves the flag
        // untouched.
        if (requestCode == REQUEST_VPN_PERMISSION && resultCode == RESULT_OK) {
            startVpn();
        }
    }

    private void startVpn() {
        // The flag is set before the start request so the connected state that follows finds it
        // true.
        homeViewModel.setFlag(true);
        VpnController.startVpn(this);
    }
}
