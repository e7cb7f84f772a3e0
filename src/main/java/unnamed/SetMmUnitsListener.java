/*
 * Switches the frame to millimeter units. It deselects the other four unit radio buttons, selects
 * the mm one, logs the change, sets the units and revalidates, then updates the message for the
 * tab in front.
 */
package unnamed;

import hui.surf.editor.ShaperFrame2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class SetMmUnitsListener 
	implements ActionListener {
	private ShaperFrame2 frame;
	
	public SetMmUnitsListener(ShaperFrame2 frame) {
		this.frame = frame;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// The five radios are each set here, so only the mm one remains selected.
		ShaperFrame2.getFeetRadio(frame).setSelected(false);
		ShaperFrame2.getCmRadio(frame).setSelected(false);
		ShaperFrame2.getMmRadio(frame).setSelected(true);
		ShaperFrame2.getFeetDecimalRadio(frame).setSelected(false);
		ShaperFrame2.getFeetMmRadio(frame).setSelected(false);
		AppContext.log.info("change the units");
		frame.setUnits(UnitSystem.MM);
		frame.validate();
		
		// On the machine parameters tab, the earlier millimeters notice is replaced with an empty
		// message, because these units already match that tab.
		if (frame.boardTabs.getSelectedPanel() == frame.boardTabs.getMachineParametersView())
			frame.showMessage("");
		// On the slice tab, the current slice is described in the status line in the new units.
		if (frame.boardTabs.getSelectedPanel() == frame.boardTabs.getSlicesView()) {
    		frame.getDrawingCanvas().setVolumeText(frame.boardTabs.getSlicesView().describeSlice(
    				frame.boardTabs.getSlicesView().getSliceIndex()));
		}
	}
}
