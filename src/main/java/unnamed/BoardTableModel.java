/*
 * Swing table model over a CutList whose items are read as CutRecord. Column count, names and cell
 * values come from CutColumns. Only the NOTES column is editable; an edit stores the new string in
 * the record's notes and writes the record through CutLog.writeLog.
 */
package unnamed;

import javax.swing.table.AbstractTableModel;

public final class BoardTableModel extends AbstractTableModel
{
    private CutList records = null;

    public BoardTableModel(CutList records)
    {
        this.records = records;
    }

    @Override public final boolean isCellEditable(int rowIndex, int columnIndex)
    {
        boolean editable = false;

        // The column is matched by enum ordinal, so the NOTES column's position in the table must
        // equal the NOTES constant's ordinal.
        if (columnIndex ==
            CutColumn.NOTES.ordinal())
        {
            editable = true;
        }

        return editable;
    }

    @Override public final void setValueAt(Object aValue,
                                           int    rowIndex,
                                           int    columnIndex)
    {
        if (columnIndex ==
            CutColumn.NOTES.ordinal()) {
            CutRecord cut = (CutRecord) records.getItem(rowIndex);

            // The cast expects the editor to hand back a String; the log is written on each
            // committed edit.
            cut.notes = (String)aValue;
            CutLog.writeLog(cut);
        }
    }

    public final CutRecord getRecord(int rowIndex)
    {
        return (CutRecord) records.getItem(rowIndex);
    }

    @Override public final int getColumnCount()
    {
        return CutColumns.columnCount();
    }

    @Override public final String getColumnName(int columnIndex)
    {
        return CutColumns.columnName(columnIndex);
    }

    @Override public final int getRowCount()
    {
        return records.size();
    }

    @Override public final Object getValueAt(int rowIndex, int columnIndex)
    {
        CutRecord rec = (CutRecord) records.getItem(rowIndex);

        // Unlike the queue model, this passes the row index on to CutColumns along with the
        // record.
        return CutColumns.valueAt(rec, rowIndex, columnIndex);
    }
}
