/*
 * Unchecked exception signalling a board file whose contents are damaged, with an optional message.
 */
package unnamed;

public final class CorruptBoardException extends RuntimeException {

	public CorruptBoardException() {
	}

	public CorruptBoardException(String msg) {
		super(msg);
	}
}
