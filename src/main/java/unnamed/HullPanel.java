/*
 * Draws one side of a hull, the waterline or the keel curve as chosen by side, in a zoomable view
 * and turns mouse input into edits of both curves. An AxisRange viewport maps between model
 * coordinates and panel pixels; it can be null until a board exists, so most handlers first
 * rebuild it through refreshSlices. A press picks a handle, profile handle or guide marker. The
 * first drag event snapshots both curves. The release either restores those snapshots or pushes
 * them onto the two EditHistory stores and rebuilds the model. syncCurves runs after each curve
 * change, and undo and redo step both stores together.
 */
package unnamed;

import hui.surf.editor.ShaperFrame2;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Interactive drawing panel for viewing and editing the hull curves.
 */

public final class HullPanel extends EditorPanel
{

    /**
     * creates HullPanel instance.
     */
    
    public HullPanel(ShaperFrame2 frame, int side, EditHistory storeA, EditHistory storeB)
    {
    	
        // The frame must reach the superclass first, because the listener registrations and
        // initFromFrame below read state the superclass keeps for it.
        super(frame);
        
    	 this.side = 0;
         this.side = side;
    	
        // leftStore receives waterline snapshots and rightStore keel snapshots; every push, undo
        // and redo in this code touches both, so their entries stay paired.
        leftStore = storeA;
        rightStore = storeB;
        
        ShaperFrame2 owner = frame;
        HullPanel panel = this;
        
        // Each named settings property gets its own listener bound to this panel; what happens on
        // the change lives in that listener.
        owner.getSettings().addPropertyChangeListener("newBoardSet", new ResetModelListener(panel));
    
        owner.getSettings().addPropertyChangeListener("boardLengthModified", new ResetSelectionListener(panel));
    
        owner.getSettings().addPropertyChangeListener("ghostBoardChanged", new ClearPathListener(panel));
    
        owner.getSettings().addPropertyChangeListener("imageBoardChanged", new ClearSliceListener(panel));
    
        owner.getSettings().addPropertyChangeListener("noseDirectionChanged", new ViewRefreshListener2(panel, owner));
    
        // Sets the first viewport; with no board loaded the viewport stays null, and later calls
        // rebuild it through refreshSlices.
        initFromFrame(frame);
        // The key listener reads and writes this panel's package-level fields (editing, saved
        // curves, stores, mode flags) directly.
        addKeyListener(new ShaperKeyListener(this));
    }
    
    @Override
    public final int getHighlightIndex()
    {
        return 1;
    }

    @Override
    public final AxisRange getDefaultRange()
    {
        // This is computed fresh on each call rather than read from the stored range.
        return getBoundsRange(true);
    }

    @Override
    public final AxisRange getViewport()
    {
        // Each side keeps its own range.
        return viewport;
    }

    @Override
    public final void setViewport(AxisRange range)
    {
        viewport = range;
    }

    @Override
    public final AxisRange getPreviewViewport()
    {
        return previewViewport;
    }

    public final void resetDrag()
    {
        editing = false;
    }

    public final void refreshSlices()
    {
        initFromFrame(frame);
    }

    private void initFromFrame(ShaperFrame2 frame)
    {
        // Without a board there is nothing to fit, so the range is cleared and paint and the mouse
        // handlers rebuild it later.
        if (frame.getBoard() == null)
        {
            setViewport((AxisRange)null);
            return;
        }
        if (frame.isProjectionMode())
        {
            // In projection mode the x span is always 330 units, centred on the board's middle: a
            // 200-long board gives d1 = (300 - 200) / 2 + 15 = 65 and the span -65..265. A board
            // longer than 330 gives a negative d1, so its ends fall outside the span.
            double d = frame.getBoard().getBoardLength();
            double d1 = (300D - d) / 2D + 15D;
            setViewport(new AxisRange(new double[] {
                -d1, d + d1
            }, 0.0D, true, frame.isNoseRight()));
        } else
        {
            setViewport(getBoundsRange(true));
        }
    }

    /**
	 * returns curve for the active side of hull being edited.
	 * 
	 * @return assigned curve
	 */

    public final Path getActiveCurve()
    {
        if (getSection() == null)
        {
            return null;
        }
        // Only side 1 picks the waterline; getInactiveCurve tests side 0, so any value other than
        // 0 or 1 makes both methods return the keel.
        if (side == 1)
        {
            return getSection().buildWaterlineCurve();
        } else
        {
            return getSection().getKeelCurve();
        }
    }

