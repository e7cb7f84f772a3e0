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
    	
        // storeA becomes leftStore, which holds waterline snapshots, and storeB becomes
        // rightStore, which holds keel snapshots; the two are always pushed together.
        super(frame);
        
    	 this.side = 0;
         this.side = side;
    	
        leftStore = storeA;
        rightStore = storeB;
        
        ShaperFrame2 owner = frame;
        HullPanel panel = this;
        
        // Each settings property name gets its own listener bound to this panel.
        owner.getSettings().addPropertyChangeListener("newBoardSet", new ResetModelListener(panel));
    
        owner.getSettings().addPropertyChangeListener("boardLengthModified", new ResetSelectionListener(panel));
    
        owner.getSettings().addPropertyChangeListener("ghostBoardChanged", new ClearPathListener(panel));
    
        owner.getSettings().addPropertyChangeListener("imageBoardChanged", new ClearSliceListener(panel));
    
        owner.getSettings().addPropertyChangeListener("noseDirectionChanged", new ViewRefreshListener2(panel, owner));
    
        // This runs after the stores and listeners are set, so slices exist before the first paint
        // or mouse event.
        initFromFrame(frame);
        addKeyListener(new ShaperKeyListener(this));
    }
    
    @Override
    public final int getPanelType()
    {
        return 1;
    }

    @Override
    public final AxisRange getCurrentSlices()
    {
        // This is computed fresh on each call rather than read from the stored params.
        return getSliceParams(true);
    }

    @Override
    public final AxisRange getSlices()
    {
        // Side 1 keeps its own range in params; any other side reads the range shared through the
        // settings slice state.
        if (side == 1)
        {
            return params;
        } else
        {
            return getSettings().getSliceState().params;
        }
    }

    @Override
    public final void setSlices(AxisRange range)
    {
        // On a side other than 1 with no settings yet, the call changes nothing.
        if (side == 1)
        {
            params = range;
        } else
        if (getSettings() != null)
        {
            getSettings().getSliceState().params = range;
        }
    }

    @Override
    public final AxisRange getOtherSlices()
    {
        if (side == 1)
        {
            return secondParams;
        } else
        {
            return getSettings().getSliceState().secondParams;
        }
    }

    public final void resetDrag()
    {
        dragStarted = false;
    }

    public final void refreshSlices()
    {
        initFromFrame(getController());
    }

    /**
     * A frame with no board leaves the slices null, and callers refresh them again later.
     */
    private void initFromFrame(ShaperFrame2 frame)
    {
        if (frame.getBoard() == null)
        {
            setSlices((AxisRange)null);
            return;
        }
        if (frame.isProjectionMode())
        {
            double d = frame.getBoard().getBoardLength();
            // The range is always 330 wide with the board centred. For example, d=240 gives d1=45
            // and a range of -45..285.
            double d1 = (300D - d) / 2D + 15D;
            setSlices(new AxisRange(new double[] {
                -d1, d + d1
            }, 0.0D, true, frame.getBoardLength()));
        } else
        {
            setSlices(getSliceParams(true));
        }
    }

    /**
	 * returns curve for the active side of hull being edited.
	 * 
	 * @return assigned curve
	 */

    public final Path getActiveCurve()
    {
        // Side 1 edits the waterline curve and side 0 edits the keel curve; getInactiveCurve
        // returns the other one for these two sides.
        if (getModel() == null)
        {
            return null;
        }
        if (side == 1)
        {
            return getModel().buildWaterlineCurve();
        } else
        {
            return getModel().getKeelCurve();
        }
    }

    /**
     * returns curve for the side of hull not being edited.
     *
     * @return assigned curve
     */
    
    private Path getInactiveCurve()
    {
        if (getModel() == null)
        {
            return null;
        }
        if (side == 0)
        {
            return getModel().buildWaterlineCurve();
        } else
        {
            return getModel().getKeelCurve();
        }
    }

    /**
     * The transform is created lazily as identity; the 0 key sets it to null so the next call
     * starts from identity again.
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
		AxisRange slices = this.getSlices();
		AffineTransform transform;
		
        // The view transform is taken before the null-slices check further down.
        transform = slices.viewTransform(getWidth(), getHeight());
        frame.applyRenderingHints(graphics2d);
        drawBackground((Graphics2D) graphics2d);
        if (getController().isShowHorizontalLine())
        {
            drawMouseLine(mouseY, (Graphics2D) graphics2d);
        }
        if (getController().isShowImageBoard() && getController().getProfileImage() != null)
        {
            // The identity transform draws the profile image at raw pixel positions, before any
            // curve check.
            AffineTransform transform2 = new AffineTransform(1.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F);
            graphics2d.drawImage(getController().getProfileImage().image, transform2,
                    null);
        }
        drawCurveGuides((Graphics2D) graphics2d);
        drawSliceGuides((Graphics2D) graphics2d, 1);
        Image image;
        if ((image = getController().getLogoImage()) != null)
        {
            graphics2d.drawImage(image, getWidth() / 2 - image.getWidth(null) / 2,
                    getHeight() / 2 - image.getHeight(null) / 2, null);
        }
        // With no model, only the background, guides and logo are drawn.
        if (getActiveCurve() == null)
        {
            return;
        }
        // While slices are counted, only the curves are drawn and every overlay below is skipped.
        if (getController().getSliceCount() > 0)
        {
            drawCurvesOnly((Graphics) graphics2d);
            return;
        }
        if (getSlices() == null)
        {
            refreshSlices();
        }
        if (getController().isShowImageBoard() && getController().getProfileImage() != null)
        {
            graphics2d.drawImage(getController().getProfileImage().image, getInverseTransform(), null);
        }
        if (AppContext.isAllowed("6") && frame.isShowSliceAreaProfile())
        {
            drawSliceLabels((Graphics2D) graphics2d);
        }
        if (frame.isBoardFilled())
        {
            drawBoardFill(transform.createTransformedShape(getBoardShape()), (Graphics2D) graphics2d);
        }
        drawSliceLine(mouseX, getModel().getSheerAt(mouseX), (Graphics2D) graphics2d, transform, 1);
        // The copy is taken once, on the first paint that has a curve. It then stays fixed as the
        // reference shown for the original board.
        if(curveCopy == null) curveCopy = (Path)getActiveCurve().clone();
        if (frame.isProjectionMode())
        {
            drawSliceGuide((Graphics2D) graphics2d, transform.getScaleX());
        }
        if (getController().isShowOriginalBoard())
        {
            drawOffsetLine(curveCopy, transform, (Graphics2D) graphics2d, false, originalBoardStyle);
        }
        if (getModel().getMirrorHull() != null && getController().isShowGhostBoard())
        {
            // A clone is used so the ghost-board offset from getFrameTransform shifts only the
            // ghost curves, not the drawing that follows.
            AffineTransform transform1 = (AffineTransform) transform.clone();
            transform1.concatenate(getFrameTransform());
            drawOffsetLine(getModel().getMirrorHull().buildWaterlineCurve(), transform1, (Graphics2D) graphics2d, gKeyDown, ghostBoardStyle);
            drawOffsetLine(getModel().getMirrorHull().getKeelCurve(), transform1, (Graphics2D) graphics2d, gKeyDown, ghostBoardStyle);
        }
        // Point handles are hidden while G is held.
        drawProbeLine(getActiveCurve(), transform, (Graphics2D) graphics2d, !gKeyDown && getController().isShowPoints());
        drawOverlay((Graphics2D) graphics2d);
        drawSliceCount(getActiveCurve().getInverseCount(), transform, (Graphics2D) graphics2d);
        graphics2d.setColor(Color.GRAY);
        HullModel model = getModel();
        // The gray baseline runs along y=0 from x=0 to the board length.
        Line2D line2d = new Line2D.Double(transform.transform(new Point2D.Double(0.0D, 0.0D), null),
        		transform.transform(new Point2D.Double(model.getBoardLength(), 0.0D), null));
        graphics2d.draw(line2d);
        model.getBaseCurve();
        drawProbeLine(getInactiveCurve(), transform, (Graphics2D) graphics2d, false);
        if (isShowRailProfile())
        {
            getModel().getKeelCurve();
        }
        if (isShowLabels())
        {
            getModel().buildWaterlineCurve();
        }
        if (getController().isShowSliceLines())
        {
            try
            {
                // On BadSliceException the rail profile is hidden and a message shown, and the
                // labels below are still drawn.
                drawSliceLines(model.getHelper(),transform,(Graphics2D) graphics2d);
            }
            catch(BadSliceException exception)
            {
                getController().hideRailProfile();
                ShaperFrame2.beep2();
                ShaperFrame2.beep2();
                getController().showMessage("Bad slices. Use the Slices menu (Bad Pints Check) to fix them");
            }
        }
        drawLabels((Graphics2D) graphics2d);
        drawSliceText((Graphics2D)graphics2d, getSlices().cachedTransform);
    }

    /**
     * This is called after each change to the active curve so both curves stay in step through
     * HullModel.copyValues.
     */
    public final void syncCurves()
    {
        HullModel.copyValues(getActiveCurve(), getInactiveCurve());
    }

    @Override
    public final void mouseMoved(MouseEvent mouseevent)
    {
        if (frame.getBoard() == null)
        {
            return;
        }
        if (getSlices() == null)
        {
            refreshSlices();
        }
        AffineTransform transform;
        // The cached view transform is reused when present; otherwise one is computed for the
        // current panel size.
        if (getSlices().cachedTransform != null)
        {
            transform = getSlices().getViewTransform();
        } else
        {
            transform = getSlices().computeViewTransform(getWidth(), getHeight());
        }
        mouseY = mouseevent.getY();
        Point2D point2d = transform.transform(mouseevent.getPoint(), null);
        mouseX = point2d.getX();
        UnitSystem units;
        // Metric and decimal units format x and y directly. Feet-and-inch units split x into whole
        // feet and inches.
        if ((units = frame.getUnitSystem()) != UnitSystem.FT_IN && units != UnitSystem.FT_IN_DEC)
        {
            labelA = DimensionPanel.formatValue(point2d.getX(), units);
            labelD = DimensionPanel.formatValue(point2d.getY(), units);
        } else
        {
            labelA = ImperialUnits.wholeFeet(point2d.getX());
            labelB = ImperialUnits.roundedInchesInFoot(point2d.getX());
            labelD = ImperialUnits.roundedInches(point2d.getY());
        }
        labelC = "0";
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
            if (getSlices() == null)
            {
                refreshSlices();
            }
            dragStarted = false;
            pointHandle = null;
            pressSelect(mouseevent, getActiveCurve(), activeHandle, true);
            if (activeHandle == null)
            {
                pressCurve(mouseevent, getActiveCurve(), getSlices());
                if (secondHandle == null)
                {
                    pressSlice(mouseevent, getActiveCurve(), getSlices());
                }
            }
            repaint();
            break;
        
        case ZOOM:
            zoomStart = mouseevent.getPoint();
            break;
        
        case ADD_GUIDE_POINT:
            if (getSlices() == null)
            {
                refreshSlices();
            }
            addGuidePoint(mouseevent.getPoint(), getActiveCurve(), getSlices());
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
    	// 1024 is InputEvent.BUTTON1_DOWN_MASK.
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
            
            // A guide point being dragged takes priority; it moves without undo snapshots or curve
            // sync.
            if (pointHandle != null)
            {
                if (getSlices() == null)
                {
                    refreshSlices();
                }
                pointHandle.point.setLocation(getSlices().getViewTransform().transform(mouseevent.getPoint(), null));
                getController().updateGuides();
                repaint();
                return;
            }
            
            if (activeHandle != null)
            {
                if (getSlices() == null)
                {
                    refreshSlices();
                }
                // Only the first drag event of a gesture snapshots both curves. movingCurves stays
                // true until the release decides whether to keep or restore them.
                if (!movingCurves)
                {
                    movingCurves = true;
                    savedLeftCurve = (Path)getModel().buildWaterlineCurve().clone();
                    savedRightCurve = (Path)getModel().getKeelCurve().clone();
                }
                activeHandle.moveTo(mouseevent.getPoint(), getSlices());
                syncCurves();
                point2d = getSlices().getViewTransform().transform(mouseevent.getPoint(), null);
                units = frame.getUnitSystem();
                labelA = DimensionPanel.formatValue(point2d.getX(), units);
                labelC = DimensionPanel.formatValue(point2d.getY(), units);
                labelD = "0";
                getController().getSidePanel().refresh();
                repaint();
                // break rather than return, yet secondHandle is still skipped whenever
                // activeHandle is set.
                break;
            }
            
            if (secondHandle != null)
            {
                if (getSlices() == null)
                {
                    refreshSlices();
                }
                if (!movingCurves)
                {
                    movingCurves = true;
                    savedLeftCurve = (Path)getModel().buildWaterlineCurve().clone();
                    savedRightCurve = (Path)getModel().getKeelCurve().clone();
                }
                secondHandle.moveTo(mouseevent.getPoint(), getSlices());
                syncCurves();
                point2d = getSlices().getViewTransform().transform(mouseevent.getPoint(), null);
                units = frame.getUnitSystem();
                labelA = DimensionPanel.formatValue(point2d.getX(), units);
                labelC = DimensionPanel.formatValue(point2d.getY(), units);
                labelD = "0";
                getController().getSidePanel().refresh();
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

        if (nKeyDown && getController().getProfileImage() != null && getActiveCurve() != null)
        {
            if (getSlices() == null)
            {
                refreshSlices();
            }
            
            try
            {
                getController().getProfileImage().setNosePoint(getInverseTransform().inverseTransform(
                        event.getPoint(), null));
            }
            catch (NoninvertibleTransformException exception) { }
            
            updateInverseTransform();
            repaint();
            return;
        }
        
        if (tKeyDown && getController().getProfileImage() != null && getActiveCurve() != null)
        {
            if (getSlices() == null)
            {
                refreshSlices();
            }
            try
            {
                getController().getProfileImage().setTailPoint(getInverseTransform().inverseTransform(
                        event.getPoint(), null));
            }
            catch (NoninvertibleTransformException exception) { }
            updateInverseTransform();
            repaint();
            return;
        }
        
        if (iKeyDown && getController().getProfileImage() != null && getActiveCurve() != null)
        {
            if (getSlices() == null)
            {
                refreshSlices();
            }
            try
            {
                if (event.getModifiersEx() > 0)
                {
                    getController().getProfileImage().setNosePoint(getInverseTransform().inverseTransform(
                            event.getPoint(), null));
                } else
                {
                    getController().getProfileImage().setTailPoint(getInverseTransform().inverseTransform(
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
            if (pointHandle != null)
            {
                getController().updateGuides();
                getController().setUnsavedChanges(true);
            }
            if (!movingCurves)
            {
                break;
            }
            movingCurves = false;
            // an invalid curve or a release at the panel border undoes the drag
            if (activeHandle != null && (!((Spline)getActiveCurve()).isValid() || 1 >= event.getX() || event.getX() >= getWidth() - 1 || 1 >= event.getY() || event.getY() >= getHeight() - 1))
            {
                if (savedLeftCurve != null)
                {
                    getModel().buildWaterlineCurve().setPoints(savedLeftCurve.getPointList());
                    getModel().getKeelCurve().setPoints(savedRightCurve.getPointList());
                }
                endEdit();
                repaint();
            } else
            {
                if (savedLeftCurve != null)
                {
                    // The pre-drag copies are pushed only when the drag is kept; a restored drag
                    // leaves the undo stores unchanged.
                    leftStore.push(savedLeftCurve);
                    rightStore.push(savedRightCurve);
                }
                // Geometry is recomputed first, then slices and outline, then the outline image
                // and inactive curve, before listeners are notified.
                getModel().recompute();
                getModel().updateSlices();
                getModel().updateOutline();
                getController().getPanel().getOutlineImage().rebuild();
                syncCurves();
                getModel().fireChanged();
                frame.getDrawingCanvas().refresh();
            }
            break;
        
        case ZOOM:
            if (zoomEnd != null)
            {
                if (getSlices() == null)
                {
                    refreshSlices();
                }
                if (getSlices() != null)
                {
                    Rectangle2D rectangle2d = getZoomRect(zoomStart.getX(), zoomStart.getY(),
                            zoomEnd.getX(), zoomEnd.getY(), getWidth(), getHeight());
                    corners = new double[] { rectangle2d.getX(), rectangle2d.getY(),
                            rectangle2d.getX() + rectangle2d.getWidth(), rectangle2d.getY() + rectangle2d.getHeight() };
                    // The two zoom-rectangle corners are mapped in place through the view
                    // transform. The new range spans their x values and centres on their mean y;
                    // for example, corners (100,10) and (200,30) give range 100..200 at 20.
                    getSlices().getViewTransform().transform(corners, 0, corners, 0, 2);
                    setSlices(new AxisRange(new double[] {
                    		corners[0], corners[2]
                    }, (corners[1] + corners[3]) / 2D, true, frame.getBoardLength()));
                }
            }
            movingCurves = false;
            zoomEnd = null;
            frame.resetToNormal();
            repaint();
            break;
        
        case ADD_POINT:
			if (getActiveCurve() != null)
            {
                // The curves are saved before the point is added, so undo removes it. The mode
                // returns to normal even with no curve.
                saveCurves();
                addPointAt(event.getPoint(), getActiveCurve(), getSlices(), false);
            }
            frame.resetToNormal();
            break;
        }
    }

    private AffineTransform getInverseTransform()
    {
        updateInverseTransform();
        return inverseTransform;
    }

    /**
     * The stored transform applies the profile image transform first and the view transform after
     * it. Mouse points are inverse-transformed through it to get image coordinates. It is null
     * when there is no image or curve.
     */
    private void updateInverseTransform()
    {
        if (getController().getProfileImage() == null || getActiveCurve() == null)
        {
            inverseTransform = null;
            return;
        }
        if (getSlices() == null)
        {
            refreshSlices();
        }
        AffineTransform transform = (AffineTransform) getController().getProfileImage().getTransform(getModel(), 1).clone();
        
        transform.preConcatenate(getSlices().viewTransform(getWidth(), getHeight()));
        
        inverseTransform = transform;
    }

    /**
     * The current range becomes the other slices, on this panel for side 1 or in the shared
     * settings otherwise, before the slices are rebuilt.
     */
    @Override
    public final void applySlices()
    {
        AxisRange slices = getSlices();
        HullPanel panel = this;
        
        if (side == 1)
        {
            panel.secondParams = slices;
        } else
        {
            panel.getSettings().getSliceState().secondParams = slices;
        }
        refreshSlices();
        repaint();
    }

    @Override
    public final void saveCurves()
    {
        // Both curves are pushed or neither, so entries in leftStore and rightStore stay paired by
        // position.
        if (getModel().buildWaterlineCurve() != null)
        {
            leftStore.push((Path)getModel().buildWaterlineCurve().clone());
            rightStore.push((Path)getModel().getKeelCurve().clone());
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
        return getModel().buildWaterlineCurve();
    }

    public final Spline getRightCurve()
    {
        return getModel().getKeelCurve();
    }

    @Override
    public final void commitCurves()
    {
        // Both curves step to the previous store entries, and the model, outline and canvas are
        // rebuilt afterwards.
        Path previousLeft = leftStore.previous(getModel().buildWaterlineCurve());
        Path previousRight = rightStore.previous(getModel().getKeelCurve());
        
        getModel().
                buildWaterlineCurve().setPoints(previousLeft.getPointList());
        getModel().
                getKeelCurve().setPoints(previousRight.getPointList());
        
        endEdit();
        // Clearing the saved copies makes a later release skip both the restore and the push.
        savedLeftCurve = null;
        savedRightCurve = null;
        getModel().recompute();
        getModel().updateOutline();
        getController().getPanel().getOutlineImage().rebuild();
        getModel().updateSlices();
        getModel().clearCache();
        frame.getDrawingCanvas().refresh();
        repaint();
    }

    @Override
    public final void revertCurves()
    {

        // Both curves step to the next store entries, and the model, outline and canvas are
        // rebuilt afterwards.
        Path nextLeft = leftStore.next(getModel().buildWaterlineCurve());
        Path nextRight = rightStore.next(getModel().getKeelCurve());
        
        getModel().
                buildWaterlineCurve().setPoints(nextLeft.getPointList());
        getModel().
                getKeelCurve().setPoints(nextRight.getPointList());
        endEdit();
        savedLeftCurve = null;
        savedRightCurve = null;
        getModel().recompute();
        getModel().updateOutline();
        
        getController().getPanel().getOutlineImage().rebuild();
        getModel().updateSlices();
        getModel().clearCache();
        frame.getDrawingCanvas().refresh();
        repaint();
    }

    /**
     * 1 selects waterline editing with this panel's own slices; other values select keel editing
     * with the shared settings slices.
     */
    private int side;
    private double mouseX;
    private double mouseY;
	EditHistory leftStore;
	EditHistory rightStore;
    Path savedLeftCurve;
    Path savedRightCurve;
    
}
