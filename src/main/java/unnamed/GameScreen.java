/*
 * Runs one gameplay screen as a per-frame state machine. runFrame reads the shared Game.timer and
 * steps the `state` value through phases 0 to 10, which drive the GameView, the three-track
 * effectPanel animation, the shot animator and the loader camera move. It then draws whichever
 * overlay screen `overlayScreen` names, where -1 means none. The constructor builds the view,
 * reporter and helpers; update reloads drawables and animations, and releaseAll, releaseHud and
 * destroy free them again. Transitions go through enterState and showScreen, and `accumulator`
 * carries a timer deadline across the frames of states 3 and 4.
 */
package unnamed;

public class GameScreen {
    Game game;
    /**
     * Holds 143 strings handed to GameView in the constructor; destroy stores back whatever
     * Game.releaseStrings returns.
     */
    public String[] stringTable;
    /**
     * Bonus shown in state 10: 0 shows "HAT-TRICK", 1 to 11 show bonusType times 50 (3 shows
     * "150"), and -1 means none; nextBonusType queues one more bonus that replaces it once its
     * display time has passed.
     */
    int bonusType;
    int nextBonusType;
    /**
     * When this is -1 and the player has no bonus, state 10 ends in state 8 instead of overlay
     * screen 21.
     */
    int bonusFollowUp;
    Rect frameRect;
    byte phase;
    boolean enabled;
    boolean visible;
    boolean timedExit;
    boolean locked;
    boolean ready;
    /**
     * Cleared just before overlay screen 2 is shown from state 8.
     */
    boolean retry;
    /**
     * Both soft keys are reset to -1 in state 0; while the left one is -1 outside state 9,
     * runFrame draws its own small left soft key box.
     */
    short leftSoftKey = -1;
    short rightSoftKey = -1;
    /**
     * Static and replaced by every constructor, so the newest screen's menu wins; destroy sets it
     * to null, after which runFrame cannot draw overlays.
     */
    public static ListMenu assets;
    /**
     * Receives per-turn and running stats from state 6 once the player's turn completes.
     */
    static MethodReporter reporter;
    Rect primaryRect;
    Rect secondaryRect;
    /**
     * Static, so every GameScreen shares the view built by the most recent constructor.
     */
    public static GameView view;
    AnimationPlayer mainAnimation;
    Drawable overlayDrawable;
    Drawable frameDrawable;
    Drawable resultDrawable;
    boolean assetsLoaded = false;
    boolean hudLoaded = false;
    byte[] inputBuffer;
    byte[] outputBuffer;
    byte dragStartY;
    byte dragDeltaX;
    byte dragDeltaY;
    int dragStartX;
    ShotSimulator shotSimulator;
    ShotAnimator shotAnimator;
    Polygon polygon;
    Point anchor;
    Point cursor;
    Point delta;
    /**
     * update only falls back to screen 0 while this is null.
     */
    byte[] inputSequence;
    byte[] recordedSequence;
    Rect clipRect;
    Point position;
    int progress;
    long startTime;
    /**
     * Accumulates frame milliseconds in intro state 6 while the player is idle after a completed
     * turn; at 2000 it resets to 0 and the state moves to 10.
     */
    long turnTimer = 0L;
    long lastTime;
    Rect viewport;
    /**
     * Grows by each frame's milliseconds while state 8 is active.
     */
    long resultTimer;
    Point velocity;
    Drawable menuDrawable;
    Drawable menuLeftDrawable;
    Drawable menuRightDrawable;
    AnimationPlayer introAnim;
    AnimationPlayer loader;
    /**
     * Track of `loader` that state 7 advances, plays and repositions.
     */
    int loaderAnimIndex;
    /**
     * Camera destination that state 7 eases GameView.cameraPosition toward before the loader
     * starts.
     */
    Point loaderTarget;
    /**
     * Three-track animation: track 0 is played in state 2, track 1 in state 3 and track 2 in
     * states 4 and 5.
     */
    AnimationPlayer effectPanel;
    /**
     * Position at which tracks 1 and 2 restart each time they finish.
     */
    Point effectOrigin;
    /**
     * Counts 0 to 4 and wraps, stepping once each time track 1 finishes in state 3; it is compared
     * with config.startY.
     */
    int frame;
    int tick;
    int counter;
    int limit;
    int state;
    /**
     * State 0 calls updateFrame instead of handleAction when mode is 9, or when nextMode is 9
     * during an action.
     */
    int mode;
    int nextMode;
    /**
     * Overlay screen drawn on top of the state machine, with -1 meaning none; 14, 15 and 16 also
     * affect which resources update loads and releaseAll frees.
     */
    int overlayScreen;
    int subScreen;
    int selection;
    int scroll;
    int scrollTarget;
    /**
     * Its startY is matched against `frame` in state 3 and its endY against track 2's current
     * frame in state 4.
     */
    Trajectory config;
    /**
     * Timer deadline equal to the elapsed value at the moment of the match plus 2048; states 3 and
     * 4 move on once elapsed reaches it.
     */
    int accumulator;
    boolean inAction;
    boolean paused;
    /**
     * True from construction and on a new game; cleared when the match starts in state 6. It
     * chooses handleAction(0) or handleAction(1) and which drawing path states 7 and 8 use.
     */
    boolean introMode;
    boolean saved;
    boolean loading;
    boolean resultReady;
    boolean resetOnResume;
    /**
     * Static; when set, runFrame skips its start-of-frame timer read and the input-driven steps,
     * so animations only advance where the code ignores the flag.
     */
    public static boolean autoPlay;
    boolean finished;
    /**
     * Touch area tested in intro state 6 to start the match.
     */
    Rect buttonRect;
    boolean pressed;
    int screenHeight = Game.screenHeight;
    int[] touchPoint;
    boolean touched;
    int selectedIndex = -1;
    /**
     * Starts at the screen width and drops by bannerStep each frame the banner is drawn; for a
     * 240-wide screen and a step of 3 it reaches 0 on the 80th drawn frame, which sets
     * dayBannerShown.
     */
    int bannerCountdown = Game.screenWidth;
    /**
     * dayIndex still holds its default 0 when this initializer runs, so day starts at 1.
     */
    int day = computeDay();
    int bannerStep = 3;
    /**
     * Static, so once set it suppresses the banner for every screen; nothing in this class clears
     * it.
     */
    public static boolean dayBannerShown = false;
    int bannerHold = 41;
    int bannerFade = 14;
    public int dayIndex = 0;
    long bannerTime = 0L;
    String[] homeCities = {"Brisbane", "Adelaide", "Perth", "Melbourne", "Sydney"};
    String[] awayCities = {"Melbourne", "Hobart", "Sydney", "Adelaide", "Brisbane", "Sydney", "Perth"};
    String[] finalCities = {"Adelaide", "Melbourne"};
    int cityIndex = 0;
    int roundIndex = 0;
    public static boolean tournament = false;
    boolean unlocked = false;
    int wins = 0;
    int losses = 0;
    int draws = 0;
    int points = 0;

