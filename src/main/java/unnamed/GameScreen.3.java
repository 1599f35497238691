/*
 * Drives a sliding message panel, a slide-in screen transition and a scripted demo sequence that
 * highlights cells of a 3x3 gesture grid. prepare builds a byte buffer from summary text and calls
 * layoutBuffer to size a vertically centred panel; drawBuffer then slides that text in from the
 * right edge, one eighth of the screen per call. updateActive moves bounds left each call and
 * applies pendingState once it has crossed the screen. updateFrame runs the demo as stages held in
 * demoStage (0 to 7), stepping through inputSequence with introStep, and hands any stage change to
 * enterState only after the frame has been drawn.
 */
package unnamed;

public class GameScreen {
    Game gameInstance;
    public String[] strings;
    /**
     * Set by prepare to 2 or 7 depending on player flags, and forced to -1 by updateFrame.
     */
    short cellFocus = -1;
    short cellTarget = -1;
    Rect bounds;
    Rect transitionClip;
    public static GameView game;
    AnimationPlayer ground;
    Drawable background;
    /**
     * Script for the demo stages; introStep indexes it and is wrapped or clamped before each later
     * read.
     */
    byte[] inputSequence;
    byte introStep;
    byte highlightCell;
    /**
     * Current demo stage, 0 to 7; updateFrame picks the grid mask, input mapping and animation
     * branch from it.
     */
    byte demoStage;
    int counter;
    Grid animator;
    byte[] buffer;
    Rect panelRect;
    AnimationPlayer loader;
    int runAnimIndex;
    Point scrollPosition;
    AnimationPlayer effectPanel;
    Point effectAnchor;
    int frame;
    int angle;
    int state;
    int pendingState;
    Trajectory config;
    int accumulator;
    boolean inAction;
    boolean transitionActive;
    boolean canExit;
    public static boolean autoPlay;
    /**
     * Horizontal slide offsets for the message panel; both start at screen width and drawBuffer
     * moves A in first, then B.
     */
    int slideOffsetA = 0;
    int slideOffsetB = 0;
    public static boolean followUpShown = false;

    public void prepare(boolean canExit) {
        // The buffer is rebuilt only when there is text, so an earlier buffer stays in place if
        // summary is null.
        resetMessage();
        game.statusText = "";
        this.canExit = canExit;
        int size = 0;
        byte[] summary = buildSummaryText();
        if (Game.gameMode == 2 && Game.subMode == 1 && followUpShown) {
            // Follow-up message: when it applies, the message shown is two table strings joined,
            // replacing the summary.
            summary = new StringBuffer(String.valueOf(this.strings[164 + Game.primaryChoice - 72])).append(this.strings[141]).toString().getBytes();
        }
        if (summary != null) {
            Game.touchInput.reset();
            // The buffer is one byte longer than the text; the last byte keeps whatever
            // clearBuffer left there.
            size += 1 + summary.length;
        }
        if (size > 0) {
            // Both slide offsets start at the right edge so the panel text enters from off screen.
            this.slideOffsetB = Game.screenWidth;
            this.slideOffsetA = this.slideOffsetB;
            this.buffer = new byte[size];
            Game.clearBuffer(this.buffer);
            int offset = 0;
            if (summary != null) {
                this.gameInstance.copyBytes(this.buffer, summary, 0);
            }
            // Any one of the three player flags selects 2 for cellFocus; otherwise it is 7.
            if (game.playerStatus.hasFlag(1024) || game.playerStatus.hasFlag(2048) || game.playerStatus.hasFlag(4096)) {
                this.cellFocus = 2;
            } else {
                this.cellFocus = 7;
            }
            this.cellTarget = -1;
            layoutBuffer();
        }
    }

