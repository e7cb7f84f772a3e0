/*
 * When a new board is set, this listener snapshots its fin layout as the panel's baseline and
 * refills the panel's fields.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class BoardSetListener implements PropertyChangeListener {

	private BoardInfoPanel panel;

	BoardSetListener(BoardInfoPanel panel) {
		this.panel = panel;
	}

	public final void propertyChange(PropertyChangeEvent evt) {
		this.panel.savedFins = (FinLayout)this.panel.getDocument().getBoard().getMaterial().clone();
		this.panel.setTextFields2();
	}

}
