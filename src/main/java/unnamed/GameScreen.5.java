/*
 * Runs a screen state machine in which enterState saves the previous state, resets shared UI, then
 * runs the setup branch for the new state number. States 1 through 6 carry a round from setup
 * through aiming, effect animation and launch, to returning the bowler. States 7, 8 and 10 can
 * chain into other states by calling enterState again before the outer call finishes. State 9 sets
 * up a guided sequence whose sub-step, held in demoStage, picks a hint string and a scripted
 * inputBuffer. The static level and game objects are read in nearly every branch, so they must be
 * set before the first transition.
 */
package unnamed;

public class GameScreen {
    Engine engine;
    public String[] strings;
    int bonusStep;
    int nextBonusStep;
    int bonusIndex;
    boolean finished;
    boolean restarted;
    boolean progressSaved;
    boolean active;
    /**
     * Holds -1 when no cell is focused; every transition clears it, and state 9 then sets
     * cellTarget to 7.
     */
    short cellFocus = -1;
    short cellTarget = -1;
    /**
     * Static and shared by every GameScreen, so changes made during one transition stay visible to
     * later ones.
     */
    static MoveTracker level;
    public static Game game;
    Image2 background;
    /**
     * Scripted input for a state 9 sub-step; it is null until a demoStage branch in state 9 assigns
     * it.
     */
    byte[] inputBuffer;
    byte[] recordedInput;
    byte inputStep;
    byte lastKey;
    byte demoStage;
    int counter;
    ShotSimulator clock;
    Animator animator;
    byte[] buffer;
    AnimationPlayer loader;
    AnimationPlayer effectPanel;
    Point effectAnchor;
    int frame;
    int subState;
    /**
     * state is written on every accepted call, and prevState is written just before it, so after a
     * nested enterState call prevState holds the state that made the nested call.
     */
    int state;
    int prevState;
    int pendingState;
    Trajectory config;
    int accumulator;
    boolean inAction;
    boolean transitionActive;
    boolean firstFrame;
    /**
     * When true, enterState returns at once, so no state changes and no nested transition can
     * start.
     */
    public static boolean autoPlay;
    /**
     * Initialised from the static Engine.screenWidth when the object is built; state 1 resets it
     * only for the host in one link mode.
     */
    int baseline = Engine.screenWidth;

