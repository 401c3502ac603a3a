/*
 * Serializable record of one player's pet robot, with public fields, getters and a no-arg
 * constructor that leaves strings null and numbers 0. The fixed serialVersionUID keeps stored
 * forms readable while the fields stay compatible.
 */
package com.lanrilix.puzzlebubble.jalrania.service.share;

import java.io.Serializable;

/**
 * A player's pet robot with its level, experience and attributes.
 */
public class PetRecord implements Serializable {

	public static final long serialVersionUID = 1L;

	public String userId;

	public String playerName;

	public String petRobotName;

	public int level;

	public int exp;

	public int agility;

	public int strength;

	public int intelligence;

	public PetRecord() {}

	/**
	 * The five int parameters come in the order level, exp, agility, strength, intelligence, so
	 * swapped arguments still compile.
	 */
	public PetRecord(String userId, String playerName, String petRobotName, int level, int exp, int agility,
			int strength, int intelligence) {
		this.userId = userId;
		this.playerName = playerName;
		this.petRobotName = petRobotName;
		this.level = level;
		this.exp = exp;
		this.agility = agility;
		this.strength = strength;
		this.intelligence = intelligence;
	}

	public String getUserId() {
		return userId;
	}

	public String getPlayerName() {
		return playerName;
	}

	public String getPetRobotName() {
		return petRobotName;
	}

	public int getLevel() {
		return level;
	}

	public int getExp() {
		return exp;
	}

	public int getAgility() {
		return agility;
	}

	public int getStrength() {
		return strength;
	}

	public int getIntelligence() {
		return intelligence;
	}

	@Override
	public String toString() {
		// Only the names, level and exp are shown; userId and the three attributes are left out.
		return String.format("PetRecord [playerName=%s, petRobotName=%s, level=%s, exp=%s]", playerName, petRobotName,
				level, exp);
	}
}
