package unnamed;

/**
 * A cached representation of the contents of a license info file.
 */
public final class LicenseInfo {

	/**
	 * The user's license information.
	 */
	public Direction profile;

	/**
	 * The machine information.
	 */
	public HullModel machine;

	/**
	 * A flag for indicating whether the license information is loaded.
	 */
	public boolean loaded = false;

}
