package unnamed;

// Manages the cursor graphic shown in the game.
public class Cursor2 {
	final GameView	 context;		 // Reference to the main game view
	AnimationPlayer cursorSprite;	 // Cursor animation player
	Point target;	 // Target anchor point relative to the bounding area
	Point position;	 // Current cursor position relative to the bounding area
	Point anchor;	 // Anchor point relative to the bounding area
	Rect  bounds;	 // The allowed area for the cursor to move in
	Rect  cell;	 // Helper rect used for calculations and hit tests
	int	  pattern;   // The pattern determines the two rectangle positions
	boolean	  paused;	 // Set to true when the cursor is fixed in place
	
	// Constructs the cursor view with the given context.
	public Cursor2( GameView context ) {
		this.context = context;
		this.cursorSprite = new AnimationPlayer( context.host );
		
		// Create the initial cursor position
		target	  = new Point();
		position  = new Point();
		anchor	  = new Point();
		bounds	  = new Rect();
		cell	  = new Rect();
		reset();
	}

	// Update the current cursor position state
	public void update( int deltaSeconds, long currClock ) {
		if (!paused) {
			// Advance the running animation
			cursorSprite.advance( currClock, 0 );
			// Get the current animation frame parameters
			Rect frameRect = cursorSprite.getFrameOffset
				(0, cursorSprite.getCurrentFrame(0));
			// Position the cursor animation at the given cursor position
			cursorSprite.moveTo( 0, context.layout.viewOffset.x + position.x
				- (frameRect.width >> 1), context.layout.viewOffset.y + position.y
				- (frameRect.height >> 1));
		}
		else {
			// Advance the idle animation
			cursorSprite.advance( currClock, 1 );
			// Shift the idle animation by the view offset
			Point p1 = cursorSprite.getPosition( 1 );
			p1.add( context.layout.viewOffset );
			cursorSprite.setPosition( 1, p1 );
		}
		if (! (paused) && cursorSprite.isFinished( 0 ))
				setPaused( true );

	} // update

	public void reset() {
		paused = false;
		layout( context.bowler.getLevel() );
		cell.copyFrom( bounds );
		// Reset the pattern to unknown
		pattern = -1;
		// Set the target to the center of the bounding area
		target.set(
				bounds.x + (bounds.width >> 1),
				bounds.y + (bounds.height >> 1)
			);
		// Clamp the target to the bounding area and assign to position
		clampPosition( target );
		anchor.assign( target );
		
		// Restart the running animation centred on the target
		if (cursorSprite.isLoaded()) {
			// Get the current animation frame parameters
			Rect frameRect = cursorSprite.getFrameOffset( 0, 0 );
			// Center the animation on the target
			cursorSprite.startWithFlags( 0, 0, context.layout.baseOffset.x
				+ target.x - (frameRect.width >> 1), context.layout.baseOffset.y
				+ target.y - (frameRect.height >> 1), (byte) 1 );
		}
	
	}
	
	void layout( int level ) {
		int width1 = 0, height1 = 0;
		if (context.batsman.isLoaded()) {
			// Get the batsman's first frame dimensions
			Rect frameRect1 = context.batsman.cursorSprite.getFrameOffset( 0, 0 );
			// Width is the stumps width plus the batsman frame width,
			// height is 85% of that width.
			width1 = context.stumps.area.width + frameRect1.width;
			height1 = FixedMath.fixedToInt( width1 * FixedMath.parseFixed( "0.85" ) );
		}
		int width2 = width1, height2 = height1;
		if (context.mode == 0) {
			if (level == 0) {
				width2 = FixedMath.fixedToInt( width1 * FixedMath.parseFixed( "0.70" ) );
				height2 = FixedMath.fixedToInt( height1 * FixedMath.parseFixed( "0.95" ) );			
			}
			else if (level == 1) {
				width2 = FixedMath.fixedToInt( width1 * FixedMath.parseFixed( "0.75" ) );
				height2 = FixedMath.fixedToInt( height1 * FixedMath.parseFixed( "0.98" ) );
			} 
		}
		if (context.batsman.isLoaded()) {
			// Get the batsman's first frame dimensions
			Rect frameRect1 = context.batsman.cursorSprite.getFrameOffset( 0, 0 );
			// Sets the bounding area for the cursor
			bounds.setBounds(
					context.stumps.area.x + (context.stumps.area.width >> 1) - (width2 >> 1)
						+ context.layout.baseOffset.x,
					// The bounding area is offset from the origin point
					// by the batsman frame height
					GameView.originPoint.y + frameRect1.height + context.layout.baseOffset.y,
					width2,
					height2
				);
		}
		
		if (cursorSprite.isLoaded()) {
			// Get the current animation frame parameters
			Rect frameRect = cursorSprite.getFrameOffset( 0, 0 );
			// Center the animation on the target
			cursorSprite.startWithFlags( 0, 0, context.layout.baseOffset.x
				+ target.x - (frameRect.width >> 1), context.layout.baseOffset.y
				+ target.y - (frameRect.height >> 1), (byte) 1 );
		}
	}
	
