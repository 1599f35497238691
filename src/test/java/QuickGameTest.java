/*
 * Drives the game through GameHarness key presses from the main menu into the Quick Game setup
 * (team, overs, toss) and checks the canvas's fields after each step. Each test starts its own
 * game to the menu, and the stop after each test tears it down. The sides are read from static
 * state, CricketCanvas.playerNames, CricketCanvas.bowlers and DeliveryController's counters, after
 * each match starts. GameHarness.startMatch skips the setup screens when a test only needs a match
 * already running.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.After;
import org.junit.Test;

/** Quick Game: team, overs and toss start a match with the right sides; New game during a match. */
public class QuickGameTest {

    /**
     * Key codes as the canvas gets them: 52, 53, 54 and 56 are the MIDP codes of the digit keys 4,
     * 5, 6 and 8, used here as left, select, right and down.
     */
    private static final int LEFT = 52;
    private static final int FIVE = 53;
    private static final int RIGHT = 54;
    private static final int DOWN = 56;
    private static final int LEFT_SOFT = -6;
    private static final int RIGHT_SOFT = -7;

    /**
     * Stopping after every test means the next startToMenu begins a new game instead of landing on
     * the last test's screen.
     */
    @After
    public void stop() {
        GameHarness.stop();
    }

    @Test
    public void quickGameFromTheMainMenuToTheMatchBattingFirst() {
        CricketCanvas canvas = GameHarness.startToMenu(false);
        // The first menu item opens the "odi" team screen, where RIGHT and LEFT step userTeam
        // through teamNames and the right soft key backs out without starting a match.
        press(canvas, FIVE);
        assertEquals("odi", canvas.currentScreen);
        assertEquals("AUSTRALIA", canvas.teamNames[canvas.userTeam]);
        press(canvas, RIGHT);
        assertEquals("ENGLAND", canvas.teamNames[canvas.userTeam]);
        press(canvas, LEFT);
        assertEquals("AUSTRALIA", canvas.teamNames[canvas.userTeam]);
        press(canvas, RIGHT_SOFT);
        assertEquals("main menu", canvas.currentScreen);

        // The first FIVE reopens the team screen and the second confirms AUSTRALIA, so the overs
        // screen shows ENGLAND as the opponent.
        press(canvas, FIVE);
        press(canvas, FIVE);
        assertEquals("select overs", canvas.currentScreen);
        assertEquals("ENGLAND", canvas.teamNames[canvas.opponentTeam]);
        press(canvas, RIGHT_SOFT);
        assertEquals("select team", canvas.currentScreen);
        press(canvas, FIVE);
        // Back from the overs screen landed on "select team", so FIVE confirms the team again and
        // DOWN then moves to the second item, 10 OVERS.
        press(canvas, DOWN);
        press(canvas, FIVE);
        assertEquals("toss", canvas.currentScreen);
        assertEquals(10, canvas.totalOvers);

        // Fixing the random source before the toss press makes the toss come out the same each
        // run, here a win offering BAT and BOWL.
        GameHarness.seedRandom(canvas, 20, 15);
        press(canvas, FIVE);
        assertEquals("win toss", canvas.currentScreen);
        assertArrayEquals(new String[] { "BAT", "BOWL" }, canvas.menuItems);
        press(canvas, FIVE);
        // The match screen comes up on its own thread, so the test waits on screenName before
        // reading the sides.
        GameHarness.waitUntil("the match screen", () -> "canvas".equals(canvas.midlet.screenName));

        assertEquals(1, canvas.battingSide);
        assertSame(PlayerNames.australiaNames, CricketCanvas.playerNames);
        assertBowlingSide(canvas, new int[] { 10, 9, 8, 7, 4, 3 }, 0); // England's bowlers, a pace bowler first
        assertEquals(0, canvas.totalRuns);
        assertEquals(0, canvas.wicketsFallen);
        assertEquals(0, DeliveryController.overs);
        assertEquals(0, DeliveryController.ballsInOver);
        assertEquals("waiting for 5 (PRESS 5)", 0, canvas.match.state);
    }

