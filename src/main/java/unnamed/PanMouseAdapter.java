/*
 * Calls ActionDispatcher.setPanning(true) when the mouse is pressed on the spot-check button and
 * setPanning(false) on release, so points stay hidden only while the button is held.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class PanMouseAdapter extends MouseAdapter
{
	private ActionDispatcher toolBar;
	
	PanMouseAdapter(ActionDispatcher toolBar)
	{
		this.toolBar = toolBar;
	}
	
	@Override
	public final void mousePressed(MouseEvent arg0)
	{
		toolBar.setPanning(true);
	}
	
	@Override
	public final void mouseReleased(MouseEvent arg0)
	{
		toolBar.setPanning(false);		
	}
}
