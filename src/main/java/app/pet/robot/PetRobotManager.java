/*
 * Keeps each pet robot as one row of a local SQLite table, behind one shared instance whose
 * context every getInstance call refreshes. Each public method opens a database from the helper,
 * runs its query or update keyed by robot name, and closes both database and helper before
 * returning, so no connection stays open between calls. All methods but updateRank are
 * synchronized on the instance, and updateRank is called from a background task. Read-modify-write
 * steps such as experience, stats and history are done in Java between a query and an update.
 */
package app.pet.robot;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanrilix.bubble.ocean.MyApplication;
import com.lanrilix.bubble.ocean.robot.Robot;
import com.lanrilix.bubble.ocean.robot.pet.PetRobot;

import app.game.resources.ProManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PetRobotManager extends MyApplication.AppDatabaseProvider {

	/**
	 * Created lazily by getInstance, which creates the table only on that first call.
	 */
	private static PetRobotManager instance;

	/**
	 * Later calls only swap in the caller's context, so the helper works with whichever context
	 * called last.
	 */
	public static PetRobotManager getInstance(Context context) {
		if (instance == null) {
			instance = new PetRobotManager();
			instance.setContext(context);
			instance.ensureTable();
		} else {
			instance.setContext(context);
		}
		return instance;
	}
	
	@Override
	public String getTableName() {
		return TableName;
	}

	private static final String TableName = "myrobot";

	@Override
	public void onCreateTable(SQLiteDatabase db) {
		// The table has no key or unique constraint, so unique names rest on the check in
		// addRobot; the intellegence column is spelled this way in every query below, and a rename
		// must change them all.
		db.execSQL("CREATE TABLE " + TableName
				+ " (name VARCHAR(20) ," + "level INT(2) ," + "exp INT(5) ,"
				+ "agility INT(5)  ," + "strength INT(5) ,"
				+ "intellegence INT(5)," + "birthday VARCHAR(20) ,"
				+ "historyrecord VARCHAR(1024)," + "rankNo INT(5),"
				+ "rankDate INT(20)" + ")");
	}
	
	@Override
	public void onSchemaUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only a database moving up from version 1 gets the two rank columns, and all existing
		// rows are set to -1 so they read as unranked; a failure is printed and the upgrade goes
		// on.
		if (oldVersion == 1 && db.getVersion() == 1) {
			try {
				db.execSQL("ALTER TABLE " + TableName + " ADD " + "rankNo" + " INT(5)");
				db.execSQL("ALTER TABLE " + TableName + " ADD " + "rankDate" + " INT(20)");

				ContentValues cv = new ContentValues();
				cv.put("rankNo", -1);
				cv.put("rankDate", -1L);
				db.update(TableName, cv, null, null);
				
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Returns false without writing when the name is taken; otherwise it inserts a level 1 robot
	 * with 0 exp, 25 in each stat, today's date as yyyy-MM-dd and rank -1.
	 */
	synchronized public boolean addRobot(String name) {
		Calendar c = Calendar.getInstance();
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String birthday = format.format(c.getTime());

		SQLiteOpenHelper dbOpenHelper = getHelper();
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		Cursor cursor = db.query(TableName, new String[] { "name" }, "name=?",
				new String[] { name }, null, null, null);
		try {
			if (cursor.getCount() >= 1) {
				return false;
			} else {
				cursor.moveToNext();
				ContentValues cv = new ContentValues();
				cv.put("name", name);
				cv.put("level", 1);
				cv.put("exp", 0);

				cv.put("agility", 25);
				cv.put("strength", 25);
				cv.put("intellegence", 25);
				cv.put("birthday", birthday);
				cv.put("historyrecord", "");
				cv.put("rankNo", -1);
				cv.put("rankDate", -1L);
				db.insert(TableName, null, cv);
			}
		} finally {
			// The finally block closes the cursor, database and helper on both the early false
			// return and the insert path.
			cursor.close();
			db.close();
			dbOpenHelper.close();
		}
		return true;
	}
	/**
	 * Rewrites the stored history string through Robot.newHistoryWhenStart; a SQLite error is
	 * logged instead of thrown, and the connection is closed either way.
	 */
	synchronized public void startGame(String name) {
		SQLiteOpenHelper dbOpenHelper = getHelper();
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		try {
			Cursor cursor = db.query(TableName,
					new String[] { "historyrecord" }, "name=?",
					new String[] { name }, null, null, null);
			cursor.moveToNext();
			String history = cursor.getString(cursor
					.getColumnIndex("historyrecord"));
			cursor.close();
			history = Robot.newHistoryWhenStart(history);
			ContentValues cv = new ContentValues();
			cv.put("historyrecord", history);
			db.update(TableName, cv, "name=?", new String[] { name });
		} catch (SQLiteException e) {
			ProManager.logWarning("MyRobotManager gameStart SQLiteException:" + e.toString());
		} finally {
			db.close();
			dbOpenHelper.close();
		}
	}


	/**
	 * Expects the name to exist, because the first matching row is read without checking that the
	 * move succeeded; the name is taken from the argument, not the row.
	 */
	synchronized public PetRobot getRobot(String name) {
		final SQLiteOpenHelper dbOpenHelper = getHelper();
		final SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		Cursor cursor = db
				.query(TableName, new String[] { "level", "exp", "agility",
						"strength", "intellegence", "birthday",
						"historyrecord", "rankNo", "rankDate" }, "name=?", new String[] { "" + name },
						null, null, null);
		cursor.moveToNext();
		PetRobot robot = new PetRobot();
		int agility = cursor.getInt(cursor.getColumnIndex("agility"));
		int level = cursor.getInt(cursor.getColumnIndex("level"));
		int exp = cursor.getInt(cursor.getColumnIndex("exp"));
		int intelligence = cursor.getInt(cursor.getColumnIndex("intellegence"));
		String birthday = cursor.getString(cursor.getColumnIndex("birthday"));
		String history = cursor.getString(cursor.getColumnIndex("historyrecord"));
		robot.setName(name);
		robot.setLevel(level);
		robot.setExp(exp);
		
		robot.setAgility(agility);
		robot.setStrength(cursor.getInt(cursor.getColumnIndex("strength")));
		robot.setIntelligence(intelligence);
		robot.setBirthday(birthday);
		robot.setHistoryRecord(history);
		robot.setRankNo(cursor.getInt(cursor.getColumnIndex("rankNo")));
		robot.setRankDate(cursor.getLong(cursor.getColumnIndex("rankDate")));
		cursor.close();
		db.close();
		dbOpenHelper.close();
		return robot;
	}

	/**
	 * Builds one PetRobot per row in the order the query returns them, since there is no ORDER BY;
	 * an empty table gives an empty list.
	 */
	synchronized public List<PetRobot> getAllRobots() {
		SQLiteOpenHelper dbOpenHelper = getHelper();
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		Cursor cursor = db
				.query(TableName, new String[] { "name", "level", "exp",
						"agility", "strength", "intellegence", "birthday",
						"historyrecord", "rankNo", "rankDate" }, null, null, null, null, null);
		List<PetRobot> robots = new ArrayList<PetRobot>();
		while (cursor.moveToNext()) {
			PetRobot r = new PetRobot();
			String name = cursor.getString(cursor.getColumnIndex("name"));
			int level = cursor.getInt(cursor.getColumnIndex("level"));
			int exp = cursor.getInt(cursor.getColumnIndex("exp"));
			int agility = cursor.getInt(cursor.getColumnIndex("agility"));
			int strength = cursor.getInt(cursor.getColumnIndex("strength"));
			int intelligence = cursor.getInt(cursor
					.getColumnIndex("intellegence"));
			String birthday = cursor
					.getString(cursor.getColumnIndex("birthday"));
			String history = cursor.getString(cursor
					.getColumnIndex("historyrecord"));
			r.setName(name);
			r.setLevel(level);
			r.setExp(exp);
			r.setAgility(agility);
			r.setStrength(strength);
			r.setIntelligence(intelligence);
			r.setBirthday(birthday);
			r.setHistoryRecord(history);
			r.setRankNo(cursor.getInt(cursor.getColumnIndex("rankNo")));
			r.setRankDate(cursor.getLong(cursor.getColumnIndex("rankDate")));
			robots.add(r);
		}
		cursor.close();
		db.close();
		dbOpenHelper.close();
		return robots;
	}


	/**
	 * Removes every row with that name; an unknown name deletes nothing.
	 */
	synchronized public void deleteRobot(String name) {
		SQLiteOpenHelper dbOpenHelper = getHelper();
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		db.delete(TableName, "name=?", new String[] { name });
		db.close();
		dbOpenHelper.close();
	}

	/**
	 * Reads level and exp as strings and parses them, adds the gained exp, levels up, writes both
	 * values back and returns true if at least one level was gained.
	 */
	synchronized public boolean addExperience(String name, int exp) {
		SQLiteOpenHelper dbOpenHelper = getHelper();
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		Cursor cursor = db.query(TableName, new String[] { "level", "exp" },
				"name=?", new String[] { name }, null, null, null);
		int newLevel = 0;
		boolean levelup = false;
		cursor.moveToNext();
		newLevel = Integer.parseInt(cursor.getString(cursor
				.getColumnIndex("level")));
		int newExp = Integer.parseInt(cursor.getString(cursor
				.getColumnIndex("exp")))
				+ exp;
		int expForNextLevel = PetRobot.getExperienceNeed(newLevel);
		cursor.close();

		// spend the gained experience on as many level-ups as it covers
		while (newExp - expForNextLevel >= 0) {
			// If getExperienceNeed gave 100 for the current level and 150 for the next, 80 exp
			// plus 200 gained is 280, leaving 180 after one level-up and 30 after a second;
			// leftover exp below the next need is kept.
			levelup = true;
			newLevel++;
			newExp -= expForNextLevel;
			expForNextLevel = PetRobot.getExperienceNeed(newLevel);
		}
		ContentValues cv = new ContentValues();
		cv.put("level", newLevel);
		cv.put("exp", newExp);
		db.update(TableName, cv, "name=?", new String[] { name });
		db.close();
		dbOpenHelper.close();
		return levelup;
	}
	
	/**
	 * Stores the given rank with the current time in milliseconds as rankDate, for every row with
	 * that name.
	 */
	public void updateRank(String name, int rankNo) {
		SQLiteOpenHelper dbOpenHelper = getHelper();
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("rankNo", rankNo);
		cv.put("rankDate", System.currentTimeMillis());
		db.update(TableName, cv, "name=?", new String[] { name });
		db.close();
		dbOpenHelper.close();
	}

	/**
	 * Passes the stored history and the two result flags through Robot.newHistoryWhenOver and
	 * writes the returned string back.
	 */
	synchronized public void recordGameOver(String name, boolean playerWin,
			boolean petUsed) {
		SQLiteOpenHelper dbOpenHelper = getHelper();
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		
			Cursor cursor = db.query(TableName,
					new String[] { "historyrecord" }, "name=?",
					new String[] { name }, null, null, null);
			cursor.moveToNext();
			String history = cursor.getString(cursor
					.getColumnIndex("historyrecord"));

			cursor.close();
			history = Robot.newHistoryWhenOver(history, playerWin, petUsed);
			ContentValues cv = new ContentValues();
			cv.put("historyrecord", history);
			db.update(TableName, cv, "name=?", new String[] { name });
		db.close();
		dbOpenHelper.close();
	}

	/**
	 * Adds the deltas to the current stats with no bounds, so values can pass 100 or go below
	 * zero.
	 */
	synchronized public void addStats(String name, int agility, int strength,
			int intelligence) {
		SQLiteOpenHelper dbOpenHelper = getHelper();
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		Cursor cursor = db.query(TableName, new String[] { "agility",
				"strength", "intellegence" }, "name=?",
				new String[] { name }, null, null, null);
		cursor.moveToNext();
		int currentAgility = Integer.parseInt(cursor.getString(cursor
				.getColumnIndex("agility")));
		int currentStrength = Integer.parseInt(cursor.getString(cursor
				.getColumnIndex("strength")));
		int currentIntelligence = Integer.parseInt(cursor.getString(cursor
				.getColumnIndex("intellegence")));
		ContentValues cv = new ContentValues();
		cv.put("agility", currentAgility + agility);
		cv.put("strength", currentStrength + strength);
		cv.put("intellegence", currentIntelligence + intelligence);
		db.update(TableName, cv, "name=?", new String[] { name });
		cursor.close();
		db.close();
		dbOpenHelper.close();
	}
	
}
