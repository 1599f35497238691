/**
 * Tracks the wicketkeeper's walk and catch or stumping frames, places nine fielders on the field,
 * and drives a fielder's chase animation one tick at a time. loadFieldSetting turns per-fielder
 * angle, quadrant and distance tables into coordinates around the point (448, 426). findTarget
 * picks the first fielder near the shot, may move it and mark the ball catchable, and updateTarget
 * then rebuilds that fielder's coordinates. setPose and startHitAnimation prepare the frame data
 * that tick consumes, and tick settles a catch, a six or the runs taken through the game and match
 * objects. The fielder tables and posX are static, so all instances share them.
 */
final class KeeperActor {
    boolean running = true;
    private CricketCanvas game;
    byte animState;
    /**
     * Static, so every instance shares the keeper's horizontal position; reset places it and tick
     * adds stepSize to it.
     */
    static short posX;
    static short stepCounter;
    private byte stepLimit; // how many horizontal steps to take before arriving at target X
    /**
     * Starts at -1 so the first tick shows frame 0; tick advances it while walking or playing the
     * state 8 and 9 frames.
     */
    byte frameIndex;
    /**
     * Pixels moved per walking tick, worked out by setPose(1).
     */
    private byte stepSize;
    /**
     * Pose per fielder slot; startHitAnimation writes the chosen pose for the chasing fielder.
     */
    static short[] fielderPoses = { 1, 1, 1, 1, 1, 1, 1, 1, 1 };
    /**
     * Field coordinates of each fielder, computed from the angle, quadrant and distance tables
     * around (448, 426).
     */
    static short[] fielderX, fielderY;
    /**
     * The chasing fielder's coordinates from before updateTarget moved it.
     */
    short savedX, savedY;
    /**
     * Distance the chasing fielder had before findTarget changed it.
     */
    short savedDistance;
    /**
     * Angle the chasing fielder had before updateTarget set it to the shot direction.
     */
    byte savedAngle;
    static byte[] fielderFrameWidths;
    static byte[] fielderFrameHeights;
    /**
     * Slot of the fielder chasing the ball, or -1 when none; startHitAnimation indexes arrays with
     * it, so it must be set first.
     */
    byte chasingFielder = -1;
    /**
     * Fielder frame list chosen by pose in startHitAnimation; its length sets how many frame
     * advances tick makes.
     */
    static byte[] frameSequence;
    static byte[] frameDeltas;
    /**
     * Keeper frames for states 8 and 9, set by setPose.
     */
    private static byte[] animFrames;
    boolean animating;
    byte animStep;
    /**
     * Counts up to 2, so the fielder animation advances one frame every second tick.
     */
    private byte tickCount;
    /**
     * Vertical pan applied each animating tick; its sign sets the pan direction.
     */
    private byte moveStep;
    /**
     * Set by findTarget when the chosen fielder can take the ball; tick then settles the ball at
     * the first frame advance.
     */
    boolean catchable;
    /**
     * Angles in degrees, read in ten-degree steps through angle / 10, so only 0 to 99 stay inside
     * the sine table.
     */
    static byte[] fielderAngles;
    /**
     * Each value from 1 to 4 picks the signs of the offsets: 1 lowers x and y, 2 raises x and
     * lowers y, 3 lowers x and raises y, 4 raises both.
     */
    private static byte[] fielderQuadrants;
    /**
     * Radial distances from (448, 426); findTarget may rewrite one to put a fielder where the ball
     * lands.
     */
    static short[] fielderDistances;
    boolean targeting;
    byte fieldSettingId;

    static {
        byte[] altFrameWidths = new byte[]{50, 0, 114, 80, 72, 19, 0, 18, 112, 35, 63};
        byte[] altFrameHeights = new byte[]{52, 0, 64, 4, 51, 54, 53, 0, 12, 0, 0};
        // Only entry 0 is read here: reset uses the width to place the keeper and
        // startHitAnimation uses the height to find the fielder's top.
        fielderFrameWidths = new byte[]{22, 18, 18, 31, 42, 31, 19, 17, 17, 28, 17};
        fielderFrameHeights = new byte[]{51, 53, 39, 33, 52, 49, 50, 53, 39, 52, 49};
    }

    public KeeperActor(CricketCanvas game) {
        this.game = game;
    }
    
