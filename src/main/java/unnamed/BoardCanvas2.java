/*
 * Draws a board's profile curve in model coordinates and lets the user edit it by dragging or
 * nudging curve handles, moving guide markers, rubber-band zooming, and placing the ends of an
 * outline reference image. The viewport AxisRange maps model space to the panel and is rebuilt
 * lazily, since most handlers call refreshRange when it is null. Mouse handlers store the pointer
 * position and formatted coordinate strings, which paint later reads. Edits go into an EditHistory
 * as cloned Paths; after a finished edit the section's width and slices are recomputed and the 3D
 * and top views refreshed. Listeners registered in the constructor reset this shared state when
 * the board, its length, the ghost or image board, or the nose direction changes.
 */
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
import java.awt.geom.Line2D;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.List;

/**
 * Editor panel that draws the board's profile curve and lets the user edit it
 * with the mouse and the keyboard.
 */
public final class BoardCanvas2 extends EditorPanel 
{
   /**
    * mouseX holds the pointer's model-space X, which paint uses to measure the sheer, while mouseY
    * stays in pixels because the horizontal line is drawn directly in screen space.
    */
   private double mouseX, mouseY;
   
	/**
	 * BoardCanvas2
	 */
	public BoardCanvas2(ShaperFrame2 frame)
	{
		super(frame);
		// Each settings event gets its own listener, which clears the matching cached state on
		// this panel before the next paint.
		frame.getSettings().addPropertyChangeListener("newBoardSet", new BoardSetListener2(this));
		frame.getSettings().addPropertyChangeListener("boardLengthModified", new BoardLengthListener2(this));
		frame.getSettings().addPropertyChangeListener("ghostBoardChanged", new GhostBoardListener2(this));
		frame.getSettings().addPropertyChangeListener("imageBoardChanged", new ImageBoardListener2(this));
		frame.getSettings().addPropertyChangeListener("noseDirectionChanged", new NoseDirectionListener2(this, frame));
		// The range is built before any paint so the first frame has a viewport; it stays null
		// while no board is loaded.
		updateRange(frame);
		history = new EditHistory(frame);
		addKeyListener(new BoardKeyListener(this));
	}

	@Override
	public final AxisRange getDefaultRange() { return getBoundsRange(false); } 
	
	public final void refreshRange() 
	{
		updateRange(getFrame());
	}
	
	/**
	 * Picks the visible X interval from the board length, with the vertical centre at 0. In
	 * projection mode the padding makes the interval always span 330 units centred on the board:
	 * length 200 gives padding (300 - 200) / 2 + 15 = 65, so -65 to 265. Otherwise a 5 percent
	 * margin is added on each side: length 200 gives -10 to 210.
	 */
	private void updateRange(ShaperFrame2 frame) 
	{
		if (frame.getBoard() == null) viewport = null;
		else 
		{
			if (frame.isProjectionMode()) 
			{
				double length = frame.getBoard().getBoardLength();
				double padding = (300 - length) / 2 + 15;
				viewport = new AxisRange(new double[] { -padding, length + padding }, 
						0, false, this.frame.isNoseRight());
			}
			else
			{
				double length = frame.getBoard().getBoardLength();
				// the nose direction is read from the panel's own frame
				viewport = new AxisRange(
						new double[] { length * -0.05, length * 1.05 }, 
						0, false, this.frame.isNoseRight());
			}
		}
	}
	
	@Override
	public final int getHighlightIndex() { return 0; }
	
	/**
	 * Returns null when there is no section; paint and the mouse handlers check this before
	 * drawing or editing the curve.
	 */
	public final Path getBoard()
	{ 
		return getSection() == null ? null : getSection().getProfileCurve(); 
	}
	
	/**
	 * Lazily created identity transform holding the ghost board's offset. Arrow keys in grab mode
	 * add to it, paint concatenates it onto the viewport transform for the ghost, and key 0 or a
	 * ghost change sets it to null so the next call starts again from identity.
	 */
	final AffineTransform getTransform()
	{
		if (transformCache == null) transformCache = new AffineTransform();
		return transformCache;
	}
	 