    @Test
    public void bowlingFirstPutsTheUsersSquadInTheField() {
        CricketCanvas canvas = GameHarness.startToMenu(false);
        // startMatch(canvas, 0, false) ends with battingSide 2, so the user's side fields and
        // playerNames holds England's names.
        GameHarness.startMatch(canvas, 0, false);

        assertEquals(2, canvas.battingSide);
        assertSame(PlayerNames.englandNames, CricketCanvas.playerNames);
        assertBowlingSide(canvas, new int[] { 10, 9, 7, 8, 6, 4 }, 1); // Australia's bowlers, a spinner first
        assertEquals(0, canvas.totalRuns);
        assertEquals(0, canvas.wicketsFallen);
        assertEquals(0, canvas.match.state);
    }

    @Test
    public void eachOversItemSetsTotalOversAndKeepsItsLabelAfterBack() {
        CricketCanvas canvas = GameHarness.startToMenu(false);
        press(canvas, FIVE);
        press(canvas, FIVE);
        // Item i is reached with i DOWN presses from the top, so the loop counts on the right soft
        // key from the toss screen bringing back "select overs" with the first item highlighted.
        int[] overs = { 5, 10, 20, 50 };
        for (int item = 0; item < overs.length; item++) {
            assertEquals("select overs", canvas.currentScreen);
            assertEquals(overs[item] + " OVERS", canvas.menuItems[item]);
            for (int i = 0; i < item; i++) {
                press(canvas, DOWN);
            }
            press(canvas, FIVE);
            assertEquals("toss", canvas.currentScreen);
            assertEquals(overs[item], canvas.totalOvers);
            press(canvas, RIGHT_SOFT);
        }
    }

    @Test
    public void newGameDuringAMatchAsksFirstNoKeepsTheMatchYesStartsANewSetup() {
        CricketCanvas canvas = GameHarness.startToMenu(false);
        // As the later asserts show, this ends with 20 overs and battingSide 1; the array
        // reference is kept so assertSame can prove Resume kept the same sides.
        GameHarness.startMatch(canvas, 2, true);
        String[] batting = CricketCanvas.playerNames;

        openQuickGameFromTheMatch(canvas);
        assertEquals("continue", canvas.currentScreen);
        assertTrue(canvas.showContinueDialog);
        // The right soft key answers no: the dialog flag clears, the main menu returns, and Resume
        // restores the match unchanged.
        press(canvas, RIGHT_SOFT);
        assertEquals("main menu", canvas.currentScreen);
        assertFalse(canvas.showContinueDialog);
        press(canvas, FIVE); // Resume
        assertEquals("canvas", canvas.midlet.screenName);
        assertEquals(20, canvas.totalOvers);
        assertEquals(1, canvas.battingSide);
        assertSame(batting, CricketCanvas.playerNames);

        openQuickGameFromTheMatch(canvas);
        // The left soft key answers yes: a new setup starts on the team screen, away from the
        // match, with userTeam 0 and opponentTeam 1.
        press(canvas, LEFT_SOFT);
        assertEquals("odi", canvas.currentScreen);
        assertEquals("menu", canvas.midlet.screenName);
        assertFalse(canvas.showContinueDialog);
        assertEquals(0, canvas.userTeam);
        assertEquals(1, canvas.opponentTeam);
    }

    /** From the match screen: the left soft key opens the main menu, then its second item, Quick Game. */
    private static void openQuickGameFromTheMatch(CricketCanvas canvas) {
        press(canvas, LEFT_SOFT);
        assertEquals("main menu", canvas.currentScreen);
        assertEquals("Quick Game", canvas.menuItems[1]);
        press(canvas, DOWN);
        press(canvas, FIVE);
    }

    /**
     * Vector.equals compares the static bowler list element by element in order, so the same
     * bowlers in another order fail.
     */
    private static void assertBowlingSide(CricketCanvas canvas, int[] order, int level) {
        Vector<Integer> expected = new Vector<Integer>();
        for (int i : order) {
            expected.addElement(i);
        }
        assertEquals(expected, CricketCanvas.bowlers);
        assertEquals(10, canvas.bowlerIndex);
        assertEquals(level, canvas.match.bowlerType);
    }

    private static void press(CricketCanvas canvas, int key) {
        GameHarness.press(canvas, key);
    }
}
