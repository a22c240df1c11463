/*
 * Holds one boolean LiveData for a home screen; it has no value until setFlag is first called.
 */
package co.belvodex.mvvm.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

public class HomeActivityViewModel extends AndroidViewModel {
	private MutableLiveData<Boolean> flag = null;

	public LiveData<Boolean> getFlag() {
		return flag;
	}

	public void setFlag(boolean aFlag) {
		// postValue may be called from any thread; observers get the value on the main thread, and
		// of several posts made before that dispatch only the last is delivered.
		flag.postValue(aFlag);
	}

	public HomeActivityViewModel(@NonNull Application application) {
		super(application);
		initFlag();
	}

	private void initFlag() {
		flag = new MutableLiveData<>();
	}
}
