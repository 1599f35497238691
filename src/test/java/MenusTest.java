/*
 * Drives the game's main menu and the Settings, Help, About and Exit screens with GameHarness key
 * presses, checking after each press the canvas's own screen and selection alongside the MIDlet's
 * displayed screen. One running game is shared through the static field game: mainMenu hands it
 * back only while it sits untouched on the main menu, and otherwise starts a new one, so a test
 * that leaves the game elsewhere costs the next test a fresh start. open counts KEY_8 presses from
 * the first item, so it depends on the selection being 0, which both mainMenu and every return to
 * the main menu provide. The batting-mode test stops and restarts the game on purpose, and the
 * game still running at the end is stopped once, after the class.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.Test;

/** The main menu, Settings, Help, About and Exit, pressed as a player does from the main menu. */
public class MenusTest {

    /**
     * The number keys arrive as their characters' codes (50 is '2'), the negative codes as the
     * device's navigation and soft keys.
     */
    private static final int KEY_2 = 50;
    private static final int KEY_5 = 53;
    private static final int KEY_8 = 56;
    /**
     * UP and DOWN move the selection exactly as KEY_2 and KEY_8 do, and SELECT and LEFT_SOFT open
     * an item exactly as KEY_5 does.
     */
    private static final int UP = -1;
    private static final int DOWN = -2;
    private static final int SELECT = -5;
    private static final int LEFT_SOFT = -6;
    /**
     * Works as "back" throughout: it leaves Settings, Help and About, and it answers "no" to the
     * exit question.
     */
    private static final int RIGHT_SOFT = -7;

    /** Lines a key 8 or 2 scrolls Help and About by (CricketCanvas.helpPageLines). */
    private static final int PAGE = 6;

    /** Lines a Help or About page shows: helpScroll to helpScroll + PAGE + 1 (CricketCanvas.drawHelpScreen). */
    private static final int SHOWN = PAGE + 2;

    /**
     * Reused across tests by mainMenu and replaced when a test destroys it or leaves it off the
     * main menu.
     */
    private static CricketCanvas game;

    @AfterClass
    public static void stop() {
        GameHarness.stop();
    }

    @Test
    public void mainMenuKeysMoveTheSelectionAndOpenTheItem() {
        CricketCanvas canvas = mainMenu();
        assertArrayEquals(new String[] { "Quick Game", "Settings", "Help", "About", "Exit" }, canvas.menuItems);
        // Each move is one item: KEY_8 and DOWN go down, KEY_2 and UP go up.
        press(canvas, KEY_8);
        assertEquals(1, canvas.selectedIndex);
        press(canvas, KEY_2);
        assertEquals(0, canvas.selectedIndex);
        press(canvas, DOWN);
        assertEquals(1, canvas.selectedIndex);
        press(canvas, UP);
        assertEquals(0, canvas.selectedIndex);

        // Each item is opened with a different key, and RIGHT_SOFT always comes back with the
        // selection reset to the first item, which the next open needs before it counts down.
        open(canvas, 1, KEY_5);
        assertEquals("settings", canvas.currentScreen);
        press(canvas, RIGHT_SOFT);
        open(canvas, 2, SELECT);
        assertEquals("form", canvas.midlet.screenName);
        press(canvas, RIGHT_SOFT);
        open(canvas, 3, LEFT_SOFT);
        assertEquals("about", canvas.midlet.screenName);
        press(canvas, RIGHT_SOFT);
        assertOnMainMenu(canvas);
    }

    @Test
    public void mainMenuSelectionWrapsAtBothEnds() {
        // With five items, up from index 0 lands on 4 and down from 4 lands on 0, for the number
        // keys and the navigation keys alike.
        CricketCanvas canvas = mainMenu();
        press(canvas, KEY_2);
        assertEquals("up from the first item", 4, canvas.selectedIndex);
        press(canvas, KEY_8);
        assertEquals("down from the last item", 0, canvas.selectedIndex);
        press(canvas, UP);
        assertEquals(4, canvas.selectedIndex);
        press(canvas, DOWN);
        assertEquals(0, canvas.selectedIndex);
    }

