/*
 * Projects a 3D point onto a circular arc of diameter radius.
 */
package unnamed;

/**
 * Transforms a hull to the arc form.
 */
public final class ArcProjector {

    private double radius = 1.2;

    public final double[] computeArcPoint(double x, double y, double z, double angle) {
        // Angle from the direction (0, cos angle, sin angle), less a right angle; an all-zero
        // point gives NaN.
        double rotAngle = Math.acos((y * Math.cos(angle) + z * Math.sin(angle)) /
            Math.sqrt(x * x + y * y + z * z)) - 0.5 * Math.PI;
        double[] outPoint = new double[2];
        outPoint[0] = radius / 2.0 * Math.sin(rotAngle);
        outPoint[1] = radius / 2.0 * (1.0 - Math.cos(rotAngle));
        return outPoint;
    }
} // End class ArcProjector
