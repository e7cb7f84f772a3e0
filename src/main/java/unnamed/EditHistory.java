package unnamed;

import hui.surf.editor.ShaperFrame2;

/**
 * Undo and redo stores of curve snapshots for one editor. Each store keeps the last ten entries.
 * Every change of the stores sets the frame's Undo and Redo buttons to match them.
 */
public final class EditHistory {

   private final ShaperFrame2 frame;

   private final CircularStack undoStack = new CircularStack();

   private final CircularStack redoStack = new CircularStack();

   public EditHistory(ShaperFrame2 frame) {
      this.frame = frame;
   }

   /**
    * Stores the state before an edit; a new edit drops everything that could be redone.
    */
   public void push(Path snapshot) {
      undoStack.push(snapshot);
      redoStack.clear();
      refreshState();
   }

   /**
    * Returns the state to go back to and keeps a copy of current for redo. With nothing to undo
    * it returns a copy of current, so the curve stays as it is.
    */
   public Path undo(Path current) {
      if (undoStack.isEmpty()) {
         return (Path) current.clone();
      }
      redoStack.push(current.clone());
      Path previous = (Path) undoStack.pop();
      refreshState();
      return previous;
   }

   /**
    * Returns the state undone last and keeps a copy of current for undo. With nothing to redo it
    * returns a copy of current.
    */
   public Path redo(Path current) {
      if (redoStack.isEmpty()) {
         return (Path) current.clone();
      }
      undoStack.push(current.clone());
      Path next = (Path) redoStack.pop();
      refreshState();
      return next;
   }

   public void clear() {
      undoStack.clear();
      redoStack.clear();
      refreshState();
   }

   /**
    * Enables the frame's Undo and Redo buttons when their store holds something.
    */
   public void refreshState() {
      frame.getUndoButton().setEnabled(!undoStack.isEmpty());
      frame.getRedoButton().setEnabled(!redoStack.isEmpty());
   }
}
