/*
 * Writes a plain board through BoardFileCodec.write, passing no password.
 */
package unnamed;

import java.io.OutputStream;

public final class AkuBoardWriter extends BoardWriter {
	@Override
	public final void writeBoard(HullModel board, OutputStream stream) {
		BoardFileCodec.write(board, stream);
	}
}