    public GameScreen() {
        // The view must exist before the reporter and shot animator, which both take it as an
        // argument.
        game = Application.game;
        stringTable = new String[143];
        assets = new ListMenu();
        view = new GameView(game, stringTable);
        reporter = new MethodReporter(view);
        primaryRect = new Rect();
        secondaryRect = new Rect();
        shotSimulator = new ShotSimulator();
        shotAnimator = new ShotAnimator(view);
        polygon = new Polygon();
        anchor = new Point();
        cursor = new Point();
        delta = new Point();
        buttonRect = new Rect();
        overlayDrawable = new Drawable();
        frameDrawable = new Drawable();
        // The result and menu drawables and introAnim stay null until update or reloadMenuAssets
        // loads them, which is why the release code null-checks them.
        resultDrawable = null;
        position = new Point();
        clipRect = new Rect();
        velocity = new Point();
        menuDrawable = null;
        menuLeftDrawable = null;
        menuRightDrawable = null;
        introAnim = null;
        loader = new AnimationPlayer(game);
        frameRect = new Rect();
        loaderTarget = new Point();
        mainAnimation = new AnimationPlayer(game);
        effectPanel = new AnimationPlayer(game);
        effectOrigin = new Point();
        config = new Trajectory();
        // Same x, y, width, height order as the corner rectangles in runFrame.
        buttonRect.setBounds(36, 40, 64, 51);
        viewport = new Rect();
        timedExit = false;
        touchPoint = new int[2];
        introMode = true;
    }

    /**
     * Frees everything through the non-skipping releaseAll path, then drops the static menu and
     * releases the string table; the screen cannot draw overlays afterwards.
     */
    public void destroy() {
        releaseAll(false);
        assets = null;
        stringTable = Game.releaseStrings(stringTable);
    }

