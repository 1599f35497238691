/*
 * Plays matches in which the user bowls to the computer's batsman, checking that an over ends
 * after six legal balls, where a locked marker pitches the ball, no-balls and free hits, wicket
 * credit and the choice of the next bowler. Each test starts its own game through startBowling and
 * then seeds the canvas's Random, so the batsman's play repeats from run to run. Keys go in
 * through GameHarness.press or hold and release, and each of these returns only after the event
 * thread has caught up. Tests follow a delivery through match.state: 1 aiming, 2 the meter, 3 and
 * 4 the ball on its way, 5 pitched, then 0, 6 or 9 once the ball is dead.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.After;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

/** The user bowls to the computer's batsman (battingSide 2): issue #9. */
public class BowlingTest {

    /**
     * Runs after every test, so no test inherits the game of the one before it.
     */
    @After
    public void stop() {
        GameHarness.stop();
    }

    @Test
    public void anOverBowledWithTheKeysEndsAfterSixLegalBallsWithTheRunsAgainstTheBowler() {
        CricketCanvas canvas = startBowling();
        // Seeded after startMatch, because startMatch gives the canvas its own Random to win the
        // toss.
        GameHarness.setField(canvas, "random", new Random(9));
        byte bowler = canvas.bowlerIndex;
        // Each ball takes three presses of 5: start the delivery, lock the marker (aiming to
        // meter), and release once speedMeter reaches 3, well before the full meter that bowls a
        // no-ball.
        for (int ball = 1; ball <= 6; ball++) {
            GameHarness.press(canvas, 53);
            GameHarness.waitUntil("aiming", () -> canvas.match.state == 1);
            GameHarness.press(canvas, 53);
            GameHarness.waitUntil("the meter", () -> canvas.match.state == 2);
            GameHarness.waitUntil("some power", () -> DeliveryController.speedMeter >= 3);
            GameHarness.press(canvas, 53);
            assertFalse("released short of a no-ball", canvas.match.noBall);
            // The sixth ball is not awaited here, because it resets ballsInOver to 0; the wait for
            // the menu below covers it, and counted copies ball because the lambda needs an
            // effectively final value.
            if (ball < 6) {
                int counted = ball;
                GameHarness.waitUntil("ball " + ball + " counted and played out",
                        () -> DeliveryController.ballsInOver == counted && readyForTheNextBall(canvas));
            }
        }
        GameHarness.waitUntil("the in-game menu",
                () -> "menu".equals(canvas.midlet.screenName) && "ingame menu".equals(canvas.currentScreen));
        assertEquals(1, DeliveryController.overs);
        assertEquals(0, DeliveryController.ballsInOver);
        assertEquals(1, CricketCanvas.bowlerOvers[bowler]);
        // One bowler bowled every ball, so every run in the total counts against him.
        assertEquals(canvas.totalRuns, bowlingRuns()[bowler]);
        assertArrayEquals(new String[] { "Next over", "Change Bowler", "statistics", "Quit" }, canvas.menuItems);
    }

    @Test
    public void theBallPitchesWhereTheMarkerStoodWhenFiveLockedIt() {
        CricketCanvas canvas = startBowling();
        DeliveryController match = canvas.match;
        GameHarness.setField(canvas, "random", new Random(5));
        // the match clock is held, as when the phone interrupts the game, and its ticks are stepped here
        onEventThread(canvas, () -> canvas.fromCanvas = true);
        // From here on only tick moves the match, so the counts of ticks decide how far the marker
        // moves.
        GameHarness.press(canvas, 53);
        assertEquals(1, match.state);
        int startX = DeliveryController.targetX;
        int startY = DeliveryController.targetY;
        hold(canvas, 52); // 4: left, two ticks
        tick(canvas, 2);
        release(canvas, 52);
        hold(canvas, 56); // 8: fuller, four ticks (a pitch clear of the batsman's hit line)
        tick(canvas, 4);
        release(canvas, 56);
        GameHarness.press(canvas, 53); // 5 locks the marker
        // This tick lets advance take the lock from aiming into the meter.
        tick(canvas, 1);
        assertEquals("the meter", 2, match.state);
        // Two ticks holding 4 moved the marker 8 to the left, so the marker moves 4 for each tick.
        assertEquals(startX - 8, DeliveryController.targetX);
        assertTrue(DeliveryController.targetY > startY);
        int lockedX = DeliveryController.targetX;
        int lockedY = DeliveryController.targetY;
        // The marker is already locked, so this key must leave it where it is; the landing checks
        // below show that it does.
        hold(canvas, 50); // 2 after the lock
        tick(canvas, 2);
        release(canvas, 50);
        GameHarness.press(canvas, 53); // 5 releases the ball
        assertEquals(3, match.state);
        assertFalse(match.noBall);
        // At most 60 ticks are allowed for the flight, and the loop stops as soon as the ball
        // pitches (state 5).
        for (int step = 0; step < 60 && match.state != 5; step++) {
            tick(canvas, 1);
        }
        assertEquals("the ball has pitched", 5, match.state);
        assertEquals(lockedX, DeliveryController.landingX);
        assertEquals(lockedY, DeliveryController.landingY);
        assertEquals(lockedX, match.ballX);
    }

