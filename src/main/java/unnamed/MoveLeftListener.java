/*
 * Handles the move-left button: it shows the key hint, passes false to the selected panel's
 * setPanning, then sends LEFT through perform, where the event's modifiers decide moveX's second
 * flag.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MoveLeftListener implements ActionListener
{
	private ActionDispatcher toolBar;
	
	MoveLeftListener(ActionDispatcher toolBar)
	{
		this.toolBar = toolBar;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		toolBar.showHint();
		
		// Pan the image, if necessary
		toolBar.getController().getSelectedPanel().setPanning(false);
		
		toolBar.perform(e, EditAction.LEFT);
	}
}
