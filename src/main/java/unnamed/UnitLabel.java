package unnamed;

import java.awt.Dimension;

import javax.swing.JLabel;

/**
 * JLabel with given width, used to store units label.
 */
final class UnitLabel extends JLabel {

    private int width;

    /**
     * Constructor.
     *
     * @param text  label
     * @param width fixed width
     */
    UnitLabel(String text, int width) {
        super(text);
        this.width = width;
    }

    public final Dimension getPreferredSize() {
        Dimension size = super.getPreferredSize();
        // Fixed width keeps fields aligned whatever the units text is.
        size.width = width;
        return size;
    }


}
