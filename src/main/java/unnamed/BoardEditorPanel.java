/*
 * Shows one hull section's side view and lets its inner slice anchors be edited with the mouse and
 * keys. setupFromFrame builds the viewport and an editable spline whose points are AnchoredCurve
 * objects, each tied to a slice and placed at the slice offset plus the keel height; paint draws
 * that spline over the keel and waterline curves. A drag or key run first copies the path into
 * dragStartPath. On release the anchor heights are written back into their slices, the copy goes
 * on undoHistory and the section recomputes its derived values. Undo and redo swap point lists
 * into the same board object and rewrite every anchor.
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
import java.util.ArrayList;
import java.util.List;

/**
 * Editor panel that draws the board's keel and waterline curves and lets the
 * slice anchor points be dragged, nudged and undone.
 */
public final class BoardEditorPanel extends EditorPanel {

	/**
	 * Toggled by the B key; when false, paint leaves out the gray keel curve.
	 */
	boolean showOutline = true;

	private double cursorX; // board x under the mouse
	private double cursorY; // screen y of the mouse, used for the cursor line

	/**
	 * Holds path copies pushed by drags, key runs, saveCurves and Add Point; the board reset and
	 * length listeners clear it.
	 */
	EditHistory undoHistory;
	/**
	 * setupFromFrame replaces this with a new spline, while undo, redo and the drag restore only
	 * swap its point list, so handles taken from an older board no longer belong to it.
	 */
	Path board;

	/**
	 * Copy of the path taken at the first nudge of a key run or the first event of a drag; a
	 * restore puts it back, a kept edit records it for undo.
	 */
	Path dragStartPath;
	// true once a key run has recorded its undo step
	boolean dragActive;
	// reference path drawn when showing the original board
	Path originalPath;
	// overlay offset of the mirror hull, nudged with the arrows while G is held
	AffineTransform cachedTransform;
	// background image to screen transform, rebuilt by updateTransform
	AffineTransform displayTransform;

	/**
	 * Registers listeners on the frame's change support and sets up the
	 * initial viewport.
	 */
	public BoardEditorPanel(ShaperFrame2 frame) {
		super(frame);
		// Created before the listeners are registered, since the reset and length listeners call
		// clear on it.
		undoHistory = new EditHistory(frame);

		ShaperFrame2 frame2 = frame;
		BoardEditorPanel bep = this;
		// Each listener holds this panel and resets the part of its state tied to its property;
		// the nose direction listener also reads the frame.
		frame2.getSettings().addPropertyChangeListener("newBoardSet", new BoardResetListener(bep));
		frame2.getSettings().addPropertyChangeListener("boardLengthModified", new BoardLengthListener(bep));
		frame2.getSettings().addPropertyChangeListener("ghostBoardChanged", new GhostBoardListener(bep));
		frame2.getSettings().addPropertyChangeListener("imageBoardChanged", new ImageBoardListener(bep));
		frame2.getSettings().addPropertyChangeListener("noseDirectionChanged", new NoseDirectionListener(bep, frame2));

		// Builds the first viewport and board; paint and the mouse handlers rebuild them later
		// whenever viewport is null.
		setupFromFrame(frame);

		addKeyListener(new KeyHandler(this));
	}

	@Override
	public final int getHighlightIndex() {
		return 1;
	}

	@Override
	public final AxisRange getDefaultRange() {
		return getBoundsRange(true);
	}

	@Override
	public final AxisRange getViewport() {
		return viewport;
	}

	@Override
	public final void setViewport(AxisRange updated) {
		viewport = updated;
	}

	@Override
	public final EditHistory getHelper() {
		return undoHistory;
	}

	@Override
	public final AxisRange getPreviewViewport() {
		return previewViewport;
	}

	/**
	 * Rebuilds both the viewport and the board, so any zoom is lost and the board becomes a new
	 * object; callers reset selection and dragStartPath as the listeners do.
	 */
	public final void refreshViewport() {
		setupFromFrame(frame);
	}

