/*
 * Reads the panel's four offset fields as millimetre text and checks each value against fixed
 * bounds. If all four pass, it stores them on the section as its left, right, top and bottom
 * bounds; otherwise it shows a warning. The double-cut dialog is disposed in every outcome.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ApplyOffsetsListener implements ActionListener
{

    private ShaperSettingsPanel owner;

    ApplyOffsetsListener(ShaperSettingsPanel owner)
    {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        boolean success = true;
        double topY = 0.0d;
        double topZ = 0.0d;
        double bottomY = 0.0d;
        double bottomZ = 0.0d;
        // All four parses share one try, so a bad number in any field skips the range check and
        // leaves the section untouched.
        try {
            topY = DimensionPanel.toCentimetres(owner.topDeltaYField.getText(), UnitSystem.MM);
            topZ = DimensionPanel.toCentimetres(owner.topDeltaZField.getText(), UnitSystem.MM);
            bottomY = DimensionPanel.toCentimetres(owner.bottomDeltaYField.getText(), UnitSystem.MM);
            bottomZ = DimensionPanel.toCentimetres(owner.bottomDeltaZField.getText(), UnitSystem.MM);
        } catch (NumberFormatException nfe) {
            success = false;
        }
        // validate
        if (success) {
            // Y values must lie within -2.0 to 2.0 and Z values within -0.2 to 2.0; one value out
            // of range rejects all four.
            if (topY > 2.0d || topY < -2.0d || topZ > 2.0d || topZ < -0.2d || bottomY > 2.0d || bottomY < -2.0d || bottomZ > 2.0d || bottomZ < -0.2d) {
                owner.getFrame().showWarning("Error. Y values must be between -20.0 and 20.0, Z values between -2.0 and 20.0, cancelling.");
            } else {
                owner.getSection().setLeftBound(topY);
                owner.getSection().setRightBound(topZ);
                owner.getSection().setTopBound(bottomY);
                owner.getSection().setBottomBound(bottomZ);
            }
        } else {
            owner.getFrame().showWarning("Error. Bad number format, cancelling.");
        }
        // Reached after either warning and after a successful update, so all three outcomes close
        // the dialog.
        owner.doubleCutDialog.dispose();

    }

}
