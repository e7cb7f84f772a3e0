/*
 * Serves a guide point list to a JTable as four editable columns, feet and inches for the
 * horizontal and then the vertical axis, plus one blank row at the bottom for typing a new point.
 * Display values live in a PointColumns built from the same list. Edits go into those cells, are
 * turned back into the point's coordinates through getX2 and getY, and are then reformatted by
 * refreshPoint. The unit system read at construction picks decimal inches or sixteenths. After
 * each edit the frame's selected panel is repainted.
 */
package unnamed;

import hui.surf.editor.ShaperFrame2;

import java.awt.geom.Point2D;
import java.util.List;

import javax.swing.table.AbstractTableModel;

final class FeetInchTableModel extends AbstractTableModel {

  private PointsChangeListener table;
  private ShaperFrame2 frame;
  private List points;
  /**
   * True only for FT_IN_DEC, and fixed for this model's lifetime; PointsChangeListener builds a
   * new model in setPoints.
   */
  private boolean feetInchDecimal;
  private PointColumns columns;
  /**
   * Cells typed into the blank bottom row are held here until that row has both a horizontal and a
   * vertical value.
   */
  private Integer pendingHorizontalFt;
  private Integer pendingVerticalFt;
  private String pendingHorizontalIn;
  private String pendingVerticalIn;

  FeetInchTableModel(
    List points, 
    ShaperFrame2 frame, 
    PointsChangeListener table
  ) {
    this.table = table;
    this.points = points;
    this.frame = frame;
    
    this.feetInchDecimal = this.frame.getUnitSystem() == UnitSystem.FT_IN_DEC;
    if(this.points != null) {
      this.columns = new PointColumns(this.points, feetInchDecimal);
    } else {
      this.columns = new PointColumns(feetInchDecimal);
    }
  // END: FeetInchTableModel()
  }    

  public final String getColumnName(int index) {
    switch(index) {
      case 0 : {
        return "Horizontal Ft";
      }
      case 1 : {
        return "Horizontal In";
      }
      case 2 : {
        return "Vertical Ft";
      }
      default : {
        return "Vertical In";
      }
    }
  }    

  public final int getColumnCount() {
    return 4;
  }    

  public final int getRowCount() {
    // The extra row is the blank entry row, so an empty list still shows one row.
    return this.points.size() + 1;
  }    

  public final Class getColumnClass(int index) {
    switch(index) {
      case 0 : {
        // Feet columns report Integer so JTable edits arrive as Integer, matching the casts in
        // setValueAt.
        return Integer.class;
      }
      case 1 : {
        return String.class;
      }
      case 2 : {
        return Integer.class;
      }
      case 3 : {
        return String.class;
      }
      default : {
        return null;
      }
    }
  }

  public final boolean isCellEditable(int row, int col) {
    return true;
  }

  public final Object getValueAt(int row, int col) {
    // If it's within the list of points, fetch the appropriate value
    if(row < this.points.size()) {
      // Null blank Integers
      if(
        (col == 0 || col == 2) 
        && PointsChangeListener.blank.equals(columns.getCell(row, col))
      ) {
        // blank is the Integer 0, so a zero feet value shows as an empty cell.
        return null;
      } else {
        return columns.getCell(row, col);
      }
    // If it's the row below, return the pending value
    } else if(row == this.points.size()) {
      switch(col) {
        case 0 : {
          return this.pendingHorizontalFt;
        }
        case 1 : {
          return this.pendingHorizontalIn;
        }
        case 2 : {
          return this.pendingVerticalFt;
        }
        default : {
          return this.pendingVerticalIn;
        }
      }
    // Anywhere else, return null
    } else {
      return null;
    }
  // END: getValueAt()
  }

  public final void setValueAt(Object value, int row, int col) {
    // Existing rows are written straight into the columns.  On the pending
    //   row the values are held until both a horizontal and a vertical
    //   value are given, and then become a new point.
    if(row < this.points.size()) {
      switch(col) {
        case 0 : {
          this.columns.horizontalFt.set(row, value);
          break;
        }
        case 1 : {
          this.columns.horizontalIn.set(row, value);
          break;
        }
        case 2 : {
          this.columns.verticalFt.set(row, value);
          break;
        }
        default : {
          this.columns.verticalIn.set(row, value);
          break;
        }
      }

      Point2D p = ((GuidePoint) this.points.get(row)).point;
      // Don't change the y value unless vertical is changed
      if(col < 2) {
        // Rebuilds x from both horizontal cells, then refreshPoint rewrites the row's text in
        // canonical form; in decimal mode it rewrites both axes.
        p.setLocation(this.columns.getX2(row), p.getY());

        this.columns.refreshPoint(this.points, row, true);

      } else {
        p.setLocation(p.getX(), this.columns.getY(row));

        this.columns.refreshPoint(points, row, false);
      }
      fireTableRowsUpdated(row, row);
    } else if(row == this.points.size()) {
      switch(col) {
        case 0 : {
          this.pendingHorizontalFt = (Integer) value;
          break;
        }
        case 1 : {
          this.pendingHorizontalIn = (String) value;
          break;
        }
        case 2 : {
          this.pendingVerticalFt = (Integer) value;
          break;
        }
        default : {
          this.pendingVerticalIn = (String) value;
          break;
        }
      }

      // Needs at least one horizontal and one vertical cell; a missing cell counts as zero, so
      // horizontal feet 2 with vertical feet 1 gives x = 24 * 2.54 = 60.96 and y = 30.48.
      if(
        (
          this.pendingHorizontalFt != null 
          || this.pendingHorizontalIn != null
        ) 
        && (
          this.pendingVerticalFt != null 
          || this.pendingVerticalIn != null
        )
      ) {
        // setCell appends here because the column lists are still as long as the point list; this
        // must come before points.add so getX2 and getY can read the new cells.
        this.columns.setCell(this.pendingHorizontalFt, row, 0);
        this.columns.setCell(this.pendingHorizontalIn, row, 1);
        this.columns.setCell(this.pendingVerticalFt, row, 2);
        this.columns.setCell(this.pendingVerticalIn, row, 3);

        this.points.add(
          new GuidePoint(
            new Point2D.Double(
              this.columns.getX2(row), 
              this.columns.getY(row)
            )
          )
        );
        
        this.columns.refreshPoint(this.points, row, true);

        this.columns.refreshPoint(this.points, row, false);

        this.pendingHorizontalFt = null;
        this.pendingHorizontalIn = null;
        this.pendingVerticalFt = null;
        this.pendingVerticalIn = null;

        // The filled row is now a point, and a fresh blank row appears at row + 1.
        fireTableRowsUpdated(row, row);
        fireTableRowsInserted(row + 1, row + 1);
        this.table.scrollToBottom();
      }
    }
    this.frame.getPanel().getSelectedPanel().repaint();
  // END: setValueAt()
  }
// END: FeetInchTableModel
}
