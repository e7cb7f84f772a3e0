/*
 * Checked exception signalling a slice that cannot be used, with an optional message.
 */
package unnamed;

public final class BadSliceException extends Exception {

	public BadSliceException() {
	}

	public BadSliceException(String msg) {
		super(msg);
	}
}
