/*
 * Runs a single cricket delivery as a state machine held in state: aiming and the speed meter, the
 * bowler's run-up, the ball's flight to the pitch point and its bounce, the batsman's swing, the
 * hit across the field and the fielder's return, then the scoring that closes the ball, over,
 * innings or match. Two tracks move side by side, ballX/ballY for the ball and landingX/landingY
 * for the ground point under it, and each has its own velocity pair. reset sets the starting
 * values. chooseLength, startMotion and repeated advance calls then play the delivery, and
 * startReturn steers the ball to a given stop point. launchShot or planFieldingPath build waypoint
 * paths that moveBall follows while panning a 128-unit view over an 896-square field. The pitch
 * point, ground point, velocities and waypoint vectors are static, so every instance shares them.
 */
import java.util.Vector;

final class DeliveryController
{
    /**
     * Set by finishDelivery after a no-ball and cleared by the next legal ball. While it is set,
     * broken stumps in advance and the state 13 countdown finish the delivery without giving the
     * batter out.
     */
    boolean freeHit = false;
    /**
     * Recomputed after each no-ball: true when game.runsTaken is even at that moment. While true,
     * finishDelivery skips the random field change at the end of an over; the next legal ball
     * clears it.
     */
    boolean fieldLocked = false;
    boolean inPlay = false;
    /**
     * Set by finishDelivery when an over ends, when the first innings ends all out, or when the
     * match ends; no method here clears it.
     */
    boolean overEnded = false;
    private CricketCanvas game;
    /**
     * Delivery phase. advance handles 1 aiming, 2 speed meter, 3 run-up, 4 flight to the pitch
     * point, 5 after the bounce, 7 steering to stopX/stopY, 13 a countdown and 15 an out.
     * launchShot sets 10 and planFieldingPath sets 12. moveBall freezes the ball in 11, uses the
     * return-path rules in 12 and the in-play rules in every other state, and the end of a return
     * can set 14. 9 means the delivery is over.
     */
    byte state;
    /**
     * Ball position. It is in 128-wide screen units, mirrored for batsmanHand 1, until launchShot
     * adds 384 to both axes; from then on it is in units of the 896-square field. State 4 keeps
     * ballY at most landingY - 4, so the ball sits 4 above its ground point when the two meet.
     */
    short ballX,ballY;
    /**
     * ballX as seen from the batsman's side: equal to ballX for batsmanHand 2 and 128 - ballX - 4
     * otherwise, refreshed on every advance call. launchShot reverses the same mirror to rebuild
     * ballX, so both places must use the same formula.
     */
    short screenX;
    /**
     * Start of the run-up; reset sets x to 11 or 81 by wicketSide and y to 88 or 83 by bowlerType.
     */
    static short bowlerX = 18;
    static short bowlerY = 88;
    /**
     * Pitch point in screen units. reset puts targetX back at 59, chooseLength draws targetY and
     * may mirror targetX, and aiming in state 1 moves either one by 4 per call within fixed
     * limits.
     */
    static byte targetX = 59;
    static byte targetY = 50;
    /**
     * Ground point under the ball. reset places it at the release point for the wicket side,
     * bowlerType and bowlerArm; the hit-line, stumps and bounce tests in advance are all made
     * against it.
     */
    static short landingX;
    static short landingY;
    /**
     * Per-call steps: velocityX/velocityY move ballX/ballY and landVelocityX/landVelocityY move
     * the ground point. startMotion, the bounce in advance, startReturn, loadVelocity and
     * loadLandingVelocity overwrite them, and reset zeroes them.
     */
    private static short velocityY;
    private static short velocityX;
    private static short landVelocityY;
    private static short landVelocityX;
    /**
     * Number of calls the ball takes to reach the pitch point: startMotion divides each distance
     * by it. After the bounce the ground point rises (23 - targetY) / stepDivisor per call.
     */
    private static byte stepDivisor;
    /**
     * Signed sideways turn. Automatic deliveries draw a random size and sign. At the bounce it is
     * added to the x velocity, doubled for bowlerType 0 and for some bowlingStyles, and for
     * bowlerType 1 a size above 1 also moves the chosen shot zone.
     */
    static byte spin;
    /**
     * Run-up frame index, -1 before the run-up. State 3 ends once it reaches
     * bowlerFrameOrder.length - 4, which is 3 for the seven-frame order, and later states keep
     * raising it until the last frame, length - 1.
     */
    static byte bowlerStep = -1;
    /**
     * Set in advance when the ball's 4-unit box overlaps the stumps rectangle while the ground
     * point is at y 39 or less; it is shared by every instance and cleared by reset and at an over
     * change.
     */
    static boolean stumpsBroken;
    /**
     * Legal balls in the current over. finishDelivery adds one for each ball that is neither a
     * no-ball nor outside reach, and at 6 it clears this count and adds one to overs.
     */
    static byte ballsInOver;
    static byte overs;
    /**
     * Bowling speed level. reset zeroes it, state 2 raises it by one every third advance call,
     * startMotion turns it into stepDivisor, and automatic deliveries use 5. Passing 9 in state 2
     * makes the ball a no-ball.
     */
    static byte speedMeter;
    /**
     * 0 or another value from setBowlerType. It selects the run-up tables, the release points in
     * reset, the divisor range in startMotion and how spin is scaled: type 0 always doubles spin,
     * while other types consult bowlingStyles.
     */
    byte bowlerType = 0;
    /**
     * Set when the speed meter overruns. finishDelivery then gives an extra run and a ball faced,
     * keeps the ball out of the over count and sets freeHit; no bowled or LBW out is given on it.
     */
    boolean noBall;
    /**
     * Set when the ball passes outside the reach limits in states 4 and 5. finishDelivery then
     * leaves the ball out of the over count; unless the ball is a no-ball, the extra run was
     * already added when the flag was set.
     */
    private boolean shotAttempted;
    /**
     * Target of state 7 from startReturn, already mirrored for batsmanHand 1; the ball stops at
     * stopX with ballY = stopY - 4.
     */
    private short stopX;
    private short stopY;
    /**
     * -1 until the stumps break, then raised on each advance call outside states 9 and 15. The
     * bowled decision is taken when it reaches 2, two calls after the call that broke the stumps,
     * and it is then held at 1.
     */
    byte beatCount = -1;
    /**
     * Event code: 1 after an out, 2 when the ball passed outside reach and an extra was given, 3
     * when the speed meter overran, 4 for a six, 5 for a four; 0 clears it.
     */
    byte signal;
    /**
     * Counts advance calls in state 2; speedMeter rises each time this passes 2, so once every
     * three calls.
     */
    private byte stepCounter;
    /**
     * Advance calls spent in state 1; when it passes 8 the aiming phase ends.
     */
    byte tickCount;
    private byte tickPhase;
    /**
     * Aim direction while isControlled in state 1: 1 lowers targetX, 2 lowers targetY, 3 raises
     * targetX and 4 raises targetY, each by 4 per call within limits.
     */
    byte controlMode;
    boolean isControlled;
    /**
     * Ground y step of the current call. Adding it to landingY gives the next position, which the
     * hit-line test in advance compares with the current one.
     */
    private short lastVelocityY;
    /**
     * Set when the ground point is about to cross the hit line but its next position will be
     * closer; on the following call the swing is triggered and the flag is cleared.
     */
    private boolean wasInside;
    /**
     * Set when startReturn gives LBW, so state 7 ends in the out state 15 instead of finishing the
     * delivery directly.
     */
    private boolean lbwGiven;
    /**
     * Side from which the ball approaches stopX: 2 when it starts at a smaller x, 1 otherwise.
     * State 7 snaps straight to the stop point when this is 0, its default before any startReturn.
     */
    private byte swingDirection;
    private short segmentIndex;//trajectory segment index
    private byte stepsPerSegment;//steps per trajectory segment
    private byte elapsedTicks;//ticks since the path was started
    /**
     * Distance by which the ball has moved past the point 40 units inside a view edge; moveBall
     * uses it to shift panX or panY so the ball sits at that point again.
     */
    private short overflowX;
    private short overflowY;
    /**
     * Top-left corner of the 128-square view on the 896-square field, kept between 0 and 768.
     * reset centres it at 384, the same offset launchShot adds to move the ball from screen to
     * field units.
     */
    short panX,panY;
    /**
     * panX and panY split into 128-unit cells and the remainder inside the cell, recomputed at the
     * end of every moveBall call.
     */
    byte cameraCellX,cameraCellY;
    byte cameraOffsetX,cameraOffsetY;
    /**
     * Direction of the hit after mirroring, following how launchShot places the first landing
     * point: 1 toward smaller x and y, 2 larger x and smaller y, 3 smaller x and larger y, 4
     * larger x and y. It is 0 before any hit.
     */
    byte shotQuadrant;
    /**
     * Hit angle in degrees, minAngle plus a step of 10. It indexes the ten-entry sine table
     * through shotDirection / 10 and 9 - shotDirection / 10, so it has to stay between 0 and 99
     * for those indexes to exist.
     */
    byte shotDirection;
    short shotDistance;
    /**
     * Set when the waypoints run out. From then on the ball moves with the ground velocity, and
     * the camera edge rules snap it back onto the ground point.
     */
    private boolean reachedEnd;
    boolean keeperHasBall;
    /**
     * Waypoints for the ground point (xPoints/yPoints) and for the ball (pathX/pathY). Every
     * builder adds the same number of entries to both pairs, which lets moveBall check only
     * pathX.size() before loading both.
     */
    private static Vector xPoints;
    private static Vector yPoints;
    private static Vector pathX;
    private static Vector pathY;
    /**
     * Ground y positions written by buildPath, newest first, so index 0 is where the ground point
     * is nearest the hit line.
     */
    private static Vector trail;
    /**
     * Counts moveBall calls; its parity sets isEvenFrame.
     */
    private short frameCount;
    boolean isEvenFrame = true;
    /**
     * When true, launchShot builds arcs with a raised peak per hop, and moveBall drops the ball
     * onto the ground point at the end of every second segment; reset clears it.
     */
    boolean loftedPath;
    /**
     * Set once the hit ball is followed across the field; reset clears it.
     */
    boolean viewField;
    /**
     * Guards finishDelivery so its scoring runs once per delivery even when several branches call
     * it; reset clears it.
     */
    private boolean isFinished;
    /**
     * Where the pitch point lies relative to batsmanState.baseX after mirroring: 1 around it, 2 at
     * smaller x, 3 at larger x. It stays as it was when outside every window, which is 0 after
     * reset. It picks the stroke family in chooseStroke and the offset table in computeSpin.
     */
    private byte shotZone;
    /**
     * Set by chooseStroke; startMotion picks a stroke only while it is false, and reset clears it.
     */
    private boolean shotChosen = false;
    /**
     * Batsman skill from 1 to 3, which reset sets to 3; higher values make lengthLevel 1 and the
     * first stroke family of each zone more likely.
     */
    private byte skillLevel;
    /**
     * Stroke code 0 to 9, where 0 means no shot. It indexes the strokeOffsets tables in
     * computeSpin, is passed to batsmanState.setShot, and toggleStroke swaps 1/3, 4/6 and 7/9.
     */
    byte selectedStroke;
    /**
     * Roll of 1 to 3 from chooseStroke; together with the stroke it fixes trailIndex in buildPath.
     */
    private byte lengthLevel;
    /**
     * Ground y at which the automatic batsman starts the shot. buildPath sets it from trail, and
     * advance starts the shot once landingY has come down to it.
     */
    private short nextTargetY;
    /**
     * Seven-entry frame tables for the bowler, one entry per frame, the same length as
     * bowlerFrameOrder.
     */
    static final short[] bowlerFrameX = { 0, 21, 44, 66, 90, 113, 134 };
    static final byte[] bowlerFrameY = { 16, 8, 0, 5, 3, 11, 11 };
    static final byte[] bowlerFrameWidths = { 21, 22, 22, 24, 23, 21, 20 };
    static final byte[] bowlerFrameHeights = { 65, 63, 70, 61, 63, 55, 55 };
    /**
     * Frame order and per-step offsets chosen by setBowlerType; bowlerFrameOrder.length decides
     * when the run-up hands over to the ball's flight.
     */
    static byte[] bowlerFrameOrder;
    static byte[] bowlerStepX;
    static byte[] bowlerStepY;
    /**
     * Set when this class gives a bowled or LBW out. finishDelivery then skips addBallFaced,
     * because the out already added it.
     */
    boolean wicketFell;
    /**
     * Per-step sideways shift computed by computeSpin: a quarter of the distance from baseX to
     * where the ball will cross the hit line, adjusted per stroke. It is 0 when the ball passes
     * outside reach.
     */
    short shuffleStep;
    boolean shuffling;
    /**
     * Set when a four or six is scored in moveBall; no method here clears them.
     */
    boolean wasFour;
    boolean wasSix;
    /**
     * Set in the out state 15, while duckWalking is cleared and the duck position is reset.
     */
    boolean outBannerShown;
    boolean duckWalking;

    /**
     * Allocates the static waypoint and trail vectors, replacing any left by an earlier instance,
     * and starts with the bowlerType 0 tables.
     */
    public DeliveryController(final CricketCanvas game) {
        this.game = game;
        DeliveryController.xPoints = new Vector(2);
        DeliveryController.yPoints = new Vector(2);
        DeliveryController.pathX = new Vector(2);
        DeliveryController.pathY = new Vector(2);
        DeliveryController.trail = new Vector(2);
        this.setBowlerType(0);
    }

    /**
     * Any value other than 0 takes the second set of tables. Both sets use the same frame order
     * and x offsets; they differ only in the y offsets, which have nine entries in the second set
     * and eight for type 0.
     */
    final void setBowlerType(final int type) {
        this.bowlerType = (byte)type;
        if (this.bowlerType == 0)
        {
        	DeliveryController.bowlerFrameOrder = new byte[] { 0, 1, 2, 3, 4, 5, 6};
        	DeliveryController.bowlerStepX = new byte[] { 0, 2, 4, 7 , 4, 5, 3, 0};
        	DeliveryController.bowlerStepY = new byte[] { 0, -8, -15, -23, -24, -33, -35, -40 };
        	return;
        }
        DeliveryController.bowlerFrameOrder = new byte[] { 0, 1, 2, 3, 4, 5, 6 };
        DeliveryController.bowlerStepX = new byte[] {0,2,4,7,4,5,3,0};
        DeliveryController.bowlerStepY = new byte[] {0,-1,-8,-28,-21,-22,-38,-30,-35};
    }

