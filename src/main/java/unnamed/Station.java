/*
 * Represents one cross-section as an ordered list of ControlPoint objects placed at position
 * sliceX, answering top and bottom queries at a given height. The constructors shift the points so
 * the first one sits at Y = 0, then recompute maxY, maxIndex, topNormalZ, the slope bounds and
 * sliceLength. Height queries pick a segment by scanning start X values from one end, then pass
 * that segment to ControlPoint for the actual value. Polynomial coefficients and sampled or offset
 * contours are built lazily and kept until clearCache, clearCaches or refresh drops them.
 * applySize rescales the points to a target height and length, and the static helpers build Bounds
 * objects that blend neighbouring slices.
 */
package unnamed;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.io.Serializable;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

public final class Station implements Serializable, Path {
    private double sliceX;            // position of this slice along the X axis
    private List points;            // list of contour points
    private int startIndex;                  // index at which the placement's points are written back
    /**
     * Returned by getHoverIndex and never assigned after the constructor sets it to -1.
     */
    private int endIndex;
    /**
     * Only segments up to maxIndex contribute to maxSlope and minSlope, and applySize multiplies
     * both by the length ratio.
     */
    private double maxSlope;
    private double minSlope;
    private double sliceLength;            // Y extent from the first to the last point
    private double maxY;                 // maximum Y value
    private int maxIndex;               // index of the last segment that raises maxY
    private double height;                 // height of this slice
    private double x3Len;                  // length of the slice
    private double topNormalZ;            // z value at maxY
    
    private GuidePointList controlPointList;
    /**
     * addPointAtY pushes onto this stack before it inserts a point; nothing in this class pops it.
     */
    private Deque undoStack = new ArrayDeque();
    
    /**
     * computeCoeffs fills all four arrays together, indexed by segment, so a null array means the
     * coefficients have not been built yet.
     */
    private double[][] firstCoeffs;
    private double[][] firstDerivCoeffs;
    private double[][] secondCoeffs;
    private double[][] secondDerivCoeffs;
    
    /**
     * Contours from ContourBuilder; each is reused until clearCache or clearCaches sets it back to
     * null.
     */
    private BoundaryContour sampledCache;
    private BoundaryContour offsetUpCache;
    private BoundaryContour offsetDownCache;
    
    /**
     * Zero means not yet computed; getArea recomputes whenever the cached value is not positive.
     */
    private double cachedArea = 0;

    /**
     * Negates X, and one instance is shared by every slice.
     */
    private static AffineTransform MIRROR_TRANSFORM
    = AffineTransform.getScaleInstance(-1, 1);

    /**
     * reset copies this chain's points back into points, starting at startIndex.
     */
    private BezierPath placement;
    
    /**
     * Leaves points null, so point methods need one of the list constructors; maxIndex starts at 1
     * here but recomputeBounds resets it.
     */
    public Station(double x3) {
        
        maxSlope          = 0;
        minSlope          = 0;
        sliceLength       = 0;
        maxY              = 0;
        height            = 0;
        x3Len             = 0;
        startIndex        = -1;
        endIndex          = -1;
        maxIndex          = 1;
        sliceX              = x3;
        
    }
    
    /*
       Creates a slice from a list of ControlPoints, shifting it so its first point lies at Y = 0
     */
    public Station(double x3, List plist) {
        // points must be set before normalizeY, which reads element 0, so an empty list throws
        // IndexOutOfBoundsException.
        this(x3);
        points = plist;
        normalizeY();
    }

    public Station(double x3, List plist, List lst) {
        this(x3, plist);
        controlPointList = new GuidePointList(lst);
    }

    /* Translates the slice so its first point's Y value is 0, then recomputes its bounds */
    public void normalizeY() {
        BezierCurve a;
        double yshift;
        Iterator it;
        
        // The first point sets the shift: a start Y of 2.5 moves every point by -2.5.
        a = (BezierCurve) points.get(0);
        yshift = -a.getStartPoint().getY();
        // Nothing is translated when the first point is already at 0, but bounds are still
        // recomputed below.
        if (yshift != 0) {
            it = points.iterator();
            while (it.hasNext()) { a = (BezierCurve) it.next();
            a.translateY(yshift);  }
        }
        recomputeBounds();
    }
    
