package unnamed;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.io.Serializable;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

/**
 * A Spline is a collection of interconnected cubic Bezier curves.
 */
public final class Spline implements Serializable, Path {

    /**
     * Drawing style; may be null. clone copies it when this Spline holds one.
     */
    private BezierPath series;
    /**
     * Returned by getSelectedCount and used by reset as the first index of points to overwrite
     * with the style's curves.
     */
    private int startIndex = -1;
    private int endIndex = -1;
    private static AffineTransform flipY = AffineTransform.getScaleInstance(1.0, -1.0);

    /** A list we can add to and subtract from */
    private List points;

    /**
     * Each addPointAtX pushes one snapshot here before changing the point list.
     */
    private Deque undoStack = new ArrayDeque();
    private double maxX;
    private double length;

    /* @see ControlPointList.getCurveCount */
    private int kind;

    /**
     * Guide points of this path
     */
    private GuidePointList log;

    public Spline(int kind) {
        this.kind = kind;
        this.points = new ArrayList();
    }

    /**
     * setMaxX needs points to be non-empty, since it reads the last point to rescale every point.
     */
    public Spline(double maxX, List points) {
        this.points = points;
        setMaxX(maxX);
    }

    public Spline(double maxX, List points, int kind) {
        this.points = points;
        this.kind = kind;
        setMaxX(maxX);

        List list = new ArrayList();
        log = new GuidePointList(list);
    }

    /**
     * Replaces the empty guide list made by the three-argument constructor.
     */
    public Spline(double maxX, List points, int kind, List guides) {
        this(maxX, points, kind);
        this.log = new GuidePointList(guides);
    }


    /**
     * Leaves points null, so any method that reads points fails until setPointList is called.
     */
    public Spline(double maxX) {
        this.maxX = maxX;
        this.kind = 3;
    }

    @Override
    public final Object clone() {
        List points = new ArrayList(this.points.size());

        for (Iterator iter = this.points.iterator(); iter.hasNext();) {
            BezierCurve temp = (BezierCurve) iter.next();

            points.add(temp.clone());
        }

        // Goes through setMaxX, which rescales the copied points so the last one sits at maxX. The
        // guide list is not copied.
        Spline clone = new Spline(maxX, points, kind);
        if (getStyle() != null) {
            clone.setStyle((BezierPath) getStyle().clone());
        }

        return clone;
    }

    /**
     * Inserts a new control point at <code>newX</code>, splitting the
     * segment that contains it.
     *
     * @param newX Position along the horizontal axis
     */
    public final void addPointAtX(double newX) {
        // Both ends are excluded, so a new point never lands on the first or the last x.
        if (!((newX > 0) && (newX < maxX))) {
            throw new IllegalArgumentException("addPointAtX: x = " + newX +
                                               " out of range");
        }

        // Segment i runs from point i to point i + 1. The new x must stay at least 1 unit from
        // both ends.
        int i = segmentIndex(newX);
        double curX = getPoint(i).getStartPoint().getX();

        if (((curX - 1) < newX) && (newX < (curX + 1))) {
            throw new IllegalArgumentException("addPointAtX: x = " + newX +
                                               " too close to another");
        }

        curX = getPoint(i + 1).getStartPoint().getX();

        if (((curX - 1) < newX) && (newX < (curX + 1))) {
            throw new IllegalArgumentException("addPointAtX: x = " + newX +
                                               " too close to another");
        }

        // The snapshot is pushed only after both distance checks pass, so a rejected x leaves no
        // undo entry.
        undoStack.push(snapshot());
        // The new point comes from splitting segment i. It goes in after point i to keep the list
        // sorted by x.
        BezierCurve furthest = getPoint(i).subdivideAtX(newX, getPoint(i + 1));
        points.add(i + 1, furthest);
    }

    /**
     * Returns a reference to the list of control points
     *
     * @return The control points of this spline
     */
    @Override
    public final List getPointList() {
        // This is the live list, not a copy; changes made through it change this spline.
        return this.points;
    }

