/*
 * Shows a thumbnail of the file selected in a JFileChooser. The chooser's property changes clear
 * the icon on a directory or selection change; it is rebuilt at once if the component is showing,
 * otherwise on the next paint.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;

public final class FilePreviewComponent extends JComponent
implements PropertyChangeListener
{

   private ImageIcon previewIcon = null;
   private File selectedFile = null;

   public FilePreviewComponent(final JFileChooser chooser)
   {
      // The preferred width leaves margin around the 240-pixel maximum thumbnail width.
      setPreferredSize(new Dimension(250, 100));
      chooser.addPropertyChangeListener(this);
   }
   
   private void updatePreview() 
   {
      if (selectedFile == null) {
         previewIcon = null; 
         return; 
      }
      
      String path = selectedFile.getPath();
      ImageIcon icon = new ImageIcon(path);
      
      // A height of -1 keeps the aspect ratio, so a 480 by 320 image becomes 240 by 160; narrower
      // icons are used unscaled.
      if (icon.getIconWidth() > 240) {
         previewIcon = 
            new ImageIcon( 
                  icon.getImage().getScaledInstance(
                        240,-1,Image.SCALE_DEFAULT));
      } else { 
         previewIcon = icon;
      }
   }

   public final void propertyChange(final PropertyChangeEvent e)
   {
      boolean update = false; 
      String prop = e.getPropertyName();

      //If the directory changed, don't show an image.
      if (JFileChooser.DIRECTORY_CHANGED_PROPERTY.equals(prop)) 
      {
         this.selectedFile = null; 
         update = true; 

         //If a file became selected, find out which one. 
      } 
      else if (JFileChooser.SELECTED_FILE_CHANGED_PROPERTY.equals(prop)) 
      {
         this.selectedFile = (File) e.getNewValue(); 
         update = true; 
      }

      //Update the preview accordingly. 
      if (update)  {
         // Cleared first so that, if the component is not showing, paintComponent rebuilds the
         // icon later.
         previewIcon = null; 

         if (isShowing()) {
            updatePreview();
            repaint();
         }
      }
   }

   protected void paintComponent(final Graphics g)
   {
      if (previewIcon == null) updatePreview();
      
      if (previewIcon != null) 
      {
         // Centres the icon, with a left edge of at least 5 and a top of at least 0. For a
         // 250-wide panel and a 240-wide icon, offx is 5.
         int offx = this.getWidth()/2 - previewIcon.getIconWidth()/2;
         int offy = this.getHeight()/2 - previewIcon.getIconHeight()/2;
         
         if (offy < 0)
            offy = 0;
         if (offx < 5)
            offx = 5; 

         previewIcon.paintIcon(this,g,offx,offy);
      }
   }
}