	/**
	 * 
	 */
	@Override
	public final void paint(Graphics g)
	{
		Graphics2D g2 = (Graphics2D)g;
		frame.applyRenderingHints(g2);
		paintBackground(g2);

		drawCoordinates(g2);
		
		// only the Y position of the mouse is used for the crosshair
		if (getFrame().isShowHorizontalLine()) drawHorizontalLine(mouseY, g2);
		
		drawAxes(g2, 0);

		// draw image
		Image image = getFrame().getLogoImage();
		if (image != null)
		{
			g2.drawImage(image, getWidth() / 2 - image.getWidth(null) / 2,
					getHeight() / 2 - image.getHeight(null) / 2, null);
		}

		// Everything above is drawn even with no board loaded; every step below needs the board
		// and its viewport.
		if (getBoard() == null) return;
		
		// While the board is locked, only a placeholder is drawn.
		if (getFrame().getBoardMode() > 0) 
		{ 
			drawPlaceholder(g2); 
			return; 
		}

		// The board exists at this point, so refreshRange is certain to set a viewport here.
		if (viewport == null) refreshRange();

		// draw the reference image, if any
		if (getFrame().isShowImageBoard() && getFrame().getOutlineImage() != null)
		{
			// The outline image goes through getInverseTransform, which combines the image's own
			// placement with the viewport, and it is drawn before the curves so it lies beneath
			// them.
			g2.drawImage(getFrame().getOutlineImage().image, getInverseTransform(), null);
		}
		
		// get current curve transform
		AffineTransform transform = viewport.buildTransform(getWidth(), getHeight());

		// draw spline curve if requested
		if (frame.isBoardFilled())
		{
			Shape transformedCurveShape = transform.createTransformedShape(getTopOutline());
			// *** below statement appears to do nothing
			transformedCurveShape.getBounds();
			fillShape(transformedCurveShape, g2);
		}
		
		if (AppContext.isAllowed("6") && frame.isShowSliceAreaProfile())
		{ 
			drawThicknessProfile(g2);
		}

		// Measures at the pointer's model X and uses the section's sheer at that X as the height.
		drawDimensions(mouseX, getSection().getSheerAt(mouseX), g2, transform, 0);

		// boardCache is a clone taken at the first paint and refilled by BoardSetListener2, so the
		// original-board overlay stays fixed while the live curve is edited.
		if (boardCache == null) boardCache = (Path)getBoard().clone();
		if (frame.isProjectionMode()) drawRuler(g2, transform.getScaleX());
		if (getFrame().isShowOriginalBoard()) drawCurveWithColor(boardCache, transform, g2, false, pathStyle);

		if (getSection().getMirrorHull() != null && getFrame().isShowGhostBoard())
		{
			// concatenate changes transform in place to add the ghost offset; the rebuild after
			// the ghost is drawn restores the plain viewport transform, so the live curve and the
			// fins are drawn without that offset.
			transform.concatenate(getTransform());
			drawCurveWithColor(getSection().getMirrorHull().getProfileCurve(), transform, g2, grabMode, mirrorStyle);
			transform = viewport.buildTransform(getWidth(), getHeight());
		}
		// Points are hidden in grab mode because the arrow keys then move the ghost, not the
		// curve.
		drawCurve(getBoard(), transform, g2, 
				!grabMode && getFrame().isShowPoints());
		if (isFlipped()) getBoard();
		if (isAligned()) getBoard();
		if (getFrame().isShowSliceLines()) drawBoxes2(g2);
		if (getFrame().isShowCenterLine()) drawBaseline(g2, getSection(), viewport.buildTransform(getWidth(), getHeight()));
		
		// draw fin layout
		if (frame.isShowFins()) drawInterval(g2, getSection().getMaterial(), transform);
		
		if (!grabMode) drawImageLayer(g2);

		drawMarkers(getBoard().getGuideList(), viewport.inverseTransform, g2);

		drawMarkerDot(g2, viewport.inverseTransform);

		drawZoomRectangle(g2);
	}

