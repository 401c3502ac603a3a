/*
 * Serializable match settings holding only the random seed, reachable both as a public field and
 * through the getter and setter. The fixed serialVersionUID keeps stored forms readable while the
 * fields stay compatible.
 */
package com.lanrilix.bubble.ocean.multiplayer;

import java.io.Serializable;

/**
 * The parameters both sides of a match share, sent with GameParametersInitialOperation.
 */
public class GameParameters implements Serializable {

	public static final long serialVersionUID = 1L;

	public long getRandomSeed() {
		return randomSeed;
	}

	public void setRandomSeed(long randomSeed) {
		this.randomSeed = randomSeed;
	}

	@Override
	public String toString() {
		return "GameParameters [randomSeed=" + randomSeed + "]";
	}

	/**
	 * Seeds the bubble randoms of both boards.
	 */
	public long randomSeed;
}
