package unnamed;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.event.KeyEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.List;

/*
 * A selected point or handle on a curve being edited.
 */
public final class SelectedPoint {

  /**
   * Logical-grid location of the selection. moveTo rewrites it, while the curve itself is set from
   * the screen-space value.
   */
  private Point2D point;
  BezierCurve controlPoints;
  int handleIndex;

  int slot;

  private EditorPanel editor;
  

  /**
   * Set once in the constructor by matching the curve against the first and last entries of the
   * path. At most one is true, and on a one-curve path only atStart is.
   */
  boolean atStart;
  boolean atEnd;
  boolean unlocked;

  Path segment;

  /**
   * Null until the first accepted move, then a clone of the path as it stood before that move.
   */
  Path originalSegment;

/**
 * Constructs a new selection point for dealing with single points, handles
 * for points, and curve end points

 * @param editor         the EditorPanel in question
 * @param point          the point of anchor
 * @param controlPoints  the selected point's BezierCurve
 * @param handleIndex    the handle currently under consideration, or 0 for the
 * point itself
 * @param segment        the selected point's Path
 */
  public  SelectedPoint(
    EditorPanel editor, 
    Point2D point, 
    BezierCurve controlPoints, 
    int handleIndex, 
    Path segment
  ) {
    // Goes through the marker constructor, which gives slot -1 and locked end points.
    this(editor, point, controlPoints, handleIndex, segment, (byte)0);
  }

/**
 * Delegates with no slot and locked end points.
 */
  private SelectedPoint(
    EditorPanel editor, 
    Point2D point, 
    BezierCurve controlPoints, 
    int handleIndex, 
    Path segment, 
    byte marker
  ) {
    // The byte marker is never read; it only gives this constructor its own signature.
    this(editor, point, controlPoints, handleIndex, segment, -1, false);
  }

/**
 * Constructs a new selection point for dealing with single points, handles
 * for points, and curve end points

 * @param editor         the EditorPanel in question
 * @param point          the point of anchor
 * @param controlPoints  the selected point's BezierCurve
 * @param handleIndex    the handle currently under consideration, or 0 for the
 * point itself
 * @param segment        the selected point's Path
 * @param slot           the slot of the point
 * @param unlocked       whether the end points may be moved
 */
  public  SelectedPoint(
    EditorPanel editor, 
    Point2D point, 
    BezierCurve controlPoints, 
    int handleIndex, 
    Path segment, 
    int slot, 
    boolean unlocked
  ) {
    this.editor = editor;
    this.slot = slot;
    this.unlocked = unlocked;
    this.point = point;
    this.controlPoints = controlPoints;
    this.handleIndex = handleIndex;
    this.segment = segment;

    // The path's point list must hold at least one entry, or get(0) throws. Matching uses equals,
    // so an equal but distinct curve also counts as an end.
    List points = this.segment.getPointList();

    if (controlPoints.equals(points.get(0))) {
      this.atStart = true;
    } else if (controlPoints.equals(points.get(points.size() - 1))) {
      this.atEnd = true;
    }
  }
  
/**
 * Clones a SelectedPoint by copying each element.
 */
  public final Object clone() {
    // The copy gets fresh point and curve clones but shares the editor and path. It keeps the
    // slot and the unlocked flag.
    return new   SelectedPoint(
      editor, 
      (Point2D)point.clone(), 
      (BezierCurve)controlPoints.clone(), 
      handleIndex, 
      segment, 
      slot, 
      unlocked
    );
  }

/**
 * Moves this point to a new location.

 * @param point         an x, y point to which to move
 * @param axisRange     an AxisRange object
 */
  public final void moveTo(Point2D point, AxisRange axisRange) {
    // Don't allow a locked end point to be moved
    if (
      this.handleIndex == 0 
      && (this.atStart || this.atEnd) 
      && ! this.unlocked 
    ) {
      // Returns before the cache is cleared or dragging is flagged, so a refused move changes
      // nothing.
      this.editor.getFrame().showMessage("Can't move this point");
      return;
    }

    this.editor.getSection().resetOffsets();

    this.editor.getFrame().setUnsavedChanges(true);

    this.point.setLocation(point);

    // The branches below will set these points to find their new
    //   values
    Point2D.Double shapePoint = new Point2D.Double();
    // All limits below are checked in screen space, where the curve's own points live.
    axisRange.getTransform().transform(point, shapePoint);
    double x = shapePoint.getX();
    double y = shapePoint.getY();

    boolean pointAltered = false;

    // A start point may not go left of x = 0. An unlocked main point is pinned to x = 0 wherever
    // it is dragged.
    if (this.atStart) {
      // Keep the start point from going left of the vertical axis, and pin
      //   an unlocked main point to it.
      if (
        (this.unlocked && this.handleIndex == 0) || shapePoint.getX() < 0.0
      ) {
        pointAltered = true;
        x = 0.0;
      }
      
      // On a slice, keep the y of the start point
      if (this.segment instanceof Station) {
        pointAltered = true;
        // Only the x may change
        y = this.controlPoints.getStartPoint().getY();
      }
      
      if (pointAltered) {
        // Transform the new screen point back into the logical grid
        shapePoint.setLocation(x, y);
        this.point.setLocation(
          axisRange.inverseTransform.transform(shapePoint, point)
        );
      }
    // END: if (this.atStart)
    }
    // Keep an end point from going right of the start point (or pin an
    //   unlocked main point to it); on a slice, keep its y and keep x from
    //   going negative.
    else if (this.atEnd) {
      // On a slice the end point keeps the curve's start y, and only x < 0 is clamped. Elsewhere
      // its x may not pass the curve's start x, and an unlocked main point is pinned to it.
      if (this.segment instanceof Station) {
        pointAltered = true;
        // Only the x may change
        y = this.controlPoints.getStartPoint().getY();
        // Also keep the end point out of the negative
        if (shapePoint.getX() < 0.0) {
          x = 0.0;
        }
      } else if (
        (this.unlocked && this.handleIndex == 0) 
        || shapePoint.getX() > this.controlPoints.getStartPoint().getX()
      ) {
        pointAltered = true;
        x = this.controlPoints.getStartPoint().getX();
      }

      if (pointAltered) {
        // Transform the new screen point back into the logical grid
        shapePoint.setLocation(x, y);
        this.point.setLocation(
          axisRange.inverseTransform.transform(shapePoint, point)
        );
      }
    }
    // Slices: constrain handles to the slant of the ellipse
    else if (this.segment instanceof Station) {
      // Start with the simple handle change
      if (
        this.handleIndex != 0
      ) {
        Point2D delta = new Point2D.Double(
          shapePoint.getX() - this.controlPoints.getStartPoint().getX(),
          shapePoint.getY() - this.controlPoints.getStartPoint().getY()
        );
        
        // A handle on top of its anchor has no direction and is left as dragged.
        if (! (delta.getX() == 0.0 && delta.getY() == 0.0)) {
          // Normalize the ratio
          double ratio = (2.0 * this.controlPoints.getStartPoint().getY() / 
            ((Station)this.segment).getSliceLength()) - 1.0;
            
          // Maps the anchor's y across the scaled slice height onto -1..1: y = 0 gives -1, half
          // the height 0, the full height 1. The clamps cover anchors outside that span, so the
          // slant runs from -π/2 to π/2.
          if (ratio < -1.0) {
            ratio = -1.0;
          }
            
          if (ratio > 1.0) {
            ratio = 1.0;
          }
        
          // And convert that into radians
          double slant = ratio * Math.PI / 2.0;
          
          // Next, compute the angle of the new line
          double angle = Math.atan2(delta.getY(), delta.getX());
          
          // Handle 1 may not lie in the half-turn of angles just above the slant, (slant, slant +
          // π). With a positive slant, negative angles are lifted by 2π so that range can be
          // tested directly. For example, slant π/4 and angle -π/2 becomes 3π/2, outside the
          // range, so the handle stays.
          if (this.handleIndex == 1) {
            // Bring the angle into the slant's range
            if (slant > 0.0 && angle < 0.0) {
              angle += 2.0 * Math.PI;
            }
            
            // If the handle lies past the slant, rotate it back onto it
            if (angle > slant && angle < slant + Math.PI) {
              pointAltered = true;
              
              // Get the angle between the line and the slant; if it is
              //   less than -Pi/2, adjust it up by Pi
              double turn = slant - angle;

              // turn lies in (-π, 0). Lifting it by π when below -π/2 picks the nearer of the two
              // slant directions. For example, slant 0 and angle 3π/4 give turn -3π/4, which
              // becomes π/4 and lands the handle at angle π. The rotation keeps the handle's
              // length.
              if (turn < -Math.PI / 2.0) {
                turn += Math.PI;
              }
              
              // Rotate the delta onto the slant
              AffineTransform transform = AffineTransform.getRotateInstance(
                turn
              );
            
              // Rotate the delta
              transform.transform(delta, delta);
              
              // Next, alter the x and y values
              x = this.controlPoints.getStartPoint().getX() + delta.getX();
              y = this.controlPoints.getStartPoint().getY() + delta.getY();
            }
          // END: if (this.handleIndex == 1)
          } else {
            // Bring the angle into the slant's range
            if (slant < 0.0 && angle > 0.0) {
              // Mirror of handle 1. The range kept clear is (slant - π, slant), and with a
              // negative slant, positive angles are lowered by 2π.
              angle -= 2.0 * Math.PI;
            }
            
            // If the handle lies past the slant, rotate it back onto it
            if (angle < slant && angle > slant - Math.PI) {
              pointAltered = true;
              
              // Get the angle between the line and the slant; if it is
              //   greater than Pi/2, adjust it down by Pi
              double turn = slant - angle;

              // turn lies in (0, π). Dropping it by π when above π/2 again takes the nearer slant
              // direction.
              if (turn > Math.PI / 2.0) {
                turn -= Math.PI;
              }
              
              // Rotate the delta onto the slant
              AffineTransform transform = AffineTransform.getRotateInstance(
                turn
              );
            
              // Rotate the delta
              transform.transform(delta, delta);
              
              // Next, alter the x and y values
              x = this.controlPoints.getStartPoint().getX() + delta.getX();
              y = this.controlPoints.getStartPoint().getY() + delta.getY();
            // END: if (angle < slant && angle > slant - Math.PI)
            }
          // END: else
          }
        // END: if (! (delta.getX() == 0.0 && delta.getY() == 0.0))
        }
        
        if (pointAltered) {
          // Transform the new screen point back into the logical grid
          shapePoint.setLocation(x, y);
          this.point.setLocation(
            axisRange.inverseTransform.transform(shapePoint, point)
          );
        }
      // END: if (this.handleIndex != 0)
      }
    // Any other curve
    } else {
      // On a path of three curves, keep the point from travelling right of
      //   the start point, and pin an unlocked main point to it.
      if (
        this.segment.getCurveCount() == 3 
        && (
          (this.unlocked && this.handleIndex == 0) 
          || shapePoint.getX() > this.controlPoints.getStartPoint().getX()
        )
      ) {
        pointAltered = true;
        x = this.controlPoints.getStartPoint().getX();
      }
      
      // Keep handles from travelling back past the start point
      if ((this.handleIndex == 1 && shapePoint.getX() > 
           this.controlPoints.getStartPoint().getX()) 
       || (this.handleIndex == 2 && shapePoint.getX() < 
           this.controlPoints.getStartPoint().getX())
      ) {
        // Handle 1 stays at or left of its anchor's x, and handle 2 at or right of it. A handle
        // clamped here skips the 0 and maxWidth bounds.
        pointAltered = true;
        x = this.controlPoints.getStartPoint().getX();
      } else if (shapePoint.getX() < 0.0) {
        pointAltered = true;
        x = 0.0;
      } else {
        // As in SelectedApex, x may not pass the board length.
        double right = this.editor.getSection().getBoardLength();

        if (shapePoint.getX() > right) {
          pointAltered = true;
          x = right;
        }
      }

      if (pointAltered) {
        // Transform the new screen point back into the logical grid
        shapePoint.setLocation(x, y);
        this.point.setLocation(
          axisRange.inverseTransform.transform(shapePoint, point)
        );
      }

    // END: if (this.atStart) ... END: else ...
    }

    // Taken once per selection and after the lock check, so it records the path before its first
    // change.
    if (this.originalSegment == null) {
      this.originalSegment = (Path)this.segment.clone();
    }

    // shapePoint now holds the constrained screen position, or the plain transform if nothing was
    // constrained. Index 0 moves the anchor, 1 and 2 set a handle, and any other index leaves the
    // curve unchanged.
    switch (this.handleIndex) {
      case 0 : {
        this.controlPoints.translateTo((Point2D)shapePoint);
        break;
      }
      case 1 : {
        this.controlPoints.setHandle1(shapePoint);
        break;
      }
      case 2 : {
        this.controlPoints.setHandle2(shapePoint);
      }
    }
  // END: moveTo()
  }

/**
 * Moves this point one step in the direction described by the given key
 * code.

 * @param keyCode
 * @param axisRange
 */
  public final void nudge(int keyCode, AxisRange axisRange) {

    // Steps default to 1 logical unit. The mm sizes derive from the axis scale; for example, scale
    // 20 gives 2 for ONE_MM and 0.2 for ONE_TENTH_MM.
    double nudge = 1.0;
    if (this.editor.getFrame().getPointMoveSize() == PointMoveSize.ONE_MM) {
      nudge = axisRange.getScale() / 10.0;
    } else if (
      this.editor.getFrame().getPointMoveSize() == PointMoveSize.ONE_TENTH_MM
    ) {
      nudge = axisRange.getScale() / 100.0;
    }
    
    Point2D.Double to = null;

    if (
      keyCode == KeyEvent.VK_LEFT 
      || keyCode == KeyEvent.VK_KP_LEFT
    ) {
      to = new Point2D.Double(this.point.getX() - nudge, this.point.getY());
    } else if (
      keyCode == KeyEvent.VK_UP 
      || keyCode == KeyEvent.VK_KP_UP
    ) {
      to = new Point2D.Double(this.point.getX(), this.point.getY() - nudge);
    } else if (
      keyCode == KeyEvent.VK_RIGHT 
      || keyCode == KeyEvent.VK_KP_RIGHT
    ) {
      to = new Point2D.Double(this.point.getX() + nudge, this.point.getY());
    } else if (
      keyCode == KeyEvent.VK_DOWN 
      || keyCode == KeyEvent.VK_KP_DOWN
    ) {
      to = new Point2D.Double(this.point.getX(), this.point.getY() + nudge);
    }

    this.moveTo(to, axisRange);
  // END: nudge()
  }

/**
 * Draws the manip handles for a single point.

 * @param g2D
 */
  public final void draw(Graphics2D g2D) {
    Point2D.Double startPoint = this.controlPoints.getStartCopy();
    Point2D.Double handle1 = this.controlPoints.getHandle1Copy();
    Point2D.Double handle2 = this.controlPoints.getHandle2Copy();

    g2D.setPaint(AppContext.stateManager.selectionColor);

    // No handle-1 line is drawn at the path's start, and no handle-2 line at its end.
    if (! this.atStart) {
      g2D.draw(new Line2D.Double(startPoint, handle1));
    }

    if (! this.atEnd) {
      g2D.draw(new Line2D.Double(startPoint, handle2));
    }
    
    Point2D.Double point;
    Screen screen;

    // Any index other than 1 or 2 marks the anchor itself.
    if (this.handleIndex == 1) {
      point = handle1;
      screen = Screen.ONE;
    } else if (this.handleIndex == 2) {
      point = handle2;
      screen = Screen.TWO;
    } else {
      point = startPoint;
      screen = Screen.MAIN;
    }

    EditorPanel.drawControlHandle(g2D, point, screen, true);
  // END: draw()
  }

/**
 * Checks to see if the point is overlapping one of its neighbors
 */
  public final boolean hitTest() {
    // True when the selected item's handle shape contains either of the other two points. Any
    // index other than 0 or 1 is treated as handle 2.
    switch (this.handleIndex) {
      case 0 : {
        Shape shape = EditorPanel.createHandleShape(
          this.controlPoints.getStartCopy()
        );
        if (
          shape.contains(this.controlPoints.getHandle1Copy()) 
          || shape.contains(this.controlPoints.getHandle2Copy())
        ) {
          return true;
        } else {
          return false;
        }
      }
      case 1 : {
        Shape shape = EditorPanel.createHandleShape(
          this.controlPoints.getHandle1Copy()
        );
        if (
          shape.contains(this.controlPoints.getStartCopy()) 
          || shape.contains(this.controlPoints.getHandle2Copy())
        ) {
          return true;
        } else {
          return false;
        }
      }
      default : {
        Shape shape = EditorPanel.createHandleShape(
          this.controlPoints.getHandle2Copy()
        );
        if (
          shape.contains(this.controlPoints.getStartCopy()) 
          || shape.contains(this.controlPoints.getHandle1Copy())
        ) {
          return true;
        } else {
          return false;
        }
      }
    }
  // END: hitTest()
  }

/**
 * Returns the SelectedPoint as a String
 */
  public final String toString() {
    return "SelectedPoint: " + this.point;
  }

// END: class SelectedPoint
}
