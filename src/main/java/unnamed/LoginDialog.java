/*
 * Builds the modal login window. It has a logo and note at the top, a username/password form laid
 * out with JGoodies FormLayout, and a row of three buttons. Log In passes the fields to
 * LoginButtonListener, which activates on a background thread. Demo just closes the dialog.
 * Offline, visible only when a feature check allows it, closes the dialog and opens an offline
 * activation dialog. When a stored license exists, its username is prefilled.
 */
package unnamed;

import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public final class LoginDialog extends JDialog {

	private final JPanel contentPanel = new JPanel();
	private JButton offlineButton;
	private JButton demoButton;
	/**
	 * These two fields are package-private so LoginButtonListener can read the entered
	 * credentials.
	 */
	JTextField usernameField;
	JPasswordField passwordField;

	/**
	 * Create the dialog.
	 */
	public LoginDialog() {
		setTitle("Driftwood CAD");
		// Because the dialog is modal, showing it blocks the caller until the dialog closes.
		setModal(true);
		setBounds(100, 100, 356, 406);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		contentPanel.setLayout(null);

		{
			JPanel welcomePanel = new JPanel();
			welcomePanel.setBounds(6, 6, 344, 256);
			contentPanel.add(welcomePanel);
			welcomePanel.setLayout(null);

			{
				JLabel lblDownloadCtool = new JLabel("Note");
				lblDownloadCtool.setFont(new Font("Lucida Grande", Font.BOLD, 16));
				lblDownloadCtool.setBounds(6, 218, 97, 16);
				welcomePanel.add(lblDownloadCtool);
			}
			{
				JLabel lblYouLlNeed = new JLabel("You'll need to log in before you can save your designs!");
				lblYouLlNeed.setFont(new Font("Lucida Grande", Font.BOLD, 11));
				lblYouLlNeed.setBounds(6, 234, 313, 16);
				welcomePanel.add(lblYouLlNeed);
			}
			{
				JLabel logoLabel = new JLabel();
				logoLabel.setHorizontalAlignment(SwingConstants.CENTER);
				ImageIcon image = new ImageIcon(LicenseDialog.class.getResource("/images/logo.png"));
				logoLabel.setIcon(image);
				logoLabel.setBounds(6, 6, 344, 209);
				welcomePanel.add(logoLabel);
			}
		}

		{
			JPanel authFieldsPanel = new JPanel();
			authFieldsPanel.setBounds(6, 263, 344, 76);
			contentPanel.add(authFieldsPanel);
			// The columns are gap, label, gap and a growing field; the rows are gap, username, gap
			// and password. So the "2, n" and "4, n" constraints below address the label and field
			// columns in rows 2 and 4.
			authFieldsPanel.setLayout(new FormLayout(
					new ColumnSpec[] {
							FormFactory.RELATED_GAP_COLSPEC, FormFactory.DEFAULT_COLSPEC, FormFactory.RELATED_GAP_COLSPEC, ColumnSpec
									.decode("default:grow"), },
					new RowSpec[] {
							FormFactory.RELATED_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC, FormFactory.RELATED_GAP_ROWSPEC, FormFactory
									.DEFAULT_ROWSPEC, }));

			{
				JLabel lblUsername = new JLabel("Username");
				authFieldsPanel.add(lblUsername, "2, 2, right, default");
			}
			{
				usernameField = new JTextField();
				usernameField.setColumns(10);
				authFieldsPanel.add(usernameField, "4, 2, fill, default");
			}
			{
				JLabel lblPassword = new JLabel("Password");
				authFieldsPanel.add(lblPassword, "2, 4, right, default");
			}
			{
				passwordField = new JPasswordField();
				passwordField.setColumns(10);
				authFieldsPanel.add(passwordField, "4, 4, fill, default");
			}
		}
		{
			JPanel buttonPane = new JPanel();
			buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			getContentPane().add(buttonPane, BorderLayout.SOUTH);
			{
				JButton okButton = new JButton("Log In");
				// The buttons are added in the order Demo, Offline, Log In, so the right-aligned
				// FlowLayout puts Log In at the far right.
				okButton.addActionListener(new LoginButtonListener(this));
				{
					demoButton = new JButton("Demo");
					demoButton.addActionListener(new LoginCancelListener(this));
					demoButton.setActionCommand("Cancel");
					buttonPane.add(demoButton);
				}
				{
					offlineButton = new JButton("Offline");
					// The Offline button is shown only when AppContext.isAllowed("24") is true.
					offlineButton.setVisible(AppContext.isAllowed("24"));
					offlineButton.addActionListener(new OfflineButtonListener(this));
					buttonPane.add(offlineButton);
				}
				okButton.setActionCommand("OK");
				buttonPane.add(okButton);
				// Enter in either field triggers Log In.
				getRootPane().setDefaultButton(okButton);
			}
		}

		// A license from an earlier activation supplies the username, and focus is requested for
		// the password field. With no license, both fields start empty.
		License license = AppContext.boardRegistry.getLicense();
		if (license != null) {
			usernameField.setText(license.getUsername());
			passwordField.requestFocus();
		}
	}

}
