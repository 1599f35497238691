import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;


import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.After;
import org.junit.Test;

public class PauseAndSoundTest {

    private static final int BLACK = 0;

    @After
    public void stop() {
        GameHarness.stop();
    }

    @Test
    public void hiddenTheGameWaitsForFiveThenGoesBackToTheMenuOrResumesTheMatchWhereItStood() {
        CricketCanvas canvas = GameHarness.startToMenu(false);
        cricket m = canvas.midlet;

        // hidden on a menu: the Press 5 screen, then the same menu
        hideAndShow(canvas);
        assertEquals(BLACK, cornerColour(canvas));
        GameHarness.press(canvas, 56);
        assertEquals(0, canvas.selectedIndex);
        GameHarness.press(canvas, 53);
        assertEquals("main menu", canvas.currentScreen);
        assertArrayEquals(new String[] { "Quick Game", "Settings", "Help", "About", "Exit" }, canvas.menuItems);
        assertNotEquals(BLACK, cornerColour(canvas));
        waitOutKeyPause(canvas);

        // hidden during a match: the main menu with Resume first, and Resume goes back to the ball where it stood
        GameHarness.startMatch(canvas, 0, false);
        GameHarness.seedRandom(canvas, 2, 0);
        bowl(canvas);
        GameHarness.waitUntil("the end of the first ball and its banner", () -> canvas.match.state == 9
                && !canvas.match.wasFour && !canvas.match.wasSix && !canvas.match.outBannerShown);
        GameHarness.press(canvas, 53);
        assertEquals(1, canvas.match.state);
        int[] stood = matchState(canvas);
        byte ticks = canvas.match.tickCount;
        hideAndShow(canvas);
        assertEquals("menu", m.screenName);
        assertEquals("main menu", canvas.currentScreen);
        assertEquals("Resume", canvas.menuItems[0]);
        assertEquals(BLACK, cornerColour(canvas));
        GameHarness.press(canvas, 53);
        waitOutKeyPause(canvas);
        assertArrayEquals(stood, matchState(canvas));
        GameHarness.press(canvas, 53);
        assertEquals("canvas", m.screenName);
        assertArrayEquals(stood, matchState(canvas));
        GameHarness.waitUntil("the bowler to go on", () -> canvas.match.tickCount != ticks || canvas.match.state != 1);
    }

    @Test
    public void withSoundOnTheMenuMusicPlaysUntilTheGameStopsItAndWithSoundOffNothingPlays() {
        CricketCanvas canvas = GameHarness.startToMenu(true);
        Player menuMusic = SoundManager.activePlayer;
        assertNotNull(menuMusic);
        assertEquals(Player.STARTED, menuMusic.getState());

        // hidden: the music stops and its player is released
        hideAndShow(canvas);
        assertNull(SoundManager.activePlayer);
        assertEquals(Player.REALIZED, menuMusic.getState());
        GameHarness.press(canvas, 53);
        waitOutKeyPause(canvas);

        // Settings: sound off, on (the bat-hit sound plays), off; back on the main menu no menu music is made
        GameHarness.press(canvas, 56);
        GameHarness.press(canvas, 53);
        assertEquals("settings", canvas.currentScreen);
        GameHarness.press(canvas, 53);
        assertNull(SoundManager.activePlayer);
        GameHarness.press(canvas, 53);
        Player batHit = SoundManager.activePlayer;
        assertNotNull(batHit);
        assertNotEquals(menuMusic, batHit);
        assertEquals(Player.STARTED, batHit.getState());
        GameHarness.press(canvas, 53);
        GameHarness.press(canvas, -7);
        assertEquals("main menu", canvas.currentScreen);
        assertEquals(batHit, SoundManager.activePlayer);

        // exit stops it
        GameHarness.stop();
        assertNull(SoundManager.activePlayer);
        assertNotEquals(Player.STARTED, batHit.getState());
    }

    /**
     * The phone hides the game and shows it again, as the host does (hideNotify, showNotify). Hidden for a second,
     * as a player would be, the game thread's wait loop runs long enough to be compiled, and must still see the 5.
     */
    private static void hideAndShow(CricketCanvas canvas) {
        GameHarness.onEventThread(canvas.midlet, () -> {
            canvas.hideNotify();
            return null;
        });
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        GameHarness.onEventThread(canvas.midlet, () -> {
            canvas.showNotify();
            return null;
        });
    }

    /** The user bowls: the run-up, the aim, and the release on the speed meter. */
    private static void bowl(CricketCanvas canvas) {
        GameHarness.press(canvas, 53);
        GameHarness.press(canvas, 53);
        GameHarness.waitUntil("the speed meter", () -> canvas.match.state == 2);
        GameHarness.press(canvas, 53);
    }

    private static int[] matchState(CricketCanvas canvas) {
        return new int[] { canvas.match.state, canvas.match.ballX, canvas.match.ballY, DeliveryController.targetX,
                DeliveryController.targetY, canvas.totalRuns, canvas.wicketsFallen, DeliveryController.ballsInOver,
                DeliveryController.overs, canvas.bowlerIndex, canvas.currentBatter };
    }

    /** The colour the game paints at the screen's top left corner (the Press 5 screen is black). */
    private static int cornerColour(CricketCanvas canvas) {
        return GameHarness.onEventThread(canvas.midlet, () -> {
            Image screen = Image.createImage(canvas.screenWidth, 160);
            canvas.paint(screen.getGraphics());
            int[] rgb = new int[1];
            screen.getRGB(rgb, 0, 1, 0, 0, 1, 1);
            return rgb[0] & 0xFFFFFF;
        });
    }

    /** After the 5 that ends a pause the game ignores keys for a second on the menus. */
    private static void waitOutKeyPause(CricketCanvas canvas) {
        long since = (Long) GameHarness.field(canvas, "lastKeyTime");
        GameHarness.waitUntil("the keys", () -> System.currentTimeMillis() - since > 1000);
    }
}