    /* Duplicates this slice's points into a new slice */
    @Override
    public Object clone() {
        List l2;
        Station clone;
        BezierCurve a;
        Iterator it;
        
        // Each point is cloned, so editing the copy leaves this slice's points untouched.
        l2 = new ArrayList(points.size());
        it = points.iterator();
        while (it.hasNext()) {
            a = (BezierCurve) it.next();
            l2.add(a.clone());
        }
        // Only sliceX, the copied points and the placement carry over; size targets, guides and
        // caches do not, and the constructor recomputes bounds from the copies.
        clone = new Station(sliceX, l2);
        if (getStyle() != null)
            clone.setStyle((BezierPath) getStyle().clone());
        return clone;
    }

    /* Creates a new slice with a single point */
    public static Station create(double x3) {
        List l;
        
        l = new ArrayList();
        // A single point makes the slice count as empty for isEmpty2, so the coefficient getters
        // throw SliceException until more points are added.
        l.add(new BezierCurve(0, 0, 0, 0, 0, 0, false, false));
        return new Station(x3, l);
    }

    public void addPointAtY(double val, boolean fromEnd) {
        BezierCurve s, e;
        int index;
        
        // fromEnd scans from the last point, so with a contour that rises and then falls it finds
        // the segment on the falling side.
        index = fromEnd ? findIndexAtXFromEnd(val) : findIndexAtX(val);
        // The search returns -1 when val is above maxY.
        if (index < 0)
            throw new IllegalArgumentException("addPointAtY: y = " + val + " out of range");
        // The snapshot is taken before the list changes, so it holds the state before the insert.
        undoStack.push(snapshot());
        s = (BezierCurve) getPoint(index);
        e = (BezierCurve) getPoint(index + 1);
        // The new point splits segment index into two segments. Bounds and caches are not updated
        // here; refresh rebuilds them.
        points.add(index + 1, s.subdivideAtX(val, e));
    }
    
    @Override
    public List getPointList() {
        return points;
    }

    public BezierCurve getSecondPoint() {
        // Falls back to the only point when the list has one.
        return points.size() == 1 ? (BezierCurve) points.get(0) : (BezierCurve) points.get(1);
    }

    /**
     * Needs at least two points, otherwise get(1) throws.
     */
    public void moveSecondPoint(final Point2D.Double newPos) {
        ((BezierCurve) points.get(1)).setStartPoint(newPos);
    }

    @Override
    public GuidePointList getGuideList() {
        // Created lazily, so this getter never returns null.
        if (controlPointList == null)
            controlPointList = new GuidePointList(new ArrayList());
        return controlPointList;
    }

    @Override
    public void setPointList(List points) {
        // Only the area cache is reset; bounds and coefficient arrays keep describing the old list
        // until refresh.
        this.points = points;
        cachedArea = 0;
    }
    
    private BezierCurve getPoint(int n) {
        return (BezierCurve) points.get(n);
    }

    @Override
    public void removeCurveAt(int ix) {
        points.remove(ix);
    }

    @Override
    public BezierCurve getFirstCurve() {
        return getPoint(0);
    }

    @Override
    public BezierCurve getLastCurve() {
        return getPoint(points.size() - 1);
    }
    
    @Override
    public int indexOfCurve(BezierCurve curve) {
        BezierCurve c;
        // Matches on equal start point and handles rather than on identity, and the first such
        // point wins.
        Point2D start = curve.getStartPoint(),
        end1 = curve.handle1,
        end2 = curve.handle2;
        int ix = 0;
        Iterator it = points.iterator();
        while (it.hasNext()) {
            c = (BezierCurve) it.next();
            if (start.equals(c.getStartPoint())
                    && end1.equals(c.handle1)
                    && end2.equals(c.handle2)) {
                break;
            }
            ++ix;
        }
        // ix reaches the list size only when the loop found no match.
        return (ix < points.size()) ? ix : -1;
    }

    @Override
    public void addGuidePoint(double x, double y) {
        getGuideList().addPoint(new GuidePoint(new Point2D.Double(x, y)));
    }
    
    /* Copies the current points and builds an undo entry */
    private PathConstants snapshot() {
        List l1;
        Iterator it;
        
        l1 = new ArrayList(points.size());
        it = points.iterator();
        while (it.hasNext()) {
            BezierCurve b = (BezierCurve) it.next();
            l1.add((BezierCurve) b.clone());
        }
        return new PathConstants();
    }
    
