/*
 * Holds one board hull: keel, waterline, profile and optional base splines, plus an ordered list
 * of Station cross-sections placed along the length. Resizing, reshaping and width edits change
 * these curves and stations in place, then refresh station sizes or the sampled maximum difference
 * so that derived values stay in step. Volume and longitudinal centre are integrated numerically
 * from station areas, profile height and waterline-minus-keel height, and are cached until a
 * resetting call clears them. A second hull, attached directly or read from a file, can be placed
 * against this one's anchor, bow and stern points. Construction loads machine settings first, and
 * clone builds a copy with its own curves and stations.
 */
package unnamed;

import java.awt.geom.Point2D;
import java.io.Serializable;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * clone is hand-written below rather than using Object.clone, and the listener in changeSupport is
 * transient, so it is lost when the object is serialized.
 */
public final class HullModel implements Serializable, Cloneable {

    private int mode;

    /**
     * setBoardLength pins the last station to this value and gives each present spline this value
     * as its maximum x.
     */
    public double boardLength;
    /**
     * Last value stored by updateSheer, which is the keel curve's length.
     */
    double sheerHeight;
    /**
     * Largest waterline-minus-keel height found by computeMaxDifference, sampled every 0.5 along
     * the length; never below 0.
     */
    public double maxDifference;
    /**
     * Twice the largest profile value found by computeTotalWidth; setTotalWidth rescales the
     * profile to reach a requested value.
     */
    public double totalWidth;
    public double offsetF;
    double offsetG;
    public double offsetH;
    private double xOffset;
    private double yOffset;

    String title;
    String subtitle;

    public String boardName;
    String boardNotes;
    public String boardOwner;
    String catalogNumber;
    String serialNumber;
    int reservedA;
    int reservedB;
    long timestamp;
    public String comments;
    String extraInfo;

    /**
     * Upper limit accepted by setTiltAngle, fixed once when the class loads, so later changes to
     * what AppContext allows do not alter it.
     */
    public static final double maxSpan = AppContext.isAllowed("17") ? 140.0 : 90.0;

    /**
     * Volume cache for getVolume; 0 marks it as stale, so a result of zero or less is recomputed
     * on every call.
     */
    private double cachedArea;
    /**
     * Cache for getLongitudinalCenter with the same zero-means-stale rule; fewer methods clear it
     * than clear cachedArea.
     */
    private double cachedMoment;
    double bowAngle = 90.0;
    double tiltAngle = 85.0;
    private double rakeAngle = 110.0;
    /**
     * setBowAngle and setMinClearance check each other: the bow angle must be at least this value,
     * and this value plus 10 must not exceed the bow angle.
     */
    double minClearance = 25.0;
    /**
     * Created on first use by getMaterial; clone shares the same object with the copy.
     */
    private FinLayout material;
    private HullModel mirrorHull;
    /**
     * Set by attachNeighbor or loadFile; alignNeighbor writes its translation.
     */
    private HullModel neighborHull;

    String fileName;
    String units;
    int sectionCount;
    int stationCount = 6;
    int frameCount;
    int pointCount;
    int curveDegree = 8;
    double waterlineOffset;
    double trim = 0.0;
    /**
     * alignNeighbor reads indices 0 and 2 of bowPoint, sternPoint and anchorPoint; whenever both
     * bow and anchor exist, their setters force bowPoint[0] to anchorPoint[0] + 50.
     */
    public double[] bowPoint;
    public double[] sternPoint;
    public double[] keelPoint;
    public double[] anchorPoint;
    double rotation;
    double stretch;
    public double[] translation = { 0.0, 0.0, 0.0 };
    double lengthOffset;

    String spareName;

    double spareQ;
    double spareR;
    double spareS;
    double spareT;
    double spareU;
    double spareV;
    double spareW;

    boolean enabled = true;

    int segmentCount;
    int knotCount;
    int layerCount;
    int gridCount;

    private int gridIndex;
    private double cachedWidth = 0.0;
    private double cachedDepth = 0.0;
    UnitSystem curveType = UnitSystem.CM;

    public Spline keelCurve;
    public Spline baseCurve;
    public Spline waterlineCurve;
    public Spline profileCurve;
    /**
     * Raw list of Station objects; getSliceAt, computeMomentAt, getVolume and the non-proportional
     * resize rely on ascending getX3 order, with the first at 0 and the last at boardLength as
     * fixSingularEnds arranges.
     */
    public List slices;
    /**
     * Built from this hull on first call to getHelper and dropped by clearHelper, so the next call
     * builds a fresh table.
     */
    private SpacingTable helper;

    private boolean locked = false;

    private double leftBound = 0.0;
    private double rightBound = 0.0;
    private double topBound = 0.0;
    private double bottomBound = 0.0;

    private boolean smoothEnds = true;
    private boolean closedEnds = true;

    private double centreX;
    private double centreY;
    private double centreZ;

    /**
     * When set, setBoardLength notifies it with "boardLengthModified" after a successful resize.
     */
    private transient SettingsModel changeSupport;

    /**
     * clone also runs this, so any field that clone assigns afterwards replaces what the settings
     * load put there.
     */
    public HullModel() {
		MssPreferences.loadMachineSettings(this);
    }

	public static void initialize() {
    }

    public final void setLocked(boolean locked) {
        this.locked = locked;
    }

    public final boolean isLocked() {
        return locked;
    }

    public final void setChangeSupport(SettingsModel changeSupport) {
        this.changeSupport = changeSupport;
    }

    public final int getMode() {
        return mode;
    }

    public final void setMode(int mode) {
        this.mode = mode;
    }

	/**
	 * @return {@code true} if all required parts are not {@code null}
	 */
    public final boolean isComplete() {
        // baseCurve is not required: getDifferenceAt and getTotalHeightAt use it only when
        // waterlineCurve is null.
        if (slices == null) return false;
        if (waterlineCurve == null) return false;
        if (keelCurve == null) return false;
        if (profileCurve == null) return false;
		return true;
    }

	/**
	 * Checks that the serial number has the digits 3, 2, 4 and 1 at its
	 * 12th, 23rd, 34th and 45th places. A missing serial number counts as valid.
	 *
	 * @return {@code true} if the serial number is valid
	 */
    public final boolean hasValidChecksum() {
        final String serial = serialNumber;
        if (serial == null)
            return true;
        final int length = serial.length();
        // The serial must be at least 45 characters of digits: BigInteger rejects non-digit text
        // with NumberFormatException, and a shorter serial gives pow a negative exponent, which
        // throws ArithmeticException.
        final BigInteger value = new BigInteger(serial);
		final BigInteger one = BigInteger.ONE;
		final BigInteger two = new BigInteger("2");
		final BigInteger three = new BigInteger("3");
		final BigInteger four = new BigInteger("4");
		final BigInteger five = new BigInteger("5");
		final BigInteger ten = BigInteger.TEN;
		// Dividing by 10^(length - n) drops all digits after the nth, so mod 10 leaves the nth
		// digit from the left; for a 50-digit serial and n = 12, the divisor is 10^38 and the
		// quotient holds the first 12 digits.
		if (!value.divide(ten.pow(length - 12)).mod(ten).equals(three)
		|| !value.divide(ten.pow(length - 23)).mod(ten).equals(two)
		|| !value.divide(ten.pow(length - 34)).mod(ten).equals(four)
		|| !value.divide(ten.pow(length - 45)).mod(ten).equals(one))
			return false;
		return true;
    }

