package unnamed;

/*
 Thrown when curve coefficients are requested from a slice with fewer than two points.
 */
public final class SliceException extends RuntimeException {}
