/*
 * Holds four parallel lists of cell values, feet and inch text for each axis, one entry per guide
 * point in list order, for FeetInchTableModel to show and edit. load fills them from the points,
 * and setCell and getCell read and write single cells. getX2 and getY turn a row's cells back into
 * a coordinate by (feet * 12 + inches) * 2.54. refreshPoint rewrites a row after its point has
 * moved. Inches are shown as decimals floored to hundredths, or as whole inches with a fraction.
 */
package unnamed;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A set of specific Lists holding each of the point values to be represented
 * by a table.  Makes conversion from points easy.
 */
final class PointColumns {

  //--------------------------------------------------------------------------
  // CLASS FIELDS

  List horizontalFt;
  /**
   * The lists are package visible, and FeetInchTableModel sets entries in them directly.
   */
  List horizontalIn;
  List verticalFt;
  List verticalIn;
  /**
   * The same list the table model edits, and setCell compares against its size; it is null after
   * the one-argument constructor.
   */
  private List points;
  /**
   * True gives decimal inch text, false gives whole inches with a fraction.
   */
  private boolean decimal;

  //--------------------------------------------------------------------------
  // CONSTRUCTORS

  PointColumns(boolean decimal) {
    this.decimal = decimal;
    this.horizontalFt = new ArrayList();
    this.horizontalIn = new ArrayList();
    this.verticalFt = new ArrayList();
    this.verticalIn = new ArrayList();
  }

  PointColumns(List points, boolean decimal) {
    this.points = points;

    this.decimal = decimal;
    final int size = points.size();
    
    this.horizontalFt = new ArrayList(size);
    this.horizontalIn = new ArrayList(size);
    this.verticalFt = new ArrayList(size);
    this.verticalIn = new ArrayList(size);

    // Row i of each list matches points.get(i) because load walks the list in order.
    this.load(points);
  }

  //--------------------------------------------------------------------------
  // METHODS

  /**
   * Loads the Lists to their respective values.
   *
   * @param points a list of GuidePoint(s)
   */
  private final void load(List points) {
    Point2D p;
    double w;
    double[] wa, ha;

    for(Iterator iter = points.iterator(); iter.hasNext();) {
      p = ((GuidePoint) iter.next()).point;
      w = p.getX();

      if(this.decimal) {
        wa = ImperialUnits.feetAndInchesValues(w);
        this.horizontalFt.add(new Integer((int)wa[0]));

        // Floors rather than rounds to hundredths, so 5.678 inches becomes 5.67.
        double wi = Math.floor(wa[1] * 100d) / 100d;
        this.horizontalIn.add(String.valueOf(wi));

        ha = ImperialUnits.feetAndInchesValues(p.getY());
        double hi = Math.floor(ha[1] * 100d) / 100d;

        this.verticalFt.add(new Integer((int)ha[0]));
        this.verticalIn.add(String.valueOf(hi));
            
      } else {
        // Element 0 fills the feet column; elements 1 and 2 become the inch text.
        int[] metric = ImperialUnits.toFeetInchesSixteenths(w);
        this.horizontalFt.add(new Integer(metric[0]));
      // With zero feet and zero whole inches only the fraction is shown, or "0" if it too is zero;
      // otherwise whole inches, a space and the fraction.
      if(metric[0] == 0 && metric[1] == 0) {
        if(metric[2] == 0) {
          this.horizontalIn.add("0");
        } else {
          this.horizontalIn.add(ImperialUnits.sixteenthFraction(metric[2]));
        }
      } else {
        this.horizontalIn.add(
          metric[1] + " " + ImperialUnits.sixteenthFraction(metric[2])
        );
      }

      metric = ImperialUnits.toFeetInchesSixteenths(p.getY());
      this.verticalFt.add(new Integer(metric[0]));
      if(metric[0] == 0 && metric[1] == 0) {
        if(metric[2] == 0) {
          this.verticalIn.add("0");
        } else {
          this.verticalIn.add(ImperialUnits.sixteenthFraction(metric[2]));
        }
      } else {
        this.verticalIn.add(
          metric[1] + " " + ImperialUnits.sixteenthFraction(metric[2])
        );
      }
      }
    }
  }

  /**
   * Sets a cell in the array to a value.
   */
  final void setCell(Object value, int row, int col) {
    // Only add to the list of the row below the list of elements
    final int size = this.points.size();

    // Appends while a list is no longer than the point list, which happens only for the blank row
    // below the points, and row is then ignored. With 3 points and 3 entries, setCell(v, 3, 0)
    // appends entry 3, and a second call replaces it with set(3, v).
    switch(col) {
      case 0 : {
        if(this.horizontalFt.size() <= size) {
          this.horizontalFt.add((Integer) value);
        } else {
          this.horizontalFt.set(row, (Integer) value);
        }
        break;
      }
      case 1 : {
        if(this.horizontalIn.size() <= size) {
          this.horizontalIn.add((String) value);
        } else {
          this.horizontalIn.set(row, (String) value);
        }
        break;
      }
      case 2 : {
        if(this.verticalFt.size() <= size) {
          this.verticalFt.add((Integer) value);
        } else {
          this.verticalFt.set(row, (Integer) value);
        }
        break;
      }
      default : {
        if(this.verticalIn.size() <= size) {
          this.verticalIn.add((String) value);
        } else {
          this.verticalIn.set(row, (String) value);
        }
      }
    }
  }

