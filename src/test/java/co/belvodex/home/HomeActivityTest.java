/*
 * Drives HomeActivity under Robolectric: its first screen, the connect button with the VPN
 * permission and the service start, state changes fed straight into the CoreServiceStateRepository
 * LiveData, the rating flag, the sliding menu and the update dialog read from a cached core
 * response. setUp resets the service singletons, clears the cached response and saves the smart
 * region. Every activity built by start is tracked so tearDown can pause, stop and destroy it
 * before the hosted services go. Tests that fake states first let the real service report its own
 * state, which could otherwise overwrite theirs.
 */
package co.belvodex.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import co.belvodex.common.core.ServerSelector;
import co.belvodex.common.prefs.PrefsStore;
import co.belvodex.common.slidingrootnav.SlidingRootNavLayout;
import co.belvodex.core.CoreService;
import co.belvodex.core.CoreServiceManager;
import co.belvodex.core.CoreServiceTest;
import co.belvodex.core.bean.CoreServiceState;
import co.belvodex.core.mvvm.CoreServiceStateRepository;
import co.belvodex.home.extendedtextview.GradientTextView;
import co.belvodex.more.MoreActivity;
import co.belvodex.mvvm.viewmodel.HomeActivityViewModel;
import co.belvodex.vpn.VPNServerSelectorActivityTest;
import co.vpnmelon.free.unblock.unlimited.turbo.proxy.R;

