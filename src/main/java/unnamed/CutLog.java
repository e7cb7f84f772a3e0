package unnamed;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.prefs.Preferences;

/**
 * Handler for saving cut operations
 */
public class CutLog {
    private static CutList cuts = null;
    private static Preferences prefs = null;

    static {
        // The observer is added once here, so every addItem or removeItem on the cut log rewrites
        // the day's CSV.
        prefs = Preferences.userNodeForPackage(CutLog.class);
        cuts = new CutList();
        cuts.addObserver(new CutLogObserver());
    }

    /**
     * Writes the list of current cuts to the log
     *
     * @param cut The cut most recently added or removed
     */
    public static void writeLog(CutRecord cut) {
        // The log file has the format PREFIX_cuts.csv
        String idPrefix = getIdPrefix(cut);
        String logDir = getLogDir();
        // An empty directory setting skips writing. It defaults to the user's home directory.
        File logFile = (logDir.length() == 0)
                       ? null : new File(logDir, idPrefix + "_cuts.csv");

        if (logFile == null) {
            AppContext.log.warning("Can't write log file - directory not selected");

            return;
        }

        MathUtil.exportTable(cuts, logFile, idPrefix);
    }

    private static int getCutCount() {
        return prefs.getInt("CUT_COUNT", 0);
    }

    public static String getLogDir() {
        return prefs.get("LOG_DIR", System.getProperty("user.home"));
    }

    public static void setLogDir(String logDir) {
        prefs.put("LOG_DIR", logDir);
    }

    public static CutList getCuts() {
        return cuts;
    }

    /**
     * @return The part of a log file name that all cuts on a particular
     *         day will have in common - aka "date" portion
     */
    public static String getIdPrefix(CutRecord cut) {
        // Throws if cutId is shorter than 6 characters.
        return cut.cutId.substring(0, 6);
    }

    /**
     * Creates a cut record for the board that is about to be cut, saves the
     * data in the list of cut records, and returns the new record.
     *
     * @param boardFile Current board file. Not null.
     * @param board Board data. Not null.
     */
    public static CutRecord createCut(File boardFile, HullModel board) {
        int cutCount = getCutCount();
        NumberFormat nf = new DecimalFormat("000");
        java.util.Calendar cal = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyMMdd");
        String idPrefix = format.format(cal.getTime());
        // The suffix comes from a counter that runs across all days and never resets. For example,
        // count 41 gives "_042". Past 999 it grows to four digits.
        String idSuffix = nf.format(cutCount + 1);
        CutRecord result = new CutRecord(idPrefix + "_" + idSuffix);

        // The counter is read a second time. The stored value matches the suffix as long as no
        // other cut is made in between.
        int n = getCutCount() + 1;
        prefs.putInt("CUT_COUNT", n);

        // Get blank names and sizes
        String blankName = "";
        File blankFile = null;
        String blankSize = "";

        if (board.getFileName() != null) {
            blankFile = new File(board.getFileName());

            String s = blankFile.getAbsolutePath();
            // Handles both separator styles, so names from either platform give only the file
            // name.
            int p = s.lastIndexOf("/");
            int q = s.lastIndexOf("\\");
            int cpos = Math.max(p, q) + 1;
            blankName = s.substring(cpos, s.length());

            // If the blank cannot be read, the cut is still recorded, with an empty blank size.
            try {
                HullModel work = BoardFileCodec.readBoardFile(blankFile);

                // Report size of sheered board
                blankSize = MathUtil.formatFeetInches(work.getSheer());
            } catch (Exception ex) {
                // continue
            }
        }

        // Get board names and paths
        String boardPath = boardFile.getAbsolutePath();
        String boardName = "";
        int p = boardPath.lastIndexOf("/");
        int q = boardPath.lastIndexOf("\\");
        int cpos = Math.max(p, q) + 1;
        boardName = boardPath.substring(cpos, boardPath.length());

        result.boardPath = boardPath;
        result.boardName = boardName;
        result.blankName = blankName;
        result.blankSize = blankSize;

        // Tail position
        double[] a = board.getAnchorPoint();
        double tail = a[0] * 10;
        result.tailPos = tail;

        // Top kerfs
        int topKerfs = board.getSectionCount() << 1;
        result.topCuts = topKerfs;

        // Top shoulder kerfs & angle
        result.topShoulderCuts = board.getStationCount();
        result.topShoulderAngle = board.getBowAngle();

        // Bottom kerfs
        int bottomKerfs = board.getFrameCount() << 1;
        result.bottomCuts = bottomKerfs;

        // Make an observable entry
        cuts.addItem(result);

        return result;
    }
}