    @Override
    public AffineTransform getTransform() {
        return MIRROR_TRANSFORM;
    }

    @Override
    public int getCurveCount() {
        return 2;
    }

    public boolean isEmpty2() {
        return points.size() <= 1;
    }

    public boolean isDegenerate() {
        return points.size() <= 1;
    }

    @Override
    public boolean isClosed() {
        return true;
    }

    @Override
    public boolean isSmoothNode() {
        return false;
    }

    @Override
    public boolean isLocked() {
        return false;
    }

    public double getHeight() {
        return height;
    }

    @Override
    public double getLength() {
        return height;
    }

    public double getSliceLength() {
        return sliceLength;
    }

    /* Sets the target length and height and rescales the points to them. */
    public void setSize(double xLen, double h) {
        // applySize rescales from the current maxY and sliceLength to these targets.
        x3Len = xLen;
        height = h;
        applySize();
    }
    
    public double getX3() {
        return sliceX;
    }

    /* Sets the slice at a new position along the X axis.  */
    public void setX(double x) {
        sliceX = x;
    }

    /* Sets a new slice position and size.  */
    public void setXAndSize(double x, double l, double high) {
        sliceX = x;
        setSize(l, high);
    }
    
    public double[] getFirstCoeffs(int ix) {
        // Fewer than two points means no segment exists.
        if (isEmpty2()) throw new SliceException();
        // The first call to any coefficient getter builds all four arrays. Valid ix runs from 0 to
        // size - 2; slot size - 1 is never filled and stays null.
        if (firstCoeffs == null) computeCoeffs();
        return firstCoeffs[ix];
    }
    
    public double[] getSecondCoeffs(int ix) {
        if (isEmpty2()) throw new SliceException();
        if (secondCoeffs == null) computeCoeffs();
        return secondCoeffs[ix];
    }
    
    public double[] getSecondDerivCoeffs(int ix) {
        if (isEmpty2()) throw new SliceException();
        if (secondDerivCoeffs == null) computeCoeffs();
        return secondDerivCoeffs[ix];
    }
    
    public double[] getFirstDerivCoeffs(int ix) {
        if (isEmpty2()) throw new SliceException();
        if (firstDerivCoeffs == null) computeCoeffs();
        return firstDerivCoeffs[ix];
    }
    
    private void computeCoeffs() {
        int cturn = 0, csize = points.size();
        BezierCurve a, b;
        double[] c;
        Iterator it;
        
        firstCoeffs = new double[csize][];
        secondCoeffs = new double[csize][];
        firstDerivCoeffs = new double[csize][];
        secondDerivCoeffs = new double[csize][];
        it = points.iterator();
        // Walks consecutive pairs, so segment i runs from point i to point i + 1.
        a = (BezierCurve) it.next();
        while (it.hasNext()) {
            b = (BezierCurve) it.next();
            firstCoeffs[cturn] = c = a.xCoefficients(b);
            firstDerivCoeffs[cturn] = BezierCurve.derivativeCoefficients(c);
            secondCoeffs[cturn] = c = a.yCoefficients(b);
            secondDerivCoeffs[cturn] = BezierCurve.derivativeCoefficients(c);
            a = b;
            ++cturn;
        }
    }
    
    /* Finds the first point along this slice whose signed curvature is below
       -1 / length.  Returns its x, y, curve parameter and curvature, or null
       if there is no such point. */
    public double[] findMinCurvature(double length) {
        BezierCurve a, b;
        double[] best;
        Iterator it;
        
        if (isEmpty2()) return null;
        // The parameter is reused as a threshold: a length of 20 gives -0.05, so a segment whose
        // sampled minimum is -0.08 is reported.
        length = -1 / length;
        it = points.iterator();
        a = (BezierCurve) it.next();
        while (it.hasNext()) {
            b = (BezierCurve) it.next();
            // Sampling steps of 0.01 in the curve parameter.
            best = minCurvature(a, b, 0.01);
            // Returns on the first segment that crosses the threshold, not the most negative one
            // overall; the point's x and y are evaluated at that segment's best parameter.
            if (best[1] < length) {
                return new double[] {
                    BezierCurve.evaluatePolynomial(best[0], a.xCoefficients(b)),
                    BezierCurve.evaluatePolynomial(best[0], a.yCoefficients(b)),
                    best[0], best[1]
                };
            }
            a = b;
        }
        return null;
    }

