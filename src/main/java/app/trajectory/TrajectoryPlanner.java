/*
 * Plans a shot's path upward from a fixed start point, reflecting off the side walls until it
 * reaches the top line. It then finds the first bubble the path touches and the center where the
 * shot stops. calculate runs the steps in order: reset, then simulatePath, whose traceSegment
 * recursion appends wall and top points to points. Next, findCollision checks consecutive point
 * pairs, and computeBounceCenter places the ball, after which the path is cut at the hit. The
 * result lives in collisionPoint, collisionTargetIndex, collisionSegment, endPoint and points, and
 * each calculate overwrites it.
 */
package app.trajectory;

import app.core.Position;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 计算轨迹的步骤:
 * 1. 根据源角度和速度,计算出轨迹
 * 2. 根据已知的bubble的位置,和轨迹位置,计算哪一个泡泡最先和轨迹碰撞
 * 3. 求出该球与轨迹碰撞时的位置;
 */
public class TrajectoryPlanner implements Cloneable {

    public static final Logger log = LoggerFactory.getLogger(TrajectoryPlanner.class);

    /**
     * The hit bubble's own position object from the input list, not the contact point.
     */
    public Position collisionPoint;
    public int collisionTargetIndex;
    public Position endPoint;
    /**
     * Index in points of the segment start where the first hit was found.
     */
    public int collisionSegment;

    /**
     * Used as the inset for all three walls (left at x=leftBound, right at rightBound-leftBound,
     * top at y=leftBound) and as the radius passed to the collision code.
     */
    public float leftBound;
    public float rightBound;
    public float startX;
    public float startY;

    /**
     * Initial horizontal speed, kept so findCollision can tell each segment's direction.
     */
    public float speedX;

    public boolean cacheEnabled;
    /**
     * Paths keyed by the two speeds; consulted only after enableCache.
     */
    public HashMap<String, ArrayList<Position>> pathCache;

    public ArrayList<Position> points = new ArrayList<Position>();

    public TrajectoryPlanner(float leftBound, float rightBound, float width, float startX, float startY) {
        collisionPoint = null;
        endPoint = null;
        collisionSegment = 0;
        collisionTargetIndex = -1;
        cacheEnabled = false;
        pathCache = new HashMap<String, ArrayList<Position>>();
        this.leftBound = leftBound;
        this.rightBound = rightBound;
        this.startX = startX;
        this.startY = startY;
    }

    public Position getCollisionPoint() {
        return collisionPoint;
    }

    public int getCollisionTargetIndex() {
        return collisionTargetIndex;
    }

    public Position getEndPoint() {
        return endPoint;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // The copy gets its own empty path list but still shares pathCache with the original,
        // since super.clone is shallow.
        TrajectoryPlanner copy = (TrajectoryPlanner) super.clone();
        copy.points = new ArrayList<Position>();
        return copy;
    }


    public ArrayList<Position> getPoints() {
        return points;
    }

    public final void reset() {
        points.clear();
        collisionPoint = null;
        endPoint = null;
        collisionSegment = 0;
        collisionTargetIndex = -1;
    }

    public void enableCache() {
        cacheEnabled = true;
    }

    public void calculate(float speedX, float speedY, List<Position> bubblePositions) {
        reset();

        // The shot must travel toward smaller y; any speedY above -0.001 is rejected.
        if (speedY > -0.001)
            throw new IllegalArgumentException("speedY:" + speedY + " should < 0");

        if (speedX == 0) {
            // A vertical shot is nudged sideways, e.g. speedY -10 gives speedX -0.2, so later
            // steps never see a zero horizontal speed.
            speedX = speedY / 50f;
            if (log.isInfoEnabled())
                log.info("speedX = 0, adjust to:" + speedX);
        }


        this.speedX = speedX;

        // The start point is added here; cached paths include it too, because they are copied
        // after it was added.
        points.add(new Position(startX, startY));

        ArrayList<Position> path = simulatePath(speedX, speedY);


        // 寻找 锚点:
        findCollision(bubblePositions, leftBound);

        int pointCount = path.size();

        Position endPoint = null;
        if (this.collisionPoint == null) {
            endPoint = path.get(pointCount - 1);
        } else {

            //有碰撞点,则求出气泡中心点
            Position start = path.get(collisionSegment);
            Position end = path.get(collisionSegment + 1);

            Position bubbleCenter = computeBounceCenter(start, end, this.collisionPoint, leftBound);

            // 移除后续的点:
            int startRemoveIndex = collisionSegment + 1;
            int length = pointCount - collisionSegment - 1;
            for (int i = 0; i < length; i++) {
                path.remove(startRemoveIndex);
            }


            path.add(bubbleCenter);

            endPoint = bubbleCenter;
        }

        this.endPoint = endPoint;
    }

