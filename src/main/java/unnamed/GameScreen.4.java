/*
 * Drives one game screen. keyPressed sends each key either to the highlighted menu in assets, when
 * highlightIndex is not -1, or to the shot, aim and result handling chosen by state. Menu choices
 * lead to other screens, state changes, setting changes and saves. Much of the shared state is
 * static (assets, level, game, autoPlay, followUpShown), so the static clearSavedGame and the
 * instance methods work on the same board and player status. beginSession starts play, either
 * through reset for a new game or by restoring stored state around a reset. initCounters,
 * advanceStep and checkAdvance move Sequencer.globalLevel through the three layers of game, and
 * level 4 is used once no layer applies.
 */
package unnamed;

public class GameScreen {
    /**
     * Supplies the flags used for sound, resumeSaved and moveEntry; keyPressed reads it through
     * the local variable gameRef.
     */
    Game gameInstance;

    public String[] strings;

    /**
     * reset sets this to 1.
     */
    byte fontIndex;

    boolean finished;

    /**
     * Becomes true once the save prompt of menu 20 has saved, so repeated presses do not save
     * twice; reset and the state 8 handling clear it before menu 20 is shown again.
     */
    boolean progressSaved;

    /**
     * Read only in menu 16, where it decides whether the menu's selection reorders the first and
     * second players.
     */
    boolean altLayout;

    boolean overlayShown;

    /**
     * Cleared in state 8 when player status has flag 4096; reset sets it back to true.
     */
    boolean active;

    /**
     * Shared menu list: its menus array is indexed by highlightIndex, and each menu's
     * selectedIndex points into items, whose code field identifies the chosen entry.
     */
    public static ListMenu assets;

    static MoveTracker level;

    public static GameView game;

    AnimationPlayer ground;

    Drawable bannerImage;

    /**
     * One-shot flag: beginSession sets it on resume when the local player holds the secondary
     * slot, and chooseNextBlock consumes it by resetting game and marking the step done.
     */
    boolean resetOnResume = false;

    /**
     * Set on resume to 4 or 0, depending on whether the local player holds the primary slot; reset
     * sets it to 0.
     */
    byte demoStage;

    int counter;

    ShotSimulator clock;

    Point pathStart;

    Point pathEnd;

    Point orbitCenter;

    /**
     * While this is not null, key 27 does not open screen 0 when no menu is highlighted.
     */
    byte[] buffer;

    Rect bannerBounds;

    Point anchor;

    /**
     * While this is enabled, row navigation in menu 15 is ignored.
     */
    AnimationPlayer introAnim;

    int angle;

    int heading;

    int score;

    /**
     * Current screen state; keyPressed switches on it when no menu is highlighted. reset sets both
     * this and prevState to -1.
     */
    int state;

    int prevState;

    /**
     * Id of the menu that takes keys, or -1 when keys go to play handling; keyPressed branches on
     * this first.
     */
    int highlightIndex;

    int nextMode;

    int frameCounter;

    int flashCount;

    int combo;

    /**
     * While true, it blocks launch in state 6; reset sets it true.
     */
    boolean firstFrame;

    boolean isCheckpoint;

    /**
     * Static, so it keeps its value across instances; reset clears it.
     */
    public static boolean autoPlay;

    boolean dirty;

    /**
     * Static and not cleared by reset; in state 8 it lets the flag 4096 path re-enter state 8 once
     * before screen 2 is shown.
     */
    public static boolean followUpShown = false;



