package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.swing.JOptionPane;

public final class BrxBoardReader extends BoardReader2 {
	@Override
	public final HullModel readBoard(InputStream stream) throws IOException {
		HullModel board = null;
		
		String password;
		if ((password = JOptionPane.showInputDialog(AppContext.mainFrame, "Enter the password", "Open BRX", JOptionPane.WARNING_MESSAGE)) != null) {
			// The typed password is trimmed, lower-cased and suffixed in the same way as in
			// BrxBoardWriter and ShaperFrame2.makeBrxFile; all must match for a file to open.
			String decryptedPassword = password.trim().toLowerCase() + "BRX_PASSWORD_SALT";
			
			try {									
				board = BoardFileCodec.readBoard(stream, decryptedPassword);
				HullModel.initialize();
			} catch (BadBoardException ignored) {
				AppContext.mainFrame.showMessage("Password incorrect", true);
			}
		}
		
		return board;
	}
}
