package unnamed;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.StringTokenizer;

/*
 * Displays a multiline message which is re-wrapped according
 * to a given number of columns.
 */

final class WrappedLabel
    extends Canvas			// Uses the Canvas class to display the message.
{

    /** The text to display. */
    private String text;
    private String[] lines;
    private int lineCount;
    private int columns;
    private int lineHeight;
    private int padding;
    private int ascent;
    private int wrapWidth;

    // Basic constructor.

    public WrappedLabel(String s) {
        lineCount = 1;
        // Sets the wrap width as 40 widths of the "X" character in the current font.
        columns = 40;
        // Padding is added on each side in the preferred size and used as the x offset in paint.
        padding = 6;
        text = s;
    } // End of constructor


    // Auxiliary methods.

    /*
     * Measures the font size.
     */

    private void measureFont() {
        FontMetrics metrics = getFontMetrics(getFont());
        // If the metrics are null, lineHeight, ascent and wrapWidth keep their previous values,
        // which start at 0.
        if (metrics == null) // Is this really needed?
        {
            return;
        }
        lineHeight = metrics.getHeight();
        ascent = metrics.getAscent();
        // For example, 40 columns with a 7-pixel-wide "X" gives a wrap width of 280 pixels.
        wrapWidth = columns * metrics.stringWidth("X");
    } // end of measureFont


    /**
     * @param s string to measure.
     * @return Width of the string when laid out with the current font.
     */

    private int measureWidth(String s) {
        FontMetrics metrics = getFontMetrics(getFont());
        if (metrics == null) // Is this really needed?
        {
            return 0;
        }

        return metrics.stringWidth(s);
    } // end of measureWidth


    /**
     *    Returns the current font, or null if no font could be found.
     */
    public final Font getFont() {
        return super.getFont();
    }


    /**
     *  Sets the font, in super class, and then re-layout the component.
     *
     * @param font New font.
     */

    public final void setFont(Font font) {
        super.setFont(font);
        repaint();
    } // end of setFont


    /**
     *    We need to measure the font before laying out the component.
     */

    public final void addNotify() {
        super.addNotify();

        // Font metrics are only reliable once a peer exists, so sizes are measured here.
        measureFont();
    } // end of addNotify


    // Override the minimum and preferred sizes to take into
    // account the text and font size.

    /**
     * @return Preferred size of this component, depending on font, text,
     *         and specified number of columns.
     */

    public final Dimension getPreferredSize() {
        // Wraps lazily the first time, so that lineCount and lines match the text.
        if (lines == null)
        {
            wrapText(text);
        }

        return new Dimension(wrapWidth + 2 * padding, lineCount * lineHeight + 2 * padding);
    } // End of getPreferredSize


    /**
     * @return Minimum size of this component, depending on font, text,
     *         and specified number of columns.
     */

    public final Dimension getMinimumSize() {
        if (lines == null)
        {
            wrapText(text);
        }

        return new Dimension(wrapWidth, lineCount * lineHeight);
    } // end of getMinimumSize


    /**
     * Re-wrap the text.
     *
     * @param s New text of this component.
     */

    private void wrapText(String s) {
        text = s;

        StringTokenizer st, st2;
        StringBuffer output;
        StringBuffer line;
        String token;

        output = new StringBuffer("");
        line = new StringBuffer("");

        measureFont();

        // Counting restarts, and it must stay equal to the number of lines appended to output.
        lineCount = 0;
        st = new StringTokenizer(text, "\n", false);

        while (st.hasMoreTokens()) {
            token = st.nextToken();
            // A paragraph that fits is kept whole; only longer paragraphs are split at spaces.
            if (measureWidth(token) <= wrapWidth) {
                lineCount++;
                output.append(token + "\n");
            } else {
                st2 = new StringTokenizer(token, " ", false);

                while (st2.hasMoreTokens()) {
                    token = st2.nextToken();
                    // Counts the trailing space of the line as part of its width. A single word
                    // wider than wrapWidth still ends up on a line by itself.
                    if (line.length() > 0 && measureWidth(line.toString()) + measureWidth(token) > wrapWidth) {
                        lineCount++;
                        output.append(line.toString() + "\n");
                        line.setLength(0);
                        line.append(token + " ");
                    } else {
                        line.append(token + " ");
                    }
                }
                // Without this step, the last partial line of the paragraph would be lost.
                if (line.length() > 0) {
                    lineCount++;
                    output.append(line.toString() + "\n");
                    line.setLength(0);
                }
            }
        }

        // Empty lines are skipped by this tokenizer, so an empty line in output would shift the
        // lines that follow it.
        st = new java.util.StringTokenizer(output.toString(), "\n");

        lines = new String[lineCount];

        for (int i = 0; i < lineCount; i++) {
            lines[i] = st.nextToken();
        }
    } // End of wrapText


    /**
     *    Paints the component, rewrapping the text.
     *
     * @param g Graphics object.
     */

    public final void paint (Graphics g) {
        // The text is re-wrapped on every paint so that font changes take effect.
        wrapText(text);

        Dimension size = getSize();

        // Centres the block of lines vertically; ascent moves the first baseline down from the
        // top.
        int y = ascent + (size.height - lineCount * lineHeight) / 2;

        for (int i = 0; i < lineCount; i++, y += lineHeight) {
            g.drawString(lines[i], padding, y);
        }
    } // End of paint


} // End class WrappedLabel