    /**
     * This method is called when a key is pressed.
     * @param key Identifies the key pressed.
     */
    protected void keyPressed(int key) {

        int index;
        boolean cancel;

        // Keys are dropped entirely while a screen transition is pending, so no menu or play
        // handling runs between a request and its target screen.
        if (Application.transitionPending) return;

        Game gameRef = gameInstance;

        // Menu mode: each key works on the menu whose id is highlightIndex, and the return at the
        // end stops the same key from also reaching play handling.
        if (highlightIndex != -1) {
            switch (key) {
                case 1:
                case 18: {
                    cancel = false;

                    // Key 1 or 18 moves the selection back and key 6 or 24 moves it forward. For
                    // menus 1, 8, 15 and 16 the match entry is not reselected afterwards; for the
                    // other menus it is reselected only when the list has visible entries.
                    assets.selectPrevious(highlightIndex);

                    switch (highlightIndex) {
                        case 1:
                        case 8:
                        case 15:
                        case 16:
                            cancel = true;
                            break;

                        default:
                            break;
                    }

                    if (!cancel) {
                        if (assets.getVisibleCount() > 0) {
                            selectMatchEntry(highlightIndex);
                        }
                    }

                    break;
                }

                case 6:
                case 24: {
                    cancel = false;

                    assets.selectNext(highlightIndex);

                    switch (highlightIndex) {
                        case 1:
                        case 8:
                        case 15:
                        case 16:
                            cancel = true;
                            break;

                        default:
                            break;
                    }

                    if (!cancel) {
                        if (assets.getVisibleCount() > 0) {
                            selectMatchEntry(highlightIndex);
                        }
                    }

                    break;
                }


                case 2:
                case 20: {
                    cancel = false;

                    // Keys 2/20 and 5/22 move within a row, except in menu 15 while introAnim is
                    // enabled.
                    if (highlightIndex == 15) {
                        if (introAnim.isEnabled()) {
                            cancel = true;
                        }
                    }

                    if (!cancel) {
                        assets.selectPreviousInRow(highlightIndex);

                        switch (highlightIndex) {
                            // In menu 5 each row step previews a frame count of the item code
                            // minus 178 without storing it in GameView.frameCount; confirming
                            // stores it, and key 29 restores the stored value. For example, an
                            // item code of 181 previews a frame count of 3.
                            case 5: {
                                index = assets.items[assets.menus[highlightIndex].selectedIndex].code - 178;

                                game.layoutPicker.setFrameCount(index);
                                game.layoutFielders();
                                break;
                            }

                            default:
                                break;
                        }
                    }

                    break;
                }

                case 5:
                case 22: {
                    cancel = false;

                    if (highlightIndex == 15) {
                        if (introAnim.isEnabled()) {
                            cancel = true;
                        }
                    }

                    if (!cancel) {
                        assets.selectNextInRow(highlightIndex);

                        switch (highlightIndex) {
                            case 5: {
                                index = assets.items[assets.menus[highlightIndex].selectedIndex].code - 178;

                                game.layoutPicker.setFrameCount(index);
                                game.layoutFielders();
                                break;
                            }

                            default:
                                break;
                        }
                    }

                    break;
                }

                case 8:
                case 21:
                case 27: {
                    // Keys 8, 21 and 27 confirm. When a menu branch sets cancel, the generic
                    // follow-up screen at the end of this case is suppressed.
                    cancel = false;

                    if (highlightIndex == 0) {
                        index = assets.items[assets.menus[highlightIndex].selectedIndex].code;

                        // Item code 74 toggles shotPhase between 0 and 1, leaving other values
                        // unchanged. It then closes the menu, unpauses, marks the player
                        // finished and enters state 1; cancel keeps the follow-up screen from
                        // reopening a menu.
                        switch (index) {
                            case 74:
                                switch (game.shotPhase) {
                                    case 0:
                                        game.shotPhase = 1;
                                        break;

                                    case 1:
                                        game.shotPhase = 0;
                                        break;

                                    default:
                                        break;
                                }

                                cancel = true;

                                setPaused(false);

                                Game.controls.reset();

                                nextMode = -1;
                                highlightIndex = -1;

                                game.playerStatus.finished = true;

                                enterState(1);

                                break;

                            default:
                                break;
                        }
                    } else if (highlightIndex == 6) {
                        boolean flag = false;
                        index = assets.items[assets.menus[highlightIndex].selectedIndex].code;

                        // Codes 14 to 17 flip a pair of options. Choosing 14 stores 15 and
                        // silences sound, choosing 15 stores 14 and plays sound 2, and 16 and 17
                        // swap the effects option. Only the effects pair sets flag and is
                        // persisted through saveSettings.
                        switch (index) {
                            case 14: {
                                Game.soundOption = 15;

                                Flags.soundEnabled = false;

                                gameRef.flags.stopSound();
                                break;
                            }

                            case 15: {
                                Game.soundOption = 14;

                                Flags flags = gameRef.flags;
                                Flags.soundEnabled = true;

                                gameRef.flags.playSound((byte) 2);
                                break;
                            }

                            case 16: {
                                Game.effectsOption = 17;
                                flag = true;
                                break;
                            }

                            case 17: {
                                Game.effectsOption = 16;
                                flag = true;
                                break;
                            }

                            default:
                                break;
                        }

                        if (flag) {
                            Game.storage.saveSettings();
                        }
                    } else if (highlightIndex == 16) {
                        // With altLayout, selection 0 keeps the local player first and selection 1
                        // puts the opponent first. Either way, both slots of player status are set
                        // to match before the transition to target 3.
                        if (altLayout) {
                            switch (assets.menus[highlightIndex].selectedIndex) {
                                case 0:
                                    Game.firstPlayer = Game.localPlayer;
                                    Game.secondPlayer = Game.opponentPlayer;

                                    break;

                                case 1:
                                    Game.firstPlayer = Game.opponentPlayer;
                                    Game.secondPlayer = Game.localPlayer;

                                    break;

                                default:
                                    break;
                            }

                            game.playerStatus.setPrimarySlot(Game.firstPlayer);
                            game.playerStatus.setSecondarySlot(Game.secondPlayer);
                        }

                        Application.transitionPending = true;
                        Application.transitionTarget = 3;

                        cancel = true;

                        Game.controls.reset();

                    } else if (highlightIndex == 27) {
                        // In menus 27, 20, 7 and 28, keys 21 and 8 cancel, so only key 27 leads on
                        // to the follow-up screen.
                        if (key == 21 || key == 8) cancel = true;

                        if (!cancel) {
                            game.playerStatus.needsRetry = true;
                            game.playerStatus.retried = true;
                        }
                    } else if (highlightIndex == 20) {
                        // The save runs once: progressSaved stays true after the first save, so
                        // later presses cancel.
                        if (progressSaved) cancel = true;

                        if (key == 21 || key == 8) cancel = true;

                        if (!progressSaved && !cancel) {
                            progressSaved = true;

                            saveGame();
                        }

                    } else if (highlightIndex == 1) {
                        chooseNextBlock();
                    } else if (highlightIndex == 15) {
                        cancel = true;

                        introAnim.setEnabled(true);
                        introAnim.setPlaying(true);
                    } else if (highlightIndex == 7) {
                        if (key == 21 || key == 8) {
                            cancel = true;
                        } else {
                            Game.controls.reset();

                            Application.transitionPending = true;
                            Application.transitionTarget = 2;

                        }
                    } else if (highlightIndex == 28) {
                        // Unlike the menus above, the scoring steps below run for all three keys;
                        // cancel here only blocks the follow-up screen.
                        if (key == 21 || key == 8) cancel = true;

                        // In gameMode 0 with matchType 1, a credit is spent only when at least one
                        // cycle has passed since the mark.
                        if (Game.gameMode == 0 && Game.matchType == 1) {
                            if (game.playerStatus.getCyclesSinceMark() > 0) {
                                Game.creditsLeft--;
                                Game.creditsUsed++;
                            }
                        }

                        // Order matters here. The flag and score are recorded and onTick runs
                        // before the move is logged with the current beat and slots. prepareSlot
                        // runs next, and the level target is then set from the slots as they stand
                        // after it.
                        game.playerStatus.flags |= 2048;
                
                        game.playerStatus.recordScore();
                
                        game.playerStatus.onTick(0L);
                
                        level.recordMove(game.playerStatus.beatCount,
                                      game.playerStatus.slotEven,
                                      game.playerStatus.slotOdd,
                                      game.playerStatus.slotFallback);
                
                        game.playerStatus.prepareSlot();
                
                        level.setTarget(game.playerStatus.slotEven,
                                     game.playerStatus.slotOdd,
                                     game.playerStatus.slotFallback);
                    } else if (highlightIndex == 5) {
                        // Confirming stores the frame count, so later key 29 presses and saveGame
                        // use this value.
                        index = assets.items[assets.menus[highlightIndex].selectedIndex].code - 178;
                        GameView.frameCount = index;

                        game.layoutPicker.setFrameCount(GameView.frameCount);
                        game.layoutFielders();
                    } else if (highlightIndex == 18) {
                        Application.transitionPending = true;
                        Application.transitionTarget = 5;

                        Game.controls.reset();

                        cancel = true;
                    }

                    // Follow-up screen: the menu's action id is shown, and the flag is true only
                    // when that id names a different menu from the current one.
                    if (!cancel) {
                        if (assets.hasAction(highlightIndex)) {

                            index = assets.getActionId(highlightIndex);

                            boolean flag = false;

                            if (index != highlightIndex) {
                                flag = true;
                            }

                            showScreen(index, flag);
                        }
                    }

                    break;
                }
				// Key 29 backs out to the menu's secondary screen. In menu 20 the flag is passed
				// as true only before the save has run, menu 27 clears both retry flags, and menu
				// 5 restores the stored frame count over any preview.
				case 29: {
				    cancel = false;
				
				    boolean flag = false;
				
				    if (highlightIndex == 20) {
				        if (!progressSaved) flag = true;
				    } else if (highlightIndex == 27) {
				        game.playerStatus.needsRetry = false;
				        game.playerStatus.retried = false;
				    } else if (highlightIndex == 5) {
				        game.layoutPicker.setFrameCount(GameView.frameCount);
				        game.layoutFielders();
				    }
				
				    if (assets.hasSecondary(highlightIndex)) {
				        showScreen(assets.getSecondaryId(highlightIndex), flag);
				    }
				
				    break;
            	}

                default:
                    break;
            }

            return;
        } else {

            // Play mode: with no transition pending and no buffer, key 27 opens screen 0 from any
            // state except 0 and 9.
            if (highlightIndex == -1 && !Application.transitionPending && buffer == null) {
                switch (key) {
                    case 27:
                        switch (state) {
                            case 0:
                            case 9:
                                break;

                            default:
                                showScreen(0, true);
                                break;
                        }
                        break;
                    default:
                        break;
                }
            }

            // Opening a screen above may have set a highlighted menu.
            if (highlightIndex == -1) {
                switch (state) {
                    case 1:
                        // In states 1, 3 and 4, keys other than 8, 21 and 27 steer while the game
                        // state is 0. Each check calls getState() again, so it sees any change
                        // steerShot made.
                        if (game.getState() == 0) {
                            switch (key) {
                                case 8:
                                case 21:
                                case 27:
                                    break;

                                default:
                                    game.steerShot(key);
                                    break;
                            }
                        }

                        if (game.getState() == 1) {
                            game.tracker.handleKey(key);
                        }

                        break;

                    case 3:
                        if (game.getState() == 0) {
                            switch (key) {
                                case 8:
                                case 21:
                                case 27:
                                    break;

                                default:
                                    game.steerShot(key);
                                    break;
                            }
                        }

                        switch (key) {
                            case 8:
                            case 21:
                            case 27:
                                // In state 3, and likewise in state 4 below, keys 8, 21 and 27
                                // advance to the next state only once the game state is 1.
                                if (game.getState() == 1) {
                                    enterState(4);
                                }
                                break;
                        }
                        break;

                    case 4:
                        if (game.getState() == 0) {
                            switch (key) {
                                case 8:
                                case 21:
                                case 27:
                                    break;

                                default:
                                    game.steerShot(key);
                                    break;
                            }
                        }

                        switch (key) {
                            case 8:
                            case 21:
                            case 27:

                                if (game.getState() == 1) {
                                    enterState(5);
                                }
                                break;
                        }
                        break;

                    // State 5 passes every key to steerShot, including 8, 21 and 27.
                    case 5:
                        if (game.getState() == 0) {
                            game.steerShot(key);
                        }
                        break;

                    case 6:
                        // Launch needs key 8 or 21, game.mode 0 and firstFrame cleared; handleAim
                        // receives every key regardless.
                        if (!firstFrame) {
                            switch (key) {
                                case 8:
                                case 21: {
                                    if (game.mode == 0 && !firstFrame) {
                                        game.launch();
                                    }
                                    break;
                                }
                                default:
                                    break;
                            }
                        }

                        game.handleAim(key);

                        break;

                    case 8:
                        switch (key) {
                            case 8:
                            case 21:
                            case 27:

                                // resetRound runs first for all three keys, then the player flags
                                // pick the destination. Flag 4096 ends play; flag 1024 or 2048
                                // shows the save prompt of menu 20 with progressSaved cleared;
                                // otherwise state 0 is entered.
                                resetRound();

                                if (game.playerStatus.hasFlag(4096)) {
                                    active = false;

                                    // followUpShown alternates here. When it is clear and gameMode
                                    // 2, matchType 1 and quality 1 all hold, it is set and state 8
                                    // is entered again; the next press finds it set, clears it and
                                    // shows screen 2.
                                    if (!followUpShown) {
                                        if (Game.gameMode == 2) {
                                            if (Game.matchType == 1) {
                                                if (game.playerStatus.hasQuality((short) 1)) {
                                         
                                                    followUpShown = true;

                                                    enterState(8);
                                                } else {
                                                    followUpShown = false;

                                                    showScreen(2, true);
                                                }
                                            } else {
                                                followUpShown = false;

                                                showScreen(2, true);
                                            }
                                        } else {
                                            followUpShown = false;

                                            showScreen(2, true);
                                        }
                                    } else {
                                        followUpShown = false;

                                        showScreen(2, true);
                                    }
                                } else if (game.playerStatus.hasFlag(1024) || game.playerStatus.hasFlag(2048)) {
                                    progressSaved = false;

                                    showScreen(20, true);
                                } else {
                                    enterState(0);
                                }

                                break;

                            default:
                                break;
                        }
                        break;

                    case 9:
                        // State 9 scrolls the result panel with keys 1/18 and 6/24, and key 29
                        // leaves to state 1.
                        switch (key) {
                            case 1:
                            case 18:
                                Game.resultPanel.scroll(1);
                                break;

                            case 6:
                            case 24:
                                Game.resultPanel.scroll(2);
                                break;

                            case 29: {
                                enterState(1);
                                break;
                            }
                        }

                }
            }
        }
    }

