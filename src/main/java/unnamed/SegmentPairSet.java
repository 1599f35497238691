package unnamed;

public class SegmentPairSet
{
	//our start and end points
	public Rect[] startPoints;
	public Rect[] endPoints;
	public int count;

	final Game engine;


	public SegmentPairSet( Game source )
	{
		engine = source;
		startPoints = endPoints = null;
		count = 0;
	}
	/**
	 * Start point of a certain index, offset by given value
	 * @param index index of point to retrieve
	 * @param offset offset to add on to return value
	 * @return the start point being sought
	 */
	public Rect startAt( int index, Point offset )
	{
		if( index < 0 || index >= count )
		{
			return null;
		}
		Rect returnValue = new Rect();
		returnValue.copyFrom(startPoints[index]);
		returnValue.x += offset.x;
		returnValue.y += offset.y;
		return returnValue;
	}
	/**
	 * End point of a certain index, offset by given value
	 * @param index index of point to retrieve
	 * @param offset offset to add on to return value
	 * @return the end point being sought
	 */
	public Rect endAt( int index, Point offset )
	{
		if( index < 0 || index >= count )
		{
			return null;
		}
		Rect returnValue = new Rect();
		returnValue.copyFrom(endPoints[index]);
		returnValue.x += offset.x;
		returnValue.y += offset.y;
		return returnValue;
	}
	/**
	 * Attempts to alocate room for a new array of point pairs
	 * @param spaceCount the amount of slots to allocate
	 */
	public void allocate( int spaceCount )
	{
		int i;


		if( spaceCount <= 0 )
		{
			return;
		}
		destroy();
		count = spaceCount;
		startPoints = new Rect[count];
		endPoints = new Rect[count];

		for( i = count - 1; i >= 0; i-- )
		{
			startPoints[i] = new Rect();
			startPoints[i].reset();
			endPoints[i] = new Rect();
			endPoints[i].reset();
		}
	}
	/**
	 * Sets a certain pair of points, based on an index.
	 * @param index index to assign points to
	 * @param aPair <code>Rect</code> instance containing value to use for first points
	 * @param bPair <code>Rect</code> instance containing value to use for second points
	 */
	public void setPair( int index, Rect aPair, Rect bPair )
	{
		
		if( index < 0 || index >= count )
		{
			return;
		}

		startPoints[index].copyFrom(aPair);
		endPoints[index].copyFrom(bPair);
	}
	
	/**
	 * Releases all start and end points.
	 */
	public void destroy()
	{
		
		if( startPoints != null)
		{
			for( int i = count - 1; i >= 0; i-- )
			{
				if( startPoints[i] != null )
				{
					startPoints[i] = null;
				}
			}
			startPoints = null;
		}
		if( endPoints != null )
		{
			for( int i = count - 1; i >= 0; i-- )
			{
				if( endPoints[i] != null )
				{
					endPoints[i] = null;
				}
			}
			endPoints = null;
		}
		count = 0;
	}
}
