package unnamed;

import hui.surf.editor.ShaperFrame2;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Shape;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The panel where the "Hull Editing" happens.
 * Adds functionality for displaying slices, slice locations, rulers,
 * and accepting mouse input.
 */
public final class HullEditorPanel extends EditorPanel {

    /**
     * Side the view is aligned to when switching slices.
     */
    Alignment alignment = Alignment.NEITHER;

    static {
        Color color = Color.WHITE;
    }

    private static Color slicePointColor = new Color(0, 255, 204);

    private static Color guideColor = AppContext.stateManager.accentColor;

    /**
     * Axis range showing the whole board (the "un-zoomed" view)
     */
    AxisRange boardView;
    
    /**
     * Index of the slice we are currently looking at
     */
    private int sliceIndex;
    
    int ghostIndex = 1;

    /**
     * Ghost slice transforms for the mirrored overlay
     */
    AffineTransform[] ghostTransforms;
    
    
    /////////////////////////////////////////////
    //       Display related Variables         
    ////////////////////////////////////////////
    
    /**
     * Slice probe (guideline)
     */
    Bounds probeLine;
              
    /**
     * Index of last slice before the probe
     * (for refreshing the probe)
     */
    private int lastSliceIndex;
    
    /**
     * Place along the profile curve that the mouse control ruler is at
     */
    double rulerX;
    
    /**
     * x location of the mouse in board coordinates
     */
    double mouseX;    
    
    /**
     * Y location of the mouse in the panel
     */
    private double mouseY;
    
    /**
     * Should the warning markers show direction arcs?
     */
    boolean showAnnotations = false;
    
    /**
     * should the editor show dead point warnings
     */
    private boolean showDeadPoints = false;
    
    /**
     * Should the editor show convexity warnings
     */
    private boolean showConvexity = false;

    ///////////////////////////////////////////
    //       Editing History Variables
    //////////////////////////////////////////

    /**
     * Undo history for <b>each</b> slice
     */
    private List undoStates;

    /**
     * Copies of slices one state previous
     */
    ArrayList sliceBackups;
    
    
    ///////////////////////////////////////////
    //           CONSTRUCTORS                    
    //////////////////////////////////////////
            
    /**
     * Create the hull editor showing the slice at the given index.
     *
     * @param frame master reference
     * @param sliceIndex index of the slice to show
     */
    public HullEditorPanel(ShaperFrame2 frame, int sliceIndex) {
        super(frame);
      this.sliceIndex = sliceIndex;

        // add a bunch of listeners for the board model.
        frame.getSettings().addPropertyChangeListener("newBoardSet",
                new NewBoardListener(
                this));

        frame.getSettings().addPropertyChangeListener("boardLengthModified",
                new NewBoardListener(
                this));


        frame.getSettings().addPropertyChangeListener("ghostBoardChanged",
                new NewBoardListener(
                this));

        initUndoStates(frame);

        this.addKeyListener(new HullEditorKeyListener(this));

    }

    ///////////////////////////////////////////
    //           ALIGNMENT METHODS                    
    //////////////////////////////////////////

    @Override
    public final void onModeChanged(boolean yUp) {
        // A yUp request keeps the alignment while the view is zoomed; the alignment is cleared
        // only when the view is at its default range.
        if ( yUp && !viewport.equals(createSymmetricRange()))
            return;
        alignment = Alignment.NEITHER;
    }
    
    /**
     * if we are using left or right alignment options, honor them
     */
    final void applyAlignment() {

        // At the default range there is nothing to align, so the alignment setting is kept but not
        // applied.
        if (viewport.equals(createSymmetricRange()))
            return;

        if (alignment == Alignment.RIGHT) {
            ActionDispatcher.perform(EditAction.ALIGN_RIGHT, this);
        } else if (alignment == Alignment.LEFT) {
            ActionDispatcher.perform(EditAction.ALIGN_LEFT, this);
        }
    }

    ///////////////////////////////////////////
    //           EDIT HISTORY MANIPULATION                    
    //////////////////////////////////////////
    
    /**
     * The hull editor includes a
     * <b>scaled</b> and <b>translated</b> axis.
     * This axis becomes the returned default.
     *
     * @return Axis range scaled/translate to actual hull
     */
    @Override
    public final AxisRange getDefaultRange() {
        return createSymmetricRange();
    }

    /**
     * Simple accessor method returning view axis range
     *
     * @return View axis range
     */
    @Override
    public final AxisRange getViewport() {
        return viewport;
    }

    /**
     * Return the ID of this panel. Always 2
     *
     * @return ID of this panel, 2 here.
     */
    @Override
    public final int getHighlightIndex() {
        return 2;
    }

    /**
     * The entire hull has been reloaded. Clear out
     * The things to undo.
     */
    final void resetUndoStates() {
        initUndoStates(getFrame());
    }

    private void initUndoStates(ShaperFrame2 frame) {
        // clear out undo lists from last state.
        if (frame.getBoard() != null) {

            // One EditHistory is created per slice, and the list index matches the slice index.
            // When there is no hull, the list is left unchanged.
            int N = frame.getBoard().getSlices().size();
            undoStates = new ArrayList(N);

            // add a state for each slice.
            for (int i = 0; i < N; i++) {
                undoStates.add(new EditHistory(
                        frame));
            }
        }
    }

    final AffineTransform getGhostTransform() {
        // Ghost transforms are created lazily, one identity transform per mirror slice, using the
        // mirror slice count at the first call; NewBoardListener drops them for a new ghost board.
        if (ghostTransforms == null) {
            int length = getSection().getMirrorHull().getSlices().size();
            ghostTransforms = new AffineTransform[length];

            for (int i = 0; i < length; i++) {
                ghostTransforms[i] = new AffineTransform();
            }
        }

        // ghostIndex starts at 1, so the mirror hull needs at least 2 slices.
        return ghostTransforms[ghostIndex];
    }
    
    /////////////////////////////////////////////
    //      Drawing and Image Display
    ////////////////////////////////////////////

