/*
 * Stores ONE_MM as the toolbar's point-move step when the 1 mm radio button is chosen; other code
 * reads the step through getMoveSize.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OneMmListener implements ActionListener
{
	private ActionDispatcher toolBar;
	
	OneMmListener(ActionDispatcher toolBar)
	{
		this.toolBar = toolBar;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e)
	{
		toolBar.setMoveSize(PointMoveSize.ONE_MM);
	}
}
