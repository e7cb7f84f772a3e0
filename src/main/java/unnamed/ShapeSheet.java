/*
 * Lays out a one-page shape sheet for a hull model on a Graphics2D. The sheet has a header with a
 * logo, two info tables, a profile view with guidelines and width labels, a plan view with
 * thickness marks, three cross sections, fin data and wrapped comments. paintPage does the drawing
 * and is shared by the Printable print path and by writePdf, which draws into a 504 by 720 point
 * PDF template. In slice mode, print draws one station per page instead of the sheet. The
 * constructors set board, fileName and sliceMode, and paintPage rewrites fileName as it runs.
 */
package unnamed;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfTemplate;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.ImageIcon;

/**
 * ShapeSheet handles creating the printable shape sheet for a Board
 */
final public class ShapeSheet implements Printable {
// ------------------------------ FIELDS ------------------------------

  private static Pattern newlinePattern = Pattern.compile("[\n]");
  /**
   * Used by wrapText to split a comment line into words; each single whitespace character is a
   * separator, so runs of spaces yield empty words.
   */
  private static Pattern whitespacePattern = Pattern.compile("[\\s]");
  /**
   * When true, print draws one station per page instead of the single shape sheet.
   */
  private boolean sliceMode;
  private HullModel board;
  /**
   * paintPage replaces a null value with "" and strips a trailing ".brd", so the trimmed value
   * persists for later calls.
   */
  private String fileName;

// --------------------------- CONSTRUCTORS ---------------------------

  public ShapeSheet(EditorHost host) {
    // Delegates with slice mode off.
    this(host, false);
  }

  /**
   * @param sliceMode true for sliceMode, false for a shapesheet
   */
  public ShapeSheet(EditorHost host, boolean sliceMode) {
    this.sliceMode = sliceMode;
    // The board and file name are read once here, so later changes on the host are not seen by
    // this sheet.
    board = host.getBoard();
    fileName = host.getFileName();
  }

  /**
   * sliceMode keeps its default of false, so this form always prints the shape sheet.
   */
  public ShapeSheet(HullModel board, String fileName) {
    this.board = board;
    this.fileName = fileName;
  }

// -------------------------- STATIC METHODS --------------------------

  private static String truncate(String s) {
    // Strings longer than 13 characters keep their first 13 plus "...", so a 20-character name
    // becomes 16 characters. Callers turn null into "" first, because a null would fail on
    // length().
    if (s.length() <= 13)
      return s;
    else
      return s.substring(0, 13) + "...";
  }

// --------------------- Interface Printable ---------------------

