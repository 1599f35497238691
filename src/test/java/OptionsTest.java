/*
 * Opens the in-match options with the right soft key between balls and checks what each item does:
 * the scoreboard built from the score so far, the field settings a match allows, and the switch
 * between over and round the wicket. Keys go through GameHarness; states that would take many
 * balls to reach (the over count, a few runs, a finished no-ball) are set by running the game's
 * own methods on its event thread. What the canvas shows is read by painting it into TextReader, a
 * Graphics that records where each glyph of the font image lands and rebuilds the text lines from
 * those positions. Each test starts its own match and stops it afterwards.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Test;

/** The in-match options (right soft key between two balls): field view and setting, scoreboard and stats. */
public class OptionsTest {

    /**
     * Number-key character codes for 2, 8, 4, 6 and 5; BACK is the right soft key, the same code
     * MenusTest calls RIGHT_SOFT.
     */
    private static final int UP = 50, DOWN = 56, LEFT = 52, RIGHT = 54, SELECT = 53, BACK = -7;

    @After
    public void stop() {
        GameHarness.stop();
    }

    @Test
    public void optionsShowTheScoreboardFromTheInningsFiguresAndGoBackToTheMatch() {
        CricketCanvas canvas = GameHarness.startToMenu(false);
        GameHarness.startMatch(canvas, 0, false);
        // the innings so far, kept by the game's own score keeping: the opener's four and single, one extra
        GameHarness.onEventThread(canvas.midlet, () -> {
            canvas.addBattingRuns(4);
            canvas.addBallFaced();
            canvas.addBattingRuns(1);
            canvas.addBallFaced();
            canvas.addExtra(1);
            return null;
        });
        // The match screen as drawn before options open, compared at the end to show that going
        // through options leaves it as it was.
        List<String> match = screen(canvas);

        GameHarness.press(canvas, BACK);
        assertEquals("options", canvas.currentScreen);
        List<String> options = screen(canvas);
        assertTrue(options.toString(), options.containsAll(
                Arrays.asList("FIELD SETTING", "SCOREBOARD", "BATTING STATS", "BOWLING STATS", "BOWL OTHER SIDE")));

        // The cursor starts on FIELD SETTING, so one DOWN and SELECT opens the scoreboard.
        GameHarness.press(canvas, DOWN);
        GameHarness.press(canvas, SELECT);
        assertEquals("stats", canvas.midlet.screenName);
        List<String> top = screen(canvas);
        // Runs are shown with balls faced in brackets: 4 + 1 = 5 from 2 balls for the opener,
        // while the partner has faced nothing.
        assertTrue(top.toString(), top.contains(CricketCanvas.playerNames[0] + " 5(2)"));
        assertTrue(top.toString(), top.contains(CricketCanvas.playerNames[1] + " 0(0)"));
        // Seven DOWN presses bring the foot of the scoreboard into view.
        for (int i = 0; i < 7; i++) {
            GameHarness.press(canvas, DOWN);
        }
        List<String> bottom = screen(canvas);
        // The extra counts in the total but goes to no batter, 5 + 1 = 6 for no wicket; the overs
        // stay 0.0 because addBallFaced counts toward the batter's figure and not the overs.
        assertTrue(bottom.toString(), bottom.containsAll(Arrays.asList("OVERS: 0.0 EXTRAS: 1", "TOTAL: 6/0")));

        // BACK steps out one level at a time: scoreboard to options, then options to the match,
        // which is back in state 0 and drawn unchanged.
        GameHarness.press(canvas, BACK);
        assertEquals("menu", canvas.midlet.screenName);
        assertEquals("options", canvas.currentScreen);
        GameHarness.press(canvas, BACK);
        assertEquals("canvas", canvas.midlet.screenName);
        assertEquals(0, canvas.match.state);
        assertEquals(match, screen(canvas));
    }

