/*
 * Keeps level definitions and per-level progress (best score, clear time, shots and a lock flag)
 * in the SQLite table "level", and fills it lazily from gzip asset files that hold 100 levels
 * each. getLevel tries a weak in-memory cache, then the JSON stored in the row, then the asset
 * file, and parses the lines with BubbleLevelParser. Rows are inserted in batches of five as
 * requests near the last inserted id, tracked in initialedCount. A locked value of 1 marks a level
 * as playable, and highestUnlocked caches the highest such id. getInstance must run first so the
 * context is set and the table exists.
 */
package app.level;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanrilix.bubble.ocean.MyApplication;
import com.lanrilix.bubble.ocean.R;
import com.lanrilix.bubble.ocean.campaign.LevelLoadFailedException;
import com.lanrilix.bubble.ocean.model.BubbleModel;
import com.lanrilix.bubble.ocean.model.BubbleType;

import app.game.resources.ProManager;
import app.prirafen.ScoreSyncManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.zip.GZIPInputStream;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LevelDatabase extends MyApplication.AppDatabaseProvider {

	public final static Logger LOG = LoggerFactory.getLogger(LevelDatabase.class);

	/**
	 * Singleton that getInstance creates once and then reuses, giving it the newest context on
	 * each call.
	 */
	public static LevelDatabase instance;
	/**
	 * Entry i holds levels 100*i+1 to 100*(i+1); readLevelsContent picks the file by
	 * (level-1)/100, and getMaxLevel is derived from this array's length.
	 */
	public final static String[] LEVEL_FILES = new String[] { "level/levels_0_100.txt", "level/levels_100_200.txt", "level/levels_200_300.txt",
			"level/levels_300_400.txt", "level/levels_400_500.txt", "level/levels_500_600.txt", "level/levels_600_700.txt", "level/levels_700_800.txt" };
	/**
	 * Gson type for the List<String> of level rows that is stored as JSON in the leveldefinition
	 * column.
	 */
	public static final Type LIST_TYPE = new TypeToken<List<String>>() {
	}.getType();
	/**
	 * Highest level id inserted so far; -1 means not yet read from the table, and
	 * getInitialedCount fills it lazily.
	 */
	public int initialedCount = -1;
	public final Gson gson = new Gson();
	/**
	 * Static, so it is shared by every instance; null until the "social" preference has been read
	 * once in saveResult.
	 */
	public static Boolean achievementChecked = null;

	/**
	 * -1 means unknown; getHighestUnlocked then loads it from the table, and saveResult raises it
	 * as levels are cleared.
	 */
	public int highestUnlocked = -1;

	public LevelDatabase() {
	}

	private static final String COL_LOCKED = "locked";
	private static final String COL_LEVEL_DEFINITION = "leveldefinition";
	private static final String COL_BEST_SCORE = "bestscore";
	private static final String COL_BEST_CLEARTIME = "bestcleartime";
	private static final String COL_BEST_SHOOT = "bestshoot";

	// level number reserved for the test level
	private static final int TEST_LEVEL_NO = -999999;

	public static LevelDatabase getInstance(Context context) {
		if (instance == null) {
			instance = new LevelDatabase();
			instance.setContext(context);
			instance.ensureTable();
		} else {
			instance.setContext(context);
		}
		return instance;
	}

	/**
	 * Throws LevelLoadFailedException for levels above getMaxLevel. JSON that fails to parse makes
	 * resetLevel rebuild the row from the asset file before the file content is used, and a
	 * successful parse is cached in typeCache.
	 */
	public BubbleType[][] getLevel(int level) {
		if (level > getMaxLevel()) {
			ProManager.logWarning("level exceed: " + level + " highest:" + getMaxLevel());
			throw new LevelLoadFailedException();
		}
		BubbleType[][] ret = typeCache.get(level);
		if (ret == null) {
			String json = readLevelDefinition(level);
			List<String> list = null;
			// An empty definition, such as the "" stored for the test level, is treated as missing
			// and goes straight to the asset file.
			if (json != null && json.length() > 0) {
				try {
					list = gson.fromJson(json, LIST_TYPE);
				} catch (Exception e) {
				}
				if (list == null) {
					resetLevel(level);
				}
			}
			if (list == null) // in case failed to load string to list, fall
								// back to read from file
			{
				list = cachedContent(level);
			}
			if (list != null) {
				ret = BubbleLevelParser.parseLevels(list);
				typeCache.put(level, ret);
			} else {
				// When no content can be found, the next level is opened before the exception is
				// thrown.
				unlockLevel(level + 1);
				ProManager.logWarning("failed to load level content: " + level);
				throw new LevelLoadFailedException();
			}
		}
		return ret;
	}

	public BubbleModel getLevelModel(int level) {
		return new BubbleModel(getLevel(level));
	}

	/**
	 * Weak keys let the garbage collector drop entries, so cachedContent re-reads the asset file
	 * on a miss instead of relying on this map.
	 */
	public Map<Integer, List<String>> contentCache = new WeakHashMap<Integer, List<String>>();

	public Map<Integer, BubbleType[][]> typeCache = new WeakHashMap<Integer, BubbleType[][]>();

	public List<Integer> referShoots = null;

	/**
	 * Entry level-1 holds the value for that level; on any failure, such as a level past the end
	 * of the list, it logs and returns level/10, so level 905 gives 90.
	 */
	public int getReferShoots(int level) {
		if (referShoots == null) {
			referShoots = loadReferShoots();
		}
		try {
			return referShoots.get(level - 1);
		} catch (Exception e) {
			LOG.warn("", e);
			return level / 10;
		}
	}

	/**
	 * The first 15 bytes are read and discarded before the gzip stream starts. Each line holds
	 * comma-separated integers appended in order, so index i belongs to level i+1. A value that is
	 * not a number throws NumberFormatException, and IOException is rethrown unchecked.
	 */
	public final List<Integer> loadReferShoots() {
		List<Integer> refer = new ArrayList<Integer>();
		BufferedReader reader = null;
		try {
			InputStream in = getContext().getAssets().open("level/level_refer_shoots.txt");
			in.read(new byte[15]); // maybe check later
			// now, to ignore
			GZIPInputStream gis = new GZIPInputStream(in);
			InputStreamReader textReader = new InputStreamReader(gis);
			reader = new BufferedReader(textReader);
			String line = reader.readLine();
			while (line != null) {
				String[] contents = line.split(",");
				for (String content : contents) {
					refer.add(new Integer(content));
				}
				line = reader.readLine();
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
		return refer;
	}

	public final int getInitialedCount() {
		if (initialedCount < 0) {
			initialedCount = queryHighestLevel();
		}
		return initialedCount;
	}

	/**
	 * Reads the first row in descending id order. The id 0 row written by onCreateTable means a
	 * freshly created table still returns a row.
	 */
	public final int queryHighestLevel() {
		SQLiteOpenHelper databaseHelper = getHelper();
		SQLiteDatabase database = databaseHelper.getReadableDatabase();
		try {
			Cursor query = database.query(TABLE_NAME, new String[] { COL_LEVEL }, null, null, null, null, ORDER_BY_LEVEL_DESC);
			query.moveToNext();
			int level = query.getInt(query.getColumnIndex(COL_LEVEL));
			query.close();
			return level;
		} finally {
			database.close();
			databaseHelper.close();
		}
	}

	/**
	 * A miss reads the whole asset file, which fills contentCache for all 100 levels in it.
	 */
	public final List<String> cachedContent(int level) {
		List<String> list = contentCache.get(level);
		if (list == null) {
			return readLevelsContent(level);
		}
		return list;
	}

	/**
	 * Inserts every missing row up to getMaxLevel, then sets locked to 1 on all rows, so
	 * getHighestUnlocked's query sees every level, and sets highestUnlocked to the maximum.
	 */
	public void lockAllLevels() {
		SQLiteOpenHelper databaseHelper = getHelper();
		SQLiteDatabase database = databaseHelper.getWritableDatabase();
		if (getInitialedCount() < getMaxLevel()) {
			ensureLevelsInitialed(database, getMaxLevel());
		}

		highestUnlocked = getMaxLevel();

		ContentValues values = new ContentValues();
		values.put(COL_LOCKED, 1);
		database.update(TABLE_NAME, values, null, null);
		database.close();
		databaseHelper.close();
	}

	/**
	 * Adds five rows only while the table is short of getMaxLevel and the requested level is
	 * within 2 of the last inserted id. With 5 rows, level 4 gives 5-4 = 1 and inserts 6 to 10,
	 * while level 3 gives 2 and inserts nothing. A level far ahead, such as 50, also inserts only
	 * 6 to 10, which is why readLevelDefinition inserts a missing row on demand.
	 */
	public final void ensureLevelsFor(int level, SQLiteDatabase database) {
		if (getInitialedCount() < getMaxLevel()) {
			if (getInitialedCount() - level < 2) {
				ensureLevelsInitialed(database, 5);
			}
		}
	}

	public final void ensureLevelsInitialed(SQLiteDatabase database, int count) {
		int from = getInitialedCount() + 1;
		insertLevels(database, count, from);
	}

	/**
	 * Inserts ids from to from+count-1. initialedCount grows by count whatever from is and however
	 * many rows insertLevel skipped.
	 */
	public final void insertLevels(SQLiteDatabase database, int count, int from) {
		int to = from + count;
		if (LOG.isInfoEnabled()) {
			LOG.info("initialLevels from {} to {}", from, to);
		}
		ContentValues values = new ContentValues();
		for (int i = from; i < to; i++) {
			insertLevel(database, values, i);
		}
		initialedCount += count;
	}

	/**
	 * The same ContentValues is reused across calls and every key is overwritten each time. New
	 * rows start at score 0, time 999 and shots 999, and are playable only for level 1 or below.
	 * Levels above getMaxLevel are silently skipped.
	 */
	public final void insertLevel(SQLiteDatabase database, ContentValues values, int level) {
		if (level > getMaxLevel()) {
			return;
		}
		values.put(COL_LEVEL, level);
		values.put(COL_BEST_SCORE, 0);
		values.put(COL_BEST_CLEARTIME, 999);
		values.put(COL_BEST_SHOOT, 999);
		values.put(COL_LOCKED, level <= 1 ? 1 : 0);
		values.put(COL_LEVEL_DEFINITION, levelDefinitionJson(level));
		database.insert(TABLE_NAME, null, values);
	}

	public final String levelDefinitionJson(int level) {
		List<String> contents = cachedContent(level);
		String json = gson.toJson(contents, LIST_TYPE);
		return json;
	}

	/**
	 * Level 250 gives fileIndex (250-1)/100 = 2, so the file is levels_200_300.txt with start 200.
	 * Levels are blocks of lines separated by blank lines, numbered from start+1, and every block
	 * is cached. A RuntimeException is thrown if no block matches the requested level.
	 */
	public final List<String> readLevelsContent(int level) {
		if (LOG.isInfoEnabled()) {
			LOG.info("readLevelsContent trigger by levelNo:{}", level);
		}
		int fileIndex = (level - 1) / 100;
		int start = 100 * fileIndex;

		BufferedReader reader = null;
		List<String> targetList = null;
		try {
			InputStream in = getContext().getAssets().open(LEVEL_FILES[fileIndex]);
			in.read(new byte[15]); // maybe check later
			// now, to ignore
			GZIPInputStream gis = new GZIPInputStream(in);
			InputStreamReader textReader = new InputStreamReader(gis);
			reader = new BufferedReader(textReader);
			String line = reader.readLine();
			while (line != null) {
				List<String> lines = new ArrayList<String>();
				// Collects consecutive non-empty lines; the loop stops at a blank line or at the
				// end of the stream.
				while (line != null && line.length() != 0) {
					lines.add(line);
					line = reader.readLine();
				}// fill all the lines of a level
				int currentLevel = ++start;
				contentCache.put(currentLevel, lines);
				if (currentLevel == level) {
					targetList = lines;
				}
				// Skips the blank separator. A second blank line in a row would start an empty
				// block that still takes a level number.
				line = reader.readLine();
			}
			if (targetList == null) {
				throw new RuntimeException("why failed to load level:" + level);
			}
			return targetList;
		} catch (IOException e) {
			throw new RuntimeException(e);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public final void clearProgressCache() {
		progressCache.clear();
	}

	/**
	 * A plain HashMap, so entries stay until removeProgress, clearProgressCache or resetTable
	 * drops them.
	 */
	public Map<Integer, LevelProgress> progressCache = new HashMap<Integer, LevelProgress>();

	/**
	 * banking of latest progress
	 */
	public LevelProgress getProgress(int level) {
		LevelProgress progress = progressCache.get(level);
		if (progress == null) {
			progress = loadProgress(level);
			progressCache.put(level, progress);
		}
		return progress;

	}

	/**
	 * For normal levels the row batch is extended first. A row still missing gives an in-memory
	 * progress of time 999, score 0 and shots 999 that is not saved. The test level is instead
	 * inserted once with shots 0, so its maximum tracking in saveResult starts from zero.
	 */
	public final LevelProgress loadProgress(int level) {
		LevelProgress progress;
		SQLiteOpenHelper databaseHelper = getHelper();
		SQLiteDatabase database = databaseHelper.getReadableDatabase();

		if (level != TEST_LEVEL_NO) {
			ensureLevelsFor(level, database);
		}
		Cursor query = database.query(TABLE_NAME, new String[] { COL_LEVEL, COL_BEST_SCORE, COL_BEST_CLEARTIME, COL_BEST_SHOOT }, COL_LEVEL + "=?",
				new String[] { "" + level }, null, null, null);
		if (query.getCount() == 0) {
			if (level != TEST_LEVEL_NO) {
				/*
				 * need ensure levels
				 */
				LOG.warn("level {} can not initialed in DB! Using memory!", level);
				ProManager.logWarning("level can not initialed in DB! Using memory!");
				progress = new LevelProgress(level, 999, 0, 999);
			} else {
				/*
				 * I am ignoring problem in test level, only create it one
				 */
				ContentValues values = new ContentValues();
				progress = new LevelProgress(level, 999, 0, 0);
				values.put(COL_LEVEL, level);
				values.put(COL_BEST_SCORE, progress.getScore());
				values.put(COL_BEST_CLEARTIME, progress.getBestTime());
				values.put(COL_BEST_SHOOT, progress.getShots());
				values.put(COL_LOCKED, 1);
				values.put(COL_LEVEL_DEFINITION, "");
				database.insert(TABLE_NAME, null, values);
			}
		} else {
			query.moveToNext();
			int score = query.getInt(query.getColumnIndex(COL_BEST_SCORE));
			int clearTime = query.getInt(query.getColumnIndex(COL_BEST_CLEARTIME));
			int shoot = query.getInt(query.getColumnIndex(COL_BEST_SHOOT));
			progress = new LevelProgress(level, clearTime, score, shoot);
		}
		query.close();
		database.close();
		databaseHelper.close();
		return progress;
	}

	/**
	 * Raises highestUnlocked when level+1 passes it and queues achievements. The stored bests are
	 * then compared column by column, and finally the next row is opened only when this call made
	 * it the highest.
	 */
	public void saveResult(int level, int clearTime, int score, int used) {
		boolean isNormalLevel = level != TEST_LEVEL_NO;
		if (isNormalLevel) {
			if (getHighestUnlocked() < level + 1) {
				highestUnlocked = level + 1;
				Context context = getContext();
				if (achievementChecked == null) {
					achievementChecked = context.getSharedPreferences("social", Context.MODE_PRIVATE).getBoolean("achievementInitialed", false);
				}
				// On the first run, before the preference flag is set, every threshold already
				// reached is queued, so clearing level 350 queues bronze and silver. After that,
				// only exact clears of 100, 300 or 800 queue one.
				if (!achievementChecked) {
					// first time store the achievement
					achievementChecked = true;
					if (level >= 100) {
						ScoreSyncManager.getInstance().queueAchievement(context.getString(R.string.achievement_bronze_level_solver));
					}
					if (level >= 300) {
						ScoreSyncManager.getInstance().queueAchievement(context.getString(R.string.achievement_silver_level_solver));
					}
					if (level >= 800) {
						ScoreSyncManager.getInstance().queueAchievement(context.getString(R.string.achievement_golden_level_solver));
					}
					context.getSharedPreferences("social", 0).edit().putBoolean("achievementInitialed", true).commit();
				} else {
					if (level == 100) {
						ScoreSyncManager.getInstance().queueAchievement(context.getString(R.string.achievement_bronze_level_solver));
					} else if (level == 300) {
						ScoreSyncManager.getInstance().queueAchievement(context.getString(R.string.achievement_silver_level_solver));
					} else if (level == 800) {
						ScoreSyncManager.getInstance().queueAchievement(context.getString(R.string.achievement_golden_level_solver));
					}
				}
			}
		}
		SQLiteOpenHelper databaseHelper = getHelper();
		SQLiteDatabase database = databaseHelper.getReadableDatabase();

		LevelProgress progress = getProgress(level);
		int clearTimeOld = progress.getBestTime();
		int scoreOld = progress.getScore();
		int usedOld = progress.getShots();

		ContentValues values = new ContentValues();
		boolean updated = false;

		// A lower clear time, a higher score and, for normal levels, fewer shots count as
		// improvements; the test level keeps the largest shot count instead.
		if (clearTimeOld > clearTime) {
			values.put(COL_BEST_CLEARTIME, clearTime);
			updated = true;
		}

		if (scoreOld < score) {
			values.put(COL_BEST_SCORE, score);
			updated = true;
		}

		if (isNormalLevel) {
			if (usedOld > used) {
				values.put(COL_BEST_SHOOT, used);
				updated = true;
			}
		} else {
			if (usedOld < used) {
				values.put(COL_BEST_SHOOT, used);
				updated = true;
			}
		}

		// Only the improved columns are written. The cached progress is dropped so the next
		// getProgress reloads the new values.
		if (updated) {
			database.update(TABLE_NAME, values, COL_LEVEL + "=?", new String[] { String.valueOf(level) });
			removeProgress(level);
		}
		int unlockedLevel = level + 1;
		if (isNormalLevel) {
			// Unlocks only when this clear raised highestUnlocked. With highest 6, finishing level
			// 3 gives 4, which is not 6, so nothing is unlocked.
			if (unlockedLevel == getHighestUnlocked()) {
				// unlock next one, only if is current highest unlock one
				int row = unlockRow(database, unlockedLevel);
				if (LOG.isInfoEnabled()) {
					LOG.info("unlock level:{} affected row:{}", unlockedLevel, row);
				}
			}
		}
		database.close();
		databaseHelper.close();
	}

	public final void unlockLevel(int level) {
		SQLiteOpenHelper databaseHelper = getHelper();
		SQLiteDatabase database = databaseHelper.getWritableDatabase();
		unlockRow(database, level);
		database.close();
		databaseHelper.close();
	}

	/**
	 * If no row matched, five rows are inserted starting at the level itself and the update is
	 * retried; for example, level 12 missing inserts 12 to 16.
	 */
	public final int unlockRow(SQLiteDatabase database, int level) {
		ContentValues values = new ContentValues();
		values.put(COL_LOCKED, 1);
		int row = database.update(TABLE_NAME, values, COL_LEVEL + "=?", new String[] { String.valueOf(level) });
		if (row == 0) // might not yet initialed the level
		{
			LOG.warn("unlock level seems not initialed! load them");
			insertLevels(database, 5, level);
			row = database.update(TABLE_NAME, values, COL_LEVEL + "=?", new String[] { String.valueOf(level) });
		}
		return row;
	}

	/**
	 * the highest unlocked level
	 */
	public int getHighestUnlocked() {
		// Takes the highest id whose locked flag is 1. The id 0 row from onCreateTable has that
		// flag, so a freshly created table still yields a row.
		if (highestUnlocked < 0) {
			SQLiteOpenHelper databaseHelper = getHelper();
			SQLiteDatabase database = databaseHelper.getReadableDatabase();
			Cursor query = database.query(TABLE_NAME, new String[] { COL_LEVEL }, COL_LOCKED + "=?", new String[] { String.valueOf(1) }, null, null,
					ORDER_BY_LEVEL_DESC);
			query.moveToNext();
			highestUnlocked = query.getInt(query.getColumnIndex(COL_LEVEL));
			query.close();
			database.close();
			databaseHelper.close();
		}
		return highestUnlocked;
	}

	/**
	 * Rows are ensured in batch first, then the single level is inserted if still absent. If it is
	 * still missing, as for a level above getMaxLevel that insertLevel skips, the JSON is built
	 * straight from the asset file.
	 */
	public final String readLevelDefinition(int level) {
		SQLiteOpenHelper databaseHelper = getHelper();
		SQLiteDatabase database = databaseHelper.getReadableDatabase();
		ensureLevelsFor(level, database);

		Cursor query = database.query(TABLE_NAME, new String[] { COL_LEVEL, COL_LEVEL_DEFINITION }, COL_LEVEL + "=?", new String[] { level + "" }, null,
				null, null);
		String levelDefinition;
		if (query.getCount() == 0) {
			LOG.warn("level {} not found, initial it in time!", level);
			insertLevel(database, new ContentValues(), level);
			query.close();
			query = database.query(TABLE_NAME, new String[] { COL_LEVEL, COL_LEVEL_DEFINITION }, COL_LEVEL + "=?", new String[] { level + "" }, null,
					null, null);
		}

		if (query.getCount() == 0) {
			LOG.warn("level {} can not initialed, read definition from file!", level);
			levelDefinition = levelDefinitionJson(level);
		} else {
			query.moveToNext();
			levelDefinition = query.getString(query.getColumnIndex(COL_LEVEL_DEFINITION));
		}
		query.close();
		database.close();
		databaseHelper.close();
		return levelDefinition;
	}

	/**
	 * Eight files of 100 levels each give 800.
	 */
	public int getMaxLevel() {
		return LEVEL_FILES.length * 100;
	}

	@Override
	public void onCreateTable(SQLiteDatabase database) {
		database.execSQL("CREATE TABLE " + TABLE_NAME + " (" + COL_LEVEL + " INT(2) ," + COL_BEST_SCORE + " INT(10) ," + COL_BEST_CLEARTIME + " INT(5) ,"
				+ COL_BEST_SHOOT + " INT(5) ," + COL_LOCKED + " INT(1) ," + COL_LEVEL_DEFINITION + " VARCHAR(500))");
		// create corner stone
		ContentValues values = new ContentValues();
		values.put(COL_LEVEL, 0);
		values.put(COL_BEST_SCORE, 0);
		values.put(COL_BEST_CLEARTIME, 999);
		values.put(COL_BEST_SHOOT, 0);
		values.put(COL_LOCKED, 1);
		values.put(COL_LEVEL_DEFINITION, "");
		database.insert(TABLE_NAME, null, values); // only
													// init
													// table
													// here
		initialedCount = 0;
		highestUnlocked = 1;
		ensureLevelsInitialed(database, 5);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	private static final String TABLE_NAME = "level";
	/**
	 * The column is named "id", which is why resetLevel can filter with the literal "id=?".
	 */
	private static final String COL_LEVEL = "id";
	private static final String ORDER_BY_LEVEL_DESC = COL_LEVEL + " DESC";

	@Override
	public void resetTable() {
		clearProgressCache();
		initialedCount = -1;
		highestUnlocked = -1;
		super.resetTable();
	}

	public final void removeProgress(int level) {
		progressCache.remove(level);
	}

	/**
	 * Deleting and reinserting resets the row's bests to their defaults and rebuilds its
	 * definition from the asset file; the row is then marked playable. Its cached progress is
	 * dropped too.
	 */
	public final void resetLevel(int level) {
		removeProgress(level);
		SQLiteOpenHelper databaseHelper = getHelper();
		SQLiteDatabase database = databaseHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		database.delete(TABLE_NAME, "id=?", new String[] { String.valueOf(level) });
		insertLevel(database, values, level);
		// values still holds every column that insertLevel wrote, so this update rewrites the same
		// row with only the lock flag changed.
		values.put(COL_LOCKED, 1);
		database.update(TABLE_NAME, values, "id=?", new String[] { level + "" });
		database.close();
		databaseHelper.close();
	}

}
