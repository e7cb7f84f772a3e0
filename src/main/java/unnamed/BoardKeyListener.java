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
			ActionDispatcher.dispatch(EditAction.PAN_ON_OFF, panel);
		}
		else if (c == '+' || c == '=') 
		{
			ActionDispatcher.dispatch(EditAction.IN, panel);
			panel.repaint();
		}
		else if (c == '-' || c == '_') 
		{
			ActionDispatcher.dispatch(EditAction.OUT, panel);
			panel.repaint();
		}
		else if (key == KeyEvent.VK_R) 
		{
			ActionDispatcher.dispatch(EditAction.ALIGN_RIGHT, panel);
			panel.repaint();
		}
		else if (key == KeyEvent.VK_A) 
		{
			panel.setPanning(true);
		}
		else if (key == KeyEvent.VK_D) 
		{
			panel.setPanning(false);
		}
		// *** added for tool editing
		else if (   (key == KeyEvent.VK_S 
				|| key == KeyEvent.VK_W) && panel.activeTool != null) 
		{
			panel.selectNextTool();
			panel.repaint();
		}
		else if (key == KeyEvent.VK_L) 
		{
			ActionDispatcher.dispatch(EditAction.ALIGN_LEFT, panel);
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
			ActionDispatcher.dispatch(EditAction.PAN_ON_OFF, panel);
		}
			
		else if (key == KeyEvent.VK_U)
		{
			ActionDispatcher.dispatch(EditAction.PAN_ON_OFF, panel);
		}

        // finished moving the active tool with the arrow keys
		else if (panel.activeTool != null && key >= KeyEvent.VK_LEFT && key <= KeyEvent.VK_DOWN)
		{
			panel.getHull().refresh();
			panel.getHull().recompute();
			panel.getRange().getModelView().getModel().refresh();
			// update top view panel
			panel.frame.getTopView().refresh();
		}
    }

	@Override
	public final void keyPressed(KeyEvent e) 
	{
		int key = e.getKeyCode();
		BoardCanvas2 panel = this.panel;

		if (BoardCanvas2.isNavigationKey(key) && panel.getHull() != null) 
		{
			// In grab mode the arrows move the ghost offset held in the transform cache, not the
			// view or the curve.
			if (panel.grabMode && panel.getRange().showGhostBoard()) 
			{
				BoardCanvas2.moveByKey(key, panel.getTransform(), panel.getCurrentRange().getPannedInverse());
				panel.repaint();
				return;
			} 
			  
			if (panel.activeTool != null) 
			{
				// Only the first key press of a tool edit saves a snapshot to history. Repeats
				// reuse it until a press or a new board clears editing.
				if (!panel.editing) 
				{
					panel.editing = true;
					panel.savedBoard = (Path)panel.getBoard().clone();
					panel.history.push(panel.savedBoard);
				}
				panel.activeTool.handleKey(key, panel.range);
				panel.getRange().getSidePanel().refresh();
				panel.repaint();
				return;
			}

			switch (key) 
			{
			case KeyEvent.VK_RIGHT: 
			case KeyEvent.VK_KP_RIGHT: 
				// Without a tool, the arrows pan the view horizontally or scroll it vertically.
				panel.range.nudge(true, true);
				break;
			case KeyEvent.VK_LEFT: 
			case KeyEvent.VK_KP_LEFT: 
				panel.range.nudge(false, true);
				break;
			case KeyEvent.VK_UP: 
			case KeyEvent.VK_KP_UP: 
				panel.range.scrollVertical(true); 
				break;
			case KeyEvent.VK_DOWN: 
			case KeyEvent.VK_KP_DOWN:
				panel.range.scrollVertical(false); 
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
			// Clearing the cache resets the ghost board offset to identity.
			panel.transformCache = null;
			panel.repaint();
		}
	}
}
