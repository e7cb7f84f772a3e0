/*
 * Calls resetState on the canvas for every property change it receives, without looking at the
 * event's name or values.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class ViewRefreshListener implements PropertyChangeListener
{

    private BoardCanvas canvas;

    ViewRefreshListener(BoardCanvas canvas) {
        this.canvas = canvas;
    }

    @Override
    public final void propertyChange(PropertyChangeEvent evt)
    {
        // active board or shaper values may have changed
        canvas.resetState();
    }

}
