package unnamed;

/**
 * Escapes each ampersand as "&amp;amp;" and drops spaces that follow a dot.
 */
public final class EntityInputStream
    extends java.io.FilterInputStream {

    /**
     * A value of 4 means no replacement is pending; values 0 to 3 index into ampar for the bytes
     * still to be emitted after an ampersand.
     */
    private int amp = 4;
    private int[] ampar = {97, 109, 112, 59};
    private boolean dot = false;

    public EntityInputStream(java.io.InputStream in) {
        super(in);
    }

    public final int read() throws java.io.IOException {
        // First check whether we were in an "&amp;" sequence.
        if (amp < 4) {
            return ampar[amp++];
        }

        // Otherwise just read the next byte.
        int i = this.in.read();

        // Remove spaces after a dot.
        if (dot) {
            // Consecutive spaces after a dot are all skipped. The byte that follows them is still
            // checked below for an ampersand or a dot.
            while (i == 32) {
              i =this.in.read(); }
              dot = false;
        }
        // If we've got ampersand then remember that.
        if (i == 38) {
            // The ampersand itself is returned now, and the next four reads return the stored
            // bytes.
            amp = 0;
        }
        // If we've got a dot, remember that.
        if (i == 46) {
            dot = true;
        } else {
            dot = false;
        }
        return i;
    } // End read

    public final int read(byte[] ibuf) throws java.io.IOException {
        return read(ibuf, 0, ibuf.length);
    }

    public final int read(byte[] ibuf, int offs, int len) throws java.io.IOException {
        if (len == 0) {
            return 0;
        }

        int rv, ri;

        // The first byte is read separately so that end of stream can return -1 rather than 0.
        rv = read();

        if (rv == -1) {
            return -1;
        }

        ibuf[offs] = (byte) rv;

        // Stops early on end of stream and returns the number of bytes stored so far.
        for (int i = 1; i != len; i++) {
            ri = read();
            if (ri == -1) {
                return i;
            }
            ibuf[offs + i] = (byte) ri;
        }

        return len;
    } // read

} // End class EntityInputStream
