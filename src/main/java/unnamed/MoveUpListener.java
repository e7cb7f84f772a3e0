/*
 * Handles the move-up button: it shows the key hint, passes true to the selected panel's
 * setPanning, then sends UP through perform to that panel's viewport.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MoveUpListener implements ActionListener
{
	private ActionDispatcher toolBar;
	
	MoveUpListener(ActionDispatcher toolBar)
	{
		this.toolBar = toolBar;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		toolBar.showHint();
		
		// Pan the image, if necessary
		toolBar.getController().getSelectedPanel().setPanning(true);
		
		toolBar.perform(e, EditAction.UP);

	}
}
