/*
 * Tracks the VPN server in use by watching the shared core-service state LiveData through a
 * MediatorLiveData. Whenever a state counts as connected, it connects to the core service, reads
 * the server over AIDL and publishes it with setValue. Other states leave the last published
 * server unchanged, and nothing is published before the first connected state.
 */
package co.belvodex.core.mvvm;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.os.RemoteException;
import android.support.annotation.Nullable;

import co.belvodex.common.core.bean.VPNServer;
import co.belvodex.core.AIDLCoreService;
import co.belvodex.core.CoreServiceManager;
import co.belvodex.core.bean.CoreServiceState;
import co.belvodex.core.constants.ConnectionStates;

/**
 * 存放当前已连接的服务器信息
 */
public class CurrentServerHolder {
	// 单例
	private static CurrentServerHolder sInstance = null;
	// 上下文
	private Context appContext = null;

	public LiveData<VPNServer> getServerLiveData() {
		return serverLiveData;
	}

	// 服务器的LiveData
	private MediatorLiveData<VPNServer> serverLiveData = null;

	public static synchronized CurrentServerHolder getInstance(Context c) {
		if (sInstance == null) {
			sInstance = new CurrentServerHolder(c);
		}
		return sInstance;
	}

	// 状态仓储
	private CoreServiceStateRepository stateRepository = null;
	// 核心服务连接管理器
	private CoreServiceManager serviceManager = null;

	private CurrentServerHolder(Context c) {
		appContext = c.getApplicationContext();
		stateRepository = CoreServiceStateRepository.getInstance(appContext);
		serviceManager = CoreServiceManager.getInstance(appContext);
		initLiveData();
		observeServiceState();
	}

	private void initLiveData() {
		serverLiveData = new MediatorLiveData<>();
	}

	private void observeServiceState() {
		// MediatorLiveData observes this source only while serverLiveData itself has active
		// observers, so server lookups happen only while something is watching.
		serverLiveData.addSource(stateRepository.getStateLiveData(), new Observer() {
			@Override
			public void onChanged(@Nullable Object o) {
				onStateChanged((CoreServiceState) o);
			}

			public void onStateChanged(@Nullable CoreServiceState state) {
				if (state != null && ConnectionStates.isConnected(state.getState())) {
					// Each connected state triggers a new getServer call, so repeated connected
					// updates re-read and re-publish the server.
					serviceManager.connect(new CoreServiceManager.ConnectListener() {
						@Override
						public void onConnected(AIDLCoreService coreService) {
							if (coreService != null) {
								try {
									VPNServer server = coreService.getServer();
									serverLiveData.setValue(server);
								} catch (RemoteException e) {
									e.printStackTrace();
								}
							}
						}
					});
				}
			}
		});
	}
}
