/*
 * Opens the SQLite database "the.db" through OrmLite, creates the GameStatus table when the
 * database is first made, and hands out a DAO for GameStatus rows keyed by String.
 */
package com.lanrilix.bubble.ocean.infra.orm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    public static final String DATABASE_NAME = "the.db";
    /**
     * Android compares this with the stored version: a new database triggers onCreate, and a
     * higher number than the stored one triggers onUpgrade.
     */
    public static final int DATABASE_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public Dao<GameStatus, String> gameStatusDao;

    public Dao<GameStatus, String> getGameStatusDao() throws SQLException {
        // The DAO is built on the first request and the same instance is returned afterwards.
        if (null == gameStatusDao) {
            gameStatusDao = getDao(GameStatus.class);
        }
        return gameStatusDao;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, GameStatus.class);
        } catch (SQLException e) {
            Log.e(DatabaseHelper.class.getName(), "Unable to create datbases", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {

    }
}
