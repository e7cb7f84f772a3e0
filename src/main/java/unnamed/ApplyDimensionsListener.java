/*
 * Applies the values typed into the dimensions dialog to the current board when its apply button
 * fires. actionPerformed reads the captured controls and picks the imperial or metric field set
 * from the dialog's unit system. It then resizes the board's length, total width and profile and
 * closes the dialog. When auto-adjust was on at construction, it also stores the chosen options as
 * preferences and reshapes the curves by the change in length. In every successful case it then
 * refreshes each board view and marks the board unsaved.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

final class ApplyDimensionsListener implements ActionListener {
	private DimensionPanel dialog;
	private boolean autoAdjust;
	private JCheckBox slicePosBox;
	private JTextField lengthFtInField;
	private JRadioButton keepSliceRadio;
	private JTextField feetField;
	private JTextField inchesField;
	private JTextField thicknessFtInField;
	private JTextField widthField;
	private JTextField lengthField;
	private JTextField thicknessField;
	private JRadioButton rockerRadio;
	private JRadioButton thicknessRadio;
	private JCheckBox rockAndThickBox;
	
	ApplyDimensionsListener(DimensionPanel sourceDialog, 
	boolean sourceAutoAdjust, 
	JCheckBox sourceSlicePosBox,
	JTextField sourceLengthFtInField, JRadioButton sourceKeepSliceRadio,
	JTextField sourceFeetField, JTextField sourceInchesField,
	JTextField sourceThicknessFtInField, JTextField sourceWidthField,
	JTextField sourceLengthField, JTextField sourceThicknessField,
	JRadioButton sourceRockerRadio, JRadioButton sourceThicknessRadio,
	JCheckBox sourceRockAndThickBox
	) {
		dialog = sourceDialog;
		autoAdjust = sourceAutoAdjust;
		slicePosBox = sourceSlicePosBox;
		lengthFtInField = sourceLengthFtInField;
		keepSliceRadio = sourceKeepSliceRadio;
		feetField = sourceFeetField;
		inchesField = sourceInchesField;
		thicknessFtInField = sourceThicknessFtInField;
		widthField = sourceWidthField;
		lengthField = sourceLengthField;
		thicknessField = sourceThicknessField;
		rockerRadio = sourceRockerRadio;
		thicknessRadio = sourceThicknessRadio;
		rockAndThickBox = sourceRockAndThickBox;
	}
	
	/**
	 * Every step reads and writes whichever board dialog.shaper.getBoard() returns when the event
	 * fires. An out-of-range ratio returns before anything changes, leaving the dialog open.
	 */
	public final void actionPerformed(ActionEvent event) {
		boolean keepSlice;
		// Slice positions are kept only when the auto-adjust section was active at construction;
		// otherwise the length setters always get false.
		if (this.autoAdjust) {
			keepSlice = this.slicePosBox.isSelected();
		} else {
			keepSlice = false;
		}

		// Captured before any setter runs, so the later length ratio compares the new length with
		// the original one.
		double oldLength = dialog.shaper.getBoard().getBoardLength();
		double s;
		if (dialog.getUnits() == UnitSystem.FT_IN || dialog.getUnits() == UnitSystem.FT_IN_DEC) {
			// The entered value in centimetres is divided by the current maximum difference to
			// give the profile scale factor, e.g. 9 cm against 6 cm gives s = 1.5.
			s = DimensionPanel.toCentimetres(this.lengthFtInField.getText(), dialog.units)
			/ dialog.shaper.getBoard().getMaxDifference();
			// Only factors from 0.5 to 2 inclusive go ahead; 13 cm against 6 cm gives about 2.17,
			// so the limit is reported and the board stays untouched.
			if (s > 2 || s < 0.5) {
				dialog.reportThicknessLimit(s);
				return;
			}
			boolean toomuch;
			// The radio choice picks the length setter; its returned flag decides between the
			// success message and the too-small warning.
			if (keepSliceRadio.isSelected()) {
				toomuch = dialog.shaper.getBoard().setLengthFromPosition(DimensionPanel.toCentimetresFtIn(this.feetField.getText(), this.inchesField.getText()), keepSlice);
			} else {
				toomuch = dialog.shaper.getBoard().setBoardLength(DimensionPanel.toCentimetresFtIn(this.feetField.getText(), this.inchesField.getText()), keepSlice);
			}
			dialog.shaper.getBoard().setTotalWidth(DimensionPanel.toCentimetres(this.thicknessFtInField.getText(), dialog.units));
			this.dialog.shaper.getBoard().scaleProfile(s);
			if (toomuch) {
				dialog.shaper.showTimedMessage("Length/Width/Thickness Updated.");
			} else {
				this.dialog.shaper.showWarning("Length is too small. You might have to delete a slice near the nose.");
			}
			dialog.refreshValues();
			dialog.dimensionsDialog.dispose();
			dialog.layoutFields();
		} else {
			// Metric path: same checks and order, but the length comes from one field instead of
			// separate feet and inches fields.
			s = DimensionPanel.toCentimetres(this.widthField.getText(), dialog.units)
			/ dialog.shaper.getBoard().getMaxDifference();
			if (s > 2 || s < 0.5) {
				dialog.reportThicknessLimit(s);
				return;
			}
			boolean toomuch;
			if (this.keepSliceRadio.isSelected()) {
				toomuch = dialog.shaper.getBoard().setLengthFromPosition(DimensionPanel.toCentimetres(this.lengthField.getText(),
					dialog.units), keepSlice);
			} else {
				toomuch = dialog.shaper.getBoard().setBoardLength(DimensionPanel.toCentimetres(this.lengthField.getText(),
					dialog.units), keepSlice);
			}
			dialog.shaper.getBoard().setTotalWidth(DimensionPanel.toCentimetres(this.thicknessField.getText(), dialog.units));
			this.dialog.shaper.getBoard().scaleProfile(s);
			if (toomuch) {
				dialog.shaper.showTimedMessage("Length/Width Updated.");
			} else {
				this.dialog.shaper.showWarning("Length is too small. You might have to delete a slice near the nose.");
			}
			dialog.refreshValues();
			dialog.dimensionsDialog.dispose();
			dialog.layoutFields();
		}
		// Reached only after a successful update; the four option states are written under fixed
		// preference keys.
		if (this.autoAdjust) {
            dialog.shaper.getPreferences().putBoolean("AutoAdjustRocker", this.rockerRadio.isSelected());
            dialog.shaper.getPreferences().putBoolean("AutoAdjustThickness",
				this.thicknessRadio.isSelected());
            dialog.shaper.getPreferences().putBoolean("AutoAdjustRockAndThick", this.rockAndThickBox.isSelected());
            dialog.shaper.getPreferences().putBoolean("AutoAdjustSlicePos", this.slicePosBox.isSelected());
            if (this.rockAndThickBox.isSelected()) {
				// Ratio of new to old length, e.g. 200 cm after 180 cm gives about 1.11; rocker
				// mode bends the curves for both flag values, thickness mode rescales the profile,
				// otherwise the curves are stretched.
				double ratio = dialog.shaper.getBoard().getBoardLength() / oldLength;
				if (this.rockerRadio.isSelected()) {
					dialog.shaper.getBoard().bendCurves(ratio, true);
				    dialog.shaper.getBoard().bendCurves(ratio, false);
				} else if (this.thicknessRadio.isSelected()) {
					dialog.shaper.getBoard().scaleProfile(ratio);
                } else {
					dialog.shaper.getBoard().stretchCurves(ratio);
				}
			}
		}
		// Every board view is refreshed and the board is flagged unsaved, whether or not
		// auto-adjust ran.
		dialog.shaper.getSidePanel().refresh();
		dialog.shaper.getPanel().getSelectedPanel().repaint();
		dialog.shaper.openGuidePointDialog();
		dialog.shaper.getPanel().getOutlineView().refreshRange();
		dialog.shaper.getPanel().getTopView().refreshSlices();
		dialog.shaper.getPanel().getBottomView().refreshSlices();
		dialog.shaper.setUnsavedChanges(true);
		dialog.shaper.getDrawingCanvas().refreshValues();
		dialog.layoutFields();
		dialog.shaper.repaint();
	}	
}
