/*
 * A label whose preferred width is fixed when it is constructed, while its preferred height still
 * comes from the text and font.
 */
package unnamed;

import java.awt.Dimension;

import javax.swing.JLabel;

final class FixedWidthLabel2 extends JLabel {

    private int width;

    FixedWidthLabel2(String text, int width) {
        super(text);
        this.width = width;
    }

    public final Dimension getPreferredSize() {
        Dimension size = super.getPreferredSize();
        size.width = width;
        return size;
    }

}
