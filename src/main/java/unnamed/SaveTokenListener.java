/*
 * Handles the offline dialog's save-token button: asks for a directory, starting from the
 * remembered token directory, writes the system information to a fixed-name token file there, and
 * reports the outcome in a message box. The chosen directory is stored as the new token directory
 * before the write, so it is remembered even if the write fails. On success the token's absolute
 * path is also shown in the dialog's path label.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Save the machine identification token so it can be used to activate offline.
 */
final class SaveTokenListener implements ActionListener {

	/**
	 * The parent dialog.
	 */
	private OfflineActivationDialog dialog;

	/**
	 * Make a new instance.
	 * @param dialog The parent dialog.
	 */
	SaveTokenListener(final OfflineActivationDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		final File defaultDir = OfflineActivationDialog.getTokenDirectory();

		JFileChooser fc = new JFileChooser();
		fc.setDialogTitle("Select a directory to save the token to");
		fc.setSelectedFile(defaultDir);
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		// Turning off the accept-all filter leaves the folder filter as the only choice.
		fc.setAcceptAllFileFilterUsed(false);
		fc.setFileFilter(new FolderFilter());
		if (JFileChooser.APPROVE_OPTION == fc.showOpenDialog(dialog)) {
			final File dir = fc.getSelectedFile();
			final File token = new File(dir, "akushaper.token");
			OfflineActivationDialog.setTokenDirectory(dir);

			LicenseManager.getInstance();
			final boolean success = LicenseManager.writeSystemInfo(token);

			if (success) {
				dialog.tokenPathLabel.setText(token.getAbsolutePath());
				JOptionPane.showMessageDialog(dialog,
					"Token saved to " + token.getAbsolutePath(), "Token Saved", JOptionPane.INFORMATION_MESSAGE);
			} else {
				JOptionPane.showMessageDialog(dialog,
					"Unable to save token to " + token.getAbsolutePath(), "Error", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

}
