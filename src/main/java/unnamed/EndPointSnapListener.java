package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;

/**
 * listener that moves the second control point of the selected
 * curve point onto the point itself.
 *
 */

final class EndPointSnapListener implements ActionListener
{
	private PointEditPanel controller;

    /**
     * initialize the listener from the parent.
     */
    EndPointSnapListener(PointEditPanel parent)
    {
        controller = parent;
    }

    /**
     * if a point is selected and its second control point lies apart
     * from it, move the control point onto the point.
     */
    @Override
    public final void actionPerformed(ActionEvent actionevent)
    {
        BezierCurve curve;
    	if (controller.selectedPoint == null)
        {
            return;
        }
        curve = controller.selectedPoint.controlPoints;
        // The tolerance comparison makes the action do nothing when the control already sits on
        // the point, so no undo snapshot is pushed and nothing repaints.
        if (Math.abs(curve.getStartPoint().getX() - curve.getHandle2().getX()) > 1e-12D || Math.abs(curve.getStartPoint().getY() - curve.getHandle2().getY()) > 1e-12D)
        {
            EditorPanel panel = controller.frame.getPanel().getSelectedPanel();
            // The snapshot is taken before the control moves, so an undo brings back the separated
            // control.
            panel.saveCurves();
            // A clone of the point is passed rather than the point object itself.
            curve.setHandle2((Point2D.Double) curve.getStartPoint().clone());
            if (panel instanceof HullPanel)
            {
                ((HullPanel)panel).syncCurves();
            }
            panel.repaint();
            controller.refresh();
        }
    }
}