    @Test
    public void aBouncerIsANoBallWorthAnExtraRunAndTheNextBallIsAFreeHit() {
        CricketCanvas canvas = startBowling();
        GameHarness.setField(canvas, "random", new Random(7));
        byte bowler = canvas.bowlerIndex;
        short batter = canvas.currentBatter;
        GameHarness.press(canvas, 53);
        GameHarness.waitUntil("aiming", () -> canvas.match.state == 1);
        // a line outside the batsman's reach, so that he leaves it and the keeper takes it
        hold(canvas, 52);
        // The game thread is running here, so the key is held until the marker reaches 41 or less,
        // rather than for a counted number of ticks.
        GameHarness.waitUntil("the marker well left", () -> DeliveryController.targetX <= 41);
        release(canvas, 52);
        GameHarness.press(canvas, 53);
        GameHarness.waitUntil("the meter", () -> canvas.match.state == 2);
        // nobody presses 5: the full meter bowls a no-ball, and the umpire calls it (signal 3)
        GameHarness.waitUntil("the ball bowled", () -> canvas.match.state != 2);
        assertTrue(canvas.match.noBall);
        assertEquals(3, canvas.match.signal);
        // the canvas shows FREE HIT while freeHit is set
        GameHarness.waitUntil("the no-ball scored", () -> canvas.match.freeHit);
        // The no-ball adds 1 to the total and 1 to the bowler's runs, gives the batter nothing and
        // does not count as a ball.
        assertEquals(1, canvas.totalRuns);
        assertEquals(0, CricketCanvas.runs[batter]);
        assertEquals(1, bowlingRuns()[bowler]);
        assertEquals(0, DeliveryController.ballsInOver);
        // Pressing 5 only starts a delivery after the banners and the duck have finished, so the
        // test waits for that first.
        GameHarness.waitUntil("the ball dead", () -> readyForTheNextBall(canvas));
        GameHarness.press(canvas, 53);
        GameHarness.waitUntil("aiming", () -> canvas.match.state == 1);
        assertTrue("the next ball is a free hit", canvas.match.freeHit);
    }

    @Test
    public void aWicketIsCreditedToTheBowler() {
        CricketCanvas canvas = startBowling();
        GameHarness.setField(canvas, "random", new Random(3));
        byte bowler = canvas.bowlerIndex;
        short batter = canvas.currentBatter;
        GameHarness.press(canvas, 53);
        GameHarness.waitUntil("aiming", () -> canvas.match.state == 1);
        GameHarness.press(canvas, 53);
        GameHarness.waitUntil("the meter", () -> canvas.match.state == 2);
        GameHarness.press(canvas, 53);
        assertFalse(canvas.match.noBall);
        GameHarness.waitUntil("the ball on its way", () -> canvas.match.state == 4);
        // the flag the ball raises when it reaches the stumps: the stumps are broken
        DeliveryController.stumpsBroken = true;
        GameHarness.waitUntil("the wicket", () -> canvas.wicketsFallen == 1);
        assertEquals(1, CricketCanvas.wickets[bowler]);
        assertEquals("B", canvas.dismissalCode);
        assertTrue(CricketCanvas.isOut[batter]);
        assertNotEquals("the next batsman is in", batter, canvas.currentBatter);
        GameHarness.waitUntil("the ball counted", () -> DeliveryController.ballsInOver == 1);
        // The wicket is counted as a ball, and the bowler concedes no runs for it.
        assertEquals(0, bowlingRuns()[bowler]);
    }