  private int paintPage(Graphics g, PageFormat pageFormat, HullModel board, Image profileInset) {
    // transomDepth works only as a flag: any board mode above zero sets it, and every block gated
    // on transomDepth == 0 is then skipped. These blocks cover the guidelines, the width and
    // thickness labels, the heights at stern and bow, the cross sections and the measurement note.
    double transomDepth = 0.0;
    if (board.getMode() > 0)
      transomDepth = 1.0;
    Graphics2D g2 = (Graphics2D) g;
    // The value returned by updateSheer is taken as the board length for the table, the labels and
    // the off-tail station.
    double length = board.updateSheer(true);
    // one foot (30.48 cm) in from each end
    double keelNose = board.getKeelAt(30.48);
    double keelTail = board.getKeelAt(length - 30.48);
    // Without a page format the page is 504 by 720 points, 7 by 10 inches at 72 points per inch,
    // the same size as the template in writePdf.
    double width = 72.0 * 7.0;
    double height = 720;
    if (pageFormat != null) {
      width = pageFormat.getImageableWidth();
      height = pageFormat.getImageableHeight();
      // Moves the origin to the printable corner, so every later coordinate is relative to the
      // imageable area.
      g2.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
    }
    ClassLoader classLoader = this.getClass().getClassLoader();
    ImageIcon aku = new ImageIcon(classLoader.getResource("images/noio_white72.gif"));
    Font bigFont = new Font("SansSerif", Font.BOLD, 30);
    Font font = new Font("SansSerif", Font.BOLD, 24);
    g2.setFont(bigFont);
    int stringWidth, stringX, stringY;
    FontMetrics fontInfo = g2.getFontMetrics();
    Image akuImage = aku.getImage();
    String s = "AKU";
    // Centres the title, then moves it 20 points left to leave room for the logo at x 135; with
    // width 504 and a 64-point string, x is (504 - 64) / 2 - 20 = 200.
    stringX = (int) ((width - fontInfo.stringWidth(s)) / 2.0 - 20);
    stringY = 30;
    g2.drawString(s, stringX, stringY);
    g2.setFont(font);
    fontInfo = g2.getFontMetrics();
    s = "SHAPER";
    stringX = (int) ((width - fontInfo.stringWidth(s)) / 2.0 - 20);
    stringY = 48;
    g2.drawString(s, stringX, stringY);
    // The translate before and after the draw places the half-scale logo at x 135 and leaves the
    // transform unchanged for the rest of the page.
    g2.translate(135, 0);
    g2.drawImage(akuImage, new AffineTransform(.5f, 0, 0, .5f, 0, 0), null);
    g2.translate(-135, 0);

    if (profileInset != null) {
      int imageHeight = profileInset.getHeight(null);
      int imageWidth = profileInset.getWidth(null);
      float scale;
      AffineTransform t;
      // Fits the inset inside a 120 by 80 box and keeps its aspect ratio. Images already inside
      // the box are drawn at 1:1. If 3h > 2w, the image is taller than the box's 3:2 shape, so
      // height limits it: 200 by 160 gives 480 > 400, scale 0.5, giving 100 by 80. Otherwise width
      // limits it: 300 by 100 gives scale 0.4, giving 120 by 40.
      if (imageHeight <= 80 && imageWidth <= 120)
        t = new AffineTransform(1.0f, 0, 0, 1.0f, 0, 0);
      else if (3 * imageHeight > 2 * imageWidth) {
        scale = 80.0f / imageHeight;
        t = new AffineTransform(scale, 0, 0, scale, 0, 0);
      } else {
        scale = 120.0f / imageWidth;
        t = new AffineTransform(scale, 0, 0, scale, 0, 0);
      }
      // Drawn at the page origin, under the header area.
      g2.drawImage(profileInset, t, null);
    }
    Color defaultColor = Color.BLACK;
    g2.setColor(defaultColor);

    Font f, f2, f3, f4;
    f = new Font("SansSerif", Font.PLAIN, 12);
    f2 = new Font("SansSerif", Font.PLAIN, 13);
    f3 = new Font("SansSerif", Font.PLAIN, 10);
    f4 = new Font("SansSerif", Font.BOLD, 10);
    Font f5 = new Font("SansSerif", Font.ITALIC, 10);
    g2.setFont(f2);

    UnitSystem units = UnitSystem.FT_IN;
    // Writes back to the field, so the stripped name is what later print and PDF calls see.
    if (fileName == null)
      fileName = "";
    else if (fileName.endsWith(".brd"))
      fileName = fileName.substring(0, fileName.length() - 4);
    String boardNotes = board.getBoardNotes();
    if (boardNotes == null)
      boardNotes = "";
    boardNotes = truncate(boardNotes);
    // The board's own file name is reduced to its last path component, and its extension is
    // stripped below, for the Blank row.
    String boardFile = board.getFileName();
    if (boardFile == null)
      boardFile = "";
    else
      boardFile = new File(boardFile).getName();
    if (boardFile.endsWith(".brd"))
      boardFile = boardFile.substring(0, boardFile.length() - 4);

    // Each row is a label and value pair; drawTable measures both columns to place them.
    String[][] sections1 = {
            {"Customer:", boardNotes},
            {"Date:", DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date())},
            {"Length:", formatLength(length, true)},
            {"Width:", formatLength(board.getTotalWidth(), false)},
            {"Thickness:", formatLength(board.getMaxDifference(), false)},
            {"Tail Stop:", formatLength(board.getAnchorPoint()[0], false)}};
    // Justify 1 right-aligns this table against the page width. Starting at y 14, six rows of 16
    // points return y 110.
    float y = drawTable(g2, sections1, 1, 0.0f, 14.0f, width);
    String[][] sections2 = {
            {"File:", fileName},
            {"Blank:", boardFile}};
    // Left-aligned at a third of the page width and started where the first table ended, so it
    // stacks below it; two rows take y from 110 to 142.
    y = drawTable(g2, sections2, 0, (float) (width / 3.0), y, width);

    String boardName = board.getBoardName();
    if (boardName == null)
      boardName = "";
    boardName = truncate(boardName);
    // y - 16 is the baseline of the last table row, so this line shares that row's baseline at the
    // left edge.
    g2.drawString("Designed by: " + boardName, 0.0f, y - 16);

    // Despite its name, this holds the board length, which spans the x axis of both the profile
    // and the plan view.
    double thickness = board.getBoardLength();
    AxisRange range = new AxisRange(new double[]{0, thickness}, 0, false, 0);
    // This first transform is built against the full page only to read its vertical scale; the
    // total width in that scale sets the height of the box for the real profile transform.
    AffineTransform scale0 = range.buildTransform(width - 3, height);
    double profileHeight = board.getTotalWidth() * scale0.getScaleY();
    AffineTransform t = range.buildTransform(width - 3, profileHeight + 3);
    AffineTransform translation = new AffineTransform();
    translation.setToTranslation(0, y);
    // preConcatenate applies the shift after the model-to-page mapping, placing the profile just
    // below the tables.
    t.preConcatenate(translation);
    EditorPanel.drawCurve(board.getProfileCurve(), t, g2, false);

