/*
 * Opens a board from a path, a File or a DocumentFile, and every overload ends in the DocumentFile
 * one. That overload reads the model and then runs a fixed sequence of post-processing steps.
 * Subclasses supply readBoard for a single stream.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.logging.Level;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public abstract class BoardReader2 {
	public static HullModel openBoard(String path) throws IOException,
	ParserConfigurationException, SAXException, BadBoardException {
		return openBoard(new File(path));
	}
	
	public static HullModel openBoard(File file) throws IOException,
			ParserConfigurationException, SAXException, BadBoardException {
		return openBoard(new DocumentFile(file));
	}
	
	public static HullModel openBoard(DocumentFile file) throws IOException,
			ParserConfigurationException, SAXException, BadBoardException {
		HullModel board = new HullModel();

		AppContext.log.info("Opening board " + file);
		
		try {
			// The empty model created above is replaced by whatever file.read returns.
			board = file.read();
			
			board.alignCurves();
			board.shiftCurvesToMinimum();
			board.computeMaxDifference();
			finishBoard(board);
		} catch (Exception e) {
			// Any failure is logged at SEVERE with its stack trace and then rethrown unchanged, so
			// callers still receive the original exception.
			AppContext.log.log(Level.SEVERE, e.getMessage(), e);
			throw e;
		}
		
		return board;
	}
	
	private static void finishBoard(HullModel board) {
		for (Station slice : (List<Station>) board.getSlices()) {
			// Each slice is normalized before recomputeSlices runs, so the recompute works from
			// the normalized points.
			slice.normalizeY();
		}
		
		board.recomputeSlices();
		board.fixSingularEnds();
	}
	
	public abstract HullModel readBoard(InputStream stream) throws IOException, ParserConfigurationException, SAXException, BadBoardException;

}
