package co.belvodex.common.constants.holder;

/**
 * EventBus events.
 */
public class ActionHolder {

    /**
     * Posted when the server data was refreshed and cached.
     */
    public static class Placeholder {
    }
}
