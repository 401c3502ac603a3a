/*
 * Mutable pair of float coordinates with value equality. equals and hashCode both compare
 * coordinates through Float.floatToIntBits, so they stay consistent with each other: NaN equals
 * NaN, and 0.0f differs from -0.0f.
 */
package app.core;

public class Position {
	public float x;
	public float y;

	public Position(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// An exact class match is required, so a subclass instance never equals a Position, even
		// with the same coordinates.
		if (Position.class != obj.getClass()) {
			return false;
		}
		Position other = (Position) obj;
		if (Float.floatToIntBits(this.x) != Float.floatToIntBits(other.x)) {
			return false;
		}
		if (Float.floatToIntBits(this.y) != Float.floatToIntBits(other.y)) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		int result = 1;
		// Standard 31-multiplier combination of the two bit patterns, where int overflow simply
		// wraps around.
		result = 31 * result + Float.floatToIntBits(this.x);
		result = 31 * result + Float.floatToIntBits(this.y);
		return result;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();

		builder.append("Position [x=");
		builder.append(this.x);
		builder.append(", y=");
		builder.append(this.y);
		builder.append("]");

		return builder.toString();
	}
}
