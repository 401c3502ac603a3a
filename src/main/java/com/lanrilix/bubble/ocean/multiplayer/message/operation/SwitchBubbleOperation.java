/*
 * Adds no fields; only its type and inherited timestamp travel.
 */
package com.lanrilix.bubble.ocean.multiplayer.message.operation;

public class SwitchBubbleOperation extends Operation {

	public static final long serialVersionUID = 3578195007579522035L;

}
