/*
 * Reads a plain board by passing the whole stream to BoardFileCodec.readBoard, with no password.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class AkuBoardReader extends BoardReader2 {

	@Override
	public final HullModel readBoard(InputStream stream) throws IOException, BadBoardException {
		return BoardFileCodec.readBoard(stream);
	}

}
