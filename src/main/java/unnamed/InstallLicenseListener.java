package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Action listener for the {@link OfflineActivationDialog} for installing a license file generated on another
 * computer.
 */
final class InstallLicenseListener implements ActionListener {

	/**
	 * The parent dialog.
	 */
	private OfflineActivationDialog dialog;

	/**
	 * Make a new instance.
	 * @param dialog The parent dialog.
	 */
	InstallLicenseListener(final OfflineActivationDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		final LicenseFileFilter filter = new LicenseFileFilter();
		final JFileChooser fc = new JFileChooser();
		fc.setCurrentDirectory(OfflineActivationDialog.getTokenDirectory());
		// Directories stay selectable so the chooser can navigate. Choosing a directory is then
		// passed straight to installLicense.
		fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		fc.setFileFilter(filter);
		if (JFileChooser.APPROVE_OPTION == fc.showOpenDialog(dialog)) {
			final File file = fc.getSelectedFile();
			// Remembers the folder so the next token save or install starts there.
			OfflineActivationDialog.setTokenDirectory(file.getParentFile());
			AppContext.boardRegistry.installLicense(file);
			// Success is judged by the registry's validity state after the install, not by a
			// return value from installLicense.
			if (!AppContext.boardRegistry.hasLicense() || !AppContext.boardRegistry.isLicenseValid()) {
				JOptionPane.showMessageDialog(dialog,
					"Unable to install license.", "Error", JOptionPane.ERROR_MESSAGE);
			} else {
				// The offline dialog is closed before the license dialog is shown.
				dialog.dispose();
				MathUtil.centerDialog(new LicenseDialog());
			}
		}
	}

}
