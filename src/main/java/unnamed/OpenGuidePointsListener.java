package unnamed;

import hui.surf.editor.ShaperFrame2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class OpenGuidePointsListener implements ActionListener {
	private ShaperFrame2 frame;
	
	public OpenGuidePointsListener(ShaperFrame2 frame) {
		this.frame = frame;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// Guide points are refused on the parameters, board info and bay tabs. Any other tab leaves
		// edit mode first, then opens the dialog.
		if (frame.boardTabs.getSelectedPanel() == frame.boardTabs.getMachineParametersView()
				|| frame.boardTabs.getSelectedPanel() == frame.boardTabs.getBoardInfoView()
				|| frame.boardTabs.getSelectedPanel() == frame.boardTabs.getBayView()) {
			frame.showMessage("Guide Points can't be opened in this tab.");
			return;
		}
		frame.resetToNormal();
		frame.revealGuidePointDialog();
	}
}
