/*
 * Reshapes a slice's outline where it reaches the slice height along x, inserting a short curve
 * with vertical handles between two sharp corners and pulling those corners back. Its only
 * settings are two fractions of the rail height, fixed by the constructor.
 */
package unnamed;

import java.awt.geom.Point2D;
import java.util.Iterator;
import java.util.List;

public final class RailAdjuster {

	private double verticalLengthFraction;
	private double titleAdjustFraction;

	public RailAdjuster() {
		verticalLengthFraction = 1.0 / 6.0;
		titleAdjustFraction = 1.0 / 32.0;
	}

	public final void adjustRail(Station slice) {

		if (slice.isDegenerate()) {
			return;
		}

		double sqrt = Math.sqrt(2.0);

		double maxY = slice.getHeight();

		List pts;
		Iterator iter = (pts = slice.getPointList()).iterator();
		int k = 0;
		// k ends as the index of the first curve whose start x exceeds maxY - 0.2, or the list
		// size if none does.
		while (iter.hasNext() && !(((BezierCurve) iter.next()).getStartPoint().getX() > maxY - 0.2)) {
			k++;
		}

		AppContext.log.info("x pts.size() = " + pts.size() + ", maxY = " + maxY + ", k = " + k);

		// Needs at least one curve before k and a curve at k + 2; the checks below then require k
		// + 1 to reach maxY and both facing handles to lie within 0.05 of their points.
		if (k == 0 || k > pts.size() - 3) {
			return;
		}

		BezierCurve first = (BezierCurve) pts.get(k);
		BezierCurve last;
		last = (BezierCurve) pts.get(k + 1);
		if (last.getStartPoint().getX() < maxY) {
			return;
		}

		if (last.getStartPoint().distance(last.getHandle1()) > 0.05) {
			return;
		}

		if (first.getStartPoint().distance(first.getHandle2()) > 0.05) {
			return;
		}

		double h = last.getStartPoint().getY() - first.getStartPoint().getY();

		AppContext.log.info("railHt = " + h);
		AppContext.log.info("verticalLengthFraction * railHt/2 = " + (verticalLengthFraction
		* h / 2.0));

		double midY = first.getStartPoint().getY() + h / 2.0;

		// Example: h = 6 puts the new point at (maxY, first y + 3) with handles 0.5 above and
		// below it, since 1/6 * 6 / 2 = 0.5.
		pts.add(k + 1, new BezierCurve(maxY, midY, maxY, midY - (verticalLengthFraction
		* h / 2.0), maxY, midY + (verticalLengthFraction * h / 2.0), true, false));

		first.setSmooth(false);
		last.setSmooth(false);
		// Both corners shift left by h/32, 0.1875 for h = 6; their handles are then re-aimed at
		// that distance, first's diagonally and last's opposite its other handle, or diagonally if
		// that handle sits on the point.
		first.translateBy(-titleAdjustFraction * h, 0.0);
		last.translateBy(-titleAdjustFraction * h, 0.0);

		// tweak handles
		Point2D p= first.getStartPoint();
		double x= titleAdjustFraction * h / sqrt;
		first.setHandle2(new Point2D.Double(p.getX() + x, p.getY() + x));
		p= last.getStartPoint();
		double distance;
		if ((distance = p.distance(last.getHandle2())) == 0.0) {
			last.setHandle1(new Point2D.Double(p.getX() + x, p.getY() - x));
		} else {
			double d = titleAdjustFraction * h / distance;
			double dX = (last.getHandle2().getX() - p.getX()) * d;
			double dY = (last.getHandle2().getY() - p.getY()) * d;
			last.setHandle1(new Point2D.Double(p.getX() - dX, p.getY() - dY));
		}
	}




}
