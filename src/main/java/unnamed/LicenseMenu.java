package unnamed;

import hui.surf.editor.ShaperFrame2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * The "Licensing" menu. It shows the installed license, if any, with its plan and expiry; "Log In"
 * opens the login dialog (which also leads to offline activation), "Remove License" deletes the
 * installed license, and "Subscribe" opens the subscription page. The menu bar is rebuilt whenever
 * the license changes, so the menu is built for the license of the moment.
 */
public final class LicenseMenu extends JMenu implements ActionListener {

	private ShaperFrame2 frame;
	private JMenuItem loginItem;
	private JMenuItem removeItem;

	public LicenseMenu(ShaperFrame2 frame) {
		super("Licensing");
		this.frame = frame;

		final License license = AppContext.boardRegistry.getLicense();
		if (license != null) {
			add(new JMenuItem(license.getName() + " (" + license.getPlan() + ")")).setEnabled(false);
			add(new JMenuItem(license.describeExpiry())).setEnabled(false);
			addSeparator();
		}

		loginItem = add(new JMenuItem("Log In..."));
		loginItem.addActionListener(this);
		if (license != null) {
			removeItem = add(new JMenuItem("Remove License"));
			removeItem.addActionListener(this);
		}
		addSeparator();
		add(new JMenuItem("Subscribe...")).addActionListener(new SubscribeListener());
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		if (e.getSource() == loginItem) {
			// The login dialog is modal; a successful login installs the license, and the menu bar
			// is rebuilt through the license observers.
			final LoginDialog dialog = new LoginDialog();
			dialog.setLocationRelativeTo(frame);
			dialog.setVisible(true);
		} else if (e.getSource() == removeItem) {
			AppContext.boardRegistry.delete();
		}
	}

}