    /**
     * Paint component on canvas comes mostly from superclass.
     * Additional functionality:
     * <p>
     * + Painting slice locations
     * + Hull profile curve
     * + Probe line
     * + Annotations and warning indicators
     *
     * @param g Graphics object that will be used to paint the component.
     */
    @Override
    public final void paint(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;

        frame.applyRenderingHints(g2);

        this.paintBackground(g2);

        this.drawAxes(g2,
                2);
        if (getFrame().isShowHorizontalLine()) {
            drawHorizontalLine(mouseY, g2);
        }

        UnitSystem system = frame.getUnitSystem();

            // Without a current slice only the readout is drawn, and nothing that needs slice
            // geometry.
            if (getCurrentSliceObject() == null) {
                drawCoordinates(g2);
                return;
            }

            // check for a locked board.
            if (getFrame().getBoardMode() > 0) {
                drawPlaceholder(g2);
                return;
            }

            // index display at top of panel
            if (system == UnitSystem.FT_IN
                    || system == UnitSystem.FT_IN_DEC) {
                super.xCoord = ImperialUnits.wholeFeet(getCurrentSliceObject().getX3());
                inchSuffix = ImperialUnits.roundedInchesInFoot(getCurrentSliceObject().getX3());
            } else {
                super.xCoord = DimensionPanel.formatValue(
                    getCurrentSliceObject().getX3(), system);
            }

            drawCoordinates(g2);

            // initiate the default view.
            if (boardView == null) {
                updateViewTransform();
            }
            if (viewport == null) {
                updateDisplayTransform();
            }

            // Only draw board if enabled
            if (frame.isBoardFilled()) {

                AffineTransform displayTransform = viewport.buildTransform(getWidth(), getHeight());

                List slices = getCurrentSliceObject().getPointList();

                List flipped;

                // The outline is built from the points followed by a reversed copy, which closes
                // the cross-section shape.
                Collections.reverse(flipped = new ArrayList(slices));

                // general path for the cross section
                Shape board = EditorPanel.buildOutlinePath(slices, flipped, 2);

                fillShape(displayTransform.createTransformedShape(board), g2);

                fillShape(boardView.buildTransform(getWidth(), getHeight()).createTransformedShape(getTopOutline()), g2);

            }

        // Draw picture on canvas if it exists
        Image temp = null;
        if ((temp = getFrame().getLogoImage()) != null) {

            g2.drawImage(
                    temp,
                    this.getWidth() / 2 - temp.getWidth(null) / 2,
                    this.getHeight() / 2 - temp.getHeight(null) / 2,
                    null);
        }

        // Draw ruler indicating location of slice
        if (rulerX > 0.0) {
            drawDimensionAt(rulerX, g2, boardView.buildTransform(getWidth(), getHeight()));
        } else if (sliceIndex > 0 && sliceIndex < getSection().getSlices().size()) {
            drawDimensionAt(getCurrentSliceObject().getX3(), g2,
                    boardView.buildTransform(getWidth(), getHeight()));
        }

        // thickness rulers on the slice
        if (frame.isShowRailThickness()) {
            AffineTransform displayTransform
                    = viewport.buildTransform(this.getWidth(), this.getHeight());

            drawThicknessRulers(g2);
        }


        // position of mouse on u-axis of canvas
        try {
            drawThicknessReadout(mouseX,
                    getCurrentSliceObject(),
                    g2,
                    viewport.buildTransform(getWidth(), getHeight()));
        } catch (Exception e) {
            AppContext.log.warning("Error printing slice info at y=" +
                    mouseX);
            e.printStackTrace();
        }

        
        // there is one backup for each slice.
        ensureBackups();
        
        // draw the view box if enabled
        if (frame.isProjectionMode()) {
            drawRuler(g2,
                    viewport.buildTransform(getWidth(), getHeight()).getScaleX());
        }

        // draw faded out backup curve of this slice only
        if (getFrame().isShowOriginalBoard()) {

            // Called again although ensureBackups already ran above; it returns early once the
            // list exists.
            ensureBackups();
            // A slice added after the backups were made has a null backup, and no faded curve is
            // drawn for it.
            Path backup = (Path)sliceBackups.get(sliceIndex);
            if (backup != null) {
                AffineTransform currentTransform = viewport.buildTransform(getWidth(), getHeight());

                drawCurveWithColor(backup,
                        currentTransform,
                        g2,
                        false,
                        pathStyle);
            }
        }
       
       
        /////////////////////////////////////////
        //   Draw the ghost slice at same zoom scale
        ////////////////////////////////////////
        if (getSection().getMirrorHull() != null) {
            if (getFrame().isShowGhostBoard()) {
                    AffineTransform tr = viewport.buildTransform(getWidth(), getHeight());
                    // The per-ghost transform is applied after the view transform, so it acts in
                    // slice coordinates.
                    tr.concatenate(getGhostTransform());

                    Station ghostSlice = (Station) getSection().getMirrorHull().
                            getSlices().get(ghostIndex);
                
                    drawCurveWithColor(ghostSlice, tr, g2, this.grabMode, mirrorStyle);
            }
        }

        /////////////////////////////////////////////////
        //                Now draw the selected slice
        ////////////////////////////////////////////////
        drawCurve(getCurrentSliceObject(),
                viewport.buildTransform(getWidth(), getHeight()),
                g2,
                !this.grabMode && getFrame().isShowPoints());


        // print xy values next to mouse

        if (!this.grabMode) {
            drawImageLayer(g2);
        }


        // guide points of the current slice
        drawMarkers(getCurrentSliceObject().getGuideList(),
                viewport.inverseTransform,
                g2);

        drawZoomRectangle(g2);
        
        /////////////////////////////////////////
        //       Draw Profile Curve
        ////////////////////////////////////////

        if (getSection().getProfileCurve() == null)
            return;
        
        Spline profile = getSection().getProfileCurve();

        if (boardView == null) {
            updateViewTransform();
        }
        
        
        this.drawCurve(profile,
            boardView.buildTransform(getWidth(), getHeight()),
            g2, false);
        
        // and if we have a mirror hull, we want it as well
        // draw the profile curve faded out
        if (getSection().getMirrorHull() != null) {
            if (getFrame().isShowGhostBoard()) {
                    this.drawCurveWithColor(getSection().getMirrorHull().getProfileCurve(),
                            boardView.buildTransform(getWidth(), getHeight()),
                            g2,
                            false,
                            mirrorStyle);
            }
        }

        // draw slices as lines on the profile curve; the focused set is drawn last.
        if (grabMode) {
            this.drawSliceMarkers(g2,
                    getSection().getSlices(),
                    profile,
                    sliceIndex,
                    Color.RED,
                    Color.GRAY);

            if (getSection().getMirrorHull() != null) {
                if (getFrame().isShowGhostBoard()) {
                    this.drawSliceMarkers(g2,
                    getSection().getMirrorHull().getSlices(),
                    getSection().getMirrorHull().getProfileCurve(),
                    ghostIndex,
                    slicePointColor,
                    mirrorStyle);
                }
            }
        } else {
            if (getSection().getMirrorHull() != null) {
                if (getFrame().isShowGhostBoard()) {
                    this.drawSliceMarkers(g2,
                    getSection().getMirrorHull().getSlices(),
                    getSection().getMirrorHull().getProfileCurve(),
                    ghostIndex,
                    slicePointColor,
                    mirrorStyle);
                }
            }

            this.drawSliceMarkers(g2,
                    getSection().getSlices(),
                    profile,
                    sliceIndex,
                    Color.RED,
                    Color.GRAY);
        }

        // draw probe line if it is not null
        if (probeLine != null) {
            g2.setColor(guideColor);
            // The probe line spans the full width of the outline at its position, from +half-width
            // to -half-width.
            double yCoord = profile.yAt(probeLine.xPos);
            AffineTransform xform = boardView.inverseTransform;
            Point2D.Double firstPoint
                    = new Point2D.Double(probeLine.xPos, yCoord);
            Point2D.Double secondPoint
                    = new Point2D.Double(probeLine.xPos, -yCoord);
            xform.transform(firstPoint, firstPoint);
            xform.transform(secondPoint, secondPoint);
            g2.draw(new Line2D.Double(firstPoint, secondPoint));
        }
        
        
        //////////////////////////////////////////////////
        //   Draw Borders and Zooms and Annotations
        /////////////////////////////////////////////////
        
        // draw borders
        this.drawMarkerDot(g2,
                boardView.inverseTransform);

        // draw the guide lines
        if (probeLine != null) {
            drawCrossSection(probeLine,
                    g2,
                    viewport.buildTransform(getWidth(), getHeight()),
                    guideColor);
        }

        // create the axis transform once for all the annotations.
        if (showAnnotations || showConvexity || showDeadPoints) {
            
            AffineTransform displayTransform = viewport.buildTransform(getWidth(), getHeight());
            
            // marker size by projecting the u-axis to screen
            double biggerInch = 2.54;
            Point2D.Double biggerTick = new Point2D.Double(biggerInch, 0.0);

            Point2D.Double smallZero = new Point2D.Double(0.0, 0.0);


            biggerTick = (Point2D.Double)displayTransform.transform(biggerTick, biggerTick);
            smallZero = (Point2D.Double)displayTransform.transform(smallZero, smallZero);
            
            double fl = biggerTick.getX() - smallZero.getX();
            
            getSection();
                    
            // physically mark the convexity problems on the panel
            if (showConvexity)  {
                BoundaryContour intpr = null;
                try {               
                    intpr = getCurrentSliceObject().getOffsetUp(getSection());
                } catch (BadSliceException e) {
                    getFrame().showWarning("Check slices for convexity and dead points", false);
                }
                if (intpr != null) {
                    drawContourWarnings(g2, displayTransform,
                            intpr,
                            intpr.points.length,
                            fl,
                            true);
                }
            }
            
            // physically mark the dead points on the panel
            
            if (showDeadPoints) {
                BoundaryContour dpts = null;
                try {
                        dpts = getCurrentSliceObject().getOffsetDown(getSection());
                } catch (BadSliceException e) {
                    getFrame().showWarning("Check slices for convexity and dead points", false);
                }
                if (dpts != null) {
                    drawContourWarnings(g2, displayTransform, dpts,
                            dpts.points.length,
                            fl,
                            false);
                }
            }
        }

    }