    /**
     * Frees drawables, caches and animations; passing true returns at once and frees nothing.
     */
    public void releaseAll(boolean flag) {
        if (flag) {
            return;
        }

        if (menuDrawable != null) {
            menuDrawable.destroy();
        }

        if (menuLeftDrawable != null) {
            menuLeftDrawable.destroy();
        }

        if (menuRightDrawable != null) {
            menuRightDrawable.destroy();
        }

        if (overlayDrawable != null) {
            overlayDrawable.destroy();
        }

        frameDrawable.destroy();
        // The result drawable is freed only while overlay 14 is shown; nulling it lets
        // Game.loadDrawable in update load it afresh.
        if (overlayScreen == 14 && resultDrawable != null) {
            resultDrawable.destroy();
            resultDrawable = null;
        }

        game.resourceCache.clear();
        view.backgroundDrawable.destroy();
        view.labelDrawable.destroy();
        view.frameDrawable.destroy();

        if (flag) {
            mainAnimation.clearDrawables();
            if (introAnim != null) {
                introAnim.clearDrawables();
            }
            loader.clearDrawables();
            releaseHud();
        } else {
            // Destroys the static menu and releases the animations outright, so reloadAssets or
            // update must load them before they are played again.
            assets.destroy();
            mainAnimation.release();
            if (introAnim != null) {
                introAnim.release();
            }
            loader.release();
            releaseHud();
        }
        view.release(flag);
    }

    public void update(boolean flag) {
        // With the flag set nothing is reloaded; the screen only falls back to overlay 0 when no
        // overlay is up, help is not active, no input sequence is pending and the state is neither
        // 0 nor 9.
        if (flag) {
            if (overlayScreen == -1) {
                if ((!Application.helpActive) && inputSequence == null) {
                    switch (state) {
                        case 0:
                        case 9:
                            break;
                        default:
                            showScreen(0, true);
                            break;
                    }
                }
            }
            return;
        }

        // A suspended game applies the same fallback to screen 0 and loads nothing.
        if (Game.suspended) {
            if (overlayScreen == -1) {
                if (!Application.helpActive) {
                    if (inputSequence == null) {
                        switch (state) {
                            case 0:
                            case 9:
                                break;
                            default:
                                showScreen(0, true);
                                break;
                        }
                    }
                }
            }
            return;
        }

        if (!flag) {
            // A new game restarts in intro mode with state and mode at -1.
            if (game.newGame) {
                introMode = true;
                state = -1;
                mode = -1;
            }
        }

        // Overlays 15 and 16 draw introAnim in runFrame, so the menu assets must be loaded for
        // them or introAnim would still be null there.
        switch (overlayScreen) {
            case 15:
            case 16:
                reloadMenuAssets();
                break;
            default:
                break;
        }

        // The overlay drawable is only needed by state 9.
        switch (state) {
            case 9:
                overlayDrawable.load(29696, null);
                break;
            default:
                break;
        }

        frameDrawable.load(30720, null);
        // The alternate background goes with matchType 1 and variant 0, the same combination
        // drawDayBanner requires.
        if ((Game.matchType == 1) && (Game.variant == 0)) {
            view.backgroundDrawable.load(31745, null);
        } else {
            view.backgroundDrawable.load(31744, null);
        }
        // The result drawable depends on the variant and is loaded only for matchType 1; any other
        // combination leaves the current drawable in place.
        if (overlayScreen == 14) {
            if ((Game.variant == 0) && (Game.matchType == 1)) {
                resultDrawable = Game.loadDrawable(resultDrawable, 28672);
            } else if ((Game.variant == 1) && (Game.matchType == 1)) {
                resultDrawable = Game.loadDrawable(resultDrawable, 37888);
            } else if ((Game.variant == 2) && (Game.matchType == 1)) {
                resultDrawable = Game.loadDrawable(resultDrawable, 38912);
            }
        }

        if (flag) {
            // The KeySet built from three ids is set as the main animation's layout before the
            // animation itself is loaded.
            int[] keySetIds = {26625, 26626, 26627};
            KeySet keys = new KeySet(keySetIds);
            mainAnimation.setLayout(keys);
            view.frameDrawable.load(26628, null);

            if ((!introMode) && (state == 7)) {
                loader.loadImage(21505);
            }
        } else {
            int[] keySetIds = {26625, 26626, 26627};
            KeySet keys = new KeySet(keySetIds);
            mainAnimation.setLayout(keys);
            mainAnimation.load(26624);
            view.frameDrawable.load(26628, null);

            // The loader is reloaded only when the game resumes in match state 7, the one state
            // that drives it.
            if ((!introMode) && (state == 7)) {
                loader = Game.loadAnimation(loader, 21504, 21505, false);
            }
        }

        if (!flag) {
            resetGame();
        } else {
            switch (overlayScreen) {
                case 15:
                case 16:
                    break;
                default:
                    view.updateSprites(flag);
                    if (introMode) {
                        reloadAssets();
                    }
                    break;
            }
            if (overlayScreen == -1) {
                if (!Application.helpActive) {
                    if (inputSequence == null) {
                        switch (state) {
                            case 0:
                            case 9:
                                break;
                            default:
                                showScreen(0, true);
                                break;
                        }
                    }
                }
            }
        }
        // The timer is reset after all loading, so the next runFrame measures from this point
        // rather than across the load.
        Game.timer.reset();
        ((GameHost) Application.getInstance()).refresh();
        // Help mode is cleared and the image cache flushed once reloading ends.
        Application.helpActive = false;
        ImageCache.flush();
    }

