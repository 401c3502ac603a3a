/*
 * Process-wide holder for the Play Games GameHelper; isSignedIn and getApiClient accept a missing
 * helper and return false or null until setGameHelper supplies one.
 */
package app.prirafen;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.example.games.basegameutils.GameHelper;

public class GameHelperHolder {
	public static GameHelper gameHelper;

	public static GameHelper getGameHelper() {
		return gameHelper;
	}

	public static GoogleApiClient getApiClient() {
		if (gameHelper != null)
			return gameHelper.getApiClient();
		return null;
	}

	public static boolean isSignedIn() {
		return gameHelper != null && gameHelper.isSignedIn();
	}

	public static void setGameHelper(GameHelper gameHelper) {
		GameHelperHolder.gameHelper = gameHelper;
	}

	
}
