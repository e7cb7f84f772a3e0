/*
 * Keeps three radio buttons in step with a checkbox: each click enables all three when the box is
 * ticked and disables them when it is cleared, so the options can only be changed while the
 * feature is on.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JRadioButton;

final class AutoAdjustListener implements ActionListener {
	private JCheckBox enableBox;
	private JRadioButton firstRadio;
	private JRadioButton secondRadio;
	private JRadioButton thirdRadio;
	
	AutoAdjustListener(JCheckBox sourceEnableBox,
		JRadioButton sourceFirstRadio, JRadioButton sourceSecondRadio, 
		JRadioButton sourceThirdRadio) {
		enableBox = sourceEnableBox;
		firstRadio = sourceFirstRadio;
		secondRadio = sourceSecondRadio;
		thirdRadio = sourceThirdRadio;
	}
	
	public final void actionPerformed(ActionEvent evt) {
		boolean enableChecked = enableBox.isSelected();
		firstRadio.setEnabled(enableChecked);
		secondRadio.setEnabled(enableChecked);
		thirdRadio.setEnabled(enableChecked);
	}	
}
