/*
 * Passes a nose-direction change to the viewport, first building the range if none exists. It
 * updates the existing range instead of rebuilding it, so the current zoom interval is kept.
 */
package unnamed;

import hui.surf.editor.ShaperFrame2;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class NoseDirectionListener2 implements PropertyChangeListener
{
    private ShaperFrame2 frame;
    private BoardCanvas2 panel;

    NoseDirectionListener2(BoardCanvas2 panel, ShaperFrame2 frame) 
    { 
    	this.panel = panel; 
    	this.frame = frame;
    }

    @Override
    public final void propertyChange(PropertyChangeEvent evt)
    {
    	if (panel.getViewport() == null) panel.refreshRange();
    	panel.getViewport().setNoseDirection(frame.isNoseRight());   	
        panel.repaint();
    }
}
