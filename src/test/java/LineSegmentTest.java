/*
 * Crosses the two diagonals of an 800-unit square and checks that LineSegment both reports that
 * they intersect and puts the crossing exactly at their shared midpoint, (400, 400), with no
 * fixed-point rounding left over.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.LineSegment;
import unnamed.Point;

/** LineSegment's fixed-point intersection (FixedMath, 12 fraction bits). */
public class LineSegmentTest {

    @Test
    public void diagonalsHundredsOfUnitsLongMeetAtTheirMiddle() {
        LineSegment a = new LineSegment();
        LineSegment b = new LineSegment();
        a.setSegment(0, 0, 800, 800);
        b.setSegment(0, 800, 800, 0);
        assertTrue(LineSegment.intersects(a, b));
        Point p = LineSegment.intersectPoint(a, b);
        assertEquals(400, p.x);
        assertEquals(400, p.y);
    }
}