    /**
     * returns curve for the side of hull not being edited.
     *
     * @return assigned curve
     */
    
    private Path getInactiveCurve()
    {
        if (getSection() == null)
        {
            return null;
        }
        if (side == 0)
        {
            return getSection().buildWaterlineCurve();
        } else
        {
            return getSection().getKeelCurve();
        }
    }

    /**
     * Created lazily as an identity transform; the key listener shifts it with the arrow keys and
     * sets it to null on the 0 key, after which the next call starts again from identity.
     */
    final AffineTransform getFrameTransform()
    {
        if (frameTransform == null)
        {
            frameTransform = new AffineTransform();
        }
        return frameTransform;
    }

    @Override
    public final void paint(Graphics graphics)
    {
        Graphics2D graphics2d = (Graphics2D) graphics;
		AxisRange slices;
		AffineTransform transform;
		
        // The background, the horizontal line, the image at pixel scale, the coordinates, the axes
        // and the logo are drawn before any curve check, so they appear even when no section is
        // loaded.
        frame.applyRenderingHints(graphics2d);
        paintBackground((Graphics2D) graphics2d);
        if (getFrame().isShowHorizontalLine())
        {
            drawHorizontalLine(mouseY, (Graphics2D) graphics2d);
        }
        if (getFrame().isShowImageBoard() && getFrame().getProfileImage() != null)
        {
            // The identity transform draws the profile image at raw pixel positions, independent
            // of the view; further down it is drawn again through the image-to-panel transform
            // once a curve exists.
            AffineTransform transform2 = new AffineTransform(1.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F);
            graphics2d.drawImage(getFrame().getProfileImage().image, transform2,
                    null);
        }
        drawCoordinates((Graphics2D) graphics2d);
        drawAxes((Graphics2D) graphics2d, 1);
        Image image;
        if ((image = getFrame().getLogoImage()) != null)
        {
            graphics2d.drawImage(image, getWidth() / 2 - image.getWidth(null) / 2,
                    getHeight() / 2 - image.getHeight(null) / 2, null);
        }
        // A null curve means no section, and everything that follows needs one.
        if (getActiveCurve() == null)
        {
            return;
        }
        // While the board is locked, only a placeholder is drawn and every overlay below is skipped.
        if (getFrame().getBoardMode() > 0)
        {
            drawPlaceholder(graphics2d);
            return;
        }
        if (getViewport() == null)
        {
            refreshSlices();
        }
        // The view transform is taken only once the range exists.
        slices = this.getViewport();
        // Maps model coordinates to panel pixels, and every curve, outline and marker below uses
        // it.
        transform = slices.buildTransform(getWidth(), getHeight());
        if (getFrame().isShowImageBoard() && getFrame().getProfileImage() != null)
        {
            graphics2d.drawImage(getFrame().getProfileImage().image, getInverseTransform(), null);
        }
        if (AppContext.isAllowed("6") && frame.isShowSliceAreaProfile())
        {
            drawThicknessProfile((Graphics2D) graphics2d);
        }
        if (frame.isBoardFilled())
        {
            fillShape(transform.createTransformedShape(getBottomOutline()), (Graphics2D) graphics2d);
        }
        drawDimensions(mouseX, getSection().getSheerAt(mouseX), (Graphics2D) graphics2d, transform, 1);
        // The copy is taken only while boardCache is null, so it keeps the curve as first painted;
        // the original-board overlay draws that copy, not the edited curve.
        if(boardCache == null) boardCache = (Path)getActiveCurve().clone();
        if (frame.isProjectionMode())
        {
            drawRuler((Graphics2D) graphics2d, transform.getScaleX());
        }
        if (getFrame().isShowOriginalBoard())
        {
            drawCurveWithColor(boardCache, transform, (Graphics2D) graphics2d, false, pathStyle);
        }
        if (getSection().getMirrorHull() != null && getFrame().isShowGhostBoard())
        {
            // Cloned so that concatenating the ghost offset does not shift the transform the
            // active curve is drawn with.
            AffineTransform transform1 = (AffineTransform) transform.clone();
            transform1.concatenate(getFrameTransform());
            drawCurveWithColor(getSection().getMirrorHull().buildWaterlineCurve(), transform1, (Graphics2D) graphics2d, grabMode, mirrorStyle);
            drawCurveWithColor(getSection().getMirrorHull().getKeelCurve(), transform1, (Graphics2D) graphics2d, grabMode, mirrorStyle);
        }
        // Points are hidden while grab mode moves the ghost board and are shown only when the
        // frame asks for them.
        drawCurve(getActiveCurve(), transform, (Graphics2D) graphics2d, !grabMode && getFrame().isShowPoints());
        drawImageLayer((Graphics2D) graphics2d);
        drawMarkers(getActiveCurve().getGuideList(), transform, (Graphics2D) graphics2d);
        graphics2d.setColor(Color.GRAY);
        HullModel model = getSection();
        // A grey baseline at height 0 from x = 0 to the board length, mapped into pixels.
        Line2D line2d = new Line2D.Double(transform.transform(new Point2D.Double(0.0D, 0.0D), null),
        		transform.transform(new Point2D.Double(model.getBoardLength(), 0.0D), null));
        graphics2d.draw(line2d);
        model.getBaseCurve();
        drawCurve(getInactiveCurve(), transform, (Graphics2D) graphics2d, false);
        if (frame.isShowRailProfile())
        {
            getSection().getKeelCurve();
        }
        if (frame.isShowLabels())
        {
            getSection().buildWaterlineCurve();
        }
        if (getFrame().isShowSliceLines())
        {
            try
            {
                // A BadSliceException turns off the rail profile, beeps twice and shows a message;
                // the rest of paint still runs.
                drawSeriesLines(model.getHelper(),transform,(Graphics2D) graphics2d);
            }
            catch(BadSliceException exception)
            {
                getFrame().hideRailProfile();
                ShaperFrame2.beep2();
                ShaperFrame2.beep2();
                getFrame().showMessage("Bad slices. Use the Slices menu (Bad Pints Check) to fix them");
            }
        }
        drawZoomRectangle((Graphics2D) graphics2d);
        drawMarkerDot((Graphics2D)graphics2d, getViewport().inverseTransform);
    }

