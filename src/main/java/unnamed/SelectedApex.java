/*
 * Tracks one control point of a Path while it is dragged in an editor panel. The constructor
 * decides from the index, the path's selected count and its hover index whether the point is the
 * fixed first or last point. moveApex refuses to move those points. Otherwise it moves the point,
 * converts it to model coordinates, clamps it to the board, stores the model position and resets
 * the path.
 */
package unnamed;

import java.awt.geom.Point2D;

public final class SelectedApex {
	private Point2D apex;
	private Point2D previousPoint;
	private int index;
	private boolean isFirst;
	private boolean isLast;
	private boolean moved;
	private boolean keepY;
	private Path slices;
	private EditorPanel editor;

	/**
	 * Private chain used by clone; it ends with index -1 and keepY false.
	 */
	private SelectedApex(EditorPanel owner, Point2D apex, Point2D previousPoint,
		Path drawn) {
		this(owner, apex, previousPoint, drawn, (byte)0);
	}
	
	private SelectedApex(EditorPanel owner, Point2D apex,
			Point2D previousPoint, Path slices, byte arg) {
		this(owner, apex, previousPoint, slices, -1, false);
	}
	
	public SelectedApex(EditorPanel owner, Point2D apex, Point2D previousPoint,
		Path slices, int index, boolean keepY) {
		editor = owner;
		this.index = index;
		moved = false;
		this.keepY = keepY;
		this.apex = apex;// Take over the selected Point2D
		this.previousPoint = previousPoint;
		this.slices = slices;
		slices.getStyle();
		// For a path of 10 points with none selected, index 0 is fixed, and index 9 is fixed only
		// while it is also the hover index.
		if (this.index == 0 && slices.getSelectedCount() == 0) {
			// this is the fixed first point
			isFirst = true;
		} else {
			int n = slices.getPointList().size() - slices.getSelectedCount() - 1;
			if (this.index == n && slices.getHoverIndex() == n) {
				// this is the fixed last point
				isLast = true;
			}
		}
	}
	
	/**
	 * The points are copied, but the editor and path are shared with the original, and index and
	 * keepY are not carried over.
	 */
	public final Object clone() {
		return new SelectedApex(editor, (Point2D)apex.clone(),
			(Point2D)previousPoint.clone(), slices);
	}
	
	public final void moveApex(Point2D point, AxisRange transformation) {
		if (isFirst || isLast) {
			editor.getFrame().showTimedMessage("Can't move this point");
		} else {
			editor.getSection().resetOffsets();
			editor.getFrame().setUnsavedChanges(true);
			apex.setLocation(point);
			Point2D.Double model = new Point2D.Double();
			transformation.getTransform().transform(point, model);
			boolean rounded = false;
			double mx = model.getX();
			double my = model.getY();
			if (isFirst) {
				if (model.getX() < 0) {
					mx = 0;
					rounded = true;
				}
				if (keepY) {
					rounded = true;
					my = previousPoint.getY();
				}
				if (rounded) {
					model.setLocation(mx, my);
					apex.setLocation(transformation.inverseTransform.transform(
						model, point));
				}
			} else if (isLast) {
				if (keepY) {
					rounded = true;
					my = previousPoint.getY();
					if (model.getX() < 0) {
						mx = 0;
					}
				} else if (model.getX() > previousPoint.getX()) {
					rounded = true;
					mx = previousPoint.getX();
				}
				if (rounded) {
					model.setLocation(mx, my);
					apex.setLocation(transformation.inverseTransform.transform(
						model, point));
				}
			} else {
				// Unless keepY is set, model x is clamped to 0 through board length, so 215 on a
				// 200 board becomes 200, and the apex is mapped back through the inverse
				// transform.
				if (!keepY) {
					if (model.getX() < 0) {
						mx = 0;
						rounded = true;
					} else {
						double length = editor.getSection().getBoardLength();
						if (model.getX() > length) {
							mx = length;
							rounded = true;
						}
					}
				}
				if (rounded) {
					model.setLocation(mx, my);
					apex.setLocation(transformation.inverseTransform.transform(
						model, point));
				}
			}
			// previousPoint holds model coordinates after each move, while apex holds the position
			// given by the caller.
			previousPoint.setLocation(model);
			slices.reset();
		}
	}
	
	public final String toString() {
		return "SelectedApex: " + apex;
	}
}
