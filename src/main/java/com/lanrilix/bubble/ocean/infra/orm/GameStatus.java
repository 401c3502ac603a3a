/*
 * ORMLite entity mapping each string key to one string value in the game_status table; key is the
 * id column, so a key has at most one row.
 */
package com.lanrilix.bubble.ocean.infra.orm;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One stored value of the game's state, by key.
 */
@DatabaseTable(tableName = "game_status")
public class GameStatus {

    @DatabaseField(id = true)
    public String key;

    @DatabaseField
    public String value;

    /**
     * For ORMLite.
     */
    public GameStatus() {
    }

    public GameStatus(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