    /**
     * Places the ball and puts the shared state back to its start before a delivery. startX/startY
     * give the ball's start. The bowler position and ground point come from fixed values chosen by
     * wicketSide, bowlerType and bowlerArm, with small ballX nudges for some combinations. Every
     * counter, vector, velocity and camera value that later states read is reinitialised here.
     */
    final void reset(final int startX, final int startY) {
        this.game.runnerImage = null;
        this.panX = 384;
        this.panY = 384;
        this.shotQuadrant = 0;
        this.viewField = false;
        this.wasInside = false;
        this.lbwGiven = false;
        this.keeperHasBall = false;
        this.isFinished = false;
        this.wicketFell = false;
        DeliveryController.targetX = 59;
        // wicketSide 1 uses bowler x 11 and the other side uses 81. Within each side, bowlerArm 2
        // and the other arm put the ground point on opposite sides; for example type 0 on side 1
        // gives landingX 43 for arm 2 and 106 otherwise.
        if (this.game.wicketSide == 1) {
            this.ballX = (short)startX;
            this.ballY = (short)startY;
            if (this.bowlerType == 0) {
                DeliveryController.bowlerX = 11;
                DeliveryController.bowlerY = 88;
                if (this.game.bowlerArm == 2) {
                    DeliveryController.landingX = 43;
                }
                else {
                    DeliveryController.landingX = 106;
                    this.ballX -= 5;
                }
                DeliveryController.landingY = 101;
            }
            else {
                DeliveryController.bowlerX = 11;
                DeliveryController.bowlerY = 83;
                if (this.game.bowlerArm == 2) {
                    DeliveryController.landingX = 33;
                    this.ballX -= 10;
                }
                else {
                    DeliveryController.landingX = 93;
                }
                DeliveryController.landingY = 84;
            }
        }
        else {
            this.ballX = (short)startX;
            this.ballY = (short)startY;
            if (this.bowlerType == 0) {
                DeliveryController.bowlerX = 81;
                DeliveryController.bowlerY = 88;
                if (this.game.bowlerArm == 2) {
                    DeliveryController.landingX = 121;
                    this.ballX += 20;
                }
                else {
                    DeliveryController.landingX = 17;
                    this.ballX -= 8;
                }
                DeliveryController.landingY = 101;
            }
            else {
                DeliveryController.bowlerX = 81;
                DeliveryController.bowlerY = 83;
                if (this.game.bowlerArm == 2) {
                    DeliveryController.landingX = 101;
                }
                else {
                    DeliveryController.landingX = 34;
                    this.ballX -= 8;
                }
                DeliveryController.landingY = 93;
            }
        }
        // -1 so the first increment in state 3 gives frame 0.
        DeliveryController.bowlerStep = -1;
        DeliveryController.stumpsBroken = false;
        this.beatCount = -1;
        this.tickCount = 0;
        this.controlMode = 0;
        this.isControlled = false;
        DeliveryController.speedMeter = 0;
        this.stepCounter = 0;
        this.noBall = false;
        this.shotAttempted = false;
        // Default divisor used until startMotion replaces it.
        DeliveryController.stepDivisor = 5;
        this.inPlay = true;
        DeliveryController.spin = 0;
        this.signal = 0;
        this.segmentIndex = 0;
        this.stepsPerSegment = 5;
        this.elapsedTicks = 0;
        this.overflowX = 0;
        this.overflowY = 0;
        this.reachedEnd = false;
        // Camera cells of 3 with no offset match the starting pan of 384, since 384 / 128 = 3.
        this.cameraCellX = 3;
        this.cameraCellY = 3;
        this.cameraOffsetX = 0;
        this.cameraOffsetY = 0;
        DeliveryController.velocityY = 0;
        DeliveryController.velocityX = 0;
        DeliveryController.landVelocityY = 0;
        DeliveryController.landVelocityX = 0;
        DeliveryController.xPoints.removeAllElements();
        DeliveryController.yPoints.removeAllElements();
        DeliveryController.pathX.removeAllElements();
        DeliveryController.pathY.removeAllElements();
        DeliveryController.trail.removeAllElements();
        this.frameCount = 0;
        this.loftedPath = false;
        this.shotZone = 0;
        this.shotChosen = false;
        // Skill is set to 3 for every delivery here, and lengthLevel starts at 1 for rolls that
        // leave it unchanged.
        this.skillLevel = 3;
        this.nextTargetY = 0;
        this.lengthLevel = 1;
        this.shuffleStep = 0;
        this.shuffling = false;
    }

    /**
     * Swaps each stroke pair (1 with 3, 4 with 6, 7 with 9) only when battingSide and batsmanHand
     * are both 1 and leaves other codes alone; applying it twice restores the original stroke.
     */
    private void toggleStroke() {
        if (this.game.battingSide == 1 && this.game.batsmanHand == 1) {
            if (this.selectedStroke == 1) {
                this.selectedStroke = 3;
            }
            else if (this.selectedStroke == 3) {
                this.selectedStroke = 1;
            }
            else if (this.selectedStroke == 4) {
                this.selectedStroke = 6;
            }
            else if (this.selectedStroke == 6) {
                this.selectedStroke = 4;
            }
            else if (this.selectedStroke == 7) {
                this.selectedStroke = 9;
            }
            else if (this.selectedStroke == 9) {
                this.selectedStroke = 7;
            }
        }
    }

    /**
     * Draws the pitch length at random, records the matching deliveryType on batsmanState, mirrors
     * targetX for some arm, wicket and hand combinations, and moves to aiming in state 1. When
     * battingSide is 1 it also picks the batsman's stroke at once.
     */
    public final void chooseLength() {
        final byte roll;
        // Rolls 0 to 7 give targetY 50 plus a draw below 14 and deliveryType 2. Rolls 8 to 12 give
        // the same for bowlerType 1, and otherwise targetY 55 plus a draw with type 1. Only rolls
        // from 13 reach the last branch, because 12 is taken by the middle one; they give targetY
        // 45 plus a draw below 9 and type 3. A larger targetY lies farther from the stumps at y 17
        // to 40.
        if ((roll = (byte)this.game.randomInt(15)) >= 0 && roll <= 7) {
            DeliveryController.targetY = (byte)(50 + this.game.randomInt(14));
            this.game.batsmanState.deliveryType = 2;
        }
        else if (roll >= 8 && roll <= 12) {
            if (this.bowlerType == 1) {
                DeliveryController.targetY = (byte)(50 + this.game.randomInt(14));
                this.game.batsmanState.deliveryType = 2;
            }
            else {
                DeliveryController.targetY = (byte)(55 + this.game.randomInt(14));
                this.game.batsmanState.deliveryType = 1;
            }
        }
        else if (roll >= 12) {
            DeliveryController.targetY = (byte)(45 + this.game.randomInt(9));
            this.game.batsmanState.deliveryType = 3;
        }
        // The mirror 128 - x - 4 flips a 4-wide point across the 128-wide screen, so targetX 59
        // becomes 65. It applies for bowlerArm 2 except on wicketSide 1 when batsmanHand is not 1.
        // For other arms it applies on wicketSide 1 with hand 2, or on the other side with hand 1.
        if (this.game.bowlerArm == 2) {
            if (this.game.wicketSide == 1) {
                if (this.game.batsmanHand == 1) {
                    DeliveryController.targetX = (byte)(128 - DeliveryController.targetX - 4);
                }
            }
            else {
                DeliveryController.targetX = (byte)(128 - DeliveryController.targetX - 4);
            }
        }
        else if (this.game.wicketSide == 1) {
            if (this.game.batsmanHand == 2) {
                DeliveryController.targetX = (byte)(128 - DeliveryController.targetX - 4);
            }
        }
        else if (this.game.batsmanHand == 1) {
            DeliveryController.targetX = (byte)(128 - DeliveryController.targetX - 4);
        }
        // When battingSide is 1 the stroke is chosen now and stored mirrored for batsmanHand 1;
        // startMotion undoes the mirror around buildPath only when battingAuto is set.
        this.state = 1;
        if(game.battingSide==1)
        {
	        chooseStroke();
	        toggleStroke();
        }

    }

    /**
     * Fixes the speed and starts the run-up. stepDivisor comes from the speed meter: 3 or 5 for a
     * no-ball, 7 or 10 for a meter of 2 or below, and otherwise 11 or 13 minus the meter, the
     * first value of each pair being for bowlerType 0. Both tracks then get velocities that reach
     * the pitch point in that many calls. It ends in state 3.
     */
    public final void startMotion() {
        if (this.bowlerType == 0) {
            if (this.noBall) {
                DeliveryController.stepDivisor = 3;
            }
            else if (DeliveryController.speedMeter <= 2) {
                DeliveryController.stepDivisor = 7;
            }
            else {
                // Example: bowlerType 0 with the automatic meter of 5 gives 11 - 5 = 6 calls to
                // the pitch point.
                DeliveryController.stepDivisor = (byte)(11 - DeliveryController.speedMeter);
            }
        }
        else if (this.noBall) {
            DeliveryController.stepDivisor = 5;
        }
        else if (DeliveryController.speedMeter <= 2) {
            DeliveryController.stepDivisor = 10;
        }
        else {
            DeliveryController.stepDivisor = (byte)(13 - DeliveryController.speedMeter);
        }
        // Integer division truncates toward zero, so a track can fall short of the pitch point;
        // advance snaps both tracks onto it when the ground point is within one step. Example:
        // landingY 101, targetY 55 and divisor 6 give landVelocityY -46 / 6 = -7.
        DeliveryController.velocityY = (short)((DeliveryController.targetY - this.ballY) / DeliveryController.stepDivisor);
        DeliveryController.velocityX = (short)((DeliveryController.targetX - this.ballX) / DeliveryController.stepDivisor);
        DeliveryController.landVelocityY = (short)((DeliveryController.targetY - DeliveryController.landingY) / DeliveryController.stepDivisor);
        DeliveryController.landVelocityX = (short)((DeliveryController.targetX - DeliveryController.landingX) / DeliveryController.stepDivisor);
        // With battingSide 2 the pitch point was set while aiming, so deliveryType is read back
        // from targetY: 60 or more is type 1, 52 to 59 type 2, below 52 type 3. The stroke is then
        // chosen once and its path planned.
        if(game.battingSide==2)
        {
	        if (DeliveryController.targetY >= 60) {
	            this.game.batsmanState.deliveryType = 1;
	        }
	        else if (DeliveryController.targetY >= 52) {
	            this.game.batsmanState.deliveryType = 2;
	        }
	        else {
	            this.game.batsmanState.deliveryType = 3;
	        }
	        if (!this.shotChosen) {
	            chooseStroke();
	            buildPath();
	        }
        }
        this.state = 3;
        // With automatic batting on side 1, buildPath runs on the unmirrored stroke, which is then
        // mirrored again; buildPath needs the velocities set above.
        if(game.battingSide==1)
        if(game.battingAuto)
        { toggleStroke(); this.buildPath(); toggleStroke(); }
    }

    /**
     * Predicts where the ball will cross the batsman's hit line after the bounce by repeating the
     * bounce rules from advance. y falls by (23 - targetY) / stepDivisor per step, and x drifts by
     * the pre-bounce velocityX plus the spin shift, halved on wicketSide 1 and divided by 3
     * otherwise. If that crossing is outside reach the stroke is cancelled; otherwise shuffleStep
     * is set from the crossing and the stroke. It needs the velocities from startMotion.
     */
    private void computeSpin(final boolean lofted, final int hitY) {
        short ballX = DeliveryController.targetX;
        short ballY = DeliveryController.targetY;
        short deltaY;
        // A zero step would never end the loops below, so it is forced to -1. Example: targetY 30
        // with divisor 8 gives -7 / 8 = 0, which is replaced by -1.
        if ((deltaY = (short)((23 - DeliveryController.targetY) / DeliveryController.stepDivisor)) == 0) {
            deltaY = -1;
        }
        short spinShift = 0;
        // bowlerType 0 always doubles spin. Other types first load the squad of the team whose
        // bowlingStyles entry is read. Style 2 doubles spin when it is not negative with bowlerArm
        // 2, or not positive with bowlerArm 1. Style 3 doubles it when it is not positive with arm
        // 2, or not negative with arm 1. Styles 4 and 5 use spin unchanged, and any other style
        // ignores it.
        if (this.bowlerType == 0) {
            spinShift = (short)(DeliveryController.spin << 1);
        }
        else {
            if (this.game.battingSide == 2) {
                CricketCanvas.loadSquad(this.game.teamNames[this.game.userTeam]);
            }
            else {
                CricketCanvas.loadSquad(this.game.teamNames[this.game.opponentTeam]);
            }
            switch (CricketCanvas.bowlingStyles[this.game.bowlerIndex]) {
                case 2: {
                    if ((DeliveryController.spin < 0 || this.game.bowlerArm != 2) && (DeliveryController.spin > 0 || this.game.bowlerArm != 1)) {
                        spinShift = DeliveryController.spin;
                        break;
                    }
                    spinShift = (short)(DeliveryController.spin << 1);
                    break;                    
                }
                case 3: {
                    if ((DeliveryController.spin > 0 || this.game.bowlerArm != 2) && (DeliveryController.spin < 0 || this.game.bowlerArm != 1)) {
                        spinShift = DeliveryController.spin;
                        break;
                    }
                    spinShift = (short)(DeliveryController.spin << 1);
                    break;
                }
                case 4:
                case 5: {
                    spinShift = DeliveryController.spin;
                    break;
                }
            }
        }
        // deliveryType 3 takes no spin at all.
        if (this.game.batsmanState.deliveryType == 3) {
            spinShift = 0;
        }
        short driftX;
        // Both hands on wicketSide 1 use the same halving.
        if (this.game.wicketSide == 1) {
            if (this.game.batsmanHand == 2) {
                driftX = (short)((DeliveryController.velocityX + spinShift) / 2);
            }
            else {
                driftX = (short)((DeliveryController.velocityX + spinShift) / 2);
            }
        }
        else {
            driftX = (short)((DeliveryController.velocityX + spinShift) / 3);
        }
        // follow the ball down to the hit line to find where it will pass the batsman
        if (!lofted) {
            // Example: targetY 55 and divisor 6 give deltaY -5; with driftX 1 and hitY 48, y goes
            // 55, 50, 45 and ballX gains 2 before the loop stops.
            for (; ballY > hitY; ballY += deltaY) {
                ballX += driftX;
            }
        }
        else {
            for (; ballY > hitY; ballY += deltaY) {
                ballX += driftX;
            }
        }
        // Same reach limits as the outside-reach test in advance, applied to the predicted
        // crossing. For batsmanHand 2 they are x 41 or less, or 82 or more and beyond baseX + 20.
        // For other hands they are x 87 or more, or 46 or less and below 128 - baseX - 20.
        boolean goesWide = false;
        if (this.game.batsmanHand == 2) {
            if (ballX <= 41) {
                goesWide = true;
            }
            else if (ballX >= 82 && ballX > this.game.batsmanState.baseX + 20) {
                goesWide = true;
            }
        }
        else if (ballX >= 87) {
            goesWide = true;
        }
        else if (ballX <= 46 && ballX < 128 - this.game.batsmanState.baseX - 20) {
            goesWide = true;
        }
        // baseX is in batsman-side units, so the crossing is mirrored for batsmanHand 1 before the
        // comparison.
        short screenBallX;
        if (this.game.batsmanHand == 2) {
            screenBallX = ballX;
        }
        else {
            screenBallX = (short)(128 - ballX - 4);
        }
        // Each zone has a ten-entry offset table indexed by the stroke code. Example: baseX 60,
        // crossing 70, zone 1 and stroke 6 with offset -3 give 60 - 70 - 3 = -13, and -13 / 4 = -3
        // after truncation toward zero.
        if (!goesWide) {
            if (this.shotZone == 1) {
                byte[] strokeOffsets = new byte[] { 0, -17, 14, 7, -4, 0, -3, -5, 3, -9 };
                this.shuffleStep = (byte)(this.game.batsmanState.baseX - screenBallX + strokeOffsets[this.selectedStroke]);
            }
            else if (this.shotZone == 2) {
                byte[] strokeOffsets = new byte[] { 0, -17, 14, -4, -12, 0, -6, -16, 3, -12 };
                this.shuffleStep = (byte)(this.game.batsmanState.baseX - screenBallX + strokeOffsets[this.selectedStroke]);
            }
            else if (this.shotZone == 3) {
                byte[] strokeOffsets = new byte[] { 0, 15, 14, 18, 14, 0, 15, 5, 3, 6 };
                this.shuffleStep = (byte)(this.game.batsmanState.baseX - screenBallX + strokeOffsets[this.selectedStroke]);
            }
            this.shuffleStep = (byte)(this.shuffleStep / 4);
            this.shuffling = true;
            return;
        }
        // Outside reach the batsman does not shift, and stroke 0 means no shot.
        this.shuffleStep = 0;
        this.selectedStroke = 0;
    }

