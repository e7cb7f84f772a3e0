/*
 * Table model over the queue's CutList, whose items are read as CutRow. Columns and values come
 * from QueueRecordColumns, and only the record is passed, not the row index. isCellEditable
 * returns false for every cell, so JTable never starts an edit. setValueAt is therefore reached
 * only by direct calls; it casts to CutRecord and writes through CutLog for the NOTES ordinal.
 */
package unnamed;

import javax.swing.table.AbstractTableModel;

public final class QueueTableModel extends AbstractTableModel
{
    private CutList records = null;

    public QueueTableModel(CutList records)
    {
        this.records = records;
    }

    /**
     * JTable starts an editor only for cells reported editable here, so user edits never reach
     * setValueAt.
     */
    @Override public final boolean isCellEditable(int rowIndex, int columnIndex)
    {
        // Don't modify queue
        return false;
    }

    @Override
    public final void setValueAt(Object aValue, int rowIndex, int columnIndex)
    {
        if (columnIndex ==
            CutColumn.NOTES.ordinal()) {
            CutRecord cut = (CutRecord) records.getItem(rowIndex);

            cut.notes = (String)aValue;
            CutLog.writeLog(cut);
        }
    }

    public final CutRow getRecord(int rowIndex)
    {
        // The cast requires every queue item to be a CutRow.
        return (CutRow) records.getItem(rowIndex);
    }

    @Override
    public final int getColumnCount()
    {
        return QueueRecordColumns.getColumnCount();
    }

    @Override
    public final String getColumnName(int columnIndex)
    {
        return QueueRecordColumns.getColumnName(columnIndex);
    }

    @Override
    public final int getRowCount()
    {
        return records.size();
    }

    @Override
    public final Object getValueAt(int rowIndex, int columnIndex)
    {
        CutRow rec = (CutRow) records.getItem(rowIndex);

        return QueueRecordColumns.getValue(rec, columnIndex);
    }
}
