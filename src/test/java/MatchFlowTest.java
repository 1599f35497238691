import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

/**
 * Over end, bowler change, innings change, match end and quitting, in a 5-over match. The deliveries are ended as
 * DeliveryController ends them (runs added, state 9, finishDelivery) instead of being bowled and batted, so that the
 * overs pass quickly and the score is known; the menus are worked with the keys.
 */
public class MatchFlowTest {

    @After
    public void stop() {
        GameHarness.stop();
    }

    @Test
    public void endOfOverShowsTheInGameMenuAndNextOverRotatesTheBowlers() {
        CricketCanvas c = startMatch(false);
        over(c, 0);
        assertEquals(1, DeliveryController.overs);
        assertEquals(0, DeliveryController.ballsInOver);
        assertEquals("ingame menu", c.currentScreen);
        assertArrayEquals(new String[] { "Next over", "Change Bowler", "statistics", "Quit" }, c.menuItems);

        // statistics: the three lists, and back to the in-game menu
        waitForMenu(c);
        GameHarness.press(c, 56);
        GameHarness.press(c, 56);
        GameHarness.press(c, 53);
        assertEquals("statistics", c.currentScreen);
        assertArrayEquals(new String[] { "Batting Stats", "ScoreBoard", "Bowling Stats" }, c.menuItems);
        GameHarness.press(c, 53);
        assertEquals("stats", c.midlet.screenName);
        assertTrue(CricketCanvas.showBattingStats);
        GameHarness.press(c, -7);
        assertEquals("statistics", c.currentScreen);
        GameHarness.press(c, -7);
        assertEquals("ingame menu", c.currentScreen);
        assertArrayEquals(new String[] { "next over", "Change Bowler", "statistics", "Quit" }, c.menuItems);

        // next over: the other opening bowler; after him, both openers have bowled their one over (a fifth of five),
        // so the next one in the order comes on; each bowls with his own side's style and arm
        byte first = c.bowlerIndex;
        byte second = c.otherBowlerIndex;
        nextOver(c);
        assertEquals(second, c.bowlerIndex);
        assertEquals(first, c.otherBowlerIndex);
        assertBowlsAs(c, c.teamNames[c.userTeam]);
        over(c, 0);
        assertEquals(2, DeliveryController.overs);
        nextOver(c);
        assertEquals(7, c.bowlerIndex);
        assertBowlsAs(c, c.teamNames[c.userTeam]);
    }

    @Test
    public void changeBowlerListsOnlyTheBowlersUnderTheirQuota() {
        CricketCanvas c = startMatch(false);
        byte opener = c.bowlerIndex;
        over(c, 0);
        openBowlerPicker(c);
        assertEquals("stats", c.midlet.screenName);
        // one over of five is the quota: the opener is gone, the others remain
        assertFalse(CricketCanvas.bowlers.contains(Integer.valueOf(opener)));
        assertEquals(Arrays.asList(9, 7, 8, 6, 4), CricketCanvas.bowlers);

        GameHarness.press(c, 56);
        GameHarness.press(c, 56);
        GameHarness.press(c, 50);
        GameHarness.press(c, 53);
        assertFalse(c.playerPickerOpen);
        assertEquals("canvas", c.midlet.screenName);
        assertEquals(7, c.bowlerIndex);
        assertBowlsAs(c, c.teamNames[c.userTeam]);
        over(c, 0);
        assertEquals(1, CricketCanvas.bowlerOvers[7]);
    }

    @Test
    public void changeBowlerInATenOverMatchBowlsTheHighlightedRowNeverTheCurrentBowler() {
        CricketCanvas c = GameHarness.startToMenu(false);
        GameHarness.startMatch(c, 1, false);
        assertEquals(10, c.totalOvers);
        // one over of two is under the quota: the opener stays in the order, but his row is not shown
        over(c, 0);
        openBowlerPicker(c);
        assertEquals(Arrays.asList(10, 9, 7, 8, 6, 4), CricketCanvas.bowlers);
        GameHarness.press(c, 53);
        assertEquals(9, c.bowlerIndex);

        // five rows are shown now (9's is not): up from the first is the last, down from the last is the first
        over(c, 0);
        openBowlerPicker(c);
        GameHarness.press(c, 50);
        assertEquals(4, c.bowlerCursor);
        GameHarness.press(c, 56);
        assertEquals(0, c.bowlerCursor);
        GameHarness.press(c, 50);
        GameHarness.press(c, 53);
        assertEquals(4, c.bowlerIndex);
        over(c, 0);
        assertEquals(1, CricketCanvas.bowlerOvers[4]);
    }