    /**
     * This is called after each change to the active curve so both curves stay in step through
     * HullModel.matchEndpoints.
     */
    public final void syncCurves()
    {
        HullModel.matchEndpoints(getActiveCurve(), getInactiveCurve());
    }

    @Override
    public final void mouseMoved(MouseEvent mouseevent)
    {
        if (frame.getBoard() == null)
        {
            return;
        }
        if (getViewport() == null)
        {
            refreshSlices();
        }
        AffineTransform transform;
        // The viewport's stored transform maps panel pixels to model coordinates; when the range
        // has no inverse transform yet, one is built for the current panel size.
        if (getViewport().inverseTransform != null)
        {
            transform = getViewport().getTransform();
        } else
        {
            transform = getViewport().createInverseTransform(getWidth(), getHeight());
        }
        // mouseY stays in pixels for the horizontal line, while mouseX is the model x that paint
        // passes to drawDimensions.
        mouseY = mouseevent.getY();
        Point2D point2d = transform.transform(mouseevent.getPoint(), null);
        mouseX = point2d.getX();
        UnitSystem units;
        // Metric and other non-foot units format X and Z directly; the two foot-inch systems split
        // X into whole feet plus a rounded inch suffix and give Z in rounded inches.
        if ((units = frame.getUnitSystem()) != UnitSystem.FT_IN && units != UnitSystem.FT_IN_DEC)
        {
            xCoord = DimensionPanel.formatValue(point2d.getX(), units);
            zCoord = DimensionPanel.formatValue(point2d.getY(), units);
        } else
        {
            xCoord = ImperialUnits.wholeFeet(point2d.getX());
            inchSuffix = ImperialUnits.roundedInchesInFoot(point2d.getX());
            zCoord = ImperialUnits.roundedInches(point2d.getY());
        }
        // This view has no transverse axis, so Y always shows 0.
        yCoord = "0";
        repaint();
    }