    /* Samples the signed curvature (x'y'' - y'x'') / |v|^3 of the segment from
       a to b and returns the parameter and value of its minimum. */
    private static double[] minCurvature(BezierCurve a, BezierCurve b, double inter) {
        // minCurv starts at 0, so only negative curvature is recorded, and a segment that never
        // curves negatively yields {0, 0}.
        double lenSq, minCurv = 0, best = 0;
        double px1, py1, pxx1, pyy1, t, curvature;
        double[] pcx1, pcy1, pcxx1, pcyy1;
        
        pcx1 = BezierCurve.derivativeCoefficients(a.xCoefficients(b));
        pcy1 = BezierCurve.derivativeCoefficients(a.yCoefficients(b));
        pcxx1 = BezierCurve.derivativeCoefficients(pcx1);
        pcyy1 = BezierCurve.derivativeCoefficients(pcy1);
        
        // Samples t from 0.01 up to about 0.98, which leaves out the endpoints of the segment.
        for (t = inter; t < 0.99; t += inter) {
            px1 = BezierCurve.evaluatePolynomial(t, pcx1);
            py1 = BezierCurve.evaluatePolynomial(t, pcy1);
            lenSq = px1 * px1 + py1 * py1;
            // Zero speed would divide by zero, so the curvature is taken as 0 there.
            if (lenSq == 0) {
                curvature = 0;
            } else {
                pyy1 = BezierCurve.evaluatePolynomial(t, pcyy1);
                pxx1 = BezierCurve.evaluatePolynomial(t, pcxx1);
                // lenSq to the power 1.5 is the speed cubed.
                curvature = (px1 * pyy1 - py1 * pxx1) / Math.pow(lenSq, 1.5);
            }
            if (curvature < minCurv) {
                minCurv = curvature;
                best = t;
            }
        }
        return new double[] {
            best,
            minCurv
        };
    }
    
    /* Returns the index of the segment containing y, searching from the first
       point, or -1 if y is above maxY. */
    private int findIndexAtX(double y) {
        double y2;
        int ix, size;
        
        // Values above maxY cannot lie on the rising part.
        if (y > maxY) return -1;
        size = points.size();
        // Scans forward for the first point whose start X is at least y and returns the segment
        // ending there. With start X values 0, 3, 5 and y = 4 it breaks at ix = 2 and returns 1.
        for (ix = 1; ix < size; ++ix) {
            y2 = ((BezierCurve) points.get(ix)).getStartPoint().getX();
            if (y <= y2) break;
        }
        // If no point reaches y, it falls back to maxIndex, the last rising segment.
        return (ix == size) ? maxIndex : ix - 1;
    }

    /* Returns the index of the segment containing y, searching from the last
     * point, or -1 if y is above maxY. */
    private int findIndexAtXFromEnd(double y) {
        double y2;
        int ix;
        
        if (y > maxY) return -1;
        // Scans backward, comparing y with the start X of the point before ix. With start X values
        // 0, 3, 5, 2 and y = 4, the first check at ix = 3 sees 5, breaks and returns segment 2.
        ix = points.size() - 1;
        while (ix > 0) {
            y2 = ((BezierCurve) points.get(ix - 1)).getStartPoint().getX();
            if (y <= y2) break;
            --ix;
        }
        // Running out of points gives maxIndex, as in the forward search.
        return (ix == 0) ? maxIndex : ix - 1;
    }

    /* Finds the top height and normal of this slice at some vertical height y. */
    public double[] getTopAndNormal(double y) {
        BezierCurve s, e;
        int index;

        // With fewer than two points there is no segment, so a fixed upward normal is returned.
        if (points.size() < 2) return new double[] { 0, 0, 1 };
        // The exact peak skips the search and uses topNormalZ, which recomputeBounds stored with
        // maxY.
        if (y == maxY) return new double[] { topNormalZ, 1, 0 };
        index = findIndexAtXFromEnd(y);
        if (index == -1) {
            AppContext.log.warning("topAndNormal: index was -1; using z of maxY. y was "
                    + y + "\n    maxY and trueMaxY are " + maxY + " and " + height);
            return new double[] { topNormalZ, 1, 0 };
        }
        s = (BezierCurve) points.get(index);
        e = (BezierCurve) points.get(index + 1);
        // true asks coordAndNormal for the top side of the segment.
        return s.coordAndNormal(y, e, true);
    }

