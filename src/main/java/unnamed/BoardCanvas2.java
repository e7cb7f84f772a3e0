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
    * mouseX is a model-space X found through the inverse transform, while mouseY stays in panel
    * pixels.
    */
   private double mouseX, mouseY;
   
	/**
	 * BoardCanvas2
	 */
	public BoardCanvas2(ShaperFrame2 frame)
	{
		super(frame);
		// The listeners are registered before the first range is built, so frame events can reset
		// state from the start.
		frame.getPropertySupport().addPropertyChangeListener("newBoardSet", new BoardSetListener2(this));
		frame.getPropertySupport().addPropertyChangeListener("boardLengthModified", new BoardLengthListener2(this));
		frame.getPropertySupport().addPropertyChangeListener("ghostBoardChanged", new GhostBoardListener2(this));
		frame.getPropertySupport().addPropertyChangeListener("imageBoardChanged", new ImageBoardListener2(this));
		frame.getPropertySupport().addPropertyChangeListener("noseDirectionChanged", new NoseDirectionListener2(this, frame));
		// The frame passed in is used here because the panel's own frame field is set by the
		// superclass constructor.
		updateRange(frame);
		history = new EditHistory(frame);
		addKeyListener(new BoardKeyListener(this));
	}

	@Override
	public final AxisRange getAxisRange() { return getRange(false); } 
	
	public final void refreshRange() 
	{
		updateRange(getRange());
	}
	
	/**
	 * With no board the range becomes null, and callers rebuild it lazily through the range ==
	 * null checks.
	 */
	private void updateRange(ShaperFrame2 frame) 
	{
		if (frame.getBoard() == null) range = null;
		else 
		{
			if (frame.isFixedScale()) 
			{
				double length = frame.getBoard().getLength();
				// Fixed scale always spans 300 model units plus 15 on each side. For a length of
				// 200 the padding is 65, giving -65 to 265.
				double padding = (300 - length) / 2 + 15;
				range = new AxisRange(new double[] { -padding, length + padding }, 
						0, false, this.frame.getNoseDirection());
			}
			else
			{
				// The free scale adds a 5% margin at each end. For a length of 200 the span is -10
				// to 210.
				double length = frame.getBoard().getLength();
				// the nose direction is read from the panel's own frame
				range = new AxisRange(
						new double[] { length * -0.05, length * 1.05 }, 
						0, false, this.frame.getNoseDirection());
			}
		}
	}
	
	@Override
	public final int getSnapMode() { return 0; }
	
	public final Path getBoard()
	{ 
		// This returns null when there is no hull, so callers that dereference it directly assume
		// a board is loaded.
		return getHull() == null ? null : getHull().getProfileCurve(); 
	}
	
	final AffineTransform getTransform()
	{
		// The transform is created lazily and set back to null to reset it. It holds the ghost
		// board offset built up by moveByKey.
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
		drawBackground(g2);

		drawGuides(g2);
		
		// only the Y position of the mouse is used for the crosshair
		if (getRange().showCrosshair()) drawCrosshair(mouseY, g2);
		
		drawLabels(g2, 0);

		// draw image
		Image image = getRange().getBackgroundImage();
		if (image != null)
		{
			g2.drawImage(image, getWidth() / 2 - image.getWidth(null) / 2,
					getHeight() / 2 - image.getHeight(null) / 2, null);
		}

		// Background, guides and labels are drawn even when no board is loaded. Everything after
		// this needs a board.
		if (getBoard() == null) return;
		
		// While loads are pending, a placeholder is drawn in place of a half-built curve.
		if (getRange().getLoadingCount() > 0) 
		{ 
			drawEmpty((Graphics)g2); 
			return; 
		}

		if (range == null) refreshRange();

		// draw the reference image, if any
		if (getRange().showReferenceImage() && getRange().getReferenceImage() != null)
		{
			g2.drawImage(getRange().getReferenceImage().image, getInverseTransform(), null);
		}
		
		// get current curve transform
		AffineTransform transform = range.createTransform(getWidth(), getHeight());

		// draw spline curve if requested
		if (frame.showCurve())
		{
			Shape transformedCurveShape = transform.createTransformedShape(getCurve());
			// *** below statement appears to do nothing
			transformedCurveShape.getBounds();
			drawShape(transformedCurveShape, g2);
		}
		
		if (AppContext.isAllowed("6") && frame.showDebugGrid())
		{ 
			drawDebugGrid(g2);
		}

		// The marker follows the hull height at the mouse's model X.
		drawScaled(mouseX, getHull().getHeightAt(mouseX), g2, transform, 0);

		// The first board seen is kept as the reference "original" outline. The new-board listener
		// replaces it.
		if (boardCache == null) boardCache = (Path)getBoard().clone();
		if (frame.isFixedScale()) drawScaled(g2, transform.getScaleX());
		if (getRange().showOriginalBoard()) drawPath(boardCache, transform, g2, false, pathStyle);

		if (getHull().getGhost() != null && getRange().showGhostBoard())
		{
			// This concatenates onto a fresh transform that is rebuilt just below, so the ghost
			// offset never carries into later drawing.
			transform.concatenate(getTransform());
			drawPath(getHull().getGhost().getProfileCurve(), transform, g2, grabMode, mirrorStyle);
			transform = range.createTransform(getWidth(), getHeight());
		}
		// Control points are hidden while the ghost board is being grabbed.
		drawPath(getBoard(), transform, g2, 
				!grabMode && getRange().showControlPoints());
		if (hasPendingChanges()) getBoard();
		if (hasPendingEdit()) getBoard();
		if (getRange().showCrossSections()) drawBoxes2(g2);
		if (getRange().showBaseline()) drawBaseline(g2, getHull(), range.createTransform(getWidth(), getHeight()));
		
		// draw fin layout
		if (frame.showFinLayout()) drawInterval(g2, getHull().getFinLayout(), transform);
		
		if (!grabMode) drawOverlay(g2);

		drawLabels(getBoard().getAnchors(), range.viewport, g2);

		drawInterval(g2, range.viewport);

		drawStatus(g2);
	}

	// draws a vertical line across the profile at each inner cross-section
	private void drawBoxes2(Graphics2D g2)
	{
		HullModel hull = getHull();
		AffineTransform transform = range.createTransform(getWidth(), getHeight());
		g2.setColor(Color.GRAY);
		Spline curve = hull.getProfileCurve();
		List sections = hull.getCrossSections();
		int size = sections.size();
		// The first and last sections are skipped, so only inner sections get a line. Fewer than
		// three sections draw nothing.
		for (int i = 1; i < size - 1; i++)
		{
			double x = ((Bounds)sections.get(i)).getPosition();
			double y = curve.getY(x);
			Point2D.Double top = new Point2D.Double(x, y);
			// The line is mirrored about y = 0, from +y down to -y.
			Point2D.Double bottom = new Point2D.Double(x, -y);
			transform.transform(top, top);
			transform.transform(bottom, bottom);
			g2.draw(new Line2D.Double(top, bottom));
		}
	}

	public static void drawBaseline(Graphics2D g2, HullModel hull, AffineTransform transform)
	{
		g2.setColor(Color.GRAY);
		Point2D.Double p1 = new Point2D.Double(0, 0);
		Point2D.Double p2 = new Point2D.Double(hull.getLength(), 0);
		transform.transform(p1, p1);
		transform.transform(p2, p2);
		g2.draw(new Line2D.Double(p1, p2));
	}

	public static void drawInterval(Graphics2D g2, FinLayout layout, AffineTransform transform)
	{
		g2.getColor();

		g2.setColor(Color.RED);
		double minX = layout.spreadMin;
		double maxX = layout.spreadMax;
		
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
		if (!layout.cantStart.equals(layout.cantEnd))
		{
			p1.setLocation(layout.cantStart.getX(), layout.cantStart.getY());
			p2.setLocation(layout.cantEnd.getX(), layout.cantEnd.getY());
			transform.transform(p1, p1);
			transform.transform(p2, p2);
			g2.draw(new Line2D.Double(p1, p2));
			// draw cant range along bottom of board
			Point2D min = new Point2D.Double(), max = new Point2D.Double();
			min.setLocation(layout.cantStart.getX(), -layout.cantStart.getY());
			max.setLocation(layout.cantEnd.getX(), -layout.cantEnd.getY());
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
		if (frame.getBoard() == null) return;
		if (range == null) refreshRange();

		// When a viewport is set, the panned inverse is used so that coordinates follow any pan.
		AffineTransform transform = range.viewport != null ?
				range.getPannedInverse() : range.createInverse(getWidth(), getHeight());

		mouseY = evt.getY();

		// convert the pixel coordinates to model coordinates
		Point2D result = transform.transform(evt.getPoint(), null);
		mouseX = result.getX();

		UnitSystem unitSystem = frame.getUnitSystem();
		if (unitSystem == UnitSystem.FT_IN || 
				unitSystem == UnitSystem.FT_IN_DEC)
		{
			snappedX = ImperialUnits.feetAndInches(result.getX()); 
			snappedXBand = ImperialUnits.fraction(result.getX());
			snappedY = ImperialUnits.inches(result.getY());
		}
		else 
		{
			snappedX = DimensionPanel.format(result.getX(), unitSystem);
			snappedY = DimensionPanel.format(result.getY(), unitSystem);
		}

		// The same status code is set after every coordinate update in move and drag.
		status = "0";

		repaint();
	}
	
	/**
	 * 
	 */
	@Override
	public final void mousePressed(MouseEvent evt) 
	{
		switch (frame.getEditMode()) 
		{
		case NORMAL:
			if (range == null) refreshRange();
			
			editing = false;
			selectedPoint = null;

			// The active tool gets the press first. The range's guide points are only tried when
			// there is no tool.
			handlePress(evt, getBoard(), activeTool);
			if (activeTool == null) 
			{
				handlePress(evt, getBoard(), range);
				GuidePoint gp = selectedPoint;
			}

			repaint();
			break;
			
		case ZOOM:
			zoomStart = evt.getPoint();
			break;
			
		case ADD_GUIDE_POINT:
			if (range == null) refreshRange();
			addGuidePoint(evt.getPoint(), getBoard(), range);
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
			
			if (selectedPoint != null) 
			{
				if (range == null) refreshRange();
				Point2D p = selectedPoint.point; 
				// The guide point is changed in place, so the range sees the new position at once.
				p.setLocation(range.getPannedInverse().transform(evt.getPoint(), null));
				getRange().guidesChanged();

				UnitSystem unitSystem = frame.getUnitSystem();
				if (unitSystem == UnitSystem.FT_IN || 
						unitSystem == UnitSystem.FT_IN_DEC)
				{
					snappedX = ImperialUnits.feetAndInches(p.getX()); 
					snappedXBand = ImperialUnits.fraction(p.getX());
					snappedY = ImperialUnits.inches(p.getY());
				}
				else 
				{
					snappedX = DimensionPanel.format(p.getX(), unitSystem);
					snappedY = DimensionPanel.format(p.getY(), unitSystem);
				}
				status = "0";

				repaint();
				return;
			}
		
			if (activeTool != null) 
			{
				if (range == null) refreshRange();
				dragging = true;
				activeTool.drag(evt.getPoint(), range);
				// The tool's start path is the state to restore if the drag is cancelled, or to
				// push to history.
				savedBoard = activeTool.startPath;
				Point2D p = range.getPannedInverse().transform(evt.getPoint(), null);
				UnitSystem unitSystem = frame.getUnitSystem();
				if (unitSystem == UnitSystem.FT_IN || 
						unitSystem == UnitSystem.FT_IN_DEC)
				{
					snappedX = ImperialUnits.feetAndInches(p.getX()); 
					snappedXBand = ImperialUnits.fraction(p.getX());
					snappedY = ImperialUnits.inches(p.getY());
				}
				else 
				{
					snappedX = DimensionPanel.format(p.getX(), unitSystem);
					snappedY = DimensionPanel.format(p.getY(), unitSystem);
				}
				status = "0";

				getRange().getSidePanel().refresh();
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
		// Nose, tail and insert modes are checked in this order and each returns early, so they
		// take priority over the edit mode.
		if (noseMode && getRange().getReferenceImage() != null && getBoard() != null) 
		{
			if (range == null) refreshRange();
			// A non-invertible transform leaves the point unchanged. The transform is recomputed
			// either way.
			try { getRange().getReferenceImage().setNosePoint(
					getInverseTransform().inverseTransform(evt.getPoint(), null)); } 
			catch (NoninvertibleTransformException e) { } 
			updateInverseTransform();
			repaint();
			return;
		}
		if (tailMode && getRange().getReferenceImage() != null && getBoard() != null) 
		{
			if (range == null) refreshRange();
			{
				try { getRange().getReferenceImage().setTailPoint(
						getInverseTransform().inverseTransform(evt.getPoint(), null)); } 
				catch (NoninvertibleTransformException e) { }
				updateInverseTransform();
			}
			repaint();
			return;
		}
		if (insertMode && getRange().getReferenceImage() != null && getBoard() != null) 
		{
			if (range == null) refreshRange();
			try 
			{ 
				// Any extended modifier sets the nose point. A plain click sets the tail point.
				if (evt.getModifiersEx() > 0) getRange().getReferenceImage().setNosePoint(
						getInverseTransform().inverseTransform(evt.getPoint(), null));
				else getRange().getReferenceImage().setTailPoint(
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
			if (selectedPoint != null) { getRange().guidesChanged(); getRange().setGuidesModified(true); }

			if (dragging) 
			{
				// fix for cancelling a drag event outside valid board area
				dragging = false;
				// A drag that leaves the board invalid, or ends within one pixel of the panel
				// edge, restores the start path and records no history.
				boolean saveHistoryState = true;
				if (activeTool != null) 
				{
					if(!((Spline)getBoard()).isValid() || (1 >= evt.getX() || evt.getX() >= getWidth() - 1) ||
						(1 >= evt.getY() || evt.getY() >= getHeight() - 1)) 
					{
						saveHistoryState = false;
						if (savedBoard != null) getBoard().setPoints(savedBoard.getPoints());
						curveChanged();
						repaint();
					}
				}
				if (saveHistoryState && savedBoard != null) history.push(savedBoard);

				getHull().refresh();
				getHull().recompute();
				getRange().getModelView().getModel().refresh();
				// refresh mini top view
				frame.getTopView().refresh();
				return;
			} 
			
			break;

        case ZOOM:
        	if (zoomEnd != null) 
        	{
    			if (range == null) refreshRange();
    			if (range != null)
    			{
    				Rectangle2D modelSpaceRect = computeZoomRect(
    					zoomStart.getX(), zoomStart.getY(), 
    					zoomEnd.getX(), zoomEnd.getY(), getWidth(), getHeight());
    			
        			double[] interval = new double[] {
        					modelSpaceRect.getX(), modelSpaceRect.getY(), 
        					modelSpaceRect.getX() + modelSpaceRect.getWidth(),
        					modelSpaceRect.getY() + modelSpaceRect.getHeight() };
        			
        			// Both corners are mapped to model space in one call, as two points packed in
        			// the interval array.
        			range.getPannedInverse().transform(interval, 0, interval, 0, 2);
        			// The new range spans the zoomed X interval and centres on the rectangle's mid
        			// Y.
        			range = new AxisRange(
        					new double[] { interval[0], interval[2] }, 
        					(interval[1] + interval[3]) / 2,
        					false, frame.getNoseDirection());
    			}
        	}
    		dragging = false;
    		zoomEnd = null;
    		frame.resetEditMode();
			repaint();
			break;
			
		case ADD_POINT:
			// The current curve is pushed to history before the point is added, so undo removes
			// it.
			if (getBoard() != null) { pushHistory(); addPoint(evt.getPoint(), getBoard(), range, false); }
			frame.resetEditMode();
			break;

		}
	}
	
	private AffineTransform getInverseTransform()
	{
		updateInverseTransform();
		return inverseTransform;
	}
	
	private void updateInverseTransform()
	{
		if (getRange().getReferenceImage() == null || getBoard() == null) 
		{
			inverseTransform = null;
		}
		else
		{
			if (range == null) refreshRange();
			// The image transform is cloned so that preConcatenate leaves the reference image's
			// own transform unchanged.
			AffineTransform transform = (AffineTransform)
				getRange().getReferenceImage().getTransform(getHull(), 0).clone(); 
			// preConcatenate applies the view transform after the image-to-model transform.
			transform.preConcatenate(range.createTransform(getWidth(), getHeight()));
			inverseTransform = transform;
		}
	}
	
	@Override
	public final AxisRange getCurrentRange() { return range; }
	
	@Override
	public final void setRange(AxisRange range) { this.range = range; }

	@Override
	public final AxisRange getPreviousRange() { return previousRange; }

	@Override
	public final void rememberRange() 
	{
		// The old range is kept for getPreviousRange before a fresh default range is built.
		previousRange = range; 
		refreshRange();
		repaint();
	}

	@Override
	public final EditHistory getHistory() { return history; }

	@Override
	public final void undo()
	{
		// The history returns the stored path, and only its points are copied into the live curve,
		// so the curve object stays the same.
		Path previous = history.undo(getBoard());
		getBoard().setPoints(previous.getPoints());
		curveChanged();
		// savedBoard is cleared so that a later release cannot push or restore a path from before
		// the undo.
		savedBoard = null;
		getHull().refresh();
		getHull().recompute();
		getRange().getModelView().getModel().refresh();
		getHull().fireChanged();
		frame.getTopView().refresh();
		repaint();
	}

	@Override
	public final void redo()
	{
		Path next = history.redo(getBoard());
		getBoard().setPoints(next.getPoints());
		curveChanged();
		savedBoard = null;
		getHull().refresh();
		getHull().recompute();
		getRange().getModelView().getModel().refresh();
		getHull().fireChanged();
		frame.getTopView().refresh();
		repaint();
	}

	@Override
	public final void pushHistory()
	{
		// A clone is pushed so that later edits to the live curve don't change the history entry.
		history.push((Path)getBoard().clone());
	}
}
