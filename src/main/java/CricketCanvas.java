/*
 * Runs a one-screen cricket game on a full-screen canvas. The constructor starts a background
 * thread that, on each pass, advances the match actors, moves the batsmen between the run markers,
 * settles run-outs, paces the frame and asks for a repaint. keyPressed and handleSelect move
 * between screens by rewriting the midlet's screenName and this class's currentScreen, menuItems
 * and selectedIndex. paint then draws whichever screen those strings select, using a bitmap font.
 * Scores live in static per-player arrays, and loadSquad overwrites the shared name, hand and
 * style tables. createActors must run before initMatchState or resetMatch, because both use the
 * actors it builds.
 */
import com.nokia.mid.ui.FullCanvas;

import java.util.Date;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

/**
 * Implements Runnable so that the canvas itself is the body of the game thread that the
 * constructor starts.
 */
final class CricketCanvas extends FullCanvas implements Runnable {

	/**
	 * Menu box geometry in pixels, set in the constructor: left 5, width screenWidth-10 = 118, top
	 * 18+headerHeight = 34 and height 94. drawMenuFrame splits that height into 11 + 1 + 70 + 1 +
	 * 11.
	 */
	private short menuLeft;

	private short menuWidth;

	private short menuTop;

	private short menuHeight;

	/**
	 * Pixel height of one menu or soft-key row. The soft-key bar is filled 9 pixels high starting
	 * at screenHeight-rowHeight-1 = 151.
	 */
	private short rowHeight = 8;

	/**
	 * Size of one flag cell in /flags.png. A team's flag is shown by clipping to one cell and
	 * shifting the whole strip left by the team index times flagWidth, so team 1 draws from strip
	 * column 10.
	 */
	private short flagWidth = 10;
	private short flagHeight = 11;
	/**
	 * Width used to mirror x coordinates. A flipped sprite of width w at model x is drawn at
	 * fieldWidth - x - w, so x 40 with w 20 lands at 68.
	 */
	private short fieldWidth = 128;
	/**
	 * Asks for the PRESS 5 box on the next canvas frame. drawUmpire and the idle-state branch of
	 * paint set it, and the box code clears it after drawing, so it lasts one frame unless set
	 * again.
	 */
	private boolean showPressFive = true;

	/**
	 * Palette for menus, banners and dialogs, as packed 0xRRGGBB ints for Graphics.setColor(int).
	 */
	private int colorLight = 11842997;
	private int colorBorder = 16679444;
	private int colorHighlight = 170184;
	private int colorFill = 81234;
	private int colorShadow = 0x4D65;
	private int colorPanel = 0x42D39;
	private int colorBackground = 6652457;

	SoundManager sound;

	/**
	 * Set while the continue-game dialog is up. keyPressed then drops 5, 2 and 8, and paint draws
	 * the three-line dialog over the main menu.
	 */
	boolean showContinueDialog = false;

	int screenWidth = 128;

	private int screenHeight = 160;

	private int offsetX = 0;
	private int offsetY = 0;

	/**
	 * Layout baseline for menus, stats and help text. The instance initializer derives scoreY =
	 * 16*3+4 = 52 from it, so it must stay declared above that block.
	 */
	private int headerHeight = 16;

	cricket midlet;

	private Thread gameThread;

	private Random random = new Random();

	/**
	 * Loop condition of run. Clearing it ends the game thread after its current pass.
	 */
	boolean running = true;

	/**
	 * Gates the simulation half of run. While it is false the thread only idles 80 ms and
	 * repaints. Entering a menu clears it, and returning to play or starting a delivery sets it
	 * again.
	 */
	boolean drawingEnabled;

	//match logic
	DeliveryController match;
	Batsman batsmanState;
	KeeperActor fieldState;

	/**
	 * Range and start of the two run markers. run moves them 2 units per frame in opposite
	 * directions between minRunPos and maxRunPos, and the field overview halves them into pixel
	 * offsets below the stumps.
	 */
	static byte minRunPos = 2;
	static byte leftRunPos = 3;
	static byte rightRunPos = 27;
	static byte maxRunPos = 29;

	/**
	 * Running state read by run. batsmenRunning drives a run toward the far end and runningBack
	 * turns the batsmen home. inGround is true when the leading marker is within the last steps of
	 * an end. runsTaken counts completed runs, and its parity chooses which way the markers move.
	 */
	boolean runningBack;
	boolean inGround;
	byte runsTaken;
	boolean batsmenRunning;

	/**
	 * When false, keyReleased ignores every key.
	 */
	boolean keysEnabled = true;
	boolean waitingForBall;
	short inningsStartRuns;
	static boolean[] retired = new boolean[11];

	//input and menu state
	byte selectedIndex;
	/**
	 * Passed to midlet.select, and drawn as up and down arrows on the main menu. It is set
	 * whenever the six-item menu that starts with Resume is built.
	 */
	boolean arrowsShown;

	/**
	 * Indexed by userTeam and opponentTeam. teamNames must hold the same literals that addBowlers
	 * and loadSquad compare with ==. teamCodes gives the short label for the score strip.
	 */
	String[] teamNames = { "AUSTRALIA", "ENGLAND"};
	
	private String[] teamCodes = {"AUS", "ENG"};

	/**
	 * Indices into teamNames. The selection keys keep both in 0..teamCount-1 and keep the opponent
	 * different from the user's team.
	 */
	byte userTeam;
	byte opponentTeam;

	private byte teamCount = 2;

	/**
	 * Field layout chosen on the field setting screen, 0..3. KeeperActor.loadFieldSetting is
	 * always called with fieldSetting+1, its 1-based number.
	 */
	byte fieldSetting;

	/**
	 * Name of the menu screen within the menu state. Many checks compare it with ==, so it must
	 * only ever be set from string literals.
	 */
	String currentScreen;
	String[] menuItems;

	//images and assets
	private Image publisherLogo;
	private Image developerLogo;
	private Image splashImage;
	private Image[] fontImages; 
	private int logoFrame = 0;
	/**
	 * Index of the first help line shown. keyPressed steps it by helpPageLines, and drawHelpScreen
	 * shows up to eight lines from it.
	 */
	short helpScroll;

	private byte helpPageLines = 6;
	/**
	 * battingSide 1 means the user's team bats, since the win-toss choice BAT (index 0) sets 1;
	 * battingSide 2 means the user bowls. batsmanHand, bowlerArm and wicketSide are 1 or 2 and
	 * choose between normal and mirrored sprites and the start point in setupDelivery.
	 */
	byte battingSide = 2;
	byte batsmanHand = 2;
	byte bowlerArm = 2;
	byte wicketSide = 1;

	/**
	 * Walk-sheet tick held while the match is idle. See the stance cycle at the end of the
	 * simulation step in run.
	 */
	private byte idleFrame = 1;

	/**
	 * Two-frame stance cycle. run advances animTick on each pass and shows frame 0 for ticks 1..3
	 * and frame 1 for ticks 4..6, then wraps to 0. The arrays give each frame's x shift, sheet
	 * column, width and height.
	 */
	private byte animTick = 0;
	private byte walkFrame = 0;
	private byte[] walkOffsetX = { -1, 0 };
	private byte[] walkSheetX = { 0, 21 };
	private byte[] walkFrameWidths = { 21, 20 };
	private byte[] walkFrameHeights = { 44, 44 };
	/**
	 * Per-player tables shared with the other match classes. initMatchState reallocates the score
	 * arrays with 11 slots indexed by batting or bowling order, while loadSquad swaps the name,
	 * flag, hand and style tables.
	 */
	static String[] playerNames;
	static short[] runs;
	private static short[] fours;
	private static short[] sixes;

	private static short[] ballsFaced;

	private static boolean[] batterActive;
	/**
	 * The two bowlers who alternate overs, as indices into the bowling team's tables.
	 * initMatchState starts them at 10 and 9, and changeBowler swaps them each over.
	 */
	byte bowlerIndex;
	byte otherBowlerIndex;
	short deliveryCount;
	private static short[] bowlingRuns;

	static short[] bowlerOvers;
	static short[] wickets;
	private short extras;

	/**
	 * Team score. It includes extras, which addExtra adds one at a time.
	 */
	short totalRuns;

	/**
	 * currentBatter always equals batterOne or batterTwo, the two batters at the crease.
	 * bringInNextBatter replaces whichever one is out.
	 */
	short currentBatter;
	private short lastOutIndex;
	short batterTwo;
	short batterOne;
	/**
	 * wicketSide values used from the third over onward, for even and odd over counts.
	 * initMatchState sets both to 1.
	 */
	private byte evenOverSide;
	private byte oddOverSide;

	/**
	 * drawStatsScreen checks these in the order scoreboard, batting stats, bowling stats, so the
	 * first one set wins.
	 */
	static boolean showBowlingStats;

	static boolean showBattingStats;

	static boolean showScoreboard;

	/**
	 * Wickets this innings, capped at 10 by bringInNextBatter. At 10, the 5 key no longer sets up
	 * a new delivery.
	 */
	short wicketsFallen;
	static boolean[] isOut;

	/**
	 * Row selected in the change-bowler picker. Rows count only the displayed bowlers, which leave
	 * out the current one, so handleSelect maps the row back to a bowlers index.
	 */
	short bowlerCursor;

	boolean playerPickerOpen;

	static boolean[] isBatsman;

	static boolean[] leftHanded;

	static boolean[] bowlingNow;

	static byte[] bowlingStyles;

	static short[] dismissalType;

	String dismissalCode;

	/**
	 * Innings length in overs: 5, 10, 20 or 50. Each bowler may bowl totalOvers/5 overs, for
	 * example 2 of 10.
	 */
	short totalOvers = 10;

	boolean inningsOver;

	boolean secondInnings;

	/**
	 * Player indices, as Integer, still allowed to bowl, filled by addBowlers. changeBowler
	 * removes a bowler who reaches his quota, and the picker lists the rest.
	 */
	static Vector bowlers = new Vector(2);

	Image ashesLogo;

	/**
	 * First-innings score to beat. The second-innings box shows targetRuns+1, and the result
	 * screen compares totalRuns with it.
	 */
	short targetRuns;

	boolean showMatchResult;
	boolean matchOver;
	boolean statsFromMenu;

	/**
	 * Four-slot best-player tables. initMatchState clears only slots 2 and 3.
	 */
	static String[] bestPlayerNames;

	static String[] bestPlayerTeams;

	static short[] bestPlayerScores;

	/**
	 * battingScroll is the first scoreboard row and bowlingScroll the first row of the batting
	 * stats table. Both range over 0..rowsVisible.
	 */
	byte battingScroll;

	byte bowlingScroll;

	Image flagsImage;

	private Image pitchImage;
	private Image ballsImage;

	Image keeperImage;
	Image runnerImage;
	Image batsmanImage;
	private Image umpireImage;
	Image batsmanSprite;

	private Image runnerSprite;

	private Image stadiumImage;

	/**
	 * Gap in pixels that drawText adds after each glyph. measureText always adds 1, so measured
	 * and drawn widths agree only while this stays 1.
	 */
	private int letterSpacing = 1;

	private int textLength;

	/**
	 * Bitmap font tables indexed by character code minus 33. glyphX is a glyph's left column in
	 * the font strip and glyphWidths its width. For example 'A' (65) reads index 32: x 88, width
	 * 4.
	 */
	private int[] glyphX = { 0, 1, 4, 9, 12, 15, 18, 19, 21, 23, 26, 29, 30, 32, 33, 36, 40, 42, 45, 49, 53, 57, 61, 65, 69, 73, 74, 75, 77, 79, 81, 84, 88, 92, 96, 100, 104, 108, 112, 116, 120, 123, 127, 130, 133, 138, 143, 147, 151, 155, 159, 163, 168, 172, 175, 180, 183, 186, 189, 191, 193, 196, 199, 202, 203, 206, 209, 214 };

	private int[] glyphWidths = { 1, 3, 5, 3, 3, 3, 1, 2, 2, 3, 3, 1, 2, 1, 3, 4, 2, 3, 4, 4, 4, 4, 4, 4, 4, 1, 1, 2, 2, 2, 3, 4, 4, 4, 4, 4, 4, 4, 4, 4, 3, 4, 3, 3, 5, 5, 4, 4, 4, 4, 4, 5, 4, 3, 5, 3, 3, 3, 2, 2, 3, 3, 3, 1, 3, 3, 5, 7 };

	private Image meterImage;

	/**
	 * Volatile because hideNotify and keyPressed write it on the UI thread while run reads it on
	 * the game thread. While it is true the loop body is skipped.
	 */
	private volatile boolean paused = false;

	/**
	 * Set by hideNotify when play is left for the menu. While it is set, run does not advance the
	 * match. The toss step clears it.
	 */
	boolean fromCanvas = false;

	/**
	 * helpLineCount must equal helpLines.length. appendLine keeps the two in step, and the back
	 * key on help or about resets both.
	 */
	short helpLineCount = 0;
	String[] helpLines;

	boolean soundOn = false;
	boolean battingAuto = true;
	byte settingsCursor = 0;

	public boolean confirmPending = false;

	/**
	 * Key debounce. keyPressed stores the time when play resumes after an interruption and then
	 * ignores keys for 5000 ms on the canvas or 1000 ms elsewhere.
	 */
	private long lastKeyTime = 0;
	private long nowMillis = 0;
	private Date now;

	private int splashFrame = 0;

	/**
	 * Static flag set by hideNotify. While it is set, paint shows only a Press 5 prompt and
	 * keyPressed waits for the 5 key.
	 */
	private static boolean interrupted;

	/**
	 * Dot colours for the field overview. Both stump colours copy fieldDotColor when the object is
	 * built.
	 */
	private int fieldDotColor = 16718336;

	private int leftStumpColor = fieldDotColor;

	private int rightStumpColor = fieldDotColor;

	private int ballDotColor = 16777215;

	private int keeperDotColor = 4611109;

	/**
	 * When this is false and no over has ended, keyPressed drops keys and drawSoftKeys blanks both
	 * labels. The menu paint path sets it true again.
	 */
	boolean menuActive = true;

	/**
	 * Rows the scoreboard shows at once, and the upper limit of both scroll indices.
	 */
	private int rowsVisible = 7;

	/**
	 * False while the canvas is painted and true while a menu is. It decides whether the
	 * scoreboard offers Back or PRESS 5, and whether soft keys are dropped on a finished
	 * scoreboard.
	 */
	private boolean statsVisible = false;

	/**
	 * Duck animation position and frame. paint moves the duck 2 pixels left per frame from the
	 * right edge.
	 */
	int duckX = screenWidth;

	int duckFrame = 0;
	Image duckImage;

	/**
	 * Banner frame 0..18 and its done flag, shared by the over-end strip and drawOverlayBanner. A
	 * non-zero animFrame with animDone false means a banner is playing, which the key handlers
	 * treat as skippable.
	 */
	byte animFrame = 0;

	boolean animDone = false;
	private int bannerX = screenWidth;
	/**
	 * Spin indicator cells in /smallmeter.png, indexed by DeliveryController.spin + 2, so spins
	 * -2..2 map to entries 0..4.
	 */
	private byte[] meterX;
	private byte[] meterY;
	private byte[] meterOffsetX;
	private byte meterOffsetY;
	private byte[] meterWidth;

	private byte[] meterHeight;
	/**
	 * Last stroke number shown. It is reused when the match reports stroke 0.
	 */
	private byte lastStroke = 0;
	/**
	 * Divisors that shrink field coordinates into the overview: x/7 and y/10.
	 */
	private short scaleX = 7;

	private short scaleY = 10;

	private short originX = 0;

	/**
	 * Top of the field overview, 52. The pitch dots below are placed relative to it.
	 */
	private short scoreY;

	private int pitchX1;
	private int pitchY1;
	private int pitchX2;
	private int pitchY2;

	{
		// Runs after the field initializers above, so headerHeight is already 16 here. That gives
		// scoreY = 52, pitchY1 = 82 and pitchY2 = 107.
		meterX = new byte[] { 10, 15, 19, 24, 25 };
		meterY = new byte[] { 12, 7, 2, 7, 11 };
		meterOffsetX = new byte[] { 15, 8, 0, 37, 25 };
		meterOffsetY = 28;
		meterWidth = new byte[] { 10, 7, 8, 7, 10 };
		meterHeight = new byte[] { 7, 9, 13, 9, 7 };
		scoreY = (short) (headerHeight * 3 + 4);
		pitchX1 = 63;
		pitchY1 = scoreY + 30;
		pitchX2 = 60;
		pitchY2 = scoreY + 55;
	}

	static {
		new Vector();
	}

	/**
	 * Opens on the main menu and starts the game thread last, after midlet is assigned, because
	 * run reads midlet.screenName at once. drawingEnabled starts false, so the thread does not
	 * advance the match until a screen turns drawing on. The actors come later from createActors.
	 */
	public CricketCanvas(cricket midlet) {
		menuLeft=5;
		menuWidth=(short)(screenWidth-10);
		menuTop=(short)(18+headerHeight);
		menuHeight=94;
		String[] items={"Quick Game","Settings","Help","About","Exit"};
		this.midlet = midlet;
		currentScreen = "main menu";
		selectedIndex = 0;
		menuItems = items;
		userTeam = 0;
		opponentTeam = 2;
		bestPlayerNames = new String[4];
		bestPlayerScores = new short[4];
		bestPlayerTeams = new String[4];
		// Batters 0 and 1 open, with 0 on strike.
		batterTwo = 1;
		batterOne = 0;
		currentBatter = batterOne;
		deliveryCount = 0;
		gameThread = new Thread(this);
		gameThread.start();
	}

	/*
	 * bitmap font text drawing
	 */

	private int measureText(String text) {
		String upper = text.toUpperCase();
		int width = 0;
		int length = upper.length();
		for (int index = 0; index < length; index++) {
			char charAt;
			if ((charAt = upper.charAt(index)) != ' ') {
				try {
					if (charAt == '©') {
						width += 7;
					} else {
						width += glyphWidths[charAt - 33];
					}
				} catch (Exception e) {
				}
				width++;
			} else {
				width += 5;
			}
		}
		return width + 1;
	}

	/**
	 * Draws uppercased text from the strip in fontImages[1], whatever font is passed, so loadFonts
	 * must have run first. align must be one of the six TOP or BOTTOM with LEFT, HCENTER or RIGHT
	 * combinations; any other value leaves that axis at 0.
	 */
	private void drawText(Graphics graphics, int font, String text, int x, int y, int align) {
		String upper = text.toUpperCase();
		int drawX = 0;
		int drawY = 0;
		int textWidth = measureText(upper);
		int height = fontImages[1].getHeight();
		switch (align) {
		case Graphics.HCENTER | Graphics.TOP:
		case Graphics.HCENTER | Graphics.BOTTOM:
			// Centre alignment starts half the measured width to the left, so width 11 at x 64
			// starts at 59.
			drawX = x - (textWidth >> 1);
			break;
		case Graphics.TOP | Graphics.LEFT:
		case Graphics.BOTTOM | Graphics.LEFT:
			drawX = x;
			break;
		case Graphics.TOP | Graphics.RIGHT:
		case Graphics.BOTTOM | Graphics.RIGHT:
			drawX = x - textWidth;
			break;
		default:
			break;
		}
		switch (align) {
		case Graphics.HCENTER | Graphics.TOP:
		case Graphics.TOP | Graphics.LEFT:
		case Graphics.TOP | Graphics.RIGHT:
			drawY = y;
			break;
		case Graphics.HCENTER | Graphics.BOTTOM:
		case Graphics.BOTTOM | Graphics.LEFT:
		case Graphics.BOTTOM | Graphics.RIGHT:
			// Bottom alignment lifts the text by the strip's full height.
			drawY = y - height;
			break;
		default:
			break;
		}
		textLength = upper.length();
		for (int index = 0; index < textLength; index++) {
			char charAt;
			if ((charAt = upper.charAt(index)) != ' ') {
				if (charAt == '©') {
					graphics.setClip(drawX, drawY, 7, 7);
					graphics.drawImage(fontImages[1], drawX - 214, drawY, Graphics.TOP | Graphics.LEFT);
					drawX += 7 + letterSpacing;
				} else {
					// Unlike measureText, this path catches no exception, so every character drawn
					// must have a table entry.
					graphics.setClip(drawX, drawY, glyphWidths[charAt - 33], height);
					graphics.drawImage(fontImages[1], drawX - glyphX[charAt - 33], drawY, Graphics.TOP | Graphics.LEFT);
					drawX += glyphWidths[charAt - 33] + letterSpacing;
				}
				// The clip is reset to the whole screen after each glyph, so any clip the caller
				// set is gone once drawText returns.
				graphics.setClip(0, 0, screenWidth, screenHeight);
			} else {
				drawX += 5;
			}
		}
	}

	/*
	 * utility to reset match state
	 */

	public final void resetMatch() {
		// Stops the simulation side of run before arrays are reallocated and actors reset, and
		// turns it back on at the end. releaseBuffers first drops the backdrop images, sleeps 30
		// ms and collects garbage.
		drawingEnabled = false;
		releaseBuffers();
		initMatchState();
		secondInnings = false;
		inningsOver = false;
		match.freeHit = false;
		match.fieldLocked = false;
		drawingEnabled = true;
	}

	/*
	 * start an innings, reset match variables
	 */

	public final void initMatchState() {
		// Starts an innings from scratch: fresh score tables, opening batters 0 and 1 with 0 on
		// strike, bowlers 10 and 9, no runs, wickets or extras.
		playerNames = new String[11];
		isOut = new boolean[11];
		dismissalType = new short[11];
		batterActive = new boolean[11];
		runs = new short[11];
		fours = new short[11];
		sixes = new short[11];
		ballsFaced = new short[11];
		bowlingRuns = new short[11];
		wickets = new short[11];
		bowlerOvers = new short[11];
		isBatsman = new boolean[11];
		leftHanded = new boolean[12];
		bowlingNow = new boolean[11];
		bowlingStyles = new byte[11];
		batterTwo = 1;
		batterOne = 0;
		currentBatter = batterOne;
		showBowlingStats = false;
		showBattingStats = false;
		showScoreboard = false;
		bowlerCursor = 0;
		batterActive[0] = true;
		batterActive[1] = true;
		totalRuns = 0;
		wicketsFallen = 0;
		extras = 0;
		// Ball and over counts are static on DeliveryController, so they must be zeroed here for
		// each innings.
		DeliveryController.ballsInOver = 0;
		DeliveryController.overs = 0;
		match.state = 0;
		// Start point for the first delivery. setupDelivery later chooses among eight points by
		// bowler type, arm and wicket side.
		match.reset(44, 64);
		batsmanState.reset(58);
		fieldState.reset();
		bowlerIndex = 10;
		bowlingNow[bowlerIndex] = true;
		otherBowlerIndex = 9;
		match.signal = 0;
		match.wicketFell = false;
		lastOutIndex = 5;
		// A new vector is needed because addBowlers only appends.
		bowlers = new Vector(2);
		// Order matters here. The bowling squad is loaded first, so the bowler list, style and arm
		// come from it. The batting squad is loaded last, so playerNames and leftHanded describe
		// the batting team for the rest of the innings.
		if (battingSide == 1) {
			loadSquad(teamNames[opponentTeam]);
			addBowlers(teamNames[opponentTeam]);
			// A bowling style above 2 selects bowler type 1, otherwise type 0. changeBowler and
			// the picker use the same rule.
			if (bowlingStyles[bowlerIndex] > 2) {
				match.setBowlerType(1);
			} else {
				match.setBowlerType(0);
			}
			if (leftHanded[bowlerIndex]) {
				bowlerArm = 2;
			} else {
				bowlerArm = 1;
			}
			wicketSide = 1;
			loadSquad(teamNames[userTeam]);
		} else {
			loadSquad(teamNames[userTeam]);
			addBowlers(teamNames[userTeam]);
			if (bowlingStyles[bowlerIndex] > 2) {
				match.setBowlerType(1);
			} else {
				match.setBowlerType(0);
			}
			if (leftHanded[bowlerIndex]) {
				bowlerArm = 2;
			} else {
				bowlerArm = 1;
			}
			wicketSide = 1;
			loadSquad(teamNames[opponentTeam]);
		}
		batterTwo = 1;
		batterOne = 0;
		currentBatter = batterOne;
		// Read after the batting squad is loaded, so this is the opening striker's hand:
		// left-handed gives 2.
		if (leftHanded[currentBatter]) {
			batsmanHand = 2;
		} else {
			batsmanHand = 1;
		}
		inningsOver = false;
		showMatchResult = false;
		matchOver = false;
		matchOver = false;
		// Only slots 2 and 3 of the best-player tables belong to the new innings; slots 0 and 1
		// are kept.
		bestPlayerNames[2] = "";
		bestPlayerNames[3] = "";
		bestPlayerTeams[2] = "";
		bestPlayerTeams[3] = "";
		bestPlayerScores[2] = 0;
		bestPlayerScores[3] = 0;
		// Layout 1 (fieldSetting 0) is the default at the start of each innings.
		fieldState.loadFieldSetting(1);
		fieldSetting = 0;
		evenOverSide = 1;
		oddOverSide = 1;
		deliveryCount = 0;
		battingScroll = 0;
	}