    /* Finds the bottom height and normal of this slice at some vertical height y. */
    public double[] getBottomAndNormal(double y) {
        BezierCurve s, e;
        int index;

        if (points.size() < 2) return new double[] { 0, 0, -1 };
        if (y == maxY) return new double[] { topNormalZ, 1, 0 };
        // The bottom side is found by scanning from the first point, unlike the top side.
        index = findIndexAtX(y);
        if (index == -1) {
            AppContext.log.warning("botAndNormal: index was -1; using z of maxY. y was "
                    + y + "\n    maxY and trueMaxY are " + maxY + " and " + height);
            return new double[] { topNormalZ, 1, 0 };
        }
        s = (BezierCurve) points.get(index);
        e = (BezierCurve) points.get(index + 1);
        return s.coordAndNormal(y, e, false);
    }

    /* Finds the top height of this slice at some vertical height y. */
    public double getTop(double y) {
        BezierCurve s, e;
        int index;

        if (points.size() < 2) return 0;
        // Unlike getTopAndNormal, there is no shortcut for y == maxY; the search handles it.
        index = findIndexAtXFromEnd(y);
        if (index == -1) {
            AppContext.log.warning("top: index was -1; using z of maxY. y was " + y);
            return topNormalZ;
        }
        s = (BezierCurve) points.get(index);
        e = (BezierCurve) points.get(index + 1);
        return s.yAtCoordinate(y, e, true);
    }

    /* Finds the bottom height of this slice at some vertical height y. */
    public double getBottom(double y) {
        BezierCurve s, e;
        int index;

        if (points.size() < 2) return 0;
        // Searches from the first point, matching getBottomAndNormal.
        index = findIndexAtX(y);
        if (index == -1) {
            AppContext.log.warning("bottom: index was -1; using z of maxY. y was " + y);
            return topNormalZ;
        }
        s = (BezierCurve) points.get(index);
        e = (BezierCurve) points.get(index + 1);
        return s.yAtCoordinate(y, e, false);
    }

    /* Finds maxY and its z value over the rising segments of this slice,
       along with the slope bounds of those segments. */
    private void recomputeBounds() {
        double[] maxPoint;
        double[] maxSlopePoint;
        double[] minSlopePoint;
        BezierCurve s, e;
        Iterator it;
        
        maxY = 0;
        // Starts at -1 and goes up by one per segment, so it ends as the index of the last segment
        // that raised maxY.
        maxIndex = -1;
        it = points.iterator();
        s = (BezierCurve) it.next();
        // Last point's Y minus the first's; after normalizeY the first Y is 0.
        sliceLength = ((BezierCurve) points.get(points.size() - 1)).getStartPoint().getY() - s.getStartPoint().getY();
        minSlope = 0;
        // maxSlope starts at sliceLength and minSlope at 0, so later segments can only widen these
        // bounds.
        maxSlope = sliceLength;
        
        while (it.hasNext()) {
            e = (BezierCurve) it.next();
            maxIndex += 1;
            maxPoint = s.findXExtremum(e);
            maxSlopePoint = s.findYMaximum(e);
            minSlopePoint = s.findYMinimum(e);
            // Stops at the first segment whose extremum does not exceed maxY so far, undoing that
            // segment's increment. Extrema of 2, 4 and 3 give maxY = 4 and maxIndex = 1; slope
            // bounds come only from the segments before the stop.
            if (maxPoint[0] > maxY) {
                maxY = maxPoint[0];
                topNormalZ = maxPoint[1];
            } else {
                maxIndex -= 1;
                break;
            }
            if (maxSlopePoint[0] > maxSlope) {
                maxSlope = maxSlopePoint[0];
            }
            if (minSlopePoint[0] < minSlope) {
                minSlope = minSlopePoint[0];
            }
            s = e;
        }
    }
    
    /**
     * cachedArea is not touched here; invalidateArea resets it.
     */
    public void clearCache() {
        firstCoeffs = null;
        firstDerivCoeffs = null;
        secondCoeffs = null;
        secondDerivCoeffs = null;
        
        sampledCache = null;
        offsetUpCache = null;
        offsetDownCache = null;
    }
    
