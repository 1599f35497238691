/**
 * Runs the striking batsman for one ball. reset moves the strike after an odd number of runs,
 * clears the run state on the shared canvas, reloads the batting squad to read the striker's hand
 * and restores every per-ball field. setShot turns a requested stroke into a mirrored stroke code,
 * fills the static frame tables and loads that stroke's sprite sheet. update then places
 * game.match.screenX in a lane around baseX and turns swingFrame into shotDirection. Keyed on
 * shotType, deliveryType, lane and shotDirection, it checks a pixel window and may hand the ball
 * to game.match.startReturn or game.match.launchShot. reset has to come before setShot for each
 * ball, because setShot only ever sets loftedShot and reset is what clears it.
 */
final class Batsman {

	
	 /**
	  * All three methods read and write this canvas's match, team, batter and scoring fields
	  * directly, and every contact decision goes through game.match. It is assigned once in the
	  * constructor and never replaced.
	  */
	 CricketCanvas game;

	 /**
	  * Stroke code after mirroring: 1 to 9 from setShot, or 0 after reset. update dispatches on
	  * it, and with 0 the stroke switch matches no case, so no contact is made.
	  */
	 byte shotType;

     /**
      * Horizontal anchor for every lane, contact window and return target in update. At 58, lane 1
      * covers screenX 56 to 70, lane 2 covers 41 to 55 and lane 3 covers 71 to 84.
      */
     byte baseX = 58;
     /**
      * Vertical anchor added to every snapped ballY and every return y. reset replaces the
      * declared -1 with 5, so baseY + 60 becomes 65 after a reset.
      */
     byte baseY = -1;

	 /**
	  * Swing step that update turns into shotDirection, with rules that differ per stroke. reset
	  * sets -1, and update writes 0 whenever no swing is in progress. Every stroke except 1 maps
	  * values of 0 or below to direction 3.
	  */
	 byte swingFrame;
	 /**
	  * Selects one of the two halves of update. It is true once setShot runs, so the stroke tables
	  * decide contact. It is false after reset, so only the delivery type decides.
	  */
	 boolean swinging;
	 /**
	  * update raises this at the top of every call, before any window test, so it is true even for
	  * a missed ball. Only reset lowers it.
	  */
	 boolean hit;
	 /**
	  * Only stroke 1 reads this. Once it is true, frame 2 no longer switches shotDirection to 2,
	  * so the direction chosen on an earlier frame stays.
	  */
	 boolean swingDone;
	 byte runOutStep = -1;
	 /**
	  * reset clears both movement flags for every ball.
	  */
	 boolean movingLeft;
	 boolean movingRight;
	 /**
	  * The runner starts at 88, 65, and reset does not touch these coordinates, so they carry from
	  * one ball to the next.
	  */
	 short runnerX = 88;
	 short runnerY = 65;

     /**
      * Kind of delivery that update branches on. Only 1, 2 and 3 lead anywhere. The 0 left by
      * reset falls through every switch, so a ball with no delivery type set never makes contact.
      */
     byte deliveryType;
     /**
      * Lane 1, 2 or 3 from the windows at the start of update. When screenX lies outside all
      * three, the previous value stays. reset clears it to 0, which no lane case handles.
      */
     private byte lane;
     /**
      * Timing class 1, 2 or 3 derived from swingFrame in update. Being a field, it keeps its
      * earlier value whenever the current frame matches none of the stroke's mapping rules.
      */
     byte shotDirection;
     /**
      * setShot sets this for strokes 7 and 9, after mirroring, and only reset clears it.
      */
     boolean loftedShot;
     boolean runOut;
     byte cooldown;
     byte runOutTick;
     /**
      * update raises this for strokes 7 and 9 when the random roll is 16 or more. Only reset
      * lowers it again.
      */
     boolean goesForSix;
     boolean ready;
     byte shuffleFrames;
    /**
     * reset reads this once to keep the same striker despite an odd run count, then clears it, so
     * it holds the strike for a single ball.
     */
    boolean keepStrike;
    /**
     * Number of the sheet setShot loads as /batsmanN.png. Strokes 2 and 5 share sheet 5, and
     * strokes 4 and 7 share sheet 4.
     */
    byte spriteIndex;

	/**
	 * Stores only the canvas. baseY stays at -1 and the other per-ball fields keep their declared
	 * values until reset runs.
	 */
	public Batsman(CricketCanvas game){
		this.game = game;
	}
	 /**
	  * Finishes the previous ball and sets up the next one. The steps run in a set order: the
	  * strike decision reads runsTaken before it is zeroed, and the squad is loaded after the swap
	  * so the hand lookup sees the new striker.
	  */
	 final void reset(int n) {

	        // Three runs with keepStrike false flip the striker, while two runs, or keepStrike
	        // set, keep it. A currentBatter equal to batterOne becomes batterTwo, and any other
	        // value becomes batterOne.
	        if (game.runsTaken % 2 != 0 && !keepStrike) {
	            if (game.currentBatter == game.batterOne) {
	            	game.currentBatter =game.batterTwo;
	            } else {
	            	game.currentBatter  = game.batterOne;
	            }
	        }

	        // Restores the four static run limits on CricketCanvas. maxRunPos evaluates to 5 + 24
	        // = 29.
	        CricketCanvas.minRunPos  = 2;
	        CricketCanvas.maxRunPos  = 5 + 24;
	        CricketCanvas.leftRunPos  = 3;
	        CricketCanvas.rightRunPos  = 27;
	        // Clears the canvas run state so the next ball starts with no runs taken, nobody
	        // running back and the batsmen in their ground.
	        game.batsmenRunning = false;   
	        game.runsTaken  = 0;
	        game.runningBack  = false;
	        game.inGround = true;
	        keepStrike = false;
	        
	        // battingSide 1 loads the squad named by userTeam, and any other side loads the one
	        // named by opponentTeam. leftHanded is then indexed by the striker chosen above.
	        if (game.battingSide == 1) {
	        	CricketCanvas.loadSquad(game.teamNames[game.userTeam]);
	            // A left-handed striker gives batsmanHand 2, otherwise 1. setShot reads this value
	            // to decide whether to mirror the stroke.
	            if (CricketCanvas.leftHanded[game.currentBatter]) {
	                game.batsmanHand = 2;
	            } else {
	                game.batsmanHand = 1;
	            }
	        } else {
	        	CricketCanvas.loadSquad(game.teamNames[game.opponentTeam]);
	            if (CricketCanvas.leftHanded[game.currentBatter]) {
	                game.batsmanHand = 2;
	            } else {
	                game.batsmanHand = 1;
	            }
	        }

	        // Returns the stroke state to idle: no stroke type, swingFrame -1, no swing or hit,
	        // deliveryType 0 and lane 0. Together these keep update from starting a return or a
	        // launch until new values arrive.
	        swingDone = false;
	        baseX = 58;
	        baseY = 5;
	        shotType = 0;
	        active = true;
	        // This must be cleared here, because setShot can only set it true.
	        loftedShot = false;
	        swingFrame = -1;
	        swinging = false;
	        hit = false;
	        // The run-out progress fields return to their starting values: step -1, flag false and
	        // tick 0.
	        runOutStep = -1;
	        runOut = false;
	        movingRight = false;
	        movingLeft = false;
	        deliveryType = 0;
	        lane = 0;
	        shotDirection = 0;
	        // cooldown restarts at 30 and shuffleFrames at 4 on every ball. ready and goesForSix
	        // are lowered with them.
	        cooldown = 30;
	        runOutTick = 0;
	        goesForSix = false;
	        ready = false;
	        shuffleFrames = 4;
	    }

	  /**
	   * Declared true, and every reset sets it true again.
	   */
	  boolean active = true;
	   