    /**
     * Thickness rulers for the slice, measured at fixed distances
     * back from the slice end.
     *
     * @param g2 renderer
     */
    private void drawThicknessRulers(Graphics2D g2) {

        Station slice = getCurrentSliceObject();

        double reverse;

        double rbl = slice.getLength();

        // Rulers are placed at three fixed distances back from the slice end; a ruler is skipped
        // when the slice is shorter than its distance.
        double[] rulerValues = {1.27, 2.54, 5.08};

        for (int i = 0; i < rulerValues.length; i++) {
            reverse = rulerValues[i];
            double xDouble;

            // skip if not far enough from the end for this ruler
            if ((xDouble = rbl - reverse) < 0) {
                continue;
            }

            double usX, dsX;

            usX = slice.getTop(xDouble);
            dsX = slice.getBottom(xDouble);

            // This is the length of the ruler we are drawing
            double length = 20 * (i + 1.0);

            Point2D sliceStart = viewport.toScreen(xDouble, usX);
            Point2D sliceEnd = viewport.toScreen(xDouble, dsX);

            // measure thickness at this location! 
            String thickness = frame.formatLength(usX - dsX);

            String location = "@ " + frame.formatLength(reverse);

            GeneralPath line = new GeneralPath();
            line.moveTo(sliceEnd.getX(), sliceEnd.getY());
            line.lineTo(sliceStart.getX(), sliceStart.getY());

            GeneralPath ruler = new GeneralPath();
            ruler.moveTo(sliceStart.getX(), sliceStart.getY());
            ruler.lineTo(sliceStart.getX(), sliceStart.getY() - length);
            ruler.lineTo(sliceStart.getX() + 10, sliceStart.getY() - length);

            g2.setColor(java.awt.Color.red);
            g2.draw(line);

            g2.setColor(java.awt.Color.black);
            g2.draw(ruler);


            g2.setColor(java.awt.Color.red);

            g2.drawString(thickness, (int) ruler.getCurrentPoint().getX() + 5, (int) ruler.getCurrentPoint().getY() + 5);

            // The font change is made on a copy of the graphics context, so g2 keeps its font for
            // later drawing.
            Graphics2D g3 = (Graphics2D) g2.create();

            g3.setColor(Color.BLACK);
            g3.setFont(g2.getFont().deriveFont(9f));

            g3.drawString(location, (int) ruler.getCurrentPoint().getX() + 5, (int) ruler.getCurrentPoint().getY() + 16);
            g3.dispose();
        }
    }

    
    private void drawSliceMarkers(Graphics2D g2, 
 List slices, 
 Spline profile, 
 int markIndex, Color markColor, Color regColor) {
        Line2D line = new Line2D.Double();
        AffineTransform xform = boardView.inverseTransform;


 final int l = slices.size();

        // draw a line across the curve at each inner slice location.
        for (int i = 1; i < l - 1; i++) {
            if (i == markIndex) {
                g2.setColor(markColor);
               
            } else {
                g2.setColor(regColor);
            }

            double theX = ((Station)slices.get(i)).getX3();
              
            double yCoord = profile.yAt(theX);

            Point2D.Double firstPoint = new Point2D.Double(theX, yCoord);
            Point2D.Double secondPoint = new Point2D.Double(theX, -yCoord);
            xform.transform(firstPoint, firstPoint);
            xform.transform(secondPoint, secondPoint);
            line.setLine(firstPoint, secondPoint);
            g2.draw(line);
        }
    }


    /**
     * Draw a guideline across the hull at location x.
     *
     * @param g2 <code>Graphics2D</code> renderer reference
     * @param x location of the guideline in the 1:1 reference frame (tip at 0)
     * @param model hull providing the width
     * @param displayTransform Display transform for zoom and pan
     */
    public static void drawGuideline(Graphics2D g2, double x,
            HullModel model, AffineTransform displayTransform) {

        double yHalf = model.getMirroredHeightAt(x) / 2.0;

        Point2D.Double start = new Point2D.Double(x, yHalf);
        Point2D.Double end = new Point2D.Double(x, -yHalf);
        displayTransform.transform(start, start);
        displayTransform.transform(end, end);

        g2.draw(new Line2D.Double(start, end));
    }
    
