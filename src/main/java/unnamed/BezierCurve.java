package unnamed;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.io.Serializable;

/** Bezier curve */
public class BezierCurve implements Serializable {

    /** True if the two controls are in a straight line, on opposite sides of the start point. */
    public boolean smooth = false;
    /** Linked flag, kept through cloning and shown by toString. */
    private boolean linked = false;

    /** The start point of this curve */
    protected Point2D.Double startPoint;

    /** Control point 1 */
    public Point2D.Double handle1;

    /** Control point 2 */
    public Point2D.Double handle2;

    /** Copy of the start point, receives transformed coordinates */
    private transient Point2D.Double startCopy;

    /** Copies of the two control points, receive transformed coordinates */
    private transient Point2D.Double handle1Copy, handle2Copy;

    /** Constructor taking three points. */
    public BezierCurve(Point2D.Double start, Point2D.Double p1, Point2D.Double p2) {
	// The three points are stored as given, not copied, so later moves of a handle also move the
	// caller's point.
	startPoint = start;

	handle1 = p1;

	handle2 = p2;
    }

    /** Constructor taking six coordinates and the smooth and linked flags. */
    public BezierCurve(double start1, double start2, double p1x, double p1y, double p2x, double p2y, boolean smooth, boolean linked) {
	// Builds fresh points; this is the only constructor that sets the linked flag.
	startPoint = new Point2D.Double(start1, start2);
	handle1 = new Point2D.Double(p1x, p1y);
	handle2 = new Point2D.Double(p2x, p2y);
	this.smooth = smooth;
	this.linked = linked;
    }


    public final void setStartPoint(Point2D.Double startPoint) {
	this.startPoint = startPoint;
    }

    public final Point2D.Double getStartPoint() {
	return startPoint;
    }


    /** Set the control point h1. Also adjust the control point h2 to
	maintain symmetry, if this curve segment is marked as a smooth curve.
    */
    public final void setHandle1(Point2D.Double h1) {
	this.handle1 = h1;

	if (smooth) {
	    // Adjust h2 to maintain symmetry with the new position of h1.
	    double l1 = startPoint.distance(handle1);
	    double l2 = startPoint.distance(handle2);
	    // A zero length leaves the direction undefined and would divide by zero below; handle2 is
	    // then left as it was.
	    if (l1 == 0 || l2 == 0)
		return;

	    double deltaX = h1.getX() - startPoint.getX();
	    double deltaY = h1.getY() - startPoint.getY();

	    // Ratio that keeps handle2's own length while mirroring h1's direction, e.g. l1 = 2, l2 =
	    // 4 gives kNew = 2 and h1 offset (1,0) moves handle2 to offset (-2,0).
	    double kNew = l2 / l1;

            double xNew = startPoint.getX() - kNew*deltaX;
	    double yNew = startPoint.getY() - kNew*deltaY;

            // Moves the existing handle2 object in place, so anyone holding that point sees the
            // change.
            handle2.setLocation(xNew, yNew);
	}
    }

    public final Point2D.Double getHandle1() {
	return handle1;
    }


    /** This function sets the control point h2. Also, if this curve
	segment is marked as a smooth curve, it adjusts the h1 control
	point to be in symmetry.
    */
    public final void setHandle2(Point2D.Double h2) {

	this.handle2 = h2;

        if (smooth) {

	    // adjust h1 to maintain symmetry with the new position of h2
            double l1 = startPoint.distance(handle1);
            double l2 = startPoint.distance(handle2);

            if (l1 == 0 || l2 == 0)
		return;

            double deltaX = h2.getX() - startPoint.getX();
            double deltaY = h2.getY() - startPoint.getY();

            // Mirror of setHandle1: keeps handle1's length, e.g. l1 = 3, l2 = 1 with h2 offset
            // (0,1) puts handle1 at offset (0,-3).
            double kNew = l1 / l2;
            double xNew = startPoint.getX() - kNew*deltaX;
            double yNew = startPoint.getY() - kNew*deltaY;
            handle1.setLocation(xNew, yNew);
        }
    }

    public final Point2D.Double getHandle2() {
	return handle2;
    }

    /** Get the copy of the start point, creating it on first use. */
    public final Point2D.Double getStartCopy() {
	// The copy is made once; later transform2 calls overwrite it instead of allocating, and later
	// moves of startPoint are not reflected until then.
	if (startCopy == null)
	    startCopy = (Point2D.Double) startPoint.clone();
	return startCopy;
    }

