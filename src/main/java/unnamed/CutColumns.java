package unnamed;

/**
 * The values and labels of the columns in a cut list item
 */
public final class CutColumns {

    /**
     * Expands the short column labels returned by columnName.
     */
    public static final String LEGEND =
        "BS=>Blank Size, T=>Tail, TS=>Top Shoulder," +
        " B=>Bottom, X=>Cut Marks";

    /**
     * @param cut The cut record with the value we want
     * @returns the value of the specified column
     */
    public static Object valueAt(CutRecord cut, int row, int column) {
        Object result = null;

        // Compares against the enum ordinals, so column indexes must follow the CutColumn order.
        // An unknown column gives null.
        if (column == CutColumn.NUM.ordinal()) {
            // Shows a 1-based row number rather than a stored field.
            result = row + 1;
        } else if (column == CutColumn.ID.ordinal()) {
            result = cut.cutId;
        } else if (column == CutColumn.BOARD.ordinal()) {
            result = cut.boardName;
        } else if (column == CutColumn.BLANK.ordinal()) {
            result = cut.blankName;
        } else if (column == CutColumn.BLANK_SIZE.ordinal()) {
            result = cut.blankSize;
        } else if (column == CutColumn.TAIL_POS.ordinal()) {
            result = cut.tailPos;
        } else if (column == CutColumn.TOP_CUTS.ordinal()) {
            result = cut.topCuts;
        } else if (column == CutColumn.TOP_SHOULDER_CUTS.ordinal()) {
            result = cut.topShoulderCuts;
        } else if (column == CutColumn.TOP_SHOULDER_ANGLE.ordinal()) {
            result = cut.topShoulderAngle;
        } else if (column == CutColumn.BOTTOM_CUTS.ordinal()) {
            result = cut.bottomCuts;
        } else if (column == CutColumn.CUT_MARKS.ordinal()) {
            result = "___";
        } else if (column == CutColumn.NOTES.ordinal()) {
            result = cut.notes;
        }

        return result;
    }

    /**
     * @return The number of enumerated columns
     */
    public static int columnCount() {
        return CutColumn.getValues().length;
    }

    /**
     * Translate an enumerated column value into a meaningful label
     *
     * @param column The label to use for a specific column
     * @returns a meaningful column label of the column
     */
    public static String columnName(int column) {
        String result = "";

        // An unknown column gives an empty label.
        if (column == CutColumn.NUM.ordinal()) {
            result = "Num";
        } else if (column == CutColumn.ID.ordinal()) {
            result = "ID";
        } else if (column == CutColumn.BOARD.ordinal()) {
            result = "Board";
        } else if (column == CutColumn.BLANK.ordinal()) {
            result = "Blank";
        } else if (column == CutColumn.BLANK_SIZE.ordinal()) {
            result = "BS";
        } else if (column == CutColumn.TAIL_POS.ordinal()) {
            result = "T Pos";
        } else if (column == CutColumn.TOP_CUTS.ordinal()) {
            result = "T Cuts";
        } else if (column == CutColumn.TOP_SHOULDER_CUTS.ordinal()) {
            result = "TS Cuts";
        } else if (column == CutColumn.TOP_SHOULDER_ANGLE.ordinal()) {
            result = "TS Angle";
        } else if (column == CutColumn.BOTTOM_CUTS.ordinal()) {
            result = "B Cuts";
        } else if (column == CutColumn.CUT_MARKS.ordinal()) {
            result = "X";
        } else if (column == CutColumn.NOTES.ordinal()) {
            result = "Notes";
        }

        return result;
    }
}