    /**
     * Paint the slice as a vertical line on the canvas.
     *
     * @param g2               Graphics object that will be used to paint the component.
     * @param model            hull providing the line height
     * @param slice            slice whose location is used
     * @param displayTransform Display transform for zoom and pan
     */
    public static void drawSliceLine(Graphics2D g2, HullModel model,
            Station slice, AffineTransform displayTransform) {

        g2.setColor(java.awt.Color.GRAY);

        Point2D start = new Point2D.Double(0, 0);
        Point2D end = new Point2D.Double(0, model.getDifferenceAt( slice.getX3()));

        displayTransform.transform(start, start);
        displayTransform.transform(end, end);

        g2.draw(new Line2D.Double(start, end));
    }
    
    /**
     * Draw a <code>CrossSection</code> on this JPanel, mirrored about
     * the centre line.
     *
     * @param section          Cross section points
     * @param g2               Graphics object that will be used to paint
     *                         the contour.
     * @param displayTransform Display transform for zoom and pan
     * @param color            line colour
     */
    public static void drawCrossSection(
            Bounds section,
            Graphics2D g2,
            AffineTransform displayTransform,
            Color color) {

        g2.setColor(color);

        double[][] points = section.samples;

        final int length = points.length;
        
        Line2D line = new Line2D.Double();
        // Each point is drawn together with its mirror image about x = 0, which gives a full
        // symmetric section from half-section data. The section needs at least one point; with
        // only one point nothing is drawn.
        Point2D xPoint = new Point2D.Double(points[0][0], points[0][1]);
        Point2D yPoint = new Point2D.Double(-points[0][0], points[0][1]);

        xPoint = displayTransform.transform(xPoint, xPoint);
        yPoint = displayTransform.transform(yPoint, yPoint);

        Point2D xNext = new Point2D.Double(0, 0);
        Point2D yNext = new Point2D.Double(0, 0);
        
        for (int i = 1; i < length; i++) {
            // set point locations for the cross section from the points array.
            xNext.setLocation(points[i][0], points[i][1]);
            yNext.setLocation(-points[i][0], points[i][1]);

            xNext = displayTransform.transform(xNext, xNext);
            yNext = displayTransform.transform(yNext, yNext);

            // draw half of cross section on one side
            line.setLine(
                    xPoint.getX(),
                    xPoint.getY(),
                    xNext.getX(),
                    xNext.getY());
            g2.draw(line);

            // draw other half of cross section.
            line.setLine(
                    yPoint.getX(),
                    yPoint.getY(),
                    yNext.getX(),
                    yNext.getY());
            g2.draw(line);

            // set i -> i+1
            xPoint.setLocation(xNext.getX(), xNext.getY());
            yPoint.setLocation(yNext.getX(), yNext.getY());
        }
    }

    ///////////////////////////////////////////
    //           Mouse Event Handling                    
    //////////////////////////////////////////

    /**
     * Update mouse location indicator and any relevant display items that depend on mouse movement
     *
     * @param e Mouse event object containing current mouse location.
     */
    @Override
    public final void mouseMoved(MouseEvent e) {

        if (frame.getBoard() == null || viewport == null) {
            return;
        }

        AffineTransform mirror;

        // get inverse transform
        if (viewport.inverseTransform != null) {
            // The cached inverse transform is used when an axis transform exists; otherwise one is
            // built for the current panel size.
            mirror = viewport.getTransform();
        } else {
            mirror = viewport.createInverseTransform(getWidth(), getHeight());
        }
        
        // save mouse position state.
        mouseY = e.getY();
        
        Point2D loc = mirror.transform(e.getPoint(), null);
        mouseX = loc.getX();
        
        UnitSystem system = frame.getUnitSystem();
        if (system == UnitSystem.FT_IN || system == UnitSystem.FT_IN_DEC) {
            xCoord = ImperialUnits.wholeFeet(getCurrentSliceObject().getX3());
            inchSuffix = ImperialUnits.roundedInchesInFoot(getCurrentSliceObject().getX3());
           
            yCoord = ImperialUnits.roundedInches(loc.getX());
            zCoord = ImperialUnits.roundedInches(loc.getY());
        } else {
            xCoord = DimensionPanel.formatValue(getCurrentSliceObject().getX3(), system);

            yCoord = DimensionPanel.formatValue(loc.getX(), system);
            zCoord = DimensionPanel.formatValue(loc.getY(), system);
        }
        repaint();
    }

    /**
     * Mouse pressed event dispatch method. Does different actions depending on mode.
     *
     * @param e Mouse event containing position for drag events.
     */
    @Override
    public final void mousePressed(MouseEvent e) {

        if (getSection() == null) {
            return;
        }

        // A non-zero hull mode blocks all mouse editing.
        if (getSection().getMode() > 0) {
            return;
        }
        ShaperFrame2 appFrame = frame;
        switch (appFrame.getEditMode()) {
            
            case NORMAL:
                
                if (viewport == null) {
                    updateDisplayTransform();
                }

                // Alt only counts when Ctrl is also held, and in that case the click selects a slice
                // instead of placing the probe.
                boolean altDown = (e.getModifiersEx() & InputEvent.ALT_DOWN_MASK) == InputEvent.ALT_DOWN_MASK
                        && e.isControlDown();

                // Either Shift or Ctrl puts the click into probe mode, unless Alt+Ctrl is held.
                boolean ctrlDown = e.isShiftDown() || e.isControlDown();

                // If we are near a slice, then select it (or place the probe).
                if (selectAt(e.getPoint(), ctrlDown && !altDown)) {
                    
                    
                    if (!ctrlDown) {
                        rulerX = -1.0;
                        mouseX = -1.0;
                        getFrame().showMessage(describeSlice(sliceIndex));

                        clearSelection();

                    }
                    
                    repaint();
                    return;
                }
                selectedMarker = null;

                // Check to see if we are modifying a guide point, and if not then check
                // whether we are modifying the slice.
                findHandleAt(e, getCurrentSliceObject(), selectedHandle);

                if (selectedHandle == null) {
                    findMarkerAt(e, getCurrentSliceObject(), viewport);
                }

                repaint();

                break;
                
            case ZOOM:
                zoomStart = e.getPoint();
                break;

            case ADD_GUIDE_POINT:

                // Add a guide point to the slice at the specified location.
                // Does not change the selected slice.
                if (viewport != null) {
                    addGuidePointAt(e.getPoint(), getCurrentSliceObject(), viewport);
                    repaint();
                }

                break;

        }
    }

