package unnamed;

import java.awt.BorderLayout;
import java.io.File;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import net.miginfocom.swing.MigLayout;

/**
 * A dialog for activating the license when not connected to a network.
 */
public final class OfflineActivationDialog extends JDialog {

	/**
	 * The label showing the location the token was saved to.
	 */
	JLabel tokenPathLabel = new JLabel("");

	/**
	 * Get the directory the token is saved in.
	 *
	 * @return The {@link File} object representing the directory the token was stored in.
	 */
	static File getTokenDirectory() {
		// Defaults to the user's home directory when no directory has been chosen yet.
		final Preferences prefs = AppContext.prefs;
		return new File(prefs.get("offline-activation-dir", System.getProperty("user.home")));
	}

	/**
	 * Sets a new storage location for the machine identification token.
	 *
	 * @param dir The {@link File} that represents the directory the token is saved in.
	 */
	static void setTokenDirectory(final File dir) {
		final Preferences prefs = AppContext.prefs;
		// Stored as an absolute path so that reading it back does not depend on the working
		// directory.
		prefs.put("offline-activation-dir", dir.getAbsolutePath());
	}

	/**
	 * Creates the dialog.
	 */
	public OfflineActivationDialog() {
		setTitle("Offline License Activation");
		setModal(true);
		// These are fixed pixel bounds. The row constraints below give eight rows to match cells 0
		// through 7.
		setBounds(100, 100, 449, 278);
		getContentPane().setLayout(new BorderLayout(0, 0));

		final JPanel contentPanel = new JPanel();
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		// Rows 3 and 5 get no component and act only as spacing between the steps.
		contentPanel.setLayout(new MigLayout("", "[]", "[16px][29px][][16px][29px][][][]"));

		final JLabel stepaLabel = new JLabel("<html>\n<b>Step 1)</b> Choose a directory to save the token to "
				+ "(preferrably to a removable drive so it's easy to transfer).\n</html>");
		contentPanel.add(stepaLabel, "cell 0 0,alignx left,aligny top");
		stepaLabel.setVerticalAlignment(SwingConstants.TOP);

		final JButton saveTokenButton = new JButton("Save Token");
		contentPanel.add(saveTokenButton, "cell 0 1,alignx center,aligny top");
		// The listener receives this dialog so that it can update tokenPathLabel and parent its
		// popups.
		saveTokenButton.addActionListener(new SaveTokenListener(this));

		contentPanel.add(tokenPathLabel, "cell 0 2,alignx center");

		// The activation link is built from the configured base URL. It is rendered as HTML text,
		// and this code adds no click handling.
		final String url = AppContext.urls.buildUrl("/activate");
		final String urlAnchor = String.format("<a href=\"%s\">%s</a>", url, url);
		final JLabel stepbLabel = new JLabel("<html>\n<b>Step 2)</b> Transfer the token to a computer with access to the "
				+ "internet.  Go to " + urlAnchor + " to generate your license.</html>");
		contentPanel.add(stepbLabel, "cell 0 4,alignx left,aligny top");
		stepbLabel.setVerticalAlignment(SwingConstants.TOP);

		final JLabel stepcLabel = new JLabel("<html>\n<b>Step 3)</b> Transfer the <b>akushaper-YYYY-MM-DD.license</b>"
				+ " file back to this computer to install it.\n</html>");
		stepcLabel.setVerticalAlignment(SwingConstants.TOP);
		contentPanel.add(stepcLabel, "cell 0 6");

		final JButton installLicenseButton = new JButton("Install License");
		// On success this listener disposes this dialog.
		installLicenseButton.addActionListener(new InstallLicenseListener(this));
		contentPanel.add(installLicenseButton, "cell 0 7,alignx center,aligny top");
	}

}
