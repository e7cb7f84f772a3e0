package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JOptionPane;

/**
 * Prints the outline or the profile of a board at full size (1:1), spread over as many pages as
 * the board needs. Pages are numbered by column along the board and row across it, and each one
 * shows the border of its tile so the sheets can be laid edge to edge.
 */
public final class BoardExporter implements Printable {

	/** Points per board unit (cm): 72 points per inch, 2.54 cm per inch. */
	private static final double SCALE = 72.0 / 2.54;

	private final HullModel board;

	/** true for the outline, false for the profile. */
	private boolean outline;

	// Extent of the drawing in board units.
	private double minX, maxX, minY, maxY;
	private int columns, rows;

	public BoardExporter(HullModel board) {
		this.board = board;
	}

	/**
	 * Prints the outline (both halves about the centre line).
	 */
	public final void export() {
		outline = true;
		double halfWidth = board.getTotalWidth() / 2;
		printPages(-halfWidth, halfWidth);
	}

	/**
	 * Prints the profile: the deck (waterline) and bottom (keel) curves over the base line.
	 */
	public final void print() {
		outline = false;
		double low = 0, high = 0;
		double length = board.getBoardLength();
		for (int i = 0; i <= 200; i++) {
			double x = length * i / 200;
			low = Math.min(low, board.getKeelHeightAt(x));
			high = Math.max(high, board.getMainHeightAt(x));
		}
		printPages(low, high);
	}

	private void printPages(double low, double high) {
		// Half a centimetre of margin all round.
		minX = -0.5;
		maxX = board.getBoardLength() + 0.5;
		minY = low - 0.5;
		maxY = high + 0.5;

		PrinterJob printJob = PrinterJob.getPrinterJob();
		PageFormat pageFormat = printJob.defaultPage();
		pageFormat.setOrientation(PageFormat.LANDSCAPE);
		columns = (int) Math.ceil((maxX - minX) * SCALE / pageFormat.getImageableWidth());
		rows = (int) Math.ceil((maxY - minY) * SCALE / pageFormat.getImageableHeight());

		Book book = new Book();
		book.append(this, pageFormat, columns * rows);
		printJob.setPageable(book);

		if (printJob.printDialog()) {
			try {
				printJob.print();
			} catch (PrinterException pe) {
				JOptionPane.showMessageDialog(AppContext.mainFrame, pe.toString(), "PrinterException", JOptionPane.ERROR_MESSAGE);
				AppContext.log.info("Couldn't print: " + pe.getMessage());
			}
		}
	}

	@Override
	public final int print(Graphics graphics, PageFormat pageFormat, int pageIndex) {
		if (pageIndex >= columns * rows) {
			return NO_SUCH_PAGE;
		}
		Graphics2D g2 = (Graphics2D) graphics;
		int column = pageIndex % columns;
		int row = pageIndex / columns;
		double width = pageFormat.getImageableWidth();
		double height = pageFormat.getImageableHeight();

		g2.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
		g2.clip(new Rectangle2D.Double(0, 0, width, height));

		// Board units to page points: x to the right, y upwards, the top row holding the top of the
		// drawing.
		AffineTransform t = new AffineTransform();
		t.translate(-column * width, -row * height);
		t.translate(-minX * SCALE, maxY * SCALE);
		t.scale(SCALE, -SCALE);

		g2.setColor(Color.GRAY);
		g2.setStroke(new BasicStroke(0.5f));
		g2.draw(new Rectangle2D.Double(0, 0, width, height));
		g2.draw(new Line2D.Double(t.transform(new Point2D.Double(0, 0), null),
				t.transform(new Point2D.Double(board.getBoardLength(), 0), null)));

		if (outline) {
			EditorPanel.drawCurve(board.getProfileCurve(), t, g2, false);
		} else {
			EditorPanel.drawCurve(board.buildWaterlineCurve(), t, g2, false);
			EditorPanel.drawCurve(board.getKeelCurve(), t, g2, false);
		}

		g2.setColor(Color.BLACK);
		g2.setFont(new Font("SansSerif", Font.PLAIN, 9));
		String label = (outline ? "Outline" : "Profile") + " full size, column " + (column + 1) + " of " + columns
				+ ", row " + (row + 1) + " of " + rows;
		g2.drawString(label, 4, (float) height - 4);
		return PAGE_EXISTS;
	}
}
