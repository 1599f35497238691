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
	
	public static Point intersect( LineSegment a, LineSegment b )
	{
		long 	uA, uB;
		int 	x, y;
		long    divident;
		long    divisor1, divisor2;
		
		int returnX;
		int returnY;
		
		Point returnValue = new Point();
		returnValue.set(-1,-1);
		
		divisor1 = FixedMath.intToFixed(a.end.x - a.start.x);
		
		divisor1 *= (b.end.y - b.start.y);
		
		divisor2 = FixedMath.intToFixed(a.end.y - a.start.y);
		
		divisor2 *= (b.end.x - b.start.x);
		
		divident = divisor1 - divisor2;
		
		if( divident == 0 )
		{
			return returnValue;
		}
		
	
		
		divisor1 = FixedMath.intToFixed(a.start.y - b.start.y);
		
		divisor1 *= (b.end.x - b.start.x);
		
		divisor2 = FixedMath.intToFixed(a.start.x - b.start.x);
		
		divisor2 *= (b.end.y - b.start.y);
		

		uA = divisor1 - divisor2;
		
		divisor1 = FixedMath.intToFixed(a.start.y - b.start.y);
		
		divisor1 *= (a.end.x - a.start.x);
		
		divisor2 = FixedMath.intToFixed(a.start.x - b.start.x);
		
		divisor2 *= (a.end.y - a.start.y);
		

		uB = divisor1 - divisor2;
		
		
		x = FixedMath.divide(uA, divident);
		
		returnX = x;
		
		y = FixedMath.divide(uB, divident);
		
		returnY = y;
		
		returnValue.x = returnX;
		
		returnValue.y = returnY;
		
		
		
		
		return returnValue;
	}
	
	public static boolean intersects( LineSegment a, LineSegment b )
	{
		Point i = new Point();
		i.set(-1,-1);
				
		i = intersect(a,b);
		
		if( i.x >= 0 && i.x <= 4096 && i.y >= 0 && i.y <= 4096 )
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
		
		if( i.x >= 0 && i.x <= 4096 && i.y >= 0 && i.y <= 4096 )
		{
			
			returnValue.x = a.start.x + FixedMath.fixedToInt(i.x * (a.end.x - a.start.x));
			
			returnValue.y = a.start.y + FixedMath.fixedToInt(i.x * (a.end.y - a.start.y));
		}
		i = null;
		return returnValue;
	}
}
