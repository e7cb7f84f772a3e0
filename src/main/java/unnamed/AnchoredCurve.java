package unnamed;

import java.awt.geom.Point2D.Double;

public final class AnchoredCurve extends BezierCurve {

    public Station profile;

    private AnchoredCurve(Double arrival, Double originControl, Double arrivalControl) {
        super(arrival, originControl, arrivalControl);
    }

    /**
     *
     * @param arrival New anchored point.
     * @param profile Reference slice.
     */
    public AnchoredCurve(Double arrival, Station profile) {

        this(arrival, new Double(), new Double());

        double x = arrival.getX();

        // Reads startPoint, which must be set during super construction.
        Double arrivalControlPoint = new Double(x - 2, startPoint.getY());

        Double originControlPoint = new Double(x + 2, arrival.getY());

        // The handles sit 2 units on each side of the arrival X, giving a horizontal tangent
        // through it.
        setHandle1(arrivalControlPoint);
        setHandle2(originControlPoint);

        this.profile = profile;

    }

    /**
     * The copy keeps the reference slice, so a restored or undone path still writes to its slices.
     */
    @Override
    public Object clone() {
        AnchoredCurve copy = new AnchoredCurve((Double) startPoint.clone(), (Double) handle1.clone(),
                (Double) handle2.clone());
        copy.setSmooth(smooth);
        copy.profile = profile;
        return copy;
    }
}