    /**
     * Puts the keeper back for a new delivery; fielder tables, running and chasingFielder are left
     * as they are.
     */
    final void reset() {
        this.moveStep = 0;
        this.animating = false;
        this.catchable = false;
        // With batsmanHand 2 the keeper starts at x 48, else at 80 minus the first frame width,
        // which is 58.
        if (game.batsmanHand == 2) {
            this.posX = 48;
        }
        else {
            this.posX = (short)(80 - this.fielderFrameWidths[0]);
        }
        this.stepCounter = 0;
        // setPose(1) divides the walk distance by this, so the walk takes four ticks.
        this.stepLimit = 4;
        this.animStep = 0;
        this.tickCount = 0;
        this.frameIndex = -1;
        this.animState = 0;
        this.targeting = false;
    }

    /**
     * Any value other than 1, 2 or 3 falls through to the last table.
     */
    public final void loadFieldSetting(int setting) {
        // Sines of 0, 10, ..., 90 degrees scaled by 1000; index 9 - n gives the cosine of n * 10
        // degrees.
        long[] sinTable = new long[]{0L, 173L, 342L, 500L, 643L, 766L, 866L, 940L, 985L, 1000L};
        this.fieldSettingId = (byte)setting;
        if (setting == 1) {
            byte[] angleTable = new byte[]{15, 75, 30, 10, 35, 85, 40, 35, 70};
            byte[] quadrantTable = new byte[]{2, 3, 3, 1, 1, 1, 2, 4, 4};
            short[] distanceTable = new short[]{380, 400, 195, 150, 195, 195, 195, 190, 195};
            // Fresh arrays on each call, so edits findTarget makes to angles or distances last
            // only until the next call.
            this.fielderAngles = angleTable;
            this.fielderQuadrants = quadrantTable;
            this.fielderDistances = distanceTable;
        } else if (setting == 2) {
            byte[] angleTable = new byte[]{30, 75, 55, 10, 35, 65, 85, 45, 45};
            byte[] quadrantTable = new byte[]{2, 4, 3, 3, 1, 1, 1, 2, 4};
            short[] distanceTable = new short[]{380, 400, 190, 150, 195, 190, 190, 195, 190};
            this.fielderAngles = angleTable;
            this.fielderQuadrants = quadrantTable;
            this.fielderDistances = distanceTable;
        } else if (setting == 3) {
            byte[] angleTable = new byte[]{60, 35, 15, 45, 45, 60, 10, 35, 65};
            byte[] quadrantTable = new byte[]{3, 3, 1, 1, 2, 2, 4, 4, 4};
            short[] distanceTable = new short[]{400, 195, 400, 195, 380, 195, 380, 195, 390};
            this.fielderAngles = angleTable;
            this.fielderQuadrants = quadrantTable;
            this.fielderDistances = distanceTable;
        } else {
            byte[] angleTable = new byte[]{20, 45, 45, 20, 70, 30, 10, 35, 65};
            byte[] quadrantTable = new byte[]{3, 3, 1, 1, 1, 2, 4, 4, 4};
            short[] distanceTable = new short[]{400, 195, 400, 195, 270, 195, 400, 190, 400};
            this.fielderAngles = angleTable;
            this.fielderQuadrants = quadrantTable;
            this.fielderDistances = distanceTable;
        }

        this.fielderX = new short[9];
        this.fielderY = new short[9];
        for (byte i = 0; i < 9; ++i) {
            // distX is the cosine part and distY the sine part, both truncated; an angle of 15
            // reads the 10-degree row. Example: the last table's slot 0 has angle 20, quadrant 3
            // and distance 400, so distX = 400 * 940 / 1000 = 376, distY = 400 * 342 / 1000 = 136,
            // and the fielder lands at (72, 562).
            short distX = (short)(this.fielderDistances[i] * sinTable[9 - this.fielderAngles[i] / 10] / 1000L);
            short distY = (short)(this.fielderDistances[i] * sinTable[this.fielderAngles[i] / 10] / 1000L);
            if (this.fielderQuadrants[i] == 1) {
                this.fielderX[i] = (short)(448 - distX);
                this.fielderY[i] = (short)(426 - distY);
                continue;
            }
            if (this.fielderQuadrants[i] == 2) {
                this.fielderX[i] = (short)(distX + 448);
                this.fielderY[i] = (short)(426 - distY);
                continue;
            }
            if (this.fielderQuadrants[i] == 3) {
                this.fielderX[i] = (short)(448 - distX);
                this.fielderY[i] = (short)(distY + 426);
                continue;
            }
            // A quadrant outside 1 to 4 leaves the slot at 0, 0 from the new arrays.
            if (this.fielderQuadrants[i] != 4) continue;
            this.fielderX[i] = (short)(distX + 448);
            this.fielderY[i] = (short)(distY + 426);
        }
    }

