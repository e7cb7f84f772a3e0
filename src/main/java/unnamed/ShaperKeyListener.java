/*
 * Turns key presses and releases on a hull panel into edits and view changes. With a section
 * loaded, an arrow press moves the ghost-board offset (G held and ghost board shown), nudges the
 * selected handle, bends the rocker in nose or tail rocker mode, or else pans and zooms the view.
 * Other keys held down set the panel's grab, nose, tail and insert flags, and releasing them
 * clears the flags. Keyboard moves share the panel's editing flag with its mouse code: the first
 * press of a move pushes undo snapshots, and the arrow release ends the move.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Key listener for HullPanel.
 */

final class ShaperKeyListener extends KeyAdapter
{
	private HullPanel panel;

    /**
     * takes HullPanel as parent.
     */
	ShaperKeyListener(HullPanel parent)
    {
       panel = parent;
    }


    /**
     * handles key depression.
     */
    @Override
    public final void keyPressed(KeyEvent keyevent)
    {
        int keyCode = keyevent.getKeyCode();
        
        // With no section, an arrow key drops to the else branch, where none of the flag keys
        // match, so it does nothing.
        if (EditorPanel.isArrowKey(keyCode) && panel.getSection() != null)
        {
            if (panel.grabMode && panel.getFrame().isShowGhostBoard())
            {
            	// This changes the transform that paint concatenates onto the ghost board, leaving
            	// both curves untouched.
            	EditorPanel.applyArrowKey(keyCode, panel.getFrameTransform(),
                        panel.getViewport().getTransform());
            }
            else if (panel.selectedHandle != null)
            {
                // Only the first key nudge of a move pushes the undo snapshots. The flag stays set
                // until the arrow key is released or resetDrag clears it.
                if (!panel.editing)
                {
                    panel.editing = true;
                    panel.savedLeftCurve = (Path)panel.getLeftCurve().clone();
                    panel.savedRightCurve = (Path)panel.getRightCurve().clone();
                    // Unlike a mouse drag, a keyboard move has no revert on release; the pre-move
                    // state goes onto both stores at once.
                    panel.leftStore.push(panel.savedLeftCurve);
                    panel.rightStore.push(panel.savedRightCurve);
                }
                // Only the endpoint sync and the side panel follow each nudge; the model rebuild
                // waits for the arrow release.
                panel.selectedHandle.nudge(keyCode, panel.getViewport());
                panel.syncCurves();
                panel.getFrame().getSidePanel().refresh();
            } else 
            {
                // In the two rocker modes the arrows bend the curves instead of moving the view.
                if (panel.frame.getEditMode() != EditMode.NOSE_ROCKER &&
                		panel.frame.getEditMode() != EditMode.TAIL_ROCKER)
                    
                // arrow keys pan and zoom the view
                    
                {
                    // The keypad arrows are handled the same as the main arrows.
                    switch (keyCode)
                    {
                        case KeyEvent.VK_LEFT:
                        case KeyEvent.VK_KP_LEFT:
                        	
                        	panel.getViewport().moveX(false, true);
                        	
                        	break;

                		case KeyEvent.VK_RIGHT:
                		case KeyEvent.VK_KP_RIGHT:
                		
                			panel.getViewport().moveX(true, true);
                		
                			break;

                		case KeyEvent.VK_UP:
                		case KeyEvent.VK_KP_UP:
                		
                			panel.getViewport().zoom(true);
                		
                			break;
                
                		case KeyEvent.VK_DOWN:
                		case KeyEvent.VK_KP_DOWN:
                		
                			panel.getViewport().zoom(false);
                		
            				break;

                		default:
                			break;
                    }
                } else
                {
                    // In rocker modes only up and down act; left and right return without a
                    // repaint.
                    if (keyCode != KeyEvent.VK_UP && keyCode != KeyEvent.VK_DOWN
                            && keyCode != KeyEvent.VK_KP_UP && keyCode != KeyEvent.VK_KP_DOWN)
                    {
                        return;
                    }
                	if (!panel.editing && (panel.frame.getEditMode() == EditMode.NOSE_ROCKER || panel.frame.getEditMode() == EditMode.TAIL_ROCKER))
                    {
                        panel.editing = true;
                        panel.savedLeftCurve = (Path)panel.getLeftCurve().clone();
                        panel.savedRightCurve = (Path)panel.getRightCurve().clone();
                        panel.leftStore.push(panel.savedLeftCurve);
                        panel.rightStore.push(panel.savedRightCurve);
                    }
                	
                    if (panel.frame.getEditMode() == EditMode.NOSE_ROCKER)
                    {
                        if (keyCode == KeyEvent.VK_UP || keyCode == KeyEvent.VK_KP_UP)
                        {
                            // Up calls bendCurves with 1.01 and down with 0.99; the second
                            // argument is true for the nose and false for the tail. Key
                            // auto-repeat calls it again for each repeated press.
                            panel.getSection().bendCurves(1.01D, true);
                        } 
                        else
                        {
                            panel.getSection().bendCurves(0.99D, true);
                        }
                        panel.frame.setUnsavedChanges(true);
                        panel.frame.getDrawingCanvas().refreshValues();
                        panel.repaint();
                    }
                    // Nose mode returns here after its own repaint, so the shared repaint below
                    // runs in tail mode only.
                    if (panel.frame.getEditMode() != EditMode.TAIL_ROCKER)
                    {
                        return;
                    }
                    if (keyCode == KeyEvent.VK_UP || keyCode == KeyEvent.VK_KP_UP)
                    {
                        panel.getSection().bendCurves(1.01D, false);
                    } 
                    else
                    {
                        panel.getSection().bendCurves(0.99D, false);
                    }
                    panel.frame.setUnsavedChanges(true);
                    panel.frame.getDrawingCanvas().refreshValues();
                }
            }
            
            panel.repaint();
        } 
        else
        {
            if (keyCode == KeyEvent.VK_G)
            {
                panel.grabMode = true;
                panel.repaint();
            }
            if (keyCode == KeyEvent.VK_N)
            {
            	panel.noseMode = true;
            }
            if (keyCode == KeyEvent.VK_T)
            {
            	panel.tailMode = true;
            }
            if (keyCode == KeyEvent.VK_I)
            {
            	panel.insertMode = true;
            }
            if (keyCode == KeyEvent.VK_0)
            {
            	// A null offset makes getFrameTransform start again from identity, which puts the
            	// ghost board back in place.
            	panel.frameTransform = null;
            	panel.repaint();
            }
        }
    }