    /**
     * Mouse dragged position handler dispatches different actions depending on application mode.
     *
     * @param e Mouse dragged event containing point location
     */
    @Override
    public final void mouseDragged(MouseEvent e) {
        if ( getSection() == null)
            return;
        
        if (getSection().getMode() > 0)
            return;
        
        switch (frame.getEditMode()) {
            case NORMAL:

                // Only drags with the left button held down edit anything.
                if ((e.getModifiersEx() & InputEvent.BUTTON1_DOWN_MASK) != InputEvent.BUTTON1_DOWN_MASK) {
                    return;
                }

                // Shift-drag moves the slice probe.
                if (e.isShiftDown()) {
                    // A shift-drag moves the probe and also records the ruler position in board
                    // coordinates, so paint draws the ruler there.
                    selectAt(e.getPoint(), true);
                    rulerX
                            = boardView.getTransform().transform(e.getPoint(), null).getX();
                    repaint();
                    return;
                }

                // When we drag a guide point, do that.
                if (selectedMarker != null) {

                    if (viewport == null) {
                        updateDisplayTransform();
                    }

                    selectedMarker.point.setLocation(
                            viewport.getTransform().transform(e.getPoint(), null));

                    getFrame().openGuidePointDialog();
                    repaint();
                } else if (selectedHandle != null) {
                    dragging = true;
                    selectedHandle.moveTo(e.getPoint(), viewport);
                    
                    // keep the state from before the drag
                    savedBoard = selectedHandle.originalSegment;

                    Point2D location = viewport.getTransform().transform(e.getPoint(), null);
                    UnitSystem system = frame.getUnitSystem();
                    // X keeps the slice position, as in mouseMoved; Y and Z are the section point.
                    yCoord = DimensionPanel.formatValue(location.getX(), system);
                    zCoord = DimensionPanel.formatValue(location.getY(), system);

                    getFrame().getSidePanel().refresh();

                    repaint();

                }
                break;

            // A rect select region instead
            case ZOOM:
                zoomEnd = e.getPoint();

                repaint();

            default:

                break;
        }
    }

    @Override
    public final void mouseReleased(MouseEvent e) {

        if ( getSection() == null)
            return;
        
        if (getSection().getMode() > 0) {
            return;
        }
        ShaperFrame2 appFrame = frame;

        switch (appFrame.getEditMode()) {
            
            case NORMAL:
                if (selectedMarker != null) {
                    getFrame().openGuidePointDialog();
                    getFrame().setUnsavedChanges(true);
                }

                if (dragging) {
                    dragging = false;

                    boolean undoStackSet = true;

                    Station slice = getCurrentSliceObject();

                    if (selectedHandle != null) {
                        //mouse is out-of-bounds
                        if (1 >= (int) e.getX() || (int) e.getX() >= this.getWidth() - 1 ||
                                1 >= (int) e.getY() || (int) e.getY() >= this.getHeight() - 1) {
                            undoStackSet = false;
                            if (savedBoard != null) {
                                getCurrentSliceObject().setPointList(savedBoard.getPointList());
                            }
                            
                            clearSelection();
                        }
                        refreshProbe();
                    }

                    // store the state from before the drag
                    if (undoStackSet && savedBoard != null) {
                        // Only one undo entry is pushed per drag, holding the state from before
                        // the first drag event, because savedBoard is copied from the point on
                        // every drag event.
                        getHelper().push(savedBoard);
                    }


                    // Order matters: the hull is rebuilt before the slice is recalculated, the
                    // probe is re-interpolated from the updated slices, and the area caches are
                    // reset last so they see the final geometry.
                    getSection().recomputeSlices();
                    slice.refresh();
                    
                    refreshProbe();

                    slice.invalidateArea();

                    getSection().resetOffsets();
                    frame.getDrawingCanvas().refreshValues();

                    repaint();
                    return;
                }
                break;
            case ZOOM:
                if (zoomEnd != null) {
                    
                    if (viewport == null)
                        updateDisplayTransform();
                    if (viewport != null) {
                       Rectangle2D select = fitRectangle(
                                zoomStart.getX(),
                                zoomStart.getY(),
                                zoomEnd.getX(),
                                zoomEnd.getY(),
                                getWidth(),
                                getHeight());

                        double[] points = new double[4];
                        points[0] = select.getX();
                        points[1] = select.getY();
                        points[2] = select.getX() + select.getWidth();
                        points[3] = select.getY() + select.getHeight();

                        // Maps the two screen corners of the selection rectangle back into slice
                        // coordinates, so the new range spans the selected u-extent and is centred
                        // vertically on the selection.
                        viewport.getTransform().transform(points, 0, points, 0, 2);

                        double[] uAxis = new double[]{points[0], points[2]};

                        double vAxis = 0.5 * (points[1] + points[3]);

                        viewport = new AxisRange(uAxis, vAxis, true, 0.0);
                    }
                }
                dragging = false;
                zoomEnd = null;
                appFrame.resetToNormal();
                repaint();
                break;

            case ADD_POINT:
                if (getCurrentSliceObject() != null) {
                    
                    // The slice is saved before the point is added, so that undo removes the added
                    // point.
                    saveCurves();
                    handleDrag(
                            e.getPoint(),
                            getCurrentSliceObject(),
                            viewport,
                            true);
                    

                }
                appFrame.resetToNormal();
        }
    }
    
    /////////////////////////////////////////////
    //           EditorPanel Interface
    ////////////////////////////////////////////
    
    /**
     * @return Undo states for the current slice
     */
    @Override
    public final EditHistory getHelper() {

        // Tries to rebuild the histories if they are missing. This still yields null when there is
        // no current hull, and callers must handle that case.
        if ( undoStates == null)
            resetUndoStates();
        if ( undoStates == null)
            return null;
        
        EditHistory s = (EditHistory) undoStates.get(sliceIndex);
        return s;
    }
    
  /**
     * Create the slice backups if they do not exist yet.
     * There is one for each slice.
     */
    
    private void ensureBackups() {
        // Backups are created once, as clones of the slices at the time of the first paint or
        // edit. After that they change only when slices are inserted or removed.
        if (sliceBackups == null) {
            HullModel hull = getSection();
            sliceBackups = new ArrayList(hull.getSlices().size());
            Iterator i = hull.getSlices().iterator();
            while (i.hasNext()) {
                Path slice = (Path) i.next();
                Path path = (Path) slice.clone();
                sliceBackups.add(path);
            }
        }
    }
    
    /** 
     * Get the slice that is currently selected
     * 
     * @return the selected slice
     */    
    public final Station getCurrentSlice() {
        return getCurrentSliceObject();
    }
    
    /**
     * The currently selected slice of the hull
     *
     * @return the selected slice, or null if there is no hull
     */    
    public final Station getCurrentSliceObject() {
        HullModel model = getSection();
        if (model == null)
            return null;
        else
            return (Station) model.getSlices().get(sliceIndex);
    }
    
    
    /**********************************************
     * Getters and setters for slice management  
     **********************************************/
    
     /**
     * Access method returning the current slice index
     * @return Index of the currently selected slice
     */
    public final int getSliceIndex() {
        return sliceIndex;
    }

    public final void setSliceIndex(int sliceIndex) {
        this.sliceIndex = sliceIndex;
        // The view is reset, and the pre-edit state and the history are cleared, so undo never
        // applies a state from the previous slice to this one.
        resetZoom();
        savedBoard = null;
        getHelper().clear();
        getFrame().showMessage(describeSlice(sliceIndex));
    }
    
