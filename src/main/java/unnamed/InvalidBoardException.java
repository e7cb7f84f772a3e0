/*
 * Unchecked exception signalling a board whose values cannot be used, with an optional message.
 */
package unnamed;

public final class InvalidBoardException extends RuntimeException {

	public InvalidBoardException() {
	}

	public InvalidBoardException(String msg) {
		super(msg);
	}
}