    /**
     * Picks the board entry matching the highlighted menu selection and moves the tracker to it.
     */
    private void chooseNextBlock() {
        boolean found = false;
        int passCount = 0;
        int eligibleCount = 0;
        int chosenCell = 0;
        // Eligibility limit, using integer division: a levelSize of 25 gives 50 / 10 = 5, and in
        // gameMode 0 with matchType 1 a turnLimit of 9 gives 4 instead.
        int limit = Game.levelSize * 2 / 10;

        if (Game.gameMode == 0 && Game.matchType == 1) {
            limit = Game.turnLimit >> 1;
        }

        // The inner scan visits cells in ascending index, because index runs from 0 to count - 1.
        // Cells that are in use, not current and below the limit are counted, and the one whose
        // rank equals the menu's selectedIndex becomes chosenCell. With eligible cells 2, 5 and 7
        // and a selectedIndex of 1, chosenCell is 5.
        while (!found) {
            passCount++;
            eligibleCount = 0;
            
            for (int i = level.board.count - 1; i >= 0; i--) {
                int index = level.board.count - 1 - i;
                // Dividing by maxCycles needs it to be nonzero; resetSpeed sets it to 1, so
                // weights are then compared directly with limit.
                if (level.board.cells[index].kind != -1 && index != level.board.currentIndex &&
                    (level.board.cells[index].weight / game.playerStatus.maxCycles) < limit) {
                    if (eligibleCount == assets.menus[highlightIndex].selectedIndex) {
                        chosenCell = index;
                        found = true;
                    }
                    
                    eligibleCount++;
                }
            }
            // Every pass repeats the same scan, so when no rank matches, the loop ends after
            // board.count passes with chosenCell still 0. With a count of 0, the first pass ends
            // it.
            if (passCount >= level.board.count) {
                found = true;
            }
        }

        int secondaryIdx = -1;
        int primaryIdx   = -1;
        int idx;
        int cell;
        
        // Walks order by ascending position. secondaryIdx is the first position holding an
        // eligible cell of weight 0, or chosenCell itself; primaryIdx is the position of
        // chosenCell. Because a chosenCell found by the scan also passes the first test,
        // secondaryIdx is then never after primaryIdx. Either index stays -1 when nothing matches.
        for (int j = level.getCount() - 1; j >= 0; j--) {
            idx = level.getCount() - 1 - j;
            cell = level.board.order[idx];
            
            if (secondaryIdx == -1) {
                if ((level.board.cells[cell].weight == 0 || cell == chosenCell) &&
                    cell != level.board.currentIndex &&
                    level.board.cells[cell].weight / game.playerStatus.maxCycles < limit) {
                    secondaryIdx = idx;
                }
            }
            
            if (primaryIdx == -1) {
                if (cell == chosenCell) {
                    primaryIdx = idx;
                }
            }
            
            if (secondaryIdx != -1 && primaryIdx != -1) {
                break;
            }
        }

        // The two order positions are passed to moveEntry before the fallback slot is set to the
        // chosen cell.
        gameInstance.moveEntry(level.board.order, secondaryIdx, primaryIdx);

        game.playerStatus.setSlotFallback(chosenCell);

        // Consumes the resume flag set by beginSession, once.
        if (resetOnResume) {
            game.reset();

            game.playerStatus.stepDone = true;
            resetOnResume = false;
        }

        // The level target is rebuilt from all three slots, so it includes the new fallback.
        level.setTarget(game.playerStatus.slotEven, game.playerStatus.slotOdd,
                     game.playerStatus.slotFallback);
    }