    @Test
    public void afterTheLastOverTheSecondInningsChasesTheFirstInningsTotal() {
        CricketCanvas c = startMatch(true);
        for (int i = 0; i < 5; i++) {
            if (i > 0) {
                nextOver(c);
            }
            ball(c, 4);
            ball(c, 1);
            over(c, 0, 4);
        }
        assertEquals(5, DeliveryController.overs);
        assertEquals(25, c.totalRuns);
        assertTrue(c.inningsOver);
        assertEquals("stats", c.midlet.screenName);
        assertTrue(CricketCanvas.showScoreboard);

        GameHarness.press(c, 53);
        assertEquals("ingame menu", c.currentScreen);
        assertArrayEquals(new String[] { "next inning", "statistics", "Quit" }, c.menuItems);
        GameHarness.press(c, 53);
        assertEquals("canvas", c.midlet.screenName);
        assertEquals(2, c.battingSide);
        assertEquals(25, c.targetRuns);
        assertTrue(c.secondInnings);
        assertEquals(0, c.totalRuns);
        assertEquals(0, DeliveryController.overs);
        assertFalse(c.inningsOver);
        // the user's side now bowls, from the top of its own order
        assertEquals(10, c.bowlerIndex);
        assertBowlsAs(c, c.teamNames[c.userTeam]);
    }

    @Test
    public void theMatchEndsWhenTheTargetIsPassedOrTheOversRunOut() {
        CricketCanvas c = startMatch(true);
        ball(c, 4);
        tenWickets(c);
        assertTrue(c.inningsOver);
        assertEquals(1, DeliveryController.overs);
        GameHarness.press(c, 53);
        GameHarness.press(c, 53);
        assertEquals(4, c.targetRuns);

        // the chase: level is not enough, one more run wins it
        ball(c, 4);
        assertFalse(c.matchOver);
        ball(c, 1);
        assertTrue(c.matchOver);
        assertTrue(c.showMatchResult);
        assertEquals("stats", c.midlet.screenName);
        // above the first innings' total: the result names the side batting now, the opponent, as the winner
        assertEquals(2, c.battingSide);
        assertTrue(c.totalRuns > c.targetRuns);
        GameHarness.press(c, 53);
        assertTrue(CricketCanvas.showScoreboard);
        GameHarness.press(c, 53);
        assertEquals("main menu", c.currentScreen);
        assertArrayEquals(new String[] { "Quick Game", "Settings", "Help", "About", "Exit" }, c.menuItems);

        // a second match from the main menu: the chase falls short when its overs run out
        GameHarness.startMatch(c, 0, true);
        ball(c, 4);
        tenWickets(c);
        GameHarness.press(c, 53);
        GameHarness.press(c, 53);
        for (int i = 0; i < 5; i++) {
            if (i > 0) {
                nextOver(c);
            }
            ball(c, 0);
            assertFalse(c.matchOver);
            over(c, 0, 5);
        }
        assertTrue(c.matchOver);
        assertTrue(c.showMatchResult);
        // below the first innings' total: the result names the bowling side, the user's, as the winner
        assertEquals(5, DeliveryController.overs);
        assertEquals(2, c.battingSide);
        assertTrue(c.totalRuns < c.targetRuns);
    }