    /**
     * handles key release.
     */
    @Override
    public final void keyReleased(KeyEvent keyevent)
    {
    	int keyCode = keyevent.getKeyCode();
    	char keyChar = keyevent.getKeyChar();
    	
        if (keyCode == KeyEvent.VK_Z)
        {
        	// Z, P and U all dispatch the same PAN_ON_OFF action.
        	ActionDispatcher.perform(EditAction.PAN_ON_OFF, panel);
            return;
        }
        if (keyChar == '+' || keyChar == '=')
        {
        	ActionDispatcher.perform(EditAction.IN, panel);
            panel.repaint();
            return;
        }
        if (keyChar == '-' || keyChar == '_')
        {
        	ActionDispatcher.perform(EditAction.OUT, panel);
            panel.repaint();
            return;
        }
        
        if (keyCode == KeyEvent.VK_R)
        {
            // R with both Shift and Control held is ignored here, and no alignment is dispatched.
            if(keyevent.isShiftDown() && keyevent.isControlDown())
            	return;
            
        	ActionDispatcher.perform(EditAction.ALIGN_RIGHT, panel);
            panel.repaint();
            return;
        }
        
        if (keyCode == KeyEvent.VK_L)
        {
        	ActionDispatcher.perform(EditAction.ALIGN_LEFT, panel);
            panel.repaint();
            return;
        }
        
        if (keyCode == KeyEvent.VK_A)
        {
        	// A and D pick a neighbour and fall through to the later checks, since they do not
        	// return.
        	panel.selectNeighbor(true);
        }
        if (keyCode == KeyEvent.VK_D)
        {
        	panel.selectNeighbor(false);
        }

        // S and W both cycle the selected handle, and only when one is selected.
        if (keyCode == KeyEvent.VK_S || keyCode == KeyEvent.VK_W)
        {
            if (panel.selectedHandle != null)
            {
            	panel.cycleSelectedHandle();
            	panel.repaint();
            } 

            return;
        }
        if (keyCode == KeyEvent.VK_G)
        {
            panel.grabMode = false;
            panel.repaint();
        }
        
        if (keyCode == KeyEvent.VK_N)
        {
        	panel.noseMode = false;
        }
        if (keyCode == KeyEvent.VK_T)
        {
        	panel.tailMode = false;
        }
        if (keyCode == KeyEvent.VK_I)
        {
        	panel.insertMode = false;
        }

        if (keyCode == KeyEvent.VK_P)
        {
        	ActionDispatcher.perform(EditAction.PAN_ON_OFF, panel);
        }
        if (keyCode == KeyEvent.VK_U)
        {
        	ActionDispatcher.perform(EditAction.PAN_ON_OFF, panel);
        }

        // releasing an arrow key (main or keypad) ends a keyboard move of the active handle
        if (EditorPanel.isArrowKey(keyCode) && panel.selectedHandle != null)
        {
            // With editing cleared, the next arrow press starts a new move and takes a new
            // snapshot. The rebuild that follows matches the one after an accepted mouse drag.
            panel.editing = false;
            panel.getSection().updateTotalWidth();
            panel.getSection().computeMaxDifference();
            panel.getSection().recomputeSlices();
            panel.getFrame().getPanel().getBayView().getRenderer().invalidateDisplay();
            panel.getSection().shiftCurvesToMinimum();
            panel.frame.getDrawingCanvas().refreshValues();
            panel.repaint();
        }
        else if (EditorPanel.isArrowKey(keyCode)
                && (panel.frame.getEditMode() == EditMode.NOSE_ROCKER
                        || panel.frame.getEditMode() == EditMode.TAIL_ROCKER))
        {
            // releasing an arrow key also ends a rocker bend
            panel.editing = false;
        }
    }
}
