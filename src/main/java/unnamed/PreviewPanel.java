/*
 * Draws a preview of the file highlighted in a JFileChooser, registering itself as the chooser's
 * property listener. In open mode it reads the whole board and draws its profile, waterline and
 * keel curves, with its dimensions, notes and comments as text. Otherwise mode selects an outline
 * (0), a pair of profile curves (1) or a single slice (any other value), read at the scale of the
 * frame's current board. Each selection change reloads, resets the viewport and repaints; IO and
 * format failures clear the preview, beep and report in the frame.
 */
package unnamed;

import hui.surf.editor.ShaperFrame2;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;

public final class PreviewPanel extends EditorPanel implements PropertyChangeListener {
	/**
	 * 0 draws an outline, 1 draws profiles and any other value draws a slice; open mode always
	 * uses 0.
	 */
	private final int mode;
	private Path board;
	private Path secondBoard;
	private double length;// board length
	private double halfWidth;// half of board width
	private double thickness;// thickness
	private HullModel boardData;
	private final ShaperFrame2 frame;
	/**
	 * True only for the two-argument constructor; length then comes from each file read rather
	 * than from the frame's board.
	 */
	private final boolean openMode;

	public PreviewPanel(ShaperFrame2 owner, JFileChooser fileOn, int mode) {
		this(owner, fileOn, mode, false);
	}

	public PreviewPanel(ShaperFrame2 owner, JFileChooser fileOn) {
		this(owner, fileOn, 0, true);
	}

	private PreviewPanel(ShaperFrame2 owner, JFileChooser fileOn, int mode, boolean open) {
		super(owner);
		openMode = open;
		frame = owner;
		this.mode = mode;
		if (!openMode) {
			// Import modes size their previews to the current board, so these values are fixed at
			// construction and passed to the file readers.
			length = owner.getBoard().getBoardLength();
			halfWidth = owner.getBoard().getTotalWidth() / 2.0;
			thickness = owner.getBoard().getMaxDifference();
		}
		fileOn.addPropertyChangeListener(this);
		setPreferredSize(new Dimension(250, 100));
		updateViewport();

	}

	/**
	 * Length 200 gives a range of -10 to 210 along the board, and half width 25 gives -30 to 30
	 * across a slice. In open mode nothing is set until a board has loaded.
	 */
	private void updateViewport(){
		if (openMode && board == null) return;
		if (mode == 0){
			viewport = new AxisRange(new double[] {length * -.05, length * 1.05});
		}else if (mode == 1){
			viewport = new AxisRange(new double[] {length * -.05, length * 1.05}, 0, true, true);
		}else {
			viewport = new AxisRange(new double[] {halfWidth * -1.2, halfWidth * 1.2}, 0, true, true);
		}
	}
	
	public final void propertyChange(PropertyChangeEvent pe) {
		String prop = pe.getPropertyName();
		if (JFileChooser.DIRECTORY_CHANGED_PROPERTY.equals(prop)) {
			board = null;// Deselects file if you navigate away from the
			// directory
		} else if (JFileChooser.SELECTED_FILE_CHANGED_PROPERTY.equals(prop)) {
			File file = (File) pe.getNewValue();
			if (file == null) {
				// Keep background grid if they delete a file or
				// click on an empty area
			} else if (file.isDirectory()) {
				// Directories return without repainting; brx files are refused with a warning.
				return;
			} else if ("brx".equals(ExtensionFileFilter.getExtension(file))) {
				getFrame().showWarning("Cannot preview brx files", false);
				return;
			} else {
				try {
					if (openMode) {
						try {
							// Length is replaced by the loaded board's own length before the
							// viewport is rebuilt.
							boardData = BoardReader2.openBoard(file);
							length = boardData.getBoardLength();
							board = boardData.getProfileCurve();
							getFrame();
							updateViewport();
							getFrame().clearMessage();
						} catch(NullPointerException npe) {
							if (!"srf".equals(ExtensionFileFilter.getExtension(file))) {
								getFrame().showMessage("Open Failed. Choose a .brd file or type correctly."); 
								getFrame().getDrawingCanvas().setVolumeColor(Color.RED);
								ShaperFrame2.beep2();
							}
						} catch(Exception er) {
							board = null;
							er.printStackTrace();
							ShaperFrame2.beep2();
							getFrame().showMessage("Bad board file: " + file);
							getFrame().getDrawingCanvas().setVolumeColor(Color.RED);
						}

					} else {
						if (mode == 0){
							board = BoardFileCodec.readOutline(file, length);
						} else if (mode == 1) {
							Spline[] b = BoardFileCodec.readProfiles(file, length);
							board = b[0];
							secondBoard = b[1];
						} else{ // SLICE
							board = BoardFileCodec.readSliceFile(file);
							// A slice read from file is resized to the current board's thickness
							// and half width.
							if (board != null){
								((Station)board).setSize(thickness, halfWidth);
							}
						}
					}
				} catch (IOException ex) {
					board = null;
					AppContext.log.warning("IO error on file " + file);
					ex.printStackTrace();
					ShaperFrame2.beep2();
					getFrame().showMessage("Can't find the file: " + file);
					getFrame().getDrawingCanvas().setVolumeColor(Color.RED);
				} catch (BadBoardException be) {
					board = null;
					AppContext.log.warning("Bad board file: " + file);
					be.printStackTrace();
					ShaperFrame2.beep2();
					// A checksum failure gets its own message; any other BadBoardException shows
					// the generic one.
					if (be.getMessage().equals("Bad checksum")){
						getFrame().showMessage("Error 7852, bad board file: " + file);
					}else{
						getFrame().showMessage("Bad board file: " + file);
					}
					getFrame().getDrawingCanvas().setVolumeColor(Color.RED);
				}
				}
		}
		repaint();
	}