    public final Point2D.Double getHandle1Copy() {
	if (handle1Copy == null)
	    handle1Copy = (Point2D.Double) handle1.clone();
	return handle1Copy;
    }

    public final Point2D.Double getHandle2Copy() {
	if (handle2Copy == null)
	    handle2Copy = (Point2D.Double) handle2.clone();
	return handle2Copy;
    }

    /** Move the curve so that the start point is at P. The
	control points are moved by the same amount.
    */
    public final void translateTo(Point2D P) {
	// Offsets are measured before any point moves, so all three points shift by the same amount.
	double deltax = P.getX() - startPoint.getX();
	double deltay = P.getY() - startPoint.getY();
        AffineTransform at = AffineTransform.getTranslateInstance(deltax, deltay);
        at.transform(startPoint, startPoint);
        at.transform(handle1, handle1);
        at.transform(handle2, handle2);
    }

    /** Move the curve by the amount x,y. */
    public final void translateBy(double x, double y) {
        AffineTransform at = AffineTransform.getTranslateInstance(x, y);
        at.transform(startPoint, startPoint);
        at.transform(handle1, handle1);
        at.transform(handle2, handle2);
    }

    /** Apply a transformation, storing the new coordinates
	in the "copy" points and leaving the originals unchanged.
    */
    public final void transform2(AffineTransform at) {
        // Writes into the lazily created copies, so the first call also creates them.
        at.transform(startPoint, getStartCopy());
        at.transform(handle1, getHandle1Copy());
        at.transform(handle2, getHandle2Copy());
    }

    /** Mark this curve segment as "smooth" which means the handles make a straight
	line, pointing in opposite directions. When set, the handles are
	rotated around the start point to become collinear.
    */
    public final void setSmooth(boolean flag) {
        this.smooth = flag;
        if (flag) {
	    BezierCurve curSegment = this;

            // Rotating handle1 by -angle/2 and handle2 by +angle/2 splits the excess turn evenly;
            // e.g. an excess of 0.2 rad turns each handle 0.1 rad toward the other and leaves them
            // opposite.
            double angle = curSegment.computeTurnAngle();
            // Zero means already opposite or collapsed; the handles are then left untouched.
            if (angle != 0) {

                double a = -angle/2;
                double sina = Math.sin(a);
                double cosa = Math.cos(a);

                // Get reference to start point of curves.
                double xStart = curSegment.startPoint.getX();
                double yStart = curSegment.startPoint.getY();

                // Express x, y destinations relative to startPoint.
                double h1deltaX = curSegment.handle1.getX()-xStart;
                double h1deltaY = curSegment.handle1.getY()-yStart;
                double h2deltaX = curSegment.handle2.getX()-xStart;
                double h2deltaY = curSegment.handle2.getY()-yStart;

                // Rotate handle1 around startPoint.
                double xDest = h1deltaX*cosa + h1deltaY*sina;
                double yDest = -h1deltaX*sina + h1deltaY*cosa;
                // Adjust back to absolute coordinates.
                xDest += xStart;
                yDest += yStart;
		curSegment.handle1.setLocation(xDest, yDest);

                // Rotate handle2 around startPoint.
                xDest = h2deltaX*cosa - h2deltaY*sina;
                yDest = h2deltaX*sina + h2deltaY*cosa;
                // Adjust back to absolute coordinates.
                xDest += xStart;
                yDest += yStart;
                curSegment.handle2.setLocation(xDest, yDest);
            }
	}
    }

    /** Whether this curve segment is marked as smooth. */
    public final boolean isSmooth() {
	return smooth;
    }

