/*
 * Operation with no fields beyond the inherited creation timestamp.
 */
package com.lanrilix.bubble.ocean.multiplayer.message.operation;

public class QuitOperation extends Operation {
	public static final long serialVersionUID = 397866643608496146L;

}
