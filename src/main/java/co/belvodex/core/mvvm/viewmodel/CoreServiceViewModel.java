/*
 * Holds the latest service state and traffic record as LiveData. Writers post from background
 * threads, and observers receive the values on the main thread.
 */
package co.belvodex.core.mvvm.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import co.belvodex.core.bean.CoreServiceState;

import java.nio.ByteBuffer;

/**
 * Service side model: the state and the traffic records that the service's threads post, observed
 * on the main thread (the foreground notification).
 */
public class CoreServiceViewModel {
    private MutableLiveData<CoreServiceState> state = new MutableLiveData<>();
    // 16 bytes, little-endian: total received at 0, total sent at 8
    private MutableLiveData<ByteBuffer> traffic = new MutableLiveData<>();

    public LiveData<CoreServiceState> getState() {
        return state;
    }

    public LiveData<ByteBuffer> getTraffic() {
        return traffic;
    }

    /**
     * May be called from any thread.
     */
    public void postState(CoreServiceState s) {
        // postValue delivers on the main thread later, and posts made before that delivery
        // collapse into the last value.
        state.postValue(s);
    }

    /**
     * May be called from any thread.
     */
    public void postTraffic(ByteBuffer data) {
        // A null record is allowed, and readers treat it as no traffic.
        traffic.postValue(data);
    }
}
