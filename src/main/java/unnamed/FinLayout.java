/*
 * Holds one placement record: two endpoints plus weight, offset, length, width and height, with an
 * optional label that only clone, equals and isSpecified read. It can be built empty or from a
 * flat array, deep-copied, compared and printed in the same flat order the array constructor
 * reads.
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

	public FinLayout() {
		this.start= new Point2D.Double();
		this.end= new Point2D.Double();
	}

	/**
	 * Reads p as [startX, startY, endX, endY, weight, offset, length, width, height], so p needs
	 * at least nine entries; toString prints this same order, and the label stays null.
	 */
	public FinLayout(double[] p) {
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
		return boardPosition;
	}

	@Override
	public final boolean equals(Object o) {
		if (!(o instanceof FinLayout)) {
			return false;
		}
		FinLayout fl= (FinLayout) o;
		if (fl.label == label && fl.end.equals(end) && fl.start.equals(start) && fl.weight == weight
		&& fl.offset == offset && fl.length == length && fl.width == width && fl.height == height) {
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

	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		sb.append(this.start.getX()).append(",").append(this.start.getY()).append(",");
		sb.append(this.end.getX()).append(",").append(this.end.getY()).append(",");
		sb.append(this.weight).append(",").append(this.offset).append(",").append(this.length)
		.append(",").append(this.width).append(",").append(this.height);
		return sb.append("]").toString();
	}


}