    /**
     * Resets the three layers and shows the phase of the first one.
     */
    public void initCounters() {

        // Same layer setup as reset, except that gameMode 0 with matchType 1 starts directly at
        // level 4 instead of at layerA's phase; showPhase still shows layerA's phase in both
        // cases.
        game.layerA.reset();
        game.layerB.reset();
        game.layerC.reset();

        game.layerA.applyInput(Game.levelSize);
        game.layerB.applyInput(Game.levelSize);
        game.layerC.applyInput(Game.levelSize);

        if (Game.gameMode == 0 && Game.matchType == 1) {
            Sequencer.setGlobalLevel(4);
        } else {
            Sequencer.setGlobalLevel(game.layerA.phase);
        }

        game.layerA.flipped = true;

        game.layoutPicker.showPhase(game.layerA.phase);

        game.layoutFielders();
    }

    /**
     * Advances the counter of the layer for the current level and marks it done when it completes.
     */
    public void advanceStep() {

        // Each call advances the counter of the layer that globalLevel selects, and when the
        // counter equals that layer's animFrame, the layer becomes active. With an animFrame of 3,
        // the third call at level 1 activates layerA; because the test is equality, later calls
        // never repeat it.
        if (Game.matchType == 1) {
            // For gameMode 2 with matchType 1, and for matchType 0, only layer A counts. Its
            // completion moves play to level 4, and phase 4 is shown only when game.mode is 0.
            if (Game.gameMode == 2) {
                switch (Sequencer.globalLevel) {
                    case 1: {
                        game.layerA.counter++;

                        if (game.layerA.animFrame == game.layerA.counter) {
                            game.layerA.active = true;

                            Sequencer.setGlobalLevel(4);

                             if (game.mode == 0) {
                                 game.layoutPicker.showPhase(4);
                             }

                            game.layoutFielders();
                        }
                        break;
                    }

                    default:
                        break;
                }
            } else if (Game.gameMode == 1) {
                // gameMode 1 counts all three layers and leaves globalLevel unchanged when one of
                // them completes.
                switch (Sequencer.globalLevel) {
                    case 1: {
                        game.layerA.counter++;

                        if (game.layerA.animFrame == game.layerA.counter) {
                            game.layerA.active = true;
                            game.layoutFielders();
                        }

                        break;
                    }

                    case 2: {
                        game.layerB.counter++;

                        if (game.layerB.animFrame == game.layerB.counter) {
                            game.layerB.active = true;
                            game.layoutFielders();
                        }

                        break;
                    }

                    case 3: {
                        game.layerC.counter++;

                        if (game.layerC.animFrame == game.layerC.counter) {
                            game.layerC.active = true;

                            game.layoutFielders();
                        }

                        break;
                    }

                    default:
                        break;
                }
            }
        } else if (Game.matchType == 0) {
            switch (Sequencer.globalLevel) {
                case 1: {
                    game.layerA.counter++;

                    if (game.layerA.animFrame == game.layerA.counter) {
                        game.layerA.active = true;
                        Sequencer.setGlobalLevel(4);

                         if (game.mode == 0) {
                             game.layoutPicker.showPhase(4);
                         }

                        game.layoutFielders();
                    }
                    break;
                }

                default:
                    break;
            }
        }
    }