    /**
     * Stores the fielder's old angle and coordinates, swings the slot to the new angle, and
     * recomputes its coordinates with the loadFieldSetting formula, using whatever distance
     * findTarget left in the table.
     */
    private void updateTarget(short oldAngle, short x, short y, byte angle, byte slot) {
        long[] sinTable = new long[]{0L, 173L, 342L, 500L, 643L, 766L, 866L, 940L, 985L, 1000L};
        this.savedAngle = (byte)oldAngle;
        this.savedX = x;
        this.savedY = y;
        this.fielderAngles[slot] = angle;
        short distX = (short)(this.fielderDistances[slot] * sinTable[9 - this.fielderAngles[slot] / 10] / 1000L);
        short distY = (short)(this.fielderDistances[slot] * sinTable[this.fielderAngles[slot] / 10] / 1000L);
        if (this.fielderQuadrants[slot] == 1) {
            this.fielderX[slot] = (short)(448 - distX);
            this.fielderY[slot] = (short)(426 - distY);
        } else if (this.fielderQuadrants[slot] == 2) {
            this.fielderX[slot] = (short)(distX + 448);
            this.fielderY[slot] = (short)(426 - distY);
        } else if (this.fielderQuadrants[slot] == 3) {
            this.fielderX[slot] = (short)(448 - distX);
            this.fielderY[slot] = (short)(distY + 426);
        } else if (this.fielderQuadrants[slot] == 4) {
            this.fielderX[slot] = (short)(distX + 448);
            this.fielderY[slot] = (short)(distY + 426);
        }
        this.chasingFielder = slot;
    }

    /**
     * Scans slots 0 to 8 and targets the first whose quadrant equals the shot quadrant, whose
     * angle lies within 10 degrees of the shot direction and which passes one of the distance
     * checks below; if none fits, chasingFielder stays -1.
     */
    public final void findTarget() {
        this.targeting = true;
        this.chasingFielder = -1;
        for (byte i = 0; i < 9; ++i) {
            short distance = this.fielderDistances[i];
            short angle = this.fielderAngles[i];
            short quadrant = this.fielderQuadrants[i];
            short currY = this.fielderY[i];
            short currX = this.fielderX[i];
            if (game.match.shotQuadrant != quadrant || (distance < 290 || distance >= 290) && Math.abs(angle - game.match.shotDirection) > 10) continue;
            // Ball stops at or short of the fielder: this fielder is always targeted, but it is
            // catchable only within 20 of the shot.
            if (game.match.shotDistance <= distance) {
                this.savedDistance = distance;
                // A deep fielder (290 or more) within 20 moves to 70 short of the shot; e.g. a
                // shot of 370 against a fielder at 380 gives a new distance of 300.
                if (distance - game.match.shotDistance <= 20 && distance >= 290) {
                    this.fielderDistances[i] = (short)(game.match.shotDistance - 70);
                    this.catchable = true;
                }
                // A close fielder moves to 30 short in quadrants 3 and 4, else right to the shot
                // distance.
                if (distance - game.match.shotDistance <= 20 && distance < 290) {
                    if (game.match.shotQuadrant == 3 || game.match.shotQuadrant == 4) {
                        this.fielderDistances[i] = (short)(game.match.shotDistance - 30);
                    } else {
                        this.fielderDistances[i] = game.match.shotDistance;
                    }
                    this.catchable = true;
                }
                // A gap of more than 20 keeps the distance and only swings the fielder to the shot
                // direction.
                this.updateTarget(angle, currX, currY, game.match.shotDirection, i);
                return;
            }
            // Ball passes a deep fielder by at most 100: the fielder moves to 70 short in
            // quadrants 3 and 4 when the direction exceeds 50, else 50 short; e.g. a shot of 450
            // past a fielder at 380 in quadrant 2 sets 400.
            if (game.match.shotDistance - distance <= 100 && distance >= 290) {
                this.savedDistance = distance;
                if (game.match.shotQuadrant == 3 || game.match.shotQuadrant == 4) {
                    if (game.match.shotDirection > 50) {
                        this.fielderDistances[i] = (short)(game.match.shotDistance - 70);
                    } else {
                        this.fielderDistances[i] = (short)(game.match.shotDistance - 50);
                    }
                } else {
                    this.fielderDistances[i] = (short)(game.match.shotDistance - 50);
                }
                this.catchable = true;
                this.updateTarget(angle, currX, currY, game.match.shotDirection, i);
                return;
            }
            // Ball passes a close fielder by at most 50: catchable with the distance unchanged; a
            // larger gap tries the next slot.
            if (game.match.shotDistance - distance > 50 || distance >= 290) continue;
            this.catchable = true;
            this.savedDistance = distance;
            this.updateTarget(angle, currX, currY, game.match.shotDirection, i);
            return;
        }
    }

