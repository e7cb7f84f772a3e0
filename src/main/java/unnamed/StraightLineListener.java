/*
 * Counterpart to the over-curve choice: sets preferStraightLine and writes the board's straight
 * length into the dialog's length fields.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextField;

final class StraightLineListener implements ActionListener {
	private JTextField feetField;
	private JTextField inchesField;
	private JTextField metricField;
	private DimensionPanel dialog;
	
	StraightLineListener(DimensionPanel sourceDialog, 
		JTextField sourceFeetField, JTextField sourceInchesField,
		JTextField sourceMetricField) {
		dialog = sourceDialog;
		feetField = sourceFeetField; 
		inchesField = sourceInchesField;
		metricField = sourceMetricField;
	}
	
	public final void actionPerformed(ActionEvent evt) {
		dialog.preferStraightLine = true;
		HullModel board = this.dialog.shaper.getBoard();
		// The same length is formatted twice, as its feet part and as its inches part, with whole
		// or decimal inches by mode; any other unit system writes one value to the metric field in
		// the dialog's units.
		if (dialog.getUnits() == UnitSystem.FT_IN) {
			feetField.setText(DimensionPanel.formatValue(board.getBoardLength(), UnitSystem.FT));
			inchesField.setText(DimensionPanel.formatValue(board.getBoardLength(), UnitSystem.IN));
		} else if (dialog.getUnits() == UnitSystem.FT_IN_DEC) {
			feetField.setText(DimensionPanel.formatValue(board.getBoardLength(), UnitSystem.FT));
			inchesField.setText(DimensionPanel.formatValue(board.getBoardLength(), UnitSystem.IN_DEC));
		} else {
			dialog.getUnits();
			metricField.setText(DimensionPanel.formatValue(board.getBoardLength(), dialog.units));
		}
	}
	
}
