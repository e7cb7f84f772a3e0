/*
 * Wraps one board file for listing and filtering. The File constructor reads the board through a
 * DocumentFile once and copies its name, notes, owner, three measurements and stored timestamp
 * into fields. The getters turn missing text into "" and format the measurements as text.
 * formatFileName builds a whitespace-free file name from those fields, a length read again from
 * the file, and today's date. The DocumentFile kept in store is what BoardLibrary writes edited
 * metadata back through.
 */
package unnamed;

import java.io.File;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public final class BoardEntry {
    
    /**
     * Set only by the File constructor; it stays null for an entry built with the no-argument
     * constructor.
     */
    DocumentFile store;
    
    // Board file.
    
	public File file;

    // Board fields:
	
	private String title;
	private String author;
	private String place;
	public double width;
	public double height;
	public double thickness;
	/**
	 * Null when the stored timestamp is 0; getModified reports the file's last-modified time
	 * instead of this field.
	 */
	public java.util.Date modified;

	public BoardEntry() {}
		
	public BoardEntry(File file) {
		this.file = file;
        
        store = new DocumentFile(this.file);
        
        // This will populate the rest of the fields.
        
        try {

            // If reading fails the stack trace is printed and the fields keep their defaults: text
            // null, so the getters return "", the measurements 0.0 and modified null.
            HullModel base = store.read();
            
            this.title = base.getBoardName();
            this.author = base.getBoardNotes();
            this.place = base.getBoardOwner();
            this.width = base.getSheer();
            // width comes from getSheer, height from getTotalWidth and thickness from
            // getMaxDifference, the same three values BoardPanel uses for its extents and
            // dimension text.
            this.height = base.getTotalWidth();
            this.thickness = base.getMaxDifference();
            
            long boardDate = base.getTimestamp();
            this.modified = boardDate == 0 ? null : new java.util.Date(boardDate);
            
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

    //=================
    
	public final String formatFileName(String suffix) {
		Calendar calendar = new GregorianCalendar();
        // Calendar.MONTH counts from 0, so 0 becomes "1"; nothing is zero-padded, so day 5 stays
        // "5".
        int month = calendar.get(Calendar.MONTH);
		String monthString = String.valueOf(month + 1);
		String dayString = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
		String yearString = String.valueOf(calendar.get(Calendar.YEAR));
		String dateString = monthString + "-" 
                + dayString + "-" + yearString;
		String lengthString = "";
        
        // If the board cannot be reopened, lengthString stays "" and the name gets an empty
        // segment between two underscores.
        double length = 0.0;
        try {
            HullModel base = BoardReader2.openBoard(this.file);
            length = base.getBoardLength();
            lengthString = MathUtil.formatFeetInches(length);
            // Strip off single and double quotes.
            lengthString = lengthString.replace("'", "");
            lengthString = lengthString.replace("\"", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        
		// Joins title_author_length_place_date.suffix, then removes every whitespace character, so
		// "My Board" becomes "MyBoard" and empty fields leave adjacent underscores such as "__".
		return (getTitle() + "_" 
				+ getAuthor() + "_" 
				+ lengthString + "_" + getPlace() + "_" 
				+ dateString + "." + suffix)
				.replaceAll("\\s", "");
	}

    //=================
    
    public final Date getModified() {
        return new Date(this.file.lastModified());
    }
    
	public final String getModifiedText() {
		DateFormat dateFormat;
        dateFormat = DateFormat.getDateInstance();
    	// Uses the default locale's default date style; BoardLibrary lowercases this text and
    	// matches filter words against it.
    	return dateFormat.format(getModified());
	}
	
    public final String getTitle() {
        if (title == null) return "";
        return this.title; 
        
    }
	
    public final String getAuthor() {
        if (author == null) return ""; 
        return this.author; 
    }
    
	public final String getPlace() {
        if (place == null) return ""; 
        return this.place;
	}

    
    // Measurements:
	
	public final String getHeightText() {
		return MathUtil.formatFraction(this.height, 8);
	}


	public final String getThicknessText() {
		return MathUtil.formatFraction(this.thickness, 16);
	}

}