    /**
     * keeperImage is cleared first, so states other than 1, 8 and 9 leave no keeper image.
     */
    public final void setPose(int state) {
        this.animState = (byte)state;
        game.keeperImage = null;
        if (state == 1) {
            // Integer division: targetX 100 from posX 48 gives 52 / 4 = 13 per step; a gap of 50
            // gives 12, ending 2 pixels short.
            this.stepSize = (byte)((DeliveryController.targetX - this.posX) / this.stepLimit);
            game.keeperImage = CricketCanvas.loadImage("/keeper0.png");
        } else if (state == 8) {
            byte[] frames = new byte[]{1, 2};
            byte[] deltas = new byte[]{0, 0};
            byte[] offsets = new byte[]{-5, -5};
            this.frameIndex = -1;
            this.animFrames = frames;
            game.keeperImage = CricketCanvas.loadImage("/keeper1.png");
        } else if (state == 9) {
            byte[] frames = new byte[]{3, 4};
            byte[] deltas = new byte[]{2, 2};
            byte[] offsets = new byte[]{2, 0};
            this.frameIndex = -1;
            this.animFrames = frames;
            game.keeperImage = CricketCanvas.loadImage("/keeper2.png");
        }
    }

    /**
     * Needs chasingFielder from findTarget, since -1 would fail as an array index.
     */
    public final void startHitAnimation(int pose) {
        // Fielder's top on screen: field y minus the pan minus the frame height.
        short relY = (short)(this.fielderY[this.chasingFielder] - game.match.panY - this.fielderFrameHeights[0]);
        short offsetShift;
        // At or above the top edge the shift is the distance down to y 20, e.g. relY -10 gives 30;
        // past the 128-pixel bottom edge it is negative.
        if (relY <= 0) {
            offsetShift = (short)(20 - relY);
        } else if (relY + this.fielderFrameHeights[0] > 128) {
            offsetShift = (short)(128 - (relY + this.fielderFrameHeights[0]));
        } else {
            offsetShift = 0;
        }
        this.animating = true;
        this.fielderPoses[this.chasingFielder] = (short)pose;
        // Poses 2 to 7 each pick a frame list; any other pose keeps the previous frameSequence.
        if (pose == 2) {
            byte[] frames = new byte[]{3, 3, 4, 5};
            byte[] deltas = new byte[]{1, 0, 3, -10};
            byte[] offsets = new byte[]{17, 6, -3, -1};
            this.frameSequence = frames;
            this.frameDeltas = deltas;
        } else if (pose == 3) {
            byte[] frames = new byte[]{8, 8, 9, 10};
            byte[] deltas = new byte[]{-3, 0, -4, 6};
            byte[] offsets = new byte[]{12, 3, -1, -5};
            this.frameSequence = frames;
            this.frameDeltas = deltas;
        } else if (pose == 4) {
            byte[] frames = new byte[]{2, 2};
            byte[] deltas = new byte[]{4, 4};
            byte[] offsets = new byte[]{10, 10};
            this.frameSequence = frames;
            this.frameDeltas = deltas;
        } else if (pose == 5) {
            byte[] frames = new byte[]{3, 3};
            byte[] deltas = new byte[]{1, 1};
            byte[] offsets = new byte[]{17, 17};
            this.frameSequence = frames;
            this.frameDeltas = deltas;
        } else if (pose == 6) {
            byte[] frames = new byte[]{7, 7};
            byte[] deltas = new byte[]{-1, -1};
            byte[] offsets = new byte[]{-3, -3};
            this.frameSequence = frames;
            this.frameDeltas = deltas;
        } else if (pose == 7) {
            byte[] frames = new byte[]{8, 8};
            byte[] deltas = new byte[]{-5, -5};
            byte[] offsets = new byte[]{-18, 18};
            this.frameSequence = frames;
            this.frameDeltas = deltas;
        }
        // Spreads the shift over the frame advances: (length - 1) << 1 is their tick count, halved
        // again per tick when catchable. Example: offsetShift 30 with the four-frame pose 2 gives
        // 30 / 6 = 5 per tick, or 30 / 12 = 2 when catchable.
        if (!this.catchable) {
            this.moveStep = (byte)(offsetShift / (this.frameSequence.length - 1 << 1));
        } else {
            this.moveStep = (byte)(offsetShift / (this.frameSequence.length - 1 << 2));
        }
    }

