/*
 * Opens the help page, whose address comes from the application's URL builder with the /help path.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class HelpAction implements ActionListener {

	@Override
	public final void actionPerformed(ActionEvent e) {
		AppContext.openUrl(AppContext.urls.buildUrl("/help"));
	}
}
