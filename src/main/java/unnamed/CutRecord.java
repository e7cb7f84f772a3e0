package unnamed;

/**
 * Data about a cut operation
 */
public final class CutRecord extends BaseRecord {
    /** `YYMMDD_xxx` - 6-digit date, followed by '_', followed by 3-digit sequence */
    public String cutId;
    /** Path of the board being cut */
    public String boardPath;
    /** Sans path */
    public String boardName;
    /** File name of the blank used to make this board */
    public String blankName;
    /** Size of blank board after sheering */
    public String blankSize;
    /**
     * Stores anchor x times 10, as set by CutLog.createCut.
     */
    public double tailPos;
    public int topCuts;
    public int topShoulderCuts;
    public int bottomCuts;
    public double topShoulderAngle;
    public String notes;

    /**
     * cutId should follow YYMMDD_xxx. getIdPrefix takes its first 6 characters for the log file
     * name.
     */
    public CutRecord(String cutId) {
        super();
        this.cutId = cutId;
    }
}