    /**
     * Refreshes each station in list order; needs slices to be set.
     */
    public final void refreshSlices() {
        for (final Iterator i = slices.iterator(); i.hasNext();) {
            final Station slice = (Station)i.next();
            slice.refresh();
        }
    }

    /**
     * Returns zero-based list positions of stations whose checkConvexity is false, in list order;
     * empty when all pass.
     */
    public final List indicesOfNonSingular() {
        final List list = new ArrayList();
        int i = 0;
        final Iterator it = slices.iterator();
        while (it.hasNext()) {
            final Station slice = (Station)it.next();
            if (!slice.checkConvexity()) {
                list.add(new Integer(i));
            }
            ++i;
        }
        return list;
    }

    /**
     * Degenerate stations are skipped even if they report an unsafe segment, so only
     * non-degenerate stations are listed.
     */
    public final List indicesOfSingular() {
        final List list = new ArrayList();
        int i = 0;
        final Iterator it = slices.iterator();
        while (it.hasNext()) {
            final Station slice = (Station)it.next();
            if (!slice.isDegenerate() && slice.hasUnsafeSegment()) {
                list.add(new Integer(i));
            }
            ++i;
        }
        return list;
    }

    /**
     * Pins the last station to boardLength, then sizes each station from the waterline-minus-keel
     * height and the profile height at its own x. Needs at least one station and a profile curve.
     */
    public final void recomputeSlices() {
        final HullModel m = this;
        ((Station)m.slices.get(m.slices.size() - 1)).setX(m.boardLength);
        final Iterator iterator = m.slices.iterator();
        // Station sizes change below, so the cached volume is marked stale for getVolume to
        // integrate again.
        m.cachedArea = 0.0;
        final Iterator it2 = m.slices.iterator();
        while (it2.hasNext()) {
            final Station slice = (Station)it2.next();
            final HullModel m3 = this;
            // Each station's cache is cleared before its size is set, so cached data from the old
            // size is not reused.
            slice.clearCache();
            final double k = slice.getX3();
            slice.setSize(m3.getDifferenceAt(k), m3.profileCurve.yAt(k));
        }
    }

    /**
     * Returns a two-element list of the first station's index and the array its findMinCurvature
     * gave, or null when no station gives a non-null array.
     */
    public final List locateSlice(final double k) {
        int index = 0;
        final Iterator iterator = slices.iterator();
        while (iterator.hasNext()) {
            final Station slice = (Station)iterator.next();
            final double[] arrayOfDouble;
            if ((arrayOfDouble = slice.findMinCurvature(k)) != null) {
                AppContext.log.info("c = " + MathUtil.toDisplayString(arrayOfDouble));
                final List list = new ArrayList(2);
                list.add(new Integer(index));
                list.add(arrayOfDouble);
                return list;
            }
            ++index;
        }
        return null;
    }

    /**
     * Makes the list start with a degenerate station at x = 0 and end with one at boardLength;
     * positions within 0.0001 count as equal.
     */
    public final void fixSingularEnds() {
        final List slicesList = slices;
        final Station sliceZero = (Station)slicesList.get(0);
        final double slicePositionZero = sliceZero.getX3();
        // A degenerate first station away from 0 is replaced by a fresh one at 0; one already at 0
        // is kept as is.
        if (sliceZero.isDegenerate()) {
            if (Math.abs(slicePositionZero) >= 0.0001) {
                AppContext.log.info("found a singular slice away from 0!!!");
                slicesList.remove(0);
                slicesList.add(0, Station.create(0.0));
            }
        }
        else {
            // A non-degenerate first station at 0 is dropped so the inserted degenerate one takes
            // its place; one elsewhere stays and becomes the second station.
            if (Math.abs(slicePositionZero) < 0.0001) {
                slicesList.remove(0);
                AppContext.log.info("removing a nonsingular slice at 0!!!");
            }
            slicesList.add(0, Station.create(0.0));
            AppContext.log.info("adding a singular tail slice");
            AppContext.log.info("board is " + boardName + ", " + boardNotes);
        }
        // Taken after the head edits, so it indexes the current last station whatever was inserted
        // or removed at the front.
        final int sizeOneLess = slicesList.size() - 1;
        final Station sliceNose = (Station)slicesList.get(sizeOneLess);
        final double slicePositionNose = sliceNose.getX3();
        final double boardLengthNose = boardLength;
        if (sliceNose.isDegenerate()) {
            if (Math.abs(boardLengthNose - slicePositionNose) >= 0.0001) {
                slicesList.remove(sizeOneLess);
                slicesList.add(Station.create(boardLengthNose));
                AppContext.log.info("removing a singular slice away from the nose!!!");
                AppContext.log.info("and adding a singular slice at the nose!!!");
            }
        }
        else {
            // As at the head: a non-degenerate station already at the nose is replaced, while one
            // short of it stays and a degenerate station is appended after it.
            if (Math.abs(boardLengthNose - slicePositionNose) < 0.0001) {
                slicesList.remove(sizeOneLess);
                AppContext.log.info("removing a nonsingular slice at the nose!!!");
            }
            slicesList.add(Station.create(boardLengthNose));
            AppContext.log.info("adding a singular nose slice");
            AppContext.log.info("board is " + boardName + ", " + boardNotes);
        }
    }

    /**
     * Compares each pair of neighbouring keel segments with findYMinimum, keeps the smallest first
     * entry found, and moves every keel and waterline segment by its negative; needs at least two
     * keel segments and a waterline curve.
     */
    public final void shiftCurvesToMinimum() {
        final HullModel m = this;
        double minX = 1000000.0;
        double minY = 0.0;
        final Iterator it = m.keelCurve.getPointList().iterator();
        BezierCurve previous = (BezierCurve)it.next();
        while (it.hasNext()) {
            final BezierCurve curve = (BezierCurve)it.next();
            final double[] range = previous.findYMinimum(curve);
            previous = curve;
            if (range[0] < minX) {
                minX = range[0];
                minY = range[1];
            }
        }
        // Index 1 of this array is minX, so diff is -minX; for example a smallest entry of -3.2
        // moves every segment by +3.2.
        final double diff = -(new double[] {
            minY,
            minX})[1];
        final Iterator it2 = keelCurve.getPointList().iterator();
        while (it2.hasNext()) {
            final BezierCurve curve2 = (BezierCurve)it2.next();
            curve2.translateBy(0.0, diff);
        }
        final Iterator it3 = waterlineCurve.getPointList().iterator();
        while (it3.hasNext()) {
            final BezierCurve curve2 = (BezierCurve)it3.next();
            curve2.translateBy(0.0, diff);
        }
    }

