/*
 * Exports the frame's current board through a BoardExporter, after checking that a board is open.
 */
package unnamed;

import hui.surf.editor.ShaperFrame2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class ExportBoardAction
  implements ActionListener
{
  private ShaperFrame2 frame;
  
  public ExportBoardAction( ShaperFrame2 frame )
  {
    this.frame = frame;
  }
  
  @Override
  public final void actionPerformed( ActionEvent event )
  {
    // With no board open, the user gets a warning and no exporter is created.
    if (frame.getBoard() == null) {
      frame.showWarning("Error 96734. You need have a board open.");
      return;
    }
    // A fresh exporter is built on each click and wraps the board fetched at that moment.
    BoardExporter exporter = new BoardExporter(frame.getBoard());
    exporter.export();
  }
}