	// draws a vertical line across the profile at each inner cross-section
	private void drawBoxes2(Graphics2D g2)
	{
		HullModel hull = getSection();
		AffineTransform transform = viewport.buildTransform(getWidth(), getHeight());
		g2.setColor(Color.GRAY);
		Spline curve = hull.getProfileCurve();
		List sections = hull.getSlices();
		int size = sections.size();
		for (int i = 1; i < size - 1; i++)
		{
			double x = ((Station)sections.get(i)).getX3();
			double y = curve.yAt(x);
			Point2D.Double top = new Point2D.Double(x, y);
			Point2D.Double bottom = new Point2D.Double(x, -y);
			transform.transform(top, top);
			transform.transform(bottom, bottom);
			g2.draw(new Line2D.Double(top, bottom));
		}
	}

	/**
	 * Draws the centre line at Y 0 from X 0 to the board length, mapped through the given
	 * transform; being static, it needs only the hull and transform it is passed.
	 */
	public static void drawBaseline(Graphics2D g2, HullModel hull, AffineTransform transform)
	{
		g2.setColor(Color.GRAY);
		Point2D.Double p1 = new Point2D.Double(0, 0);
		Point2D.Double p2 = new Point2D.Double(hull.getBoardLength(), 0);
		transform.transform(p1, p1);
		transform.transform(p2, p2);
		g2.draw(new Line2D.Double(p1, p2));
	}

	/**
	 * Leaves the graphics colour set to red. The spread line is drawn only when centerBackX is
	 * strictly below centerFrontX, so an empty or reversed range draws nothing.
	 */
	public static void drawInterval(Graphics2D g2, FinLayout layout, AffineTransform transform)
	{
		g2.getColor();

		g2.setColor(Color.RED);
		double minX = layout.centerBackX;
		double maxX = layout.centerFrontX;
		
		Point2D.Double p1 = new Point2D.Double();
		Point2D.Double p2 = new Point2D.Double();

		// draw spread range in red along the X-axis
		if (minX < maxX)
		{
			transform.transform(new Point2D.Double(minX, 0), p1);
			transform.transform(new Point2D.Double(maxX, 0), p2);
			g2.draw(new Line2D.Double(p1, p2));
		}
		// draw cant range along top of board
		if (!layout.sideFrontPoint.equals(layout.sideBackPoint))
		{
			// The cant line is drawn only when the two side points differ, once at their own Y and
			// once mirrored to -Y for the bottom.
			p1.setLocation(layout.sideFrontPoint.getX(), layout.sideFrontPoint.getY());
			p2.setLocation(layout.sideBackPoint.getX(), layout.sideBackPoint.getY());
			transform.transform(p1, p1);
			transform.transform(p2, p2);
			g2.draw(new Line2D.Double(p1, p2));
			// draw cant range along bottom of board
			Point2D min = new Point2D.Double(), max = new Point2D.Double();
			min.setLocation(layout.sideFrontPoint.getX(), -layout.sideFrontPoint.getY());
			max.setLocation(layout.sideBackPoint.getX(), -layout.sideBackPoint.getY());
			transform.transform(min, p1);
			transform.transform(max, p2);
			g2.draw(new Line2D.Double(p1, p2));
		}
	}

