/*
 * A load may call onStart again for each retry before its one final result.
 */
package co.belvodex.common.callback;

/**
 * Progress of a load: onStart when a (re)try begins, then one of onSuccess or onFailure.
 */
public interface LoadCallback {

    void onStart();

    void onSuccess();

    void onFailure();
}
