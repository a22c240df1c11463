package co.belvodex.common.constants;

/**
 * Process names.
 */
public class ProcessConstants {
    /**
     * The core service's process, as the manifest declares it (android:process).
     */
    public static final String SERVICE_PROCESS_NAME = ":service";
}