    @Test
    public void settingsToggleSoundAndBattingAndGoBackToTheMenu() {
        CricketCanvas canvas = mainMenu();
        open(canvas, 1, KEY_5);
        assertEquals("settings", canvas.currentScreen);
        assertEquals(0, canvas.settingsCursor);
        // The game starts with sound off, so no player exists until sound is switched on.
        assertNull(SoundManager.activePlayer);

        press(canvas, KEY_5);
        assertTrue(canvas.soundOn);
        assertNotNull("sound on plays the game's sound", SoundManager.activePlayer);

        // Cursor 0 is sound and cursor 1 is batting mode; KEY_5 flips only the item under the
        // cursor, as the unchanged other value shows each time.
        press(canvas, KEY_8);
        assertEquals(1, canvas.settingsCursor);
        boolean auto = canvas.battingAuto;
        press(canvas, KEY_5);
        assertEquals(!auto, canvas.battingAuto);
        assertTrue(canvas.soundOn);

        press(canvas, KEY_2);
        assertEquals(0, canvas.settingsCursor);
        press(canvas, KEY_5);
        assertFalse(canvas.soundOn);
        assertEquals(!auto, canvas.battingAuto);

        press(canvas, RIGHT_SOFT);
        assertOnMainMenu(canvas);
    }

    @Test
    public void battingModeSurvivesADestroyAndANewStart() {
        CricketCanvas canvas = mainMenu();
        // to the other mode and back, so that each mode is saved over the other and read back
        for (int run = 0; run < 2; run++) {
            open(canvas, 1, KEY_5);
            press(canvas, KEY_8);
            press(canvas, KEY_5);
            boolean chosen = canvas.battingAuto;
            press(canvas, RIGHT_SOFT);
            // Stopping destroys the MIDlet, so the mode checked afterwards is read by a freshly
            // started canvas.
            GameHarness.stop();
            assertTrue(GameHarness.isDestroyed(canvas.midlet));
            // Stored in game too, so mainMenu and later tests use the new game rather than the
            // destroyed one.
            canvas = game = newStartToMenu();
            assertEquals("batting auto after the new start", chosen, canvas.battingAuto);
        }
    }

    @Test
    public void helpShowsTheRulesAPageAtATimeAndGoesBack() {
        CricketCanvas canvas = mainMenu();
        open(canvas, 2, KEY_5);
        assertEquals("form", canvas.midlet.screenName);
        // Help opens at its first line, and each KEY_8 or KEY_2 moves it by PAGE lines.
        assertEquals(0, canvas.helpScroll);
        assertEquals("play as Australia ", canvas.helpLines[0]);
        assertTrue(Arrays.asList(canvas.helpLines).contains("GAME RULES"));
        assertEquals("ongoing game.", canvas.helpLines[canvas.helpLines.length - 1]);

        press(canvas, KEY_8);
        assertEquals(PAGE, canvas.helpScroll);
        press(canvas, KEY_2);
        assertEquals(0, canvas.helpScroll);

        press(canvas, RIGHT_SOFT);
        assertOnMainMenu(canvas);
        // Leaving drops the lines, and Help fills them again each time it opens, as the next test
        // relies on.
        assertNull(canvas.helpLines);
    }