    /**
     * The keeper part runs only while running is true; the fielder part runs whenever animating is
     * set.
     */
    final void tick() {
        if (running) {
            if (this.animState == 1) {
                // frameIndex climbs from -1 to stepLimit - 1, so posX moves stepLimit times and
                // then holds.
                if (this.frameIndex + 1 < this.stepLimit) {
                    ++this.frameIndex;
                    posX += this.stepSize;
                }
            } else if (this.animState == 8) {
                if (this.frameIndex < this.animFrames.length - 1) {
                    ++this.frameIndex;
                } else {
                    // Once the last frame shows, each further tick hands the ball to the keeper
                    // and calls finishDelivery again for as long as animState stays 8.
                    game.match.keeperHasBall = true;
                    game.match.state = 6;
                    game.match.finishDelivery();
                }
            } else if (this.animState == 9) {
                if (this.frameIndex < this.animFrames.length - 1) {
                    ++this.frameIndex;
                } else {
                    // Likewise repeats on every tick after the last frame while animState stays 9.
                    DeliveryController.stumpsBroken = true;
                    game.match.beatCount = 0;
                }
            }
        }
        if (this.animating) {
            ++this.tickCount;
            // The pan applies on every tick, including those after the last frame advance.
            game.match.panY -= this.moveStep;
            // Example with four frames: animStep reaches 1, 2 and 3 on ticks 2, 4 and 6,
            // planFieldingPath runs on tick 6, and tick 8 clears animating.
            if (this.tickCount == 2) {
                this.tickCount = 0;
                if (this.animStep < this.frameSequence.length - 1) {
                    ++this.animStep;
                    // A catchable ball settles at the first frame advance and returns with
                    // animating still true.
                    if (this.catchable) {
                        // Out caught unless it is a free hit or the batter goes for six; isOut and
                        // dismissalType use currentBatter before bringInNextBatter runs.
                        if (!game.match.freeHit && !game.batsmanState.goesForSix) {
                            CricketCanvas.isOut[game.currentBatter] = true;
                            CricketCanvas.dismissalType[game.currentBatter] = 4;
                            game.addBallFaced();
                            game.bringInNextBatter();
                            game.addWicket();
                            game.match.wicketFell = true;
                            game.dismissalCode = "C";
                            game.batsmenRunning = false;
                            game.runsTaken = 0;
                            game.batsmanState.ready = false;
                            game.match.state = 13;
                            return;
                        }
                        // A six credits six runs to both batter and bowler.
                        if (game.batsmanState.goesForSix) {
                            game.addBattingRuns(6);
                            game.addBowlingRuns(6);
                            game.batsmenRunning = false;
                            game.runsTaken = 0;
                            game.batsmanState.ready = false;
                            game.match.state = 13;
                            return;
                        }
                        // Reached only on a free hit without a six: just the runs already taken
                        // are credited.
                        if (game.runsTaken > 0) {
                            game.addBattingRuns(game.runsTaken);
                            game.addBowlingRuns(game.runsTaken);
                        }
                        game.batsmenRunning = false;
                        game.batsmanState.ready = false;
                        game.match.state = 13;
                        return;
                    }
                    // A non-catchable chase plans the fielding path once, when the last frame is
                    // reached.
                    if (this.animStep == this.frameSequence.length - 1) {
                        game.match.planFieldingPath();
                    }
                    return;
                }
                // Two ticks after the last frame the animation ends.
                this.animating = false;
            }
        }
    }
}
