package unnamed;

import java.util.Iterator;

/**
* A row of the delegate model, compared by the current sort keys.
* 
*/
final class RowReference implements Comparable {

	private SortableTableModel model;
	int row;
	

	public RowReference(SortableTableModel model, int row) {this.model = model;  this.row = row;}

	/* Generic and independent from any specific table model. */
	public final int compareTo(Object o) {

		// Both are delegate rows, so values are read from the delegate directly.
		int row1 = this.row, row2 = ((RowReference) o).row;
		
		for (Iterator it = model.sortKeys.iterator(); it.hasNext();) {
			
			SortKey sortKey;
			int column = (sortKey = (SortKey) it.next()).column;
			Object o1 = model.delegate.getValueAt(row1, column), 
					o2 = model.delegate.getValueAt(row2, column);

			//one or both may be null
			int comparison = 0;
			
			// Null sorts before any value when ascending and after it when descending.
			if (o1 == null && o2 == null) comparison = 0;
			else if (o1 == null) comparison = -1;
			else if (o2 == null) 
				comparison = 1;
			else 
				comparison = model.getComparator(column).compare(o1, o2);
			
			// The first differing key decides; later keys only break ties, and all equal returns
			// 0.
			if (comparison != 0) 
				return (sortKey.order == -1) ? -comparison : comparison; 
			
		}
		
		return 0;

	}

}
