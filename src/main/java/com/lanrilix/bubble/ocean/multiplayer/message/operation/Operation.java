/*
 * Abstract serializable base whose timeStamp holds creation time in milliseconds; deserialized
 * copies keep the serialized value.
 */
package com.lanrilix.bubble.ocean.multiplayer.message.operation;

import java.io.Serializable;

public abstract class Operation implements Serializable {

	public static final long serialVersionUID = -2247816084830874049L;

	public long getTimeStamp() {
		return timeStamp;
	}

	public long timeStamp = System.currentTimeMillis();
}
