import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Random;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Image;

import org.junit.AfterClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The user's team bats (battingSide 1) against the computer's bowler.
 *
 * One test plays an over as a player does, on the game's own thread. The rule tests share one match whose
 * game thread is halted: they press 5 to bowl, put the stroke that connects where Batsman.update puts it
 * (DeliveryController.launchShot, startReturn) and step the frames in the order CricketCanvas.run calls them
 * (advance or moveBall, then the fielders' tick). Where the batsmen run, the game thread plays the ball out, since
 * the run markers and the run-out live in CricketCanvas.run. Name order keeps the rule tests together on one match
 * (any order works, at the cost of another game start).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BattingTest {

    /** The match the rule tests share; its game thread is halted between their steps. */
    private static CricketCanvas shared;

    @AfterClass
    public static void stop() {
        GameHarness.stop();
    }

    @Test
    public void userBatsAnOverOfSixBallsWithFiveAndAShotKeyAndTheScoreAddsUp() {
        CricketCanvas c = startBatting();
        int deliveries = 0;
        while (true) {
            GameHarness.waitUntil("the next ball", () -> DeliveryController.overs > 0 || isDead(c) && c.animFrame <= 0);
            if (DeliveryController.overs > 0) {
                break;
            }
            assertTrue("the over has not ended after " + deliveries + " deliveries", deliveries < 12);
            pause(200); // as a player waits for PRESS 5: the game thread ends its frame, a banner starts
            GameHarness.waitUntil("the banner over", () -> c.animFrame <= 0);
            GameHarness.press(c, 53);
            assertEquals("5 starts the delivery", 1, c.match.state);
            GameHarness.waitUntil("the ball near the bat", () -> c.match.state > 5
                    || c.match.state >= 4 && DeliveryController.landingY <= 62);
            if (c.match.state <= 5) {
                // AUTO batting: the game shows the stroke it picked and the player presses that number (0: none
                // picked for a ball going wide, then 5, the front-foot defence)
                GameHarness.press(c, 48 + (c.match.selectedStroke == 0 ? 5 : c.match.selectedStroke));
                assertTrue("the shot key plays a stroke", c.batsmanState.swinging || c.match.state > 5);
            }
            GameHarness.waitUntil("the ball dead", () -> DeliveryController.overs > 0 || isDead(c));
            deliveries++;
        }
        GameHarness.waitUntil("the in-game menu", () -> "menu".equals(c.midlet.screenName));
        assertEquals("ingame menu", c.currentScreen);
        assertArrayEquals(new String[] { "Next over", "statistics", "Quit" }, c.menuItems);
        assertEquals(1, DeliveryController.overs);
        assertEquals(0, DeliveryController.ballsInOver);
        assertTrue(deliveries >= 6);
        assertEquals("balls faced", 6, sum(statics("ballsFaced")));
        assertEquals("total = batsmen's runs + extras", sum(CricketCanvas.runs) + extras(c), c.totalRuns);
    }

    @Test
    public void boundariesScoreFourAndSixAndShowTheirBanner() {
        CricketCanvas c = sharedMatch();
        bowlToTheBat(c);
        short striker = c.currentBatter;
        int total = c.totalRuns;
        int runs = CricketCanvas.runs[striker];
        int fours = statics("fours")[striker];
        // along the ground into the gap between the fielders at 35 and 85 degrees: it runs to the rope
        hit(c, 60, 1, 300);
        playOut(c);
        assertTrue(c.match.wasFour);
        assertEquals(total + 4, c.totalRuns);
        assertEquals(runs + 4, CricketCanvas.runs[striker]);
        assertEquals(fours + 1, statics("fours")[striker]);
        paint(c);
        assertTrue("the FOUR RUNS banner is on", c.animFrame > 0);

        bowlToTheBat(c);
        // the same line, far enough to clear the rope
        hit(c, 60, 1, 480);
        playOut(c);
        assertTrue(c.match.wasSix);
        assertEquals(total + 10, c.totalRuns);
        assertEquals(runs + 10, CricketCanvas.runs[striker]);
        paint(c);
        assertTrue("the SIX RUNS banner is on", c.animFrame > 0);
    }

    @Test
    public void bowledAndLbwBringInTheNextBatterAndRaiseWicketsFallen() {
        CricketCanvas c = sharedMatch();
        bowlToTheBat(c);
        short striker = c.currentBatter;
        short other = otherBatter(c);
        int wickets = c.wicketsFallen;
        DeliveryController.stumpsBroken = true; // the ball hits the stumps
        playOut(c);
        assertOut(c, striker, other, 1, "B");
        assertEquals(wickets + 1, c.wicketsFallen);

        bowlToTheBat(c);
        striker = c.currentBatter;
        other = otherBatter(c);
        // a good-length ball on the pads in front of the stumps, with no stroke: Batsman.update's pad return
        c.batsmanState.deliveryType = 2;
        c.match.ballX = 60;
        c.match.ballY = 40;
        c.match.startReturn(c.batsmanState.baseX + 15, c.batsmanState.baseY + 60, 3, true);
        playOut(c);
        assertOut(c, striker, other, 2, "L");
        assertEquals(wickets + 2, c.wicketsFallen);
    }

    @Test
    public void aCatchIsOutButAFreeHitCannotBeCaughtOrBowled() {
        CricketCanvas c = sharedMatch();
        bowlToTheBat(c);
        short striker = c.currentBatter;
        short other = otherBatter(c);
        int wickets = c.wicketsFallen;
        // in the air to the fielder at 30 degrees, 195 out: it carries to him
        hit(c, 30, 3, 185);
        playOut(c);
        assertOut(c, striker, other, 4, "C");
        assertEquals(wickets + 1, c.wicketsFallen);
        assertTrue("THAT'S OUT", c.match.outBannerShown);

        noBall(c);
        striker = c.currentBatter;
        int balls = DeliveryController.ballsInOver;
        hit(c, 30, 3, 185);
        playOut(c);
        assertEquals("a free hit caught is not out", wickets + 1, c.wicketsFallen);
        assertFalse(CricketCanvas.isOut[striker]);
        assertEquals(striker, c.currentBatter);
        assertFalse(c.match.outBannerShown);
        assertEquals(balls + 1, DeliveryController.ballsInOver);

        noBall(c);
        DeliveryController.stumpsBroken = true;
        playOut(c);
        assertEquals("a free hit bowled is not out", wickets + 1, c.wicketsFallen);
        assertFalse(CricketCanvas.isOut[striker]);
        assertEquals(striker, c.currentBatter);
    }

    @Test
    public void shotsSevenAndNineConnectFromSwingFramesOneAndTwo() {
        CricketCanvas c = sharedMatch();
        // shot 7 early in its swing, the ball well outside the bat's line (lane 2)
        swingAt(c, 7, 1, c.batsmanState.baseX - 10);
        // shot 9 later in its swing, the ball just inside the bat's line (lane 1)
        swingAt(c, 9, 2, c.batsmanState.baseX - 2);
    }

    @Test
    public void oneRunChangesTheStrikeAndARunOutIsAWicket() throws Exception {
        CricketCanvas c = sharedMatch();
        bowlToTheBat(c);
        short striker = c.currentBatter;
        short other = otherBatter(c);
        int total = c.totalRuns;
        int runs = CricketCanvas.runs[striker];
        // along the ground to the deep fielder at 75 degrees, 400 out; 5 sends the batsmen off at once
        hit(c, 75, 3, 300);
        GameHarness.press(c, 53);
        assertTrue(c.batsmenRunning);
        playOutOnTheGameThread(c);
        assertEquals(1, c.runsTaken);
        assertEquals(total + 1, c.totalRuns);
        assertEquals(runs + 1, CricketCanvas.runs[striker]);
        bowlToTheBat(c);
        assertEquals("one run: the other batter faces", other, c.currentBatter);

        striker = other;
        other = otherBatter(c);
        int wickets = c.wicketsFallen;
        // along the ground to the fielder at 30 degrees, 195 out; they set off only as he throws
        hit(c, 30, 3, 150);
        frames(c, () -> c.match.state == 12);
        GameHarness.press(c, 53);
        playOutOnTheGameThread(c);
        assertEquals(0, c.runsTaken);
        assertEquals(wickets + 1, c.wicketsFallen);
        // no run was completed: the batter running to the striker's end is out, the striker is not
        assertOut(c, other, striker, 3, "R");
        assertFalse(CricketCanvas.isOut[striker]);
    }

    // ---- helpers ----

    /** The shared batting match, started once, with its game thread halted and the first field setting. */
    private static CricketCanvas sharedMatch() {
        if (shared == null || GameHarness.isDestroyed(shared.midlet)) {
            shared = startBatting();
            halt(shared);
        }
        shared.fieldState.loadFieldSetting(1);
        return shared;
    }

    /** GameHarness.startToMenu, then a 5-over match batting, with a seeded bowler. */
    private static CricketCanvas startBatting() {
        CricketCanvas c = GameHarness.startToMenu(false);
        GameHarness.startMatch(c, 0, true);
        assertEquals(1, c.battingSide);
        seed(c, 8);
        return c;
    }

    /**
     * Shows the screen (a banner after the last ball, or the in-game menu after an over), answers it as a player
     * does (Skip, "Next over"), presses 5 and steps to the ball's release.
     */
    private static void bowlToTheBat(CricketCanvas c) {
        paint(c);
        if ("menu".equals(c.midlet.screenName)) {
            GameHarness.press(c, 53);
            assertEquals("canvas", c.midlet.screenName);
        }
        if (c.animFrame > 0) {
            GameHarness.press(c, -7);
        }
        GameHarness.press(c, 53);
        assertEquals(1, c.match.state);
        frames(c, () -> c.match.state == 4);
    }

    /** A no-ball: extras and a free hit, the ball not counted; leaves the free hit bowled to the bat. */
    private static void noBall(CricketCanvas c) {
        bowlToTheBat(c);
        int extras = extras(c);
        int balls = DeliveryController.ballsInOver;
        c.match.noBall = true; // read by startMotion and finishDelivery
        playOut(c);
        assertEquals(extras + 1, extras(c));
        assertEquals(balls, DeliveryController.ballsInOver);
        assertTrue("FREE HIT", c.match.freeHit);
        bowlToTheBat(c);
        assertTrue(c.match.freeHit);
    }

    /**
     * The stroke connects as Batsman.update makes it connect: launchShot. The quadrant is given as for a left-hander,
     * the terms of the fielders' lanes (KeeperActor.loadFieldSetting(1)); the angle is exact (no range).
     */
    private static void hit(CricketCanvas c, int angle, int quadrant, int distance) {
        // launchShot mirrors the quadrant for a right-hander (batsmanHand 1); undo that to aim at the same fielder
        int q = c.batsmanHand == 1 ? new int[] { 0, 2, 1, 4, 3 }[quadrant] : quadrant;
        c.match.launchShot(angle, 0, q, distance);
        assertEquals(10, c.match.state);
    }

    /**
     * A full ball (deliveryType 1) reaches the hit line at that x while the shot is in that swing frame (Batsman.swingFrame):
     * Batsman.update, as DeliveryController calls it there, must play the stroke.
     */
    private static void swingAt(CricketCanvas c, int shot, int frame, int x) {
        bowlToTheBat(c);
        Batsman b = c.batsmanState;
        b.swinging = true;
        b.shotType = (byte) shot;
        b.swingFrame = (byte) frame;
        b.deliveryType = 1;
        c.match.screenX = (short) x;
        b.update();
        assertEquals("shot " + shot + " from swing frame " + frame + " connects", 10, c.match.state);
        playOut(c);
    }

    private static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static boolean isDead(CricketCanvas c) {
        return c.match.state == 0 || c.match.state == 6 || c.match.state == 9;
    }

    private static void playOut(CricketCanvas c) {
        frames(c, () -> isDead(c) || !"canvas".equals(c.midlet.screenName));
    }

    /** One frame as CricketCanvas.run does it (without the run markers and the run-out, which live there). */
    private static void frames(CricketCanvas c, BooleanSupplier until) {
        for (int i = 0; i < 400 && !until.getAsBoolean(); i++) {
            if (c.match.state != 10 && c.match.state != 11 && c.match.state != 12) {
                c.match.advance();
            } else {
                c.match.moveBall();
            }
            c.fieldState.tick();
        }
        assertTrue("the ball did not get there in 400 frames; state " + c.match.state, until.getAsBoolean());
    }

    /** Lets the game's own thread play the ball out, then halts it again. */
    private static void playOutOnTheGameThread(CricketCanvas c) throws Exception {
        Thread t = new Thread(c);
        GameHarness.setField(c, "gameThread", t);
        c.running = true;
        t.start();
        GameHarness.waitUntil("the ball dead", () -> isDead(c) && !c.drawingEnabled);
        halt(c);
    }

    private static void halt(CricketCanvas c) {
        try {
            Thread t = (Thread) GameHarness.field(c, "gameThread");
            c.running = false;
            t.join(GameHarness.TIMEOUT_MS);
            assertFalse(t.isAlive());
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static void paint(CricketCanvas c) {
        Image screen = Image.createImage(128, 160);
        GameHarness.onEventThread(c.midlet, () -> {
            c.paint(screen.getGraphics());
            return null;
        });
    }

    /** The batter is out with that dismissal; the other batter stays in and a new batter joins him. */
    private static void assertOut(CricketCanvas c, short out, short other, int type, String code) {
        assertTrue(CricketCanvas.isOut[out]);
        assertEquals(type, CricketCanvas.dismissalType[out]);
        assertEquals(code, c.dismissalCode);
        assertTrue(c.batterOne == other || c.batterTwo == other);
        short in = c.batterOne == other ? c.batterTwo : c.batterOne;
        assertNotEquals("the next batter is in", out, in);
        assertFalse(CricketCanvas.isOut[in]);
    }

    private static short otherBatter(CricketCanvas c) {
        return c.currentBatter == c.batterOne ? c.batterTwo : c.batterOne;
    }

    private static void seed(CricketCanvas c, long seed) {
        GameHarness.setField(c, "random", new Random(seed));
    }

    private static int extras(CricketCanvas c) {
        return (Short) GameHarness.field(c, "extras");
    }

    private static short[] statics(String name) {
        return (short[]) GameHarness.field(null, name);
    }

    private static int sum(short[] values) {
        int s = 0;
        for (short v : values) {
            s += v;
        }
        return s;
    }
}