	private void setupFromFrame(ShaperFrame2 frame) {

		// With no board in the frame the viewport becomes null and the method returns without
		// repainting, leaving board as it was.
		if (frame.getBoard() == null) {
			viewport = null;
			return;
		}

		if (frame.isProjectionMode()) {
			double length = frame.getBoard().getBoardLength();
			// In projection mode the x range always spans 330 units: length 200 gives margin 65
			// and range -65 to 265, length 300 gives margin 15 and range -15 to 315, so the board
			// sits centered at a fixed scale.
			double margin = ((300.0 - length) / 2.0) + 15.0;
			AxisRange xScale = new AxisRange(new double[]{-margin, length + margin}, 0.0, true, frame.isNoseRight());

			viewport = xScale;
		} else {

			AxisRange xScale = getBoundsRange(true);
			viewport = xScale;

		}

		// Without a section or keel curve, board keeps its previous value.
		if (getSection() != null && getSection().getKeelCurve() != null) {
			Spline outlineCurve = getSection().getKeelCurve();
			List slices = getSection().getSlices();
			// The path ends at the last inner slice, so its copies (undo, restore) keep their x.
			Spline editorBoard = new Spline(((Station) slices.get(slices.size() - 2)).getX3());
			List anchoredSlices = new ArrayList(5);
			// Starts at 1 and stops before the last index, so the first and last slices get no
			// anchor and can't be dragged.
			int i = 1;
			while (i < slices.size() - 1) {
				Station slice = (Station) slices.get(i);
				double sheer = slice.getSecondPoint().getStartPoint().getY();

				double pos = slice.getX3();
				// The anchor height is the slice offset plus the keel height at the slice's x:
				// offset 2 over keel 3 puts the anchor at 5, and a release subtracts the keel
				// again.
				double controlZ = sheer + outlineCurve.yAt(slice.getX3());
				Point2D.Double anchor = new Point2D.Double(pos, controlZ);
				anchoredSlices.add(new AnchoredCurve(anchor, slice));
				i++;
			}
			editorBoard.setPointList(anchoredSlices);

			board = editorBoard;
		}

		repaint();
	}

	/**
	 * Returns null whenever there is no section, even if board still holds an earlier spline.
	 */
	public final Path getBoard() {
		if (getSection() != null) {
			return board;
		} else {
			return null;
		}
	}

	/**
	 * Created lazily as identity, so setting the field to null (key 0 or the ghost listener)
	 * resets the overlay offset.
	 */
	final AffineTransform getCachedTransform() {
		if (cachedTransform == null) {
			cachedTransform = new AffineTransform();
		}
		return cachedTransform;
	}

