/*
 * Shows a fixed-layout confirmation window with a large logo on the left and an HTML thank-you
 * label with contact links on the right. Its OK button disposes the dialog through
 * LicenseOkListener and is also the default button.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class LicenseDialog extends JDialog {

	private final JPanel contentPanel = new JPanel();

	/**
	 * Create the dialog.
	 */
	public LicenseDialog() {
		{
			LicenseDialog dialog = this;
			dialog.setTitle("License Installed");
			dialog.setBounds(100, 100, 463, 321);
			getContentPane().setLayout(new BorderLayout());
			contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
			getContentPane().add(contentPanel, BorderLayout.CENTER);
			// The null layout means each child below needs explicit bounds.
			contentPanel.setLayout(null);
		}
		{
			// JLabel renders this HTML for display only; its anchors show as links but do not
			// respond to clicks.
			JLabel welcomeLabel = new JLabel("<html>\nThanks for the support! If you need anything just ask.<br><br>\n\n<a href=\"mailto:ben@driftwoodcad.example\">ben@driftwoodcad.example</a><br>\n<a href=\"mailto:carl@driftwoodcad.example\">carl@driftwoodcad.example</a>\n</html>\n");
			welcomeLabel.setBounds(275, 38, 182, 154);
			contentPanel.add(welcomeLabel);
		}
		{
			JLabel logoLabel = new JLabel("New label");
			ImageIcon image = new ImageIcon(LicenseDialog.class.getResource("/images/TheBird256.png"));
			logoLabel.setIcon(image);
			logoLabel.setBounds(6, 6, 257, 254);
			contentPanel.add(logoLabel);
		}
		{
			JPanel buttonPane = new JPanel();
			buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			getContentPane().add(buttonPane, BorderLayout.SOUTH);
			{
				JButton okButton = new JButton("OK");
				okButton.addActionListener(new LicenseOkListener(this));
				okButton.setActionCommand("OK");
				buttonPane.add(okButton);
				// As the default button, OK is triggered by Enter anywhere in the dialog, so Enter
				// also closes it.
				getRootPane().setDefaultButton(okButton);
			}
		}
	}

}
