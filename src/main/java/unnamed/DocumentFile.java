package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.xml.sax.SAXException;

/** A file on disk together with the format used to read and write it. */
public final class DocumentFile {
    /** The file on disk. */
    public File file;

    /** The machine-usable format for this file. */
    private BoardFormat loader;

    /** Constructor taking a file. */
    public DocumentFile(File file) {
	this(file, null);
    }

    /** Constructor taking a file and its format loader. */
    public DocumentFile(File file, BoardFormat loader) {
	this.file = file;
	this.loader = loader;
    }

    /** Get the format for this file, choosing it from the file name on first use. */
    public final BoardFormat getLoader() {
	if (loader == null) {
	    File file = this.file;
	    // Lower-casing makes the extension match case-insensitive.
	    String filename = file.getName().toLowerCase();
	    if (filename.endsWith(".s3d")) {
		loader = new Shape3dFormat();
	    }
	    else if (filename.endsWith(".srf")) {
		loader = new DsdFormat();
	    }
	    else if (filename.endsWith(".dxf")) {
		// no format for DXF files
		loader = null;
	    }
	    else if (filename.endsWith(".brx")) {
	    	loader = new AkuShaperBrxFormat();
	    }
	    else {
		// Files with other extensions have their format detected from their contents.
		loader = MathUtil.detectFileFormat(file);
	    }
	}
	return loader;
    }

    /** Deserializer. */
    public final HullModel read() throws IOException, ParserConfigurationException, SAXException, BadBoardException {
    	HullModel result = null;
        InputStream in = new FileInputStream(file);
	try {
            // A null format, as for DXF, throws here; the stream is still closed.
            result = getLoader().createReader().readBoard(in);
        }
        finally {
            in.close();
        }
	// A reader gives null when its password prompt is cancelled or refused; the caller keeps its
	// board.
	if (result == null) {
	    throw new IOException("No board read from " + file);
	}
	return result;
    }

    /** Serializer, associated with the loader. */
    public final void write(HullModel design) throws IOException, ParserConfigurationException, TransformerException {
        // The board is written to memory first, so a failing or cancelled writer leaves the file
        // as it was.
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        getLoader().createWriter().writeBoard(design, content);
        if (content.size() == 0) {
            throw new IOException("Nothing written to " + file);
        }
        OutputStream out = new FileOutputStream(file);
	try {
            content.writeTo(out);
        }
	finally {
	    out.close();
        }
    }

    @Override
    public final String toString() {
	return file.toString();
    }


}
