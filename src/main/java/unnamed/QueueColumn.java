package unnamed;

/**
 * The names of the columns of the cut queue table and its CSV file
 */
public enum QueueColumn {
    BOARD
}
