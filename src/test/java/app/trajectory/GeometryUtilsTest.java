/*
 * Checks two GeometryUtils helpers: the foot of the perpendicular from a point to a line, and an
 * arctangent that guards a near-zero divisor.
 */
package app.trajectory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.core.Position;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GeometryUtilsTest {

    @Test
    public void projectsPointOntoLineThroughTwoPoints() {
        // Projecting (10,0) onto the diagonal through (0,0) and (10,10) lands on (5,5).
        Position foot = GeometryUtils.projectOntoLine(new Position(0, 0), new Position(10, 10), new Position(10, 0));
        assertEquals(5f, foot.getX(), 1e-4);
        assertEquals(5f, foot.getY(), 1e-4);
    }

    @Test
    public void safeAtanTreatsNearZeroDivisorAsRightAngle() {
        // A divisor of 0.0001 yields π/2 even for a negative numerator, while 0/0 still gives NaN.
        assertEquals((float) Math.PI / 2, GeometryUtils.safeAtan(-3f, 0.0001f), 1e-6);
        assertTrue(Float.isNaN(GeometryUtils.safeAtan(0f, 0f)));
        assertEquals((float) Math.atan(0.5), GeometryUtils.safeAtan(1f, 2f), 1e-6);
    }
}
