/*
 * Serializable message that pairs a type name with its content string, so the receiver can choose
 * which class to turn the content into.
 */
package com.lanrilix.common.multiplayer;

import java.io.Serializable;

public class JsonMessage implements Serializable {
	public static final long serialVersionUID = -6952612914220722601L;
	public String objectContent;
	public String typeClassName;

	/**
	 * Leaves both fields null until they are assigned directly.
	 */
	public JsonMessage() {}
	
	public JsonMessage(String type, String objectContent) {
		this.typeClassName = type;
		this.objectContent = objectContent;
	}

	public String getObjectContent() {
		return objectContent;
	}

	public String getTypeClassName() {
		return typeClassName;
	}

	@Override
	public String toString() {
		return "JsonMessage [typeClassName=" + typeClassName
				+ ", objectContent=" + objectContent + "]";
	}

}
