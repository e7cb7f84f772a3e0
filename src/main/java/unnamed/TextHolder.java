package unnamed;

/**
 * Holds text as an object.
 */
public final class TextHolder {

	/**
	 * The text that this object holds.
	 */
	public String text;

}
