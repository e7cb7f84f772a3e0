package unnamed;

/**
 * An enum which identifies the possible edit modes of the program.
 */
public enum EditMode {
  NORMAL,
  ZOOM,
  UNZOOM,
  ADD_POINT,
  REMOVE_POINT,
  ADD_SLICE,
  ADD_GUIDE_POINT,
  TAIL_ROCKER,
  NOSE_ROCKER;

  /**
   * Copies the EditMode values into a new array
   */
  public static EditMode[] copyValues() {
    // values() already returns a fresh array, so the clone makes a second copy.
    return (EditMode[]) values().clone();
  }
// END: EditMode
}
