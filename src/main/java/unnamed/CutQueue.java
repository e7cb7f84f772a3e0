package unnamed;

import java.io.File;
import java.util.LinkedList;

/**
 * Observable representation of a queue of boards that can be cut at any
 * time.
 */
public final class CutQueue {
    private static CutList cutQueue = null;
    private static String queueFileName = "cut_queue.csv";

    static {
        // Load list from CSV file
        cutQueue = new CutList(true);

        File qFile = queueFile();

        // With no file or no directory, the queue starts empty and nothing is written until it
        // changes.
        if ((qFile != null) && qFile.exists()) {
            // The first line holds the column headers, each further line one row
            LinkedList rows = new LinkedList();
            String[] lines = MathUtil.readLines(qFile);
            String[] headers = null;
            int columns = 0;

            for (int i = 0; i < lines.length; i++) {
                String line = lines[i];

                if (i == 0) {
                    headers = MathUtil.splitCsv(line);
                    columns = headers.length;
                } else {
                    CutRow row = new CutRow();
                    String[] values = MathUtil.splitCsv(line);

                    // Stops at the shorter of header and row, so short rows leave the extra
                    // columns unset and long rows ignore the extras.
                    for (int j = 0; (j < columns) && (j != values.length); j++) {
                        QueueRecordColumns.setValue(row, headers[j], values[j]);
                    }

                    // Rows keep the file order; the list appends at the end, so a load and a
                    // save keep the queue in order.
                    rows.add(row);
                }
            }

            for (int i = 0; i < rows.size(); i++) {
                // The observer is added only after loading, so loading does not trigger a save.
                cutQueue.addItem((BaseRecord) rows.get(i));
            }
        }

        cutQueue.addObserver(new CutQueueObserver());
    }

    /**
     * Writes the current cutting queue to a CSV file
     */
    public static void saveQueue() {
        File qFile = queueFile();

        if (qFile == null) {
            AppContext.log.warning("Can't write queue to file - directory not selected");

            return;
        }

        int columns = QueueRecordColumns.getColumnCount();
        int lastColumn = columns - 1;
        String text = "";

        // Row -1 is the header line
        for (int i = -1; i < cutQueue.size(); i++) {
            for (int j = 0; j < columns; j++) {
                String cell;

                if (i == -1) {
                    cell = text + QueueRecordColumns.getColumnName(j);
                } else {
                    CutRow row = (CutRow) cutQueue.getItem(i);
                    cell = text + QueueRecordColumns.getValue(row, j);
                }

                if (j != lastColumn) {
                    text = cell + ",";
                } else {
                    text = cell + "\n";
                }
            }
        }

        MathUtil.writeText(qFile, text);
    }

    /**
     * @return A queue of rows that represents boards that can be cut
     *         at any time
     */
    public static CutList getQueue() {
        return cutQueue;
    }

    private static File queueFile() {
        // The queue file lives in the log directory
        File qFile = null;

        String logPath = CutLog.getLogDir();

        if (logPath.length() != 0) {
            qFile = new File(logPath, queueFileName);
        }

        return qFile;
    }
}
