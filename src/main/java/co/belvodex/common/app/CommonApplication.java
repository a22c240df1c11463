/*
 * onCreate runs once in every process of the app, so each process stores its own context, while
 * AppInitializer runs in the main process only.
 */
package co.belvodex.common.app;

import android.app.Application;
import android.content.Context;

import co.belvodex.common.system.ProcessUtils;
import co.belvodex.launch.AppInitializer;

/**
 * Base application: keeps the application context for code that has none, and starts the app's
 * initialization in the main process only (the core service runs in its own process).
 */
public class CommonApplication extends Application {
    private static Context appContext = null;

    /**
     * The application context of this process; null before onCreate.
     */
    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before initialization so that code started from AppInitializer can already call
        // getAppContext.
        appContext = getApplicationContext();
        if (ProcessUtils.isMainProcess(this)) {
            AppInitializer.initialize(this);
        }
    }
}
