package unnamed;

/**
 * The cardinal directions as applied to three dimensional orientation.
 */
public enum Direction {

	/**
	 * Each axis has its pair of opposite faces listed together.
	 */
	LEFT, RIGHT,
	TOP, BOTTOM,
	FRONT, BACK;

}