    /**
     * Picks lengthLevel from skillLevel and places the pitch point in a shot zone around
     * batsmanState.baseX. For bowlerType 1, large spin can then move that zone. Finally it draws a
     * stroke from the zone's families: drive, glance or block for zone 1; cover, hook or block for
     * zone 2; slog, loft or block for zone 3. It also marks the stroke as chosen.
     */
    private final void chooseStroke() {
        this.shotChosen = true;
        final short roll = this.game.randomInt(20);
        // For rolls 0 to 19: skill 1 gives level 1 on 0-15, 2 on 16-17 and 3 on 18-19. Skill 2
        // gives 1 on 0-17, 2 on 18 and 3 on 19. Skill 3 gives 1 on 0-17 and 3 on 19, and a roll of
        // 18 leaves the previous level.
        switch (this.skillLevel) {
        case 1: {
            if (roll < 16) {
                this.lengthLevel = 1;
                break;
            }
            if (roll == 16 || roll == 17) {
                this.lengthLevel = 2;
                break;
            }
            if (roll == 18 || roll == 19) {
                this.lengthLevel = 3;
                break;
            }
            break;
        }
        case 2: {
            if (roll < 18) {
                this.lengthLevel = 1;
                break;
            }
            if (roll == 18) {
                this.lengthLevel = 2;
                break;
            }
            if (roll == 19) {
                this.lengthLevel = 3;
                break;
            }
            break;
        }
        case 3: {
            if (roll < 18) {
                this.lengthLevel = 1;
                break;
            }
            if (roll == 19) {
                this.lengthLevel = 3;
                break;
            }
            break;
        }
        }
        final short lengthLevel = this.lengthLevel;
        final short screenTargetX;
        if (this.game.batsmanHand == 2) {
            screenTargetX = DeliveryController.targetX;
        }
        else {
            screenTargetX = (short)(128 - DeliveryController.targetX - 4);
        }
        // deliveryType 2 and 3 use the windows [baseX - 27, baseX - 2) for zone 2, [baseX - 2,
        // baseX + 18) for zone 1 and [baseX + 18, baseX + 43) for zone 3. Type 1 shifts all three
        // by 10 toward smaller x. A pitch point outside them leaves shotZone unchanged.
        if(game.batsmanState.deliveryType==2 || game.batsmanState.deliveryType==3)
        {
        	 if (screenTargetX >= this.game.batsmanState.baseX - 2 && screenTargetX < this.game.batsmanState.baseX + 18) {
                 this.shotZone = 1;
             }
             else if (screenTargetX >= this.game.batsmanState.baseX - 27 && screenTargetX < this.game.batsmanState.baseX - 2) {
                 this.shotZone = 2;
             }
             else if (screenTargetX >= this.game.batsmanState.baseX + 18 && screenTargetX < this.game.batsmanState.baseX + 43) {
                 this.shotZone = 3;
             }
        }
        else
        {
	        if (screenTargetX >= this.game.batsmanState.baseX - 12 && screenTargetX < this.game.batsmanState.baseX + 8) {
	            this.shotZone = 1;
	        }
	        else if (screenTargetX >= this.game.batsmanState.baseX - 37 && screenTargetX < this.game.batsmanState.baseX - 12) {
	            this.shotZone = 2;
	        }
	        else if (screenTargetX >= this.game.batsmanState.baseX + 8 && screenTargetX < this.game.batsmanState.baseX + 33) {
	            this.shotZone = 3;
	        }
        }    
        // Spin of size 2 or more from bowlerType 1 moves the zone with the turn. Zone 1 becomes 3
        // for positive spin and 2 otherwise. Zone 2 becomes 1 only for positive spin. Any other
        // zone, including 0, becomes 3 for positive spin and 1 otherwise.
        if (this.bowlerType == 1 && Math.abs(DeliveryController.spin) > 1) {
            if (this.shotZone == 1) {
                if (DeliveryController.spin > 0) {
                    this.shotZone = 3;
                }
                else {
                    this.shotZone = 2;
                }
            }
            else if (this.shotZone == 2) {
                if (DeliveryController.spin <= 0) {
                    this.shotZone = 2;
                }
                else {
                    this.shotZone = 1;
                }
            }
            else if (DeliveryController.spin > 0) {
                this.shotZone = 3;
            }
            else {
                this.shotZone = 1;
            }
        }
        // For rolls 0 to 19, the first family is picked on 0-9 at skill 1, on 0-12 at skill 2, and
        // on 0-14 at skill 3 (0-15 in zone 1). The second family takes the next two rolls at
        // skills 1 and 2 and the rolls up to 18 at skill 3; the rest block. Zone 0 keeps the
        // previous stroke.
        switch (this.shotZone) {
        case 1: {
            switch (this.skillLevel) {
            case 1: {
                final byte strokeRoll;
                if ((strokeRoll = (byte)this.game.randomInt(20)) < 10) {
                    this.selectedStroke = this.pickDrive();
                    break;
                }
                if (strokeRoll < 12) {
                    this.selectedStroke = this.pickGlance();
                    break;
                }
                this.selectedStroke = this.pickBlock();
                break;
            }
            case 2: {
                final byte strokeRoll;
                if ((strokeRoll = (byte)this.game.randomInt(20)) < 13) {
                    this.selectedStroke = this.pickDrive();
                    break;
                }
                if (strokeRoll < 15) {
                    this.selectedStroke = this.pickGlance();
                    break;
                }
                this.selectedStroke = this.pickBlock();
                break;
            }
            case 3: {
                final byte strokeRoll;
                if ((strokeRoll = (byte)this.game.randomInt(20)) <= 15) {
                    this.selectedStroke = this.pickDrive();
                    break;
                }
                if (strokeRoll < 19) {
                    this.selectedStroke = this.pickGlance();
                    break;
                }
                this.selectedStroke = this.pickBlock();
                break;
            }
            }
            break;
        }
        case 2: {
            switch (this.skillLevel) {
            case 1: {
                final byte strokeRoll;
                if ((strokeRoll = (byte)this.game.randomInt(20)) < 10) {
                    this.selectedStroke = this.pickCover();
                    break;
                }
                if (strokeRoll < 12) {
                    this.selectedStroke = this.pickHook();
                    break;
                }
                this.selectedStroke = this.pickBlock();
                break;
            }
            case 2: {
                final byte strokeRoll;
                if ((strokeRoll = (byte)this.game.randomInt(20)) < 13) {
                    this.selectedStroke = this.pickCover();
                    break;
                }
                if (strokeRoll < 15) {
                    this.selectedStroke = this.pickHook();
                    break;
                }
                this.selectedStroke = this.pickBlock();
                break;
            }
            case 3: {
                final byte strokeRoll;
                if ((strokeRoll = (byte)this.game.randomInt(20)) < 15) {
                    this.selectedStroke = this.pickCover();
                    break;
                }
                if (strokeRoll < 19) {
                    this.selectedStroke = this.pickHook();
                    break;
                }
                this.selectedStroke = this.pickBlock();
                break;
            }
            }
            break;
        }
        case 3: {
            switch (this.skillLevel) {
            case 1: {
                final byte strokeRoll;
                if ((strokeRoll = (byte)this.game.randomInt(20)) < 10) {
                    this.selectedStroke = this.pickSlog();
                    break;
                }
                if (strokeRoll < 12) {
                    this.selectedStroke = this.pickLoft();
                    break;
                }
                this.selectedStroke = this.pickBlock();
                break;
            }
            case 2: {
                final byte strokeRoll;
                if ((strokeRoll = (byte)this.game.randomInt(20)) < 13) {
                    this.selectedStroke = this.pickSlog();
                    break;
                }
                if (strokeRoll < 15) {
                    this.selectedStroke = this.pickLoft();
                    break;
                }
                this.selectedStroke = this.pickBlock();
                break;
            }
            case 3: {
                final byte strokeRoll;
                if ((strokeRoll = (byte)this.game.randomInt(20)) < 15) {
                    this.selectedStroke = this.pickSlog();
                    break;
                }
                if (strokeRoll < 19) {
                    this.selectedStroke = this.pickLoft();
                    break;
                }
                this.selectedStroke = this.pickBlock();
                break;
            }
            }
            break;
        }
        }
    }

    /**
     * Drive family: stroke 3 for deliveryType 1, an even choice of 8 or 6 for types 2 and 3 (a
     * roll below 10 of 20 gives 8), and 0 for any other type.
     */
    private byte pickDrive() {
        int stroke = 0;
        if (this.game.batsmanState.deliveryType == 1) {
            stroke = 3;
        }
        else if (this.game.batsmanState.deliveryType == 2) {
            if (this.game.randomInt(20) < 10) {
                stroke = 8;
            }
            else {
                stroke = 6;
            }
        }
        else if (this.game.batsmanState.deliveryType == 3) {
            if (this.game.randomInt(20) < 10) {
                stroke = 8;
            }
            else {
                stroke = 6;
            }
        }
        return (byte)stroke;
    }

    /**
     * Glance family: stroke 9 for deliveryType 1, 2 or 3, and 0 otherwise.
     */
    private byte pickGlance() {
        int stroke = 0;
        if (this.game.batsmanState.deliveryType == 1) {
            stroke = 9;
        }
        else if (this.game.batsmanState.deliveryType == 2) {
            stroke = 9;
        }
        else if (this.game.batsmanState.deliveryType == 3) {
            stroke = 9;
        }
        return (byte)stroke;
    }

    /**
     * Block family: stroke 2 for deliveryType 1, 5 for types 2 and 3, and 0 otherwise.
     */
    private byte pickBlock() {
        int stroke = 0;
        if (this.game.batsmanState.deliveryType == 1) {
            stroke = 2;
        }
        else if (this.game.batsmanState.deliveryType == 2) {
            stroke = 5;
        }
        else if (this.game.batsmanState.deliveryType == 3) {
            stroke = 5;
        }
        return (byte)stroke;
    }

    /**
     * Cover family: for deliveryType 1, stroke 1 on rolls 0-16, 3 on 17 and 4 from 18. For type 2,
     * stroke 4 except 6 on rolls from 18. Any other type gets 4 up to roll 17 and 6 above.
     */
    private byte pickCover() {
        int stroke = 0;
        if (this.game.batsmanState.deliveryType == 1) {
            final short roll;
            if ((roll = this.game.randomInt(20)) < 17) {
                stroke = 1;
            }
            else if (roll == 17) {
                stroke = 3;
            }
            else if (roll >= 18) {
                stroke = 4;
            }
        }
        else if (this.game.batsmanState.deliveryType == 2) {
            if (this.game.randomInt(20) >= 18) {
                stroke = 6;
            }
            else {
                stroke = 4;
            }
        }
        else {
            if (this.game.randomInt(20) <= 17) {
                stroke = 4;
            }
            else {
                stroke = 6;
            }
        }
        return (byte)stroke;
    }

    /**
     * Hook family: 7 or 9, with 9 on rolls from 18 for deliveryType 1 and from 15 for every other
     * type.
     */
    private byte pickHook() {
        int stroke;
        if (this.game.batsmanState.deliveryType == 1) {
            if ((byte)this.game.randomInt(20) < 18) {
                stroke = 7;
            }
            else {
                stroke = 9;
            }
        }
        else if (this.game.batsmanState.deliveryType == 2) {
            if ((byte)this.game.randomInt(20) < 15) {
                stroke = 7;
            }
            else {
                stroke = 9;
            }
        }
        else {
            if ((byte)this.game.randomInt(20) < 15) {
                stroke = 7;
            }
            else {
                stroke = 9;
            }
        }
        return (byte)stroke;
    }

    /**
     * Slog family: 3 for deliveryType 1 and 6 for every other type.
     */
    private byte pickSlog() {
        int stroke;
        if (this.game.batsmanState.deliveryType == 1) {
            stroke = 3;
        }
        else {
            stroke = 6;
        }
        return (byte)stroke;
    }

    /**
     * Loft family: for deliveryType 1, stroke 9 when the field setting id is 1 or 2 and 3
     * otherwise; 9 for every other type.
     */
    private byte pickLoft() {
        int stroke;
        if (this.game.batsmanState.deliveryType == 1) {
            if (this.game.fieldState.fieldSettingId != 1 && this.game.fieldState.fieldSettingId != 2) {
                stroke = 3;
            }
            else {
                stroke = 9;
            }
        }
        else {
            stroke = 9;
        }
        return (byte)stroke;
    }

    /**
     * Plans when the automatic batsman swings. The stroke and lengthLevel choose a lead in trail
     * steps and whether the stroke uses the higher hit line. The ground point's y is then replayed
     * exactly as advance will move it, through the bounce, until it is nearest the hit line.
     * nextTargetY is read that many steps back, and computeSpin is given the y at the crossing.
     */
    private final void buildPath() {
        int trailIndex = 0;
        boolean lofted = false;
        // trailIndex is the number of extra steps before the crossing at which the shot starts.
        // lengthLevel 3 gives 0 for every stroke but 2, strokes 7 and 9 are lofted, and stroke 0
        // keeps index 0.
        switch (this.selectedStroke) {
            case 1:
            {
                if (this.lengthLevel == 1) {
                    trailIndex = 2;
                    break;
                }
                if (this.lengthLevel == 2) {
                    trailIndex = 3;
                    break;
                }
                if (this.lengthLevel == 3) {
                    trailIndex = 0;
                    break;
                }
                break;
            }
            case 2:
            {
                if (this.lengthLevel == 1) {
                    trailIndex = 2;
                    break;
                }
                if (this.lengthLevel == 2) {
                    trailIndex = 2;
                    break;
                }
                if (this.lengthLevel == 3) {
                    trailIndex = 2;
                    break;
                }
                break;
            }
            case 3:
            {
                if (this.lengthLevel == 1) {
                    trailIndex = 1;
                    break;
                }
                if (this.lengthLevel == 2) {
                    trailIndex = 2;
                    break;
                }
                if (this.lengthLevel == 3) {
                    trailIndex = 0;
                    break;
                }
                break;
            }
            case 4:
            {
                if (this.lengthLevel == 1) {
                    trailIndex = 2;
                    break;
                }
                if (this.lengthLevel == 2) {
                    trailIndex = 4;
                    break;
                }
                if (this.lengthLevel == 3) {
                    trailIndex = 0;
                    break;
                }
                break;
            }
            case 5:
            {
                if (this.lengthLevel == 1) {
                    trailIndex = 1;
                    break;
                }
                if (this.lengthLevel == 2) {
                    trailIndex = 1;
                    break;
                }
                if (this.lengthLevel == 3) {
                    trailIndex = 0;
                    break;
                }
                break;
            }
            case 6:
            {
                if (this.lengthLevel == 1) {
                    trailIndex = 1;
                    break;
                }
                if (this.lengthLevel == 2) {
                    trailIndex = 3;
                    break;
                }
                if (this.lengthLevel == 3) {
                    trailIndex = 0;
                    break;
                }
                break;
            }
            case 7:
            {
                lofted = true;
                if (this.lengthLevel == 1) {
                    trailIndex = 2;
                    break;
                }
                if (this.lengthLevel == 2) {
                    trailIndex = 3;
                    break;
                }
                if (this.lengthLevel == 3) {
                    trailIndex = 0;
                    break;
                }
                break;
            }
            case 8:
            {
                if (this.lengthLevel == 1) {
                    trailIndex = 1;
                    break;
                }
                if (this.lengthLevel == 2) {
                    trailIndex = 3;
                    break;
                }
                if (this.lengthLevel == 3) {
                    trailIndex = 0;
                    break;
                }
                break;
            }
            case 9:
            {
                lofted = true;
                if (this.lengthLevel == 1) {
                    trailIndex = 2;
                    break;
                }
                if (this.lengthLevel == 2) {
                    trailIndex = 4;
                    break;
                }
                if (this.lengthLevel == 3) {
                    trailIndex = 0;
                    break;
                }
                break;
            }
        }
        // 55 for lofted strokes and 48 otherwise; advance uses the same two values according to
        // batsmanState.loftedShot.
        int hitLine;
        if (lofted) {
            hitLine = 55;
        }
        else {
            hitLine = 48;
        }
        final int targetIndex = trailIndex;
        // Phase 0 replays the flight to the pitch point with landVelocityY, snapping to targetY
        // within one step as advance does; phase 1 replays the rise after the bounce.
        short y = DeliveryController.landingY;
        int phase = 0;
        short riseStep;
        // Same zero guard as in computeSpin and at the bounce in advance, which keeps this replay
        // in step with them.
        if ((riseStep = (short)((23 - DeliveryController.targetY) / DeliveryController.stepDivisor)) == 0) {
            riseStep = -1;
        }
        short step = 0;
        int passedHitLine = 0;
        // record the ball's y positions until it has passed the hit line
        while (true) {
            if (phase == 0) {
                y += DeliveryController.landVelocityY;
                step = DeliveryController.landVelocityY;
                if (y <= DeliveryController.targetY - DeliveryController.landVelocityY) {
                    y = DeliveryController.targetY;
                    phase = 1;
                    step = riseStep;
                }
            }
            else if (phase == 1) {
                y += riseStep;
                step = riseStep;
            }
            // Inserting at index 0 keeps the newest y first. Example: landingY 101, targetY 55 and
            // divisor 6 give steps of -7 then -5. The loop records 94, 87, 80, 73, 66, 55 and 50,
            // leaving trail = [50, 55, 66, 73, 80, 87, 94]; 59 is replaced by 55 at the snap.
            DeliveryController.trail.insertElementAt(new Integer(y), 0);
            if (y < hitLine) {
                break;
            }
            // On the step that crosses the hit line, the loop goes on once more only when the next
            // y is strictly closer. In the example, 50 is 2 from 48 and 45 would be 3 away, so the
            // loop stops at 50. Before any crossing it keeps stepping.
            if (y >= hitLine && y + step <= hitLine) {
                if (y - hitLine > hitLine - (y + step)) {
                    if (passedHitLine == 0) {
                        passedHitLine = 1;
                    }
                    continue;
                }
            }
            else if (passedHitLine == 0) {
                continue;
            }
            break;
        }
        // With trailIndex 2 the example gives trail[3] = 73, so the shot starts three calls before
        // the ground point reaches 50. A trail that is too short falls back to its oldest entry.
        if (targetIndex + 1 < DeliveryController.trail.size()) {
            this.nextTargetY = ((Integer)DeliveryController.trail.elementAt(targetIndex + 1)).shortValue();
        }
        else {
            this.nextTargetY = ((Integer)DeliveryController.trail.elementAt(DeliveryController.trail.size() - 1)).shortValue();
        }
        // trail[0] is the y nearest the hit line, where computeSpin measures the crossing.
        this.computeSpin(lofted, ((Integer)DeliveryController.trail.elementAt(0)).shortValue());
    }

