package co.belvodex.core.identity;

import android.content.Context;

import co.belvodex.common.config.ConfigReader;
import co.belvodex.common.system.AppInfo;

import com.ccdmobile.ccdbase.crypto.hash.HashUtils;

public class UidGenerator {
    /**
     * Create uid, hashed from:
     * 1. the config value.
     * 2. current time millis / (10 * 1000).
     * 3. the device id.
     * 4. the checksum string.
     *
     * @param context
     * @return
     */
    public static String createUid(Context context) {
        final String uid = HashUtils.hash(
                ConfigReader.getString(context, "")
                        + System.currentTimeMillis() / (10 * 1000)
                        + getDeviceId(context)
                        + createChecksum(context)
        );
        return uid;
    }

    /**
     * Create checksum string, hashed from:
     * 1. the config value.
     * 2. the seed.
     * 3. the config value again.
     *
     * @param context
     * @return
     */
    public static String createChecksum(Context context) {
        final String checksum = HashUtils.hash(
                ConfigReader.getString(context, "")
                        + randomSeed()
                        + ConfigReader.getString(context, "")
        );
        return checksum;
    }

    public static int randomSeed() {
        return AppInfo.getSeed() / 10 % 255;
    }

    public static String getDeviceId(Context context) {
        return DeviceIdHelper.getDeviceId(context);
    }

}
