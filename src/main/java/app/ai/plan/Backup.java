/*
 * Holds one candidate shot: its angle, how far it turns from the previous target, and a complexity
 * count. The update method overwrites all three fields, so one instance can be pooled and reused.
 */
package app.ai.plan;

/**
 * 记录了一个角度 和这个角度 打出子弹 tracjectory的反弹次数, angle和last angle 的偏移角度
 */
public class Backup {

	public float angle;
	/**
	 * ShootPredictor stores whole degrees here, truncated from the absolute angle difference.
	 */
	public float angleRotateDistance;
	/**
	 * ShootPredictor fills this with the simulated reflect count.
	 */
	public int complexity;

	public Backup(float angle, float angleRotateDistance, int complexity) {
		super();
		this.angle = angle;
		this.angleRotateDistance = angleRotateDistance;
		this.complexity = complexity;
	}

	public void update(float angle, float angleRotateDistance, int complexity) {
		this.angle = angle;
		this.angleRotateDistance = angleRotateDistance;
		this.complexity = complexity;

	}

	public float getAngle() {
		return angle;
	}

	public float getAngleRotateDistance() {
		return angleRotateDistance;
	}

	public int getComplexity() {
		return complexity;
	}

	@Override
	public String toString() {
		return "Backup [angle=" + angle + ", angleRotateDistance=" + angleRotateDistance + ", complexity=" + complexity
				+ "]";
	}

}