    /**
     * Check if mouse location is near a slice and select it,
     * or place the probe between two slices.
     *
     * @param mousePoint mouse location in frame
     * @param probeOnly  place the probe instead of selecting a slice
     * @return true if a slice was selected or the probe was placed
     */
    private boolean selectAt(Point2D mousePoint, boolean probeOnly) {
        
        if (getSection() == null)
            return false;
        
        if (getSection().getMode() > 0) {
            return false;
        }

        double x = mousePoint.getX();
        double y = mousePoint.getY();
        
        // We need a transform for the views
        // in order to test click locations against known slice locations.
        if (boardView == null) {
            updateViewTransform();
        }
        AffineTransform xform = boardView.inverseTransform;

        List slices = getSection().getSlices();

        double profileHeight = getSection().getTotalWidth();

        // Clicks below 0.6 of the profile height on screen are ignored, so only the area above the
        // profile curve selects slices.
        Point2D startPoint = new Point2D.Double(0, profileHeight * 0.6);
        startPoint = xform.transform(startPoint, startPoint);

        // ensure that the mouse is above x-axis
        if (y > startPoint.getY()) {
            return false;
        }

        int length = slices.size();

        Point2D temp = startPoint;
        
        int lessThanIndex = -1;
        
        // Only the nose and the slices before the last one are scanned; the last slice is never
        // selectable and never serves as the left bound of the probe.
        for (int i = 0; i < length - 1; i++) {
            
            // ignore slice 0 unless probing.
            if (i == 0 && !probeOnly)
                continue;
            
            Station current = (Station) slices.get(i);
            double xCoord = current.getX3();
            

            // transform x-axis location into display coordinates
            temp = new Point2D.Double(xCoord, 0.0);
            temp = xform.transform(temp, temp);

            // check if mouse location x coordinate
            // if near a slice
            if (!probeOnly) {
                // The hit zone is 6 pixels on each side of a slice's screen x. If zones overlap,
                // the lowest index wins.
                if (temp.getX() - 6 < x && x < temp.getX() + 6) {
                    setSliceIndex(i);
                    return true;
                }
            // see if betwixt two slices
            } else {
                // This assumes slice positions are sorted in ascending order; the scan stops at
                // the first slice to the right of the mouse.
                if (temp.getX() <= x) {
                    lessThanIndex = i;
                } else {
                    break;
                }
            }

        }

        if (probeOnly && lessThanIndex == -1) {
            this.probeLine = null;
        }

        // lastSliceIndex is remembered so that refreshProbe can re-interpolate between the same
        // pair of slices after an edit.
        if (probeOnly && lessThanIndex >= 0) {
            lastSliceIndex = lessThanIndex;

            // The temp point is reused as the output of the inverse transform; its earlier value
            // is no longer needed.
            boardView.getTransform().transform(mousePoint, temp);
            double xLoc = temp.getX();

            // The probe position is clamped to [0, board length] before interpolating between
            // slices lessThanIndex and lessThanIndex+1.
            if (xLoc < 0.0) {
                xLoc = 0.0;
            }

            double boardLen = getSection().getBoardLength();

            if (xLoc > boardLen) {
                xLoc = boardLen;
            }

            try {

                int i1 = lessThanIndex;
                int j1 = lessThanIndex + 1;
                HullModel hull;
                
                hull = getSection();
                
                this.probeLine =
                    Station.createIntermediate((Station) slices.get(i1),
                        (Station) slices.get(j1),
                        hull,
                        xLoc);
                return true;
            // The probe failed.
        } catch (BadSliceException e) {   
                
                List failed = getSection().indicesOfNonSingular();
                List passed = getSection().indicesOfSingular();

                // report failure to monitor
                if (failed.size() > 0 || passed.size() > 0) {
                    getFrame().checkSliceWarnings(failed, passed);
                }
            }
        }

        return false;
    }

    /**
     * Adds a slice at the given location
     * +  validates the input x-coordinate
     * +  finds the nearest slice to clone
     * +  creates new slice
     * +  inserts it after the slices before it
     *
     * @param xDouble The location of the new slice in x-coordinates starting at tip of 0
     */
    public final void addSliceAt(double xDouble) {
        // New slices must lie more than 0.5 units inside both ends of the board. Example: with a
        // board length of 180, positions in the open interval (0.5, 179.5) are accepted.
        if (xDouble <= 0.5
                || xDouble >= getSection().getBoardLength() -
                0.5) {
            getFrame().showWarning(
                    "Could not make new Slice. " +
                    "X-coordinate may not be within the board length.");
            return;
        }

        // index of the last slice before xDouble
        int index = -1;
        for (Iterator i = getSection().getSlices().iterator(); i.hasNext();) {
            Station sl = (Station) i.next();
            AppContext.log.info("Slice x: " + sl.getX3());
            if (sl.getX3() < xDouble) {
                index++;
            } else {
                break;
            }
        }

        List slices = getSection().getSlices();
        int length = slices.size();

        // Find the slice which is closest
        Station prev = (Station) slices.get(index);

        // Rather than cloning the nose or the tail, the nearest inner slice is used: slice 1 when
        // the new position is just after the nose, and slice length-2 when it is just before the
        // tail.
        if (index == 0) {
            prev = (Station) slices.get(1);
        } else if (index == length - 2) {
            prev = (Station) slices.get(length - 2);
        } else {
            Station next = (Station) slices.get(index + 1);
            // Otherwise whichever neighbour is closer to xDouble is cloned; a tie keeps the
            // earlier slice.
            if (next.getX3() - xDouble < xDouble - prev.getX3()) {
                prev = next;
            }
        }

        double oldX = prev.getX3();

        // Get new cross-section properties from the existing slice.
        Station newS = (Station) prev.clone();

        // update the new location of the slice.
        newS.setX(xDouble);

        newS.setSize(getSection().getDifferenceAt(xDouble),
               getSection().getProfileCurve().yAt((xDouble)));

        newS.clearCache();

        // Now add the slice at the appropriate location
        sliceIndex = index + 1;
        // The slices list, the undo states and the backups are index-aligned, so all three must
        // get an insertion at the same index.
        slices.add(index + 1, newS);

        undoStates.add(index + 1, new EditHistory(getFrame()));

        ensureBackups();
        
        // ensureBackups runs first so that the backup list exists before inserting. A new slice
        // has a null backup, and paint skips drawing null backups.
        sliceBackups.add(index + 1, null);

        getFrame().setUnsavedChanges(true);

        getFrame().showMessage("Added slice at x = " + xDouble + " which is a clone of slice at " + oldX);
        
        // Every slice is marked changed, because adding a slice alters the interpolation for its
        // neighbours.
        for (Station hs: (List<Station>)getSection().getSlices()) {
            hs.clearCaches();
        }
    }

