/*
 * Provides a base Swing panel for the board editor views. It builds viewports, meaning model
 * ranges, from the frame's board, and paints shared layers: a cached checkerboard background,
 * Bézier curves with their handles, guide markers, axes, a ruler, coordinates and dimension
 * readouts. It also hit-tests mouse positions against control handles, profile points and guide
 * markers. Most drawing methods take an AffineTransform from model to screen and read board
 * measurements through frame, so a board must be loaded first. The hit-test methods first reset,
 * then refill, the selection fields selectedHandle, selectedProfileHandle and selectedMarker.
 */
package unnamed;

import hui.surf.editor.ShaperFrame2;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.VolatileImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

import org.apache.commons.lang.StringUtils;

/**
 * Acts as its own mouse and motion listener. Of the callbacks, only clicking and entering the
 * panel do anything, and both take keyboard focus. print always reports NO_SUCH_PAGE, so nothing
 * from this panel is ever printed.
 */
public class EditorPanel extends JPanel implements MouseListener, MouseMotionListener, Printable {

   /**
    * Read once from AppContext.stateManager in the static initializer, so a later change to the
    * state manager's colors is not seen here.
    */
   public static final Color accentColor;
   public static final Color highlightColor;

   /**
    * Shared by every panel and set in the static initializer; drawMarkerDot, drawThicknessProfile
    * and drawProfileMarker use it for the center-of-mass dot, line and label.
    */
   private static Color centerColor;

   // factor used to darken the background checkerboard
   private float dimFactor = 0.95f;

   /**
    * Source of the board, document, units and every display flag; nearly all methods dereference
    * it, so it must not be null.
    */
   protected ShaperFrame2 frame;
   /**
    * Model range read by drawThicknessProfile through getViewport; setViewport replaces it.
    */
   protected AxisRange viewport;

   protected AxisRange previewViewport;

   /**
    * Text parts of the coordinate readout drawn by drawCoordinates; empty strings mean no readout.
    * inchSuffix is placed after a foot mark, and only in non-metric units.
    */
   String xCoord = "", inchSuffix = "", yCoord = "", zCoord = "";

   // selected point
   protected SelectedPoint selectedHandle;

   // selected profile point
   protected SelectedApex selectedProfileHandle;

   // selected marker
   protected GuidePoint selectedMarker;

   protected boolean needsRedraw;
   protected Path primaryCurve;
   protected Path secondaryCurve;
   protected Path curveModel;
   protected boolean panning;
   protected Point2D zoomStart;
   protected Point2D zoomEnd;
   protected boolean dragging;
   protected boolean pressed;
   protected boolean showThickness = false;
   protected boolean showOutline = false;
   protected boolean showNormals = false;
   protected boolean showLabels = false;
   /**
    * Public and read by isEditable; disableEditing clears it and nothing in this class sets it
    * back to true.
    */
   public boolean enabled = true;

   protected AffineTransform viewTransform;
   protected AffineTransform previewTransform;

   /**
    * Undo and redo stores of the panel's curve; getHelper returns it. Null for panels without
    * curve edits.
    */
   protected EditHistory history;

   /**
    * Offset of the ghost board, moved with the arrow keys while G is held; null means none.
    */
   protected AffineTransform transformCache;

   /**
    * Image to screen transform of the reference image.
    */
   protected AffineTransform inverseTransform;

   /**
    * Copy of the curve as first shown, drawn as the original board.
    */
   protected Path boardCache;

   /**
    * Copy of the curve taken when an edit starts, pushed to history or restored when it ends.
    */
   protected Path savedBoard;

   /**
    * True while a run of key edits shares one history entry.
    */
   protected boolean editing;

   /**
    * Flags of the keys held down: G grabs the ghost board, N and T set the reference image's
    * nose and tail points, I sets either.
    */
   protected boolean grabMode, noseMode, tailMode, insertMode;

   // colors of the original board and of the ghost board
   protected Color pathStyle = accentColor;
   protected Color mirrorStyle = highlightColor;

   /**
    * Cached checkerboard image built by paintBackground; setBackground sets it to null so the next
    * paint rebuilds it in the new color.
    */
   private VolatileImage backBuffer;

   /**
    * One transform shared by all instances and reused by drawCurveWithColor to combine the view
    * and curve transforms without allocating on each paint; being static, concurrent calls would
    * overwrite each other's value.
    */
   private static AffineTransform scratchTransform;

