package unnamed;

import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
* A sorted view on a table model, allowing for any number of sort keys.
* 
* Decorates a TableModel, sorting its rows by the columns chosen with clicks on the table header.
* 
*/
public final class SortableTableModel extends AbstractTableModel {

  /**
   * The wrapped model; every row index passed to it is a model row, converted with toModelRow.
   */
  protected TableModel delegate;

  public final TableModel getDelegate() { return delegate; }
  
  
  //The current sort keys, the first one has the highest priority.
  
  List sortKeys = new ArrayList();
  
  /**
   * Sentinel for a column without a key; its order 0 reads as unsorted, it is checked by identity
   * and never stored in sortKeys.
   */
  private static SortKey noSortKey = new SortKey(-1, 0);

  private SortKey findSortKey(int column) {
    for (int i = 0; i < sortKeys.size(); i++) {
      SortKey key;
      if ((key = (SortKey) sortKeys.get(i)).column == column) return key;
    }
    return noSortKey;
  }

  public final boolean isSorted() {
	  if (sortKeys.size() != 0) 
		  return true;
	  else 
		  return false;
  }
  
  public final int getSortOrder(int column) {
	  
	  SortKey existing = findSortKey(column);
	  return existing.order;
  }
  
  /**
   * Caches are cleared before the event, so listeners that read rows already see the new order;
   * the header repaints for the arrows.
   */
  final void refresh() {
	  
    clearCaches();
    this.fireTableDataChanged();
    if (header != null) header.repaint();
    
  }
  
  
  //order 0 removes the column from the sort keys
  public final void setSortOrder(int column, int order) {
	  
    // Remove then append: a changed column drops to the lowest priority. Example: keys [A, B],
    // setting A to -1 gives [B, A descending].
    SortKey existing = findSortKey(column);
    if (existing != noSortKey) sortKeys.remove(existing);
    if (order != 0) sortKeys.add(new SortKey(column, order));
    refresh();
    
  }
  

  //Sort comparisons ========================================================================================================================  
  

  private Map comparators = new HashMap();

  private static Comparator naturalComparator = new NaturalComparator();

  private static Comparator stringComparator = new StringComparator();

  
  
  protected final Comparator getComparator(int column) {
    
	Class columnType = delegate.getColumnClass(column);
    
	// A comparator stored for the column class wins, then natural order for Comparable classes,
	// else comparison of toString values.
	Comparator comparator = (Comparator) comparators.get(columnType);
    if (comparator != null) return comparator;
    if (Comparable.class.isAssignableFrom(columnType)) return naturalComparator;
    return stringComparator;
    
  }
  
  
  //Sorted row collection =======================================================================================================================
  
  //The rows in the delegate, sorted.
  
  private RowReference[] sortedRows;
  
  final RowReference[] getSortedRows() {
    
	  // Built lazily and dropped by clearCaches. Arrays.sort on objects is stable, so rows with
	  // equal keys keep model order.
	  if (sortedRows == null) {
      
		  int size = delegate.getRowCount();
      sortedRows = new RowReference[size];
      for (int i = 0; i < size; i++) sortedRows[i] = new RowReference(this, i);
      if (isSorted()) Arrays.sort(sortedRows);
    
	  }
      
    return sortedRows;
    
  }
  
  //Convenience method to convert a view to model row index.
  
  public final int toModelRow(int row) {
	  // Maps a view row to a model row, building the sorted cache if needed.
	  return getSortedRows()[row].row;
  }
  
  
  //Table model inheritance =====================================================================================================================
 
  public final int getRowCount() {
	  // Counts come from the delegate, not the cache, so the cache must be cleared whenever the
	  // delegate's rows change.
	  if (delegate == null) return 0;
	  return delegate.getRowCount();
  }

  
  public final int getColumnCount() {
	  if (delegate == null) return 0;
	  return delegate.getColumnCount();
  }

  
  public final String getColumnName(int column) {return delegate.getColumnName(column);}

  
  public final Class getColumnClass(int column) {return delegate.getColumnClass(column);}  
  

  // Edit/read a cell's content
  
