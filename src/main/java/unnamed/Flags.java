/*
 * A single global switch, true at start, that any code may read or change.
 */
package unnamed;

public final class Flags {
  public static boolean enabled = true;
}
