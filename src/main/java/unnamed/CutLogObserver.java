package unnamed;

import java.util.Observable;
import java.util.Observer;

/**
 * Watcher for the cut list model - writes changes of the list
 * to the cut log.
 */
final class CutLogObserver implements Observer {

    /**
     * Writes the cut log
     *
     * @param obs Model that contains set of cuts
     * @param mod The cut that changed
     */
    @Override
    public final void update(Observable obs, Object mod) {
        // mod is the entry passed to notifyObservers by CutList, which must be a CutRecord.
        CutRecord cut = (CutRecord) mod;
        CutLog.writeLog(cut);
    }
}
