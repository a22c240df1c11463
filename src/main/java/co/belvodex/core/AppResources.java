package co.belvodex.core;

/**
 * Resource ids of the core module under the names its classes use.
 */
public final class AppResources {
    public static final class StringRes {
        public static final int core_service_connection_tips_still_connecting = R.string.core_service_connection_tips_still_connecting;
        public static final int core_service_connection_tips_still_disconnecting = R.string.core_service_connection_tips_still_disconnecting;
    }
}
