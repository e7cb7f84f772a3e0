/*
 * Formats board dimension cells by the BoardDimension given at construction: the length goes to
 * MathUtil.formatFeetInches, and the width and thickness go to MathUtil.formatFraction with 8 and
 * 16.
 */
package unnamed;

import javax.swing.table.DefaultTableCellRenderer;

//Cell renderers for dimension fields.

final class DimensionCellRenderer extends DefaultTableCellRenderer {

  private BoardDimension dimension;

  public DimensionCellRenderer(BoardDimension kind) {dimension = kind;}

  //display dimension in proper format
  public final void setValue(Object value) {
    // The cell value must be a non-null Double, or the cast or unboxing throws.
    double dimValue = ((Double) value).doubleValue();
    if (dimension == BoardDimension.LENGTH)
      setText(MathUtil.formatFeetInches(dimValue));
    if (dimension == BoardDimension.WIDTH)
      setText(MathUtil.formatFraction(dimValue, 8));
    if (dimension == BoardDimension.THICKNESS)
      setText(MathUtil.formatFraction(dimValue, 16));
  }
}
