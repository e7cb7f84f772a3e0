package unnamed;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Labeled text area, with fixed width label.
 */
public final class LabeledTextArea extends FormPanel {

    private JLabel label;
    public JTextArea textArea;

    /**
     * Constructor.
     *
     * @param text label
     */
    public LabeledTextArea(String text) {
        // BorderLayout: the label takes WEST at fixed width, and the scroll pane takes the rest.
        super(new BorderLayout());

        setOpaque(false);

        add(label = new DefaultWidthLabel(text), BorderLayout.WEST);
        // Pins the label text to the top beside a multi-line area.
        label.setVerticalAlignment(JLabel.NORTH);
        label.setForeground(Theme.darkText);

        JScrollPane pane = new JScrollPane(textArea = new JTextArea());
        pane.setBorder(Theme.defaultBorder);
        // The scroll pane border alone frames the area; the inner empty border gives 2 px padding.
        pane.setViewportBorder(null);
        add(pane);
        textArea.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        textArea.setLineWrap(true);
        // Wraps at word boundaries, so no horizontal scrolling is needed.
        textArea.setWrapStyleWord(true);
    }

    /**
     * Set enabled.
     *
     * @param flag true if the text area is enabled
     */
    public final void setEnabled(boolean flag) {
        // Only the text area is toggled; the panel itself stays enabled.
        textArea.setEnabled(flag);
    }

    /**
     * Check enabled.
     *
     * @return true if the text area is enabled
     */
    public final boolean isEnabled() {
        return textArea.isEnabled();
    }

}
