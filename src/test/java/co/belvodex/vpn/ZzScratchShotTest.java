package co.belvodex.vpn;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import co.belvodex.common.core.manager.ServerManager;
import hoststubs.ApiServer;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZzScratchShotTest {
    static void shot(android.app.Activity a, String f) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View v = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
    }

    @Test
    public void shots() throws Exception {
        ApiServer api = ApiServer.start(VPNServerSelectorActivityTest.apiPort(), VPNServerSelectorActivityTest.DATA);
        ServerManager.getInstance(RuntimeEnvironment.getApplication()).refresh(null);
        VPNServerSelectorActivityTest.idleUntil(() -> ServerManager.getInstance(RuntimeEnvironment.getApplication()).loadCachedResponse() != null);
        api.stop();
        shot(Robolectric.setupActivity(VPNServerSelectorActivity.class), "/tmp/data-selector.png");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), VpnConnectionReportActivity.class)
                .putExtra("param_region_code", "DE").putExtra("param_server_ip", "127.0.0.1")
                .putExtra("param_connected_milli_seconds", 3725000L).putExtra("param_download_total", 5000000L)
                .putExtra("param_upload_total", 3000L);
        VpnConnectionReportActivity r = Robolectric.buildActivity(VpnConnectionReportActivity.class, i).setup().get();
        Thread.sleep(1500);
        shot(r, "/tmp/data-report.png");
    }
}