    /** Return a curve whose control points are adjusted to prevent it from
	overlapping itself. Collapsed handles are given a direction taken
	from the neighbouring curves first.
    */
    public final BezierCurve adjustForOverlap(BezierCurve prev, BezierCurve next) {
	final double epsilon = 0.01;

	// With neither handle on the start point the handle directions are usable as they are.
	if (!startPoint.equals(handle1) && !startPoint.equals(handle2))
	    return makeConvex();

	// The handles are collapsed.
	// Instead of directing from the start point to one of the
	// control points, make a guess at the best direction.
	double[] prevDir = prev.endDirection(this);
	// thisAngle is the incoming direction from the previous curve and prevAngle the outgoing
	// direction to the next; the names are swapped relative to their meaning.
	double thisAngle = Math.atan2(prevDir[1], prevDir[0]);
	double[] nextDir = startDirection(next);
	double prevAngle = Math.atan2(nextDir[1], nextDir[0]);
	// Brings the difference into [0, 2π) before comparing it with π.
	if (prevAngle < thisAngle)
	    prevAngle += 2.0*Math.PI;

	// Is the actual turn angle right?
	if (prevAngle - thisAngle - Math.PI < -epsilon) {
	    // The turn angle is too small.
	    BezierCurve curve = (BezierCurve) clone();

	    // Place the handles in roughly the right direction.
	    if (curve.startPoint.equals(curve.handle1))
		curve.handle1 = new Point2D.Double(curve.startPoint.getX() + 0.1 * prevDir[0],
						   curve.startPoint.getY() + 0.1 * prevDir[1]);

	    // This tests this curve's handle2, which holds the same coordinates as the clone's, so the
	    // result matches testing the clone.
	    if (curve.startPoint.equals(handle2))
		curve.handle2 = new Point2D.Double(curve.startPoint.getX() + 0.1 * nextDir[0],
						   curve.startPoint.getY() + 0.1 * nextDir[1]);

	    // The clone is adjusted so this curve itself is left unchanged.
	    return curve.makeConvex();
	}
	return this;
    }

    /**
     * Return a curve whose handles are rotated toward each other when the turn angle is negative,
     * so the angle between them becomes exactly π; otherwise this curve itself. The new curve is
     * neither smooth nor linked.
     */
    public final BezierCurve makeConvex() {
	double turnAngle = computeTurnAngle();
	if (turnAngle < 0) {
	    double a = -turnAngle / 2.0;
	    double sina = Math.sin(a);
	    double cosa = Math.cos(a);

	    // Get reference to start point of curves.
	    double xStart = startPoint.getX();
	    double yStart = startPoint.getY();

	    // Express x, y destinations relative to startPoint.
	    double h1deltaX = handle1.getX() - xStart;
	    double h1deltaY = handle1.getY() - yStart;
	    double h2deltaX = handle2.getX() - xStart;
	    double h2deltaY = handle2.getY() - yStart;

	    // Rotate handle1 around startPoint.
	    double xDest = h1deltaX * cosa + h1deltaY * sina;
	    double yDest = -h1deltaX * sina + h1deltaY * cosa;
                    // Adjust back to absolute coordinates.
	    xDest += xStart;
	    yDest += yStart;

	    // Rotate handle2 around startPoint.
	    double xDest2 = h2deltaX * cosa - h2deltaY * sina;
	    double yDest2 = h2deltaX * sina + h2deltaY * cosa;
	    // Adjust back to absolute coordinates.
	    xDest2 += xStart;
	    yDest2 += yStart;

	    // Create a new curve with these handles
	    return new BezierCurve(xStart, yStart,
				   xDest, yDest,
				   xDest2, yDest2, false, false);
	}
	return this;
    }

    /** Return an array of two doubles, the normalized X,Y vector
	at the start of this curve. Note this handle may be "collapsed" which
	essentially means its position is the same the start point
	and its direction is indeterminate. When that is the case, look
	elsewhere for direction.
    */
    public double[] startDirection(BezierCurve next) {
	double startX = startPoint.getX();
	double startY = startPoint.getY();
	// Prefers this curve's own handle2; if it sits on the start point the direction falls back to
	// the next curve's handle1, then to its start point. If all coincide, length is 0 and the
	// result is NaN.
	if (!startPoint.equals(handle2)) {
	    double dx = handle2.getX() - startX;
	    double dy = handle2.getY() - startY;
	    double length = Math.sqrt(dx*dx + dy*dy);
	    return new double[] { dx/length, dy/length };
	}
	if (!startPoint.equals(next.handle1)) {
	    double dx = next.handle1.getX() - startX;
	    double dy = next.handle1.getY() - startY;
	    double length = Math.sqrt(dx*dx + dy*dy);
	    return new double[] { dx/length, dy/length };
	}
	// Worst case
	double dx = next.startPoint.getX() - startX;
	double dy = next.startPoint.getY() - startY;
	double length = Math.sqrt(dx*dx + dy*dy);
	return new double[] { dx/length, dy/length };
    }

