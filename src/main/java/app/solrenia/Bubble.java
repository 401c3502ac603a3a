/*
 * Holds one grid cell: its row, column and bubble type, plus a sprite and four position slots that
 * HexGrid and BubbleShooter fill lazily. Each of those two keeps one slot for a layout whose first
 * row is longer and one for the other layout. equals and hashCode rest only on row and column.
 */
package app.solrenia;

import app.background.cache.BubbleSprite;
import app.core.Position;
import com.lanrilix.bubble.ocean.model.BubbleType;

public class Bubble {
	/**
	 * Transient, so Java serialization and Gson skip these caches and the sprite; the positions
	 * are recomputed on demand by their owners.
	 */
	public transient Position firstRowPosition;
	public transient Position otherRowPosition;
	public transient Position shooterFirstRowPosition;
	public transient Position shooterOtherRowPosition;

	// row starts from 0
	public int row;
	// column starts from 0
	public int column;
	public BubbleType type;

	public transient BubbleSprite sprite;

	public Bubble(int row, int column, BubbleType type) {
		super();
		this.row = row;
		this.column = column;
		this.type = type;
	}

	public void setType(BubbleType type) {
		this.type = type;
	}

	public Position getFirstRowPosition() {
		return firstRowPosition;
	}

	public Position getOtherRowPosition() {
		return otherRowPosition;
	}

	public Position getShooterFirstRowPosition() {
		return shooterFirstRowPosition;
	}

	public Position getShooterOtherRowPosition() {
		return shooterOtherRowPosition;
	}

	public int getRow() {
		return row;
	}

	public BubbleSprite getSprite() {
		return sprite;
	}

	public BubbleType getType() {
		return type;
	}

	/**
	 * NULL is the type BubbleModels fills empty rows with.
	 */
	public boolean isNullType() {
		return BubbleType.NULL == this.type;
	}

	public boolean isValidType() {
		return BubbleType.isValidBubbleType(type);
	}

	/**
	 * Type is ignored, so two bubbles at the same cell are equal whatever they hold.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;

		if (obj == null)
			return false;
		final Bubble other = (Bubble) obj;
		if (column != other.column)
			return false;
		if (row != other.row)
			return false;
		return true;
	}

	/**
	 * Uses the same two fields as equals; for example row 2, column 3 gives 23.
	 */
	@Override
	public int hashCode() {
		return 10 * row + column;
	}

	@Override
	public String toString() {
		return "Bubble [rowNo=" + row + ", colNo=" + column + ", type=" + type + "]";
	}

	public int getColumn() {
		return column;
	}

	public void setOtherRowPosition(Position otherRowPosition) {
		this.otherRowPosition = otherRowPosition;
	}

	public void setShooterFirstRowPosition(Position shooterFirstRowPosition) {
		this.shooterFirstRowPosition = shooterFirstRowPosition;
	}

	public void setShooterOtherRowPosition(Position shooterOtherRowPosition) {
		this.shooterOtherRowPosition = shooterOtherRowPosition;
	}

	public void setSprite(BubbleSprite sprite) {
		this.sprite = sprite;
	}

	public void setFirstRowPosition(Position firstRowPosition) {
		this.firstRowPosition = firstRowPosition;
	}

}