	 /**
	  * Starts a stroke. It releases five canvas images, mirrors the requested code, records it,
	  * replaces the seven static frame tables and loads the matching sheet. A code outside 1 to 9
	  * leaves spriteIndex and the tables from the previous stroke, so the previous sheet is loaded
	  * again while swinging is still set.
	  */
	 public final void setShot(int shot) {
		   // Dropping these five references and calling System.gc lets the old sprite memory be
		   // reclaimed before loadImage allocates the new sheet. Only batsmanImage is reloaded in
		   // this method; the other four fields are still null when it returns.
		   game.batsmanImage = null;
		   game.duckImage = null;
		   game.batsmanSprite = null;
		   game.runnerImage = null;
		   game.flagsImage = null;
		   System.gc();
	        // mirror the shot for the other batting orientation
	        if (game.battingSide == 1 && game.batsmanHand == 1) {
	            if (shot == 1) shot = 3;
	            else {
	                if (shot == 3) shot = 1;
	                else {
	                    if (shot == 4) shot = 6;
	                    else {
	                        if (shot == 6) shot = 4;
	                        else {
	                            if (shot == 7) shot = 9;
	                            else if (shot == 9) shot = 7;
	                        }
	                    }
	                }
	            }
	        }

	        // swinging is set before the table branches, so update takes the stroke half even for
	        // a code with no branch. shotType keeps the mirrored code, so update never sees the
	        // requested value.
	        swinging = true;
	        shotType = (byte) shot;

	        // Stroke 1 uses three frames from sheet 1. sheetX holds running sums of the widths: 0,
	        // then 0 + 18 = 18, then 18 + 31 = 49, so each frame begins where the previous one
	        // ends. All three heights are 47.
	        if (shot == 1) {
	            spriteIndex = 1;
	            byte[] indices = {0, 1, 2};
	            byte[] deltaXs = {0, -14, -1};
	            byte[] deltaYs = {-2, -1, -3};
	            byte[] sheetXs = {0, 18, 49};
	            byte[] sheetYs = {0, 0, 0};
	            byte[] widths = {18, 31, 17};
	            byte[] heights = {47, 47, 47};

	            // These assignments point the shared static tables at the new arrays. Java assigns
	            // arrays by reference, so whatever reads the tables next sees this stroke.
	            frameIndices = indices;
	            deltaX = deltaXs;
	            deltaY = deltaYs;
	            sheetX = sheetXs;
	            sheetY = sheetYs;
	            frameWidths = widths;
	            frameHeights = heights;
	        } else if (shot == 2) {
	            spriteIndex = 5;
	            byte[] indices = {2, 3};
	            byte[] deltaXs = {1, -1};
	            byte[] deltaYs = {0, -2};
	            byte[] sheetXs = {0, 17, 34, 49};
	            byte[] sheetYs = {0, 0, 0, 0};
	            byte[] widths = {17, 17, 15, 16};
	            byte[] heights = {45, 45, 45, 45};

	            frameIndices = indices;
	            deltaX = deltaXs;
	            deltaY = deltaYs;
	            sheetX = sheetXs;
	            sheetY = sheetYs;
	            frameWidths = widths;
	            frameHeights = heights;
	        } else if (shot == 3) {
	            spriteIndex = 3;
	            byte[] indices = {0, 1, 2, 3};
	            byte[] deltaXs = {1, -3, -4, -6};
	            byte[] deltaYs = {1, 1, 0, -3};
	            byte[] sheetXs = {0, 18, 35, 65};
	            byte[] sheetYs = {0, 0, 0, 0};
	            byte[] widths = {18, 17, 30, 18};
	            byte[] heights = {49, 49, 49, 49};

	            frameIndices = indices;
	            deltaX = deltaXs;
	            deltaY = deltaYs;
	            sheetX = sheetXs;
	            sheetY = sheetYs;
	            frameWidths = widths;
	            frameHeights = heights;
	        } else if (shot == 4) {
	            spriteIndex = 4;
	            byte[] indices = {1, 2};
	            byte[] deltaXs = {-4, -4};
	            byte[] deltaYs = {6, 1};
	            byte[] sheetXs = {0, 19, 39, 57};
	            byte[] sheetYs = {0, 0, 0, 0};
	            byte[] widths = {19, 20, 18, 18};
	            byte[] heights = {55, 55, 55, 55};

	            frameIndices = indices;
	            deltaX = deltaXs;
	            deltaY = deltaYs;
	            sheetX = sheetXs;
	            sheetY = sheetYs;
	            frameWidths = widths;
	            frameHeights = heights;
	        } else if (shot == 5) {
	            spriteIndex = 5;
	            byte[] indices = {0, 1};
	            byte[] deltaXs = {-2, -2};
	            byte[] deltaYs = {3, 7};
	            byte[] sheetXs = {0, 17, 34, 49};
	            byte[] sheetYs = {0, 0, 0, 0};
	            byte[] widths = {17, 17, 15, 16};
	            byte[] heights = {45, 45, 45, 45};

	            frameIndices = indices;
	            deltaX = deltaXs;
	            deltaY = deltaYs;
	            sheetX = sheetXs;
	            sheetY = sheetYs;
	            frameWidths = widths;
	            frameHeights = heights;
	        } else if (shot == 6) {
	            spriteIndex = 6;
	            byte[] indices = {0, 1, 2, 3};
	            byte[] deltaXs = {-3, -14, -1, -1};
	            byte[] deltaYs = {-1, 10, 11, 10};
	            byte[] sheetXs = {0, 22, 52, 68};
	            byte[] sheetYs = {0, 0, 0, 0};
	            byte[] widths = {22, 30, 16, 31};
	            byte[] heights = {49, 49, 49, 49};

	            frameIndices = indices;
	            deltaX = deltaXs;
	            deltaY = deltaYs;
	            sheetX = sheetXs;
	            sheetY = sheetYs;
	            frameWidths = widths;
	            frameHeights = heights;
	        } else if (shot == 7) {
	            spriteIndex = 4;
	            byte[] indices = {0, 1, 2, 3};
	            byte[] deltaXs = {-7, -11, -11, -10};
	            byte[] deltaYs = {1, 6, 1, -6};
	            loftedShot = true;
	            byte[] sheetXs = {0, 19, 39, 57};
	            byte[] sheetYs = {0, 0, 0, 0};
	            byte[] widths = {19, 20, 18, 18};
	            byte[] heights = {55, 55, 55, 55};

	            frameIndices = indices;
	            deltaX = deltaXs;
	            deltaY = deltaYs;
	            sheetX = sheetXs;
	            sheetY = sheetYs;
	            frameWidths = widths;
	            frameHeights = heights;
	        } else if (shot == 8) {
	            spriteIndex = 8;
	            byte[] indices = {0, 1, 2, 3};
	            byte[] deltaXs = {1, 1, 1, 1};
	            byte[] deltaYs = {1, 2, 2, -1};
	            byte[] sheetXs = {0, 18, 36, 51};
	            byte[] sheetYs = {0, 0, 0, 0};
	            byte[] widths = {18, 18, 15, 15};
	            byte[] heights = {49, 49, 49, 49};

	            frameIndices = indices;
	            deltaX = deltaXs;
	            deltaY = deltaYs;
	            sheetX = sheetXs;
	            sheetY = sheetYs;
	            frameWidths = widths;
	            frameHeights = heights;
	        } else if (shot == 9) {
	            spriteIndex = 9;
	            byte[] indices = {0, 1, 2, 3};
	            byte[] deltaXs = {-3, -7, -1, 1};
	            byte[] deltaYs = {3, 9, 8, -6};
	            loftedShot = true;
	            byte[] sheetXs = {0, 18, 41, 58};
	            byte[] sheetYs = {0, 0, 0, 0};
	            byte[] widths = {18, 23, 17, 19};
	            byte[] heights = {57, 57, 57, 57};

	            frameIndices = indices;
	            deltaX = deltaXs;
	            deltaY = deltaYs;
	            sheetX = sheetXs;
	            sheetY = sheetYs;
	            frameWidths = widths;
	            frameHeights = heights;
	        }
	        // The resource path is built from spriteIndex, not from the stroke code. Stroke 7
	        // therefore loads /batsman4.png and stroke 2 loads /batsman5.png.
	        game.batsmanImage = CricketCanvas.loadImage("/batsman" + spriteIndex + ".png");
	 
	    }

