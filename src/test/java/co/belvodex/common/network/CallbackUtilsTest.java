/*
 * Feeds one LoadCallback a run of retry and result reports through CallbackUtils and checks that
 * only the first start and the first result get through. Two retries give one start, false then
 * true gives only the failure, and a later retry adds nothing. A null callback passes without
 * throwing.
 */
package co.belvodex.common.network;

import static org.junit.Assert.assertEquals;

import co.belvodex.common.callback.LoadCallback;

import org.junit.Test;

public class CallbackUtilsTest {

    @Test
    public void callbackHearsOneStartAndOneResultHoweverManyReports() {
        final StringBuilder calls = new StringBuilder();
        LoadCallback callback = new LoadCallback() {
            @Override
            public void onStart() {
                calls.append("start ");
            }

            @Override
            public void onSuccess() {
                calls.append("success ");
            }

            @Override
            public void onFailure() {
                calls.append("failure ");
            }
        };
        CallbackUtils.notifyRetry(callback);
        CallbackUtils.notifyRetry(callback);
        CallbackUtils.notifyResult(callback, false);
        CallbackUtils.notifyResult(callback, true);
        CallbackUtils.notifyRetry(callback);
        CallbackUtils.notifyResult(null, true);
        assertEquals("start failure ", calls.toString());
    }
}
