package unnamed;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

//Respond to a change in an underlying model so that the display appears properly sorted, and refresh all entries

final class DelegateModelListener implements TableModelListener {

    private SortableTableModel table;

    private DelegateModelListener(SortableTableModel sortable) {table = sortable;}

    public final void tableChanged(TableModelEvent ev) {
        //cheap implementation, if table isn't sorted
        if (!table.isSorted()) {
            // Unsorted, view rows equal model rows, so the event is forwarded unchanged once
            // caches are dropped.
            table.clearCaches();  
            table.fireTableChanged(ev); //table refreshes data
            return;
        }

        //refresh everything if sorted, but this is a structure change event
        if (ev.getFirstRow() == -1) {
            // First row -1 is the header row, i.e. a structure change; the columns may differ, so
            // the keys go.
            table.sortKeys.clear();
            table.refresh();
            table.fireTableChanged(ev);  //table refreshes data
            return;
        }

        //now check for cell update events on non-sort columns, since we can optimize it (sort stays the same)	
        int column = ev.getColumn(); 
        // A single-row update outside every sort column leaves the order intact, so only its view
        // row is reported.
        if (ev.getFirstRow() == ev.getLastRow() && column != TableModelEvent.ALL_COLUMNS 
                && table.getSortOrder(column) == 0) {
            // Only when the mapping is already built; otherwise the full refresh below runs.
            if (table.viewIndexes != null) {	
            	int viewRow = table.getViewIndexes()[ev.getFirstRow()];
            	table.fireTableChanged(new TableModelEvent(table, viewRow, viewRow, column, ev.getType()));
            	return;
            }
        }

        //otherwise drop the cached sort and refresh all rows
        table.clearCaches();
        table.fireTableDataChanged();
    }//end tableChanged
    
    
    DelegateModelListener(SortableTableModel table, byte crazy) {this(table);}
    

}// end class DelegateModelListener