    public void layoutBuffer() {
        // Does nothing when there is no buffer, so panelRect keeps its previous size.
        if (this.buffer != null && this.buffer.length != 0) {
            int maxWidth = 0;
            int remainder = 0;
            int lines = 0;
            // Clip and style are set before measuring so the height is taken in style 0, the style
            // drawBuffer draws with.
            Game.setClip(Game.font, Game.screenRect);
            Game.setStyle(Game.font, 0, -1);
            int length = TextRenderer.findTextEnd(this.buffer);
            int lineH = Game.font.getLineHeight();
            int textH = Game.font.measureHeightCurrent(this.buffer, 0, length);
            this.panelRect.x = 0;
            this.panelRect.width = Game.screenWidth;
            // One line of padding above and one below the text. Example: lineH 12 and textH 24
            // give height 48; on a 320-high screen y = (320 - 48) >> 1 = 136.
            this.panelRect.height = (lineH + textH) + lineH;
            this.panelRect.y = (Game.screenHeight - this.panelRect.height) >> 1;
        }
    }

    public void drawBuffer() {
        if (this.buffer != null && this.buffer.length != 0) {
            Rect r = new Rect();
            int gap = 5;
            // The game stays paused for as long as the panel is being drawn.
            game.setPaused(true);
            Game.setClip(Game.font, this.panelRect);
            Game.setStyle(Game.font, 0, -1);
            // The panel is filled, then a 10-pixel band is filled directly above it and another
            // directly below it.
            Game.graphics.fillRect(this.panelRect, -13421773, true);
            r.setBounds(this.panelRect.x, this.panelRect.y - 10, this.panelRect.width, 10);
            Game.graphics.fillRect(r, -13421773, true);
            r.setBounds(this.panelRect.x, this.panelRect.y + this.panelRect.height, this.panelRect.width, 10);
            Game.graphics.fillRect(r, -13421773, true);
            // Each call moves A left by screenWidth/8 until it reaches that step; only then does B
            // start moving. Example with width 240 (step 30): A goes 240, 210, ..., 30 over 7
            // calls, then B does the same.
            if (this.slideOffsetA > (Game.screenWidth >> 3)) {
                this.slideOffsetA -= Game.screenWidth >> 3;
            } else if (this.slideOffsetB > (Game.screenWidth >> 3)) {
                this.slideOffsetB -= Game.screenWidth >> 3;
            }
            Game.font.drawText(Game.surface, this.slideOffsetA, 0, this.buffer, 0, 66);
            // Quality 1 suppresses the icon. Otherwise the icon index is primarySlot; with flag
            // 4096 it is replaced by primaryChoice under quality 2 or, failing that, by
            // secondaryChoice under quality 4.
            if (!game.playerStatus.hasQuality((short) 1)) {
                int iconIndex = game.playerStatus.primarySlot;
                if (game.playerStatus.hasFlag(4096)) {
                    if (game.playerStatus.hasQuality((short) 2)) {
                        iconIndex = Game.primaryChoice;
                    } else if (game.playerStatus.hasQuality((short) 4)) {
                        iconIndex = Game.secondaryChoice;
                    }
                }
                // Only indices 0 and 1 have an icon; it is drawn at the text's x, 3 pixels below
                // the panel's vertical centre.
                if (iconIndex == 0) {
                    Game.graphics.drawRegion(Game.firstIcon, this.slideOffsetA, (this.panelRect.y + (this.panelRect.height >> 1)) + 3, 0, 0, Game.firstIcon.getWidth(), Game.firstIcon.getHeight(), 0, 1);
                } else if (iconIndex == 1) {
                    Game.graphics.drawRegion(Game.secondIcon, this.slideOffsetA, (this.panelRect.y + (this.panelRect.height >> 1)) + 3, 0, 0, Game.secondIcon.getWidth(), Game.secondIcon.getHeight(), 0, 1);
                }
            }
            // The top accent bar runs from the left edge and the bottom one runs to the right
            // edge, both screenWidth - B wide, so they grow from opposite sides as B slides; with
            // width 240 they end 210 wide.
            r.setBounds(this.panelRect.x, this.panelRect.y - 2, Game.screenWidth - this.slideOffsetB, 2);
            Game.graphics.fillRect(r, -274432, true);
            r.setBounds(this.slideOffsetB, this.panelRect.y + this.panelRect.height, Game.screenWidth - this.slideOffsetB, 2);
            Game.graphics.fillRect(r, -274432, true);
            r = null;
        }
    }

