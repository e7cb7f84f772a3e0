/*
 * Prints the frame's current board through a BoardExporter built on each click. With no board
 * open, it warns and returns before any exporter exists.
 */
package unnamed;

import hui.surf.editor.ShaperFrame2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class PrintBoardAction
  implements ActionListener
{
  private ShaperFrame2 frame;
  
  public PrintBoardAction( ShaperFrame2 frame )
  {
    this.frame = frame;
  }
  
  @Override
  public final void actionPerformed( ActionEvent event )
  {
    if (frame.getBoard() == null) {
      frame.showWarning("Error 96734. You need have a board open.");
      return;
    }
    BoardExporter exporter = new BoardExporter(frame.getBoard());
    exporter.print();
  }
  
}
