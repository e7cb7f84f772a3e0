package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds guide points in a raw list.
 */
public final class GuidePointList{
    public List points = new ArrayList();

    /** Constructor taking no point. */
    public GuidePointList() {
        
    }

    /** Constructor taking a list of GuidePoint */
    public GuidePointList(List pointlist) {
        // Uses the given list itself, so later changes on either side show in both.
        this.points = pointlist;
    }

    /** Return an iterator over all the guide points in the list. */
    public final Iterator iterator() {
        return points.iterator();
    }

    /** Add a point to the point list. */
    public final void addPoint(GuidePoint gp) {
        points.add(gp);
    }

}
