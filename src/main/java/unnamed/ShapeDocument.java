package unnamed;

import java.util.HashSet;
import java.util.Set;

/**
 * Groups selection, history and shapes; dirty marks unsaved changes.
 */
public final class ShapeDocument {
  Set selection;
  ShapeHistory history;
  Picker primaryShape;
  Mesh secondaryShape;
  Picker backupShape;
  boolean dirty;
  ShapeDocument() {
    this.selection = new HashSet();
    this.history = new ShapeHistory();
  }
}
