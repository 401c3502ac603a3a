/*
 * Outcome of one shot: the cell the bubble fills, the bubble it hit, the angle, the path points
 * and the bubbles that burst.
 */
package app.solrenia;

import app.core.Position;

import java.util.List;

public class ShootResult {
	public Bubble shotBubble;
	/**
	 * Null when the shot reached row 0 without hitting a bubble.
	 */
	public Bubble hitBubble;
	public List<Bubble> burstBubbles;
	public float angle;
	public int reflectCount;
	public List<Position> passPoints;

	public ShootResult(Bubble shotBubble, Bubble hitBubble, float shootDegrees, List<Position> passPoints) {
		setAll(shotBubble, hitBubble, shootDegrees, passPoints);
	}

	public ShootResult() {

	}

	@Override
	public String toString() {
		return String
				.format("ShootResult [shootToBubble=%s, hitOnBubble=%s, directionAngle=%s, reflectCount=%s, passPointPositionList=%s, burstBubbles=%s]",
						shotBubble, hitBubble, angle, reflectCount, passPoints, burstBubbles);
	}

	/**
	 * Leaves burstBubbles unchanged, so a reused result keeps its old list until setBurstBubbles
	 * is called.
	 */
	public void setAll(Bubble shotBubble, Bubble hitBubble, float angle, List<Position> passPoints) {
		this.shotBubble = shotBubble;
		this.hitBubble = hitBubble;
		this.angle = angle;
		this.passPoints = passPoints;
		// Path points include the start and the end, so each inner point is one bounce: four
		// points give two reflections. passPoints must not be null.
		this.reflectCount = passPoints.size() - 2;
	}

	public Bubble getHitBubble() {
		return hitBubble;
	}

	public List<Position> getPassPoints() {
		return passPoints;
	}

	public int getReflectCount() {
		return reflectCount;
	}

	public Bubble getShotBubble() {
		return shotBubble;
	}

	public List<Bubble> getBurstBubbles() {
		return burstBubbles;
	}

	public void setBurstBubbles(List<Bubble> burstBubbles) {
		this.burstBubbles = burstBubbles;
	}
}
