package unnamed;

/**
 * Step size for moving points
 */
public enum PointMoveSize {
	/**
	 * The toolbar starts at ONE_PIXEL, matching its preselected radio button.
	 */
	ONE_MM,
	ONE_TENTH_MM,
	ONE_PIXEL
}