    /** Return an array of two doubles, the normalized X,Y vector
	at the end of this curve. Note this handle may be "collapsed" which
	essentially means its position is the same the start point
	and its direction is indeterminate. When that is the case, look
	elsewhere for direction.
    */
    public double[] endDirection(BezierCurve cur) {
	// The end point is cur's start point; the fallbacks are cur's handle1, then this curve's
	// handle2, then this curve's start point.
	double endX = cur.startPoint.getX();
	double endY = cur.startPoint.getY();
	if (!cur.startPoint.equals(cur.handle1)) {
	    double dx = cur.handle1.getX() - endX;
	    double dy = cur.handle1.getY() - endY;
	    double length = Math.sqrt(dx*dx + dy*dy);
	    return new double[] { dx/length, dy/length };
	}
	if (!cur.startPoint.equals(handle2)) {
	    double dx = handle2.getX() - endX;
	    double dy = handle2.getY() - endY;
	    double length = Math.sqrt(dx*dx + dy*dy);
	    return new double[] { dx/length, dy/length };
	}
	// Worst case
	double dx = startPoint.getX() - endX;
	double dy = startPoint.getY() - endY;
	double length = Math.sqrt(dx*dx + dy*dy);
	return new double[] { dx/length, dy/length };
    }

    /** Return the amount by which the angle between the two handles exceeds Pi,
	or 0 when the handles are collapsed or point in opposite directions.
    */

    public final double computeTurnAngle() {
	BezierCurve curSegment = this;

        // Get reference to start point of curves.
        double xStart = curSegment.startPoint.getX();
        double yStart = curSegment.startPoint.getY();

        // Express x, y destinations relative to startPoint.
        double h1deltaX = curSegment.handle1.getX()-xStart;
        double h1deltaY = curSegment.handle1.getY()-yStart;
        double h2deltaX = curSegment.handle2.getX()-xStart;
        double h2deltaY = curSegment.handle2.getY()-yStart;
        // Exact test for the handles being collapsed or pointing in exactly opposite directions,
        // written to avoid divisions; exact floating comparisons mean nearly opposite handles
        // still yield a small nonzero angle.
        boolean cols1 = h1deltaX == 0 ? (h1deltaY == 0 || (h2deltaX == 0 && (h2deltaY == 0 || h1deltaY*h2deltaY < 0))) :
                h2deltaX == 0 ? h2deltaY == 0 :
                h1deltaY == 0 ? (h1deltaX == 0 || (h2deltaY == 0 && h1deltaX*h2deltaX < 0)) :
                h2deltaY == 0 ? h2deltaX == 0 :
                (h1deltaX*h2deltaY == h2deltaX*h1deltaY && h1deltaX*h2deltaX < 0);
	if (cols1)
	    return 0.0;

	// Start point.
        double x = startPoint.getX();
        double y = startPoint.getY();

	// Take angles of handles.
        double ang1 = Math.atan2(handle1.getY()-y, handle1.getX()-x);
        double ang2 = Math.atan2(handle2.getY()-y, handle2.getX()-x);

	// Return their difference.
	if (ang2 < ang1)
	    ang2 += 2.0 * Math.PI;
	return ang2 - ang1 - Math.PI;
    }

    public final boolean isHandle1Collapsed() {
	double distance = startPoint.distance(handle1);
	// Uses a tolerance, unlike the exact equals tests used elsewhere for collapsed handles.
	if (distance < 0.005) 
	    return true;
	return false;
    }

    public final boolean isHandle2Collapsed() {
	double distance = startPoint.distance(handle2);
	if (distance < 0.005) 
	    return true;
	return false;
    }

    /** Translate the entire curve in the Y direction by a given amount */
    public final void translateY(double dy) {
	startPoint.setLocation(startPoint.getX() + 0, startPoint.getY() + dy);
	handle1.setLocation(handle1.getX() + 0, handle1.getY() + dy);
	handle2.setLocation(handle2.getX() + 0, handle2.getY() + dy);
    }

    public final void scale(double sx, double sy) {
	// Scales about the origin, not about the start point.
	startPoint.setLocation(startPoint.getX() * sx, startPoint.getY() * sy);
	handle1.setLocation(handle1.getX() * sx, handle1.getY() * sy);
	handle2.setLocation(handle2.getX() * sx, handle2.getY() * sy);
    }

    /** Shorten the first handle to 0.3 of its length, preserving the direction
	set by the handle coordinates already assigned.
    */
    public final void resetHandle1() {
	double handleDeltaX=0.3*(handle1.getX()-startPoint.getX());
	double handleDeltaY=0.3*(handle1.getY()-startPoint.getY());
	// Goes through setHandle1, so a smooth curve also has its other handle moved to stay opposite.
	setHandle1(new Point2D.Double(startPoint.getX()+handleDeltaX, startPoint.getY()+handleDeltaY));
    }

