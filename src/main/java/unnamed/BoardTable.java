package unnamed;

import java.io.File;
import java.text.DateFormat;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

//Table showing board properties.

public final class BoardTable extends JTable {

    /** 
    Cached renderer for highlighting the open board's table row. 
    */
    private TableCellRenderer cachedRenderer = null;
    /**
     * Call when the open file changes; getCellRenderer then builds a fresh BoardCellRenderer on
     * next use.
     */
    public final void clearRenderer() {cachedRenderer = null;}
    
    /** Identity of the board being edited. */
	private File selectedFile = null;
	public final void setSelectedFile(File selectedFile) {this.selectedFile = selectedFile;}

    final DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM),
                     timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
   

    //Set the cell renderers for the 3 board dimension columns and the date column.
   
    public final void setColumnRenderers() {
    	// getColumn takes positions in the column model, so call this before the user reorders
    	// columns.
    	TableColumnModel columns = this.getColumnModel();	
      columns.getColumn(4).setCellRenderer(new DimensionCellRenderer(BoardDimension.LENGTH));
      columns.getColumn(5).setCellRenderer(new DimensionCellRenderer(BoardDimension.WIDTH));
      columns.getColumn(6).setCellRenderer(new DimensionCellRenderer(BoardDimension.THICKNESS));
      columns.getColumn(7).setCellRenderer(new DateTimeCellRenderer());
    }
    
  
   //Use the highlighting renderer for the open board's row.      
    public final TableCellRenderer getCellRenderer(int row, int column) {

    	//the model of this table is a SortableTableModel
      SortableTableModel sorter = (SortableTableModel) getModel();
      // The row given here is a view row; it is converted so the entry matches the sorted order.
      BoardEntry selection = ((BoardTableModel2) sorter.getDelegate()).getBoard(
          sorter.toModelRow(row));
          
      //highlight the open board's row
      boolean isSelectedFile = (selectedFile != null && selectedFile.equals(selection.file));

      if (!isSelectedFile) 
    	  return super.getCellRenderer(row, column);
      // One renderer serves every cell of the open board's row, so it formats dimensions itself
      // instead of the column renderers.
      if (cachedRenderer == null) 
    	  cachedRenderer = new BoardCellRenderer(this);

      return cachedRenderer;
    }

    
}// end BoardTable
