/*
 * When the board length changes, drops any in-progress edit state, the image transform and all
 * undo history, then recomputes the viewport from the new length.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class BoardLengthListener2 implements PropertyChangeListener 
{
	private BoardCanvas2 panel;
	
	BoardLengthListener2(BoardCanvas2 panel) { this.panel = panel; }
	
	@Override
	public final void propertyChange(PropertyChangeEvent evt) 
	{
		panel.editing = false;
		panel.savedBoard = null;
		panel.inverseTransform = null;
		panel.history.clear();
		panel.refreshRange();
	}
}
