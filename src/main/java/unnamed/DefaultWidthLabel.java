package unnamed;

import java.awt.Dimension;

import javax.swing.JLabel;

/**
 * JLabel with fixed preferred width.
 */
final class DefaultWidthLabel extends JLabel {

    private int width;

    /**
     * Constructor.
     *
     * @param text label
     */
    DefaultWidthLabel(String text) {
        super(text);
        // All such labels are 100 px wide so fields line up in a column.
        width = 100;
    }

    /**
     * @return preferred label size
     */
    public final Dimension getPreferredSize() {
        // Only the width is fixed; the height still follows the text and font.
        Dimension size = super.getPreferredSize();
        size.width = width;
        return size;
    }

}
