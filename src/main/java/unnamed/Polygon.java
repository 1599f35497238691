package unnamed;

// A polygon with coordinates and a centroid point.
public class Polygon {

	public Point[] corners;	 // Corner and coordinate points of the polygon, must be 5 in length
	public Point centroid;

	public Polygon() {
		corners = new Point[5];
		for (int i = 0; i < corners.length; i++)
			corners[i] = new Point();
		centroid = new Point();
		reset();
	}
	
	public void copyFrom( Polygon other ) {
		for (int j = corners.length - 1; j >= 0; j--)
			corners[j].assign( other.corners[j] );
		centroid.assign( other.centroid );
	}

	// Sets the four corners of the polygon.
	public void setCorners( Point point1, Point point2, Point point3, Point point4 ) {
		reset();
		corners[0].assign( point1 );
		corners[1].assign( point2 );
		corners[2].assign( point3 );
		corners[3].assign( point4 );
		// The last corner must be the first
		corners[4].assign( point1 );
		// Calculate the centroid
		centroid = computeCentroid();
	}

	public void reset() {
		for (int j = corners.length - 1; j >= 0; j--)
			corners[j].reset();
		centroid.reset();
	}
	
	// Translates the polygon by the delta vector.
	public void translate( Point other ) {
		for (int j = corners.length - 1; j >= 0; j--)
			corners[j].add( other );
		centroid.add( other );
	}
	
	// Scale the polygon by the other vector.
	public void scale( Point other ) {
		for (int j = 4; j >= 0; j--)
			corners[j].multiply( other );
		centroid.multiply( other );
	}

	// Applies the given other vector to
	// the position of each the corner points.
	public void scaleCorners( Point other ) {
		for (int j = corners.length - 1; j >= 0; j--)
			corners[j].multiply( other );
	}
	
	public int cross( Point lp1, Point lp2, Point target ) {
		return (lp2.x - lp1.x) * (target.y - lp1.y) -
			(target.x - lp1.x) * (lp2.y - lp1.y);
	}
	
	// Checks to see if a point is inside this polygon using the winding
	// number WN algorithm. The WN algorithm counts the number of times
	// the polygon winds around the target point, if the result is non-zero
	// the point is inside the polygon.	
	public boolean containsPoint( Point point ) {
		// The winding number counter
		int wn = 0;
		for (int i = 0; i < 4; i++) {   
			// Check to see if the point is left or right of the segment
			int result = cross( corners[i], corners[i + 1], point );
			// Count upward crossings with the point on the left and
			// downward crossings with the point on the right.
			if (corners[i].y <= point.y) {
				if (corners[i + 1].y > point.y)
					if (result > 0)
						wn++;
			}
			else if (corners[i + 1].y <= point.y)
				if (result < 0)
					wn--;
		}
		return wn == 0 ? false : true;
	}
	
	// Moves each corner relative to the centroid by the fixed point
	// factor spin * 41.
	public void rotate( int spin ) {
		int factor = spin * 41;
		Point pointDelta = new Point();
		// Move each of the four points at a time
		for (int i = 3; i >= 0; i--) {
			// Combine the corner with the centroid
			pointDelta.assign( corners[i] );
			pointDelta.subtract( centroid );
			// Scale the X,Y difference by the factor
			pointDelta.x = FixedMath.fixedToInt( pointDelta.x * factor );
			pointDelta.y = FixedMath.fixedToInt( pointDelta.y * factor );
			corners[i].add( pointDelta );
		}
		// The last corner must be the first
		corners[4].assign( corners[0] );
		// Recalculate the centroid
		centroid = computeCentroid();
		pointDelta = null;
	} // rotate

	// Calculate the centroid as the intersection of the diagonals.
	public Point computeCentroid() {
		LineSegment segmentV1 = new LineSegment();
		LineSegment segmentV2 = new LineSegment();
		segmentV1.copyFrom( corners[0], corners[2] );
		segmentV2.copyFrom( corners[1], corners[3] );
		return LineSegment.intersectPoint( segmentV1, segmentV2 );
	}
}
