/*
 * Boots the app on the JVM under Robolectric: main starts an ApiServer and a VpnServerStub on
 * fixed ports, runs the Session class through JUnitCore, stops both servers and exits with 0 on
 * success or 1 on any failure. Session launches the package's launcher activity, drives the main
 * looper for about three seconds so background work can post results, then saves a picture of the
 * window.
 */
package co.belvodex.start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import hoststubs.ApiServer;
import hoststubs.NativeDir;
import hoststubs.ServiceHost;
import hoststubs.VpnServerStub;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app in its host. It starts the stand-in API and VPN servers of stubs/ on
 * loopback, lets Robolectric create the Application from the manifest, starts the manifest's
 * launcher activity through its launch intent, and writes a PNG of the screen to target/screens/.
 * Not a test: the test run leaves it out.
 */
public final class AppStart {

    static final int API_PORT = 18080;
    static final int VPN_PORT = 18443;

    private AppStart() {
    }

    public static void main(String[] args) throws Exception {
        // The port is published before the servers and the app start, so any read of
        // api.server.port in this JVM sees it from the first read.
        System.setProperty("api.server.port", String.valueOf(API_PORT));
        ApiServer api = ApiServer.start(API_PORT, new File("stubs/data/api.json"));
        // Each line of vpn-tokens.txt becomes one token for the VPN server.
        List<String> tokens = Files.readAllLines(new File("stubs/data/vpn-tokens.txt").toPath(), StandardCharsets.UTF_8);
        VpnServerStub vpn = VpnServerStub.start(VPN_PORT, tokens.toArray(new String[0]));
        // runClasses blocks until Session finishes, so the servers stop only after the app run.
        Result result = JUnitCore.runClasses(Session.class);
        vpn.stop();
        api.stop();
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The host's side of one run of the app; Robolectric needs a JUnit runner to set up Android. */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Session {

        @Test
        public void run() throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            // Runs on the Application before any activity exists.
            NativeDir.install(app);
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // The launcher comes from the manifest's launch intent instead of a name written here,
            // and is built from that same intent; setup drives it through create, start and
            // resume.
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            runMainLooper(3000);
            File out = new File("target/screens/" + launcher.getSimpleName() + ".png");
            screenshot(activity, out);
            System.out.println("The app runs: " + launcher.getName() + " is on screen; picture in " + out.getPath());
            ServiceHost.destroyAll();
        }
    }

    /** Lets the main looper run what the app's threads post to it, for about the given time. */
    static void runMainLooper(long millis) throws InterruptedException {
        long wallEnd = System.currentTimeMillis() + millis;
        // Wall time, not looper time, bounds the loop, and the 50 ms sleeps give other threads
        // time to post; 3000 ms gives about 60 passes.
        while (System.currentTimeMillis() < wallEnd) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** Draws the activity's window into a PNG file. */
    static void screenshot(Activity activity, File out) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // createBitmap rejects a zero size, so a window not yet measured still yields a 1 by 1
        // picture.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
    }
}
