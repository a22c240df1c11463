package co.belvodex.core.constants;

/**
 * Shared preferences keys
 */
public class PrefKeys {
	/**
	 * Key of the random uid generated and saved on this device.
	 */
	public static final String uidKey = "key_core_service_uid_by_generate";
}
