package unnamed;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Single line text field with fixed width label and optional units label.
 */
public final class LabeledTextField extends FormPanel {

    private JLabel label;
    private JLabel suffixLabel;
    public JTextField field;

    /**
     * Constructor.
     *
     * @param text       label
     * @param labelWidth label fixed width
     */
    public LabeledTextField(String text, int labelWidth) {
        // A null suffix means no units label, and then the suffix width is never used.
        this(text, labelWidth, null, -1);
    }

    /**
     * Constructor.
     *
     * @param text        label
     * @param labelWidth  label fixed width
     * @param suffix      units
     * @param suffixWidth units label fixed width
     */
    public LabeledTextField(String text, int labelWidth, String suffix, int suffixWidth) {
        super(new BorderLayout());

        setOpaque(false);

        add(label = new FixedWidthLabel2(text, labelWidth), BorderLayout.WEST);
        label.setForeground(Theme.darkText);

        add(field = new JTextField());
        field.setBorder(Theme.defaultBorder);

        if (suffix != null) {
            // The leading space separates the units from the field.
            add(suffixLabel = new UnitLabel(" " + suffix, suffixWidth), BorderLayout.EAST);
            suffixLabel.setForeground(Theme.darkText);
        }

        // 8 px bottom gap between stacked fields.
        setBorder(BorderFactory.createEmptyBorder(0, 0, 8, 0));
    }

    /**
     * Set value of the text field.
     *
     * @param value new value
     */
    public final void setValue(String value) {
        field.setText(value);
    }

    /**
     * Set units label.
     *
     * @param suffix units label
     */
    public final void setSuffix(String suffix) {
        // Needs a suffix given at construction, since otherwise suffixLabel is null.
        suffixLabel.setText(" " + suffix);
    }

    /**
     * Set enabled.
     *
     * @param flag true if the field is enabled
     */
    public final void setEnabled(boolean flag) {
        // Only the field is toggled; the labels stay as they are.
        field.setEnabled(flag);
    }

    /**
     * Check enabled.
     *
     * @return true if the field is enabled
     */
    public final boolean isEnabled() {
        return field.isEnabled();
    }

}
