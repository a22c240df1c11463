/*
 * Keeps one process-wide LiveData of the core service's state, fed by a callback that the service
 * calls over its AIDL interface. On first use it seeds the LiveData with a default
 * CoreServiceState, adds a disconnect listener, and then connects and registers the state
 * callback. Each disconnect repeats that connect-and-register step. Updates arrive as binder calls
 * and are handed on with postValue, so observers on the main thread see the latest state.
 */
package co.belvodex.core.mvvm;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.os.RemoteException;

import co.belvodex.core.AIDLCoreService;
import co.belvodex.core.CoreServiceCallback;
import co.belvodex.core.CoreServiceManager;
import co.belvodex.core.bean.CoreServiceState;

/**
 * 核心服务状态仓储类
 * 数据源：核心服务
 * 该类提供了服务状态（CoreServiceState）的Observable（LiveData）
 */
public class CoreServiceStateRepository {
	// 单例
	private static CoreServiceStateRepository sInstance = null;
	// 上下文
	private Context appContext = null;

	public LiveData<CoreServiceState> getStateLiveData() {
		return stateLiveData;
	}

	// 核心服务管理器
	private CoreServiceManager coreManager = null;
	// 核心服务状态的LiveData
	private MutableLiveData<CoreServiceState> stateLiveData = null;

	/**
	 * Synchronized so that concurrent first calls build only one instance. The application context
	 * is what gets kept, so passing an Activity does not tie the singleton to it.
	 */
	public static synchronized CoreServiceStateRepository getInstance(Context c) {
		if (sInstance == null) {
			sInstance = new CoreServiceStateRepository(c);
		}
		return sInstance;
	}

	private CoreServiceStateRepository(Context c) {
		appContext = c.getApplicationContext();
		coreManager = CoreServiceManager.getInstance(appContext);
		// The LiveData must exist before the callbacks are registered, because onStatsUpdate posts
		// into it. setValue requires the main thread, so the first getInstance call has to run
		// there.
		initStateLiveData();
		registerCallbacks();
	}

	private void initStateLiveData() {
		stateLiveData = new MutableLiveData<>();
		stateLiveData.setValue(new CoreServiceState());
	}

	private void registerCallbacks() {
		coreManager.addDisconnectListener(connectionCallback);
		registerStateCallback();
	}

	private void registerStateCallback() {
		coreManager.connect(new CoreServiceManager.ConnectListener() {
			@Override
			public void onConnected(AIDLCoreService coreService) {
				if (coreService != null) {
					try {
						// 注册状态获取回调
						coreService.registerCallback(stateCallback);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Field initializers run before the constructor body, so this callback and the disconnect
	 * listener already exist when registerCallbacks uses them.
	 */
	private CoreServiceCallback stateCallback = new CoreServiceCallback.CoreServiceCallbackStub() {
		@Override
		public void onStatsUpdate(int state, int code, int progress) throws RemoteException {
			// Each update builds a fresh object. postValue may be called off the main thread, and
			// several posts made before the main thread runs collapse into the last one.
			CoreServiceState serviceState = new CoreServiceState();
			serviceState.setState(state);
			serviceState.setCode(code);
			serviceState.setProgress(progress);
			// 发布状态LiveData
			stateLiveData.postValue(serviceState);
		}
	};

	private CoreServiceManager.DisconnectListener connectionCallback = new CoreServiceManager.DisconnectListener() {
		@Override
		public void onDisconnected() {
			// Reconnecting re-registers the state callback, so updates resume after the service
			// link drops.
			registerStateCallback();
		}
	};
}
