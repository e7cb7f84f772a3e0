/*
 * Shows a newly built AboutDialog through the application context whenever the action fires.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class NewWindowAction implements ActionListener {
	
	public NewWindowAction() {
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		AppContext.showDialog(new AboutDialog());
	}
}
