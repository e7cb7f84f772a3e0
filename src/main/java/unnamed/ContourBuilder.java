/*
 * Turns a board slice's sampled cross-section path into a fixed number of interpolated contour
 * points. The points are spaced evenly by a weighted segment cost rather than by plain distance.
 * The constructor derives per-section point counts, rail angles and section lengths from the
 * HullModel. buildContourWithPoints, buildTopContour and buildRailContour each take raw points
 * from a PathSampler, find where the sections meet, and walk the points placing one output per
 * step (section length divided by section count); each output rotates a raw point about the origin
 * and interpolates the third and fourth values linearly. The profile samplers turn one point per
 * slice into width and height fractions, fit splines across slice positions and sample them along
 * the board, sampleProfileAt reading from a contour cache built lazily once for all slices.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds interpolated contour points for the slices of a board.
 *
 * <p>A contour point has the form (x, y, z, w), where x and y are the
 * two-dimensional coordinates of the contour and z and w are interpolated
 * together with them.
 */
public final class ContourBuilder {

  /** Default point counts for each contour section. */
  private int NUM_TOP_CONTOUR_POINTS = 30;
    /**
     * Top-shoulder point count; the two-argument constructor replaces it with the station count
     * only when that count is nonzero.
     */
    private int NUM_TOP_SHOULDER_POINTS = 6;
  /**
   * Bottom section point count, replaced by a nonzero frame count; buildContourWithPoints also
   * divides the bottom section's cost by it to get the first step.
   */
  private int NUM_BOT_CONTOUR_POINTS = 30;
  /**
   * The two-argument constructor sets this to the curve degree even when that is zero, so a hard
   * rail yields no bottom rail points.
   */
  private int NUM_BOT_RAIL_CONTOUR_POINTS = 6;
  /**
   * The two-argument constructor makes this equal to the bottom rail count.
   */
  private int NUM_TOP_RAIL_CONTOUR_POINTS = 10;
  /**
   * Sum of the five counts, 82 with the defaults; buildContour passes it as the point count, so it
   * must match the counts actually in use.
   */
  private int TOTAL_CONTOUR_POINTS =
          NUM_TOP_CONTOUR_POINTS +
                  NUM_TOP_SHOULDER_POINTS +
                  NUM_BOT_CONTOUR_POINTS +
                  NUM_BOT_RAIL_CONTOUR_POINTS +
                  NUM_TOP_RAIL_CONTOUR_POINTS;
  /**
   * Number of equal steps each cached contour in getContourCache is divided into, giving 25 points
   * per slice.
   */
  private int SAMPLE_COUNT = 24;
  
  /** Radius used for arc contours and for angle interpolation. */
  private double radius;
  
  /** Board configuration. */
  private HullModel spec;

  /** If true, the bottom rail is hard. */
  private boolean hardBotRail;

  /** Angle in degrees at which the top shoulder ends. */
  private double topShoulderEndAngle = 35;

  /** Angle of mid-rail top end of thin rail. */
  private double midRailTopAngle = 95;

  /** Angle of mid-rail bottom end of thin rail. */
  private double midRailBotAngle = 85;
  
  /** Arc length of profile for each section. */
  private double[] sectionLengths;
  
  /** Number of segments for corresponding section. */
  private int[] sectionCounts;

  /** Arc length of profile for each rail section. */
  private double[] railSectionLengths;

  /** Number of segments for corresponding rail section. */
  private int[] railSectionCounts;

  /** A cache of contour points indexed by slice, then point. */
  private double[][][] contourCache = null;
  
  /**
   * Constructor.
   *
   * @param boardSpec board specification
   */
  public ContourBuilder(HullModel boardSpec) {
    // Keeps every default count and angle; the section and rail-section arrays stay null here
    // because only the other constructor assigns them.
    this.spec = boardSpec;
    // A radius of 10 is used both for arc contours and as the length that normalises dot products
    // in the angle interpolation.
    this.radius = 10;
  }

  /**
   * Constructor.
   *
   * @param boardSpec board specification
   * @param radius radius used for arc contours and angle interpolation
   */
  public ContourBuilder(HullModel boardSpec, double radius) {
    this.spec = boardSpec;
    this.radius = radius;

    // A bow angle above 90 degrees pulls both mid-rail angles to 45, which moves where the bottom
    // rail end and rocker end are found.
    if (spec.getBowAngle() > 90) {
      midRailTopAngle = 45;
      midRailBotAngle = 45;
    }

    // A zero count in the spec means keep the default; the frame and station counts follow the
    // same rule.
    if (spec.getSectionCount() != 0) {
      NUM_TOP_CONTOUR_POINTS = spec.getSectionCount();
    }

    if (spec.getFrameCount() != 0) {
      NUM_BOT_CONTOUR_POINTS = spec.getFrameCount();
    }

    // A zero curve degree marks a hard bottom rail, which changes the slope threshold and landmark
    // search in buildContourWithPoints and the cut choice in buildRailContour.
    if (spec.getCurveDegree() == 0) {
      hardBotRail = true;
    }

    // Unlike the counts above, this is copied even when zero; with a hard rail both rail counts
    // become zero.
    NUM_BOT_RAIL_CONTOUR_POINTS = spec.getCurveDegree();
    NUM_TOP_RAIL_CONTOUR_POINTS = NUM_BOT_RAIL_CONTOUR_POINTS;

    if (spec.getStationCount() != 0) {
      NUM_TOP_SHOULDER_POINTS = spec.getStationCount();
    }

    // A nonzero bow angle replaces the 35-degree default end of the top shoulder.
    if (spec.getBowAngle() != 0) {
        topShoulderEndAngle = spec.getBowAngle();
    }

    // Must come after every override above; e.g. section count 20, frame count 30, station count 8
    // and curve degree 4 give 4 + 4 + 8 + 20 + 30 = 66.
    TOTAL_CONTOUR_POINTS =
            NUM_TOP_RAIL_CONTOUR_POINTS +
                    NUM_BOT_RAIL_CONTOUR_POINTS +
                    NUM_TOP_SHOULDER_POINTS +
                    NUM_TOP_CONTOUR_POINTS +
                    NUM_BOT_CONTOUR_POINTS;

    sectionLengths = new double[2];
    sectionCounts = new int[2];
    boolean byAngle = false;

    // The rail is split at a single angle when the rail is hard or the tilt angle is at most 5;
    // otherwise it gets two rail sections.
    if (spec.getCurveDegree() == 0 || spec.getTiltAngle() <= 5) byAngle = true;

    if (byAngle) {
        railSectionLengths = new double[1];
        railSectionCounts = new int[1];
    } else {
        railSectionLengths = new double[2];
        railSectionCounts = new int[2];
    }

    // Top section 0 pairs the section count with the minimum clearance as its length, and section
    // 1 pairs the station count with the bow angle.
    sectionCounts[0] = spec.getSectionCount();
    sectionCounts[1] = spec.getStationCount();

    // The first rail section takes the frame count; the second, present only when the rail is not
    // split by angle, takes the curve degree.
    railSectionCounts[0] = spec.getFrameCount();
    if (!byAngle) railSectionCounts[1] = spec.getCurveDegree();

    sectionLengths[0] = spec.getMinClearance();
    sectionLengths[1] = spec.getBowAngle();
    // The first rail length is a fixed 5.0 or 12.5, with the tilt angle as the second; the
    // degenerate rail arc uses these lengths as radian angles.
    if (byAngle) {
        railSectionLengths[0] = 5.0;
    } else {
        railSectionLengths[0] = 12.5;
        railSectionLengths[1] = spec.getTiltAngle();
    }
  }


