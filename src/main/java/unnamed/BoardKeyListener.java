package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class BoardKeyListener extends KeyAdapter 
{
	private BoardCanvas2 panel;
	
	BoardKeyListener(BoardCanvas2 panel) { this.panel = panel; }
	
	@Override
	public final void keyReleased(KeyEvent e) 
	{
		int key = e.getKeyCode();
		char c = e.getKeyChar();

		if (key == KeyEvent.VK_Z)
		{
			ActionDispatcher.perform(EditAction.PAN_ON_OFF, panel);
		}
		else if (c == '+' || c == '=') 
		{
			ActionDispatcher.perform(EditAction.IN, panel);
			panel.repaint();
		}
		else if (c == '-' || c == '_') 
		{
			ActionDispatcher.perform(EditAction.OUT, panel);
			panel.repaint();
		}
		else if (key == KeyEvent.VK_R) 
		{
			ActionDispatcher.perform(EditAction.ALIGN_RIGHT, panel);
			panel.repaint();
		}
		else if (key == KeyEvent.VK_A) 
		{
			panel.selectNeighbor(true);
		}
		else if (key == KeyEvent.VK_D) 
		{
			panel.selectNeighbor(false);
		}
		// *** added for tool editing
		else if (   (key == KeyEvent.VK_S 
				|| key == KeyEvent.VK_W) && panel.selectedHandle != null) 
		{
			panel.cycleSelectedHandle();
			panel.repaint();
		}
		else if (key == KeyEvent.VK_L) 
		{
			ActionDispatcher.perform(EditAction.ALIGN_LEFT, panel);
			panel.repaint();
		}
		else if (key == KeyEvent.VK_G) 
		{
			panel.grabMode = false;
			panel.repaint();
		}
		else if (key == KeyEvent.VK_N) 
		{
			panel.noseMode = false;
		}
		else if (key == KeyEvent.VK_T) 
		{
			panel.tailMode = false;
		}
		else if (key == KeyEvent.VK_I) 
		{
			panel.insertMode = false;
		}
			
		else if (key == KeyEvent.VK_P)
		{
			ActionDispatcher.perform(EditAction.PAN_ON_OFF, panel);
		}
			
		else if (key == KeyEvent.VK_U)
		{
			ActionDispatcher.perform(EditAction.PAN_ON_OFF, panel);
		}

        // finished moving the active tool with the arrow keys (main or keypad)
		else if (panel.selectedHandle != null && EditorPanel.isArrowKey(key))
		{
			// Width and slices are recomputed here, once per release, rather than on every
			// auto-repeated press in keyPressed.
			panel.editing = false;
			panel.getSection().updateTotalWidth();
			panel.getSection().recomputeSlices();
			panel.getFrame().getPanel().getBayView().getRenderer().invalidateDisplay();
			// update top view panel
			panel.frame.getDrawingCanvas().refreshValues();
		}
    }

	@Override
	public final void keyPressed(KeyEvent e) 
	{
		int key = e.getKeyCode();
		BoardCanvas2 panel = this.panel;

		if (EditorPanel.isArrowKey(key) && panel.getSection() != null) 
		{
			if (panel.grabMode && panel.getFrame().isShowGhostBoard()) 
			{
				// Grab mode changes only the ghost offset held in panel.getTransform, leaving the
				// curve and viewport where they are.
				EditorPanel.applyArrowKey(key, panel.getTransform(), panel.getViewport().getTransform());
				panel.repaint();
				return;
			} 
			  
			if (panel.selectedHandle != null) 
			{
				// Only the first key press of a tool edit saves a snapshot to history. Repeats
				// reuse it until the arrow key is released, or a press or a new board clears editing.
				if (!panel.editing) 
				{
					panel.editing = true;
					panel.savedBoard = (Path)panel.getBoard().clone();
					panel.history.push(panel.savedBoard);
				}
				// The section is not recomputed while nudging; that waits for the key release.
				panel.selectedHandle.nudge(key, panel.getViewport());
				panel.getFrame().getSidePanel().refresh();
				panel.repaint();
				return;
			}

			// With no handle selected, arrow keys move the viewport itself: left and right shift
			// the X range, up and down shift it vertically.
			switch (key) 
			{
			case KeyEvent.VK_RIGHT: 
			case KeyEvent.VK_KP_RIGHT: 
				panel.getViewport().moveX(true, true);
				break;
			case KeyEvent.VK_LEFT: 
			case KeyEvent.VK_KP_LEFT: 
				panel.getViewport().moveX(false, true);
				break;
			case KeyEvent.VK_UP: 
			case KeyEvent.VK_KP_UP: 
				panel.getViewport().moveY(true); 
				break;
			case KeyEvent.VK_DOWN: 
			case KeyEvent.VK_KP_DOWN:
				panel.getViewport().moveY(false); 
				break;
			}
			panel.repaint();
		}
		else if (key == KeyEvent.VK_N) 
		{
			panel.noseMode = true;
		}
		else if (key == KeyEvent.VK_T) 
		{
			panel.tailMode = true;
		}
		else if (key == KeyEvent.VK_I) 
		{
			panel.insertMode = true;
		}
		else if (key == KeyEvent.VK_G && !panel.grabMode) 
		{
			panel.grabMode = true;
			panel.repaint();
		}
		else if (key == KeyEvent.VK_0)
		{
			// Clearing the cache resets the ghost offset, so the next getTransform returns
			// identity.
			panel.transformCache = null;
			panel.repaint();
		}
	}
}