    // Guidelines mark the two one-foot stations and the midpoint of the board.
    if (transomDepth == 0) {
      g2.setColor(Color.BLUE);
      HullEditorPanel.drawGuideline(g2, keelNose, board, t);
      HullEditorPanel.drawGuideline(g2, keelTail, board, t);
      HullEditorPanel.drawGuideline(g2, board.getBoardLength() / 2, board, t);
    }
    g2.setColor(Color.BLACK);
    BoardCanvas2.drawBaseline(g2, board, t);

    if (board.getMaterial() != null)
      BoardCanvas2.drawInterval(g2, board.getMaterial(), t);
    // The model origin mapped to the page sets the baseline of the dimension text, 5 points above
    // it.
    Point2D leftCap = new Point2D.Double(0, 0);
    t.transform(leftCap, leftCap);
    float labelY = (float) leftCap.getY() - 5;
    fontInfo = g2.getFontMetrics();
    float halfWidth = (float) width / 2;
    // splitFtIn supplies the feet and inch parts of the length; width and thickness follow in
    // feet-inch form.
    String[] line1 = DimensionPanel.splitFtIn(length, false);
    String line2 = line1[0] + "'  " + line1[1] + "\"   " + DimensionPanel.formatValue(board.getTotalWidth(), UnitSystem.FT_IN) + "\"   "
            + DimensionPanel.formatValue(board.getMaxDifference(), UnitSystem.FT_IN) + "\"";
    g2.setColor(Color.BLACK);
    g2.drawString(line2, halfWidth - fontInfo.stringWidth(line2) / 2, labelY);
    g2.setFont(f3);
    fontInfo = g2.getFontMetrics();
    // The metric line sits 18 points below the imperial line, in the smaller font.
    labelY += 18;
    line2 = "(" + DimensionPanel.formatValue(length, UnitSystem.MM) + " mm   "
            + DimensionPanel.formatValue(board.getTotalWidth(), UnitSystem.MM) + " mm   "
            + DimensionPanel.formatValue(board.getMaxDifference(), UnitSystem.MM) + " mm)";
    g2.drawString(line2, halfWidth - fontInfo.stringWidth(line2) / 2, labelY);

    // Draw volume
    if (board.getVolume() > 0) {
      // The volume line appears only for a positive volume, 27 points below the metric line.
      line2 = "Volume: " + board.formatVolume() + " liters (" + board.formatDisplacement() + " beers)";
      g2.drawString(line2, halfWidth - fontInfo.stringWidth(line2) / 2, (float) (labelY + 27.0));
    }

    // Draw ft. offsets
    g2.setColor(Color.BLUE);
    // The station at keelNose and half the total width, mapped to the page, gives the x of the
    // first label column and a baseline 14 points below. stringX1 and stringX2 are reused below
    // for the thickness labels and the stern and bow heights.
    Point2D midShip = new Point2D.Double(keelNose, board.getTotalWidth() / 2);
    t.transform(midShip, midShip);
    float stringX1 = (float) midShip.getX();
    float stringY1 = (float) midShip.getY();
    Point2D midShip2 = new Point2D.Double(keelTail, 0);
    t.transform(midShip2, midShip2);
    float stringX2 = (float) midShip2.getX();
    float greatestHeight = stringY1 + 9 + 5;
    if (transomDepth == 0) {
      // Justify 2 centres each label on its station; zero limits mean no neighbouring labels
      // constrain it.
      drawDimensionLabels(board.getMirroredHeightAt(keelNose), stringX1, greatestHeight, 2, g2, fontInfo, 0, 0, width);
      drawDimensionLabels(board.getMirroredHeightAt(keelTail), stringX2, greatestHeight, 2, g2, fontInfo, 0, 0, width);
      drawDimensionLabels(board.getMirroredHeightAt(thickness / 2), halfWidth, greatestHeight, 2, g2, fontInfo, 0, 0, width);
    }

