/*
 * Maps queue table columns to CutRow data. The column count is the number of QueueColumn
 * constants, but only the BOARD column has a name ("Board") and a value (the row's text). Any
 * other index yields an empty name and a null value. setValue matches column names ignoring case
 * and logs a warning for an unknown name.
 */
package unnamed;

public final class QueueRecordColumns
{
    /**
     * The footer legend used by PrintCutQueueAction.
     */
    public static final String legend = "";

    public static Object getValue(CutRow cut, int columnIndex)
    {
        Object val = null;

        // The column is matched by the BOARD constant's ordinal.
        if (columnIndex ==
            QueueColumn.BOARD.ordinal()) {
            val = (Object) cut.text;
        }

        return val;
    }

    public static int getColumnCount()
    {
        return QueueColumn.values().length;
    }

    public static String getColumnName(int columnIndex)
    {
        String name = "";

        if (columnIndex ==
            QueueColumn.BOARD.ordinal()) {
            name = "Board";
        }

        return name;
    }

    public static void
    setValue(CutRow cut, String column, String value)
    {
        // "board", "BOARD" and "Board" all match.
        if (column.compareToIgnoreCase("Board") == 0) {
            cut.text = value;
        }
        else {
            String msg = "QueueRecordRowModel::Don't know how to read " +
                          column;

            AppContext.log.warning(msg);
        }
    }
}
