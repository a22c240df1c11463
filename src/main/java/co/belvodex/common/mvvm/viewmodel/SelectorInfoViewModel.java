/*
 * Gives UI components the shared repository's region-code LiveData; every view model reads the
 * same singleton, so all observers see the same value.
 */
package co.belvodex.common.mvvm.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.support.annotation.NonNull;

import co.belvodex.common.mvvm.SelectorInfoRepository;

public class SelectorInfoViewModel extends AndroidViewModel {

    private SelectorInfoRepository repository = null;

    public LiveData<String> getSelectorInfo() {
        return repository.getSelectorInfo();
    }

    public SelectorInfoViewModel(@NonNull Application application) {
        super(application);
        // The first view model created here also creates the repository, which loads the initial
        // value.
        repository = SelectorInfoRepository.getInstance(getApplication().getApplicationContext());
    }

}
