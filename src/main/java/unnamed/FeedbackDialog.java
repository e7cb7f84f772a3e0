package unnamed;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

import org.apache.http.Consts;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;

/**
 * The "Report a Problem" dialog. Card layout with four cards: "form" to write the report,
 * "sending" while it is posted to the service's /feedback page, "sent" when the service took it
 * and "failed" when it did not. Name and email start from the preferences OwnerSubmitListener
 * stores them in.
 */
public final class FeedbackDialog extends JDialog {

	final CardLayout cardLayout = new CardLayout(0, 0);

	JTextField nameField;
	JTextField emailField;
	JTextArea messageField;
	private JLabel sentLabel;

	/**
	 * Create the dialog.
	 */
	public FeedbackDialog() {
		setTitle("Report a Problem");
		setBounds(100, 100, 520, 360);
		// The first card added is the one shown first.
		getContentPane().setLayout(cardLayout);

		{
			JPanel formPanel = new JPanel();
			getContentPane().add(formPanel, "form");
			formPanel.setLayout(new BorderLayout(0, 0));
			{
				JPanel fieldPanel = new JPanel();
				fieldPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
				fieldPanel.setLayout(new MigLayout("", "[][grow]", "[][][][grow]"));
				formPanel.add(fieldPanel, BorderLayout.CENTER);
				fieldPanel.add(new JLabel("Describe the problem and what you were doing when it happened."), "cell 0 0 2 1");
				fieldPanel.add(new JLabel("Name"), "cell 0 1,alignx trailing");
				nameField = new JTextField(AppContext.prefs.get("name", ""));
				fieldPanel.add(nameField, "cell 1 1,growx");
				fieldPanel.add(new JLabel("Email"), "cell 0 2,alignx trailing");
				emailField = new JTextField(AppContext.prefs.get("email", ""));
				fieldPanel.add(emailField, "cell 1 2,growx");
				messageField = new JTextArea();
				messageField.setLineWrap(true);
				messageField.setWrapStyleWord(true);
				fieldPanel.add(new JScrollPane(messageField), "cell 0 3 2 1,grow");
			}
			{
				JPanel buttonPane = new JPanel();
				buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
				formPanel.add(buttonPane, BorderLayout.SOUTH);
				JButton cancelButton = new JButton("Cancel");
				cancelButton.addActionListener(new CloseDialogAction(this));
				buttonPane.add(cancelButton);
				JButton sendButton = new JButton("Send");
				sendButton.addActionListener(new OwnerSubmitListener(this));
				buttonPane.add(sendButton);
			}
		}
		{
			JPanel sendingPanel = new JPanel();
			getContentPane().add(sendingPanel, "sending");
			sendingPanel.setLayout(new MigLayout("", "[grow,center]", "[grow,bottom][grow,top]"));
			sendingPanel.add(new JLabel("Sending your report..."), "cell 0 0");
			JProgressBar progressBar = new JProgressBar();
			progressBar.setIndeterminate(true);
			sendingPanel.add(progressBar, "cell 0 1");
		}
		{
			JPanel sentPanel = new JPanel();
			getContentPane().add(sentPanel, "sent");
			sentPanel.setLayout(new BorderLayout(0, 0));
			sentLabel = new JLabel();
			sentLabel.setBorder(new EmptyBorder(10, 10, 10, 10));
			sentPanel.add(sentLabel, BorderLayout.CENTER);
			JPanel buttonPane = new JPanel();
			buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			sentPanel.add(buttonPane, BorderLayout.SOUTH);
			JButton anotherButton = new JButton("Send Another");
			anotherButton.addActionListener(new RefreshActionListener(this));
			buttonPane.add(anotherButton);
			JButton closeButton = new JButton("Close");
			closeButton.addActionListener(new CloseDialogAction(this));
			buttonPane.add(closeButton);
		}
		{
			JPanel failedPanel = new JPanel();
			getContentPane().add(failedPanel, "failed");
			failedPanel.setLayout(new BorderLayout(0, 0));
			JLabel failedLabel = new JLabel("<html>Unable to reach the server, so the report was not sent.<br>"
					+ "Please check your connection and try again.</html>");
			failedLabel.setBorder(new EmptyBorder(10, 10, 10, 10));
			failedPanel.add(failedLabel, BorderLayout.CENTER);
			JPanel buttonPane = new JPanel();
			buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			failedPanel.add(buttonPane, BorderLayout.SOUTH);
			// Back keeps what was typed, so the report can be sent again.
			JButton backButton = new JButton("Back");
			backButton.addActionListener(new FormOpenListener(this));
			buttonPane.add(backButton);
			JButton closeButton = new JButton("Close");
			closeButton.addActionListener(new CloseDialogAction(this));
			buttonPane.add(closeButton);
		}
	}

	final void openForm(String card) {
		cardLayout.show(getContentPane(), card);
	}

	/**
	 * Sets the result text and shows the card; runs on the event thread.
	 */
	final void showResult(String card, String text) {
		if (text != null) {
			sentLabel.setText(text);
		}
		openForm(card);
	}

	/**
	 * Starts a new report: the message is cleared, name and email are kept.
	 */
	static void refresh(FeedbackDialog dialog) {
		dialog.messageField.setText("");
		dialog.openForm("form");
	}

	/**
	 * Posts name, email and message as a form to the service's /feedback page on a new thread;
	 * HttpPostTask reports the outcome through onPostResult or onPostFailed.
	 */
	static void submitFeedback(FeedbackDialog dialog, String name, String email, String message) {
		dialog.openForm("sending");
		final HttpPost post = new HttpPost(AppContext.urls.buildUrl("/feedback"));
		final List fields = new ArrayList();
		fields.add(new BasicNameValuePair("name", name));
		fields.add(new BasicNameValuePair("email", email));
		fields.add(new BasicNameValuePair("message", message));
		post.setEntity(new UrlEncodedFormEntity(fields, Consts.UTF_8));
		new Thread(new HttpPostTask(dialog, HttpClients.createDefault(), post, message)).start();
	}

	/**
	 * The report was taken. A short report (140 characters or fewer) is thanked with a request for
	 * more detail next time.
	 */
	static void onPostResult(FeedbackDialog dialog, boolean shortText) {
		final String text = shortText
				? "<html>Thanks, your report has been sent.<br><br>If you can, send another with more detail: "
						+ "what you did, what you expected and what happened.</html>"
				: "<html>Thanks, your report has been sent.</html>";
		SwingUtilities.invokeLater(new FeedbackResultTask(dialog, "sent", text));
	}

	static void onPostFailed(FeedbackDialog dialog) {
		SwingUtilities.invokeLater(new FeedbackResultTask(dialog, "failed", null));
	}

}
