package unnamed;

import java.util.LinkedList;
import java.util.Observable;

/**
 * List of items that need to be cut. This is used in two different ways:
 * 1. As a log of all boards that have been cut
 * 2. As a list of boards that can be cut at any time.
 */
public final class CutList extends Observable {
    private LinkedList items = null;
    private boolean appendAtEnd = false;

    /**
     * Creates an observable data broker structure with items that
     * will be prepended to the front of the list (aka "cut log")
     */
    public CutList() {
        this(false);
    }

    /**
     * Creates an observable data broker structure with items that
     * will either be appended as they are added or prepended (default).
     *
     * @param appendEnd <code>true</code> if the new items appear at the
     *        end of the list
     */
    public CutList(boolean appendEnd) {
        this.appendAtEnd = appendEnd;
        items = new LinkedList();
    }

    /**
     * Observers run at once, on the caller's thread, after the list has changed.
     */
    public final void addItem(BaseRecord cut) {
        if (appendAtEnd) {
            items.add(cut);
        } else {
            // line is pushed at the top
            items.addFirst(cut);
        }

        notifyChange(cut);
    }

    /**
     * Observers are notified even if the entry was not in the list.
     */
    public final void removeItem(BaseRecord cut) {
        items.remove(cut);
        notifyChange(cut);
    }

    // We've changed the set - notify the observers
    private void notifyChange(BaseRecord cut) {
        setChanged();
        notifyObservers(cut);
    }

    public final BaseRecord getItem(int i) {
        return (BaseRecord) items.get(i);
    }

    public final int size() {
        return items.size();
    }
}