    @Test
    public void fieldSettingUnlocksTheDefensiveFieldsAfterThreeOfTenOversAndIsLockedForAFreeHit() {
        CricketCanvas canvas = GameHarness.startToMenu(false);
        GameHarness.startMatch(canvas, 1, false);
        openFieldSetting(canvas);
        // A ten-over match starts on AGGRESSIVE 1, and before three overs RIGHT and LEFT only swap
        // between the two aggressive fields.
        assertEquals("AGGRESSIVE 1", fieldShown(canvas));

        // Writing the over count directly checks the unlock at 2 and at 3 overs without bowling a
        // ball.
        setOvers(canvas, 2);
        assertEquals("AGGRESSIVE 2", pressAndShow(canvas, RIGHT));
        assertEquals("AGGRESSIVE 1", pressAndShow(canvas, RIGHT));
        assertEquals("AGGRESSIVE 2", pressAndShow(canvas, LEFT));

        setOvers(canvas, 3);
        // Copied before the change, so the comparison can show that DEFENSIVE 1 moves the
        // fielders.
        short[] aggressive2 = KeeperActor.fielderX.clone();
        assertEquals("DEFENSIVE 1", pressAndShow(canvas, RIGHT));
        assertEquals(3, canvas.fieldState.fieldSettingId);
        assertFalse(Arrays.equals(aggressive2, KeeperActor.fielderX));
        assertEquals("DEFENSIVE 2", pressAndShow(canvas, RIGHT));
        // From three overs on, the cycle has four fields, and it wraps both ways: RIGHT from
        // DEFENSIVE 2 gives AGGRESSIVE 1, and LEFT back gives DEFENSIVE 2.
        assertEquals("AGGRESSIVE 1", pressAndShow(canvas, RIGHT));
        assertEquals("DEFENSIVE 2", pressAndShow(canvas, LEFT));
        assertEquals(4, canvas.fieldState.fieldSettingId);

        // a no-ball the batters did not run on, taken by the keeper: the next ball is a free hit, the field stays
        GameHarness.press(canvas, BACK);
        // The second BACK leaves options for the match, where the delivery is finished on the
        // event thread.
        GameHarness.press(canvas, BACK);
        GameHarness.onEventThread(canvas.midlet, () -> {
            canvas.match.reset(44, 64);
            canvas.runsTaken = 0;
            canvas.match.noBall = true;
            canvas.match.state = 6;
            canvas.match.finishDelivery();
            return null;
        });
        assertTrue(canvas.match.freeHit);
        openFieldSetting(canvas);
        // Copied before the key presses, so the check after them shows that no fielder moved while
        // the free hit stands.
        short[] locked = KeeperActor.fielderX.clone();
        assertEquals("DEFENSIVE 2", pressAndShow(canvas, RIGHT));
        assertEquals("DEFENSIVE 2", pressAndShow(canvas, LEFT));
        assertArrayEquals(locked, KeeperActor.fielderX);

        // a legal ball ends the free hit and frees the field
        GameHarness.press(canvas, BACK);
        GameHarness.press(canvas, BACK);
        // Here noBall is not set, and afterwards RIGHT moves on from DEFENSIVE 2 again.
        GameHarness.onEventThread(canvas.midlet, () -> {
            canvas.match.reset(44, 64);
            canvas.match.state = 6;
            canvas.match.finishDelivery();
            return null;
        });
        openFieldSetting(canvas);
        assertEquals("AGGRESSIVE 1", pressAndShow(canvas, RIGHT));
    }

    @Test
    public void bowlOtherSideSwitchesOverAndRoundTheWicketForTheNextBall() {
        CricketCanvas canvas = GameHarness.startToMenu(false);
        GameHarness.startMatch(canvas, 0, false);
        // Each BOWL OTHER SIDE swaps wicketSide between 1 and 2 and returns straight to the match,
        // so three swaps leave it at 2.
        assertEquals(1, canvas.wicketSide);
        bowlOtherSide(canvas);
        assertEquals("canvas", canvas.midlet.screenName);
        assertEquals(2, canvas.wicketSide);
        bowlOtherSide(canvas);
        assertEquals(1, canvas.wicketSide);
        bowlOtherSide(canvas);
        assertEquals(2, canvas.wicketSide);

        // the next ball: its bowler starts from the other side of the wicket (over the wicket starts at x 11)
        GameHarness.press(canvas, SELECT);
        assertEquals(81, DeliveryController.bowlerX);
    }

    /**
     * SELECT without moving takes the first option, FIELD SETTING.
     */
    private static void openFieldSetting(CricketCanvas canvas) {
        GameHarness.press(canvas, BACK);
        GameHarness.press(canvas, SELECT);
        assertEquals("field_setting_menu", canvas.currentScreen);
    }

    /**
     * A single UP from FIELD SETTING reaches BOWL OTHER SIDE, and SELECT applies it.
     */
    private static void bowlOtherSide(CricketCanvas canvas) {
        GameHarness.press(canvas, BACK);
        GameHarness.press(canvas, UP);
        GameHarness.press(canvas, SELECT);
    }

    private static void setOvers(CricketCanvas canvas, int overs) {
        // overs is a byte field, hence the cast; the value is written on the event thread, like
        // the game's other state changes in these tests.
        GameHarness.onEventThread(canvas.midlet, () -> DeliveryController.overs = (byte) overs);
    }

    private static String pressAndShow(CricketCanvas canvas, int key) {
        GameHarness.press(canvas, key);
        return fieldShown(canvas);
    }