    /**
     * Steps the delivery by one call according to state. It then does the per-call work shared by
     * several states: bowler animation, screenX, the swing trigger at the hit line, the stumps and
     * outside-reach tests, and the bowled decision. The hit ball and the return path are moved by
     * moveBall instead.
     */
    final void advance() {
        // Aiming: targetX moves only while above 34 or below 74. targetY moves while above 47, or
        // while below 75 (65 for bowlerType other than 0).
        if (this.state == 1) {
            if (this.isControlled) {
                if (this.controlMode == 1) {
                    if (DeliveryController.targetX > 34) {
                        DeliveryController.targetX -= 4;
                    }
                }
                else if (this.controlMode == 2) {
                    // When targetY cannot drop any further and targetX lies between 59 and 69, the
                    // pitch point jumps to y 44 and randomly to x 45 or 68.
                    if (DeliveryController.targetY - 4 > 43) {
                        DeliveryController.targetY -= 4;
                    }
                    else if (DeliveryController.targetX >= 59 && DeliveryController.targetX <= 69) {
                        DeliveryController.targetY = 44;
                        if ((byte)this.game.randomInt(2) == 0) {
                            DeliveryController.targetX = 45;
                        }
                        else {
                            DeliveryController.targetX = 68;
                        }
                    }
                }
                else if (this.controlMode == 3) {
                    if (DeliveryController.targetX < 74) {
                        DeliveryController.targetX += 4;
                    }
                }
                else if (this.controlMode == 4) {
                    if (this.bowlerType == 0) {
                        if (DeliveryController.targetY < 75) {
                            DeliveryController.targetY += 4;
                        }
                    }
                    else if (DeliveryController.targetY < 65) {
                        DeliveryController.targetY += 4;
                    }
                }
            }
            if (this.tickPhase++ % 9 == 0) {
                ++this.tickCount;
                this.tickPhase = 0;
            }
            // After the aiming time runs out, battingSide 2 moves on to the speed meter. Any other
            // side bowls automatically with spin of random size and sign, speedMeter 5 and no
            // no-ball, and starts the run-up at once.
            if (this.tickCount > 8) {
                if (this.game.battingSide == 2) {
                    this.isControlled = false;
                    this.controlMode = 0;
                    this.state = 2;
                }
                else {
                    // The batsman's movement flags are cleared before the automatic run-up.
                    final Batsman batsmanState = this.game.batsmanState;
                    this.game.batsmanState.movingRight = false;
                    batsmanState.swingDone = false;
                    final byte sign = (byte)this.game.randomInt(2);
                    DeliveryController.spin = (byte)this.game.randomInt(3);
                    if (sign == 0) {
                        DeliveryController.spin = (byte)-DeliveryController.spin;
                    }
                    DeliveryController.speedMeter = 5;
                    this.noBall = false;
                    this.startMotion();
                }
            }
        }
        else if (this.state == 2) {
            // Speed meter: speedMeter rises every third call. Going past 9 while still in state 2
            // turns the ball into a no-ball with signal 3 and starts it at once at the no-ball
            // divisor.
            ++this.stepCounter;
            if (this.stepCounter > 2) {
                this.stepCounter = 0;
                if (++DeliveryController.speedMeter > 9) {
                    this.noBall = true;
                    this.signal = 3;
                    this.startMotion();
                }
            }
        }
        else if (this.state == 3) {
            // Run-up: with seven frames the ball is released when bowlerStep reaches 3, four calls
            // after reset's -1. runOutStep 1 and fielder pose 1 are set at release.
            if (++DeliveryController.bowlerStep >= DeliveryController.bowlerFrameOrder.length - 4) {
                this.state = 4;
                this.game.batsmanState.runOutStep = 1;
                this.game.fieldState.setPose(1);
            }
        }
        else if (this.state == 4) {
            // A negative runOutStep counts back up toward 0 while the ball is in flight.
            if (this.game.batsmanState.runOutStep < 0) {
                this.game.batsmanState.runOutStep++;
            }
            if (DeliveryController.bowlerStep < DeliveryController.bowlerFrameOrder.length - 1) {
                ++DeliveryController.bowlerStep;
            }
            // Both tracks advance together. The clamps below keep the ball at least 4 above the
            // ground point and never at a larger x than it.
            this.ballX += DeliveryController.velocityX;
            this.ballY += DeliveryController.velocityY;
            DeliveryController.landingX += DeliveryController.landVelocityX;
            DeliveryController.landingY += DeliveryController.landVelocityY;
            this.lastVelocityY = DeliveryController.landVelocityY;
            if (this.ballY + 4 > DeliveryController.landingY) {
                this.ballY = (short)(DeliveryController.landingY - 4);
            }
            if (this.ballX > DeliveryController.landingX) {
                this.ballX = DeliveryController.landingX;
            }
            // Bounce: once the ground point is within one step of targetY, both tracks are snapped
            // onto the pitch point with the ball 4 above it. State 5 then begins with the rise
            // step (23 - targetY) / stepDivisor, which is made -1 when it would be 0.
            if (DeliveryController.landingY <= DeliveryController.targetY - DeliveryController.landVelocityY) {
                this.ballX = DeliveryController.targetX;
                this.ballY = (short)(DeliveryController.targetY - 4);
                DeliveryController.landingX = DeliveryController.targetX;
                DeliveryController.landingY = DeliveryController.targetY;
                this.state = 5;
                if ((DeliveryController.landVelocityY = (short)((23 - DeliveryController.targetY) / DeliveryController.stepDivisor)) == 0) {
                    DeliveryController.landVelocityY = -1;
                }
                this.lastVelocityY = DeliveryController.landVelocityY;
                // velocityY equals the ground step, but state 5 applies it doubled to the ball.
                DeliveryController.velocityY = DeliveryController.landVelocityY;
                // The spin shift follows the same rules as computeSpin, whose prediction of this
                // bounce holds only while the two stay in step.
                short spinShift = 0;
                if (this.bowlerType == 0) {
                    spinShift = (short)(DeliveryController.spin << 1);
                }
                else {
                    if (this.game.battingSide == 2) {
                        CricketCanvas.loadSquad(this.game.teamNames[this.game.userTeam]);
                    }
                    else {
                        CricketCanvas.loadSquad(this.game.teamNames[this.game.opponentTeam]);
                    }
                    switch (CricketCanvas.bowlingStyles[this.game.bowlerIndex]) {
                        case 2: {
                            if ((DeliveryController.spin < 0 || this.game.bowlerArm != 2) && (DeliveryController.spin > 0 || this.game.bowlerArm != 1)) {
                                spinShift = DeliveryController.spin;
                                break;
                            }
                            spinShift = (short)(DeliveryController.spin << 1);
                            break;
                        }
                        case 3: {
                            if ((DeliveryController.spin > 0 || this.game.bowlerArm != 2) && (DeliveryController.spin < 0 || this.game.bowlerArm != 1)) {
                                spinShift = DeliveryController.spin;
                                break;
                            }
                            spinShift = (short)(DeliveryController.spin << 1);
                            break;
                        }
                        case 4:
                        case 5: {
                            spinShift = DeliveryController.spin;
                            break;
                        }
                    }
                }
                if (this.game.batsmanState.deliveryType == 3) {
                    spinShift = 0;
                }
                // Spin is added to both x velocities, then both are halved on wicketSide 1 or
                // divided by 3 on the other side, truncating toward zero. Example: velocityX 3 and
                // spin shift 2 give 5 / 2 = 2.
                if (this.game.wicketSide == 1) {
                    if (this.game.batsmanHand == 2) {
                        DeliveryController.velocityX += spinShift;
                        DeliveryController.landVelocityX += spinShift;
                        DeliveryController.velocityX /= 2;
                        DeliveryController.landVelocityX /= 2;
                    }
                    else {
                        DeliveryController.velocityX += spinShift;
                        DeliveryController.landVelocityX += spinShift;
                        DeliveryController.velocityX /= 2;
                        DeliveryController.landVelocityX /= 2;
                    }
                }
                else {
                    DeliveryController.velocityX += spinShift;
                    DeliveryController.landVelocityX += spinShift;
                    DeliveryController.velocityX /= 3;
                    DeliveryController.landVelocityX /= 3;
                }
            }
        }
        else if (this.state == 5) {
            if (DeliveryController.bowlerStep < DeliveryController.bowlerFrameOrder.length - 1) {
                ++DeliveryController.bowlerStep;
            }
            // After the bounce the ball climbs twice as fast as the ground point, and no clamp
            // applies here.
            this.ballX += DeliveryController.velocityX;
            this.ballY += DeliveryController.velocityY << 1;
            DeliveryController.landingX += DeliveryController.landVelocityX;
            DeliveryController.landingY += DeliveryController.landVelocityY;
            this.lastVelocityY = DeliveryController.landVelocityY;
        }
        else if (this.state == 7) {
            // Steering to the stop point: the ball moves while the next step would not overshoot
            // stopX in its direction. When it would, both tracks are placed on the stop point with
            // the 4-unit gap kept, and the delivery ends in 15 after LBW or in 9 otherwise.
            if (this.swingDirection == 1) {
                if (this.ballX + DeliveryController.velocityX >= this.stopX) {
                    this.ballX += DeliveryController.velocityX;
                    this.ballY += DeliveryController.velocityY;
                    DeliveryController.landingX += DeliveryController.landVelocityX;
                    DeliveryController.landingY += DeliveryController.landVelocityY;
                }
                else {
                    this.ballX = this.stopX;
                    this.ballY = (short)(this.stopY - 4);
                    DeliveryController.landingX = this.ballX;
                    if (this.ballY >= DeliveryController.landingY) {
                        DeliveryController.landingY = (short)(this.ballY + 4);
                    }
                    else {
                        this.ballY = (short)(DeliveryController.landingY - 4);
                    }
                    if (this.lbwGiven) {
                        this.state = 15;
                    }
                    else {
                        this.state = 9;
                        this.finishDelivery();
                    }
                }
            }
            else if (this.swingDirection == 2) {
                if (this.ballX + DeliveryController.velocityX <= this.stopX) {
                    this.ballX += DeliveryController.velocityX;
                    this.ballY += DeliveryController.velocityY;
                    DeliveryController.landingX += DeliveryController.landVelocityX;
                    DeliveryController.landingY += DeliveryController.landVelocityY;
                }
                else {
                    this.ballX = this.stopX;
                    this.ballY = (short)(this.stopY - 4);
                    DeliveryController.landingX = this.ballX;
                    if (this.ballY >= DeliveryController.landingY) {
                        DeliveryController.landingY = (short)(this.ballY + 4);
                    }
                    else {
                        this.ballY = (short)(DeliveryController.landingY - 4);
                    }
                    if (this.lbwGiven) {
                        this.state = 15;
                    }
                    else {
                        this.state = 9;
                        this.finishDelivery();
                    }
                }
            }
            else {
                this.ballX = this.stopX;
                this.ballY = (short)(this.stopY - 4);
                DeliveryController.landingX = this.ballX;
                if (this.ballY >= DeliveryController.landingY) {
                    DeliveryController.landingY = (short)(this.ballY + 4);
                }
                else {
                    this.ballY = (short)(DeliveryController.landingY - 4);
                }
                if (this.lbwGiven) {
                    this.state = 15;
                }
                else {
                    this.state = 9;
                    this.finishDelivery();
                }
            }
        }
        else if (this.state == 13) {
            // Counts batsmanState.cooldown down by 2 per call. At 0 or below it resets to 30. A
            // legal ball that is not a free hit and did not go for six then becomes an out in
            // state 15; the others finish with shotType 0.
            this.game.batsmanState.cooldown -= 2;
            if (this.game.batsmanState.cooldown <= 0) {
                this.game.batsmanState.cooldown = 30;
                if (!this.noBall && !this.game.batsmanState.goesForSix && !this.freeHit) {
                    this.state = 15;
                }
                else {
                    // The second finishDelivery below does nothing because isFinished is already
                    // set, so a six differs here only by signal 4.
                    if (this.game.batsmanState.goesForSix) {
                        this.game.batsmanState.shotType = 0;
                        this.state = 9;
                        this.finishDelivery();
                        this.signal = 4;
                    }
                    this.game.batsmanState.shotType = 0;
                    this.state = 9;
                    this.finishDelivery();
                }
            }
        }
        else if (this.state == 15) {
            // Out: sets the out-banner flag and signal 1, sets shotType 12, restarts the duck
            // animation with duckX at screenWidth, and finishes the delivery.
            this.game.resetAnimation();
            this.outBannerShown = true;
            this.signal = 1;
            this.state = 9;
            this.game.batsmanState.shotType = 12;
            this.duckWalking = false;
            this.game.duckFrame = 0;
            this.game.duckX = this.game.screenWidth;
            this.finishDelivery();
        }
        else if (this.state == 9 && this.signal == 1) {
            // signal 1 lasts one call: it is cleared on the next call once state is 9.
            this.signal = 0;
        }
        // States 4 and 5 step the bowler frame in their own branches; every state above 5 does it
        // here, up to the last frame.
        if (this.state != 0 && this.state != 3 && this.state != 1 && this.state != 2 && this.state != 4 && this.state != 5 && DeliveryController.bowlerStep < DeliveryController.bowlerFrameOrder.length - 1) {
            ++DeliveryController.bowlerStep;
        }
        // screenX is refreshed on every call, including after a state change above.
        if (this.game.batsmanHand == 2) {
            this.screenX = this.ballX;
        }
        else {
            this.screenX = (short)(128 - this.ballX - 4);
        }
        if (this.state == 4 || this.state == 5) {
            // When battingSide is 2 and no shot is under way, the chosen stroke starts once the
            // ground point has come down to nextTargetY from buildPath.
            if (this.game.battingSide == 2 && this.game.batsmanState.shotType == 0 && !this.game.batsmanState.movingLeft && DeliveryController.landingY <= this.nextTargetY && !this.game.batsmanState.movingLeft) {
                this.game.batsmanState.setShot(this.selectedStroke);
            }
            int hitLine = 48;
            if (this.game.batsmanState.loftedShot) {
                hitLine = 55;
            }
            // trigger the batsman's swing when the ball is nearest to the hit line
            if (DeliveryController.landingY >= hitLine && DeliveryController.landingY + this.lastVelocityY <= hitLine) {
                if (DeliveryController.landingY - hitLine <= hitLine - (DeliveryController.landingY + this.lastVelocityY)) {
                    if (!this.game.batsmanState.hit) {
                        this.game.batsmanState.update();
                    }
                    this.wasInside = false;
                }
                else if (!this.wasInside) {
                    this.wasInside = true;
                }
            }
            else if (this.wasInside) {
                this.wasInside = false;
                if (!this.game.batsmanState.hit) {
                    this.game.batsmanState.update();
                }
            }
            // Checked once the ground point reaches y 39 or less while the fielder pose is not 8.
            // A ball box overlapping x 59 to 69 and y 17 to 40 breaks the stumps; otherwise the
            // outside-reach test runs and pose 8 is set.
            if (this.game.fieldState.animState != 8 && DeliveryController.landingY <= 39 && !DeliveryController.stumpsBroken) {
                if (this.ballX + 4 > 59 && this.ballX < 69 && this.ballY + 4 > 17 && this.ballY <= 40) {
                    DeliveryController.stumpsBroken = true;
                }
                else if (this.state != 7 && this.state != 10) {
                    // A ball outside reach sets shotAttempted so finishDelivery does not count it,
                    // and unless it is a no-ball it adds one extra and one bowling run with signal
                    // 2. For batsmanHand other than 2 the limits are mirrored: x 87 or more, or 46
                    // or less and below 128 - baseX - 20.
                    if (this.game.batsmanHand == 2) {
                        if (this.ballX <= 41) {
                            this.shotAttempted = true;
                            if (!this.noBall) {
                                this.signal = 2;
                                this.game.addExtra(1);
                                this.game.addBowlingRuns(1);
                            }
                        }
                        else if (this.ballX >= 82 && this.ballX > this.game.batsmanState.baseX + 20) {
                            this.shotAttempted = true;
                            if (!this.noBall) {
                                this.signal = 2;
                                this.game.addExtra(1);
                                this.game.addBowlingRuns(1);
                            }
                        }
                    }
                    else if (this.ballX >= 87) {
                        this.shotAttempted = true;
                        if (!this.noBall) {
                            this.signal = 2;
                            this.game.addExtra(1);
                            this.game.addBowlingRuns(1);
                        }
                    }
                    else if (this.ballX <= 46 && this.ballX < 128 - this.game.batsmanState.baseX - 20 && !this.noBall) {
                        this.shotAttempted = true;
                        this.signal = 2;
                        this.game.addExtra(1);
                        this.game.addBowlingRuns(1);
                    }
                    this.game.fieldState.setPose(8);
                }
            }
        }
        // Bowled decision, taken two calls after the stumps break. A legal ball that is not a free
        // hit records a bowled out with code "B", adds the ball faced and the wicket, brings in
        // the next batter and returns in state 15. Otherwise the delivery simply finishes.
        if (DeliveryController.stumpsBroken) {
            if (this.state != 15) {
                if (this.state != 9) {
                    ++this.beatCount;
                    if (this.beatCount >= 2) {
                        this.beatCount = 1;
                        if (!this.noBall && !this.freeHit) {
                            CricketCanvas.isOut[this.game.currentBatter] = true;
                            CricketCanvas.dismissalType[this.game.currentBatter] = 1;
                            this.game.addBallFaced();
                            this.game.addWicket();
                            this.game.bringInNextBatter();
                            this.state = 15;
                            this.wicketFell = true;
                            this.game.dismissalCode = "B";
                            return;
                        }
                        this.state = 9;
                        this.finishDelivery();
                    }
                }
            }
        }
    }