    public void drawDayBanner() {
        // The banner needs variant 0, matchType 1, the season competition, a cycle count of
        // exactly 0 and no earlier showing.
        if ((Game.variant == 0) && (Game.matchType == 1) &&
                (Game.currentCompetition == Game.seasonCompetition) && (view.player.getCyclesSinceMark() >= 0) && (view.player.getCyclesSinceMark() <= 0) && (!dayBannerShown)) {
            day = computeDay();
            // computeDay returns dayIndex plus 1, so day is 0 only when dayIndex is -1; autoPlay
            // also suppresses the banner.
            if ((day != 0) && (!autoPlay)) {
                if (bannerCountdown + bannerHold + bannerFade > 0) {
                    bannerCountdown -= bannerStep;
                    Game.graphics.drawString("DAY ".concat(
                        String.valueOf(day)), Game.screenWidth >> 1, Game.screenHeight >> 1, 17);
                }

                if (bannerCountdown <= 0) {
                    dayBannerShown = true;
                }
            }
        }
    }

    /**
     * One-based day number: dayIndex 0 gives day 1.
     */
    public int computeDay() {
        return dayIndex + 1;
    }

    public void runFrame() {
        int frameTicks = 0;
        int elapsed = 0;
        long timeMillis = 0L;
        int timerRead = 0;
        // Outside autoPlay the timer is read once here; timerRead records this so the overlay
        // code below does not read it again.
        if (!autoPlay) {
            Game.timer.update();
            elapsed = Game.timer.elapsed();
            frameTicks = Game.timer.frameTicks();
            timeMillis = Game.timer.frameMillis();
            timerRead = 1;
        }
        // Clear the two corner pixels of the screen.
        Rect corner = new Rect();
        corner.setBounds(0, 0, 1, 1);
        Game.painter.drawRect(corner, -16777216, true);
        corner.setBounds(Game.screenWidth - 1, Game.screenHeight - 1, 1, 1);
        Game.painter.drawRect(corner, -16777216, true);

        switch (state) {
            case 0:
                leftSoftKey = -1;
                rightSoftKey = -1;
                // Java binds && before ||, so this reads (not in action and mode 9) or (in action
                // and nextMode 9).
                if (!inAction && mode == 9 || inAction && nextMode == 9) {
                    updateFrame(frameTicks, timeMillis);
                } else {
                    if (introMode) {
                        handleAction(0);
                    } else {
                        handleAction(1);
                    }
                    onlyDrawLabels(timeMillis);
                }
                // The renderer updates during an action, or otherwise once elapsed time reaches
                // 2048.
                if (inAction || elapsed >= 2048) {
                    updateRenderer();
                }
                if (inAction && state == 0) {
                    Game.statusBar.setVisible(false);
                }
                Game.statusBar.update(timeMillis);
                drawMenuOverlay();
                break;
            case 1:
                view.onTick((byte) 0, frameTicks, timeMillis);
                // Stops the player animation when its current frame in track 5, or in track 1,
                // reaches 1; state 5 turns it back on.
                if (view.player.animState == 5) {
                    if (view.player.animation.getCurrentFrame(5) == 1) {
                        view.player.animation.setEnabled(false);
                    }
                } else if (view.player.animState == 1 && view.player.animation.getCurrentFrame(1) == 1) {
                    view.player.animation.setEnabled(false);
                }
                // The opponent is updated only while the view is in state 0 and autoPlay is off;
                // once it reports ready, play moves to state 2.
                if (view.getState() == 0 && !autoPlay) {
                    view.opponent.update();
                }
                view.scene.animate();
                view.drawFrame(0);
                onlyDrawLabels(timeMillis);
                if (view.opponent.isReady()) {
                    enterState(2);
                }
                drawDayBanner();
                break;
            case 2:
                view.onTick((byte) 0, frameTicks, timeMillis);
                view.scene.animate();
                view.drawFrame(0);
                onlyDrawLabels(timeMillis);
                // Track 0 advances only outside autoPlay but is played every frame; when it
                // finishes, state 3 begins.
                if (!autoPlay) {
                    effectPanel.advance(timeMillis, 0);
                }

                effectPanel.play(0);
                shotAnimator.refresh(frameTicks, frame, effectPanel.getCurrentFrame(2), autoPlay);
                if (effectPanel.isFinished(0)) {
                    enterState(3);
                }

                drawDayBanner();
                break;
            case 3:
                view.onTick((byte) 0, frameTicks, timeMillis);
                view.scene.animate();
                view.drawFrame(0);
                onlyDrawLabels(timeMillis);
                if (!autoPlay) {
                    effectPanel.advance(timeMillis, 1);
                }

                effectPanel.play(1);
                if (!autoPlay) {
                    // Each time track 1 finishes, frame steps on, so 4 becomes 5 and wraps to 0,
                    // and the track restarts at effectOrigin.
                    if (effectPanel.isFinished(1)) {
                        frame++;
                        if (frame > 4) {
                            frame = 0;
                        }

                        effectPanel.startAt(1, 0, effectOrigin.x, effectOrigin.y);
                    }

                    // Disabling the panel on a match keeps the deadline from being set again; for
                    // example a match at elapsed 10000 sets accumulator to 12048, and state 4
                    // starts on the first frame at or beyond it.
                    if (effectPanel.isEnabled() && view.getState() == 0) {
                        if (frame == config.startY) {
                            accumulator = elapsed + 2048;
                            effectPanel.setEnabled(false);
                        }
                    }
                    if (elapsed >= accumulator) {
                        enterState(4);
                    }
                }

                shotAnimator.refresh(frameTicks, frame, effectPanel.getCurrentFrame(2), autoPlay);
                drawDayBanner();
                break;
            case 4:
                view.onTick((byte) 0, frameTicks, timeMillis);
                view.scene.animate();
                view.drawFrame(0);
                onlyDrawLabels(timeMillis);
                // Unlike states 2 and 3, track 2 advances here even under autoPlay.
                effectPanel.advance(timeMillis, 2);
                effectPanel.play(2);
                drawSpeed();
                if (!autoPlay) {
                    if (effectPanel.isFinished(2)) {
                        effectPanel.startAt(2, 0, effectOrigin.x, effectOrigin.y);
                    }

                    // Same deadline rule as state 3, matched on track 2's current frame against
                    // config.endY, leading to state 5.
                    if (effectPanel.isEnabled() && view.getState() == 0) {
                        if (effectPanel.getCurrentFrame(2) == config.endY) {
                            accumulator = elapsed + 2048;
                            effectPanel.setEnabled(false);
                        }
                    }
                    if (elapsed >= accumulator) {
                        enterState(5);
                    }
                }

                shotAnimator.refresh(frameTicks, frame, effectPanel.getCurrentFrame(2), autoPlay);
                drawDayBanner();
                break;
            case 5:
                view.onTick((byte) 0, frameTicks, timeMillis);
                view.scene.animate();
                view.drawFrame(0);
                onlyDrawLabels(timeMillis);
                effectPanel.play(2);
                drawSpeed();
                // Waits for the view's delay to empty, re-enables the player animation and moves
                // to state 6 once the player is idle.
                if (view.delay.getCount() == 0) {
                    view.player.animation.setEnabled(true);
                    if (view.player.isIdle()) {
                        enterState(6);
                    }
                }

                drawDayBanner();
                break;
            case 6:
                {
                    // Holds at most one transition and applies it at the end of the case, after
                    // turn stats and the turn end have been handled.
                    int nextState = -1;
                    if (introMode) {
                        if (view.isReady() && view.getPhase() != 7) {
                            // Leaving intro frees the HUD animations, resets the field, configures
                            // the simulator, starts the match and hides layers 4 and 5 before the
                            // view begins.
                            if (view.canStart() && (view.isTouched(buttonRect) || shotSimulator.isPressed())) {
                                releaseHud();
                                resetField();
                                shotSimulator.configure(2, 2, 1, 1);
                                introMode = false;
                                startMatch();
                                view.hideLayer(4);
                                view.hideLayer(5);
                                view.begin();
                                view.started = true;
                                Game.timer.reset();
                            }
                        } else if ((view.waiting || view.getPhase() == 7) && shotSimulator.isPressed() || view.replaying && view.fielder.isIdle()) {
                            if (!view.player.isTurnComplete()) {
                                view.player.startTurn(0);
                            } else if (view.player.isIdle()) {
                                // After a completed turn with an idle player, 2000 accumulated
                                // milliseconds lead to state 10.
                                turnTimer += timeMillis;
                                if (turnTimer >= 2000L) {
                                    turnTimer = 0L;
                                    nextState = 10;
                                }
                            }
                        }
                    }
                    if (!autoPlay) {
                        shotSimulator.update(frameTicks);
                    }
                    if (introMode) {
                        view.onTick((byte) 0, frameTicks, timeMillis);
                        // Overlay 27 is shown only while the player is striking with a strike
                        // count of exactly 1 on turn 1.
                        if (view.player.striking && view.player.strikeCount > 0 && view.player.strikeCount < 2 && view.turn == 1) {
                            showScreen(27, false);
                        }
                        if (!autoPlay) {
                            // With no pending input, track 2 is shifted by the scene position
                            // every frame, so its offset accumulates.
                            if (view.input.getPendingCount() == 0) {
                                Point panelPosition = effectPanel.getPosition(2);
                                panelPosition.add(view.scene.position);
                                effectPanel.setPosition(2, panelPosition);
                            } else {
                                Rect panelBounds = effectPanel.getFrameBounds(2, effectPanel.getCurrentFrame(2));
                                Point panelPosition = effectPanel.getPosition(2);
                                // Slide the panel off to the left, then drop it.
                                if (panelPosition.x + panelBounds.width >= 0) {
                                    panelPosition.x -= 12;
                                    effectPanel.setPosition(2, panelPosition);
                                } else {
                                    effectPanel.release();
                                }
                            }
                        }
                        handleAction(0);
                        drawDayBanner();
                    } else {
                        // Match mode ticks the view with mode 1, runs this screen's onTick and
                        // goes to state 7 once the turn is complete.
                        updateInput();
                        view.onTick((byte) 1, frameTicks, timeMillis);
                        onTick(timeMillis);
                        handleAction(1);
                        if (view.player.isTurnComplete()) {
                            nextState = 7;
                        }
                    }
                    onlyDrawLabels(timeMillis);
                    // The turn is reported before the stats reset, then totals are reported from
                    // the reset values.
                    if (view.player.isTurnComplete()) {
                        reporter.reportTurn(view.player.score, view.player.hits, view.player.misses, view.player.streak);
                        view.player.resetStats();
                        reporter.reportTotals(view.player.hits, view.player.misses, view.player.streak);
                    }
                    if (view.player.turnOver) {
                        handleTurnEnd();
                    }
                    if (nextState != -1) {
                        enterState(nextState);
                    }
                    break;
                }
            case 7:
                // State 7 does nothing in intro mode.
                if (!introMode) {
                    // Eases the camera a quarter of the remaining offset per axis while at least 4
                    // away; an offset of 100 moves 25, then 18 of the remaining 75, and so on.
                    if (!loader.isEnabled() && elapsed >= 2048) {
                        // Move the camera a quarter of the way to the target each frame.
                        Point offset = new Point();
                        offset.assign(loaderTarget);
                        offset.subtract(GameView.cameraPosition);
                        if (MathUtil.abs(offset.x) >= 4) {
                            GameView.cameraPosition.x += offset.x >> 2;
                        }
                        if (MathUtil.abs(offset.y) >= 4) {
                            GameView.cameraPosition.y += offset.y >> 2;
                        }
                        // Once both axes are within 4, the camera snaps to the target and the
                        // loader starts at its position relative to the target, shifted by 140 and
                        // -15.
                        if (MathUtil.abs(offset.x) < 4 && MathUtil.abs(offset.y) < 4) {
                            loader.setEnabled(true);
                            GameView.cameraPosition.assign(loaderTarget);
                            Point loaderPosition = loader.getPosition(loaderAnimIndex);
                            loaderPosition.subtract(loaderTarget);
                            loader.moveTo(loaderAnimIndex, loaderPosition.x + 140, loaderPosition.y - 15);
                        }
                    }
                    view.onTick((byte) 1, frameTicks, timeMillis);
                    onTick(timeMillis);
                    drawScene();
                    view.drawFrame(1);
                    onlyDrawLabels(timeMillis);
                    if (loader.isEnabled()) {
                        if (!autoPlay) {
                            loader.advance(timeMillis, loaderAnimIndex);
                        }
                        // A finished loader is hidden and disabled, and play moves to state 10.
                        if (loader.isFinished(loaderAnimIndex)) {
                            loader.setEnabled(false);
                            loader.setVisible(false);
                            enterState(10);
                        }
                        loader.play(loaderAnimIndex);
                    }
                }
                break;
            case 8:
                resultTimer += timeMillis;
                if (introMode) {
                    view.scene.animate();
                    view.drawFrame(0);
                } else {
                    drawScene();
                    view.drawFrame(1);
                }
                onlyDrawLabels(timeMillis);
                drawResultScreen();
                // Needs resultReady and elapsed time of at least 4096; flag 4096 leads to overlay
                // 2, neither flag 1024 nor 2048 returns to state 0, and anything else shows
                // overlay 20.
                if (resultReady && elapsed >= 4096) {
                    applyResult();
                    if (view.player.hasFlag(4096)) {
                        retry = false;
                        showScreen(2, true);
                        break;
                    }
                    if (!view.player.hasFlag(1024) && !view.player.hasFlag(2048)) {
                        enterState(0);
                        break;
                    }
                    // Clearing timedExit keeps overlay 20 from closing itself after 8192 below.
                    timedExit = false;
                    showScreen(20, true);
                }
                break;
            case 9:
                Game.setFontStyle(Game.smallFont, 0, -1);
                updateFrame(frameTicks, timeMillis);
                break;
            case 10:
                if (introMode) {
                    handleAction(0);
                } else {
                    handleAction(1);
                }
                onlyDrawLabels(timeMillis);
                // A bonus line is drawn across the screen for elapsed time up to 8192, on a band
                // twice the font height.
                if (bonusType != -1) {
                    boolean done = false;
                    String bonusText = null;
                    switch (bonusType) {
                        case 0:
                            bonusText = "HAT-TRICK";
                            break;
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                            bonusText = String.valueOf(bonusType * 50);
                            break;
                        default:
                            break;
                    }
                    if (elapsed <= 8192) {
                        if (bonusText != null) {
                            Game.graphics.setFont(Application.getInstance().font);
                            Game.graphics.setColor(15659765);
                            Game.graphics.fillRect(0, Game.screenHeight - Application.getInstance().font.getHeight() >> 1, Game.screenWidth, Application.getInstance().font.getHeight() << 1);
                            Game.graphics.setColor(0, 0, 0);
                            Game.graphics.drawString(bonusText, Game.screenWidth >> 1, Game.screenHeight >> 1, 17);
                        }
                        break;
                    }
                    // A queued bonus replaces the current one; only when none is queued does the
                    // sequence end.
                    if (nextBonusType != -1) {
                        bonusType = nextBonusType;
                        nextBonusType = -1;
                    } else {
                        bonusType = -1;
                        done = true;
                    }
                    // Under autoPlay the state stays 10 with bonusType -1 and no transition.
                    if (!autoPlay && done) {
                        if (bonusFollowUp == -1 && !view.player.hasBonus()) {
                            enterState(8);
                            break;
                        }
                        showScreen(21, true);
                    }
                }
                break;
            default:
                break;
        }
        // Under autoPlay the timer is read only while an overlay is up, so overlays still receive
        // frame time.
        if (timerRead == 0 && autoPlay && overlayScreen != -1) {
            Game.timer.update();
            Game.timer.frameTicks();
            timeMillis = Game.timer.frameMillis();
        }
        if (overlayScreen != -1) {
            if (overlayScreen != 15 && overlayScreen != 16) {
                // Overlay dispatch: 22 draws the scoreboard, 17 the match scene, 18 its soft keys,
                // 19 nothing, 14 the result, and 10 waits; any other id is drawn by the menu.
                if (overlayScreen == 22) {
                    drawScoreboard();
                } else if (overlayScreen == 17) {
                    drawMatchScene(428, 70L);
                } else if (overlayScreen == 18) {
                    Game.graphics.translate(0, 50);
                    new Rect();
                    Game.graphics.translate(0, -50);
                    Game.drawSoftKeys(2, -1, false, Game.painter);
                } else if (overlayScreen != 19) {
                    if (overlayScreen == 14) {
                        onTick(timeMillis);
                        drawScene();
                        drawResult(timeMillis);
                    } else if (overlayScreen == 10) {
                        Application.helpActive = true;
                        // After 2867 the help overlay closes, frees the result drawable and
                        // changes to scene 1.
                        if (Game.timer.elapsed() >= 2867) {
                            if (resultDrawable != null) {
                                resultDrawable.destroy();
                                resultDrawable = null;
                            }
                            overlayScreen = -1;
                            subScreen = -1;
                            game.changeScene(1);
                        }
                    } else {
                        if ((overlayScreen == 12 || overlayScreen == 13) && Game.inGame) {
                            drawScene();
                        }
                        assets.draw(overlayScreen, timeMillis);
                        if (overlayScreen == 5) {
                            Rect menuBounds = assets.getBounds();
                            Game.painter.drawRect(menuBounds, assets.fillColor, true);
                            // Subtraction binds before >>, so x is half of (screen width minus
                            // label width); a 240 screen and a 100 label give x equal to 70.
                            drawFieldSet(Game.screenWidth - view.labelDrawable.getWidth() >> 1, menuBounds.y + (assets.itemBounds.height - view.labelDrawable.getHeight() >> 1));
                        } else if (overlayScreen == 21) {
                            setTime(timeMillis);
                        }
                    }
                }
            } else {
                // Overlays 15 and 16 advance track 0 of the intro animation, which
                // reloadMenuAssets must have loaded.
                introAnim.advance(timeMillis, 0);
                drawScorePanel(timeMillis);
            }
        } else if (state != 0) {
            if (!autoPlay && state != 7) {
                Game.statusBar.update(timeMillis);
            }
            // When no left soft key is set outside state 9, a box as wide as one glyph plus 6 is
            // filled at the bottom left, then outlined one pixel narrower.
            if (leftSoftKey == -1 && state != 9) {
                Rect softKeyRect = new Rect();
                byte[] glyph = {-78};
                int glyphWidth = Game.smallFont.stringWidth(glyph, 0);
                softKeyRect.setBounds(0, Game.screenHeight - Game.softKeyHeight() - 1, glyphWidth + 6, Game.softKeyHeight());
                Game.painter.drawRect(softKeyRect, -16777216, true);
                softKeyRect.width--;
                Game.painter.drawRect(softKeyRect, -2697522, false);
                Game.setFontPalette(Game.smallFont, Game.defaultPalette);
                Game.setFontStyle(Game.smallFont, 0, -1);
                Game.smallFont.drawString(Game.graphics, 3, Game.screenHeight - (Game.smallFont.getHeight() + 1), glyph, 0, 8);
            }
            Game.drawSoftKeys(leftSoftKey, rightSoftKey, false, Game.painter);
        }

        // Holds 0 when the current overlay should give way to its next screen.
        int keepScreen = 1;
        // Overlay 20 closes after 8192 only when timedExit is set; 15 closes when its intro track
        // finishes.
        if (overlayScreen == 20 && timedExit) {
            if (Game.timer.elapsed() >= 8192) {
                keepScreen = 0;
            }
        } else if (overlayScreen == 15) {
            if (introAnim.isFinished(0)) {
                keepScreen = 0;
            }
        } else if (overlayScreen == 16) {
            // On help page 3, overlay 16 marks help as done and closes after 2048.
            if (Application.helpActive && Application.helpPage == 3) {
                Application.helpDone = true;
                Application.helpTimer = 0;
                if (Game.timer.elapsed() >= 2048) {
                    keepScreen = 0;
                }
            }
        } else if (overlayScreen == 18 && Application.helpActive && Application.helpPage == 5 && Game.timer.elapsed() >= 2048) {
            keepScreen = 0;
        }

        // The second argument is true only when the next screen differs from the current one.
        if (keepScreen == 0 && assets.hasNextScreen(overlayScreen)) {
            int next = assets.nextScreen(overlayScreen);
            boolean changed;
            if (next != overlayScreen) {
                changed = true;
            } else {
                changed = false;
            }
            showScreen(next, changed);
            Application.helpActive = false;
        }
    }