    range = new AxisRange(new double[]{0, thickness}, 0, true, 0);
    AffineTransform scale02 = range.buildTransform(width - 3, height);
    board.getKeelHeightAt(thickness - .1);
    double scale3 = scale02.getScaleY();
    double topOfProfile = -board.getMaxDifference() * scale02.getScaleY();
    // The plan view transform uses the same length range with a 16-point box height.
    t = range.buildTransform(width - 3, 16);
    // The plan view offset adds, to the table bottom y, the profile height, twice topOfProfile and
    // 44 points of gap.
    translation.setToTranslation(0, y + (float) profileHeight + 2 * (float) topOfProfile + (float) 30 + (float) 14);
    t.preConcatenate(translation);
    EditorPanel.drawCurve(board.buildWaterlineCurve(), t, g2, false);
    EditorPanel.drawCurve(board.getKeelCurve(), t, g2, false);
    // Draws the zero line of the plan view across the full board length.
    g2.draw(new Line2D.Double(t.transform(new Point2D.Double(0, 0), null),
            t.transform(new Point2D.Double(board.getBoardLength(), 0), null)));
    // Marks at both ends are drawn in every mode; interior marks appear only in the gated block.
    // The off-tail mark's returned page y replaces greatestHeight, so the red thickness labels sit
    // 18 points above that point.
    drawCurveMarks(0, g2, t, board);
    drawCurveMarks(board.getBoardLength(), g2, t, board);
    if (transomDepth == 0) {
      greatestHeight = (float) drawCurveMarks(keelTail, g2, t, board);
      drawCurveMarks(keelNose, g2, t, board);
      drawCurveMarks(thickness / 2, g2, t, board);
    }
    g2.setColor(Color.RED);
    double clearance = board.getDifferenceAt(keelNose);
    if (transomDepth == 0) {
      drawDimensionLabels(board.getDifferenceAt(keelNose), stringX1, greatestHeight - 18, 2, g2, fontInfo, 0, 0, width);
      drawDimensionLabels(board.getDifferenceAt(keelTail), stringX2, greatestHeight - 18, 2, g2, fontInfo, 0, 0, width);
      drawDimensionLabels(board.getDifferenceAt(thickness / 2), halfWidth, greatestHeight - 18, 2, g2, fontInfo, 0, 0, width);
    }
    g2.setColor(Color.BLACK);
    Point2D noseH = new Point2D.Double(0, 0);
    t.transform(noseH, noseH);
    // The keel and height labels start 18 points below the plan view's mapped origin.
    float ky = (float) noseH.getY() + 18;
    g2.setColor(Color.BLUE);
    // The nose label is left-aligned at x 0 and the end label right-aligned at the page width.
    // Each returns its wider line width, and these widths become the limits that keep the stern
    // and bow labels clear of them.
    float leftKeel = drawDimensionLabels(board.getKeelHeightAtNose(), 0, ky, 0, g2, fontInfo, 0, 0, width);
    float rightKeel = drawDimensionLabels(board.getKeelHeightAtEnd(), (float) width, ky, 1, g2, fontInfo, 0, 0, width);
    if (transomDepth == 0) {
      int justification;
      justification = 2;
      // Both justification choices test stringX1: at 68 points or less from the left edge, the
      // stern label switches to left justification and the bow label to right justification.
      if (stringX1 <= 68)
        justification = 0;
      drawDimensionLabels(board.getHeightAtStern(), stringX1, ky, justification, g2, fontInfo, leftKeel, rightKeel, width);
      justification = 2;
      if (stringX1 <= 68)
        justification = 1;
      drawDimensionLabels(board.getHeightAtBow(), stringX2, ky, justification, g2, fontInfo, leftKeel, rightKeel, width);
    }
    g2.setColor(Color.BLACK);
    // Three 18-point steps move the cross-section area 54 points further down.
    ky = ky + 18;
    ky = ky + 18;
    ky = ky + 18;
    if (transomDepth == 0) {
      // stringWidth here holds 2 and is passed as the box height when the cross-section transforms
      // are built.
      stringWidth = 2;
      AffineTransform scale4;
      float totalWidth = (float) board.getTotalWidth();
      double widest = Math.max(board.getMirroredHeightAt(keelNose),
              board.getMirroredHeightAt(keelTail));
      // The section axis spans 1.2 times the larger of the two mirrored heights on each side; a
      // value of 25 gives a range of -30 to 30.
      double impact = 1.2;
      widest = impact * widest;
      range = new AxisRange(new double[]{-widest, widest}, 0, true, 0);
      scale4 = range.buildTransform(width - 3, stringWidth);
      translation.setToTranslation(0, (float) ky);
      scale4.preConcatenate(translation);
      HullEditorPanel.drawCrossSection(board.getSliceAt(thickness / 2), g2, scale4, Color.BLACK);
      // The Center label is centred horizontally at half the thickness of the middle slice.
      leftCap = new Point2D.Double(0, board.getDifferenceAt(thickness / 2) / 2);
      scale4.transform(leftCap, leftCap);
      g2.setFont(f);
      s = "Center";
      stringY1 = (float) leftCap.getY();
      g2.drawString(s, (float) leftCap.getX() - fontInfo.stringWidth(s) / 2, (float) stringY1 + 5);
      midShip = new Point2D.Double(0, 0);
      scale4.transform(midShip, midShip);
      // The two end sections start 36 points below the mapped origin of the centre section.
      ky = (float) midShip.getY() + 18;
      ky = ky + 18;

      t = range.buildTransform(width - 3, stringWidth);
      // The first end section is shifted a quarter page left; the later width / 2 shift then puts
      // the second a quarter page right, symmetric about the centre section.
      translation.setToTranslation(-width / 4, (float) ky);
      t.preConcatenate(translation);
      HullEditorPanel.drawCrossSection(board.getSliceAt(keelNose), g2, t, Color.BLACK);
      midShip = new Point2D.Double(0, 0);
      t.transform(midShip, midShip);
      s = "1' Off Tail";
      // Each end-section label is centred 4 points above that section's mapped origin.
      g2.drawString(s, (float) midShip.getX() - fontInfo.stringWidth(s) / 2, (float) midShip.getY() - 4);
      translation.setToTranslation(width / 2, 0);
      t.preConcatenate(translation);
      HullEditorPanel.drawCrossSection(board.getSliceAt(keelTail), g2, t, Color.BLACK);
      noseH = new Point2D.Double(0, 0);
      t.transform(noseH, noseH);
      s = "1' Off Nose";
      g2.drawString(s, (float) noseH.getX() - fontInfo.stringWidth(s) / 2, (float) noseH.getY() - 4);
    }
    // With the gated blocks drawn, noseH is the last cross section's origin; otherwise it is still
    // the plan view origin, and 50 points are added instead.
    float ylim = (float) noseH.getY();
    if (transomDepth != 0)
      ylim += 50;
    if (transomDepth == 0) {
      ylim = ylim + 14;
      ylim = ylim + 14;
      g2.setFont(f4);
      g2.drawString("Measurements are center, one foot in and one foot back, over curve.", 10, (float) ylim);
    }
    float lowerColumn, upperColumn;
    // The side-fin data uses two columns, at one third and two thirds of the width, each indented
    // 10 points.
    lowerColumn = (float) width / 3;
    upperColumn = 2 * (float) width / 3;
    lowerColumn += 10;
    upperColumn += 10;
    ylim = ylim + 14;
    ylim = ylim + 14;
    FinLayout fins = board.getMaterial();
    // The fin block is drawn only when a fin layout exists and is enabled.
    if (fins != null && fins.isEnabled()) {
      g2.setFont(f4);
      String finsLabel = "Fins:";
      // A non-empty catalog number is appended in parentheses to the heading.
      if (board.getCatalogNumber() != null && !"".equals(board.getCatalogNumber())) {
        finsLabel = "Fins: (" + board.getCatalogNumber() + ")";
      }
      g2.drawString(finsLabel, 10, (float) ylim);
      g2.setFont(f3);
      // ylim2 tracks the side-fin column from the heading row, so centre-fin and side-fin rows run
      // down the page in parallel.
      float ylim2 = ylim;
      // The centre fin is listed only when its front x exceeds its back x.
      if (fins.getFrontX() > fins.getBackX()) {
        ylim = ylim + 14;
        g2.setFont(f5);
        s = "Center Fin:";
        g2.drawString(s, 30 + 10, (float) ylim);
        g2.setFont(f3);
        ylim = ylim + 14;
        // Values start after the width of a padded label, measured with the metrics taken for the
        // 10-point font.
        float menuLimit = 20 + fontInfo.stringWidth("x-pos front:   ");
        double xpos = fins.getFrontX();
        g2.drawString("x-pos front: ", 20, (float) ylim);
        g2.drawString(formatLength(xpos, false), (float) menuLimit, (float) ylim);
        ylim = ylim + 14;
        xpos = fins.getBackX();
        g2.drawString("x-pos back: ", 20, (float) ylim);
        g2.drawString(formatLength(xpos, false), (float) menuLimit, (float) ylim);
        ylim = ylim + 14;
        double ypos = fins.getCenterDepth();
        g2.drawString("depth: ", 20, (float) ylim);
        g2.drawString(formatLength(ypos, false), (float) menuLimit, (float) ylim);
      }
      // Side fins are listed only when the front point has a positive x.
      if (fins.getFrontPoint().getX() > 0) {
        Point2D front = fins.getFrontPoint();
        Point2D back = fins.getBackPoint();
        ylim2 = ylim2 + 14;
        g2.setFont(f5);
        g2.drawString("Side Fins:", halfWidth + 30, ylim2);
        g2.setFont(f3);
        ylim2 = ylim2 + 14;
        float menuLimit = lowerColumn + fontInfo.stringWidth("splay angle:   ");
        float right = upperColumn + fontInfo.stringWidth("splay angle:   ");
        double xpos;
        xpos = front.getX();
        g2.drawString("x-pos front: ", lowerColumn, (float) ylim2);
        g2.drawString(formatLength(xpos, false), (float) menuLimit, (float) ylim2);
        xpos = back.getX();
        g2.drawString("x-pos back: ", upperColumn, (float) ylim2);
        g2.drawString(formatLength(xpos, false), (float) right, (float) ylim2);
        ylim2 = ylim2 + 14;
        double ypos = front.getY();
        g2.drawString("y-pos front: ", lowerColumn, (float) ylim2);
        g2.drawString(formatLength(ypos, false), (float) menuLimit, (float) ylim2);
        ypos = back.getY();
        g2.drawString("y-pos back: ", upperColumn, (float) ylim2);
        g2.drawString(formatLength(ypos, false), (float) right, (float) ylim2);
        // ylim takes the side column's position, so later text starts below it; with only a centre
        // fin, ylim stays below the centre-fin rows.
        ylim = ylim2 + 14;
        ypos = fins.getSplayAngle();
        g2.drawString("splay angle: ", lowerColumn, (float) ylim);
        // The int cast drops the fraction, so 4.9 prints as "4 degrees".
        g2.drawString((int) ypos + " degrees", (float) menuLimit, (float) ylim);
        ypos = fins.getSideDepth();
        g2.drawString("depth: ", upperColumn, (float) ylim);
        g2.drawString(formatLength(ypos, false), (float) right, (float) ylim);
      }

    }
    ylim = ylim + 14;
    ylim = ylim + 14;
    g2.setFont(f4);
    g2.drawString("Comments:", 10, (float) ylim);
    if (board.getComments() != null) {
      // Comments split on newline characters, and each line moves the baseline down 14 points.
      String[] lines = newlinePattern.split(board.getComments());
      g2.setFont(f3);
      for (int i = 0; i < lines.length; i++) {
        ylim = ylim + 14;
        // Lines wider than 432 points are wrapped. Each wrapped piece advances 14 points after it
        // is drawn, and the next line adds another 14, leaving a blank gap after a wrapped
        // paragraph.
        if (fontInfo.stringWidth(lines[i]) > 432) {
          List linesList = wrapText(lines[i]);
          for (Object aLinesList : linesList) {
            String line = (String) aLinesList;
            g2.drawString(line, 20, (float) ylim);
            ylim = ylim + 14;
          }
        } else
          g2.drawString(lines[i], 20, (float) ylim);
      }
    }

