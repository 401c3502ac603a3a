/*
 * Serializable record of a name and three float ratings, with plain getters and setters and no
 * range checks, so any float value, negatives and NaN included, is stored exactly as given.
 */
package com.lanrilix.bubble.ocean.ai;

import java.io.Serializable;

public class DesignTimeRobot implements Serializable {
	public static final long serialVersionUID = 2343659555718339003L;

	// 灵活性
	public float agility;

	// 准确性程度
	public float accuracy;

	// 智能程度
	public float intelligence;

	public String name;

	/**
	 * Parameters run name, agility, accuracy, intelligence, an order that differs from the field
	 * declarations, so check it when calling.
	 */
	public DesignTimeRobot(String name, float agility, float accuracy, float intelligence) {
		this.name = name;
		this.agility = agility;
		this.accuracy = accuracy;
		this.intelligence = intelligence;
	}

	public float getAccuracy() {
		return accuracy;
	}

	public float getAgility() {
		return agility;
	}

	public float getIntelligence() {
		return intelligence;
	}

	public String getName() {
		return name;
	}

	public void setAccuracy(float accuracy) {
		this.accuracy = accuracy;
	}

	public void setAgility(float agility) {
		this.agility = agility;
	}

	public void setIntelligence(float intelligence) {
		this.intelligence = intelligence;
	}

	public void setName(String name) {
		this.name = name;
	}

}
