/*
 * Simulates one delivery and its aftermath: a bowler releases a ball, a striker picks a stroke
 * from twelve template slots, and eleven fielders plus two runners play out the fielding and
 * running. The constructor builds every actor. begin binds a ShotSimulator and a Skeleton, places
 * the actors and derives the threshold lines. After that, onTick (phase 0 for delivery and stroke,
 * phase 1 for fielding and running), onKey and drawFrame advance, steer and draw the scene.
 * planShots, chooseShot and onKey fill selectedShot and shotCurve; the phase 0 tick launches the
 * ball along shotCurve once it enters the selected contact polygon. Fielding runs as a state
 * machine kept in static Unit and Animator fields, set by setFielderState and read by
 * updateByMode, while initPaths chooses the boundary segment that checkBoundaryHit and
 * clipToBoundary test.
 */
package unnamed;

// 游戏逻辑,计算射击事件, 和其他一些比较专门的动画绘制等
public class Game {

    public static int frameCount = 0;
    /**
     * Strings handed to the constructor. buildStatusText reads only indices 84 to 88 (156 + i - 72
     * for i from 0 to 4), so the array needs at least 89 entries or hint text lookups go out of
     * bounds.
     */
    String[] texts;

    /**
     * Tolerance used by scoreShot: the stroke animation's frame offsets are rescaled only when the
     * absolute timing error is at most this value. begin sets it to 500; it is static, so every
     * instance shares it.
     */
    static int shotRange;
    Engine host;

    /**
     * The four static anchor points are created once, by the first constructor, and shared by
     * every Game instance. begin zeroes them and the resetSection cases recompute them:
     * originPoint for the batsman, aimPoint for the non-striker, cursorPoint for the bowler and
     * keeperPoint for the keeper, each relative to layout.origin or layout.offset.
     */
    static Point originPoint;
    static Point aimPoint;
    static Point cursorPoint;
    static Point keeperPoint;
    /**
     * Point the fielders throw the ball back to, the facing target in layoutFielders, and the
     * start of every segment tested against boundaryLine. begin sets it to (298, 176). It is
     * static and replaced by each constructor call.
     */
    public static Point anchorPoint;
    /**
     * Both written and returned by clipToBoundary, so a caller that wants to keep a clipped target
     * copies it with assign rather than holding the reference.
     */
    Point lastTarget;
    /**
     * Subtracted from world coordinates when fielders, runners, markers and the far-view ball are
     * drawn. The constructor sets it to (124, 28) after reset runs.
     */
    public static Point cameraOffset;
    static Rect viewBounds;

    /**
     * Static, so begin on any instance rebinds the ball and level seen by all instances. Most
     * methods dereference ball with no null check, so they need begin to have run first; only
     * updateBallRect and updateAimLine test for null.
     */
    static ShotSimulator ball;
    static Skeleton level;

    public String statusText;

    public Drawable ballSprite;

    Layout layout;

    /**
     * Indexed by stroke slot 0 to 11: shotTemplates holds the contact windows per slot,
     * shotHitboxes the per-frame rectangle pairs of batsman animation i, candidateShots the
     * strokes planShots found playable, and selectedShot the stroke being played.
     */
    SlotBank[] shotTemplates;
    SegmentPairSet[] shotHitboxes;
    Frame[] candidateShots;
    Frame selectedShot;
    /**
     * Speed, elevation and azimuth for the struck ball. chooseShotParams writes them and the phase
     * 0 tick reads them when the ball enters the contact polygon.
     */
    Marker shotCurve;
    ColumnScorer batsman;
    /**
     * Two bowler release descriptions filled by initMeters. resetSection(1) picks index 1 when the
     * settings variant has flag 64, and createPendingShot uses the chosen one to find the release
     * point.
     */
    Meter[] meters;
    /**
     * Delivery waiting to be launched. resetSection(1) clears it only while tracker is not paused,
     * and launchPendingShot launches it only while tracker is paused, so a paused tracker keeps
     * the pending delivery intact.
     */
    Level pendingShot;
    EffectPlayer bowler;
    Cursor3 keeper;
    Cursor2 tracker;
    Slider stumps;
    AnimationPlayer nonStriker;
    TimingGauge playerStatus;
    /**
     * Eleven fielders. Unit.sortByOrder reorders this array in handleAim, so after a chase an
     * index no longer names the same fielder. The delay field, set to the layout index in
     * layoutFielders, keeps the original order.
     */
    Unit[] fielders;
    LayoutPicker layoutPicker;

    /**
     * Two runners. Their start positions and animations come from runnerBounds, and
     * updateRunnerLogic moves them between the two x values stored there.
     */
    Animator[] runners;
    public Drawable backgroundImage;
    public Drawable markerImage;
    public Point scrollPoint;

    /**
     * Horizontal thresholds built by updateSightLine and updateLines. When the stumps' top lies
     * above the batsman's feet, their y values run surfaceLine > midLine > lowerLine > upperLine.
     * That is the order in which a rising ball shadow crosses them, which the else-if chain in
     * onTick depends on.
     */
    public static LineSegment surfaceLine;
    public static LineSegment sightLine;
    public static LineSegment aimLine;
    public static LineSegment ledgeLine;
    public static LineSegment upperLine;
    public static LineSegment midLine;
    public static LineSegment lowerLine;
    /**
     * Ball rectangle centered on ball.ballBounds.x/y. updateBallRect refreshes it each phase 0
     * tick; stump, hitbox and reachability tests read it.
     */
    public static Rect ballRect;

    /**
     * Accumulates dt while the batsman waits in direction 1 with tracker paused. At 12288 onTick
     * ends the move, and steerBatsman ignores keys once the timer has passed that value. Most
     * transitions reset it to 0.
     */
    int stateTimer;
    /**
     * Scratch arrays for drawFieldMap's per-fielder mini-map coordinates, one entry per fielder.
     */
    int[] mapX;
    int[] mapY;
    /**
     * Slot of the last planned stroke, -1 for none. planShots sets it, the stroke tick clears it
     * to -1, and findPreviousShot prefers a candidate with this slot.
     */
    byte lastShot;
    byte pendingSlot;
    /**
     * -1 until setMode is called. In mode 0 onKey takes strokes from keys. In mode 1 onKey ignores
     * keys, planAndShoot resets the batsman first, and the phase 0 tick starts selectedShot
     * automatically once the ball is in range. updateRunnerLogic and layoutFielders also branch on
     * it.
     */
    byte mode;
    /**
     * Key handling style for onKey: 0 maps each key to a fixed slot, 1 lets chooseShot pick among
     * a key's slot group. begin sets it to 1.
     */
    byte difficulty;
    /**
     * -1 forces resetSection(1) to derive it from the bowler variant's facing: facing 0 gives
     * phase 1, otherwise phase 0. Phase 0 mirrors the bowler's start x; both phases fix the
     * non-striker's y. The value is also passed to playerStatus.setPhase.
     */
    byte shotPhase;
    /**
     * Bit mask of advice for the status text. Bit 1 means chooseShot found no playable candidate,
     * 2 that the chosen candidate's column differs from estimateSlot, and 4, 8 or 16 are
     * scoreShot's timing verdict. Only resetSection(2) clears it, so bits build up across calls
     * until then.
     */
    public byte hintFlags;
    boolean paused;
    boolean finished;
    /**
     * Per-delivery flags cleared by clearFlags. hitFlag marks the struck ball. leftHit, midHit,
     * farHit and rightHit record which threshold line the ball shadow has crossed. blocked and
     * wasBlocked record a deflection off the batsman's rectangles. shotFired marks the end of the
     * stroke animation.
     */
    boolean hitFlag;
    boolean leftHit;
    boolean midHit;
    boolean rightHit;
    boolean farHit;
    boolean blocked;
    boolean wasBlocked;
    /**
     * Set by launchPendingShot when the ball's rectangle where it crosses upperLine overlaps the
     * stumps. It makes the stumps test pass without stumps.checkHit and skips the startAt
     * deflection test for slots 1, 2, 3 and 8.
     */
    boolean precise;
    boolean shotFired;
    /**
     * True while a chase still has to be assigned. setFielderState(5) sets it, updateFrame then
     * calls handleAim each frame, and handleAim clears it once a chaser is held but not yet
     * activated.
     */
    boolean returning;
    /**
     * Set when clipToBoundary pulls a target back from the boundary. A landed ball with this set
     * counts as a boundary in checkBoundaryHit and stops advanceFielder's re-aim. Only
     * layoutFielders clears it.
     */
    boolean reachedTarget = false;

    /**
     * Eleven rows of {x, y, spread}, one per fielder, which layoutFielders reads. Their values are
     * expected to be set elsewhere before layoutFielders runs, since the constructor only
     * allocates zeros.
     */
    public int[][] slotTable;

    /**
     * One row per runner: start x, start y and start animation. The x values 400 and 300 are also
     * the ends at which updateRunnerLogic turns or stops a runner.
     */
    public int[][] runnerBounds;

    /**
     * Segment of the boundary outline that the ball's path crosses, chosen by initPaths. Until
     * initPaths runs it is a default LineSegment.
     */
    LineSegment boundaryLine;
    LineSegment ballLine;

    /**
     * Records which outline initPaths last walked: 1 left, 2 right, 3 top, 4 bottom.
     */
    int lineIndex;
    Point[] leftPath;
    Point[] rightPath;
    Point[] topPath;
    Point[] bottomPath;
    Sequencer layerA;
    Sequencer layerB;
    Sequencer layerC;

    /**
     * Set by checkRunnerCollision when both runners swap direction. In mode 0 the next completed
     * length consumes it instead of incrementing Animator.globalCounter; resetSection(5) clears
     * it.
     */
    public static boolean countdownFlag = false;

    /**
     * Builds every actor and scratch object, then calls reset before setting cameraOffset. reset
     * runs while ball is still null, so the ball-dependent update methods skip their work here.
     */
    Game(Engine host, String[] texts) {
        runnerBounds = new int[][] {
                {
                        400, 175, 0
                },
                {
                        300, 181, 1
                }
        };
        boundaryLine = new LineSegment();
        ballLine = new LineSegment();
        this.texts = texts;
        this.host = host;
        ball = null;
        level = null;

        ballSprite = new Drawable();
        layout = new Layout(this);
        // The static points are created only when originPoint is still null, so later instances
        // reuse and share the same objects instead of allocating new ones.
        if (originPoint == null) {
            originPoint = new Point();
            aimPoint = new Point();
            cursorPoint = new Point();
            keeperPoint = new Point();
        }
        cameraOffset = new Point();
        // Twelve entries in each per-slot array, matching the slot numbers 0 to 11 used by
        // planShots, chooseShot and onKey.
        shotTemplates = new SlotBank[12];
        for (int i = 0; i < 12; i++) {
            shotTemplates[i] = new SlotBank(this);
        }
        shotHitboxes = new SegmentPairSet[12];
        for (int i = 0; i < 12; i++) {
            shotHitboxes[i] = new SegmentPairSet(this);
        }
        candidateShots = new Frame[12];
        for (int i = 0; i < 12; i++) {
            candidateShots[i] = new Frame(this);
        }
        selectedShot = new Frame(this);
        shotCurve = new Marker(this);
        batsman = new ColumnScorer();
        meters = new Meter[2];
        for (int i = 0; i < 2; i++) {
            meters[i] = new Meter(this);
        }
        pendingShot = new Level(this);
        bowler = new EffectPlayer();
        tracker = new Cursor2(this);
        nonStriker = new AnimationPlayer(host);
        stumps = new Slider(this);
        playerStatus = new TimingGauge(this);
        keeper = new Cursor3();
        fielders = new Unit[11];
        for (int i = 0; i < 11; i++) {
            fielders[i] = new Unit();
        }
        layoutPicker = new LayoutPicker(this);
        slotTable = new int[11][3];
        runners = new Animator[2];
        for (int i = 0; i < 2; i++) {
            runners[i] = new Animator();
        }
        mapX = new int[11];
        mapY = new int[11];
        backgroundImage = new Drawable();
        scrollPoint = new Point();
        markerImage = new Drawable();
        // -1 means unset: mode until setMode, lastShot until a stroke is planned, pendingSlot
        // until one is assigned.
        mode = -1;
        lastShot = -1;
        pendingSlot = -1;
        anchorPoint = new Point();
        lastTarget = new Point();
        viewBounds = new Rect();
        ballRect = new Rect();
        surfaceLine = new LineSegment();
        ledgeLine = new LineSegment();
        sightLine = new LineSegment();
        aimLine = new LineSegment();
        upperLine = new LineSegment();
        midLine = new LineSegment();
        lowerLine = new LineSegment();
        layerA = new Sequencer(1);
        layerB = new Sequencer(2);
        layerC = new Sequencer(3);
        reset();
        cameraOffset.set(124, 28);
    }

    /**
     * Returns the scene to its pre-delivery state. The background image is anchored at its
     * bottom-right, 35 pixels above the screen's bottom-right; for example a 240x320 screen and a
     * 100x50 image give a scroll point of (140, 235). The sections are reset in the order batsman
     * (2), bowler (1), keeper (0), then 5 and 4. The lines are rebuilt afterwards because they
     * read the points those sections just set.
     */
    void reset() {
        stateTimer = 0;
        paused = false;
        if (backgroundImage != null) {
            scrollPoint.set(Engine.screenWidth - backgroundImage.getWidth(),
                    Engine.screenHeight - backgroundImage.getHeight() - 35);
        }
        layout.reset();
        tracker.reset();
        stumps.reset();
        playerStatus.reset();
        resetSection(2);
        resetSection(1);
        resetSection(0);
        resetSection(5);
        resetSection(4);
        // updateSightLine must come before updateLines, which derives midLine and ledgeLine from
        // sightLine.start.y. updateAimLine and updateBallRect do nothing while ball is null.
        updateSightLine();
        updateLines();
        updateStatusSlots();
        updateAimLine();
        updateBallRect();
    }

    /**
     * Clears the per-delivery outcome flags before a new stroke is planned or chosen. It leaves
     * precise, returning and hintFlags untouched.
     */
    public void clearFlags() {
        paused = false;
        shotFired = false;
        hitFlag = false;
        leftHit = false;
        midHit = false;
        farHit = false;
        rightHit = false;
        blocked = false;
        wasBlocked = false;
    }

    /**
     * Resets one actor group: 0 the keeper, 1 the bowler and non-striker, 2 the batsman and its
     * stroke state, 5 countdownFlag, and 4 nothing. Every call first zeroes stateTimer and clears
     * paused, including for section numbers with no case.
     */
    void resetSection(int section) {
        stateTimer = 0;
        paused = false;
        switch (section) {
            case 0:
                keeper.reset();
                keeper.setActive(false);
                // Positions are only computed when the keeper's frames are ready. Otherwise the
                // case breaks and keeperPoint keeps its last value.
                if (keeper.isReady()) {
                    Rect frameOffset = keeper.animator.getFrameOffset(0, 0);
                    // keeperPoint sits left of the stumps' left offset by three quarters of the
                    // keeper's frame width minus 2, and raised by 15/16 of the frame height. For a
                    // 32x48 frame that is leftOffset.x - 22 and leftOffset.y - 45.
                    keeperPoint.set(stumps.leftOffset.x - (frameOffset.width >> 1) - (frameOffset.width >> 2) + 2,
                            stumps.leftOffset.y - (frameOffset.height - (frameOffset.height >> 4)));
                    keeper.moveToXY((byte) 0, (byte) 0, layout.origin.x + keeperPoint.x, layout.origin.y + keeperPoint.y);
                    return;
                }
                break;
            case 1:
                // The pending delivery survives while tracker is paused, because launchPendingShot
                // needs it in exactly that state.
                if (!tracker.paused) {
                    pendingShot.reset();
                }
                bowler.reset();
                if (bowler.isReady()) {
                    int facing = 0;
                    byte frame = 0;
                    int meterIndex = 0;
                    // When no settings block exists for this mode, or level has no bones, the
                    // defaults are used: facing 0, frame 0 and meter 0.
                    int block = SettingsIndex.lookup(1, mode);
                    if (block != -1 && level != null && level.bones != null) {
                        frame = Engine.settings.blocks[block].variants[level.slots[level.slotFallback].variantIndex].secondaryAttr;
                        if (Engine.settings.blocks[block].variants[level.slots[level.slotFallback].variantIndex].hasFlag(16)) {
                            facing = 0;
                        } else {
                            facing = 1;
                        }
                        if (Engine.settings.blocks[block].variants[level.slots[level.slotFallback].variantIndex].hasFlag(64)) {
                            meterIndex = 1;
                        } else {
                            meterIndex = 0;
                        }
                    }
                    // shotPhase is chosen only the first time after begin sets it to -1, so later
                    // section-1 resets keep the same phase.
                    if (shotPhase == -1) {
                        if (facing == 0) {
                            shotPhase = 1;
                        } else {
                            shotPhase = 0;
                        }
                    }
                    // cursorPoint starts at the chosen meter's origin, 73 and 185 per initMeters,
                    // before any mirroring.
                    cursorPoint.assign(meters[meterIndex].origin);
                    if (shotPhase == 0) {
                        Rect frameOffset = bowler.animator.getFrameOffset(0, 0);
                        // For phase 0 the bowler's x is mirrored across the stumps: new x = 2 *
                        // rightOffset.x + leftBounds.width - (x + frame width). With rightOffset.x
                        // 100, width 20, x 73 and frame width 30 this gives 200 + 20 - 103 = 117.
                        cursorPoint.x = stumps.rightOffset.x - (cursorPoint.x + frameOffset.width) + stumps.rightOffset.x
                                + stumps.leftBounds.width;
                    }
                    // Phase 1 mirrors the non-striker's x the same way the bowler is mirrored.
                    // Both phases put the non-striker's feet on the stumps' bottom edge
                    // (rightOffset.y plus leftBounds.height minus frame height).
                    if (nonStriker.isReady()) {
                        if (shotPhase == 1) {
                            aimPoint.assign(meters[meterIndex].origin);
                            Rect frameOffset = nonStriker.getFrameOffset(0, 0);
                            aimPoint.x = stumps.rightOffset.x - (aimPoint.x + frameOffset.width) + stumps.rightOffset.x
                                    + stumps.leftBounds.width;
                            aimPoint.y = stumps.rightOffset.y + stumps.leftBounds.height - frameOffset.height;
                        } else {
                            aimPoint.assign(meters[meterIndex].origin);
                            Rect frameOffset = nonStriker.getFrameOffset(0, 0);
                            aimPoint.y = stumps.rightOffset.y + stumps.leftBounds.height - frameOffset.height;
                        }
                        // The non-striker starts on layer 1, gets flags 2 only in phase 0, and is
                        // left inactive until drawFrame activates it after the ball bounces or is
                        // hit.
                        nonStriker.startWithLayer(0, 0, aimPoint.x, aimPoint.y, (byte) 1);
                        if (shotPhase == 0) {
                            nonStriker.setFlags(0, 2);
                        }
                        nonStriker.setActive(false);
                    }
                    // The bowler starts at cursorPoint with the meter index chosen above and the
                    // frame value taken from the settings variant.
                    bowler.startWithFlags((byte) meterIndex, (byte) 0, cursorPoint, (byte) 0, frame);
                }
                playerStatus.setPhase(shotPhase);
                return;
            case 2:
                // Clears the status text and hint bits together with the stroke state, so hints
                // from the previous delivery do not carry over.
                if (statusText != null) {
                    statusText = null;
                }
                statusText = "";
                hintFlags = 0;
                selectedShot.reset();
                shotCurve.reset();
                batsman.reset();
                // Every candidate slot is cleared, because findShotIndex and findPreviousShot scan
                // all twelve entries, not just those planShots filled.
                for (int i = 11; i >= 0; i--) {
                    candidateShots[i].reset();
                }
                if (batsman.isReady()) {
                    int facing = 0;
                    byte frame = 0;
                    int block = SettingsIndex.lookup(2, mode);
                    if (block != -1 && level != null && level.bones != null) {
                        frame = Engine.settings.blocks[block].variants[level.bones[level.slotEven].variantIndex].secondaryAttr2;
                        if (Engine.settings.blocks[block].variants[level.bones[level.slotEven].variantIndex].hasFlag(16)) {
                            facing = 0;
                        } else {
                            facing = 1;
                        }
                    }
                    // originPoint is placed relative to the stumps: a quarter of their width right
                    // of leftOffset when facing 0, otherwise half their width minus one batsman
                    // frame width. Its y is fixed at 60. It is only updated when the stumps sprite
                    // is ready.
                    if (stumps.leftSprite.isReady()) {
                        Rect frameOffset = batsman.animator.getFrameOffset(0, 0);
                        if (facing == 0) {
                            originPoint.set(stumps.leftOffset.x + (stumps.leftBounds.width >> 2), 60);
                        } else {
                            originPoint.set(stumps.leftOffset.x + (stumps.leftBounds.width >> 1) - frameOffset.width, 60);
                        }
                    }
                    // The batsman is queued at originPoint translated into screen space by
                    // layout.origin. The same point is passed as both arguments, and facing comes
                    // from the settings variant.
                    Point point = new Point();
                    point.set(layout.origin.x + originPoint.x, layout.origin.y + originPoint.y);
                    batsman.queueEntry((byte) facing, point, point, (byte) 0, (byte) 0, frame);
                    return;
                }
                break;
            case 4:
                return;
            case 5:
                countdownFlag = false;
                break;
            default:
                break;
        }
    }