	/**
	 * Nothing happens on show; play resumes only through the 5 key in keyPressed.
	 */
	public final void showNotify() {
	}

	/**
	 * Called when the canvas leaves the screen. It marks the game interrupted so paint shows the
	 * Press 5 prompt, and stops sound. If play was running with no over-end pending, it also swaps
	 * in the main menu with Resume and frees the stadium images. paused then stops the loop body
	 * until keyPressed resumes.
	 */
	public final void hideNotify() {
		interrupted = true;
		sound.stop();
		// Only the stats screen keeps drawing enabled.
		if (!midlet.screenName.equals("stats")) {
			drawingEnabled = false;
		}
		if (midlet.screenName.equals("canvas") && !match.overEnded && menuActive) {
			fromCanvas = true;
			arrowsShown = true;
			drawingEnabled = false;
			midlet.screenName = "menu";
			currentScreen = "main menu";
			String[] items = { "Resume", "Quick Game", "Settings", "Help", "About", "Exit" };
			menuItems = items;
			releaseStadiumImages();
			resetAnimation();
			repaint();
		}
		paused = true;
	}

	/*
	 * create the match actors
	 */

	final void createActors() {
		// Builds the actors that most of this class dereferences. It must run before
		// initMatchState, resetMatch or any match frame.
		match = new DeliveryController(this);
		batsmanState = new Batsman(this);
		fieldState = new KeeperActor(this);
		sound = new SoundManager(this);
		fieldState.loadFieldSetting(1);
		fieldSetting = 0;
	}

	/**
	 * Appends six bowler indices for the team, in the order changeBowler searches them. Names are
	 * compared by reference, so team must be one of the literals in teamNames; an unlisted name
	 * gets the final default list. Callers must start from an empty vector.
	 */
	private static void addBowlers(String team) {
		if (team == "INDIA") {
			bowlers.addElement(new Integer(10));
			bowlers.addElement(new Integer(9));
			bowlers.addElement(new Integer(8));
			bowlers.addElement(new Integer(7));
			bowlers.addElement(new Integer(0));
			bowlers.addElement(new Integer(1));
			return;
		}
		if (team == "PAKISTAN") {
			bowlers.addElement(new Integer(9));
			bowlers.addElement(new Integer(10));
			bowlers.addElement(new Integer(8));
			bowlers.addElement(new Integer(4));
			bowlers.addElement(new Integer(1));
			bowlers.addElement(new Integer(7));
			return;
		}
		if (team == "AUSTRALIA") {
			bowlers.addElement(new Integer(10));
			bowlers.addElement(new Integer(9));
			bowlers.addElement(new Integer(7));
			bowlers.addElement(new Integer(8));
			bowlers.addElement(new Integer(6));
			bowlers.addElement(new Integer(4));
			return;
		}
		if (team == "SOUTH AFRICA") {
			bowlers.addElement(new Integer(10));
			bowlers.addElement(new Integer(9));
			bowlers.addElement(new Integer(8));
			bowlers.addElement(new Integer(3));
			bowlers.addElement(new Integer(7));
			bowlers.addElement(new Integer(6));
			return;
		}
		if (team == "WEST INDIES") {
			bowlers.addElement(new Integer(10));
			bowlers.addElement(new Integer(9));
			bowlers.addElement(new Integer(7));
			bowlers.addElement(new Integer(5));
			bowlers.addElement(new Integer(8));
			bowlers.addElement(new Integer(3));
			return;
		}
		if (team == "ENGLAND") {
			bowlers.addElement(new Integer(10));
			bowlers.addElement(new Integer(9));
			bowlers.addElement(new Integer(8));
			bowlers.addElement(new Integer(7));
			bowlers.addElement(new Integer(4));
			bowlers.addElement(new Integer(3));
			return;
		}
		if (team == "SRI LANKA") {
			bowlers.addElement(new Integer(10));
			bowlers.addElement(new Integer(9));
			bowlers.addElement(new Integer(8));
			bowlers.addElement(new Integer(7));
			bowlers.addElement(new Integer(4));
			bowlers.addElement(new Integer(0));
			return;
		}
		if (team == "NEW ZEALAND") {
			bowlers.addElement(new Integer(10));
			bowlers.addElement(new Integer(9));
			bowlers.addElement(new Integer(7));
			bowlers.addElement(new Integer(8));
			bowlers.addElement(new Integer(5));
			bowlers.addElement(new Integer(2));
			return;
		}
		if (team == "BANGLADESH") {
			bowlers.addElement(new Integer(9));
			bowlers.addElement(new Integer(7));
			bowlers.addElement(new Integer(6));
			bowlers.addElement(new Integer(10));
			bowlers.addElement(new Integer(0));
			bowlers.addElement(new Integer(2));
			return;
		}
		bowlers.addElement(new Integer(10));
		bowlers.addElement(new Integer(9));
		bowlers.addElement(new Integer(8));
		bowlers.addElement(new Integer(7));
		bowlers.addElement(new Integer(1));
		bowlers.addElement(new Integer(4));
	}

	/*
	 * the change-bowler picker's last row: the current bowler's row is not shown
	 */

	final int lastBowlerRow() {
		// The picker skips the current bowler. So with six listed bowlers including him the last
		// row is 6-2 = 4, giving rows 0..4; without him it is 6-1 = 5.
		return bowlers.size() - (bowlers.contains(new Integer(bowlerIndex)) ? 2 : 1);
	}

	/*
	 * rotates the bowler at the end of an over
	 */

	public final void changeBowler() {
		// Called at the end of an over. It retires the bowler who has reached his quota of
		// totalOvers/5 overs and swaps in the other one. It then reloads the bowling squad so
		// styles and hands refer to it, sets bowler type and arm, and picks the wicket side.
		bowlingNow[bowlerIndex] = false;
		// With 10 overs the quota is 2. Reaching it removes the bowler from the list the picker
		// and the search below use.
		if (bowlerOvers[bowlerIndex] >= totalOvers / 5) {
			bowlers.removeElement(new Integer(bowlerIndex));
		}
		// If the other bowler is also spent, the first listed bowler who is neither of the pair
		// and has an index below 11 becomes the other bowler before the swap. If none qualifies,
		// otherBowlerIndex keeps its value and the swap still happens.
		if (bowlerOvers[otherBowlerIndex] >= totalOvers / 5) {
			for (short i = 0;; i++) {
				if (i >= bowlers.size()) {
					break;
				}
				int bowler;
				if ((bowler = ((Integer) bowlers.elementAt(i)).intValue()) != bowlerIndex && bowler != otherBowlerIndex && bowler < 11) {
					otherBowlerIndex = (byte) bowler;
					break;
				}
			}
			byte previous = bowlerIndex;
			bowlerIndex = otherBowlerIndex;
			otherBowlerIndex = previous;
			// battingSide 1 means the opponent bowls, so its squad is loaded.
			loadSquad(teamNames[battingSide == 1 ? opponentTeam : userTeam]);
		} else {
			byte previous = bowlerIndex;
			bowlerIndex = otherBowlerIndex;
			otherBowlerIndex = previous;
			bowlingNow[bowlerIndex] = true;
			if (battingSide == 1) {
				loadSquad(teamNames[opponentTeam]);
			} else {
				loadSquad(teamNames[userTeam]);
			}
		}
		if (bowlingStyles[bowlerIndex] > 2) {
			match.setBowlerType(1);
		} else {
			match.setBowlerType(0);
		}
		if (leftHanded[bowlerIndex]) {
			bowlerArm = 2;
		} else {
			bowlerArm = 1;
		}
		bowlingNow[bowlerIndex] = true;
		// Overs 0 and 1 always use side 1. Later overs use evenOverSide or oddOverSide by parity,
		// so over 4 takes evenOverSide.
		if (DeliveryController.overs > 1) {
			if (DeliveryController.overs % 2 == 0) {
				wicketSide = evenOverSide;
				return;
			}
			wicketSide = oddOverSide;
			return;
		}
		wicketSide = 1;
	}

	/*
	 * loads the players of a team
	 */

	public static void loadSquad(String team) {
		// Replaces the shared name, batsman-flag, hand and bowling-style tables with the named
		// team's 14-entry arrays; the score arrays use only indices 0..10. The checks are
		// independent ifs on string identity, and an unknown name leaves the tables as they were.
		// Because both teams share these tables, draw code reloads the team it shows before
		// reading names.
		if (team == "INDIA") {
			String[] names = { "V SHEWAK", "S TENDOL", "G GUMBHI", "S RAYNA", "Y SENG", "R SHERMA", "M DONI", "I PATAN", "H SENG", "Z KAHN", "I SHURMA", "P CHAULA", "R UTHUPP", "R SENG"};
			boolean[] batsmanFlags = { true, true, false, false, true, false, false, true, true, true, true, true, false, true };
			byte[] styles = { 5, 6, 0, 0, 5, 0, 0, 2, 3, 1, 1, 4, 0, 1 };
			boolean[] leftFlags = { true, true, false, false, false, true, true, false, true, false, true, true, true, true };
			playerNames = names;
			isBatsman = batsmanFlags;
			leftHanded = leftFlags;
			bowlingStyles = styles;
		}
		if (team == "PAKISTAN") {
			String[] names = { "Y KAHN", "S MULIK", "S BATT", "M YOOSUF", "S AFREED", "I ULHAK", "K AKMEL", "S TUNVIR", "M ASEEF", "F ALEM", "S AKTER", "I ANJOM", "U GOL", "Y ARAPHA" };
			boolean[] batsmanFlags = { false, true, false, false, true, false, false, true, true, true, true, true, true, true };
			byte[] styles = { 0, 5, 0, 0, 4, 0, 0, 2, 2, 3, 1, 2, 2, 1 };
			boolean[] leftFlags = { true, true, false, true, true, true, true, false, true, false, true, true, true, true };
			playerNames = names;
			isBatsman = batsmanFlags;
			leftHanded = leftFlags;
			bowlingStyles = styles;
		}
		if (team == "AUSTRALIA") {
			// These names come from PlayerNames by reference, not as a copy.
			String[] names = PlayerNames.australiaNames;
			boolean[] batsmanFlags = { false, false, false, true, false, false, true, true, true, true, true, true, false, true };
			byte[] styles = { 0, 0, 0, 6, 0, 0, 6, 1, 1, 1, 3, 1, 0, 2 };
			boolean[] leftFlags = { false, false, true, true, false, true, true, true, false, false, true, true, false, true };
			playerNames = names;
			isBatsman = batsmanFlags;
			leftHanded = leftFlags;
			bowlingStyles = styles;
		}
		if (team == "SOUTH AFRICA") {
			String[] names = { "G SMEET", "H GEEBS", "AD WILIA", "J KALEES", "L BOSMEN", "M BAUCHE", "A MORKAL", "P HARES", "A NAL", "M NTENI", "D STYN", "J ONTANG", "M MORKAL", "J BODHA" };
			boolean[] batsmanFlags = { false, false, false, true, true, false, true, true, true, true, true, false, true, true };
			byte[] styles = { 0, 0, 0, 2, 2, 0, 2, 3, 1, 1, 1, 0, 2, 3 };
			boolean[] leftFlags = { false, true, true, true, true, true, false, true, true, true, true, true, false, true };
			playerNames = names;
			isBatsman = batsmanFlags;
			leftHanded = leftFlags;
			bowlingStyles = styles;
		}
		if (team == "WEST INDIES") {
			String[] names = { "C GALE", "S CHANDAR", "A JAGANA", "R SARVAN", "R MORTAN", "D BRAWO", "D RAMDEN", "D SEMMY", "F EDWERD", "D PAUWEL", "J TAILOR", "X MARSHE", "D SMYT", "S BAN" };
			boolean[] batsmanFlags = { true, false, true, false, false, true, false, true, true, true, true, true, true, true };
			byte[] styles = { 5, 0, 5, 0, 0, 2, 0, 2, 1, 1, 1, 5, 5, 5 };
			boolean[] leftFlags = { false, false, false, true, false, true, true, true, true, true, true, true, false, false };
			playerNames = names;
			isBatsman = batsmanFlags;
			leftHanded = leftFlags;
			bowlingStyles = styles;
		}
		if (team == "ENGLAND") {
			String[] names = PlayerNames.englandNames;
			boolean[] batsmanFlags = { false, false, true, true, false, false, false, true, true, true, true, true, false, true };
			byte[] styles = { 0, 0, 3, 2, 0, 0, 0, 3, 1, 1, 1, 3, 0, 2 };
			boolean[] leftFlags = { false, false, true, true, false, true, true, false, true, false, true, true, true, true };
			playerNames = names;
			isBatsman = batsmanFlags;
			leftHanded = leftFlags;
			bowlingStyles = styles;
		}
		if (team == "SRI LANKA") {
			String[] names = { "S JAISUR", "K SUNGA", "M JAIWAR", "C CAPGED", "T DELSHE", "C SELVA", "C WAAS", "M MURLI", "A MANDES", "L MALENG", "D FARNEN", "N CULASK", "F MAHRUF", "P JAIWAR" };
			boolean[] batsmanFlags = { true, false, false, false, true, false, true, true, true, true, true, true, true, false };
			byte[] styles = { 5, 0, 0, 0, 5, 0, 2, 3, 3, 1, 1, 2, 2, 0 };
			boolean[] leftFlags = { false, false, true, false, true, true, false, true, true, true, true, true, true, true };
			playerNames = names;
			isBatsman = batsmanFlags;
			leftHanded = leftFlags;
			bowlingStyles = styles;
		}
		if (team == "NEW ZEALAND") {
			String[] names = { "B MCOOLA", "J HAW", "C COMMIN", "P FOOLTO", "M PUPS", "S STIRIS", "J OREM", "C MERTYN", "D VITORI", "T SAUDI", "K MYLS", "J MARSHE", "S BAUND", "J RIDER" };
			boolean[] batsmanFlags = { false, false, true, false, false, true, true, true, true, true, true, false, true, false };
			byte[] styles = { 0, 0, 5, 0, 0, 2, 2, 2, 3, 2, 1, 0, 1, 0 };
			boolean[] leftFlags = { true, true, true, true, true, true, false, true, false, true, true, true, true, false };
			playerNames = names;
			isBatsman = batsmanFlags;
			leftHanded = leftFlags;
			bowlingStyles = styles;
		}
		if (team == "BANGLADESH") {
			String[] names = { "T EQBAL", "I KEYAS", "M ASHREF", "R HASSEN", "S HASSEN", "M RAAHEM", "MAAMAD", "N ESLAAM", "A RAZAK", "S RASAL", "S ESLAM", "BRODD", "BOPPRA", "SHA" };
			boolean[] batsmanFlags = { true, true, true, true, true, false, true, true, false, true, true, false, true, true };
			byte[] styles = { 6, 2, 6, 5, 2, 0, 2, 2, 0, 6, 6, 0, 5, 6 };
			boolean[] leftFlags = { true, true, true, false, true, true, true, true, false, false, false, false, false, false };
			byte[] spareStyles = { 3, 1, 3, 1, 1, 4, 1, 1, 0, 1, 3, 0, 3, 1 };
			playerNames = names;
			isBatsman = batsmanFlags;
			leftHanded = leftFlags;
			bowlingStyles = styles;
		}
		if (team == "IRELAND") {
			String[] names = { "J BLEIN", "K COETZA", "G GOODEE", "G HAMEL", "M HEQ", "M EQBAL", "N MCCOLL", "C MCLIOD", "D NAL", "N PUNIA", "Q SHEKH", "C SMETH", "J STEND", "R WETSAN" };
			boolean[] batsmanFlags = { true, true, true, true, true, true, true, false, false, false, true, true, true, true };
			byte[] styles = { 1, 2, 2, 5, 5, 1, 6, 0, 0, 0, 2, 1, 2, 5 };
			boolean[] leftFlags = { true, false, false, true, true, true, false, true, true, true, false, true, false, true };
			byte[] spareStyles = { 3, 3, 3, 3, 3, 1, 1, 4, 0, 0, 1, 3, 1, 0 };
			playerNames = names;
			isBatsman = batsmanFlags;
			leftHanded = leftFlags;
			bowlingStyles = styles;
		}
		if (team == "ZIMBABWE") {
			String[] names = { "H MESKAD", "M VERMUL", "C COWANT", "B TAILAR", "S VILIAM", "E CHEGAM", "S MATSEK", "P UTSYA", "R PRYCE ", "T MUPERE", "E RENSFO", "CULASK", "MAHRUF", "JAIWAR" };
			boolean[] batsmanFlags = { true, true, false, false, true, false, false, true, true, true, true, true, false, true };
			byte[] styles = { 5, 6, 0, 0, 5, 0, 0, 2, 3, 1, 1, 4, 0, 1 };
			boolean[] leftFlags = { true, true, false, false, false, true, true, false, true, false, true, true, true, true };
			byte[] spareStyles = { 3, 3, 0, 0, 3, 0, 4, 3, 1, 1, 1, 3, 0, 1 };
			playerNames = names;
			isBatsman = batsmanFlags;
			leftHanded = leftFlags;
			bowlingStyles = styles;
		}
		if (team == "AFGHANISTAN") {
			String[] names = { "N ALI", "K SIDIQ", "M SAHZAD", "N MANGAL", "A TANIKZ", "R AHMAD", "N RABI", "S ZADRAN", "D AMJAD", "S SHENWA", "A ASLAM", "P KHAN", "P MANIK", "K IQBAL" };
			boolean[] batsmanFlags = { true, true, false, false, true, false, false, true, true, true, true, true, false, true };
			byte[] styles = { 5, 6, 0, 0, 5, 0, 0, 2, 3, 1, 1, 4, 0, 1 };
			boolean[] leftFlags = { true, true, false, false, false, true, true, false, true, false, true, true, true, true };
			byte[] spareStyles = { 3, 3, 0, 0, 3, 0, 4, 3, 1, 1, 1, 3, 0, 1 };
			playerNames = names;
			isBatsman = batsmanFlags;
			leftHanded = leftFlags;
			bowlingStyles = styles;
		}
	}

	/*
	 * score keeping
	 */

	public final void addBowlingRuns(int runsScored) {
		// Charges runs to the bowler bowling now.
		bowlingRuns[bowlerIndex] = (short) (bowlingRuns[bowlerIndex] + runsScored);
	}

	/**
	 * Credits a wicket to the bowler bowling now.
	 */
	public final void addWicket() {
		wickets[bowlerIndex] = (short) (wickets[bowlerIndex] + 1);
	}

	/**
	 * Counts a ball faced by the striker.
	 */
	public final void addBallFaced() {
		ballsFaced[currentBatter] = (short) (ballsFaced[currentBatter] + 1);
	}

	/**
	 * Adds runs to the striker and the team. A value of exactly 4 or 6 also counts a boundary, so
	 * four runs taken by running are counted as a four too.
	 */
	public final void addBattingRuns(int runsScored) {
		runs[currentBatter] = (short) (runs[currentBatter] + runsScored);
		if (runsScored == 4) {
			fours[currentBatter] = (short) (fours[currentBatter] + 1);
		}
		if (runsScored == 6) {
			sixes[currentBatter] = (short) (sixes[currentBatter] + 1);
		}
		totalRuns += runsScored;
	}

	/**
	 * Adds one to extras and to the team total; the runs argument does not change the amount.
	 */
	public final void addExtra(int runs) {
		extras++;
		totalRuns++;
	}

	/*
	 * marks the current batter out and brings in the next one
	 */

	public final void bringInNextBatter() {
		// Marks the striker out and puts the next batter in the same slot, numbered one past the
		// higher of the two batters at the crease. For example, with batters 0 and 1 and 0 out,
		// batterOne becomes 2. If 1 is out next, 1 < 2, so batterTwo becomes 3.
		if (currentBatter == batterOne) {
			isOut[currentBatter] = true;
			lastOutIndex = currentBatter;
			if (batterOne > batterTwo) {
				// At index 10 there is no next batter, so the slot keeps the dismissed index.
				if (batterOne + 1 < 11) {
					batterOne++;
				}
				currentBatter = batterOne;
			} else {
				if (batterTwo + 1 < 11) {
					batterOne = (short) (batterTwo + 1);
				}
				currentBatter = batterOne;
			}
			batterActive[currentBatter] = true;
		} else if (currentBatter == batterTwo) {
			isOut[currentBatter] = true;
			lastOutIndex = currentBatter;
			if (batterTwo > batterOne) {
				if (batterTwo + 1 < 11) {
					batterTwo++;
				}
				currentBatter = batterTwo;
			} else {
				if (batterOne + 1 < 11) {
					batterTwo = (short) (batterOne + 1);
				}
				currentBatter = batterTwo;
			}
			batterActive[currentBatter] = true;
		}
		// Capped at 10 so the total never shows more than ten wickets.
		if (wicketsFallen < 10) {
			wicketsFallen++;
		}
	}

	/*
	 * draws the image mirrored, one pixel column at a time
	 */

	private void drawImageStrip(Graphics graphics, Image image, int x, int y, int width, int height, int offsetX, int offsetY, int mode) {
		// Draws the region mirrored left to right with one drawImage per 1-pixel column.
		// Destination column col shows source column offsetX + width-1-col, so with width 3 column
		// 0 shows source column offsetX+2. The mode argument is not read.
		int shift = width - 1;
		for (int col = 0; col < width; col++) {
			graphics.setClip(x + col, y, 1, height);
			graphics.drawImage(image, x + col - offsetX - shift, y - offsetY, Graphics.TOP | Graphics.LEFT);
			// The clip is reset after each column, so the caller's clip does not survive the call.
			graphics.setClip(0, 0, screenWidth, screenHeight);
			shift--;
		}
	}

	/**
	 * Draws a width by height cell taken from the sheet at (offsetX, offsetY). flipMode 0 draws it
	 * as it is; any other value, and callers pass 8192, draws it mirrored through drawImageStrip.
	 */
	private void drawSprite(Graphics graphics, int x, int y, int width, int height, int offsetX, int offsetY, Image sprite, int flipMode) {
		if (flipMode == 0) {
			graphics.setClip(x, y, width, height);
			graphics.drawImage(sprite, x - offsetX, y - offsetY, Graphics.TOP | Graphics.LEFT);
		} else {
			drawImageStrip(graphics, sprite, x, y, width, height, offsetX, offsetY, 1);
		}
		graphics.setClip(0, 0, screenWidth, screenHeight);
	}

	/**
	 * Lazily loads the two font strips. A failed load is swallowed and leaves its slot null;
	 * drawText reads only slot 1.
	 */
	public final void loadFonts() {
		try {
			if (fontImages == null) {
				fontImages = new Image[2];
			}
			if (fontImages[0] == null) {
				fontImages[0] = Image.createImage("/font_b.png");
			}
			if (fontImages[1] == null) {
				fontImages[1] = Image.createImage("/font_w.png");
			}
			return;
		} catch (Exception e) {
			return;
		}
	}

	/**
	 * Drops the large backdrop images and gives the collector 30 ms. The draw methods reload them
	 * lazily when they next find null.
	 */
	public final void releaseBuffers() {
		stadiumImage = null;
		flagsImage = null;
		ashesLogo = null;
		pause(30);
		System.gc();
	}

	/**
	 * Drops every gameplay image before a menu is shown. Each draw method reloads its own image
	 * when it finds null.
	 */
	public final void releaseStadiumImages() {
		batsmanImage = null;
		batsmanSprite = null;
		runnerSprite = null;
		flagsImage = null;
		runnerImage = null;
		stadiumImage = null;
		keeperImage = null;
		umpireImage = null;
		ballsImage = null;
		meterImage = null;
		pitchImage = null;
		duckImage = null;
		System.gc();
	}