    /** Shorten the second handle to 0.3 of its length, preserving the direction
	set by the handle coordinates already assigned.
    */
    public final void resetHandle2() {
	double handleDeltaX=0.3*(handle2.getX()-startPoint.getX());
	double handleDeltaY=0.3*(handle2.getY()-startPoint.getY());
	setHandle2(new Point2D.Double(startPoint.getX()+handleDeltaX, startPoint.getY()+handleDeltaY));	
    }

    /** Find the maximum X coordinate of the curve from this point to the next one.
	Returns an array {x, y at that place, curve parameter}.
    */
    public final double[] findXExtremum(BezierCurve next) {
	// The segment runs from this start point via this handle2 and next's handle1 to next's start
	// point.
	double p0 = startPoint.getX();
	double p1 = handle2.getX();
	double p2 = next.handle1.getX();
	double p3 = next.startPoint.getX();
	double bestT = 0.0;
	double bestValue = p0;

	// start with the larger end point
	if (p0 < p3) {
	    bestValue = p3;
	    bestT = 1.0;
	} 
	
	// Coefficients of the derivative; the roots are written back into the same array
	double[] quadArray = new double[3];
	// Derivative of the Bezier polynomial, lowest power first: 3(p1-p0) + 6(p0-2p1+p2)t +
	// 3(-p0+3p1-3p2+p3)t².
	quadArray[0] = -3 * p0 + 3 * p1;
	quadArray[1] = 6 * p0 - 12 * p1 + 6 * p2;
	quadArray[2] = -3 * p0 + 9 * p1 - 9 * p2 + 3 * p3;

	// Input and output share the array, so the coefficients are overwritten by the roots.
	int realCount = MathUtil.solveQuadratic(quadArray, quadArray);
	double[] segCoefficients = cubicCoefficients(p0, p1, p2, p3);

	for (int i = 0; i < realCount; i++) {
	    double tempT=quadArray[i];
	    // Roots at the ends are skipped because both end points were already compared above.
	    if (tempT < 0.0001 || tempT > 0.9999) continue; // skip extreme values of the parameter
	    double tempX = evaluatePolynomial(tempT, segCoefficients);
	    if (bestValue < tempX) {
		bestValue = tempX;
		bestT = tempT;
	    }
    	}

	// coefficients of the other coordinate
	double[] secCurveCoefficients = yCoefficients(next);
	// Only an interior maximum is refined; an end point value is already exact.
	if (bestT != 0 && bestT != 1) {
	    //polish the answer
    	    double a = segCoefficients[0];
    	    double[] roots = new double[3];
    	    // Lowers the value in steps of 2e-11 until the polynomial minus it has more than one
    	    // real root, so the returned value lies just below the peak; the second result element
    	    // still uses the unrefined bestT.
    	    while (true) {
        	segCoefficients[0] = a - bestValue;
        	if (MathUtil.solveCubic(segCoefficients, roots) > 1) {
        	    break;
        	}
        	bestValue -= 2e-11;
    	    }
	}
	return new double[] { bestValue, evaluatePolynomial(bestT, secCurveCoefficients), bestT };
    }

    /** Find the minimum Y coordinate of the curve from this point to the next one.
	Returns an array {y, x at that place, curve parameter}.
    */
    public final double[] findYMinimum(BezierCurve next) {
	double p0 = startPoint.getY();
	double p1 = handle2.getY();
	double p2 = next.handle1.getY();
	double p3 = next.startPoint.getY();
	double bestT = 0.0;
	double bestValue = p0;

	// start with the smaller end point
	if (p0 > p3) {
	    bestValue = p3;
	    bestT = 1.0;
	} 
	
	// Coefficients of the derivative; the roots are written back into the same array
	double[] quadArray = new double[3];
	quadArray[0] = -3 * p0 + 3 * p1;
	quadArray[1] = 6 * p0 - 12 * p1 + 6 * p2;
	quadArray[2] = -3 * p0 + 9 * p1 - 9 * p2 + 3 * p3;

	int realCount = MathUtil.solveQuadratic(quadArray, quadArray);
	double[] segCoefficients = cubicCoefficients(p0, p1, p2, p3);

	for (int i = 0; i < realCount; i++) {
	    double tempT=quadArray[i];
	    if (tempT < 0.0001 || tempT > 0.9999) continue; // skip extreme values of the parameter
	    double tempY = evaluatePolynomial(tempT, segCoefficients);
	    if (bestValue > tempY) {
		bestValue = tempY;
		bestT = tempT;
	    }
    	}

	// coefficients of the other coordinate
	double[] secCurveCoefficients = xCoefficients(next);
	return new double[] { bestValue, evaluatePolynomial(bestT, secCurveCoefficients), bestT };
    }

