/*
 * Operation carrying one GameParameters value beside the inherited creation timestamp; toString
 * embeds the parameters' own toString.
 */
package com.lanrilix.bubble.ocean.multiplayer.message.operation;

import com.lanrilix.bubble.ocean.multiplayer.GameParameters;

public class GameParametersInitialOperation extends Operation {

	/**
	 * Leaves gameParameters null, which toString then prints as "null".
	 */
	public GameParametersInitialOperation() {

	}

	public static final long serialVersionUID = -4273573977923760885L;

	public GameParameters getGameParameters() {
		return gameParameters;
	}

	@Override
	public String toString() {
		return "GameParametersInitialOperation [gameParameters=" + gameParameters + "]";
	}

	public GameParametersInitialOperation(GameParameters gameParameters) {
		this.gameParameters = gameParameters;
	}

	public GameParameters gameParameters;
}
