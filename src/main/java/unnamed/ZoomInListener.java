/*
 * Handles the zoom-in button: it shows the key hint, passes true to the selected panel's
 * setPanning, then sends IN through perform, which zooms that panel's viewport and repaints.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ZoomInListener implements ActionListener
{
	private ActionDispatcher toolBar;
	
	ZoomInListener(ActionDispatcher toolBar)
	{
		this.toolBar = toolBar;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e)
	{
		toolBar.showHint();
		
		// Pan the image, if necessary
		toolBar.getController().getSelectedPanel().setPanning(true);
		
		toolBar.perform(e, EditAction.IN);
	}
}