    /**
     * Closes the delivery once. It returns any chasing fielder to its saved place, stops running,
     * updates the ball, extra and over counts, and handles the ends of an over, innings or match
     * by switching screens and menus. Extras for balls outside reach are added in advance when
     * they happen, not here.
     */
    public final void finishDelivery() {
        if (!this.isFinished) {
            this.isFinished = true;
            // The chasing fielder's pose, distance, angle and position are restored from the
            // values fieldState saved before the chase, and the chase is cleared with -1.
            if (this.game.fieldState.chasingFielder != -1) {
                KeeperActor.fielderPoses[this.game.fieldState.chasingFielder] = 1;
                KeeperActor.fielderDistances[this.game.fieldState.chasingFielder] = this.game.fieldState.savedDistance;
                KeeperActor.fielderAngles[this.game.fieldState.chasingFielder] = this.game.fieldState.savedAngle;
                KeeperActor.fielderX[this.game.fieldState.chasingFielder] = this.game.fieldState.savedX;
                KeeperActor.fielderY[this.game.fieldState.chasingFielder] = this.game.fieldState.savedY;
                this.game.fieldState.chasingFielder = -1;
            }
            this.game.batsmenRunning = false;
            this.game.batsmanState.runOut = false;
            this.game.drawingEnabled = false;
            // Only a legal ball that was not outside reach counts toward the over, and it also
            // ends a free hit and the field lock. The ball faced is skipped after a wicket because
            // the out already added it.
            if (!this.noBall && !this.shotAttempted) {
                ++DeliveryController.ballsInOver;
                this.freeHit = false;
                this.fieldLocked = false;
                if (!this.wicketFell) {
                    this.game.addBallFaced();
                }
            }
            // A no-ball adds one extra, one ball faced and one bowling run, and makes the next
            // ball a free hit; the field stays locked when runsTaken is even.
            if (this.noBall) {
                this.game.addExtra(1);
                this.game.addBallFaced();
                this.game.addBowlingRuns(1);
                this.freeHit = true;
                this.fieldLocked = false;
                if (this.game.runsTaken % 2 == 0) {
                    this.fieldLocked = true;
                }
            }
            // The sixth legal ball ends the over. In the second innings, if this over also ends
            // the chase, animDone is set, so the repaint loops below, which run only while it is
            // false, draw no frames.
            if (DeliveryController.ballsInOver == 6) {
                ++DeliveryController.overs;
                this.game.resetAnimation();
                this.overEnded = true;
                if (this.game.secondInnings && !this.game.matchOver && (this.game.wicketsFallen == 10 || this.game.totalRuns > this.game.targetRuns || DeliveryController.overs == this.game.totalOvers)) {
                    this.game.animDone = true;
                }
                // Counted for the current bowler before the ball count is reset.
                ++CricketCanvas.bowlerOvers[this.game.bowlerIndex];
                DeliveryController.ballsInOver = 0;
                // When the first innings runs out of overs, the code switches to the stats screen,
                // loads the batting squad, marks the innings over, shows the scoreboard and
                // records the best players, then repaints up to 18 times.
                if (DeliveryController.overs == this.game.totalOvers) {
                    if (!this.game.secondInnings) {
                        this.game.midlet.screenName = "stats";
                        this.game.releaseStadiumImages();
                        if (this.game.battingSide == 1) {
                            CricketCanvas.loadSquad(this.game.teamNames[this.game.userTeam]);
                        }
                        if (this.game.battingSide == 2) {
                            CricketCanvas.loadSquad(this.game.teamNames[this.game.opponentTeam]);
                        }
                        this.game.inningsOver = true;
                        CricketCanvas.showScoreboard = true;
                        CricketCanvas.showBattingStats = false;
                        CricketCanvas.showBowlingStats = false;
                        this.findBestPlayers();
                        for (short frame = 0; frame <= 17 && !this.game.animDone; ++frame) {
                            this.game.repaint();
                            this.game.serviceRepaints();
                        }
                        this.game.resetAnimation();
                    }
                }
                else if (!this.game.inningsOver && !this.game.matchOver) {
                    // An over change while neither the innings nor the match is over: keys are
                    // disabled, strike swaps between batterOne and batterTwo, and the in-game menu
                    // is opened.
                    this.game.keysEnabled = false;
                    if (this.game.currentBatter == this.game.batterOne) {
                        this.game.currentBatter = this.game.batterTwo;
                    }
                    else {
                        this.game.currentBatter = this.game.batterOne;
                    }
                    this.state = 9;
                    // A new field is drawn when battingSide is 1, the field is not locked and at
                    // least a fifth of the overs are done (4 of 20). Rolls 0-2 give setting 1, 3-6
                    // setting 2, 7-11 setting 3 and the rest setting 4. In a 20-over match,
                    // settings 3 and 4 are skipped until 6 overs are done.
                    if (this.game.battingSide == 1 && !this.fieldLocked && DeliveryController.overs >= this.game.totalOvers / 5) {
                        final short roll;
                        if ((roll = this.game.randomInt(15)) < 3) {
                            this.game.fieldState.loadFieldSetting(1);
                            this.game.fieldSetting = 0;
                        }
                        else if (roll < 7) {
                            this.game.fieldState.loadFieldSetting(2);
                            this.game.fieldSetting = 1;
                        }
                        else if (roll < 12) {
                            if (this.game.totalOvers != 20 || DeliveryController.overs >= 6) {
                                this.game.fieldState.loadFieldSetting(3);
                                this.game.fieldSetting = 2;
                            }
                        }
                        else if (this.game.totalOvers != 20 || DeliveryController.overs >= 6) {
                            this.game.fieldState.loadFieldSetting(4);
                            this.game.fieldSetting = 3;
                        }
                    }
                    this.signal = 0;
                    // battingSide 1 gets three menu entries, and the other side also gets Change
                    // Bowler.
                    if (this.game.battingSide == 1) {
                        final String[] menuItems = { "Next over", "statistics", "Quit" };
                        this.game.menuItems = menuItems;
                    }
                    else {
                        final String[] menuItems = { "Next over", "Change Bowler", "statistics", "Quit" };
                        this.game.menuItems = menuItems;
                    }
                    this.game.menuActive = false;
                    // Calls repaint and serviceRepaints up to 18 times while animDone stays false,
                    // then resets the animation before the menu screen is set.
                    for (short frame = 0; frame <= 17 && !this.game.animDone; ++frame) {
                        this.game.repaint();
                        this.game.serviceRepaints();
                    }
                    this.game.resetAnimation();
                    this.game.midlet.screenName = "menu";
                    this.game.selectedIndex = 0;
                    this.game.currentScreen = "ingame menu";
                    if (DeliveryController.stumpsBroken) {
                        DeliveryController.stumpsBroken = false;
                    }
                    this.game.keysEnabled = true;
                }
            }
            // All out in the first innings: the same stats-screen switch as running out of overs,
            // and the menu is made active afterwards.
            if (this.game.wicketsFallen == 10 && !this.game.secondInnings) {
                this.game.releaseStadiumImages();
                this.game.midlet.screenName = "stats";
                if (this.game.battingSide == 1) {
                    CricketCanvas.loadSquad(this.game.teamNames[this.game.userTeam]);
                }
                if (this.game.battingSide == 2) {
                    CricketCanvas.loadSquad(this.game.teamNames[this.game.opponentTeam]);
                }
                this.game.inningsOver = true;
                CricketCanvas.showScoreboard = true;
                CricketCanvas.showBattingStats = false;
                CricketCanvas.showBowlingStats = false;
                this.findBestPlayers();
                this.game.resetAnimation();
                this.overEnded = true;
                for (short frame = 0; frame <= 17 && !this.game.animDone; ++frame) {
                    this.game.repaint();
                    this.game.serviceRepaints();
                }
                this.game.resetAnimation();
                this.game.menuActive = true;
            }
            // The match ends in the second innings when ten wickets have fallen, the total passes
            // targetRuns, or the overs run out; the result screen is requested and the stat views
            // are turned off.
            if (this.game.secondInnings && !this.game.matchOver && (this.game.wicketsFallen == 10 || this.game.totalRuns > this.game.targetRuns || DeliveryController.overs == this.game.totalOvers)) {
                this.game.releaseStadiumImages();
                this.game.matchOver = true;
                this.game.showMatchResult = true;
                this.game.confirmPending = true;
                CricketCanvas.showScoreboard = false;
                CricketCanvas.showBowlingStats = false;
                CricketCanvas.showBattingStats = false;
                this.overEnded = true;
                this.game.midlet.screenName = "stats";
                this.game.menuActive = true;
            }
        }
    }

    /**
     * Finds the top run scorer and top wicket taker for the stats screen. Each scan keeps the
     * first player on ties, since it moves on only for a strictly larger value, and the bowler's
     * score is wickets times 5. The batting squad is loaded first and again at the end; the other
     * squad is loaded only while the bowler's name and team are recorded.
     */
    private void findBestPlayers() {
        if (this.game.battingSide == 1) {
            CricketCanvas.loadSquad(this.game.teamNames[this.game.userTeam]);
            CricketCanvas.bestPlayerTeams[0] = this.game.teamNames[this.game.userTeam];
        }
        if (this.game.battingSide == 2) {
            CricketCanvas.loadSquad(this.game.teamNames[this.game.opponentTeam]);
            CricketCanvas.bestPlayerTeams[0] = this.game.teamNames[this.game.opponentTeam];
        }
        short bestBatter = 0;
        for (short player = 0; player < 11; ++player) {
            if (CricketCanvas.runs[bestBatter] < CricketCanvas.runs[player]) {
                bestBatter = player;
            }
        }
        CricketCanvas.bestPlayerNames[0] = CricketCanvas.playerNames[bestBatter];
        CricketCanvas.bestPlayerScores[0] = CricketCanvas.runs[bestBatter];
        short bestBowler = 0;
        for (short player = 0; player < 11; ++player) {
            if (CricketCanvas.wickets[bestBowler] < CricketCanvas.wickets[player]) {
                bestBowler = player;
            }
        }
        if (this.game.battingSide == 1) {
            CricketCanvas.loadSquad(this.game.teamNames[this.game.opponentTeam]);
            CricketCanvas.bestPlayerTeams[1] = this.game.teamNames[this.game.opponentTeam];
        }
        if (this.game.battingSide == 2) {
            CricketCanvas.loadSquad(this.game.teamNames[this.game.userTeam]);
            CricketCanvas.bestPlayerTeams[1] = this.game.teamNames[this.game.userTeam];
        }
        CricketCanvas.bestPlayerNames[1] = CricketCanvas.playerNames[bestBowler];
        CricketCanvas.bestPlayerScores[1] = (short)(CricketCanvas.wickets[bestBowler] * 5);
        if (this.game.battingSide == 1) {
            CricketCanvas.loadSquad(this.game.teamNames[this.game.userTeam]);
        }
        if (this.game.battingSide == 2) {
            CricketCanvas.loadSquad(this.game.teamNames[this.game.opponentTeam]);
        }
    }

