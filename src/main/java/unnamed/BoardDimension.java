/*
 * Names the three board measures, each picking its own display format.
 */
package unnamed;

public enum BoardDimension {LENGTH, WIDTH, THICKNESS}
