/*
 * Starts the game through its opening screens to the main menu, then checks the menu items and the
 * reported version.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.AfterClass;
import org.junit.Test;

public class StartTest {

    /**
     * The game started by the test is stopped once, after every test in the class has run.
     */
    @AfterClass
    public static void stop() {
        GameHarness.stop();
    }

    @Test
    public void logoScreensSoundQuestionAndSplashLeadToTheMainMenu() {
        CricketCanvas canvas = GameHarness.startToMenu(false);
        assertEquals("main menu", canvas.currentScreen);
        assertArrayEquals(new String[] { "Quick Game", "Settings", "Help", "About", "Exit" }, canvas.menuItems);
        assertEquals("1.0.0", canvas.midlet.version);
    }
}