    /**
     * Returns the guide points of this path, creating an empty list
     * on first use.
     *
     * @return A non-null list of guide points associated with this path
     */
    @Override
    public final GuidePointList getGuideList() {
        if (this.log == null) {
            this.log = new GuidePointList(new ArrayList());
        }

        return this.log;
    }

    @Override
    public final void setPointList(List points) {
        this.points = points;
    }

    public final BezierCurve getPoint(int index) {
        return (BezierCurve) this.points.get(index);
    }

    @Override
    public final void removeCurveAt(int index) {
        this.points.remove(index);
    }

    @Override
    public final BezierCurve getFirstCurve() {
        return getPoint(0);
    }

    @Override
    public final BezierCurve getLastCurve() {
        return getPoint(points.size() - 1);
    }

    /**
     * Matches by start point and both handles rather than by identity, so an equal copy also gives
     * its index. Returns -1 when nothing matches.
     */
    @Override
    public final int indexOfCurve(BezierCurve point) {
        Point2D start = point.getStartPoint();
        Point2D h1 = point.handle1;
        Point2D h2 = point.handle2;

        for (int i = 0; i < points.size(); i++) {
            BezierCurve temp = getPoint(i);

            if (start.equals(temp.getStartPoint()) &&
                h1.equals(temp.handle1) && h2.equals(temp.handle2)) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public final void addGuidePoint(double x, double y) {
        getGuideList().addPoint(new GuidePoint(new Point2D.Double(x, y)));
    }

    /**
     * Clones every point, but the returned PathConstants is built without those clones.
     */
    private PathConstants snapshot() {
        List points = new ArrayList(this.points.size());

        for (Iterator iter = this.points.iterator(); iter.hasNext();) {
            BezierCurve point = (BezierCurve) iter.next();
            points.add((BezierCurve) point.clone());
        }

        return new PathConstants();
    }

    @Override
    public final int getCurveCount() {
        return kind;
    }

    @Override
    public final boolean isClosed() {
        return false;
    }

    /**
     * Only kind 0 counts as smooth and gets the flipY transform. Only kind 1 counts as locked.
     */
    @Override
    public final boolean isSmoothNode() {
        if (kind == 0) {
            return true;
        }

        return false;
    }

    @Override
    public final boolean isLocked() {
        if (kind == 1) {
            return true;
        }

        return false;
    }

    @Override
    public final AffineTransform getTransform() {
        if (kind == 0) {
            return flipY;
        }

        return null;
    }

    @Override
    public final double getLength() {
        return maxX;
    }

    /**
     * Arc length of this spline, computed on first use
     *
     * @return Arc length of this spline
     */
    public final double getLength2() {
        // Cached: a non-positive length means it has not been computed yet. computeLength
        // refreshes the cache.
        if (length <= 0) {
            length = computeLength();
        }

        return length;
    }

    public final double computeLength() {
        length = arcLengthTo(maxX);

        return length;
    }

    /**
     * Steps maxX down by 1 until the length is at most target, then bisects to within 0.01. This
     * leaves maxX, and the point scale, changed.
     */
    public final double solveXForLength(double target) {
        double lo = target;

        // Starts from x = target - 1, since arc length is never shorter than the x span.
        setMaxX(lo - 1);

        double sum = computeLength();

        while (sum > target) {
            lo = maxX;
            setMaxX(lo - 1);
            sum = computeLength();
        }

        double hi = maxX;

        while ((lo - hi) > 0.01) {
            double med = (lo + hi) / 2;

            setMaxX(med);

            if (computeLength() > target) {
                lo = maxX;
            } else {
                hi = maxX;
            }
        }

        return maxX;
    }

    /**
     * Scales every x by maxX / oldX so the last point lands at maxX. For example, a last x of 50
     * and maxX 100 doubles all x. A last x of 0 divides by zero.
     */
    public final void setMaxX(double maxX) {
        this.maxX = maxX;

        BezierCurve last = (BezierCurve) points.get(points.size() - 1);
        double oldX = last.getStartPoint().getX();
        scale(maxX / oldX, 1);
    }

    /**
     * Calculates the arc length from x = 0 to x = end
     *
     * @param end end of this spline
     *
     * @returns the arc length of this curve up to <code>end</code>
     */
    public final double arcLengthTo(double end) {
        // Out of range returns -1 as a sentinel instead of throwing.
        if ((end > maxX) || (end < 0)) {
            return -1;
        }

        // integrate, delta = 0.1
        return integrateArcLength(0, end);
    }

    /**
     * Polyline approximation with steps of 0.1 in x. The last partial step is added separately so
     * that end need not be a multiple of dx.
     */
    private double integrateArcLength(double start, double end) {
        if ((end > maxX) || (start < 0)) {
            return -1;
        }

        double sum = 0;
        double l = yAt(start);
        double dx = 0.1;
        double x = start + dx;
        double y = l;

        for (x = start + dx; x <= end; x += dx) {
            y = yAt(x);
            sum += Math.sqrt((dx * dx) + ((y - l) * (y - l)));
            l = y;
        }

        // make up the fraction
        double x2 = end - (x - dx);
        // y still holds the value at the last full step, so this is the height of the closing
        // partial chord.
        double y2 = y - yAt(end);

        return sum + Math.sqrt((x2 * x2) + (y2 * y2));
    }

    /**
     * Bisects x in [0, min(length, maxX)]. sum holds the length already accounted for up to start.
     */
    public final double xAtLength(double length) {
        if (length > getLength2()) {
            return maxX;
        }

        double start = 0;
        double end = Math.min(length, maxX);

        double sum = 0;
        arcLengthTo(end);

        double mid = (end + start) / 2;

        while ((end - start) > 0.01) {
            double partSum = sum + integrateArcLength(start, mid);

            if (Math.abs(length - partSum) < 0.01) {
                break;
            }

            if (partSum > length) {
                end = mid;
            } else {
                start = mid;
                sum = partSum;
            }

            mid = (end + start) / 2;
        }

        // Spreads the remaining length linearly over the last bracket [start, end].
        double scale = (length - sum) / (sum + integrateArcLength(start, end) -
                                         sum);

        return start + ((end - start) * scale);
    }

    /**
     * Returns the index of the first point whose x is at least x, minus one. It is clamped to rows
     * - 2 so that i + 1 is always valid. This needs at least two points.
     */
    private int segmentIndex(double x) {
        if ((x > maxX) || (x < 0)) {
            throw new IllegalArgumentException("0 < " + x + " < " + maxX +
                                               " failed");
        }

        int rows = points.size();

        for (int i = 1; i < rows; i++) {
            BezierCurve curve = getPoint(i);
            double ux = curve.getStartPoint().getX();

            if (x <= ux) {
                return i - 1;
            }
        }

        return rows - 2;
    }

    /**
     * Find the value of the spline at position x.
     *
     * @param x Position along the horizontal axis
     */
    public final double yAt(double x) {
        int i = segmentIndex(x);
        BezierCurve a = getPoint(i);
        BezierCurve b = getPoint(i + 1);

        return a.yAtCoordinate(x, b, false);
    }

    /**
     * Find the direction of the spline at position x using a numerical method.
     *
     * @param x Position along the horizontal axis
     * @return The slope of this spline at position <tt>x</tt>
     */
    public final double tangentAt(double x) {
        int i = segmentIndex(x);
        BezierCurve a = getPoint(i);
        BezierCurve b = getPoint(i + 1);

        final double eps = 1e-4;

        double[] xAtT = a.xCoefficients(b);
        double[] yAtT = a.yCoefficients(b);

        double[] dxAtT;
        double[] dyAtT;

        // At the segment ends use the handle directions
        double xT = BezierCurve.evaluatePolynomial(0, xAtT);

        // Within 1e-4 of a segment end, the handle direction is used in place of root solving.
        if ((x - eps) < xT && xT < (x + eps)) {
            double[] dir = a.startDirection(b);

            return dir[1] / dir[0];
        }

        xT = BezierCurve.evaluatePolynomial(1, xAtT);

        if ((x - eps) < xT && xT < (x + eps)) {
            double[] dir = a.endDirection(b);

            return dir[1] / dir[0];
        }

        // Solve x(t) = x for t
        xAtT[0] -= x;

        double[] intercepts = new double[3];
        int terms = MathUtil.solveCubic(xAtT, intercepts);

        // Pick the first valid t | 0 <= t <= 1
        int which;

        // If no root lies in [0, 1], which ends at terms and the stale entry at that index is
        // used.
        for (which = 0; which < terms; which++) {
            if ((0 <= intercepts[which]) && (intercepts[which] <= 1)) {
                break;
            }
        }

        // Taken after the constant shift, which does not affect the derivative.
        dxAtT = BezierCurve.derivativeCoefficients(xAtT);
        dyAtT = BezierCurve.derivativeCoefficients(yAtT);

        double root = intercepts[which];

        while (true) {
            // evaluate derivative at this t
            double dx = BezierCurve.evaluatePolynomial(root, dxAtT);
            double dy = BezierCurve.evaluatePolynomial(root, dyAtT);

            double mag = Math.sqrt((dx * dx) + (dy * dy));

            if (mag > 1e-12) {
                double[] dir = { dx / mag, dy / mag };

                return dir[1] / dir[0];
            }

            // derivative vanishes here - try the next higher derivative
            dxAtT = BezierCurve.derivativeCoefficients(dxAtT);
            dyAtT = BezierCurve.derivativeCoefficients(dyAtT);
        }
    }

    public final boolean isSortedByX() {
        Iterator iter = points.iterator();
        // Throws if points is empty. One point counts as sorted, and equal x values are allowed.
        BezierCurve firstPoint = (BezierCurve) iter.next();
        double lastX = firstPoint.getStartPoint().getX();

        while (iter.hasNext()) {
            BezierCurve nextPoint = (BezierCurve) iter.next();
            double x = nextPoint.getStartPoint().getX();

            if (x < lastX) {
                return false;
            }

            lastX = x;
        }

        return true;
    }

    @Override
    public final void transform(AffineTransform at) {
        for (Iterator iter = points.iterator(); iter.hasNext();) {
            BezierCurve point = (BezierCurve) iter.next();
            point.transform2(at);
        }
    }

    public final void scale(double sx, double sy) {
        for (Iterator iter = points.iterator(); iter.hasNext();) {
            BezierCurve point = (BezierCurve) iter.next();
            point.scale(sx, sy);
        }
    }

    /**
     * Get the drawing style
     *
     * @return A BezierPath that describes the shape's properties. May be null.
     * @see #setStyle
     */
    @Override
    public final BezierPath getStyle() {
        return this.series;
    }

    /**
     * Defines the bezier path's style
     *
     * @param path BezierPath that this path should use.
     * @see #getStyle
     */
    @Override
    public final void setStyle(BezierPath path) {
        this.series = path;
    }

    @Override
    public final int getSelectedCount() {
        return startIndex;
    }

    @Override
    public final int getHoverIndex() {
        return endIndex;
    }

    @Override
    public final boolean isEmpty() {
        return false;
    }

    /**
     * Overwrites points from startIndex (or 0 while it is unset) onward with the freshly computed
     * style curves. series must be non-null and the list long enough.
     */
    @Override
    public final void reset() {
        series.computeCurves();

        int index = Math.max(startIndex, 0);
        series.getCurves().size();

        for (Iterator iter = series.getCurves().iterator(); iter.hasNext();) {
            BezierCurve temp = (BezierCurve) iter.next();
            points.set(index++, temp);
        }
    }
}
