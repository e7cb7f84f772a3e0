/*
 * Prompts for a password and, unless the dialog is cancelled, writes the board through
 * BoardFileCodec with a string derived from that password. IO errors are logged and shown to the
 * user rather than thrown, so the caller does not learn that the write failed.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

import javax.swing.JOptionPane;

/**
 * Writes a password protected Aku Shaper board.
 */
public final class BrxBoardWriter extends BoardWriter {
	@Override
	public final void writeBoard(HullModel board, OutputStream stream) {		
		String dummy1 = "Give a password";
		String dummy2 = "Create BRX";
		String dummy3;
		if ((dummy3 = JOptionPane.showInputDialog(AppContext.mainFrame, dummy1, dummy2, JOptionPane.WARNING_MESSAGE)) == null) {
			return;
		}
			
		// The password is trimmed, lower-cased and suffixed exactly as BrxBoardReader does, so the
		// same typed password opens the file.
		String s = dummy3.trim().toLowerCase() + "BRX_PASSWORD_SALT";
		board.setMode(4);
		try {
			BoardFileCodec.write(board, stream, s);
		} catch (IOException e) {
			AppContext.log.warning("IO error in making brx file: " + e.getMessage());
			AppContext.mainFrame.showWarning("IO Error. Unable to make brx file.");
		} finally {
			
		}
	}
}
