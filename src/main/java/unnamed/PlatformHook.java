package unnamed;

/**
 * Represents platform-specific code for interacting with the underlying
 * OS, e.g. OS X's Dock.
 */
public interface PlatformHook {

	/**
	 * Installs platform-specific handlers.
	 */
	void installHandlers();

}
