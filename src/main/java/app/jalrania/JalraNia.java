/*
 * Keeps downloaded levels in the SQLite table LocalJalraNia and mirrors them in memory as a
 * newest-first list, an id map and a per-id cache of best results. Each database method opens the
 * helper, runs one query, insert, update or delete, then closes the database and the helper.
 * Best-result columns start as placeholders (time and shots 999, score 0) and updateRecord
 * overwrites only the values that improve. getInstance hands out one shared object and swaps in
 * the caller's context on every call.
 */
package app.jalrania;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanrilix.bubble.ocean.MyApplication;
import com.lanrilix.puzzlebubble.jalrania.service.share.DownloadLevel;

import app.level.LevelProgress;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Single store for downloaded levels in table LocalJalraNia. The list and the id map are filled
 * lazily by loadAll. After that, save and delete keep them in step with the table.
 */
public class JalraNia extends MyApplication.AppDatabaseProvider {
	// ログ
	public static final Logger log = LoggerFactory.getLogger(JalraNia.class);
	
	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	public static JalraNia instance;

	/**
	 * Ordered newest download first and holding the same objects as levelsById; save prepends so
	 * the order survives without a reload.
	 */
	public List<DownloadLevel> levels;
	public Map<Long, DownloadLevel> levelsById;
	public boolean loaded = false;
	/**
	 * Best results by level id; filled by getRecord and emptied by evictCache, delete and
	 * resetTable. It also keeps default records for ids with no row.
	 */
	public final HashMap<Long, LevelProgress> cache = new HashMap<Long, LevelProgress>();

	/**
	 * Only the first call creates the object and ensures the table; later calls just replace the
	 * context.
	 */
	public static JalraNia getInstance(Context context) {
		if(instance == null) {
			instance = new JalraNia();
			instance.setContext(context);
			instance.ensureTable();
		}
		else {
			instance.setContext(context);
		}
		return instance;
	}
	
	@Override
	public String getTableName() {
		return "LocalJalraNia";
	}
	
	/**
	 * position must lie in 0 to getCount() - 1, otherwise List.get throws
	 * IndexOutOfBoundsException.
	 */
	public DownloadLevel getLevelAt(int position) {
		if (!loaded) {
			loadAll();
		}
		return levels.get(position);
	}
	
	public boolean contains(long id) {
		if(!loaded) loadAll();
		return levelsById.containsKey(id);
	}
	
	/**
	 * Builds new collections rather than clearing the old ones, so callers that kept the earlier
	 * list keep the old object.
	 */
	public final void loadAll() {
		levels = new ArrayList<DownloadLevel>();
		levelsById = new HashMap<Long, DownloadLevel>();
		SQLiteOpenHelper helper = getHelper();
		SQLiteDatabase db = helper.getReadableDatabase();

		// Sorting by downloadTime descending puts the most recent download at index 0.
		Cursor c = db
				.query("LocalJalraNia",
						new String[] { "id", "levelContent", "author", "name",
								"downloadTime",
								"hardLevel" },
						null, null, null, null,
						"downloadTime desc");
		while (c.moveToNext()) {
			DownloadLevel level = new DownloadLevel();
			long id = c.getLong(c.getColumnIndex("id"));
			String levelContent = c.getString(c.getColumnIndex("levelContent"));
			String author = c.getString(c.getColumnIndex("author"));
			String name = c.getString(c.getColumnIndex("name"));
			long downloadTime = c.getLong(c.getColumnIndex("downloadTime"));
			int hardLevel = c.getInt(c.getColumnIndex("hardLevel"));
			level.setId(id);
			level.setLevelContent(levelContent);
			level.setAuthor(author);
			level.setName(name);
			level.setCreatedTime(downloadTime);
			level.setHardLevel(hardLevel);
			levels.add(level);
			// If the table holds two rows with one id, both enter the list while the map keeps the
			// later, older one.
			levelsById.put(id, level);
		}
		loaded = true;
		if(log.isInfoEnabled()) log.info("load stored downloaded:: {}", levels);
		
		c.close();
		db.close();
		helper.close();
	}

	public List<DownloadLevel> getLevels() {
		if(!loaded) loadAll();
		return levels;
	}

	public int getCount() {
		if(!loaded) loadAll();
		return levels.size();
	}
	
	/**
	 * loadRecord never returns null, so after the first call a record stays cached until evicted.
	 */
	public LevelProgress getRecord(long id) {
		LevelProgress record = cache.get(id);
		if(record == null) {
			record = loadRecord(id);
			cache.put(id, record);
		}
		return record;
	}
	
