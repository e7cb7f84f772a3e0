/*
 * Forwards mouse presses and releases to a MouseTool; every other mouse event falls through to
 * MouseAdapter's empty methods.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class MouseHandler extends MouseAdapter 
{
	private MouseTool manipulator;

	MouseHandler(MouseTool boardManipulator)
	{
		super();
		manipulator = boardManipulator;
	}

	@Override
  public final void mousePressed(MouseEvent evt)
	{
		manipulator.handlePress(evt);
  }

	@Override
  public final void mouseReleased(MouseEvent evt)
	{
		manipulator.handleRelease(evt);
  }
}
