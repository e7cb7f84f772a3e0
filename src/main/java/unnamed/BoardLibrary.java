/*
 * Keeps a library of board files under one managed directory. applyManagedDir checks the path and
 * stores it in user Preferences, then reload rebuilds the entry list and three PrefixIndex sets
 * through a depth-first scanDirectory. filterEntries matches a space-separated query against each
 * entry's text fields. Static helpers copy, delete or rewrite the metadata of single entries. The
 * filter, the subfolder flag and the directory are stored under Preferences keys and restored in
 * the private constructor before the first scan. initIndexes must run before scanDirectory,
 * because scanning feeds every found board into the indexes.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.prefs.Preferences;

import javax.swing.JOptionPane;

public class BoardLibrary {

	/**
	 * Set once by the constructor; it receives loaded boards and save requests and is refreshed
	 * after a successful openBoard.
	 */
	private EditorHost editor = null;
    
	// Preferences.
    
    private static final Preferences PREFS = Preferences.userNodeForPackage(BoardLibrary.class);
    
    // Filter (empty matches all boards in the library).
    
    private String filter = "";
    
    // Whether to include subdirectories of the managed directory.
    
    private boolean includeSubfolders = true;
    
	// These index all BoardEntries by title, owner and place.

    private PrefixIndex titles;
    /**
     * All three are replaced by fresh PrefixSet objects on every reload, so a reference obtained
     * earlier from a getter keeps the old contents.
     */
    private PrefixIndex owners;
    private PrefixIndex places;	

	// The directory of the library; null when not assigned.
	
	private File managedDir = null;
    
	// All BoardEntries found within the managed directory (rebuilt on each
    // scan).  Empty unless a managed directory exists and contains boards:
	
	private ArrayList entries = new ArrayList();

    public final EditorHost getEditor() {
        return this.editor;
    }
	
    // Copies the board file of the given entry.
    
    public static void copyBoard(File boardFile, BoardEntry boardEntry) {
        MathUtil.copyFile(boardEntry.file, boardFile);
    }
    
    public final void loadBoard(BoardEntry boardEntry) {
        try {
            // On any failure the trace is printed and the editor is not called.
            HullModel board = BoardFileCodec.readBoardFile(boardEntry.file);
            this.editor.loadBoard(board, boardEntry.file);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void deleteBoard(BoardEntry file) {
        // The result of delete is ignored, and the entry stays in entries until the next reload.
        file.file.delete();
    }

    public static boolean updateBoard(
            BoardEntry boardEntry, 
            StringTriple metadata) {
        // A null member of the triple leaves that field of the board unchanged, because
        // writeMetadata skips null values.
        return writeMetadata(
                boardEntry,
                metadata.first,     // title
                metadata.second,    // author/notes
                metadata.third); // place/owner
    }
    
    // Updates a board's metadata and keeps the file's modification date.
    
    private static boolean writeMetadata(
            BoardEntry boardEntry, 
            String name, 
            String notes, 
            String owner) {
        File boardFile = boardEntry.file;
        HullModel hullModel = BoardFileCodec.readBoardQuietly(boardFile);
        // Returns false when the file cannot be read or the write fails; a failed write is also
        // logged.
        if (hullModel == null) return false;
        // The timestamp is taken before writing so it can be put back afterwards; otherwise
        // getModified, which reads the file's last-modified time, would report the metadata edit.
        long boardDate = boardFile.lastModified();
        if (name != null) hullModel.setBoardName(name);
        if (notes != null) hullModel.setBoardNotes(notes);
        if (owner != null) hullModel.setBoardOwner(owner);
        try {
            // Writes through the DocumentFile created in the entry's File constructor.
            boardEntry.store.write(hullModel);
        } catch(Exception e) {    
            AppContext.log.info("Couldn't write to file " 
                    + boardFile.getAbsolutePath());
            return false;
        }
        boardFile.setLastModified(boardDate);
        return true;
    }

    public final boolean openBoard(BoardEntry boardEntry) {
        File boardFile = boardEntry.file;
        // Refreshing the editor and focusing the selected panel happen only when saveFile reports
        // success.
        boolean isSuccessfullySaved = 
                (this.editor.saveFile(boardFile, boardEntry.file.getName()));
        if (isSuccessfullySaved) {
            this.editor.refresh();
            this.editor.getTabbedPane().getSelectedPanel().requestFocus();
            return true;
        }
        return false;
    }

    public final PrefixIndex getTitles() {
        return this.titles;
    }

    public final PrefixIndex getOwners() {
        return this.owners;
    }

    public final PrefixIndex getPlaces() {
        return this.places;
    }
    
    public final boolean setManagedDir(String path) {
        return applyManagedDir(path, true);
    }

    public final String getManagedDirPath() {
        if (managedDir == null) return null;
        return managedDir.getAbsolutePath();
    }

    public final boolean isIncludeSubfolders() {
        return this.includeSubfolders;
    }
    
    public final void setIncludeSubfolders(boolean isOn) {
        this.includeSubfolders = isOn;
        PREFS.putBoolean("INCLUDE_SUBFOLDERS", isOn);
    }

    public final File getManagedDir() {
        return this.managedDir;
    }

    public final String getFilter() {
        return this.filter;
    }

    public final ArrayList filterEntries(String filter) {
        ArrayList result = new ArrayList();
        Iterator i = this.entries.iterator();
        // Stores the lowercase filter.
        this.filter = filter.trim().toLowerCase();
        PREFS.put("FILTER", this.filter);
        while (i.hasNext()) {
            boolean isMatch = true;
            BoardEntry boardEntry = (BoardEntry) i.next();
            if (filter != null && filter.trim().length() >= 0) {
                ArrayList tags = new ArrayList();
                if (boardEntry.getTitle() == null) {
                    tags.add("");
                } else {
                    tags.add(boardEntry.getTitle().toLowerCase());
                }
                if (boardEntry.getAuthor() == null) {
                    tags.add("");
                } else {
                    tags.add(boardEntry.getAuthor().toLowerCase());
                }
                if (boardEntry.getPlace() == null) {
                    tags.add("");
                } else {
                    tags.add(boardEntry.getPlace().toLowerCase());
                }
                if (MathUtil.formatFeetInches(boardEntry.width) == null) {
                    tags.add("");
                } else {
                    tags.add(MathUtil.formatFeetInches(
                            boardEntry.width).toLowerCase());
                }
                if (boardEntry.getHeightText() == null) {
                    tags.add("");
                } else {
                    tags.add(boardEntry.getHeightText().toLowerCase());
                }
                if (boardEntry.getThicknessText() == null) {
                    tags.add("");
                } else {
                    tags.add(boardEntry.getThicknessText().toLowerCase());
                }
                if (boardEntry.getModifiedText() == null) {
                    tags.add("");
                } else {
                    tags.add(boardEntry.getModifiedText().toLowerCase());
                }
                // The query is split on single spaces. For "fish 6", an entry matches only if one
                // tag contains "fish" and one contains "6". A double space yields an empty word,
                // which every tag contains.
                String filters[] = this.filter.split(" ");
                // If no filter string exists, match all boards; otherwise
                // every word must be found in at least one field.
                if (filter.length() > 0) {
                    // isMatch is reset for each word and set to true by the first tag that
                    // contains it. A word that no tag contains leaves it false, which ends the
                    // outer loop and rejects the entry.
                    for (int j = 0; isMatch && j < filters.length; j++) {
                        isMatch = false;
                        for (Iterator k = tags.iterator(); !isMatch 
                                && k.hasNext();) {
                            isMatch = ((String) k.next()).contains(filters[j]);
                        }
                    }
                }
            }
            if (isMatch) {
                result.add(boardEntry);
            }
        }
        return result;
    }

    // Rescans the managed directory and rebuilds the entries and indexes.
    
    public final void reload() {
        // A missing or vanished directory keeps the previous entries and indexes unchanged.
        if (managedDir == null || !managedDir.exists()) {
            return;
        }
        initIndexes();
        entries.clear();
        scanDirectory(managedDir, "");
    }

    public BoardLibrary(EditorHost editorHost) {
        // The empty default leaves the library without a directory, and no dialog is shown at
        // startup.
        this(editorHost, PREFS.get("MANAGED_DIR", ""));
    }
    
    // Restores the stored preferences and scans the given directory.
    
	private BoardLibrary(EditorHost editorHost, String anotherManagedDir) {
        this.editor = editorHost;
        this.filter = PREFS.get("FILTER", "");
        this.includeSubfolders = PREFS.getBoolean("INCLUDE_SUBFOLDERS", true);
        initIndexes();
		// Passing false suppresses the message dialogs during construction.
		applyManagedDir(anotherManagedDir, false);
	}
    
    // Creates empty indexes.
    
    private void initIndexes() {
        titles = new PrefixSet();
        owners = new PrefixSet();
        places = new PrefixSet();
    }
	
	private boolean applyManagedDir(String path, boolean colored) {
        // The colored flag only decides whether a failure is reported in a dialog; either way
        // managedDir becomes null and false is returned.
        if (path == "" || path == null || ! new File(path).exists()) {
            managedDir = null;
            if (colored) {
                JOptionPane.showMessageDialog(null, "Managed directory not set");                
            }
            return false;
        }
        managedDir = new File(path);
        if (!managedDir.isDirectory()) {
            managedDir = null;
            if (colored) {
                JOptionPane.showMessageDialog(null, "Managed directory is not a directory");                
            }
            return false;
        }
		if (managedDir.exists()) {
            // Only a path that exists and is a directory is persisted, and reload runs immediately
            // so entries match the new directory.
            PREFS.put("MANAGED_DIR", path);
			reload();
            return true;
		}
		return false;
	}
    
	private void scanDirectory(File directory, String lastSubTree) {
        
        // Subfolders are scanned before this directory's own files, so deeper boards come first in
        // entries.
        if (includeSubfolders) {
            
            // Recurses into the subfolders:
		
            File file;
            File entries[] = null;
            String path = "";
            // DirectoryFilter keeps only directories whose names do not start with ".", so hidden
            // folders are never scanned.
            if ((entries = directory.listFiles(new DirectoryFilter())) == null) {
                // The directory could not be listed:
                return;
            }
            for (int index = 0; index < entries.length; index++) {
                // A null or no longer existing subfolder ends the loop, and the remaining siblings
                // are not visited.
                if ((file = entries[index]) == null || !file.exists()) {
                    break;
                }
                // Builds a space-joined label of folder names: "a", then "a b" one level down. A
                // name already contained in the label is not appended again. The label is only
                // passed down the recursion.
                path = lastSubTree.equals("") ? "" : lastSubTree + " ";
                if (!path.contains(file.getName())) {
                    path = path + file.getName();
                }
                // Recursive, DFS:
                scanDirectory(file, path);
            }

        }
        
        // Adds the board files of this directory to the entries and indexes:

        BoardEntry boardEntry = null;
        File[] entries = directory.listFiles(new BoardFileFilter());
        for(int index = 0; entries != null && index < entries.length; index++) {
            // Each BoardEntry reads its file in its constructor. An unreadable file is still
            // added, and "" is put into each index for it.
            boardEntry = new BoardEntry(entries[index]);
            this.entries.add(boardEntry);
            this.titles.process(boardEntry.getTitle());
            this.owners.process(boardEntry.getAuthor());
            this.places.process(boardEntry.getPlace());
        }
	}
}