    /** Find the maximum Y coordinate of the curve from this point to the next one.
	Returns an array {y, x at that place, curve parameter}.
    */
    public final double[] findYMaximum(BezierCurve next) {
	double p0 = startPoint.getY();
	double p1 = handle2.getY();
	double p2 = next.handle1.getY();
	double p3 = next.startPoint.getY();
	double bestT = 0.0;
	double bestValue = p0;

	// start with the larger end point
	if (p0 < p3) {
	    bestValue = p3;
	    bestT = 1.0;
	} 
	
	// Coefficients of the derivative; the roots are written back into the same array
	double[] quadArray = new double[3];
	quadArray[0] = -3 * p0 + 3 * p1;
	quadArray[1] = 6 * p0 - 12 * p1 + 6 * p2;
	quadArray[2] = -3 * p0 + 9 * p1 - 9 * p2 + 3 * p3;

	int realCount = MathUtil.solveQuadratic(quadArray, quadArray);
	double[] segCoefficients = cubicCoefficients(p0, p1, p2, p3);

	for (int i = 0; i < realCount; i++) {
	    double tempT=quadArray[i];
	    if (tempT < 0.0001 || tempT > 0.9999) continue; // skip extreme values of the parameter
	    double tempY = evaluatePolynomial(tempT, segCoefficients);
	    if (bestValue < tempY) {
		bestValue = tempY;
		bestT = tempT;
	    }
    	}

	// coefficients of the other coordinate
	double[] secCurveCoefficients = xCoefficients(next);
	return new double[] { bestValue, evaluatePolynomial(bestT, secCurveCoefficients), bestT };
    }

    /** Find the place where the curve reaches the X coordinate coord and
	return an array [Y,nx,ny]: the Y coordinate there and the unit
	normal (dy,-dx) of the tangent. When several places qualify,
	searchHint selects the largest Y, otherwise the smallest.
    */
    public final double[] coordAndNormal(double coord, BezierCurve next, boolean searchHint) {
	double[] xCoef=xCoefficients(next);
	double[] yCoef=yCoefficients(next);
	double[] answer=new double[3];

	double bestH=-1;
	double bestY=0;
	boolean found=false;

	// find the roots (may be none) of the X polynomial minus the x coord
	xCoef[0]-=coord;
	double[] h=new double[3];
	int num=MathUtil.solveCubic(xCoef, h);

	// pick the best root (the best is as far as possible in
	// the main or alternate search direction)
	for (int i=0; i<num; i++) {
	    // Accepts roots slightly outside [0, 1] to allow for rounding at the ends.
	    if (-0.0001<=h[i] && h[i]<=1.0001) {
		double tempY=evaluatePolynomial(h[i], yCoef);
		if (!found) {
		    found=true;
		    bestH=h[i];
		    bestY=tempY;
		}
		else {
		    if (searchHint) {
			if (tempY>bestY) {
			    bestY=tempY;
			    bestH=h[i];
			}
		    }
		    else if (tempY<bestY) {
			bestY=tempY;
			bestH=h[i];
		    }
		}
	    }
	}

	// Without a root, bestY stays 0 and the normal is taken at t = 0.0001, after only a warning.
	if (bestH==-1) {
	    // no root within the curve
	    AppContext.log.warning("CurvePoint.coordAndNormal: unable find root");
	}
	answer[0]=bestY;

	// Now we can find the derivative in the time dimension,
	// in order to find the tangent vector (dx, dy),
	// with normal to it of simply (dy, -dx).
	if (bestH<=0) bestH=0.0001;
	if (bestH>=1) bestH=0.9999;

	// The shift of xCoef[0] drops out of the derivative, so the shifted array is fine here.
	double[] dxCoef = derivativeCoefficients(xCoef);
	double[] dyCoef = derivativeCoefficients(yCoef);
	double dx = evaluatePolynomial(bestH, dxCoef);
	double dy = evaluatePolynomial(bestH, dyCoef);
	double lengthInverse = Math.sqrt((dx * dx) + (dy * dy));
	// A zero length gives NaN in the normal; only a warning is logged.
	if (lengthInverse == 0) 
	    AppContext.log.warning("the time derivative was 0.");
	answer[1] = dy/lengthInverse;
	answer[2] = -dx/lengthInverse;
	return answer;
    }