    // The sheet is a single page, so there is no further page to report.
    return PAGE_EXISTS;
  }

  /**
   * print a page of the Board's content
   *
   * @param graphics   the printer context
   * @param format     PageFormat
   * @param pageNumber the current page
   * @return PAGE_EXISTS or NO_SUCH_PAGE
   */
  @Override
  public final int print(Graphics graphics, PageFormat format, int pageNumber) {
    Graphics2D g2 = (Graphics2D) graphics;

    // In slice mode, page n draws station n + 1, skipping the first. Paging stops once pageNum
    // reaches size - 2, so with 10 slices pages 0 to 7 draw slices 1 to 8.
    if (sliceMode) {
      HullModel board = this.board;
      PageFormat pageFormat = format;
      Graphics2D g = g2;
      int pageNum = pageNumber;
      ShapeSheet shapeSheet = this;
      double width = pageFormat.getImageableWidth();
      double height = pageFormat.getImageableHeight();
      List slices = board.getSlices();
      if (pageNum >= slices.size() - 2)
        return NO_SUCH_PAGE;
      pageNum++;
      Station slice = (Station) slices.get(pageNum);
      double thickness = slice.getX3();
      double halfWidth = board.getTotalWidth() / 2;
      // Converts the page width from points to centimetres and divides by the half width to get
      // the fraction of it that fits. A 468-point width is 16.51 cm, so a 27.5 half width gives
      // about 0.6.
      double scale = width * 2.54 / (halfWidth * 72);
      // With this shift, the range's upper end works out to the slice height and its span to scale
      // times the half width, so the view ends at the slice's top.
      double shift = 1 - slice.getHeight() / halfWidth;
      AffineTransform s = new AxisRange(new double[]{(1 - scale - shift) * halfWidth, (1 - shift) * halfWidth}, 0, true, true).buildTransform(width, height);
      g.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
      EditorPanel.drawCurve(slice, s, g, false);
      HullEditorPanel.drawSliceLine(g, board, slice, s);
      // Draws the centre line from zero up to the board thickness at this station.
      Point2D.Double point1 = new Point2D.Double(0, 0);
      Point2D.Double point2 = new Point2D.Double(0, board.getDifferenceAt(slice.getX3()));
      s.transform(point1, point1);
      s.transform(point2, point2);
      g.draw(new Line2D.Double(point1, point2));
      g.setFont(new Font("Lucida Bright", Font.PLAIN, 12));
      FontMetrics fm = g.getFontMetrics();
      int x, y;

      String s1 = "Slice at x = " + DimensionPanel.formatValue(thickness, UnitSystem.FT) + "'  " + DimensionPanel.formatValue(thickness, UnitSystem.IN) + "\"  ";
      x = (int) ((width - fm.stringWidth(s1)) / 2.0);
      y = 36;
      g.drawString(s1, x, y);

      // The file line is added 15 points below the title only when a name is set.
      if (shapeSheet.fileName != null) {
        s1 = "File: " + shapeSheet.fileName;
        y += 15;
        x = (int) ((width - fm.stringWidth(s1)) / 2.0);
        g.drawString(s1, x, y);
      }
      return PAGE_EXISTS;
    } else {
      // The shape sheet has only page 0.
      if (pageNumber > 0) return NO_SUCH_PAGE;
      try {
        // A BadSliceException while painting is reported with its stack trace and ends paging with
        // NO_SUCH_PAGE.
        return paintPage(g2, format, board, null);
      } catch (BadSliceException e) {
        //As per the Printable interface, quit paging at this page.
        e.printStackTrace();
      }
      return NO_SUCH_PAGE;
    }

  }