    /**
     * Sets up the throw from the chasing fielder back to the fixed field point (443, 331). The
     * ball starts at an edge of the fielder's current frame. The ground track goes straight via
     * the midpoint, while the ball track bends through a point offset from the midpoint by a sixth
     * of the fielder's distance along its angle. The throw then starts in state 12.
     */
    public final void planFieldingPath() {
        // sin of 0..90 degrees in 10-degree steps, scaled by 1000
        final long[] sines = { 0L, 173L, 342L, 500L, 643L, 766L, 866L, 940L, 985L, 1000L };
        // Quadrants 1 and 3 place the ball at fielderX plus the frame delta and frame width, and
        // the others at fielderX minus the width; ballY is lifted by the frame's height.
        if (this.shotQuadrant != 1 && this.shotQuadrant != 3) {
            this.ballX = (short)(KeeperActor.fielderX[this.game.fieldState.chasingFielder] - KeeperActor.fielderFrameWidths[KeeperActor.frameSequence[this.game.fieldState.animStep]]);
        }
        else {
            this.ballX = (short)(KeeperActor.fielderX[this.game.fieldState.chasingFielder] + KeeperActor.frameDeltas[this.game.fieldState.animStep] + KeeperActor.fielderFrameWidths[KeeperActor.frameSequence[this.game.fieldState.animStep]]);
        }
        this.ballY -= KeeperActor.fielderFrameHeights[KeeperActor.frameSequence[this.game.fieldState.animStep]];
        // The ground track has two waypoints, the midpoint and the end, and the ball track has two
        // as well, so segmentIndex runs from 0 to 1.
        final short midX = (short)(443 + this.ballX >> 1);
        final short midY = (short)(331 + this.ballY >> 1);
        DeliveryController.xPoints.removeAllElements();
        DeliveryController.yPoints.removeAllElements();
        DeliveryController.pathX.removeAllElements();
        DeliveryController.pathY.removeAllElements();
        DeliveryController.xPoints.addElement(new Integer(midX));
        DeliveryController.yPoints.addElement(new Integer(midY));
        DeliveryController.xPoints.addElement(new Integer(443));
        DeliveryController.yPoints.addElement(new Integer(331));
        final short speed = KeeperActor.fielderDistances[this.game.fieldState.chasingFielder];
        final short angle = KeeperActor.fielderAngles[this.game.fieldState.chasingFielder];
        // The sine table covers 0 to 90 degrees in steps of 10. sines[9 - (90 - a) / 10] gives the
        // sine of a and sines[(90 - a) / 10] its cosine, and from 60 degrees quadrants 1 to 4 swap
        // the two. Example: distance 600 and angle 30 give 100 * 500 / 1000 = 50 across and 100 *
        // 866 / 1000 = 86 up, so quadrant 1 aims at (midX + 50, midY - 86).
        short aimX = (short)(speed / 6 * sines[9 - (90 - angle) / 10] / 1000L);
        short aimY = (short)(speed / 6 * sines[(90 - angle) / 10] / 1000L);
        if (this.shotQuadrant == 1 || this.shotQuadrant == 2 || this.shotQuadrant == 3 || this.shotQuadrant == 4) {
            if (angle >= 60) {
                aimX = (short)(speed / 6 * sines[9 - angle / 10] / 1000L);
                aimY = (short)(speed / 6 * sines[angle / 10] / 1000L);
            }
            else {
                aimX = (short)(speed / 6 * sines[9 - (90 - angle) / 10] / 1000L);
                aimY = (short)(speed / 6 * sines[(90 - angle) / 10] / 1000L);
            }
            if (this.shotQuadrant == 1) {
                aimX = (short)(midX + aimX);
                aimY = (short)(midY - aimY);
            }
            else if (this.shotQuadrant == 2) {
                aimX = (short)(midX - aimX);
                aimY = (short)(midY - aimY);
            }
            else if (this.shotQuadrant == 3) {
                aimX = (short)(midX - aimX);
                aimY = (short)(midY - aimY);
            }
            else if (this.shotQuadrant == 4) {
                aimX = (short)(midX + aimX);
                aimY = (short)(midY - aimY);
            }
        }
        DeliveryController.pathX.addElement(new Integer(aimX));
        DeliveryController.pathY.addElement(new Integer(aimY));
        DeliveryController.pathX.addElement(new Integer(443));
        DeliveryController.pathY.addElement(new Integer(331));
        // Throws from distance 400 get 8 calls per segment and shorter ones 4.
        if (speed >= 400) {
            this.stepsPerSegment = 8;
        }
        else {
            this.stepsPerSegment = 4;
        }
        this.elapsedTicks = 0;
        this.segmentIndex = 0;
        KeeperActor.posX = 50;
        KeeperActor.stepCounter = 6;
        this.state = 12;
        this.game.batsmanState.shotType = 0;
    }

    /**
     * Moves the ball one call along its waypoints and keeps the view on it. Outside states 11 and
     * 12 it checks whether the chasing fielder has reached the ball, scores a four or six when the
     * ball leaves the field, and drops a lofted ball at each landing point. In state 12 the end of
     * the return path settles runs or sets up a run-out. On every call it updates the camera
     * cells, counts ticks and triggers fieldState.findTarget on the fifth.
     */
    public final void moveBall() {
        if (this.state != 11) {
            if (this.state != 12) {
                // The ball is in play only strictly inside the 896-square field; leaving it scores
                // 6 when launchShot set goesForSix and 4 otherwise.
                if (this.ballX > 0 && this.ballY > 0 && this.ballX < 896 && this.ballY < 896) {
                    if (this.game.fieldState.chasingFielder != -1) {
                        if (this.shotQuadrant == 1) {
                            // Quadrant 1 reaches the fielder when ballX <= fielderX - 2 *
                            // landVelocityX, or else when ballY >= fielderY - 2 * landVelocityY.
                            // For a catchable ball, a height above the fielder of at least two
                            // thirds of the frame picks animation 4 over 5 on the x test, and at
                            // least half picks 6 over 7 on the y test; otherwise 2 or 3 starts.
                            // Each case enters state 11.
                            if (this.ballX <= KeeperActor.fielderX[this.game.fieldState.chasingFielder] - (DeliveryController.landVelocityX << 1)) {
                                if (!this.game.fieldState.animating) {
                                    if (!this.game.fieldState.catchable) {
                                        this.game.fieldState.startHitAnimation(2);
                                    }
                                    else if (KeeperActor.fielderY[this.game.fieldState.chasingFielder] - this.ballY >= (KeeperActor.fielderFrameHeights[0] << 1) / 3) {
                                        this.game.fieldState.startHitAnimation(4);
                                    }
                                    else {
                                        this.game.fieldState.startHitAnimation(5);
                                    }
                                    this.state = 11;
                                }
                            }
                            else if (this.ballY >= KeeperActor.fielderY[this.game.fieldState.chasingFielder] - (DeliveryController.landVelocityY << 1) && !this.game.fieldState.animating) {
                                if (!this.game.fieldState.catchable) {
                                    this.game.fieldState.startHitAnimation(3);
                                }
                                else if (KeeperActor.fielderY[this.game.fieldState.chasingFielder] - this.ballY >= KeeperActor.fielderFrameHeights[0] >> 1) {
                                    this.game.fieldState.startHitAnimation(6);
                                }
                                else {
                                    this.game.fieldState.startHitAnimation(7);
                                }
                                this.state = 11;
                            }
                        }
                        else if (this.shotQuadrant == 2) {
                            // Quadrant 2 uses only the x test.
                            if (this.ballX >= KeeperActor.fielderX[this.game.fieldState.chasingFielder] - (DeliveryController.landVelocityX << 1) && !this.game.fieldState.animating) {
                                if (!this.game.fieldState.catchable) {
                                    this.game.fieldState.startHitAnimation(2);
                                }
                                else if (KeeperActor.fielderY[this.game.fieldState.chasingFielder] - this.ballY >= (KeeperActor.fielderFrameHeights[0] << 1) / 3) {
                                    this.game.fieldState.startHitAnimation(4);
                                }
                                else {
                                    this.game.fieldState.startHitAnimation(5);
                                }
                                this.state = 11;
                            }
                        }
                        else if (this.shotQuadrant == 3) {
                            // Quadrants 3 and 4 use the x test for shot directions up to 50
                            // degrees and the y test above that.
                            if (this.shotDirection <= 50) {
                                if (this.ballX <= KeeperActor.fielderX[this.game.fieldState.chasingFielder] - (DeliveryController.landVelocityX << 1) && !this.game.fieldState.animating) {
                                    if (!this.game.fieldState.catchable) {
                                        this.game.fieldState.startHitAnimation(2);
                                    }
                                    else if (KeeperActor.fielderY[this.game.fieldState.chasingFielder] - this.ballY >= (KeeperActor.fielderFrameHeights[0] << 1) / 3) {
                                        this.game.fieldState.startHitAnimation(4);
                                    }
                                    else {
                                        this.game.fieldState.startHitAnimation(5);
                                    }
                                    this.state = 11;
                                }
                            }
                            else if (this.ballY >= KeeperActor.fielderY[this.game.fieldState.chasingFielder] - (DeliveryController.landVelocityY << 1) && !this.game.fieldState.animating) {
                                if (!this.game.fieldState.catchable) {
                                    this.game.fieldState.startHitAnimation(3);
                                }
                                else if (KeeperActor.fielderY[this.game.fieldState.chasingFielder] - this.ballY >= KeeperActor.fielderFrameHeights[0] >> 1) {
                                    this.game.fieldState.startHitAnimation(6);
                                }
                                else {
                                    this.game.fieldState.startHitAnimation(7);
                                }
                                this.state = 11;
                            }
                        }
                        else if (this.shotQuadrant == 4) {
                            if (this.shotDirection <= 50) {
                                if (this.ballX >= KeeperActor.fielderX[this.game.fieldState.chasingFielder] - (DeliveryController.landVelocityX << 1) && !this.game.fieldState.animating) {
                                    if (!this.game.fieldState.catchable) {
                                        this.game.fieldState.startHitAnimation(2);
                                    }
                                    else if (KeeperActor.fielderY[this.game.fieldState.chasingFielder] - this.ballY >= (KeeperActor.fielderFrameHeights[0] << 1) / 3) {
                                        this.game.fieldState.startHitAnimation(4);
                                    }
                                    else {
                                        this.game.fieldState.startHitAnimation(5);
                                    }
                                    this.state = 11;
                                }
                            }
                            else if (this.ballY >= KeeperActor.fielderY[this.game.fieldState.chasingFielder] - (DeliveryController.landVelocityY << 1) && !this.game.fieldState.animating) {
                                if (!this.game.fieldState.catchable) {
                                    this.game.fieldState.startHitAnimation(3);
                                }
                                else if (KeeperActor.fielderY[this.game.fieldState.chasingFielder] - this.ballY >= KeeperActor.fielderFrameHeights[0] >> 1) {
                                    this.game.fieldState.startHitAnimation(6);
                                }
                                else {
                                    this.game.fieldState.startHitAnimation(7);
                                }
                                this.state = 11;
                            }
                        }
                    }
                }
                else if (this.game.batsmanState.goesForSix) {
                    // Six: the runs go to both the batting and bowling tallies, runsTaken is
                    // cleared, running stops and the delivery finishes; wasSix marks it.
                    this.state = 9;
                    this.game.resetAnimation();
                    this.wasSix = true;
                    System.out.println("SIX....................");
                    this.game.sound.play(2);
                    this.game.runsTaken = 0;
                    this.game.addBattingRuns(6);
                    this.game.addBowlingRuns(6);
                    this.game.runsTaken = 0;
                    this.game.batsmenRunning = false;
                    this.game.batsmanState.runOut = false;
                    this.game.batsmanState.shotType = 0;
                    this.finishDelivery();
                }
                else {
                    // Four: the same bookkeeping with 4 runs and signal 5.
                    this.game.addBattingRuns(4);
                    this.game.addBowlingRuns(4);
                    this.game.resetAnimation();
                    this.wasFour = true;
                    this.frameCount = 0;
                    this.game.runsTaken = 0;
                    this.game.batsmenRunning = false;
                    this.game.batsmanState.runOut = false;
                    this.game.batsmanState.shotType = 0;
                    System.out.println("FOUR....................");
                    this.game.sound.play(2);
                    this.signal = 5;
                    this.state = 9;
                    this.finishDelivery();
                }
                // Segment boundaries fall every stepsPerSegment calls, where the next waypoint
                // pair gives both tracks velocities that reach it in that many calls.
                if (this.elapsedTicks % this.stepsPerSegment == 0) {
                    if (this.segmentIndex < DeliveryController.pathX.size()) {
                        this.loadLandingVelocity();
                        this.loadVelocity();
                        ++this.segmentIndex;
                        // After every second segment the count drops by one, down to 3. Velocities
                        // for the segment just loaded are computed before the drop, while the next
                        // boundary is tested with the smaller count.
                        if (this.segmentIndex != 0 && this.segmentIndex % 2 == 0 && this.stepsPerSegment > 3) {
                            --this.stepsPerSegment;
                        }
                    }
                    else if (!this.reachedEnd) {
                        // With no waypoints left, the ball is put on its ground point and rolls
                        // with the ground velocity from then on.
                        this.reachedEnd = true;
                        this.ballX = DeliveryController.landingX;
                        this.ballY = (short)(DeliveryController.landingY - 4);
                        DeliveryController.velocityX = DeliveryController.landVelocityX;
                        DeliveryController.velocityY = DeliveryController.landVelocityY;
                    }
                }
                // Both tracks move after any velocity change above, so a new segment's velocity is
                // used in the same call.
                DeliveryController.landingX += DeliveryController.landVelocityX;
                DeliveryController.landingY += DeliveryController.landVelocityY;
                this.ballX += DeliveryController.velocityX;
                this.ballY += DeliveryController.velocityY;
                // In play the view follows when the ball is within 80 of the left or right edge,
                // moving panX so the ball sits 40 inside that edge. Example: panX 384 and ballX
                // 450 give overflowX 384 + 40 - 450 = -26, so panX becomes 410, the recomputed
                // overflowX is 0 and landingX stays where it was. At the 0 or 768 limit the pan
                // stops, the ground point takes the ball's coordinate, and the ball is placed 40
                // inside the edge.
                if (this.ballX < this.panX + 80) {
                    this.viewField = true;
                    if (this.panX > 0) {
                        this.overflowX = (short)(this.panX + 40 - this.ballX);
                        if (this.panX - this.overflowX >= 0) {
                            this.panX -= this.overflowX;
                            this.overflowX = (short)(this.panX + 40 - this.ballX);
                            DeliveryController.landingX += this.overflowX;
                        }
                        else {
                            this.panX = 0;
                            DeliveryController.landingX = this.ballX;
                        }
                        this.ballX = (short)(this.panX + 40);
                    }
                    else if (this.reachedEnd) {
                        this.ballX = DeliveryController.landingX;
                        this.ballY = (short)(DeliveryController.landingY - 4);
                    }
                }
                else if (this.ballX > this.panX + 128 - 80) {
                    this.viewField = true;
                    if (this.panX < 768) {
                        this.overflowX = (short)(this.ballX - (this.panX + 128 - 40));
                        if (this.panX + 128 + this.overflowX <= 896) {
                            this.panX += this.overflowX;
                            this.overflowX = (short)(this.ballX - (this.panX + 128 - 40));
                            DeliveryController.landingX -= this.overflowX;
                        }
                        else {
                            this.panX = 768;
                            DeliveryController.landingX = this.ballX;
                        }
                        this.ballX = (short)(this.panX + 128 - 40);
                    }
                    else if (this.reachedEnd) {
                        this.ballX = DeliveryController.landingX;
                        this.ballY = (short)(DeliveryController.landingY - 4);
                    }
                }
                // The same rule applies vertically with panY and landingY.
                if (this.ballY < this.panY + 80) {
                    this.viewField = true;
                    if (this.panY > 0) {
                        this.overflowY = (short)(this.panY + 40 - this.ballY);
                        if (this.panY - this.overflowY >= 0) {
                            this.panY -= this.overflowY;
                            this.overflowY = (short)(this.panY + 40 - this.ballY);
                            DeliveryController.landingY += this.overflowY;
                        }
                        else {
                            this.panY = 0;
                            DeliveryController.landingY = this.ballY;
                        }
                        this.ballY = (short)(this.panY + 40);
                    }
                    else if (this.reachedEnd) {
                        this.ballX = DeliveryController.landingX;
                        this.ballY = (short)(DeliveryController.landingY - 4);
                    }
                }
                else if (this.ballY > this.panY + 128 - 80) {
                    this.viewField = true;
                    if (this.panY < 768) {
                        this.overflowY = (short)(this.ballY - (this.panY + 128 - 40));
                        if (this.panY + 128 + this.overflowY <= 896) {
                            this.panY += this.overflowY;
                            this.overflowY = (short)(this.ballY - (this.panY + 128 - 40));
                            DeliveryController.landingY -= this.overflowY;
                        }
                        else {
                            this.panY = 768;
                            DeliveryController.landingY = this.ballY;
                        }
                        this.ballY = (short)(this.panY + 128 - 40);
                    }
                    else if (this.reachedEnd) {
                        this.ballX = DeliveryController.landingX;
                        this.ballY = (short)(DeliveryController.landingY - 4);
                    }
                }
                // On the last call of each even-numbered segment of a lofted path, the ball is
                // dropped onto the ground point. pathX alternates peak and landing entries there,
                // so even segments end at a landing point.
                if (this.elapsedTicks % this.stepsPerSegment == this.stepsPerSegment - 1) {
                    if (this.loftedPath) {
                        if (this.segmentIndex != 0 && this.segmentIndex % 2 == 0) {
                            this.ballX = DeliveryController.landingX;
                            this.ballY = (short)(DeliveryController.landingY - 4);
                        }
                    }
                }
            }
            else {
                // The return path uses the same segment loading but a tighter camera rule that
                // keeps the ball within 40 of each edge.
                if (this.elapsedTicks % this.stepsPerSegment == 0) {
                    if (this.segmentIndex < DeliveryController.pathX.size()) {
                        this.loadLandingVelocity();
                        this.loadVelocity();
                        ++this.segmentIndex;
                    }
                    else if (!this.game.batsmenRunning && !this.game.runningBack || this.game.inGround) {
                        // Reached when the return waypoints are used up and the batsmen are
                        // neither running nor running back, or when game.inGround is set: any runs
                        // taken are scored and the delivery finishes.
                        if (this.game.runsTaken > 0) {
                            this.game.addBattingRuns(this.game.runsTaken);
                            this.game.addBowlingRuns(this.game.runsTaken);
                        }
                        this.state = 9;
                        this.game.batsmanState.shotType = 0;
                        this.finishDelivery();
                    }
                    else if (!this.game.batsmanState.runOut) {
                        // Otherwise a run-out is set up once per return, with fielder pose 9,
                        // state 14 and runOutStep -1.
                        this.game.fieldState.setPose(9);
                        this.state = 14;
                        this.game.batsmanState.runOut = true;
                        this.game.batsmanState.runOutStep = -1;
                    }
                }
                DeliveryController.landingX += DeliveryController.landVelocityX;
                DeliveryController.landingY += DeliveryController.landVelocityY;
                this.ballX += DeliveryController.velocityX;
                this.ballY += DeliveryController.velocityY;
                if (this.ballX < this.panX + 40) {
                    if (this.panX > 0) {
                        this.overflowX = (short)(this.panX + 40 - this.ballX);
                        if (this.panX - this.overflowX >= 0) {
                            this.panX -= this.overflowX;
                            this.overflowX = (short)(this.panX + 40 - this.ballX);
                            DeliveryController.landingX += this.overflowX;
                        }
                        else {
                            this.panX = 0;
                            DeliveryController.landingX = this.ballX;
                        }
                        this.ballX = (short)(this.panX + 40);
                    }
                    else if (this.reachedEnd) {
                        this.ballX = DeliveryController.landingX;
                        this.ballY = (short)(DeliveryController.landingY - 4);
                    }
                }
                else if (this.ballX > this.panX + 128 - 40) {
                    if (this.panX < 768) {
                        this.overflowX = (short)(this.ballX - (this.panX + 128 - 40));
                        if (this.panX + 128 + this.overflowX <= 896) {
                            this.panX += this.overflowX;
                            this.overflowX = (short)(this.ballX - (this.panX + 128 - 40));
                            DeliveryController.landingX -= this.overflowX;
                        }
                        else {
                            this.panX = 768;
                            DeliveryController.landingX = this.ballX;
                        }
                        this.ballX = (short)(this.panX + 128 - 40);
                    }
                    else if (this.reachedEnd) {
                        this.ballX = DeliveryController.landingX;
                        this.ballY = (short)(DeliveryController.landingY - 4);
                    }
                }
                if (this.ballY < this.panY + 40) {
                    if (this.panY > 0) {
                        this.overflowY = (short)(this.panY + 40 - this.ballY);
                        if (this.panY - this.overflowY >= 0) {
                            this.panY -= this.overflowY;
                            this.overflowY = (short)(this.panY + 40 - this.ballY);
                            DeliveryController.landingY += this.overflowY;
                        }
                        else {
                            this.panY = 0;
                            DeliveryController.landingY = this.ballY;
                        }
                        this.ballY = (short)(this.panY + 40);
                    }
                    else if (this.reachedEnd) {
                        this.ballX = DeliveryController.landingX;
                        this.ballY = (short)(DeliveryController.landingY - 4);
                    }
                }
                else if (this.ballY > this.panY + 128 - 40) {
                    if (this.panY < 768) {
                        this.overflowY = (short)(this.ballY - (this.panY + 128 - 40));
                        if (this.panY + 128 + this.overflowY <= 896) {
                            this.panY += this.overflowY;
                            this.overflowY = (short)(this.ballY - (this.panY + 128 - 40));
                            DeliveryController.landingY -= this.overflowY;
                        }
                        else {
                            this.panY = 768;
                            DeliveryController.landingY = this.ballY;
                        }
                        this.ballY = (short)(this.panY + 128 - 40);
                    }
                    else if (this.reachedEnd) {
                        this.ballX = DeliveryController.landingX;
                        this.ballY = (short)(DeliveryController.landingY - 4);
                    }
                }
                if (this.elapsedTicks % this.stepsPerSegment == this.stepsPerSegment - 1) {
                    if (this.loftedPath) {
                        if (this.segmentIndex != 0 && this.segmentIndex % 2 == 0) {
                            this.ballX = DeliveryController.landingX;
                            this.ballY = (short)(DeliveryController.landingY - 4);
                        }
                    }
                }
            }
            // When battingSide is 2 and launchShot has set batsmanState.ready, the batsmen start
            // running unless the delivery is over, and ready is dropped once the chasing fielder's
            // distance is below 300.
            if (this.game.battingSide == 2 && this.game.batsmanState.ready) {
                if (this.state != 9 && !this.game.batsmenRunning) {
                    this.game.batsmenRunning = true;
                }
                if (this.game.fieldState.chasingFielder >= 0 && KeeperActor.fielderDistances[this.game.fieldState.chasingFielder] < 300) {
                    this.game.batsmanState.ready = false;
                }
            }
        }
        else {
            // State 11 drops ready and does not move the ball.
            this.game.batsmanState.ready = false;
        }
        // Example: panX 450 gives cell 3 and offset 66.
        final byte cameraCellX = (byte)(this.panX / 128);
        final byte cameraCellY = (byte)(this.panY / 128);
        this.cameraCellX = cameraCellX;
        this.cameraCellY = cameraCellY;
        this.cameraOffsetX = (byte)(this.panX - cameraCellX * 128);
        this.cameraOffsetY = (byte)(this.panY - cameraCellY * 128);
        ++this.elapsedTicks;
        // Five calls into a path the fielders pick a target, unless they are already targeting.
        if (this.elapsedTicks == 5 && !this.game.fieldState.targeting) {
            this.game.fieldState.findTarget();
        }
        // frameCount parity sets isEvenFrame on every call.
        ++this.frameCount;
        if (this.frameCount % 2 == 0) {
            this.isEvenFrame = true;
            return;
        }
        this.isEvenFrame = false;
    }