	public final void paint(Graphics g_in) {
		Graphics2D g = (Graphics2D) g_in;
		paintBackground(g);
		if (board == null) {
			return;
		}
		// The viewport can still be missing when open mode had no board at construction, so it is
		// built on first paint.
		if (viewport == null) {
			getFrame();
			updateViewport();
		}
		// Draw the board
		drawCurve(board, viewport.buildTransform(getWidth(), getHeight()), g, false);
		// Draw 2nd board if needed
		if (secondBoard != null){
			drawCurve(secondBoard, viewport.buildTransform(getWidth(), getHeight()), g, false);
		}
		// Open mode stacks text lines one font height apart, starting at y = height + 2; a height
		// of 15 puts lines at 17, 32 and 47.
		if (openMode) {
			PreviewPanel preview = this;
			if (preview.boardData != null) {
				
				UnitSystem units = preview.frame.getDrawingCanvas().getUnits();

				FontMetrics fontMetrics = g.getFontMetrics();
				float objectHeight = fontMetrics.getHeight();
				float centerX = preview.getWidth()/2;
				float textY = objectHeight + 2;

				String dimensionsString;

				// Imperial units split the over-curve length into feet and inches and show width
				// and thickness in sixteenths; other units format getSheer and both other values
				// in that unit's short form.
				if (units == UnitSystem.FT_IN || units == UnitSystem.FT_IN_DEC) {
					String[] result =
						DimensionPanel.splitFtIn(preview.boardData.updateSheer(true), false);
					dimensionsString = "Length (oc): " + result[0] + "' " + result[1];
					g.drawString(dimensionsString, centerX - fontMetrics.stringWidth(dimensionsString) / 2, textY);
					textY += objectHeight;

					dimensionsString = "Width: " + ImperialUnits.formatSixteenths(preview.boardData.getTotalWidth()) + "   Thickness: "
					+ ImperialUnits.formatSixteenths(preview.boardData.getMaxDifference());
					g.drawString(dimensionsString, centerX - fontMetrics.stringWidth(dimensionsString) / 2, textY);
					textY += objectHeight;
				}else {
					dimensionsString = "Length (oc): " + DimensionPanel.formatUnitShort(preview.boardData.getSheer(), units);
					g.drawString(dimensionsString, centerX - fontMetrics.stringWidth(dimensionsString) / 2, textY);
					textY += objectHeight;

					dimensionsString = "Width: " + DimensionPanel.formatUnitShort(preview.boardData.getTotalWidth(), units)
					+ "   Thickness: " + DimensionPanel.formatUnitShort(preview.boardData.getMaxDifference(), units);
					g.drawString(dimensionsString, centerX - fontMetrics.stringWidth(dimensionsString) / 2, textY);
					textY += objectHeight;
				}

				// Drawn only when notes or name exist; with only a name, the line starts with
				// spaces before Designer.
				dimensionsString = "";
				if (preview.boardData.getBoardNotes() != null) {
					dimensionsString += "Rider: " + preview.boardData.getBoardNotes();
				}
				if (preview.boardData.getBoardName() != null) {
					dimensionsString += "   Designer: " + preview.boardData.getBoardName();
				}
				if (dimensionsString.length() > 0) {
					g.drawString(dimensionsString, centerX - fontMetrics.stringWidth(dimensionsString) / 2, textY);
					textY += objectHeight;
				}

				String comments = preview.boardData.getComments();
				if (comments != null && comments.length() > 0) {
					String[] comment = comments.split("\n");
					// At most three comment lines are shown; a line as wide as the panel or wider
					// starts at x = 7.
					for (int i = 0; i < 3; i++) { // only show up to 3 comment lines
						if (i < comment.length) {
							String line = comment[i];
							int stringWidth = fontMetrics.stringWidth(line);
							if (stringWidth < preview.getWidth()) { // center it if it fits
								g.drawString(line, centerX - stringWidth/2f, textY);
							} else { // left justify with 7 pixel margin
								g.drawString(line, 7, textY);
							}
							textY += objectHeight;
						}
					}
				}
			}

			// Waterline and keel use their own flipped range over the board length, translated by
			// minus a quarter of the panel height.
			AffineTransform transform = new AxisRange(new double[] {length * -.05, length * 1.05}, 0, true, true).buildTransform(getWidth(), getHeight());
			transform.translate(0, -getHeight()/4);
			drawCurve(preview.boardData.buildWaterlineCurve(), transform, g, false);
			drawCurve(preview.boardData.getKeelCurve(), transform, g, false);
		}

	}
}