	/**
	 * Grows the help text by copying into an array one longer, so n calls copy about n²/2 entries.
	 * helpLineCount must match helpLines.length: a count of 0 skips the copy and drops any old
	 * lines.
	 */
	public final void appendLine(String line) {
		String[] lines = new String[helpLineCount + 1];
		if (helpLineCount != 0) {
			for (short i = 0; i < helpLines.length; i++) {
				lines[i] = helpLines[i];
			}
		}
		helpLines = null;
		lines[lines.length - 1] = line;
		helpLines = lines;
		helpLineCount = (short) (helpLineCount + 1);
	}

	/**
	 * The remainder of nextInt by bound lies in -(bound-1)..bound-1, so its absolute value gives
	 * 0..bound-1; randomInt(20), for example, yields 0..19. bound must be positive and fit in a
	 * short.
	 */
	public final short randomInt(int bound) {
		return (short) Math.abs((short) (random.nextInt() % bound));
	}

	/**
	 * Sleeps and ignores interruption.
	 */
	public static void pause(int millis) {
		try {
			Thread.sleep(millis);
			return;
		} catch (Exception e) {
			return;
		}
	}

	/**
	 * Game loop. Each pass, unless paused, advances the match and its animations when
	 * drawingEnabled is set, sleeps for a time that depends on the state, and requests a repaint.
	 * paint runs on the UI thread and reads the fields written here without locking.
	 */
	public final void run() {
		while (running) {
			if (!paused) {
				// Reference comparison with the literal, so the midlet must assign this same
				// literal.
				if (midlet.screenName == "logo") {
					System.out.println("in logo..");
					pause(80);
				}
				if (midlet.screenName.equals("stats") && !paused) {
					sound.stop();
					System.out.println("stats sound");
				}
				if (drawingEnabled) {
					// Counts splash frames, wrapping after 7.
					if (midlet.screenName.equals("splash") && splashFrame++ >= 6) {
						splashFrame = 0;
					}
					// State 9, a walking duck, or a game left for the menu freezes the simulation,
					// including the keeper tick at the end of this block. The stance cycle after
					// it still runs.
					if (match.state != 9 && !match.duckWalking && !fromCanvas) {
						// States 10, 11 and 12 move the ball and the run markers here; every other
						// state lets the controller advance itself.
						if (match.state != 10 && match.state != 12 && match.state != 11) {
							match.advance();
						} else {
							match.moveBall();
							// moves the two run markers between minRunPos and maxRunPos
							if (batsmenRunning) {
								// With an even runsTaken the left marker climbs 2 per frame toward
								// maxRunPos while the right one falls. From 3 it passes 5, 7 ...
								// 27 to 29. On the next frame both snap to their ends, running
								// stops and the run is counted.
								if (runsTaken % 2 == 0) {
									if (leftRunPos < maxRunPos - 1) {
										leftRunPos += 2;
										rightRunPos -= 2;
										// inGround is false mid-pitch and turns true once the
										// marker is within 3 of maxRunPos.
										if (leftRunPos < maxRunPos - 3) {
											inGround = false;
										} else {
											inGround = true;
										}
									} else {
										leftRunPos = maxRunPos;
										rightRunPos = minRunPos;
										batsmenRunning = false;
										runningBack = false;
										inGround = true;
										runsTaken++;
									}
								} else if (leftRunPos > minRunPos) {
									// When the user bowls, the run completes as soon as the marker
									// is within 2 of minRunPos. When the user bats, the branch
									// only flags inGround, and the run completes one or two frames
									// later when the marker reaches minRunPos in the branch below.
									if (battingSide == 2) {
										leftRunPos -= 2;
										rightRunPos += 2;
										if (leftRunPos > minRunPos + 2) {
											inGround = false;
										} else {
											inGround = true;
											leftRunPos = minRunPos;
											rightRunPos = maxRunPos;
											batsmenRunning = false;
											runningBack = false;
											runsTaken++;
										}
									} else {
										leftRunPos -= 2;
										rightRunPos += 2;
										if (leftRunPos > minRunPos + 2) {
											inGround = false;
										} else {
											inGround = true;
										}
									}
								} else {
									leftRunPos = minRunPos;
									rightRunPos = maxRunPos;
									batsmenRunning = false;
									runningBack = false;
									inGround = true;
									runsTaken++;
								}
							} else if (runningBack) {
								if (runsTaken % 2 == 0) {
									if (leftRunPos > minRunPos) {
										// Turning back while the marker is at 26 or 28, near the
										// far end, still credits the run and hands over to
										// batsmenRunning. With runsTaken now odd, the marker keeps
										// moving down as the next run.
										if (leftRunPos == maxRunPos - 3 || leftRunPos == maxRunPos - 1) {
											batsmenRunning = true;
											inGround = true;
											runsTaken++;
										}
										leftRunPos -= 2;
										rightRunPos += 2;
										inGround = false;
									} else {
										leftRunPos = minRunPos;
										rightRunPos = maxRunPos;
										runningBack = false;
										batsmenRunning = false;
										inGround = true;
									}
								} else if (leftRunPos < maxRunPos) {
									// Mirror of the case above for an odd runsTaken, near
									// minRunPos at 3 or 5.
									if (leftRunPos == minRunPos + 1 || leftRunPos == minRunPos + 3) {
										batsmenRunning = true;
										inGround = true;
										runsTaken++;
									}
									leftRunPos += 2;
									rightRunPos -= 2;
									inGround = false;
								} else {
									leftRunPos = maxRunPos;
									rightRunPos = minRunPos;
									runningBack = false;
									batsmenRunning = false;
									inGround = true;
								}
							}
						}
						// A swing steps one frame per pass until the last index of
						// Batsman.frameIndices, and then swingDone is set; the field overview in
						// paint waits for it.
						if (batsmanState.active) {
							if (batsmanState.swinging) {
								if (Batsman.frameIndices != null) {
									if (batsmanState.swingFrame < Batsman.frameIndices.length - 1) {
										batsmanState.swingFrame++;
									} else {
										batsmanState.swingDone = true;
									}
								}
							} else {
								// A shuffle across the crease lasts shuffleFrames passes, moving
								// baseX by shuffleStep each time. It happens only when batting is
								// automatic or the user bowls.
								if ((battingAuto || battingSide == 2 && !battingAuto) && match.shuffling) {
									batsmanState.baseX -= match.shuffleStep;
									batsmanState.shuffleFrames--;
									if (batsmanState.shuffleFrames <= 0) {
										match.shuffling = false;
									}
								}
								// Manual batting moves baseX 4 pixels per pass within 41..82, and
								// each flag clears at its limit. For batsmanHand 1, drawBatsman
								// mirrors x, so the flags move baseX the other way to keep the
								// on-screen direction the key asked for.
								if (!battingAuto && battingSide == 1) {
									if (batsmanHand == 2) {
										if (batsmanState.movingLeft) {
											if (batsmanState.baseX > 41) {
												batsmanState.baseX -= 4;
											} else {
												batsmanState.movingLeft = false;
											}
										} else if (batsmanState.movingRight) {
											if (batsmanState.baseX < 82) {
												batsmanState.baseX += 4;
											} else {
												batsmanState.movingRight = false;
											}
										}
									} else if (batsmanState.movingRight) {
										if (batsmanState.baseX > 41) {
											batsmanState.baseX -= 4;
										} else {
											batsmanState.movingRight = false;
										}
									} else if (batsmanState.movingLeft) {
										if (batsmanState.baseX < 82) {
											batsmanState.baseX += 4;
										} else {
											batsmanState.movingLeft = false;
										}
									}
								}
							}
							// run out animation finished: record the wicket
							if (batsmanState.runOut) {
								// The run-out resolves in steps of 3 passes. Starting from
								// runOutStep -1, as this branch leaves it, two steps raise it to 1
								// and the third records the result.
								batsmanState.runOutTick++;
								if (batsmanState.runOutTick == 3) {
									batsmanState.runOutTick = 0;
									if (batsmanState.runOutStep <= 0) {
										batsmanState.runOutStep++;
									} else {
										batsmenRunning = false;
										batsmanState.runOut = false;
										batsmanState.runOutStep = -1;
										// Runs completed before the run-out are credited to batter
										// and bowler before the wicket is taken.
										addBattingRuns(runsTaken);
										addBowlingRuns(runsTaken);
										batsmanState.keepStrike = true;
										// With odd runs the striker is out. With even runs the
										// other batter is made current so that bringInNextBatter
										// replaces him; only the odd case counts a ball faced.
										// dismissalType 3 prints R on the scoreboard.
										if (runsTaken % 2 != 0) {
											isOut[currentBatter] = true;
											dismissalType[currentBatter] = 3;
											addBallFaced();
											bringInNextBatter();
											match.wicketFell = true;
											dismissalCode = "R";
										} else if (currentBatter == batterOne) {
											currentBatter = batterTwo;
											isOut[batterTwo] = true;
											dismissalType[currentBatter] = 3;
											bringInNextBatter();
											match.wicketFell = true;
											dismissalCode = "R";
										} else {
											currentBatter = batterOne;
											isOut[batterOne] = true;
											dismissalType[currentBatter] = 3;
											bringInNextBatter();
											match.wicketFell = true;
											dismissalCode = "R";
										}
										// State 15 follows the wicket, which also makes the stance
										// cycle hold its idle frame.
										match.state = 15;
									}
								}
							}
						}
						// The keeper advances once per simulated pass.
						fieldState.tick();
					}
					// Stance cycle, only while no shot is set. In states 9, 15, 6 and 0, animTick
					// is pinned to idleFrame, so it never reaches 4 and frame 0 is held.
					if (this.batsmanState.shotType == 0) {
						animTick++;
						if (animTick <= 3) {
							walkFrame = 0;
						} else {
							walkFrame = 1;
						}
						if (animTick == 6) {
							animTick = 0;
						}
						if (match.state == 9 || match.state == 15 || match.state == 6 || match.state == 0) {
							animTick = idleFrame;
						}
					}
					// Frame pacing: 200 ms on the splash, 220 ms in state 1, 120 ms normally, and
					// 10 ms while a duck walks or the out banner shows, so those animations run
					// faster.
					if (midlet.screenName.equals("splash")) {
						pause(200);
					} else if (match.state == 1) {
						pause(220);
					} else if (!match.duckWalking && !match.outBannerShown) {
						pause(120);
					} else {
						pause(10);
					}
				} else if (midlet.screenName != "logo") {
					pause(80);
				}
				// Repaints every pass, idle or not.
				repaint();
			}
		}
	}

	/*
	 * input handling
	 */

	public final void keyReleased(int keyCode) {
		// When the user bowls, releasing a direction key in state 1 ends control of the delivery.
		// When the user bats, releasing 4 or 6 outside a swing in states 1 and 3 stops sideways
		// movement. Raw navigation codes are listed beside the number keys because this handler
		// does not remap them as keyPressed does.
		if (keysEnabled) {
			if ((keyCode == -1 || keyCode == 1 || keyCode == KEY_NUM2) && battingSide == 2 && match.state == 1 && match.isControlled) {
				match.isControlled = false;
				match.controlMode = 0;
			}
			if ((keyCode == -2 || keyCode == 6 || keyCode == KEY_NUM8) && battingSide == 2 && match.state == 1 && match.isControlled) {
				match.isControlled = false;
				match.controlMode = 0;
			}
			if (keyCode == -3 || keyCode == 2 || keyCode == KEY_NUM4) {
				if (battingSide == 2) {
					if (match.state == 1) {
						if (match.isControlled) {
							match.isControlled = false;
							match.controlMode = 0;
						}
					} else if (match.state == 2) {
					}
				} else if (!batsmanState.swinging && (match.state == 1 || match.state == 3)) {
					batsmanState.movingLeft = false;
				}
			}
			if (keyCode == -4 || keyCode == 5 || keyCode == KEY_NUM6) {
				if (battingSide == 2) {
					if (match.state == 1) {
						if (match.isControlled) {
							match.isControlled = false;
							match.controlMode = 0;
							return;
						}
					} else if (match.state == 2) {
						return;
					}
				} else if (!batsmanState.swinging && (match.state == 1 || match.state == 3)) {
					batsmanState.movingRight = false;
				}
			}
		}
	}

	/**
	 * Acts on the select key for the screen named by midlet.screenName, then by currentScreen.
	 * Each branch sets the next screen's strings and returns, so at most one action happens per
	 * call.
	 */
	private void handleSelect() {
		// Sound prompt accepted: enable sound, start track 0 and show the splash.
		if (midlet.screenName == "sound") {
			soundOn = true;
			sound.play(0);
			midlet.screenName = "splash";
			loadSplashImage();
			return;
		}
		if (midlet.screenName != "form" && midlet.screenName != "about") {
			if (midlet.screenName == "stats") {
				if (showScoreboard || showBattingStats) {
					return;
				}
				// Change-bowler picker confirmed. The picker hides the current bowler, so a cursor
				// at or after his list position moves on by one. For example, with bowlers 10, 9,
				// 8, 7, 6, 4 and 9 bowling, cursor 1 shows 8 and maps to element 2, which is 8.
				if (playerPickerOpen) {
					match.state = 0;
					fieldState.reset();
					// The picker serves the user's bowling side, so that squad is loaded before
					// style and hand are read.
					loadSquad(teamNames[userTeam]);
					int skipped = bowlers.indexOf(new Integer(bowlerIndex));
					bowlerIndex = ((Integer) bowlers.elementAt(skipped >= 0 && skipped <= bowlerCursor ? bowlerCursor + 1 : bowlerCursor)).byteValue();
					if (bowlingStyles[bowlerIndex] > 2) {
						match.setBowlerType(1);
					} else {
						match.setBowlerType(0);
					}
					if (leftHanded[bowlerIndex]) {
						bowlerArm = 2;
					} else {
						bowlerArm = 1;
					}
					wicketSide = 1;
					bowlingNow[bowlerIndex] = true;
					drawingEnabled = true;
					arrowsShown = false;
					// Spin and speed start from zero for the new bowler, then play resumes on the
					// canvas.
					DeliveryController.spin = 0;
					DeliveryController.speedMeter = 0;
					midlet.screenName = "canvas";
					playerPickerOpen = false;
					releaseBuffers();
					selectedIndex = 0;
					return;
				}
			}
			if (midlet.screenName == "canvas") {
				// Ignored while a banner animation is playing.
				if (!animDone && animFrame > 0) {
					return;
				}
				if (!animDone && animFrame > 0 && animFrame < 17) {
					return;
				}
				selectedIndex = 0;
				// Select during play opens the main menu with Resume first and restarts the menu
				// track. After an innings the canvas ignores select.
				if (!inningsOver) {
					midlet.screenName = "menu";
					String[] items = { "Resume", "Quick Game", "Settings", "Help", "About", "Exit" };
					arrowsShown = true;
					drawingEnabled = false;
					currentScreen = "main menu";
					menuItems = items;
					releaseStadiumImages();
					sound.play(0);
					return;
				}
			} else if (currentScreen == "main menu") {
				// Index 0 keeps the menu music; any other item stops it.
				midlet.select(selectedIndex, arrowsShown);
				if (selectedIndex != 0) {
					sound.stop();
					return;
				}
			} else {
				if (currentScreen == "exit") {
					sound.stop();
					midlet.destroyApp(false);
					midlet.notifyDestroyed();
					return;
				}
				// Accepting the continue dialog restarts team choice with teams 0 and 1.
				if (currentScreen == "continue") {
					releaseStadiumImages();
					userTeam = 0;
					opponentTeam = 1;
					selectedIndex = 0;
					currentScreen = "odi";
					arrowsShown = false;
					showContinueDialog = false;
					return;
				}
				if (currentScreen == "ingame menu") {
					midlet.selectAfterOverMenu(selectedIndex);
					return;
				}
				if (currentScreen == "quit") {
					String[] items = { "Resume", "Quick Game", "Settings", "Help", "About", "Exit" };
					arrowsShown = true;
					selectedIndex = 0;
					midlet.soundPlaying = true;
					midlet.screenName = "menu";
					currentScreen = "main menu";
					menuItems = items;
					sound.play(0);
					releaseStadiumImages();
					return;
				}
				if (currentScreen == "statistics") {
					midlet.selectStats(selectedIndex);
					return;
				}
				if (currentScreen == "options") {
					midlet.selectOptionMenu(selectedIndex);
					return;
				}
				// With two teams, the opponent is simply the other index; the overs list follows.
				if (currentScreen == "odi" || currentScreen == "select team") {
					selectedIndex = 0;
					opponentTeam = (byte) (userTeam == 1 ? 0 : 1);
					currentScreen = "select overs";
					menuItems = new String[] { "5 OVERS", "10 OVERS", "20 OVERS", "50 OVERS" };
					selectedIndex = 0;
					return;
				}
				if (currentScreen != "odi" && currentScreen != "select opp") {
					if (currentScreen.equals("settings")) {
						// Row 1 toggles batting mode; row 0 toggles sound and plays track 3 when
						// it turns on.
						if (settingsCursor == 1) {
							battingAuto = !battingAuto;
							return;
						}
						soundOn = !soundOn;
						if (soundOn) {
							sound.play(3);
							System.out.println("sound loaded");
							return;
						}
					} else {
						if (currentScreen.equals("select overs")) {
							// Indices 0 and 1 give 5 and 10 overs by (index+1)*5; indices 2 and 3
							// give 20 and 50.
							if (selectedIndex != 0 && selectedIndex != 1) {
								if (selectedIndex == 2) {
									totalOvers = 20;
								} else if (selectedIndex == 3) {
									totalOvers = 50;
								}
							} else {
								totalOvers = (short) ((selectedIndex + 1) * 5);
							}
							currentScreen = "toss";
							menuItems = new String[] { "Heads", "Tails" };
							selectedIndex = 0;
							return;
						}
						if (currentScreen.equals("toss")) {
							fromCanvas = false;
							short roll;
							// The toss is won on 16..19, 4 of the 20 values of randomInt(20). The
							// outcome comes from randomInt alone.
							if ((roll = randomInt(20)) > 15) {
								currentScreen = "win toss";
								selectedIndex = 0;
								menuItems = new String[] { "BAT", "BOWL" };
								return;
							}
							currentScreen = "loss toss";
							selectedIndex = 0;
							menuItems = null;
							short roll2;
							// On a loss the opponent bats (battingSide 2) for 0..5, 6 of the 15
							// values of randomInt(15), and bowls otherwise. The loss toss screen
							// reads battingSide to say which.
							if ((roll2 = randomInt(15)) < 6) {
								battingSide = 2;
								return;
							}
							battingSide = 1;
							return;
						}
						if (currentScreen.equals("win toss")) {
							// BAT (index 0) makes the user's team bat; then the midlet starts the
							// match.
							if (selectedIndex == 0) {
								battingSide = 1;
							} else {
								battingSide = 2;
							}
							midlet.startOdiMatch();
							selectedIndex = 0;
							return;
						}
						if (currentScreen.equals("loss toss")) {
							midlet.startOdiMatch();
							selectedIndex = 0;
						}
					}
				}
			}
			return;
		}
	}