    /**
     * Loads (load true) or unloads (load false) the frame sets of every actor for two palette
     * slots taken from playerStatus, falling back to the Engine defaults when a slot is -1. In
     * both branches Loader.finish runs at the end.
     */
    void loadAnimations(boolean load) {
        int primary = playerStatus.primarySlot;
        int secondary = playerStatus.secondarySlot;
        // Flag 2048 swaps the two slots and writes the swap back into playerStatus, so a second
        // call with the flag still set swaps them back.
        if (playerStatus.hasFlag(2048)) {
            primary = playerStatus.secondarySlot;
            secondary = playerStatus.primarySlot;
            playerStatus.primarySlot = primary;
            playerStatus.secondarySlot = secondary;
        }
        if (primary == -1) {
            primary = Engine.defaultPrimary;
        }
        if (secondary == -1) {
            secondary = Engine.defaultSecondary;
        }
        if (load) {
            batsman.animator.load(19462, primary, false);
            bowler.animator.load(19463, secondary, false);
            keeper.animator.load(19465, secondary, false);
            runners[0].animator.load(19467, primary, false);
            // Only runners[0] and fielders[0] load their own frames; the others share them through
            // shareFrom, and on unload they release that share before the owner is unloaded.
            for (int i = 1; i > 0; i--) {
                runners[i].animator.shareFrom(runners[0].animator);
            }
            fielders[0].animator.load(19464, secondary, false);
            for (int i = 10; i > 0; i--) {
                fielders[i].animator.shareFrom(fielders[0].animator);
            }
            nonStriker.load(19466, primary, false);
        } else {
            batsman.animator.unload(19456, 19462, primary);
            bowler.animator.unload(19457, 19463, secondary);
            keeper.animator.unload(19459, 19465, secondary);
            runners[0].animator.unload(19461, 19467, primary);
            for (int i = 1; i > 0; i--) {
                runners[i].animator.releaseShared(runners[0].animator);
            }
            fielders[0].animator.unload(19458, 19464, secondary);
            for (int i = 10; i > 0; i--) {
                fielders[i].animator.releaseShared(fielders[0].animator);
            }
            nonStriker.unload(19460, 19466, primary);
        }
        Loader.finish();
    }

    /**
     * keep true releases frames while keeping the actors; keep false destroys them. The fielders
     * and the runners follow the same leader-then-others order as loadAnimations.
     */
    void releaseAnimations(boolean keep) {
        if (keep) {
            batsman.release();
            bowler.release();
            keeper.release();
            nonStriker.releaseFrames();
            fielders[0].release();
            for (int i = 10; i > 0; i--) {
                fielders[i].release();
            }
            runners[0].release();
            for (int i = 1; i > 0; i--) {
                runners[1].release();
            }
            return;
        }
        batsman.destroy();
        bowler.destroy();
        keeper.destroy();
        nonStriker.release();
        fielders[0].destroy();
        for (int i = 10; i > 0; i--) {
            fielders[i].destroy();
        }
        runners[0].destroy();
        for (int i = 1; i > 0; i--) {
            runners[1].destroy();
        }
    }

    /**
     * Binds the ball and level for this delivery and lays out the whole scene. reset must run
     * before the init* calls, because initMeters and initShotHitboxes read frames only when the
     * bowler and batsman are ready, and the actors are started at the points reset just computed.
     */
    void begin(ShotSimulator ball, Skeleton level) {
        Game.ball = ball;
        Game.level = level;
        // Zeroes the anchor points so resetSection rebuilds them from scratch. A section whose
        // sprite is not ready leaves its point at (0, 0).
        originPoint.set(0, 0);
        aimPoint.set(0, 0);
        cursorPoint.set(0, 0);
        keeperPoint.set(0, 0);
        anchorPoint.x = 298;
        anchorPoint.y = 176;
        viewBounds.setBounds(14, 173, 670, 271);
        // -1 makes the resetSection(1) inside reset choose shotPhase again for this delivery.
        shotPhase = -1;
        reset();
        shotFired = false;
        initShotTemplates();
        initMeters();
        initShotHitboxes();
        // The batsman is queued at originPoint as is, without layout.origin, and the bowler starts
        // with frame 0 rather than the settings frame used inside resetSection.
        batsman.queueEntry((byte) 0, originPoint, originPoint, (byte) 0, (byte) 0, (byte) 0);
        nonStriker.start(0, 0, aimPoint.x, aimPoint.y);
        bowler.startWithFlags((byte) 0, (byte) 0, cursorPoint, (byte) 0, (byte) 0);
        keeper.place((byte) 0, keeperPoint, (byte) 0, (byte) 0, (byte) 0);
        // The lines are rebuilt again now that ball is set, so updateAimLine and updateBallRect
        // actually run this time.
        updateSightLine();
        updateLines();
        updateStatusSlots();
        updateAimLine();
        updateBallRect();
        finished = false;
        shotRange = 500;
        difficulty = 1;
        batsman.setActive(true);
        bowler.setActive(true);
        keeper.setActive(true);
        // playerStatus gets its style and the two default slots, then is reset so it starts the
        // delivery from those values.
        playerStatus.prepare();
        playerStatus.setStyle(Engine.defaultStyle);
        playerStatus.setPrimary(Engine.defaultPrimary);
        playerStatus.setSecondary(Engine.defaultSecondary);
        playerStatus.reset();
        // layoutFielders reads mode and Unit.total, so mode must already be set. layoutRunners
        // resets the runner counters before the runners are advanced from their start positions.
        layoutFielders();
        layoutRunners();
        for (int i = 1; i >= 0; i--) {
            runners[i].advance(runners[i].direction, runners[i].anim, runners[i].startPos.x, runners[i].startPos.y);
        }
    }

    /**
     * Toggles activity of the keeper (0), bowler (1) or batsman (2); any other part number does
     * nothing. setVisible below uses the same numbering.
     */
    void setActive(int part, boolean active) {
        switch (part) {
            case 0:
                keeper.setActive(active);
                break;
            case 1:
                bowler.setActive(active);
                return;
            case 2:
                batsman.setActive(active);
                return;
            default:
                break;
        }
    }

    void setVisible(int part, boolean visible) {
        switch (part) {
            case 0:
                keeper.setVisible(visible);
                break;
            case 1:
                bowler.setVisible(visible);
                return;
            case 2:
                batsman.setVisible(visible);
                return;
            default:
                break;
        }
    }

    public int getSelectedSlot() {
        return selectedShot.slotA;
    }

    // 检查球或其包围盒的四个角是否落在多边形内
    public boolean isBallReachable(Polygon polygon) {
        // The ball's own center, ball.ballBounds.x/y, is tried first; then the four corners of
        // ballRect go clockwise from top-left. The chain stops at the first point inside the
        // polygon.
        Point point = new Point();
        point.set(ball.ballBounds.x, ball.ballBounds.y);
        boolean containsPoint = polygon.containsPoint(point);
        if (!containsPoint) {
            point.set(ballRect.x, ballRect.y);
            containsPoint = polygon.containsPoint(point);
        }
        if (!containsPoint) {
            point.set(ballRect.x + ballRect.width, ballRect.y);
            containsPoint = polygon.containsPoint(point);
        }
        if (!containsPoint) {
            point.set(ballRect.x + ballRect.width, ballRect.y + ballRect.height);
            containsPoint = polygon.containsPoint(point);
        }
        if (!containsPoint) {
            point.set(ballRect.x, ballRect.y + ballRect.height);
            containsPoint = polygon.containsPoint(point);
        }
        return containsPoint;
    }

