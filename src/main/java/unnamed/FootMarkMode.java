package unnamed;

/**
 * How the foot marks are measured: not shown, along a straight line, or over the curve.
 */
public enum FootMarkMode {
	OFF, SL, OC
}