	/**
	 * Lower time and shot counts and a higher score count as better. Example: after save the row
	 * holds 999/0/999; a clear in 45 with score 1200 and 12 shots writes all three columns, while
	 * a later clear in 50, score 1500, 14 shots writes only bestscore.
	 */
	public void updateRecord(long id, int clearTime, int score, int shootNum) {
		SQLiteOpenHelper helper = getHelper();
		SQLiteDatabase db = helper.getReadableDatabase();
		LevelProgress r = getRecord(id);
		
		final int bestClearTime = r.getBestTime();
		final int bestScore = r.getScore();
		final int bestShootNum = r.getShots();

		boolean shouldUpdate = false;
		ContentValues bestResult = new ContentValues();
		if (bestClearTime > clearTime) {
			bestResult.put("bestcleartime", clearTime);
			shouldUpdate = true;
		}
		if (bestScore < score) {
			bestResult.put("bestscore", score);
			shouldUpdate = true;
		}
		if (bestShootNum > shootNum) {
			bestResult.put("bestshoot", shootNum);
			shouldUpdate = true;
		}

		if (shouldUpdate) {
			db.update("LocalJalraNia", bestResult, "id=?",
					new String[] { String.valueOf(id) });
			// Dropping the cached record makes the next getRecord read the new values from the
			// table instead of the stale object.
			evictCache(id);
		}
		
		db.close();
		helper.close();
	}

	/**
	 * The in-memory collections change only if they are already loaded. Otherwise a later loadAll
	 * simply no longer finds the row. The cached record goes with the row.
	 */
	public void delete(long id) {
		evictCache(id);
		if (loaded) {
			DownloadLevel level = levelsById.remove(id);
			if (level != null) {
				levels.remove(level);
			}
		}
		SQLiteOpenHelper helper = getHelper();
		SQLiteDatabase db = helper.getWritableDatabase();
		// l is the number of deleted rows, 0 when no row had this id.
		int l = db.delete("LocalJalraNia", "id=?", new String[] { String.valueOf(id) });
		if(log.isInfoEnabled()) log.debug("delete {} result: {}", id, l);
		
		db.close();
		helper.close();
	}

	public void save(DownloadLevel level) {
		if(log.isInfoEnabled()) log.info("try to download: {}", level);
		
		// contains loads the list first when needed, so the in-memory collections are loaded from
		// here on.
		if(contains(level.getId())) {
			if(log.isInfoEnabled()) log.info("already download: {}", level);
			return;
		}
		
		if(loaded) {
			// Index 0 keeps the newest-first order, since this download time is now.
			levels.add(0, level);
			levelsById.put(level.getId(), level);
		}
		SQLiteOpenHelper helper = getHelper();
		SQLiteDatabase db = helper.getWritableDatabase();
		
		ContentValues cv = new ContentValues();
		cv.put("id", level.getId());
		cv.put("levelContent", level.getLevelContent());
		cv.put("author", level.getAuthor());
		cv.put("name", level.getName());
		// The row stores the current time; the object added to the list keeps its own createdTime
		// until a reload replaces it with this value.
		cv.put("downloadTime", System.currentTimeMillis());
		cv.put("hardLevel", level.getHardLevel());
		// Score 0 and time and shots 999 mean no result yet; the same values are used by
		// loadRecord when no row exists and shown as dashes by the list.
		cv.put("bestscore", 0);
		cv.put("bestcleartime", 999);
		cv.put("bestshoot", 999);
		db.insert("LocalJalraNia", null, cv);
		
		db.close();
		helper.close();
	}
	
	@Override
	public void onCreateTable(SQLiteDatabase db) {
		// Dropping first means any stored downloads and results are lost when this runs.
		db.execSQL("DROP TABLE IF EXISTS LocalJalraNia ");
		db.execSQL("CREATE TABLE LocalJalraNia (id INT(20)  ,levelContent VARCHAR(20) ,author VARCHAR(20) ,name VARCHAR(20) ,downloadTime INT(20)  ,hardLevel INT(10), bestscore INT(10) ,bestcleartime INT(5) ,bestshoot INT(5) )");
	}
	
	/**
	 * Returns the first matching row, or a default record (time 999, score 0, shots 999) when the
	 * id has no row. The constructor takes time before score.
	 */
	public final LevelProgress loadRecord(long id) {
		LevelProgress result = null;
		SQLiteOpenHelper helper = getHelper();
		SQLiteDatabase db = helper.getReadableDatabase();

		Cursor cur = db.query("LocalJalraNia", new String[] { "id",
				"bestscore", "bestcleartime", "bestshoot" },
				"id=?", new String[] { "" + id }, null, null, null);

		if (cur.getCount() == 0) {
			result = new LevelProgress(id, 999, 0, 999);
		} else {
			cur.moveToNext();
			int bestScore = cur.getInt(cur.getColumnIndex("bestscore"));
			int bestCleartime = cur.getInt(cur.getColumnIndex("bestcleartime"));
			int bestShoot = cur.getInt(cur.getColumnIndex("bestshoot"));
			result = new LevelProgress(id, bestCleartime, bestScore, bestShoot);
		}
		
		cur.close();
		db.close();
		helper.close();
		return result;
	}

	public final void evictCache(long levelId) {
		cache.remove(levelId);
	}
	
	@Override
	public void resetTable() {
		super.resetTable();
		// The list shown by the adapter is emptied in place, so it follows the emptied table.
		if (loaded) {
			levels.clear();
			levelsById.clear();
		}
		// Cached records are dropped so getRecord rereads from the emptied table.
		cache.clear();
	}
	
}