    /**
     * Frees the effect panel, the label drawable and the view's five animations; reloadAssets
     * loads them all again.
     */
    public void releaseHud() {
        effectPanel.release();
        view.labelDrawable.destroy();
        view.scene.animation.release();
        view.player.animation.release();
        view.opponent.animation.release();
        view.board.animation.release();
        view.board.shadowAnimation.release();
    }

    public void reloadAssets() {
        view.scene.animation = Game.loadAnimation(view.scene.animation, 20481, 20485, false);
        view.player.animation = Game.loadAnimation(view.player.animation, 20483, 20487, false);
        view.opponent.animation = Game.loadAnimation(view.opponent.animation, 20480, 20484, false);
        view.board.animation = Game.loadAnimation(view.board.animation, 20482, 20486, false);

        // The shadow copies the board animation only while it has no frames, unpacked, so later
        // reloads keep the first copy.
        if (view.board.shadowAnimation.frames == null) {
            view.board.shadowAnimation.setPacked(false);
            view.board.shadowAnimation.copyFrom(view.board.animation);
        }
        // The effect panel and label drawable are reloaded last, then the image cache is flushed.
        effectPanel = Game.loadAnimation(effectPanel, 22528, 22529, false);
        view.labelDrawable = Game.loadDrawable(view.labelDrawable, 22530);
        ImageCache.flush();
    }

    /**
     * Loads the menu drawables, the left and right ones aligned by the game's offsets, and the
     * intro animation that overlays 15 and 16 play.
     */
    public void reloadMenuAssets() {
        menuDrawable = Game.loadDrawable(menuDrawable, 25604);
        menuLeftDrawable = Game.loadAlignedDrawable(menuLeftDrawable, 25602, Game.leftOffset);
        menuRightDrawable = Game.loadAlignedDrawable(menuRightDrawable, 25603, Game.rightOffset);
        introAnim = Game.loadAnimation(introAnim, 25600, 25601, false);
        ImageCache.flush();
    }
}
