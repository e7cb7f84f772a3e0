package unnamed;

public enum UnitSystem {

  CM,
  MM,
  FT_IN,
  FT,
  IN,
  FT_IN_DEC,
  IN_DEC,
  FT_MM;

  /**
   * Copies the UnitSystem values into a new array.
   */
  public static UnitSystem[] copyValues() {
    return (UnitSystem[]) values().clone();
  }

  /**
   * Returns true if the unit system is a metric unit, and false if it is an 
   * imperial unit of measure.
   */
  public final boolean isMetric() {
    // FT_MM counts as metric. Every other system, including both decimal ones, counts as imperial.
    if(
      this == CM
      || this == MM
      || this == FT_MM
    ) {
      return true;
    } else {
      return false;
    }
  }
// END: enum UnitSystem
}
