package unnamed;

import java.awt.geom.Point2D;

/**
 * A draggable marker in the 3D view for one point of a Bezier curve: its anchor (MAIN) or one of
 * its handles (ONE, TWO). The marker moves in the curve's plane, shifted by offset. Each drag step
 * is written back to the curve and the neighbouring markers follow, before the other listeners
 * are told.
 */
public final class BezierHandle extends Camera implements Updatable {
   private BezierCurve curve;
   private PlaneType plane;
   private Screen kind;
   private Vector3 offset;
   private BezierHandle neighbor1 = null;
   private BezierHandle neighbor2 = null;
   private Vector3 color = new Vector3(1.0F, 1.0F, 1.0F);

   public BezierHandle(final BezierCurve curve, final PlaneType plane, final Screen kind,
                       final Vector3 offset) {
      this.curve = curve;
      this.plane = plane;
      this.kind = kind;
      this.offset = new Vector3(offset);
      // the drag plane is the curve's plane, so its normal is the marker's up direction
      if (plane == PlaneType.XY_PLANE)
         setUp(new Vector3(0.0F, 0.0F, 1.0F));
      else if (plane == PlaneType.YZ_PLANE)
         setUp(new Vector3(1.0F, 0.0F, 0.0F));
      else
         setUp(new Vector3(0.0F, 1.0F, 0.0F));
      moveToCurve();
      addListener(this);
   }

   public final void setNeighbors(final BezierHandle h1, final BezierHandle h2) {
      neighbor1 = h1;
      neighbor2 = h2;
   }

   public final void setColor(final Vector3 c) {
      color.copyFrom(c);
   }

   /** Places the marker on its point of the curve. */
   final void moveToCurve() {
      Point2D.Double p;
      if (kind == Screen.ONE)
         p = curve.getHandle1();
      else if (kind == Screen.TWO)
         p = curve.getHandle2();
      else
         p = curve.getStartPoint();
      Vector3 v;
      if (plane == PlaneType.XY_PLANE)
         v = new Vector3((float) p.x, (float) p.y, 0.0F);
      else if (plane == PlaneType.YZ_PLANE)
         v = new Vector3(0.0F, (float) p.x, (float) p.y);
      else
         v = new Vector3((float) p.x, 0.0F, (float) p.y);
      setEye(v.plus(offset));
   }

   /** Writes the dragged position back to the curve and lets the neighbouring markers follow. */
   public final void update() {
      Vector3 v = eye.minus(offset);
      Point2D.Double p;
      if (plane == PlaneType.XY_PLANE)
         p = new Point2D.Double(v.getX(), v.getY());
      else if (plane == PlaneType.YZ_PLANE)
         p = new Point2D.Double(v.getY(), v.getZ());
      else
         p = new Point2D.Double(v.getX(), v.getZ());
      if (kind == Screen.ONE)
         curve.setHandle1(p);
      else if (kind == Screen.TWO)
         curve.setHandle2(p);
      else
         curve.translateTo(p);
      if (neighbor1 != null && neighbor1 != this)
         neighbor1.moveToCurve();
      if (neighbor2 != null && neighbor2 != this)
         neighbor2.moveToCurve();
   }
}
