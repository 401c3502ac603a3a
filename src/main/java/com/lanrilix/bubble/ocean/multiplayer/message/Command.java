/*
 * Three fixed constants with no fields or behavior of their own.
 */
package com.lanrilix.bubble.ocean.multiplayer.message;

/**
 * 对战命令。
 *
 */
public enum Command {
	INVITE, ACCEPT, DENY;
}