    public void refresh() {
        // Order matters: bounds come from the unscaled points, and applySize then scales using
        // those bounds.
        clearCache();
        recomputeBounds();
        applySize();
    }
    
    
    /* Scales the slice to fit the height and length specified, adjusting the
       slope values accordingly */
    public void applySize() {
        // Already at the target size, so nothing is scaled.
        if (height == maxY && sliceLength == x3Len) return;
        
        // Ratio of target to current: maxY 2 and height 6 give dy = 3. When the current value is
        // 0, the target itself is used as the factor.
        double dy = (maxY == 0) ? height : height / maxY;
        double dx = (sliceLength == 0) ? x3Len : x3Len / sliceLength;
        // Set directly from the targets instead of being recomputed from the scaled points;
        // topNormalZ is left unchanged.
        maxY = height;
        maxSlope *= dx;
        minSlope *= dx;
        sliceLength = x3Len;
        
        for (Object pt : points) {
            ((BezierCurve) pt).scale(dy, dx);
        }
    }
    
    /* Replaces the end points with their convex forms and adjusts each inner
       point against its neighbours. */
    public void smoothPoints() {
        BezierCurve a, b, c, d;
        int i;
        Iterator it;
        
        if (points.size() < 2) return;
        it = points.iterator();
        // The first point is replaced by its convex form, and the replacement becomes the left
        // neighbour of the next point.
        c = ((BezierCurve) it.next()).makeConvex();
        points.set(0, c);
        a = c;
        b = (BezierCurve) it.next();
        i = 1;
        while (it.hasNext()) {
            d = (BezierCurve) it.next();
            // Each inner point is adjusted against the already-adjusted point before it and the
            // original point after it.
            c = b.adjustForOverlap(a, d);
            points.set(i, c);
            a = c;
            b = d;
            ++i;
        }
        // After the loop, b is the original last point; with exactly two points the loop is
        // skipped and i is 1.
        points.set(i, b.makeConvex());
        cachedArea = 0;
    }
    
    public boolean checkConvexity() {
        BezierCurve a, b, c, d;
        int i;
        Iterator it;
        
        if (points.size() < 2) return true;
        it = points.iterator();
        // Follows the same steps as smoothPoints but only compares results with isNear and stops
        // at the first point that differs.
        a = b = (BezierCurve) it.next();
        if (! a.isNear(a.makeConvex())) {
            AppContext.log.info("first cp is bad: " + a + ", conv: " + a.makeConvex());
            return false;
        }
        c = (BezierCurve) it.next();
        i = 1;
        while (it.hasNext()) {
            d = (BezierCurve) it.next();
            // b carries the adjusted previous point, as in smoothPoints.
            a = c.adjustForOverlap(b, d);
            if (! a.isNear(c)) {
                AppContext.log.info(i + "th cp is bad: " + c + ", conv: " + c.makeConvex());
                return false;
            }
            b = a;
            c = d;
            ++i;
        }
        return true;
    }
    
    public boolean hasUnsafeSegment() {
        int i, size;
        BezierCurve a;
        
        // End points only have an inner handle to check: handle2 on the first point and handle1 on
        // the last.
        if (((BezierCurve) points.get(0)).isHandle2Collapsed()) return true;
        size = points.size() - 1;
        if (((BezierCurve) points.get(size)).isHandle1Collapsed()) return true;
        for (i = 1; i < size; ++i) {
            a = (BezierCurve) points.get(i);
            if (a.isHandle1Collapsed() || a.isHandle2Collapsed()) return true;
        }
        return false;
    }
    
    /* Transforms all points on this slice using the specified transform matrix.  */
    @Override
    public void transform(AffineTransform t) {
        Iterator it = points.iterator();
        // Bounds and caches are not updated here; refresh rebuilds them afterwards.
        while (it.hasNext()) ((BezierCurve) it.next()).transform2(t); }
    