	/**
	 * Background, cursor line, image, coordinates, axes and logo are drawn before the board
	 * checks, so they show even without a board; everything after is mapped from board units to
	 * the screen.
	 */
	@Override
	public final void paint(Graphics graphics) {
		Graphics2D g2 = (Graphics2D) graphics;
		frame.applyRenderingHints(g2);

		paintBackground(g2);

		if (frame.isShowHorizontalLine()) {
			drawHorizontalLine(cursorY, g2);
		}

		if (frame.isShowImageBoard() && frame.getProfileImage() != null) {
			// The identity transform places the image at its raw pixel size at the panel origin.
			g2.drawImage(frame.getProfileImage().image, new AffineTransform(1f, 0f, 0f, 1f, 0f, 0f), null);
		}

		drawCoordinates(g2);
		drawAxes(g2, 1);

		Image img = frame.getLogoImage();
		if (img != null) {
			g2.drawImage(img, getWidth() / 2 - (img.getWidth(null) / 2), getHeight() / 2 - (img.getHeight(null) / 2), null);
		}
		if (getBoard() == null) {
			return;
		}

		// While the board is locked, only a placeholder is drawn and the curves are skipped.
		if (frame.getBoardMode() > 0) {
			drawPlaceholder(g2);
			return;
		}

		if (viewport == null) {
			refreshViewport();
		}

		if (frame.isShowImageBoard() && frame.getProfileImage() != null) {
			// getTransform rebuilds displayTransform from the image and the current viewport, so
			// this copy follows zoom and pan.
			g2.drawImage(frame.getProfileImage().image, getTransform(), null);
		}

		if (AppContext.isAllowed("6") && frame.isShowSliceAreaProfile()) {
			drawThicknessProfile(g2);
		}

		if (frame.isBoardFilled()) {
			AffineTransform transform = viewport.buildTransform(getWidth(), getHeight());

			Shape rect = transform.createTransformedShape(getBottomOutline());
			fillShape(rect, g2);
		}

		// Dimensions are read at cursorX, the board x stored by mouseMoved, with the section's
		// sheer at that x.
		drawDimensions(cursorX, getSection().getSheerAt(cursorX), g2, viewport.buildTransform(getWidth(), getHeight()), 1);

		if (originalPath == null) {
			// The first paint with a board keeps a copy as the reference drawn by show original;
			// the board reset listener replaces it.
			originalPath = (Path) getBoard().clone();
		}

		if (frame.isProjectionMode()) {
			drawRuler(g2, viewport.buildTransform(getWidth(), getHeight()).getScaleX());
		}

		if (frame.isShowOriginalBoard()) {
			AffineTransform transform = viewport.buildTransform(getWidth(), getHeight());
			drawCurveWithColor(originalPath, transform, g2, false, pathStyle);
		}

		if (getSection().getMirrorHull() != null && frame.isShowGhostBoard()) {
			AffineTransform transform = viewport.buildTransform(getWidth(), getHeight());
			// concatenate applies cachedTransform first, so the overlay offset is in board units
			// before the mapping to the screen.
			transform.concatenate(getCachedTransform());
			drawCurveWithColor(getSection().getMirrorHull().buildWaterlineCurve(), transform, g2, grabMode, mirrorStyle);
			drawCurveWithColor(getSection().getMirrorHull().getKeelCurve(), transform, g2, grabMode, mirrorStyle);
		}


		AffineTransform transform = viewport.buildTransform(getWidth(), getHeight());
		drawArcSeries(new Overlay(getSection()), transform, g2);
		// Points are drawn only outside grab mode and when the frame shows points.
		drawCurve(getBoard(), transform, g2, !grabMode && frame.isShowPoints());
		drawImageLayer(g2);

		g2.setColor(Color.GRAY);
		HullModel hull = getSection();
		// The gray base line runs from x 0 to the board length at height 0, in board units.
		Line2D boardLine = new Line2D.Double(transform.transform(new Point2D.Double(0.0, 0.0), null), transform.transform(new Point2D.Double(hull.getBoardLength(), 0.0), null));
		g2.draw(boardLine);

		hull.getBaseCurve();

		drawCurveWithColor(getSection().buildWaterlineCurve(), transform, g2, false, Color.GRAY);

		if (showOutline) {
			drawCurveWithColor(getSection().getKeelCurve(), transform, g2, false, Color.GRAY);
		}

		drawZoomRectangle(g2);

		drawMarkerDot(g2, viewport.inverseTransform);
	}

	@Override
	public final void mouseMoved(MouseEvent event) {
		if (frame.getBoard() == null) {
			return;
		}

		if (viewport == null) {
			refreshViewport();
		}

		AffineTransform transform;

		// If the viewport already holds an inverse transform, its getTransform is used; otherwise
		// an inverse is built from the panel size.
		if (viewport.inverseTransform != null) {
			transform = viewport.getTransform();
		} else {
			transform = viewport.createInverseTransform(getWidth(), getHeight());
		}

		// cursorY stays in screen pixels for the horizontal line, while cursorX is the mapped
		// board x.
		cursorY = event.getY();
		Point2D point = transform.transform(event.getPoint(), null);

		cursorX = point.getX();

		UnitSystem units = frame.getUnitSystem();

		// Imperial units split x into whole feet plus rounded inches within the foot, and z is
		// shown in rounded inches.
		if (units == UnitSystem.FT_IN || units == UnitSystem.FT_IN_DEC) {
			xCoord = ImperialUnits.wholeFeet(point.getX());
			inchSuffix = ImperialUnits.roundedInchesInFoot(point.getX());
			zCoord = ImperialUnits.roundedInches(point.getY());
		} else {
			xCoord = DimensionPanel.formatValue(point.getX(), units);
			zCoord = DimensionPanel.formatValue(point.getY(), units);
		}

		// Y is always "0" since this view has no width axis.
		yCoord = "0";

		repaint();
	}

