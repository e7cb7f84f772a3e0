package unnamed;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

public final class BezierPath {

    private final int pointcount;
    private List curves;
    public List points;

    private BezierPath(List points) {
        this.points = points;
        this.pointcount = points.size();
    }

    /**
     *
     * @return BezierPath
     */
    @Override
    public final Object clone() {

        // Point2D clones are deep, so editing the copy leaves this path's points alone.
        final List nlist = new ArrayList(this.pointcount);

        for (Object o : this.points) {
            nlist.add(((Point2D) o).clone());
        }

        return new BezierPath(nlist);
    }

    /**
     *
     * @return List
     */
    public final List getCurves() {
        // Curves are built lazily and kept; call computeCurves again after editing points.
        if (this.curves == null) {
            computeCurves();
        }
        return this.curves;
    }

    /**
     * Converts the points, taken as control points of a uniform cubic
     * B-spline, into a chain of Bezier curves.
     */
    public final void computeCurves() {

        // Needs at least two points. With n points it makes n curves: one start segment, n-2 inner
        // segments and one end segment.
        this.curves = new ArrayList(this.pointcount);
        // The names are swapped: THIRDTWO is 1/3 and THIRDONE is 2/3.
        final double THIRDTWO = 1 / 3.0d;
        final double THIRDONE = 2 / 3.0d;
        final double SIXTH = 1 / 6.0d;
        double x, y, x0, y0, x1, y1;
        Point2D pt;


        pt = (Point2D) this.points.get(0);

        x0 = pt.getX();
        y0 = pt.getY();

        pt = (Point2D) this.points.get(1);

        x = pt.getX();
        y = pt.getY();
        // The first curve has its origin control point on the first point, so the path starts
        // exactly there.
        this.curves.add(new BezierCurve(x0, y0,//arrival point
            x0, y0,//origin control point
            x0 + THIRDONE * (x - x0), y0 + THIRDONE * (y - y0),//arrival control point
            true, false));

        for (int i = 1; i < pointcount - 1; i++) {

            pt = (Point2D) this.points.get(i + 1);

            x1 = pt.getX();
            y1 = pt.getY();

            // The joint is (p0 + 4p + p1)/6; for x values 0, 3 and 6 it is 3.
            this.curves.add(new BezierCurve(
                SIXTH * (x0 + (4 * x) + x1), SIXTH * (y0 + (4 * y) + y1),//arrival point
                THIRDTWO * x0 + THIRDONE * x, THIRDTWO * y0 + THIRDONE * y,//origin control point
                THIRDTWO * x1 + THIRDONE * x, THIRDTWO * y1 + THIRDONE * y,//arrival control point
                true, true));

            x0 = x;
            y0 = y;
            x = x1;
            y = y1;

        }

        // Ends exactly on the last point, with its control point at 2/3 toward the previous point.
        this.curves.add(new BezierCurve(x, y,//arrival point
            x + THIRDONE * (x0 - x), y + THIRDONE * (y0 - y),//origin control point
            x, y,//arrival control point
            true, false));

    }

}
