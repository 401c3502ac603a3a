/*
 * Records where a placed world object starts and which type it is, keeping the position unscaled
 * so that a per-instance scale, applied on read, turns it into world units. renew works the other
 * way, dividing by scale and then snapping. scale is transient, so after deserialization it must
 * be set again with setScale before any getter or renew uses it.
 */
package com.lanrilix.physics.objects;

import java.io.Serializable;

//no include time-variant state
//no variant data highly coupled with renderer
public class WorldObjectInstanceData implements Serializable, Cloneable{
	public static final long serialVersionUID = 4661525549843225818L;
	public float initialX;
	public float initialY;
	public float initialRotation;
	public transient Float scale;
	public String typeId;

	public WorldObjectInstanceData(){
	}
	
	public WorldObjectInstanceData(String typeId){
		this.typeId = typeId;
		// Float.MIN_VALUE is the marker that isValid checks, so an instance built with only a type
		// id reports invalid until a position is stored.
		initialX = Float.MIN_VALUE;
	}
	
	public WorldObjectInstanceData(String typeId, float initialX, float initialY, float initialRotation){
		this.typeId = typeId;
		this.initialX = initialX;
		this.initialY = initialY;
		this.initialRotation = initialRotation;
	}

	public WorldObjectInstanceData clone(){
		
		try {
			return (WorldObjectInstanceData) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}
	
	public void copyDataFrom(WorldObjectInstanceData instanceData){
		this.initialX = instanceData.initialX;
		this.initialY = instanceData.initialY;
		this.initialRotation = instanceData.initialRotation;
		this.scale = instanceData.scale;
		this.typeId = instanceData.typeId;
	}
	
	public float getInitialRotation() {
		return initialRotation;
	}
	public float getInitialX() {
		return initialX * scale;
	}

	public float getInitialY() {
		return initialY * scale;
	}
	
	public float getScale() {
		return scale;
	}

	public String getTypeId() {
		return typeId;
	}

	//stores the position unscaled, snapped to a 0.1 grid and the rotation to 0.5 steps
	public void renew(float x, float y, float initialRotation){
		initialX = x / scale;
		initialY = y / scale;
		this.initialRotation = initialRotation;
		// Example with scale 2: x 3.07 becomes 1.535, and roundOff then gives 0.1 * round(15.35) =
		// 1.5; a rotation of 1.3 becomes 0.5 * round(2.6) = 1.5.
		initialX = roundOff(initialX, 0.1f);
		initialY = roundOff(initialY, 0.1f);
		this.initialRotation = roundOff(this.initialRotation, 0.5f);
	}
	
	public static float roundOff(float x, float step){
		// Math.round rounds halves up, so 0.25 with step 0.5 gives 0.5 and -0.25 gives 0; results
		// are float multiples of step and can carry float error.
		return step * Math.round(x / step);
	}
	public void renew(float x, float y){
		renew(x, y, initialRotation);
	}
	public void setInitialRotation(float initialRotation) {
		this.initialRotation = initialRotation;
	}
	
	public WorldObjectInstanceData setScale(float scale) {
		this.scale = scale;
		return this;
	}

	public boolean isValid(){
		return initialX != Float.MIN_VALUE;
	}
	
	@Override
	public String toString() {
		return String
				.format("WorldObjectInstanceData [typeId=%s, initialX=%s, initialY=%s, initialRotation=%s, scale=%s]", typeId, initialX, initialY,
						initialRotation, scale);
	}

}
