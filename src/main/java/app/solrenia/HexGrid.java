/*
 * Maps between grid cells and screen coordinates for a hex layout in which alternate rows are
 * offset by half a cell and rows are spaced by ROW_HEIGHT_RATIO. Positions are top-left corners
 * shifted by the origin and are cached on each Bubble; getBubbleAt reverses the mapping for a
 * touch point.
 */
package app.solrenia;

import app.core.Position;
import app.trajectory.GeometryUtils;
import com.lanrilix.bubble.ocean.model.BubbleModel;

public class HexGrid {
	/**
	 * sqrt(3)/2, about 0.866: the vertical spacing between rows of touching circles, per unit of
	 * cell size.
	 */
	public static final float ROW_HEIGHT_RATIO = 0.5f * (float) Math.sqrt(3);

	public float cellSize;
	public BubbleModel model;

	public float originX;
	public float originY;
	public float width;
	public float height;

	public HexGrid(float cellSize, BubbleModel model) {
		super();
		this.cellSize = cellSize;
		this.model = model;

		// Fixed at construction from the model's row and column counts.
		this.width = model.getColNum() * cellSize;
		this.height = model.getRowNum() * cellSize * ROW_HEIGHT_RATIO;
	}

	public float getHeight() {
		return height;
	}

	public float getWidth() {
		return width;
	}

	public Position getPosition(Bubble b) {
		if (model.isFirstRowIsLonger()) {
			Position position = b.getFirstRowPosition();
			if (position != null) {
				return position;
			} else {
				position = getPositionAt(b.getRow(), b.getColumn());
				b.setFirstRowPosition(position);
				return position;
			}
		} else {
			Position position = b.getOtherRowPosition();
			if (position != null) {
				return position;
			} else {
				position = getPositionAt(b.getRow(), b.getColumn());
				b.setOtherRowPosition(position);
				return position;
			}
		}
	}

	/**
	 * Cached positions keep the origin in force when they were first computed, so later calls do
	 * not move them.
	 */
	public void setOrigin(int originX, int originY) {
		this.originX = originX;
		this.originY = originY;
	}

	/**
	 * Example: cellSize 40, column 1 of a longer row 2, zero origin: (40, about 69.3).
	 */
	public Position getPositionAt(int hexRow, int hexCol) {
		float x;
		if (model.isLongerRow(hexRow)) {
			x = cellSize * hexCol;
		} else {
			x = cellSize * hexCol + cellSize / 2;
		}
		float y = hexRow * cellSize * ROW_HEIGHT_RATIO;
		return new Position(originX + x, originY + y);
	}

	/**
	 * Returns the bubble only when the point lies within half a cell of its centre, which is the
	 * cached corner plus half a cell each way; otherwise returns null.
	 */
	public Bubble getBubbleAt(float mouseX, float mouseY) {
		float x = mouseX - originX;
		float y = mouseY - originY;
		int rowNo = (int) (Math.round(y) / (ROW_HEIGHT_RATIO * cellSize));
		int colNo;
		if (model.isLongerRow(rowNo)) {
			colNo = Math.round((x - cellSize / 2) / cellSize);
		} else {
			colNo = Math.round((x - cellSize) / cellSize);
		}
		Bubble bubble = model.getBubble(rowNo, colNo);
		if (bubble == null)
			return null;
		Position position = getPosition(bubble);
		x += originX;
		y += originY;

		float xBubbleCenter = position.getX() + cellSize / 2;
		float yBubbleCenter = position.getY() + cellSize / 2;

		if (GeometryUtils.distance(x, y, xBubbleCenter, yBubbleCenter) < cellSize * 0.5f) {
			return bubble;
		}
		return null;
	}

}