    /**
     * Picks the level matching the current cycle count and shows its phase.
     */
    public void checkAdvance() {

        // Maps the player's cycleCount to a level; whenever a layer's phase is applied, that layer
        // is marked flipped and finished is set.
        if (Game.matchType == 1) {
            if (Game.gameMode == 2) {
                // Layer A covers cycles from 0 up to, but not including, animOffset + animFrame.
                // With an offset of 0 and a frame of 5, cycles 0 to 4 apply A's phase and cycle 5
                // onward applies level 4. Phase 4 is then shown only when shotPhase equals the
                // opponent player, unlike the game.mode check used for layer phases.
                if (game.playerStatus.cycleCount < game.layerA.animOffset + game.layerA.animFrame) {
                    Sequencer.setGlobalLevel(game.layerA.phase);

                    game.layerA.flipped = true;

                    if (game.mode == 0) {
                        game.layoutPicker.showPhase(game.layerA.phase);
                    }

                    game.layoutFielders();
                    finished = true;
                } else {
                    Sequencer.setGlobalLevel(4);

                     if (game.shotPhase == Game.opponentPlayer) {
                         game.layoutPicker.showPhase(4);
                     }

                    game.layoutFielders();
                }
                return;
            }

            if (Game.gameMode == 1) {
                // gameMode 1 reacts only on the exact cycle of each layer's offset, checked in the
                // order A, B, C, so when two offsets are equal the earlier layer wins. Layer C
                // applies only if it is not yet flipped or active. From C's end onward level 4
                // applies, and any other cycle leaves the level alone.
                if (game.playerStatus.cycleCount == game.layerA.animOffset) {
                    Sequencer.setGlobalLevel(game.layerA.phase);
                    game.layerA.flipped = true;

                     if (game.mode == 0) {
                     game.layoutPicker.showPhase(game.layerA.phase);
                     }

                    game.layoutFielders();
                    finished = true;
                } else if (game.playerStatus.cycleCount == game.layerB.animOffset) {
                    Sequencer.setGlobalLevel(game.layerB.phase);
                    game.layerB.flipped = true;

                     if (game.mode == 0) {
                     game.layoutPicker.showPhase(game.layerB.phase);
                     }

                    game.layoutFielders();
                    finished = true;
                } else if (game.playerStatus.cycleCount == game.layerC.animOffset) {
                    if (!game.layerC.flipped && !game.layerC.active) {
                        Sequencer.setGlobalLevel(game.layerC.phase);
                        game.layerC.flipped = true;

                         if (game.mode == 0) {
                         game.layoutPicker.showPhase(game.layerC.phase);
                         }

                        game.layoutFielders();
                        finished = true;
                    }
                } else if (game.playerStatus.cycleCount >=
                        game.layerC.animOffset + game.layerC.animFrame) {
                    Sequencer.setGlobalLevel(4);

                     if (game.mode == 0) {
                     game.layoutPicker.showPhase(4);
                     }

                    game.layoutFielders();
                }
            } else if (Game.gameMode == 0) {
                // gameMode 0 with matchType 1 always uses level 4.
                Sequencer.setGlobalLevel(4);

                 if (game.mode == 0) {
                 game.layoutPicker.showPhase(4);
                 }

                game.layoutFielders();
            }
        } else if (Game.matchType == 0) {
            // matchType 0 follows the same rule as gameMode 2 above.
            if (game.playerStatus.cycleCount < game.layerA.animOffset + game.layerA.animFrame) {
                Sequencer.setGlobalLevel(game.layerA.phase);

                game.layerA.flipped = true;

                 if (game.mode == 0) {
                 game.layoutPicker.showPhase(game.layerA.phase);
                 }

                game.layoutFielders();

                finished = true;
            } else {
                Sequencer.setGlobalLevel(4);
                 if (game.shotPhase == Game.opponentPlayer) {
                 game.layoutPicker.showPhase(4);
                 }
                game.layoutFielders();
            }
        }
    }

