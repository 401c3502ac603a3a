/*
 * Serializable record of one player's results against one robot, with public fields, read-only
 * getters and a no-arg constructor that leaves strings null and counts 0. category has no getter
 * and is read through the field.
 */
package com.lanrilix.puzzlebubble.jalrania.service.share;

import java.io.Serializable;

/**
 * A player's win, loss and undone counts against one robot; category names the robot's board.
 */
public class BattleRecord implements Serializable {

	public static final long serialVersionUID = 1L;

	public String category;

	public String userId;

	public String playerName;

	public int win;

	public int lose;

	public int undone;

	public BattleRecord() {}

	public BattleRecord(String category, String userId, String playerName, int win, int lose, int undone) {
		this.category = category;
		this.userId = userId;
		this.playerName = playerName;
		this.win = win;
		this.lose = lose;
		this.undone = undone;
	}

	public String getUserId() {
		return userId;
	}

	public String getPlayerName() {
		return playerName;
	}

	public int getWin() {
		return win;
	}

	public int getLose() {
		return lose;
	}

	public int getUndone() {
		return undone;
	}

	@Override
	public String toString() {
		// userId is left out of this text, and win, lose and undone print as plain numbers.
		return String.format("BattleRecord [category=%s, playerName=%s, win=%s, lose=%s, undone=%s]", category,
				playerName, win, lose, undone);
	}
}