    /**
     * Phase 0 advances the delivery and the stroke: actors, threshold crossings, contact,
     * deflection, stumps and keeper. Phase 1 runs fielding and running. With paused set, phase 0
     * does nothing and phase 1 only refreshes runner placement with zero time. playerStatus ticks
     * after either phase whenever the scene is not paused.
     */
    void onTick(byte phase, int dt, long now) {
        switch (phase) {
            case 0:
                if (!paused) {
                    // The batsman's position is captured before batsman.tick, so the direction-1
                    // and hitbox logic below uses the position from the start of this tick.
                    Point batsmanPos = batsman.getCurrentPoint();
                    updateBallRect();
                    // The layout only scrolls while the bowler is in direction 1. batsman and
                    // keeper receive layout.delta as an argument, and the non-striker is shifted
                    // by it by hand just below.
                    if (bowler.getDirection() == 1) {
                        layout.tick(now);
                    }
                    tracker.tick(dt, now);
                    batsman.tick(dt, now, layout.delta);
                    nonStriker.tick(now, 0);
                    Point nonStrikerPos = nonStriker.getPosition(0);
                    nonStrikerPos.add(layout.delta);
                    nonStriker.setPosition(0, nonStrikerPos);
                    keeper.tick(dt, now, layout.delta);
                    stumps.tick(0, now);
                    // As shadowBounds.y falls the ball crosses surfaceLine, midLine, lowerLine and
                    // upperLine in turn. The else-if chain sets at most one new flag per tick, so
                    // each flag is set on a tick after the one before it.
                    if (ball.isActive()) {
                        if (!leftHit && ball.shadowBounds.y <= surfaceLine.start.y) {
                            leftHit = true;
                        } else if (!midHit && ball.shadowBounds.y <= midLine.start.y) {
                            midHit = true;
                        } else if (!farHit && ball.shadowBounds.y <= lowerLine.start.y) {
                            farHit = true;
                        } else if (!rightHit && ball.shadowBounds.y <= upperLine.start.y) {
                            rightHit = true;
                        }
                    }
                    // After the first bounce, while distance is at most 205, the ball's height
                    // where the aim line meets midLine becomes scoreBoost. Once it exceeds
                    // maxHeight (the batsman's height in stroke slot 2), precise and boosted are
                    // set and this check stops running.
                    if (!playerStatus.precise && ball.getBounceCount() == 1 && ball.getDistance() <= 205) {
                        int[] height = new int[1];
                        Point intersectPoint = LineSegment.intersectPoint(midLine, aimLine);
                        ball.findIntercept(intersectPoint, height);
                        playerStatus.scoreBoost = height[0];
                        if (height[0] > playerStatus.maxHeight) {
                            playerStatus.precise = true;
                            playerStatus.boosted = true;
                        }
                    }
                    // Status slots 3, 16 and 32 activate the status animation, but only once the
                    // stumps' left sprite is visible.
                    if ((playerStatus.currentSlot == 3 || playerStatus.currentSlot == 16
                            || playerStatus.currentSlot == 32) && stumps.isLeftVisible()) {
                        playerStatus.animator.setActive(true);
                    }
                    if (bowler.getDirection() == 1) {
                        bowler.tick(dt, now);
                    }
                    // The batsman's direction selects the stroke state: 0 idle, where mode 1
                    // starts selectedShot automatically once the ball is in range; 1 stepping
                    // toward the stroke column; 2 playing the stroke.
                    switch (batsman.getDirection()) {
                        case 0:
                            stateTimer = 0;
                            // isInRange holds when selectedShot.focusIndex minus the ball's
                            // display distance is at most 205. For example, focusIndex 300 with
                            // display distance 100 gives 200, which starts the stroke.
                            if (mode == 1 && selectedShot.slotA != -1 && playerStatus.ready
                                    && isInRange(ball.getDisplayDistance())) {
                                batsman.moveTo((byte) 2, selectedShot.slotA, batsmanPos);
                            }
                            break;
                        case 1:
                            // stateTimer only runs while tracker is paused; otherwise the case
                            // resets it. In mode 0, and in mode 1 once 12288 has passed, the code
                            // waits for the step animation to end and then stops the batsman where
                            // he is.
                            if (tracker.paused) {
                                stateTimer += dt;
                                if (mode != 1 || stateTimer >= 12288) {
                                    if (stateTimer >= 12288) {
                                        boolean canMove = false;
                                        if (batsman.getAnim() == 0) {
                                            canMove = true;
                                        } else if (batsman.isFinished()) {
                                            canMove = true;
                                        }
                                        if (canMove) {
                                            // Stopping converts the current step animation into a
                                            // standing pose at the step's end position. steerShot
                                            // then re-places the contact polygons at that spot
                                            // shifted by layout.offset.
                                            byte anim = batsman.getAnim();
                                            if (anim != 0) {
                                                stateTimer = 0;
                                                Point position = batsman.getPosition(0, anim);
                                                batsman.moveTo((byte) 0, (byte) 0, position);
                                                position.add(layout.offset);
                                                steerShot(position);
                                                break;
                                            }
                                            batsman.setMode((byte) 0);
                                        }
                                    }
                                    break;
                                }
                                // In mode 1 no new step starts until the current one has finished
                                // or the batsman is standing (anim 0).
                                if (batsman.getAnim() != 0 && !batsman.isFinished()) {
                                    break;
                                }
                                Point target = new Point();
                                target.x = selectedShot.position.x;
                                target.y = selectedShot.position.y;
                                Point current = new Point();
                                current.assign(batsmanPos);
                                Rect frameOffsetDelta = batsman.animator.getFrameOffsetDelta(10, 0,
                                        batsman.animator.getLastFrameIndex(10));
                                // Steps one column (the x travel of walk animation 10) at a time
                                // until the batsman is within half a column of
                                // selectedShot.position. With a 20-pixel column and a target 30
                                // pixels left, 30 > 10 starts a step; 10 pixels left is not over
                                // 10, so he stops.
                                if (MathUtil.abs(target.x - current.x) > (frameOffsetDelta.x >> 1)) {
                                    if (target.x < current.x) {
                                        // Animations 10 and 11 swap roles with the batsman's
                                        // facing mode, so the same screen direction uses the other
                                        // animation when mirrored.
                                        if (batsman.getMode() == 0) {
                                            batsman.moveTo((byte) 1, (byte) 10, batsman.getPosition(10, 0));
                                        } else {
                                            batsman.moveTo((byte) 1, (byte) 11, batsman.getPosition(11, 0));
                                        }
                                    } else if (batsman.getMode() == 0) {
                                        batsman.moveTo((byte) 1, (byte) 11, batsman.getPosition(11, 0));
                                    } else {
                                        batsman.moveTo((byte) 1, (byte) 10, batsman.getPosition(10, 0));
                                    }
                                } else {
                                    stateTimer = 0;
                                    Point position = batsman.getPosition(0, batsman.getAnim());
                                    batsman.moveTo((byte) 0, (byte) 0, position);
                                    position.add(layout.offset);
                                    steerShot(position);
                                }
                                break;
                            }
                            stateTimer = 0;
                            break;
                        case 2:
                            if (!shotFired) {
                                if (selectedShot.slotA != -1) {
                                    // Finds which of the selected slot's contact windows matches
                                    // the batsman's current frame count. The loop runs from the
                                    // last window down and overwrites on each match, so the lowest
                                    // matching index wins. slotC and slotB stay -1 when no window
                                    // matches.
                                    byte count = batsman.getCount();
                                    byte templateCount = shotTemplates[selectedShot.slotA].count;
                                    selectedShot.slotC = -1;
                                    selectedShot.slotB = -1;
                                    for (int i = templateCount - 1; i >= 0; i--) {
                                        if (count == shotTemplates[selectedShot.slotA].flags[i]) {
                                            selectedShot.slotC = (byte) i;
                                            selectedShot.slotB = count;
                                            batsman.setWantedState(count);
                                        }
                                    }
                                }
                                // lastShot is cleared on every stroke tick, so findPreviousShot
                                // only finds a slot that planShots has recorded since.
                                setLastShot((byte) -1);
                                // When the stroke animation ends, shotFired is set and the shot
                                // timer restarts once. After 4096 on that timer the batsman is
                                // moved back to originPoint in screen space.
                                if (batsman.isFinished()) {
                                    if (!shotFired) {
                                        shotFired = true;
                                        Engine.shotTimer.reset();
                                    }
                                    if (Engine.shotTimer.elapsed() >= 4096) {
                                        batsman.moveToXY((byte) 0, (byte) 0, originPoint.x + layout.origin.x,
                                                originPoint.y + layout.origin.y);
                                    }
                                    break;
                                }
                                // The ball can only be struck while no deflection, hit or stumps
                                // outcome exists, playerStatus flag 128 is clear, and the batsman
                                // is at the wanted frame or in animation 7. It also needs the ball
                                // past surfaceLine (leftHit), a matched window, and a ball point
                                // inside that window's polygon.
                                if (!wasBlocked && !blocked && !hitFlag && !stumps.hit && !playerStatus.hasFlag(128)
                                        && (batsman.isInWantedState() || batsman.getAnim() == 7)) {
                                    boolean reachable = false;
                                    if (leftHit && selectedShot.slotC != -1) {
                                        reachable = isBallReachable(selectedShot.slots[selectedShot.slotC]);
                                    }
                                    if (reachable) {
                                        ball.setVisible(true);
                                        ball.setActive(true);
                                        ball.setGravity(8192);
                                        // Slots 6, 7 and 9 launch to a position, the others set a
                                        // target from the same shotCurve values; slot 7 also turns
                                        // off extra steps. hitFlag then stops this test from
                                        // running again.
                                        if (selectedShot.slotA != 7 && selectedShot.slotA != 6
                                                && selectedShot.slotA != 9) {
                                            ball.setTarget(shotCurve.speed, shotCurve.elevation, shotCurve.azimuth);
                                        } else {
                                            ball.launchToPosition(shotCurve.speed, shotCurve.elevation,
                                                    shotCurve.azimuth);
                                            if (selectedShot.slotA == 7) {
                                                ball.setExtraSteps(false);
                                            }
                                        }
                                        hitFlag = true;
                                    }
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    // Deflection test, active between the midLine and lowerLine crossings while
                    // the batsman is idle or striking and nothing else has happened. The endAt
                    // rectangle of the current frame must overlap both the ball and the stumps to
                    // count.
                    if (midHit && !farHit && !playerStatus.isStepDone()
                            && (batsman.getDirection() == 0 || batsman.getDirection() == 2) && !hitFlag
                            && !stumps.hit && !wasBlocked && !blocked) {
                        boolean deflect = false;
                        Rect endAt = shotHitboxes[batsman.getAnim()].endAt(batsman.getCount(), batsmanPos);
                        if (endAt != null && Engine.intersects(ballRect, endAt)
                                && Engine.intersects(stumps.leftBounds, endAt)) {
                            deflect = true;
                            // With precise set, the endAt overlap also sets wasBlocked, status
                            // flag 32, slot 0 and cycle length 3, and plays sound 1 when the flag
                            // reads back set and sound is on.
                            if (precise) {
                                wasBlocked = true;
                                playerStatus.setFlagBit(32);
                                playerStatus.setSlotEven(0);
                                playerStatus.setCycleLength(3);
                                if (playerStatus.hasFlag(32) && Flags.soundOn) {
                                    host.sound.play((byte) 1);
                                }
                            }
                            blocked = true;
                        } else {
                            boolean skipStart = false;
                            // In the precise case slots 1, 2, 3 and 8 skip the startAt test, so
                            // only the endAt overlap can deflect them.
                            if (precise) {
                                switch (selectedShot.slotA) {
                                    case 1:
                                    case 2:
                                    case 3:
                                    case 8:
                                        deflect = false;
                                        skipStart = true;
                                        break;
                                    default:
                                        break;
                                }
                            }
                            if (!skipStart) {
                                Rect rect = shotHitboxes[batsman.getAnim()].startAt(batsman.getCount(), batsmanPos);
                                if (rect != null && Engine.intersects(ballRect, rect)) {
                                    deflect = true;
                                    blocked = true;
                                }
                            }
                        }
                        // Every deflection relaunches the ball with the same fixed values (80, 15,
                        // 300) and no extra steps, whatever stroke was being played.
                        if (deflect) {
                            ball.setGravity(8192);
                            ball.launchToPosition(80, 15, 300);
                            ball.setExtraSteps(false);
                        }
                    }
                    switch (bowler.getDirection()) {
                        case 1:
                            // The ball is released once the bowler's frame count reaches its
                            // limit. ready makes this happen once per delivery and also gates mode
                            // 1's automatic stroke start.
                            if (!playerStatus.ready && bowler.getFrameCount() >= bowler.limit) {
                                ball.setActive(true);
                                ball.setVisible(true);
                                keeper.setActive(true);
                                playerStatus.ready = true;
                            }
                            if (rightHit && !hitFlag && !wasBlocked && !blocked) {
                                // A ball past upperLine with no contact hits the stumps unless
                                // tracker.pattern / 10 is 3 or 4. precise counts as a hit without
                                // calling stumps.checkHit; stumps.hit stops the test from
                                // repeating.
                                int pattern = tracker.pattern / 10;
                                if (!stumps.hit && pattern != 3 && pattern != 4
                                        && (precise || stumps.checkHit(ballRect))) {
                                    stumps.hit = true;
                                    playerStatus.setFlagBit(2);
                                    playerStatus.setCycleLength(3);
                                    if (playerStatus.hasFlag(2) && Flags.soundOn) {
                                        host.sound.play((byte) 1);
                                    }
                                    // For a non-negative random value, value % 3 + 2 picks stumps
                                    // animation 2, 3 or 4.
                                    stumps.leftIndex = Engine.random(79) % 3 + 2;
                                    stumps.leftSprite.start(stumps.leftIndex, 0, stumps.leftOffset.x + layout.origin.x,
                                            stumps.leftOffset.y + layout.origin.y);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    switch (keeper.getDirection()) {
                        case 0:
                            // The idle keeper moves only once: when the ball is above upperLine
                            // after the midLine crossing and nothing has struck, deflected or hit
                            // the stumps. moveKeeperToBall then takes him out of direction 0.
                            if (ball.getBallPosition().y < upperLine.start.y && midHit && keeper.isIdle()
                                    && !hitFlag && !blocked && !stumps.hit && !playerStatus.stepDone) {
                                moveKeeperToBall();
                            }
                            break;
                        case 1:
                        case 2:
                            // While the keeper moves, the ball is hidden once it passes upperLine.
                            if (rightHit) {
                                ball.setVisible(false);
                            }
                            keeper.isInWantedState();
                            keeper.isFinished();
                            break;
                        default:
                            break;
                    }
                }
                break;
            case 1:
                if (!paused) {
                    updateFrame(dt, now);
                    updateRunnerLogic(dt, now);
                    break;
                }
                // While paused, runner logic still runs with zero time and zero clock, so runners
                // keep their placed frames without moving.
                updateRunnerLogic(0, 0L);
                break;
            default:
                break;
        }
        if (!paused) {
            playerStatus.onTick(now);
        }
    }

    /**
     * Moves the batsman one column left or right on keys 2/20 and 5/22, or stops him on 8/21/27,
     * as long as stateTimer has not passed 12288. Left and right swap with the facing mode. A step
     * starts only from a standing or finished animation, and only when a whole column of room
     * remains inside sightLine.
     */
    public void steerBatsman(int key) {
        if (stateTimer <= 12288) {
            Point currentPoint = batsman.getCurrentPoint();
            Rect frameOffsetDelta = batsman.animator.getFrameOffsetDelta(10, 0,
                    batsman.animator.getLastFrameIndex(10));
            boolean left = false;
            boolean right = false;
            switch (key) {
                case 2:
                case 20:
                    if (batsman.getMode() == 0) {
                        left = true;
                        break;
                    }
                    right = true;
                    break;
                case 5:
                case 22:
                    if (batsman.getMode() == 0) {
                        right = true;
                        break;
                    }
                    left = true;
                    break;
                case 8:
                case 21:
                // Stopping works like the timed stop in onTick: a moving batsman is set standing
                // at the step's end and the contact polygons are re-placed. A standing batsman
                // only has his mode set to 0.
                case 27: {
                    byte anim = batsman.getAnim();
                    if (anim != 0) {
                        stateTimer = 0;
                        Point position = batsman.getPosition(0, anim);
                        batsman.moveTo((byte) 0, (byte) 0, position);
                        position.add(layout.offset);
                        steerShot(position);
                        break;
                    }
                    batsman.setMode((byte) 0);
                    break;
                }
                default:
                    break;
            }
            if (left && (batsman.getAnim() == 0 || batsman.isFinished())) {
                if (batsman.getMode() == 0) {
                    // sightLine spans two columns either side of originPoint. With a 20-pixel
                    // column and the origin at 100 it runs from 60 to 140, so a batsman at 120 may
                    // step right (140 - 120 = 20) but not at 130.
                    if (currentPoint.x - sightLine.start.x >= frameOffsetDelta.x) {
                        batsman.moveTo((byte) 1, (byte) 10, batsman.getPosition(10, 0));
                    }
                } else if (sightLine.end.x - currentPoint.x >= frameOffsetDelta.x) {
                    batsman.moveTo((byte) 1, (byte) 10, batsman.getPosition(10, 0));
                }
            }
            if (right && (batsman.getAnim() == 0 || batsman.isFinished())) {
                if (batsman.getMode() == 0) {
                    if (sightLine.end.x - currentPoint.x >= frameOffsetDelta.x) {
                        batsman.moveTo((byte) 1, (byte) 11, batsman.getPosition(11, 0));
                    }
                } else if (currentPoint.x - sightLine.start.x >= frameOffsetDelta.x) {
                    batsman.moveTo((byte) 1, (byte) 11, batsman.getPosition(11, 0));
                }
            }
        }
    }

    /**
     * Runs one fielding frame. If the ball has crossed the boundary, the chase stops. Otherwise
     * handleAim runs while a chase is pending, or updateByMode runs for the current fielding
     * state. Fielders are placed and ticked in every case.
     */
    public void updateFrame(int dt, long now) {
        if (!checkBoundaryHit()) {
            if (returning) {
                handleAim();
                // Fielding state 1 is set right after handleAim, so the next frame's updateByMode
                // runs the advance loop of case 1.
                setFielderState(fielders[0], 1);
            } else {
                updateByMode(dt, now);
            }
        } else {
            ball.setExtraSteps(false);
            // On a landed boundary ball, flag 256 (crossing after a bounce) sets slot 4 and flag
            // 512 (crossing before any bounce) sets slot 6. The ball is then hidden and
            // deactivated.
            if (ball.isLanded()) {
                if (playerStatus.hasFlag(256)) {
                    playerStatus.setSlotEven(4);
                } else if (playerStatus.hasFlag(512)) {
                    playerStatus.setSlotEven(6);
                }
                ball.setVisible(false);
                ball.setActive(false);
            }
            stopFielders();
        }
        updateFielders(dt, now);
    }

    /**
     * Places every fielder at its slotTable row, facing anchorPoint, or the fixed point (345, 191)
     * while Unit.total is 7. delay records the layout index, and fielding depth comes from
     * settings: block 0 via Engine.slotMap in mode 1, otherwise block 1. The shared chase flags
     * and reachedTarget are cleared.
     */
    public void layoutFielders() {
        Point point = new Point();
        if (Unit.total == 7) {
            point.set(345, 191);
        } else {
            point.assign(anchorPoint);
        }
        for (int i = 10; i >= 0; i--) {
            fielders[i].set(slotTable[i][0], slotTable[i][1]);
            fielders[i].facing = ShotSimulator.angleBetween(fielders[i].endPos, point);
            fielders[i].spread = slotTable[i][2];
            // delay 0 marks the fielder at layout index 0, the one updateByMode case 3 sends
            // toward anchorPoint when another fielder throws.
            fielders[i].delay = i;
            fielders[i].retreat(true);
            fielders[i].lap = 0;
            fielders[i].ready = false;
            byte layer;
            if (mode == 1) {
                layer = Engine.settings.blocks[0].variants[Engine.slotMap[i]].weight;
            } else {
                layer = Engine.settings.blocks[1].variants[i].weight;
            }
            fielders[i].setLayer(layer);
        }
        Unit.debug = false;
        Unit.serial = 0;
        reachedTarget = false;
    }

    /**
     * Starts each runner at its runnerBounds row and zeroes the shared completed-length counter
     * and debugMode.
     */
    public void layoutRunners() {
        for (int i = 1; i >= 0; i--) {
            runners[i].start(runnerBounds[i][0], runnerBounds[i][1], (byte) 0, (byte) runnerBounds[i][2]);
        }
        Animator.globalCounter = 0;
        Animator.debugMode = false;
    }

    /**
     * Draw position is the fielder's foot point minus half its health value (used as width here,
     * as in advanceFielder's overlap box) and half of Unit.maxSpeed (used as height), minus
     * cameraOffset.
     */
    public void updateFielders(int dt, long now) {
        for (int i = 0; i < fielders.length; i++) {
            int x = fielders[i].startPos.x - (fielders[i].health >> 1) - cameraOffset.x;
            int y = fielders[i].startPos.y - (Unit.maxSpeed >> 1) - cameraOffset.y;
            fielders[i].animator.placeFrame(fielders[i].anim, x, y);
            fielders[i].tick(dt, now);
        }
    }

    /**
     * Draws the background map and one 3x3 dot per fielder at a scaled endPos. Rows below 58 on
     * the map are stretched by 3 and the rest by 2 from 203, then both axes are divided by 10 and
     * swapped. For endPos (110, 95) with Unit.maxSpeed 20: x becomes 100 → 10, y becomes 20 → 60 →
     * 6, and the dot lands at (left + 59, top + 7).
     */
    public void drawFieldMap(int left, int top) {
        Rect rect = new Rect();
        Engine.canvas.drawImage(backgroundImage, left, top, 0, 0, backgroundImage.getWidth(),
                backgroundImage.getHeight(), 0, 1);
        for (int i = 0; i < 11; i++) {
            mapX[i] = fielders[i].endPos.x - 10;
            mapY[i] = fielders[i].endPos.y - 75;
            mapX[i] = mapX[i] * 10 / 100;
            if (mapY[i] + (Unit.maxSpeed >> 1) < 58) {
                mapY[i] = mapY[i] * 3;
            } else {
                mapY[i] = 203 + (mapY[i] - 58) * 2;
            }
            mapY[i] = mapY[i] * 10 / 100;
            rect.setBounds(40 - mapY[i] + left + 25, mapX[i] + top - 3, 3, 3);
            Engine.canvas.fillRect(rect, -16777216, true);
        }
    }

    /**
     * Joins one text line per set bit among the low five bits of hintFlags, in bit order,
     * separated by newlines. For example hintFlags 5 (bits 1 and 4) gives texts[84], a newline,
     * then texts[86].
     */
    public void buildStatusText() {
        if (statusText != null) {
            statusText = null;
        }
        statusText = "";
        for (int i = 0; i < 5; i++) {
            byte bit = 1;
            for (int j = 0; j < i; j++) {
                bit *= 2;
            }
            if ((hintFlags & bit) == bit) {
                if (statusText != "") {
                    statusText = statusText.concat("\n");
                }
                statusText = statusText.concat(texts[156 + i - 72]);
            }
        }
    }

    public String getStatusText() {
        return statusText;
    }

    /**
     * Fielding state machine keyed by Unit.total, which setFielderState always sets. 1 advances
     * held fielders toward their targets. 2 decides what a fielder who touched the ball does next.
     * 3 throws back and sends the delay-0 fielder toward anchorPoint. 7 walks everyone back to the
     * layout. 5, 6 and 8 do nothing here.
     */
    public void updateByMode(int dt, long now) {
        switch (Unit.total) {
            case 1:
                for (int i = 0; i < fielders.length; i++) {
                    // Held fielders advance unless Unit.debug is set, which setFielderState(2)
                    // does while a fielder has gathered the ball and hidden it.
                    if (fielders[i].hold && !Unit.debug) {
                        advanceFielder(fielders[i], dt);
                    }
                    if (fielders[i].isFinished() && fielders[i].activated) {
                        // When an animation ends it restarts from the fielder's state. startPos
                        // and bounds move by the frame delta between the old and new animation, so
                        // the change does not shift the sprite vertically.
                        byte previous = fielders[i].anim;
                        fielders[i].startAnim(fielders[i].state, fielders[i].anim, fielders[i].startPos.x,
                                fielders[i].startPos.y);
                        int shift = fielders[i].animator.getFrameDelta(fielders[i].anim, previous);
                        fielders[i].startPos.y += shift;
                        fielders[i].bounds.y += shift;
                    }
                }
                return;
            case 2:
                for (int i = 0; i < fielders.length; i++) {
                    if (fielders[i].isFinished() && fielders[i].activated) {
                        // Unit.locked is set by setFielderState(2) on a fumble. A fumble sends the
                        // fielder to state 5, a re-chase. A clean take on a fielder marked blocked
                        // (a full ball in animateFielder), while the step is not done and neither
                        // precise nor cancelled is set, sets status flag 4 and muted and goes to
                        // state 4; otherwise it goes to state 3.
                        if (!Unit.locked) {
                            if (!playerStatus.isStepDone() && fielders[i].blocked) {
                                if (!playerStatus.precise && !playerStatus.cancelled) {
                                    playerStatus.setFlagBit(4);
                                    Unit.muted = true;
                                    playerStatus.setSlotEven(0);
                                    setFielderState(fielders[i], 4);
                                } else {
                                    setFielderState(fielders[i], 3);
                                }
                            } else if (!Unit.muted) {
                                setFielderState(fielders[i], 3);
                            }
                        } else {
                            setFielderState(fielders[i], 5);
                        }
                    }
                }
                return;
            case 3:
                for (int i = 0; i < fielders.length; i++) {
                    // The first turned fielder (state 3, Unit.debug set, past frame 0) throws: it
                    // retreats, throwBackFrom launches the ball to anchorPoint, and Unit.paused
                    // makes this happen once.
                    if (fielders[i].getCurrentFrame() > 0 && fielders[i].activated && !Unit.paused && Unit.debug
                            && fielders[i].state == 3) {
                        byte previous = fielders[i].anim;
                        fielders[i].retreat(true);
                        fielders[i].animator.placeFrame(fielders[i].anim, fielders[i].startPos.x - cameraOffset.x,
                                fielders[i].startPos.y - cameraOffset.y);
                        int shift = fielders[i].animator.getFrameDelta(fielders[i].anim, previous);
                        fielders[i].startPos.y += shift;
                        fielders[i].bounds.y += shift;
                        throwBackFrom(fielders[i]);
                        Unit.paused = true;
                        for (int j = 0; j < fielders.length; j++) {
                            // When the thrower is not the delay-0 fielder, the delay-0 fielder
                            // runs to 5 pixels left and 10 above anchorPoint. Unit.serial takes
                            // the throw's remaining flight time minus 4096.
                            if (fielders[j].delay == 0 && fielders[i].delay != 0) {
                                fielders[j].lap = 0;
                                fielders[j].target.set(anchorPoint.x - 5, anchorPoint.y - 10);
                                fielders[j].hold = true;
                                fielders[j].heading = ShotSimulator.distanceBetween(fielders[j].startPos,
                                        fielders[j].target);
                                fielders[j].angle = ShotSimulator.angleBetween(fielders[j].startPos,
                                        fielders[j].target);
                                Unit.serial = FixedMath.divide(ball.getMaxDistance() - ball.getDistance(),
                                        ball.getVelocityScale()) - 4096;
                            }
                        }
                    }
                    // After the throw only the delay-0 fielder keeps moving; on arrival it faces
                    // the ball's origin.
                    if (fielders[i].delay == 0 && Unit.paused) {
                        if (fielders[i].hold) {
                            advanceFielder(fielders[i], dt);
                            if (fielders[i].isFinished() && fielders[i].activated) {
                                fielders[i].startAnim(fielders[i].state, fielders[i].anim,
                                        fielders[i].startPos.x, fielders[i].startPos.y);
                            }
                        }
                        if (fielders[i].hit) {
                            fielders[i].facing = ShotSimulator.angleBetween(fielders[i].startPos,
                                    ball.getOriginPosition());
                            fielders[i].retreat(false);
                        }
                    }
                }
                return;
            case 5:
                return;
            case 6:
                return;
            case 7:
                for (int i = 0; i < fielders.length; i++) {
                    // State 7 is the walk back set up by resetFielders: every held fielder
                    // advances to its layout target and, on arrival, faces anchorPoint and
                    // retreats.
                    if (fielders[i].hold && !Unit.debug) {
                        advanceFielder(fielders[i], dt);
                    }
                    if (fielders[i].isFinished() && fielders[i].activated) {
                        byte previous = fielders[i].anim;
                        fielders[i].startAnim(fielders[i].state, fielders[i].anim, fielders[i].startPos.x,
                                fielders[i].startPos.y);
                        int shift = fielders[i].animator.getFrameDelta(fielders[i].anim, previous);
                        fielders[i].startPos.y += shift;
                        fielders[i].bounds.y += shift;
                    }
                    if (fielders[i].hit) {
                        fielders[i].facing = ShotSimulator.angleBetween(fielders[i].startPos, anchorPoint);
                        fielders[i].retreat(true);
                    }
                }
                break;
            case 8:
                return;
            default:
                break;
        }
    }

    /**
     * Applies fielding transition state to one fielder and always ends by storing state in
     * Unit.total. Case 2 is a touch of the ball, 3 a turn, 4 a retreat, 5 a re-chase and 7 a reset
     * of all fielders; 1 and any other value only change Unit.total.
     */
    void setFielderState(Unit fielder, int state) {
        switch (state) {
            case 2:
                animateFielder(fielder);
                // A first touch of a live ball (not landed, at most two bounces, no fumble yet)
                // can be fumbled. Otherwise the take is clean: locked is cleared, Unit.debug is
                // set and the ball is hidden.
                if (!Unit.locked && !ball.isLanded() && ball.getBounceCount() <= 2) {
                    byte layer = fielder.getLayer();
                    byte random = (byte) Engine.random(79);
                    int range;
                    // Draw range depends on the fielder's depth. For a non-negative draw, depth 0
                    // (range 12) takes cleanly on residues 2 to 7 and 9 to 11 (9 of 12), depth 1
                    // (range 8) on 2 to 7 (6 of 8), and deeper fielders (range 5) on 2 to 4 (3 of
                    // 5).
                    switch (layer) {
                        case 0:
                            range = 12;
                            break;
                        case 1:
                            range = 8;
                            break;
                        default:
                            range = 5;
                            break;
                    }
                    switch (random % range) {
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 9:
                        case 10:
                        case 11:
                            Unit.locked = false;
                            break;
                        default:
                            Unit.locked = true;
                            break;
                    }
                    if (!Unit.locked) {
                        Unit.debug = true;
                        ball.setActive(false);
                        ball.setVisible(false);
                        break;
                    }
                    Unit.debug = false;
                    break;
                }
                Unit.locked = false;
                Unit.debug = true;
                ball.setActive(false);
                ball.setVisible(false);
                break;
            case 3: {
                byte previous = fielder.anim;
                fielder.turn();
                // The turn, like the retreat in case 4, moves startPos and bounds by the frame
                // delta between the animations so the feet stay put.
                int shift = fielder.animator.getFrameDelta(fielder.anim, previous);
                fielder.startPos.y += shift;
                fielder.bounds.y += shift;
                break;
            }
            case 4: {
                byte previous = fielder.anim;
                fielder.retreat(false);
                int shift = fielder.animator.getFrameDelta(fielder.anim, previous);
                fielder.startPos.y += shift;
                fielder.bounds.y += shift;
                break;
            }
            case 5:
                // A re-chase: returning makes updateFrame call handleAim, the fielder is cleared
                // and stopped, and endPos becomes its current position so advanceFielder measures
                // the next run from there.
                returning = true;
                Unit.debug = false;
                fielder.setActive(false);
                fielder.ready = false;
                fielder.hold = false;
                fielder.hit = false;
                fielder.retreat(true);
                fielder.lap = 0;
                Unit.serial = 0;
                fielder.endPos.assign(fielder.startPos);
                break;
            case 7:
                // Unit.total is set to 7 before resetFielders because layoutFielders, called
                // inside it, reads that value to face the fixed point instead of anchorPoint.
                Unit.total = state;
                resetFielders();
                returning = false;
                break;
            default:
                break;
        }
        Unit.total = state;
    }

    /**
     * Assigns a chaser while returning is set and no fielder holds the ball. It first tries the
     * ball's clipped rest position, then points along the ball's path, then its end position.
     * Afterwards, the first held but not yet activated fielder ends the assignment and sets the
     * timings the runners use.
     */
    void handleAim() {
        if (!Unit.debug) {
            if (returning) {
                // ball.fillPath fills ten rows of {x, y, distance}. The fallback below reads rows
                // 1 to 9, using the first two values as a point and the third as the ball's
                // distance at that point.
                int[][] path = new int[10][3];
                ball.fillPath(path);
                int assigned = 0;
                lastTarget = clipToBoundary(ball.getRestPosition());
                for (int i = 0; i < fielders.length; i++) {
                    fielders[i].heading = ShotSimulator.distanceBetween(fielders[i].startPos, lastTarget);
                    fielders[i].angle = ShotSimulator.angleBetween(fielders[i].startPos, lastTarget);
                }
                // sortByOrder reorders the fielders after their distance and angle to the target
                // are refreshed. The code then takes fielders[0] as the lead fielder.
                Unit.sortByOrder(fielders);
                Point lead = new Point();
                // The lead point is fielders[0].endPos moved along its angle by the ball's
                // remaining time scaled by Unit.limit. leadDistance is the distance from
                // fielders[0] to that point.
                int time = FixedMath.divide(ball.getMaxDistance() - ball.getDistance(),
                        ball.getVelocityScale() * Unit.limit);
                int leadAngle = FixedMath.intToFixed(fielders[0].angle);
                lead.x = fielders[0].endPos.x - FixedMath.fixedToInt(FixedMath.multiply(time, FixedMath.sin(leadAngle)));
                lead.y = fielders[0].endPos.y + FixedMath.fixedToInt(FixedMath.multiply(time, FixedMath.cos(leadAngle)));
                int leadDistance = ShotSimulator.distanceBetween(fielders[0].startPos, lead);
                int index = 0;
                while (index < fielders.length) {
                    // The first in-range fielder whose distance to the target is below
                    // leadDistance takes the chase. It is marked blocked unless Unit.total is 5.
                    if (leadDistance <= fielders[index].heading || !fielders[index].isInRange()) {
                        index++;
                        continue;
                    }
                    Animator.limit = FixedMath.divide(ball.getMaxDistance() - ball.getDistance(),
                            ball.getVelocityScale());
                    fielders[index].hold = true;
                    if (returning && Unit.total != 5) {
                        fielders[index].blocked = true;
                    } else {
                        fielders[index].blocked = false;
                    }
                    fielders[index].target.assign(lastTarget);
                    assigned++;
                    break;
                }
                if (assigned <= 0) {
                    boolean found = false;
                    // No chaser yet: walk the ball's path rows 1 to 9 and give the first row to an
                    // in-range, not-held fielder who can reach it before the ball. Reaching first
                    // means the ball's travel time exceeds the fielder's distance divided by
                    // Unit.limit. The scan for a row stops at the first in-range fielder who is
                    // already held.
                    for (int step = 1; step < 10 && !found; step++) {
                        Point point = new Point();
                        point.set(path[step][0], path[step][1]);
                        int distance = path[step][2];
                        lastTarget = clipToBoundary(point);
                        for (int i = 0; i < fielders.length; i++) {
                            if (!fielders[i].hold) {
                                fielders[i].heading = ShotSimulator.distanceBetween(fielders[i].startPos, lastTarget);
                                fielders[i].angle = ShotSimulator.angleBetween(fielders[i].startPos, lastTarget);
                            }
                        }
                        Unit.sortByOrder(fielders);
                        for (int i = 0; i < fielders.length; i++) {
                            if (fielders[i].isInRange()) {
                                if (fielders[i].hold) {
                                    break;
                                }
                                // A fielder facing almost opposite the target (angle difference
                                // modulo 180 above 170) gets a freshly clipped copy of the point
                                // and a recomputed angle; the others take lastTarget as is.
                                if (MathUtil.abs(fielders[i].facing - fielders[i].angle) % 180 > 170) {
                                    int travelTime = FixedMath.divide(distance - ball.getDistance(),
                                            ball.getVelocityScale());
                                    if (travelTime > Math.abs(FixedMath.intToFixed(fielders[i].heading) / Unit.limit)) {
                                        Animator.limit = travelTime;
                                        fielders[i].hold = true;
                                        found = true;
                                        assigned++;
                                        fielders[i].target.assign(clipToBoundary(point));
                                        fielders[i].angle = ShotSimulator.angleBetween(fielders[i].startPos,
                                                fielders[i].target);
                                        fielders[i].blocked = false;
                                        break;
                                    }
                                } else {
                                    int travelTime = FixedMath.divide(distance - ball.getDistance(),
                                            ball.getVelocityScale());
                                    if (travelTime > Math.abs(FixedMath.intToFixed(fielders[i].heading) / Unit.limit)) {
                                        Animator.limit = travelTime;
                                        fielders[i].hold = true;
                                        found = true;
                                        assigned++;
                                        fielders[i].target.assign(lastTarget);
                                        fielders[i].blocked = false;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                // Last resort: target the ball's end position. The first in-range fielder, or the
                // first within 60 pixels, is held with Animator.limit set to the larger of the
                // ball's remaining time and the fielder's own run time.
                if (assigned <= 0) {
                    lastTarget = clipToBoundary(ball.getEndPosition());
                    for (int i = 0; i < fielders.length; i++) {
                        if (!fielders[i].hold) {
                            fielders[i].heading = ShotSimulator.distanceBetween(fielders[i].startPos, lastTarget);
                            fielders[i].angle = ShotSimulator.angleBetween(fielders[i].startPos, lastTarget);
                        }
                    }
                    Unit.sortByOrder(fielders);
                    for (int i = 0; i < fielders.length; i++) {
                        if (fielders[i].isInRange()) {
                            if (!fielders[i].hold) {
                                fielders[i].hold = true;
                                if (MathUtil.abs(fielders[i].facing - fielders[i].angle) % 180 > 170) {
                                    int travelTime = FixedMath.divide(ball.getFinalDistance() - ball.getDistance(),
                                            ball.getVelocityScale());
                                    int travel = Math.abs(FixedMath.intToFixed(fielders[i].heading) / Unit.limit);
                                    if (travelTime > travel) {
                                        Animator.limit = travelTime;
                                    } else {
                                        Animator.limit = travel;
                                    }
                                    fielders[i].target.assign(clipToBoundary(ball.getRestPosition()));
                                    fielders[i].angle = ShotSimulator.angleBetween(fielders[i].startPos,
                                            fielders[i].target);
                                } else {
                                    int travelTime = FixedMath.divide(ball.getFinalDistance() - ball.getDistance(),
                                            ball.getVelocityScale());
                                    int travel = Math.abs(FixedMath.intToFixed(fielders[i].heading) / Unit.limit);
                                    if (travelTime > travel) {
                                        Animator.limit = travelTime;
                                    } else {
                                        Animator.limit = travel;
                                    }
                                    fielders[i].target.assign(lastTarget);
                                }
                                fielders[i].blocked = false;
                                assigned++;
                            }
                            break;
                        }
                        if (fielders[i].heading < 60 && !fielders[i].hold) {
                            fielders[i].hold = true;
                            fielders[i].blocked = false;
                            if (MathUtil.abs(fielders[i].facing - fielders[i].angle) % 180 > 170) {
                                int travelTime = FixedMath.divide(ball.getFinalDistance() - ball.getDistance(),
                                        ball.getVelocityScale());
                                int travel = Math.abs(FixedMath.intToFixed(fielders[i].heading) / Unit.limit);
                                if (travelTime > travel) {
                                    Animator.limit = travelTime;
                                } else {
                                    Animator.limit = travel;
                                }
                                fielders[i].target.assign(clipToBoundary(ball.getRestPosition()));
                                fielders[i].angle = ShotSimulator.angleBetween(fielders[i].startPos,
                                        fielders[i].target);
                                break;
                            }
                            int travelTime = FixedMath.divide(ball.getFinalDistance() - ball.getDistance(),
                                    ball.getVelocityScale());
                            int travel = Math.abs(FixedMath.intToFixed(fielders[i].heading) / Unit.limit);
                            if (travelTime > travel) {
                                Animator.limit = travelTime;
                            } else {
                                Animator.limit = travel;
                            }
                            fielders[i].target.assign(lastTarget);
                            fielders[i].angle = ShotSimulator.angleBetween(fielders[i].startPos,
                                    fielders[i].target);
                            break;
                        }
                    }
                }
            }
            // The first held but not yet activated fielder ends the assignment. In states other
            // than 5, Unit.serial takes Animator.limit, and in mode 1 the throw's flight time from
            // lastTarget to anchorPoint plus 1638 is added and both runners start. In state 5 mode
            // 1 adds 6144 instead and the runners are not restarted here.
            for (int i = 0; i < fielders.length; i++) {
                if (fielders[i].hold && !fielders[i].activated && returning) {
                    returning = false;
                    if (Unit.total != 5) {
                        Unit.serial = Animator.limit;
                        if (mode == 1) {
                            ShotSimulator shot = new ShotSimulator();
                            shot.aimAndLaunch(lastTarget, anchorPoint, 40, 0);
                            Animator.limit = Animator.limit + 1638
                                    + FixedMath.divide(shot.getMaxDistance(), ball.getVelocityScale());
                            runners[0].setMotion((byte) 1, (byte) 2);
                            runners[1].setMotion((byte) 1, (byte) 3);
                        }
                    } else if (mode == 1) {
                        ShotSimulator shot = new ShotSimulator();
                        shot.aimAndLaunch(lastTarget, anchorPoint, 40, 0);
                        Animator.limit = Animator.limit + 6144
                                + FixedMath.divide(shot.getMaxDistance(), ball.getVelocityScale());
                    }
                }
            }
        }
    }

    // 将从锚点到目标的连线截断在当前边界线上
    Point clipToBoundary(Point p) {
        // Copies p into lastTarget and tests the segment from anchorPoint to it against
        // boundaryLine. The segment is also shifted diagonally by 1 to 4 pixels in both
        // directions, nine tries in all, so a near miss still counts. Without a crossing,
        // lastTarget is returned unchanged as a copy of p.
        lastTarget.assign(p);
        LineSegment lineSegment = new LineSegment();
        lineSegment.copyFrom(anchorPoint, lastTarget);
        Point point = new Point();
        Point point2 = new Point();
        for (int offset = 0; offset < 5; offset++) {
            for (int sign = -1; sign <= 1; sign += 2) {
                point.set(anchorPoint.x - offset * sign, anchorPoint.y - offset * sign);
                point2.set(lastTarget.x - offset * sign, lastTarget.y - offset * sign);
                lineSegment.copyFrom(point, point2);
                if (LineSegment.intersects(boundaryLine, lineSegment)
                        && LineSegment.intersectPoint(boundaryLine, lineSegment) != null) {
                    lastTarget = LineSegment.intersectPoint(boundaryLine, lineSegment);
                    int angleBetween = ShotSimulator.angleBetween(anchorPoint, lastTarget);
                    // A found crossing is pulled back toward anchorPoint by Unit.maxSpeed along
                    // the anchor-to-target angle: the opposite sign of advanceFielder's forward
                    // step. The target thus stays inside the boundary, and reachedTarget records
                    // that it was clipped.
                    lastTarget.y = lastTarget.y
                            + FixedMath.fixedToInt(FixedMath.cos(FixedMath.intToFixed(angleBetween)) * Unit.maxSpeed);
                    lastTarget.x = lastTarget.x
                            - FixedMath.fixedToInt(FixedMath.sin(FixedMath.intToFixed(angleBetween)) * Unit.maxSpeed);
                    reachedTarget = true;
                    return lastTarget;
                }
            }
        }
        return lastTarget;
    }

    /**
     * Calls retreat(true) on every activated fielder, unless Unit.debug is set, in which case all
     * are left alone.
     */
    public void stopFielders() {
        for (int i = 0; i < fielders.length; i++) {
            if (fielders[i].activated && !Unit.debug) {
                fielders[i].retreat(true);
            }
        }
    }

    /**
     * Moves a held fielder from endPos along angle by elapsed * Unit.limit and checks arrival and
     * ball contact. The first call activates it. The arrival box is 2 pixels in from each side and
     * covers the lower half of the fielder's height. The ball contact box is the full box plus one
     * pixel.
     */
    void advanceFielder(Unit fielder, int ms) {
        fielder.lap += ms;
        if (!fielder.ready) {
            fielder.activate();
            fielder.ready = true;
        }
        if (!fielder.hit) {
            fielder.elapsed += ms;
            int distance = fielder.elapsed * Unit.limit;
            fielder.startPos.x = fielder.endPos.x
                    + FixedMath.fixedToInt(FixedMath.multiply(distance, FixedMath.sin(FixedMath.intToFixed(fielder.angle))));
            fielder.startPos.y = fielder.endPos.y
                    - FixedMath.fixedToInt(FixedMath.multiply(distance, FixedMath.cos(FixedMath.intToFixed(fielder.angle))));
            fielder.bounds.x = fielder.startPos.x;
            fielder.bounds.y = fielder.startPos.y;
            if (overlaps(fielder.target.x, fielder.target.y, 1, 1,
                    fielder.startPos.x - (fielder.health >> 1) + 2,
                    fielder.startPos.y - (Unit.maxSpeed >> 1) + (Unit.maxSpeed >> 2),
                    fielder.health - 4, Unit.maxSpeed - (Unit.maxSpeed >> 1))) {
                fielder.hit = true;
                fielder.retreat(false);
            }
        }
        // Contact with the 2x2 ball is ignored while Unit.debug is set or during the state 7 walk
        // back. A fielder in state 8 re-aims at the ball's clipped rest position and restarts from
        // where it stands.
        if (!Unit.debug && Unit.total != 7) {
            if (overlaps(ball.getBallPosition().x, ball.getBallPosition().y, 2, 2,
                    fielder.startPos.x - (fielder.health >> 1),
                    fielder.startPos.y - (Unit.maxSpeed >> 1),
                    fielder.health + 1, Unit.maxSpeed + 1)) {
                setFielderState(fielder, 2);
            } else if (fielder.state == 8) {
                fielder.hit = false;
                lastTarget = clipToBoundary(ball.getRestPosition());
                fielder.endPos.assign(fielder.startPos);
                fielder.angle = ShotSimulator.angleBetween(fielder.endPos, lastTarget);
                setFielderState(fielder, 1);
                fielder.activate();
            }
        }
        // A fielder who has arrived re-aims at the ball's rest position once the ball lands,
        // unless the target was clipped to the boundary (reachedTarget).
        if (!Unit.debug && fielder.hit && ball.isLanded() && !reachedTarget && Unit.total != 7) {
            fielder.hit = false;
            lastTarget = clipToBoundary(ball.getRestPosition());
            fielder.endPos.assign(fielder.startPos);
            fielder.angle = ShotSimulator.angleBetween(fielder.endPos, lastTarget);
            setFielderState(fielder, 1);
            fielder.activate();
        }
    }

    /**
     * Axis-aligned overlap with inclusive edges, so touching counts. (0, 0, 2, 2) against (2, 0,
     * 2, 2) returns true, because 0 + 2 < 2 is false.
     */
    public static boolean overlaps(int x1, int y1, int width1, int height1, int x2, int y2, int width2,
            int height2) {
        if ((x2 + width2) < x1) {
            return false;
        }
        if ((y2 + height2) < y1) {
            return false;
        }
        if (x1 + width1 < x2) {
            return false;
        }
        if (y1 + height1 < y2) {
            return false;
        }
        return true;
    }

    /**
     * On a ball that has not bounced, a fielder not yet marked blocked becomes blocked for 4 of
     * the 6 residues of a non-negative draw. The mark stays set and later decides block versus
     * dodge and the state 2 outcome in updateByMode.
     */
    void animateFielder(Unit fielder) {
        if (ball.getBounceCount() == 0 && !fielder.blocked) {
            byte random = (byte) Engine.random(79);
            if (random % 6 < 4) {
                fielder.blocked = true;
            }
        }
        if (!fielder.blocked) {
            fielder.dodge();
            return;
        }
        fielder.block();
    }

    /**
     * Relaunches the ball from the fielder's bounds to anchorPoint with arguments 40 and 0, unless
     * Unit.muted is set.
     */
    void throwBackFrom(Unit fielder) {
        if (!Unit.muted) {
            Point point = new Point();
            point.set(fielder.bounds.x, fielder.bounds.y);
            ball.setExtraSteps(false);
            ball.setActive(true);
            ball.setVisible(true);
            ball.aimAndLaunch(point, anchorPoint, 40, 0);
        }
    }

    /**
     * Fielders are drawn in array order, which sortByOrder may have changed, so overlap order can
     * vary between deliveries.
     */
    public void drawFielders() {
        for (int i = 0; i < 11; i++) {
            new Point().assign(fielders[i].getCurrentPoint());
            fielders[i].playCurrent();
        }
    }

    public void drawRunners() {
        for (int i = 0; i < 2; i++) {
            runners[i].playCurrent();
        }
    }

    /**
     * Draws three different source offsets of markerImage (0, 5 and 10): the far-end marker, the
     * near-end marker and a flag. Batsman mode 1 moves the near marker to (294, 197) and mirrors
     * the flag with transform 2. Flag 8 draws the flag at the near end and returns; only without
     * it does flag 4 draw the flag at the far end.
     */
    public void drawMarkers() {
        Engine.canvas.drawImage(markerImage, 429 - cameraOffset.x, 165 - cameraOffset.y, 5, 0, 5,
                markerImage.getHeight(), 0, 1);
        int x = 304;
        int y = 153;
        int flagOffset = -1;
        int transform = 0;
        if (batsman.getMode() == 1) {
            x = 294;
            y = 197;
            flagOffset = 5;
            transform = 2;
        }
        Engine.canvas.drawImage(markerImage, x - cameraOffset.x, y - cameraOffset.y, 0, 0, 5,
                markerImage.getHeight(), 0, 1);
        if (playerStatus.hasFlag(8)) {
            Engine.canvas.drawImage(markerImage, x + flagOffset - cameraOffset.x, y - 2 - cameraOffset.y, 10, 0, 2, 6,
                    transform, 1);
            return;
        }
        if (playerStatus.hasFlag(4)) {
            Engine.canvas.drawImage(markerImage, 429 - cameraOffset.x, 162 - cameraOffset.y, 10, 0, 2, 6, 0, 1);
        }
    }

    /**
     * Same placement as updateFielders, but each runner uses its own maxSpeed as the height
     * instead of the shared Unit value.
     */
    public void updateRunners(int dt, long now) {
        for (int i = 0; i < 2; i++) {
            int x = runners[i].startPos.x - (runners[i].health >> 1) - cameraOffset.x;
            int y = runners[i].startPos.y - (runners[i].maxSpeed >> 1) - cameraOffset.y;
            runners[i].animator.placeFrame(runners[i].anim, x, y);
            runners[i].tick(dt, now);
        }
    }

    /**
     * Moves the runners and counts completed lengths in Animator.globalCounter. Mode 0 counts on
     * arrival at the runnerBounds[0][0] end. Mode 1 also decides at each end whether the time left
     * allows another length. After the throw-back, once the ball lands, the count is passed to
     * playerStatus.setSlotEven. Placement via updateRunners always runs last.
     */
    public void updateRunnerLogic(int dt, long now) {
        // gap is the time one length takes at the runners' shared speed. Mode 1 compares it with
        // the time left (Animator.limit minus the runner's travelled time) before turning a runner
        // around.
        int gap = MathUtil.abs(FixedMath.divide(FixedMath.intToFixed(runnerBounds[0][0] - runnerBounds[1][0]),
                Animator.maxLevel * FixedMath.sin(0) << 1));
        switch (mode) {
            case 0:
                for (int i = 0; i < runners.length; i++) {
                    if (runners[i].direction != 0) {
                        runners[i].elapsed = runners[i].elapsed + dt;
                        int distance = runners[i].elapsed * Animator.maxLevel << 1;
                        // A runner in animation 3 moves from endPos along heading 0 while its x is
                        // short of runnerBounds[0][0]. Once not, it restarts there standing and
                        // the counter goes up by one, unless countdownFlag consumes the increment
                        // or the counter is 4 or 6.
                        if (runners[i].anim == 3) {
                            if (runners[i].startPos.x < runnerBounds[0][0]) {
                                runners[i].startPos.x = runners[i].endPos.x
                                        + FixedMath.fixedToInt(FixedMath.multiply(distance, FixedMath.sin(0)));
                                runners[i].startPos.y = runners[i].endPos.y
                                        - FixedMath.fixedToInt(FixedMath.multiply(distance, FixedMath.cos(0)));
                            } else {
                                runners[i].start(runnerBounds[0][0], runners[i].endPos.y, (byte) 0, (byte) 0);
                                runners[i].advance(runners[i].direction, runners[i].anim, runners[i].startPos.x,
                                        runners[i].startPos.y);
                                runners[i].elapsed = 0;
                                if (Animator.globalCounter != 6 && Animator.globalCounter != 4) {
                                    if (!countdownFlag) {
                                        Animator.globalCounter++;
                                    } else {
                                        countdownFlag = false;
                                    }
                                }
                            }
                        } else if (runners[i].anim == 2) {
                            if (runners[i].startPos.x > runnerBounds[1][0]) {
                                runners[i].startPos.x = runners[i].endPos.x
                                        + FixedMath.fixedToInt(FixedMath.multiply(distance, FixedMath.sin(737280)));
                                runners[i].startPos.y = runners[i].endPos.y
                                        - FixedMath.fixedToInt(FixedMath.multiply(distance, FixedMath.cos(737280)));
                            } else {
                                runners[i].start(runnerBounds[1][0], runners[i].endPos.y, (byte) 0, (byte) 1);
                                runners[i].advance(runners[i].direction, runners[i].anim, runners[i].startPos.x,
                                        runners[i].startPos.y);
                                runners[i].elapsed = 0;
                            }
                        }
                    }
                }
                // After the throw-back the ball is hidden and the count is reported. When runner 0
                // is still more than 2 pixels short of the end it heads for, debugMode and status
                // flag 8 are set.
                if (Unit.paused && ball.isLanded() && !playerStatus.isStepDone() && Unit.paused && ball.isLanded()) {
                    ball.setVisible(false);
                    if (runners[0].anim == 2 && runners[0].startPos.x - (runnerBounds[1][0] - 2) > 0) {
                        Animator.debugMode = true;
                        playerStatus.setFlagBit(8);
                    }
                    if (runners[0].anim == 3 && runners[0].startPos.x - (runnerBounds[0][0] - 2) < 0) {
                        Animator.debugMode = true;
                        playerStatus.setFlagBit(8);
                    }
                    if (Animator.globalCounter < 0) {
                        Animator.globalCounter = 0;
                    }
                    playerStatus.setSlotEven(Animator.globalCounter);
                }
                break;
            case 1:
                for (int i = 0; i < runners.length; i++) {
                    if (runners[i].direction != 0) {
                        runners[i].elapsed = runners[i].elapsed + dt;
                        int distance = runners[i].elapsed * Animator.maxLevel << 1;
                        if (runners[i].anim == 3) {
                            if (runners[i].startPos.x < runnerBounds[0][0]) {
                                runners[i].startPos.x = runners[i].endPos.x
                                        + FixedMath.fixedToInt(FixedMath.multiply(distance, FixedMath.sin(0)));
                                runners[i].startPos.y = runners[i].endPos.y
                                        - FixedMath.fixedToInt(FixedMath.multiply(distance, FixedMath.cos(0)));
                            } else {
                                // At an end, mode 1 adds the finished length's time to travelled.
                                // With at least gap left and not muted, the runner turns for
                                // another length, counting one at the runnerBounds[0][0] end
                                // unless a boundary flag (256 or 512) or debugMode is set.
                                // Otherwise it stops, still counting that length.
                                runners[i].travelled += runners[i].elapsed;
                                if (Animator.limit - runners[i].travelled >= gap && !Unit.muted) {
                                    runners[i].advance(runners[i].direction, runners[i].anim, runners[i].startPos.x,
                                            runners[i].startPos.y);
                                    runners[i].elapsed = 0;
                                    if ((playerStatus.flags & 0x200) != 512 && (playerStatus.flags & 0x100) != 256
                                            && !Animator.debugMode) {
                                        runners[i].start(runnerBounds[0][0], runners[i].endPos.y, (byte) 1, (byte) 2);
                                        Animator.globalCounter++;
                                    } else {
                                        runners[i].start(runnerBounds[0][0], runners[i].endPos.y, (byte) 0, (byte) 0);
                                    }
                                } else {
                                    runners[i].start(runnerBounds[0][0], runners[i].endPos.y, (byte) 0, (byte) 0);
                                    runners[i].advance(runners[i].direction, runners[i].anim, runners[i].startPos.x,
                                            runners[i].startPos.y);
                                    runners[i].elapsed = 0;
                                    Animator.globalCounter++;
                                }
                            }
                        } else if (runners[i].anim == 2) {
                            if (runners[i].startPos.x > runnerBounds[1][0]) {
                                runners[i].startPos.x = runners[i].endPos.x
                                        + FixedMath.fixedToInt(FixedMath.multiply(distance, FixedMath.sin(737280)));
                                runners[i].startPos.y = runners[i].endPos.y
                                        - FixedMath.fixedToInt(FixedMath.multiply(distance, FixedMath.cos(737280)));
                            } else {
                                // At the runnerBounds[1][0] end the same choice is made but
                                // nothing is counted; lengths are only tallied at the other end.
                                runners[i].travelled += runners[i].elapsed;
                                if (Animator.limit - runners[i].travelled >= gap && !Unit.muted) {
                                    runners[i].advance(runners[i].direction, runners[i].anim, runners[i].startPos.x,
                                            runners[i].startPos.y);
                                    runners[i].elapsed = 0;
                                    if ((playerStatus.flags & 0x200) != 512 && (playerStatus.flags & 0x100) != 256
                                            && !Animator.debugMode) {
                                        runners[i].start(runnerBounds[1][0], runners[i].endPos.y, (byte) 1, (byte) 3);
                                    } else {
                                        runners[i].start(runnerBounds[1][0], runners[i].endPos.y, (byte) 0, (byte) 1);
                                    }
                                } else {
                                    runners[i].start(runnerBounds[1][0], runners[i].endPos.y, (byte) 0, (byte) 1);
                                    runners[i].advance(runners[i].direction, runners[i].anim, runners[i].startPos.x,
                                            runners[i].startPos.y);
                                    runners[i].elapsed = 0;
                                }
                            }
                        }
                    } else if (Unit.locked && !Animator.debugMode && !Unit.muted && !playerStatus.isStepDone()
                            && Animator.globalCounter != 6 && Animator.globalCounter != 4) {
                        if (runners[i].anim == 0) {
                            runners[i].setMotion((byte) 1, (byte) 2);
                        } else if (runners[i].anim == 1) {
                            runners[i].setMotion((byte) 1, (byte) 3);
                        }
                    }
                    if (!playerStatus.isStepDone() && Unit.paused && ball.isLanded()) {
                        ball.setVisible(false);
                        if (runners[0].anim == 2 && runners[0].startPos.x - (runnerBounds[1][0] - 2) > 0) {
                            Animator.debugMode = true;
                            playerStatus.setFlagBit(8);
                        }
                        if (runners[0].anim == 3 && runners[0].startPos.x - (runnerBounds[0][0] - 2) < 0) {
                            Animator.debugMode = true;
                            playerStatus.setFlagBit(8);
                        }
                        if (Animator.globalCounter < 0) {
                            Animator.globalCounter = 0;
                        }
                        playerStatus.setSlotEven(Animator.globalCounter);
                    }
                }
                break;
            default:
                break;
        }
        updateRunners(dt, now);
    }

    /**
     * Reverses both runners when runner 0 runs in animation 2 and runner 1 is within 40 pixels of
     * the runnerBounds[1][0] end, or runner 0 runs in animation 3 and runner 1 is within 50 pixels
     * of the other end. Without a boundary flag, a reversal sets countdownFlag. A count of 4 or
     * more is reported as exactly 4. Any exception is caught and the current count reported
     * instead.
     */
    void checkRunnerCollision() {
        try {
            if (Animator.debugMode || Unit.muted || playerStatus.isStepDone()) {
                return;
            }
            if (runners[0].anim == 2 && MathUtil.abs(runners[1].startPos.x - runnerBounds[1][0]) < 40) {
                runners[0].start(runners[0].startPos.x, runners[0].startPos.y, (byte) 1, (byte) 3);
                runners[0].advance(runners[0].direction, runners[0].anim, runners[0].startPos.x, runners[0].startPos.y);
                runners[1].start(runners[1].startPos.x, runners[1].startPos.y, (byte) 1, (byte) 2);
                runners[1].advance(runners[1].direction, runners[1].anim, runners[1].startPos.x, runners[1].startPos.y);
                if (!playerStatus.hasFlag(512) && !playerStatus.hasFlag(256)) {
                    countdownFlag = true;
                }
            }
            if (runners[0].anim == 3 && MathUtil.abs(runners[1].startPos.x - runnerBounds[0][0]) < 50) {
                runners[0].start(runners[0].startPos.x, runners[0].startPos.y, (byte) 1, (byte) 2);
                runners[0].advance(runners[0].direction, runners[0].anim, runners[0].startPos.x, runners[0].startPos.y);
                runners[1].start(runners[1].startPos.x, runners[1].startPos.y, (byte) 1, (byte) 3);
                runners[1].advance(runners[1].direction, runners[1].anim, runners[1].startPos.x, runners[1].startPos.y);
                if (!playerStatus.hasFlag(512) && !playerStatus.hasFlag(256)) {
                    countdownFlag = true;
                }
            } else if (!playerStatus.hasFlag(512) && !playerStatus.hasFlag(256)) {
                for (int i = 0; i < 2; i++) {
                    if (runners[i].anim == 0) {
                        runners[i].setMotion((byte) 1, (byte) 2);
                    } else if (runners[i].anim == 1) {
                        runners[i].setMotion((byte) 1, (byte) 3);
                    }
                }
            }
            if (Animator.globalCounter < 0) {
                Animator.globalCounter = 0;
            }
            if (Animator.globalCounter < 4) {
                return;
            }
            playerStatus.setSlotEven(4);
        } catch (Exception e) {
            if (!Animator.debugMode && !Unit.muted && !playerStatus.isStepDone()) {
                if (Animator.globalCounter < 0) {
                    Animator.globalCounter = 0;
                }
                playerStatus.setSlotEven(Animator.globalCounter);
            }
        }
    }

    /**
     * Counts columns from originPoint.x to p.x, rounding to the nearest column. Slot 3 is the home
     * column. The result is clamped to 1..5. With a 20-pixel column, origin 100 and p.x 135: 35 >
     * 10 gives slot 4 at 120, then 15 > 10 gives slot 5 at 140, then 5 stops; the answer is 5.
     */
    public byte computeSlotDistance(Point p) {
        byte slot = 3;
        boolean done = false;
        Point point = new Point();
        Point column = new Point();
        Rect frameOffsetDelta = batsman.animator.getFrameOffsetDelta(10, 0,
                batsman.animator.getLastFrameIndex(10));
        point.x = p.x;
        point.y = p.y;
        column.assign(originPoint);
        while (!done) {
            if (MathUtil.abs(point.x - column.x) > (frameOffsetDelta.x >> 1)) {
                if (point.x < column.x) {
                    slot--;
                    column.x -= frameOffsetDelta.x;
                    continue;
                }
                slot++;
                column.x += frameOffsetDelta.x;
                continue;
            }
            done = true;
        }
        if (slot > 5) {
            slot = 5;
        } else if (slot <= 0) {
            slot = 1;
        }
        return slot;
    }

    /**
     * Like computeSlotDistance, but for the batsman's current spot and with truncation instead of
     * rounding. The position is first corrected by the current animation's frame delta, with the x
     * correction only in mode 0. With column 20, origin 100 and corrected x 145: 45 / 20 = 2, so
     * slot 5. chooseShot sets hint bit 2 when this and the candidate's column differ.
     */
    public byte estimateSlot() {
        Point point = new Point();
        int columnWidth = batsman.animator.getFrameOffsetDelta(10, 0,
                batsman.animator.getLastFrameIndex(10)).x;
        point.assign(batsman.getCurrentPoint());
        Rect frameOffsetDelta = batsman.animator.getFrameOffsetDelta(batsman.getAnim(), 0, batsman.getCount());
        if (batsman.getMode() == 0) {
            point.x -= frameOffsetDelta.x;
        }
        point.y -= frameOffsetDelta.y;
        int columns = MathUtil.abs(point.x - originPoint.x) / columnWidth;
        byte slot;
        if (columns <= 0) {
            slot = 3;
        } else if (point.x <= originPoint.x) {
            slot = (byte) (3 - columns);
        } else {
            slot = (byte) (3 + columns);
        }
        if (slot > 5) {
            slot = 5;
        } else if (slot <= 0) {
            slot = 1;
        }
        return slot;
    }

    /**
     * The ball shadow is outside when its x is left or right of rect, or its y is above or below
     * it; points on an edge count as inside.
     */
    public boolean isBallOutside(Rect rect) {
        boolean outside = false;
        if (ball.shadowBounds.x >= rect.x && ball.shadowBounds.x <= rect.x + rect.width) {
            if (ball.shadowBounds.y < rect.y || ball.shadowBounds.y > rect.y + rect.height) {
                outside = true;
            }
        } else {
            outside = true;
        }
        return outside;
    }

    /**
     * Reports a boundary when the segment from anchorPoint to the ball shadow, shifted by 0 or 1
     * pixel either way, crosses boundaryLine, or when a landed ball was clipped to the boundary. A
     * crossing before any bounce sets status flag 512, a later one sets 256 unless 512 is already
     * set. While Unit.debug is set nothing counts.
     */
    public boolean checkBoundaryHit() {
        LineSegment lineSegment = new LineSegment();
        Point point = new Point();
        point.set(ball.shadowBounds.x, ball.shadowBounds.y);
        lineSegment.copyFrom(anchorPoint, point);
        Point point2 = new Point();
        Point point3 = new Point();
        for (int offset = 0; offset < 2; offset++) {
            for (int sign = -1; sign <= 1; sign += 2) {
                point2.set(anchorPoint.x - offset * sign, anchorPoint.y - offset * sign);
                point3.set(point.x - offset * sign, point.y - offset * sign);
                lineSegment.copyFrom(point2, point3);
                if (LineSegment.intersects(boundaryLine, lineSegment)
                        && LineSegment.intersectPoint(boundaryLine, lineSegment) != null && !Unit.debug) {
                    if (ball.getBounceCount() == 0) {
                        playerStatus.setFlagBit(512);
                    } else if ((playerStatus.flags & 0x200) != 512) {
                        playerStatus.setFlagBit(256);
                    }
                    return true;
                }
            }
        }
        if (reachedTarget && ball.isLanded() && !Unit.debug) {
            if (ball.getBounceCount() == 0) {
                playerStatus.setFlagBit(512);
            } else if ((playerStatus.flags & 0x200) != 512) {
                playerStatus.setFlagBit(256);
            }
            return true;
        }
        return false;
    }

    /**
     * Chooses boundaryLine for the current ball. A line from anchorPoint to the ball's end
     * position is tested against the four sides of the box (163..537 x 110..327). The outline on
     * the side it crosses is then walked for the first segment it meets. ball must already hold an
     * end position.
     */
    public void initPaths() {
        LineSegment lineSegment = new LineSegment();
        LineSegment lineSegment2 = new LineSegment();
        LineSegment lineSegment3 = new LineSegment();
        LineSegment lineSegment4 = new LineSegment();
        lineSegment.setSegment(163, 110, 163, 327);
        lineSegment2.setSegment(537, 110, 537, 327);
        lineSegment3.setSegment(163, 110, 537, 110);
        lineSegment4.setSegment(163, 327, 537, 327);
        ballLine.copyFrom(anchorPoint, ball.getEndPosition());
        leftPath = new Point[7];
        for (int i = 0; i < leftPath.length; i++) {
            leftPath[i] = new Point();
        }
        // The four outlines meet at the box corners and bulge outward: left to x 16, right to x
        // 683, top to y 89 and bottom to y 348. Together they form one closed field edge.
        leftPath[0].set(163, 328);
        leftPath[1].set(82, 300);
        leftPath[2].set(46, 275);
        leftPath[3].set(16, 239);
        leftPath[4].set(19, 194);
        leftPath[5].set(55, 154);
        leftPath[6].set(163, 110);
        rightPath = new Point[7];
        for (int i = 0; i < rightPath.length; i++) {
            rightPath[i] = new Point();
        }
        rightPath[0].set(537, 111);
        rightPath[1].set(610, 137);
        rightPath[2].set(667, 175);
        rightPath[3].set(683, 202);
        rightPath[4].set(682, 245);
        rightPath[5].set(636, 288);
        rightPath[6].set(537, 327);
        topPath = new Point[5];
        for (int i = 0; i < topPath.length; i++) {
            topPath[i] = new Point();
        }
        topPath[0].set(163, 110);
        topPath[1].set(271, 92);
        topPath[2].set(379, 89);
        topPath[3].set(474, 98);
        topPath[4].set(537, 111);
        bottomPath = new Point[4];
        for (int i = 0; i < bottomPath.length; i++) {
            bottomPath[i] = new Point();
        }
        bottomPath[0].set(163, 328);
        bottomPath[1].set(265, 347);
        bottomPath[2].set(413, 348);
        bottomPath[3].set(537, 327);
        // The left side is tried first, then right, top and bottom. The second pass shifts the
        // ball line by (-1, -1) to catch a line that just grazes a vertex. A side crossed with no
        // matching outline segment moves on to the next pass.
        for (int pass = 0; pass < 2; pass++) {
            if (pass == 1) {
                ballLine.copyFrom(new Point(ballLine.start.x - 1, ballLine.start.y - 1),
                        new Point(ballLine.end.x - 1, ballLine.end.y - 1));
            }
            if (LineSegment.intersects(ballLine, lineSegment)) {
                for (int i = 0; i < leftPath.length - 1; i++) {
                    lineIndex = 1;
                    boundaryLine.copyFrom(leftPath[i], leftPath[i + 1]);
                    if (LineSegment.intersects(ballLine, boundaryLine)) {
                        return;
                    }
                }
            } else {
                if (LineSegment.intersects(ballLine, lineSegment2)) {
                    for (int i = 0; i < rightPath.length - 1; i++) {
                        lineIndex = 2;
                        boundaryLine.copyFrom(rightPath[i], rightPath[i + 1]);
                        if (LineSegment.intersects(ballLine, boundaryLine)) {
                            return;
                        }
                    }
                    continue;
                }
                if (LineSegment.intersects(ballLine, lineSegment3)) {
                    for (int i = 0; i < topPath.length - 1; i++) {
                        lineIndex = 3;
                        boundaryLine.copyFrom(topPath[i], topPath[i + 1]);
                        if (LineSegment.intersects(ballLine, boundaryLine)) {
                            return;
                        }
                    }
                    continue;
                }
                if (LineSegment.intersects(ballLine, lineSegment4)) {
                    for (int i = 0; i < bottomPath.length - 1; i++) {
                        lineIndex = 4;
                        boundaryLine.copyFrom(bottomPath[i], bottomPath[i + 1]);
                        if (LineSegment.intersects(ballLine, boundaryLine)) {
                            return;
                        }
                    }
                }
            }
        }
        // No crossing on either pass: boundaryLine becomes a one-pixel segment at negative
        // coordinates, away from the field.
        boundaryLine.copyFrom(new Point(-99, -99), new Point(-100, -99));
    }

    /**
     * Sets up the state 7 walk back. Layout 1's positions become every fielder's target. The
     * fielders are then placed at layout 8, aimed at those targets and held, so updateByMode case
     * 7 walks them from layout 8 to layout 1.
     */
    public void resetFielders() {
        layoutPicker.applyLayout(1);
        layoutFielders();
        for (int i = 0; i < 11; i++) {
            fielders[i].target.assign(fielders[i].endPos);
        }
        layoutPicker.applyLayout(8);
        layoutFielders();
        for (int i = 0; i < 11; i++) {
            fielders[i].angle = ShotSimulator.angleBetween(fielders[i].startPos, fielders[i].target);
            fielders[i].hold = true;
        }
    }

    boolean isInRange(int dist) {
        if (selectedShot.focusIndex - dist <= 205) {
            return true;
        }
        return false;
    }

    boolean wasHit() {
        return hitFlag;
    }

    public boolean isShotFired() {
        return shotFired;
    }

    /**
     * Fills two rectangles per frame of each batsman animation 0 to 11. onTick tests the ball
     * against them: startAt reads the first and endAt the second. Frame 0 and any frame a slot
     * does not list use the default pair (6, 9, 14, 21) and (9, 28, 7, 17). Nothing happens until
     * the batsman's frames are ready.
     */
    public void initShotHitboxes() {
        if (batsman.isReady()) {
            Rect rect = new Rect();
            Rect rect2 = new Rect();
            for (int i = 0; i < 12; i++) {
                rect.reset();
                rect2.reset();
                // The pair count per slot is the batsman animation's own frame count, so frames
                // are listed per slot in the switches below.
                shotHitboxes[i].allocate(batsman.animator.getFrameCount(i));
                switch (i) {
                    case 1:
                        for (int frame = shotHitboxes[i].count - 1; frame >= 0; frame--) {
                            switch (frame) {
                                case 1:
                                    rect.setBounds(12, 15, 13, 17);
                                    rect2.setBounds(12, 33, 8, 20);
                                    break;
                                case 2:
                                    rect.setBounds(7, 8, 12, 18);
                                    rect2.setBounds(12, 27, 8, 17);
                                    break;
                                case 3:
                                case 4:
                                    rect.setBounds(3, 9, 14, 23);
                                    rect2.setBounds(12, 27, 7, 16);
                                    break;
                                default:
                                    rect.setBounds(6, 9, 14, 21);
                                    rect2.setBounds(9, 28, 7, 17);
                                    break;
                            }
                            shotHitboxes[i].setPair(frame, rect, rect2);
                        }
                        break;
                    case 2:
                        for (int frame = shotHitboxes[i].count - 1; frame >= 0; frame--) {
                            switch (frame) {
                                case 1:
                                    rect.setBounds(30, 11, 13, 19);
                                    rect2.setBounds(30, 11, 13, 18);
                                    break;
                                case 2:
                                    rect.setBounds(29, 13, 10, 16);
                                    rect2.setBounds(32, 31, 9, 19);
                                    break;
                                case 3:
                                    rect.setBounds(9, 21, 11, 17);
                                    rect2.setBounds(9, 38, 11, 19);
                                    break;
                                default:
                                    rect.setBounds(6, 9, 14, 21);
                                    rect2.setBounds(9, 28, 7, 17);
                                    break;
                            }
                            shotHitboxes[i].setPair(frame, rect, rect2);
                        }
                        break;
                    case 3:
                        for (int frame = shotHitboxes[i].count - 1; frame >= 0; frame--) {
                            switch (frame) {
                                case 1:
                                    rect.setBounds(5, 24, 16, 17);
                                    rect2.setBounds(14, 41, 6, 18);
                                    break;
                                case 2:
                                    rect.setBounds(11, 8, 17, 17);
                                    rect2.setBounds(19, 26, 9, 18);
                                    break;
                                case 3:
                                    rect.setBounds(3, 10, 16, 19);
                                    rect2.setBounds(12, 29, 7, 18);
                                    break;
                                case 4:
                                    rect.setBounds(15, 23, 13, 35);
                                    break;
                                default:
                                    rect.setBounds(6, 9, 14, 21);
                                    rect2.setBounds(9, 28, 7, 17);
                                    break;
                            }
                            shotHitboxes[i].setPair(frame, rect, rect2);
                        }
                        break;
                    case 4:
                        for (int frame = shotHitboxes[i].count - 1; frame >= 0; frame--) {
                            switch (frame) {
                                case 1:
                                    rect.setBounds(7, 18, 15, 20);
                                    rect2.setBounds(16, 40, 8, 13);
                                    break;
                                case 2:
                                    rect.setBounds(1, 9, 16, 30);
                                    rect2.setBounds(5, 27, 9, 12);
                                    break;
                                case 3:
                                    rect.setBounds(25, 7, 13, 34);
                                    rect2.setBounds(25, 21, 4, 20);
                                    break;
                                default:
                                    rect.setBounds(6, 9, 14, 21);
                                    rect2.setBounds(9, 28, 7, 17);
                                    break;
                            }
                            shotHitboxes[i].setPair(frame, rect, rect2);
                        }
                        break;
                    case 5:
                        for (int frame = shotHitboxes[i].count - 1; frame >= 0; frame--) {
                            switch (frame) {
                                case 1:
                                    rect.setBounds(25, 9, 16, 25);
                                    break;
                                case 2:
                                    rect.setBounds(9, 9, 15, 28);
                                    break;
                                case 3:
                                    rect.setBounds(2, 8, 12, 30);
                                    rect2.setBounds(6, 20, 5, 18);
                                    break;
                                default:
                                    rect.setBounds(6, 9, 14, 21);
                                    rect2.setBounds(9, 28, 7, 17);
                                    break;
                            }
                            shotHitboxes[i].setPair(frame, rect, rect2);
                        }
                        break;
                    case 6:
                        for (int frame = shotHitboxes[i].count - 1; frame >= 0; frame--) {
                            switch (frame) {
                                case 1:
                                    rect.setBounds(6, 6, 11, 30);
                                    rect2.setBounds(10, 26, 6, 18);
                                    break;
                                case 2:
                                    rect.setBounds(1, 14, 13, 25);
                                    rect2.setBounds(8, 34, 7, 19);
                                    break;
                                default:
                                    rect.setBounds(6, 9, 14, 21);
                                    rect2.setBounds(9, 28, 7, 17);
                                    break;
                            }
                            shotHitboxes[i].setPair(frame, rect, rect2);
                        }
                        break;
                    case 7:
                        for (int frame = shotHitboxes[i].count - 1; frame >= 0; frame--) {
                            switch (frame) {
                                case 1:
                                    rect.setBounds(2, 14, 16, 22);
                                    rect2.setBounds(9, 31, 5, 18);
                                    break;
                                default:
                                    rect.setBounds(6, 9, 14, 21);
                                    rect2.setBounds(9, 28, 7, 17);
                                    break;
                            }
                            shotHitboxes[i].setPair(frame, rect, rect2);
                        }
                        break;
                    case 8:
                        for (int frame = shotHitboxes[i].count - 1; frame >= 0; frame--) {
                            switch (frame) {
                                case 1:
                                    rect.setBounds(21, 12, 10, 19);
                                    rect2.setBounds(27, 32, 7, 20);
                                    break;
                                case 2:
                                    rect.setBounds(4, 10, 12, 21);
                                    rect2.setBounds(11, 33, 7, 20);
                                    break;
                                case 3:
                                    rect.setBounds(13, 10, 12, 31);
                                    break;
                                default:
                                    rect.setBounds(6, 9, 14, 21);
                                    rect2.setBounds(9, 28, 7, 17);
                                    break;
                            }
                            shotHitboxes[i].setPair(frame, rect, rect2);
                        }
                        break;
                    case 9:
                        for (int frame = shotHitboxes[i].count - 1; frame >= 0; frame--) {
                            switch (frame) {
                                case 1:
                                    rect.setBounds(16, 21, 15, 17);
                                    rect2.setBounds(22, 38, 6, 16);
                                    break;
                                case 2:
                                    rect.setBounds(16, 5, 14, 24);
                                    rect2.setBounds(23, 24, 5, 18);
                                    break;
                                case 3:
                                    rect.setBounds(2, 21, 11, 16);
                                    rect2.setBounds(10, 38, 5, 20);
                                    break;
                                default:
                                    rect.setBounds(6, 9, 14, 21);
                                    rect2.setBounds(9, 28, 7, 17);
                                    break;
                            }
                            shotHitboxes[i].setPair(frame, rect, rect2);
                        }
                        break;
                    default:
                        // Slots 0, 10 and 11 use the default pair on frame 1 and a slightly
                        // different pair on every other frame.
                        for (int frame = shotHitboxes[i].count - 1; frame >= 0; frame--) {
                            switch (frame) {
                                case 1:
                                    rect.setBounds(6, 9, 14, 21);
                                    rect2.setBounds(9, 28, 7, 17);
                                    break;
                                default:
                                    rect.setBounds(3, 9, 14, 19);
                                    rect2.setBounds(6, 27, 7, 20);
                                    break;
                            }
                            shotHitboxes[i].setPair(frame, rect, rect2);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Builds the contact windows of every stroke slot. positions[k] is the contact point relative
     * to originPoint. counters[k] is the least ball reach (as parsed by FixedMath) the window
     * needs. flags[k] is the batsman frame count that opens it. slots[k] is the four-corner
     * contact polygon. lastA is the batsman's wanted state for the slot, and lastB the window used
     * by shotTargetFor and measureShot.
     */
    public void initShotTemplates() {
        Point point = new Point();
        Point point2 = new Point();
        Point point3 = new Point();
        Point point4 = new Point();
        for (int i = 0; i < 12; i++) {
            switch (i) {
                case 1:
                    shotTemplates[i].count = 3;
                    shotTemplates[i].lastA = 2;
                    shotTemplates[i].lastB = 1;
                    for (int k = shotTemplates[i].count - 1; k >= 0; k--) {
                        switch (k) {
                            case 0:
                                shotTemplates[i].positions[k].set(5, 55);
                                shotTemplates[i].counters[k] = FixedMath.parseFixed("0.100");
                                shotTemplates[i].flags[k] = 1;
                                point.set(0, 23);
                                point2.set(8, 23);
                                point3.set(8, 46);
                                point4.set(0, 46);
                                shotTemplates[i].slots[k].setSlot(point, point2, point3, point4);
                                break;
                            case 1:
                                shotTemplates[i].positions[k].set(4, 55);
                                shotTemplates[i].counters[k] = FixedMath.parseFixed("0.250");
                                shotTemplates[i].flags[k] = 2;
                                point.set(3, 32);
                                point2.set(9, 32);
                                point3.set(0, 50);
                                point4.set(1, 50);
                                shotTemplates[i].slots[k].setSlot(point, point2, point3, point4);
                                break;
                            case 2:
                                shotTemplates[i].positions[k].set(17, 55);
                                shotTemplates[i].counters[k] = FixedMath.parseFixed("0.450");
                                shotTemplates[i].flags[k] = 3;
                                point.set(12, 21);
                                point2.set(25, 27);
                                point3.set(25, 36);
                                point4.set(12, 31);
                                shotTemplates[i].slots[k].setSlot(point, point2, point3, point4);
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                case 2:
                    shotTemplates[i].count = 2;
                    shotTemplates[i].lastA = 2;
                    shotTemplates[i].lastB = 1;
                    for (int k = shotTemplates[i].count - 1; k >= 0; k--) {
                        switch (k) {
                            case 0:
                                shotTemplates[i].positions[k].set(-17, 49);
                                shotTemplates[i].counters[k] = FixedMath.parseFixed("0.100");
                                shotTemplates[i].flags[k] = 1;
                                point.set(-29, 9);
                                point2.set(-6, 9);
                                point3.set(-6, 16);
                                point4.set(-29, 16);
                                shotTemplates[i].slots[k].setSlot(point, point2, point3, point4);
                                break;
                            case 1:
                                shotTemplates[i].positions[k].set(-17, 49);
                                shotTemplates[i].counters[k] = FixedMath.parseFixed("0.250");
                                shotTemplates[i].flags[k] = 2;
                                point.set(-29, 4);
                                point2.set(-5, 4);
                                point3.set(-5, 11);
                                point4.set(-29, 11);
                                shotTemplates[i].slots[k].setSlot(point, point2, point3, point4);
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                case 3:
                    shotTemplates[i].count = 3;
                    shotTemplates[i].lastA = 2;
                    shotTemplates[i].lastB = 1;
                    for (int k = shotTemplates[i].count - 1; k >= 0; k--) {
                        switch (k) {
                            case 0:
                                shotTemplates[i].positions[k].set(1, 49);
                                shotTemplates[i].counters[k] = FixedMath.parseFixed("0.100");
                                shotTemplates[i].flags[k] = 1;
                                point.set(-2, 26);
                                point2.set(5, 26);
                                point3.set(5, 48);
                                point4.set(-1, 48);
                                shotTemplates[i].slots[k].setSlot(point, point2, point3, point4);
                                break;
                            case 1:
                                shotTemplates[i].positions[k].set(-1, 50);
                                shotTemplates[i].counters[k] = FixedMath.parseFixed("0.250");
                                shotTemplates[i].flags[k] = 2;
                                point.set(0, 28);
                                point2.set(5, 31);
                                point3.set(0, 46);
                                point4.set(-9, 46);
                                shotTemplates[i].slots[k].setSlot(point, point2, point3, point4);
                                break;
                            case 2:
                                shotTemplates[i].positions[k].set(8, 51);
                                shotTemplates[i].counters[k] = FixedMath.parseFixed("0.450");
                                shotTemplates[i].flags[k] = 3;
                                point.set(0, 15);
                                point2.set(8, 15);
                                point3.set(14, 34);
                                point4.set(7, 34);
                                shotTemplates[i].slots[k].setSlot(point, point2, point3, point4);
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                case 4:
                    shotTemplates[i].count = 3;
                    shotTemplates[i].lastA = 2;
                    shotTemplates[i].lastB = 1;
                    for (int k = shotTemplates[i].count - 1; k >= 0; k--) {
                        switch (k) {
                            case 0:
                                shotTemplates[i].positions[k].set(14, 52);
                                shotTemplates[i].counters[k] = FixedMath.parseFixed("0.100");
                                shotTemplates[i].flags[k] = 1;
                                point.set(15, 23);
                                point2.set(22, 23);
                                point3.set(15, 41);
                                point4.set(7, 41);
                                shotTemplates[i].slots[k].setSlot(point, point2, point3, point4);
                                break;
                            case 1:
                                shotTemplates[i].positions[k].set(2, 55);
                                shotTemplates[i].counters[k] = FixedMath.parseFixed("0.250");
                                shotTemplates[i].flags[k] = 2;
                                point.set(-1, 31);
                                point2.set(6, 31);
                                point3.set(5, 49);
                                point4.set(-2, 49);
                                shotTemplates[i].slots[k].setSlot(point, point2, point3, point4);
                                break;
                            case 2:
                                shotTemplates[i].positions[k].set(-20, 55);
                                shotTemplates[i].counters[k] = FixedMath.parseFixed("0.450");
                                shotTemplates[i].flags[k] = 3;
                                point.set(-30, 22);
                                point2.set(-8, 22);
                                point3.set(-8, 31);
                                point4.set(-30, 31);
                                shotTemplates[i].slots[k].setSlot(point, point2, point3, point4);
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                case 5:
                    shotTemplates[i].count = 3;
                    shotTemplates[i].lastA = 2;
                    shotTemplates[i].lastB = 1;
                    for (int k = shotTemplates[i].count - 1; k >= 0; k--) {
                        switch (k) {
                            case 0:
                                shotTemplates[i].positions[k].set(-23, 50);
                                shotTemplates[i].counters[k] = FixedMath.parseFixed("0.100");
                                shotTemplates[i].flags[k] = 1;
                                point.set(-32, 25);
                                point2.set(-12, 25);
                                point3.set(-12, 34);
                                point4.set(-32, 34);
                                shotTemplates[i].slots[k].setSlot(point, point2, point3, point4);
                                break;
                            case 1:
                                shotTemplates[i].positions[k].set(-13, 53);
                                shotTemplates[i].counters[k] = FixedMath.parseFixed("0.250");
                                shotTemplates[i].flags[k] = 2;
                                point.set(-11, 29);
                                point2.set(-7, 36);
                                point3.set(-16, 45);
                                point4.set(-20, 37);
                                shotTemplates[i].slots[k].setSlot(point, point2, point3, point4);
                                break;
                            case 2:
                                shotTemplates[i].positions[k].set(11, 51);
                                shotTemplates[i].counters[k] = FixedMath.parseFixed("0.450");
                                shotTemplates[i].flags[k] = 3;
                                point.set(-1, 24);
                                point2.set(21, 24);
                                point3.set(21, 30);
                                point4.set(-1, 30);
                                shotTemplates[i].slots[k].setSlot(point, point2, point3, point4);
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                case 6:
                    shotTemplates[i].count = 2;
                    shotTemplates[i].lastA = 1;
                    shotTemplates[i].lastB = 0;
                    for (int k = shotTemplates[i].count - 1; k >= 0; k--) {
                        switch (k) {
                            case 0:
                                shotTemplates[i].positions[k].set(6, 53);
                                shotTemplates[i].counters[k] = FixedMath.parseFixed("0.150");
                                shotTemplates[i].flags[k] = 1;
                                point.set(2, 27);
                                point2.set(8, 27);
                                point3.set(8, 48);
                                point4.set(2, 48);
                                shotTemplates[i].slots[k].setSlot(point, point2, point3, point4);
                                break;
                            case 1:
                                shotTemplates[i].positions[k].set(6, 53);
                                shotTemplates[i].counters[k] = FixedMath.parseFixed("0.350");
                                shotTemplates[i].flags[k] = 2;
                                point.set(2, 27);
                                point2.set(8, 27);
                                point3.set(8, 48);
                                point4.set(2, 48);
                                shotTemplates[i].slots[k].setSlot(point, point2, point3, point4);
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                case 7:
                    shotTemplates[i].count = 2;
                    shotTemplates[i].lastA = 1;
                    shotTemplates[i].lastB = 1;
                    for (int k = shotTemplates[i].count - 1; k >= 0; k--) {
                        switch (k) {
                            case 0:
                                shotTemplates[i].positions[k].set(6, 50);
                                shotTemplates[i].counters[k] = FixedMath.parseFixed("0.150");
                                // Slot 7's first window opens at frame count 0, unlike every other
                                // slot, whose windows start at 1.
                                shotTemplates[i].flags[k] = 0;
                                point.set(4, 25);
                                point2.set(9, 25);
                                point3.set(9, 48);
                                point4.set(4, 48);
                                shotTemplates[i].slots[k].setSlot(point, point2, point3, point4);
                                break;
                            case 1:
                                shotTemplates[i].positions[k].set(6, 50);
                                shotTemplates[i].counters[k] = FixedMath.parseFixed("0.200");
                                shotTemplates[i].flags[k] = 1;
                                point.set(4, 25);
                                point2.set(9, 25);
                                point3.set(9, 48);
                                point4.set(4, 48);
                                shotTemplates[i].slots[k].setSlot(point, point2, point3, point4);
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                case 8:
                    shotTemplates[i].count = 3;
                    shotTemplates[i].lastA = 1;
                    shotTemplates[i].lastB = 0;
                    for (int k = shotTemplates[i].count - 1; k >= 0; k--) {
                        switch (k) {
                            case 0:
                                shotTemplates[i].positions[k].set(-2, 48);
                                shotTemplates[i].counters[k] = FixedMath.parseFixed("0.200");
                                shotTemplates[i].flags[k] = 1;
                                point.set(-17, -1);
                                point2.set(14, -1);
                                point3.set(14, 7);
                                point4.set(-17, 7);
                                shotTemplates[i].slots[k].setSlot(point, point2, point3, point4);
                                break;
                            case 1:
                                shotTemplates[i].positions[k].set(26, 50);
                                shotTemplates[i].counters[k] = FixedMath.parseFixed("0.350");
                                shotTemplates[i].flags[k] = 2;
                                point.set(15, 1);
                                point2.set(37, 1);
                                point3.set(37, 9);
                                point4.set(15, 9);
                                shotTemplates[i].slots[k].setSlot(point, point2, point3, point4);
                                break;
                            case 2:
                                shotTemplates[i].positions[k].set(27, 50);
                                shotTemplates[i].counters[k] = FixedMath.parseFixed("0.500");
                                shotTemplates[i].flags[k] = 3;
                                point.set(15, 0);
                                point2.set(36, 0);
                                point3.set(36, 8);
                                point4.set(15, 8);
                                shotTemplates[i].slots[k].setSlot(point, point2, point3, point4);
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                case 9:
                    shotTemplates[i].count = 2;
                    shotTemplates[i].lastA = 2;
                    shotTemplates[i].lastB = 1;
                    for (int k = shotTemplates[i].count - 1; k >= 0; k--) {
                        switch (k) {
                            case 0:
                                shotTemplates[i].positions[k].set(-5, 49);
                                shotTemplates[i].counters[k] = FixedMath.parseFixed("0.100");
                                shotTemplates[i].flags[k] = 1;
                                point.set(-3, 25);
                                point2.set(1, 31);
                                point3.set(-7, 47);
                                point4.set(-11, 39);
                                shotTemplates[i].slots[k].setSlot(point, point2, point3, point4);
                                break;
                            case 1:
                                shotTemplates[i].positions[k].set(-6, 53);
                                shotTemplates[i].counters[k] = FixedMath.parseFixed("0.250");
                                shotTemplates[i].flags[k] = 2;
                                point.set(-2, 27);
                                point2.set(1, 33);
                                point3.set(-8, 47);
                                point4.set(-11, 40);
                                shotTemplates[i].slots[k].setSlot(point, point2, point3, point4);
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                default:
                    // Slots 0, 10 and 11 are cleared and get no windows; onKey refuses a slot
                    // whose flags[0] reads -1.
                    shotTemplates[i].reset();
                    break;
            }
        }
    }

    /**
     * Both meters get the same release data: origin (73, 185), offset (13, -55) and frame 12.
     * heightOffset is the bowler's frame height at frame 11 (frameIndex - 1) of animation 0.
     * Nothing changes until the bowler's frames are ready.
     */
    void initMeters() {
        if (bowler.isReady()) {
            for (int i = 0; i < 2; i++) {
                meters[i].origin.set(73, 185);
                meters[i].offset.set(13, -55);
                meters[i].frameIndex = 12;
                Rect frameOffset = bowler.animator.getFrameOffset(0, meters[i].frameIndex - 1);
                meters[i].heightOffset = frameOffset.height;
            }
        }
    }

    /**
     * Centers ballRect on ball.ballBounds.x/y. A 6x4 ball at (100, 200) gives (97, 198, 6, 4).
     * Nothing happens while ball is null.
     */
    public void updateBallRect() {
        if (ball != null) {
            ballRect.setBounds(ball.ballBounds.x - (ball.ballBounds.width >> 1),
                    ball.ballBounds.y - (ball.ballBounds.height >> 1),
                    ball.ballBounds.width, ball.ballBounds.height);
        }
    }

    public void updateStatusSlots() {
        // maxHeight is the batsman's height in stroke slot 2 at its wanted frame; the phase 0 tick
        // compares the ball's height at midLine against it. minHeight is the standing height.
        playerStatus.maxHeight = batsman.animator.getFrameOffset(2, shotTemplates[2].lastA).height;
        playerStatus.minHeight = batsman.animator.getFrameOffset(0, 0).height;
    }

    /**
     * Derives the threshold rows. upperLine is 7/8 of the stumps' height below their top. midLine
     * is 1/16 of the batsman's height above his feet (sightLine). lowerLine is halfway between
     * them: top 100 and base 140 give lowerLine at 120. ledgeLine spans the stumps plus one
     * batsman width on the side his mode faces.
     */
    public void updateLines() {
        Rect frameOffset = stumps.leftSprite.getFrameOffset(0, 0);
        int top = stumps.leftOffset.y + layout.offset.y + frameOffset.height - (frameOffset.height >> 3);
        Rect frameOffset2 = batsman.animator.getFrameOffset(0, 0);
        int base = sightLine.start.y - (frameOffset2.height >> 4);
        int middle = top + ((base - top) >> 1);
        if (batsman.getMode() == 0) {
            ledgeLine.setSegment(stumps.leftBounds.x - frameOffset2.width,
                    sightLine.start.y - (frameOffset2.height >> 4),
                    stumps.leftBounds.x + stumps.leftBounds.width,
                    sightLine.start.y - (frameOffset2.height >> 4));
        } else {
            ledgeLine.setSegment(stumps.leftBounds.x,
                    sightLine.start.y - (frameOffset2.height >> 4),
                    stumps.leftBounds.x + stumps.leftBounds.width + frameOffset2.width,
                    sightLine.start.y - (frameOffset2.height >> 4));
        }
        midLine.setSegment(0, base, Engine.screenWidth, base);
        upperLine.setSegment(0, top, Engine.screenWidth, top);
        lowerLine.setSegment(0, middle, Engine.screenWidth, middle);
    }

    /**
     * sightLine spans two walk columns either side of originPoint at the batsman's foot row;
     * surfaceLine lies a quarter of his height lower. The lines are left as they are until the
     * batsman's frames are ready.
     */
    public void updateSightLine() {
        if (batsman.isReady()) {
            Rect frameOffsetDelta = batsman.animator.getFrameOffsetDelta(10, 0,
                    batsman.animator.getLastFrameIndex(10));
            sightLine.start.x = originPoint.x + layout.offset.x - (frameOffsetDelta.x << 1);
            sightLine.end.x = originPoint.x + layout.offset.x + (frameOffsetDelta.x << 1);
            Rect frameOffset = batsman.animator.getFrameOffset(0, 0);
            sightLine.start.y = originPoint.y + layout.offset.y + frameOffset.height;
            sightLine.end.y = sightLine.start.y;
            surfaceLine.setSegment(0, sightLine.start.y + (frameOffset.height >> 2),
                    Engine.screenWidth, sightLine.start.y + (frameOffset.height >> 2));
        }
    }

    /**
     * Builds aimLine, which ends at the ball's end position and starts at a point derived with
     * offsetFrom from the rest and end positions. The rest of the code intersects horizontal rows
     * with this line to find where the ball crosses a given screen row.
     */
    public void updateAimLine() {
        if (ball != null) {
            Point pos1 = ball.getRestPosition();
            Point pos2 = ball.getEndPosition();
            pos2.offsetFrom(pos1);
            pos1.offsetFrom(pos2);
            aimLine.copyFrom(pos1, ball.getEndPosition());
        }
    }

    /**
     * Plans an automatic stroke. It finds every template window the incoming ball can meet at the
     * batsman's column, picks one candidate and sets its shot values. It then starts the batsman
     * toward it with the contact polygons placed at his home spot. Nothing is selected when no
     * window qualifies.
     */
    public void planShots() {
        clearFlags();
        int found = 0;
        LineSegment lineSegment = new LineSegment();
        Point point = new Point();
        Point point3 = new Point();
        int[] height = new int[1];
        Polygon polygon = new Polygon();
        if (mode != 1) {
            Point currentPoint = batsman.getCurrentPoint();
            batsman.moveTo((byte) 1, (byte) 0, currentPoint);
        } else {
            batsman.moveToXY((byte) 0, (byte) 0, originPoint.x + layout.origin.x, originPoint.y + layout.origin.y);
        }
        updateSightLine();
        updateAimLine();
        for (int slot = 11; slot >= 0; slot--) {
            // Windows are scanned from slot 11 down; found counts accepted candidates and stops at
            // 12. Entries beyond found keep whatever they held before this call.
            for (int k = 0; k < shotTemplates[slot].count; k++) {
                if (shotTemplates[slot].flags[k] != -1) {
                    point3.reset();
                    polygon.reset();
                    point.reset();
                    // The window's contact point in screen space is originPoint plus layout.offset
                    // plus the template position. A 200-pixel row through it is intersected with
                    // aimLine to find where the ball crosses that row, and findIntercept gives the
                    // reach there plus the ball's height.
                    point3.x = originPoint.x + layout.offset.x;
                    point3.y = originPoint.y + layout.offset.y;
                    point3.add(shotTemplates[slot].positions[k]);
                    lineSegment.setSegment(point3.x - 100, point3.y, point3.x + 100, point3.y);
                    Point intersectPoint = LineSegment.intersectPoint(lineSegment, aimLine);
                    int reach = ball.findIntercept(intersectPoint, height);
                    Vector3 isometric = ShotSimulator.toIsometric(intersectPoint);
                    isometric.z = height[0];
                    polygon.copyFrom(shotTemplates[slot].slots[k]);
                    // The polygon's rotation depends on selectedShot.slotA at call time, not on
                    // the slot being scanned, so it reflects the previously selected stroke.
                    applyShotSpeed(polygon);
                    // Mode 0 translates the polygon so its contact point lands on the crossing.
                    // Mode 1 mirrors it: it pivots at the frame's far edge, translates by the row,
                    // then scales corners by (-1, 1).
                    switch (batsman.getMode()) {
                        case 0:
                            point.set(intersectPoint.x - shotTemplates[slot].positions[k].x,
                                    intersectPoint.y - shotTemplates[slot].positions[k].y);
                            polygon.translate(point);
                            break;
                        case 1: {
                            Rect frameOffset = batsman.animator.getFrameOffset(slot, 0);
                            point.set(intersectPoint.x - (frameOffset.width - shotTemplates[slot].positions[k].x),
                                    intersectPoint.y - shotTemplates[slot].positions[k].y);
                            Point point4 = new Point();
                            point4.x = point.x + frameOffset.width;
                            point4.y = 0;
                            polygon.pivotAt(point4);
                            point4.x = 0;
                            point4.y = point.y;
                            polygon.translate(point4);
                            point4.set(-1, 1);
                            polygon.scaleCorners(point4);
                            break;
                        }
                        default:
                            break;
                    }
                    // A window qualifies when the reach meets its counter and there is room, the
                    // ball's 3D position projected to the screen lies inside the placed polygon,
                    // and the placement x lies within sightLine.
                    if (reach >= shotTemplates[slot].counters[k] && found < 12
                            && polygon.containsPoint(ShotSimulator.toScreen(isometric))
                            && point.x >= sightLine.start.x && point.x <= sightLine.end.x) {
                        candidateShots[found].slots[k].copyFrom(polygon);
                        candidateShots[found].position.assign(point);
                        candidateShots[found].stats.assign(isometric);
                        // focusIndex is the reach left after the window's own time: reach minus
                        // velocityScale times counter. isInRange and chooseShot compare it with
                        // the ball's display distance.
                        int cost = FixedMath.multiply(ball.getVelocityScale(), shotTemplates[slot].counters[k]);
                        candidateShots[found].focusIndex = reach - cost;
                        candidateShots[found].slotE = batsman.getMode();
                        candidateShots[found].slotA = (byte) slot;
                        candidateShots[found].slotF = (byte) k;
                        candidateShots[found].lastA = shotTemplates[slot].flags[k];
                        candidateShots[found].slotG = computeSlotDistance(point);
                        found++;
                    }
                }
            }
        }
        if (found == 0) {
            return;
        }
        int choice = 0;
        // With several candidates, one with the previous slot is preferred; otherwise one is
        // picked at random. A draw of slot 7 is redrawn up to twice, so slot 7 is picked less
        // often.
        if (found > 1) {
            choice = findPreviousShot();
            if (choice == -1) {
                choice = Engine.randomRange(0, found - 1);
                if (candidateShots[choice].slotA == 7) {
                    choice = Engine.randomRange(0, found - 1);
                    if (candidateShots[choice].slotA == 7) {
                        choice = Engine.randomRange(0, found - 1);
                    }
                }
            }
        }
        selectedShot.copyFrom(candidateShots[choice]);
        byte random = (byte) Engine.random(79);
        int range;
        // The draw range depends on the batsman's animation style, and the residue picks the
        // accuracy bits. With range 12: residues 2, 3 and 9 give 8; 4 to 7, 10 and 11 give 16; 0,
        // 1 and 8 give 4. With range 8, 2 and 3 give 8 and 4 to 7 give 16. With range 5, 2 and 3
        // give 8 and 4 gives 16.
        switch (batsman.getAnimStyle()) {
            case 0:
                range = 12;
                break;
            case 1:
                range = 8;
                break;
            default:
                range = 5;
                break;
        }
        int accuracy;
        switch (random % range) {
            case 2:
            case 3:
            case 9:
                accuracy = 8;
                break;
            case 4:
            case 5:
            case 6:
            case 7:
            case 10:
            case 11:
                accuracy = 16;
                break;
            default:
                accuracy = 4;
                break;
        }
        chooseShotParams((byte) accuracy);
        Point point8 = new Point();
        point8.x = selectedShot.position.x - layout.offset.x;
        point8.y = selectedShot.position.y - layout.offset.y;
        batsman.setWantedState(selectedShot.lastA);
        // Mode 1 snaps the batsman back to his home spot before starting direction 1. steerShot
        // then places the contact polygons at the home spot; the phase 0 tick re-places them when
        // he stops.
        if (mode == 1) {
            batsman.placeAt(originPoint.x + layout.origin.x, originPoint.y + layout.origin.y);
        }
        Point currentPoint = batsman.getCurrentPoint();
        batsman.moveTo((byte) 1, (byte) 0, currentPoint);
        point8.set(originPoint.x + layout.offset.x, originPoint.y + layout.offset.y);
        steerShot(point8);
        lastShot = selectedShot.slotA;
    }

    /**
     * Ball rectangle, in ball size and centered, at the screen point where the ball crosses
     * lineSegment. launchPendingShot uses it to decide precise.
     */
    public Rect ballRectAt(LineSegment lineSegment) {
        Rect rect = new Rect();
        rect.reset();
        Point screen = ShotSimulator.toScreen(ballPositionAt(lineSegment));
        rect.setBounds(screen.x - (ball.ballBounds.width >> 1), screen.y - (ball.ballBounds.height >> 1),
                ball.ballBounds.width, ball.ballBounds.height);
        return rect;
    }

    /**
     * Intersects lineSegment with aimLine, then takes the ball's height there from findIntercept
     * into the z of the isometric position.
     */
    public Vector3 ballPositionAt(LineSegment lineSegment) {
        int[] height = new int[1];
        Point intersectPoint = LineSegment.intersectPoint(lineSegment, aimLine);
        ball.findIntercept(intersectPoint, height);
        Vector3 isometric = ShotSimulator.toIsometric(intersectPoint);
        isometric.z = height[0];
        return isometric;
    }

    /**
     * Ball position where it crosses a 160-pixel row through the slot's main contact point (window
     * lastB). It returns null for slot -1 or a slot without a main window.
     */
    public Vector3 shotTargetFor(int slot) {
        Vector3 vector3 = null;
        if (slot != -1 && shotTemplates[slot].lastB != -1) {
            Point point = new Point();
            LineSegment lineSegment = new LineSegment();
            point.reset();
            point.x = originPoint.x + layout.offset.x;
            point.y = originPoint.y + layout.offset.y;
            point.add(shotTemplates[slot].positions[shotTemplates[slot].lastB]);
            lineSegment.setSegment(point.x - 80, point.y, point.x + 80, point.y);
            vector3 = ballPositionAt(lineSegment);
        }
        return vector3;
    }

    /**
     * Picks a stroke slot for a key at difficulty 1 and records hints. Among the key's slot group
     * it takes the candidate whose focusIndex is closest below the ball's display distance.
     * Without a candidate it picks by height. It may then override with slot 2 or 8, or swap side
     * variants by where the ball will be.
     */
    public byte chooseShot(int key) {
        clearFlags();
        byte[] shotOptions = {
                -1,
                -1,
                -1,
                -1
        };
        byte choice = -1;
        byte estimateSlot = estimateSlot();
        int candidateIndex = -1;
        int displayDistance = ball.getDisplayDistance();
        // Keys 1/18 offer slot 7 and 6/24 offer slots 6 and 3. Keys 2/20 and 5/22 offer {2, 4, 9}
        // or {1, 5, 8}, swapped by the batsman's mode. Any other key leaves the list empty, so
        // choice stays -1 unless the checks below change it.
        switch (key) {
            case 1:
            case 18: {
                byte[] list = {7};
                for (int i = list.length - 1; i >= 0; i--) {
                    shotOptions[i] = list[i];
                }
                break;
            }
            case 2:
            case 20: {
                if (batsman.getMode() == 0) {
                    byte[] list = {2, 4, 9};
                    for (int i = list.length - 1; i >= 0; i--) {
                        shotOptions[i] = list[i];
                    }
                    break;
                }
                byte[] list = {1, 5, 8};
                for (int i = list.length - 1; i >= 0; i--) {
                    shotOptions[i] = list[i];
                }
                break;
            }
            case 5:
            case 22: {
                if (batsman.getMode() == 0) {
                    byte[] list = {1, 5, 8};
                    for (int i = list.length - 1; i >= 0; i--) {
                        shotOptions[i] = list[i];
                    }
                    break;
                }
                byte[] list = {2, 4, 9};
                for (int i = list.length - 1; i >= 0; i--) {
                    shotOptions[i] = list[i];
                }
                break;
            }
            case 6:
            case 24: {
                byte[] list = {6, 3};
                for (int i = list.length - 1; i >= 0; i--) {
                    shotOptions[i] = list[i];
                }
                break;
            }
            default:
                break;
        }
        // The fourth entry of shotOptions is always -1 and ends the loop. The smallest focusIndex
        // minus display distance below 4096 wins, so a negative difference beats a positive one.
        int best = 4096;
        for (int i = 0; shotOptions[i] != -1; i++) {
            int[] foundIndex = {
                    -1
            };
            int shotReach = findShotIndex(shotOptions[i], foundIndex);
            if (shotReach != -1) {
                int difference = shotReach - displayDistance;
                if (difference < best) {
                    best = difference;
                    choice = shotOptions[i];
                    selectedShot.slotF = shotTemplates[choice].lastB;
                    candidateIndex = foundIndex[0];
                }
            }
        }
        // No playable candidate: hint bit 1 is set and, leaving out slots 8 and 2, the slot with
        // the smallest height gap below 100 is chosen. The gap is the swing frame height minus the
        // main polygon's corner y minus the ball's height.
        if (choice == -1) {
            int lowest = 100;
            int[] height = new int[1];
            int[] reach = new int[1];
            hintFlags |= 1;
            if (choice == -1) {
                for (int i = 0; shotOptions[i] != -1; i++) {
                    if (shotOptions[i] != 8 && shotOptions[i] != 2) {
                        measureShot(shotOptions[i], reach, height);
                        height[0] = batsman.animator.getFrameOffset(shotOptions[i], shotTemplates[shotOptions[i]].lastA).height
                                - shotTemplates[shotOptions[i]].slots[shotTemplates[shotOptions[i]].lastB].corner.y - height[0];
                        if (height[0] < lowest) {
                            lowest = height[0];
                            choice = shotOptions[i];
                        }
                    }
                }
            }
        }
        int override = -1;
        switch (key) {
            case 2:
            case 20:
                if (batsman.getMode() == 0) {
                    override = 2;
                    break;
                }
                override = 8;
                break;
            case 5:
            case 22:
                if (batsman.getMode() == 0) {
                    override = 8;
                    break;
                }
                override = 2;
                break;
            default:
                break;
        }
        // For the two sideways key groups, slot 2 or 8 replaces the choice when the ball's height
        // at that slot's contact row reaches a fixed share of the standing height.
        if (override != -1) {
            int threshold = FixedMath.fixedToInt(batsman.animator.getFrameOffset(0, 0).height * 2662);
            if (shotTargetFor(override).z >= threshold) {
                choice = (byte) override;
            }
        }
        // Side variants swap on where the ball crosses. Slot 1 becomes 5 past three quarters of
        // the batsman's width, or on the mirrored side in mode 1; width 32 at x 100 gives 124 in
        // mode 0. Slots 4 and 9 swap when the crossing lies on the other side of the batsman.
        if (choice == 1) {
            Point target = ShotSimulator.toScreen(shotTargetFor(1));
            Point currentPoint = batsman.getCurrentPoint();
            Rect frameOffset = batsman.animator.getFrameOffset(0, 0);
            if (batsman.getMode() == 0) {
                if (target.x > currentPoint.x + (frameOffset.width >> 1) + (frameOffset.width >> 2)) {
                    choice = 5;
                }
            } else if (target.x < currentPoint.x + (frameOffset.width >> 1) - (frameOffset.width >> 2)) {
                choice = 5;
            }
        } else if (choice == 4) {
            Point target = ShotSimulator.toScreen(shotTargetFor(4));
            Point currentPoint = batsman.getCurrentPoint();
            Rect frameOffset = batsman.animator.getFrameOffset(0, 0);
            if (batsman.getMode() == 0) {
                if (target.x < currentPoint.x) {
                    choice = 9;
                }
            } else if (target.x > currentPoint.x + frameOffset.width) {
                choice = 9;
            }
        } else if (choice == 9) {
            Point target = ShotSimulator.toScreen(shotTargetFor(9));
            Point currentPoint = batsman.getCurrentPoint();
            Rect frameOffset = batsman.animator.getFrameOffset(0, 0);
            if (batsman.getMode() == 0) {
                if (target.x > currentPoint.x) {
                    choice = 4;
                }
            } else if (target.x < currentPoint.x + frameOffset.width) {
                choice = 4;
            }
        }
        if (candidateIndex != -1 && candidateShots[candidateIndex].slotG != estimateSlot) {
            hintFlags |= 2;
        }
        return choice;
    }

    /**
     * Scans candidateShots from index 11 down, so it returns the highest index with that slot. It
     * returns -1 when no entry matches or slot is -1.
     */
    public int findShotIndex(int slot, int[] index) {
        if (slot != -1) {
            for (int i = 11; i >= 0; i--) {
                if (candidateShots[i].slotA == slot) {
                    index[0] = i;
                    return candidateShots[i].focusIndex;
                }
            }
            return -1;
        }
        return -1;
    }

    /**
     * Measures the slot's main window: reach[0] is the ball's reach at that row minus the window's
     * own time, and height[0] the ball's height there. Both arrays are left untouched for slot -1
     * or a slot without a main window.
     */
    public void measureShot(int slot, int[] reach, int[] height) {
        if (slot != -1 && shotTemplates[slot].lastB != -1) {
            int[] intercept = new int[1];
            LineSegment lineSegment = new LineSegment();
            Point point = new Point();
            point.reset();
            point.x = originPoint.x + layout.offset.x;
            point.y = originPoint.y + layout.offset.y;
            point.add(shotTemplates[slot].positions[shotTemplates[slot].lastB]);
            lineSegment.setSegment(point.x - 80, point.y, point.x + 80, point.y);
            Point intersectPoint = LineSegment.intersectPoint(lineSegment, aimLine);
            reach[0] = ball.findIntercept(intersectPoint, intercept)
                    - FixedMath.multiply(ball.getVelocityScale(), shotTemplates[slot].counters[shotTemplates[slot].lastB]);
            height[0] = intercept[0];
        }
    }

    /**
     * Grades the timing of a key-chosen stroke. error is (reach - display distance) scaled by
     * 1000. A magnitude of 150 or more sets hint 4 when positive or 8 when negative; anything
     * smaller sets 16. A non-positive reach sets 8. These bits later choose chooseShotParams'
     * style.
     */
    public void scoreShot(int slot) {
        int[] reach = new int[1];
        int[] height = new int[1];
        measureShot(slot, reach, height);
        if (reach[0] > 0) {
            int displayDistance = ball.getDisplayDistance();
            int error = FixedMath.fixedToInt((reach[0] - displayDistance) * 1000);
            if (MathUtil.abs(error) >= 150) {
                if (error > 0) {
                    hintFlags |= 4;
                } else {
                    hintFlags |= 8;
                }
            } else {
                hintFlags |= 0x10;
            }
            // Within shotRange and within the window's own width, each frame's cumulative offset
            // becomes its duration times error / window. If that ratio were one half, durations
            // 100, 100 and 100 would give offsets 50, 100 and 150.
            if (MathUtil.abs(error) <= shotRange) {
                short[] offsets = batsman.animator.getOffsets(slot);
                if (offsets != null) {
                    int window = FixedMath.fixedToInt(shotTemplates[slot].counters[shotTemplates[slot].lastB] * 1000);
                    int scale = FixedMath.intToFixed(error) / window;
                    if (MathUtil.abs(error) < window) {
                        // 按偏差缩放该动画各帧的时长
                        for (int frame = 0; frame < batsman.animator.getFrameCount(slot); frame++) {
                            int duration = batsman.animator.getFrameDuration(slot, frame);
                            if (frame == 0) {
                                offsets[frame] = (short) FixedMath.fixedToInt(duration * scale);
                            } else {
                                offsets[frame] = (short) (offsets[frame - 1] + FixedMath.fixedToInt(duration * scale));
                            }
                        }
                        return;
                    }
                }
            }
        } else {
            hintFlags |= 8;
        }
    }

    /**
     * In mode 1 the batsman section is reset first, which clears the previous selection and hints,
     * and then a stroke is planned.
     */
    void planAndShoot() {
        if (mode == 1) {
            resetSection(2);
        }
        planShots();
    }

    /**
     * Rotates a contact polygon for the current mode. Modes other than 1 use 70, or the constant
     * 86030 for selected slots 6 and 7. Mode 1 uses 50 minus 50 times spread times the animation
     * style, with spread 1024 for slots 6 and 7 and 614 otherwise, so style 0 gives 50.
     */
    void applyShotSpeed(Polygon polygon) {
        int spread = 614;
        int angle;
        if (mode != 1) {
            angle = FixedMath.intToFixed(70);
            if (selectedShot.slotA == 6 || selectedShot.slotA == 7) {
                angle = 86030;
            }
        } else {
            if (selectedShot.slotA == 6 || selectedShot.slotA == 7) {
                spread = 1024;
            }
            angle = FixedMath.intToFixed(50) - 50 * (spread * batsman.getAnimStyle());
        }
        polygon.rotate(FixedMath.fixedToInt(angle));
    }

    /**
     * Re-places every window polygon of the selected slot at point. Each is first recopied from
     * the template so rotations do not build up. Mode 0 translates it; mode 1 mirrors it the same
     * way as in planShots. selectedShot.slotA and slotE must already be set; nothing happens for
     * slot -1.
     */
    void steerShot(Point point) {
        if (selectedShot.slotA != -1) {
            for (int i = shotTemplates[selectedShot.slotA].count - 1; i >= 0; i--) {
                selectedShot.slots[i].copyFrom(shotTemplates[selectedShot.slotA].slots[i]);
                applyShotSpeed(selectedShot.slots[i]);
                Point point2 = new Point();
                point2.set(point.x, point.y);
                switch (selectedShot.slotE) {
                    case 0:
                        selectedShot.slots[i].translate(point2);
                        break;
                    case 1: {
                        Point point4 = new Point();
                        Rect frameOffset = batsman.animator.getFrameOffset(selectedShot.slotA, 0);
                        point4.x = point2.x + frameOffset.width;
                        point4.y = 0;
                        selectedShot.slots[i].pivotAt(point4);
                        point4.x = 0;
                        point4.y = point2.y;
                        selectedShot.slots[i].translate(point4);
                        point4.set(-1, 1);
                        selectedShot.slots[i].scaleCorners(point4);
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    }

    void releaseTick() {
        steerShot(batsman.getCurrentPoint());
    }

    /**
     * Resets the bowler section, then records the bowler's type and copies event into the pending
     * delivery before trying to launch it.
     */
    void onShotEvent(Event event) {
        resetSection(1);
        pendingShot.type = bowler.getType();
        pendingShot.event.copyFrom(event);
        launchPendingShot(pendingShot.type);
    }

    /**
     * Builds a delivery aimed at point. The release point is the bowler's position plus the meter
     * offset, mirrored against the frame width when the bowler is in mode 1, plus heightOffset.
     * The ball starts from that point reflected away from the target (release + (release -
     * target)), and azimuth and distance are measured in isometric space from there to the target.
     */
    public Level createPendingShot(Point point, byte meterIndex) {
        Level pending = new Level(this);
        int elevation = 45;
        Point point2 = new Point();
        Point point3 = new Point();
        point3.assign(meters[meterIndex].offset);
        Point currentPoint = bowler.getCurrentPoint();
        if (bowler.getMode() == 1) {
            point3.x = bowler.animator.getFrameOffset(bowler.getAnim(), meters[meterIndex].frameIndex - 1).width
                    - point3.x;
        }
        point2.set(point3.x, point3.y);
        point2.x += currentPoint.x;
        point2.y += currentPoint.y;
        point2.y += meters[meterIndex].heightOffset;
        Point point5 = new Point();
        Point point6 = new Point();
        Point point7 = new Point();
        point7.set(point.x, point.y);
        point5.x = point2.x - point7.x;
        point5.y = point2.y - point7.y;
        point6.assign(point2);
        point6.x += point5.x;
        point6.y += point5.y;
        int distance = ShotSimulator.distanceBetweenStates(ShotSimulator.toIsometric(point6),
                ShotSimulator.toIsometric(point7));
        int azimuth = ShotSimulator.angleBetweenStates(ShotSimulator.toIsometric(point6),
                ShotSimulator.toIsometric(point7));
        int power;
        // 逐步抬高仰角直到弹道高度足够
        while (true) {
            power = ShotSimulator.powerForRange(distance, elevation);
            if (ShotSimulator.computeEnergy(power, elevation) >= meters[meterIndex].heightOffset) {
                break;
            }
            elevation += 5;
            if (elevation >= 70) {
                break;
            }
        }
        pending.shot.setAngles(power, elevation, azimuth);
        pending.frameIndex = meters[meterIndex].frameIndex;
        pending.position.assign(point6);
        pending.position.x += layout.offset.x;
        pending.position.y += layout.offset.y;
        // energy is the flight distance for the release-to-target distance at the chosen angles.
        // launchPendingShot adds 4096 before the launch.
        pending.energy = ShotSimulator.flightDistanceFor(
                ShotSimulator.distanceBetweenStates(ShotSimulator.toIsometric(point7), ShotSimulator.toIsometric(point2)),
                pending.shot.speed, pending.shot.elevation, pending.shot.azimuth);
        return pending;
    }

    /**
     * Launches only while tracker is paused and the pending delivery has a type. precise is
     * cleared first and recomputed after startBallFlight, because ballRectAt reads the aimLine
     * that startBallFlight rebuilds.
     */
    void launchPendingShot(int type) {
        if (tracker.paused && pendingShot.type != -1) {
            pendingShot.energy += 4096;
            bowler.setWantedState(pendingShot.frameIndex);
            precise = false;
            startBallFlight();
            Rect landing = ballRectAt(upperLine);
            precise = Engine.intersects(stumps.leftBounds, landing);
        }
    }

    /**
     * Sets shotCurve for the selected slot. Bit 4 of phase picks style 4, else bit 8 picks 8;
     * otherwise style is 16. Each slot has a base power and angle, swapped for mode 1, which the
     * style varies. A mistimed stroke (matched frame slotB differing from wanted lastA) loses
     * power, down to a floor. Most slots then convert power to speed at their elevation.
     */
    void chooseShotParams(byte phase) {
        shotCurve.reset();
        int style = 16;
        if ((phase & 4) == 4) {
            style = 4;
        } else if ((phase & 8) == 8) {
            style = 8;
        } else if ((phase & 0x10) == 16) {
            style = 16;
        }
        switch (selectedShot.slotA) {
            case 1: {
                int power = 2250;
                int angle = 340;
                if (selectedShot.slotE == 1) {
                    angle = 190;
                    power = 2925;
                }
                switch (style) {
                    case 4:
                        power -= Engine.randomRange(5, 10) * 100;
                        angle = Engine.randomRange(angle - 10, angle);
                        break;
                    case 8:
                        power -= Engine.randomRange(5, 10) * 100;
                        angle = Engine.randomRange(angle, angle + 10);
                        break;
                    case 16:
                        // Slot 1 in mode 0 with style 16 gets power 2250 and angle 335 to 345;
                        // when mistimed, 100 to 300 comes off, leaving 1950 to 2150.
                        angle = Engine.randomRange(angle - 5, angle + 5);
                        break;
                    default:
                        break;
                }
                if (power > 321 && selectedShot.slotB != selectedShot.lastA) {
                    power -= Engine.randomRange(1, 3) * 100;
                }
                if (power < 321) {
                    power = 321;
                }
                int speed = ShotSimulator.powerForRange(power, 60);
                shotCurve.setAngles(speed, 60, angle);
                return;
            }
            case 2: {
                int power = 3750;
                int angle = 165;
                if (selectedShot.slotE == 1) {
                    angle = 10;
                    power = 2250;
                }
                switch (style) {
                    case 4:
                        power -= Engine.randomRange(2, 7) * 100;
                        angle = Engine.randomRange(angle - 5, angle);
                        break;
                    case 8:
                        power -= Engine.randomRange(2, 7) * 100;
                        angle = Engine.randomRange(angle, angle + 5);
                        break;
                    case 16:
                        angle = Engine.randomRange(angle - 3, angle + 3);
                        break;
                    default:
                        break;
                }
                if (power > 1250 && selectedShot.slotB != selectedShot.lastA) {
                    power -= Engine.randomRange(1, 3) * 100;
                }
                if (power < 1250) {
                    power = 1250;
                }
                int speed = ShotSimulator.powerForRange(power, 60);
                shotCurve.setAngles(speed, 60, angle);
                return;
            }
            case 3: {
                int power = 1875;
                int angle = 320;
                if (selectedShot.slotE == 1) {
                    angle = 225;
                }
                switch (style) {
                    case 4:
                        power = 1875 - Engine.randomRange(2, 5) * 100;
                        angle = Engine.randomRange(angle - 5, angle);
                        break;
                    case 8:
                        power = 1875 - Engine.randomRange(2, 5) * 100;
                        angle = Engine.randomRange(angle, angle + 5);
                        break;
                    case 16:
                        angle = Engine.randomRange(angle - 3, angle + 3);
                        break;
                    default:
                        break;
                }
                if (power > 468 && selectedShot.slotB != selectedShot.lastA) {
                    power -= Engine.randomRange(1, 2) * 100;
                }
                if (power < 468) {
                    power = 468;
                }
                int speed = ShotSimulator.powerForRange(power, 55);
                shotCurve.setAngles(speed, 55, angle);
                return;
            }
            case 4: {
                int power = 2750;
                int angle = 165;
                if (selectedShot.slotE == 1) {
                    angle = 10;
                    power = 1650;
                }
                switch (style) {
                    case 4:
                        power -= Engine.randomRange(2, 5) * 100;
                        angle = Engine.randomRange(angle + 10, angle);
                        break;
                    case 8:
                        power -= Engine.randomRange(2, 5) * 100;
                        angle = Engine.randomRange(angle, angle - 5);
                        break;
                    case 16:
                        angle = Engine.randomRange(angle - 5, angle + 5);
                        break;
                    default:
                        break;
                }
                if (power > 550 && selectedShot.slotB != selectedShot.lastA) {
                    power -= Engine.randomRange(1, 3) * 100;
                }
                if (power < 550) {
                    power = 550;
                }
                int speed = ShotSimulator.powerForRange(power, 45);
                shotCurve.setAngles(speed, 45, angle);
                return;
            }
            case 5: {
                int power = 1250;
                int angle = 25;
                if (selectedShot.slotE == 1) {
                    angle = 165;
                    power = 2375;
                }
                switch (style) {
                    case 4:
                        power -= Engine.randomRange(0, 2) * 100;
                        angle = Engine.randomRange(angle - 20, angle);
                        break;
                    case 8:
                        power -= Engine.randomRange(2, 5) * 100;
                        angle = Engine.randomRange(angle, angle + 10);
                        break;
                    case 16:
                        angle = Engine.randomRange(angle - 5, angle + 5);
                        break;
                    default:
                        break;
                }
                if (power > 250 && selectedShot.slotB != selectedShot.lastA) {
                    power -= Engine.randomRange(1, 2) * 100;
                }
                if (power < 250) {
                    power = 250;
                }
                int speed = ShotSimulator.powerForRange(power, 35);
                shotCurve.setAngles(speed, 35, angle);
                return;
            }
            case 6: {
                int power;
                int angle;
                switch (style) {
                    case 8:
                        power = 875 - Engine.randomRange(0, 2) * 100;
                        angle = Engine.randomRange(300, 310);
                        break;
                    case 16:
                        angle = Engine.randomRange(295, 305);
                        power = 875 + Engine.randomRange(0, 3) * 100;
                        break;
                    default:
                        power = 875 - Engine.randomRange(0, 2) * 100;
                        angle = Engine.randomRange(290, 300);
                        break;
                }
                if (power > 437 && selectedShot.slotB != selectedShot.lastA) {
                    power -= Engine.randomRange(5, 15) * 100;
                }
                if (power < 437) {
                    power = 437;
                }
                // Slots 6, 7 and 9 pass power straight to setAngles at elevation 15 instead of
                // converting it with powerForRange.
                shotCurve.setAngles(power, 15, angle);
                return;
            }
            case 7: {
                int power;
                int angle;
                switch (style) {
                    case 8:
                        power = 125 - Engine.randomRange(0, 50);
                        angle = Engine.randomRange(300, 310);
                        break;
                    case 16:
                        angle = Engine.randomRange(295, 305);
                        power = 125 - Engine.randomRange(20, 50);
                        break;
                    default:
                        power = 125 + Engine.randomRange(0, 50);
                        angle = Engine.randomRange(290, 300);
                        break;
                }
                if (power < 25) {
                    power = 25;
                }
                shotCurve.setAngles(power, 15, angle);
                return;
            }
            case 8: {
                int power = 3000;
                int angle = 10;
                if (selectedShot.slotE == 1) {
                    angle = 160;
                    power = 5700;
                }
                switch (style) {
                    case 4:
                        power -= Engine.randomRange(0, 2) * 100;
                        angle = Engine.randomRange(angle, angle + 15);
                        break;
                    case 8:
                        power -= Engine.randomRange(0, 5) * 100;
                        angle = Engine.randomRange(angle, angle + 10);
                        break;
                    case 16:
                        angle = Engine.randomRange(angle - 5, angle + 5);
                        break;
                    default:
                        break;
                }
                if (power > 1000 && selectedShot.slotB != selectedShot.lastA) {
                    // A mistimed slot 8 loses 5000 to 15000, which always falls below 1000 from
                    // either base power, so the clamp leaves exactly 1000.
                    power -= Engine.randomRange(50, 150) * 100;
                }
                if (power < 1000) {
                    power = 1000;
                }
                int speed = ShotSimulator.powerForRange(power, 75);
                shotCurve.setAngles(speed, 75, angle);
                return;
            }
            case 9: {
                int power = 1875;
                int angle = 200;
                if (selectedShot.slotE == 1) {
                    angle = 340;
                    power = 1125;
                }
                switch (style) {
                    case 4:
                        power -= Engine.randomRange(0, 2) * 100;
                        angle = Engine.randomRange(angle - 10, angle);
                        break;
                    case 8:
                        power -= Engine.randomRange(0, 2) * 100;
                        angle = Engine.randomRange(angle, angle + 10);
                        break;
                    case 16:
                        angle = Engine.randomRange(angle - 5, angle + 5);
                        power += Engine.randomRange(0, 3) * 100;
                        break;
                    default:
                        break;
                }
                if (power > 937 && selectedShot.slotB != selectedShot.lastA) {
                    power -= Engine.randomRange(5, 15) * 100;
                }
                if (power < 937) {
                    power = 937;
                }
                shotCurve.setAngles(power, 15, angle);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Resets the ball, turns extra steps on and launches from the pending delivery's position,
     * angles, energy and event, then rebuilds aimLine for the new flight.
     */
    void startBallFlight() {
        ball.reset();
        ball.setExtraSteps(true);
        ball.aimAndLaunchWithPower(pendingShot.position, pendingShot.shot.speed,
                pendingShot.shot.elevation, pendingShot.shot.azimuth, pendingShot.energy, pendingShot.event);
        updateAimLine();
    }

    /**
     * Returns the highest candidate index whose slot equals lastShot. It returns -1 when there is
     * no previous slot or candidate 0 is empty.
     */
    int findPreviousShot() {
        if (lastShot != -1 && candidateShots[0].slotA != -1) {
            for (int i = 11; i >= 0; i--) {
                if (candidateShots[i].slotA == lastShot) {
                    return i;
                }
            }
            return -1;
        }
        return -1;
    }

    /**
     * Moves the keeper toward where the ball crosses his foot row. Outside his frame, he faces
     * that side and uses move 1 step 2 if the gap is within his animation-2 reach, else move 2
     * step 3. Inside the frame he uses move 1 step 1, facing by which half the ball is in. With
     * reach 30, x 100 and width 40: ball at 80 gives (1, 2), 60 gives (2, 3), and 130 gives (1, 1)
     * in mode 1.
     */
    void moveKeeperToBall() {
        LineSegment lineSegment = new LineSegment();
        int reach = MathUtil.abs(keeper.animator.getFrameOffsetDelta(2, 0,
                keeper.animator.getLastFrameIndex(2)).x);
        Rect frameOffset = keeper.animator.getFrameOffset(0, 0);
        lineSegment.setSegment(0, keeperPoint.y + frameOffset.height, Engine.screenWidth, keeperPoint.y + frameOffset.height);
        Point screen = ShotSimulator.toScreen(ballPositionAt(lineSegment));
        int move;
        int step;
        if (screen.x < keeperPoint.x) {
            keeper.setMode((byte) 0);
            if (keeperPoint.x - screen.x <= reach) {
                move = 1;
                step = 2;
            } else {
                move = 2;
                step = 3;
            }
        } else if (screen.x > keeperPoint.x + frameOffset.width) {
            keeper.setMode((byte) 1);
            if (screen.x - (keeperPoint.x + frameOffset.width) <= reach) {
                move = 1;
                step = 2;
            } else {
                move = 2;
                step = 3;
            }
        } else {
            move = 1;
            step = 1;
            if (screen.x <= keeperPoint.x + (frameOffset.width >> 1)) {
                keeper.setMode((byte) 0);
            } else {
                keeper.setMode((byte) 1);
            }
        }
        if (step != -1) {
            keeper.moveToXY((byte) move, (byte) step, layout.origin.x + keeperPoint.x, layout.origin.y + keeperPoint.y);
        }
    }

    /**
     * Starts a key-chosen stroke, only in mode 0, unpaused, with the batsman idle and nothing
     * blocked, the ball visible, no finished stroke and the step not done. Difficulty 0 maps keys
     * to fixed slots; difficulty 1 asks chooseShot, except for keys 8 and 21, which select
     * nothing.
     */
    void onKey(int key) {
        if (!paused) {
            switch (mode) {
                case 0:
                    switch (batsman.getDirection()) {
                        case 0: {
                            if (blocked) {
                                return;
                            }
                            byte slot = -1;
                            if (ball.isVisible() && !shotFired && !playerStatus.isStepDone()) {
                                switch (difficulty) {
                                    case 0:
                                        switch (key) {
                                            case 1:
                                            case 18:
                                                slot = 7;
                                                break;
                                            case 2:
                                            case 20:
                                                slot = 4;
                                                break;
                                            case 5:
                                            case 22:
                                                slot = 5;
                                                break;
                                            case 6:
                                            case 24:
                                                slot = 3;
                                                break;
                                            case 8:
                                            case 21:
                                                slot = 6;
                                                break;
                                            case 17:
                                                slot = 2;
                                                break;
                                            case 19:
                                                slot = 8;
                                                break;
                                            case 23:
                                                slot = 9;
                                                break;
                                            case 25:
                                                slot = 1;
                                                break;
                                            default:
                                                break;
                                        }
                                        break;
                                    case 1:
                                        switch (key) {
                                            case 8:
                                            case 21:
                                                break;
                                            default:
                                                slot = chooseShot(key);
                                                break;
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                // releaseTick places the polygons at the standing position before
                                // moveTo starts the stroke. scoreShot's hint bits then feed both
                                // the status text and, through hintFlags, chooseShotParams' style;
                                // stale bits from earlier calls also take part.
                                if (slot != -1 && shotTemplates[slot].flags[0] != -1) {
                                    Point point = new Point();
                                    selectedShot.reset();
                                    Point currentPoint = batsman.getCurrentPoint();
                                    point.assign(currentPoint);
                                    selectedShot.slotE = batsman.getMode();
                                    selectedShot.slotA = slot;
                                    selectedShot.slotB = shotTemplates[slot].flags[shotTemplates[slot].lastB];
                                    batsman.setWantedState(shotTemplates[slot].lastA);
                                    releaseTick();
                                    batsman.moveTo((byte) 2, slot, currentPoint);
                                    scoreShot(slot);
                                    buildStatusText();
                                    chooseShotParams(hintFlags);
                                }
                            }
                            break;
                        }
                        default:
                            break;
                    }
                    break;
                case 1:
                    return;
                default:
                    break;
            }
        }
    }

    /**
     * Draws the near view (type 0) or the field view (type 1). In the near view the ball is drawn
     * before the keeper once its shadow is above lowerLine, and after the batsman otherwise. The
     * field map slides right 12 pixels per unpaused call while the bowler is not idle, and stops
     * drawing once it reaches the screen width.
     */
    void drawFrame(int type) {
        Engine.setState(Engine.graphics, 0);
        Engine.setState(Engine.graphics, Engine.renderLayer);
        switch (type) {
            case 0: {
                if (ball.getBounceCount() <= 0) {
                    tracker.playCurrent();
                } else if (ball.getBounceCount() > 0 || hitFlag) {
                    nonStriker.setActive(true);
                }
                boolean ballDrawn = false;
                if (ball.shadowBounds.y <= lowerLine.start.y) {
                    drawLayer(0, ball, ballSprite);
                    ballDrawn = true;
                }
                keeper.playCurrent();
                stumps.drawFrame(0);
                batsman.playCurrent();
                if (!ballDrawn) {
                    drawLayer(0, ball, ballSprite);
                }
                bowler.playCurrent();
                nonStriker.play(0);
                playerStatus.playCurrent();
                if (bowler.getDirection() == 0) {
                    drawFieldMap(scrollPoint.x, scrollPoint.y);
                    return;
                }
                if (scrollPoint.x < Engine.screenWidth) {
                    if (!paused) {
                        scrollPoint.x += 12;
                    }
                    drawFieldMap(scrollPoint.x, scrollPoint.y);
                    return;
                }
                break;
            }
            case 1:
                drawMarkers();
                drawFielders();
                drawRunners();
                drawLayer(1, ball, ballSprite);
                break;
            default:
                break;
        }
    }

    /**
     * With a loaded sprite in the near view, the shadow rectangle is filled and the sprite drawn
     * centered. Otherwise two 2x1 dots, shadow and ball, are drawn with cameraOffset. The ball
     * dot's color changes with Engine.displayMode and displayFlag.
     */
    void drawLayer(int tileType, ShotSimulator shot, Drawable tileImage) {
        if (shot.isVisible()) {
            if (tileImage.getWidth() > 0 && tileType == 0) {
                Engine.canvas.fillRect(shot.shadowBounds, -11056054, true);
                Engine.canvas.drawImage(tileImage, shot.ballBounds.x - (shot.ballBounds.width >> 1),
                        shot.ballBounds.y - (shot.ballBounds.height >> 1), 0, 0, tileImage.getWidth(),
                        tileImage.getHeight(), 0, 1);
                return;
            }
            Rect rect = new Rect();
            rect.setBounds(shot.shadowBounds.x - cameraOffset.x, shot.shadowBounds.y - cameraOffset.y, 2, 1);
            Engine.canvas.fillRect(rect, -11056054, true);
            rect.setBounds(shot.ballBounds.x - cameraOffset.x, shot.ballBounds.y - cameraOffset.y, 2, 1);
            if (Engine.displayMode == 1 && Engine.displayFlag == 0) {
                Engine.canvas.fillRect(rect, -65536, true);
            } else {
                Engine.canvas.fillRect(rect, -1, true);
            }
        }
    }

    void setPaused(boolean pause) {
        paused = pause;
    }

    void setMode(byte m) {
        mode = m;
    }

    void setLastShot(byte shot) {
        lastShot = shot;
    }

    /**
     * Returns mode, the same byte that setMode stores.
     */
    int getState() {
        return mode;
    }
}