	@Override
	public final void mousePressed(MouseEvent event) {
		EditMode mode;
		switch (mode = frame.getEditMode()) {
			case NORMAL:
				if (viewport == null) {
					refreshViewport();
				}

				// Clearing dragActive makes a following key run push its own undo step.
				dragActive = false;
				selectedMarker = null;

				// Targets are tried in order: slice handle, then profile handle, then guide
				// marker, and only the first hit is used.
				hitTestHandle(event, board, selectedHandle, true);

				if (selectedHandle == null) {
					findProfileHandleAt(event, getBoard(), viewport);

					if (selectedProfileHandle == null) {
						findMarkerAt(event, getBoard(), viewport);
					}

				}

				repaint();
				break;
			case ADD_POINT:
				break;
			case ADD_GUIDE_POINT:
				if (viewport == null) {
					refreshViewport();
				}

				// Guide points are added on press; release does nothing in this mode.
				addGuidePointAt(event.getPoint(), getBoard(), viewport);
				repaint();
				break;
			case ZOOM:
				// Only the start is stored here; mouseDragged sets zoomEnd and mouseReleased
				// applies the zoom.
				zoomStart = event.getPoint();
				break;
			case NOSE_ROCKER:
			default:
				break;
		}
	}

	@Override
	public final void mouseDragged(MouseEvent event) {
		EditMode mode;
		switch (mode = frame.getEditMode()) {
			case NORMAL:
				// BUTTON1_DOWN_MASK is 1024, so this passes only while the left button is held.
				if ((event.getModifiersEx() & InputEvent.BUTTON1_DOWN_MASK) != 1024) {
					return;
				}

				if (selectedMarker != null) {
					if (viewport == null) {
						refreshViewport();
					}

					// The marker follows the mouse in board units and the guide point dialog is
					// reopened on every move.
					selectedMarker.point.setLocation(viewport.getTransform().transform(event.getPoint(), null));
					frame.openGuidePointDialog();
					repaint();
					break;
				} else if (selectedHandle != null) {
					if (viewport == null) {
						refreshViewport();
					}

					// The dragging flag makes the copy happen once, on the first drag event, so
					// undo returns to the state before the whole drag.
					if (!dragging) {
						dragging = true;
						dragStartPath = (Path) this.board.clone();
					}

					selectedHandle.moveTo(event.getPoint(), viewport);
					// The coordinates shown are those of the mouse, mapped to board units, not of
					// the moved handle.
					Point2D point = viewport.getTransform().transform(event.getPoint(), null);
					UnitSystem units = frame.getUnitSystem();
					// The height goes to Z and Y stays 0, as in mouseMoved.
					xCoord = DimensionPanel.formatValue(point.getX(), units);
					zCoord = DimensionPanel.formatValue(point.getY(), units);
					this.yCoord = "0";
					frame.getSidePanel().refresh();
					repaint();
				} else if (selectedProfileHandle != null) {
					if (viewport == null) {
						refreshViewport();
					}

					if (!dragging) {
						dragging = true;
						// Profile handle drags also keep dragStartPath, but the release writes
						// slice values back only for slice handles.
						dragStartPath = (Path) this.board.clone();
					}

					selectedProfileHandle.moveApex(event.getPoint(), viewport);
					Point2D point = viewport.getTransform().transform(event.getPoint(), null);
					UnitSystem units = frame.getUnitSystem();
					xCoord = DimensionPanel.formatValue(point.getX(), units);
					zCoord = DimensionPanel.formatValue(point.getY(), units);
					this.yCoord = "0";
					frame.getSidePanel().refresh();
					repaint();
					break;
				}
				break;
			case ADD_POINT:
				break;
			case ZOOM:
				zoomEnd = event.getPoint();
				repaint();
				break;
			case NOSE_ROCKER:
			default:
				break;
		}
	}

