// Host stand-in (test scope): runs the app's own services as Android does, where Robolectric only
// records the calls. For a service in this app's manifest, startService and bindService create it
// once (onCreate), each start goes to onStartCommand, each bind gets onBind's binder through
// onServiceConnected, and the service is destroyed once it is neither started nor bound. All of
// it runs on the main looper, as on a device. Binds are taken as BIND_AUTO_CREATE (the app binds
// no other way); other intents keep Robolectric's handling.
package hoststubs;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class ServiceHost extends ShadowContextImpl {

    private static final Map<ComponentName, Running> RUNNING = new HashMap<>();
    private static final Map<ServiceConnection, Running> BOUND = new HashMap<>();
    private static Application owner;

    /** A created service and what keeps it alive; binders and controller are main-thread only. */
    private static final class Running {
        final ComponentName name;
        final Set<ServiceConnection> connections = new HashSet<>();
        final Map<Intent.FilterComparison, IBinder> binders = new HashMap<>();
        ServiceController<Service> controller;
        boolean started;
        int lastStartId;

        Running(ComponentName name) {
            this.name = name;
        }
    }

    /**
     * Destroys every service still running, on the calling (main) thread; for a test's end.
     */
    public static void destroyAll() {
        List<Running> all;
        synchronized (ServiceHost.class) {
            all = new ArrayList<>(RUNNING.values());
            RUNNING.clear();
            BOUND.clear();
        }
        for (Running r : all) {
            destroy(r);
            // as when the service's process dies: bound clients are told the binder is gone
            for (ServiceConnection connection : r.connections) {
                connection.onServiceDisconnected(r.name);
            }
            r.connections.clear();
        }
    }

    @Implementation
    protected ComponentName startService(Intent intent) {
        ComponentName recorded = super.startService(intent);
        final Running r = running(intent, true);
        if (r == null) {
            return recorded;
        }
        final int startId;
        synchronized (ServiceHost.class) {
            r.started = true;
            startId = ++r.lastStartId;
        }
        final Intent copy = new Intent(intent);
        post(() -> {
            if (r.controller != null) {
                r.controller.get().onStartCommand(copy, 0, startId);
            }
        });
        return r.name;
    }

    @Implementation
    protected boolean stopService(Intent intent) {
        boolean recorded = super.stopService(intent);
        Running r = running(intent, false);
        if (r == null) {
            return recorded;
        }
        synchronized (ServiceHost.class) {
            boolean wasStarted = r.started;
            r.started = false;
            releaseIfIdle(r);
            return wasStarted;
        }
    }

    @Implementation
    protected boolean bindService(Intent intent, final ServiceConnection connection, int flags) {
        final Running r = running(intent, true);
        if (r == null) {
            return super.bindService(intent, connection, flags);
        }
        synchronized (ServiceHost.class) {
            r.connections.add(connection);
            BOUND.put(connection, r);
        }
        final Intent copy = new Intent(intent);
        post(() -> {
            synchronized (ServiceHost.class) {
                if (BOUND.get(connection) != r || r.controller == null) {
                    return;
                }
            }
            Intent.FilterComparison key = new Intent.FilterComparison(copy);
            if (!r.binders.containsKey(key)) {
                r.binders.put(key, r.controller.get().onBind(copy));
            }
            IBinder binder = r.binders.get(key);
            if (binder != null) {
                connection.onServiceConnected(r.name, binder);
            } else {
                connection.onNullBinding(r.name);
            }
        });
        return true;
    }

    @Implementation
    protected void unbindService(ServiceConnection connection) {
        synchronized (ServiceHost.class) {
            Running r = BOUND.remove(connection);
            if (r != null) {
                r.connections.remove(connection);
                releaseIfIdle(r);
                return;
            }
        }
        // A connection not bound here goes to Robolectric, which by default only records the call,
        // whereas Android throws IllegalArgumentException for a connection that is not registered.
        super.unbindService(connection);
    }

    /** Called with the lock held: unbinds when no client is left, destroys when also stopped. */
    private static void releaseIfIdle(final Running r) {
        if (!r.connections.isEmpty()) {
            return;
        }
        final boolean destroy = !r.started;
        if (destroy) {
            RUNNING.remove(r.name);
        }
        post(() -> {
            if (destroy) {
                destroy(r);
            } else {
                unbindAll(r);
            }
        });
    }

    /**
     * On Android, onUnbind for an intent comes as soon as the last client bound with that intent
     * leaves, and a true result makes the next bind get onRebind. Here onUnbind waits until no
     * client of the service is left, then comes for every cached intent at once, and its result is
     * ignored, so onRebind is never called and the next bind gets onBind again.
     */
    private static void unbindAll(Running r) {
        if (r.controller != null) {
            for (Intent.FilterComparison key : r.binders.keySet()) {
                r.controller.get().onUnbind(key.getIntent());
            }
        }
        r.binders.clear();
    }

    private static void destroy(Running r) {
        unbindAll(r);
        if (r.controller != null) {
            r.controller.destroy();
            r.controller = null;
        }
    }

    /** The running record of this app's service for the intent (made when create), else null. */
    private static Running running(Intent intent, boolean create) {
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
        if (info == null || info.serviceInfo == null
                || !app.getPackageName().equals(info.serviceInfo.packageName)) {
            return null;
        }
        final ComponentName name = new ComponentName(info.serviceInfo.packageName,
                info.serviceInfo.name);
        synchronized (ServiceHost.class) {
            if (owner != app) {
                // a new test's application: the last one's services are gone with it
                owner = app;
                RUNNING.clear();
                BOUND.clear();
            }
            Running r = RUNNING.get(name);
            if (r == null && create) {
                final Running made = new Running(name);
                RUNNING.put(name, made);
                post(() -> {
                    Service service = (Service) Shadow.newInstanceOf(name.getClassName());
                    // set before create(): create() runs the looper's queued work itself
                    made.controller = ServiceController.of(service, new Intent().setComponent(name));
                    made.controller.create();
                });
                r = made;
            }
            return r;
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
