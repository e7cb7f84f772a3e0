/*
 * Switches the dimensions dialog to over-the-curve length. It clears preferStraightLine and writes
 * the length along the board's curve, taken from updateSheer(true), into the dialog's length
 * fields.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextField;

final class OverCurveListener implements ActionListener {
	private JTextField feetField;
	private JTextField inchesField;
	private JTextField metricField;
	private DimensionPanel dialog;
	
	OverCurveListener(DimensionPanel sourceDialog, 
		JTextField sourceFeetField, JTextField sourceInchesField,
		JTextField sourceMetricField) {
		dialog = sourceDialog;
		feetField = sourceFeetField; 
		inchesField = sourceInchesField;
		metricField = sourceMetricField;
	}
	
	public final void actionPerformed(ActionEvent evt) {
		dialog.preferStraightLine = false;
		double sheer = this.dialog.shaper.getBoard().updateSheer(true);
		// Imperial modes split the value across the feet and inches fields, using whole or decimal
		// inches by mode; any other unit system fills the single metric field in the dialog's
		// units.
		if (dialog.getUnits() == UnitSystem.FT_IN) {
			feetField.setText(DimensionPanel.formatValue(sheer, UnitSystem.FT));
			inchesField.setText(DimensionPanel.formatValue(sheer, UnitSystem.IN));
		} else if (dialog.getUnits() == UnitSystem.FT_IN_DEC) {
			feetField.setText(DimensionPanel.formatValue(sheer, UnitSystem.FT));
			inchesField.setText(DimensionPanel.formatValue(sheer, UnitSystem.IN_DEC));
		} else {
			dialog.getUnits();
			metricField.setText(DimensionPanel.formatValue(sheer, dialog.units));
		}
	}
	
}
