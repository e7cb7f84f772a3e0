/*
 * Switches the frame to feet-millimeter units. It deselects the other four unit radio buttons,
 * selects the feet-mm one, sets the units and revalidates, then updates the message for the tab in
 * front.
 */
package unnamed;

import hui.surf.editor.ShaperFrame2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class SetFtMmListener implements ActionListener {
	private ShaperFrame2 frame;
	
	public SetFtMmListener(ShaperFrame2 frame) {
		this.frame = frame;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// Each of the five radios is set explicitly, leaving only the feet-mm one selected.
		ShaperFrame2.getFeetRadio(frame).setSelected(false);
		ShaperFrame2.getCmRadio(frame).setSelected(false);
		ShaperFrame2.getMmRadio(frame).setSelected(false);
		ShaperFrame2.getFeetDecimalRadio(frame).setSelected(false);
		ShaperFrame2.getFeetMmRadio(frame).setSelected(true);
		frame.setUnits(UnitSystem.FT_MM);
		frame.validate();

		// The machine parameters tab gets a notice that its values are set in millimeters only.
		if(frame.boardTabs.getSelectedPanel() == frame.boardTabs.getMachineParametersView())
			frame.showMessage("Machine parameters can only be set in millimeters.");
		// On the slice tab, the current slice is described in the status line in the new units.
		if (frame.boardTabs.getSelectedPanel() == frame.boardTabs.getSlicesView()) {
    		frame.getDrawingCanvas().setVolumeText(frame.boardTabs.getSlicesView().describeSlice(
    				frame.boardTabs.getSlicesView().getSliceIndex()));
		}
	}
}
