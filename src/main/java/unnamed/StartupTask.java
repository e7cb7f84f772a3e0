package unnamed;

import hui.surf.editor.ShaperFrame2;

import java.awt.Toolkit;

/**
 * Runs on the event dispatch thread once the main frame is built: sizes the frame to the screen
 * (which also sizes the production window and the board manager), shows it, which nothing else
 * does, and starts the periodic update check.
 */
public final class StartupTask implements Runnable {
  private final ShaperFrame2 frame;

  public StartupTask(ShaperFrame2 frame) {
    this.frame = frame;
  }

  public void run() {
    frame.setSize(Toolkit.getDefaultToolkit().getScreenSize());
    frame.setVisible(true);
    AppContext.service.startPeriodicCheck();
  }
}
