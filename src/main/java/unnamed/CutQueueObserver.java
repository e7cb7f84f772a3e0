package unnamed;

import java.util.Observable;
import java.util.Observer;

/**
 * Exports the queue to the cut queue CSV
 */
final class CutQueueObserver implements Observer {

    /**
     * Writes the latest list to the cut queue file
     *
     * @param obs Model that contains set of cuts
     * @param mod The cut that changed
     */
    @Override
    public final void update(Observable obs, Object mod) {
        // Every add or remove rewrites the whole queue file.
        CutQueue.saveQueue();
    }
}
