/*
 * When a new board is set, clears every selection and cached transform, snapshots the new curve
 * for the original-board overlay, empties undo history and recomputes the viewport.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class BoardSetListener2 implements PropertyChangeListener 
{
	private BoardCanvas2 panel;
	
	BoardSetListener2(BoardCanvas2 panel) { this.panel = panel; }
	
	@Override
	public final void propertyChange(PropertyChangeEvent evt) 
	{
		panel.selectedHandle = null;
		panel.selectedProfileHandle = null;
		panel.selectedMarker = null;
		panel.editing = false;
		panel.savedBoard = null;
		panel.transformCache = null;
		panel.inverseTransform = null;
		panel.boardCache = (Path)panel.getBoard().clone();
		panel.history.clear();
		panel.refreshRange();
	}
}