    /**
     * Sends the ball in a straight line to (destX, destY), given in batsman-side units, over steps
     * calls in state 7; with checkLbw it may give the batter out LBW. An x velocity that truncates
     * to 0 is forced to 1 or -1 toward the target, so the overshoot test in state 7 is always met
     * in the end; y velocities are not forced. steps must not be 0.
     */
    public final void startReturn(int destX, final int destY, final int steps, final boolean checkLbw) {
        if (this.game.batsmanHand == 1) {
            destX = (short)(128 - destX - 4);
        }
        this.state = 7;
        this.stopX = (short)destX;
        this.stopY = (short)destY;
        // swingDirection records which side of stopX the ball starts on, for the overshoot test in
        // state 7.
        if (this.ballX < destX) {
            this.swingDirection = 2;
        }
        else {
            this.swingDirection = 1;
        }
        DeliveryController.velocityY = (short)((destY - this.ballY) / steps);
        if ((DeliveryController.velocityX = (short)((destX - this.ballX) / steps)) == 0) {
            if (this.swingDirection == 2) {
                DeliveryController.velocityX = 1;
            }
            else {
                DeliveryController.velocityX = -1;
            }
        }
        DeliveryController.landVelocityY = (short)((destY - DeliveryController.landingY) / steps);
        if ((DeliveryController.landVelocityX = (short)((destX - DeliveryController.landingX) / steps)) == 0) {
            if (this.swingDirection == 2) {
                DeliveryController.landVelocityX = 1;
            }
            else {
                DeliveryController.landVelocityX = -1;
            }
        }
        // LBW needs checkLbw, deliveryType 2 or 3, ballX from 57 to 63 (the whole 4-wide ball
        // inside x 57 to 67), ballY of 27 or more and a legal ball. It records the out with code
        // "L" and makes state 7 end in state 15.
        if (checkLbw && (this.game.batsmanState.deliveryType == 2 || this.game.batsmanState.deliveryType == 3) && this.ballX >= 57 && this.ballX + 4 < 68 && this.ballY >= 27 && !this.noBall) {
            CricketCanvas.isOut[this.game.currentBatter] = true;
            CricketCanvas.dismissalType[this.game.currentBatter] = 2;
            this.game.addBallFaced();
            this.game.addWicket();
            this.game.bringInNextBatter();
            this.lbwGiven = true;
            this.wicketFell = true;
            this.game.dismissalCode = "L";
        }
    }

