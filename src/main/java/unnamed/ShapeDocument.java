/*
 * Groups a shape's editing state; the constructor creates only the selection set and history.
 */
package unnamed;

import java.util.HashSet;
import java.util.Set;

public final class ShapeDocument {
  Set selection;
  ShapeHistory history;
  Context primaryShape;
  Node secondaryShape;
  Context backupShape;
  boolean dirty;
  ShapeDocument() {
    this.selection = new HashSet();
    this.history = new ShapeHistory();
  }
}
