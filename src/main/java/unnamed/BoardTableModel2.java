package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

//Model for a JTable showing BoardEntry object properties. 
public final class BoardTableModel2 extends AbstractTableModel {

    //the boards shown in the table
    private List boards = null;	
	
	//column names are constants
    private static final String [] columnNames;

    static {
      List columns = new ArrayList();
      columns.add("Shaper");
      columns.add("Rider");
      columns.add("Model");
      columns.add("Filename");
      columns.add("Length");
      columns.add("Width");
      columns.add("Thickness");
      columns.add("Last modified");
      // Eight names: the column count and the valid indexes 0 to 7 follow from this array.
      columnNames = (String []) columns.toArray(new String [0]);
    }
		
    //Initialize the table's internal list
    public BoardTableModel2(List leaveAtZero) {this.boards = leaveAtZero;}

    
    //The columnar classes (suitable for sorting).
    
    public final Class getColumnClass(int columnIndex) {

		//the dimension columns sort numerically
		if (columnIndex > 3 && columnIndex < 7) 
			return Double.class;
		
		// Columns 4 to 6 report Double, the rest String; SortableTableModel picks its comparator
		// from this class.
		return String.class;
    }

    //Names of the columns		
    public final String getColumnName(int columnIndex) {
  		return columnNames[columnIndex];
    }

    //Number of columns (is fixed)
    public final int getColumnCount() {
      return columnNames.length;
    }

    //Retrieve from input list
    public final int getRowCount() {
		// The list is kept, not copied, so outside changes show only after a model event is fired.
		return boards.size();
    }

    //No cell is editable.
    public final boolean isCellEditable(int rowIndex, int columnIndex) {
      return false;
    }

    public final BoardEntry getBoard(int row) {
    	// Takes a model row; callers working in the sorted view convert with toModelRow first.
    	return (BoardEntry) boards.get(row);
    }
    
    //Retrieve a cell's value.	
    public final Object getValueAt(int rowIndex, int columnIndex) {

      //Retrieve values
      BoardEntry board = (BoardEntry) boards.get(rowIndex);
                                         
      //Return values depending on column.	
      switch (columnIndex) {
        // Case order must match columnNames and the fixed column indexes used in BoardTable and
        // BoardCellRenderer.
        case 0: return board.getTitle();
        case 1: return board.getAuthor();
        case 2: return board.getPlace();
        case 3: return board.file.getName();
        case 4: return board.width;
        case 5: return board.height;
        case 6: return board.thickness;
        case 7: return board.getModified();
        case 8: return board.modified;
        default: ;
          return ""; //unknown column!
      }
    }
    
}// end BoardTableModel2
