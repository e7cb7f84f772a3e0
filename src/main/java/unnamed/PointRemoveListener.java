/*
 * Deletes the selected point's segment from the active editor panel's path when its menu action
 * fires. indexOfCurve supplies the index, and any index of 0 or less, including a not-found
 * result, is refused with a beep, as is the last index. The panel's curves are saved for undo
 * before the removal. After it, a hull panel re-matches its curve endpoints, and then either the
 * current slice or the board's slices are rebuilt before the selection is cleared.
 */
package unnamed;

import hui.surf.editor.ShaperFrame2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PointRemoveListener implements ActionListener
{
    PointRemoveListener(PointEditPanel parent)
    {
        controller = parent;
    }

    @Override
    public final void actionPerformed(ActionEvent actionevent)
    {
        Path path;
    	BezierCurve curve;
        
    	if (controller.selectedPoint == null)
        {
            return;
        }
        curve = controller.selectedPoint.controlPoints;
        path = controller.frame.getPanel().getSelectedModel();
        int index;
        // the first and the last point cannot be removed
        if ((index = path.indexOfCurve(curve)) <= 0 || index >= path.getPointList().size() - 1)
        {
            ShaperFrame2.beep2();
            return;
        }
        controller.frame.setUnsavedChanges(true);
        EditorPanel panel = controller.frame.getPanel().getSelectedPanel();
        panel.saveCurves();
        path.removeCurveAt(index);
        if (panel instanceof HullPanel)
        {
            ((HullPanel)panel).syncCurves();
        }
        if (panel instanceof HullEditorPanel)
        {
            ((HullEditorPanel)panel).getCurrentSliceObject().refresh();
        } else
        {
            controller.frame.getBoard().recomputeSlices();
        }
        controller.frame.getPanel().getSelectedPanel().clearSelection();
        controller.selectedPoint = null;
        panel.repaint();
        controller.refresh();
    }

    private PointEditPanel controller;
}
