/*
 * Builds one cross-section at position xPos by blending the sampled contours of the two slices
 * around it. Each slice's values are divided by that slice's own board profile and difference
 * values, weighted by distance, then multiplied by the board's values at xPos. All the work runs
 * in the constructor and leaves samples as rows of [width, height], with minZ and maxZ tracking
 * the height range. When one neighbour has fewer than two points, the other slice is rescaled
 * alone.
 */
package unnamed;

public final class Bounds {
	public double xPos;
	/**
	 * Rows whose input sample was null in either contour stay {0, 0}.
	 */
	public double[][] samples;
	/**
	 * Both start at 0, so the tracked range always includes 0.
	 */
	double minZ, maxZ;

    private Bounds(Station prior, Station c2, HullModel b, double currentIntermedx3) {
		this.xPos = currentIntermedx3;
		computeBetween(prior, c2, b, currentIntermedx3, -1);
	}

	private Bounds(Station prior, Station next, HullModel b, double x3,
			int samplesNum) {
		this.xPos = x3;
        computeBetween(prior, next, b, x3, -1);
	}

	private void computeBetween(Station left, Station right, HullModel b, double x3,
			int samplesNum) {
		// Only the non-empty slice is used when the other has fewer than two points.
		if (left.isEmpty2()) {
			computeSingle(right, b, x3, samplesNum);
			return;
		} else if (right.isEmpty2()) {
			computeSingle(left, b, x3, samplesNum);
			return;
		}
        double crossPositionLeft = left.getX3();
        double crossPositionRight = right.getX3();
		// x3 must lie between the two slices' X values, inclusive.
		if (!(x3 <= crossPositionRight && crossPositionLeft <= x3)) {
			throw new IllegalArgumentException("x = " + x3
					+ " is not between the slices ("
					+ crossPositionLeft + ", " + crossPositionRight);
		}

        // compute weight of each surrounding slice by its position
        double weightRightRaw = (x3 - crossPositionLeft) / (crossPositionRight - crossPositionLeft);
        // Left X 10, right X 20 and x3 = 12 give a right weight of 0.2 and a left weight of 0.8.
        double weightLeftRaw = 1.0 - weightRightRaw;
		
		// get point arrays
		BoundaryContour sam1 = left.getSampled(b, samplesNum);
		BoundaryContour sam2 = right.getSampled(b, samplesNum);
		double[][] pnts1 = sam1.points;
		double[][] pnts2 = sam2.points;
        double[][] result = null;
		// The length comes from the left contour, so the right contour needs at least as many
		// rows.
		int size = pnts1.length;
		double x3Len = b.getProfileCurve().yAt(x3);
        double heightX3Len = b.getDifferenceAt(x3);
		
		// get scale factors for each slice
		double xLen1 = b.getProfileCurve().yAt(crossPositionLeft);
		double heightX3Len1 = b.getDifferenceAt(crossPositionLeft);
		double xLen2 = b.getProfileCurve().yAt(crossPositionRight);
		double heightX3Len2 = b.getDifferenceAt(crossPositionRight);

		// compute width weight factors for each slice
		double wRightX3Len1 = weightLeftRaw / xLen1;
		double wRightX3Len2 = weightRightRaw / xLen2;
		
		// compute height weight factors for each slice
		double wRightHeightX3Len1 = weightLeftRaw / heightX3Len1;
		double wRightHeightX3Len2 = weightRightRaw / heightX3Len2;
		
		// compute and load points
        result = new double[size][2];                                                   // result points
        double ang1, ang2;
		for (int ix = 0; ix < size; ++ix) {
			if (pnts1[ix] == null || pnts2[ix] == null) {

				continue;
			}
			double newy = (wRightX3Len1 * pnts1[ix][2] + wRightX3Len2 * pnts2[ix][2]);
			result[ix][0] = x3Len * newy;
			
			newy = (wRightHeightX3Len1 * pnts1[ix][3] + wRightHeightX3Len2 * pnts2[ix][3]);
			result[ix][1] = heightX3Len * newy;
			
            if (result[ix][1] < minZ) {
				minZ = result[ix][1];
            }
            if (result[ix][1] > maxZ) {
				maxZ = result[ix][1];
            }
			
            ang1 = Math.atan2(pnts1[ix][1], pnts1[ix][0]);
            ang2 = Math.atan2(pnts2[ix][1], pnts2[ix][0]);
		}
		samples = result;
	}

	private void computeSingle(Station x3, HullModel b,
			double currentIntermedx3, int samplesNum) {
		double crossPositionCenter = x3.getX3();
		BoundaryContour sam1 = x3.getSampled(b, samplesNum);
		double[][] pnts1 = sam1.points;
		int size = pnts1.length;
		double x3Len = b.getProfileCurve().yAt(currentIntermedx3);
        double heightX3Len = b.getDifferenceAt(currentIntermedx3);
		// Each value is scaled by the board value at the target divided by the value at the
		// slice's own X: 3 against 6 halves the widths.
		double xLen1 = b.getProfileCurve().yAt(currentIntermedx3);
		double heightX3Len1 = b.getDifferenceAt(currentIntermedx3);
		double xLen2 = b.getProfileCurve().yAt(crossPositionCenter);
		double heightX3Len2 = b.getDifferenceAt(crossPositionCenter);
        double result[][] = new double[size][2];
		double wRightX3Len2 =  xLen1 / xLen2;
		double wRightHeightX3Len2 =  heightX3Len1 / heightX3Len2;
		for (int ix = 0; ix < size; ++ix) {
			if (pnts1[ix] == null) {
				continue;
			}
			result[ix][0] = (wRightX3Len2 * pnts1[ix][2]);
			result[ix][1] = (wRightHeightX3Len2 * pnts1[ix][3]);
            if (result[ix][1] < minZ) {
				minZ = result[ix][1];
            }
            if (result[ix][1] > maxZ) {
				maxZ = result[ix][1];
            }
			
            double ang1 = Math.atan2(pnts1[ix][1], pnts1[ix][0]);
		}
		samples = result;
	}

	Bounds(Station prior, Station next, HullModel b, double x3, byte unused) {
		// The byte tag only distinguishes the overload; the constructor goes straight to
		// computeBetween.
		this(prior, next, b, x3);
	}

	Bounds(Station prior, Station next, HullModel b, double x3, char unused) {
		this(prior, next, b, x3, -1);
	}
}
