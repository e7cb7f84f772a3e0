/*
 * Builds one horizontal form row: a title label, two text fields with an empty label between them,
 * then a " mm" label. Its preferred height is pinned to a single text line plus the border's
 * vertical insets.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTextField;

final class OffsetPanel extends FormPanel
{
    private JLabel titleLabel;
    private JLabel unitLabel;
    JTextField firstField;
    JTextField secondField;

    /**
     * A titled row holding two value fields followed by a " mm" unit label.
     */
    public OffsetPanel(String title)
    {
        super(LayoutFactory.horizontal());
        setOpaque(false);
        // Each Integer given with a child is handed to the layout from LayoutFactory.horizontal;
        // the unit label is added without one.
        add(titleLabel = new JLabel(title), new Integer(172));
        titleLabel.setForeground(Theme.darkText);
        firstField = new JTextField();
        firstField.setBorder(Theme.defaultBorder);
        add(firstField, new Integer(58));
        add(new JLabel(), new Integer(2));
        secondField = new JTextField();
        secondField.setBorder(Theme.defaultBorder);
        add(secondField, new Integer(58));
        unitLabel = new JLabel(" mm");
        add(unitLabel);
        unitLabel.setForeground(Theme.darkText);
        // The 8-pixel bottom gap is the only inset, and getPreferredSize adds it to the row
        // height.
        setBorder(BorderFactory.createEmptyBorder(0, 0, 8, 0));
    }

    public final void setFirstValue(String value)
    {
        firstField.setText(value);
    }

    public final String getFirstValue()
    {
        return firstField.getText();
    }

    public final void setSecondValue(String value) {
        secondField.setText(value);
    }

    @Override
    public final Dimension getPreferredSize()
    {
        final Dimension preferredSize = super.getPreferredSize();
        final Insets borderInsets = getBorder().getBorderInsets(this);
        // Width follows the layout; with the constructor's border the height is 18 + 0 + 8 = 26.
        preferredSize.height = 18 + borderInsets.top + borderInsets.bottom;
        return preferredSize;
    }

}
