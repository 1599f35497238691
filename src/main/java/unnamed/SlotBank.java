/*
 * Holds four slots, each with a polygon, a position, a counter and a flag, plus a count and two
 * last indexes. reset empties the polygons and points and sets the counters, flags and last
 * indexes to -1.
 */
package unnamed;

public class SlotBank {
	
	public Polygon[] slots;
	
	public Point[] positions;
	
	public int[] counters;
	public byte[] flags;
	
	public byte count;
	public byte lastA;
	public byte lastB;
	
	final Game engine;

	public SlotBank( Game source )
	{

		int i;

		engine = source;
		
		slots = new Polygon[4];
		positions = new Point[4];
		counters = new int[4];
		flags = new byte[4];

		for( i = 3; i >= 0; i-- )
		{
			slots[i] = new Polygon();
			positions[i] = new Point();
		}
		reset();
	}

	/**
	 * reset every slot, position, counter and flag
	 */
	public void reset()
	{
		int i;

		count = 0;
		lastA = lastB = -1;
		for( i = 3; i >= 0; i-- )
		{
			slots[i].reset();
			positions[i].reset();
			counters[i] = -1;
			flags[i] = -1;
		}
	}

}
