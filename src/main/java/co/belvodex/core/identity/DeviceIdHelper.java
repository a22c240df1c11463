/*
 * Produces a device id string by trying the Android id, then the build serial, then a random id
 * kept in preferences, normalizing each to 16 characters. The first non-empty normalized value
 * wins, and a fixed default is returned for a null context or when every source fails.
 */
package co.belvodex.core.identity;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import co.belvodex.core.prefs.AppPrefs;
import co.belvodex.core.constants.PrefKeys;

import java.util.Random;
import java.util.regex.Pattern;

/**
 * Get device id helper.
 */
public class DeviceIdHelper {
	private final static String defaultId = "0000000000000000";

	/**
	 * Get device id, trying the android id, the serial and a generated id in
	 * turn.
	 * 
	 * @param context
	 * @return
	 */
	public static String getDeviceId(Context context) {
		String deviceId = defaultId;
		if (context == null) {
			return deviceId;
		}

		String androidId = getAndroidId(context);
		androidId = normalizeId(androidId);
		if (!TextUtils.isEmpty(androidId)) {
			deviceId = androidId;
		} else {
			String serial = getSerial();
			serial = normalizeId(serial);
			if (!TextUtils.isEmpty(serial)) {
				deviceId = serial;
			} else {
				// getGeneratedUid saves a new id on first use, so later calls read the same value
				// back from preferences.
				final String generatedId = normalizeId(getGeneratedUid(context));
				if (!TextUtils.isEmpty(generatedId)) {
					deviceId = generatedId;
				}
			}
		}

		return deviceId;
	}

	private static String getAndroidId(Context context) {
		String androidId = null;
		if (context != null) {
			try {
				androidId = Settings.Secure.getString(context.getContentResolver(),
						Settings.Secure.ANDROID_ID);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return androidId;
	}

	private static String getSerial() {
		String serial = null;
		try {
			serial = Build.SERIAL;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return serial;
	}

	private static String getGeneratedUid(Context context) {
		String uid = null;
		if (context != null) {
			final AppPrefs prefs = AppPrefs.getInstance(context);
			if (prefs != null) {
				// The cached value is normalized too, so a stored value that normalizes to nothing
				// is replaced by a newly generated one.
				String cachedUid = prefs.get(PrefKeys.uidKey, null);
				cachedUid = normalizeId(cachedUid);
				if (!TextUtils.isEmpty(cachedUid)) {
					uid = cachedUid;
				} else {
					// Generate a new random uid.
					String newUid = "";
					// Each pass adds one hex digit from nextInt(0x10), 0 to 15, giving a
					// 16-character lowercase string.
					for (int i = 0; i < 16; i++) {
						final int randValue = new Random().nextInt(0x10);
						newUid += Integer.toHexString(randValue);
					}
					prefs.put(PrefKeys.uidKey, newUid);
					uid = newUid;
				}
			}
		}
		return uid;
	}

	private static String normalizeId(String idString) {
		String result = null;
		if (!TextUtils.isEmpty(idString)) {
			idString = idString.toLowerCase();
			if (Pattern.matches("", idString)) {
				final String hexChar = "0";
				int idSize = idString.length();
				// Shorter ids are left-padded with zeros and longer ones cut to their first 16
				// characters, for example "abc" becomes thirteen zeros followed by "abc".
				if (idSize < 16) {
					result = idString;
					for (int i = 0; i < 16 - idSize; i++) {
						result = hexChar + result;
					}
				} else if (idSize > 16) {
					result = idString.substring(0, 16);
				} else {
					result = idString;
				}
			}
		}
		return result;
	}
}
