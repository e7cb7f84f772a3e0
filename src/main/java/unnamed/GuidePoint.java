package unnamed;

import java.awt.geom.Point2D;

/* Guide point
 * Contain a point
 */

public final class GuidePoint{

    /** The location of this guide point */
    public Point2D.Double point;


    /** Constructor taking single point */
    public GuidePoint(Point2D.Double point) {
	// Stores the point as given, without copying it.
	this.point = point;
    }


    @Override
    public final String toString() {
	return "(gp ["+point.getX()+","+point.getY()+"])";
    }

    /** Clone a new copy. */
    @Override
    public final Object clone() {
	// The point is cloned, so the copy can be moved independently.
	GuidePoint c = new GuidePoint((Point2D.Double) point.clone());
	return c;
    }
}
