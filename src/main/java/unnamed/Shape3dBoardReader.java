/*
 * Reads a Shape3d board by passing the stream to MathUtil.parseBoardXml.
 */
package unnamed;

import java.io.InputStream;

public final class Shape3dBoardReader extends BoardReader2 {

	@Override
	public final HullModel readBoard(InputStream stream) {
		return MathUtil.parseBoardXml(stream);
	}

}