    @Test
    public void aBowlerForTheOtherEndIsTakenFromTheUsersSquad() {
        CricketCanvas canvas = startBowling(); // 5 overs: one over each
        // Runs on the event thread, so the game's own key handling cannot change the bowler while
        // this code does.
        byte[] expected = GameHarness.onEventThread(canvas.midlet, () -> {
            // Next over after the first and after the second over, as finishDelivery and the in-game menu do
            for (int over = 1; over <= 2; over++) {
                CricketCanvas.bowlerOvers[canvas.bowlerIndex]++;
                DeliveryController.overs++;
                canvas.changeBowler();
            }
            // Reloads the user's squad into the static style and hand arrays, so the expected
            // values are read for the new bowler.
            CricketCanvas.loadSquad(canvas.teamNames[canvas.userTeam]);
            // A style above 2 gives bowlerType 1 and any other style gives 0; a left-handed bowler
            // gives bowlerArm 2 and a right-handed one gives 1.
            return new byte[] { (byte) (CricketCanvas.bowlingStyles[canvas.bowlerIndex] > 2 ? 1 : 0),
                    (byte) (CricketCanvas.leftHanded[canvas.bowlerIndex] ? 2 : 1) };
        });
        // In a 5-over match each bowler may bowl one over, so after two overs the other end holds
        // a bowler with one over and the new bowler has none.
        assertEquals(1, CricketCanvas.bowlerOvers[canvas.otherBowlerIndex]);
        assertEquals(0, CricketCanvas.bowlerOvers[canvas.bowlerIndex]);
        assertEquals("pace or spin", expected[0], canvas.match.bowlerType);
        assertEquals("the bowler's arm", expected[1], canvas.bowlerArm);
    }

    /** GameHarness.startToMenu(false), then a 5-over match bowling first. */
    private static CricketCanvas startBowling() {
        CricketCanvas canvas = GameHarness.startToMenu(false);
        GameHarness.startMatch(canvas, 0, false);
        assertEquals(2, canvas.battingSide);
        return canvas;
    }

    /** The delivery is over and the canvas takes 5 for the next one (no banner or duck still running). */
    private static boolean readyForTheNextBall(CricketCanvas canvas) {
        DeliveryController match = canvas.match;
        // Besides a dead ball, every banner, the duck walk and the four, six and out flags must be
        // clear before 5 starts the next ball.
        return (match.state == 0 || match.state == 6 || match.state == 9) && canvas.animFrame == 0 && !match.duckWalking
                && !match.wasFour && !match.wasSix && !match.outBannerShown;
    }

    private static void hold(CricketCanvas canvas, int keyCode) {
        display(canvas).keyPressed(keyCode);
        // The empty task returns only after the event thread has taken it, by which time the key
        // posted before it has been handled.
        GameHarness.onEventThread(canvas.midlet, () -> null);
    }

    private static void release(CricketCanvas canvas, int keyCode) {
        display(canvas).keyReleased(keyCode);
        GameHarness.onEventThread(canvas.midlet, () -> null);
    }

    private static DisplayAccess display(CricketCanvas canvas) {
        return MIDletBridge.getMIDletAccess(canvas.midlet).getDisplayAccess();
    }

    private static void onEventThread(CricketCanvas canvas, Runnable code) {
        GameHarness.onEventThread(canvas.midlet, () -> {
            code.run();
            return null;
        });
    }

    /** Advances the match by game ticks, on the event thread, while the game's own clock is held. */
    private static void tick(CricketCanvas canvas, int ticks) {
        onEventThread(canvas, () -> {
            for (int i = 0; i < ticks; i++) {
                canvas.match.advance();
            }
        });
    }

    /**
     * bowlingRuns is a private static array of the canvas, so it is read by reflection with a null
     * owner.
     */
    private static short[] bowlingRuns() {
        return (short[]) GameHarness.field(null, "bowlingRuns");
    }

}
