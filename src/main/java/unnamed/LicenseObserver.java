/*
 * Logs each license change notification. It then queues a LicenseRefreshTask with
 * SwingUtilities.invokeLater, so the frame refreshes on the Swing event thread rather than on the
 * notifying thread.
 */
package unnamed;

import hui.surf.editor.ShaperFrame2;

import java.util.Observable;
import java.util.Observer;

import javax.swing.SwingUtilities;

public final class LicenseObserver implements Observer {
  final ShaperFrame2 frame;

  public LicenseObserver(ShaperFrame2 frame) {
    this.frame = frame;
  }

  public final void update(Observable source, Object license) {

    AppContext.log.info("License has been modified. Triggering refresh.");

    SwingUtilities.invokeLater(new LicenseRefreshTask(this));
  }
}
