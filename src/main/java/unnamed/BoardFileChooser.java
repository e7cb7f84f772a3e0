/*
 * Holds a Swing file chooser for boards with a preview accessory. Whenever the board registry
 * notifies its observers, FileFilterRefresher calls addFilters again to rebuild the chooser's
 * filters.
 */
package unnamed;

import hui.surf.editor.ShaperFrame2;

import javax.swing.JFileChooser;

public final class BoardFileChooser {
	public ShaperFrame2 frame;
	public JFileChooser fileChooser;

	public BoardFileChooser(ShaperFrame2 frame) {
		this.frame = frame;
		AppContext.boardRegistry.addObserver(new FileFilterRefresher(this));
		
		fileChooser = new JFileChooser();
		addFilters();
		fileChooser.setAccessory(new PreviewPanel(frame, fileChooser));
	}

	/**
	 * Populate the file chooser with the board filter, plus the Shape3d and
	 * DSD filters when they are allowed.
	 */
	final void addFilters() {
		ExtensionFileFilter boardFilter = new ExtensionFileFilter("Board Files (*.brd, *.brx)", 
				ExtensionFileFilter.boardExtensions);
		fileChooser.addChoosableFileFilter(boardFilter);
		
		// The Shape3d and DSD filters are added only when AppContext.isAllowed("4") returns true.
		if (AppContext.isAllowed("4")) {
			fileChooser.addChoosableFileFilter(new ExtensionFileFilter("Shape3d Files (*.s3d)","s3d"));
			fileChooser.addChoosableFileFilter(new ExtensionFileFilter("DSD Files (*.srf)","srf"));
		}
		// Selects the accept-all filter, so every file is shown at first, both on creation and
		// after each refresh.
		fileChooser.setFileFilter(fileChooser.getAcceptAllFileFilter());
	}
}
