/*
 * Draws a hull's side profile: waterline and keel curves, a gray baseline, and vertical markers at
 * bow, stern and anchor. When the hull has a neighbor, it overlays the neighbor's curves with gap
 * readouts and slope marks. Each paint builds a pixel transform from the viewport, composes it
 * into the shared viewTransform with boardTransform or overlayTransform, and draws through it.
 * paint sets overlayTransform before calling drawSlopeMarks, which scans the gaps and sets
 * warnAbove and warnBelow; paint then reads those flags to colour the overlay. Mouse and key
 * handlers write the hull's translation and stretch directly, and mouseMoved stores cursorX for
 * the gap readout.
 */
package unnamed;

import hui.surf.editor.ShaperFrame2;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public final class BoardCanvas extends EditorPanel {
   
   static private Color yellow = Color.YELLOW;
   /**
    * Gap threshold in model units used by drawSlopeMarks: any sampled keel or surface gap at or
    * below it gets a mark and clears warnAbove.
    */
   private double minSlope = 0.079375;
   /**
    * Turns a gap into a mark length in pixels; for example, a gap of 0.05 gives a 5-pixel mark.
    */
   private double pixelScale = 100;
   /**
    * Shared start point of the baseline, passed as the source of transform with a null
    * destination, so it is only read.
    */
   private static Point2D origin = new Point2D.Double(0.0, 0.0);
   /**
    * Reused for every paint; computeBoardTransform overwrites it in place, and paint and
    * drawSlopeMarks read the field rather than the return value.
    */
   private AffineTransform boardTransform = new AffineTransform();
   /**
    * Places the neighbor hull relative to this one. It is set only in paint and only when a
    * neighbor exists, and drawSlopeMarks reads it without setting it, so paint must compute it
    * before that call.
    */
   private AffineTransform overlayTransform = new AffineTransform();
   /**
    * Scratch transform reset with setTransform before each use; it holds viewport followed by
    * board placement, or viewport followed by overlay placement.
    */
   private AffineTransform viewTransform = new AffineTransform();
   /**
    * When false, paint and drawSlopeMarks subtract the stern point's height from model y before
    * the viewport mapping.
    */
   private boolean autoFit = true;
   /**
    * Written by drawSlopeMarks and read by paint to pick the overlay colour; each scan sets both
    * to true, and only small gaps clear them.
    */
   private boolean warnBelow = false, warnAbove = false;
   /**
    * Model x under the pointer, set in mouseMoved; paint samples the neighbor at this x for the
    * gap readout.
    */
   private double cursorX;
   
   /**
    * With no board yet, viewport stays null here and is built on the first paint or mouse move.
    */
   public BoardCanvas( ShaperFrame2 frame ) {
      super(frame);
      
      frame.getSettings().addPropertyChangeListener(
            "newBoardSet",new BoardChangeListener(this));
      
      frame.getSettings().addPropertyChangeListener( "boardLengthModified",
            new ViewRefreshListener(this) );
      
      if (frame.getBoard() != null) {
         resetState();
      }
      
      this.addKeyListener(new KeyNavigationListener(this));
   }
   
   @Override
   public final AxisRange getDefaultRange() {
      // Each call builds a new extended range.
      return createExtendedRange();
   }
   
   @Override
   public final AxisRange getViewport() {
      return viewport;
   }
   
   @Override
   public final void setViewport(AxisRange state) {
      this.viewport = state;
   }
   
   @Override
   public final AxisRange getPreviewViewport() {
      return previewViewport;
   }
   
   @Override
   public final int getHighlightIndex() {
      return 3;
   }
   
   public final void disableAutoFit() {
         autoFit = false;
   }
   
   public final void toggleAutoFit() {
         autoFit = !autoFit;
   }
   
   /**
    * resetZoom compares the viewport against the same createExtendedRange result before calling
    * this.
    */
   public final void resetState() {
      viewport = createExtendedRange();
   }
   
   /**
    * Fills boardTransform from the hull's translation, stretch angle, anchor x and keel height at
    * x 0. With a stretch of 0, sin is 0 and 1 - cos is 0, so the trailing translate vanishes and
    * the result is a plain shift by (tr[0] - Xrot, tr[2] - Yrot). For tr = {10, _, 2}, Xrot 3 and
    * Yrot 0.5, that shift is (7, 1.5).
    */
   private AffineTransform computeBoardTransform() {
      
      HullModel board = getFrame().getBoard();
      
      double tr[] = board.getTranslation();
      double angle = board.getStretch();
      
      double Yrot = board.getKeelCurve().yAt(0.0);
      double Xrot = board.getAnchorPoint()[0];
      
      // Nose-left adds the keel height instead of subtracting it and appends scale(1,-1). Because
      // that scale comes last, it negates model y before the other steps act.
      if (getFrame().isNoseRight()) {
      
      boardTransform.setToTranslation(tr[0] - Xrot, tr[2] - Yrot);
      boardTransform.rotate(-angle);     
      boardTransform.translate(-Math.sin(angle) * Yrot, (1-Math.cos(angle)) * Yrot);
      
      } else {
         
         boardTransform.setToTranslation(tr[0] - Xrot, tr[2] + Yrot);
         boardTransform.rotate(-angle);     
         boardTransform.translate(-Math.sin(angle) * Yrot, (1-Math.cos(angle)) * Yrot);
         boardTransform.scale(1,-1);
         
      }
      
      return boardTransform;
   }
   
   public final Path getSliceModel() { 
      // Returns the keel curve; a null result makes paint and drawSlopeMarks stop before any hull
      // drawing.
      if (getFrame().getBoard() == null)
         return null;
      return getFrame().getBoard().getKeelCurve();
   }

   public final void paint(Graphics g) {
      
      Graphics2D g2 = (Graphics2D) g;
      
      frame.applyRenderingHints(g2);
      
      paintBackground( g2 );
      
      drawZoomRectangle( g2 );
      
      // Background, zoom rectangle and axes are drawn before the board check, so an empty canvas
      // still shows them.
      drawAxes( g2, 1 );
      
      if( getSliceModel() == null ) return;
 
      // viewport is built lazily on the first paint.
      if (viewport == null) {//first time switch
         resetState();
      }
      
      HullModel board = getFrame().getBoard();
      
      AffineTransform transform = 
         viewport.buildTransform(getWidth(),getHeight());
      
      // The stern offset is concatenated, so it acts on model coordinates before the viewport
      // mapping.
      if (!autoFit) {
         AffineTransform sternTransform = new AffineTransform();
         sternTransform.setToTranslation(0,-board.getSternPoint()[2]);
         transform.concatenate(sternTransform);
      }
      
      // Gray baseline from model x 0 to the keel curve's length, at height 0.
      Point2D p1 = transform.transform(origin, null);
      Point2D p2 = new Point2D.Double(getSliceModel().getLength(), 0);
      transform.transform(p2,p2);
      g2.setColor(Color.GRAY);
      g2.draw(new Line2D.Double(p1,p2));
      g2.setColor(Color.BLACK);
      
      // Marker x positions are taken relative to the anchor, so the anchor line sits at x 0.
      double cx = board.getAnchorPoint()[0];
      
      drawVerticalLine(g2, board.getBowPoint() [0] - cx,   board.getBowPoint() [2], transform);
      drawVerticalLine(g2, board.getSternPoint()[0] - cx,  board.getSternPoint()[2], transform);
      drawVerticalLine(g2, 0.0,                            board.getAnchorPoint()[2], transform);
      
      HullModel hull1 = getFrame().getBoard();
      HullModel hull2 = hull1.getNeighborHull();
      
      // The neighbor's placement uses its translation x minus this hull's anchor x, and this
      // hull's getRotation rather than the neighbor's. The two branches mirror
      // computeBoardTransform, including the final flip for nose-left.
      if (hull2 != null) {
         double neighborKeelY = hull2.getKeelCurve().yAt(0.0);
         double deltaX = hull2.getTranslation()[0] - hull1.getAnchorPoint()[0];
         double deltaY = hull2.getTranslation()[2];
         
         if (getFrame().isNoseRight()) {
            
            overlayTransform.setToTranslation(deltaX, deltaY - neighborKeelY);
            overlayTransform.rotate(-hull1.getRotation());
            overlayTransform.translate(-Math.sin(hull1.getRotation()) * neighborKeelY, 
                  (1-Math.cos(hull1.getRotation())) *  neighborKeelY );
            
         } else {
            overlayTransform.setToTranslation(deltaX, deltaY + neighborKeelY);
            overlayTransform.rotate(-hull1.getRotation());
            overlayTransform.translate(-Math.sin(hull1.getRotation()) * neighborKeelY, 
                  (1-Math.cos(hull1.getRotation())) *  neighborKeelY );
            overlayTransform.scale(1,-1);
         }
      }
      
      // The result is read through the boardTransform field; viewTransform becomes viewport
      // followed by board placement.
      computeBoardTransform();     
      viewTransform.setTransform(transform);
      viewTransform.concatenate(boardTransform);
      
      HullModel neighbor;
      
      // Slope marks need both a neighbor and AppContext.isAllowed("20"). The scan runs before the
      // overlay colour is chosen below, so the warning flags it sets are current.
      if( (neighbor = board.getNeighborHull()) != null 
            && AppContext.isAllowed("20")) {
         drawSlopeMarks(g);
      } 
      drawCurve( board.buildWaterlineCurve(), viewTransform, g2,false);
      drawCurve( board.getKeelCurve(), viewTransform, g2,false);
      
      // A BadSliceException hides the rail profile, beeps twice and shows a message, but painting
      // goes on with the neighbor overlay and the coordinates.
      if( getFrame().isShowSliceLines() ) {
         try {
            drawSeriesLines( board.getHelper(), viewTransform, g2 );
         } 
         catch (BadSliceException bse) {
            getFrame().hideRailProfile();
            ShaperFrame2.beep2();
            ShaperFrame2.beep2();
            getFrame().showMessage("Bad slices. Use the Slices menu (Bad Pints Check) to fix them");
         }
      }
                
      if( neighbor != null ) {
         
         // Converts cursorX into this hull's own x by removing its offset: with translation x 12,
         // anchor x 2 and cursorX 30, targetX is 20. The neighbor is sampled at the raw cursorX.
         double targetX = cursorX - (board.getTranslation()[0] - board.getAnchorPoint()[0]);
         
         double bK1=0,nK1=0,bS1=0,ns1=0;
         boolean inRange = true;
         
         // An IllegalArgumentException from any of the four height lookups skips the whole readout
         // for this x.
         try {
            bK1 = board.getKeelHeightAt(targetX);
            nK1 = neighbor.getKeelHeightAt(cursorX);
            
            bS1 = bK1 + board.getDifferenceAt(targetX);
            
            ns1 = nK1 + neighbor.getDifferenceAt(cursorX);
            
         } catch (IllegalArgumentException iae) {
            inRange = false;
         }
         
         if (inRange) {
            
            Point2D bK1P = new Point2D.Double(targetX,bK1);
            Point2D nK1P = new Point2D.Double(cursorX,nK1);
            
            // overlayTransform holds the value computed earlier in this paint.
            boardTransform.transform(bK1P, bK1P);
            overlayTransform.transform(nK1P, nK1P);
            
            // h1 is the vertical keel gap after both hulls are placed, board minus neighbor. h2 is
            // the gap at keel plus difference, neighbor minus board. h3 compares mirrored heights
            // without any transform.
            double h1 = bK1P.getY() - nK1P.getY();
            
            Point2D bS1P = new Point2D.Double(targetX,bS1);
            Point2D nS1P = new Point2D.Double(cursorX,ns1);
            
            boardTransform.transform(bS1P, bS1P);
            overlayTransform.transform(nS1P, nS1P);
            
            double h2 = nS1P.getY() - bS1P.getY();
            
            double h3 = neighbor.getMirroredHeightAt(cursorX) 
            - board.getMirroredHeightAt(targetX);
            
            double j = 0;
            double k = 0;
            
            // Any exception from the gap lookups leaves j and k at 0, so the readout still draws.
            try {
               j = board.getHelper().getLowerGap(targetX);
               k = board.getHelper().getUpperGap(targetX);
            } catch (Exception le) {}
            
            // The readout gets a fresh viewport transform, without the stern offset applied above.
            drawDimensionDetails( cursorX, 0, h2,h1,h3, j,k,
                  g2 ,viewport.buildTransform(this.getWidth(),this.getHeight()),
                  3);
         }
         
         // overlay
         viewTransform.setTransform(transform);
         // Rebuilt from transform, so the neighbor's curves go through the viewport followed by
         // overlayTransform.
         viewTransform.concatenate(overlayTransform);
         
         Color nColor = Color.YELLOW;
         
         // Without this permission the overlay stays yellow. With it, warnAbove wins over
         // warnBelow, and normalColor is used only when both are cleared.
         if (AppContext.isAllowed("20")) {
            if (warnAbove) 
               nColor = AppContext.stateManager.aboveColor;
            else if (warnBelow)
               nColor = AppContext.stateManager.belowColor;
            else 
               nColor = AppContext.stateManager.normalColor;
         }
         
         drawCurveWithColor( neighbor.buildWaterlineCurve(), viewTransform, g2, false, nColor );
         drawCurveWithColor( neighbor.getKeelCurve(), viewTransform, g2, false, nColor );
         
      }
      
      drawCoordinates( g2 );
      
   }
   
   /**
    * Redraws the baseline, markers and board curves, then samples both hulls every 0.1 along the
    * board length and marks each gap at or below minSlope. A board length of 200 gives 2000
    * samples per call.
    */
   private void drawSlopeMarks(Graphics g) {
      
      Graphics2D g2 = (Graphics2D) g;
      
      if( getSliceModel() == null ) return;
      
      if (viewport == null) //first time switch
         resetState();
      
      HullModel board = getFrame().getBoard();
      
      AffineTransform transform = 
         viewport.buildTransform(getWidth(),getHeight());
      
      if (!autoFit) {
         AffineTransform sternTransform = new AffineTransform();
         sternTransform.setToTranslation(0,-board.getSternPoint()[2]);
         transform.concatenate(sternTransform);
      }
      
      Point2D p1 = transform.transform(origin, null);
      Point2D p2 = new Point2D.Double(getSliceModel().getLength(), 0);
      transform.transform(p2,p2);
      g2.setColor(Color.GRAY);
      g2.draw(new Line2D.Double(p1,p2));
      g2.setColor(Color.BLACK);
      
      double cx = board.getAnchorPoint()[0];
      
      drawVerticalLine( g2, board.getBowPoint() [0] - cx, board.getBowPoint() [2], transform);
      drawVerticalLine( g2, board.getSternPoint()[0] - cx, board.getSternPoint()[2], transform);  
      drawVerticalLine( g2, 0, board.getAnchorPoint()[2], transform);
      
      computeBoardTransform();
      
      viewTransform.setTransform(transform);      
      viewTransform.concatenate(boardTransform);
      
      drawCurve( board.buildWaterlineCurve(), viewTransform, g2, false);
      drawCurve( board.getKeelCurve(), viewTransform, g2, false);
      
      HullModel neighbor = board.getNeighborHull();
      
      if( getFrame().isShowSliceLines() ) {
         try {
            drawSeriesLines( board.getHelper(), viewTransform, g2 );
         } 
         catch (BadSliceException bse) {
            getFrame().hideRailProfile();
            ShaperFrame2.beep2();
            ShaperFrame2.beep2();
            getFrame().showMessage("Bad slices. Use the Slices menu (Bad Pints Check) to fix them");
         }   
      }
      
      if( neighbor != null ) {
         
         // After the scan, warnAbove stays true only if every in-range gap exceeded minSlope, and
         // warnBelow only if none was at or below 0. If no sample is in range, both stay true.
         warnAbove = true;
         warnBelow = true;
         
         g2.setColor(Color.PINK);
         
         double boardLength = board.getBoardLength();
         double[] translation = board.getTranslation();
         double mydx = translation[0];
         double[] anchor = board.getAnchorPoint();
         
         double bK1,nK1,bS1,ns1;
         
         for(double x = 0; x < boardLength; x += 0.1) {
            
            // Roles are reversed from paint's readout: the board is sampled at x, and the neighbor
            // at x plus the board's offset (translation x minus anchor x).
            double targetX = x + (mydx - anchor[0]);
            
            boolean inRange = true;
            
            bK1=0;nK1=0;bS1=0;ns1=0;
            
            try {
               bK1 = board.getKeelHeightAt(x);
               nK1 = neighbor.getKeelHeightAt(targetX);
               
               bS1 = bK1 + board.getDifferenceAt(x);
               
               ns1 = nK1 + neighbor.getDifferenceAt(targetX);
               
            } catch (IllegalArgumentException iae) {
               inRange = false;
            }
            
            if (inRange) {
               
               Point2D bK1P = new Point2D.Double(x,bK1);
               Point2D nK1P = new Point2D.Double(targetX,nK1);
               
               boardTransform.transform(bK1P, bK1P);
               overlayTransform.transform(nK1P, nK1P);
               
               double h1 = bK1P.getY() - nK1P.getY();
               
               Point2D bS1P = new Point2D.Double(x,bS1);
               Point2D nS1P = new Point2D.Double(targetX,ns1);
               
               boardTransform.transform(bS1P, bS1P);
               overlayTransform.transform(nS1P, nS1P);
               
               double h2 = nS1P.getY() - bS1P.getY();
               
               double h3 = neighbor.getMirroredHeightAt(targetX) 
               - board.getMirroredHeightAt(x);
               
               double j = 0;
               double k = 0;
               
               try {
                  j = board.getHelper().getLowerGap(x);
                  k = board.getHelper().getUpperGap(x);
               } catch (Exception le) {}
               
               // A gap of 0.05 is below 0.079375, so it draws a 5-pixel mark and clears warnAbove
               // but not warnBelow; a gap of -0.02 clears both.
               if (h2 <= minSlope) {
                  
                  warnAbove = false;
                  
                  if (h2 <= 0) {
                     warnBelow = false;
                  }
                  
                  // The mark starts at the board surface point mapped to pixels and runs h2 *
                  // pixelScale along pixel y, so its direction follows the sign of h2.
                  Point2D ap = new Point2D.Double( x, bS1 );
                  viewTransform.transform( ap, ap );
                  
                  g2.draw(new Line2D.Double(ap.getX(), ap.getY(),
                        ap.getX(), ap.getY() + h2 * pixelScale));
               }
               
               if (h1 <= minSlope) {
                  
                  warnAbove = false;
                  
                  if (h1 <= 0) {
                     warnBelow = false;
                  }
                  
                  // Keel marks run by -h1 * pixelScale, the opposite sense to surface marks for a
                  // gap of the same sign.
                  Point2D ap = new Point2D.Double( x, bK1 );
                  viewTransform.transform( ap, ap );
                  g2.draw(new Line2D.Double(ap.getX(), ap.getY(),
                        ap.getX(), ap.getY() - h1 * pixelScale));
               }
            }
         }
      }
   }
   
   /**
    * Draws from height 0 to the given height at model x xPos, mapping both endpoints in place
    * through the same transform.
    */
   private static void drawVerticalLine(Graphics2D g2, double xPos, double height, AffineTransform transform) {
      Point2D.Double p1 = new Point2D.Double(xPos, 0d);
      Point2D.Double p2 = new Point2D.Double(xPos, height);
      transform.transform(p1,p1);
      transform.transform(p2,p2);
      g2.draw(new Line2D.Double(p1,p2));
   }
   
   public final void mousePressed(MouseEvent event) {
      // Start corner of the zoom rectangle; zoomEnd stays null until the first drag event.
      zoomStart = event.getPoint();
   }
   
   public final void mouseDragged(MouseEvent event) {
      
      // Because zoomEnd must be non-null, the first drag event after a press only records its
      // point; moving the hull starts with the second event.
      if( getFrame().isInMode(EditMode.NORMAL) && zoomEnd!=null 
            && AppContext.isAllowed("22") ) {
         
         getFrame().setUnsavedChanges(true);
         
         // Shift turns vertical drag into stretch; for example, 50 pixels adds 0.05.
         if (event.isShiftDown()) {
            
            HullModel board = getSection();
            double deltaY = event.getPoint().getY() - zoomEnd.getY();
            double stretch = board.getStretch();
            board.setStretch( stretch + (deltaY / 1000.0 ) );
            this.repaint();
            
         } else {
            
            BoardCanvas thisCanvas = this;
            Point point = event.getPoint();
            
            Point2D dragStart = new Point2D.Double();
            Point2D dragEnd = new Point2D.Double();
            
            try {
               
               // The previous and current pointer positions both go through the inverse viewport
               // transform, and only their difference is used. The stern offset is a pure
               // translation, so leaving it out does not change that difference.
               AffineTransform transform = 
                  thisCanvas.viewport.buildTransform(
                        thisCanvas.getWidth(),thisCanvas.getHeight()).createInverse();
               
               transform.transform(thisCanvas.zoomEnd, dragStart);
               transform.transform(point, dragEnd);
               
               double[] translation = thisCanvas.getSection().getTranslation();

               // The difference is added straight into the array from getTranslation, x at index 0
               // and height at index 2; no setter is called.
               translation[0] += (dragEnd.getX() - dragStart.getX());
               translation[2] += (dragEnd.getY() - dragStart.getY());
               
               thisCanvas.repaint();
               
            } catch (NoninvertibleTransformException nte) {
               nte.printStackTrace();
            }
         }
      }
      
      // Always recorded, so the next drag measures from here and zoom mode can draw the rectangle
      // up to it.
      zoomEnd = event.getPoint();
      
      if (getFrame().isInMode(EditMode.ZOOM)) {
         this.repaint();
      } 
      
   }
   
   public final void mouseReleased(MouseEvent event) {
      
      if (getFrame().getEditMode() == EditMode.ZOOM) {
         
         // compute new view range
         if( zoomEnd != null ) {
            
            if (viewport == null) //first time switch
               resetState();
            
            // fitRectangle gets the canvas size. Its corners are then mapped through
            // viewport.getTransform(), which is the mapping mouseMoved uses from pixels to model
            // coordinates when inverseTransform is set.
            Rectangle2D zoomRect = 
               fitRectangle(zoomStart.getX(), zoomStart.getY(), 
                     zoomEnd.getX(), zoomEnd.getY(), getWidth(), getHeight());
            
            double[] arr = { zoomRect.getX(), zoomRect.getY(), 
                  zoomRect.getX() + zoomRect.getWidth(), zoomRect.getY() + zoomRect.getHeight() };
            
            // Transforms the two corners, stored as x,y pairs, in place.
            viewport.getTransform().transform(arr,0,arr,0,2);
            
            // The new view spans the rectangle's model x range and centres vertically on the mean
            // of its two y values.
            viewport = new AxisRange(new double[]{arr[0],arr[2]},(arr[1] + arr[3]) / 2.0,true,true);
         }
         
         frame.resetToNormal();
         
         repaint();
      }
      
      // Cleared in every mode, so the next drag starts without a previous point.
      dragging = false;
      zoomEnd = null; 
      
   }
   
   public final void mouseMoved(MouseEvent event) {
      // Moving the pointer in any mode other than NORMAL or ZOOM drops back to NORMAL.
      if( !(getFrame().getEditMode()==EditMode.NORMAL) && !(getFrame().getEditMode()==EditMode.ZOOM) )
         getFrame().resetToNormal();
      
      if (frame.getBoard() == null)
         return;
      
      if (viewport == null)
         resetState();
      
      AffineTransform af; 
      
      // getTransform is used when viewport.inverseTransform is set; otherwise
      // createInverseTransform builds the mapping for the current size.
      if (viewport.inverseTransform != null)
         af = viewport.getTransform();
      else 
         af = viewport.createInverseTransform(this.getWidth(), this.getHeight());
      
      Point2D p = af.transform(event.getPoint(),null);
      
      // Stored for paint's gap readout, which the repaint below refreshes.
      cursorX = p.getX();
      
      UnitSystem units = frame.getUnitSystem();
      // Feet-and-inches units split x into whole feet plus an inch suffix and show z in rounded
      // inches; other units format x and z directly. The y readout is fixed to "0".
      if( units == UnitSystem.FT_IN || units == UnitSystem.FT_IN_DEC ) {
         xCoord   = ImperialUnits.wholeFeet(p.getX());
         inchSuffix = ImperialUnits.roundedInchesInFoot(p.getX());
         zCoord   = ImperialUnits.roundedInches(p.getY());
      } 
      else {
         xCoord = DimensionPanel.formatValue(p.getX(), units);
         zCoord = DimensionPanel.formatValue(p.getY(), units);
      }
      
      yCoord = "0";
      
      this.repaint();
      
   }
   
   public final void resetZoom() {
      AxisRange defaultState = createExtendedRange();
      
      // Only a viewport that differs from the default is kept as previewViewport, so a second
      // reset does not overwrite it with the default.
      if (!viewport.equals(defaultState)) {
         previewViewport = viewport;
         resetState();
      }
      
      this.repaint();
   }
   
   // arrow keys move the board; with modifiers set they change its stretch
   static void nudgeBoard(BoardCanvas canvas, int keyCode, int modifiers) {
      // The unsaved flag is set before the key is checked, so keys other than the arrows also mark
      // the board changed.
      canvas.getFrame().setUnsavedChanges(true);
      
      HullModel board = canvas.getFrame().getBoard();
      double length;
      // The step scales with the visible x span over the neighbor's length if there is a neighbor,
      // otherwise this board's length. A span of 300 over a length of 150 gives unit 2, so a plain
      // arrow moves 0.2 and a modified arrow changes stretch by 0.002.
      if (board.getNeighborHull() == null)
         length = board.getBoardLength();
      else
         length = board.getNeighborHull().getBoardLength();
      
      double[] xRange = canvas.viewport.range;
      double unit = (xRange[1] - xRange[0]) / length;
      
      // Only modifiers exactly 0 moves the board; any set modifier goes to the stretch branch.
      if (modifiers == 0) {
         double delta = unit * 0.1;
         double[] translation = board.getTranslation();
         if (keyCode == KeyEvent.VK_LEFT)
            translation[0] -= delta;
         else if (keyCode == KeyEvent.VK_UP)
            translation[2] += delta;
         else if (keyCode == KeyEvent.VK_RIGHT)
            translation[0] += delta;
         else if (keyCode == KeyEvent.VK_DOWN)
            translation[2] -= delta;
         return;
      }
      
      double delta = unit * 0.001;
      double stretch = board.getStretch();
      // Left and up both decrease stretch; right and down both increase it.
      if (keyCode == KeyEvent.VK_LEFT)
         board.setStretch(stretch - delta);
      else if (keyCode == KeyEvent.VK_UP)
         board.setStretch(stretch - delta);
      else if (keyCode == KeyEvent.VK_RIGHT)
         board.setStretch(stretch + delta);
      else if (keyCode == KeyEvent.VK_DOWN)
         board.setStretch(stretch + delta);
   }
   
   static void alignWithNeighbor(BoardCanvas canvas) {
      // Sets this hull's translation x to the neighbor's anchor x. The unsaved flag is set even
      // when there is no neighbor, and nothing is repainted here.
      HullModel board = canvas.getFrame().getBoard();
      HullModel neighbor = board.getNeighborHull();
      if (neighbor != null)
         board.getTranslation()[0] = neighbor.getAnchorPoint()[0];
      canvas.getFrame().setUnsavedChanges(true);
   }
   
}
