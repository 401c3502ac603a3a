/*
 * Wires the shared score sync manager to the app: gets the database helper from the application
 * context and uses the device id as userId, which XorCipher receives with every stored record.
 */
package app.prirafen;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.lanrilix.bubble.ocean.MyApplication;
import com.lanrilix.bubble.ocean.infra.orm.DatabaseHelper;

import app.ads.DeviceId;

public class AppScoreSyncManager extends ScoreSyncManager {
	public AppScoreSyncManager() {
		Context context = MyApplication.instance.getApplicationContext();
		dbHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
		userId = DeviceId.getDeviceId(context).toString();
	}
}