	@Override
	public final void mouseReleased(MouseEvent event) {

		if (noseMode && frame.getProfileImage() != null && getBoard() != null) {
			if (viewport == null) {
				refreshViewport();
			}


			try {
				// If the transform can't be inverted the exception is dropped and the point is
				// unchanged; updateTransform still runs and the panel repaints.
				frame.getProfileImage().setEndPoint(getTransform().inverseTransform(event.getPoint(), null));
			}
			catch (NoninvertibleTransformException e) {
			}
			updateTransform();
			repaint();
			return;
		} else if (tailMode && frame.getProfileImage() != null && getBoard() != null) {
			if (viewport == null) {
				refreshViewport();
			}


			try {
				frame.getProfileImage().setStartPoint(getTransform().inverseTransform(event.getPoint(), null));
			}
			catch (NoninvertibleTransformException e) {
			}
			updateTransform();
			repaint();
			return;
		} else if (insertMode && frame.getProfileImage() != null && getBoard() != null) {
			if (viewport == null) {
				refreshViewport();
			}


			try {
				// In insert mode any held modifier sets the end point and a plain click sets the
				// start point.
				if (event.getModifiersEx() > 0) {
					frame.getProfileImage().setEndPoint(getTransform().inverseTransform(event.getPoint(), null));
				} else {
					frame.getProfileImage().setStartPoint(getTransform().inverseTransform(event.getPoint(), null));
				}
			}
			catch (NoninvertibleTransformException e) {
			}
			updateTransform();
			repaint();
			return;
		}


		EditMode mode;
		switch (mode = frame.getEditMode()) {
			case NORMAL:
				if (selectedMarker != null) {
					frame.openGuidePointDialog();
					frame.setUnsavedChanges(true);
				}
				// A press and release without a drag stops here, so nothing is recorded or
				// recomputed.
				if (dragging) {
				} else {
					break;
				}
				dragging = false;
				if (selectedHandle != null) {
					// If points end up out of x order or the release is within 1 pixel of the
					// panel edge, the path is restored to its drag-start state, nothing is written
					// to the slice and no undo step is recorded.
					if (!((Spline) getBoard()).isSortedByX() || 1 >= event.getX() ||
						event.getX() >= getWidth() - 1 || 1 >= event.getY() || event.getY() >= getHeight() - 1) {
						if (dragStartPath != null) {
							board.setPointList(dragStartPath.getPointList());
						}
						clearSelection();
						repaint();
						return;
					}
					// Only a curve tied to a slice is written back; curves added with Add Point
					// have no slice.
					BezierCurve curve = selectedHandle.controlPoints;
					if (curve != null && curve instanceof AnchoredCurve) {
						AnchoredCurve anchored = (AnchoredCurve) curve;
						BoardEditorPanel bep = this;
						AnchoredCurve curve2 = anchored;
						Station slice = anchored.profile;
						double sheer = anchored.getStartPoint().getY();
						double keel = bep.getSection().getKeelCurve().yAt(slice.getX3());
						Station slice1 = slice;
						BezierCurve base = (BezierCurve) slice.getSecondPoint().clone();
						double height = base.getStartPoint().getX();
						// The slice point keeps its x and gets the anchor height minus the keel at
						// the slice's x: an anchor at 5 over keel 3 stores 2.
						Point2D.Double pt = new Point2D.Double(height, sheer - keel);
						slice1.moveSecondPoint(pt);
						slice1.invalidateArea();
					}
				}
				// The copy from the first drag event becomes the undo step; dragStartPath stays
				// set until undo, redo or a listener clears it.
				if (dragStartPath != null) {
					undoHistory.push(dragStartPath);
				}
				// Widths, differences and slices are rebuilt from the new slice points before the
				// bay view is invalidated and the drawing canvas reads the values.
				getSection().updateTotalWidth();
				getSection().computeMaxDifference();
				getSection().recomputeSlices();
				frame.getPanel().getBayView().getRenderer().invalidateDisplay();
				getSection().shiftCurvesToMinimum();
				frame.getDrawingCanvas().refreshValues();
				break;
			case ZOOM:
				if (zoomEnd != null) {
					if (viewport == null) {
						refreshViewport();
					}

					if (viewport != null) {
						// The screen rectangle is fitted to the panel's proportions, its two
						// corners are mapped to board units, and the new viewport takes their x
						// span and centers on their mean y.
						Rectangle2D rect = fitRectangle(zoomStart.getX(), zoomStart.getY(), zoomEnd.getX(), zoomEnd.getY(), getWidth(), getHeight());

						double[] buffer = new double[]{rect.getX(), rect.getY(), rect.getX() + rect.getWidth(), rect.getY() + rect.getHeight()};

						viewport.getTransform().transform(buffer, 0, buffer, 0, 2);
						AxisRange zoomXAxis = new AxisRange(new double[]{buffer[0], buffer[2]}, (buffer[1] + buffer[3]) / 2.0, true, frame.isNoseRight());

						viewport = zoomXAxis;
					}
				}
				// The zoom ends after one release, and the mode returns to normal even when no
				// drag happened.
				dragging = false;
				zoomEnd = null;
				frame.resetToNormal();
				repaint();
				break;
			case ADD_POINT:
				if (getBoard() != null) {
					// The current path is pushed first so the added point can be undone; after
					// resetting the mode the case falls through to break.
					saveCurves();

					handleDrag(event.getPoint(), getBoard(), viewport, false);

				}
				frame.resetToNormal();
			case NOSE_ROCKER:
			case ADD_GUIDE_POINT:
			default:
				break;
		}
	}

