/*
 * Operation reporting a dead flag and a count of live seconds; the no-argument constructor leaves
 * them false and zero.
 */
package com.lanrilix.bubble.ocean.multiplayer.message.operation;

public class OverOperation extends Operation {

	public static final long serialVersionUID = -3364211833231249669L;

	public long getLiveSeconds() {
		return liveSeconds;
	}

	public boolean isDead() {
		return dead;
	}

	public boolean dead;

	public long liveSeconds;

	public OverOperation() {

	}

	public OverOperation(boolean dead, long liveSeconds) {
		this.dead = dead;
		this.liveSeconds = liveSeconds;
	}

}