// -------------------------- OTHER METHODS --------------------------

  private static float drawTable(Graphics2D g2, String[][] rows, int justify, float x, float ystart, double width) {
    // rows must hold at least one row, because column counts are read from rows[0].
    FontMetrics fontInfo = g2.getFontMetrics();
    float[][] widths = new float[rows.length][rows[0].length];
    float y = ystart;

    for (int i = 0; i < rows.length; i++) {
      for (int j = 0; j < rows[0].length; j++) {
        widths[i][j] = fontInfo.stringWidth(rows[i][j]);
      }
    }

    float colPadding = 0.0f;
    float width0 = 0.0f;
    float width1 = 0.0f;

    for (int i = 0; i < widths.length; i++) {
      width0 = Math.max(width0, widths[i][0]);
      width1 = Math.max(width1, widths[i][1]);
    }
    // The value column starts 15 points past the widest label.
    colPadding = width0 + 15; // width of the widest string in column 0 + 15 for space
    if (justify == 1) {
      // Right-aligns the table 5 points inside the width: with width 504, widest label 70 and
      // widest value 150, colPadding is 85 and x = 504 - 240 = 264.
      x = (float) width - (colPadding + 5 + width1);
    } else if (justify == 0) {
      // left aligned at the given x
    } else {
      // Any other justify value centres the table in a fixed 504-point width, offset by x.
      x = (float) (504 - (colPadding + width1)) / 2 + x;
    }

    for (int i = 0; i < rows.length; i++) {
      g2.drawString(rows[i][0], x, y);
      g2.drawString(rows[i][1], x + colPadding, y);
      y += 16;
    }

    // Returns the baseline after the last row, ystart plus 16 per row.
    return y;
  }

  /**
   * Draws a blue line from the zero line to the keel height and a red line from the keel height to
   * the main height at one station. It returns the page y of the main height point.
   */
  private static double drawCurveMarks(double measurePoint, Graphics2D g, AffineTransform t, HullModel b) {
    Color drawColor = Color.BLUE;
    Color fillColor = Color.RED;
    Point2D.Double normalPoint = new Point2D.Double(measurePoint, 0);

    Point2D.Double midShipKeel = new Point2D.Double(measurePoint, b.getKeelHeightAt(measurePoint));
    Point2D midShip = new Point2D.Double(measurePoint, b.getMainHeightAt(measurePoint));

    t.transform(normalPoint, normalPoint);
    t.transform(midShipKeel, midShipKeel);
    t.transform(midShip, midShip);

    g.setColor(fillColor);
    g.draw(new Line2D.Double(midShipKeel, midShip));
    g.setColor(drawColor);

    g.draw(new Line2D.Double(normalPoint, midShipKeel));
    g.setColor(Color.BLACK);
    return midShip.getY();
  }

  /**
   * Draws a feet-inch line and a millimetre line one font height below it, both aligned on x. A
   * positive leftLimit sets a left bound at leftLimit + 7, and a positive rightLimit sets a right
   * bound at width - rightLimit - 7. Zero limits mean bounds of 0 and width. The wider line's
   * width is returned.
   */
  private static float drawDimensionLabels(double height, float x, float y, int justify, Graphics2D g, FontMetrics fontInfo, float leftLimit, float rightLimit, double width) {
    String s = DimensionPanel.formatValue(height, UnitSystem.FT_IN) + "\"";
    float w1 = fontInfo.stringWidth(s);
    float rightWidth = rightLimit > 0.0f ? (float) width - rightLimit - 7.0f : (float) width;
    float leftWidth = leftLimit > 0.0f ? leftLimit + 7.0f : 0.0f;
    float left = alignX(x, rightWidth, leftWidth, w1, justify);
    // Text is never placed left of the page edge, whatever alignX computed.
    if (left < 0.0f) {
      left = 0.0f;
    }

    g.drawString(s, left, y);
    s = DimensionPanel.formatValue(height, UnitSystem.MM) + " mm";
    float w2 = fontInfo.stringWidth(s);
    float halfWidth = Math.max(w2, w1);
    float left2 = alignX(x, rightWidth, leftWidth, w2, justify);
    if (left2 < 0.0f) {
      left2 = 0.0f;
    }

    g.drawString(s, left2, y + fontInfo.getHeight());
    return halfWidth;
  }

  /**
   * Justify 2 centres on x and then clamps into the limits; the right clamp runs last, so it wins
   * for labels too wide to fit.
   */
  private static float alignX(float x, float rightLimit, float leftLimit, float w, int justify) {
    float left = x;
    switch (justify) {
      case 2:
        // With x 10, w 40 and leftLimit 0, left is -10 and is clamped to 0.
        left = x - w / 2.0f;
        if (left < leftLimit) {
          left = leftLimit;
        }
        if (left + w > rightLimit) {
          left = rightLimit - w;
        }
        break;
      case 1:
        // Right-aligns at x and moves left by however far x lies past rightLimit: with x 504,
        // rightLimit 460 and w 40, left is 464 - 44 = 420.
        left = x - w;
        float overhang = x > rightLimit ? x - rightLimit : 0.0f;
        left = left - overhang;
        break;
      case 0:
        // Justify 0 keeps x as the left edge but raises it to leftLimit; any other justify value
        // returns x unchanged.
        if (x < leftLimit) {
          left = leftLimit;
        }
        break;
    }
    return left;
  }

  /**
   * With showBoth, gives feet and inches as separate values; otherwise a single feet-inch value.
   * Both forms add millimetres in parentheses.
   */
  private static String formatLength(double length, boolean showBoth) {
    if (showBoth) {
      return DimensionPanel.formatValue(length, UnitSystem.FT) + "'  "
              + DimensionPanel.formatValue(length, UnitSystem.IN) + "\" ("
              + DimensionPanel.formatValue(length, UnitSystem.MM) + ")";
    } else {
      return DimensionPanel.formatValue(length, UnitSystem.FT_IN) + "\" ("
              + DimensionPanel.formatValue(length, UnitSystem.MM) + ")";
    }
  }

  /**
   * Breaks text greedily by character count: words are appended with a trailing space, and once
   * the buffer passes 72 characters it becomes a line, so lines can run past 72 by their last
   * word. The final buffer is always added, even when empty.
   */
  private static List wrapText(String source) {
    List lines = new ArrayList();
    String[] words = whitespacePattern.split(source);
    StringBuffer buffer = new StringBuffer();
    for (int i = 0; i < words.length; i++) {
      buffer.append(words[i]).append(" ");
      if (buffer.length() > 72) {
        lines.add(buffer.toString());
        buffer.setLength(0);
      }
    }
    lines.add(buffer.toString());
    return lines;
  }

  /**
   * Draws the sheet for the given board rather than the field. Errors are logged and not thrown,
   * so a caller gets no failure signal.
   */
  public final void writePdf(HullModel board, File outputFile, Image profileInset) {
    Document document = new Document();
    FileOutputStream out = null;
    try {
      PdfWriter writer;
      out = new FileOutputStream(outputFile);
      writer = PdfWriter.getInstance(document, out);
      document.open();
      PdfContentByte cb = writer.getDirectContent();
      // The template matches the 504 by 720 default page that paintPage uses when given no page
      // format.
      PdfTemplate tp = cb.createTemplate(504, 720);
      Graphics2D g2 = tp.createGraphics(504, 720);
      tp.setWidth(504);
      tp.setHeight(720);
      paintPage(g2, null, board, profileInset);
      // Disposing finishes the drawing into the template before it is placed 36 points from the
      // left and 72 from the bottom.
      g2.dispose();
      cb.addTemplate(tp, 36, 72);
    } catch (DocumentException documentException) {
      AppContext.log.warning(documentException.getMessage());
    } catch (IOException ioException) {
      AppContext.log.warning(ioException.getMessage());
    } finally {
      // Runs on every path, so the document and its stream are closed on failure paths too. A
      // document left unbalanced by a failed page cannot close; the page's own error goes on.
      try {
        document.close();
      } catch (RuntimeException closeException) {
        AppContext.log.warning(closeException.getMessage());
      } finally {
        // out stays null when the file could not be opened, so only an opened stream is closed.
        if (out != null) {
          try {
            out.close();
          } catch (IOException closeException) {
            AppContext.log.warning(closeException.getMessage());
          }
        }
      }
    }
  }
}
