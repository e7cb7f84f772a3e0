/*
 * Reacts to a change in PointEditPanel's continuity checkbox by making the selected point's curve
 * smooth or not smooth, marking the frame unsaved when that changes something, syncing hull curves
 * and then refreshing the views.
 */
package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ContinuousItemListener implements ItemListener
{
  private PointEditPanel panel;
  
  ContinuousItemListener(PointEditPanel panel)
  {
  	this.panel = panel;
  }
  
  @Override
  public final void itemStateChanged(ItemEvent arg0)
  {
  	// This listener also runs when PointEditPanel.refresh calls setSelected; when no point is
  	// selected it does nothing.
  	if (panel.selectedPoint != null)
  	{
    	EditorPanel p = panel.frame.getPanel().getSelectedPanel();
    			
    	if (panel.continuousBox.isSelected())
    	{
      	// Only save if there was meaningful difference
      	double angle = panel.selectedPoint.controlPoints.computeTurnAngle();
      	
      	// saveCurves runs before setSmooth, so it records the curve before smoothing; a turn angle
      	// of 0 skips both the save and the unsaved flag, but setSmooth(true) still runs.
      	if (Math.abs(angle) > 1E-12)
      	{
      		p.saveCurves();
      		panel.getFrame().setUnsavedChanges(true);
      	}
      	
			panel.selectedPoint.controlPoints.setSmooth(true);
    	}
    	else if (panel.selectedPoint.controlPoints.isSmooth())
      {
  	  	// Unchecking the box counts as a change only when the curve was smooth, and this path
  	  	// saves no curves.
  	  	panel.getFrame().setUnsavedChanges(true);
  			panel.selectedPoint.controlPoints.setSmooth(false);
      }
			
    	// Sync the curves before refreshing the view		
    	if (p instanceof HullPanel)
    	{
    		((HullPanel) p).syncCurves();
    	}		
    	
			panel.refresh();
			panel.getFrame().getPanel().getSelectedPanel().repaint();    	
  	}
  }
}