	// Sets the cursor position to the given point clamped to the bounds
	public void clampPosition( Point point ) {
		if (!paused) {
			position.x = clamp( point.x, bounds.x, bounds.x + bounds.width );
			position.y = clamp( point.y, bounds.y, bounds.y + bounds.height );
		}
	}

	// Query the current cursor position
	public Point getPosition() {
		Point point = new Point();
		point.assign( position );
		return point;
	}

	// Find and set the pattern from the current cursor position and
	// batsman bounding area.
	public void findPattern() {
		if (pattern == -1) {
			Rect lr = new Rect( );
			Rect cr = new Rect( );

			lr.setBounds( bounds.x, bounds.y, bounds.width, bounds.height );
			cr.setBounds( getPosition().x - 2, getPosition().y - 2, 4, 4 );
			pattern = 0;
			// Get the cell index and set it in the pattern
			for (int j = 0; j < 2; j++) {
				for (int k = 1; k <= 5; k++) {
					switch (k) {
					case 1:
						cell.x = lr.x + (lr.width >> 1);
						cell.y = lr.y;
						cell.width = lr.width >> 1;
						cell.height = lr.height >> 1;
						break;
					case 2:
						cell.x = lr.x;
						cell.y = lr.y;
						cell.width = lr.width >> 1;
						cell.height = lr.height >> 1;
						break;
					case 3:
						cell.x = lr.x;
						cell.y = lr.y + (lr.height >> 1);
						cell.width = lr.width >> 1;
						cell.height = lr.height >> 1;
						break;
					case 4:
						cell.x = lr.x + (lr.width >> 1);
						cell.y = lr.y + (lr.height >> 1);
						cell.width = lr.width >> 1;
						cell.height = lr.height >> 1;
						break;
					default:
						cell.x = lr.x + (lr.width >> 2);
						cell.y = lr.y + (lr.height >> 2);
						cell.width = lr.width >> 1;
						cell.height = lr.height >> 1;
						break;
					}
					if (Engine.intersects( cell, cr )) {
						pattern = pattern * 10 + k;
						break;
					}
				}
				// Set the next cell to check
				lr.setBounds( cell.x, cell.y, cell.width, cell.height );
			}
		}
	}

	// Sets the cursor position from the specified pattern
	public void setPattern( int newPattern ) {
		reset();
		int i = 0;
		// The first digit of a random pattern is between 1 and 5, the
		// second digit is between 0 and 7.
		Rect lr = new Rect( );
		lr.setBounds( bounds.x, bounds.y, bounds.width, bounds.height );
		if (newPattern == -1) {
			int pattern = Engine.random( 79 ) % 8;
			if (pattern == 0)
				pattern = 1;
			else if (pattern == 6)
				pattern = 3;
			else if (pattern == 7)
				pattern = 4;
			newPattern = pattern * 10 + Engine.random( 79 ) % 8;
		}
		// Set the pattern to what was calculated
		pattern = newPattern;
		for (i = 0; i < 2; i++) {
			// Get the cell index and set it in the pattern
			int cellIndex = -1;
			if (i == 0)
				cellIndex = newPattern / 10;
			if (i == 1)
				cellIndex = newPattern % 10;
			switch (cellIndex) {
			case 0:
			case 1:
				cell.x = lr.x + (lr.width >> 1);
				cell.y = lr.y;
				cell.width = lr.width >> 1;
				cell.height = lr.height >> 1;
				break;
			case 2:
				cell.x = lr.x;
				cell.y = lr.y;
				cell.width = lr.width >> 1;
				cell.height = lr.height >> 1;
				break;
			case 3:
			case 6:
				cell.x = lr.x;
				cell.y = lr.y + (lr.height >> 1);
				cell.width = lr.width >> 1;
				cell.height = lr.height >> 1;
				break;
			case 4:
			case 7:
				cell.x = lr.x + (lr.width >> 1);
				cell.y = lr.y + (lr.height >> 1);
				cell.width = lr.width >> 1;
				cell.height = lr.height >> 1;
				break;
			default:
				cell.x = lr.x + (lr.width >> 2);
				cell.y = lr.y + (lr.height >> 2);
				cell.width = lr.width >> 1;
				cell.height = lr.height >> 1;
				break;
			}
			// Set the next cell to check
			lr.setBounds( cell.x, cell.y, cell.width, cell.height );
		}

		if (!paused) {
			anchor.x = Engine.randomBetween( cell.x, cell.x + cell.width );
			anchor.y = Engine.randomBetween( cell.y, cell.y + cell.height );
			clampPosition( target );
		}

	}
	
