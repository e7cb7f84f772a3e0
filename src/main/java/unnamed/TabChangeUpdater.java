package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Runs on every tab switch: drops pending edits in the info and settings panels, resets the edit
 * mode, then re-derives menus, undo/redo and status for the new tab.
 */
final class TabChangeUpdater implements ChangeListener {

  private ShaperTabbedPane pane;

  TabChangeUpdater(ShaperTabbedPane pane) {
    this.pane = pane;
  }

  public final void stateChanged(ChangeEvent evt) {
    // Unsaved text and machine settings are discarded when the user leaves a tab.
    pane.getBoardInfoView().clearTextFields();

    pane.getMachineParametersView().cancelChanges();

    pane.getFrame().resetMode();
    pane.getFrame().updateMenus();

    pane.getFrame().getTabTracker().selectTab(pane.getSelectedIndex());

    EditorPanel panel = pane.getSelectedPanel();

    // Editing is enabled only when both the panel is active and the frame is editable.
    if (panel.isActive()) {

      if (pane.getFrame().isEditable()) pane.getFrame().setEditEnabled(true);
      else pane.getFrame().setEditEnabled(false);
    } else {

      pane.getFrame().setEditEnabled(false);
    }

    if (pane.getFrameSettings() != null)
      pane.getFrameSettings().clearHelper();

    if (panel instanceof BoardInfoPanel) {
      pane.getBoardInfoView().setTextFields2();
    }
    if (panel instanceof HullPanel) {

      // update undo/redo choices
      HullPanel hpanel = (HullPanel) panel;
      // The top and bottom views share histories, so refreshing updates the undo/redo menu items
      // for the shared stack.
      if (hpanel.getUndoHistory() != null) {
        hpanel.getUndoHistory().refreshState();
        hpanel.getRedoHistory().refreshState();
      } else {
        pane.getFrame().getUndoItem().setEnabled(false);
        pane.getFrame().getRedoItem().setEnabled(false);
      }
    } else {
      if (pane.getSelectedPanel().getHelper() != null) {
        pane.getSelectedPanel().getHelper().refresh();
      } else {
        pane.getFrame().getUndoItem().setEnabled(false);
        pane.getFrame().getRedoItem().setEnabled(false);
      }
    }

    // Index 1 is Slices; only that tab enables the slice menu.
    if (pane.getSelectedIndex() == 1) {

      ((HullEditorPanel) pane.getSelectedPanel()).updateDisplayTransform();

      pane.getFrame().getSliceMenu().setEnabled(true);

      pane.getFrame().setStatus("Click on Slice or use space Bar, tab or number keys moves between slices.");

    } else if (pane.getSelectedIndex() == 4) {

      pane.getFrame().setStatus("Hit the 'h' key for the popup help window.");

    } else {
      pane.getFrame().getSliceMenu().setEnabled(false);

      // 5 is Machine and 6 is Machine Parameters; any other tab gets an empty status.
      if (pane.getSelectedIndex() == 5) {
        pane.getFrame().setStatus("Press arrow keys to move board. To tilt hold Shift and press arrows keys.");
      } else if (pane.getSelectedIndex() == 6) {
        pane.getFrame().setStatus("Millimeters are used for setting up the machine parameters.");
      } else {
        pane.getFrame().setStatus("");
      }
    }
  }
}
