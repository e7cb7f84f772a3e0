package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

//Listens to property changes of an EditorHost and marks its file as the open board in the table.

final class ModelRefreshListener implements PropertyChangeListener {

	private EditorHost model;
	private BoardManagerFrame owner;

	ModelRefreshListener(BoardManagerFrame boardWindow, EditorHost host) {
		owner = boardWindow; model = host;
	}

	public final void propertyChange(PropertyChangeEvent e) {			
		// Drops the cached highlight renderer before moving the highlight, so the next paint
		// builds one for the host's file.
		owner.boardTable.clearRenderer();						
		owner.boardTable.setSelectedFile(model.getFile());		
	}

}
