/*
 * Holds one scene snapshot of four polygons, a position, a Vector3 and eight index fields; reset
 * sets every index to -1, and copyFrom overwrites all fields in place from another Frame.
 */
package unnamed;

// Holds four polygons, a position and index values of a scene.
public class Frame {
	Vector3 stats;
	Polygon slots[];   // Four polygons
	Point position;
	int focusIndex;
	byte slotA, slotB, slotC, slotD, slotE, slotF, slotG;
	
	final GameView context; // Reference to the game view

	public Frame( GameView context ) {
		this.context = context;
		slots = new Polygon[4];
		// The four polygons are created once here; reset and copyFrom change them in place, so
		// they are never replaced.
		for (int j = slots.length - 1; j >= 0; j--)
			slots[j] = new Polygon();

		position = new Point();
		stats = new Vector3();
		reset();
	}

	public void reset() {
		for (int j = slots.length - 1; j >= 0; j--)
			slots[j].reset();
		
		position.reset();
		stats.reset();
		focusIndex = -1;
		slotA = -1;
		slotB = -1;
		slotC = -1;
		slotD = -1;
		slotE = -1;
		slotF = -1;
		slotG = -1;
	} // reset
	
	/**
	 * Copies values into this frame's own objects instead of sharing other's, so later edits to
	 * other leave this frame unchanged.
	 */
	public void copyFrom( Frame other ) {
		for (int j = slots.length - 1; j >= 0; j--)
			slots[j].copyFrom( other.slots[j] );

		position.assign( other.position );
		stats.copyFrom( other.stats );
		focusIndex = other.focusIndex;
		slotA = other.slotA;
		slotB = other.slotB;
		slotC = other.slotC;
		slotD = other.slotD;
		slotE = other.slotE;
		slotF = other.slotF;
		slotG = other.slotG;
	}

}
