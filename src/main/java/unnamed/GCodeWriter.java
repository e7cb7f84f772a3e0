/*
 * Turns a HullModel into a machine cutting file for one side. The output is either plotter-style
 * "ZM x,y,z;" lines or, when dncFormat is set, G-code with X/Y/Z words, M codes and F feeds. The
 * constructor reads the hull's geometry and counts, builds two contours per slice with
 * ContourBuilder, and finds the first contour row that passes each angle test. writeSide names the
 * file and writeToFile emits comments, an approach, a first pass from printDoubleCut, two sweeps
 * of zigzag rows (printRow, printRowWithOffsets, computePath), finishing passes and exit moves.
 * computePath leaves each row's first and last point in firstX/Y/Z and currentX/Y/Z, and
 * printRowWithOffsets keeps the row in previousPath; later joins and exits read these, so rows
 * must be produced in writeToFile's order.
 */
package unnamed;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class GCodeWriter
{
  /**
   * Target file set by the File constructor; when null, writeSide builds the name from baseName
   * and the side.
   */
  private File outputFile;
  /**
   * Plotter-style output settings; the constructor swaps header, speedCommand, prefix, suffix and
   * extension for G-code values when dncFormat is true.
   */
  private String extension = ".plt";
  private String header = "PU0,0;";
  private String speedCommand = "VS";
  private String prefix = "ZM";
  private String suffix = ";";
  /**
   * X positions sampled near the first slice by fitPointToPolynomialInterval; countSampleAngles
   * counts how many lie before the second slice, and only that leading part is used.
   */
  private static double[] sampleOffsets = new double[] { 0.1D, 0.2D, 0.5D, 1.0D, 2.0D, 4.0D };
  private int defaultSpeed = 300;
  /**
   * Used as feed values: writeToFile and printDoubleCut print topCount, bottomCount and fractions
   * of them through printSpeed. The hull's knot and layer counts replace them when non-zero.
   */
  private int topCount = 10;
  private int bottomCount = 10;
  /**
   * Feed printed before the top retract moves at the end of printDoubleCut.
   */
  private int retractSpeed = 20;
  /**
   * maxSpeed is the main feed; middleSpeed, two thirds of it, is used from row frontCount - 2 of a
   * top sweep, and halfSpeed from row tailSections of a bottom sweep.
   */
  private int maxSpeed = 300;
  private int middleSpeed;
  /**
   * Evaluated at field initialisation while maxSpeed is still 300, so it is 150 unless the hull's
   * grid index is positive; a grid count of 240 gives maxSpeed 240 and middleSpeed 160 but leaves
   * halfSpeed at 150.
   */
  private int halfSpeed = this.maxSpeed / 2;
  /**
   * computePath steps by startStep for x below startMargin, by endStep beyond boardLength -
   * endMargin and by midStep between; with startMargin 0 no non-negative x falls in the start
   * zone.
   */
  private double startMargin = AppContext.isAllowed("18") ? 10.0D : 0.0D;
  private double endMargin = 20.0D;
  private double startStep = AppContext.isAllowed("18") ? 0.1D : 0.5D;
  private double midStep = AppContext.isAllowed("18") ? 0.2D : 1.0D;
  private double endStep = AppContext.isAllowed("18") ? 0.2D : 0.5D;
  /**
   * Row counts the constructor overwrites from the hull; frontCount - 2 is the top speed-change
   * row and backCount + backStep - 3 the bottom tail row when isAllowed("17") is false.
   */
  private int frontCount = 30;
  private int frontStep = 6;
  private int backCount = 30;
  private int backStep = 6;
  
  private int lastStep = 10;
  
  /**
   * Set when the hull's curve degree is 0; it turns off bottom row shortening and selects which
   * finishing passes writeToFile adds.
   */
  private boolean singlePass;
  /**
   * Set when the bow angle (top) or tilt angle (bottom) exceeds 90; a flipped side skips the
   * finishing passes and leaves each sweep sideways before lifting Z.
   */
  private boolean topFlipped;
  private boolean bottomFlipped;
  private boolean dncFormat = false;
  private boolean leftCut = true;
  private boolean rightCut = true;
  /**
   * Set true in the constructor, which then makes smallOffset equal mediumOffset.
   */
  private boolean useTailCut = true;
  private boolean bladeCompensation = false;
  /**
   * Amount by which computePath stops short of the board length; printDoubleCut zeroes it while
   * building the top first pass and restores it afterwards.
   */
  private double stepOffset = 0.0D;
  /**
   * Length of the lead-in that computePath extrapolates before each row, and the step back from
   * the top start point in writeToFile.
   */
  private static final double startSpan = AppContext.isAllowed("18") ? 0.1D : 0.5D;
  /**
   * Distance past the first slice's x at which every row starts; writeToFile sets it per side
   * before any row is computed.
   */
  private double tailMargin;
  /**
   * firstX/Y/Z hold the first point and currentX/Y/Z the last point of the latest computePath
   * call, and noseX the last top X including blade compensation; writeToFile and printDoubleCut
   * read them for exit and retract moves.
   */
  private double firstX;
  private double firstY;
  private double firstZ;
  private double currentX;
  private double noseX;
  private double currentY;
  private double currentZ;
  /**
   * While true, printRowWithOffsets joins each row's entry point to the previous row; writeToFile
   * sets it only around the top single-pass finishing passes.
   */
  private boolean doubleCutActive = false;
  /**
   * Default mount height, replaced by the hull keel point's Z when one exists; it feeds
   * depthOffset and the depth comments.
   */
  private double mountHeight = 39.450000000000003D;
  /**
   * Half the hull's waterline offset; computePath pushes each point out by this radius along the
   * contour angle.
   */
  private double bladeRadius;
  /**
   * The hull's trim, or 1.2 with blade compensation and 0.8 without when the trim is 0.
   */
  private double overhang;
  /**
   * Number of finishing passes writeToFile selects; the constructor sets 3.
   */
  private int cutPasses;
  /**
   * First contour row, minimum over all non-degenerate slices, that passes findSafeIndex's test
   * for 45, 60, 90 degrees or the rake angle; rows from there on are shortened. The Bottom set
   * comes from bottomProfiles and serves the top side, the Top set from topProfiles for the bottom
   * side.
   */
  private int index45Bottom;
  private int index60Bottom;
  private int index90Bottom;
  private int roundIndexBottom;
  private int index45Top;
  private int index60Top;
  private int index90Top;
  private int index120Top;
  private int roundIndexTop;
  /**
   * Row shortening amounts, each half of a rounded percentage of the board length; the constructor
   * shows a worked value.
   */
  private double smallOffset;
  private double mediumOffset;
  private double largeOffset;
  private String baseName;
  /**
   * Hull being cut; every curve and slice value is read from it.
   */
  private HullModel board;
  /**
   * Hull translation X; top rows are placed from it, bottom rows from bladeTipX.
   */
  private double xOffset;
  /**
   * xOffset plus overhang, or with blade compensation xOffset plus half the overhang plus
   * angleBias.
   */
  private double bladeTipX;
  private double angleBias = -0.10000000000000001D;
  /**
   * heightOffset and depthOffset place top points in Z; cutHeightOffset is added to each bottom
   * point's Z.
   */
  private double heightOffset;
  private double depthOffset;
  private double cutHeightOffset;
  /**
   * Sines of the slopes from bow to stern point and between total heights at both ends; bottom Z
   * values subtract both, times the distance from boardOffsetX.
   */
  private double tiltSinA;
  /**
   * boardStartX is the bow X; boardOffsetX is that X measured from the uncompensated blade tip.
   */
  private double boardStartX;
  private double boardOffsetX;
  private double tiltSinB;
  /**
   * Sine of the negated hull stretch; top Z values add it times x.
   */
  private double sinAngle;
  /**
   * Amount by which the board plus its origin offset passes the hull's Y offset; it is the least
   * end offset of every row and the end offset of the first pass.
   */
  private double extraCut = 0.0D;
  /**
   * Per slice, a contour of rows, each with at least four values: components 0 and 1 give the
   * angle, component 2 is divided by the profile curve and component 3 by the difference curve.
   * activeProfiles points at the set for the side being written.
   */
  private double[][][] activeProfiles;
  private double[][][] bottomProfiles;
  private double[][][] topProfiles;
  /**
   * When set by the File constructor, only raw point arrays and blank lines reach the file;
   * enableWriting clears it.
   */
  private boolean dryRun = false;
  /**
   * Row printed just before, used to bridge to or join the next row; cleared before each sweep.
   */
  private List previousPath;
  
  /**
   * Delegates with G-code format, both edges cut and no blade compensation; the File constructor
   * reaches the full constructor through this one.
   */
  private GCodeWriter(String baseName, HullModel hull)
    throws BadSliceException
  {
    this(baseName, hull, true, true, true, false);
  }
  
  public GCodeWriter(String baseName, HullModel hull, boolean dncFormat, boolean cutLeftEdge, boolean cutRightEdge, boolean useOffset)
    throws BadSliceException
  {
    Math.cos(0.08726638888888888D);
    
    this.frontCount = 30;
    this.frontStep = 6;
    this.backCount = 30;
    this.backStep = 6;
    this.lastStep = 10;
    
    this.topFlipped = false;
    this.bottomFlipped = false;
    this.dncFormat = false;
    this.leftCut = true;
    this.rightCut = true;
    this.useTailCut = true;
    this.bladeCompensation = false;
    this.stepOffset = 0.0D;
    // Starting value only; writeToFile sets the margin again for each side.
    this.tailMargin = (AppContext.isAllowed("18") ? 0.1D : 0.5D);
    this.doubleCutActive = false;
    this.mountHeight = 39.450000000000003D;
    this.angleBias = -0.10000000000000001D;
    this.extraCut = 0.0D;
    this.dryRun = false;
    
    // Slices are refreshed before any slice or contour is read below.
    hull.refreshSlices();
    this.board = hull;
    this.overhang = hull.getTrim();
    if (this.overhang == 0.0D) {
      if (useOffset) {
        this.overhang = 1.2D;
      }		  
      else
      {
        this.overhang = 0.8D;
      }
    }	  
    if (hull.keelPoint != null) {
      this.mountHeight = hull.keelPoint[2];
    }
    this.sinAngle = Math.sin(-hull.stretch);
    this.xOffset = hull.translation[0];
    double originOffset = this.xOffset - hull.getAnchorPoint()[0];
    // Example: boardLength 180 and originOffset 5 against a Y offset of 170 give extraCut 15; with
    // no positive Y offset it stays 0.
    if ((hull.getYOffset() > 0.0D) && (hull.boardLength + originOffset > hull.getYOffset())) {
      this.extraCut = (hull.boardLength + originOffset - hull.getYOffset());
    }
    AppContext.log.info("xOffset = " + this.xOffset);
    
    // Computed before the blade-compensation change below, so boardOffsetX, tiltSinB and
    // cutHeightOffset all use xOffset plus the full overhang.
    this.bladeTipX = (this.xOffset + this.overhang);
    this.bladeRadius = (hull.waterlineOffset / 2.0D);
    AppContext.log.info("bladeRadius = " + this.bladeRadius);
    this.cutPasses = 3;
    
    // Non-zero hull counts replace the defaults; the curve degree is copied even when 0, and 0
    // also marks singlePass.
    if (hull.getSectionCount() != 0) {
      this.frontCount = hull.getSectionCount();
    }
    if (hull.getFrameCount() != 0) {
      this.backCount = hull.getFrameCount();
    }
    if (hull.getCurveDegree() == 0) {
      this.singlePass = true;
    }
    this.backStep = hull.getCurveDegree();
    this.lastStep = this.backStep;
    if (hull.getStationCount() != 0) {
      this.frontStep = hull.getStationCount();
    }
    if (hull.getBowAngle() > 90.0D) {
      this.topFlipped = true;
    }
    if (hull.getTiltAngle() > 90.0D) {
      this.bottomFlipped = true;
    }
    if (hull.getKnotCount() != 0) {
      this.topCount = hull.getKnotCount();
    }
    if (hull.getLayerCount() != 0) {
      this.bottomCount = hull.getLayerCount();
    }
    if (hull.getGridCount() != 0) {
      this.maxSpeed = hull.getGridCount();
    }
    // Integer arithmetic: a maxSpeed of 300 gives 200.
    this.middleSpeed = (2 * this.maxSpeed / 3);
    if (hull.getGridIndex() > 0) {
      this.halfSpeed = hull.getGridIndex();
    }
    this.defaultSpeed = this.maxSpeed;
    
    // Z distance from the hull translation to the keel at x = 0, and what remains of the mount
    // height after it.
    this.heightOffset = (hull.translation[2] - hull.keelCurve.yAt(0.0D));
    this.depthOffset = (this.mountHeight - this.heightOffset);
    
    this.boardStartX = hull.bowPoint[0];
    this.boardOffsetX = (this.boardStartX - this.bladeTipX);
    // Both tilts use the horizontal run from bow X to stern X; tiltSinB compares total heights at
    // the stern and at boardOffsetX.
    this.tiltSinA = Math.sin(Math.atan2(hull.sternPoint[2] - hull.bowPoint[2], hull.sternPoint[0] - this.boardStartX));
    this.tiltSinB = Math.sin(Math.atan2(hull.getTotalHeightAt(hull.sternPoint[0] - this.bladeTipX) - hull.getTotalHeightAt(this.boardOffsetX), 
      hull.sternPoint[0] - this.boardStartX));
    // Z of the mount above the bow point plus keel and difference at boardOffsetX.
    this.cutHeightOffset = (this.mountHeight - (hull.bowPoint[2] + 
      hull.keelCurve.yAt(this.boardOffsetX) + hull.getDifferenceAt(this.boardOffsetX)));
    if (useOffset) {
      this.bladeTipX = (this.xOffset + this.overhang / 2.0D + this.angleBias);
    }
    this.baseName = baseName;
    this.dncFormat = dncFormat;
    this.leftCut = cutLeftEdge;
    this.rightCut = cutRightEdge;
    this.bladeCompensation = useOffset;
    // G-code output: a header moving to the origin, "F" feeds, plain coordinate words and a ".dnc"
    // extension; old machines get the single-move header.
    if (dncFormat)
    {
      this.header = ("G0 Z0.\nG0 X0. Y0. Z0.");
      if (AppContext.settings.isAdvancedOldMachine()) {
        this.header = "G0 X0. Y0. Z0.";
      }
      this.speedCommand = "F";
      this.prefix = "";
      this.suffix = "";
      this.extension = ".dnc";
    }
    // Nearest whole degree, so a rake of 72.6 becomes 73.
    int rakeAngle = Math.round((float)hull.getRakeAngle());
    // 1000000 stands for no row found; if every slice is degenerate the indices keep it and no row
    // reaches the shortening thresholds.
    int min45Bot = 1000000;
    int min60Bot = 1000000;
    int min90Bot = 1000000;
    int min120Bot = 1000000;
    int minRaDBot = 1000000;
    int min45Top = 1000000;
    int min60Top = 1000000;
    int min90Top = 1000000;
    int min120Top = 1000000;
    int minRaDTop = 1000000;
    
    this.bottomProfiles = new double[hull.getSlices().size()][][];
    this.topProfiles = new double[hull.getSlices().size()][][];
    int siceIndex = 0;
    ContourBuilder builder = new ContourBuilder(hull, hull.waterlineOffset / 2.0D);
    // Every slice gets both contours, degenerate ones too, so contour indices line up with slice
    // indices; only non-degenerate slices narrow the angle indices.
    for (Station slice : (List<Station>) hull.slices)
    {
      this.bottomProfiles[siceIndex] = builder.buildTopContour(slice).points;
      this.topProfiles[siceIndex] = builder.buildRailContour(slice).points;
      if (!slice.isDegenerate()) {
        minRaDBot = Math.min(minRaDBot, findSafeIndex(this.bottomProfiles[siceIndex], rakeAngle, true));
        min120Bot = Math.min(min120Bot, findSafeIndex(this.bottomProfiles[siceIndex], 120, true));
        min90Bot = Math.min(min90Bot, findSafeIndex(this.bottomProfiles[siceIndex], 90, true));
        min60Bot = Math.min(min60Bot, findSafeIndex(this.bottomProfiles[siceIndex], 60, true));
        min45Bot = Math.min(min45Bot, findSafeIndex(this.bottomProfiles[siceIndex], 45, true));
        
        minRaDTop = Math.min(minRaDTop, findSafeIndex(this.topProfiles[siceIndex], rakeAngle, false));
        min120Top = Math.min(min120Top, findSafeIndex(this.topProfiles[siceIndex], 120, false));
        min90Top = Math.min(min90Top, findSafeIndex(this.topProfiles[siceIndex], 90, false));
        min60Top = Math.min(min60Top, findSafeIndex(this.topProfiles[siceIndex], 60, false));
        min45Top = Math.min(min45Top, findSafeIndex(this.topProfiles[siceIndex], 45, false));
      }
      siceIndex++;
    }
    this.roundIndexBottom = minRaDBot;
    this.roundIndexTop = minRaDBot;
    this.index90Bottom = min90Bot;
    this.index60Bottom = min60Bot;
    this.index45Bottom = min45Bot;
    this.roundIndexTop = minRaDTop;
    this.index120Top = min120Top;
    this.index90Top = min90Top;
    this.index60Top = min60Top;
    this.index45Top = min45Top;
    AppContext.log.info("indexSafetyAngleBot = " + this.roundIndexTop);
    AppContext.log.info("index120degBot = " + this.index120Top);
    AppContext.log.info("index90degBot = " + this.index90Top);
    AppContext.log.info("index60degBot = " + this.index60Top);
    AppContext.log.info("index45degBot = " + this.index45Top);
    // Half of a rounded percentage: a 180 board gives 0.06 x 180 = 10.8, rounded 11, halved 5.5;
    // 0.13 x 180 = 23.4 gives 11.5; 0.2 x 180 = 36 gives 18.
    this.smallOffset = (Math.round(0.06D * hull.getBoardLength()) / 2.0D);
    this.mediumOffset = (Math.round(0.13D * hull.getBoardLength()) / 2.0D);
    this.largeOffset = (Math.round(0.2D * hull.getBoardLength()) / 2.0D);
    Math.round(0.26D * hull.getBoardLength());
    if (this.useTailCut) {
      this.smallOffset = this.mediumOffset;
    }
  }
  
  /**
   * Uses the parameters' machine hull with the G-code defaults, writes both sides to outputFile,
   * and starts in dry-run mode when the parameters are loaded.
   */
  public GCodeWriter(File outputFile, LicenseInfo parameters)
    throws BadSliceException
  {
    this(outputFile.getAbsolutePath(), parameters.machine);
    this.outputFile = outputFile;
    this.dryRun = parameters.loaded;
  }
  
  /**
   * G-code multiplies each coordinate by 10 with two decimals (12.345 gives X123.45); plotter
   * output multiplies by 1000 and rounds to an integer (12345).
   */
  private String formatPoint(double x, double y, double z)
  {
    if (this.dncFormat) {
      return "X" + Math.round(1000.0D * x) / 100.0D + " Y" + Math.round(1000.0D * y) / 100.0D + " Z" + 
        Math.round(1000.0D * z) / 100.0D;
    }
    return this.prefix + Math.round(1000.0D * x) + "," + Math.round(1000.0D * y) + "," + Math.round(1000.0D * z) + this.suffix;
  }
  
  /**
   * Silent in dry-run mode, where only point arrays are written.
   */
  private void printPoint(PrintWriter output, double x, double y, double z)
  {
    if (this.dryRun) {
      return;
    }
    output.println(formatPoint(x, y, z));
  }
  
  /**
   * In dry-run mode every component is written, rounded to three decimals and comma-separated.
   * Otherwise the first three print as in formatPoint; G-code appends further components after "
   * ;" at the same x10 scale, while plotter output drops them.
   */
  private void printPointArray(PrintWriter output, double[] coordinates)
  {
    if (this.dryRun)
    {
      String text = "" + Math.round(coordinates[0] * 1000.0D) / 1000.0D;
      for (int i = 1; i < coordinates.length; i++) {
        text = text + "," + Math.round(coordinates[i] * 1000.0D) / 1000.0D;
      }
      output.println(text);
      return;
    }
    double x = coordinates[0];
    double y = coordinates[1];
    double z = coordinates[2];
    if (this.dncFormat)
    {
      String text = "X" + Math.round(1000.0D * x) / 100.0D + " Y" + Math.round(1000.0D * y) / 100.0D + " Z" + 
        Math.round(1000.0D * z) / 100.0D;
      if (coordinates.length >= 4)
      {
        text = text + " ;";
        for (int i = 3; i < coordinates.length; i++) {
          text = text + " " + Math.round(coordinates[i] * 1000.0D) / 100.0D;
        }
      }
      output.println(text);
      return;
    }
    output.println(this.prefix + Math.round(1000.0D * x) + "," + 
      Math.round(1000.0D * y) + "," + Math.round(1000.0D * z) + this.suffix);
  }
  
  /**
   * G-code feeds are multiplied by 60, so 300 prints F18000; plotter output prints VS300;.
   */
  private void printSpeed(PrintWriter output, int speed)
  {
    if (this.dryRun) {
      return;
    }
    if (this.dncFormat) {
      speed *= 60;
    }
    output.println(this.speedCommand + speed + this.suffix);
  }
  
  /**
   * Only G-code output gets M codes; on old machines code 4 and codes above 5 are dropped, while
   * M3 and M5 still print.
   */
  private void printMCode(PrintWriter output, int code)
  {
    if (this.dryRun) {
      return;
    }
    if ((AppContext.settings.isAdvancedOldMachine()) && ((code == 4) || (code > 5))) {
      return;
    }
    if (this.dncFormat) {
      output.println("M" + code);
    }
  }
  
  /**
   * Writes an M10 line with three values, only for G-code on machines that are not old.
   */
  private void printM10Point(PrintWriter output, double x, double y, double z)
  {
    if (this.dryRun) {
      return;
    }
    if (this.dncFormat)
    {
      if (AppContext.settings.isAdvancedOldMachine()) {
        return;
      }
      output.println("M10 " + formatPoint(x, y, z));
    }
  }
  
  /**
   * Comments start with "; " in both formats but are left out for old machines and in dry-run
   * mode.
   */
  private void printComment(PrintWriter output, String comment)
  {
    if (this.dryRun) {
      return;
    }
    if (AppContext.settings.isAdvancedOldMachine()) {
      return;
    }
    output.print("; ");
    output.println(comment);
  }
  
  /**
   * Lets a writer built in dry-run mode produce real machine output on its next write.
   */
  public final void enableWriting()
  {
    this.dryRun = false;
  }
  
  /**
   * Without an outputFile the name is baseName plus "_top" or "_bot" plus the extension, e.g.
   * hull_bot.plt; with one, both sides go to the same file and each call replaces its contents.
   */
  public final void writeSide(boolean topSide)
    throws IOException
  {
    File targetFile;
    if (this.outputFile == null)
    {
      String suffix = topSide ? "_top" : "_bot";
      String fileName = this.baseName + suffix + this.extension;
      targetFile = new File(fileName);
    }
    else
    {
      targetFile = this.outputFile;
    }
    writeToFile(targetFile, topSide);
  }
  
  private void writeToFile(File outputFile, boolean topSide)
    throws IOException
  {
    
    // The top side cuts the contours built by buildTopContour, held in bottomProfiles; the bottom
    // side cuts the buildRailContour set.
    if (topSide) {
      this.activeProfiles = this.bottomProfiles;
    }
    else {
      this.activeProfiles = this.topProfiles;
    }
    // The bottom pass uses 0.05. A top pass without feature "18" uses the constructor value.
    if (!topSide) {
      this.tailMargin = 0.050000000000000003D;
    } else {
      this.tailMargin = (AppContext.isAllowed("18") ? 0.1D : 0.5D);
    }
    if ((topSide) && (AppContext.isAllowed("18")))
    {
      // step forward until the profile is at least 0.8 wide (at most 100 steps)
      double margin = 0.10000000000000001D;
      int attempt = 0;
      while (attempt < 100)
      {
        double criticalValue = this.board.profileCurve.yAt(margin);
        
        if (criticalValue >= 0.8D) {
          break;
        }
        margin += 0.10000000000000001D;
        attempt++;
      }
      // If the profile never reaches 0.8, the loop ends after 100 steps with a margin of about
      // 10.1.
      this.tailMargin = margin;
      AppContext.log.info("calcTopTailMargin:" + this.tailMargin);
    }
    PrintWriter output = null;
    try
    {
      // The writer is closed in finally even when a later step throws; an IOException from opening
      // the file reaches the caller.
      output = new PrintWriter(new BufferedWriter(new FileWriter(outputFile)));
      // Actuator heights go out before any comment or header.
      printActuators(output, topSide);
      
      // Depth comments give mountHeight - cutHeightOffset minus the tilt-corrected total height at
      // the nose (length - overhang/2), the tail (x = 0.1) and mid-length, printed x10 to two
      // decimals.
      double boardLength = this.board.getBoardLength();
      double effectiveLength = boardLength + this.overhang;
      double boardEndRatio = this.board.getBoardLength() - this.overhang / 2.0D;
      double boardHeightAtEnd = this.board.getTotalHeightAt(boardEndRatio) - 
        this.tiltSinA * (effectiveLength - this.boardOffsetX) - 
        this.tiltSinB * (effectiveLength - this.boardOffsetX);
      double depthToBase = this.mountHeight - this.cutHeightOffset - boardHeightAtEnd;
      
      printComment(output, "bottom cut, nose down to base: ");
      printComment(output, Math.round(depthToBase * 1000.0D) / 100.0D + "mm");
      
      double tailEffectiveLength = 0.10000000000000001D;
      double tailEffectiveStart = 0.0D - this.boardOffsetX;
      double tailEffectiveEnd = 0.0D - this.boardOffsetX;
      boardHeightAtEnd = this.board.getTotalHeightAt(tailEffectiveLength) - 
        this.tiltSinA * tailEffectiveStart - 
        this.tiltSinB * tailEffectiveEnd;
      depthToBase = this.mountHeight - this.cutHeightOffset - boardHeightAtEnd;
      
      printComment(output, "bottom cut, tail down to base: ");
      printComment(output, Math.round(depthToBase * 1000.0D) / 100.0D + "mm");
      
      double middleRatio = this.board.getBoardLength() / 2.0D;
      double middleHeightAtCenter = this.board.getTotalHeightAt(middleRatio) - 
        this.tiltSinA * (middleRatio - this.boardOffsetX) - 
        this.tiltSinB * (middleRatio - this.boardOffsetX);
      depthToBase = this.mountHeight - this.cutHeightOffset - middleHeightAtCenter;
      
      printComment(output, "bottom cut, middle down to base: ");
      printComment(output, Math.round(depthToBase * 1000.0D) / 100.0D + "mm at x = " + 
        Math.round(middleRatio * 1000.0D) / 100.0D + "mm");
      // With a neighbour hull, the top-cut comment uses its keel curve at the X midway between bow
      // and stern, shifted by the mean bow and stern Z minus the mean keel height at those ends.
      if (this.board.getNeighborHull() != null)
      {
        double topStart = this.board.getBowPoint()[0] - this.xOffset;
        double topEnd = this.board.getSternPoint()[0] - this.xOffset;
        double leftHeightAtStart = this.board.getNeighborHull().getKeelCurve().yAt(topStart);
        double rightHeightAtStart = this.board.getNeighborHull().getKeelCurve().yAt(topEnd);
        double topMiddleX = (topStart + topEnd) / 2.0D;
        double topMiddleHeightAtCenter = this.board.getNeighborHull().getKeelCurve().yAt(topMiddleX) + 
          (this.board.getBowPoint()[2] + this.board.getSternPoint()[2]) / 2.0D - (
          leftHeightAtStart + rightHeightAtStart) / 2.0D;
        printComment(output, "top cut, middle down to base: ");
        printComment(output, Math.round(topMiddleHeightAtCenter * 1000.0D) / 100.0D + "mm at x = " + 
          Math.round(topMiddleX * 1000.0D) / 100.0D + "mm");
      }
      if (!this.dryRun) {
        output.println(this.header);
      }
      printSpeed(output, this.defaultSpeed);
      if ((this.dncFormat) && (!this.dryRun)) {
        output.println("M3");
      }
      // The top starts startSpan before its first row's margin; the bottom starts at xOffset.
      if (!this.dryRun) {
        if (topSide) {
          printPoint(output, this.xOffset + this.tailMargin - startSpan, 0.0D, 0.0D);
        } else {
          printPoint(output, this.xOffset, 0.0D, 0.0D);
        }
      }
      if ((this.dncFormat) && (!this.dryRun)) {
        output.println("G1 G21");
      }
      // The top plunges at the start X to depthOffset minus keel-plus-difference height at
      // tailMargin, minus bladeRadius, minus 3.
      if (topSide)
      {
          double depthAtMargin = this.board.keelCurve.yAt(this.tailMargin);
          double differenceAtMargin = this.board.getDifferenceAt(this.tailMargin);
          double totalHeightAtMargin = depthAtMargin + differenceAtMargin;
        if (!this.dryRun) {
          double targetHeight = this.depthOffset - (totalHeightAtMargin + this.bladeRadius) - 3.0D;
          printPoint(output, this.xOffset + this.tailMargin - startSpan, 0.0D, targetHeight);
        }
      }
      else if (!this.dryRun)
      {
        // The bottom approaches at the row start X in three steps: 6 below the cutting Z at x = 0,
        // then 3 above it, then onto it, with feeds bottomCount / 6 (1 for the default 10) and 133
        // between.
        double initialY;
        if (this.bladeCompensation) {
          initialY = this.xOffset - this.tailMargin - this.overhang / 2.0D;
        } else {
          initialY = this.xOffset;
        }
        double initialHeight = this.cutHeightOffset - this.bladeRadius - 6.0D;
        double profileHeight = this.board.keelCurve.yAt(0.0D);
        double baseHeight = initialHeight + profileHeight + this.tiltSinB * this.boardOffsetX + this.tiltSinA * this.boardOffsetX;
        
        printPoint(output, initialY, 0.0D, baseHeight);
        printSpeed(output, this.bottomCount / 6);
        
        initialHeight = this.cutHeightOffset - this.bladeRadius + 3.0D;
        profileHeight = this.board.keelCurve.yAt(0.0D);
        baseHeight = initialHeight + profileHeight + this.tiltSinB * this.boardOffsetX + this.tiltSinA * this.boardOffsetX;
        
        printPoint(output, initialY, 0.0D, baseHeight);
        printSpeed(output, 133);
        
        initialHeight = this.cutHeightOffset - this.bladeRadius;
        profileHeight = this.board.keelCurve.yAt(0.0D);
        baseHeight = initialHeight + profileHeight + this.tiltSinB * this.boardOffsetX + this.tiltSinA * this.boardOffsetX;
        
        printPoint(output, initialY, 0.0D, baseHeight);
      }
      // Row count of slice 1's contour; computePath reads every slice at each row up to this, and
      // it needs at least two slices.
      int maxPaths = this.activeProfiles[1].length;
      printSpeed(output, topSide ? this.topCount : this.bottomCount / 2);
      // The first pass gets a return pass when the hull is locked; on the top side that also needs
      // isAllowed("12").
      boolean enableDoubleCut = this.board.isLocked();
      if ((!AppContext.isAllowed("12")) && (topSide)) {
        enableDoubleCut = false;
      }
      // Cleared so the first pass has no bridge; printDoubleCut stores its own path here for row
      // 1.
      this.previousPath = null;
      printDoubleCut(output, topSide, enableDoubleCut);
      

      // Rows alternate print order; after a return pass the tool is back at the start, so row 1
      // prints forward when enableDoubleCut is true and backward otherwise.
      boolean cutDirection = enableDoubleCut;
      printSpeed(output, this.maxSpeed);
      int tailSections = this.board.getFrameCount();
      boolean speedReduced = false;
      // The first sweep starts at row 1 because printDoubleCut already cut row 0; the final
      // argument true gives every Y the negative sign in computePath.
      for (int i = 1; i < maxPaths; i++)
      {
        // The bottom sweep drops to halfSpeed once, at the row equal to the hull frame count, when
        // isAllowed("17").
        if ((i == tailSections) && (AppContext.isAllowed("17")) && (!topSide) && (!speedReduced)) {
          printSpeed(output, this.halfSpeed);
          speedReduced = true;
        }
        printRow(i, output, topSide, cutDirection, true);
        output.println();
        cutDirection = !cutDirection;
        if ((topSide) && (i == this.frontCount - 2)) {
          printSpeed(output, this.middleSpeed);
        }
      }
      // Finishing passes repeat the last row with offsets: dz moves Z, dy widens Y, and the flags
      // pick the free or bm9 variants; each flips the print order like a normal row.
      if ((topSide) && (this.cutPasses == 1)) {
        for (int iteration = 1; iteration < 4; iteration++)
        {
          printRowWithOffsets(maxPaths - 1, output, topSide, cutDirection, true, 0.0D, 0.7D * iteration, false, false, true);
          output.println();
          cutDirection = !cutDirection;
        }
      }
      if ((!topSide) && (this.cutPasses == 1))
      {
        printRowWithOffsets(maxPaths - 1, output, topSide, cutDirection, true, 1.5D, 0.0D, false, false, true);
        output.println();
        cutDirection = !cutDirection;
      }
      if ((!this.topFlipped) && (!this.bottomFlipped))
      {
        if ((!topSide) && (this.cutPasses == 3)) {
          if (this.singlePass)
          {
            printRowWithOffsets(maxPaths - 1, output, topSide, cutDirection, true, 0.5D, 0.0D, false, false, true);
            output.println();
            boolean secondPassDirection = !cutDirection;
            printRowWithOffsets(maxPaths - 1, output, topSide, secondPassDirection, true, 0.0D, 0.0D, false, true, true);
            output.println();
            cutDirection = !secondPassDirection;
          }
          else
          {
            printRowWithOffsets(maxPaths - 1, output, topSide, cutDirection, true, 0.0D, 0.01D, false, false, true);
            output.println();
            boolean secondPassDirection = !cutDirection;
            printRowWithOffsets(maxPaths - 1, output, topSide, secondPassDirection, true, 0.0D, -1.0D, false, false, true);
            output.println();
            cutDirection = !secondPassDirection;
          }
        }
        // Top single-pass finish: passes at one and two tenths of the hull's largest difference,
        // then a free-mode pass, each joined to the previous path through doubleCutActive.
        if ((topSide) && (this.cutPasses == 3) && (this.singlePass))
        {
          double verticalStep = this.board.getMaxDifference() / 10.0D;
          this.doubleCutActive = true;
          printRowWithOffsets(maxPaths - 1, output, topSide, cutDirection, true, 0.0D, verticalStep, false, false, true);
          output.println();
          boolean thirdPassDirection = !cutDirection;
          printRowWithOffsets(maxPaths - 1, output, topSide, thirdPassDirection, true, 0.0D, verticalStep * 2.0D, false, false, true);
          output.println();
          boolean fourthPassDirection = !thirdPassDirection;
          printRowWithOffsets(maxPaths - 1, output, topSide, fourthPassDirection, true, 0.0D, 0.0D, true, false, true);
          output.println();
          cutDirection = !fourthPassDirection;
          this.doubleCutActive = false;
        }
      }
      // M5, then M6, and maxSpeed restored before the move between sweeps.
      if (!AppContext.settings.isAdvancedOldMachine())
      {
        printMCode(output, 5);
        printMCode(output, 6);
        printSpeed(output, this.maxSpeed);
      }
      output.println();
      
      // cutDirection holds the order the next row would take: true means the last row ran backward
      // and ended at firstX/Y/Z, false that it ended at currentX/Y/Z.
      double exitX = topSide ? this.xOffset : this.bladeTipX;
      double exitY = 0.0D;
      if (cutDirection)
      {
        // Flipped sides first move sideways to profile height plus blade radius plus 3 at the cut
        // Z, then lift to Z 0; otherwise the tool leaves the end point at Z 0.
        if (((this.topFlipped) && (topSide)) || ((this.bottomFlipped) && (!topSide)))
        {
          double relativeX = this.firstX - exitX;
          double profileHeight = this.board.getProfileAt(relativeX);
          printPoint(output, this.firstX, -(profileHeight + this.bladeRadius + 3.0D), this.firstZ);
          printPoint(output, this.firstX, -(profileHeight + this.bladeRadius + 3.0D), 0.0D);
          printPoint(output, exitX + this.tailMargin, -(profileHeight + this.bladeRadius), 0.0D);
        }
        else
        {
          printPoint(output, exitX + this.tailMargin, this.firstY, 0.0D);
        }
      }
      else if (((this.topFlipped) && (topSide)) || ((this.bottomFlipped) && (!topSide)))
      {
        double relativeX = this.currentX - exitX;
        double profileHeight = this.board.getProfileAt(relativeX);
        printPoint(output, this.currentX, -(profileHeight + this.bladeRadius + 3.0D), this.currentZ);
        printPoint(output, this.currentX, -(profileHeight + this.bladeRadius + 3.0D), 0.0D);
      }
      else
      {
        printPoint(output, this.currentX, this.currentY, 0.0D);
      }
      // M5, M4, M3 on machines that are not old, before the second sweep.
      if (!AppContext.settings.isAdvancedOldMachine()) {
        printMCode(output, 5);
        printMCode(output, 4);
        printMCode(output, 3);
      }
      output.println();
      // The second sweep starts at the row start with Z 0 and re-cuts from row 0.
      printPoint(output, exitX + this.tailMargin, 0.0D, 0.0D);
      boolean nextCutDirection = true;
      this.previousPath = null;
      speedReduced = false;
      // Same speed rules as the first sweep; the final argument false gives every Y the positive
      // sign, the mirror of the first sweep.
      for (int i = 0; i < maxPaths; i++)
      {
        if ((i == tailSections) && (AppContext.isAllowed("17")) && (!topSide) && (!speedReduced)) {
          printSpeed(output, this.halfSpeed);
          speedReduced = true;
        }
        printRow(i, output, topSide, nextCutDirection, false);
        output.println();
        nextCutDirection = !nextCutDirection;
        if ((topSide) && (i == this.frontCount - 2)) {
          printSpeed(output, this.middleSpeed);
        }
      }
      printSpeed(output, this.maxSpeed);
      if ((topSide) && (this.cutPasses == 1)) {
        for (int iteration = 1; iteration < 4; iteration++)
        {
          printRowWithOffsets(maxPaths - 1, output, topSide, nextCutDirection, false, 0.0D, 0.7D * iteration, false, false, true);
          output.println();
          nextCutDirection = !nextCutDirection;
        }
      }
      if ((!topSide) && (this.cutPasses == 1))
      {
        printRowWithOffsets(maxPaths - 1, output, topSide, nextCutDirection, false, 1.5D, 0.0D, false, false, true);
        output.println();
        nextCutDirection = !nextCutDirection;
      }
      if ((!this.topFlipped) && (!this.bottomFlipped))
      {
        if ((!topSide) && (this.cutPasses == 3))
        {
          if (this.singlePass)
          {
            printRowWithOffsets(maxPaths - 1, output, topSide, nextCutDirection, false, 0.5D, 0.0D, false, false, true);
            output.println();
            boolean secondPassDirection = !nextCutDirection;
            printRowWithOffsets(maxPaths - 1, output, topSide, secondPassDirection, false, 0.0D, 0.0D, false, true, true);
            output.println();
            nextCutDirection = !secondPassDirection;
          }
          else
          {
            printRowWithOffsets(maxPaths - 1, output, topSide, nextCutDirection, false, 0.0D, 0.01D, false, false, true);
            output.println();
            boolean secondPassDirection = !nextCutDirection;
            printRowWithOffsets(maxPaths - 1, output, topSide, secondPassDirection, false, 0.0D, -1.0D, false, false, true);
            output.println();
            nextCutDirection = !secondPassDirection;
          }
        }
        if ((topSide) && (this.cutPasses == 3) && (this.singlePass))
        {
          double verticalStep = this.board.getMaxDifference() / 10.0D;
          this.doubleCutActive = true;
          printRowWithOffsets(maxPaths - 1, output, topSide, nextCutDirection, false, 0.0D, verticalStep, false, false, true);
          output.println();
          boolean thirdPassDirection = !nextCutDirection;
          printRowWithOffsets(maxPaths - 1, output, topSide, thirdPassDirection, false, 0.0D, verticalStep * 2.0D, false, false, true);
          output.println();
          boolean fourthPassDirection = !thirdPassDirection;
          printRowWithOffsets(maxPaths - 1, output, topSide, fourthPassDirection, false, 0.0D, 0.0D, true, false, true);
          output.println();
          nextCutDirection = !fourthPassDirection;
          this.doubleCutActive = false;
        }
      }
      // Same end-point choice as after the first sweep: forward next means the last row ended at
      // its first point.
      double finalX = nextCutDirection ? this.firstX : this.currentX;
      exitY = nextCutDirection ? this.firstY : this.currentY;
      double exitZ = 0.0D;
      // A flipped side leaves sideways at the row's Z and then lifts to Z 0.
      if (((this.topFlipped) && (topSide)) || ((this.bottomFlipped) && (!topSide)))
      {
        double relativeX = finalX - exitX;
        double profileHeight = this.board.getProfileAt(relativeX);
        exitY = profileHeight + this.bladeRadius + 3.0D;
        if (nextCutDirection) {
          exitZ = this.firstZ;
        } else {
          exitZ = this.currentZ;
        }
      }
      printPoint(output, finalX, exitY, exitZ);
      if (((this.topFlipped) && (topSide)) || ((this.bottomFlipped) && (!topSide))) {
        printPoint(output, finalX, exitY, 0.0D);
      }
      // For G-code: M5, return to the origin, then M2.
      if ((this.dncFormat) && (!this.dryRun)) {
        output.println("M5");
      }
      printPoint(output, 0.0D, 0.0D, 0.0D);
      if ((this.dncFormat) && (!this.dryRun)) {
        output.println("M2");
      }
    }
    finally
    {
      if (output != null) {
        output.close();
      }
    }
  }
  
  /**
   * A normal row: no offsets, no special modes, and the single-row exceptions to shortening kept.
   */
  private void printRow(int row, PrintWriter output, boolean topSide, boolean nextCutDirection, boolean cutDirection)
  {
    printRowWithOffsets(row, output, topSide, nextCutDirection, cutDirection, 0.0D, 0.0D, false, false, false);
  }
  
  /**
   * nextCutDirection sets print order (true prints from low x upward), cutDirection goes to
   * computePath as the Y sign, dy and dz offset the row, freeMode and bm9_set pick computePath
   * variants, and bm7_set clears the at-row exceptions so finishing passes shorten fully.
   */
  private void printRowWithOffsets(int row, PrintWriter output, boolean topSide, boolean nextCutDirection, boolean cutDirection, double dy, double dz, boolean freeMode, boolean bm9_set, boolean bm7_set)
  {
    boolean at45 = false;
    boolean past45 = false;
    boolean at60 = false;
    boolean past60 = false;
    boolean at90 = false;
    boolean past90 = false;
    boolean atSafetyAngle = false;
    boolean pastSafetyAngle = false;
    boolean atTailRow = false;
    boolean pastTailRow = false;
    // Bottom rows shorten only without singlePass: without isAllowed("17") from row backCount +
    // backStep - 3 (33 for 30 and 6), with it from the Top angle indices.
    if ((!topSide) && (!this.singlePass))
    {
      if (!AppContext.isAllowed("17"))
      {
        int tailRow = this.backCount + this.backStep;
        if (row == tailRow - 3) {
          atTailRow = true;
        }
        if (row >= tailRow - 3) {
          pastTailRow = true;
        }
      }
      else
      {
        if ((row == this.index45Top) && (!bm7_set)) {
          at45 = true;
        }
        if (row >= this.index45Top) {
          past45 = true;
        }
        if ((row == this.index60Top) && (!bm7_set)) {
          at60 = true;
        }
        if (row >= this.index60Top) {
          past60 = true;
        }
        if ((row == this.index90Top) && (!bm7_set)) {
          at90 = true;
        }
        if (row >= this.index90Top) {
          past90 = true;
        }
        if ((row == this.roundIndexTop) && (!bm7_set)) {
          atSafetyAngle = true;
        }
        if (row >= this.roundIndexTop) {
          pastSafetyAngle = true;
        }
      }
    }
    // Top rows use the angle indices found on the contours they cut.
    if (topSide)
    {
      if ((row == this.index45Bottom) && (!bm7_set)) {
        at45 = true;
      }
      if (row >= this.index45Bottom) {
        past45 = true;
      }
      if ((row == this.index60Bottom) && (!bm7_set)) {
        at60 = true;
      }
      if (row >= this.index60Bottom) {
        past60 = true;
      }
      if ((row == this.index90Bottom) && (!bm7_set)) {
        at90 = true;
      }
      if (row >= this.index90Bottom) {
        past90 = true;
      }
      if ((row == this.roundIndexBottom) && (!bm7_set)) {
        atSafetyAngle = true;
      }
      if (row >= this.roundIndexBottom) {
        pastSafetyAngle = true;
      }
    }
    // rows past the steep-angle indices are shortened at start and end
    double startOffset = 0.0D;
    double endOffset = 0.0D;
    // Each end loses 3% of the board length (5.4 for 180); on the first such row only the exit end
    // is shortened, so the row enters where the previous full-length row left.
    if (pastTailRow)
    {
      startOffset = endOffset = 0.03D * this.board.getBoardLength();
      if (atTailRow) {
        if (nextCutDirection) {
          startOffset = 0.0D;
        } else {
          endOffset = 0.0D;
        }
      }
    }
    // Past 45 degrees the shortening grows with the steepest threshold passed: small, medium, then
    // large; rightCut shortens the start and leftCut the end, while past the rake angle too both
    // ends get largeOffset. This replaces any tail shortening.
    if (past45)
    {
      if (past60)
      {
        if (past90)
        {
          if (pastSafetyAngle)
          {
            startOffset = endOffset = this.largeOffset;
          }
          else
          {
            if (this.rightCut) {
              startOffset = this.largeOffset;
            }
            if (this.leftCut) {
              endOffset = this.largeOffset;
            }
          }
        }
        else
        {
          if (this.rightCut) {
            startOffset = this.mediumOffset;
          }
          if (this.leftCut) {
            endOffset = this.mediumOffset;
          }
        }
      }
      else
      {
        if (this.rightCut) {
          startOffset = this.smallOffset;
        }
        if (this.leftCut) {
          endOffset = this.smallOffset;
        }
      }
      // On the row where a threshold is first reached, the entry end keeps the previous tier's
      // value; the checks run in order, so with several thresholds on one row the 45-degree rule
      // wins and leaves the entry end unshortened.
      if (atSafetyAngle) {
        if (nextCutDirection) {
          startOffset = this.rightCut ? this.largeOffset : 0.0D;
        } else {
          endOffset = this.leftCut ? this.largeOffset : 0.0D;
        }
      }
      if (at90) {
        if (nextCutDirection) {
          startOffset = this.rightCut ? this.mediumOffset : 0.0D;
        } else {
          endOffset = this.leftCut ? this.mediumOffset : 0.0D;
        }
      }
      if (at60) {
        if (nextCutDirection) {
          startOffset = this.rightCut ? this.smallOffset : 0.0D;
        } else {
          endOffset = this.leftCut ? this.smallOffset : 0.0D;
        }
      }
      if (at45) {
        if (nextCutDirection) {
          startOffset = 0.0D;
        } else {
          endOffset = 0.0D;
        }
      }
    }
    // extraCut is a floor for the end offset of every row.
    if (this.extraCut > 0.0D) {
      endOffset = Math.max(this.extraCut, endOffset);
    }
     
    // freeMode and bm9_set ignore dy and dz.
    List path = null;
    if (freeMode)
    {
      path = computePath(row, topSide, cutDirection, 0.0D, 0.0D, startOffset, endOffset, true, false);
    }
    else if (bm9_set)
    {
      path = computePath(row, topSide, cutDirection, 0.0D, 0.0D, startOffset, endOffset, false, true);
    }
    else
    {
      path = computePath(row, topSide, cutDirection, dy, dz, startOffset, endOffset);
    }
    int pathSize;
    double[] point;
    // The entry point takes the previous row's matching end Y and Z, and a point at that X with
    // the next point's Y is inserted after it, so the row first moves sideways at the old depth;
    // the path arrays change in place.
    if (this.doubleCutActive)
    {
      List pathReference = path;
      double[] previous;
      double[] current;
      double[] extended;
      if (nextCutDirection)
      {
        previous = (double[])this.previousPath.get(0);
        current = (double[])pathReference.get(0);
        extended = (double[])pathReference.get(1);
      }
      else
      {
        previous = (double[])this.previousPath.get(this.previousPath.size() - 1);
        current = (double[])pathReference.get(pathReference.size() - 1);
        extended = (double[])pathReference.get(pathReference.size() - 2);
      }
      current[1] = previous[1];
      current[2] = previous[2];
      double[] tempPoint = new double[3];
      tempPoint[0] = current[0];
      tempPoint[1] = extended[1];
      tempPoint[2] = current[2];
      if (nextCutDirection) {
        pathReference.add(1, tempPoint);
      } else {
        pathReference.add(pathReference.size() - 1, tempPoint);
      }
    }
    else if ((pastTailRow) && (!atTailRow))
    {
      adjustShortCut(path, output, nextCutDirection);
    }
    else if ((past45) && (!at45))
    {
      adjustShortCut(path, output, nextCutDirection);
    }
    else if ((this.previousPath != null) && (row > 0) && (this.extraCut > 0.0D))
    {
      adjustShortCut(path, output, nextCutDirection);
    }
    // Stored before printing; the next row's computePath and bridge read it.
    this.previousPath = path;
    pathSize = path.size();
    if (nextCutDirection) {
      for (int i = 0; i < pathSize; i++)
      {
        point = (double[])path.get(i);
        printPointArray(output, point);
      }
      return;
    }
    for (int i = pathSize - 1; i >= 0; i--)
    {
      point = (double[])path.get(i);
      printPointArray(output, point);
    }
  }
  
  /**
   * Both rows are compared at the end where this row enters, and one corner point is printed so Y
   * and Z change in separate legs. With a greater new Z it keeps the old Z while moving to the new
   * Y if that Y is farther out, else takes the new Z at the old Y; otherwise it logs a warning and
   * takes the other corner.
   */
  private void adjustShortCut(List path, PrintWriter output, boolean isForward)
  {
    double[] previous;
    double[] next;
    if (isForward)
    {
      previous = (double[])this.previousPath.get(0);
      next = (double[])path.get(0);
    }
    else
    {
      previous = (double[])this.previousPath.get(this.previousPath.size() - 1);
      next = (double[])path.get(path.size() - 1);
    }
    if (Math.abs(previous[1]) <= Math.abs(next[1]))
    {
      if (next[2] > previous[2]) {
        printPoint(output, next[0], next[1], previous[2]);
      } else {
        AppContext.log.warning("adjustShortCut: error2");
        printPoint(output, next[0], previous[1], next[2]);
      }
    }
    else if (next[2] > previous[2]) {
      printPoint(output, next[0], previous[1], next[2]);
    } else {
      AppContext.log.warning("adjustShortCut: error2");
      printPoint(output, next[0], next[1], previous[2]);
    }
  }
  
  /**
   * Cuts row 0 as the first pass with its own feed ramp and stores it in previousPath for row 1;
   * with withSlope it then runs the same path back without the added offsets, ending where it
   * started.
   */
  private void printDoubleCut(PrintWriter out, boolean isTop, boolean withSlope)
  {
    int speed = isTop ? this.topCount : this.bottomCount;
    printSpeed(out, speed / 4);
    // The forward pass adds slopeHeight to Y and slopeDepth plus the cached width or depth to Z;
    // slopeDepth is -0.5 with a slope, or the board bounds when isAllowed("12").
    double slopeDepth = withSlope ? -0.5D : 0.0D;
    double slopeHeight = 0.0D;
    AppContext.log.info("doubleCut: " + withSlope);
    AppContext.log.info("board.getDblCutTopZ(): " + this.board.getRightBound());
    if ((withSlope) && (AppContext.isAllowed("12"))) {
      if (isTop)
      {
        slopeDepth = -this.board.getRightBound();
        slopeHeight = this.board.getLeftBound();
      }
      else
      {
        slopeDepth = -this.board.getBottomBound();
        slopeHeight = this.board.getTopBound();
      }
    }
    double topD = isTop ? this.board.getCachedWidth() : this.board.getCachedDepth();
    double originalOffset = this.stepOffset;
    if (isTop) {
      this.stepOffset = 0.0D;
    }
    // Row 0 with extraCut as end offset; on top, stepOffset is zero only for this call.
    List path = computePath(0, isTop, true, 0.0D, 0.0D, 0.0D, this.extraCut);
    this.stepOffset = originalOffset;
    
    double boardLength = this.board.getBoardLength();
    int total = path.size();
    this.previousPath = path;
    // Ramp length in points, (int)(length x 0.06): 10 for a 180 board.
    int smoothThreshold = (int)(boardLength * 2.0D * 0.03D);
    
    for (int i = 0; i < total; i++)
    {
      double pathX = ((double[])path.get(i))[0];
      double pathY = ((double[])path.get(i))[1] + slopeHeight;
      double pathZ = ((double[])path.get(i))[2] + slopeDepth + topD;
      if (this.dryRun) {
        printPointArray(out, Arrays.copyOf((double[])path.get(i), ((double[])path.get(i)).length));
      } else {
        printPoint(out, pathX, pathY, pathZ);
      }
      // Full speed from points s and 2s (and 3s on the bottom); toward the end it drops at total -
      // 3s, - 2s and - s, e.g. with speed 10 to 7, 5 and 2 on the bottom, or 7 and 5 on top.
      if (i == smoothThreshold) {
        printSpeed(out, speed);
      }
      if (i == 2 * smoothThreshold) {
        printSpeed(out, speed);
      }
      if (i == 3 * smoothThreshold) {
        if (!isTop) {
          printSpeed(out, speed);
        }
      }
      if (i == total - 3 * smoothThreshold) {
        if (!isTop) {
          printSpeed(out, 3 * speed / 4);
        }
      }
      if (i == total - 2 * smoothThreshold) {
        printSpeed(out, isTop ? 3 * speed / 4 : speed / 2);
      }
      if (i == total - smoothThreshold) {
        printSpeed(out, isTop ? speed / 2 : speed / 4);
      }
    }
    // Top without extraCut: extend one last step past noseX, then at retractSpeed go to currentZ
    // minus half the overhang, out to the board end plus half the overhang, up 3 and back, and
    // return to noseX.
    if ((isTop) && (!(this.extraCut > 0.0D)))
    {
      List pathRef = path;
      PrintWriter outRef = out;
      int lastSize = pathRef.size();
      double dx = ((double[])pathRef.get(lastSize - 1))[0] - ((double[])pathRef.get(lastSize - 2))[0];
      double dz = ((double[])pathRef.get(lastSize - 1))[2] - ((double[])pathRef.get(lastSize - 2))[2];
      printPoint(outRef, this.noseX + dx, 0.0D, ((double[])pathRef.get(lastSize - 1))[2] + dz);
      
      printSpeed(outRef, this.retractSpeed);
      
      double retractX = this.xOffset + this.board.getBoardLength() + this.overhang / 2.0D;
      double halfOverhang = this.overhang / 2.0D;
      double retractZ = this.currentZ - halfOverhang;
      printPoint(outRef, this.noseX + dx, 0.0D, retractZ);
      
      printPoint(outRef, retractX, 0.0D, retractZ);
      
      printPoint(outRef, retractX, 0.0D, retractZ + 3.0D);
      
      printPoint(outRef, retractX, 0.0D, retractZ);
      
      printPoint(outRef, this.noseX, 0.0D, retractZ);
    }
    out.println();
    // The return pass reuses the same index checks, so in reverse the reduced feeds come first and
    // full speed returns near the start.
    if (withSlope)
    {
      this.board.getDefaultIndex();
      printSpeed(out, speed / 4);
      for (int i = total - 1; i >= 0; i--)
      {
        double pathX = ((double[])path.get(i))[0];
        double pathY = ((double[])path.get(i))[1];
        double pathZ = ((double[])path.get(i))[2];
        if (this.dryRun) {
          printPointArray(out, Arrays.copyOf((double[])path.get(i), ((double[])path.get(i)).length));
        } else {
          printPoint(out, pathX, pathY, pathZ);
        }
        if (i == smoothThreshold) {
          printSpeed(out, speed);
        }
        if (i == 2 * smoothThreshold) {
          printSpeed(out, speed);
        }
        if (i == 3 * smoothThreshold) {
          if (!isTop) {
            printSpeed(out, speed);
          }
        }
        if (i == total - 3 * smoothThreshold) {
          if (!isTop) {
            printSpeed(out, 3 * speed / 4);
          }
        }
        if (i == total - 2 * smoothThreshold) {
          printSpeed(out, isTop ? 3 * speed / 4 : speed / 2);
        }
        if (i == total - smoothThreshold) {
          printSpeed(out, isTop ? speed / 2 : speed / 4);
        }
      }
      out.println();
    }
  }
  
  /**
   * Plain row, with neither free nor bm9 mode.
   */
  private List computePath(int row, boolean isTop, boolean nextCutDirection, double dy, double dz, double startOffset, double endOffset)
  {
    return computePath(row, isTop, nextCutDirection, dy, dz, startOffset, endOffset, false, false);
  }
  
  /**
   * Builds one row: per-slice ratios from the active contours are splined along x, then points are
   * stepped from the start margin to the end offset, each pushed out by the blade radius along the
   * interpolated contour angle. It updates firstX/Y/Z and currentX/Y/Z, and in dry-run mode stores
   * five raw values per point instead of machine coordinates.
   */
  private List computePath(int row, boolean isTop, boolean nextCutDirection, double dy, double dz, double startOffset, double endOffset, boolean freeMode, boolean bm9_set)
  {
    // The Y sign: -1 when nextCutDirection, mirroring the row to the other half.
    int direction = nextCutDirection ? -1 : 1;
    double boardLength = this.board.getBoardLength();
    List pathPoints = new ArrayList(200);
    
    int sliceCount = this.board.slices.size();
    double[] xDistance = new double[sliceCount];
    double[] yDistance = new double[sliceCount];
    double[] zDistance = new double[sliceCount];
    double[] angleData = new double[sliceCount];
    
    // For each slice, component 2 of the row over the profile curve and component 3 over the
    // difference curve give ratios, and components 1 and 0 give the contour angle; a zero curve
    // value copies the previous slice's entries.
    for (int i = 1; i < sliceCount; i++)
    {
      xDistance[i] = ((Station)this.board.slices.get(i)).getX3();
      double x = this.board.profileCurve.yAt(xDistance[i]);
      double x1 = this.board.getDifferenceAt(xDistance[i]);
      if ((x == 0.0D) || (x1 == 0.0D))
      {
        yDistance[i] = yDistance[(i - 1)];
        zDistance[i] = zDistance[(i - 1)];
        angleData[i] = angleData[(i - 1)];
      }
      else
      {
        yDistance[i] = (this.activeProfiles[i][row][2] / x);
        zDistance[i] = (this.activeProfiles[i][row][3] / x1);
        angleData[i] = Math.atan2(this.activeProfiles[i][row][1], this.activeProfiles[i][row][0]);
      }
    }
    double x = this.board.profileCurve.yAt(xDistance[0]);
    double x1 = this.board.getDifferenceAt(xDistance[0]);
    if ((x == 0.0D) || (x1 == 0.0D))
    {
      yDistance[0] = yDistance[1];
      zDistance[0] = zDistance[1];
      angleData[0] = angleData[1];
    }
    else
    {
      yDistance[0] = (this.activeProfiles[0][row][2] / x);
      zDistance[0] = (this.activeProfiles[0][row][3] / x1);
      angleData[0] = Math.atan2(this.activeProfiles[0][row][1], this.activeProfiles[0][row][0]);
    }
    // Both end slices repeat their neighbour's values.
    yDistance[0] = yDistance[1];
    zDistance[0] = zDistance[1];
    angleData[0] = angleData[1];
    
    yDistance[(sliceCount - 1)] = yDistance[(sliceCount - 2)];
    zDistance[(sliceCount - 1)] = zDistance[(sliceCount - 2)];
    angleData[(sliceCount - 1)] = angleData[(sliceCount - 2)];
    
    RealFunction noOpInterpolator = new UnitFunction();
    RealFunction splineX;
    // With bm9_set the UnitFunction takes the place of the Y-ratio spline.
    if (bm9_set) {
      splineX = noOpInterpolator;
    } else {
      splineX = new SplineFunction(xDistance, yDistance);
    }
    double[] fittedX;
    double[] fittedZ;
    
    // Bottom rows below the frame count, with isAllowed("18"), rebuild the Z ratios from slice
    // surfaces and add samples before the second slice; a second slice at 1.5 admits 0.1, 0.2, 0.5
    // and 1.0, so 20 slices give 24 points.
    if ((AppContext.isAllowed("18")) && (!bm9_set) && (!isTop) && (row < this.board.getFrameCount()))
    {
      prepareNPointSamplingSplineParameters(splineX, xDistance, zDistance, angleData, isTop);
      int extendedLength = countSampleAngles();
      int length = xDistance.length;
      fittedX = new double[length + extendedLength];
      fittedZ = new double[length + extendedLength];
      fittedX[0] = xDistance[0];
      fittedZ[0] = zDistance[0];
      for (int i = 1; i < length; i++)
      {
        fittedX[(extendedLength + i)] = xDistance[i];
        fittedZ[(extendedLength + i)] = zDistance[i];
      }
      fitPointToPolynomialInterval(splineX, fittedX, fittedZ, extendedLength, isTop);
    }
    else
    {
      fittedX = xDistance;
      fittedZ = zDistance;
    }
    RealFunction scaleY;
    // freeMode uses ZeroFunction in place of the Z-ratio spline.
    if (freeMode) {
      scaleY = new ZeroFunction();
    } else if ((!isTop) && (AppContext.isAllowed("18")) && (!bm9_set)) {
      scaleY = new SplineFunction(fittedX, fittedZ);
    } else {
      scaleY = new SplineFunction(xDistance, zDistance);
    }
    new NullFunction();
    RealFunction angleInterpolator;
    if ((!isTop) && (AppContext.isAllowed("18")) && (!bm9_set)) {
      angleInterpolator = new SplineFunction(xDistance, angleData);
    } else {
      angleInterpolator = new SplineFunction(xDistance, angleData);
    }
    // Rows start tailMargin plus startOffset past the first slice's x.
    double x_pos = xDistance[0] + this.tailMargin + startOffset;
    double previousX = -1.0D;
    double previousProfileHeight = -1.0D;
    double previousPathX = -1.0D;
    ArcProjector bladeOffsetCalculator = new ArcProjector();
    double[] bladePos = new double[2];
    boolean isFirstPoint = true;
    boolean isFirstBottomPoint = true;
    double stepSize;
    do
    {
      // Height of the row point: keel plus Z ratio times the difference curve.
      double slope = this.board.keelCurve.yAt(x_pos) + scaleY.evaluate(x_pos) * this.board.getDifferenceAt(x_pos);
      scaleY.evaluate(x_pos);
      this.board.getDifferenceAt(x_pos);
      double profileHeight;
      double angle;
      // With a Z offset or in freeMode, Y follows the full profile curve and the angle is 0.
      if ((dz == 0.0D) && (!freeMode))
      {
        profileHeight = splineX.evaluate(x_pos) * this.board.profileCurve.yAt(x_pos);
        angle = angleInterpolator.evaluate(x_pos);
      }
      else
      {
        profileHeight = this.board.profileCurve.yAt(x_pos);
        angle = 0.0D;
      }
      double pathY;
      // Top Z adds the stretch term; bottom Z removes both tilts relative to boardOffsetX.
      if (isTop) {
        pathY = slope + this.sinAngle * x_pos;
      } else {
        pathY = slope - this.tiltSinA * (x_pos - this.boardOffsetX) - this.tiltSinB * (x_pos - this.boardOffsetX);
      }
      double pathX = pathY - dz;
      if (x_pos < this.startMargin) {
        stepSize = this.startStep;
      } else if (x_pos > boardLength - this.endMargin) {
        stepSize = this.endStep;
      } else {
        stepSize = this.midStep;
      }
      
      // ArcProjector gets the x step, width change, height change and angle; its first value is
      // added to X and its second subtracted from the blade radius.
      if (this.bladeCompensation)
      {
        if (isFirstPoint)
        {
          // the first point looks one step ahead instead of back
          double pathY1 = this.board.keelCurve.yAt(x_pos + stepSize) + scaleY
            .evaluate(x_pos + stepSize) * this.board.getDifferenceAt(x_pos + stepSize);
          
          double pathZ2;
          if (isTop) {
            pathZ2 = pathY1 + this.sinAngle * (x_pos + stepSize);
          } else {
            pathZ2 = pathY1 - this.tiltSinA * (x_pos + stepSize - this.boardOffsetX) - 
              this.tiltSinB * (x_pos + stepSize - this.boardOffsetX);
          }

          double pathX1 = pathZ2 - dz;
          double nextProfileHeight;
          if ((dz == 0.0D) && (!freeMode)) {
            nextProfileHeight = splineX.evaluate(x_pos + stepSize) * this.board.profileCurve.yAt(x_pos + stepSize);
          } else {
            nextProfileHeight = this.board.profileCurve.yAt(x_pos + stepSize);
          }
          bladePos = bladeOffsetCalculator.computeArcPoint(stepSize, nextProfileHeight - profileHeight, pathX1 - pathX, angle);
        }
        else
        {
          bladePos = bladeOffsetCalculator.computeArcPoint(x_pos - previousX, profileHeight - previousProfileHeight, pathX - previousPathX, angle);
        }
      }
      double calcBladeX = 0.0D;
      if (this.bladeCompensation) {
        calcBladeX = bladePos[0];
      }
      double calcBladeY = 0.0D;
      if (this.bladeCompensation) {
        calcBladeY = bladePos[1];
      }
      // The remaining radius is split by the contour angle: at angle 0 all of it widens Y and none
      // shifts Z.
      double calcY = (this.bladeRadius - calcBladeY) * Math.cos(angle);
      double calcZ = (this.bladeRadius - calcBladeY) * Math.sin(angle);
      this.currentY = profileHeight * direction + direction * calcY;
      // Top rows record their first point here, bottom rows further down.
      if (isFirstPoint)
      {
        if (isTop) {
          this.firstX = (this.xOffset + x_pos);
        } else {
          this.firstX = (this.bladeTipX + x_pos);
        }
        this.firstY = this.currentY;
        this.firstZ = (this.depthOffset - (pathX + calcZ));
        isFirstPoint = false;
      }
      // Top points: X from xOffset, Z is depthOffset minus the height.
      if (isTop)
      {
        this.currentX = (this.xOffset + x_pos);
        this.noseX = (this.xOffset + x_pos + calcBladeX);
        this.currentZ = (this.depthOffset - (pathX + calcZ));
        // Dry-run points keep raw x and add profileHeight and pathX as fourth and fifth values.
        if (this.dryRun) {
          pathPoints.add(new double[] { x_pos, direction * (profileHeight + calcY + dy), pathX + calcZ, profileHeight, pathX });
        } else {
          pathPoints.add(new double[] { this.xOffset + x_pos + 
            calcBladeX, direction * (profileHeight + calcY + dy), this.depthOffset - (pathX + calcZ) });
        }
      }
      else
      {
        // Bottom points: X from bladeTipX, Z is cutHeightOffset plus the height.
        this.currentX = (this.bladeTipX + x_pos + calcBladeX);
        double rearSeatWidth110 = this.board.getBoardLength() - 10.0D;
        double reardeepness110 = profileHeight + calcY;
        double keelLocation110 = pathX + calcZ;
        double compensationXt110 = this.bladeRadius - calcBladeY;
        // near the ends the blade must not cross the centre line
        if (((x_pos < 10.0D) || (x_pos > rearSeatWidth110)) && (reardeepness110 < 0.0D)) {
          reardeepness110 = 0.0D;
          keelLocation110 = pathX - Math.sqrt(compensationXt110 * compensationXt110 - profileHeight * profileHeight);
        }
        this.currentX = (this.bladeTipX + x_pos + calcBladeX);
        this.currentY = (direction * (reardeepness110 + dy));
        this.currentZ = (this.cutHeightOffset + keelLocation110);
        if (isFirstBottomPoint)
        {
          isFirstBottomPoint = false;
          this.firstX = this.currentX;
          this.firstY = this.currentY;
          this.firstZ = this.currentZ;
        }
        if (this.dryRun) {
          pathPoints.add(new double[] { x_pos, direction * (reardeepness110 + dy), keelLocation110, profileHeight, pathX });
        } else {
          pathPoints.add(new double[] { this.bladeTipX + x_pos + 
            calcBladeX, direction * (reardeepness110 + dy), this.cutHeightOffset + keelLocation110 });
        }
      }
      previousX = x_pos;
      previousProfileHeight = profileHeight;
      previousPathX = pathX;
    }
    // x advances by the current step and the row ends once x exceeds boardLength - stepOffset -
    // endOffset; with 180 and 5.4 it stops past 174.6. The do-while always makes at least one
    // point.
    while ((!((x_pos += stepSize) > boardLength - this.stepOffset)) && 
      (!(x_pos > boardLength - this.stepOffset - endOffset)));
    
    if (!this.dryRun)
    {
      // lead-in point extrapolated from the first two points
      double[] firstPoint = (double[])pathPoints.get(0);
      double[] secondPoint = (double[])pathPoints.get(1);
      double[] taxiwayPoint = new double[3];
      // Y and Z slopes per unit X between the first two points; top lead-ins are scaled so Y
      // changes at most 0.4: deltaY 2 over span 0.5 gives 1.0, scaled by 0.4.
      double deltaZ = (secondPoint[2] - firstPoint[2]) / (secondPoint[0] - firstPoint[0]);
      double deltaY = (secondPoint[1] - firstPoint[1]) / (secondPoint[0] - firstPoint[0]);
      
      double scaleFactor = 1.0D;
      if ((isTop) && (deltaY * startSpan > 0.4D)) {
        scaleFactor = 0.4D / (deltaY * startSpan);
      }
      taxiwayPoint[0] = (firstPoint[0] - scaleFactor * startSpan);
      taxiwayPoint[1] = (firstPoint[1] - scaleFactor * (deltaY * startSpan));
      taxiwayPoint[2] = (firstPoint[2] - scaleFactor * (deltaZ * startSpan));
      
      // Bottom rows always get the lead-in, and it becomes firstX/Y/Z; top rows get it only when
      // the first point lies within startSpan past the start margin.
      if (!isTop)
      {
        this.firstX = taxiwayPoint[0];
        this.firstY = taxiwayPoint[1];
        this.firstZ = taxiwayPoint[2];
      }
      if (!isTop) {
        pathPoints.add(0, taxiwayPoint);
      }
      if ((isTop) && (firstPoint[0] < this.xOffset + this.tailMargin + startSpan)) {
        pathPoints.add(0, taxiwayPoint);
      }
      double[] previousLast;
      // On even bottom rows, if the previous row began further along X, a point at that X with
      // this row's start Y and Z is prepended; previousPath still holds the previous row here.
      if ((!isTop) && (this.previousPath != null) && (row % 2 == 0) && 
        ((previousLast = (double[])this.previousPath.get(0))[0] > ((double[])pathPoints.get(0))[0]))
      {
        pathPoints.add(0, new double[] { previousLast[0], ((double[])pathPoints.get(0))[1], ((double[])pathPoints.get(0))[2] });
      }
    }
    return pathPoints;
  }
  
  /**
   * Bottom only: replaces each slice's Z ratio with a surface point at the scaled profile width,
   * from getTopAndNormal for a negative angle and getBottomAndNormal otherwise, divided by the
   * difference curve; it works in place on computePath's arrays.
   */
  private void prepareNPointSamplingSplineParameters(RealFunction source, double[] xValues, double[] yValues, double[] deltas, boolean isTop)
  {
    if (isTop) {
      return;
    }
    int sliceCount = this.board.slices.size();
    
    for (int i = 1; i < sliceCount; i++)
    {
      Station slice = (Station)this.board.getSlices().get(i);
      double x = this.board.profileCurve.yAt(xValues[i]);
      double x2 = this.board.getDifferenceAt(xValues[i]);
      
      boolean isRising = deltas[i] < 0.0D;
      if ((x == 0.0D) || (x2 == 0.0D))
      {
        yValues[i] = yValues[(i - 1)];
      }
      else
      {
        double xScaled = source.evaluate(xValues[i]) * x;
        
        double[] point = isRising ? slice.getTopAndNormal(xScaled) : slice.getBottomAndNormal(xScaled);
        yValues[i] = (point[0] / x2);
      }
    }
    yValues[0] = yValues[1];
    yValues[(sliceCount - 1)] = yValues[(sliceCount - 2)];
  }
  
  /**
   * Bottom only: fills indices 1 to calcCount with samples at sampleOffsets, all from slice 1,
   * then sets index 0 to the line through the first two samples at x = 0, e.g. (0.1, 0.5) and
   * (0.2, 0.6) give 0.4. With fewer than two samples index 0 copies index 1.
   */
  private void fitPointToPolynomialInterval(RealFunction source, double[] xValues, double[] yValues, int calcCount, boolean isTop)
  {
    if (isTop) {
      return;
    }
    for (int i = 0; i < calcCount; i++)
    {
      double x = sampleOffsets[i];
      
      double x2 = this.board.profileCurve.yAt(x);
      double x3 = this.board.getDifferenceAt(x);
      
      Station slice = (Station)this.board.getSlices().get(1);
      double xScaled = source.evaluate(x) * x2;
      
      double[] point = slice.getTopAndNormal(xScaled);
      xValues[(i + 1)] = x;
      yValues[(i + 1)] = (point[0] / x3);
    }
    if (calcCount < 2)
    {
      yValues[0] = yValues[1];
      return;
    }
    double k = (yValues[2] - yValues[1]) / (xValues[2] - xValues[1]);
    yValues[0] = (yValues[1] - k * xValues[1]);
  }
  
  /**
   * Counts sampleOffsets below the second slice's X; the offsets rise in order, so these are the
   * leading entries.
   */
  private int countSampleAngles()
  {
    int c = 0;
    Station secondSlice = (Station)this.board.getSlices().get(1);
    double secondSlicePos = secondSlice.getX3();
    for (int i = 0; i < sampleOffsets.length; i++) {
      if (sampleOffsets[i] < secondSlicePos) {
        c++;
      }
    }
    return c;
  }
  
  /**
   * Returns the first contour row with y at most cot(angle) times x, y negated when isUpper is
   * false; at 45 the test is y <= x and past 90 the cotangent is negative. If no row qualifies,
   * the contour length is returned.
   */
  private static int findSafeIndex(double[][] curve, int angle, boolean isUpper)
  {
    double safeAngle = 1.0D / Math.tan(3.141592653589793D * angle / 180.0D);
    int i;
    for (i = 0; i < curve.length; i++)
    {
      double[] point = curve[i];
      if (isUpper ? point[1] <= safeAngle * point[0] : -point[1] <= safeAngle * point[0]) {
        break;
      }
    }
    return i;
  }
  
  /**
   * Top: M10 with zeros. Bottom: each of the hull's three centre values is used as an X position;
   * for those on the board the depth below the tilt-corrected surface is computed as in the
   * writeToFile comments, others stay 0, then one M10 line and a x10 comment follow.
   */
  private void printActuators(PrintWriter out, boolean isTop)
  {
    if (this.dryRun) {
      return;
    }
    if (isTop)
    {
      printM10Point(out, 0.0D, 0.0D, 0.0D);
      return;
    }
    double[] actuatorX = { this.board.getCentreX(), this.board.getCentreY(), this.board.getCentreZ() };
    
    double[] actuatorZ = new double[3];
    for (int i = 0; i < actuatorX.length; i++)
    {
      double relativeX = actuatorX[i] - this.xOffset;
      if ((!(relativeX < 0.0D)) && (!(relativeX > this.board.getBoardLength())))
      {
        double height = this.board.getTotalHeightAt(relativeX) - this.tiltSinA * (relativeX - this.boardOffsetX) - 
          this.tiltSinB * (relativeX - this.boardOffsetX);
        actuatorZ[i] = this.mountHeight - this.cutHeightOffset - height;
      }
    }
    printM10Point(out, actuatorZ[0], actuatorZ[1], actuatorZ[2]);
    
    printComment(out, "actuator X's: " + actuatorX[0] * 10.0D + ", " + 
      actuatorX[1] * 10.0D + ", " + actuatorX[2] * 10.0D + ", ");
  }
}
