/*
 * Android helpers: a Wi-Fi connectivity check, and substitution of "[@string/name]" tokens with
 * string resources whose ids are read by reflection from a given class.
 */
package app.ads;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AndroidUtils {
	public static Pattern stringResourcePattern = Pattern.compile("\\[@string/[a-zA-Z0-9_]*\\]");
	/**
	 * Returns true at the first network whose type name is "WIFI" and that is connected; a missing
	 * service or network list yields false.
	 */
	public static boolean isWifiConnected(final Context context) {
		NetworkInfo wifiNetwork;
		ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (cm != null) {
			NetworkInfo[] networkInfo = cm.getAllNetworkInfo();
			if (networkInfo != null) {
				for (int i = 0; i < networkInfo.length; i++) {
					if (networkInfo[i].getTypeName().equals("WIFI")) {
						wifiNetwork = networkInfo[i];
						if (wifiNetwork != null) {
							if (wifiNetwork.isConnected()) {
								return true;
							}
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * return the integer id from a resource name
	 *
	 * @param resourceName
	 *            name of the static field in the given class
	 */
	public static int getResourceId(final Class<?> cls, final String resourceName) {
		try {
			// Reads a public static int field; a missing, non-static or non-int field surfaces as
			// a RuntimeException.
			return cls.getField(resourceName).getInt(null);
		} catch (Exception e) {
			throw new RuntimeException("get " + resourceName + " from string resource", e);
		}
	}

	public static String resolveStringResources(final Class<?> cls, final Resources resources, final String origValue) {
		Matcher matcher = stringResourcePattern.matcher(origValue);
		String value = origValue;
		while (matcher.find()) {
			String stringResource = matcher.group();
			// substring(9, length - 1) strips the 9-character prefix "[@string/" and the closing
			// bracket: "[@string/app_name]" gives "app_name". An empty name "[@string/]" also
			// matches and makes getResourceId throw.
			int id = getResourceId(cls, stringResource.substring(9, stringResource.length() - 1));
			// replace swaps every copy of the token at once; a later match of the same token finds
			// nothing left to replace.
			value = value.replace(stringResource, resources.getString(id));
		}

		return value;
	}
}