    @Test
    public void helpScrollStopsAtTheLastPageAndAtTheTop() {
        CricketCanvas canvas = mainMenu();
        open(canvas, 2, KEY_5);
        int lines = canvas.helpLines.length;
        for (int i = 0; i < lines / PAGE + 1; i++) {
            press(canvas, KEY_8);
        }
        int last = canvas.helpScroll;
        assertTrue("the last page shows the last line", last < lines && last + SHOWN >= lines);
        press(canvas, KEY_8);
        assertEquals(last, canvas.helpScroll);

        // The same count also gets back to the top from any stop, since (lines / PAGE + 1) * PAGE
        // is more than lines - 1; the extra press then shows that the top holds at 0.
        for (int i = 0; i < lines / PAGE + 1; i++) {
            press(canvas, KEY_2);
        }
        assertEquals(0, canvas.helpScroll);
        press(canvas, KEY_2);
        assertEquals(0, canvas.helpScroll);
        press(canvas, RIGHT_SOFT);
    }

    @Test
    public void aboutShowsTheTextWithTheVersionAndGoesBack() {
        CricketCanvas canvas = mainMenu();
        // About uses the same helpLines and helpScroll as Help, on its own "about" screen, and
        // drops its lines in the same way on leaving.
        open(canvas, 3, KEY_5);
        assertEquals("about", canvas.midlet.screenName);
        assertEquals(0, canvas.helpScroll);
        assertTrue(Arrays.asList(canvas.helpLines).contains("THANKS TO:"));
        assertTrue("the JAD's MIDlet-Version", Arrays.asList(canvas.helpLines).contains("Version : 1.0.0"));

        press(canvas, RIGHT_SOFT);
        assertOnMainMenu(canvas);
        assertNull(canvas.helpLines);
    }

    @Test
    public void exitAsksToConfirmAndDestroysTheGameOnYes() {
        CricketCanvas canvas = mainMenu();
        open(canvas, 4, KEY_5);
        // Exit asks first: RIGHT_SOFT is "no" and leaves the MIDlet alive, LEFT_SOFT is "yes".
        assertEquals("exit", canvas.currentScreen);
        press(canvas, RIGHT_SOFT);
        assertOnMainMenu(canvas);
        assertFalse(GameHarness.isDestroyed(canvas.midlet));

        open(canvas, 4, KEY_5);
        assertEquals("exit", canvas.currentScreen);
        press(canvas, LEFT_SOFT);
        // The destroy can finish after the press returns, so the test waits for it and only then
        // checks that the canvas has stopped running.
        GameHarness.waitUntil("the MIDlet destroyed", () -> GameHarness.isDestroyed(canvas.midlet));
        assertFalse(canvas.running);
    }

    /** The running game on its main menu, first item selected, sound off; starts a game where there is none. */
    private static CricketCanvas mainMenu() {
        // A new game is started if there is none, if it was destroyed, if another screen is up, if
        // the selection has moved, or if sound was left on; the settings test switches sound back
        // off so that its game can be reused.
        if (game == null || GameHarness.isDestroyed(game.midlet) || !"menu".equals(game.midlet.screenName)
                || !"main menu".equals(game.currentScreen) || game.selectedIndex != 0 || game.soundOn) {
            game = newStartToMenu();
        }
        return game;
    }

    /** Destroys the running game, if any, and starts a new one to the main menu, sound off. */
    private static CricketCanvas newStartToMenu() {
        return GameHarness.startToMenu(false);
    }

    /** Moves the main menu's selection down to the item and opens it with the key. */
    private static void open(CricketCanvas canvas, int item, int key) {
        for (int i = 0; i < item; i++) {
            press(canvas, KEY_8);
        }
        // Catches a selection that did not start at 0 before the key opens the wrong item.
        assertEquals(item, canvas.selectedIndex);
        press(canvas, key);
    }

    private static void press(CricketCanvas canvas, int keyCode) {
        GameHarness.press(canvas, keyCode);
    }

    private static void assertOnMainMenu(CricketCanvas canvas) {
        // The MIDlet's "menu" screen also hosts other canvas screens such as settings and exit, so
        // the canvas's currentScreen is checked as well.
        assertEquals("menu", canvas.midlet.screenName);
        assertEquals("main menu", canvas.currentScreen);
        assertEquals(0, canvas.selectedIndex);
    }
}
