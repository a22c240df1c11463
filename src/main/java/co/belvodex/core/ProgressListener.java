/*
 * Callback that takes an integer event type and a string item.
 */
package co.belvodex.core;

public interface ProgressListener {

    public void onEvent(int type, String item);
}
