/*
 * Stores ONE_PIXEL as the toolbar's point-move step when the 1 pixel radio button is chosen,
 * restoring the default step.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OnePixelListener implements ActionListener
{
	private ActionDispatcher toolBar;

	OnePixelListener(ActionDispatcher toolBar)
	{
		this.toolBar = toolBar;
	}
	
	@Override
	public final void actionPerformed(ActionEvent arg0)
	{
		toolBar.setMoveSize(PointMoveSize.ONE_PIXEL);
	}
}