	 /**
	  * Decides contact for the current ball position. A winning branch may first snap screenX and
	  * ballY to a bat point, then calls startReturn or launchShot. A branch that fails its window
	  * leaves the ball where it was. Nothing follows the outer if, so break and return end the
	  * call in the same way.
	  */
	 public final void update() {
	        hit = true;
	        // The windows are half-open and tested in order. With baseX 58, screenX 60 gives lane
	        // 1, 45 gives lane 2 and 80 gives lane 3, while 30 or 90 leaves lane unchanged from
	        // the last call.
	        if (game.match.screenX >= baseX - 2 && game.match.screenX < baseX + 13) {
	            lane = 1;
	        } else if (game.match.screenX >= baseX - 17 && game.match.screenX < baseX - 2) {
	            lane = 2;
	        } else if (game.match.screenX >= baseX + 13 && game.match.screenX < baseX + 27) {
	            lane = 3;
	        }
	        // Stroke half: each stroke first turns swingFrame into shotDirection, then nested
	        // switches on delivery, lane and direction pick a window and an outcome.
	        if (swinging) {
	            switch (shotType) {
	                // Stroke 1 compares exact frames. Frame 1 gives direction 1, frame 0 gives 3,
	                // and frame 2 gives 2 unless swingDone is set. Frames of -1 or of 3 and above
	                // leave shotDirection as it was.
	                case 1:
	                    if (swingFrame == 1) {
	                        shotDirection = 1;
	                    } else if (swingFrame == 0) {
	                        shotDirection = 3;
	                    } else if (swingFrame == 2 && !swingDone) {
	                        shotDirection = 2;
	                    }
	                    // Only delivery types 1, 2 and 3 have cases, so any other value ends
	                    // stroke 1 without contact.
	                    switch (deliveryType) {
	                        case 1:
	                            switch (lane) {
	                                case 1:
	                                    switch (shotDirection) {
	                                        case 1:
	                                        case 2:
	                                        case 3:
	                                            // At baseX 58 and baseY 5, a ball at 63 to 74 goes
	                                            // to startReturn(51, 62, 4, false). Below 63 it is
	                                            // first snapped to (59, 19) and sent to (49, 65)
	                                            // with 3. Above 74 the call just ends.
	                                            if (game.match.screenX >= baseX + 5 && game.match.screenX <= baseX + 16) {
	                                                game.match.startReturn(baseX - 7, baseY + 57, 4, false);
	                                                break;
	                                            } else if (game.match.screenX < baseX + 5) {
	                                                game.match.screenX = (short) (baseX + 1);
	                                                game.match.ballY = (short) (baseY + 14);
	                                                game.match.startReturn(baseX - 9, baseY + 60, 3, false);
	                                                break;
	                                            } else {
	                                                return;
	                                            }
	                                    }
	                                    break;
	                                case 2:
	                                    switch (shotDirection) {
	                                        case 1:
	                                        case 2:
	                                        case 3:
	                                            // Lane 2 accepts any screenX from baseX - 15 upward,
	                                            // which is 43 at baseX 58. It snaps the ball to
	                                            // (baseX - 9, baseY + 15) before launching.
	                                            if (game.match.screenX >= baseX - 15) {
	                                                game.match.screenX = (short) (baseX - 9);
	                                                game.match.ballY = (short) (baseY + 15);
	                                                // In 140 + (roll + 1 << 1) the addition binds before
	                                                // the shift. A roll of 2 gives 3 << 1 = 6 and a last
	                                                // argument of 146, and each step of the roll adds 2.
	                                                byte roll = (byte) game.randomInt(5);
	                                                game.match.launchShot(0, 20, 1, 140 + (roll + 1 << 1));
	                                            } else {
	                                                return;
	                                            }
	                                    }
	                                    break;
	                            }
	                            break;
	                        // With stroke 1, delivery 2 can connect only in lane 1, at baseX + 4
	                        // to baseX + 15, and without snapping. Lanes 2 and 3 pass through with
	                        // nothing done.
	                        case 2:
	                            switch (lane) {
	                                case 1:
	                                    if (game.match.screenX >= baseX + 4 && game.match.screenX <= baseX + 15) {
	                                        game.match.startReturn(baseX - 6, baseY + 54, 2, true);
	                                    }
	                                    break;
	                            }
	                            break;
	                        // Delivery 3 keeps delivery 1's lane-1 window, baseX + 5 to baseX +
	                        // 16, but returns to (baseX - 4, baseY + 54) with 2 and true.
	                        case 3:
	                            switch (lane) {
	                                case 1:
	                                    switch (shotDirection) {
	                                        case 1:
	                                        case 2:
	                                        case 3:
	                                            if (game.match.screenX >= baseX + 5 && game.match.screenX <= baseX + 16) {
	                                                game.match.startReturn(baseX - 4, baseY + 54, 2, true);
	                                                break;
	                                            } else {
	                                                return;
	                                            }
	                                    }
	                                    break;
	                            }
	                            break;
	                    }
	                    break;
	                // Stroke 2 sets a direction only for frame 1 (direction 1) or for frames of 0
	                // and below (direction 3). No branch of this stroke tests shotDirection
	                // anyway.
	                case 2:
	                    if (swingFrame == 1) {
	                        shotDirection = 1;
	                    } else if (swingFrame <= 0) {
	                        shotDirection = 3;
	                    }
	                    switch (deliveryType) {
	                        case 1:
	                            switch (lane) {
	                                case 1:
	                                    // At baseX 58, a ball at 63 to 70 is snapped to (66, baseY
	                                    // + 14) and returned to (76, baseY + 54). Past that, the
	                                    // else-if lets only screenX 71 or 72 reach the second
	                                    // return, at (88, baseY + 56) with true.
	                                    if (game.match.screenX >= baseX + 5 && game.match.screenX <= baseX + 12) {
	                                        game.match.screenX = (short) (baseX + 8);
	                                        game.match.ballY = (short) (baseY + 14);
	                                        game.match.startReturn(baseX + 18, baseY + 54, 2, false);
	                                        break;
	                                    } else if (game.match.screenX <= baseX + 12 || game.match.screenX > baseX + 14) {
	                                        return;
	                                    } else {
	                                        game.match.startReturn(baseX + 30, baseY + 56, 2, true);
	                                        break;
	                                    }
	                            }
	                            break;
	                        // Deliveries 2 and 3 share a single lane-1 window, baseX + 6 to baseX
	                        // + 14, that returns to the left at baseX - 4.
	                        case 2:
	                        case 3:
	                            switch (lane) {
	                                case 1:
	                                    if (game.match.screenX >= baseX + 6 && game.match.screenX <= baseX + 14) {
	                                        game.match.startReturn(baseX - 4, baseY + 55, 2, true);
	                                    }
	                                    break;
	                            }
	                            break;
	                        // Unlike the other strokes, stroke 2 leaves an unknown delivery type
	                        // through an explicit default return.
	                        default:
	                            return;
	                    }
	                    break;
	                // Stroke 3 sets a direction on every frame: 1 or 2 give direction 1, 0 or
	                // below give 3, and 3 and above give 2.
	                case 3:
	                    if (swingFrame == 1 || swingFrame == 2) {
	                        shotDirection = 1;
	                    } else if (swingFrame <= 0) {
	                        shotDirection = 3;
	                    } else {
	                        shotDirection = 2;
	                    }
	                    switch (deliveryType) {
	                        case 1:
	                            // Lane 1 with direction 1 snaps and launches with no window test,
	                            // because being in lane 1 is the only condition. loftedPath is
	                            // raised before launchShot is called.
	                            switch (lane) {
	                                case 1:
	                                    switch (shotDirection) {
	                                        case 1:
	                                            game.match.screenX = (short) (baseX + 7);
	                                            game.match.ballY = (short) (baseY + 11);
	                                            game.match.loftedPath = true;
	                                            // A roll of 4 from randomInt(20) gives 330 + 5 * 10
	                                            // = 380 as the last launchShot argument, and each
	                                            // step of the roll adds 10.
	                                            byte roll = (byte) game.randomInt(20);
	                                            game.match.launchShot(0, 20, 2, 330 + (roll + 1) * 10);
	                                            return;
	                                        case 2:
	                                            // Direction 2 needs screenX from baseX to baseX + 13
	                                            // and returns to (baseX + 21, baseY + 60) with 4,
	                                            // instead of launching.
	                                            if (game.match.screenX >= baseX && game.match.screenX <= baseX + 13) {
	                                                game.match.startReturn(baseX + 21, baseY + 60, 4, true);
	                                                return;
	                                            } else {
	                                                return;
	                                            }
	                                        case 3:
	                                            game.match.screenX = (short) (baseX + 7);
	                                            game.match.ballY = (short) (baseY + 11);
	                                            game.match.loftedPath = true;
	                                            // Direction 3 rolls ten ways on a lower base, so a
	                                            // roll of 0 gives 290 + 10 = 300. It passes 4 as the
	                                            // third argument instead of 2.
	                                            byte roll2 = (byte) game.randomInt(10);
	                                            game.match.launchShot(0, 20, 4, 290 + (roll2 + 1) * 10);
	                                            break;
	                                            
	                                    }
	                                    break;
	                                case 2:
	                                    switch (shotDirection) {
	                                        case 1:
	                                            // screenX + 4 >= baseX - 5 is the same as screenX >=
	                                            // baseX - 9, which at baseX 58 means 49 or more.
	                                            if (game.match.screenX + 4 >= baseX - 5) {
	                                                game.match.screenX = (short) (baseX + 3);
	                                                game.match.ballY = (short) (baseY + 12);
	                                                game.match.loftedPath = true;
	                                                byte roll3 = (byte) game.randomInt(10);
	                                                game.match.launchShot(30, 30, 4, 250 + (roll3 + 1) * 10);
	                                                return;
	                                            } else {
	                                                return;
	                                            }
	                                        case 3:
	                                            if (game.match.screenX + 4 >= baseX - 5) {
	                                                game.match.screenX = (short) (baseX - 1);
	                                                game.match.ballY = (short) (baseY + 12);
	                                                // This branch launches with fixed arguments and no
	                                                // roll, and it leaves loftedPath as it was.
	                                                game.match.launchShot(70, 20, 1, 50);
	                                                return;
	                                            } else {
	                                                return;
	                                            }
	                                    }
	                                    break;
	                                case 3:
	                                    switch (shotDirection) {
	                                        case 1:
	                                            // Lane 3 requires screenX <= baseX + 26, which is 84
	                                            // at baseX 58, and snaps the ball high, to baseY +
	                                            // 3. Directions 1 and 3 differ only in roll range,
	                                            // base (330 against 400) and third argument (2
	                                            // against 4).
	                                            if (game.match.screenX <= baseX + 26) {
	                                                game.match.screenX = (short) (baseX + 21);
	                                                game.match.ballY = (short) (baseY + 3);
	                                                game.match.loftedPath = true;
	                                                byte roll4 = (byte) game.randomInt(20);
	                                                game.match.launchShot(20, 20, 2, 330 + (roll4 + 1) * 10);
	                                                break;
	                                            } else {
	                                                return;
	                                            }

	                                        case 3:
	                                            if (game.match.screenX <= baseX + 26) {
	                                                game.match.screenX = (short) (baseX + 21);
	                                                game.match.ballY = (short) (baseY + 3);
	                                                game.match.loftedPath = true;
	                                                byte roll5 = (byte) game.randomInt(10);
	                                                game.match.launchShot(0, 20, 4, 400 + (roll5 + 1) * 10);
	                                                return;
	                                            } else {
	                                                return;
	                                            }
	                                    }
	                                    break;
	                            }
	                            break;
	                        // For stroke 3, deliveries 2 and 3 offer one lane-1 return for every
	                        // direction, from baseX to baseX + 14, aimed at (baseX - 8, baseY +
	                        // 58).
	                        case 2:
	                        case 3:
	                            switch (lane) {
	                                case 1:
	                                    switch (shotDirection) {
	                                        case 1:
	                                        case 2:
	                                        case 3:
	                                            if (game.match.screenX >= baseX && game.match.screenX <= baseX + 14) {
	                                                game.match.startReturn(baseX - 8, baseY + 58, 2, true);
	                                                break;
	                                            } else {
	                                                return;
	                                            }
	                                            
	                                    }
	                                    break;
	                            }
	                            break;
	                    }
	                    break;
	                // Stroke 4 maps frame 1 to direction 1, any higher frame to 2, and 0 or below
	                // to 3.
	                case 4:
	                    if (swingFrame == 1) {
	                        shotDirection = 1;
	                        
	                    } else if (swingFrame > 0) {
	                        shotDirection = 2;
	                    } else {
	                        shotDirection = 3;
	                    }
	                    switch (deliveryType) {
	                        case 1:
	                            switch (lane) {
	                                case 1:
	                                    switch (shotDirection) {
	                                        case 1:
	                                            // With delivery 1, only direction 1 can connect: in
	                                            // lane 1 at baseX - 6 to baseX + 5, returning
	                                            // straight below at baseY + 65. Directions 2 and 3
	                                            // fall through both lanes.
	                                            if (game.match.screenX >= baseX - 6 && game.match.screenX <= baseX + 5) {
	                                                game.match.startReturn(baseX + 7, baseY + 65, 3, true);
	                                                return;
	                                            } else {
	                                                return;
	                                            }
	                                    }
	                                    break;
	                                case 2:
	                                    switch (shotDirection) {
	                                        case 1:
	                                            if (game.match.screenX >= baseX - 15 && game.match.screenX <= baseX - 7) {
	                                                game.match.screenX = (short) (baseX - 8);
	                                                game.match.ballY = (short) (baseY + 29);
	                                                // A roll of 2 from randomInt(5) gives 70 + 3 * 10 =
	                                                // 100.
	                                                byte roll = (byte) game.randomInt(5);
	                                                game.match.launchShot(0, 20, 3, 70 + (roll + 1) * 10);
	                                                break;
	                                            }
	                                            
	                                    }
	                                    break;
	                            }
	                            break;
	                        case 2:
	                            switch (lane) {
	                                case 1:
	                                    switch (shotDirection) {
	                                        case 1:
	                                        case 2:
	                                        case 3:
	                                            // Delivery 2 in lane 1 accepts every direction for
	                                            // screenX baseX - 4 to baseX + 8, which is 54 to 66
	                                            // at baseX 58.
	                                            if (game.match.screenX >= baseX - 4 && game.match.screenX <= baseX + 8) {
	                                                game.match.startReturn(baseX + 12, baseY + 58, 3, true);
	                                                return;
	                                            } else {
	                                                return;
	                                            }
	                                    }
	                                    break;
	                                case 2:
	                                    switch (shotDirection) {
	                                        case 1:
	                                            if (game.match.screenX >= baseX - 15 && game.match.screenX <= baseX - 7) {
	                                                game.match.screenX = (short) (baseX - 9);
	                                                game.match.ballY = (short) (baseY + 33);
	                                                // This roll has no plus one: a roll of 0 gives 70
	                                                // and a roll of 2 gives 90.
	                                                byte roll2 = (byte) game.randomInt(3);
	                                                game.match.launchShot(30, 30, 3, 70 + roll2 * 10);
	                                                return;
	                                            } else {
	                                                return;
	                                            }
	                                    }
	                                    break;
	                            }
	                            break;
	                        case 3:
	                            switch (lane) {
	                                case 1:
	                                    switch (shotDirection) {
	                                        case 1:
	                                        case 2:
	                                        case 3:
	                                            // Delivery 3 narrows the lane-1 window to baseX - 4
	                                            // to baseX + 4 and otherwise uses delivery 2's
	                                            // return target.
	                                            if (game.match.screenX >= baseX - 4 && game.match.screenX <= baseX + 4) {
	                                                game.match.startReturn(baseX + 12, baseY + 58, 3, true);
	                                                break;
	                                            } else {
	                                                return;
	                                            }
	                                    }
	                                    break;
	                                case 2:
	                                    switch (shotDirection) {
	                                        case 1:
	                                            // Compared with delivery 2, this snaps lower (baseY
	                                            // + 38 against + 33) and passes 60 instead of 30 as
	                                            // the first argument.
	                                            if (game.match.screenX >= baseX - 15 && game.match.screenX <= baseX - 7) {
	                                                game.match.screenX = (short) (baseX - 10);
	                                                game.match.ballY = (short) (baseY + 38);
	                                                byte roll3 = (byte) game.randomInt(3);
	                                                game.match.launchShot(60, 20, 3, 70 + roll3 * 10);
	                                                return;
	                                            } else {
	                                                return;
	                                            }
	                                    }
	                                    break;
	                            }
	                            break;
	                    }
	                    break;
	                // Stroke 5 sets a direction only for frame 1 or for frames of 0 and below.
	                // Frames 2 and up keep the earlier direction, and a stale 0 left by reset
	                // matches no case.
	                case 5:
	                    if (swingFrame == 1) {
	                        shotDirection = 1;
	                    } else if (swingFrame <= 0) {
	                        shotDirection = 3;
	                    }
	                    switch (deliveryType) {
	                        case 1:
	                            switch (lane) {
	                                case 1:
	                                    switch (shotDirection) {
	                                        case 1:
	                                        case 2:
	                                        case 3:
	                                            // Delivery 1 in lane 1, for any direction: screenX
	                                            // baseX - 1 to baseX + 10 returns to (baseX + 7,
	                                            // baseY + 60) with 3 and false.
	                                            if (game.match.screenX >= baseX - 1 && game.match.screenX <= baseX + 10) {
	                                                game.match.startReturn(baseX + 7, baseY + 60, 3, false);
	                                                return;
	                                            } else {
	                                                return;
	                                            }
	                                    }
	                                    break;
	                            }
	                            break;
	                        case 2:
	                        case 3:
	                            // All three lanes share this code. Direction 3 has no case here,
	                            // so deliveries 2 and 3 never connect on that direction.
	                            switch (lane) {
	                                case 1:
	                                case 2:
	                                case 3:
	                                    switch (shotDirection) {
	                                        case 1:
	                                        case 2:
	                                            // baseX - 1 - 4 is baseX - 5. At baseX 58 the first
	                                            // window is 53 to 60 and snaps the ball to (57,
	                                            // baseY + 31), while 61 to 67 takes the second
	                                            // return, at 73, without snapping.
	                                            if (game.match.screenX >= baseX - 1 - 4 && game.match.screenX <= baseX + 2) {
	                                                game.match.screenX = (short) (baseX - 1);
	                                                game.match.ballY = (short) (baseY + 31);
	                                                game.match.startReturn(baseX - 5, baseY + 60, 3, false);
	                                                return;
	                                            } else if (game.match.screenX <= baseX + 2 || game.match.screenX > baseX + 9) {
	                                                return;
	                                            } else {
	                                                game.match.startReturn(baseX + 15, baseY + 60, 3, false);
	                                                return;
	                                            }
	                                    }
	                                    break;
	                            }
	                            break;
	                    }
	                    break;
	                // Stroke 6 maps frames 1 and 2 to direction 1, 0 and below to 3, and 3 and up
	                // to 2, so every frame sets a direction.
	                case 6:
	                    if (swingFrame == 1 || swingFrame == 2) {
	                        shotDirection = 1;
	                        
	                    } else if (swingFrame <= 0) {
	                        shotDirection = 3;
	                    } else if (swingFrame >= 3) {
	                        shotDirection = 2;
	                    }
	                    switch (deliveryType) {
	                        case 1:
	                            switch (lane) {
	                                case 1:
	                                    // Delivery 1 in lane 1 returns to (baseX - 13, baseY + 61)
	                                    // whatever the direction and position.
	                                    game.match.startReturn(baseX - 13, baseY + 61, 2, true);
	                                    return;
	                                case 2:
	                                    switch (shotDirection) {
	                                        case 1:
	                                        case 2:
	                                        case 3:
	                                            // Lane 2 needs only screenX >= baseX - 4. Lane 3
	                                            // needs only screenX <= baseX + 6 and returns four
	                                            // pixels further left and two lower, with false.
	                                            if (game.match.screenX >= baseX - 4) {
	                                                game.match.startReturn(baseX - 13, baseY + 61, 2, true);
	                                                return;
	                                            } else {
	                                                return;
	                                            }
	                                    }
	                                    break;
	                                case 3:
	                                    switch (shotDirection) {
	                                        case 1:
	                                        case 2:
	                                        case 3:
	                                            if (game.match.screenX <= baseX + 6) {
	                                                game.match.startReturn(baseX - 17, baseY + 63, 2, false);
	                                                break;
	                                            } else {
	                                                return;
	                                            }
	                                    }
	                                    break;
	                            }
	                            break;
	                        case 2:
	                            switch (lane) {
	                                case 1:
	                                    switch (shotDirection) {
	                                        case 1:
	                                            // The first window, baseX - 8 to baseX + 3,
	                                            // launches. Failing that, baseX - 3 to baseX + 6
	                                            // returns. At baseX 58, screenX 60 launches, while
	                                            // only 62 to 64 reach the return.
	                                            if (game.match.screenX >= baseX - 8 && game.match.screenX <= baseX + 3) {
	                                                game.match.loftedPath = true;
	                                                // A roll of 9 gives 140 + 100 = 240, and a roll of 0
	                                                // gives 150.
	                                                byte roll2 = (byte) game.randomInt(10);
	                                                game.match.launchShot(0, 20, 4, 140 + (roll2 + 1) * 10);
	                                                return;
	                                            } else if (game.match.screenX < baseX - 3 || game.match.screenX > baseX + 6) {
	                                                return;
	                                            } else {
	                                                game.match.startReturn(baseX - 6, baseY + 59, 2, true);
	                                                return;
	                                            }
	                                        case 2:
	                                        case 3:
	                                            // Directions 2 and 3 skip the launch and use only
	                                            // the return window, baseX - 3 to baseX + 6.
	                                            if (game.match.screenX >= baseX - 3 && game.match.screenX <= baseX + 6) {
	                                                game.match.startReturn(baseX - 6, baseY + 59, 2, true);
	                                                return;
	                                            } else {
	                                                return;
	                                            }
	                                    }
	                                    break;
	                                case 2:
	                                    switch (shotDirection) {
	                                        case 1:
	                                            // Lane 2 launches for baseX - 6 to baseX + 5 with
	                                            // first argument 10 and second 30. Direction 3 has
	                                            // no case in this lane.
	                                            if (game.match.screenX >= baseX - 6 && game.match.screenX <= baseX + 5) {
	                                                game.match.loftedPath = true;
	                                                byte roll = (byte) game.randomInt(10);
	                                                game.match.launchShot(10, 30, 4, 140 + (roll + 1) * 10);
	                                                return;
	                                            } else {
	                                                return;
	                                            }
	                                        case 2:
	                                            if (game.match.screenX >= baseX - 3 && game.match.screenX <= baseX + 6) {
	                                                game.match.startReturn(baseX - 6, baseY + 59, 2, true);
	                                                return;
	                                            } else {
	                                                return;
	                                            }
	                                    }
	                                    break;
	                                case 3:
	                                    switch (shotDirection) {
	                                        case 1:
	                                            // Lane 3 with direction 1 launches only for baseX +
	                                            // 16 to baseX + 24, which is 74 to 82 at baseX 58.
	                                            if (game.match.screenX >= baseX + 16 && game.match.screenX <= baseX + 24) {
	                                                game.match.loftedPath = true;
	                                                byte roll2 = (byte) game.randomInt(10);
	                                                game.match.launchShot(0, 20, 4, 140 + (roll2 + 1) * 10);
	                                                return;
	                                            } else {
	                                                return;
	                                            }
	                                        case 2:
	                                            if (game.match.screenX >= baseX + 10 && game.match.screenX <= baseX + 15) {
	                                                // This target is absolute, (118, -7), and does not
	                                                // move with baseX or baseY.
	                                                game.match.startReturn(118, -7, 3, false);
	                                                return;
	                                            } else {
	                                                return;
	                                            }
	                                    }
	                                    break;
	                            }
	                            break;
	                        case 3:
	                            switch (lane) {
	                                case 1:
	                                    switch (shotDirection) {
	                                        case 1:
	                                            // Delivery 3 in lane 1 launches for baseX - 8 to
	                                            // baseX - 1 without setting loftedPath, unlike the
	                                            // matching delivery 2 branch. The return window
	                                            // behind it is the same baseX - 3 to baseX + 6.
	                                            if (game.match.screenX >= baseX - 8 && game.match.screenX <= baseX - 1) {
	                                                byte roll = (byte) game.randomInt(10);
	                                                game.match.launchShot(0, 20, 4, 140 + (roll + 1) * 10);
	                                                return;
	                                            } else if (game.match.screenX < baseX - 3 || game.match.screenX > baseX + 6) {
	                                                return;
	                                            } else {
	                                                game.match.startReturn(baseX - 6, baseY + 59, 2, true);
	                                                return;
	                                            }
	                                        case 2:
	                                        case 3:
	                                            if (game.match.screenX >= baseX - 3 && game.match.screenX <= baseX + 6) {
	                                                game.match.startReturn(baseX - 6, baseY + 59, 2, true);
	                                                return;
	                                            } else {
	                                                return;
	                                            }
	                                    }
	                                    break;
	                                case 2:
	                                    switch (shotDirection) {
	                                        case 1:
	                                            // Lane 2 launches for baseX - 9 to baseX - 2 with
	                                            // third argument 2 on base 70, so a roll of 3 gives
	                                            // 110.
	                                            if (game.match.screenX >= baseX - 9 && game.match.screenX <= baseX - 2) {
	                                                byte roll4 = (byte) game.randomInt(10);
	                                                game.match.launchShot(0, 20, 2, 70 + (roll4 + 1) * 10);
	                                                return;
	                                            } else {
	                                                return;
	                                            }
	                                        case 2:
	                                            if (game.match.screenX >= baseX - 3 && game.match.screenX <= baseX + 6) {
	                                                game.match.startReturn(baseX - 6, baseY + 59, 2, true);
	                                                return;
	                                            } else {
	                                                return;
	                                            }
	                                    }
	                                    break;
	                            }
	                            break;
	                    }
	                    break;
	                // Stroke 7 maps frames 1 and 2 to direction 1, 3 and up to 2, and 0 or below
	                // to 3.
	                case 7:
	                    if (swingFrame == 1 || swingFrame == 2) {
	                        shotDirection = 1;
	                    } else if (swingFrame >= 3) {
	                        shotDirection = 2;
	                    } else if (swingFrame <= 0) {
	                        shotDirection = 3;
	                    }
	                    switch (deliveryType) {
	                        case 1:
	                            switch (lane) {
	                                // Lanes 1 and 3 behave the same for every direction: baseX - 7
	                                // to baseX + 3 returns to (baseX + 15, baseY + 60) with 3 and
	                                // true. Most returns in strokes 7 and 8 reuse this target.
	                                case 1:
	                                case 3:
	                                    switch (shotDirection) {
	                                        case 1:
	                                        case 2:
	                                        case 3:
	                                            if (game.match.screenX >= baseX - 7 && game.match.screenX <= baseX + 3) {
	                                                game.match.startReturn(baseX + 15, baseY + 60, 3, true);
	                                                return;
	                                            } else {
	                                                return;
	                                            }
	                                    }
	                                    break;
	                                case 2:
	                                    switch (shotDirection) {
	                                        case 1:
	                                            // Lane 2 with direction 1 launches for baseX - 15 to
	                                            // baseX - 7, and otherwise falls back to the shared
	                                            // return. At baseX 58 that means a launch for 43 to
	                                            // 51 and a return for 52 to 61.
	                                            if (game.match.screenX >= baseX - 15 && game.match.screenX <= baseX - 7) {
	                                                game.match.screenX = (short) (baseX - 10);
	                                                game.match.ballY = (short) (baseY + 31);
	                                                game.match.loftedPath = true;
	                                                byte roll5;
	                                                // A roll of 16 or more sets goesForSix. The roll has
	                                                // no plus one, so 17 gives 400 + 170 = 570.
	                                                if ((roll5 = (byte) game.randomInt(20)) >= 16) goesForSix = true;
	                                                game.match.launchShot(50, 30, 3, 400 + roll5 * 10);
	                                                return;
	                                            } else if (game.match.screenX <= baseX - 7 || game.match.screenX > baseX + 3) {
	                                                return;
	                                            } else {
	                                                game.match.startReturn(baseX + 15, baseY + 60, 3, true);
	                                                return;
	                                            }

	                                        case 2:
	                                        case 3:
	                                            if (game.match.screenX >= baseX - 7 && game.match.screenX <= baseX + 3) {
	                                                game.match.startReturn(baseX + 15, baseY + 60, 3, true);
	                                                return;
	                                            } else {
	                                                return;
	                                            }
	                                    }
	                                    break;
	                            }
	                            break;
	                        case 2:
	                            switch (lane) {
	                                case 1:
	                                case 3:
	                                    switch (shotDirection) {
	                                        case 1:
	                                        case 2:
	                                        case 3:
	                                            if (game.match.screenX >= baseX - 7 && game.match.screenX <= baseX + 3) {
	                                                game.match.startReturn(baseX + 15, baseY + 60, 3, true);
	                                                return;
	                                            } else {
	                                                return;
	                                            }
	                                    }
	                                    break;
	                                case 2:
	                                    switch (shotDirection) {
	                                        case 1:
	                                            // Delivery 2 snaps lower (baseY + 35), rolls ten
	                                            // ways on base 280, and never sets goesForSix.
	                                            if (game.match.screenX >= baseX - 15 && game.match.screenX <= baseX - 7) {
	                                                game.match.screenX = (short) (baseX - 11);
	                                                game.match.ballY = (short) (baseY + 35);
	                                                game.match.loftedPath = true;
	                                                byte roll6 = (byte) game.randomInt(10);
	                                                game.match.launchShot(50, 30, 3, 280 + roll6 * 10);
	                                                return;
	                                            } else if (game.match.screenX <= baseX - 7 || game.match.screenX > baseX + 3) {
	                                                return;
	                                            } else {
	                                                game.match.startReturn(baseX + 15, baseY + 60, 3, true);
	                                                return;
	                                            }

	                                        case 2:
	                                        case 3:
	                                            if (game.match.screenX >= baseX - 7 && game.match.screenX <= baseX + 3) {
	                                                game.match.startReturn(baseX + 15, baseY + 60, 3, true);
	                                                return;
	                                            } else {
	                                                return;
	                                            }
	                                    }
	                            }
	                            break;
	                        case 3:
	                            switch (lane) {
	                                case 1:
	                                case 3:
	                                    switch (shotDirection) {
	                                        case 1:
	                                        case 2:
	                                        case 3:
	                                            if (game.match.screenX >= baseX - 7 && game.match.screenX <= baseX + 3) {
	                                                game.match.startReturn(baseX + 15, baseY + 60, 3, true);
	                                                break;
	                                            } else {
	                                                return;
	                                            }
	                                    }
	                                    break;
	                                case 2:
	                                    switch (shotDirection) {
	                                        case 1:
	                                            // Delivery 3 moves the launch window left, to baseX
	                                            // - 24 to baseX - 12, which is 34 to 46 at baseX 58.
	                                            // The return behind it still covers baseX - 6 to
	                                            // baseX + 3.
	                                            if (game.match.screenX >= baseX - 24 && game.match.screenX <= baseX - 12) {
	                                                game.match.screenX = (short) (baseX - 12);
	                                                game.match.ballY = (short) (baseY + 39);
	                                                game.match.loftedPath = true;
	                                                byte roll7 = (byte) game.randomInt(10);
	                                                game.match.launchShot(60, 20, 3, 250 + roll7 * 10);
	                                                return;
	                                            } else if (game.match.screenX <= baseX - 7 || game.match.screenX > baseX + 3) {
	                                                return;
	                                            } else {
	                                                game.match.startReturn(baseX + 15, baseY + 60, 3, true);
	                                                return;
	                                            }
	                                        case 2:
	                                        case 3:
	                                            if (game.match.screenX >= baseX - 7 && game.match.screenX <= baseX + 3) {
	                                                game.match.startReturn(baseX + 15, baseY + 60, 3, true);
	                                                return;
	                                            } else {
	                                                return;
	                                            }
	                                    }
	                                    break;
	                            }
	                            break;
	                    }
	                    break;
	                // Stroke 8 maps frames the same way as stroke 7: 1 and 2 give direction 1, 0
	                // and below give 3, and 3 and up give 2.
	                case 8:
	                    if (swingFrame == 1 || swingFrame == 2) {
	                        shotDirection = 1;
	                    } else if (swingFrame <= 0) {
	                        shotDirection = 3;
	                    } else if (swingFrame >= 3) {
	                        shotDirection = 2;
	                    }
	                    switch (deliveryType) {
	                        case 1:
	                            switch (lane) {
	                                case 1:
	                                    switch (shotDirection) {
	                                        case 1:
	                                            // Direction 1 snaps the ball to (baseX + 1, baseY +
	                                            // 23) for baseX - 2 to baseX + 8 and returns low, at
	                                            // baseY + 80. At baseX 58, 56 to 66 snap, while 67
	                                            // and 68 get the shared return.
	                                            if (game.match.screenX >= baseX - 2 && game.match.screenX <= baseX + 8) {
	                                                game.match.screenX = (short) (baseX + 1);
	                                                game.match.ballY = (short) (baseY + 23);
	                                                game.match.startReturn(baseX - 9, baseY + 80, 3, false);
	                                                return;
	                                            } else if (game.match.screenX <= baseX + 5 || game.match.screenX > baseX + 10) {
	                                                return;
	                                            } else {
	                                                game.match.startReturn(baseX + 15, baseY + 60, 3, true);
	                                                return;
	                                            }
	                                        case 2:
	                                        case 3:
	                                            // Directions 2 and 3 have only the shared return,
	                                            // for screenX above baseX + 5 up to baseX + 10.
	                                            if (game.match.screenX <= baseX + 5 || game.match.screenX > baseX + 10) {
	                                                return;
	                                            } else {
	                                                game.match.startReturn(baseX + 15, baseY + 60, 3, true);
	                                                return;
	                                            }
	                                    }
	                                    break;
	                                case 2:
	                                case 3:
	                                    switch (shotDirection) {
	                                        case 1:
	                                            // Lanes 2 and 3 connect only on direction 1, using
	                                            // the same window above baseX + 5 up to baseX + 10.
	                                            if (game.match.screenX > baseX + 5 && game.match.screenX <= baseX + 10) {
	                                                game.match.startReturn(baseX + 15, baseY + 60, 3, true);
	                                                return;
	                                            } else {
	                                                return;
	                                            }
	                                    }
	                                    break;
	                            }
	                            break;
	                        case 2:
	                            switch (lane) {
	                                case 1:
	                                    switch (shotDirection) {
	                                        case 1:
	                                            // Delivery 2 snaps to (baseX + 1, baseY + 33) for
	                                            // baseX - 2 to baseX + 6 and launches with the fixed
	                                            // arguments 70, 20, 4 and 100.
	                                            if (game.match.screenX >= baseX - 2 && game.match.screenX <= baseX + 6) {
	                                                game.match.screenX = (short) (baseX + 1);
	                                                game.match.ballY = (short) (baseY + 33);
	                                                game.randomInt(10);
	                                                game.match.launchShot(70, 20, 4, 100);
	                                                break;
	                                            } else if (game.match.screenX <= baseX + 5 || game.match.screenX > baseX + 10) {
	                                                return;
	                                            } else {
	                                                game.match.startReturn(baseX + 15, baseY + 60, 3, true);
	                                                break;
	                                            }
	                                        case 2:
	                                        case 3:
	                                            if (game.match.screenX <= baseX + 5 || game.match.screenX > baseX + 10) {
	                                                return;
	                                            } else {
	                                                game.match.startReturn(baseX + 15, baseY + 60, 3, true);
	                                                return;
	                                            }
	                                    }
	                                    break;
	                                case 2:
	                                case 3:
	                                    switch (shotDirection) {
	                                        case 1:
	                                            if (game.match.screenX > baseX + 5 && game.match.screenX <= baseX + 10) {
	                                                game.match.startReturn(baseX + 15, baseY + 60, 3, true);
	                                                break;
	                                            } else {
	                                                return;
	                                            }
	                                    }
	                                    break;
	                            }
	                            break;
	                        case 3:
	                            switch (lane) {
	                                case 1:
	                                    switch (shotDirection) {
	                                        case 1:
	                                            // Delivery 3 has the same layout as delivery 2, with
	                                            // a snap to baseY + 39 and a fixed launch of 80, 10,
	                                            // 4 and 75.
	                                            if (game.match.screenX >= baseX - 2 && game.match.screenX <= baseX + 8) {
	                                                game.match.screenX = (short) (baseX + 1);
	                                                game.match.ballY = (short) (baseY + 39);
	                                                game.randomInt(10);
	                                                game.match.launchShot(80, 10, 4, 75);
	                                                return;
	                                            } else if (game.match.screenX <= baseX + 5 || game.match.screenX > baseX + 10) {
	                                                return;
	                                            } else {
	                                                game.match.startReturn(baseX + 15, baseY + 60, 3, true);
	                                                return;
	                                            }
	                                        case 2:
	                                        case 3:
	                                            if (game.match.screenX <= baseX + 5 || game.match.screenX > baseX + 10) {
	                                                return;
	                                            } else {
	                                                game.match.startReturn(baseX + 15, baseY + 60, 3, true);
	                                                return;
	                                            }
	                                    }
	                                    break;
	                                case 2:
	                                case 3:
	                                    switch (shotDirection) {
	                                        case 1:
	                                            if (game.match.screenX > baseX + 5 && game.match.screenX <= baseX + 10) {
	                                                game.match.startReturn(baseX + 15, baseY + 60, 3, true);
	                                                return;
	                                            } else {
	                                                return;
	                                            }
	                                    }
	                                    break;
	                            }
	                            break;
	                    }
	                    break;
	                // Stroke 9 maps frames 1 and 2 to direction 1, 0 and below to 3, and any other
	                // frame to 2.
	                case 9:
	                    if (swingFrame == 1 || swingFrame == 2) {
	                        shotDirection = 1;
	                    } else if (swingFrame <= 0) {
	                        shotDirection = 3;
	                    } else {
	                        shotDirection = 2;
	                    }
	                    switch (deliveryType) {
	                        case 1:
	                            switch (lane) {
	                                case 1:
	                                case 2:
	                                case 3:
	                                    switch (shotDirection) {
	                                        case 1:
	                                            // For baseX - 14 to baseX - 2, lane 1 launches with
	                                            // first argument 30 and lane 2 with 60. The roll
	                                            // sets goesForSix at 16 or more, and 16 gives 400 +
	                                            // 170 = 570.
	                                            if (game.match.screenX >= baseX - 14 && game.match.screenX <= baseX - 2) {
	                                                game.match.loftedPath = true;
	                                                byte roll7;
	                                                if ((roll7 = (byte) game.randomInt(20)) >= 16) goesForSix = true;
	                                                if (lane == 1) {
	                                                    game.match.launchShot(30, 30, 4, 400 + (roll7 + 1) * 10);
	                                                    return;
	                                                } else if (lane == 2) {
	                                                    game.match.launchShot(60, 20, 4, 400 + (roll7 + 1) * 10);
	                                                    return;
	                                                }
	                                                break;
	                                            } else if (game.match.screenX <= baseX - 2 || game.match.screenX > baseX + 5 || lane != 3) {
	                                                return;
	                                            } else {
	                                                game.match.loftedPath = true;
	                                                byte roll9;
	                                                if ((roll9 = (byte) game.randomInt(20)) >= 16) goesForSix = true;
	                                                game.match.launchShot(20, 30, 4, 400 + (roll9 + 1) * 10);
	                                                break;
	                                            }

	                                        case 2:
	                                        case 3:
	                                            // Directions 2 and 3 use only baseX - 1 to baseX +
	                                            // 5. They snap to (baseX + 2, baseY + 34) before a
	                                            // return that passes false, while every other return
	                                            // in stroke 9 passes true.
	                                            if (game.match.screenX <= baseX - 2 || game.match.screenX > baseX + 5) {
	                                                return;
	                                            } else {
	                                                game.match.screenX = (short) (baseX + 2);
	                                                game.match.ballY = (short) (baseY + 34);
	                                                game.match.startReturn(baseX + 15, baseY + 60, 3, false);
	                                                return;
	                                            }
	                                    }
	                                    break;
	                            }
	                            break;
	                        // Delivery 2 in lane 1 treats directions 1 and 3 alike: baseX - 14 to
	                        // baseX - 2 launches on base 290 with first argument 30, and baseX - 1
	                        // to baseX + 5 launches again with first argument 20.
	                        case 2:
	                            switch (lane) {
	                                case 1:
	                                    switch (shotDirection) {
	                                        case 1:
	                                        case 3:
	                                            if (game.match.screenX >= baseX - 14 && game.match.screenX <= baseX - 2) {
	                                                game.match.loftedPath = true;
	                                                byte roll = (byte) game.randomInt(10);
	                                                game.match.launchShot(30, 30, 4, 290 + (roll + 1) * 10);
	                                                return;
	                                            } else if (game.match.screenX <= baseX - 2 || game.match.screenX > baseX + 5) {
	                                                return;
	                                            } else {
	                                                game.match.loftedPath = true;
	                                                byte roll2 = (byte) game.randomInt(10);
	                                                game.match.launchShot(20, 30, 4, 290 + (roll2 + 1) * 10);
	                                                return;
	                                            }
	                                        // Direction 2 never launches: a ball inside baseX - 1
	                                        // to baseX + 5 is snapped and returned.
	                                        case 2:
	                                            if (game.match.screenX <= baseX - 2 || game.match.screenX > baseX + 5) {
	                                                return;
	                                            } else {
	                                                game.match.screenX = (short) (baseX + 2);
	                                                game.match.ballY = (short) (baseY + 34);
	                                                game.match.startReturn(baseX + 15, baseY + 60, 3, true);
	                                                return;
	                                            }
	                                    }
	                                    break;
	                                // In lane 2, the far window launches with first argument 60,
	                                // and the near window returns instead of launching.
	                                case 2:
	                                    switch (shotDirection) {
	                                        case 1:
	                                        case 3:
	                                            if (game.match.screenX >= baseX - 14 && game.match.screenX <= baseX - 2) {
	                                                game.match.loftedPath = true;
	                                                byte roll4 = (byte) game.randomInt(10);
	                                                game.match.launchShot(60, 30, 4, 290 + (roll4 + 1) * 10);
	                                                return;
	                                            } else if (game.match.screenX <= baseX - 2 || game.match.screenX > baseX + 5) {
	                                                return;
	                                            } else {
	                                                game.match.screenX = (short) (baseX + 2);
	                                                game.match.ballY = (short) (baseY + 34);
	                                                game.match.startReturn(baseX + 15, baseY + 60, 3, true);
	                                                return;
	                                            }
	                                        case 2:
	                                            if (game.match.screenX <= baseX - 2 || game.match.screenX > baseX + 5) {
	                                                return;
	                                            } else {
	                                                game.match.screenX = (short) (baseX + 2);
	                                                game.match.ballY = (short) (baseY + 34);
	                                                game.match.startReturn(baseX + 15, baseY + 60, 3, true);
	                                                return;
	                                            }
	                                    }
	                                    break;
	                                // Lane 3 has only the narrow window. Directions 1 and 3 launch
	                                // there on base 370 with first argument 10.
	                                case 3:
	                                    switch (shotDirection) {
	                                        case 1:
	                                        case 3:
	                                            if (game.match.screenX <= baseX - 2 || game.match.screenX > baseX + 5) {
	                                                return;
	                                            } else {
	                                                game.match.loftedPath = true;
	                                                byte roll6 = (byte) game.randomInt(10);
	                                                game.match.launchShot(10, 30, 4, 370 + (roll6 + 1) * 10);
	                                                return;
	                                            }
	                                        case 2:
	                                            if (game.match.screenX <= baseX - 2 || game.match.screenX > baseX + 5) {
	                                                return;
	                                            } else {
	                                                game.match.screenX = (short) (baseX + 2);
	                                                game.match.ballY = (short) (baseY + 34);
	                                                game.match.startReturn(baseX + 15, baseY + 60, 3, true);
	                                                return;
	                                            }
	                                    }
	                            }
	                            break;
	                        // Delivery 3 treats lanes 1 and 2 alike and launches for baseX - 14 to
	                        // baseX - 2 with 60, 20 and 4 on base 250, so a roll of 0 gives 260.
	                        case 3:
	                            switch (lane) {
	                                case 1:
	                                case 2:
	                                    switch (shotDirection) {
	                                        case 1:
	                                        case 3:
	                                            if (game.match.screenX >= baseX - 14 && game.match.screenX <= baseX - 2) {
	                                                game.match.loftedPath = true;
	                                                byte roll8 = (byte) game.randomInt(10);
	                                                game.match.launchShot(60, 20, 4, 250 + (roll8 + 1) * 10);
	                                                break;
	                                            } else if (game.match.screenX <= baseX - 2 || game.match.screenX > baseX + 5) {
	                                                return;
	                                            } else {
	                                                game.match.screenX = (short) (baseX + 2);
	                                                game.match.ballY = (short) (baseY + 34);
	                                                game.match.startReturn(baseX + 15, baseY + 60, 3, true);
	                                                return;
	                                            }
	                                        case 2:
	                                            if (game.match.screenX <= baseX - 2 || game.match.screenX > baseX + 5) {
	                                                return;
	                                            } else {
	                                                game.match.screenX = (short) (baseX + 2);
	                                                game.match.ballY = (short) (baseY + 34);
	                                                game.match.startReturn(baseX + 15, baseY + 60, 3, true);
	                                                return;
	                                            }
	                                    }
	                                    break;
	                                case 3:
	                                    switch (shotDirection) {
	                                        case 1:
	                                        case 2:
	                                        case 3:
	                                            // In lane 3, a ball outside baseX - 1 to baseX + 5
	                                            // just leaves the switch, which ends the call the
	                                            // same way the returns elsewhere do.
	                                            if (game.match.screenX <= baseX - 2 || game.match.screenX > baseX + 5) {
	                                                break;
	                                            } else {
	                                                game.match.screenX = (short) (baseX + 2);
	                                                game.match.ballY = (short) (baseY + 34);
	                                                game.match.startReturn(baseX + 15, baseY + 60, 3, true);
	                                                return;
	                                            }
	                                    }
	                            }
	                            break;
	                    }
	            }
	        } else {
	            // With no swing, swingFrame is forced to 0 and only deliveryType decides contact;
	            // lane and shotDirection are not consulted.
	            swingFrame = 0;
	            switch (deliveryType) {
	                case 1:
	                    // Delivery 1 uses strict bounds, so at baseX 58 a screenX of 62 to 72
	                    // returns to (78, baseY + 60).
	                    if (game.match.screenX > baseX + 3 && game.match.screenX < baseX + 15) {
	                        game.match.startReturn(baseX + 20, baseY + 60, 3, true);
	                        return;
	                    }
	                    return;
	                case 2:
	                    // Delivery 2 snaps a ball at baseX - 2 to baseX + 5 to (baseX + 3, baseY +
	                    // 28) and returns it to the left, at baseX - 5. A ball at baseX + 6 to
	                    // baseX + 12 returns to the right, at baseX + 15.
	                    if (game.match.screenX >= baseX - 2 && game.match.screenX <= baseX + 5) {
	                        game.match.screenX = (short) (baseX + 3);
	                        game.match.ballY = (short) (baseY + 28);
	                        game.match.startReturn(baseX - 5, baseY + 60, 3, false);
	                        return;
	                    } else if (game.match.screenX <= baseX + 5 || game.match.screenX > baseX + 12) {
	                        return;
	                    } else {
	                        game.match.startReturn(baseX + 15, baseY + 60, 3, true);
	                        return;
	                    }
	                case 3:
	                    // Delivery 3 repeats delivery 2's windows and targets, and differs only in
	                    // the snapped height, baseY + 39.
	                    if (game.match.screenX >= baseX - 2 && game.match.screenX <= baseX + 5) {
	                        game.match.screenX = (short) (baseX + 3);
	                        game.match.ballY = (short) (baseY + 39);
	                        game.match.startReturn(baseX - 5, baseY + 60, 3, false);
	                        return;
	                    } else if (game.match.screenX <= baseX + 5 || game.match.screenX > baseX + 12) {
	                        return;
	                    } else {
	                        game.match.startReturn(baseX + 15, baseY + 60, 3, true);
	                        return;
	                    }
	            }
	        }
	    }


	// Per-frame animation tables for the current shot, filled in by setShot
	static byte[] frameIndices;
	/**
	 * In every stroke, deltaX and deltaY have one entry for each element of frameIndices. Being
	 * static, the tables are shared by all Batsman objects and keep the last stroke's values until
	 * setShot replaces them.
	 */
	static byte[] deltaX;
	static byte[] deltaY;
	/**
	 * Each value equals the running sum of the frameWidths before it, for example 0, 18 and 49 for
	 * stroke 1. sheetY is 0 for every frame.
	 */
	static byte[] sheetX;
	static byte[] sheetY;
	static byte[] frameWidths;
	/**
	 * Each stroke uses one height for all its frames, from 45 for sheet 5 up to 57 for sheet 9.
	 */
	static byte[] frameHeights;
}