import hoststubs.ServiceHost;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * Key of the cached core response; tests write it to choose servers or update values and clear
     * it again afterwards.
     */
    private static final String CACHE_KEY = "key_core_hi_decoded_str";

    /**
     * Controllers of every activity started, so each is taken down in tearDown even after a failed
     * assertion.
     */
    private final List<ActivityController<HomeActivity>> started = new ArrayList<>();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        CoreServiceTest.resetServiceSingletons();
        // Preferences and the state stream are process-wide: start from no cache and the smart region.
        PrefsStore.getInstance(app).putString(CACHE_KEY, null);
        ServerSelector.saveRegion(app, "smart", "SMART");
    }

    @After
    public void tearDown() {
        // Activities are taken down before the services they may be bound to.
        for (ActivityController<HomeActivity> controller : started) controller.pause().stop().destroy();
        ServiceHost.destroyAll();
        PrefsStore.getInstance(app).putString(CACHE_KEY, null);
    }

    private HomeActivity start() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        started.add(controller);
        return controller.get();
    }

    private static void postState(int state) {
        CoreServiceState serviceState = new CoreServiceState();
        serviceState.setState(state);
        ((MutableLiveData<CoreServiceState>) CoreServiceStateRepository.getInstance(RuntimeEnvironment.getApplication())
                .getStateLiveData()).setValue(serviceState);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void launcherShowsGradientTitleIdleStateConnectAndSmartRegion() throws Exception {
        HomeActivity activity = start();
        shadowOf(Looper.getMainLooper()).idle();

        GradientTextView title = activity.findViewById(R.id.tv_home_title);
        assertEquals("Free VPN Proxy", title.getText().toString());
        // The title must use a custom typeface: neither null nor the default.
        assertTrue(title.getTypeface() != null && title.getTypeface() != Typeface.DEFAULT);
        // The animator's frames set a gradient shader on the text paint once the title is laid out.
        VPNServerSelectorActivityTest.idleUntil(() -> title.getPaint().getShader() != null);
        assertEquals("Disconnected", text(activity, R.id.tv_connection_state));
        assertEquals("Connect", text(activity, R.id.btn_connect));
        assertEquals("Smart location", text(activity, R.id.tv_home_region_name));
        assertNotNull(((ImageView) activity.findViewById(R.id.iv_home_region_flag)).getDrawable());
    }

    @Test
    public void connectButtonAsksForVpnPermissionThenStartsTheCoreService() throws Exception {
        PrefsStore.getInstance(app).putString(CACHE_KEY,
                "{\"ss\":[{\"n\":\"Test\",\"c\":\"US\",\"i\":\"us\",\"h\":[{\"o\":\"127.0.0.1\",\"p\":1,\"t\":\"x\"}]}]}");
        HomeActivity activity = start();
        // Every value the flag takes: the service may fail at once against this address, which
        // sets it back to false.
        List<Boolean> flags = new ArrayList<>();
        ViewModelProviders.of(activity).get(HomeActivityViewModel.class).getFlag().observeForever(flags::add);
        // The first click asks for the VPN permission through an activity for result; no service
        // may start before the result arrives.
        activity.findViewById(R.id.btn_connect).performClick();

        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        assertNotNull(request);
        assertNull(shadowOf(app).peekNextStartedService());
        // Delivering RESULT_OK is what lets the activity start CoreService with the start method
        // extra.
        shadow.receiveResult(request.intent, Activity.RESULT_OK, null);

        // The start is polled for, then the looper idles so work posted after it has run.
        VPNServerSelectorActivityTest.idleUntil(() -> shadowOf(app).peekNextStartedService() != null);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(CoreService.class.getName(), started.getComponent().getClassName());
        assertEquals("extra_value_method_start", started.getStringExtra("extra_key_method"));
        // The connect came from the button: the next connected state asks for a rating.
        assertTrue(flags.contains(Boolean.TRUE));
    }

    @Test
    public void buttonStopsWhenConnectedAndOnlyTipsWhileConnecting() throws Exception {
        HomeActivity activity = start();
        View button = activity.findViewById(R.id.btn_connect);
        // The real service reports its own (idle) state once bound; let that pass before faking states.
        VPNServerSelectorActivityTest.idleUntil(() -> CoreServiceManager.getInstance(app).getService() != null);
        // A further half second of idling lets a late report from the real service arrive before
        // states are faked.
        long settle = System.currentTimeMillis() + 500;
        VPNServerSelectorActivityTest.idleUntil(() -> System.currentTimeMillis() > settle);

        // In state 2 the label shows 0%, and a click only shows a toast, starting neither the
        // permission request nor the service.
        postState(2);
        assertEquals("Testing servers 0%", text(activity, R.id.tv_connection_state));
        button.performClick();
        assertEquals("Still connecting, please wait", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertNull(shadowOf(app).peekNextStartedService());

        postState(6);
        assertEquals("Connection failed", text(activity, R.id.tv_connection_state));
        assertEquals("Connect", text(activity, R.id.btn_connect));

        // Last: the stop starts the real service, whose own states follow.
        postState(4);
        assertEquals("Disconnect", text(activity, R.id.btn_connect));
        // In state 4 the click starts the service with the stop method instead of asking for
        // permission.
        button.performClick();
        Intent stop = shadowOf(app).getNextStartedService();
        assertEquals("extra_value_method_stop", stop.getStringExtra("extra_key_method"));
    }

    @Test
    public void ratingFlagIsConsumedByTheFirstConnectedState() {
        HomeActivity activity = start();
        HomeActivityViewModel model = ViewModelProviders.of(activity).get(HomeActivityViewModel.class);
        PrefsStore prefs = PrefsStore.getInstance(app);

        // The counter is compared with its starting value rather than with zero.
        int before = prefs.getInt("key_vpn_connect_success_time", 0);
        // A connected state without the flag counts nothing.
        postState(4);
        assertEquals(before, prefs.getInt("key_vpn_connect_success_time", 0));
        model.setFlag(true);
        // With the flag set, state 3 keeps it, the next 4 counts once and clears it, so the
        // repeated 4 adds nothing.
        postState(3);
        postState(4);
        assertEquals(before + 1, prefs.getInt("key_vpn_connect_success_time", 0));
        postState(4);
        assertEquals(before + 1, prefs.getInt("key_vpn_connect_success_time", 0));

        // A button connect that fails clears the flag: the next connect may come from the selector.
        model.setFlag(true);
        postState(6);
        // The 4 after the failure finds no flag, so the count stays at before + 1.
        postState(4);
        assertEquals(before + 1, prefs.getInt("key_vpn_connect_success_time", 0));
    }

    @Test
    public void menuOpensByToolbarOrDragClosesByTapOrDragAndItsMoreEntryOpensMore() {
        HomeActivity activity = start();
        shadowOf(Looper.getMainLooper()).idle();
        SlidingRootNavLayout layout = activity.findViewById(R.id.srn_root_layout);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The navigation button is the toolbar's ImageButton child; clicking it opens the menu.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(layout.isMenuHidden());
        // Child 2 of the layout is the content view, which shifts right and shrinks while the menu
        // is open.
        View root = layout.getChildAt(2);
        assertTrue(root.getTranslationX() > 0 && root.getScaleX() < 1);

        // A tap on the shifted content closes the menu.
        float x = root.getX() + root.getWidth() / 2f;
        float y = layout.getHeight() / 2f;
        touch(layout, MotionEvent.ACTION_DOWN, x, y);
        touch(layout, MotionEvent.ACTION_UP, x, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(layout.isMenuHidden());
        assertEquals(0f, root.getTranslationX(), 0f);

        // A drag to the right opens it and turns the toolbar icon into the arrow; a drag back
        // closes it; a locked menu opens by no drag; a tap on Connect still connects.
        drag(layout, 10, layout.getWidth() * 0.6f, y);
        assertFalse(layout.isMenuHidden());
        assertEquals(1f, ((DrawerArrowDrawable) toolbar.getNavigationIcon()).getProgress(), 0f);
        drag(layout, root.getX() + root.getWidth() / 2f, 10, y);
        assertTrue(layout.isMenuHidden());
        assertEquals(0f, ((DrawerArrowDrawable) toolbar.getNavigationIcon()).getProgress(), 0f);
        // A locked menu ignores the drag but still passes taps through, which the Connect tap
        // below shows.
        layout.setMenuLocked(true);
        drag(layout, 10, layout.getWidth() * 0.6f, y);
        assertTrue(layout.isMenuHidden());

        View button = activity.findViewById(R.id.btn_connect);
        int[] at = new int[2];
        int[] origin = new int[2];
        button.getLocationInWindow(at);
        layout.getLocationInWindow(origin);
        // Button centre in the layout's coordinates: its window position minus the layout's, plus
        // half its size.
        float buttonX = at[0] - origin[0] + button.getWidth() / 2f;
        float buttonY = at[1] - origin[1] + button.getHeight() / 2f;
        touch(layout, MotionEvent.ACTION_DOWN, buttonX, buttonY);
        touch(layout, MotionEvent.ACTION_UP, buttonX, buttonY);
        shadowOf(Looper.getMainLooper()).idle();
        // The tap dispatched through the layout reaches the button, whose click asks for the VPN
        // permission.
        assertNotNull(shadowOf(activity).getNextStartedActivityForResult());

        activity.findViewById(R.id.menu_more).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MoreActivity.class.getName(), next.getComponent().getClassName());
    }

    private static void touch(View target, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        target.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** A finger drag across the layout, in small steps. */
    private static void drag(View layout, float fromX, float toX, float y) {
        touch(layout, MotionEvent.ACTION_DOWN, fromX, y);
        for (int step = 1; step <= 10; step++) {
            // Ten equal moves: step 5 of a drag from 10 to 300 lands at 10 + 290 * 5 / 10 = 155.
            touch(layout, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * step / 10, y);
        }
        touch(layout, MotionEvent.ACTION_UP, toX, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private Dialog updateDialogFor(int force, int suggest) {
        PrefsStore.getInstance(app).putString(CACHE_KEY,
                "{\"cfg\":{\"up_force\":" + force + ",\"up_suggest\":" + suggest + "}}");
        // Resetting makes getLatestDialog return null when this start shows no dialog, rather than
        // a dialog from an earlier start.
        ShadowDialog.reset();
        start();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void cachedUpdateConfigShowsForceOrSuggestDialog() {
        // A force value of 14724 forces the update; force 14723 with suggest 14724 only suggests;
        // 14723 for both shows nothing, so for each value the dialog turns on between 14723 and
        // 14724.
        Dialog force = updateDialogFor(14724, 14900);
        assertTrue(force.isShowing());
        assertEquals("Update required",
                ((TextView) force.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        // The forced update dialog cannot be dismissed by cancelling.
        assertFalse(shadowOf(force).isCancelable());

        Dialog suggest = updateDialogFor(14723, 14724);
        assertTrue(suggest.isShowing());
        assertEquals("Update available",
                ((TextView) suggest.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        assertTrue(shadowOf(suggest).isCancelable());

        assertNull(updateDialogFor(14723, 14723));
    }
}
