/*
 * Shows the progress and outcome of an update check using a CardLayout with three named cards.
 * "pending" shows an indeterminate progress bar and Cancel, "available" offers a download button,
 * and "current" reports that no update exists. The constructor builds all three cards, then starts
 * UpdateCheckTask on a new thread. That task later switches cards through the package-visible
 * cardLayout and updates downloadButton. Each card's button closes the dialog through its own
 * listener.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public final class UpdateDialog extends JDialog {

	private final JPanel contentPanel = new JPanel();
	/**
	 * Package-private so UpdateCheckSuccessTask can switch cards; the names it uses must match the
	 * strings passed to add below.
	 */
	final CardLayout cardLayout = new CardLayout(0, 0);

	private JLabel messageLabel;
	/**
	 * Its text is rewritten with the version number once an update is found.
	 */
	JButton downloadButton;

	/**
	 * Create the dialog.
	 */
	public UpdateDialog() {
		this.getContentPane();
		setBounds(100, 100, 418, 154);
		// CardLayout shows the first card added, so "pending" must stay first for the checking
		// state to appear while the thread runs.
		getContentPane().setLayout(cardLayout);

		{
			JPanel checkingPanel = new JPanel();
			getContentPane().add(checkingPanel, "pending");
			checkingPanel.setLayout(new BorderLayout(0, 0));
			{
				JPanel buttonPane = new JPanel();
				checkingPanel.add(buttonPane, BorderLayout.SOUTH);
				{
					buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
					JButton cancelButton = new JButton("Cancel");
					cancelButton.addActionListener(new UpdateCancelListener(this));
					cancelButton.setActionCommand("Cancel");
					buttonPane.add(cancelButton);
				}
			}
			// Despite being a field, contentPanel sits in the centre of the pending card rather
			// than directly in the content pane.
			checkingPanel.add(contentPanel, BorderLayout.CENTER);
			contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
			contentPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
			{
				JPanel panel = new JPanel();
				contentPanel.add(panel);
				panel.setLayout(new MigLayout("", "[][]", "[][]"));
				{
					JLabel lblNewLabel = new JLabel("Checking for updates...");
					panel.add(lblNewLabel, "cell 0 0");
				}
				{
					JProgressBar progressBar = new JProgressBar();
					panel.add(progressBar, "cell 0 1");
					progressBar.setIndeterminate(true);
				}
			}
		}
		{
			JPanel availablePanel = new JPanel();
			getContentPane().add(availablePanel, "available");
			availablePanel.setLayout(new BorderLayout(0, 0));
			{
				JPanel buttonPane_1 = new JPanel();
				availablePanel.add(buttonPane_1, BorderLayout.SOUTH);
				{
					buttonPane_1.setLayout(new FlowLayout(FlowLayout.RIGHT));
					JButton cancelButton_1 = new JButton("Close");
					cancelButton_1.addActionListener(new UpdateCloseListener(this));
					cancelButton_1.setActionCommand("Cancel");
					buttonPane_1.add(cancelButton_1);
				}
			}
			{
				JPanel contentPanel_1 = new JPanel();
				availablePanel.add(contentPanel_1, BorderLayout.CENTER);
				// The message goes in the first row and the download button in the taller second
				// row, where growy stretches the button vertically.
				contentPanel_1.setLayout(new MigLayout("", "[418px]", "[16px][49px]"));
				messageLabel = new JLabel("A new version of Driftwood CAD has been released!");
				messageLabel.setHorizontalAlignment(SwingConstants.CENTER);
				contentPanel_1.add(messageLabel, "cell 0 0,growx,aligny top");
				{
					downloadButton = new JButton("Download Update");
					downloadButton.addActionListener(new DownloadUpdateListener(this));
					contentPanel_1.add(downloadButton, "cell 0 1,alignx center,growy");
				}
			}
		}
		{
			JPanel availablePanel = new JPanel();
			getContentPane().add(availablePanel, "current");
			availablePanel.setLayout(new BorderLayout(0, 0));
			{
				JPanel buttonPane = new JPanel();
				availablePanel.add(buttonPane, BorderLayout.SOUTH);
				{
					buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 5));
					JButton cancelButton = new JButton("Close");
					cancelButton.addActionListener(new CurrentVersionCloseListener(this));
					buttonPane.add(cancelButton);
				}
			}
			{
				JPanel contentPanel_1 = new JPanel();
				availablePanel.add(contentPanel_1, BorderLayout.CENTER);
				contentPanel_1.setLayout(new MigLayout("", "[297px]", "[16px]"));
				{
					JLabel lblYouAlreadyHave = new JLabel("You're already running the latest version of Driftwood CAD");
					contentPanel_1.add(lblYouAlreadyHave, "cell 0 0,alignx center,aligny top");
				}
			}
		}

		// Started last, so every card and downloadButton exist before the task can post its result
		// back through invokeLater.
		new Thread(new UpdateCheckTask(this)).start();
	}

}