	/**
	 * 
	 */
	@Override
	public final void mouseMoved(MouseEvent evt)
	{
		// With no board, the stored position and coordinate labels keep their last values.
		if (frame.getBoard() == null) return;
		if (viewport == null) refreshRange();

		// Uses viewport.getTransform when the viewport already has an inverse transform; otherwise
		// it builds a pixel-to-model transform from the panel size.
		AffineTransform transform = viewport.inverseTransform != null ?
				viewport.getTransform() : viewport.createInverseTransform(getWidth(), getHeight());

		mouseY = evt.getY();

		// convert the pixel coordinates to model coordinates
		Point2D result = transform.transform(evt.getPoint(), null);
		mouseX = result.getX();

		// Feet-and-inch systems split X into whole feet plus an inch remainder kept in inchSuffix;
		// other systems format each value directly. zCoord is fixed at 0 because this view has no
		// depth.
		UnitSystem unitSystem = frame.getUnitSystem();
		if (unitSystem == UnitSystem.FT_IN || 
				unitSystem == UnitSystem.FT_IN_DEC)
		{
			xCoord = ImperialUnits.wholeFeet(result.getX()); 
			inchSuffix = ImperialUnits.roundedInchesInFoot(result.getX());
			yCoord = ImperialUnits.roundedInches(result.getY());
		}
		else 
		{
			xCoord = DimensionPanel.formatValue(result.getX(), unitSystem);
			yCoord = DimensionPanel.formatValue(result.getY(), unitSystem);
		}

		zCoord = "0";

		// Repaints so the coordinate readout and horizontal line follow the pointer.
		repaint();
	}
	
	/**
	 * 
	 */
	@Override
	public final void mousePressed(MouseEvent evt) 
	{
		// In NORMAL mode a press clears the marker selection and the editing flag, so the next
		// arrow-key nudge takes a fresh history snapshot. A curve handle is searched for first,
		// and a marker only when no handle is hit. ZOOM records the first corner of the rectangle,
		// and ADD_GUIDE_POINT places a point at the click.
		switch (frame.getEditMode()) 
		{
		case NORMAL:
			if (viewport == null) refreshRange();
			
			editing = false;
			selectedMarker = null;

			findHandleAt(evt, getBoard(), selectedHandle);
			if (selectedHandle == null) 
			{
				findMarkerAt(evt, getBoard(), viewport);
				GuidePoint gp = selectedMarker;
			}

			repaint();
			break;
			
		case ZOOM:
			zoomStart = evt.getPoint();
			break;
			
		case ADD_GUIDE_POINT:
			if (viewport == null) refreshRange();
			addGuidePointAt(evt.getPoint(), getBoard(), viewport);
			repaint();
			break;
		}
	}

	/**
	 * 
	 */
	@Override
	public final void mouseDragged(MouseEvent evt) 
	{
		switch (frame.getEditMode()) 
		{
		case NORMAL:
			// *** drag only if mouse #1 is still pressed
			if ((evt.getModifiersEx() & InputEvent.BUTTON1_DOWN_MASK) != 
				InputEvent.BUTTON1_DOWN_MASK) return; 
			
			if (selectedMarker != null) 
			{
				if (viewport == null) refreshRange();
				// The marker's point object is moved in place, so every holder of that marker sees
				// the new position without a separate update.
				Point2D p = selectedMarker.point; 
				p.setLocation(viewport.getTransform().transform(evt.getPoint(), null));
				getFrame().openGuidePointDialog(true);

				UnitSystem unitSystem = frame.getUnitSystem();
				if (unitSystem == UnitSystem.FT_IN || 
						unitSystem == UnitSystem.FT_IN_DEC)
				{
					xCoord = ImperialUnits.wholeFeet(p.getX()); 
					inchSuffix = ImperialUnits.roundedInchesInFoot(p.getX());
					yCoord = ImperialUnits.roundedInches(p.getY());
				}
				else 
				{
					xCoord = DimensionPanel.formatValue(p.getX(), unitSystem);
					yCoord = DimensionPanel.formatValue(p.getY(), unitSystem);
				}
				zCoord = "0";

				repaint();
				return;
			}
		
			// dragging tells mouseReleased to validate and record this edit. savedBoard takes the
			// handle's originalSegment, which mouseReleased either pushes to history or restores.
			if (selectedHandle != null) 
			{
				if (viewport == null) refreshRange();
				dragging = true;
				selectedHandle.moveTo(evt.getPoint(), viewport);
				savedBoard = selectedHandle.originalSegment;
				Point2D p = viewport.getTransform().transform(evt.getPoint(), null);
				UnitSystem unitSystem = frame.getUnitSystem();
				if (unitSystem == UnitSystem.FT_IN || 
						unitSystem == UnitSystem.FT_IN_DEC)
				{
					xCoord = ImperialUnits.wholeFeet(p.getX()); 
					inchSuffix = ImperialUnits.roundedInchesInFoot(p.getX());
					yCoord = ImperialUnits.roundedInches(p.getY());
				}
				else 
				{
					xCoord = DimensionPanel.formatValue(p.getX(), unitSystem);
					yCoord = DimensionPanel.formatValue(p.getY(), unitSystem);
				}
				zCoord = "0";

				getFrame().getSidePanel().refresh();
				repaint();
			}

			break;

    	case ZOOM:
    		zoomEnd = evt.getPoint();
    		repaint();
    		break;

		}
	}

