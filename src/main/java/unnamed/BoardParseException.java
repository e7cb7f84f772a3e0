/*
 * Unchecked exception signalling a board document that could not be parsed, with an optional message.
 */
package unnamed;

public final class BoardParseException extends RuntimeException {

	public BoardParseException() {
	}

	public BoardParseException(String msg) {
		super(msg);
	}
}