    /**
     * Only refreshes the totalWidth field; the returned value is dropped.
     */
    public final void updateTotalWidth() {
        computeTotalWidth();
    }

    /**
     * Scans neighbouring profile segment pairs with findYMaximum, keeps the largest first entry
     * and doubles it; for example 28.5 gives 57.0, which is stored in totalWidth and returned.
     * Needs at least two profile segments for a pair to be compared.
     */
    public final double computeTotalWidth() {
        final double oldWidth = totalWidth;
        double maxWidth = -1000000.0;
        final Iterator it = profileCurve.getPointList().iterator();
        BezierCurve previous = (BezierCurve)it.next();
        while (it.hasNext()) {
            final BezierCurve curve = (BezierCurve)it.next();
            final double[] range = previous.findYMaximum(curve);
            previous = curve;
            if (range[0] > maxWidth) {
                maxWidth = range[0];
            }
        }
        maxWidth *= 2.0;
        return totalWidth = maxWidth;
    }

    /**
     * Runs the same scan as computeTotalWidth but returns the winning pair's array with entry 0
     * replaced by the doubled width, keeping its other entries; with fewer than two profile
     * segments found stays null.
     */
    public final double[] computeWidthPoint() {
        double maxWidth = -1000000.0;
        double[] found = null;
        final Iterator it = profileCurve.getPointList().iterator();
        BezierCurve previous = (BezierCurve)it.next();
        while (it.hasNext()) {
            final BezierCurve curve = (BezierCurve)it.next();
            final double[] range = previous.findYMaximum(curve);
            previous = curve;
            if (range[0] > maxWidth) {
                maxWidth = range[0];
                found = range;
            }
        }
        totalWidth = maxWidth * 2.0;
        found[0] = totalWidth;
        return found;
    }

    public final double getBoardLength() {
        return boardLength;
    }

    /**
     * Changes the length and moves stations to fit; returns false when rejected. A
     * non-proportional rejection can come after earlier stations have been moved and their caches
     * cleared, and those changes stay. With no stations the checks are skipped and the curves are
     * updated directly.
     */
    public final boolean setBoardLength(final double newLength, final boolean proportional) {
        if (slices != null) {
            final double oldLength = boardLength;
            boolean accepted;
            resize: {
                // Any length of 70 or less is rejected before stations are touched.
                if (newLength <= 70.0) {
                    accepted = false;
                }
                else {
                    // Stations within 70 of the old nose keep their distance to it, and the rest
                    // stay put; for example 200 to 180 moves a station at 150 to 130 and leaves
                    // one at 100 where it is.
                    if (!proportional) {
                        double lastSlicePosition = -1.0;
                        final Iterator it = slices.iterator();
                        while (it.hasNext()) {
                            final Station slice = (Station)it.next();
                            slice.clearCache();
                            // The last station is pinned to the new length before any check, so it
                            // never causes a rejection.
                            if (!it.hasNext()) {
                                slice.setX(newLength);
                                break;
                            }
                            final double slicePosition = slice.getX3();
                            // slices close to the nose keep their distance to it
                            double delta = oldLength - slicePosition;
                            if (delta < 70.0) {
                                // A station past the old nose gives a negative distance, clamped
                                // so the station lands exactly on the new nose.
                                if (delta < 0.0) {
                                    delta = 0.0;
                                }
                                // The moved station must lie strictly beyond the previous
                                // station's position, taken before any move, or the resize is
                                // rejected.
                                if (newLength - delta <= lastSlicePosition) {
                                    accepted = false;
                                    break resize;
                                }
                                slice.setX(newLength - delta);
                            }
                            else if (slicePosition >= newLength) {
                                accepted = false;
                                break resize;
                            }
                            lastSlicePosition = slicePosition;
                        }
                    }
                    else {
                        // Every x is scaled by the same ratio; 200 to 180 gives 0.9, so a station
                        // at 100 moves to 90. The last station is then set to newLength itself, so
                        // floating-point rounding in the product does not leave it off the nose.
                        final double ratio = newLength / oldLength;
                        final Iterator iterator = slices.iterator();
                        while (iterator.hasNext()) {
                            final Station stretched = (Station)iterator.next();
                            stretched.clearCache();
                            stretched.setX(ratio * stretched.getX3());
                        }
                        ((Station)slices.get(slices.size() - 1)).setX(newLength);
                    }
                    accepted = true;
                }
            }
            if (!accepted) {
                return false;
            }
        }
        // Both caches are cleared because the stations and curves change below.
        cachedArea = 0.0;
        cachedMoment = 0.0;
        boardLength = newLength;
        if (keelCurve != null) {
            keelCurve.setMaxX(newLength);
            // Runs after setMaxX, so the stored sheer reflects the keel at its new end.
            updateSheer(true);
        }
        if (baseCurve != null) {
            baseCurve.setMaxX(newLength);
        }
        if (waterlineCurve != null) {
            waterlineCurve.setMaxX(newLength);
        }
        if (profileCurve != null) {
            profileCurve.setMaxX(newLength);
        }
        if (slices != null) {
            // Station sizes are read from the curves just updated, so this must follow the setMaxX
            // calls.
            recomputeSlices();
        }
        if (changeSupport != null) {
            changeSupport.firePropertyChange("boardLengthModified", null, null);
        }
        return true;
    }

    /**
     * Reads the keel's stored length via getLength2 instead of recomputing it.
     */
    public final double getSheer() {
        return updateSheer(false);
    }

    /**
     * true recomputes the keel length with computeLength; false reads getLength2. Either result is
     * stored in sheerHeight and returned.
     */
    public final double updateSheer(boolean refresh) {
        if (refresh) {
            sheerHeight = keelCurve.computeLength();
        }
        else {
            sheerHeight = keelCurve.getLength2();
        }
        return sheerHeight;
    }

    /**
     * Converts a length along the keel into the x that solveXForLength gives, then resizes;
     * project chooses the proportional resize.
     */
    public final boolean setLengthFromPosition(final double position, final boolean project) {
        return setBoardLength(keelCurve.solveXForLength(position), project);
    }

    public final double getSheerAt(final double real) {
        return keelCurve.arcLengthTo(real);
    }

    public final double getKeelAt(final double fraction) {
        return keelCurve.xAtLength(fraction);
    }

    public final double getMaxDifference() {
        return maxDifference;
    }

    /**
     * Samples x = 0, 0.5, 1.0, ... strictly below boardLength, so x = boardLength itself is not
     * sampled; starting from 0 means negative differences leave 0. Needs a waterline curve, since
     * baseCurve is not used here.
     */
    public final double computeMaxDifference() {
        double maxDelta = 0.0;

        for (double length = 0.0; length < boardLength; length += 0.5) {
            final double deltaY;
            if ((deltaY = waterlineCurve.yAt(length) - keelCurve.yAt(length)) > maxDelta) {
                maxDelta = deltaY;
            }
        }
        return maxDifference = maxDelta;
    }