    /**
     * Add a clone of a slice at the given location.
     *
     * @param xDouble x-coordinate in u-axis coord sys
     * @param slice slice object to clone
     */
    public final void addCloneAt(double xDouble, 
        Station slice) {

        if (xDouble <= 0.5
                || xDouble >= getSection().getBoardLength() -
                0.5) {
            getFrame().showWarning(
                    "Could not make new Slice. " +
                    "X-coordinate may not be within the board length.");
            return;
        }

        // index of the last slice before xDouble
        int index = -1;
        for (Iterator i = getSection().getSlices().iterator(); i.hasNext();) {
            Station sl = (Station) i.next();
    
            if (sl.getX3() < xDouble) {
                index++;
            } else {
                break;
            }
        }

        List slices = getSection().getSlices();

        // Get new cross-section properties from the given slice.
        Station newS = (Station) slice.clone();

        // update the new location of the slice.
        newS.setX(xDouble);

        newS.setSize(getSection().getDifferenceAt(xDouble),
               getSection().getProfileCurve().yAt((xDouble)));

        newS.clearCache();


        // Now add the slice at the appropriate location
        sliceIndex = index + 1;
        slices.add(index + 1, newS);

        undoStates.add(index + 1, new EditHistory(getFrame()));
        
        ensureBackups();
        
        sliceBackups.add(index + 1, null);

        getFrame().setUnsavedChanges(true);
        getFrame().showMessage("Added slice at x = " + xDouble);
        repaint();
    }

    /**
     * Remove current slice at index, with existing checks -
     * +  Ensure that there are 4 slices MINIMUM (tail, nose and two in between)
     */
    public final void removeSlice() {
        final int sliceNumber = getSection().getSlices().size();
        // At least 4 slices must stay: the nose, the tail and two inner slices. This check blocks
        // removal when there are exactly 4.
        if (sliceNumber <= 4)
            return;

       getSection().getSlices().remove(sliceIndex);
        
        // undoStates array must be modified as well.
        undoStates.remove(sliceIndex);
        
        ensureBackups();
        
        sliceBackups.remove(sliceIndex);
        
        probeLine = null;
        // After removal the selection goes to the first inner slice, so a second delete never
        // removes the nose.
        sliceIndex = 1;

        getFrame().setUnsavedChanges(true);
        repaint();
    }

    /**
     * Move the current slice to the given new location.
     * The slice must stay between its neighbours.
     *
     * @param newLocation Location for the slice
     *
     * @return True if able to move
     */
    public final boolean moveSlice(double newLocation) {

        int sliceIndex = this.sliceIndex;
        Station slice = getCurrentSliceObject();

        HullModel hull = getSection();
        List slices = hull.getSlices();

        // the nose and tail cannot be moved.
        if (sliceIndex > 0
                && sliceIndex < slices.size() - 1) {

            // the new location must be between the neighbouring slices
            if (newLocation <= ((Station) slices.get(sliceIndex - 1)).getX3()
                    || newLocation >= ((Station) slices.get(sliceIndex + 1)).getX3()) {
                return false;
            }

            // Add current state to the undo buffer.
            getHelper().push((Path) slice.clone());

            slice.setXAndSize(newLocation,
                    hull.getDifferenceAt(newLocation),
                    getSection().getProfileCurve().yAt((newLocation)));

            slice.clearCache();

            getFrame().setUnsavedChanges(true);
            repaint();
            return true;
        } else {
            return false;
        }
    }

    public final void nextSlice() {
        
        if (this.getSection().getMirrorHull() != null && getFrame().isShowGhostBoard() && grabMode) {
            int length = getSection().getMirrorHull().getSlices().size();
            // Cycles through inner ghost slices 1 to length-2, skipping the nose and tail, and
            // wraps back to 1.
            if (ghostIndex >= length - 2) {
                ghostIndex = 1;
            } else {
                ghostIndex++;
            }
            return;
        }
        
        // Same cycle over the inner slices of the hull. The edit history of the newly selected
        // slice is cleared, so undo does not carry over between slices.
        if (sliceIndex >= getSection().getSlices().size() - 2) {
            this.sliceIndex = 1;
        } else {
            this.sliceIndex++;
        }
        applyAlignment();
        savedBoard = null;

        // reset the edit history for this slice.
        getHelper().clear();

        getFrame().showMessage(describeSlice(sliceIndex));

    }

    public final void previousSlice() {

        
        if (this.getSection().getMirrorHull() != null && getFrame().isShowGhostBoard() && grabMode) {
            int length = getSection().getMirrorHull().getSlices().size();
            // Reverse cycle over the inner slices, wrapping from 1 to length-2.
            if (ghostIndex <= 1) {
                ghostIndex = length - 2;
            } else {
                ghostIndex --;
            }
            return;
        }
        
        if (sliceIndex <= 1) {
            this.sliceIndex = getSection().getSlices().size() - 2;
        } else {
            this.sliceIndex--;
        }
        applyAlignment();
        
        savedBoard = null;

        // reset the edit history for this slice.
        getHelper().clear();

        getFrame().showMessage(describeSlice(sliceIndex));

    }
   
    /**
     * Refresh the location of a slice probe line.
     */
    public final void refreshProbe() {
        if (this.probeLine == null) {
            return;
        }

        List slices = getSection().getSlices();

        try {
            this.probeLine = Station.createIntermediate(
                    (Station) slices.get(
                    this.lastSliceIndex),
                    (Station) slices.get(this.lastSliceIndex + 1),
                    getSection(),
                    this.probeLine.xPos);

        } catch (BadSliceException e) {
            
            List failed = getSection().indicesOfNonSingular();
                List passed = getSection().indicesOfSingular();

                // report failure to monitor
                if (failed.size() > 0 || passed.size() > 0) {
                    getFrame().checkSliceWarnings(failed, passed);
                }
        }
    }
    
    /**
     * Create the board view transform from
     * the dimensions of the hull.
     */
    public final void updateViewTransform() {
        HullModel model = getSection();
        if ( model != null) {


            // the board length
            double zoom = model.getBoardLength();

            if (getFrame().isProjectionMode()) {

                // fixed-width canvas with padding on both ends
                double scaleFactor = 300.0;

                // Overview mode centres the board in a fixed window 300 units wide, plus 15 units
                // of padding. Example: a board of length 180 gives a left edge of 15 + 60 = 75, so
                // the visible range is [-75, 255].
                double boardView_LEFT = 15 + (scaleFactor - zoom) / 2.0;
                double offsetConstant = boardView_LEFT;

                boardView = new AxisRange(
                    new double[] { -boardView_LEFT,
                        zoom + offsetConstant},
                        0,
                         false,
                        -0.25);
                } else {

                // Normal mode pads the view by 40% of the board length on each side. Example:
                // length 180 gives the range [-72, 252].
                boardView = new AxisRange(
                            new double[] {-0.40 * zoom,
                            1.40 * zoom},
           0,
           false,
                            -0.30);
                }
            }
    }