  public final boolean isCellEditable(int row, int column) {return delegate.isCellEditable(toModelRow(row), column);}

  
  public final Object getValueAt(int row, int column) { 
	  return delegate.getValueAt(toModelRow(row), column);
  }
  

  public final void setValueAt(Object value, int row, int column) {
	  delegate.setValueAt(value, toModelRow(row), column);
  }
  

  //Header decoration ======================================================================================================================   
    
  //The header for which we install this table model.
  
  private JTableHeader header;

  /**
  Installs the sort icon renderer and the click listener on the header,
  and listens to changes of the delegate model.
  
  @see HeaderClickHandler
  @see SortIconRenderer
  
  */
  
  private MouseListener headerClickListener;
  
  public SortableTableModel(TableModel delegate, JTableHeader header) {
    
	// Creates both listeners first; the registrations below need them.
	this();
    
	TableModel newDelegate = delegate;

    
    {	//set...
          SortableTableModel receiver = this;

          //...HeaderClickListener: 
          //deregister it and restore the original TableCellRenderer, if a header is registered...
          if (receiver.header != null) {
              
        	  	receiver.header.removeMouseListener(receiver.headerClickListener);
              TableCellRenderer tcr = receiver.header.getDefaultRenderer();
              if (tcr instanceof SortIconRenderer) receiver.header.setDefaultRenderer(((SortIconRenderer) tcr).delegate);
              
          }

          //...and register, if a new header is provided
          receiver.header = header;
          if (receiver.header != null) {
        	  
        	  receiver.header.addMouseListener(receiver.headerClickListener);
              // Wraps the header's current renderer so its look is kept and only the sort icon is
              // added.
              receiver.header.setDefaultRenderer(new SortIconRenderer(receiver, receiver.header.getDefaultRenderer())); 
              
          }
       }
       
       {	//set...
            SortableTableModel receiver = this;
            //...DelegateListener: 
            //deregister, if the former delegate wasn't null
             if (receiver.delegate != null) receiver.delegate.removeTableModelListener(receiver.delegateListener);
       	//...and register, if a new delegate is provided
             receiver.delegate = newDelegate;
             if (receiver.delegate != null) receiver.delegate.addTableModelListener(receiver.delegateListener);
           
             
             //invalidate and repaint
             receiver.clearCaches();
             // Structure change, since the new delegate may have other columns.
             receiver.fireTableStructureChanged();	
       }
  }
  
  
  //Maps model rows to view rows; built by getViewIndexes().
  int[] viewIndexes;
  /**
   * Both caches go together, because viewIndexes is derived from sortedRows.
   */
  final void clearCaches() {
      sortedRows = null;
      this.viewIndexes = null;
  }
  

  
  public SortableTableModel() {
    
	  // The byte argument only selects the package-visible constructor; its value is ignored.
	  headerClickListener = new HeaderClickHandler(this, (byte) 0);
      delegateListener = new DelegateModelListener(this, (byte) 0);
    
  }
  
  
  
  /**
	If there is a sort order for this column, return a custom icon;
	otherwise, return null.
	*/
  protected final Icon createSortIcon(int column, int emSize) {
        
	  	int status;
      SortKey sortKey = findSortKey(column);

      if (sortKey == noSortKey) return null;
      // The key's priority index becomes the icon depth: the first key is 0, the second 1 and
      // drawn smaller.
      status = sortKeys.indexOf(sortKey);

      return new SortArrowIcon(sortKey.order == -1, emSize, status);
  }  
  
  
  //Builds the model-to-view row mapping, if not cached yet.
  final int[] getViewIndexes() {
	  
	  if (viewIndexes == null) {
		  
		  int size = getSortedRows().length;
		  viewIndexes = new int[size];
		  // Inverse of the sorted order. Example: view rows holding model rows [2, 0, 1] give
		  // viewIndexes [1, 2, 0].
		  for (int i = 0; i < size; i++) viewIndexes[toModelRow(i)] = i;
		  
	  }
	  
	  return viewIndexes;
  }
  
  
  private TableModelListener delegateListener;
						    
}// end class SortableTableModel