	/**
	 * Main key handler. After the debounce and interruption checks it maps navigation codes to
	 * number keys and routes the key by midlet.screenName: menus move the selection, stats screens
	 * scroll, the canvas drives batting, running and bowling, and help screens page. Soft keys -6
	 * and 6 reach handleSelect, and -7 and 7 reach the back branch. A routed key ends with a
	 * repaint.
	 */
	public final void keyPressed(int keyCode) {
		now = new Date();
		nowMillis = now.getTime();
		if (midlet.screenName == "canvas") {
			// Keys inside the window after a resume are dropped. Once the window passes, the
			// timestamp is cleared, so later keys skip the check.
			if (lastKeyTime != 0 && nowMillis - lastKeyTime < 5000) {
				return;
			}
			lastKeyTime = 0;
		} else {
			if (lastKeyTime != 0 && nowMillis - lastKeyTime < 1000) {
				return;
			}
			lastKeyTime = 0;
		}
		// After an interruption only 5 or -5 resumes. It restarts the loop, re-enables drawing
		// except on the logo, stops the splash music and opens the debounce window.
		if (interrupted) {
			if (keyCode != KEY_NUM5 && keyCode != -5) {
				return;
			}
			interrupted = false;
			if (!midlet.screenName.equals("logo")) {
				drawingEnabled = true;
			}
			if (midlet.screenName.equals("splash")) {
				sound.stop();
			}
			paused = false;
			now = new Date();
			lastKeyTime = now.getTime();
			return;
		}
		if (keyCode == -10) {
			return;
		}
		// On a finished scoreboard reached from play, the soft keys are ignored.
		if (showScoreboard && !statsVisible && (matchOver || inningsOver) && (keyCode == -6 || keyCode == -7)) {
			return;
		}
		// With the match result showing, the soft keys do nothing, and the method returns without
		// a repaint.
		if (keyCode != -6 && keyCode != -7 || !showMatchResult) {
			if (midlet.screenName.equals("logo")) {
				return;
			}
			// During play with the menu inactive, keys are dropped until the over ends.
			if (!match.overEnded && !menuActive) {
				return;
			}
			// map the navigation keys onto the number keys
			if (keyCode != -6 && keyCode != -7 && keyCode != 6 && keyCode != 7) {
				if (keyCode == -5) {
					keyCode = KEY_NUM5;
				} else if (keyCode == -1) {
					keyCode = KEY_NUM2;
				} else if (keyCode == -2) {
					keyCode = KEY_NUM8;
				} else if (keyCode == -3) {
					keyCode = KEY_NUM4;
				} else if (keyCode == -4) {
					keyCode = KEY_NUM6;
				}
			}
			// While the exit or quit confirmation or the continue dialog is up, 5, 2 and 8 are
			// dropped, leaving only the soft keys to answer.
			if (keyCode != KEY_NUM5 && keyCode != KEY_NUM2 && keyCode != KEY_NUM8 || !currentScreen.equals("exit") && !currentScreen.equals("quit") && !showContinueDialog) {
				// The result screen hands over to the scoreboard when 5 is pressed.
				if (showMatchResult && confirmPending && keyCode == KEY_NUM5) {
					showScoreboard = true;
					inningsOver = false;
					confirmPending = false;
					return;
				}
				handled: {
					if (midlet.screenName.equals("splash") && keyCode == KEY_NUM5) {
						developerLogo = null;
						if (splashImage != null) {
							splashImage = null;
						}
						midlet.screenName = "menu";
						sound.play(0);
					} else if (keyCode != -6 && keyCode != 6 || midlet.screenName == "splash") {
						if (keyCode != -7 && keyCode != 7) {
							if (midlet.screenName == "menu") {
								int key = keyCode;
								if (showContinueDialog) {
									if (key != -6 && key != 6 && key != KEY_NUM5) {
										if (key == -7 || key == 7) {
											showContinueDialog = false;
										}
									} else {
										showContinueDialog = false;
										arrowsShown = false;
										midlet.select(0, false);
									}
								} else if (key == KEY_NUM5) {
									if (!currentScreen.equals("quit") && !currentScreen.equals("exit")) {
										handleSelect();
									}
								} else {
									// List navigation wraps: 2 at the top goes to the last item
									// and 8 at the bottom to the first. The exit, settings, loss
									// toss and field setting screens do not move a list selection.
									if (!currentScreen.equals("exit") && !currentScreen.equals("settings") && !currentScreen.equals("loss toss") && !currentScreen.equals("field_setting_menu")) {
										if (key == KEY_NUM2) {
											if (!arrowsShown) {
												if (selectedIndex > 0) {
													selectedIndex = (byte) (selectedIndex - 1);
												} else {
													selectedIndex = (byte) (menuItems.length - 1);
												}
											} else if (selectedIndex > 0) {
												selectedIndex = (byte) (selectedIndex - 1);
											} else {
												selectedIndex = (byte) (menuItems.length - 1);
											}
										}
										if (key == KEY_NUM8) {
											if (!arrowsShown) {
												if (selectedIndex < menuItems.length - 1) {
													selectedIndex = (byte) (selectedIndex + 1);
												} else {
													selectedIndex = 0;
												}
											} else if (selectedIndex < menuItems.length - 1) {
												selectedIndex = (byte) (selectedIndex + 1);
											} else {
												selectedIndex = 0;
											}
										}
									} else if (currentScreen.equals("settings") && (key == KEY_NUM8 || key == KEY_NUM2)) {
										// Settings has two rows, so 2 and 8 both just toggle the
										// cursor.
										settingsCursor = (byte) (settingsCursor == 0 ? 1 : 0);
									}
									if (key == KEY_NUM6) {
										if (currentScreen == "odi" || currentScreen == "select team") {
											userTeam = (byte) (userTeam < teamCount - 1 ? userTeam + 1 : 0);
										}
										// Cycles the opponent and skips the user's team. With two
										// teams, user 0 and opponent 1: 1 wraps to 0, equals the
										// user, and becomes 1 again, so the choice stays on the
										// other team.
										if (currentScreen == "select opp") {
											opponentTeam = (byte) (opponentTeam < teamCount - 1 ? opponentTeam + 1 : 0);
											opponentTeam = (byte) (opponentTeam == userTeam ? opponentTeam + 1 : opponentTeam);
											byte team;
											if (opponentTeam > teamCount - 1) {
												team = 0;
												opponentTeam = 0;
											} else {
												team = opponentTeam;
											}
											opponentTeam = team;
										}
										// The field can be changed only while the user bowls and
										// it is not locked.
										if (currentScreen.equals("field_setting_menu") && battingSide == 2 && !match.fieldLocked) {
											// all four fields are unlocked after this many overs
											int threshold = 1;
											switch (totalOvers) {
											case 5:
												threshold = 1;
												break;
											case 10:
												threshold = 3;
												break;
											case 20:
												threshold = 6;
												break;
											case 50:
												threshold = 10;
												break;
											default:
												break;
											}
											// Before the threshold only settings 0 and 1
											// alternate; from it on, all four cycle. With 10
											// overs, during over 2 the key toggles between 0 and
											// 1; from over 3 it steps 0, 1, 2, 3, 0.
											if (DeliveryController.overs >= threshold) {
												if (fieldSetting < 3) {
													fieldSetting = (byte) (fieldSetting + 1);
												} else {
													fieldSetting = 0;
												}
											} else if (fieldSetting == 0) {
												fieldSetting = 1;
											} else {
												fieldSetting = 0;
											}
											// loadFieldSetting takes the 1-based layout number.
											fieldState.loadFieldSetting(fieldSetting + 1);
										}
									}
									if (key == KEY_NUM4) {
										if (currentScreen == "odi" || currentScreen == "select team") {
											userTeam = (byte) (userTeam > 0 ? userTeam - 1 : teamCount - 1);
										}
										if (currentScreen == "select opp") {
											opponentTeam = (byte) (opponentTeam > 0 ? opponentTeam - 1 : teamCount - 1);
											// The same skip going down: opponent 1 with user 0
											// gives 0, which equals the user, so -1, which wraps
											// to teamCount-1 = 1.
											opponentTeam = (byte) (opponentTeam == userTeam ? opponentTeam - 1 : opponentTeam);
											byte team;
											if (opponentTeam < 0) {
												team = opponentTeam = (byte) (teamCount - 1);
											} else {
												team = opponentTeam;
											}
											opponentTeam = team;
										}
										if (currentScreen.equals("field_setting_menu") && battingSide == 2 && !match.fieldLocked) {
											int threshold = 1;
											switch (totalOvers) {
											case 5:
												threshold = 1;
												break;
											case 10:
												threshold = 3;
												break;
											case 20:
												threshold = 6;
												break;
											case 50:
												threshold = 10;
												break;
											default:
												break;
											}
											// Mirror of the 6 key: steps down, wrapping from 0 to
											// 3.
											if (DeliveryController.overs >= threshold) {
												if (fieldSetting > 0) {
													fieldSetting = (byte) (fieldSetting - 1);
												} else {
													fieldSetting = 3;
												}
											} else if (fieldSetting == 0) {
												fieldSetting = 1;
											} else {
												fieldSetting = 0;
											}
											fieldState.loadFieldSetting(fieldSetting + 1);
										}
									}
								}
							} else if (midlet.screenName == "stats") {
								int key = keyCode;
								if (key == KEY_NUM5) {
									// In the picker, 5 confirms the bowler through handleSelect,
									// which switches back to the canvas.
									if (playerPickerOpen) {
										handleSelect();
									}
									if (statsVisible) {
										break handled;
									}
									// Innings finished and its scoreboard shown: return to the
									// in-game menu offering the next innings, with all stats views
									// closed and the squad of the team that bowled loaded.
									if (inningsOver && showScoreboard) {
										midlet.screenName = "menu";
										currentScreen = "ingame menu";
										menuItems = new String[] { "next inning", "statistics", "Quit" };
										showScoreboard = false;
										showMatchResult = false;
										showBattingStats = false;
										matchOver = false;
										showBowlingStats = false;
										if (battingSide == 2) {
											loadSquad(teamNames[userTeam]);
											break handled;
										}
										loadSquad(teamNames[opponentTeam]);
										break handled;
									}
									// Match finished and its scoreboard acknowledged: clear all
									// match flags and the over count, and return to the main menu
									// without Resume.
									if (matchOver && showScoreboard && !confirmPending) {
										inningsOver = false;
										showScoreboard = false;
										showBattingStats = false;
										matchOver = false;
										showMatchResult = false;
										arrowsShown = false;
										showBowlingStats = false;
										secondInnings = false;
										DeliveryController.overs = 0;
										match.overEnded = false;
										if (battingSide == 2) {
											loadSquad(teamNames[userTeam]);
										} else {
											loadSquad(teamNames[opponentTeam]);
										}
										midlet.screenName = "menu";
										String[] items = { "Quick Game", "Settings", "Help", "About", "Exit" };
										sound.play(0);
										matchOver = false;
										selectedIndex = 0;
										currentScreen = "main menu";
										menuItems = items;
										releaseStadiumImages();
										break handled;
									}
									// Otherwise 5 moves from the result to the scoreboard.
									if (matchOver) {
										showScoreboard = true;
										showMatchResult = false;
									}
								}
								if (key == KEY_NUM2) {
									if (playerPickerOpen) {
										// The picker cursor wraps between 0 and lastBowlerRow.
										if (bowlerCursor > 0) {
											bowlerCursor = (short) (bowlerCursor - 1);
										} else {
											bowlerCursor = (short) lastBowlerRow();
										}
									} else {
										// Scrolls one row; the scoreboard and the batting stats
										// each stop at 0 and at rowsVisible.
										if (showScoreboard && battingScroll > 0) {
											battingScroll = (byte) (battingScroll - 1);
										}
										if (showBattingStats && bowlingScroll > 0) {
											bowlingScroll = (byte) (bowlingScroll - 1);
										}
									}
								}
								if (key == KEY_NUM8) {
									if (playerPickerOpen) {
										if (bowlerCursor < lastBowlerRow()) {
											bowlerCursor = (short) (bowlerCursor + 1);
										} else {
											bowlerCursor = 0;
										}
									} else {
										if (showScoreboard && battingScroll < rowsVisible) {
											battingScroll = (byte) (battingScroll + 1);
										}
										if (showBattingStats && bowlingScroll < rowsVisible) {
											bowlingScroll = (byte) (bowlingScroll + 1);
										}
									}
								}
							} else if (midlet.screenName == "canvas") {
								int key = keyCode;
								// While a banner plays (animFrame above 0), 5 and key code 8 are
								// ignored.
								if (animFrame <= 0 || key != KEY_NUM5 && key != 8) {
									// While the ball is in play and the user bats, 2 and 8 are
									// dropped and 5 becomes the one running key. It is turned into
									// 2 or 8 depending on which marker leads and whether it is in
									// its ground, and those keys start a run or turn back below.
									if (battingSide == 1 && (match.state == 10 || match.state == 12 || match.state == 11 || match.state == 7)) {
										if (key == KEY_NUM2 || key == KEY_NUM8) {
											break handled;
										}
										if (key == KEY_NUM5) {
											key = leftRunPos > rightRunPos ? inGround ? KEY_NUM2 : KEY_NUM8 : rightRunPos > leftRunPos ? inGround ? KEY_NUM8 : KEY_NUM2 : key;
										}
									}
									if (key == KEY_NUM5) {
										showPressFive = false;
										if (battingSide == 1) {
											if (!inningsOver) {
												// Batting: in idle states 0, 6 and 9 with fewer than
												// 10 wickets, 5 sets up the next delivery and starts
												// it in state 1. In states 4 and 5 it plays stroke 5
												// unless a swing is already running.
												if (match.state != 0 && match.state != 6 && match.state != 9 || wicketsFallen == 10) {
													if (!batsmanState.swinging && (match.state == 4 || match.state == 5)) {
														batsmanState.setShot(5);
													}
												} else {
													setupDelivery();
													match.state = 1;
													match.chooseLength();
												}
											}
										} else if (!inningsOver) {
											if (match.state != 0 && match.state != 6 && match.state != 9 || wicketsFallen == 10) {
												// Bowling: in state 1, 5 raises tickCount to at
												// least 8. In state 2 it sets state 0 and calls
												// startMotion; a speed meter of 8 or more then marks
												// a no ball with signal 3.
												if (match.state == 1) {
													if (match.tickCount < 8) {
														match.tickCount = 8;
													}
												} else if (match.state == 2) {
													if (DeliveryController.speedMeter >= 8) {
														match.noBall = true;
														match.signal = 3;
													}
													match.state = 0;
													match.startMotion();
												}
											} else {
												// Idle while bowling: prepare the next delivery.
												setupDelivery();
												match.chooseLength();
											}
										}
									}
									if (key == KEY_NUM2) {
										if (battingSide == 1) {
											if (!batsmanState.swinging && (match.state == 4 || match.state == 5)) {
												batsmanState.setShot(2);
											}
											// While running, 2 and 8 choose direction by the
											// parity of runsTaken. With an even count, 8 runs and
											// 2 turns back; with an odd count it is the reverse.
											if (match.state == 10 || match.state == 12 || match.state == 11) {
												if (runsTaken % 2 != 0) {
													batsmenRunning = true;
													runningBack = false;
												} else {
													batsmenRunning = false;
													runningBack = true;
												}
											}
										} else if (battingSide == 2 && match.state == 1) {
											match.isControlled = true;
											match.controlMode = 2;
										}
									}
									if (key == KEY_NUM4) {
										if (battingSide == 2) {
											if (match.state == 1) {
												match.isControlled = true;
												match.controlMode = 1;
											} else if (match.state == 2 && DeliveryController.spin > -2) {
												DeliveryController.spin--;
											}
										} else if (!batsmanState.swinging) {
											if (match.state == 4 || match.state == 5) {
												batsmanState.setShot(4);
											}
											// States 1 and 3 allow sideways movement before the
											// stroke.
											if (match.state == 1 || match.state == 3) {
												batsmanState.movingLeft = true;
											}
										}
									}
									if (key == KEY_NUM6) {
										if (battingSide == 2) {
											if (match.state == 1) {
												match.isControlled = true;
												match.controlMode = 3;
											} else if (match.state == 2 && DeliveryController.spin < 2) {
												DeliveryController.spin++;
											}
										} else if (!batsmanState.swinging) {
											if (match.state == 4 || match.state == 5) {
												batsmanState.setShot(6);
											}
											if (match.state == 1 || match.state == 3) {
												batsmanState.movingRight = true;
											}
										}
									}
									if (key == KEY_NUM8) {
										if (battingSide == 1) {
											if (!batsmanState.swinging && (match.state == 4 || match.state == 5)) {
												batsmanState.setShot(8);
											}
											if (match.state == 10 || match.state == 12 || match.state == 11) {
												if (runsTaken % 2 == 0) {
													batsmenRunning = true;
													runningBack = false;
												} else {
													batsmenRunning = false;
													runningBack = true;
												}
											}
										} else if (match.state == 1) {
											match.isControlled = true;
											match.controlMode = 4;
										}
									}
									// The diagonal keys play strokes 1, 3, 7 and 9 in states 4 and
									// 5 when the user bats.
									switch (key) {
									case KEY_NUM1:
										if (battingSide == 1 && !batsmanState.swinging && (match.state == 4 || match.state == 5)) {
											batsmanState.setShot(1);
										}
										break;
									case KEY_NUM3:
										if (battingSide == 1 && !batsmanState.swinging && (match.state == 4 || match.state == 5)) {
											batsmanState.setShot(3);
										}
										break;
									case KEY_NUM7:
										if (battingSide == 1 && !batsmanState.swinging && (match.state == 4 || match.state == 5)) {
											batsmanState.setShot(7);
										}
										break;
									case KEY_NUM9:
										if (battingSide == 1 && !batsmanState.swinging && (match.state == 4 || match.state == 5)) {
											batsmanState.setShot(9);
										}
										break;
									default:
										break;
									}
								}
							} else if (midlet.screenName == "form" || midlet.screenName == "about") {
								int key = keyCode;
								// Help paging by helpPageLines. With 20 lines from 0: 0+12 < 20
								// goes to 6, 6+12 < 20 goes to 12, 12+7 < 20 goes to 18, and 18+7
								// is not below 20, so the last page starts at 18.
								if (key == KEY_NUM8) {
									if (helpScroll + helpPageLines + helpPageLines < helpLines.length) {
										helpScroll = (short) (helpScroll + helpPageLines);
									} else if (helpScroll + helpPageLines + 1 < helpLines.length) {
										helpScroll = (short) (helpScroll + helpPageLines);
									}
								}
								// Back one page, clamped at 0.
								if (key == KEY_NUM2 && helpScroll > 0 && helpScroll <= helpLines.length - 1) {
									if (helpScroll - helpPageLines > 0) {
										helpScroll = (short) (helpScroll - helpPageLines);
									} else {
										helpScroll = 0;
									}
								}
							}
						} else {
							// right soft key: back
							if (!showMatchResult || !showScoreboard) {
								// Sound prompt declined: go on to the splash with sound off.
								if (midlet.screenName == "sound") {
									soundOn = false;
									midlet.screenName = "splash";
									loadSplashImage();
								} else if (midlet.screenName == "canvas") {
									// During a banner, back skips it. In an idle state it opens
									// the options menu, whose items depend on whether the user
									// bats or bowls.
									if (!animDone && animFrame > 0) {
										resetAnimation();
									} else if (!inningsOver && (match.state == 0 || match.state == 6 || match.state == 9) && !inningsOver) {
										midlet.screenName = "menu";
										drawingEnabled = false;
										currentScreen = "options";
										selectedIndex = 0;
										if (battingSide == 1) {
											menuItems = new String[] { "View Field", "ScoreBoard", "Batting Stats", "Bowling Stats" };
										} else {
											menuItems = new String[] { "Field Setting", "Scoreboard", "Batting Stats", "Bowling Stats", "Bowl Other Side" };
										}
									}
								} else if (midlet.screenName != "form" && midlet.screenName != "about") {
									if (midlet.screenName == "menu") {
										// Back from options returns to play and re-enables
										// drawing.
										if (currentScreen == "options") {
											midlet.screenName = "canvas";
											selectedIndex = 0;
											drawingEnabled = true;
											releaseBuffers();
										} else if (currentScreen == "quit") {
											selectedIndex = 0;
											currentScreen = "ingame menu";
											showContinueDialog = false;
										} else if (currentScreen != "continue" && !currentScreen.equals("settings") && currentScreen != "exit") {
											// Back from statistics rebuilds the in-game menu for
											// the current situation: next inning, or next over
											// with Change Bowler when the user bowls.
											if (currentScreen == "statistics") {
												releaseBuffers();
												currentScreen = "ingame menu";
												selectedIndex = 0;
												statsFromMenu = false;
												if (inningsOver) {
													menuItems = new String[] { "next inning", "statistics", "Quit" };
												} else if (battingSide == 1) {
													menuItems = new String[] { "next over", "statistics", "Quit" };
												} else if (battingSide == 2) {
													menuItems = new String[] { "next over", "Change Bowler", "statistics", "Quit" };
												}
											} else if (currentScreen == "select opp") {
												currentScreen = "select team";
											} else if (currentScreen != "odi" && currentScreen != "select team") {
												// Back walks the match setup in reverse: field
												// setting to options, overs to team, toss to overs.
												if (currentScreen == "field_setting_menu") {
													currentScreen = "options";
													releaseBuffers();
												} else if (currentScreen.equals("select overs")) {
													selectedIndex = 0;
													currentScreen = "select team";
												} else if (currentScreen != "main menu" && currentScreen.equals("toss")) {
													selectedIndex = 0;
													currentScreen = "select overs";
													menuItems = new String[] { "5 OVERS", "10 OVERS", "20 OVERS", "50 OVERS" };
												}
											} else {
												// Back from team choice returns to the main menu
												// without Resume and restarts the menu track.
												selectedIndex = 0;
												currentScreen = "main menu";
												flagsImage = null;
												menuItems = new String[] { "Quick Game", "Settings", "Help", "About", "Exit" };
												sound.play(0);
											}
										} else {
											// The continue, settings and exit screens return to
											// the main menu.
											selectedIndex = 0;
											currentScreen = "main menu";
											releaseStadiumImages();
											sound.play(0);
											showContinueDialog = false;
										}
									} else if (midlet.screenName == "stats") {
										// Stats opened from the statistics menu return to it.
										// After an innings, back only clears matchOver. Otherwise
										// it returns to options unless the match is over or the
										// picker is open. All three stats views are closed in
										// every case.
										if (statsFromMenu) {
											midlet.screenName = "menu";
											arrowsShown = false;
											currentScreen = "statistics";
											menuItems = new String[] { "Batting Stats", "ScoreBoard", "Bowling Stats" };
											selectedIndex = 0;
										} else if (inningsOver) {
											matchOver = false;
										} else if (!matchOver && !playerPickerOpen) {
											midlet.screenName = "menu";
											arrowsShown = true;
											currentScreen = "options";
											selectedIndex = 0;
											releaseBuffers();
											if (battingSide == 1) {
												menuItems = new String[] { "View Field", "ScoreBoard", "Batting Stats", "Bowling Stats" };
											} else {
												menuItems = new String[] { "Field Setting", "Scoreboard", "Batting Stats", "Bowling Stats", "Bowl Other Side" };
											}
										}
										showScoreboard = false;
										showBattingStats = false;
										showBowlingStats = false;
									} else if (midlet.screenName == "STATS" || midlet.screenName == "scores") {
										midlet.screenName = "menu";
										currentScreen = "main menu";
										releaseStadiumImages();
										String[] items = { "Quick Game", "Settings", "Help", "About", "Exit" };
										menuItems = items;
										sound.play(0);
									}
								} else {
									// Leaving help or about discards its lines, so appendLine
									// starts afresh next time.
									midlet.screenName = "menu";
									selectedIndex = 0;
									helpLineCount = 0;
									helpLines = null;
									sound.play(0);
									System.gc();
								}
							}
						}
					} else {
						handleSelect();
					}
				}
				repaint();
				return;
			}
			return;
		}
	}

	/*
	 * prepares the next delivery
	 */

	private void setupDelivery() {
		// Prepares a delivery: frees images, clears banners, and places the bowler by bowler type,
		// arm and wicket side. For example, type 0 with arm 2 and side 1 starts at (44, 64), and
		// type 1 with arm 1 and side 2 at (42, 62). The batsman and keeper are reset each time.
		batsmanImage = null;
		stadiumImage = null;
		runnerImage = null;
		releaseBuffers();
		resetAnimation();
		if (match.bowlerType == 0) {
			if (bowlerArm == 2) {
				if (wicketSide == 1) {
					match.reset(44, 64);
				} else {
					match.reset(88, 64);
				}
			} else if (wicketSide == 1) {
				match.reset(90, 64);
			} else {
				match.reset(26, 64);
			}
		} else if (bowlerArm == 2) {
			if (wicketSide == 1) {
				match.reset(45, 62);
			} else {
				match.reset(104, 62);
			}
		} else if (wicketSide == 1) {
			match.reset(95, 62);
		} else {
			match.reset(42, 62);
		}
		batsmanState.reset(58);
		fieldState.reset();
		drawingEnabled = true;
	}

	/*
	 * sprite rendering
	 */

	private void drawUmpire(Graphics graphics, int x, int y) {
		// Draws the umpire as the left half from /umpire.png plus that half mirrored beside it,
		// then overlays a pose. Outside states 0, 9, 6, 15 and 16 the normal pose is used; in
		// those states match.signal chooses the pose.
		if (umpireImage == null) {
			umpireImage = loadImage("/umpire.png");
		}
		graphics.setClip(62, 89, 7, 56);
		graphics.drawImage(umpireImage, 62, 89, Graphics.TOP | Graphics.LEFT);
		drawImageStrip(graphics, umpireImage, 69, 89, 7, 56, 0, 0, 1);
		if (match.state != 0 && match.state != 9 && match.state != 6 && match.state != 15 && match.state != 16) {
			graphics.setClip(58, 99, 13, 18);
			graphics.drawImage(umpireImage, 50, 92, Graphics.TOP | Graphics.LEFT);
			drawImageStrip(graphics, umpireImage, 67, 99, 13, 18, 8, 7, 1);
		} else {
			// These idle states also ask for the PRESS 5 box.
			showPressFive = true;
			if (match.signal == 1) {
				graphics.setClip(53, 84, 10, 20);
				graphics.drawImage(umpireImage, 45, 59, Graphics.TOP | Graphics.LEFT);
				drawImageStrip(graphics, umpireImage, 66, 99, 13, 18, 8, 7, 1);
				return;
			}
			if (match.signal == 0 || match.signal == 5 || match.signal == 4) {
				graphics.setClip(58, 99, 13, 18);
				graphics.drawImage(umpireImage, 50, 92, Graphics.TOP | Graphics.LEFT);
				drawImageStrip(graphics, umpireImage, 67, 99, 13, 18, 8, 7, 1);
				return;
			}
			if (match.signal == 2) {
				drawImageStrip(graphics, umpireImage, 72, 98, 19, 7, 11, 0, 1);
				graphics.setClip(44, 98, 19, 7);
				graphics.drawImage(umpireImage, 36, 98, Graphics.TOP | Graphics.LEFT);
				graphics.setClip(0, 0, screenWidth, screenHeight);
				return;
			}
			// keyPressed sets signal 3 together with noBall.
			if (match.signal == 3) {
				drawImageStrip(graphics, umpireImage, 66, 99, 13, 18, 8, 7, 1);
				graphics.setClip(44, 98, 19, 7);
				graphics.drawImage(umpireImage, 36, 98, Graphics.TOP | Graphics.LEFT);
				graphics.setClip(0, 0, screenWidth, screenHeight);
				return;
			}
		}
	}

