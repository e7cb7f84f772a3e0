package unnamed;

/**
 * The names of each of the columns that can exist
 * in a cut list table
 */
public enum CutColumn {
    /**
     * The declaration order sets each column's index in tables and lookups. Reordering it moves
     * columns everywhere.
     */
    NUM,
    ID,
    BOARD,
    BLANK,
    BLANK_SIZE,
    TAIL_POS,
    TOP_CUTS,
    TOP_SHOULDER_CUTS,
    TOP_SHOULDER_ANGLE,
    BOTTOM_CUTS,
    CUT_MARKS,
    NOTES;

    /**
     * Retrieves a copy of the values of this enumeration.
     *
     * @return The values of this enumeration
     */
    public static CutColumn[] getValues() {
        // Cloning keeps callers from changing the shared values array.
        return CutColumn.values().clone();
    }

}
