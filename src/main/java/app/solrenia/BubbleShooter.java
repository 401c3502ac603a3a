/*
 * Predicts where a shot bubble lands. It turns an angle into a velocity, lets the
 * TrajectoryPlanner trace the path against the centres of the current bubbles, and maps the end of
 * the path to an empty grid cell. A listener on the model marks the cached bubble list stale on
 * any change, and shoot rebuilds it lazily before tracing. The answer goes into a new ShootResult
 * or into one passed in for reuse.
 */
package app.solrenia;

import app.core.Position;
import app.game.resources.ProManager;
import app.trajectory.GeometryUtils;
import app.trajectory.TrajectoryPlanner;
import com.lanrilix.bubble.ocean.model.BubbleModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.atomic.AtomicBoolean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BubbleShooter implements Shooter {
	public static final Logger LOG = LoggerFactory.getLogger(BubbleShooter.class);
	
	public BubbleModel model;
	public TrajectoryPlanner trajectory;
	public float bubbleDiameter;
	public final ArrayList<Position> bubblePositions = new ArrayList<Position>();
	/**
	 * Parallel to bubblePositions; the planner's collision target index selects from this list, so
	 * both must be filled together and in the same order.
	 */
	public final ArrayList<Bubble> existingBubbles = new ArrayList<Bubble>();
	/**
	 * Scratch list the model fills during shoot; not final because clone gives each copy its own.
	 */
	public ArrayList<Bubble> emptyAroundBubbles = new ArrayList<Bubble>();
	/**
	 * Starts true so the first shoot builds the lists.
	 */
	public final AtomicBoolean needsRefresh = new AtomicBoolean(true);

	/**
	 * Orders bubbles by row, highest row first.
	 */
	public static final Comparator<Bubble> ROW_DESCENDING = new Comparator<Bubble>() {
		@Override
		public int compare(Bubble b1, Bubble b2) {
			return (b1.getRow() - b2.getRow()) * -1;
		}
	};

	public BubbleShooter(BubbleModel model, TrajectoryPlanner trajectory) {
		super();
		this.model = model;
		this.trajectory = trajectory;
		this.model.add(new BubbleListener() {
			@Override
			public void changed() {
				needsRefresh.set(true);
			}
			@Override
			public void onBubblesRemoved(Bubble... bubbles) {
			}
			@Override
			public void onBubblesAdded(Bubble... bubbles) {
			}
			@Override
			public void onBubbleAdded(Bubble bubble) {
			}
		});
	}
	
	public void setBubbleDiameter(float bubbleDiameter) {
		this.bubbleDiameter = bubbleDiameter;
	}

	@Override
	public void reset() {
		trajectory.enableCache();
	}

	/**
	 * Caches the centre in the slot for the model's current layout; these slots are separate from
	 * the ones HexGrid fills.
	 */
	public Position getBubblePosition(Bubble bubble) {
		if (model.isFirstRowIsLonger()) {
			Position position = bubble.getShooterFirstRowPosition();
			if (position != null) {
				return position;
			} else {
				position = getPositionAt(bubble.getRow(), bubble.getColumn());
				bubble.setShooterFirstRowPosition(position);
				return position;
			}
		} else {
			Position position = bubble.getShooterOtherRowPosition();
			if (position != null) {
				return position;
			} else {
				position = getPositionAt(bubble.getRow(), bubble.getColumn());
				bubble.setShooterOtherRowPosition(position);
				return position;
			}
		}
	}

	@Override
	public Shooter clone() {
		try {
			BubbleShooter clone = (BubbleShooter) super.clone();
			clone.trajectory = (TrajectoryPlanner) trajectory.clone();
			clone.emptyAroundBubbles = new ArrayList<Bubble>();
			return clone;
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Returns the bubble centre. Example: diameter 40, column 2 in a row that is not longer: x =
	 * 80 + 20 + 20 = 120, y = 40 * 0.866 + 20, about 54.6.
	 */
	public Position getPositionAt(int hexRow, int hexCol) {
		float x;
		if (model.isLongerRow(hexRow)) {
			x = bubbleDiameter * hexCol + bubbleDiameter/2;
		} else {
			x = bubbleDiameter * hexCol + bubbleDiameter/2 + bubbleDiameter/2;
		}
		float y = bubbleDiameter * hexRow * HexGrid.ROW_HEIGHT_RATIO + bubbleDiameter / 2;
		return new Position(x, y);
	}

	// The planner already holds the shooter offsets and the width, like the speed setters below.
	public void setOffsetX(float offsetX) {

	}

	public void setOffsetY(float offsetY) {

	}

	public void setWidth(float width) {

	}

	public void setSpeed(float speed) {

	}

	public void setGravity(float gravity) {

	}

	public void setElasticity(float elasticity) {

	}

	public ShootResult shootAt(float shootDegree) {
		return shoot(shootDegree, null);
	}

	@Override
	public synchronized ShootResult shoot(float shootAngle, ShootResult shootResult) {
		float vx = 100 * (float) Math.sin(Math.toRadians(shootAngle));

		float vy = -100 * (float) Math.cos(Math.toRadians(shootAngle));
		if (needsRefresh.get()) {
			existingBubbles.clear();
			bubblePositions.clear();			
			refreshBubbles();			
			needsRefresh.set(false);
		}
		trajectory.calculate(vx, vy, bubblePositions);
		ArrayList<Position> targetBubblePositionList = trajectory.getPoints();

		Position collisionPoint = trajectory.getCollisionPoint();
		Position afterCollisionPoint = trajectory.getEndPoint();
		Bubble fillBubble = null;
		Bubble hitBubble = null;
		// Without a collision the bubble goes into row 0, in the column nearest the end x.
		// Example: diameter 40, first row longer, end x 130: offset 110, raw 2.75, column 2 raised
		// to 3 because 0.75 > 0.5.
		if (collisionPoint == null) {
			float xCenterOffset;
			if (model.isFirstRowIsLonger()) {
				xCenterOffset = afterCollisionPoint.getX() - bubbleDiameter / 2;
			} else {
				xCenterOffset = afterCollisionPoint.getX() - bubbleDiameter;
			}
			float rawColNo = xCenterOffset / bubbleDiameter;
			int colNo = (int) rawColNo;
			if (rawColNo - colNo > 0.5) {
				++colNo;
			}
			fillBubble = model.getBubble(0, colNo);
			if (fillBubble == null) {
				ProManager.logWarning("Error Happen, fillBubble == null!");
				LOG.error("fillBubble == null, xCenterOffset:"+xCenterOffset+" rawColNo:"+colNo);
				
			}
		} else {
			// The index fits existingBubbles because the planner was given bubblePositions built
			// in the same order.
			hitBubble = existingBubbles.get(trajectory.getCollisionTargetIndex());		
			
			ArrayList<Bubble> emptys = emptyAroundBubbles;
			model.getEmptyAroundBubbles(hitBubble.getRow(), hitBubble.getColumn(), emptys);
			if (emptys.isEmpty()) {
				ProManager.logWarning("Error Happen, emptyAroundBubbles.isEmpty()!");
				LOG.error("Error Happen, maybe hit on wrong bubble!\nhit on bubble:" + hitBubble+"\n model:\n"+model);
				LOG.error("Hit on:"+ collisionPoint);
				LOG.error("After Hit:"+ afterCollisionPoint);
				LOG.error("existBubbles:\n"+ existingBubbles.size()+"\n"+ existingBubbles);
				LOG.error("existBubblePositions:\n"+ bubblePositions.size()+ "\n"+ bubblePositions);
				// Null tells the caller that the hit bubble has no free neighbour.
				return null;
			} 
			// Picks the empty neighbour whose centre lies nearest the end point of the path.
			float min = Float.MAX_VALUE;
			for (int i = emptys.size() - 1; i >= 0; --i) {
				Bubble b = emptys.get(i);
				float d = GeometryUtils.pointDistance(getBubblePosition(b), afterCollisionPoint);
				if (d < min) {
					min = d;
					fillBubble = b;
				}
			}		
			if (fillBubble == null) {
				LOG.error("Not found suitable candidate for fill! Using the first candidate");
				fillBubble = emptys.get(0);
			}		
		}

		// A passed-in result is overwritten and returned, so no new object is allocated.
		if (shootResult == null) {
			return new ShootResult(fillBubble, hitBubble, shootAngle, targetBubblePositionList);
		} else {
			shootResult.setAll(fillBubble, hitBubble, shootAngle, targetBubblePositionList);
			return shootResult;
		}
	}

	/**
	 * Appends without clearing and includes stones; shoot clears both lists before calling it.
	 */
	public final void refreshBubbles() {
		existingBubbles.addAll(model.getAllValidBubblesIncludeStones());
		Collections.sort(existingBubbles, ROW_DESCENDING);
		for (Bubble b : existingBubbles) {
			bubblePositions.add(getBubblePosition(b));
		}
	}
}
