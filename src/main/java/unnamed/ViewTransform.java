/*
 * Maps image pixel coordinates to board coordinates from two reference points marked on an image:
 * the start point goes to the origin, the line to the end point becomes the x axis, and pixel
 * distance is scaled to board length. The transform is built lazily and cached, and the point
 * setters clear the cache.
 */
package unnamed;

import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

public final class ViewTransform {

	private AffineTransform cachedTransform;
	public final Image image;
	private Point2D startPoint, endPoint;

	public ViewTransform(Image image){
		// Default reference points sit at 5% and 95% of the image width, halfway down.
		this(image,new Point2D.Double(.05*image.getWidth(null),.5*image.getHeight(null)),
				new Point2D.Double(.95*image.getWidth(null),.5*image.getHeight(null)));
	}

	private ViewTransform(Image image, Point2D start, Point2D end){
		this.image= image;
		this.startPoint= start;
		this.endPoint= end;
	}

	public final void setStartPoint(Point2D startPoint) {
		this.startPoint = startPoint;
		cachedTransform = null;
	}

	public final void setEndPoint(Point2D endPoint) {
		this.endPoint = endPoint;
		cachedTransform = null;
	}

	public final AffineTransform computeTransform(final HullModel hull, final int view) {
		// The cache ignores hull and view, so a result built for one view is returned for every
		// later call until a setter clears it.
		if (cachedTransform == null) {
			double boardLength = hull.getBoardLength();
			// View 1 measures along the sloped keel line, so the length becomes the hypotenuse of
			// board length and keel rise.
			if (view == 1) {
				double keelRise= hull.getKeelHeightAtEnd()-hull.getKeelHeightAtNose();
				boardLength = Math.sqrt(boardLength * boardLength + keelRise * keelRise);
			}
			double deltaXCubed= this.endPoint.getX() - this.startPoint.getX();
			double deltaYCubed = this.endPoint.getY() - this.startPoint.getY();
			double radiusCubed= deltaXCubed*deltaXCubed+deltaYCubed*deltaYCubed;
			// Board units per pixel: a 200-unit board between points 100 pixels apart gives s = 2.
			double s = boardLength / Math.sqrt(radiusCubed);
			double rotationAngle = Math.atan2(
					this.endPoint.getY() - this.startPoint.getY(), 
					this.endPoint.getX() - this.startPoint.getX());
			if (view == 0) {
				// Each preConcatenate applies after what is already there: move start to the
				// origin, turn the marked line onto the x axis, then scale.
				this.cachedTransform = AffineTransform.getTranslateInstance(
						-this.startPoint.getX(),
						-this.startPoint.getY());
				this.cachedTransform.preConcatenate(AffineTransform.getRotateInstance(-rotationAngle));
				this.cachedTransform.preConcatenate(AffineTransform.getScaleInstance(s, s));
			} else {
				this.cachedTransform = AffineTransform.getTranslateInstance(-this.startPoint.getX(), -this.startPoint.getY());
				this.cachedTransform.preConcatenate(AffineTransform.getRotateInstance(-rotationAngle));
				// The negative y scale flips downward image y to upward; the result is then tilted
				// by the keel slope and raised by the nose keel height.
				this.cachedTransform.preConcatenate(AffineTransform.getScaleInstance(s, -s));
				rotationAngle = Math.atan2(hull.getKeelHeightAtEnd()-hull.getKeelHeightAtNose(), hull.getBoardLength());
				this.cachedTransform.preConcatenate(AffineTransform.getRotateInstance(rotationAngle));
				this.cachedTransform.preConcatenate(AffineTransform.getTranslateInstance(0, hull.getKeelHeightAtNose()));
			}
		}
		return this.cachedTransform;
	}

}
