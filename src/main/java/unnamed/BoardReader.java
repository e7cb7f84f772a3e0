package unnamed;

import java.io.BufferedReader;
import java.io.IOException;

/** Wrapper for a buffered reader. */
final class BoardReader {
    /** First line read from the reader. */
    String firstLine;

    /** The underlying buffered reader. */
    BufferedReader reader;
    /** Prefix of the first line. */
    private String prefix;

    /** Reads the first line, prepending the given characters if requested. */
    BoardReader (char[] buffer, BufferedReader reader, boolean fill) throws IOException {
        // The prefix is kept only for the first line and is added only when fill is true.
        prefix = new String(buffer);
        this.reader = reader;
        // Can be null at end of stream; in that case it is left null so end of input stays
        // detectable.
        firstLine = this.reader.readLine();
        if (fill && firstLine != null) {
            firstLine = prefix + firstLine;
        }
    }

} // End class BoardReader