    /** Return the Y coordinate of the curve where it reaches the X coordinate coord.
	When searchHint is set, the end of the curve is tried first and the
	roots are searched backwards.
    */
    public final double yAtCoordinate(double coord, BezierCurve next, boolean searchHint) {
	double[] xCoef=xCoefficients(next);
	double[] yCoef=yCoefficients(next);
	double start=0, end=1;

	// reverse the traversal when searching backwards
	if (searchHint) {
	    start=1;
	    end=0;
	}

	// easy special cases of the start point and end point
	double test=evaluatePolynomial(start,xCoef);
	// The end points are matched within 0.0001 before solving, which avoids missing a root at
	// exactly t = 0 or 1 through rounding.
	if (coord-0.0001<test &&test<coord+0.0001) { 
	    return evaluatePolynomial(start,yCoef);
	}
	test=evaluatePolynomial(end,xCoef);
	if (coord-0.0001<test &&test<coord+0.0001) { 
	    return evaluatePolynomial(end,yCoef);
	}

	// find the roots (may be none) of the X polynomial minus the x coord
	xCoef[0]-=coord;
	double[] h=new double[3];
	int num=MathUtil.solveCubic(xCoef, h);
	int soln;

	// pick the best root
	if (searchHint) {
	    // search backwards
	    for (soln=num-1; soln>=0; soln--) {
		if (0.0<=h[soln] && h[soln]<=1.0) break;
	    }
	}
	else {
	    // search forwards
	    for (soln=0; soln<num; soln++) {
		if (0.0<=h[soln] && h[soln]<=1.0) break;
	    }
	}

	// Only the backward search can end at -1; a forward search with no root ends at num, and
	// either case means there is no root within the curve.
	if (soln < 0 || soln >= num) {
	    // no root within the curve
	    AppContext.log.info("num = "+num+", backwards = "+searchHint+", soln = "+MathUtil.toDisplayString(h));
	    return Double.NaN;
	}

	return evaluatePolynomial(h[soln], yCoef);
    }

    /** Return an array of 4 cubic coefficients of the Bezier polynomial for x dimension. */
    public final double[] xCoefficients(BezierCurve next) {
	double a1 = startPoint.getX();
	double c = handle2.getX();
	double x = next.handle1.getX();
	double d = next.startPoint.getX();
	// Uses this start point, this handle2, next's handle1 and next's start point as the four
	// Bezier control values.
	return cubicCoefficients(a1, c, x, d);
    }

    /** Return an array of 4 cubic coefficients of the Bezier polynomial for y dimension. */
    public final double[] yCoefficients(BezierCurve next) {
	double a1 = startPoint.getY();
	double c = handle2.getY();
	double x = next.handle1.getY();
	double d = next.startPoint.getY();
	return cubicCoefficients(a1, c, x, d);
    }

    /** Given the control values a1,b,c,d of a cubic Bezier curve, return the
	coefficients of its polynomial in t, lowest power first:
	P(t)=
	    a1 + 
	    t*(-3*a1 + 3*b) + 
	    t^2*(3*a1 - 6*b + 3*c) + 
	    t^3*(-a1 + 3*b - 3*c + d)
    */
    private static double[] cubicCoefficients(double a1, double b, double c, double d) {
	// E.g. control values 0,1,2,3 give {0,3,0,0}, the straight line P(t)=3t.
	double[] answer={a1, -3*a1 + 3*b, 3*a1 - 6*b + 3*c, -a1 + 3*b - 3*c + d};
	return answer;
    }

    /** Given an array of N coefficients for a polynomial of degree N-1, return
	an array of N-1 coefficients for the derivative, which is a polynomial of degree N-2.
	<pre>
	for instance: given y = a+bt+ct^2
	derivative is dy/dt = b + 2*c*t
	        derivativeCoefficients(new double[] {5.0, 3.0, 2.0}) = {3.0, 4.0}
	</pre>
    */
    public static double[] derivativeCoefficients(double[] coefficients) {
	// An array of length 1 yields an empty derivative.
	int number = coefficients.length-1;
	double[] derivative=new double[number];
	int power = 1;
	for (int i = 0; i < number; i++) {
	    derivative[i] = power * coefficients[i+1];
	    power++;
	}
	return derivative;
    }

