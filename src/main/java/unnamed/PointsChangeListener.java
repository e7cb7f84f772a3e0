package unnamed;

import hui.surf.editor.ShaperFrame2;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.List;

import javax.swing.JTable;

/**
 * A JTable over guide points, not a listener.
 */
public final class PointsChangeListener extends JTable {

  //--------------------------------------------------------------------------
  // CLASS FIELDS

  public final static Integer blank = new Integer(0);
  private GuidePointList guidePoints;
  private ShaperFrame2 frame;

  //--------------------------------------------------------------------------
  // CONSTRUCTORS
  
  public PointsChangeListener(
    ShaperFrame2 frame, 
    GuidePointList guidePoints
  ) {
    this.frame = frame;
    this.guidePoints = guidePoints;
    this.setGridColor(AppContext.stateManager.gridColor);

    // MM, CM and FT_MM get the plain point model and every other system gets the feet-and-inches
    // one. This choice must match the one in setPoints.
    if(
      frame.getUnitSystem() == UnitSystem.MM
      || frame.getUnitSystem() == UnitSystem.CM
      || frame.getUnitSystem() == UnitSystem.FT_MM
    ) {
      this.setModel(
        new PointTableModel(guidePoints.points, frame, this)
      );
    } else {
      this.setModel(
        new FeetInchTableModel(guidePoints.points, frame, this)
      );
    }

    // Preferred viewport of 300 by 150 pixels.
    this.setPreferredScrollableViewportSize(new Dimension(300, 150));

    // Repaints the canvas on selection changes so selected guide points can be redrawn.
    this.getSelectionModel().addListSelectionListener(
      new SelectionRepaintListener(this)
    );
  // END: Constructor
  }

  //--------------------------------------------------------------------------
  // METHODS

/**
 * Scrolls to the bottom of the table
 */
  public final void scrollToBottom() {
    // A rectangle starting at the table's full height; scrollRectToVisible then brings the last
    // rows into view.
    this.scrollRectToVisible(
      new Rectangle(0, this.getHeight(), 0, this.getHeight())
    );
  }

/**
 * Sets a new List of points to view and control
 *
 * @param guidePoints A GuidePointList
 * @param scrollToBottom whether to scroll to the bottom of the table
 */
  public final void setPoints(
    GuidePointList guidePoints,
    boolean scrollToBottom
  ) {
    // A fresh model is built every time, so values typed into a feet-and-inches pending row are
    // dropped.
    this.guidePoints = guidePoints;
    
    if(
      frame.getUnitSystem() == UnitSystem.MM
      || frame.getUnitSystem() == UnitSystem.CM
      || frame.getUnitSystem() == UnitSystem.FT_MM
    ) {
      this.setModel(
        new PointTableModel(this.guidePoints.points, frame, this)
      );
    } else {
      this.setModel(
        new FeetInchTableModel(this.guidePoints.points, frame, this)
      );
    }
    if(scrollToBottom) {
      this.scrollToBottom();
    }
  }

/**
 * Gets the List of points
 *
 * @return a List of points
 */
  public final List getPoints() {
    // Returns the live list, not a copy; DeleteRowListener removes rows from it directly.
    return this.guidePoints.points;
  }

/**
 * Returns the owning frame.
 */
  public final ShaperFrame2 getFrame() {
    return this.frame;
  }
// END: class PointsChangeListener
}