    /**
     * Creates a new display transform for the slice view.
     */
    public final void updateDisplayTransform() {
                
        if (getCurrentSliceObject() == null)
            return;
        
        double elen = getSection().getTotalWidth();

        if (getFrame().isProjectionMode()) {
            // The overview range is fixed at 165 units on each side of the centre line, whatever
            // the slice size.
            this.viewport = new AxisRange(
                    new double[]{-165.0, 165.0},
                    0.0,
                    true,
                    0.25);
        } else {
            this.viewport = createSymmetricRange();
        }
    }

    /**
     * Update the axis transform for the canvas.
     */
    @Override
    public final void resetZoom() {
        // The current range is kept as the previous range before a new one is built.
        previewViewport = viewport;
        updateDisplayTransform();
        
        repaint();
    }
    
    /////////////////////////////////
    //             HISTORY
    ////////////////////////////////
    
    /**
     * Undo the last move made to this slice.
     */
    @Override
    public final void undo() {
        EditHistory it = getHelper();
        // Assumes the history has a state to give back; the points are copied onto the current
        // slice object so that other references to the slice stay valid.
        Path curve = it.undo(getCurrentSliceObject());

        
        // make sure the target slice looks identical to the restored one.
        this.getCurrentSliceObject().setPointList(curve.getPointList());
        
        clearSelection();

        savedBoard = null;

        // Same rebuild order as after a drag: hull, slice, area caches. The probe is dropped instead of
        // being re-interpolated.
        this.getSection().recomputeSlices();
        
        this.getCurrentSliceObject().refresh();
        
        getSection().resetOffsets();

        this.getCurrentSliceObject().invalidateArea();
        
        frame.getDrawingCanvas().refreshValues();

        probeLine = null;
        repaint();
    }

    /**
     * Redo the last undone move made to this slice.
     */
    @Override
    public final void redo() {
        EditHistory it = this.getHelper();

        Path curve = it.redo(getCurrentSliceObject());

        // make sure the target slice looks identical to the restored one.
        this.getCurrentSliceObject().setPointList(curve.getPointList());


        clearSelection();
        savedBoard = null;
        this.getSection().recomputeSlices();
        this.getCurrentSliceObject().refresh();

        this.getSection().resetOffsets();

        this.getCurrentSliceObject().invalidateArea();
        frame.getDrawingCanvas().refreshValues();

        probeLine = null;
        repaint();
    }
    
    /**********************************************
     *  Display of convexity and dead point warnings
     **********************************************/

        
    private void drawContourWarnings(Graphics2D g2, 
 AffineTransform displayTransform,
 BoundaryContour intpr, 
 int length,
 double biggerInch,
 boolean convexity) {
        
        // Re-checks the show flags so a contour passed in for one warning kind only gets its
        // coloured segment lines while that kind is still switched on; the direction arcs depend
        // only on showAnnotations.
        boolean bool = convexity && showConvexity || 
                !convexity && showDeadPoints;
        
        for (int i = 0; i < length; i++) {
            
            // get endpoints of the line in question.
            Point2D.Double end = new Point2D.Double(
                    intpr.points[i][0] + intpr.points[i][2],
                    intpr.points[i][1] + intpr.points[i][3]);
            Point2D.Double controlPoint = new Point2D.Double(
                    intpr.points[i][2], intpr.points[i][3]);

            double distLeful = end.distance(controlPoint);

            double normalizing = getSection().getDifferenceAt(
                    getCurrentSliceObject().getX3()) * 0.4 / distLeful;

            // Extends the segment past its control point, away from the end point, by a length of
            // 0.4 times the thickness at this slice's position. Example: thickness 6 and segment
            // length 2 give a factor of 1.2, so the extension is 2.4 units. A zero-length segment
            // makes the factor infinite.
            Point2D.Double orthogonalDisp = new Point2D.Double(
                    controlPoint.getX() + normalizing *
                    (controlPoint.getX() - end.getX()),
                    controlPoint.getY() + normalizing *
                    (controlPoint.getY() - end.getY()));


            displayTransform.transform(end, end);
            displayTransform.transform(controlPoint, controlPoint);
            displayTransform.transform(orthogonalDisp, orthogonalDisp);

            g2.setColor(Color.RED);

            if (showAnnotations) {
                // get angle from first point to second.
                double Dy = controlPoint.getY() - end.getY();
                double Dx = controlPoint.getX() - end.getX();

                // Screen y grows downwards, so Dy is negated to get a counter-clockwise angle in
                // the sense Arc2D expects; the result is then converted from radians to degrees.
                double angle = Math.atan2(-Dy, Dx);

                angle = (angle / Math.PI) * 180.0;

                // draw a short arc around the direction
                g2.draw(new Arc2D.Double(
                        end.getX() - biggerInch,
                        end.getY() - biggerInch,
                        biggerInch * 2,
                        biggerInch * 2,
                        angle - 20.0,
                        40.0,
                        Arc2D.OPEN));
            }

            if (bool) {
                int[] turnInt;

                if (convexity) {
                    turnInt = intpr.type.getSectionCounts();
                } else {
                    turnInt = intpr.type.getRailSectionCounts();
                }

                // first point, turning point, last point and the rest get their own colours
                if (i == 0) {
                    g2.setColor((convexity) ? Color.YELLOW : Color.RED);

                } else if (i == turnInt[0]) {
                    g2.setColor(Color.CYAN);

                // if we are at the very end of the points
                } else if (i == length - 1) {
                    g2.setColor(
                            (convexity) ? Color.RED : Color.YELLOW);
                } else {
                    g2.setColor(Color.BLUE);
                }

                g2.draw(new Line2D.Double(end, controlPoint));
            }
        }
    }

    /**************************************************
     * Undo and description helpers
     **************************************************/

    @Override
    public final void saveCurves() {
        getHelper().push((Path) getCurrentSliceObject().clone());
    }

    public final String describeSlice(int index) {

        Station dslice = (Station) this.getSection().getSlices().get(index);
        String lengthStr = "";

        UnitSystem system = getFrame().getUnitSystem();
        if (system == UnitSystem.FT_IN
                || system == UnitSystem.FT_IN_DEC) {
            lengthStr = ImperialUnits.wholeFeet(dslice.getX3()) + "' "
          + ImperialUnits.roundedInchesInFoot(dslice.getX3());
        } else if (system == UnitSystem.MM) {
            getFrame().getDrawingCanvas();
            lengthStr = DimensionPanel.formatValue(
                    dslice.getX3(), system) + " mm";
        } else {
            getFrame().getDrawingCanvas();
            lengthStr = DimensionPanel.formatValue(
                    dslice.getX3(), system) + " cm";
        }
        String msg = "Looking at slice number " + index + " at x = " + lengthStr;
        return msg;
    }
    
    public final void setShowConvexity(boolean selected) {
        this.showConvexity = selected;
    }

    public final boolean isShowConvexity() {
        return showConvexity;
    }

    public final void setShowDeadPoints(boolean showDeadPoints) {
        this.showDeadPoints = showDeadPoints;
    }

    public final boolean isShowDeadPoints() {
        return showDeadPoints;
    }

    
    
}
