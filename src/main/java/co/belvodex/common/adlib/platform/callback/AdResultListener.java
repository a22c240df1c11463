package co.belvodex.common.adlib.platform.callback;

/**
 * Told when a platform or loader has cached a new ad.
 */
public interface AdResultListener {

    /**
     * @param platform name of the platform that loaded the ad
     * @param priority priority of the platform's first cached ad
     */
    void onResult(String platform, int priority);
}
