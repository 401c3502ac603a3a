/*
 * Keeps the six wild robots in one SQLite table named robot, holding attributes, a history string,
 * and the last leaderboard rank with the time it was saved. One shared instance is reached through
 * getInstance, which replaces its context on every call. loadRobots reads all rows in query order,
 * sets each robot's lock state from pro status, the free set and the previous robot's wins, and
 * fills robotNoByName, which loadRobot later needs for robot numbers and display names. Each read
 * or write opens a database from getHelper and closes both it and the helper before returning.
 */
package app.bradanix.ui;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanrilix.bubble.ocean.MyApplication;
import com.lanrilix.bubble.ocean.R;
import com.lanrilix.bubble.ocean.robot.Robot;
import com.lanrilix.bubble.ocean.robot.wild.BradaNix;

import app.game.resources.ProManager;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RobotDatabase extends MyApplication.AppDatabaseProvider {
	static {
		LoggerFactory.getLogger(RobotDatabase.class);
	}

	/**
	 * Index order is difficulty order and matches robotTitleIds entry for entry; onCreateTable
	 * inserts rows in this order and loadRobots reads them back expecting the same order.
	 */
	public static final String[] robotNames = new String[] {
			"easy", "normal", "hard", "crazy", "extreme", "god" };
	
	public static final int[] robotTitleIds = new int[] {
		R.string.easy, R.string.normal, R.string.hard, R.string.crazy, R.string.extreme, R.string.god };

	
	/**
	 * Maps a robot's name to its 1-based number; filled only by loadRobots, so before that
	 * loadRobot gives robot number -1 and no display name.
	 */
	public HashMap<String, Integer> robotNoByName = new HashMap<String, Integer>(6);
	/**
	 * Returns the shared instance, creating it and its table on first use.
	 */
	public static RobotDatabase getInstance(Context ctx) {
		// Only the first call creates the instance; later calls just replace its context, so it
		// holds the most recent caller's context.
		if (instance == null) {
			instance = new RobotDatabase();
			instance.setContext(ctx);
			instance.ensureTable();
		} 
		else
			instance.setContext(ctx);
		
		return instance;
	}
	
	/**
	 * Update the rank number of robot
	 */
	public void updateRank(String name, int rankNo){
		SQLiteOpenHelper dbHelper = getHelper();
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		ContentValues values = new ContentValues();
		values.put("rankNo", rankNo);
		// Stores epoch milliseconds, while a never-ranked row keeps -1.
		values.put("rankDate", System.currentTimeMillis());
		// Matches on the internal name; an unknown name updates no row and raises no error.
		db.update(getTableName(), values, "name=?", new String[] { name });
		
		db.close();
		dbHelper.close();
	}

	/**
	 * Load the robots from database. 
	 */
	public List<BradaNix> loadRobots() {
		SQLiteOpenHelper dbHelper = getHelper();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		
		//create table when first run this app.
		createTableIfMissing(db);
		
		Cursor cursor = db.query(getTableName(), new String[] { "name",
				"agility", "strength", "intellegence", "historyrecord", "rankNo", "rankDate" }, null, null, null,
				null, null);

		List<BradaNix> robots = new ArrayList<BradaNix>();
		Context context = getContext();
		// Without a context pro counts as inactive, though setting display names below still reads
		// the context.
		boolean isPro = context != null?ProManager.isProActive(context):false;
		robotNoByName.clear();
		int robotNo = 0;
		int previousWins = 0;
		while (cursor.moveToNext()) {
			BradaNix robot = new BradaNix();
			String name = cursor.getString(cursor.getColumnIndex("name"));

			robot.setName(name);
			robot.setAgility(cursor.getInt(cursor.getColumnIndex("agility")));
			robot.setStrength(cursor.getInt(cursor.getColumnIndex("strength")));
			robot.setIntelligence(cursor.getInt(cursor.getColumnIndex("intellegence")));
			robot.setHistoryRecord(cursor.getString(cursor.getColumnIndex("historyrecord")));
			robot.setRankNo(cursor.getInt(cursor.getColumnIndex("rankNo")));
			robot.setRankDate(cursor.getLong(cursor.getColumnIndex("rankDate")));
			// Pro makes every robot free; otherwise only indices 0 to 3 are.
			boolean isFreeRobot = isPro?true:isAvailable(robotNo);
			
			// previousWins still holds the previous robot's wins at this point.
			boolean canChallenge = previousWins >= unlockCount(robotNo);
			// Trace: without pro, "extreme" (index 4) stays locked however many wins; "hard"
			// (index 2) needs 6 wins over "normal", so 5 leaves it locked.
			boolean locked = isFreeRobot == false || canChallenge == false; 
			robot.setLocked( locked );
			
			previousWins = robot.getWincount();
			robots.add(robot);
			
			// Uses the zero-based index, so the table must hold no more rows than robotTitleIds
			// has entries.
			robot.setDisplayName(context.getString(robotTitleIds[robotNo]));
			// Incremented before it is stored, so numbers in the robot and in robotNoByName are
			// 1-based: "easy" is 1.
			robotNo++;
			robot.setRobotNo(robotNo);
			robotNoByName.put(name, robotNo);
		}
		cursor.close();

		db.close();
		dbHelper.close();
		return robots;
	}

	/**
	 * Load robot by name.
	 */
	public BradaNix loadRobot(String name) {
		SQLiteOpenHelper dbHelper = getHelper();
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		Cursor cursor = db.query(getTableName(), new String[] { "agility",
				"strength", "intellegence", "historyrecord", "rankNo", "rankDate" }, "name=?",
				new String[] { "" + name }, null, null, null);

		// Precondition: a row with this name exists, since moveToNext's result is not checked
		// before the columns are read.
		cursor.moveToNext();

		BradaNix robot = new BradaNix();

		int agility = cursor.getInt(cursor.getColumnIndex("agility"));
		int strength = cursor.getInt(cursor.getColumnIndex("strength"));
		int intelligence = cursor.getInt(cursor.getColumnIndex("intellegence"));
		String history = cursor.getString(cursor
				.getColumnIndex("historyrecord"));

		robot.setName(name);
		robot.setAgility(agility);
		robot.setStrength(strength);
		robot.setIntelligence(intelligence);
		robot.setHistoryRecord(history);
		robot.setRankNo(cursor.getInt(cursor.getColumnIndex("rankNo")));
		robot.setRankDate(cursor.getLong(cursor.getColumnIndex("rankDate")));
		
		Integer robotNo = robotNoByName.get(name);
		if(robotNo == null)
			robot.setRobotNo(-1);
		else
		{
			robot.setRobotNo(robotNo.intValue());
			Context context = getContext();
			// The stored number is 1-based, hence robotNo - 1 for the title index.
			if(context != null)
				robot.setDisplayName(context.getString(robotTitleIds[robotNo-1]));
		}

		cursor.close();
		db.close();
		dbHelper.close();

		return robot;
	}

	/**
	 * Starts a new history for robot <code>name</code>
	 */
	public void startNewHistory(String name) {
		SQLiteOpenHelper dbHelper = getHelper();
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		Cursor cursor = db.query(getTableName(),
				new String[] { "historyrecord" }, "name=?",
				new String[] { name }, null, null, null);
		cursor.moveToNext();
		String history = cursor.getString(cursor.getColumnIndex("historyrecord"));
		cursor.close();

		ContentValues values = new ContentValues();

		// Reading, transforming and writing run as separate statements with no transaction around
		// them.
		history = Robot.newHistoryWhenStart(history);
			
		values.put("historyrecord", history);
		db.update(getTableName(), values, "name=?", new String[] { name });

		db.close();
		dbHelper.close();
	}

	/**
	 * Record the battle over information.
	 * @param name the robot name.
	 */
	public void recordBattleOver(String name, boolean win, boolean completed) {
		SQLiteOpenHelper dbHelper = getHelper();
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		Cursor cursor = db.query(getTableName(),
				new String[] { "historyrecord" }, "name=?",
				new String[] { name }, null, null, null);
		cursor.moveToNext();
		String history = cursor.getString(cursor.getColumnIndex("historyrecord"));
		cursor.close();

		ContentValues values = new ContentValues();

		// Same read-transform-write as startNewHistory, with the win and completed flags passed to
		// Robot.newHistoryWhenOver.
		history = Robot.newHistoryWhenOver(history, win, completed);
			
		values.put("historyrecord", history);
		db.update(getTableName(), values, "name=?", new String[] { name });

		db.close();
		dbHelper.close();
	}

	/**
	 * Returns the index of the robot in {@link RobotDatabase#robotNames}
	 */
	public int indexOfRobot(Robot robot) {
		// An unmatched name also gives 0, the same as "easy".
		int index = 0;
		for (int i = 0; i < robotNames.length; i++) {
			if (robot.getName().equals(robotNames[i])) {
				index = i;
				break;
			}
		}
		return index;
	}

	/**
	 * Shared instance set by getInstance; being public, code elsewhere can also read or replace
	 * it.
	 */
	public static RobotDatabase instance;

	@Override
	public void onCreateTable(SQLiteDatabase db) {
		// The column intellegence is spelled this way in every query, so a rename must change them
		// all.
		db.execSQL("CREATE TABLE "
				+ getTableName()
				+ " (name VARCHAR(20) ,agility INT(5)  ,strength INT(5) ,intellegence INT(5),historyrecord VARCHAR(1024),rankNo INT(5),rankDate INT(20) )");

		// Seeds one row per name in robotNames, with equal agility, strength and intelligence
		// rising from 40 to 99; rank and date start at -1, which the adapter shows as "?".
		final int rLen = 6;
		BradaNix[] wildRobots = new BradaNix[rLen];
		//The difficulty Levels are (from easy to hard): Easy->Normal->Hard->Crazy->Extreme->God.
		wildRobots[0] = new BradaNix(robotNames[0], 40, 40, 40);
		wildRobots[1] = new BradaNix(robotNames[1], 55, 55, 55);
		wildRobots[2] = new BradaNix(robotNames[2], 70, 70, 70);
		wildRobots[3] = new BradaNix(robotNames[3], 80, 80, 80);
		wildRobots[4] = new BradaNix(robotNames[4], 90, 90, 90);
		wildRobots[5] = new BradaNix(robotNames[5], 99, 99, 99);

		// One ContentValues is reused; each pass overwrites all seven keys, so no value carries
		// over from the previous robot.
		ContentValues values = new ContentValues();
		for (int i = 0; i < rLen; i++) {
			Robot robot = wildRobots[i];

			values.put("name", robot.getName());
			values.put("agility", robot.getAgility());
			values.put("strength", robot.getStrength());
			values.put("intellegence", robot.getIntelligence());

			values.put("historyrecord", "");
			values.put("rankNo", -1);
			values.put("rankDate", -1L);
			db.insert(getTableName(), null, values);
		}
	}

	@Override
	public void onSchemaUpgrade(SQLiteDatabase db, int oldVersion, int newVer) {
		// Runs only for an upgrade from version 1, adding the two rank columns and setting -1 in
		// every existing row.
		if(oldVersion == 1 && db.getVersion() == 1)
		{
			try
			{
				db.execSQL("ALTER TABLE " + getTableName() + " ADD " + "rankNo" + " INT(5)");
				db.execSQL("ALTER TABLE " + getTableName() + " ADD " + "rankDate" + " INT(20)");
				ContentValues values = new ContentValues();				
				values.put("rankNo", -1);
				values.put("rankDate", -1L);
				db.update(getTableName(), values, null, null);
			}
			catch(Exception e)
			{
				// Failures are printed and swallowed, so a partial result, such as rankNo added
				// without rankDate, does not stop the upgrade.
				e.printStackTrace();
			}
		}
	}

	// Wins against the previous robot needed to unlock this one.
	public int unlockCount(int robotNo) {
		// robotNo is the zero-based index: 0, 3, 6, 9, 12 and 15, so "normal" needs 3 wins over
		// "easy".
		return robotNo * 3;
	}
	
	/**
	 * Indices 0 to 3 (easy through crazy) are free; extreme and god need pro.
	 */
	public boolean isAvailable(int robotNo){
		return robotNo < 4?true:false;
	}

	@Override
	public String getTableName() {
		return "robot";
	}
}
