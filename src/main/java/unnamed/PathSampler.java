/*
 * Samples a piecewise polynomial path into a list of points. Slots 0 and 1 of each point hold a
 * radius-scaled unit normal, and slots 2 and 3 hold the curve position. The constructor does all
 * the sampling. Within each segment it bisects the parameter so that consecutive points lie
 * between one and two tolerances apart under segmentLength. Between segments it fills the corner
 * with normals rotated about the origin. getCumulativeLengths and findIndices only read the
 * finished list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class PathSampler
{
    /**
     * Holds double[4] entries in sampling order and is filled by buildPoints during construction.
     */
    final List points = new ArrayList();

    /**
     * Stays null until the first call to getCumulativeLengths, which builds and caches it.
     */
    private double[] cumulativeLengths;

    final Station track;

    private HullModel vehicle;

    private final double radius;

    private final double spanA;

    private final double spanB;

    public PathSampler(Station path, HullModel vehicle, double spanA, double spanB)
    {
        this.track = path;
        this.vehicle = vehicle;
        // Half the waterline offset scales every stored normal, so an offset of 10 gives a radius
        // of 5. A zero or negative offset falls back to 25.4.
        radius = (vehicle.getWaterlineOffset() > 0.0) ? vehicle.getWaterlineOffset() / 2.0 : 25.4;
        this.spanA = spanA;
        this.spanB = spanB;
        buildPoints(path, spanA, spanB);
    }

    private void buildPoints(Station path, double spanA, double spanB)
    {
        // With a height of 500 the tolerance is 0.5, so accepted neighbours lie 0.5 to 1.0 apart.
        double tolerance = path.getHeight() / 1000.0;
        double nominalDist = tolerance * 2;
        // The last entry of getPointList() is never sampled, so a path with one or zero segments
        // yields no points.
        int count = path.getPointList().size() - 1;
        path.clearCache();
        for (int s = 0; s < count; ++s) {
            double[] xCoefficients = path.getFirstCoeffs(s);
            double[] yCoefficients = path.getSecondCoeffs(s);
            double[] xDerivs = path.getFirstDerivCoeffs(s);
            double[] yDerivs = path.getSecondDerivCoeffs(s);
            if (s > 0) {
                // fill the corner between the previous segment and this one with points on an arc
                double[] normal = normalAt(0.0, xDerivs, yDerivs);
                double[] previousPoint = (double[]) points.get(points.size() - 1);
                // The new normal has unit length and the stored one has length radius, so this
                // gives the cosine of the turn between segments; clamping below keeps acos valid
                // when rounding lands just past plus or minus one.
                double cos = (normal[0] * previousPoint[0] + normal[1] * previousPoint[1]) / radius;
                double arccos = (cos > 1.0) ? 0.0 :
                                (cos < -1.0) ? Math.PI :
                                                Math.acos(cos);
                if (arccos != 0.0) {
                    // A right-angle turn gives 1000 * 20 = 20000 steps. A turn under pi/2000 gives
                    // zero steps and adds no arc points.
                    int arcLengthInSegs = (int) (2000.0 * arccos / Math.PI);
                    int steps = arcLengthInSegs * 20;
                    double dTheta = arccos / steps;
                    double x = previousPoint[0];
                    double y = previousPoint[1];
                    double cosTheta = Math.cos(dTheta);
                    double sinTheta = Math.sin(dTheta);
                    // Each step rotates counterclockwise by dTheta and keeps the previous
                    // segment's curve position. The loop stops one step short because the
                    // segment's own start point is added next.
                    for (int step = 1; step < steps; step++) {
                        double tmpx = x;
                        x = x * cosTheta - y * sinTheta;
                        y = tmpx * sinTheta + y * cosTheta;
                        points.add(new double[] { x, y, previousPoint[2], previousPoint[3] });
                    }
                }
            }
            double[] normal = normalAt(0.0, xDerivs, yDerivs);
            points.add(new double[] { radius * normal[0], radius * normal[1],
                                      BezierCurve.evaluatePolynomial(0.0, xCoefficients),
                                      BezierCurve.evaluatePolynomial(0.0, yCoefficients) });
            // bisect t until the next point lies between the tolerance and twice the tolerance
            double t = 0.0;
            double nextT = 1.0;
            double bestT = 0.0;
            // bestT is the largest tried t whose point was too close, and nextT is the smallest
            // whose point was too far; each midpoint narrows this bracket until a point lands in
            // range.
            while (t < 0.999999999999) {
                // Once the upper bound reaches the segment end, the end point is added and the
                // segment finished if it already lies within one tolerance of the last point.
                if (nextT > 0.999999999999) {
                    normal = normalAt(1.0, xDerivs, yDerivs);
                    double[] point = { radius * normal[0], radius * normal[1],
                                       BezierCurve.evaluatePolynomial(1.0, xCoefficients),
                                       BezierCurve.evaluatePolynomial(1.0, yCoefficients)
                    };
                    double dist = segmentLength(point, (double[]) points.get(points.size() - 1), spanA, spanB);
                    if (dist < tolerance) {
                        points.add(point);
                        break;
                    }
                }
                double newT = bestT + (nextT - bestT) / 2.0;
                normal = normalAt(newT, xDerivs, yDerivs);
                double[] point = { radius * normal[0], radius * normal[1],
                                   BezierCurve.evaluatePolynomial(newT, xCoefficients),
                                   BezierCurve.evaluatePolynomial(newT, yCoefficients)
                };
                double dist = segmentLength(point, (double[]) points.get(points.size() - 1), spanA, spanB);
                if (dist < tolerance) {
                    bestT = newT;
                    t = newT;
                } else if (dist > nominalDist) {
                    nextT = newT;
                } else {
                    points.add(point);
                    t = newT;
                    bestT = newT;
                    // After a point is accepted, the upper bound resets to the segment end so the
                    // next search spans the whole remaining interval.
                    nextT = 1.0;
                }
            }
        }
    }

    /**
     * Entry n is the distance between points n-1 and n rather than a running sum. Entry 0 is zero,
     * and an empty list gives an empty array.
     */
    public final double[] getCumulativeLengths()
    {
        if (cumulativeLengths == null) {
            int count = points.size();
            cumulativeLengths = new double[count];
            if (count > 0) {
                cumulativeLengths[0] = 0.0;
            }
            for (int n = 1; n < count; n++) {
                double[] previous = (double[]) points.get(n - 1);
                double[] current = (double[]) points.get(n);
                double distance = segmentLength(previous, current, spanA, spanB);
                cumulativeLengths[n] = distance;
            }
        }
        return cumulativeLengths;
    }

    /**
     * Returns the unit tangent rotated clockwise, so a derivative of (1, 0) gives (0, -1). Where
     * the derivative vanishes, it retries with the next higher derivative.
     */
    private static double[] normalAt(double t, double[] xDerivs, double[] yDerivs)
    {
        while (true) {
            double x = BezierCurve.evaluatePolynomial(t, xDerivs);
            double y = BezierCurve.evaluatePolynomial(t, yDerivs);
            double length = Math.sqrt(x * x + y * y);
            if (length != 0.0) {
                double c = y / length;
                double s = -x / length;
                return new double[] { c, s };
            }
            AppContext.log.warning("Warning using second derivative in normal!");
            xDerivs = BezierCurve.derivativeCoefficients(xDerivs);
            yDerivs = BezierCurve.derivativeCoefficients(yDerivs);
        }
    }

    /**
     * Scales the position change to vehicle dimensions: x is divided by spanA and multiplied by
     * half the total width, y is divided by spanB and multiplied by the max difference.
     * trackDistance also counts the change in normal. With dx 3, dy 4 and equal normals, both
     * distances are 5 and the result is 5; swapping the points gives the same value.
     */
    private double segmentLength(double[] point1, double[] point2, double spanA, double spanB)
    {
        double dx = (point2[2] - point1[2]) / spanA * 0.5 * vehicle.getTotalWidth();
        double dy = (point2[3] - point1[3]) / spanB * vehicle.getMaxDifference();
        double deltaTrackedX = point2[0] + dx - point1[0];
        double deltaTrackedY = point2[1] + dy - point1[1];
        double trackDistance = Math.sqrt(deltaTrackedX * deltaTrackedX + deltaTrackedY * deltaTrackedY);
        double deltaSideX = dx;
        double deltaSideY = dy;
        double sideDistance = Math.sqrt(deltaSideX * deltaSideX + deltaSideY * deltaSideY);

        double actualDistance = 0.3 * trackDistance + 0.7 * sideDistance;
        return actualDistance;
    }

    /**
     * For each angle in degrees, finds the first point on the far side of the line at that angle,
     * scanning from the end when top is set. The scan position carries over between angles, so
     * each search resumes where the last stopped. With top set, the result counts back from the
     * last point, and an unmatched angle leaves 0.
     */
    public final int[] findIndices(double[] angles, boolean top)
    {
        int[] indices = new int[angles.length];
        int size = points.size() - 1;
        int pos = 0;
        for (int i = 0; i < angles.length; i++) {
            double cot = 1.0 / Math.tan(Math.PI * angles[i] / 180.0);
            while (pos < points.size()) {
                double[] point = (double[]) points.get(top ? size - pos : pos);
                if (top && cot * point[0] > point[1]) {
                    indices[i] = pos;
                    break;
                }
                if (!top && -point[1] < cot * point[0]) {
                    indices[i] = pos;
                    break;
                }
                pos++;
            }
        }
        return indices;
    }
}
