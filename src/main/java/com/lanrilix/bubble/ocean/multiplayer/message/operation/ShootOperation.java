/*
 * Operation carrying one float direction angle, returned unchanged by the getter and shown by
 * toString; the no-argument constructor leaves it at 0.
 */
package com.lanrilix.bubble.ocean.multiplayer.message.operation;

public class ShootOperation extends Operation {

	public ShootOperation() {

	}

	public static final long serialVersionUID = 1969996849749483546L;

	public float getShootDirectionAngle() {
		return shootDirectionAngle;
	}

	@Override
	public String toString() {
		return "ShootOperation [shootDirectionAngle=" + shootDirectionAngle + "]";
	}

	public ShootOperation(float shootDirectionAngle) {
		this.shootDirectionAngle = shootDirectionAngle;
	}

	public float shootDirectionAngle;
}