    /**
     * Returns the status text for the current level as bytes.
     * @return the text bytes, or null when there is nothing to show.
     */
    public byte[] buildStatusBytes() {
        // Returns strings[71], a space and the level number, encoded with the platform's default
        // charset; level 2, for example, gives strings[71] followed by " 2". gameMode 0 and level
        // 4 both give null.
        if (Game.gameMode == 0) {
            return null;
        }

        String text = "";

        if (Sequencer.globalLevel != 4) {
            text = new StringBuffer(String.valueOf(strings[71])).append(" ").append(Sequencer.globalLevel).toString();

            return text.getBytes();
        }

        return null;
    }


    /**
     * Resets the screen state for a new game.
     */
    void reset() {

        // Clears the screen flags; followUpShown is not among them and keeps its value.
        finished = false;
        resetOnResume = false;
        dirty = false;
        progressSaved = false;
        altLayout = false;
        overlayShown = false;
        active = true;
        game.playerStatus.finished = false;
        autoPlay = false;

        highlightIndex = -1;
        nextMode = -1;
        frameCounter = 0;
        flashCount = 0;
        combo = 0;
        firstFrame = true;

        angle = 35;
        heading = 0;

        score = -1;

        // orbitCenter and anchor start at the screen center, so a 240 by 320 screen gives 120, 160.
        orbitCenter.set(Game.screenWidth >> 1, Game.screenHeight >> 1);
        pathStart.set(121, 223);
        pathEnd.set(121, 67);

        // clock and level are reset before enterLevel hands them, together with level.board, to
        // game.
        clock.reset();
        level.reset();

        game.enterLevel(clock, level.board);

        isCheckpoint = false;
        game.overlayActive = false;

        ground.startAt(0, 0, 0, 8);
        resetScroll();
        resetView();
        resetRound();

        anchor.set(Game.screenWidth >> 1, Game.screenHeight >> 1);

        fontIndex = 1;

        // Layers are rebuilt from levelSize and play starts at layerA's phase. This matches
        // initCounters, except that no mode forces level 4 here.
        game.layerA.reset();
        game.layerB.reset();
        game.layerC.reset();

        game.layerA.applyInput(Game.levelSize);
        game.layerB.applyInput(Game.levelSize);
        game.layerC.applyInput(Game.levelSize);

        Sequencer.setGlobalLevel(game.layerA.phase);
        game.layerA.flipped = true;
        game.layoutPicker.showPhase(game.layerA.phase);
        game.layoutFielders();

        Game.resetPanel(Game.helpPanel);
        Game.resetPanel(Game.resultPanel);

        assets.setScrollSpeed(1);
        assets.setLayout(0);
        assets.setFonts((byte) 0, (byte) 0, (byte) 0);
        assets.setColors(-6710630, -11694335, -13421773, -1, -16777216);

        // Both states start at -1, which is outside every case keyPressed handles, until
        // enterState is called.
        state = -1;
        prevState = -1;

        game.shotPhase = -1;

        // The status bar fills the bottom statusBarHeight() rows, and bannerBounds sits above it
        // with the banner's height, offset by the status font's line height.
        Game.statusBar.setBounds(0, Game.screenHeight - Game.statusBarHeight(), Game.screenWidth, Game.statusBarHeight());
        Game.statusBar.setBackground(-16777216);
        Game.statusBar.setStyle((byte) 1, -1);

        bannerBounds.setBounds(0, (Game.screenHeight - bannerImage.getHeight()) - Game.statusBar.font.lineHeight,
                          Game.screenWidth, bannerImage.getHeight());

        // On resume, beginSession sets demoStage and counter again before entering state 9.
        demoStage = 0;
        counter = 0;
        Game.spectating = false;
    }

