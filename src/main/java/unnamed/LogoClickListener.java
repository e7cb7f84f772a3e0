/*
 * Opens the application's base URL through AppContext whenever the logo is clicked.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class LogoClickListener extends MouseAdapter {

	@Override
	public final void mouseClicked(MouseEvent e) {
		AppContext.openUrl(AppContext.urls.baseUrl());
	}

}
