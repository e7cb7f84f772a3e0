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

	boolean showOutline = true;

	/**
	 * Stored in board coordinates so the cursor marker follows the sheer at that x.
	 */
	private double cursorX; // board x under the mouse
	/**
	 * Kept in screen pixels, not board units, because it is drawn straight as a horizontal line.
	 */
	private double cursorY; // screen y of the mouse, used for the cursor line

	EditHistory undoHistory;
	Path board;

	/**
	 * Registers listeners on the frame's change support and sets up the
	 * initial viewport.
	 */
	public BoardEditorPanel(ShaperFrame2 frame) {
		// The change listeners below hold this panel, so they are registered only after the
		// superclass and undo history exist.
		super(frame);
		undoHistory = new EditHistory(frame);

		ShaperFrame2 frame2 = frame;
		BoardEditorPanel bep = this;
		frame2.getChangeSupport().addPropertyChangeListener("newBoardSet", new BoardResetListener(bep));
		frame2.getChangeSupport().addPropertyChangeListener("boardLengthModified", new BoardLengthListener(bep));
		frame2.getChangeSupport().addPropertyChangeListener("ghostBoardChanged", new GhostBoardListener(bep));
		frame2.getChangeSupport().addPropertyChangeListener("imageBoardChanged", new ImageBoardListener(bep));
		frame2.getChangeSupport().addPropertyChangeListener("noseDirectionChanged", new NoseDirectionListener(bep, frame2));

		// Runs after listener registration, so a board set during setup still gets the viewport
		// built here.
		setupFromFrame(frame);

		addKeyListener(new KeyHandler(this));
	}

	@Override
	public final int getOrder() {
		return 1;
	}

	@Override
	public final AxisRange createDefaultViewport() {
		return buildViewport(true);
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
	public final AxisRange getPreviousViewport() {
		return previousViewport;
	}

	public final void refreshViewport() {
		setViewport(currentViewport());
	}

	/**
	 * Builds the viewport and the anchored slice path from the frame's board; with no board the
	 * viewport stays null and later callers rebuild it lazily.
	 */
	private void setupFromFrame(ShaperFrame2 frame) {

		if (frame.getBoard() == null) {
			viewport = null;
			return;
		}

		if (frame.isFixedAxis()) {
			double length = frame.getBoard().getBoardLength();
			// Centres the board in a fixed 300-unit span plus 15 on each side; for a 240-long
			// board the margin is 45, giving a range of -45 to 285. Boards longer than 270 give a
			// negative margin.
			double margin = ((300.0 - length) / 2.0) + 15.0;
			AxisRange xScale = new AxisRange(new double[]{-margin, length + margin}, 0.0, true, frame.getAxisMode());

			viewport = xScale;
		} else {

			AxisRange xScale = buildViewport(true);
			viewport = xScale;

		}

		if (getBoardModel() != null && getBoardModel().getKeelCurve() != null) {
			Spline outlineCurve = getBoardModel().getKeelCurve();
			Spline editorBoard = new Spline(outlineCurve.getLength());
			List slices = getBoardModel().getSlices();
			List anchoredSlices = new ArrayList(5);
			// The first and last slices are skipped, so the path holds only interior slices; with
			// two or fewer slices it stays empty.
			int i = 1;
			while (i < slices.size() - 1) {
				Station slice = (Station) slices.get(i);
				double sheer = slice.getCurve().getStartPoint().getY();

				double pos = slice.getPosition();
				// The anchor height is the slice's start-point y lifted by the keel height at that
				// slice's position; mouseReleased reverses this to write the slice back.
				double controlZ = sheer + outlineCurve.yAt(slice.getPosition());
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
	 * Returns null whenever there is no board model, even if an older path is still held.
	 */
	public final Path getBoard() {
		if (getBoardModel() != null) {
			return board;
		} else {
			return null;
		}
	}

	/**
	 * Created lazily as identity; setting it to null (key 0 or a ghost-board change) resets the
	 * overlay offset built up by nudging.
	 */
	final AffineTransform getCachedTransform() {
		if (cachedTransform == null) {
			cachedTransform = new AffineTransform();
		}
		return cachedTransform;
	}

	@Override
	public final void paint(Graphics graphics) {
		Graphics2D g2 = (Graphics2D) graphics;
		frame.applyRenderHints(g2);

		drawBackdrop(g2);

		if (currentViewport().showsCursorLine()) {
			drawHorizontalLine(cursorY, g2);
		}

		if (currentViewport().isBackgroundVisible() && currentViewport().getBackground() != null) {
			g2.drawImage(currentViewport().getBackground().image, new AffineTransform(1f, 0f, 0f, 1f, 0f, 0f), null);
		}

		drawAxes(g2);
		drawScale(g2, 1);

		Image img = currentViewport().getImage();
		if (img != null) {
			g2.drawImage(img, getWidth() / 2 - (img.getWidth(null) / 2), getHeight() / 2 - (img.getHeight(null) / 2), null);
		}
		if (getBoard() == null) {
			return;
		}

		// While anything is selected, only the selection is drawn and the curves are skipped.
		if (currentViewport().getSelectedCount() > 0) {
			drawSelection(g2);
			return;
		}

		if (viewport == null) {
			refreshViewport();
		}

		if (currentViewport().isBackgroundVisible() && currentViewport().getBackground() != null) {
			g2.drawImage(currentViewport().getBackground().image, getTransform(), null);
		}

		if (AppContext.isAllowed("6") && frame.isGuidesVisible()) {
			drawGrid(g2);
		}

		if (frame.isGridVisible()) {
			AffineTransform transform = viewport.buildTransform(getWidth(), getHeight());

			Shape rect = transform.createTransformedShape(getBoundsShape());
			drawShape(rect, g2);
		}

		drawCursorMarker(cursorX, getBoardModel().getSheerAt(cursorX), g2, viewport.buildTransform(getWidth(), getHeight()), 1);

		// The first path seen is kept as the reference drawn when showing the original;
		// BoardResetListener replaces it for a new board.
		if (originalPath == null) {
			originalPath = (Path) getBoard().clone();
		}

		if (frame.isFixedAxis()) {
			drawRulerScale(g2, viewport.buildTransform(getWidth(), getHeight()).getScaleX());
		}

		if (currentViewport().isShowingOriginal()) {
			AffineTransform transform = viewport.buildTransform(getWidth(), getHeight());
			drawPath(originalPath, transform, g2, false, ghostColor);
		}

		if (getBoardModel().getMirrorHull() != null && currentViewport().isShowingOverlay()) {
			AffineTransform transform = viewport.buildTransform(getWidth(), getHeight());
			// The overlay is drawn through the nudgeable cached transform, so G-key nudges move
			// only the mirror hull.
			transform.concatenate(getCachedTransform());
			drawCurve(getBoardModel().getMirrorHull().buildWaterlineCurve(), transform, g2, gKeyHeld, mirrorColor);
			drawCurve(getBoardModel().getMirrorHull().getKeelCurve(), transform, g2, gKeyHeld, mirrorColor);
		}


		AffineTransform transform = viewport.buildTransform(getWidth(), getHeight());
		drawOverlay(new Overlay(getBoardModel()), transform, g2);
		drawOrigin(g2);

		g2.setColor(Color.GRAY);
		HullModel hull = getBoardModel();
		Line2D boardLine = new Line2D.Double(transform.transform(new Point2D.Double(0.0, 0.0), null), transform.transform(new Point2D.Double(hull.getBoardLength(), 0.0), null));
		g2.draw(boardLine);

		hull.getBaseCurve();

		drawCurve(getBoardModel().buildWaterlineCurve(), transform, g2, false, Color.GRAY);

		if (showOutline) {
			drawCurve(getBoardModel().getKeelCurve(), transform, g2, false, Color.GRAY);
		}

		drawLabels(g2);

		drawAxisLabel(g2, viewport.activeAxis);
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

		// With an active axis the stored transform is used as it is; otherwise the screen-to-board
		// inverse is rebuilt from the panel size.
		if (viewport.activeAxis != null) {
			transform = viewport.getTransform();
		} else {
			transform = viewport.buildInverseTransform(getWidth(), getHeight());
		}

		cursorY = event.getY();
		Point2D point = transform.transform(event.getPoint(), null);

		cursorX = point.getX();

		UnitSystem units = frame.getUnits();

		// Feet-and-inches units split x into whole feet and the inches left over, so two fields
		// are filled here.
		if (units == UnitSystem.FT_IN || units == UnitSystem.FT_IN_DEC) {
			xText = ImperialUnits.wholeFeet(point.getX());
			xInchesText = ImperialUnits.roundedInchesInFoot(point.getX());
			zText = ImperialUnits.roundedInches(point.getY());
		} else {
			xText = DimensionPanel.formatValue(point.getX(), units);
			zText = DimensionPanel.formatValue(point.getY(), units);
		}

		yText = "0";

		repaint();
	}

	@Override
	public final void mousePressed(MouseEvent event) {
		EditMode mode;
		switch (mode = frame.getMode()) {
			case NORMAL:
				if (viewport == null) {
					refreshViewport();
				}

				dragActive = false;
				draggedHandle = null;

				// Tries a handle drag first; curve and guide selection are tried only when no
				// handle was picked up.
				beginDrag(event, board, dragHandle, true);

				if (dragHandle == null) {
					selectCurveAt(event, getBoard(), viewport);

					if (guideHandle == null) {
						selectGuideAt(event, getBoard(), viewport);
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

				addGuidePoint(event.getPoint(), getBoard(), viewport);
				repaint();
				break;
			case ZOOM:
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
		switch (mode = frame.getMode()) {
			case NORMAL:
				// 1024 is the value of BUTTON1_DOWN_MASK, so only left-button drags edit.
				if ((event.getModifiersEx() & InputEvent.BUTTON1_DOWN_MASK) != 1024) {
					return;
				}

				if (draggedHandle != null) {
					if (viewport == null) {
						refreshViewport();
					}

					draggedHandle.point.setLocation(viewport.getTransform().transform(event.getPoint(), null));
					currentViewport().commit();
					repaint();
					break;
				} else if (dragHandle != null) {
					if (viewport == null) {
						refreshViewport();
					}

					// The path is saved once at drag start, so release can roll back or record a
					// single undo step for the whole drag.
					if (!dragging) {
						dragging = true;
						dragStartPath = (Path) this.board.clone();
					}

					dragHandle.drag(event.getPoint(), viewport);
					Point2D point = viewport.getTransform().transform(event.getPoint(), null);
					UnitSystem units = frame.getUnits();
					xText = DimensionPanel.formatValue(point.getX(), units);
					yText = DimensionPanel.formatValue(point.getX(), units);
					this.zText = "0";
					currentViewport().getChangeNotifier().fire();
					repaint();
				} else if (guideHandle != null) {
					if (viewport == null) {
						refreshViewport();
					}

					if (!dragging) {
						dragging = true;
						dragStartPath = (Path) this.board.clone();
					}

					guideHandle.drag(event.getPoint(), viewport);
					Point2D point = viewport.getTransform().transform(event.getPoint(), null);
					UnitSystem units = frame.getUnits();
					xText = DimensionPanel.formatValue(point.getX(), units);
					yText = DimensionPanel.formatValue(point.getY(), units);
					this.zText = "0";
					currentViewport().getChangeNotifier().fire();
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

		if (nKeyHeld && currentViewport().getBackground() != null && getBoard() != null) {
			if (viewport == null) {
				refreshViewport();
			}


			try {
				currentViewport().getBackground().addOuterPoint(getTransform().inverseTransform(event.getPoint(), null));
			}
			catch (NoninvertibleTransformException e) {
			}
			updateTransform();
			repaint();
			return;
		} else if (tKeyHeld && currentViewport().getBackground() != null && getBoard() != null) {
			if (viewport == null) {
				refreshViewport();
			}


			try {
				currentViewport().getBackground().addInnerPoint(getTransform().inverseTransform(event.getPoint(), null));
			}
			catch (NoninvertibleTransformException e) {
			}
			updateTransform();
			repaint();
			return;
		} else if (iKeyHeld && currentViewport().getBackground() != null && getBoard() != null) {
			if (viewport == null) {
				refreshViewport();
			}


			try {
				// Any held modifier turns an I-click into an outer point instead of an inner one.
				if (event.getModifiersEx() > 0) {
					currentViewport().getBackground().addOuterPoint(getTransform().inverseTransform(event.getPoint(), null));
				} else {
					currentViewport().getBackground().addInnerPoint(getTransform().inverseTransform(event.getPoint(), null));
				}
			}
			catch (NoninvertibleTransformException e) {
			}
			updateTransform();
			repaint();
			return;
		}


		EditMode mode;
		switch (mode = frame.getMode()) {
			case NORMAL:
				if (draggedHandle != null) {
					currentViewport().commit();
					currentViewport().setChanged(true);
				}
				// Without a drag in progress, nothing is recorded and the model is not recomputed.
				if (dragging) {
				} else {
					break;
				}
				dragging = false;
				if (dragHandle != null) {
					BezierCurve curve = dragHandle.curve;
					if (curve != null && curve instanceof AnchoredCurve) {
						AnchoredCurve anchored = (AnchoredCurve) curve;
						BoardEditorPanel bep = this;
						AnchoredCurve curve2 = anchored;
						Station slice = anchored.profile;
						// Turns the dragged anchor height back into a slice offset by subtracting
						// the keel height, reversing setupFromFrame.
						double sheer = anchored.getStartPoint().getY();
						double keel = bep.getBoardModel().getKeelCurve().yAt(slice.getPosition());
						Station slice1 = slice;
						BezierCurve base = (BezierCurve) slice.getCurve().clone();
						double height = base.getStartPoint().getX();
						Point2D.Double pt = new Point2D.Double(height, sheer - keel);
						slice1.setPoint(pt);
					}
					// If points end up out of x order or the release is within 1 pixel of the
					// panel edge, the path is restored to its drag-start state and no undo step is
					// recorded.
					if (!((Spline) getBoard()).isSortedByX() || 1 >= event.getX() ||
						event.getX() >= getWidth() - 1 || 1 >= event.getY() || event.getY() >= getHeight() - 1) {
						if (dragStartPath != null) {
							board.setPointList(dragStartPath.getPointList());
						}
						resetEditState();
						repaint();
						return;
					}
				}
				if (dragStartPath != null) {
					undoHistory.record(dragStartPath);
				}
				getBoardModel().updateTotalWidth();
				getBoardModel().computeMaxDifference();
				getBoardModel().recomputeSlices();
				currentViewport().getRenderer().getCanvas().refresh();
				// Runs after slice recomputation and the canvas refresh, so the shift acts on the
				// fresh slices.
				getBoardModel().shiftCurvesToMinimum();
				frame.getHistory().notifyChange();
				break;
			case ZOOM:
				if (zoomEnd != null) {
					if (viewport == null) {
						refreshViewport();
					}

					if (viewport != null) {
						Rectangle2D rect = computeZoomRect(zoomStart.getX(), zoomStart.getY(), zoomEnd.getX(), zoomEnd.getY(), getWidth(), getHeight());

						double[] buffer = new double[]{rect.getX(), rect.getY(), rect.getX() + rect.getWidth(), rect.getY() + rect.getHeight()};

						// Maps the two corners of the zoom box into board units; the new range
						// keeps their x span centred on their mean y.
						viewport.getTransform().transform(buffer, 0, buffer, 0, 2);
						AxisRange zoomXAxis = new AxisRange(new double[]{buffer[0], buffer[2]}, (buffer[1] + buffer[3]) / 2.0, true, frame.getAxisMode());

						viewport = zoomXAxis;
					}
				}
				dragging = false;
				zoomEnd = null;
				frame.resetMode();
				repaint();
				break;
			case ADD_POINT:
				if (getBoard() != null) {
					pushUndo();

					addPoint(event.getPoint(), getBoard(), viewport, false);

				}
				// ADD_POINT falls through to break after resetting the mode, so each added point
				// needs the mode chosen again.
				frame.resetMode();
			case NOSE_ROCKER:
			case ADD_GUIDE_POINT:
			default:
				break;
		}
	}

	/**
	 * Rebuilt on each call; null when there is no background or no board, so callers must expect
	 * null.
	 */
	private AffineTransform getTransform() {
		updateTransform();
		return displayTransform;
	}

	private void updateTransform() {
		if (currentViewport().getBackground() != null && getBoard() != null) {
			if (viewport == null) {
				refreshViewport();
			}

			// The background transform is cloned before the viewport transform is
			// pre-concatenated, so the background's own transform is left unchanged.
			AffineTransform foreground = (AffineTransform) currentViewport().getBackground().buildTransform(getBoardModel(), 1).clone();
			foreground.preConcatenate(viewport.buildTransform(getWidth(), getHeight()));

			displayTransform = foreground;
		} else {
			displayTransform = null;
		}
	}

	@Override
	public final void saveViewportAndRefresh() {
		previousViewport = viewport;
		refreshViewport();
		repaint();
	}

	@Override
	public final void pushUndo() {
		if (board != null) {
			undoHistory.record((Path) board.clone());
		}
	}

	@Override
	public final void undo() {
		// Undo and redo replace the point list in place, so objects that hold the board path keep
		// working, and then rerun the same model recomputation as a finished drag.
		Path restored = undoHistory.undoFrom(board);
		board.setPointList(restored.getPointList());
		resetEditState();
		dragStartPath = null;
		getBoardModel().updateTotalWidth();
		getBoardModel().recomputeSlices();
		currentViewport().getRenderer().getCanvas().refresh();
		getBoardModel().computeMaxDifference();
		getBoardModel().resetOffsets();
		frame.getHistory().notifyChange();
		repaint();
	}

	@Override
	public final void redo() {
		Path restored = undoHistory.redoFrom(board);
		board.setPointList(restored.getPointList());
		resetEditState();
		dragStartPath = null;
		getBoardModel().updateTotalWidth();
		getBoardModel().recomputeSlices();
		currentViewport().getRenderer().getCanvas().refresh();
		getBoardModel().computeMaxDifference();
		getBoardModel().resetOffsets();
		frame.getHistory().notifyChange();
		repaint();
	}


}