    /**
     * Restores the board and player state from storage.
     */
    void restoreProgress() {

        // Reads stored state back: the board and player status are restored according to
        // matchType, with matchType 1 also passing Game.matches; any other matchType restores
        // nothing.
        gameInstance.resumeSaved = false;

        game.playerStatus.resetSlots();

        switch (Game.matchType) {
            case 0:
                Game.storage.restoreBoard(level.board, game.playerStatus);
                break;

            case 1:
                Game.storage.restoreBoardAndExtra(level.board, game.playerStatus, Game.matches);
                break;

            default:
                break;
        }

        // Roster, pending values and frame count are then copied from Game. The frame count is set
        // in both layoutPicker and GameView, so a later key 29 in menu 5 restores the saved value.
        Game.roster.setPlayer(0, Game.localPlayer);
        Game.roster.setPlayer(1, Game.opponentPlayer);

        level.pendingA = Game.pendingA;
        level.pendingB = Game.pendingB;
        level.pendingC = Game.pendingC;
        level.pendingD = Game.pendingD;
        level.pendingE = Game.pendingE;
        level.pendingG = Game.pendingG;
        level.pendingF = Game.pendingF;
        level.pendingH = Game.pendingH;

        game.layoutPicker.setFrameCount(Game.savedFrameCount);
        GameView.frameCount = Game.savedFrameCount;
    }

