package co.belvodex.common.constants;

/**
 * Intent actions.
 */
public class ActionConstants {
    /**
     * Binds the core service's own interface (the manifest declares it on CoreService).
     */
    public static final String CORE_SERVICE_ACTION = "co.belvodex.core.action.CORE_SERVICE";
}
