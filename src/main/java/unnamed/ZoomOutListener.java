/*
 * Handles the zoom-out button: it shows the key hint, passes true to the selected panel's
 * setPanning, then sends OUT through perform, which zooms that panel's viewport out and repaints.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ZoomOutListener implements ActionListener
{
	private ActionDispatcher toolBar;
	
	ZoomOutListener(ActionDispatcher toolBar)
	{
		this.toolBar = toolBar;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		toolBar.showHint();
		
		// Pan the image, if necessary
		toolBar.getController().getSelectedPanel().setPanning(true);
		
		toolBar.perform(e, EditAction.OUT);
	}
}