	/**
	 * When a batsman swing image is loaded, the bowler is drawn as a fixed 20x55 frame of
	 * /runner.png. Otherwise he comes from /bowler.png, with the frame for
	 * DeliveryController.bowlerStep picked through bowlerFrameOrder and moved by the step tables;
	 * a negative step draws frame order 0 at rest. Arm 2 draws directly, and any other arm mirrors
	 * x within fieldWidth.
	 */
	private void drawBowler(Graphics graphics, int x, int y) {
		if (batsmanImage != null) {
			if (runnerImage == null) {
				runnerImage = loadImage("/runner.png");
			}
			// runnerImage is also filled with /bowler.png below, and a width over 100 makes this
			// path reload /runner.png.
			if (runnerImage.getWidth() > 100) {
				runnerImage = loadImage("/runner.png");
			}
			if (bowlerArm == 2) {
				graphics.setClip(DeliveryController.bowlerX + 2, DeliveryController.bowlerY - 35, 20, 55);
				graphics.drawImage(runnerImage, DeliveryController.bowlerX - 20 + 2, DeliveryController.bowlerY - 35, Graphics.TOP | Graphics.LEFT);
				return;
			}
			drawImageStrip(graphics, runnerImage, fieldWidth - DeliveryController.bowlerX - 20 - 2, DeliveryController.bowlerY - 35, 20, 55, 20, 0, 1);
			return;
		}
		if (runnerImage == null) {
			runnerImage = loadImage("/bowler.png");
		}
		if (bowlerArm == 2) {
			if (DeliveryController.bowlerStep >= 0) {
				int spriteX = x + DeliveryController.bowlerX + DeliveryController.bowlerStepX[DeliveryController.bowlerStep];
				int spriteY = y + DeliveryController.bowlerY + DeliveryController.bowlerStepY[DeliveryController.bowlerStep];
				runnerImage.getWidth();
				runnerImage.getHeight();
				drawSprite(graphics, spriteX, spriteY, DeliveryController.bowlerFrameWidths[DeliveryController.bowlerFrameOrder[DeliveryController.bowlerStep]], DeliveryController.bowlerFrameHeights[DeliveryController.bowlerFrameOrder[DeliveryController.bowlerStep]], DeliveryController.bowlerFrameX[DeliveryController.bowlerFrameOrder[DeliveryController.bowlerStep]], DeliveryController.bowlerFrameY[DeliveryController.bowlerFrameOrder[DeliveryController.bowlerStep]],
						runnerImage, 0);
				return;
			}
			int spriteX = x + DeliveryController.bowlerX;
			int spriteY = y + DeliveryController.bowlerY;
			runnerImage.getWidth();
			runnerImage.getHeight();
			drawSprite(graphics, spriteX, spriteY, DeliveryController.bowlerFrameWidths[DeliveryController.bowlerFrameOrder[0]], DeliveryController.bowlerFrameHeights[DeliveryController.bowlerFrameOrder[0]], DeliveryController.bowlerFrameX[DeliveryController.bowlerFrameOrder[0]], DeliveryController.bowlerFrameY[DeliveryController.bowlerFrameOrder[0]], runnerImage, 0);
			return;
		}
		if (DeliveryController.bowlerStep < 0) {
			int spriteX = x + fieldWidth - DeliveryController.bowlerX - DeliveryController.bowlerFrameWidths[DeliveryController.bowlerFrameOrder[0]];
			int spriteY = y + DeliveryController.bowlerY;
			runnerImage.getWidth();
			runnerImage.getHeight();
			drawSprite(graphics, spriteX, spriteY, DeliveryController.bowlerFrameWidths[DeliveryController.bowlerFrameOrder[0]], DeliveryController.bowlerFrameHeights[DeliveryController.bowlerFrameOrder[0]], DeliveryController.bowlerFrameX[DeliveryController.bowlerFrameOrder[0]], DeliveryController.bowlerFrameY[DeliveryController.bowlerFrameOrder[0]], runnerImage, 8192);
			return;
		}
		// Mirrored x is fieldWidth minus the stepped x minus the frame width.
		int spriteX = x + fieldWidth - (DeliveryController.bowlerX + DeliveryController.bowlerStepX[DeliveryController.bowlerStep]) - DeliveryController.bowlerFrameWidths[DeliveryController.bowlerFrameOrder[DeliveryController.bowlerStep]];
		int spriteY = y + DeliveryController.bowlerY + DeliveryController.bowlerStepY[DeliveryController.bowlerStep];
		runnerImage.getWidth();
		runnerImage.getHeight();
		drawSprite(graphics, spriteX, spriteY, DeliveryController.bowlerFrameWidths[DeliveryController.bowlerFrameOrder[DeliveryController.bowlerStep]], DeliveryController.bowlerFrameHeights[DeliveryController.bowlerFrameOrder[DeliveryController.bowlerStep]], DeliveryController.bowlerFrameX[DeliveryController.bowlerFrameOrder[DeliveryController.bowlerStep]], DeliveryController.bowlerFrameY[DeliveryController.bowlerFrameOrder[DeliveryController.bowlerStep]], runnerImage,
				8192);
	}

	/**
	 * Returns null when loading fails. A null dereferenced inside the canvas branch of paint ends
	 * that frame through its NullPointerException catch. Garbage is collected after each load.
	 */
	public static Image loadImage(String path) {
		Image image = null;
		try {
			image = Image.createImage(path);
			System.gc();
		} catch (Exception e) {
		}
		return (image);
	}

	/**
	 * Fills the whole screen with colorPanel, resetting the clip first.
	 */
	private void clearScreen(Graphics graphics) {
		graphics.setClip(0, 0, screenWidth, screenHeight);
		graphics.setColor(colorPanel);
		graphics.fillRect(0, 0, screenWidth, screenHeight);
	}

	/**
	 * Loaded once; the 5 key on the splash drops it.
	 */
	private void loadSplashImage() {
		if (splashImage == null) {
			splashImage = loadImage("/splash.png");
		}
	}

