/*
 * Holds one process-wide LiveData with the region code that ServerSelector returns for the
 * application context. The value is filled once when the repository is created and again on each
 * refreshSelectorInfo call.
 */
package co.belvodex.common.mvvm;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;

import co.belvodex.common.core.ServerSelector;

public class SelectorInfoRepository {

    private Context appContext = null;
    private MutableLiveData<String> selectorInfo = null;

    private static SelectorInfoRepository instance = null;
    /**
     * Synchronized so that concurrent first calls create only one instance; later calls ignore
     * their context argument.
     */
    public static synchronized SelectorInfoRepository getInstance(Context context) {
        if(instance == null) {
            instance = new SelectorInfoRepository(context);
        }
        return instance;
    }

    private SelectorInfoRepository(Context context) {
        appContext = context.getApplicationContext();
        initialize();
    }

    private void initialize() {
        selectorInfo = new MutableLiveData<>();
        refreshSelectorInfo();
    }

    public LiveData<String> getSelectorInfo() {
        return selectorInfo;
    }

    public void refreshSelectorInfo() {
        // Uses setValue, so this must run on the main thread, including the first call made from
        // getInstance.
        selectorInfo.setValue(ServerSelector.getRegionCode(appContext));
    }

}
