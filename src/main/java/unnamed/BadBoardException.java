/*
 * Checked exception signalling a board file that cannot be read, with an optional message.
 */
package unnamed;

public final class BadBoardException extends Exception {

	public BadBoardException() {
	}

	public BadBoardException(String msg) {
		super(msg);
	}
}
