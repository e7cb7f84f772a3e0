/*
 * Base for writers that encode a board onto a stream; XML writers may fail with parser or
 * transformer errors.
 */
package unnamed;

import java.io.OutputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

public abstract class BoardWriter {
	public abstract void writeBoard(HullModel board, OutputStream stream) throws ParserConfigurationException, TransformerException;
}
