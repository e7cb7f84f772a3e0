/*
 * Two-column editable table over a list of GuidePoint, plus one extra row for entering a new
 * point. In MM or FT_MM units, values are shown times 10 and rounded; otherwise they are rounded
 * to one decimal. Edits divide metric input by 10 and write into the point. The extra row holds
 * pendingX and pendingY until both are set. Then it appends a point, asks the listener to scroll
 * to the bottom, and repaints the selected panel.
 */
package unnamed;

import hui.surf.editor.ShaperFrame2;

import java.awt.geom.Point2D;
import java.util.List;

import javax.swing.table.AbstractTableModel;

final class PointTableModel extends AbstractTableModel 
{
   private PointsChangeListener listener;
   private ShaperFrame2 frame;
   @SuppressWarnings("rawtypes")
   private List points;
   // values typed into the extra last row until both are set
   private Double pendingX, pendingY; 

   @SuppressWarnings("rawtypes")
   PointTableModel(
         List points,
         ShaperFrame2 frame,
         PointsChangeListener listener)
   {
      this.listener = listener;
      this.points = points;
      this.frame = frame;
   }
   
   public final int getColumnCount() {
      return 2;
   }

   public final int getRowCount() {
      // One more than the list, for the entry row.
      return points.size()+1;
   }
   
   /**
    * A Double column class makes JTable use its numeric editor.
    */
   public final Class getColumnClass(int columnIndex) { 
      return Double.class;
   }
   
   public final boolean isCellEditable(int row, int col) {
      return true;
   }
   
   public final Object getValueAt(int row, int col) { 
      UnitSystem units = frame.getUnitSystem();
      boolean metric = ( units == UnitSystem.MM || units == UnitSystem.FT_MM );
      
      if (row < points.size()) {
         Point2D p = ((GuidePoint)points.get(row)).point;
         if (col == 0) {
            // For x 12.34: metric rounds 123.4 and shows 123.0; otherwise it shows 123 / 10 =
            // 12.3.
            if (metric) 
               return new Double(Math.round(p.getX()*10f));
            else
               return new Double(Math.round(Math.round(p.getX()*10f))/10.);
         } else {
            if (metric)
               return new Double(Math.round(p.getY()*10f));
            else
               return new Double(Math.round(Math.round(p.getY()*10f))/10.);
         }
      } else if (row == points.size()) {
         if (col == 0) {
            // Pending values are kept in model units, so the metric display multiplies by 10
            // without rounding.
            if (pendingX != null && metric)
               return new Double(pendingX*10.);
            else 
               return pendingX;
         }
         else 
            if (pendingY != null && metric)
               return new Double(pendingY*10.);
            else 
               return pendingY;
      } else {
         return null; 
      }
   }
   
   public final void setValueAt(Object aValue, int row, int col) {
      
      Double value = ((Double)aValue);
      UnitSystem units = frame.getUnitSystem();
      // Metric input is divided by 10, so typing 123 stores 12.3.
      if ((units == UnitSystem.MM || units == UnitSystem.FT_MM) && value != null)
         value = new Double(value / 10.);
      
      // A null value on an existing row is ignored, leaving the point unchanged.
      if (row < points.size() && value != null) {
         Point2D p;
            p = ((GuidePoint)points.get(row)).point;
            if (col == 0) 
               p.setLocation(value, p.getY());
            else 
               p.setLocation(p.getX(),value);
         
      } else if (row == points.size()) {
         // On the entry row a null value clears that half of the pending point.
         if (col == 0)
            pendingX = value;
         else 
            pendingY = value;
         
         if (pendingX != null && pendingY != null) {
            points.add(
                  new GuidePoint(new Point2D.Double(pendingX.doubleValue(),pendingY.doubleValue())));
            // Cleared after appending, so the entry row is blank again.
            pendingX = pendingY = null;
            fireTableRowsInserted(row + 1, row + 1);
            listener.scrollToBottom();
         }
      }
      // Runs after every edit, including ignored ones, so the drawn curves follow the table.
      frame.getTabbedPane().getSelectedPanel().repaint();
   }
   
   public final String getColumnName(int col) {
      if (col == 0)
         return "Horizontal";
      return "Vertical";
   }
   
}
