package unnamed;

import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.util.Arrays;

/**
 * The part of the model an editor panel shows: the model x range that spans the panel width, and
 * the model y (origin) placed at the panel's vertical reference line. The same scale is used on
 * both axes. Building a transform for a panel size also keeps it, so mouse handlers can reuse the
 * last painted mapping: inverseTransform maps model to screen and getTransform maps screen to
 * model.
 */
public final class AxisRange {

   /**
    * Model x at the two ends of the view, low first.
    */
   public double[] range;

   /**
    * Model y drawn at the vertical reference line.
    */
   public double origin;

   /**
    * True when model y grows upward on screen.
    */
   public boolean upright;

   /**
    * Moves the vertical reference line from the middle by this fraction of the panel height;
    * positive values move it down. Example: 0.25 puts it at three quarters of the height.
    */
   public double scalePadding;

   /**
    * True when model x grows to the right (nose right); false mirrors the view so that x grows to
    * the left.
    */
   public boolean flipped;

   /**
    * Model to screen transform of the last panel size built; null until one is built.
    */
   public AffineTransform inverseTransform;

   // screen to model, the inverse of inverseTransform
   private AffineTransform transform;

   // pixels per model unit of the last panel size built
   private double scale = 1.0;

   public AxisRange(double[] range) {
      this(range, 0.0, true, 0.0, true);
   }

   public AxisRange(double[] range, double origin, boolean upright, boolean flipped) {
      this(range, origin, upright, 0.0, flipped);
   }

   public AxisRange(double[] range, double origin, boolean upright, double scalePadding) {
      this(range, origin, upright, scalePadding, true);
   }

   public AxisRange(double[] range, double origin, boolean upright, double scalePadding, boolean flipped) {
      this.range = new double[]{range[0], range[1]};
      this.origin = origin;
      this.upright = upright;
      this.scalePadding = scalePadding;
      this.flipped = flipped;
   }

   /**
    * Builds the model to screen transform for a panel of the given size and keeps it, with its
    * inverse, for getTransform and inverseTransform. Example: range [-10, 210] on a panel 440 wide
    * gives 2 pixels per unit, so x 0 lands at 20 (or at 420 when not flipped).
    */
   public AffineTransform buildTransform(double width, double height) {
      double s = width / (range[1] - range[0]);
      double sx = flipped ? s : -s;
      double sy = upright ? -s : s;
      double tx = flipped ? -range[0] * s : width + range[0] * s;
      double ty = height * (0.5 + scalePadding) - sy * origin;
      AffineTransform forward = new AffineTransform(sx, 0.0, 0.0, sy, tx, ty);
      AffineTransform inverse;
      try {
         inverse = forward.createInverse();
      } catch (NoninvertibleTransformException e) {
         // a panel of zero width maps everything to one point
         inverse = new AffineTransform();
      }
      inverseTransform = forward;
      transform = inverse;
      scale = s;
      return new AffineTransform(forward);
   }

   /**
    * Builds the screen to model transform for a panel of the given size; it also refreshes the
    * kept transforms.
    */
   public AffineTransform createInverseTransform(double width, double height) {
      buildTransform(width, height);
      return new AffineTransform(transform);
   }

   /**
    * Screen to model transform of the last panel size built, or null before the first.
    */
   public AffineTransform getTransform() {
      return transform;
   }

   /**
    * Screen position of a model point under the last transform built.
    */
   public Point2D toScreen(double x, double y) {
      return inverseTransform.transform(new Point2D.Double(x, y), null);
   }

   /**
    * Pixels per model unit of the last panel size built.
    */
   public double getScale() {
      return scale;
   }

   /**
    * Narrows (in) or widens the range about its middle by a quarter.
    */
   public void zoom(boolean in) {
      double middle = (range[0] + range[1]) / 2.0;
      double half = (range[1] - range[0]) / 2.0;
      half = in ? half / 1.25 : half * 1.25;
      range[0] = middle - half;
      range[1] = middle + half;
   }

   /**
    * Moves the board right or left on screen by a tenth of the range width, or by a hundredth
    * when coarse is false.
    */
   public void moveX(boolean right, boolean coarse) {
      double step = (range[1] - range[0]) / (coarse ? 10.0 : 100.0);
      // the range moves against the board, and a mirrored view reverses model x
      if (right == flipped) {
         step = -step;
      }
      range[0] += step;
      range[1] += step;
   }

   /**
    * Moves the board up or down on screen by a tenth of the range width.
    */
   public void moveY(boolean up) {
      double step = (range[1] - range[0]) / 10.0;
      if (up == upright) {
         step = -step;
      }
      origin += step;
   }

   public void setNoseDirection(boolean noseRight) {
      flipped = noseRight;
   }

   /**
    * Two ranges are equal when they show the same view; the kept transforms are not compared.
    */
   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      }
      if (!(other instanceof AxisRange)) {
         return false;
      }
      AxisRange that = (AxisRange) other;
      return Arrays.equals(range, that.range)
         && Double.compare(origin, that.origin) == 0
         && upright == that.upright
         && Double.compare(scalePadding, that.scalePadding) == 0
         && flipped == that.flipped;
   }

   @Override
   public int hashCode() {
      int hash = Arrays.hashCode(range);
      hash = 31 * hash + Double.hashCode(origin);
      hash = 31 * hash + (upright ? 1 : 0);
      hash = 31 * hash + Double.hashCode(scalePadding);
      hash = 31 * hash + (flipped ? 1 : 0);
      return hash;
   }
}