	private AffineTransform getTransform() {
		// Rebuilt on every call, so this returns null when there is no profile image or no board.
		updateTransform();
		return displayTransform;
	}

	private void updateTransform() {
		if (frame.getProfileImage() != null && getBoard() != null) {
			if (viewport == null) {
				refreshViewport();
			}

			// computeTransform maps the image into board units; the clone keeps preConcatenate,
			// which changes its receiver, off the returned object, and adding the viewport makes
			// the result map image pixels to screen.
			AffineTransform foreground = (AffineTransform) frame.getProfileImage().computeTransform(getSection(), 1).clone();
			foreground.preConcatenate(viewport.buildTransform(getWidth(), getHeight()));

			displayTransform = foreground;
		} else {
			displayTransform = null;
		}
	}

	@Override
	public final void resetZoom() {
		// The current viewport is kept as previewViewport before refreshViewport resets to the
		// default range.
		previewViewport = viewport;
		refreshViewport();
		repaint();
	}

	@Override
	public final void saveCurves() {
		if (board != null) {
			// A copy is pushed so later edits to board don't change the saved step.
			undoHistory.push((Path) board.clone());
		}
	}

	@Override
	public final void undo() {
		// The history receives the current board and returns the path to show; only its point list
		// is copied in, then writeAnchors puts the restored heights into the slices, since the
		// history holds only paths.
		Path restored = undoHistory.undo(board);
		board.setPointList(restored.getPointList());
		writeAnchors();
		clearSelection();
		// Cleared so no later edit restores or pushes a copy taken before the undo.
		dragStartPath = null;
		getSection().updateTotalWidth();
		getSection().recomputeSlices();
		frame.getPanel().getBayView().getRenderer().invalidateDisplay();
		getSection().computeMaxDifference();
		getSection().resetOffsets();
		frame.getDrawingCanvas().refreshValues();
		repaint();
	}

	@Override
	public final void redo() {
		// Same steps as undo, reading the path from the redo side of the history.
		Path restored = undoHistory.redo(board);
		board.setPointList(restored.getPointList());
		writeAnchors();
		clearSelection();
		dragStartPath = null;
		getSection().updateTotalWidth();
		getSection().recomputeSlices();
		frame.getPanel().getBayView().getRenderer().invalidateDisplay();
		getSection().computeMaxDifference();
		getSection().resetOffsets();
		frame.getDrawingCanvas().refreshValues();
		repaint();
	}

	/**
	 * Writes every anchor height back into its slice, as a drag release does for one anchor.
	 */
	void writeAnchors() {
		for (Object point : board.getPointList()) {
			// Points added with Add Point are plain curves with no slice behind them.
			if (point instanceof AnchoredCurve) {
				AnchoredCurve anchored = (AnchoredCurve) point;
				double keel = getSection().getKeelCurve().yAt(anchored.profile.getX3());
				// The slice point's x is kept; only its y becomes the anchor height minus the
				// keel.
				double height = anchored.profile.getSecondPoint().getStartPoint().getX();
				anchored.profile.moveSecondPoint(new Point2D.Double(height, anchored.getStartPoint().getY() - keel));
				anchored.profile.invalidateArea();
			}
		}
	}


}