    /**
     * Clears the player state and passes it to storage.
     */
    public static void clearSavedGame() {
        // Static, so game and level must already be set. Clears hasSave and all player state,
        // passes the cleared status with the board to storage, and writes slot 1 after the
        // controls are reset.
        SaveManager.hasSave = false;

        game.playerStatus.resetSlots();
        game.playerStatus.reset();
        game.playerStatus.clearState();

        Game.storage.onUpdate(level.board, game.playerStatus);

        Game.controls.reset();

        Game.storage.saveSlot1();
    }

    /**
     * Stores the current game.
     */
    void saveGame() {

        // hasSave and savedFrameCount are set before the write, so restoreProgress can restore the
        // frame count. matchType 0 writes through storeBoard; matchType 1 marks the flag for its
        // gameMode and writes through storeBoardAndExtra; any other type only sets hasSave and the
        // frame count before saveSlot1.
        SaveManager.hasSave = true;

        Game.savedFrameCount = GameView.frameCount;

        switch (Game.matchType) {
            case 0:
                 Game.storage.storeBoard(level.board, game.playerStatus);
                SaveManager.classicSaved = true;
                break;

            case 1:
                switch (Game.gameMode) {
                    case 0:
                        SaveManager.firstModeSaved = true;

                        break;

                    case 1:
                        SaveManager.secondModeSaved = true;

                        break;

                    case 2:
                        SaveManager.thirdModeSaved = true;

                        break;

                    default:
                        break;
                }

                 Game.storage.storeBoardAndExtra(level.board, game.playerStatus, Game.matches);
                SaveManager.matchSaved = true;
                break;

            default:
                break;
        }

        Game.controls.reset();

        Game.storage.saveSlot1();
    }

    /**
     * Begins the game.
     */
    void beginSession() {
        // Assets are initialized first on every path.
        assets.initialize(19, 29, strings);
        // A new game resets here; when resumeSaved is set, this is skipped because the resume
        // branch below orders its own calls.
        if (!gameInstance.resumeSaved) reset();
        if (Game.speedOverride) resetSpeed();
        
        // Resume: stored state is restored, sprites and assets are reloaded, reset runs, and
        // stored state is restored again. The second restore is needed because reset calls
        // level.reset() and re-enters the level, which would otherwise leave reset's values in
        // place.
        if (gameInstance.resumeSaved) {
            restoreProgress();
            game.updateSprites(false);
            reloadAssets();
            reset();
            restoreProgress();
            // Flag 2048 resumes into state 9, with demoStage 4 when the local player is primary and
            // 0 otherwise. Without it, play resumes in state 1, and when the local player holds
            // the secondary slot, resetOnResume is set and screen 1 opens.
            if (game.playerStatus.hasFlag(2048)) {
                demoStage = (game.playerStatus.primarySlot == Game.localPlayer) ? (byte) 4 : (byte) 0;
                counter = 0;
                enterState(9);
            } else {
                enterState(1);
                if (game.playerStatus.secondarySlot == Game.localPlayer) {
                    resetOnResume = true;
                    showScreen(1, true);
                }
            }
            gameInstance.resumeSaved = false;
            return;
        }

        // For matchType 1 the opponent comes from the current match, and the game counts as
        // spectating when the local player holds neither slot; reset has already cleared
        // spectating on a new game.
        if (Game.matchType == 1) {
            Game.opponentPlayer = Game.matches.getOpponent();

            TreeNode match = Game.matches.getCurrent();

            if (match.primarySlot == Game.localPlayer || match.secondarySlot == Game.localPlayer) {

            } else {
                Game.spectating = true;
            }

            Game.roster.setPlayer(1, Game.opponentPlayer);
        }

        // matchType 0 opens screen 15; all other match types open screen 22.
        if (Game.matchType == 0) {
            showScreen(15, true);
        } else {
            showScreen(22, true);
        }
    }

    /**
     * Sets the cycle divisor of the player status to one.
     */
    public void resetSpeed() {
        // With a value of 1, weight / maxCycles in chooseNextBlock compares raw weights with the
        // limit.
        game.playerStatus.maxCycles = 1;
    }
}
