package unnamed;

import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Status panel, that can show status text.
 */
public final class StatusPanel extends JPanel {

    private JLabel statusLabel;
    private Thread clearThread;
    private String status;
    int delaySeconds;

    /**
     * Constructor.
     */
    public StatusPanel() {
        // Read by StatusClearer when it wakes, so a change affects clearers already sleeping.
        delaySeconds = 10;

        statusLabel = new JLabel();
        setStatus("Status");
        statusLabel.setFont(new Font("Serif", Font.ITALIC, 14));
        setLayout(new FlowLayout(FlowLayout.LEFT));
        add(statusLabel);
        setBorder(BorderFactory.createEtchedBorder());
    }

    /**
     * Set status field.
     *
     * @param status new status text
     */
    public final String setStatus(String status) {
        statusLabel.setText(status);
        this.status = status;
        return status;
    }

    /**
     * Get status field.
     *
     * @return current status
     */
    public final String getStatus() {
        return status;
    }

    /**
     * Set status field and starts background task that will clear status field
     * after {@link #delaySeconds} seconds if status field was not changed.
     *
     * @param status new status text
     */
    public final String showStatus(String status) {
        setStatus(status);
        // Interrupting the previous clearer stops it from blanking the new text.
        if (clearThread != null) clearThread.interrupt();
        (clearThread = new Thread(new StatusClearer(this, status))).start();
        return status;
    }

}