    /**
     * Scales the y of every waterline segment (built first if missing) and keel segment by
     * fraction, moves the keel ends back onto the waterline ends, and refreshes maxDifference.
     */
    public final void stretchCurves(final double fraction) {
        final Path mainCurve = buildWaterlineCurve();
        final Path keelCurve = this.keelCurve;
        for (final Iterator it = mainCurve.getPointList().iterator(); it.hasNext();) {
            final BezierCurve bezier = (BezierCurve)it.next();
            bezier.scale(1.0, fraction);
        }
        final Iterator it2 = keelCurve.getPointList().iterator();
        while (it2.hasNext()) {
            final BezierCurve bezier2 = (BezierCurve)it2.next();
            bezier2.scale(1.0, fraction);
        }
        matchEndpoints(mainCurve, keelCurve);
        computeMaxDifference();
    }

    /**
     * Factors within 0.001 of 1 are ignored. Only inner waterline segments move, keeping both ends
     * fixed: each shifts by (factor - 1) times its start height above the keel, so factor 1.1 with
     * start y 12 and keel 2 moves it up 1.0.
     */
    public final void scaleProfile(final double factor) {
        if (0.999 < factor && factor < 1.001) {
            AppContext.log.info("factor: " + factor + ", too close to 1");
            return;
        }
        Spline mainCurve;
        final List elementsList = (mainCurve = buildWaterlineCurve()).getPointList();
        final int sizeMinusOne = elementsList.size() - 1;
        for (int i = 1; i < sizeMinusOne; ++i) {
            final BezierCurve bezier = (BezierCurve)elementsList.get(i);
            final Point2D start = bezier.getStartPoint();
            final double deltaY = (factor - 1.0) * (start.getY() - getKeelHeightAt(start.getX()));
            bezier.translateY(deltaY);
        }
        matchEndpoints(mainCurve, keelCurve);
        computeMaxDifference();
    }

    /**
     * Scales the y of segments on one half by a factor that grows linearly from 1 at mid-length to
     * the given factor at the far end, for both waterline and keel, then re-ties ends and
     * refreshes maxDifference.
     */
    public final void bendCurves(final double factor, final boolean forward) {
        final double variation = factor - 1.0;
        final Path mainCurve = buildWaterlineCurve();
        final Path keelCurve = this.keelCurve;
        final double currentLength = boardLength;
        final double midLength = currentLength / 2.0;
        if (forward) {
            final Iterator elements = mainCurve.getPointList().iterator();
            while (elements.hasNext()) {
                final BezierCurve bezier = (BezierCurve)elements.next();
                final double start;
                if ((start = bezier.getStartPoint().getX()) > midLength) {
                    // With length 200, factor 1.2 and a segment starting at x = 150, (200 - 150) /
                    // 100 = 0.5, so k = 1 + 0.2 * 0.5 = 1.1; at x = 200 k reaches 1.2.
                    final double k = 1.0 + variation * (1.0 - (currentLength - start) / midLength);
                    bezier.scale(1.0, k);
                }
            }
            for (final Iterator iterator2 = keelCurve.getPointList().iterator(); iterator2.hasNext();) {
                final BezierCurve bezier = (BezierCurve)iterator2.next();
                final double start;
                if ((start = bezier.getStartPoint().getX()) > midLength) {
                    final double k = 1.0 + variation * (1.0 - (currentLength - start) / midLength);
                    bezier.scale(1.0, k);
                }
            }
        }
        else {
            for (final Iterator iterator = mainCurve.getPointList().iterator(); iterator.hasNext();) {
                final BezierCurve bezier = (BezierCurve)iterator.next();
                final double start;
                if ((start = bezier.getStartPoint().getX()) < midLength) {
                    // For x below mid-length the bracket is negative, so k still rises toward the
                    // tail: with length 200 and factor 1.2, x = 50 gives k = 1.1 and x = 0 gives
                    // 1.2.
                    final double k = 1.0 - variation * (1.0 - (currentLength - start) / midLength);
                    bezier.scale(1.0, k);
                }
            }
            for (final Iterator iterator = keelCurve.getPointList().iterator(); iterator.hasNext();) {
                final BezierCurve bezier = (BezierCurve)iterator.next();
                final double start;
                if ((start = bezier.getStartPoint().getX()) < midLength) {
                    final double k = 1.0 - variation * (1.0 - (currentLength - start) / midLength);
                    bezier.scale(1.0, k);
                }
            }
        }
        matchEndpoints(mainCurve, keelCurve);
        computeMaxDifference();
    }

    /**
     * Without a waterline, baseCurve's value is used as the height difference itself, which
     * getTotalHeightAt matches by adding it to the keel.
     */
    public final double getDifferenceAt(final double x) {
        if (waterlineCurve == null) {
            return baseCurve.yAt(x);
        }
        return waterlineCurve.yAt(x) - keelCurve.yAt(x);
    }

    public final double getKeelHeightAt(final double x) {
        return keelCurve.yAt(x);
    }

    public final double getMainHeightAt(final double x) {
        return waterlineCurve.yAt(x);
    }

    /**
     * Uses the same doubling of profile y that computeTotalWidth applies.
     */
    public final double getMirroredHeightAt(final double x) {
        return 2.0 * profileCurve.yAt(x);
    }

    public final double getProfileAt(final double x) {
        return profileCurve.yAt(x);
    }

    public final double getTotalHeightAt(final double x) {
        if (waterlineCurve != null) {
            return waterlineCurve.yAt(x);
        }
        return keelCurve.yAt(x) + baseCurve.yAt(x);
    }

    public final double getTotalWidth() {
        return totalWidth;
    }

    /**
     * Scales profile y by requested over current width; current 50 and requested 55 scales by 1.1.
     * A current width of 0 makes the factor infinite or NaN.
     */
    public final void setTotalWidth(final double totalWidth) {
        cachedArea = 0.0;
        cachedMoment = 0.0;
        final double oldWidth = computeTotalWidth();
        profileCurve.scale(1.0, totalWidth / oldWidth);
        this.totalWidth = totalWidth;
    }

    public final double getKeelHeightAtEnd() {
        return keelCurve.yAt(boardLength);
    }

    public final double getHeightAtBow() {
        // Recomputes the keel length, finds the x that lies 30.48 of keel length short of the end,
        // and returns the keel height there.
        return getKeelHeightAt(getKeelAt(updateSheer(true) - 30.48));
    }

    public final double getKeelHeightAtNose() {
        return keelCurve.yAt(0.0);
    }

    /**
     * Same lookup as getHeightAtBow, measured 30.48 from the start of the keel.
     */
    public final double getHeightAtStern() {
        return getKeelHeightAt(getKeelAt(30.48));
    }

    public final String getBoardName() {
        return boardName;
    }

    public final void setBoardName(String boardName) {
        this.boardName = boardName;
    }

    public final String getBoardNotes() {
        return boardNotes;
    }

    public final void setBoardNotes(String boardNotes) {
        this.boardNotes = boardNotes;
    }

    public final String getBoardOwner() {
        return boardOwner;
    }

