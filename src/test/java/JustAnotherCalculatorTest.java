/*
 * These tests launch the calculator MIDlet in MicroEmulator's headless host and wait for its
 * canvas. They drive it by calling keyPressed and commandAction directly, then read the canvas's
 * public state back. JUnit builds a new instance for each test, so start fills midlet and canvas
 * afresh, and every helper relies on both. press and command force the repaints after each step.
 * paint instead runs keys and a paint on the display's serial thread and returns an off-screen
 * image, which countPixels and the plot test scan pixel by pixel.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet in MicroEmulator's headless host, as the phone does, and works it through
 * its keys and commands.
 */
public class JustAnotherCalculatorTest {
    /**
     * Negative codes that the canvas treats as the arrow, fire and soft keys. In simple mode the
     * arrows enter the four operators, and in function mode they switch keypad pages.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, EQUALS = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    JustAnotherCalculator midlet;
    /**
     * Stays null until start's polling loop finds the current displayable.
     */
    JACanvas canvas;

    @Before
    public void start() throws Exception {
        // The system class loader loads the MIDlet from the test's own classpath, so the casts to
        // JustAnotherCalculator and JACanvas below see the same classes rather than failing with
        // ClassCastException.
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "JustAnotherCalculator"});
        midlet = (JustAnotherCalculator) MIDletBridge.getCurrentMIDlet();
        // The canvas may not be current yet when main returns, so this polls up to 200 times at 25
        // ms, about five seconds, before failing.
        for (int wait = 0; wait < 200 && canvas == null; wait++) {
            canvas = (JACanvas) Display.getDisplay(midlet).getCurrent();
            Thread.sleep(25);
        }
        assertNotNull("the MIDlet shows its canvas", canvas);
    }

    /** Presses the keys in order: each character of a string is its key (0-9, * and #), a number is a key code. */
    void press(Object... keys) {
        for (Object key : keys) {
            if (key instanceof String) {
                // Each char widens to its code, so '0' is 48, '*' is 42 and '#' is 35, the MIDP
                // number, star and pound key codes.
                for (char c : ((String) key).toCharArray()) press((int) c);
            } else {
                canvas.keyPressed((Integer) key);
                // Blocks until pending repaints are done, so each key's paint finishes before the
                // next key arrives.
                canvas.serviceRepaints();
            }
        }
    }

    /**
     * Looks up the MIDlet's private Command field by name and delivers it as if it were chosen on
     * the canvas; a wrong name throws NoSuchFieldException.
     */
    void command(String field) throws Exception {
        Field f = JustAnotherCalculator.class.getDeclaredField(field);
        f.setAccessible(true);
        midlet.commandAction((Command) f.get(midlet), canvas);
        canvas.serviceRepaints();
    }

    String expression() {
        StringBuilder text = new StringBuilder();
        // Walks the entry's linked Calc chain and joins each element's text with single spaces,
        // giving "( 1 + 2 ) x 3", or "" for an empty entry.
        for (Calc c = canvas.calculations; c != null; c = c.nextCalc()) {
            text.append(text.length() == 0 ? "" : " ").append(c);
        }
        return text.toString();
    }

    /** Runs the keys and then paints into an off-screen image, on the host's own event thread. */
    Image paint(final int... keys) throws Exception {
        // Matches the canvas size, so image pixels map one to one onto screen coordinates.
        final Image image = Image.createImage(canvas.getWidth(), canvas.getHeight());
        // The array and the latch carry a failure and the completion from the event thread back to
        // the test thread.
        final Throwable[] thrown = new Throwable[1];
        final CountDownLatch done = new CountDownLatch(1);
        Display.getDisplay(midlet).callSerially(new Runnable() {
            public void run() {
                try {
                    for (int key : keys) canvas.keyPressed(key);
                    canvas.paint(image.getGraphics());
                } catch (Throwable t) {
                    thrown[0] = t;
                }
                // Counting down after the catch releases the latch even when paint throws, so the
                // test does not sit out the whole timeout.
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        if (thrown[0] != null) throw new AssertionError("paint threw", thrown[0]);
        return image;
    }

    int countPixels(Image image, int rgb, int top, int bottom) {
        int w = image.getWidth();
        int[] row = new int[w];
        int count = 0;
        for (int y = top; y < bottom; y++) {
            // Reads one row at a time; masking off alpha lets rgb 0 match black and 0xFF0000 match
            // red.
            image.getRGB(row, 0, w, 0, y, w, 1);
            for (int x = 0; x < w; x++) if ((row[x] & 0xFFFFFF) == rgb) count++;
        }
        return count;
    }

    @Test
    public void startPaintsTheKeypadAndLabels() throws Exception {
        Image image = paint();
        int h = image.getHeight();
        // More than 20 black pixels in the bottom 20 rows shows the soft-key labels were drawn.
        assertTrue("bottom labels are drawn", countPixels(image, 0, h - 20, h) > 20);
        assertTrue("simple mode", canvas.simplemode);
        assertSame("numbers page", canvas.tablelist.elementAt(0), canvas.table);
    }

    @Test
    public void digitsJoinIntoOneNumber() {
        // Leading zeros are dropped and '*' is the decimal point, so the digits join into 12.5. A
        // second '*' removes the point, and '#' negates.
        press("0012*5");
        assertEquals("12.5", expression());
        press("*");
        assertEquals("a second point removes it", "125", expression());
        press("#");
        assertEquals("-125", expression());
        assertEquals("-125", canvas.cursor.eval(null).toString());
        press(UP, "#");
        assertEquals("# opens a parenthesis after an operator", "-125 + (", expression());
    }

    @Test
    public void simpleModeArithmeticKeepsPrecedenceAndParentheses() {
        // Enters 12 + 3 x 4; the result 24 rather than 60 shows that x binds first.
        press("12", UP, "3", LEFT, "4", EQUALS);
        assertEquals("24", expression());
        // 24 - 4 ÷ 5 = 24 - 0.8 = 23.2, which shows RIGHT is division.
        press(DOWN, "4", RIGHT, "5", EQUALS);
        assertEquals("the result starts the next expression", "23.2", expression());
        press(RIGHT_SOFT);
        assertEquals("no parenthesis open: the right soft key deletes", "", expression());
        // With a parenthesis open, the right soft key closes it instead of deleting.
        press("#1", UP, "2", RIGHT_SOFT, LEFT, "3");
        assertEquals("( 1 + 2 ) x 3", expression());
        press(EQUALS);
        assertEquals("9", expression());
    }

    @Test
    public void cAllDeletesOnceAndClearsTwiceUndoDeletes() {
        // In function mode the arrows pick a page and the digits pick entries from it; the
        // operator page's '*' is C/All.
        press(LEFT_SOFT, "1", UP, "4", DOWN, "2", UP);
        assertEquals("1 + 2", expression());
        press("*");
        assertEquals("1 +", expression());
        press("*");
        assertEquals("", expression());
        // After "5 + 6", the right soft key is labelled undo and removes the 6.
        press(DOWN, "5", UP, "4", DOWN, "6", RIGHT_SOFT);
        assertEquals("undo", canvas.thirdbutton);
        assertEquals("5 +", expression());
    }

    @Test
    public void functionModePagesAndOperators() {
        press(LEFT_SOFT);
        assertEquals("smlmode", canvas.firstbutton);
        press(UP);
        assertEquals("^", canvas.table[5].toString());
        press(LEFT);
        assertEquals("sin", canvas.table[0].toString());
        press(RIGHT);
        assertEquals("lg", canvas.table[7].toString());
        // UP then 6 is ^, so 2 ^ 3 gives 8.
        press(DOWN, "2", UP, "6", DOWN, "3", EQUALS);
        assertEquals("8", expression());
        press(RIGHT_SOFT, "27", UP, "3", DOWN, "3", EQUALS);
        assertEquals("3", expression());
        // RIGHT then 8 is lg, as asserted above, so lg 100 gives 2.
        press(RIGHT_SOFT, RIGHT, "8", DOWN, "100", EQUALS);
        assertEquals("2", expression());
        // Gives 2 - 0.333…, which Real.toString rounds to 15 significant digits.
        press(RIGHT_SOFT, "2", UP, "5", RIGHT, "1", DOWN, "3", EQUALS);
        assertEquals("2 - 1/3 binds the one-operand operator first", "1.66666666666667", expression());
    }

    @Test
    public void variablesStoreAndRecallUnchanged() {
        // Each RIGHT '#' entry stores the current value, here 5, 6 and 7; RIGHT_SOFT clears the
        // entry in between.
        press(LEFT_SOFT, DOWN, "5", RIGHT, "#7", RIGHT_SOFT, DOWN, "6", RIGHT, "#8", RIGHT_SOFT, DOWN, "7", RIGHT, "#9");
        // RIGHT "#*" recalls X, "#0" recalls Y and "##" recalls Z.
        press(RIGHT_SOFT, RIGHT, "#*", UP, "4", DOWN, "1", EQUALS);
        assertEquals("X + 1", "6", expression());
        press(RIGHT_SOFT, RIGHT, "#*", EQUALS);
        assertEquals("X is left as stored", "5", expression());
        press(RIGHT_SOFT, RIGHT, "#0", UP, "7", RIGHT, "##", EQUALS);
        assertEquals("Y x Z", "42", expression());
    }

    @Test
    public void storedFunctionsTakeTheirParameters() {
        // Stores the entered expression as fX and empties the entry.
        press(LEFT_SOFT, RIGHT, "#*", UP, "7", RIGHT, "#*1");
        assertEquals("stofX starts a new entry", "", expression());
        // Calling fX with a parameter also sets X to it, as the next assertion checks.
        press(RIGHT, "#4", UP, "1", DOWN, "3", UP, "2", EQUALS);
        assertEquals("fX ( 3 )", "9", expression());
        press(RIGHT_SOFT, RIGHT, "#*", EQUALS);
        assertEquals("X holds the parameter", "3", expression());
        press(RIGHT_SOFT, DOWN, "4", RIGHT, "#4", EQUALS);
        assertEquals("4 fX", "16", expression());
        // Stores fXY, which then works both with two parenthesised arguments and as an infix
        // operator.
        press(RIGHT_SOFT, RIGHT, "#*", UP, "4", RIGHT, "#02");
        press(RIGHT, "#5", UP, "1", DOWN, "2", UP, "21", DOWN, "3", UP, "2", EQUALS);
        assertEquals("fXY ( 2 ) ( 3 )", "5", expression());
        press(RIGHT_SOFT, DOWN, "2", RIGHT, "#5", DOWN, "3", EQUALS);
        assertEquals("2 fXY 3", "5", expression());
        press(RIGHT_SOFT, RIGHT, "#*", UP, "5", DOWN, "1", RIGHT, "#3");
        press(RIGHT, "#6", UP, "1", DOWN, "4", UP, "2", EQUALS);
        assertEquals("gX ( 4 ) with X - 1", "3", expression());
    }

    @Test
    public void modeKeyPlotsStoredFunctionInBlue() throws Exception {
        press(LEFT_SOFT, LEFT, "1", RIGHT, "#*");
        assertEquals("sin X", expression());
        press("1", RIGHT);
        assertEquals("", expression());
        // The char '0' widens to key code 48; the plot drawn in this paint is a one-off, since
        // plotfxcalc is false afterwards.
        Image plot = paint('0');
        int w = plot.getWidth(), h = plot.getHeight();
        assertFalse("the plot lasts one paint", canvas.plotfxcalc);
        double x1 = Double.parseDouble(canvas.plotX1.toString()), x2 = Double.parseDouble(canvas.plotX2.toString());
        double y1 = Double.parseDouble(canvas.plotY1.toString()), y2 = Double.parseDouble(canvas.plotY2.toString());
        assertTrue("zero lies inside both ranges", x1 < 0 && 0 < x2 && y1 < 0 && 0 < y2);
        int[] column = new int[h];
        for (int x : new int[] {w / 4, w / 2, 3 * w / 4}) {
            // Maps column x to X = x1 + x(x2 - x1)/w and then to a row, with y2 at row 0 and y1 at
            // row h; for example the middle column samples the middle of the X range.
            int expected = (int) ((Math.sin(x1 + x * (x2 - x1) / w) - y2) / ((y1 - y2) / h));
            plot.getRGB(column, 0, 1, x, 0, 1, h);
            boolean near = false;
            // Accepts blue within three rows either side, to allow for rounding.
            for (int y = Math.max(0, expected - 3); y < Math.min(h, expected + 4); y++) {
                near |= (column[y] & 0xFFFFFF) == 0x0000FF;
            }
            assertTrue("blue sin at column " + x, near);
        }
        assertEquals("no g(X) stored, no red", 0, countPixels(plot, 0xFF0000, 0, h));
    }

    @Test
    public void statisticsTotalsFromData() throws Exception {
        // The delstat command enters statistics mode, where the right soft key is labelled data.
        command("delstat");
        assertTrue(canvas.statmode);
        assertEquals("data", canvas.thirdbutton);
        // Data 2 and 4 give sum 6, n 2 and mean 3. The spread is √(((2-3)² + (4-3)²)/(2-1)) = √2.
        press("2", RIGHT_SOFT, "4", RIGHT_SOFT);
        assertEquals("6", canvas.statsum.toString());
        assertEquals("2", canvas.statn.toString());
        assertEquals("3", canvas.statavg.toString());
        assertEquals(Math.sqrt(2), Double.parseDouble(canvas.statvar.toString()), 1e-9);
        assertEquals("data is taken from the entry", "", expression());
        press(LEFT_SOFT, UP, "0");
        assertEquals("3", expression());
        press(RIGHT, "0");
        assertEquals("n replaces mode in statistics mode", "2", expression());
        command("statmode");
        assertFalse(canvas.statmode);
    }

    @Test
    public void malformedInputShowsErrorOrChangesNothing() throws Exception {
        // Pressing = on an empty entry sets errstr, as does an entry that ends in an operator,
        // which is also cleared.
        press(EQUALS);
        assertEquals("empty entry", "Error", canvas.errstr);
        press("2", UP, EQUALS);
        assertEquals("Error", canvas.errstr);
        assertEquals("", expression());
        press(LEFT_SOFT, "24", LEFT, "1", RIGHT, "#*");
        assertEquals("24 sin X", expression());
        press(EQUALS);
        assertEquals("Error", canvas.errstr);
        assertEquals("", expression());
        // Storing into X while the entry ends in an operator leaves X at 0 and the entry
        // unchanged.
        press(DOWN, "2", UP, "4", RIGHT, "#7");
        assertEquals("stoX of an operator stores nothing", "0", canvas.xcalc.eval(null).toString());
        assertEquals("2 +", expression());
        command("delstat");
        press(RIGHT_SOFT);
        assertEquals("data of an operator adds nothing", "0", canvas.statn.toString());
        assertEquals("2 +", expression());
    }

    @Test
    public void exitCommandEndsTheMIDlet() throws Exception {
        command("exitCommand");
        // Reads the destroyed flag from the emulator's MIDlet base class by reflection.
        Field destroyed = MIDlet.class.getDeclaredField("destroyed");
        destroyed.setAccessible(true);
        assertTrue((Boolean) destroyed.get(midlet));
        // The bridge no longer reports this MIDlet as current once it has ended.
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }
}
