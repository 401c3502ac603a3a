/*
 * Adds no fields; only its type and inherited timestamp travel.
 */
package com.lanrilix.bubble.ocean.multiplayer.message.operation;

/**
 * 游戏已经准备好
 *
 */
public class ReadyOperation extends Operation {
	public static final long serialVersionUID = -3450841510907593182L;

}