    public final void setBoardOwner(String boardOwner) {
        this.boardOwner = boardOwner;
    }

    public final long getTimestamp() {
        return timestamp;
    }

    public final String getCatalogNumber() {
        return catalogNumber;
    }

    public final void setCatalogNumber(String catalogNumber) {
        this.catalogNumber = catalogNumber;
    }

    public final String getComments() {
        return comments;
    }

    public final void setComments(String comments) {
        this.comments = comments;
    }

    public final FinLayout getMaterial() {
        if (material == null) {
            material = new FinLayout();
        }
        return material;
    }

    public final void setMaterial(FinLayout material) {
        this.material = material;
    }

    public final HullModel getMirrorHull() {
        return mirrorHull;
    }

    public final void setMirrorHull(HullModel mirrorHull) {
        this.mirrorHull = mirrorHull;
    }

    public final HullModel getNeighborHull() {
        return neighborHull;
    }

    public final void attachNeighbor(HullModel hull, boolean project) {
        neighborHull = hull;
        alignNeighbor(project);
    }

    public final double getBowAngle() {
        return bowAngle;
    }

    /**
     * Accepts 35 to 140 and no less than minClearance; a rejected value resets the angle to 90
     * rather than keeping the old one. With minClearance 25, 30 is accepted and 20 resets to 90.
     */
    public final boolean setBowAngle(double angle) {
        if ((35.0 <= angle && angle <= 140.0) && angle >= minClearance) {
            bowAngle = angle;
            return true;
        }
        bowAngle = 90.0;
        return false;
    }

    public final double getTiltAngle() {
        return tiltAngle;
    }

    /**
     * Accepts 0 up to maxSpan; a rejected value resets the angle to 85.
     */
    public final boolean setTiltAngle(double angle) {
        if (0.0 <= angle && angle <= maxSpan) {
            tiltAngle = angle;
            return true;
        }
        tiltAngle = 85.0;
        return false;
    }

    public final double getRakeAngle() {
        return rakeAngle;
    }

    /**
     * Accepts 90 to 120; a rejected value resets the angle to 110.
     */
    public final boolean setRakeAngle(double angle) {
        if (90.0 <= angle && angle <= 120.0) {
            rakeAngle = angle;
            return true;
        }
        rakeAngle = 110.0;
        return false;
    }

    public final double getMinClearance() {
        return minClearance;
    }

    /**
     * Accepts 5 to 60 while leaving at least 10 below bowAngle; with bowAngle 40 the limit is 30.
     * A rejected value resets to 25.
     */
    public final boolean setMinClearance(double x) {
        if (5.0 <= x && x <= 60.0 && x + 10.0 <= bowAngle) {
            minClearance = x;
            return true;
        }
        minClearance = (double)25;
        return false;
    }

    public final String getFileName() {
        return fileName;
    }

    /**
     * An empty name is stored as null, so later checks only have to test for null.
     */
    public final void setFileName(final String name) {
        fileName = "".equals(name) ? null : name;
    }


