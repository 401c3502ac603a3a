package app.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class DeviceId {
	public static UUID deviceId;

	/**
	 * Computed once, then cached in memory and in the prefs file so it stays the same across runs.
	 */
	public static UUID getDeviceId(final Context context) {
		if (deviceId == null) {
			synchronized (DeviceId.class) {
				if (deviceId == null) {
					final SharedPreferences prefs = context.getSharedPreferences("device_id.xml", 0);
					final String id = prefs.getString("device_id", null);

					if (id != null) {
						// Use the ids previously computed and stored in the prefs file
						deviceId = UUID.fromString(id);
					} else {
						final String androidId = Settings.Secure.getString(context.getContentResolver(),
								Settings.Secure.ANDROID_ID);

						// Use the Android ID unless it's broken, in which case fallback on deviceId,
						// unless it's not available, then fallback on a random number which we store
						// to a prefs file
						try {
							// When ANDROID_ID is missing or equals this fixed value it is not
							// used. The telephony id is tried next, then a random UUID. The same
							// input always gives the same name-based UUID.
							if (androidId != null && !"9774d56d682e549c".equals(androidId)) {
								deviceId = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
							} else {
								// This local hides the static field, hence DeviceId.deviceId
								// below.
								String deviceId = null;
								try {
									deviceId = ((TelephonyManager) context
											.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
								} catch (Exception e) {
									e.printStackTrace();
								}

								DeviceId.deviceId = deviceId != null ? UUID.nameUUIDFromBytes(deviceId
										.getBytes("utf8")) : UUID.randomUUID();
							}
						} catch (UnsupportedEncodingException e) {
							throw new RuntimeException(e);
						}

						// Write the value out to the prefs file
						prefs.edit().putString("device_id", deviceId.toString()).commit();
					}
				}
			}
		}
		return deviceId;
	}
}