    public void resetScroll() {
        // Horizontally centres the view on the ground image: origin 400 on a 240-wide screen gives
        // x = (400 - 240) >> 1 = 80.
        this.scrollPosition.set((this.ground.getOriginX(0) - Game.screenWidth) >> 1, 0);
        this.runAnimIndex = 0;
        // The loader is rewound to animation 0 and hidden only if it has already been loaded.
        if (this.loader.isLoaded()) {
            this.loader.startAt(0, 0, 181, 19);
            this.loader.setEnabled(false);
        }
    }

    public void setSelected(int id) {
        // Reloads into the same loader and then positions the chosen animation's first frame.
        this.loader = Game.loadAnimation(this.loader, 21504, 21505, false);
        this.runAnimIndex = id;
        // Centres the frame on the point (212, 29): a 20-wide frame gives x = 181 + 31 - 10 = 202.
        this.loader.startAt(this.runAnimIndex, 0, 181 + (31 - (this.loader.getFrameOffset(this.runAnimIndex, 0).width >> 1)), 19 + (10 - (this.loader.getFrameOffset(this.runAnimIndex, 0).height >> 1)));
        this.loader.setEnabled(false);
        // Flushed after loading and placing the new animation.
        ImageCache.flush();
    }

    public void updateActive() {
        // Two phases. First bounds slides in from the right edge until it covers the screen; once
        // inAction is set, it slides further left until it has moved off.
        if (this.transitionActive) {
            int shift = 0;
            int spareDiv = 10;
            if (!this.inAction) {
                // Each step is a quarter of the remaining x with a floor of 10, so the motion
                // slows down near the end of the slide.
                int step = this.bounds.x >> 2;
                if (step < 10) {
                    step = 10;
                }
                if (this.bounds.x >= step) {
                    shift -= step;
                    this.bounds.x += shift;
                    return;
                }
                boolean deferred = false;
                // Arrival: bounds snaps to the full screen and the pending state is applied,
                // unless an overlay must be shown on screen 6 first.
                this.bounds.copyFrom(Game.screenRect);
                this.inAction = true;
                if (!Application.overlayShown && Application.screenId == 6) {
                    // inAction is cleared again, so the arrival branch runs once more on a later
                    // call, and by then overlayShown is true.
                    this.inAction = false;
                    Application.overlayShown = true;
                    Game.keyInput.reset();
                    deferred = true;
                }
                if (!deferred && this.pendingState != -1) {
                    enterState(this.pendingState);
                    Application.overlayShown = false;
                    Game.keyInput.reset();
                }
                this.state = 0;
                return;
            }
            // Tracks the right edge. Example from 240: 180, 135, 102, 77, 58, 44, 33, 23, 13, 3,
            // then finishes because 3 is below the floor of 10.
            int step2 = (this.bounds.x + this.bounds.width) >> 2;
            if (step2 < 10) {
                step2 = 10;
            }
            if (this.bounds.x + this.bounds.width >= step2) {
                shift -= step2;
                this.bounds.x += shift;
                return;
            }
            // state must be copied before resetTransition, because resetTransition sets
            // pendingState back to -1.
            this.state = this.pendingState;
            resetTransition();
            Game.touchInput.setEnabled(true);
            Game.keyInput.reset();
        }
    }

    public void enter(Rect r, int targetState) {
        // resetTransition runs first because it overwrites transitionClip with the full screen and
        // clears pendingState; a null r therefore leaves the full-screen clip in place.
        resetTransition();
        if (r != null) {
            this.transitionClip.copyFrom(r);
        }
        this.pendingState = targetState;
    }

    public void resetTransition() {
        this.transitionActive = false;
        this.inAction = false;
        this.pendingState = -1;
        // Parks bounds exactly one screen width to the right, just off the visible area, ready for
        // updateActive to slide it in.
        this.bounds.setBounds(Game.screenWidth, 0, Game.screenWidth, Game.screenHeight);
        this.transitionClip.copyFrom(Game.screenRect);
    }