    /**
     * Unlike setFileName, an empty name is stored as given. A failed read prints the trace and
     * keeps the previous neighbour, which is then still aligned.
     */
    public final void loadFile(final String fileName, final boolean project) {
        this.fileName = fileName;
        if (fileName != null && !fileName.equalsIgnoreCase("")) {
            try {
                neighborHull = BoardReader2.openBoard(fileName);
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
            alignNeighbor(project);
        }
    }

    public final String getUnits() {
        return units;
    }

    public final void setUnits(String units) {
        this.units = units;
    }

    public final int getSectionCount() {
        return sectionCount;
    }

    public final void setSectionCount(int sectionCount) {
        this.sectionCount = sectionCount;
    }

    public final int getStationCount() {
        return stationCount;
    }

    public final void setStationCount(int stationCount) {
        this.stationCount = stationCount;
    }

    public final int getFrameCount() {
        return frameCount;
    }

    public final void setFrameCount(int frameCount) {
        this.frameCount = frameCount;
    }

    public final int getPointCount() {
        return pointCount;
    }

    public final void setPointCount(int pointCount) {
        this.pointCount = pointCount;
    }

    public final int getCurveDegree() {
        return curveDegree;
    }

    public final void setCurveDegree(int curveDegree) {
        this.curveDegree = curveDegree;
    }

    public final double getWaterlineOffset() {
        return waterlineOffset;
    }

    public final void setWaterlineOffset(double waterlineOffset) {
        this.waterlineOffset = waterlineOffset;
    }

    public final double getTrim() {
        return trim;
    }

    public final void setTrim(double trim) {
        this.trim = trim;
    }

    public final double[] getKeelPoint() {
        return keelPoint;
    }

    public final void setKeelPoint(double[] keelPoint) {
        this.keelPoint = keelPoint;
    }

    public final double[] getBowPoint() {
        return bowPoint;
    }

    public final void setBowPoint(double[] bowPoint) {
        // Stores the caller's array itself, so the anchor-based x is written into that same array.
        this.bowPoint = bowPoint;
        if (anchorPoint != null) {
            this.bowPoint[0] = anchorPoint[0] + 50.0;
        }
    }

    public final double[] getSternPoint() {
        return sternPoint;
    }

    public final void setSternPoint(double[] sternPoint) {
        this.sternPoint = sternPoint;
    }

    public final double[] getAnchorPoint() {
        return anchorPoint;
    }

    /**
     * anchorPoint must be non-null whenever bowPoint is already set, because its x is read.
     */
    public final void setAnchorPoint(double[] anchorPoint) {
        this.anchorPoint = anchorPoint;
        if (bowPoint != null) {
            this.bowPoint[0] = anchorPoint[0] + 50.0;
        }
    }

    public final double getRotation() {
        return rotation;
    }

    public final void setRotation(double rotation) {
        this.rotation = rotation;
    }

    public final double getStretch() {
        return stretch;
    }

    public final void setStretch(double stretch) {
        this.stretch = stretch;
    }

    public final double[] getTranslation() {
        return translation;
    }

    public final void setTranslation(double[] translation) {
        this.translation = translation;
    }

    public final double getLengthOffset() {
        return lengthOffset;
    }

    public final void setLengthOffset(double lengthOffset) {
        this.lengthOffset = lengthOffset;
    }

    public final Spline getKeelCurve() {
        return keelCurve;
    }

    public final void setKeelCurve(Spline keelCurve) {
        setKeelCurveWithSync(keelCurve, true);
    }

    /**
     * Marks the cached volume stale but not the cached moment. When aligning, the new keel is the
     * reference: the waterline's end segments are moved onto the keel's ends, and a waterline must
     * exist.
     */
    public final void setKeelCurveWithSync(final Spline keelCurve, final boolean alignCurves) {
        cachedArea = 0.0;
        this.keelCurve = keelCurve;
        if (alignCurves) {
            matchEndpoints(this.keelCurve, waterlineCurve);
        }
    }

    public final Spline getBaseCurve() {
        return baseCurve;
    }

    public final int getSegmentCount() {
        return segmentCount;
    }

    public final void setSegmentCount(int segmentCount) {
        this.segmentCount = segmentCount;
    }

    public final int getKnotCount() {
        return knotCount;
    }

    public final void setKnotCount(int knotCount) {
        this.knotCount = knotCount;
    }

    public final int getLayerCount() {
        return layerCount;
    }

    public final void setLayerCount(int layerCount) {
        this.layerCount = layerCount;
    }

    public static int getDefaultIndex() {
        return 0;
    }

    public final int getGridCount() {
        return gridCount;
    }

    public final void setGridCount(int gridCount) {
        this.gridCount = gridCount;
    }

    public final void setGridIndex(int gridIndex) {
        this.gridIndex = gridIndex;
    }

    public final int getGridIndex() {
        return gridIndex;
    }

    public final UnitSystem getCurveType() {
        return curveType;
    }

    public final void setCurveType(UnitSystem curveType) {
        this.curveType = curveType;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Sets this hull's rotation and the neighbour's translation so the neighbour's keel passes the
     * bow and stern points. Bow and stern x are taken relative to the anchor x; the angle is atan2
     * of the height change over the x distance. Needs anchor, bow and stern points whenever a
     * neighbour is set.
     */
    public final void alignNeighbor(boolean proportional) {
        if (neighborHull == null) {
            return;
        }
        final double anchorPos = anchorPoint[0];
        final double bowPos = bowPoint[0] - anchorPos;
        final double bowPosZ = bowPoint[2];
        final double sternPos = sternPoint[0] - anchorPos;
        final double sternPosZ = sternPoint[2];
        final Spline curve = neighborHull.keelCurve;
        if (proportional) {
            // For example, with sternPos 100, bowPos 20, keel minus z equal to 5 at stern and 1 at
            // bow, rotation = atan2(4, 80), about 0.05 radians.
            rotation = Math.atan2(curve.yAt(sternPos) - sternPosZ - (curve.yAt(bowPos) - bowPosZ), sternPos - bowPos);
            neighborHull.translation = new double[] {
                anchorPos,
                0.0,
                bowPosZ - curve.yAt(bowPos) + curve.yAt(0.0) + bowPos * Math.sin(rotation)
            };
        }
        else {
            // This branch measures the neighbour's top, keel plus height difference, adds the z
            // values instead of subtracting them, and negates the angle.
            rotation = -Math.atan2(
                    curve.yAt(sternPos) + neighborHull.getDifferenceAt(sternPos) + sternPosZ
                    - (curve.yAt(bowPos) + neighborHull.getDifferenceAt(bowPos) + bowPosZ),
                    sternPos - bowPos);
            neighborHull.translation = new double[] {
                    anchorPos,
                    0.0,
                    bowPosZ + curve.yAt(bowPos) + neighborHull.getDifferenceAt(bowPos) - curve.yAt(0.0) + bowPos
                    * Math.sin(rotation) };
        }
    }

    public final void clearHelper() {
        helper = null;
    }

    public final SpacingTable getHelper() {
        if (helper == null) {
            helper = new SpacingTable(this);
        }
        return helper;
    }

    /**
     * Returns the waterline, building it only when absent; when keel or base is missing it stays
     * null. The build samples SumFunction over the keel length, picks about 50 points of equal arc
     * length, fits them with buildSurfaceCoefficients and assembles a five-segment spline that is
     * then kept in waterlineCurve.
     */
    public final Spline buildWaterlineCurve() {
        if (waterlineCurve == null) {
            final HullModel m = this;
            Spline profile;
            if (keelCurve == null || m.baseCurve == null) {
                profile = null;
            }
            else {
                final double realLength = m.keelCurve.getLength();
                final RealFunction f = new SumFunction(m);
                // Step between the 5001 samples; a keel length of 250 gives 0.05.
                final double h = realLength / 5000.0;
                final double[][] rawData = new double[5001][];
                rawData[0] = new double[] {
                    0.0,
                    f.evaluate(0.0)
                };
                for (int i = 1; i < 5000; ++i) {
                    final double dx = i * h;
                    rawData[i] = new double[] {
                        dx,
                        f.evaluate(dx)
                    };
                }
                // The last sample is placed at realLength itself, so rounding in 5000 * h cannot
                // leave it short of the end.
                rawData[5000] = new double[] {
                    realLength,
                    f.evaluate(realLength)
                };
                final double[][] mainPoints = rawData;
                final int size = mainPoints.length;
                // resample the curve into 50 pieces of about equal arc length
                final double[][] spacedPoints = new double[51][];
                spacedPoints[0] = mainPoints[0];
                spacedPoints[50] = mainPoints[size - 1];
                final double[] deltas = new double[size];
                deltas[0] = 0.0;
                double arcLength = 0.0;
                // deltas[k] is the straight distance from sample k - 1 to sample k, and arcLength
                // is their sum.
                for (int k = 1; k < size; ++k) {
                    final double dL = Math.sqrt(MathUtil.power(mainPoints[k][0] - mainPoints[k - 1][0], 2) + MathUtil.power(mainPoints[k][1] - mainPoints[k-1][1], 2));
                    arcLength += dL;
                    deltas[k] = dL;
                }
                final double step = arcLength / 50.0;
                double sum = 0.0;
                int index = 1;
                int l = 1;
                // Takes a point each time the running distance reaches step, then restarts from 0,
                // dropping the overshoot; an arc length of 300 gives step 6. The loop stops after
                // slot 50 is filled or the samples run out.
                while (l < size && index <= 50) {
                    sum += deltas[l];
                    if (sum >= step) {
                        sum = 0.0;
                        spacedPoints[index++] = mainPoints[l];
                    }
                    ++l;
                }
                AppContext.log.info("k = " + index + ", size = " + 50 + ", last = " + MathUtil.toDisplayString(spacedPoints[spacedPoints.length - 1]));
                double[][] trimmedPoints;
                // index is the next free slot; with fewer than 50 picks the list is cut to those
                // picks and closed with the last raw sample. When all 50 are picked, the 50th
                // replaces the last raw sample in slot 50.
                if (index < 50) {
                    trimmedPoints = new double[index + 1][];
                    for (int n = 0; n < index; ++n) {
                        trimmedPoints[n] = spacedPoints[n];
                    }
                    trimmedPoints[index] = mainPoints[size - 1];
                }
                else {
                    for (int n = 0; n < spacedPoints.length; ++n) {
                        AppContext.log.info("i = " + n + ": " + spacedPoints[n][0] + ", " + spacedPoints[n][1]);
                    }
                    AppContext.log.info("rawData last: " + MathUtil.toDisplayString(mainPoints[mainPoints.length - 1]));
                    AppContext.log.info("size: " + 50 + ", arcLength: " + arcLength);
                    trimmedPoints = spacedPoints;
                }
                // The assembly below reads rows 0 to 6 of the result, so at least seven rows are
                // needed.
                final double[][] splinePoints = MathUtil.buildSurfaceCoefficients(trimmedPoints);
                AppContext.log.info("splines: " + MathUtil.toDisplayString(splinePoints));
                final List beziers = new ArrayList(5);
                final BezierCurve first = m.keelCurve.getPoint(0);
                // The first and last segments collapse to the keel's start and end points, so the
                // built waterline shares its ends with the keel.
                beziers.add(new BezierCurve(first.getStartPoint().getX(), first.getStartPoint().getY(), first.getStartPoint().getX(), first.getStartPoint().getY(), first.getStartPoint().getX(), first.getStartPoint().getY(), false, false));
                beziers.add(new BezierCurve(splinePoints[0][0], splinePoints[0][1], splinePoints[0][0], splinePoints[0][1], splinePoints[1][0], splinePoints[1][1], false, false));
                beziers.add(new BezierCurve(splinePoints[3][0], splinePoints[3][1], splinePoints[2][0], splinePoints[2][1], splinePoints[4][0], splinePoints[4][1], true, false));
                beziers.add(new BezierCurve(splinePoints[6][0], splinePoints[6][1], splinePoints[5][0], splinePoints[5][1], splinePoints[6][0], splinePoints[6][1], false, false));
                final BezierCurve last = m.keelCurve.getPoint(m.keelCurve.getPointList().size() - 1);
                beziers.add(new BezierCurve(last.getStartPoint().getX(), last.getStartPoint().getY(), last.getStartPoint().getX(), last.getStartPoint().getY(), last.getStartPoint().getX(), last.getStartPoint().getY(), false, false));
                final Spline built = new Spline(realLength, beziers, 1);
                AppContext.log.info("at 136: " + built.yAt(136.0) + ", at 156: " + built.yAt(156.0));
                AppContext.log.info("at 136: " + (m.keelCurve.yAt(136.0) + m.baseCurve.yAt(136.0)) + ", at 156: " + (m.keelCurve.yAt(156.0) + m.baseCurve.yAt(156.0)));
                profile = new Spline(realLength, beziers, 1);
            }
            waterlineCurve = profile;
        }
        return waterlineCurve;
    }

    /**
     * Moves the second curve's first and last segments so their start points coincide with those
     * of the first curve, whose segments stay put; both curves need at least one segment. Callers
     * pass either curve first, so the second argument is always the one moved.
     */
    public static void matchEndpoints(final Path mainCurve, final Path keelCurve) {
        final BezierCurve first = (BezierCurve)mainCurve.getPointList().get(0);
        final BezierCurve alignStart = (BezierCurve)keelCurve.getPointList().get(0);
        alignStart.translateTo(first.getStartPoint());
        final BezierCurve last = (BezierCurve)mainCurve.getPointList().get(mainCurve.getPointList().size() - 1);
        final BezierCurve alignEnd = (BezierCurve)keelCurve.getPointList().get(keelCurve.getPointList().size() - 1);
        alignEnd.translateTo(last.getStartPoint());
    }

    public final void alignCurves() {
        matchEndpoints(waterlineCurve, keelCurve);
    }

    public final void setWaterlineCurve(Spline mainCurve) {
        setWaterlineCurveWithSync(mainCurve, true);
    }

    /**
     * The new waterline is the reference: the keel's end segments move onto its ends. Neither
     * cache is cleared here.
     */
    public final void setWaterlineCurveWithSync(final Spline mainCurve, final boolean alignCurves) {
        waterlineCurve = mainCurve;
        if (alignCurves) {
            matchEndpoints(waterlineCurve, keelCurve);
        }
    }

    public final Spline getProfileCurve() {
        return profileCurve;
    }

    /**
     * Recomputes totalWidth from the new curve, so it needs at least two segments.
     */
    public final void setProfileCurve(Spline slicesCurve) {
        profileCurve = slicesCurve;
        totalWidth = computeTotalWidth();
    }

    public final List getSlices() {
        return slices;
    }

    public final void setSlices(List slices) {
        this.slices = slices;
    }

    /**
     * Clears both caches so the next getVolume and getLongitudinalCenter integrate again.
     */
    public final void resetOffsets() {
        cachedArea = 0.0;
        cachedMoment = 0.0;
    }

    /**
     * Finds the first station at or past x and the one before it, interpolates area linearly
     * between them, and returns area times profile height times height difference at x. An end
     * station's own area is swapped for its neighbour's. x past the last station leaves upper at
     * size, and get throws IndexOutOfBoundsException.
     */
    public final double computeMomentAt(final double x) {
        final int size = slices.size();
        int lower = 0;
        int upper;
        for (upper = 0; upper < size && !(((Station)slices.get(upper)).getX3() >= x); ++upper) {
            lower = upper;
        }
        final Station slice2 = (Station)slices.get(lower);
        final Station slice3 = (Station)slices.get(upper);
        double width1 = 0.0;
        double width2 = 0.0;
        // With stations at 0, 50 and 100 (last) and x = 75, lower is 1 and upper is 2; upper is
        // last, so both widths come from station 1 and f = 0.5.
        if (lower == 0) {
            width1 = slice3.getArea();
        }
        else {
            width1 = slice2.getArea();
        }
        if (upper == size - 1) {
            width2 = slice2.getArea();
        }
        else {
            width2 = slice3.getArea();
        }
        final double startPos = slice2.getX3();
        final double f = (x - startPos) / (slice3.getX3() - startPos);
        final double middleWidth = width2 * f + width1 * (1.0 - f);
        return middleWidth * profileCurve.yAt(x) * getDifferenceAt(x);
    }

    /**
     * Sums area times profile height times height difference every 0.1 along the length, with area
     * interpolated linearly between neighbouring stations; the first interval starts at x = 0, not
     * at the first station's x.
     */
    public final double getVolume() {
        if (cachedArea > 0.0) {
            return cachedArea;
        }
        cachedArea = 0.0;
        final int size = slices.size();
        double startPosition = 0.0;
        double width1 = 0.0;
        for (int i = 1; i < size; ++i) {
            final double lastStartPosition = startPosition;
            double lastWidth1 = width1;
            startPosition = ((Station)slices.get(i)).getX3();
            if (i != size - 1) {
                width1 = ((Station)slices.get(i)).getArea();
            }
            // The first station's own area is never read: the first interval uses station 1's area
            // at both ends.
            if (i == 1) {
                lastWidth1 = width1;
            }
            // The last station's area is never read either: the final interval keeps the previous
            // station's area throughout.
            if (i == size - 1) {
                width1 = lastWidth1;
            }
            for (double k = lastStartPosition; k < startPosition; k += 0.1) {
                final double t = (k - lastStartPosition) / (startPosition - lastStartPosition);
                cachedArea += (width1 * t + lastWidth1 * (1.0 - t)) * profileCurve.yAt(k) * getDifferenceAt(k);
            }
        }
        // Each sample covers 0.1 of length, so the sum times 0.1 approximates the integral.
        return cachedArea *= 0.1;
    }

    public final String formatVolume() {
        // Divides by 10, rounds, then divides by 100, which is the volume over 1000 to two
        // decimals: 28345 gives 28.35.
        return Double.toString(Math.round(getVolume() / 10.0) / 100.0);
    }

    public final String formatDisplacement() {
        // Scales the volume by a fixed factor and rounds to two decimals.
        return Double.toString(Math.round(getVolume() * 2.8178352E-3 * 100.0) / 100.0);
    }

    /**
     * Integrates the same way as getVolume but weights each sample by its x, then divides by the
     * volume, giving the x of the volume's centre; getVolume may integrate again if its cache is
     * stale.
     */
    public final double getLongitudinalCenter() {
        if (cachedMoment > 0.0) {
            return cachedMoment;
        }
        cachedMoment = 0.0;
        final int size = slices.size();
        double startPosition = 0.0;
        double width1 = 0.0;
        for (int i = 1; i < size; ++i) {
            final double lastStartPosition = startPosition;
            double lastWidth1 = width1;
            startPosition = ((Station)slices.get(i)).getX3();
            if (i != size - 1) {
                width1 = ((Station)slices.get(i)).getArea();
            }
            if (i == 1) {
                lastWidth1 = width1;
            }
            if (i == size - 1) {
                width1 = lastWidth1;
            }
            for (double k = lastStartPosition; k < startPosition; k += 0.1) {
                final double t = (k - lastStartPosition) / (startPosition - lastStartPosition);
                final double middleWidth = width1 * t + lastWidth1 * (1.0 - t);
                cachedMoment += middleWidth * k * profileCurve.yAt(k) * getDifferenceAt(k);
            }
        }
        return cachedMoment = 0.1 * cachedMoment / getVolume();
    }

    /**
     * Returns a cross-section interpolated between the station before and the first station past
     * the position, so the position must satisfy first x <= position < last x; otherwise index - 1
     * or index falls outside the list.
     */
    public final Bounds getSliceAt(final double downstreamPosition) {
        final List slicesList = slices;
        int index = 0;
        final Iterator iterator = slicesList.iterator();
        while (iterator.hasNext()) {
            final Station current = (Station)iterator.next();
            if (downstreamPosition < current.getX3()) {
                break;
            }
            ++index;
        }
        final Station prev = (Station)slicesList.get(index - 1);
        final Station next = (Station)slicesList.get(index);
        return Station.createIntermediate(prev, next, this, downstreamPosition);
    }

    public final void setYOffset(double yOffset) {
        this.yOffset = yOffset;
    }

    public final double getYOffset() {
        return yOffset;
    }

    public final void setCachedWidth(double cachedWidth) {
        this.cachedWidth = cachedWidth;
    }

    public final double getCachedWidth() {
        return cachedWidth;
    }

    public final void setCachedDepth(double cachedDepth) {
        this.cachedDepth = cachedDepth;
    }

    public final double getCachedDepth() {
        return cachedDepth;
    }

    @Override
    public final Object clone() {
        final HullModel copy = new HullModel();
        copy.material = getMaterial();
        copy.boardLength = boardLength;
        copy.sheerHeight = sheerHeight;
        copy.maxDifference = maxDifference;
        copy.totalWidth = totalWidth;
        copy.offsetF = offsetF;
        copy.offsetG = offsetG;
        copy.offsetH = offsetH;
        copy.xOffset = xOffset;
        copy.title = title;
        copy.subtitle = subtitle;
        copy.boardName = boardName;
        copy.extraInfo = extraInfo;
        copy.boardNotes = boardNotes;
        copy.catalogNumber = catalogNumber;
        copy.comments = comments;
        copy.fileName = fileName;
        copy.spareName = spareName;
        copy.units = units;
        copy.sectionCount = sectionCount;
        copy.frameCount = frameCount;
        copy.pointCount = pointCount;
        copy.waterlineOffset = waterlineOffset;
        copy.trim = trim;
        copy.rotation = rotation;
        copy.stretch = stretch;
        copy.lengthOffset = lengthOffset;
        copy.spareQ = spareQ;
        copy.spareR = spareR;
        copy.spareS = spareS;
        copy.spareT = spareT;
        copy.spareU = spareU;
        copy.spareV = spareV;
        copy.spareW = spareW;
        copy.segmentCount = segmentCount;
        copy.knotCount = knotCount;
        copy.layerCount = layerCount;
        copy.gridCount = gridCount;
        copy.bowAngle = bowAngle;
        copy.stationCount = stationCount;
        copy.curveDegree = curveDegree;
        copy.bowPoint = bowPoint;
        copy.sternPoint = sternPoint;
        copy.keelPoint = keelPoint;
        copy.anchorPoint = anchorPoint;
        copy.translation = translation;
        copy.enabled = enabled;
        copy.curveType = curveType;
        copy.mode = mode;
        // Order matters: the profile sets the copy's width, the keel is set without aligning, and
        // only then is the waterline set with aligning, which moves the copy's keel ends onto the
        // copied waterline.
        final Spline cachedProfileCurve = (Spline)profileCurve.clone();
        copy.setProfileCurve(cachedProfileCurve);
        final Spline cachedKeelCurve = (Spline)keelCurve.clone();
        copy.setKeelCurveWithSync(cachedKeelCurve, false);
        final Spline cachedWaterlineCurve = (Spline)buildWaterlineCurve().clone();
        copy.setWaterlineCurveWithSync(cachedWaterlineCurve, true);
        // Each station is cloned, so the copy does not share the original's stations.
        final List clonedSlices = new ArrayList(slices.size());
        final Iterator iterator = slices.iterator();
        while (iterator.hasNext()) {
            final Station current = (Station)iterator.next();
            clonedSlices.add(current.clone());
        }
        copy.slices = clonedSlices;
        return copy;
    }

    public final void setSmoothEnds(boolean smoothEnds) {
        this.smoothEnds = smoothEnds;
    }

    public final boolean isSmoothEnds() {
        return smoothEnds;
    }

    public final void setClosedEnds(boolean closedEnds) {
        this.closedEnds = closedEnds;
    }

    public final boolean isClosedEnds() {
        return closedEnds;
    }

    public final void setCentreX(double centreX) {
        this.centreX = centreX;
    }

    public final double getCentreX() {
        return centreX;
    }

    public final void setCentreY(double centreY) {
        this.centreY = centreY;
    }

    public final double getCentreY() {
        return centreY;
    }

    public final void setCentreZ(double centreZ) {
        this.centreZ = centreZ;
    }

    public final double getCentreZ() {
        return centreZ;
    }

    public final void setLeftBound(double leftBound) {
        this.leftBound = leftBound;
    }

    public final double getLeftBound() {
        return leftBound;
    }

    public final void setRightBound(double rightBound) {
        this.rightBound = rightBound;
    }

    public final double getRightBound() {
        return rightBound;
    }

    public final void setTopBound(double topBound) {
        this.topBound = topBound;
    }

    public final double getTopBound() {
        return topBound;
    }

    public final void setBottomBound(double bottomBound) {
        this.bottomBound = bottomBound;
    }

    public final double getBottomBound() {
        return bottomBound;
    }
}
