/*
 * Unchecked exception signalling a slice that cannot be used, with an optional message.
 */
package unnamed;

public final class BadSliceException extends RuntimeException {

	public BadSliceException() {
	}

	public BadSliceException(String msg) {
		super(msg);
	}
}
