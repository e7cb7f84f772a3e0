/*
 * A label whose preferred width is fixed at 100 pixels whatever its text; its preferred height
 * still comes from the normal label calculation.
 */
package unnamed;

import java.awt.Dimension;

import javax.swing.JLabel;

final class FixedWidthLabel extends JLabel
{
    private int preferredWidth;

    FixedWidthLabel(String text) {
        super(text);
        preferredWidth = 100;
    }

    @Override
    public final Dimension getPreferredSize()
    {
        final Dimension preferredSize = super.getPreferredSize();
        preferredSize.width = preferredWidth;
        return preferredSize;
    }
}
