/*
 * Serializable carrier of a request flag, protocol version, player name and device string, filled
 * through the four-argument constructor or the public fields.
 */
package com.lanrilix.bubble.ocean.multiplayer.message;

import java.io.Serializable;

public class HandShakeMessage implements Serializable {

	/**
	 * Leaves the three strings null and request false until the fields are assigned.
	 */
	public HandShakeMessage() {

	}

	public HandShakeMessage(boolean request, String protocolVersion, String playerName, String device) {
		this.request = request;
		this.protocolVersion = protocolVersion;
		this.playerName = playerName;
		this.device = device;
	}

	public String getDevice() {
		return device;
	}

	public String getPlayerName() {
		return playerName;
	}

	public String getProtocolVersion() {
		return protocolVersion;
	}

	public static final long serialVersionUID = -5049834217854914453L;

	public boolean isRequest() {
		return request;
	}

	public String protocolVersion;

	public String device;

	public String playerName;

	public boolean request;
}
