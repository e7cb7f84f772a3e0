/*
 * Builds a dialog showing the guide points in a PointsChangeListener table, with a Close button
 * that hides it and a Del Row button that deletes the selected rows. The table field is public so
 * DeleteRowListener can reach its selection and its points. updateTable swaps in the points of the
 * frame's currently selected model.
 */
package unnamed;

import hui.surf.editor.ShaperFrame2;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public final class GuidePointsDialog extends JDialog {

  //--------------------------------------------------------------------------
  // CLASS FIELDS

  private ShaperFrame2 frame;
  public PointsChangeListener table;

  //--------------------------------------------------------------------------
  // CONSTRUCTORS
  
  public GuidePointsDialog(ShaperFrame2 frame, GuidePointList guidePoints) {
    super(frame, "Guide Points");
    this.frame = frame;

    this.table = new PointsChangeListener(frame, guidePoints);
    
    Container container = this.getContentPane();

    // The scroll pane shows the column headers and lets a long list scroll.
    container.add(new JScrollPane(table), BorderLayout.CENTER);

    JButton delRowButton = new JButton("Del Row");
    delRowButton.addActionListener(new DeleteRowListener(this));
    JButton okButton = new JButton("Close");
    okButton.addActionListener(new CloseListener2(this));

    JPanel buttonPanel = new JPanel();
    buttonPanel.add(okButton);
    buttonPanel.add(delRowButton);
    container.add(buttonPanel, BorderLayout.SOUTH);
  // END: Constructor
  }

  //--------------------------------------------------------------------------
  // METHODS

/**
 * Returns the owning frame.
 */
  public final ShaperFrame2 getFrame() {
    return this.frame;
  }

/**
 * Refreshes the table
 */
  public final void refreshTable() {
    this.updateTable(false);
  }

/**
 * Refreshes the table
 *
 * @param scrollToBottom whether to scroll to the bottom of the table
 */
  public final void updateTable(boolean scrollToBottom) {
    // DEBUG
    AppContext.log.info("gps " + frame.getPanel().getSelectedModel());

    // With no selected model the table keeps showing its previous points.
    if(frame.getPanel().getSelectedModel() != null) {
      // setPoints builds a new table model, so any half-typed entry in the blank row is lost.
      this.table.setPoints(
        frame.getPanel().getSelectedModel().getGuideList(),
        scrollToBottom
      );
    }

  // END: updateTable()
  }
}