   /**
    * Registers the panel for its own mouse and motion events and changes how it takes part in
    * focus traversal, so that key handling can see keys that would otherwise move focus away.
    */
   public EditorPanel(ShaperFrame2 frame) {
      Rectangle viewBounds = new Rectangle();
      this.frame = frame;
      selectedHandle = null;

      // set curve background color
      setBackground(AppContext.stateManager.background);

      // now add self as mouse listener
      addMouseListener(this);
      addMouseMotionListener(this);

      // Needed so key events reach the panel at all; mouseClicked and mouseEntered then request
      // the focus.
      setFocusable(true);
      // Empty sets remove Tab, Shift+Tab and the up-cycle keys from focus traversal, so those
      // keystrokes arrive as ordinary key events instead of moving focus to another component.
      setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, Collections.emptySet());
      setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, Collections.emptySet());
      setFocusTraversalKeys(KeyboardFocusManager.UP_CYCLE_TRAVERSAL_KEYS, Collections.emptySet());
   }

   public AxisRange getViewport() {
      return viewport;
   }

   public void setViewport(AxisRange viewport) {
      this.viewport = viewport;
   }

   public AxisRange getPreviewViewport() {
      return previewViewport;
   }

   /**
    * Empty hook; panels with a view range keep the current range for the pan toggle and go back to
    * the default range.
    */
   public void resetZoom() {
   }

   /**
    * Empty hook; panels with curve edits restore the state before the last edit.
    */
   public void undo() {
   }

   /**
    * Empty hook; panels with curve edits repeat the edit undone last.
    */
   public void redo() {
   }

   /**
    * Empty hook; panels with curve edits push a copy of their curves to history.
    */
   public void saveCurves() {
   }

   public EditHistory getHelper() {
      return history;
   }

   public final void setPanning(boolean isPanning) {
      panning = isPanning;
   }

   /**
    * Returns -1 to mean nothing is highlighted.
    */
   public int getHighlightIndex() {
      return -1;
   }

   /**
    * Determines if the panel is editable.
    */
   public final boolean isEditable() {
      return enabled;
   }

   public final void disableEditing() {
      // Only clears the flag that isEditable reports; there is no matching method to turn editing
      // back on.
      enabled = false;
   }

   public final void clearSelection() {
      // Refreshes the side panel so it reflects that nothing is selected any more.
      selectedHandle = null;
      frame.getSidePanel().refresh();
   }

   public final SelectedPoint getSelectedHandle() {
      return selectedHandle;
   }

   public final ShaperFrame2 getFrame() {
      return frame;
   }

   public final ShaperFrame2 getDocument() {
      return frame;
   }

   public final HullModel getSection() {
      return frame.getBoard();
   }

   /**
    * Empty hook; the flag says whether a mode is beginning or ending.
    */
   public void onModeChanged(boolean isBegin) {
   }

   /**
    * Builds a viewport for a companion view from the forward viewport. It keeps the forward width,
    * delta, and anchors it either just past the far end or just before zero, depending on isInput.
    * viewType 0 makes the range not upright, viewType 3 adds 0.25 scale padding, and viewType 2
    * anchors on the current station's length instead of the board length. Returns null if forward,
    * the board or, for type 2, the station is missing.
    */
   protected final AxisRange createRange(boolean isInput, AxisRange forward, int viewType) {
      HullModel board = null;
      double scalePadding = 0.0;
      if (forward == null) {
         return null;
      } else {
         if ((board = frame.getBoard()) == null) {
            return null;
         } else {

            // An unflipped forward view inverts the requested side, so isInput true on an
            // unflipped view takes the branch that starts near zero.
            isInput = !forward.flipped ? !isInput : isInput;

            boolean upright = true;

            if (viewType == 0) {

               upright = false;

            }
            scalePadding = 0.00;

            if (viewType == 3) {

               scalePadding = 0.25;

            }

            // Width of the forward range; both branches reuse it so the companion view keeps the
            // same scale. Example: a forward range of [-10, 250] gives delta 260.
            double delta = forward.range[1] - (forward.range[0]);

            double bottom;
            double top;

            double width = 0.0;
            double depth = 0.0;

            // Type 2 ignores upright and scalePadding and always builds an upright viewport with
            // 0.25 padding and no flipped argument.
            if (viewType == 2) {

               Station profile = null;
               if ((profile = frame.getPanel().getSlicesView().getCurrentSlice()) == null) {
                  return null;
               } else {
                  width = board.getTotalWidth();
                  double centerline = width / 2.0;
                  // Ends 2% of the half width past the station length. Example: total width 50
                  // gives centerline 25 and top 0.5; a length of 30 then gives the range [30.5 -
                  // delta, 30.5].
                  if (isInput) {
                     top = centerline * 0.02;
                     bottom = top + profile.getLength();
                     return new AxisRange(new double[]{bottom - delta, bottom}, forward.origin, true, 0.25);
                  } else {
                     // Starts 2% of the half width below zero: width 50 gives bottom -0.5 and the
                     // range [-0.5, -0.5 + delta].
                     bottom = centerline * -0.02;
                     return new AxisRange(new double[]{bottom, bottom + delta}, forward.origin, true, 0.25);
                  }
               }
            } else {
               // Here width holds the board length. The range is anchored 2% past it and keeps the
               // forward origin and flipped flag.
               width = board.getBoardLength();
               if (isInput) {
                  // Example: length 200 gives 204, so the range is [204 - delta, 204].
                  bottom = width * 1.02;
                  top = bottom;

                  return new AxisRange(new double[]{bottom - delta, top}, forward.origin, upright, scalePadding,
                     forward.flipped);

               } else {
                  // Starts 2% before zero: length 200 gives -4 and the range [-4, -4 + delta].
                  bottom = width * -0.02;
                  double right = bottom;
                  depth = bottom + delta;
                  return new AxisRange(new double[]{right, depth}, forward.origin, upright, scalePadding,
                     forward.flipped);
               }
            }
         }
      }
   }

   /**
    * Overridable default; the base version uses the bounds range with its flag false.
    */
   public AxisRange getDefaultRange() {
      return createBoundsRange(false);

   }

   public final AxisRange getBoundsRange(boolean includeOrigin) {
      return createBoundsRange(includeOrigin);
   }

   /**
    * Spans the board length with a 5% margin on each side; example: length 200 gives [-10, 210].
    * The flag goes unchanged to the Viewport constructor, which decides its meaning. Returns null
    * with no board.
    */
   public final AxisRange createBoundsRange(boolean normalize) {
      if (frame.getBoard() == null) {
         return null;
      } else {
         double range = frame.getBoard().getBoardLength();
         double min = range * -0.05;
         double max = range * 1.05;
         return new AxisRange(new double[]{min, max}, 0.0, normalize, true);
      }

   }

   /**
    * Centered on zero and reaching 120% of half the total width on each side; example: width 50
    * gives [-30, 30]. Returns null with no board.
    */
   public final AxisRange createSymmetricRange() {
      if (frame.getBoard() == null) {
         return null;
      } else {
         double w = frame.getBoard().getTotalWidth();
         double half = w / 2.0;
         return new AxisRange(new double[]{half * -1.2, half * 1.2}, 0.0, true, 0.25);
      }

   }

   /**
    * Uses the neighbor hull's length when there is one, so a longer neighbor still fits. A 10%
    * margin is added on each side; example: length 200 gives [-20, 220].
    */
   public final AxisRange createExtendedRange() {
      HullModel board = null;
      if ((board = frame.getBoard()) == null) {
         return null;
      } else {
         double length = 0.0;
         if (board.getNeighborHull() == null) {
            length = board.getBoardLength();
         } else {
            length = board.getNeighborHull().getBoardLength();
         }
         double min = length * -0.10;
         double max = length * 1.10;
         return new AxisRange(new double[]{min, max}, 0.0, true, 0.25);
      }

   }

   /**
    * Joins two runs of control points into one open path of cubic segments. The upper run goes
    * forward, using each point's handle2 and the next point's handle1. The lower run uses handle1
    * of the earlier point and handle2 of the later one, which suits a list in reverse curve order.
    * Mode 0 mirrors the lower run in y, mode 2 mirrors it in x, and mode 1 leaves it as is. The
    * lower run has no moveTo, so its first segment starts from the last upper anchor.
    */
   static Shape buildOutlinePath(List<BezierCurve> upper, List<BezierCurve> lower, int mode) {
      GeneralPath path = new GeneralPath();
      int xScale = 1;
      int yScale = 1;

      // the returning half is mirrored in y for mode 0 and in x for mode 2
      if (mode == 0) {
         yScale = -1;
      }
      if (mode == 2) {
         xScale = -1;
      }
      // get(0) throws on an empty list, so both lists need at least one point.
      BezierCurve prev = upper.get(0);
      path.moveTo((float) prev.getStartPoint().getX(), (float) prev.getStartPoint().getY());
      int size = upper.size();

      for (int i = 1; i < size; ++i) {
         BezierCurve current = upper.get(i);
         path.curveTo((float) prev.handle2.getX(), (float) prev.handle2.getY(), (float) current.handle1.getX(),
            (float) current.handle1.getY(), (float) current.getStartPoint().getX(), (float) current.getStartPoint().getY());
         prev = current;
      }

      prev = lower.get(0);
      size = lower.size();
      for (int i = 1; i < size; ++i) {
         BezierCurve current = lower.get(i);
         // Each coordinate is multiplied by xScale or yScale, which are only ever 1 or -1, so the
         // curve is mirrored without changing its shape.
         path.curveTo((float) xScale * (float) prev.handle1.getX(), (float) yScale * (float) prev.handle1.getY(),
            (float) xScale * (float) current.handle2.getX(), (float) yScale * (float) current.handle2.getY(),
            (float) xScale * (float) current.getStartPoint().getX(), (float) yScale * (float) current.getStartPoint().getY());
         prev = current;
      }
      return path;
   }

   /**
    * Builds a closed-looking outline from the profile curve alone: the same points in reverse
    * order, mirrored in y by mode 0, form the other side of the centerline.
    */
   public final Shape getTopOutline() {
      List<BezierCurve> upper = frame.getBoard().getProfileCurve().getPointList();
      // A copy is reversed so the board's own point list keeps its order.
      List<BezierCurve> lower = new ArrayList<BezierCurve>(upper);
      Collections.reverse(lower);

      return buildOutlinePath(upper, lower, 0);
   }

   /**
    * Joins the waterline run to the reversed keel run; mode 1 applies no mirroring, so both keep
    * their own sign.
    */
   public final Shape getBottomOutline() {
      List<BezierCurve> upper = frame.getBoard().buildWaterlineCurve().getPointList();
      List<BezierCurve> lower = new ArrayList<BezierCurve>(frame.getBoard().getKeelCurve().getPointList());
      Collections.reverse(lower);

      return buildOutlinePath(upper, lower, 1);
   }

   /**
    * Leaves the fill color set on g2 after it returns.
    */
   public static void fillShape(Shape shape, Graphics2D g2) {
      g2.setColor(AppContext.stateManager.fillColor);
      g2.fill(shape);
   }

   @Override
   public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) {
      // Returning NO_SUCH_PAGE for every index, including 0, tells the print system there are no
      // pages.
      return Printable.NO_SUCH_PAGE;
   }

   protected final void drawImageLayer(Graphics2D g2) {

      // Draws the selected handle only while points are shown; with no selection nothing is drawn.
      if (frame.isShowPoints() && selectedHandle != null) {
         selectedHandle.draw(g2);
      }
   }

   /**
    * Draws the center of mass dot.
    */
   protected final void drawMarkerDot(Graphics2D g2, AffineTransform xform) {
      // Places a dot at the board's longitudinal center on the model line y = 0.
      if (!frame.isShowCenterOfMass()) {
         return;
      } else {
         Point2D point
            = xform.transform(new Point2D.Double(frame.getBoard().getLongitudinalCenter(), 0.0), null);
         // Truncating to int pixels before the 6 by 6 fillArc centers a dot of radius 3 on the
         // point, give or take one pixel.
         int x = (int) point.getX();
         int y = (int) point.getY();
         g2.setColor(centerColor);
         g2.fillArc(x - 3, y - 3, 6, 6, 0, 360);
      }
   }

   /**
    * atY is a screen y in pixels, not a model value; the red line spans the panel's current width
    * from x 0.
    */
   public final void drawHorizontalLine(double atY, Graphics2D g2) {
      g2.setColor(Color.RED);
      double width = this.getWidth();
      Point2D begin = new Point2D.Double(0, atY);
      Point2D end = new Point2D.Double(width, atY);
      g2.draw(new Line2D.Double(begin, end));
   }

   private static void drawCenteredString(String text, Graphics2D g2,
      FontMetrics metrics, float atX, float atBaseline) {
      // stringWidth is an int and is halved with integer division before the subtraction. Example:
      // a width of 41 at x 100 gives 100 - 20 = 80.
      float textX = atX - metrics.stringWidth(text) / 2;
      g2.drawString(text, textX, atBaseline);
   }

   public final boolean isFlipped() {
      // Returns the slices view's isBoardFilled value.
      boolean flipped = frame.getPanel().getSlicesView().isShowConvexity();
      return flipped;
   }

   public final boolean isAligned() {
      // Returns the slices view's isShowNormals value.
      boolean aligned = frame.getPanel().getSlicesView().isShowDeadPoints();

      return aligned;
   }

   public final void drawDimensionAt(double x, Graphics2D g2,
      AffineTransform xform) {

      // Passes viewType 2 with no oc value. The foot-mark section of drawDimensionDetails runs
      // only for modes 0 and 1, so only the sliding readout can appear.
      drawDimensions(x, 0.0, g2, xform, 2);
   }

   public final void drawDimensions(double x, double oc, Graphics2D g2,
      AffineTransform xform, int viewType) {

      // All difference arguments are zero, so if viewType is 3 the diff rows show zeros.
      drawDimensionDetails(x, oc, 0.0, 0.0, 0.0, 0.0, 0.0, g2, xform, viewType);
   }

   /**
    * Draws two independent layers. The first is foot-mark dimension rows near the bottom, for
    * modes 0 and 1, when permitted, when the foot-mark mode is not OFF and when xform is not null.
    * The second is the sliding readout near the top at model position x, when sliding info is
    * shown. Mode 0 adds a column at the widest point and outline leader lines. Mode 1 adds rocker
    * and height bars. Mode 2 shows width, thickness and area, and mode 3 shows the diffs against
    * the neighbor hull.
    */
   public final void drawDimensionDetails(double x, double oc,
      double diffOC, double diffBot, double lesDiffs, double sdiffOC,
      double sdiffBot, Graphics2D g2, AffineTransform xform, int mode) {
      /*
       * Gate the display of the foot mark
       * dimensions.
       */
      if (!AppContext.isAllowed("3")) {
         // do nothing
      } else {

         FootMarkMode detailMode = null;
         FontMetrics metrics = null;

         // The mode is captured inside the condition for the SL or OC choice made below.
         if (!(detailMode = frame.getFootMarkMode()).equals(FootMarkMode.OFF)
            && xform != null) {
            // Any mode other than 0 or 1 skips the foot marks and goes on to the sliding readout.
            if (mode != 1 && mode != 0) {
            } else {
               // In SL the marks are fixed distances along the length; otherwise each distance
               // goes through getKeelAt, and those marks are labelled OC.
               boolean isSL = FootMarkMode.SL.equals(detailMode) ? true : false;

               HullModel board = frame.getBoard();

               ImperialUnits.centimetersPerFoot();
               // The mark built from 30.48 is labelled 1' below and the one from 60.96 is labelled
               // 2'.
               double v1px = isSL ? 30.48 : board.getKeelAt(30.48);
               double v2px = isSL ? 60.96 : board.getKeelAt(60.96);

               // The second element of computeWidthPoint is the x of the extra column drawn only
               // in mode 0, labelled "x:".
               double distC = board.computeWidthPoint()[1];

               // The -1' and -2' marks are measured back from the far end. In SL that end is the
               // board length; otherwise it is updateSheer(true), and the result goes through
               // getKeelAt.
               double lineEndA = isSL ? board.getBoardLength() - 30.48
                  : board.getKeelAt(board.updateSheer(true) - 30.48);

               double lineEndB = isSL ? board.getBoardLength() - 60.96
                  : board.getKeelAt(board.updateSheer(true) - 60.96);

               double endBoard = board.getBoardLength();

               Point2D bowPt = new Point2D.Double(0, 0);
               // Screen x of both ends, used for the end columns of width, thickness and rocker.
               double bowX = xform.transform(bowPt, bowPt).getX();

               Point2D sternPt = new Point2D.Double(endBoard, 0);
               double sternX = xform.transform(sternPt, sternPt).getX();

               // screen x of each foot mark
               Point2D p0 = new Point2D.Double(v1px, 0);
               double v1pxX = xform.transform(p0, p0).getX();

               // p0 is reused for every conversion. transform writes back into it, so each screen
               // x is read right after its own call, before p0 is moved again.
               p0.setLocation(v2px, 0);
               double v2pxX = xform.transform(p0, p0).getX();

               p0.setLocation(distC, 0);
               double pointX = xform.transform(p0, p0).getX();

               p0.setLocation(lineEndA, 0);
               double aX = xform.transform(p0, p0).getX();

               p0.setLocation(lineEndB, 0);
               double bX = xform.transform(p0, p0).getX();

               Color manatee = AppContext.stateManager.lineColor;
               Color darkBlue = AppContext.stateManager.secondaryLine;
               Color darkBrown = AppContext.stateManager.dimensionLine;
               Color darkRed = AppContext.stateManager.tertiaryLine;

               String text;
               metrics = g2.getFontMetrics();
               // One text row; the four rows of values are this far apart.
               float step = (float) metrics.getHeight();

               // first text row
               float textDownY = (float) getHeight() - (2.0f + 4.0f * step);
               // end of the leader lines, one row above the text
               float textUpY = textDownY - step;

               // Display units for every value formatted below.
               UnitSystem units = frame.getDrawingCanvas().getUnits();

               g2.setColor(manatee);

               // Each label is centered on its mark's screen x on the first row. Example: step 15
               // on a panel 600 high puts the rows at 538, 553, 568 and 583, and the leader lines
               // end at 523.
               text = new StringBuilder().append("1' ").append(isSL ? "SL" : "OC").toString();

               drawCenteredString(text, g2, metrics, (float) v1pxX, textDownY);
               text = new StringBuilder().append("2' ").append(isSL ? "SL" : "OC").toString();

               drawCenteredString(text, g2, metrics, (float) v2pxX, textDownY);

               // Only mode 0 has the extra column at the widest point.
               if (mode == 0) {
                  text = new StringBuilder().append("x: ").append(DimensionPanel.formatUnitShort(distC, units)).toString();
                  drawCenteredString(text, g2, metrics, (float) pointX, textDownY);
               }

               text = new StringBuilder().append("-1' ").append(isSL ? "SL" : "OC").toString();

               drawCenteredString(text, g2, metrics, (float) aX,
                  textDownY);
               text = new StringBuilder().append("-2' ").append(isSL ? "SL" : "OC").toString();

               drawCenteredString(text, g2, metrics, (float) bX,
                  textDownY);

               // widths
               g2.setColor(darkBrown);
               // Bow width is sampled at 0.2 rather than 0 and shares the first row with the
               // labels.
               text = new StringBuilder().append(DimensionPanel.formatUnitShort(board.getMirroredHeightAt(0.2), units)).toString();

               drawCenteredString(text, g2, metrics, (float) bowX,
                  textDownY);
               // jump down
               textDownY += step;
               // The second row holds the widths at the marks.
               text = new StringBuilder().append(DimensionPanel.formatUnitShort(board.getMirroredHeightAt(v1px), units)).toString();
               drawCenteredString(text, g2, metrics, (float) v1pxX, textDownY);
               text = new StringBuilder().append(DimensionPanel.formatUnitShort(board.getMirroredHeightAt(v2px), units)).toString();
               drawCenteredString(text, g2, metrics, (float) v2pxX, textDownY);

               if (mode == 0) {
                  text = new StringBuilder().append(DimensionPanel.formatUnitShort(board.getMirroredHeightAt(distC), units)).toString();
                  drawCenteredString(text, g2, metrics, (float) pointX, textDownY);
               }

               // The -2' and -1' widths use lineEndB and lineEndA, matching the label positions bX
               // and aX.
               text = new StringBuilder().append(DimensionPanel.formatUnitShort(board.getMirroredHeightAt(lineEndB), units)).toString();
               drawCenteredString(text, g2, metrics, (float) bX, textDownY);
               text = new StringBuilder().append(DimensionPanel.formatUnitShort(board.getMirroredHeightAt(lineEndA), units)).toString();

               drawCenteredString(text, g2, metrics, (float) aX,
                  textDownY);

               // thickness near the ends is taken at the second and second-to-last points
               List<BezierCurve> keels = board.buildWaterlineCurve().getPointList();
               int size = keels.size();

               // The second and second-to-last waterline points give the end positions. They are
               // clamped to at least 4e-05 and to at most 0.0004 short of the length, so thickness
               // is never read exactly at either end. The list needs at least two points for
               // get(1) and get(size - 2).
               double endPointA = Math.max(4e-05, keels.get(1).getStartPoint().getX());
               double endPointB = Math.min(board.getBoardLength() - 0.0004, keels.get(size - 2).getStartPoint().getX());

               // thicknesses
               g2.setColor(darkBlue);

               text = new StringBuilder().append(DimensionPanel.formatUnitShort(board.getDifferenceAt(endPointA), units)).toString();
               // Bow thickness goes on the second row, under the bow width.
               drawCenteredString(text, g2, metrics, (float) bowX,
                  textDownY);
               text = new StringBuilder().append(DimensionPanel.formatUnitShort(board.getDifferenceAt(endPointB), units)).toString();
               // Stern thickness is drawn one row up, on the first row, where no other value sits
               // at the stern x.
               drawCenteredString(text, g2, metrics, (float) sternX,
                  textDownY - step);

               // The third row holds thicknesses at the marks.
               textDownY += step;
               text = new StringBuilder().append(DimensionPanel.formatUnitShort(board.getDifferenceAt(v1px), units)).toString();
               drawCenteredString(text, g2, metrics, (float) v1pxX,
                  textDownY);
               text = new StringBuilder().append(DimensionPanel.formatUnitShort(board.getDifferenceAt(v2px), units)).toString();
               drawCenteredString(text, g2, metrics, (float) v2pxX,
                  textDownY);

               if (mode == 0) {
                  text = new StringBuilder().append(DimensionPanel.formatUnitShort(board.getDifferenceAt(distC), units)).toString();
                  drawCenteredString(text, g2, metrics, (float) pointX,
                     textDownY);
               }

               text = new StringBuilder().append(DimensionPanel.formatUnitShort(board.getDifferenceAt(lineEndB), units)).toString();

               drawCenteredString(text, g2, metrics, (float) bX, textDownY);
               text = new StringBuilder().append(DimensionPanel.formatUnitShort(board.getDifferenceAt(lineEndA), units)).toString();

               drawCenteredString(text, g2, metrics, (float) aX,
                  textDownY);

               // rocker
               g2.setColor(darkRed);
               // Bow rocker shares the third row; the stern rocker, drawn one step up, takes the
               // second row, so each end stacks its values without overlap.
               text = new StringBuilder().append(DimensionPanel.formatUnitShort(board.getKeelHeightAt(0.0), units)).toString();
               drawCenteredString(text, g2, metrics, (float) bowX,
                  textDownY);
               text = new StringBuilder().append(DimensionPanel.formatUnitShort(board.getKeelHeightAt(board.getBoardLength()), units)).toString();
               drawCenteredString(text, g2, metrics, (float) sternX,
                  textDownY - step);

               // The fourth and last row holds the rocker values at the marks.
               textDownY += step;
               text = new StringBuilder().append(DimensionPanel.formatUnitShort(board.getKeelHeightAt(v1px), units)).toString();
               drawCenteredString(text, g2, metrics, (float) v1pxX,
                  textDownY);
               text = new StringBuilder().append(DimensionPanel.formatUnitShort(board.getKeelHeightAt(v2px), units)).toString();
               drawCenteredString(text, g2, metrics, (float) v2pxX,
                  textDownY);

               if (mode == 0) {
                  text = new StringBuilder().append(DimensionPanel.formatUnitShort(board.getKeelHeightAt(distC), units)).toString();
                  drawCenteredString(text, g2, metrics, (float) pointX,
                     textDownY);
               }
               text = new StringBuilder().append(DimensionPanel.formatUnitShort(board.getKeelHeightAt(lineEndB), units)).toString();

               drawCenteredString(text, g2, metrics, (float) bX, textDownY);
               text = new StringBuilder().append(DimensionPanel.formatUnitShort(board.getKeelHeightAt(lineEndA), units)).toString();

               drawCenteredString(text, g2, metrics, (float) aX,
                  textDownY);

               // draw the leader lines
               if (mode == 0) {

                  // bowline
                  p0.setLocation(0, 0);
                  xform.transform(p0, p0);
                  g2.setColor(manatee);
                  // Bow leader from the transformed origin to the text area at the bow x.
                  g2.draw(new Line2D.Double(p0
                     , new Point2D.Double(bowX, textUpY)));

                  // sternline
                  p0.setLocation(board.getBoardLength(), 0);
                  xform.transform(p0, p0);

                  g2.setColor(manatee);
                  g2.draw(new Line2D.Double(p0
                     , new Point2D.Double(sternX, textUpY)));

                  // getProfileAt gives the half outline at the mark; its negative is the mirrored
                  // point on the other side.
                  double topLeft = board.getProfileAt(v1px);
                  double bottomLeft = -topLeft;
                  Point2D topLeftPt = new Point2D.Double(v1px, topLeft);
                  Point2D bottomLeftPt = new Point2D.Double(v1px,
                     bottomLeft);
                  // transform points
                  xform.transform(topLeftPt, topLeftPt);
                  xform.transform(bottomLeftPt, bottomLeftPt);

                  g2.setColor(darkBrown);
                  g2.setColor(manatee);
                  g2.draw(new Line2D.Double(topLeftPt
                     , new Point2D.Double(v1pxX, textUpY)));

                  double topRight = board.getProfileAt(v2px);
                  double bottomRight = -topRight;
                  Point2D topRightPt = new Point2D.Double(v2px, topRight);
                  Point2D bottomRightPt = new Point2D.Double(v2px,
                     bottomRight);
                  // transform points
                  xform.transform(topRightPt, topRightPt);
                  xform.transform(bottomRightPt, bottomRightPt);

                  g2.setColor(darkBrown);
                  g2.setColor(manatee);
                  g2.draw(new Line2D.Double(topRightPt
                     , new Point2D.Double(v2pxX, textUpY)));

                  double topPointWidth = board.getProfileAt(distC);
                  double bottomPointWidth = -topPointWidth;
                  Point2D topPointWidthPt = new Point2D.Double(distC, topPointWidth);
                  Point2D bottomPointWidthPt = new Point2D.Double(distC,
                     bottomPointWidth);
                  // transform points
                  xform.transform(topPointWidthPt, topPointWidthPt);
                  xform.transform(bottomPointWidthPt, bottomPointWidthPt);

                  g2.setColor(darkBrown);
                  g2.setColor(manatee);
                  g2.draw(new Line2D.Double(topPointWidthPt
                     , new Point2D.Double(pointX, textUpY)));

                  double topAft = board.getProfileAt(lineEndB);
                  double bottomAft = -topAft;
                  Point2D topAftPt = new Point2D.Double(lineEndB, topAft);
                  Point2D bottomAftPt = new Point2D.Double(lineEndB,
                     bottomAft);
                  // transform points
                  xform.transform(topAftPt, topAftPt);
                  xform.transform(bottomAftPt, bottomAftPt);

                  g2.setColor(darkBrown);
                  g2.setColor(manatee);
                  g2.draw(new Line2D.Double(topAftPt
                     , new Point2D.Double(bX, textUpY)));

                  double topStation = board.getProfileAt(lineEndA);
                  double bottomStation = -topStation;
                  Point2D topStationPt = new Point2D.Double(lineEndA, topStation);
                  Point2D bottomStationPt = new Point2D.Double(lineEndA,
                     bottomStation);
                  // transform points
                  xform.transform(topStationPt, topStationPt);
                  xform.transform(bottomStationPt, bottomStationPt);

                  g2.setColor(darkBrown);
                  g2.setColor(manatee);
                  g2.draw(new Line2D.Double(topStationPt
                     , new Point2D.Double(aX, textUpY)));
               } else {

                  // bowline
                  Point2D bowRocker = new Point2D.Double(0, board.getKeelHeightAt(0.0));
                  p0.setLocation(0, 0);
                  xform.transform(bowRocker, bowRocker);
                  xform.transform(p0, p0);
                  g2.setColor(manatee);
                  g2.draw(new Line2D.Double(p0
                     , new Point2D.Double(bowX, textUpY)));
                  g2.setColor(darkRed);
                  g2.draw(new Line2D.Double(p0, bowRocker));

                  // sternline
                  double end = board.getBoardLength();
                  Point2D sternRocker = new Point2D.Double(end, board.getKeelHeightAt(end));
                  p0.setLocation(end, 0);
                  xform.transform(sternRocker, sternRocker);
                  xform.transform(p0, p0);
                  g2.setColor(manatee);
                  g2.draw(new Line2D.Double(p0
                     , new Point2D.Double(sternX, textUpY)));
                  g2.setColor(darkRed);
                  g2.draw(new Line2D.Double(p0, sternRocker));

                  // The four marks share one loop, and markX holds their screen x in the same
                  // order, so the two arrays must stay aligned. Each mark gets a leader, a rocker
                  // bar from 0 to the rocker, and a thickness-colored bar from the rocker up to
                  // getMainHeightAt.
                  double[] marks = {v1px, v2px, lineEndB, lineEndA};
                  double[] markX = {v1pxX, v2pxX, bX, aX};
                  for (int k = 0; k < marks.length; k++) {
                     double mark = marks[k];
                     Point2D rocker = new Point2D.Double(mark, board.getKeelHeightAt(mark));
                     Point2D height = new Point2D.Double(mark, board.getMainHeightAt(mark));
                     p0.setLocation(mark, 0);
                     xform.transform(rocker, rocker);
                     xform.transform(height, height);
                     xform.transform(p0, p0);
                     g2.setColor(manatee);
                     g2.draw(new Line2D.Double(p0
                        , new Point2D.Double(markX[k], textUpY)));
                     g2.setColor(darkBlue);
                     g2.draw(new Line2D.Double(rocker, height));
                     g2.setColor(darkRed);
                     g2.draw(new Line2D.Double(p0, rocker));
                  }
               }
            }
         }
      }

      // draw sliding info

      if (!frame.isShowSlidingInfo()) {
         return;
      } else {

         // From here the sliding readout is drawn for the single position x, from the top of the
         // panel downward.
         HullModel board = frame.getBoard();

         HullModel topHull = board.getNeighborHull();

         double valueMin;
         double valueMax;

         valueMin = 0;
         valueMax = board.getBoardLength();

         // Mode 3 measures against the neighbor hull, so x may range up to that hull's length
         // instead.
         if ((mode == 3) && (topHull != null)) {
            valueMax = topHull.getBoardLength();
         }

         // The interval is open, so x exactly at 0 or at the upper limit draws nothing.
         if (x <= (double) valueMin || x >= (double) valueMax) {
            return;
         } else {

            Color darkBlue = AppContext.stateManager.lineColor;
            Color darkBrown = AppContext.stateManager.secondaryLine;
            Color darkCyan = AppContext.stateManager.areaText;
            Color darkRed = AppContext.stateManager.dimensionLine;
            Color darkYellow = AppContext.stateManager.tertiaryLine;

            FontMetrics metrics = g2.getFontMetrics();
            float step = (float) metrics.getHeight();
            // Without a transform the text anchors at the width of "Thickness: ". With one, it
            // anchors at the screen x of the position. linePt is converted in place and later
            // serves as a screen point in modes 1 and 3.
            double widest = metrics.stringWidth("Thickness: ");

            Point2D linePt = new Point2D.Double(x, 0.0);
            new Point2D.Double(30.48, 0.0);
            if (xform != null) {
               widest = xform.transform(linePt, linePt).getX();
            }

            float textFartherX = (float) widest;
            // text up y
            float textUpY = step + 2.0f;

            String unitsDisplay = "";
            String text;
            UnitSystem units = frame.getDrawingCanvas().getUnits();

            g2.setColor(darkBlue);

            // Feet-and-inch units print whole feet and rounded inches through RoundingHelper;
            // other units use formatUnitShort. A positive oc is added in parentheses, and zero or
            // negative oc shows nothing extra.
            if ((units == UnitSystem.FT_IN) || (units
               == UnitSystem.FT_IN_DEC)) {

               if (oc > 0) {
                  unitsDisplay += new StringBuilder().append(" (").append(ImperialUnits.wholeFeet(oc)).append("' ").append(ImperialUnits.roundedInchesInFoot(oc))
                     .append(" oc)").toString();
               }
               text = new StringBuilder().append("X: ").append(ImperialUnits.wholeFeet(x)).append("' ").append(ImperialUnits.roundedInchesInFoot(x))
                  .append(unitsDisplay).toString();
               // Mode 3 shifts the X row left by one "X: " width and other modes by four. Example:
               // a label width of 18 moves the text 72 px left of the cursor line outside mode 3.
               g2.drawString(text, textFartherX
                  - (float) ((mode == 3) ? metrics.stringWidth("X: ")
                     : 4 * metrics.stringWidth("X: ")), textUpY);
            } else {
               if (oc > 0) {
                  unitsDisplay += new StringBuilder().append(" (").append(DimensionPanel.formatUnitShort(oc, units))
                     .append(" oc)").toString();
               }
               text = new StringBuilder().append("X: ").append(DimensionPanel.formatUnitShort(x, units))
                  .append(unitsDisplay).toString();
               // This branch always shifts by four label widths, mode 3 included.
               g2.drawString(text, textFartherX
                  - (float) 4 * metrics.stringWidth("X: "), textUpY);
            }

            // The width row appears only in modes 0 and 2. Each row adds one step to textUpY
            // before drawing, so rows stack in the order they are drawn.
            if (mode == 1
               || mode == 3) {

            } else {

               g2.setColor(darkRed);
               text = new StringBuilder().append("Width: ").append(DimensionPanel.formatUnitShort(board.getMirroredHeightAt(x), units)).toString();
               g2.drawString(text, textFartherX
                  - (float) metrics.stringWidth(
                     "Width: "), textUpY += step);
            }

            // The thickness row appears only in modes 1 and 2.
            if (mode == 0 || mode == 3) {

            } else {

               g2.setColor(darkBrown);

               text = new StringBuilder().append("Thickness: ").append(DimensionPanel.formatUnitShort(board.getDifferenceAt(x), units)).toString();
               g2.drawString(text, textFartherX
                  - (float) metrics.stringWidth("Thickness: "), textUpY += step);
            }

            // The area row needs both the permission check and mode 2.
            if (AppContext.isAllowed("6") && mode == 2) {

               g2.setColor(darkCyan);

               text = new StringBuilder().append("Area: ").append(DimensionPanel.formatArea(board.computeMomentAt(x), units)).toString();
               g2.drawString(text, textFartherX
                  - (float) metrics.stringWidth("Area: "), textUpY += step);
            }

            // The rocker row appears only in mode 1.
            if (mode == 1) {

               g2.setColor(darkYellow);

               text = new StringBuilder().append("Rocker: ").append(DimensionPanel.formatUnitShort(board.getKeelHeightAt(x), units)).toString();
               g2.drawString(text, textFartherX
                  - (float) metrics.stringWidth("Rocker: "), textUpY += step);
            }

            // rise and diffs info
            if (mode == 3) {

               /*
                * Append the rail value when the rise
                * is negative.
                */
               unitsDisplay = "";
               if (sdiffOC < 0.0) {
                  unitsDisplay += new StringBuilder().append(" (rail: ").append(DimensionPanel.formatUnitShort(diffOC + sdiffOC, units)).append(")").toString();
               }
               // Red when the top diff plus its rail part is negative, blue otherwise. Example:
               // diffOC 0.3 with sdiffOC -0.5 sums to -0.2, so the row is red and carries the rail
               // value -0.2.
               g2.setColor((diffOC + sdiffOC) < 0
                  ? Color.RED : Color.BLUE);
               text = new StringBuilder().append("Diff Top: ").append(DimensionPanel.formatUnitShort(diffOC, units))
                  .append(unitsDisplay).toString();
               g2.drawString(text, textFartherX
                  - (float) metrics.
                     stringWidth("Diff Top: "), textUpY += step);

               unitsDisplay = "";
               if (sdiffBot < 0.0) {
                  unitsDisplay += new StringBuilder().append(" (rail: ").append(DimensionPanel.formatUnitShort(diffBot + sdiffBot, units)).append(")").toString();
               }
               // Same rule for the bottom, with black instead of blue when the sum is not
               // negative.
               g2.setColor((diffBot + sdiffBot) < 0
                  ? Color.RED : Color.BLACK);

               text = new StringBuilder().append("Diff Bot: ").append(DimensionPanel.formatUnitShort(diffBot, units)).append(unitsDisplay).toString();

               g2.drawString(text, textFartherX
                  - (float) metrics.stringWidth("Diff Bot: "), textUpY += step);

               // The outline diff is shown halved (lesDiffs 0.6 prints 0.3), and its color depends
               // only on the sign of lesDiffs.
               g2.setColor(lesDiffs < 0.0 ? Color.red : Color.BLUE);

               text = new StringBuilder().append("Diff Outline: ").append(DimensionPanel.formatUnitShort(lesDiffs / 2.0, units))
                  .toString();
               g2.drawString(text, textFartherX
                  - (float) metrics.stringWidth("Diff Outline: "), textUpY += step);
            }

            // draw lines
            if (xform == null) {

            } else {

               // Bars are built in model space and converted through xform. Mode 2 and any mode
               // not handled by a case draw no bars.
               double h;
               Point2D xPt;
               Point2D topPt;
               Point2D bottomPt;

               switch (mode) {
                  case 0:

                     // A vertical bar across the whole outline at x, from +h to -h, then a leader
                     // from its lower end to the last text row.
                     h = board.getProfileAt(x);
                     topPt = new Point2D.Double(
                        x, h);
                     bottomPt = new Point2D.Double(x, -h);
                     xform.transform(topPt, topPt);
                     xform.transform(bottomPt, bottomPt);

                     g2.setColor(darkRed);
                     g2.draw(new Line2D.Double(topPt, bottomPt));
                     g2.setColor(darkBlue);
                     g2.draw(new Line2D.Double(bottomPt
                        , new Point2D.Double(widest, textUpY)));

                     break;

                  case 1:

                     // xPt is the rocker point and topPt the main-height point. linePt is already
                     // in screen space from above, so the rocker bar starts at y = 0.
                     h = board.getKeelHeightAt(x);
                     xPt = new Point2D.Double(x, h);
                     h = board.getMainHeightAt(x);
                     topPt = new Point2D.Double(x, h);
                     xform.transform(xPt, xPt);
                     xform.transform(topPt, topPt);
                     g2.setColor(darkBlue);
                     g2.draw(new Line2D.Double(topPt
                        , new Point2D.Double(widest, textUpY)));
                     g2.setColor(darkBrown);
                     g2.draw(new Line2D.Double(xPt, topPt));
                     g2.setColor(darkYellow);
                     g2.draw(new Line2D.Double(linePt, xPt));

                     break;

                  case 3:

                     // Mode 3 only links the cursor position to the text; it draws no measurement
                     // bars.
                     g2.setColor(darkBlue);
                     g2.draw(new Line2D.Double(linePt
                        , new Point2D.Double(widest, textUpY)));

                     break;

                  default:
                     break;

               }
            }
         }
      }
   }

   /**
    * Draws the thickness readout of the station at the given location.
    */
   public final void drawThicknessReadout(double x, Station station,
      Graphics2D g2, AffineTransform xform) {

      // draw sliding info
      if (!frame.isShowSlidingInfo()) {
         return;
      } else {

         // Half outline width at the station's position. Example: 25 allows x in (-25, 25), with
         // the ends excluded.
         double halfBar = frame.getBoard().getProfileAt(station
            .getX3());

         // don't display out of range of the slice
         if (x <= -halfBar || x >= halfBar) {
            return;
         } else {

            // get the bottom of the slice
            double yb = station.getBottom(Math.abs(x));
            // get the top of the slice
            double y = station.getTop(Math.abs(x));

            Color darkBlue = AppContext.stateManager.dimensionLine;
            Color darkBrown = AppContext.stateManager.secondaryLine;
            Color darkRed = AppContext.stateManager.tertiaryLine;

            FontMetrics metrics = g2.getFontMetrics();
            float step = (float) metrics.getHeight();
            double widest = metrics.stringWidth("Thickness: ");

            Point2D linePt = new Point2D.Double(x, 0.0);
            if (xform != null) {
               widest = xform.transform(linePt, linePt).getX();
            }

            float textFartherX = (float) widest;
            // text up y
            float textUpY = getHeight()
               - (52.0f + step * 2.0f);

            // Display units for the three rows.
            UnitSystem units = frame.getDrawingCanvas().getUnits();

            g2.setColor(darkBlue);
            // Here only FT_IN_DEC uses the feet-and-inch form; FT_IN goes through formatUnitShort,
            // unlike drawDimensionDetails.
            if (units == UnitSystem.FT_IN_DEC) {
               String text =
                  new StringBuilder()
                  .append("Y: ")
                  .append(ImperialUnits.wholeFeet(x)).append("' ")
                  .append(ImperialUnits.roundedInchesInFoot(x))
                  .toString();

               g2.drawString(text, textFartherX - (float) metrics
                  .stringWidth("Y: "), textUpY);
            } else {

               g2.drawString("Y: " + DimensionPanel.formatUnitShort(x, units)
                  , textFartherX - (float) metrics.
                     stringWidth("Y: "), textUpY);
            }

            g2.setColor(darkBrown);

            // The thickness and "Above 0" rows sit one and two steps below the Y row.
            float thicknessY = textUpY + step;
            g2.drawString("Thickness: "
               + DimensionPanel.formatUnitShort(y - yb, units)
               , textFartherX - (float) metrics.
                  stringWidth("Thickness: ")
               , thicknessY);

            g2.setColor(darkRed);
            g2.drawString("Above 0: "
               + DimensionPanel.formatUnitShort(yb, units)
               , textFartherX - (float) metrics.
                  stringWidth("Above 0: ")
               , thicknessY + step);

            if (xform == null) {

            } else {

               // The bar uses the signed x, so it is drawn on the side that was pointed at, even
               // though the heights came from |x|.
               Point2D yPt = new Point2D.Double(x, yb);
               Point2D topPt = new Point2D.Double(x, y);
               xform.transform(yPt, yPt);
               xform.transform(topPt, topPt);

               g2.setColor(darkBrown);
               g2.draw(new Line2D.Double(yPt, topPt));
            }
         }
      }
   }

   /**
    * Plots computeMomentAt, sampled every 0.1 along the board, as a translucent filled area. It is
    * scaled so the largest sample reaches the model y that (0, 20) maps to under the viewport's
    * transform. Optional max-area and center-of-mass markers and a label follow. All drawing uses
    * a copy of the graphics context, which is disposed, so the composite and hints do not reach
    * the caller. Needs a viewport and a loaded board.
    */
   public final void drawThicknessProfile(Graphics2D g2x) {

      Point2D.Double scale;

      AxisRange viewport = getViewport();

      Point2D.Double origin;
      Point2D.Double labelPt;

      Shape sliceShape = null;
      HullModel board = frame.getBoard();
      // A copy is used so the alpha composite set below stays local to this method.
      Graphics2D g2 = (Graphics2D) g2x.create();
      frame.applyRenderingHints(g2);

      // get actual transform used to draw the section
      AffineTransform xform = viewport.buildTransform(getWidth(), getHeight());

      // 60% opacity lets curves drawn earlier show through the filled area.
      g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.6f));
      g2.setColor(Color.LIGHT_GRAY);

      // height of the profile in model units, taken from the view transform
      AffineTransform viewTransform = viewport.getTransform();
      scale = new Point2D.Double();
      // scale.y becomes the height of the tallest sample in model units.
      viewTransform.transform(new Point2D.Double(0, 20), scale);

      // One value per 0.1 step, in the same order the second loop visits them.
      List<Float> values = new ArrayList<Float>();

      // keep track of max value for scaling
      double maxValue = 0.0;
      // maxRange records the x of the first largest value. If no sample is positive, both stay 0
      // and the max marker sits at x 0.
      double maxRange = 0.0;

      // record values
      for (double x = 0; x < board.getBoardLength(); x += 0.1) {

         double value = board.computeMomentAt(x);

         values.add((float) value);

         if (value > maxValue) {
            maxValue = value;
            maxRange = x;
         }
      }

      // draw the profile using local coordinates
      origin = new Point2D.Double();
      xform.transform(new Point2D.Double(0, 0), origin);
      Path2D profile = new Path2D.Float();
      // The path begins at the model origin, so the first sample, index 0, is skipped below.
      profile.moveTo(0, 0);

      int index = -1;

      // Must step exactly like the first loop so that index matches values; changing one step
      // without the other misaligns the list or runs past its end.
      for (double x = 0; x < board.getBoardLength(); x += 0.1) {

         index++;

         if (index == 0) {

         } else {
            Float value = values.get(index);
            // Normalizes to the peak. Example: a sample of half maxValue with scale.y 20 plots at
            // 10. If every sample is zero, maxValue stays 0 and the quotient is NaN.
            double y = value / maxValue * scale.y;
            profile.lineTo(x, y);
         }
      }

      // Drops back to the axis at the board length, so the filled area closes along y = 0.
      profile.lineTo(board.getBoardLength(), 0);
      profile.closePath();
      // Built in model units and converted once to screen, so the fill and the outline line up.
      sliceShape = xform.createTransformedShape(profile);

      // fill shape
      g2.fill(sliceShape);

      // draw shape outline
      g2.setColor(Color.BLUE);
      g2.draw(sliceShape);

      // draw max area line
      if (frame.isShowMaxAreaLine()) {
         g2.setColor(Color.DARK_GRAY);
         // Marks the x of the largest sample at full height.
         drawProfileMarker(g2, xform, maxRange, maxValue, maxValue,
            scale.y, origin.y, 1);
      }

      // draw center of mass line
      if (frame.isShowCenterOfMassLine()) {
         g2.setColor(centerColor);

         // The center-of-mass marker's height is the sample at the longitudinal center, scaled
         // against the same maxValue so it lines up with the plot.
         double eType = board.getLongitudinalCenter();
         double eWaterline = board.computeMomentAt(eType);

         drawProfileMarker(g2, xform, eType, eWaterline, maxValue,
            scale.y, origin.y, 2);
      }

      if (frame.isShowLabels()) {

         labelPt = new Point2D.Double();
         // The label sits at half the peak height over the max x, moved 50 px left.
         xform.transform(new Point2D.Double(maxRange, scale.y / 2.0), labelPt);
         g2.setColor(Color.WHITE);
         g2.drawString("Slice Area Profile", (float) labelPt.x - 50, (float) labelPt.y);
      }
      g2.dispose();
   }

   /**
    * Draws a vertical line at model x range, from screen y baseY to the height fore / max * scale,
    * then an optional label chosen by mode: 1 for max area, 2 for center of mass, 0 for none.
    * Labels appear only when showLabels is on. A NaN fore becomes zero, so the line collapses onto
    * the axis.
    */
   private void drawProfileMarker(Graphics2D g2, AffineTransform xform,
      double range, double fore, double max, double scale, double baseY, int mode) {
      if (Double.isNaN(fore)) {
         fore = 0;
      }

      Point2D.Double marker = new Point2D.Double();
      double y = -1;

      y = fore / max * scale;
      xform.transform(new Point2D.Double(range, y), marker);
      // Coordinates are truncated to int pixels for drawLine.
      g2.drawLine((int) marker.x, (int) baseY, (int) marker.x, (int) marker.y);
      if (!frame.isShowLabels()) {
      } else if (mode == 0) {
      } else if (mode == 1) {
         g2.setColor(Color.DARK_GRAY);
         g2.drawString("Max Area Point", (float) marker.x - 50, (float) marker.y - 5);
      } else if (mode == 2) {
         g2.setColor(centerColor);
         g2.drawString("Center of Mass", (float) marker.x - 45, (float) baseY + 15);
      }
   }

   /**
    * Draws the axes indicator in the lower left corner.
    */
   public final void drawAxes(Graphics2D g2, int mode) {
      // The axis glyph sits 10 px from the left and bottom edges, with 25 px arms and 5 px
      // arrowheads. Mode 0 draws y pointing down, with x along a top arm 34 px above the base.
      // Mode 2 labels z up and y right. Any other mode labels z up and x right.
      int x = 10;
      int y = getHeight() - 10;
      g2.setColor(Color.BLACK);
      if (mode == 0) {

         // axis lines
         g2.drawLine(x, y - 9, x, y - 25 - 9);
         g2.drawLine(x, y - 25 - 9, x + 25, y - 25 - 9);
         // arrowhead
         g2.drawLine(x, y - 9, x - 3, y - 5 - 9);
         g2.drawLine(x, y - 9, x + 3, y - 5 - 9);
         g2.drawLine(x + 25, y - 25 - 9, x + 20, y - 3 - 25 - 9);
         g2.drawLine(x + 25, y - 25 - 9, x + 20, y + 3 - 25 - 9);
         // text labels
         g2.drawString("y", x - 3, y);
         g2.drawString("x", x + 28, y + 4 - 25 - 9);
      } else if (mode == 2) {
         // axis lines
         g2.drawLine(x, y, x, y - 25);
         g2.drawLine(x, y, x + 25, y);
         // arrowhead
         g2.drawLine(x, y - 25, x - 3, y - 25 + 5);
         g2.drawLine(x, y - 25, x + 3, y - 25 + 5);
         g2.drawLine(x + 25, y, x + 20, y - 3);
         g2.drawLine(x + 25, y, x + 20, y + 3);
         // text labels
         g2.drawString("z", x - 3, y - 25 - 3);
         g2.drawString("y", x + 28, y + 4);
      } else {
         // axis lines
         g2.drawLine(x, y, x, y - 25);
         g2.drawLine(x, y, x + 25, y);
         // arrowhead
         g2.drawLine(x, y - 25, x - 3, y - 25 + 5);
         g2.drawLine(x, y - 25, x + 3, y - 25 + 5);
         g2.drawLine(x + 25, y, x + 20, y - 3);
         g2.drawLine(x + 25, y, x + 20, y + 3);
         // text labels
         g2.drawString("z", x - 3, y - 25 - 3);
         g2.drawString("x", x + 28, y + 4);
      }
   }

   /**
    * Draws a horizontal ruler 10 px from the top, inset by 5/110 of the width on each side. Four
    * major ticks 16 px tall are spaced 100 * pixelsToFoot apart, and 30 minor ticks 6 px tall are
    * spaced 10 * pixelsToFoot apart. Example: width 1100 gives an inset of 50, and pixelsToFoot 2
    * puts major ticks at 50, 250, 450 and 650.
    */
   protected final void drawRuler(Graphics2D g2, double pixelsToFoot) {
      double width = (double) getWidth();
      double height = (double) getHeight();
      // left margin of the ruler
      double pixels = (width * 5.0) / 110.0;

      // begin
      Point2D start = new Point2D.Double(pixels, 10);
      Point2D end = new Point2D.Double(width - pixels, 10);
      g2.draw(new Line2D.Double(start, end));

      // major ticks
      for (int i = 0; i < 4; i++) {
         start.setLocation(pixels + i * pixelsToFoot * 100.0, 2);
         end.setLocation(pixels + i * pixelsToFoot * 100.0, 18);
         g2.draw(new Line2D.Double(start, end));
      }

      // minor ticks
      for (int i = 0; i < 30; i++) {
         start.setLocation(pixels + i * pixelsToFoot * 10.0, 7);
         end.setLocation(pixels + i * pixelsToFoot * 10.0, 13);
         g2.draw(new Line2D.Double(start, end));
      }
   }

   protected final void drawCoordinates(Graphics2D g2) {
      // format coordinate string
      String coords = "";
      // Builds the readout only when all three parts are non-empty.
      if (xCoord != "" && yCoord != "" && zCoord != "") {
         boolean isMetric = frame.getUnitSystem().isMetric();
         String x = xCoord;
         String y = yCoord;
         String z = zCoord;
         if (!isMetric) {
            // Non-metric values gain unit marks: x becomes feet plus inchSuffix inches, and y and
            // z become inches. Example: xCoord "5" and inchSuffix "3" give 5' 3".
            x += "' " + inchSuffix + "\"";
            y += "\"";
            z += "\"";
         }
         // leftPad widths of 9, 6 and 6 keep each column a constant width, so the right-aligned
         // text does not shift as values change.
         coords =
            new StringBuilder()
            .append("  X: ").append(StringUtils.leftPad(x, 9))
            .append("  Y: ").append(StringUtils.leftPad(y, 6))
            .append("  Z: ").append(StringUtils.leftPad(z, 6))
            .toString();
      }

      // return early for empty coordinate data
      if (coords == "") {
         return;
      } else {

         // save the old font for later
         Font oldFont = g2.getFont();

         // use a fixed-length font for fixed-length data
         Font font = new Font(Font.MONOSPACED, Font.PLAIN, 14);
         // Measured with this font rather than g2's current one, since the font is swapped just
         // before drawing.
         FontMetrics metrics = getFontMetrics(font);
         int tw = metrics.stringWidth(coords);
         metrics.getHeight();
         // Right-aligned 3 px from the right edge, with the baseline 6 px above the bottom.
         int tx = getWidth() - tw - 3;
         int ty = getHeight() - 6;
         g2.setFont(font);
         g2.setColor(AppContext.stateManager.labelColor);
         g2.drawString(coords, tx, ty);

         // With no board the selection and the coordinate strings are cleared, so the readout
         // disappears on the next paint. The three labels drawn here show only their prefixes.
         if (frame.getBoard() == null) {

            // clear selected point
            selectedHandle = null;

            // clear coordinates
            xCoord = inchSuffix = yCoord = zCoord = "";

            // draw coordinate labels
            g2.drawString("X: " + xCoord,
               this.getWidth() - 218 + 3, this.getHeight() - 13 + 2);
            g2.drawString("Y: " + yCoord,
               this.getWidth() - 137, this.getHeight() - 13 + 2);
            g2.drawString("Z: " + zCoord,
               this.getWidth() - 71, this.getHeight() - 13 + 2);

         }
         // reset the font
         g2.setFont(oldFont);
      }
   }

   /**
    * Draws only in ZOOM mode with both corners set. The drag is normalized so the rectangle's
    * origin is its upper-left corner, whatever direction the drag took. Example: start (100, 80)
    * and end (40, 120) give x 40, y 80, width 60 and height 40. If either difference is zero, no
    * case matches and a zero-sized rectangle at (0, 0) is drawn.
    */
   protected final void drawZoomRectangle(Graphics2D g2) {
      if (frame.getEditMode() == EditMode.ZOOM) {

         if (zoomStart == null || zoomEnd == null) {

         } else {

            g2.setColor(AppContext.stateManager.zoomColor);
            // Color and stroke are set on the caller's context and stay set after return.
            g2.setStroke(AppContext.stateManager.zoomStroke);

            double x1 = zoomStart.getX();
            double y1 = zoomStart.getY();
            double x2 = zoomEnd.getX();
            double y2 = zoomEnd.getY();
            double dx = x2 - x1;
            double dy = y2 - y1;

            double x = 0;
            double y = 0;
            double width = 0;
            double height = 0;

            // starting upper left
            if (dx > 0 && dy > 0) {
               x = x1;
               y = y1;
               width = dx;
               height = dy;

               // starting lower right
            } else if (dx < 0 && dy < 0) {
               x = x2;
               y = y2;
               width = x1 - x2;
               height = y1 - y2;

               // starting upper right
            } else if (dx < 0 && dy > 0) {
               x = x2;
               y = y1;
               width = x1 - x2;
               height = dy;

               // starting lower left
            } else if (dx > 0 && dy < 0) {
               x = x1;
               y = y2;
               width = dx;
               height = y1 - y2;
            }
            g2.draw(new Rectangle2D.Double(x, y, width, height));
         }
      }
   }

   /**
    * Draw all guide markers in the list.
    */
   public final void drawMarkers(GuidePointList markers, AffineTransform xform, Graphics2D g2) {

      // don't update if marker guide list is missing
      if (markers == null) {
         return;
      }

      // Guide points are drawn only while the frame shows them.
      if (frame.isShowGuidePoints()) {
         int x = 0;
         int y = 0;

         // draw the marker handles
         int row = 0;

         // get the selected rows
         int[] selected = frame.getSelectedGuidePointRows();
         int selectedIndex = 0;
         boolean isSelectedPoint = false;

         // draw the point handles
         for (Iterator<GuidePoint> it = markers.iterator();
            it.hasNext(); row++) {

            isSelectedPoint = false;

            // check if current point is selected
            if ((selectedIndex < selected.length)
               && (selected[selectedIndex]) == row) {
               isSelectedPoint = true;

               // increment selected row
               selectedIndex++;
            }

            GuidePoint marker = it.next();

            // get handle coordinate
            Point2D point = marker.point;

            // convert to screen coordinate
            point = xform.transform(point, null);

            // draw marker with proper color
            x = (int) point.getX();
            y = (int) point.getY();

            if (isSelectedPoint) {
               g2.setColor(Color.BLUE);
            } else {
               g2.setColor(Color.RED);
            }

            g2.drawLine(x - 5, y, x + 5, y);
            g2.drawLine(x, y - 5, x, y + 5);
         }
      }
   }

   /**
    * Each table row holds x, top and bottom. Consecutive rows are joined by two red polylines, one
    * for the top column and one for the bottom; a single row draws nothing.
    */
   protected static void drawSeriesLines(SpacingTable hull, AffineTransform xform, Graphics2D g2) {

      g2.setColor(Color.RED);
      double[][] table = hull.table;
      int stations = table.length;

      Point2D top = new Point2D.Double(table[0][0], table[0][1]);
      Point2D topNext = new Point2D.Double();
      Point2D bottom = new Point2D.Double(table[0][0], table[0][2]);
      Point2D bottomNext = new Point2D.Double();
      Line2D line = new Line2D.Double();

      // The first row is converted once; after that each row is converted once as topNext and
      // bottomNext and carried forward.
      xform.transform(top, top);
      xform.transform(bottom, bottom);

      for (int i = 1; i < stations; i++) {

         topNext.setLocation(table[i][0], table[i][1]);
         bottomNext.setLocation(table[i][0], table[i][2]);

         xform.transform(topNext, topNext);
         xform.transform(bottomNext, bottomNext);

         line.setLine(top.getX(), top.getY(), topNext.getX(), topNext.getY());
         g2.draw(line);
         line.setLine(bottom.getX(), bottom.getY(), bottomNext.getX(), bottomNext.getY());
         g2.draw(line);

         // Copying into the existing objects avoids allocating a point per station.
         top.setLocation(topNext.getX(), topNext.getY());
         bottom.setLocation(bottomNext.getX(), bottomNext.getY());
      }
   }

   /**
    * Draws the sampled profile of the given arc.
    */
   protected final void drawArcSeries(Overlay arc, AffineTransform xform, Graphics2D g2) {

      g2.setColor(Color.RED);

      // get(0) below means at least one sample is required.
      List<double[]> profiles = ContourBuilder.sampleProfile(arc.buildSegments(), frame.getBoard());
      int stations = profiles.size();

      Point2D top = new Point2D.Double(profiles.get(0)[0], profiles.get(0)[2]);
      Point2D topNext = new Point2D.Double();
      Line2D line = new Line2D.Double();

      xform.transform(top, top);

      for (int i = 1; i < stations; i++) {

         topNext.setLocation(profiles.get(i)[0], profiles.get(i)[2]);

         xform.transform(topNext, topNext);

         line.setLine(top.getX(), top.getY(), topNext.getX(), topNext.getY());
         g2.draw(line);

         top.setLocation(topNext.getX(), topNext.getY());
      }
   }

   public final void drawPlaceholder(Graphics g) {
      ClassLoader loader = getClass().getClassLoader();
      ImageIcon icon = new ImageIcon(loader.getResource("images/not_available.png"));
      // Loads the image from the class path on every call and paints it with its left edge 171 px
      // left of center and its top at mid-height.
      icon.paintIcon(this, g, getWidth() / 2 - 171, getHeight() / 2);
   }

   /**
    * Draws the curve in black.
    */
   public static void drawCurve(Path curve, AffineTransform xform,
      Graphics2D g2, boolean drawHandle) {
      // Same as drawCurveWithColor with black as the line color.
      EditorPanel.drawCurveWithColor(curve, xform, g2, drawHandle, Color.BLACK);

   }

   /**
    * Draws the curve in the given color, with control handles if requested.
    */
   public static void drawCurveWithColor(Path curve, AffineTransform xform,
      Graphics2D g2, boolean drawHandle, Color lineColor) {
      if (curve == null) {
         return;
      } else {
         // The stroke is set on the caller's context and stays set afterwards.
         g2.setStroke(AppContext.stateManager.curveStroke);
         // get first point from list
         Iterator<BezierCurve> it = curve.getPointList().iterator();

         if (!it.hasNext()) {
            return;
         } else {

            // The first point is consumed only to show that one exists; the drawing passes use
            // fresh iterators and indexes.
            it.next();
            BezierCurve cp;
            BezierCurve prevPt;

            Point2D.Double[] pts = new Point2D.Double[4];

            int size = 0;

            /*
             * Draw the curve under its own transform
             * first when it has one.
             */
            if (curve.getTransform() == null) {

            } else {
               // scratchTransform becomes xform followed by the curve's transform, built without a
               // new allocation on each paint.
               scratchTransform.setTransform(xform);
               scratchTransform.concatenate(curve.getTransform());

               // Points are converted in place, so the copies taken in the loop are screen
               // positions.
               curve.transform(scratchTransform);
               it = curve.getPointList().iterator();
               prevPt = it.next();
               while (it.hasNext()) {
                  cp = it.next();

                  pts[0] = prevPt.getStartCopy();
                  pts[1] = prevPt.getHandle2Copy();

                  pts[2] = cp.getHandle1Copy();
                  pts[3] = cp.getStartCopy();
                  EditorPanel.drawBezierSegment(pts, false, g2, lineColor);
                  prevPt = cp;
               }
            }

            // The main pass uses xform alone and is the one that draws handles when asked.
            curve.transform(xform);

            size = curve.getPointList().size();
            prevPt = (BezierCurve) curve.getPointList().get(0);

            Point2D.Double[] oldPts = new Point2D.Double[4];
            for (int i = 1; i < size; i++) {

               cp = (BezierCurve) curve.getPointList().get(i);

               // transform wrote the screen positions into the copies; the points themselves keep
               // their model values, and the hit tests read these copies later.
               oldPts[0] = prevPt.getStartCopy();
               oldPts[1] = prevPt.getHandle2Copy();
               oldPts[2] = cp.getHandle1Copy();
               oldPts[3] = cp.getStartCopy();

               EditorPanel.drawBezierSegment(oldPts, drawHandle, g2, lineColor);
               prevPt = cp;
            }
         }
      }
   }

   /**
    * Fills with the background color, or, when the pattern is on, draws a cached checkerboard from
    * a VolatileImage. The cache is rebuilt when it is missing, when its contents were lost, or
    * when the panel grew beyond it. A smaller panel reuses the larger image.
    */
   public final void paintBackground(Graphics2D g2) {

      int width = getWidth();
      int height = getHeight();

      if (!frame.isBackgroundPatternShown()) {

         g2.setColor(getBackground());
         g2.fillRect(0, 0, getWidth(), getHeight());
      } else {

         boolean backBufferNeedsUpdate
            = backBuffer == null
            || backBuffer.contentsLost()
            || backBuffer.getWidth() < width
            || backBuffer.getHeight() < height;

         if (!backBufferNeedsUpdate) {

         } else {

            GraphicsConfiguration gc = GraphicsEnvironment
               .getLocalGraphicsEnvironment().getDefaultScreenDevice()
               .getDefaultConfiguration();
            // Created from the default screen device's configuration, not from the configuration
            // of the screen showing the panel.
            VolatileImage new_vi = gc.createCompatibleVolatileImage(width, height);
            // 1 is the highest acceleration priority a VolatileImage accepts.
            new_vi.setAccelerationPriority(1);

            Graphics2D bbg = new_vi.createGraphics();
            // Square size in pixels.
            int side = 10;
            bbg.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
               RenderingHints.VALUE_ANTIALIAS_ON);
            Color normal = getBackground();
            float factor = dimFactor;
            // Only negative factors are rejected; values above 1 lighten the color, and the cap at
            // 255 keeps each channel valid.
            if (factor < 0) {
               throw new IllegalArgumentException("color factor must be positive");
            }
            // Each channel is scaled and capped at 255. Example: with 0.95 a channel of 200
            // becomes 190.
            Color darker = new Color((int) Math.min(normal.getRed() * factor, 255),
               (int) Math.min(normal.getGreen() * factor, 255),
               (int) Math.min(normal.getBlue() * factor, 255));

            /*
             * Draw a simple checkerboard pattern.
             * Two flags are used, one to toggle between
             * the two colors, and one to toggle
             * the start color of each new column.
             */
            boolean flag = true;
            // flag2 flips once per column and resets flag, so neighboring columns always start on
            // different colors. Without it, columns holding an even number of squares would all
            // start on the same color and give stripes.
            boolean flag2 = true;
            for (int x = 0; x <= width; x += side) {
               for (int y = 0; y <= height; y += side) {
                  bbg.setPaint(flag ? normal : darker);
                  bbg.fillRect(x, y, side, side);
                  flag = !flag;
               }
               // reverse new column start color
               flag2 = !flag2;
               flag = flag2;
            }

            bbg.dispose();
            backBuffer = new_vi;
         }
         // A null observer is enough because a VolatileImage is never loaded asynchronously.
         g2.drawImage(backBuffer, 0, 0, null);
      }
   }

   /**
    * Draws a segment of a curve and optionally the control points.
    */
   private static void drawBezierSegment(Point2D.Double[] oldPts,
      boolean drawHandles, Graphics2D g2, Color lineColor) {

      // draw segment
      CubicCurve2D.Double segment
         = new CubicCurve2D.Double();

      segment.setCurve(oldPts[0], oldPts[1], oldPts[2],
         oldPts[3]);
      g2.setPaint(lineColor);

      g2.draw(segment);

      if (drawHandles) {
         g2.setPaint(AppContext.stateManager.controlLine);
         g2.draw(new Line2D.Double(oldPts[0], oldPts[1]));
         g2.draw(new Line2D.Double(oldPts[2], oldPts[3]));

         // draw the end points
         for (int i = 0; i < 4; i += 3) {

            drawControlHandle(g2, oldPts[i], Screen.MAIN, false);
         }

         // draw the handles
         drawControlHandle(g2, oldPts[1], Screen.TWO,
            false);
         drawControlHandle(g2, oldPts[2], Screen.ONE,
            false);
      }
   }

   /**
    * Draws a control handle as a solid square.
    */
   protected static void drawControlHandle(Graphics2D g2, Point2D pt, Screen kind, boolean selected) {
      double size = (selected
         ? (double) AppContext.stateManager.handleSizeLarge
         : AppContext.stateManager.handleSize);
      Color drawColor = kind == Screen.ONE ? AppContext.stateManager.startHandleColor
         : kind == Screen.TWO ? AppContext.stateManager.endHandleColor
         : AppContext.stateManager.handleColor;
      Rectangle2D.Double handleRect =
         new Rectangle2D.Double(
            pt.getX() - size / 2.0,
            pt.getY() - size / 2.0,
            size,
            size);

      // work on a copy of the graphics context
      Graphics2D gx = (Graphics2D) g2.create();

      gx.setColor(drawColor);
      gx.fill(handleRect);

      float strokeWidth = 0.0f;
      if (selected) {
         strokeWidth = AppContext.stateManager.handleStrokeWidth;
      }
      gx.setStroke(new BasicStroke(strokeWidth));
      gx.setColor(AppContext.stateManager.handleOutline);
      gx.draw(handleRect);

      gx.dispose();
   }

   /**
    * Returns a rectangular shape centered on the given point.
    */
   protected static Shape createHandleShape(Point2D pt) {
      Rectangle2D.Double rect =
         new Rectangle2D.Double(
            pt.getX() - 5.0,
            pt.getY() - 5.0,
            10.0,
            10.0);
      return rect;
   }

   @Override
   public void mouseClicked(MouseEvent event) {
      // Takes keyboard focus on a click so key handling applies to this panel.
      grabFocus();
   }

   @Override
   public void mousePressed(MouseEvent event) {
   }

   /**
    * Tests every guide point of the curve against a 10 px box at its screen position and keeps the
    * last hit, so among overlapping markers the one later in the list wins. Returns null, with
    * selectedMarker left null, when markers are hidden, the curve or viewport is missing, or
    * nothing is hit.
    */
   protected final GuidePoint findMarkerAt(MouseEvent event, Path curve, AxisRange viewport) {

      // reset selected marker
      selectedMarker = null;

      if (!frame.isShowGuidePoints()) {
         return null;
      } else {

         if (curve == null || viewport == null) {
            return null;
         } else {

            if (!frame.isShowGuidePoints()) {
               return null;
            } else {

               // Uses the viewport's inverseTransform field, which maps model to screen; handleDrag
               // uses getTransform for the opposite direction.
               AffineTransform xform = viewport.inverseTransform;
               Point point2D = event.getPoint();

               for (GuidePoint marker : (List<GuidePoint>) curve.getGuideList().points) {

                  // convert to screen coordinate and hit test
                  if (createHandleShape(xform.transform(marker.point, null)).contains(point2D)) {

                     // select the marker
                     selectedMarker = marker;
                  }
               }
               return selectedMarker;
            }
         }
      }
   }

   /**
    * Walks the points of the curve's style chain in order and builds a ProfileHandle for the first
    * one whose screen position is inside the hit box. slot is that point's index, and the last
    * flag tells the handle whether the curve is a Station. Returns null with no curve, no
    * viewport, no style chain or no hit.
    */
   protected final SelectedApex findProfileHandleAt(MouseEvent event, Path curve, AxisRange viewport) {

      // reset selected handle
      selectedProfileHandle = null;

      // ignore empty section
      if (curve == null || viewport == null) {
         return null;
      } else {

         // ignore missing style points
         if (curve.getStyle() == null) {
            return null;
         } else {

            BezierPath chain = curve.getStyle();

            AffineTransform xform = viewport.inverseTransform;

            Point point = event.getPoint();
            // vertex is reused on every pass; the loop stops right after a hit, so the handle
            // keeps the matching screen position.
            Point2D.Double vertex = new Point2D.Double();
            int slot = 0;
            for (Point2D profilePoint : (List<Point2D>) chain.points) {

               // transform raw point to vertex display
               xform.transform(profilePoint, vertex);
               // check for handle hit test
               if (createHandleShape(vertex).contains(point)) {

                  // build profile handle if hit test passes
                  selectedProfileHandle = new SelectedApex(this,
                     vertex, profilePoint, curve, slot, curve instanceof Station);
                  break;
               }

               slot++;
            }

            return selectedProfileHandle;
         }
      }

   }

   /**
    * Non-transient form of hitTestHandle.
    */
   protected final SelectedPoint findHandleAt(MouseEvent event, Path curve, SelectedPoint currentHandle) {
      return hitTestHandle(event, curve, currentHandle, false);
   }

   /**
    * Hit-tests every control point's anchor and its two handles. Their stored coordinates are
    * compared directly with the mouse point, so they are taken as screen positions. When the click
    * also lands on currentHandle, the right button and the previous handle index decide which of
    * the overlapping handles comes next, so repeated clicks step through stacked handles.
    * selectedHandle is always cleared first, and the side panel is refreshed whenever a curve is
    * tested.
    */
   protected final SelectedPoint hitTestHandle(MouseEvent event, Path curve, SelectedPoint currentHandle,
      boolean isTransient) {

      // reset selected handle
      selectedHandle = null;

      // ignore for editable points shown
      if (!frame.isShowPoints()) {
         return null;
      } else {

         // ignore missing curve
         if (curve == null) {
            return null;
         } else {

            int lastIndex = -1;
            boolean found = false;
            boolean baseSpacingIsPressed = false;

            // right button held
            if ((event.getModifiersEx() & MouseEvent.BUTTON3_DOWN_MASK) == MouseEvent.BUTTON3_DOWN_MASK) {
               baseSpacingIsPressed = true;
            }

            if (currentHandle != null) {
               BezierCurve prevCP = currentHandle.controlPoints;
               lastIndex = currentHandle.handleIndex;

               // check if the previous handle was clicked again
               switch (lastIndex) {

                  // found is true when the click hits the previously selected handle again.
                  case 0:

                     found = createHandleShape(prevCP.getStartCopy()).contains(
                        event.getPoint());
                     break;

                  case 1:

                     found = createHandleShape(prevCP.getHandle1Copy()).contains(
                        event.getPoint());
                     break;

                  case 2:

                     found = createHandleShape(prevCP.getHandle2Copy()).contains(
                        event.getPoint());
                     break;

                  default:
                     break;
               }
            }

            // check new points
            int slot = 0;
            Point2D.Double pt;
            int lastAnchorIndex = curve.getPointList().size() - 1;

            for (BezierCurve controls : (List<BezierCurve>) curve.getPointList()) {

               // no handle 1 at the first point
               pt = controls.getHandle1Copy();
               // The first point has no incoming handle, so slot 0 skips handle 1.
               if (slot != 0 && createHandleShape(pt).contains(
                  event.getPoint())) {

                  selectedHandle = new SelectedPoint(this, pt,
                     controls, 1, curve,
                     slot, isTransient);

                  // stop unless the previous handle was hit and the modifier asks for another one
                  if (!found || baseSpacingIsPressed && lastIndex == 0
                     || !baseSpacingIsPressed && lastIndex == 1) {
                     // Example: with found false this breaks at once; with found true, the left
                     // button and previous index 1, it also breaks, so handle 1 stays selected.
                     break;
                  }
               }

               // no handle 2 at the last point
               pt = controls.getHandle2Copy();
               // The last point has no outgoing handle. With found true, the left button takes
               // handle 2 only if it was the previous one, and the right button only if it was
               // not.
               if (slot != lastAnchorIndex && createHandleShape(pt).contains(
                  event.getPoint())
                  && (!found || baseSpacingIsPressed && lastIndex != 2
                     || !baseSpacingIsPressed && lastIndex == 2)) {

                  selectedHandle = new SelectedPoint(this, pt,
                     controls, 2, curve,
                     slot, isTransient);
                  break;
               }

               // Anchor hits do not stop the loop, so a hit on a later point overwrites this one.
               pt = controls.getStartCopy();
               if (createHandleShape(pt).contains(
                  event.getPoint())) {
                  selectedHandle = new SelectedPoint(this, pt,
                     controls, 0, curve, slot,
                     isTransient);
               }
               slot++;
            }

            // Shows a hint when the selected point has other points below it that a right click or
            // 's' can reach.
            if (selectedHandle != null && selectedHandle.hitTest()) {

               frame.showTimedMessage(
                  "The 's' key or right click shows points below the selected point.");
            }

            // refresh side panel in response
            frame.getSidePanel().refresh();
            return selectedHandle;
         }
      }
   }

   /**
    * Cycles the selection between a point and its handles.
    */
   public final void cycleSelectedHandle() {

      // make sure a handle is available
      if (selectedHandle == null) {
      } else {

         SelectedPoint cycleStartHandle = selectedHandle;
         BezierCurve nav = selectedHandle.controlPoints;
         Point2D.Double start = nav.getStartCopy();

         // from handle 1 select the point
         if (cycleStartHandle.handleIndex == 1) {

            selectedHandle = new SelectedPoint(this,
               start, nav, 0, selectedHandle.segment,
               selectedHandle.slot, selectedHandle.unlocked);
            // from the point select handle 2
         } else if (cycleStartHandle.handleIndex == 0) {

            Point2D.Double pt = nav.getHandle2Copy();
            int index = cycleStartHandle.atEnd
               ? 1
               : 2;

            selectedHandle = new SelectedPoint(this,
               pt, nav, index, selectedHandle.segment,
               selectedHandle.slot, selectedHandle.unlocked);
            // from handle 2 select handle 1
         } else {

            Point2D.Double pt = nav.getHandle1Copy();
            int index = cycleStartHandle.atStart
               ? 0
               : 1;
            selectedHandle = new SelectedPoint(this,
               pt, nav, index, selectedHandle.segment,
               selectedHandle.slot, selectedHandle.unlocked);
         }

      }
   }

   /**
    * Selects the neighbouring point of the current curve.
    */
   public final void selectNeighbor(boolean isForward) {
      // get last selection
      SelectedPoint selection = selectedHandle;

      BezierCurve cp = null;
      Point2D.Double pt;

      HullModel section = frame.getPanel().getFrameSettings();
      Path curve = frame.getPanel().getSelectedModel();
      // the waterline curve is stepped in reverse
      if (curve == section.buildWaterlineCurve()) {
         isForward = !isForward;
      }

      List<BezierCurve> controls;

      if (selection != null) {
         controls = curve.getPointList();
         // Found by identity or equals through indexOf, so the selection must hold an element of
         // this same list.
         int index = controls.indexOf(selection.controlPoints);
         int size = controls.size();

         // always increment or decrement
         index += isForward ? 1 : -1;
         // wrap around
         if (index < 0) {
            index = size - 1;
         } else if (index == size) {
            index = 0;
         }
         cp = controls.get(index);
         // use an end point if no selection
      } else {

         cp = isForward
            ? curve.getFirstCurve()
            : curve.getLastCurve();
      }

      // null values mean nothing can be selected
      if (cp == null) {
         // A null candidate clears the selection instead of keeping the old one.
         selectedHandle = null;
      } else {
         pt = cp.getStartCopy();
         // The new selection is always on the anchor, index 0, of the chosen point.
         selectedHandle = new SelectedPoint(this,
            pt, cp, 0, frame.getPanel().getSelectedModel());
      }
      frame.getSidePanel().refresh();
      this.repaint();
   }

   @Override
   public void mouseReleased(MouseEvent arg0) {
   }

   @Override
   public void mouseMoved(MouseEvent arg0) {
   }

   @Override
   public void mouseDragged(MouseEvent arg0) {
   }

   @Override
   public void mouseEntered(MouseEvent arg0) {
      // take keyboard focus when the mouse enters
      requestFocusInWindow();
   }

   @Override
   public void mouseExited(MouseEvent arg0) {
   }

   /**
    * Empty hook.
    */
   public void onDetach() {
   }

   /**
    * Returns the rectangle between the two corners, widened or heightened to match
    * the given aspect ratio.
    */
   public static Rectangle2D fitRectangle(double x, double y, double width, double height,
      double ratioW, double ratioH) {

      double w = width - x;
      double h = height - y;

      double lw = w;
      double lh = h;

      double ratioCurveRect = ratioW / ratioH;
      double areaRatio = w / h;

      if (areaRatio < ratioCurveRect) {

         lw = lh * ratioCurveRect;
         x -= (lw - w) / 2;
      } else if (areaRatio > ratioCurveRect) {

         lh = lw / ratioCurveRect;
         y -= (lh - h) / 2;
      }

      // A leftward drag gives a negative lw; it is made positive and x moves back by it, so the
      // same span is covered. Example: x 100 with lw -60 becomes x 40 with width 60.
      if (lw < 0) {
         lw = -lw;
         x -= lw;
      }
      if (lh < 0) {
         lh = -lh;
         y -= lh;
      }
      return new Rectangle2D.Double(x, y, lw, lh);
   }

   /**
    * Adds a guide point to the target curve at the given screen point, converted by the viewport.
    */
   public final void addGuidePointAt(Point2D model, Path target, AxisRange view) {

      // ignore without section
      if (frame.getBoard() == null) {
         return;
      } else {

         frame.setUnsavedChanges(true);
         Point2D converted = view.getTransform().
            transform(model, null);
         target.addGuidePoint(converted.getX(), converted.getY());

         frame.openGuidePointDialog(true);
      }

   }

   /**
    * Chooses the hint by comparing the active view with each known view by identity; any other
    * view gets the bottom-half hint.
    */
   private void showAddPointHint() {
      if (frame.getPanel().getSelectedPanel() == frame.getPanel().getTopView()) {
         frame.showTimedMessage(
            "Click on the lower half of the curve to add your point.");
      } else if (frame.getPanel().getSelectedPanel() == frame.getPanel().getSlicesView()) {
         frame.showTimedMessage(
            "Click on the right half of the slice to add your point.");
      } else if (frame.getPanel().getSelectedPanel() == frame.getPanel().getOutlineView()) {
         frame.showTimedMessage(
            "Click on the top half of the curve to add your point.");
      } else {
         frame.showTimedMessage(
            "Click on the bottom half of the curve to add your point.");
      }
   }

   /**
    * Adds a point to the curve if the given screen point is close enough to it.
    *
    * @param pt	the location in screen space
    */
   public final void handleDrag(Point2D pt,
      Path curve, AxisRange adjustedRange, boolean isStation) {
      frame.setUnsavedChanges(true);

      if (!isStation) {

         // isStation chooses the cast, so it must match the curve's real type or a
         // ClassCastException is thrown.
         Spline spline = (Spline) curve;

         // convert screen to model coordinates
         Point2D modelPt = adjustedRange.getTransform().
            transform(pt, null);

         // check if model point is within the curve
         double x = modelPt.getX();
         // The interval is open, so x at 0 or at the full length is rejected.
         if (!(x > 0.0 && x < spline.getLength())) {

            ShaperFrame2.beep2();
            showAddPointHint();
            return;
         } else {

            // The curve's y at this x is converted back to screen space so the distance can be
            // measured in pixels.
            double y = spline.yAt(x);

            Point2D user = new Point2D.Double(x, y);

            // transform into screen coordinates
            adjustedRange.inverseTransform.transform(user, user);

            // add a point if within range
            if (user.getY() - 15 < pt.getY()
               && pt.getY() < user.getY() + 15) {
               try {
                  // An IllegalArgumentException here is treated as a rejected click, not as an
                  // error.
                  spline.addPointAtX(x);
                  this.repaint();
               } catch (IllegalArgumentException e) {

                  ShaperFrame2.beep2();
                  showAddPointHint();
               }

            } else {

               ShaperFrame2.beep2();
               showAddPointHint();
            }
         }
      } else {

         Station station = (Station) curve;

         // convert screen to model coordinates
         Point2D pt2 = adjustedRange.getTransform().
            transform(pt, null);
         double lengthX = pt2.getX();

         // don't add to curve outside its length
         if (!(lengthX > 0.0
            && lengthX <= station.getLength())) {
            ShaperFrame2.beep2();
            frame.showMessage(
               "Click the right half of the curve."
               + " Also click close to the black line.");
         } else {
            double distTop = station.getTop(lengthX);
            double distBottom = station.getBottom(lengthX);
            // The tolerance is in model units, not pixels, so its size on screen changes with
            // zoom. Example: top 3.0 accepts y in (2.8, 3.2). Top is tested first, so where the
            // two bands overlap the point goes to the top.
            double thicknessRange = 0.2;
            boolean isUpper = false;
            /*
             * Assign the point to the top or bottom.
             * Return early if it is near neither.
             */
            if (distTop - thicknessRange < pt2.getY()
               && pt2.getY() < distTop + thicknessRange) {
               isUpper = true;
            } else if (distBottom - thicknessRange < pt2.getY()
               && pt2.getY() < distBottom + thicknessRange) {
               isUpper = false;
            } else {
               ShaperFrame2.beep2();
               frame.showMessage("click the right half of the curve");
               return;
            }

            try {
               // isUpper tells the station which side receives the new point.
               station.addPointAtY(lengthX, isUpper);
               this.repaint();
            } catch (IllegalArgumentException e2) {
               ShaperFrame2.beep2();
               frame.showMessage("click the right half of the curve");
            }
         }
      }
   }

   /**
    * Appends to the given transform a one-unit move in the direction of the arrow key.
    *
    * @param keyCode	the arrow key code
    * @param systemToSource	the transform the move is appended to
    * @param targetToSystem    the transform used to scale the move
    */
   protected static void applyArrowKey(int keyCode,
      AffineTransform systemToSource, AffineTransform targetToSystem) {
      Point2D up = new Point2D.Double(0, 1);
      Point2D down = new Point2D.Double(0, -1);
      Point2D right = new Point2D.Double(1, 0);
      Point2D left = new Point2D.Double(-1, 0);

      // get the transformed origin
      Point2D staticPoint = new Point2D.Double();
      targetToSystem.transform(staticPoint, staticPoint);

      Point2D dragPoint = new Point2D.Double();

      // transform intended movement
      if (keyCode == KeyEvent.VK_LEFT
         || keyCode == KeyEvent.VK_KP_LEFT) {

         targetToSystem.transform(left, dragPoint);
      } else if (keyCode == KeyEvent.VK_UP
         || keyCode == KeyEvent.VK_KP_UP) {

         targetToSystem.transform(down, dragPoint);
      } else if (keyCode == KeyEvent.VK_RIGHT
         || keyCode == KeyEvent.VK_KP_RIGHT) {

         targetToSystem.transform(right, dragPoint);
      } else if (keyCode == KeyEvent.VK_DOWN
         || keyCode == KeyEvent.VK_KP_DOWN) {

         targetToSystem.transform(up, dragPoint);
      }

      // create transform for moved point
      AffineTransform correction = AffineTransform.getTranslateInstance(
         dragPoint.getX() - staticPoint.getX(),
         dragPoint.getY() - staticPoint.getY());
      // concatenate applies the correction before the existing mapping, so the move happens in the
      // source coordinates of systemToSource.
      systemToSource.concatenate(correction);
   }

   /**
    * Empty hook.
    */
   public void onActivate() {
   }

   /**
    * Empty hook.
    */
   public void onDeactivate() {
   }

   /**
    * Returns null.
    */
   public Path getCurveModel() {
      return null;
   }

   /**
    * Empty hook.
    */
   public void onResize() {
   }

   /**
    * Accepts the main and keypad arrow codes, the same set applyArrowKey handles.
    */
   public static boolean isArrowKey(int keyCode) {

      boolean isArrow = false;

      if (keyCode == KeyEvent.VK_LEFT
         || keyCode == KeyEvent.VK_KP_LEFT) {

         isArrow = true;
      } else if (keyCode == KeyEvent.VK_UP
         || keyCode == KeyEvent.VK_KP_UP) {

         isArrow = true;
      } else if (keyCode == KeyEvent.VK_RIGHT
         || keyCode == KeyEvent.VK_KP_RIGHT) {

         isArrow = true;
      } else if (keyCode == KeyEvent.VK_DOWN
         || keyCode == KeyEvent.VK_KP_DOWN) {

         isArrow = true;
      }
      return isArrow;
   }

   @Override
   public void setBackground(Color color) {
      super.setBackground(color);
      // Drops the cached checkerboard so paintBackground rebuilds it in the new color on the next
      // paint.
      backBuffer = null;
   }

   static {
      // Runs once when the class loads, so AppContext.stateManager must be ready before
      // EditorPanel is first used.
      Color handleColor = AppContext.stateManager.handleColor;
      Color startHandleColor = AppContext.stateManager.startHandleColor;
      Color endHandleColor = AppContext.stateManager.endHandleColor;
      Color accent3 = Color.CYAN;

      accentColor = AppContext.stateManager.accentColor;
      highlightColor = AppContext.stateManager.highlightColor;
      centerColor = AppContext.stateManager.centerColor;

      // Created once and shared by all panels; drawCurveWithColor overwrites it on each call.
      scratchTransform = new AffineTransform();

   }
}
