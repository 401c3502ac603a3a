/*
 * Keeps game numbers, pending leaderboard scores and pending achievement unlocks in memory, and
 * stores each set as one GameStatus row under a fixed id, as Gson JSON passed through XorCipher
 * with userId. When a helper is signed in, syncToServer sends the pending items and clears both
 * queues; it always ends with saveToDb. isUnsyncedEmpty, isNumbersEmpty and queueAchievement load
 * lazily through ensureLoaded. Pending scores are held in memory scrambled by encodeScore with
 * per-process factors. persistNumbers has a scrambled twin in encodedNumbers, which checkCheating
 * uses to undo changed values before each save.
 */
package app.prirafen;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievements;
import com.google.example.games.basegameutils.GameHelper;
import com.google.gson.Gson;
import com.j256.ormlite.dao.Dao;
import com.lanrilix.bubble.ocean.infra.orm.DatabaseHelper;
import com.lanrilix.bubble.ocean.infra.orm.GameStatus;

import app.crypto.XorCipher;
import app.game.resources.ProManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScoreSyncManager {
	public static final Logger LOG = LoggerFactory.getLogger(AppScoreSyncManager.class);
	/**
	 * Built during static initialization before scoreFactor and scoreShift below are assigned, so
	 * the constructor chain must not encode or decode scores.
	 */
	public static final AppScoreSyncManager INSTANCE = new AppScoreSyncManager();

	// Per-run random factors used to keep scores scrambled in memory
	public static final int scoreFactor = (int) (Math.random() * 100) + 1;
	/**
	 * scoreFactor ranges 1 to 100 and scoreShift 1 to 1000; with factor 7 and shift 30, a score of
	 * 50 encodes as 350 - 30 = 320 and decodes as (320 + 30) / 7 = 50.
	 */
	public static final int scoreShift = (int) (Math.random() * 1000) + 1;


	/**
	 * Both are assigned by the AppScoreSyncManager constructor; userId is also the first argument
	 * of every XorCipher call.
	 */
	public DatabaseHelper dbHelper;
	public String userId;

	/**
	 * Plain values by key; encodedNumbers holds the same keys encoded and is the reference
	 * checkCheating restores from.
	 */
	public final HashMap<String, Long> persistNumbers = new HashMap<String, Long>();
	public final HashMap<String, Long> encodedNumbers = new HashMap<String, Long>();
	/**
	 * Leaderboard id mapped to the encoded score awaiting submission.
	 */
	public final HashMap<String, Long> unsyncedScores = new HashMap<String, Long>();
	/**
	 * Achievement ids awaiting unlock; duplicates are kept and each one sends its own request.
	 */
	public final ArrayList<String> unsyncedAchievements = new ArrayList<String>();
	public final Gson gson = new Gson();

	public static AppScoreSyncManager getInstance() {
		return INSTANCE;
	}

	public boolean loaded = false;

	/**
	 * loaded becomes true even when loadFromDb returned early on a DAO error, so the load is
	 * attempted once per instance.
	 */
	public void ensureLoaded() {
		if (!loaded) {
			loadFromDb();
			loaded = true;
		}
	}

	public boolean isUnsyncedEmpty() {
		ensureLoaded();
		return unsyncedScores.isEmpty() && unsyncedAchievements.isEmpty();
	}

	/**
	 * Reads the three rows in separate try blocks, so one missing or unreadable row leaves the
	 * others loaded. A missing row or empty decrypted text keeps the current contents, and a parse
	 * error happens before clear, so the old contents survive it too. Gson parses into a raw
	 * HashMap, so numbers arrive as Double and are cut to long.
	 */
	public final void loadFromDb() {
		Dao<GameStatus, String> dao;
		try {
			dao = dbHelper.getGameStatusDao();
		} catch (SQLException e1) {
			e1.printStackTrace();
			return;
		}
		try {
			GameStatus persistNumbersStatus = dao.queryForId("persistNumbers");
			if (persistNumbersStatus != null) {
				String persistValue = XorCipher.decryptBase64(userId, persistNumbersStatus.getValue());
				if (!persistValue.isEmpty()) {
					Map<String, Double> map = gson.fromJson(persistValue, persistNumbers.getClass());
					persistNumbers.clear();
					for (Map.Entry<String, Double> mapEntry : map.entrySet()) {
						long score = mapEntry.getValue().longValue();
						// Values of objects above 10000 become 100 and of solve become 40 before
						// both maps are filled, so the clamped value is also the one checkCheating
						// will enforce.
						if ("objects".equals(mapEntry.getKey()) && score > 10000)
							score = 100;
						if ("solve".equals(mapEntry.getKey()) && score > 10000)
							score = 40;

						persistNumbers.put(mapEntry.getKey(), score);
						encodedNumbers.put(mapEntry.getKey(), encodeScore(score));
					}
				}
			}
			LOG.info("load persistNumbers:" + persistNumbers);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			GameStatus unsyncedScoreStatus = dao.queryForId("unsyncedScores");
			if (unsyncedScoreStatus != null) {
				String unsyncedScorevalue = XorCipher.decryptBase64(userId, unsyncedScoreStatus.getValue());
				if (!unsyncedScorevalue.isEmpty()) {
					Map<String, Double> map = gson.fromJson(unsyncedScorevalue, unsyncedScores.getClass());
					unsyncedScores.clear();
					for (Map.Entry<String, Double> mapEntry : map.entrySet()) {
						// Stored plain; scrambled again with this run's factors.
						unsyncedScores.put(mapEntry.getKey(), encodeScore(mapEntry.getValue().longValue()));
					}
				}
			}
			LOG.info("load unsyncedScore:" + unsyncedScores);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			GameStatus unsyncedAchievementsStatus = dao.queryForId("unsyncedAchievements");
			if (unsyncedAchievementsStatus != null) {
				String unsyncedAchievementsValue = XorCipher.decryptBase64(userId, unsyncedAchievementsStatus.getValue());
				if (!unsyncedAchievementsValue.isEmpty()) {
					ArrayList<String> storedIds = gson.fromJson(unsyncedAchievementsValue, unsyncedAchievements.getClass());
					unsyncedAchievements.clear();
					unsyncedAchievements.addAll(storedIds);
				}
			}
			LOG.info("load unsyncedAchievements:" + unsyncedAchievements);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	public boolean isNumbersEmpty() {
		ensureLoaded();
		return persistNumbers.isEmpty();
	}

	/**
	 * Failed unlocks go back on the queue; they are only written by the next saveToDb and resent
	 * by the next syncToServer.
	 */
	public ResultCallback<Achievements.UpdateAchievementResult> achievementCallback = new ResultCallback<Achievements.UpdateAchievementResult>() {
		@Override
		public void onResult(Achievements.UpdateAchievementResult result) {
			try {
				// 0 is the success status code
				if (result.getStatus().getStatusCode() != 0) {
					unsyncedAchievements.add(result.getAchievementId());
				}
			} catch (Exception e) {
				LOG.error("", e);
			}
		}
	};

	/**
	 * Without a signed-in helper nothing is sent and the queues stay, but saveToDb still runs so
	 * they are persisted.
	 */
	public synchronized void syncToServer() {
		GameHelper gameHelper = GameHelperHolder.getGameHelper();
		if (gameHelper != null && gameHelper.isSignedIn()) {
			LOG.info("sync unsyncedAchievements:" + unsyncedAchievements);
			GoogleApiClient apiClient = gameHelper.getApiClient();
			// The queue is copied and cleared before the requests go out, so callbacks re-adding
			// failed ids fill the new list rather than the one being iterated.
			ArrayList<String> pendingIds = new ArrayList<String>(unsyncedAchievements);
			unsyncedAchievements.clear();
			for (String achievementId : pendingIds) {
				Games.Achievements.unlockImmediate(apiClient, achievementId).setResultCallback(achievementCallback);
			}
			LOG.info("sync unsyncedScore: {}", unsyncedScores);
			for (Map.Entry<String, Long> entry : unsyncedScores.entrySet()) {
				long encodedScore = entry.getValue().longValue();
				long decodeScore = decodeScore(encodedScore);
				// Decoded scores of zero or below are dropped; the whole score queue is cleared
				// after the loop without waiting for any submission result.
				if (decodeScore > 0) {
					Games.Leaderboards.submitScore(apiClient, entry.getKey(), decodeScore);
				}
			}
			unsyncedScores.clear();
		}
		saveToDb();
	}

	/**
	 * Does nothing while paused, including the checkCheating pass.
	 */
	public final void saveToDb() {
		if (paused)
			return;

		Dao<GameStatus, String> dao;
		try {
			dao = dbHelper.getGameStatusDao();
		} catch (SQLException e1) {
			e1.printStackTrace();
			return;
		}
		// checkCheating only replaces values of keys already present, so the key set does not
		// change during this loop.
		for (String key : persistNumbers.keySet()) {
			checkCheating(key);
		}
		try {
			String value = XorCipher.encryptBase64(userId, gson.toJson(persistNumbers));
			dao.createOrUpdate(new GameStatus("persistNumbers", value));
			LOG.info("save persistNumbers:" + persistNumbers);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			// Empty queues are written as "" so that loadFromDb skips them. Scores are written
			// plain, since the next run scrambles with other factors.
			Map<String, Long> plainScores = new HashMap<String, Long>();
			for (Map.Entry<String, Long> entry : unsyncedScores.entrySet()) {
				plainScores.put(entry.getKey(), decodeScore(entry.getValue()));
			}
			String value = unsyncedScores.isEmpty() ? "" : XorCipher.encryptBase64(userId, gson.toJson(plainScores));
			dao.createOrUpdate(new GameStatus("unsyncedScores", value));
			LOG.info("save unsyncedScore:" + unsyncedScores);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			String value = unsyncedAchievements.isEmpty() ? "" : XorCipher.encryptBase64(userId, gson.toJson(unsyncedAchievements));
			dao.createOrUpdate(new GameStatus("unsyncedAchievements", value));
			LOG.info("save unsyncedAchievements:" + unsyncedAchievements);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	public boolean paused = false;

	public long encodeScore(long score) {
		return score * scoreFactor - scoreShift;
	}
	
	/**
	 * Integer division that exactly inverts encodeScore for values encoded in the same process.
	 */
	public long decodeScore(long score) {
		return (score + scoreShift) / scoreFactor;
	}

	/**
	 * Loads first so that a later first load cannot clear the newly queued id, then tries to send
	 * it at once.
	 */
	public void queueAchievement(String achievementId) {
		ensureLoaded();
		unsyncedAchievements.add(achievementId);
		syncToServer();
	}

	// Compares the plain value with its scrambled copy and reverts it on mismatch
	public void checkCheating(String id) {
		long localScore = 0;
		if (persistNumbers.containsKey(id)) {
			localScore = persistNumbers.get(id);
		}
		long savedScore = 0;
		if (encodedNumbers.containsKey(id)) {
			savedScore = decodeScore(encodedNumbers.get(id));
		}
		if (localScore != savedScore) {
			persistNumbers.put(id, savedScore);
			Map<String, String> param = new HashMap<String, String>();
			param.put("key", id);
			param.put("score", "" + localScore);
			ProManager.logFlurryEvent("cheating", param);
			LOG.warn("Cheating!!!");
		}
	}

}
