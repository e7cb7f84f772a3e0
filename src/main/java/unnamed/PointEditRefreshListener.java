/*
 * Refreshes a PointEditPanel whenever the property it is registered for changes; PointEditPanel
 * registers it for "newBoardSet", and the listener ignores the event's contents.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class PointEditRefreshListener implements PropertyChangeListener
{
	private PointEditPanel panel;
	
	PointEditRefreshListener(PointEditPanel panel)
	{
		this.panel = panel;
	}
	
	@Override
	public final void propertyChange(PropertyChangeEvent arg0)
	{
		panel.refresh();
	}
}
