/*
 * Unchecked exception with no message or state of its own; callers need not declare it.
 */
package com.lanrilix.bubble.ocean.campaign;

public class LevelLoadFailedException extends RuntimeException {

	public static final long serialVersionUID = -4309071714695795918L;

}
