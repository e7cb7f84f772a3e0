/*
 * Handles the move-right button: it shows the key hint, passes false to the selected panel's
 * setPanning, then sends RIGHT through perform, where the event's modifiers decide moveX's second
 * flag.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MoveRightListener implements ActionListener
{
	private ActionDispatcher toolBar;
	
	MoveRightListener(ActionDispatcher toolBar)
	{
		this.toolBar = toolBar;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		toolBar.showHint();
		
		// Pan the image, if necessary
		toolBar.getController().getSelectedPanel().setPanning(false);
		
		toolBar.perform(e, EditAction.RIGHT);
	}
}
