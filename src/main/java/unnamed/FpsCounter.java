package unnamed;

// Frames per second counter
public class FpsCounter {
	// Frames
	private int frameCount;

	// Time Window, on which to count frames
	private long windowStart;

	// Timer, time of previous calculation
	private long lastTime;

	// Delta in milliseconds, time between two updates
	private int lastDeltaMillis;

	// Delta in seconds, time between two updates
	private int lastDeltaSeconds;

	// The elapsed game time that has passed since the last
	// reset call.
	private int elapsedSeconds;
	
	private int interval;
	
	private int baseInterval = 1000;
	
	// Frames per second
	private int fps;

	// Constructs a frames per second counter.
	public FpsCounter() {
		setScale( 1 );
		reset();
	}

	// Reset all delta times and frame counting
	public void reset() {
		frameCount = 0;
		windowStart = lastTime = System.currentTimeMillis();
		elapsedSeconds = 0;
	}

	// Set the time window scale on which to count frames. In
	// normal conditions you usually want one second. If you
	// want to sample less often you can specify a higher scale.
	public void setScale( int scale ) {
		interval = baseInterval * scale;
	}
	
	// Get the time since the last tick call in seconds
	public int getDeltaSeconds() {
		return lastDeltaSeconds;
	}

	// Get the time since the last tick call in milliseconds
	public int getDeltaMillis() {
		return lastDeltaMillis;
	}

	// Updates the frame count and average frame rate
	// per second based on the time window set by setScale.
	public void tick() {
		long now = System.currentTimeMillis();
		// Track the number of frames between the window
		frameCount++;

		if (now - windowStart > interval) {
			// Update the window time
			long windowTime = now - windowStart;			
			if (windowTime > 0)
        		// Calculate the average frames per second.
        		fps = (int)(frameCount * baseInterval / windowTime);
			// Reset for next window period
			frameCount = 0;
			windowStart = now;
		}

		// Calculate delta in seconds
		lastDeltaMillis = (int)(now - lastTime);
		lastDeltaSeconds = lastDeltaMillis * FixedMath.parseFixed( "0.001" );
		lastTime = now;
		elapsedSeconds += lastDeltaSeconds;
	}

	// Queries the total elapsed runtime that has
	// passed since the last reset call.
	public int getElapsed() {
		return elapsedSeconds;
	}

}