    @Override
    public final void mousePressed(MouseEvent mouseevent)
    {
        switch (frame.getEditMode())
        {
        default:
            break;
        
        case NORMAL:
            if (getViewport() == null)
            {
                refreshSlices();
            }
            // Clearing editing makes the next arrow-key nudge take a fresh undo snapshot instead
            // of joining an earlier keyboard move.
            editing = false;
            selectedMarker = null;
            // The search order is handle, then profile handle, then guide marker; each later
            // search runs only when the earlier ones found nothing, so one press selects at most
            // one kind of target.
            hitTestHandle(mouseevent, getActiveCurve(), selectedHandle, true);
            if (selectedHandle == null)
            {
                findProfileHandleAt(mouseevent, getActiveCurve(), getViewport());
                if (selectedProfileHandle == null)
                {
                    findMarkerAt(mouseevent, getActiveCurve(), getViewport());
                }
            }
            repaint();
            break;
        
        case ZOOM:
            // Only the start corner is kept here; zoomEnd is set by dragging, so a click with no
            // drag never zooms.
            zoomStart = mouseevent.getPoint();
            break;
        
        case ADD_GUIDE_POINT:
            if (getViewport() == null)
            {
                refreshSlices();
            }
            addGuidePointAt(mouseevent.getPoint(), getActiveCurve(), getViewport());
            repaint();
            break;
        }
    }

    /**
     * drags control handles, curves, and slices.
     */
    @Override
    public final void mouseDragged(MouseEvent mouseevent)
    {
    	int modifiers = mouseevent.getModifiersEx();
    	Point2D point2d;
    	UnitSystem units;
    	
        switch (frame.getEditMode())
        {
        default:
            break;
        
        case NORMAL:
        	// only drag while the first mouse button is held down
            if ((modifiers & 1024) != 1024)
            {
            	return;
            }
            
            if (selectedMarker != null)
            {
                if (getViewport() == null)
                {
                    refreshSlices();
                }
                // The marker jumps to the model point under the mouse, and the guide-point dialog
                // is reopened on each drag event.
                selectedMarker.point.setLocation(getViewport().getTransform().transform(mouseevent.getPoint(), null));
                getFrame().openGuidePointDialog();
                repaint();
                return;
            }
            
            if (selectedHandle != null)
            {
                if (getViewport() == null)
                {
                    refreshSlices();
                }
                // Only the first drag event of a gesture snapshots both curves. dragging stays
                // true until the release decides whether to keep or restore them.
                if (!dragging)
                {
                    dragging = true;
                    savedLeftCurve = (Path)getSection().buildWaterlineCurve().clone();
                    savedRightCurve = (Path)getSection().getKeelCurve().clone();
                }
                // moveTo gets the raw pixel point and the viewport, and the mouse position is then
                // converted separately for the coordinate readout.
                selectedHandle.moveTo(mouseevent.getPoint(), getViewport());
                syncCurves();
                point2d = getViewport().getTransform().transform(mouseevent.getPoint(), null);
                units = frame.getUnitSystem();
                // The height goes to Z and Y stays 0, as in mouseMoved.
                xCoord = DimensionPanel.formatValue(point2d.getX(), units);
                zCoord = DimensionPanel.formatValue(point2d.getY(), units);
                yCoord = "0";
                getFrame().getSidePanel().refresh();
                repaint();
                // break rather than return, yet selectedProfileHandle is still skipped whenever
                // selectedHandle is set.
                break;
            }
            
            if (selectedProfileHandle != null)
            {
                if (getViewport() == null)
                {
                    refreshSlices();
                }
                if (!dragging)
                {
                    dragging = true;
                    savedLeftCurve = (Path)getSection().buildWaterlineCurve().clone();
                    savedRightCurve = (Path)getSection().getKeelCurve().clone();
                }
                // As with a handle, the first drag event snapshots both curves; this branch is
                // reached only when no handle is selected.
                selectedProfileHandle.moveApex(mouseevent.getPoint(), getViewport());
                syncCurves();
                point2d = getViewport().getTransform().transform(mouseevent.getPoint(), null);
                units = frame.getUnitSystem();
                xCoord = DimensionPanel.formatValue(point2d.getX(), units);
                zCoord = DimensionPanel.formatValue(point2d.getY(), units);
                yCoord = "0";
                getFrame().getSidePanel().refresh();
                repaint();
            }
            break;
        
        case ZOOM:
            zoomEnd = mouseevent.getPoint();
            repaint();
            break;
        }
    }

