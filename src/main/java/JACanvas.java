/*
 * Runs a calculator on a MIDP Canvas: keypad presses append Calc elements to a chain whose head is
 * calculations and whose last element is cursor. The fire key builds a CalcTreeNode tree from
 * copies of that chain and replaces the chain with the result. The twelve keypad cells are read
 * from table, one of five pages held in tablelist; in simple mode the direction keys enter + - x /
 * and the keypad stays on the number page, otherwise they switch pages. paint draws either the
 * expression, key grid, messages and soft key labels, or, once after the mode key, a plot of fX
 * and gX with axes and ticks. In statistics mode the right soft key feeds entered numbers into a
 * running sum, count, mean and sample standard deviation.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import ral.Real;

public class JACanvas extends Canvas {

    // labels of the number keys 1-9 and '.'
    private final String tablenumbers = "123456789.";
    Font font;
    /**
     * Key pages of twelve Calc each; after construction index 0 holds the number page, 1 brackets
     * and binary operators, 2 trigonometric functions, 3 powers and logarithms, 4 stored functions
     * and variables.
     */
    Vector tablelist = null;
    /**
     * Head of the entered expression, a chain of Calc elements walked with nextCalc; null when
     * nothing is entered.
     */
    Calc calculations = null;
    /**
     * Page currently shown and read by the keypad; indices follow the phone layout, with 1-9 at
     * 0-8, star at 9, 0 at 10 and pound at 11, and paint draws it as four rows of three.
     */
    Calc table[] = new Calc[12];
    /**
     * Last element of the entered expression.
     */
    Calc cursor = null;
    /**
     * Next element to add to the evaluation tree; stays non-null when the
     * evaluation fails.
     */
    Calc error = null;
    /**
     * Value of the most recent evaluation by the fire key; it is kept between presses.
     */
    Real lastResult = null;
    Calc openParenthese = null;
    Calc closeParenthese = null;
    Calc plusminus = null;
    Calc calcmul; // multiplication
    Calc calcdiv; // division
    Calc calcsub;   // subtraction
    Calc calcadd; // addition
    /**
     * calcn and calcmode take turns in cell 10 of page 3; paint picks one from statmode on every
     * calculator repaint.
     */
    Calc calcn = null;
    Calc calcmode = null;
    CalcAttrAndFnc xcalc = null;   // variable x
    CalcAttrAndFnc ycalc = null;   // variable y
    CalcAttrAndFnc zcalc = null;   // variable z
    CalcAttrAndFnc fxcalc = null;
    CalcAttrAndFnc fxycalc = null;   // function x,y
    CalcAttrAndFnc gxcalc = null;
    /**
     * Argument vector passed to a function's eval while plotting; plotfncx rebuilds it on each
     * call.
     */
    Vector vfgx = new Vector();
    /**
     * In simple mode the direction keys enter + - x / and the keypad stays on the number page;
     * otherwise the direction keys select pages.
     */
    boolean simplemode = true;
    /*
     * bottom commands
     */
    String firstbutton;
    String firebutton;
    String thirdbutton;
    private Command modeCommand;
    private Command deleteCommand;
    CommandListener commandlistener;
    /**
     * Raw code of the last key pressed.
     */
    int keycode;
    String errstr = "";
    /**
     * True once C/all was the last key, so a following consecutive C/all clears the whole
     * expression instead of removing one element.
     */
    boolean prevcALL = false;
    /**
     * Statistical data
     */
    public boolean statmode = false;
    /**
     * Running totals fed by the data soft key: statsum is the sum of values, statsum2 the sum of
     * squares, statn the count, statavg the mean and statvar the sample standard deviation; statx2
     * is only ever reset.
     */
    Real statavg = new Real(0);
    Real statvar = new Real(0);
    Real statn = new Real(0);
    Real statx2 = new Real(0);
    Real statsum = new Real(0);
    Real statsum2 = new Real(0);

    public JACanvas(Command cmdMode, Command cmdDelete, CommandListener cl) {

        super();

        int i;
        modeCommand = cmdMode;
        commandlistener = cl;
        deleteCommand = cmdDelete;
        tablelist = new Vector();

        // Page of brackets and binary operators; the bracket objects are also kept in fields so
        // the number page and the right soft key can reuse the same instances.
        table[0] = new CalcParenthese('(');
        openParenthese = table[0];
        table[1] = new CalcParenthese(')');
        closeParenthese = table[1];
        table[2] = new CalcBiOperator("nroot");
        table[3] = new CalcBiOperator("+");
        table[4] = new CalcBiOperator("-");
        table[5] = new CalcBiOperator("^");
        table[6] = new CalcBiOperator("x");
        table[7] = new CalcBiOperator("/");
        table[8] = new CalcBiOperator("mod");
        table[9] = new CalcMode("C/all");

        table[10] = new CalcMode("avg");
        table[11] = new CalcMode("haj.");

        tablelist.insertElementAt(table, tablelist.size());

        // Shortcuts used when the direction keys enter operators in simple mode.
        calcadd = table[3];
        calcsub = table[4];
        calcmul = table[6];
        calcdiv = table[7];

        // trigonometria

        table = new Calc[12];

        table[0] = new CalcMonoOperator("sin");
        table[1] = new CalcMonoOperator("cos");
        table[2] = new CalcMonoOperator("tan");
        table[3] = new CalcMonoOperator("asin");
        table[4] = new CalcMonoOperator("acos");
        table[5] = new CalcMonoOperator("atan");
        table[6] = new CalcMonoOperator("sinh");
        table[7] = new CalcMonoOperator("cosh");
        table[8] = new CalcMonoOperator("tanh");
        table[9] = new CalcMonoOperator("asinh");
        table[10] = new CalcMonoOperator("acosh");
        table[11] = new CalcMonoOperator("atanh");

        tablelist.insertElementAt(table, tablelist.size());

        // powers, logarithms, mode

        table = new Calc[12];

        table[0] = new CalcMonoOperator("1/");
        table[1] = new CalcMonoOperator("^2");
        table[2] = new CalcMonoOperator("sqrt");
        table[3] = new CalcMonoOperator("e^");
        table[4] = new CalcMonoOperator("10^");
        table[5] = new CalcMonoOperator("2^");
        table[6] = new CalcMonoOperator("ln");
        table[7] = new CalcMonoOperator("lg");
        table[8] = new CalcMonoOperator("l2g");
        table[9] = new CalcMode("sum");

        // calcn is not placed on any page here; paint swaps it into cell 10 of this page while
        // statmode is set.
        calcn = new CalcMode("n");
        calcmode = new CalcMode("mode");

        table[10] = calcmode;
        table[11] = new CalcMode("attrb");

        tablelist.insertElementAt(table, tablelist.size());

        // att-numerot

        table = new Calc[12];

        table[0] = new CalcMode("stofX");
        table[1] = new CalcMode("stofXY");
        table[2] = new CalcMode("stogX");
        table[3] = new CalcAttrAndFnc("fX", null, 1);
        table[4] = new CalcAttrAndFnc("fXY", null, 2);
        table[5] = new CalcAttrAndFnc("gX", null, 1);
        table[6] = new CalcMode("stoX");
        table[7] = new CalcMode("stoY");
        table[8] = new CalcMode("stoZ");
        table[9] = new CalcAttrAndFnc(0L, "X");
        table[10] = new CalcAttrAndFnc(0L, "Y");
        table[11] = new CalcAttrAndFnc(0L, "Z");

        tablelist.insertElementAt(table, tablelist.size());

        // Handles kept so the sto and stof keys assign into the same objects that appear on this
        // page.
        xcalc = (CalcAttrAndFnc) table[9];
        ycalc = (CalcAttrAndFnc) table[10];
        zcalc = (CalcAttrAndFnc) table[11];

        fxcalc = (CalcAttrAndFnc) table[3];

        fxycalc = (CalcAttrAndFnc) table[4];
        gxcalc = (CalcAttrAndFnc) table[5];

        // numerot

        table = new Calc[12];

        for (i = 0; i < 10; i++) {
            // i indexes tablenumbers, so cells 0-8 carry the labels 1-9 and cell 9 the '.' label;
            // each gets i + 1 as its first argument.
            table[i] = new CalcNumber(i + 1, tablenumbers.substring(i, i + 1));
        }

        table[10] = new CalcNumber(0L, "0");
        plusminus = new CalcNumber(-1L, "+/-"); // replaces the open parenthese key while a number is entered
        table[11] = openParenthese;

        // Inserted at index 0 so the number page comes first and each earlier page shifts up by
        // one; table is left pointing at this page.
        tablelist.insertElementAt(table, 0);
        // laskin / smart
        firstbutton = "fnkmode";
        firebutton = "=";
        thirdbutton = ")";
    }

    public void commandAction(Command c, Displayable d) {
        if (c == deleteCommand) {
        }
    }

    /**
     * Enters statistics mode and zeroes every accumulator, along with the scratch value r.
     */
    public void purgestat() {
        statmode = true;
        statavg.assign(0);
        statvar.assign(0);
        statn.assign(0);
        statx2.assign(0);
        statsum.assign(0);
        statsum2.assign(0);
        r.assign(0);
        repaint();
    }

     /**
      * Scratch value shared by paint, plotfncx and the data key; inside plotfncx it holds the x
      * step for the whole loop.
      */
     Real r = new Real(0);
    /**
     * Maps a value to a screen coordinate of the plot.
     */
    int getPlotY(Real v, int h) {
        // The local r shadows the field, so a call from plotfncx leaves that loop's step
        // untouched.
        Real r = new Real(0);
        Real ysub = new Real(0);
        // Maps linearly so plotY2 lands on pixel 0 and plotY1 on pixel h, with larger values
        // higher on screen; the per-pixel step (plotY1 - plotY2) / h is negative. For plotY1 =
        // -3.5, plotY2 = 3.5 and h = 70 the step is -0.1, so v = 0 gives (0 - 3.5) / -0.1 = 35,
        // the middle row.
        ysub.assign(plotY1);
        ysub.sub(plotY2);
        ysub.div(h);
        r.assign(v);
        r.sub(plotY2);
        r.div(ysub);
        return r.toInteger();
    }

    int getPlotX(Real v, int h) {
        // Maps plotX1 to pixel 0 and plotX2 to pixel h with step (plotX2 - plotX1) / h; callers
        // pass the clip width as h, and the local r again shadows the field.
        Real r = new Real(0);
        Real xsub = new Real(0);
        xsub.assign(plotX2);
        xsub.sub(plotX1);
        xsub.div(h);
        r.assign(v);
        r.sub(plotX1);
        r.div(xsub);
        return r.toInteger();
    }
    /**
     * Set by the mode key to request a plot; paint clears both after drawing, so the next repaint
     * shows the calculator again.
     */
    boolean plotfxcalc = false;
    boolean plotgxcalc = false;
    /**
     * Plot window, plotX1 to plotX2 horizontally and plotY1 to plotY2 vertically; paint widens an
     * empty range and orders each pair before drawing.
     */
    Real plotX1 = new Real(0);
    Real plotX2 = new Real(0);
    Real plotY1 = new Real(0);
    Real plotY2 = new Real(0);
    /**
     * Scratch values for plotting; r2 is also the argument object placed in vfgx.
     */
    Real r2 = new Real(0), r3 = new Real(0), r4 = new Real(0), r5 = new Real(0);
    Real rwidth = new Real(0), rheight = new Real(0);

    void plotfncx(CalcAttrAndFnc fcalc, Graphics g) {
        if (fcalc != null && fcalc.getFunc() != null) {
            // Step per pixel column, so r5 walks from plotX1 to plotX2 in as many steps as the
            // clip is wide.
            r.assign(plotX2);
            r.sub(plotX1);
            r.div(g.getClipWidth());
            r5.assign(plotX1);
            vfgx = new Vector();
            // vfgx holds r2 itself, so each later r2.assign(r5) changes the argument eval sees
            // without rebuilding the vector.
            r2.assign(r5);
            vfgx.insertElementAt(r2, 0);
            // Value at plotX1, the starting point of the first segment.
            r3 = fcalc.eval(vfgx);
            int prevx = g.getClipX();
            while (r5.lessThan(plotX2)) {
                // r4 keeps the previous value and r3 gets the current one; each step draws a
                // one-pixel-wide segment from column prevx - 1 to prevx.
                r4.assign(r3);
                r2.assign(r5);
                r3 = fcalc.eval(vfgx);
                // A segment is drawn only when the new value lies strictly between plotY1 and
                // plotY2; the previous end point is not checked.
                if (r3.lessThan(plotY2) && plotY1.lessThan(r3)) {
                    g.drawLine(prevx - 1, g.getClipY() + getPlotY(r4, g.getClipHeight()), prevx, g.getClipY() + getPlotY(r3, g.getClipHeight()));
                }
                r5.add(r);
                prevx++;
            }
        }
    }

    protected void paint(Graphics g) {
        int j, k, x = 0, y = 0, w0, h0 = 0, w;
        Calc tcalc = null;
        // Calculator view unless a plot was requested by the mode key.
        if (!plotfxcalc && !plotgxcalc) {

            // Cell 10 of page 3 shows n in statistics mode and mode otherwise; the data label set
            // here is what the next right soft key press tests, since keyPressed replaces
            // thirdbutton only after acting on it.
            if (statmode) {
                thirdbutton = "data";
                ((Calc[]) tablelist.elementAt(3))[10] = calcn;

            } else {
                ((Calc[]) tablelist.elementAt(3))[10] = calcmode;
            }
            g.setColor(0xFFFFFF);
            g.fillRect(g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight());
            g.setColor(0);
            h0 = 0;

            if (cursor != null) {
                h0 += cursor.getHeight(g) + 2;
            }

            if (calculations != null) {
                tcalc = calculations;
                y = 0;
                h0 = 0;
                x = 0;
                while (tcalc != null) {

                    // Wraps the expression: an element that would run past the clip width starts a
                    // new line below the tallest element of the current line.
                    if (x + 2 + tcalc.getWidth(g) > g.getClipWidth()) {
                        x = 0;
                        y += h0;
                        h0 = tcalc.getHeight(g);

                    }

                    if (tcalc.getHeight(g) > h0) { // highest row
                        h0 = tcalc.getHeight(g);
                    }
                    tcalc.draw(g, g.getClipX() + 2 + x, g.getClipY() + y + 1);

                    x += tcalc.getWidth(g);
                    tcalc = tcalc.nextCalc();
                }
            }

            h0 += 2;

            // smart mode's functions

            if (simplemode) {

                // Legend for the direction keys in simple mode, centred in a column as wide as its
                // longest line, with statistics drawn to its right.
                w = g.getFont().stringWidth("x = /");

                y += h0;
                g.drawString("+", 2 + w / 2, y, Graphics.TOP | Graphics.HCENTER);

                if (statmode) {
                    g.drawString("s=" + statsum.toString(), 5 + w, y, Graphics.TOP | Graphics.LEFT);
                }
                
                h0 = g.getFont().getHeight() + 2;

                y += h0;

                if (statmode) {
                    g.drawString("n=" + statn.toString(), 5 + w, y, Graphics.TOP | Graphics.LEFT);
                }

                g.drawString("x = /", 2 + w / 2, y, Graphics.TOP | Graphics.HCENTER);

                y += h0;

                if (statmode) {
                    g.drawString("otoskhajonta", 5 + w, y, Graphics.TOP | Graphics.LEFT);
                }

                g.drawString("-", 2 + w / 2, y, Graphics.TOP | Graphics.HCENTER);
            }

            // Y-coordinates

            for (k = simplemode ? 9 : 0; k < 12; k++) {
                // Starting at k = 9 in simple mode draws only the bottom row, otherwise all four
                // rows of three. At the start of each row y moves down and h0 becomes the height
                // of the tallest of its three cells plus one.
                if (k % 3 == 0) {
                    y += h0;
                    if (table[k] != null) {
                        h0 = table[k].getHeight(g);
                    }
                    for (j = 1; j < 3; j++) {
                        if (table[k + j] != null) {
                            if (h0 < table[k + j].getHeight(g)) {
                                h0 = table[k + j].getHeight(g);
                            }
                        }
                    }
                    h0 += 1;
                    x = 0;
                }

                // X-coordinates
                w0 = 0;
                // Cell width is the widest of the four cells in this column (k % 3, then +3, +6,
                // +9), so columns line up across rows.
                if (table[k % 3] != null) {
                    w0 = table[k % 3].getWidth(g);
                }
                for (j = 1; j < 4; j++) {
                    if (table[k % 3 + j * 3] != null) {
                        if (w0 < table[k % 3 + j * 3].getWidth(g)) {
                            w0 = table[k % 3 + j * 3].getWidth(g);
                        }
                    }
                }
                w0 += 3;
                g.drawRect(x, y, w0, h0);
                if (table[k] != null) {
                    // Centres the element horizontally in its rectangle.
                    table[k].draw(g, x + (w0 - 2 - table[k].getWidth(g)) / 2 + 2, y);
                }
                x += w0;

                // In statistics mode the space after each row's last cell holds the sum, the
                // count, a label and the standard deviation.
                if (statmode) {
                    if (k == 2) {
                        g.drawString("s=" + statsum.toString(), x + 2, y, Graphics.TOP | Graphics.LEFT);
                    } else if (k == 5) {
                        g.drawString("n=" + statn.toString(), x + 2, y, Graphics.TOP | Graphics.LEFT);
                    } else if (k == 8) {
                        g.drawString("otoskhajonta", x + 2, y, Graphics.TOP | Graphics.LEFT);
                    } else if (k == 11) {
                        g.drawString(statvar.toString(), x + 2, y, Graphics.TOP | Graphics.LEFT);
                    }
                }
            }
            // bottom row

            y += h0;

            // Shows the mean in the message line whenever no error text is pending.
            if (statmode && errstr.equals("")) {
                errstr = "avg=" + statavg.toString();
            }


            // The message line sits one row height above the soft key labels.
            g.drawString(errstr, g.getClipX(),
                    g.getClipY() + g.getClipHeight() - h0, Graphics.BOTTOM | Graphics.LEFT);

            g.drawString(firstbutton, g.getClipX(),
                    g.getClipY() + g.getClipHeight(), Graphics.BOTTOM | Graphics.LEFT);
            g.drawString(firebutton, g.getClipX() + g.getClipWidth() / 2,
                    g.getClipY() + g.getClipHeight(), Graphics.BOTTOM | Graphics.HCENTER);
            g.drawString(thirdbutton, g.getClipX() + g.getClipWidth(),
                    g.getClipY() + g.getClipHeight(), Graphics.BOTTOM | Graphics.RIGHT);
        } else {
            // piirretaan kuvaaja
            r.assign(7);
            // r becomes 3.5, half of a default 7-unit span. If both ranges are empty, the shorter
            // screen side gets ±3.5 and the longer one ±3.5 times the side ratio, so units match
            // on both axes; for a 176 x 208 clip, x spans -3.5 to 3.5 and y about -4.14 to 4.14.
            // An empty range on one axis alone widens by ±3.5.
            r.div(2);
            if (plotX1.equalTo(plotX2)) {
                if (plotY1.equalTo(plotY2)) {
                    if (g.getClipWidth() > g.getClipHeight()) {
                        plotY1.sub(r);
                        plotY2.add(r);
                        r.mul(g.getClipWidth());
                        r.div(g.getClipHeight());
                        plotX1.sub(r);
                        plotX2.add(r);
                    } else {
                        plotX1.sub(r);
                        plotX2.add(r);
                        r.mul(g.getClipHeight());
                        r.div(g.getClipWidth());
                        plotY1.sub(r);
                        plotY2.add(r);
                    }
                } else {
                    plotX1.sub(r);
                    plotX2.add(r);
                }
            } else if (plotY1.equalTo(plotY2)) {
                plotY1.sub(r);
                plotY2.add(r);
            }
            // Orders each pair so the mapping functions get X1 < X2 and Y1 < Y2.
            if (plotY2.lessThan(plotY1)) {
                plotY2.swap(plotY1);
            }
            if (plotX2.lessThan(plotX1)) {
                plotX2.swap(plotX1);
            }
            g.setColor(0xFFFFFF);
            g.fillRect(g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight());
            g.setColor(0);
            // Corner labels: the upper right corner's coordinates at top right, the lower left's
            // at bottom left.
            g.drawString("(" + plotX2.toString() + "," + plotY2.toString() + ")",
                    g.getClipX() + g.getClipWidth(), g.getClipY(), Graphics.TOP | Graphics.RIGHT);
            g.drawString("(" + plotX1.toString() + "," + plotY1.toString() + ")",
                    g.getClipX(), g.getClipY() + g.getClipHeight(), Graphics.BOTTOM | Graphics.LEFT);
            // Y-axis
            if (Real.ZERO.lessThan(plotX2) && plotX1.lessThan(Real.ZERO)) {

                // The axis is drawn only when 0 lies strictly inside the x range; j1 = (0 -
                // plotX1) / ((plotX2 - plotX1) / width) is the pixel column of x = 0, the same
                // mapping as getPlotX.
                rwidth.assign(plotX2);
                rwidth.sub(plotX1);
                r.assign(rwidth);
                rwidth.div(g.getClipWidth());
                r2.assign(Real.ZERO);
                r2.sub(plotX1);
                r2.div(rwidth);
                int j1 = r2.toInteger();
                g.drawLine(g.getClipX() + j1, g.getClipY(), g.getClipX() + j1, g.getClipY() + g.getClipHeight());

                // Two short lines form an arrowhead at the top end.
                g.drawLine(g.getClipX() + j1, g.getClipY(), g.getClipX() + j1 - 2, g.getClipY() + 2);
                g.drawLine(g.getClipX() + j1, g.getClipY(), g.getClipX() + j1 + 2, g.getClipY() + 2);
                // Yticks
                rheight.assign(plotY2);
                // Tick spacing is r = 10^floor(log10(span / 2)), computed with ln and exp; for a
                // span of 8.28, half is 4.14, log10 about 0.62 and floor 0, so ticks fall every 1.
                rheight.sub(plotY1);
                r.assign(rheight);
                r.div(2);

                r.ln();
                r2.assign(10);
                r2.ln();
                r.div(r2);

                r.floor(); // largest exponent 

                r2 = new Real(10);
                r2.ln();
                r.mul(r2);
                r.exp();
                // r2 starts at the largest multiple of r not above plotY1, and r4 at the same for
                // r3 = 10r, the spacing of long ticks.
                r2.assign(plotY1);
                r2.div(r);
                r2.floor();
                r2.mul(r);



                r3.assign(r);
                r3.mul(10);
                r4.assign(plotY1);
                r4.div(r3);
                r4.floor();
                r4.mul(r3);


                // Each pass steps r2 to the next multiple of r and draws its tick; r4 advances to
                // the first long-tick value not below r2, and where they match the tick reaches 3
                // pixels to each side instead of 1.
                while (r2.lessThan(plotY2)) {
                    r2.add(r);

                    int j2 = g.getClipY() + getPlotY(r2, g.getClipHeight());

                    while (r4.lessThan(r2)) {
                        r4.add(r3);
                    }
                    int tickwidth;
                    if (r2.equalTo(r4)) {
                        tickwidth = 3;
                    } else {
                        tickwidth = 1;
                    }
                    g.drawLine(g.getClipX() + j1 - tickwidth, j2, g.getClipX() + j1 + tickwidth, j2);
                }
            }
            // X-axis

            if (Real.ZERO.lessThan(plotY2) && plotY1.lessThan(Real.ZERO)) {

                // Row of y = 0, using the negative per-pixel step as getPlotY does; the arrowhead
                // is at the right end of this axis.
                rwidth.assign(plotY1);
                rwidth.sub(plotY2);
                rwidth.div(g.getClipHeight());
                r2.assign(Real.ZERO);
                r2.sub(plotY2);
                r2.div(rwidth);
                int j1 = r2.toInteger();
                g.drawLine(g.getClipX(), j1 + g.getClipY(), g.getClipX() + g.getClipWidth(), j1 + g.getClipY());

                g.drawLine(g.getClipX() + g.getClipWidth() - 2, j1 + g.getClipY() + 2, g.getClipX() + g.getClipWidth(), j1 + g.getClipY());
                g.drawLine(g.getClipX() + g.getClipWidth() - 2, j1 + g.getClipY() - 2, g.getClipX() + g.getClipWidth(), j1 + g.getClipY());

                // Xticks
                rwidth.assign(plotX2);
                // Same tick scheme as the y axis, with the spacing taken from the x span and the
                // ticks crossing the axis vertically.
                rwidth.sub(plotX1);
                r.assign(rwidth);
                r.div(2);

                r.ln();
                r2.assign(10);
                r2.ln();
                r.div(r2);

                r.floor(); // largest exponent 

                r2 = new Real(10);
                r2.ln();
                r.mul(r2);
                r.exp();
                r2.assign(plotX1);
                r2.div(r);
                r2.floor();
                r2.mul(r);



                r3.assign(r);
                r3.mul(10);
                r4.assign(plotX1);
                r4.div(r3);
                r4.floor();
                r4.mul(r3);


                while (r2.lessThan(plotX2)) {
                    r2.add(r);

                    int j2 = g.getClipX() + getPlotX(r2, g.getClipWidth());

                    while (r4.lessThan(r2)) {
                        r4.add(r3);
                    }
                    int tickwidth;
                    if (r2.equalTo(r4)) {
                        tickwidth = 3;
                    } else {
                        tickwidth = 1;
                    }
                    g.drawLine(j2, j1 + g.getClipY() - tickwidth, j2, j1 + g.getClipY() + tickwidth);
                }
            }

            if (plotfxcalc) {
                //y(x) 
                g.setColor(0xFF);
                // fX is drawn in blue, then gX in red; plotfncx skips a function that has no
                // expression.
                plotfncx(fxcalc, g);
            }
            if (plotgxcalc) {
                //y(x) 
                g.setColor(0xFF0000);
                plotfncx(gxcalc, g);
            }
            // Clearing the flags makes each plot a single view.
            plotfxcalc = false;
            plotgxcalc = false;
        }
    }

    public void calculations(Calc c) {
        // Appends c to the expression: an empty chain is started with addFirstCalc and becomes the
        // head, otherwise cursor moves to whatever addNextCalc returns; null is ignored.
        if (c != null) {
            if (cursor != null) {
                cursor = c.addNextCalc(cursor);
            } else {
                cursor = c.addFirstCalc(cursor);
                calculations = cursor;
            }
        }
    }

    public void setRealToCalculations(Real r) {
        Calc c = calculations;
        int valueCount = 0;
        while (c != null) {
            // Each element adds 1 minus its parameter count, so one with no parameters adds 1 and
            // one with two subtracts 1.
            valueCount += 1 - c.numOfParameters();
            c = c.nextCalc();
        }

        // With nothing entered or a positive total, r replaces the whole expression; otherwise it
        // is appended after a cursor that takes parameters, and replaces the expression when the
        // cursor takes none.
        if (cursor == null || valueCount > 0) {
            calculations = new CalcNumber(r, r.toString());
            cursor = calculations;

        } else {
            if (cursor.numOfParameters() > 0) {

                cursor = new CalcNumber(r, r.toString()).addNextCalc(cursor);
            } else {
                calculations = new CalcNumber(r, r.toString());
                cursor = calculations;
            }
        }

    }

    public void keyPressed(int i
    ) {

        int j = -1;
        keycode = i;
        // Keypad keys map to cells in phone layout: 1-9 to 0-8 (KEY_NUM1 to KEY_NUM9 are
        // consecutive codes), star to 9, 0 to 10 and pound to 11.
        if ((i >= KEY_NUM0 && i <= KEY_NUM9) || i == KEY_POUND || i == KEY_STAR) {
            if (i == KEY_NUM0) {
                j = 10;
            } else if (i == KEY_STAR) {
                j = 9;
            } else if (i == KEY_POUND) {
                j = 11;
            } else {
                j = i - KEY_NUM1;
            }

            // C/all removes the last element on the first press and clears everything on a
            // following consecutive press.
            if (table[j].toString().equals("C/all")) {
                if (prevcALL) {
                    calculations = null;
                    cursor = null;
                } else {
                    prevcALL = true;
                    if (calculations != null) {
                        cursor = calculations.delete(cursor);
                        if (cursor == null) {
                            calculations = null;
                        }
                    }
                }
            } else {
                prevcALL = false;
                if (table[j] != null) {
                    String t = table[j].toString();

                    // mode requests a plot of both fX and gX on the next paint.
                    if (t.equals("mode")) {
                        plotfxcalc = true;
                        plotgxcalc = true;
                    } else if (t.equals("stofX")) {
                        // The stof keys move the whole entered expression into the function object
                        // and start a new, empty expression.
                        fxcalc.assignCalc(calculations);
                        calculations = null;
                        cursor = null;
                    } else if (t.equals("stofXY")) {
                        fxycalc.assignCalc(calculations);
                        calculations = null;
                        cursor = null;
                    } else if (t.equals("stogX")) {
                        gxcalc.assignCalc(calculations);
                        calculations = null;
                        cursor = null;
                    } else if (t.equals("stoX")) {
                        // The sto keys evaluate the last element alone and store the result in the
                        // variable; nothing is stored when there is no cursor or eval returns
                        // null.
                        if (cursor != null && cursor.eval(null) != null) {
                            xcalc.assignr(cursor.eval(null));
                        }
                    } else if (t.equals("stoY")) {
                        if (cursor != null && cursor.eval(null) != null) {
                            ycalc.assignr(cursor.eval(null));
                        }
                    } else if (t.equals("stoZ")) {
                        if (cursor != null && cursor.eval(null) != null) {
                            zcalc.assignr(cursor.eval(null));
                        }
                    } else if (t.equals("avg")) {
                        // avg, haj., sum and n insert the current statistic as a number through
                        // setRealToCalculations.
                        setRealToCalculations(statavg);
                    } else if (t.equals("haj.")) {
                        setRealToCalculations(statvar);
                    } else if (t.equals("sum")) {
                        setRealToCalculations(statsum);
                    } else if (t.equals("n")) {
                        setRealToCalculations(statn);
                    } else if (t.equals("attrb")) {
                        // attrb switches the keypad to the stored-functions page.
                        table = (Calc[]) tablelist.elementAt(4);
                    } else {
                        // Any other cell is appended as it is.
                        calculations(table[j]);
                    }
                }
            }

        } else {
            // Keys outside the keypad also end a C/all sequence.
            prevcALL = false;
        }

        // In simple mode the direction keys enter operators; otherwise they select a key page.
        // j < 0 leaves out the number keys, which some devices also map to game actions.
        if ((j < 0 && getGameAction(i) == UP) || i == -1) {  // +
            if (simplemode) {
                calculations(calcadd);
            } else {
                table = (Calc[]) tablelist.elementAt(1);
            }
        }
        if ((j < 0 && getGameAction(i) == DOWN) || i == -2) { // - 
            if (simplemode) {
                calculations(calcsub);
            } else {
                table = (Calc[]) tablelist.elementAt(0);
            }
        }
        if (i == -3) { // LEFT
            if (simplemode) {
                calculations(calcmul);
            } else {
                table = (Calc[]) tablelist.elementAt(2);
            }
        }

        if (i == -4) { // RIGHT
            if (simplemode) {
                calculations(calcdiv);
            } else {
                table = (Calc[]) tablelist.elementAt(3);
            }
        }
        // Any key clears the previous message; the fire key may set a new one.
        errstr = "";

        if (i == -5
                // ok rivi(=)
                ) {
            CalcTreeNode rn = null;

            // error walks the elements after the first; it stays non-null when addCalcToTree
            // returns null, marking the element the tree could not accept.
            if (calculations != null) {                
                error = calculations.nextCalc();
            } else {
                error = null;
            }

            try { // try to evaluate tree

                // The tree is built from getNewObject copies, so the entered chain is not linked
                // into it. With nothing entered, calculations is null here and the exception path
                // clears the state.
                rn = new CalcTreeNode(null, null, calculations.getNewObject());                
                while (error != null) {
                    if (rn == null) {
                        break;
                    }
                    rn = rn.addCalcToTree(error.getNewObject());
                    error = error.nextCalc();
                }

                if (rn != null) {                    
                    error = null;
                    lastResult = rn.wholeTreeEval();
                }


            } catch (Exception e) {

                calculations = null;
                cursor = null;

            }
            
            // rn is null when the tree refused an element or when the exception came before the
            // root was built.
            if (rn == null) {
                calculations = null;
                cursor = null;
                errstr = "Error";

            } else if (error == null && lastResult != null) {
                // assign result to the cursor node
                setRealToCalculations(lastResult);
                // The result becomes the only element: after setRealToCalculations, cursor is the
                // number just made, and the head moves to it.
                calculations = cursor;
            } else {
                cursor = null;
                calculations = null;
                errstr = "Error";
            }
        }
        if (i == -6
                // left soft button
                ) {
            // Raw code -6 is the left soft key; any label other than exit toggles between simple
            // and function mode.
            if (firstbutton.equals("exit")) {
                commandlistener.commandAction(modeCommand, null);
            } else {

                simplemode = !simplemode;

            }
        }


        // Refreshes the left label to name the other mode.
        if (simplemode) {
            firstbutton = "fnkMode";
        } else {
            firstbutton = "smlmode";
        }

        if (i == -7
                // right soft button
                ) {

            // Raw code -7 is the right soft key, acting on the label that paint or the last press
            // left in thirdbutton.
            j = 0;
            // count the unclosed parentheses

            if (thirdbutton.equals(")")) {
                // j ends as the count of open brackets minus closed ones; with any unclosed
                // bracket one ')' is appended, otherwise the last element is removed.
                Calc tcalc = calculations;

                while (tcalc != null) {
                    if (tcalc.toString().equals("(")) {
                        j++;
                    }
                    if (tcalc.toString().equals(")")) {
                        j--;
                    }

                    tcalc = tcalc.nextCalc();
                }

                if (j > 0) {
                    // add one close parenthese
                    calculations(closeParenthese);
                }
            }
            if (thirdbutton.equals("data")) {
                try {
                    // Adds the number at the cursor to the statistics. A null or non-number cursor
                    // throws here, before any total changes, and the catch ignores the press.
                    r.assign(((CalcNumber) cursor).getReal());
                    statsum.add(r);
                    statn.add(1);
                    statavg.assign(statsum);
                    statavg.div(statn);
                    r.mul(((CalcNumber) cursor).getReal());
                    statsum2.add(r);
                    // statvar = sqrt((statsum2 - 2 * statsum * statavg + statavg^2 * statn) /
                    // (statn - 1)), the sample standard deviation. For values 2 and 4: sum 6, n 2,
                    // mean 3, sum of squares 20, so (20 - 36 + 18) / 1 = 2 and statvar is about
                    // 1.414.
                    r.assign(2);
                    r.mul(statsum);
                    r.mul(statavg);
                    statvar.assign(statsum2);
                    statvar.sub(r);
                    r.assign(statavg);
                    r.mul(statavg);
                    r.mul(statn);
                    statvar.add(r);
                    r.assign(statn);
                    r.sub(1);
                    statvar.div(r);
                    statvar.sqrt();
                    // The entered value is removed so the next one can be typed.
                    cursor = calculations.delete(cursor); // delete
                    if (cursor == null) {
                        calculations = null;
                    }
                } catch (Exception e) {
                }
            } else {
                // With the undo label, j stays 0, so the last element is removed.
                if (j <= 0 || thirdbutton.equals("undo")) {
                    if (calculations != null) {
                        cursor = calculations.delete(cursor);
                        if (cursor == null) {
                            calculations = null;
                        }
                    }
                }
            }
        }


        // Simple mode pins the keypad to the number page with ')' on the right soft key; function
        // mode keeps the chosen page and offers undo.
        if (simplemode) {
            table = (Calc[]) tablelist.elementAt(0);
            thirdbutton = ")";
        } else {
            thirdbutton = "undo";
        }

        // changing plusminus/open parenthese

        if (table == tablelist.elementAt(0)) {
            // On the number page the pound cell shows +/- while the cursor is a number and (
            // otherwise; this writes into the shared page array.
            try {
                // fails when the cursor is not a number
                CalcNumber number = (CalcNumber) cursor;
                table[11] = plusminus;
            } catch (Exception e) {
                table[11] = openParenthese;
            }
            // Casting null succeeds, so an empty expression needs this separate check.
            if (cursor == null) {
                table[11] = openParenthese;
            }
        }

        repaint();

    }
}