    @Test
    public void quitAsksToConfirmNoReturnsToTheInGameMenuYesToTheMainMenu() {
        CricketCanvas c = startMatch(true);
        over(c, 0);
        assertArrayEquals(new String[] { "Next over", "statistics", "Quit" }, c.menuItems);
        waitForMenu(c);
        GameHarness.press(c, 56);
        GameHarness.press(c, 56);
        GameHarness.press(c, 53);
        assertEquals("quit", c.currentScreen);
        GameHarness.press(c, -7);
        assertEquals("ingame menu", c.currentScreen);
        assertEquals("menu", c.midlet.screenName);

        GameHarness.press(c, 56);
        GameHarness.press(c, 56);
        GameHarness.press(c, 53);
        assertEquals("quit", c.currentScreen);
        GameHarness.press(c, -6);
        assertEquals("menu", c.midlet.screenName);
        assertEquals("main menu", c.currentScreen);
        assertEquals("Resume", c.menuItems[0]);
    }

    /** Starts the game and a 5-over match. */
    private static CricketCanvas startMatch(boolean bat) {
        CricketCanvas c = GameHarness.startToMenu(false);
        GameHarness.startMatch(c, 0, bat);
        assertEquals(5, c.totalOvers);
        return c;
    }

    /**
     * Ends one delivery as DeliveryController does once the ball is dead: the batting side's runs, then state 9 and
     * finishDelivery. Runs on this thread, as the game's own thread does (finishDelivery waits for repaints).
     */
    private static void ball(CricketCanvas c, int runs) {
        drawn(c);
        c.match.state = 9;
        c.match.reset(44, 64);
        c.addBattingRuns(runs);
        c.addBowlingRuns(runs);
        c.match.finishDelivery();
    }

    /** A batter bowled, as DeliveryController records it when the ball hits the stumps. */
    private static void wicket(CricketCanvas c) {
        drawn(c);
        c.match.state = 9;
        c.match.reset(44, 64);
        CricketCanvas.isOut[c.currentBatter] = true;
        CricketCanvas.dismissalType[c.currentBatter] = 1;
        c.addBallFaced();
        c.addWicket();
        c.bringInNextBatter();
        c.match.wicketFell = true;
        c.dismissalCode = "B";
        c.match.finishDelivery();
    }

    /**
     * Waits until the match screen has been drawn, as it has before a player's ball ends (painting the match screen
     * clears the flag that a menu's painting sets and that makes the scoreboard wait for "Back" instead of 5).
     */
    private static void drawn(CricketCanvas c) {
        c.repaint();
        c.serviceRepaints();
    }

    private static void over(CricketCanvas c, int runs) {
        over(c, runs, 6);
    }

    private static void over(CricketCanvas c, int runs, int balls) {
        for (int i = 0; i < balls; i++) {
            ball(c, runs);
        }
    }

    /** Ten wickets in a row from the first over on, taking "next over" at the over's end. */
    private static void tenWickets(CricketCanvas c) {
        for (int i = 0; i < 10; i++) {
            if ("ingame menu".equals(c.currentScreen) && "menu".equals(c.midlet.screenName)) {
                nextOver(c);
            }
            wicket(c);
        }
        assertEquals(10, c.wicketsFallen);
    }

    /** The in-game menu takes keys once it has been drawn. */
    private static void waitForMenu(CricketCanvas c) {
        GameHarness.waitUntil("the in-game menu", () -> "ingame menu".equals(c.currentScreen) && c.menuActive);
    }

    private static void openBowlerPicker(CricketCanvas c) {
        waitForMenu(c);
        GameHarness.press(c, 56);
        GameHarness.press(c, 53);
        assertTrue(c.playerPickerOpen);
    }

    private static void nextOver(CricketCanvas c) {
        waitForMenu(c);
        GameHarness.press(c, 53);
        assertEquals("canvas", c.midlet.screenName);
    }

    /** The bowler's style (spin for styles above 2) and arm are his own side's. */
    private static void assertBowlsAs(CricketCanvas c, String team) {
        boolean[] spinAndLeft = GameHarness.onEventThread(c.midlet, () -> {
            CricketCanvas.loadSquad(team);
            return new boolean[] { CricketCanvas.bowlingStyles[c.bowlerIndex] > 2, CricketCanvas.leftHanded[c.bowlerIndex] };
        });
        assertEquals("spin", spinAndLeft[0], c.match.bowlerType == 1);
        assertEquals("left arm", spinAndLeft[1], c.bowlerArm == 2);
    }
}
