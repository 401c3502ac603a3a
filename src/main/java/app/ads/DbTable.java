/*
 * Base for one SQLite table: subclasses give the helper, the table name and the create step, and
 * this class drops, recreates or creates the table on demand. ensureTable and recreateTable each
 * open a writable database from getHelper and close both it and the helper before returning.
 */
package app.ads;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.atomic.AtomicReference;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Deprecated
public abstract class DbTable {
	public static final Logger log = LoggerFactory.getLogger(DbTable.class);

	public AtomicReference<Context> contextRef;

	public abstract SQLiteOpenHelper getHelper();
	public abstract String getTableName();

	public void setContext(final Context context) {
		contextRef = new AtomicReference<>(context);
	}

	public Context getContext() {
		// Null until setContext has been called.
		return contextRef != null ? contextRef.get() : null;
	}

	public final boolean tableExists(final SQLiteDatabase db) {
		// sqlite_master lists tables, indexes, views and triggers, so any such object with this
		// name counts as existing.
		Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE name=?", new String[] { getTableName() });
		boolean result = cursor.getCount() > 0;
		cursor.close();

		return result;
	}

	public abstract void onCreateTable(final SQLiteDatabase db);

	public void onSchemaUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
	}

	public void recreateTable() {
		SQLiteOpenHelper helper = getHelper();
		SQLiteDatabase db = helper.getWritableDatabase();

		// Dropping before onCreateTable discards all existing rows; resetTable goes through this
		// same path.
		db.execSQL("DROP TABLE IF EXISTS " + getTableName() + " ");
		onCreateTable(db);

		db.close();
		helper.close();
	}
	
	public void resetTable() {
		recreateTable();
	}

	public void ensureTable() {
		SQLiteOpenHelper helper = getHelper();
		SQLiteDatabase db = helper.getWritableDatabase();

		createTableIfMissing(db);

		db.close();
		helper.close();
	}

	public void createTableIfMissing(final SQLiteDatabase db) {
		// onCreateTable runs only when nothing with the table name exists, so an existing table
		// keeps its old schema.
		if (!tableExists(db)) {
			log.warn("table not exist, create it {}!", getTableName());
			onCreateTable(db);
		}
	}
}