	// Returns the given value clamped between min and max values
	public int clamp( int value, int min, int max ) {
		if (value > max)
			return max;
		else if (value < min)
			return min;
		else
			return value;
	}

	// Updates the cursor's position to the current anchor
	public void moveToAnchor() {
		if (!paused) {
			Point point = new Point();
			Point delta = new Point();
			// Half of the distance within which the cursor snaps to the anchor
			int maxDist = 2;
			point = getPosition();
			delta.x = anchor.x - point.x;
			delta.y = anchor.y - point.y;
			point.x += delta.x >> 2;
			point.y += delta.y >> 2;
			this.clampPosition( point );
			// Snap the cursor to the anchor within twice the maxDist range
			if (IntSqrt.abs( delta.x ) <= maxDist * 2)
				point.x = anchor.x;
			if (IntSqrt.abs( delta.y ) <= maxDist * 2)
				point.y = anchor.y;
			if (point.x == anchor.x && point.y == anchor.y) {
				// Set the final tweened position based on the anchor
				point.assign( anchor );
				delta.x = 0;
				delta.y = 0;
				this.clampPosition( point );
				// Update the paused state of the cursor
				setPaused( true );
			}
		}
	}
		
	// Handles key events and moves the cursor by a fixed step,
	// or fixes it in place.
	public void onKey(int keyCode) {
		if (!paused) {
			Point newPosition = new Point( );
			newPosition.x = position.x;
			newPosition.y = position.y;
			int cursorSpeed = 5;
			switch (keyCode) {
			case 2:
				newPosition.x -= cursorSpeed;
				break;
			case 5:
				newPosition.x += cursorSpeed;
				break;
			case 1:
				newPosition.y -= cursorSpeed;
				break;
			case 6:
				newPosition.y += cursorSpeed;
				break;
			case 8:
			case 21:
			case 27:
				clampPosition( newPosition );
				setPaused( true );
				break;
			case 18:
				newPosition.y -= cursorSpeed;
				break;
			case 20:
				newPosition.x -= cursorSpeed;
				break;
			case 22:
				newPosition.x += cursorSpeed;
				break;
			case 24:
				newPosition.y += cursorSpeed;
			}
			clampPosition( newPosition );
		}
	} // onKey
	
	public void setPaused( boolean value ) {
		paused = value;
		if (paused) {
			Rect rect1 = new Rect();
			// Get the current cursor animation width and height
			Rect frameRect1 = cursorSprite.getFrameOffset( 1, 0 );
			// Start the animation at the cursor position (adjusted by half width/height)
			cursorSprite.startAt( 1, 0,  context.layout.baseOffset.x + position.x
				- (frameRect1.width >> 1), context.layout.baseOffset.y + position.y
				- (frameRect1.height >> 1) );
			findPattern();
		} else {
			reset();
		}
	}
	
	public Rect getBounds() {
		Rect rect = new Rect( );
		rect.copyFrom( bounds );
		return rect;
	} // getBounds

	boolean isPaused() {
		return paused;
	}
	
	// Plays the running animation, or the idle animation when paused.
	public void playAnimation() {
		if (!paused)
			cursorSprite.play( 0 );
		else
			cursorSprite.play( 1 );
	}
	
} // Cursor2
