/*
 * Holds one placement record: two endpoints plus weight, offset, length, width and height, with an
 * optional label that only clone, equals and isSpecified read, and the centre and side fin
 * measurements. It can be built empty or from a flat array, deep-copied, compared and printed in
 * the same flat order the array constructor reads, followed by the fin measurements.
 */
package unnamed;

import java.awt.geom.Point2D;
import java.io.Serializable;

public final class FinLayout implements Serializable {

	public Point2D start;
	public Point2D end;
	private String label;
	public double weight, 
	offset, length, width, height;
	/**
	 * Centre fin: front and back x along the board, and depth. Side fins: front and back points
	 * (x along the board, y from the centre line), depth and splay angle in degrees.
	 */
	public double centerFrontX, centerBackX, centerDepth, sideDepth, splayAngle;
	public Point2D sideFrontPoint, sideBackPoint;

	public FinLayout() {
		this.start= new Point2D.Double();
		this.end= new Point2D.Double();
		this.sideFrontPoint= new Point2D.Double();
		this.sideBackPoint= new Point2D.Double();
	}

	/**
	 * Reads p as [startX, startY, endX, endY, weight, offset, length, width, height], so p needs
	 * at least nine entries; toString prints this same order, and the label stays null.
	 */
	public FinLayout(double[] p) {
		this();
		this.start = new Point2D.Double(p[0], p[1]);
		this.end = new Point2D.Double(p[2], p[3]);
		this.weight = p[4];
		this.offset = p[5];
		this.length = p[6];
		this.width = p[7];
		this.height = p[8];
	}

	@Override
	public final Object clone() {
		// The copy gets fresh points filled by value, so moving a copy's start or end never moves
		// the original's.
		FinLayout boardPosition= new FinLayout();
		boardPosition.label= label;
		boardPosition.weight= weight;
		boardPosition.offset= offset;
		boardPosition.length= length;
		boardPosition.width= width;
		boardPosition.height= height;
		boardPosition.start.setLocation(start.getX(), start.getY());
		boardPosition.end.setLocation(end.getX(), end.getY());
		boardPosition.centerFrontX= centerFrontX;
		boardPosition.centerBackX= centerBackX;
		boardPosition.centerDepth= centerDepth;
		boardPosition.sideDepth= sideDepth;
		boardPosition.splayAngle= splayAngle;
		boardPosition.sideFrontPoint.setLocation(sideFrontPoint.getX(), sideFrontPoint.getY());
		boardPosition.sideBackPoint.setLocation(sideBackPoint.getX(), sideBackPoint.getY());
		return boardPosition;
	}

	@Override
	public final boolean equals(Object o) {
		if (!(o instanceof FinLayout)) {
			return false;
		}
		FinLayout fl= (FinLayout) o;
		if (fl.label == label && fl.end.equals(end) && fl.start.equals(start) && fl.weight == weight
		&& fl.offset == offset && fl.length == length && fl.width == width && fl.height == height
		&& fl.centerFrontX == centerFrontX && fl.centerBackX == centerBackX && fl.centerDepth == centerDepth
		&& fl.sideDepth == sideDepth && fl.splayAngle == splayAngle
		&& fl.sideFrontPoint.equals(sideFrontPoint) && fl.sideBackPoint.equals(sideBackPoint)) {
			return true;
		}
		return false;
	}

	/**
	 * True when the label is non-empty or the offset is nonzero; endpoints, weight and size are
	 * ignored, so a layout from the no-argument constructor is unspecified.
	 */
	public final boolean isSpecified() {
		if ((label != null && !"".equals(label)) || offset != 0) {
			return true;
		}
		return false;
	}

	public final double getLength() {
		return this.length;
	}

	public final double getWeight() {
		return this.weight;
	}

	public final double getOffset() {
		return this.offset;
	}

	public final double getWidth() {
		return this.width;
	}

	/**
	 * Returns the live point, so changing it changes this layout and what equals compares.
	 */
	public final Point2D getStart() {
		return this.start;
	}

	public final Point2D getEnd() {
		return this.end;
	}

	public final double getHeight() {
		return this.height;
	}

	/**
	 * True when a centre fin (front past back) or side fins (front x past 0) are given.
	 */
	public final boolean isEnabled() {
		return centerFrontX > centerBackX || sideFrontPoint.getX() > 0;
	}

	public final double getFrontX() {
		return this.centerFrontX;
	}

	public final double getBackX() {
		return this.centerBackX;
	}

	public final double getCenterDepth() {
		return this.centerDepth;
	}

	public final Point2D getFrontPoint() {
		return this.sideFrontPoint;
	}

	public final Point2D getBackPoint() {
		return this.sideBackPoint;
	}

	public final double getSideDepth() {
		return this.sideDepth;
	}

	public final double getSplayAngle() {
		return this.splayAngle;
	}

	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		sb.append(this.start.getX()).append(",").append(this.start.getY()).append(",");
		sb.append(this.end.getX()).append(",").append(this.end.getY()).append(",");
		sb.append(this.weight).append(",").append(this.offset).append(",").append(this.length)
		.append(",").append(this.width).append(",").append(this.height);
		sb.append("; center ").append(this.centerFrontX).append(",").append(this.centerBackX).append(",")
		.append(this.centerDepth).append("; side ").append(this.sideFrontPoint.getX()).append(",")
		.append(this.sideFrontPoint.getY()).append(",").append(this.sideBackPoint.getX()).append(",")
		.append(this.sideBackPoint.getY()).append(",").append(this.sideDepth).append(",").append(this.splayAngle);
		return sb.append("]").toString();
	}


}
