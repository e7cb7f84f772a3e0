/*
 * Renders table cell values as a short time followed by a medium date, or empty text for null.
 * Both formats are created on the first call and reused.
 */
package unnamed;

import java.text.DateFormat;

import javax.swing.table.DefaultTableCellRenderer;

public final class DateTimeCellRenderer extends DefaultTableCellRenderer {

    private DateFormat dateFormat;
    private DateFormat timeFormat;
    
    @Override
	public final void setValue(Object obj) {
        if (this.dateFormat == null) {
            this.dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
            this.timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);    
        }
        setText((obj == null) ? "" : this.timeFormat.format(obj) 
                + " " + this.dateFormat.format(obj));
    }
}