  /**
   * Recalculates an x or y value specified by the index in the points List.
   */
  final void refreshPoint(List points, int index, boolean isX) {
    // In decimal mode both axes are recomputed and set at index in all four lists, and isX is
    // not used. In sixteenths mode only the requested axis is set at index.
    Point2D point = ((GuidePoint) points.get(index)).point;

    if(this.decimal) {
      // Do horizontal first
      double nudge = point.getX();
      double[] result = ImperialUnits.feetAndInchesValues(nudge);
      // set needs an existing entry at index in every list, which is why the table model calls
      // setCell for a new row before calling this.
      this.horizontalFt.set(index, new Integer((int)result[0]));
      double nudge2 = Math.floor(result[1] * 100d) / 100d;
      this.horizontalIn.set(index, String.valueOf(nudge2)); 
  
      double[] result2 = ImperialUnits.feetAndInchesValues(point.getY());
      double nudge3 = Math.floor(result2[1] * 100d) / 100d;
      this.verticalFt.set(index, new Integer((int)result2[0]));
      this.verticalIn.set(index, String.valueOf(nudge3));

      return;
    } else {
      // Uses the same formatting as load, but writes only the requested axis's feet and inch
      // lists.
      int[] nudge = null;
      if(isX) {
        nudge = ImperialUnits.toFeetInchesSixteenths(point.getX());
        this.horizontalFt.set(index, new Integer(nudge[0]));
      } else {
        nudge = ImperialUnits.toFeetInchesSixteenths(point.getY());
        this.verticalFt.set(index, new Integer(nudge[0]));
      }
      if(nudge[0] == 0 && nudge[1] == 0) {
        if(nudge[2] == 0) {
          if(isX) {
            this.horizontalIn.set(index, "0");
          } else {
            this.verticalIn.set(index, "0");
          }
        } else {
          if(isX) {
            this.horizontalIn.set(
              index,
              ImperialUnits.sixteenthFraction(nudge[2])
            );
          } else {
            this.verticalIn.set(
              index, 
              ImperialUnits.sixteenthFraction(nudge[2])
            );
          }
        }
      } else {
        if(isX) {
          this.horizontalIn.set(
            index,
            nudge[1] + " " + ImperialUnits.sixteenthFraction(nudge[2])
          );
        } else {
          this.verticalIn.set(
            index, 
            nudge[1] + " " + ImperialUnits.sixteenthFraction(nudge[2])
          );
        }
      }
    }
  }

  /**
   * Get the x value.
   */
  final double getX2(int index) {
    // Missing or null cells count as zero, so a partly filled blank row still yields a value.
    int ft = 0;

    if(
      index >= this.horizontalFt.size() 
      || this.horizontalFt.get(index) == null
    ) {
      ft = 0;
    } else {
      ft = ((Integer) this.horizontalFt.get(index)).intValue();
    }
    
    double in = 0;
    if(
      index >= this.horizontalIn.size() 
      || this.horizontalIn.get(index) == null
    ) {
      in = 0;
    } else {
      in = DimensionPanel.parseLength((String) this.horizontalIn.get(index));
    }
    
    // Negative feet subtract the inches; convert inches to cm
    if(ft < 0) {
      // With feet -1 and 6 parsed inches this gives (-12 - 6) * 2.54 = -45.72; with feet 1 it
      // gives 45.72.
      return (double) (ft * 12 - in) * 2.54d;
    } else {
      return (double) (ft * 12 + in) * 2.54d;
    }
  }
  
  /**
   * Get the y value.
   */
  final double getY(int index) {
    // Mirrors getX2, using the vertical lists.
    int ft = 0;

    if(
      index >= this.verticalFt.size() 
      || this.verticalFt.get(index) == null
    ) {
      ft = 0;
    } else {
      ft = ((Integer) this.verticalFt.get(index)).intValue();
    }
    
    double in = 0;
    if(
      index >= this.verticalIn.size() 
      || this.verticalIn.get(index) == null
    ) {
      in = 0;
    } else {
      in = DimensionPanel.parseLength((String) this.verticalIn.get(index));
    }
    
    // Negative feet subtract the inches; convert inches to cm
    if(ft < 0) {
      // Vertical feet 2 with an empty inch cell gives 24 * 2.54 = 60.96.
      return (double) (ft * 12 - in) * 2.54d;
    } else {
      return (double) (ft * 12 + in) * 2.54d;
    }
  }

  /**
   * Returns the value of a specified cell.
   */
  final Object getCell(int row, int col) {
    // There is no bounds check here; FeetInchTableModel calls this only for rows below the point
    // count.
    switch(col) {
    case 0 : {
      return this.horizontalFt.get(row);
    }
    case 1 : {
      return this.horizontalIn.get(row);
    }
    case 2 : {
      return this.verticalFt.get(row);
    }
    default : {
      return this.verticalIn.get(row);
    }
    }
  }
// END: class PointColumns
}
