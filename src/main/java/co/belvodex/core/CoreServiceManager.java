/*
 * Keeps one process-wide client connection to CoreService and passes connection events on to
 * listeners. connect either answers at once when a live binder is held, or queues the listener and
 * calls bindService. The ServiceConnection then stores the AIDL proxy and drains the queue, so
 * each queued connect listener fires once. Disconnect listeners stay registered across reconnects
 * and are all called whenever the system reports the service lost. The service field is the shared
 * state read by getService and isBound.
 */
package co.belvodex.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;

import co.belvodex.common.constants.ActionConstants;

import com.ccdmobile.ccdbase.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 服务管理类
 * <p>
 * 用于bind数据服务，保存实例
 * <p>
 * 实现多个回调接口调用
 */
public class CoreServiceManager {

    public static final String TAG = "ServiceManager";

    /**
     * ConnectListener接口的作用：当service连接成功后，获取到的
     * AIDLCoreService类型的数据会作为实参传递到已经声明
     * 了ConnectListener接口的方法中去执行
     */
    public interface ConnectListener {
        void onConnected(AIDLCoreService service);
    }

    /**
     * service断开连接时回调
     */
    public interface DisconnectListener {
        void onDisconnected();
    }

    /**
     * SerivceManager单例
     */
    private static CoreServiceManager instance = null;

    /**
     * Returns null for a null context rather than throwing. The first call fixes the instance and
     * stores the application context, so later calls reuse that instance whatever context they
     * pass.
     */
    public static synchronized CoreServiceManager getInstance(Context appContext) {
        if (appContext == null) {
            return null;
        }
        if (instance == null) {
            instance = new CoreServiceManager(appContext.getApplicationContext());
        }
        return instance;
    }

    private Context context = null;

    public CoreServiceManager(Context context) {
        this.context = context;
    }

    /**
     * AIDL proxy set in onServiceConnected and cleared in onServiceDisconnected; null means not
     * connected.
     */
    private AIDLCoreService service = null;
    /**
     * One-shot listeners waiting for the next onServiceConnected; notifyConnected removes each one
     * as it runs it.
     */
    private List<ConnectListener> pendingConnects = Collections
            .synchronizedList(new ArrayList<ConnectListener>());
    private List<DisconnectListener> disconnectListeners = Collections
            .synchronizedList(new ArrayList<DisconnectListener>());

    /**
     * 自定义ServerConnection接口
     */
    private ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtils.logInfo(TAG, "on service connected");
            // asInterface wraps the raw IBinder in the typed AIDL interface. The field is set
            // before notifyConnected so that listeners can read it through getService.
            CoreServiceManager.this.service = AIDLCoreService.CoreServiceStub.asInterface(service);
            notifyConnected();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtils.logInfo(TAG, "on service disconnected");
            // Cleared before the listeners run, so isBound is false during their calls and a
            // listener that calls connect starts a new bind.
            CoreServiceManager.this.service = null;
            notifyDisconnected();
        }

    };

    /**
     * 向所有断开连接的监听器添加一个连接监听器
     */
    public void addDisconnectListener(DisconnectListener disconnectListener) {
        if (!disconnectListeners.contains(disconnectListener)) {
            disconnectListeners.add(disconnectListener);
        }
    }

    /**
     * 删除所有断开连接的监听器中的连接监听器
     */
    public void removeDisconnectListener(DisconnectListener disconnectListener) {
        if (disconnectListeners.contains(disconnectListener)) {
            disconnectListeners.remove(disconnectListener);
        }
    }

    /**
     * 连接service
     *
     * @param connectListener 当service已经连接时，直接对传进来的connectListener进行操作
     *                        当service未连接时，启动coreservice,并且设置一个flag为BIND_AUTO_CREATE的Intent作为参数之一传递给bindservice，
     *                        这样当指定的service尚未运行时,service会自动运行
     */
    public void connect(@Nullable ConnectListener connectListener) {
        // When already bound, the listener runs synchronously on the caller's thread and is never
        // queued.
        if (isBound()) {
            if (connectListener != null) {
                connectListener.onConnected(getService());
            }

            return;
        }

        // A null listener is not queued, but the bind still goes ahead. Each call made before the
        // connection arrives calls bindService again, while the listener list ignores duplicates.
        addPendingConnect(connectListener);

        Intent intent = new Intent(context, CoreService.class);
        intent.setAction(ActionConstants.CORE_SERVICE_ACTION);
        // BIND_IMPORTANT is added only on API 14 and above; older releases get plain
        // BIND_AUTO_CREATE.
        int mode = Build.VERSION.SDK_INT >= 14 ? Context.BIND_AUTO_CREATE
                | Context.BIND_IMPORTANT : Context.BIND_AUTO_CREATE;

        try {
            // If bindService returns false or throws SecurityException, the listener stays queued
            // and runs only after some later successful connection.
            if (context.bindService(intent, connection, mode)) {
                LogUtils.logInfo(TAG, "bind return success");
            } else {
                LogUtils.logError(TAG, "bind return false");
            }
        } catch (SecurityException e) {
            LogUtils.logException(TAG, "bind caught security exception", e);
        }
    }

    /**
     * 获取关联的serviceStub接口
     */
    public AIDLCoreService getService() {
        return service;
    }

    /**
     * 添加连接的监听事件到连接的监听器中
     */
    private void addPendingConnect(ConnectListener pendingConnect) {
        if (pendingConnect != null && !pendingConnects.contains(pendingConnect)) {
            pendingConnects.add(pendingConnect);
        }
    }

    /**
     * connect（）中调用的ConnectListener方法
     * 对connectListener传进来的参数进行操作
     */
    private void notifyConnected() {
        Iterator<ConnectListener> iterator = pendingConnects.iterator();
        while (iterator.hasNext()) {
            ConnectListener pendingConnect = iterator.next();
            // Removed before it is called, so a listener fires once even if later connections
            // arrive.
            iterator.remove();
            if (pendingConnect != null) {
                pendingConnect.onConnected(getService());
            }
        }
    }

    private void notifyDisconnected() {
        for (DisconnectListener listener : disconnectListeners) {
            if (listener != null) {
                listener.onDisconnected();
            }
        }
    }

    /**
     * 判断服务是否与机器建立IPC连接
     */
    private boolean isBound() {
        // A held proxy whose binder has died counts as unbound, so connect rebinds even before
        // onServiceDisconnected clears the field.
        return (service != null && service.asBinder().isBinderAlive());
    }

}
