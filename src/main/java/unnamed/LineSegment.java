/*
 * Holds two endpoints and finds where two segments cross using FixedMath fixed-point arithmetic.
 * intersect returns the crossing parameters along both segments, and intersects and intersectPoint
 * accept only parameters between 0 and FixedMath.one.
 */
package unnamed;

public class LineSegment 
{
	public Point start;
	public Point end;
	
	public LineSegment()
	{
		start = new Point();
		end = new Point();
		reset();
	}
	
	public void reset()
	{
		start.reset();
		end.reset();
	}
	
	public void setSegment( int aX, int aY, int bX, int bY )
	{
		start.set(aX, aY);
		end.set(bX, bY);
	}
	
	public void copyFrom( Point aStart, Point aEnd )
	{
		start.assign(aStart);
		end.assign(aEnd);
	}
	
	/**
	 * Returns the position along a in x and along b in y as fixed-point fractions; a zero
	 * denominator, as for parallel segments, gives (-1,-1). For a from (0,0) to (10,0) and b from
	 * (5,-5) to (5,5) the denominator is 100 and both numerators are 50, so both parameters are
	 * one half.
	 */
	public static Point intersect( LineSegment a, LineSegment b )
	{
		long 	uA, uB;
		long    denominator;
		long    term1, term2;
		
		Point returnValue = new Point();
		returnValue.set(-1,-1);
		
		term1 = FixedMath.intToFixed(a.end.x - a.start.x);
		
		term1 *= (b.end.y - b.start.y);
		
		term2 = FixedMath.intToFixed(a.end.y - a.start.y);
		
		term2 *= (b.end.x - b.start.x);
		
		denominator = term1 - term2;
		
		if( denominator == 0 )
		{
			return returnValue;
		}
		
	
		
		term1 = FixedMath.intToFixed(a.start.y - b.start.y);
		
		term1 *= (b.end.x - b.start.x);
		
		term2 = FixedMath.intToFixed(a.start.x - b.start.x);
		
		term2 *= (b.end.y - b.start.y);
		

		uA = term1 - term2;
		
		term1 = FixedMath.intToFixed(a.start.y - b.start.y);
		
		term1 *= (a.end.x - a.start.x);
		
		term2 = FixedMath.intToFixed(a.start.x - b.start.x);
		
		term2 *= (a.end.y - a.start.y);
		

		uB = term1 - term2;
		
		
		returnValue.x = FixedMath.divide(uA, denominator);
		
		returnValue.y = FixedMath.divide(uB, denominator);
		
		
		
		
		return returnValue;
	}
	
	public static boolean intersects( LineSegment a, LineSegment b )
	{
		Point i = new Point();
		i.set(-1,-1);
				
		i = intersect(a,b);
		
		if( i.x >= 0 && i.x <= FixedMath.one && i.y >= 0 && i.y <= FixedMath.one )
		{
			i = null;
			return true;
		}
		else
		{
			i = null;
			return false;
		}
	}
	public static Point intersectPoint( LineSegment a, LineSegment b )
	{

	
		Point i = new Point();
		Point returnValue = new Point();

		returnValue.set(-1, -1);

		i = intersect(a,b);
		
		if( i.x >= 0 && i.x <= FixedMath.one && i.y >= 0 && i.y <= FixedMath.one )
		{
			
			// Both coordinates use the parameter along a; the example above yields (5,0).
			returnValue.x = a.start.x + FixedMath.fixedToInt(i.x * (a.end.x - a.start.x));
			
			returnValue.y = a.start.y + FixedMath.fixedToInt(i.x * (a.end.y - a.start.y));
		}
		i = null;
		return returnValue;
	}
}