    /** The field setting's name, the line under the ground on the field setting screen. */
    private static String fieldShown(CricketCanvas canvas) {
        List<String> lines = screen(canvas);
        // Lines are sorted by y, so the second to last is the one just above the bottom line.
        return lines.get(lines.size() - 2);
    }

    /** The lines of text the canvas draws now, top to bottom, read from the glyphs it cuts out of its font. */
    private static List<String> screen(CricketCanvas canvas) {
        // Each read paints into a new reader, so lines from earlier reads never mix in, and
        // nothing reaches the real display.
        return GameHarness.onEventThread(canvas.midlet, () -> {
            TextReader reader = new TextReader(canvas);
            canvas.paint(reader);
            return reader.lines();
        });
    }

    /**
     * A Graphics that draws nothing and keeps the text: CricketCanvas.drawText draws each letter as the font image
     * clipped to the letter's cell, so the distance from the clip to the image names the letter (glyphX).
     */
    private static final class TextReader extends Graphics {
        /**
         * Only draws of this image count as letters; any other image drawn is ignored.
         */
        private final Image font;
        /**
         * Each glyph's x offset in the font image; index i stands for character i + 33.
         */
        private final int[] glyphX;
        /**
         * The last clip set, which drawText sets to the letter's cell just before drawing the font
         * image; its width becomes the letter's extent.
         */
        private int clipX, clipWidth;
        /**
         * Keyed by y and then by the clip's x; the sorted maps give the rows top to bottom and the
         * letters left to right.
         */
        private final TreeMap<Integer, TreeMap<Integer, int[]>> letters = new TreeMap<>();

        TextReader(CricketCanvas canvas) {
            font = ((Image[]) GameHarness.field(canvas, "fontImages"))[1];
            glyphX = (int[]) GameHarness.field(canvas, "glyphX");
        }

        List<String> lines() {
            List<String> lines = new ArrayList<String>();
            for (TreeMap<Integer, int[]> row : letters.values()) {
                StringBuilder line = new StringBuilder();
                // MIN_VALUE means no letter yet, so a row never starts with a space.
                int end = Integer.MIN_VALUE;
                for (Map.Entry<Integer, int[]> letter : row.entrySet()) {
                    // A gap wider than 2 pixels counts as a space: a letter at x 10, 5 wide, ends
                    // at 15, so a letter at 18 (gap 3) follows a space and one at 17 (gap 2) does
                    // not.
                    if (end != Integer.MIN_VALUE && letter.getKey() - end > 2) {
                        line.append(' ');
                    }
                    line.append((char) letter.getValue()[0]);
                    end = letter.getKey() + letter.getValue()[1];
                }
                lines.add(line.toString());
            }
            return lines;
        }

        /**
         * With the font drawn at x and clipped from clipX, clipX - x is the glyph's offset in the
         * image: drawn at 40 and clipped at 52 gives 12, and if glyphX[32] were 12 the letter
         * would be 'A' (32 + 33 = 65).
         */
        public void drawImage(Image image, int x, int y, int anchor) {
            if (image == font) {
                char letter = '?';
                // The first matching offset wins, and an offset found in no entry reads as '?'.
                for (int i = 0; i < glyphX.length; i++) {
                    if (glyphX[i] == clipX - x) {
                        letter = (char) (i + 33);
                        break;
                    }
                }
                TreeMap<Integer, int[]> row = letters.get(y);
                if (row == null) {
                    letters.put(y, row = new TreeMap<>());
                }
                // A letter drawn again at the same row and x replaces the earlier one rather than
                // being doubled.
                row.put(clipX, new int[] { letter, clipWidth });
            }
        }

        /**
         * Only x and width are kept: rows are keyed by the draw's own y, and the letter's width
         * comes from the clip.
         */
        public void setClip(int x, int y, int width, int height) {
            clipX = x;
            clipWidth = width;
        }

        /**
         * Ignored, so only setClip marks a letter's cell.
         */
        public void clipRect(int x, int y, int width, int height) {
        }

        public void setColor(int rgb) {
        }

        public void setColor(int red, int green, int blue) {
        }

        public void setFont(javax.microedition.lcdui.Font font) {
        }

        public void fillRect(int x, int y, int width, int height) {
        }

        public void drawRect(int x, int y, int width, int height) {
        }

        public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        }

        public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        }

        public void drawLine(int x1, int y1, int x2, int y2) {
        }

        public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        }

        public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        }

        /**
         * Text drawn with a system font rather than the glyph image is not read.
         */
        public void drawString(String text, int x, int y, int anchor) {
        }
    }
}
