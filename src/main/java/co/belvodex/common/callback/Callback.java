package co.belvodex.common.callback;

/**
 * Declares a single no-argument completion notification, onComplete, for implementers.
 */
public interface Callback {
	
	void onComplete();
	
}