    /**
     * Plays a hit from the ball's current point. It picks the direction, decides whether the ball
     * will clear the boundary, moves both tracks into field units and fills the waypoint vectors
     * with the first carry and the smaller hops after it, then starts state 10 for moveBall.
     * quadrant, minAngle, angleRange and distance are in batsman-side terms, and quadrant is
     * mirrored here for batsmanHand 1.
     */
    public final void launchShot(int minAngle, int angleRange, int quadrant, int distance) {
        // sin of 0..90 degrees in 10-degree steps, scaled by 1000
        final long[] sines = { 0L, 173L, 342L, 500L, 643L, 766L, 866L, 940L, 985L, 1000L };
        // screenX is unmirrored back into ballX, so the hit starts where advance last placed the
        // ball.
        if (this.game.batsmanHand == 2) {
            this.ballX = this.screenX;
        }
        else {
            this.ballX = (short)(128 - this.screenX - 4);
        }
        // For batsmanHand 1 the quadrants swap across the mirror: 1 with 2 and 3 with 4.
        if (this.game.batsmanHand == 1) {
            if (quadrant == 1) {
                quadrant = 2;
            }
            else if (quadrant == 2) {
                quadrant = 1;
            }
            else if (quadrant == 3) {
                quadrant = 4;
            }
            else if (quadrant == 4) {
                quadrant = 3;
            }
        }
        this.shotQuadrant = (byte)quadrant;
        this.shotDistance = (short)distance;
        // The random part is rounded down to tens. Example: minAngle 20 and angleRange 30 draw
        // below 40, and a draw of 27 gives 20 + 20 = 40 degrees.
        this.shotDirection = (byte)(minAngle + this.game.randomInt(angleRange + 10) / 10 * 10);
        // goesForSix is set when distance passes a threshold: 470 for quadrants 1 and 2. For
        // quadrants 3 and 4 it is 460 up to 30 degrees, 490 up to 50, 500 up to 70 and 540 beyond.
        // Example: quadrant 3 at 40 degrees with distance 495 goes for six.
        if (quadrant != 2 && quadrant != 1) {
            if (quadrant == 3 || quadrant == 4) {
                if (this.shotDirection >= 0 && this.shotDirection <= 30) {
                    if (distance > 460) {
                        this.game.batsmanState.goesForSix = true;
                    }
                }
                else if (this.shotDirection > 30 && this.shotDirection <= 50) {
                    if (distance > 490) {
                        this.game.batsmanState.goesForSix = true;
                    }
                }
                else if (this.shotDirection > 50 && this.shotDirection <= 70) {
                    if (distance > 500) {
                        this.game.batsmanState.goesForSix = true;
                    }
                }
                else if (distance > 540) {
                    this.game.batsmanState.goesForSix = true;
                }
            }
        }
        else if (distance > 470) {
            this.game.batsmanState.goesForSix = true;
        }
        if (this.game.batsmanState.goesForSix) {
            this.signal = 4;
        }
        // dx uses the cosine and dy the sine of shotDirection from the table. Example: distance
        // 300 at 30 degrees gives dx = 300 * 866 / 1000 = 259 and dy = 300 * 500 / 1000 = 150.
        final short dx = (short)(distance * sines[9 - this.shotDirection / 10] / 1000L);
        final short dy = (short)(distance * sines[this.shotDirection / 10] / 1000L);
        // Adding 384, the starting pan, converts both tracks from screen units to field units.
        this.ballX += 384;
        this.ballY += 384;
        DeliveryController.landingX += 384;
        DeliveryController.landingY += 384;
        // The origin is the ground point at the moment of the hit, and every landing point is
        // measured from it.
        final short originX = DeliveryController.landingX;
        final short originY = DeliveryController.landingY;
        short remaining = (short)distance;
        switch (quadrant) {
            case 1: {
                short landX;
                short landY;
                int minDistance;
                // A ground shot gets one straight waypoint, the same in both tracks. A lofted shot
                // gets two per hop: the midpoint and landing point for the ground track, and a
                // raised peak and the same landing point for the ball. Long lofted shots also get
                // 10 calls per segment and stop hopping sooner.
                if (!this.loftedPath) {
                    landX = (short)(originX - dx);
                    landY = (short)(originY - dy);
                    DeliveryController.xPoints.addElement(new Integer(landX));
                    DeliveryController.yPoints.addElement(new Integer(landY));
                    DeliveryController.pathX.addElement(new Integer(landX));
                    DeliveryController.pathY.addElement(new Integer(landY));
                    minDistance = 50;
                }
                else {
                    if (remaining >= 180) {
                        this.stepsPerSegment = 10;
                        minDistance = 140;
                    }
                    else {
                        this.stepsPerSegment = 5;
                        minDistance = 50;
                    }
                    landX = (short)(originX - dx);
                    landY = (short)(originY - dy);
                    final short midX = (short)(landX + originX >> 1);
                    final short midY = (short)(landY + originY >> 1);
                    DeliveryController.xPoints.addElement(new Integer(midX));
                    DeliveryController.yPoints.addElement(new Integer(midY));
                    DeliveryController.xPoints.addElement(new Integer(landX));
                    DeliveryController.yPoints.addElement(new Integer(landY));
                    // The peak is offset from the midpoint by a sixth of the carry, at right
                    // angles to the travel. For quadrant 1 that offset is (+sine, -cosine) against
                    // a travel of (-cosine, -sine).
                    final short curveX = (short)(remaining / 6 * sines[9 - (90 - this.shotDirection) / 10] / 1000L);
                    final short curveY = (short)(remaining / 6 * sines[(90 - this.shotDirection) / 10] / 1000L);
                    final short peakX = (short)(midX + curveX);
                    final short peakY = (short)(midY - curveY);
                    DeliveryController.pathX.addElement(new Integer(peakX));
                    DeliveryController.pathY.addElement(new Integer(peakY));
                    DeliveryController.pathX.addElement(new Integer(landX));
                    DeliveryController.pathY.addElement(new Integer(landY));
                }
                // Each further hop carries two thirds of the previous one and is added only while
                // that carry is at least minDistance. Example: a ground shot of 300 adds hops of
                // 200, 133, 88 and 58, then stops at 38; a lofted one with minDistance 140 adds
                // only 200.
                while (true) {
                    final short prevX = landX;
                    final short prevY = landY;
                    remaining = (short)((remaining << 1) / 3);
                    final short stepX = (short)(remaining * sines[9 - this.shotDirection / 10] / 1000L);
                    final short stepY = (short)(remaining * sines[this.shotDirection / 10] / 1000L);
                    landX = (short)(prevX - stepX);
                    landY = (short)(prevY - stepY);
                    if (remaining < minDistance) {
                        break;
                    }
                    final short midX = (short)(landX + prevX >> 1);
                    final short midY = (short)(landY + prevY >> 1);
                    DeliveryController.xPoints.addElement(new Integer(midX));
                    DeliveryController.yPoints.addElement(new Integer(midY));
                    DeliveryController.xPoints.addElement(new Integer(landX));
                    DeliveryController.yPoints.addElement(new Integer(landY));
                    final short curveX = (short)(remaining / 6 * sines[9 - (90 - this.shotDirection) / 10] / 1000L);
                    final short curveY = (short)(remaining / 6 * sines[(90 - this.shotDirection) / 10] / 1000L);
                    final short peakX = (short)(midX + curveX);
                    final short peakY = (short)(midY - curveY);
                    DeliveryController.pathX.addElement(new Integer(peakX));
                    DeliveryController.pathY.addElement(new Integer(peakY));
                    DeliveryController.pathX.addElement(new Integer(landX));
                    DeliveryController.pathY.addElement(new Integer(landY));
                }
                break;
            }
            case 2: {
                short landX;
                short landY;
                int minDistance;
                if (!this.loftedPath) {
                    landX = (short)(originX + dx);
                    landY = (short)(originY - dy);
                    DeliveryController.xPoints.addElement(new Integer(landX));
                    DeliveryController.yPoints.addElement(new Integer(landY));
                    DeliveryController.pathX.addElement(new Integer(landX));
                    DeliveryController.pathY.addElement(new Integer(landY));
                    minDistance = 50;
                }
                else {
                    if (remaining >= 250) {
                        this.stepsPerSegment = 10;
                        minDistance = 200;
                    }
                    else {
                        this.stepsPerSegment = 5;
                        minDistance = 50;
                    }
                    landX = (short)(originX + dx);
                    landY = (short)(originY - dy);
                    final short midX = (short)(landX + originX >> 1);
                    final short midY = (short)(landY + originY >> 1);
                    DeliveryController.xPoints.addElement(new Integer(midX));
                    DeliveryController.yPoints.addElement(new Integer(midY));
                    DeliveryController.xPoints.addElement(new Integer(landX));
                    DeliveryController.yPoints.addElement(new Integer(landY));
                    final short curveX = (short)(remaining / 6 * sines[9 - (90 - this.shotDirection) / 10] / 1000L);
                    final short curveY = (short)(remaining / 6 * sines[(90 - this.shotDirection) / 10] / 1000L);
                    // Quadrant 2 mirrors quadrant 1 in x, so its peak offset is (-sine, -cosine),
                    // again at right angles to the travel.
                    final short peakX = (short)(midX - curveX);
                    final short peakY = (short)(midY - curveY);
                    DeliveryController.pathX.addElement(new Integer(peakX));
                    DeliveryController.pathY.addElement(new Integer(peakY));
                    DeliveryController.pathX.addElement(new Integer(landX));
                    DeliveryController.pathY.addElement(new Integer(landY));
                }
                while (true) {
                    final short prevX = landX;
                    final short prevY = landY;
                    remaining = (short)((remaining << 1) / 3);
                    final short stepX = (short)(remaining * sines[9 - this.shotDirection / 10] / 1000L);
                    final short stepY = (short)(remaining * sines[this.shotDirection / 10] / 1000L);
                    landX = (short)(prevX + stepX);
                    landY = (short)(prevY - stepY);
                    if (remaining < minDistance) {
                        break;
                    }
                    final short midX = (short)(landX + prevX >> 1);
                    final short midY = (short)(landY + prevY >> 1);
                    DeliveryController.xPoints.addElement(new Integer(midX));
                    DeliveryController.yPoints.addElement(new Integer(midY));
                    DeliveryController.xPoints.addElement(new Integer(landX));
                    DeliveryController.yPoints.addElement(new Integer(landY));
                    final short curveX = (short)(remaining / 6 * sines[9 - (90 - this.shotDirection) / 10] / 1000L);
                    final short curveY = (short)(remaining / 6 * sines[(90 - this.shotDirection) / 10] / 1000L);
                    final short peakX = (short)(midX - curveX);
                    final short peakY = (short)(midY - curveY);
                    DeliveryController.pathX.addElement(new Integer(peakX));
                    DeliveryController.pathY.addElement(new Integer(peakY));
                    DeliveryController.pathX.addElement(new Integer(landX));
                    DeliveryController.pathY.addElement(new Integer(landY));
                }
                break;
            }
            case 3: {
                short landX;
                short landY;
                int minDistance;
                if (!this.loftedPath) {
                    landX = (short)(originX - dx);
                    landY = (short)(originY + dy);
                    DeliveryController.xPoints.addElement(new Integer(landX));
                    DeliveryController.yPoints.addElement(new Integer(landY));
                    DeliveryController.pathX.addElement(new Integer(landX));
                    DeliveryController.pathY.addElement(new Integer(landY));
                    minDistance = 50;
                }
                else {
                    if (remaining >= 180) {
                        this.stepsPerSegment = 10;
                        minDistance = 140;
                    }
                    else {
                        this.stepsPerSegment = 5;
                        minDistance = 50;
                    }
                    landX = (short)(originX - dx);
                    landY = (short)(originY + dy);
                    final short midX = (short)(landX + originX >> 1);
                    final short midY = (short)(landY + originY >> 1);
                    DeliveryController.xPoints.addElement(new Integer(midX));
                    DeliveryController.yPoints.addElement(new Integer(midY));
                    DeliveryController.xPoints.addElement(new Integer(landX));
                    DeliveryController.yPoints.addElement(new Integer(landY));
                    // Quadrant 3 offsets the peak by (-cosine, -sine) of shotDirection rather than
                    // at right angles to the travel.
                    final short curveX = (short)(remaining / 6 * sines[9 - this.shotDirection / 10] / 1000L);
                    final short curveY = (short)(remaining / 6 * sines[this.shotDirection / 10] / 1000L);
                    final short peakX = (short)(midX - curveX);
                    final short peakY = (short)(midY - curveY);
                    DeliveryController.pathX.addElement(new Integer(peakX));
                    DeliveryController.pathY.addElement(new Integer(peakY));
                    DeliveryController.pathX.addElement(new Integer(landX));
                    DeliveryController.pathY.addElement(new Integer(landY));
                }
                // Quadrant 3 starts its hops at two thirds of the carry and halves each one after,
                // adding hops while they are at least minDistance. Example: a ground shot of 300
                // adds 200, 100 and 50, then stops at 25.
                short prevX = landX;
                short prevY = landY;
                short bounce = (short)((remaining << 1) / 3);
                final short firstStepX = (short)(bounce * sines[9 - this.shotDirection / 10] / 1000L);
                final short firstStepY = (short)(bounce * sines[this.shotDirection / 10] / 1000L);
                short nextX = (short)(prevX - firstStepX);
                short nextY = (short)(prevY + firstStepY);
                while (bounce >= minDistance) {
                    final short midX = (short)(nextX + prevX >> 1);
                    final short midY = (short)(nextY + prevY >> 1);
                    DeliveryController.xPoints.addElement(new Integer(midX));
                    DeliveryController.yPoints.addElement(new Integer(midY));
                    DeliveryController.xPoints.addElement(new Integer(nextX));
                    DeliveryController.yPoints.addElement(new Integer(nextY));
                    final short curveX = (short)(bounce / 6 * sines[9 - this.shotDirection / 10] / 1000L);
                    final short curveY = (short)(bounce / 6 * sines[this.shotDirection / 10] / 1000L);
                    final short peakX = (short)(midX - curveX);
                    final short peakY = (short)(midY - curveY);
                    DeliveryController.pathX.addElement(new Integer(peakX));
                    DeliveryController.pathY.addElement(new Integer(peakY));
                    DeliveryController.pathX.addElement(new Integer(nextX));
                    DeliveryController.pathY.addElement(new Integer(nextY));
                    prevX = nextX;
                    prevY = nextY;
                    final short stepX = (short)((bounce >>= 1) * sines[9 - this.shotDirection / 10] / 1000L);
                    final short stepY = (short)(bounce * sines[this.shotDirection / 10] / 1000L);
                    nextX = (short)(prevX - stepX);
                    nextY = (short)(prevY + stepY);
                }
                break;
            }
            case 4: {
                // A ground shot toward quadrant 4 gets its single waypoint and no hops.
                if (!this.loftedPath) {
                    final short landX = (short)(originX + dx);
                    final short landY = (short)(originY + dy);
                    DeliveryController.xPoints.addElement(new Integer(landX));
                    DeliveryController.yPoints.addElement(new Integer(landY));
                    DeliveryController.pathX.addElement(new Integer(landX));
                    DeliveryController.pathY.addElement(new Integer(landY));
                    break;
                }
                int minDistance;
                if (remaining >= 180) {
                    this.stepsPerSegment = 10;
                    minDistance = 140;
                }
                else {
                    this.stepsPerSegment = 5;
                    minDistance = 50;
                }
                final short landX = (short)(originX + dx);
                final short landY = (short)(originY + dy);
                final short firstMidX = (short)(landX + originX >> 1);
                final short firstMidY = (short)(landY + originY >> 1);
                DeliveryController.xPoints.addElement(new Integer(firstMidX));
                DeliveryController.yPoints.addElement(new Integer(firstMidY));
                DeliveryController.xPoints.addElement(new Integer(landX));
                DeliveryController.yPoints.addElement(new Integer(landY));
                short firstCurveX;
                short firstCurveY;
                // From 60 degrees the peak offset uses the cosine and sine of shotDirection; below
                // 60 it uses the swapped pair, as in planFieldingPath.
                if (this.shotDirection >= 60) {
                    firstCurveX = (short)(remaining / 6 * sines[9 - this.shotDirection / 10] / 1000L);
                    firstCurveY = (short)(remaining / 6 * sines[this.shotDirection / 10] / 1000L);
                }
                else {
                    firstCurveX = (short)(remaining / 6 * sines[9 - (90 - this.shotDirection) / 10] / 1000L);
                    firstCurveY = (short)(remaining / 6 * sines[(90 - this.shotDirection) / 10] / 1000L);
                }
                final short firstPeakX = (short)(firstMidX + firstCurveX);
                final short firstPeakY = (short)(firstMidY - firstCurveY);
                DeliveryController.pathX.addElement(new Integer(firstPeakX));
                DeliveryController.pathY.addElement(new Integer(firstPeakY));
                DeliveryController.pathX.addElement(new Integer(landX));
                DeliveryController.pathY.addElement(new Integer(landY));
                short prevX = landX;
                short prevY = landY;
                // Hops start at half the carry and halve each time while they are at least
                // minDistance.
                short bounce = (short)(remaining >> 1);
                final short firstStepX = (short)(bounce * sines[9 - this.shotDirection / 10] / 1000L);
                final short firstStepY = (short)(bounce * sines[this.shotDirection / 10] / 1000L);
                short nextX = (short)(prevX + firstStepX);
                short nextY = (short)(prevY + firstStepY);
                while (bounce >= minDistance) {
                    final short midX = (short)(nextX + prevX >> 1);
                    final short midY = (short)(nextY + prevY >> 1);
                    DeliveryController.xPoints.addElement(new Integer(midX));
                    DeliveryController.yPoints.addElement(new Integer(midY));
                    DeliveryController.xPoints.addElement(new Integer(nextX));
                    DeliveryController.yPoints.addElement(new Integer(nextY));
                    short curveX;
                    short curveY;
                    if (this.shotDirection >= 60) {
                        curveX = (short)(bounce / 6 * sines[9 - this.shotDirection / 10] / 1000L);
                        curveY = (short)(bounce / 6 * sines[this.shotDirection / 10] / 1000L);
                    }
                    else {
                        curveX = (short)(bounce / 6 * sines[9 - (90 - this.shotDirection) / 10] / 1000L);
                        curveY = (short)(bounce / 6 * sines[(90 - this.shotDirection) / 10] / 1000L);
                    }
                    final short peakX = (short)(midX + curveX);
                    final short peakY = (short)(midY - curveY);
                    DeliveryController.pathX.addElement(new Integer(peakX));
                    DeliveryController.pathY.addElement(new Integer(peakY));
                    DeliveryController.pathX.addElement(new Integer(nextX));
                    DeliveryController.pathY.addElement(new Integer(nextY));
                    prevX = nextX;
                    prevY = nextY;
                    final short stepX = (short)((bounce >>= 1) * sines[9 - this.shotDirection / 10] / 1000L);
                    final short stepY = (short)(bounce * sines[this.shotDirection / 10] / 1000L);
                    nextX = (short)(prevX + stepX);
                    nextY = (short)(prevY + stepY);
                }
                break;
            }
        }
        // battingSide 2 marks the batsmen ready to run, and the view is set to follow the field.
        this.state = 10;
        if (this.game.battingSide == 2) {
            this.game.batsmanState.ready = true;
        }
        this.viewField = true;
        System.out.println("LATE_TIMING  " + game.batsmanState.shotDirection);
    }

    /**
     * Velocity that takes the ball from its current point to the pathX/pathY entry at segmentIndex
     * in stepsPerSegment calls, truncated toward zero. Example: a waypoint x of 500 from ballX 460
     * over 10 calls gives 4 per call. The caller checks segmentIndex against pathX.size().
     */
    private final void loadVelocity() {
        final short pointX = ((Integer)DeliveryController.pathX.elementAt(this.segmentIndex)).shortValue();
        final short pointY = ((Integer)DeliveryController.pathY.elementAt(this.segmentIndex)).shortValue();
        DeliveryController.velocityX = (short)((pointX - this.ballX) / this.stepsPerSegment);
        DeliveryController.velocityY = (short)((pointY - this.ballY) / this.stepsPerSegment);
    }

    /**
     * Same for the ground track from xPoints/yPoints. It relies on those vectors being as long as
     * pathX, which every builder keeps.
     */
    private final void loadLandingVelocity() {
        final short pointX = ((Integer)DeliveryController.xPoints.elementAt(this.segmentIndex)).shortValue();
        final short pointY = ((Integer)DeliveryController.yPoints.elementAt(this.segmentIndex)).shortValue();
        DeliveryController.landVelocityX = (short)((pointX - DeliveryController.landingX) / this.stepsPerSegment);
        DeliveryController.landVelocityY = (short)((pointY - DeliveryController.landingY) / this.stepsPerSegment);
    }
}