    /**
     * 计算出轨迹
     */
    public final ArrayList<Position> simulatePath(float speedX, float speedY) {

        if (cacheEnabled) {
            String key = speedX + "_" + speedY;
            ArrayList<Position> cachedPath = pathCache.get(key);

            if (cachedPath == null) {
                traceSegment(this.startX, this.startY, speedX, speedY);
                // Stores a copy, so the cut made in calculate cannot alter the cached path.
                pathCache.put(key, new ArrayList<Position>(points));
            } else {
                points = new ArrayList<Position>(cachedPath);

            }

        } else {
            traceSegment(this.startX, this.startY, speedX, speedY);
        }

        return points;
    }


    public final void traceSegment(float startX, float startY, float speedX, float speedY) {

        /**
         * safeAtan最大值 是 PI/2
         */
        float minAngle = Math.abs(GeometryUtils.safeAtan(speedY, speedX));
        float leftEdgeAngle = 0f;
        float rightEdgeAngle = 0f;

        if (speedX > 0.0f) {
            // Angle from the start to the top corner on the side of travel; a steeper shot reaches
            // the top line before it reaches that wall.
            rightEdgeAngle = Math.abs(GeometryUtils.safeAtan(startY - leftBound, rightBound - leftBound - startX));
        }


        if (speedX < 0.0f) {
            leftEdgeAngle = Math.abs(GeometryUtils.safeAtan(startY - leftBound, startX - leftBound));
        }


        // 左右
        float edgeAngle = leftEdgeAngle;
        if (speedX > 0.0f) {
            edgeAngle = rightEdgeAngle;
        }


        Position pos1 = null;
        // Example with leftBound 10, rightBound 110, start (50,200) and speed (1,-1): PI/4 is
        // below atan(190/50), so the right wall is hit at (100,150), then the left wall at
        // (10,60); then PI/4 beats atan(50/90), and the top is reached at (60,10).
        if (speedX == 0.0f || minAngle >= edgeAngle) {
            float startBallY = leftBound;
            float startBallX = 0f;
            if (speedX > 0.0f) {
                startBallX = startX + (startY - startBallY) / slope(minAngle);
            } else {
                startBallX = startX - (startY - startBallY) / slope(minAngle);
            }
            pos1 = new Position(startBallX, startBallY);//hiting the top
            points.add(pos1);
        } else {
            if (speedX > 0.0f) {
                pos1 = new Position(rightBound - leftBound, startY - (
                        (rightBound - startX) - leftBound) * slope(minAngle));//hitting right
            } else {
                pos1 = new Position(leftBound, startY - (startX - leftBound) * slope(minAngle));//hitting left
            }
            points.add(pos1);

            // 碰到侧边后反弹, 继续计算下一段
            traceSegment(pos1.getX(), pos1.getY(), -speedX, speedY);
        }
    }


    public static float slope(float angle) {
        return (float) Math.tan(angle);
    }


