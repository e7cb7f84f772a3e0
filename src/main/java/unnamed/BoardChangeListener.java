package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Keeps the board set's units in step with the model, then resets the canvas state.
 */
final class BoardChangeListener implements PropertyChangeListener
{

    private BoardCanvas canvas;

    BoardChangeListener(BoardCanvas canvas) {
        this.canvas = canvas;
    }

    @Override
    public final void propertyChange(PropertyChangeEvent e)
    {
        // changing the measurement system affects the board geom
        if (canvas.getFrame().getBoard() != null) {
            // Units are pushed into the board set before resetState so the reset sees the new
            // geometry.
            canvas.getFrame().getBoard().setCurveType(canvas.getFrame().getUnitSystem());
        }
        // active board or shaper values may have changed
        canvas.resetState();
    }

}
