package unnamed;

import java.awt.geom.AffineTransform;
import java.util.List;

/** Represents a path made of Bezier curve segments, including a style. */
public interface Path extends Cloneable {
    /** Get the list of Path coordinates. */
    public List getPointList();

    /** Get the list of guide points. */
    public GuidePointList getGuideList();

    /** Clone a new copy. */
    public Object clone();

    /** Is this a closed path? */
    public boolean isClosed();

    /** Is this a path with a smooth node? */
    public boolean isSmoothNode();

    /** True when the path is locked. */
    public boolean isLocked();

    /** Set the point list. */
    public void setPointList(List pointList);

    /** Mostly used to get the start point. */
    public BezierCurve getFirstCurve();

    /** Mostly used to get the end point. */
    BezierCurve getLastCurve();

    /** To do a lookup to find the actual index of this curve. */
    int indexOfCurve(BezierCurve bc);

    /** Remove a segment at a given index */
    public void removeCurveAt(int i);

    /** Adds a guide point at the given position. */
    public void addGuidePoint(double x, double y);

    /** Return total path length. */
    public double getLength();

    /** Apply a transformation to this path. */
    public void transform(AffineTransform at);

    /** Get the transform of this path. */
    public AffineTransform getTransform();

    /** Return the number of curves that make up this path. */
    public int getCurveCount();

    /** Return the style of this path. */
    public BezierPath getStyle();

    /** Set the style block. */
    public void setStyle(BezierPath style);

    /** Returns the number of selected points. */
    public int getSelectedCount();

    /** Return the index of the point on a path which is in "hover" mode. */
    public int getHoverIndex();

    /** True if the path is empty. */
    public boolean isEmpty();

    /** Reset this path to a cleared state. */
    public void reset();
}
