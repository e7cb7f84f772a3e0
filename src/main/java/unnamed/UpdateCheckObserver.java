package unnamed;

import java.util.Observable;
import java.util.Observer;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

/**
 * Shows the menu bar's "Update Available" button once the service reports a newer version. The
 * service may report from a timer thread, so the button is changed on Swing's event thread.
 */
public final class UpdateCheckObserver implements Observer, Runnable {

	private JButton button;

	public UpdateCheckObserver(JButton button) {
		this.button = button;
	}

	@Override
	public final void update(Observable service, Object latestVersion) {
		SwingUtilities.invokeLater(this);
	}

	@Override
	public final void run() {
		button.setVisible(true);
	}

}