    /** Switches to the given state and sets up everything it shows. */
    void enterState(int newState) {
        // A request for -1 is ignored and leaves state and prevState unchanged.
        if (autoPlay || newState == -1) {
            return;
        }

        // message stays null unless state 1 builds the caption; textMode is passed to
        // statusBar.show at the end, and only state 1 sets it to false.
        byte[] message = null;
        boolean textMode = true;

        // Updated before the switch, so states without a case, which fall to the default branch,
        // are still recorded.
        prevState = state;
        state = newState;

        // Read-modify-apply through the shared Engine.textStyle scratch object, which forces the
        // title text to opaque black while keeping the rest of its current style.
        Engine.titleBox.readStyle(Engine.textStyle);
        Engine.textStyle.color = 0xFF000000;
        Engine.titleBox.applyStyle(Engine.textStyle);

        // Pins the status bar to the bottom edge at full width. With screenHeight 320 and a bar
        // height of 20, the bar spans y 300 to 320.
        Engine.statusBar.place(0, Engine.screenHeight - Engine.barHeight(), Engine.screenWidth, Engine.barHeight());
        Engine.statusBar.setVisible(true);
        // Keys are cleared both here and after the switch, so a key held during the transition is
        // not seen by the new state.
        Engine.keys.reset();

        cellFocus = -1;
        cellTarget = -1;

        setPaused(false);

        switch (state) {
            case 0:
                resetCamera();

                // The scheme stays -1 unless no state is pending; in that case state 0 only resets
                // the round and sets transitionActive.
                Controls.scheme = -1;

                if (pendingState == -1) {
                    Controls.scheme = 6;

                    // Flag 2048 picks the guided path, which uses 9, and demoStage is set here for
                    // state 9's sub-step switch. Without the flag, 1 is used.
                    if (game.playerStatus.hasFlag(2048)) {
                        // In link mode 0 with play mode 1, the retried flag reverses the mapping:
                        // the primary slot gets 0 when retried and 4 when not. In every other mode
                        // the primary slot always gets 4 and the other slot gets 0.
                        if (Engine.linkMode == 0 && Engine.playMode == 1) {
                            if (game.playerStatus.retried) {
                                if (game.playerStatus.primarySlot == Engine.playerSlot) {
                                    demoStage = 0;
                                } else {
                                    demoStage = 4;
                                }
                            } else {
                                if (game.playerStatus.primarySlot == Engine.playerSlot) {
                                    demoStage = 4;
                                } else {
                                    demoStage = 0;
                                }
                            }
                        } else {
                            if (game.playerStatus.primarySlot == Engine.playerSlot) {
                                demoStage = 4;
                            } else {
                                demoStage = 0;
                            }
                        }

                        // State 9 also zeroes counter, so the guided sequence starts from 0 on
                        // either path.
                        counter = 0;
                        Controls.scheme = 6;
                        enter(null, 9);
                    } else {
                        enter(null, 1);
                    }
                }

                transitionActive = true;
                break;

            case 1:
                // The old background is destroyed here; state 9 later reloads it by passing the
                // old reference to Engine.loadImage.
                background.destroy();
                reloadAssets();

                // Both flags are recomputed on each entry and together decide whether the round
                // advances after the resets below.
                finished = false;
                restarted = false;

                // The progress check runs only while playerStatus.finished is false; that field is
                // cleared at the end of this case, so the next entry runs the check again.
                if (!game.playerStatus.finished) {
                    // Any non-zero cycle count, cycles since mark or total score counts as a round
                    // already in progress.
                    if (game.playerStatus.cycleCount != 0 ||
                        game.playerStatus.cyclesSinceMark != 0 ||
                        game.playerStatus.totalScore != 0) {

                        // Under flag 2048 the counters are reinitialised and finished is set, so
                        // the advance at the end of setup runs after animator, config and game
                        // have been reset.
                        if (game.playerStatus.hasFlag(2048)) {
                            initCounters();
                            game.shotPhase = -1;

                            boolean locked = game.playerStatus.retried;
                            finished = true;
                        } else if (game.playerStatus.hasFlag(1024)) {
                            advanceStep();
                            checkAdvance();
                            game.shotPhase = -1;
                            restarted = true;
                        }
                    } else {
                        // For a fresh round, the selection and previous-move coordinates in both
                        // Engine and level are cleared to -1, except when flag 2048 is set.
                        if (!game.playerStatus.hasFlag(2048)) {
                            Engine.selFromX = -1;
                            Engine.selFromY = -1;
                            Engine.selToX = -1;
                            Engine.selToY = -1;
                            level.selFromX = -1;
                            level.selFromY = -1;
                            level.selToX = -1;
                            level.selToY = -1;
                            level.prevFromX = -1;
                            level.prevFromY = -1;
                            level.prevToX = -1;
                            level.prevToY = -1;
                        }

                        level.setupBoard(game.playerStatus.primarySlot,
                            game.playerStatus.secondarySlot);
                        finished = true;
                    }
                }

                Engine.clear(Engine.titleBox);
                Engine.clear(Engine.hintBox);

                active = true;
                progressSaved = false;

                // Cleared again in state 6, so each round and each return to the bowler starts
                // with level.moved false.
                level.moved = false;
                resetView();
                firstFrame = true;

                animator.reset();
                config.reset();
                game.reset();

                // This advance runs for the flag 2048 path and the fresh-round path; the 1024 path
                // has already advanced.
                if (finished && !restarted) {
                    advanceStep();
                    checkAdvance();
                }

                // The tracker's mode follows the bowler's mode, so any setMode call on the
                // bowler has to happen before this line.
                game.tracker.setMode(game.bowler.getMode());

                // The static unit count is set before setupTeams and setupField run.
                Unit.total = 8;
                game.setupTeams();
                game.setupField();

                // The clock is sized to the ball sprite's width and height after its reset.
                clock.reset();
                clock.resize(game.ballSprite.getWidth(), game.ballSprite.getHeight(), 1, 1);

                if (game.getState() == 0) {
                    game.tracker.select(-1);
                }

                // States 1 through 5 repeat this layer pattern: layers 0 and 1 are hidden and
                // layer 1 is enabled. Only state 6 makes layer 1 visible.
                game.showLayer(0, false);
                game.showLayer(1, false);
                game.enableLayer(1, true);
                game.playerStatus.setPhase(5);
                config.setRange(50, 45, 0, 8192);

                clearText();

                // Only the host in link mode 0 with play mode 1 resets baseline; in every other
                // case it keeps its earlier value.
                if (Engine.linkMode == 0 && Engine.playMode == 1) {
                    if (Engine.hostId == Engine.localId) {
                        baseline = Engine.screenWidth;
                    }
                }

                // The sticky case prints the flag and shows the label for flag 32768. If finished
                // is also true, the status bytes below go through the same sequence afterwards.
                if (game.playerStatus.sticky) {
                    System.out.println(game.playerStatus.sticky + "");
                    resetCamera();
                    clearText();
                    setTextBytes(game.playerStatus.getFlagLabel(32768));
                }

                if (finished) {
                    resetCamera();
                    clearText();
                    setTextBytes(buildStatusBytes());
                }

                // The caption is shown with textMode false.
                textMode = false;

                // Caption reads "<first name> TO <second name>"
                if (game.playerStatus.primarySlot == Engine.playerSlot) {
                    // The length is the sum of both names plus 4. When the player holds the
                    // primary slot, the home name comes from team 1 and the away name from team 0;
                    // otherwise the teams swap.
                    message = new byte[Engine.roster.teams[1].members[level.match.homePlayers[level.match.homeIndex].id].name.length +
                        Engine.roster.teams[0].members[level.match.awayPlayers[level.match.awayIndex].id].name.length + 4];
                    // The whole array is prefilled before the names are copied in.
                    Engine.fillBlank(message);

                    int posA = 0;
                    engine.copyBytes(message, Engine.roster.teams[1].members[level.match.homePlayers[level.match.homeIndex].id].name, posA);
                    // posB starts right after the first name. For names of 5 and 6 bytes the array
                    // has 15 bytes: the first name fills 0–4, the separators fill 5–8 and the
                    // second name fills 9–14.
                    int posB = posA + Engine.roster.teams[1].members[level.match.homePlayers[level.match.homeIndex].id].name.length;
                    // These four literal bytes fill the four extra slots reserved in the length.
                    message[posB++] = 32;
                    message[posB++] = 84;
                    message[posB++] = 79;
                    message[posB++] = 32;
                    // After four increments posB equals the first name's length plus 4, so the
                    // second name ends exactly at the end of the array.
                    engine.copyBytes(message, Engine.roster.teams[0].members[level.match.awayPlayers[level.match.awayIndex].id].name, posB);
                } else {
                    message = new byte[Engine.roster.teams[0].members[level.match.homePlayers[level.match.homeIndex].id].name.length +
                        Engine.roster.teams[1].members[level.match.awayPlayers[level.match.awayIndex].id].name.length + 4];
                    Engine.fillBlank(message);

                    int posA = 0;
                    engine.copyBytes(message, Engine.roster.teams[0].members[level.match.homePlayers[level.match.homeIndex].id].name, posA);
                    int posB = posA + Engine.roster.teams[0].members[level.match.homePlayers[level.match.homeIndex].id].name.length;
                    message[posB++] = 32;
                    message[posB++] = 84;
                    message[posB++] = 79;
                    message[posB++] = 32;
                    engine.copyBytes(message, Engine.roster.teams[1].members[level.match.awayPlayers[level.match.awayIndex].id].name, posB);
                }

                // Clearing this lets the next entry into state 1 run the progress check again.
                game.playerStatus.finished = false;
                break;

            case 2: {
                // The tracker position is read before resetView runs.
                Point cursor = game.tracker.getPosition();
                resetView();

                Point start = new Point();
                Point end = new Point();
                // The start point is cursorPoint pushed down by the current bowler frame's
                // height. With cursorPoint (40,100) and a height of 12, start is (40,112).
                Rect slingRect = game.bowler.sprite.getFrameBounds(game.bowler.getFrame(), 0);

                start.set(Game.cursorPoint.x, Game.cursorPoint.y + slingRect.height);
                end.set(cursor.x, cursor.y);

                game.batsman.sprite.getFrameBounds(0, 0);

                // The pending shot is created at the cursor with the bowler's type and added to
                // game.shots.
                Level pendingShot = game.createPendingShot(cursor, game.bowler.getType());
                game.shots.add(pendingShot);

                // The grid is set from frame and from the effect panel's current frame on track 2.
                animator.setGrid(frame, effectPanel.getCurrentFrame(2));
                // Start and end here leave out the layout offset, so the ground line passed in is
                // midLine y minus the layout offset y. State 9's sub-steps 1 to 3 add the offset
                // to the points and pass midLine unchanged.
                animator.configure(start, end, config, pendingShot,
                    Game.midLine.point.y - game.layout.offset.y);
                animator.buffer.setEnabled(true);
                animator.buffer.setPlaying(true);

                game.showLayer(0, false);
                game.showLayer(1, false);
                game.enableLayer(1, true);
                break;
            }

            case 3:
                // Starts track 1 of the effect panel at effectAnchor and sets accumulator; state 4
                // does the same for track 2.
                effectPanel.startAt(1, 0, effectAnchor.x, effectAnchor.y);
                accumulator = 20480;

                // The random startY is drawn only when the game state is 0; otherwise config keeps
                // its current startY.
                if (game.getState() == 0) {
                    config.startY = Engine.randomRange(0, 4);
                }

                game.showLayer(0, false);
                game.showLayer(1, false);
                game.enableLayer(1, true);
                break;

            case 4:
                // startY is recomputed from frame and the bowler type, which replaces any
                // random value from state 3.
                config.startY = Trajectory.offsetFor(frame, game.bowler.getType());

                effectPanel.startAt(2, 0, effectAnchor.x, effectAnchor.y);
                accumulator = 20480;

                if (game.getState() == 0) {
                    // Rolls of 14 or more are pulled down twice: once by a remainder mod 4, then
                    // by 4, 6, 2 or 0 chosen by a second remainder. A roll of 20 with remainders 1
                    // and 1 gives 20 - 1 - 6 = 13. Lower rolls are kept as they are.
                    int roll = Engine.randomRange(0, effectPanel.getLastFrameIndex(2));

                    if (roll >= 14) {
                        roll -= Engine.randomInt(79) % 4;

                        switch (Engine.randomInt(79) % 4) {
                            case 0:
                                roll -= 4;
                                break;
                            case 1:
                                roll -= 6;
                                break;
                            case 2:
                                roll -= 2;
                                break;
                            default:
                                break;
                        }
                    }

                    config.endY = roll;
                }

                // The shadow is rendered, then enabled and started so it animates while state 4
                // lasts.
                animator.render(animator.shadow);
                animator.shadow.setEnabled(true);
                animator.shadow.setPlaying(true);

                game.showLayer(0, false);
                game.showLayer(1, false);
                game.enableLayer(1, true);
                break;

            case 5:
                // Order matters here: endX is computed from the tracker's distance and y before
                // speedFor uses it to give startX. The config is complete and flagged before
                // handleEvent and launch see it.
                config.startY = Trajectory.offsetFor(frame, game.bowler.getType());
                config.endY = Trajectory.powerFor(effectPanel.getCurrentFrame(2), game.bowler.getType());
                config.endX = Trajectory.heightFor(game.tracker.getDistance(),
                    game.tracker.getPosition().y, game.bowler.getType());
                config.startX = Trajectory.speedFor(config.endX);
                config.setEnabled(true);

                game.handleEvent(config);
                game.launch();

                game.showLayer(0, false);
                game.showLayer(1, false);
                game.enableLayer(1, true);
                break;

            case 6:
                clearText();
                active = true;

                inAction = false;
                level.moved = false;

                animator.reset();
                // Reapplies the black title style after clearText and the animator reset.
                Engine.titleBox.readStyle(Engine.textStyle);
                Engine.textStyle.color = 0xFF000000;
                Engine.titleBox.applyStyle(Engine.textStyle);
                game.playerStatus.setPhase(0);

                // Effect frames past 13 lift the bowler 3 pixels per frame and set holding and
                // armed. Frame 17 lifts it by 3 × 4 = 12. Frames up to 13 return it to
                // cursorPoint.
                if (effectPanel.getCurrentFrame(2) > 13) {
                    Point liftedPosition = new Point();
                    liftedPosition.assign(game.bowler.getPosition());

                    game.playerStatus.holding = true;
                    game.playerStatus.armed = true;
                    liftedPosition.y -= 3 * (effectPanel.getCurrentFrame(2) - 13);

                    game.bowler.moveTo((byte)1, game.bowler.getFrame(), liftedPosition);
                } else {
                    game.bowler.moveTo((byte)1, game.bowler.getFrame(), Game.cursorPoint);
                }

                // The only state that makes layer 1 visible.
                game.showLayer(0, false);
                game.showLayer(1, true);
                game.enableLayer(1, true);
                break;

            case 7:
                // Flags are checked in the order 256, 512, 4, 8, and the first match selects 0 to
                // 3. Feedback plays only when ScoreBoard.enabled is set.
                resetScroll();
                if (game.playerStatus.hasFlag(256)) {
                    setSelected(0);
                    if (ScoreBoard.enabled) {
                        engine.feedback.play((byte)1);
                    }
                } else if (game.playerStatus.hasFlag(512)) {
                    setSelected(1);
                    if (ScoreBoard.enabled) {
                        engine.feedback.play((byte)1);
                    }
                } else if (game.playerStatus.hasFlag(4)) {
                    setSelected(2);
                    if (ScoreBoard.enabled) {
                        engine.feedback.play((byte)1);
                    }
                } else if (game.playerStatus.hasFlag(8)) {
                    setSelected(3);
                    if (ScoreBoard.enabled) {
                        engine.feedback.play((byte)1);
                    }
                } else {
                    // With none of those flags set, state 10 is entered at once, and on return
                    // state holds 10 and prevState holds 7.
                    enterState(10);
                }
                break;

            case 8:
                // Every path through state 8 pauses the game first.
                game.setPaused(true);

                // Flag 4096 records stats in play mode 1, using level 0 for quality 4, 1 for
                // quality 1 and 2 otherwise. Then it shows the flag 8192 label.
                if (game.playerStatus.hasFlag(4096)) {
                    if (Engine.playMode == 1) {
                        int qualityLevel;

                        if (game.playerStatus.hasQuality((short)4)) {
                            qualityLevel = 0;
                        } else if (game.playerStatus.hasQuality((short)1)) {
                            qualityLevel = 1;
                        } else {
                            qualityLevel = 2;
                        }

                        Engine.stats.record(Engine.playerSlot, Engine.opponentSlot, qualityLevel);
                    }

                    prepare(false);
                    clearText();
                    setTextBytes(game.playerStatus.getFlagLabel(8192));
                } else if (!game.playerStatus.hasFlag(1024) &&
                    !game.playerStatus.hasFlag(2048)) {
                    enterState(0);
                } else {
                    prepare(false);
                    clearText();
                    setTextBytes(game.playerStatus.getFlagLabel(8192));
                }

                // Outside flag 4096, an allocated but empty buffer also sends control to state 0.
                if (!game.playerStatus.hasFlag(4096)) {
                    if (buffer != null && buffer.length == 0) {
                        enterState(0);
                    }
                }
                break;

            case 9: {
                // Leaves cellTarget at 7 for the guided sequence, in place of the -1 set at the
                // top.
                cellFocus = -1;
                cellTarget = 7;

                // Sprite resources are released and updated only when not replaying, with flag
                // 2048 set, and for sub-step 0 or 4.
                if (!engine.replaying) {
                    if (game.playerStatus.hasFlag(2048)) {
                        if (demoStage == 4 || demoStage == 0) {
                            game.releaseResources(false);
                            game.updateSprites(false);
                        }
                    }
                }

                reloadAssets();
                background = Engine.loadImage(background, 29696);

                Engine.statusBar.reset();
                game.layout.reset();

                // Sub-steps 4 to 7 keep the current layout and stumps positions. Other values copy
                // the offset into current and previous and restart the layout sprite on its last
                // frame at home plus offset.
                if (demoStage == 4 || demoStage == 5 || demoStage == 6 || demoStage == 7) {
                    // Keep current board
                } else {
                    game.layout.current.assign(game.layout.offset);
                    game.layout.previous.assign(game.layout.offset);
                    game.layout.sprite.startAt(0, game.layout.sprite.getLastFrameIndex(0),
                        game.layout.home.x + game.layout.offset.x,
                        game.layout.home.y + game.layout.offset.y);
                }

                game.stumps.reset();

                if (demoStage == 4 || demoStage == 5 || demoStage == 6 || demoStage == 7) {
                    // Keep current view
                } else {
                    // Both stumps sprites restart at their anchors shifted by the layout offset,
                    // each with flag byte 8.
                    game.stumps.firstSprite.startWithFlags(0, 0,
                        game.stumps.firstAnchor.x + game.layout.offset.x,
                        game.stumps.firstAnchor.y + game.layout.offset.y, (byte)8);
                    game.stumps.secondSprite.startWithFlags(1, 0,
                        game.stumps.secondAnchor.x + game.layout.offset.x,
                        game.stumps.secondAnchor.y + game.layout.offset.y, (byte)8);
                }

                game.resetSection(2);
                game.resetSection(1);

                // The cursor moves to the first meter's position, and the bowler and tracker
                // are reset there in mode 2.
                Game.cursorPoint.assign(game.meters[0].position);
                game.bowler.place((byte)0, (byte)0, Game.cursorPoint, (byte)0, (byte)2);
                game.tracker.reset();
                game.tracker.setMode(2);

                // The origin x sits a quarter of the stumps width past the first anchor. A width of
                // 200 adds 50; y is fixed at 60.
                Game.originPoint.set(game.stumps.firstAnchor.x + (game.stumps.area.width >> 2), 60);
                Engine.setup(Engine.titleBox, ListMenu.sideFont, 0xFFFFFFFF);

                // Input playback state is cleared so that each sub-step branch below starts from a
                // fresh inputBuffer.
                accumulator = 0;
                lastKey = -1;
                inputStep = 0;
                inputBuffer = null;
                recordedInput = null;

                // With a 100×20 background, a 240×320 screen and a bar height of 20: x = 10×3+5 =
                // 35, height = 60, y = 320-20-60+3 = 243 and width = 240-35 = 205. The zone
                // overlaps the bar by 3 pixels.
                Rect dropZone = new Rect();
                dropZone.setBounds((background.getWidth() / 10) * 3 + 5, 0, 0, background.getHeight() * 3);
                dropZone.y = Engine.screenHeight - Engine.barHeight() - dropZone.height + 3;
                dropZone.width = Engine.screenWidth - dropZone.x;

                // The hint label's style and then the box layout are changed by the same
                // read-modify-apply sequence, and the label is bounded to the drop zone.
                Engine.hintBox.label.readStyle(Engine.textStyle);
                Engine.textStyle.font = ListMenu.sideFont;
                Engine.textStyle.color = 0xFFFFFFFF;
                Engine.textStyle.align = 0;
                Engine.textStyle.anchor = 2;
                Engine.textStyle.bounds.copyFrom(dropZone);
                Engine.hintBox.label.applyStyle(Engine.textStyle);

                Engine.hintBox.readLayout(Engine.boxLayout);
                Engine.boxLayout.anchor = 136;
                Engine.boxLayout.padding = 6;
                Engine.boxLayout.color = -1;
                Engine.boxLayout.backColor = 0;
                Engine.boxLayout.border = false;
                Engine.boxLayout.scroll = false;
                Engine.hintBox.applyLayout(Engine.boxLayout);

                counter = 0;
                boolean locked = game.playerStatus.retried;

                byte[] hint = null;

                // demoStage selects the hint string and the scripted inputBuffer. Entries of a new
                // byte array that are not assigned stay zero.
                switch (demoStage) {
                    case 0:
                        hint = strings[114].getBytes();
                        inputBuffer = new byte[4];
                        inputBuffer[1] = 0xB;
                        inputBuffer[3] = 0xA;
                        break;

                    case 1:
                    case 2:
                    case 3: {
                        resetView();
                        animator.reset();
                        config.reset();
                        game.tracker.setMode(2);

                        Point start = new Point();
                        Point end = new Point();
                        Point aim = new Point();

                        // Each sub-step aims at a fixed fraction of the tracker area, truncated by
                        // integer division, plus layout.current. For demoStage 1 with area x 10 and
                        // width 200, baseX is 10 + 9400/100 = 104.
                        if (demoStage == 1) {
                            int baseX = game.tracker.area.x +
                                (game.tracker.area.width * 47) / 100;
                            int baseY = game.tracker.area.y +
                                (game.tracker.area.height * 27) / 100;

                            aim.set(baseX + game.layout.current.x, baseY + game.layout.current.y);
                            config.startY = 4;
                            config.endY = 6;
                        } else if (demoStage == 2) {
                            int baseX = game.tracker.area.x +
                                (game.tracker.area.width * 48) / 100;
                            int baseY = game.tracker.area.y +
                                (game.tracker.area.height * 34) / 100;

                            aim.set(baseX + game.layout.current.x, baseY + game.layout.current.y);
                            config.startY = 4;
                            config.endY = 6;
                        } else {
                            int baseX = game.tracker.area.x +
                                (game.tracker.area.width * 42) / 100;
                            int baseY = game.tracker.area.y +
                                (game.tracker.area.height * 34) / 100;

                            aim.set(baseX + game.layout.current.x, baseY + game.layout.current.y);
                            config.startY = 0;
                            config.endY = 6;
                        }

                        // The marker sprite's frame 1 is centred on the aim point by subtracting
                        // half its width and height.
                        game.tracker.center.assign(aim);

                        Rect markerRect = game.tracker.sprite.getFrameBounds(1, 0);
                        game.tracker.sprite.startAt(1, 0,
                            game.tracker.center.x - (markerRect.width >> 1),
                            game.tracker.center.y - (markerRect.height >> 1));

                        // Unlike state 2, start includes the layout offset, so midLine y is passed
                        // below without correction.
                        Rect slingRect = game.bowler.sprite.getFrameBounds(game.bowler.getFrame(), 0);
                        start.set(Game.cursorPoint.x + game.layout.offset.x,
                            Game.cursorPoint.y + game.layout.offset.y + slingRect.height);
                        end.set(aim.x, aim.y);

                        Level pendingShot = game.createPendingShot(aim, game.bowler.getType());
                        game.shots.add(pendingShot);

                        // Here frame is zeroed before setGrid reads it; sub-step 5 zeroes it after
                        // setGrid.
                        frame = 0;
                        animator.setGrid(frame, effectPanel.getCurrentFrame(2));
                        animator.configure(start, end, config, pendingShot, Game.midLine.point.y);
                        animator.buffer.setEnabled(true);
                        animator.buffer.setPlaying(true);

                        hint = strings[116].getBytes();

                        // Buffer lengths are 24 for sub-step 1, 4 for sub-step 2 and 5 for
                        // sub-step 3.
                        if (demoStage == 1) {
                            inputBuffer = new byte[24];
                            inputBuffer[6] = 6;
                            inputBuffer[8] = 0xB;
                            inputBuffer[9] = 3;
                            inputBuffer[11] = 0xB;
                            inputBuffer[12] = 0xB;
                            inputBuffer[13] = 9;
                            inputBuffer[15] = 1;
                            inputBuffer[17] = 0xA;
                            inputBuffer[18] = 0xA;
                            inputBuffer[19] = 5;
                            inputBuffer[21] = 0xB;
                            inputBuffer[22] = 0xB;
                            inputBuffer[23] = 4;
                        } else if (demoStage == 2) {
                            inputBuffer = new byte[4];
                            inputBuffer[1] = 0xA;
                            inputBuffer[2] = 0xA;
                            inputBuffer[3] = 8;
                        } else {
                            inputBuffer = new byte[5];
                            inputBuffer[1] = 0xB;
                            inputBuffer[2] = 0xB;
                            inputBuffer[3] = 2;
                        }
                        break;
                    }

                    case 4:
                        game.tracker.setMode(2);
                        hint = strings[117].getBytes();
                        inputBuffer = new byte[]{
                            -1, -1, 1, 1, 2, 2, 5, 5, 5, 6, 6, 8, 8, 8
                        };
                        break;

                    // The shot is created at the tracker position with type 0, not the bowler's
                    // type. Start has no layout offset, so the ground line is corrected as in
                    // state 2.
                    case 5: {
                        resetView();
                        animator.reset();
                        config.reset();
                        game.tracker.setMode(2);

                        Point start = new Point();
                        Point end = new Point();
                        Point shot = game.tracker.getPosition();
                        Rect slingRect = game.bowler.sprite.getFrameBounds(game.bowler.getFrame(), 0);

                        start.set(Game.cursorPoint.x, Game.cursorPoint.y + slingRect.height);
                        end.set(shot.x, shot.y);
                        Level pendingShot = game.createPendingShot(shot, (byte)0);
                        game.shots.add(pendingShot);

                        animator.setGrid(frame, effectPanel.getCurrentFrame(2));
                        animator.configure(start, end, config, pendingShot,
                            Game.midLine.point.y - game.layout.offset.y);
                        animator.buffer.setEnabled(true);
                        animator.buffer.setPlaying(true);

                        frame = 0;

                        effectPanel.startAt(1, 0, effectAnchor.x, effectAnchor.y);
                        hint = strings[118].getBytes();
                        inputBuffer = new byte[]{-1, 8};
                        break;
                    }

                    case 6:
                        effectPanel.startAt(2, 0, effectAnchor.x, effectAnchor.y);
                        animator.render(animator.shadow);
                        animator.shadow.setEnabled(true);
                        animator.shadow.setPlaying(true);
                        hint = strings[119].getBytes();
                        inputBuffer = new byte[]{-1, 8};
                        break;

                    // Sub-step 7 sets no hint, so the hint box keeps its earlier text. The shadow
                    // is red only in play mode 1 with link mode 0.
                    case 7:
                        animator.render(animator.shadow);

                        if (Engine.playMode == 1 && Engine.linkMode == 0) {
                            animator.shadow.setColor(0xFFFF0000, 0, 0);
                        } else {
                            animator.shadow.setColor(0xFFFFFFFF, 0, 0);
                        }
                        inputBuffer = new byte[]{-1, 8};
                        break;

                    // Any other demoStage leaves hint and inputBuffer null.
                    default:
                        break;
                }

                if (hint != null) {
                    Engine.hintBox.setText(hint, null);
                }

                // The batsman spawns at the origin shifted by the layout offset, and the same
                // point is passed for both position arguments.
                Point spawnPoint = new Point();
                spawnPoint.assign(Game.originPoint);
                spawnPoint.add(game.layout.offset);
                game.batsman.spawn((byte)0, spawnPoint, spawnPoint, (byte)0, (byte)0, (byte)0);

                Engine.keys.reset();
                break;
            }

            case 10:
                // The three result fields start at -1, which means no threshold was crossed.
                loader.release();

                cellFocus = -1;
                cellTarget = -1;
                bonusStep = -1;
                nextBonusStep = -1;
                bonusIndex = -1;

                // Score state is updated only under flag 2048 or 4096, before the thresholds are
                // checked.
                if (game.playerStatus.hasFlag(2048) ||
                    game.playerStatus.hasFlag(4096)) {
                    updateScoreState();
                }

                // Cutoffs run from 550 down to 50 in steps of 50, and later matches overwrite
                // earlier ones, so the lowest crossed step wins. Going from 120 to 260 crosses
                // 250, 200 and 150, which gives bonusStep 3.
                for (int step = 11; step > 0; step--) {
                    int cutoff = step * 50;

                    if (level.match.prevScore < cutoff &&
                        level.match.score >= cutoff) {
                        bonusStep = step;
                    }

                    // A crossing by the selected away player fills bonusStep only if it is
                    // still unset; otherwise it goes into nextBonusStep. bonusIndex records that
                    // player.
                    if (level.selected != -1 &&
                        level.match.awayPlayers[level.selected].prevScore < cutoff &&
                        level.match.awayPlayers[level.selected].score >= cutoff) {
                        if (bonusStep == -1) {
                            bonusStep = step;
                        } else {
                            nextBonusStep = step;
                        }
                        bonusIndex = level.selected;
                    }
                }

                // Flag 16384 adds step 0: it becomes bonusStep if none was found, otherwise
                // nextBonusStep.
                if (game.playerStatus.hasFlag(16384)) {
                    if (bonusStep == -1) {
                        bonusStep = 0;
                    } else {
                        nextBonusStep = 0;
                    }
                }

                // Values above 11 are discarded together with bonusIndex.
                if (bonusStep > 11) {
                    bonusStep = -1;
                    bonusIndex = -1;
                }

                // A pending level takes precedence over screen 21, and with neither, control
                // passes to state 8.
                if (bonusStep != -1) {
                    setTilt(bonusStep);
                    break;
                }

                if (game.playerStatus.hasSlot()) {
                    showMenu(21, true);
                    break;
                }

                enterState(8);
                break;

            default:
                break;
        }

        // A nested enterState has already done its own reset; this one clears keys for the outer
        // transition.
        Engine.keys.reset();

        // Only a non-empty message is shown; in practice that means state 1's caption, displayed
        // with textMode false.
        if (message != null && message.length > 0) {
            Engine.statusBar.reset();
            Engine.statusBar.show(message, textMode);
        }
    }
}
