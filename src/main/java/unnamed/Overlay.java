/*
 * Path over a hull: it holds a curve list that clone, transform and reset work on, builds one
 * anchored curve per hull slice, and keeps a style path whose curves reset writes back into the
 * list. Many Path queries return fixed answers instead of reading the list.
 */
package unnamed;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.io.Serializable;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class Overlay implements Serializable, Path {

	private HullModel profile;
	private List segments;
	private int startIndex;
	private int endIndex;
	private List points;
	private GuidePointList path = new GuidePointList();
	private BezierPath polyline;

	public Overlay() {
		new ArrayDeque<>();
		this.startIndex = -1;
		this.endIndex = -1;
	}

	/**
	 * The no-argument constructor leaves the hull null, so buildSegments needs this one.
	 */
	public Overlay(HullModel hull) {
		new ArrayDeque<>();
		this.startIndex = -1;
		this.endIndex = -1;
		this.profile = hull;
	}

	/**
	 * Replaces the segment list on each call with one AnchoredCurve per slice, in slice order,
	 * anchored at the start of the slice's second point.
	 */
	public final List buildSegments() {
		List slices = profile.getSlices();
		segments = new ArrayList(slices.size());
		Iterator iter = slices.iterator();
		Station slice;
		while (iter.hasNext()) {
			slice = (Station) iter.next();
			AnchoredCurve segment= new AnchoredCurve(
					slice.getSecondPoint().getStartPoint(), slice);
			this.segments.add(segment);
		}
		return this.segments;
	}

	@Override
	public final GuidePointList getGuideList() {
		return null;
	}

	@Override
	public final List getPointList() {
		return this.points;
	}

	@Override
	public final boolean isClosed() {
		return false;
	}

	@Override
	public final boolean isSmoothNode() {
		return false;
	}	

	@Override
	public final void setPointList(List pl) {
		this.points = pl;
	}	

	@Override
	public final boolean isLocked() {
		return false;
	}	

	@Override
	public final BezierCurve getFirstCurve() {
		// Throws on an empty list, as getLastCurve does.
		return (BezierCurve) this.points.get(0);
	}

	@Override
	public final BezierCurve getLastCurve() {
		return (BezierCurve) this.points.get(this.points.size() - 1);
	}	

	@Override
	public final int indexOfCurve(BezierCurve curve) {
		return this.points.indexOf(curve);
	}

	@Override
	public final void removeCurveAt(int endIndex) {
		this.points.remove(endIndex);

	}

	@Override
	public final void addGuidePoint(double x, double y) {
		this.path.addPoint(new GuidePoint(new Point2D.Double(x, y)));
	}

	@Override
	public final double getLength() {
		return 0;

	}

	@Override
	public final void transform(AffineTransform t) {
		// Changes every curve in place through transform2.
		Iterator iter = this.points.iterator();
		while (iter.hasNext()) {
			((BezierCurve) iter.next()).transform2(t);
		}

	}

	@Override
	public final int getCurveCount() {
		// Fixed at 3 whatever the list holds.
		return 3;

	}

	@Override
	public final AffineTransform getTransform() {
		return null;

	}

	@Override
	public final BezierPath getStyle() {
		return this.polyline;

	}

	@Override
	public final void setStyle(BezierPath style) {
		this.polyline = style;
	}

	@Override
	public final Object clone() {
		// Curves and the style are cloned; every other field of the copy still refers to the same
		// objects as this one.
		try {
			Path c = (Path) super.clone();
			List p = new ArrayList(this.points.size());
			Iterator iter = this.points.iterator();
			while (iter.hasNext()) {
				p.add(((BezierCurve) iter.next()).clone());
			}
			c.setPointList(p);
			if (c.getStyle() != null) {
				c.setStyle((BezierPath) c.getStyle().clone());
			}
			return c;
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public final int getSelectedCount() {
		// Returns startIndex, which nothing in this class changes after the constructor sets it to
		// -1; getHoverIndex does the same with endIndex.
		return this.startIndex;
	}

	@Override
	public final int getHoverIndex() {
		return this.endIndex;
	}

	@Override
	public final boolean isEmpty() {
		return false;
	}

	@Override
	public final void reset() {
		// Recomputes the style's curves, then overwrites list entries from startIndex (or 0 while
		// it is unset) onward, one per curve; points and style must be set first.
		this.polyline.computeCurves();
		int i = Math.max(this.startIndex, 0);
		Iterator iter = this.polyline.getCurves().iterator();
		while (iter.hasNext()) {
			this.points.set(i++, iter.next());
		}
	}	
}
