/*
 * An Operation carrying one int, number, set through the int constructor. The public field and
 * getNumber read the same value, and toString prints it in brackets.
 */
package com.lanrilix.bubble.ocean.multiplayer.message.operation;

public class GoingToAttachFromDropOperation extends Operation {

	/**
	 * No-arg form gives a number of 0.
	 */
	public GoingToAttachFromDropOperation() {

	}

	public static final long serialVersionUID = 1L;

	public int getNumber() {
		return number;
	}

	@Override
	public String toString() {
		return "GoingToAttachFromDropOperation [number=" + number + "]";
	}

	public GoingToAttachFromDropOperation(int number) {
		this.number = number;
	}

	/**
	 * How many dropped bubbles are going to attach; the receiver takes that many from its backup.
	 */
	public int number;
}
