/*
 * Shows the absolute path of a chosen board file in a read-only field, above a BoardPanel that
 * previews the board loaded through BoardReader2. showFile updates both.
 */
package unnamed;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

//Panel to show file location of selected board in table.

public final class FileLocationPanel extends JPanel {

  private JTextField locationField = null;	
  private BoardPanel preview = null;

  public FileLocationPanel() {
    this.locationField = new JTextField();
    locationField.setEditable(false);
    locationField.setBorder(BorderFactory.createEtchedBorder());
    preview = new BoardPanel();

    JPanel labelPanel = new JPanel();
    labelPanel.setLayout(new BorderLayout());
    labelPanel.add(new JLabel("  Selected file location: "), BorderLayout.WEST);
    labelPanel.add(locationField, BorderLayout.CENTER);
    labelPanel.add(new JLabel(" "), BorderLayout.EAST);

    this.setLayout(new BorderLayout());
    this.add(labelPanel, BorderLayout.NORTH);
    this.add(preview, BorderLayout.CENTER);
    this.add(new JLabel(" "), BorderLayout.SOUTH);
  }

  //Sets the location field and draws the board's shape in the preview panel.
  
  public final void showFile(File file) {
	  
    // The path is set before loading, so it stays visible even if the board fails to open.
    locationField.setText(file.getAbsolutePath());
  
    try {
      // If openBoard throws, the stack trace is printed and the preview keeps the board and
      // drawing it already had.
      preview.board = BoardReader2.openBoard(file);
      preview.repaint();
    }
    catch (Exception e) {e.printStackTrace();}
    
  }

}
