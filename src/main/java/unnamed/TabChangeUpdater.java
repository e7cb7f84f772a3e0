/*
 * Brings the frame in line with a newly selected tab. It refreshes the board info fields, cancels
 * machine parameter edits, resets the edit mode and enables or disables the add buttons. It then
 * clears the board helper, ties undo and redo to the new panel's history, and sets the Slices menu
 * and status hint by tab index.
 */
package unnamed;

import hui.surf.editor.ShaperFrame2;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class TabChangeUpdater implements ChangeListener {

  private ShaperTabbedPane pane;

  TabChangeUpdater(ShaperTabbedPane pane) {
    this.pane = pane;
  }

  public final void stateChanged(ChangeEvent evt) {
    pane.getBoardInfoView().setTextFields2();

    // Runs on every tab change, so pending machine parameter edits are cancelled whichever tab is
    // left.
    pane.getMachineParametersView().cancelChanges();

    // Also sets the rocker buttons for the new tab.
    pane.getFrame().resetToNormal();

    EditorPanel panel = pane.getSelectedPanel();

    // Editing is enabled only when both the panel is active and the board is not locked (a
    // positive board mode locks it, as in loadBoardStream).
    if (panel.isEditable()) {

      if (pane.getFrame().getBoardMode() <= 0) setEditEnabled(true);
      else setEditEnabled(false);
    } else {

      setEditEnabled(false);
    }

    if (pane.getFrameSettings() != null)
      pane.getFrameSettings().clearHelper();

    if (panel instanceof BoardInfoPanel) {
      // The info tab gets setTextFields2 a second time, after the helper is cleared.
      pane.getBoardInfoView().setTextFields2();
    }
    if (panel instanceof HullPanel) {

      // update undo/redo choices
      HullPanel hpanel = (HullPanel) panel;
      // A null left store disables both buttons. Otherwise the right store is used as well, so the
      // two must be present together.
      if (hpanel.getLeftStore() != null) {
        hpanel.getLeftStore().refreshState();
        hpanel.getRightStore().refreshState();
      } else {
        pane.getFrame().getUndoButton().setEnabled(false);
        pane.getFrame().getRedoButton().setEnabled(false);
      }
    } else {
      // Other panels use their single helper in the same way.
      if (pane.getSelectedPanel().getHelper() != null) {
        pane.getSelectedPanel().getHelper().refreshState();
      } else {
        pane.getFrame().getUndoButton().setEnabled(false);
        pane.getFrame().getRedoButton().setEnabled(false);
      }
    }

    // Only index 1, Slices, updates the display transform and enables the Slices menu; every other
    // tab disables it.
    if (pane.getSelectedIndex() == 1) {

      ((HullEditorPanel) pane.getSelectedPanel()).updateDisplayTransform();

      pane.getFrame().getSlicesMenu().setEnabled(true);

      pane.getFrame().showMessage("Click on Slice or use space Bar, tab or number keys moves between slices.");

    } else if (pane.getSelectedIndex() == 4) {
      pane.getFrame().getSlicesMenu().setEnabled(false);

      pane.getFrame().showMessage("Hit the 'h' key for the popup help window.");

    } else {
      pane.getFrame().getSlicesMenu().setEnabled(false);

      // Index 5 is Machine and 6 is Machine Parameters; tabs 0, 2, 3, 7 and 8 get an empty status
      // line.
      if (pane.getSelectedIndex() == 5) {
        pane.getFrame().showMessage("Press arrow keys to move board. To tilt hold Shift and press arrows keys.");
      } else if (pane.getSelectedIndex() == 6) {
        pane.getFrame().showMessage("Millimeters are used for setting up the machine parameters.");
      } else {
        pane.getFrame().showMessage("");
      }
    }
  }

  /**
   * Enables or disables the Add Point and Add Guide buttons.
   */
  private void setEditEnabled(boolean enabled) {
    ShaperFrame2.getAddPointButton(pane.getFrame()).setEnabled(enabled);
    ShaperFrame2.getAddGuideButton(pane.getFrame()).setEnabled(enabled);
  }
}
