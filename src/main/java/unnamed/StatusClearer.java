/*
 * Waits the panel's delaySeconds on its own thread, then clears the status on the Swing event
 * thread, but only if the status is still the same String object it was given. An interrupt ends
 * the wait without clearing.
 */
package unnamed;

import javax.swing.SwingUtilities;

final class StatusClearer implements Runnable {

    private String expectedStatus;
    private StatusPanel panel;

    StatusClearer(StatusPanel panel, String expectedStatus) {
        this.panel = panel;
        this.expectedStatus = expectedStatus;
    }

    public final void run() {
        try {
            Thread.sleep(1000 * panel.delaySeconds);
            SwingUtilities.invokeLater(() -> {
                // This compares references, so a status set again with equal text but as a
                // different String object is left in place.
                if (panel.getStatus() == expectedStatus) panel.setStatus("");
            });
        } catch (InterruptedException ignored) {
        }
    }

}