    /** Compute the value of a polynomial for the given coefficients at t.
	Returns the sum for i=0..length-1 of coefficients[i]*t^i.
    */
    public static double evaluatePolynomial(double t, double[] coefficients) { 
	// Coefficients must hold at least one element.
	double answer = coefficients[0];
	double multiplier= t;
	int n = coefficients.length - 1;
	for (int i = 1; i <= n; i++) {
	    answer += multiplier * coefficients[i];
	    multiplier *= t;
	}
	return answer;
    }

    /** Interpolate between two points according to a factor between 0 and 1. */
    private static Point2D.Double interpolatePoint(double deltaT, Point2D p1, Point2D p2) {
      return new Point2D.Double(deltaT * p2.getX() + (1.0 - deltaT) * p1.getX(),
				deltaT * p2.getY() + (1.0 - deltaT) * p1.getY() );
    }

    /** Split the curve from this point to z where it reaches the X coordinate targetX.
	The handles of this point and of z are adjusted, and the new middle
	point is returned, or null if the curve does not reach targetX.
    */
    public final BezierCurve subdivideAtX(double targetX, BezierCurve z) {
	BezierCurve pt2 = z;
	BezierCurve pt1 = this;

	// Find the parameter where the curve reaches targetX
	double[] test = pt1.xCoefficients(pt2);
	test[0] -= targetX;
	double[] h = new double[3];
	int num = MathUtil.solveCubic(test, h);
	int soln;

	for (soln=0; soln<num; soln++) {
	    if (0.0 <= h[soln] && h[soln] <= 1.0) 
		break;
	}

	if (soln >= num) {
	    AppContext.log.warning("subdivideAtX: no solution found");
	    return null;
	}
	    
	// X coordinate subdivide here. 
	double a = h[soln];
	// De Casteljau split at parameter a: first-level points between the controls, then
	// second-level, then the point on the curve.
	Point2D.Double temp = interpolatePoint(a, pt1.handle2, pt2.handle1);
	pt1.handle2 = interpolatePoint(a, pt1.startPoint, pt1.handle2);
	Point2D.Double temp2 = interpolatePoint(a, pt1.handle2, temp);
	// Goes through setHandle1, so if z is smooth its handle2 is adjusted too.
	pt2.setHandle1(interpolatePoint(a, pt2.handle1, pt2.startPoint));
	Point2D.Double temp3 = interpolatePoint(a, temp, pt2.handle1);
	BezierCurve out = new BezierCurve(interpolatePoint(a, temp2, temp3), temp2, temp3);
	// Marking the new point smooth rotates its handles only if they are not already opposite.
	out.setSmooth(true);
	return out;
    }

    @Override
    public String toString() {
	return "(cp [" + startPoint.getX() + "," + startPoint.getY() + ","
	    + handle1.getX() + "," + handle1.getY() + ","
	    + handle2.getX() + "," + handle2.getY() + "] " + smooth + " " + linked + ")";
    }

    /**
     * Compares all three points within 0.0001 each, unlike equals, which needs exact matches and
     * ignores the flags.
     */
    public final boolean isNear(BezierCurve cp2) {
	final double epsilon = 0.0001;

	// Curve segments are near when each of their points is within epsilon of the other's.
	double d = startPoint.distance(cp2.startPoint);
	if (d > epsilon) 
	    return false;
	d = handle1.distance(cp2.handle1);
	if (d > epsilon) 
	    return false;
	d = handle2.distance(cp2.handle2);
	if (d > epsilon) 
	    return false;
	return true;
    }

    @Override
    public boolean equals(Object twin) {
	if (!(twin instanceof BezierCurve)) 
	    return false;
	BezierCurve cp2 = (BezierCurve) twin;
	if (!startPoint.equals(cp2.startPoint)
	    || !handle1.equals(cp2.handle1)
	    || !handle2.equals(cp2.handle2))
	    return false;
	return true;
    }

    @Override
    public int hashCode() {
	// Agrees with equals since both use only the three points.
	return startPoint.hashCode() + handle1.hashCode() + handle2.hashCode();
    }

    /** Clone a new copy. */
    @Override
    public Object clone() {
        BezierCurve c = new BezierCurve((Point2D.Double) startPoint.clone(),
					(Point2D.Double) handle1.clone(),
					(Point2D.Double) handle2.clone());
	// Copies the flag directly, so the copy keeps the handles exactly as they are.
	c.smooth = smooth;
        c.linked = this.linked;
	return c;
    }

}
