/*
 * Runs a full-screen game canvas on its own thread: the constructor starts run(), which waits for
 * the first showNotify and then loops through pause/resume handling, frame pacing, the subclass
 * update(), an optional GameEngine step and a synchronous repaint handshake with paint(). Key
 * events from the UI thread are folded under keyLock into per-slot state bytes, which
 * swapKeyStates publishes once per frame for isHeld, wasPressed and wasReleased. hideNotify and
 * showNotify only record a pending state, and the loop applies it, so pausing and resuming always
 * happen on the game thread. Static helpers add big-endian serialization over shared buffers,
 * record-store save and load, number formatting and clipped RGB drawing.
 */
package unnamed;

import com.nokia.mid.ui.DeviceControl;
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public abstract class AppCanvas extends FullCanvas implements Runnable {
	static public AppCanvas instance = null;
	private long startTime = System.currentTimeMillis();
	static Thread gameThread;
	private static final byte STATE_PAUSED = 1;
	private static final byte STATE_RUNNING = 2;
	private static final byte STATE_STARTING = 0;
	private static final byte STATE_EXIT = 4;
	private static final byte STATE_PLATFORM_REQUEST = 3;
	private static final byte STATE_ACTIVE = 3;
	/**
	 * Shared by all instances. run() sets it to STATE_ACTIVE once start-up is done, and shutdown
	 * sets it to STATE_EXIT, after which setPendingState ignores every request and the loop ends.
	 */
	private volatile static byte state;
	private volatile static boolean hasShown;
	private long lastFrameTime;
	protected MIDlet midlet;
	GameEngine engine;
	/**
	 * Callers must assign these arrays and reset the positions themselves. Each read or write
	 * advances the matching position, and running past the end throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static byte readBuffer[], writeBuffer[];
	public static int readPos, writePos;
	boolean savedSoundFlag;
	/**
	 * Set when the loop pauses, with savedSoundFlag holding the sound flag. It is cleared by the
	 * first key press after resumed is set again.
	 */
	boolean soundMuted;
	private boolean resumed;

	private volatile boolean resumeKeyPressed;
	private boolean flagsInitialized;

	boolean soundFlag;
	private boolean vibrationFlag;
	private boolean enabled;
	private long backlightTimer;
	private boolean backlightOn;
	private boolean resized;

	abstract public void update();

	public final MIDlet getMIDlet() {
		return midlet;
	}

	void onPreUpdate() {
	}

	/**
	 * Delays of 50 ms or more yield first. Zero or negative delays return at once, and an
	 * interrupt just ends the sleep early.
	 */
	public static void sleep(int delay) {
		if (delay > 0) {
			if (delay >= 50) {
				Thread.yield();
			}
			try {
				Thread.sleep(delay);
			} catch (InterruptedException ex) {
			}
		}
	}

	public static void writeBoolean(boolean data) {
		writeByte((byte) (data ? 1 : 0));
	}

	public static void writeByte(byte data) {
		writeBuffer[writePos] = data;
		writePos++;
	}

	/**
	 * Big-endian: the high byte goes first, so 0x1234 is stored as 0x12 then 0x34, and readShort
	 * reverses this.
	 */
	public static void writeShort(short data) {
		writeBuffer[writePos] = (byte) (data >> 8);
		writePos++;
		writeBuffer[writePos] = (byte) data;
		writePos++;
	}

	public static void writeChar(char data) {
		writeShort((short) data);
	}

	public static void writeInt(int data) {
		writeBuffer[writePos] = (byte) (data >> 24);
		writePos++;
		writeBuffer[writePos] = (byte) (data >> 16);
		writePos++;
		writeBuffer[writePos] = (byte) (data >> 8);
		writePos++;
		writeBuffer[writePos] = (byte) data;
		writePos++;
	}

	/**
	 * Writes a 16-bit length, then one byte per char that keeps only the low eight bits. Chars
	 * above 255 therefore do not survive a round trip, and lengths above 65535 wrap.
	 */
	public static void writeString(String data) {
		final int len = data.length();
		writeChar((char) len);
		for (int i = 0; i < len; i++) {
			writeBuffer[writePos] = (byte) data.charAt(i);
			writePos++;
		}
	}

	public static boolean readBoolean() {
		return readByte() != 0;
	}

	public static byte readByte() {
		return readBuffer[readPos++];
	}

	public static short readShort() {
		// The first byte keeps its sign to supply the high bits. The second is masked so that it
		// is not sign-extended over them.
		return (short) ((readBuffer[readPos++] << 8) | (readBuffer[readPos++] & 0xFF));
	}

	public static char readChar() {
		return (char) readShort();
	}

	public static int readInt() {
		return (readBuffer[readPos++] << 24) | ((readBuffer[readPos++] & 0xFF) << 16)
				| ((readBuffer[readPos++] & 0xFF) << 8) | (readBuffer[readPos++] & 0xFF);
	}

	/**
	 * Bytes are zero-extended back to chars, mirroring writeString. readPos moves past the whole
	 * string only after the copy.
	 */
	public static String readString() {
		final char len = readChar();
		char str[] = new char[len];
		for (char i = 0; i < len; i++) {
			str[i] = (char) (readBuffer[readPos + i] & 0xFF);
		}
		readPos += len;
		return new String(str);
	}

	public static int parseInt(String s, int defaultValue) {
		return parseInt(s, defaultValue, 10);
	}

	// Returns defaultValue when s cannot be parsed
	public static int parseInt(String s, int defaultValue, int radix) {
		// Any exception, including the NumberFormatException for a null or malformed string,
		// leaves the default in place.
		try {
			defaultValue = Integer.parseInt(s, radix);
		} catch (Exception e) {
		}
		return defaultValue;
	}

	public static void appendNumber(StringBuffer buffer, int value) {
		appendNumber(buffer, value, 0);
	}

	public static void appendNumber(StringBuffer buffer, int value, int minDigits) {
		insertNumber(buffer, value, minDigits, buffer.length());
	}

	// Inserts the decimal form of value at pos, left-padded with zeros to minDigits
	public static void insertNumber(StringBuffer buffer, int value, int minDigits, int pos) {
		// The sign is inserted first and pos moves past it, so digits and padding land after the
		// minus sign. minDigits counts digits only.
		if (value < 0) {
			value = -value;
			buffer.insert(pos, '-');
			pos++;
		}
		// Larger values fall back to StringBuffer.insert and ignore minDigits. The guard keeps
		// value * 52429 within 32 unsigned bits for the unsigned shift below.
		if (value >= 65536) {
			buffer.insert(pos, value);
			return;
		}
		// Digits come out lowest first, each inserted at the same pos so earlier ones are pushed
		// right. For example, 123 gives 6448767 >>> 19 = 12 and digit 123 - 120 = 3, then 2, then
		// 1.
		do {
			int quotient = value * 52429 >>> 19; // value / 10
			buffer.insert(pos, (char) ('0' + (value - ((quotient << 3) + (quotient << 1)))));
			minDigits--;
			value = quotient;
		} while (value != 0);
		// Example: value 7 with minDigits 3 leaves minDigits at 2 after the loop, so two zeros are
		// inserted, giving 007.
		while (minDigits > 0) {
			minDigits--;
			buffer.insert(pos, '0');
		}
	}

	/**
	 * Joins every record of the store named by the decimal id into one array, assuming record ids
	 * run from 1 to getNumRecords. A store with no records yields an empty array. Any failure,
	 * including a missing store, yields null.
	 */
	public byte[] loadRecordStore(int id) {
		RecordStore rs = null;
		byte[] buffer = null;
		try {
			rs = RecordStore.openRecordStore(String.valueOf(id), false);
			if (rs != null) {
				final int numRecords = rs.getNumRecords();
				int bufferSize = 0;
				for (int i = 1; i <= numRecords; i++) {
					bufferSize += rs.getRecordSize(i);
				}
				buffer = new byte[bufferSize];
				bufferSize = 0; // will reset for record offset
				for (int i = 1; i <= numRecords; i++) {
					// getRecord returns the number of bytes copied, so the running sum is the
					// offset for the next record.
					bufferSize += rs.getRecord(i, buffer, bufferSize);
				}
			}
		} catch (Throwable t) {
			buffer = null;
		}
		// The store is closed whether or not reading failed, and close errors are ignored.
		if(rs != null){
			try {
				rs.closeRecordStore();
			} catch (Throwable t) {
			}
		}
		return buffer;
	}

	/**
	 * Replaces the whole store. Any existing store of that name is deleted first, so a null buffer
	 * only deletes it. Returns false if any step throws.
	 */
	public boolean saveRecordStore(int id, byte buffer[]) {
		final String rn = String.valueOf(id);
		boolean success = true;
		RecordStore rs = null;
		try {
			final String[] records = RecordStore.listRecordStores();
			if (records != null) {
				for (int i = 0; i < records.length; i++) {
					if (rn.equals(records[i])) {
						RecordStore.deleteRecordStore(rn);
						break;
					}
				}
			} 
			if (buffer != null) {
				rs = RecordStore.openRecordStore(rn, true);
				final int MAX_RECORD_SIZE = 768 * 1024;
				// Ceiling division into 768 KiB records. For example, 1000000 bytes gives two
				// records of 786432 and 213568 bytes, and an empty buffer gives an empty store.
				final int numBuffers = (buffer.length + MAX_RECORD_SIZE - 1) / MAX_RECORD_SIZE;

				int offset = 0, numBytes;
				for (int i = 1; i <= numBuffers; i++) {
					numBytes = buffer.length - offset;
					if (numBytes > MAX_RECORD_SIZE) {
						numBytes = MAX_RECORD_SIZE;
					}
					rs.addRecord(buffer, offset, numBytes);
					offset += numBytes;
				}
			}
		} catch (Throwable t) {
			success = false;
		}
		if(rs != null){
			try {
				rs.closeRecordStore();
			} catch (Throwable t) {
			}
		}
		return success;
	}

	/**
	 * The first call sets all three flags to true; later calls change nothing, whatever force is.
	 */
	synchronized void initFlags(boolean force) {
		if (!flagsInitialized) {
			flagsInitialized = true;
			soundFlag = true;
			vibrationFlag = true;
			enabled = true;
		}
	}

	public final void setPaused(boolean paused) {
	}

	public final boolean isEnabled() {
		initFlags(false);
		return enabled;
	}

	/**
	 * isEnabled runs first so the defaults are in place before this value overwrites enabled.
	 */
	public final void setEnabled(boolean b) {
		if (isEnabled() != b) {
			enabled = b;
			initFlags(true);
		}
	}

	public final void onLightEvent(int i) {
	}

	public final void flashBacklight(int duration) {
		if (isEnabled()) {
			try {
				Display.getDisplay(midlet).flashBacklight(duration);
			} catch (Throwable e) {
			}
		}
	}

	/**
	 * Passing false makes an immediate applyBacklight call and, if that succeeds, sets backlightOn
	 * so run() keeps refreshing the lights each frame. Passing true only stops that refresh and
	 * reports success.
	 */
	public boolean setBacklight(boolean on) {
		boolean success;
		if (on) { 
			success = true;
			backlightOn = false;
		} else {
			backlightTimer = 0;
			success = applyBacklight();
			backlightOn = success;
		}
		return success;
	}

	// Re-enables the display light every 1500 ms of frame time
	private boolean applyBacklight() {
		boolean success = true;
		// getFrameDelay is the capped length of the last frame, so with 100 ms frames the lights
		// are set again every 15 frames. A failed call leaves the timer at or below zero, so the
		// next frame retries.
		backlightTimer -= getFrameDelay();
		if (backlightTimer <= 0) {
			try {
				DeviceControl.setLights(0, 100);
			} catch (Throwable e) {
				success = false;
			}
			if (success) {
				backlightTimer = 1500;
			}
		}
		return success;
	}

	private void onFrameStart() {
	}

	private void onFrameEnd() {
	}

	/**
	 * Clips by hand against the current clip. The translation is removed so clip and position
	 * share absolute coordinates, the source offset skips clipped columns and rows, and the
	 * translation is restored at the end.
	 */
	public static void drawClippedRgb(Graphics g, int[] rgbData, int offset, int scanlength, int x, int y,
			int width, int height, boolean processAlpha) {
		final int tx = g.getTranslateX(), ty = g.getTranslateY();
		if (tx != 0 || ty != 0) {
			g.translate(-tx, -ty);
			x += tx;
			y += ty;
		}
		final int clipX1 = g.getClipX(), clipY1 = g.getClipY(), clipX2 = clipX1 + g.getClipWidth(), clipY2 = clipY1
				+ g.getClipHeight();
		if (x < clipX1) {
			offset += clipX1 - x;
			width -= clipX1 - x;
			x = clipX1;
		}
		if (y < clipY1) {
			// Each row skipped above the clip moves the offset by one full scanline.
			offset += scanlength * (clipY1 - y);
			height -= clipY1 - y;
			y = clipY1;
		}
		if (x + width > clipX2) {
			width = clipX2 - x;
		}
		if (y + height > clipY2) {
			height = clipY2 - y;
		}
		if (width > 0 && height > 0) {
			// When the last row's scanline would run past the array, the earlier rows are drawn in
			// one call and the final row separately with scanlength 0, so only its width entries
			// are read.
			if (offset + (scanlength * height) > rgbData.length) {
				if (height > 1) {
					height--;
					g.drawRGB(rgbData, offset, scanlength, x, y, width, height, processAlpha);
					offset += (scanlength * height);
					y += height;
				}
				g.drawRGB(rgbData, offset, 0, x, y, width, 1, processAlpha);
			} else {
				g.drawRGB(rgbData, offset, scanlength, x, y, width, height, processAlpha);
			}
		}
		if (tx != 0 || ty != 0) {
			g.translate(tx, ty);
		}
	}

	/**
	 * Grows the array by one for each new code and skips codes already listed, so ignoredKeys
	 * never holds duplicates.
	 */
	private static void addIgnoredKey(int keyCode) {
		if (ignoredKeys == null) {
			ignoredKeys = new int[0];
		}
		boolean found = false;
		for (int i = 0; i < ignoredKeys.length; i++) {
			if (ignoredKeys[i] == keyCode) {
				found = true;
				break;
			}
		}
		if (!found) {
			int[] tmp = new int[ignoredKeys.length + 1];
			System.arraycopy(ignoredKeys, 0, tmp, 0, ignoredKeys.length);
			tmp[ignoredKeys.length] = keyCode;
			ignoredKeys = tmp;
		}
	}

	private Object keyLock = new Object();

	/**
	 * Maps each key slot to the device key code it tracks. Slot 0 is never used, and slots left at
	 * 0 match nothing because setKeyState ignores code 0.
	 */
	private static final int[] keyCodes = new int[64];

	/**
	 * One byte per slot: the low six bits count presses in a key frame (capped at 63), bit 64
	 * marks the key as down, and bit 0x80 marks a release seen while it was down. keyStates is
	 * what the game reads; prevKeyStates collects UI-thread events until swapKeyStates exchanges
	 * the two.
	 */
	private byte[] keyStates = new byte[64];

	private byte[] prevKeyStates = new byte[64];

	private int actionA = 1;

	private int actionB = 1;

	private int actionC = 1;

	private boolean anyKeyPressed, prevAnyKeyPressed;

	private static int[] ignoredKeys;

	private static byte defaultMask = 0x3F;

	private final Object spareLock = new Object();

	private static int keyLayout;

	static {
		keyCodes[1] = -1; // up arrow
		keyCodes[2] = -3; // left arrow
		keyCodes[3] = Canvas.KEY_POUND;
		keyCodes[4] = -8;
		keyCodes[5] = -4; // right arrow
		keyCodes[6] = -2; // down arrow
		addIgnoredKey(-12);
		keyCodes[8] = -5;
		keyCodes[9] = -10;
		keyCodes[10] = Canvas.KEY_STAR;
		// Slots 16 to 25 track the digit keys 0 to 9, in order.
		for (int j = 0; j < 10; j++) {
			keyCodes[16 + j] = Canvas.KEY_NUM0 + j;
		}
		addIgnoredKey(-11);
		keyCodes[27] = -6; // left soft key
		keyCodes[29] = -7; // right soft key
		keyLayout = 1;
	}

	/**
	 * Called once per frame: the collected events become the readable keyStates. The new
	 * collecting buffer starts with only the down bit carried over, so a held key needs no fresh
	 * event and a repeated press of it is filtered out in setKeyState. Readable slots with any
	 * presses also get the down bit.
	 */
	public void swapKeyStates() {
		synchronized (keyLock) {
			updateModifierKeys();
			{
				final byte k[] = keyStates;
				keyStates = prevKeyStates;
				prevKeyStates = k;
			}
			for (int i = 0; i < keyStates.length; i++) {
				prevKeyStates[i] = (byte) (keyStates[i] & 64);
				if ((keyStates[i] & 63) != 0) {
					keyStates[i] |= 64;
				}
			}
			prevAnyKeyPressed = anyKeyPressed;
			anyKeyPressed = false;
			actionA = 1;
			actionB = 1;
			actionC = 1;
			onKeyFrameEnd();
		}
	}

	public void resetKeyStates() {
		synchronized (keyLock) {
			// A key that was down is recorded as released in the collecting buffer, so after the
			// next swap it reads as released instead of staying stuck.
			for (int i = 1; i < keyStates.length; i++) {
				if ((keyStates[i] & 64) != 0) {
					prevKeyStates[i] = (byte) -128;
				} else {
					prevKeyStates[i] = (byte) 0;
				}
				keyStates[i] = 0;
			}
			anyKeyPressed = false;
			prevAnyKeyPressed = false;
			actionA = 1;
			actionB = 1;
			actionC = 1;
		}
	}

	public boolean isHeld(byte key) {
		return testKeyMask(key, (byte) 64);
	}

	public boolean wasPressed(byte key) {
		return testKeyMask(key, (byte) 63);
	}

	public boolean wasReleased(byte key) {
		return testKeyMask(key, (byte) -128);
	}

	/**
	 * Only slots 1 to 63 are valid. Anything else returns -1, which getKeyState turns into an
	 * all-clear state.
	 */
	private int checkKeyIndex(int key) {
		if (key != 0 && key < 64 && key >= 0) {
			if (key < 0) {	
				key = 63 - key;
			}
		} else {
			key = -1;
		}
		return key;
	}

	private boolean testKeyMask(byte key, byte mask) {
		return (getKeyState(key) & mask) != 0;
	}

	private byte getKeyState(byte key) {
		final int i = checkKeyIndex(key);
		return i < 0 ? 0 : keyStates[i];
	}

	protected void keyPressed(int keyCode) {
		// Once a resume has completed (resumed), the first key press restores the sound flag
		// saved at pause and asks the loop to report state 5.
		if(soundMuted){
			if (resumed) {
				soundMuted = false;
				soundFlag = savedSoundFlag;
				resumeKeyPressed = true;
			}
		}
		keyCode = mapKeyCode(keyCode);
		setKeyState(keyCode, true);
		super.keyPressed(keyCode);
	}

	protected void keyReleased(int keyCode) {
		keyCode = mapKeyCode(keyCode);
		setKeyState(keyCode, false);
		super.keyReleased(keyCode);
	}

	protected void keyRepeated(int keyCode) {
		super.keyRepeated(keyCode);
	}

	private void setKeyState(int keyCode, boolean pressed) {
		if (keyCode != 0) {
			synchronized (keyLock) {
				if (pressed) {
					boolean ignoredKey = false;
					// Ignored codes still reach the slot loop below; the only difference is that
					// they do not mark anyKeyPressed here.
					if (ignoredKeys != null) {
						for (int i = ignoredKeys.length - 1; i >= 0; --i) {
							if (keyCode == ignoredKeys[i]) {
								ignoredKey = true;
								break;
							}
						}
					}
					if (!ignoredKey) {
						anyKeyPressed = true;
					}
				}
				// Every slot mapped to this code is updated. A press is skipped while the
				// collecting slot is already down, so key repeats or duplicate press events do not
				// add to the count.
				for (int i = 1; i < keyStates.length; i++) {
					if (keyCodes[i] == keyCode && !(pressed && (prevKeyStates[i] & 64) != 0)) {
						changeKeyState(i, pressed);
					}
				}
			}
		}
	}

	private void changeKeyState(int key, boolean pressed) {
		// Example: a slot at count 2 that is pressed again becomes 64 | 3. Released while down, it
		// becomes 0x80 | 3, keeping the count but dropping the down bit.
		byte state = (byte) (prevKeyStates[key] & 63);
		if (pressed) {
			if (state < 63) {
				state++;
			}
			prevKeyStates[key] = (byte) (64 | state);
			anyKeyPressed = true;
		} else {
			if ((prevKeyStates[key] & 64) != 0) { // key was pressed?
				prevKeyStates[key] = (byte) (-128 | state); // key has been pressed and released within the same key frame
			}
		}
	}

	private int mapKeyCode(int keyCode) {
		return keyCode;
	}

	private boolean prevFlag27, prevFlag29;

	/**
	 * Runs before each swap. When any key other than those in slots 27 to 29 is down, the soft-key
	 * slots 27 and 29 are cleared whether or not a release was recorded, so a soft key pressed
	 * together with another key is not reported.
	 */
	private void updateModifierKeys() {
		boolean flag27 = false, flag29 = false;
		int otherKeys = 0;
		for (int i = 1; i < keyStates.length; i++) {
			if ((prevKeyStates[i] & 64) != 0) {
				if (i != 27 && i != 28 && i != 29) {
					otherKeys = 1;
					break;
				}
			}
		}
		if (otherKeys != 0) {
			if ((prevKeyStates[27] & 63) != 0 && (prevKeyStates[27] & ~127) == 0) {
				prevKeyStates[27] = (byte) 0;
				flag27 = true;
			}
			if ((prevKeyStates[29] & 63) != 0 && (prevKeyStates[29] & ~127) == 0) {
				prevKeyStates[29] = (byte) 0;
				flag29 = true;
			}
		}
		if (prevFlag27) {
			prevKeyStates[27] |= 0;
		}
		prevFlag27 = flag27;
		if (prevFlag29) {
			prevKeyStates[29] |= 0;
		}
		prevFlag29 = flag29;
		if (otherKeys != 0) {
			if ((prevKeyStates[27] & 63) != 0 && (prevKeyStates[27] & ~127) != 0) {
				prevKeyStates[27] = (byte) 0;
			}
			if ((prevKeyStates[29] & 63) != 0 && (prevKeyStates[29] & ~127) != 0) {
				prevKeyStates[29] = (byte) 0;
			}
		}
	}

	private void onKeyFrameEnd() {
	}

	private void onPostInit() {
	}

	private void onInit() {
	}

	private void onViewportChanged() {
	}

	private void onReset() {
	}

	public int getFrameDelay() {
		return currentDelay;
	}

	public void resetFrameDelay() {
		currentDelay = minDelay;
		resetTiming = true;
	}

	private int currentDelay = 10;

	private int minDelay = 10;

	private int maxDelay = 100;

	private boolean resetTiming;

	private int timingError;

	private int initMinDelay = minDelay;

	private int initMaxDelay = maxDelay;

	/**
	 * Orders the initial bounds so minDelay is never above maxDelay, with minDelay at least 0 and
	 * maxDelay at least 1.
	 */
	private void clampDelays() {
		minDelay = Math.min(initMinDelay, initMaxDelay);
		minDelay = Math.max(minDelay, 0);
		maxDelay = Math.max(initMinDelay, initMaxDelay);
		maxDelay = Math.max(maxDelay, 1);
	}

	private long now() {
		return System.currentTimeMillis();
	}

	/**
	 * currentDelay becomes the elapsed time, raised to minDelay and capped at maxDelay. Frames
	 * shorter than minDelay add their shortfall to timingError, clamped to ±500. Past 40 ms, the
	 * loop sleeps an eighth of that debt plus the elapsed time, then subtracts all time since the
	 * last frame. Example with minDelay 10: 2 ms frames add 8 each; at 48 the debt becomes 50, the
	 * sleep is 6 ms, and if 8 ms have passed the debt drops to 42.
	 */
	private void throttleFrame() {
		long time = now();
		// Set after a pause, a hidden period or resetFrameDelay, so the long gap since
		// lastFrameTime is not counted as a slow frame.
		if (resetTiming) {
			resetTiming = false;
			currentDelay = minDelay;
			timingError = 0;
		} else {
			int elapsed = (int) (time - lastFrameTime);
			int targetDelay = minDelay;
			if (elapsed >= minDelay) {
				targetDelay = elapsed;
			}
			if (elapsed < 0) {
				elapsed = 0;
			}
			int delay = targetDelay - elapsed;
			{
				final int mx = 250;
				if (delay > mx) {
					delay = mx;
				} else if (delay < -mx) {
					delay = -mx;
				}
			}
			{
				timingError += delay;
				final int mx = 500;
				if (timingError > mx) {
					timingError = mx;
				} else if (timingError < -mx) {
					timingError = -mx;
				}
			}
			if (timingError > 40) {
				timingError += elapsed;
				sleep(timingError / 8);
				time = now();
				int slept = (int) (time - lastFrameTime);
				if (slept < 0) {
					slept = 0;
				}
				timingError += -slept;
			}
			// Example with maxDelay 100: a 150 ms frame reports 100, so time-based updates never
			// step by more than maxDelay.
			if (targetDelay > maxDelay) {
				currentDelay = maxDelay;
			} else {
				currentDelay = targetDelay;
			}
		}
		lastFrameTime = time;
	}

	private final void onBeforeEngine() {
	}

	private void onConstructed() {
	}

	private void onBeforePaint() {
	}

	private void onRunInit() {
	}

	private volatile boolean painting;

	/**
	 * Renders only while the game thread's repaint handshake has set painting, so system-triggered
	 * repaints are skipped. Calls made while hidden or without a Graphics just mark a repaint as
	 * needed. Clearing painting at the end tells run() the frame was drawn.
	 */
	public final void paint(Graphics g) {
		if (isShown() && g != null) {
		} else {
			needsRepaint = true;
			return;
		}
		if (!painting) {
			return;
		}
		final int screenWidth = getScreenWidth();
		final int screenHeight = getScreenHeight();
		boolean letterboxed; // viewport differs from the screen size
		if ((letterboxed = screenWidth == viewWidth) && screenHeight == viewHeight) {
			letterboxed = false;
		} else {
			letterboxed = true;
		}
		if (letterboxed) {
			// Borders are refilled only on frames where a repaint was requested, since renderFrame
			// is clipped to the viewport and never touches them.
			if (lastDirty) {
				int diff, offset;
				{
					// Example with screen height 208 and view height 200: diff is 4 and offsetY is
					// 4, so rows 0 to 3 and 204 to 207 are filled black.
					diff = ((screenHeight - viewHeight + 1) >>> 1);
					offset = 0;
					g.setColor(0xFF000000);
					if (diff > 0) {
						if (offsetY > 0) {
							g.fillRect(offset, 0, screenWidth, offsetY);
						}
						g.fillRect(offset, screenHeight - diff, screenWidth, diff);
					}
				}
				{
					diff = ((screenWidth - viewWidth + 1) >>> 1);
					offset = offsetY;
					if (diff > 0) {
						if (offsetX > 0) {
							g.fillRect(0, offset, offsetX, viewHeight);
						}
						g.fillRect(screenWidth - diff, offset, diff, viewHeight);
					}
				}
			}
			g.translate(offsetX, offsetY);
		}
		setClipToViewport(g);
		renderFrame(g);
		painting = false;
	}

	abstract public void renderFrame(Graphics g);

	private int viewWidth, viewHeight;

	private int offsetX, offsetY;

	/**
	 * Non-positive sizes mean the full screen. The viewport is centred, and a negative margin is
	 * rounded before halving; for example, width 160 on a 176 screen gives offsetX 8.
	 */
	public void setViewport(int w, int h) {
		needsRepaint = true;
		final int screenWidth = getScreenWidth();
		final int screenHeight = getScreenHeight();
		if (w <= 0) {
			w = screenWidth;
		}
		if (h <= 0) {
			h = screenHeight;
		}
		viewWidth = w;
		viewHeight = h;
		offsetX = screenWidth - w;
		offsetY = screenHeight - h;
		if (offsetX < 0) {
			offsetX++;
		}
		if (offsetY < 0) {
			offsetY++;
		}
		offsetX >>= 1;
		offsetY >>= 1;
		onViewportChanged();
	}

	public void setClipToViewport(Graphics g) {
		g.setClip(0, 0, viewWidth, viewHeight);
	}

	/**
	 * These are fixed values, not the canvas size; setViewport and paint centre the viewport
	 * against them.
	 */
	public int getScreenWidth() {
		return 176;
	}

	public int getScreenHeight() {
		return 208;
	}

	public int getViewWidth() {
		return viewWidth;
	}

	public int getViewHeight() {
		return viewHeight;
	}

	private volatile boolean needsRepaint;
	private volatile boolean lastDirty;

	public void requestRepaint() {
		needsRepaint = true;
	}

	protected void sizeChanged(int w, int h) {
		requestRepaint();
		resized = true;
	}

	private void onUpdateStart() {
	}

	private boolean checkPlatform() {
		return false;
	}

	/**
	 * State 3 shuts down and destroys the MIDlet unless the canvas is already exiting. States 0 to
	 * 2 request a repaint and clear timing and key state, so nothing from before the change leaks
	 * into the next frame.
	 */
	public void onStateChange(int newState) {
		if (newState == STATE_PLATFORM_REQUEST) {
			if (state == STATE_EXIT) {
				return;
			}
			shutdown();
			midlet.notifyDestroyed();
		}
		if (newState == STATE_STARTING || newState == STATE_PAUSED || newState == STATE_RUNNING) {
			needsRepaint = true;
			resetTiming = true;
			resetKeyStates();
			onReset();
		}
	}

	/**
	 * Setting STATE_EXIT first makes the frame loop and setPendingState stop at their next check.
	 */
	private void shutdown() {
		state = STATE_EXIT;
		gameThread = null;
		ResourceStore.release();
		if (engine != null) {
			engine.shutdown();
		}
	}

	public final void hideNotify() {
		setPendingState(STATE_PAUSED);
	}

	public final void showNotify() {
		setPendingState(STATE_RUNNING);
		hasShown = true;
	}

	/**
	 * Pause and run requests are recorded only once run() has set STATE_ACTIVE. They are stored
	 * under the gameThread lock, which processStateChanges also takes, and stamped with the time
	 * for its 750 ms wait. Other values go straight to onStateChange on the caller's thread.
	 */
	public void setPendingState(int newState) {
		if (state == STATE_EXIT)
			return;
		if (newState == STATE_PLATFORM_REQUEST) {
			onStateChange(newState);
			return;
		}
		if (newState == STATE_PAUSED || newState == STATE_RUNNING) {
			if (state == STATE_ACTIVE) {
				if (gameThread == null) {
					this.pendingState = newState;
					stateChangeTime = System.currentTimeMillis();
					return;
				} else {
					synchronized (gameThread) {
						this.pendingState = newState;
						stateChangeTime = System.currentTimeMillis();
					}
				}
			}
		} else {
			onStateChange(newState);
		}
	}

	private volatile int pendingState = -1;
	private volatile long stateChangeTime;
	private int lastState = STATE_RUNNING;
	protected volatile boolean engineBusy;

	/**
	 * Runs on the game thread each frame. Any pending request first pauses the engine and mutes
	 * sound, saving the old flag, unless already paused; a pause request is then consumed. A run
	 * request waits while the canvas is hidden, then until it has been shown for 750 ms since the
	 * request, before resuming. The loop repeats if another request arrived meanwhile.
	 */
	private void processStateChanges() {
		while (pendingState != -1) {
			if (lastState != STATE_PAUSED) {
				if (engine != null) {
					engineBusy = true;
					engine.pause(-1);
					engineBusy = false;
				}
				resumed = false;
				if (!soundMuted) {
					soundMuted = true;
					initFlags(false);
					savedSoundFlag = soundFlag;
					soundFlag = false;
				}
				onStateChange(STATE_PAUSED);
				lastState = STATE_PAUSED;
			}

			final Thread currentThread = gameThread;
			if (currentThread == null) {
				return;
			}

			synchronized (currentThread) {
				if (pendingState == STATE_PAUSED) {
					pendingState = -1;
				}
			}
			
			while (pendingState == STATE_RUNNING && !isShown()) {
				sleep(50);
			}

			// resume only after the canvas has stayed visible for 750 ms
			while (pendingState == STATE_RUNNING && isShown()) {
				if ((int) (System.currentTimeMillis() - stateChangeTime) >= 750) {
					// pendingState is checked again under the lock because hideNotify may have
					// replaced the request since the test above; if so, the loop re-evaluates.
					synchronized (currentThread) {
						if (pendingState == STATE_RUNNING) {
							pendingState = -1;
						} else {
							continue;
						}
					}
					if (engine != null) {
						engine.stop(-1);
					}
					onStateChange(STATE_RUNNING);
					lastState = STATE_RUNNING;
					resumed = true;
				} else {
					sleep(250);
				}
			}
		}

		// Set by keyPressed on the UI thread and forwarded here so the state change happens on the
		// game thread.
		if (resumeKeyPressed) {
			resumeKeyPressed = false;
			onStateChange(5);
		}
	}

	public boolean platformRequest(String url) {
		return requestPlatform(url);
	}

	/**
	 * The engine is stopped before the request. If platformRequest returns true, the pending state
	 * goes to 3, which shuts the application down. Only an exception makes this method return
	 * false.
	 */
	public boolean requestPlatform(String url) {
		if (engine != null) {
			engine.stop(-1);
		}
		boolean success = true;
		try {
			if (getMIDlet().platformRequest(url)) {
				setPendingState(STATE_PLATFORM_REQUEST);
			}
		} catch (Throwable t) {
			success = false;
		}
		return success;
	}

	private final void onPollInput() {
	}

	private final void onUpdateTick() {
	}

	public void clearInput() {
		resetKeyStates();
	}

	public final void run() {
		
		// wait until the canvas is shown for the first time
		while (!hasShown) {
			sleep(50);
		}
		
		onFrameStart();
		try {
			// Any failure of the tone call is ignored so start-up continues.
			Manager.playTone(0, 250, 1);
		} catch (Throwable t) {
		}
		onInit();
		onRunInit();
		onPostInit();
		resized = false;

		checkPlatform();
		
		// From here on, hideNotify and showNotify are recorded as pending states; setPendingState
		// drops them before this point.
		state = STATE_ACTIVE;
		
		onStateChange(STATE_STARTING);
		while (true) {
			if (state == STATE_EXIT) {
				break;
			}

			onUpdateStart();

			onFrameEnd();
			onPollInput();
			processStateChanges();
			if (isShown()) {
				throttleFrame();
				if (backlightOn) {
					applyBacklight();
				}
				
				onUpdateTick();
				onBeforePaint();				
				
				onPreUpdate();
				update();
					
				if (state == STATE_EXIT) {
					return;
				}
				
				if (engine != null) {
					if (isShown()) {
						onBeforeEngine();
						engine.run();
					}
				}
				
				if (state == STATE_EXIT) {
					return;
				}
					
				if (isShown()) {
					// needsRepaint is captured for paint's border fill and then cleared, so
					// requests made during this paint carry over to the next frame.
					lastDirty = needsRepaint;
					needsRepaint = false;
					painting = true;
					long loopStartTime = System.currentTimeMillis();
					// Repaints synchronously until paint clears painting. If 250 ms pass or the
					// canvas is hidden, the frame is abandoned and a full repaint is requested for
					// the next one.
					while (true) {
						repaint();
						serviceRepaints();
						if (painting) {
							if ((int) (System.currentTimeMillis() - loopStartTime) > 250 || !isShown()) { 
								// screen got locked or hidden
								needsRepaint = true;
								break;
							}
							Thread.yield();
							if (!painting) {
								break;
							}
							sleep(20);
						}
						if (!painting) {
							break;
						}
					}
					painting = false;
				}
			} else {
				sleep(100); // hidden screen, no need to paint full speed
				// Timing is reset so the first visible frame is not measured across the hidden
				// gap.
				resetTiming = true;
			}
			Thread.yield();
		}

		// Reached only through the break at the top of the loop; exits detected after update() or
		// engine.run() return directly instead.
		if (state == STATE_EXIT) {
			setBacklight(true);
			instance = null;
		}
	}

	/**
	 * instance, state, hasShown and gameThread are static, so one canvas is expected at a time.
	 * hasShown is cleared before the thread starts, so run() waits for this canvas's own
	 * showNotify.
	 */
	public AppCanvas(MIDlet midlet) {
		instance = this;
		this.midlet = midlet;
		state = STATE_STARTING;
		hasShown = false;
		gameThread = new Thread(this);
		gameThread.start();
		clampDelays();
		onConstructed();
		setViewport(-1, -1);
	}
	
}
