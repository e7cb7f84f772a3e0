/*
 * Runs on the event thread and refreshes the frame held by its LicenseObserver.
 */
package unnamed;

final class LicenseRefreshTask implements Runnable {
  private LicenseObserver observer;
  LicenseRefreshTask(LicenseObserver o) {
    this.observer = o;
  }
  public void run() {
    observer.frame.refresh();
  }
}
