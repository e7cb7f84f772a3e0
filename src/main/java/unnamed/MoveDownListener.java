/*
 * Handles the move-down button: it shows the key hint, passes true to the selected panel's
 * setPanning, then sends DOWN through perform to that panel's viewport.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MoveDownListener implements ActionListener
{
	private ActionDispatcher toolBar;
	
	MoveDownListener(ActionDispatcher toolBar)
	{
		this.toolBar = toolBar;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		toolBar.showHint();
		
		// Pan the image, if necessary
		toolBar.getController().getSelectedPanel().setPanning(true);
		
		toolBar.perform(e, EditAction.DOWN);
	}
}