	/**
	 * Draws the screen named by midlet.screenName. The canvas branch draws either the field
	 * overview or the play view back to front, then banners, the stroke box, the PRESS 5 or FREE
	 * HIT box and the target box. The menu branch dispatches on currentScreen, and the logo,
	 * sound, splash, help and stats screens follow.
	 */
	public final void paint(Graphics graphics) {
		// Cancels any translation so all coordinates below are absolute.
		graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
		// While interrupted, only the resume prompt is drawn, in the system font.
		if (interrupted) {
			graphics.setColor(0);
			graphics.fillRect(0, 0, screenWidth, screenHeight);
			graphics.setColor(255, 255, 255);
			graphics.drawString("Press 5", screenWidth >> 1, (screenHeight >> 1) - 10, Graphics.HCENTER | Graphics.TOP);
			graphics.drawString("to continue", screenWidth >> 1, (screenHeight >> 1) + 10, Graphics.HCENTER | Graphics.TOP);
			return;
		}
		if (midlet.screenName == "canvas") {
			graphics.translate(0, 0);
			graphics.setClip(0, 0, screenWidth, screenHeight);
			handled: {
				try {
					// A playing clip is stopped during play unless the last ball was a four or six
					// or ballsInOver is 0.
					if (SoundManager.activePlayer != null && SoundManager.activePlayer.getState() == Player.STARTED && !match.wasSix && !match.wasFour && DeliveryController.ballsInOver != 0) {
						System.out.println("In paint canvas");
						sound.stop();
					}
					statsVisible = false;
					graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
					graphics.translate(0, 0);
					graphics.setClip(0, 0, screenWidth, screenHeight);
					// Field overview after the shot: the stadium's left half plus its mirror, the
					// run markers, stump dots, nine fielders, landing point and ball, all scaled
					// down. For example, a fielder at (70, 100) is drawn at (10, 62).
					if (match.viewField && batsmanState.swingDone && match.state != 9) {
						// stadium overview with the fielder positions
						byte translateX = (byte) graphics.getTranslateX();
						byte translateY = (byte) graphics.getTranslateY();
						// Shifted up 10 pixels; the shift is undone after the score strip.
						graphics.translate(-translateX, -translateY - 10);
						graphics.setClip(0, 0, screenWidth, screenHeight);
						if (stadiumImage == null) {
							pitchImage = null;
							batsmanImage = null;
							runnerImage = null;
							System.gc();
							stadiumImage = loadImage("/stadium.png");
						}
						graphics.setClip(0, 0, screenWidth, screenHeight << 1);
						graphics.drawImage(stadiumImage, screenWidth / 2 - stadiumImage.getWidth(), scaleY, Graphics.TOP | Graphics.LEFT);
						drawImageStrip(graphics, stadiumImage, screenWidth / 2, scaleY, stadiumImage.getWidth(), stadiumImage.getHeight(), 0, 0, 1);
						graphics.setColor(0);
						// The run markers are halved into y offsets below the stumps.
						graphics.fillRect(61, 34 + scoreY + leftRunPos / 2, 2, 2);
						graphics.fillRect(65, 34 + scoreY + rightRunPos / 2, 2, 2);
						graphics.setColor(leftStumpColor);
						graphics.fillRect(pitchX1, pitchY1, 2, 2);
						graphics.setColor(rightStumpColor);
						graphics.fillRect(pitchX2, pitchY2, 2, 2);
						graphics.setColor(fieldDotColor);
						for (short i = 0; i < 9; i++) {
							graphics.fillRect(0 + KeeperActor.fielderX[i] / scaleX, scoreY + KeeperActor.fielderY[i] / scaleY, 2, 2);
						}
						graphics.setColor(keeperDotColor);
						graphics.fillRect(DeliveryController.landingX / scaleX, DeliveryController.landingY / scaleY + scoreY, 2, 2);
						graphics.setColor(ballDotColor);
						graphics.fillRect(match.ballX / scaleX, match.ballY / scaleY + scoreY, 2, 2);
						drawScoreStrip(graphics);
						graphics.translate(translateX, translateY + 10);
						graphics.setClip(0, 0, getWidth(), getHeight());
					} else {
						// Play view, used unless the ball is in states 10..13 after the swing.
						if (match.state != 10 && match.state != 11 && match.state != 12 && match.state != 13 || !batsmanState.swingDone) {
							fillBackground(graphics);
							if (pitchImage == null) {
								stadiumImage = null;
								pitchImage = loadImage("/pitch.png");
							}
							graphics.setColor(79, 110, 0);
							graphics.fillRect(0, 0, screenWidth, screenHeight);
							graphics.drawImage(pitchImage, screenWidth - pitchImage.getWidth(), 39, Graphics.TOP | Graphics.LEFT);
							drawScoreStrip(graphics);
							if (fieldState.running) {
								drawKeeper(graphics, 0, 0);
							}
							drawStumps(graphics, 0, 0);
							if (batsmanState.active) {
								drawBatsman(graphics, 0, 0);
							}
							drawRunner(graphics, 0, 0);
							if (match.inPlay) {
								if (ballsImage == null) {
									ballsImage = loadImage("/balls.png");
								}
								// Target ring in state 1. For tickCount 1..5 it shrinks around
								// targetX+1, from 26x16 at tick 1 to 10x8 at tick 5. From 6 on,
								// the 10x6 marker blinks on even ticks. tickCount is clamped to 8
								// here.
								if (match.state == 1) {
									if (match.tickCount > 8) {
										match.tickCount = 8;
									}
									if (match.tickCount > 5) {
										if (match.tickCount % 2 == 0) {
											graphics.setColor(14290955);
											graphics.fillRoundRect(DeliveryController.targetX - 4, DeliveryController.targetY - 2, 10, 6, 10, 6);
										}
										graphics.setColor(16777215);
										graphics.drawRoundRect(DeliveryController.targetX - 4, DeliveryController.targetY - 2, 10, 6, 10, 6);
									} else if (match.tickCount > 0) {
										graphics.setColor(16777215);
										graphics.drawRoundRect(DeliveryController.targetX - 14 + (match.tickCount << 1), DeliveryController.targetY - 7 + match.tickCount, 30 - (match.tickCount << 2), 18 - (match.tickCount << 1), 30 - (match.tickCount << 2), 18 - (match.tickCount << 1));
									}
								}
								// States 2..5 show the marker steady.
								if (match.state >= 2 && match.state <= 5) {
									graphics.setColor(14290955);
									graphics.fillRoundRect(DeliveryController.targetX - 4, DeliveryController.targetY - 2, 10, 6, 10, 6);
									graphics.setColor(16777215);
									graphics.drawRoundRect(DeliveryController.targetX - 4, DeliveryController.targetY - 2, 10, 6, 10, 6);
								}
								if (match.state != 3) {
									// States 4, 5 and 7 draw the ball and its landing mark; state
									// 10 draws only the bowler.
									if (match.state == 4 || match.state == 5 || match.state == 7 || match.state == 10) {
										if (match.state != 10) {
											graphics.setColor(6246698);
											graphics.fillRect(DeliveryController.landingX, DeliveryController.landingY, 4, 2);
											drawSprite(graphics, match.ballX, match.ballY, 4, 4, 2, 0, ballsImage, 0);
										}
										drawBowler(graphics, 0, 0);
									} else if (match.state == 9 || match.state == 15 || match.state == 6 || match.state == 16) {
										showPressFive = true;
										// State 9 still shows the ball unless shot type 12 was
										// played or the keeper holds it.
										if (match.state == 9 && batsmanState.shotType != 12 && !match.keeperHasBall) {
											graphics.setColor(6246698);
											graphics.fillRect(DeliveryController.landingX, DeliveryController.landingY, 4, 2);
											drawSprite(graphics, match.ballX, match.ballY, 4, 4, 2, 0, ballsImage, 0);
										}
										drawBowler(graphics, 0, 0);
									}
								} else {
									drawBowler(graphics, 0, 0);
								}
							}
							drawUmpire(graphics, 0, 0);
							// Banners for states 9 and 6. Each call advances the shared animFrame.
							if (match.state == 9 || match.state == 6) {
								if (match.wasFour) {
									drawOverlayBanner(graphics, "FOUR RUNS !!!");
								}
								if (match.wasSix) {
									drawOverlayBanner(graphics, "SIX RUNS !!!");
								}
								if (match.outBannerShown) {
									drawOverlayBanner(graphics, "THAT'S OUT !!!");
									// Duck walk: three 17- or 18-pixel frames from /duck.png,
									// moving 2 pixels left per frame from the right edge. It stops
									// below -30, which takes 80 frames from x 128, and repaint
									// keeps frames coming meanwhile.
									if (match.duckWalking) {
										// walking duck after a dismissal without runs
										byte translateX = (byte) graphics.getTranslateX();
										byte translateY = (byte) graphics.getTranslateY();
										graphics.translate(-translateX, -translateY);
										graphics.setClip(0, 0, screenWidth, screenHeight);
										byte[] duckOffsets = { 0, 17, 35 };
										byte[] duckWidths = { 17, 18, 18 };
										if (duckImage == null) {
											batsmanImage = null;
											duckImage = loadImage("/duck.png");
										}
										graphics.setClip(duckX, screenHeight - 17 - duckImage.getHeight(), duckWidths[duckFrame % 3], duckImage.getHeight());
										graphics.drawImage(duckImage, duckX - duckOffsets[duckFrame % 3], screenHeight - 17 - duckImage.getHeight(), Graphics.TOP | Graphics.LEFT);
										graphics.setClip(0, 0, getWidth(), getHeight());
										duckFrame++;
										duckX -= 2;
										if (duckX < -30) {
											duckFrame = 0;
											duckX = screenWidth;
											match.duckWalking = false;
										}
										graphics.translate(translateX, translateY);
										graphics.setClip(0, 0, screenWidth, screenHeight);
										repaint();
									}
								}
								// Over-end strip. Bars grow by 42 pixels per frame for frames
								// 0..3, stay full to frame 14, then shrink as (17-frame)*42, which
								// is 84 at frame 15. The text shows for frames 6..14.
								if (match.overEnded) {
									if (animDone) {
										break handled;
									}
									byte translateX = (byte) graphics.getTranslateX();
									byte translateY = (byte) graphics.getTranslateY();
									graphics.translate(-translateX, -translateY);
									graphics.setClip(0, 0, screenWidth, screenHeight);
									graphics.setColor(colorBorder);
									int barWidth = screenWidth;
									if (animFrame <= 3) {
										barWidth = animFrame * (screenWidth / 3);
									} else if (animFrame > 14) {
										barWidth = (17 - animFrame) * (screenWidth / 3);
									}
									graphics.fillRoundRect(0, screenHeight / 2 - 20, barWidth, 4, 0, 0);
									graphics.fillRoundRect(0, screenHeight / 2 + 16, barWidth, 4, 0, 0);
									graphics.setColor(colorFill);
									graphics.fillRoundRect(screenWidth - barWidth, screenHeight / 2 - 16, barWidth, 32, 0, 0);
									if (animFrame > 5 && animFrame < 15 && match.overEnded) {
										if (matchOver) {
											drawText(graphics, 1, "MATCH OVER", screenWidth / 2, screenHeight / 2 - 8, Graphics.HCENTER | Graphics.TOP);
										} else if (inningsOver) {
											drawText(graphics, 1, "INNING OVER", screenWidth / 2, screenHeight / 2 - 8, Graphics.HCENTER | Graphics.TOP);
										} else {
											drawText(graphics, 1, "END OF OVER", screenWidth / 2, screenHeight / 2 - 8, Graphics.HCENTER | Graphics.TOP);
										}
										drawText(graphics, 1, new StringBuffer().append("SCORE : ").append(totalRuns).append(" / ").append(wicketsFallen).toString(), screenWidth / 2, screenHeight / 2 + 2, Graphics.HCENTER | Graphics.TOP);
									}
									// The post-increment makes the animation finish when animFrame
									// was 18. No frames are counted while a duck walks.
									if (!match.duckWalking && animFrame++ > 17) {
										System.out.println("anim done");
										animDone = true;
										animFrame = 0;
										match.wasFour = false;
										match.wasSix = false;
										match.outBannerShown = false;
									}
									drawSoftKeys(graphics, "", "Skip");
									graphics.translate(translateX, translateY);
									graphics.setClip(0, 0, screenWidth, screenHeight);
									showPressFive = false;
									match.freeHit = false;
								}
							}
							drawScoreStrip(graphics);
						} else if (!match.viewField && (match.state == 10 || match.state == 11 || match.state == 12 || match.state == 13)) {
							// Camera view states: the ball and its shadow are offset by the pan,
							// except in states 11 and 13. isEvenFrame picks ball sheet column 2 or
							// 6.
							if (match.state != 11 && match.state != 13) {
								graphics.setColor(95, 81, 42);
								graphics.fillRect(DeliveryController.landingX - match.panX, DeliveryController.landingY - match.panY, 4, 2);
								if (match.isEvenFrame) {
									drawSprite(graphics, match.ballX - match.panX, match.ballY - match.panY, 4, 4, 2, 0, ballsImage, 0);
								} else {
									drawSprite(graphics, match.ballX - match.panX, match.ballY - match.panY, 4, 4, 6, 0, ballsImage, 0);
								}
							}
							// The bowler is drawn only when camera cell (3,3) or a cell one step
							// before it is shown, offset by 128 pixels per cell.
							if (match.cameraCellX == 3 && match.cameraCellY == 3) {
								drawBowler(graphics, -match.cameraOffsetX, -match.cameraOffsetY);
							} else if (match.cameraCellX + 1 == 3 && match.cameraCellY == 3) {
								drawBowler(graphics, -match.cameraOffsetX + 128, -match.cameraOffsetY);
							} else if (match.cameraCellX == 3 && match.cameraCellY + 1 == 3) {
								drawBowler(graphics, -match.cameraOffsetX, -match.cameraOffsetY + 128);
							} else if (match.cameraCellX + 1 == 3 && match.cameraCellY + 1 == 3) {
								drawBowler(graphics, -match.cameraOffsetX + 128, -match.cameraOffsetY + 128);
							}
							drawScoreStrip(graphics);
						}
						// Stroke box beside the target, shown in states 2..5 when the user bats
						// automatically.
						if (match.state != 10 && match.state != 11 && match.state != 12 && match.state != 13 && battingSide == 1) {
							// box with the selected stroke number
							graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
							graphics.translate(0, 0);
							graphics.setClip(0, 0, screenWidth, screenHeight);
							if (battingAuto) {
								if (match.state >= 2 && match.state <= 5) {
									byte targetX = DeliveryController.targetX;
									int barY = DeliveryController.targetY + 5;
									byte barX = targetX;
									byte strokeIndex;
									if ((strokeIndex = match.selectedStroke) == 0) {
										strokeIndex = lastStroke;
									}
									int offset = -5;
									// Strokes 1, 4 and 7 sit 15 pixels left, 3, 6 and 9 sit 5
									// pixels right, and 2, 5 and 8 sit 5 pixels left. For stroke
									// 4, (4+2)%3 is 0, so the offset is -15.
									if ((strokeIndex + 2) % 3 == 0) {
										offset = -15;
									} else if (strokeIndex % 3 == 0) {
										offset = 5;
									}
									graphics.setColor(colorBorder);
									graphics.fillRect(barX + offset, barY, 10, 11);
									graphics.setColor(6710886);
									graphics.fillRect(barX + offset + 1, barY + 1, 8, 9);
									graphics.setColor(colorFill);
									graphics.fillRect(barX + offset + 2, barY + 2, 6, 7);
									drawText(graphics, 1, new StringBuffer().append("").append(strokeIndex).toString(), barX + 3 + offset, barY + 2, Graphics.TOP | Graphics.LEFT);
									lastStroke = strokeIndex;
								}
								graphics.translate(0, 0);
								graphics.setClip(0, 0, screenWidth, screenHeight);
								graphics.setClip(0, 0, screenWidth, screenHeight);
							}
						}
						drawScoreStrip(graphics);
						graphics.translate(0, 0);
						graphics.setClip(0, 0, screenWidth, screenHeight);
						// PRESS 5 or FREE HIT box. y is -1, or 9 in the second innings so that it
						// sits below the target box. The translate terms cancel, giving absolute x
						// 0.
						if (showPressFive || match.freeHit) {
							int y = 18;
							y -= 19;
							if (secondInnings) {
								y += 10;
							}
							graphics.setClip(-graphics.getTranslateX(), -graphics.getTranslateY(), screenWidth + graphics.getTranslateX(), screenHeight + graphics.getTranslateY());
							graphics.setColor(colorBorder);
							graphics.fillRoundRect(68 - graphics.getTranslateX() - 68, 1 - graphics.getTranslateY() + y, 48, 11, 0, 0);
							graphics.setColor(6710886);
							graphics.fillRoundRect(69 - graphics.getTranslateX() - 68, 2 - graphics.getTranslateY() + y, 46, 9, 0, 0);
							graphics.setColor(colorFill);
							graphics.fillRoundRect(70 - graphics.getTranslateX() - 68, 3 - graphics.getTranslateY() + y, 44, 7, 0, 0);
							if (showPressFive) {
								drawText(graphics, 1, "PRESS 5", 73 - graphics.getTranslateX() - 68 + 2, 5 - graphics.getTranslateY() + y - 2, Graphics.TOP | Graphics.LEFT);
							} else {
								drawText(graphics, 1, "FREE HIT", 73 - graphics.getTranslateX() - 68, 5 - graphics.getTranslateY() + y - 2, Graphics.TOP | Graphics.LEFT);
							}
							// Shown once per request.
							showPressFive = false;
						}
						if (secondInnings) {
							graphics.setClip(-graphics.getTranslateX(), -graphics.getTranslateY(), screenWidth + graphics.getTranslateX(), screenHeight + graphics.getTranslateY());
							graphics.setColor(colorBorder);
							graphics.fillRoundRect(68 - graphics.getTranslateX() - 68, 1 - graphics.getTranslateY() - 1, 48, 11, 0, 0);
							graphics.setColor(6710886);
							graphics.fillRoundRect(69 - graphics.getTranslateX() - 68, 2 - graphics.getTranslateY() - 1, 46, 9, 0, 0);
							graphics.setColor(colorFill);
							graphics.fillRoundRect(70 - graphics.getTranslateX() - 68, 3 - graphics.getTranslateY() - 1, 44, 7, 0, 0);
							// The target shown is targetRuns+1, the score needed to win.
							drawText(graphics, 1, new StringBuffer().append("TAR - ").append(targetRuns + 1).toString(), 73 - graphics.getTranslateX() - 68 - 1, 5 - graphics.getTranslateY() - 1 - 2, Graphics.TOP | Graphics.LEFT);
						}
					}
				} catch (NullPointerException e) {
				}
			}
			// A missing image or actor abandons only the current frame, through the catch above.
			graphics.translate(0, 0);
			return;
		}
		// Menu screens, dispatched by currentScreen: settings, team and opponent choice, loss
		// toss, the field setting and in-play panels, the generic list, and the main menu with its
		// exit and continue dialogs.
		if (midlet.screenName == "menu") {
			statsVisible = true;
			if (!currentScreen.equals("ingame menu")) {
				menuActive = true;
			}
			if (!currentScreen.equals("main menu") && !currentScreen.equals("exit") && !currentScreen.equals("continue")) {
				if (currentScreen.equals("settings")) {
					drawSettingsScreen(graphics);
				} else if (!currentScreen.equals("select team") && !currentScreen.equals("odi") && !currentScreen.equals("select opp")) {
					if (!currentScreen.equals("loss toss")) {
						// During an innings the options, in-game and quit screens draw the in-play
						// panel over the field. After an innings they use the generic list.
						if (!currentScreen.equals("options") && !currentScreen.equals("ingame menu") && !currentScreen.equals("quit") || inningsOver) {
							if (currentScreen != "select team" && currentScreen != "odi" && currentScreen != "quick_bat_menu" && currentScreen != "LOSS TOSS" && currentScreen != "field_setting_menu") {
								drawMenuList(graphics);
								return;
							}
							if (currentScreen.equals("field_setting_menu")) {
								drawFieldSettings(graphics);
							}
						} else {
							drawInningsOverScreen(graphics);
							if (currentScreen.equals("quit")) {
								graphics.setColor(0);
								graphics.fillRect(0, screenHeight - rowHeight - 1, screenWidth, 9);
								drawQuitConfirm(graphics);
								return;
							}
						}
						return;
					}
					// Loss toss: the text follows battingSide, naming the opponent as batting or
					// bowling.
					drawMenuFrame(graphics);
					drawTitleBar(graphics, "toss");
					drawText(graphics, 1, teamNames[opponentTeam], screenWidth / 2, screenHeight / 2 - 11, Graphics.HCENTER | Graphics.TOP);
					drawText(graphics, 1, "WON THE TOSS", screenWidth / 2, screenHeight / 2 - 3, Graphics.HCENTER | Graphics.TOP);
					if (battingSide == 2) {
						drawText(graphics, 1, "AND ELECTS TO BAT", screenWidth / 2, screenHeight / 2 + 5, Graphics.HCENTER | Graphics.TOP);
					} else {
						drawText(graphics, 1, "AND ELECTS TO BOWL", screenWidth / 2, screenHeight / 2 + 5, Graphics.HCENTER | Graphics.TOP);
					}
					drawSoftKeys(graphics, "Next", "");
				} else {
					// Team and opponent choice show a 25x30 cell from /flags_big.png chosen by
					// team index. The side arrows appear only when choosing the user's team.
					drawMenuFrame(graphics);
					short top = (short) headerHeight;
					if (flagsImage == null) {
						flagsImage = loadImage("/flags_big.png");
					}
					if (!currentScreen.equals("odi") && !currentScreen.equals("select team")) {
						drawTitleBar(graphics, "select opponent");
						drawText(graphics, 1, "OPPONENT TEAM", screenWidth / 2, top + 40, Graphics.HCENTER | Graphics.TOP);
						int flagX = screenWidth / 2 - 12;
						flagsImage.getWidth();
						flagsImage.getHeight();
						drawSprite(graphics, flagX, top + 48, 25, 30, opponentTeam * 25, 0, flagsImage, 0);
					} else {
						drawTitleBar(graphics, "select team");
						drawText(graphics, 1, "YOUR TEAM", screenWidth / 2, top + 40, Graphics.HCENTER | Graphics.TOP);
						int flagX = screenWidth / 2 - 12;
						flagsImage.getWidth();
						flagsImage.getHeight();
						drawSprite(graphics, flagX, top + 48, 25, 30, userTeam * 25, 0, flagsImage, 0);
					}
					if (currentScreen.equals("odi") || currentScreen.equals("select team")) {
						graphics.setColor(16777215);
						graphics.fillRect(screenWidth / 2 - 25, top + 69, 1, 1);
						graphics.fillRect(screenWidth / 2 - 24, top + 68, 1, 3);
						graphics.fillRect(screenWidth / 2 - 23, top + 67, 1, 5);
						graphics.fillRect(screenWidth / 2 + 25, top + 69, 1, 1);
						graphics.fillRect(screenWidth / 2 + 24, top + 68, 1, 3);
						graphics.fillRect(screenWidth / 2 + 23, top + 67, 1, 5);
					}
					if (!currentScreen.equals("odi") && !currentScreen.equals("select team")) {
						drawText(graphics, 1, new StringBuffer().append("").append(teamNames[opponentTeam]).toString(), screenWidth / 2, top + 80, Graphics.HCENTER | Graphics.TOP);
					} else {
						drawText(graphics, 1, new StringBuffer().append("").append(teamNames[userTeam]).toString(), screenWidth / 2, top + 80, Graphics.HCENTER | Graphics.TOP);
					}
					drawSoftKeys(graphics, "SELECT", "BACK");
				}
			} else {
				// Main, exit and continue screens: logo, MENU tab and up to five items, with the
				// stadium images freed.
				clearScreen(graphics);
				short top = (short) (9 + headerHeight - 10);
				clearScreen(graphics);
				releaseStadiumImages();
				if (ashesLogo == null) {
					ashesLogo = loadImage("/ashes_logo.png");
				}
				graphics.drawImage(ashesLogo, (screenWidth - ashesLogo.getWidth()) / 2, 8, Graphics.TOP | Graphics.LEFT);
				graphics.setColor(colorFill);
				graphics.setColor(colorBorder);
				graphics.fillRoundRect(0, top + 46, screenWidth, rowHeight - 1, 0, 0);
				graphics.setColor(colorFill);
				graphics.fillRoundRect(0, top + 53, screenWidth, rowHeight + 1, 0, 0);
				graphics.setColor(colorBorder);
				graphics.fillRoundRect(0, top + 45, 49, rowHeight + 2, 0, 0);
				graphics.setColor(colorShadow);
				graphics.fillRoundRect(0, top + 45, 48, rowHeight + 1, 0, 0);
				graphics.setColor(colorFill);
				graphics.fillRoundRect(0, top + 108, screenWidth, rowHeight, 0, 0);
				drawText(graphics, 1, "MENU", 2, top + 46, Graphics.TOP | Graphics.LEFT);
				graphics.setColor(255, 255, 255);
				if (arrowsShown) {
					graphics.fillRect(screenWidth >> 1, top + 57, 1, 1);
					graphics.fillRect((screenWidth >> 1) - 1, top + 58, 3, 1);
					graphics.fillRect((screenWidth >> 1) - 2, top + 59, 5, 1);
					graphics.fillRect(screenWidth >> 1, top + 113, 1, 1);
					graphics.fillRect((screenWidth >> 1) - 1, top + 112, 3, 1);
					graphics.fillRect((screenWidth >> 1) - 2, top + 111, 5, 1);
				}
				graphics.setClip(0, 0, screenWidth, screenHeight);
				drawMenuItems(graphics);
				if (currentScreen.equals("exit")) {
					drawQuitConfirm(graphics);
				} else if (showContinueDialog && currentScreen == "continue") {
					// The continue dialog is sized to its longest line plus 10.
					short dialogY = (short) (screenHeight - 32 - 9);
					String line1 = "CURRENT GAME WILL";
					String line2 = "BE LOST. DO YOU";
					String line3 = "WISH TO CONTINUE?";
					short dialogWidth = (short) (measureText(line3) + 10);
					graphics.setColor(0);
					graphics.fillRect(0, screenHeight - rowHeight - 1, screenWidth, 9);
					graphics.setColor(colorBorder);
					graphics.fillRoundRect(screenWidth / 2 - dialogWidth / 2, dialogY, dialogWidth, 32, 8, 8);
					graphics.setColor(colorLight);
					graphics.fillRoundRect(screenWidth / 2 - dialogWidth / 2 + 1, dialogY + 1, dialogWidth - 2, 30, 8, 8);
					graphics.setColor(colorFill);
					graphics.fillRoundRect(screenWidth / 2 - dialogWidth / 2 + 2, dialogY + 2, dialogWidth - 4, 28, 8, 8);
					drawText(graphics, 1, line1, screenWidth / 2, dialogY + 5, Graphics.HCENTER | Graphics.TOP);
					drawText(graphics, 1, line2, screenWidth / 2, dialogY + 12, Graphics.HCENTER | Graphics.TOP);
					drawText(graphics, 1, line3, screenWidth / 2, dialogY + 19, Graphics.HCENTER | Graphics.TOP);
					drawSoftKeys(graphics, "YES", "NO");
				} else {
					drawSoftKeys(graphics, "Select", "");
				}
			}
		} else {
			if (midlet.screenName == "logo") {
				graphics.setColor(16777215);
				graphics.fillRect(0, 0, screenWidth, screenHeight);
				// Logo sequence: frames 0..39 show the first logo and 40..79 the second, one frame
				// per paint, then the sound prompt. The first image is dropped at frame 40.
				if (logoFrame < 40) {
					if (publisherLogo == null) {
						publisherLogo = loadImage("/codemasters.png");
					}
					graphics.drawImage(publisherLogo, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
				} else {
					if (developerLogo == null) {
						developerLogo = loadImage("/jump.png");
					}
					graphics.drawImage(developerLogo, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
				}
				if (logoFrame < 80) {
					logoFrame++;
					if (logoFrame == 40) {
						publisherLogo = null;
						return;
					}
				} else {
					publisherLogo = null;
					developerLogo = null;
					midlet.screenName = "sound";
					drawingEnabled = true;
					repaint();
				}
				return;
			}
			if (midlet.screenName == "sound") {
				graphics.setColor(colorPanel);
				graphics.fillRoundRect(0, 0, screenWidth, screenHeight, 0, 0);
				drawText(graphics, 1, "ACTIVATE SOUND?", screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.TOP);
				drawSoftKeys(graphics, "YES", "NO");
				return;
			}
			if (midlet.screenName == "splash") {
				graphics.setClip(0, 0, screenWidth, screenHeight);
				graphics.setColor(16777215);
				graphics.fillRect(0, 0, screenWidth, screenHeight);
				graphics.drawImage(splashImage, 0, 0, Graphics.TOP | Graphics.LEFT);
				graphics.setFont(Font.getFont(0, 0, 8));
				graphics.setColor(255, 255, 255);
				// splashFrame also advances here, wrapping from 7 to 0.
				if (splashFrame++ == 7) {
					splashFrame = 0;
				}
				return;
			}
			if (midlet.screenName == "about" || midlet.screenName == "form") {
				drawHelpScreen(graphics);
				return;
			}
			if (midlet.screenName == "stats") {
				drawStatsScreen(graphics);
			}
		}
	}

	/**
	 * Black caption bar across the bottom 9 pixels.
	 */
	private void drawBottomCaption(Graphics graphics, String text) {
		graphics.setClip(0, 0, screenWidth, screenHeight);
		graphics.setColor(0);
		graphics.fillRect(0, screenHeight - 9, screenWidth, 9);
		drawText(graphics, 1, text, screenWidth / 2, screenHeight - 1, Graphics.HCENTER | Graphics.BOTTOM);
	}

	/**
	 * Draws the two soft-key labels, adjusted to the state. On the canvas the right label is
	 * options only while PRESS 5 is up in an idle state, and during a banner it is Skip with no
	 * left label. On win toss the left label is next. With input locked mid-over both labels are
	 * blank. Drawing also resets the banner once animFrame passes 17.
	 */
	private void drawSoftKeys(Graphics graphics, String left, String right) {
		String leftText = left.trim();
		String rightText = right.trim();
		if (animFrame > 17) {
			resetAnimation();
		}
		if (midlet.screenName.equals("canvas")) {
			if (showPressFive) {
				rightText = "";
				if ((match.state == 0 || match.state == 6 || match.state == 9) && !inningsOver) {
					rightText = "options";
				}
			} else {
				rightText = "";
			}
			if (!animDone && animFrame > 0) {
				leftText = "";
				rightText = "Skip";
			}
		} else if (currentScreen.equals("win toss")) {
			rightText = "";
			leftText = "next";
		}
		if (!match.overEnded && !menuActive) {
			rightText = "";
			leftText = "";
		}
		graphics.setClip(0, 0, screenWidth, screenHeight);
		graphics.setColor(416376);
		// Each label gets a backing box 2 pixels wider than its text.
		if (leftText != "") {
			graphics.fillRect(0, screenHeight - rowHeight - 1, measureText(leftText) + 2, 9);
		}
		if (rightText != "") {
			graphics.fillRect(screenWidth - (measureText(rightText) + 2), screenHeight - rowHeight - 1, measureText(rightText) + 2, 9);
		}
		drawText(graphics, 1, leftText, 2, screenHeight - 1, Graphics.BOTTOM | Graphics.LEFT);
		drawText(graphics, 1, rightText, screenWidth, screenHeight - 1, Graphics.BOTTOM | Graphics.RIGHT);
	}

	/**
	 * Panel: a header strip at y 14, then a white-bordered box made of a header of 11, a body of
	 * 70 and a footer of 11, separated by 1-pixel gaps, filling menuHeight 94.
	 */
	private void drawMenuFrame(Graphics graphics) {
		graphics.setClip(0, 0, screenWidth, screenHeight);
		graphics.setColor(255, 255, 255);
		graphics.fillRect(0, 0, screenWidth, screenHeight);
		clearScreen(graphics);
		graphics.setColor(273721);
		graphics.fillRect(0, 14, screenWidth, rowHeight - 1);
		graphics.setColor(16777215);
		graphics.fillRect(menuLeft - 1, menuTop - 1, menuWidth + 2, menuHeight + 2);
		graphics.setColor(colorFill);
		graphics.fillRect(menuLeft, menuTop, menuWidth, 11);
		graphics.fillRect(menuLeft, menuTop + 12, menuWidth, 70);
		graphics.fillRect(menuLeft, menuTop + 12 + 71, menuWidth, 11);
	}

	/**
	 * Draws up to five rows. The main, exit and continue screens use the left-aligned y table and
	 * always count 5 items; other screens use the centred table. Row r uses entry r+1 of its
	 * table.
	 */
	private void drawMenuItems(Graphics graphics) {
		short baseY = (short) (9 + headerHeight - 10);
		short[] mainRowY = { (short) (baseY + 63), (short) (baseY + 63), (short) (baseY + 72), (short) (baseY + 81), (short) (baseY + 90), (short) (baseY + 99) };
		short[] subRowY = { (short) (44 + headerHeight), (short) (44 + headerHeight), (short) (52 + headerHeight), (short) (60 + headerHeight), (short) (68 + headerHeight), (short) (68 + headerHeight) };
		byte firstItem = 0;
		byte itemCount = 0;
		if (menuItems != null) {
			itemCount = (byte) menuItems.length;
		}
		if (currentScreen.equals("main menu") || currentScreen.equals("exit") || currentScreen.equals("continue")) {
			itemCount = 5;
		}
		// When the selection is past the counted items, the window starts at item 1. With six
		// items and selectedIndex 5, the rows show items 1..5.
		if (selectedIndex > itemCount - 1) {
			firstItem = selectedIndex;
		}
		if (firstItem > 0) {
			firstItem = 1;
		}
		byte rowIndex = 0;
		for (byte item = firstItem; item < itemCount + firstItem; item++) {
			if (!currentScreen.equals("main menu") && !currentScreen.equals("exit") && !currentScreen.equals("continue")) {
				short rowY = subRowY[rowIndex + 1];
				graphics.setColor(255, 0, 0);
				graphics.fillRoundRect(menuLeft, rowY, menuWidth, rowHeight, 0, 0);
				graphics.setColor(colorLight);
				graphics.fillRoundRect(menuLeft, rowY - 1, menuWidth, 1, 0, 0);
				if (selectedIndex == item) {
					graphics.setColor(colorHighlight);
					graphics.fillRoundRect(0, rowY, 89, rowHeight, 0, 0);
				}
				drawText(graphics, 1, menuItems[item], screenWidth / 2, rowY + 1, Graphics.HCENTER | Graphics.TOP);
				graphics.setColor(colorLight);
				graphics.fillRoundRect(menuLeft, rowY + rowHeight, menuWidth, 1, 0, 0);
			} else {
				short rowY = mainRowY[rowIndex + 1];
				graphics.setColor(colorFill);
				graphics.fillRoundRect(0, rowY, screenWidth, rowHeight, 0, 0);
				graphics.setColor(colorLight);
				graphics.fillRoundRect(0, rowY - 1, screenWidth, 1, 0, 0);
				if (selectedIndex == item) {
					graphics.setColor(colorHighlight);
					graphics.fillRoundRect(0, rowY, screenWidth, rowHeight, 0, 0);
				}
				drawText(graphics, 1, menuItems[item], 20, rowY + 1, Graphics.TOP | Graphics.LEFT);
				graphics.setColor(colorLight);
				graphics.fillRoundRect(0, rowY + rowHeight, screenWidth, 1, 0, 0);
			}
			byte previousRow = rowIndex;
			rowIndex = (byte) (rowIndex + 1);
			// Stops after the fifth row.
			if (previousRow > 3) {
				break;
			}
		}
	}

	/**
	 * Two rows, sound and batting mode, with the cursor row highlighted. midlet.saveHints runs on
	 * every repaint, and its exceptions are ignored.
	 */
	private void drawSettingsScreen(Graphics graphics) {
		drawMenuFrame(graphics);
		drawTitleBar(graphics, "Settings");
		graphics.setColor(colorHighlight);
		int rowTop = menuTop + 40;
		graphics.fillRoundRect(menuLeft, rowTop + settingsCursor * rowHeight, menuWidth, rowHeight, 0, 0);
		graphics.setColor(colorLight);
		for (int row = 0; row < 3; row++) {
			graphics.fillRoundRect(menuLeft, rowTop - 1 + row * rowHeight, menuWidth, 1, 0, 0);
		}
		if (soundOn) {
			drawText(graphics, 1, "SOUND ON", screenWidth / 2, rowTop, Graphics.HCENTER | Graphics.TOP);
		} else {
			drawText(graphics, 1, "SOUND OFF", screenWidth / 2, rowTop, Graphics.HCENTER | Graphics.TOP);
		}
		if (battingAuto) {
			drawText(graphics, 1, "BATTING AUTO", screenWidth / 2, rowTop + rowHeight, Graphics.HCENTER | Graphics.TOP);
			try {
				midlet.saveHints();
			} catch (Exception e) {
			}
		} else {
			drawText(graphics, 1, "BATTING MANUAL", screenWidth / 2, rowTop + rowHeight, Graphics.HCENTER | Graphics.TOP);
			try {
				midlet.saveHints();
			} catch (Exception e) {
			}
		}
		drawSoftKeys(graphics, "SELECT", "BACK");
	}

	/**
	 * Generic list with rows 8 pixels apart from y 66. rowY is a byte, so rows stay in range only
	 * up to 66+8*7 = 122; the lists this class builds have at most six items.
	 */
	private void drawMenuList(Graphics graphics) {
		drawMenuFrame(graphics);
		drawTitleBar(graphics, currentScreen);
		byte rowY = (byte) (50 + headerHeight);
		for (byte row = 0; row < menuItems.length; row++) {
			graphics.setColor(colorLight);
			graphics.fillRect(menuLeft, rowY - 1, menuWidth, 1);
			if (row == selectedIndex) {
				graphics.setColor(colorHighlight);
				graphics.fillRect(menuLeft, rowY, menuWidth, rowHeight - 1);
			}
			drawText(graphics, 1, menuItems[row], screenWidth / 2, rowY, Graphics.HCENTER | Graphics.TOP);
			graphics.setColor(colorLight);
			graphics.fillRect(menuLeft, rowY + rowHeight - 1, menuWidth, 1);
			rowY = (byte) (rowY + 8);
		}
		// No Back while the post-innings in-game menu is up.
		if (currentScreen.equals("ingame menu") && inningsOver) {
			drawSoftKeys(graphics, "Select", "");
		} else {
			drawSoftKeys(graphics, "Select", "Back");
		}
		if (currentScreen.equals("quit")) {
			graphics.setColor(0);
			graphics.fillRect(0, screenHeight - rowHeight - 1, screenWidth, 9);
			drawQuitConfirm(graphics);
		}
	}

	/**
	 * Shows the bowling team's flag and name, a ground oval, the layout name and the nine fielders
	 * scaled by 1/15. The arrows appear only while the user bowls and the field is unlocked.
	 * loadSquad runs during paint, so drawing this screen changes the shared tables.
	 */
	private void drawFieldSettings(Graphics graphics) {
		drawMenuFrame(graphics);
		drawTitleBar(graphics, "FIELD SETTINGS");
		int top = headerHeight;
		String[] aggressionNames = { "AGGRESSIVE 1", "AGGRESSIVE 2", "DEFENSIVE 1", "DEFENSIVE 2" };
		if (flagsImage == null) {
			flagsImage = loadImage("/flags.png");
		}
		if (battingSide == 2) {
			drawText(graphics, 1, new StringBuffer().append("").append(teamNames[userTeam]).toString(), 30, 21 + headerHeight, Graphics.TOP | Graphics.LEFT);
			loadSquad(teamNames[userTeam]);
			graphics.setClip(10, 19 + headerHeight, flagWidth, flagHeight);
			graphics.drawImage(flagsImage, 10 - userTeam * flagWidth, 18 + headerHeight, 0);
			graphics.setClip(0, 0, screenWidth, screenHeight);
		}
		if (battingSide == 1) {
			drawText(graphics, 1, new StringBuffer().append("").append(teamNames[opponentTeam]).toString(), 30, 21 + headerHeight, Graphics.TOP | Graphics.LEFT);
			loadSquad(teamNames[opponentTeam]);
			graphics.setClip(10, 19 + headerHeight, flagWidth, flagHeight);
			graphics.drawImage(flagsImage, 10 - opponentTeam * flagWidth, 18 + headerHeight, 0);
			graphics.setClip(0, 0, screenWidth, screenHeight);
		}
		graphics.setColor(11061123);
		graphics.fillRoundRect(25, top + 31, 80, 68, 79, 70);
		graphics.setColor(6653757);
		graphics.fillRoundRect(26, top + 32, 78, 66, 77, 68);
		graphics.setColor(16776960);
		graphics.fillRoundRect(63, top + 62, 4, 10, 0, 0);
		// aggressionNames is indexed by fieldSetting 0..3.
		drawText(graphics, 1, aggressionNames[fieldSetting], screenWidth / 2 + 7, top + 103, Graphics.HCENTER | Graphics.TOP);
		if (battingSide == 2 && !match.fieldLocked) {
			graphics.setColor(255, 255, 255);
			graphics.fillRect(screenWidth / 2 - 35 + 7, top + 106, 1, 1);
			graphics.fillRect(screenWidth / 2 - 34 + 7, top + 105, 1, 3);
			graphics.fillRect(screenWidth / 2 - 33 + 7, top + 104, 1, 5);
			graphics.fillRect(screenWidth / 2 + 35 + 7, top + 106, 1, 1);
			graphics.fillRect(screenWidth / 2 + 34 + 7, top + 105, 1, 3);
			graphics.fillRect(screenWidth / 2 + 33 + 7, top + 104, 1, 5);
		}
		graphics.setColor(0);
		graphics.fillRect(60, top + 75, 2, 2);
		graphics.fillRect(65, top + 59, 2, 2);
		short rowTop = (short) (top + 32);
		for (short j = 0; j < 9; j++) {
			graphics.fillRect(33 + KeeperActor.fielderX[j] / 15, rowTop + KeeperActor.fielderY[j] / 15, 2, 2);
		}
		graphics.setClip(0, 0, screenWidth, screenHeight);
		drawSoftKeys(graphics, "", "Back");
	}

	/**
	 * Draws the in-play menu panel over a freshly reset field. Each call resets the batsman,
	 * keeper, match state, field view, stumps and signal, so showing the panel also restores the
	 * start-of-delivery scene.
	 */
	private void drawInningsOverScreen(Graphics graphics) {
		menuActive = true;
		graphics.setClip(0, 0, screenWidth, screenHeight);
		graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
		graphics.translate(0, 0);
		graphics.setClip(0, 0, screenWidth, screenHeight);
		batsmanState.reset(58);
		fieldState.reset();
		match.state = 0;
		match.viewField = false;
		DeliveryController.stumpsBroken = false;
		match.signal = 0;
		fillBackground(graphics);
		if (pitchImage == null) {
			stadiumImage = null;
			pitchImage = loadImage("/pitch.png");
		}
		graphics.setColor(79, 110, 0);
		graphics.fillRect(0, 0, screenWidth, screenHeight);
		graphics.drawImage(pitchImage, screenWidth - pitchImage.getWidth(), 39, Graphics.TOP | Graphics.LEFT);
		graphics.translate(0, 0);
		graphics.translate(0, 0);
		graphics.setClip(0, 0, screenWidth, screenHeight);
		drawKeeper(graphics, 0, 0);
		drawStumps(graphics, 0, 0);
		drawBatsman(graphics, 0, 0);
		drawRunner(graphics, 0, 0);
		drawUmpire(graphics, 0, 0);
		graphics.translate(0, 0);
		graphics.setClip(0, 0, screenWidth, screenHeight);
		drawMeter(graphics, screenWidth - 38, 1);
		// The list panel sits above the soft keys. With 3 items, top = 160 - 45 - 10 = 105 and
		// rows are 10 pixels apart.
		int top = screenHeight - (menuItems.length + 2) * 9 - 10;
		graphics.setColor(colorFill);
		graphics.fillRect(0, top - 2, screenWidth, (menuItems.length + 2) * 9 + 2);
		for (int row = 0; row < menuItems.length; row++) {
			if (row == selectedIndex) {
				graphics.setColor(colorHighlight);
				graphics.fillRect(0, top + (row + 1) * 10 - 1, screenWidth, 9);
			}
			drawText(graphics, 1, menuItems[row], 10, top + (row + 1) * 10, Graphics.TOP | Graphics.LEFT);
			graphics.setColor(colorLight);
			graphics.fillRect(0, top + (row + 2) * 10 - 2, screenWidth, 1);
			graphics.fillRect(0, top + (row + 1) * 10 - 2, screenWidth, 1);
		}
		graphics.setColor(colorBorder);
		graphics.fillRect(0, top - 8, screenWidth, 8);
		graphics.setColor(colorBorder);
		graphics.fillRect(0, top - 10, 71, 11);
		graphics.setColor(colorFill);
		graphics.fillRect(0, top - 10, 69, 10);
		// The caption is END OF OVER, INNING OVER after an innings, or options on the options
		// screen.
		String caption = "END OF OVER";
		if (inningsOver) {
			caption = "INNING OVER";
		}
		if (currentScreen.equals("options")) {
			caption = "options";
			drawSoftKeys(graphics, "Select", "Back");
		} else {
			drawSoftKeys(graphics, "Select", "");
		}
		drawText(graphics, 1, caption, 5, top - 8, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Asks DO YOU WANT TO followed by currentScreen; quit, for example, becomes DO YOU WANT TO
	 * QUIT? after uppercasing. The box is 25 pixels wider than the text.
	 */
	private void drawQuitConfirm(Graphics graphics) {
		short dialogY = (short) (screenHeight - 20 - 9);
		String question = new StringBuffer().append("DO YOU WANT TO ").append(currentScreen).append("?").toString();
		short dialogWidth = (short) (measureText(question) + 25);
		graphics.setColor(0);
		graphics.fillRect(0, screenHeight - rowHeight - 1, screenWidth, 9);
		graphics.setColor(colorBorder);
		graphics.fillRoundRect(screenWidth / 2 - dialogWidth / 2, dialogY, dialogWidth, 20, 8, 8);
		graphics.setColor(colorLight);
		graphics.fillRoundRect(screenWidth / 2 - dialogWidth / 2 + 1, dialogY + 1, dialogWidth - 2, 18, 8, 8);
		graphics.setColor(colorFill);
		graphics.fillRoundRect(screenWidth / 2 - dialogWidth / 2 + 2, dialogY + 2, dialogWidth - 4, 16, 8, 8);
		drawText(graphics, 1, question, screenWidth / 2, dialogY + 6, Graphics.HCENTER | Graphics.TOP);
		drawSoftKeys(graphics, "Yes", "No");
	}

	/**
	 * Draws a title tab sized to the text plus 10, with a bar to the right edge. win toss is
	 * titled TOSS, and the post-innings in-game and quit menus are titled INNING OVER.
	 */
	private void drawTitleBar(Graphics graphics, String title) {
		if (currentScreen.equals("win toss")) {
			title = "TOSS";
		}
		title.trim();
		if (inningsOver && (currentScreen.equals("ingame menu") || currentScreen.equals("quit")) && midlet.screenName.equals("menu")) {
			title = "INNING OVER";
		}
		String label = new StringBuffer().append(title).append(" ").toString();
		short labelWidth;
		short barWidth = (short) ((labelWidth = (short) measureText(label.toUpperCase())) + 10);
		graphics.setColor(colorBorder);
		graphics.fillRoundRect(barWidth + 1, 14, screenWidth - barWidth, rowHeight, 0, 0);
		graphics.setColor(colorBorder);
		graphics.fillRoundRect(0, 12, barWidth + 1, rowHeight + 3, 0, 0);
		graphics.setColor(colorShadow);
		graphics.fillRoundRect(0, 12, barWidth, rowHeight + 2, 0, 0);
		drawText(graphics, 1, label, barWidth / 2 + 2, 14, Graphics.HCENTER | Graphics.TOP);
	}

	/**
	 * Shows up to eight lines from helpScroll, 8 pixels apart. A line equal to one of the headings
	 * is centred and the rest are left-aligned. Arrows show when there are lines above, or more
	 * than helpPageLines+1 lines below.
	 */
	private void drawHelpScreen(Graphics graphics) {
		drawMenuFrame(graphics);
		short top = (short) (menuTop + 6);
		short bottom = (short) (menuTop + menuHeight - 8);
		if (midlet.screenName == "form") {
			drawTitleBar(graphics, "HELP");
		} else {
			drawTitleBar(graphics, "ABOUT");
		}
		String[] headings = { "GAME MODES", "World Cup T20 2010", "GAME RULES", "BATTING CONTROLS", "BOWLING CONTROLS", "FIELD SETTING RULES" };
		int line = helpScroll;
		int row = 0;
		while (line < helpLines.length && line <= helpScroll + helpPageLines + 1) {
			int heading = 0;
			String text = helpLines[line];
			for (int index = 0; index < headings.length; index++) {
				text = text.trim();
				if (headings[index].equals(text)) {
					drawText(graphics, 1, text, screenWidth / 2, 32 + (row << 3) + headerHeight, Graphics.HCENTER | Graphics.TOP);
					heading = 1;
					break;
				}
			}
			if (heading == 0) {
				drawText(graphics, 1, text, menuLeft + 3, 32 + (row << 3) + headerHeight, Graphics.TOP | Graphics.LEFT);
			}
			line++;
			row++;
		}
		graphics.setColor(16777215);
		if (helpScroll > 0) {
			graphics.setClip(0, top - 2, screenWidth, 3);
			graphics.drawRect(screenWidth / 2 - 3, top, 5, 1);
			graphics.drawRect(screenWidth / 2 - 2, top - 1, 3, 1);
			graphics.drawRect(screenWidth / 2 - 1, top - 2, 1, 1);
		}
		if (helpScroll + helpPageLines + 1 < helpLines.length) {
			graphics.setClip(0, bottom + 1, screenWidth, 3);
			graphics.drawRect(screenWidth / 2 - 3, bottom, 5, 1);
			graphics.drawRect(screenWidth / 2 - 2, bottom + 1, 3, 1);
			graphics.drawRect(screenWidth / 2 - 1, bottom + 2, 1, 1);
		}
		graphics.setClip(0, 0, screenWidth, screenHeight);
		drawSoftKeys(graphics, "", "BACK");
	}

	/**
	 * Draws, in priority order, the scoreboard, batting stats, bowling stats or match result. With
	 * the picker open it draws the change-bowler list instead. Each view reloads the squad it
	 * shows, since the loadSquad tables are shared.
	 */
	private void drawStatsScreen(Graphics graphics) {
		if (flagsImage == null) {
			flagsImage = loadImage("/flags.png");
		}
		if (!playerPickerOpen) {
			if (showScoreboard) {
				int top = 45 + headerHeight;
				drawMenuFrame(graphics);
				drawTitleBar(graphics, "SCOREBOARD");
				graphics.setClip(0, 0, screenWidth, screenHeight);
				// The scoreboard shows the batting team, which is the user's team when battingSide
				// is 1.
				if (battingSide == 1) {
					drawText(graphics, 1, new StringBuffer().append("").append(teamNames[userTeam]).toString(), 30, 21 + headerHeight, Graphics.TOP | Graphics.LEFT);
					loadSquad(teamNames[userTeam]);
					graphics.setClip(10, 19 + headerHeight, flagWidth, flagHeight);
					graphics.drawImage(flagsImage, 10 - userTeam * flagWidth, 18 + headerHeight, 0);
					graphics.setClip(0, 0, screenWidth, screenHeight);
				}
				if (battingSide == 2) {
					drawText(graphics, 1, new StringBuffer().append("").append(teamNames[opponentTeam]).toString(), 30, 21 + headerHeight, Graphics.TOP | Graphics.LEFT);
					loadSquad(teamNames[opponentTeam]);
					graphics.setClip(10, 19 + headerHeight, flagWidth, flagHeight);
					graphics.drawImage(flagsImage, 10 - opponentTeam * flagWidth, 18 + headerHeight, 0);
					graphics.setClip(0, 0, screenWidth, screenHeight);
				}
				for (int row = 0; row < rowsVisible; row++) {
					graphics.setColor(colorLight);
					graphics.fillRect(menuLeft, top - 1 + row * 8, menuWidth, 1);
					graphics.fillRect(menuLeft, top - 1 + 8 * (row + 1), menuWidth, 1);
				}
				graphics.setColor(16777215);
				short first = battingScroll;
				short shownRow = 0;
				// Up to rowsVisible batters from battingScroll. The arrow marks show when rows lie
				// below or above.
				for (; first < 11; first++) {
					if (battingScroll < rowsVisible) {
						graphics.setColor(16777215);
						graphics.setClip(0, 105 + headerHeight, screenWidth, 10);
						graphics.drawRect(65, 104 + headerHeight, 5, 1);
						graphics.drawRect(66, 105 + headerHeight, 3, 1);
						graphics.drawRect(67, 106 + headerHeight, 1, 1);
					}
					if (battingScroll > 0) {
						graphics.setColor(16777215);
						graphics.setClip(0, 0 + headerHeight, screenWidth, 40);
						graphics.drawRect(65, 39 + headerHeight, 5, 1);
						graphics.drawRect(66, 38 + headerHeight, 3, 1);
						graphics.drawRect(67, 37 + headerHeight, 1, 1);
					}
					short nameLength;
					short nameShown;
					if ((nameLength = (short) playerNames[first].length()) < 14) {
						nameShown = (short) playerNames[first].length();
					} else {
						nameShown = 14;
					}
					// Batters at the crease are highlighted, and the striker gets a star after his
					// name, measured to at most 14 characters.
					if (batterActive[first]) {
						if (!isOut[first]) {
							graphics.setClip(0, 0, screenWidth, screenHeight);
							graphics.setColor(colorHighlight);
							graphics.fillRect(menuLeft, top + shownRow * 8, menuWidth, 7);
							if (first == currentBatter) {
								drawText(graphics, 1, "*", menuLeft + 4 + measureText(playerNames[first].substring(0, nameShown)), top + shownRow * 8 - 1, Graphics.TOP | Graphics.LEFT);
							}
							drawText(graphics, 1, new StringBuffer().append("").append(playerNames[first]).toString(), menuLeft + 4, top + shownRow * 8, Graphics.TOP | Graphics.LEFT);
						} else {
							drawText(graphics, 1, new StringBuffer().append("").append(playerNames[first]).toString(), menuLeft + 4, top + shownRow * 8, Graphics.TOP | Graphics.LEFT);
						}
					} else {
						drawText(graphics, 1, new StringBuffer().append("").append(playerNames[first]).toString(), menuLeft + 4, top + shownRow * 8, Graphics.TOP | Graphics.LEFT);
					}
					graphics.setColor(0);
					if (batterActive[first]) {
						if (!isOut[first]) {
							// Runs are right-aligned and balls left-aligned at the same x, so they
							// sit on either side of x 98.
							drawText(graphics, 1, new StringBuffer().append("").append(runs[first]).toString(), this.fieldWidth - 30, top + shownRow * 8, Graphics.TOP | Graphics.RIGHT);
							drawText(graphics, 1, new StringBuffer().append("(").append(ballsFaced[first]).append(")").toString(), this.fieldWidth - 30, top + shownRow * 8, Graphics.TOP | Graphics.LEFT);
						} else {
							drawText(graphics, 1, new StringBuffer().append("").append(runs[first]).toString(), this.fieldWidth - 30, top + shownRow * 8, Graphics.TOP | Graphics.RIGHT);
							drawText(graphics, 1, new StringBuffer().append("(").append(ballsFaced[first]).append(")").toString(), this.fieldWidth - 30, top + shownRow * 8, Graphics.TOP | Graphics.LEFT);
						}
					}
					// Dismissal letters by type: 1 B, 2 L, 3 R, 4 C. The run-out path sets 3.
					if (isOut[first] && dismissalType[first] > 0) {
						if (dismissalType[first] == 1) {
							drawText(graphics, 1, "B", 75, top + 8 * shownRow, Graphics.TOP | Graphics.LEFT);
						}
						if (dismissalType[first] == 2) {
							drawText(graphics, 1, "L", 75, top + 8 * shownRow, Graphics.TOP | Graphics.LEFT);
						}
						if (dismissalType[first] == 3) {
							drawText(graphics, 1, "R", 75, top + 8 * shownRow, Graphics.TOP | Graphics.LEFT);
						}
						if (dismissalType[first] == 4) {
							drawText(graphics, 1, "C", 75, top + 8 * shownRow, Graphics.TOP | Graphics.LEFT);
						}
					}
					if (++shownRow > rowsVisible - 1) {
						break;
					}
				}
				// Summary rows fill the space after the last batter. At battingScroll 7, batters
				// 7..10 take four rows and overs, extras and total go on rows 5 and 6. At 6, only
				// overs and extras fit, on row 6.
				if (battingScroll > rowsVisible - 1) {
					// A completed innings shows N.0.
					if (DeliveryController.overs == totalOvers) {
						drawText(graphics, 1, new StringBuffer().append("OVERS: ").append(DeliveryController.overs).append(".0").toString(), menuLeft + 4, top + 40, Graphics.TOP | Graphics.LEFT);
					} else {
						drawText(graphics, 1, new StringBuffer().append("OVERS: ").append(DeliveryController.overs).append(".").append(DeliveryController.ballsInOver).toString(), menuLeft + 4, top + 40, Graphics.TOP | Graphics.LEFT);
					}
					drawText(graphics, 1, new StringBuffer().append("EXTRAS: ").append(extras).toString(), screenWidth - 8, top + 40, Graphics.TOP | Graphics.RIGHT);
					drawText(graphics, 1, new StringBuffer().append("TOTAL: ").append(totalRuns).append("/").append(wicketsFallen).toString(), menuLeft + 4, top + 48, Graphics.TOP | Graphics.LEFT);
					if (matchOver) {
						drawText(graphics, 1, "MATCH OVER", screenWidth / 2, top + 56 + 2, Graphics.HCENTER | Graphics.TOP);
					} else if (inningsOver) {
						drawText(graphics, 1, "INNING OVER", screenWidth / 2, top + 56 + 2, Graphics.HCENTER | Graphics.TOP);
					}
				} else if (battingScroll > rowsVisible - 2) {
					if (DeliveryController.overs == totalOvers) {
						drawText(graphics, 1, new StringBuffer().append("OVERS: ").append(DeliveryController.overs).append(".0").toString(), menuLeft + 4, top + 48, Graphics.TOP | Graphics.LEFT);
					} else {
						drawText(graphics, 1, new StringBuffer().append("OVERS: ").append(DeliveryController.overs).append(".").append(DeliveryController.ballsInOver).toString(), menuLeft + 4, top + 48, Graphics.TOP | Graphics.LEFT);
					}
					drawText(graphics, 1, new StringBuffer().append("EXTRAS: ").append(extras).toString(), screenWidth - 8, top + 48, Graphics.TOP | Graphics.RIGHT);
				}
				graphics.setClip(0, 0, screenWidth, screenHeight);
				if (statsVisible) {
					drawSoftKeys(graphics, "", "Back");
					return;
				}
				drawBottomCaption(graphics, "PRESS 5");
				return;
			}
			if (showBattingStats) {
				int top = 45 + headerHeight;
				drawMenuFrame(graphics);
				drawTitleBar(graphics, "BATTING STATS");
				graphics.setClip(0, 0, screenWidth, screenHeight);
				if (battingSide == 1) {
					drawText(graphics, 1, new StringBuffer().append("").append(teamNames[userTeam]).toString(), 30, 21 + headerHeight, Graphics.TOP | Graphics.LEFT);
					loadSquad(teamNames[userTeam]);
					graphics.setClip(10, 19 + headerHeight, flagWidth, flagHeight);
					graphics.drawImage(flagsImage, 10 - userTeam * flagWidth, 18 + headerHeight, 0);
					graphics.setClip(0, 0, screenWidth, screenHeight);
				}
				if (battingSide == 2) {
					drawText(graphics, 1, new StringBuffer().append("").append(teamNames[opponentTeam]).toString(), 30, 21 + headerHeight, Graphics.TOP | Graphics.LEFT);
					loadSquad(teamNames[opponentTeam]);
					graphics.setClip(10, 19 + headerHeight, flagWidth, flagHeight);
					graphics.drawImage(flagsImage, 10 - opponentTeam * flagWidth, 18 + headerHeight, 0);
					graphics.setClip(0, 0, screenWidth, screenHeight);
				}
				drawText(graphics, 1, "NAME", 10, top, Graphics.TOP | Graphics.LEFT);
				drawText(graphics, 1, "R\'S", 68, top, Graphics.TOP | Graphics.LEFT);
				drawText(graphics, 1, "B\'S", 86, top, Graphics.TOP | Graphics.LEFT);
				drawText(graphics, 1, "4", 104, top, Graphics.TOP | Graphics.LEFT);
				drawText(graphics, 1, "6", 118, top, Graphics.TOP | Graphics.LEFT);
				short first = bowlingScroll;
				short shownRow = 0;
				short rowCount = 0;
				// Batting stats show six rows from bowlingScroll, with names cut to 10 characters.
				for (; first < 11 && shownRow < 6; first++, shownRow++) {
					graphics.setColor(colorLight);
					graphics.fillRect(menuLeft, top - 1 + 8 * (rowCount + 1), menuWidth, 1);
					graphics.fillRect(menuLeft, top - 1 + 8 * (rowCount + 2), menuWidth, 1);
					graphics.setColor(16777215);
					if (bowlingScroll < rowsVisible) {
						graphics.setClip(0, 105 + headerHeight, screenWidth, 10);
						graphics.drawRect(65, 104 + headerHeight, 5, 1);
						graphics.drawRect(66, 105 + headerHeight, 3, 1);
						graphics.drawRect(67, 106 + headerHeight, 1, 1);
					}
					if (bowlingScroll > 0) {
						graphics.setClip(0, 0 + headerHeight, screenWidth, 40);
						graphics.drawRect(65, 39 + headerHeight, 5, 1);
						graphics.drawRect(66, 38 + headerHeight, 3, 1);
						graphics.drawRect(67, 37 + headerHeight, 1, 1);
					}
					short nameLength;
					short nameShown;
					if ((nameLength = (short) playerNames[first].length()) < 10) {
						nameShown = (short) playerNames[first].length();
					} else {
						nameShown = 10;
					}
					if (batterActive[first]) {
						if (!isOut[first]) {
							graphics.setClip(0, 0, screenWidth, screenHeight);
							graphics.setColor(colorHighlight);
							graphics.fillRect(menuLeft, top + 8 * (rowCount + 1), menuWidth, 7);
							if (first == currentBatter) {
								drawText(graphics, 1, "*", menuLeft + 4 + measureText(playerNames[first].substring(0, nameShown)), top + 8 * (rowCount + 1) - 1, Graphics.TOP | Graphics.LEFT);
							}
							drawText(graphics, 1, new StringBuffer().append("").append(playerNames[first].substring(0, nameShown)).toString(), menuLeft + 4, top + 8 * (rowCount + 1), Graphics.TOP | Graphics.LEFT);
						} else {
							drawText(graphics, 1, new StringBuffer().append("").append(playerNames[first].substring(0, nameShown)).toString(), menuLeft + 4 + 2, top + 8 * (rowCount + 1), Graphics.TOP | Graphics.LEFT);
						}
					} else {
						drawText(graphics, 1, new StringBuffer().append("").append(playerNames[first].substring(0, nameShown)).toString(), menuLeft + 4 + 2, top + 8 * (rowCount + 1), Graphics.TOP | Graphics.LEFT);
					}
					if (batterActive[first]) {
						if (!isOut[first]) {
							drawText(graphics, 1, new StringBuffer().append("").append(runs[first]).toString(), 68, top + 8 * (rowCount + 1), Graphics.TOP | Graphics.LEFT);
							drawText(graphics, 1, new StringBuffer().append("").append(ballsFaced[first]).toString(), 86, top + 8 * (rowCount + 1), Graphics.TOP | Graphics.LEFT);
							drawText(graphics, 1, new StringBuffer().append("").append(fours[first]).toString(), 104, top + 8 * (rowCount + 1), Graphics.TOP | Graphics.LEFT);
							drawText(graphics, 1, new StringBuffer().append("").append(sixes[first]).toString(), 118, top + 8 * (rowCount + 1), Graphics.TOP | Graphics.LEFT);
						} else {
							drawText(graphics, 1, new StringBuffer().append("").append(runs[first]).toString(), 68, top + 8 * (rowCount + 1), Graphics.TOP | Graphics.LEFT);
							drawText(graphics, 1, new StringBuffer().append("").append(ballsFaced[first]).toString(), 86, top + 8 * (rowCount + 1), Graphics.TOP | Graphics.LEFT);
							drawText(graphics, 1, new StringBuffer().append("").append(fours[first]).toString(), 104, top + 8 * (rowCount + 1), Graphics.TOP | Graphics.LEFT);
							drawText(graphics, 1, new StringBuffer().append("").append(sixes[first]).toString(), 118, top + 8 * (rowCount + 1), Graphics.TOP | Graphics.LEFT);
						}
					}
					rowCount = (short) (rowCount + 1);
				}
				graphics.setClip(0, 0, screenWidth, screenHeight);
				drawSoftKeys(graphics, "", "Back");
				return;
			}
			if (showBowlingStats) {
				int top = 37 + headerHeight;
				drawMenuFrame(graphics);
				drawTitleBar(graphics, "BOWLING STATS");
				graphics.setClip(0, 0, screenWidth, screenHeight);
				if (battingSide == 2) {
					drawText(graphics, 1, new StringBuffer().append("").append(teamNames[userTeam]).toString(), 30, 21 + headerHeight, Graphics.TOP | Graphics.LEFT);
					loadSquad(teamNames[userTeam]);
					graphics.setClip(10, 19 + headerHeight, flagWidth, flagHeight);
					graphics.drawImage(flagsImage, 10 - userTeam * flagWidth, 18 + headerHeight, 0);
					graphics.setClip(0, 0, screenWidth, screenHeight);
				}
				if (battingSide == 1) {
					drawText(graphics, 1, new StringBuffer().append("").append(teamNames[opponentTeam]).toString(), 30, 21 + headerHeight, Graphics.TOP | Graphics.LEFT);
					loadSquad(teamNames[opponentTeam]);
					graphics.setClip(10, 19 + headerHeight, flagWidth, flagHeight);
					graphics.drawImage(flagsImage, 10 - opponentTeam * flagWidth, 18 + headerHeight, 0);
					graphics.setClip(0, 0, screenWidth, screenHeight);
				}
				drawText(graphics, 1, "NAME", 10, top, Graphics.TOP | Graphics.LEFT);
				drawText(graphics, 1, "O", 72, top, Graphics.TOP | Graphics.LEFT);
				drawText(graphics, 1, "R", 92, top, Graphics.TOP | Graphics.LEFT);
				drawText(graphics, 1, "W", 112, top, Graphics.TOP | Graphics.LEFT);
				short shownRow = 0;
				for (short first = 0; first < 11; first++) {
					// Lists only bowlers who have bowled overs or are bowling now.
					if (bowlingNow[first] || bowlerOvers[first] > 0) {
						graphics.setColor(colorLight);
						graphics.fillRect(menuLeft, top - 1 + 8 * (shownRow + 1), menuWidth, 1);
						graphics.fillRect(menuLeft, top - 1 + 8 * (shownRow + 2), menuWidth, 1);
						short nameLength;
						short nameShown;
						if ((nameLength = (short) playerNames[first].length()) < 11) {
							nameShown = (short) playerNames[first].length();
						} else {
							nameShown = 11;
						}
						drawText(graphics, 1, new StringBuffer().append("").append(playerNames[first].substring(0, nameShown)).toString(), 10, top + 8 * (shownRow + 1), Graphics.TOP | Graphics.LEFT);
						if (bowlerIndex == first) {
							// The current bowler shows overs.balls while an over is in progress.
							if (DeliveryController.ballsInOver > 0 && bowlerOvers[first] <= totalOvers / 5) {
								drawText(graphics, 1, new StringBuffer().append("").append(bowlerOvers[first]).append(".").append(DeliveryController.ballsInOver).toString(), 72, top + 8 * (shownRow + 1), Graphics.TOP | Graphics.LEFT);
							} else {
								drawText(graphics, 1, new StringBuffer().append("").append(bowlerOvers[first]).toString(), 72, top + 8 * (shownRow + 1), Graphics.TOP | Graphics.LEFT);
							}
						} else {
							drawText(graphics, 1, new StringBuffer().append("").append(bowlerOvers[first]).toString(), 72, top + 8 * (shownRow + 1), Graphics.TOP | Graphics.LEFT);
						}
						drawText(graphics, 1, new StringBuffer().append("").append(bowlingRuns[first]).toString(), 92, top + 8 * (shownRow + 1), Graphics.TOP | Graphics.LEFT);
						drawText(graphics, 1, new StringBuffer().append("").append(wickets[first]).toString(), 112, top + 8 * (shownRow + 1), Graphics.TOP | Graphics.LEFT);
						shownRow = (short) (shownRow + 1);
					}
				}
				graphics.setClip(0, 0, screenWidth, screenHeight);
				drawSoftKeys(graphics, "", "Back");
				return;
			}
			if (showMatchResult) {
				drawMenuFrame(graphics);
				drawTitleBar(graphics, "MATCH RESULT");
				graphics.setClip(0, 0, screenWidth, screenHeight);
				// battingSide says which team is batting now. More than targetRuns wins for that
				// team, fewer loses and equal ties; with a target of 120, 121 wins and 120 ties.
				if (totalRuns > targetRuns) {
					if (battingSide == 1) {
						drawText(graphics, 1, teamNames[userTeam], screenWidth / 2, screenHeight / 2 - 8, Graphics.HCENTER | Graphics.TOP);
					} else {
						drawText(graphics, 1, teamNames[opponentTeam], screenWidth / 2, screenHeight / 2 - 8, Graphics.HCENTER | Graphics.TOP);
					}
					drawText(graphics, 1, "WON THE MATCH", screenWidth / 2, screenHeight / 2 + 3, Graphics.HCENTER | Graphics.TOP);
				} else if (totalRuns < targetRuns) {
					if (battingSide == 1) {
						drawText(graphics, 1, teamNames[opponentTeam], screenWidth / 2, screenHeight / 2 - 8, Graphics.HCENTER | Graphics.TOP);
					} else {
						drawText(graphics, 1, teamNames[userTeam], screenWidth / 2, screenHeight / 2 - 8, Graphics.HCENTER | Graphics.TOP);
					}
					drawText(graphics, 1, "WON THE MATCH", screenWidth / 2, screenHeight / 2 + 3, Graphics.HCENTER | Graphics.TOP);
				} else {
					drawText(graphics, 1, "MATCH TIED", screenWidth / 2, screenHeight / 2 - 2, Graphics.HCENTER | Graphics.TOP);
				}
				drawBottomCaption(graphics, "PRESS 5");
			}
			return;
		}
		drawMenuFrame(graphics);
		drawTitleBar(graphics, "CHANGE BOWLER");
		int top = 45 + headerHeight;
		if (battingSide == 2) {
			drawText(graphics, 1, new StringBuffer().append("").append(teamNames[userTeam]).toString(), 30, 21 + headerHeight, Graphics.TOP | Graphics.LEFT);
			loadSquad(teamNames[userTeam]);
			graphics.setClip(10, 19 + headerHeight, flagWidth, flagHeight);
			graphics.drawImage(flagsImage, 10 - userTeam * flagWidth, 18 + headerHeight, 0);
			graphics.setClip(0, 0, screenWidth, screenHeight);
		}
		if (battingSide == 1) {
			drawText(graphics, 1, new StringBuffer().append("").append(teamNames[opponentTeam]).toString(), 30, 21 + headerHeight, Graphics.TOP | Graphics.LEFT);
			loadSquad(teamNames[opponentTeam]);
			graphics.setClip(10, 19 + headerHeight, flagWidth, flagHeight);
			graphics.drawImage(flagsImage, 10 - opponentTeam * flagWidth, 18 + headerHeight, 0);
			graphics.setClip(0, 0, screenWidth, screenHeight);
		}
		byte count;
		// Change-bowler list: up to seven entries with the current bowler skipped, so the shown
		// rows stay contiguous for bowlerCursor.
		if ((count = (byte) bowlers.size()) > 7) {
			count = 7;
		}
		byte shownRow = 0;
		for (byte row = 0; row < count; row++) {
			graphics.setColor(colorLight);
			graphics.fillRect(menuLeft, top - 1 + row * 8, menuWidth, 1);
			graphics.fillRect(menuLeft, top - 1 + 8 * (row + 1), menuWidth, 1);
			byte bowler;
			if ((bowler = ((Integer) bowlers.elementAt(row)).byteValue()) != bowlerIndex) {
				if (bowlerCursor == shownRow) {
					graphics.setColor(colorHighlight);
					graphics.fillRect(menuLeft, top + 8 * bowlerCursor, menuWidth, 7);
					drawText(graphics, 1, new StringBuffer().append("").append(playerNames[bowler]).toString(), screenWidth / 2, top + shownRow * 8, Graphics.HCENTER | Graphics.TOP);
				} else {
					drawText(graphics, 1, new StringBuffer().append("").append(playerNames[bowler]).toString(), screenWidth / 2, top + shownRow * 8, Graphics.HCENTER | Graphics.TOP);
				}
				shownRow = (byte) (shownRow + 1);
			}
		}
		drawSoftKeys(graphics, "Select", "");
	}

	/*
	 * banner animations
	 */

	public final void resetAnimation() {
		// Ends any banner or duck animation and clears the over-end flag, so the next paint draws
		// plain play.
		animFrame = 0;
		animDone = false;
		match.wasSix = false;
		match.wasFour = false;
		match.overEnded = false;
		match.outBannerShown = false;
		match.duckWalking = false;
		// The flags image is dropped too; the out banner reloads it.
		flagsImage = null;
	}

	/**
	 * Draws one frame of a banner and advances animFrame, using the same bar timing as the
	 * over-end strip. The method is synchronized on this canvas.
	 */
	private synchronized void drawOverlayBanner(Graphics graphics, String text) {
		if (animDone) {
			return;
		}
		byte translateX = (byte) graphics.getTranslateX();
		byte translateY = (byte) graphics.getTranslateY();
		graphics.translate(-translateX, -translateY);
		graphics.setClip(0, 0, screenWidth, screenHeight);
		graphics.setColor(colorBorder);
		int barWidth = screenWidth;
		if (animFrame <= 3) {
			barWidth = animFrame * (screenWidth / 3);
		} else if (animFrame > 14) {
			barWidth = (17 - animFrame) * (screenWidth / 3);
		}
		graphics.fillRoundRect(0, screenHeight / 2 - 20, barWidth, 4, 0, 0);
		graphics.fillRoundRect(0, screenHeight / 2 + 16, barWidth, 4, 0, 0);
		graphics.setColor(colorFill);
		graphics.fillRoundRect(screenWidth - barWidth, screenHeight / 2 - 16, barWidth, 32, 0, 0);
		if (animFrame > 5 && animFrame < 15) {
			if (match.outBannerShown) {
				// a dismissal without runs starts the duck animation
				if (runs[lastOutIndex] == 0 && animFrame == 10) {
					// Skipping to frame 11 starts the duck only once. animFrame then stays put
					// while the duck walks, because the increment below is skipped.
					animFrame++;
					match.duckWalking = true;
				}
				// Out banner: the batting team's flag, the dismissed batter's name, dismissal
				// code, runs and balls, fours and sixes.
				int y = screenHeight / 2 - 15;
				bannerX = 4;
				graphics.setClip(screenWidth - 40 + bannerX, y + 4, flagWidth, flagHeight);
				if (flagsImage == null) {
					batsmanImage = null;
					flagsImage = loadImage("/flags.png");
				}
				if (battingSide == 1) {
					graphics.drawImage(flagsImage, screenWidth - 40 - userTeam * flagWidth + bannerX, y + 4, 0);
					graphics.setClip(0, 0, screenWidth, screenHeight);
					// The batting squad is reloaded so that lastOutIndex names the right player.
					loadSquad(teamNames[userTeam]);
				} else {
					graphics.drawImage(flagsImage, screenWidth - 40 - opponentTeam * flagWidth + bannerX, y + 4, 0);
					graphics.setClip(0, 0, screenWidth, screenHeight);
					loadSquad(teamNames[opponentTeam]);
				}
				drawText(graphics, 1, new StringBuffer().append("").append(playerNames[lastOutIndex]).toString(), 10 + bannerX, y + 4, Graphics.TOP | Graphics.LEFT);
				drawText(graphics, 1, new StringBuffer().append("").append(dismissalCode).append(" ").append(runs[lastOutIndex]).append(" (").append(ballsFaced[lastOutIndex]).append(")").toString(), 10 + bannerX, y + 4 + 8, Graphics.TOP | Graphics.LEFT);
				drawText(graphics, 1, new StringBuffer().append("4\'s : ").append(fours[lastOutIndex]).toString(), 10 + bannerX, y + 4 + 16, Graphics.TOP | Graphics.LEFT);
				drawText(graphics, 1, new StringBuffer().append("6\'s : ").append(sixes[lastOutIndex]).toString(), screenWidth / 2 + 10 + bannerX, y + 4 + 16, Graphics.TOP | Graphics.LEFT);
			} else {
				drawText(graphics, 1, text, screenWidth / 2, screenHeight / 2 - 3, Graphics.HCENTER | Graphics.TOP);
			}
			if (!match.duckWalking) {
				// Text frames are held an extra 30 ms.
				pause(30);
			}
		}
		if (!match.duckWalking && animFrame++ > 17) {
			System.out.println("anim done");
			animDone = true;
			animFrame = 0;
			match.wasFour = false;
			match.wasSix = false;
			match.outBannerShown = false;
		}
		drawSoftKeys(graphics, "", "Skip");
		graphics.translate(translateX, translateY);
		graphics.setClip(0, 0, screenWidth, screenHeight);
		showPressFive = false;
		match.freeHit = false;
	}

	/**
	 * The speed bar fills upward 3 pixels per speedMeter step from y 29, copying the filled look
	 * from the strip's columns after 37. speedMeter 4 clips at y 18 with height 11. The spin cell
	 * comes from the meter tables at spin+2.
	 */
	private void drawMeter(Graphics graphics, int x, int y) {
		graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
		if (meterImage == null) {
			meterImage = loadImage("/smallmeter.png");
		}
		graphics.setClip(x, 1, 37, 28);
		graphics.drawImage(meterImage, x, 1, Graphics.TOP | Graphics.LEFT);
		if (DeliveryController.speedMeter > 0) {
			graphics.setClip(x + 4, 29 - DeliveryController.speedMeter * 3 + 1, 13, DeliveryController.speedMeter * 3 - 1);
			graphics.drawImage(meterImage, x + 4 - 37 - 1, 2, Graphics.TOP | Graphics.LEFT);
		}
		graphics.setClip(x + meterX[DeliveryController.spin + 2], 1 + meterY[DeliveryController.spin + 2], meterWidth[DeliveryController.spin + 2], meterHeight[DeliveryController.spin + 2]);
		graphics.drawImage(meterImage, x + meterX[DeliveryController.spin + 2] - meterOffsetX[DeliveryController.spin + 2], 1 + meterY[DeliveryController.spin + 2] - meterOffsetY, Graphics.TOP | Graphics.LEFT);
		graphics.setClip(0, 0, screenWidth, screenHeight);
	}

	/**
	 * Chooses the keeper image by animState: 0 and 1 use keeper0, 8 uses keeper0 or keeper1 by
	 * frameIndex, and 9 uses keeper2. It loads one only when none is held, so the image changes
	 * only after something clears keeperImage. Position comes from KeeperActor.posX and
	 * stepCounter.
	 */
	private void drawKeeper(Graphics graphics, int x, int y) {
		graphics.translate(0, 0);
		graphics.setClip(0, 0, screenWidth, screenHeight);
		if (fieldState.animState != 1 && fieldState.animState != 0) {
			if (fieldState.animState == 8) {
				if (fieldState.frameIndex < 0) {
					if (keeperImage == null) {
						keeperImage = loadImage("/keeper0.png");
					}
				} else if (keeperImage == null) {
					keeperImage = loadImage("/keeper1.png");
				}
			} else if (fieldState.animState == 9 && keeperImage == null) {
				keeperImage = loadImage("/keeper2.png");
			}
		} else if (keeperImage == null) {
			keeperImage = loadImage("/keeper0.png");
		}
		short posX = KeeperActor.posX;
		short posY = KeeperActor.stepCounter;
		keeperImage.getWidth();
		keeperImage.getHeight();
		drawSprite(graphics, posX, posY, keeperImage.getWidth(), keeperImage.getHeight(), 0, 0, keeperImage, 0);
		graphics.translate(0, 0);
		graphics.setClip(0, 0, screenWidth, screenHeight);
	}

	/**
	 * Non-striker from /runner.png, 19 pixels wide. It is drawn as is for arm 2 with side 1 or arm
	 * 1 with side 2, and mirrored at 128 - x - 19 otherwise.
	 */
	private void drawRunner(Graphics graphics, int x, int y) {
		if (runnerSprite == null) {
			runnerSprite = loadImage("/runner.png");
		}
		if (bowlerArm == 2 && wicketSide == 1 || bowlerArm == 1 && wicketSide == 2) {
			graphics.setClip(batsmanState.runnerX, batsmanState.runnerY, 19, runnerSprite.getHeight());
			graphics.drawImage(runnerSprite, batsmanState.runnerX, batsmanState.runnerY, Graphics.TOP | Graphics.LEFT);
			graphics.setClip(0, 0, screenWidth, screenHeight);
			return;
		}
		drawImageStrip(graphics, runnerSprite, 128 - batsmanState.runnerX - 19, batsmanState.runnerY, 19, runnerSprite.getHeight(), 0, 0, 1);
	}

	/**
	 * batsmanHand 2 draws directly and hand 1 mirrors at 128 - x - width. Shot types other than 0,
	 * 10, 12 and 13 use the swing sheet /batsman<spriteIndex>.png with Batsman's frame tables, and
	 * are drawn only while swinging. The other shot types use the two-frame stance sheet. Only one
	 * of the two images is kept loaded at a time.
	 */
	private void drawBatsman(Graphics graphics, int x, int y) {
		graphics.translate(0, 0);
		graphics.setClip(0, 0, screenWidth, screenHeight);
		if (batsmanHand == 2) {
			if (batsmanState.shotType != 0 && batsmanState.shotType != 10 && batsmanState.shotType != 13 && batsmanState.shotType != 12) {
				if (batsmanState.swinging) {
					if (batsmanSprite != null) {
						batsmanSprite = null;
					}
					if (batsmanImage == null) {
						batsmanImage = loadImage(new StringBuffer().append("/batsman").append(batsmanState.spriteIndex).append(".png").toString());
					}
					if (batsmanState.swingFrame >= 0) {
						// A swing frame sits at the base plus its per-frame delta; a negative
						// swingFrame draws idleFrame at the base.
						int spriteX = batsmanState.baseX + Batsman.deltaX[batsmanState.swingFrame];
						int spriteY = batsmanState.baseY + Batsman.deltaY[batsmanState.swingFrame];
						batsmanImage.getWidth();
						batsmanImage.getHeight();
						drawSprite(graphics, spriteX, spriteY, Batsman.frameWidths[Batsman.frameIndices[batsmanState.swingFrame]], Batsman.frameHeights[Batsman.frameIndices[batsmanState.swingFrame]], Batsman.sheetX[Batsman.frameIndices[batsmanState.swingFrame]], Batsman.sheetY[Batsman.frameIndices[batsmanState.swingFrame]], batsmanImage, 0);
					} else {
						byte spriteX = batsmanState.baseX;
						byte spriteY = batsmanState.baseY;
						batsmanImage.getWidth();
						batsmanImage.getHeight();
						drawSprite(graphics, spriteX, spriteY, Batsman.frameWidths[idleFrame], Batsman.frameHeights[idleFrame], Batsman.sheetX[idleFrame], Batsman.sheetY[idleFrame], batsmanImage, 0);
					}
				}
			} else {
				if (batsmanImage != null) {
					batsmanImage = null;
				}
				if (batsmanSprite == null) {
					batsmanSprite = loadImage("/batsman.png");
				}
				int spriteX = batsmanState.baseX + walkOffsetX[walkFrame];
				byte spriteY = batsmanState.baseY;
				batsmanSprite.getWidth();
				batsmanSprite.getHeight();
				drawSprite(graphics, spriteX, spriteY, walkFrameWidths[walkFrame], walkFrameHeights[walkFrame], walkSheetX[walkFrame], 0, batsmanSprite, 0);
			}
		} else if (batsmanState.shotType != 0 && batsmanState.shotType != 10 && batsmanState.shotType != 13 && batsmanState.shotType != 12) {
			if (batsmanState.swinging) {
				if (batsmanSprite != null) {
					batsmanSprite = null;
				}
				if (batsmanImage == null) {
					batsmanImage = loadImage(new StringBuffer().append("/batsman").append(batsmanState.spriteIndex).append(".png").toString());
				}
				if (batsmanState.swingFrame >= 0) {
					int spriteX = 128 - (batsmanState.baseX + Batsman.deltaX[batsmanState.swingFrame]) - Batsman.frameWidths[Batsman.frameIndices[batsmanState.swingFrame]];
					int spriteY = batsmanState.baseY + Batsman.deltaY[batsmanState.swingFrame];
					batsmanImage.getWidth();
					batsmanImage.getHeight();
					drawSprite(graphics, spriteX, spriteY, Batsman.frameWidths[Batsman.frameIndices[batsmanState.swingFrame]], Batsman.frameHeights[Batsman.frameIndices[batsmanState.swingFrame]], Batsman.sheetX[Batsman.frameIndices[batsmanState.swingFrame]], Batsman.sheetY[Batsman.frameIndices[batsmanState.swingFrame]], batsmanImage, 8192);
				} else {
					int spriteX = 128 - batsmanState.baseX - Batsman.frameWidths[idleFrame];
					byte spriteY = batsmanState.baseY;
					batsmanImage.getWidth();
					batsmanImage.getHeight();
					drawSprite(graphics, spriteX, spriteY, Batsman.frameWidths[idleFrame], Batsman.frameHeights[idleFrame], Batsman.sheetX[idleFrame], Batsman.sheetY[idleFrame], batsmanImage, 8192);
				}
			}
		} else {
			if (batsmanImage != null) {
				batsmanImage = null;
			}
			if (batsmanSprite == null) {
				batsmanSprite = loadImage("/batsman.png");
			}
			int spriteX = 128 - batsmanState.baseX - walkFrameWidths[walkFrame] - walkOffsetX[walkFrame];
			byte spriteY = batsmanState.baseY;
			batsmanSprite.getWidth();
			batsmanSprite.getHeight();
			drawSprite(graphics, spriteX, spriteY, walkFrameWidths[walkFrame], walkFrameHeights[walkFrame], walkSheetX[walkFrame], 0, batsmanSprite, 8192);
		}
		graphics.translate(0, 0);
		graphics.setClip(0, 0, screenWidth, screenHeight);
	}

	/**
	 * Fixed pixel drawing of three standing stumps, or a scattered set while
	 * DeliveryController.stumpsBroken is set.
	 */
	private void drawStumps(Graphics graphics, int x, int y) {
		graphics.translate(0, 0);
		graphics.setClip(0, 0, screenWidth, screenHeight);
		if (DeliveryController.stumpsBroken) {
			graphics.setColor(16777113);
			graphics.fillRect(70, 18, 1, 23);
			graphics.fillRect(45, 32, 2, 1);
			graphics.fillRect(47, 33, 3, 1);
			graphics.fillRect(50, 34, 2, 1);
			graphics.fillRect(56, 35, 2, 1);
			graphics.fillRect(59, 30, 1, 1);
			graphics.fillRect(60, 32, 1, 1);
			graphics.fillRect(62, 31, 1, 1);
			graphics.setColor(16777215);
			graphics.fillRect(69, 18, 1, 23);
			graphics.fillRect(47, 31, 1, 1);
			graphics.fillRect(45, 33, 2, 1);
			graphics.fillRect(47, 34, 2, 1);
			graphics.fillRect(53, 35, 3, 1);
			graphics.fillRect(56, 36, 2, 1);
			graphics.fillRect(58, 30, 1, 1);
			graphics.fillRect(59, 31, 1, 1);
			graphics.fillRect(60, 33, 1, 1);
			graphics.fillRect(61, 34, 1, 1);
			graphics.fillRect(62, 35, 1, 1);
			graphics.setColor(153);
			graphics.fillRect(70, 27, 1, 5);
			graphics.fillRect(52, 34, 1, 1);
			graphics.fillRect(61, 33, 1, 1);
			graphics.fillRect(62, 34, 1, 1);
		} else {
			graphics.setColor(16777113);
			graphics.fillRect(62, 18, 1, 23);
			graphics.fillRect(66, 18, 1, 23);
			graphics.fillRect(70, 18, 1, 23);
			graphics.setColor(16777215);
			graphics.fillRect(61, 18, 1, 23);
			graphics.fillRect(65, 18, 1, 23);
			graphics.fillRect(69, 18, 1, 23);
			graphics.fillRect(62, 17, 8, 1);
			graphics.setColor(153);
			graphics.fillRect(62, 27, 1, 5);
			graphics.fillRect(66, 27, 1, 5);
			graphics.fillRect(70, 27, 1, 5);
		}
		graphics.translate(0, 0);
		graphics.setClip(0, 0, screenWidth, screenHeight);
	}

	/**
	 * Bottom strip 17 pixels above the screen edge showing team code, runs/wickets and overs, then
	 * the meter and soft keys. It is drawn untranslated, and the caller's translation is restored
	 * at the end.
	 */
	private void drawScoreStrip(Graphics graphics) {
		byte translateX = (byte) graphics.getTranslateX();
		byte translateY = (byte) graphics.getTranslateY();
		graphics.translate(-translateX, -translateY);
		graphics.setClip(0, 0, screenWidth, screenHeight);
		int top = screenHeight - 17;
		graphics.setColor(4408131);
		graphics.fillRect(0, top, screenWidth, 9);
		graphics.setColor(4408131);
		graphics.fillRect(0, top + 1, screenWidth, 7);
		graphics.setColor(4408131);
		graphics.fillRect(0, top + 1, 20, 7);
		if (battingSide == 1) {
			drawText(graphics, 1, teamCodes[userTeam], 3, top + 1, Graphics.TOP | Graphics.LEFT);
		} else {
			drawText(graphics, 1, teamCodes[opponentTeam], 3, top + 1, Graphics.TOP | Graphics.LEFT);
		}
		drawText(graphics, 1, new StringBuffer().append(totalRuns).append("/").append(wicketsFallen).toString(), 23, top + 1, Graphics.TOP | Graphics.LEFT);
		graphics.fillRect(screenWidth - 51, top + 1, 29, 7);
		drawText(graphics, 1, "OVERS", screenWidth - 48, top + 1, Graphics.TOP | Graphics.LEFT);
		// With six balls bowled, the next whole over is shown unless overEnded is set, so overs 3
		// with 6 balls shows 4.0.
		if (DeliveryController.ballsInOver == 6) {
			if (match.overEnded) {
				drawText(graphics, 1, new StringBuffer().append(DeliveryController.overs).append(".0").toString(), screenWidth - 19, top + 1, Graphics.TOP | Graphics.LEFT);
			} else {
				drawText(graphics, 1, new StringBuffer().append(DeliveryController.overs + 1).append(".0").toString(), screenWidth - 19, top + 1, Graphics.TOP | Graphics.LEFT);
			}
		} else {
			drawText(graphics, 1, new StringBuffer().append(DeliveryController.overs).append(".").append(DeliveryController.ballsInOver).toString(), screenWidth - 19, top + 1, Graphics.TOP | Graphics.LEFT);
		}
		// The meter is hidden in the field overview.
		if (!match.viewField || !batsmanState.swingDone) {
			drawMeter(graphics, screenWidth - 38, 1);
		}
		// Skip while a finished banner is still counted; otherwise Menu and options, which
		// drawSoftKeys adjusts further.
		if (animDone && animFrame > 0) {
			drawSoftKeys(graphics, "", "Skip");
		} else {
			drawSoftKeys(graphics, "Menu", "options");
		}
		graphics.setColor(colorBorder);
		graphics.fillRect(0, top + 8, screenWidth, 1);
		graphics.translate(translateX, translateY);
		graphics.setClip(0, 0, screenWidth, screenHeight);
	}

	/**
	 * Fills the whole screen with the background colour, resetting the clip first.
	 */
	private void fillBackground(Graphics graphics) {
		graphics.setClip(0, 0, screenWidth, screenHeight);
		graphics.setColor(colorBackground);
		graphics.fillRect(0, 0, screenWidth, screenHeight);
	}
}