    /**
   * Returns the sample count used for generating a contour.
   *
   * @return the number of sampled points
   */
  public final int getSampleCount() {
    return SAMPLE_COUNT;
  }

  /**
   * Gets the section sample count array.
   *
   * @return section sample counts
   */
  public final int[] getSectionCounts() {
    // Returns the internal array itself, so a caller's changes alter every later top contour.
    return this.sectionCounts;
  }

  /**
   * Gets the rail section sample count array.
   *
   * @return rail section sample counts
   */
  public final int[] getRailSectionCounts() {
    // Returns the internal array itself; buildRailContour reads it on each call.
    return railSectionCounts;
  }

  /**
   * Builds an interpolated, high resolution contour using a slice as input.
   *
   * @param slice slice to build the contour from
   * @return the built contour, represented as point set
   */
  public final BoundaryContour buildContour(final Station slice) {
    // Passing the sum of all five counts makes the point count match the section boundaries handed
    // to BoundaryContour.
    return buildContourWithPoints(slice, TOTAL_CONTOUR_POINTS);
  }

  /**
   * Builds a high resolution curve approximation using a slice as input.
   *
   * @param slice slice to build the contour from
   * @param numPoints number of points to use in the contour
   * @return the built contour, represented as point set
   */
  public final BoundaryContour buildContourWithPoints(final Station slice,
                                              final int numPoints) {
    // Exceptions such as BadSliceException pass through sneakyThrow unchanged, even though
    // this method declares none.
    try {
    // Degenerate slices skip sampling and get an evenly spaced half circle with the same section
    // boundaries.
    if (slice.isDegenerate()) {
      return buildArcContour(numPoints);
    }

    // The slice position selects the width scale (padding) and height scale (noseHeight);
    // segmentCost divides the third and fourth values by these.
    double position = slice.getX3();
    double padding = spec.getProfileCurve().yAt(position);
    double noseHeight = spec.getDifferenceAt(position);
    PathSampler pathSampler =
            new PathSampler(slice, spec, padding, noseHeight);
    List points = pathSampler.points;
    int pointsSize = points.size();

    // Landmark indices into the sampled points stay -1 until found; they mark where the bottom,
    // bottom rail, top rail, top shoulder and top contour sections meet.
    int topShoulderEnd = -1;
    int topShoulderStart = -1;
    int botRailStart = -1;
    int rockerStart = -1;
    int rockerEnd = -1;
    int botRailEnd = -1;

    double[] lengths = new double[pointsSize];
    lengths[0] = 0;

    // badRail flips once, at the first point with -y < x, and never flips back; uh records whether
    // the last point had -y at or above slopeHS times x.
    boolean badRail = false;
    boolean uh = true;

    // A hard rail uses the threshold 10 instead of 4.5; e.g. at x = 1 the bottom rail starts once
    // -y falls below 10 rather than 4.5.
    double slopeHS = 4.5;
    if (hardBotRail) slopeHS = 10;

    // These slopes are cotangents, so the line at angle a is y = x / tan(a); 35 degrees gives
    // about 1.43 and the 12-degree shoulder start gives about 4.70.
    double topShoulderEndSlope =
            1 / Math.tan(topShoulderEndAngle * Math.PI / 180);
    double topShoulderStartSlope =
            1 / Math.tan(12.00 * Math.PI / 180);

    double botMidRailEndAngle = midRailBotAngle;
    double botMidRailStartAngle = midRailTopAngle;

    double botMidRailEndSlope =
            1 / Math.tan(botMidRailEndAngle * Math.PI / 180.0);

    double botMidRailStartSlope =
            Math.tan(botMidRailStartAngle * Math.PI / 180.0);

    // One pass finds the landmarks and records each segment's cost; lengths[i] is the cost from
    // point i-1 to point i, and lengths[0] stays zero.
    for (int i = 1; i < pointsSize; i++) {
      double[] prevPoint = (double[]) (points.get(i - 1));
      double[] thisPoint = (double[]) (points.get(i));

      // The first point past -y < x ends the bottom search; if no bottom rail start was found
      // before it, this index becomes the start.
      if (badRail == false && -thisPoint[1] < thisPoint[0]) {
        badRail = true;
        if (botRailStart == -1) botRailStart = i;
      }

      if (badRail == false) {
        if (uh) {
          // botRailStart ends at the last index where -y dropped below slopeHS times x after being
          // at or above it, because uh re-arms whenever the path crosses back.
          if (-thisPoint[1] < slopeHS * thisPoint[0]) {
            botRailStart = i;
            // A hard rail has no rail sections, so rocker end and bottom rail end collapse onto
            // the bottom rail start.
            if (hardBotRail) {
              rockerEnd = i;
              botRailEnd = i;
            }
            uh = false;
          }
        } else {
          if (-thisPoint[1] >= slopeHS * thisPoint[0]) uh = true;
        }
      } else {
        // After the crossing, the landmarks are found strictly in this order, each searched only
        // after the one before it, and only the first qualifying index counts.
        if (rockerEnd == -1) {
          if (botMidRailEndSlope * thisPoint[0] > -thisPoint[1])
            rockerEnd = i;
        } else if (botRailEnd == -1) {
          if (botMidRailEndSlope * thisPoint[0] < thisPoint[1])
            botRailEnd = i;
        } else if (topShoulderEnd == -1) {
          if (topShoulderEndSlope * thisPoint[0] < thisPoint[1])
            topShoulderEnd = i;
        } else if (topShoulderStart == -1) {
          if (topShoulderStartSlope * thisPoint[0] < thisPoint[1])
            topShoulderStart = i;
        }
      }
      // This is recomputed on every pass, so its final value is the integer midpoint of the final
      // botRailEnd and rockerEnd; e.g. 41 and 50 give 45.
      rockerStart = (botRailEnd + rockerEnd) / 2;

      lengths[i] = segmentCost(prevPoint, thisPoint, padding, noseHeight);
    }

    double totalLength = 0;
    double botRailLength = 0;
    double rockerStartLength = 0;
    double rockerLength = 0;
    double topShoulderLength = 0;

    // The cumulative cost at each landmark gives the section lengths: bottom up to botRailStart,
    // then to rockerStart, then to topShoulderEnd, then to topShoulderStart. A landmark still at
    // -1 never matches, so its length stays zero.
    for (int i = 1; i < pointsSize; i++) {
      double length = lengths[i];
      totalLength += length;

      if (i == botRailStart) botRailLength = totalLength;
      if (i == rockerStart)
        rockerStartLength = totalLength - botRailLength;
      if (i == topShoulderEnd)
        rockerLength = totalLength - botRailLength - rockerStartLength;
      if (i == topShoulderStart)
        topShoulderLength = totalLength - botRailLength -
                rockerStartLength - rockerLength;
    }

    // The top contour takes whatever cost remains, so the five section lengths always sum to
    // totalLength.
    double topShoulderStartLookBack = totalLength - botRailLength -
            rockerStartLength - rockerLength - topShoulderLength;

    double deltaLength = botRailLength / NUM_BOT_CONTOUR_POINTS;

    double[][] contourPoints = new double[numPoints + 1][];

    // Both ends start as the raw end points; the last slot is overwritten if the walk reaches it.
    contourPoints[0] = (double[]) points.get(0);
    contourPoints[numPoints] = (double[]) points.get(pointsSize - 1);

    int j = 0;
    double lengthFromPrev = 0;
    // The step changes as i crosses each section boundary. Where zero counts make boundaries share
    // an i, the later check wins; e.g. a hard rail jumps straight to the top-shoulder step.
    for (int i = 1; i <= numPoints; i++) {
      if (i == NUM_BOT_CONTOUR_POINTS + 1) {
        if (NUM_BOT_RAIL_CONTOUR_POINTS != 0)
          deltaLength = rockerStartLength / NUM_BOT_RAIL_CONTOUR_POINTS;
      }
      if (i == NUM_BOT_CONTOUR_POINTS + NUM_BOT_RAIL_CONTOUR_POINTS + 1) {
        if (NUM_TOP_RAIL_CONTOUR_POINTS != 0)
          deltaLength = rockerLength / NUM_TOP_RAIL_CONTOUR_POINTS;
      }

      // No zero guard is needed here or below, because the shoulder and top counts are only
      // replaced by nonzero values.
      if (i == NUM_BOT_CONTOUR_POINTS + NUM_BOT_RAIL_CONTOUR_POINTS +
              NUM_TOP_RAIL_CONTOUR_POINTS + 1)
        deltaLength = topShoulderLength / NUM_TOP_SHOULDER_POINTS;

      if (i == NUM_BOT_CONTOUR_POINTS + NUM_BOT_RAIL_CONTOUR_POINTS +
              NUM_TOP_RAIL_CONTOUR_POINTS + NUM_TOP_SHOULDER_POINTS + 1)
        deltaLength = topShoulderStartLookBack / NUM_TOP_CONTOUR_POINTS;

      // Advances j past whole segments while their costs still fit in the step, counting the
      // remainder carried from the last point, and stops at the segment that holds the next point.
      for (j++; j < pointsSize; j++) {
        if (lengthFromPrev + lengths[j] > deltaLength) {
          break;
        }

        lengthFromPrev += lengths[j];
      }
      // When the points run out, the walk ends early and the unreached middle slots stay null.
      if (j >= pointsSize) {
        break;
      }
      // lambda is how far into segment j the new point sits, and the new lengthFromPrev is the
      // rest of that segment. E.g. step 2, carried 1.5 and segment 1.5 give lambda 0.5, remainder
      // 1.0 and projection 1/3.
      double lambda = deltaLength - lengthFromPrev;
      lengthFromPrev = lengths[j] - lambda;
      double[] point1 = (double[]) points.get(j - 1);
      double[] point2 = (double[]) points.get(j);
      double projection = lambda / lengths[j];
      double[] newPoint = new double[4];
      // For points at that radius, the dot product over radius squared is the cosine of the angle
      // between them, and theta is the projected share of that angle.
      double theta = projection * safeAcos((point2[0] * point1[0] +
              point2[1] * point1[1]) / (radius * radius));

      double cosFactor = Math.cos(theta);
      double sinFactor = Math.sin(theta);

      // Rotates point1 counterclockwise by theta about the origin, while the third and fourth
      // values are interpolated linearly.
      newPoint[0] = cosFactor * point1[0] - sinFactor * point1[1];
      newPoint[1] = sinFactor * point1[0] + cosFactor * point1[1];

      newPoint[2] = point1[2] + projection * (point2[2] - point1[2]);
      newPoint[3] = point1[3] + projection * (point2[3] - point1[3]);

      contourPoints[i] = newPoint;

      // A remainder at least one step long would need a second point inside the same segment,
      // which this forward walk cannot place, so the slice is rejected after logging its state.
      if (lengthFromPrev >= deltaLength) {
        AppContext.log.warning("i is " + i);
        AppContext.log.warning("slice: " + slice);
        AppContext.log.warning("lengthFromPrev is " + lengthFromPrev);
        AppContext.log.warning("deltaLength is " + deltaLength);
        AppContext.log.warning("lengths[" + j + "] is " + lengths[j]);
        System.err.println("lengthFromPrev >= deltaLength, this should not occur");
        AppContext.log.info("\ntopShoulderEndAngle: " + topShoulderEndAngle);
        AppContext.log.info("topShoulderStartAngle: " + 12.0);
        AppContext.log.info("midRailBotAngle: " + midRailBotAngle);
        AppContext.log.info("midRailTopAngle: " + midRailTopAngle);
        AppContext.log.info("hardBotRail: " + hardBotRail);
        AppContext.log.info("NUM_BOT_CONTOUR_POINTS: " + NUM_BOT_CONTOUR_POINTS);
        AppContext.log.info("NUM_BOT_RAIL_CONTOUR_POINTS: " + NUM_BOT_RAIL_CONTOUR_POINTS);
        AppContext.log.info("NUM_TOP_RAIL_CONTOUR_POINTS: " + NUM_TOP_RAIL_CONTOUR_POINTS);
        AppContext.log.info("NUM_TOP_SHOULDER_POINTS: " + NUM_TOP_SHOULDER_POINTS + "\n");
        throw new BadSliceException("makeContour: lengthFromPrev >= deltaLength");
      }
    }

    // The four boundaries are running totals of the bottom, bottom rail, top rail and top shoulder
    // counts; the top contour follows the last boundary.
    BoundaryContour newContour =
            new BoundaryContour(
                    contourPoints,
                    NUM_BOT_CONTOUR_POINTS,
                    NUM_BOT_CONTOUR_POINTS + NUM_BOT_RAIL_CONTOUR_POINTS,
                    NUM_BOT_CONTOUR_POINTS + NUM_BOT_RAIL_CONTOUR_POINTS +
                            NUM_TOP_RAIL_CONTOUR_POINTS,
                    NUM_BOT_CONTOUR_POINTS + NUM_BOT_RAIL_CONTOUR_POINTS +
                            NUM_TOP_RAIL_CONTOUR_POINTS + NUM_TOP_SHOULDER_POINTS);

    return newContour;
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Sums the values of a section of an array.
   *
   * @param array array to sum
   * @param start start index (exclusive)
   * @param end end index (inclusive)
   * @return the sum
   */
  private static double sumRange(double[] array, int start, int end) {
    double sum = 0;

    // start is exclusive and end inclusive; e.g. start 2 and end 5 add entries 3, 4 and 5, and
    // start >= end gives zero.
    for (int i = start + 1; i <= end; i++) {
      sum += array[i];
    }

    return sum;
  }

  /**
   * Builds and interpolates a high resolution top contour curve approximation
   * using a slice as input.
   *
   * @param slice slice to build the contour from
   * @return the built top contour, represented as point array
   * @throws BadSliceException if the slice cannot be sampled evenly
   */
  public final BoundaryContour buildTopContour(final Station slice)
          throws BadSliceException {

    // Degenerate slices get circle points that start at the top (0, radius) and turn toward +x,
    // using each section length as an angle in radians split evenly by its count.
    if (slice.isDegenerate()) {
      double[] thisSectionLengths = this.sectionLengths;
      int[] thisSectionCounts = this.sectionCounts;
      int numPoints = 0;

      for (int i = 0; i < thisSectionCounts.length; i++) {
        numPoints += thisSectionCounts[i];
      }

      double angle = 0;
      int point = 0;
      double[][] newPoints = new double[numPoints + 1][];

      newPoints[0] =
              new double[] {
                      radius * Math.sin(0.0), radius * Math.cos(0.0), 0.0, 0.0
              };

      for (int i = 0; i < thisSectionCounts.length; i++) {
        // E.g. a length of 0.6 over 3 points advances the angle by 0.2 per point; a zero count
        // gives an infinite or NaN step but runs no points.
        double step = thisSectionLengths[i] / thisSectionCounts[i];

        for (int j = 0; j < thisSectionCounts[i]; j++) {
          angle += step;
          newPoints[++point] =
                  new double[] {
                          radius * Math.sin(angle), radius * Math.cos(angle), 0.0, 0.0
                  };
        }
      }

      // This BoundaryContour overload takes the builder instead of explicit section boundaries.
      BoundaryContour newContour = new BoundaryContour(newPoints, this);

      return newContour;
    } else {
      double[] thisSectionLengths = this.sectionLengths;
      int[] thisSectionCounts = this.sectionCounts;
      int numTopPoints = 0;
      double[][] topPoints;

      double position = slice.getX3();
      double padding = spec.getProfileCurve().yAt(position);
      double noseHeight = spec.getDifferenceAt(position);
      PathSampler pathSampler =
              new PathSampler(slice, spec, padding, noseHeight);
      // findIndices gets the section lengths, and its results are counted back from the last
      // entry, so the sections are measured from the end of the path.
      int[] indices = pathSampler.findIndices(thisSectionLengths, true);
      List points = pathSampler.points;
      int totalPoints = points.size();
      double[] lengths = pathSampler.getCumulativeLengths();
      double[] sectionedLengths = new double[thisSectionLengths.length];

      // Each section sums the values after its cut up to the previous cut. E.g. with 100 entries
      // and indices {10, 30}, section 0 sums entries 90 to 99 and section 1 sums 70 to 89.
      int lastIndex = lengths.length - 1;

      for (int i = 0; i < thisSectionLengths.length; i++) {
        int index = lengths.length - 1 - indices[i];
        double length = sumRange(lengths, index, lastIndex);

        sectionedLengths[i] = length;
        lastIndex = index;
        numTopPoints += thisSectionCounts[i];
      }

      topPoints = new double[numTopPoints + 1][];

      int index = 0;
      int pointNum = totalPoints - 1;
      // The top contour starts at the last sampled point and walks toward the front of the list.
      topPoints[index++] = (double[]) points.get(pointNum);

      double lengthFromPrev = 0;

      for (int i = 0; i < thisSectionCounts.length; i++) {
        // Any remainder carried across a section boundary counts toward the next section's first
        // step.
        double deltaLength = sectionedLengths[i] / thisSectionCounts[i];

        for (int j = 0; j < thisSectionCounts[i]; j++) {
          pointNum--;

          // This is the same stepping as buildContourWithPoints run backward; lengths[pointNum] is
          // taken as the cost between pointNum and pointNum + 1.
          for (; pointNum >= 0; pointNum--) {
            if (lengthFromPrev + lengths[pointNum] > deltaLength) {
              break;
            }

            lengthFromPrev += lengths[pointNum];
          }

          // Only this section's loop is left; later sections find pointNum already negative and
          // stop at once, so unfilled slots stay null.
          if (pointNum < 0) {
            AppContext.log.info("This is error 1234");
            break;
          }

          double lambda = deltaLength - lengthFromPrev;
          lengthFromPrev = lengths[pointNum] - lambda;

          // point1 is the later index because the walk runs backward.
          double[] point1 = (double[]) points.get(pointNum + 1);
          double[] point2 = (double[]) points.get(pointNum);
          double projection = lambda / lengths[pointNum];

          topPoints[index] = new double[4];

          double theta =
                  projection
                          * safeAcos(
                          (point2[0] * point1[0] + point2[1] * point1[1]) /
                                  (radius * radius));
          double cosTheta = Math.cos(theta);
          double sinTheta = Math.sin(theta);

          // Walking backward turns the other way, so point1 is rotated clockwise by theta, the
          // transpose of the forward rotation.
          topPoints[index][0] = cosTheta * point1[0] + sinTheta * point1[1];
          topPoints[index][1] = -sinTheta * point1[0] + cosTheta * point1[1];
          topPoints[index][2] = point1[2] + projection * (point2[2] - point1[2]);
          topPoints[index][3] = point1[3] + projection * (point2[3] - point1[3]);

          index++;

          // A segment that would need two points rejects the slice, as in the full contour.
          if (lengthFromPrev >= deltaLength) {
            AppContext.log.warning("i is " + i);
            AppContext.log.warning("lengthFromPrev is " + lengthFromPrev);
            AppContext.log.warning("deltaLength is " + deltaLength);
            AppContext.log.warning("lengths[" + pointNum + "] is "
                    + lengths[pointNum]);
            System.err.println("lengthFromPrev >= deltaLength, this should not occur");
            throw new BadSliceException("makeContour: lengthFromPrev >= deltaLength");
          }
        }
      }

      BoundaryContour newContour = new BoundaryContour(topPoints, this);

      return newContour;
    }
  }

  /**
   * Builds and interpolates a high resolution bottom contour curve
   * approximation using a slice as input.
   *
   * @param slice slice to build the contour from
   * @return the built bottom contour, represented as point array
   * @throws BadSliceException if the slice cannot be sampled evenly
   */
  public final BoundaryContour buildRailContour(final Station slice)
    throws BadSliceException {

    // Degenerate slices get circle points that start at the bottom (0, -radius) and turn toward
    // +x; e.g. the 5.0 angle-split length over 10 frames advances 0.5 radians per point.
    if (slice.isDegenerate()) {
      double[] thisRailSectionLengths = this.railSectionLengths;
      int[] thisRailSectionCounts = this.railSectionCounts;
      int numPoints = 0;

      for (int i = 0; i < thisRailSectionCounts.length; i++) {
        numPoints += thisRailSectionCounts[i];
      }

      double angle = 0;
      int point = 0;
      double[][] newPoints = new double[numPoints + 1][];
      newPoints[0] =
        new double[] {
          radius * Math.sin(0.0), -radius * Math.cos(0.0), 0.0, 0.0
        };

      for (int i = 0; i < thisRailSectionCounts.length; i++) {
        double step = thisRailSectionLengths[i] / thisRailSectionCounts[i];

        for (int j = 0; j < thisRailSectionCounts[i]; j++) {
          angle += step;
          newPoints[++point] =
            new double[] {
              radius * Math.sin(angle), -radius * Math.cos(angle), 0.0, 0.0
            };
        }
      }

      BoundaryContour newContour = new BoundaryContour(newPoints, this);

      return newContour;
    } else {
      double[] thisRailSectionLengths = this.railSectionLengths;
      int[] thisRailSectionCounts = this.railSectionCounts;
      int numBotPoints = 0;
      double[][] botPoints;

      double position = slice.getX3();
      double padding = spec.getProfileCurve().yAt(position);
      double noseHeight = spec.getDifferenceAt(position);
      PathSampler pathSampler = new PathSampler(slice, spec, padding, noseHeight);
      int[] indices;

      if (spec.getCurveDegree() == 0) {
          // With a hard rail, the cut is chosen from these angles. topIndex starts at 3 (174) and
          // drops one step for each z drop of more than 7% of the board width. If both drops
          // exceed it, the cut is at 162.
          double[] railAngles = new double[] {135, 162, 169, 174};
          int[] angleIndices = pathSampler.findIndices(railAngles, true);

          // findIndices counts from the end of the list here, so each angle's index is converted
          // to a forward position.
          int startI = pathSampler.points.size() - 1 - angleIndices[0];
          int midI = pathSampler.points.size() - 1 - angleIndices[1];
          int endI = pathSampler.points.size() - 1 - angleIndices[2];
          int topEndI = pathSampler.points.size() - 1 - angleIndices[3];

          double startZ = ((double[]) pathSampler.points.get(startI))[2];
          pathSampler.points.get(midI);
          double endZ = ((double[]) pathSampler.points.get(endI))[2];
          double topEndZ = ((double[]) pathSampler.points.get(topEndI))[2];

          // E.g. a total width of 20 gives clo 1.4; z drops of 2.0 to the 174 cut and 1.0 to the
          // 169 cut lower topIndex once, choosing 169.
          int topIndex = 3;
          double clo = 0.07 * spec.computeTotalWidth();

          if (startZ - topEndZ > clo) {
              topIndex--;
          }
          if (startZ - endZ > clo) {
              topIndex--;
          }

          // A single cut matches the single rail section the constructor creates when the curve
          // degree is zero.
          indices = new int[1];
          indices[0] = pathSampler.points.size() - 1 - angleIndices[topIndex];
      } else {
          // With false, the returned indices are used directly as forward cut positions.
          indices = pathSampler.findIndices(thisRailSectionLengths, false);
      }

      List points = pathSampler.points;
      int totalPoints = points.size();
      double[] lengths = pathSampler.getCumulativeLengths();
      double[] sectionedRailLengths = new double[thisRailSectionLengths.length];
      // Sections run forward: section i sums the values after the previous cut up to its own cut,
      // and the first starts after entry 0.
      int lastCutIndex = 0;

      for (int i = 0; i < thisRailSectionLengths.length; i++) {
        int cutIndex = indices[i];
        double length = sumRange(lengths, lastCutIndex, cutIndex);

        sectionedRailLengths[i] = length;
        lastCutIndex = cutIndex;
        numBotPoints += thisRailSectionCounts[i];
      }

      botPoints = new double[numBotPoints + 1][];
      int pointIndex = 0;
      int index = 0;
      // The rail contour starts at the first sampled point and walks toward the end.
      botPoints[pointIndex++] = (double[]) points.get(index);

      double lengthFromPrev = 0;

      for (int i = 0; i < thisRailSectionCounts.length; i++) {
        double deltaLength = sectionedRailLengths[i] / thisRailSectionCounts[i];

        for (int j = 0; j < thisRailSectionCounts[i]; j++) {
          index++;

          for (; index < totalPoints; index++) {
            if (lengthFromPrev + lengths[index] > deltaLength) {
              break;
            }

            lengthFromPrev += lengths[index];
          }

          // Only this section's loop is left; later sections find index already past the end and
          // stop at once, so unfilled slots stay null.
          if (index >= totalPoints) {
              AppContext.log.info("This is error 1234");
              break;
          }

          double lambda = deltaLength - lengthFromPrev;
          lengthFromPrev = lengths[index] - lambda;

          double[] point1 = (double[]) points.get(index - 1);
          double[] point2 = (double[]) points.get(index);
          double projection = lambda / lengths[index];

          botPoints[pointIndex] = new double[4];

          double theta = projection *
                  safeAcos(
                          (point2[0] * point1[0] + point2[1] * point1[1]) /
                                  (radius * radius));
          double cosTheta = Math.cos(theta);
          double sinTheta = Math.sin(theta);

          // This walks forward, so it uses the same counterclockwise rotation as buildContour.
          botPoints[pointIndex][0] = cosTheta * point1[0] - sinTheta * point1[1];
          botPoints[pointIndex][1] = sinTheta * point1[0] + cosTheta * point1[1];
          botPoints[pointIndex][2] =
                  point1[2] + projection * (point2[2] - point1[2]);
          botPoints[pointIndex][3] =
                  point1[3] + projection * (point2[3] - point1[3]);

          pointIndex++;

          // A segment that would need two points rejects the slice.
          if (lengthFromPrev >= deltaLength) {
            AppContext.log.warning("i is " + i);
            AppContext.log.warning("lengthFromPrev is " + lengthFromPrev);
            AppContext.log.warning("deltaLength is " + deltaLength);
            AppContext.log.warning("lengths[" + index + "] is " + lengths[index]);
            System.err.println("lengthFromPrev >= deltaLength, this should not occur");
            throw new BadSliceException("makeContour: lengthFromPrev >= deltaLength");
          }
        }
      }

      BoundaryContour newContour = new BoundaryContour(botPoints, this);

      return newContour;
    }
  }

  /**
   * Calculates the transition cost for two points in the same cross
   * section.  This cost is a weighted sum of two distances built from the
   * point movement and the scaled section changes.
   *
   * @param point1 point at beginning of segment
   * @param point2 point at end of segment
   * @param padding padding scalar
   * @param noseHeight nose height scalar
   * @return the cost of the transition
   */
  private double segmentCost(
    final double[] point1,
    final double[] point2,
    final double padding,
    final double noseHeight) {

    // The third value's change is scaled by half the total width per padding unit, and the fourth
    // by the maximum difference per noseHeight unit.
    final double sectionScalar = 0.5;
    final double yxWeight = 0.3; // weight of point movement plus section change
    final double distWeight = 0.7; // weight of the section change alone

    double multiplier = spec.getTotalWidth();

    // scaled section changes
    double deltaX = ((point2[2] - point1[2]) / padding) * sectionScalar *
      multiplier;
    // padding and noseHeight must be nonzero; a zero makes this division, and so the cost,
    // infinite or NaN.
    double deltaY = ((point2[3] - point1[3]) / noseHeight) *
      spec.getMaxDifference();

    // section changes combined with the point movement
    double moveX = deltaX + point2[0] - point1[0];
    double moveY = deltaY + point2[1] - point1[1];

    // E.g. a move of 3 in x and 4 in y with no section change costs 0.3 * 5 = 1.5, while a pure
    // section change of 5 costs 0.3 * 5 + 0.7 * 5 = 5.
    double xyTerm = Math.sqrt(moveX*moveX + moveY*moveY);
    double zTerm = Math.sqrt(deltaX*deltaX + deltaY*deltaY);

    // return weighted sum
    return yxWeight * xyTerm + distWeight * zTerm;
  }

  /**
   * Builds a half-circle contour approximation.
   *
   * @param numPoints number of segments in the contour
   * @return the built arc contour
   */
  private BoundaryContour buildArcContour(final int numPoints) {
    // Spreads numPoints steps over pi, from angle -pi/2 at (0, -radius) through (radius, 0) to (0,
    // radius); e.g. 4 points give steps of pi/4.
    double deltaAngle = Math.PI / numPoints;
    double startAngle = -Math.PI / 2;
    double angle = startAngle;
    double[][] contourPoints = new double[numPoints + 1][];

    for (int i = 0; i <= numPoints; i++) {
      contourPoints[i] =
        new double[] {
          radius * Math.cos(angle), radius * Math.sin(angle), 0.0, 0.0
        };
      angle += deltaAngle;
    }

    // The section boundaries come from the instance counts, not from numPoints.
    BoundaryContour newContour =
      new BoundaryContour(
        contourPoints,
        NUM_BOT_CONTOUR_POINTS,
        NUM_BOT_CONTOUR_POINTS + NUM_BOT_RAIL_CONTOUR_POINTS,
          NUM_BOT_CONTOUR_POINTS + NUM_BOT_RAIL_CONTOUR_POINTS +
                  NUM_TOP_RAIL_CONTOUR_POINTS,
          NUM_BOT_CONTOUR_POINTS + NUM_BOT_RAIL_CONTOUR_POINTS +
                  NUM_TOP_RAIL_CONTOUR_POINTS + NUM_TOP_SHOULDER_POINTS);

    return newContour;
  }

  /**
   * Handles rounding errors during calculation of an inverse cosine.
   *
   * @param number number to calculate inverse cosine
   * @return inverse cosine of number
   */
  private static double safeAcos(double number) {
    // Rounding can push the cosine slightly past 1 or -1, where Math.acos returns NaN; clamping
    // returns 0 or pi, the values at those limits.
    if (number > 1.0) {
      return 0;
    } else if (number < -1.0) {
      return Math.PI;
    }

    return Math.acos(number);
  }

  /**
   * Gets the contour cache, and if this is the first time it is being
   * accessed, then build the cache.
   *
   * @return the built contour cache
   */
  private double[][][] getContourCache() {
    try {
      // The cache is built on the first call and reused afterwards; nothing else in this class
      // assigns it, so it is never rebuilt here.
      if (contourCache == null) {
        BoundaryContour contour;
        int i = 0;
        int sampleCount = this.SAMPLE_COUNT;

        // There is one entry per slice in the spec's slice order, so cache indices match the slice
        // indices used in sampleProfileAt.
        contourCache = new double[spec.getSlices().size()][][];

        for (Station slice : (List<Station>) spec.getSlices()) {
          if (slice.isDegenerate()) {
            // Degenerate slices use the half circle with SAMPLE_COUNT steps, giving 25 points.
            contour = buildArcContour(sampleCount);
          } else {
            double position = slice.getX3();
            double padding = spec.getProfileCurve().yAt(position);
            double noseHeight = spec.getDifferenceAt(position);
            PathSampler pathSampler =
              new PathSampler(slice, spec, padding, noseHeight);

            List points = pathSampler.points;
            int totalPoints = points.size();
            double totalLength = 0;
            double[] lengths = new double[totalPoints];

            lengths[0] = 0;

            // Costs are computed as in buildContourWithPoints but without landmarks, so the whole
            // path is one section split into SAMPLE_COUNT equal steps; e.g. a total cost of 48
            // gives steps of 2.
            for (int j = 1; j < totalPoints; j++) {
              lengths[j] = segmentCost(
                  (double[]) points.get(j - 1), (double[]) points.get(j),
                     padding, noseHeight);
              totalLength += lengths[j];
            }
            double deltaLength = totalLength / sampleCount;
            double[][] contourPoints = new double[sampleCount + 1][];

            contourPoints[0] = (double[]) points.get(0);
            contourPoints[sampleCount] = (double[]) points.get(totalPoints - 1);

            int j = 0;
            double lengthFromPrev = 0;
            // This uses the same forward walk, counterclockwise rotation and
            // two-points-in-one-segment rejection as buildContourWithPoints.
            for (int z = 1; z <= sampleCount; z++) {
              for (j++; j < totalPoints; j++) {
                if (lengthFromPrev + lengths[j] > deltaLength) {
                  break;
                }
                lengthFromPrev += lengths[j];
              }
              // When the points run out, the walk stops early and the later middle slots stay
              // null.
              if (j >= totalPoints) {
                break;
              }
              double lambda = deltaLength - lengthFromPrev;
              lengthFromPrev = lengths[j] - lambda;
              double[] point1 = (double[]) points.get(j - 1);
              double[] point2 = (double[]) points.get(j);
              double projection = lambda / lengths[j];

              contourPoints[z] = new double[4];

              double theta = projection *
                      safeAcos((point2[0] * point1[0] + point2[1] * point1[1]) /
                              (radius * radius));
              double cosTheta = Math.cos(theta);
              double sinTheta = Math.sin(theta);

              contourPoints[z][0] = cosTheta * point1[0] - sinTheta * point1[1];
              contourPoints[z][1] = sinTheta * point1[0] + cosTheta * point1[1];

              contourPoints[z][2] =
                point1[2] + projection * (point2[2] - point1[2]);
              contourPoints[z][3] =
                point1[3] + projection * (point2[3] - point1[3]);

              if (lengthFromPrev >= deltaLength) {
                AppContext.log.warning("i is " + z);
                AppContext.log.warning("lengthFromPrev is " + lengthFromPrev);
                AppContext.log.warning("deltaLength is " + deltaLength);
                AppContext.log.warning("lengths[" + j + "] is " + lengths[j]);
                System.err.println("lengthFromPrev >= deltaLength, this" +
                        " should not occur");
                throw new BadSliceException(
                  "makeContour: lengthFromPrev >= deltaLength");
              }
            }

            contour = new BoundaryContour(contourPoints, this);
          }
          // Only each contour's point array is kept.
          contourCache[i] = contour.points;
          i++;
        }
      }

      return contourCache;
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Samples the profile along the board length using one point of the
   * cached contours.
   *
   * @param sectionIndex index of the contour point to follow
   * @return list of {position, width, height} arrays
   */
  public final List sampleProfileAt(final int sectionIndex) {
    // Needs at least two slices, because entries 1 and length - 2 are read below.
    double length = spec.getBoardLength();
    List profilePoints = new ArrayList(200);
    RealFunction outlineFunction;
    RealFunction botFunction;
    int numSlices = spec.getSlices().size();
    double[] positions = new double[numSlices];
    double[] widths = new double[numSlices];
    double[] keels = new double[numSlices];

    // The loop starts at slice 1; positions[0] is not set here and keeps its default of zero,
    // which is where the spline and the walk begin.
    for (int sliceIndex = 1; sliceIndex < numSlices; sliceIndex++) {
      double position = ((Station) spec.getSlices().get(sliceIndex)).getX3();

      positions[sliceIndex] = position;

      double padding = spec.getProfileCurve().yAt(position);
      double noseHeight = spec.getDifferenceAt(position);

      // A zero scale would divide by zero, so the previous slice's fractions are repeated; for
      // slice 1 these are still zero.
      if (padding == 0 || noseHeight == 0) {
        widths[sliceIndex] = widths[sliceIndex - 1];
        keels[sliceIndex] = keels[sliceIndex - 1];
      } else {
        double[][][] cache = getContourCache();
        // Dividing the cached third and fourth values by the slice's scales gives width and height
        // fractions; e.g. 6 at padding 12 gives 0.5.
        widths[sliceIndex] = cache[sliceIndex][sectionIndex][2] / padding;
        keels[sliceIndex] = cache[sliceIndex][sectionIndex][3] / noseHeight;
      }
    }

    double position = positions[0];

    double padding = spec.getProfileCurve().yAt(position);
    double noseHeight = spec.getDifferenceAt(position);

    if (padding == 0 || noseHeight == 0) {
      widths[0] = widths[1];
      keels[0] = keels[1];
    } else {
      widths[0] = getContourCache()[0][sectionIndex][2] / padding;
      keels[0] = getContourCache()[0][sectionIndex][3] / noseHeight;
    }
    // The first two and last two knots end up with equal values before the splines are fitted.
    widths[0] = widths[1];
    keels[0] = keels[1];
    widths[widths.length - 1] = widths[widths.length - 2];
    keels[keels.length - 1] = keels[keels.length - 2];
    // Splines over the slice positions give the fractions at any position between slices.
    outlineFunction = new SplineFunction(positions, widths);
    botFunction = new SplineFunction(positions, keels);

    // Samples every 1.0 from just past positions[0]. E.g. from 0 over a length of 10 it adds
    // points at 0.0001 through 9.0001, ten in all; at least one point is always added.
    double step = positions[0] + 0.0001;
    double[] newPoint;

    while (true) {
      // Height is the keel curve plus the fraction of the local difference, and width is the
      // fraction times the local profile value, reversing the per-slice scaling.
      double height = spec.getKeelCurve().yAt(step) +
              botFunction.evaluate(step) * spec.getDifferenceAt(step);
      double width = outlineFunction.evaluate(step) *
              spec.getProfileCurve().yAt(step);
      newPoint = new double[] {
              step, width, height
      };
      profilePoints.add(newPoint);
      step += 1.0;

      if (step > length - 0.0001) break;
    }

    return profilePoints;
  }

  /**
   * Samples the profile along the board length using the start points of
   * the given curves, one per slice.
   *
   * @param contourCacheSlice curves, one per slice
   * @param spec board specification
   * @return list of {position, width, height} arrays
   */
  public static List sampleProfile(final List contourCacheSlice,
                                   final HullModel spec) {
    // Works like sampleProfileAt, but each slice's fractions come from the start point of its
    // BezierCurve: x over padding and y over noseHeight. The list must hold one curve per slice,
    // in slice order.
    double length = spec.getBoardLength();
    List profilePoints = new ArrayList(200);
    int z;
    int numSlices = spec.getSlices().size();
    double[] positions = new double[numSlices];
    double[] widths = new double[numSlices];
    double[] keels = new double[numSlices];

    for (z = 1; z < numSlices; z++) {
      double position = ((Station) spec.getSlices().get(z)).getX3();

      positions[z] = position;

      double padding = spec.getProfileCurve().yAt(position);
      double noseHeight = spec.getDifferenceAt(position);

      // Zero scales repeat the previous slice's fractions instead of dividing.
      if (padding == 0 || noseHeight == 0) {
        widths[z] = widths[z - 1];
        keels[z] = keels[z - 1];
      } else {
        BezierCurve contour = ((BezierCurve) contourCacheSlice.get(z));
        widths[z] = contour.getStartPoint().getX() / padding;
        keels[z] = contour.getStartPoint().getY() / noseHeight;
      }
    }

    double position = positions[0];
    double padding = spec.getProfileCurve().yAt(position);
    double noseHeight = spec.getDifferenceAt(position);

    if (padding == 0 || noseHeight == 0) {
      widths[0] = widths[1];
      keels[0] = keels[1];
    } else {
      BezierCurve contour = ((BezierCurve) contourCacheSlice.get(0));
      widths[0] = contour.getStartPoint().getX() / padding;
      keels[0] = contour.getStartPoint().getY() / noseHeight;
    }
    // The end knots copy their neighbours, as in sampleProfileAt.
    widths[0] = widths[1];
    keels[0] = keels[1];
    widths[widths.length - 1] = widths[widths.length - 2];
    keels[keels.length - 1] = keels[keels.length - 2];

    RealFunction outlineFunction = new SplineFunction(positions, widths);
    RealFunction botFunction = new SplineFunction(positions, keels);

    // Steps by 1.0 from just past positions[0] until within 0.0001 of the board length.
    double step = positions[0] + 0.0001;
    double[] newPoint;

    while (true) {
      double height = spec.getKeelCurve().yAt(step) +
              botFunction.evaluate(step) * spec.getDifferenceAt(step);
      double width = outlineFunction.evaluate(step) *
              spec.getProfileCurve().yAt(step);
      newPoint = new double[] {
              step, width, height
      };
      profilePoints.add(newPoint);
      step += 1.0;

      if (step > length - 0.0001) break;
    }

    return profilePoints;
  }

  /** Rethrows any throwable without declaring checked exceptions. */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown)
          throws T {
    // The cast to T is erased at run time, so the original throwable propagates unchanged and
    // undeclared; the RuntimeException return type only lets callers write throw sneakyThrow(t),
    // and the method never returns.
    throw (T) thrown;
  }
}
