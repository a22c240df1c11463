/*
 * Hands the UI the shared core-service state LiveData. Because the repository is a process-wide
 * singleton, every instance of this ViewModel returns the same LiveData, and the state outlives
 * any one ViewModel.
 */
package co.belvodex.core.mvvm.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.support.annotation.NonNull;

import co.belvodex.core.bean.CoreServiceState;
import co.belvodex.core.mvvm.CoreServiceStateRepository;

/**
 * 核心服务状态信息模型
 */
public class CoreServiceStateInfoViewModel extends AndroidViewModel {
	// 核心状态仓储
	private CoreServiceStateRepository repository = null;

	public LiveData<CoreServiceState> getState() {
		return repository.getStateLiveData();
	}

	public CoreServiceStateInfoViewModel(@NonNull Application application) {
		super(application);
		repository = CoreServiceStateRepository.getInstance(getApplication().getApplicationContext());
	}
}