    /* Returns a string representation of this slice. */
    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer("[Slice (x = " + sliceX + "): ");
        Iterator it = points.iterator();
        while (it.hasNext()) {
            buf.append(it.next());
            if (it.hasNext()) buf.append(", ");
        }
        buf.append("]");
        return buf.toString();
    }
    
    public void invalidateArea() { cachedArea = 0; }
    
    public double getArea() {
        if (cachedArea > 0) return cachedArea;
        
        // Weighted sum of widths (top minus bottom) at steps of 0.05 from y = 0.05 up to height,
        // alternating weights 4 and 2 and starting from x3Len.
        double tot = x3Len;
        double y = 0.05;
        double mult = 4;
        double end = height;
        
        while (y < end) {
            tot += mult * (getTop(y) - getBottom(y));
            mult = (mult == 4) ? 2 : 4;
            y += 0.05;
        }
        // Normalised by height times 1.5 times x3Len. For example, a height of 0.1 samples only y
        // = 0.05, giving (x3Len + 4w) * 0.05 / (0.15 * x3Len).
        cachedArea = tot * 0.05 / (end * 1.5 * x3Len);
        return cachedArea;
    }
    
    public final BoundaryContour getOffsetUp(HullModel b) throws BadSliceException {
        if (offsetUpCache == null) {
            // Built once with half the board's waterline offset; later calls return the cache even
            // when given another board.
            ContourBuilder cbuild = new ContourBuilder(b, b.getWaterlineOffset() / 2);
            offsetUpCache = cbuild.buildTopContour(this);
        }
        return offsetUpCache;
    }
    
    public final BoundaryContour getOffsetDown(HullModel b) throws BadSliceException {
        if (offsetDownCache == null) {
            ContourBuilder cbuild = new ContourBuilder(b, b.getWaterlineOffset() / 2);
            // Rail-side counterpart of getOffsetUp, cached the same way.
            offsetDownCache = cbuild.buildRailContour(this);
        }
        return offsetDownCache;
    }

    public BoundaryContour getSampled(HullModel b, int count) {
        // A count of zero or less uses default sampling and returns whatever contour is cached,
        // even one built with an explicit count.
        if (count <= 0) {
            if (sampledCache == null) {
                sampledCache = new ContourBuilder(b).buildContour(this);
            }
            return sampledCache;
        } else {
            // A positive count reuses the cache only when its length matches, so switching between
            // counts rebuilds the contour each time.
            if (sampledCache != null && sampledCache.points.length == count) {
                return sampledCache;
            } else {
                sampledCache = new ContourBuilder(b).buildContourWithPoints(this, count);
                return sampledCache;
            }
        }
    }
    
    
    /**
     * Drops only the contours; the coefficient arrays stay until clearCache.
     */
    public void clearCaches() {
        sampledCache = null;
        offsetUpCache = null;
        offsetDownCache = null;
    }

    public static Bounds createIntermediate(Station prior, Station next, HullModel b, double currentIntermedx3) {
        // The byte tag selects the Bounds constructor that samples with default point counts.
        return new Bounds(prior, next, b, currentIntermedx3, (byte) 0);
    }
    
    public static Bounds findIntermediate(HullModel b, double currentIntermedx3) {
        List ss = b.getSlices();
        int large;
        large = ss.size();
        int s = -1;
        // Takes the first slice whose X is at least the target as the right neighbour.
        for (int i = 0; i < large; i++) {
            Station x3 = (Station) ss.get(i);
            if (currentIntermedx3 <= x3.getX3()) {
                s = i;
                break;
            }
        }
        // -1 means the target lies beyond every slice's X.
        if (s == -1 || s >= large) {
            AppContext.log.warning("makeIntermediateSlice failed to find x = " + currentIntermedx3);
            return null;
        }
        Station leftS, rightS;
        if (s == 0) {
            // At the first slice both neighbours are the same slice.
            leftS = rightS = (Station) ss.get(s);
        } else {
            leftS = (Station) ss.get(s - 1);
            rightS = (Station) ss.get(s);
        }
        // The char tag selects the other Bounds overload; both lead to computeBetween with a count
        // of -1.
        return new Bounds(leftS, rightS, b, currentIntermedx3, '\0');
    }

    @Override
    public BezierPath getStyle() {
        return placement;
    }

    @Override
    public void setStyle(BezierPath path) {
        placement = path;
    }

    @Override
    public int getSelectedCount() {
        return startIndex;
    }

    @Override
    public int getHoverIndex() {
        return endIndex;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void reset() {
        // Requires setStyle first, or placement null throws NullPointerException. While
        // startIndex is unset (-1) the points are written from 0.
        int ix = Math.max(startIndex, 0);
        placement.computeCurves();
        for (Object obj : placement.getCurves()) {
            points.set(ix++, obj);
        }
    }
}
