package co.belvodex.common.network;

/**
 * Result of one {@link HttpClient} request, delivered on the main thread.
 */
public interface ResponseListener<T> {

    /**
     * @param successful whether the body was received and parsed
     * @param resultCode the parsed response's result code, -1 on failure
     * @param response   the parsed response, null on failure
     * @param originBody the body as received, null on failure
     */
    void onResponse(boolean successful, int resultCode, T response, String originBody);
}