    /**
     * 获取到并排中最先碰撞的dot,及其距离.
     */
    public final void findCollision(List<Position> bubblePositions, float radius) {

        // bestHitX is the projected x of the best hit found so far on the current segment.
        float bestHitX = -1f;


        float changes = 0f;
        float bubbleY = 0.0f;


        ArrayList<Position> path = points;
        int numberPoint = path.size();
        for (int pointIndex = 0; pointIndex < numberPoint - 1; pointIndex++) {
            Position pos3 = path.get(pointIndex);
            float pointX = pos3.getX();
            float pointY = pos3.getY();

            Position pos4 = path.get(pointIndex + 1);
            float nextPointX = pos4.getX();
            float nextPointY = pos4.getY();

            // 如果测量的数据中 未挂  最底层泡泡 之上, 此处会计算不准.

            for (int targetIndex = 0; targetIndex < bubblePositions.size(); ++targetIndex) {
                Position targetPos = bubblePositions.get(targetIndex);
                bubbleY = targetPos.getY();


                // Once a hit exists, the loop stops at the first bubble whose y plus two radii and
                // 0.1 is still below the hit's y, so later entries are never tested and list order
                // matters.
                changes = bubbleY + radius * 2 + 0.1f;
                if (collisionPoint != null && changes < collisionPoint.getY()) {
                    break; // 后续的没有比当前点还要高了,跳出.
                }

                float triangleHeight = GeometryUtils.triangleHeight(pointX, pointY, nextPointX, nextPointY, targetPos.getX(), targetPos.getY());
                float overlap = radius * 2 - triangleHeight;
                // A bubble counts when its center lies closer than 1.6 radii to the segment, e.g.
                // radius 10 needs a distance under 16.
                if (overlap > radius * 0.4f) {

                    float pos = GeometryUtils.projectOntoLine(pos3, pos4, targetPos).getX();
                    boolean accepted = true;
                    if (collisionPoint != null) {
                        // Segments alternate direction after each wall bounce, so odd segments use
                        // the reversed speed; a later candidate wins only if its projected x lies
                        // earlier in the direction of travel.
                        float curSpeed = this.speedX;
                        // 奇数为右手边
                        if (pointIndex % 2 == 1) {
                            curSpeed = -curSpeed;
                        }
                        if ((curSpeed > 0.0f && pos < bestHitX) || (curSpeed < 0.0f && pos > bestHitX)) {

                        } else {
                            accepted = false;
                        }


                    }
                    if (accepted) {
                        collisionTargetIndex = targetIndex;
                        collisionPoint = targetPos;
                        bestHitX = pos;

                    }
                }
            }

            // The first segment with any hit ends the search; later segments are not scanned.
            if (collisionPoint != null) {
                collisionSegment = pointIndex;
                return;
            }
        }

    }

    /**
     * 获取 并排的两个dot与其中最先碰撞dot, 求出其碰撞时的球中心点.
     *
     * @param hitting      轨迹线段的起点
     * @param nextPoint    轨迹线段的终点
     * @param hitBubble    最先碰撞的dot
     * @param radius       球半径
     * @return 碰撞时的球中心点
     */
    public static Position computeBounceCenter(Position hitting, Position nextPoint, Position hitBubble,
                                               float radius) {

        Position pos3 = hitting;
        float pointX = pos3.getX();
        float pointY = pos3.getY();

        Position pos4 = nextPoint;
        float nextPointX = pos4.getX();
        float nextPointY = pos4.getY();

        // The segment is written as x = k*y + b, and the points on it at distance 2*radius from
        // the bubble solve a quadratic in y. The larger root is the first contact for a shot
        // moving toward smaller y. E.g. segment (0,100)-(50,0), bubble (30,20), radius 5: k=-0.5,
        // b=50, giving y=28, x=36 at distance 10.
        float k = (nextPointX - pointX) / (nextPointY - pointY);

        float b = -1 * k * pointY + pointX;

        float x = hitBubble.getX();
        float y = hitBubble.getY();

        float kSquared = k * k;

        float startX = (x - b) / k;
        float startY = startX * kSquared + y;

        float div = 1 + kSquared;
        double rt = Math.sqrt(startY * startY - (startX * startX * kSquared + y * y - 4 * radius * radius) * div);

        float ny = (float) (startY + rt) / div;
        float nx = k * ny + b;

        return new Position(nx, ny);

    }

}
