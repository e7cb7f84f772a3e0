/*
 * Reads a DSD board by handing the whole stream to MathUtil.readBinaryBoard.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class DsdBoardReader extends BoardReader2 {
	@Override
	public final HullModel readBoard(InputStream stream) throws IOException {
		return MathUtil.readBinaryBoard(stream);
	}
}
