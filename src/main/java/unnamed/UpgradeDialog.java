/*
 * Swing dialog that shows a read-only message above a right-aligned row of two buttons. Upgrade
 * opens the subscription page through SubscribeListener, and OK disposes the dialog through
 * CloseListener. The constructor builds every component, but the caller still has to make the
 * dialog visible.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.border.EmptyBorder;

public final class UpgradeDialog extends JDialog 
{
	private final JPanel contentPanel = new JPanel();

	public UpgradeDialog(String message) {
		setTitle("Upgrade");
		// Places the dialog at screen position (100,100) with a size of 450 by 134.
		setBounds(100, 100, 450, 134);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		contentPanel.setLayout(new BorderLayout(0, 0));
		
		JTextPane textPane = new JTextPane();
		// Non-opaque so the panel background shows through, and non-editable so the message cannot
		// be changed.
		textPane.setOpaque(false);
		textPane.setText(message);
		textPane.setEditable(false);
		contentPanel.add(textPane);
		
		{
			JPanel buttonPane = new JPanel();
			buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			getContentPane().add(buttonPane, BorderLayout.SOUTH);
			{
				JButton subscribeButton = new JButton("Upgrade");
				subscribeButton.addActionListener(new SubscribeListener());
				subscribeButton.setBackground(Color.ORANGE);				
				subscribeButton.setActionCommand("Cancel");
				buttonPane.add(subscribeButton);
			}
			{
				JButton okButton = new JButton("OK");
				okButton.addActionListener(new CloseListener(this));
				okButton.setActionCommand("OK");
				buttonPane.add(okButton);
				// Making OK the default button lets Enter close the dialog.
				getRootPane().setDefaultButton(okButton);
			}
		}
	}
}