    @Override
    public final void mouseReleased(MouseEvent event)
    {
		double corners[];

        if (noseMode && getFrame().getProfileImage() != null && getActiveCurve() != null)
        {
            if (getViewport() == null)
            {
                refreshSlices();
            }
            
            try
            {
                getFrame().getProfileImage().setEndPoint(getInverseTransform().inverseTransform(
                        event.getPoint(), null));
            }
            catch (NoninvertibleTransformException exception) { }
            
            updateInverseTransform();
            repaint();
            return;
        }
        
        if (tailMode && getFrame().getProfileImage() != null && getActiveCurve() != null)
        {
            if (getViewport() == null)
            {
                refreshSlices();
            }
            try
            {
                getFrame().getProfileImage().setStartPoint(getInverseTransform().inverseTransform(
                        event.getPoint(), null));
            }
            catch (NoninvertibleTransformException exception) { }
            updateInverseTransform();
            repaint();
            return;
        }
        
        if (insertMode && getFrame().getProfileImage() != null && getActiveCurve() != null)
        {
            if (getViewport() == null)
            {
                refreshSlices();
            }
            try
            {
                // In insert mode, releasing with any modifier held sets the image end point;
                // releasing with none sets the start point.
                if (event.getModifiersEx() > 0)
                {
                    getFrame().getProfileImage().setEndPoint(getInverseTransform().inverseTransform(
                            event.getPoint(), null));
                } else
                {
                    getFrame().getProfileImage().setStartPoint(getInverseTransform().inverseTransform(
                            event.getPoint(), null));
                }
            }
            catch (NoninvertibleTransformException exception) { }
            updateInverseTransform();
            repaint();
            return;
        }
        switch (frame.getEditMode())
        {
        default:
            break;
        
        case NORMAL:
            if (selectedMarker != null)
            {
                getFrame().openGuidePointDialog();
                getFrame().setUnsavedChanges(true);
            }
            // A release without a drag in progress leaves the curves unchanged and pushes no
            // snapshot.
            if (!dragging)
            {
                break;
            }
            dragging = false;
            // an invalid curve or a release at the panel border undoes the drag
            if (selectedHandle != null && (!((Spline)getActiveCurve()).isSortedByX() || 1 >= event.getX() || event.getX() >= getWidth() - 1 || 1 >= event.getY() || event.getY() >= getHeight() - 1))
            {
                if (savedLeftCurve != null)
                {
                    getSection().buildWaterlineCurve().setPointList(savedLeftCurve.getPointList());
                    getSection().getKeelCurve().setPointList(savedRightCurve.getPointList());
                }
                clearSelection();
                repaint();
            } else
            {
                if (savedLeftCurve != null)
                {
                    // The snapshots hold the state from before the drag, so one undo returns to
                    // it.
                    leftStore.push(savedLeftCurve);
                    rightStore.push(savedRightCurve);
                }
                // Width and depth are recomputed first, then the slices, then the 3D view and the
                // inactive curve, before the curves are shifted to their minimum.
                getSection().updateTotalWidth();
                getSection().computeMaxDifference();
                getSection().recomputeSlices();
                getFrame().getPanel().getBayView().getRenderer().invalidateDisplay();
                syncCurves();
                getSection().shiftCurvesToMinimum();
                frame.getDrawingCanvas().refreshValues();
            }
            break;
        
        case ZOOM:
            if (zoomEnd != null)
            {
                if (getViewport() == null)
                {
                    refreshSlices();
                }
                if (getViewport() != null)
                {
                    // fitRectangle builds the zoom box from the two drag corners and the panel
                    // size. Both corners are then converted in place from pixels to model
                    // coordinates.
                    Rectangle2D rectangle2d = fitRectangle(zoomStart.getX(), zoomStart.getY(),
                            zoomEnd.getX(), zoomEnd.getY(), getWidth(), getHeight());
                    corners = new double[] { rectangle2d.getX(), rectangle2d.getY(),
                            rectangle2d.getX() + rectangle2d.getWidth(), rectangle2d.getY() + rectangle2d.getHeight() };
                    getViewport().getTransform().transform(corners, 0, corners, 0, 2);
                    // The new range spans the two converted x values and takes the mean of the two
                    // y values as its second argument.
                    setViewport(new AxisRange(new double[] {
                    		corners[0], corners[2]
                    }, (corners[1] + corners[3]) / 2D, true, frame.isNoseRight()));
                }
            }
            dragging = false;
            zoomEnd = null;
            // Zoom mode lasts for one rectangle and then returns to normal editing.
            frame.resetToNormal();
            repaint();
            break;
        
        case ADD_POINT:
			if (getActiveCurve() != null)
            {
                // A snapshot is pushed before handleDrag, so undo removes the added point.
                saveCurves();
                handleDrag(event.getPoint(), getActiveCurve(), getViewport(), false);
            }
            frame.resetToNormal();
            break;
        }
    }

