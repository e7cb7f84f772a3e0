package unnamed;

/**
 * Parsed form of a row from the cut queue CSV.  We don't need to keep things
 * in separate fields, because the cut panel logic just gets values from a
 * certain column. Since the columns represented in the CSV are a subset
 * of those in the cut panel, the way a row is represented doesn't matter
 * so long as it can store the values.
 */
public final class CutRow extends BaseRecord {
    /** Line from disk that represents this row */
    public String text = null;
}
