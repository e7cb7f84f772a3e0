/*
 * Builds the editor's tabbed view. The constructor creates one panel per view from the frame, adds
 * them as tabs and installs listeners, and the accessors hand those panels to the rest of the
 * editor. The tab indices are relied on elsewhere: 0 Outline, 1 Slices, 2 Top, 3 Bottom, 4 The
 * Bay, 5 Machine, 6 Machine Parameters, 7 Board Info, 8 Hull. getSelectedModel maps the selected
 * index to that panel's model.
 */
package unnamed;

import hui.surf.editor.ShaperFrame2;

import javax.swing.JTabbedPane;

public final class ShaperTabbedPane extends JTabbedPane {

  private BoardCanvas2 outlineView;
  private HullEditorPanel slicesView;
  private HullPanel bottomView;

  BoardEditorPanel hullView;

  private HullPanel topView;
  private BoardCanvas machineView;
  private ShaperSettingsPanel machineParametersView;
  private BoardInfoPanel boardInfoView;
  EditorPanel2 bayView;

  private ShaperFrame2 frame;

  public ShaperTabbedPane(ShaperFrame2 frame)
  {
    super();
     
    this.frame = frame;
    HullModel settings = frame.getBoard();

    // forward focus from the frame to the selected panel
    frame.addFocusListener(new FrameFocusListener(this));

    int hullReferenceType = 0;
    // hullReferenceType is 1 when the frame already has a board and 0 when it is null; it goes
    // only to the slices editor.
    if (settings != null) {
      hullReferenceType = 1;
    }

    outlineView = new BoardCanvas2(frame);

    slicesView = new HullEditorPanel(frame, hullReferenceType);

    // both hull views share the same histories
    EditHistory undoHistory = new EditHistory(frame);
    EditHistory redoHistory = new EditHistory(frame);
    // The top view gets 1 and the bottom view gets 0 as the second argument.
    topView = new HullPanel(frame, 1, undoHistory, redoHistory);
    bottomView = new HullPanel(frame, 0, undoHistory, redoHistory);

    hullView = new BoardEditorPanel(frame);   
    
    // Each time the hull panel is shown, its viewport is refreshed.
    hullView.addComponentListener(new TabShownListener(this));

    machineView = new BoardCanvas(frame);

    machineParametersView = new ShaperSettingsPanel(frame);

    boardInfoView = new BoardInfoPanel(frame);

    bayView = new EditorPanel2(frame);

    boardInfoView.updateUnitLabels();

    // add the views in order
    addTab("Outline", outlineView);
    addTab("Slices", slicesView);
    addTab("Top", topView);
    addTab("Bottom", bottomView);
    addTab("The Bay", bayView);
    // BayTabListener depends on this add order, in which the bay tab lands at index 4.
    addChangeListener(new BayTabListener(this));
    addTab("Machine", machineView);
    addTab("Machine Parameters", machineParametersView);
    addTab("Board Info", boardInfoView);
    addTab("Hull", hullView);

    // Added once every tab exists, so the automatic selection of the first tab during addTab does
    // not reach it.
    addChangeListener(new TabChangeUpdater(this));
  }

  // Find the active panel and ask for its model.
  public final Path getSelectedModel() {
    // Dispatches on index, not class, so each cast depends on the add order. Indices 6 and 7, and
    // -1 when nothing is selected, return null.
    int index = getSelectedIndex();
    EditorPanel panel = (EditorPanel) getSelectedComponent();

    if (index == 0) return ((BoardCanvas2) panel).getBoard();

    if (index == 1) return ((HullEditorPanel) panel).getCurrentSlice();

    if ((index == 2) 
     || (index == 3)) return ((HullPanel) panel).getActiveCurve();

    if (index == 8) return ((BoardEditorPanel) panel).getBoard();

    if (index == 4) return ((EditorPanel2) panel).getScene();

    if (index == 5) return ((BoardCanvas) panel).getSliceModel();

    return null;
  }

  /**
   * Reads the board from the frame on every call; it may be null, as the constructor allows.
   */
  public final HullModel getFrameSettings() {
    return frame.getBoard();
  }

  public final void refreshSelectedPanel() {

    // Every refresh moves the slices editor to slice 1, whatever tab is showing, before the
    // selected panel is reactivated and the pane repaints.
    slicesView.setSliceIndex(1);

    EditorPanel panel = (EditorPanel) getSelectedComponent();
    panel.onActivate();

    repaint();
  }

  public final EditorPanel getSelectedPanel() {
    return (EditorPanel) getSelectedComponent();
  }

  public final void selectMachineParametersTab() {
    // Index 6 is Machine Parameters.
    setSelectedIndex(6);
  }

  public final EditorPanel2 getBayView() {
    return bayView;
  }

  public final BoardCanvas2 getOutlineView() {
    return outlineView;
  }

  public final HullPanel getTopView() {
    return topView;
  }

  public final HullPanel getBottomView() {
    return bottomView;
  }

  public final HullEditorPanel getSlicesView() {
    return slicesView;
  }

  public final BoardCanvas getMachineView() {
    return machineView;
  }

  public final ShaperSettingsPanel getMachineParametersView() {
    return machineParametersView;
  }

  public final BoardInfoPanel getBoardInfoView() {
    return boardInfoView;
  }

  public final ShaperFrame2 getFrame() {
    return frame;
  }
}
