/*
 * Contract for the window holding an editor: the current hull and settings, boolean-returning file
 * open and save, refresh, the tabbed pane, and replacing guide points.
 */
package unnamed;

import java.io.File;
import java.util.List;

/** Interface for hosting an editor */
public interface EditorHost {
   
   public HullModel getBoard();
   
   public boolean openFile(File file); 
   
   public boolean saveFile(File file, String format);
   
   public void refresh();
   
   public File getFile();
   
   public String getName();
   
   public String getFileName();
   
   public void loadBoard(HullModel board, File file);
   
   public SettingsModel getSettings();
   
   public ShaperTabbedPane getTabbedPane();
   
   @SuppressWarnings("rawtypes")
   public void setPoints(List points);
   
}