	/**
	 * 
	 */
	@Override
	public final void mouseReleased(MouseEvent evt) 
	{
		if (noseMode && getFrame().getOutlineImage() != null && getBoard() != null) 
		{
			if (viewport == null) refreshRange();
			try { getFrame().getOutlineImage().setEndPoint(
					getInverseTransform().inverseTransform(evt.getPoint(), null)); } 
			catch (NoninvertibleTransformException e) { } 
			updateInverseTransform();
			repaint();
			return;
		}
		if (tailMode && getFrame().getOutlineImage() != null && getBoard() != null) 
		{
			if (viewport == null) refreshRange();
			{
				try { getFrame().getOutlineImage().setStartPoint(
						getInverseTransform().inverseTransform(evt.getPoint(), null)); } 
				catch (NoninvertibleTransformException e) { }
				updateInverseTransform();
			}
			repaint();
			return;
		}
		if (insertMode && getFrame().getOutlineImage() != null && getBoard() != null) 
		{
			if (viewport == null) refreshRange();
			try 
			{ 
				// With any modifier held the click sets the image's end point, otherwise its start
				// point; for example, a shift-click sets the end.
				if (evt.getModifiersEx() > 0) getFrame().getOutlineImage().setEndPoint(
						getInverseTransform().inverseTransform(evt.getPoint(), null));
				else getFrame().getOutlineImage().setStartPoint(
						getInverseTransform().inverseTransform(evt.getPoint(), null));
			} 
			catch (NoninvertibleTransformException e) { }
			updateInverseTransform();
			repaint();
			return;
		}

		switch (frame.getEditMode()) 
		{
		case NORMAL:
			if (selectedMarker != null) { getFrame().openGuidePointDialog(true); getFrame().setUnsavedChanges(true); }

			if (dragging) 
			{
				// fix for cancelling a drag event outside valid board area
				dragging = false;
				boolean saveHistoryState = true;
				if (selectedHandle != null) 
				{
					// The drag is cancelled when the spline is no longer sorted by X or the
					// release lands within one pixel of the panel edge. With a width of 800, a
					// release at x = 799 meets 799 >= 799 and cancels. The curve then gets back
					// savedBoard's points, and no history entry is pushed.
					if(!((Spline)getBoard()).isSortedByX() || (1 >= evt.getX() || evt.getX() >= getWidth() - 1) ||
						(1 >= evt.getY() || evt.getY() >= getHeight() - 1)) 
					{
						saveHistoryState = false;
						if (savedBoard != null) getBoard().setPointList(savedBoard.getPointList());
						clearSelection();
						repaint();
					}
				}
				if (saveHistoryState && savedBoard != null) history.push(savedBoard);

				// Runs after every finished drag, cancelled or not, so the slices and the 3D view
				// match the curve.
				getSection().updateTotalWidth();
				getSection().recomputeSlices();
				getFrame().getPanel().getBayView().getRenderer().invalidateDisplay();
				// refresh mini top view
				frame.getDrawingCanvas().refreshValues();
				return;
			} 
			
			break;

        case ZOOM:
        	if (zoomEnd != null) 
        	{
    			if (viewport == null) refreshRange();
    			if (viewport != null)
    			{
    				// The fitted rectangle's two corners are mapped in place through
    				// viewport.getTransform, the same pixel-to-model mapping that mouseMoved uses.
    				// The new range spans the corner X values and centres vertically on the mean
    				// of their Y values: Y values of 10 and 30 give a centre of 20.
    				Rectangle2D modelSpaceRect = fitRectangle(
    					zoomStart.getX(), zoomStart.getY(), 
    					zoomEnd.getX(), zoomEnd.getY(), getWidth(), getHeight());
    			
        			double[] interval = new double[] {
        					modelSpaceRect.getX(), modelSpaceRect.getY(), 
        					modelSpaceRect.getX() + modelSpaceRect.getWidth(),
        					modelSpaceRect.getY() + modelSpaceRect.getHeight() };
        			
        			viewport.getTransform().transform(interval, 0, interval, 0, 2);
        			viewport = new AxisRange(
        					new double[] { interval[0], interval[2] }, 
        					(interval[1] + interval[3]) / 2,
        					false, frame.isNoseRight());
    			}
        	}
    		// Zoom always returns to NORMAL mode, even when no rectangle was dragged.
    		dragging = false;
    		zoomEnd = null;
    		frame.resetToNormal();
			repaint();
			break;
			
		case ADD_POINT:
			// The curve is saved to history before the point is added, so undo removes the new
			// point.
			if (getBoard() != null) { saveCurves(); handleDrag(evt.getPoint(), getBoard(), viewport, false); }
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
	 * Rebuilds the image-to-screen transform used both for drawing the image and for placing its
	 * ends. The image's transform is cloned so that preConcatenate leaves the returned object
	 * unchanged, and the viewport transform is then applied after it. With no image or no board
	 * the transform becomes null.
	 */
	private void updateInverseTransform()
	{
		if (getFrame().getOutlineImage() == null || getBoard() == null) 
		{
			inverseTransform = null;
		}
		else
		{
			if (viewport == null) refreshRange();
			AffineTransform transform = (AffineTransform)
				getFrame().getOutlineImage().computeTransform(getSection(), 0).clone(); 
			transform.preConcatenate(viewport.buildTransform(getWidth(), getHeight()));
			inverseTransform = transform;
		}
	}
	
	@Override
	public final AxisRange getViewport() { return viewport; }
	
	@Override
	public final void setViewport(AxisRange viewport) { this.viewport = viewport; }

	@Override
	public final AxisRange getPreviewViewport() { return previewViewport; }

	@Override
	public final void resetZoom() 
	{
		// The current viewport is kept as previewViewport before the default range replaces it.
		previewViewport = viewport; 
		refreshRange();
		repaint();
	}

	@Override
	public final EditHistory getHelper() { return history; }

	@Override
	public final void undo()
	{
		// The current curve goes to history in exchange for the state to restore. Points are
		// copied into the existing curve object, so the section keeps the same Path. Dependents
		// are then recomputed as after a drag, including the max difference.
		Path previous = history.undo(getBoard());
		getBoard().setPointList(previous.getPointList());
		clearSelection();
		savedBoard = null;
		getSection().updateTotalWidth();
		getSection().recomputeSlices();
		getFrame().getPanel().getBayView().getRenderer().invalidateDisplay();
		getSection().computeMaxDifference();
		frame.getDrawingCanvas().refreshValues();
		repaint();
	}

	@Override
	public final void redo()
	{
		// Mirrors undo, with the state to restore taken from the redo side of the history.
		Path next = history.redo(getBoard());
		getBoard().setPointList(next.getPointList());
		clearSelection();
		savedBoard = null;
		getSection().updateTotalWidth();
		getSection().recomputeSlices();
		getFrame().getPanel().getBayView().getRenderer().invalidateDisplay();
		getSection().computeMaxDifference();
		frame.getDrawingCanvas().refreshValues();
		repaint();
	}

	@Override
	public final void saveCurves()
	{
		// Pushes a clone, so later edits to the live curve leave the stored entry unchanged.
		history.push((Path)getBoard().clone());
	}
}
