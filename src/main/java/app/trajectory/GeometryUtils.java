/*
 * Static float geometry helpers for the trajectory planner, with small thresholds guarding the
 * degenerate cases.
 */
package app.trajectory;

import app.core.Position;

public class GeometryUtils {

    /**
     * 如果值太小, 则tan(90) = 1.63E16,应是无限大,再tan回去会很不稳
     */
    public static float safeAtan(float x, float y) {
        float angle;
        // Returns atan(x / y) with guards: both near zero gives NaN, and only y near zero gives
        // +PI/2 whatever the sign of x.
        if (Math.abs(y) < 0.001) {
            if (Math.abs(x) < 0.001) {
                angle = Float.NaN;
            } else {
                angle = (float) Math.PI / 2;
            }
        } else {
            angle = (float) Math.atan(x / y);
        }
        return angle;
    }

    /**
     * 角a po b连线, 求c在ab轴的垂直点
     */
    public static Position projectOntoLine(Position a, Position b, Position c) {

        float x0 = c.getX();
        float y0 = c.getY();

        float x1 = a.getX();
        float y1 = a.getY();
        float x2 = b.getX();
        float y2 = b.getY();


        // The line through a and b is a1*x + b1*y + c1 = 0, and the foot of the perpendicular from
        // c follows from it. E.g. a=(0,0), b=(4,0), c=(2,3) gives a1=0, b1=4, Z=16 and (2,0); if a
        // equals b, Z is zero.
        float a1 = y1 - y2;
        float b1 = x2 - x1;
        float c1 = x1 * y2 - x2 * y1;


        float Z = a1 * a1 + b1 * b1;

        float X1 = b1 * b1 * x0;
        float Y1 = a1 * b1 * y0;
        float C1 = c1 * a1;
        float newX = (X1 - Y1 - C1) / Z;

        float Y2 = a1 * a1 * y0;
        float X2 = a1 * b1 * x0;
        float C2 = c1 * b1;

        float newY = (Y2 - X2 - C2) / Z;
        return new Position(newX, newY);
    }

    /**
     * @return 距离 c点到ab直线 的垂直点
     */
    public static float triangleHeight(float x1, float y1, float x2, float y2, float x3, float y3) {
        // Distance from (x3,y3) to the segment from (x1,y1) to (x2,y2), where AO is the segment
        // length. E.g. (0,0),(4,0),(2,3): Heron's formula gives S=6, so the height is 12/4=3.
        float AO = distance(x1, y1, x2, y2);
        float OB = distance(x1, y1, x3, y3);
        float AB = distance(x2, y2, x3, y3);
        if (AB <= 0.001 || OB <= 0.001) {
            return 0;
        } else if (AO <= 0.001) {
            return OB;
        } else {
            float a2 = AB * AB;
            float b2 = AO * AO;
            float c2 = OB * OB;
            // An obtuse angle at either segment end means the nearest point is that end, so its
            // distance is returned instead of the height.
            if (a2 >= b2 + c2) {
                return OB;
            } else if (c2 >= a2 + b2) {
                return AB;
            } else {
                float p = (AO + OB + AB) / 2;
                float S = (float) Math.sqrt(Math.abs(p * (p - AO) * (p - OB) * (p - AB)));
                return S * 2 / AO;
            }
        }
    }

    public static float distance(float x1, float y1, float x2, float y2) {
        float deltaX = x1 - x2;
        float deltaY = y1 - y2;
        return (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
    }

    public static float pointDistance(Position pt1, Position pt2) {
        return distance(pt1.getX(), pt1.getY(), pt2.getX(), pt2.getY());
    }
}