    public void clearScreen() {
        // Fills whatever area the transition currently covers.
        Game.graphics.fillRect(this.bounds, -16777216, true);
    }

    public void updateFrame(int delta, long t) {
        Rect textRect = new Rect();
        int runState = -1;
        int padding = 10;
        // The background strip holds ten grid cells side by side: frames 0 to 8 for the nine grid
        // cells and frame 9 for the highlight.
        int cellW = background.getWidth() / 10;
        int cellH = background.getHeight();
        // Caption area: to the right of the three-cell-wide grid with a 5-pixel gap, three cells
        // tall, and bottom-aligned above the bottom bar.
        textRect.setBounds(cellW * 3 + 5, 0, 0, cellH * 3);
        textRect.y = (Game.screenHeight - Game.bottomBarHeight()) - textRect.height;
        textRect.width = Game.screenWidth - textRect.x;
        // counter accumulates t; stages 4 to 6 compare it with 300, 3000 and 5000, and the stage
        // changes in 0 to 3 reset it.
        counter = (int) (counter + t);
        Rect rect = new Rect();
        rect.setBounds(0, 0, Game.screenWidth, Game.font.getLineHeight());

        game.layout.update();
        game.stumps.setLayer(0);

        byte[] msg = null;
        // The header text uses one string for stages 0 to 3 and another for stages 4 and later.
        if (demoStage <= 3) {
            msg = new StringBuffer(String.valueOf(strings[48])).append(" ").append(strings[25]).toString().getBytes();
        } else {
            msg = new StringBuffer(String.valueOf(strings[49])).append(" ").append(strings[25]).toString().getBytes();
        }
        Game.setStyle(Game.font, 0, -1);
        Game.graphics.fillRect(rect, -16777216, true);
        Game.font.drawText(Game.surface, 0, 0, msg, 0, 32);

        // Draw Gesture Grid
        rect.setBounds(0, 0, Game.screenWidth, cellH * 3);
        rect.y = (Game.screenHeight - Game.bottomBarHeight()) - rect.height;
        // The grid band spans the full width; its width is then cut to three cells for the cell
        // coordinates.
        Game.graphics.fillRect(rect, -12895429, true);
        rect.width = cellW * 3;
        int stripX = 0;

        // Cell coordinates in row-major order: index 0 is top-left, 4 is the centre, 8 is
        // bottom-right.
        int[] xa = {rect.x, rect.x + cellW, (rect.x + cellW) + cellW, rect.x,
                rect.x + cellW, (rect.x + cellW) + cellW, rect.x,
                rect.x + cellW, (rect.x + cellW) + cellW};
        int[] ya = {rect.y, rect.y, rect.y,
                rect.y + cellH, rect.y + cellH, rect.y + cellH,
                (rect.y + cellH) + cellH, (rect.y + cellH) + cellH, (rect.y + cellH) + cellH};
        int n = 8;
        // i counts up 0..8, and cell i is drawn from strip frame i.
        while (n >= 0) {
            int i = 8 - n;
            Game.graphics.drawRegion(background, xa[i], ya[i], stripX, 0, cellW, cellH, 0, 1);
            stripX += cellW;
            n--;
        }
        this.cellFocus = -1;
        this.cellTarget = 7;
        int tx = 0;
        int ty = 0;
        // Each stage marks the cells it does not use as -1: stage 0 keeps 3 and 5, stages 1 to 3
        // keep 1, 3, 5 and 7, stage 4 adds the centre 4, stages 5 and 6 keep only 4, and stage 7
        // keeps none.
        switch (demoStage) {
            case 0:
                n = 8;
                while (n >= 0) {
                    int i = 8 - n;
                    boolean keep = false;
                    switch (i) {
                        case 3:
                        case 5:
                            keep = true;
                            break;
                    }
                    if (!keep) {
                        xa[i] = -1;
                        ya[i] = -1;
                    }
                    n--;
                }
                break;
            case 1:
            case 2:
            case 3:
                n = 8;
                while (n >= 0) {
                    int i = 8 - n;
                    boolean keep = false;
                    switch (i) {
                        case 1:
                        case 3:
                        case 5:
                        case 7:
                            keep = true;
                            break;
                    }
                    if (!keep) {
                        xa[i] = -1;
                        ya[i] = -1;
                    }
                    n--;
                }
                break;
            case 4:
                n = 8;
                while (n >= 0) {
                    int i = 8 - n;
                    boolean keep = false;
                    switch (i) {
                        case 1:
                        case 3:
                        case 4:
                        case 5:
                        case 7:
                            keep = true;
                            break;
                    }
                    if (!keep) {
                        xa[i] = -1;
                        ya[i] = -1;
                    }
                    n--;
                }
                break;
            case 5:
            case 6:
                n = 8;
                while (n >= 0) {
                    int i = 8 - n;
                    boolean keep = false;
                    switch (i) {
                        case 4:
                            keep = true;
                            break;
                    }
                    if (!keep) {
                        xa[i] = -1;
                        ya[i] = -1;
                    }
                    n--;
                }
                break;
            case 7:
                n = 8;
                while (n >= 0) {
                    int i = 8 - n;
                    xa[i] = -1;
                    ya[i] = -1;
                    n--;
                }
                break;
        }
        stripX = 0;
        n = 8;
        // Redraws the cells that remain. Afterwards stripX is 9 * cellW, which points at the
        // highlight frame used below.
        while (n >= 0) {
            int i = 8 - n;
            if (xa[i] != -1 && ya[i] != -1) {
                Game.graphics.drawRegion(background, xa[i], ya[i], stripX, 0, cellW, cellH, 0, 1);
            }
            stripX += cellW;
            n--;
        }

        // Turns the current script value into the grid cell to highlight; 0 means no highlight,
        // and 7 highlights cell 1.
        if (demoStage == 0 || demoStage == 1 || demoStage == 2 || demoStage == 3) {
            switch (inputSequence[introStep]) {
                case 0:
                    highlightCell = -1;
                    break;
                case 1:
                    highlightCell = 5;
                    break;
                case 2:
                    highlightCell = 3;
                    break;
                case 3:
                    highlightCell = 7;
                    break;
                case 4:
                    highlightCell = 3;
                    break;
                case 5:
                    highlightCell = 5;
                    break;
                case 6:
                    highlightCell = 7;
                    break;
                case 7:
                    highlightCell = 1;
                    break;
                case 8:
                    highlightCell = 5;
                    break;
                case 9:
                    highlightCell = 3;
                    break;
                case 10:
                    highlightCell = 3;
                    break;
                case 11:
                    highlightCell = 5;
                    break;
            }
        } else if (demoStage == 4) {
            // In stage 4 the value also sets a 5-pixel move for the tracker: up, left, right or
            // down.
            switch (inputSequence[introStep]) {
                case -1:
                    highlightCell = -1;
                    break;
                case 1:
                    highlightCell = 1;
                    ty = -5;
                    break;
                case 2:
                    highlightCell = 3;
                    tx = -5;
                    break;
                case 5:
                    highlightCell = 5;
                    tx = 5;
                    break;
                case 6:
                    highlightCell = 7;
                    ty = 5;
                    break;
                case 8:
                    // The hit animation starts only once, centred on hitOrigin plus the tracker
                    // offset.
                    if (!game.tracker.hit) {
                        game.tracker.hit = true;
                        Rect frameRect = game.tracker.renderer.getFrameOffset(1, 0);
                        game.tracker.renderer.startAt(1, 0, game.layout.hitOrigin.x + game.tracker.offset.x - (frameRect.width >> 1), game.layout.hitOrigin.y + game.tracker.offset.y - (frameRect.height >> 1));
                    }
                    highlightCell = 4;
                    break;
            }
        } else if (demoStage == 5) {
            highlightCell = -1;
            // After 3000 the effect panel is hidden and the centre cell is highlighted; at 5000
            // the demo moves to stage 6.
            if (this.counter >= 3000) {
                this.effectPanel.setEnabled(false);
                highlightCell = 4;
                if (this.counter >= 5000) {
                    introStep = 0;
                    demoStage++;
                    runState = 9;
                    this.effectPanel.startAt(2, 0, this.effectAnchor.x, this.effectAnchor.y);
                }
            }
        } else if (demoStage == 6) {
            highlightCell = -1;
            if (this.counter >= 3000) {
                this.effectPanel.setEnabled(false);
                highlightCell = 4;
                if (this.counter >= 5000) {
                    highlightCell = -1;
                    introStep = 0;
                    demoStage++;
                    runState = 9;
                }
            }
        } else if (demoStage == 7 && this.animator.shadow.position.y < this.animator.limit) {
            runState = 1;
        }
        this.accumulator += delta;
        // Blinks the highlight: it is drawn only on the frame where the accumulated delta reaches
        // 1024. At 100 per frame that is every 11th frame. The highlightCell < 9 check keeps the
        // index inside xa.
        if (highlightCell < 9 && this.accumulator >= 1024) {
            this.accumulator = 0;
            if (!(highlightCell == -1 || xa[highlightCell] == -1 || ya[highlightCell] == -1)) {
                Game.graphics.drawRegion(background, xa[highlightCell], ya[highlightCell], stripX, 0, cellW, cellH, 0, 1);
            }
        }

        boolean lastItem = false;
        if (demoStage == 0) {
            this.game.batsman.renderer.advance(t, inputSequence[
                    introStep]);
            this.game.batsman.renderer.play(inputSequence[
                    introStep]);
            if (this.game.batsman.renderer.isFinished(inputSequence[
                    introStep])) {
                rect = null;
                Point p;
                // Values 10 and 11 launch from the batsman's current position; every other value
                // launches from originPoint plus launchOffset.
                if (inputSequence[introStep] == 11 || inputSequence[introStep] == 10) {
                    p = this.game.batsman.currentPosition();
                } else {
                    p = new Point();
                    p.assign(GameView.originPoint);
                    p.add(this.game.layout.launchOffset);
                }
                introStep++;
                // Past the end of the script, introStep is clamped to the last entry; stage 0 then
                // resets its counters and moves on to stage 1.
                if (introStep >= inputSequence.length) {
                    introStep = (byte) (inputSequence.length - 1);
                    if (demoStage <= 0) {
                        introStep = 0;
                        counter = 0;
                        accumulator = 0;
                        demoStage++;
                        runState = 9;
                    }
                }
                // Launches the next entry, which is entry 0 again after a stage change.
                this.game.batsman.launch((byte) 0, p, p, (byte) 2, inputSequence[introStep], (byte) 0);
            }
        } else if (demoStage == 1 || demoStage == 2 || demoStage == 3) {
            this.game.batsman.renderer.advance(t, inputSequence[
                    introStep]);
            this.game.batsman.renderer.play(inputSequence[
                    introStep]);
            if (this.game.batsman.renderer.isFinished(inputSequence[
                    introStep])) {
                rect = null;
                Point p;
                if (inputSequence[introStep] == 11 || inputSequence[introStep] == 10) {
                    p = this.game.batsman.currentPosition();
                } else {
                    p = new Point();
                    p.assign(GameView.originPoint);
                    p.add(this.game.layout.launchOffset);
                }
                introStep++;
                if (introStep >= inputSequence.length) {
                    introStep = (byte) (inputSequence.length - 1);
                    // Stages 1 and 2 move on to the next stage. At the end of stage 3, state 1 is
                    // requested instead and introStep stays clamped, so the last entry is launched
                    // again.
                    if (demoStage < 3) {
                        introStep = 0;
                        counter = 0;
                        accumulator = 0;
                        demoStage++;
                        runState = 9;
                    } else {
                        runState = 1;
                    }
                }
                this.game.batsman.launch((byte) 0, p, p, (byte) 2, inputSequence[introStep], (byte) 0);
            }
            this.game.tracker.renderer.advance(t, 1);
            this.game.tracker.renderer.play(1);
            // Below config.startY, effect animation 1 loops and frame cycles 0 to 4. After that,
            // animation 2 is re-anchored at its current frame and runs until config.endY, then it
            // is hidden.
            if (frame < config.startY) {
                this.effectPanel.advance(t, 1);
                if (this.effectPanel.isFinished(1)) {
                    frame++;
                    if (frame > 4) {
                        frame = 0;
                    }
                }
            } else {
                this.effectPanel.startAt(2, this.effectPanel.getCurrentFrame(2), this.effectAnchor.x, this.effectAnchor.y);
                if (this.effectPanel.getCurrentFrame(2) < config.endY) {
                    this.effectPanel.advance(t, 2);
                } else {
                    this.effectPanel.setEnabled(false);
                }
                this.effectPanel.play(2);
                drawSpeed();
            }
            animator.refresh(delta, frame, this.effectPanel.getCurrentFrame(2), autoPlay);
            lastItem = true;
            // A nonzero value shows its caption from the string table; value 3, for example, reads
            // strings[125].
            if (inputSequence[introStep] != 0) {
                Game.softKeys.setMode(0);
                byte[] txt = this.strings[194 + inputSequence[introStep] - 72].getBytes();
                Game.setClip(Game.font, textRect);
                Game.setStyle(Game.font, ListMenu.sideFont, -1);
                Game.font.drawText(Game.surface, 0, 0, txt, 0, 34);
            } else if (demoStage == 1 && introStep <= 5) {
                lastItem = false;
            }
        } else if (demoStage == 4) {
            if (highlightCell < 9) {
                // Each time counter reaches 300, the tracker moves by tx/ty, the counter restarts
                // and the script advances.
                if (this.counter >= 300) {
                    game.tracker.offset.x += tx;
                    game.tracker.offset.y += ty;
                    this.counter = 0;
                    this.introStep++;
                }
                // Until the hit, the aim animation follows aimOrigin plus offset, centred on its
                // current frame.
                if (!this.game.tracker.hit) {
                    Rect frameRect = this.game.tracker.renderer.getFrameOffset(0, this.game.tracker.renderer.getCurrentFrame(0));
                    this.game.tracker.renderer.moveTo(0, this.game.layout.aimOrigin.x + this.game.tracker.offset.x - (frameRect.width >> 1), this.game.layout.aimOrigin.y + this.game.tracker.offset.y - (frameRect.height >> 1));
                    this.game.tracker.renderer.advance(t, 0);
                } else {
                    this.game.tracker.renderer.advance(t, 1);
                }
                // The wrap must happen here, because the next call reads inputSequence[introStep]
                // before any other check.
                if (this.introStep >= this.inputSequence.length) {
                    this.introStep = 0;
                    this.demoStage++;
                    runState = 9;
                    this.effectPanel.startAt(1, 0, this.effectAnchor.x, this.effectAnchor.y);
                }
            }
            this.game.tracker.startAnimation();
        } else if (demoStage == 5) {
            // Effect animation 1 loops, and frame cycles from 0 to 4 each time it finishes.
            this.effectPanel.advance(t, 1);
            if (this.effectPanel.isFinished(1)) {
                this.frame++;
                if (this.frame > 4) {
                    this.frame = 0;
                }
                this.effectPanel.startAt(1, 0, this.effectAnchor.x, this.effectAnchor.y);
            }
            animator.refresh(delta, this.frame, this.effectPanel.getCurrentFrame(2), autoPlay);
        } else if (demoStage == 6) {
            this.effectPanel.advance(t, 2);
            this.effectPanel.play(2);
            drawSpeed();
            if (this.effectPanel.isFinished(2)) {
                this.effectPanel.startAt(2, 0, this.effectAnchor.x, this.effectAnchor.y);
            }
            animator.refresh(delta, this.frame, this.effectPanel.getCurrentFrame(2), autoPlay);
        } else if (demoStage == 7) {
            animator.shadow.update(delta);
            animator.shadow.draw(Game.graphics);
        }
        if (!lastItem) {
            Game.softKeys.draw(Game.surface);
        }
        rect = null;
        // The state change is requested only after everything for this frame has been drawn.
        if (runState != -1) {
            enterState(runState);
        }
        rect = null;
    }
}