    private AffineTransform getInverseTransform()
    {
        // Rebuilt on every call, so it follows the latest viewport, panel size and image points.
        updateInverseTransform();
        return inverseTransform;
    }

    private void updateInverseTransform()
    {
        if (getFrame().getProfileImage() == null || getActiveCurve() == null)
        {
            inverseTransform = null;
            return;
        }
        if (getViewport() == null)
        {
            refreshSlices();
        }
        // The clone keeps preConcatenate from changing the object that computeTransform returned.
        AffineTransform transform = (AffineTransform) getFrame().getProfileImage().computeTransform(getSection(), 1).clone();
        
        // Pre-concatenating applies the view after the image-to-model mapping, so the result maps
        // image coordinates straight to panel pixels.
        transform.preConcatenate(getViewport().buildTransform(getWidth(), getHeight()));
        
        inverseTransform = transform;
    }

    /**
     * The current range becomes the previous range before the range is rebuilt.
     */
    @Override
    public final void resetZoom()
    {
        AxisRange slices = getViewport();
        HullPanel panel = this;
        
        panel.previewViewport = slices;
        refreshSlices();
        repaint();
    }

    @Override
    public final void saveCurves()
    {
        // With no waterline curve, nothing is pushed onto either store, which keeps the two stores
        // equal in length.
        if (getSection().buildWaterlineCurve() != null)
        {
            leftStore.push((Path)getSection().buildWaterlineCurve().clone());
            rightStore.push((Path)getSection().getKeelCurve().clone());
        }
    }

    public final EditHistory getLeftStore()
    {
        return leftStore;
    }

    public final EditHistory getRightStore()
    {
        return rightStore;
    }

    public final Spline getLeftCurve()
    {
        return getSection().buildWaterlineCurve();
    }

    public final Spline getRightCurve()
    {
        return getSection().getKeelCurve();
    }

    @Override
    public final void undo()
    {
        // Both curves step back one store entry, and the model, 3D view and canvas are rebuilt
        // afterwards.
        Path previousLeft = leftStore.undo(getSection().buildWaterlineCurve());
        // Each store gets the current curve and returns the entry to restore. The points are then
        // copied into the existing curve objects rather than replacing them.
        Path previousRight = rightStore.undo(getSection().getKeelCurve());
        
        getSection().
                buildWaterlineCurve().setPointList(previousLeft.getPointList());
        getSection().
                getKeelCurve().setPointList(previousRight.getPointList());
        
        clearSelection();
        // Drag snapshots are dropped so that a later release cannot restore or push a state older
        // than the undone one.
        savedLeftCurve = null;
        savedRightCurve = null;
        getSection().updateTotalWidth();
        getSection().recomputeSlices();
        getFrame().getPanel().getBayView().getRenderer().invalidateDisplay();
        getSection().computeMaxDifference();
        getSection().resetOffsets();
        frame.getDrawingCanvas().refreshValues();
        repaint();
    }

    @Override
    public final void redo()
    {

        // Both curves step forward one store entry, and the model, 3D view and canvas are rebuilt
        // afterwards.
        Path nextLeft = leftStore.redo(getSection().buildWaterlineCurve());
        // Mirrors undo: both stores move forward together and the same rebuild follows.
        Path nextRight = rightStore.redo(getSection().getKeelCurve());
        
        getSection().
                buildWaterlineCurve().setPointList(nextLeft.getPointList());
        getSection().
                getKeelCurve().setPointList(nextRight.getPointList());
        clearSelection();
        savedLeftCurve = null;
        savedRightCurve = null;
        getSection().updateTotalWidth();
        getSection().recomputeSlices();
        
        getFrame().getPanel().getBayView().getRenderer().invalidateDisplay();
        getSection().computeMaxDifference();
        getSection().resetOffsets();
        frame.getDrawingCanvas().refreshValues();
        repaint();
    }

    /**
     * 1 selects waterline editing; other values select keel editing.
     */
    private int side;
    /**
     * mouseX is in model units, from the last mouse move; mouseY is the raw pixel row.
     */
    private double mouseX;
    private double mouseY;
	EditHistory leftStore;
	EditHistory rightStore;
    /**
     * Copies of both curves from before the current drag or keyboard move. Set on the first drag
     * event or the first nudge, and cleared by undo and redo.
     */
    Path savedLeftCurve;
    Path savedRightCurve;
    /**
     * Offset of the ghost board, moved with the arrow keys while G is held; null means none.
     */
    AffineTransform frameTransform;
    
}
