package unnamed;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

public final class AboutDialog extends JDialog {

	public AboutDialog() {
		AboutDialog dialog = this;
		dialog.setBounds(100, 100, 450, 418);
		// With a null layout, every child needs explicit bounds, as each one below gets; a child
		// added without bounds would have zero size and never appear.
		getContentPane().setLayout(null);

		JLabel logoLabel;
		JPanel logoPanel;
		{
			logoLabel = new JLabel();
			logoLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			logoLabel.addMouseListener(new LogoClickListener());

			// The leading slash resolves the path from the classpath root; getResource returns
			// null if the image is not packaged.
			ImageIcon image = new ImageIcon(LicenseDialog.class.getResource("/images/logo.png"));
			logoLabel.setIcon(image);
			// These label bounds are overridden, because logoPanel keeps JPanel's default
			// FlowLayout, which positions the label itself; only the panel's bounds count in the
			// null-layout content pane.
			logoLabel.setBounds(93, 36, 128, 128);

			logoPanel = new JPanel();
			logoPanel.setBounds(6, 6, 438, 219);
			logoPanel.add(logoLabel);
			getContentPane().add(logoPanel);
		}

		JLabel lblDevelopedBy = new JLabel("Developed by Alan Porter, Ben Porter, and Carl Hansen");
		lblDevelopedBy.setFont(new Font("Lucida Grande", Font.BOLD, 12));
		lblDevelopedBy.setHorizontalAlignment(SwingConstants.CENTER);
		lblDevelopedBy.setBounds(6, 246, 438, 16);
		getContentPane().add(lblDevelopedBy);

		JTextArea creditsArea = new JTextArea();
		creditsArea.setFont(new Font("Lucida Grande", Font.PLAIN, 10));
		// Transparent, non-editable text areas look like labels but still wrap long text by word.
		creditsArea.setOpaque(false);
		creditsArea.setWrapStyleWord(true);
		creditsArea.setEditable(false);
		creditsArea.setLineWrap(true);
		creditsArea.setText(
			"With significant contributions by Dan Miller, Eric Walsh, Frank Olsen, Gary Lund, " +
			"Henry (Pepper) Stone, and many many others. Aloha guys and thanks for your support!" +
			"\n\nIcons courtesy of www.glyphicons.com" );

		creditsArea.setBounds(50, 274, 359, 88);
		getContentPane().add(creditsArea);

		JTextArea copyrightLabel = new JTextArea();
		copyrightLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
		copyrightLabel.setWrapStyleWord(true);
		copyrightLabel.setText("Copyright \u00A9 Driftwood CAD 2002 - 2013, All Rights Reserved");
		copyrightLabel.setOpaque(false);
		copyrightLabel.setLineWrap(true);
		copyrightLabel.setFont(new Font("Lucida Grande", Font.PLAIN, 10));
		copyrightLabel.setEditable(false);
		copyrightLabel.setBounds(80, 374, 289, 16);
		getContentPane().add(copyrightLabel);


	}

}
