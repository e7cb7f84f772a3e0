/*
 * Stores ONE_TENTH_MM as the toolbar's point-move step when the 0.1 mm radio button is chosen;
 * other code reads the step through getMoveSize.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OneTenthMmListener implements ActionListener
{
	private ActionDispatcher toolBar;

	OneTenthMmListener(ActionDispatcher toolBar)
	{
		this.toolBar = toolBar;
	}
	
	@Override
	public final void actionPerformed(ActionEvent arg0)
	{
		toolBar.setMoveSize(PointMoveSize.ONE_TENTH_MM);
	}
}
